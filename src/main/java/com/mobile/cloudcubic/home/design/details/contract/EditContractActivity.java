package com.mobile.cloudcubic.home.design.details.contract;

/**
 * 编辑设计合同：与客户合同的编辑同一界面（extras projectId、type、id）
 */
public class EditContractActivity extends com.mobile.cloudcubic.home.customer.contract.EditContractActivity {
}
