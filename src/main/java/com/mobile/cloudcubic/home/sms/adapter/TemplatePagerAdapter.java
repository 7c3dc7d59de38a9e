/*
 * Pages through a fixed list of fragments in list order, returning the same fragment instance each
 * time a position is asked for.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 短信模板、统计详情等 ViewPager 的 Fragment 适配器：按列表顺序显示传入的 Fragment
 */
public class TemplatePagerAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> mFragmentList;

    public TemplatePagerAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm);
        // Keeps the caller's list reference.
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
