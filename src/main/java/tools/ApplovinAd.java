/*
 * Wraps one AppLovin MAX rewarded ad in a lazily created singleton. The ad loads as soon as the
 * singleton is built, loads again after each hide or display failure, and retries failed loads
 * after a growing delay. showRewardedAd stores a caller string. When the SDK reports a reward,
 * that string is posted as the form field custom_data to the URL given to setUrl, on a background
 * thread.
 */
package tools;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApplovinAd implements MaxRewardedAdListener {
    private static ApplovinAd instance;
    private String rewardedAdUnitId = "YOUR_AD_UNIT_ID";
    private MaxRewardedAd rewardedAd;
    private int retryAttempt;

    private String url = "";
    private String sendStr = "";

    private ApplovinAd() {
        // ApplovinManager.InitApplovin must have stored the activity before the first getInstance
        // call, because the ad is bound to that activity here.
        rewardedAd = MaxRewardedAd.getInstance(rewardedAdUnitId, ApplovinManager.getInstance().GetContext());
        rewardedAd.setListener(this);
        loadRewardedAd();
    }

    public void setUrl(String str) {
        url = str;
    }

    public static synchronized ApplovinAd getInstance() {
        if (instance == null) {
            instance = new ApplovinAd();
        }
        return instance;
    }

    private void loadRewardedAd() {
        rewardedAd.loadAd();
    }

    public boolean isReady() {
        return rewardedAd.isReady();
    }

    /**
     * The string is stored even when no ad is ready. In that case a load is started and the caller
     * has to try again. A later reward sends whichever string was stored last.
     */
    public void showRewardedAd(String data) {
        sendStr = data;
        if (rewardedAd.isReady()) {
            rewardedAd.showAd(ApplovinManager.getInstance().GetContext());
        }else {
            loadRewardedAd();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        loadRewardedAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        retryAttempt++;
        // exponential backoff, capped at 2^6 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        rewardedAd.loadAd();
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        sendToSer();
    }

    public void sendToSer(){
        OkHttpClient client = new OkHttpClient();
        try {
            // execute blocks, so the request runs on its own thread and the response is closed
            // unread. url and sendStr are read when the thread runs, not when it is created.
            new Thread(() -> {
                FormBody formBody =  new FormBody.Builder().add("custom_data", sendStr).build();
                Request request = new Request.Builder().url(url).post(formBody).build();
                try
                {
                    client.newCall(request).execute().close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }).start();
        }catch (Exception e){
            log(e.getMessage() + Arrays.toString(e.getStackTrace()));
        }
    }

    private static void log(String msg) {
        Log.e("[applovinAd]", msg);
    }
}
