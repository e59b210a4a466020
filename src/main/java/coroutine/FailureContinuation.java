/*
 * Saved state for resuming FlowOperations.emitFailure after it suspends, keeping the throwable it
 * was handling.
 */
package coroutine;

import kotlin.coroutines.Continuation;

import coroutines.internal.ContinuationImpl;

public final class FailureContinuation extends ContinuationImpl {
    public Throwable throwable;
    public Object result;
    public int label;

    public FailureContinuation(Continuation continuation) {
        super(continuation);
    }

    // stores the result, flags the resume and re-enters the suspended call
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume while the low bits still hold the resume point.
        this.label |= Integer.MIN_VALUE;
        return FlowOperations.emitFailure(null, null, null, this);
    }
}
