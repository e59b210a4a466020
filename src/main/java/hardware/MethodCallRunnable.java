/*
 * Runs one hardware method call on a worker thread and sends its single reply. The method name
 * picks a deviceStationApi call or the serial-number lookup, and map arguments are unboxed from
 * methodCall.arguments. A false or null outcome becomes an error string, and so does any
 * exception. The shared completed flag decides whether this run may reply at all, and latency is
 * measured from startTime on the uptime clock.
 */
package hardware;

import platform.MethodCall;
import platform.ResultCallback;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import core.MethodCallHandler;
import tasks.ResultRunnable;

public final class MethodCallRunnable implements Runnable {
    public final MethodCallHandler handler;
    public final String methodName;
    public final MethodCall methodCall;
    public final ResultCallback resultCallback;
    public final long startTime;
    /**
     * Shared with whatever else may answer the same call; only the side that flips it from false
     * to true replies.
     */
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
        // Every case sets both error and result; a non-null error means failure whatever result
        // holds.
        String error;
        Serializable result;
        try {
            switch (methodName) {
                case "getDeviceInformation":
                    error = null;
                    result = handler.deviceStationApi.getDeviceInfo();
                    break;
                case "getEnergyInformation":
                    error = null;
                    result = handler.deviceStationApi.getBatteryInfo();
                    break;
                case "triggerDeviceStationIndicator":
                    // A missing key or a wrong type fails the unboxing or the cast, and the catch
                    // below reports it as an error.
                    Map indicatorArguments = (Map) methodCall.arguments;
                    int repetitions = ((Integer) indicatorArguments.get("repetitions")).intValue();
                    int onDuration = ((Integer) indicatorArguments.get("onDuration")).intValue();
                    int offDuration = ((Integer) indicatorArguments.get("offDuration")).intValue();
                    boolean smoothEnable = ((Boolean) indicatorArguments.get("smoothEnable")).booleanValue();
                    error = null;
                    // false from the device call becomes an error reply; true becomes
                    // Boolean.TRUE.
                    if (handler.deviceStationApi.flashCradleLed(repetitions, onDuration, offDuration, smoothEnable)) {
                        result = Boolean.TRUE;
                    } else {
                        error = "Error occurred with triggerDeviceStationIndicator.";
                        result = null;
                    }
                    break;
                case "getDeviceStationInformation":
                    error = null;
                    result = handler.deviceStationApi.getCradleInfo();
                    if (result == null) {
                        error = "Error occurred with getDeviceStationInformation.";
                        result = null;
                    }
                    break;
                case "setDeviceStationInformation":
                    Map locationArguments = (Map) methodCall.arguments;
                    // This case has no outcome check, so finishing without an exception replies
                    // success with a null result.
                    handler.deviceStationApi.startCradle(((Integer) locationArguments.get("wallId")).intValue(), ((Integer) locationArguments.get("rowId")).intValue(), ((Integer) locationArguments.get("columnId")).intValue());
                    error = null;
                    result = null;
                    break;
                case "unlockDeviceFromStation":
                    Map unlockArguments = (Map) methodCall.arguments;
                    int unlockDuration = ((Integer) unlockArguments.get("unlockDuration")).intValue();
                    int unlockOnDuration = ((Integer) unlockArguments.get("onDuration")).intValue();
                    int unlockOffDuration = ((Integer) unlockArguments.get("offDuration")).intValue();
                    boolean unlockSmoothEnable = ((Boolean) unlockArguments.get("smoothEnable")).booleanValue();
                    error = null;
                    if (handler.deviceStationApi.unlockCradle(unlockDuration, unlockOnDuration, unlockOffDuration, unlockSmoothEnable)) {
                        result = Boolean.TRUE;
                    } else {
                        error = "Error occurred with unlockDeviceFromStation.";
                        result = null;
                    }
                    break;
                case "isDeviceDockedToStation":
                    // A false answer is reported as an error rather than as Boolean.FALSE.
                    if (handler.deviceStationApi.isCradleEnabled()) {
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
                    result = handler.serialNumberReader.serialCache;
                    // readSerial may still return null, which is sent as a successful null result.
                    if (result == null) {
                        result = handler.serialNumberReader.readSerial(handler.context);
                    }
                    break;
                default:
                    // An unknown name is still answered, through ResultRunnable on the main
                    // thread, but only if nothing has answered first.
                    if (completed.compareAndSet(false, true)) {
                        long latency = SystemClock.uptimeMillis() - startTime;
                        Log.d("HardwareMC", "MethodCall.notImplemented "+methodName+" latencyMs="+latency);
                        new Handler(Looper.getMainLooper()).post(new ResultRunnable(resultCallback, 3));
                        return;
                    }
                    // Already answered elsewhere, so this run stays silent.
                    return;
            }
        } catch (Exception e) {
            // Any failure in the switch, including a device call throwing, ends here with result
            // cleared.
            result = null;
            error = "Exception: "+e.getMessage();
        }
        // If another party already replied, the computed outcome is dropped.
        if (completed.compareAndSet(false, true)) {
            // uptimeMillis ignores wall-clock changes; e.g. start 1000 and now 1250 give
            // latencyMs=250.
            long latency = SystemClock.uptimeMillis() - startTime;
            if (error != null) {
                Log.w("HardwareMC", "MethodCall.error "+methodName+" latencyMs="+latency+" message="+error);
                // Failures go out with code UNAVAILABLE and the error text as the message.
                MethodCallHandler.reply(resultCallback, null, "UNAVAILABLE", error);
                return;
            }
            Log.d("HardwareMC", "MethodCall.done "+methodName+" latencyMs="+latency);
            MethodCallHandler.reply(resultCallback, result, null, null);
        }
    }
}
