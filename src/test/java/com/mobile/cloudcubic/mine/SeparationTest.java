/*
 * Takes a salesman-role account from the mine tab into settings, confirms the leave-company
 * prompt, and files a leave application with a date picked in the leave dialog. The leave dialog
 * is captured before the date picker opens, because latestDialog then returns the picker. find
 * searches the earlier dialog's own view tree for the chosen date and its 确定 button. The last
 * assertion reads the stored separation record to check the date reached the server in yyyy-MM-dd
 * form.
 */
package com.mobile.cloudcubic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** 我的 → 设置 → 退出公司 (shown to the salesman's role): a leave date picked, the application is sent for approval. */
@RunWith(RobolectricTestRunner.class)
public class SeparationTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLeaveApplicationIsSentWithItsDate() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800005303", "sales5303").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        // For this account, site_re must be both present and shown before it can be clicked.
        assertTrue(AppHost.runUntil(() -> home.findViewById(R.id.site_re) != null && home.findViewById(R.id.site_re).isShown(), 10000));
        home.findViewById(R.id.site_re).performClick();
        Activity settings = AppHost.launch(AppHost.startedActivity(5000));
        settings.findViewById(R.id.esc_company_linear).performClick();
        assertTrue(AppHost.tap(settings, "确定"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(settings).contains("离职审批流程"), 10000));

        // Captured now, because the next latestDialog call returns the date picker.
        Dialog leave = AppHost.latestDialog();
        assertTrue(AppHost.tap(settings, "离职日期"));
        DatePickerDialog date = (DatePickerDialog) AppHost.latestDialog();
        // DatePicker months start at zero, so month 0 is January and the shown text carries month
        // 01.
        date.updateDate(2027, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // back in the leave dialog: it shows the date, and its 确定 sends the application
        assertTrue(AppHost.runUntil(() -> find(leave.getWindow().getDecorView(), "2027-01-15") != null, 5000));
        find(leave.getWindow().getDecorView(), "确定").performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(settings).contains("离职申请已提交，请等待审批"), 10000));
        // The first separation stored for userId 5303 must hold the same text the dialog showed.
        assertEquals("2027-01-15", server.store().where("separations", "userId", 5303).get(0).getString("lzdate"));
    }

    /**
     * Depth-first search for the first TextView whose text equals word exactly; a Button matches
     * too because it extends TextView. It returns null when nothing matches, which the polling
     * callers read as not yet there.
     */
    private static View find(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
