/*
 * Shows a follow-up log grouped into year/month NewLog entries, each holding DocuLog records. The
 * log comes from one of three server handlers chosen by num, and NewLogActivity can be opened to
 * add an entry. onCreate reads the "data" bundle, builds url once and calls initData. Pull-down
 * refresh, onResume and a successful delete all reissue the same GET tagged 355. logBind then
 * rebuilds the shared newlog list in place and notifies the adapter that holds it.
 */
package com.mobile.cloudcubic.home.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.home.customer.adapter.NewLogAdapter;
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
 * 功能:查看跟单（跟单日志 / 客户跟踪 / 进度跟踪 / 验收意见 等），按年月分组显示日志，可新增跟踪
 * 传入 Bundle "data": title 标题, id 信息id, num 类型(1客户跟踪 2跟单日志 3-5验收/状态意见), projectid 工地id
 */
public class DocumentaryLogActivity extends BaseActivity {
    private PullToRefreshScrollView mScrollView;
    private TextView title_fang_tx, name_title_tx;
    private LinearLayout ping_lineai;
    private ListViewScroll gencenter_list;
    private NewLogAdapter mAdapter;
    /**
     * The adapter keeps this same list instance, so the list is cleared and refilled, never
     * replaced.
     */
    private List<NewLog> newlog = new ArrayList<>();
    private int id, num, projectid;
    /**
     * istrue is only compared with "false", so a missing value leaves adding enabled.
     */
    private String title, istrue;
    /**
     * Built once in onCreate from num, id and projectid, then reused by every reload.
     */
    private String url;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_documentarylog_documentary);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle data = getIntent().getBundleExtra("data");
        // A missing bundle is replaced by an empty one, so every read below falls back to null or
        // 0.
        if (data == null) data = new Bundle();
        title = data.getString("title");
        id = data.getInt("id");
        num = data.getInt("num");
        projectid = data.getInt("projectid");
        // If no int projectid was given, a string projectId is parsed instead; for example, "125"
        // gives 125. A non-numeric string leaves it at 0.
        if (projectid == 0 && data.getString("projectId") != null) {
            try {
                projectid = Integer.parseInt(data.getString("projectId"));
            } catch (NumberFormatException e) {
                projectid = 0;
            }
        }
        istrue = data.getString("istrue");
        // Only the heading gets the default text. The field title keeps its raw value for the
        // comparison in onIntentClick.
        setTitleContent(TextUtils.isEmpty(title) ? "跟单日志" : title);
        // 客户跟踪、跟单日志、进度跟踪可以新增，其余（验收意见、项目状态）只查看
        if ((num == 1 || num == 2) && !"false".equals(istrue)) {
            // Exactly "false" in istrue hides the add button, even for types 1 and 2.
            setOperationImage(R.mipmap.icon_all_add);
        }
        title_fang_tx = (TextView) findViewById(R.id.title_fang_tx);
        name_title_tx = (TextView) findViewById(R.id.name_title_tx);
        name_title_tx.setVisibility(View.GONE);
        ping_lineai = (LinearLayout) findViewById(R.id.ping_lineai);
        ping_lineai.setVisibility(View.GONE);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but pull-up only ends the refresh animation, since no
        // further pages are loaded.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        // num 1 queries by projectInfoId and num 2 also sends projectid. Every other value,
        // including 0 from a missing argument, goes to the marklist handler with num sent as type.
        if (num == 1) {// 客户跟踪
            url = "/mobileHandle/project/trackinglog.ashx?projectInfoId=" + id;
        } else if (num == 2) {// 跟单日志、进度跟踪
            url = "/mobileHandle/myproject/mybuildingprojectmarkslist.ashx?action=list&id=" + id + "&projectid=" + projectid;
        } else {// 验收意见、单项验收、项目状态
            url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=marklist&id=" + id + "&type=" + num;
        }
        mAdapter = new NewLogAdapter(this, newlog, R.layout.home_customer_documentarylog_docu_newlog_item, projectid);
        gencenter_list.setAdapter(mAdapter);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Utils.ISDISCIP is a shared static flag. It is reset before reloading, so each time it is
        // set gives exactly one refresh.
        if (Utils.ISDISCIP == 1) { //刷新本页
            Utils.ISDISCIP = 0;
            initData();
        }
    }

    private void initData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String result, int action) {
        setLoadingDiaLog(false);
        // Refresh completion runs for every response, so the pull indicator stops whether or not
        // the data is usable; onFailure does the same.
        mScrollView.onRefreshComplete();
        if (action == 355) {
            logBind(result);
        } else if (action == 4965) {// 删除跟进
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            DialogBox.alert(this, jsonObject.getString("msg"));
            if (jsonObject.getIntValue("status") == 200) {
                // After a successful delete the log is fetched again directly, without the loading
                // dialog.
                _Volley().volleyRequest_GET(url, 355, this);
            }
        }
    }

    @Override
    public void onFailure(Object result, int action) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    /**
     * 解析并绑定日志（按年月分组）
     */
    private void logBind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A non-200 status shows the server message and leaves the current list unchanged.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        JSONObject objdate = JSON.parseObject(jsonObject.getString("data"));
        // The list is cleared only after the status check, so a failed reload keeps the old rows.
        // A missing data object then yields an empty list.
        newlog.clear();
        if (objdate != null) {
            String name = objdate.getString("clientname");
            // The header uses clientname, then projectName, then empty text.
            if (TextUtils.isEmpty(name)) name = objdate.getString("projectName");
            title_fang_tx.setText(name == null ? "" : name);
            JSONArray arr = JSON.parseArray(objdate.getString("rows"));
            if (arr != null) {
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    // Null entries in rows are skipped instead of stopping the parse.
                    if (obj == null) continue;
                    NewLog log = new NewLog();
                    log.year = obj.getString("year");
                    // The month number gets the 月 suffix for display; for example, "3" becomes
                    // "3月".
                    log.month = obj.getString("month") + "月";
                    JSONArray submemos = JSON.parseArray(obj.getString("memos"));
                    if (submemos != null) {
                        for (int j = 0; j < submemos.size(); j++) {
                            JSONObject submemo = submemos.getJSONObject(j);
                            if (submemo == null) continue;
                            DocuLog docuLog = new DocuLog();
                            docuLog.trackingLogId = submemo.getIntValue("trackingLogId");
                            docuLog.avatars = submemo.getString("avatars");
                            docuLog.userName = submemo.getString("userName");
                            docuLog.memo = submemo.getString("subMemo");
                            docuLog.time = submemo.getString("time");
                            docuLog.nextTrackingDate = submemo.getString("nextTrackingDate");
                            docuLog.createTime = submemo.getString("createTime");
                            JSONObject reply = JSON.parseObject(submemo.getString("replyData"));
                            // replyimage starts empty, so a memo without replyData still gets a
                            // non-null array. The reply text fields then stay null.
                            String[] replyimage = new String[0];
                            if (reply != null) {
                                docuLog.replyMemo = reply.getString("replyMemo");
                                docuLog.replyNextTrackingDate = reply.getString("replyNextTrackingDate");
                                replyimage = imagePaths(JSON.parseArray(reply.getString("replyImageRows")));
                            }
                            docuLog.replyImageRows = replyimage;
                            docuLog.imageRows = imagePaths(JSON.parseArray(submemo.getString("imageRows")));
                            log.memos.add(docuLog);
                        }
                    }
                    // A month group with no memos array is still added, with no memos attached.
                    newlog.add(log);
                }
            }
        }
        // The adapter is notified even when nothing was parsed, so an empty response clears the
        // visible list.
        mAdapter.notifyDataSetChanged();
    }

    private String[] imagePaths(JSONArray arr) {
        // A null array yields a zero-length array. Otherwise each element's "path" is turned into
        // a full URL by Utils.getImageFileUrl, keeping the order.
        String[] paths = new String[arr != null ? arr.size() : 0];
        for (int k = 0; k < paths.length; k++) {
            paths[k] = Utils.getImageFileUrl(arr.getJSONObject(k).getString("path"));
        }
        return paths;
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // 新增跟踪：NewLogActivity 按 num 选择提交接口，提交成功后重新打开本页
        Intent intent = new Intent(this, NewLogActivity.class);
        Bundle data = new Bundle();
        // num 1 maps to NewLogActivity num 3 with submittype 2. Any other num maps to num 2, with
        // submittype 0 when the raw title is exactly 进度跟踪 and 1 otherwise.
        if (num == 1) {
            data.putInt("num", 3);
            data.putInt("submittype", 2);
        } else {
            data.putInt("num", 2);
            data.putInt("submittype", "进度跟踪".equals(title) ? 0 : 1);
        }
        data.putInt("id", id);
        data.putInt("projectid", projectid);
        intent.putExtra("data", data);
        startActivity(intent);
    }
}
