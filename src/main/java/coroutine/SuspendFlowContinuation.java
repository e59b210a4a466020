/*
 * Saved state for resuming SuspendFlow.collect on the owning flow after it suspends.
 */
package coroutine;

import kotlin.coroutines.Continuation;

import coroutines.internal.ContinuationImpl;

import flows.SuspendFlow;

/**
 * flow and value keep the call's data across the suspension; label stores the step to resume at.
 */
public final class SuspendFlowContinuation extends ContinuationImpl {
   public SuspendFlow flow;
   public Object value;
   public Object result;
   public int label;
   public final SuspendFlow owner;

   public SuspendFlowContinuation(SuspendFlow suspendFlow, Continuation continuation) {
      super(continuation);
      this.owner = suspendFlow;
   }

   // stores the result, flags the resume and re-enters the suspended call
   @Override
   public final Object invokeSuspend(Object obj) {
      this.result = obj;
      this.label |= Integer.MIN_VALUE;
      return this.owner.collect(null, this);
   }
}
