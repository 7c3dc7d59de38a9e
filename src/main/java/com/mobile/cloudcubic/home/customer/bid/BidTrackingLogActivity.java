/*
 * Shows the tracking log list for one bid client, fetched from a server endpoint and grouped by
 * year and month. onCreate reads clientId and logType from the intent and sets up the
 * pull-to-refresh scroll view. When logType is 1, it also builds the request url and binds the
 * adapter to the shared newlog list before the first load. initData issues a GET with action code
 * 355, and onSuccess routes the reply to logBind, which clears and refills newlog and then
 * notifies the adapter. The add button opens BidTrackingLogAddActivity, and onResume reloads the
 * list when the static Utils.ISDISCIP flag is 1.
 */
package com.mobile.cloudcubic.home.customer.bid;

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
import com.mobile.cloudcubic.home.customer.bid.adapter.BidTrackingLogAdapter;
import com.mobile.cloudcubic.home.customer.entity.DocuLog;
import com.mobile.cloudcubic.home.customer.entity.NewLog;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:招投标跟踪日志
 */
public class BidTrackingLogActivity extends BaseActivity {
    private PullToRefreshScrollView mScrollView; // 刷新对象
    private int clientId, logType; // logType 1，跟踪日志
    private BidTrackingLogAdapter mAdapter; // 跟踪日志
    /**
     * Taken from the data object of the last successful list response and passed on to the add
     * screen; it stays null until logBind has run once.
     */
    private String companyCode;
    private TextView title_fang_tx, name_title_tx;
    private LinearLayout ping_lineai;
    private ListViewScroll gencenter_list;
    /**
     * Built only in the logType 1 branch of onCreate; every list request, including the reload
     * after action 20872, reuses it.
     */
    private String url;
    /**
     * The same list instance is handed to the adapter, so logBind clears and refills it in place
     * rather than replacing it, which keeps the adapter showing the current entries.
     */
    private List<NewLog> newlog = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_documentarylog_documentary);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both extras default to 0 when absent; with logType 0 none of the logType 1 setup below
        // runs.
        clientId = getIntent().getIntExtra("clientId", 0);
        logType = getIntent().getIntExtra("logType", 0);
        title_fang_tx = (TextView) findViewById(R.id.title_fang_tx);
        name_title_tx = (TextView) findViewById(R.id.name_title_tx);
        name_title_tx.setVisibility(View.GONE);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ping_lineai = (LinearLayout) findViewById(R.id.ping_lineai);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pulling in both directions, but only the pull-down does real work.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // No paging: pulling up just ends the refresh animation without sending a request.
                mScrollView.onRefreshComplete();
            }
        });
        if (logType == 1) {// 显示跟踪日志
            setTitleContent("跟踪日志");
            setOperationImage(R.mipmap.icon_all_add);// 添加
            ping_lineai.setVisibility(View.GONE);
            // Example: clientId 42 gives
            // "/mobilehandle/tender/tenderClient.ashx?action=trackloglist&clientId=42".
            url = "/mobilehandle/tender/tenderClient.ashx?action=trackloglist&clientId=" + clientId;
            mAdapter = new BidTrackingLogAdapter(this, newlog, R.layout.home_customer_documentarylog_docu_newlog_item, clientId);
            gencenter_list.setAdapter(mAdapter);
        }
        // The first load happens at once in onCreate; onResume reloads only when the flag is set,
        // so returning to the screen otherwise keeps the current list.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset to 0 before reloading, so the refresh happens once each time it is set
        // to 1.
        if (Utils.ISDISCIP == 1) { //刷新本页
            Utils.ISDISCIP = 0; //初始化
            initData();
        }
    }

    /**
     * 获取接口
     */
    private void initData() {
        // The loading dialog shown here is hidden in both onSuccess and onFailure; 355 identifies
        // this request in those callbacks.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String result, int action) {
        setLoadingDiaLog(false);
        // Ends any pull-down animation, whichever action answered.
        mScrollView.onRefreshComplete();
        if (action == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Lists are bound only for logType 1, the only type for which onCreate builds a
                // url and an adapter.
                if (logType == 1) logBind(result);// 绑定日志
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (action == 20872) {
            // Whatever the status, the server message is shown and the list is requested again,
            // this time without showing the loading dialog.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
            _Volley().volleyRequest_GET(url, 355, this);
        }
    }

    @Override
    public void onFailure(Object result, int action) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Failure messaging is left to Config, and the list already shown is kept unchanged.
        Config.setRequestFailure(this, result);
    }


    /**
     * 解析并绑定跟踪日志
     */
    public void logBind(String result) {
        // The status is checked again here because logBind is public and parses the raw string
        // itself rather than reusing the object onSuccess built.
        JSONObject jsonObject = JSON.parseObject(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject objdate = JSON.parseObject(jsonObject.getString("data"));
            companyCode = objdate.getString("companyCode");
            title_fang_tx.setText(objdate.getString("clientname"));
            // Clearing before parsing means a response with no rows empties the list; for example,
            // a null rows array skips the loop and the adapter is notified with zero entries.
            newlog.clear();
            JSONArray arr = JSON.parseArray(objdate.getString("rows"));
            if (arr != null) {
                for (int i = 0; i < arr.size(); i++) {
                    // Each element is re-serialised and parsed to get a JSONObject, and null
                    // elements are skipped.
                    JSONObject obj = JSON.parseObject(arr.get(i).toString());
                    if (obj != null) {
                        NewLog log = new NewLog();
                        log.year = obj.getString("year");
                        // The suffix 月 is appended to the raw month, so "3" is shown as "3月", and
                        // a missing month yields "null月".
                        log.month = obj.getString("month") + "月";
                        JSONArray submemos = JSON.parseArray(obj.getString("memos"));
                        // A month with no memos is still added to newlog, just with no DocuLog
                        // entries added by this loop.
                        if(submemos != null && submemos.size() > 0){
                            for (int j = 0;j < submemos.size();j++) {
                                JSONObject submemo = JSON.parseObject(submemos.get(j).toString());
                                if(submemo != null ){
                                    DocuLog docuLog = new DocuLog();
                                    docuLog.trackingLogId = submemo.getIntValue("trackingLogId");
                                    docuLog.avatars = submemo.getString("avatars");
                                    docuLog.userName = submemo.getString("userName");
                                    docuLog.memo = submemo.getString("subMemo");
                                    docuLog.time = submemo.getString("time");
                                    docuLog.nextTrackingDate = submemo.getString("nextTrackingDate");
                                    docuLog.createTime = submemo.getString("createTime");
                                    JSONObject jsonObject1 = JSON.parseObject(submemo.getString("replyData"));
                                    // A missing replyData is replaced with an object holding only
                                    // an empty replyMemo, so the reads below do not fail;
                                    // replyNextTrackingDate and replyImageRows then come back
                                    // null.
                                    if (jsonObject1 == null) jsonObject1 = JSON.parseObject("{\"replyMemo\":\"\"}");
                                    docuLog.replyMemo = jsonObject1.getString("replyMemo");
                                    docuLog.replyNextTrackingDate = jsonObject1.getString("replyNextTrackingDate");
                                    JSONArray arr_newreplyimage = JSON.parseArray(jsonObject1.getString("replyImageRows"));
                                    // The array is sized to the image array's length or to 0, so
                                    // replyImageRows is never null; for example, two reply images
                                    // give a length-2 array of URLs built from each path.
                                    String [] replyimage = new String[arr_newreplyimage != null ? arr_newreplyimage.size() : 0];
                                    if (arr_newreplyimage != null && arr_newreplyimage.size() > 0) {
                                        for (int k = 0; k < arr_newreplyimage.size(); k++) {
                                            JSONObject objimg = JSON.parseObject(arr_newreplyimage.get(k).toString());
                                            replyimage[k] = Utils.getImageFileUrl(objimg.getString("path"));//回复图片
                                        }
                                    }
                                    docuLog.replyImageRows = replyimage;
                                    JSONArray arr_image = JSON.parseArray(submemo.getString("imageRows"));
                                    // The memo's own images follow the same rule, so a memo
                                    // without imageRows gets an empty array.
                                    String [] memoImage = new String[arr_image != null ? arr_image.size() : 0];
                                    if (arr_image != null && arr_image.size() > 0) {
                                        for (int k = 0; k < arr_image.size(); k++) {
                                            JSONObject objimg = JSON.parseObject(arr_image.get(k).toString());
                                            memoImage[k] = Utils.getImageFileUrl(objimg.getString("path"));//跟踪图片
                                        }
                                    }
                                    docuLog.imageRows = memoImage;
                                    log.memos.add(docuLog);
                                }
                            }
                        }
                        newlog.add(log);
                    }
                }
            }
            // A single notify after the whole rebuild refreshes the list in one pass.
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    protected String setTitleString() {
        // Returns null because the title is set through setTitleContent in onCreate instead.
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The client id is passed as projectId, and companyCode is whatever the last successful
        // load stored.
        if (logType == 1) {// 添加跟踪日志
            Intent intent = new Intent(this, BidTrackingLogAddActivity.class);
            intent.putExtra("logType", 1);
            intent.putExtra("companyCode", companyCode);
            intent.putExtra("projectId", clientId);
            startActivity(intent);
        }
    }
}
