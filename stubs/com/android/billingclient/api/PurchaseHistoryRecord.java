// Stand-in for Google Play Billing's PurchaseHistoryRecord (billing service).
package com.android.billingclient.api;

import java.util.List;

public class PurchaseHistoryRecord {
    private final List<String> skus;

    PurchaseHistoryRecord(List<String> skus) {
        this.skus = skus;
    }

    public List<String> getSkus() {
        return skus;
    }
}
