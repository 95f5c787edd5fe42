/*
 * Checks the activity under Robolectric. Launching makes mUnityPlayer the content view, puts an
 * ImageView with the launch drawable inside it and records the package name. Lifecycle callbacks
 * reach listeners in order. splashScreen.hide called from another thread removes the splash only
 * once the main looper runs.
 */
package com.unity3d.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tools.sdkData;
import tools.splashScreen;
import tools.uPlayerEvent;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void launchShowsEngineUnderSplashAndCallsListeners() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        // The content view's first child is the engine view itself; the splash sits inside it as a
        // FrameLayout whose first child is the ImageView.
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        ImageView splash = (ImageView) ((FrameLayout) activity.mUnityPlayer.getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.launch, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertEquals("com.unity3d.player", sdkData.packageName);

        List<uPlayerEvent> seen = new ArrayList<>();
        for (uPlayerEvent event : uPlayerEvent.values()) {
            // One listener on every event makes seen record the exact order of dispatch.
            activity.addLinstener(event, seen::add);
        }
        controller.pause().resume();
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        // pause, resume, a direct onActivityResult, then pause, stop, destroy give this list; stop
        // adds nothing because no event is dispatched for it.
        assertEquals(Arrays.asList(uPlayerEvent.onPause, uPlayerEvent.onResume, uPlayerEvent.onActivityResult,
                uPlayerEvent.onPause, uPlayerEvent.onDestroy), seen);
    }

    @Test
    public void hideFromAnyThreadRemovesSplashOnce() throws InterruptedException {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Thread unityThread = new Thread(() -> {
            splashScreen.hide();
            splashScreen.hide();
        });
        unityThread.start();
        unityThread.join();
        // Both hides ran off the main thread, so the removal is only queued and the splash is
        // still a child until the main looper runs.
        assertEquals(1, activity.mUnityPlayer.getChildCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(0, activity.mUnityPlayer.getChildCount());

        // After the splash is gone, as before any show, hide does nothing.
        splashScreen.hide();
        assertTrue(shadowOf(getMainLooper()).isIdle());
    }
}
