package com.xy.mid_common.config;

/** Stand-in for the XY SDK's role report. */
public class RoleInfo {
    public String uid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String level;
    public String createRoleTime;
    public String powerNum;
    public String gameVipLevel;
    public String gameMoney;
}
