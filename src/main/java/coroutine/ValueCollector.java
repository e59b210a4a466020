/*
 * Accepts one value along with a Continuation and returns an Object.
 */
package coroutine;

import kotlin.coroutines.Continuation;

public interface ValueCollector {
    Object emit(Object value, Continuation continuation);
}
