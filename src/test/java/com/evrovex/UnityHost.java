package com.evrovex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Unity's part for the tests and the start example: starts the app and passes calls to it. */
final class UnityHost {

    /**
     * Builds MyCustomerActivity from the manifest, created only. BillHelper starts anew, as in a new
     * process; the bridge was joined to this test's app when the app started.
     */
    static ActivityController<MyCustomerActivity> create() throws ReflectiveOperationException {
        Field billHelper = BillHelper.class.getDeclaredField("instance");
        billHelper.setAccessible(true);
        billHelper.set(null, null);
        return Robolectric.buildActivity(MyCustomerActivity.class).create();
    }

    /** Starts and shows MyCustomerActivity, then runs what its start posted. */
    static MyCustomerActivity start() throws ReflectiveOperationException {
        MyCustomerActivity activity = create().start().resume().visible().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Passes one call to the bridge, runs the main looper and returns the bridge's answer. */
    static String call(String funcName, String jsonValue) {
        String result = NativeBridge.getInstance().UnityCallNative(funcName, jsonValue);
        idle();
        return result;
    }

    /** Every message sent to Unity so far, as "GameObject.Method message". */
    static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The Param of each NativeCallUnity message with that FuncName, parsed. */
    static List<JsonElement> params(String funcName) {
        List<JsonElement> params = new ArrayList<>();
        for (String message : messages()) {
            String prefix = "NativeBridgeManager.NativeCallUnity ";
            if (message.startsWith(prefix)) {
                JsonObject json = JsonParser.parseString(message.substring(prefix.length())).getAsJsonObject();
                if (json.get("FuncName").getAsString().equals(funcName)) {
                    params.add(JsonParser.parseString(json.get("Param").getAsString()));
                }
            }
        }
        return params;
    }
}
