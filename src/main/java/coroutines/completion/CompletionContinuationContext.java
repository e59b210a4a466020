/*
 * Completes a coroutine chain like CompletionContinuation, but keeps the CoroutineContext it is
 * given instead of an empty one. A failed result is rethrown and any other result is returned as
 * is.
 */
package coroutines.completion;

import coroutines.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import util.ResultChecks;

public final class CompletionContinuationContext extends ContinuationImpl {
    public CompletionContinuationContext(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation, coroutineContext);
    }

    @Override
    public Object invokeSuspend(Object result) {
        ResultChecks.throwOnFailure(result);
        return result;
    }
}
