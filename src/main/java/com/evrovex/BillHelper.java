/*
 * Connects Google Play Billing to the Unity side for one-time in-app products. init starts the
 * connection, and a successful setup loads product details and runs owned purchases through
 * handlePurchase. googlePay launches a purchase chosen by index. Results come back in
 * onPurchasesUpdated; handlePurchase consumes and acknowledges them, and postPay tells the
 * listener and sends a PostPay JSON message to Unity. An index into priceArr is the shared product
 * key across googlePay, postPay, purchaseHistory and GetProductId, so reordering that list changes
 * what every index means.
 */
package com.evrovex;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillHelper implements PurchasesUpdatedListener,
        BillingClientStateListener, PurchasesResponseListener{
    private static final String TAG = "BillHelper";
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static BillHelper instance;
    private Activity mContext;
    private BillingClient mBillingClient;
    private List<String> mSkuList = new ArrayList<>(); // 存放GooglePlay商品ID的集合
    /**
     * Set only by a successful, non-empty product details query. While it is null, googlePay
     * re-queries instead of launching a purchase.
     */
    private List<ProductDetails> productDetails;
    /**
     * The product last matched by googlePay; it keeps its value between calls.
     */
    private ProductDetails productDetail;
    /**
     * True from a successful setup until a failed setup or a disconnect; googlePay checks it
     * before launching.
     */
    private boolean mIsConnect;
    private OnRewardListener mListener;
    /**
     * Product IDs in index order. googlePay takes a position in this list, OnBuy receives one, and
     * PurchaseRestore sends one to Unity.
     */
    private List<String> priceArr = Arrays.asList("warorder01", "mooncardbase", "mooncardpro", "crusade01", "crusade02"
            , "gift01", "gift02", "gift03", "gift04", "gift05", "gift06", "gift07", "gift08", "gold01", "gold02", "gold03"
            , "gold04", "gold05", "gold06","gift01tongguan"
            ,"gift02tongguan","gift03tongguan","gift04tongguan","gift05tongguan","gift06tongguan","gift07tongguan"
            ,"gift08tongguan","gift09tongguan","gift10tongguan","gift11tongguan"
    );


    /**
     * Creation is synchronized on the class, so concurrent first calls still produce one instance.
     */
    public static BillHelper getInstance() {
        synchronized (BillHelper.class) {
            if (null == instance) {
                instance = new BillHelper();
            }
        }
        return instance;
    }
    /**
     * Must run before googlePay or purchaseHistory, which use mBillingClient and mContext. The
     * outcome of the connection arrives later in onBillingSetupFinished, not on return.
     */
    public void init(Activity activity, OnRewardListener listener) {
        mSkuList.addAll(priceArr);
        this.mContext = activity;
        this.mListener = listener;
        mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(this);
    }
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Log.e(TAG, "" + billingResult.getDebugMessage());
        // An OK result with a null list is ignored; error codes other than a user cancel are only
        // logged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Toast.makeText(mContext, "User cancel", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Only purchases in the PURCHASED state that are not yet acknowledged are processed, so
     * pending ones are skipped. For such a purchase both a consume request and an acknowledge
     * request are sent, and each OK callback calls postPay on its own.
     */
    private void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // Consuming the token lets the same product be bought again.
                mBillingClient.consumeAsync(consumeParams, (billingResult, s) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        postPay(purchase);
                    }
                    Log.e(TAG, "onConsumeResponse" + billingResult.getDebugMessage() + billingResult.getResponseCode());
                });

            }
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        postPay(purchase);
                    }
                    Log.e(TAG, "onAcknowledgePurchaseResponse " + billingResult.getDebugMessage() + billingResult.getResponseCode());
                });
            }

        }
    }
    /**
     * The reported index comes from the first product ID only. An ID missing from priceArr gives
     * indexOf -1, which is passed to OnBuy as is. Any exception while building the messages is
     * printed and swallowed, so Unity then receives no PostPay.
     */
    private void postPay(Purchase purchase){
        try {
            String orderId = purchase.getOrderId();

            for(String sku : purchase.getSkus()){
                Log.e(TAG, "sku = " + sku);
            }
            String productId = purchase.getSkus().get(0);
            int index = priceArr.indexOf(productId);
            Log.e(TAG, "purchase index = " + index);
            if(null != mListener){
                mListener.OnBuy(index);
            }
            Log.e(TAG, "DeveloperPayload = " + purchase.getDeveloperPayload());
            Log.e(TAG, "OriginalJson = " + purchase.getOriginalJson());
            Log.e(TAG, "PackageName = " + purchase.getPackageName());
            Log.e(TAG, "PurchaseState = " + purchase.getPurchaseState());
            Log.e(TAG, "PurchaseTime = " + purchase.getPurchaseTime());
            Log.e(TAG, "PurchaseToken = " + purchase.getPurchaseToken());
            Log.e(TAG, "Signature = " + purchase.getSignature());
            Log.e(TAG, "OrderId = " + orderId + "productId = " + productId);

            // The pay parameters are serialized first and nested as the string value of "Param".
            // For example, order "A1" for "gold01" gives receiptData "A1&gold01".
            Map<String, Object> payParam = new HashMap();
            payParam.put("orderId", orderId);
            payParam.put("goodsId", productId);
            payParam.put("payType", "gp");
            payParam.put("payEnv", "buy");
            payParam.put("receiptData", orderId + "&" + productId);
            Gson gson = new Gson();
            String paramJson = gson.toJson(payParam);
            Map<String, String> map = new HashMap();
            map.put("FuncName", "PostPay");
            map.put("Param", paramJson);
            String json = gson.toJson(map);
            UnityPlayer.UnitySendMessage("NativeBridgeManager", "NativeCallUnity", json);
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Asks for every priceArr ID as an INAPP product. The reply replaces productDetails
     * asynchronously, so a googlePay call made right afterwards can still find it null.
     */
    private void getSkuList() {
        // 请求商品详情参数
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String sku : priceArr) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            productList.add(product);
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (productDetailsList != null && productDetailsList.size() > 0) {
                            productDetails = productDetailsList;
                        }
                    }
                }
        );
    }
    /**
     * idx is a position in priceArr; a value outside the list makes priceArr.get throw
     * IndexOutOfBoundsException. Without a connection it shows a toast and reconnects. Without
     * product details it re-queries and shows a toast, so the user has to try again. Otherwise it
     * launches the purchase flow.
     */
    public void googlePay(int idx) {
        if (mIsConnect) {
            if (productDetails != null && productDetails.size() > 0) {
                for (ProductDetails skuDetails : productDetails) {
                    Log.e(TAG, skuDetails.toString());
                    // If several entries match, the last one wins; if none match, productDetail
                    // keeps its value from an earlier call.
                    if (TextUtils.equals(skuDetails.getProductId(), priceArr.get(idx))) {
                        productDetail = skuDetails;
                    }
                }
                if (productDetail != null) {
                    List<BillingFlowParams.ProductDetailsParams> productParams = Arrays.asList(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetail)
                                    .setOfferToken("")
                                    .build()
                    );
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productParams)
                            .build();
                    BillingResult billingResult = mBillingClient.launchBillingFlow(mContext, billingFlowParams);

                    // A failed launch only shows a toast with the response code. A successful
                    // purchase is reported later through onPurchasesUpdated.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Toast.makeText(
                                mContext,
                                billingResult.getResponseCode() + ":Current region does not support Google payments",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
            } else {
                getSkuList();
                Toast.makeText(mContext, "Network error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "Current region does not support Google payments", Toast.LENGTH_SHORT).show();
            if (mBillingClient != null) {
                mBillingClient.startConnection(this);
            }

        }
    }
    /**
     * For each product ID in each history record that matches priceArr, sends PurchaseRestore to
     * Unity's IAPManager with the index as a string. A product bought more than once can therefore
     * be sent several times.
     */
    public void purchaseHistory() {
        //查询历史商品
        if (mBillingClient != null) {
            mBillingClient.queryPurchaseHistoryAsync(BillingClient.ProductType.INAPP, (billingResult, list) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (list != null && list.size() > 0) {
                        for (PurchaseHistoryRecord purchase : list) {
                            List<String> skus = purchase.getSkus();
                            for (String sku : skus) {
                                for (int i = 0; i < priceArr.size(); i++) {
                                    if (TextUtils.equals(sku, priceArr.get(i))) {
                                        UnityPlayer.UnitySendMessage("IAPManager", "PurchaseRestore", "" + i);
                                    }
                                }
                            }
                        }
                    }
                }

            });
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The owned-purchase query reports to onQueryPurchasesResponse, which runs each result
        // through handlePurchase. This lets purchases left unconsumed or unacknowledged in an
        // earlier session be completed. mIsConnect is set only after both requests are issued.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // 获取商品详情
            getSkuList();
            mBillingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, this);
            mIsConnect = true;
            Log.e("PayDiamondActivity", "谷歌支付链接成功");
        } else {
            Log.e("PayDiamondActivity", "" + billingResult.getResponseCode());
            mIsConnect = false;
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Nothing reconnects here; the next googlePay call restarts the connection.
        mIsConnect = false;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        for (Purchase purchase : list) {
            handlePurchase(purchase);
        }
    }
    public String GetProductId(int idx){
        // Only the upper bound is checked. An idx at or past the size returns "", while a negative
        // idx such as -1 reaches priceArr.get and throws.
        if(priceArr.size() > idx){
            return priceArr.get(idx);
        }
        return "";
    }

    /**
     * Receives the priceArr index of a completed purchase, or -1 when the product ID is not in
     * that list.
     */
    public interface OnRewardListener{
        void OnBuy(int idx);
    }
}
