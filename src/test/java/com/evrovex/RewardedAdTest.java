/*
 * Robolectric tests of the rewarded ad calls: whether an ad is ready, what showing one sends to
 * Unity and to the analytics log, and that a new ad loads after each show. A show with no ad
 * ready, on an activity only created, must send nothing.
 */
package com.evrovex;

import static com.evrovex.UnityHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {

    @Test
    public void isRewardLoadFollowsTheLoadedAd() throws Exception {
        UnityHost.start();
        assertEquals("1", call("IsRewardLoad", ""));
        // Called directly, without UnityHost's idle, so the next load posted by the show has not
        // run and IsRewardLoad answers "0".
        NativeBridge.getInstance().UnityCallNative("ShowReward", "{\"loc\":1,\"codeId\":2}");
        assertEquals("0", NativeBridge.getInstance().UnityCallNative("IsRewardLoad", ""));
    }

    @Test
    public void showRewardRewardsReportsAndLoadsTheNextAd() throws Exception {
        UnityHost.start();
        call("ShowReward", "{\"loc\":3,\"codeId\":7}");
        List<String> messages = UnityHost.messages();
        // A show sends exactly two messages: WatchAdCallback with param "1" first, then PostAd,
        // whose codId is taken from codeId.
        assertEquals(2, messages.size());
        assertTrue(messages.get(0).contains("\"FuncName\":\"WatchAdCallback\""));
        assertEquals("1", UnityHost.params("WatchAdCallback").get(0).getAsString());
        JsonObject postAd = UnityHost.params("PostAd").get(0).getAsJsonObject();
        assertEquals(3, postAd.get("loc").getAsInt());
        assertEquals(7, postAd.get("codId").getAsInt());
        assertEquals(1, postAd.get("type").getAsInt());
        assertEquals(1, postAd.get("opt").getAsInt());
        assertEquals(0, postAd.get("adsourceIndex").getAsInt());
        assertEquals(0, postAd.get("adsourcePrice").getAsInt());
        assertTrue(postAd.get("publisherRevenue").getAsDouble() > 0);
        String adsourceId = postAd.get("adsourceId").getAsString();
        // The impression logged for analytics carries the same adsourceId and loc as PostAd.
        assertEquals("ad_impression adsourceId=" + adsourceId + " loc=3",
                ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).get(0).msg);
        assertEquals("1", call("IsRewardLoad", ""));

        call("ShowReward", "{\"loc\":4,\"codeId\":8}");
        List<JsonElement> postAds = UnityHost.params("PostAd");
        assertEquals(4, postAds.get(1).getAsJsonObject().get("loc").getAsInt());
        // Each newly loaded ad gets a different adsourceId, so the second show must not repeat the
        // first.
        assertTrue(!adsourceId.equals(postAds.get(1).getAsJsonObject().get("adsourceId").getAsString()));
    }

    @Test
    public void showRewardWithNoReadyAdSendsNothing() throws Exception {
        UnityHost.create();
        call("ShowReward", "{\"loc\":1,\"codeId\":2}");
        assertEquals(0, UnityHost.messages().size());
    }
}
