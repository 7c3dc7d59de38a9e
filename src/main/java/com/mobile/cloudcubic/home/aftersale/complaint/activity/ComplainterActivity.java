/*
 * Lists complaint records as four swipeable tabs. onCreate creates four ComplaintFragment pages,
 * gives them to a ReportFragmentAdapter on the ViewPager, and links the TabLayout to that pager.
 * Only then does it label tabs 0 to 3 and call ReportUtils.reflex on the tab layout.
 */
package com.mobile.cloudcubic.home.aftersale.complaint.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.aftersale.complaint.fragment.ComplaintFragment;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;

import java.util.ArrayList;

/**
 * 投诉记录
 */

public class ComplainterActivity extends BaseFragmentActivity {
    private ViewPager vp;
    private TabLayout tabLayout;
    private ReportFragmentAdapter adapter;
    /**
     * Pages in tab order: the fragment at index i is shown under tab i.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_maintainer);
    }

    @Override
    protected String setTitleString() {
        return "投诉记录";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        vp = (ViewPager) findViewById(R.id.vp);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Exactly four pages, one for each label below. getTabAt(3) needs at least four pages, or
        // it returns null and the setText call fails.
        for (int i = 0; i < 4; i++) {
            ComplaintFragment fragment = new ComplaintFragment();
            fragments.add(fragment);
        }
        adapter = new ReportFragmentAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so it must follow setAdapter, and
        // the labels must be set after it or the rebuild would replace them.
        tabLayout.setupWithViewPager(vp);
        tabLayout.getTabAt(0).setText("待处理");
        tabLayout.getTabAt(1).setText("处理中");
        tabLayout.getTabAt(2).setText("已完工");
        tabLayout.getTabAt(3).setText("被取消");
        // Runs last, once all four tabs exist; the value 14 is passed to reflex unchanged.
        ReportUtils.reflex(tabLayout, 14);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int buscode) {
    }

    @Override
    public void onFailure(Object error, int buscode) {
    }


}
