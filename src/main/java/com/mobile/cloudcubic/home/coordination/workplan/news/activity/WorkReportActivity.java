/*
 * Opens the work report home screen and, once it is set up, feeds the "searchStr" extra into its
 * search view to run that search. The search is posted with a delay instead of being run directly
 * in onCreate.
 */
package com.mobile.cloudcubic.home.coordination.workplan.news.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkReportHomeActivity;
import com.mobile.cloudcubic.widget.view.SearchView;

/**
 * 工作汇报（首页搜索进入）：即工作汇报主界面，读 "searchStr" 后直接按该关键字搜索
 */
public class WorkReportActivity extends WorkReportHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String searchStr = getIntent().getStringExtra("searchStr");
        // 列表页创建并注册事件后再带入关键字搜索
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The wait is a fixed 500 ms. If the view is not found or the activity is
                // finishing, no search runs; a null searchStr is passed on unchanged.
                SearchView searchView = (SearchView) findViewById(R.id.search_view);
                if (searchView != null && !isFinishing()) {
                    searchView.setIntoSearch(searchStr);
                }
            }
        }, 500);
    }
}
