package M1;

/** A lifecycle role of LifecycleDialog; it carries no members. */
public interface e {
}
