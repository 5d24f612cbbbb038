package com.xy.mid_common.utils;

/** Stand-in for the XY SDK's utilities. */
public class XyUtil {
    private static final long FAST_CLICK_MS = 500;
    private static long lastClick;

    /** True when called again within FAST_CLICK_MS of its last call. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < FAST_CLICK_MS;
        lastClick = now;
        return fast;
    }
}
