/*
 * Saved state for resuming SuspendTarget.collect after it suspends, holding one FlowCollector.
 */
package coroutine;

import kotlin.coroutines.Continuation;

import coroutines.internal.ContinuationImpl;

import flows.FlowCollector;
import core.SuspendTarget;

/**
 * collector outlives the suspension; result receives the resumed value and label encodes the step,
 * e.g. step 2 with the flag set reads -2147483646.
 */
public final class TargetCollectorContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public FlowCollector collector;
   public final SuspendTarget owner;

   public TargetCollectorContinuation(SuspendTarget suspendTarget, Continuation continuation) {
      super(continuation);
      this.owner = suspendTarget;
   }

   // stores the result, flags the resume and re-enters the suspended call
   @Override
   public final Object invokeSuspend(Object obj) {
      this.result = obj;
      this.label |= Integer.MIN_VALUE;
      return this.owner.collect(null, this);
   }
}
