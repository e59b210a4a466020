package coroutines.internal;

/** Marker states of a dispatched continuation. */
public final class DispatchMarkers {
    /** The state is claimed by a resume in flight. */
    public static final Object CLAIMED = new DispatchMarkers();

    /**
     * Private, so CLAIMED stays the only instance and an identity check tells it from any other
     * state.
     */
    private DispatchMarkers() {
    }
}
