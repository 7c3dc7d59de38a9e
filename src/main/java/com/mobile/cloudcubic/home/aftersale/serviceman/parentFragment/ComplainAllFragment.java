/*
 * Builds a five-page tabbed pager whose pages are all ServiceFragment instances carrying
 * serviceType 3. onCreateView inflates the shared layout, and initView then fills the page list,
 * wraps it in a ReportFragmentAdapter and links the TabLayout to the ViewPager. Finally it titles
 * each tab by position and passes the TabLayout to ReportUtils.reflex.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.parentFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.aftersale.serviceman.fragment.ServiceFragment;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;

import java.util.ArrayList;

/**
 * 投诉所有的ChildFragment
 */
public class ComplainAllFragment extends Fragment {

    private ReportFragmentAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager vp;
    /**
     * The list outlives the view, so initView clears it before refilling.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_after_sale_serviceman_all_fragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        vp = view.findViewById(R.id.vp);
        tabLayout = view.findViewById(R.id.tab_layout);

        // If onCreateView runs again on the same instance, skipping this clear would append five
        // more pages and leave ten.
        fragments.clear();
        for (int i = 0; i < 5; i++) {
            Fragment fragment = new ServiceFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("serviceType", 3);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        adapter = new ReportFragmentAdapter(getChildFragmentManager(), fragments);

        vp.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the titles must be set after
        // it or they would be replaced. Indexes 0 to 4 assume the adapter exposes one tab per list
        // entry.
        tabLayout.setupWithViewPager(vp);
        tabLayout.getTabAt(0).setText("待派单");
        tabLayout.getTabAt(1).setText("待处理");
        tabLayout.getTabAt(2).setText("处理中");
        tabLayout.getTabAt(3).setText("已完工");
        tabLayout.getTabAt(4).setText("被取消");
        ReportUtils.reflex(tabLayout, 14);
    }

}
