package com.xy.mid_common.config;

/** Stand-in for the XY SDK's order. */
public class PayInfo {
    public String money;
    public String productId;
    public String productName;
    public String gameUid;
    public String orderId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String callbackUrl;
    public String extra1;
    public String extra2;
}
