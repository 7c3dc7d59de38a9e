/*
 * Shows a device's tracking log entries grouped by year and month, and opens a screen to add a new
 * entry. onCreate reads orderId, submitType and logType. Only for logType 1 does it build the
 * request URL and the adapter; then initData sends a GET with tag 355. onSuccess passes that
 * response to logBind, which replaces newlog with the parsed months and their memos and notifies
 * the adapter. The list reloads on pull-down, and in onResume when the static flag Utils.ISDISCIP
 * is 1. companyCode from the latest load is forwarded to the add screen.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.mobile.cloudcubic.home.customer.entity.DocuLog;
import com.mobile.cloudcubic.home.customer.entity.NewLog;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.OrderTrackingLogAddActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.OrderTrackingLogAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备详情-跟踪日志
 */
public class EquipmentTrackingLogActivity extends BaseActivity {
    private LinearLayout ping_lineai;
    private ListViewScroll gencenter_list;// 跟踪日志
    private PullToRefreshScrollView mScrollView;
    private List<NewLog> newlog = new ArrayList<NewLog>();
    private OrderTrackingLogAdapter mAdapter;
    private TextView title_fang_tx, name_title_tx;
    /**
     * Filled by logBind and null until the first successful load. It is passed on unchanged to the
     * add screen.
     */
    private String companyCode;
    /**
     * Built once in onCreate. The first load, pull-down reloads, resume reloads and the tag 20872
     * reload all reuse it.
     */
    private String url;
    /**
     * orderId is the device id sent as the "orderId" extra. submitType becomes the type query
     * parameter. logType 1 selects the tracking-log mode.
     */
    private int orderId, submitType, logType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        orderId = getIntent().getIntExtra("orderId", 0);
        submitType = getIntent().getIntExtra("submitType", 0);
        logType = getIntent().getIntExtra("logType", 0);

        title_fang_tx = (TextView) findViewById(R.id.title_fang_tx);
        name_title_tx = (TextView) findViewById(R.id.name_title_tx);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        LinearLayout title_whites_linear = (LinearLayout) findViewById(R.id.title_whites_linear);
        title_whites_linear.setVisibility(View.GONE);
        ping_lineai = (LinearLayout) findViewById(R.id.ping_lineai);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up fetches nothing; it only ends the refresh indicator.
                mScrollView.onRefreshComplete();
            }
        });


        if (logType == 1) {
            setTitleContent("跟踪日志");
            setOperationImage(R.mipmap.icon_all_add);

            ping_lineai.setVisibility(View.GONE);
            // e.g. orderId 42 and submitType 1 give
            // "...action=ordertrackinglist&orderid=42&type=1".
            url = "/newmobilehandle/projectdynamic.ashx?action=ordertrackinglist&orderid=" + orderId + "&type=" + submitType;
            mAdapter = new OrderTrackingLogAdapter(this, newlog, R.layout.home_customer_documentarylog_docu_newlog_item, orderId, submitType);
            gencenter_list.setAdapter(mAdapter);
        }

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the static flag is 1, the list reloads once and the flag is reset to 0, so later
        // resumes do not reload again.
        if (Utils.ISDISCIP == 1) {
            Utils.ISDISCIP = 0;
            initData();
        }
    }

    private void initData() {
        setLoadingDiaLog(true);
        // onSuccess uses tag 355 to send the response to logBind.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355) {//设备详情日志列表
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The response is parsed only in logType 1, the only mode with an adapter to fill.
                if (logType == 1)//日志
                    logBind(result);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200)
                DialogBox.alert(this, jsonObject.getString("msg"));
            else
                DialogBox.alert(this, jsonObject.getString("msg"));
            _Volley().volleyRequest_GET(url, 355, this);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_documentarylog_documentary);
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The add screen receives this device id as "projectId", along with submitType and the
        // companyCode from the last load.
        if (logType == 1) {
            Intent intent = new Intent(this, OrderTrackingLogAddActivity.class);
            intent.putExtra("logType", 1);
            intent.putExtra("submitType", submitType);
            intent.putExtra("companyCode", companyCode);
            intent.putExtra("projectId", orderId);
            startActivity(intent);
        }
    }

    /**
     * Parses two levels. Each entry in rows becomes a NewLog for one month, whose memos become
     * DocuLog items. The whole list is replaced on each call.
     */
    public void logBind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        // 一级
        if (jsonObject.getIntValue("status") == 200) {
            jsonObject = JSON.parseObject(jsonObject.getString("data"));
            companyCode = jsonObject.getString("companyCode");
            // Clearing before filling makes a reload replace the months rather than append to
            // them.
            newlog.clear();
            JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonObject1 != null) {
                        NewLog nLog = new NewLog();
                        nLog.year = jsonObject1.getString("year");
                        // The month gets the 月 suffix, e.g. "3" becomes "3月".
                        nLog.month = jsonObject1.getString("month") + "月";
                        // 二级
                        JSONArray jsonArray2 = JSON.parseArray(jsonObject1.getString("memos"));
                        if (jsonArray2 != null && jsonArray2.size() > 0) {
                            for (int j = 0; j < jsonArray2.size(); j++) {
                                // jsonObject1 is reused for each memo. That is fine here because
                                // the month's year and month were already copied into nLog.
                                jsonObject1 = JSON.parseObject(jsonArray2.get(j).toString());
                                if (jsonObject1 != null) {
                                    DocuLog dLog = new DocuLog();
                                    dLog.trackingLogId = jsonObject1.getIntValue("trackingLogId");
                                    dLog.avatars = jsonObject1.getString("avatars");
                                    dLog.userName = jsonObject1.getString("userName");
                                    dLog.memo = jsonObject1.getString("subMemo");
                                    dLog.time = jsonObject1.getString("time");
                                    dLog.nextTrackingDate = jsonObject1.getString("nextTrackingDate");
                                    dLog.createTime = jsonObject1.getString("createTime");
                                    // A memo with no replyData is read as an empty reply.
                                    JSONObject jsonObject2 = JSON.parseObject(jsonObject1.getString("replyData"));
                                    if (jsonObject2 == null) jsonObject2 = JSON.parseObject("{\"replyMemo\":\"\"}");
                                    dLog.replyMemo = jsonObject2.getString("replyMemo");
                                    // A memo without replyData leaves replyNextTrackingDate null,
                                    // because the substitute object has only replyMemo.
                                    dLog.replyNextTrackingDate = jsonObject2.getString("replyNextTrackingDate");
                                    JSONArray jsonArray1 = JSON.parseArray(jsonObject2.getString("replyImageRows"));
                                    // The array is sized to the image count, so it has length 0
                                    // rather than null when replyImageRows is absent.
                                    String[] urls = new String[jsonArray1 != null ? jsonArray1.size() : 0];
                                    if (jsonArray1 != null && jsonArray1.size() > 0) {
                                        for (int k = 0; k < jsonArray1.size(); k++) {
                                            JSONObject jsonObject3 = JSON.parseObject(jsonArray1.get(k).toString());
                                            urls[k] = Utils.getImageFileUrl(jsonObject3.getString("path"));
                                        }
                                    }
                                    dLog.replyImageRows = urls;
                                    // The memo's own images follow the same rule: an empty array
                                    // when imageRows is absent.
                                    jsonArray1 = JSON.parseArray(jsonObject1.getString("imageRows"));
                                    urls = new String[jsonArray1 != null ? jsonArray1.size() : 0];
                                    if (jsonArray1 != null && jsonArray1.size() > 0) {
                                        for (int k = 0; k < jsonArray1.size(); k++) {
                                            JSONObject jsonObject3 = JSON.parseObject(jsonArray1.get(k).toString());
                                            urls[k] = Utils.getImageFileUrl(jsonObject3.getString("path"));
                                        }
                                    }
                                    dLog.imageRows = urls;
                                    nLog.memos.add(dLog);
                                }
                            }
                        }
                        newlog.add(nLog);
                    }
                }
            }
            // The adapter is notified once, after every month and memo has been added.
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    protected String setTitleString() {
        // No fixed title is returned; onCreate sets "跟踪日志" for logType 1.
        return null;
    }
}
