/*
 * Drives the 合同 tab of a design's details under Robolectric against a local AppServer. The tests
 * add a design contract with a two-instalment plan and an 其他合同 with a picked category and
 * merchant, edit a contract, run the review, reject, submit and withdraw cycle, and attach a
 * picture. Views are found by their shown text: find and field go from a row's label up to its
 * input, edits collects a dialog's inputs in order, and tapIn and the View form of shows search
 * dialog windows. Each test starts its own server in the shared field, which tearDown stops.
 * Started activities are built with AppHost.launch, and pickers' answers are delivered with
 * Robolectric's receiveResult.
 */
package com.mobile.cloudcubic.home.design;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * A design's contracts (合同 tab of the design's details): the seed's contract opens; a contract is added through
 * its form with a payment plan of two instalments (an empty required field and a contract number already used
 * are refused first), and it opens with that plan.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {
    /**
     * Set at the start of each test; tearDown stops whatever the test started.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A substring check on the whole screen's text, so 编号：SJ20261213001 matches inside a longer
     * row.
     */
    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /**
     * Depth-first in child order, returns the first TextView whose whole text equals the given
     * text, not a substring of it; gives null when none matches, so callers test for null or
     * assert on it.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The input of the form's row named so. */
    private static EditText field(Activity form, String name) {
        // The label is found first; its input is another view in the same row.
        View view = find(form.getWindow().getDecorView(), name);
        // Climbs from the label through its parents until one contains an R.id.input_edit; the
        // first such ancestor is taken as the row, so the input returned is the one beside that
        // label and not another row's.
        while (view != null && view.findViewById(R.id.input_edit) == null) {
            view = (View) view.getParent();
        }
        // A missing label, or no ancestor holding an input, leaves view null, and the assertion
        // message names the label.
        assertNotNull(name, view);
        return view.findViewById(R.id.input_edit);
    }

    /**
     * Collects every EditText under the view in tree order; addInstalment relies on this order.
     */
    private static void edits(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Adds an instalment through the plan's own dialog. */
    private static void addInstalment(Activity form, String name, String money) throws Exception {
        form.findViewById(R.id.add_node_linear).performClick();
        // The add button's dialog is taken to be the latest shown dialog.
        AlertDialog dialog = (AlertDialog) AppHost.latestDialog();
        List<EditText> inputs = new ArrayList<>();
        edits(dialog.getWindow().getDecorView(), inputs);
        // The inputs are taken by position: the first gets the name and the second the amount.
        inputs.get(0).setText(name);
        inputs.get(1).setText(money);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The plan row reads name, three spaces, ¥ and the amount as typed (for example 首期款
        // ¥12000), and the dialog has to have closed.
        assertTrue(AppHost.runUntil(() -> !dialog.isShowing() && shows(form, name + "   ¥" + money), 3000));
    }

    /**
     * Opens 设计阶段 and 陈先生's project, waits for the details to load, then selects the 合同 tab;
     * calling it again after a submit reloads the list.
     */
    private static Activity openDetails(Activity main) throws Exception {
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));
        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：陈先生"), 10000));
        AppHost.tap(details, "合同");
        return details;
    }

    @Test
    public void aContractIsAddedWithItsPaymentPlan() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity details = openDetails(main);
        assertTrue(AppHost.runUntil(() -> shows(details, "陈先生设计合同"), 10000));
        AppHost.tap(details, "陈先生设计合同");
        Activity contract = AppHost.launch(AppHost.startedActivity(4000));
        // The seed contract opens and shows its number, SJ20261203001.
        assertTrue(AppHost.runUntil(() -> shows(contract, "SJ20261203001"), 10000));

        // contract_submit_tx brings up the 创建设计合同 choice, which is tapped next.
        details.findViewById(R.id.contract_submit_tx).performClick();
        assertTrue(AppHost.tap(details, "创建设计合同"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> shows(form, "设计费总额"), 10000));
        form.findViewById(R.id.customer_add_btn).performClick();
        // Submitting the empty form is refused by the form itself with the required-fields toast.
        assertTrue(AppHost.runUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()), 3000));

        // This is the seed contract's number seen above, so the server later refuses it as already
        // used.
        field(form, "合同编号").setText("SJ20261203001");
        field(form, "设计费总额").setText("20000");
        ((CompoundButton) form.findViewById(R.id.open_plan_sw)).setChecked(true);
        // the plan opens once the contract type's rules are in: its loading box gone
        assertTrue(AppHost.runUntil(() -> form.findViewById(R.id.add_node_linear).isShown() && !AppHost.latestDialog().isShowing(), 10000));
        // 12000 and 8000 add up to the 20000 total typed above.
        addInstalment(form, "首期款", "12000");
        addInstalment(form, "尾款", "8000");
        form.findViewById(R.id.customer_add_btn).performClick();
        // The duplicate number is refused by the server only on submit; the message's 确定 closes it
        // and leaves the form and its plan in place.
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> shows(form, "合同编号已存在"), 10000));
        AppHost.tap(form, "确定");
        // A number not in the seed lets the same form be sent again.
        field(form, "合同编号").setText("SJ20261213001");
        form.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(form, "提交成功"), 10000));

        // The details are opened again so their list is loaded anew with the added contract.
        Activity again = openDetails(main);
        assertTrue(AppHost.runUntil(() -> shows(again, "编号：SJ20261213001"), 10000));
        AppHost.tap(again, "编号：SJ20261213001");
        Activity added = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(added, "第2期 尾款"), 10000));
        // 12000.00 is the first instalment and 20000.00 the total, both shown to two places.
        assertTrue(AppHost.runUntil(() -> shows(added, "12000.00") && shows(added, "20000.00"), 10000));

        // 编辑合同 with a new amount: the form opens with the plan on and its instalments; the page's 分期付款合计 stays
        // their sum beside the contract's new amount
        assertTrue(AppHost.runUntil(() -> AppHost.tap(added, "编辑合同"), 10000));
        Activity edit = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(edit), AppHost.runUntil(() -> find(edit.getWindow().getDecorView(), "设计费总额") != null
                && "20000.00".equals(field(edit, "设计费总额").getText().toString())
                && ((CompoundButton) edit.findViewById(R.id.open_plan_sw)).isChecked() && shows(edit, "2. 尾款   ¥8000"), 10000));
        // 25000 exceeds the instalments' 12000 + 8000, which are left unchanged.
        field(edit, "设计费总额").setText("25000");
        assertTrue(AppHost.tap(edit, "保存"));
        TextView instalments = added.findViewById(R.id.installment_payment_tx);
        // The new contract amount shows as 25000.00 while installment_payment_tx still reads
        // 20000.00.
        assertTrue(AppHost.screenText(added), AppHost.runUntil(() -> shows(added, "合同金额：25000.00")
                && "20000.00".equals(instalments.getText().toString()), 10000));
    }

    /** A contract's details name the budget its 收款计划 was made on (the seed's 赵先生设计合同, on 赵先生软装预算). */
    @Test
    public void aContractsDetailsNameItsPlansBudget() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：赵先生"), 10000));
        AppHost.tap(details, "合同");
        // The tap is repeated until the contract row has loaded.
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> AppHost.tap(details, "赵先生设计合同"), 10000));
        Activity contract = AppHost.launch(AppHost.startedActivity(4000));
        // Both the number SJ20260820001 and the budget 赵先生软装预算 are seed values.
        assertTrue(AppHost.screenText(contract), AppHost.runUntil(() -> shows(contract, "SJ20260820001")
                && shows(contract, "赵先生软装预算"), 10000));
    }

    /**
     * 其他合同: picked in the type sheet, its form takes a name, code, category and merchant from their pickers; listed and
     * detailed, on a phone, its labels drawn in a colour that reads on the page and each amount beside its word.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anOtherContractIsAdded() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity details = openDetails(main);
        assertTrue(AppHost.runUntil(() -> shows(details, "陈先生设计合同"), 10000));
        details.findViewById(R.id.contract_submit_tx).performClick();
        assertTrue(AppHost.tap(details, "创建其他合同"));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(form, "合同类别"), 10000));
        field(form, "合同名称").setText("陈先生软装合同");
        field(form, "合同编号").setText("QT20261214001");
        field(form, "合同金额").setText("8000");
        form.findViewById(R.id.customer_add_btn).performClick();
        // Name, number and amount are filled but category and merchant are not, and the form still
        // refuses with the same toast.
        assertTrue(AppHost.runUntil(() -> "必填项不能为空！".equals(ShadowToast.getTextOfLatestToast()), 3000));

        assertTrue(AppHost.tap(form, "合同类别"));
        // The category list is loaded, so the tap on 软装合同 is repeated until the list shows it.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "软装合同"), 10000));
        assertTrue(AppHost.tap(form, "商家"));
        Activity merchants = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(merchants, "东鹏瓷砖专卖店"), 10000));
        // The merchant picker was started for a result, so the form's next started-for-result
        // intent is answered with the picker's result code and data.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(merchants).getResultCode(), shadowOf(merchants).getResultIntent());
        assertTrue(AppHost.runUntil(() -> shows(form, "软装合同") && shows(form, "东鹏瓷砖专卖店"), 5000));
        form.findViewById(R.id.customer_add_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(form, "提交成功"), 10000));

        Activity again = openDetails(main);
        assertTrue(AppHost.runUntil(() -> shows(again, "编号：QT20261214001"), 10000));
        AppHost.tap(again, "编号：QT20261214001");
        Activity added = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(added, "合同类别：软装合同") && shows(added, "商家：东鹏瓷砖专卖店")
                && shows(added, "合同名称：陈先生软装合同"), 10000));
        // The text is cast to Spanned, so each of the four labels has to be styled text; every
        // foreground colour span in it must be other than white.
        for (int id : new int[]{R.id.created_code, R.id.created_money, R.id.created_term, R.id.created_time}) {
            android.text.Spanned label = (android.text.Spanned) ((TextView) added.findViewById(id)).getText();
            for (android.text.style.ForegroundColorSpan span : label.getSpans(0, label.length(), android.text.style.ForegroundColorSpan.class)) {
                assertTrue(label.toString(), span.getForegroundColor() != android.graphics.Color.WHITE);
            }
        }
        // 8000.00 is the contract amount, shown beside 合同总额：; beside 已付金额： stands 0.00, as nothing
        // has been collected.
        assertTrue(besideItsWord(added.findViewById(R.id.installment_payment_tx), "合同总额：", "8000.00"));
        assertTrue(besideItsWord(added.findViewById(R.id.fixed_collection_tx), "已付金额：", "0.00"));
    }

    /** Whether the amount shows the value in the row that holds the word, on the screen. */
    private static boolean besideItsWord(TextView amount, String word, String value) {
        // The word is searched only under the amount's own parent, so the same word elsewhere on
        // the page does not count.
        View label = find((View) amount.getParent(), word);
        // Both views must be shown, and their on-screen tops must be equal for them to count as
        // one row.
        return value.contentEquals(amount.getText()) && label != null && label.isShown() && amount.isShown()
                && AppHost.onScreen(label).top == AppHost.onScreen(amount).top;
    }

    /**
     * 编辑合同: the rejected contract takes a new number and amount; its page and the list show them, the list's count
     * unchanged; then a new amount alone, its number kept.
     */
    @Test
    public void aContractIsEdited() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity details = openDetails(main);
        assertTrue(AppHost.runUntil(() -> shows(details, "陈先生设计合同"), 10000));
        android.widget.ListView list = details.findViewById(R.id.gencenter_list);
        // The count is taken before the edit, so the edit is seen to change a row rather than add
        // one.
        int count = list.getAdapter().getCount();
        AppHost.tap(details, "陈先生设计合同");
        Activity contract = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(contract, "SJ20261203001") && shown(contract, R.id.measure_no_examine_linear), 10000));
        // These are the same two reviews as in aContractIsReviewedAndItsFlowWithdrawn; they leave
        // the contract 已驳回, after which 编辑合同 is offered.
        review(contract.findViewById(R.id.measure_no_examine_linear), "金额有误");
        assertTrue(AppHost.runUntil(() -> shown(contract, R.id.measure_more_linear), 10000));
        review(contract.findViewById(R.id.measure_more_linear), "请改金额");

        assertTrue(AppHost.runUntil(() -> AppHost.tap(contract, "编辑合同"), 10000));
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        // The form has loaded when its 合同编号 row exists and holds the current number.
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> find(form.getWindow().getDecorView(), "合同编号") != null
                && "SJ20261203001".equals(field(form, "合同编号").getText().toString()), 10000));
        field(form, "合同编号").setText("SJ20261203002");
        field(form, "设计费总额").setText("15000");
        assertTrue(AppHost.tap(form, "保存"));
        assertTrue(AppHost.screenText(form), AppHost.runUntil(() -> shows(contract, "合同编号：SJ20261203002")
                && shows(contract, "合同金额：15000.00"), 10000));
        // The details list shows the new number while its count still equals the one taken before.
        assertTrue(AppHost.runUntil(() -> shows(details, "编号：SJ20261203002") && list.getAdapter().getCount() == count, 10000));

        // edited again with its own number kept: the number is not taken by the contract itself
        // the saved box stands behind the page's reload: its 确定 closes the form
        android.app.Dialog saved = null;
        // Goes through every dialog Robolectric recorded and keeps the last one that is still
        // showing 提交成功.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            saved = d.isShowing() && shows(d.getWindow().getDecorView(), "提交成功") ? d : saved;
        }
        assertTrue(tapIn(saved.getWindow().getDecorView(), "确定"));
        assertTrue(AppHost.runUntil(form::isFinishing, 5000));
        // Edited again with SJ20261203002 unchanged, so the server has to accept a number held
        // only by this contract.
        assertTrue(AppHost.tap(contract, "编辑合同"));
        Activity again = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> find(again.getWindow().getDecorView(), "设计费总额") != null
                && "15000.00".equals(field(again, "设计费总额").getText().toString()), 10000));
        // 16000 replaces 15000.00, the amount saved by the first edit.
        field(again, "设计费总额").setText("16000");
        assertTrue(AppHost.tap(again, "保存"));
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> shows(contract, "合同金额：16000.00"), 10000));
    }

    /** A person's review in the sheet ToExamineDialog shows: the opinion typed, then 确定. */
    private static void review(View button, String opinion) throws Exception {
        // The sheet is the latest dialog once the button is clicked.
        button.performClick();
        android.app.Dialog sheet = AppHost.latestDialog();
        ((EditText) sheet.findViewById(R.id.input_examine_edit)).setText(opinion);
        sheet.findViewById(R.id.submit_tx).performClick();
        // The test goes on only after the sheet has closed.
        assertTrue(AppHost.runUntil(() -> !sheet.isShowing(), 10000));
    }

    /**
     * isShown needs the view and all its ancestors visible and attached, so a button inside a
     * hidden block counts as not shown.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).isShown();
    }

    /** 合同审核与审批: the approved contract is revoked, rejected, put to its approval flow (its details show the node), then withdrawn from it. */
    @Test
    public void aContractIsReviewedAndItsFlowWithdrawn() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity details = openDetails(main);
        assertTrue(AppHost.runUntil(() -> shows(details, "陈先生设计合同"), 10000));
        AppHost.tap(details, "陈先生设计合同");
        Activity contract = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(contract, "SJ20261203001") && shown(contract, R.id.measure_no_examine_linear), 10000));

        review(contract.findViewById(R.id.measure_no_examine_linear), "金额有误");
        // After the first review only measure_more_linear is offered, and the first button is
        // hidden.
        assertTrue(AppHost.runUntil(() -> shown(contract, R.id.measure_more_linear) && !shown(contract, R.id.measure_no_examine_linear), 10000));
        review(contract.findViewById(R.id.measure_more_linear), "请改金额");
        // After the second review the contract offers 提交审批, and the details list marks it 已驳回.
        assertTrue(AppHost.runUntil(() -> shown(contract, R.id.measure_submit_tx) && shows(contract, "提交审批"), 10000));
        assertTrue(AppHost.runUntil(() -> shows(details, "已驳回"), 10000));

        contract.findViewById(R.id.measure_submit_tx).performClick();
        // The wait is for a showing dialog that has determine_btn, which tells the flow list apart
        // from the review sheets before it.
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && AppHost.latestDialog().findViewById(R.id.determine_btn) != null, 10000));
        android.app.Dialog flows = AppHost.latestDialog();
        android.widget.ListView list = flows.findViewById(R.id.company_list);
        assertTrue(AppHost.runUntil(() -> list.getChildCount() > 0, 5000));
        // The first listed flow is chosen by an item click at position 0 before confirming.
        list.performItemClick(list.getChildAt(0), 0, 0);
        flows.findViewById(R.id.determine_btn).performClick();
        // Once the contract is in its flow, revoke_approve_tx replaces the submit button.
        assertTrue(AppHost.runUntil(() -> shown(contract, R.id.revoke_approve_tx) && !shown(contract, R.id.measure_submit_tx), 10000));
        // its details show the node that its flow waits at
        contract.findViewById(R.id.find_details_tx).performClick();
        Activity flowing = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(flowing), AppHost.runUntil(() -> shows(flowing, "设计总监审批"), 10000));

        contract.findViewById(R.id.revoke_approve_tx).performClick();
        // Withdrawing brings the submit button back and hides the withdraw button.
        assertTrue(AppHost.runUntil(() -> shown(contract, R.id.measure_submit_tx) && !shown(contract, R.id.revoke_approve_tx), 10000));
    }

    /** 合同附件: a picture from the phone's album is kept on the contract's details after the upload check. */
    @Test
    public void aPictureIsAttachedToTheContract() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity details = openDetails(main);
        assertTrue(AppHost.runUntil(() -> shows(details, "陈先生设计合同"), 10000));
        AppHost.tap(details, "陈先生设计合同");
        Activity contract = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(contract, "SJ20261203001"), 10000));
        contract.findViewById(R.id.find_details_tx).performClick();
        Activity more = AppHost.launch(AppHost.startedActivity(4000));
        ViewGroup grid = more.findViewById(R.id.listview_contractinfo_rl);
        // The grid holds one child before the upload and two after, so its count measures the
        // added picture.
        assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 1, 10000));

        grid.getChildAt(0).findViewById(R.id.indiv_img).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
                && shows(AppHost.latestDialog().getWindow().getDecorView(), "从相册选择"), 10000));
        // The choice sheet is a dialog, so its 从相册选择 is tapped by text with tapIn.
        assertTrue(tapIn(AppHost.latestDialog().getWindow().getDecorView(), "从相册选择"));
        // The intent the sheet started; answering it below stands for the album's reply.
        android.content.Intent album = AppHost.startedActivity(4000);
        // the phone's album gives one picture (the host's part)
        java.io.File photo = java.io.File.createTempFile("contract", ".png");
        java.nio.file.Files.copy(new java.io.File("stubs/server/placeholder.png").toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        android.content.Intent picked = new android.content.Intent();
        // The chosen paths go back as a string list under selector_results, here holding one path.
        picked.putStringArrayListExtra("selector_results", new ArrayList<>(java.util.Collections.singletonList(photo.getAbsolutePath())));
        org.robolectric.Shadows.shadowOf(more).receiveResult(album, Activity.RESULT_OK, picked);
        // The grid reaching two children shows that the upload's answer has been applied.
        assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 2, 15000));
    }

    /**
     * Unlike the Activity form of shows, this needs a TextView whose whole text equals the given
     * text, searched depth-first; it is used on dialog windows.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A person's tap on the text shown in a dialog's sheet. */
    private static boolean tapIn(View view, String text) {
        // On the first exact match it returns performClick's result, which is true only if a click
        // listener ran; on false, the parent's loop goes on to later views.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapIn(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
