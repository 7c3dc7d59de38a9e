/*
 * Builds the "mine" report pager: four ReportFragment pages plus one DraftFragment, with tab
 * titles chosen by isRegular. The host's arguments are copied into each page's bundle, and the
 * pages go into a ReportFragmentAdapter. The tabs are labelled after they are linked to the pager.
 * The pager sits in a static field so a host can call setCurr while this view exists, and
 * onDestroyView clears it.
 */
package com.mobile.cloudcubic.home.coordination.workreport.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;

import java.util.ArrayList;

/**
 * 工作汇报 - 我的：日报/周报/月报（例会时为日/周/月例会）、抄送我的、草稿
 * 参数 isRegular、projectId、projectName；setCurr(index) 切换到指定页（3 抄送我的，4 草稿）
 */
public class MineFragment extends Fragment {

    /**
     * 当前显示的页容器；宿主通过静态 setCurr 切页
     */
    private static ViewPager mPager;

    private int isRegular, projectId;
    private String projectName;

    /**
     * Moves the pager only when a view and an adapter exist and index is below the page count (5
     * here). Otherwise the call is ignored; for example, setCurr(4) selects the draft page.
     */
    public static void setCurr(int index) {
        if (mPager != null && mPager.getAdapter() != null && index < mPager.getAdapter().getCount()) {
            mPager.setCurrentItem(index);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_own, container, false);
        if (getArguments() != null) {
            isRegular = getArguments().getInt("isRegular");
            projectId = getArguments().getInt("projectId");
            projectName = getArguments().getString("projectName");
        }
        mPager = (ViewPager) view.findViewById(R.id.vp_report);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> clazz = new ArrayList<>();
        // isRegular 1 picks the meeting titles for the first three tabs. Any other value,
        // including a missing argument read as 0, picks the report titles.
        if (isRegular == 1) {
            titles.add("日例会");
            titles.add("周例会");
            titles.add("月例会");
        } else {
            titles.add("日报");
            titles.add("周报");
            titles.add("月报");
        }
        clazz.add("dailylist");
        clazz.add("weeklylist");
        clazz.add("monthlylist");
        // titles ends with five entries while clazz has four. The fifth title labels the
        // DraftFragment added after the loop.
        titles.add("抄送我的");
        clazz.add("getpersonallist");
        titles.add("草稿");

        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < clazz.size(); i++) {
            ReportFragment fragment = new ReportFragment();
            Bundle bundle = new Bundle();
            // The tabIndex set below is i + 3 for the first three pages (3, 4, 5) and 1 for i = 3.
            bundle.putString("class", clazz.get(i));
            // getpersonallist 的 tabIndex 1 为抄送我的；其余按报类取我的
            bundle.putInt("tabIndex", i == 3 ? 1 : i + 3);
            bundle.putInt("tabType", isRegular);
            bundle.putInt("projectId", projectId);
            bundle.putInt("isRegular", isRegular);
            bundle.putString("projectName", projectName);
            bundle.putInt("type", 1);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        DraftFragment draftFragment = new DraftFragment();
        Bundle draftBundle = new Bundle();
        draftBundle.putInt("projectId", projectId);
        draftBundle.putInt("isRegular", isRegular);
        draftBundle.putString("projectName", projectName);
        draftFragment.setArguments(draftBundle);
        fragments.add(draftFragment);

        mPager.setAdapter(new ReportFragmentAdapter(getChildFragmentManager(), fragments));
        // With the limit equal to the page count, all five pages stay alive when switching tabs.
        mPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(mPager);
        // Titles are set after setupWithViewPager, because that call rebuilds the tabs from the
        // adapter.
        for (int i = 0; i < titles.size(); i++) {
            tabLayout.getTabAt(i).setText(titles.get(i));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static reference keeps setCurr from touching a pager whose view is gone.
        mPager = null;
    }
}
