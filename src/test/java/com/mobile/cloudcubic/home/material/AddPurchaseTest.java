package com.mobile.cloudcubic.home.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.purchase.SelectBillTypeActivity;
import com.mobile.cloudcubic.home.project.dynamic.fragment.MaterialSubscribeFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * A project's 申购 tab (on for the seed's 孙女士 project): 新增单据 makes a request with its dates and remark, which the tab then lists.
 * 材料申购's 新增采购 form: a finger on the picked 单据类型 opens its picker.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPurchaseTest {
    private AppServer server;

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        // the form listens on the app's event bus, which outlives the test
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private Activity open() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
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
        // shows it (pulled again, once the last pull's refresh has ended, until it shows)
        PullToRefreshScrollView pull = page(details).findViewById(R.id.pulltorefreshscrollview_material_subscribe);
        assertTrue(text(page(details)), AppHost.runUntil(() -> {
            if (!pull.isRefreshing()) {
                AppHost.pullDown(pull);
            }
            return text(page(details)).contains(billNo) && text(page(details)).contains("阳台防水材料");
        }, 10000));
    }

    /** 新增采购 (材料申购 → a site → 添加 → 材料申购): the picked 单据类型 stands in its row, and a finger on it opens its picker again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
    public void aTouchOnThePickedBillTypeOpensItsPicker() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        assertTrue(AppHost.tap(projects, "刘女士·七莘路88号1201"));
        Activity orders = open();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(orders).contains("LW20261120001"), 10000));
        // 添加 → 材料申购 (the sheet lists the kinds that have come by the tap: tapped until it names it)
        assertTrue(AppHost.runUntil(() -> {
            orders.findViewById(R.id.all_operation_btn).performClick();
            Dialog sheet = AppHost.latestDialog();
            return sheet.isShowing() && AppHost.find(sheet.getWindow().getDecorView(), "材料申购", true) != null;
        }, 10000));
        assertTrue(AppHost.tap(orders, "材料申购"));
        Activity form = open();
        View screen = form.getWindow().getDecorView();
        assertTrue(AppHost.runUntil(() -> AppHost.find(screen, "单据类型", true) != null, 10000));

        AppHost.touch(AppHost.find(screen, "单据类型", true));
        Intent pick = AppHost.startedActivity(4000);
        assertEquals(SelectBillTypeActivity.class.getName(), pick.getComponent().getClassName());
        ActivityController<? extends Activity> picker = AppHost.controller(pick);
        screens.add(picker);
        Activity types = picker.get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(types, "主材申购"), 10000));
        shadowOf(form).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.find(screen, "主材申购", true) != null, 10000));

        AppHost.touch(AppHost.find(screen, "主材申购", true));
        Intent again = AppHost.startedActivity(4000);
        assertNotNull(again);
        assertEquals(SelectBillTypeActivity.class.getName(), again.getComponent().getClassName());
    }
}
