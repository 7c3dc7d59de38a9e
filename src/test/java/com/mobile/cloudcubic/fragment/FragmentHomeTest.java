package com.mobile.cloudcubic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.skydrive.activity.DocumentCheckActivity;
import com.mobile.cloudcubic.home.AllApplicationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** The workbench (home tab) after signing in: the modules that the server gives the user's role, and what the home stores for other screens. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens "全部" on the workbench; the screen that lists every module of the signed-in user. */
    private Activity openAll(String account, String password) throws Exception {
        Activity main = AppHost.signIn(account, password).get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(main, "全部"), 15000));
        Intent all = AppHost.startedActivity(5000);
        assertNotNull(all);
        assertEquals(AllApplicationActivity.class.getName(), all.getComponent().getClassName());
        Activity screen = AppHost.launch(all);
        AppHost.runUntil(() -> cell(screen.findViewById(R.id.gencenter_list), "客户管理") != null, 10000);
        return screen;
    }

    @Test
    public void theAdminFindsAnAdminOnlyModuleOnAllAndItReceivesTheCompanyCode() throws Exception {
        Activity all = openAll("13800000001", "admin123");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(all).contains("文档审核"), 10000));
        // the module icons stand several across, on top and in the lists: 新建客户 beside 客户管理
        for (int grid : new int[]{R.id.homeall_grid, R.id.gencenter_list}) {
            assertTrue(AppHost.runUntil(() -> AppHost.beside(cell(all.findViewById(grid), "客户管理"), cell(all.findViewById(grid), "新建客户")), 5000));
        }

        assertTrue(AppHost.tap(all, "文档审核"));
        Intent started = AppHost.startedActivity(5000);
        assertEquals(DocumentCheckActivity.class.getName(), started.getComponent().getClassName());
        // the home stored the company code from its answer; the dispatcher hands it to the screen
        assertEquals("DEMO001", started.getStringExtra("mCompanyCode"));
    }

    @Test
    public void aDesignerDoesNotHaveTheAdminsModules() throws Exception {
        String shown = AppHost.screenText(openAll("13800000002", "design123"));
        assertTrue(shown.contains("需量尺"));
        assertFalse(shown.contains("文档审核"));
    }

    /** The module cell (of a list or of the 常用 grid) whose name is the word; null when none shows it. */
    private static View cell(View view, String word) {
        TextView name = view.findViewById(R.id.text_sudo_item);
        if (view.getId() == R.id.home_item_rela && name != null && word.contentEquals(name.getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cell(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theApprovalBadgeCountsWhatWaitsForTheUser() throws Exception {
        // of the company's approvals, one (2201) waits for the designer: 待办审批 lists that one
        Activity main = AppHost.signIn("13800000002", "design123").get();
        assertTrue(AppHost.runUntil(() -> cell(main.getWindow().getDecorView(), "审批管理") != null, 15000));
        TextView count = cell(main.getWindow().getDecorView(), "审批管理").findViewById(R.id.tv_count);
        assertTrue(count.isShown());
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void aModuleAddedToTheCommonOnesOnAllStaysThereAtTheNextStart() throws Exception {
        Activity all = openAll("13800000002", "design123");
        assertNull(cell(all.findViewById(R.id.homeall_grid), "新建客户"));
        // a long press on a module turns the lists to editing; the module's + adds it; 完成 saves
        cell(all.findViewById(R.id.gencenter_list), "客户管理").performLongClick();
        assertTrue(AppHost.runUntil(() -> {
            View add = cell(all.findViewById(R.id.gencenter_list), "新建客户");
            return all.findViewById(R.id.complete_btn).isShown() && add != null && add.findViewById(R.id.img_rela).isShown();
        }, 5000));
        cell(all.findViewById(R.id.gencenter_list), "新建客户").findViewById(R.id.img_rela).performClick();
        // the module flies to the common ones; the grid takes it when it lands
        assertTrue(AppHost.runUntil(() -> cell(all.findViewById(R.id.homeall_grid), "新建客户") != null, 5000));
        all.findViewById(R.id.complete_btn).performClick();
        assertTrue(AppHost.runUntil(() -> "保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // the workbench of a new start lists it among the common modules that 全部 shows on top
        all.finish();
        Activity again = openAll("13800000002", "design123");
        assertNotNull(cell(again.findViewById(R.id.homeall_grid), "新建客户"));
    }
}
