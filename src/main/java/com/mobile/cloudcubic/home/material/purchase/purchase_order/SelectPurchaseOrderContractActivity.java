/*
 * Shows a paged, pull-to-refresh list of contracts for the project id passed in the intent, and
 * returns the tapped contract to the caller. onCreate builds the request url, wires the pull and
 * search listeners and fires the first page request. The url is a purchase-contract list, or a
 * labour-contract list filtered by user type and id when the isConsume extra is 1. Every list
 * request is tagged 355, so onSuccess and onFailure can tell its reply apart. Those callbacks
 * share pageIndex and mList with the listeners and the adapter. onItemClick sends the chosen row's
 * id and name back with result code 293 and closes the screen.
 */
package com.mobile.cloudcubic.home.material.purchase.purchase_order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:《采购管理》采购订单模块 - 选择采购合同页面
 */
public class SelectPurchaseOrderContractActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Hidden in onCreate, so the search listener below cannot be reached from this screen, but the
     * pull-down handler still clears it.
     */
    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list; // 列表

    /**
     * The adapter holds this same list instance, so clearing or adding here and then calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    private List<PropertiesEntity> mList = new ArrayList<>();
    private RealEstateAdapter mAdapter; // 适配器

    // 提交
    private String keyWord = ""; // 关键字
    /**
     * Page 1 means the next reply replaces mList; any higher page means the reply is appended.
     */
    private int pageIndex = 1; // 加载第几页列表
    /**
     * Set once in onCreate before the first request; every later request reuses it unchanged.
     */
    private String url;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_selectrealestate_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing projectId extra becomes 0 and is still sent.
        url = "/newmobilehandle/newGoodsOrder.ashx?action=shopcontactlist&projectId=" + getIntent().getIntExtra("projectId", 0);
        // 劳务结算 - 选择劳务合同
        if (getIntent().getIntExtra("isConsume", 0) == 1){
            // Labour mode replaces both the title from setTitleString and the url built just
            // above.
            setTitleContent("选择劳务合同");
            url = "/newmobilehandle/LaborExpendHandler.ashx?action=contactlist&projectId=" + getIntent().getIntExtra("projectId", 0)
                    + "&userType=" + getIntent().getIntExtra("userType", 0) + "&userId=" + getIntent().getIntExtra("userId", 0);
        }
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索合同名称");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setVisibility(View.GONE);

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview); // 下拉刷新
        // Mode.BOTH enables both pull-down (reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this); // 设置加载数据为空时

        // 下拉刷新
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                searchView.setClear(); // 清除搜索内容
                setLoadingDiaLog(true);
                // Pull-down always restarts at page 1 with no keyword, so its reply replaces the
                // whole list.
                pageIndex = 1;
                keyWord = "";
                Map<String, String> parameters = new HashMap<>();
                parameters.put("keyword", "");
                setLoadingDiaLog(true);
                // Posts the page number and Config.pageSize to the url; the reply comes back
                // through onSuccess or onFailure with flag 355.
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, parameters, SelectPurchaseOrderContractActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // The page is raised before the request and lowered again in onFailure, so a failed
                // load-more retries that page on the next pull.
                pageIndex++;
                Map<String, String> parameters = new HashMap<>();
                parameters.put("KeyWord", keyWord);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, parameters, SelectPurchaseOrderContractActivity.this);
            }
        });

        // 关键字搜索
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                pageIndex = 1;
                // Strips any "&keyword=" text from the search string, so only the bare keyword is
                // sent.
                keyWord = keyword.replace("&keyword=", ""); // 关键字
                Map<String, String> parameters = new HashMap<>();
                parameters.put("KeyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, parameters, SelectPurchaseOrderContractActivity.this);
            }
        });

        // Passes mList itself, not a copy, which is what lets onItemClick index mList with the
        // adapter's row position.
        mAdapter = new RealEstateAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("KeyWord", "");
        // First load: page 1 with an empty keyword.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, parameters, this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected String setTitleString() {
        return "选择采购合同";
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Ends the refresh animation for either pull direction, whether or not the reply is
        // usable.
        mScrollView.onRefreshComplete();
        // 获取采购合同
        if (flag == 355){
            // A status other than 200 only shows the server's msg and leaves the current rows and
            // pageIndex as they were.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200){
                // For example, a pull-up from page 1 sets pageIndex to 2, so the list is not
                // cleared and the new rows are added after the old ones.
                if (pageIndex == 1) // 加载第一页
                    mList.clear();
                JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
                JSONArray jsonArray = JSON.parseArray(dataObject.getString("rows"));
                // With no rows array nothing is added, yet notifyDataSetChanged still runs; on
                // page 1 the list was just cleared, so the empty view set up in onCreate shows.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                        if (object != null){
                            PropertiesEntity purchase = new PropertiesEntity();
                            purchase.id = object.getIntValue("id"); // 合同ID
                            // The generic entity fields are reused: city holds the supplier,
                            // county the amount, and propterName the name, which is the mapping
                            // the adapter reads.
                            purchase.province = ""; // 合同编号
                            purchase.city = object.getString("contact"); // 供应商
                            purchase.county = object.getString("amountTotal"); // 合同金额
                            purchase.propterName = object.getString("name"); // 合同名称
                            mList.add(purchase);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The > 1 check keeps a failed first-page load at page 1.
        if (flag == 355 && pageIndex > 1)
            pageIndex--;
        Config.setRequestFailure(this, error);
    }

    /** 合同 数据适配器 */
    private class RealEstateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<PropertiesEntity> mList;

        public RealEstateAdapter(Activity context, List<PropertiesEntity> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the row position, not the contract id; the id is read from mList in
            // onItemClick.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Views are inflated once and then recycled, with the holder in the view's tag saving
            // repeated findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(arg2.getContext()).inflate(R.layout.home_material_purchase_purchaseorder_contract_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                holder.supplier = (TextView) convertView.findViewById(R.id.supplier_tx);
                holder.money = (TextView) convertView.findViewById(R.id.money_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(mList.get(position).propterName); // 合同名称
            holder.supplier.setText(mList.get(position).city); // 供应商
            holder.money.setText("¥" + mList.get(position).county); // 总计
            return convertView;
        }

        class ViewHolder {
            public TextView name; // 合同名称
            public TextView supplier; // 供应商
            public TextView money; // 总计
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The contract's id and name go out under the projectNameId and projectName keys, which
        // the caller reads back.
        intent.putExtra("projectNameId", mList.get(position).id);
        intent.putExtra("projectName", mList.get(position).propterName);
        // The caller recognises a completed choice by result code 293.
        setResult(293, intent);
        finish();
    }
}
