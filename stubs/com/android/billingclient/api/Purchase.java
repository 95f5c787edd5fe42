// Stand-in for Google Play Billing's purchase, made by the billing client stand-in from a paid flow.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class Purchase {
    private final String productId;
    private final String packageName;
    private final String purchaseToken = UUID.randomUUID().toString();
    private final String orderId = "GPA." + UUID.randomUUID();
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String productId, String packageName, String obfuscatedAccountId, String obfuscatedProfileId) {
        this.productId = productId;
        this.packageName = packageName;
        accountIdentifiers = obfuscatedAccountId == null && obfuscatedProfileId == null
                ? null : new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
    }

    public static final class AccountIdentifiers {
        private final String obfuscatedAccountId;
        private final String obfuscatedProfileId;

        AccountIdentifiers(String obfuscatedAccountId, String obfuscatedProfileId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            this.obfuscatedProfileId = obfuscatedProfileId;
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }

        public String getObfuscatedProfileId() {
            return obfuscatedProfileId;
        }
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOrderId() {
        return orderId;
    }
}
