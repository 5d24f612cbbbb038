/*
 * Unlike Cocos, runs on the main looper, not a game thread.
 */
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Cocos engine's helper: the main looper plays the game thread. */
public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
