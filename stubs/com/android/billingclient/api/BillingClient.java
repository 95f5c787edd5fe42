// Stand-in for Google Play Billing's client: a store on this device that sells the products a
// test's own addProduct call lists and keeps each purchase owned until it is consumed. The user
// does not pay: a billing flow opens and is cancelled, unless a test's own payNextFlow call says
// the next flow is paid. No Play Store is reached.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    public static final String TAG = "BillingClient";
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Set<String> products = new HashSet<>();
    private final List<Purchase> owned = new ArrayList<>();
    private BillingClientStateListener stateListener;
    private volatile boolean connected;
    private boolean payNext;

    public static final class ProductType {
        /**
         * Only INAPP here; the library's ProductType also has SUBS.
         */
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        /**
         * Only OK here; the library's BillingResponseCode also names codes such as USER_CANCELED
         * and ITEM_NOT_OWNED, which this stub keeps as private constants.
         */
        public static final int OK = 0;
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult billingResult, String purchaseToken);
    }

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** A test's own call: the store sells this product. */
    public void addProduct(String productId) {
        products.add(productId);
    }

    /** A test's own call: the user pays in the next billing flow. */
    public void payNextFlow() {
        payNext = true;
    }

    /** A test's own call: the store's service goes away. */
    public void disconnect() {
        connected = false;
        stateListener.onBillingServiceDisconnected();
    }

    public void startConnection(BillingClientStateListener listener) {
        stateListener = listener;
        // Setup always finishes OK one main-looper turn later, unlike Play Billing, which can
        // report failures such as BILLING_UNAVAILABLE.
        main.post(() -> {
            connected = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    private BillingResult result(int code) {
        return connected ? new BillingResult(code, "") : new BillingResult(SERVICE_DISCONNECTED, "service disconnected");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            if (connected && products.contains(product.getProductId())) {
                found.add(new ProductDetails(product.getProductId()));
            }
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        synchronized (owned) {
            listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(owned));
        }
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        Log.i(TAG, "launchBillingFlow " + productId + " " + params.getObfuscatedAccountId() + " "
                + params.getObfuscatedProfileId());
        if (!payNext) {
            main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        payNext = false;
        Purchase purchase = new Purchase(productId, activity.getPackageName(),
                params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
        synchronized (owned) {
            owned.add(purchase);
        }
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK),
                Collections.singletonList(purchase)));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean consumed;
        synchronized (owned) {
            consumed = owned.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
        }
        listener.onConsumeResponse(result(consumed ? BillingResponseCode.OK : ITEM_NOT_OWNED), params.getPurchaseToken());
    }
}
