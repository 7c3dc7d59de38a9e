/*
 * Shows the boss board: a list of report modules, each filled with its own chart data. getData
 * (mark 355) loads the module list, and Bind fills mList. A sequential chain then calls
 * getDataChild (mark 357) once per row, advancing position after each reply or failure.
 * childLoading and reloadAfterChild coordinate that chain with year flips. Tapping a row refetches
 * just that row (mark 732, clickPosition). The change value (0 or 1) goes with every data request
 * and is flipped by the year button. The config screen is opened for result, and a 355 result
 * reloads everything.
 */
package com.mobile.cloudcubic.home.board.boss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.board.BoosWebViewActivity;
import com.mobile.cloudcubic.home.board.adapter.BossBoardList;
import com.mobile.cloudcubic.home.board.adapter.BossBoardListAdapter;
import com.mobile.cloudcubic.home.board.adapter.BossBoardListChild;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.PermissionUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * BOSS看板
 */
public class BossBoardListActivity extends BaseActivity implements View.OnClickListener, RefreshRecyclerListener, BossBoardListAdapter.ClickStatusListens {
    private TextView checkYear;
    private List<BossBoardList> mList = new ArrayList<>();
    private RecyclerViewLayout swipeRefreshLayout;
    private BossBoardListAdapter mAdapter;
    /**
     * position is the row the 357 chain is fetching. clickPosition is the row of the latest tap
     * request; keeping them separate lets a tap reply land on its own row while the chain is
     * running.
     */
    private int position, clickPosition;
    private TextView mSelectWebBoss;
    /**
     * Sent as the "change" parameter of every data request; onClick flips it between 0 and 1.
     */
    private int change=0;
    /**
     * True while the sequential child-data chain still has a request outstanding.
     */
    private boolean childLoading;
    /**
     * Set when the year is flipped while the chain is loading; the list reloads once the
     * outstanding reply is in.
     */
    private boolean reloadAfterChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("配置");
        checkYear = (TextView) findViewById(R.id.check_year);
        checkYear.setOnClickListener(this);
        mSelectWebBoss = (TextView) findViewById(R.id.select_web_boss);
        mSelectWebBoss.setOnClickListener(this);
        swipeRefreshLayout = (RecyclerViewLayout) findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setVerticalScrollBarEnabled(true);
        swipeRefreshLayout.setLinearLayoutManager(this);
        mAdapter = new BossBoardListAdapter(this, mList);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setRefreshRecyclerListener(this);
        mAdapter.setClickListens(this);
        getData();
    }

    /**
     * Mark 355 reply clears and rebuilds mList, then starts the per-row chain. companyId comes
     * from the stored branch-office permission value.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("https://" + SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode") +
                        ".boardhub.example/api/callbacksynchronization/getBossReportList", 355,
                mapParameter(put("companyId", PermissionUtils.getSignPermission(this, "permission_params_main_branchOfficeInfo") + "")), this);
    }


    /**
     * Fetches data for mList at index position. The caller must make sure position is in range;
     * the 355 handler only starts the chain when mList is non-empty.
     */
    private void getDataChild() {
        _Volley().ok_http_netCodeRequest_POST_JSON("https://" + SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode") +
                        ".boardhub.example/api/callbacksynchronization/getBossReportData", 357,
                mapParameter(
                        put("num", mList.get(position).keyName),
                        put("source", mList.get(position).source + ""),
                        put("change", change + ""),
                        put("companyId", PermissionUtils.getSignPermission(this, "permission_params_main_branchOfficeInfo") + "")), this);
    }

    /**
     * This request only sets clickPosition; it does not touch position or childLoading, so it can
     * run alongside the 357 chain.
     */
    @Override
    public void onClickItem(int position) {
        clickPosition = position;
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("https://" + SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode") +
                        ".boardhub.example/api/callbacksynchronization/getBossReportData", 732,
                mapParameter(put("num", mList.get(position).keyName),
                        put("source", mList.get(position).source + ""),
                        put("change", change + ""),
                        put("companyId", PermissionUtils.getSignPermission(this, "permission_params_main_branchOfficeInfo") + "")), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_year:
                // Flipping the year reloads the whole list, so every row's data is fetched again
                // with the new change value. A flip while the current chain is loading reloads once
                // its outstanding reply is in.
                if(change==0){
                    change=1;
                    checkYear.setText("   切换到本年   ");
                }else {
                    change=0;
                    checkYear.setText("   切换到上年   ");
                }
                // Starting getData now would clear mList and reset position while a 357 reply is
                // still pending, and that reply would then fill the wrong row.
                if (childLoading) {
                    reloadAfterChild = true;
                    break;
                }
                getData();
                break;
            case R.id.select_web_boss:
                // Opens the web version of the board, passing the same company value and
                // innerUserId the list requests use, in the page's query string.
                startActivity(new Intent(this,BoosWebViewActivity.class)
                        .putExtra("title","BOSS看板")
                        .putExtra("path","https://" + SharePreferencesUtils.getBasePreferencesStr(this,"permission_params_companycode") +
                                ".boardhub.example/login/appreport/bossReport.aspx?ucompany=" +
                                PermissionUtils.getSignPermission(this,"permission_params_main_branchOfficeInfo") +
                                "&uid=" + SharePreferencesUtils.getBasePreferencesInteger(this,"innerUserId"))
                );
                break;
        }
    }

    /**
     * Pull-to-refresh and load-more only end the refresh animation; neither sends a request.
     */
    @Override
    public void onRefresh() {
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMore() {
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String json, int mark) {
        setLoadingDiaLog(false);
        try {
            // Wrapped because this runs for every reply, and any exception from ending the refresh
            // animation must not stop the reply from being handled.
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mark == 355) {
            JSONObject jb = Utils.jsonIsTrue(json);
            if (jb.getIntValue("status") == 200) {
                // position is reset before Bind so the chain starts again at row 0 of the new
                // list.
                mList.clear();
                position = 0;
                Bind(json);
                if (mList.size() > 0) {
                    // childLoading is set before the first 357 request so a year flip made from
                    // now on is deferred.
                    childLoading = true;
                    getDataChild();
                }
            } else {
                // On a non-200 list reply, the raw reply, URL and parameters are handed to a
                // Config helper; mList keeps its old rows.
                Config.setAddTTCloud(BossBoardListActivity.this, _Volley(), "https://" + SharePreferencesUtils.getBasePreferencesStr(BossBoardListActivity.this, "permission_params_companycode") +
                                ".boardhub.example/api/callbacksynchronization/getBossReportList", json,
                        mapParameter(put("companyId", PermissionUtils.getSignPermission(BossBoardListActivity.this, "permission_params_main_branchOfficeInfo") + "")));
            }
        } else if (mark == 357) {
            JSONObject jb = Utils.jsonIsTrue(json);
            if (jb.getIntValue("status") == 200) {
                // The row is updated in place; mList.set below stores the same object back, and
                // notifyItemChanged redraws only that row.
                BossBoardList info = mList.get(position);
                info.count = jb.getString("totalcount");
                info.count1 = jb.getString("totalcount2");
                info.chartTitle = jb.getString("chartTitle");
                info.dateTimeList = jb.getString("dateTimeList");
                // Children are cleared first so a reload replaces the chart series instead of
                // appending to them.
                info.mList.clear();
                JSONArray array = com.alibaba.fastjson.JSON.parseArray(jb.getString("data"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jbs = array.getJSONObject(i);
                        if (jbs != null) {
                            BossBoardListChild item = new BossBoardListChild();
                            item.id = jbs.getIntValue("id");//id
                            item.name = jbs.getString("name");//名字
                            item.num = jbs.getFloatValue("num");//数量
                            item.num1 = jbs.getFloatValue("num2");//数量
                            JSONArray array1 = com.alibaba.fastjson.JSON.parseArray(jbs.getString("data"));
                            if (array1 != null) {
                                item.dataList.clear();
                                for (int j = 0; j < array1.size(); j++) {
                                    try {
                                        // maxNumber is never reset here. On a row just created by
                                        // Bind it starts from that object's initial value, and
                                        // afterwards it only rises. A value that Float.valueOf
                                        // cannot parse throws NumberFormatException and is skipped
                                        // both here and in dataList; for example, ["3","x","7"]
                                        // gives dataList [3.0, 7.0].
                                        if(info.maxNumber<Float.valueOf(array1.getString(j))){
                                            info.maxNumber=Float.valueOf(array1.getString(j));
                                        }
                                        item.dataList.add(Float.valueOf(array1.getString(j)));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            info.mList.add(item);
                        }
                    }
                }
                mList.set(position, info);
                mAdapter.notifyItemChanged(position);
            } else {
                // On a non-200 data reply the row keeps its old values. The board's web address
                // and the reply go to a Config helper, and the chain still advances below.
                Config.setAddRongCloud(this, _Volley()
                        , "https://" + SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode") +
                                ".boardhub.example/login/appreport/bossReport.aspx?ucompany=" +
                                PermissionUtils.getSignPermission(this, "permission_params_main_branchOfficeInfo") + "&uid=" +
                                SharePreferencesUtils.getBasePreferencesInteger(this, "innerUserId")
                        , json, new HashMap<String, String>());
            }
            // A flip deferred during the chain is handled first: the chain stops and getData
            // reloads with the new change value, so the rows not yet fetched are skipped.
            if (reloadAfterChild) {
                reloadAfterChild = false;
                childLoading = false;
                getData();
            } else if (position < mList.size() - 1) {
                position++;
                getDataChild();
            } else {
                childLoading = false;
            }
        } else if (mark == 732) {
            JSONObject jb = Utils.jsonIsTrue(json);
            if (jb.getIntValue("status") == 200) {
                // The tap reply targets clickPosition. Because this object was not rebuilt,
                // maxNumber, countSum and countSum1 keep their peaks from earlier replies for this
                // row.
                BossBoardList info = mList.get(clickPosition);
                info.count = jb.getString("totalcount");
                info.count1 = jb.getString("totalcount2");
                info.chartTitle = jb.getString("chartTitle");
                info.dateTimeList = jb.getString("dateTimeList");
                info.mList.clear();
                JSONArray array = com.alibaba.fastjson.JSON.parseArray(jb.getString("data"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jbs = array.getJSONObject(i);
                        if (jbs != null) {
                            BossBoardListChild item = new BossBoardListChild();
                            item.id = jbs.getIntValue("id");//id
                            item.name = jbs.getString("name");//名字
                            item.num = jbs.getFloatValue("num");//数量
                            item.num1 = jbs.getFloatValue("num2");//数量
                            // countSum keeps the largest "num" among the children, and countSum1
                            // the largest "num2". Both only grow while rows are added.
                            if(jbs.getFloatValue("num")>info.countSum){
                                info.countSum=jbs.getFloatValue("num");
                            }
                            if(jbs.getFloatValue("num2")>info.countSum1){
                                info.countSum1=jbs.getFloatValue("num2");
                            }
                            JSONArray array1 = com.alibaba.fastjson.JSON.parseArray(jbs.getString("data"));
                            if (array1 != null) {
                                item.dataList.clear();
                                for (int j = 0; j < array1.size(); j++) {
                                    try {
                                        if(info.maxNumber<Float.valueOf(array1.getString(j))){
                                            info.maxNumber=Float.valueOf(array1.getString(j));
                                        }
                                        item.dataList.add(Float.valueOf(array1.getString(j)));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            info.mList.add(item);
                        }
                    }
                }
                // Only the tapped row is redrawn; the chain's position and childLoading are left
                // as they were.
                mList.set(clickPosition, info);
                mAdapter.notifyItemChanged(clickPosition);
            } else {
                Config.setAddRongCloud(this, _Volley()
                        , "https://" + SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode") +
                                ".boardhub.example/login/appreport/bossReport.aspx?ucompany=" +
                                PermissionUtils.getSignPermission(this, "permission_params_main_branchOfficeInfo") + "&uid=" +
                                SharePreferencesUtils.getBasePreferencesInteger(this, "innerUserId")
                        , json, new HashMap<String, String>());
            }
        }
    }

    @Override
    public void onFailure(Object error, int mark) {
        setLoadingDiaLog(false);
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed 357 request advances the chain exactly like a reply does, so one failing row
        // does not stall the rows after it. Failures of 355 or 732 leave the chain state alone.
        if(mark==357) {
            if (reloadAfterChild) {
                reloadAfterChild = false;
                childLoading = false;
                getData();
            } else if (position < mList.size() - 1) {
                position++;
                getDataChild();
            } else {
                childLoading = false;
            }
        }
        // Runs for every mark after the chain bookkeeping, so the failure is reported even when
        // the chain moved on.
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_board_boss_bossboardlist_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Request code 291 is matched in onActivityResult together with the config screen's result
        // 355.
        startActivityForResult(new Intent(this, BossBoardConfigureActivity.class), 291);
    }

    @Override
    protected String setTitleString() {
        return "BOSS看板";
    }

    /**
     * Appends to mList without clearing it; the 355 handler clears it first. Only id, sort, type,
     * name and keyName are set here, and the chart fields are filled later by the 357 and 732
     * replies.
     */
    private void Bind(String s) {
        JSONArray array = com.alibaba.fastjson.JSON.parseArray(com.alibaba.fastjson.JSON.parseObject(s).getString("data"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject jbs = array.getJSONObject(i);
                if (jbs != null) {
                    BossBoardList info = new BossBoardList();
                    info.id = jbs.getIntValue("id");//id
                    info.sort = jbs.getIntValue("sort");//排序
                    info.type = jbs.getIntValue("type");//图表类型
                    info.name = jbs.getString("name");//名字
                    info.keyName = jbs.getString("keyName");//键名
                    mList.add(info);
                }
            }

        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful save on the config screen (result 355) reloads; backing out gives
        // another result and leaves the board as it is.
        if (requestCode == 291 && resultCode == 355) {
            getData();
        }
    }
}
