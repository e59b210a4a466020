package coroutines.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Marks a frame whose intercepted continuation has been released; it can't be used again.
 */
public final class Sentinel implements Continuation<Object> {
    /**
     * The only instance, so frames test for it by identity.
     */
    public static final Sentinel INSTANCE = new Sentinel();

    private Sentinel() {
    }

    @Override
    public CoroutineContext getContext() {
        // Any use of a released frame throws instead of resuming it again.
        throw new IllegalStateException("This continuation is already complete");
    }

    @Override
    public void resumeWith(Object result) {
        throw new IllegalStateException("This continuation is already complete");
    }
}
