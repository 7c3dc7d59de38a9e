/*
 * Shows a paged, searchable list of items loaded from one server endpoint and hands the tapped
 * item back to the caller. onCreate sends page 1 with an empty keyword. Pull-down refresh, pull-up
 * paging and search all send the same POST, tagged with request code 355. onSuccess turns the
 * returned rows into mList and refreshes the adapter, which shares that list. pageIndex and
 * searchKey are the state shared between the listeners and the callbacks: page 1 replaces the list
 * and later pages append to it. A tap finishes with result code 293.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class ChoiseStockDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SearchView searchView;
    private Button mAddress;
    private ListViewScroll gencenter_list;
    private List<PropertiesEntity> mList = new ArrayList<>();
    private RealEstateAdapter mAdapter;
    private String url;
    private PullToRefreshScrollView mScrollView;
    /**
     * One-based page of the latest request. Refresh and search reset it to 1, a pull-up increments
     * it, and a failed request steps it back.
     */
    private int pageIndex = 1;
    /**
     * Keyword sent with pull-up requests, so paging stays inside the current search. A pull-down
     * refresh clears it.
     */
    private String searchKey = "";
    private int positionId;// 其他选择器传 入需要返回的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the extra is absent. It is returned unchanged in the result Intent.
        positionId=getIntent().getIntExtra("positionId",0);
        url = "/newmobilehandle/InsideEmployee.ashx?action=getstockdetail";

        searchView = (SearchView) findViewById(R.id.search_view);
        mAddress = (Button) findViewById(R.id.add_address);
        mAddress.setVisibility(View.GONE);
        searchView.setHint("搜索工种名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, and each is handled by the listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing the search box and keyword makes a refresh always reload page 1 of the
                // unfiltered list. With pageIndex at 1, onSuccess clears mList before adding the
                // new rows.
                searchView.setClear();
                setLoadingDiaLog(true);
                pageIndex = 1;
                Map<String, String> params = new HashMap<>();
                params.put("keyWords", "");//搜索名称
                searchKey = "";
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, ChoiseStockDetailsActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Next page is appended in onSuccess. A pull up sends the current search keyword,
                // so after a search it loads more rows from the filtered list.
                pageIndex += 1;
                Map<String, String> params = new HashMap<>();
                params.put("keyWords", searchKey);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, ChoiseStockDetailsActivity.this);
            }
        });
        //搜索
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(final String editcon) {
                pageIndex = 1;
                Map<String, String> params = new HashMap<>();
                // Any "&keyword=" text is removed from the search input, leaving the bare keyword.
                // It is also stored in searchKey, so later pull-ups page through the same filtered
                // results.
                searchKey = editcon.replace("&keyword=", "");
                params.put("keyWords", searchKey);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, ChoiseStockDetailsActivity.this);
            }
        });
        mAdapter = new RealEstateAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("keyWords", "");
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, ChoiseStockDetailsActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_realestateaddress_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择项目";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {


    }

    @Override
    public void onSuccess(String result, int code) {
        // The dialog and the pull indicator are reset for every response, before the request code
        // is checked.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Only a page-1 response replaces the list. For example, after pages 1 and 2 are
                // loaded, a pull-down sets pageIndex to 1, so its response clears both pages
                // before adding rows.
                if (pageIndex == 1) {
                    mList.clear();
                }
                // "data" is parsed as an object, and its "rows" value is parsed as an array. If
                // rows is null, nothing is added but the adapter is still notified. Rows that
                // parse to null are skipped, and each kept row supplies only its id and name.
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            PropertiesEntity entity = new PropertiesEntity();
                            entity.id = obj.getIntValue("id");
                            entity.propterName = obj.getString("name");
                            mList.add(entity);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // On a non-200 status the server's msg is shown and mList is left as it was.
                DialogBox.alert(this, jsonobj.getString("msg"));

            }
        }

    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the pull-up increment so the next pull-up asks for the same page again. For
        // example, a failed page 3 sets pageIndex back to 2, and the retry requests 3. Page 1 is
        // never decremented.
        if (code == 355 && pageIndex > 1) {
            pageIndex -= 1;
        }
        Config.setRequestFailure(this, obj);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intt = new Intent();
        // position indexes mList directly. This works because the adapter shows that same list in
        // order.
        intt.putExtra("id", mList.get(position).id);
        intt.putExtra("name", mList.get(position).propterName);
        intt.putExtra("positionId", positionId);
        setResult(293, intt);
        finish();
    }

    /**
     * Holds the activity's own mList reference rather than a copy. Clears and appends made in
     * onSuccess show up as soon as notifyDataSetChanged is called.
     */
    private class RealEstateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<PropertiesEntity> mList;

        public RealEstateAdapter(Activity context, List<PropertiesEntity> mList) {
            this.mContext = context;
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are inflated only when none is recycled. The ViewHolder in the tag caches
            // the TextView, so reused rows skip findViewById.
            if (convertView == null) {
                LayoutInflater convert = LayoutInflater.from(parent.getContext());
                convertView = convert.inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(mList.get(position).propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
