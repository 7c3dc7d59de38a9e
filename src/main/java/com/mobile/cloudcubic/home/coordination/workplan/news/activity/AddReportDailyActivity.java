/*
 * Reuses the daily edit screen to create a new daily report. It skips loading details, posts to
 * the adddaily action, and takes its title from the "class" extra, falling back to 日报.
 */
package com.mobile.cloudcubic.home.coordination.workplan.news.activity;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 新增日报：与日报编辑同一界面，不加载详情，提交到 adddaily
 */
public class AddReportDailyActivity extends EditDailyActivity {
    private String reportClass;

    {
        // The instance initializer sets the inherited TAG before any lifecycle method runs.
        TAG = "AddReportDailyActivity";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // 新增日报：标题取调用方传入的 "class"（日报）
        reportClass = getIntent().getStringExtra("class");
    }

    @Override
    protected void loadDetail() {
    }

    @Override
    protected String getPostUrl() {
        return "/mobileHandle/myproject/calenderprogramme.ashx?action=adddaily";
    }

    @Override
    protected String setTitleString() {
        return TextUtils.isEmpty(reportClass) ? "日报" : reportClass;
    }
}
