/*
 * Shows a leader's summary of work-report submissions for one kind of period: day, week or month,
 * chosen by the "class" argument. A shared parameter map holds begintime, endtime and, once a
 * department is picked, id. Every POST to the statistics action reads that map. The date wheels,
 * the department wheel, pull-down refresh, first visibility and EventBus ReportInfo events all
 * rewrite the map and resend the same request. onSuccess turns the response counts into the ring
 * percentage, a "submitted/expected" label and five CommitInfo tiles in a three-column grid. Tile
 * clicks and the detail link open DailyStatisticsActivity with the current range and className.
 */
package com.mobile.cloudcubic.home.coordination.workreport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter.StatisticeInfoAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.activity.DailyStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.CommitAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.BottomWheelDialog;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CommitInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.TimeBean;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.AnnulusView;

import io.rong.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Besides the listed listener roles, the fragment passes itself as the callback of its statistics
 * POSTs, so onSuccess and onFailure below receive those responses.
 */
public class LeaderFrament extends SingleBaseFragment implements View.OnClickListener, StatisticeInfoAdapter.IStatisticeClick, CommitAdapter.CommitAdapterClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private PullToRefreshScrollView pullScrollview;

    // 新控件
    private CommitAdapter adapter;
    /**
     * Backs the CommitAdapter by reference; onSuccess clears and refills it in place, then
     * notifies the adapter.
     */
    private List<CommitInfo> list = new ArrayList<>();

    private LinearLayout dateSelectLy,companyClassifyLy;
    private AnnulusView annulusView;
    private TextView arriveCountTv, checkDetailTv, currentTimeTv, currentCompanyTv;
    private RecyclerView readInfoRecyv;

    /**
     * Mirrors the last setUserVisibleHint value so initData can start the first load if visibility
     * arrived before the view existed.
     */
    private boolean isVisible;
    /**
     * The period argument is appended to this prefix to form the action, e.g.
     * "...action=dailystatistics".
     */
    private String urlHead = "/newmobilehandle/newcalenderprogramme.ashx?action=";
    /**
     * Set once the department wheel is shown, and cleared when it is dismissed or its list fetch
     * fails; while true, department taps return at once.
     */
    private boolean isShowing;

    /**
     * Parameters of every statistics POST: begintime and endtime in dashed form (yyyy-MM-dd, or
     * yyyy-MM for months), plus id after a department choice. Entries persist, so a chosen id
     * stays in later date changes and refreshes.
     */
    private HashMap<String, String> map = new HashMap<>();

    /**
     * Built in the same loop as each date wheel's labels, so the wheel's selected index picks the
     * matching TimeBean.
     */
    private ArrayList<TimeBean> timeList = new ArrayList<>();
    /**
     * companyList and stringList are filled together from the department rows, so one wheel index
     * addresses both.
     */
    ArrayList<ReportInfo> companyList = new ArrayList<>();
    ArrayList<String> stringList = new ArrayList<>();
    /**
     * Makes the first fetch happen once, from whichever of initData or setUserVisibleHint first
     * sees both a view and visibility.
     */
    private boolean dataisLoad; //数据是否加载过

    /**
     * List kind derived from the period argument. It picks the tile labels, filters incoming
     * ReportInfo events and is passed to the detail screen.
     */
    private String className;//类型
    private String getClass;//标记

    /**
     * Display format for the current range: yyyy.MM.dd for day and week, yyyy.MM for month; it is
     * assigned only for those three argument values.
     */
    private SimpleDateFormat formatter; //时间格式类型

    public LeaderFrament() {
    }

    private View v;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing arguments bundle or a null "class" value throws here (switch on a null String
        // throws), and the catch then returns no view.
        try {
            getClass = getArguments().getString("class");
            switch (getClass) {
                case "dailystatistics":
                    formatter = new SimpleDateFormat("yyyy.MM.dd");
                    className = "dailylist";
                    break;
                case "weeklystatistics":
                    formatter = new SimpleDateFormat("yyyy.MM.dd");
                    className = "weeklylist";
                    break;
                case "monthlystatistics":
                    formatter = new SimpleDateFormat("yyyy.MM");
                    className = "monthlylist";
                    break;
                default:
                    className = "dailylist";
                    break;

            }
        } catch (Exception e) {
            return null;
        }
        //解决重复时获取父类布局并移除
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        } else {
            v = inflater.inflate(R.layout.home_workreport_report_leader_fragment, null);
            initView(v);
            // 刷新
            initData();
        }
        // Registered every time a view is returned; onDestroyView unregisters, keeping the two
        // calls paired.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 注销
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies a range chosen elsewhere. The event's userName field carries the list kind here, so
     * only events matching className are used. Dashes become dots for display, while the map gets
     * the raw start and end and the statistics request is resent.
     */
    public void onEventMainThread(ReportInfo report) {
        if (!report.userName.equals(className)) {
            return;
        }
        switch (className) {
            case "dailylist":
                currentTimeTv.setText(report.startTime.replace("-", "."));
                break;
            case "weeklylist":
                // Weekly ranges display as "start-end"; daily and monthly show only the start.
                currentTimeTv.setText(report.startTime.replace("-", ".") + "-" + report.endTime.replace("-", "."));
                break;
            case "monthlylist":
                currentTimeTv.setText(report.startTime.replace("-", "."));
                break;

            default:
                break;

        }
        map.put("begintime", report.startTime);
        map.put("endtime", report.endTime);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST(urlHead + getClass, 732, map, this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Loads only the first time the page becomes visible with a view; later visibility changes
        // leave the data as is.
        if (isVisibleToUser && v != null && !dataisLoad) {
            //加载过一次之后，就无须在加载
            getData();
            dataisLoad = true;
        }
    }

    private void initView(View v) {
        // 刷新控件
        pullScrollview = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // animation.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);

        // 新UI
        dateSelectLy = (LinearLayout) v.findViewById(R.id.line_date_select);
        companyClassifyLy = (LinearLayout) v.findViewById(R.id.line_company_classify);
        //部门选择隐藏
        companyClassifyLy.setVisibility(View.GONE);
        annulusView = (AnnulusView) v.findViewById(R.id.annulusView);
        checkDetailTv = (TextView) v.findViewById(R.id.tv_check_detail);
        arriveCountTv = (TextView) v.findViewById(R.id.tv_arrive_count);
        currentTimeTv = (TextView) v.findViewById(R.id.tv_clock_in_date);
        currentCompanyTv = (TextView) v.findViewById(R.id.tv_clock_in_classify);
        currentCompanyTv.setText("全公司");
        // 获取当前时间
        Date now = new Date();
        // Week ranges run from this week's Monday to Monday + 6. Calendar is lenient, so day
        // overflow rolls into the next month: a Monday on the 29th of a 30-day month gives 35,
        // which becomes the 5th.
        if(getClass.equals("weeklystatistics")) {
            Date weekMondayDate = getThisWeekMonday(now);
            String weekMondayStr = formatter.format(weekMondayDate);
            Calendar instance = Calendar.getInstance();
            instance.setTime(weekMondayDate);
            instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) + 6);
            String weekSundayStr = formatter.format(instance.getTime());
            currentTimeTv.setText(weekMondayStr + "-" + weekSundayStr);
            // The label uses dots; the map gets the same dates with dashes, the form the request
            // sends.
            map.put("begintime",weekMondayStr.replace(".","-"));
            map.put("endtime",weekSundayStr.replace(".","-"));
        } else {
            // For day and month, begin and end are both the current period; for month both are
            // yyyy-MM.
            currentTimeTv.setText(formatter.format(now));// 当前时间
            map.put("begintime",formatter.format(now).replace(".","-"));
            map.put("endtime",formatter.format(now).replace(".","-"));
        }

        checkDetailTv.setOnClickListener(this);
        dateSelectLy.setOnClickListener(this);
        companyClassifyLy.setOnClickListener(this);
        readInfoRecyv = (RecyclerView) v.findViewById(R.id.recyv_read_info);
    }

    private void initData() {
        // The adapter shares the list and reports tile taps back through click(type).
        adapter = new CommitAdapter(getActivity(), list);
        // Three columns, so the five tiles lay out as rows of three and two.
        readInfoRecyv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        readInfoRecyv.setAdapter(adapter);
        adapter.setListener(this);
        // Covers the case where setUserVisibleHint(true) ran before the view existed.
        if (isVisible && !dataisLoad) {
            getData();
            dataisLoad = true;
        }
    }

    private void getData() {
        // The loading dialog shown here is hidden in onSuccess or onFailure.
        setLoadingDiaLog(true);
        // onSuccess does not check reqcode, so every response to this fragment's callback is
        // parsed as statistics.
        _Volley().volleyStringRequest_POST(urlHead + getClass, 732, map, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // There is nothing to page, so pull-up only stops the refresh indicator.
        pullScrollview.onRefreshComplete();
    }

    // 新UI的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_date_select:
                // 选择时间
                switch (getClass) {
                    case "dailystatistics":
                        showSelectDayDialog();
                        break;
                    case "weeklystatistics":
                        showSelectHourDialog();
                        break;
                    case "monthlystatistics":
                        showSelectMonthDialog();
                        break;
                    default:
                        className = "dailylist";
                        break;

                }

                break;
            case R.id.line_company_classify:
                // 选择部门
                showSelectCompanyDialog();
                break;
            case R.id.tv_check_detail:
                // 查看详情
                Intent detailIntent = new Intent(getActivity(), DailyStatisticsActivity.class);
                // The detail link sends pageSize 0 and moduletype 0, the same values click gives
                // tile type 0.
                detailIntent.putExtra("pageSize", 0);
                detailIntent.putExtra("className", className);
                detailIntent.putExtra("moduletype", 0);
                // The label text goes along as selectTime, with the dashed range from the map as
                // begintime and endtime.
                detailIntent.putExtra("selectTime", currentTimeTv.getText().toString());//获取时间
                detailIntent.putExtra("begintime", map.get("begintime"));
                detailIntent.putExtra("endtime", map.get("endtime"));
                startActivity(detailIntent);
                break;
        }
    }

    /**
     * 选择天的dialog
     */
    private void showSelectDayDialog() {
        // timeList is rebuilt on each call so indices stay aligned with this call's labels. There
        // are 180 entries, today first ("今天") and yesterday second ("昨天"); the rest show only the
        // date.
        timeList.clear();
        ArrayList<String> stringList = new ArrayList<>();
        Date d = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy.MM.dd");
        for (int i = 0; i < 180; i++) {
            String day = "";
            switch (i) {
                case 0:
                    day = "今天  ";
                    break;
                case 1:
                    day = "昨天 ";
                    break;
            }

            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(d);
            stringList.add(day + format1.format(d));

            TimeBean time = new TimeBean();
            time.startTime = format1.format(d);
            time.endTime = format1.format(d);
            timeList.add(time);

            // 向前走一天
            cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);
            Date d1 = cal.getTime();
            d = d1;
        }
        BottomWheelDialog dialog = new BottomWheelDialog(getContext(), stringList);
        dialog.show(new BottomWheelDialog.SelectChangeListener() {
            @Override
            public void select(int select, String str) {
                // The index comes straight from the wheel and matches timeList because both lists
                // were filled in the same loop.
                TimeBean bean = timeList.get(select);
                String start = bean.startTime.replace(".", "-");// 时间
                String end = bean.endTime.replace(".", "-");// 时间
                // The label keeps the dotted form; the map gets dashes.
                currentTimeTv.setText(bean.startTime);// 时间
                map.put("begintime", start);// 当前选中的日期
                map.put("endtime", end);// 当前选中的日期
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST(urlHead + getClass, 732, map, LeaderFrament.this);
            }
        });
    }

    /**
     * 显示选择周时间
     */
    private void showSelectHourDialog() {
        // Lists 24 weeks, starting at this week's Monday and stepping back a week at a time.
        timeList.clear();
        ArrayList<String> stringList = new ArrayList<>();
        // 先获取本周的周一，再往前走
        Date nowDate = new Date();
        Date d = getThisWeekMonday(nowDate);

        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // 格式化时间
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy.MM.dd");
        for (int i = 0; i < 24; i++) {
            // 从本周的周一-周日
            String hour = "";
            switch (i) {
                case 0:
                    hour = "本周  ";
                    break;
                case 1:
                    hour = "上周 ";
                    break;
            }

            // 该周的周一到周日
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(d);
            // Each entry's end is its Monday + 6, using lenient overflow across month ends.
            cal1.set(Calendar.DATE, cal1.get(Calendar.DATE) + 6);
            stringList.add(hour + format1.format(d) + "-" + format1.format(cal1.getTime()));

            TimeBean time = new TimeBean();
            time.startTime = format1.format(d);
            time.endTime = format1.format(cal1.getTime());
            timeList.add(time);

            // 向前走一周
            cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 7);
            d = cal.getTime();
        }
        BottomWheelDialog dialog = new BottomWheelDialog(getContext(), stringList);
        dialog.show(new BottomWheelDialog.SelectChangeListener() {
            @Override
            public void select(int select, String str) {
                TimeBean bean = timeList.get(select);
                String start = bean.startTime.replace(".", "-");// 时间
                String end = bean.endTime.replace(".", "-");// 时间
                // Shows "start-end" with dots, matching the weekly label format used elsewhere.
                currentTimeTv.setText(bean.startTime + "-" + bean.endTime);// 时间
                map.put("begintime", start);// 当前选中的日期
                map.put("endtime", end);// 当前选中的日期
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST(urlHead + getClass, 732, map, LeaderFrament.this);
            }
        });
    }

    /**
     * 显示选择月份
     */
    private void showSelectMonthDialog() {
        // Six entries: the current month and the five before it.
        timeList.clear();
        ArrayList<String> stringList = new ArrayList<>();// 本月-前五个月
        // 获取当前时间
        Date d = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy.MM");
        for (int i = 0; i < 6; i++) {
            String month = "";
            switch (i) {
                case 0:
                    month = "本月  ";
                    break;
                case 1:
                    month = "上月 ";
                    break;
            }
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(d);
            stringList.add(month + format1.format(d));

            TimeBean time = new TimeBean();
            // Start and end come from the same month value, so begintime and endtime in the map
            // are the same yyyy-MM string.
            time.startTime = format1.format(d);
            time.endTime = format1.format(cal1.getTime());
            timeList.add(time);
            // 向前走一个月
            cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);
            Date d2 = cal.getTime();
            d = d2;
        }
        BottomWheelDialog dialog = new BottomWheelDialog(getContext(), stringList);
        dialog.show(new BottomWheelDialog.SelectChangeListener() {
            @Override
            public void select(int select, String str) {
                TimeBean bean = timeList.get(select);
                String start = bean.startTime.replace(".", "-");// 时间
                String end = bean.endTime.replace(".", "-");// 时间
                currentTimeTv.setText(bean.startTime);// 时间
                map.put("begintime", start);// 当前选中的日期
                map.put("endtime", end);// 当前选中的日期
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST(urlHead + getClass, 732, map, LeaderFrament.this);
            }
        });
    }

    /**
     * 获取本周的周一
     */
    public Date getThisWeekMonday(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // 获得当前日期是一个星期的第几天
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // 如果今天是周日，则周一应为上一周的周一
        if (1 == day) {
            cal.add(Calendar.DATE, -1);
        }
        //设置一个星期的第一天，按中国的习惯一个星期的第一天是星期一
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // 获得当前日期是一个星期的第几天
        int cDay = cal.get(Calendar.DAY_OF_WEEK);
        // 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - cDay);
        return cal.getTime();
    }

    /**
     * 选择部门
     */
    private void showSelectCompanyDialog() {

        // Ignores taps while a department wheel is showing.
        if (isShowing) {
            return;
        }
        // This GET has its own anonymous callback, so its response bypasses the fragment's
        // onSuccess; it hides the loading dialog on either outcome.
        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=myorganizeStructurelist", 357,
                new HttpManagerIn() {
                    @Override
                    public void onSuccess(String json, int code) {
                        setLoadingDiaLog(false);
                        JSONObject object = Utils.jsonIsTrue(json);
                        int status = object.getIntValue("status");
                        if (status == 200) {
                            companyList.clear();
                            stringList.clear();
                            // Each row gives id, name and personCount. The name fills both the
                            // wheel labels and the ReportInfo at the same index.
                            JSONArray array = object.getJSONObject("data").getJSONArray("rows");
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                ReportInfo info = new ReportInfo();
                                info.id = item.getIntValue("id");
                                info.userName = item.getString("name");
                                stringList.add(info.userName);
                                info.readCount = item.getIntValue("personCount");
                                companyList.add(info);
                            }
                            BottomWheelDialog dialog = new BottomWheelDialog(getContext(), stringList);
                            isShowing = true;// 只允许弹出一次
                            dialog.show(new BottomWheelDialog.SelectChangeListener() {
                                @Override
                                public void select(int select, String select1) {
                                    currentCompanyTv.setText(stringList.get(select));// 部门
                                    // The department id joins the shared map, so it also applies
                                    // to every later request from this fragment.
                                    map.put("id", companyList.get(select).id+"");// 当前选中的部门
                                    setLoadingDiaLog(true);
                                    _Volley().volleyStringRequest_POST(urlHead + getClass, 732, map, LeaderFrament.this);
                                }
                            });
                            dialog.setDismissListener(new BottomWheelDialog.MyDismissListener() {
                                @Override
                                public void dismiss() {
                                    isShowing = false;
                                }
                            });
                        } else {
                            // On a non-200 status the server's msg is shown and no wheel opens.
                            DialogBox.alert(getActivity(), object.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(Object msg, int code) {
                        setLoadingDiaLog(false);
                        // Clears the guard so the next tap retries the fetch.
                        isShowing = false;
                        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
                    }
                });
    }

    @Override
    protected void executeLoad() {

    }

    @Override
    public void onSuccess(String result, int reqcode) {
        // The loading dialog and refresh indicator are stopped before the status check, so a
        // non-200 answer also ends them.
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            JSONObject data = json.getJSONObject("data");
            int shouldSubmitCount = data.getIntValue("shouldSubmitCount");//应该提交
            int submitCount = data.getIntValue("submitCount");//已经提交
            int todayNotSubmitCount = data.getIntValue("todayNotSubmitCount");//未提交数
            int weekNotSubmitCount = data.getIntValue("weekNotSubmitCount");//多日未提交
            int notReadCount = data.getIntValue("notReadCount");//未读
            int readCount = data.getIntValue("readCount");//已读

            // Share of expected reports already submitted, from 0 upward: 6 of 8 gives 0.75. When
            // nothing is expected it stays 0 rather than dividing by zero, which in double
            // arithmetic would give NaN or Infinity.
            double percentage = 0;
            if (shouldSubmitCount != 0) {
                percentage = (double) submitCount / (double) shouldSubmitCount;
            }

            list.clear();
            annulusView.setPercentage(percentage);
            arriveCountTv.setText(submitCount + "/" + shouldSubmitCount);

            // All three period kinds reuse the same counters (todayNotSubmitCount and
            // weekNotSubmitCount); only the tile labels differ.
            switch (className) {
                case "dailylist":
                    list.add(new CommitInfo("今日已提交", submitCount));//已提交
                    list.add(new CommitInfo("今日未提交", todayNotSubmitCount));//未提交
                    list.add(new CommitInfo("多日未提交", weekNotSubmitCount));//多日未提交
                    break;
                case "weeklylist":
                    list.add(new CommitInfo("本周已提交", submitCount));//已提交
                    list.add(new CommitInfo("本周未提交", todayNotSubmitCount));//未提交
                    list.add(new CommitInfo("多周未提交", weekNotSubmitCount));//多周未提交
                    break;
                case "monthlylist":
                    list.add(new CommitInfo("本月已提交", submitCount));//已提交
                    list.add(new CommitInfo("本月未提交", todayNotSubmitCount));//未提交
                    list.add(new CommitInfo("多月未提交", weekNotSubmitCount));//多月未提交
                    break;

                default:
                    break;

            }
            // The two read tiles are always appended last, giving five tiles at indices 0 to 4 for
            // the three known kinds.
            list.add(new CommitInfo("本人已读", readCount));//已读
            list.add(new CommitInfo("本人未读", notReadCount));//未读

            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(getActivity(), json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object result, int reqcode) {
        // Also stops the pull indicator, so a failed refresh does not leave it spinning.
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void click(int type) {
        Intent intent = new Intent(getActivity(), DailyStatisticsActivity.class);
        intent.putExtra("className", className);
        intent.putExtra("moduletype", type);
        intent.putExtra("selectTime", currentTimeTv.getText().toString());//获取时间
        intent.putExtra("begintime", map.get("begintime"));
        intent.putExtra("endtime", map.get("endtime"));

        switch (type) {
            case 0:
                intent.putExtra("pageSize", 0);
                break;
            case 1:
                intent.putExtra("pageSize", 1);
                intent.putExtra("pageSize", 1);
                break;
            case 2:
                intent.putExtra("pageSize", 1);
                break;
        }
        startActivity(intent);
    }

    @Override
    public void itemClick(int type) {

    }
}
