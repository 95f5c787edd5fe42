// Stand-in for the AppLovin MAX ad SDK's rewarded ad: a load makes it ready on the main looper; a
// show displays it, rewards the user and hides it. No ad network is reached.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    public static final String TAG = "MaxRewardedAd";
    private final String adUnitId;
    private final MaxAd ad = new MaxAd() { };
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Context context) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        Log.i(TAG, "showAd " + adUnitId);
        ready = false;
        listener.onAdDisplayed(ad);
        listener.onUserRewarded(ad, new MaxReward() { });
        listener.onAdHidden(ad);
    }
}
