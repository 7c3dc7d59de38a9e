/*
 * Drives the rectification notice form end to end in Robolectric against a local AppServer. The
 * test signs in, opens a site's details, switches to its rectification tab and opens the add form.
 * It picks a checker from the staff list, saves a notice and checks the stored checker id. It then
 * marks a default copy person through the copy picker's long-press menu and opens a second form,
 * which must start with that person. Item, node and process are filled through three pickers, and
 * the stored copy users and ids are checked. The helpers view, scrollTo, press, openForm and
 * answer are shared by these steps, and answer relies on each picker having set its result before
 * it runs.
 */
package com.mobile.cloudcubic.home.project.rectification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.RectificationNewFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import server.AppServer;

/** A 整改通知单's pickers: its checker picked among the staff, a default copy person set in the copy picker and given to the next notice, whose item is picked and whose details show the copy person. */
@RunWith(RobolectricTestRunner.class)
public class RectificationPeopleTest {
    /**
     * Assigned inside the test method and read by tearDown, which stops it after the test. The
     * test also queries its store to check what the forms saved.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches depth-first for the first visible TextView whose text equals the word exactly. A
     * view that is not VISIBLE is skipped together with its whole subtree, so text under a hidden
     * parent never matches. Returns null when nothing matches, and scrollTo and press read that as
     * not shown.
     */
    private static View view(View root, String word) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters of the CharSequence, so styled text still matches
        // its plain words.
        if (root instanceof TextView && word.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Children are tried in order and the first hit wins, so when the word appears twice, the
        // match earliest in pre-order is returned.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = view(((ViewGroup) root).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls the picker's list, as a person does, until a row shows the word. */
    private static boolean scrollTo(Activity screen, String word) {
        ListView list = screen.findViewById(R.id.listview_all_city);
        // Moves the selection one position at a time and idles the main looper 100 ms after each
        // move, so the list lays out the newly shown rows before the tree is searched. It stops at
        // the first position where the word appears, and gives up after getCount positions; for
        // example, a 20-row list gets at most 20 tries.
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The search covers the whole window, not only the list, so the same words anywhere
            // else on screen also end the scroll.
            if (view(screen.getWindow().getDecorView(), word) != null) {
                return true;
            }
        }
        return false;
    }

    /** Holds a finger on the row that shows the word, as a person does. */
    private static boolean press(Activity screen, String word) {
        // Starts at the TextView holding the word and walks up through its parents until one
        // accepts long clicks, so the long click lands on the nearest long-clickable container,
        // which may be the TextView itself. Returns false if the word isn't shown or no ancestor
        // is long-clickable.
        for (View v = view(screen.getWindow().getDecorView(), word); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isLongClickable()) {
                v.performLongClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Selects the rectification tab and waits for a RectificationNewFragment that has a view. Once
     * that page's list has rows and its add button is visible, it taps add and launches the
     * started form. The form is returned only after its text contains the preset name.
     */
    private static Activity openForm(FragmentActivity details) throws Exception {
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Only tabs whose custom view is a TextView are checked. If several tabs contain the
            // word, each is selected in turn and the last one stays selected.
            if (tabs.getTabAt(i).getCustomView() instanceof TextView && ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString().contains("整改")) {
                tabs.getTabAt(i).select();
            }
        }
        // A one-element array lets the lambda store the fragment's view, because locals captured
        // by a lambda must be effectively final. The shown[0] == null check keeps the first match.
        View[] shown = {null};
        assertTrue("no 整改 page", AppHost.runUntil(() -> {
            for (Fragment f : details.getSupportFragmentManager().getFragments()) {
                if (f instanceof RectificationNewFragment && f.getView() != null && shown[0] == null) {
                    shown[0] = f.getView();
                }
            }
            return shown[0] != null;
        }, 10000));
        View add = shown[0].findViewById(R.id.rectification_add_tx);
        View rows = shown[0];
        // The tap waits until the list has at least one row and the add button is visible, both on
        // the same fragment view.
        assertTrue(AppHost.runUntil(() -> ((ListView) rows.findViewById(R.id.gencenter_list)).getCount() > 0 && add.getVisibility() == View.VISIBLE, 10000));
        add.performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("张工长"), 10000));
        return form;
    }

    /** Hands the picker's answer back to the screen that opened it. */
    private static void answer(Activity from, Activity picker) {
        // Robolectric does not route results between activities by itself, so this step does it.
        // It pops the opener's next started-for-result entry and feeds it back with the picker's
        // result code and intent. Because each call consumes one entry, each picker must be
        // answered once, in the order the pickers were started.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void checkerPickedAndDefaultCopyPersonKept() throws Exception {
        // Started before sign-in, and assigned to the field so that tearDown can stop it.
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("水电开槽完成，明日布管"), 10000));
        Activity form = openForm(details);

        // 检查人: the staff list, 周经理 brought into view by Z on the letter bar and picked by a finger on his row's 更多, beside the bar
        assertTrue(AppHost.tap(form, "王总"));
        Activity staff = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.showByLetter(staff, "Z", "周经理"));
        View row = view(staff.getWindow().getDecorView(), "周经理");
        // Climbs from the name's TextView up to the row container with the planclick_rela id. This
        // keeps the 更多 search below inside this person's row, instead of matching the first 更多 on
        // screen.
        while (row.getId() != R.id.planclick_rela) {
            row = (View) row.getParent();
        }
        AppHost.touch(view(row, "更多"));
        // The picker finishes itself after the pick. Waiting for isFinishing means its result is
        // already set when answer reads it.
        assertTrue(AppHost.runUntil(staff::isFinishing, 5000));
        answer(form, staff);
        assertEquals("周经理", ((TextView) form.findViewById(100002053)).getText().toString());

        // the notice is saved with the picked checker
        ((EditText) form.findViewById(100001040)).setText("阳台地漏反坡");
        ((EditText) form.findViewById(100001041)).setText("泥瓦工");
        ((EditText) form.findViewById(R.id.input_noticeocontent)).setText("重做找坡");
        assertTrue(AppHost.tap(form, "结束时间*"));
        DatePickerDialog picker = (DatePickerDialog) AppHost.latestDialog();
        // The end date is two days after today, and the wait below expects the form's field to
        // read 3 for that date.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 2);
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so the month is
        // passed without adjustment.
        picker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> "3".equals(((EditText) form.findViewById(100001042)).getText().toString()), 5000));
        assertTrue(AppHost.tap(form, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));
        // where returns every stored notice with that name. Only the first is checked, so the
        // assertion is about the notice just saved only while that name is unique in the store.
        List<JSONObject> notices = server.store().where("rectifications", "name", "阳台地漏反坡");
        assertEquals(5003, notices.get(0).getIntValue("checkUserId"));

        // 抄送人: the picker's 在职员工 tab; 陈设计 held and set as the project's default copy person
        form.findViewById(R.id.line_add_copy).performClick();
        Activity groups = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(groups, "在职员工"), 10000));
        Activity copy = AppHost.launch(AppHost.startedActivity(4000));
        // The copy list may still be loading, so the scroll is retried under runUntil until the
        // row turns up.
        assertTrue(AppHost.runUntil(() -> scrollTo(copy, "陈设计"), 10000));
        assertTrue(press(copy, "陈设计"));
        // The long press opens a PopupWindow, not a dialog, so it is read as the application
        // shadow's latest popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("设置默认抄送人员", ((TextView) menu.getContentView().findViewById(R.id.tv_set)).getText().toString());
        // Clicking the popup's content view runs the set action, and success is read from the
        // latest toast's text.
        menu.getContentView().performClick();
        assertTrue(AppHost.runUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // held again, the row offers to take it back
        assertTrue(AppHost.runUntil(() -> scrollTo(copy, "陈设计") && press(copy, "陈设计") && "取消设置默认抄送人员".equals(((TextView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.tv_set)).getText().toString()), 10000));
        // Both pickers close without returning a result to the form, so the only place the choice
        // survives is the stored default, which the next form must pick up.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        copy.finish();
        groups.finish();

        // the next notice starts with the default copy person, and keeps it
        Activity next = openForm(details);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(next).contains("陈设计"), 10000));
        // its item picked in the company's rectification items: a wall's crack
        next.findViewById(100002040).performClick();
        Activity items = AppHost.launch(AppHost.startedActivity(4000));
        android.widget.ExpandableListView tree = items.findViewById(R.id.expand_listView);
        // getCount on an ExpandableListView counts the visible groups and expanded children, so 2
        // here means two collapsed groups are showing.
        assertTrue(AppHost.runUntil(() -> tree.getCount() == 2 && AppHost.screenText(items).contains("地面"), 10000));
        // Clicking the first group expands it, so its child items can be tapped.
        tree.performItemClick(tree.getChildAt(0), 0, tree.getItemIdAtPosition(0));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(items, "墙面开裂"), 5000));
        answer(next, items);
        // The item field holds the group name and the child name joined by a slash.
        assertEquals("墙面/墙面开裂", ((EditText) next.findViewById(100001040)).getText().toString());
        // its node, then a process of the company's task packages
        AppHost.tap(next, "施工节点");
        Activity nodes = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(nodes, "水电改造"), 10000));
        // Node then process: each answer pops the form's next started-for-result entry, so the
        // order of answers follows the order the pickers were opened.
        answer(next, nodes);
        AppHost.tap(next, "工序");
        Activity procedures = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(procedures, "线路敷设"), 10000));
        answer(next, procedures);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(next).contains("线路敷设"), 10000));
        ((EditText) next.findViewById(100001041)).setText("木工");
        ((EditText) next.findViewById(R.id.input_noticeocontent)).setText("补缝");
        assertTrue(AppHost.tap(next, "结束时间*"));
        DatePickerDialog picker2 = (DatePickerDialog) AppHost.latestDialog();
        // Uses the same end date as the first notice, so the same count of 3 is expected.
        picker2.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        picker2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> "3".equals(((EditText) next.findViewById(100001042)).getText().toString()), 5000));
        assertTrue(AppHost.tap(next, "保存"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(next).contains("提交成功"), 10000));
        JSONObject picked = server.store().where("rectifications", "name", "墙面/墙面开裂").get(0);
        // copyUsers, cspId and taskPackageItemId are checked against the ids the store holds for
        // the default copy person, the node and the process.
        assertEquals("N|2902", picked.getString("copyUsers"));
        assertEquals(1802, picked.getIntValue("cspId"));
        assertEquals(4952, picked.getIntValue("taskPackageItemId"));
        // the message closed, the list pulled until it shows the notice, whose details show the copy person under 抄送人
        assertTrue(AppHost.tap(next, "确定"));
        // Reuses RectificationNoticeTest's helpers to find the rectification page and pull it
        // until the new notice is listed.
        assertTrue(RectificationNoticeTest.reloadUntil(RectificationNoticeTest.rectificationPage(details), "墙面/墙面开裂"));
        assertTrue(AppHost.tap(details, "墙面/墙面开裂"));
        Activity notice = AppHost.launch(AppHost.startedActivity(4000));
        View copied = notice.findViewById(R.id.copy_people_linear);
        // Requires both that the copy-people block is visible and that the copy person's name is
        // inside it.
        assertTrue(AppHost.runUntil(() -> copied.getVisibility() == View.VISIBLE && view(copied, "陈设计") != null, 10000));
    }
}
