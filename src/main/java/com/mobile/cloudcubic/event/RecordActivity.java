/*
 * Lists prize-winning records page by page from a url that defaults to the daily red-packet record
 * endpoint and can be overridden by the launching intent. onCreate reads the optional "data"
 * bundle, sets up the pull-to-refresh view and the adapter over prizeModellist, then fetches page
 * 1. Pull-down clears the list and fetches page 1 again; pull-up requests the next page. Each
 * reply reaches onSuccess, which closes the refresh indicator and the dialog and hands the JSON to
 * Bind, which appends the rows. RedActivity opens this screen with a url chosen from its
 * red-packet type.
 */
package com.mobile.cloudcubic.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.event.adapter.PrizeAdapter;
import com.mobile.cloudcubic.event.entity.PrizeModel;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

public class RecordActivity extends BaseActivity {


    /**
     * Shared with the adapter, so the rows Bind adds appear after notifyDataSetChanged.
     */
    private ArrayList<PrizeModel> prizeModellist;
    private ListViewScroll winning_list;
    private PrizeAdapter adapter;
    //请求标识
    private final int LIST_CODE=291;
    private PullToRefreshScrollView mScrollView;
    /**
     * This default is replaced when a "data" bundle supplies a "url" entry.
     */
    private String url="/mobileHandle/active/everyredpack.ashx?action=record";
    /**
     * 1-based page number sent with each request; pull-down sets it to 1 and pull-up raises it by
     * one.
     */
    private int pageindex=1;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.event_winningrecord_main);
    }

    @Override
    protected String setTitleString() {
        return "中奖记录";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        winning_list = (ListViewScroll)findViewById(R.id.winning_list);
        prizeModellist=new ArrayList<PrizeModel>();
        //初始化
        Intent intent = getIntent();
        Bundle datas = intent.getBundleExtra("data");
        // A missing "data" bundle leaves the default url in place.
        if (datas != null) {
            // The default url is kept when the bundle has no "url" entry.
            url=datas.getString("url", url);
        }
        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pulling in both directions, so both handlers below can fire.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(winning_list, RecordActivity.this);
        adapter=new PrizeAdapter(RecordActivity.this,prizeModellist,R.layout.event_winning_item);
        winning_list.setAdapter(adapter);
        // 回调
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉
                // Cleared before the request so that the rows Bind appends start again from page
                // 1.
                prizeModellist.clear();
                pageindex=1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageindex, Config.pageSize, LIST_CODE, RecordActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {//上拉
                // Raised before the request, so the reply is appended below the rows already
                // shown.
                pageindex++;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageindex, Config.pageSize, LIST_CODE, RecordActivity.this);
            }
        });
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageindex, Config.pageSize, LIST_CODE, RecordActivity.this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String jsonStr, int requestCode) {
        // The indicator and dialog are closed before binding, so they also close when the reply
        // carries an error status.
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        Bind(jsonStr);
    }

    @Override
    public void onFailure(Object arg0, int requestCode) {
        // The page index is not changed here; only the refresh indicator and dialog are closed,
        // and the failure is reported through Config.
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        Config.setRequestFailure(RecordActivity.this, arg0);
    }
    /**
     * 列表数据绑定
     */
    public void Bind(String jsonStr) {
        JSONObject jsonObject = Utils.jsonIsTrue(jsonStr);
        // Any status other than 200 shows the server's msg and leaves the list unchanged.
        if (jsonObject.getIntValue("status") == 200) {// status==200数据加载成功
            JSONObject jdata = JSON.parseObject(jsonObject.getString("data"));//数据接口分页在data里面rows
            JSONArray jayariy =jdata.getJSONArray("rows");
            // A missing or empty rows array adds nothing, but the adapter is still refreshed
            // below.
            if (jayariy!= null && jayariy.size() > 0) {

                for (int i = 0; i < jayariy.size(); i++) {
                    // Each row is parsed again from its string form. id is read with getIntValue,
                    // which gives 0 when it is absent; the text fields stay null when absent.
                    JSONObject json = JSON.parseObject(jayariy.get(i).toString());
                    PrizeModel prizeModel =new PrizeModel();
                    prizeModel.setid(json.getIntValue("id"));
                    prizeModel.setAvatars(json.getString("Avatars"));
                    prizeModel.setremarks(json.getString("remarks"));
                    prizeModel.setuserName(json.getString("userName"));
                    prizeModel.settime(json.getString("time"));
                    prizeModellist.add(prizeModel);
                }
            }
            adapter.notifyDataSetChanged();// 刷新适配器

        } else {
            DialogBox.alert(RecordActivity.this, jsonObject.getString("msg"));// 返回失败信息
        }
    }
}
