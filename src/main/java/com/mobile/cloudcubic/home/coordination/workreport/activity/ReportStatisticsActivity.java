/*
 * Shows daily, weekly and monthly report statistics as three LeaderFrament pages in a tabbed
 * ViewPager, each told which statistics class to load through its "class" argument. The top-right
 * "设置" action opens NextLevelSettingActivity.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.LeaderFrament;

import java.util.ArrayList;

/*
        @Description: 工作汇报 - 统计
*/
public class ReportStatisticsActivity extends BaseFragmentActivity {

    private ViewPager reportVp;
    private TabLayout tabLayout;
    private ReportFragmentAdapter fragmentAdapter;
    /**
     * The order of this list is the page order, and the tab labels below rely on it.
     */
    private ArrayList<Fragment> reportFragments = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_statistics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("设置");
        initView();
    }

    private void initView() {
        reportVp = (ViewPager) findViewById(R.id.vp_report);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        ArrayList<String> classList = new ArrayList<>();
        classList.add("dailystatistics");
        classList.add("weeklystatistics");
        classList.add("monthlystatistics");

        // Builds one fragment per class name, each given its name under the "class" key.
        for (int i = 0; i < classList.size(); i++) {
            LeaderFrament fragment = new LeaderFrament();
            Bundle bundle = new Bundle();
            bundle.putString("class",classList.get(i));
            fragment.setArguments(bundle);
            reportFragments.add(fragment);
        }

        fragmentAdapter = new ReportFragmentAdapter(getSupportFragmentManager(),reportFragments);
        reportVp.setAdapter(fragmentAdapter);
        // setupWithViewPager creates one tab per adapter page, so indices 0 to 2 exist only after
        // this call; the labels set next override the adapter's titles.
        tabLayout.setupWithViewPager(reportVp);
        tabLayout.getTabAt(0).setText("日报");
        tabLayout.getTabAt(1).setText("周报");
        tabLayout.getTabAt(2).setText("月报");
        ReportUtils.reflex(tabLayout,12);
    }



    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The "设置" action set in onCreate opens the next-level settings screen.
        startActivity(new Intent(this,NextLevelSettingActivity.class));
    }

    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object error, int requestCode) {

    }

    @Override
    protected String setTitleString() {
        return "统计";
    }


}
