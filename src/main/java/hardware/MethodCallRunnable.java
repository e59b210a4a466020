package hardware;

import station.DeviceStationApi;

import platform.MethodCall;
import platform.ResultCallback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import core.MethodCallHandler;
import tasks.ResultRunnable;

/**
 * Runs one method call on the worker thread and replies once, guarded by the flag shared with the
 * timeout task.
 */
public final class MethodCallRunnable implements Runnable {
    public final MethodCallHandler handler;
    public final String methodName;
    public final MethodCall methodCall;
    public final ResultCallback resultCallback;
    public final long startTime;
    public final AtomicBoolean completed;

    public MethodCallRunnable(MethodCallHandler methodCallHandler, String methodName, MethodCall methodCall, ResultCallback resultCallback, long startTime, AtomicBoolean completed) {
        this.handler = methodCallHandler;
        this.methodName = methodName;
        this.methodCall = methodCall;
        this.resultCallback = resultCallback;
        this.startTime = startTime;
        this.completed = completed;
    }

    @Override
    public final void run() {
        String error;
        Serializable result;
        MethodCallHandler methodCallHandler = this.handler;
        String methodName = this.methodName;
        MethodCall methodCall = this.methodCall;
        ResultCallback resultCallback = this.resultCallback;
        long startTime = this.startTime;
        AtomicBoolean completed = this.completed;
        methodCallHandler.getClass();
        try {
            switch (methodName) {
                case "getDeviceInformation":
                    error = null;
                    result = ((DeviceStationApi) methodCallHandler.deviceStationApi).getDeviceInfo();
                    break;
                case "getEnergyInformation":
                    error = null;
                    result = ((DeviceStationApi) methodCallHandler.deviceStationApi).getBatteryInfo();
                    break;
                case "triggerDeviceStationIndicator":
                    Map map = (Map) methodCall.arguments;
                    // A missing key or wrong type throws here; the catch below turns it into an
                    // UNAVAILABLE error reply.
                    int repetitions = ((Integer) map.get("repetitions")).intValue();
                    int onDuration = ((Integer) map.get("onDuration")).intValue();
                    int offDuration = ((Integer) map.get("offDuration")).intValue();
                    boolean smoothEnable = ((Boolean) map.get("smoothEnable")).booleanValue();
                    error = null;
                    if (((DeviceStationApi) methodCallHandler.deviceStationApi).flashCradleLed(repetitions, onDuration, offDuration, smoothEnable)) {
                        result = Boolean.TRUE;
                    } else {
                        error = "Error occurred with triggerDeviceStationIndicator.";
                        result = null;
                    }
                    break;
                case "getDeviceStationInformation":
                    error = null;
                    result = ((DeviceStationApi) methodCallHandler.deviceStationApi).getCradleInfo();
                    // A null station info counts as failure rather than an empty success.
                    if (result == null) {
                        error = "Error occurred with getDeviceStationInformation.";
                        result = null;
                    }
                    break;
                case "setDeviceStationInformation":
                    Map map2 = (Map) methodCall.arguments;
                    ((DeviceStationApi) methodCallHandler.deviceStationApi).startCradle(((Integer) map2.get("wallId")).intValue(), ((Integer) map2.get("rowId")).intValue(), ((Integer) map2.get("columnId")).intValue());
                    error = null;
                    result = null;
                    break;
                case "unlockDeviceFromStation":
                    Map map3 = (Map) methodCall.arguments;
                    int unlockDuration = ((Integer) map3.get("unlockDuration")).intValue();
                    int unlockOnDuration = ((Integer) map3.get("onDuration")).intValue();
                    int unlockOffDuration = ((Integer) map3.get("offDuration")).intValue();
                    boolean unlockSmoothEnable = ((Boolean) map3.get("smoothEnable")).booleanValue();
                    error = null;
                    if (((DeviceStationApi) methodCallHandler.deviceStationApi).unlockCradle(unlockDuration, unlockOnDuration, unlockOffDuration, unlockSmoothEnable)) {
                        result = Boolean.TRUE;
                    } else {
                        error = "Error occurred with unlockDeviceFromStation.";
                        result = null;
                    }
                    break;
                case "isDeviceDockedToStation":
                    // Not docked is reported as an error, never as a false result.
                    if (((DeviceStationApi) methodCallHandler.deviceStationApi).isCradleEnabled()) {
                        error = null;
                        result = Boolean.TRUE;
                    } else {
                        error = "Error occurred with isDeviceDockedToStation.";
                        result = null;
                    }
                    break;
                case "getZebraSerialNumber":
                    error = null;
                    // cached value first, otherwise query the OEM provider
                    result = ((SerialNumberReader) methodCallHandler.serialNumberReader).serialCache;
                    // Only a non-null read fills the cache, so failed reads are retried on later
                    // calls.
                    if (result == null) {
                        result = ((SerialNumberReader) methodCallHandler.serialNumberReader).readSerial((Context) methodCallHandler.context);
                    }
                    break;
                default:
                    // Unknown methods get a not-implemented reply posted to the main thread,
                    // unless the timeout already replied.
                    if (completed.compareAndSet(false, true)) {
                        long latency = SystemClock.uptimeMillis() - startTime;
                        Log.d("HardwareMC", "MethodCall.notImplemented "+methodName+" latencyMs="+latency);
                        new Handler(Looper.getMainLooper()).post(new ResultRunnable(resultCallback, 3));
                        return;
                    }
                    return;
            }
        } catch (Exception e) {
            result = null;
            error = "Exception: "+e.getMessage();
        }
        // Only the first of this and the timeout task may reply; the loser's result is discarded.
        if (completed.compareAndSet(false, true)) {
            long latency = SystemClock.uptimeMillis() - startTime;
            if (error != null) {
                Log.w("HardwareMC", "MethodCall.error "+methodName+" latencyMs="+latency+" message="+error);
                MethodCallHandler.reply(resultCallback, null, "UNAVAILABLE", error);
                return;
            }
            Log.d("HardwareMC", "MethodCall.done "+methodName+" latencyMs="+latency);
            MethodCallHandler.reply(resultCallback, result, null, null);
        }
    }
}
