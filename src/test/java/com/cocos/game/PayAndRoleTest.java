/*
 * Tests payment and role reports. GN_onCallOF turns an order into an SDK recharge. The role calls
 * (new role, enter game, level change) report to the SDK with the user, server and role ids
 * remembered from earlier calls. ORDER and ROLE are complete payloads, and tests drop or swap one
 * key to see defaults or skipped reports. Game events that only log are checked to throw on input
 * that is not JSON.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.xy.mid_common.config.XyConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayAndRoleTest extends GameTest {
    /**
     * A complete order. Its ext value is logged whole as extra1.
     */
    private static final String ORDER = "{\"productName\":\"Gems\",\"productId\":\"p1\",\"productPrice\":\"6\","
            + "\"roleName\":\"Hero\",\"roleId\":\"r1\",\"roleLevel\":\"3\",\"serverId\":\"s1\",\"serverName\":\"One\","
            + "\"userId\":\"u1\",\"srvDomain\":\"d\",\"ext\":\"a|b|c\",\"order_no\":\"o1\"}";
    /**
     * Role fields without braces, so a test can append a key such as cheat or swap one out.
     */
    private static final String ROLE = "\"zoneId\":\"s2\",\"zoneName\":\"Two\",\"roleId\":\"r2\",\"roleName\":\"Mage\","
            + "\"roleCreate\":1700000000,\"roleLevel\":\"5\",\"roleVIPLev\":\"1\",\"roleBalance\":\"90\",\"roleGuild\":\"g\"";

    /** A pay tap after the fast-click interval. */
    private static void pay(String order) throws InterruptedException {
        // 600 ms must exceed the guard's interval, so every pay() counts as a fresh tap, even
        // right after the previous one.
        Thread.sleep(600);
        AppActivity.GN_onCallOF(order);
    }

    @Test
    public void payHandsTheOrderToRecharge() throws Exception {
        pay(ORDER);
        // The recharge takes order_no as orderId, productId as is, and productPrice as money.
        assertEquals("XYSdk.recharge orderId=o1 productId=p1 money=6", sdk("recharge").get(0));
        assertEquals(1, logs("XYSDK", "SDKPay extra1: a|b|c").size());
        // a fast repeat tap is dropped
        AppActivity.GN_onCallOF(ORDER);
        assertEquals(1, sdk("recharge").size());
    }

    @Test
    public void payRefusedWhileSwitchedOff() throws Exception {
        XyConfig.is_pay = "0";
        // With pay off there is a toast and no recharge.
        pay(ORDER);
        assertEquals("该游戏已限制支付，谢谢！", ShadowToast.getTextOfLatestToast());
        assertTrue(sdk("recharge").isEmpty());
    }

    @Test
    public void payMissingKeysKeepDefaults() throws Exception {
        pay("{\"productName\":\"Gems\"}");
        // Missing keys leave placeholders: an empty orderId, nullProductId, nullProductPrice and
        // NoUID for the SDK uid.
        assertEquals("XYSdk.recharge orderId= productId=nullProductId money=nullProductPrice", sdk("recharge").get(0));
        assertEquals(1, logs("XYSDK", "SDKPay SDKUid: NoUID").size());
        pay(ORDER.replace("\"srvDomain\":\"d\",", ""));
        // Without srvDomain, orderId stays empty and ext is not logged, even though order_no and
        // ext are both given.
        assertEquals("XYSdk.recharge orderId= productId=p1 money=6", sdk("recharge").get(1));
        assertTrue(logs("XYSDK", "SDKPay extra1: a").isEmpty());
    }

    @Test
    public void playerAndServerIdsUsedByRoleCalls() {
        AppActivity.GN_onUserIDUpdated("{\"userID\":\"u9\"}");
        AppActivity.GN_onLevelChanged("{\"curr_level\":12}");
        // Before a server is chosen serverId is empty, and the uid comes from GN_onUserIDUpdated.
        assertTrue(sdk("upgradeRoleInfo").get(0).startsWith("XYSdk.upgradeRoleInfo uid=u9 serverId= "));
        AppActivity.GN_onSelectServer("{\"userId\":\"u10\",\"zoneId\":\"s9\",\"zoneName\":\"Nine\"}");
        AppActivity.GN_onLevelChanged("{\"curr_level\":\"13\"}");
        // Selecting a server replaces the uid with its userId and sets serverId and serverName.
        // curr_level is accepted as a number or as a string.
        assertTrue(sdk("upgradeRoleInfo").get(1).startsWith("XYSdk.upgradeRoleInfo uid=u10 serverId=s9 serverName=Nine"));
        assertTrue(sdk("upgradeRoleInfo").get(1).contains(" level=13 "));
    }

    @Test
    public void roleReportsCarryTheRole() {
        AppActivity.GN_onUserIDUpdated("{\"userID\":\"u2\"}");
        AppActivity.GN_onNewRole("{" + ROLE + "}");
        // roleLevel is sent as level, roleBalance as gameMoney, roleVIPLev as gameVipLevel and
        // roleCreate as createRoleTime, with powerNum fixed at 0.
        assertEquals("XYSdk.createRoleInfo uid=u2 serverId=s2 serverName=Two roleId=r2 roleName=Mage level=5"
                + " gameMoney=90 gameVipLevel=1 powerNum=0 createRoleTime=1700000000", sdk("createRoleInfo").get(0));
        AppActivity.GN_onEnterGame("{" + ROLE + ",\"cheat\":\"0\"}");
        // Entering the game sends the same fields as loadGameInfo.
        assertEquals(sdk("createRoleInfo").get(0).replace("createRoleInfo", "loadGameInfo"), sdk("loadGameInfo").get(0));
        AppActivity.GN_onLevelChanged("{\"curr_level\":6}");
        // A level change reuses the stored role and changes only the level.
        assertTrue(sdk("upgradeRoleInfo").get(0).contains(" roleName=Mage level=6 gameMoney=90 "));
    }

    @Test
    public void roleReportsSkippedWhenAKeyIsMissing() {
        // Each report needs every key. A missing roleGuild skips both role calls, and a level
        // change without curr_level sends nothing.
        AppActivity.GN_onNewRole("{" + ROLE.replace("\"roleGuild\":\"g\"", "\"x\":1") + "}");
        AppActivity.GN_onEnterGame("{" + ROLE.replace("\"roleGuild\":\"g\"", "\"cheat\":\"0\"") + "}");
        AppActivity.GN_onLevelChanged("{}");
        assertTrue(sdk("createRoleInfo").isEmpty());
        assertTrue(sdk("loadGameInfo").isEmpty());
        assertTrue(sdk("upgradeRoleInfo").isEmpty());
    }

    @Test
    public void gameEventsAcceptedAndMalformedThrows() {
        AppActivity.GN_onQuestIDChanged("{\"quest_id_end\":1,\"quest_id_begin\":2}");
        AppActivity.GN_buyItemWithYB("{\"itemName\":\"sword\",\"itemCount\":2,\"itemPrice\":30}");
        AppActivity.GN_selectGameMod("{\"mode\":1}");
        // Of the three events, only the item purchase is checked by a log line.
        assertEquals(1, logs("SDKUtil", "buyItemInMall:sword ,count:2").size());
        for (String call : new String[] {"GN_onQuestIDChanged", "GN_buyItemWithYB", "GN_selectGameMod"}) {
            try {
                // The call goes through reflection, so an exception thrown inside arrives wrapped
                // in InvocationTargetException, and its cause must be a RuntimeException.
                AppActivity.class.getMethod(call, String.class).invoke(null, "not json");
                fail(call);
            } catch (java.lang.reflect.InvocationTargetException e) {
                assertTrue(call, e.getCause() instanceof RuntimeException);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
