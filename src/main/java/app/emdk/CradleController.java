/*
 * Wraps the EMDK PersonalShopper cradle so that callers never see an Exception. Each public method
 * reads the volatile personalShopper once, acts on its cradle, and on any Exception returns false
 * or null through reportFailure. The reference can be swapped at any time through
 * setPersonalShopper. If a SilentFailureHandler is set, it is told of every failure that isn't a
 * CradleException.
 */
package app.emdk;

import android.util.Log;

import com.symbol.emdk.personalshopper.CradleException;
import com.symbol.emdk.personalshopper.CradleInfo;
import com.symbol.emdk.personalshopper.CradleLedFlashInfo;
import com.symbol.emdk.personalshopper.CradleLocation;
import com.symbol.emdk.personalshopper.CradleResults;
import com.symbol.emdk.personalshopper.PersonalShopper;

import java.util.HashMap;

import callback.SilentFailureHandler;

/**
 * Drives the cradle of the PersonalShopper feature. Without a PersonalShopper every call gives
 * false or null. A CradleException is the cradle's own refusal; any other throw means EMDK has
 * silently died and is reported to the {@link SilentFailureHandler}.
 */
public final class CradleController {

    /**
     * Volatile, so a swap made on another thread is seen by the next call; null means every
     * operation is skipped.
     */
    public volatile PersonalShopper personalShopper;

    // Handler told about unexpected failures; may be null.
    public volatile SilentFailureHandler silentFailureHandler;

    /**
     * The reference may be null here and set later through setPersonalShopper.
     */
    public CradleController(PersonalShopper personalShopper) {
        this.personalShopper = personalShopper;
    }

    /** Updates the PersonalShopper reference, e.g. when EMDK reconnects. */
    public final void setPersonalShopper(PersonalShopper ps) {
        this.personalShopper = ps;
    }

    /** Enables the cradle unless it is enabled, then sets its location. */
    public final void start(int wallId, int rowId, int columnId) {
        // Read once into a local, so the null check and every later use see the same object even
        // if setPersonalShopper runs meanwhile.
        final PersonalShopper ps = personalShopper;
        if (ps == null) {
            Log.w("CradleController", "PersonalShopper unavailable – cannot start cradle");
            return;
        }
        try {
            // Enables only when not already enabled; if enable throws, the location step below is
            // skipped.
            if (!ps.cradle.isEnabled()) {
                ps.cradle.enable();
            }
            // The location is set on every start, also when the cradle was already enabled.
            ps.cradle.config.setLocation(new CradleLocation(wallId, rowId, columnId));
        } catch (Exception e) {
            reportFailure("start", e);
        }
    }

    public final void disable() {
        final PersonalShopper ps = personalShopper;
        if (ps == null) {
            return;
        }
        try {
            ps.cradle.disable();
        } catch (Exception e) {
            reportFailure("disable", e);
        }
    }

    public final boolean isEnabled() {
        final PersonalShopper ps = personalShopper;
        if (ps == null) {
            return false;
        }
        try {
            return ps.cradle.isEnabled();
        } catch (Exception e) {
            reportFailure("isEnabled", e);
            return false;
        }
    }

    /**
     * Both reads happen before the map is filled, so a failure in either gives null rather than a
     * partial map; the location's wall, row and column are stored under wallId, rowId and
     * columnId.
     */
    public final HashMap getCradleInfo() {
        final PersonalShopper ps = personalShopper;
        if (ps == null) {
            return null;
        }
        try {
            final CradleInfo info = ps.cradle.getCradleInfo();
            final CradleLocation location = ps.cradle.config.getLocation();
            final HashMap cradleInfo = new HashMap();
            cradleInfo.put("firmwareVersion", info.firmwareVersion);
            cradleInfo.put("dateOfManufacture", info.dateOfManufacture);
            cradleInfo.put("hardwareId", info.hardwareID);
            cradleInfo.put("partNumber", info.partNumber);
            cradleInfo.put("serialNumber", info.serialNumber);
            cradleInfo.put("wallId", location.wall);
            cradleInfo.put("rowId", location.row);
            cradleInfo.put("columnId", location.column);
            return cradleInfo;
        } catch (Exception e) {
            reportFailure("getCradleInfo", e);
            return null;
        }
    }

    public final boolean unlock(int unlockDuration, int onDuration, int offDuration, boolean smoothEnable) {
        final PersonalShopper ps = personalShopper;
        if (ps == null) {
            return false;
        }
        try {
            // True only for CradleResults.SUCCESS; any other result gives false without going
            // through reportFailure, so it never triggers the handler.
            return ps.cradle.unlock(unlockDuration, new CradleLedFlashInfo(onDuration, offDuration, smoothEnable)) == CradleResults.SUCCESS;
        } catch (Exception e) {
            reportFailure("unlock", e);
            return false;
        }
    }

    public final boolean flashLed(int repetitions, int onDuration, int offDuration, boolean smoothEnable) {
        final PersonalShopper ps = personalShopper;
        if (ps == null) {
            return false;
        }
        try {
            // Same rule as unlock: a non-SUCCESS result is a plain false with no log line and no
            // handler call.
            return ps.cradle.flashLed(repetitions, new CradleLedFlashInfo(onDuration, offDuration, smoothEnable)) == CradleResults.SUCCESS;
        } catch (Exception e) {
            reportFailure("flashLed", e);
            return false;
        }
    }

    // Logs the failure; anything but the cradle's own refusal goes to the handler.
    private void reportFailure(String operation, Exception e) {
        Log.w("CradleController", operation + " failed: " + e.getClass().getSimpleName() + " " + e.getMessage());
        final SilentFailureHandler handler = silentFailureHandler;
        // For example, a CradleException is only logged, while a NullPointerException is logged
        // and also passed to the handler.
        if (!(e instanceof CradleException) && handler != null) {
            // A throw from the handler is caught here, so the calling method still returns its
            // false or null.
            try {
                handler.onSilentEmdkFailure();
            } catch (Exception handlerError) {
                Log.e("CradleController", "SilentFailureHandler.onSilentEmdkFailure threw", handlerError);
            }
        }
    }
}
