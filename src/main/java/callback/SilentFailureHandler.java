package callback;

import android.util.Log;

import app.emdk.EmdkManagerHelper;

/**
 * Forces an EMDK reconnect when a component detects that EMDK has silently died, through the same
 * close path the SDK uses.
 */
public final class SilentFailureHandler {
    public final int kind;
    public final EmdkManagerHelper helper;

    public SilentFailureHandler(int kind, EmdkManagerHelper helper) {
        this.kind = kind;
        this.helper = helper;
    }

    public final void onSilentEmdkFailure() {
        Log.w("SilentFailureHandler", "Silent EMDK failure – forcing reconnect");
        // Uses the same close path as the SDK, which releases the manager and schedules the
        // backoff reconnect.
        helper.onClosed();
    }
}
