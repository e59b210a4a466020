package jobs;

/** A slot that a frame only keeps across a suspension. */
public interface SharedSlot {
}
