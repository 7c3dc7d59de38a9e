/*
 * Loads one report and lays it out as a grid with three parts: a horizontal row of column headers,
 * a vertical list holding the first column, and a horizontal list of the remaining columns.
 * onCreate posts the filter values from the Intent to the given path under code 355. A status-200
 * reply goes to ReportAsync, whose onPostExecute calls Bind to fill lineList, titleList and
 * contentList on the main thread. The header row and the content list copy each other's horizontal
 * scrolling. A "request_customer" broadcast that carries projectInfo sends it to a check endpoint
 * under code 732, and a status-200 reply opens the customer detail screen.
 */
package com.mobile.cloudcubic.home.custom_report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.CollectInfo;
import com.mobile.cloudcubic.home.custom_report.adapter.ReportContentAdapter;
import com.mobile.cloudcubic.home.custom_report.adapter.ReportLineAdapter;
import com.mobile.cloudcubic.home.custom_report.adapter.ReportTitleAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;

public class ReportLandscapeActivity extends BaseActivity {
    private RecyclerView lineRecyv, titleRecyv, contentRecyv;
    private ReportLineAdapter lineAdapter;
    private ReportTitleAdapter titleAdapter;
    private ReportContentAdapter contentAdapter;
    /**
     * Column names taken from the reply's items, in order, with one header per entry.
     */
    private ArrayList<CollectInfo> lineList = new ArrayList<>();
    /**
     * One entry per row, holding that row's first-column value and its projectInfo.
     */
    private ArrayList<CollectInfo> titleList = new ArrayList<>();
    /**
     * One inner list per column in lineList, each holding that column's value for every row. Index
     * 0 stays empty because the first column goes to titleList instead.
     */
    private ArrayList<ArrayList<CollectInfo>> contentList = new ArrayList<>();
    /**
     * Starts at 1 and is only advanced by handler.
     */
    private int pageIndex = 1;
    private BroadCast mBroadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setTitleContent(getIntent().getStringExtra("title"));
        findViewById(R.id.all_operationtitle_linear).setVisibility(View.GONE);
        findViewById(R.id.report_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The receiver lives as long as the activity, and onDestroy unregisters it.
        mBroadReceiver = new BroadCast();
        IntentFilter intentFilter = new IntentFilter("request_customer");
        registerReceiver(mBroadReceiver, intentFilter);
        lineRecyv = (RecyclerView) findViewById(R.id.recyv_line);
        lineRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        titleRecyv = (RecyclerView) findViewById(R.id.recyv_title);
        titleRecyv.setLayoutManager(new LinearLayoutManager(this));
        contentRecyv = (RecyclerView) findViewById(R.id.recyv_content);
        // Columns sit side by side here, so moving sideways through contentRecyv pages across
        // columns in step with the header row.
        contentRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        lineAdapter = new ReportLineAdapter(this, lineList, true);
        lineRecyv.setAdapter(lineAdapter);
        titleAdapter = new ReportTitleAdapter(this, titleList, false);
        titleRecyv.setAdapter(titleAdapter);
        contentAdapter = new ReportContentAdapter(this, contentList);
        contentRecyv.setAdapter(contentAdapter);
        lineRecyv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //非空闲状态时同步滚动内容列表
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                } else {
                    // A list moved by scrollBy from the other listener stays in the idle state, so
                    // its own callback does nothing. Without this check the two lists would keep
                    // echoing each other's offsets.
                    contentRecyv.scrollBy(dx, dy);
                }
            }
        });
        contentRecyv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //非空闲状态时同步滚动表头列表
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                } else {
                    // Same guard as the header listener, in the other direction.
                    lineRecyv.scrollBy(dx, dy);
                }
            }
        });
        // The dialog stays up through ReportAsync and is hidden only after Bind. It is hidden at
        // once on a non-200 reply or a failure.
        setLoadingDiaLog(true);
        // Every filter except rowNum, which is fixed at 200, comes from the Intent extras set by
        // the starting screen. path is the full request URL.
        _Volley().ok_http_netCodeRequest_POST_JSON(getIntent().getStringExtra("path"), 355, mapParameter(
                put("rowNum", 200 + ""),
                put("id", getIntent().getStringExtra("id")),
                put("branchOffice", getIntent().getStringExtra("branchOffice")),
                put("fromapp", getIntent().getStringExtra("fromapp")),
                put("beginDate", getIntent().getStringExtra("beginDate")),
                put("endDate", getIntent().getStringExtra("endDate")),
                put("byType", getIntent().getStringExtra("byType")),
                put("yingFuYuE", getIntent().getStringExtra("yingFuYuE")),
                put("projectNO", getIntent().getStringExtra("projectNO")),
                put("storeId", getIntent().getStringExtra("storeId")),
                put("supplierNo", getIntent().getStringExtra("supplierNo")),
                put("goodsId", getIntent().getStringExtra("goodsId")),
                put("internalNO", getIntent().getStringExtra("internalNO")),
                put("externalIds", getIntent().getStringExtra("externalIds")),
                put("warranty", getIntent().getStringExtra("warranty"))), this);
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected String setTitleString() {
        // Empty because the title is set from the Intent's title extra in onCreate.
        return "";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_custom_report_report_landscape_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String t, int type) {
        switch (type) {
            case 355:
                JSONObject mJsonObject = Utils.jsonIsTrue(t);
                // The reply is parsed here only to read status. Bind parses it again from the raw
                // text.
                if (mJsonObject.getIntValue("status") == 200) {
                    new ReportAsync().execute(t);
                } else {
                    setLoadingDiaLog(false);
                    DialogBox.alertFins(ReportLandscapeActivity.this, mJsonObject.getString("msg"));
                }
                break;
            case 732:
                setLoadingDiaLog(false);
                // The dialog is hidden first because this reply never goes through ReportAsync.
                JSONObject mJson = Utils.jsonIsTrue(t);
                if (mJson.getIntValue("status") == 200) {
                    JSONObject mObject = JSON.parseObject(mJson.getString("data"));
                    Intent mIntent = new Intent(this, CustomerDefineDetailsNewActivity.class);
                    mIntent.putExtra("id", mObject.getIntValue("id"));
                    // projectType 2 or 6 opens the detail screen with custType 1, and any other
                    // value uses custType 3. For example, projectType 6 gives custType 1 and
                    // number "6".
                    if (mObject.getIntValue("projectType") == 2
                            || mObject.getIntValue("projectType") == 6) {
                        mIntent.putExtra("custType", 1);
                    } else {
                        mIntent.putExtra("custType", 3);
                    }
                    mIntent.putExtra("number", mObject.getIntValue("projectType") + "");
                    mIntent.putExtra("custlistType", "8");
                    startActivity(mIntent);
                } else {
                    ToastUtils.showShortCenterToast(this, mJson.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object result, int type) {
        // Covers both request codes, so the dialog never stays up after a failed load or check.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    /**
     * items lists the column keys, and rows holds the records keyed by them. The keys projectInfo
     * and id are dropped from the columns. The first column kept also becomes the text of
     * tv_name1. For items ["id","projectInfo","Name","Amount"] and two rows, lineList becomes
     * Name, Amount, and titleList gets the two Name values. contentList becomes [[], [Amount of
     * row 1, Amount of row 2]].
     */
    public void Bind(String t) {
        JSONObject mJsonObject = Utils.jsonIsTrue(t);
        JSONObject mObject = JSON.parseObject(mJsonObject.getString("data"));
        JSONArray mArray = JSON.parseArray(mObject.getString("items"));
        if (mArray != null) {
            for (int i = 0; i < mArray.size(); i++) {
                if (!"projectInfo".equals(mArray.get(i).toString()) && !mArray.get(i).toString().equals("id")) {
                    CollectInfo collectInfo = new CollectInfo();
                    collectInfo.name = mArray.get(i).toString();
                    // Only the first kept column fills tv_name1, since later ones find it no
                    // longer empty.
                    if (TextUtils.isEmpty(getTextView(R.id.tv_name1).getText().toString())) {
                        getTextView(R.id.tv_name1).setText(mArray.get(i).toString());
                    }
                    lineList.add(collectInfo);
                }
            }
        }
        JSONArray rowsArray = JSON.parseArray(mObject.getString("rows"));
        if (rowsArray != null) {
            // The outer loop runs over columns and the inner one over rows. Values are therefore
            // stored column by column, which is the order in which contentRecyv shows them side by
            // side.
            for (int i = 0; i < lineList.size(); i++) {
                ArrayList<CollectInfo> contentSubList = new ArrayList<>();
                for (int j = 0; j < rowsArray.size(); j++) {
                    JSONObject subObject = rowsArray.getJSONObject(j);
                    if (subObject != null) {
                        // Column 0 becomes the row titles, and each title keeps its row's
                        // projectInfo.
                        if (i == 0) {
                            CollectInfo curCollectInfo = new CollectInfo();
                            curCollectInfo.projectInfo = subObject.getString("projectInfo");
                            curCollectInfo.name = subObject.getString(lineList.get(i).name);
                            titleList.add(curCollectInfo);
                        } else {
                            // Every other cell records its column name and the row's projectInfo
                            // next to the value.
                            CollectInfo curCollectInfo = new CollectInfo(subObject.getString(lineList.get(i).name));
                            curCollectInfo.lineName = lineList.get(i).name;
                            curCollectInfo.projectInfo = subObject.getString("projectInfo");
                            contentSubList.add(curCollectInfo);
                        }
                    }
                }
                // Added for every column, including column 0, so contentList indexes line up with
                // lineList.
                contentList.add(contentSubList);
            }
        }
        // All three adapters redraw once, after every list is filled.
        lineAdapter.notifyDataSetChanged();
        titleAdapter.notifyDataSetChanged();
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * doInBackground hands the text back unchanged. The work is in onPostExecute, which runs Bind
     * on the main thread where the adapters may be touched.
     */
    class ReportAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return params[0];
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Bind(s);
            // Hidden only after Bind, so the dialog covers the whole parse.
            setLoadingDiaLog(false);
        }
    }

    /**
     * A message with what equal to 1 advances pageIndex and requests the report again with code
     * 355. Its reply then takes the same path through onSuccess and Bind.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                pageIndex++;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET(getIntent().getStringExtra("path") + "&rowNum=50&rowNum=" + pageIndex, 355, ReportLandscapeActivity.this);
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mBroadReceiver);
    }

    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("request_customer")) {
                // Broadcasts without projectInfo are dropped before any dialog or request.
                if (TextUtils.isEmpty(intent.getStringExtra("projectInfo"))) {
                    return;
                }
                setLoadingDiaLog(true);
                // projectInfo goes to the check endpoint together with the stored company code.
                // The reply returns to onSuccess under code 732.
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetCheckPower?action=checkistoclientdetail&projectId=" + intent.getStringExtra("projectInfo") + "&isAppProjectId=0&CompanyCode=" + SharePreferencesUtils.getBasePreferencesStr(ReportLandscapeActivity.this, "permission_params_companycode"),
                        732, ReportLandscapeActivity.this);
            }
        }
    }
}
