/*
 * Saved state for resuming FlowOperations.awaitSignal after it suspends.
 */
package coroutine;

import kotlin.coroutines.Continuation;

import coroutines.internal.ContinuationImpl;

import sync.ChannelSlot;
import lifecycle.LiveDataSlot;

/**
 * channel and liveData keep the awaited slots across the suspension; result holds the value passed
 * on resume.
 */
public final class SlotAwaitContinuation extends ContinuationImpl {
    public ChannelSlot channel;
    public LiveDataSlot liveData;
    public Object result;
    public int label;

    public SlotAwaitContinuation(Continuation continuation) {
        super(continuation);
    }

    // stores the result, flags the resume and re-enters the suspended call
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // label's low bits keep the resume point beneath this flag bit.
        this.label |= Integer.MIN_VALUE;
        return FlowOperations.awaitSignal(null, this);
    }
}
