/*
 * Hosts the Unity player and, in onCreate, starts the ad, attribution, analytics and billing SDKs.
 * It exposes ShowRewardAd, IsRewardLoad and LoginGame to callers. The rewarded ad is created only
 * after the ad SDK finishes initializing, and the listener callbacks keep it reloaded.
 * onUserRewarded reports the reward to Unity and Firebase. Purchases from BillHelper arrive in
 * OnBuy and are forwarded as PayCallback JSON.
 */
package com.evrovex;

import android.os.Bundle;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tenjin.android.TenjinSDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MyCustomerActivity extends UnityPlayerActivity implements MaxRewardedAdListener, BillHelper.OnRewardListener {
    private MaxRewardedAd rewardedAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Consecutive load failures since the last successful load; the retry delay is based on it.
     */
    private int retryAttempt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeBridge.getInstance().setActivity(this);
        AppLovinSdkSettings settings = new AppLovinSdkSettings(this);
        settings.setVerboseLogging(true);
        AppLovinSdk.getInstance( settings, this ).setMediationProvider("max");
        // createRewardedAd runs only in this callback, so rewardedAd stays null until
        // initialization finishes; ShowRewardAd and IsRewardLoad check for that.
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                createRewardedAd();
            }
        } );
        TenjinSDK tenjin = TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY");
        tenjin.setAppStore(TenjinSDK.AppStoreType.googleplay);
        AudienceNetworkAds.initialize( this );
        // This activity is both the context and the OnRewardListener, so completed purchases come
        // back to OnBuy.
        BillHelper.getInstance().init(this, this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
    void createRewardedAd()
    {
        rewardedAd = MaxRewardedAd.getInstance("YOUR_AD_UNIT_ID",this);
        rewardedAd.setListener(this);
        rewardedAd.loadAd();
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd)
    {
        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
        // Reset retry attempt
        retryAttempt = 0;

    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        // Retry with exponential backoff, capped at 64 seconds
        retryAttempt++;
        // The delay is 2^min(6, retryAttempt) seconds: 2 s after the first failure, then 4, 8, 16,
        // 32, and 64 s from the sixth failure on.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                rewardedAd.loadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {}

    @Override
    public void onAdClicked(final MaxAd maxAd) {}

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error)
    {
        // Rewarded ad failed to display. We recommend loading the next ad
        rewardedAd.loadAd();
    }

    @Override
    public void onAdHidden(final MaxAd maxAd)
    {
        // Rewarded ad is hidden. Pre-load the next ad
        rewardedAd.loadAd();
    }

    @Override
    public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward)
    {
        // Rewarded ad was displayed and user should receive the reward
        rewardCallback(maxAd.getCreativeId(), maxAd.getRevenue());
    }

    @Override
    public void onRewardedVideoStarted(final MaxAd maxAd) {}

    @Override
    public void onRewardedVideoCompleted(final MaxAd maxAd) {}

    /**
     * Placement values from the latest ShowRewardAd call, read later by rewardCallback; both are 0
     * before any call.
     */
    private int adLoc;
    private int adCodeId;
    /**
     * Sends two messages to Unity: WatchAdCallback with Param "1", then PostAd whose Param is a
     * JSON string of ad details. It then logs an ad_impression event to Firebase. The type, opt,
     * index and price fields are fixed values; only loc, codId, source and revenue vary.
     */
    private void rewardCallback(String adsourceId, double revenue) {
        Map map = new HashMap();
        map.put("FuncName", "WatchAdCallback");
        map.put("Param", "1");
        Gson gson = new Gson();
        String json = gson.toJson(map);
        UnityPlayer.UnitySendMessage("NativeBridgeManager", "NativeCallUnity", json);

        Map adInfo = new HashMap();
        adInfo.put("loc", adLoc);
        adInfo.put("codId", adCodeId);
        adInfo.put("adsourceId", adsourceId);
        adInfo.put("type", 1);
        adInfo.put("opt", 1);
        adInfo.put("adsourceIndex", 0);
        adInfo.put("adsourcePrice", 0);
        adInfo.put("publisherRevenue", revenue);
        String jsonMap = gson.toJson(adInfo);
        Map postAdMessage = new HashMap();
        postAdMessage.put("FuncName", "PostAd");
        postAdMessage.put("Param", jsonMap);
        String jsonAd = gson.toJson(postAdMessage);
        UnityPlayer.UnitySendMessage("NativeBridgeManager", "NativeCallUnity", jsonAd);
        Bundle params = new Bundle();
        params.putInt("loc", adLoc);
        params.putString("adsourceId", adsourceId);
        mFirebaseAnalytics.logEvent("ad_impression", params);
    }

    /**
     * Stores the placement even when no ad is ready, in which case nothing is shown and no
     * callback follows. Callers can check IsRewardLoad first.
     */
    public void ShowRewardAd(int loc, int codeId) {
        adLoc = loc;
        adCodeId = codeId;
        if (rewardedAd != null && rewardedAd.isReady())
        {
            rewardedAd.showAd();
        }
    }
    public void LoginGame(String json) {
        // Forwards the caller's JSON to Unity unchanged.
        UnityPlayer.UnitySendMessage("NativeBridgeManager", "NativeCallUnity", json);
    }

    /**
     * Returns "1" or "0" as a string rather than a boolean.
     */
    public String IsRewardLoad() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            return "1";
        }else {
            return "0";
        }
    }
    /**
     * Always reports code 0 with "success", nesting the result as a JSON string in "Param".
     */
    @Override
    public void OnBuy(int idx){
        Map payInfo = new HashMap();
        // itemId is one-based: index 0 ("warorder01") is sent as itemId 1.
        payInfo.put("itemId", idx + 1);
        payInfo.put("payId", BillHelper.getInstance().GetProductId(idx));
        Map payResult = new HashMap();
        payResult.put("msg", "success");
        payResult.put("code", 0);
        payResult.put("payInfo", payInfo);
        Gson gson = new Gson();
        String jsonMap = gson.toJson(payResult);
        Map payMessage = new HashMap();
        payMessage.put("FuncName", "PayCallback");
        payMessage.put("Param", jsonMap);
        String json = gson.toJson(payMessage);
        UnityPlayer.UnitySendMessage("NativeBridgeManager", "NativeCallUnity", json);
    }


}
