package com.mobile.cloudcubic.home.material.consume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.AddOrEditMachineActivity;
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
 * 消耗单's 合同: the picker lists the project's contracts with the chosen supplier; the one picked is kept with the record
 * and shown when it is edited, as is the photo picked from the album, which the edit's save keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionContractTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        // the forms listen on the app's event bus, which outlives the test
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private Activity start() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
    }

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

    /** Taps the form's row, then the named row on the picker it started, and hands the picker's answer back. */
    private Activity pick(Activity form, int row, String name) throws Exception {
        form.findViewById(row).performClick();
        Activity picker = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.screenText(picker), AppHost.runUntil(() -> AppHost.tap(picker, name), 10000));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    @Test
    public void aPickedContractIsKeptWithTheRecord() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1080600", "材料消耗").get();
        see(list, "XH20261120001");
        list.findViewById(R.id.all_operation_btn).performClick();
        Activity form = start();
        see(form, "XH2");
        pick(form, R.id.purchase_material_project_linear, "刘女士·七莘路88号1201");
        pick(form, R.id.purchase_material_supplier_linear, "东鹏瓷砖专卖店");
        // the project's contract with that supplier, not its contractor's
        Activity contracts = pick(form, R.id.purchase_material_member_linear, "卫生间墙砖采购合同");
        assertFalse(AppHost.screenText(contracts).contains("水电安装劳务合同"));
        assertEquals("卫生间墙砖采购合同", ((TextView) form.findViewById(R.id.purchase_material_member_bt)).getText().toString());

        form.findViewById(R.id.nocontent_btn).performClick();
        Activity chooser = AppHost.launch(AppHost.startedActivity(5000));
        see(chooser, "仿古砖");
        ViewGroup rows = chooser.findViewById(R.id.lv_machine);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.tv_machine_name)).getText().toString().equals("仿古砖")) {
                rows.getChildAt(i).findViewById(R.id.check_machine).performClick();
            }
        }
        chooser.findViewById(R.id.tv_check).performClick();
        see(form, "仿古砖");
        // a photo from the album: the picker answers with the chosen file
        form.findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        AppHost.pickerAnswers(form, "tiles.jpg");
        form.findViewById(R.id.update_tijiao).performClick();
        see(form, "保存成功");
        assertTrue(AppHost.tap(form, "确定"));

        // the saved record's 编辑 shows the contract and the photo
        Activity details = start();
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.btn_edit).isShown(), 10000));
        details.findViewById(R.id.btn_edit).performClick();
        Activity edit = start();
        TextView contract = edit.findViewById(R.id.purchase_material_member_bt);
        assertTrue(AppHost.runUntil(() -> "卫生间墙砖采购合同".contentEquals(contract.getText()), 10000));
        GridView photos = edit.findViewById(R.id.photo_grid_view);
        assertTrue(AppHost.runUntil(() -> photos.getChildCount() == 1, 10000));

        // saved, its next 编辑 still shows the photo
        edit.findViewById(R.id.update_tijiao).performClick();
        see(edit, "保存成功");
        assertTrue(AppHost.tap(edit, "确定"));
        Activity saved = start();
        assertTrue(AppHost.runUntil(() -> saved.findViewById(R.id.btn_edit).isShown(), 10000));
        saved.findViewById(R.id.btn_edit).performClick();
        Activity again = start();
        GridView kept = again.findViewById(R.id.photo_grid_view);
        assertTrue(AppHost.runUntil(() -> kept.getChildCount() == 1, 10000));
        // a touch on its material opens the material's form
        assertTrue(AppHost.tap(again, "仿古砖"));
        assertEquals(AddOrEditMachineActivity.class.getName(), AppHost.startedActivity(5000).getComponent().getClassName());
    }
}
