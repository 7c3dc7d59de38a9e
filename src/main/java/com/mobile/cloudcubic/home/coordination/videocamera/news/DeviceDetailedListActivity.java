/*
 * Shows one device's recharge order records for a single year, grouped by month, with arrows to
 * change the year and pull-to-refresh paging. The device id and code come from the launching
 * Intent. _getData builds the request from the year shown in dateTv, so changeDate has to update
 * that label before any reload. Every load posts with request code 355 and the current pageIndex.
 * onSuccess clears beanList on page 1 and appends month groups on later pages, and the adapter
 * reads beanList directly. onFailure stops the indicators and rolls back a failed next-page
 * increment.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.adapter.DeviceDetailAdapter;
import com.mobile.cloudcubic.home.sms.bean.SmsDetailBean;
import com.mobile.cloudcubic.home.sms.bean.SmsMonthBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DeviceDetailedListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private PullToRefreshScrollView mScrollView;
    private View leftIv,rightIv;
    private TextView dateTv;
    private ListViewScroll smsDetailLv;
    private Calendar currentCalendar,changeCalendar;
    private SimpleDateFormat dateFormat;
    private DeviceDetailAdapter detailAdapter;
    private List<SmsMonthBean> beanList = new ArrayList<>();
    /**
     * _getData appends the device id to this URL as deviceid; the other filters go in the POST
     * body.
     */
    private String headUrl="/mobileHandle/camera/mokancamera.ashx?action=getpayorder";
    private int pageIndex=1;
    // 设备id
    private int id;
    // 设备编号
    private String deviceCode;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
            setContentView(R.layout.home_coordination_videocamera_news_camera_devicedetailelist_activty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        setLoadingDiaLog(true);
        // If the extras are missing, id falls back to 0 and deviceCode to null.
        id = getIntent().getIntExtra("id",0);
        deviceCode = getIntent().getStringExtra("deviceCode");
        _getData();
    }

    public void _getData(){
        HashMap<String,String> map = new HashMap<>();
        // The label is a four-digit year, with 本年 added when it is the current year. Removing that
        // suffix and adding "-01-01" turns the label into the first day of the shown year, which
        // is sent as time.
        map.put("time",dateTv.getText().toString().replace("本年","")+"-01-01");
        map.put("deviceCode",deviceCode);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST_PAGE(headUrl+"&deviceid="+id, pageIndex, Config.pageSize, 355, map, this);
    }

    private void initView() {
        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        leftIv = findViewById(R.id.iv_left);
        rightIv = findViewById(R.id.iv_right);
        dateTv = (TextView) findViewById(R.id.tv_date);
        smsDetailLv = (ListViewScroll) findViewById(R.id.lv_sms_detail);
        ScrollConstants.setListViewEmpty(smsDetailLv, this);
        detailAdapter = new DeviceDetailAdapter(this,beanList);
        smsDetailLv.setAdapter(detailAdapter);

        leftIv.setOnClickListener(this);
        rightIv.setOnClickListener(this);

        // currentCalendar is fixed when the screen is created and is used only to tell whether the
        // shown year is the current one.
        currentCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy");

        String strDate = dateFormat.format(currentCalendar.getTime());
        // The screen starts on the current year, marked with 本年, which _getData strips off again.
        dateTv.setText(strDate+"本年");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                changeDate(-1);
                // Changing the year restarts paging, so onSuccess replaces the list instead of
                // appending to it.
                pageIndex = 1;
                _getData();
                break;

            case R.id.iv_right:
                changeDate(1);
                pageIndex = 1;
                _getData();
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void changeDate(int num) {

        // changeCalendar is created lazily from the current time, so the first left tap moves to
        // the previous year and the first right tap to the next one. Later taps keep stepping from
        // wherever it is.
        if (changeCalendar == null) {
            changeCalendar = Calendar.getInstance();
        }

        changeCalendar.add(Calendar.YEAR, num);
        // Date.getYear compares the year offset from 1900. When the stepped year matches the
        // current one, the 本年 suffix is added back so the label reads as it did at start.
        if (changeCalendar.getTime().getYear() == currentCalendar.getTime().getYear()) {
            String strDate = dateFormat.format(changeCalendar.getTime());
            dateTv.setText(strDate+"本年");
        } else {
            dateTv.setText(dateFormat.format(changeCalendar.getTime()));
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject js = Utils.jsonIsTrue(result);
            if(js.getIntValue("status")==200){
                JSONObject object = js.getJSONObject("data");
                // Page 1 clears the old groups; a later page appends its groups after the existing
                // ones.
                if (pageIndex==1) {
                    beanList.clear();
                }
                // Rows are grouped by runs of equal monthStr: consecutive rows with the same value
                // go into one SmsMonthBean, and a change of value closes the current group and
                // starts a new one.
                JSONArray dataArray = object.getJSONArray("rows");
                SmsMonthBean monthBean = null;
                List<SmsDetailBean> detailBeanList = null;
                String monthStr = "";
                if(dataArray!=null){
                    detailBeanList = new ArrayList<>();
                    monthBean = new SmsMonthBean();
                    for (int i=0;i<dataArray.size();i++){
                        JSONObject dataObject = dataArray.getJSONObject(i);
                        // The first row opens the first month group.
                        if (monthStr.equals("")){
                            monthStr = dataObject.getString("monthStr");
                            monthBean.date = dataObject.getString("monthStr");
                            SmsDetailBean bean = new SmsDetailBean();
                            bean.id = dataObject.getIntValue("id");
                            bean.title = dataObject.getString("title");
                            bean.packageName = dataObject.getString("packageName");
                            bean.createtime = dataObject.getString("createtime");
                            bean.deadline = dataObject.getString("deadline");
                            bean.beginDate = dataObject.getString("beginDate");
                            detailBeanList.add(bean);
                            // A group is added to beanList only when a later row has a different
                            // month or the last row is reached. Each branch therefore checks for
                            // the last row to flush the final group.
                            if(i==dataArray.size()-1){
                                monthBean.beanList.addAll(detailBeanList);
                                beanList.add(monthBean);
                            }
                        }else if (monthStr.equals(dataObject.getString("monthStr"))){
                            SmsDetailBean bean = new SmsDetailBean();
                            bean.id = dataObject.getIntValue("id");
                            bean.title = dataObject.getString("title");
                            bean.packageName = dataObject.getString("packageName");
                            bean.createtime = dataObject.getString("createtime");
                            bean.deadline = dataObject.getString("deadline");
                            bean.beginDate = dataObject.getString("beginDate");
                            detailBeanList.add(bean);
                            if(i==dataArray.size()-1){
                                monthBean.beanList.addAll(detailBeanList);
                                beanList.add(monthBean);
                            }
                        }else {
                            // When the month changes, the finished group's rows are added into its
                            // SmsMonthBean before detailBeanList is cleared for reuse, so the
                            // clear does not empty the stored group. For example, months A, A, B
                            // give two groups: A with two rows is added here, and B with one row
                            // is flushed by the last-row check.
                            monthBean.beanList.addAll(detailBeanList);
                            beanList.add(monthBean);
                            detailBeanList.clear();
                            monthBean = new SmsMonthBean();
                            monthStr = dataObject.getString("monthStr");
                            monthBean.date = dataObject.getString("monthStr");
                            SmsDetailBean bean = new SmsDetailBean();
                            bean.id = dataObject.getIntValue("id");
                            bean.title = dataObject.getString("title");
                            bean.packageName = dataObject.getString("packageName");
                            bean.createtime = dataObject.getString("createtime");
                            bean.deadline = dataObject.getString("deadline");
                            bean.beginDate = dataObject.getString("beginDate");
                            detailBeanList.add(bean);
                            if(i==dataArray.size()-1){
                                monthBean.beanList.addAll(detailBeanList);
                                beanList.add(monthBean);
                            }
                        }
                    }
                }
                // The adapter reads beanList directly, so this call redraws the grouped list.
                detailAdapter.notifyDataSetChanged();
            }else {
                // Any status other than 200 shows the server's msg and leaves the current groups
                // as they are.
                DialogBox.alert(this,js.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the pull-up increment so the next pull-up asks for the same page again, and page
        // 1 is never lowered.
        if (code == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "充值记录";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down reloads page 1 of the year currently shown in the label.
        pageIndex = 1;
        _getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // pageIndex goes up before the request and is rolled back in onFailure.
        pageIndex ++;
        _getData();
    }
}
