// Stand-in for the AppLovin MAX ad SDK's settings: it logs what is set.
package com.applovin.sdk;

import android.util.Log;

public class AppLovinSdkSettings {
    public void setVerboseLogging(boolean verbose) {
        Log.i(AppLovinSdk.TAG, "setVerboseLogging " + verbose);
    }

    public void setUserIdentifier(String userIdentifier) {
        Log.i(AppLovinSdk.TAG, "setUserIdentifier " + userIdentifier);
    }
}
