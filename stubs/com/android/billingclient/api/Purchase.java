// Stand-in for Google Play Billing's Purchase (billing service): a paid, owned in-app product.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String orderId;
    private final String packageName;
    private final String productId;
    private final long purchaseTime;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String orderId, String packageName, String productId, long purchaseTime, String purchaseToken) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }

    /**
     * Always PURCHASED here; the library also gives PENDING (2) and UNSPECIFIED_STATE (0).
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getSkus() {
        return Collections.singletonList(productId);
    }

    /**
     * Fixed empty here; the library returns the payload stored with the purchase.
     */
    public String getDeveloperPayload() {
        return "";
    }

    public String getOriginalJson() {
        return String.format("{\"orderId\":\"%s\",\"packageName\":\"%s\",\"productId\":\"%s\",\"purchaseTime\":%d,"
                + "\"purchaseToken\":\"%s\",\"acknowledged\":%b}", orderId, packageName, productId, purchaseTime,
                purchaseToken, acknowledged);
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /** The stand-in store signs nothing. */
    public String getSignature() {
        return "";
    }
}
