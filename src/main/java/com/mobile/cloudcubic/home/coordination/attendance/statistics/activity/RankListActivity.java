/*
 * Shows an attendance leaderboard with a daily page and a monthly page in a ViewPager, each a
 * RankFragment, filtered by one of three types (early arrival, overtime, late). initViews reads
 * optional intent extras, builds both fragments for the same starting date and selects the
 * starting page. onPageSelected keeps the radio buttons, the bottom indicators and fliterDateType
 * in step with the visible page. The type tabs restyle themselves and push the new type to both
 * fragments. The date pickers push a new date only to the fragment on the current page. The last
 * chosen dates are kept in oldDay and oldMonth so that each picker reopens where it was left.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.activity;

import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter.StatisticePagerAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.RankFragment;
import com.mobile.cloudcubic.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RankListActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    private RadioButton dailyRb;//日榜
    private RadioButton monthRb;//月榜
    private TextView earlyTv, harwWorkingTv, lateTv;
    private ViewPager rankVp;
    private StatisticePagerAdapter statisticeAdapter;
    private FrameLayout dailyFrame, monthFrame;
    private View line1,line2;
    private int flitertype = 1;//1=早到，2=加班，3=迟到
    /**
     * Always equals the ViewPager page index plus one, because onPageSelected rewrites it on every
     * page change; the date callbacks rely on this when they call screenData.
     */
    private int fliterDateType = 1;//1=日榜，2=月榜
    private int initType=0;//0=正常跳转1=其他页面跳转过来
    /**
     * Built as year-MM-day with a zero-padded month but an unpadded day, and used only as the
     * starting date for both fragments.
     */
    private String timeStr;
    /**
     * Last date picked in each dialog; the daily and monthly pickers keep separate values so
     * neither overwrites the other's starting point.
     */
    private String oldDay,oldMonth;
    /**
     * Index 0 is the daily fragment and index 1 the monthly fragment, matching the page indices
     * that the click handlers and date callbacks use to look them up.
     */
    private List<Fragment> fragmentList;
    /**
     * Page indicators under the two radio buttons; onPageSelected keeps exactly one of them
     * visible.
     */
    private View clickViews,clickViewn;

    @Override
    protected String setTitleString() {
        return "排行榜";
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_coordination_attendance_statistice_rank_list);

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

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SysApplication.getInstance().addActivity(this);
        initViews();
    }

    private void initViews() {
        earlyTv = (TextView) findViewById(R.id.tv_early);
        harwWorkingTv = (TextView) findViewById(R.id.tv_hard_wroking);
        lateTv = (TextView) findViewById(R.id.tv_late);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line1.setVisibility(View.INVISIBLE);
        rankVp = (ViewPager) findViewById(R.id.vp_rank);
        dailyRb = (RadioButton) findViewById(R.id.rb_daily);
        monthRb = (RadioButton) findViewById(R.id.rb_month);
        dailyFrame = (FrameLayout) findViewById(R.id.frame_daily);
        monthFrame = (FrameLayout) findViewById(R.id.frame_month);
        clickViews = findViewById(R.id.click_in_bottom_s);
        clickViewn = findViewById(R.id.click_in_bottom_n);

        rankVp.addOnPageChangeListener(this);
        dailyRb.setOnClickListener(this);
        monthRb.setOnClickListener(this);
        dailyFrame.setOnClickListener(this);
        monthFrame.setOnClickListener(this);
        earlyTv.setOnClickListener(this);
        harwWorkingTv.setOnClickListener(this);
        lateTv.setOnClickListener(this);

        // 显示当天日期，获取当前日期
        initType = getIntent().getIntExtra("initType",0);
        // Holds the current time unless the screen was opened from elsewhere with initType 1, in
        // which case it is reset to the passed date below.
        Calendar c = Calendar.getInstance();
        // The caller can preselect the type, the daily or monthly page and the date; the tab
        // styling here repeats the styling in the matching onClick branch.
        if(initType==1){
            flitertype = getIntent().getIntExtra("flitertype",1);
            fliterDateType = getIntent().getIntExtra("fliterDateType",1);
            if(flitertype==1){
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
                clearBackGround();
                earlyTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifamewhite_left));
                earlyTv.setTextColor(getResources().getColor(R.color.colorTitleBar));
            }else if(flitertype==2){
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                clearBackGround();
                harwWorkingTv.setBackgroundColor(getResources().getColor(R.color.colorTitleBar_fillcolor));
                harwWorkingTv.setTextColor(getResources().getColor(R.color.colorTitleBar));
            }else if(flitertype==3){
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                clearBackGround();
                lateTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifamewhite_right));
                lateTv.setTextColor(getResources().getColor(R.color.colorTitleBar));
            }
            Date d = null;
            String text  =getIntent().getStringExtra("timeStr");
            // The timeStr extra is expected in yyyy-MM-dd form; a parse failure is only logged and
            // leaves d null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                d = sdf.parse(text);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            c.setTime(d);
        }
        // Calendar.MONTH is zero-based, so one is added; a one-digit result such as 3 is padded to
        // 03 in every label below.
        String month = (c.get(Calendar.MONTH) + 1) + "";
        // Only the month is padded: month 3, day 5 gives yyyy-03-5, which is then copied as the
        // seed for both pickers.
        timeStr = c.get(Calendar.YEAR) + "-" + (month.length() == 1 ? ("0" + month) : month) + "-" + c.get(Calendar.DAY_OF_MONTH);
        oldDay = timeStr;
        oldMonth = timeStr;
        dailyRb.setText("日榜(" + (month.length() == 1 ? ("0" + month) : month) + "/" + c.get(Calendar.DAY_OF_MONTH) + ")");
        monthRb.setText("月榜(" + c.get(Calendar.YEAR) + "/" + (month.length() == 1 ? ("0" + month) : month) + ")");

        fragmentList = new ArrayList<>();
        // Both fragments start from the same date and type and differ only in the period argument
        // (1 daily, 2 monthly).
        fragmentList.add(RankFragment.newInstance(flitertype, 1, timeStr));
        fragmentList.add(RankFragment.newInstance(flitertype, 2, timeStr));
        statisticeAdapter = new StatisticePagerAdapter(getSupportFragmentManager(), fragmentList);
        rankVp.setAdapter(statisticeAdapter);
        // Moving to page 1 fires onPageSelected, which checks the monthly radio button and shows
        // its indicator.
        if(fliterDateType==2){
            rankVp.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_daily:
            case R.id.frame_daily:
                // Switching to page 0 first runs onPageSelected, which sets fliterDateType to 1
                // and checks dailyRb before the dialog callback reads them.
                rankVp.setCurrentItem(0);
                showDataTimeDialog();
                break;
            case R.id.rb_month:
            case R.id.frame_month:
                rankVp.setCurrentItem(1);
                // Sets the JVM default locale to the app's configured locale, so the
                // SimpleDateFormat created below uses it.
                Locale.setDefault(getResources().getConfiguration().locale);
                final Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date d = null;
                try {
                    d = sdf.parse(oldMonth);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Seeds the picker with the last monthly choice rather than today's date.
                c.setTime(d);
                DatePickerDialog da = new DatePickerDialog(RankListActivity.this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based like Calendar's, so the values are set
                        // without adjustment.
                        c.set(year, monthOfYear, dayOfMonth);
                        String month = (c.get(Calendar.MONTH) + 1) + "";
                        monthRb.setText("月榜(" + c.get(Calendar.YEAR) + "/" + (month.length() == 1 ? ("0" + month) : month) + ")");
                        // The full date is stored even though only year and month are shown, so
                        // the picker reopens on the same day as well.
                        oldMonth = DateFormat.format("yyyy-MM-dd", c).toString();
                        ((RankFragment) fragmentList.get(rankVp.getCurrentItem())).screenData(flitertype, fliterDateType, DateFormat.format("yyyy-MM-dd", c).toString());
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Makes the window background transparent so that only the Holo dialog's own frame
                // is drawn.
                da.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                da.setTitle("选择时间");
                da.show();
                // 月榜只选年月，隐藏日期选择器中的日那一列
                try {
                    // Below version 11 the day spinner is taken as the third child of the picker's
                    // first child; above 14 it is found by the system "day" id; from 11 to 14
                    // nothing is hidden. Any exception from an unexpected layout is caught, so the
                    // dialog still shows with the day column visible.
                    if (Utils.getSDKVersionNumber() < 11) {
                        ViewGroup ll = (ViewGroup) da.getDatePicker().getChildAt(0);
                        View dayPicker = ll.getChildAt(2); // 获取到天那一列
                        dayPicker.setVisibility(View.GONE);
                    } else {
                        if (Utils.getSDKVersionNumber() > 14) {
                            ((ViewGroup) ((ViewGroup) da.getDatePicker().getChildAt(0)).getChildAt(0)).findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_early:
                // Divider rule: line1 shows only when late is selected, line2 only when early is
                // selected, and overtime hides both.
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
                clearBackGround();
                earlyTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifamewhite_left));
                earlyTv.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                // Both fragments get the new type, each with its own period, so the page the user
                // swipes to already matches the selected tab.
                flitertype = 1;
                ((RankFragment) fragmentList.get(0)).screenData(flitertype, 1);
                ((RankFragment) fragmentList.get(1)).screenData(flitertype, 2);
                break;
            case R.id.tv_hard_wroking:
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                clearBackGround();
                harwWorkingTv.setBackgroundColor(getResources().getColor(R.color.colorTitleBar_fillcolor));
                harwWorkingTv.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                flitertype = 2;
                ((RankFragment) fragmentList.get(0)).screenData(flitertype, 1);
                ((RankFragment) fragmentList.get(1)).screenData(flitertype, 2);
                break;
            case R.id.tv_late:
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                clearBackGround();
                lateTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifamewhite_right));
                lateTv.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                flitertype = 3;
                ((RankFragment) fragmentList.get(0)).screenData(flitertype, 1);
                ((RankFragment) fragmentList.get(1)).screenData(flitertype, 2);
                break;
        }
    }

    /**
     * Daily counterpart of the monthly picker: it seeds from oldDay, stores the pick back into
     * oldDay and refreshes only the fragment on the current page.
     */
    private void showDataTimeDialog() {
        Locale.setDefault(getResources().getConfiguration().locale);
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(oldDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(d);
        DatePickerDialog da = new DatePickerDialog(RankListActivity.this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                String month = (c.get(Calendar.MONTH) + 1) + "";
                // After a daily click, the page switch has already checked dailyRb, so normally
                // only the daily label changes; the else branch updates the monthly label if that
                // button is checked instead.
                if (dailyRb.isChecked()) {
                    dailyRb.setText("日榜(" + (month.length() == 1 ? ("0" + month) : month) + "/" + c.get(Calendar.DAY_OF_MONTH) + ")");
                } else {
                    monthRb.setText("月榜(" + c.get(Calendar.YEAR) + "/" + (month.length() == 1 ? ("0" + month) : month) + ")");
                }
                // Saved as yyyy-MM-dd so the next call can parse it back into the picker.
                oldDay = DateFormat.format("yyyy-MM-dd", c).toString();
                ((RankFragment) fragmentList.get(rankVp.getCurrentItem())).screenData(flitertype, fliterDateType, DateFormat.format("yyyy-MM-dd", c).toString());
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        da.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        da.setTitle("选择时间");
        da.show();
    }

    /**
     * Resets all three type tabs to the unselected look, so each caller only has to style the tab
     * being selected.
     */
    private void clearBackGround() {
        earlyTv.setBackgroundDrawable(null);
        harwWorkingTv.setBackgroundDrawable(null);
        lateTv.setBackgroundDrawable(null);
        earlyTv.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
        harwWorkingTv.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
        lateTv.setTextColor(getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs for swipes and for setCurrentItem calls alike, and is the only place fliterDateType
        // changes after start-up.
        switch (position) {
            case 0:
                fliterDateType = 1;
                dailyRb.setChecked(true);
                monthRb.setChecked(false);

                clickViews.setVisibility(View.VISIBLE);
                clickViewn.setVisibility(View.INVISIBLE);
                break;
            case 1:
                fliterDateType = 2;
                dailyRb.setChecked(false);
                monthRb.setChecked(true);
                clickViews.setVisibility(View.INVISIBLE);
                clickViewn.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
