/*
 * Robolectric tests for 开票管理: applying for an invoice from the list, and editing a draft request
 * in place. Each test runs against its own local server, waits on screen text, and answers picker
 * screens by hand through pick.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** 开票管理: an invoice applied for against a project is listed with its amount. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
    /**
     * Started by each test and stopped in tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A substring test over all of the screen's text.
     */
    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** Opens the picker that a tap started, picks the entry and hands its result back, as the system does. */
    private static void pick(Activity caller, String entry) throws Exception {
        // The intent must be the one the preceding tap started, and it is reused so receiveResult
        // matches the caller's request.
        Intent request = AppHost.startedActivity(5000);
        Activity picker = AppHost.launch(request);
        // The picker's entries load asynchronously, so the tap is retried until the entry shows.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(picker, entry), 5000));
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void anInvoiceIsAppliedForAndListed() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1091701", "开票管理").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "KP20261106001"), 10000));
        // 新增开票 appears only after this button opens its menu.
        list.findViewById(R.id.stick_btn).performClick();
        assertTrue(AppHost.tap(list, "新增开票"));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        // Saving before the form finishes loading could give a different toast than the ones
        // checked below.
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(form), 10000));

        // the project comes first, then an amount above zero: the form scrolls, so its amount input has room on the screen
        assertTrue(AppHost.tap(form, "保存"));
        assertEquals("请选择施工项目", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.tap(form, "施工项目"));
        pick(form, "上海市徐汇区龙华中路56号801");
        assertTrue(AppHost.tap(form, "保存"));
        assertEquals("请输入本次开票金额", ShadowToast.getTextOfLatestToast());
        EditText amount = form.findViewById(R.id.input_invoiced_amount_ed);
        // A positive height shows the input was actually laid out within the scrolling form.
        assertTrue(amount.isShown() && amount.getHeight() > 0);
        amount.setText("8000");

        assertTrue(AppHost.tap(form, "开票类型"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "增值税普通发票"), 5000));
        // The type picked in the list takes effect only after 确定.
        assertTrue(AppHost.tap(form, "确定"));
        assertTrue(AppHost.tap(form, "类别"));
        pick(form, "工程款发票");
        assertTrue(AppHost.tap(form, "保存"));
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));

        // The new request is listed with its amount formatted to two decimals.
        assertTrue(AppHost.runUntil(() -> shows(list, "开票金额¥8000.00") && shows(list, "上海市徐汇区龙华中路56号801"), 10000));
    }

    @Test
    public void aDraftInvoiceRequestIsEditedInPlace() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1091701", "开票管理").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "KP20261106001"), 10000));
        // Clears any pending started intent so startedActivity waits for the one the tap below
        // starts.
        AppHost.nextStartedActivity();
        assertTrue(AppHost.tap(list, "KP20261106001"));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "5000.00"), 10000));

        // 编辑: a new amount and its type, saved
        AppHost.nextStartedActivity();
        assertTrue(AppHost.tap(details, "编辑"));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        EditText amount = form.findViewById(R.id.input_invoiced_amount_ed);
        // The form loads the saved values asynchronously; waiting for 5000.00 ensures the new
        // amount is not overwritten by that load.
        assertTrue(AppHost.runUntil(() -> amount.getText().toString().equals("5000.00"), 10000));
        amount.setText("4500");
        form.findViewById(R.id.billing_type_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "增值税普通发票"), 5000));
        assertTrue(AppHost.tap(form, "确定"));
        android.widget.TextView type = form.findViewById(R.id.billing_type_tv);
        // The chosen type must reach the form's label before saving, or the old type may be sent.
        assertTrue(AppHost.runUntil(() -> type.getText().toString().equals("增值税普通发票"), 5000));
        form.findViewById(R.id.save_btn).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));

        // the same request (no second one) shows the new amount and type
        Activity again = AppHost.openModule(main, "1091701", "开票管理").get();
        assertTrue(AppHost.runUntil(() -> shows(again, "开票金额¥4500.00"), 10000));
        // The old amount must be gone, showing the save updated the request rather than adding a
        // second one.
        assertTrue(!shows(again, "开票金额¥5000.00"));
        AppHost.nextStartedActivity();
        assertTrue(AppHost.tap(again, "KP20261106001"));
        Activity reopened = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(reopened, "4500.00") && shows(reopened, "增值税普通发票"), 10000));
    }
}
