/*
 * Shows clock-in details for one record in a two-page ViewPager of ClockAlreadyFragment instances,
 * with a RadioGroup used as tabs. onCreate reads the id, department and timeStr extras before
 * initData, so both fragments receive them. Checking a radio button moves the pager, and swiping
 * checks the matching button. Each handler also shows the matching bottom indicator.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter.StatisticePagerAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.ClockAlreadyFragment;

import java.util.ArrayList;
import java.util.List;

public class StatisticeDetailActivity extends BaseFragmentActivity {

    private RadioGroup readioGroup;
    private ViewPager viewPagerClockIn;
    private StatisticePagerAdapter statisticeAdapter;
    /**
     * Both default to 0 when the starting intent lacks them.
     */
    private int id, department;
    /**
     * The empty-string default is replaced by getStringExtra, which yields null if the extra is
     * absent, so the fragments may receive null.
     */
    private String timeStr = "";
    private List<Fragment> fragmentList;
    private View clickViews,clickViewn;

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_coordination_attendance_statistice_detail);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        department = getIntent().getIntExtra("department", 0);
        timeStr = getIntent().getStringExtra("timeStr");
        initViews();
        initData();
    }

    private void initViews() {
        clickViews = findViewById(R.id.click_in_bottom_s);
        clickViewn = findViewById(R.id.click_in_bottom_n);
        readioGroup = (RadioGroup) findViewById(R.id.radio_group);
        viewPagerClockIn = (ViewPager) findViewById(R.id.vp_click_in);

        // The two listeners call each other, but they do not loop: setCurrentItem on the current
        // page and RadioGroup.check on the already-checked id fire no further events.
        readioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_clock_in_s:
                        clickViews.setVisibility(View.VISIBLE);
                        clickViewn.setVisibility(View.INVISIBLE);
                        viewPagerClockIn.setCurrentItem(0);
                        break;
                    case R.id.rb_clock_in_n:
                        clickViews.setVisibility(View.INVISIBLE);
                        clickViewn.setVisibility(View.VISIBLE);
                        viewPagerClockIn.setCurrentItem(1);
                        break;
                }
            }
        });
        viewPagerClockIn.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the second page, since the adapter holds
                // exactly two fragments.
                if (position == 0) {
                    readioGroup.check(R.id.rb_clock_in_s);
                    clickViews.setVisibility(View.VISIBLE);
                    clickViewn.setVisibility(View.INVISIBLE);
                } else {
                    readioGroup.check(R.id.rb_clock_in_n);
                    clickViews.setVisibility(View.INVISIBLE);
                    clickViewn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    private void initData() {
        fragmentList = new ArrayList<>();
        // The third argument (0 or 1) matches the page index and the rb_clock_in_s / rb_clock_in_n
        // buttons that select it.
        fragmentList.add(ClockAlreadyFragment.newInstance(id, department, 0, timeStr));
        fragmentList.add(ClockAlreadyFragment.newInstance(id, department, 1, timeStr));
        statisticeAdapter = new StatisticePagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPagerClockIn.setAdapter(statisticeAdapter);
    }

    @Override
    protected String setTitleString() {
        return "打卡明细";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String content, int flag) {

    }

    @Override
    public void onFailure(Object content, int flag) {

    }
}
