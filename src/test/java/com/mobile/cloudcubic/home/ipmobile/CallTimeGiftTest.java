package com.mobile.cloudcubic.home.ipmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.ipmobile.activity.CallAuthorizedEmployeesActivity;
import com.mobile.cloudcubic.home.ipmobile.activity.CallChoiseCompanyActivity;
import com.mobile.cloudcubic.home.ipmobile.activity.CallTimeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.AppServer;

/**
 * IP phone: a user without a calling package is led from the dial pad's IP call to the card package; its 充值分配 picks the
 * company and a colleague, gives them call time, and the card's balance drops by it.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTimeGiftTest {
    private AppServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void callTimeGivenToAPickedColleagueLeavesTheCardsBalance() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity clients = AppHost.openModule(main, "1010400", "我的客户").get();
        clients.findViewById(R.id.adopt_linear).performClick();
        PopupWindow pad = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pad.getContentView().findViewById(R.id.input_dial_edit)).setText("13900000011");
        pad.getContentView().findViewById(R.id.dial_btn).performClick();
        assertTrue(AppHost.tap(clients, "IP电话呼叫"));
        assertTrue(AppHost.tap(clients, "确定"));
        Activity card = AppHost.launch(AppHost.startedActivity(5000));
        assertEquals(CardPackageActivity.class.getName(), card.getClass().getName());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(card).contains("剩余997分钟"), 10000));

        card.findViewById(R.id.card_transfer_tx).performClick();
        Activity company = launched(CallChoiseCompanyActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(company, "示例装饰工程有限公司"), 10000));
        Activity colleagues = launched(CallAuthorizedEmployeesActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(colleagues).contains("工程部"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(colleagues, "李设计"), 10000));
        assertTrue(AppHost.screenText(colleagues).contains("已选择1人"));
        colleagues.findViewById(R.id.add_deparement_tx).performClick();
        Activity time = launched(CallTimeActivity.class);
        ((EditText) time.findViewById(R.id.fill_in_the_length_tx)).setText("100");
        time.findViewById(R.id.comfirm_btn).performClick();
        assertTrue(AppHost.tap(time, "确定"));
        assertTrue(AppHost.runUntil(time::isFinishing, 10000));

        // the screen's refresh broadcast is sent only while CallTimeActivity isn't finishing, which it is: pulled down
        ((PullToRefreshBase<?>) card.findViewById(R.id.pullScrollview)).setRefreshing();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(card).contains("剩余897分钟"), 10000));
    }

    private static Activity launched(Class<? extends Activity> screen) throws Exception {
        Intent started = AppHost.startedActivity(5000);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return AppHost.launch(started);
    }
}
