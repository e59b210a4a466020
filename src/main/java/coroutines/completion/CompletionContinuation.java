/*
 * Finishes a coroutine chain with an empty context: invokeSuspend rethrows a failed result and
 * otherwise hands the result back unchanged.
 */
package coroutines.completion;

import coroutines.internal.BaseContinuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import util.ResultChecks;

public final class CompletionContinuation extends BaseContinuation {
    public CompletionContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public Object invokeSuspend(Object result) {
        ResultChecks.throwOnFailure(result);
        return result;
    }
}
