/*
 * Receives the owned purchases or an error message from getAllPurchaseList.
 */
package valtaTix;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface purchaseCallback {
    void onSuccess(List<Purchase> purchaseList);

    void onError(String errorMsg);
}
