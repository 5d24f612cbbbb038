/*
 * Tests GN_appLaunchInfo, one entry whose param1 chooses an action: customer service, account
 * deletion, the privacy agreement or the praise commands. It also tests the praise link, gift and
 * clipboard calls on the activity. launchInfo builds the JSON with param1 and a fixed userId u5,
 * so each test only names the action. Results are read as SDK log lines or as NG_ scripts.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

public class LaunchInfoTest extends GameTest {

    private static void launchInfo(String param1) {
        // param1 is pasted into the JSON without escaping, so it must not contain a quote.
        AppActivity.GN_appLaunchInfo("{\"param1\":\"" + param1 + "\",\"userId\":\"u5\"}");
    }

    @Test
    public void customerServiceGetsUserAndStoredServerAndRole() {
        AppActivity.GN_onSelectServer("{\"userId\":\"u5\",\"zoneId\":\"s5\",\"zoneName\":\"Five\"}");
        SDKUtil.roleName = "Mage";
        SDKUtil.roleId = "r5";
        // The help call mixes sources: uid and sid come from the server selection, while role name
        // and id come from the SDKUtil fields set directly.
        launchInfo("CustomerKeFu");
        assertEquals("XYSdk.showHelpService uid=u5 sid=s5 roleName=Mage roleId=r5", sdk("showHelpService").get(0));
    }

    @Test
    public void deleteAccountCancelsAndSignsOut() throws Exception {
        game.windowFocusChanged(true);
        AppActivity.GN_accountLogin("{}");
        assertEquals(1, heard("NG_SDKLoginCB").size());
        // Deletion shows the cancel dialog and clears the login. With focus given above, the game
        // then gets NG_Logout from another thread.
        launchInfo("deleteAccount");
        assertEquals(1, sdk("SDKShowCancelAccount").size());
        assertNull(SDKUtil.loginMsg);
        assertEquals(1, awaitHeard("NG_Logout").size());
    }

    @Test
    public void privacyAgreementShownOnTheUiThread() {
        launchInfo("privacyAgreement");
        // Not idle means the work was posted to the main looper rather than run inline. sdk() then
        // idles the looper, so the call is logged exactly once.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(1, sdk("showUserAgrement").size());
    }

    @Test
    public void praiseSubmitThenStatusTellTheGame() {
        AppActivity.GN_onUserIDUpdated("{\"userID\":\"u5\"}");
        launchInfo("getPraiseStatus");
        // Before any submit every flag is false, and status comes back as the string "0".
        assertEquals("window.NativeBridge.NG_PraiseStatusFunc('{\"isSubmitImage\":false,\"isGetGift\":false,\"status\":\"0\"}')",
                lastHeard("NG_PraiseStatusFunc"));
        AppActivity.GN_accountLogin("{}");
        launchInfo("submitPraiseImage");
        // Submitting after a login reports isSubmitImage true, with status as the number 0,
        // against the string "0" from the status query.
        assertEquals("window.NativeBridge.NG_PraiseStatusFunc('{\"isSubmitImage\":true,\"isGetGift\":false,\"status\":0}')",
                lastHeard("NG_PraiseStatusFunc"));
        launchInfo("getPraiseStatus");
        assertEquals("window.NativeBridge.NG_PraiseStatusFunc('{\"isSubmitImage\":true,\"isGetGift\":false,\"status\":\"0\"}')",
                lastHeard("NG_PraiseStatusFunc"));
    }

    @Test
    public void ignoredCommandsReachNothing() {
        // Numeric values and unknown names are ignored, and input that is not JSON is swallowed
        // without throwing.
        for (String param1 : new String[] {"1", "2", "3", "4", "5", "9", "unknown"}) {
            launchInfo(param1);
        }
        AppActivity.GN_appLaunchInfo("not json");
        for (String call : new String[] {"showHelpService", "SDKShowCancelAccount", "showUserAgrement", "submitPraiseImage",
                "getPraiseStatus"}) {
            assertTrue(call, sdk(call).isEmpty());
        }
    }

    @Test
    public void praiseLinkOpensChooserAndGiftOnceAfterSubmit() {
        // The praise link opens a chooser that wraps a view intent on the store page for the app's
        // package.
        activity.getPraiseLinkUrl();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.xy.chc.yofun.mumu", view.getDataString());

        activity.getPraiseGift("u6", "s6", "", "", "", "24", "1243");
        activity.submitPraiseImage("u6", "s6", "", "", "", "24", "1243");
        activity.getPraiseGift("u6", "s6", "", "", "", "24", "1243");
        activity.getPraiseGift("u6", "s6", "", "", "", "24", "1243");
        // Gift requests before a submit fail, the first one after it succeeds, and a repeat fails
        // again: two false replies and one true, so the gift is given once.
        assertEquals(2, logs("onSDKGetPraiseGift", "{\"succ\":false}").size());
        assertEquals(1, logs("onSDKGetPraiseGift", "{\"succ\":true}").size());
    }

    @Test
    public void clipboardSetThenSentToGame() {
        AppActivity.GN_getClipboardText("{}");
        // With the clipboard still empty, nothing is sent to the game.
        assertTrue(heard("NG_recvClipboardText").isEmpty());
        AppActivity.GN_setClipboardText("{\"content\":\"it's 5\"}");
        assertEquals("it's 5", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        AppActivity.GN_getClipboardText("{}");
        // The apostrophe comes back escaped as \' so that it cannot end the single-quoted script
        // literal.
        assertEquals("window.NativeBridge.NG_recvClipboardText('{\"content\":\"it\\'s 5\"}')", lastHeard("NG_recvClipboardText"));
    }
}
