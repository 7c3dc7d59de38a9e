/*
 * Lists main-material sales orders page by page and opens the sales detail for a tapped order.
 * initData requests page pageIndex with Config.pageSize rows. Pull-down resets to page 1 and
 * pull-up moves to the next page. When the reply arrives, Bind either replaces mList (on page 1)
 * or appends to it, then refreshes the adapter. A non-200 reply or a failed request shows a
 * message and closes the screen.
 */
package com.mobile.cloudcubic.home.finance.owner.mainmaterialsales;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.home.finance.owner.adapter.MainMaterialSalesListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class MainMaterialSalesListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String url;
    private ListViewScroll gencenter_list;

    private List<ProjectPayment> mList = new ArrayList<>();
    private MainMaterialSalesListAdapter mAdapter;

    /**
     * A 1-based page number shared by the refresh listener, initData and Bind; Bind uses it to
     * decide between clearing the list and appending to it.
     */
    private int pageIndex=1;

    private PullToRefreshScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The Intent title is used only when it is non-empty; otherwise the title from
        // setTitleString stays.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }


        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mAdapter = new MainMaterialSalesListAdapter(MainMaterialSalesListActivity.this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        url = "/newmobilehandle/Finance.ashx?action=zcxsorderlist";

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reset before the request so that Bind sees page 1 and clears the old rows.
                pageIndex = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number goes up before the request and is lowered again in Bind when the
                // page comes back empty, so a later pull asks for the same page again.
                pageIndex++;
                initData();
            }
        });
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setLoadingDiaLog(true);
        // The page number and Config.pageSize go with the request; code 355 is returned as what
        // and is not checked.
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    public void onSuccess(String object, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject result = Utils.jsonIsTrue(object);
        switch (result.getIntValue("status")) {
            case 200:
                Bind(object);
                break;
            default:
                ToastUtils.showShortCenterToast(MainMaterialSalesListActivity.this, result.getString("msg"));
                finish();
                break;
        }
    }

    @Override
    public void onFailure(Object object, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, object);
        // A failure on any page closes the screen, including a pull-up for a later page.
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_owner_ticketopening_ticketopeninglist_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected String setTitleString() {
        return "主材销售";
    }

    public void Bind(String object) {
        JSONObject jsonObject = JSON.parseObject(object);
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        // The list is cleared when the reply arrives rather than when the user pulls, so the old
        // rows stay on screen until the new page is ready.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        // Example: page 3 comes back empty, so pageIndex drops back to 2 and the next pull-up asks
        // for page 3 again. Page 1 is never lowered, so an empty first reply just leaves the list
        // empty.
        if (pageIndex > 1 && (rows == null || rows.size() == 0)) {
            pageIndex--;
        }
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                // Each element is turned back into text and parsed again; entries that parse to
                // null are skipped.
                JSONObject ro = JSON.parseObject(rows.get(i).toString());
                if (ro != null) {
                    ProjectPayment projectAllocation = new ProjectPayment();
                    projectAllocation.id = ro.getIntValue("id");
                    projectAllocation.name = ro.getString("costCode");
                    // The adapter gets label/value pairs: the address line shows projectFullName,
                    // the first money line makeTableTime, and the second totalRealPrice.
                    projectAllocation.contentStr = "地址：";
                    projectAllocation.content = ro.getString("projectFullName");
                    projectAllocation.money1Str = "创建时间：";
                    projectAllocation.money1 = ro.getString("makeTableTime");
                    projectAllocation.money2Str = "花费金额：";
                    projectAllocation.money2 = ro.getString("totalRealPrice");
                    projectAllocation.status = ro.getIntValue("status");
                    projectAllocation.statusStr = ro.getString("statusStr");
                    // When the server sends an empty or missing colour, the status falls back to
                    // white text on a "#1F79FF" background.
                    projectAllocation.statusfontcolor = TextUtils.isEmpty(ro.getString("valueColor")) ? "#ffffff" : ro.getString("valueColor");
                    projectAllocation.statusbackcolor = TextUtils.isEmpty(ro.getString("valueBakColor")) ? "#1F79FF" : ro.getString("valueBakColor");
                    mList.add(projectAllocation);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SalesDetailsListActivity.class);
        // The tapped order's int id is passed as the "id" extra.
        intent.putExtra("id", mList.get(position).id);
        startActivity(intent);
    }
}
