/*
 * Feeds a ViewPager from a fixed list of fragments, page n being entry n; a null list means no
 * pages.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器：按列表顺序显示传入的 Fragment
 */
public class AppFragmentAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> mFragmentList;

    public AppFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // Called by FragmentPagerAdapter only when no fragment for this position exists in the
        // FragmentManager yet, so entries should be distinct instances.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
