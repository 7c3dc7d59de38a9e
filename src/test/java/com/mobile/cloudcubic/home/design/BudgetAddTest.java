package com.mobile.cloudcubic.home.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * A new budget (创建预算 of a design's 预算 tab, 新版预算): made from a pricing type, a package template and the house's
 * rooms, it is in the budget list, and 预算编制 opens it with the template's spaces for those rooms and their total;
 * the form refuses a budget without a name or without rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class BudgetAddTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** Signed in, the design's details on its budget tab. */
    private static Activity budgets() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));
        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：陈先生"), 10000));
        AppHost.tap(details, "预算");
        assertTrue(AppHost.runUntil(() -> shows(details, "陈先生全包预算"), 10000));
        return details;
    }

    /** The create button, then the new kind of budget: the form. */
    private static Activity newBudget(Activity details) throws Exception {
        details.findViewById(R.id.budget_create_tx).performClick();
        assertTrue(AppHost.tap(details, "新版预算"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(form, "创建预算"), 10000));
        return form;
    }

    /** Opens the picker of the row with the given id, taps the named choice and hands the answer back to the form. */
    private static void pick(Activity form, int row, String choice) throws Exception {
        form.findViewById(row).performClick();
        Activity picker = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(picker), AppHost.runUntil(() -> AppHost.tap(picker, choice), 10000));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppHost.runUntil(() -> shows(form, choice), 10000));
    }

    /** The house's structure: on each wheel of the dialog taps the row that many rows below its middle, then confirms. */
    private static void rooms(Activity form, int... counts) throws Exception {
        form.findViewById(R.id.budget_house_linear).performClick();
        Dialog dialog = AppHost.latestDialog();
        int[] wheels = {R.id.wheelView_day, R.id.wheelView_hour, R.id.wheelView_time, R.id.wheelView_street,
                R.id.wheelView_balcony, R.id.wheelView_other};
        float row = 40 * form.getResources().getDisplayMetrics().density;
        for (int i = 0; i < wheels.length; i++) {
            View wheel = dialog.findViewById(wheels[i]);
            float y = wheel.getHeight() / 2f + (int) row * counts[i];
            long now = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
        }
        // 确定 takes a tap once the wheels have settled: the dialog then draws it in its full blue
        TextView confirm = dialog.findViewById(R.id.tv_confirm);
        assertTrue(AppHost.runUntil(() -> confirm.getCurrentTextColor() == android.graphics.Color.parseColor("#1F79FF"), 5000));
        // the wheels stand side by side, so 确定 stands on the screen below them
        int[] at = new int[2];
        confirm.getLocationOnScreen(at);
        assertTrue(confirm.getHeight() > 0 && at[1] + confirm.getHeight() <= form.getResources().getDisplayMetrics().heightPixels);
        assertTrue(AppHost.tap(form, "确定"));
    }

    /** The row of a list (or the view) that shows the text. */
    private static View rowWith(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return view instanceof AdapterView ? ((ViewGroup) view).getChildAt(i) : found;
                }
            }
        }
        return null;
    }

    @Test
    public void aBudgetAddedIsListedAndOpensWithTheTemplatesSpacesAndTotal() throws Exception {
        server = AppHost.startServer();
        Activity details = budgets();
        Activity form = newBudget(details);
        ((TextView) form.findViewById(R.id.budget_name_edit)).setText("陈先生软装预算");
        pick(form, R.id.budget_type_linear, "半包预算");
        pick(form, R.id.pricing_name_linear, "按空间计价");
        pick(form, R.id.budget_template_linear, "标准套餐");
        rooms(form, 2, 1, 0, 1, 0, 0);
        assertTrue(AppHost.runUntil(() -> shows(form, "2房1厅0厨1卫0阳台0其他"), 10000));
        form.findViewById(R.id.save_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(form, "创建成功"), 10000));

        // the budget page reloads with it: the form tells it to 1.5 s (of the looper's time) after the answer, only while
        // the form is still open, so 确定 waits for that; its budgeting opens with the template's spaces for those rooms
        assertTrue(AppHost.runUntil(() -> shows(details, "陈先生软装预算") && shows(details, "半包预算"), 10000));
        AppHost.tap(form, "确定");
        AdapterView<?> list = details.findViewById(R.id.budget_list);
        View row = rowWith(list, "陈先生软装预算");
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, 0);
        assertTrue(AppHost.tap(details, "预算编制"));
        Activity editor = AppHost.launch(AppHost.startedActivity(4000));
        // 客厅 ×1: 2800 + 1600; 卧室 ×2: 1500 + 900; 卫生间 ×1: 800 + 1100; no kitchen
        assertTrue(AppHost.screenText(editor), AppHost.runUntil(() ->
                "11100.00".equals(((TextView) editor.findViewById(R.id.select_total_tx)).getText().toString()), 10000));
        assertTrue(AppHost.runUntil(() -> shows(editor, "客厅") && shows(editor, "卧室") && shows(editor, "卫生间"), 10000));
        assertFalse(shows(editor, "厨房"));
    }

    /**
     * 创建预算 (旧版): a budget by name, with a picture from the album, is saved and listed with its count; its details
     * show the picture; without a name the form refuses it.
     */
    @Test
    public void anOldBudgetIsAdded() throws Exception {
        server = AppHost.startServer();
        Activity details = budgets();
        details.findViewById(R.id.budget_create_tx).performClick();
        assertTrue(AppHost.tap(details, "预算"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        form.findViewById(R.id.contractsave_btn).performClick();
        assertEquals("预算名称不能为空!", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.budget_edit)).setText("陈先生水电预算");
        ((TextView) form.findViewById(R.id.input_budgetcontent)).setText("水电改造另计");
        // the album gives one picture (the host's part)
        AppHost.touch(form.findViewById(R.id.pai_photo));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 5000));
        java.io.File photo = new java.io.File(form.getCacheDir(), "pipes.jpg");
        assertTrue(javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new android.content.Intent().putStringArrayListExtra("selector_results", new java.util.ArrayList<>(java.util.Collections.singletonList(photo.getPath()))));
        form.findViewById(R.id.contractsave_btn).performClick();
        // on the phone's mobile network the form asks before it uploads the picture
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "继续上传"), 5000));
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> shows(form, "保存成功"), 10000));
        AdapterView<?> list = details.findViewById(R.id.budget_list);
        assertTrue(AppHost.runUntil(() -> rowWith(list, "陈先生水电预算") != null && rowWith(rowWith(list, "陈先生水电预算"), "共1个") != null, 10000));
        AppHost.tap(form, "确定");
        assertTrue(AppHost.tap(details, "陈先生水电预算"));
        Activity budget = AppHost.launch(AppHost.startedActivity(4000));
        ViewGroup pictures = budget.findViewById(R.id.budget_listview_img_rl);
        assertTrue(AppHost.screenText(budget), AppHost.runUntil(() -> shows(budget, "图片  1张") && shows(budget, "文档  0个")
                && pictures.getChildCount() == 1, 10000));
    }

    /** 编辑预算: a new-format budget's edit form opens with what it was made from; a new name shows in the list. */
    @Test
    public void aBudgetIsRenamed() throws Exception {
        server = AppHost.startServer();
        Activity details = budgets();
        AdapterView<?> list = details.findViewById(R.id.budget_list);
        View row = rowWith(list, "陈先生全包预算");
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        assertTrue(AppHost.tap(details, "编辑"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(form, "陈先生全包预算") && shows(form, "按空间计价") && shows(form, "标准套餐")
                && shows(form, "2房1厅0厨0卫0阳台0其他"), 10000));
        ((TextView) form.findViewById(R.id.budget_name_edit)).setText("陈先生全包预算（调整）");
        form.findViewById(R.id.save_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(form, "保存成功"), 10000));
        assertTrue(AppHost.runUntil(() -> shows(details, "陈先生全包预算（调整）"), 10000));
        AppHost.tap(form, "确定");
    }

    @Test
    public void aBudgetWithoutNameOrRoomsIsRefused() throws Exception {
        server = AppHost.startServer();
        Activity form = newBudget(budgets());
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("预算名称不能为空！", ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.budget_name_edit)).setText("陈先生软装预算");
        pick(form, R.id.pricing_name_linear, "按空间计价");
        pick(form, R.id.budget_template_linear, "标准套餐");
        rooms(form, 0, 0, 0, 0, 0, 0);
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("请选择房屋结构！", ShadowToast.getTextOfLatestToast());
        AppHost.runUntil(() -> false, 1000);
        assertEquals(1, server.store().where("budgets", "projectId", 3).size());
    }
}
