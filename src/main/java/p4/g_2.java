package p4;

/** A reusable cancellable continuation; q() releases it from its dispatched continuation. */
public class g_2 {
    public volatile boolean released = false;

    public void q() {
        released = true;
    }
}
