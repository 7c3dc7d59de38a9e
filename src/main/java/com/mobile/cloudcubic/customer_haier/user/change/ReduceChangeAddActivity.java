/*
 * Reuses the change edit screen for a new change, with no detail load and the add action as the
 * submit URL.
 */
package com.mobile.cloudcubic.customer_haier.user.change;

import android.os.Bundle;

/**
 * 类描述：减进款变更新增页面（按变更类型 typeId 新增项目 projectId 的变更）
 */

public class ReduceChangeAddActivity extends ReduceChangeEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 新增入口传入的 projectId 是 int，编辑页按字符串读取
        if (getIntent().getStringExtra("projectId") == null) {
            // With no int extra either, getIntExtra falls back to 0 and the string "0" is stored.
            getIntent().putExtra("projectId", getIntent().getIntExtra("projectId", 0) + "");
        }
        // Runs after the conversion so the parent reads the string form.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String setTitleString() {
        return "新增变更";
    }

    //新增没有变更详情可加载
    @Override
    protected void loadDetail() {
    }

    //新增变更提交
    @Override
    protected String changeUrl(String query) {
        return "/haier/work_site.ashx?action=addchange" + query;
    }
}
