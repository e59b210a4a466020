package lifecycle.dialog;

/** A lifecycle role of LifecycleDialog; it carries no members. */
public interface b_2 {
}
