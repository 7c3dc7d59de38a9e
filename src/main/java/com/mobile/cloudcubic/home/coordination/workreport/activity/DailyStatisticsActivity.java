/*
 * Shows the submitted and not-submitted lists for one report kind as two swipeable tabs. The
 * intent's "className" key (dailylist, weeklylist, monthlylist or tasklist) is kept in statistName
 * for the fragments and is turned into a readable title. Each tab holds its own SubmitFragment.
 * The two fragments get the same arguments except for "class", which is "submitdata" or
 * "notsubmitdata". The pager opens on the tab index given by the "pageSize" extra.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.SubmitFragment;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:日报统计
 */

public class DailyStatisticsActivity extends BaseFragmentActivity {
    private ViewPager viewpager;//展示滑动页面
    private List<EnhanceTab> mTopList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private ReportFragmentAdapter adapter;
    private String className;
    /**
     * Tab index to open first: 0 is submitted and 1 is not submitted, and it defaults to 0.
     */
    private int pageSize;
    private int moduletype;
    private String statistName;
    private String selectTime,begintime,endtime;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_daily_statistics);
        className=getIntent().getStringExtra("className");
        // The raw key is saved before className is replaced by the title, because the fragments
        // need the key and the title bar needs the title.
        this.statistName=className;
        // The report kind sent to the fragments defaults to 1 when the extra is missing.
        moduletype=getIntent().getIntExtra("moduletype",1);
        selectTime=getIntent().getStringExtra("selectTime");
        begintime=getIntent().getStringExtra("begintime");
        endtime=getIntent().getStringExtra("endtime");
        // A key not listed here is left unchanged and shown as the title.
        switch (className) {
            case "dailylist":
                className="日报统计";
                break;
            case "weeklylist":
                className="周报统计";
                break;
            case "monthlylist":
                className="月报统计";
                break;
            case "tasklist":
                className="任务统计";
                break;
        }
        setTitleString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        pageSize = getIntent().getIntExtra("pageSize", 0);
        initViews();        //初始化相关的控件
        initData();
    }

    private void initViews() {
        EnhanceTabLayout enhanceTabLayout = findViewById(R.id.enhance_tab_layout);//布局
        viewpager = findViewById(R.id.vp_click_in);//容器
        // This listener keeps the selected tab in step with swipes between pages.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(enhanceTabLayout.getTabLayout()));
        enhanceTabLayout.setupWithViewPager(viewpager, 16);
        mTopList.add(new EnhanceTab("已提交"));//添加参数项
        mTopList.add(new EnhanceTab("未提交"));
        // Each tab is the DynamicView width divided by 2.3, truncated; for example, 1080 gives
        // 469, so the two tabs fill most of that width.
        enhanceTabLayout.addTab(mTopList, (int) (DynamicView.dynamicWidth(this) / 2.3));
    }

    private void initData() {
        // The order of this list must match the tab order above: index 0 gives the submitted
        // fragment and index 1 gives the not-submitted one.
        List<String> requestUrlList = new ArrayList<>();//请求类型列表
        requestUrlList.add("submitdata");
        requestUrlList.add("notsubmitdata");
        fragmentList = new ArrayList<>();
        for (int i = 0; i < requestUrlList.size(); i++) {
            SubmitFragment submitFragment = new SubmitFragment();
            Bundle bundle = new Bundle();
            bundle.putString("class", requestUrlList.get(i));
            bundle.putString("statistName", statistName);
            bundle.putInt("moduletype", moduletype);
            bundle.putString("selectTime", selectTime);
            bundle.putString("begintime", begintime);
            bundle.putString("endtime", endtime);
            submitFragment.setArguments(bundle);
            fragmentList.add(submitFragment);//装载基本页面
        }
        adapter = new ReportFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(adapter);//设置允许滑动Fragment
        // pageSize is applied only after the adapter is set, so the pager has pages to select.
        viewpager.setCurrentItem(pageSize);//默认显示指定页
    }

    @Override
    protected String setTitleString() {//头部标题
        return className;
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int tag) {

    }

    @Override
    public void onFailure(Object error, int tag) {

    }
}
