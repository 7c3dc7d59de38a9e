/*
 * Shows a monthly attendance summary: a month label, a rank message and an expandable list of
 * people, each with their own clock-in entries. On creation, and after every date picked in the
 * dialog, it posts the chosen date as "time" to the month-summary endpoint with tag 0x163.
 * onSuccess routes that tag to setContent, which rebuilds personInfoList in place and notifies the
 * adapter built over that same list. oldMonth keeps the last chosen date and seeds the picker, so
 * the dialog reopens on it. Tapping the rank row opens RankListActivity.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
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
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.activity.RankListActivity;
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

public class StatisticsMineFragment extends SingleBaseFragment implements View.OnClickListener {
    //这个月的日期
    private TextView tv_date;
    //选择框
    private LinearLayout dateLinear;
    //日历图标
    private ImageView calendarIv;
    private TextView clockInRankTv;
    private RelativeLayout rankReal;
    private ExpandableListView expandView;
    private PersonageExpandAdapger personageExpandAdapger;
    /**
     * Shared with personageExpandAdapger by reference. It is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    private List<PersonInfo> personInfoList = new ArrayList<>();
    //选中的日期
    private String oldMonth;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_attendance_mine_statistics, null);
        initViews(view);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added and single digits get a leading zero:
        // MONTH 2 gives "3", then "03". The day of month is appended without padding, so day 5
        // stays "5".
        String cr = (calendar.get(Calendar.MONTH) + 1) + "";
        oldMonth = calendar.get(Calendar.YEAR) + "-" + (cr.length() == 1 ? ("0" + cr) : cr) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        // The label shows only year and month, even though the request carries a full date.
        tv_date.setText(calendar.get(Calendar.YEAR) + "-" + (cr.length() == 1 ? ("0" + cr) : cr));

        // The loading dialog is hidden again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("time", oldMonth);
        // Tag 0x163 is the value onSuccess matches to route the response into setContent.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancemonthall", 0x163, params, this);
        return view;
    }

    private void initViews(View view) {
        dateLinear = (LinearLayout) view.findViewById(R.id.date_linear);
        dateLinear.setOnClickListener(this);
        clockInRankTv = (TextView) view.findViewById(R.id.tv_clock_in_rank);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        calendarIv = (ImageView) view.findViewById(R.id.iv_calendar);
        rankReal = (RelativeLayout) view.findViewById(R.id.real_rank);
        rankReal.setOnClickListener(this);
        calendarIv.setOnClickListener(this);
        expandView = (ExpandableListView) view.findViewById(R.id.expand_listview);
        personageExpandAdapger = new PersonageExpandAdapger(getContext(), personInfoList);
        expandView.setAdapter(personageExpandAdapger);
        // 只保留一个展开的分组
        expandView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The newly expanded groupPosition is skipped, so it stays open while every other
                // open group collapses.
                for (int i = 0; i < expandView.getExpandableListAdapter().getGroupCount(); i++) {
                    if (expandView.isGroupExpanded(i) && i != groupPosition) {
                        expandView.collapseGroup(i);
                    }
                }
            }
        });
    }
    @Override
    protected void executeLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The date row and the calendar icon both open the same picker.
            case R.id.date_linear:
            case R.id.iv_calendar:
                final Locale locale = getResources().getConfiguration().locale;
                // Sets the process default locale to the app's configured locale before
                // Calendar.getInstance and the dialog are built, so both use it.
                Locale.setDefault(locale);
                final Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    // Parsing oldMonth makes the picker open on the last selected date, not on
                    // today.
                    date = sdf.parse(oldMonth);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar.setTime(date);
                DatePickerDialog dialog = new DatePickerDialog(
                        getActivity(),
                        android.R.style.Theme_Holo_Light_Dialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear from the picker is zero-based like Calendar.MONTH,
                                // so it can be passed straight to set.
                                calendar.set(year, monthOfYear, dayOfMonth);
                                String crentTime = (calendar.get(Calendar.MONTH) + 1) + "";
                                tv_date.setText(calendar.get(Calendar.YEAR) + "-" + (crentTime.length() == 1 ? ("0" + crentTime) : crentTime));
                                // Unlike onCreate, DateFormat pads the day here, so day 5 becomes
                                // "05".
                                oldMonth = DateFormat.format("yyyy-MM-dd", calendar).toString();
                                setLoadingDiaLog(true);
                                Map<String, String> params = new HashMap<>();
                                params.put("time", oldMonth);
                                // StatisticsMineFragment.this is needed because inside the
                                // anonymous listener plain this is the listener, not the callback
                                // receiver.
                                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancemonthall", 0x163, params, StatisticsMineFragment.this);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE));
                // Clears the window background so only the Holo dialog content is drawn.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setTitle("选择时间");
                dialog.show();
                // 隐藏日期选择器中的日字段
                try {
                    // Below SDK 11 the day spinner is the third child of the picker's first child.
                    // Above 14 it is looked up by the framework's "day" id two levels down.
                    // Versions 11 to 14 are left as they are. Any exception from a different
                    // layout is caught, so the dialog still shows with the day column.
                    int version = Utils.getSDKVersionNumber();
                    if (version < 11) {
                        ViewGroup group = (ViewGroup) dialog.getDatePicker().getChildAt(0);
                        group.getChildAt(2).setVisibility(View.GONE);
                    } else if (version > 14) {
                        ViewGroup group = (ViewGroup) ((ViewGroup) dialog.getDatePicker().getChildAt(0)).getChildAt(0);
                        group.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.real_rank:
                // The rank row opens the rank list screen with no extras.
                startActivity(new Intent(getContext(), RankListActivity.class));
                break;
        }

    }

    @Override
    public void onSuccess(String result, int tag) {
        // The loading dialog is hidden before the tag is checked, so it also closes for tags not
        // handled here.
        setLoadingDiaLog(false);
        switch (tag) {
            case 0x163:
                setContent(result);
                break;
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        // Showing the failure to the user is left to Config.setRequestFailure.
        Config.setRequestFailure(getActivity(), result);
    }

    private void setContent(String result) {
        // Any status other than 200 shows the server's msg and returns, leaving the list and rank
        // text from the previous load unchanged.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if(jsonObject.getIntValue("status")!=200){
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        JSONObject object=JSON.parseObject(jsonObject.getString("data"));
        clockInRankTv.setText(object.getString("rankMsg"));
        // Cleared before refilling so repeated loads replace rows instead of appending. If "rows"
        // is missing, the list ends up empty and the adapter is still notified.
        personInfoList.clear();
        JSONArray array=JSON.parseArray(object.getString("rows"));
        if(array!=null){
            for(int i=0;i<array.size();i++){
                JSONObject jsonObject1=JSON.parseObject( array.get(i).toString());
                PersonInfo pInfo=new PersonInfo();
                // getIntValue gives 0 for a missing id or count. "desc" is stored as timeCount.
                pInfo.id=jsonObject1.getIntValue("id");
                pInfo.name=jsonObject1.getString("name");
                pInfo.timeCount=jsonObject1.getString("desc");
                pInfo.count=jsonObject1.getIntValue("count");
                List<InfoList> infoList=new ArrayList<>();
                // Each "childRow" entry becomes an InfoList, with signDateStr stored as
                // clockInTime and remark as clockInExplain. A missing childRow gives an empty
                // list, never null.
                JSONArray array1=JSON.parseArray(jsonObject1.getString("childRow"));
                if(array1!=null){
                    for(int j=0;j<array1.size();j++){
                        JSONObject jsonObject2=JSON.parseObject( array1.get(j).toString());
                        InfoList iList=new InfoList();
                        iList.signDate=jsonObject2.getString("signDate");
                        iList.clockInTime=jsonObject2.getString("signDateStr");
                        iList.clockInExplain=jsonObject2.getString("remark");
                        infoList.add(iList);
                    }
                }
                pInfo.infoLists=infoList;
                personInfoList.add(pInfo);
            }
        }
        // Notified once after the whole list is rebuilt, so the expandable view redraws all groups
        // and children.
        personageExpandAdapger.notifyDataSetChanged();
    }
}
