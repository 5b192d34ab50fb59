/*
 * Sets up process-wide state when the app starts. It installs multidex support before any other
 * class loads, gives the NativeBridge singleton the application context, and keeps a static
 * reference to itself. On Android 8.0 and later it also registers a low-importance notification
 * channel. The static fields hold configuration strings and identifiers that NativeBridge reads
 * back when the game asks for them.
 */
package com.evrovex;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class MyCustomerApplication extends Application {

    /**
     * NativeBridge.getOaid reads this field and returns "" while it stays empty.
     */
    public static String oaid = "";

    public static Context mInstance;

    public static final String pkg = "match3Battle";

    public static String url;

    //配置参数

    public static String sAppID = "YOUR_APP_ID";

    public static String sBuglyID = "YOUR_BUGLY_ID";

    public static String sUmengAppKey = "YOUR_UMENG_APP_KEY";  //umeng

    public static String sInterID = "YOUR_INTER_ID";

    public static String sPositionID = "YOUR_POSITION_ID";

    public static boolean sIsInitSuccess = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so that secondary dex files are loaded before onCreate or any
        // class from them is used.
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    @Override public void onCreate() {
        // SafeDK instrumentation hooks
        Logger.d("SafeDK|SafeDK: App> Lcom/evrovex/MyCustomerApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        mInstance = this;
        // Context-based bridge calls such as getAndroidID, GetSign and GetVer dereference the
        // stored context, so they fail with a NullPointerException if they run before this init.
        NativeBridge.getInstance().init(this);
        setDefaultId();
        getGameOAID();
        // NotificationChannel exists only from API 26, so older versions skip the channel setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel("channel_id", "google", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void setDefaultId() {
    }

    private void getGameOAID() {
    }
}
