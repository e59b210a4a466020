package coroutine;

/** A source whose collect frame is kept by SharedSourceContinuation; implemented by the library's caller. */
public interface SharedSource extends ValueSource {
}
