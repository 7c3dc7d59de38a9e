/*
 * Shows the sign-in ranking as a paged list that grows when the user pulls up and starts again at
 * page one when the user pulls down. onCreate wires the pull-to-refresh view and the adapter to
 * the shared signModellist, then requests the first page. Every request goes through _Volley to
 * the same endpoint and answers in onSuccess or onFailure. onSuccess passes the reply to Bind,
 * which appends the rows, so the list holds every page loaded since the last pull-down. pageindex
 * is the page most recently requested and is shared by both pull handlers and onFailure.
 */
package com.mobile.cloudcubic.event;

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
import com.mobile.cloudcubic.event.adapter.RankingAdapter;
import com.mobile.cloudcubic.event.entity.SignModel;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseActivity {


    private ListViewScroll listView;

    //请求标识
    private final int LIST_CODE=291;

    private PullToRefreshScrollView mScrollView;
    private RankingAdapter adapter;
    private List<SignModel> signModellist;
    /**
     * 1-based page number sent with each request; pull-down resets it to 1 and pull-up raises it
     * by one.
     */
    private int pageindex=1;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.event_signranking_itme);
    }

    @Override
    protected String setTitleString() {
        return "签到排行";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        signModellist=new ArrayList<SignModel>();
        listView = (ListViewScroll) findViewById(R.id.list_View);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pulling in both directions, so both handlers below can fire.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(listView, RankingActivity.this);
        // The adapter is built over signModellist itself, so every change Bind makes to the list
        // shows after notifyDataSetChanged.
        adapter = new RankingAdapter(RankingActivity.this, signModellist, R.layout.event_winning_item);
        listView.setAdapter(adapter);
        // 回调
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉

                setLoadingDiaLog(true);
                // The old rows are cleared and the adapter is told before the request, so page 1
                // replaces what was shown instead of being appended to it.
                signModellist.clear();
                adapter.notifyDataSetChanged();
                pageindex = 1;
                _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/active/activesign.ashx?action=graderanking", pageindex, Config.pageSize, LIST_CODE, RankingActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {//上拉
                setLoadingDiaLog(true);
                // The index is raised before the request; onFailure lowers it again, so a retry
                // after a failure asks for the same page.
                pageindex++;
                _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/active/activesign.ashx?action=graderanking", pageindex, Config.pageSize, LIST_CODE, RankingActivity.this);
            }
        });
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/active/activesign.ashx?action=graderanking", pageindex, Config.pageSize, LIST_CODE, RankingActivity.this);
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
        // Only an index raised by pull-up is undone, and it never drops below 1. For example, a
        // pull-up from page 2 asks for page 3; if that fails, the index returns to 2.
        if (pageindex > 1) {
            pageindex--;
        }
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        Config.setRequestFailure(RankingActivity.this, arg0);
    }
    /**
     * 列表数据绑定
     */
    public void Bind(String jsonStr) {
        JSONObject jsonObject = Utils.jsonIsTrue(jsonStr);
        // Any status other than 200 shows the server's msg and leaves the list as it was.
        if (jsonObject.getIntValue("status") == 200) {// status==200数据加载成功
            JSONObject jdata = JSON.parseObject(jsonObject.getString("data"));//数据接口分页在data里面rows
            JSONArray jayariy =jdata.getJSONArray("rows");
            // A missing or empty rows array adds nothing, but the adapter is still refreshed
            // below.
            if (jayariy!= null && jayariy.size() > 0) {

                for (int i = 0; i < jayariy.size(); i++) {
                    // Each row is parsed again from its string form. userid is read with
                    // getIntValue, which gives 0 when it is absent; the other fields are read as
                    // strings and stay null when absent.
                    JSONObject json = JSON.parseObject(jayariy.get(i).toString());
                    SignModel signModel =new SignModel();
                    signModel.setuserid(json.getIntValue("userid"));
                    signModel.setAvatars(json.getString("Avatars"));
                    signModel.setgrade(json.getString("grade"));
                    signModel.setusername(json.getString("username"));
                    signModel.setcount(json.getString("count"));
                    // Rows are appended in reply order after those of earlier pages.
                    signModellist.add(signModel);
                }
            }
            adapter.notifyDataSetChanged();// 刷新适配器

        } else {
            DialogBox.alert(RankingActivity.this, jsonObject.getString("msg"));// 返回失败信息
        }
    }
}
