package u4;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;

/**
 * A dispatched continuation. Its state is the marker {@link b_2#c} while a resume has claimed it,
 * or the reusable cancellable continuation ({@code p4.g_2}) it holds.
 */
public abstract class g_2 implements Continuation<Object> {
    public static final AtomicReferenceFieldUpdater<g_2, Object> c0 =
            AtomicReferenceFieldUpdater.newUpdater(g_2.class, Object.class, "state");

    public volatile Object state;
}
