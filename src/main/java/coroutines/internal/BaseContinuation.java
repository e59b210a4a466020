package coroutines.internal;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Base of every frame. Resuming runs invokeSuspend; unless that suspends, the frame is released
 * and its outcome goes up the completion chain, a loop rather than a recursion through frames.
 */
public abstract class BaseContinuation implements Continuation<Object> {
    public final Continuation<Object> completion;

    public BaseContinuation(Continuation<Object> completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    public void releaseIntercepted() {
    }

    @Override
    public final void resumeWith(Object result) {
        BaseContinuation current = this;
        Object param = result;
        while (true) {
            // Read before invokeSuspend and the release, so the next hop is known whatever the
            // frame does.
            final Continuation<Object> completion = current.completion;
            Object outcome;
            try {
                outcome = current.invokeSuspend(param);
                if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return;
                }
            } catch (Throwable exception) {
                // A throw becomes a Result failure passed up the chain rather than rethrown.
                outcome = ResultKt.createFailure(exception);
            }
            // Reached only when the frame finished, so a suspended frame keeps its intercepted
            // continuation.
            current.releaseIntercepted();
            // Iterating over the chain keeps the stack flat however deep the frames go.
            if (completion instanceof BaseContinuation) {
                current = (BaseContinuation) completion;
                param = outcome;
            } else {
                completion.resumeWith(outcome);
                return;
            }
        }
    }
}
