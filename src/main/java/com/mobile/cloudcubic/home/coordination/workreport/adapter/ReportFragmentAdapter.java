/*
 * Serves a fixed, ordered list of fragments to a ViewPager, with page i being element i of the
 * list.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 报表等 TabLayout + ViewPager 的 Fragment 适配器：按列表顺序显示传入的 Fragment
 */
public class ReportFragmentAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> mFragmentList;

    public ReportFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager shows nothing instead of failing.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
