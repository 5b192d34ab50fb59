/*
 * Routes string-named requests from a game engine's script side to Android and Google Play
 * services, and returns each result as a string. A single lazily created shared instance holds the
 * context passed to init and the activity passed to setActivity. It also caches the time zone
 * string, the signature digest and the advertising ID. UnityCallNative matches the function name
 * against the FuncName constants and either returns a value or starts an action (billing, review
 * flow, rewarded ad, login callback), which returns an empty string. init must run before calls
 * that use mContext, and setActivity before those that use activity.
 */
package com.evrovex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class NativeBridge {

    private static NativeBridge sInstance;
    private static final String TAG = "NativeBridge";
    private Context mContext;
    private String mTz;
    private String sign;
    private String gaid;
    private ReviewManager manager;
    private ReviewInfo reviewInfo;
    private MyCustomerActivity activity;

    /**
     * Creates the one shared instance on first use; the second null check inside the lock stops
     * two threads that both saw null from each creating one.
     */
    public static NativeBridge getInstance() {
        if (sInstance == null) {
            synchronized (NativeBridge.class) {
                if (sInstance == null) {
                    sInstance = new NativeBridge();
                }
            }
        }
        return sInstance;
    }

    //初始化游戏activity
    public void setActivity(MyCustomerActivity activity) {
        this.activity = activity;
        // Runs the advertising ID lookup off the calling thread because the lookup blocks; until
        // it finishes, gaid stays null and GetGAID returns "".
        new Thread(){
            @Override
            public void run() {
                getGAID(activity);
            }
        }.start();
    }

    public void init(Context context) {
        this.mContext = context;

    }

    /**
     * Returns "" for an empty name, for a name with no branch, and for action-only functions such
     * as OpenRating, ShowReward, LoginGame and Pay.
     */
    public String UnityCallNative(final String funcName, final String jsonValue) {
        if (TextUtils.isEmpty(funcName)) {
            return "";
        }
        else if (funcName.equals(FuncName.GetChannel.name())) {
            return getChannel();
        } else if (funcName.equals(FuncName.GetAndroidID.name())) {
            return getAndroidID();
        } else if (funcName.equals(FuncName.GetDeviceID.name())) {
            return GetGAID();
        } else if (funcName.equals(FuncName.GetImei.name())) {
            return getImei();
        } else if (funcName.equals(FuncName.GetOaid.name())) {
            return getOaid();
        } else if (funcName.equals(FuncName.GetPositionID.name())) {
            return getPositionID();
        }else if (funcName.equals(FuncName.GetSign.name())) {
            return GetSign();
        }else if (funcName.equals(FuncName.OpenRating.name())) {
            openRating();
        } else if (funcName.equals(FuncName.IsDebug.name())) {
            return IsDebug() ? "1" : "0";
        } else if(funcName.equals(FuncName.UnionPlatform_AppPurchase.name())){
            // jsonValue must be a bare integer here; anything else makes parseInt throw to the
            // caller. It is passed through unchanged, unlike Pay, which subtracts one.
            BillHelper.getInstance().googlePay(Integer.parseInt(jsonValue));
        } else if(funcName.equals(FuncName.UnionPlatform_PurchaseRestore.name())){
            purchaseRestore();
        }else if (funcName.equals(FuncName.GetTimeZone.name())) {
            return GetTimeZone();
        } else if (funcName.equals(FuncName.GetGAID.name())) {
            return GetGAID();
        }else if (funcName.equals(FuncName.ShowReward.name())){
            ShowReward(jsonValue);
        }else if (funcName.equals(FuncName.GetPkg.name())){
            return GetPkg();
        }else if (funcName.equals(FuncName.GetUid.name())){
            return GetUid();
        }else if (funcName.equals(FuncName.LoginGame.name())){
            LoginGame();
        }else if (funcName.equals(FuncName.GetVer.name())){
            try {
                // Falls back to "1.0.0" only when the package manager cannot find this package.
                return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return "1.0.0";
        }else if (funcName.equals(FuncName.GetCategory.name())){
            //商店分类id
            return "0";
        }else if (funcName.equals(FuncName.IsRewardLoad.name())){
            // Needs setActivity to have run first, because activity is dereferenced directly.
            return activity.IsRewardLoad();
        } else if (funcName.equals(FuncName.Pay.name())){
            StartPay(jsonValue);
        }
        return "";
    }

    private void StartPay(String jsonValue) {
        Gson gson = new Gson();
        // Gson reads JSON numbers into Object-typed map values as Double, so only a Double id is
        // used; a missing or non-numeric itemId leaves itemId at 0.
        Map<String, Object> map = gson.fromJson(jsonValue, new TypeToken<Map<String, Object>>() {}.getType());
        Object id = map.get("itemId");
        int itemId = 0;
        if (id instanceof Double) {
            itemId = ((Double) id).intValue();
        }
        String desc = (String) map.get("desc");
        String icon = (String) map.get("icon");

        // Example: {"itemId":3} parses to 3.0, becomes 3, and googlePay receives 2; a missing
        // itemId sends -1.
        BillHelper.getInstance().googlePay(itemId - 1);
    }

    /**
     * Always reports success. The inner map is serialized first, so Param carries an escaped JSON
     * string, for example
     * {"FuncName":"LoginGameCallback","Param":"{\"msg\":\"success\",\"code\":0}"}, with key order
     * set by HashMap.
     */
    private void LoginGame() {
        Map<String, Object> loginInfo = new HashMap<>();
        loginInfo.put("msg", "success");
        loginInfo.put("code", 0);
        Gson gson = new Gson();
        String loginInfoStr = gson.toJson(loginInfo);
        Map<String, Object> codeInfo = new HashMap<>();
        codeInfo.put("FuncName", "LoginGameCallback");
        codeInfo.put("Param", loginInfoStr);
        String codeInfoStr = gson.toJson(codeInfo);
        activity.LoginGame(codeInfoStr);
    }

    /**
     * Tries in order the stored UID, the Android ID, the advertising ID and a random UUID, then
     * stores the first non-empty one so later calls return the same value. Lookup exceptions are
     * printed and fall through to the next source.
     */
    private String GetUid() {
        SharedPreferences sp = activity.getSharedPreferences(MyCustomerApplication.pkg, Context.MODE_PRIVATE);
        String uid = sp.getString("UID", "");
        if (TextUtils.isEmpty(uid)) {
            uid = getAndroidID();
            if (TextUtils.isEmpty(uid)) {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    if (info != null){
                        uid = info.getId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(uid)) {
                uid = UUID.randomUUID().toString();
            }
            sp.edit().putString("UID", uid).apply();
        }
        return uid;
    }


    private void ShowReward(String jsonValue) {
        Gson gson = new Gson();
        // With the map typed as Integer values, {"loc":1,"codeId":5} yields 1 and 5; a key that is
        // absent gives null.
        Map<String, Integer> map = gson.fromJson(jsonValue, new TypeToken<Map<String, Integer>>() {
        }.getType());
        activity.ShowRewardAd(map.get("loc"), map.get("codeId"));
    }

    /**
     * UnityCallNative compares these with name(), so the incoming string must match case exactly.
     * GetUserId, SendUmengEvent, GetUrl, LoadReward and GetUa have no branch there and return "".
     */
    public enum FuncName {
        GetChannel,
        GetUserId,
        GetDeviceID,
        GetImei,
        GetOaid,
        GetAndroidID,
        GetPositionID,
        SendUmengEvent,
        GetSign,
        IsDebug,
        GetUrl,
        OpenRating,
        LoadReward,
        ShowReward,
        IsRewardLoad,
        GetPkg,
        GetUa,
        GetCategory,
        UnionPlatform_AppPurchase,
        UnionPlatform_PurchaseRestore,
        GetTimeZone,
        GetGAID,
        GetUid,
        GetVer,
        LoginGame,
        Pay
    }

    public String getPositionID() {
        return MyCustomerApplication.sPositionID;
    }

    public String getAndroidID() {
        // Returns "" rather than null when the setting is absent.
        String androidId = Settings.System.getString(mContext.getContentResolver(), Settings.System.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        } else {
            Log.e("androidId", androidId);
            return androidId;
        }
    }

    public String getOaid() {
        if (TextUtils.isEmpty(MyCustomerApplication.oaid)) {
            return "";
        } else {
            Log.e(TAG, MyCustomerApplication.oaid);
            return MyCustomerApplication.oaid;
        }
    }

    public String getImei() {
        return "";
    }

    public void sendUmengEvent(String json) {
    }


    /**
     * MD5 over the string's bytes in the platform default charset, hex-encoded to 32 characters.
     * Each byte is masked with 0xFF to read it as unsigned and padded to two digits: -1 gives 255
     * and "ff", and 10 gives "a", which becomes "0a". Any exception yields "".
     */
    public static String digest(String content) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] result = md5.digest(content.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                int i = b & 0xFF;
                String s = Integer.toHexString(i);
                if (s.length() < 2) {
                    sb.append(0);
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Caches the digest of the SHA1 signature info after the first call; an empty result is
     * recomputed on the next call.
     */
    public String GetSign() {
        if (TextUtils.isEmpty(sign)) {
            sign = digest(AppInfoUtils.getSignInfo(mContext, mContext.getPackageName(), AppInfoUtils.SHA1));
        }
        return sign;
    }

    public String GetUrl() {
        if (!TextUtils.equals(MyCustomerApplication.url, "")) {
            return MyCustomerApplication.url;
        } else {
            return "";
        }
    }

    public String GetAppId() {
        return MyCustomerApplication.sAppID;
    }

    public String GetTimeZone() {
        if (TextUtils.isEmpty(mTz)) {
            TimeZone tz = TimeZone.getDefault();
            // Computed once, so a later change of the default zone is not picked up. Example:
            // short name "CET" plus ID "Europe/Berlin" gives "CETEurope/Berlin".
            mTz = tz.getDisplayName(false, TimeZone.SHORT) + tz.getID();
        }
        return mTz;
    }

    /**
     * Asynchronous two-step flow: requesting review info and, only if that succeeds, launching the
     * review with the stored activity. Failures at either step are silently ignored.
     */
    public void openRating() {
        Log.e("Native","openRating");
        manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                });
            }
        });
    }

    /**
     * Each failure is logged and leaves gaid at its previous value, so this can return null when
     * no lookup has ever succeeded.
     */
    public String getGAID(Context myContext) {
        AdvertisingIdClient.Info adInfo=null;
        try{
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(myContext);
        }catch(IOException e){
            Log.e("getGAID", "IOException");
        }catch(GooglePlayServicesNotAvailableException e){
            Log.e("getGAID", "GooglePlayServicesNotAvailableException");
        }catch(Exception e){
            Log.e("getGAID", "Exception:"+e.toString());
        }
        if(adInfo != null) {
            gaid = adInfo.getId();
            Log.w("getGAID", "gaid:"+gaid);
        }
        return gaid;
    }

    public void purchaseRestore(){
        BillHelper.getInstance().purchaseHistory();
    }

    public String GetInterId(){
        return MyCustomerApplication.sInterID;
    }

    /**
     * Turns an unset (null) gaid into "" so the engine side never receives null.
     */
    public String GetGAID(){
        if(TextUtils.isEmpty(gaid)){
            return "";
        }
        return gaid;
    }

    private String GetPkg(){
        return MyCustomerApplication.pkg;
    }

    /**
     * Fixed at false, so UnityCallNative answers IsDebug with "0".
     */
    public boolean IsDebug() {
        return false;
    }

    public String getChannel() {
        return "GG";
    }

    public String getDeviceID() {
        return "" ;
    }
}
