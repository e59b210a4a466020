package coroutine;

import coroutines.internal.ContinuationImpl;

/** Produces values into a collector; its frame is kept by ProducerContinuation. Implemented by the library's caller. */
public interface SuspendProducer {
    /**
     * Returns COROUTINE_SUSPENDED when it suspends, otherwise its result.
     */
    Object produce(ValueCollector collector, ContinuationImpl continuation);
}
