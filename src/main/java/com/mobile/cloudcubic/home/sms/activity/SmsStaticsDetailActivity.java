/*
 * Lists the send records of one SMS, whose id comes from the "smsId" intent extra, as three
 * RecordFragment pages in a ViewPager tied to a TabLayout. initView builds the pages and puts
 * smsId into each one's arguments, so onCreateView must have read the extra before initView runs.
 * Each fragment gets its page index as "id" and this activity as its IDataChange listener. The
 * fragments then report totals through change(), which rewrites the three tab titles with counts.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;
import com.mobile.cloudcubic.home.sms.adapter.TemplatePagerAdapter;
import com.mobile.cloudcubic.home.sms.fragment.RecordFragment;

import java.util.ArrayList;
import java.util.List;

public class SmsStaticsDetailActivity extends BaseFragmentActivity implements RecordFragment.IDataChange {
    private TabLayout tabLayout;
    private ViewPager recordVp;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Read from the intent in onCreateView and copied into every RecordFragment's arguments.
     */
    private String smsId;//短信id

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_statics_detail);
        smsId = getIntent().getStringExtra("smsId");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_decoration_fragment_home_search);
        initView();

    }

    private void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        // Indices 0, 1 and 2 line up with the success, audit and fail tabs that are titled below
        // and in change().
        for (int i = 0; i < 3; i++) {
            RecordFragment recordFragment = new RecordFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id", i);
            bundle.putString("smsId", smsId);
            recordFragment.setArguments(bundle);
            recordFragment.setiDataChange(this);
            fragmentList.add(recordFragment);
        }
        recordVp = findViewById(R.id.vp_record);
        TemplatePagerAdapter templateAdapter = new TemplatePagerAdapter(getSupportFragmentManager(), fragmentList);
        recordVp.setAdapter(templateAdapter);
        // setupWithViewPager creates one tab per adapter page, so the getTabAt calls only work
        // after it and after the adapter is set. Calling them earlier would return null.
        tabLayout.setupWithViewPager(recordVp);
        tabLayout.getTabAt(0).setText("成功");
        tabLayout.getTabAt(1).setText("审核");
        tabLayout.getTabAt(2).setText("失败");
        ReportUtils.reflex(tabLayout,12);

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "发送记录";
    }

    @Override
    public void onSuccess(String result, int method) {

    }

    @Override
    public void onFailure(Object result, int method) {

    }

    /**
     * Called by the RecordFragment pages with the three totals. For example, success=5, audit=0
     * and fail=2 gives the titles "成功(5)", "审核(0)" and "失败(2)", in the same tab order as initView.
     */
    @Override
    public void change(int success, int audit, int fail) {
        tabLayout.getTabAt(0).setText("成功" + "(" + success + ")");
        tabLayout.getTabAt(1).setText("审核" + "(" + audit + ")");
        tabLayout.getTabAt(2).setText("失败" + "(" + fail + ")");
    }
}
