package core;

import coroutine.ValueSource;

/** A source whose collect frame is kept by TargetCollectorContinuation or TargetSlotContinuation; implemented by the library's caller. */
public interface SuspendTarget extends ValueSource {
}
