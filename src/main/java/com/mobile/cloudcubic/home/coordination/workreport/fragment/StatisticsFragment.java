/*
 * Builds a three-page statistics pager with one LeaderFrament each for daily, weekly and monthly
 * statistics. Each page gets its own "class" key plus the isRegular, projectId and projectName
 * copied from this fragment's arguments. The tabs are linked to the pager and titled afterwards.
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
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;

import java.util.ArrayList;

/**
 * 工作汇报 - 统计页签：日报/周报/月报三个统计页（与统计界面同一组 LeaderFrament）
 * 参数 isRegular、projectId、projectName 由宿主传入并转交给各统计页
 */
public class StatisticsFragment extends Fragment {

    private int isRegular, projectId;
    private String projectName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics_own, container, false);
        // Without arguments the ints stay 0 and projectName stays null, and those defaults are
        // passed on to every page.
        if (getArguments() != null) {
            isRegular = getArguments().getInt("isRegular");
            projectId = getArguments().getInt("projectId");
            projectName = getArguments().getString("projectName");
        }
        ViewPager reportVp = (ViewPager) view.findViewById(R.id.vp_report);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        ArrayList<String> classList = new ArrayList<>();
        classList.add("dailystatistics");
        classList.add("weeklystatistics");
        classList.add("monthlystatistics");

        ArrayList<Fragment> reportFragments = new ArrayList<>();
        for (int i = 0; i < classList.size(); i++) {
            LeaderFrament fragment = new LeaderFrament();
            Bundle bundle = new Bundle();
            bundle.putString("class", classList.get(i));
            bundle.putInt("isRegular", isRegular);
            bundle.putInt("projectId", projectId);
            bundle.putString("projectName", projectName);
            fragment.setArguments(bundle);
            reportFragments.add(fragment);
        }
        reportVp.setAdapter(new ReportFragmentAdapter(getChildFragmentManager(), reportFragments));
        // The limit equals the page count, so all three statistics pages stay alive once they are
        // created.
        reportVp.setOffscreenPageLimit(classList.size());
        tabLayout.setupWithViewPager(reportVp);
        // Tabs are addressed by the fixed indices 0 to 2, matching the three entries of classList,
        // so adding a page also needs a title here.
        tabLayout.getTabAt(0).setText("日报");
        tabLayout.getTabAt(1).setText("周报");
        tabLayout.getTabAt(2).setText("月报");
        // ReportUtils.reflex runs last, after the tabs exist and carry their titles.
        ReportUtils.reflex(tabLayout, 12);
        return view;
    }
}
