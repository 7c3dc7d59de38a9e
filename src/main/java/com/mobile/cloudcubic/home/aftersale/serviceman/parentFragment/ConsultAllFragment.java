/*
 * Builds a three-page tabbed pager of ServiceFragment pages that all get the value from
 * serviceType(). onCreateView inflates the same layout the other serviceman pagers use, and
 * initView builds the pages. Each page receives a fresh Bundle under the key "serviceType". The
 * pages are handed to a ReportFragmentAdapter on the child fragment manager, the TabLayout is
 * bound to the ViewPager, and each tab is titled by index.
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
 * 咨询所有的ChildFragment
 */
public class ConsultAllFragment extends Fragment {

    private ViewPager vp;
    private TabLayout tabLayout;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ReportFragmentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_after_sale_serviceman_all_fragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        vp = view.findViewById(R.id.vp);
        tabLayout = view.findViewById(R.id.tab_layout);

        // Each creation of the view starts from an empty list, so the page count stays at three
        // and does not grow.
        fragments.clear();
        for (int i = 0; i < 3; i++) {
            Fragment fragment = new ServiceFragment();
            Bundle bundle = new Bundle();
            // All three pages share one serviceType (1 here). Each page is told apart only by its index,
            // which lines up with its title below.
            bundle.putInt("serviceType", serviceType());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The child fragment manager ties the nested pages to this fragment's lifecycle, not to
        // the activity's.
        adapter = new ReportFragmentAdapter(getChildFragmentManager(), fragments);

        vp.setAdapter(adapter);
        // The tabs are rebuilt here from the adapter, so the three setText calls must come after
        // it; index 2 is the last tab that exists.
        tabLayout.setupWithViewPager(vp);
        tabLayout.getTabAt(0).setText("待回复");
        tabLayout.getTabAt(1).setText("回复中");
        tabLayout.getTabAt(2).setText("已结束");
        ReportUtils.reflex(tabLayout, 14);
    }

    /**
     * initView calls this once per page, so a subclass overriding it changes the value every page
     * receives.
     */
    protected int serviceType() {
        return 1;
    }

}
