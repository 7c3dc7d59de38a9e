package com.mobile.cloudcubic.home.project.dynamic.small_single_fee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** An order's small fee (小单费): added from the order row's menu in the project's 订单 tab (refused without a category), then shown on the order and in its fee list. */
@RunWith(RobolectricTestRunner.class)
public class SmallSingleFeeTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = AppHost.controller(intent);
        opened.add(c);
        return c.get();
    }

    /** The list row that shows the text: the nearest parent of that text holding the row's more button. */
    private static View rowOf(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.findViewById(R.id.btn_more) != null) {
                    return v;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSmallFeeIsAddedToAnOrderAndListed() throws Exception {
        server = AppHost.startServer();
        // the project's saved tab selection: 动态 and 订单
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowGoodsOrder\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(list).contains("陈先生·锦绣路100弄3号602"), 10000));
        assertTrue(AppHost.tap(list, "陈先生·锦绣路100弄3号602"));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("订单"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> rowOf(summary.getWindow().getDecorView(), "CGDD20261204001") != null, 10000));

        rowOf(summary.getWindow().getDecorView(), "CGDD20261204001").findViewById(R.id.btn_more).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "生成小单费"), 4000));
        Activity form = open(AppHost.startedActivity(4000));
        assertEquals(AddSmallSingleFeeActivity.class, form.getClass());
        ((EditText) form.findViewById(R.id.input_changeMoney)).setText("50");
        form.findViewById(R.id.complement_added_follow_up).performClick();
        assertTrue(AppHost.runUntil(() -> "请选择小单费类别".equals(ShadowToast.getTextOfLatestToast()), 4000));
        assertEquals(1, server.store().list("billFees").size());

        // the types come with the form: its type picker, opened before they have come (empty), is closed and opened again
        Dialog[] types = {null};
        assertTrue(AppHost.runUntil(() -> {
            if (types[0] == null || !types[0].isShowing()) {
                form.findViewById(R.id.input_changereceivables).performClick();
                types[0] = AppHost.latestDialog();
            } else if (((AlertDialog) types[0]).getListView().getCount() == 0) {
                types[0].dismiss();
            }
            return AppHost.tap(form, "运费");
        }, 4000));
        form.findViewById(R.id.complement_added_follow_up).performClick();
        assertTrue(AppHost.runUntil(() -> server.store().list("billFees").size() == 2, 10000));
        assertEquals("50.00", server.store().list("billFees").get(1).getString("money"));

        // the order now shows its fee, and the fee list shows the row
        assertTrue(AppHost.tap(summary, "CGDD20261204001"));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("小单费：50.00"), 10000));
        details.findViewById(R.id.tv_order_see_single_fee).performClick();
        Activity fees = open(AppHost.startedActivity(4000));
        assertEquals(SmallSingleFeeDetailsActivity.class, fees.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(fees).contains("运费"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(fees).contains("50.00"), 10000));
    }

    @Test
    public void backingOutOfThePicturePickerKeepsTheForm() throws Exception {
        server = AppHost.startServer();
        server.store().find("projects", 3).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowGoodsOrder\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈先生·锦绣路100弄3号602"), 10000));
        Activity summary = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(summary).contains("订单"), 10000));
        ((ViewPager) summary.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> rowOf(summary.getWindow().getDecorView(), "CGDD20261204001") != null, 10000));
        rowOf(summary.getWindow().getDecorView(), "CGDD20261204001").findViewById(R.id.btn_more).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(summary, "生成小单费"), 4000));
        Activity form = open(AppHost.startedActivity(4000));
        assertEquals(AddSmallSingleFeeActivity.class, form.getClass());

        // the album opens, and the person goes back from it without picking
        form.findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        Activity album = open(picker.intent);
        assertTrue(AppHost.tap(album, "返回"));
        assertTrue(album.isFinishing());
        shadowOf(form).receiveResult(picker.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertFalse(form.isFinishing());
        assertTrue(AppHost.screenText(form).contains("小单费"));
    }
}
