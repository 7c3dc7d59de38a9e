/*
 * Lets the user pick one supplier of a project from a paged, searchable list and returns the
 * choice to the caller. onCreate builds the request URL from the "projectId" extra and loads page
 * 1. Pull-down, pull-up and the search box then send the same request (code 355) with a page
 * number and a keyword. onSuccess turns the returned rows into entries of mList, which the inner
 * adapter shares, replacing the list for page 1 and appending for later pages. Tapping a row ends
 * the activity with result code 293, carrying the supplier's id and name.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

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

/****  选择供应商 *******/
public class SelectSupplierActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private String url;
    private List<PropertiesEntity> mList = new ArrayList<>();
    private int pageIndex = 1;
    private String keyWord = "";
    private RealEstateAdapter mAdapter;
    private SearchView searchView;
    private ListViewScroll gencenter_list;//数据列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The project id goes into the query string rather than the POST parameters; a missing
        // extra yields pId=0.
        url = "/mobileHandle/myproject/projectaccountsdetail.ashx?action=supplierlist&pId="
                + getIntent().getIntExtra("projectId", 0);

        searchView = findViewById(R.id.search_view);
        searchView.setHint("搜索供应商名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures: pull-down reloads from page 1 and pull-up asks for the
        // next page, as handled by the listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down resets the search: the box is cleared and keyWord emptied, so later
                // pull-ups page through the unfiltered list. pageIndex 1 makes onSuccess replace
                // the rows rather than append.
                searchView.setClear();
                keyWord = "";
                setLoadingDiaLog(true);
                pageIndex = 1;
                Map<String, String> params = new HashMap<String, String>();
                params.put("keyword", "");
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, SelectSupplierActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // The page number advances before the request is sent; onFailure steps it back so
                // the next pull-up asks for the same page again.
                pageIndex = pageIndex + 1;
                Map<String, String> params = new HashMap<String, String>();
                params.put("KeyWord", keyWord);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, SelectSupplierActivity.this);
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                // A new search restarts at page 1, so onSuccess clears the old rows before adding
                // the matches.
                pageIndex = 1;
                Map<String, String> params = new HashMap<String, String>();
                // keyWord is kept in the field so that pull-up paging repeats the same filter; any
                // "&keyword=" text is stripped from the search string first.
                keyWord = keyword.replace("&keyword=", "");
                params.put("KeyWord", keyWord);

                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, SelectSupplierActivity.this);
            }
        });
        // The adapter holds this same mList object, so onSuccess only needs notifyDataSetChanged
        // after changing it.
        mAdapter = new RealEstateAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("KeyWord", "");
        // Initial load: page 1, since pageIndex starts at 1, with an empty keyword.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_selectrealestate_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "选择供应商";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and the pull gesture are both ended first, so neither stays active
        // whatever the response holds.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Page 1 (first load, pull-down or a new search) replaces the rows; pages 2 and up
                // are appended after the rows already shown.
                if (pageIndex == 1) {
                    mList.clear();
                }
                JSONObject dataObject = JSON.parseObject(json.getString("data"));
                // A missing "rows" array adds nothing: the list stays as it was (empty, if this
                // was page 1) and the view is still refreshed.
                JSONArray array = JSON.parseArray(dataObject.getString("rows"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = JSON.parseObject(array.get(i).toString());
                        if (object != null) {
                            PropertiesEntity projectName = new PropertiesEntity();
                            projectName.id = object.getIntValue("id");
                            // Province, city and county are set to empty strings, so the adapter's
                            // concatenation in getView shows just the supplier name.
                            projectName.province = "";
                            projectName.city = "";
                            projectName.county = "";
                            projectName.propterName = object.getString("name");
                            mList.add(projectName);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes mList directly because the list view shows mList in order; the caller
        // reads the supplier through result code 293 and the extras "projectNameId" and
        // "projectName".
        intent.putExtra("projectNameId", mList.get(position).id);    //供应商id
        intent.putExtra("projectName", mList.get(position).propterName);    //供应商名称
        setResult(293, intent);
        finish();
    }

    /**
     * Plain list adapter over the activity's mList, one TextView per row.
     */
    private class RealEstateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<PropertiesEntity> mList;

        public RealEstateAdapter(Activity context, List<PropertiesEntity> list) {
            super();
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
            // The row position serves as the item id; onItemClick reads the supplier id from mList
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated and given a ViewHolder only when no recycled view is passed
            // in; recycled views reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.home_project_change_projectchange_process_item,
                        null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(mList.get(position).province + mList.get(position).city + mList.get(position).county + mList.get(position).propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
