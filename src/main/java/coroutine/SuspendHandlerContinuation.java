/*
 * Saved state for resuming SuspendHandler.collect after it suspends.
 */
package coroutine;

import kotlin.coroutines.Continuation;

import coroutines.internal.ContinuationImpl;

import slots.StateFlowSlot;
import tasks.SuspendHandler;

/**
 * slot keeps the StateFlowSlot across the suspension, result gets the resumed value and label the
 * step, with its sign bit flagging a resume.
 */
public final class SuspendHandlerContinuation extends ContinuationImpl {
    public StateFlowSlot slot;
    public Object result;
    public int label;
    public final SuspendHandler owner;

    public SuspendHandlerContinuation(SuspendHandler suspendHandler, Continuation continuation) {
        super(continuation);
        this.owner = suspendHandler;
    }

    // stores the result, flags the resume and re-enters the suspended call
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}
