package coroutines.internal;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;

/**
 * A dispatched continuation. Its state is the marker {@link DispatchMarkers#CLAIMED} while a resume
 * has claimed it, or the reusable {@link CancellableContinuation} it holds.
 */
public abstract class DispatchedContinuation implements Continuation<Object> {
    /**
     * Needs the field below to stay a volatile Object named state. Otherwise newUpdater throws
     * when the class loads.
     */
    public static final AtomicReferenceFieldUpdater<DispatchedContinuation, Object> STATE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation.class, Object.class, "state");

    public volatile Object state;
}
