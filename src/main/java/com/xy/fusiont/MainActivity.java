/*
 * Connects the game engine's activity to XYSdk. Android lifecycle, permission, result and key
 * callbacks are passed to the SDK singleton. Game-side requests for login, logout, payment, role
 * reports and praise features are turned into SDK calls, and results go back to the game through
 * sendCallback with CALLBACK_* codes from AppActivity. The only state kept between calls is
 * islogout: the listener's logout callback sets it and the next SDKLogin uses it up. In onCreate
 * the user listener is registered first, then the SDK is initialised, then the SDK's own onCreate
 * is called.
 */
package com.xy.fusiont;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cocos.game.AppActivity;
import com.xy.mid_common.XYSdk;
import com.xy.mid_common.bean.XYUserInfo;
import com.xy.mid_common.callback.MidCallback;
import com.xy.mid_common.callback.UserListener;
import com.xy.mid_common.callback.XYCallback;
import com.xy.mid_common.config.ChannelConfig;
import com.xy.mid_common.config.PayInfo;
import com.xy.mid_common.config.RoleInfo;
import com.xy.mid_common.config.XyConfig;
import com.xy.mid_common.utils.LogUtil;
import com.xy.mid_common.utils.XyUtil;
import com.ys.soul.Soul;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppActivity{
    /**
     * Set to true when the SDK reports a logout. The next SDKLogin clears it and returns without
     * logging in, so exactly one login request is dropped after each logout.
     */
    private boolean islogout = false;
    private Bundle mSavedInstanceState;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.e("SDKOnCreate");
        // Sets XyConfig.fgameId, a different field from XyConfig.gameId, which MyApp sets and
        // loginSuccess reports as gid.
        XyConfig.fgameId="1205";
        mSavedInstanceState=savedInstanceState;
        super.onCreate(savedInstanceState);
        // The listener is registered before init is requested, so it is already in place for any
        // login or logout event the SDK raises after that.
        XYSdk.getInstance().setUserListener(mUserListener);
        Soul.getUserAgent(this.getApplication());
        // Both init callbacks are empty, so neither success nor failure of SDK init reaches the
        // game.
        XYSdk.getInstance().init(this, new MidCallback() {
            @Override
            public void onSuccess(Bundle bundle) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });

        // Called after init has been requested, with the same bundle the activity received.
        XYSdk.getInstance().onCreate(this, savedInstanceState);

        LogUtil.e("SDKOnCreate");
    }

    @Override
    public void onResume() {
        LogUtil.e("onResume");
        super.onResume();
        // In onResume, onStart, onRestart, onNewIntent and onStop the SDK is notified after the
        // super call.
        XYSdk.getInstance().onResume(this);

    }

    @Override
    public void onStart() {
        LogUtil.e("onStart");
        super.onStart();
        XYSdk.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        LogUtil.e("onPause");

        // Here the SDK is notified before super.onPause, the reverse of the order used when the
        // activity starts or resumes.
        XYSdk.getInstance().onPause(this);

        super.onPause();
    }

    @Override
    protected void onRestart() {
        LogUtil.e("onRestart");

        super.onRestart();

        XYSdk.getInstance().onRestart(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.e("onNewIntent");

        super.onNewIntent(intent);

        XYSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onStop() {
        LogUtil.e("onStop");

        super.onStop();

        XYSdk.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        // SDK teardown runs before super.onDestroy, the same order as onPause.
        XYSdk.getInstance().onDestroy(this);
        LogUtil.e("SDKOnDestroy");
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XYSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        XYSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        XYSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        XYSdk.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onBackPressed() {
        LogUtil.e("onBackPressed");
        // super.onBackPressed is never called, so the inherited back behaviour does not run and
        // the SDK alone decides what back does.
        XYSdk.getInstance().onBackPressed(this);
    }

    @Override
    public void SDKLogin() {
        LogUtil.e("SDKLogin");
        // Three checks run in this order. An is_login value of "0" shows a toast and stops. A
        // pending islogout flag uses up this one call. Otherwise the SDK login starts.
        if (XyConfig.is_login.equals("0")) {
            Toast.makeText(this, "该游戏已限制登陆了，谢谢！", Toast.LENGTH_LONG).show();
            return;
        }
        if (islogout){
            islogout=false;
            return;
        }
        // runOnUiThread runs the login at once if already on the UI thread; otherwise it posts it
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XYSdk.getInstance().login(MainActivity.this);
            }
        });
    }

    @Override
    public void SDKLogout() {
        LogUtil.e("SDKLogout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XYSdk.getInstance().logout(MainActivity.this);
            }
        });
    }

    /**
     * Copies the game's purchase fields into a PayInfo and starts recharge on the UI thread.
     * roleId, serverName and roleLevel are passed on but not logged, and extra3 is not read.
     */
    @Override
    public void SDKPay(String money, String gameUid, String roleName, String productId, String productName, String roleId,
                       String serverId, String orderId, String callbackUrl, String extra1, String extra2, String serverName,String roleLevel,String extra3) {
        LogUtil.e("SDKPay");
        LogUtil.e("SDKPay rmb: " + money);
        LogUtil.e("SDKPay SDKUid: " + gameUid);
        LogUtil.e("SDKPay roleName: " + roleName);
        LogUtil.e("SDKPay itemId: " + productId);
        LogUtil.e("SDKPay productName: " + productName);
        LogUtil.e("SDKPay serverId: " + serverId);
        LogUtil.e("SDKPay orderId: " + orderId);
        LogUtil.e("SDKPay callbackUrl: " + callbackUrl);
        LogUtil.e("SDKPay extra1: " + extra1);
        LogUtil.e("SDKPay extra2: " + extra2);
        //防止用户多次快速点击购买按钮
        if (XyUtil.isFastClick()) {
            return;
        }
        if (XyConfig.is_pay.equals("0")) {
            Toast.makeText(this, "该游戏已限制支付，谢谢！", Toast.LENGTH_LONG).show();
            return;
        }
        // Declared final so the Runnable below can capture it.
        final PayInfo payInfo = new PayInfo();
        payInfo.money = money;
        payInfo.productId = productId;
        payInfo.productName = productName;
        payInfo.gameUid = gameUid;
        payInfo.orderId = orderId;
        payInfo.serverId = serverId;
        payInfo.serverName = serverName;
        payInfo.roleId = roleId;
        payInfo.roleName = roleName;
        payInfo.roleLevel = roleLevel;
        payInfo.callbackUrl = callbackUrl;
        //如果传null,则基础扩展参数为空
        if (TextUtils.isEmpty(extra1) || extra1.equals("null")) {
            payInfo.extra1 = "";
        } else {
            payInfo.extra1 = extra1;
        }
        payInfo.extra2 = extra2;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both recharge callbacks are empty, so the payment outcome is not sent back to
                // the game from this class.
                XYSdk.getInstance().recharge(MainActivity.this, payInfo, new MidCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {

                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
            }
        });
    }

    @Override
    public void SDKLoginGame(String uid, String serverId, String roleId, String roleName,
                             String serverName, String level, String gameMoney, String extraInfo1,
                             String gameVipLevel, String powerNum, String createRoleTime, String extraInfo2) {
        LogUtil.e("SDKLoginGame");
        LogUtil.e("SDKLoginGame     uid=" + uid);
        LogUtil.e("SDKLoginGame     sid=" + serverId);
        LogUtil.e("SDKLoginGame  roleId=" + roleId);
        // Reports the role entering a server via loadGameInfo. extraInfo1 and extraInfo2 are not
        // copied into the RoleInfo.
        RoleInfo info = new RoleInfo();
        info.uid = uid;
        info.serverId = serverId;
        info.serverName = serverName;
        info.roleId = roleId;
        info.roleName = roleName;
        info.level = level;
        info.createRoleTime = createRoleTime;
        info.powerNum = powerNum;
        info.gameVipLevel = gameVipLevel;
        info.gameMoney = gameMoney;
        XYSdk.getInstance().loadGameInfo(this, info);


    }

    @Override
    public void SDKCreateRole(String uid, String serverId, String roleId, String roleName,String svrName,String roleLevel,String coin,String extra1,String vip,String power,String createTime,String extra2) {
        LogUtil.e("SDKCreateRole");
        LogUtil.e("SDKCreateRole  uid=" + uid);
        LogUtil.e("SDKCreateRole  sid=" + serverId);
        LogUtil.e("SDKCreateRole  roleId=" + roleId);
        LogUtil.e("SDKCreateRole  roleName=" + roleName);

        // Same RoleInfo layout as SDKLoginGame under different parameter names: svrName becomes
        // serverName, roleLevel becomes level, coin becomes gameMoney, power becomes powerNum, vip
        // becomes gameVipLevel. It is sent through createRoleInfo; extra1 and extra2 are dropped.
        RoleInfo info = new RoleInfo();
        info.uid = uid;
        info.serverId = serverId;
        info.serverName = svrName;
        info.roleId = roleId;
        info.roleName = roleName;
        info.level = roleLevel;
        info.createRoleTime = createTime;
        info.powerNum = power;
        info.gameVipLevel = vip;
        info.gameMoney = coin;
        XYSdk.getInstance().createRoleInfo(this, info);
    }


    /**
     * 角色数据回调接口。
     * @param uid 用户id
     * @param serverId   区服
     * @param roleId     角色id，没有填""
     * @param roleName   角色名称
     * @param level      等级
     * @param balance    角色游戏币余额
     * @param sociaty    工会
     * @param vip        vip等级
     * @param power      战力
     * @param createRoleTime      角色创建的时间戳
     */
    @Override
    public void SDKPlayerInfo(String uid, String serverId, String roleId,String roleName,String serverName,String level,String balance,String sociaty,String vip,String power,String createRoleTime,String extra2){
        LogUtil.e("SDKPlayerInfo");
        LogUtil.e("SDKPlayerInfo   serverId="+serverId);
        LogUtil.e("SDKPlayerInfo   area="+serverName);
        LogUtil.e("SDKPlayerInfo   role="+roleName);
        LogUtil.e("SDKPlayerInfo   rank="+level);
        LogUtil.e("SDKPlayerInfo   sociaty="+sociaty);

        // Same mapping again, with balance stored as gameMoney, sent through upgradeRoleInfo.
        // sociaty is only logged and extra2 is not used.
        RoleInfo info = new RoleInfo();
        info.uid = uid;
        info.serverId = serverId;
        info.serverName = serverName;
        info.roleId = roleId;
        info.roleName = roleName;
        info.level = level;
        info.createRoleTime = createRoleTime;
        info.powerNum = power;
        info.gameVipLevel = vip;
        info.gameMoney = balance;
        XYSdk.getInstance().upgradeRoleInfo(this, info);
    }

    @Override
    public void showUserAgrement() {
        //调用sdk用户协议
        XYSdk.getInstance().showUserAgrement(this);
        LogUtil.e("xysdk   SDKCallUserAgreement");
    }

    @Override
    public void SDKShowCancelAccount() {
        XYSdk.getInstance().SDKShowCancelAccount(this);
        LogUtil.e("xysdk   SDKShowCancelAccount");
    }

    @Override
    public void helpService(String uid, String sid, String roleName, String roleId) {
        //游戏云服务
        LogUtil.e("XYSDK   helpService SDKUid:"+uid+"||sid:"+sid+"||roleName:"+roleName+"||roleId:"+roleId);
        XYSdk.getInstance().showHelpService(uid, sid, roleName, roleId, this);

    }

    //点击返回键退出游戏
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.e("onKeyDown = ");
        // Only a back key-down reaches the SDK, whose boolean tells the framework whether the
        // event was consumed. Every other key returns false without calling super.onKeyDown, so
        // the superclass's own key handling is bypassed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return XYSdk.getInstance().onKeyDown(this, keyCode, event);
        }
        return false;
    }
//点击返回键退出游戏 UC
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.e("dispatchKeyEvent = ");
        // On the uc channel, a back key-down goes straight to the SDK and every other event
        // returns false without normal dispatch, so no view receives it. Other channels take
        // super.dispatchKeyEvent. MyApp sets appChannel from BuildConfig to "mumu", so this build
        // takes the normal path.
        if (ChannelConfig.appChannel.equals("uc")) {//uc专用 sdk中使用
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                return XYSdk.getInstance().onKeyDown(this, event.getKeyCode(), event);
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XYSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }


    /**
     * A field initializer runs before onCreate, so this listener already exists when onCreate
     * registers it.
     */
    private UserListener mUserListener = new UserListener() {
        @Override
        public void loginSuccess(XYUserInfo info) {
            // Builds the login payload for the game, for example
            // {"userid":id,"token":token,"pid":"","channel":"24","gid":"1243"}. channel comes from
            // BuildConfig.game_channel and gid from XyConfig.gameId as MyApp sets it.
            JSONObject json_result = new JSONObject();
            try {
                json_result.put("userid", info.id);
                json_result.put("token", info.token);
                json_result.put("pid", "");
                json_result.put("channel", BuildConfig.game_channel);
                json_result.put("gid", XyConfig.gameId);
            } catch (Exception e) {
                LogUtil.e(e.getLocalizedMessage());
            }
            LogUtil.e("loginSuccess userid = " + info.id);
            // The login callback is sent only from here. loginFail and loginCancel send nothing to
            // the game.
            sendCallback(CALLBACK_LOGIN, json_result.toString());
        }
        @Override
        public void loginFail(int errCode, String msg) {
            LogUtil.e("loginFail errCode: " + errCode + "||msg: " + msg);
        }

        @Override
        public void loginCancel() {

        }


        @Override
        public void logout() {
            LogUtil.e("logout = ");
            // 退出后不再回调登录接口
            sendCallback(CALLBACK_LOGOUT, "");
            // The flag is set after the logout callback is sent, so the next SDKLogin, which may
            // come from the game reacting to this logout, is skipped.
            islogout = true;
        }

        @Override
        public void resume() {
            // Calls the activity's own onResume, which logs, runs super.onResume and forwards to
            // the SDK again.
            onResume();
        }

    };



    //渠道号ID
    @Override
    public String SDKChannelId() {

        // Returns "24" in this build. MyApp joins it with SDKPlatformId's "15" into
        // ChannelConfig.game_channel.
        return BuildConfig.game_channel;
    }

    //该游戏的在渠道上的唯一id
    @Override
    public String SDKPlatformId() {

        return BuildConfig.game_pid;
    }

    @Override
    public void getPraiseStatus(final String md5key) {
        XYSdk.getInstance().getPraiseStatus(MainActivity.this, md5key, new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // A null bundle leaves both flags false and status "0". A bundle without
                // FLAG_STATUS also gives "0" through the getString default.
                boolean isSubmitImage = false;
                boolean isGetGift = false;
                if (bundle != null) {
                    isSubmitImage = bundle.getBoolean("FLAG_IS_SUBMIT_IMAGE");
                }
                if (bundle != null) {
                    isGetGift = bundle.getBoolean("FLAG_IS_GET_GIFT");
                }
                String status = bundle != null ? bundle.getString("FLAG_STATUS", "0") : "0";
                // 回调
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isSubmitImage", isSubmitImage);
                    jsonObject.put("isGetGift", isGetGift);
                    // status is sent as a string here, while submitPraiseImage sends it as the
                    // number 0.
                    jsonObject.put("status", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendCallback(CALLBACK_PRAISE_STATUS_SUCC, jsonObject.toString());
                Log.i("onSDKGetPraiseStatus", jsonObject.toString());
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the user sees only a toast; no callback reaches the game.
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                Log.i("onSDKGetPraiseStatus", "获取状态失败");
            }
        });
    }

    @Override
    public void getPraiseLinkUrl() {
        XYSdk.getInstance().getPraiseLinkUrl(this, ChannelConfig.appChannel, new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                String link = "";
                if (bundle != null) {
                    // 获取评论的URL链接
                    link = bundle.getString("FLAG_CHANNEL_LINK");
                }
                // A missing or empty link ends here silently, with no toast and no callback.
                if (TextUtils.isEmpty(link)) {
                    return;
                }
                try {
                    // 跳转评论页面
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(link);
                    intent.setData(content_url);
                    // A chooser lets the user pick an app for the ACTION_VIEW intent. If no app
                    // can handle it, the exception is caught and printed below.
                    startActivity(Intent.createChooser(intent, "请选择浏览器"));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    Log.i("onSDKGetPraiseLinkUrl", "打开评论页面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                Log.i("onSDKGetPraiseLinkUrl", "打开评论页面失败");
            }
        });
    }

    @Override
    public void submitPraiseImage(String user_id, String server_id, String user_name, String platform, String params, String channelId, String gameId) {

        Log.i("submitPraiseImage", "start");
        XYSdk.getInstance().submitPraiseImage(MainActivity.this,  user_id,  server_id,  user_name,  platform,  params,  channelId,  gameId,  ChannelConfig.appChannel,new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                boolean isGetGift = false;
                int status = 0;
                // 回调
                JSONObject jsonObject = new JSONObject();
                try {
                    // Success always reports isSubmitImage true, isGetGift false and status 0,
                    // whatever the bundle holds.
                    jsonObject.put("isSubmitImage", true);
                    jsonObject.put("isGetGift", isGetGift);
                    jsonObject.put("status", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendCallback(CALLBACK_PRAISE_STATUS_SUCC, jsonObject.toString());
                Log.i("onSDKSubmitPraiseImage", jsonObject.toString());
            }

            @Override
            public void onFail(int code, String msg) {
                // 回调
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isSubmitImage", false);
                    jsonObject.put("isGetGift",  false);
                    jsonObject.put("status", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Failure uses the same CALLBACK_PRAISE_STATUS_SUCC code as success, so the game
                // must tell the outcome apart by isSubmitImage being false.
                sendCallback(CALLBACK_PRAISE_STATUS_SUCC, jsonObject.toString());
                Log.i("onSDKSubmitPraiseImage", jsonObject.toString());
            }
        });
    }

    @Override
    public void getPraiseGift(String user_id, String server_id, String user_name, String platform, String params, String channelId, String gameId) {
        Log.i("getPraiseGift", "start");
        XYSdk.getInstance().getPraiseGift(MainActivity.this, user_id, server_id, user_name, platform, params, channelId, gameId, ChannelConfig.appChannel,new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // The {"succ":...} object is only written to the log. No sendCallback is made on
                // either path, so the game gets no result from this request.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("succ", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.i("onSDKGetPraiseGift", jsonObject.toString());
            }
            @Override
            public void onFail(int code, String msg) {
                // 回调
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("succ", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.i("onSDKGetPraiseGift", jsonObject.toString());
            }
        });


    }
}
