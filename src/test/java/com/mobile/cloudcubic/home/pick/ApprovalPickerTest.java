package com.mobile.cloudcubic.home.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 审批管理 → 物品领用's 领用人: the approval picker's 在职员工 tab lists the company's staff, a search narrows it, the one a finger touches is the form's pick. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalPickerTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aColleagueSearchedInTheStaffTabIsTheFormsPick() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1040300", "审批管理").get();
        home.findViewById(R.id.iv_add).performClick();
        Activity forms = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(forms, "物品领用"), 10000));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "领用人"), 10000));
        Intent pickIntent = AppHost.startedActivity(5000);
        assertEquals(ApprovalPickGroupActivity.class.getName(), pickIntent.getComponent().getClassName());
        Activity picker = AppHost.launch(pickIntent);
        // the 在职员工 tab shows a row or two under its search box: the person searches the name
        ViewPager pages = picker.findViewById(R.id.approval_tab_viewpage);
        View staff = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                staff = pages.getChildAt(i);
            }
        }
        ListView people = staff.findViewById(R.id.listview_all_city);
        assertTrue(AppHost.runUntil(() -> people.getCount() == 7, 10000));
        ((EditText) staff.findViewById(R.id.search_ed)).setText("张");
        staff.findViewById(R.id.search_magnifier_view).performClick();
        assertTrue(AppHost.runUntil(() -> people.getCount() == 1, 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker).contains("13800000003"), 10000));
        AppHost.touch(AppHost.find(staff, "张工长", false));
        assertTrue(AppHost.runUntil(picker::isFinishing, 5000));
        shadowOf(form).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("张工长"), 10000));
    }
}
