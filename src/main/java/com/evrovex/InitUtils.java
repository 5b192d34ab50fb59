/*
 * Two initialization entry points, activity and application, both with empty bodies.
 */
package com.evrovex;

import android.content.Context;

public class InitUtils {

    public static void initFromActivity(Context context) {
    }

    public static void initFromApplication(){

    }

}
