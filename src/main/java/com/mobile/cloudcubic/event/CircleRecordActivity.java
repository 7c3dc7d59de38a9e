/*
 * Shows a paged list of prize-winning records loaded from a server endpoint. Pulling down reloads
 * page 1 and pulling up loads the next page. onCreate builds the adapter over prizeModellist,
 * wires the refresh listener and sends the first request. onSuccess hands the reply to Bind, which
 * fills that shared list and rebinds the adapter, while onFailure puts pageindex back to
 * prevPageindex. Bind reads pageindex to tell a first-page reply, so the refresh handlers must set
 * it before each request is sent.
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
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

public class CircleRecordActivity extends BaseActivity{
    private ListViewScroll winning_list;
    private PrizeAdapter adapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * Default endpoint. It is replaced by the "url" string of the intent's "data" bundle when the
     * activity is launched with one, and becomes null if that bundle has no "url".
     */
    private String url = "/mobileHandle/active/myprize.ashx?action=allprize";//中奖
    private ArrayList<PrizeModel> prizeModellist;//中奖记录
    /**
     * 1-based page number of the latest request.
     */
    private int pageindex = 1;
    /**
     * Page number from before the latest refresh changed it; onFailure restores it.
     */
    private int prevPageindex = 1;

    /**
     * Request code handed to the volley helper and passed back to the callbacks; the callbacks
     * ignore it because this activity sends only one kind of request.
     */
    private final int LIST_CODE=291;//列表
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list must exist before the adapter is built over it below.
        prizeModellist = new ArrayList<PrizeModel>();
        SysApplication.getInstance().addActivity(this);

        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null) {
            url = bundle.getString("url");
        }
         winning_list = (ListViewScroll) findViewById(R.id.winning_list);
        mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);

        // Mode.BOTH enables both pull directions, so both handlers of the listener can fire.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(winning_list,this);
        adapter = new PrizeAdapter(CircleRecordActivity.this, prizeModellist, R.layout.event_winning_item);
        winning_list.setAdapter(adapter);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Bind clears the list when page 1 arrives, so page 1 is not appended after rows
                // already shown; a failed reload keeps them.
                prevPageindex = pageindex;
                pageindex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageindex, Config.pageSize, LIST_CODE, CircleRecordActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Page number advances before the request is sent and is rolled back on
                // failure, so a failed pull-up retries that page on the next try.
                prevPageindex = pageindex;
                pageindex++;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageindex, Config.pageSize, LIST_CODE, CircleRecordActivity.this);
            }
        });


        setLoadingDiaLog(true);
        // First load: page 1 with Config.pageSize rows.
        _Volley().volleyStringRequest_GET_PAGE(url, pageindex, Config.pageSize, LIST_CODE, this);
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected String setTitleString() {
        return "中奖记录";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.event_winningrecord_main);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        // The refresh indicator and loading dialog are closed on both outcomes, so neither stays
        // on screen after a reply.
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        Bind(response);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        // A failed pull-down is also undone: if page 3 was shown and the reload of page 1 fails,
        // pageindex returns to 3 and the next pull-up asks for page 4.
        pageindex = prevPageindex;
        Config.setRequestFailure(CircleRecordActivity.this,error);
    }

    /**
     * Appends the "rows" of one page to prizeModellist (page 1 replaces the current rows); a non-200 status shows the server's "msg"
     * and leaves the list unchanged.
     */
    public void Bind(String response){
        JSONObject json= JSON.parseObject(response);
        if(json.getIntValue("status")==200){
            // "data" is read as a string and parsed again before its "rows" array is taken.
            JSONArray items=JSON.parseObject(json.getString("data")).getJSONArray("rows");
            if (pageindex == 1) {
                // Clearing here, only after a 200 reply, lets a failed or rejected reload keep the
                // rows already shown.
                prizeModellist.clear();
            }
            if(items!=null&&items.size()>0){
                for (int i = 0; i < items.size(); i++) {
                    // Each row is serialized and parsed again into its own JSONObject before its
                    // fields are copied.
                    JSONObject item=JSON.parseObject(items.get(i).toString());
                    PrizeModel prizeModel=new PrizeModel();
                    prizeModel.setid(item.getIntValue("id"));
                    prizeModel.setAvatars(item.getString("Avatars"));
                    prizeModel.setremarks(item.getString("remarks"));
                    prizeModel.setuserName(item.getString("userName"));
                    prizeModel.settime(item.getString("time"));
                    prizeModellist.add(prizeModel);
                }

            }

            // A new adapter is built over the same list after every page, so the list view redraws
            // with all rows collected so far.
            adapter = new PrizeAdapter(CircleRecordActivity.this, prizeModellist, R.layout.event_winning_item);
            winning_list.setAdapter(adapter);


        }else{
            // Non-200 replies show the server's "msg", and no rows are added.
            DialogBox.alert(CircleRecordActivity.this,json.getString("msg"));
        }
    }
}
