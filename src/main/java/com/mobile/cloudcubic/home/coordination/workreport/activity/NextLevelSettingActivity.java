/*
 * Lets the user set reminders about subordinates' work reports for three periods (day, week and
 * month); each period has an on/off switch, a set of selected departments and users, and a
 * reminder time. On create it registers with EventBus and sends a GET tagged 732. onSuccess fills
 * the switches, time labels, per-period lists and comma-joined id strings from that response.
 * Tapping a people label posts that period's list as a sticky event and opens
 * SelectRemindPeopleActivity, and the result returns as a SelectListInfo event that replaces that
 * period's selection. Time labels open ReportUtils dialogs whose callbacks set the raw time
 * strings. Save posts everything with flag 20872, and a 200 reply finishes the activity.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下级日志设置 Activity
 */
public class NextLevelSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ReportUtils.SelectDayI {

    public static final String TAG = "NextLevelSetting";

    //日、周、月下级提醒
    private Switch daySw;
    private Switch weekSw;
    private Switch monthSw;

    /**
     * Detail containers, one per period; onCheckedChanged shows each one only while its switch is
     * on and sets it GONE otherwise.
     */
    private LinearLayout constDay;
    private LinearLayout constWeek;
    private LinearLayout constMonth;

    private TextView hintTv;
    /**
     * People labels showing the selected head count as "N人"; clicking one opens the picker for
     * that period.
     */
    private TextView selectNextDayTv;
    private TextView selectNextWeekTv;
    private TextView selectNextMonthTv;
    /**
     * Reminder-time labels holding the readable text; clicking one opens the matching ReportUtils
     * dialog, prefilled with the current label text.
     */
    private TextView remindTimeDayTv;
    private TextView remindTimeWeekTv;
    private TextView remindTimeMonthTv;

    /**
     * Comma-joined ids of the selected users (dayId) and departments for the day reminder, sent
     * unchanged on save; users 7 and 9 give "7,9", and an empty string means none selected.
     */
    String dayId = "";
    String dayDepartmentId = "";

    /**
     * Same encoding as the day pair, for the week reminder.
     */
    String weekId = "";
    String weekDepartmentId = "";

    /**
     * Same encoding as the day pair, for the month reminder.
     */
    String monthId = "";
    String monthDepartmentId = "";

    /**
     * Current selection per period, with department entries (isCompany true) added before user
     * entries; posted as a sticky event when the period's people label is clicked.
     */
    private ArrayList<CopyPeople> copyDayList = new ArrayList<>();
    private ArrayList<CopyPeople> copyWeekList = new ArrayList<>();
    private ArrayList<CopyPeople> copyMonthList = new ArrayList<>();

    /**
     * Raw reminder times as exchanged with the server, kept apart from the label text; an empty
     * string means no reminder.
     */
    private String dayResult = "";
    private String weekResult = "";
    private String monthResult = "";

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_workreport_daily_settings);

    }

    /**
     * Receives the picker's result; only type 2 is handled. It builds entries and id strings for
     * departments, then users, and the head count adds each department's personCount plus one per
     * user, so one department of 5 plus 2 users shows "7人". selectType 3, 4 or 5 selects the day,
     * week or month slot, matching the extras set in onClick. Any other selectType discards the
     * result. The slot's list is cleared before addAll, so a new pick replaces the old one rather
     * than adding to it.
     */
    public void onEventMainThread(final SelectListInfo info) {
        if (info.type == 2) {
            ArrayList<CopyPeople> list = new ArrayList<>();
            String departmentId = "";
            int total = 0;
            for (int i = 0; i < info.selectDepartmentList.size(); i++) {//添加部门
                DepartmentInfo departmentInfo = info.selectDepartmentList.get(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.isCompany = true;
                copyPeople.id = departmentInfo.id;
                copyPeople.name = departmentInfo.name;
                total += departmentInfo.personCount;
                list.add(copyPeople);
                // The first id starts the string and later ids are appended after a comma, so the
                // string never starts with a comma.
                if (TextUtils.isEmpty(departmentId)) {
                    departmentId = departmentInfo.id + "";
                } else {
                    departmentId = departmentId + "," + departmentInfo.id;
                }
            }

            String userId = "";
            for (int i = 0; i < info.selectPersonnelList.size(); i++) {//添加人员
                PersonnelInfo personnelInfo = info.selectPersonnelList.get(i);
                CopyPeople people = new CopyPeople();
                people.isCompany = false;
                people.id = personnelInfo.id;
                people.name = personnelInfo.userName;
                people.headUrl = personnelInfo.headUrl;
                total++;
                list.add(people);
                if (TextUtils.isEmpty(userId)) {
                    userId = personnelInfo.id + "";
                } else {
                    userId = userId + "," + personnelInfo.id;
                }
            }

            // Each branch overwrites both id strings and the label for its period only; the other
            // periods keep their state.
            if (info.selectType == 3) {
                copyDayList.clear();
                copyDayList.addAll(list);
                selectNextDayTv.setText(total + "人");

                dayId = userId;
                dayDepartmentId = departmentId;
            } else if (info.selectType == 4) {
                copyWeekList.clear();
                copyWeekList.addAll(list);
                selectNextWeekTv.setText(total + "人");

                weekId = userId;
                weekDepartmentId = departmentId;
            } else if (info.selectType == 5) {
                copyMonthList.clear();
                copyMonthList.addAll(list);
                selectNextMonthTv.setText(total + "人");

                monthId = userId;
                monthDepartmentId = departmentId;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered before the request so picker results can reach onEventMainThread;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setOperationContent("保存");
        initView();
        // The loading dialog stays up until onSuccess or onFailure clears it; flag 732 routes the
        // response in onSuccess.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=myremind", 732, this);
    }

    private void initView() {
        daySw = findViewById(R.id.switch_day);
        weekSw = findViewById(R.id.switch_week);
        monthSw = findViewById(R.id.switch_month);

        constDay = findViewById(R.id.const_day);
        constWeek = findViewById(R.id.const_week);
        constMonth = findViewById(R.id.const_month);

        hintTv = findViewById(R.id.tv_hint);
        selectNextDayTv = findViewById(R.id.tv_select_next_day);
        selectNextWeekTv = findViewById(R.id.tv_select_next_week);
        selectNextMonthTv = findViewById(R.id.tv_select_next_month);
        remindTimeDayTv = findViewById(R.id.tv_remind_time_day);
        remindTimeWeekTv = findViewById(R.id.tv_remind_time_week);
        remindTimeMonthTv = findViewById(R.id.tv_remind_time_month);

        selectNextDayTv.setOnClickListener(this);
        selectNextWeekTv.setOnClickListener(this);
        selectNextMonthTv.setOnClickListener(this);
        remindTimeDayTv.setOnClickListener(this);
        remindTimeWeekTv.setOnClickListener(this);
        remindTimeMonthTv.setOnClickListener(this);

        // All three switches share onCheckedChanged, and all six labels share onClick; both
        // dispatch by view id.
        daySw.setOnCheckedChangeListener(this);
        weekSw.setOnCheckedChangeListener(this);
        monthSw.setOnCheckedChangeListener(this);


    }

    @Override
    public void onSuccess(String result, int flag) {
        // Handles both requests: 732 loads settings and 20872 confirms a save. Any status other
        // than 200 shows the server's msg in a dialog for either one.
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            if (flag == 732) {
                // The lists are rebuilt from the response; the id strings below are appended to as
                // they stand.
                copyDayList.clear();
                copyWeekList.clear();
                copyMonthList.clear();
                JSONObject object = jsonObject.getJSONObject("data");
                byte isOpenChild = object.getByteValue("isOpenChilRemind");
                byte isOpenDay = object.getByteValue("isOpenDayRemind");
                // setChecked calls onCheckedChanged when the state actually changes, which shows
                // or hides the day container to match the server.
                daySw.setChecked(isOpenDay == 1);
                String dayDate = object.getString("dayRemindDate");
                // An empty date shows "不提醒", otherwise the label is "每日 " plus the value;
                // dayResult keeps the raw value for saving.
                remindTimeDayTv.setText(TextUtils.isEmpty(dayDate) ? "不提醒" : "每日 " + dayDate);
                dayResult = dayDate;

                byte isOpenWeek = object.getByteValue("isOpenWeekRemind");
                weekSw.setChecked(isOpenWeek == 1);
                String weekDate = object.getString("weekRemiDate");
                weekResult = weekDate;
                // The week value is "weekday,time", with 1 to 7 mapping to Monday through Sunday;
                // "3,18:00" shows "每周三 18:00". A first field outside 1 to 7 leaves the raw string
                // on the label.
                if (TextUtils.isEmpty(weekDate)) {
                    weekDate = "不提醒";
                } else {
                    String[] split = weekDate.split(",");
                    switch (split[0]) {
                        case "1":
                            weekDate = "每周一 " + split[1];
                            break;
                        case "2":
                            weekDate = "每周二 " + split[1];
                            break;
                        case "3":
                            weekDate = "每周三 " + split[1];
                            break;
                        case "4":
                            weekDate = "每周四 " + split[1];
                            break;
                        case "5":
                            weekDate = "每周五 " + split[1];
                            break;
                        case "6":
                            weekDate = "每周六 " + split[1];
                            break;
                        case "7":
                            weekDate = "每周日 " + split[1];
                            break;
                    }
                }
                remindTimeWeekTv.setText(weekDate);

                byte isOpenMonth = object.getByteValue("isOpenMonthRemind");
                monthSw.setChecked(isOpenMonth == 1);
                String monthDate = object.getString("monthReminDate");
                monthResult = monthDate;
                // The month value is "kind,time": kind 1 shows "每月第一天" (first day) and kind 2
                // shows "每月最后一天" (last day); any other kind leaves the raw string displayed.
                if (!TextUtils.isEmpty(monthDate)) {
                    String[] split = monthDate.split(",");
                    switch (split[0]) {
                        case "1":
                            monthDate = "每月第一天 " + split[1];
                            break;
                        case "2":
                            monthDate = "每月最后一天 " + split[1];
                            break;
                    }
                } else {
                    monthDate = "不提醒";
                }
                remindTimeMonthTv.setText(monthDate);

                // Only the id of each department row is read, so these entries have no name. Each
                // id also joins dayDepartmentId with the same comma rule.
                JSONArray department = object.getJSONArray("dayDepartmentRows");
                if (department != null && department.size() > 0) {
                    for (int i = 0; i < department.size(); i++) {
                        JSONObject obj = department.getJSONObject(i);

                        CopyPeople people = new CopyPeople();
                        people.isCompany = true;
                        people.id = obj.getIntValue("id");
                        copyDayList.add(people);

                        if (TextUtils.isEmpty(dayDepartmentId)) {
                            dayDepartmentId = people.id + "";
                        } else {
                            dayDepartmentId = dayDepartmentId + "," + people.id;
                        }
                    }
                }
                // Here the label counts only user rows, and it is left unchanged when there are
                // none; department rows add nothing to the number.
                JSONArray dayUser = object.getJSONArray("dayReindUserRows");
                if (dayUser != null && dayUser.size() > 0) {
                    selectNextDayTv.setText(dayUser.size() + "人");
                    for (int i = 0; i < dayUser.size(); i++) {
                        JSONObject obj = dayUser.getJSONObject(i);
                        CopyPeople people = new CopyPeople();
                        people.isCompany = false;
                        people.id = obj.getIntValue("id");
                        copyDayList.add(people);
                        if (TextUtils.isEmpty(dayId)) {
                            dayId = people.id + "";
                        } else {
                            dayId = dayId + "," + people.id;
                        }
                    }
                }

                // Week departments and users follow the same steps as the day rows above.
                JSONArray weekDepartment = object.getJSONArray("weekDepartmentRows");
                if (weekDepartment != null && weekDepartment.size() > 0) {
                    for (int i = 0; i < weekDepartment.size(); i++) {
                        JSONObject obj = weekDepartment.getJSONObject(i);

                        CopyPeople people = new CopyPeople();
                        people.isCompany = true;
                        people.id = obj.getIntValue("id");
                        copyWeekList.add(people);
                        if (TextUtils.isEmpty(weekDepartmentId)) {
                            weekDepartmentId = people.id + "";
                        } else {
                            weekDepartmentId = weekDepartmentId + "," + people.id;
                        }
                    }
                }

                JSONArray weekUser = object.getJSONArray("weekReindUserRows");
                if (weekUser != null && weekUser.size() > 0) {
                    selectNextWeekTv.setText(weekUser.size() + "人");
                    for (int i = 0; i < weekUser.size(); i++) {
                        JSONObject obj = weekUser.getJSONObject(i);
                        CopyPeople people = new CopyPeople();
                        people.isCompany = false;
                        people.id = obj.getIntValue("id");
                        copyWeekList.add(people);

                        if (TextUtils.isEmpty(weekId)) {
                            weekId = people.id + "";
                        } else {
                            weekId = weekId + "," + people.id;
                        }
                    }
                }

                // Month departments and users follow the same steps as the day rows above.
                JSONArray monthDepartment = object.getJSONArray("monthDepartmentRows");
                if (monthDepartment != null && monthDepartment.size() > 0) {
                    for (int i = 0; i < monthDepartment.size(); i++) {
                        JSONObject obj = monthDepartment.getJSONObject(i);

                        CopyPeople people = new CopyPeople();
                        people.isCompany = true;
                        people.id = obj.getIntValue("id");
                        copyMonthList.add(people);
                        if (TextUtils.isEmpty(monthDepartmentId)) {
                            monthDepartmentId = people.id + "";
                        } else {
                            monthDepartmentId = monthDepartmentId + "," + people.id;
                        }
                    }
                }

                JSONArray monthUser = object.getJSONArray("monthReindUserRows");
                if (monthUser != null && monthUser.size() > 0) {
                    selectNextMonthTv.setText(monthUser.size() + "人");
                    for (int i = 0; i < monthUser.size(); i++) {
                        JSONObject obj = monthUser.getJSONObject(i);
                        CopyPeople people = new CopyPeople();
                        people.isCompany = false;
                        people.id = obj.getIntValue("id");
                        copyMonthList.add(people);
                        if (TextUtils.isEmpty(monthId)) {
                            monthId = people.id + "";
                        } else {
                            monthId = monthId + "," + people.id;
                        }
                    }
                }

            } else if (flag == 20872) {
                // Save succeeded: the server's msg is shown as a toast and the screen closes.
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                finish();
            }
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }


    @Override
    public void onFailure(Object error, int flag) {
        // Clears the loading dialog shown by either request and hands the error to Config for
        // reporting.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Save action: each switch is sent as "1" or "0". The id strings and raw times are sent for
     * all three periods whatever the switch states, and an empty string stands for no selection or
     * no reminder. The reply arrives in onSuccess under flag 20872.
     */
    @Override
    protected void onIntentClick(View view) {
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();

        map.put("isopendayremind", (daySw.isChecked() ? 1 : 0) + "");
        map.put("isopenweekremind", (weekSw.isChecked() ? 1 : 0) + "");
        map.put("isopenmonthremind", (monthSw.isChecked() ? 1 : 0) + "");

        map.put("dayreminduseridstr", dayId);
        map.put("dayreminddepartmentidstr", dayDepartmentId);
        map.put("weekreminduseridstr", weekId);
        map.put("weekreminddepartmentidstr", weekDepartmentId);
        map.put("monthreminduseridstr", monthId);
        map.put("monthreminddepartmentidstr", monthDepartmentId);

        map.put("dayreminddate", dayResult);
        map.put("weekreminddate", weekResult);
        map.put("monthreminddate", monthResult);
        _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=setremindv1", 20872, map, this);

    }


    @Override
    protected String setTitleString() {
        return "设置";
    }

    @Override
    public void onClick(View view) {
        // Extra type 2 and selectType 3/4/5 come back inside SelectListInfo, and onEventMainThread
        // uses them to route the result. The list is posted sticky before startActivity so the
        // picker can receive it after it registers.
        Intent intent = new Intent(this, SelectRemindPeopleActivity.class);
        intent.putExtra("type", 2);
        switch (view.getId()) {
            case R.id.tv_select_next_day:
                EventBus.getDefault().postSticky(copyDayList);
                intent.putExtra("selectType", 3);
                startActivity(intent);
                break;
            case R.id.tv_select_next_week:
                EventBus.getDefault().postSticky(copyWeekList);
                intent.putExtra("selectType", 4);
                startActivity(intent);
                break;
            case R.id.tv_select_next_month:
                EventBus.getDefault().postSticky(copyMonthList);
                intent.putExtra("selectType", 5);
                startActivity(intent);
                break;
            case R.id.tv_remind_time_day:
                // Each dialog calls back selectDay, selectWeek or selectMonth on this activity
                // through ReportUtils.SelectDayI.
                ReportUtils.showDayDialogStr(this, this, remindTimeDayTv.getText().toString());
                break;
            case R.id.tv_remind_time_week:
                ReportUtils.showWeekDialogStr(this, this, remindTimeWeekTv.getText().toString());
                break;
            case R.id.tv_remind_time_month:
                ReportUtils.showMonthDialogStr(this, this, remindTimeMonthTv.getText().toString());
                break;
        }
    }

    /**
     * Shows the container of the switch that was turned on, and hides (GONE) the container of one
     * that was turned off.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            switch (compoundButton.getId()) {
                case R.id.switch_day:
                    constDay.setVisibility(View.VISIBLE);
                    break;
                case R.id.switch_week:
                    constWeek.setVisibility(View.VISIBLE);
                    break;
                case R.id.switch_month:
                    constMonth.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            switch (compoundButton.getId()) {
                case R.id.switch_day:
                    constDay.setVisibility(View.GONE);
                    break;
                case R.id.switch_week:
                    constWeek.setVisibility(View.GONE);
                    break;
                case R.id.switch_month:
                    constMonth.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * time becomes the label text and result becomes the stored value. Any result containing "不提醒"
     * clears dayResult; otherwise the "每日" word is removed before saving.
     */
    @Override
    public void selectDay(String time, String result) {
        remindTimeDayTv.setText(time);
        if (result.contains("不提醒")) {
            dayResult = "";
        } else {
            dayResult = result.replace("每日", "");
        }
    }

    /**
     * Stores result unchanged unless it contains "不提醒", in which case weekResult becomes empty.
     */
    @Override
    public void selectWeek(String time, String result) {
        remindTimeWeekTv.setText(time);
        weekResult = result;
        if (result.contains("不提醒")) {
            weekResult = "";
        }
    }

    /**
     * Same rule as selectWeek, applied to monthResult.
     */
    @Override
    public void selectMonth(String time, String result) {
        remindTimeMonthTv.setText(time);
        monthResult = result;
        if (result.contains("不提醒")) {
            monthResult = "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
