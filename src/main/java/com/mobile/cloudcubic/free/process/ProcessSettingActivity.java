/*
 * Shows a paged list of workflow definitions fetched from the server, filtered by a search
 * keyword, with pull-down to reload, pull-up to append the next page, tap to open details and
 * swipe to delete. Every fetch goes through getData, which posts the current keyWord and pageIndex
 * under request id 355. onSuccess routes each response by id: 355 is passed to Bind, while 732 is
 * the delete result and triggers a reload from page 1. Callers set pageIndex and keyWord before
 * calling getData, because Bind treats page 1 as a replacement and any later page as an append. An
 * EventBus Boolean of true also reloads page 1; registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.mobile.cloudcubic.free.process;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.mobile.cloudcubic.free.adapter.ProcessSettingAdapter;
import com.mobile.cloudcubic.free.entity.ProcessSetting;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:流程管理列表
 * */

public class ProcessSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SideslipListView gencenter_list;
    private ProcessSettingAdapter processAdapter;
    /**
     * The adapter holds this same list object, so Bind clears and fills it in place and then
     * notifies; assigning a new list here would leave the adapter showing stale rows.
     */
    private List<ProcessSetting> processList = new ArrayList<ProcessSetting>();//流程信息list
    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;//刷新控件
    /**
     * Page 1 replaces the rows and any higher page appends to them. A search or pull-down resets
     * it to 1, and each pull-up adds one.
     */
    private int pageIndex = 1;//分页加载用
    private String keyWord = "";
    private String url;
    /**
     * Taken from the launching intent, defaulting to 0 when absent, and forwarded only to
     * NewProcessActivity.
     */
    private int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        groupId = getIntent().getIntExtra("groupId", 0);
        // Registered before the first load so onEventMainThread can receive refresh notices;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        url = "/newmobilehandle/WorkFlowManager.ashx?action=workflowlist";
        gencenter_list = (SideslipListView)findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        processAdapter = new ProcessSettingAdapter(this, processList);
        gencenter_list.setAdapter(processAdapter);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索流程名称");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String msg) {
                pageIndex=1;
                // Removes every "&keyword=" in the search text, so only the plain text is posted
                // as keyWord.
                keyWord = msg.replace("&keyword=", "");
                getData();
            }
        });
        initSwipeMenu();
        setOperationImage(R.mipmap.icon_all_add);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down and pull-up, which drive the two callbacks below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the filter and clears the search box, so the reload shows the
                // unfiltered first page.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // For example, after page 1 is loaded this asks for page 2, and Bind appends those
                // rows after the existing ones.
                pageIndex++;
                getData();
            }
        });
        getData();
    }

    /**
     * @Description 用于接收其他Activity发送的通知，更新数据
     */
    public void onEventMainThread(Boolean b) {
        // Only true triggers a reload; false is ignored.
        if(b){
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_processsettinglist_activity);
    }

    @Override
    protected String setTitleString() {
        return "流程管理";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent=new Intent(ProcessSettingActivity.this,NewProcessActivity.class);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
    }

    public void getData() {
        // The loading dialog is closed again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyWord",keyWord);
        // 355 is the id that onSuccess uses to send this response to Bind; Config.pageSize sets
        // the rows per page.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex,
                Config.pageSize, 355, params, this);
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped for every response id, including the delete result.
        mScrollView.onRefreshComplete();
        switch (id) {
        case 355:
            // A status of 200 means the list data can be bound; any other status shows the
            // server's msg instead.
            JSONObject json = Utils.jsonIsTrue(result);
            int status = json.getIntValue("status");
            if (status == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
            break;
            case 732:
                JSONObject jsondeleteWorkFlow = Utils.jsonIsTrue(result);
                if (jsondeleteWorkFlow.getIntValue("status") == 200) {
                    // After a successful delete the list is requested again from page 1, so Bind
                    // replaces the rows and the removed flow no longer appears.
                    pageIndex = 1;
                    getData();
                    // The server message is shown while the reload is already under way.
                    DialogBox.alert(this, jsondeleteWorkFlow.getString("msg"));
                } else {
                    DialogBox.alert(this, jsondeleteWorkFlow.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this,error);
    }

    public void Bind(String result) {
        // The response's data field is parsed again as an object, and its rows field holds the
        // list entries.
        JSONObject json = JSON.parseObject(JSON.parseObject(result).getString("data"));
        // For example, a new search sets pageIndex to 1, so the old rows are dropped before the
        // filtered ones are added.
        if (pageIndex == 1) {
            processList.clear();
        }
        JSONArray datas = JSON.parseArray(json.getString("rows"));
        // If there are no rows, the list is left as is, or left empty on page 1, and the adapter
        // is still notified.
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                JSONObject data = JSON.parseObject(datas.get(i).toString());
                // Null entries are skipped, so the list can hold fewer items than the array.
                if(data!=null){
                    ProcessSetting process = new ProcessSetting();
                    process.id = data.getIntValue("id");
                    process.name = data.getString("name");
                    process.fileTypeName = data.getString("fileTypeName");
                    process.formName = data.getString("formName");
                    process.fileUserName = data.getString("fileUserName");
                    process.isFree = data.getIntValue("isFree");
                    process.status = data.getIntValue("status");
                    process.statusStr = data.getString("statusStr");
                    processList.add(process);
                }
            }
        }
        processAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ProcessSettingActivity.this, ProcessDetailsActivity.class);
        // The tapped row's status, its id as formId and its isFree value as groupId are passed to
        // the details screen.
        intent.putExtra("status",processList.get(position).status);
        intent.putExtra("formId",processList.get(position).id);
        intent.putExtra("groupId", processList.get(position).isFree);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /***************
     * 以下为侧滑删除操作区
     *****************/
    /**
     * 侧滑删除
     * */
    void initSwipeMenu() {
        // Only rows whose view type is 2 get a delete button; rows of any other type show no swipe
        // menu.
        SwipeMenuCreator creator = new SwipeMenuCreator(){
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 2:
                        createMenu(menu);
                        break;
                }
            }

            private void createMenu(SwipeMenu menu) {
                // This is the only item in the menu, so it arrives as index 0 in the click
                // listener below.
                SwipeMenuItem item1 = new SwipeMenuItem(
                        getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(
                        0xF9, 0x3F, 0x25)));
                item1.setWidth(Utils.dp2px(ProcessSettingActivity.this, 70));
                item1.setTitle("删除");
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        new AlertDialog(ProcessSettingActivity.this).builder()
                                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                .setMsg("您确定要删除该流程？")
                                .setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setLoadingDiaLog(true);
                                        // The row's id is sent as flowid, and the reply comes back
                                        // to onSuccess under id 732.
                                        _Volley().volleyRequest_GET("/newmobilehandle/WorkFlowManager.ashx?action=deleteworkflow&flowid="
                                                + processList.get(position).id, 732, ProcessSettingActivity.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        break;
                }
                return false;
            }
        });
    }
}
