package com.mobile.cloudcubic.home.material.picking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.photo.PhotoViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * Picking (1080200 材料申购 → 生成领料): an audited purchase request becomes a picking bill from a picked warehouse;
 * the request finds it (下查单据), its details list the request's materials, a line takes a new quantity, and it is
 * submitted and then unaudited; a draft's 编辑 opens with what was saved (its photo too) and saves what it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class PickingTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private ActivityController<? extends Activity> start() throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(AppHost.startedActivity(5000));
        screens.add(screen);
        return screen;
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

    /** The material page, its load answered, shows a picture: a tap on it opens the picture, not the album. */
    private static void opensPicture(Activity page) throws InterruptedException {
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(page) && page.findViewById(R.id.number_material_details_et) != null, 10000));
        page.findViewById(R.id.img_material_details).performClick();
        assertEquals(PhotoViewActivity.class.getName(), AppHost.startedActivity(5000).getComponent().getClassName());
    }

    /** 材料申购 → SG20261115002 → 生成领料, with a remark typed, a photo and 总仓 picked, saved; its bill opened through 下查单据. */
    private Activity pickingBill() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity projects = AppHost.openModule(main, "1080200", "材料申购").get();
        ListView rows = projects.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getCount() == 4, 10000));
        rows.performItemClick(null, 3, 0);
        Activity orders = start().get();
        see(orders, "SG20261115002");
        ((ListView) orders.findViewById(R.id.list_material_subscribe)).performItemClick(null, 0, 0);
        Activity request = start().get();
        see(request, "已审核", "净味乳胶漆");
        View generate = request.findViewById(R.id.generate_picking_btn);
        assertTrue(AppHost.runUntil(() -> generate.getVisibility() == View.VISIBLE, 10000));
        generate.performClick();
        Activity form = start().get();
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.djnumber_tx) != null, 10000));
        TextView number = form.findViewById(R.id.djnumber_tx);
        assertTrue(AppHost.runUntil(() -> number.getText().toString().startsWith("LL"), 10000));
        see(form, "净味乳胶漆");
        String billNo = number.getText().toString();
        AppHost.input(form, "备注").setText("先领主卧两桶，余下周六再来领");
        // a photo from the album: the picker answers with the chosen file
        form.findViewById(R.id.imgage_select_view).findViewById(R.id.pai_photo).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        AppHost.pickerAnswers(form, "paint.jpg");

        // the warehouse (required) is picked in the app's own list
        form.findViewById(R.id.warehouse_linear).performClick();
        Intent pick = AppHost.startedActivity(5000);
        ActivityController<? extends Activity> pickerScreen = AppHost.controller(pick);
        screens.add(pickerScreen);
        Activity picker = pickerScreen.get();
        see(picker, "总仓");
        assertTrue(AppHost.tap(picker, "总仓"));
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        see(form, "总仓", "净味乳胶漆");
        form.findViewById(R.id.update_tijiao).performClick();

        // the request now finds its picking bill, whose details list the request's 6 buckets of paint
        see(request, "下查单据");
        assertTrue(AppHost.tap(request, "下查单据"));
        AppHost.runUntil(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.tap(request, billNo), 10000);
        Activity bill = start().get();
        see(bill, "单据编号：" + billNo, "净味乳胶漆", "6桶");
        return bill;
    }

    @Test
    public void anAuditedRequestBecomesAPickingBillThatIsSubmittedAndUnaudited() throws Exception {
        Activity bill = pickingBill();
        // its line takes a new quantity in the line's details
        ((ListView) bill.findViewById(R.id.gencenter_list)).performItemClick(null, 0, 0);
        Activity line = start().get();
        EditText quantity = line.findViewById(R.id.number_material_details_et);
        assertTrue(AppHost.runUntil(() -> quantity.getText().toString().startsWith("6"), 10000));
        // its material's picture, none yet: a tap picks one from the album; once uploaded the page shows it, so a tap opens it
        line.findViewById(R.id.img_material_details).performClick();
        AppHost.pickerAnswers(line, "bucket.jpg");
        opensPicture(line);
        quantity.setText("4");
        line.findViewById(R.id.added_material_details_bt).performClick();
        assertTrue(AppHost.runUntil(line::isFinishing, 10000));
        see(bill, "4桶");
        // the bill's line shows the picture, not the placeholder, and opened again, its material page does too
        ListView lines = bill.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> {
            ImageView thumb = lines.getChildAt(0).findViewById(R.id.img_material_list_item);
            return thumb.getDrawable() != null && shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.mipmap.icon_material_img;
        }, 10000));
        lines.performItemClick(null, 0, 0);
        opensPicture(start().get());

        View unaudit = bill.findViewById(R.id.measure_no_examine_linear);
        assertEquals(View.GONE, unaudit.getVisibility());

        // submitted, it can be unaudited; unaudited, it is a draft again
        assertTrue(AppHost.tap(bill, "提交"));
        assertTrue(AppHost.tap(bill, "确定"));
        assertTrue(AppHost.runUntil(() -> unaudit.getVisibility() == View.VISIBLE, 10000));
        unaudit.performClick();
        assertTrue(AppHost.tap(bill, "确定"));
        assertTrue(AppHost.runUntil(() -> unaudit.getVisibility() == View.GONE, 10000));
    }

    @Test
    public void aDraftsEditOpensWithWhatWasSavedAndSavesWhatItIsGiven() throws Exception {
        Activity bill = pickingBill();
        // its details show the photo it was saved with, and so does its 编辑
        RecyclerView annex = bill.findViewById(R.id.materials_annex_rl);
        assertTrue(AppHost.runUntil(() -> annex.getAdapter().getItemCount() == 1, 10000));
        assertTrue(AppHost.tap(bill, "编辑"));
        Activity edit = start().get();
        see(edit, "先领主卧两桶，余下周六再来领", "总仓", "净味乳胶漆", "￥380", "6.0");
        GridView photos = edit.findViewById(R.id.imgage_select_view).findViewById(R.id.photo_grid_view);
        assertTrue(AppHost.runUntil(() -> photos.getCount() == 1, 10000));

        // one bucket more, another remark and 单据类型 辅材申购 picked in its list, saved: the bill lists 7 buckets under
        // its type's name, with its photo kept, and its 编辑 opens with them
        assertTrue(AppHost.tap(edit, "+"));
        see(edit, "7.0");
        AppHost.input(edit, "备注").setText("先领三桶");
        assertTrue(AppHost.tap(edit, "单据类型"));
        Activity types = start().get();
        assertTrue(AppHost.screenText(types), AppHost.runUntil(() -> AppHost.tap(types, "辅材申购"), 10000));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertTrue(AppHost.tap(edit, "保存"));
        see(edit, "保存成功");
        assertTrue(AppHost.tap(edit, "确定"));
        Activity saved = start().get();
        see(saved, "净味乳胶漆", "7桶", "辅材申购");
        RecyclerView kept = saved.findViewById(R.id.materials_annex_rl);
        assertTrue(AppHost.runUntil(() -> kept.getAdapter().getItemCount() == 1, 10000));
        assertTrue(AppHost.tap(saved, "编辑"));
        see(start().get(), "先领三桶", "总仓", "辅材申购", "净味乳胶漆", "￥380", "7.0");
    }
}
