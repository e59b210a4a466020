package coroutine;

import continuation.Continuation;

/**
 * Source that pushes values into a collector; may suspend through the continuation.
 */
public interface ValueSource {
    Object collect(ValueCollector collector, Continuation continuation);
}
