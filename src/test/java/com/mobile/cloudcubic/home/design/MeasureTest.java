package com.mobile.cloudcubic.home.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * 需量尺: a customer awaiting measuring is measured through the form (its required field and its responsible
 * person are asked for first), the measurement shows in the project's list and the customer leaves the list.
 * 应做方案: the designs whose scheme is still to be made (phase not past 方案设计) are listed, the finished one not.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** A person's swipe up the list, a row's height at a time. */
    private static boolean scrolled(ListView list) {
        list.scrollListBy(40);
        return false;
    }

    /** The list's first customer: its measurements. */
    private static Activity measures(Activity list) throws Exception {
        ListView rows = list.findViewById(R.id.gencenter_list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity measures = AppHost.launch(AppHost.startedActivity(4000));
        // the loaded list draws 新增测量 on its own colour (it tells the form whether this is the first measurement)
        assertTrue(AppHost.runUntil(() -> measures.findViewById(R.id.topayfor_created_tx).getBackground() != null, 10000));
        return measures;
    }

    /** 新增测量's form, opened from the measurements. */
    private static Activity form(Activity measures) throws Exception {
        measures.findViewById(R.id.topayfor_created_tx).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(form, "房屋面积"), 10000));
        return form;
    }

    /** 设计阶段 → 陈先生's project → 测量: its measurements, 主测量 among them. */
    private static Activity projectMeasures() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));
        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：陈先生"), 10000));
        AppHost.tap(details, "测量");
        assertTrue(AppHost.runUntil(() -> shows(details, "主测量") && shows(details, "已完成"), 10000));
        return details;
    }

    @Test
    public void measurementRecordedMovesTheCustomerOn() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020200", "需量尺").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "孙女士") && shows(list, "刘女士"), 10000));
        assertFalse(shows(list, "赵先生"));

        Activity measures = measures(list);
        Activity form = form(measures);

        form.findViewById(R.id.tv_create).performClick();
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
        EditText area = ((ViewGroup) form.findViewById(R.id.customer_info_recycler)).getChildAt(0).findViewById(R.id.input_edit);
        area.setText("96");
        form.findViewById(R.id.tv_create).performClick();
        assertEquals("请选择责任人", ShadowToast.getTextOfLatestToast());

        // the responsible person is picked among the company's people; a single pick closes the picker with its result
        form.findViewById(R.id.line_add_respon).performClick();
        Intent pick = AppHost.startedActivity(2000);
        Activity picker = AppHost.launch(pick);
        ListView people = picker.findViewById(R.id.listview_all_city);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(picker, "李设计") || people.canScrollList(1) && scrolled(people), 10000));
        assertTrue(AppHost.runUntil(picker::isFinishing, 5000));
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // the picked person shows under 负责人, above 相关人
        assertTrue(AppHost.runUntil(() -> AppHost.find(form.findViewById(R.id.recyv_respon), "李设计", false) != null, 5000));
        Rect picked = AppHost.onScreen(AppHost.find(form.findViewById(R.id.recyv_respon), "李设计", false));
        Rect word = AppHost.onScreen(AppHost.find(form.getWindow().getDecorView(), "负责人", false));
        Rect next = AppHost.onScreen(AppHost.find(form.getWindow().getDecorView(), "相关人", false));
        assertTrue(word + " " + picked + " " + next, word.bottom <= picked.top && picked.bottom <= next.top);
        form.findViewById(R.id.tv_create).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        // the form's own broadcast goes out only while the form is open, so the person pulls the list down
        assertFalse(shows(measures, "主测量"));
        ((PullToRefreshBase<?>) measures.findViewById(R.id.pullScrollview)).setRefreshing();
        assertTrue(AppHost.runUntil(() -> shows(measures, "主测量"), 10000));

        Activity again = AppHost.openModule(main, "1020200", "需量尺").get();
        assertTrue(AppHost.runUntil(() -> shows(again, "刘女士"), 10000));
        assertFalse(shows(again, "孙女士"));
    }

    @Test
    public void schemesDueListDesignsNotPastTheirScheme() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "应做方案", "应做方案").get();
        AppHost.tap(list, "全部项目");
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生"), 10000));
        assertFalse(shows(list, "赵先生"));
    }

    /** 测量详情: the project's measurement opens with its form's values, is submitted, then rejected through the review sheet with its opinion; a rejected one is not for approval. */
    @Test
    public void aMeasurementIsSubmittedThenRejected() throws Exception {
        server = AppHost.startServer();
        Activity details = projectMeasures();

        AppHost.tap(details, "主测量");
        Activity measure = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(measure, "首次测量") && shows(measure, "李设计") && shows(measure, "2026-09-11"), 10000));
        // 删除, 编辑 and 立即提交 stand apart, a letter's width at least between two
        TextView delete = (TextView) AppHost.find(measure.getWindow().getDecorView(), "删除", false);
        Rect deleteAt = AppHost.onScreen(delete);
        Rect edit = AppHost.onScreen(AppHost.find(measure.getWindow().getDecorView(), "编辑", false));
        Rect submit = AppHost.onScreen(AppHost.find(measure.getWindow().getDecorView(), "立即提交", false));
        assertTrue(deleteAt + " " + edit + " " + submit, edit.left - deleteAt.right >= delete.getTextSize() && submit.left - edit.right >= delete.getTextSize());
        measure.findViewById(R.id.tv_submit_now).performClick();
        assertTrue(AppHost.runUntil(measure::isFinishing, 10000));
        assertTrue(AppHost.runUntil(() -> shows(details, "待审核"), 10000));

        AppHost.tap(details, "主测量");
        Activity again = AppHost.launch(AppHost.startedActivity(4000));
        // the reject button reads the rights that come with the details
        assertTrue(AppHost.runUntil(() -> shows(again, "首次测量") && shows(again, "李设计"), 10000));
        again.findViewById(R.id.rela_reject).performClick();
        android.app.Dialog sheet = AppHost.latestDialog();
        ((EditText) sheet.findViewById(R.id.input_examine_edit)).setText("尺寸无误");
        sheet.findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.runUntil(again::isFinishing, 10000));
        assertTrue(AppHost.runUntil(() -> shows(details, "已驳回"), 10000));

        AppHost.tap(details, "主测量");
        Activity third = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(third, "尺寸无误"), 10000));
        third.findViewById(R.id.rela_auditor).performClick();
        assertEquals("没有审核权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRelatedPersonIsPickedByAFingerOnTheName() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020200", "需量尺").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "孙女士"), 10000));
        Activity measures = measures(list);
        Activity form = form(measures);
        // 相关人: the company's people by letter; a finger on a name picks that person
        form.findViewById(R.id.line_add_copy).performClick();
        Activity picker = AppHost.launch(AppHost.startedActivity(2000));
        assertTrue(AppHost.runUntil(() -> shows(picker, "李设计"), 10000));
        AppHost.touch(AppHost.find(picker.findViewById(R.id.lv_link_man), "李设计", true));
        assertTrue(AppHost.runUntil(() -> shows(picker, "已选择1人"), 5000));
        AppHost.touch(AppHost.find(picker.findViewById(R.id.lv_link_man), "陈设计", true));
        assertTrue(AppHost.runUntil(() -> shows(picker, "已选择2人"), 5000));
        assertTrue(AppHost.tap(picker, "确定(2)"));
        View strip = form.findViewById(R.id.recyv_copy);
        assertTrue(AppHost.runUntil(() -> AppHost.find(strip, "陈设计", false) != null, 5000));
        // side by side under 相关人, both within the screen's width
        Rect one = AppHost.onScreen(AppHost.find(strip, "李设计", false));
        Rect two = AppHost.onScreen(AppHost.find(strip, "陈设计", false));
        assertTrue(one + " " + two, (one.right <= two.left || two.right <= one.left) && one.top == two.top
                && Math.max(one.right, two.right) <= form.getResources().getDisplayMetrics().widthPixels);
    }

    /** 相关人: a picked person found again by the picker's search still shows ticked. */
    @Test
    public void aPickedPersonStaysTickedWhenSearched() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020200", "需量尺").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "孙女士"), 10000));
        Activity form = form(measures(list));
        form.findViewById(R.id.line_add_copy).performClick();
        Activity picker = AppHost.launch(AppHost.startedActivity(2000));
        assertTrue(AppHost.runUntil(() -> shows(picker, "李设计"), 10000));
        AppHost.touch(AppHost.find(picker.findViewById(R.id.lv_link_man), "李设计", true));
        assertTrue(AppHost.runUntil(() -> shows(picker, "已选择1人"), 5000));

        EditText box = ((com.mobile.cloudcubic.widget.view.SearchView) picker.findViewById(R.id.search_view)).getEditText();
        box.setText("李设计");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView people = picker.findViewById(R.id.lv_link_man);
        assertTrue(AppHost.runUntil(() -> people.getCount() == 1 && people.getChildCount() == 1, 5000));
        assertTrue(((android.widget.CheckBox) people.getChildAt(0).findViewById(R.id.cb)).isChecked());
    }

    /** A person's swipe up a scrolling form, a finger from low on the screen to its upper part. */
    private static boolean swiped(View form) {
        View root = form.getRootView();
        int x = root.getWidth() / 2, from = root.getHeight() * 3 / 4, to = root.getHeight() / 4;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 30 * i, MotionEvent.ACTION_MOVE, x, from - (from - to) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x, to, 0));
        return false;
    }

    /** Whether each scroll view around the view has finished its glide (a view that still glides takes the next touch for itself). */
    private static boolean glideOver(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            for (Class<?> type = v.getClass(); type != View.class; type = type.getSuperclass()) {
                try {
                    java.lang.reflect.Field scroller = type.getDeclaredField("mScroller");
                    scroller.setAccessible(true);
                    // as the scroll view itself asks at a touch's down
                    if (scroller.get(v) instanceof OverScroller && ((OverScroller) scroller.get(v)).computeScrollOffset()) {
                        return false;
                    }
                } catch (ReflectiveOperationException e) {
                    // this type keeps no scroller of its own
                }
            }
        }
        return true;
    }

    /** 测量详情 → 编辑: an opinion typed in is saved by a finger on 保存, swiped up to as a person does; the measurement reads it back with its 负责人, and the list holds no new row. */
    @Test
    public void anEditedMeasurementKeepsItsPersonAndRow() throws Exception {
        server = AppHost.startServer();
        Activity details = projectMeasures();
        AppHost.tap(details, "主测量");
        Activity measure = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(measure, "李设计"), 10000));
        assertTrue(AppHost.tap(measure, "编辑"));
        Activity edit = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(edit, "李设计") && shows(edit, "2026-09-11"), 10000));
        AppHost.input(edit, "意见").setText("卫生间需复尺");
        // 保存 stands below the screen until the form is swiped up
        View save = AppHost.find(edit.getWindow().getDecorView(), "保存", false);
        int bottom = edit.getWindow().getDecorView().getHeight();
        assertTrue(AppHost.onScreen(save).top >= bottom);
        assertTrue(AppHost.runUntil(() -> AppHost.onScreen(save).bottom <= bottom || swiped(save), 5000));
        assertTrue(AppHost.runUntil(() -> glideOver(save), 5000)); // the swipe's glide comes to rest before the finger lands
        AppHost.touch(save);
        assertTrue(AppHost.runUntil(edit::isFinishing, 10000));

        AppHost.tap(details, "主测量");
        Activity again = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(again, "卫生间需复尺") && shows(again, "李设计"), 10000));
        assertEquals(1, AppHost.screenText(details).split("主测量", -1).length - 1);
    }
}
