package com.mobile.cloudcubic.home.customer.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.CompeteActivity;
import com.mobile.cloudcubic.home.customer.DisposableActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 有效客户's batch list: a customer given up (放弃客户) with its reason and competitor is listed under 弃单客户. */
@RunWith(RobolectricTestRunner.class)
public class BatchGiveUpTest {
    private AppServer server;
    private Activity main;

    @Before
    public void signIn() throws Exception {
        server = AppHost.startServer();
        main = AppHost.signIn("13800000001", "admin123").get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    private Activity archiveList(String kind) throws Exception {
        Activity archives = AppHost.openModule(main, "1010100", "客户档案库").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(archives, kind), 10000));
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    /** 放弃客户 on 周先生 in the batch list of 有效客户 opens the give-up screen; returned once its reasons show. */
    private Activity giveUpScreen() throws Exception {
        Activity list = archiveList("有效客户");
        assertTrue(AppHost.runUntil(() -> shows(list, "周先生"), 10000));
        list.findViewById(R.id.all_operation_btn).performClick();
        Activity batch = AppHost.launch(AppHost.startedActivity(5000));
        // 更多's sheet holds the operations of the second answer (getoperatemodule): in once its loading box has gone
        assertTrue(AppHost.runUntil(() -> shows(batch, "客户:周先生") && batch.findViewById(R.id.more_tx).isShown() && !AppHost.loading(batch), 10000));
        assertTrue(AppHost.tap(batch, "客户:周先生"));
        // the operations past the first two are in the 更多 sheet
        batch.findViewById(R.id.more_tx).performClick();
        assertTrue(AppHost.runUntil(() -> shows(batch, "放弃客户"), 5000));
        assertTrue(AppHost.tap(batch, "放弃客户"));
        Intent started = AppHost.startedActivity(5000);
        assertEquals(DisposableActivity.class.getName(), started.getComponent().getClassName());
        Activity giveUp = AppHost.launch(started);
        assertTrue(AppHost.runUntil(() -> shows(giveUp, "价格原因"), 10000));
        return giveUp;
    }

    /** A pull-down on the batch list reloads it: its loading box goes and the customers show again. */
    @Test
    public void pullDownReloadsTheBatchList() throws Exception {
        Activity list = archiveList("有效客户");
        assertTrue(AppHost.runUntil(() -> shows(list, "周先生"), 10000));
        list.findViewById(R.id.all_operation_btn).performClick();
        Activity batch = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(batch, "客户:周先生") && !AppHost.loading(batch), 10000));
        AppHost.pullDown(batch.findViewById(R.id.pullScrollview));
        // the pull asks the server again: its loading box shows, then goes with the answer
        assertTrue(AppHost.loading(batch));
        assertTrue(AppHost.runUntil(() -> shows(batch, "客户:周先生") && !AppHost.loading(batch), 10000));
    }

    @Test
    public void givenUpCustomerIsListedUnderAbandoned() throws Exception {
        Activity giveUp = giveUpScreen();
        // a reason is ticked on its row's box
        ListView reasons = giveUp.findViewById(R.id.gencenter_list);
        for (int i = 0; i < reasons.getChildCount(); i++) {
            View row = reasons.getChildAt(i);
            if ("价格原因".contentEquals(((TextView) row.findViewById(R.id.disp_tx)).getText())) {
                row.findViewById(R.id.disp_check).performClick();
            }
        }

        // without a competitor the screen refuses; the competitor comes from its own picker
        giveUp.findViewById(R.id.submit_titx).performClick();
        assertTrue(AppHost.runUntil(() -> shows(giveUp, "请选择竞争对手"), 5000));
        AppHost.tap(giveUp, "确定");
        giveUp.findViewById(R.id.choise_linear).performClick();
        Intent pick = AppHost.startedActivity(5000);
        assertEquals(CompeteActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = AppHost.launch(pick);
        assertTrue(AppHost.runUntil(() -> shows(picker, "城东装饰"), 10000));
        assertTrue(AppHost.tap(picker, "城东装饰"));
        picker.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(picker).getResultIntent() != null, 5000));
        shadowOf(giveUp).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppHost.runUntil(() -> shows(giveUp, "城东装饰"), 5000));

        giveUp.findViewById(R.id.submit_titx).performClick();
        assertTrue(AppHost.runUntil(() -> shows(giveUp, "请确认是否提交弃单？"), 5000));
        assertTrue(AppHost.tap(giveUp, "确认"));
        // its 提交成功 may soon be covered by the lists reloading behind it; what counts is where the customer is listed
        AppHost.runUntil(() -> shows(giveUp, "提交成功"), 10000);

        Activity abandoned = archiveList("弃单客户");
        assertTrue(AppHost.runUntil(() -> shows(abandoned, "周先生"), 10000));
        Activity valid = archiveList("有效客户");
        assertTrue(AppHost.runUntil(() -> shows(valid, "赵先生") && !shows(valid, "周先生"), 10000));
    }

    /** The picker's search sends the whole term typed: one with "&" matches no competitor, so none is listed. */
    @Test
    public void competitorSearchSendsTheWholeTerm() throws Exception {
        Activity giveUp = giveUpScreen();
        giveUp.findViewById(R.id.choise_linear).performClick();
        Activity picker = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(picker, "城东装饰") && !AppHost.loading(picker), 10000));
        picker.findViewById(R.id.serach_img_rela).performClick();
        AppHost.input(picker, "搜索").setText("城东&美居");
        picker.findViewById(R.id.search_magnifier_view).performClick();
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(picker) && !shows(picker, "城东装饰") && !shows(picker, "美居家装"), 10000));
    }

    @Test
    public void competitorPickedAgainAfterReloadIsNamedOnce() throws Exception {
        Activity giveUp = giveUpScreen();

        // 城东装饰 is picked once
        giveUp.findViewById(R.id.choise_linear).performClick();
        Intent pick = AppHost.startedActivity(5000);
        Activity picker = AppHost.launch(pick);
        assertTrue(AppHost.runUntil(() -> shows(picker, "城东装饰") && !AppHost.loading(picker), 10000));
        assertTrue(AppHost.tap(picker, "城东装饰"));
        picker.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(picker).getResultIntent() != null, 5000));
        shadowOf(giveUp).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppHost.runUntil(() -> shows(giveUp, "城东装饰"), 5000));

        // the picker opened again shows it ticked; a pull-down reloads the list, and submitting keeps one 城东装饰
        giveUp.findViewById(R.id.choise_linear).performClick();
        Intent again = AppHost.startedActivity(5000);
        Activity repicker = AppHost.launch(again);
        assertTrue(AppHost.runUntil(() -> shows(repicker, "城东装饰") && !AppHost.loading(repicker), 10000));
        PullToRefreshBase<?> pull = repicker.findViewById(R.id.pullScrollview);
        AppHost.pullDown(pull);
        assertTrue(pull.isRefreshing());
        // the reload has come once the pull and the loading box are over
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing() && !AppHost.loading(repicker) && shows(repicker, "城东装饰"), 10000));
        repicker.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(repicker).getResultIntent() != null, 5000));
        shadowOf(giveUp).receiveResult(again, shadowOf(repicker).getResultCode(), shadowOf(repicker).getResultIntent());
        assertTrue(AppHost.runUntil(() -> shows(giveUp, "城东装饰"), 5000));
        assertEquals("城东装饰", ((TextView) giveUp.findViewById(R.id.compete_name_tx)).getText().toString());
    }
}
