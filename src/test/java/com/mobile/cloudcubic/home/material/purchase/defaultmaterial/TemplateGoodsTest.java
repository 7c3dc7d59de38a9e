/*
 * Tests editing a material template against a local AppServer. template() walks from sign-in
 * through project row 2, its unsubmitted request SG20261020003, the 模板 picker and the template
 * list, and opens 卫生间基础材料, whose lines include 釉面墙砖 and PPR冷热水管. One test changes the first line
 * from 40 to 45, adds 6 仿古砖 from the goods list, and swipes the first line open to delete it. The
 * other checks that the line screen shows the spec and the bar code each in its own view. Every
 * screen goes into screens, so tearDown closes all of them after stopping the server.
 */
package com.mobile.cloudcubic.home.material.purchase.defaultmaterial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * Material templates (1080200 材料申购, an unsubmitted request's 模板, then its 编辑 list): a template's line takes a new
 * quantity, a material is added to it from the goods list, and a line is swiped away (删除).
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateGoodsTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Takes the activity started by the previous click, with a 5000 ms limit, and records its
     * controller for tearDown.
     */
    private Activity open() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
    }

    /**
     * Polls up to 10 s for every text and, on failure, reports the full screen text as the
     * assertion message.
     */
    private static void see(Activity screen, String... texts) throws InterruptedException {
        boolean all = AppHost.runUntil(() -> {
            for (String text : texts) {
                if (!AppHost.screenText(screen).contains(text)) {
                    return false;
                }
            }
            return true;
        }, 10000);
        assertTrue(AppHost.screenText(screen), all);
    }

    /**
     * Depth-first search, in child order, for the first SwipeMenuLayout at or below view. Returns
     * null when there is none.
     */
    private static SwipeMenuLayout firstRow(View view) {
        if (view instanceof SwipeMenuLayout) {
            return (SwipeMenuLayout) view;
        }
        // The instanceof check in the loop condition stops the recursion at leaf views before any
        // cast is made.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SwipeMenuLayout found = firstRow(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * 材料申购 → SG20261020003's order → 模板 → the template list's 新增 screen → 卫生间基础材料: the template's materials
     */
    private Activity template() throws Exception {
        // template() starts the server itself, so a test that calls it must not start another one;
        // tearDown stops this instance.
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        // Project row 2 is the one whose request list holds SG20261020003. Its second row, index
        // 1, is the unsubmitted material request.
        rows.performItemClick(null, 2, 0);
        Activity orders = open();
        see(orders, "SG20261020003");
        ((ListView) orders.findViewById(R.id.list_material_subscribe)).performItemClick(null, 1, 0);
        Activity order = open();
        // Waiting for 立即提交 as well as the line makes sure the request's actions are on screen
        // before 模板 is tapped.
        see(order, "釉面墙砖", "立即提交");
        assertTrue(AppHost.tap(order, "模板"));
        Activity pick = open();
        see(pick, "卫生间基础材料");
        pick.findViewById(R.id.all_operation_btn).performClick();
        Activity templates = open();
        see(templates, "卫生间基础材料");
        ((ListView) templates.findViewById(R.id.listviewscroll_area_material_view)).performItemClick(null, 0, 0);
        Activity template = open();
        see(template, "釉面墙砖", "PPR冷热水管");
        return template;
    }

    @Test
    public void aTemplatesLineIsChangedAMaterialAddedAndALineDeleted() throws Exception {
        Activity template = template();

        // the first line (40 釉面墙砖) takes 45
        ListView lines = template.findViewById(R.id.gencenter_list);
        lines.performItemClick(null, 0, 0);
        Activity line = open();
        EditText quantity = line.findViewById(R.id.number_material_details_et);
        see(line, "釉面墙砖", "28.00");
        // The quantity is matched by prefix rather than by equality, so any text beginning with 40
        // passes.
        assertTrue(AppHost.runUntil(() -> quantity.getText().toString().startsWith("40"), 10000));
        quantity.setText("45");
        line.findViewById(R.id.added_material_details_bt).performClick();
        // The line screen finishing is taken as the save having returned. Only after that is the
        // template checked for 45, which passes on any text containing 45.
        assertTrue(AppHost.runUntil(line::isFinishing, 10000));
        see(template, "45");

        // 仿古砖 added from the goods list, 6 of them
        template.findViewById(R.id.all_operation_btn).performClick();
        Activity goods = open();
        see(goods, "仿古砖");
        ((ListView) goods.findViewById(R.id.gencenter_list)).performItemClick(null, 0, 0);
        // The first goods row opens an add screen that reuses the line screen's quantity field and
        // button ids. The 添加 text tells the two screens apart.
        Activity added = open();
        see(added, "仿古砖", "添加");
        ((EditText) added.findViewById(R.id.number_material_details_et)).setText("6");
        added.findViewById(R.id.added_material_details_bt).performClick();
        assertTrue(AppHost.runUntil(added::isFinishing, 10000));
        // Checking all three names at once shows that the addition did not replace the existing
        // lines.
        see(template, "仿古砖", "釉面墙砖", "PPR冷热水管");

        // the first line swiped open and deleted (删除, 确定): 釉面墙砖 goes
        SwipeMenuLayout row = firstRow(lines);
        // The menu is opened programmatically rather than by a drag. Waiting on isOpen lets the
        // opening animation finish before 删除 is tapped.
        row.smoothOpenMenu();
        assertTrue(AppHost.runUntil(row::isOpen, 5000));
        assertTrue(AppHost.tap(template, "删除"));
        assertTrue(AppHost.tap(template, "确定"));
        // The check waits for 釉面墙砖 to disappear, because the list only changes once the deletion
        // has gone through.
        assertTrue(AppHost.screenText(template), AppHost.runUntil(() -> !AppHost.screenText(template).contains("釉面墙砖"), 10000));
        see(template, "仿古砖", "PPR冷热水管");
    }

    @Test
    public void aTemplatesLineShowsItsSpecAndBarCodeEachInItsOwnField() throws Exception {
        Activity template = template();

        // 釉面墙砖 is 300x600 (规格) with bar code 6901002 (条形码)
        ((ListView) template.findViewById(R.id.gencenter_list)).performItemClick(null, 0, 0);
        Activity line = open();
        see(line, "釉面墙砖", "300x600");
        // Each value is compared with its own view's text rather than with the screen text. This
        // proves the spec and the bar code are not run together in a single field.
        assertEquals("300x600", ((TextView) line.findViewById(R.id.spec_material_details)).getText().toString());
        assertEquals("6901002", ((TextView) line.findViewById(R.id.barcode_material_details)).getText().toString());
    }
}
