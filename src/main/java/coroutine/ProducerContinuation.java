/*
 * Saved state for resuming SuspendProducer.produce after it suspends.
 */
package coroutine;

import coroutines.internal.ContinuationImpl;

import channels.StateSlot;

/**
 * slot survives the suspension; result takes the value delivered on resume, and label the step to
 * continue at.
 */
public final class ProducerContinuation extends ContinuationImpl {
    public StateSlot slot;
    public Object result;
    public int label;
    public final SuspendProducer owner;

    public ProducerContinuation(SuspendProducer suspendProducer, ContinuationImpl continuation) {
        super(continuation);
        this.owner = suspendProducer;
    }

    // stores the result, flags the resume and re-enters the suspended call
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.produce(null, this);
    }
}
