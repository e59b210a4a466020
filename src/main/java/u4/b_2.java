package u4;

/** Marker states of a dispatched continuation. */
public final class b_2 {
    /** The state is claimed by a resume in flight. */
    public static final Object c = new b_2();

    private b_2() {
    }
}
