package datawedge;

import plugin.ScanCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns incoming broadcasts into JSON strings for callback. The callback must be set before any
 * handled broadcast arrives, or the null check throws.
 */
public final class ScanResultReceiver extends BroadcastReceiver {

    public ScanCallback callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any JSONException from building the payload is rethrown unchanged, undeclared, and ends
        // this onReceive call.
        try {

            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");

            String action = intent.getAction();

            // The scan action depends on the app's package name: the sender must use this package
            // plus ".SCAN_EVENT".
            if (Intrinsics.areEqual(action, context.getPackageName() + ".SCAN_EVENT")) {
                // Handle scan result here
                String source = intent.getStringExtra("com.symbol.datawedge.source");
                // Missing extras become empty strings, so all three scan keys are always in the
                // payload.
                if (source == null) {
                    source = "";
                }
                String scanData = intent.getStringExtra("com.symbol.datawedge.data_string");
                if (scanData == null) {
                    scanData = "";
                }
                String labelType = intent.getStringExtra("com.symbol.datawedge.label_type");
                if (labelType == null) {
                    labelType = "";
                }
                JSONObject jsonFinal = new JSONObject();
                jsonFinal.put("EVENT_NAME", "SCAN_RESULT");
                jsonFinal.put("scanData", scanData);
                jsonFinal.put("labelType", labelType);
                jsonFinal.put("source", source);
                ScanCallback scanCallback = this.callback;
                Intrinsics.checkNotNull(scanCallback);
                scanCallback.onResult(jsonFinal.toString());

            } else if (Intrinsics.areEqual(action, "com.symbol.datawedge.api.RESULT_ACTION")) {
                // Missing RESULT means "SUCCESS" in the two profile branches but "" in the generic
                // branch.
                String result;
                // Handle action result here
                if (intent.hasExtra("com.symbol.datawedge.api.RESULT_GET_ACTIVE_PROFILE")) {
                    // Get the active profile
                    String activeProfile = intent.getStringExtra("com.symbol.datawedge.api.RESULT_GET_ACTIVE_PROFILE");
                    JSONObject jsonFinal = new JSONObject();
                    jsonFinal.put("EVENT_NAME", "ACTION_RESULT");
                    String resultStr = intent.getStringExtra("RESULT");
                    if (resultStr == null) {
                        resultStr = "SUCCESS";
                    }
                    String command = intent.getStringExtra("COMMAND_IDENTIFIER");
                    if (command == null) {
                        command = "";
                    }
                    jsonFinal.put("result", resultStr);

                    Map map = MapsKt.mapOf(new Pair("activeProfile", activeProfile));
                    JSONObject jsonResultInfo = new JSONObject(map);
                    jsonFinal.put("resultInfo", jsonResultInfo);
                    // The command is fixed per branch here rather than read from the COMMAND
                    // extra.
                    jsonFinal.put("command", "com.symbol.datawedge.api.GET_ACTIVE_PROFILE");
                    jsonFinal.put("commandIdentifier", command);
                    Log.d("ContentValues", "onReceive: " + jsonFinal);
                    ScanCallback scanCallback2 = this.callback;
                    Intrinsics.checkNotNull(scanCallback2);
                    scanCallback2.onResult(jsonFinal.toString());
                } else {
                    // Checked only when the active-profile extra is absent; that extra takes
                    // precedence if both are present.
                    if (intent.hasExtra("com.symbol.datawedge.api.RESULT_GET_PROFILES_LIST")) {
                        // Get the list of available profiles
                        String[] profilesList = intent.getStringArrayExtra("com.symbol.datawedge.api.RESULT_GET_PROFILES_LIST");
                        JSONObject jsonFinal2 = new JSONObject();
                        jsonFinal2.put("EVENT_NAME", "ACTION_RESULT");
                        Map map2 = MapsKt.mapOf(new Pair("profiles", profilesList));

                        JSONObject jsonResultInfo2 = new JSONObject(map2);
                        jsonFinal2.put("resultInfo", jsonResultInfo2);
                        String resultStr2 = intent.getStringExtra("RESULT");
                        result = resultStr2 != null ? resultStr2 : "SUCCESS";
                        String command2 = intent.getStringExtra("COMMAND_IDENTIFIER");
                        if (command2 == null) {
                            command2 = "";
                        }
                        jsonFinal2.put("result", result);
                        jsonFinal2.put("command", "com.symbol.datawedge.api.GET_PROFILES_LIST");
                        jsonFinal2.put("commandIdentifier", command2);
                        ScanCallback scanCallback3 = this.callback;
                        Intrinsics.checkNotNull(scanCallback3);
                        scanCallback3.onResult(jsonFinal2.toString());
                    } else {
                        String result2 = intent.getStringExtra("RESULT");
                        if (result2 == null) {
                            result2 = "";
                        }
                        String command3 = intent.getStringExtra("COMMAND");
                        if (command3 == null) {
                            command3 = "";
                        }
                        String command4 = intent.getStringExtra("COMMAND_IDENTIFIER");
                        if (command4 == null) {
                            command4 = "";
                        }
                        // Stays null when RESULT_INFO is absent; putting null removes the key, so
                        // resultInfo is then left out of the JSON.
                        JSONObject jSONObject = null;
                        if (intent.hasExtra("RESULT_INFO")) {
                            JSONObject resultInfo3 = new JSONObject();
                            Bundle bundleExtra = intent.getBundleExtra("RESULT_INFO");
                            // If RESULT_INFO is present but not a Bundle, this check throws.
                            Intrinsics.checkNotNull(bundleExtra);
                            Iterator it = bundleExtra.keySet().iterator();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                // getString gives null for non-string values, so such keys are
                                // dropped from resultInfo.
                                resultInfo3.put(key, bundleExtra.getString(key));
                            }
                            jSONObject = resultInfo3;
                        }
                        JSONObject jsonFinal3 = new JSONObject();
                        jsonFinal3.put("EVENT_NAME", "ACTION_RESULT");
                        jsonFinal3.put("result", result2);
                        jsonFinal3.put("command", command3);
                        jsonFinal3.put("resultInfo", jSONObject);
                        jsonFinal3.put("commandIdentifier", command4);

                        ScanCallback scanCallback4 = this.callback;
                        Intrinsics.checkNotNull(scanCallback4);
                        scanCallback4.onResult(jsonFinal3.toString());
                    }
                }
            } else if (Intrinsics.areEqual(action, "com.symbol.datawedge.api.NOTIFICATION_ACTION")) {
                // Handle notification action here
                if (intent.hasExtra("com.symbol.datawedge.api.NOTIFICATION")) {
                    Bundle notification = intent.getBundleExtra("com.symbol.datawedge.api.NOTIFICATION");
                    // If the extra is present but not a Bundle, this check throws.
                    Intrinsics.checkNotNull(notification);
                    String notificationType = notification.getString("NOTIFICATION_TYPE");
                    // A null or unknown notification type produces no callback.
                    if (notificationType != null) {
                        // Cases are picked by hash, then confirmed with equals, so a colliding
                        // string only reaches a break.
                        switch (notificationType.hashCode()) {
                            case -1011376046:
                                if (notificationType.equals("CONFIGURATION_UPDATE")) {
                                    // Configuration updates are only logged, never passed to the
                                    // callback.
                                    Log.d("ContentValues", "onReceive: Configuration Update");
                                    break;
                                } else {
                                    break;
                                }
                            case -675280525:
                                if (notificationType.equals("SCANNER_STATUS")) {

                                    // Missing STATUS or PROFILE_NAME gives null, and putting null
                                    // leaves that key out of the JSON.
                                    String status = notification.getString("STATUS");
                                    String profile = notification.getString("PROFILE_NAME");
                                    JSONObject jsonFinal4 = new JSONObject();
                                    jsonFinal4.put("EVENT_NAME", "SCANNER_STATUS");
                                    jsonFinal4.put("status", status);
                                    jsonFinal4.put("profile", profile);
                                    ScanCallback scanCallback5 = this.callback;
                                    Intrinsics.checkNotNull(scanCallback5);
                                    scanCallback5.onResult(jsonFinal4.toString());

                                    break;
                                } else {
                                    break;
                                }
                            case -225184086:
                                if (notificationType.equals("PROFILE_SWITCH")) {

                                    String profileName = notification.getString("PROFILE_NAME");
                                    // A missing PROFILE_ENABLED reads as false.
                                    boolean profileEnabled = notification.getBoolean("PROFILE_ENABLED");
                                    JSONObject jsonFinal5 = new JSONObject();
                                    jsonFinal5.put("EVENT_NAME", "PROFILE_SWITCH");
                                    jsonFinal5.put("profileEnabled", profileEnabled);
                                    jsonFinal5.put("profile", profileName);

                                    ScanCallback scanCallback6 = this.callback;
                                    Intrinsics.checkNotNull(scanCallback6);
                                    scanCallback6.onResult(jsonFinal5.toString());

                                    break;
                                } else {
                                    break;
                                }
                        }
                    }
                }
            } else {

                // Unmatched actions are only logged.
                Log.d("ContentValues", "default_case");

            }
        } catch (JSONException e) {
            // JSONException is checked in Java; pass it on unchanged
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it. T is inferred as RuntimeException at the
     * call site, and the erased cast never fails. The return type only lets callers write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
