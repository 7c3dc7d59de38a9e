/*
 * Writes rectification notices on a site's 整改 tab, checks the form's required fields, and checks
 * how the tab lists notices by state. site and rectificationPage reach the tab's page; reloadUntil
 * pulls that page to refresh it until a new notice appears; lists taps a state chip and checks the
 * rows it leaves. Each test starts its own server, which tearDown stops. rectificationPage and
 * reloadUntil are package-level, so other tests in this package use them too.
 */
package com.mobile.cloudcubic.home.project.rectification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.fragment.RectificationNewFragment;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import server.AppServer;

/** A project's 整改 tab: a rectification notice is written with a photo (refused without its item), listed and opened with its photo. */
@RunWith(RobolectricTestRunner.class)
public class RectificationNoticeTest {
    /**
     * Assigned at the start of every test and stopped in tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Joins the text of every TextView under the view in depth-first order, one per line, so a
     * word can be checked anywhere on a page.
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

    /** Pulls the page down, as a person does, until it shows the word. */
    static boolean reloadUntil(View page, String word) throws InterruptedException {
        // Each of four rounds waits up to 3 s for the word and, if it has not appeared, drags the
        // page down once.
        for (int i = 0; i < 4; i++) {
            if (AppHost.runUntil(() -> text(page).contains(word), 3000)) {
                return true;
            }
            View pull = pullView(page);
            // Every event shares one down time, and each event's time grows with the finger's
            // travel.
            long down = SystemClock.uptimeMillis();
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
            // The finger moves in twelve steps from y 60 to y 610 at x 100, timed at down+60 ms
            // through down+610 ms, and lifts at 700 ms: a 600-pixel pull from a start at y 10.
            for (int y = 60; y <= 610; y += 50) {
                pull.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 610, 0));
        }
        return false;
    }

    /**
     * Returns the first PullToRefreshScrollView in depth-first order, or null.
     */
    private static View pullView(View view) {
        if (view instanceof PullToRefreshScrollView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = pullView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 我的工地 → 赵先生's site, its feed shown. */
    private static FragmentActivity site() throws Exception {
        // Signs in, opens 我的工地 by its code, taps the first seeded site and waits until its feed
        // shows a known entry.
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("水电开槽完成，明日布管"), 10000));
        return details;
    }

    static View rectificationPage(FragmentActivity details) throws InterruptedException {
        // The TabLayout inside the custom tab bar is searched for any tab whose text contains 整改,
        // and each match is selected.
        TabLayout tabs = ((EnhanceTabLayout) details.findViewById(R.id.enhance_tab_layout)).getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text(tabs.getTabAt(i).view).contains("整改")) {
                tabs.getTabAt(i).select();
            }
        }
        // A one-element array holds the result, because the polling lambda can only capture an
        // effectively final variable.
        View[] page = {null};
        assertTrue("no 整改 page", AppHost.runUntil(() -> {
            for (Fragment f : details.getSupportFragmentManager().getFragments()) {
                // The first RectificationNewFragment with a view is kept, and later passes do not
                // replace it.
                if (f instanceof RectificationNewFragment && f.getView() != null && page[0] == null) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        }, 10000));
        return page[0];
    }

    @Test
    public void aNoticeIsWrittenAndListed() throws Exception {
        server = AppHost.startServer();
        FragmentActivity details = site();
        View page = rectificationPage(details);
        // The add button must be visible as well as the list, since the next tap is on its text.
        assertTrue(AppHost.runUntil(() -> text(page).contains("吊顶龙骨间距过大") && page.findViewById(R.id.rectification_add_tx).getVisibility() == View.VISIBLE, 10000));
        assertTrue(AppHost.tap(details, "添加整改通知单"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        // the form's defaults: the project's foreman answers for it, the writer checks it
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("张工长"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("王总"), 10000));

        // no item, no end date: refused by the form
        assertTrue(AppHost.tap(form, "保存"));
        // The refusal is shown as a toast; the stored count is taken afterwards, and the later
        // check relies on the form having stored nothing.
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
        List<JSONObject> before = server.store().where("rectifications", "projectId", 1);
        int count = before.size();

        ((EditText) form.findViewById(100001040)).setText("卫生间墙面空鼓");
        ((EditText) form.findViewById(100001041)).setText("泥瓦工");
        // Tapping the starred end-date label opens a DatePickerDialog, which is set to two days
        // from today and confirmed.
        assertTrue(AppHost.tap(form, "结束时间*"));
        DatePickerDialog picker = (DatePickerDialog) AppHost.latestDialog();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 2);
        picker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the app counts the days from today to the picked end
        assertTrue(AppHost.runUntil(() -> "3".equals(((EditText) form.findViewById(100001042)).getText().toString()), 5000));
        // The content field's placeholder is checked before text is typed into it.
        assertTrue(AppHost.screenText(form).contains("(请输入整改内容)"));
        ((EditText) form.findViewById(R.id.input_noticeocontent)).setText("重新铺贴");
        // a photo from the album: the picker answers with the chosen file
        form.findViewById(R.id.imgage_select_view).findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        // The album request is taken from the form's started-for-result intents, so its result can
        // be delivered against it.
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        File photo = new File(form.getCacheDir(), "wall.jpg");
        assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", chosen));
        // Off Wi-Fi the confirmation appears before upload, so its tap below is tried for up to 2
        // s and its result is ignored.
        assertTrue(AppHost.tap(form, "保存"));
        // off Wi-Fi the form asks first
        AppHost.runUntil(() -> AppHost.tap(form, "继续上传"), 2000);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));
        List<JSONObject> after = server.store().where("rectifications", "projectId", 1);
        // Exactly one record is added to project 1.
        assertEquals(count + 1, after.size());
        // The new record is taken as the last one for the project.
        JSONObject added = after.get(after.size() - 1);
        assertEquals("卫生间墙面空鼓", added.getString("name"));
        assertEquals(3, added.getIntValue("userId"));
        // The day count includes today: an end date two days ahead gives 3, the same figure the
        // form showed.
        assertEquals(3, added.getIntValue("day"));

        // listed on the tab as waiting (待整改), and opened
        View tab = rectificationPage(details);
        // The tab does not show the new notice by itself, so the page is pulled to refresh until
        // the notice appears.
        assertTrue(reloadUntil(tab, "卫生间墙面空鼓"));
        assertTrue(AppHost.runUntil(() -> text(tab).contains("待整改"), 10000));
        // its details show the photo it was saved with
        assertTrue(AppHost.tap(details, "卫生间墙面空鼓"));
        Activity notice = AppHost.launch(AppHost.startedActivity(4000));
        GridView annex = notice.findViewById(R.id.annex_grid);
        // The details grid has exactly one attachment, the photo chosen above.
        assertTrue(AppHost.runUntil(() -> annex.getAdapter() != null && annex.getAdapter().getCount() == 1, 10000));
    }

    @Test
    public void aNoticeWithNoDutyPersonIsRefused() throws Exception {
        server = AppHost.startServer();
        // 刘女士's site has no foreman, so the form offers no default duty person
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        // The second seeded site opens; its notices belong to project 2.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "刘女士·七莘路88号1201"), 10000));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        View page = rectificationPage(details);
        assertTrue(AppHost.runUntil(() -> page.findViewById(R.id.rectification_add_tx).getVisibility() == View.VISIBLE, 10000));
        assertTrue(AppHost.tap(details, "添加整改通知单"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("王总"), 10000));
        // The count is taken before the save, so the check below shows the refused save stored
        // nothing.
        int count = server.store().where("rectifications", "projectId", 2).size();

        // every other required field filled, no duty person picked
        ((EditText) form.findViewById(100001040)).setText("阳台地漏坡度不足");
        ((EditText) form.findViewById(100001041)).setText("泥瓦工");
        assertTrue(AppHost.tap(form, "结束时间*"));
        DatePickerDialog picker = (DatePickerDialog) AppHost.latestDialog();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 2);
        picker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> "3".equals(((EditText) form.findViewById(100001042)).getText().toString()), 5000));
        ((EditText) form.findViewById(R.id.input_noticeocontent)).setText("重新找坡");
        // No photo is chosen, and the save is still refused on the missing duty person alone.
        assertTrue(AppHost.tap(form, "保存"));
        // refused by the form itself: nothing is sent for a duty person of id 0
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
        // Project 2's count is unchanged.
        assertEquals(count, server.store().where("rectifications", "projectId", 2).size());
    }

    /** What the 整改 page's list shows once a finger on a state chip has had its answer: its rows' names and state words. */
    private static boolean lists(View page, String chip, int count, String... words) throws InterruptedException {
        // The chip strip scrolls sideways, half its width at a time, while the chip is absent and
        // the strip can still scroll right.
        ViewGroup chips = page.findViewById(R.id.filter_set_rcview);
        // the strip scrolled sideways, as a finger does, until the chip shows
        while (AppHost.find(chips, chip, false) == null && chips.canScrollHorizontally(1)) {
            chips.scrollBy(chips.getWidth() / 2, 0);
            // After each scroll the strip gets up to 200 ms to lay out the newly shown chips.
            AppHost.runUntil(() -> AppHost.find(chips, chip, false) != null, 200);
        }
        AppHost.find(chips, chip, false).performClick();
        // Polls up to 10 s until the list has exactly count rows and its text contains every word;
        // with no words, only the count is checked, as in lists(page, "未整改", 0).
        android.widget.ListView list = page.findViewById(R.id.gencenter_list);
        return AppHost.runUntil(() -> {
            String shown = text(list);
            boolean all = list.getCount() == count;
            for (String word : words) {
                all &= shown.contains(word);
            }
            return all;
        }, 10000);
    }

    @Test
    public void eachStateChipListsTheNoticesInItsState() throws Exception {
        server = AppHost.startServer();
        FragmentActivity details = site();
        View page = rectificationPage(details);
        assertTrue(AppHost.runUntil(() -> text(page).contains("吊顶龙骨间距过大") && text(page).contains("石膏板接缝开裂"), 10000));

        // the site's three notices: one awaits its audit, one is being put right, one failed its re-check
        assertTrue(lists(page, "未整改", 0));
        assertTrue(lists(page, "整改中", 1, "柜体背板未刷防潮漆", "整改中"));
        assertTrue(lists(page, "待复验", 0));
        assertTrue(lists(page, "待审核", 1, "吊顶龙骨间距过大", "待审核"));
        assertTrue(lists(page, "已完成", 0));
        assertTrue(lists(page, "不通过", 1, "石膏板接缝开裂", "不通过"));
        // the chosen chip touched again: all of them
        assertTrue(lists(page, "不通过", 3, "吊顶龙骨间距过大", "柜体背板未刷防潮漆", "石膏板接缝开裂"));
    }
}
