package com.mobile.cloudcubic.home.design.details.contract;

import com.mobile.cloudcubic.home.customer.contract.NewContractActivity;

/**
 * 新建设计合同：与客户合同的新建同一界面（extras projectId、type、projectAreaStr）
 */
public class CreatedContractActivity extends NewContractActivity {
}
