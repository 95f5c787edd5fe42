/*
 * Starts analytics on a launched activity before each test and checks, through Robolectric's
 * ShadowLog, what reaches Adjust and the Facebook logger, along with sdkData's device info and
 * disk sizes and the region countryUtils reads from the locale.
 */
package tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Environment;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private ActivityController<UnityPlayerActivity> controller;

    /** Launches the activity and starts analytics on it, waiting for the ad ids. */
    @Before
    public void start() throws InterruptedException {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The ids are cleared first so the wait ends only once this init has delivered them; after
        // 100 × 20 ms, about 2 s, it gives up and the assertions catch a missing id.
        sdkData.adjustAdId = null;
        sdkData.googleId = null;
        analysisUtils.Instance.init(controller.get());
        for (int i = 0; i < 100 && (sdkData.adjustAdId == null || sdkData.googleId == null); i++) {
            Thread.sleep(20);
        }
    }

    private List<String> adjustLogOfPauseAndResume() {
        // Clearing first leaves only the log lines made by this pause and resume.
        ShadowLog.clear();
        controller.pause().resume();
        return ShadowLog.getLogsForTag("Adjust").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void initStartsAnalyticsAndForwardsLifecycleToAdjust() {
        assertNotNull(analysisUtils.FBLoger());
        assertNotNull(analysisUtils.firebaseAnalytics());
        assertNotNull(sdkData.adjustAdId);
        assertNotNull(sdkData.googleId);
        assertEquals("initSdk " + controller.get().getString(R.string.adjustAppToken) + " production",
                ShadowLog.getLogsForTag("Adjust").get(0).msg);
        assertEquals(Arrays.asList("onPause", "onResume"), adjustLogOfPauseAndResume());
    }

    @Test
    public void belowApi29LifecycleReachesAdjustThroughAddLinstener() throws InterruptedException {
        // With SDK_INT at 28, start runs again so init takes its below-29 branch, where the two
        // Adjust lines must come through the activity's listeners; finally puts 35 back because
        // the static field outlives this test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            start();
            assertEquals(Arrays.asList("onPause", "onResume"), adjustLogOfPauseAndResume());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void deviceInfoKeepsFirstPkgNameAndRefreshesAdIds() throws Exception {
        // map is cleared so the first deviceInfo call stores pkgName; the second call keeps
        // first.app although packageName changed, while both ad ids are read anew.
        sdkData.map.clear();
        sdkData.packageName = "first.app";
        sdkData.deviceInfo();
        sdkData.packageName = "second.app";
        sdkData.adjustAdId = "adid-2";
        sdkData.googleId = "gaid-2";
        JSONObject info = sdkData.deviceInfo();
        assertEquals("first.app", info.getString("pkgName"));
        assertEquals("adid-2", info.getString("adjustADID"));
        assertEquals("gaid-2", info.getString("googleId"));
    }

    @Test
    public void diskSizesAreInKilobytesFromStorageInUse() {
        // StatFs blocks here are 4096 bytes, 4 KB.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 100, 50, 40);
        // With no external storage mounted the root directory is measured: 40 available blocks × 4
        // KB = 160 free, 100 blocks × 4 = 400 total.
        assertEquals("160", sdkData.getFreeDisk());
        assertEquals("400", sdkData.getTotalDisk());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 300, 200, 150);
        // Mounted external storage takes over: 150 × 4 = 600 free, 300 × 4 = 1200 total.
        assertEquals("600", sdkData.getFreeDisk());
        assertEquals("1200", sdkData.getTotalDisk());
    }

    @Test
    public void countryIsRegionOfFirstSystemLocale() {
        // fr-rCA gives the region CA; plain fr has no region and gives an empty string, not null.
        RuntimeEnvironment.setQualifiers("fr-rCA");
        assertEquals("CA", countryUtils.Country());
        RuntimeEnvironment.setQualifiers("fr");
        assertEquals("", countryUtils.Country());
    }

    @Test
    public void fbPurchaseReachesLoggerAndRefusesNonIsoCurrency() {
        FBUtils.FBPurchase(4.99, "EUR", "order-7");
        String logged = ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg;
        assertTrue(logged, logged.startsWith("logPurchase 4.99 EUR ") && logged.contains("fb_content=order-7"));
        // The logged line holds amount, currency and the order id as fb_content; a currency code
        // outside ISO 4217, such as DOLLAR, must throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> FBUtils.FBPurchase(1, "DOLLAR", "order-8"));
    }
}
