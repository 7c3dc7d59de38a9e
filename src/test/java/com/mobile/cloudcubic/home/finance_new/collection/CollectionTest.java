package com.mobile.cloudcubic.home.finance_new.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.collection.activity.NewCollectionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** 收款管理: a collection recorded against a project's plan lowers what is left to collect on that plan. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void recordingACollectionLowersThePlansBalance() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1091700", "收款管理").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "中期款") && shows(list, "总金额¥40000.00 / 未收金额¥40000.00"), 10000));

        // select the plan's second instalment and start a collection for it
        list.findViewById(R.id.all_operation_btn).performClick();
        // each row's box stands beside the row's name
        View box = list.findViewById(R.id.empty_distribution_view);
        assertTrue(AppHost.runUntil(() -> box.getVisibility() == View.VISIBLE, 5000));
        assertTrue(((TextView) ((View) box.getParent()).findViewById(R.id.order_name)).getText().length() > 0);
        assertTrue(AppHost.tap(list, "中期款"));
        assertTrue(AppHost.tap(list, "新增收款 (1)"));
        Intent next = AppHost.startedActivity(5000);
        assertNotNull(next);
        NewCollectionActivity form = (NewCollectionActivity) AppHost.launch(next);
        assertTrue(AppHost.runUntil(() -> ((EditText) form.findViewById(R.id.material_number)) != null, 5000));

        // the amount is required: saving with none is refused by the screen
        form.findViewById(R.id.payment_account_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "现金"), 5000));
        AppHost.latestDialog().findViewById(R.id.submit_tx).performClick();
        assertEquals("现金", ((TextView) form.findViewById(R.id.payment_account_tv)).getText().toString());
        ((EditText) form.findViewById(R.id.material_number)).setText("abc");
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("本次收款为必填", ShadowToast.getTextOfLatestToast());

        // 15000 of 40000 collected: the total shows it, and the list shows 25000 left
        // typed, then left for the next field: the bar beside 保存 sums it
        form.findViewById(R.id.material_number).requestFocus();
        ((EditText) form.findViewById(R.id.material_number)).setText("15000");
        form.findViewById(R.id.remark_added_edit).requestFocus();
        assertTrue(AppHost.runUntil(() -> shows(form, "本次收款合计：\n15000.0\n保存"), 4000));
        form.findViewById(R.id.save_btn).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        assertTrue(AppHost.runUntil(() -> shows(list, "总金额¥40000.00 / 未收金额¥25000.00"), 10000));
    }

    @Test
    public void aPlansRemainderIsCarriedToTheNextAndThePlanDisabled() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1091700", "收款管理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "中期款"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "中期款"), 10000));

        // 结转下期: the 40000 still due moves to 尾款
        details.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(details, "结转下期"));
        assertTrue(AppHost.runUntil(() -> "已结转到尾款".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Activity again = AppHost.launch(new Intent(list.getIntent()));
        assertTrue(AppHost.runUntil(() -> shows(again, "总金额¥50000.00 / 未收金额¥50000.00"), 10000));

        // the state toggles: the menu then offers the other word
        details.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(details, "启用"));
        // the toast comes with the change's reply; the menu's word with the reload after it, when the loading box closes
        assertTrue(AppHost.runUntil(() -> "已禁用".equals(ShadowToast.getTextOfLatestToast()) && !AppHost.latestDialog().isShowing(), 10000));
        AppHost.runUntil(() -> false, 1000);
        details.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(details, "禁用"));
        assertTrue(AppHost.runUntil(() -> "已启用".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
