/*
 * Drives the account bridge calls (login, logout, restart, update URL) as the engine would, and
 * checks results only through logs: SDK calls under the SDK tag, and the NG_ scripts the stubbed
 * bridge logged. Each test starts from the fresh state GameTest sets up, so counts such as one
 * login callback are per test. Some replies reach the game only once the window has focus, or
 * arrive from another thread, which is why focus is given first or awaitHeard is used.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.xy.mid_common.config.XyConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends GameTest {

    @Test
    public void loginSendsMacThenSdkLoginResultStatusAndRotation() throws Exception {
        // Focus is given first. Of the two rotation scripts expected below, StartTest shows that
        // one is sent at set-up, so one more follows the focus or the login.
        game.windowFocusChanged(true);
        AppActivity.GN_accountLogin("{}");
        assertEquals(1, sdk("login").size());
        assertEquals("window.NativeBridge.NG_WifiMacRecv('{}')", lastHeard("NG_WifiMacRecv"));
        JSONObject result = lastPayload("NG_SDKLoginCB");
        // The test does not fix the user name: it cuts it from the SDK's "loginSuccess userid = "
        // log line, so the callback must echo whatever id the SDK logged.
        String userName = logs("XYSDK", "loginSuccess userid = ").get(0).substring("loginSuccess userid = ".length());
        assertEquals(userName, result.getString("userName"));
        assertFalse(result.getString("sessionId").isEmpty());
        assertEquals(1, result.getInt("state"));
        assertEquals(1, heard("NG_NativeStatusChanged").size());
        assertEquals(2, heard("NG_DeviceRotationChanged").size());
        // a second sign-in makes a new session
        AppActivity.GN_accountLogin("{}");
        // A plain substring check on the whole script: the first session id must not appear
        // anywhere in the second callback.
        assertFalse(lastHeard("NG_SDKLoginCB").contains(result.getString("sessionId")));
    }

    @Test
    public void loginRefusedWhileSwitchedOff() {
        // Setting is_login to "0" switches sign-in off. GameTest resets it to "1" before every
        // test, so this does not carry into other tests.
        XyConfig.is_login = "0";
        AppActivity.GN_accountLogin("{}");
        // The toast text must match exactly, and neither an SDK login nor a callback may follow
        // it.
        assertEquals("该游戏已限制登陆了，谢谢！", ShadowToast.getTextOfLatestToast());
        assertTrue(sdk("login").isEmpty());
        assertTrue(heard("NG_SDKLoginCB").isEmpty());
    }

    @Test
    public void logoutClearsLoginAndTellsGameOnceFocused() throws Exception {
        AppActivity.GN_accountLogin("{}");
        // The login callback arrives without focus, unlike NG_Logout below, which waits for focus.
        assertEquals(1, heard("NG_SDKLoginCB").size());
        AppActivity.GN_accountLogout("{}");
        assertEquals(1, sdk("logout").size());
        // Logout clears SDKUtil.loginMsg at once, before the game hears anything.
        assertNull(SDKUtil.loginMsg);
        // The 50 ms pause gives a logout script posted from another thread time to land, so the
        // empty check below shows that it is held back, not just late.
        Thread.sleep(50);
        assertTrue(heard("NG_Logout").isEmpty());
        game.windowFocusChanged(true);
        // Gaining focus releases the pending logout. awaitHeard polls because the script arrives
        // from another thread.
        assertEquals("window.NativeBridge.NG_Logout('{}')", awaitHeard("NG_Logout").get(0));
        Thread.sleep(50);
        // Waiting again shows that the logout is delivered once, not once per focus or per poll.
        assertEquals(1, heard("NG_Logout").size());
    }

    @Test
    public void firstLoginAfterLogoutIsDropped() throws Exception {
        game.windowFocusChanged(true);
        AppActivity.GN_accountLogout("{}");
        awaitHeard("NG_Logout");
        // After a logout, the next login request never reaches the SDK; only the one after it
        // does.
        AppActivity.GN_accountLogin("{}");
        assertTrue(sdk("login").isEmpty());
        AppActivity.GN_accountLogin("{}");
        assertEquals(1, sdk("login").size());
    }

    @Test
    public void loginDataWithoutTokenThrowsAndKeepsUserName() {
        try {
            // Feeds a login payload that has a userid but no token straight into the callback
            // path. It must throw, and by then the user name has been stored, so loginMsg holds
            // only userName.
            activity.sendCallback(AppActivity.CALLBACK_LOGIN, "{\"userid\":\"u1\"}");
            fail();
        } catch (RuntimeException expected) {
            assertEquals("{\"userName\":\"u1\"}", SDKUtil.loginMsg.toString());
        }
        // The throw comes before any NG_SDKLoginCB is sent.
        assertTrue(heard("NG_SDKLoginCB").isEmpty());
    }

    @Test
    public void hotRestartTellsGameAndMissingModeDoesNothing() throws Exception {
        game.windowFocusChanged(true);
        // A hot restart reaches the game as NG_Logout.
        AppActivity.GN_restartGame("{\"restartMode\":\"hot\"}");
        assertEquals(1, awaitHeard("NG_Logout").size());
        AppActivity.GN_restartGame("{}");
        // Neither an empty param nor a null one may send a second logout or finish the activity.
        SDKUtil.restartGame(null);
        Thread.sleep(50);
        assertEquals(1, heard("NG_Logout").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void updateUrlStored() {
        AppActivity.GN_checkApkUpdate("{\"apkVerUrl\":\"https://update.example/v.json\"}");
        assertEquals("https://update.example/v.json", ((AppActivity) activity).apkVersionUrl);
    }
}
