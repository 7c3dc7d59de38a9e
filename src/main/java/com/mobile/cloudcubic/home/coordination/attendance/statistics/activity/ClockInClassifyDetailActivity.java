/*
 * Shows, for one attendance state passed in by the launching screen, a paged list of people with
 * counts for a chosen month and department, and lets the user change month or department or open
 * one person's statistics. Every list load posts the same request with code 355, carrying
 * department and state in the query and timeStr as attendancetime. The first successful list load
 * also requests the department list once with code 357, whose entries feed the bottom wheel
 * dialog. pageIndex, timeStr and department are shared by the first load, both pulls, the date
 * picker and the department confirm.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.CurrencyEntity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter.PeopleInfoAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.ClockInPeopleInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ClockInClassifyDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Backing list of the adapter; it is cleared only when page 1 arrives, so later pages append
     * to it.
     */
    private List<ClockInPeopleInfo> clockInPeopleInfos = new ArrayList<>(); //打卡人员信息
    private PeopleInfoAdapter peopleInfoAdapter; //打卡人员信息
    private ListViewScroll peopleInfoLv;    //打卡人员信息展示列表
    private PullToRefreshScrollView mScrollView;
    private LinearLayout dateSelectLy;
    private TextView clockInDateTx;
    private LinearLayout companyClassifyLy;
    private TextView clockInClassifyTx;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    /**
     * Stays 0 until the first list response arrives and is then set to 1, so the department list
     * is requested only once per activity.
     */
    private int isGetCompany;
    /**
     * Index last reported by the wheel's endSelect; it indexes choiselist because the wheel items
     * are built from that list in the same order.
     */
    private int position;
    /**
     * Department entries from the 357 response; it is only appended to, relying on the single
     * request guarded by isGetCompany.
     */
    ArrayList<CurrencyEntity> choiselist = new ArrayList<>();
    /**
     * Department id sent in every list request; starts from the intent extra, then takes the first
     * loaded entry or the confirmed wheel choice.
     */
    private int department;
    /**
     * Attendance state sent as the state parameter; it is not changed after onCreate.
     */
    private int id;

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_coordination_attendance_clock_info_detail);
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    /**
     * Date sent as attendancetime; set in initViews from the intent, replaced by the date picker,
     * and passed on to the personal statistics screen.
     */
    private String timeStr = "";
    /**
     * 1-based page number of the next list request; reset to 1 whenever the filter changes or the
     * list is pulled down.
     */
    private int pageIndex = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        department = getIntent().getIntExtra("department", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        // initViews must run before the request because it sets timeStr from the intent; otherwise
        // attendancetime would still hold its initial value.
        initViews();
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("attendancetime", timeStr);
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancemonthbystate" + "&department=" + department + "&state=" + id, pageIndex, Config.pageSize, 355, map, this);
    }

    @Override
    protected void onBackClick(View mButton) {
        finish();
    }

    @Override
    protected void onIntentClick(View mButton) {

    }

    private void initViews() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both modes are enabled: pulling down reloads page 1 and pulling up loads the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Restarting at page 1 makes setDataContent clear the list before adding the new
                // rows.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("attendancetime", timeStr);
                _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancemonthbystate" + "&department=" + department + "&state=" + id, pageIndex, Config.pageSize, 355, map, ClockInClassifyDetailActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request and rolled back in onFailure if the
                // load-more fails.
                pageIndex += 1;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("attendancetime", timeStr);
                _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancemonthbystate" + "&department=" + department + "&state=" + id, pageIndex, Config.pageSize, 355, map, ClockInClassifyDetailActivity.this);
            }
        });
        clockInClassifyTx = findViewById(R.id.tv_clock_in_classify);
        clockInDateTx = findViewById(R.id.tv_clock_in_date);
        peopleInfoLv = findViewById(R.id.lv_people_info);
        ScrollConstants.setListViewEmpty(peopleInfoLv, this);
        dateSelectLy = findViewById(R.id.line_date_select);
        companyClassifyLy = findViewById(R.id.line_company_classify);
        //添加点击事件
        dateSelectLy.setOnClickListener(this);
        companyClassifyLy.setOnClickListener(this);
        //设置列表适配器
        peopleInfoAdapter = new PeopleInfoAdapter(this, clockInPeopleInfos);
        peopleInfoLv.setAdapter(peopleInfoAdapter);
        peopleInfoLv.setOnItemClickListener(this);
        //初始化数据
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // The extra is parsed as yyyy-MM-dd and the date string is then rebuilt below rather
            // than copied.
            date = sdf.parse(getIntent().getStringExtra("timeStr"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so 1 is added; a month value of 2 becomes "3" and is
        // padded to "03" below.
        int nextMonth = (calendar.get(Calendar.MONTH) + 1);
        String month = nextMonth+"";
        {
            // Only the month is padded; the day keeps Calendar's plain number, so day 5 is written
            // as "5". The label shows year and month only.
            timeStr = calendar.get(Calendar.YEAR) + "-" + (month.length() == 1 ? "0" + month : month) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            clockInDateTx.setText(calendar.get(Calendar.YEAR) + "-" + (month.length() == 1 ? "0" + month : month));
        }

    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Ends the pull animation for both request codes, whether or not a pull started the
        // request.
        mScrollView.onRefreshComplete();
        if (code == 355) {
            setDataContent(result);
            // The department filter is fetched after the first list succeeds and never again,
            // since isGetCompany stays 1.
            if(isGetCompany == 0){
                isGetCompany = 1;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mysinginnew.ashx?action=getdepartmentfliter", 357, this);
            }
        }else if(code== 357){
            // Code 357 is the department list response.
            setContent(result);
        }

    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the advance made in onPullUpToRefresh so the next pull-up asks for the same page
        // again; page 1 is never decremented.
        if (code == 355 && pageIndex > 1) {
            pageIndex -= 1;
        }
        Config.setRequestFailure(this, result);
    }

    //数据处理
    private void setDataContent(String result) {
        JSONObject resultJson = Utils.jsonIsTrue(result);                                      //解析json数据
        // Any status other than 200 shows the server message and leaves the list and adapter
        // untouched.
        if (resultJson.getIntValue("status") == 200) {
            JSONObject dataStr = JSON.parseObject(resultJson.getString("data"));
            // Page 1 replaces the list; later pages append, so page 3 adds its rows after those of
            // pages 1 and 2.
            if(pageIndex == 1){
                clockInPeopleInfos.clear();
            }
            // A missing rows value gives null and no rows are added, but the adapter is still
            // notified.
            JSONArray dataJsonArray= JSON.parseArray(dataStr.getString("rows"));
            if(dataJsonArray !=null){
                for (int i=0;i<dataJsonArray.size();i++) {
                    JSONObject rows  =JSON.parseObject(dataJsonArray.get(i).toString());
                    ClockInPeopleInfo clockInPeopleInfo = new ClockInPeopleInfo();
                    clockInPeopleInfo.id = rows.getIntValue("id");
                    clockInPeopleInfo.name =rows.getString("name");
                    clockInPeopleInfo.headUrl =rows.getString("avatars");
                    clockInPeopleInfo.depatrment = rows.getString("departmentName");
                    clockInPeopleInfo.columnStr = rows.getString("columnStr");
                    // The server field util is stored as unit.
                    clockInPeopleInfo.unit = rows.getString("util");
                    clockInPeopleInfo.quantity = rows.getIntValue("quantity");
                    clockInPeopleInfos.add(clockInPeopleInfo);
                }
            }
            peopleInfoAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(ClockInClassifyDetailActivity.this, resultJson.getString("msg"));
        }

    }
    //数据处理
    private void setContent(String result) {
        JSONObject resultJson = Utils.jsonIsTrue(result);                                      //解析json数据
        if (resultJson.getIntValue("status") == 200) {
            JSONObject dataStr = JSON.parseObject(resultJson.getString("data"));
            JSONArray dataJsonArray= JSON.parseArray(dataStr.getString("rows"));
            if(dataJsonArray !=null){
                for (int i=0;i<dataJsonArray.size();i++) {
                    JSONObject rows  =JSON.parseObject(dataJsonArray.get(i).toString());
                    CurrencyEntity currencyEntity = new CurrencyEntity();
                    currencyEntity.id = rows.getIntValue("id");
                    currencyEntity.name = rows.getString("name");
                    currencyEntity.quantity = rows.getIntValue("quantity");
                    choiselist.add(currencyEntity);
                }
            }
            // The dialog built from an older list is dropped so the next tap on the department row
            // rebuilds the wheel with these entries.
            if(alertDialog != null){
                alertDialog.dismiss();
                alertDialog = null;
            }
        } else {
            DialogBox.alert(ClockInClassifyDetailActivity.this, resultJson.getString("msg"));
            return;
        }
        // The first entry becomes the active department and its label shows name and head count,
        // e.g. quantity 12 reads name(12人); the list is not reloaded here, so the new department
        // applies from the next request.
        if(choiselist.size()>0){
            department = choiselist.get(0).id;
            clockInClassifyTx.setText(choiselist.get(0).name+"("+choiselist.get(0).quantity+"人)");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ClockInClassifyDetailActivity.this, PersonageStatisticsActivity.class);
        // position indexes clockInPeopleInfos directly, matching the adapter built on the same
        // list.
        intent.putExtra("userId", clockInPeopleInfos.get(position).id);
        intent.putExtra("userName", clockInPeopleInfos.get(position).name);
        intent.putExtra("timeStr",timeStr);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_date_select:
                // Applies the configuration locale as the JVM default before the picker is built.
                Locale.setDefault(getResources().getConfiguration().locale);
                final Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    // The picker opens on the date in timeStr, which may carry an unpadded day;
                    // the pattern still parses it.
                    date = sdf.parse(timeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                c.setTime(date);
                DatePickerDialog dialog = new DatePickerDialog(ClockInClassifyDetailActivity.this, android.R.style.Theme_Holo_Light_Dialog,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                                // c is the captured Calendar, so the picked values land on the
                                // instance the picker was opened with.
                                c.set(year, month, dayOfMonth);
                                String month1 = (c.get(Calendar.MONTH) + 1)+"";
                                clockInDateTx.setText(c.get(Calendar.YEAR) +  "-"  + (month1.length() == 1 ? "0" + month1 : month1));
                                // Unlike initViews, this formatting pads the day to two digits.
                                timeStr = DateFormat.format("yyyy-MM-dd", c).toString();
                                // A new month restarts paging, and the list is replaced when the
                                // response arrives.
                                pageIndex = 1;
                                setLoadingDiaLog(true);
                                Map<String, String> map = new HashMap<>();
                                map.put("attendancetime", timeStr);
                                _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancemonthbystate" + "&department=" + department + "&state=" + id, pageIndex, Config.pageSize, 355, map, ClockInClassifyDetailActivity.this);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setTitle("选择时间");
                dialog.show();
                //隐藏日期选择器中的日列，只选年月
                try {
                    // Removes the day column so only year and month are picked; on API levels 11
                    // to 14 nothing is hidden, and any failure walking the picker's child views is
                    // caught, leaving the full picker.
                    if (Utils.getSDKVersionNumber() < 11) {
                        ((ViewGroup) dialog.getDatePicker().getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                    } else if (Utils.getSDKVersionNumber() > 14) {
                        ((ViewGroup) ((ViewGroup) dialog.getDatePicker().getChildAt(0)).getChildAt(0)).findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.line_company_classify:
                // The dialog is built once and reused; it is dropped when the department list
                // arrives, so the wheel is rebuilt with the loaded entries.
                if(alertDialog == null){
                    showSelectCompanyDialog();
                }else {
                    alertDialog.show();
                }
                break;
            // The confirm button inside the wheel dialog is routed to this same listener.
            case R.id.tv_confirm:
                // With no department at position, the dialog closes without changing the filter.
                alertDialog.dismiss();
                if(position >= choiselist.size()){
                    break;
                }
                // The confirmed department replaces the filter and paging restarts from page 1.
                department = choiselist.get(position).id;
                clockInClassifyTx.setText(choiselist.get(position).name+"("+choiselist.get(position).quantity+"人)");
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("attendancetime", timeStr);
                _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancemonthbystate" + "&department=" + department + "&state=" + id, pageIndex, Config.pageSize, 355, map, this);
                break;
        }
    }

    private void showSelectCompanyDialog() {
        // Inflated without a parent and set as the dialog content after show.
        View pv = LayoutInflater.from(this).inflate(R.layout.home_coordination_attendance_statistice_wheel_view, null);
        WheelView wheelView = (WheelView) pv.findViewById(R.id.wheelView);
        TextView tv_confirm = (TextView) pv.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        //具体选择的单位数据
        wheelView.setData(getHourData(choiselist));
        wheelView.setCyclic(true);//是否无限循环
        wheelView.setItemNumber(3);//对话框显示的item个数
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Only the settled index is kept; positions reported while scrolling are ignored.
                position =  id;
            }
            @Override
            public void selecting(int id, String text) {

            }
        });
        builder = new AlertDialog.Builder(this,R.style.ActionSheetDialogStyle);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // show comes before setContentView because AlertDialog installs its own layout when first
        // shown, which would replace content set earlier.
        alertDialog.show();
        alertDialog.setContentView(pv);
        Window window = alertDialog.getWindow();
        // Bottom gravity and full width make the dialog span the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);//设置于底部
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        window.setAttributes(params);
    }

    /**
     * The names keep choiselist order, so a wheel index equals a choiselist index.
     */
    private ArrayList<String> getHourData(ArrayList<CurrencyEntity> dataList) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i <dataList.size() ; i++) {
            list.add(dataList.get(i).name);
        }
        return list;
    }
}
