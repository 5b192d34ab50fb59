// Stand-in for Google Play Billing's BillingClient (billing service). It does the store's work for
// the app it is built for, from what it is given, and answers later on the main looper. It answers
// unpaid: a billing flow ends with USER_CANCELED unless pay, a test's own call, has paid for that
// product. A paid product stays owned until it is consumed, and stays in the purchase history.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** One app's records at the store. */
    private static class Store {
        final List<Purchase> owned = new ArrayList<>();
        final List<PurchaseHistoryRecord> history = new ArrayList<>();
    }

    private static final Map<Context, Store> STORES = new WeakHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Store store;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.store = storeOf(context);
        this.listener = listener;
    }

    private static Store storeOf(Context context) {
        return STORES.computeIfAbsent(context.getApplicationContext(), app -> new Store());
    }

    /** The test-side payment, and the only way to pay: the product becomes an owned purchase. */
    public static void pay(Context context, String productId) {
        Store store = storeOf(context);
        Purchase purchase = new Purchase("GPA." + (store.history.size() + 1), context.getPackageName(), productId,
                System.currentTimeMillis(), UUID.randomUUID().toString());
        store.owned.add(purchase);
        store.history.add(new PurchaseHistoryRecord(purchase.getSkus()));
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Records nothing here and build checks nothing; the library's build throws
         * IllegalArgumentException without pending purchases enabled or without a listener.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, "");
    }

    private Purchase owned(String purchaseToken) {
        for (Purchase purchase : store.owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    /**
     * Always succeeds on the main looper and never calls onBillingServiceDisconnected, unlike the
     * library, which connects to the Play Store service and can fail or drop.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        handler.post(() -> {
            List<ProductDetails> details = new ArrayList<>();
            // Returns details for every requested product, where the library returns only products
            // the store knows.
            for (QueryProductDetailsParams.Product product : params.productList) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
            detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK), details);
        });
    }

    /**
     * Shows no purchase screen, unlike the library; the update depends only on whether pay made
     * the product owned.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        handler.post(() -> {
            List<Purchase> paid = new ArrayList<>();
            for (Purchase purchase : store.owned) {
                if (purchase.getSkus().contains(productId)) {
                    paid.add(purchase);
                }
            }
            if (paid.isEmpty()) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), paid);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        handler.post(() -> {
            Purchase purchase = owned(params.purchaseToken);
            store.owned.remove(purchase);
            int code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
            consumeListener.onConsumeResponse(result(code), params.purchaseToken);
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        handler.post(() -> {
            Purchase purchase = owned(params.purchaseToken);
            if (purchase != null) {
                purchase.acknowledged = true;
            }
            int code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
            ackListener.onAcknowledgePurchaseResponse(result(code));
        });
    }

    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener historyListener) {
        handler.post(() -> historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK),
                new ArrayList<>(store.history)));
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener purchasesListener) {
        handler.post(() -> purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK),
                new ArrayList<>(store.owned)));
    }
}
