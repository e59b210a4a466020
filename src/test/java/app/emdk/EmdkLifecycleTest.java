/*
 * Robolectric tests of the EMDK connection lifecycle. Opening a CradleManager hands the
 * PersonalShopper to its cradle and battery components, and onClosed releases the manager and
 * clears those references. Reconnects are scheduled on the main looper with delays of 1, 2, 4, 8,
 * 15, then 30 seconds. Further tests check that onDestroy stops reconnects and that three
 * diagnostic failures after a success force one reconnect. They also check that a cradle failure
 * other than CradleException forces a reconnect.
 */
package app.emdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.personalshopper.PersonalShopper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callback.SilentFailureHandler;

@RunWith(RobolectricTestRunner.class)
public class EmdkLifecycleTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Gives battery reads a sticky intent to find instead of null.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
    }

    @Test
    public void openCloseAndReopenRefreshTheComponents() {
        final CradleManager manager = new CradleManager(app, 0);
        // The components appear only after the main looper runs, so opening is asynchronous.
        assertNull(manager.cradle);
        shadowOf(getMainLooper()).idle();
        final CradleController cradle = manager.cradle;
        final BatteryInfoReader reader = manager.batteryReader;
        final EMDKManager first = manager.emdkHelper.emdkManager;
        assertSame(first.personalShopper, cradle.personalShopper);
        assertSame(first.personalShopper, reader.personalShopper);

        // Closing keeps the same component objects and only nulls their PersonalShopper
        // references.
        manager.emdkHelper.onClosed();
        assertTrue(first.released);
        assertNull(cradle.personalShopper);
        assertNull(reader.personalShopper);

        // At 999 ms the first 1 s reconnect is not yet due; one more millisecond runs it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(manager.emdkHelper.ready);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        final PersonalShopper reopened = manager.emdkHelper.personalShopper;
        assertNotSame(first.personalShopper, reopened);
        // The reopened PersonalShopper goes into the existing controller and reader, and a
        // successful open resets reconnectAttempts to 0.
        assertSame(cradle, manager.cradle);
        assertSame(reopened, cradle.personalShopper);
        assertSame(reopened, reader.personalShopper);
        assertEquals(0, manager.emdkHelper.reconnectAttempts);
    }

    @Test
    public void reconnectBackoffIsCappedAtThirtySeconds() {
        final EmdkManagerHelper helper = new EmdkManagerHelper(app);
        // Expected delays in seconds: doubling from 1, then 15 after 8, then held at 30.
        for (long seconds : new long[] {1, 2, 4, 8, 15, 30, 30}) {
            final long now = SystemClock.uptimeMillis();
            helper.scheduleReconnect();
            assertEquals(Duration.ofMillis(now + seconds * 1000), shadowOf(getMainLooper()).getNextScheduledTaskTime());
            // Clears the pending reconnect so the next call's scheduled time is the only one in
            // the queue.
            helper.mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Test
    public void refusedReconnectIsRetriedWithTheNextDelay() {
        // A null application context makes every open attempt fail.
        final EmdkManagerHelper helper = new EmdkManagerHelper(new ContextWrapper(app) {
            @Override public Context getApplicationContext() { return null; } // the service refuses it
        });
        helper.onClosed();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first attempt at 1 s fails, so the count is 2 and the next try is due 2 s later.
        assertEquals(2, helper.reconnectAttempts);
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 2000), shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void releaseStopsReconnects() {
        final CradleManager manager = new CradleManager(app, 1);
        shadowOf(getMainLooper()).idle();
        manager.emdkHelper.onClosed();
        // onDestroy after onClosed cancels the pending reconnect; a later onClosed schedules
        // nothing, so the queue stays empty.
        manager.onDestroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(manager.emdkHelper.ready);
        manager.emdkHelper.onClosed();
        assertTrue(shadowOf(getMainLooper()).isIdle());
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void releaseBeforeOpenReleasesTheLateManager() {
        final CradleManager manager = new CradleManager(app, 0);
        manager.onDestroy();
        final EMDKManager late = new EMDKManager();
        // An open that arrives after onDestroy is released at once and yields no components.
        manager.emdkHelper.onOpened(late);
        assertTrue(late.released);
        assertNull(manager.emdkHelper.emdkManager);
        assertNull(manager.cradle);
    }

    @Test
    public void threeDiagnosticFailuresAfterASuccessForceOneReconnect() {
        final EmdkManagerHelper helper = new EmdkManagerHelper(app);
        final EMDKManager emdk = new EMDKManager();
        final BatteryInfoReader reader = new BatteryInfoReader(emdk.personalShopper, app);
        reader.silentFailureHandler = new SilentFailureHandler(9, helper);

        // Before any success, failures mean "no diagnostics here" and are not counted.
        emdk.personalShopper.released = true;
        for (int i = 0; i < 3; i++) {
            reader.getBatteryInfo();
        }
        assertEquals(0, helper.reconnectAttempts);

        emdk.personalShopper.released = false;
        // One success arms the count; the next two failures leave attempts at 0, the third forces
        // one reconnect, and a fourth adds nothing.
        reader.getBatteryInfo();
        emdk.personalShopper.released = true;
        reader.getBatteryInfo();
        reader.getBatteryInfo();
        assertEquals(0, helper.reconnectAttempts);
        reader.getBatteryInfo();
        assertEquals(1, helper.reconnectAttempts);
        reader.getBatteryInfo();
        assertEquals(1, helper.reconnectAttempts);

        // A success re-arms the handler.
        emdk.personalShopper.released = false;
        reader.getBatteryInfo();
        emdk.personalShopper.released = true;
        for (int i = 0; i < 3; i++) {
            reader.getBatteryInfo();
        }
        // The second armed run of three failures brings the total to 2.
        assertEquals(2, helper.reconnectAttempts);
    }

    @Test
    public void cradleFailureOtherThanItsRefusalForcesAReconnect() {
        final CradleManager manager = new CradleManager(app, 0);
        shadowOf(getMainLooper()).idle();
        // Releasing the manager without onClosed stands for a silent death: the cradle read throws
        // a non-Cradle exception, returns false, and the forced reconnect's close clears the
        // controller's reference.
        manager.emdkHelper.emdkManager.release(); // EMDK dies without telling
        assertFalse(manager.isCradleEnabled());
        assertEquals(1, manager.emdkHelper.reconnectAttempts);
        assertNull(manager.cradle.personalShopper);
    }
}
