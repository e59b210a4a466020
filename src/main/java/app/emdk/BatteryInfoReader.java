package app.emdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.symbol.emdk.personalshopper.DiagnosticConfig;
import com.symbol.emdk.personalshopper.DiagnosticData;
import com.symbol.emdk.personalshopper.DiagnosticException;
import com.symbol.emdk.personalshopper.PersonalShopper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import callback.SilentFailureHandler;

/**
 * Reads battery information from Zebra PersonalShopper DiagnosticData API.
 * Detects silent EMDK failures where diagnostic calls throw exceptions.
 * Triggers a {@link SilentFailureHandler} after
 * {@value #FAILURE_THRESHOLD} consecutive failures.
 * <p>
 * Diagnostic calls are wrapped in try-catch blocks to prevent crashes if the EMDK API
 * becomes unavailable. Values from the battery-changed broadcast are read regardless.
 */
public final class BatteryInfoReader {

    /** Number of consecutive diagnostic failures before the handler is invoked. */
    static final int FAILURE_THRESHOLD = 3;

    /** Tracks consecutive diagnostic failures to detect silent EMDK death. */
    public final AtomicInteger failureCount = new AtomicInteger(0);

    /** Ensures handler is invoked only once per failure episode. */
    public final AtomicBoolean silentFailureTriggered = new AtomicBoolean(false);

    public volatile PersonalShopper personalShopper;
    public final Context appContext;

    // Tracks whether the Zebra diagnostic API has ever returned success on this device.
    // Before the first success a DiagnosticException is treated as "diagnostics not
    // available on this device" and is not counted as a failure.
    public volatile boolean diagnosticsWorking = false;

    // Handler invoked after FAILURE_THRESHOLD consecutive failures; may be null.
    public volatile SilentFailureHandler silentFailureHandler;

    public BatteryInfoReader(PersonalShopper personalShopper, Context context) {
        this.appContext = context.getApplicationContext();
        this.personalShopper = personalShopper;
    }

    /**
     * Reads battery information from the PersonalShopper DiagnosticData API and the
     * battery-changed broadcast.
     * On a diagnostic failure: increments the failure counter; if the threshold is reached,
     * triggers silentFailureHandler.
     * On success: resets the failure counter to zero.
     */
    public final HashMap getBatteryInfo() {
        final HashMap batteryInfo = new HashMap();

        if (personalShopper == null || personalShopper.diagnostic == null) {
            Log.w("PersonalShopperManager", "PersonalShopper unavailable – skipping DiagnosticData read");
        } else {
            // Both arguments are 0 and the request value is 255. These values are passed to the
            // EMDK call unchanged.
            final DiagnosticConfig config = new DiagnosticConfig(0, 0);
            // Catch each exception type separately so each gets its own log line.
            try {
                final DiagnosticData diagnosticData = personalShopper.diagnostic.getDiagnosticData(255, config);
                batteryInfo.put("BATTERY_CHARGING_TIME", diagnosticData.batteryChargingTime);
                batteryInfo.put("BATTERY_CHARGING_TIME_ELAPSED", diagnosticData.batteryChargingTimeElapsed);
                batteryInfo.put("BATTERY_DATE_OF_MANUFACTURE", diagnosticData.batteryDateOfManufacture);
                batteryInfo.put("BATTERY_TIME_TO_EMPTY", diagnosticData.batteryTimeToEmpty);
                batteryInfo.put("BATTERY_STATE_OF_HEALTH", diagnosticData.batteryStateOfHealth);
                batteryInfo.put("BATTERY_STATE_OF_CHARGE", diagnosticData.batteryStateOfCharge);
                batteryInfo.put("BATTERY_TIME_SINCE_BATTERY_REPLACED", diagnosticData.timeSinceBatteryReplaced);
                batteryInfo.put("BATTERY_TIME_SINCE_REBOOT", diagnosticData.timeSinceReboot);

                // First success on this device: later DiagnosticExceptions count as failures.
                if (!diagnosticsWorking) {
                    diagnosticsWorking = true;
                    Log.i("PersonalShopperManager", "Diagnostic API confirmed working on this device – future DiagnosticExceptions will count toward the silent-failure detector");
                }
                // Any successful read clears the counter and re-arms the handler. Only consecutive
                // failures reach the threshold.
                resetFailureCount();
            } catch (DiagnosticException e) {
                if (diagnosticsWorking) {
                    Log.w("PersonalShopperManager", "getBatteryInformation DiagnosticException after prior success – EMDK silently dead? " + e.getMessage());
                    reportSilentFailure();
                } else {
                    // Diagnostics have never succeeded on this device: not counted as a failure
                    Log.w("PersonalShopperManager", "DiagnosticData API not available on this device, using Intent fallback only");
                }
            } catch (NullPointerException e) {
                Log.w("PersonalShopperManager", "getBatteryInformation NPE on diagnostic – stale PersonalShopper? " + e.getMessage());
                reportSilentFailure();
            } catch (Exception e) {
                Log.w("PersonalShopperManager", "getBatteryInformation unexpected exception: " + e.getClass().getSimpleName() + " " + e.getMessage());
                // Treat unknown exceptions as a possible EMDK failure and feed the detector
                reportSilentFailure();
            }
        }

        // Additional battery info from the sticky battery-changed broadcast
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver returns the current sticky battery broadcast without
        // subscribing. This code assumes a non-null result. Missing int extras default to -1 and
        // missing string extras to null.
        final Intent intent = appContext.registerReceiver(null, intentFilter);
        batteryInfo.put("BATTERY_TOTAL_CUMULATIVE_CHARGE", intent.getIntExtra("total_cumulative_charge", -1));
        batteryInfo.put("BATTERY_SERIAL_NUMBER", intent.getStringExtra("serialnumber"));
        batteryInfo.put("BATTERY_SECONDS_SINCE_FIRST_USE", intent.getIntExtra("seconds_since_first_use", -1));
        batteryInfo.put("BATTERY_BATTERY_DECOMMISSION", intent.getIntExtra("battery_decommission", -1));
        batteryInfo.put("BATTERY_RATED_CAPACITY", intent.getIntExtra("ratedcapacity", -1));
        batteryInfo.put("BATTERY_BASE_CUMULATIVE_CHARGE", intent.getIntExtra("base_cumulative_charge", -1));
        batteryInfo.put("BATTERY_PART_NUMBER", intent.getStringExtra("partnumber"));
        batteryInfo.put("BATTERY_TIME_TO_FULL", intent.getIntExtra("time_to_full", -1));
        batteryInfo.put("BATTERY_PRESENT_CAPACITY", intent.getIntExtra("present_capacity", -1));
        batteryInfo.put("BATTERY_PRESENT_CHARGE", intent.getIntExtra("present_charge", -1));

        return batteryInfo;
    }

    /**
     * Increments the consecutive failure counter.
     * When the counter reaches FAILURE_THRESHOLD (3), triggers the registered
     * {@link SilentFailureHandler}.
     * <p>
     * The handler fires at most once per failure episode (guarded by the
     * {@code silentFailureTriggered} flag); a subsequent {@link #resetFailureCount()} clears
     * both the counter and the flag, allowing future failure episodes to invoke the handler again.
     * <p>
     * If the handler throws, the exception is logged.
     */
    public final void reportSilentFailure() {
        final int count = failureCount.incrementAndGet();
        // Examples: the 1st and 2nd failures return early, and the 3rd triggers the handler. The
        // 4th and later failures find the flag already set and return, until a reset clears it.
        if (count < FAILURE_THRESHOLD || !silentFailureTriggered.compareAndSet(false, true)) {
            return;
        }

        final SilentFailureHandler handler = silentFailureHandler;
        // The flag stays set even when there is no handler. Later failures in the same episode
        // therefore stay silent.
        if (handler == null) {
            Log.w("PersonalShopperManager",
                    "Silent failure threshold reached (" + count + ") but no SilentFailureHandler is registered");
            return;
        }

        Log.w("PersonalShopperManager",
                "Silent failure threshold reached (" + count + " consecutive diagnostic failures) – triggering forceReconnect");
        try {
            handler.onSilentEmdkFailure();
        } catch (Exception e) {
            Log.e("PersonalShopperManager", "SilentFailureHandler.onSilentEmdkFailure threw", e);
        }
    }

    /**
     * Resets the consecutive failure counter and clears the one-shot guard flag.
     * Called on successful diagnostic reads; also re-arms the handler so that the next
     * failure episode can invoke it again.
     */
    public final void resetFailureCount() {
        // Runs on every success, so the flag is cleared here even if the handler never fired.
        final int previous = failureCount.getAndSet(0);
        if (previous > 0) {
            Log.i("PersonalShopperManager", "Diagnostic call succeeded after " + previous + " consecutive failures – resetting counter");
        }
        silentFailureTriggered.set(false);
    }

    /** Updates the PersonalShopper reference, e.g. when EMDK reconnects.
     * Also resets the silent failure counter so failures from the old reference do not carry over. */
    public final void setPersonalShopper(PersonalShopper ps) {
        // Called with null on disconnect and with the new instance on reconnect. Both paths start
        // a fresh failure episode.
        this.personalShopper = ps;
        this.failureCount.set(0);
        this.silentFailureTriggered.set(false);
    }
}
