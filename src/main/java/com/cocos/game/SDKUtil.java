/*
 * Connects the Cocos game script to the host activity for account, payment, role and lifecycle
 * events, and keeps the current session in static fields. The script-facing GN_ methods parse a
 * JSONObject, copy values such as zone, role and level into the shared statics, and pass them to
 * methods on appActivity. Later calls such as GN_onLevelChanged and GN_openCustomer reuse what
 * GN_onSelectServer, GN_onNewRole or GN_onEnterGame stored earlier, so those calls need to run
 * first. Logout goes through onSDKLogout and restartGame, which either relaunches the app or waits
 * for window focus and then calls NativeBridge.NG_Logout on the game thread. The lifecycle and
 * input hooks mirror Activity callbacks; most are empty, and the back-key paths call exitGame.
 */
package com.cocos.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtil {
    private static final String TAG = "SDKUtil";
    static Boolean initResult = false;
    static Boolean firstInitTag = false;
    static Boolean loginSuccess = false;

    /**
     * When true, an SDK logout callback starts a hot restart. GN_accountLogout and
     * GN_deleteAccount set it to true before calling into the SDK, and onSDKLogout leaves it true.
     */
    static boolean logoutRestart = true;

    static String userId = "";
    static String sdkUserId = "";
    static String orderId = "";
    static String platformId = "";
    static String platformSData;
    static String serverID = "";
    static String serverName = "";
    static String roleId = "";
    static String roleName = "";
    static String roleBalance = "";
    static String roleGuild = "";
    /**
     * Starts as the text "0". GN_onNewRole and GN_onEnterGame overwrite it with the payload
     * string, and GN_onLevelChanged overwrites it with the decimal text of an int.
     */
    static String roleLevel = "0";
    static String roleVIP = "";
    static int rechargeAmount;
    /**
     * Filled from getInt on the "roleCreate" key, so it only ever holds int-range values. It is
     * sent to the activity as its decimal string.
     */
    static long roleCTime;
    static String cheatShow = "";

    /**
     * Every GN_ method, onCreate and restartGame dereference this field, so it must be assigned
     * before any of them runs.
     */
    static AppActivity appActivity;
    /**
     * Set to null on logout and account deletion. GN_submitPraiseImage reads the session id from
     * it.
     */
    static JSONObject loginMsg;
    /**
     * Holds the most recent payment payload passed to GN_onCallOF.
     */
    static JSONObject czJsonParam;
    static Bundle instanceState = null;
    private static SDKUtil instance;

    /**
     * Creates the instance on the first call without locking. Every other member is static, so the
     * instance holds no state of its own.
     */
    public static SDKUtil getInstance() {

        if (instance == null) {
            instance = new SDKUtil();
        }
        return instance;
    }

    public static String getSDKPlatformID() {
        return platformId;
    }

    /**
     * appActivity is passed to the crash-reporting init, so it must already be assigned at this
     * point.
     */
    public static void onCreate(Bundle savedInstanceState) {
        instanceState = savedInstanceState;

        BuglyAgent.initSDK(appActivity, "YOUR_BUGLY_APP_ID");
    }

    public static void onStart() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void exitGame() {
    }

    public static void onStop() {
    }

    public static void onRestart() {
    }

    public static void onDestroy() {
    }

    public static void onBackPressed() {
        exitGame();
    }

    public static void onNewIntent(Intent intent) {

    }

    /**
     * Returns false on every path, which reports the key as not consumed. The back key also calls
     * exitGame.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGame();
            return false;
        }
        return false;
    }

    public static boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public static void dispatchKeyEvent(KeyEvent event) {
        // Requiring ACTION_DOWN and a repeat count of zero means a held back key calls exitGame
        // once per press. Key-up and auto-repeat events are skipped.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            exitGame();
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void onSaveInstanceState(Bundle outState) {

    }

    public static void onConfigurationChanged(Configuration newConfig){
    }

    public static void onSDKLogout(){
        // logout callback
        loginMsg = null;
        // Builds the payload {"restartMode":"hot"}, so restartGame takes its hot branch.
        if (logoutRestart) {
            JSONObject paramsObj = new JSONObject();
            try {
                paramsObj.put("restartMode", "hot");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            logoutRestart = true;
            restartGame(paramsObj);
        }
    }

    /**
     * A null payload returns at once. If the "restartMode" key is missing, getString throws, the
     * exception is caught, and no restart happens. Only the exact value "cold" selects a relaunch;
     * any other string selects a hot restart.
     */
    public static void restartGame(JSONObject paramsObj) {
        Log.d(TAG, "restartGame - begin");
        if (paramsObj == null) {
            return;
        }

        try {
            final String restartMode = paramsObj.getString("restartMode");
            if (null != restartMode && restartMode.equals("cold")) {//cold restart
                appActivity.finish();
                // The launch intent for the app's own package gets CLEAR_TOP and NEW_TASK, so it
                // can start from the finishing activity. System.exit(0) then ends the process, so
                // the relaunched activity starts in a new process.
                Intent intent = appActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(appActivity.getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appActivity.startActivity(intent);
                System.exit(0);
            } else {//hot restart
                // Polls hasWindowFocus about every millisecond on a background thread, so the
                // script call waits until the activity window has focus again.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            while (true) {
                                Thread.sleep(1);
                                synchronized (this) {
                                    if (appActivity.hasWindowFocus()) {
                                        Log.d(TAG, "Delay Logout");

                                        // The message is always an empty object, so the evaluated
                                        // script is window.NativeBridge.NG_Logout('{}').
                                        final JSONObject message = new JSONObject();
                                        //send restart event to js
                                        CocosHelper.runOnGameThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String msgStr = message.toString();
                                                Log.v(TAG, "Run Here=====>  NG_Logout:" + msgStr);
                                                // Script evaluation is posted through
                                                // runOnGameThread instead of running on this polling
                                                // thread.
                                                CocosJavascriptJavaBridge.evalString("window.NativeBridge.NG_Logout(\'" + msgStr + "\')");
                                            }
                                        });
                                        // Ends the polling loop after a single dispatch, so each
                                        // hot restart sends exactly one NG_Logout.
                                        break;
                                    }
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults){
    }

    public static void GN_accountLogin() {
        appActivity.SDKLogin();
    }

    /**
     * paramsObj is ignored. Setting logoutRestart first means the SDK's logout callback will
     * restart the game.
     */
    public static void GN_accountLogout(final JSONObject paramsObj){
        loginMsg = null;
        logoutRestart = true;
        appActivity.SDKLogout();
    }

    public static void GN_onCallOF(final JSONObject jsonParam) {
        czJsonParam = jsonParam;
        // These defaults remain for every key after the first missing one, because the getString
        // calls stop at the first exception. For example, if "roleName" is absent, productName,
        // productId and productPrice are read, and the rest keep their defaults.
        String productName = "nullProductName";
        String productId = "nullProductId";
        String productPrice = "nullProductPrice";
        // These locals shadow the static roleLevel, roleName, roleId, userId and serverName, so a
        // payment leaves the stored session unchanged.
        String roleLevel = "";
        String roleName = "NoName";
        String roleId = "";
        String serverId = "NoSrvID";
        String serverName = "NoSrvName";
        String userId = "NoUID";
        String cpOrderId = "";
        String callBackInfo = "";

        Log.d(TAG, "rechargeMoney parameters:" + jsonParam.toString());
        try {
            productName = jsonParam.getString("productName");
            productId = jsonParam.getString("productId");
            productPrice = jsonParam.getString("productPrice");
            roleName = jsonParam.getString("roleName");
            roleId = jsonParam.getString("roleId");
            roleLevel = jsonParam.getString("roleLevel");
            serverId = jsonParam.getString("serverId");
            serverName = jsonParam.getString("serverName");
            userId = jsonParam.getString("userId");
            // The value is read but not kept. Its absence still throws, and then ext and order_no
            // stay as empty strings.
            jsonParam.getString("srvDomain");
            callBackInfo = jsonParam.getString("ext");
            cpOrderId = jsonParam.getString("order_no");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Splits on a literal pipe, escaped because split takes a regex. For example, "a|b|c"
        // gives three parts, which are logged. An empty ext gives one empty part, so nothing is
        // logged.
        String[] strs = callBackInfo.split("\\|");
        if (strs.length >= 3) {
            Log.i(TAG, "GN_onCallOF: "+strs[0]+"    "+strs[1]+"       "+strs[2]);
        }
        Log.i(TAG, "GN_onCallOF: 回调  "+AppActivity.callbackurl+AppActivity.channelId);

        appActivity.SDKPay(productPrice, userId, roleName, productId, productName, roleId, serverId, cpOrderId, "", callBackInfo, "", serverName,roleLevel, "1");
    }

    public static void GN_onUserIDUpdated(JSONObject jsonParam){
        try {
            // Reads the key "userID", unlike "userId" in GN_onSelectServer and GN_openCustomer. If
            // the key is missing, the previous userId is kept.
            userId = jsonParam.getString("userID");
            Log.d(TAG, "userIDUpdated:" + userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void GN_selectGameMod(final JSONObject jsonParam){
    }

    public static void GN_showSDKAgreement(JSONObject jsonParam) {
        // Posts to the main looper, so showUserAgrement runs on the UI thread whichever thread
        // calls this method. jsonParam is ignored.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "showAgreementDialog: ");
                appActivity.showUserAgrement();
            }
        });
    }

    public static void GN_onSelectServer(JSONObject jsonParam) {
        Log.d(TAG, "onSelectServer: " + jsonParam.toString());
        try {
            // The catch is empty. A missing key leaves the fields after it unchanged, while any
            // fields already read stay updated.
            userId  = jsonParam.getString("userId");
            serverID = jsonParam.getString("zoneId");
            serverName = jsonParam.getString("zoneName");
            Log.d(TAG, "onSelectServer: " + serverID + "," + serverName);
        } catch (JSONException e) {}
    }

    public static void GN_onNewRole(JSONObject jsonParam) {
        try {
            serverID = jsonParam.getString("zoneId");
            serverName = jsonParam.getString("zoneName");
            roleId = jsonParam.getString("roleId");
            roleName = jsonParam.getString("roleName");
            // getInt accepts a number or a numeric string. The int result is widened into the long
            // field.
            roleCTime = jsonParam.getInt("roleCreate");
            roleLevel = jsonParam.getString("roleLevel");
            roleVIP = jsonParam.getString("roleVIPLev");
            roleBalance = jsonParam.getString("roleBalance");
            roleGuild = jsonParam.getString("roleGuild");

            Log.d(TAG, "onNewRole: " + serverID + "," + serverName + "," + roleId + "," + roleName + "," + roleCTime + "," + roleLevel + "," + roleBalance + "," + roleGuild);
            // The last three arguments are fixed as "0", the creation time as text, and "-1". If
            // any key is missing, no create-role call is made.
            appActivity.SDKCreateRole(userId, serverID, roleId, roleName, serverName, roleLevel, roleBalance, roleGuild, roleVIP, "0", String.valueOf(roleCTime), "-1");
        } catch (JSONException e) {}
    }

    public static void GN_onEnterGame(JSONObject jsonParam) {
        // Runs before the payload is read, so it logs the values stored by the previous role call.
        Log.d(TAG, "onEnterGame: " + serverID + "," + serverName + "," + roleId + "," + roleName + "," + roleCTime + "," + roleLevel + "," + roleBalance + "," + roleGuild);
        // As in GN_onNewRole, a missing role key skips SDKLoginGame and leaves the static fields
        // partly updated. The cheat flag is not reported and may be left out.
        try {
            serverID = jsonParam.getString("zoneId");
            serverName = jsonParam.getString("zoneName");
            roleId = jsonParam.getString("roleId");
            roleName = jsonParam.getString("roleName");
            roleCTime = jsonParam.getInt("roleCreate");
            roleLevel = jsonParam.getString("roleLevel");
            roleVIP = jsonParam.getString("roleVIPLev");
            roleBalance = jsonParam.getString("roleBalance");
            roleGuild = jsonParam.getString("roleGuild");
            cheatShow = jsonParam.optString("cheat");
            Log.d(TAG, "onEnterGame: " + serverID + "," + serverName + "," + roleId + "," + roleName + "," + roleCTime + "," + roleLevel + "," + roleBalance + "," + roleGuild);
            Log.d("GN_onEnterGame", "cheatShow: "+cheatShow);

            appActivity.SDKLoginGame(userId, serverID, roleId, roleName, serverName, roleLevel, roleBalance, roleGuild, roleVIP, "0", String.valueOf(roleCTime), "-1");
        } catch (JSONException ignored) {}
    }

    public static void GN_onLevelChanged(JSONObject jsonParam) {
        // Both logs around the update show the same fields, with the level before and after. For
        // example, a curr_level of 15 becomes "15". The other fields come from earlier calls.
        Log.d(TAG, "onLevelChanged: " + serverID + "," + serverName + "," + roleId + "," + roleName + "," + roleCTime + "," + roleLevel + "," + roleBalance + "," + roleGuild);
        Log.d(TAG, "onLevelChanged");
        try {
            roleLevel = "" + jsonParam.getInt("curr_level");
            Log.d(TAG, "onLevelChanged: " + serverID + "," + serverName + "," + roleId + "," + roleName + "," + roleCTime + "," + roleLevel + "," + roleBalance + "," + roleGuild);
            // Reports the new level together with the stored session, so an earlier GN_onEnterGame
            // or GN_onNewRole supplies the zone and role.
            appActivity.SDKPlayerInfo(userId, serverID, roleId, roleName, serverName, roleLevel, roleBalance, roleGuild,roleVIP, "0", String.valueOf(roleCTime), "-1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void GN_onQuestIDChanged(JSONObject jsonParam) {
        //关卡id end；begin；
        try {
            // getInt throws if either quest key is missing or not numeric, and the exception is
            // only printed.
            int quest_id_end = jsonParam.getInt("quest_id_end");
            int quest_id_begin = jsonParam.getInt("quest_id_begin");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void GN_buyItemWithYB(JSONObject jsonParam){
        //商城购买
        try {
            // If any of the three keys is missing or not numeric, the catch prints the exception
            // and skips the log.
            String itemName = jsonParam.getString("itemName");
            int itemCount = jsonParam.getInt("itemCount");
            int itemPrice = jsonParam.getInt("itemPrice");
            Log.d(TAG, "buyItemInMall:" + itemName + " ,count:" + itemCount);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the same state as GN_accountLogout, then shows the account-cancellation UI. paramsObj
     * is ignored.
     */
    public static void GN_deleteAccount(final JSONObject paramsObj) {
        loginMsg = null;
        logoutRestart = true;
        appActivity.SDKShowCancelAccount();
    }

    public static void GN_openCustomer(JSONObject jsonParam) {
        if (jsonParam == null) {
            return;
        }
        // optString yields an empty string when "userId" is absent. The server id, role name and
        // role id come from the statics rather than the payload.
        String user_id = jsonParam.optString("userId");
        Log.d(TAG, "GN_openCustomer: "+user_id);
        appActivity.helpService(user_id,serverID,roleName,roleId);
    }

    public static void GN_submitPraiseImage(JSONObject jsonParam) {
        if (jsonParam == null) {
            return;
        }
        // These locals shadow the statics. Each missing key becomes an empty string instead of
        // throwing.
        String userId = jsonParam.optString("userId");
        String serverId = jsonParam.optString("sid");
        String serverName = jsonParam.optString("sName");
        String roleId = jsonParam.optString("roleId");
        String roleName = jsonParam.optString("roleName");
        // The session id comes from the stored login message, not from the payload.
        String sessionId = loginMsg.optString("sessionId");
        Log.d(TAG, "GN_submitPraiseImage:"+userId+"    :"+sessionId);
        appActivity.submitPraiseImage(userId,sessionId,"",serverId,serverName,roleId,roleName);
    }

    public static void GN_getPraiseStatus(JSONObject jsonParam) {
        // Uses the stored userId and ignores jsonParam.
        appActivity.getPraiseStatus(userId);
    }

    public static void GN_initNativeFunc() {
    }
}
