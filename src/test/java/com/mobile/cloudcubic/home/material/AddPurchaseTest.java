package com.mobile.cloudcubic.home.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.MaterialSubscribeFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A project's 申购 tab (on for the seed's 孙女士 project): 新增单据 makes a request with its dates and remark, which the tab then lists. */
@RunWith(RobolectricTestRunner.class)
public class AddPurchaseTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static View page(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaterialSubscribeFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** Taps a date row and sets the date its dialog offers (today). */
    private static void pickDate(Activity form, int row) throws InterruptedException {
        form.findViewById(row).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() instanceof DatePickerDialog && AppHost.latestDialog().isShowing(), 4000));
        ((DatePickerDialog) AppHost.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> ((TextView) form.findViewById(row)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"), 4000));
    }

    private static void pullDown(View pull) {
        long down = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    @Test
    public void aNewRequestIsListedOnTheProjectsTab() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity sites = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(sites).contains("孙女士·共和新路1200号1503"), 10000));
        assertTrue(AppHost.tap(sites, "孙女士·共和新路1200号1503"));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> text(details.findViewById(R.id.enhance_tab_layout)).contains("申购"), 10000));
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains("申购")) {
                tabs.getTabAt(i).select();
            }
        }
        assertTrue(AppHost.runUntil(() -> page(details) != null, 10000));

        page(details).findViewById(R.id.added_material_subscribe).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertEquals(AddPurchaseActivity.class, form.getClass());
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.djnumber_tx) != null, 10000));
        TextView number = form.findViewById(R.id.djnumber_tx);
        assertTrue(AppHost.runUntil(() -> number.getText().toString().startsWith("SG"), 10000));
        String billNo = number.getText().toString();
        pickDate(form, R.id.startDate_bt);
        pickDate(form, R.id.stopDate_bt);
        ((EditText) form.findViewById(R.id.matebeizhu_ed)).setText("阳台防水材料");
        form.findViewById(R.id.update_tijiao).performClick();
        assertTrue(AppHost.runUntil(() -> server.store().first("purchaseOrders", "billNo", billNo) != null, 10000));
        form.finish();

        // the tab, pulled down, lists the new request with its remark: the app answers a list's first page from its
        // cache and keeps the server's answer for the next time, so the second pull shows it
        View pull = page(details).findViewById(R.id.pulltorefreshscrollview_material_subscribe);
        pullDown(pull);
        AppHost.runUntil(() -> false, 2000);
        pullDown(pull);
        assertTrue(text(page(details)), AppHost.runUntil(() -> text(page(details)).contains(billNo) && text(page(details)).contains("阳台防水材料"), 10000));
    }
}
