/*
 * Robolectric tests drive the 收款管理 screens against a local app server. Each test starts the server
 * and signs in, then opens a module by its code and title. From there it taps by visible text and
 * polls with runUntil until the expected text appears, since every screen loads from the server
 * asynchronously. Picker screens are launched from the intent the tap started, and their result is
 * handed back with shadowOf(...).receiveResult, because Robolectric does not pass results between
 * activities by itself. The tests cover recording a collection, row validation, carrying a plan
 * forward and disabling it, the payment-code dialog, and the list's filter panels.
 */
package com.mobile.cloudcubic.home.finance_new.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.collection.activity.NewCollectionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** 收款管理: a collection recorded against a project's plan lowers what is left to collect on that plan; its 单据明细 and its flow in 会计流水 read what was saved, pictures too. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /**
     * Assigned by each test's first step so that tearDown stops the very server that test started.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A plain substring test over all of the screen's text, so a short text also matches inside a
     * longer one; callers that need a label tied to its value pass both with the line breaks
     * between them.
     */
    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    @Test
    public void recordingACollectionLowersThePlansBalance() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1091700", "收款管理").get();
        // Waiting on the full balance text pins the starting state: 40000 due and nothing yet
        // collected on this plan.
        assertTrue(AppHost.runUntil(() -> shows(list, "中期款") && shows(list, "总金额¥40000.00 / 未收金额¥40000.00"), 10000));

        // select the plan's second instalment and start a collection for it
        list.findViewById(R.id.all_operation_btn).performClick();
        // each row's box stands beside the row's name
        View box = list.findViewById(R.id.empty_distribution_view);
        // The selection boxes appear only after batch mode is switched on, so the test polls for
        // visibility instead of checking once.
        assertTrue(AppHost.runUntil(() -> box.getVisibility() == View.VISIBLE, 5000));
        // The box's parent row must also carry a non-empty name, proving the box sits in a named
        // row and not alone.
        assertTrue(((TextView) ((View) box.getParent()).findViewById(R.id.order_name)).getText().length() > 0);
        assertTrue(AppHost.tap(list, "中期款"));
        assertTrue(AppHost.tap(list, "新增收款 (1)"));
        // The count in 新增收款 (1) reflects the single instalment ticked, and the tap must start the
        // form; a null here means nothing was launched.
        Intent next = AppHost.startedActivity(5000);
        assertNotNull(next);
        // The cast fails with ClassCastException if the started intent opens any other screen.
        NewCollectionActivity form = (NewCollectionActivity) AppHost.launch(next);
        // The instalment rows are filled after the form loads, so the amount input may not exist
        // at first.
        assertTrue(AppHost.runUntil(() -> ((EditText) form.findViewById(R.id.material_number)) != null, 5000));

        // the amount is required: saving with none is refused by the screen
        form.findViewById(R.id.payment_account_linear).performClick();
        // The account list fills asynchronously, so the tap is retried until 现金 is on screen; the
        // pick only takes effect once the dialog's submit is pressed.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "现金"), 5000));
        AppHost.latestDialog().findViewById(R.id.submit_tx).performClick();
        assertEquals("现金", ((TextView) form.findViewById(R.id.payment_account_tv)).getText().toString());
        ((EditText) form.findViewById(R.id.material_number)).setText("abc");
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("本次收款为必填", ShadowToast.getTextOfLatestToast());

        // 15000 of 40000 collected: the total shows it, and the list shows 25000 left
        // typed, then left for the next field: the bar beside 保存 sums it
        form.findViewById(R.id.material_number).requestFocus();
        ((EditText) form.findViewById(R.id.material_number)).setText("15000");
        // Moving focus away from the amount is what makes the total bar recompute, shown as
        // 15000.0 with one decimal.
        form.findViewById(R.id.remark_added_edit).requestFocus();
        assertTrue(AppHost.runUntil(() -> shows(form, "本次收款合计：\n15000.0\n保存"), 4000));
        // 500 off, from the 折扣账户 picked; a remark and three pictures from the album (the host's part)
        ((EditText) form.findViewById(R.id.discount_money)).setText("500");
        form.findViewById(R.id.discount_account_linear).performClick();
        // startedActivity returns the picker's intent; that same intent must be passed to
        // receiveResult so the form matches the reply to its request.
        Intent pick = AppHost.startedActivity(5000);
        Activity accounts = AppHost.launch(pick);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(accounts, "现金"), 10000));
        shadowOf(form).receiveResult(pick, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        ((EditText) form.findViewById(R.id.remark_added_edit)).setText("中期款现金收讫");
        // A touch rather than a click is used to open the photo menu.
        AppHost.touch(form.findViewById(R.id.pai_photo));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 5000));
        ArrayList<String> photos = new ArrayList<>();
        // Three small 40×30 JPEGs are written into the form's cache directory so that real files
        // exist at the paths returned.
        for (String name : new String[]{"receipt1.jpg", "receipt2.jpg", "receipt3.jpg"}) {
            File photo = new File(form.getCacheDir(), name);
            assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo));
            photos.add(photo.getPath());
        }
        // The album request the form started is answered with RESULT_OK and the paths under
        // "selector_results", which is the extra the form reads.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", photos));
        // The generated receipt code is read before saving, because it is the only key used later
        // to find this receipt in other modules.
        String code = ((TextView) form.findViewById(R.id.order_number_tx)).getText().toString();
        form.findViewById(R.id.save_btn).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        // The discount counts against the balance: 40000 − 15000 collected − 500 off = 24500 left.
        assertTrue(AppHost.runUntil(() -> shows(list, "总金额¥40000.00 / 未收金额¥24500.00"), 10000));

        // 项目收款 → the receipt → 单据明细 reads what was saved, and shows its pictures
        Activity receipts = AppHost.openModule(main, "1091600", "项目收款").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(receipts, code), 10000));
        Activity receipt = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(receipt, "15000.00"), 10000));
        assertTrue(AppHost.tap(receipt, "单据明细"));
        Activity bill = AppHost.launch(AppHost.startedActivity(5000));
        // The bill date is expected to be the day of the save, formatted yyyy-MM-dd like the
        // screen.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The screen text is the failure message. 已开 0 and 未开 15000 show the amount left to
        // invoice is the collected 15000 alone, without the 500 discount.
        assertTrue(AppHost.screenText(bill), AppHost.runUntil(() -> shows(bill, "单据日期：\n" + today) && shows(bill, "创建人：\n王总\n")
                && shows(bill, "收款账户：\n现金\n") && shows(bill, "折扣金额：\n¥500.00\n") && shows(bill, "已开金额：\n¥0.00\n")
                && shows(bill, "未开金额：\n¥15000.00\n") && shows(bill, "备注：\n中期款现金收讫\n") && shows(bill, "共 3 张"), 10000));

        // 会计流水 → the receipt's flow shows its pictures too
        Activity flows = AppHost.openModule(main, "1091100", "会计流水").get();
        assertTrue(AppHost.runUntil(() -> shows(flows, "收款单 " + code), 10000));
        // Called before the tap so any pending started intent is taken first and startedActivity
        // then waits for the one this tap starts.
        AppHost.nextStartedActivity();
        assertTrue(AppHost.tap(flows, "收款单 " + code));
        Activity flow = AppHost.launch(AppHost.startedActivity(5000));
        RecyclerView pictures = flow.findViewById(R.id.listview_contractinfo_rl);
        // The adapter is set only after the flow loads, so both null and a count other than 3 keep
        // the wait going.
        assertTrue(AppHost.runUntil(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 3, 10000));
    }

    @Test
    public void aRowAfterADiscountedRowStillNeedsItsAmount() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1091700", "收款管理").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "中期款") && shows(list, "尾款"), 10000));

        // 中期款 and 尾款 of the same project, collected together
        list.findViewById(R.id.all_operation_btn).performClick();
        View box = list.findViewById(R.id.empty_distribution_view);
        assertTrue(AppHost.runUntil(() -> box.getVisibility() == View.VISIBLE, 5000));
        assertTrue(AppHost.tap(list, "中期款"));
        assertTrue(AppHost.tap(list, "尾款"));
        assertTrue(AppHost.tap(list, "新增收款 (2)"));
        // Two ticked instalments give the form one row each, counted as children of the list.
        NewCollectionActivity form = (NewCollectionActivity) AppHost.launch(AppHost.startedActivity(5000));
        ViewGroup rows = form.findViewById(R.id.gencenter_list);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 2, 5000));
        form.findViewById(R.id.payment_account_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "现金"), 5000));
        AppHost.latestDialog().findViewById(R.id.submit_tx).performClick();

        // the first row's 15000 with 500 off, from the 折扣账户 picked; the second row's amount left empty
        ((EditText) rows.getChildAt(0).findViewById(R.id.material_number)).setText("15000");
        ((EditText) rows.getChildAt(0).findViewById(R.id.discount_money)).setText("500");
        form.findViewById(R.id.discount_account_linear).performClick();
        Intent pick = AppHost.startedActivity(5000);
        Activity accounts = AppHost.launch(pick);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(accounts, "现金"), 10000));
        shadowOf(form).receiveResult(pick, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        // The first row has an amount and a discount account, yet the empty second row still
        // blocks the save; the toast appears and the form stays open.
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("本次收款为必填", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aPlansRemainderIsCarriedToTheNextAndThePlanDisabled() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1091700", "收款管理").get();
        // Outside batch mode, tapping the instalment opens its detail screen instead of selecting
        // it.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "中期款"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "中期款"), 10000));

        // 结转下期: the 40000 still due moves to 尾款
        details.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(details, "结转下期"));
        assertTrue(AppHost.runUntil(() -> "已结转到尾款".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The list is reopened from a copy of its own intent so it reloads; 尾款 grows from 10000 to
        // 10000 + 40000 = 50000, all still due.
        Activity again = AppHost.launch(new Intent(list.getIntent()));
        assertTrue(AppHost.runUntil(() -> shows(again, "总金额¥50000.00 / 未收金额¥50000.00"), 10000));

        // the state toggles: the menu then offers the other word
        details.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(details, "禁用"));
        // the toast comes with the change's reply; the menu's word with the reload after it, when the loading box closes
        assertTrue(AppHost.runUntil(() -> "已禁用".equals(ShadowToast.getTextOfLatestToast()) && !AppHost.latestDialog().isShowing(), 10000));
        assertTrue(AppHost.runUntil(() -> !AppHost.loading(details), 10000));
        details.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(details, "启用"));
        assertTrue(AppHost.runUntil(() -> "已启用".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void goingToCollectShowsTheCodeForTheAmount() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1091700", "收款管理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "中期款"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(details, "中期款") && !AppHost.loading(details), 10000));

        // 去收款: the amount typed in its box, then 收款 shows the code to scan, and no other screen opens
        assertTrue(AppHost.tap(details, "去收款"));
        // The amount dialog is kept so the wait below can tell the code dialog apart from it.
        Dialog amount = AppHost.latestDialog();
        ((EditText) amount.findViewById(R.id.et_sign_name)).setText("3000");
        assertTrue(AppHost.tap(details, "收款"));
        // A non-null drawable in code_img means the code image was actually rendered, not just
        // laid out.
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() != amount && AppHost.latestDialog().isShowing()
                && AppHost.latestDialog().findViewById(R.id.code_img) != null
                && ((ImageView) AppHost.latestDialog().findViewById(R.id.code_img)).getDrawable() != null, 10000));
        // Collecting by code must stay within this screen, so no activity intent may be pending.
        assertNull(AppHost.nextStartedActivity());
    }

    @Test
    public void eachFilterPanelNarrowsTheList() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1091700", "收款管理").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "中期款") && shows(list, "阳台封窗增项"), 10000));

        // 日期: 自定义 from 2026-11-01 to 2026-11-30 and 提交: October's instalments leave, November's stay
        assertTrue(AppHost.tap(list, "日期"));
        assertTrue(AppHost.runUntil(() -> shows(list, "单据日期") && shows(list, "本月"), 5000));
        // its chips stand several across: 本周 beside 今天
        assertTrue(AppHost.beside(AppHost.find(list.findViewById(R.id.type_list), "今天", true), AppHost.find(list.findViewById(R.id.type_list), "本周", true)));
        assertTrue(AppHost.tap(list, "自定义"));
        AppHost.pickDate(list.findViewById(R.id.date_begin_btn), "2026-11-01");
        AppHost.pickDate(list.findViewById(R.id.date_end_btn), "2026-11-30");
        assertTrue(AppHost.tap(list, "提交"));
        // Only instalments dated inside the chosen range stay.
        assertTrue(AppHost.runUntil(() -> shows(list, "阳台封窗增项") && !shows(list, "中期款"), 10000));
        // 重置 and 提交 bring them back
        assertTrue(AppHost.tap(list, "日期"));
        assertTrue(AppHost.tap(list, "重置"));
        assertTrue(AppHost.tap(list, "提交"));
        assertTrue(AppHost.runUntil(() -> shows(list, "中期款") && shows(list, "阳台封窗增项"), 10000));

        // 类别: the owner's grade; 赵先生 is an A级客户, 刘女士 and 陈先生 not
        assertTrue(AppHost.tap(list, "类别"));
        assertTrue(shows(list, "客户类别"));
        assertTrue(AppHost.tap(list, "A级客户"));
        // The 20000 / 15000 row belongs to an owner who is not A级, so its absence shows the grade
        // filter applied.
        assertTrue(AppHost.runUntil(() -> shows(list, "中期款") && !shows(list, "阳台封窗增项")
                && !shows(list, "总金额¥20000.00 / 未收金额¥15000.00"), 10000));
        // 状态: of those, the one fully collected
        assertTrue(AppHost.tap(list, "状态"));
        assertTrue(shows(list, "收款状态"));
        assertTrue(AppHost.tap(list, "已收完"));
        // Fully collected means nothing left due, as in 30000 / 0.00; 中期款 still has money due, so
        // it leaves.
        assertTrue(AppHost.runUntil(() -> shows(list, "总金额¥30000.00 / 未收金额¥0.00") && !shows(list, "中期款"), 10000));
        // 更多: 重置, then 已完工: the finished project's (陈先生's) alone
        assertTrue(AppHost.tap(list, "更多"));
        assertTrue(AppHost.runUntil(() -> shows(list, "完工状态") && shows(list, "禁用状态") && shows(list, "已禁用"), 5000));
        assertTrue(AppHost.tap(list, "重置"));
        assertTrue(AppHost.tap(list, "已完工"));
        // 重置 clears the earlier panels' picks first, so only 已完工 narrows the list here.
        assertTrue(AppHost.runUntil(() -> shows(list, "阳台封窗增项") && !shows(list, "首期款"), 10000));
    }
}
