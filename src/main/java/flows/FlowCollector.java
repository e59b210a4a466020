package flows;

import coroutine.ValueCollector;

/** A collector whose emit frame is kept by FlowCollectorContinuation; implemented by the library's caller. */
public interface FlowCollector extends ValueCollector {
}
