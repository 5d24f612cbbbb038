/*
 * Hosts the Cocos game on Android and links it to native services. On a task-root launch, onCreate
 * first loads the native game library. That is a downloaded copy under the files directory if one
 * exists, otherwise the bundled one. It then runs the base class, stores the instance in the
 * static appActivity and starts watching screen rotation. Lifecycle, key, touch and configuration
 * callbacks are passed to SDKWrapper, SDKUtil or both. The static GN_ methods are entered from
 * JavaScript with a JSON string, and replies return by queuing a Runnable on the game thread that
 * evaluates a window.NativeBridge.NG_ function, so those methods depend on onCreate having set
 * appActivity.
 */
package com.cocos.game;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.service.SDKWrapper;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance is tracked: each task-root onCreate overwrites the static appActivity, and the
 * static bridge methods and receivers act through whichever instance set it last.
 */
public class AppActivity extends CocosActivity {

    private static  final String TAG = "AppActivity";
    /**
     * Cached copies filled by getChannelId, getPlatformId and getCallBackUrl from the SDK*
     * instance methods; they stay empty until one of those runs, which appInfoNotify does before
     * reading them.
     */
    static String channelId = "";
    static String platformId = "";
    static String callbackurl = "";

    /**
     * Default group id; GetXY_gid overwrites it from the XY_gid meta-data and puts this value back
     * when the package lookup fails.
     */
    static  String xy_gid = "1205";
    /**
     * Written by the instance GN_checkApkUpdate; the previous value stays if the JSON lacks
     * apkVerUrl.
     */
    String apkVersionUrl = "";
    /**
     * Last connection code from getConnectedType, in the range -1 to 3; it stays -1 until the
     * network receiver sees a different code.
     */
    static int networkDesc = -1;
    /**
     * Last battery EXTRA_LEVEL seen by the battery receiver; it starts at 100 and becomes -1 if a
     * broadcast lacks the extra.
     */
    static int batteryLevel = 100;
    /**
     * Null until GN_initNativeFunc assigns it; retrieveMacAddress sends whatever it holds at call
     * time.
     */
    static String wifiMacAddr;
    /**
     * Receivers and filters are static so they are built and registered once per process, guarded
     * by isNativeInit.
     */
    static IntentFilter networkFilter;
    static IntentFilter batteryFilter;
    static BroadcastReceiver networkRecv;
    static BroadcastReceiver batteryRecv;
    /**
     * Message codes that sendCallback compares against; any other code is handled like a logout.
     */
    public final static String CALLBACK_LOGIN = "90001";
    public final static String CALLBACK_LOGOUT = "90002";
    public final static String CALLBACK_PRAISE_STATUS_SUCC = "90003";
    /**
     * Set only after both receivers are registered, so repeated GN_initNativeFunc calls do not
     * register them again.
     */
    static boolean isNativeInit = false;
    /**
     * Holds a Surface.ROTATION_* value from 0 to 3. The sensor listener only stores the landscape
     * values 1 and 3, while initOrientationListener and GN_accountLogin store whatever the display
     * reports.
     */
    static int deviceRotation = 1;
    static AppActivity    appActivity;
    /**
     * Sent to JS unformatted as srvlist and srvlistPlanB; the two %s slots are not filled in this
     * class.
     */
    static String serverList = "https://list.game.example/server_list/platform_%s/channel_%s.json";
    static String serverListB = "https://list.game.example/server_list/platform_%s/channel_%s.json";
    /**
     * Created in initOrientationListener and disabled in onDestroy.
     */
    OrientationEventListener orientationListener;

    /**
     * Chooses which native game library to load before the base activity starts. The folder is
     * files/stab/lib, or files/beta/lib when the marker file files/verbeta exists. A pending
     * .so.new copy is promoted first. If no downloaded copy exists, or it fails to link, the
     * bundled library is loaded by name.
     */
    protected void loadCocos2dxLib()
    {
        // Any Exception, such as a null metaData bundle, is only printed and leaves no library
        // loaded; an UnsatisfiedLinkError from System.loadLibrary is an Error and is not caught
        // here.
        try {
            // 加载 android.app.lib_name 指定的 so, 获取其真实路径
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String libName = bundle.getString("android.app.lib_name");

            String strFolder = "/stab/lib";

            String strTestVer = this.getFilesDir().getAbsolutePath() + "/verbeta";
            File fileTestVer = new File(strTestVer);
            if(fileTestVer.exists()) {
                // 使用beta版本
                strFolder = "/beta/lib";
            }

            // The library name is appended to the folder without a separator, so with libName
            // "cocos" and no beta marker the paths are <files>/stab/libcocos.so.new and
            // <files>/stab/libcocos.so.
            String newVersLibPath = this.getFilesDir().getAbsolutePath() + strFolder + libName + ".so.new";
            String oldVersLibPath = this.getFilesDir().getAbsolutePath() + strFolder + libName + ".so";
            File newVersFile = new File(newVersLibPath);
            Log.d(TAG, "attempt to check new ver [" + newVersLibPath + "]");
            // A .so.new left by an update replaces the current file before anything is loaded, so
            // an update takes effect at the next launch that reaches this method. The old file is
            // deleted first so the new one can take its name.
            if(newVersFile.exists()){
                Log.d(TAG, "new version found [" + newVersLibPath + "]");
                File older = new File(oldVersLibPath);
                older.delete();
                newVersFile.renameTo(older);
            }

            File file = new File(oldVersLibPath);
            Log.d(TAG, "onLoadNativeLibraries = [" + oldVersLibPath + "]isexists = " + file.exists());
            if(file.exists()){
                try{
                    System.load(file.getAbsolutePath());
                } catch (UnsatisfiedLinkError e){
                    Log.d(TAG, "System.load " + oldVersLibPath + " failed! cleanup file and retry!");
                    file.delete();
                    String manifestFile = this.getFilesDir().getAbsolutePath() + "/stab/project.manifest";
                    File fileToDelete = new File(manifestFile);
                    if (fileToDelete.exists()) {
                        fileToDelete.delete();
                    }
                    System.loadLibrary(libName);
                }
            } else {
                System.loadLibrary(libName);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-root instance gets none of the setup below, and onDestroy skips cleanup to match;
        // appActivity and the receivers keep pointing at the root instance.
        if (!isTaskRoot()) {
            super.onCreate(savedInstanceState);
            return; // 非任务根时只调用父类，不重复初始化
        }
        // Runs before super.onCreate so the chosen native library is in place before the base
        // class's onCreate runs.
        loadCocos2dxLib();
        super.onCreate(savedInstanceState);
        SDKWrapper.shared().init(this);
        // initOrientationListener reaches the activity through appActivity, so both static
        // references are set before it is called.
        SDKUtil.appActivity = this;
        appActivity = this;
        Window window = getWindow();

        // Keeps the screen on for as long as this window is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initOrientationListener();
        SDKUtil.onCreate(savedInstanceState);
    }

    /**
     * Installs a sensor-driven listener that reports landscape flips to JS. It then reads and
     * reports the current rotation once, so JS has a value even if the sensor never fires or
     * cannot be used.
     */
    public void initOrientationListener() {
        // 初始化orientationListener
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The sensor angle argument is ignored and the display rotation is read instead,
                // so a change is reported only after the display has rotated. Example: flipping
                // from ROTATION_90 (1) to ROTATION_270 (3) stores 3 and notifies; turning to
                // portrait (0) changes nothing.
                int currentOrientation = appActivity.getWindowManager().getDefaultDisplay().getRotation();
                if(currentOrientation == Surface.ROTATION_90 || currentOrientation == Surface.ROTATION_270) {
                    if(deviceRotation != currentOrientation) {
                        Log.d(TAG, "rotation" + currentOrientation);
                        deviceRotation = currentOrientation;
                        appActivity.deviceRotationNotify();
                    }
                }
            }

        };

        // 判断当前是否可以检测屏幕的方向，若可以则打开，不可以则关闭
        if (orientationListener.canDetectOrientation()) {
            //有orientation sensor就启动sensor的监听器
            Log.d(TAG, "canDetectOrientation");
            orientationListener.enable();
        } else {
            Log.d(TAG, "not canDetectOrientation");
            orientationListener.disable();
        }

        deviceRotation = appActivity.getWindowManager().getDefaultDisplay().getRotation();
        deviceRotationNotify();
    }

    /**
     * Sends {"deviceRotation":n} to NG_DeviceRotationChanged on the game thread. The JSON is built
     * on the calling thread and captured by the Runnable; it holds one number, so it goes into the
     * quoted literal without escapeForJs.
     */
    private void deviceRotationNotify(){
        JSONObject data = new JSONObject();
        try {
            data.put("deviceRotation", deviceRotation);
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    String res = data.toString();
                    Log.v(TAG, "Run Here=====>  NG_DeviceRotationChanged:" + res);
                    CocosJavascriptJavaBridge.evalString("window.NativeBridge.NG_DeviceRotationChanged('" + res + "')");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * True when Build.PRODUCT is "sdk" or contains "_sdk" or "sdk_"; for example "sdk_gphone_x86"
     * matches, and a null product gives false.
     */
    protected static final boolean isX86Emulator() {
        final String product = android.os.Build.PRODUCT;

        return ((product != null) && (product.equals("sdk") || product.contains("_sdk") || product
                .contains("sdk_")));
    }

    /**
     * Here SDKWrapper is told before SDKUtil, and both after the base class; onStart,
     * onSaveInstanceState, onConfigurationChanged and onLowMemory instead notify before calling
     * super.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.shared().onResume();
        SDKUtil.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
        SDKUtil.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isTaskRoot()) { // 非任务根时未做初始化，无需清理
            return;
        }
        // Disabling the listener stops sensor callbacks that would otherwise keep calling into
        // appActivity after this instance is gone.
        SDKWrapper.shared().onDestroy();
        if(orientationListener != null) {
            orientationListener.disable();
        }
        SDKUtil.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
        SDKUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
        SDKUtil.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
        SDKUtil.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
        SDKUtil.onStop();
    }

    @Override
    public void onBackPressed() {
        // SDKUtil sees the back press first but cannot stop it, since super.onBackPressed always
        // follows.
        SDKUtil.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // SDKUtil only observes key and touch events: any value it returns is ignored, and the
        // event always continues to the base class.
        SDKUtil.dispatchKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SDKUtil.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        SDKUtil.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        SDKUtil.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.shared().onStart();
        SDKUtil.onStart();
        super.onStart();
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        SDKUtil.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        SDKUtil.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    // 转义后可安全放入 JS 单引号字符串
    private static String escapeForJs(String s) {
        // Backslashes are doubled before quotes are escaped; in the other order the backslash put
        // before a quote would itself be doubled. Example: a'b\c becomes a\'b\\c. A null input
        // turns into the text null.
        return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'");
    }

    // js调用java接口
    static public void GN_appLaunchNotify(String param1) {
        // Reads needUDID from the JSON; a missing key or unparsable text leaves it 0, so
        // appInfoNotify leaves out UDID and devDesc.
        Log.d(TAG, "appLaunchNotify1 :"+param1);
        int needUDID = 0;
        JSONObject param = null;
        try {
            param = new JSONObject(param1);
            if (param.has("needUDID")) {
                needUDID = param.getInt("needUDID");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            needUDID = 0;
        }
        appInfoNotify(needUDID);
    }

    static public void GN_initNativeFunc(String param1) {

        // Registration happens on the first call only; later calls just refresh wifiMacAddr and
        // repeat SDKUtil.GN_initNativeFunc. appActivity must already be set because the receivers
        // are registered on it.
        if (!isNativeInit) {
            networkRecv = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d(TAG, "Attempt to retrieve connection type.");
                    int type = getConnectedType(context);
                    // Only a change of connection code is pushed, so repeated broadcasts for the
                    // same network produce no JS call.
                    if (type != networkDesc) {
                        networkDesc = type;
                        Log.d(TAG, "The network status changed, using " + networkDesc);
                        notifyNativeStatus();
                    }
                }
            };

            networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            batteryRecv = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // EXTRA_LEVEL is the raw level, not divided by EXTRA_SCALE, and -1 when
                    // absent. ACTION_BATTERY_CHANGED is sticky, so this receiver fires right after
                    // registration with the current level.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    if (level != batteryLevel) {
                        batteryLevel = level;
                        Log.d(TAG, "The battery level changed:" + batteryLevel);
                        notifyNativeStatus();
                    }
                }
            };
            batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            appActivity.registerReceiver(networkRecv, networkFilter);
            appActivity.registerReceiver(batteryRecv, batteryFilter);
            isNativeInit = true;
        }
        wifiMacAddr = ":xx:xx:xx";
        SDKUtil.GN_initNativeFunc();
    }

    // js调用java接口
    public void GN_checkApkUpdate(JSONObject param) {
        // Only records apkVerUrl in apkVersionUrl; a missing key is printed and the old value
        // kept.
        Log.d(TAG,"checkApkUpdate");
        try {
            String apkVerUrl = param.getString("apkVerUrl");
            Log.d(TAG,"checkApkUpdate apkVerUrl:" + apkVerUrl);
            this.apkVersionUrl = apkVerUrl;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static public void GN_appLaunchInfo(String param) {
        JSONObject jsonObject = new JSONObject();
        String param1 = "";
        String param2 = "";
        try {
            // If the text is not valid JSON, jsonObject stays an empty object and param1 stays "",
            // so no branch below matches; optString also yields "" for a missing key.
            jsonObject = new JSONObject(param);
            param1 = jsonObject.optString("param1");
            param2 = jsonObject.optString("param2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG,"GN_appLaunchInfo");
        Log.i(TAG,"GN_appLaunchInfo: "+param1);
        Log.i(TAG,"GN_appLaunchInfo: "+param2);
        // Codes 1 to 5 and 9 are accepted and ignored. Named commands pass the whole parsed object
        // to SDKUtil. Any other value is dropped without a log line.
        if (param1.equals("1") || param1.equals("2") || param1.equals("3")
                || param1.equals("4") || param1.equals("5") || param1.equals("9")) {
            // 这些指令不做处理
        } else if (param1.equals("CustomerKeFu")) {
            SDKUtil.GN_openCustomer(jsonObject);
        }else if (param1.equals("deleteAccount")) {
            SDKUtil.GN_deleteAccount(jsonObject);
        } else if (param1.equals("privacyAgreement")) {
            SDKUtil.GN_showSDKAgreement(jsonObject);
        } else if (param1.equals("submitPraiseImage")) {
            SDKUtil.GN_submitPraiseImage(jsonObject);
        } else if (param1.equals("getPraiseStatus")) {
            SDKUtil.GN_getPraiseStatus(jsonObject);
        }
    }

    // js调用java接口
    public void GN_restartGame(JSONObject param) {
        Log.d(TAG, "restartGame - begin");

        // Only restartMode "cold" does anything: the activity finishes, the app's launch intent is
        // started as a new task with CLEAR_TOP, and System.exit ends this process so the relaunch
        // starts in a fresh one. Other modes return without action, and a missing restartMode is
        // printed and ignored.
        if (param == null) {
            return ;
        }

        try {
            String restartMode = param.getString("restartMode");
            if (restartMode != null && restartMode.equals("cold")) {
                finish();
                Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                System.exit(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void GN_setClipboardText(JSONObject param) {
        // A null object returns at once; a missing content key is printed and the clipboard is
        // left unchanged.
        if (param == null) {
            return ;
        }
        try {
            String content = param.getString("content");
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void GN_getClipboardText(JSONObject param) {
        Log.d(TAG, "GN_getClipboardText");
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // If getText() returns null because the clipboard holds no text, the
            // NullPointerException falls into the catch below and JS gets no NG_recvClipboardText
            // reply.
            String content = clipboard.getText().toString();

            JSONObject data = new JSONObject();
            data.put("content", content);
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    String res = data.toString();
                    Log.v(TAG, "Run Here=====>  NG_recvClipboardText:" + res);
                    // Clipboard text can contain quotes and backslashes, so unlike the numeric
                    // notifications this payload passes through escapeForJs.
                    CocosJavascriptJavaBridge.evalString("window.NativeBridge.NG_recvClipboardText('" + escapeForJs(res) + "')");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The engine's reflection bridge calls static methods with one String: these hand the JSON on
    // to the methods above. A restart goes to SDKUtil.restartGame, which also has the hot path.
    static public void GN_checkApkUpdate(String param) {
        // appActivity must be set. Unlike the instance methods, which print parse errors,
        // unparsable JSON here throws a RuntimeException out of bridgeParam.
        appActivity.GN_checkApkUpdate(bridgeParam(param));
    }

    static public void GN_restartGame(String param) {
        SDKUtil.restartGame(bridgeParam(param));
    }

    static public void GN_setClipboardText(String param) {
        appActivity.GN_setClipboardText(bridgeParam(param));
    }

    static public void GN_getClipboardText(String param) {
        appActivity.GN_getClipboardText(bridgeParam(param));
    }

    /**
     * Wraps JSONException in RuntimeException so the bridge caller stops with an unchecked error.
     */
    private static JSONObject bridgeParam(String param) {
        try {
            return new JSONObject(param);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Like the forwarding entry points below, it parses the JSON and passes it to the SDKUtil
     * method of the same name, letting a parse failure escape as a RuntimeException.
     */
    static public void GN_selectGameMod(String param) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(param);
            SDKUtil.GN_selectGameMod(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static public void GN_accountLogin(String param) {
        // The param is not read. The order is MAC address, SDK login, current network and battery,
        // then a fresh rotation read; notifyNativeStatus still sends nothing while the window
        // lacks focus.
        retrieveMacAddress();
        Log.d(TAG, "accountLogin");
        SDKUtil.GN_accountLogin();
        notifyNativeStatus();
        deviceRotation = appActivity.getWindowManager().getDefaultDisplay().getRotation();
        appActivity.deviceRotationNotify();
    }

    static public void GN_accountLogout(String param) {
        Log.d(TAG, "accountLogout");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(param);
            SDKUtil.GN_accountLogout(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static public void GN_onCallOF(String param) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(param);
            SDKUtil.GN_onCallOF(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static public void GN_onUserIDUpdated(String param) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(param);
            SDKUtil.GN_onUserIDUpdated(jsonObject);
            Log.d(TAG, "Run Here=====>  GN_onUserIDUpdated:" + jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static public void GN_onSelectServer(String param) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(param);
            SDKUtil.GN_onSelectServer(jsonObject);
            Log.d(TAG, "Run Here=====>  GN_onSelectServer:" + jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static public void GN_onNewRole(String param) {
        // The raw string is logged before parsing, so unparsable input still shows in the log.
        Log.d(TAG, "Run Here=====>  GN_onNewRole:" + param);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(param);
            SDKUtil.GN_onNewRole(jsonObject);
            Log.d(TAG, "Run Here=====>  GN_onNewRole:" + jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static public void GN_onEnterGame(String param) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(param);
            SDKUtil.GN_onEnterGame(jsonObject);
            Log.d(TAG, "Run Here=====>  GN_onEnterGame:" + jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static public void GN_onLevelChanged(String param) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(param);
            SDKUtil.GN_onLevelChanged(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static public void GN_onQuestIDChanged(String param) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(param);
            SDKUtil.GN_onQuestIDChanged(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static public void GN_buyItemWithYB(String param) {
        JSONObject data;
        try {
            data = new JSONObject(param);
            SDKUtil.GN_buyItemWithYB(data);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the integer XY_gid meta-data into xy_gid as text; Bundle.getInt returns 0 for a
     * missing key, giving "0", and "1205" is restored only when the package itself is not found.
     */
    private  String GetXY_gid(){
        try {

            ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            xy_gid  = "" + bundle.getInt("XY_gid");
            Log.d(TAG,"xy_gid =======" + xy_gid);

        }catch (PackageManager.NameNotFoundException e) {
            xy_gid = "1205";
        }
        return xy_gid;
    }

    /**
     * Each call re-reads the value from the instance method and caches it in the static field,
     * which is what appInfoNotify later sends.
     */
    protected static String getChannelId() {
        channelId = appActivity.SDKChannelId();
        return channelId;
    }

    protected static String getPlatformId() {
        platformId = appActivity.SDKPlatformId();
        return platformId;
    }

    protected static String getCallBackUrl() {
        callbackurl = appActivity.SDKCallBackUrl();
        return callbackurl;
    }

    /**
     * Builds a device id that stays the same across installs while the build fields stay the same.
     * The short id is "35" plus one digit per field, that field's length modulo 10, giving 15
     * characters; for example a BOARD of "goldfish" (8 letters) adds 8. The UUID takes the hash of
     * that string as its high bits and the hash of Build.SERIAL as its low bits.
     */
    static public String getUniqueID() {

        String m_szDevIDShort = "35" +
                Build.BOARD.length()%10+ Build.BRAND.length()%10 +
                Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
                Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
                Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
                Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
                Build.TAGS.length()%10 + Build.TYPE.length()%10 +
                Build.USER.length()%10 ; //13 digits

        String serial = null;
        try {
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial"; // 取不到序列号时使用固定值
        }

        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * Gathers the launch data and sends it to NG_InitData. The three id getters run first so
     * channelId and platformId are current. If the package lookup fails, packageInfo stays null
     * and the first put throws into the outer catch, so nothing is sent.
     */
    static public void appInfoNotify(int needUDID) {
        Log.d(TAG, "appInfoNotify");
        getChannelId();
        getPlatformId();
        getCallBackUrl();
        PackageManager pm = appActivity.getBaseContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(appActivity.getBaseContext().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject data = new JSONObject();
            data.put("versionName", packageInfo.versionName);
            data.put("versionCode", packageInfo.versionCode);
            data.put("srvlist", serverList);
            data.put("srvlistPlanB", serverListB);
            data.put("package", packageInfo.packageName);
            data.put("channelId", channelId);
            data.put("platformId", platformId);

            data.put("network", networkDesc);
            data.put("battery", batteryLevel);
            // totalMemSizeInByte and apkVersionCode are fixed numbers here, not read from the
            // device or the package.
            data.put("totalMemSizeInByte", 3563120);
            data.put("apkVersionCode", 2);
            // UDID and devDesc are added only when the launch request asked for them with needUDID
            // above 0.
            if (needUDID > 0) {
                data.put("UDID", getUniqueID());
                data.put("devDesc", android.os.Build.BRAND + " " + android.os.Build.MODEL);
            }

            // Login fields appear only after sendCallback has stored SDKUtil.loginMsg; before any
            // SDK login the data has no userName, sessionId or state.
            if(SDKUtil.loginMsg != null) {
                if (SDKUtil.loginMsg.has("userName")) {
                    data.put("userName", SDKUtil.loginMsg.get("userName"));
                }

                if (SDKUtil.loginMsg.has("sessionId")) {
                    data.put("sessionId", SDKUtil.loginMsg.get("sessionId"));
                }

                if (SDKUtil.loginMsg.has("state")) {
                    data.put("state", SDKUtil.loginMsg.get("state"));
                }
            }

            // 数据中可能含有 sessionId，不写入日志
            Log.i(TAG, "appInfoNotify: init data ready");
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    String res = data.toString();
                    Log.v(TAG, "Run Here=====>  NG_recvData");
                    CocosJavascriptJavaBridge.evalString("window.NativeBridge.NG_InitData('" + escapeForJs(res) + "')");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the current network code and battery level to NG_NativeStatusChanged. It posts only
     * while the activity window has focus. A change made while unfocused is still kept in the
     * static fields, so the next push carries it.
     */
    static public void notifyNativeStatus() {
        JSONObject data = new JSONObject();
        try {
            data.put("network", networkDesc);
            data.put("battery", batteryLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        synchronized (appActivity) {
            if (appActivity.hasWindowFocus()) {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        String res = data.toString();
                        Log.v(TAG, "Run Here=====>  NG_NativeStatusChanged:" + res);
                        CocosJavascriptJavaBridge.evalString("window.NativeBridge.NG_NativeStatusChanged('" + res + "')");
                    }
                });
            }
        }
    }

    /**
     * Sends {"wifi_mac": ...} to NG_WifiMacRecv. Before GN_initNativeFunc the field is null, and
     * JSONObject.put with null removes the key, so "{}" is sent.
     */
    static public void retrieveMacAddress() {
        JSONObject data = new JSONObject();
        try {
            data.put("wifi_mac", wifiMacAddr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                String res = data.toString();
                Log.v(TAG, "Run Here=====>  NG_WifiMacRecv:" + res);
                CocosJavascriptJavaBridge.evalString("window.NativeBridge.NG_WifiMacRecv('" + res + "')");
            }
        });
    }

    // 0: wifi
    // 1: mobile 2g, or a connection of a kind not listed below
    // 2: mobile 3g
    // 3: mobile 4g or 5g
    // -1: none
    public static int getConnectedType(Context context) {
        // A null context, no active network or a network that is not connected all give -1. Wi-Fi
        // gives 0, and any other connected type, mobile or not, is graded by its subtype below.
        // Example: HSPAP gives 2, LTE gives 3, and an unlisted subtype reported as "WCDMA" gives
        // 2.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    return 0;
                // Subtype codes not listed in the switch are classified by name. A name that
                // matches none of the three counts as 1.
                String subtypeName = mNetworkInfo.getSubtypeName();

                switch (mNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return 1;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return 2;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return 3;

                    default:
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                || subtypeName.equalsIgnoreCase("WCDMA")
                                || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            return 2;
                        }
                        return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Uses isAvailable, not isConnected, so true means Wi-Fi could be used, not that it is the
     * active link; a null context or no Wi-Fi info gives false.
     */
    public static boolean isWifiConnected(final Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Inner receiver that only logs whether Wi-Fi is available; it changes no state and notifies
     * nothing.
     */
    class netStateRecv extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isWifi = AppActivity.isWifiConnected(context);
            Log.d(TAG, "BroadcastReceiver onReceive, the WIFI :" + (isWifi ? "is connecting!" : "was disconnnected!"));
        }
    }

    /**
     * Fixed values that getCallBackUrl, getPlatformId and getChannelId copy into the static
     * fields; appInfoNotify sends platform "1" and channel "12".
     */
    public String SDKCallBackUrl() {
        return "https://sdk.game.example/sdk/v1/payNotify/ad_xy/";
    }

    public String SDKPlatformId() {
        return "1";
    }

    public String SDKChannelId() {
        return "12";
    }

    public void SDKShowCancelAccount(){

    }

    public void SDKPlayerInfo(String uid,String serverId,String roleId,String roleName,String serverName,String level,
                              String balance,String sociaty,String vip,String power,String createRoleTime,String extra2) {

    }

    public void SDKCreateRole(String uid,String serverId,String roleId,String roleName,String svrName,String roleLevel,String coin,
                              String extra1,String vip,String power,String createTime,String extra2) {
    }

    public void SDKLoginGame(String uid,String serverId,String roleId,String roleName,String serverName,String level,String gameMoney,
                             String extraInfo1,String gameVipLevel,String powerNum,String createRoleTime,String extraInfo2) {
    }

    public void SDKPay(String money, String gameUid,String roleName,String productId,String productName,String
            roleId, String serverId,String orderId,String callbackUrl,String extra1,String extra2,
                       String serverName,String roleLevel,String extra3) {
    }

    public void SDKLogout() {
    }

    public void helpService(String uid,String sid,String roleName,String roleId) {
    }

    public void showUserAgrement() {

    }

    public void SDKLogin() {
    }

    /**
     * Dispatches SDK results by message code. Login rebuilds SDKUtil.loginMsg from userid and
     * token and pushes it to NG_SDKLoginCB. Praise status forwards data unchanged to
     * NG_PraiseStatusFunc. The logout code and every unknown code call SDKUtil.onSDKLogout.
     */
    public void sendCallback(String message, final String data) {
        if(message.equals(CALLBACK_LOGIN)) {
            // loginMsg is replaced before the data is parsed, so if userid or token is missing it
            // keeps only the fields already put, and later appInfoNotify calls send that partial
            // object.
            SDKUtil.loginMsg = new JSONObject();
            try {
                JSONObject param = new JSONObject(data);
                Log.v(TAG, "sendCallback=====>  CALLBACK_LOGIN:" + param.optString("userid"));
                SDKUtil.loginMsg.put("userName", param.getString("userid"));
                SDKUtil.loginMsg.put("sessionId", param.getString("token"));
                SDKUtil.loginMsg.put("state", 1);
                SDKUtil.loginMsg.put("value2", 1);
                // The Runnable reads SDKUtil.loginMsg when it runs, not when it is queued, so a
                // newer login stored in between is the one sent.
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        String res = SDKUtil.loginMsg.toString();
                        Log.v(TAG, "Run Here=====>  NG_SDKLoginCB");
                        CocosJavascriptJavaBridge.evalString("window.NativeBridge.NG_SDKLoginCB('" + escapeForJs(res) + "')");
                    }
                });
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else if(message.equals(CALLBACK_LOGOUT)) {
            SDKUtil.onSDKLogout();
        } else if(message.equals(CALLBACK_PRAISE_STATUS_SUCC)) {
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {

                    // data is not parsed; it is escaped and passed on as the string argument
                    // unchanged.
                    CocosJavascriptJavaBridge.evalString("window.NativeBridge.NG_PraiseStatusFunc('" + escapeForJs(data) + "')");
                }
            });
        } else{
            SDKUtil.onSDKLogout();
        }
        // 登录回调数据含 token，只记录回调类型
        Log.e(TAG, "sendCallback:" + message);
    }

    public void getPraiseStatus(final String url){
        android.util.Log.i("getPraiseStatus", "start");
    }

    public void getPraiseLinkUrl(){
        android.util.Log.i("getPraiseLinkUrl", "start");
    }

    public void submitPraiseImage(final String url,final String onlineid,final String level,final String praiseid,final String gid,final String serverId,final String gameID){
        android.util.Log.i("submitPraiseImage", "start");
    }

    public void getPraiseGift(final String praiseid,final String orderid,final String url,final String onlineid,final String level , final String gid ,final String serverId){
        android.util.Log.i("getPraiseGift", "start");
    }
}
