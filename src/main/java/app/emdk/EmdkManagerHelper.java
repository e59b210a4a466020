package app.emdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.ProfileManager;
import com.symbol.emdk.personalshopper.PersonalShopper;

import java.util.ArrayList;

/**
 * Bridges the EMDK open and close callbacks to the station objects. It holds the manager and the
 * feature instances, and it retries with backoff after EMDK closes. Once release() has run, no
 * reconnect is scheduled or fired.
 */
public final class EmdkManagerHelper implements EMDKManager.EMDKListener {

    /**
     * Non-null only while ready is true. onClosed() and release() clear it together with ready,
     * under the instance lock.
     */
    public volatile PersonalShopper personalShopper;
    public volatile boolean ready = false;

    public volatile EMDKManager emdkManager;
    public volatile ProfileManager profileManager;
    /**
     * Set only when release() runs before the first onOpened(). onOpened() consumes it and
     * releases the new manager instead of storing it.
     */
    public volatile boolean releasePending = false;
    public volatile boolean released = false;
    public final Context appContext;

    // ── Reconnect state ────────────────────────────────────────────────────────
    // Backoff delays in milliseconds. Once the last entry is reached, the longest
    // delay is reused for every further attempt.
    public static final long[] RECONNECT_DELAYS_MS = { 1_000L, 2_000L, 4_000L, 8_000L, 15_000L, 30_000L };
    /**
     * The number of opens requested since the last successful open. It picks the backoff delay,
     * and onOpened() treats a value above zero as a reconnect.
     */
    public volatile int reconnectAttempts = 0;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ArrayList<OpenListener> openListeners = new ArrayList<>();
    public final ArrayList<ReconnectionListener> reconnectionListeners = new ArrayList<>();

    public EmdkManagerHelper(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Returns null until onOpened() has stored the features, and again after close or release.
     * Callers must handle null.
     */
    public final PersonalShopper getPersonalShopper() {
        if (ready) {
            return personalShopper;
        } else {
            Log.e("EMDK_ERROR", "EMDKManagerHelper is not initalized!");
            return null;
        }
    }

    /**
     * Only submits the request. The manager arrives later through onOpened(). A false result means
     * no callback will come, and no retry is scheduled from here; the posted retry in
     * scheduleReconnect() schedules the next one itself.
     */
    public final boolean requestEmdkManager() {
        EMDKResults res = EMDKManager.getEMDKManager(this.appContext, this);
        if (res.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
            Log.e("EMDKManagerHelper", "Failed to request EMDKManager: " + res.statusCode);
            return false;
        }
        Log.i("EMDKManagerHelper", "EMDKManager.getEMDKManager requested successfully");
        return true;
    }

    /**
     * Can run at any point in the lifecycle. An open manager is released now. If the open is still
     * in flight, releasePending makes onOpened() release the manager instead of storing it.
     */
    public final void release() {
        Log.i("EMDKManagerHelper", "EMDKManagerHelper.release()");
        final EMDKManager managerToRelease;
        synchronized (this) {
            // This flag is checked by scheduleReconnect(), by the posted retry and by onClosed().
            // Setting it stops the reconnect loop even if a retry is already queued.
            released = true; // disable future reconnect attempts
            if (emdkManager != null) {
                // EMDK is open – take the reference; it is released below (outside the lock)
                managerToRelease = emdkManager;
                emdkManager = null;
            } else if (!ready) {
                // onOpened() has not fired yet – onOpened() will see this flag
                // and release the manager immediately once it becomes available.
                managerToRelease = null;
                releasePending = true;
                Log.w("EMDKManagerHelper", "release() called before onOpened() – setting releasePending flag");
            } else {
                managerToRelease = null;
            }
            profileManager = null;
            personalShopper = null;
            ready = false;
        }
        // Remove any pending reconnect Runnables so no further attempt fires after release.
        mainHandler.removeCallbacksAndMessages(null);
        // Release outside the lock.
        if (managerToRelease != null) {
            try {
                managerToRelease.release();
            } catch (Exception e) {
                Log.w("EMDKManagerHelper", "release() emdkManager.release() threw: " + e.getMessage());
            }
        }
    }

    // ── Reconnect ──────────────────────────────────────────────────────────────

    public final void scheduleReconnect() {
        if (released) return;
        // The index is capped at the last entry. Attempts 0 to 5 wait 1, 2, 4, 8, 15 and 30
        // seconds, and attempt 6 onward stays at 30 seconds.
        long delayMs = RECONNECT_DELAYS_MS[Math.min(reconnectAttempts, RECONNECT_DELAYS_MS.length - 1)];
        reconnectAttempts++;
        Log.i("EMDKManagerHelper", "Scheduling EMDK reconnect attempt #" + reconnectAttempts + " in " + delayMs + "ms");
        mainHandler.postDelayed(() -> {
            // Checked again when the retry runs, because release() may have happened after it was
            // posted. A refused request brings no callback, so the next attempt is scheduled here.
            if (!released && !requestEmdkManager()) {
                scheduleReconnect();
            }
        }, delayMs);
    }

    // ── EMDKListener ───────────────────────────────────────────────────────────

    @Override
    public final void onClosed() {
        // Called by the SDK when EMDK closes: state is reset and a reconnect is scheduled.
        Log.w("EMDKManagerHelper", "EMDK onClosed – resetting state and scheduling reconnect");
        // The reference is swapped out under the lock so that release() and onClosed() cannot both
        // release the same manager.
        final EMDKManager staleManager;
        synchronized (this) {
            staleManager = emdkManager;
            emdkManager = null;
            profileManager = null;
            personalShopper = null;
            ready = false;
        }
        // Release the stale manager outside the lock, as in release().
        if (staleManager != null) {
            try {
                staleManager.release();
            } catch (Exception e) {
                Log.w("EMDKManagerHelper", "emdkManager.release() during onClosed threw: " + e.getMessage());
            }
        }
        // Notify listeners so they can invalidate their PersonalShopper references.
        for (ReconnectionListener listener : reconnectionListeners) {
            try {
                listener.onDisconnected();
            } catch (Exception e) {
                Log.e("EMDKManagerHelper", "ReconnectionListener.onEMDKDisconnected threw", e);
            }
        }
        if (!released) {
            scheduleReconnect();
        }
    }

    /**
     * Runs once per successful open. That includes reopens requested by scheduleReconnect().
     */
    @Override
    public final void onOpened(EMDKManager emdkManager) {
        Log.i("EMDKManagerHelper", "EMDK onOpened");
        boolean shouldReleaseNow;
        boolean wasReconnect;
        synchronized (this) {
            shouldReleaseNow = releasePending;
            // Read before the reset below. Without this, every open would look like the first one
            // and OpenListeners would run again.
            wasReconnect = reconnectAttempts > 0;
            if (shouldReleaseNow) {
                // release() was called while EMDK was still opening – clean up immediately
                // instead of storing the manager.
                releasePending = false;
            } else {
                this.emdkManager = emdkManager;
                // getInstance may return null if a feature is unavailable. ready is still set, so
                // getPersonalShopper() can return null here too.
                this.profileManager = (ProfileManager) emdkManager.getInstance(EMDKManager.FEATURE_TYPE.PROFILE);
                this.personalShopper = (PersonalShopper) emdkManager.getInstance(EMDKManager.FEATURE_TYPE.PERSONALSHOPPER);
                ready = true;
                reconnectAttempts = 0; // successful open – reset backoff
            }
        }
        // The manager passed in, not the field, is released here. The field was never assigned on
        // this path.
        if (shouldReleaseNow) {
            Log.w("EMDKManagerHelper", "EMDK opened but release was already pending – releasing immediately");
            try {
                emdkManager.release();
            } catch (Exception e) {
                Log.w("EMDKManagerHelper", "Late-release emdkManager.release() threw: " + e.getMessage());
            }
            return;
        }

        Log.i("EMDKManagerHelper",
                wasReconnect
                        ? "EMDK re-initialized after reconnect (personalShopper=" + (personalShopper != null) + ")"
                        : "EMDK initialized (profileManager=" + (profileManager != null) + ", personalShopper=" + (personalShopper != null) + ")"
        );

        // OpenListeners run only on the first open; ReconnectionListeners run on every open.
        if (!wasReconnect) {
            // Unlike the reconnection loop below, an exception here is not caught. It would skip
            // the remaining open listeners and all reconnection listeners.
            for (OpenListener listener : openListeners) {
                listener.attachTo(this);
            }
        }
        for (ReconnectionListener listener : reconnectionListeners) {
            try {
                listener.onReconnected(this);
            } catch (Exception e) {
                Log.e("EMDKManagerHelper", "ReconnectionListener.onEMDKReconnected threw", e);
            }
        }
    }
}
