/*
 * Runs the app for trying calls by hand rather than asserting anything. It prints the start-up
 * log, streams later log lines to standard output, gives the window focus, then replays the calls
 * from the file. The looper is idled after each call, so the scripts a call causes print right
 * after it.
 */
package com.xy.fusiont;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.game.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: Robolectric hosts the app (it creates MyApp and MainActivity from the manifest), the
 * window gets focus as the front activity's does, and each line of the file named by -Dcalls,
 * "GN_name {json}", is called the way the engine's reflection bridge does. The log is printed, so
 * each NG_* script the game would receive shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class);
        // What the host logged while it created MyApp, then the log as it is written.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        game.setup().windowFocusChanged(true);
        runLooper();
        String calls = System.getProperty("calls");
        if (calls == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls))) {
            // Splits at the first run of whitespace: the method name, then the rest as the JSON
            // argument, which may itself hold spaces.
            String[] call = line.trim().split("\\s+", 2);
            // Blank lines are skipped.
            if (call[0].isEmpty()) {
                continue;
            }
            System.out.println("== " + line.trim());
            // A line with only a name passes an empty string. A name that AppActivity lacks throws
            // NoSuchMethodException and ends the run.
            AppActivity.class.getMethod(call[0], String.class).invoke(null, call.length > 1 ? call[1] : "");
            runLooper();
        }
    }

    /** Lets the main looper run, with a moment for work that other threads post to it. */
    private static void runLooper() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
