/*
 * Drives coroutine helpers by hand with plain Java continuations instead of a coroutine runtime.
 * Fakes stand in for a channel, for a collector that suspends on every emit, and for a final
 * continuation that records its result. Each test calls a FlowOperations function, checks that it
 * returns the suspension marker where one is expected, then resumes the saved frame itself to step
 * the state machine. The tests cover emitting all channel elements, cancelling the channel on
 * failure, re-entering a derived source's frame, suppressing causes in emitFailure, awaiting a
 * LiveDataSlot signal, and naming lambdas.
 */
package coroutine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;

import channels.ContinuationState;
import channels.StateHolder;
import coroutines.completion.CompletionContinuation;
import coroutines.internal.Lambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import lifecycle.LiveDataSlot;
import util.ResultChecks;

public class FlowOperationsTest {
    /**
     * The single marker a suspending call returns when it has not finished, which is why tests
     * compare it with assertSame.
     */
    private static final Object SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    /** The end of a completion chain: keeps the outcome it is resumed with. */
    static final class Outcome implements Continuation<Object> {
        /**
         * A non-null starting value, so a test can tell "never resumed" apart from resuming with
         * Unit or null.
         */
        Object result = "not resumed";

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            this.result = result;
        }
    }

    /** A channel over fixed elements whose hasNext never suspends; remembers its cancel cause. */
    static final class ListChannel implements StateHolder {
        final Iterator<Object> elements;
        /**
         * Starts as a non-null sentinel, so assertNull after completion proves cancel was called
         * with a null cause.
         */
        Throwable cancelled = new Throwable("not cancelled");

        ListChannel(Object... elements) {
            this.elements = List.of(elements).iterator();
        }

        @Override
        public ContinuationState iterator() {
            return new ContinuationState() {
                @Override
                public Object hasNext(Continuation continuation) {
                    // Returns a Boolean rather than the marker, so hasNext never suspends and only
                    // emit can.
                    return elements.hasNext();
                }

                @Override
                public Object next() {
                    return elements.next();
                }
            };
        }

        @Override
        public void cancel(Throwable cause) {
            cancelled = cause;
        }
    }

    /** A collector that suspends on every emit, keeping the frame to resume. */
    static final class SuspendingCollector implements ValueCollector {
        final List<Object> emitted = new ArrayList<>();
        Continuation<Object> frame;

        @Override
        public Object emit(Object value, Continuation continuation) {
            emitted.add(value);
            // Keeps the continuation so the test can resume this emit later, one step at a time.
            frame = continuation;
            return SUSPENDED;
        }
    }

    @Test
    public void emitFromChannelResumesAfterEachSuspendedEmit() {
        final ListChannel channel = new ListChannel("a", "b");
        final SuspendingCollector collector = new SuspendingCollector();
        final Outcome outcome = new Outcome();
        // Trace: the call emits "a" and suspends. The first resume emits "b" and suspends again,
        // so the outcome is still untouched. The second resume finds no elements left, completes
        // the outcome with Unit and cancels the channel with a null cause.
        assertSame(SUSPENDED, FlowOperations.emitFromChannel(collector, channel, true, new CompletionContinuation(outcome)));
        collector.frame.resumeWith(Unit.INSTANCE);
        assertEquals(List.of("a", "b"), collector.emitted);
        assertEquals("not resumed", outcome.result);
        collector.frame.resumeWith(Unit.INSTANCE);
        assertSame(Unit.INSTANCE, outcome.result);
        assertNull(channel.cancelled);
    }

    @Test
    public void aFailedResumeCancelsTheChannelAndReachesTheCompletion() {
        final ListChannel channel = new ListChannel("a", "b");
        final SuspendingCollector collector = new SuspendingCollector();
        final Outcome outcome = new Outcome();
        FlowOperations.emitFromChannel(collector, channel, true, new CompletionContinuation(outcome));
        final IllegalStateException failure = new IllegalStateException("collector failed");
        // Resuming the first emit with a failure stops before "b". The channel is cancelled with
        // that same exception, and the outcome receives a failure result that throwOnFailure
        // rethrows.
        collector.frame.resumeWith(kotlin.ResultKt.createFailure(failure));
        assertSame(failure, channel.cancelled);
        assertSame(failure, assertThrows(IllegalStateException.class, () -> ResultChecks.throwOnFailure(outcome.result)));
        assertEquals(List.of("a"), collector.emitted);
    }

    @Test
    public void ownerFrameReentersItsOwnerWithSavedState() {
        final Object[] seen = new Object[2];
        final DerivedSource owner = (collector, continuation) -> {
            seen[0] = collector;
            seen[1] = continuation;
            return SUSPENDED;
        };
        // With label set to 1, resumeWith stores the result, sets the sign bit (1 | MIN_VALUE is
        // -2147483647) and calls the owner with a null collector and the frame itself.
        final DerivedSourceContinuation frame = new DerivedSourceContinuation(owner, new Outcome());
        frame.label = 1;
        frame.resumeWith("value");
        assertNull(seen[0]);
        assertSame(frame, seen[1]);
        assertEquals("value", frame.result);
        assertEquals(1 | Integer.MIN_VALUE, frame.label);
    }

    @Test
    public void emitFailureAddsTheCauseToADifferentThrowable() {
        final Throwable cause = new IllegalStateException("upstream");
        final RuntimeException thrown = new RuntimeException("action");
        // The action throws an exception other than the cause, so emitFailure attaches the cause
        // to it as a suppressed exception and that exception propagates.
        assertSame(thrown, assertThrows(RuntimeException.class, () -> FlowOperations.emitFailure(
                new ThrowingSuspendFunction(cause), (collector, c, frame) -> { throw thrown; }, cause, new Outcome())));
        assertArrayEquals(new Throwable[] {cause}, thrown.getSuppressed());

        // Emitting into the failed flow's collector rethrows the cause itself, unsuppressed.
        assertSame(cause, assertThrows(IllegalStateException.class, () -> FlowOperations.emitFailure(
                new ThrowingSuspendFunction(cause),
                (collector, c, frame) -> ((ValueCollector) collector).emit("x", (Continuation) frame), cause, new Outcome())));
        // Here the thrown exception is the cause itself, and Throwable refuses to suppress itself,
        // so nothing is added.
        assertEquals(0, cause.getSuppressed().length);
    }

    @Test
    public void awaitSignalReturnsAValueOfferedAfterItSuspended() {
        final LiveDataSlot slot = new LiveDataSlot();
        final Outcome outcome = new Outcome();
        // The slot is empty, so awaitSignal suspends. Offering "ready" to the slot's channel then
        // resumes the outcome and also stores the value in the slot.
        assertSame(SUSPENDED, FlowOperations.awaitSignal(slot, outcome));
        slot.channel.offer("ready");
        assertEquals("ready", outcome.result);
        assertEquals("ready", slot.value);
    }

    /**
     * A Lambda of arity 2 that also implements Supplier<String>. Its get and invokeSuspend bodies
     * are minimal because only arity and toString are checked.
     */
    static final class Named extends Lambda implements Supplier<String> {
        Named(Continuation completion) {
            super(2, completion);
        }

        @Override
        public String get() {
            return null;
        }

        @Override
        public Object invokeSuspend(Object result) {
            return result;
        }
    }

    @Test
    public void lambdaWithoutCompletionIsNamedByItsInterface() {
        final Named lambda = new Named(null);
        assertEquals(2, lambda.getArity());
        // With no completion, toString names the generic interface. With one, it falls back to
        // Object's class@hash form.
        assertEquals("java.util.function.Supplier<java.lang.String>", lambda.toString());
        assertTrue(new Named(new Outcome()).toString().startsWith("coroutine.FlowOperationsTest$Named@"));
    }
}
