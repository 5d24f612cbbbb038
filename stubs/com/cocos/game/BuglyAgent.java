/*
 * No crash reporting starts, unlike Bugly; only logs.
 */
package com.cocos.game;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Bugly crash-report agent: it only logs that it was started. */
public class BuglyAgent {
    public static void initSDK(Context context, String appId) {
        Log.i("BuglyAgent", "initSDK " + appId);
    }
}
