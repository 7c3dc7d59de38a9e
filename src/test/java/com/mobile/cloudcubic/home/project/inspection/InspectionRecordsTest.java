package com.mobile.cloudcubic.home.project.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

/** A payment plan's deducted inspection fines: from the plan's 巡检奖罚 card, the fine's record, its details and an edit of its amount;
 * after a deletion the project's fines list, where a new fine is added. */
@RunWith(RobolectricTestRunner.class)
public class InspectionRecordsTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity tapRow(Activity list, String text) throws Exception {
        AppHost.nextStartedActivity();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, text), 10000));
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    @Test
    public void aPlansDeductedFineIsListedOpenedAndLowered() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity flows = AppHost.openModule(main, "1091100", "会计流水").get();
        flows.findViewById(R.id.time_linear).performClick();
        DatePickerDialog picker = (DatePickerDialog) AppHost.latestDialog();
        picker.updateDate(2026, 9, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity plan = tapRow(flows, "付款计划 木工第1期");
        Activity inspections = tapRow(plan, "巡检奖罚");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(inspections).contains("最近一次罚款 200.00"), 10000));

        inspections.findViewById(R.id.inspection_penalty_rela).performClick();
        Intent recordsIntent = AppHost.startedActivity(4000);
        assertEquals(InspectionRecordsActivity.class.getName(), recordsIntent.getComponent().getClassName());
        Activity records = AppHost.launch(recordsIntent);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("现场未佩戴安全帽"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("罚款金额：-200.00元"), 10000));

        ((ListView) records.findViewById(R.id.gencenter_list)).performItemClick(null, 0, 0);
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertEquals(DisCipDetailsActivity.class, details.getClass());
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("-200.00")
                && AppHost.screenText(details).contains("现场未佩戴安全帽"), 10000));

        // the fine, still only saved, is lowered from its details; the plan's deduction follows it
        assertTrue(AppHost.runUntil(() -> details.findViewById(R.id.edit_btn).getVisibility() == View.VISIBLE, 10000));
        details.findViewById(R.id.edit_btn).performClick();
        ((EditText) details.findViewById(R.id.disciprice_edit)).setText("150");
        details.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("修改成功")
                && AppHost.screenText(details).contains("-150.00"), 10000));
        assertEquals(150.0, server.store().find("rewardPenalties", 2601).getDoubleValue("fine"), 0.001);
    }

    @Test
    public void aDeletedFineLeavesTheProjectsFinesWhereANewOneIsAdded() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity flows = AppHost.openModule(main, "1091100", "会计流水").get();
        flows.findViewById(R.id.time_linear).performClick();
        DatePickerDialog picker = (DatePickerDialog) AppHost.latestDialog();
        picker.updateDate(2026, 9, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity plan = tapRow(flows, "付款计划 木工第1期");
        Activity inspections = tapRow(plan, "巡检奖罚");
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(inspections).contains("最近一次罚款 200.00"), 10000));
        inspections.findViewById(R.id.inspection_penalty_rela).performClick();
        Activity records = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("现场未佩戴安全帽"), 10000));
        ((ListView) records.findViewById(R.id.gencenter_list)).performItemClick(null, 0, 0);
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("现场未佩戴安全帽"), 10000));

        // deleted: the project's fines list opens, with its add button
        details.findViewById(R.id.delete_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "确定"), 4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("删除成功"), 10000));
        AppHost.nextStartedActivity();
        assertTrue(AppHost.tap(details, "确定"));
        ActivityController<? extends Activity> finesScreen = AppHost.controller(AppHost.startedActivity(4000));
        Activity fines = finesScreen.get();
        assertEquals(InspectionRecordsActivity.class, fines.getClass());
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(fines), 10000));

        fines.findViewById(R.id.all_operation_btn).performClick();
        finesScreen.pause();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertEquals(AddDiscipLineRecordActivity.class, form.getClass());
        // the form has heard whether the fine takes an approval flow (none here: its row goes)
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.check_process_rela).getVisibility() == View.GONE, 10000));
        ((EditText) form.findViewById(R.id.adddiscipmoney_edit)).setText("260");
        ((EditText) form.findViewById(R.id.adddepobeizhu_ed)).setText("材料堆放占用消防通道");
        form.findViewById(R.id.discipsubmit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("提交成功"), 10000));
        assertTrue(AppHost.tap(form, "确定"));

        // back on the list, which reloads with the new fine
        finesScreen.resume();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(fines).contains("材料堆放占用消防通道"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(fines).contains("罚款金额：-260.00元"), 10000));
    }
}
