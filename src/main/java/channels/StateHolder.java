package channels;

/** A channel that FlowOperations.emitFromChannel reads; handed in by the library's caller. */
public interface StateHolder {
    /**
     * emitFromChannel calls this once, at the start of a run.
     */
    ContinuationState iterator();

    /** Cancels the channel; cause is null when it was consumed to the end. */
    void cancel(Throwable cause);
}
