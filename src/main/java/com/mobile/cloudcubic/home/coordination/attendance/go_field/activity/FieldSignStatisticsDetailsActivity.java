/*
 * Shows one person's or one project's monthly field sign-in statistics: a static map image around
 * stored coordinates, a department range, sign-in and visit counts, and a paged list of day groups
 * of sign-in records. onCreate reads the intent extras, initView wires the views and settles the
 * month string, then getData sends a paged GET tagged 355. onSuccess passes that reply to
 * setDataContent, which fills the counts and builds FieldSignRecord groups holding
 * FieldSignRecordChild entries for the shared adapter list. Pull-to-refresh and the month picker
 * change pageIndex and timeStr, which getData reads on every call, so both must be set before each
 * request. onFailure rolls back a failed page advance.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.FieldSignRecord;
import com.mobile.cloudcubic.home.coordination.attendance.bean.FieldSignRecordChild;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter.FieldStatisticsRecordDateAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 统计 记录
 */
public class FieldSignStatisticsDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Container for the map banner; initView sets its height from Utils.getUISize(this, 0.4)
     * before the image is loaded into it.
     */
    private RelativeLayout range_rela;
    private ImageView rangeImg;

    /**
     * Department range label plus the sign-in and visit count labels, rewritten from every
     * successful response, including later pages.
     */
    private TextView range_tx, field_count_tx, client_count_tx;
    private LinearLayout sign_history_linear;//签到历史记录

    /**
     * Pull-to-refresh wrapper used in both directions: pulling down reloads page 1, pulling up
     * asks for the next page.
     */
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private FieldStatisticsRecordDateAdapter adapter;
    /**
     * Day groups shown by the adapter. The same list instance is cleared and refilled in place, so
     * the adapter only needs notifyDataSetChanged to see changes.
     */
    private List<FieldSignRecord> mList = new ArrayList<>();

    private LinearLayout dateSelectLy;
    private TextView clockInDateTx;
    /**
     * Month sent as the time query parameter. initView trims it to yyyy-MM, while a date picked in
     * the dialog is stored as yyyy-MM-dd.
     */
    private String timeStr;
    /**
     * Taken from the "UserName" extra and sent unchanged as the username parameter.
     */
    private String userName;

    /**
     * Taken from the "isProject" extra (0 when absent) and sent as projectid; any value above 0
     * also hides the sign history entry.
     */
    private int isProject;

    /**
     * Returns an empty title; onCreate then sets the visible title from the "name" extra.
     */
    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Extras are read before initView and getData because initView checks isProject and
        // getData sends both values.
        userName = getIntent().getStringExtra("UserName");
        isProject = getIntent().getIntExtra("isProject", 0);
        setTitleContent(getIntent().getStringExtra("name"));
        initView();
        getData();
    }

    /**
     * Supplies the layout whose view ids initView looks up with findViewById.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_gofield_fragment_fieldstatisticsdetails_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * 1-based page number: set to 1 on pull-down or month change, raised on pull-up, and lowered
     * again by onFailure when a later page fails.
     */
    private int pageIndex = 1;


    /**
     * Builds the query from the current timeStr, userName and isProject and adds pageIndex and
     * Config.pageSize; tag 355 is how onSuccess and onFailure recognise this reply.
     */
    private void getData() {
        // The loading dialog shown here is hidden again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/Fieldcheckin.ashx" + "?action=statis&phoneType=1&type=4&time=" + timeStr + "&username=" + userName + "&projectid=" + isProject, pageIndex, Config.pageSize, 355, this);
    }

    private void initView() {
        range_rela = (RelativeLayout) findViewById(R.id.range_rela);
        // The banner height comes from this UI-size helper; -1 is passed as the width, the
        // LayoutParams value for match-parent.
        int cutLine = Utils.getUISize(this, 0.4);
        DynamicView.dynamicSizeLinear(-1, cutLine, range_rela);
        rangeImg = (ImageView) findViewById(R.id.range_img);
        // Static map request with one marker at the longitude and latitude held in static fields
        // of FieldPunchTheClockStatisticsActivity, so the marker shows whatever those fields hold
        // when this screen opens.
        ImagerLoaderUtil.getInstance(this).displayMyImage("https://restapi.amap.com/v3/staticmap?zoom=15&size=1000*400" +
                        "&markers=-1,https://img.example/image/icon_map_myplace.png,0:" + FieldPunchTheClockStatisticsActivity.longitude + "," + FieldPunchTheClockStatisticsActivity.latitude +
                        "&key=YOUR_AMAP_KEY",
                rangeImg
        );

        range_tx = (TextView) findViewById(R.id.range_tx);
        field_count_tx = (TextView) findViewById(R.id.field_count_tx);
        client_count_tx = (TextView) findViewById(R.id.client_count_tx);

        sign_history_linear = (LinearLayout) findViewById(R.id.sign_history_linear);
        sign_history_linear.setOnClickListener(this);
        // Project-scoped statistics hide the sign history entry, so its click branch in onClick
        // only runs when isProject is 0 or less.
        if (isProject > 0) {
            sign_history_linear.setVisibility(View.GONE);
        }

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        // OnRefreshListener2 splits the two pull directions into separate callbacks, one per
        // paging action.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts at page 1, which makes setDataContent clear mList before
                // adding the reply.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request is sent; onFailure undoes this if the
                // request fails, so the next pull-up retries the same page.
                pageIndex++;
                getData();
            }
        });

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        // The adapter holds mList itself, so setDataContent changes that list and then notifies
        // instead of creating a new adapter.
        adapter = new FieldStatisticsRecordDateAdapter(this, mList);
        gencenter_list.setAdapter(adapter);

        dateSelectLy = (LinearLayout) findViewById(R.id.line_date_select);
        clockInDateTx = (TextView) findViewById(R.id.tv_clock_in_date);
        dateSelectLy.setOnClickListener(this);
        // timeStr is set here, inside initView, which onCreate calls before getData, so the first
        // request already has the month.
        timeStr = getIntent().getStringExtra("timeStr");
        // When the extra is missing, timeStr.length() throws on null and the catch builds the
        // current month instead. Calendar.MONTH is 0-based, so for March it yields 2, plus 1 gives
        // "3", padded to "03".
        try {
            // Only the first seven characters are kept, so a yyyy-MM-dd value loses its -dd part
            // and a yyyy-MM value is left as it is.
            if (timeStr.length() > 7) {//截取为 yyyy-MM
                timeStr = timeStr.substring(0, 7);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Calendar c = Calendar.getInstance();
            String monthStr = c.get(Calendar.MONTH) + 1 + "";
            timeStr = c.get(Calendar.YEAR) + "-" + (monthStr.length() == 1 ? ("0" + monthStr) : monthStr);
            clockInDateTx.setText(c.get(Calendar.YEAR) + "-" + (monthStr.length() == 1 ? ("0" + monthStr) : monthStr));
        }
        // Runs after both the normal path and the fallback, so the label always ends up showing
        // the final timeStr.
        clockInDateTx.setText(timeStr);
    }

    /**
     * Hides the loading dialog and stops the refresh spinner for any tag, but only the tag-355
     * reply is parsed.
     */
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            setDataContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only pages after the first are rolled back; a failed first load keeps pageIndex at 1.
        if (tag == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, error);
    }

    /**
     * On status 200 fills the header and merges the day groups into mList; any other status shows
     * the reply's msg in an alert and leaves the list as it is.
     */
    private void setDataContent(String result) {
        JSONObject rootJson = Utils.jsonIsTrue(result);
        if (rootJson.getIntValue("status") == 200) {
            JSONObject contentJson = JSON.parseObject(rootJson.getString("data"));
            range_tx.setText("范围：" + contentJson.getString("depart"));
            field_count_tx.setText(contentJson.getIntValue("signinCount") + "");
            client_count_tx.setText(contentJson.getIntValue("visitCount") + "");
            // When the list key yields null, mList is left unchanged but the adapter is still
            // notified below.
            JSONArray listArray = JSON.parseArray(contentJson.getString("list"));
            if (null != listArray) {
                // Only page 1 clears the list; later pages append after the groups already loaded.
                if (pageIndex == 1) {
                    mList.clear();
                }
                for (int i = 0; i < listArray.size(); i++) {
                    JSONObject listJson = JSON.parseObject(listArray.get(i).toString());
                    FieldSignRecord entity = new FieldSignRecord();
                    entity.day = listJson.getString("day");
                    entity.year = listJson.getString("yearmonth");
                    entity.time = listJson.getString("time");
                    entity.mList = new ArrayList<>();
                    // A day entry is merged into the last group in mList when their time strings
                    // are equal. For example, if page 1 ends with a group whose time is T and page
                    // 2 starts with an entry whose time is also T, that entry's records join the
                    // existing group and no second header appears.
                    boolean add = true;
                    if (mList.size() > 0) {
                        FieldSignRecord parantEntity = mList.get(mList.size() - 1);
                        if (parantEntity.time.equals(entity.time)) {
                            add = false;
                        }
                    }
                    // The merge branch and the new-group branch build each child in the same way;
                    // they differ only in which group receives the child.
                    if (!add) {
                        // Each element of the entry's data array becomes one FieldSignRecordChild
                        // for a single sign-in.
                        JSONArray dataArray = JSON.parseArray(listJson.getString("data"));
                        for (int j = 0; j < dataArray.size(); j++) {
                            JSONObject dataJson = JSON.parseObject(dataArray.get(j).toString());
                            FieldSignRecordChild child = new FieldSignRecordChild();
                            child.id = dataJson.getIntValue("SignID");
                            child.signDate = dataJson.getString("_SigninDate");
                            child.img = dataJson.getString("Avatar");
                            child.isSignOut = dataJson.getIntValue("IsEnable");
                            child.userName = dataJson.getString("Name");
                            child.signTime = dataJson.getString("SigninTime");
                            child.ClientID = dataJson.getIntValue("ProjectID");
                            child.projectType = dataJson.getIntValue("ProjectType");
                            child.clientName = dataJson.getString("ClientName");
                            child.signState = dataJson.getString("State");
                            // Device label is formed as "phone(code)"; a missing key comes back as
                            // null and string concatenation prints it as the text null.
                            child.iphoneType = dataJson.getString("SigninPhone") + "(" + dataJson.getString("SigninCode") + ")";
                            child.address = dataJson.getString("SigninAdress");
                            child.remark = dataJson.getString("SigninMemo");
                            // getDoubleValue gives 0 for a missing Distance, so the text then
                            // shows a deviation of 0.0 km.
                            child.deviation = "偏离原签到地址" + dataJson.getDoubleValue("Distance") + "公里";
                            child.visitStr = dataJson.getString("VisitDuration");
                            child.SigninLatitude = dataJson.getDoubleValue("SigninLatitude");
                            child.SigninLongitude = dataJson.getDoubleValue("SigninLongitude");
                            child.lables = new ArrayList<>();
                            // Remark holds a JSON array of label objects, each turned into a
                            // FlowLayoutEntity with text, background and text colour; null entries
                            // are skipped.
                            JSONArray regionArray = JSON.parseArray(dataJson.getString("Remark"));
                            if (null != regionArray) {
                                for (int k = 0; k < regionArray.size(); k++) {
                                    JSONObject lableJson = JSON.parseObject(regionArray.get(k).toString());
                                    if (null != lableJson) {
                                        FlowLayoutEntity flowEntity = new FlowLayoutEntity();
                                        flowEntity.lable = lableJson.getString("flowNameStr");
                                        flowEntity.backColor = lableJson.getString("color");
                                        flowEntity.textColor = lableJson.getString("fontColor");
                                        child.lables.add(flowEntity);
                                    }
                                }
                            }
                            // Sign-in photo URLs; empty strings are skipped, so imageRows only
                            // holds usable entries and is empty, not null, when the key is absent.
                            JSONArray picArray = JSON.parseArray(dataJson.getString("SigninImg"));
                            child.imageRows = new ArrayList<>();
                            if (null != picArray) {
                                for (int k = 0; k < picArray.size(); k++) {
                                    if (!TextUtils.isEmpty(picArray.get(k).toString())) {
                                        FileProjectDynamic imageFile = new FileProjectDynamic();
                                        imageFile.url = picArray.get(k).toString();
                                        child.imageRows.add(imageFile);
                                    }
                                }
                            }
                            // The nested child carries the sign-out side of the same visit: time,
                            // a fixed state text, tracking time, memo, device, address,
                            // coordinates and photos.
                            child.entity = new FieldSignRecordChild();
                            child.entity.signTime = dataJson.getString("SignoutTime");
                            child.entity.signState = "已签离，结束拜访";
                            child.entity.trackingTime = dataJson.getString("trackingTime");
                            child.entity.remark = dataJson.getString("SignoutMemo");
                            child.entity.iphoneType = dataJson.getString("SignoutPhone") + "(" + dataJson.getString("SignoutCode") + ")";
                            child.entity.address = dataJson.getString("SignoutAdress");
                            child.entity.SignoutLatitude = dataJson.getDoubleValue("SignoutLatitude");
                            child.entity.SignoutLongitude = dataJson.getDoubleValue("SignoutLongitude");
                            // Sign-out photos follow the same rule as the sign-in photos: empty
                            // strings are dropped and the list is never left null.
                            JSONArray imgArray = JSON.parseArray(dataJson.getString("SignoutImg"));
                            child.entity.imageRows = new ArrayList<>();
                            if (null != imgArray) {
                                for (int k = 0; k < imgArray.size(); k++) {
                                    if (!TextUtils.isEmpty(imgArray.get(k).toString())) {
                                        FileProjectDynamic imageFile = new FileProjectDynamic();
                                        imageFile.url = imgArray.get(k).toString();
                                        child.entity.imageRows.add(imageFile);
                                    }
                                }
                            }
                            // Appends to the group found by the equal-time check above, which may
                            // have been loaded from an earlier page.
                            mList.get(mList.size() - 1).mList.add(child);
                        }
                    } else {
                        // No matching previous group, so the records go into the new entity
                        // created for this entry.
                        JSONArray dataArray = JSON.parseArray(listJson.getString("data"));
                        for (int j = 0; j < dataArray.size(); j++) {
                            JSONObject dataJson = JSON.parseObject(dataArray.get(j).toString());
                            FieldSignRecordChild child = new FieldSignRecordChild();
                            child.id = dataJson.getIntValue("SignID");
                            child.signDate = dataJson.getString("_SigninDate");
                            child.img = dataJson.getString("Avatar");
                            child.isSignOut = dataJson.getIntValue("IsEnable");
                            child.userName = dataJson.getString("Name");
                            child.signTime = dataJson.getString("SigninTime");
                            child.ClientID = dataJson.getIntValue("ProjectID");
                            child.projectType = dataJson.getIntValue("ProjectType");
                            child.clientName = dataJson.getString("ClientName");
                            child.signState = dataJson.getString("State");
                            child.iphoneType = dataJson.getString("SigninPhone") + "(" + dataJson.getString("SigninCode") + ")";
                            child.address = dataJson.getString("SigninAdress");
                            child.remark = dataJson.getString("SigninMemo");
                            child.deviation = "偏离原签到地址" + dataJson.getDoubleValue("Distance") + "公里";
                            child.visitStr = dataJson.getString("VisitDuration");
                            child.SigninLatitude = dataJson.getDoubleValue("SigninLatitude");
                            child.SigninLongitude = dataJson.getDoubleValue("SigninLongitude");
                            child.lables = new ArrayList<>();
                            JSONArray regionArray = JSON.parseArray(dataJson.getString("Remark"));
                            if (null != regionArray) {
                                for (int k = 0; k < regionArray.size(); k++) {
                                    JSONObject lableJson = JSON.parseObject(regionArray.get(k).toString());
                                    if (null != lableJson) {
                                        FlowLayoutEntity flowEntity = new FlowLayoutEntity();
                                        flowEntity.lable = lableJson.getString("flowNameStr");
                                        flowEntity.backColor = lableJson.getString("color");
                                        flowEntity.textColor = lableJson.getString("fontColor");
                                        child.lables.add(flowEntity);
                                    }
                                }
                            }
                            JSONArray picArray = JSON.parseArray(dataJson.getString("SigninImg"));
                            child.imageRows = new ArrayList<>();
                            if (null != picArray) {
                                for (int k = 0; k < picArray.size(); k++) {
                                    if (!TextUtils.isEmpty(picArray.get(k).toString())) {
                                        FileProjectDynamic imageFile = new FileProjectDynamic();
                                        imageFile.url = picArray.get(k).toString();
                                        child.imageRows.add(imageFile);
                                    }
                                }
                            }
                            child.entity = new FieldSignRecordChild();
                            child.entity.signTime = dataJson.getString("SignoutTime");
                            child.entity.signState = "已签离，结束拜访";
                            child.entity.trackingTime = dataJson.getString("trackingTime");
                            child.entity.remark = dataJson.getString("SignoutMemo");
                            child.entity.iphoneType = dataJson.getString("SignoutPhone") + "(" + dataJson.getString("SignoutCode") + ")";
                            child.entity.address = dataJson.getString("SignoutAdress");
                            child.entity.SignoutLatitude = dataJson.getDoubleValue("SignoutLatitude");
                            child.entity.SignoutLongitude = dataJson.getDoubleValue("SignoutLongitude");
                            JSONArray imgArray = JSON.parseArray(dataJson.getString("SignoutImg"));
                            child.entity.imageRows = new ArrayList<>();
                            if (null != imgArray) {
                                for (int k = 0; k < imgArray.size(); k++) {
                                    if (!TextUtils.isEmpty(imgArray.get(k).toString())) {
                                        FileProjectDynamic imageFile = new FileProjectDynamic();
                                        imageFile.url = imgArray.get(k).toString();
                                        child.entity.imageRows.add(imageFile);
                                    }
                                }
                            }
                            entity.mList.add(child);
                        }
                        // The group is added only after all its children are built, so the next
                        // entry's equal-time check compares against this group.
                        mList.add(entity);
                    }
                }

            }
            // A single notification after the whole page has been merged, rather than one per
            // group.
            adapter.notifyDataSetChanged();

        } else {
            DialogBox.alert(FieldSignStatisticsDetailsActivity.this, rootJson.getString("msg"));
        }
    }

    /**
     * Handles the sign history entry and the month selector; other views are not registered with
     * this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_history_linear: {//签到历史
                // Opens the sign history map with intentType 2 and the current timeStr and
                // isProject, so it shows the same period and scope.
                Intent intent = new Intent(this, SignHistoryMapActivity.class);
                intent.putExtra("intentType", 2);
                intent.putExtra("timeStr", timeStr);
                intent.putExtra("isProject", isProject);
                startActivity(intent);
            }
            break;
            case R.id.line_date_select: {
                // Sets the default locale to the app configuration's locale before Calendar and
                // SimpleDateFormat are created, since both take the default locale.
                Locale.setDefault(getResources().getConfiguration().locale);
                final Calendar c = Calendar.getInstance();
                // The yyyy-MM pattern reads the year and month at the start of timeStr; a
                // yyyy-MM-dd value saved by the picker also parses, because parse(String) ignores
                // text after what it matched.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                Date date = null;
                try {
                    date = sdf.parse(timeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                c.setTime(date);

                // The dialog opens on the parsed month; the day field is 1 because the yyyy-MM
                // pattern sets no day.
                DatePickerDialog dialog = new DatePickerDialog(FieldSignStatisticsDetailsActivity.this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The chosen date is written back into the same Calendar the dialog was
                        // opened with, so the label and timeStr are both built from it.
                        c.set(year, monthOfYear, dayOfMonth);
                        // Label shows year and zero-padded month: monthOfYear 0 (January) gives
                        // "1", which becomes "01".
                        String monthStr = c.get(Calendar.MONTH) + 1 + "";
                        clockInDateTx.setText(
                                c.get(Calendar.YEAR) + "-" + (monthStr.length() == 1 ? ("0" + monthStr) : monthStr)
                        );
                        // The full date is kept in timeStr, so requests after a pick send
                        // yyyy-MM-dd, not the yyyy-MM sent on the first load.
                        timeStr = DateFormat.format("yyyy-MM-dd", c).toString();
                        // Resetting to page 1 makes the reply replace the old month's groups
                        // instead of being appended to them.
                        pageIndex = 1;
                        getData();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                // Transparent window background, so only the Holo light dialog theme draws the
                // frame.
                dialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                dialog.setTitle("选择时间");
                dialog.show();

                // 隐藏日期选择器中的“日”一列
                try {
                    // Two layouts are handled: below API 11 the third child of the picker's first
                    // child group is hidden; above 14 the spinner with the system id "day" is
                    // looked up and hidden; levels 11 to 14 keep the day column. Any exception
                    // here is only printed, and the dialog stays open with the day column visible.
                    if (Utils.getSDKVersionNumber() < 11) {
                        ViewGroup group = (ViewGroup) dialog.getDatePicker().getChildAt(0);
                        group.getChildAt(2).setVisibility(View.GONE);
                    } else if (Utils.getSDKVersionNumber() > 14) {
                        ViewGroup mSpinners = (ViewGroup) ((ViewGroup) dialog.getDatePicker().getChildAt(0)).getChildAt(0);
                        mSpinners.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

}
