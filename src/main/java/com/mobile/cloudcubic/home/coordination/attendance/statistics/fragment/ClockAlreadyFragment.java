/*
 * Shows a paged list of people who clocked in on one date, grouped into state tabs and filtered by
 * department, inside a pull-to-refresh scroll view. Every list load is the same POST with request
 * code 355, built from the shared fields department, id (sent as state), issign, timeStr and
 * pageIndex. The tabs, date picker, department wheel and both pull gestures only change those
 * fields and resend it. onSuccess passes code 355 replies to setDataContent, which rebuilds the
 * tabs and fills or extends the people list; after the first such reply it sends one GET with code
 * 357, which setContent turns into department choices. Tapping a person opens their calendar for
 * the current date.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.bean.CurrencyEntity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.activity.CalendarCheckOnWorkActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter.AlreadyInfoAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter.TabInfoAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.ClockInPeopleInfo;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.Sign;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.TabInfo;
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

/**
 * 考勤详情-已打卡
 */
public class ClockAlreadyFragment extends SingleBaseFragment implements TabInfoAdapter.ITabClickListener, View.OnClickListener {
    private RecyclerView tabRecyv;
    private LinearLayout dateSelectLy, companyClassifyLy;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll peopleInfoLv;
    private TextView clockInClassifyTx, clockInDateTx;
    /**
     * Shared by reference with AlreadyInfoAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<ClockInPeopleInfo> clockInPeopleInfos = new ArrayList<>();
    /**
     * Shared by reference with TabInfoAdapter in the same way as the people list.
     */
    private List<TabInfo> tabinfoList = new ArrayList<>();
    private TabInfoAdapter tabInfoAdapter;
    private AlreadyInfoAdapter peopleInfoAdapter;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * id is the selected state, sent as the "state" query value and matched against tab ids.
     * isGetCompany stays 0 until the first code 355 success and then becomes 1, so the department
     * list is requested only once.
     */
    private int id, issign, department,isGetCompany;
    /**
     * Date in yyyy-MM-dd form; it is sent as "attendancetime" and passed to the per-person
     * calendar screen.
     */
    private String timeStr = "";
    /**
     * One-based page number; page 1 makes setDataContent replace the people list instead of
     * appending to it.
     */
    private int pageIndex = 1;
    /**
     * Department choices filled by setContent; its order matches the wheel items, so a wheel index
     * picks the same entry here.
     */
    private ArrayList<CurrencyEntity> choiselist = new ArrayList<>();

    public ClockAlreadyFragment() {
    }

    /**
     * Does nothing; the first load is sent directly from onCreate.
     */
    @Override
    protected void executeLoad() {

    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View allView = inflater.inflate(R.layout.home_coordination_attendance_statistice_clock_already, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
            issign = bundle.getInt("issign");
            department = bundle.getInt("department");
            timeStr = bundle.getString("timeStr");
        }
        initViews(allView);
        // The argument date is parsed and rebuilt. The month index is zero-based, so 1 is added
        // and a single digit is padded: index 2 gives "3", then "03". The day is written as it
        // comes, so day 5 stays "5".
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = df.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        String str = "" + (c.get(Calendar.MONTH) + 1);
        timeStr = c.get(Calendar.YEAR) + "-" + (str.length() == 1 ? "0" + str : str) + "-" + c.get(Calendar.DAY_OF_MONTH);
        clockInDateTx.setText(timeStr);
        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        Map<String, String> mapList = new HashMap<>();
        mapList.put("attendancetime", timeStr);
        // First page of the people list for the starting state, department and date.
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancetodaybystate&department=" + department + "&state=" + id + "&issign=" + issign, pageIndex, Config.pageSize, 355, mapList, this);
        return allView;
    }

    private void initViews(View allView) {
        mScrollView = allView.findViewById(R.id.pullScrollview);
        // Mode BOTH turns on both pull-down (reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to page 1 makes the reply clear the list before refilling it.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> mapList = new HashMap<>();
                mapList.put("attendancetime", timeStr);
                _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancetodaybystate&department=" + department + "&state=" + id + "&issign=" + issign, pageIndex, Config.pageSize, 355, mapList, ClockAlreadyFragment.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is raised before sending; if the request fails, onFailure lowers
                // it again so the next pull asks for the same page.
                pageIndex++;
                setLoadingDiaLog(true);
                Map<String, String> mapList = new HashMap<>();
                mapList.put("attendancetime", timeStr);
                _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancetodaybystate&department=" + department + "&state=" + id + "&issign=" + issign, pageIndex, Config.pageSize, 355, mapList, ClockAlreadyFragment.this);
            }
        });

        peopleInfoLv = allView.findViewById(R.id.lv_people_info);
        ScrollConstants.setListViewEmpty(peopleInfoLv, getActivity());
        tabRecyv = allView.findViewById(R.id.recyv_tab);
        dateSelectLy = allView.findViewById(R.id.line_date_select);
        companyClassifyLy = allView.findViewById(R.id.line_company_classify);
        dateSelectLy.setOnClickListener(this);
        companyClassifyLy.setOnClickListener(this);
        clockInClassifyTx = allView.findViewById(R.id.tv_clock_in_classify);
        clockInDateTx = allView.findViewById(R.id.tv_clock_in_date);

        // Both adapters get the field lists themselves, which is why later code clears and refills
        // those lists instead of assigning new ones.
        peopleInfoAdapter = new AlreadyInfoAdapter(getContext(), clockInPeopleInfos);
        peopleInfoLv.setAdapter(peopleInfoAdapter);

        tabInfoAdapter = new TabInfoAdapter(getContext(), tabinfoList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        tabRecyv.setLayoutManager(linearLayoutManager);
        tabRecyv.setAdapter(tabInfoAdapter);
        // Tab taps come back to tabClick on this fragment.
        tabInfoAdapter.addITabClick(this);

        peopleInfoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CalendarCheckOnWorkActivity.class);
                // The row position indexes clockInPeopleInfos directly. The listener's long id
                // parameter hides the id field here, and .id is the person's id.
                intent.putExtra("userId", clockInPeopleInfos.get(position).id);
                intent.putExtra("time", timeStr);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Any reply ends both the loading dialog and the pull-to-refresh indicator, whichever
        // started the request.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            setDataContent(result);
            // The department filter is fetched only after the first successful list load, which
            // keeps the two requests from overlapping.
            if (isGetCompany == 0) {
                isGetCompany = 1;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mysinginnew.ashx?action=getdepartmentfliter", 357, this);
            }
        } else if (requestCode == 357) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Only code 355 uses paging. Lowering pageIndex undoes the increment from a failed
        // pull-up; page 1 is never lowered below 1.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), error);
    }

    private void setDataContent(String result) {
        // Any status other than 200 shows the server message and leaves the current lists
        // untouched.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        int status = jsonObject.getIntValue("status");
        if (status != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
        // Only page 1 clears the people. Tabs are cleared on every reply because each reply brings
        // the full tab set with fresh counts.
        if (pageIndex == 1) {
            clockInPeopleInfos.clear();
        }
        tabinfoList.clear();
        JSONArray jsonArray = JSON.parseArray(dataJson.getString("tabs"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                TabInfo tabInfo = new TabInfo();
                tabInfo.id = json.getIntValue("id");
                // Highlights the tab whose id equals the current state; if none matches,
                // selectPosition keeps its previous value.
                if (tabInfo.id == id) {
                    tabInfoAdapter.selectPosition = i;
                }
                // A tab named "Late" with count 3 is shown as "Late(3)"; the raw count is also
                // kept separately.
                tabInfo.tabString = json.getString("name") + "(" + json.getIntValue("count") + ")";
                tabInfo.count = json.getIntValue("count");
                tabinfoList.add(tabInfo);
            }
        }
        tabInfoAdapter.notifyDataSetChanged();
        // Rows are appended to the people list, so later pages add to earlier ones.
        JSONArray jsonArr = JSON.parseArray(dataJson.getString("rows"));
        if (jsonArr != null) {
            for (int i = 0; i < jsonArr.size(); i++) {
                JSONObject json = JSON.parseObject(jsonArr.get(i).toString());
                ClockInPeopleInfo clockInPeopleInfo = new ClockInPeopleInfo();
                clockInPeopleInfo.id = json.getIntValue("id");
                clockInPeopleInfo.name = json.getString("name");
                clockInPeopleInfo.headUrl = json.getString("avatars");
                clockInPeopleInfo.depatrment = json.getString("departmentName");
                // Each person's tag list is emptied before the "remarks" entries are added.
                clockInPeopleInfo.signList.clear();
                JSONArray signArray = JSON.parseArray(json.getString("remarks"));
                if (signArray != null) {
                    for (int j = 0; j < signArray.size(); j++) {
                        JSONObject signJson = JSON.parseObject(signArray.get(j).toString());
                        Sign sign = new Sign();
                        sign.content = signJson.getString("content");
                        sign.borderColor = signJson.getString("borderColor");
                        sign.fontColor = signJson.getString("fontColor");
                        // The '#' is removed and "#14" is put in front, so a six-digit RRGGBB
                        // colour becomes the eight-digit #AARRGGBB form with alpha 14, a
                        // translucent version of the server colour.
                        sign.backColor = "#14" + signJson.getString("backColor").replace("#", "");
                        clockInPeopleInfo.signList.add(sign);
                    }
                }
                clockInPeopleInfos.add(clockInPeopleInfo);
            }
        }
        peopleInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the code 357 reply: it fills choiselist and selects the first department. It does
     * not reload the list; the new department is only used by later requests.
     */
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        int status = jsonObject.getIntValue("status");
        if (status != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
        // Entries are added to choiselist.
        JSONArray jsonArr = JSON.parseArray(dataJson.getString("rows"));
        if (jsonArr != null) {
            for (int i = 0; i < jsonArr.size(); i++) {
                JSONObject jsonObj = JSON.parseObject(jsonArr.get(i).toString());
                CurrencyEntity entity = new CurrencyEntity();
                entity.id = jsonObj.getIntValue("id");
                entity.name = jsonObj.getString("name");
                entity.quantity = jsonObj.getIntValue("quantity");
                choiselist.add(entity);
            }
        }
        // The first choice becomes the active department, and its label reads name(quantity人).
        if (choiselist.size() > 0) {
            department = choiselist.get(0).id;
            clockInClassifyTx.setText(choiselist.get(0).name + "(" + choiselist.get(0).quantity + "人" + ")");
        }
    }


    /**
     * Switching tabs changes only the state id; the list restarts at page 1 with the same
     * department and date.
     */
    @Override
    public void tabClick(int position) {
        id = tabinfoList.get(position).id;
        pageIndex = 1;
        setLoadingDiaLog(true);
        Map<String, String> mapList = new HashMap<>();
        mapList.put("attendancetime", timeStr);
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancetodaybystate&department=" + department + "&state=" + id + "&issign=" + issign, pageIndex, Config.pageSize, 355, mapList, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_date_select://切换日期
                // The default locale is set to the app's resource locale before the picker is
                // built, so the dialog follows the app's language.
                Locale.setDefault(getResources().getConfiguration().locale);
                final Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = df.parse(timeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // c starts at the current timeStr, so the picker opens on the date already shown.
                // It is final because the listener changes it.
                c.setTime(date);
                DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        String str = "" + (c.get(Calendar.MONTH) + 1);
                        clockInDateTx.setText(c.get(Calendar.YEAR) + "-" + (str.length() == 1 ? ("0" + str) : str) + "-" + c.get(Calendar.DAY_OF_MONTH));
                        // DateFormat pads both month and day, so timeStr always has a two-digit
                        // day, while the label above writes the day without padding.
                        timeStr = DateFormat.format("yyyy-MM-dd", c).toString();
                        pageIndex = 1;
                        setLoadingDiaLog(true);
                        Map<String, String> mapList = new HashMap<>();
                        mapList.put("attendancetime", timeStr);
                        // The request restarts at page 1 and reuses the current department and
                        // state id.
                        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancetodaybystate&department=" + department + "&state=" + id + "&issign=" + issign, pageIndex, Config.pageSize, 355, mapList, ClockAlreadyFragment.this);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // The transparent window background lets the Holo dialog theme draw without the
                // default frame.
                dateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//设置dialog 背景透明
                dateDialog.setTitle("选择时间");
                dateDialog.show();
                break;
            case R.id.line_company_classify://切换人员分类
                // The dialog is built once; later taps show the same instance with the wheel items
                // it was built with.
                if (alertDialog == null) {
                    showSelectCompanyDialog();
                } else {
                    alertDialog.show();
                }
                break;
            // This is the confirm button inside the department dialog, which
            // showSelectCompanyDialog wires to this listener.
            case R.id.tv_confirm:
                alertDialog.dismiss();
                // position is the last wheel index reported by endSelect. It is 0 if the wheel was
                // never scrolled, which matches the first department that setContent chose.
                department = choiselist.get(position).id;
                clockInClassifyTx.setText(choiselist.get(position).name + "(" + choiselist.get(position).quantity + "人" + ")");
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> mapList = new HashMap<>();
                mapList.put("attendancetime", timeStr);
                // Paging restarts at 1 so the old department's rows are cleared.
                _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancetodaybystate&department=" + department + "&state=" + id + "&issign=" + issign, pageIndex, Config.pageSize, 355, mapList, ClockAlreadyFragment.this);
                break;
        }
    }

    /**
     * Wheel index chosen in the department dialog, read when the confirm button is pressed.
     */
    private int position;

    /**
     * 选择人员分类创建dialog
     */
    private void showSelectCompanyDialog() {
        LayoutInflater from = LayoutInflater.from(getContext());
        View view = from.inflate(R.layout.home_coordination_attendance_statistice_wheel_view, null);
        WheelView wheelView = view.findViewById(R.id.wheelView);
        TextView confirmTx = view.findViewById(R.id.tv_confirm);
        confirmTx.setOnClickListener(this);
        // The wheel gets the department names as they are in choiselist when the dialog is first
        // built.
        wheelView.setData(getHourData(choiselist));
        // A cyclic wheel wraps from the last name to the first, with three rows visible.
        wheelView.setCyclic(true);
        wheelView.setItemNumber(3);
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Only the index where scrolling stops is stored; positions passed while scrolling
                // are ignored.
                position = id;
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        builder = new AlertDialog.Builder(getContext(), R.style.ActionSheetDialogStyle);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // The custom view is set after show, and the window is then pinned to the bottom at full
        // screen width like an action sheet.
        alertDialog.show();
        alertDialog.setContentView(view);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Copies the names in list order, so wheel index i means choiselist entry i.
     */
    private ArrayList<String> getHourData(ArrayList<CurrencyEntity> choiselist) {
        ArrayList<String> str = new ArrayList<>();
        for (int i = 0; i < choiselist.size(); i++) {
            str.add(choiselist.get(i).name);
        }
        return str;
    }

    /**
     * The bundle keys must match those read in onCreate; id is the starting state and timeStr must
     * be in yyyy-MM-dd form for the date parsing there.
     */
    public static ClockAlreadyFragment newInstance(int id, int department, int issign, String timeStr) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("department", department);
        bundle.putInt("issign", issign);
        bundle.putString("timeStr", timeStr);
        ClockAlreadyFragment fragment = new ClockAlreadyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
