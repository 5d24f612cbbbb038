/*
 * Checks start-up and the activity's plumbing. The application copies values into ChannelConfig
 * and XyConfig and starts the SDK in a set order. The game activity sets up the engine and SDK,
 * loads the engine library from files storage, handles back and other keys, and forwards lifecycle
 * calls to the SDK. Order is read from ShadowLog, where indexOf finds the first message with a
 * prefix. The library tests write files under getFilesDir and call loadCocos2dxLib directly.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.xy.mid_common.callback.UserListener;
import com.xy.mid_common.config.ChannelConfig;
import com.xy.mid_common.config.XyConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StartTest extends GameTest {

    /**
     * Searches every tag and returns the first match's index, or -1 when nothing matches.
     */
    private static int indexOf(String msg) {
        for (int i = 0; i < ShadowLog.getLogs().size(); i++) {
            if (ShadowLog.getLogs().get(i).msg.startsWith(msg)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void appStartCopiesBuildConfigThenStartsTheSdk() {
        // Channel and game ids the application copied in at start, as configured for the test
        // build.
        assertEquals("24_15", ChannelConfig.game_channel);
        assertEquals("mumu", ChannelConfig.appChannel);
        assertEquals("12053252", ChannelConfig.xyChannelId);
        assertEquals("1243", XyConfig.gameId);
        assertTrue(indexOf("XYSdk.attachBaseContext") >= 0);
        assertTrue(indexOf("litBonfire") >= 0);
        // litBonfire must be logged, and before the SDK's initApplication.
        assertTrue(indexOf("litBonfire") < indexOf("XYSdk.initApplication"));
        activity.getApplication().onConfigurationChanged(new Configuration());
        // A configuration change on the application is passed to the SDK once.
        assertEquals(1, sdk("onConfigurationChanged").size());
    }

    @Test
    public void gameScreenStartSetsUpEngineAndSdk() {
        assertTrue(indexOf("XYSdk.init") < indexOf("XYSdk.onCreate"));
        // Bugly is started exactly once.
        assertEquals(1, logs("BuglyAgent", "initSDK").size());
        assertEquals("1205", XyConfig.fgameId);
        // The activity stores itself in SDKUtil.appActivity.
        assertEquals(activity, SDKUtil.appActivity);
        int flags = activity.getWindow().getAttributes().flags;
        // Keep-screen-on is set on the window.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(1, heard("NG_DeviceRotationChanged").size());
        // the SDK's listener is set: a sign-in reaches the game
        AppActivity.GN_accountLogin("{}");
        assertEquals(1, heard("NG_SDKLoginCB").size());
    }

    private File files(String path) {
        return new File(activity.getFilesDir(), path);
    }

    /**
     * Creates the parent folders first, so nested paths such as beta/libcocos.so can be written.
     */
    private void write(String path, byte[] bytes) throws Exception {
        files(path).getParentFile().mkdirs();
        Files.write(files(path).toPath(), bytes);
    }

    /**
     * Reads the real libcocos.so from java.library.path, a file that links, to serve as the
     * content of a valid update.
     */
    private static byte[] engineLibrary() throws Exception {
        return Files.readAllBytes(Paths.get(System.getProperty("java.library.path"), "libcocos.so"));
    }

    @Test
    public void libraryUpdatePromotesNewBuildInBetaWhenMarked() throws Exception {
        write("verbeta", new byte[0]);
        write("beta/libcocos.so", new byte[] {1});
        write("beta/libcocos.so.new", engineLibrary());
        write("stab/libcocos.so.new", engineLibrary());
        activity.loadCocos2dxLib();
        assertFalse(files("beta/libcocos.so.new").exists());
        assertEquals(engineLibrary().length, files("beta/libcocos.so").length());
        // With the verbeta marker present, beta/libcocos.so.new replaces beta/libcocos.so, so the
        // one-byte file becomes the full library. The .new file under stab is left in place.
        assertTrue(files("stab/libcocos.so.new").exists());
    }

    @Test
    public void libraryThatFailsToLinkIsDeletedWithManifest() throws Exception {
        write("stab/libcocos.so", "not a library".getBytes());
        write("stab/project.manifest", "{}".getBytes());
        write("stab/other.manifest", "{}".getBytes());
        activity.loadCocos2dxLib();
        assertFalse(files("stab/libcocos.so").exists());
        assertFalse(files("stab/project.manifest").exists());
        // A stab library that fails to link is deleted along with project.manifest only; other
        // manifests stay.
        assertTrue(files("stab/other.manifest").exists());
    }

    @Test
    public void backGoesToTheSdkExitHandling() {
        activity.onBackPressed();
        assertEquals(1, sdk("onBackPressed").size());
        // Back is handed to the SDK, and the activity ends up finishing.
        assertTrue(activity.isFinishing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        // onKeyDown claims back and declines menu, and only back reaches the SDK's onKeyDown.
        assertEquals(1, sdk("onKeyDown").size());
        // other channels dispatch normally, on to onKeyDown
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, sdk("onKeyDown").size());
    }

    @Test
    public void ucChannelStopsKeyEventsInDispatch() {
        // In this channel dispatchKeyEvent filters keys itself. A key other than back, or a back
        // key going up, returns false with no SDK call. A back key going down reaches onKeyDown
        // and returns true.
        ChannelConfig.appChannel = "uc";
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, logs("XYSDK", "onKeyDown").size());
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, sdk("onKeyDown").size());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        game.pause().stop().restart().start().resume().newIntent(new Intent());
        game.saveInstanceState(new android.os.Bundle()).configurationChange(new Configuration());
        shadowOf(activity).callOnActivityResult(1, 2, null);
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        game.pause().stop().destroy();
        for (String call : new String[] {"onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onSaveInstanceState", "onConfigurationChanged", "onActivityResult", "onRequestPermissionsResult",
                "onDestroy"}) {
            // Runs the whole lifecycle and the result callbacks; each must have been forwarded to
            // the SDK at least once.
            assertFalse(call, sdk(call).isEmpty());
        }
        int resumes = sdk("onResume").size();
        // The SDK's user listener is read from the private mUserListener field. Calling resume on
        // it forwards one more onResume to the SDK.
        UserListener listener = ReflectionHelpers.getField(activity, "mUserListener");
        listener.resume();
        assertEquals(resumes + 1, sdk("onResume").size());
    }
}
