/*
 * Shows a read-only material screen with three tabbed pages and a detail block. onCreate builds
 * three CheckMaintainMaterialFragment pages, puts them in a ViewPager through
 * ReportFragmentAdapter and links the pager to a TabLayout labelled 全部, 主材 and 辅材. It then fills a
 * date, a remark and a three-column picture grid with fixed values. The view lookups run after
 * super.onCreate, so the layout set in onCreateView must already be in place by then.
 */
package com.mobile.cloudcubic.home.aftersale.maintainer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.aftersale.maintainer.fragment.CheckMaintainMaterialFragment;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.DailyReportPicturAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;

import java.util.ArrayList;

/**
 * 查看领用维修材料
 */
public class CheckMaintainMaterialActivity extends BaseFragmentActivity {
    ViewPager vp;
    TabLayout tabLayout;
    ReportFragmentAdapter adapter;
    /**
     * One fragment per tab, kept in the same order as the tab labels set below.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    TextView dateTv, remarkTv;
    RecyclerView picRecyv;

    @Override
    protected String setTitleString() {
        return "领用维修材料";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // This layout must contain vp, tab_layout, tv_date, tv_remark and recyv_picture, which
        // onCreate looks up by id.
        setContentView(R.layout.home_after_check_maintainer_material);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onFailure(Object error, int flag) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        vp = (ViewPager) findViewById(R.id.vp);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // Three fragments created with no arguments, so each tab shows whatever the fragment
        // builds by default.
        for (int i = 0; i < 3; i++) {
            CheckMaintainMaterialFragment fragment = new CheckMaintainMaterialFragment();
            fragments.add(fragment);
        }
        adapter = new ReportFragmentAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so the tabs only exist after
        // setAdapter. getTabAt(0) to getTabAt(2) depend on the adapter reporting three pages, and
        // would return null if it reported fewer.
        tabLayout.setupWithViewPager(vp);
        tabLayout.getTabAt(0).setText("全部");
        tabLayout.getTabAt(1).setText("主材");
        tabLayout.getTabAt(2).setText("辅材");

        dateTv = (TextView) findViewById(R.id.tv_date);
        remarkTv = (TextView) findViewById(R.id.tv_remark);
        picRecyv = (RecyclerView) findViewById(R.id.recyv_picture);

        // One image name goes into the grid, so it shows a single cell.
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add("123.jpg");

        // Three columns, so images wrap to a new row every three items.
        picRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        picRecyv.setAdapter(new DailyReportPicturAdapter(this, imgs));
        dateTv.setText("2018-8-12");
        remarkTv.setText("尽快安排申购材料");
    }
}
