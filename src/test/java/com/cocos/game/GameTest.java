/*
 * Shared base for the game tests. Before each test it resets the static state in AppActivity,
 * SDKUtil and XyConfig, then builds and sets up MainActivity under Robolectric. Tests see effects
 * only through log lines captured by ShadowLog: the helpers filter messages by tag and prefix.
 * Every read first idles the main looper, so the runnables posted to it, the stubbed game thread,
 * have already run.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xy.fusiont.MainActivity;
import com.xy.mid_common.config.XyConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the game as the host does and reads what the game heard and what the SDK was told. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    ActivityController<MainActivity> game;
    MainActivity activity;

    @Before
    public void startGame() {
        // These statics outlive the activity, so they are reset here; otherwise a value set in one
        // test would leak into the next.
        AppActivity.isNativeInit = false;
        AppActivity.networkDesc = -1;
        AppActivity.batteryLevel = 100;
        AppActivity.wifiMacAddr = null;
        SDKUtil.loginMsg = null;
        SDKUtil.userId = SDKUtil.serverID = SDKUtil.serverName = SDKUtil.roleId = SDKUtil.roleName = "";
        // Login and pay are switched on; tests turn one off by setting it to "0".
        XyConfig.is_login = XyConfig.is_pay = "1";
        game = Robolectric.buildActivity(MainActivity.class).setup();
        activity = game.get();
    }

    static List<String> logs(String tag, String start) {
        // Runs pending main-looper work first, so reads include scripts posted through
        // CocosHelper.runOnGameThread.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** The NG_ scripts the game heard. */
    static List<String> heard(String ng) {
        // The stub bridge logs each script under this tag, and each script begins with this
        // prefix.
        return logs("CocosJavascriptJavaBridge", "window.NativeBridge." + ng + "(");
    }

    static String lastHeard(String ng) {
        List<String> all = heard(ng);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The JSON of the last NG_ script the game heard, as the script's string literal gives it. */
    static JSONObject lastPayload(String ng) throws JSONException {
        String script = lastHeard(ng);
        // Takes the text between the first "('" and the last "')", then turns each doubled
        // backslash into one, undoing the escaping the string literal needs.
        return new JSONObject(script.substring(script.indexOf("('") + 2, script.lastIndexOf("')")).replace("\\\\", "\\"));
    }

    /** The calls the XY SDK received. */
    static List<String> sdk(String call) {
        return logs("XYSDK", "XYSdk." + call);
    }

    /** Waits for what another thread posts to the game thread. */
    static List<String> awaitHeard(String ng) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds, then returns whatever has arrived,
        // which may be empty.
        for (int i = 0; i < 200 && heard(ng).isEmpty(); i++) {
            Thread.sleep(10);
        }
        return heard(ng);
    }
}
