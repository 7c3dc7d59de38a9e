package com.mobile.cloudcubic.home.material.consume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.SearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * Material consumption (1080600 消耗单): a record made on the create screen from a project, a supplier and materials
 * chosen from the goods is in the list and opens with its lines and totals; the form and the server refuse what lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionTest {
    private AppServer server;
    private Activity main;
    private Activity list;
    private org.robolectric.android.controller.ActivityController<? extends Activity> formScreen;

    @After
    public void tearDown() {
        server.stop();
        // the form listens on the app's event bus, which outlives the test
        formScreen.pause().stop().destroy();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    private static void see(Activity screen, String... texts) throws InterruptedException {
        boolean all = AppHost.runUntil(() -> {
            for (String text : texts) {
                if (!shows(screen, text)) {
                    return false;
                }
            }
            return true;
        }, 10000);
        assertTrue(AppHost.screenText(screen), all);
    }

    /** Taps the row with the given text on the picker that the form started, and hands its answer back to the form. */
    private static void pick(Activity form, String row) throws Exception {
        Activity picker = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(picker), AppHost.runUntil(() -> AppHost.tap(picker, row), 10000));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Opens the screen's filter tab that shows the word, and touches the row or title of its drop-down that shows the pick. */
    private static void filter(Activity screen, String tab, String pick) throws InterruptedException {
        View bar = AppHost.find(screen.getWindow().getDecorView(), tab, false);
        AppHost.touch(bar);
        View[] row = {null};
        assertTrue(pick, AppHost.runUntil(() -> {
            PopupWindow drop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return drop != null && drop.isShowing() && (row[0] = AppHost.find(drop.getContentView(), pick, false)) != null && row[0].getWidth() > 0;
        }, 5000));
        AppHost.touch(row[0]);
    }

    /** Types the words in the list's search box and presses the keyboard's search key. */
    private static void search(Activity list, String words) {
        EditText box = ((SearchView) list.findViewById(R.id.search_view)).getEditText();
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The module's tap: the list of records. */
    private Activity records() throws Exception {
        Activity list = AppHost.openModule(main, "1080600", "材料消耗").get();
        see(list, "XH20261120001", "客厅铺砖");
        return list;
    }

    /** Signed in, the list's add button: the new record's form with its bill number. */
    private Activity newRecord() throws Exception {
        main = AppHost.signIn("13800000001", "admin123").get();
        list = records();
        list.findViewById(R.id.all_operation_btn).performClick();
        formScreen = AppHost.controller(AppHost.startedActivity(5000));
        Activity form = formScreen.get();
        see(form, "XH2");
        return form;
    }

    @Test
    public void aRecordMadeFromChosenMaterialsIsListedAndOpensWithItsLines() throws Exception {
        server = AppHost.startServer();
        Activity form = newRecord();
        String number = ((TextView) form.findViewById(R.id.djnumber_tx)).getText().toString();
        form.findViewById(R.id.purchase_material_project_linear).performClick();
        pick(form, "刘女士·七莘路88号1201");
        form.findViewById(R.id.purchase_material_supplier_linear).performClick();
        pick(form, "东鹏瓷砖专卖店");

        form.findViewById(R.id.nocontent_btn).performClick();
        Activity chooser = AppHost.launch(AppHost.startedActivity(5000));
        see(chooser, "仿古砖", "净味乳胶漆");
        // the filter bar stands above the list, on the screen as the chooser opens, where a finger finds it
        Rect bar = AppHost.onScreen(AppHost.find(chooser.getWindow().getDecorView(), "全部类型", false));
        Rect first = AppHost.onScreen(((ViewGroup) chooser.findViewById(R.id.lv_machine)).getChildAt(0));
        assertTrue(bar + " " + first, bar.top < first.top && bar.bottom <= chooser.getResources().getDisplayMetrics().heightPixels);
        // 全部类型 lists the material classes: 辅材 narrows the list to its pipes, and 全部类型 brings all back
        filter(chooser, "全部类型", "辅材");
        assertTrue(AppHost.runUntil(() -> !shows(chooser, "仿古砖") && !shows(chooser, "净味乳胶漆"), 10000));
        see(chooser, "PPR冷热水管", "日丰PPR热水管");
        filter(chooser, "辅材", "全部类型");
        see(chooser, "仿古砖", "PPR冷热水管");
        ViewGroup rows = chooser.findViewById(R.id.lv_machine);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String name = ((TextView) rows.getChildAt(i).findViewById(R.id.tv_machine_name)).getText().toString();
            if (name.equals("仿古砖") || name.equals("净味乳胶漆")) {
                rows.getChildAt(i).findViewById(R.id.check_machine).performClick();
            }
        }
        chooser.findViewById(R.id.tv_check).performClick();
        see(form, "仿古砖", "净味乳胶漆");
        AppHost.input(form, "备注").setText("客厅地面铺贴");
        form.findViewById(R.id.update_tijiao).performClick();

        // saved: the answer leads to its details, with its lines and totals
        see(form, "保存成功");
        assertTrue(AppHost.tap(form, "确定"));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        see(details, "刘女士·七莘路88号1201", "仿古砖", "净味乳胶漆", "425.0", "2.0");
        // its 消耗单详情 show the typed remark
        details.findViewById(R.id.line_info).performClick();
        see(AppHost.launch(AppHost.startedActivity(5000)), "客厅地面铺贴");

        // 所有状态 → 未提交 lists the unsubmitted records, this one and XH20261125002, not the submitted XH20261120001
        assertTrue(AppHost.tap(list, "所有状态"));
        View[] unsubmitted = {null};
        assertTrue(AppHost.runUntil(() -> (unsubmitted[0] = AppHost.find(list.findViewById(R.id.type_list), "未提交", true)) != null
                && unsubmitted[0].getWidth() > 0, 5000));
        // the panel stands under the list: the page scrolls to it
        unsubmitted[0].requestRectangleOnScreen(new Rect(0, 0, unsubmitted[0].getWidth(), unsubmitted[0].getHeight()), true);
        AppHost.touch(unsubmitted[0]);
        assertTrue(AppHost.runUntil(() -> !shows(list, "XH20261120001"), 10000));
        see(list, number, "XH20261125002");

        // and the list finds it by its bill number
        search(list, number);
        see(list, "刘女士·七莘路88号1201", "金额：425.0");
        assertFalse(shows(list, "客厅铺砖"));
    }

    @Test
    public void aRecordWithoutProjectSupplierOrMaterialsIsRefused() throws Exception {
        server = AppHost.startServer();
        Activity form = newRecord();
        form.findViewById(R.id.update_tijiao).performClick();
        assertEquals("请选择施工项目", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.purchase_material_project_linear).performClick();
        pick(form, "刘女士·七莘路88号1201");
        form.findViewById(R.id.update_tijiao).performClick();
        assertEquals("请选择供应商", ShadowToast.getTextOfLatestToast());

        // with no material the server refuses it, and nothing is added
        form.findViewById(R.id.purchase_material_supplier_linear).performClick();
        pick(form, "东鹏瓷砖专卖店");
        form.findViewById(R.id.update_tijiao).performClick();
        see(form, "请添加材料");
        search(list, "XH");
        see(list, "客厅铺砖");
        assertFalse(shows(list, "刘女士·七莘路88号1201"));
    }
}
