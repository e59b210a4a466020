package station;

import java.util.HashMap;

/**
 * The station operations the method calls reach; CradleManager implements them for PS20 and PS30.
 */
public abstract class DeviceStationApi {
    /**
     * Called when the plugin detaches, after its receiver is unregistered.
     */
    public abstract void onDestroy();

    public abstract void startCradle(int wallId, int rowId, int columnId);

    public abstract HashMap getCradleInfo();

    public abstract boolean isCradleEnabled();

    public abstract boolean unlockCradle(int unlockDuration, int onDuration, int offDuration, boolean smoothEnable);

    public abstract boolean flashCradleLed(int repetitions, int onDuration, int offDuration, boolean smoothEnable);

    /**
     * Keys of both maps are upper-case names such as DEVICE_MODEL and BATTERY_LEVEL.
     */
    public abstract HashMap getDeviceInfo();

    public abstract HashMap getBatteryInfo();
}
