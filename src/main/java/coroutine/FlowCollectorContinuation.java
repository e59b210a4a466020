/*
 * Saved state for resuming emit on the owning FlowCollector after it suspends.
 */
package coroutine;

import kotlin.coroutines.Continuation;

import coroutines.internal.ContinuationImpl;

import flows.FlowCollector;

/**
 * collector and value keep the emit call's data across the suspension; label stores the point to
 * continue from.
 */
public final class FlowCollectorContinuation extends ContinuationImpl {
   public FlowCollector collector;
   public Object result;
   public int label;
   public Object value;
   public final FlowCollector owner;

   public FlowCollectorContinuation(FlowCollector flowCollector, Continuation continuation) {
      super(continuation);
      this.owner = flowCollector;
   }

   // stores the result, flags the resume and re-enters the suspended call
   @Override
   public final Object invokeSuspend(Object obj) {
      this.result = obj;
      this.label |= Integer.MIN_VALUE;
      return this.owner.emit(null, this);
   }
}
