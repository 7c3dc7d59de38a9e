/*
 * Checks the purchase details of device monitoring's account page. One test adds a purchase dated
 * now to the server store before signing in, then checks that the current month's list shows it
 * and not an older seeded one. The other steps back one month with the page's arrow, scrolls to
 * the bottom, and pulls up again. It then checks that loading more leaves the shown month
 * unchanged. Both reach the details from the account tab's detail link.
 */
package com.mobile.cloudcubic.home.coordination.videocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.home.coordination.videocamera.news.fragment.RechargeRecordFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import server.AppServer;

/** 设备监控的账户信息 → 明细：购买明细按本月列出这个月买的，不列上个月以前的。 */
@RunWith(RobolectricTestRunner.class)
public class CameraRecordsTest {
    /**
     * Each test starts the server itself, and tearDown stops it.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBuyDetailsListThisMonthsPurchases() throws Exception {
        server = AppHost.startServer();
        // 今天买的一笔（种子里另有 2026-11 的）
        JSONObject bought = new JSONObject(true);
        bought.put("companyId", 1);
        bought.put("content", "云存储月卡（主卧摄像头）");
        // Dating the purchase now keeps it in the current month whenever the test runs.
        bought.put("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        bought.put("count", 1);
        // The record is stored before signing in, so the first load of the details already
        // includes it.
        server.store().add("cameraBuys", bought);

        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity monitors = AppHost.openModule(main, "1040900", "设备监控").get();
        monitors.findViewById(R.id.equipment_monitoring_account_rb).performClick();
        // The account tab builds its detail link after the click, so the test waits for the view
        // to exist.
        assertTrue(AppHost.runUntil(() -> monitors.findViewById(R.id.tv_detail) != null, 5000));
        monitors.findViewById(R.id.tv_detail).performClick();
        Activity records = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("云存储月卡（主卧摄像头）"), 10000));
        // The older seeded purchase must be left out of this month's list.
        assertFalse(AppHost.screenText(records).contains("接口调用包 1000 次"));
    }

    @Test
    public void aPullUpAfterThePreviousMonthStaysInThatMonth() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity monitors = AppHost.openModule(main, "1040900", "设备监控").get();
        monitors.findViewById(R.id.equipment_monitoring_account_rb).performClick();
        assertTrue(AppHost.runUntil(() -> monitors.findViewById(R.id.tv_detail) != null, 5000));
        monitors.findViewById(R.id.tv_detail).performClick();
        Activity records = AppHost.launch(AppHost.startedActivity(5000));
        View buys = null;
        // The purchases page is found among the screen's fragments by type, and its root view is
        // kept. If several match, the last one wins.
        for (Fragment page : ((FragmentActivity) records).getSupportFragmentManager().getFragments()) {
            if (page instanceof RechargeRecordFragment) {
                buys = page.getView();
            }
        }
        TextView month = buys.findViewById(R.id.tv_date);
        // The wait ends once the month label shows a month name rather than 本月.
        assertTrue(AppHost.runUntil(() -> month.getText().toString().endsWith("月") && !month.getText().toString().contains("本月"), 10000));
        String shown = month.getText().toString();

        // iv_left steps back one month and reloads.
        buys.findViewById(R.id.iv_left).performClick();
        // The new label is only read after it has changed and loading has finished.
        assertTrue(AppHost.runUntil(() -> !month.getText().toString().equals(shown) && !AppHost.loading(records), 10000));
        String previous = month.getText().toString();
        PullToRefreshBase<?> pull = buys.findViewById(R.id.pullScrollview);
        // Pulls up while the list can still scroll down, at most 20 times, to reach its end.
        for (int i = 0; i < 20 && pull.getRefreshableView().canScrollVertically(1); i++) {
            AppHost.pullUp(pull);
        }
        // One more pull at the bottom asks for the next page.
        AppHost.pullUp(pull);
        // The month is compared only after the refresh and any loading have ended.
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing() && !AppHost.loading(records), 10000));
        assertEquals(previous, month.getText().toString());
    }
}
