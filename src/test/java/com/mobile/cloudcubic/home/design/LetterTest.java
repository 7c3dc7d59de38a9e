package com.mobile.cloudcubic.home.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.cloudcubic.home.design.details.fragment.ToPayForListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * 交定: a design's submitted letter of intent is rejected from the list with an opinion, submitted again and approved
 * from its details, and can then take a payment
 * (its code only; nothing is paid); a new letter is entered through its form, after its required fields are asked for,
 * with the activity it takes part in picked from the company's; an approved deposit is sent for e-signing.
 */
@RunWith(RobolectricTestRunner.class)
public class LetterTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    private Activity design(String project) throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, project), 10000));
        AppHost.tap(list, project);
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主："), 10000));
        assertTrue(AppHost.tap(details, "交定"));
        return details;
    }

    @Test
    public void aSubmittedLetterIsApprovedThenTakesPayment() throws Exception {
        Activity details = design("陈先生·锦绣路100弄3号602");
        assertTrue(AppHost.runUntil(() -> shows(details, "设计意向金") && shows(details, "应收 5000.00") && shows(details, "已提交"), 10000));

        // the list's own 驳回 opens the opinion page; the rejected letter is submitted again from its details
        Fragment letters = null;
        for (Fragment page : ((FragmentActivity) details).getSupportFragmentManager().getFragments()) {
            letters = page instanceof ToPayForListFragment ? page : letters;
        }
        letters.getView().findViewById(R.id.topayfor_edit_linear).performClick();
        Activity opinion = AppHost.launch(AppHost.startedActivity(4000));
        ((EditText) opinion.findViewById(R.id.remark_added_follow_up)).setText("金额待核");
        opinion.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(opinion::isFinishing, 10000));
        // the opinion page's broadcast goes out only while it is open, so the person pulls the list down
        ((PullToRefreshBase<?>) letters.getView().findViewById(R.id.pullScrollview)).setRefreshing();
        assertTrue(AppHost.runUntil(() -> shows(details, "已驳回"), 10000));

        AppHost.tap(details, "设计意向金");
        Activity letter = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(letter, "已驳回") && shows(letter, "YX20261201001") && shows(letter, "金额待核"), 10000));
        // the submit and the review each ask the letter's screens to reload, 1.5 s on: counted as they go out
        int[] reloads = {0};
        android.content.BroadcastReceiver counter = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent) {
                reloads[0]++;
            }
        };
        letter.registerReceiver(counter, new android.content.IntentFilter("project_topayfor"));
        letter.findViewById(R.id.topayfor_submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> shows(letter, "已提交"), 10000));
        letter.findViewById(R.id.topayfor_examine_linear).performClick();
        Dialog sheet = AppHost.latestDialog();
        ((EditText) sheet.findViewById(R.id.input_examine_edit)).setText("款已到账");
        sheet.findViewById(R.id.submit_tx).performClick();
        assertTrue(AppHost.runUntil(() -> shows(letter, "已审核") && shows(letter, "款已到账"), 10000));
        // the sheet's broadcast reloads the details once more, 1.5 s on: its loading box gone
        assertTrue(AppHost.runUntil(() -> reloads[0] == 2 && !AppHost.latestDialog().isShowing(), 10000));
        letter.unregisterReceiver(counter);

        letter.findViewById(R.id.go_collect_payment_tx).performClick();
        Dialog amount = AppHost.latestDialog();
        amount.findViewById(R.id.tv_off).performClick();
        assertTrue(AppHost.runUntil(() -> tap(AppHost.latestDialog().getWindow().getDecorView(), "扫码支付"), 5000));
        assertTrue(AppHost.runUntil(() -> shows(letter, "请输入正确的收款金额"), 10000));

        AppHost.tap(letter, "确定");
        letter.findViewById(R.id.go_collect_payment_tx).performClick();
        Dialog again = AppHost.latestDialog();
        ((EditText) again.findViewById(R.id.et_sign_name)).setText("2000");
        again.findViewById(R.id.tv_off).performClick();
        assertTrue(AppHost.runUntil(() -> tap(AppHost.latestDialog().getWindow().getDecorView(), "扫码支付"), 5000));
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog().findViewById(R.id.code_img) != null
                && ((ImageView) AppHost.latestDialog().findViewById(R.id.code_img)).getDrawable() != null, 10000));
        // nothing is paid: the letter's received amount stays
        assertTrue(AppHost.runUntil(() -> shows(letter, "￥5000.00"), 10000));
    }

    /** A person's tap on the text shown in a dialog's sheet. */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Fragment letters(Activity details) {
        for (Fragment page : ((FragmentActivity) details).getSupportFragmentManager().getFragments()) {
            if (page instanceof ToPayForListFragment && page.getView() != null) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void aLetterEnteredThroughItsFormIsListed() throws Exception {
        Activity details = design("赵先生·龙华中路56号801");
        // the measurement tab has a create button of the same id: the letters' page's own is tapped, once its list is
        // in (it draws the button on its own colour then)
        assertTrue(AppHost.runUntil(() -> letters(details) != null && letters(details).getView().findViewById(R.id.topayfor_created_tx).getBackground() != null, 10000));
        for (Fragment page : ((FragmentActivity) details).getSupportFragmentManager().getFragments()) {
            if (page instanceof ToPayForListFragment) {
                page.getView().findViewById(R.id.topayfor_created_tx).performClick();
            }
        }
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(form, "应收金额"), 10000));
        form.findViewById(R.id.contractsave_btn).performClick();
        assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());

        ViewGroup fields = form.findViewById(R.id.customer_info_recycler);
        ((EditText) fields.getChildAt(0).findViewById(R.id.input_edit)).setText("设计定金");
        ((EditText) fields.getChildAt(1).findViewById(R.id.input_edit)).setText("3000");
        // the company's form has an activity row: its picker lists the company's activities
        assertTrue(AppHost.tap(form, "参加活动"));
        android.content.Intent pick = AppHost.startedActivity(4000);
        Activity activities = AppHost.launch(pick);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(activities, "年终家装节"), 10000));
        org.robolectric.Shadows.shadowOf(form).receiveResult(pick, org.robolectric.Shadows.shadowOf(activities).getResultCode(),
                org.robolectric.Shadows.shadowOf(activities).getResultIntent());
        assertTrue(AppHost.runUntil(() -> shows(form, "年终家装节"), 4000));
        form.findViewById(R.id.contractsave_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(details, "设计定金") && shows(details, "应收 3000.00"), 10000));
        assertFalse(shows(details, "设计意向金"));
        // its details name the activity
        View letters = DesignPages.page(details, ToPayForListFragment.class);
        assertTrue(DesignPages.tap(letters, "设计定金"));
        Activity letter = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(letter, "年终家装节"), 10000));
    }

    /** The company has e-sign with a 定金 template: an approved deposit is sent for signing from its details, which opens its file. */
    @Test
    public void anApprovedDepositIsSentForSigning() throws Exception {
        Activity details = design("赵先生·龙华中路56号801");
        View letters = DesignPages.page(details, ToPayForListFragment.class);
        assertTrue(AppHost.runUntil(() -> DesignPages.text(letters).contains("设计定金"), 10000));
        assertTrue(DesignPages.tap(letters, "设计定金"));
        Activity letter = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(letter, "发起签署"), 10000));
        assertTrue(AppHost.tap(letter, "发起签署"));
        Activity file = AppHost.launch(AppHost.startedActivity(10000));
        assertEquals(com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity.class, file.getClass());
        assertTrue(AppHost.runUntil(() -> shows(file, "设计定金（定金确认书）"), 4000));
    }
}
