/*
 * Runs the plug-in end to end as a sample host under Robolectric, printing replies and events
 * instead of asserting them. The order matters: device state is set first (the sticky battery
 * broadcast, the build serial and the OEM-info provider). Then the plug-in is built and the looper
 * idled before the diagnostics are filled in on the EMDK objects. After that every method call
 * runs in turn, then the broadcasts, then detach. Each call blocks until its reply arrives, so the
 * printed output follows the order of the calls.
 */
package example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

import com.symbol.emdk.personalshopper.PersonalShopper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import app.emdk.CradleManager;
import oeminfo.OemInfoProvider;
import platform.MethodCall;
import platform.ResultCallback;
import plugin.HardwarePlugin;

/**
 * The host's part, run by name (not one of the tests): under Robolectric it plays the device,
 * makes the plug-in, sends each method call and DataWedge broadcast, and prints every reply and
 * event.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();

        // The device: its battery broadcast, its serial behind the OEM-info service.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 81).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012).putExtra(BatteryManager.EXTRA_TEMPERATURE, 265)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra("partnumber", "BT-000314"));
        // Set before the first getZebraSerialNumber call, because HardwarePluginTest shows the
        // serial is cached after its first read.
        ShadowBuild.setSerial("21150522500123");
        // Registers OemInfoProvider under the "oem_info" authority so the plug-in's serial lookup
        // can query it.
        Robolectric.setupContentProvider(OemInfoProvider.class, "oem_info");

        // The second argument is the event sink. Every JSON event the plug-in raises is printed
        // with an "event" prefix.
        final HardwarePlugin plugin = new HardwarePlugin(app, json -> System.out.println("event  " + json));
        shadowOf(getMainLooper()).idle(); // EMDK opens

        // The device's cradle and battery diagnostics, as the EMDK service reports them.
        final PersonalShopper device = ((CradleManager) plugin.station).emdkHelper.personalShopper;
        // Set only after the idle above, because personalShopper is reached through the EMDK
        // helper that the idle lets open.
        device.cradle.info.firmwareVersion = "CR-1.4.2";
        device.cradle.info.serialNumber = "C20-0042";
        device.diagnostic.data.batteryStateOfCharge = 81;
        device.diagnostic.data.batteryStateOfHealth = 97;

        call(plugin, "getDeviceInformation", null);
        call(plugin, "getEnergyInformation", null);
        call(plugin, "getZebraSerialNumber", null);
        // Comes before the station getters, because HardwarePluginTest shows those reply
        // UNAVAILABLE until this call enables the cradle.
        call(plugin, "setDeviceStationInformation", Map.of("wallId", 2, "rowId", 3, "columnId", 4));
        call(plugin, "getDeviceStationInformation", null);
        call(plugin, "isDeviceDockedToStation", null);
        call(plugin, "triggerDeviceStationIndicator",
                Map.of("repetitions", 3, "onDuration", 500, "offDuration", 250, "smoothEnable", true));
        call(plugin, "unlockDeviceFromStation",
                Map.of("unlockDuration", 10, "onDuration", 500, "offDuration", 250, "smoothEnable", false));
        // Leaves out the light arguments, to show the reply when only unlockDuration is given.
        call(plugin, "unlockDeviceFromStation", Map.of("unlockDuration", 10));
        call(plugin, "calibrateScanner", null);

        // DataWedge's broadcasts.
        app.sendBroadcast(new Intent(app.getPackageName() + ".SCAN_EVENT")
                .putExtra("com.symbol.datawedge.source", "scanner")
                .putExtra("com.symbol.datawedge.data_string", "4006381333931")
                .putExtra("com.symbol.datawedge.label_type", "LABEL-TYPE-EAN13"));
        // Carries an active profile and a command identifier, so the printed event should report
        // both.
        app.sendBroadcast(new Intent("com.symbol.datawedge.api.RESULT_ACTION")
                .putExtra("com.symbol.datawedge.api.RESULT_GET_ACTIVE_PROFILE", "Cradle")
                .putExtra("COMMAND_IDENTIFIER", "req-1"));
        final Bundle notification = new Bundle();
        notification.putString("NOTIFICATION_TYPE", "SCANNER_STATUS");
        notification.putString("STATUS", "WAITING");
        notification.putString("PROFILE_NAME", "Cradle");
        app.sendBroadcast(new Intent("com.symbol.datawedge.api.NOTIFICATION_ACTION")
                .putExtra("com.symbol.datawedge.api.NOTIFICATION", notification));
        // Broadcast receivers run on the main looper, so idling here delivers all three events
        // before detach.
        shadowOf(getMainLooper()).idle();

        // HardwarePluginTest expects detach to disable the cradle, so the line printed next should
        // show false.
        plugin.onDetached();
        System.out.println("detached: cradle enabled=" + device.cradle.enabled);
    }

    // Sends one call and idles the main looper until its reply arrives.
    private static void call(HardwarePlugin plugin, String method, Object arguments) throws InterruptedException {
        // Set by whichever callback fires; the loop below reads it to know the call has been
        // answered.
        final AtomicBoolean replied = new AtomicBoolean(false);
        plugin.onMethodCall(new MethodCall(method, arguments), new ResultCallback() {
            @Override
            public void success(Object result) {
                // Map replies are copied into a TreeMap so their keys print in sorted order.
                System.out.println("reply  " + method + " -> " + (result instanceof Map ? new java.util.TreeMap((Map) result) : result));
                replied.set(true);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("reply  " + method + " -> error " + errorCode + ": " + errorMessage);
                replied.set(true);
            }

            @Override
            public void notImplemented() {
                System.out.println("reply  " + method + " -> not implemented");
                replied.set(true);
            }
        });
        // Polls with no upper bound. Each pass sleeps 5 ms for the worker thread, then idles the
        // main looper so a posted reply can be delivered.
        while (!replied.get()) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
    }
}
