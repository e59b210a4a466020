package lifecycle;

import sync.ChannelSlot;

/** Holds the last value received through its channel. */
public final class LiveDataSlot {
    public final ChannelSlot channel = new ChannelSlot();
    /**
     * Volatile, so a value stored by the receiving coroutine is seen by readers on other threads.
     */
    public volatile Object value;
}
