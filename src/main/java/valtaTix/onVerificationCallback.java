/*
 * Callback that receives a purchase together with a response string about it.
 */
package valtaTix;

import com.android.billingclient.api.Purchase;

public interface onVerificationCallback {
    void onGetResponse(Purchase purchase, String response);
}
