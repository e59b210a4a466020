package coroutine;

/** A source whose collect frame is kept by DerivedSourceContinuation; implemented by the library's caller. */
public interface DerivedSource extends ValueSource {
}
