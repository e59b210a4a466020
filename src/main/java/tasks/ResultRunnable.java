package tasks;

import platform.ResultCallback;

/**
 * A reply posted to the main thread; kind 3 answers that the method is not implemented.
 */
public final class ResultRunnable implements Runnable {
    public final ResultCallback resultCallback;
    public final int kind;

    public ResultRunnable(ResultCallback resultCallback, int kind) {
        this.resultCallback = resultCallback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Every other kind does nothing.
        if (kind == 3) {
            resultCallback.notImplemented();
        }
    }
}
