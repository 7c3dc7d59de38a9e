package com.mobile.cloudcubic.home.material.equipment.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.ProjectGen;
import com.mobile.cloudcubic.home.material.equipment.EquipmentDetailsActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * Device purchase (设备申购, from 1080200 材料申购's 新建 sheet): a device ticked in the app's device chooser is asked for
 * in a new order, which the project's orders then list; opened, it shows its summary, takes another device from its
 * chooser, loses a row to its swipe menu's 删除, and is submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePurchaseTest {
    private AppServer server;
    private Activity main;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        // the form and the orders listen on the app's event bus, which outlives the test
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

    private static SwipeMenuLayout firstRow(View view) {
        if (view instanceof SwipeMenuLayout) {
            return (SwipeMenuLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwipeMenuLayout found = firstRow(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The project's orders (材料申购, the site of project 2), opened from the module's tap. */
    private Activity orders() throws Exception {
        server = AppHost.startServer();
        main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        int at = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (((ProjectGen) rows.getItemAtPosition(i)).getProjectId() == 2) {
                at = i;
            }
        }
        rows.performItemClick(null, at, 0);
        Activity orders = open();
        see(orders, "LW20261120001");
        return orders;
    }

    /** Whether the row of a list that names the device shows its photo, loaded from the stand-in. */
    private static boolean showsPhoto(Activity screen, String device) {
        ViewGroup rows = screen.findViewById(R.id.gencenter_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.material_title);
            ImageView photo = rows.getChildAt(i).findViewById(R.id.img_material_list_item);
            if (name != null && device.equals(name.getText().toString()) && AppHost.showsLoadedPicture(photo)) {
                return true;
            }
        }
        return false;
    }

    /** 新建 → 设备申购 on the orders: the new form, once it shows its bill number. */
    private Activity newForm(Activity orders) throws Exception {
        // 新建 → 设备申购 (the sheet lists the kinds that have come by the tap: tap until it names it)
        assertTrue(AppHost.runUntil(() -> {
            orders.findViewById(R.id.all_operation_btn).performClick();
            return AppHost.tap(orders, "设备申购");
        }, 10000));
        Activity form = open();
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.djnumber_tx) != null, 10000));
        TextView number = form.findViewById(R.id.djnumber_tx);
        assertTrue(AppHost.runUntil(() -> number.getText().toString().startsWith("SB"), 10000));
        return form;
    }

    @Test
    public void aDeviceOrderMadeFromTheNewSheetIsListedOpenedAndSubmitted() throws Exception {
        Activity orders = orders();
        // 全部仪器 → 新增未购设备: 全站仪, its category picked, a photo from the album, saved
        Activity library = AppHost.openModule(main, "1080500", "全部仪器").get();
        see(library, "激光水平仪");
        library.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(library, "新增未购设备"));
        Activity device = open();
        RecyclerView fields = device.findViewById(R.id.customer_info_recycler);
        assertTrue(AppHost.runUntil(() -> fields.getChildCount() == 7, 10000));
        ((EditText) fields.getChildAt(0).findViewById(R.id.input_edit)).setText("全站仪");
        ((EditText) fields.getChildAt(1).findViewById(R.id.input_edit)).setText("YQ-003");
        assertTrue(AppHost.tap(device, "设备类别"));
        Activity categories = open();
        see(categories, "测量仪器");
        assertTrue(AppHost.tap(categories, "测量仪器"));
        see(device, "测量仪器");
        device.findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(device, "从相册选择"), 3000));
        AppHost.pickerAnswers(device, "device.jpg");
        device.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(device::isFinishing, 10000));
        while (AppHost.nextStartedActivity() != null) {
            // drops the album that the photo came from
        }

        Activity form = newForm(orders);
        String billNo = ((TextView) form.findViewById(R.id.djnumber_tx)).getText().toString();

        // 添加设备: 全站仪 ticked in the chooser
        form.findViewById(R.id.nocontent_btn).performClick();
        Activity chooser = open();
        see(chooser, "激光水平仪", "红外测距仪", "全站仪");
        // 全站仪's row shows its photo
        assertTrue(AppHost.runUntil(() -> showsPhoto(chooser, "全站仪"), 10000));
        // a finger on a device's name (its row holds the tick box) opens its details
        AppHost.touch(AppHost.find(chooser.getWindow().getDecorView(), "全站仪", true));
        Intent details = AppHost.startedActivity(4000);
        assertNotNull(details);
        assertEquals(EquipmentDetailsActivity.class.getName(), details.getComponent().getClassName());
        ViewGroup devices = chooser.findViewById(R.id.gencenter_list);
        for (int i = 0; i < devices.getChildCount(); i++) {
            if ("全站仪".equals(((TextView) devices.getChildAt(i).findViewById(R.id.material_title)).getText().toString())) {
                devices.getChildAt(i).findViewById(R.id.check_material).performClick();
            }
        }
        chooser.findViewById(R.id.tv_check).performClick();
        see(form, "全站仪");

        // without a delivery date the form refuses; with one picked it is saved
        form.findViewById(R.id.update_tijiao).performClick();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        TextView delivery = form.findViewById(R.id.stopDate_bt);
        delivery.performClick();
        ((DatePickerDialog) AppHost.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> delivery.getText().length() > 0, 5000));
        form.findViewById(R.id.update_tijiao).performClick();

        // the orders reload on the save's event and list the new order; opened, it shows its device
        see(orders, billNo);
        assertTrue(AppHost.tap(orders, billNo));
        Activity order = open();
        see(order, billNo, "全站仪");
        assertTrue(AppHost.runUntil(() -> showsPhoto(order, "全站仪"), 10000));
        // 申购单汇总 names the order, its delivery date and its state, each value beside its word
        String delivered = delivery.getText().toString();
        order.findViewById(R.id.purchase_materialsdetails).performClick();
        Activity summary = open();
        see(summary, billNo, "交货日期：\n" + delivered, "状态：\n未提交");
        summary.finish();

        // 添加设备 to the order: its chooser leaves out the device it has; 红外测距仪 ticked is added
        order.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(order, "添加设备"));
        Activity more = open();
        see(more, "红外测距仪");
        assertFalse(AppHost.screenText(more).contains("全站仪"));
        ViewGroup others = more.findViewById(R.id.gencenter_list);
        others.getChildAt(0).findViewById(R.id.check_material).performClick();
        more.findViewById(R.id.tv_check).performClick();
        see(order, "全站仪", "红外测距仪");

        // the first row swiped open and deleted (删除, 确定): the order keeps the other device
        SwipeMenuLayout row = firstRow(order.findViewById(R.id.gencenter_list));
        row.smoothOpenMenu();
        assertTrue(AppHost.runUntil(row::isOpen, 5000));
        assertTrue(AppHost.tap(order, "删除"));
        assertTrue(AppHost.tap(order, "确定"));
        assertTrue(AppHost.screenText(order), AppHost.runUntil(() -> !AppHost.screenText(order).contains("全站仪"), 10000));
        see(order, "红外测距仪");
        order.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.tap(order, "确定"));
        see(order, "提交成功");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
    public void twoDevicesShowWholeInTheFormAndTheTypedReasonIsOnTheSavedOrder() throws Exception {
        Activity orders = orders();
        Activity form = newForm(orders);
        String billNo = ((TextView) form.findViewById(R.id.djnumber_tx)).getText().toString();
        form.findViewById(R.id.nocontent_btn).performClick();
        Activity chooser = open();
        see(chooser, "激光水平仪", "红外测距仪");
        ViewGroup devices = chooser.findViewById(R.id.gencenter_list);
        for (int i = 0; i < devices.getChildCount(); i++) {
            devices.getChildAt(i).findViewById(R.id.check_material).performClick();
        }
        chooser.findViewById(R.id.tv_check).performClick();
        see(form, "激光水平仪", "红外测距仪", "品牌：博世", "类别：测距仪", "型号：8802");

        // each line of each row stands whole inside its row
        ListView rows = form.findViewById(R.id.gencenter_list);
        assertEquals(2, rows.getChildCount());
        int[] lines = {R.id.material_title, R.id.material_Specifications, R.id.material_type, R.id.material_model, R.id.material_price};
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i).findViewById(R.id.materials_list_item_relative);
            for (int id : lines) {
                TextView line = row.findViewById(id);
                assertTrue(line.getText() + " is cut", line.getHeight() >= line.getLineHeight()
                        && AppHost.onScreen(row).contains(AppHost.onScreen(line)));
            }
        }

        // 申购原因 typed, a delivery date picked, saved: the order's 申购单汇总 shows the reason
        AppHost.input(form, "申购原因").setText("工地放线缺仪器");
        TextView delivery = form.findViewById(R.id.stopDate_bt);
        delivery.performClick();
        ((DatePickerDialog) AppHost.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> delivery.getText().length() > 0, 5000));
        form.findViewById(R.id.update_tijiao).performClick();
        see(orders, billNo);
        assertTrue(AppHost.tap(orders, billNo));
        Activity order = open();
        see(order, billNo);
        order.findViewById(R.id.purchase_materialsdetails).performClick();
        see(open(), billNo, "数量：\n2", "备注：\n工地放线缺仪器");
    }
}
