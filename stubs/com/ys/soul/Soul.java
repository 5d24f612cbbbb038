package com.ys.soul;

import android.app.Application;
import android.util.Log;

/** Stand-in for the Soul SDK: it logs its calls and does nothing else. */
public class Soul {
    public static void litBonfire(Application application, boolean debug) {
        Log.i("Soul", "litBonfire " + debug);
    }

    public static String getUserAgent(Application application) {
        Log.i("Soul", "getUserAgent");
        return System.getProperty("http.agent");
    }
}
