/*
 * Checks the device data handed to the game: the launch payload NG_InitData, the battery and
 * network status pushed as NG_NativeStatusChanged, the connection-type code, Wi-Fi detection and
 * the device id. Robolectric shadows fake the connectivity service. setNetwork installs the active
 * network, and wifi and mobile build the NetworkInfo values, so each test picks the network the
 * app sees. Network -1 and battery 100 are the defaults GameTest writes into the static fields
 * before each test; version, package and channel values are those of the test build.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class DeviceTest extends GameTest {

    @Test
    public void launchDataCarriesManifestChannelAndDevice() throws Exception {
        // needUDID 1 asks for the device id and description. Without it those keys are absent, as
        // the next test shows.
        AppActivity.GN_appLaunchNotify("{\"needUDID\":1}");
        JSONObject data = lastPayload("NG_InitData");
        assertEquals("1.21", data.getString("versionName"));
        assertEquals(21, data.getInt("versionCode"));
        assertEquals("com.xy.chc.yofun.mumu", data.getString("package"));
        assertEquals("24", data.getString("channelId"));
        assertEquals("15", data.getString("platformId"));
        assertEquals(-1, data.getInt("network"));
        assertEquals(100, data.getInt("battery"));
        assertEquals(AppActivity.getUniqueID(), data.getString("UDID"));
        assertEquals(Build.BRAND + " " + Build.MODEL, data.getString("devDesc"));
        // No login has happened in this test, so the login fields are left out of the payload.
        assertFalse(data.has("userName"));
    }

    @Test
    public void launchDataHasUdidOnlyWhenAskedFor() throws Exception {
        // Zero, a missing key and input that is not JSON all count as not asked, and none of them
        // may throw.
        for (String param : new String[] {"{\"needUDID\":0}", "{}", "not json"}) {
            AppActivity.GN_appLaunchNotify(param);
            assertFalse(param, lastPayload("NG_InitData").has("UDID"));
            assertFalse(param, lastPayload("NG_InitData").has("devDesc"));
        }
        // Each call still sends one NG_InitData, three in all.
        assertEquals(3, heard("NG_InitData").size());
    }

    @Test
    public void launchDataHasLoginFieldsAfterLogin() throws Exception {
        AppActivity.GN_accountLogin("{}");
        AppActivity.GN_appLaunchNotify("{}");
        JSONObject data = lastPayload("NG_InitData");
        // After a login the payload copies userName and sessionId from SDKUtil.loginMsg and adds
        // state 1.
        assertEquals(SDKUtil.loginMsg.getString("userName"), data.getString("userName"));
        assertEquals(SDKUtil.loginMsg.getString("sessionId"), data.getString("sessionId"));
        assertEquals(1, data.getInt("state"));
    }

    /**
     * Sets what getActiveNetworkInfo returns; null means there is no active network.
     */
    private void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * A connected Wi-Fi network with subtype 0. The boolean argument is the available flag.
     */
    private static NetworkInfo wifi() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
    }

    /**
     * A connected mobile network of the given subtype. The factory takes no subtype name, so the
     * name is written into the private mSubtypeName field by reflection.
     */
    private static NetworkInfo mobile(int subtype, String subtypeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, subtype, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        return info;
    }

    @Test
    public void nativeStatusSentOnChangeWhileFocused() {
        AppActivity.GN_initNativeFunc("{}");
        AppActivity.GN_initNativeFunc("{}");
        // Two init calls leave two receivers registered on the application.
        assertEquals(2, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
        game.windowFocusChanged(true);
        // Battery level 42 with no network gives the payload network -1, battery 42.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        assertEquals("window.NativeBridge.NG_NativeStatusChanged('{\"network\":-1,\"battery\":42}')",
                lastHeard("NG_NativeStatusChanged"));
        setNetwork(wifi());
        // Switching to Wi-Fi and sending the connectivity broadcast moves network to 0, while
        // battery stays at 42.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("window.NativeBridge.NG_NativeStatusChanged('{\"network\":0,\"battery\":42}')",
                lastHeard("NG_NativeStatusChanged"));
        // the same values again: no change, nothing sent
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(2, heard("NG_NativeStatusChanged").size());
    }

    @Test
    public void nativeStatusNotSentWithoutFocusButKept() {
        AppActivity.GN_initNativeFunc("{}");
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 7));
        // Without focus nothing is sent, yet the new level is still stored in
        // AppActivity.batteryLevel.
        assertTrue(heard("NG_NativeStatusChanged").isEmpty());
        assertEquals(7, AppActivity.batteryLevel);
    }

    @Test
    public void connectedTypePerNetworkKind() {
        setNetwork(null);
        assertEquals(-1, AppActivity.getConnectedType(activity));
        // No active network and a null context both give -1.
        assertEquals(-1, AppActivity.getConnectedType(null));
        setNetwork(wifi());
        // Codes: -1 for none and 0 for Wi-Fi, then 1, 2 or 3 for mobile by subtype: GPRS 1, HSPA
        // 2, LTE 3. NR also gives 3, so it gets no code of its own.
        assertEquals(0, AppActivity.getConnectedType(activity));
        setNetwork(mobile(TelephonyManager.NETWORK_TYPE_GPRS, "GPRS"));
        assertEquals(1, AppActivity.getConnectedType(activity));
        setNetwork(mobile(TelephonyManager.NETWORK_TYPE_HSPA, "HSPA"));
        assertEquals(2, AppActivity.getConnectedType(activity));
        setNetwork(mobile(TelephonyManager.NETWORK_TYPE_LTE, "LTE"));
        assertEquals(3, AppActivity.getConnectedType(activity));
        setNetwork(mobile(TelephonyManager.NETWORK_TYPE_NR, "NR"));
        assertEquals(3, AppActivity.getConnectedType(activity));
        setNetwork(mobile(TelephonyManager.NETWORK_TYPE_UNKNOWN, "UNKNOWN"));
        // NETWORK_TYPE_UNKNOWN falls to 1, the lowest mobile code, and TD-SCDMA gives 2.
        assertEquals(1, AppActivity.getConnectedType(activity));
        setNetwork(mobile(TelephonyManager.NETWORK_TYPE_TD_SCDMA, "TD-SCDMA"));
        assertEquals(2, AppActivity.getConnectedType(activity));
        // A Wi-Fi network that is present but disconnected counts as none, -1.
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(-1, AppActivity.getConnectedType(activity));
    }

    @Test
    public void wifiAvailabilityAndStableDeviceId() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // This disconnected Wi-Fi info still gives true because its available flag is true. The
        // check follows availability, not the connected state, as the false flag on the next one
        // shows.
        assertTrue(AppActivity.isWifiConnected(activity));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        assertFalse(AppActivity.isWifiConnected(activity));
        // A null context gives false rather than throwing.
        assertFalse(AppActivity.isWifiConnected(null));

        String id = AppActivity.getUniqueID();
        assertEquals(id, AppActivity.getUniqueID());
        ReflectionHelpers.setStaticField(Build.class, "BOARD", Build.BOARD + "x");
        // The id is the same across calls and depends on Build.BOARD: changing that field by
        // reflection changes the id.
        assertNotEquals(id, AppActivity.getUniqueID());
    }
}
