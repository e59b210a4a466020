/*
 * Turns scanner broadcasts into JSON strings passed to a single ScanCallback. onReceive switches
 * on the intent action: a scan event built from the app's package name, a command result, or a
 * notification. Result intents are further split on which extra they carry: the active profile,
 * the profile list, or a generic result with an optional info bundle. Each of these branches
 * builds an object with an EVENT_NAME key and calls callback.onResult. Configuration updates and
 * unknown actions are only logged.
 */
package datawedge;

import plugin.ScanCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScanResultReceiver extends BroadcastReceiver {

    /**
     * Must be set before any broadcast that produces a result arrives, or checkNotNull throws; the
     * logging-only branches never read it.
     */
    public ScanCallback callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");

            String action = intent.getAction();

            // The scan action depends on the app, so for a package named a.b the action matched is
            // "a.b.SCAN_EVENT".
            if (Intrinsics.areEqual(action, context.getPackageName() + ".SCAN_EVENT")) {
                // Handle scan result here
                String source = intent.getStringExtra("com.symbol.datawedge.source");
                // Missing extras become empty strings, so the scan JSON always carries scanData,
                // labelType and source as strings.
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
                // Handle action result here
                if (intent.hasExtra("com.symbol.datawedge.api.RESULT_GET_ACTIVE_PROFILE")) {
                    // Get the active profile
                    String activeProfile = intent.getStringExtra("com.symbol.datawedge.api.RESULT_GET_ACTIVE_PROFILE");
                    JSONObject jsonFinal = new JSONObject();
                    jsonFinal.put("EVENT_NAME", "ACTION_RESULT");
                    // Unlike the generic branch, a missing RESULT here is reported as SUCCESS.
                    String resultStr = intent.getStringExtra("RESULT");
                    if (resultStr == null) {
                        resultStr = "SUCCESS";
                    }
                    String commandIdentifier = intent.getStringExtra("COMMAND_IDENTIFIER");
                    if (commandIdentifier == null) {
                        commandIdentifier = "";
                    }
                    jsonFinal.put("result", resultStr);

                    // The profile name is nested under resultInfo, and command is filled with a
                    // fixed name rather than read from the intent.
                    Map map = MapsKt.mapOf(new Pair("activeProfile", activeProfile));
                    JSONObject jsonResultInfo = new JSONObject(map);
                    jsonFinal.put("resultInfo", jsonResultInfo);
                    jsonFinal.put("command", "com.symbol.datawedge.api.GET_ACTIVE_PROFILE");
                    jsonFinal.put("commandIdentifier", commandIdentifier);
                    // Only this branch logs the JSON it sends.
                    Log.d("ContentValues", "onReceive: " + jsonFinal);
                    ScanCallback scanCallback = this.callback;
                    Intrinsics.checkNotNull(scanCallback);
                    scanCallback.onResult(jsonFinal.toString());
                } else {
                    if (intent.hasExtra("com.symbol.datawedge.api.RESULT_GET_PROFILES_LIST")) {
                        // Get the list of available profiles
                        String[] profilesList = intent.getStringArrayExtra("com.symbol.datawedge.api.RESULT_GET_PROFILES_LIST");
                        JSONObject jsonFinal = new JSONObject();
                        jsonFinal.put("EVENT_NAME", "ACTION_RESULT");
                        // The returned array is placed under "profiles" inside resultInfo.
                        Map map = MapsKt.mapOf(new Pair("profiles", profilesList));

                        JSONObject jsonResultInfo = new JSONObject(map);
                        jsonFinal.put("resultInfo", jsonResultInfo);
                        String resultStr = intent.getStringExtra("RESULT");
                        // Same SUCCESS default as the active-profile branch, written as a
                        // conditional.
                        String result = resultStr != null ? resultStr : "SUCCESS";
                        String commandIdentifier = intent.getStringExtra("COMMAND_IDENTIFIER");
                        if (commandIdentifier == null) {
                            commandIdentifier = "";
                        }
                        jsonFinal.put("result", result);
                        jsonFinal.put("command", "com.symbol.datawedge.api.GET_PROFILES_LIST");
                        jsonFinal.put("commandIdentifier", commandIdentifier);
                        ScanCallback scanCallback = this.callback;
                        Intrinsics.checkNotNull(scanCallback);
                        scanCallback.onResult(jsonFinal.toString());
                    } else {
                        String result = intent.getStringExtra("RESULT");
                        if (result == null) {
                            result = "";
                        }
                        // Here the command name comes from the intent, not from a fixed string as
                        // in the profile branches.
                        String command = intent.getStringExtra("COMMAND");
                        if (command == null) {
                            command = "";
                        }
                        String commandIdentifier = intent.getStringExtra("COMMAND_IDENTIFIER");
                        if (commandIdentifier == null) {
                            commandIdentifier = "";
                        }
                        // Stays null when no RESULT_INFO extra is sent; putting a null value into
                        // a JSONObject removes the key, so the output then has no resultInfo at
                        // all.
                        JSONObject resultInfo = null;
                        if (intent.hasExtra("RESULT_INFO")) {
                            resultInfo = new JSONObject();
                            Bundle bundleExtra = intent.getBundleExtra("RESULT_INFO");
                            Intrinsics.checkNotNull(bundleExtra);
                            // Every value is read with getString, which returns null for a
                            // non-string entry, so such entries end up with no key in resultInfo.
                            for (String key : bundleExtra.keySet()) {
                                resultInfo.put(key, bundleExtra.getString(key));
                            }
                        }
                        JSONObject jsonFinal = new JSONObject();
                        jsonFinal.put("EVENT_NAME", "ACTION_RESULT");
                        jsonFinal.put("result", result);
                        jsonFinal.put("command", command);
                        jsonFinal.put("resultInfo", resultInfo);
                        jsonFinal.put("commandIdentifier", commandIdentifier);

                        ScanCallback scanCallback = this.callback;
                        Intrinsics.checkNotNull(scanCallback);
                        scanCallback.onResult(jsonFinal.toString());
                    }
                }
            } else if (Intrinsics.areEqual(action, "com.symbol.datawedge.api.NOTIFICATION_ACTION")) {
                // Handle notification action here
                if (intent.hasExtra("com.symbol.datawedge.api.NOTIFICATION")) {
                    Bundle notification = intent.getBundleExtra("com.symbol.datawedge.api.NOTIFICATION");
                    // hasExtra passed, but the extra can still hold something other than a Bundle,
                    // in which case this check throws.
                    Intrinsics.checkNotNull(notification);
                    String notificationType = notification.getString("NOTIFICATION_TYPE");
                    // A notification with no type is ignored without any log line.
                    if (notificationType != null) {
                        switch (notificationType) {
                            // Configuration updates are only logged and never reach the callback.
                            case "CONFIGURATION_UPDATE":
                                Log.d("ContentValues", "onReceive: Configuration Update");
                                break;
                            case "SCANNER_STATUS": {

                                // A missing STATUS or PROFILE_NAME gives null, and the matching
                                // key is then left out of the JSON.
                                String status = notification.getString("STATUS");
                                String profile = notification.getString("PROFILE_NAME");
                                JSONObject jsonFinal = new JSONObject();
                                jsonFinal.put("EVENT_NAME", "SCANNER_STATUS");
                                jsonFinal.put("status", status);
                                jsonFinal.put("profile", profile);
                                ScanCallback scanCallback = this.callback;
                                Intrinsics.checkNotNull(scanCallback);
                                scanCallback.onResult(jsonFinal.toString());

                                break;
                            }
                            case "PROFILE_SWITCH": {

                                String profileName = notification.getString("PROFILE_NAME");
                                // getBoolean returns false when PROFILE_ENABLED is absent, so a
                                // missing flag is reported as a disabled profile.
                                boolean profileEnabled = notification.getBoolean("PROFILE_ENABLED");
                                JSONObject jsonFinal = new JSONObject();
                                jsonFinal.put("EVENT_NAME", "PROFILE_SWITCH");
                                jsonFinal.put("profileEnabled", profileEnabled);
                                jsonFinal.put("profile", profileName);

                                ScanCallback scanCallback = this.callback;
                                Intrinsics.checkNotNull(scanCallback);
                                scanCallback.onResult(jsonFinal.toString());

                                break;
                            }
                        }
                    }
                }
            } else {

                // Any other action is only logged and produces no callback.
                Log.d("ContentValues", "default_case");

            }
        } catch (JSONException e) {
            // JSONException is checked in Java; pass it on unchanged
            throw sneakyThrow(e);
        }
    }

    /**
     * Casting to the type variable is erased at runtime, so the original checked exception is
     * thrown with no wrapper; the RuntimeException return type only lets callers write throw
     * sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
