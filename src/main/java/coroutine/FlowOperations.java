package coroutine;

import channels.ContinuationState;
import channels.StateHolder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function3;

import lifecycle.LiveDataSlot;

import util.ResultChecks;

/**
 * Suspending flow operations. Each one keeps its state in its own frame: called with that frame
 * with the sign bit set, it clears the bit and goes on at the saved label from the saved fields;
 * with anything else it starts a new frame completing into the given continuation.
 */
public final class FlowOperations {
    private FlowOperations() {
    }

    /**
     * Emits every element of the channel to the collector in order. When consume is true the
     * channel is cancelled at the end, with the failure as cause if one ended it.
     */
    public static Object emitFromChannel(ValueCollector collector, StateHolder channel, boolean consume, Continuation continuation) {
        final ChannelForwardContinuation frame;
        // The sign bit marks a frame that is being resumed. A frame without it belongs to a caller
        // and gets a fresh frame.
        if (continuation instanceof ChannelForwardContinuation
                && (((ChannelForwardContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (ChannelForwardContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new ChannelForwardContinuation(continuation);
        }
        final Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Arguments are stored only on first entry; on resume they come from the frame.
        if (frame.label == 0) {
            frame.collector = collector;
            frame.holder = channel;
            frame.flag = consume;
        }
        try {
            // A failure resumed into the frame throws here, so the catch still cancels the
            // channel.
            ResultChecks.throwOnFailure(frame.result);
            if (frame.label == 0) {
                frame.state = frame.holder.iterator();
            }
            while (true) {
                final Object hasNext;
                // Label 1 means the frame resumed from a suspended hasNext, and the result holds
                // the Boolean.
                if (frame.label == 1) {
                    hasNext = frame.result;
                } else {
                    frame.label = 1;
                    hasNext = frame.state.hasNext(frame);
                    if (hasNext == suspended) {
                        return suspended;
                    }
                }
                if (!(Boolean) hasNext) {
                    break;
                }
                // Set before emit, so a resumed emit falls through to a fresh hasNext rather than
                // reusing the result as a Boolean.
                frame.label = 2;
                if (frame.collector.emit(frame.state.next(), frame) == suspended) {
                    return suspended;
                }
            }
        } catch (Throwable failure) {
            // The channel is cancelled with the failure only when consume is true. The failure is
            // always rethrown.
            if (frame.flag) {
                frame.holder.cancel(failure);
            }
            throw failure;
        }
        // Cancel with a null cause marks normal consumption to the end.
        if (frame.flag) {
            frame.holder.cancel(null);
        }
        return Unit.INSTANCE;
    }

    /**
     * Invokes action(collector, cause). A different throwable from the action gets cause added as
     * suppressed and is rethrown.
     */
    public static Object emitFailure(ValueCollector collector, Function3 action, Throwable cause, Continuation continuation) {
        final FailureContinuation frame;
        if (continuation instanceof FailureContinuation
                && (((FailureContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (FailureContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new FailureContinuation(continuation);
        }
        try {
            ResultChecks.throwOnFailure(frame.result);
            if (frame.label == 0) {
                // Kept in the frame, because cause is gone after a suspension.
                frame.throwable = cause;
                // Set before the call, so a resume skips invoking the action again.
                frame.label = 1;
                if (action.invoke(collector, cause, frame) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
            }
        } catch (Throwable failure) {
            // Skips adding the throwable to itself, which addSuppressed rejects with an exception.
            if (frame.throwable != null && frame.throwable != failure) {
                failure.addSuppressed(frame.throwable);
            }
            throw failure;
        }
        return Unit.INSTANCE;
    }

    /** Waits for the next value offered through the slot's channel, stores it as the slot's value and returns it. */
    public static Object awaitSignal(LiveDataSlot slot, Continuation continuation) {
        final SlotAwaitContinuation frame;
        if (continuation instanceof SlotAwaitContinuation
                && (((SlotAwaitContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (SlotAwaitContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new SlotAwaitContinuation(continuation);
        }
        // A failed receive throws here before the value is stored.
        ResultChecks.throwOnFailure(frame.result);
        Object value = frame.result;
        if (frame.label == 0) {
            frame.liveData = slot;
            frame.channel = slot.channel;
            frame.label = 1;
            value = frame.channel.receive(frame);
            if (value == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return value;
            }
        }
        // Runs both for an immediate receive and for a resumed one.
        frame.liveData.value = value;
        return value;
    }
}
