/*
 * Saved state for resuming FlowOperations.emitFromChannel after it suspends.
 */
package coroutine;

import kotlin.coroutines.Continuation;

import coroutines.internal.ContinuationImpl;

import channels.ContinuationState;
import channels.StateHolder;

/**
 * The public fields keep the call's values across the suspension, and label records where to
 * resume.
 */
public final class ChannelForwardContinuation extends ContinuationImpl {
    public ValueCollector collector;
    public StateHolder holder;
    public ContinuationState state;
    public boolean flag;
    public Object result;
    public int label;

    public ChannelForwardContinuation(Continuation continuation) {
        super(continuation);
    }

    // stores the result, flags the resume and re-enters the suspended call
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit leaves the resume point in the low bits, e.g. label 1 becomes
        // -2147483647.
        this.label |= Integer.MIN_VALUE;
        return FlowOperations.emitFromChannel(null, null, false, this);
    }
}
