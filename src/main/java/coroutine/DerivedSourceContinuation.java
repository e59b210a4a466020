/*
 * Saved state for resuming DerivedSource.collect after it suspends, bound to the owning source.
 */
package coroutine;

import kotlin.coroutines.Continuation;

import coroutines.internal.ContinuationImpl;

/**
 * value and collector carry the call's data across the suspension; result holds what the resumed
 * step receives.
 */
public final class DerivedSourceContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Object value;
    public ValueCollector collector;
    public final DerivedSource owner;

    public DerivedSourceContinuation(DerivedSource derivedSource, Continuation continuation) {
        super(continuation);
        this.owner = derivedSource;
    }

    // stores the result, flags the resume and re-enters the suspended call
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Going back through owner makes the call resume on the same source.
        return this.owner.collect(null, this);
    }
}
