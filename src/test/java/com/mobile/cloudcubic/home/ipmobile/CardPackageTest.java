package com.mobile.cloudcubic.home.ipmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.ipmobile.activity.CallAuthorizedEmployeesActivity;
import com.mobile.cloudcubic.home.ipmobile.activity.CallChoiseCompanyActivity;
import com.mobile.cloudcubic.home.ipmobile.activity.CallTimeActivity;
import com.mobile.cloudcubic.pay.alipay.AliPayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.AppServer;

/**
 * IP phone's card package, reached as a user without a calling package is led there from the dial pad's IP call: its
 * 充值分配 picks the company and a colleague and gives them call time, which leaves the card's balance; a top-up paid by
 * Alipay stays unpaid (the payment stand-in) and is listed so, the balance unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPackageTest {
    private AppServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void callTimeGivenToAPickedColleagueLeavesTheCardsBalance() throws Exception {
        Activity card = cardPackage();
        card.findViewById(R.id.card_transfer_tx).performClick();
        Activity company = launched(CallChoiseCompanyActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(company, "示例装饰工程有限公司"), 10000));
        Activity colleagues = launched(CallAuthorizedEmployeesActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(colleagues).contains("工程部"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(colleagues, "李设计"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(colleagues).contains("已选择1人"), 10000));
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

    @Test
    public void aTopUpPaidByAlipayStaysUnpaid() throws Exception {
        Activity card = cardPackage();
        card.findViewById(R.id.purchase_tx).performClick();
        Dialog pay = AppHost.latestDialog();
        pay.findViewById(R.id.topay_alipay_linear).performClick();
        pay.findViewById(R.id.immediately_topay_btn).performClick();
        Activity cashier = launched(AliPayActivity.class);
        cashier.findViewById(R.id.pay_btn).performClick();

        // the cashier's failure reaches the card, which records it and lists the order unpaid; the balance is as it was
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(card).contains("未付款"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(card).contains("剩余997分钟"), 10000));
    }

    /** Signs in as the admin, whose role has no calling package, and follows the dial pad's IP call to the card package. */
    private Activity cardPackage() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity clients = AppHost.openModule(main, "1010400", "我的客户").get();
        clients.findViewById(R.id.adopt_linear).performClick();
        PopupWindow pad = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pad.getContentView().findViewById(R.id.input_dial_edit)).setText("13900000011");
        pad.getContentView().findViewById(R.id.dial_btn).performClick();
        assertTrue(AppHost.tap(clients, "IP电话呼叫"));
        assertTrue(AppHost.tap(clients, "确定"));
        Activity card = launched(CardPackageActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(card).contains("剩余997分钟"), 10000));
        return card;
    }

    private static Activity launched(Class<? extends Activity> screen) throws Exception {
        Intent started = AppHost.startedActivity(5000);
        // the phone's own call screen, which the IP dial may open meanwhile, names no screen of the app
        while (started != null && started.getComponent() == null) {
            started = AppHost.startedActivity(5000);
        }
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return AppHost.launch(started);
    }
}
