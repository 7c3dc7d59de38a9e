/*
 * Shows field sign-in statistics for one month: a static map around a stored position, range and
 * count totals, and a pull-to-refresh list of sign-in records grouped by day. initViews builds the
 * views and sets the month filter, then getData requests page pageIndex with flag 355. onSuccess
 * routes that flag to setDataContent, which turns the JSON into FieldSignRecord groups held in
 * mList, the same list the adapter draws. Pull-down, a new month from the date picker and the
 * wheel dialog's confirm button all reset pageIndex to 1 before reloading, while pull-up raises
 * it. Flag 357 responses fill choiselist, the names shown in that wheel.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.CurrencyEntity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.FieldSignRecord;
import com.mobile.cloudcubic.home.coordination.attendance.bean.FieldSignRecordChild;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.SignHistoryMapActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter.FieldStatisticsRecordDateAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 个人中心统计
 */
public class FieldStatisticsMineFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Both the success and failure callbacks end its refresh state, so the pull indicator stops
     * even when a load fails.
     */
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private FieldStatisticsRecordDateAdapter adapter;
    /**
     * Shared with the adapter built in initViews; setDataContent changes this list in place and
     * then calls notifyDataSetChanged, so replacing the list object would detach it from the
     * adapter.
     */
    private List<FieldSignRecord> mList = new ArrayList<>();
    //时间选择
    private LinearLayout dateSelectLy;//时间选择定义
    //定义当前点击时间键
    private TextView clockInDateTx;//时间
    /**
     * Month filter as yyyy-MM; it is sent as time in every request, passed to the history screen
     * and parsed back when the date picker opens, so it must keep that format.
     */
    private String timeStr;

    /**
     * Sent as type in each request; initViews sets it to 3 and no other shown code assigns it.
     */
    private int fliterdatetype;//筛选的时间类型

    /**
     * 1-based page to request next; page 1 is a fresh load that clears mList before rows are
     * added.
     */
    private int pageIndex = 1;

    private LinearLayout sign_history_linear;
    private RelativeLayout range_rela;
    private TextView range_tx, field_count_tx, client_count_tx;
    private ImageView rangeImg;

    /**
     * Read from the fragment arguments; it is sent as projectid and, when above 0, hides the sign
     * history link.
     */
    private int isProject;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.home_coordination_attendance_gofield_fragment_fieldstatisticsmine_fragment, null);
        // getInt gives 0 when the key is absent, which leaves the history link visible and sends
        // projectid=0.
        isProject = getArguments().getInt("isProject");
        // Must run before getData: it sets timeStr and fliterdatetype, which go into the request
        // URL; if called earlier, the request would carry time=null and type=0.
        initViews(view);

        getData();

        return view;
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Flag 355 marks this as the statistics list for onSuccess and onFailure; both of them
        // hide the loading dialog shown above.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/Fieldcheckin.ashx?action=statis&phoneType=1&type=" + fliterdatetype + "&time=" + timeStr + "&projectid=" + isProject, pageIndex, Config.pageSize, 355, this);
    }

    private void initViews(View view) {
        range_rela = (RelativeLayout) view.findViewById(R.id.range_rela);
        // The map area fills the parent's width, and its height comes from Utils.getUISize with
        // factor 0.4.
        DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.4), range_rela);

        rangeImg = (ImageView) view.findViewById(R.id.range_img);
        // Loads a static map image with one marker at the longitude and latitude held in static
        // fields of FieldPunchTheClockStatisticsActivity, so those fields must be set before this
        // fragment's views are built.
        ImagerLoaderUtil.getInstance(getActivity()).displayMyImage("https://restapi.amap.com/v3/staticmap?zoom=15&size=1000*400&markers=-1," + "https://m.fieldapp.example/image/icon_map_myplace.png" + ",0:" + FieldPunchTheClockStatisticsActivity.longitude + "," + FieldPunchTheClockStatisticsActivity.latitude + "&key=YOUR_AMAP_KEY", rangeImg);

        range_tx = (TextView) view.findViewById(R.id.range_tx);
        field_count_tx = (TextView) view.findViewById(R.id.field_count_tx);
        client_count_tx = (TextView) view.findViewById(R.id.client_count_tx);

        sign_history_linear = (LinearLayout) view.findViewById(R.id.sign_history_linear);
        sign_history_linear.setOnClickListener(this);

        // A project-scoped view (isProject above 0) has no link to the sign history map.
        if (isProject > 0) {
            sign_history_linear.setVisibility(View.GONE);
        }

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down to reload page 1 and pull-up to load the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reset before the request so setDataContent clears the old rows when page 1
                // arrives.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is raised before the request and is lowered again if the load
                // fails, but not on an empty page, so each further pull-up after an empty page
                // asks for the next page after that.
                pageIndex++;
                getData();
            }
        });
        gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        adapter = new FieldStatisticsRecordDateAdapter(getActivity(), mList);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);


        dateSelectLy = view.findViewById(R.id.line_date_select);
        clockInDateTx = view.findViewById(R.id.tv_clock_in_date);

        dateSelectLy.setOnClickListener(this);

        //获取系统日期
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so 1 is added and a single digit is padded; for example,
        // month index 4 becomes 5 and then "05".
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        String month = "" + currentMonth;//月
        if (month.length() == 1) {
            month = "0" + month;
        }

        // The default filter is the current month with type 3, and the label shows the same
        // yyyy-MM text.
        timeStr = calendar.get(Calendar.YEAR) + "-" + month;
        fliterdatetype = 3;
        clockInDateTx.setText(calendar.get(Calendar.YEAR) + "-" + month);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // 355 is the record list requested by getData; 357 fills the wheel choices through
        // setContent.
        if (flag == 355) {
            setDataContent(result);
        } else if (flag == 357) {
            setContent(result);
        }
    }


    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed list load above page 1 undoes the pull-up increment, so the next pull asks
        // for the same page again; a failed page 1 stays at 1.
        if (flag == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(getActivity(), error);
    }

    private void setDataContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any status other than 200 takes the else branch, which also undoes a pull-up increment
        // and shows the server's message.
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            // The header totals are rewritten from every response, later pages included.
            range_tx.setText("范围：" + data.getString("depart"));
            field_count_tx.setText(data.getIntValue("signinCount") + "");
            client_count_tx.setText(data.getIntValue("visitCount") + "");

            // When list is absent, the existing rows stay as they are, even on page 1, and only
            // the adapter refresh below runs.
            JSONArray array = JSON.parseArray(data.getString("list"));
            if (array != null) {
                // Page 1 replaces the rows; any later page appends to them.
                if (pageIndex == 1) {
                    mList.clear();
                }
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = JSON.parseObject(array.get(i).toString());
                    FieldSignRecord recordDate = new FieldSignRecord();
                    recordDate.day = object.getString("day");
                    recordDate.year = object.getString("yearmonth");
                    // time is the grouping key compared below; day and yearmonth are only copied.
                    recordDate.time = object.getString("time");

                    recordDate.mList = new ArrayList<FieldSignRecordChild>();

                    // A group whose time equals that of the last group already in mList is merged
                    // into it instead of being added, so a day split across two pages shows once.
                    // If page 1 ends with a group for time T and page 2 begins with T, page 2's
                    // children are appended to that existing group and the new recordDate is
                    // dropped. Only the last group is compared, so an equal time further back is
                    // not merged.
                    if (mList.size() > 0 && mList.get(mList.size() - 1).time.equals(recordDate.time)) {


                        // Each element of data is one sign-in visit; its sign-in side is stored on
                        // entity and its sign-out side on entity.entity.
                        JSONArray childArrays = JSON.parseArray(object.getString("data"));
                        for (int j = 0; j < childArrays.size(); j++) {

                            JSONObject childObject = JSON.parseObject(childArrays.get(j).toString());
                            FieldSignRecordChild entity = new FieldSignRecordChild();
                            entity.id = childObject.getIntValue("SignID");
                            entity.signDate = childObject.getString("_SigninDate");
                            entity.img = childObject.getString("Avatar");

                            // IsEnable is stored in isSignOut and ProjectID further down in
                            // ClientID, as the names stand.
                            entity.isSignOut = childObject.getIntValue("IsEnable");
                            entity.userName = childObject.getString("Name");

                            entity.signTime = childObject.getString("SigninTime");

                            entity.ClientID = childObject.getIntValue("ProjectID");

                            entity.projectType = childObject.getIntValue("ProjectType");
                            entity.clientName = childObject.getString("ClientName");
                            entity.signState = childObject.getString("State");
                            // Device text is the phone followed by the code in brackets, e.g.
                            // phone P and code 7 give "P(7)"; a missing key prints as null,
                            // because getString returns null and string concatenation writes it as
                            // text.
                            entity.iphoneType = childObject.getString("SigninPhone") + "(" + childObject.getString("SigninCode") + ")";
                            entity.address = childObject.getString("SigninAdress");

                            entity.remark = childObject.getString("SigninMemo");
                            // Distance is read with getDoubleValue, so a missing value gives 0.0
                            // and the text shows 0.0 kilometres.
                            entity.deviation = "偏离原签到地址" + childObject.getDoubleValue("Distance") + "公里";
                            entity.visitStr = childObject.getString("VisitDuration");

                            entity.SigninLatitude = childObject.getDoubleValue("SigninLatitude");
                            entity.SigninLongitude = childObject.getDoubleValue("SigninLongitude");
                            entity.lables = new ArrayList<>();
                            // Remark holds an array of label objects; each non-null object becomes
                            // a FlowLayoutEntity with its text, background colour and font colour,
                            // and a missing array leaves the list empty.
                            JSONArray lableArrays = JSON.parseArray(childObject.getString("Remark"));

                            if (lableArrays != null) {
                                for (int k = 0; k < lableArrays.size(); k++) {
                                    JSONObject labelObject = JSON.parseObject(lableArrays.get(k).toString());
                                    if (labelObject != null) {
                                        FlowLayoutEntity flowLayoutEntity = new FlowLayoutEntity();
                                        flowLayoutEntity.lable = labelObject.getString("flowNameStr");
                                        flowLayoutEntity.backColor = labelObject.getString("color");
                                        flowLayoutEntity.textColor = labelObject.getString("fontColor");

                                        entity.lables.add(flowLayoutEntity);
                                    }
                                }
                            }

                            // Empty strings in SigninImg are skipped, so imageRows holds only
                            // non-empty URLs; a missing array leaves it empty.
                            JSONArray imgArray = JSON.parseArray(childObject.getString("SigninImg"));
                            entity.imageRows = new ArrayList<>();
                            if (imgArray != null) {
                                for (int k = 0; k < imgArray.size(); k++) {
                                    if (!TextUtils.isEmpty(imgArray.get(k).toString())) {
                                        FileProjectDynamic dynamic = new FileProjectDynamic();
                                        dynamic.url = imgArray.get(k).toString();
                                        entity.imageRows.add(dynamic);
                                    }

                                }
                            }


                            // The nested child holds the sign-out side (time, tracking time, memo,
                            // device text, address, coordinates and images) plus a fixed state
                            // text that does not come from the response.
                            entity.entity = new FieldSignRecordChild();
                            entity.entity.signTime = childObject.getString("SignoutTime");
                            entity.entity.signState = "已签离，结束拜访";
                            entity.entity.trackingTime = childObject.getString("trackingTime");
                            entity.entity.remark = childObject.getString("SignoutMemo");
                            entity.entity.iphoneType = childObject.getString("SignoutPhone") + "(" + childObject.getString("SignoutCode") + ")";
                            entity.entity.address = childObject.getString("SignoutAdress");

                            entity.entity.SignoutLatitude = childObject.getDoubleValue("SignoutLatitude");
                            entity.entity.SignoutLongitude = childObject.getDoubleValue("SignoutLongitude");


                            // Uses the same empty-string filter as the sign-in images.
                            JSONArray imgOutArray = JSON.parseArray(childObject.getString("SignoutImg"));
                            entity.entity.imageRows = new ArrayList<>();
                            if (imgOutArray != null) {
                                for (int k = 0; k < imgOutArray.size(); k++) {
                                    if (!TextUtils.isEmpty(imgOutArray.get(k).toString())) {
                                        FileProjectDynamic dynamic = new FileProjectDynamic();
                                        dynamic.url = imgOutArray.get(k).toString();
                                        entity.entity.imageRows.add(dynamic);
                                    }
                                }
                            }

                            // Added to the existing last group, not to recordDate.
                            mList.get(mList.size() - 1).mList.add(entity);
                        }
                    } else {
                        // A new time: the same mapping as the merge branch, but the children go
                        // into recordDate, which is then added as a new group.
                        JSONArray childArrays = JSON.parseArray(object.getString("data"));
                        for (int j = 0; j < childArrays.size(); j++) {

                            JSONObject childObject = JSON.parseObject(childArrays.get(j).toString());
                            FieldSignRecordChild entity = new FieldSignRecordChild();
                            entity.id = childObject.getIntValue("SignID");
                            entity.signDate = childObject.getString("_SigninDate");
                            entity.img = childObject.getString("Avatar");

                            entity.isSignOut = childObject.getIntValue("IsEnable");
                            entity.userName = childObject.getString("Name");

                            entity.signTime = childObject.getString("SigninTime");

                            entity.ClientID = childObject.getIntValue("ProjectID");

                            entity.projectType = childObject.getIntValue("ProjectType");
                            entity.clientName = childObject.getString("ClientName");
                            entity.signState = childObject.getString("State");
                            entity.iphoneType = childObject.getString("SigninPhone") + "(" + childObject.getString("SigninCode") + ")";
                            entity.address = childObject.getString("SigninAdress");

                            entity.remark = childObject.getString("SigninMemo");
                            entity.deviation = "偏离原签到地址" + childObject.getDoubleValue("Distance") + "公里";
                            entity.visitStr = childObject.getString("VisitDuration");

                            entity.SigninLatitude = childObject.getDoubleValue("SigninLatitude");
                            entity.SigninLongitude = childObject.getDoubleValue("SigninLongitude");

                            entity.lables = new ArrayList<>();
                            JSONArray lableArrays = JSON.parseArray(childObject.getString("Remark"));
                            if (lableArrays != null) {
                                for (int k = 0; k < lableArrays.size(); k++) {
                                    JSONObject labelObject = JSON.parseObject(lableArrays.get(k).toString());
                                    if (labelObject != null) {
                                        FlowLayoutEntity flowLayoutEntity = new FlowLayoutEntity();
                                        flowLayoutEntity.lable = labelObject.getString("flowNameStr");
                                        flowLayoutEntity.backColor = labelObject.getString("color");
                                        flowLayoutEntity.textColor = labelObject.getString("fontColor");

                                        entity.lables.add(flowLayoutEntity);
                                    }
                                }
                            }
                            JSONArray imgArray = JSON.parseArray(childObject.getString("SigninImg"));
                            entity.imageRows = new ArrayList<>();
                            if (imgArray != null) {
                                for (int k = 0; k < imgArray.size(); k++) {
                                    if (!TextUtils.isEmpty(imgArray.get(k).toString())) {
                                        FileProjectDynamic dynamic = new FileProjectDynamic();
                                        dynamic.url = imgArray.get(k).toString();
                                        entity.imageRows.add(dynamic);
                                    }

                                }
                            }


                            entity.entity = new FieldSignRecordChild();
                            entity.entity.signTime = childObject.getString("SignoutTime");
                            entity.entity.signState = "已签离，结束拜访";
                            entity.entity.trackingTime = childObject.getString("trackingTime");
                            entity.entity.remark = childObject.getString("SignoutMemo");
                            entity.entity.iphoneType = childObject.getString("SignoutPhone") + "(" + childObject.getString("SignoutCode") + ")";
                            entity.entity.address = childObject.getString("SignoutAdress");

                            entity.entity.SignoutLatitude = childObject.getDoubleValue("SignoutLatitude");
                            entity.entity.SignoutLongitude = childObject.getDoubleValue("SignoutLongitude");

                            JSONArray imgOutArray = JSON.parseArray(childObject.getString("SignoutImg"));
                            entity.entity.imageRows = new ArrayList<>();
                            if (imgOutArray != null) {
                                for (int k = 0; k < imgOutArray.size(); k++) {
                                    if (!TextUtils.isEmpty(imgOutArray.get(k).toString())) {
                                        FileProjectDynamic dynamic = new FileProjectDynamic();
                                        dynamic.url = imgOutArray.get(k).toString();
                                        entity.entity.imageRows.add(dynamic);
                                    }
                                }
                            }
                            recordDate.mList.add(entity);
                        }
                        mList.add(recordDate);
                    }
                }
            }
            // Runs whenever status is 200, even when list was missing.
            adapter.notifyDataSetChanged();
        } else {
            if (pageIndex > 1) {
                pageIndex--;
            }
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        }
    }

    /**
     * Left empty; the first load starts from onCreate instead.
     */
    @Override
    protected void executeLoad() {

    }


    /**
     * Appends every row of data.rows to choiselist as a CurrencyEntity without clearing the list
     * first, so rows from each 357 response accumulate.
     */
    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            JSONArray array = JSON.parseArray(data.getString("rows"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = JSON.parseObject(array.get(i).toString());
                    CurrencyEntity entity = new CurrencyEntity();
                    entity.id = object.getIntValue("id");
                    entity.name = object.getString("name");
                    entity.quantity = object.getIntValue("quantity");
                    choiselist.add(entity);
                }
            }

        } else {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        }
    }


    //响应各项点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_history_linear:
                Intent intent = new Intent(getContext(), SignHistoryMapActivity.class);
                // The history screen receives intentType 2 along with the current month and
                // project value.
                intent.putExtra("intentType", 2);
                intent.putExtra("timeStr", timeStr);
                intent.putExtra("isProject", isProject);
                startActivity(intent);
                break;
            case R.id.line_company_classify://公司部门选择
                // The dialog is built once and later taps show the same one again, so its wheel
                // keeps the names choiselist held when it was first built.
                if (alertDialog == null) {
                    showSelectCompanyDialog();
                } else {
                    alertDialog.show();
                }
                break;

            case R.id.line_date_select://点击时间
                // Sets the process default locale from the current configuration; the
                // SimpleDateFormat below and the picker then use it.
                Locale.setDefault(getResources().getConfiguration().locale);
                final Calendar c = Calendar.getInstance();

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
                Date data = null;
                try {
                    // timeStr holds only the year and month, so the parsed date falls on day 1 and
                    // the picker opens on that month; if parsing fails, the click ends without a
                    // dialog.
                    data = dateFormat.parse(timeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return;
                }
                c.setTime(data);
                DatePickerDialog dlg = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker arg0, int year, int month, int day) {
                        // month arrives 0-based; day is set as well, but only the year and month
                        // reach the label and timeStr.
                        c.set(year, month, day);
                        String month1 = "" + (c.get(Calendar.MONTH) + 1);//月
                        if (month1.length() == 1) {
                            month1 = "0" + month1;
                        }
                        clockInDateTx.setText(c.get(Calendar.YEAR) + "-" + (month1));
                        // The label and timeStr get the same yyyy-MM text, and pageIndex is reset
                        // so setDataContent clears the previous month's rows.
                        timeStr = DateFormat.format("yyyy-MM", c).toString();
                        pageIndex = 1;
                        getData();//加载数据
                    }
                }, c.get(Calendar.YEAR), // 传入年份
                        c.get(Calendar.MONTH), // 传入月份
                        c.get(Calendar.DAY_OF_MONTH) // 传入天数
                );

                dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dlg.setTitle("选择时间");
                dlg.show();
                // 只显示年月
                try {
                    // The day column is hidden by reaching into the picker's child views: below
                    // SDK 11 the third child of its first child, and above 14 the view with the
                    // system id day. For 11 to 14 nothing is hidden, and if the layout differs the
                    // exception is caught and the full picker stays on screen.
                    if (Utils.getSDKVersionNumber() < 11) {
                        ((ViewGroup) dlg.getDatePicker().getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                    } else if (Utils.getSDKVersionNumber() > 14) {
                        ViewGroup rootView = (ViewGroup) (((ViewGroup) dlg.getDatePicker().getChildAt(0)).getChildAt(0));
                        View pickView = rootView.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
                        pickView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_confirm:
                // This listener is set only on the wheel dialog's button, which is built together
                // with alertDialog; it closes the wheel and reloads from page 1 with the current
                // filters.
                alertDialog.dismiss();
                pageIndex = 1;
                getData();
                break;
            default:
                break;
        }
    }


    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * Choice rows filled by setContent and shown by name in the wheel.
     */
    ArrayList<CurrencyEntity> choiselist = new ArrayList<>();
    /**
     * Last index reported by the wheel's endSelect.
     */
    private int position;

    private void showSelectCompanyDialog() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View wheelViewV = inflater.inflate(R.layout.home_coordination_attendance_statistice_wheel_view, null);
        WheelView wheelView = (WheelView) wheelViewV.findViewById(R.id.wheelView);
        TextView tv_confirm = (TextView) wheelViewV.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        // The wheel shows the names in choiselist in order, cycling, with 3 rows visible.
        wheelView.setData(getHourData(choiselist));
        wheelView.setCyclic(true);
        wheelView.setItemNumber(3);
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int position, String text) {
                // Qualified with the fragment because the parameter hides the field of the same
                // name.
                FieldStatisticsMineFragment.this.position = position;
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
        builder = new AlertDialog.Builder(getContext(), R.style.ActionSheetDialogStyle);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // show comes before setContentView because AlertDialog installs its own layout when first
        // shown; setting the view afterwards keeps the custom wheel layout.
        alertDialog.show();
        alertDialog.setContentView(wheelViewV);
        Window dlgwin = alertDialog.getWindow();
        // Pinned to the bottom of the screen and stretched to full width.
        dlgwin.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dlgwin.setAttributes(lp);
    }

    /**
     * Keeps the order of choiselist; an empty list gives an empty wheel.
     */
    private ArrayList<String> getHourData(ArrayList<CurrencyEntity> choiselist) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < choiselist.size(); i++) {
            CurrencyEntity entity = choiselist.get(i);
            list.add(entity.name);
        }
        return list;
    }


    /**
     * Registered on the record list in initViews; taps on day groups arrive here and are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
