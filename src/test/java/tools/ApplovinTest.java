/*
 * Exercises ApplovinManager and ApplovinAd while their AppLovin calls show up in ShadowLog and a
 * local MockWebServer receives reward posts. Checks the first rewarded load after SDK init, that
 * setUserId takes only the first non-empty id, the reward post and reload on close, and the
 * doubling retry delay after failed loads.
 */
package tools;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ApplovinTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        // Both classes keep a single instance in a static field; clearing them gives each test a
        // fresh manager and ad.
        ReflectionHelpers.setStaticField(ApplovinManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ApplovinAd.class, "instance", null);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ApplovinManager.getInstance().InitApplovin(activity);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private static List<String> log(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    private static int loads() {
        // Counts rewarded-ad loadAd lines, the number of loads started so far.
        return log(MaxRewardedAd.TAG, "loadAd").size();
    }

    @Test
    public void initLoadsRewardedAdOnceSdkIsReady() {
        assertEquals(Arrays.asList("initialize YOUR_APPLOVIN_SDK_KEY max"), log("AppLovinSdk", "initialize"));
        // No load yet: the first load starts only from work posted to the main looper after init.
        assertEquals(0, loads());
        shadowOf(getMainLooper()).idle();
        assertEquals(1, loads());
        assertTrue(ApplovinAd.getInstance().isReady());
        ApplovinManager.getInstance().showAdView();
        assertEquals(1, log("AppLovinSdk", "showMediationDebugger").size());
    }

    @Test
    public void onlyFirstNonEmptyUserIdIsApplied() {
        ApplovinManager.getInstance().setUserId("");
        ApplovinManager.getInstance().setUserId("player-1");
        ApplovinManager.getInstance().setUserId("player-2");
        // The empty id still reaches setUserIdentifier, then player-1 does; player-2 is dropped.
        assertEquals(Arrays.asList("setUserIdentifier ", "setUserIdentifier player-1"),
                log("AppLovinSdk", "setUserIdentifier"));
    }

    @Test
    public void rewardPostsDataAndClosedAdReloads() throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        ApplovinAd ad = ApplovinAd.getInstance();
        server.enqueue(new MockResponse());
        ad.setUrl(server.url("/reward").toString());
        ad.showRewardedAd("level=3");
        // custom_data is form-encoded, so = becomes %3D; closing the ad starts the second load,
        // and the ad is ready again once the looper runs.
        assertEquals("custom_data=level%3D3", server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals(2, loads());
        shadowOf(getMainLooper()).idle();
        assertTrue(ad.isReady());
    }

    @Test
    public void showWithNoAdReadyLoadsInsteadAndPostsNothing() throws InterruptedException {
        ApplovinAd ad = ApplovinAd.getInstance();
        ad.setUrl(server.url("/reward").toString());
        assertFalse(ad.isReady());
        ad.showRewardedAd("level=3");
        // With no ad ready, show starts another load (the first came from init) and neither showAd
        // nor a post follows.
        assertEquals(2, loads());
        assertTrue(log(MaxRewardedAd.TAG, "showAd").isEmpty());
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void failedLoadsRetryAfterDoublingDelayCappedAt64Seconds() {
        shadowOf(getMainLooper()).idle();
        ApplovinAd ad = ApplovinAd.getInstance();
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < 7; i++) {
            // All seven failures happen at one instant, each scheduling a retry with the next
            // delay, 2, 4, 8, 16, 32, 64 and again 64 at the cap, so below one load appears at
            // each mark and two at 64 s.
            ad.onAdLoadFailed("YOUR_AD_UNIT_ID", null);
        }
        int expected = 1;
        for (int delay : new int[] {2, 4, 8, 16, 32, 64}) {
            // Idles to 1 ms before the mark, measured from start, where that retry must not have
            // run yet.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(start + delay * 1000L - 1 - SystemClock.uptimeMillis()));
            assertEquals(expected, loads());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
            expected += delay == 64 ? 2 : 1;
            assertEquals(expected, loads());
        }

        // Those loads succeeded, so the next failure waits 2 s again.
        ad.onAdLoadFailed("YOUR_AD_UNIT_ID", null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(expected, loads());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(expected + 1, loads());
    }
}
