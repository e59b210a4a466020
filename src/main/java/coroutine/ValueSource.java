/*
 * Hands its values to a ValueCollector, taking a Continuation for suspension.
 */
package coroutine;

import kotlin.coroutines.Continuation;

public interface ValueSource {
    Object collect(ValueCollector collector, Continuation continuation);
}
