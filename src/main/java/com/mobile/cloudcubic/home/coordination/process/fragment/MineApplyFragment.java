/*
 * Hosts four FragmentApprovalIssued pages in a ViewPager under a TabLayout: arguments 1, 2 and 3
 * on the first three tabs, and a no-argument instance on the last. Search and filter results come
 * back through onActivityResult and are posted on the EventBus as an EventBusEntity whose current
 * field is the shown page index plus one.
 */
package com.mobile.cloudcubic.home.coordination.process.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.EventBusEntity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批-我申请的
 */

public class MineApplyFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager mPager;
    private ReportFragmentAdapter fragmentAdapter; //页面适配器
    private List<Fragment> reportFragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater from = LayoutInflater.from(getActivity());
        View v = from.inflate(R.layout.home_coordination_process_approval_all_fragment, null);
        initView(v);
        return v;
    }

    private void initView(View v) {
        tabLayout = v.findViewById(R.id.tab_layout);
        mPager = v.findViewById(R.id.vp_report);
        // A limit of 5 covers all four pages, so none of them is destroyed while swiping.
        mPager.setOffscreenPageLimit(5);
        // Clearing first keeps exactly four entries if initView runs again on the same fragment
        // object.
        reportFragments.clear();
        reportFragments.add(FragmentApprovalIssued.newInstance(1));
        reportFragments.add(FragmentApprovalIssued.newInstance(2));
        reportFragments.add(FragmentApprovalIssued.newInstance(3));
        reportFragments.add(new FragmentApprovalIssued());
        fragmentAdapter = new ReportFragmentAdapter(getChildFragmentManager(), reportFragments);
        mPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(mPager);
        // Titles are set after setupWithViewPager because that call creates the tabs from the
        // adapter; before it, getTabAt has no tabs to return.
        tabLayout.getTabAt(0).setText("待审批");
        tabLayout.getTabAt(1).setText("已通过");
        tabLayout.getTabAt(2).setText("未通过");
        tabLayout.getTabAt(3).setText("全部");
        ReportUtils.reflex(tabLayout, 12);
    }

    public int getChoiseIndex() {
        return mPager.getCurrentItem();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //搜索
        if (requestCode == 0x123 && resultCode == 0x152) {
            // A null data intent throws inside the try and is only logged, so nothing is posted.
            try {
                EventBusEntity model = new EventBusEntity();
                // current is 1-based: the fourth page (index 3) is posted as 4. A search result
                // blanks the three id strings.
                model.current = mPager.getCurrentItem() + 1;
                model.keyword = data.getStringExtra("searchStr");
                model.starttime = data.getStringExtra("starttime");
                model.endtime = data.getStringExtra("endtime");
                model.stateids = "";
                model.typeids = "";
                model.formids = "";
                EventBus.getDefault().post(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //筛选
        else if (requestCode == 0x124 && resultCode == 0x152) {
            try {
                EventBusEntity model = new EventBusEntity();
                model.current = mPager.getCurrentItem() + 1;
                // A filter result blanks keyword and times, so each post carries only one kind of
                // criteria.
                model.keyword = "";
                model.starttime = "";
                model.endtime = "";
                model.stateids = data.getStringExtra("state");
                model.typeids = data.getStringExtra("type");
                model.formids = data.getStringExtra("form");
                EventBus.getDefault().post(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
