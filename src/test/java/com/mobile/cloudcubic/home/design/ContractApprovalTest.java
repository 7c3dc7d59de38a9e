package com.mobile.cloudcubic.home.design;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.contract.DesignContractDetailsActivity;
import com.mobile.cloudcubic.home.design.details.contract.fragment.ContractInfoFragment;
import com.mobile.cloudcubic.home.design.details.contract.fragment.ReceivablesPlanFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * A design contract in its approval flow (the seed's 孙女士设计合同, submitted by 陈设计 and agreed by 李设计) waits
 * for the admin in 审批管理; its 业务详情 opens the contract.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractApprovalTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** Opens the contract from the approval's 业务详情 row (it names the approval's form). */
    private static Activity contract(Activity approval) throws Exception {
        assertTrue(AppHost.runUntil(() -> AppHost.tap(approval, "设计合同审批"), 10000));
        android.content.Intent started = AppHost.startedActivity(4000);
        assertTrue(started != null && started.getComponent().getClassName().equals(DesignContractDetailsActivity.class.getName()));
        return AppHost.launch(started);
    }

    @Test
    public void theApprovalOpensTheContractWhichIsAuditedOnceAgreed() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1040300", "审批管理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈设计_设计合同审批"), 10000));
        Activity approval = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(approval, "孙女士·共和新路1200号1503") && shows(approval, "同意"), 10000));

        Activity contract = contract(approval);
        assertTrue(AppHost.screenText(contract), AppHost.runUntil(() -> shows(contract, "SJ20261210001")
                && shows(contract, "18000.00") && shows(contract, "全案设计，含施工图与软装方案") && shows(contract, "总经理审批"), 10000));
        assertTrue(!shows(contract, "反审核"));

        // the admin, its last approver, agrees: the contract is audited
        assertTrue(AppHost.tap(approval, "同意"));
        assertTrue(AppHost.runUntil(() -> shows(approval, "审批成功"), 10000));
        Activity audited = contract(approval);
        assertTrue(AppHost.screenText(audited), AppHost.runUntil(() -> shows(audited, "SJ20261210001") && shows(audited, "反审核"), 10000));

        // its 收款计划's instalments are now the project's receivables in 收款管理
        Activity receivables = AppHost.openModule(main, "1091700", "收款管理").get();
        assertTrue(AppHost.screenText(receivables), AppHost.runUntil(() -> shows(receivables, "孙女士·共和新路1200号1503")
                && shows(receivables, "9000.00"), 10000));

        // 1000 collected in cash on its 首期款: the contract's 已付金额 follows
        receivables.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.tap(receivables, "首期款"));
        assertTrue(AppHost.tap(receivables, "新增收款 (1)"));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        // the save sends the receipt's number, which the form's first answer fills in
        assertTrue(AppHost.runUntil(() -> ((android.widget.TextView) form.findViewById(R.id.order_number_tx)).length() > 0, 10000));
        form.findViewById(R.id.payment_account_linear).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "现金"), 5000));
        AppHost.latestDialog().findViewById(R.id.submit_tx).performClick();
        ((android.widget.EditText) form.findViewById(R.id.material_number)).setText("1000");
        form.findViewById(R.id.save_btn).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        assertTrue(AppHost.runUntil(() -> shows(receivables, "总金额¥9000.00 / 未收金额¥8000.00"), 10000));
        Activity paid = contract(approval);
        assertTrue(AppHost.screenText(paid), AppHost.runUntil(() -> shows(paid, "已付金额\n1000.00"), 10000));
        // its 收款计划 tab names each amount beside it
        assertTrue(AppHost.tap(paid, "收款计划"));
        assertTrue(AppHost.screenText(paid), AppHost.runUntil(() -> DesignPages.text(DesignPages.page(paid, ReceivablesPlanFragment.class))
                .contains("合同总额：\n18000.00\n分2期付款\n收款计划：\n分期付款合计：\n18000.00\n固定收款合计：\n0.00\n共计：\n18000.00"), 10000));
    }

    /** The inputs that hint so, in the order they stand. */
    private static java.util.List<android.widget.EditText> inputs(android.view.View view, String hint, java.util.List<android.widget.EditText> found) {
        if (view instanceof android.widget.EditText && hint.contentEquals(String.valueOf(((android.widget.EditText) view).getHint()))) {
            found.add((android.widget.EditText) view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            inputs(((android.view.ViewGroup) view).getChildAt(i), hint, found);
        }
        return found;
    }

    /** The opinion box of the node that waits for the signed-in user (the other nodes' boxes are hidden). */
    private static android.widget.EditText opinionBox(android.view.View view) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        if (view.getId() == com.mobile.cloudcubic.R.id.auditnotes_edit) {
            return (android.widget.EditText) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText found = opinionBox(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * 收款计划: once the approval is rejected the contract can be changed again; its plan is removed and made anew on a
     * budget picked in the plan's form, which the plan then names; the new plan's total becomes the contract's price.
     */
    @Test
    public void aRejectedContractsPaymentPlanIsRemoved() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1040300", "审批管理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈设计_设计合同审批"), 10000));
        Activity approval = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> opinionBox(approval.getWindow().getDecorView()) != null, 10000));
        opinionBox(approval.getWindow().getDecorView()).setText("设计费超出预算");
        assertTrue(AppHost.tap(approval, "驳回"));
        assertTrue(AppHost.runUntil(() -> shows(approval, "审批将被驳回，是否确定？"), 5000));
        assertTrue(AppHost.tap(approval, "确定"));
        assertTrue(AppHost.runUntil(() -> shows(approval, "已驳回"), 10000));

        Activity contract = contract(approval);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(contract, "收款计划"), 10000));
        assertTrue(AppHost.screenText(contract), AppHost.runUntil(() -> shows(contract, "第1期 首期款") && shows(contract, "第2期 尾款")
                && shows(contract, "分2期付款"), 10000));
        assertTrue(AppHost.tap(contract, "删除"));
        assertTrue(AppHost.runUntil(() -> shows(contract, "确定删除该收款计划？"), 5000));
        assertTrue(AppHost.tap(contract, "确定"));
        assertTrue(AppHost.screenText(contract), AppHost.runUntil(() -> shows(contract, "暂无收款计划") && !shows(contract, "第1期 首期款"), 10000));

        // made anew: the company's instalments of a design contract, on the contract's total
        DesignPages.page(contract, ReceivablesPlanFragment.class).findViewById(R.id.nocontent_btn).performClick();
        Activity plan = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(plan), AppHost.runUntil(() -> shows(plan, "3期（固）") && shows(plan, "设计费"), 10000));
        // its budget is picked in the form's own list of the project's budgets
        plan.findViewById(R.id.check_proposed_book_rela).performClick();
        android.content.Intent started = AppHost.startedActivity(4000);
        Activity books = AppHost.launch(started);
        assertTrue(AppHost.screenText(books), AppHost.runUntil(() -> AppHost.tap(books, "孙女士定制柜预算"), 10000));
        org.robolectric.Shadows.shadowOf(plan).receiveResult(started, org.robolectric.Shadows.shadowOf(books).getResultCode(),
                org.robolectric.Shadows.shadowOf(books).getResultIntent());
        // each instalment's amount is typed in the box that hints it, beside its sums' words: 20000 in all, not the contract's 18000
        assertTrue(AppHost.runUntil(() -> inputs(plan.getWindow().getDecorView(), "请输入收款金额", new java.util.ArrayList<>()).size() == 3
                && shows(plan, "\n预算\n") && shows(plan, "分期收款：") && shows(plan, "固定收款：") && shows(plan, "合计："), 5000));
        java.util.List<android.widget.EditText> amounts = inputs(plan.getWindow().getDecorView(), "请输入收款金额", new java.util.ArrayList<>());
        String[] typed = {"6000", "8000", "6000"};
        for (int i = 0; i < typed.length; i++) {
            amounts.get(i).setText(typed[i]);
        }
        plan.findViewById(R.id.save_collection_plan_tx).performClick();
        assertTrue(AppHost.screenText(plan), AppHost.runUntil(plan::isFinishing, 10000));
        // the saved screen has closed when its delayed refresh broadcast is due, which it then drops: the page is pulled down
        ((com.handmark.pulltorefresh.library.PullToRefreshBase<?>) DesignPages.page(contract, ReceivablesPlanFragment.class)
                .findViewById(R.id.pullScrollview)).setRefreshing();
        assertTrue(AppHost.screenText(contract), AppHost.runUntil(() -> shows(contract, "第3期 分期款") && shows(contract, "8000.00")
                && shows(contract, "收款计划：\n孙女士定制柜预算"), 10000));
        // the plan's total is now the contract's price
        Activity again = contract(approval);
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> DesignPages.page(again, ContractInfoFragment.class) != null
                && DesignPages.text(DesignPages.page(again, ContractInfoFragment.class)).contains("20000.00"), 10000));
        assertTrue(!DesignPages.text(DesignPages.page(again, ContractInfoFragment.class)).contains("18000.00"));
    }

    /** 收款计划's cost rows: a name and remark typed in a row stay when a later row is deleted. */
    @Test
    public void aCostRowKeepsWhatWasTypedWhenTheLastIsDeleted() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1040300", "审批管理").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "陈设计_设计合同审批"), 10000));
        Activity approval = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> opinionBox(approval.getWindow().getDecorView()) != null, 10000));
        opinionBox(approval.getWindow().getDecorView()).setText("费用构成不全");
        assertTrue(AppHost.tap(approval, "驳回"));
        assertTrue(AppHost.runUntil(() -> shows(approval, "审批将被驳回，是否确定？"), 5000));
        assertTrue(AppHost.tap(approval, "确定"));
        assertTrue(AppHost.runUntil(() -> shows(approval, "已驳回"), 10000));
        Activity contract = contract(approval);
        assertTrue(AppHost.runUntil(() -> AppHost.tap(contract, "收款计划"), 10000));
        assertTrue(AppHost.runUntil(() -> shows(contract, "第1期 首期款"), 10000));
        assertTrue(AppHost.tap(contract, "删除"));
        assertTrue(AppHost.runUntil(() -> shows(contract, "确定删除该收款计划？"), 5000));
        assertTrue(AppHost.tap(contract, "确定"));
        assertTrue(AppHost.runUntil(() -> shows(contract, "暂无收款计划"), 10000));
        DesignPages.page(contract, ReceivablesPlanFragment.class).findViewById(R.id.nocontent_btn).performClick();
        Activity plan = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(plan), AppHost.runUntil(() -> shows(plan, "3期（固）") && shows(plan, "设计费"), 10000));

        android.widget.ListView rows = plan.findViewById(R.id.child_list);
        plan.findViewById(R.id.add_node_linear).performClick();
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 2, 5000));
        plan.findViewById(R.id.add_node_linear).performClick();
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 3, 5000));
        ((android.widget.EditText) rows.getChildAt(1).findViewById(R.id.rece_name_edit)).setText("材料费");
        ((android.widget.EditText) rows.getChildAt(1).findViewById(R.id.cost_remarks_edit)).setText("按实结算");
        rows.getChildAt(2).findViewById(R.id.delete_view).performClick();
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 2, 5000));
        assertTrue(AppHost.screenText(plan), "材料费".contentEquals(((android.widget.EditText) rows.getChildAt(1).findViewById(R.id.rece_name_edit)).getText())
                && "按实结算".contentEquals(((android.widget.EditText) rows.getChildAt(1).findViewById(R.id.cost_remarks_edit)).getText()));
    }
}
