package flows;

import coroutine.ValueSource;

/** A source whose collect frame is kept by SuspendFlowContinuation; implemented by the library's caller. */
public interface SuspendFlow extends ValueSource {
}
