/*
 * Builds the top-level approval screen: a TabLayout over a ViewPager with four pages,
 * FragmentApprovalAll and FragmentApprovalPending first, then two FragmentApprovalReceived
 * instances with id 0 and id 1. onActivityResult routes search and filter results by the current
 * page. Pages 0 and 1 get static setSreen or setScreen calls, while pages 2 and 3 get Search or
 * Screen broadcasts whose type extra matches the receiving fragment's id. setChoiseIndex jumps
 * straight to the last page.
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
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批最外层视图
 */
public class MineApprovalFragment extends Fragment {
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
        // All four pages stay alive, so both FragmentApprovalReceived instances keep their
        // receivers registered while another tab is shown.
        mPager.setOffscreenPageLimit(5);
        reportFragments.clear();
        reportFragments.add(new FragmentApprovalAll());
        reportFragments.add(new FragmentApprovalPending());
        // No-argument instance, so its id stays 0 and it acts only on broadcasts with type 0.
        reportFragments.add(new FragmentApprovalReceived());
        reportFragments.add(FragmentApprovalReceived.newInstance(1));
        fragmentAdapter = new ReportFragmentAdapter(getChildFragmentManager(), reportFragments);
        mPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(mPager);
        tabLayout.getTabAt(0).setText("待办审批");
        tabLayout.getTabAt(1).setText("经办审批");
        tabLayout.getTabAt(2).setText("归档审批");
        tabLayout.getTabAt(3).setText("抄送工作");
        ReportUtils.reflex(tabLayout, 12);
    }

    public void setChoiseIndex() {
        // Index 3 is the FragmentApprovalReceived page created with id 1.
        mPager.setCurrentItem(3);
    }

    public int getChoiseIndex() {
        return mPager.getCurrentItem();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //搜索
        if (requestCode == 0x126 && resultCode == 0x152) {
            //待办审批
            if (mPager.getCurrentItem() == 0) {
                //发送网络请求刷新数据
                FragmentApprovalAll.setSreen(data.getStringExtra("searchStr"), data.getStringExtra("starttime"), data.getStringExtra("endtime"));
            }
            //经办审批
            else if (mPager.getCurrentItem() == 1) {
                FragmentApprovalPending.setSreen(data.getStringExtra("searchStr"), data.getStringExtra("starttime"), data.getStringExtra("endtime"));
            }
            //归档审批
            else if (mPager.getCurrentItem() == 2) {
                // Page 2 gets type 0 and page 3 gets type 1, matching the id each
                // FragmentApprovalReceived compares against; both receive the broadcast, but only
                // the matching one reloads.
                Intent intent = new Intent();
                intent.setAction("Search");
                intent.putExtra("searchStr",data.getStringExtra("searchStr"));
                intent.putExtra("starttime",data.getStringExtra("starttime"));
                intent.putExtra("endtime",data.getStringExtra("endtime"));
                intent.putExtra("type",0);
                getActivity().sendBroadcast(intent);
            }
            //抄送工作
            else if (mPager.getCurrentItem() == 3) {
                Intent intent = new Intent();
                intent.setAction("Search");
                intent.putExtra("searchStr",data.getStringExtra("searchStr"));
                intent.putExtra("starttime",data.getStringExtra("starttime"));
                intent.putExtra("endtime",data.getStringExtra("endtime"));
                intent.putExtra("type",1);
                getActivity().sendBroadcast(intent);
            }
        }
        //筛选
        else if (requestCode == 0x123 && resultCode == 0x152) {
            //待办审批
            if (mPager.getCurrentItem() == 0) {
                //发送网络请求刷新数据
                FragmentApprovalAll.setScreen(data.getStringExtra("state"), data.getStringExtra("type"), data.getStringExtra("form"));
            }
            //经办审批
            else if (mPager.getCurrentItem() == 1) {
                FragmentApprovalPending.setScreen(data.getStringExtra("state"), data.getStringExtra("type"), data.getStringExtra("form"));
            }
            //归档审批
            else if (mPager.getCurrentItem() == 2) {
                Intent intent = new Intent();
                intent.setAction("Screen");
                intent.putExtra("state",data.getStringExtra("state"));
                // The type ids go under "typeStr" because "type" carries the target tab id that
                // the receiver checks.
                intent.putExtra("typeStr",data.getStringExtra("type"));
                intent.putExtra("form",data.getStringExtra("form"));
                intent.putExtra("type",0);
                getActivity().sendBroadcast(intent);
            }
            //抄送工作
            else if (mPager.getCurrentItem() == 3) {
                Intent intent = new Intent();
                intent.setAction("Screen");
                intent.putExtra("state",data.getStringExtra("state"));
                intent.putExtra("typeStr",data.getStringExtra("type"));
                intent.putExtra("form",data.getStringExtra("form"));
                intent.putExtra("type",1);
                getActivity().sendBroadcast(intent);
            }
        }
    }
}
