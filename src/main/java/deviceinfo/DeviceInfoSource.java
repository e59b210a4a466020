/*
 * Collects device and battery facts into string-keyed maps. getDeviceInfo reads only static Build
 * fields and needs no instance. getBatteryInfo reads the sticky ACTION_BATTERY_CHANGED intent
 * through the context, so the context field must be set before that call.
 */
package deviceinfo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import java.util.HashMap;

/**
 * Device values from Build and battery values from the sticky battery-changed broadcast. The
 * context is set by the owner after construction.
 */
public final class DeviceInfoSource {
    /**
     * Used only by getBatteryInfo; the owner must assign it before that method runs.
     */
    public Context context;

    public static HashMap getDeviceInfo() {
        // Every value is a String except DEVICE_VERSION_SDK_INT, which is stored as an Integer.
        final HashMap deviceInfo = new HashMap();
        deviceInfo.put("DEVICE_MODEL", Build.MODEL);
        deviceInfo.put("DEVICE_MANUFACTURER", Build.MANUFACTURER);
        deviceInfo.put("DEVICE_BRAND", Build.BRAND);
        deviceInfo.put("DEVICE_PRODUCT", Build.PRODUCT);
        deviceInfo.put("DEVICE_DEVICE", Build.DEVICE);
        deviceInfo.put("DEVICE_HARDWARE", Build.HARDWARE);
        deviceInfo.put("DEVICE_DISPLAY", Build.DISPLAY);
        deviceInfo.put("DEVICE_FINGERPRINT", Build.FINGERPRINT);
        deviceInfo.put("DEVICE_VERSION_RELEASE", Build.VERSION.RELEASE);
        deviceInfo.put("DEVICE_VERSION_SDK_INT", Build.VERSION.SDK_INT);
        return deviceInfo;
    }

    public final HashMap getBatteryInfo() {
        // As in BatteryInfoReader, the sticky broadcast is assumed to exist.
        final Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Registering a null receiver only returns the current sticky intent and registers
        // nothing; each int extra falls back to -1 when absent, and BATTERY_TECHNOLOGY is null
        // when absent.
        final HashMap batteryInfo = new HashMap();
        // BATTERY_LEVEL is out of BATTERY_SCALE, so 42 with scale 100 means 42 percent;
        // temperature is in tenths of a degree Celsius, so 315 means 31.5.
        batteryInfo.put("BATTERY_LEVEL", intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1));
        batteryInfo.put("BATTERY_SCALE", intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
        batteryInfo.put("BATTERY_STATUS", intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1));
        batteryInfo.put("BATTERY_HEALTH", intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1));
        batteryInfo.put("BATTERY_PLUGGED", intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
        batteryInfo.put("BATTERY_VOLTAGE", intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1));
        batteryInfo.put("BATTERY_TEMPERATURE", intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1));
        batteryInfo.put("BATTERY_TECHNOLOGY", intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
        return batteryInfo;
    }
}
