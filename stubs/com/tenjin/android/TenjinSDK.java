// Stand-in for the Tenjin SDK (ad attribution service): it sends nothing.
package com.tenjin.android;

import android.content.Context;

public class TenjinSDK {
    public enum AppStoreType { googleplay }

    public static TenjinSDK getInstance(Context context, String apiKey) {
        return new TenjinSDK();
    }

    public void setAppStore(AppStoreType appStore) {
    }
}
