package com.mobile.cloudcubic.home.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.ProjectGen;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * Material purchase (1080200 材料申购): a project's purchase orders are listed with their totals; materials chosen
 * from the goods dictionary make a new order, listed with its lines and total, then submitted and audited; a material
 * template picked in the new order's form fills it with the template's materials; in the chooser a brand picked under
 * 全部品牌 narrows the list, and the unselected tab 预算清单 reads on its bar and opens the project's budget list.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialPurchaseTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        // the orders and their details listen on the app's event bus, which outlives the test
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /** Opens the screen that was started last, to be closed with the test. */
    private Activity open() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** Waits until the screen shows each of the texts; fails with what it shows. */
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

    /** From the module's tap to the first project's purchase orders. */
    private Activity openOrders() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        // the projects, newest first: the first seed project is the last row
        assertEquals("赵先生·龙华中路56号801", ((ProjectGen) rows.getItemAtPosition(3)).getPropertyName());
        rows.performItemClick(null, 3, 0);
        Activity orders = open();
        see(orders, "SG20261101001", "5425.00");
        return orders;
    }

    /** The orders' add button, then 材料申购 in its sheet: the new order's form, with its arrival date picked. */
    private Activity newOrder(Activity orders) throws Exception {
        // the sheet lists the kinds that have come by the tap: tap until it names one, not the screen's title
        assertTrue(AppHost.runUntil(() -> {
            orders.findViewById(R.id.all_operation_btn).performClick();
            String shown = AppHost.screenText(orders);
            return shown.contains("[dialog]") && shown.split("\\[dialog\\]")[1].contains("材料申购");
        }, 10000));
        assertTrue(AppHost.tap(orders, "材料申购"));
        Activity form = open();
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.djnumber_tx) != null, 10000));
        TextView number = form.findViewById(R.id.djnumber_tx);
        assertTrue(AppHost.runUntil(() -> number.getText().toString().startsWith("SG"), 10000));
        // the form's loads after its number (the project's data, the approval flow) answered: its loading box gone
        AppHost.runUntil(() -> AppHost.latestDialog() == null || !AppHost.latestDialog().isShowing(), 5000);
        ((TextView) form.findViewById(R.id.stopDate_bt)).setText("2026-12-30");
        return form;
    }

    /** Ticks the goods of the chooser's rows at the given positions with the given quantities, and confirms. */
    private void choose(Activity form, int[] rows, String[] counts) throws Exception {
        assertTrue(AppHost.tap(form, "添加材料"));
        Activity chooser = open();
        see(chooser, "仿古砖", "PPR冷热水管");
        ViewGroup list = chooser.findViewById(R.id.gencenter_list);
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(rows[i]);
            ((EditText) row.findViewById(R.id.material_number)).setText(counts[i]);
            ((CheckBox) row.findViewById(R.id.check_material)).setChecked(true);
        }
        chooser.findViewById(R.id.tv_check).performClick();
        assertTrue(AppHost.runUntil(chooser::isFinishing, 5000));
    }

    @Test
    public void chosenMaterialsMakeAnOrderWithItsLinesAndTotalThatIsSubmittedAndAudited() throws Exception {
        server = AppHost.startServer();
        Activity orders = openOrders();
        Activity form = newOrder(orders);
        choose(form, new int[]{0, 3}, new String[]{"10", "4"});
        see(form, "仿古砖", "PPR冷热水管", "¥524.0");
        form.findViewById(R.id.update_tijiao).performClick();

        // the project's orders list it with its total, and it opens with its lines
        see(orders, "¥:524.00", "未提交");
        ListView list = orders.findViewById(R.id.list_material_subscribe);
        list.performItemClick(null, 0, 0);
        Activity order = open();
        see(order, "¥ 524.00", "仿古砖", "PPR冷热水管", "10片", "4米");

        // submitted, then audited: the state shows after each reload
        assertTrue(AppHost.tap(order, "立即提交"));
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.find(AppHost.latestDialog().getWindow().getDecorView(), "确定", false) != null, 5000));
        assertTrue(AppHost.tap(order, "确定"));
        see(order, "已提交", "审核");
        assertTrue(AppHost.tap(order, "审核"));
        see(order, "已审核", "反审核");
    }

    @Test
    public void anOrderWithoutMaterialsOrWithANonPositiveQuantityIsRefused() throws Exception {
        server = AppHost.startServer();
        Activity orders = openOrders();
        Activity form = newOrder(orders);
        form.findViewById(R.id.update_tijiao).performClick();
        see(form, "请添加材料");
        AppHost.tap(form, "确定");

        choose(form, new int[]{1}, new String[]{"0"});
        see(form, "釉面墙砖");
        form.findViewById(R.id.update_tijiao).performClick();
        see(form, "的数量必须大于0");
        assertTrue(AppHost.screenText(orders), !shows(orders, "未提交"));
    }

    @Test
    public void aMaterialTemplateFillsTheNewOrder() throws Exception {
        server = AppHost.startServer();
        Activity orders = openOrders();
        Activity form = newOrder(orders);
        // 模板: the template picker, 卫生间基础材料 picked and handed back to the form
        form.findViewById(R.id.all_operation_btn1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        ActivityController<? extends Activity> templatesScreen = AppHost.controller(started.intent);
        screens.add(templatesScreen);
        Activity templates = templatesScreen.get();
        assertTrue(AppHost.runUntil(() -> shows(templates, "卫生间基础材料"), 10000));
        // its add screen takes a new template by name and lists it
        templates.findViewById(R.id.all_operation_btn).performClick();
        Activity add = open();
        assertTrue(AppHost.runUntil(() -> shows(add, "卫生间基础材料"), 10000));
        add.findViewById(R.id.added_area_material).performClick();
        ((EditText) AppHost.latestDialog().findViewById(R.id.name_added_area_name_dialog)).setText("厨房基础材料");
        AppHost.latestDialog().findViewById(R.id.query_added_area_name_dialog).performClick();
        // the add's reply reloads the picker too (clearing its rows until its reply comes): the new template shows in both
        assertTrue(AppHost.runUntil(() -> shows(add, "厨房基础材料") && shows(templates, "厨房基础材料"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(templates, "卫生间基础材料"), 10000));
        assertTrue(templates.isFinishing());
        shadowOf(form).receiveResult(started.intent, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        // its materials at the template's quantities: 40 釉面墙砖 at 28 and 30 PPR冷热水管 at 18.5
        see(form, "釉面墙砖", "PPR冷热水管", "¥1675.0");
        form.findViewById(R.id.update_tijiao).performClick();
        see(orders, "¥:1675.00", "未提交");
    }
    @Test
    public void aNewOrderTakesAMaterialFromTheProjectsBudgetListAtItsBudgetedQuantity() throws Exception {
        server = AppHost.startServer();
        Activity orders = openOrders();
        Activity form = newOrder(orders);
        assertTrue(AppHost.tap(form, "添加材料"));
        Activity chooser = open();
        see(chooser, "仿古砖", "预算清单");
        // the unselected tab's word stands out from the bar behind it (a contrast of 3 at least)
        TextView budgetTab = ((RecyclerView) chooser.findViewById(R.id.title_recyclerview)).getChildAt(1).findViewById(R.id.title_item);
        assertTrue(ColorUtils.calculateContrast(budgetTab.getCurrentTextColor(), ground(budgetTab)) >= 3);
        // 立邦 under 全部品牌: the list is its paint alone, until 全部品牌 is picked again
        assertTrue(AppHost.tap(chooser, "全部品牌") && AppHost.tap(chooser, "立邦"));
        assertTrue(AppHost.screenText(chooser), AppHost.runUntil(() -> shows(chooser, "净味乳胶漆") && !shows(chooser, "仿古砖"), 10000));
        assertTrue(AppHost.tap(chooser, "立邦") && AppHost.tap(chooser, "全部品牌"));
        see(chooser, "仿古砖");
        // the budget list, from the company's own host, shows what the project's budget lists and how much
        assertTrue(AppHost.tap(chooser, "预算清单"));
        see(chooser, "净味乳胶漆", "预算量：12", "预算量：85");
        // its filter (the middle tab, 清单汇总) names the project's budget, which is picked
        View summary = AppHost.find(chooser.getWindow().getDecorView(), "清单汇总", true);
        assertTrue(AppHost.tap(chooser, "清单汇总"));
        // the tab's mark, under its word, turns to the selected one
        View mark = chooser.findViewById(R.id.tabcenter_view);
        assertTrue(mark.getWidth() > 0 && AppHost.onScreen(mark).top >= AppHost.onScreen(summary).bottom
                && shadowOf(mark.getBackground()).getCreatedFromResId() == R.drawable.icon_down_sel);
        ListView budgets = chooser.findViewById(R.id.material_type_list);
        assertTrue(AppHost.runUntil(() -> budgets.getCount() == 2, 10000));
        budgets.performItemClick(null, 1, 0);
        see(chooser, "赵先生软装预算", "净味乳胶漆", "预算量：12");
        ViewGroup list = chooser.findViewById(R.id.gencenter_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.material_title)).getText().toString().contains("净味乳胶漆")) {
                ((CheckBox) row.findViewById(R.id.check_material)).setChecked(true);
            }
        }
        chooser.findViewById(R.id.tv_check).performClick();
        // 12 buckets at 380
        see(form, "净味乳胶漆", "¥4560.0");
        form.findViewById(R.id.update_tijiao).performClick();
        see(orders, "¥:4560.00", "未提交");
    }

    /** The colour that a view stands on: the nearest colour behind it (the window's at last). */
    private static int ground(View view) {
        for (View v = (View) view.getParent(); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) v.getBackground()).getColor()) > 0) {
                return ((ColorDrawable) v.getBackground()).getColor();
            }
        }
        return Color.WHITE;
    }

    /** The view of the group that shows the word. */
    private static View word(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = word(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Opens the menu of the order's row by a finger's tap on its word 菜单 (the button is its word's size, not a band
     * across the row) and taps the menu's item by the word it shows (撤销, 删除).
     */
    private static void rowMenu(Activity orders, String billNo, String word) {
        ListView list = orders.findViewById(R.id.list_material_subscribe);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.order_name)).getText().toString().contains(billNo)) {
                View menu = word(row, "菜单");
                assertEquals(menu.getWidth(), row.findViewById(R.id.menu_item).getWidth());
                // scrolled into view, as a person scrolls to it
                menu.requestRectangleOnScreen(new Rect(0, 0, menu.getWidth(), menu.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
                int[] at = new int[2];
                menu.getLocationInWindow(at);
                float x = at[0] + menu.getWidth() / 2f;
                float y = at[1] + menu.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                orders.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                orders.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idle();
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                ViewGroup items = (ViewGroup) popup.getContentView();
                for (int j = 0; j < items.getChildCount(); j++) {
                    ViewGroup item = (ViewGroup) items.getChildAt(j);
                    for (int k = 0; k < item.getChildCount(); k++) {
                        if (item.getChildAt(k) instanceof TextView && word.contentEquals(((TextView) item.getChildAt(k)).getText())) {
                            item.performClick();
                            return;
                        }
                    }
                }
                throw new AssertionError("the row's menu shows no " + word);
            }
        }
        throw new AssertionError(AppHost.screenText(orders));
    }

    @Test
    public void aRowsMenuRevokesASubmittedOrderAndThenDeletesIt() throws Exception {
        server = AppHost.startServer();
        Activity orders = openOrders();
        // the project's name heads its orders, and each row's menu button says 菜单
        String shown = AppHost.screenText(orders);
        int project = shown.indexOf("赵先生·龙华中路56号801");
        assertTrue(shown, project >= 0 && project < shown.indexOf("SG20261101001") && shown.contains("菜单"));
        rowMenu(orders, "SG20261101001", "撤销");
        see(orders, "撤回成功");
        assertTrue(AppHost.tap(orders, "确定"));
        see(orders, "未提交");
        rowMenu(orders, "SG20261101001", "删除");
        see(orders, "删除成功");
        assertTrue(AppHost.tap(orders, "确定"));
        assertTrue(AppHost.screenText(orders), AppHost.runUntil(() -> !shows(orders, "SG20261101001"), 10000));
    }
}
