/*
 * Takes one purchase request through a generated picking bill to the bill's material chooser,
 * using Robolectric against a local AppServer. The screens open in order: the request list, the
 * request, the picking form with a warehouse picked on its own screen, the request's 下查单据 dialog,
 * the bill, and then the chooser. Each screen comes from the intent its predecessor started and is
 * kept in a list that tearDown destroys after stopping the server. Text checks poll the whole
 * screen text until every expected string shows.
 */
package com.mobile.cloudcubic.home.material.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * Picking (1080200 材料申购 → 生成领料 → 下查单据): a draft picking bill's 添加 opens the warehouse's materials; the ones
 * ticked there are added to the bill, which lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class PickingMaterialsTest {
    /**
     * Assigned at the start of the test and stopped in tearDown.
     */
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
     * Waits up to 5 seconds for the intent the last action started, then brings it up and records
     * it for tearDown.
     */
    private Activity start() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
    }

    /**
     * Polls for up to 10 seconds until every text is on screen; a failure reports the screen's
     * text.
     */
    private static void see(Activity screen, String... texts) throws InterruptedException {
        boolean all = AppHost.runUntil(() -> {
            for (String text : texts) {
                // Returns false at the first text missing, so the poll goes on until all of them
                // appear together.
                if (!AppHost.screenText(screen).contains(text)) {
                    return false;
                }
            }
            return true;
        }, 10000);
        assertTrue(AppHost.screenText(screen), all);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so a cut name shows its ellipsis
    public void materialsTickedInTheWarehouseListAreAddedToADraftPickingBill() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        // Selection goes by position, so the list must hold its four rows before the fourth (index
        // 3) is clicked.
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        rows.performItemClick(null, 3, 0);
        Activity orders = start();
        see(orders, "SG20261115002");
        ((ListView) orders.findViewById(R.id.list_material_subscribe)).performItemClick(null, 0, 0);
        Activity request = start();
        see(request, "已审核", "净味乳胶漆");
        View generate = request.findViewById(R.id.generate_picking_btn);
        assertTrue(AppHost.runUntil(() -> generate.getVisibility() == View.VISIBLE, 10000));
        generate.performClick();
        Activity form = start();
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.djnumber_tx) != null, 10000));
        TextView number = form.findViewById(R.id.djnumber_tx);
        // The bill number is filled in asynchronously; waiting for its "LL" prefix means billNo is
        // read only after it is set.
        assertTrue(AppHost.runUntil(() -> number.getText().toString().startsWith("LL"), 10000));
        see(form, "净味乳胶漆");
        String billNo = number.getText().toString();
        form.findViewById(R.id.warehouse_linear).performClick();
        Intent pick = AppHost.startedActivity(5000);
        // The picker gets its own controller because its intent is needed later to deliver the
        // result.
        ActivityController<? extends Activity> pickerScreen = AppHost.controller(pick);
        screens.add(pickerScreen);
        Activity picker = pickerScreen.get();
        see(picker, "总仓");
        assertTrue(AppHost.tap(picker, "总仓"));
        // The picker's result is handed to the form by hand, keyed by the intent that started the
        // picker.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        see(form, "总仓");
        form.findViewById(R.id.update_tijiao).performClick();
        see(request, "下查单据");
        assertTrue(AppHost.tap(request, "下查单据"));
        // This wait is not asserted; if the bill is never tapped, the start() below fails instead.
        AppHost.runUntil(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.tap(request, billNo), 10000);
        Activity bill = start();
        see(bill, "单据编号：" + billNo, "净味乳胶漆");

        // the draft's add button lists the warehouse's materials; two are ticked and confirmed
        bill.findViewById(R.id.all_operation_btn).performClick();
        Activity chooser = start();
        see(chooser, "仿古砖", "PPR冷热水管");
        ListView list = chooser.findViewById(R.id.gencenter_list);
        // each name reads whole under its picture, none cut short
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.material_title);
            // A failure message names the material whose first line was cut.
            assertEquals(name.getText() + " cut", 0, name.getLayout().getEllipsisCount(0));
        }
        // a finger on a material's name (its row holds its tick box) opens the material's details
        AppHost.touch(AppHost.find(chooser.getWindow().getDecorView(), "仿古砖", true));
        Intent details = AppHost.startedActivity(4000);
        assertNotNull(details);
        assertEquals(PickingMaterialDetailsActivity.class.getName(), details.getComponent().getClassName());
        for (String name : new String[]{"仿古砖", "PPR冷热水管"}) {
            for (int i = 0; i < list.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) list.getChildAt(i);
                // Uses contains rather than equals, so a title holding more than the name still
                // matches.
                if (((TextView) row.findViewById(R.id.material_title)).getText().toString().contains(name)) {
                    ((CheckBox) row.findViewById(R.id.check_material)).setChecked(true);
                }
            }
        }
        // The two ticks are expected to update the selected count to 2 before confirming.
        see(chooser, "已选择：2项");
        chooser.findViewById(R.id.tv_check).performClick();

        // the bill reloads with them beside the request's paint
        see(bill, "净味乳胶漆", "仿古砖", "1片", "PPR冷热水管", "1米");
    }
}
