package com.mobile.cloudcubic.home.material.consume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ConsumptionListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * Material consumption (1080600 材料消耗): an unsubmitted record is submitted from its details, then audited, and its
 * 单据详情 show it audited by the person who did it; a submitted, unaudited record is revoked from the list (撤销).
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionSubmitTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private Activity open() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
    }

    private static void see(Activity screen, String... texts) throws InterruptedException {
        boolean all = AppHost.runUntil(() -> {
            for (String text : texts) {
                if (!AppHost.screenText(screen).contains(text)) {
                    return false;
                }
            }
            return true;
        }, 10000);
        assertTrue(AppHost.screenText(screen), all);
    }

    @Test
    public void anUnsubmittedRecordIsSubmittedThenAuditedAndItsDetailsNameTheAuditor() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1080600", "材料消耗").get();
        see(list, "XH20261125002", "卫生间水管");
        assertTrue(AppHost.tap(list, "XH20261125002"));
        Activity record = open();
        see(record, "XH20261125002", "PPR冷热水管", "釉面墙砖", "提交");

        // submitted, the screen drops its submit bar
        assertTrue(AppHost.tap(record, "提交"));
        View submitBar = record.findViewById(R.id.line_submit);
        assertTrue(AppHost.runUntil(() -> submitBar.getVisibility() == View.GONE, 10000));

        // opened again, the submitted record offers 审核; audited, its 单据详情 name the auditor
        assertTrue(AppHost.tap(list, "XH20261125002"));
        Activity again = open();
        see(again, "审核");
        assertTrue(AppHost.tap(again, "审核"));
        // the details are fetched when they open: the audit's reply comes first
        see(again, "审核成功");
        again.findViewById(R.id.line_info).performClick();
        Activity details = open();
        see(details, "XH20261125002", "已审核", "王总", "东鹏瓷砖专卖店", "卫生间水管");
    }

    @Test
    public void aSubmittedRecordIsRevokedFromTheList() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1080600", "材料消耗").get();
        see(list, "XH20261120001", "已提交", "XH20261125002", "未提交");
        ListView rows = list.findViewById(R.id.gencenter_list);
        // the submitted record (the older one, second row) offers 撤销 under its more button
        View more = rows.getChildAt(1).findViewById(R.id.btn_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.btn_more).getVisibility());
        more.performClick();
        assertTrue(AppHost.tap(list, "撤销"));
        // the list reloads its first page from the app's cache; opened, the record is a draft again, to be submitted
        assertTrue(AppHost.runUntil(() -> !AppHost.latestDialog().isShowing() && "撤回成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(AppHost.tap(list, "XH20261120001"));
        Activity record = open();
        see(record, "XH20261120001", "仿古砖", "提交");
        assertEquals(View.VISIBLE, record.findViewById(R.id.line_submit).getVisibility());
    }

    /** The list of a project's 消耗 tab, once its page shows. */
    private static ListView consumptionTab(FragmentActivity project) {
        for (Fragment f : project.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConsumptionListFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.list_material_subscribe);
            }
        }
        return null;
    }

    /** A record submitted from a project's 消耗 tab, after the tab was paged on, reloads the tab from its first page. */
    @Test
    public void aRecordSubmittedFromTheProjectsTabReloadsItsFirstPage() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowXH\"]"));
        // 11 more records of the project, the oldest of them unsubmitted: 13 in all, the first page holds 10
        for (int i = 1; i <= 11; i++) {
            server.store().add("consumptions", JSON.parseObject("{\"companyId\": 1, \"projectId\": 1, \"billNo\": \"XH202612010" + (10 + i) + "\", "
                    + "\"status\": " + (i == 1 ? 0 : 1) + ", \"userId\": 1, \"userName\": \"王总\", \"createTime\": \"2026-12-01 09:" + (10 + i) + ":00\", "
                    + "\"date\": \"2026-12-01\", \"remark\": \"阳台地砖\", \"supplierType\": 0, \"supplierId\": 1, \"lines\": [{\"goodsId\": 1, \"num\": 5}]}"));
        }
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("赵先生·龙华中路56号801"), 10000));
        assertTrue(AppHost.tap(sites, "赵先生·龙华中路56号801"));
        FragmentActivity project = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(project).contains("消耗"), 10000));
        ((ViewPager) project.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> consumptionTab(project) != null && consumptionTab(project).getAdapter().getCount() == 10
                && !AppHost.loading(project), 10000));

        // scrolled to its end and pulled up, the tab shows the second page too
        PullToRefreshScrollView pull = project.findViewById(R.id.pulltorefreshscrollview_material_subscribe);
        pull.getRefreshableView().scrollTo(0, pull.getRefreshableView().getChildAt(0).getHeight());
        AppHost.pullUpShortPage(pull);
        ListView rows = consumptionTab(project);
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing() && !AppHost.loading(project), 10000));
        assertEquals(13, rows.getAdapter().getCount());

        // the unsubmitted record opened from the tab and submitted, the tab reloads from its first page
        View row = AppHost.find(rows, "XH20261201011", false);
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        Activity record = open();
        see(record, "XH20261201011", "提交");
        assertTrue(AppHost.tap(record, "提交"));
        View submitBar = record.findViewById(R.id.line_submit);
        assertTrue(AppHost.runUntil(() -> submitBar.getVisibility() == View.GONE, 10000));
        AppHost.runUntil(() -> rows.getAdapter().getCount() == 10 && !AppHost.loading(project), 10000);
        assertEquals(10, rows.getAdapter().getCount());
    }
}
