/*
 * Reuses the create-payment-plan screen unchanged and changes only the title from setTitleString.
 */
package com.mobile.cloudcubic.home.design.details.contract.subpackage;

/**
 * 编辑分包合同付款计划：与创建付款计划同一界面（extras projectId、id、type、totalAmount），
 * 保存时按合同重新提交整份付款计划。
 */
public class EditSubPackagePaymentPlanNewActivity extends CreatedSubPackagePaymentPlanNewActivity {

    @Override
    protected String setTitleString() {
        return "编辑付款计划";
    }
}
