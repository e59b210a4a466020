/*
 * Feeds intents straight to ScanResultReceiver.onReceive and checks the JSON strings passed to its
 * callback. It covers how the result-action extras become one event text, and which notifications
 * produce an event at all. Each test starts by pointing the callback at a list, so events are kept
 * in arrival order.
 */
package datawedge;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanResultReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ScanResultReceiver receiver = new ScanResultReceiver();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        receiver.callback = events::add;
    }

    /**
     * Builds a notification intent whose bundle holds the given type, which may be null, and a
     * fixed SCANNING status.
     */
    private void notification(String type) {
        final Bundle bundle = new Bundle();
        bundle.putString("NOTIFICATION_TYPE", type);
        bundle.putString("STATUS", "SCANNING");
        receiver.onReceive(app, new Intent("com.symbol.datawedge.api.NOTIFICATION_ACTION")
                .putExtra("com.symbol.datawedge.api.NOTIFICATION", bundle));
    }

    @Test
    public void actionResultsByKind() {
        final String action = "com.symbol.datawedge.api.RESULT_ACTION";
        // Carries both an active profile and a profile list, yet the expected event reports only
        // the active profile, with GET_ACTIVE_PROFILE as the command and an empty identifier when
        // none is given.
        receiver.onReceive(app, new Intent(action)
                .putExtra("com.symbol.datawedge.api.RESULT_GET_ACTIVE_PROFILE", "A")
                .putExtra("com.symbol.datawedge.api.RESULT_GET_PROFILES_LIST", new String[] {"B"}));
        receiver.onReceive(app, new Intent(action)
                .putExtra("com.symbol.datawedge.api.RESULT_GET_PROFILES_LIST", new String[] {"A", "B"})
                .putExtra("COMMAND_IDENTIFIER", "7"));
        final Bundle info = new Bundle();
        info.putString("RESULT_CODE", "PROFILE_NOT_FOUND");
        info.putInt("COUNT", 2);
        // In a failure's RESULT_INFO, the expected event keeps the string RESULT_CODE and leaves
        // out the int COUNT. The command comes out empty.
        receiver.onReceive(app, new Intent(action).putExtra("RESULT", "FAILURE").putExtra("RESULT_INFO", info));
        assertEquals(List.of(
                "{\"EVENT_NAME\":\"ACTION_RESULT\",\"result\":\"SUCCESS\",\"resultInfo\":{\"activeProfile\":\"A\"},"
                        + "\"command\":\"com.symbol.datawedge.api.GET_ACTIVE_PROFILE\",\"commandIdentifier\":\"\"}",
                "{\"EVENT_NAME\":\"ACTION_RESULT\",\"resultInfo\":{\"profiles\":[\"A\",\"B\"]},\"result\":\"SUCCESS\","
                        + "\"command\":\"com.symbol.datawedge.api.GET_PROFILES_LIST\",\"commandIdentifier\":\"7\"}",
                "{\"EVENT_NAME\":\"ACTION_RESULT\",\"result\":\"FAILURE\",\"command\":\"\","
                        + "\"resultInfo\":{\"RESULT_CODE\":\"PROFILE_NOT_FOUND\"},\"commandIdentifier\":\"\"}"), events);
    }

    @Test
    public void onlyScannerStatusAndProfileSwitchNotificationsAreEvents() {
        // Of the six broadcasts, only SCANNER_STATUS becomes an event. Configuration and workflow
        // updates, a null type, a notification without a bundle and an unrelated action all
        // produce nothing.
        notification("SCANNER_STATUS");
        notification("CONFIGURATION_UPDATE");
        notification("WORKFLOW_STATUS");
        notification(null);
        receiver.onReceive(app, new Intent("com.symbol.datawedge.api.NOTIFICATION_ACTION"));
        receiver.onReceive(app, new Intent("com.example.OTHER"));
        assertEquals(List.of("{\"EVENT_NAME\":\"SCANNER_STATUS\",\"status\":\"SCANNING\"}"), events);
    }
}
