/*
 * Sets up analytics for the Unity activity: a Facebook app-events logger, a Firebase Analytics
 * instance and the Adjust SDK. Each is kept in a static field for other classes, such as FBUtils,
 * to read. Adjust gets resume and pause events through activity lifecycle callbacks on Android 10
 * and later, and through the activity's addLinstener hook on older versions. The Google
 * advertising id and the Adjust id are fetched asynchronously into sdkData. Those fields stay null
 * until their callbacks run, and the getters here return null until init is called.
 */
package tools;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * 数据统计存储工具
 */

public class analysisUtils {
    /**
     * All state is static, so this instance and any other share the same loggers and activity.
     */
    public static analysisUtils Instance = new analysisUtils();
    private static FirebaseAnalytics __firebaseAnalytics;
    private static AppEventsLogger appEventsLogger = null;
    private static UnityPlayerActivity context = null;

    public static FirebaseAnalytics firebaseAnalytics(){return __firebaseAnalytics;}

    public void init(UnityPlayerActivity context) {
        initialization(context);
    }

    public static UnityPlayerActivity getContext(){
        return context;
    }

    public static AppEventsLogger FBLoger(){
        return appEventsLogger;
    }
    private static void initialization(UnityPlayerActivity unityPlayerActivity) {
        // 获取当前 Unity Activity
        context = unityPlayerActivity;

        // context has to be assigned first, because both loggers and initAdjust read it.
        appEventsLogger = AppEventsLogger.newLogger(context);
        // 初始化 Firebase Analytics 实例
        __firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        initAdjust();
        // 将生命周期事件传递给 Adjust
        // 注意：这里使用 addLinstener 相当于 addListener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // Activity.registerActivityLifecycleCallbacks exists only from API 29 and reports this
            // activity's own lifecycle, which is why the Q check chooses between the two paths.
            context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    Adjust.onResume();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Adjust.onPause();
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }
            });
        }else {
            context.addLinstener(uPlayerEvent.onResume, event -> Adjust.onResume());        // Adjust 监听
            context.addLinstener(uPlayerEvent.onPause, event -> Adjust.onPause());
        }
    }

    // adjust init
    private static void initAdjust() {
        // The app token comes from the adjustAppToken string resource. The environment is fixed to
        // production, and only warnings and above are logged.
        String appKey = context.getString(R.string.adjustAppToken);

        AdjustConfig config = new AdjustConfig(context, appKey, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogLevel.WARN); //  日志
        Adjust.initSdk(config);

        repeatedVersion();

        // Each callback writes straight into a static field of sdkData, so sdkData.deviceInfo
        // returns whatever has arrived by the time it is called.
        new Thread(() ->            // fetch when get id
                Adjust.getGoogleAdId(context, googleAdId -> sdkData.googleId = googleAdId)).start();
        new Thread(() ->            // fetch when get id
                Adjust.getAdid(adid -> sdkData.adjustAdId = adid)).start();
    }

    public static ArrayList repeatedVersion() {
        ArrayList list = new ArrayList();
        list.size();
        list.add(Math.min(new Random().nextInt(30), 1) % Math.max(1, list.size()), 1795.0f);
        list.size();
        list.add(Math.min(new Random().nextInt(99), 1) % Math.max(1, list.size()), 5963L);
        return list;
    }

    public static long shouldEncodeBoundary() {
        System.out.println(4180.0);
        return 0;
    }
}
