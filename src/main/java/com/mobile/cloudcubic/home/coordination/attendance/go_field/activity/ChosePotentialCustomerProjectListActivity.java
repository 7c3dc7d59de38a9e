/*
 * Shows a paged, searchable list of customers of one type and broadcasts the tapped customer back
 * to ChoseCustomerProjectActivity. onCreate reads the type from the "num" extra and the title from
 * "title", then getData posts the keyword, type and groupId template for the current page. Search,
 * pull-down and the in-app "mList" broadcast all reset to page 1 and reload, while pull-up asks
 * for the next page. setContent replaces the list on page 1 and appends to it otherwise. Tapping a
 * row sends an "mSelected" broadcast with the customer's id and name and closes this screen.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.attendance.adapter.ChoseCustomerProjectAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户的列表
 */

public class ChosePotentialCustomerProjectListActivity extends BaseActivity implements HttpManagerIn, AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private SearchView searchView;

    /**
     * Base list URL set in onCreate; getData appends the templates query to it.
     */
    private String url;
    /**
     * Customer type from the "num" extra. It is sent as projecttype and decides which type fields
     * setContent reads.
     */
    private String projectType;
    /**
     * Search text; an empty value means no filter, and pull-down resets it to empty.
     */
    private String keyWord = "";
    /**
     * Rows shown by recordAdapter. setContent fills this same list in place, and the adapter picks
     * up the changes on notifyDataSetChanged.
     */
    private ArrayList<AllCustomerList> mList = new ArrayList<>();
    private ChoseCustomerProjectAdapter recordAdapter;

    /**
     * Reset to 1 on every reload and stepped back by onFailure when a later page fails.
     */
    private int pageIndex = 1;//分页从1开始
    private boolean isRegrise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectType = getIntent().getStringExtra("num");
        setTitleContent(getIntent().getStringExtra("title"));

        url = "/mobileHandle/client/myclientList.ashx?action=list&v=1";
        initView();
        regFilter();
        getData();
    }

    /**
     * The groupId extra (0 when absent) is sent twice: as templates in the body and in the query
     * string. Flag 355 routes the reply to setContent.
     */
    private void getData() {
        setLoadingDiaLog(true);
        HashMap map = new HashMap<>();
        map.put("keyWord",keyWord);
        map.put("projecttype",projectType);
        map.put("templates",getIntent().getIntExtra("groupId",0)+"");
        _Volley().volleyStringRequest_POST_PAGE(url + "&templates="+getIntent().getIntExtra("groupId",0), pageIndex, Config.pageSize,355, map, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_gofield_fragment_chosepotentialcustomerproject_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise) {
            unregisterReceiver(mReceiver);
        }
    }

    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mList");
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegrise = true;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Another screen can trigger a reload by broadcasting "mList"; starting again at page
            // 1 makes setContent replace the list.
            if (intent.getAction().equals("mList")) {
                pageIndex = 1;
                getData();
            }
        }
    };

    private void initView() {
        searchView = findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String Content) {
                pageIndex = 1;
                // Any "&keyword=" text is removed from the search content before it becomes
                // keyWord, and the list restarts at page 1.
                keyWord = Content.replace("&keyword=", "");
                getData();
            }
        });

        gencenter_list = this.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = findViewById(R.id.pullScrollview);
        // BOTH mode enables the two pull directions handled below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the search filter, clears the search box and reloads page 1.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageIndex is incremented before the request; onFailure steps it back if that
                // request fails.
                pageIndex++;
                getData();
            }
        });

        recordAdapter = new ChoseCustomerProjectAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped on both success and failure, so it never stays
        // spinning.
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Page 1 is never stepped back, so pageIndex stays at least 1.
        if (flag == 355 && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    public void setContent(String result) {
        JSONObject object = JSON.parseObject(result);
        JSONObject jsonObject = JSON.parseObject(object.getString("data"));
        // Page 1 replaces the list, and any later page appends to it.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONArray array = JSON.parseArray(jsonObject.getString("rows"));
        if (array != null) {
            JSONObject entityObject;
            AllCustomerList entity;
            for (int i = 0; i < array.size(); i++) {
                entityObject = JSON.parseObject(array.get(i).toString());
                if (entityObject != null) {
                    entity = new AllCustomerList();
                    entity.id = entityObject.getIntValue("id");
                    // isShow and custSum come from the data object, not from the row, so every row
                    // in one reply carries the same values.
                    entity.isShow = jsonObject.getIntValue("isShow");
                    // Property name, floor code and room code are joined with no separator.
                    entity.projectName = entityObject.getString("propertyName") + entityObject.getString("floorCode") + entityObject.getString("roomCode");
                    entity.customerName = entityObject.getString("clientName");
                    entity.customerMobile = entityObject.getString("clientMobile");
                    entity.letterTime = entityObject.getString("letterTime");
                    entity.time = entityObject.getString("converDateTime");
                    entity.area = entityObject.getString("area");
                    entity.createName = entityObject.getString("createName");
                    entity.business = entityObject.getString("clerkUserName");
                    entity.design = entityObject.getString("designerName");
                    entity.service = entityObject.getString("serviceName");
                    entity.reportDesign = entityObject.getString("dName");
                    entity.reportService = entityObject.getString("sName");
                    entity.gcName = entityObject.getString("gcName");
                    entity.jlName = entityObject.getString("jlName");
                    entity.exName = entityObject.getString("exName");
                    entity.custTypeInt = entityObject.getIntValue("projectType");

                    // Labels come from projectFlowRows; a row without that array gets an empty
                    // label list.
                    entity.lables = new ArrayList<FlowLayoutEntity>();
                    JSONArray labelArray = JSON.parseArray(entityObject.getString("projectFlowRows"));
                    if (labelArray != null) {
                        JSONObject labelObject;
                        FlowLayoutEntity rowsLabel;
                        for (int j = 0; j < labelArray.size(); j++) {
                            labelObject = JSON.parseObject(labelArray.get(j).toString());
                            if (labelObject != null) {
                                rowsLabel = new FlowLayoutEntity();
                                rowsLabel.lable = labelObject.getString("flowNameStr");
                                rowsLabel.backColor = labelObject.getString("color");
                                rowsLabel.textColor = labelObject.getString("fontColor");
                                entity.lables.add(rowsLabel);
                            }
                        }
                    }
                    // Types "8" and "6" read projectTypeStr, and "6" also reads treasureId,
                    // isReach and isExpired. Other types leave custType empty.
                    if (projectType.equals("8")) {
                        entity.custType = entityObject.getString("projectTypeStr");
                    } else if (projectType.equals("6")) {
                        entity.custType = entityObject.getString("projectTypeStr");
                        entity.treasureId = entityObject.getIntValue("treasureId");
                        entity.isReach = entityObject.getIntValue("isReach");
                        entity.isExpired = entityObject.getIntValue("isExpired");
                    } else {
                        entity.custType = "";
                    }
                    entity.stress = entityObject.getString("level");
                    entity.measure = entityObject.getString("measurementStr");
                    entity.negotiateCount = entityObject.getIntValue("talkCount");
                    entity.negotiate = entityObject.getString("talkCountStr");
                    entity.custSum = jsonObject.getIntValue("dataRecord");
                    mList.add(entity);
                }
            }
        }
        // Called even when the reply has no rows, so an empty page 1 clears the shown list.
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Restricted to this app's package. ChoseCustomerProjectActivity listens for "mSelected"
        // and returns idStr, nameStr and the fixed type 1 as its result, then this screen closes
        // as well.
        Intent intent = new Intent();
        intent.setAction("mSelected");
        intent.setPackage(getPackageName());
        intent.putExtra("idStr", mList.get(position).id);
        intent.putExtra("nameStr", mList.get(position).customerName);
        intent.putExtra("typeStr", 1);
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected String setTitleString() {
        return "潜在客户";
    }
}
