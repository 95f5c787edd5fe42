// Stand-in for the Adjust attribution SDK: it logs the start and the session events, and makes
// each id the first time it is asked for. No attribution server is reached.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class Adjust {
    static final String TAG = "Adjust";
    private static String adid;
    private static String googleAdId;

    public interface OnAdidReadListener {
        void onAdidRead(String adid);
    }

    public interface OnGoogleAdIdReadListener {
        void onGoogleAdIdRead(String googleAdId);
    }

    public static void initSdk(AdjustConfig config) {
        Log.i(TAG, "initSdk " + config.getAppToken() + " " + config.getEnvironment());
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static synchronized void getAdid(OnAdidReadListener listener) {
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        listener.onAdidRead(adid);
    }

    public static synchronized void getGoogleAdId(Context context, OnGoogleAdIdReadListener listener) {
        if (googleAdId == null) {
            googleAdId = UUID.randomUUID().toString();
        }
        listener.onGoogleAdIdRead(googleAdId);
    }
}
