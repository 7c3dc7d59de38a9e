/*
 * Shows the prize records returned by the myprize action in a pull-to-refresh list that loads one
 * page at a time. onCreate fetches page 1. Pulling down clears the list and fetches page 1 again;
 * pulling up fetches the next page and adds it to the end. onSuccess ends the refresh state and
 * passes the JSON to Bind, which adds one PrizeModel per row to the list the adapter shares and
 * then notifies it. On failure the page number is stepped back so the same page is asked for
 * again.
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
import com.mobile.cloudcubic.event.adapter.PrizeAdapter;
import com.mobile.cloudcubic.event.entity.PrizeModel;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

/**
 * @Description 中奖记录
 */
public class PrizeActivity extends BaseActivity {
    /**
     * One-based number of the last page requested; the page size comes from Config.pageSize.
     */
    private int pageindex = 1;
    /**
     * Shared with the adapter, so Bind fills this list and calls notifyDataSetChanged instead of
     * handing over a new one.
     */
    private ArrayList<PrizeModel> prizeModellist;//记录数组
    private ListViewScroll winning_list;//记录列表
    private PrizeAdapter adapter;//适配器
    private PullToRefreshScrollView mScrollView;
    private final int LIST_CODE = 291;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        prizeModellist = new ArrayList<PrizeModel>();
        winning_list = (ListViewScroll) findViewById(R.id.winning_list);
        ScrollConstants.setListViewEmpty(winning_list, this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH lets the user pull down to refresh and pull up to load more.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);

        adapter = new PrizeAdapter(this, prizeModellist, R.layout.event_winning_item);//获取适配接口
        winning_list.setAdapter(adapter);

        //刷新加载数据
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            //下拉
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Cleared before the request so that Bind's appending rebuilds the list from page
                // 1.
                prizeModellist.clear();
                pageindex = 1;
                _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/active/myprize.ashx?action=myprize", pageindex, Config.pageSize, LIST_CODE, PrizeActivity.this);//获取中奖记录
            }

            //上拉
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // The page is advanced before the request and stepped back in onFailure if the
                // request fails.
                pageindex++;
                _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/active/myprize.ashx?action=myprize", pageindex, Config.pageSize, LIST_CODE, PrizeActivity.this);//获取中奖记录
            }
        });
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/active/myprize.ashx?action=myprize", pageindex, Config.pageSize, LIST_CODE, this);//获取中奖记录
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.event_winningrecord_main);
    }

    @Override
    protected String setTitleString() {
        return "中奖记录";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Ends the pull gesture's spinner for both the refresh and the load-more path before the
        // rows are bound.
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        Bind(result);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Only a failed next-page load steps back, e.g. failing on page 3 returns to 2 so the next
        // pull asks for 3 again; page 1 is never lowered.
        if (requestCode == LIST_CODE && pageindex > 1) {
            pageindex--;
        }
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * @Description 设置返回结果
     */
    public void Bind(String contractor) {
        JSONObject jsMark = Utils.jsonIsTrue(contractor);//转换json
        if (jsMark.getIntValue("status") == 200) {//请求正确
            // Rows sit under data.rows; each row is parsed again from its string form into a
            // JSONObject.
            JSONObject data = JSON.parseObject(jsMark.getString("data"));
            JSONArray rows = data.getJSONArray("rows");
            // An empty or missing rows array adds nothing, but the adapter is still notified,
            // which also shows the cleared list after a pull-down.
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject json = JSON.parseObject(rows.get(i).toString());
                    PrizeModel prizeModel = new PrizeModel();
                    prizeModel.setid(json.getIntValue("id"));
                    prizeModel.setAvatars(json.getString("Avatars"));
                    prizeModel.setremarks(json.getString("remarks"));
                    prizeModel.setuserName(json.getString("userName"));
                    prizeModel.settime(json.getString("time"));
                    prizeModellist.add(prizeModel);
                }
            }
            // Runs for every 200 reply, so new rows appear at the end of what is already listed.
            adapter.notifyDataSetChanged();//刷新界面数据
        } else {
            // Any status other than 200 shows the reply's "msg" in an alert, and the list is left
            // unchanged.
            String msg = jsMark.getString("msg");
            DialogBox.alert(this, msg);
        }
    }

}
