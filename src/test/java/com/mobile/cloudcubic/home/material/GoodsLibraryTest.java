/*
 * Two Robolectric tests against a local AppServer that each test starts itself: each signs in,
 * opens a module by its code and title, and moves between screens by clicking list items and
 * buttons. After each click, the test takes the activity that was started and opens it through
 * open. Screens opened that way are recorded in screens so tearDown can close them after stopping
 * the server. The screens returned by signIn and openModule are not recorded. The see helper waits
 * for a set of texts and fails with the whole screen text as its message.
 */
package com.mobile.cloudcubic.home.material;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * The goods library: a material of the goods dictionary (1080300 材料收集) opens on its details; a material made from a
 * purchase request's 添加 screen (新增, 新增材料) is in that screen's list at once.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsLibraryTest {
    /**
     * Assigned by the first line of each test and stopped in tearDown.
     */
    private AppServer server;
    /**
     * Controllers of the screens opened through open, in opening order; tearDown runs each through
     * pause, stop and destroy.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Records the controller before returning its activity, so every screen opened here is torn
     * down with the test.
     */
    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(intent);
        screens.add(screen);
        return screen.get();
    }

    /**
     * The condition holds only when every text is on the screen at the same check, so texts that
     * show one after another in separate loads are not enough.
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
        // The message is the screen text read after the wait, so a failure shows what the screen
        // held instead.
        assertTrue(AppHost.screenText(screen), all);
    }

    @Test
    public void aMaterialOfTheDictionaryOpensOnItsDetails() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity goods = AppHost.openModule(main, "1080300", "材料收集").get();
        // The list fills from the server, so the click waits until a known row is shown.
        see(goods, "PPR冷热水管");
        // its first row: 仿古砖
        ((ListView) goods.findViewById(R.id.gencenter_list)).performItemClick(null, 0, 0);
        // The details screen is the activity the click started; it is taken within 5000 and opened
        // through open so tearDown closes it.
        Activity details = open(AppHost.startedActivity(5000));
        see(details, "DP-6601", "仿古砖", "瓷砖", "600x600", "主材", "6901001", "320", "片", "东鹏", "总仓", "45.00");
    }

    @Test
    public void aMaterialMadeFromARequestsAddScreenIsListedThere() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        // The click at position 2 comes only after all four project rows have loaded; clicking
        // earlier could hit an empty list.
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        rows.performItemClick(null, 2, 0);
        Activity orders = open(AppHost.startedActivity(5000));
        see(orders, "SG20261020003");
        ((ListView) orders.findViewById(R.id.list_material_subscribe)).performItemClick(null, 1, 0);
        Activity order = open(AppHost.startedActivity(5000));
        see(order, "釉面墙砖", "立即提交");
        // all_operation_btn on the order screen starts the add screen, which is taken as the next
        // started activity.
        order.findViewById(R.id.all_operation_btn).performClick();
        Activity add = open(AppHost.startedActivity(5000));
        see(add, "仿古砖", "PPR冷热水管");

        // 新增 → 新增材料: the form refuses a material without its unit, then makes it
        add.findViewById(R.id.mintent_show).performClick();
        // tap reports whether it found and tapped the text; it is retried until the 新增 menu shows
        // 新增材料.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(add, "新增材料"), 10000));
        // Kept because receiveResult later must be given the same intent that the add screen
        // started.
        Intent started = AppHost.startedActivity(5000);
        Activity form = open(started);
        ((EditText) form.findViewById(R.id.add_materials_name_et)).setText("防水涂料");
        ((EditText) form.findViewById(R.id.add_materials_spec_et)).setText("20kg");
        ((EditText) form.findViewById(R.id.add_materials_brand_et)).setText("东方雨虹");
        ((EditText) form.findViewById(R.id.add_materials_price_et)).setText("260");
        // First save without a unit, which the form must refuse.
        form.findViewById(R.id.add_materials_save_btn).performClick();
        see(form, "请填写单位");
        // Closes the refusal dialog so that the second save is not blocked.
        assertTrue(AppHost.tap(form, "确定"));
        ((EditText) form.findViewById(R.id.add_materials_unit_et)).setText("桶");
        form.findViewById(R.id.add_materials_save_btn).performClick();
        // The form finishing after the second save is what shows that it accepted the material.
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        // Hands the form's result code and intent back to the add screen for the intent it
        // started, standing in for the return to the earlier screen.
        shadowOf(add).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The older 仿古砖 must still show, so the new material is added to the list, not shown in
        // place of it.
        see(add, "防水涂料", "东方雨虹", "仿古砖");
    }
}
