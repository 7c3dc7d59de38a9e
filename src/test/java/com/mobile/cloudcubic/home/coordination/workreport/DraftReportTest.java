package com.mobile.cloudcubic.home.coordination.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddReportActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.DraftDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** A daily report saved as a draft is opened from 草稿, completed there and sent: it leaves the drafts, is listed as sent and reaches its receiver. */
@RunWith(RobolectricTestRunner.class)
public class DraftReportTest {
    private AppServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aDraftCompletedAndSentLeavesTheDraftsForTheReportList() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800000003", "site123");
        Activity home = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        home.findViewById(R.id.iv_add).performClick();
        assertTrue(AppHost.tap(home, "日报"));
        Intent started = AppHost.startedActivity(5000);
        assertEquals(AddReportActivity.class.getName(), started.getComponent().getClassName());
        Activity add = AppHost.launch(started);
        assertTrue(AppHost.runUntil(() -> content(add, "明日计划") != null, 10000));
        content(add, "明日计划").setText("铺设客厅地砖");
        assertTrue(AppHost.tap(add, "保存"));
        assertTrue(AppHost.tap(home, "    草稿    "));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(home, "明日计划：铺设客厅地砖"), 10000));

        Intent opened = AppHost.startedActivity(5000);
        assertEquals(DraftDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity draft = AppHost.launch(opened);
        assertTrue(AppHost.runUntil(() -> content(draft, "今日工作") != null
                && "铺设客厅地砖".equals(content(draft, "明日计划").getText().toString()), 10000));
        // sent with its required work still empty, the server's refusal shows and the draft stays
        draft.findViewById(R.id.tv_commit).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(draft).contains("今日工作不能为空"), 10000));
        assertFalse(draft.isFinishing());
        AppHost.latestDialog().dismiss();

        content(draft, "今日工作").setText("七莘路工地墙面找平");
        draft.findViewById(R.id.tv_commit).performClick();
        assertTrue(AppHost.runUntil(draft::isFinishing, 10000));
        // the drafts reload at once; opened again, the module lists it among the sent (every tab's list is on the screen)
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("还未创建相关内容"), 10000));
        Activity again = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("今日工作：七莘路工地墙面找平 明日计划：铺设客厅地砖"), 10000));
        // its drafts tab, opened, loads the drafts and shows none (the empty hint shows only once a load comes back empty)
        assertTrue(AppHost.tap(again, "    草稿    "));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("还未创建相关内容"), 10000));
        // its receiver (the foreman's default, 王总) has it
        WorkReportTest.signOut(main);
        Activity leader = AppHost.openModule(AppHost.signIn("13800000001", "admin123").get(), "1040400", "工作汇报").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(leader).contains("今日工作：七莘路工地墙面找平 明日计划：铺设客厅地砖"), 10000));
    }

    @Test
    public void aReportLeftUnsentKeepsItsTextWhenTheRestoreQuestionIsClosedWithBack() throws Exception {
        server = AppHost.startServer();
        ActivityController<? extends Activity> main = AppHost.signIn("13800000003", "site123");
        Activity home = AppHost.openModule(main.get(), "1040400", "工作汇报").get();
        home.findViewById(R.id.iv_add).performClick();
        assertTrue(AppHost.tap(home, "日报"));
        Activity add = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> content(add, "明日计划") != null, 10000));
        content(add, "明日计划").setText("铺设客厅地砖");
        add.finish();

        // opened again, the question whether to take up the unsent text is closed with back
        home.findViewById(R.id.iv_add).performClick();
        assertTrue(AppHost.tap(home, "日报"));
        Activity again = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("现在是否要调取出草稿继续填写"), 10000));
        AppHost.latestDialog().onBackPressed();
        assertTrue(AppHost.runUntil(() -> content(again, "明日计划") != null
                && "铺设客厅地砖".equals(content(again, "明日计划").getText().toString()), 10000));
    }

    /** The input under the report's field titled so (a required one reads "title(必填)"). */
    static EditText content(Activity screen, String title) {
        TextView label = label(screen.getWindow().getDecorView(), title);
        if (label == null) {
            return null;
        }
        for (View v = label; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
            EditText input = ((View) v.getParent()).findViewById(R.id.et_content);
            if (input != null) {
                return input;
            }
        }
        return null;
    }

    private static TextView label(View view, String title) {
        if (view.getId() == R.id.tv_title && view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (text.equals(title) || text.equals(title + "(必填)")) {
                return (TextView) view;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = label(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
