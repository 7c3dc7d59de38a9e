/*
 * Three tests through 审批管理's add button and its 物品领用 form. They pick a person in the staff tab by
 * search and touch, check that nine picked copies lay out in a draggable row, and show a face set
 * in the profile in the picker and on a measurement. Screens are launched with AppHost.launch and
 * not kept, so tearDown only stops the server. Each picker's answer reaches the form through
 * receiveResult, with the intent that started the picker.
 */
package com.mobile.cloudcubic.home.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.AppServer;

/** 审批管理 → 物品领用's 领用人: the approval picker's 在职员工 tab lists the company's staff, a search narrows it, the one a finger touches is the form's pick. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalPickerTest {
    /**
     * Started in each test and stopped in tearDown.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aColleagueSearchedInTheStaffTabIsTheFormsPick() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1040300", "审批管理").get();
        home.findViewById(R.id.iv_add).performClick();
        Activity forms = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(forms, "物品领用"), 10000));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "领用人"), 10000));
        Intent pickIntent = AppHost.startedActivity(5000);
        // The picker's class is checked from the intent before the screen is launched.
        assertEquals(ApprovalPickGroupActivity.class.getName(), pickIntent.getComponent().getClassName());
        Activity picker = AppHost.launch(pickIntent);
        // the 在职员工 tab shows a row or two under its search box: the person searches the name
        ViewPager pages = picker.findViewById(R.id.approval_tab_viewpage);
        // The pager keeps neighbouring pages as children too. The shown page is the child whose
        // left edge equals the pager's scroll offset.
        View staff = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                staff = pages.getChildAt(i);
            }
        }
        ListView people = staff.findViewById(R.id.listview_all_city);
        // Seven people before the search; the same seed shows (7)人 in the third test.
        assertTrue(AppHost.runUntil(() -> people.getCount() == 7, 10000));
        ((EditText) staff.findViewById(R.id.search_ed)).setText("张");
        staff.findViewById(R.id.search_magnifier_view).performClick();
        // The search for 张 narrows the list to one row, with that person's phone number on screen.
        assertTrue(AppHost.runUntil(() -> people.getCount() == 1, 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker).contains("13800000003"), 10000));
        // A touch rather than performClick, so the row's own touch handling makes the pick.
        AppHost.touch(AppHost.find(staff, "张工长", false));
        // Picking finishes the picker, and only then are its result code and intent read.
        assertTrue(AppHost.runUntil(picker::isFinishing, 5000));
        shadowOf(form).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("张工长"), 10000));
    }
    /** 抄送人's 全选 of nine colleagues: their row is wider than the screen; a finger's drag settles on the last, whole, and a touch reaches it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
    public void aDragOnTheNinePickedCopiesSettlesOnTheLast() throws Exception {
        server = AppHost.startServer();
        // Two more users in company 1, added before sign-in, raise the seed's seven to the nine
        // awaited as (9)人.
        for (String name : new String[] {"孙会计", "吴出纳"}) {
            JSONObject colleague = new JSONObject();
            colleague.put("realName", name);
            colleague.put("companyId", 1);
            server.store().add("users", colleague);
        }
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1040300", "审批管理").get();
        home.findViewById(R.id.iv_add).performClick();
        Activity forms = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(forms, "物品领用"), 10000));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "抄送人"), 10000));
        Activity picker = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker).contains("(9)人"), 10000));
        // 全选 picks all nine at once, filling the header row.
        AppHost.touch(AppHost.find(picker.getWindow().getDecorView(), "全选", true));
        // the header row with the picked people is made anew on each of its list's layouts
        GridView[] shows = {null};
        // The grid is looked up again on each poll because the header row is rebuilt on each
        // layout. The one-slot array lets the lambda hand the found grid out. A ninth child with
        // width above zero means the row is laid out.
        assertTrue(AppHost.runUntil(() -> (shows[0] = picker.findViewById(R.id.plan_grid_view)).getChildCount() == 9
                && shows[0].getChildAt(8).getWidth() > 0, 10000));
        GridView picked = shows[0];
        // Index 8 is the ninth and last picked person.
        View last = picked.getChildAt(8);
        // each picked person's face fills a cell of the row's height, beside the next one's
        ImageView face = last.findViewById(R.id.gallery_item_img);
        assertTrue(AppHost.runUntil(() -> face.getDrawable() != null, 5000));
        // The face fills its cell's height, and the last cell starts at or after the eighth one's
        // right edge.
        assertEquals(last.getHeight(), face.getHeight());
        assertTrue(last.getHeight() <= picked.getHeight() && last.getLeft() >= picked.getChildAt(7).getRight());
        // Before the drag, the last cell is cut off at the screen's edge.
        assertFalse(AppHost.wholeWidthShown(last));
        // The drag of -150 goes to the grid's grandparent, which holds the scrolling row, and must
        // end with the last cell wholly shown.
        assertTrue(AppHost.dragShowsWhole((View) picked.getParent().getParent(), picked, -150, last));
        // After the drag, the screen's grid is still the same instance, so last is still a live
        // child.
        assertEquals(picked, picker.findViewById(R.id.plan_grid_view));
        AppHost.touch(last);
        // A touch on the settled cell presses it, showing that it takes input where it lies.
        assertTrue(last.isPressed());
    }

    /** 李设计's face given in 我 → 个人资料 is his face in 抄送人's picker and as the person in charge of his measurement. */
    @Test
    public void theFaceGivenInTheProfileShowsInThePickerAndTheMeasurement() throws Exception {
        server = AppHost.startServer();
        // This test signs in as the second seed user, whose face is set and then looked for.
        Activity main = AppHost.signIn("13800000002", "design123").get();
        // tab_rb_d is the 我 tab, which holds 个人资料.
        main.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(main, "个人资料"), 10000));
        Activity profile = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(profile), 10000));
        assertTrue(AppHost.tap(profile, "修改头像"));
        // The image picker answers with face.jpg in place of a chosen photo.
        AppHost.pickerAnswers(profile, "face.jpg");
        profile.findViewById(R.id.save_btn).performClick();
        // off Wi-Fi the form asks first
        AppHost.runUntil(() -> AppHost.tap(profile, "继续上传"), 2000);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(profile).contains("保存成功"), 10000));

        Activity home = AppHost.openModule(main, "1040300", "审批管理").get();
        home.findViewById(R.id.iv_add).performClick();
        Activity forms = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(forms, "物品领用"), 10000));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "抄送人"), 10000));
        Activity picker = AppHost.launch(AppHost.startedActivity(5000));
        // No users are added here, so the picker shows the seed's seven.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker).contains("(7)人"), 10000));
        EditText search = AppHost.input(picker, "请输入名称查询");
        search.setText("李设计");
        // The search runs from the keyboard's search action, not from a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.runUntil(() -> {
            View name = AppHost.find(picker.getWindow().getDecorView(), "李设计", false);
            // The name's grandparent is the person's row, which holds the picture checked as
            // loaded.
            return name != null && AppHost.showsLoadedPicture(((View) name.getParent().getParent()).findViewById(R.id.img_userplan));
        }, 10000));

        // 设计阶段 → 陈先生's project → 测量 → 主测量: he is its person in charge
        Activity designs = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(designs, "陈先生·锦绣路100弄3号602"), 10000));
        Activity design = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(design, "测量"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(design, "主测量"), 10000));
        Activity measure = AppHost.launch(AppHost.startedActivity(5000));
        // The measurement's person in charge shows the uploaded face as a loaded picture.
        assertTrue(AppHost.runUntil(() -> AppHost.showsLoadedPicture(measure.findViewById(R.id.iv_head_respon)), 10000));
    }
}
