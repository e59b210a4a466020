package sync;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Hands one value from offer to receive. A receive with no value waiting suspends until the next
 * offer; an offer while a value is still waiting is refused.
 */
public final class ChannelSlot {
    private Object value;
    private boolean hasValue = false;
    private Continuation<Object> receiver;

    public final boolean offer(Object offered) {
        final Continuation<Object> waiting;
        synchronized (this) {
            if (receiver == null) {
                // With no receiver waiting and a value already stored, the new value is refused
                // rather than overwriting it.
                if (hasValue) {
                    return false;
                }
                value = offered;
                hasValue = true;
                return true;
            }
            waiting = receiver;
            // Cleared inside the lock, so a waiter is resumed with exactly one value.
            receiver = null;
        }
        // Resumed outside the lock, so receiver code never runs holding this monitor.
        waiting.resumeWith(offered);
        return true;
    }

    public final synchronized Object receive(Continuation<Object> continuation) {
        if (hasValue) {
            final Object received = value;
            value = null;
            hasValue = false;
            return received;
        }
        // A second receive while one is waiting replaces the earlier waiter.
        receiver = continuation;
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
