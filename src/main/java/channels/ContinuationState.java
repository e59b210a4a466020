package channels;

import kotlin.coroutines.Continuation;

/** Iterator over a channel's elements; hasNext may suspend, else it returns a Boolean. */
public interface ContinuationState {
    Object hasNext(Continuation continuation);

    /**
     * Call only after hasNext reported true.
     */
    Object next();
}
