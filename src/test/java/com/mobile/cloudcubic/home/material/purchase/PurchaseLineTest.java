package com.mobile.cloudcubic.home.material.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.ProjectGen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * Purchase orders (1080200 材料申购): a line of an unsubmitted order takes a picture of its material and a new quantity and the order shows the new
 * total; an audited order's details name its auditor; an edited order keeps its consignee, 采购委托人, photo and new photo, delivery date and remark; a bill
 * type added in the type picker is picked for a new order and shown in its details; a submitted order saved as a
 * template (存为模板) fills a new order with its materials.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseLineTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private Activity open() throws Exception {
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

    /** From the module's tap to a new unsubmitted order of 10 仿古砖 and 4 PPR冷热水管 for 张工长, with a photo, opened from the project's orders. */
    private Activity newOrder() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        assertEquals("赵先生·龙华中路56号801", ((ProjectGen) rows.getItemAtPosition(3)).getPropertyName());
        rows.performItemClick(null, 3, 0);
        Activity orders = open();
        see(orders, "SG20261101001");

        // a new order of 10 仿古砖 and 4 PPR冷热水管
        chooseMaterialPurchase(orders);
        Activity form = open();
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.djnumber_tx) != null, 10000));
        TextView number = form.findViewById(R.id.djnumber_tx);
        assertTrue(AppHost.runUntil(() -> number.getText().toString().startsWith("SG"), 10000));
        // the form's loads after its number (the project's data, the approval flow) answered: its loading box gone
        AppHost.runUntil(() -> AppHost.latestDialog() == null || !AppHost.latestDialog().isShowing(), 5000);
        ((TextView) form.findViewById(R.id.stopDate_bt)).setText("2026-12-30");
        EditText remark = form.findViewById(R.id.matebeizhu_ed);
        assertEquals("备注", remark.getHint().toString());
        remark.setText("先送瓷砖");
        ((EditText) form.findViewById(R.id.consignee_name_bt)).setText("李师傅");
        ((EditText) form.findViewById(R.id.consignee_mobile_bt)).setText("13912345678");
        // 采购委托人 picked from the project's people
        form.findViewById(R.id.purchase_material_member_linear).performClick();
        Intent pick = AppHost.startedActivity(5000);
        Activity people = AppHost.launch(pick);
        assertTrue(AppHost.showByLetter(people, "Z", "张工长") && AppHost.tap(people, "张工长"));
        shadowOf(form).receiveResult(pick, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        see(form, "张工长");
        assertTrue(AppHost.tap(form, "添加材料"));
        Activity chooser = open();
        see(chooser, "仿古砖", "PPR冷热水管");
        ViewGroup list = chooser.findViewById(R.id.gencenter_list);
        int[] picked = {0, 3};
        String[] counts = {"10", "4"};
        for (int i = 0; i < picked.length; i++) {
            View row = list.getChildAt(picked[i]);
            ((EditText) row.findViewById(R.id.material_number)).setText(counts[i]);
            ((CheckBox) row.findViewById(R.id.check_material)).setChecked(true);
        }
        chooser.findViewById(R.id.tv_check).performClick();
        see(form, "仿古砖", "PPR冷热水管");
        pickPhoto(form, "order.jpg");
        form.findViewById(R.id.update_tijiao).performClick();
        // off Wi-Fi the form asks first
        AppHost.runUntil(() -> AppHost.tap(form, "继续上传"), 2000);
        // saved, not yet submitted: the form says so
        see(form, "保存成功");
        see(orders, "¥:524.00", "未提交");
        ((ListView) orders.findViewById(R.id.list_material_subscribe)).performItemClick(null, 0, 0);
        Activity order = open();
        see(order, "¥ 524.00", "仿古砖", "10片");
        return order;
    }

    /** A photo from the album: the form's picker answers with the chosen file. */
    private static void pickPhoto(Activity form, String name) throws Exception {
        form.findViewById(R.id.imgage_select_view).findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        AppHost.pickerAnswers(form, name);
    }

    /** The orders' add button, then 材料申购 in its sheet (the kinds come by request: tap until the sheet names it). */
    private static void chooseMaterialPurchase(Activity orders) throws InterruptedException {
        assertTrue(AppHost.runUntil(() -> {
            orders.findViewById(R.id.all_operation_btn).performClick();
            String shown = AppHost.screenText(orders);
            return shown.contains("[dialog]") && shown.split("\\[dialog\\]")[1].contains("材料申购");
        }, 10000));
        assertTrue(AppHost.tap(orders, "材料申购"));
    }

    @Test
    public void aLineOfAnUnsubmittedOrderTakesANewQuantityAndTheOrderShowsTheNewTotal() throws Exception {
        Activity order = newOrder();

        // its first line: the details show the material and the line's quantity, which is changed to 12
        ListView lines = order.findViewById(R.id.gencenter_list);
        lines.performItemClick(null, 0, 0);
        Activity details = open();
        EditText quantity = details.findViewById(R.id.number_material_details_et);
        see(details, "仿古砖", "DP-6601");
        assertTrue(AppHost.runUntil(() -> quantity.getText().toString().equals("10"), 10000));
        // the material's picture, none yet: a tap picks one from the album, and the details show it once uploaded
        details.findViewById(R.id.img_material_details).performClick();
        // the right to upload is asked first, then the album opens
        assertTrue(AppHost.runUntil(() -> shadowOf(details).peekNextStartedActivityForResult() != null
                && shadowOf(details).peekNextStartedActivityForResult().intent.getComponent().getClassName().endsWith("ImagesSelectorActivity"), 10000));
        AppHost.pickerAnswers(details, "tile.jpg");
        TextView pictures = details.findViewById(R.id.tv_now_img_count);
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> pictures.isShown() && "1".equals(pictures.getText().toString()), 10000));
        quantity.setText("12");
        details.findViewById(R.id.added_material_details_bt).performClick();
        assertTrue(AppHost.runUntil(details::isFinishing, 10000));

        // the order lists the line's new quantity and total (12 × 45 + 4 × 18.5)
        see(order, "12片", "¥ 614.00");
    }

    @Test
    public void anAuditedOrdersDetailsNameItsAuditorStateAndTotal() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        rows.performItemClick(null, 3, 0);
        Activity orders = open();
        see(orders, "SG20261101001");
        // the submitted order (the older one, second row) is audited, then its 单据详情 opened
        ((ListView) orders.findViewById(R.id.list_material_subscribe)).performItemClick(null, 1, 0);
        Activity order = open();
        see(order, "已提交", "审核");
        assertTrue(AppHost.tap(order, "审核"));
        see(order, "已审核", "反审核");
        order.findViewById(R.id.purchase_materialsdetails).performClick();
        Activity details = open();
        // each value beside its word: the auditor, the maker and the remark
        see(details, "单据(SG20261101001)", "总金额：\n¥ 5425.00", "申购状态：\n已审核", "审核人：\n王总", "制单人：\n张工长", "备注：\n首批瓷砖");
    }

    @Test
    public void anEditedOrderKeepsItsConsigneeAndPurchaserAndNewDeliveryDateAndRemark() throws Exception {
        Activity order = newOrder();
        order.findViewById(R.id.measure_edit_linear).performClick();
        Activity form = open();
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.djnumber_tx) != null, 10000));
        TextView number = form.findViewById(R.id.djnumber_tx);
        assertTrue(AppHost.runUntil(() -> number.getText().toString().startsWith("SG"), 10000));
        // the remark, the consignee and the 采购委托人 of the new order's form are kept
        see(form, "仿古砖", "PPR冷热水管", "先送瓷砖", "李师傅", "13912345678", "张工长");
        // and its photo, beside which a second is picked
        GridView photos = form.findViewById(R.id.photo_grid_view);
        assertTrue(AppHost.runUntil(() -> photos.getAdapter().getCount() == 1, 10000));
        pickPhoto(form, "door.jpg");
        assertTrue(AppHost.runUntil(() -> photos.getAdapter().getCount() == 2, 10000));
        ((TextView) form.findViewById(R.id.stopDate_bt)).setText("2027-01-08");
        ((EditText) form.findViewById(R.id.matebeizhu_ed)).setText("周五上午送到");
        form.findViewById(R.id.update_tijiao).performClick();
        // once saved, the order's 单据详情 show the new date and remark
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> server.store().first("purchaseOrders", "remark", "周五上午送到") != null, 10000));
        order.findViewById(R.id.purchase_materialsdetails).performClick();
        Activity details = open();
        see(details, "交货日期：\n2027-01-08", "备注：\n周五上午送到", "收货人：\n李师傅", "收货人电话：\n13912345678", "采购委托人：\n张工长", "¥ 524.00", "未提交");
        // with both photos
        GridView annex = details.findViewById(R.id.pingsum_grid);
        assertTrue(AppHost.runUntil(() -> annex.getAdapter() != null && annex.getAdapter().getCount() == 2, 10000));
    }

    @Test
    public void aBillTypeAddedInThePickerIsPickedForTheNewOrderAndShownInItsDetails() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        rows.performItemClick(null, 3, 0);
        Activity orders = open();
        see(orders, "SG20261101001");
        chooseMaterialPurchase(orders);
        Activity form = open();
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.djnumber_tx) != null, 10000));
        TextView number = form.findViewById(R.id.djnumber_tx);
        assertTrue(AppHost.runUntil(() -> number.getText().toString().startsWith("SG"), 10000));
        // the form's loads after its number (the project's data, the approval flow) answered: its loading box gone
        AppHost.runUntil(() -> AppHost.latestDialog() == null || !AppHost.latestDialog().isShowing(), 5000);
        ((TextView) form.findViewById(R.id.stopDate_bt)).setText("2026-12-30");

        // the picker lists the company's types; a new one is added there and picked
        form.findViewById(R.id.purchase_order_type_linear).performClick();
        Intent pick = AppHost.startedActivity(5000);
        ActivityController<? extends Activity> pickerScreen = AppHost.controller(pick);
        screens.add(pickerScreen);
        Activity picker = pickerScreen.get();
        see(picker, "主材申购", "辅材申购");
        picker.findViewById(R.id.all_operation_btn).performClick();
        Dialog dialog = AppHost.latestDialog();
        ((EditText) dialog.findViewById(R.id.et_sign_name)).setText("软装补货");
        dialog.findViewById(R.id.tv_off).performClick();
        see(picker, "软装补货");
        ((ListView) picker.findViewById(R.id.lv_sign)).performItemClick(null, 2, 0);
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        see(form, "软装补货");

        assertTrue(AppHost.tap(form, "添加材料"));
        Activity chooser = open();
        see(chooser, "仿古砖");
        View row = ((ViewGroup) chooser.findViewById(R.id.gencenter_list)).getChildAt(0);
        ((EditText) row.findViewById(R.id.material_number)).setText("2");
        ((CheckBox) row.findViewById(R.id.check_material)).setChecked(true);
        chooser.findViewById(R.id.tv_check).performClick();
        see(form, "仿古砖");
        form.findViewById(R.id.update_tijiao).performClick();
        see(orders, "¥:90.00");
        ((ListView) orders.findViewById(R.id.list_material_subscribe)).performItemClick(null, 0, 0);
        Activity order = open();
        see(order, "仿古砖");
        order.findViewById(R.id.purchase_materialsdetails).performClick();
        Activity details = open();
        see(details, "软装补货", "¥ 90.00");
    }

    @Test
    public void aSubmittedOrderSavedAsATemplateFillsANewOrder() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        rows.performItemClick(null, 3, 0);
        Activity orders = open();
        see(orders, "SG20261101001");
        // the submitted order (second row) is saved as a template under a name
        ((ListView) orders.findViewById(R.id.list_material_subscribe)).performItemClick(null, 1, 0);
        Activity order = open();
        see(order, "已提交", "仿古砖");
        order.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(order, "存为模板"));
        Dialog naming = AppHost.latestDialog();
        ((EditText) naming.findViewById(R.id.name_added_area_name_dialog)).setText("首批瓷砖模板");
        naming.findViewById(R.id.query_added_area_name_dialog).performClick();

        // a new order picks that template, and takes its materials
        see(order, "存为模板成功");
        chooseMaterialPurchase(orders);
        Activity form = open();
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.djnumber_tx) != null, 10000));
        TextView number = form.findViewById(R.id.djnumber_tx);
        assertTrue(AppHost.runUntil(() -> number.getText().toString().startsWith("SG"), 10000));
        assertTrue(AppHost.tap(form, "模板"));
        Intent pick = AppHost.startedActivity(5000);
        ActivityController<? extends Activity> templatesScreen = AppHost.controller(pick);
        screens.add(templatesScreen);
        Activity templates = templatesScreen.get();
        see(templates, "卫生间基础材料", "首批瓷砖模板");
        assertTrue(AppHost.tap(templates, "首批瓷砖模板"));
        shadowOf(form).receiveResult(pick, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        see(form, "仿古砖", "PPR冷热水管");
    }

    @Test
    public void aSubmittedOrdersLineShowsItsMaterialAndNoEmptyDiscountFields() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        rows.performItemClick(null, 3, 0);
        Activity orders = open();
        see(orders, "SG20261101001");
        ((ListView) orders.findViewById(R.id.list_material_subscribe)).performItemClick(null, 1, 0);
        Activity order = open();
        see(order, "仿古砖", "X100片");
        ((ListView) order.findViewById(R.id.gencenter_list)).performItemClick(null, 0, 0);
        Activity line = open();
        see(line, "仿古砖", "DP-6601", "4500.00", "唯一商家:");
        assertTrue(AppHost.screenText(line), !AppHost.screenText(line).contains("null"));
    }
}
