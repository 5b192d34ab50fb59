/*
 * Robolectric tests of the payment calls against the billing stub, where only BillingClient.pay
 * makes a product owned and any unpaid flow ends canceled. assertPaid checks that a paid purchase
 * reaches Unity as one PostPay and one PayCallback. Pay takes a one-based itemId, while
 * UnionPlatform_AppPurchase and the restore messages use the zero-based price index.
 */
package com.evrovex;

import static com.evrovex.UnityHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Checks the one PostPay and the one PayCallback that a paid purchase of priceArr[index] sends. */
    private static void assertPaid(int index, String productId) {
        List<JsonElement> postPays = UnityHost.params("PostPay");
        List<JsonElement> payCallbacks = UnityHost.params("PayCallback");
        assertEquals(1, postPays.size());
        assertEquals(1, payCallbacks.size());
        JsonObject postPay = postPays.get(0).getAsJsonObject();
        String orderId = postPay.get("orderId").getAsString();
        assertTrue(!orderId.isEmpty());
        assertEquals(productId, postPay.get("goodsId").getAsString());
        assertEquals("gp", postPay.get("payType").getAsString());
        assertEquals("buy", postPay.get("payEnv").getAsString());
        assertEquals(orderId + "&" + productId, postPay.get("receiptData").getAsString());
        JsonObject payCallback = payCallbacks.get(0).getAsJsonObject();
        assertEquals("success", payCallback.get("msg").getAsString());
        assertEquals(0, payCallback.get("code").getAsInt());
        assertEquals(index + 1, payCallback.getAsJsonObject("payInfo").get("itemId").getAsInt());
        assertEquals(productId, payCallback.getAsJsonObject("payInfo").get("payId").getAsString());
    }

    @Test
    public void unpaidPayIsCanceled() throws Exception {
        UnityHost.start();
        call("Pay", "{\"itemId\":1}");
        // Unpaid, the stub's flow ends USER_CANCELED, which the app shows as a toast and sends
        // nothing to Unity.
        assertEquals("User cancel", ShadowToast.getTextOfLatestToast());
        assertEquals(0, UnityHost.messages().size());
    }

    @Test
    public void paidPayBuysTheItemBeforeIt() throws Exception {
        UnityHost.start();
        BillingClient.pay(app, "mooncardbase");
        call("Pay", "{\"itemId\":2}");
        assertPaid(1, "mooncardbase");
        // The first Pay consumed the purchase, so this one finds nothing owned and ends canceled.
        call("Pay", "{\"itemId\":2}");
        assertEquals("User cancel", ShadowToast.getTextOfLatestToast());
        assertEquals(2, UnityHost.messages().size());
    }

    @Test
    public void paidAppPurchaseBuysTheIndexAsIs() throws Exception {
        UnityHost.start();
        BillingClient.pay(app, "mooncardpro");
        // This call takes the price index itself, so "2" buys mooncardpro at index 2, with itemId
        // 3 in the callback.
        call("UnionPlatform_AppPurchase", "2");
        assertPaid(2, "mooncardpro");
    }

    @Test
    public void payBeforeTheConnectionConnectsAgain() throws Exception {
        // Only created, the activity has not run its looper, so billing has not connected yet when
        // Pay runs; idling afterwards must leave exactly two PayDiamondActivity log lines.
        UnityHost.create();
        NativeBridge.getInstance().UnityCallNative("Pay", "{\"itemId\":1}");
        assertEquals("Current region does not support Google payments", ShadowToast.getTextOfLatestToast());
        UnityHost.idle();
        assertEquals(2, ShadowLog.getLogsForTag("PayDiamondActivity").size());
    }

    @Test
    public void payWithoutProductDetailsAsksAgain() throws Exception {
        UnityHost.create();
        // Tasks run one at a time until the first PayDiamondActivity log, before the product
        // details arrive, so the first Pay toasts a network error; the idle inside call then lets
        // them arrive.
        while (ShadowLog.getLogsForTag("PayDiamondActivity").isEmpty()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        call("Pay", "{\"itemId\":1}");
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        call("Pay", "{\"itemId\":1}");
        assertEquals("User cancel", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingPurchaseIsConsumedWhenBillingConnects() throws Exception {
        // Paid before start, the purchase is already owned when billing connects, and the app must
        // consume and report it as if bought through Pay; gold01 sits at index 13.
        BillingClient.pay(app, "gold01");
        UnityHost.start();
        assertPaid(13, "gold01");
    }

    @Test
    public void restoreSendsTheIndexOfEachPurchaseInTheHistory() throws Exception {
        BillingClient.pay(app, "gift01");
        BillingClient.pay(app, "not_for_sale");
        UnityHost.start();
        BillingClient.pay(app, "gold02");
        call("UnionPlatform_PurchaseRestore", "");
        // Only the last two messages are checked, since purchases owned at start are reported as
        // paid first; not_for_sale, between gift01 and gold02 in the history, must send no restore
        // message.
        List<String> messages = UnityHost.messages();
        assertEquals(Arrays.asList("IAPManager.PurchaseRestore 5", "IAPManager.PurchaseRestore 14"),
                messages.subList(messages.size() - 2, messages.size()));
    }
}
