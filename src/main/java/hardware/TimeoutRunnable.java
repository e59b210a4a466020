/*
 * Answers a hardware method call with a TIMEOUT error when its worker has not replied in time. If
 * it wins the shared completed flag, it cancels the pending future, swaps
 * MethodCallHandler.executorRef to a new single-thread executor, shuts the old one down and then
 * replies. If the worker already won the flag, this runnable does nothing.
 */
package hardware;

import text.StringUtils;

import platform.ResultCallback;

import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import core.MethodCallHandler;

public final class TimeoutRunnable implements Runnable {
    public final MethodCallHandler handler;
    public final AtomicBoolean completed;
    public final long startTime;
    public final String methodName;
    /**
     * One-element array read when the timeout fires; its slot may still be null, which the check
     * below allows.
     */
    public final Future[] futureHolder;
    public final ExecutorService executor;
    public final ResultCallback resultCallback;

    public TimeoutRunnable(MethodCallHandler methodCallHandler, AtomicBoolean completed, long startTime, String methodName, Future[] futureHolder, ExecutorService executorService, ResultCallback resultCallback) {
        this.handler = methodCallHandler;
        this.completed = completed;
        this.startTime = startTime;
        this.methodName = methodName;
        this.futureHolder = futureHolder;
        this.executor = executorService;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void run() {
        if (this.completed.compareAndSet(false, true)) {
            long latency = SystemClock.uptimeMillis() - this.startTime;
            Log.w("HardwareMC", "MethodCall.TIMEOUT "+this.methodName+" latencyMs="+latency+" – replacing worker executor (stuck native frame will leak)");
            Future future = this.futureHolder[0];
            if (future != null) {
                try {
                    // cancel(true) interrupts the worker thread; a thread that ignores interrupts
                    // keeps running.
                    future.cancel(true);
                } catch (Exception ignored) {
                }
            }
            // swap in a fresh worker so later calls are not blocked by the stuck one
            // A fresh id gives the new worker a distinct thread name.
            long workerId = this.handler.workerCounter.incrementAndGet();
            ExecutorService replacement = Executors.newSingleThreadExecutor(new WorkerThreadFactory(workerId));
            ExecutorService executorService;
            // The swap succeeds only if executorRef still holds the executor this call was sent
            // to; if something else already replaced it, the loop exits without shutting anything
            // down.
            do {
                executorService = this.executor;
                if (this.handler.executorRef.compareAndSet(executorService, replacement)) {
                    try {
                        executorService.shutdownNow();
                    } catch (Exception ignored) {
                    }
                    break;
                }
            } while (this.handler.executorRef.get() == executorService);
            // The reply comes after the swap, so the caller hears back only once the replacement
            // worker is in place.
            MethodCallHandler.reply(this.resultCallback, null, "TIMEOUT", StringUtils.concat("EMDK call '", this.methodName, "' timed out after 10000ms"));
        }
    }
}
