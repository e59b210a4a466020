/*
 * Keeps a CradleManager's cradle controller and battery reader pointed at the current
 * PersonalShopper across EMDK closes and reopens. EmdkManagerHelper calls onDisconnected from
 * onClosed and onReconnected from onOpened, and it catches and logs anything either method throws.
 * Both methods cast the owner to CradleManager.
 */
package app.emdk;

import station.DeviceStationApi;

import android.util.Log;

import callback.SilentFailureHandler;

/** Lifecycle counterpart to OpenListener. {@code onDisconnected} fires from
 * {@link EmdkManagerHelper#onClosed()} and clears the cached PersonalShopper references.
 * {@code onReconnected} fires on every successful open and refreshes those references,
 * creating the cradle controller and battery reader if they do not exist yet.
 */
public final class ReconnectionListener {
    /**
     * 0 selects the PS20 log tag. Any other value takes the default branch, which runs the same
     * steps under the PS30 tag.
     */
    public final int kind; // 0 = PS20, 1 = PS30
    public final DeviceStationApi owner;
    public ReconnectionListener(DeviceStationApi owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    public final void onDisconnected() {
        switch (kind) {
            case 0: {
                final CradleManager m = (CradleManager) owner;
                Log.w("HandheldZebraPs20", "EMDK disconnected – invalidating PersonalShopper references");
                if (m.cradle != null) {
                    m.cradle.setPersonalShopper(null);
                }
                if (m.batteryReader != null) {
                    // With a null reference the reader skips the diagnostic read and reports only
                    // broadcast values until the next open. setPersonalShopper also zeroes its
                    // failure counter and re-arms the handler.
                    m.batteryReader.setPersonalShopper(null);
                }
                break;
            }
            default: {
                final CradleManager m = (CradleManager) owner;
                Log.w("HandheldZebraPs30", "EMDK disconnected – invalidating PersonalShopper references");
                if (m.cradle != null) {
                    m.cradle.setPersonalShopper(null);
                }
                if (m.batteryReader != null) {
                    m.batteryReader.setPersonalShopper(null);
                }
                break;
            }
        }
    }
    public final void onReconnected(EmdkManagerHelper helper) {
        switch (kind) {
            case 0: {
                final CradleManager m = (CradleManager) owner;
                Log.i("HandheldZebraPs20", "EMDK reconnected – refreshing PersonalShopper references");
                if (m.cradle != null) {
                    // getPersonalShopper returns the newly opened instance here, because onOpened
                    // sets ready before notifying listeners. It can still be null if EMDK did not
                    // provide the feature.
                    m.cradle.setPersonalShopper(helper.getPersonalShopper());
                } else {
                    // Normally OpenListener has already created the controller on the first open.
                    // This branch covers a controller that is still missing and wires a
                    // silent-failure handler to this helper, as OpenListener does.
                    m.cradle = new CradleController(helper.getPersonalShopper());
                    m.cradle.silentFailureHandler = new SilentFailureHandler(9, helper);
                }
                if (m.batteryReader != null) {
                    // This also resets the reader's failure counter, so failures against the old
                    // reference do not count toward the threshold of three.
                    m.batteryReader.setPersonalShopper(helper.getPersonalShopper());
                } else {
                    m.batteryReader = new BatteryInfoReader(helper.getPersonalShopper(), m.context);
                    m.batteryReader.silentFailureHandler = new SilentFailureHandler(9, helper);
                }
                break;
            }
            default: {
                final CradleManager m = (CradleManager) owner;
                Log.i("HandheldZebraPs30", "EMDK reconnected – refreshing PersonalShopper references");
                if (m.cradle != null) {
                    m.cradle.setPersonalShopper(helper.getPersonalShopper());
                } else {
                    m.cradle = new CradleController(helper.getPersonalShopper());
                    m.cradle.silentFailureHandler = new SilentFailureHandler(9, helper);
                }
                if (m.batteryReader != null) {
                    m.batteryReader.setPersonalShopper(helper.getPersonalShopper());
                } else {
                    m.batteryReader = new BatteryInfoReader(helper.getPersonalShopper(), m.context);
                    m.batteryReader.silentFailureHandler = new SilentFailureHandler(9, helper);
                }
                break;
            }
        }
    }
}
