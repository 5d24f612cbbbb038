/*
 * Unlike Cocos, no script is evaluated; only logged.
 */
package com.cocos.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's script bridge. There is no script engine here: each script the
 * game would run is logged under this class's name.
 */
public class CocosJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("CocosJavascriptJavaBridge", script);
    }
}
