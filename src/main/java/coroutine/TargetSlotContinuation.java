/*
 * Saved state for resuming SuspendTarget.collect after it suspends, with room for a target, a
 * collector and a slot.
 */
package coroutine;

import kotlin.coroutines.Continuation;

import coroutines.internal.ContinuationImpl;

import core.SuspendTarget;
import slots.StateFlowSlot;

/**
 * These fields survive the suspension; owner stays fixed and is the SuspendTarget whose collect is
 * re-entered.
 */
public final class TargetSlotContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public SuspendTarget target;
   public ValueCollector collector;
   public StateFlowSlot slot;
   public final SuspendTarget owner;

   public TargetSlotContinuation(SuspendTarget suspendTarget, Continuation continuation) {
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
