/*
 * Lists the work types of one project, which the caller picks from, and returns the picked row to
 * the caller. Rows come from a paged POST request and are shown in a pull-to-refresh list with a
 * search box. The fields pageIndex and keyWords are shared by the pull handlers, the search
 * callback and getData, and onSuccess reads pageIndex to decide whether to replace or append rows.
 * mList is the same list the adapter draws from, so every response is written into it before
 * notifyDataSetChanged. Tapping a row sets result 293 with the row's ids and names and closes the
 * screen.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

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
 * 功能描述：选择工种
 */

public class ChoseTypeOfWorkActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private SearchView searchView;
    private ListViewScroll gencenter_list;
    private RealEstateAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * The adapter holds this same list instance, so rows must be added to or cleared from it in
     * place; assigning a new list would leave the adapter showing the old rows.
     */
    private List<PropertiesEntity> mList = new ArrayList<>();
    /**
     * The page number is 1-based, and a successful response for page 1 replaces the whole list
     * instead of appending to it.
     */
    private int pageIndex = 1;
    /**
     * Sent as the keyWord form field on every request; pull-down resets it to empty and a search
     * replaces it.
     */
    private String keyWords ="";
    private String url = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The base URL is built once; the projectId extra defaults to 0 when absent, and the page
        // and keyword are added per request in getData.
        url = "/mobileHandle/myproject/workPersonHourHandler.ashx?action=stockerlist" +
                "&module=1"+
                "&projectid=" + getIntent().getIntExtra("projectId", 0);
        searchView = (SearchView) findViewById(R.id.search_view);
        // This screen only selects an entry, so the layout's add_address control is hidden.
        findViewById(R.id.add_address).setVisibility(View.GONE);
        searchView.setHint("请输入名称搜索");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH enables both pull-down (reload page 1) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down also clears the search box and keyword, so the reloaded page 1 is
                // unfiltered.
                searchView.setClear();
                keyWords = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // This page number is rolled back in onFailure when the request fails, so after a
                // failed pull-up the next pull-up asks for the same page again.
                pageIndex += 1;
                getData();
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keywords) {
                // A new search restarts at page 1, so onSuccess drops the rows of the previous
                // query.
                pageIndex = 1;
                // Any "&keyword=" fragment in the text from the search view is removed, so only
                // the bare term is sent in keyWord.
                keyWords = keywords.replace("&keyword=", "");
                getData();
            }
        });

        mAdapter = new RealEstateAdapter(ChoseTypeOfWorkActivity.this,mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    /**
     * Each call shows the loading dialog and posts the current page, Config.pageSize and keyword;
     * 355 is the request code that onSuccess and onFailure match on.
     */
    private void getData() {
        Map<String, String> maps = new HashMap<>();
        maps.put("keyWord", keyWords);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, maps, this);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_realestateaddress_activity);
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
        return "选择工种";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only responses for request code 355 are handled; a non-200 status shows the server's msg
        // and leaves the list unchanged.
        if (requestCode == 355) {
            int status;
            JSONObject object = Utils.jsonIsTrue(result);
            status = object.getIntValue("status");
            if (status == 200) {
                // Example: page 1 returns 10 rows, so the list holds 10; a pull-up for page 2
                // returns 10 more and the list holds 20.
                if (pageIndex == 1) mList.clear();
                JSONObject ob = JSON.parseObject(object.getString("data"));
                // Rows are read from data.rows; if that array is missing, the list keeps its
                // contents (or stays empty after a page-1 clear) and is still redrawn.
                JSONArray array = JSON.parseArray(ob.getString("rows"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = JSON.parseObject(array.get(i).toString());
                        if (obj != null) {
                            PropertiesEntity mEntity = new PropertiesEntity();
                            // The entity's fields are reused: stockerid goes to id, stockerName to
                            // the displayed propterName, workerId to supplierlocalid and
                            // workerName to propterAddress. onItemClick reads them back under
                            // their own extra keys.
                            mEntity.id = obj.getIntValue("stockerid");
                            mEntity.propterName = obj.getString("stockerName");
                            mEntity.supplierlocalid = obj.getIntValue("workerId");
                            mEntity.propterAddress = obj.getString("workerName");
                            mList.add(mEntity);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else DialogBox.alert(this, object.getString("msg"));
        }
    }


    @Override
    public void onFailure(Object result, int requestCode) {
        // The rollback applies only above page 1, so pageIndex never drops below 1; for example, a
        // failed request for page 3 sets it back to 2.
        if (requestCode == 355 && pageIndex > 1) pageIndex -= 1;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row at the tapped position is returned as the extras id, name, workerId and
        // workerName, with result code 293.
        Intent intent=new Intent();
        intent.putExtra("id", mList.get(position).id);
        intent.putExtra("name", mList.get(position).propterName);
        intent.putExtra("workerId", mList.get(position).supplierlocalid);
        intent.putExtra("workerName", mList.get(position).propterAddress);
        setResult(293, intent);
        finish();
    }

    /**
     * Draws each entity in a single-text row showing only propterName, reading the list it is
     * given.
     */
    private class RealEstateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<PropertiesEntity> mList;

        public RealEstateAdapter(Activity mContext, List<PropertiesEntity> mList) {
            this.mContext = mContext;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is offered, and caches its TextView in a
            // ViewHolder tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.home_project_change_projectchange_process_item,
                        null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView
                        .findViewById(R.id.name_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mList.get(position).propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
