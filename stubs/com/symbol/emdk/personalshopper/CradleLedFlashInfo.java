package com.symbol.emdk.personalshopper;

/** Stand-in for the LED pattern of a cradle command. */
public final class CradleLedFlashInfo {
    public final int onDuration;
    public final int offDuration;
    public final boolean smoothEffect;

    public CradleLedFlashInfo(int onDuration, int offDuration, boolean smoothEffect) {
        this.onDuration = onDuration;
        this.offDuration = offDuration;
        this.smoothEffect = smoothEffect;
    }
}
