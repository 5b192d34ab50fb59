/*
 * Produces a device identifier that stays the same across calls and reports the physical screen
 * size. The first computed identifier is stored in SPUtils under one key and returned from then
 * on. getDeviceId picks the source by SDK level and falls back through getUniqueID and getUUID to
 * a random UUID, so the value it stores is not empty.
 */
package com.evrovex;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceUtil {

    private static final String TYCOON_UUID = "usedcar_uuid";
    // 获得设备唯一标识符
    public static String getDeviceId() {
        String uuid = SPUtils.getString(TYCOON_UUID);
        if (!TextUtils.isEmpty(uuid)){
            return uuid;
        }
        // The Android ID path needs both the app's target SDK and the running device to be above
        // Android P (API 28); otherwise the IMEI from NativeBridge is tried first.
        if (MyCustomerApplication.mInstance.getApplicationInfo().targetSdkVersion>Build.VERSION_CODES.P && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            uuid = getUniqueID();
        } else {
            uuid = NativeBridge.getInstance().getImei();

            // 作为备用方法
            if (TextUtils.isEmpty(uuid)) {
                uuid = getUUID();
            }
        }
        SPUtils.put(TYCOON_UUID,uuid);
        return uuid;
    }

    private static String getUniqueID(){
        String androidId = Settings.Secure.getString(MyCustomerApplication.mInstance.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uniqueID = null;

        // An empty Android ID or the one excluded fixed value is skipped; a usable ID becomes a
        // name-based UUID, so the same ID always maps to the same UUID string.
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            uniqueID = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        }
        if (TextUtils.isEmpty(uniqueID)){
            uniqueID = getUUID();
        }
        if (TextUtils.isEmpty(uniqueID)){
            uniqueID = UUID.randomUUID().toString();
        }
        return uniqueID;
    }

    // 获得独一无二的Psuedo ID
    private static String getUUID() {
        String uuid = SPUtils.getString(TYCOON_UUID);
        if (TextUtils.isEmpty(uuid)){
            uuid = UUID.randomUUID().toString();
            // When this check fails the random UUID is still returned but not stored, so a later
            // call would generate a different one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                SPUtils.put(TYCOON_UUID, uuid);
            }
        }
        return uuid;
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) MyCustomerApplication.mInstance.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point p = new Point();
        // From KitKat on, getRealSize reports the full display including system bars; older
        // devices use getSize, which can report a smaller area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(p);
        } else {
            display.getSize(p);
        }
        return p.y;
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) MyCustomerApplication.mInstance.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point p = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(p);
        } else {
            display.getSize(p);
        }
        return p.x;
    }
}
