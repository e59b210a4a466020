package core;

import station.DeviceStationApi;

import platform.MethodCall;
import platform.ResultCallback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import hardware.MethodCallRunnable;
import hardware.SerialNumberReader;
import hardware.TimeoutRunnable;
import hardware.TimeoutThreadFactory;
import hardware.WorkerThreadFactory;

/**
 * Runs each method call on a single worker thread, off the main thread, and replies on the main
 * thread. A call still running after 10 s gets a TIMEOUT reply and the worker is replaced.
 */
public final class MethodCallHandler {
    public static final long TIMEOUT_MS = 10000L;

    public final Context context;
    public final DeviceStationApi deviceStationApi;
    public final SerialNumberReader serialNumberReader = new SerialNumberReader();
    public final AtomicLong workerCounter = new AtomicLong(0);
    /**
     * Held in a reference so the worker can be replaced while later calls keep submitting to
     * whichever worker is current.
     */
    public final AtomicReference<ExecutorService> executorRef =
            new AtomicReference<>(Executors.newSingleThreadExecutor(new WorkerThreadFactory(0)));
    public final ScheduledExecutorService timeoutScheduler =
            Executors.newSingleThreadScheduledExecutor(new TimeoutThreadFactory());

    public MethodCallHandler(Context context, DeviceStationApi deviceStationApi) {
        this.context = context;
        this.deviceStationApi = deviceStationApi;
        // Reads the serial once in the background so that the first getZebraSerialNumber is cached.
        serialNumberReader.executor.execute(() -> serialNumberReader.readSerial(context));
    }

    public final void onMethodCall(MethodCall call, ResultCallback result) {
        // One flag per call, shared by the worker task and its timeout task.
        final AtomicBoolean completed = new AtomicBoolean(false);
        final long startTime = SystemClock.uptimeMillis();
        // A one-element array, so the future assigned on the next line reaches the timeout task.
        final Future[] future = new Future[1];
        // Read once, so the call and its timeout both name the same worker even if the reference
        // is swapped in between.
        final ExecutorService executor = executorRef.get();
        future[0] = executor.submit(new MethodCallRunnable(this, call.method, call, result, startTime, completed));
        // Scheduled for every call, fast ones too. It fires TIMEOUT_MS after submission, so 10 000
        // ms.
        timeoutScheduler.schedule(new TimeoutRunnable(this, completed, startTime, call.method, future, executor, result),
                TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    /** Posts the reply to the main thread: success when errorCode is null, else an error. */
    public static void reply(ResultCallback callback, Object result, String errorCode, String message) {
        // The callback always runs on the main thread, whatever thread replies.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (errorCode == null) {
                callback.success(result);
            } else {
                // Error details are always null.
                callback.error(errorCode, message, null);
            }
        });
    }
}
