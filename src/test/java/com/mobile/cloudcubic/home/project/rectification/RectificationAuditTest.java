/*
 * Approves a rectification notice that is waiting for approval, then takes the approval back,
 * checking the notice's button, its rows and the stored status after each step. The site's 整改 page
 * is reached through RectificationNoticeTest.rectificationPage, and text and find walk the view
 * tree to read and locate its rows.
 */
package com.mobile.cloudcubic.home.project.rectification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A project's 整改 tab: a notice waiting for approval (待审核) is approved from its details, then taken back. */
@RunWith(RobolectricTestRunner.class)
public class RectificationAuditTest {
    /**
     * Assigned at the start of the test and stopped in tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Joins the text of every TextView under the view in depth-first order, one per line; the
     * loop's ViewGroup check lets it take any view.
     */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Returns the first TextView in depth-first order whose whole text equals the word, or null; a
     * text that only contains the word does not match.
     */
    private static View find(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the examine button's dialog, writes the opinion and confirms it. */
    private static void examine(Activity notice, String opinion) {
        // The same examine button first approves and, once it reads 反审核, takes the approval back.
        notice.findViewById(R.id.measure_examine_linear).performClick();
        Dialog dialog = AppHost.latestDialog();
        ((EditText) dialog.findViewById(R.id.input_examine_edit)).setText(opinion);
        dialog.findViewById(R.id.submit_tx).performClick();
    }

    @Test
    public void aWaitingNoticeIsApprovedAndTakenBack() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("水电开槽完成，明日布管"), 10000));
        // The page is found through the other test class's package-level helper.
        View page = RectificationNoticeTest.rectificationPage(details);
        assertTrue(AppHost.runUntil(() -> text(page).contains("吊顶龙骨间距过大"), 10000));
        assertTrue(AppHost.runUntil(() -> text(page).contains("待审核"), 10000));
        View row = find(page, "吊顶龙骨间距过大");
        // Climbs from the row's text view until its parent is the list, then clicks the item at
        // that child's position, as a tap on the row would.
        for (View v = row; v != null; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> rows = (AdapterView<?>) v.getParent();
                int position = rows.getPositionForView(v);
                rows.performItemClick(v, position, rows.getItemIdAtPosition(position));
                break;
            }
        }
        Intent started = AppHost.startedActivity(4000);
        Activity notice = AppHost.launch(started);
        TextView button = notice.findViewById(R.id.measure_examine_tx);
        // waiting for approval: 审核 is offered, no rectification can start yet
        assertTrue(AppHost.runUntil(() -> "审核".contentEquals(button.getText()), 10000));
        // While the notice waits, the edit row that starts the rectification stays hidden.
        assertEquals(View.GONE, notice.findViewById(R.id.measure_edit_linear).getVisibility());

        examine(notice, "同意整改方案");
        // approved: the button turns to 反审核 and the rectification can start
        assertTrue(AppHost.runUntil(() -> "反审核".contentEquals(button.getText()), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(notice).contains("开始整改"), 10000));
        // After approval the stored status is 0.
        assertEquals(0, server.store().find("rectifications", 4901).getIntValue("status"));

        examine(notice, "方案需补充");
        assertTrue(AppHost.runUntil(() -> "审核".contentEquals(button.getText()), 10000));
        // Taking the approval back sets status 5, and the button again reads 审核.
        assertEquals(5, server.store().find("rectifications", 4901).getIntValue("status"));
    }
}
