package tasks;

import coroutine.ValueSource;

/** A source whose collect frame is kept by SuspendHandlerContinuation; implemented by the library's caller. */
public interface SuspendHandler extends ValueSource {
}
