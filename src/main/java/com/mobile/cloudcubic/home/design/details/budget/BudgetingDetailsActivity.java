package com.mobile.cloudcubic.home.design.details.budget;

import com.mobile.cloudcubic.home.design.details.BudgetDetailsActivity;

/**
 * 预算详情（新版预算入口）：与 BudgetDetailsActivity 同一预算详情页面，读取 projectId、id 并请求、显示预算详情
 */
public class BudgetingDetailsActivity extends BudgetDetailsActivity {
}
