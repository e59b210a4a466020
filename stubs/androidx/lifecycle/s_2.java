package androidx.lifecycle;

/**
 * Stand-in for a lifecycle-owner type of the host's AndroidX library; LifecycleDialog only
 * implements it.
 */
public interface s_2 {
}
