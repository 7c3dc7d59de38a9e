/*
 * Shows one person's work reports for a chosen month across five tabbed ReportFragment pages, with
 * a month label that the previous and next buttons and a month picker change. The current year and
 * month are read in onCreateView, and jumpMonth holds the offset from them, which upDateView turns
 * into the label text. Each month change strips the label back to a YYYY-MM-01 string, stores it
 * under the reportDate preference and posts an AllChange event with changType 20 on the EventBus.
 * Stepping forward is refused when it would move past the current month.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReportFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.ReportFragment;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportUserInfoActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * These intent extras are copied into every fragment's arguments; isRegular equal to 1
     * switches the titles of tabs 1 to 3 to the meeting names.
     */
    private int userId, projectId, isRegular;
    private String projectName;
    private View frontView, backView;
    private TextView yearMonthTx;
    private List<Fragment> reportFragments = new ArrayList<Fragment>();
    private ViewPager reportVp;
    private ReportFragmentAdapter fragmentAdapter;
    private TabLayout tabLayout;
    /**
     * jumpMonth is the signed offset in months from year_c/month_c, the month the screen opened
     * in, so -1 means the month before; jumpYear is never read here.
     */
    private int jumpMonth = 0, jumpYear = 0, year_c = 0, month_c = 0;
    private String currentDate = "";

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_workreport_statistics);
        //上下月时间变化
        Date date = new Date();
        // Splitting the formatted date on '-' yields the year, then the month, which seed year_c
        // and month_c.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
    }

    @Override
    protected String setTitleString() {
        return "汇报";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        userId = getIntent().getIntExtra("userId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        isRegular = getIntent().getIntExtra("isRegular", 0);
        projectName = getIntent().getStringExtra("projectName");
        // Any exception from setting the title is only logged, so initView still runs.
        try {
            setTitleContent(getIntent().getStringExtra("title"));
        }catch (Exception e){
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {
        frontView = findViewById(R.id.front_view);
        backView = findViewById(R.id.back_view);
        frontView.setOnClickListener(this);
        backView.setOnClickListener(this);
        yearMonthTx = (TextView) findViewById(R.id.yearMonth_tx);
        yearMonthTx.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        reportVp = (ViewPager) findViewById(R.id.vp_report);
        //上下月时间变化
        upDateView();
        // Each name becomes one fragment's class argument, and the order of this list fixes the
        // tab order labelled below.
        List<String> methodList = new ArrayList<String>();
        methodList.add("getpersonallist");
        methodList.add("dailylist");
        methodList.add("weeklylist");
        methodList.add("monthlylist");
        methodList.add("tasklist");
        // A label such as 'YYYY - MM\t(本月)' loses its marker, its spaces and its tab, which gives
        // YYYY-MM-01; the same stripping is repeated wherever the label is read back.
        SharePreferencesUtils.setBasePreferencesStr(ReportUserInfoActivity.this, "reportDate", (yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("	", "")+"-01"));
        for (int i=0;i<methodList.size();i++){
            ReportFragment reportFragment = new ReportFragment();
            Bundle bundle = new Bundle();
            bundle.putString("class",methodList.get(i));
            bundle.putString("date",(yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("	", "")+"-01"));
            bundle.putInt("userId", userId);
            bundle.putInt("projectId", projectId);
            bundle.putInt("isRegular", isRegular);
            bundle.putString("projectName", projectName);
            reportFragment.setArguments(bundle);
            bundle.putInt("type",1);
            reportFragments.add(reportFragment);
        }
        fragmentAdapter = new ReportFragmentAdapter(this.getSupportFragmentManager(), reportFragments);
        reportVp.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(reportVp);
        // The titles assume exactly five tabs, one for each fragment added above; with fewer,
        // getTabAt(4) would return null.
        tabLayout.getTabAt(0).setText("全部");
        if (isRegular==1){
            tabLayout.getTabAt(1).setText("日例会");
            tabLayout.getTabAt(2).setText("周例会");
            tabLayout.getTabAt(3).setText("月例会");
        }else {
            tabLayout.getTabAt(1).setText("日报");
            tabLayout.getTabAt(2).setText("周报");
            tabLayout.getTabAt(3).setText("月报");
        }
        tabLayout.getTabAt(4).setText("任务");
        ReportUtils.reflex(tabLayout,12);
    }

    @Override
    public void onClick(View v) {
        Date date = null;
        switch (v.getId()){
            case R.id.front_view://上一个月
                // Going back needs no future check, because an earlier month is never past the
                // current one.
                jumpMonth--;
                upDateView();
                break;
            case R.id.back_view://下一个月
                Calendar c1 = Calendar.getInstance();
                try {
                    // The label is turned back into the first day of its month, so adding one
                    // month gives the first day of the next month.
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("	", "")+"-01");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long now = c1.getTimeInMillis();
                c1.setTime(date);
                c1.set(Calendar.MONTH, (c1.get(Calendar.MONTH)+1));
                // While viewing the current month, the next first-of-month lies after now and the
                // toast shows. While viewing the month before, it lands on the current month's
                // first day, which is not after now, so the step is allowed. Returning here also
                // skips the broadcast at the end.
                if(c1.getTimeInMillis() > now){
                    ToastUtils.showShortCenterToast(ReportUserInfoActivity.this,"不能查看未来时间");
                    return;
                }
                jumpMonth++;
                upDateView();
                break;
            case R.id.yearMonth_tx://弹出时间选择
                // Sets the process default locale to the configuration locale before the picker is
                // built.
                Locale.setDefault(getResources().getConfiguration().locale);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = sdf.parse(yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("	", "")+"-01");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar.setTime(date);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // Picking a month updates jumpMonth, so later previous/next
                                // clicks step from the picked month.
                                jumpMonth = (year - year_c) * 12 + (monthOfYear + 1 - month_c);
                                // For example, a year one below year_c, monthOfYear 10 and month_c
                                // 3 give jumpMonth = -12 + (11 - 3) = -4. The label written here
                                // has no spaces and no (本月) marker, but the stripping below still
                                // yields YYYY-MM-01.
                                calendar.set(year, monthOfYear, dayOfMonth);
                                String month = (calendar.get(Calendar.MONTH) + 1) + "";
                                yearMonthTx.setText(calendar.get(Calendar.YEAR) + "-" + (month.length() == 1 ? "0" + month : month));
                                AllChange change = new AllChange();
                                change.changType = 20;
                                change.className="";
                                change.keyWord = yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("	", "")+"-01";
                                SharePreferencesUtils.setBasePreferencesStr(ReportUserInfoActivity.this, "reportDate", (yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("	", "")+"-01"));
                                // The picker posts its own event because the click path returns
                                // before the common broadcast.
                                EventBus.getDefault().post(change);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Upper limit is the current moment, so the picker cannot go into the future.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.setTitle("选择时间");
                datePickerDialog.show();
                // 控制日期不可见
                try {
                    // Hides the day column so only a year and month are picked: below API 11 it is
                    // child index 2 of the first child, above API 14 it is found by the system
                    // 'day' id, and from API 11 to 14 the day stays visible.
                    if(Utils.getSDKVersionNumber()<11){
                        ViewGroup ll = (ViewGroup) datePickerDialog.getDatePicker().getChildAt(0);
                        View fourLinearLayout = ll.getChildAt(2);
                        fourLinearLayout.setVisibility(View.GONE);
                    }else if(Utils.getSDKVersionNumber()>14){
                        ViewGroup vg = (ViewGroup) datePickerDialog.getDatePicker().getChildAt(0);
                        ViewGroup vg2 = (ViewGroup) vg.getChildAt(0);
                        vg2.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                    }
                    // Returning skips the common broadcast, since no month has been chosen yet; if
                    // hiding throws, break falls through and the unchanged month is posted again.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // This shared tail runs for previous, next and any other id: it stores the label month as
        // YYYY-MM-01 under reportDate and posts changType 20 with an empty className to EventBus
        // subscribers.
        AllChange change = new AllChange();
        change.changType = 20;
        change.className="";
        change.keyWord = yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("	", "")+"-01";
        SharePreferencesUtils.setBasePreferencesStr(ReportUserInfoActivity.this, "reportDate", (yearMonthTx.getText().toString().replace("(本月)", "").replace(" ", "").replace("	", "")+"-01"));
        EventBus.getDefault().post(change);
    }

    /**
     * Converts year_c, month_c and jumpMonth into a 'YYYY - MM\t' label, adding (本月) when the
     * result is the current month.
     */
    private void upDateView(){
        int reportYear = year_c;
        int month = month_c + jumpMonth;
        // month counts from January of year_c as 1. A multiple of 12 means December of the year
        // before the quotient, so 24 gives year_c+1 and month 12, while 15 gives year_c+1 and
        // month 3.
        if(month > 0){
            int ch = month%12;
            if(ch==0){
                reportYear = reportYear + month/12-1;
                month = 12;
            }else{
                reportYear = reportYear + month/12;
                month = ch;
            }
        }else{
            // For zero or negative values, Java's truncating division and remainder step back one
            // extra year. For example, month_c 3 with jumpMonth -5 gives -2, which becomes
            // year_c-1 and month 10, and 0 becomes year_c-1 and month 12.
            reportYear = reportYear - 1 + month/12;
            month = 12 + month%12;
        }
        String b = String.valueOf(reportYear);
        String a = String.valueOf(month);
        StringBuffer ymbuffer = new StringBuffer();
        int thisMoonth = 1;
        // The normalized month and year are compared as strings, so the marker appears only when
        // the offset resolves to the current month.
        if (a.equals(month_c + "") && b.equals(year_c + "")) {
            thisMoonth = 2;
        }

        String mon = Integer.valueOf(a) < 10 ? "0" + a : a;
        // The spaces around the dash and the trailing tab are what the readers of the label strip
        // before they append -01.
        ymbuffer.append(b).append(" - ").append(mon).append("\t");
        if (thisMoonth == 1) {
            yearMonthTx.setText(ymbuffer);
            return;
        }
        yearMonthTx.setText(ymbuffer + "(本月)");
    }

    /**
     * The base class's request callbacks are left empty here.
     */
    @Override
    public void onSuccess(String content, int tag) {
    }

    @Override
    public void onFailure(Object error_info, int tag) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The header's right action opens NextLevelSettingActivity without passing any extras.
        startActivity(new Intent(ReportUserInfoActivity.this, NextLevelSettingActivity.class));
    }

}
