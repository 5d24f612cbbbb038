package com.xy.mid_common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xy.mid_common.bean.XYUserInfo;
import com.xy.mid_common.callback.MidCallback;
import com.xy.mid_common.callback.UserListener;
import com.xy.mid_common.callback.XYCallback;
import com.xy.mid_common.config.PayInfo;
import com.xy.mid_common.config.RoleInfo;
import com.xy.mid_common.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the XY channel SDK. Sign-in signs in a guest, billing answers unpaid, role reports
 * and the pages it would show are logged, and the praise server keeps its records in memory.
 * Every call is logged as "XYSdk.<name>".
 */
public class XYSdk {
    private static final XYSdk instance = new XYSdk();
    private UserListener userListener;
    private final Set<String> praiseSubmitted = new HashSet<>();
    private final Set<String> praiseGiftTaken = new HashSet<>();

    public static XYSdk getInstance() {
        return instance;
    }

    private static void log(String call) {
        LogUtil.e("XYSdk." + call);
    }

    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public void initApplication(Application application) { log("initApplication"); }

    public void attachBaseContext(Application application, Context base) { log("attachBaseContext"); }

    public void onConfigurationChanged(Context context, Configuration newConfig) { log("onConfigurationChanged"); }

    public void init(Activity activity, MidCallback callback) {
        log("init");
        callback.onSuccess(new Bundle());
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) { log("onCreate"); }

    public void onStart(Activity activity) { log("onStart"); }

    public void onResume(Activity activity) { log("onResume"); }

    public void onPause(Activity activity) { log("onPause"); }

    public void onRestart(Activity activity) { log("onRestart"); }

    public void onNewIntent(Activity activity, Intent intent) { log("onNewIntent"); }

    public void onStop(Activity activity) { log("onStop"); }

    public void onDestroy(Activity activity) { log("onDestroy"); }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult");
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) { log("onWindowFocusChanged " + hasFocus); }

    public void onSaveInstanceState(Activity activity, Bundle outState) { log("onSaveInstanceState"); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { log("onActivityResult"); }

    /** The sign-in stand-in: a guest with an id and token made for this sign-in. */
    public void login(Activity activity) {
        log("login");
        XYUserInfo info = new XYUserInfo();
        info.id = "guest" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L);
        info.token = UUID.randomUUID().toString();
        userListener.loginSuccess(info);
    }

    public void logout(Activity activity) {
        log("logout");
        userListener.logout();
    }

    /** The account is cancelled, so it is signed out. */
    public void SDKShowCancelAccount(Activity activity) {
        log("SDKShowCancelAccount");
        userListener.logout();
    }

    /** The billing stand-in: the order is never paid. */
    public void recharge(Activity activity, PayInfo payInfo, MidCallback callback) {
        log("recharge orderId=" + payInfo.orderId + " productId=" + payInfo.productId + " money=" + payInfo.money);
        callback.onFail(-1, "unpaid");
    }

    public void loadGameInfo(Activity activity, RoleInfo info) { logRole("loadGameInfo", info); }

    public void createRoleInfo(Activity activity, RoleInfo info) { logRole("createRoleInfo", info); }

    public void upgradeRoleInfo(Activity activity, RoleInfo info) { logRole("upgradeRoleInfo", info); }

    private static void logRole(String report, RoleInfo info) {
        log(report + " uid=" + info.uid + " serverId=" + info.serverId + " serverName=" + info.serverName
                + " roleId=" + info.roleId + " roleName=" + info.roleName + " level=" + info.level
                + " gameMoney=" + info.gameMoney + " gameVipLevel=" + info.gameVipLevel
                + " powerNum=" + info.powerNum + " createRoleTime=" + info.createRoleTime);
    }

    public void showUserAgrement(Activity activity) { log("showUserAgrement"); }

    public void showHelpService(String uid, String sid, String roleName, String roleId, Activity activity) {
        log("showHelpService uid=" + uid + " sid=" + sid + " roleName=" + roleName + " roleId=" + roleId);
    }

    /** The SDK's exit handling: exit is accepted. */
    public void onBackPressed(Activity activity) {
        log("onBackPressed");
        activity.finish();
    }

    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        log("onKeyDown " + keyCode);
        activity.finish();
        return true;
    }

    public void submitPraiseImage(Activity activity, String userId, String serverId, String userName, String platform,
                                  String params, String channelId, String gameId, String appChannel, XYCallback callback) {
        log("submitPraiseImage " + userId);
        praiseSubmitted.add(userId);
        callback.onSuccess(new Bundle());
    }

    public void getPraiseStatus(Activity activity, String userId, XYCallback callback) {
        log("getPraiseStatus " + userId);
        Bundle bundle = new Bundle();
        bundle.putBoolean("FLAG_IS_SUBMIT_IMAGE", praiseSubmitted.contains(userId));
        bundle.putBoolean("FLAG_IS_GET_GIFT", praiseGiftTaken.contains(userId));
        callback.onSuccess(bundle);
    }

    /** Succeeds once after a submission. */
    public void getPraiseGift(Activity activity, String userId, String serverId, String userName, String platform,
                              String params, String channelId, String gameId, String appChannel, XYCallback callback) {
        log("getPraiseGift " + userId);
        if (praiseSubmitted.contains(userId) && praiseGiftTaken.add(userId)) {
            callback.onSuccess(new Bundle());
        } else {
            callback.onFail(-1, "no praise gift for " + userId);
        }
    }

    public void getPraiseLinkUrl(Activity activity, String channel, XYCallback callback) {
        log("getPraiseLinkUrl " + channel);
        Bundle bundle = new Bundle();
        bundle.putString("FLAG_CHANNEL_LINK", "market://details?id=" + activity.getPackageName());
        callback.onSuccess(bundle);
    }
}
