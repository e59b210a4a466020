package app.emdk;

import station.DeviceStationApi;

import callback.SilentFailureHandler;

/** Creates the cradle controller and battery reader of its owner once EMDK has opened
 * for the first time. Callbacks run from {@link EmdkManagerHelper#onOpened}.
 */
public final class OpenListener {
    /**
     * Both values run the same code. CradleManager passes 0 for PS20 and 1 for PS30.
     */
    public final int kind; // 0 = PS20, 1 = PS30
    public final DeviceStationApi owner;
    public OpenListener(DeviceStationApi owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    /**
     * Assumes the owner is a CradleManager. Anything else throws ClassCastException. The
     * PersonalShopper is read from the owner's helper, not from the argument.
     */
    public final void attachTo(EmdkManagerHelper helper) {
        switch (kind) {
            case 0: {
                final CradleManager m = (CradleManager) owner;
                m.cradle = new CradleController(m.emdkHelper.getPersonalShopper());
                // The same helper is passed to the cradle handler and the battery handler, with
                // the same value 9.
                m.cradle.silentFailureHandler = new SilentFailureHandler(9, m.emdkHelper);
                m.batteryReader = new BatteryInfoReader(m.emdkHelper.getPersonalShopper(), m.context);
                m.batteryReader.silentFailureHandler = new SilentFailureHandler(9, m.emdkHelper);
                break;
            }
            default: {
                final CradleManager m = (CradleManager) owner;
                m.cradle = new CradleController(m.emdkHelper.getPersonalShopper());
                m.cradle.silentFailureHandler = new SilentFailureHandler(9, m.emdkHelper);
                m.batteryReader = new BatteryInfoReader(m.emdkHelper.getPersonalShopper(), m.context);
                m.batteryReader.silentFailureHandler = new SilentFailureHandler(9, m.emdkHelper);
                break;
            }
        }
    }
}
