// Stand-in for SafeDK's DexBridge (ad SDK instrumentation): the hook does nothing here.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
