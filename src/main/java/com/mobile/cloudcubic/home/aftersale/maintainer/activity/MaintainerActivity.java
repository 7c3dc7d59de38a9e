/*
 * Shows after-sale repair orders split across five tabs. onCreate builds five MaintainerFragment
 * pages, hands them to a ReportFragmentAdapter on the ViewPager, and binds the TabLayout to the
 * pager. It then labels the tabs by position as awaiting acceptance, awaiting completion,
 * completed, rejected and cancelled.
 */
package com.mobile.cloudcubic.home.aftersale.maintainer.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.aftersale.maintainer.fragment.MaintainerFragment;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;

import java.util.ArrayList;

public class MaintainerActivity extends BaseFragmentActivity {

    /**
     * The pages are held in tab order, and the adapter is built from this list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ReportFragmentAdapter adapter;
    private ViewPager vp;
    private TabLayout tabLayout;

    @Override
    protected String setTitleString() {
        return "售后维修";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_maintainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        vp = (ViewPager) findViewById(R.id.vp);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The page count must stay at 5 to match the five getTabAt calls below. With fewer pages,
        // getTabAt returns null for a missing index.
        for(int i=0;i<5;i++) {
            MaintainerFragment fragment = new MaintainerFragment();
            fragments.add(fragment);
        }
        adapter = new ReportFragmentAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so the setText calls must come
        // after it.
        tabLayout.setupWithViewPager(vp);
        tabLayout.getTabAt(0).setText("待接单");
        tabLayout.getTabAt(1).setText("待完工");
        tabLayout.getTabAt(2).setText("已完工");
        tabLayout.getTabAt(3).setText("已拒绝");
        tabLayout.getTabAt(4).setText("被取消");
        ReportUtils.reflex(tabLayout,14);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestId) {

    }

    @Override
    public void onFailure(Object error, int requestId) {

    }
}
