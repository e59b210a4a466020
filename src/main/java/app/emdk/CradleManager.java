/*
 * Adapts the Zebra EMDK cradle and battery APIs to the DeviceStationApi interface. The constructor
 * requests the EMDK manager and registers an OpenListener and a ReconnectionListener. Those
 * listeners fill the volatile cradle and batteryReader fields once EMDK opens, and clear or
 * refresh their PersonalShopper references when it closes and reopens. Until then the cradle
 * methods do nothing or return false or null, and battery data comes from the DeviceInfoSource
 * alone. Every kind-based switch runs the same code in each branch; only log tags and the listener
 * kind differ.
 */
package app.emdk;

import station.DeviceStationApi;

import deviceinfo.DeviceInfoSource;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public final class CradleManager extends DeviceStationApi {

    public final DeviceInfoSource dataSource;
    public final Context context;
    public final EmdkManagerHelper emdkHelper;
    /**
     * Null until EMDK first opens. It is assigned by OpenListener.attachTo, or by
     * ReconnectionListener.onReconnected if still null, and cleared again only in onDestroy.
     */
    public volatile CradleController cradle;
    /**
     * Null until EMDK first opens and never cleared here. While it is null, getBatteryInfo returns
     * the data source's values alone.
     */
    public volatile BatteryInfoReader batteryReader;
    // 1 = PS30; any other value = PS20.
    // Branched in all overridden DeviceStationApi methods via switch (kind).
    public final int kind;

    public CradleManager(final Context context, final int kind) {
        super();
        this.kind = kind;
        // kind 1 takes the PS30 branch. Every other value, including 0, takes the default branch,
        // which differs only in its log tag and in passing 0 to both listeners.
        switch (kind) {
            default:
                this.context = context.getApplicationContext();

                // Request the Zebra EMDK manager
                emdkHelper = new EmdkManagerHelper(context);
                // A false result means no onOpened callback follows and nothing schedules a retry,
                // so cradle and batteryReader stay null; only the error is logged.
                if (!emdkHelper.requestEmdkManager()) {
                    Log.e("HandheldZebraPs20", "EMDK initialization request failed");
                }

                // Wire up PersonalShopper-dependent functionality once EMDK is open
                {
                    final OpenListener listener = new OpenListener(this, 0);
                    // If EMDK were already open, onOpened would not run this listener, so it is
                    // attached at once. Otherwise onOpened runs it on the first open, while
                    // reconnectAttempts is still zero.
                    if (emdkHelper.ready) {
                        listener.attachTo(emdkHelper);
                    } else {
                        emdkHelper.openListeners.add(listener);
                    }
                }
                // Refresh PersonalShopper references on EMDK disconnect and reconnect
                {
                    final ReconnectionListener reconnectionListener = new ReconnectionListener(this, 0);
                    // Added unconditionally because onOpened runs reconnection listeners on every
                    // open, including the first, right after the open listeners. On the first
                    // open, the freshly created reader therefore gets setPersonalShopper with the
                    // same reference.
                    emdkHelper.reconnectionListeners.add(reconnectionListener);
                }

                this.dataSource = new DeviceInfoSource();
                this.dataSource.context = context.getApplicationContext();
                break;

            case 1:
                this.context = context.getApplicationContext();

                // Request the Zebra EMDK manager
                emdkHelper = new EmdkManagerHelper(context);
                if (!emdkHelper.requestEmdkManager()) {
                    Log.e("HandheldZebraPs30", "EMDK initialization request failed");
                }

                // Wire up PersonalShopper-dependent functionality once EMDK is open
                {
                    final OpenListener listener = new OpenListener(this, 1);
                    if (emdkHelper.ready) {
                        listener.attachTo(emdkHelper);
                    } else {
                        emdkHelper.openListeners.add(listener);
                    }
                }
                // Refresh PersonalShopper references on EMDK disconnect and reconnect
                {
                    final ReconnectionListener reconnectionListener = new ReconnectionListener(this, 1);
                    emdkHelper.reconnectionListeners.add(reconnectionListener);
                }

                this.dataSource = new DeviceInfoSource();
                this.dataSource.context = context.getApplicationContext();
                break;
        }
    }

    // Disables the cradle first, then releases the EMDK connection.
    @Override
    public final void onDestroy() {
        switch (this.kind) {
            case 0:
                if (cradle != null) {
                    final CradleController current = cradle;
                    Log.i("CradleManager", "onDestroy – disabling cradle");
                    current.disable();
                    // Clearing the field turns later startCradle calls into no-ops, and makes
                    // unlockCradle and flashCradleLed return false.
                    cradle = null;
                }
                if (emdkHelper != null) {
                    // release() marks the helper released and cancels pending reconnect retries.
                    // It then frees the manager, or flags it to be freed if onOpened has not run
                    // yet.
                    emdkHelper.release();
                }
                break;
            default:
                if (cradle != null) {
                    final CradleController current = cradle;
                    Log.i("CradleManager", "onDestroy – disabling cradle");
                    current.disable();
                    cradle = null;
                }
                if (emdkHelper != null) {
                    emdkHelper.release();
                }
                break;
        }
    }

    @Override
    public final void startCradle(final int wallId, final int rowId, final int columnId) {
        switch (this.kind) {
            case 0:
                if (cradle != null) {
                    // Before EMDK opens, the start request is dropped, not queued.
                    cradle.start(wallId, rowId, columnId);
                }
                break;
            default:
                if (cradle != null) {
                    cradle.start(wallId, rowId, columnId);
                }
                break;
        }
    }

    // Returns the cradle information map when the cradle is enabled, null otherwise.
    @Override
    public final HashMap getCradleInfo() {
        switch (this.kind) {
            case 0:
                return cradle != null && cradle.isEnabled() ? cradle.getCradleInfo() : null;
            default:
                return cradle != null && cradle.isEnabled() ? cradle.getCradleInfo() : null;
        }
    }

    // True when a cradle controller exists and reports itself enabled.
    @Override
    public final boolean isCradleEnabled() {
        switch (this.kind) {
            case 0:
                return cradle != null && cradle.isEnabled();
            default:
                return cradle != null && cradle.isEnabled();
        }
    }

    @Override
    public final boolean unlockCradle(final int unlockDuration, final int onDuration, final int offDuration, final boolean smoothEnable) {
        switch (this.kind) {
            case 0:
                // Returns false without calling anything when no controller exists; otherwise
                // returns the controller's own result.
                return cradle != null ? cradle.unlock(unlockDuration, onDuration, offDuration, smoothEnable) : false;
            default:
                return cradle != null ? cradle.unlock(unlockDuration, onDuration, offDuration, smoothEnable) : false;
        }
    }

    @Override
    public final boolean flashCradleLed(final int repetitions, final int onDuration, final int offDuration, final boolean smoothEnable) {
        switch (this.kind) {
            case 0:
                return cradle != null ? cradle.flashLed(repetitions, onDuration, offDuration, smoothEnable) : false;
            default:
                return cradle != null ? cradle.flashLed(repetitions, onDuration, offDuration, smoothEnable) : false;
        }
    }

    @Override
    public final HashMap getDeviceInfo() {
        switch (this.kind) {
            case 0:
                // Calls the static DeviceInfoSource method rather than using the dataSource
                // instance, so the result does not depend on EMDK state.
                return DeviceInfoSource.getDeviceInfo();
            default:
                return DeviceInfoSource.getDeviceInfo();
        }
    }

    // Battery data: the data source's values first, overlaid with PersonalShopper data when available.
    @Override
    public final HashMap getBatteryInfo() {
        switch (this.kind) {
            case 0: {
                final HashMap combined = new HashMap<>();
                // Reader values are put last, so they replace data-source entries with the same
                // key. For example, if both supply BATTERY_STATE_OF_CHARGE, the map holds the
                // reader's value. Each reader call also runs a diagnostic read that feeds its
                // silent-failure counter.
                combined.putAll(dataSource.getBatteryInfo());
                if (batteryReader != null) {
                    combined.putAll(batteryReader.getBatteryInfo());
                }
                return combined;
            }
            default: {
                final HashMap combined = new HashMap<>();
                combined.putAll(dataSource.getBatteryInfo());
                if (batteryReader != null) {
                    combined.putAll(batteryReader.getBatteryInfo());
                }
                return combined;
            }
        }
    }
}
