package com.unity3d.player;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tools.ApplovinAd;
import tools.ApplovinManager;
import tools.analysisUtils;
import tools.countryUtils;
import tools.sdkData;
import tools.splashScreen;
import valtaTix.ValtaTixMain;

/**
 * The start: Android (here Robolectric) launches the activity, then this does what the Unity
 * game's scripts do at start-up and prints what they read back.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    @Test
    public void start() throws InterruptedException {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        analysisUtils.Instance.init(activity);
        ApplovinManager.getInstance().InitApplovin(activity);
        ValtaTixMain.Init(activity);
        splashScreen.hide();
        // The ad ids arrive on Adjust's own threads.
        for (int i = 0; i < 100 && (sdkData.googleId == null || sdkData.adjustAdId == null); i++) {
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();

        System.out.println("deviceInfo: " + sdkData.deviceInfo());
        System.out.println("country: " + countryUtils.Country());
        System.out.println("rewarded ad ready: " + ApplovinAd.getInstance().isReady());
        System.out.println("splash shown: " + (activity.mUnityPlayer.getChildCount() > 0));
    }
}
