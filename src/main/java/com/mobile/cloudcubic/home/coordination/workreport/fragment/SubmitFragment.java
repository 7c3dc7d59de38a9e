/*
 * Shows a paged list of work reports (daily, weekly or monthly) in one of two modes chosen by the
 * "class" argument: people who have not submitted, or submitted reports filtered by read state.
 * Arguments set the period kind, the default range and the preselected tab. initViews builds the
 * matching adapter and tabs, then toChageData posts the shared parameter map with request code
 * 732, and onSuccess fills the lists and rewrites the tab labels with server counts. Tab taps, the
 * date and company pickers and pull gestures all change map or pageIndex and reload; the date
 * pickers also broadcast the chosen range over EventBus.
 */
package com.mobile.cloudcubic.home.coordination.workreport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter.TabInfoAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.TabInfo;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.NotReoprtAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReoprtAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.BottomWheelDialog;
import com.mobile.cloudcubic.home.coordination.workreport.bean.NotReport;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.TimeBean;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/*
提交片段
决定是否展示提单个信息
 */
public class SubmitFragment extends SingleBaseFragment implements TabInfoAdapter.ITabClickListener, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * Root view; it stays null until onCreate inflates it, and setUserVisibleHint checks it before
     * loading.
     */
    private View v;
    private PullToRefreshScrollView pullScrollview;
    private ListViewScroll reportInfoLv;    //信息展示
    private LinearLayout dateSelectLy, companyClassifyLy, contentLine, noConetntLine;   //日期选择区域，公司选择区域,展示内容区域,无内容区域
    private SimpleDateFormat formatter;     //时间格式化
    private TextView currentTimeTv, currentCompanyTv;   //当前时间，公司名
    private RecyclerView tabRecyv;  //页签
    private TabInfoAdapter tabInfoAdapter;

    /**
     * Filled only in submitted-report mode; cleared on page 1 and appended to on later pages.
     */
    private List<ReportInfo> infoList = new ArrayList<>();      //已经提交集合
    /**
     * Filled only in not-submitted mode, with the same paging rule as infoList.
     */
    private List<NotReport> notList = new ArrayList<>();   //未提交集合
    /**
     * Tab titles shown by tabInfoAdapter; rebuilt on each successful load so the labels carry the
     * server counts.
     */
    private ArrayList<TabInfo> tabinfoList = new ArrayList<>();  //页签集合
    /**
     * Holds a NotReoprtAdapter in not-submitted mode and a ReoprtAdapter otherwise; onItemClick
     * and onEventMainThread branch on which one it is.
     */
    private BaseAdapter adapter;    //公共适配器，多变
    /**
     * The value "notsubmitdata" selects not-submitted mode; whatever the value is, it is also
     * appended to headUrl as the request action.
     */
    private String getClass;    //传递过来区分方法的字段
    private String TAG = "SubmitFragment";
    /**
     * Joined with getClass or a fixed action name to form each request path.
     */
    private String headUrl = "/newmobilehandle/newcalenderprogramme.ashx?action=";  //url头部
    /**
     * currentClickPosition is kept for onEventMainThread; pageIndex starts at 1, is raised by
     * pull-up and lowered again if that request fails.
     */
    private int currentClickPosition, pageIndex = 1;    //当前点击的位置,页码
    /**
     * isShowing is checked before the company dialog opens and is cleared by that dialog's dismiss
     * and failure paths.
     */
    private boolean isVisible, dataisLoad, isShowing;   //当前是否可见，当前数据是否已经加载
    /**
     * type is 1, 2 or 3 for daily, weekly and monthly lists, set from statistName; readType is
     * sent as readtype and is 0 for all, 2 after the read tab and 1 after the unread tab.
     */
    private int type, readType; //工作日报，周报，月报的分类、不同的分类展示不同的时间、当前选择的是已读未读不同的读取状态
    /**
     * moduletype picks the first or second not-submitted tab (1 or 2) and is sent with those
     * requests.
     */
    private int moduletype, classType = 1;      //当前未提交的分类
    private String begintime, endtime, selectTime;  //开始结束时间，选择的时间
    /**
     * Request parameters shared by every load; keys persist between calls, so a chosen range or
     * company id stays in effect until it is replaced.
     */
    private HashMap<String, String> map = new HashMap<>();  //参数集
    private int readCount;  //已读数量
    /**
     * companyList and stringList are filled in the same order, so one wheel position indexes both.
     */
    ArrayList<ReportInfo> companyList = new ArrayList<>();  //公司集合
    ArrayList<String> stringList = new ArrayList<>();
    private String statistName;
    private static final String NOTSUBMIT = "notsubmitdata";
    /**
     * One entry per row of the last opened date wheel, so the selected position maps straight to
     * its range.
     */
    private ArrayList<TimeBean> timeList = new ArrayList<>();

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // Any exception here, such as a missing arguments bundle, returns a null view before
        // inflation, EventBus registration or initViews.
        try {
            getClass = getArguments().getString("class");
            statistName = getArguments().getString("statistName");
            moduletype = getArguments().getInt("moduletype");
            selectTime = getArguments().getString("selectTime");
            begintime = getArguments().getString("begintime");
            endtime = getArguments().getString("endtime");
        } catch (Exception e) {
            return null;
        }
        v = inflater.inflate(R.layout.home_workreport_home_submit, null);
        initViews(v);
        // Registered here and unregistered in onDestroy so onEventMainThread receives AllChange
        // events while the fragment exists.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds the views, sets the period kind from statistName, builds the mode's adapter and tabs,
     * and seeds map from the arguments; switching on statistName and getClass requires both to be
     * non-null.
     */
    private void initViews(View v) {
        pullScrollview = v.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // BOTH mode enables pull-down refresh and pull-up paging, which reach the two
        // OnRefreshListener2 callbacks below.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
        reportInfoLv = (ListViewScroll) v.findViewById(R.id.lv_report_info);
        tabRecyv = v.findViewById(R.id.recyv_tab);
        dateSelectLy = v.findViewById(R.id.line_date_select);
        companyClassifyLy = v.findViewById(R.id.line_company_classify);
        // The company picker starts hidden, though its click listener is still attached below.
        companyClassifyLy.setVisibility(View.GONE);
        contentLine = v.findViewById(R.id.line_content);
        noConetntLine = v.findViewById(R.id.line_nocontent);
        currentTimeTv = v.findViewById(R.id.tv_clock_in_date);
        currentCompanyTv = v.findViewById(R.id.tv_clock_in_classify);
        currentCompanyTv.setText("全公司");
        Date date = new Date();

        dateSelectLy.setOnClickListener(this);
        companyClassifyLy.setOnClickListener(this);
        tabInfoAdapter = new TabInfoAdapter(getContext(), tabinfoList);
        tabRecyv.setAdapter(tabInfoAdapter);


        // statistName decides the period kind and the header date format; for example
        // "monthlylist" gives type 3 and a "yyyy.MM" label.
        switch (statistName) {
            case "dailylist":
                type = 1;
                formatter = new SimpleDateFormat("yyyy.MM.dd");
                break;
            case "weeklylist":
                type = 2;
                formatter = new SimpleDateFormat("yyyy.MM.dd");
                break;
            case "monthlylist":
                type = 3;
                formatter = new SimpleDateFormat("yyyy.MM");
                break;
        }
        // Without a passed selectTime, the header shows today in the chosen format.
        if (TextUtils.isEmpty(selectTime)) {
            currentTimeTv.setText(formatter.format(date));
        } else {
            currentTimeTv.setText(selectTime);
        }
        // Not-submitted mode gets two tabs whose titles depend on type; any other class gets the
        // three all/read/unread tabs that tabClick expects.
        switch (getClass) {
            case NOTSUBMIT:
                adapter = new NotReoprtAdapter(getContext(), notList);
                reportInfoLv.setDividerHeight(1);
                TabInfo tabInfoA = new TabInfo();
                TabInfo tabInfoB = new TabInfo();
                switch (type) {
                    case 1:
                        tabInfoA.tabString = "今日未提交";
                        tabInfoB.tabString = "多日未提交";
                        break;
                    case 2:
                        tabInfoA.tabString = "本周未提交";
                        tabInfoB.tabString = "多周未提交";
                        break;
                    case 3:
                        tabInfoA.tabString = "本月未提交";
                        tabInfoB.tabString = "多月未提交";
                        break;
                }
                tabinfoList.add(tabInfoA);
                tabinfoList.add(tabInfoB);
                break;
            default:
                adapter = new ReoprtAdapter(getContext(), infoList);
                TabInfo tabInfo = new TabInfo();
                tabInfo.tabString = "全部";
                TabInfo tabInfo1 = new TabInfo();
                tabInfo1.tabString = "已读";
                TabInfo tabInfo2 = new TabInfo();
                tabInfo2.tabString = "未读";
                tabinfoList.add(tabInfo);
                tabinfoList.add(tabInfo1);
                tabinfoList.add(tabInfo2);
                break;
        }
        reportInfoLv.setAdapter(adapter);
        for (int a = 0; a < tabinfoList.size(); a++) {
            Log.e(TAG, "initViews: " + tabinfoList.get(a).tabString);
        }
        tabInfoAdapter.notifyDataSetChanged();
        // Lays the tabs out as a horizontal strip.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
        tabRecyv.setLayoutManager(linearLayoutManager);
        tabInfoAdapter.addITabClick(this);
        reportInfoLv.setOnItemClickListener(this);
        // moduletype 1 or 2 becomes tab index 0 or 1, so the highlighted tab matches the mode sent
        // to the server.
        if (getClass.equals(NOTSUBMIT)) {
            tabInfoAdapter.selectPosition = moduletype - 1;
            tabInfoAdapter.notifyDataSetChanged();
        }
        // A range from the arguments is used only when both ends are present.
        if (!TextUtils.isEmpty(begintime) && !TextUtils.isEmpty(endtime)) {
            map.put("begintime", begintime);
            map.put("endtime", endtime);
        }
        // Covers the case where setUserVisibleHint ran before the view existed; dataisLoad keeps
        // the first load from running twice.
        if (isVisible) {
            if (!dataisLoad) {
                toChageData();
                dataisLoad = true;
            }
        }
    }

    /*
    点击的监听
    0：全部
    1：已读
    2：未读
     */
    @Override
    public void tabClick(int position) {
        // Position 0 sets readType 0 and, in not-submitted mode, moduletype 1; position 1 sets
        // readType 2 and moduletype 2; position 2 sets readType 1 only.
        switch (position) {
            case 0:  //点击的全部
                readType = 0;
                if (getClass.equals(NOTSUBMIT)) {
                    moduletype = 1;
                }
                break;
            case 1:  //点击的已读
                readType = 2;
                moduletype = 2;
                break;
            case 2:  //点击的未读
                readType = 1;
                break;
        }
        // A tab change restarts paging so onSuccess replaces the old rows.
        pageIndex = 1;
        toChageData();
    }

    //切换到目前的视图加载数据
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // v is null before onCreate; in that case initViews performs the load if isVisible is
        // already true.
        if (isVisibleToUser && v != null) {
            if (!dataisLoad) {
                toChageData();
                dataisLoad = true;
            }
        }
    }

    @Override
    protected void executeLoad() {

    }

    /*
    按钮监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_date_select:   //日期选择点击
                // The picker follows type: 1 offers 180 days, 2 offers 24 weeks and 3 offers 6
                // months.
                switch (type) {
                    case 1:     //天
                        showSelectDayDialog();
                        break;
                    case 2:     //周
                        showSelectHourDialog();
                        break;
                    case 3:     //月
                        showSelectMonthDialog();
                        break;
                }
                break;
            case R.id.line_company_classify:   //分类选择点击
                showSelectCompanyDialog();
                break;
        }
    }

    /*
    选择公司菜单
     */
    private void showSelectCompanyDialog() {
        // Skips the request while the flag says a wheel is open.
        if (isShowing) {
            return;
        }
        // Fetches the organisation list with request code 357 through its own callback rather than
        // the fragment's onSuccess.
        _Volley().volleyRequest_GET(headUrl + "myorganizeStructurelist", 357, new HttpManagerIn() {
            @Override
            public void onSuccess(String data, int requestCode) {
                setLoadingDiaLog(false);
                JSONObject jsonObject = Utils.jsonIsTrue(data);
                if (jsonObject.getIntValue("status") == 200) {
                    // Both lists are cleared first so reopening the picker does not duplicate
                    // entries.
                    companyList.clear();
                    stringList.clear();
                    JSONObject rowsJson = jsonObject.getJSONObject("data");
                    JSONArray rowsArray = rowsJson.getJSONArray("rows");
                    for (int a = 0; a < rowsArray.size(); a++) {
                        JSONObject rowsObject = rowsArray.getJSONObject(a);
                        ReportInfo reportInfo = new ReportInfo();
                        reportInfo.id = rowsObject.getIntValue("id");
                        reportInfo.userName = rowsObject.getString("name");
                        stringList.add(reportInfo.userName);
                        reportInfo.readCount = rowsObject.getIntValue("personCount");
                        companyList.add(reportInfo);
                    }
                    // The wheel shows the names in the same order as companyList.
                    BottomWheelDialog dialog = new BottomWheelDialog(getContext(), stringList);
                    dialog.show(new BottomWheelDialog.SelectChangeListener() {
                        @Override
                        public void select(int position, String string) {
                            // Stores the chosen row's id under "id" and reloads from page 1; the
                            // id then stays in map for later requests.
                            currentCompanyTv.setText(stringList.get(position));
                            map.put("id", companyList.get(position).id + "");
                            pageIndex = 1;
                            toChageData();
                        }
                    });
                    dialog.setDismissListener(new BottomWheelDialog.MyDismissListener() {
                        @Override
                        public void dismiss() {
                            isShowing = false;
                        }
                    });
                } else {
                    // On a non-200 status the server's message is shown and no wheel opens.
                    DialogBox.alert(getActivity(), jsonObject.getString("msg"));
                }
            }

            @Override
            public void onFailure(Object error, int requestCode) {
                setLoadingDiaLog(false);
                // Clears the flag so the picker can be tried again after a failed request.
                isShowing = false;
                ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
            }
        });
    }

    //周选择点击
    private void showSelectHourDialog() {
        timeList.clear();
        final ArrayList<String> list = new ArrayList<>();
        // Weeks run Monday to Sunday, starting from this week's Monday and stepping back 7 days
        // per row.
        Date date = getThisWeekMonday(new Date());       //本周一时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String sunStr = "";     //开始时间
        String monStr = "";     //结束时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String timeDesc = "";   //当前周，上周，往前类推。。。
        for (int a = 0; a < 24; a++) {
            switch (a) {
                case 0:
                    timeDesc = "本周  ";
                    break;
                case 1:
                    timeDesc = "上周 ";
                    break;
                default:
                    timeDesc = "";
                    break;
            }
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date);
            // The end is the start plus 6 days, so a Monday start gives the following Sunday.
            calendar1.set(Calendar.DATE, calendar1.get(Calendar.DATE) + 6);
            sunStr = simpleDateFormat.format(date);
            monStr = simpleDateFormat.format(calendar1.getTime());
            list.add(timeDesc + sunStr + "-" + monStr);
            TimeBean timeBean = new TimeBean();
            timeBean.startTime = sunStr;
            timeBean.endTime = monStr;
            timeList.add(timeBean);
            // calendar holds the running start date; calendar1 is a fresh copy each pass, so
            // adding 6 days does not disturb it.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 7);
            date = calendar.getTime();
        }
        BottomWheelDialog bottomWheelDialog = new BottomWheelDialog(getContext(), list);
        bottomWheelDialog.show(new BottomWheelDialog.SelectChangeListener() {
            @Override
            public void select(int position, String string) {
                TimeBean timeBean = timeList.get(position);
                // Dots become dashes for the server, so "yyyy.MM.dd" is sent as "yyyy-MM-dd" while
                // the header keeps the dotted form.
                String begin = timeBean.startTime.replace(".", "-");
                String end = timeBean.endTime.replace(".", "-");
                currentTimeTv.setText(timeBean.startTime + "-" + timeBean.endTime);
                map.put("begintime", begin);
                map.put("endtime", end);
                pageIndex = 1;
                toChageData();
                // After reloading, the chosen range is broadcast so other listeners can follow it.
                postOutData();
            }
        });
    }

    //日选择点击
    private void showSelectDayDialog() {
        timeList.clear();
        final ArrayList<String> list = new ArrayList<>();
        Date date = new Date();       //当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String timeStr = "";     //开始时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String timeDesc = "";   //今天，昨天，往前类推。。。
        // 180 rows, today first, each one day earlier; start and end are the same day.
        for (int a = 0; a < 180; a++) {
            switch (a) {
                case 0:
                    timeDesc = "今天  ";
                    break;
                case 1:
                    timeDesc = "昨天 ";
                    break;
                default:
                    timeDesc = "";
                    break;
            }
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date);
            timeStr = simpleDateFormat.format(date);
            list.add(timeDesc + timeStr);
            TimeBean timeBean = new TimeBean();
            timeBean.startTime = timeStr;
            timeBean.endTime = timeStr;
            timeList.add(timeBean);
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
            date = calendar.getTime();
        }
        BottomWheelDialog bottomWheelDialog = new BottomWheelDialog(getContext(), list);
        bottomWheelDialog.show(new BottomWheelDialog.SelectChangeListener() {
            @Override
            public void select(int position, String string) {
                TimeBean timeBean = timeList.get(position);
                String begin = timeBean.startTime.replace(".", "-");
                String end = timeBean.endTime.replace(".", "-");
                currentTimeTv.setText(timeBean.startTime);
                map.put("begintime", begin);
                map.put("endtime", end);
                pageIndex = 1;
                toChageData();
                postOutData();
            }
        });
    }

    //月选择点击
    private void showSelectMonthDialog() {
        timeList.clear();
        final ArrayList<String> list = new ArrayList<>();
        Date date = new Date();       //当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String timeStr = "";     //开始时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM");
        String timeDesc = "";   //本月，上月，往前类推。。。
        // Six months counting back from the current one; calendar.add on MONTH rolls the year, so
        // stepping back from month 01 gives month 12 of the year before.
        for (int a = 0; a < 6; a++) {
            switch (a) {
                case 0:
                    timeDesc = "本月  ";
                    break;
                case 1:
                    timeDesc = "上月 ";
                    break;
                default:
                    timeDesc = "";
                    break;
            }
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date);
            timeStr = simpleDateFormat.format(date);
            list.add(timeDesc + timeStr);
            TimeBean timeBean = new TimeBean();
            timeBean.startTime = timeStr;
            // calendar1 is an unchanged copy of date, so endTime equals startTime, both the
            // "yyyy.MM" form of the same month, which is sent as "yyyy-MM".
            timeBean.endTime = simpleDateFormat.format(calendar1.getTime());
            timeList.add(timeBean);
            calendar.add(Calendar.MONTH, -1);
            date = calendar.getTime();
        }
        BottomWheelDialog bottomWheelDialog = new BottomWheelDialog(getContext(), list);
        bottomWheelDialog.show(new BottomWheelDialog.SelectChangeListener() {
            @Override
            public void select(int position, String string) {
                TimeBean timeBean = timeList.get(position);
                String begin = timeBean.startTime.replace(".", "-");
                String end = timeBean.endTime.replace(".", "-");
                currentTimeTv.setText(timeBean.startTime);
                map.put("begintime", begin);
                map.put("endtime", end);
                pageIndex = 1;
                toChageData();
                postOutData();
            }
        });

    }

    //获取本周一
    public Date getThisWeekMonday(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // 获得当前日期是一个星期的第几天
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // Sunday is first stepped back to Saturday; otherwise, with Monday as the first day,
        // Sunday (DAY_OF_WEEK 1) would add 2-1 = +1 and land on the next Monday. Saturday has
        // DAY_OF_WEEK 7, so adding 2-7 = -5 reaches the Monday six days before the original
        // Sunday.
        if (Calendar.SUNDAY == day) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        // 设置一个星期的第一天，按中国的习惯一个星期的第一天是星期一
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // 获得当前日期是一个星期的第几天
        day = cal.get(Calendar.DAY_OF_WEEK);
        // 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
        // For a Wednesday (DAY_OF_WEEK 4) the offset is 2-4 = -2, which gives that week's Monday;
        // the time of day is kept.
        return cal.getTime();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows in not-submitted mode open nothing.
        if (adapter instanceof NotReoprtAdapter) {
            return;
        }
        currentClickPosition = position;
        readCount = infoList.get(position).readCount;
        // The detail screen gets the same request path with type and read filter, the current page
        // and the loaded list, so it can move through the same results starting at position.
        Intent intent = new Intent(getActivity(), ReportDeailActivity.class);
        switch (getClass) {
            case NOTSUBMIT:   //未提交
                intent.putExtra("requestUrl", headUrl + getClass + "&type=" + type + "&moduletype=" + moduletype);
                break;
            default:
                intent.putExtra("requestUrl", headUrl + getClass + "&type=" + type + "&readtype=" + readType);
                break;
        }
        intent.putExtra("position", position);
        intent.putExtra("pageIndex", pageIndex);
        intent.putExtra("infoList", (Serializable) infoList);
        intent.putExtra("className", statistName);
        intent.putExtra("id", infoList.get(position).id);
        startActivity(intent);
    }

    /*
    已读操作返回监听
     */
    public void onEventMainThread(AllChange allChange) {
        // Reacts only to events whose className is the class key followed by "732", the same
        // number used as the request code in toChageData.
        if (allChange.className.equals(getClass + "732")) {
            if (adapter instanceof ReoprtAdapter) {
                // Assumes infoList has not been reloaded since onItemClick, so
                // currentClickPosition still points at the opened row.
                ReportInfo reportInfo = infoList.get(currentClickPosition);
                // An unread row is marked read with readCount set to 1; rows that are already read
                // are left unchanged.
                if (reportInfo.ifRead != 1) {
                    reportInfo.readCount = 1;
                    reportInfo.ifRead = 1;
                }
                infoList.set(currentClickPosition, reportInfo);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccess(String data, int requestCode) {
        setLoadingDiaLog(false);
        // Ends the spinner of whichever pull gesture started the request.
        pullScrollview.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(data);
        if (jsonObject.getIntValue("status") == 200) {
            // Page 1 replaces the list; later pages append to it.
            if (pageIndex == 1) {
                notList.clear();
                infoList.clear();
            }
            JSONObject rowsJson = jsonObject.getJSONObject("data");
            JSONArray jsonArray = rowsJson.getJSONArray("rows");
            switch (getClass) {
                case NOTSUBMIT:   //未提交
                    for (int a = 0; a < jsonArray.size(); a++) {
                        JSONObject object = jsonArray.getJSONObject(a);
                        NotReport notReport = new NotReport();
                        notReport.name = object.getString("username");
                        notReport.userhead = object.getString("avatars");
                        notReport.id = object.getIntValue("id");
                        notReport.department = object.getString("");
                        notList.add(notReport);
                    }
                    // Tabs are rebuilt with counts; for example, readCount 3 and notReadCount 5 on
                    // a daily list give "今日未提交(3)" and "多日未提交(5)".
                    tabinfoList.clear();
                    TabInfo tabInfoA = new TabInfo();
                    TabInfo tabInfoB = new TabInfo();
                    switch (type) {
                        case 1:
                            tabInfoA.tabString = "今日未提交(" + rowsJson.getString("readCount") + ")";
                            tabInfoB.tabString = "多日未提交(" + rowsJson.getString("notReadCount") + ")";
                            break;
                        case 2:
                            tabInfoA.tabString = "本周未提交(" + rowsJson.getString("readCount") + ")";
                            tabInfoB.tabString = "多周未提交(" + rowsJson.getString("notReadCount") + ")";
                            break;
                        case 3:
                            tabInfoA.tabString = "本月未提交(" + rowsJson.getString("readCount") + ")";
                            tabInfoB.tabString = "多月未提交(" + rowsJson.getString("notReadCount") + ")";
                            break;
                    }
                    tabinfoList.add(tabInfoA);
                    tabinfoList.add(tabInfoB);
                    tabInfoAdapter.notifyDataSetChanged();
                    break;
                default:
                    for (int a = 0; a < jsonArray.size(); a++) {
                        JSONObject rowObject = jsonArray.getJSONObject(a);
                        ReportInfo reportInfo = new ReportInfo();
                        reportInfo.id = rowObject.getIntValue("id");
                        reportInfo.ifRead = rowObject.getIntValue("ifRead");
                        reportInfo.type = rowObject.getIntValue("readType");
                        reportInfo.readCount = rowObject.getIntValue("readCount");
                        reportInfo.status = rowObject.getIntValue("status");
                        reportInfo.userHead = rowObject.getString("headUrl");
                        reportInfo.userName = rowObject.getString("username");
                        reportInfo.time = rowObject.getString("createTime");
                        reportInfo.content = rowObject.getString("content");
                        reportInfo.missionTitle = rowObject.getString("title");
                        JSONArray typeArray = rowObject.getJSONArray("labelRows");
                        // Each label overwrites the previous one, so a row keeps only the last
                        // entry of labelRows.
                        for (int b = 0; b < typeArray.size(); b++) {
                            JSONObject object = typeArray.getJSONObject(b);
                            reportInfo.typeStr = object.getString("name");
                            reportInfo.color = object.getString("color");
                            reportInfo.backcolor = object.getString("bgcolor");
                        }
                        infoList.add(reportInfo);
                    }
                    // Tabs are rebuilt with counts; for example, readCount 4 and notReadCount 2
                    // give "已读(4)" and "未读(2)".
                    tabinfoList.clear();
                    TabInfo tabInfo = new TabInfo();
                    tabInfo.tabString = "全部";
                    tabinfoList.add(tabInfo);
                    TabInfo tabInfo1 = new TabInfo();
                    tabInfo1.tabString = "已读(" + rowsJson.getString("readCount") + ")";
                    tabinfoList.add(tabInfo1);
                    TabInfo tabInfo2 = new TabInfo();
                    tabInfo2.tabString = "未读(" + rowsJson.getString("notReadCount") + ")";
                    tabinfoList.add(tabInfo2);
                    tabInfoAdapter.notifyDataSetChanged();
                    break;
            }
        } else {
            // On a non-200 status the message is shown and the list and empty views are left
            // unchanged.
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        // Each mode uses one list and the other stays empty, so this tests the active one.
        if (infoList.size() == 0 && notList.size() == 0) {
            noConetntLine.setVisibility(View.VISIBLE);
            contentLine.setVisibility(View.GONE);
        } else {
            noConetntLine.setVisibility(View.GONE);
            contentLine.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the same page
        // again; page 1 is never lowered.
        if (pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pullScrollview.onRefreshComplete();
        // Restarts from page 1, which onSuccess treats as a full replace.
        pageIndex = 1;
        toChageData();
    }

    //上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Advances the page before requesting; onFailure steps it back if the request fails.
        pageIndex++;
        toChageData();
    }

    private void toChageData() {
        setLoadingDiaLog(true);
        // type is always sent; the mode adds moduletype or readtype, and any range or company id
        // already in map is sent along with it.
        map.put("type", type + "");
        switch (getClass) {
            case "notsubmitdata":   //未提交
                map.put("moduletype", moduletype + "");
                // Both branches post to headUrl plus the class key with the page number,
                // Config.pageSize and request code 732, and the reply reaches this fragment's
                // onSuccess or onFailure.
                _Volley().volleyStringRequest_POST_PAGE(headUrl + getClass, pageIndex, Config.pageSize, 732, map, this);
                break;
            default:
                map.put("readtype", readType + "");
                _Volley().volleyStringRequest_POST_PAGE(headUrl + getClass, pageIndex, Config.pageSize, 732, map, this);
                break;
        }
    }

    /*
    向外部传值
     */
    private void postOutData() {
        // Carries statistName in userName and the current begintime and endtime from map, posted
        // as a ReportInfo on EventBus.
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.userName = statistName;
        reportInfo.startTime = map.get("begintime");
        reportInfo.endTime = map.get("endtime");
        EventBus.getDefault().post(reportInfo);
    }
}
