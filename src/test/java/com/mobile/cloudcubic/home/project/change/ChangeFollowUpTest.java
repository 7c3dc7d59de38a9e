/*
 * Walks one change order's follow-up thread against a fresh AppServer. The project's tab settings
 * are put in the store before sign-in, and the 变更 tab is found and selected by its label text. The
 * change list and details are launched from the intents their taps start, and write fills and
 * sends each follow-up form. The recursive helpers text and find read and search the view trees
 * the test reaches directly: the tab layout, the details' list, and the decor view of the replies
 * dialog.
 */
package com.mobile.cloudcubic.home.project.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.ChangeNewFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** A change order's 跟进: from a project's 变更 tab, a follow-up written on the change, then a reply to it, read in its replies sheet. */
@RunWith(RobolectricTestRunner.class)
public class ChangeFollowUpTest {
    /**
     * Assigned inside the test; tearDown stops it after each run.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first joining of the text of every TextView under view, each followed by a newline.
     * Subclasses such as buttons and edit boxes count too, and a view that is neither a TextView
     * nor a ViewGroup adds nothing.
     */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // The type check sits in the loop condition, so a leaf view skips the loop without a
        // separate branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text contains
     * word, or null when none does.
     */
    private static View find(View view, String word) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(word)) {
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

    /** Writes the follow-up form that the app opened and sends it. */
    private static void write(String words) throws Exception {
        // Takes whichever activity was started last, so it must come right after the tap that
        // opens the form. The empty form is sent first to see the 内容不能为空 refusal, which is
        // dismissed with 确定, and then the words are typed and sent until a message containing 成功
        // shows.
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertEquals(AddFollowUpActivity.class, form.getClass());
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("内容不能为空"), 5000));
        AppHost.tap(form, "确定");
        ((EditText) form.findViewById(R.id.adddepobeizhu_ed)).setText(words);
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("成功"), 10000));
    }

    @Test
    public void aFollowUpIsWrittenAndAnswered() throws Exception {
        server = AppHost.startServer();
        // the project's tab setting shows its 变更 page (as ChangeOrderTest's project does)
        server.store().find("projects", 1).put("tabs", JSON.parseArray("[\"isShowProjectDynamic\", \"isShowProjectChange\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        FragmentActivity project = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        // Waits until the tab layout's text includes 变更, meaning the tabs reflect the store's
        // setting.
        assertTrue(AppHost.runUntil(() -> text(project.findViewById(R.id.enhance_tab_layout)).contains("变更"), 10000));
        TabLayout tabs = ((EnhanceTabLayout) project.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        // Every tab whose text contains 变更 is selected, so with a single such tab that one ends
        // selected.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains("变更")) {
                tabs.getTabAt(i).select();
            }
        }
        // A one-element array lets the lambda record the list it finds, since a lambda can only
        // capture effectively final locals.
        final ListView[] types = {null};
        assertTrue(AppHost.runUntil(() -> {
            for (Fragment f : project.getSupportFragmentManager().getFragments()) {
                if (f instanceof ChangeNewFragment && f.getView() != null) {
                    types[0] = f.getView().findViewById(R.id.gencenter_list);
                }
            }
            // The list is ready only once it has an adapter with at least one change-type row.
            return types[0] != null && types[0].getAdapter() != null && types[0].getAdapter().getCount() > 0;
        }, 10000));
        // An item click at position 0 with no view opens the first type's changes, as tapping that
        // row would.
        types[0].performItemClick(null, 0, 0);
        Activity changes = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(changes).contains("客厅增加两组插座"), 10000));
        assertTrue(AppHost.tap(changes, "客厅增加两组插座"));
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        // 跟进(0) is the count before any follow-up, which the step below expects to become 跟进(1).
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("跟进(0)"), 10000));

        // a follow-up on the change: listed on its details
        details.findViewById(R.id.confirm_followup_tx).performClick();
        write("插座位置已和业主确认");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("跟进(1)")
                && AppHost.screenText(details).contains("插座位置已和业主确认"), 10000));

        // answered from its row, then read in the follow-up's replies
        find(details.findViewById(R.id.recycler_refresh), "插座位置已和业主确认").performClick();
        write("明天进场开槽");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("共1条回复"), 10000));
        // The 共1条回复 line appears only after the reply is saved; clicking it opens the replies
        // sheet as a dialog.
        find(details.findViewById(R.id.recycler_refresh), "共1条回复").performClick();
        assertTrue(AppHost.runUntil(() -> {
            // latestDialog is re-read on each poll, because the sheet may open after the click
            // returns.
            Dialog sheet = AppHost.latestDialog();
            return sheet != null && sheet.isShowing() && text(sheet.getWindow().getDecorView()).contains("明天进场开槽")
                    && text(sheet.getWindow().getDecorView()).contains("插座位置已和业主确认");
        }, 10000));
    }
}
