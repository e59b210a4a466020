/*
 * Adds a fixed CoroutineContext and a cached intercepted continuation to BaseContinuation. The
 * context is set at construction, taken from the completion when it is not passed, and must be
 * non-null when read. releaseIntercepted waits until a claimed dispatch state is no longer
 * claimed, releases a cancellable continuation held in that state, and then replaces the cached
 * reference with Sentinel.INSTANCE.
 */
package coroutines.internal;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public abstract class ContinuationImpl extends BaseContinuation {
    public final CoroutineContext context;
    /**
     * Starts as null; releaseIntercepted does its release work only when this holds another
     * continuation, not null and not this object.
     */
    public transient Continuation<Object> intercepted;

    public ContinuationImpl(Continuation<Object> completion, CoroutineContext context) {
        super(completion);
        this.context = context;
    }

    public ContinuationImpl(Continuation<Object> completion) {
        // A null completion gives a null context, and getContext then throws on the checkNotNull.
        this(completion, completion != null ? completion.getContext() : null);
    }

    @Override
    public CoroutineContext getContext() {
        CoroutineContext coroutineContext = this.context;
        Intrinsics.checkNotNull(coroutineContext);
        return coroutineContext;
    }

    @Override
    public void releaseIntercepted() {
        Continuation continuation = this.intercepted;
        if (!(continuation == null || continuation == this)) {
            // The interceptor is fetched only to be checked, so the call fails when the context
            // holds no ContinuationInterceptor.
            ContinuationInterceptor interceptor = getContext().get(ContinuationInterceptor.Key);
            Intrinsics.checkNotNull(interceptor);
            DispatchedContinuation dispatchedContinuation = (DispatchedContinuation) continuation;
            AtomicReferenceFieldUpdater<DispatchedContinuation, Object> stateUpdater = DispatchedContinuation.STATE_UPDATER;
            // wait while the state is still claimed
            while (stateUpdater.get(dispatchedContinuation) == DispatchMarkers.CLAIMED) {
            }
            // The state is read again after the spin, so obj is the settled value rather than
            // CLAIMED.
            Object obj = stateUpdater.get(dispatchedContinuation);
            // Only a CancellableContinuation state gets release() called. Other states are left
            // untouched.
            CancellableContinuation cancellableContinuation = obj instanceof CancellableContinuation ? (CancellableContinuation) obj : null;
            if (cancellableContinuation != null) {
                cancellableContinuation.release();
            }
        }
        this.intercepted = Sentinel.INSTANCE;
    }
}
