package com.xy.mid_common.config;

/** Stand-in for the XY SDK's game config; is_login and is_pay are its switches, on as "1". */
public class XyConfig {
    public static boolean XYisbugly;
    public static String gameId;
    public static String fgameId;
    public static String gameFlag;
    public static boolean isInit;
    public static boolean isFaInit;
    public static String payPackageName;
    public static String is_login = "1";
    public static String is_pay = "1";
}
