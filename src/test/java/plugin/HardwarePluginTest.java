/*
 * Tests HardwarePlugin against fake EMDK objects and Robolectric services. Every test starts with
 * a sticky battery broadcast at level 64, serial SER-1 and an OEM-info provider, then builds the
 * plug-in and idles the main looper. Method calls run on a worker executor and their replies are
 * posted to the main looper, so the call helper sleeps and idles until one arrives, then asserts
 * there was exactly one. The tests cover device and energy info, station setup, indicator and
 * unlock commands, serial caching, unknown methods and bad arguments, a timeout that replaces the
 * worker, broadcast events and detach. Teardown shuts down the current worker and the timeout
 * scheduler.
 */
package plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.personalshopper.Cradle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import app.emdk.CradleManager;
import hardware.MethodCallRunnable;
import hardware.TimeoutRunnable;
import oeminfo.OemInfoProvider;
import platform.MethodCall;
import platform.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class HardwarePluginTest {
    private Application app;
    private HardwarePlugin plugin;
    /**
     * Cast to CradleManager to reach its kind, emdkHelper and cradle fields.
     */
    private CradleManager station;
    private final List<String> events = new ArrayList<>();

    /** One reply: "ok", "error" or "notImplemented", with its value. */
    static final class Reply implements ResultCallback {
        /**
         * A list rather than a single slot, so a second reply to the same callback is counted and
         * shows up in the assertions.
         */
        final List<Object[]> replies = new ArrayList<>();

        @Override
        public void success(Object result) {
            replies.add(new Object[] {"ok", result});
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            replies.add(new Object[] {"error", errorCode, errorMessage});
        }

        @Override
        public void notImplemented() {
            replies.add(new Object[] {"notImplemented"});
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Level 64 comes back as BATTERY_LEVEL in the energy test.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64));
        ShadowBuild.setSerial("SER-1");
        Robolectric.setupContentProvider(OemInfoProvider.class, "oem_info");
        plugin = new HardwarePlugin(app, events::add);
        station = (CradleManager) plugin.station;
        // Runs the work posted while the plug-in was built, before any test reads emdkHelper.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Read at teardown, because a timeout can swap in a new worker during the test.
        plugin.methodCallHandler.executorRef.get().shutdownNow();
        plugin.methodCallHandler.timeoutScheduler.shutdownNow();
    }

    private Object[] call(String method, Object arguments) throws InterruptedException {
        final Reply reply = new Reply();
        plugin.onMethodCall(new MethodCall(method, arguments), reply);
        // At most 1000 passes of 5 ms, about five seconds. After that, the size check fails both
        // when no reply came and when more than one did.
        for (int i = 0; i < 1000 && reply.replies.isEmpty(); i++) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, reply.replies.size());
        return reply.replies.get(0);
    }

    private Cradle cradle() {
        return station.emdkHelper.personalShopper.cradle;
    }

    @Test
    public void picksPs20ForThisModelAndDeviceInformationReportsBuild() throws Exception {
        // 0 is the kind chosen for the Robolectric build model. DEVICE_MODEL in the reply echoes
        // Build.MODEL.
        assertEquals(0, station.kind);
        final Object[] reply = call("getDeviceInformation", null);
        assertEquals("ok", reply[0]);
        assertEquals(Build.MODEL, ((Map) reply[1]).get("DEVICE_MODEL"));
    }

    @Test
    public void energyInformationJoinsBroadcastAndDiagnostics() throws Exception {
        // Set before the call, because the reply joins this diagnostic value (63) with the
        // broadcast's battery level (64).
        station.emdkHelper.personalShopper.diagnostic.data.batteryStateOfCharge = 63;
        final Map info = (Map) call("getEnergyInformation", null)[1];
        assertEquals(64, info.get("BATTERY_LEVEL"));
        assertEquals(63, info.get("BATTERY_STATE_OF_CHARGE"));
    }

    @Test
    public void stationCallsAreUnavailableUntilTheCradleIsStarted() throws Exception {
        // The cradle has not been enabled yet, so each station call gets an error reply whose
        // code, at index 1, is UNAVAILABLE.
        assertEquals("UNAVAILABLE", call("getDeviceStationInformation", null)[1]);
        assertEquals("UNAVAILABLE", call("isDeviceDockedToStation", null)[1]);
        assertEquals("UNAVAILABLE", call("triggerDeviceStationIndicator",
                Map.of("repetitions", 2, "onDuration", 100, "offDuration", 50, "smoothEnable", true))[1]);
        // The cradle's refusal while disabled does not force a reconnect.
        assertEquals(0, station.emdkHelper.reconnectAttempts);
    }

    @Test
    public void setDeviceStationInformationEnablesAndLocatesTheCradle() throws Exception {
        // A successful set replies "ok" with a null value and enables the cradle. The getter then
        // returns the ids that were passed.
        final Object[] set = call("setDeviceStationInformation", Map.of("wallId", 1, "rowId", 2, "columnId", 3));
        assertEquals("ok", set[0]);
        assertNull(set[1]);
        assertTrue(cradle().enabled);

        final Map info = (Map) call("getDeviceStationInformation", null)[1];
        assertEquals(1, info.get("wallId"));
        assertEquals(3, info.get("columnId"));
        assertEquals(Boolean.TRUE, call("isDeviceDockedToStation", null)[1]);
    }

    @Test
    public void indicatorAndUnlockReachTheCradle() throws Exception {
        call("setDeviceStationInformation", Map.of("wallId", 1, "rowId", 1, "columnId", 1));
        assertEquals(Boolean.TRUE, call("triggerDeviceStationIndicator",
                Map.of("repetitions", 4, "onDuration", 300, "offDuration", 200, "smoothEnable", true))[1]);
        // The fake cradle records the arguments of the last flash and the last unlock, so the test
        // can check what reached it.
        assertEquals(4, cradle().lastFlashRepetitions);
        assertEquals(300, cradle().lastFlash.onDuration);

        assertEquals(Boolean.TRUE, call("unlockDeviceFromStation",
                Map.of("unlockDuration", 9, "onDuration", 100, "offDuration", 100, "smoothEnable", false))[1]);
        assertEquals(9, cradle().lastUnlockDuration);
        // A command the cradle answers with a failure is an error reply.
        assertEquals("UNAVAILABLE", call("unlockDeviceFromStation",
                Map.of("unlockDuration", -1, "onDuration", 100, "offDuration", 100, "smoothEnable", false))[1]);
    }

    @Test
    public void serialNumberIsReadFromOemInfoAndCached() throws Exception {
        // The first call reads SER-1 through the provider. Changing the build serial afterwards
        // leaves the reply unchanged, so the value is cached.
        assertEquals("SER-1", call("getZebraSerialNumber", null)[1]);
        ShadowBuild.setSerial("SER-2");
        assertEquals("SER-1", call("getZebraSerialNumber", null)[1]);
    }

    @Test
    public void unknownMethodsAndBadArgumentsAreAnsweredOnce() throws Exception {
        // An unknown method gets notImplemented. Missing rowId and columnId give an UNAVAILABLE
        // error whose message starts with "Exception: ", and an unlockDuration given as a String
        // fails the same way.
        assertEquals("notImplemented", call("reboot", null)[0]);
        final Object[] missing = call("setDeviceStationInformation", Map.of("wallId", 1));
        assertEquals("UNAVAILABLE", missing[1]);
        assertTrue(((String) missing[2]).startsWith("Exception: "));
        assertEquals("UNAVAILABLE", call("unlockDeviceFromStation",
                Map.of("unlockDuration", "9", "onDuration", 1, "offDuration", 1, "smoothEnable", false))[1]);
    }

    @Test
    public void timeoutRepliesOnceAndReplacesTheWorker() throws Exception {
        // Builds a timeout by hand: a 60 s task occupies the current worker, and TimeoutRunnable
        // runs directly instead of waiting for the scheduler. The shared completed flag decides
        // whether the timeout or the call gets to reply.
        final Reply reply = new Reply();
        final AtomicBoolean completed = new AtomicBoolean(false);
        final ExecutorService stuck = plugin.methodCallHandler.executorRef.get();
        // Held in a one-element array because TimeoutRunnable takes a Future[].
        final Future[] future = {stuck.submit(() -> { Thread.sleep(60_000); return null; })};
        new TimeoutRunnable(plugin.methodCallHandler, completed, 0, "getEnergyInformation", future, stuck, reply).run();
        assertTrue(reply.replies.isEmpty()); // posted, not yet delivered
        shadowOf(getMainLooper()).idle();
        // Once idled, the timeout reply carries the TIMEOUT code and a message quoting 10000ms.
        // The stuck task is cancelled, its executor shut down and a new executor installed.
        assertEquals("TIMEOUT", reply.replies.get(0)[1]);
        assertEquals("EMDK call 'getEnergyInformation' timed out after 10000ms", reply.replies.get(0)[2]);
        assertTrue(future[0].isCancelled());
        assertTrue(stuck.isShutdown());
        assertNotSame(stuck, plugin.methodCallHandler.executorRef.get());

        // The call finishing late loses the race and does not reply again.
        new MethodCallRunnable(plugin.methodCallHandler, "getDeviceInformation", null, reply, 0, completed).run();
        // Idling delivers anything the late run posted; the count of one shows it posted nothing.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, reply.replies.size());
        // Later calls run on the new worker.
        assertEquals("ok", call("getDeviceInformation", null)[0]);
    }

    @Test
    public void dataWedgeBroadcastsBecomeEvents() {
        // The action is the package name plus ".SCAN_EVENT". Only data_string is set, so labelType
        // and source come out empty.
        app.sendBroadcast(new Intent(app.getPackageName() + ".SCAN_EVENT")
                .putExtra("com.symbol.datawedge.data_string", "123"));
        app.sendBroadcast(new Intent("com.symbol.datawedge.api.RESULT_ACTION")
                .putExtra("RESULT", "FAILURE").putExtra("COMMAND", "SWITCH"));
        final Bundle notification = new Bundle();
        notification.putString("NOTIFICATION_TYPE", "PROFILE_SWITCH");
        notification.putString("PROFILE_NAME", "Cradle");
        app.sendBroadcast(new Intent("com.symbol.datawedge.api.NOTIFICATION_ACTION")
                .putExtra("com.symbol.datawedge.api.NOTIFICATION", notification));
        shadowOf(getMainLooper()).idle();
        // The PROFILE_SWITCH event reports profileEnabled false when the bundle has no such entry.
        assertEquals(List.of(
                "{\"EVENT_NAME\":\"SCAN_RESULT\",\"scanData\":\"123\",\"labelType\":\"\",\"source\":\"\"}",
                "{\"EVENT_NAME\":\"ACTION_RESULT\",\"result\":\"FAILURE\",\"command\":\"SWITCH\",\"commandIdentifier\":\"\"}",
                "{\"EVENT_NAME\":\"PROFILE_SWITCH\",\"profileEnabled\":false,\"profile\":\"Cradle\"}"), events);
    }

    @Test
    public void detachDisablesTheCradleReleasesEmdkAndStopsEvents() throws Exception {
        // Enabling the cradle first gives detach something to disable. The cradle and the manager
        // are captured before detach, because station.cradle is null afterwards.
        call("setDeviceStationInformation", Map.of("wallId", 1, "rowId", 1, "columnId", 1));
        final Cradle cradle = cradle();
        final EMDKManager manager = station.emdkHelper.emdkManager;
        plugin.onDetached();
        assertFalse(cradle.enabled);
        assertTrue(manager.released);
        assertNull(station.cradle);
        // After detach no receiver handles this scan broadcast, so the event list stays empty.
        app.sendBroadcast(new Intent(app.getPackageName() + ".SCAN_EVENT"));
        shadowOf(getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }
}
