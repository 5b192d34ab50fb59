/*
 * Reads and writes strings in the app's private preferences, looking the file up through the
 * application instance on every call.
 */
package com.evrovex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the app's SharedPreferences, the file named MyCustomerApplication.pkg.
 */
public class SPUtils {

    private static SharedPreferences preferences() {
        return MyCustomerApplication.mInstance.getSharedPreferences(MyCustomerApplication.pkg, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string rather than null.
        return preferences().getString(key, "");
    }

    public static void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
