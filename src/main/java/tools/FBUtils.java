/*
 * Sends a purchase event to the Facebook logger held by analysisUtils, tagged with the order id,
 * and echoes it to the Android log; analysisUtils.init must run first.
 */
package tools;

import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class FBUtils {

    public static String TAG = "FacebookLogger";
    public static void FBPurchase(double price, String currency, String orderId) {
        fbpurchase(price, currency, orderId);
    }

    /**
     * 购买统计
     */
    private static void fbpurchase(double price, String currency, String orderId) {
        Bundle params = new Bundle();
        params.putString("fb_content_type", "orderId");
        params.putString("fb_content", orderId);
        // Currency.getInstance needs an ISO 4217 code and throws IllegalArgumentException for an
        // unknown one.
        analysisUtils.FBLoger().logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency), params);

        Log.w(TAG, "facebook event price:" + price + " currency:" + currency + " orderId:" + orderId);
    }
}
