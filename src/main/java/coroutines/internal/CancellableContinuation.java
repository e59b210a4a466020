package coroutines.internal;

/** A reusable cancellable continuation; release() detaches it from its dispatched continuation. */
public class CancellableContinuation {
    /**
     * Volatile, so a release on one thread is seen by another.
     */
    public volatile boolean released = false;

    public void release() {
        released = true;
    }
}
