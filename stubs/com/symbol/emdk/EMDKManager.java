package com.symbol.emdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symbol.emdk.personalshopper.PersonalShopper;

/**
 * Stand-in for the device's EMDK service manager (not the vendor's code). A request makes a new
 * manager and opens it on the main looper; each manager has its own features, which fail once it
 * is released.
 */
public final class EMDKManager {
    public enum FEATURE_TYPE { PROFILE, PERSONALSHOPPER }

    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);

        void onClosed();
    }

    public final ProfileManager profileManager = new ProfileManager();
    public final PersonalShopper personalShopper = new PersonalShopper();
    public volatile boolean released = false;

    public static EMDKResults getEMDKManager(Context context, EMDKListener listener) {
        if (context == null || listener == null) {
            return new EMDKResults(EMDKResults.STATUS_CODE.FAILURE);
        }
        final EMDKManager manager = new EMDKManager();
        // Never calls onClosed, which EMDK calls when its service goes away.
        new Handler(Looper.getMainLooper()).post(() -> listener.onOpened(manager));
        return new EMDKResults(EMDKResults.STATUS_CODE.SUCCESS);
    }

    public Object getInstance(FEATURE_TYPE type) {
        if (released) {
            return null;
        }
        return type == FEATURE_TYPE.PROFILE ? profileManager : personalShopper;
    }

    public void release() {
        released = true;
        personalShopper.released = true;
    }
}
