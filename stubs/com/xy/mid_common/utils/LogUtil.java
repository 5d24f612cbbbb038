package com.xy.mid_common.utils;

import android.util.Log;

/** Stand-in for the XY SDK's logger. */
public class LogUtil {
    public static void e(String msg) {
        Log.e("XYSDK", String.valueOf(msg));
    }
}
