/*
 * Shows a paged, pull-to-refresh list of real-estate entries loaded from the server and hands the
 * tapped entry back to the caller as an activity result. onCreate wires the views and listeners,
 * then asks for page 1. Every load, whether initial, pull-down, pull-up or search, uses request
 * code 355, and onSuccess turns each returned row into a PropertiesEntity in mList. The adapter
 * reads that same list, so notifyDataSetChanged is enough to redraw it. The pageIndex field is
 * shared state: pull-down and search reset it to 1, pull-up increments it, onFailure steps it
 * back, and onSuccess reads it to choose between replacing and appending rows.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 选择楼盘
 */
public class SelectRealEstateActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SearchView searchView;
    /**
     * Laid out inside the pull-to-refresh scroll view, so scrolling and paging are driven by
     * mScrollView rather than by this list.
     */
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private RealEstateAdapter mAdapter;
    /**
     * One list instance is shared with RealEstateAdapter. Rows are cleared and added in place and
     * the field is never reassigned, so the adapter always sees the current rows.
     */
    private List<PropertiesEntity> mList = new ArrayList<>();
    /**
     * 1-based page number sent with every request. It is also the flag onSuccess uses to decide
     * whether to clear mList first.
     */
    private int pageIndex = 1;
    private String url;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_selectrealestate_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Relative endpoint path reused by all four request sites in this class.
        url = "/mobileHandle/client/myclientadd.ashx?action=getqzgroup";
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索楼盘名称");
        searchView.setHintImage(R.drawable.serach3);
        // The search box starts hidden, so the initial load and pull-down always send an empty
        // KeyWord.
        searchView.setVisibility(View.GONE);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH enables pulling down and pulling up, matching the two callbacks of the
        // OnRefreshListener2 set below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, SelectRealEstateActivity.this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                searchView.setClear();
                setLoadingDiaLog(true);
                // Going back to page 1 makes onSuccess clear the old rows instead of appending the
                // fresh first page after them.
                pageIndex = 1;
                Map<String, String> map = new HashMap<>();
                map.put("KeyWord", "");
                setLoadingDiaLog(true);
                // Sends the page number and Config.pageSize. The reply comes back through
                // onSuccess, or onFailure, with request code 355.
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, SelectRealEstateActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // The page is bumped before the request; onFailure rolls it back so a failed
                // load-more retries that page on the next pull-up.
                pageIndex++;
                Map<String, String> map = new HashMap<>();
                map.put("KeyWord", "");
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, SelectRealEstateActivity.this);
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String str) {
                // A new search restarts at page 1, so its results replace the current list rather
                // than extending it.
                pageIndex = 1;
                Map<String, String> map = new HashMap<>();
                // Strips a "&keyword=" prefix if the search view includes one. For example,
                // "&keyword=abc" becomes "abc", and plain text passes through unchanged.
                map.put("KeyWord", str.replace("&keyword=", ""));
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, SelectRealEstateActivity.this);
            }
        });
        // The adapter receives mList itself rather than a copy, which is why onSuccess only has to
        // notify it after changing the list.
        mAdapter = new RealEstateAdapter(SelectRealEstateActivity.this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("KeyWord", "");
        // First load. pageIndex is still 1 here, so the reply fills an empty list.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, SelectRealEstateActivity.this);
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "选择目标楼盘";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {//查询成功
                // Page 1 replaces the list and later pages append to it. For example, a pull-up
                // that moved pageIndex to 3 adds its rows after the 2 pages already shown.
                if (pageIndex == 1) {
                    mList.clear();
                }
                // The payload is an object whose "rows" array holds the entries. If "rows" is
                // absent, nothing is added, but the adapter is still notified below.
                JSONObject array = JSON.parseObject(json.getString("data"));
                JSONArray rows = JSON.parseArray(array.getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject object = JSON.parseObject(rows.get(i).toString());
                        if (object != null) {
                            PropertiesEntity entity = new PropertiesEntity();
                            entity.id = object.getIntValue("id");
                            entity.propterName = object.getString("name");
                            // Province, city and county are always empty here. The adapter label
                            // therefore reduces to the name alone, and the "pca" extra in
                            // onItemClick becomes "//".
                            entity.province = "";
                            entity.city = "";
                            entity.county = "";
                            try {
                                // "y" maps to latitude and "x" to longitude. A missing or empty
                                // value gives 0. If parsing throws, the catch only logs it, and
                                // any coordinate not yet assigned keeps the entity's default.
                                entity.latitude = TextUtils.isEmpty(object.getString("y")) ? 0 : object.getDoubleValue("y");
                                entity.longitude = TextUtils.isEmpty(object.getString("x")) ? 0 : object.getDoubleValue("x");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            entity.propterAddress = "";
                            mList.add(entity);
                        }
                    }
                }
                // Runs even when no rows came back, so a page-1 reply with no rows leaves the
                // cleared list empty on screen.
                mAdapter.notifyDataSetChanged();
            } else {
                // A non-200 status shows the server's message and leaves mList and pageIndex as
                // they were.
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object failureInfo, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The rollback is limited to pages above 1, so pageIndex never drops below the first page.
        // For example, if a pull-up from 2 to 3 fails, pageIndex returns to 2.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, failureInfo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes mList directly, which matches the adapter's position-based
        // item ids.
        Intent intent = new Intent();
        intent.putExtra("projectNameId", mList.get(position).id);
        intent.putExtra("latitude", mList.get(position).latitude);
        intent.putExtra("longitude", mList.get(position).longitude);
        // Joins the three region parts with "/". With the empty parts set in onSuccess this is
        // "//", which TransferOfRealEstateActivity strips back out.
        intent.putExtra("pca", mList.get(position).province + "/" + mList.get(position).city + "/" + mList.get(position).county);
        intent.putExtra("projectName", mList.get(position).propterName);
        intent.putExtra("projectAddress", TextUtils.isEmpty(mList.get(position).propterAddress) ? "" : mList.get(position).propterAddress);
        // Result code 293 is what the callers check, together with their request code 355, before
        // reading these extras.
        setResult(293, intent);
        finish();
    }

    /**
     * Row adapter over the shared entity list. Each row shows a single text line.
     */
    private class RealEstateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<PropertiesEntity> mList;

        public RealEstateAdapter(Activity c, List<PropertiesEntity> mList) {
            this.mContext = c;
            this.mList = mList;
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
            // Ids are just positions, so they are stable only until the list is reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Standard holder reuse: a row is inflated and its TextView looked up once, then
            // recycled views take the holder from their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Concatenates the region parts and the name with no separator. With the empty parts
            // from onSuccess, only the name is shown.
            holder.name.setText(mList.get(position).province + mList.get(position).city + mList.get(position).county + mList.get(position).propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
