/*
 * A single Robolectric test of the Wi-Fi clock-in setup reached from 考勤统计 (1040100). The screen's
 * button must open AddWifiSignInActivity. Shadows of ConnectivityManager and WifiManager fake the
 * phone's network: first a mobile connection, which is refused with a toast, then a Wi-Fi
 * connection with a fixed SSID and BSSID. Adding and deleting each go through a confirm dialog,
 * and both are checked on screen and in the server's "signmacs" table.
 */
package com.mobile.cloudcubic.home.coordination.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.AddWifiSignInActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import server.AppServer;

/** From 考勤统计 the admin adds the Wi-Fi the phone is on as a clock-in Wi-Fi, sees it listed, and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class WifiSignInTest {
    private AppServer server;

    @After
    public void tearDown() {
        // The server is created inside the test rather than in a @Before method.
        server.stop();
    }

    @Test
    public void theConnectedWifiAddedIsListedAndDeleted() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity statistics = AppHost.openModule(main, "1040100", "考勤统计").get();
        statistics.findViewById(R.id.all_operation_btn).performClick();
        Intent started = AppHost.startedActivity(5000);
        // Checks that the button leads to the Wi-Fi screen before it is launched.
        assertEquals(AddWifiSignInActivity.class.getName(), started.getComponent().getClassName());
        Activity wifi = AppHost.launch(started);
        // The network is faked only after the screen's loading box has closed.
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(wifi), 10000));

        // off Wi-Fi the screen refuses
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // TYPE_MOBILE marks the active network as not Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        wifi.findViewById(R.id.addwifisign_linear).performClick();
        assertEquals("请先连接WiFi", ShadowToast.getTextOfLatestToast());

        // the phone's part: the office Wi-Fi it is connected to
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID carries the double quotes that WifiInfo.getSSID uses for UTF-8 names; the later
        // check only looks for the bare name inside the screen text.
        shadowOf(info).setSSID("\"Office-5G\"");
        shadowOf(info).setBSSID("a4:56:02:11:22:33");
        // Sets this SSID and BSSID as the WifiManager's connection info.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        wifi.findViewById(R.id.addwifisign_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(wifi).contains("确定要添加当前WiFi打卡吗？"), 5000));
        assertTrue(AppHost.tap(wifi, "确定"));
        // The BSSID appears once the confirmed add has returned.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(wifi).contains("a4:56:02:11:22:33"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(wifi).contains("Office-5G"), 10000));
        assertEquals(1, server.store().list("signmacs").size());

        // The list holds one row, so this finds that row's delete button.
        wifi.findViewById(R.id.delete_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(wifi).contains("确定要删除\"a4:56:02:11:22:33\"WiFi吗？"), 5000));
        assertTrue(AppHost.tap(wifi, "确定"));
        assertTrue(AppHost.runUntil(() -> !AppHost.screenText(wifi).contains("Office-5G"), 10000));
        assertEquals(0, server.store().list("signmacs").size());
    }
}
