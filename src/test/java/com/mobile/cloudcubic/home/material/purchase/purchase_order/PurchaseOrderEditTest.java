/*
 * Drives one purchase order from creation to edit against a local AppServer. It signs in, opens
 * the 材料申购 module and turns the newest request into an order, filling in the supplier, contract,
 * remark and an album photo. It then saves a draft, edits it from its details, and checks both the
 * screens and the server's store. Each new screen comes from the intent the previous screen
 * started and is kept in screens for tearDown. pick and the line-details step pass a started
 * screen's result back by hand through receiveResult, because the form only sees the answer that
 * way.
 */
package com.mobile.cloudcubic.home.material.purchase.purchase_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.PurchaseOrderDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** 修改采购订单: an order made from an audited request, with a purchase contract and an album photo picked, shows the photo in its details and is edited from them. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderEditTest {
    /**
     * Started at the top of the test and stopped first in tearDown.
     */
    private AppServer server;
    /**
     * Every controller built by start or pick is kept here, so tearDown can take each one through
     * pause, stop and destroy.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /**
     * Runs after the test, so the screens opened in it are torn down in the order they opened.
     */
    @After
    public void tearDown() {
        server.stop();
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Takes the intent last started, waiting up to 5000 for it, and builds its screen. It has to
     * follow the action that started that screen, or it builds the wrong one.
     */
    private Activity start() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen.get();
    }

    /**
     * All the texts must show in the same poll. On timeout, the assertion's message is the
     * screen's whole text.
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
        // The screen text is the failure message, so a missing word can be found in the output.
        assertTrue(AppHost.screenText(screen), all);
    }

    /** Opens a picker from the form's row, taps the row named, and hands its answer back to the form. */
    private void pick(Activity form, int row, String name) throws Exception {
        // The row's click starts the picker. The intent is kept so the form's receiveResult
        // answers that same request.
        form.findViewById(row).performClick();
        Intent intent = AppHost.startedActivity(5000);
        ActivityController<? extends Activity> pickerScreen = AppHost.controller(intent);
        screens.add(pickerScreen);
        Activity picker = pickerScreen.get();
        see(picker, name);
        assertTrue(AppHost.tap(picker, name));
        // The picker's result code and intent are read after the tap, once the picker has set
        // them.
        shadowOf(form).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void anOrderIsEditedAndItsDetailsShowTheEdit() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        // The module lists four projects; position 3 is the fourth row, whose requests hold the
        // number checked below.
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        rows.performItemClick(null, 3, 0);
        Activity requests = start();
        see(requests, "SG20261115002");
        ((ListView) requests.findViewById(R.id.list_material_subscribe)).performItemClick(null, 0, 0);
        Activity request = start();
        assertTrue(AppHost.tap(request, "生成采购订单"));
        Activity form = start();
        // The form is built and numbered asynchronously, so the test waits first for the view and
        // then for the CGDD prefix before picking anything.
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.djnumber_tx) != null, 10000));
        TextView number = form.findViewById(R.id.djnumber_tx);
        assertTrue(AppHost.runUntil(() -> number.getText().toString().startsWith("CGDD"), 10000));
        pick(form, R.id.supplier_linear, "立邦漆经销部");
        // the project's purchase contracts (not the other project's)
        pick(form, R.id.contact_linear, "立邦乳胶漆采购合同");
        // The contract row's label must read back exactly the contract picked.
        assertEquals("立邦乳胶漆采购合同", ((TextView) form.findViewById(R.id.contact_bt)).getText().toString());
        AppHost.input(form, "备注信息").setText("周三上午送货");
        // a photo from the album: the picker answers with the chosen file
        form.findViewById(R.id.imgage_select_view).findViewById(R.id.pai_photo).performClick();
        // The tap is retried for up to 3000 because the photo sheet may not be shown yet.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        AppHost.pickerAnswers(form, "paint.jpg");
        // update_tijiao opens a confirmation, and 保存 is the save itself.
        form.findViewById(R.id.update_tijiao).performClick();
        assertTrue(AppHost.tap(form, "保存"));
        // off Wi-Fi the form asks first
        AppHost.runUntil(() -> AppHost.tap(form, "继续上传"), 2000);

        // a draft, with its photo: 修改 opens the order as saved
        Activity details = start();
        // The save opens the order's details screen, not a list.
        assertEquals(PurchaseOrderDetailActivity.class, details.getClass());
        see(details, "净味乳胶漆", "草稿");
        RecyclerView annex = details.findViewById(R.id.materials_annex_rl);
        // Exactly one annex item: the album photo saved with the order.
        assertTrue(AppHost.runUntil(() -> annex.getAdapter() != null && annex.getAdapter().getItemCount() == 1, 10000));
        details.findViewById(R.id.edit_tx).performClick();
        Activity edit = start();
        // 修改 opens the edit screen, filled in with the saved values checked next.
        assertEquals(EditPurchaseOrderActivity.class, edit.getClass());
        see(edit, "净味乳胶漆", "立邦漆经销部", "立邦乳胶漆采购合同", "周三上午送货");
        ListView lines = edit.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> lines.getChildCount() == 1, 10000));
        EditText count = lines.getChildAt(0).findViewById(R.id.material_number);
        // The quantity comes from the request: 6.
        assertEquals("6", count.getText().toString());
        lines.getChildAt(0).findViewById(R.id.material_count_add).performClick();
        // The row is looked up again on each poll, because the list may rebuild its child views
        // after the add.
        assertTrue(AppHost.runUntil(() -> "7".equals(((EditText) lines.getChildAt(0).findViewById(R.id.material_number)).getText().toString()), 4000));
        // the line's details: a remark with quotes goes back to the form
        while (AppHost.nextStartedActivity() != null) {
            // the album picker that the form opened before
        }
        // The queue of started intents has just been drained, so the next intent taken is the
        // line-details screen's rather than the album picker's left over from the photo step.
        lines.getChildAt(0).findViewById(R.id.materials_list_item_relative).performClick();
        Intent lineIntent = AppHost.startedActivity(5000);
        ActivityController<? extends Activity> lineScreen = AppHost.controller(lineIntent);
        screens.add(lineScreen);
        Activity line = lineScreen.get();
        see(line, "净味乳胶漆");
        ((EditText) line.findViewById(R.id.remark_material_details)).setText("刷\"两遍\"");
        line.findViewById(R.id.added_material_details_bt).performClick();
        shadowOf(edit).receiveResult(lineIntent, shadowOf(line).getResultCode(), shadowOf(line).getResultIntent());
        ((EditText) edit.findViewById(R.id.consignee_name_bt)).setText("李师傅");
        AppHost.input(edit, "备注信息").setText("周四下午送货");
        edit.findViewById(R.id.update_tijiao).performClick();
        assertTrue(AppHost.tap(edit, "保存"));
        // A successful save finishes the edit screen.
        assertTrue(AppHost.runUntil(edit::isFinishing, 10000));
        // The order is read straight from the store by the details' id extra, so the remark is
        // checked as stored, quotes and all.
        assertEquals("刷\"两遍\"", server.store().find("goodsOrders", details.getIntent().getIntExtra("id", 0)).getJSONArray("lines").getJSONObject(0).getString("remark"));

        // the details, pulled down, show the new quantity and consignee
        AppHost.pullDown(details.findViewById(R.id.plsv_order));
        // The new-order test shows 2280 for six buckets, which is 380 each, so 7 buckets give
        // 2660.00.
        see(details, "收货人姓名：李师傅", "2660.00");
        // 修改 again: the form reads the new remark from the order
        details.findViewById(R.id.edit_tx).performClick();
        // A second 修改 must show the edited remark, not the one first typed.
        see(start(), "周四下午送货");
    }
}
