/*
 * Shows a paged, searchable list of material categories loaded from the server and hands the
 * chosen one back to the caller. onCreate builds the request URL from the intent's type and
 * projectId extras and sets up three triggers: pull-down reloads page 1 with the search cleared,
 * pull-up asks for the next page, and a search reloads page 1 with the new keyword. getData posts
 * keyWords and pageIndex under request code 355. onSuccess clears mList on page 1 and appends on
 * later pages; the adapter reads that same list. Tapping a row closes the activity with result
 * code 293 carrying the row's id and name and the caller's positionId.
 */
package com.mobile.cloudcubic.home.project.change;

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

/**
 * 描述:选择材料大类
 */
public class ChoseMaterialCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListViewScroll gencenter_list;
    private RealEstateAdapter mAdapter;
    private SearchView searchView;
    /**
     * Search text sent as the keyWord parameter on every request; pull-down resets it to empty.
     */
    private String keyWords = "";
    private PullToRefreshScrollView mScrollView;
    /**
     * 1-based page number; a value of 1 also tells onSuccess to clear mList before adding rows.
     */
    private int pageIndex = 1;
    private Button mAddress;
    private String url;
    /**
     * The adapter holds this same list object, so changing it and calling notifyDataSetChanged
     * updates the screen.
     */
    private List<PropertiesEntity> mList = new ArrayList<PropertiesEntity>();
    /**
     * Read from the caller's intent and returned unchanged in the result intent.
     */
    private int positionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        positionId = getIntent().getIntExtra("positionId", 0);
        // Missing type or projectId extras become 0 in the query string. Page and keyword are not
        // in this URL; getData passes them separately.
        url = "/mobileHandle/publicHandler.ashx?action=configlist&type=" + getIntent().getIntExtra("type", 0) + "&projectId=" + getIntent().getIntExtra("projectId", 0);
        searchView = (SearchView) findViewById(R.id.search_view);
        mAddress = (Button) findViewById(R.id.add_address);
        mAddress.setVisibility(View.GONE);
        searchView.setHint("请输入名称搜索");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down and pull-up.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The search box and keyWords are cleared together so the text on screen matches
                // the request.
                searchView.setClear();
                keyWords = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number is raised before the request; it is rolled back when the
                // request fails, but not when it returns no rows.
                pageIndex++;
                getData();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                pageIndex = 1;
                // Removes a literal "&keyword=" from the text SearchView returns. The page resets
                // to 1 so the results replace the list instead of being appended.
                keyWords = keyword.replace("&keyword=", "");
                getData();
            }
        });
        mAdapter = new RealEstateAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyWord", keyWords);
        // The loading dialog opened here is closed in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        // 355 is the request code that onSuccess and onFailure check to recognise this reply.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, this);
    }

    @Override
    protected String setTitleString() {
        return "选择材料大类";
    }

    @Override
    protected void onIntentClick(View v) {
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
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Runs before the request-code check, so the pull indicator stops for every reply.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // Example: the first load or a pull-down (page 1) replaces the list, while a
                // pull-up to page 3 appends to it.
                if (pageIndex == 1) {
                    mList.clear();
                }
                // The data field is itself a JSON string, and its rows field is parsed as an
                // array. A null result is skipped below.
                JSONArray dataArray = JSON.parseArray(JSON.parseObject(obj.getString("data")).getString("rows"));
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.size(); i++) {
                        // Each element is re-parsed from its string form, and null entries are
                        // skipped. Only id and name are kept.
                        JSONObject jo = JSON.parseObject(dataArray.get(i).toString());
                        if (jo != null) {
                            PropertiesEntity mEntity = new PropertiesEntity();
                            mEntity.id = jo.getIntValue("id");
                            mEntity.propterName = jo.getString("name");
                            mList.add(mEntity);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // For any status other than 200, the list stays as it was and pageIndex is not
                // rolled back.
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object message, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Example: a failed pull-up from page 1 to 2 sets pageIndex back to 1, so the next pull-up
        // asks for page 2 again. Page 1 is never lowered below 1.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes mList directly, which matches the rows shown because the adapter reads
        // the same list.
        intent.putExtra("id", mList.get(position).id);
        intent.putExtra("name", mList.get(position).propterName);
        intent.putExtra("positionId", positionId);
        setResult(293, intent);
        finish();
    }

    /**
     * Renders each entity's name from the list it is given. getItemId returns the position, not
     * the entity id.
     */
    private class RealEstateAdapter extends BaseAdapter {
        private List<PropertiesEntity> mList;
        private Activity mContext;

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
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            // The holder is read back from the tag for both new and recycled views, so the text is
            // always set on the current row.
            holder = (ViewHolder) convertView.getTag();
            holder.name.setText(mList.get(position).propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
