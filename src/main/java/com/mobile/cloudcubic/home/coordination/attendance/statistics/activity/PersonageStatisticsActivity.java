/*
 * Shows one user's attendance statistics for a month: a rank message and an expandable list of
 * groups, each holding its clock-in entries. The intent supplies userId, userName and timeStr.
 * onCreate derives oldMonth from timeStr and posts a request with tag 355, and picking a date in
 * onClick replaces oldMonth and posts the same request. setContent rebuilds personInfoList, which
 * is shared with the adapter. The group-expand listener keeps at most one group open.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter.PersonageExpandAdapger;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.InfoList;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.PersonInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PersonageStatisticsActivity extends BaseActivity implements View.OnClickListener {
    private TextView clockInRankTv;//打卡排名
    private ImageView calendarIv;
    private LinearLayout dateLinear;//选日期
    private TextView tv_date;//选择时间
    private RelativeLayout rankReal;//排名列表
    private ExpandableListView expandView;
    private PersonageExpandAdapger personageExpandAdapger;
    /**
     * This list is shared with PersonageExpandAdapger. setContent clears and refills it on each
     * successful response and then notifies the adapter.
     */
    private List<PersonInfo> personInfoList = new ArrayList<>();

    /**
     * The id comes from the intent and defaults to 0. It is appended to the request URL and also
     * passed to the adapter.
     */
    private int userId;
    /**
     * This holds a full year-month-day string even though only year-month is shown. It is sent as
     * "time" and used as the picker's starting date.
     */
    private String oldMonth;

    @Override
    protected String setTitleString() {
        return "统计";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_personage_statistics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        userId = this.getIntent().getIntExtra("userId", 0);
        setTitleContent(this.getIntent().getStringExtra("userName") + "的统计");

        initViews();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = dateFormat.parse(this.getIntent().getStringExtra("timeStr"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, hence the +1. Only the month is padded to two digits, so
        // month index 2 and day 5 yield "03" and "5" in oldMonth; the pattern "yyyy-MM-dd" still
        // parses the single-digit day later.
        String month = calendar.get(Calendar.MONTH) + 1 + "";
        oldMonth = calendar.get(Calendar.YEAR)+"-"+(month.length()==1 ? "0"+month : month) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        // The label shows only year and month, matching the month-level statistics.
        tv_date.setText(calendar.get(Calendar.YEAR)+"-"+(month.length()==1 ? "0"+month : month));
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("time", oldMonth);
        // userId travels in the query string and the date in the POST body. Tag 355 is the value
        // onSuccess checks before calling setContent.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancemonthall&userid="+userId,
                355, map, PersonageStatisticsActivity.this);
    }

    private void initViews() {
        clockInRankTv = ((TextView) findViewById(R.id.tv_clock_in_rank));//打卡排名
        calendarIv = ((ImageView) findViewById(R.id.iv_calendar));
        calendarIv.setOnClickListener(this);
        dateLinear = ((LinearLayout) findViewById(R.id.date_linear));//选日期
        dateLinear.setOnClickListener(this);
        tv_date = (TextView) findViewById(R.id.tv_date);//选择时间
        rankReal = ((RelativeLayout) findViewById(R.id.real_rank));//排名列表
        rankReal.setOnClickListener(this);
        expandView = (ExpandableListView) findViewById(R.id.expand_listview);
        personageExpandAdapger = new PersonageExpandAdapger(PersonageStatisticsActivity.this, personInfoList);
        personageExpandAdapger.setUserIds(userId);
        expandView.setAdapter(personageExpandAdapger);
        expandView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Each time a group opens, every other expanded group is collapsed, so at most one
                // group's entries are visible.
                for (int i = 0; i < expandView.getExpandableListAdapter().getGroupCount(); i++) {
                    if (expandView.isGroupExpanded(i) && i != groupPosition) {
                        expandView.collapseGroup(i);
                    }
                }
            }
        });
    }

    @Override
    public void onSuccess(String result, int VolleyTag) {
        setLoadingDiaLog(false);
        if(VolleyTag == 355) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int VolleyTag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(PersonageStatisticsActivity.this, error);
    }

    //填充打卡信息（View）
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A non-200 status shows the server message and returns before the list is cleared, so the
        // previous month's data stays on screen.
        if(jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(PersonageStatisticsActivity.this, jsonObject.getString("msg"));
            return;
        }
        JSONObject json = JSON.parseObject(jsonObject.getString("data"));
        clockInRankTv.setText(json.getString("rankMsg"));
        // The list is cleared on each successful load, so choosing another month replaces the
        // groups instead of adding to them.
        personInfoList.clear();
        JSONArray jsonArray = JSON.parseArray(json.getString("rows"));
        if(jsonArray != null) {
            for(int i=0; i<jsonArray.size(); i++) {
                JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                PersonInfo info = new PersonInfo();
                info.id = object.getIntValue("id");
                info.name = object.getString("name");
                // "desc" is kept as text in timeCount, while "count" is read as an int.
                info.timeCount = object.getString("desc");
                info.count = object.getIntValue("count");
                List<InfoList> infoLists = new ArrayList<>();
                // If "childRow" is missing, the group gets an empty list rather than null, so it
                // still shows but has no children.
                JSONArray array = JSON.parseArray(object.getString("childRow"));
                if(array != null) {
                    for(int ii=0; ii<array.size(); ii++) {
                        JSONObject jsonObject1 = JSON.parseObject(array.get(ii).toString());
                        InfoList infoList = new InfoList();
                        infoList.signDate = jsonObject1.getString("signDate");
                        infoList.clockInTime = jsonObject1.getString("signDateStr");
                        infoList.clockInExplain = jsonObject1.getString("remark");
                        infoLists.add(infoList);
                    }
                }
                info.infoLists = infoLists;
                personInfoList.add(info);
            }
        }
        personageExpandAdapger.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_calendar:
            case R.id.date_linear:
                // The default locale is set from the app's resource configuration before the
                // picker is built.
                Locale.setDefault(this.getResources().getConfiguration().locale);
                final Calendar calendar = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = dateFormat.parse(oldMonth);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The picker opens on the last chosen date, which is either the one derived in
                // onCreate or the previous pick.
                calendar.setTime(date);
                DatePickerDialog dialog = new DatePickerDialog(PersonageStatisticsActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                        // The picked day is stored along with year and month, but only year-month
                        // reaches the label.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        String months = calendar.get(Calendar.MONTH)+1+"";
                        tv_date.setText(calendar.get(Calendar.YEAR)+"-"+(months.length()==1 ? "0"+months : months));
                        // DateFormat.format pads the day to two digits, unlike the string built in
                        // onCreate. Both forms parse with the same pattern in later picker
                        // openings.
                        oldMonth = DateFormat.format("yyyy-MM-dd", calendar).toString();
                        setLoadingDiaLog(true);
                        Map<String, String> map = new HashMap<>();
                        map.put("time", oldMonth);
                        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancemonthall&userid="+userId,
                                355, map, PersonageStatisticsActivity.this);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                dialog.setTitle("选择时间");
                // The day column is hidden only after show(), so that the picker's child views
                // exist.
                dialog.show();
                try {
                    // Below API 11 the third child of the picker's first child is hidden. Above
                    // API 14 the view with the system "day" id is hidden instead. From API 11 to
                    // 14 nothing changes. Any exception from these layout lookups is only logged,
                    // and the dialog stays usable with the day column visible.
                    if (Utils.getSDKVersionNumber() < 11) {
                        View group = ((ViewGroup)dialog.getDatePicker().getChildAt(0)).getChildAt(2);
                        group.setVisibility(View.GONE);
                    } else if (Utils.getSDKVersionNumber() > 14) {
                        ViewGroup group =(ViewGroup)((ViewGroup)dialog.getDatePicker().getChildAt(0)).getChildAt(0);
                        group.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.real_rank:
                // The rank list is opened without any extras.
                startActivity(new Intent(PersonageStatisticsActivity.this, RankListActivity.class));
                break;
        }
    }
}
