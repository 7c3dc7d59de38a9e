/*
 * Turns the inherited receipt edit screen into the create variant by overriding its operation
 * type, submit endpoint and title.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.os.Bundle;

/**
 ** 填写回单（新建：取回单表单 operType 0，提交 FillReceipt）
 */
public class CreateFillInTheReceiptActivity extends CreateFillInTheReceiptEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set after this call, so it overrides any title applied during the inherited
        // setup.
        super.onCreate(savedInstanceState);
        // 新建时标题不带“编辑”
        setTitleContent(getIntent().getStringExtra("title"));
    }

    @Override
    protected int receiptOperType() {
        return 0;
    }

    @Override
    protected String submitUrl() {
        return "/api/AfterSaleRepair/FillReceipt";
    }

    @Override
    protected String setTitleString() {
        return "填写回单";
    }
}
