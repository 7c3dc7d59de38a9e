/*
 * Configures the inherited service quotation screen for cost review by supplying its title, form
 * and save endpoints and refresh tag.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

/**
 * 发起工程维修 费用审核：取费用审核表单（CostAuditTab），提交 SaveCostAudit，成功后通知 "ExpenseReview" 刷新
 */
public class CreateExpenseReviewActivity extends CreateServiceQuotationActivity {

    @Override
    protected String refreshTag() {
        return "ExpenseReview";
    }

    @Override
    protected String setTitleString() {
        return "费用审核";
    }

    @Override
    protected String formUrl() {
        return "/api/AfterSaleRepair/CostAuditTab";
    }

    @Override
    protected String saveUrl() {
        return "/api/AfterSaleRepair/SaveCostAudit";
    }
}
