/*
 * Saved state for resuming SharedSource.collect after it suspends.
 */
package coroutine;

import kotlin.coroutines.Continuation;

import coroutines.internal.ContinuationImpl;

import jobs.SharedSlot;

/**
 * source, collector, holder, sharedSlot and extra are kept here so the collect call still has them
 * after resuming; owner is fixed and is where the call re-enters.
 */
public final class SharedSourceContinuation extends ContinuationImpl {
    public SharedSource source;
    public ValueCollector collector;
    public AtomicResultHolder holder;
    public SharedSlot sharedSlot;
    public Object extra;
    public Object result;
    public int label;
    public final SharedSource owner;

    public SharedSourceContinuation(SharedSource sharedSource, Continuation continuation) {
        super(continuation);
        this.owner = sharedSource;
    }

    // stores the result, flags the resume and re-enters the suspended call
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}
