package com.symbol.emdk.personalshopper;

/**
 * Stand-in for the device's cradle (not the vendor's code). It keeps its state: enabled, location,
 * the last unlock and LED flash. Calls other than enable, disable and isEnabled are refused while
 * it is disabled; every call throws once its manager is released.
 */
public final class Cradle {
    public final PersonalShopper owner;
    public final CradleConfig config = new CradleConfig(this);
    public final CradleInfo info = new CradleInfo();
    public boolean enabled = false;
    public int lastUnlockDuration;
    public CradleLedFlashInfo lastUnlockFlash;
    public int lastFlashRepetitions;
    public CradleLedFlashInfo lastFlash;

    Cradle(PersonalShopper owner) {
        this.owner = owner;
    }

    public void enable() {
        checkOpen();
        enabled = true;
    }

    public void disable() {
        checkOpen();
        enabled = false;
    }

    public boolean isEnabled() {
        checkOpen();
        return enabled;
    }

    public CradleInfo getCradleInfo() throws CradleException {
        checkEnabled();
        return info;
    }

    public CradleResults unlock(int unlockDuration, CradleLedFlashInfo flashInfo) throws CradleException {
        checkEnabled();
        if (unlockDuration < 0 || flashInfo.onDuration < 0 || flashInfo.offDuration < 0) {
            return CradleResults.FAILURE;
        }
        lastUnlockDuration = unlockDuration;
        lastUnlockFlash = flashInfo;
        return CradleResults.SUCCESS;
    }

    public CradleResults flashLed(int repetitions, CradleLedFlashInfo flashInfo) throws CradleException {
        checkEnabled();
        if (repetitions < 0 || flashInfo.onDuration < 0 || flashInfo.offDuration < 0) {
            return CradleResults.FAILURE;
        }
        lastFlashRepetitions = repetitions;
        lastFlash = flashInfo;
        return CradleResults.SUCCESS;
    }

    void checkEnabled() throws CradleException {
        checkOpen();
        if (!enabled) {
            throw new CradleException("cradle is disabled");
        }
    }

    private void checkOpen() {
        if (owner.released) {
            throw new IllegalStateException("EMDK released");
        }
    }
}
