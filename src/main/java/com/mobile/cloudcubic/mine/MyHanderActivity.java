/*
 * Lists the user's messages and opens one when tapped. onCreate sends the messagelist GET with
 * flag 355, and each pull-down clears setStrat and sends it again. onSuccess appends the parsed
 * rows to setStrat and sets a new HandlerAdapter over it. Item taps read setStrat by position and
 * pass that message's id, with a fixed title, to MyHanderDetialsActivity in a "data" bundle.
 */
package com.mobile.cloudcubic.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.adapter.HandlerAdapter;
import com.mobile.cloudcubic.mine.entity.mHandler;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class MyHanderActivity extends BaseActivity {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    /**
     * Message rows in server order. The adapter and the item click both read this one list, so the
     * positions line up.
     */
    private List<mHandler> setStrat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        setStrat = new ArrayList<mHandler>();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, MyHanderActivity.this);
        mScrollView.getLoadingLayoutProxy(true, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The list is cleared here, before the request, because onSuccess only appends.
                // The first load in onCreate starts from the empty new list.
                setStrat.clear();
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=messagelist", 355, MyHanderActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is no paging, so pull-up only ends the gesture.
                mScrollView.onRefreshComplete();
            }
        });
        gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes setStrat directly, matching the adapter built from that list.
                mHandler mHandler = setStrat.get(i);
                Intent intent = new Intent(MyHanderActivity.this, MyHanderDetialsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "消息详情");
                bundle.putInt("id", mHandler.getId());
                intent.putExtra("data", bundle);
                startActivity(intent);
            }
        });
        // The first load is made once in onCreate rather than onResume, so returning from a
        // message does not reload the list.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=messagelist", 355, this);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_myhander_main);
    }

    @Override
    public void onSuccess(String Json, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only responses tagged 355 are handled. Others only close the dialog and the refresh.
        if (flag == 355) {
            JSONObject jsonisTrue = Utils.jsonIsTrue(Json);
            if (jsonisTrue.getIntValue("status") == 200) {
                // "data" is read as a string and parsed again as an array. A null or empty array
                // still installs an adapter, over whatever setStrat holds.
                JSONArray array = JSON.parseArray(jsonisTrue.getString("data"));
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject array_obj = JSON.parseObject(array.get(i).toString());
                        if (array_obj != null) {
                            int Id = array_obj.getIntValue("id");//消息id
                            // JSON keys are case-sensitive. This response uses "id" and
                            // "createTime" in lower case next to capitalised "Title", "Logo",
                            // "Content" and "Isreceived".
                            String Messagetype =  array_obj.getString("Title");//消息title
                            String Logo = array_obj.getString("Logo");//消息logo
                            String Content = array_obj.getString("Content");//消息conent
                            int Isreceived = array_obj.getIntValue("Isreceived");//是否为新消息
                            String createTime = array_obj.getString("createTime");//消息时间
                            mHandler mHandler = new mHandler(Id, Messagetype,Logo, Content, Isreceived,createTime);
                            setStrat.add(mHandler);
                        }
                    }
                }
                // A new adapter is set after every successful load, over the same setStrat
                // instance.
                gencenter_list.setAdapter(new HandlerAdapter(this, setStrat, R.layout.mine_myhandler_main_item));
            } else {
                // On a non-200 status the server's msg is shown and no new adapter is set.
                DialogBox.alert(this, jsonisTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object Json, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Network failure only shows a toast. After a pull-down the list has already been cleared.
        ToastUtils.showShortToast(MyHanderActivity.this, Config.RequestFailure);
    }

    @Override
    protected String setTitleString() {
        return "我的消息";
    }
}
