package com.mobile.cloudcubic.home.project.dynamic.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * A repair whose chain has every step the details' button offers (seed WX101802): dispatched to a colleague, served,
 * booked, surveyed, repaired with a record, inspected and reviewed, then finished; reopened, its details show a tab for
 * each node with what was filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairNodesTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = AppHost.controller(intent);
        opened.add(c);
        return c.get();
    }

    /**
     * A picker started for a result: the rows are tapped (reached by their letter on its letter bar when given, then its
     * 确定 when given) and its result handed back to the form.
     */
    private void pick(Activity form, String letter, String confirm, String... rows) throws Exception {
        Intent started = AppHost.startedActivity(4000);
        Activity picker = open(started);
        for (String row : rows) {
            assertTrue(row, letter == null || AppHost.showByLetter(picker, letter, row));
            assertTrue(row, AppHost.runUntil(() -> AppHost.tap(picker, row), 10000));
        }
        if (confirm != null) {
            assertTrue(AppHost.tap(picker, confirm));
        }
        assertTrue(picker.isFinishing());
        // as on a device, the result crosses to the form as a copy (parcelled), not the picker's own list
        Parcel parcel = Parcel.obtain();
        shadowOf(picker).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), result);
    }

    /** The form is sent; its message shows, the details hear of it, and 确定 closes the form. */
    private void submit(Activity form, String message) throws Exception {
        form.findViewById(R.id.submit_btn).performClick();
        // the box that shows the message holds 确定
        Dialog[] shown = {null};
        assertTrue(message, AppHost.runUntil(() -> (shown[0] = box(message)) != null, 10000));
        // the form tells the details 1.5 s after its message (on the app's clock) if it is still open: 确定 once it has
        long shownAt = SystemClock.uptimeMillis();
        int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        assertTrue(AppHost.runUntil(() -> SystemClock.uptimeMillis() >= shownAt + 1500
                && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > sent, 10000));
        withText(shown[0].getWindow().getDecorView(), "确定").performClick();
        assertTrue(form.isFinishing());
    }

    /** The showing box that says the message and holds 确定; null while none does. */
    private static Dialog box(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View root = d.getWindow().getDecorView();
            if (d.isShowing() && says(root, message) && withText(root, "确定") != null) {
                return d;
            }
        }
        return null;
    }

    /** Whether a text within the view says the words. */
    private static boolean says(View view, String words) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (says(((ViewGroup) view).getChildAt(i), words)) {
                return true;
            }
        }
        return false;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The details' 服务过程 is pulled down: it reloads, and with it the button (forms that tell only their own tab). */
    private static void pullDown(Activity details) {
        ((PullToRefreshBase<?>) details.findViewById(R.id.pulltorefreshscrollview_words)).setRefreshing();
    }

    /** The details' button shows the step, which is tapped (confirmed where it asks) and then done. */
    private void step(Activity details, String name, int done) throws Exception {
        step(details, name, done, 1802);
    }

    private void step(Activity details, String name, int done, int repair) throws Exception {
        assertTrue(name, AppHost.runUntil(() -> AppHost.tap(details, name), 10000));
        AppHost.runUntil(() -> AppHost.tap(details, "确定"), 1000);
        assertTrue(name, AppHost.runUntil(() -> server.store().find("repairs", repair).getIntValue("step") == done, 10000));
    }

    private Activity form(Activity details, String name, Class<?> type) throws Exception {
        assertTrue(name, AppHost.runUntil(() -> AppHost.tap(details, name), 10000));
        Activity form = open(AppHost.startedActivity(4000));
        assertEquals(type, form.getClass());
        // as a person, waits for the form's loading box to go: its answer fills the form (a new receipt's empty remark
        // and photos), and so would wipe what was typed or picked before it came
        assertTrue(name, AppHost.runUntil(() -> !AppHost.loading(form), 10000));
        return form;
    }

    @Test
    public void aRepairGoesThroughItsNodes() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        ActivityController<? extends Activity> listController = AppHost.openModule(main, "1030701", "售后维修");
        opened.add(listController);
        Activity list = listController.get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "WX101802"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        ActivityController<? extends Activity> detailsController = opened.get(opened.size() - 1);

        // 任务派工: no one in charge is refused by the form; 王总 is picked among the staff
        Activity dispatch = form(details, "任务派工", CreateTaskDispatchingActivity.class);
        dispatch.findViewById(R.id.submit_btn).performClick();
        AppHost.runUntil(() -> false, 500);
        assertEquals(0, server.store().find("repairs", 1802).getIntValue("step"));
        assertTrue(AppHost.tap(dispatch, "选择责任人"));
        pick(dispatch, "W", null, "王总");
        // the picked person stands in the row that was tapped, beside its word
        assertEquals("王总", ((TextView) dispatch.findViewById(R.id.repair_type_linear).findViewById(R.id.chose_type)).getText().toString());
        ((EditText) dispatch.findViewById(R.id.remark_ed)).setText("今天下午上门");
        submit(dispatch, "派工成功");
        assertEquals(1, server.store().find("repairs", 1802).getIntValue("step"));

        step(details, "开始服务", 2);

        Activity booking = form(details, "预约客户", CreateAppointmentCustomerActivity.class);
        booking.findViewById(R.id.repair_type_linear).performClick();
        AppHost.latestDialog().findViewById(R.id.determine_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(booking).contains(":"), 10000));
        submit(booking, "预约成功");
        assertEquals(3, server.store().find("repairs", 1802).getIntValue("step"));

        // 上门勘察: a question type picked from the app's list
        Activity survey = form(details, "上门勘察", CreateDoorSurveyActivity.class);
        survey.findViewById(R.id.repair_type_linear).performClick();
        pick(survey, null, null, "五金配件");
        ((EditText) survey.findViewById(R.id.remark_ed)).setText("铰链螺丝滑牙，需更换铰链");
        submit(survey, "提交成功");

        // left and reopened, the survey has its tab, whose 更多 offers 挂起: the survey is put on hold
        details.finish();
        opened.remove(detailsController);
        detailsController.pause().stop().destroy();
        assertTrue(AppHost.tap(list, "WX101802"));
        details = open(AppHost.startedActivity(4000));
        Activity reopened = details;
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(reopened).contains("上门勘察"), 10000));
        ((ViewPager) details.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(2);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(reopened).contains("五金配件"), 10000));
        details.findViewById(R.id.measure_more_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(reopened, "挂起"), 4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(reopened).contains("挂起成功"), 10000));
        AppHost.latestDialog().dismiss();
        assertTrue(server.store().find("repairs", 1802).getJSONObject("nodeData").getJSONObject("Investigation")
                .getString("putupTime").length() > 0);
        ((ViewPager) details.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(0);
        detailsController = opened.get(opened.size() - 1);

        step(details, "开始维修", 5);

        Activity record = form(details, "维修过程", CreateMaintenanceProcessActivity.class);
        ((EditText) record.findViewById(R.id.remark_ed)).setText("已更换两只缓冲铰链并调平柜门");
        submit(record, "提交成功");
        pullDown(details);
        assertEquals(6, server.store().find("repairs", 1802).getIntValue("step"));

        step(details, "结束维修", 7);

        Activity inspection = form(details, "服务质检", CreateServiceQualityInspectionActivity.class);
        inspection.findViewById(R.id.repair_type_linear).performClick();
        pick(inspection, "W", "确定 (1)", "王总");
        submit(inspection, "提交成功");
        pullDown(details);

        Activity review = form(details, "客户回访", CreateClientReviewActivity.class);
        review.findViewById(R.id.repair_type_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(review, "非常满意"), 10000));
        ((EditText) review.findViewById(R.id.remark_ed)).setText("业主对维修结果满意");
        submit(review, "提交成功");
        pullDown(details);

        step(details, "完成任务", 10);
        assertEquals(2, server.store().find("repairs", 1802).getIntValue("status"));

        // left and reopened from the list, the details show the nodes' tabs with what each recorded
        details.finish();
        opened.remove(detailsController);
        detailsController.pause().stop().destroy();
        assertTrue(AppHost.tap(list, "WX101802"));
        Activity again = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("已完成"), 10000));
        String[][] tabs = {{"任务派工", "今天下午上门"}, {"上门勘察", "五金配件"}, {"维修过程", "已更换两只缓冲铰链并调平柜门"},
                {"服务质检", "合格"}, {"客户回访", "非常满意"}};
        for (int i = 0; i < tabs.length; i++) {
            String[] tab = tabs[i];
            assertTrue(tab[0], AppHost.runUntil(() -> AppHost.screenText(again).contains(tab[0]), 10000));
            // swiped to the tab's page
            ((ViewPager) again.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(i + 1);
            assertTrue(tab[1], AppHost.runUntil(() -> AppHost.screenText(again).contains(tab[1]), 10000));
        }
    }

    /** A repair quoted and audited (seed WX101803): the quotation form lists the services, the audit takes the quotation; their tabs show the sums. */
    @Test
    public void aRepairIsQuotedAndAudited() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        ActivityController<? extends Activity> listController = AppHost.openModule(main, "1030701", "售后维修");
        opened.add(listController);
        Activity list = listController.get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "WX101803"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        ActivityController<? extends Activity> detailsController = opened.get(opened.size() - 1);

        Activity quotation = form(details, "服务报价", CreateServiceQuotationActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(quotation).contains("石膏线修补"), 10000));
        // sent, the form says so briefly and closes
        quotation.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(quotation::isFinishing, 10000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        pullDown(details);
        assertEquals(1, server.store().find("repairs", 1803).getIntValue("step"));

        Activity audit = form(details, "费用审核", CreateExpenseReviewActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(audit).contains("局部补漆"), 10000));
        audit.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(audit::isFinishing, 10000));
        assertEquals(2, server.store().find("repairs", 1803).getIntValue("step"));
        pullDown(details);
        step(details, "完成任务", 3, 1803);

        details.finish();
        opened.remove(detailsController);
        detailsController.pause().stop().destroy();
        assertTrue(AppHost.tap(list, "WX101803"));
        Activity again = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("费用审核"), 10000));
        ((ViewPager) again.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(2);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("200.00")
                && AppHost.screenText(again).contains("石膏线修补"), 10000));
    }

    /**
     * A repair with a receipt and an internal settlement (seed WX101804): the receipt takes what was done and a photo
     * after the service, the settlement a repair type and its cost over the quoted services; their tabs show them.
     */
    @Test
    public void aRepairsReceiptIsFilledAndItIsSettled() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        ActivityController<? extends Activity> listController = AppHost.openModule(main, "1030701", "售后维修");
        opened.add(listController);
        Activity list = listController.get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "WX101804"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        ActivityController<? extends Activity> detailsController = opened.get(opened.size() - 1);

        // 填写回单: without a photo after the service the form refuses; one from the album (the host's part) goes up with it
        Activity receipt = form(details, "填写回单", CreateFillInTheReceiptActivity.class);
        ((EditText) receipt.findViewById(R.id.remark_ed)).setText("更换推拉门滑轮并调整轨道");
        receipt.findViewById(R.id.submit_btn).performClick();
        AppHost.runUntil(() -> false, 500);
        assertEquals(0, server.store().find("repairs", 1804).getIntValue("step"));
        assertTrue(AppHost.screenText(receipt).contains("服务前照片\n服务后照片\n"));
        receipt.findViewById(R.id.imgage_select_view1).findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(receipt, "从相册选择"), 3000));
        AppHost.pickerAnswers(receipt, "door.jpg");
        submit(receipt, "提交成功");
        assertTrue(server.store().find("repairs", 1804).getJSONObject("nodeData").getJSONObject("FillReceipt")
                .getString("afterPhotoImagePath").startsWith("/UploadFiles/"));
        pullDown(details);

        // 内部结算: the form lists the services; no repair type is refused by the form, one is picked
        Activity settlement = form(details, "内部结算", CreateInternalSettlementActivity.class);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(settlement).contains("石膏线修补"), 10000));
        settlement.findViewById(R.id.submit_btn).performClick();
        AppHost.runUntil(() -> false, 500);
        assertEquals(1, server.store().find("repairs", 1804).getIntValue("step"));
        settlement.findViewById(R.id.repair_type_linear).performClick();
        pick(settlement, null, null, "保修期内返修");
        ((EditText) settlement.findViewById(R.id.maintenance_costs_edit)).setText("150");
        ((EditText) settlement.findViewById(R.id.maintenance_fund_edit)).setText("50");
        submit(settlement, "提交成功");
        pullDown(details);
        step(details, "完成任务", 3, 1804);

        // reopened, the two nodes have their tabs
        details.finish();
        opened.remove(detailsController);
        detailsController.pause().stop().destroy();
        assertTrue(AppHost.tap(list, "WX101804"));
        Activity again = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("内部结算"), 10000));
        ((ViewPager) again.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("更换推拉门滑轮并调整轨道"), 10000));
        ((ViewPager) again.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(2);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("保修期内返修")
                && AppHost.screenText(again).contains("¥150.00") && AppHost.screenText(again).contains("¥200.00"), 10000));
        // the 50 settled from the repair fund counts in the project's fund: used 1200 + 50, left 300 - 50
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("¥1250.00") && AppHost.screenText(again).contains("¥250.00"), 10000));
    }

    /** The internal repair types come whole (WX101804, its task settled first): pulled up, the picker still lists each type once. */
    @Test
    public void theRepairTypePickerListsEachTypeOnceAfterAPullUp() throws Exception {
        server = AppHost.startServer();
        server.store().find("repairs", 1804).put("nodes", JSON.parseArray("[\"InternalSettlement\", \"FinishTask\"]"));
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        ActivityController<? extends Activity> listController = AppHost.openModule(main, "1030701", "售后维修");
        opened.add(listController);
        Activity list = listController.get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "WX101804"), 10000));
        Activity details = open(AppHost.startedActivity(4000));

        Activity settlement = form(details, "内部结算", CreateInternalSettlementActivity.class);
        settlement.findViewById(R.id.repair_type_linear).performClick();
        Activity picker = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker).contains("保修期内返修") && !AppHost.loading(picker), 10000));
        PullToRefreshBase<?> pull = picker.findViewById(R.id.pullScrollview);
        AppHost.pullUp(pull);
        assertTrue(AppHost.runUntil(() -> !pull.isRefreshing() && !AppHost.loading(picker), 10000));
        String shown = AppHost.screenText(picker);
        assertEquals(shown, shown.indexOf("保修期内返修"), shown.lastIndexOf("保修期内返修"));
    }

    /** Materials bought for a repair (seed WX101801) from its details' 新增采购: reopened, the details show a 材料汇总 tab listing them. */
    @Test
    public void aRepairsMaterialsAreBoughtAndSummed() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        ActivityController<? extends Activity> listController = AppHost.openModule(main, "1030701", "售后维修");
        opened.add(listController);
        Activity list = listController.get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "WX101801"), 10000));
        Activity details = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("服务过程"), 10000));

        details.findViewById(R.id.task_edit_linear).performClick();
        Activity form = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.djnumber_tx) != null, 10000));
        TextView number = form.findViewById(R.id.djnumber_tx);
        assertTrue(AppHost.runUntil(() -> number.getText().toString().startsWith("SG"), 10000));
        // the form has heard whether the purchase takes an approval flow (none here: its row goes)
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.check_process_rela).getVisibility() == View.GONE, 10000));
        ((TextView) form.findViewById(R.id.stopDate_bt)).setText("2026-12-30");
        assertTrue(AppHost.tap(form, "添加材料"));
        Activity chooser = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(chooser).contains("仿古砖"), 10000));
        View row = ((ViewGroup) chooser.findViewById(R.id.gencenter_list)).getChildAt(0);
        ((EditText) row.findViewById(R.id.material_number)).setText("6");
        ((android.widget.CheckBox) row.findViewById(R.id.check_material)).setChecked(true);
        chooser.findViewById(R.id.tv_check).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("仿古砖"), 10000));
        form.findViewById(R.id.update_tijiao).performClick();
        assertTrue(AppHost.runUntil(() -> !server.store().where("purchaseOrders", "repairDataId", 1801).isEmpty(), 10000));

        // reopened, the details have the 材料汇总 tab with the material and its quantity
        details.finish();
        assertTrue(AppHost.tap(list, "WX101801"));
        Activity again = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("材料汇总"), 10000));
        ((ViewPager) again.findViewById(R.id.approval_tab_viewpage)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("仿古砖"), 10000));
    }
}
