package com.mobile.cloudcubic.home.design;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * 资金监管订单: a contract's instalment under Alipay custody gets its order, which shows unpaid; paying through the
 * stand-in leaves it unpaid (no payment is ever taken).
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyOrderTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    private static android.view.View firstRow(Activity contract) {
        return ((android.view.ViewGroup) contract.findViewById(R.id.proportion_info_list)).getChildAt(0);
    }

    @Test
    public void anInstalmentsOrderIsCreatedAndStaysUnpaid() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "赵先生·龙华中路56号801"), 10000));
        AppHost.tap(list, "赵先生·龙华中路56号801");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：赵先生"), 10000));
        AppHost.tap(details, "合同");
        assertTrue(AppHost.runUntil(() -> shows(details, "赵先生设计合同"), 10000));
        AppHost.tap(details, "赵先生设计合同");
        Activity contract = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(contract, "SJ20260820001") && shows(contract, "创建订单"), 10000));
        // each instalment reads its share and sums beside their words
        assertTrue(AppHost.screenText(contract), shows(contract, "第1期 首期款\n收款比例：\n50%\n")
                && shows(contract, "分期付款：\n15000.00\n固定收款：\n0.00\n共计：\n15000.00\n"));

        // the first instalment's button
        android.view.ViewGroup instalments = contract.findViewById(R.id.proportion_info_list);
        instalments.getChildAt(0).findViewById(R.id.pay_premium_tx).performClick();
        // the instalment now offers to pay its premium and to look its order up
        assertTrue(AppHost.runUntil(() -> shows(contract, "支付保费") && firstRow(contract).findViewById(R.id.go_find_order_tx).isShown(), 10000));
        firstRow(contract).findViewById(R.id.go_find_order_tx).performClick();
        assertTrue(AppHost.runUntil(() -> shows(contract, "待支付") && shows(contract, "ZJJG"), 10000));
    }
}
