/*
 * Shows a paged, searchable list of customers fetched from the tender clientlist handler and
 * returns the one the user taps. Every list request uses id 355: the first GET, a pull-down
 * refresh, a pull-up for the next page and a keyword search sent by POST. pageIndex and keyWord
 * decide which of these is sent. onSuccess rebuilds the two parallel lists on page 1 and appends
 * to them otherwise. onItemClick sends the chosen id and name back with result code 5414.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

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
import com.mobile.cloudcubic.home.coordination.process.ApprovalProcessActivity;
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
 * 功能：流程选择界面(选择客户)
 */
public class CheckCustomerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SearchView searchView;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private String url;
    /**
     * Filled together with checklist in onSuccess, so the same index gives a row's id and its
     * name; onItemClick relies on this.
     */
    private List<Integer> checkId = new ArrayList<>();    // ID
    private List<String> checklist = new ArrayList<>();    // list 容器
    /**
     * Starts at 1; onSuccess clears the lists only when it is 1.
     */
    private int pageIndex = 1;               //第N页
    /**
     * Keyword of the current search, or null when the list is not filtered.
     */
    private String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        url="/mobilehandle/tender/tenderProject.ashx?action=clientlist";
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索客户名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down refresh and pull-up paging, which are handled below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops any search: the box is cleared and keyWord set to null, so this
                // reload and later pages are fetched unfiltered.
                searchView.setClear();
                keyWord=null;
                pageIndex=1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url,pageIndex,Config.pageSize,355,CheckCustomerActivity.this);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageIndex goes up before the request and is rolled back in onFailure.
                pageIndex=pageIndex+1;
                setLoadingDiaLog(true);
                // A non-null keyWord means a search is active, so the next page is asked for by
                // POST with the same keyword.
                if (keyWord != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("KeyWord", keyWord);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355,map, CheckCustomerActivity.this);
                } else {
                    _Volley().volleyStringRequest_GET_PAGE(url,pageIndex,Config.pageSize,355,CheckCustomerActivity.this);
                }
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyStr) {
                // Search starts again at page 1 with a POST. A later pull-up sends the same
                // keyword, so it pages the filtered list.
                pageIndex=1;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                // Removes any "&keyword=" text from the entered string before it is stored and
                // sent.
                keyWord = keyStr.replace("&keyword=", "");
                map.put("KeyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355,map, CheckCustomerActivity.this);
            }
        });

        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // First load: page 1 by GET, with no keyword.
        _Volley().volleyStringRequest_GET_PAGE(url,pageIndex,Config.pageSize,355,this);
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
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
        return "选择项目";
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        // Stops the pull indicator whichever way the request ended.
        mScrollView.onRefreshComplete();
        if (id == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Any status other than 200 shows the server's msg and leaves the list unchanged.
            if (jsonObject.getIntValue("status") == 200) {
                // Page 1 replaces the list and later pages append. Example: page 1 returns 20 rows
                // and page 2 returns 5, so the list holds 25.
                if(pageIndex==1){
                    checkId.clear();
                    checklist.clear();
                }
                JSONObject one= JSON.parseObject(jsonObject.getString("data"));
                JSONArray two = JSON.parseArray(one.getString("rows"));
                // A missing rows array adds nothing, but the adapter is still reset, so the list
                // shows what is already held.
                if(two!=null) {
                    for (int i = 0; i < two.size(); i++) {
                        JSONObject thr = JSON.parseObject(two.get(i).toString());
                        if(thr!=null) {
                            checkId.add(thr.getIntValue("id"));
                            checklist.add(thr.getString("name"));
                        }
                    }
                }
                // A new adapter is set each time over the same checklist, so the view redraws the
                // whole accumulated list.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this,checklist));
            }else {
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the pull-up increment so the next pull asks for the same page again; page 1 is
        // never lowered.
        if (id == 355 && pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
        Config.setRequestFailure(CheckCustomerActivity.this, error);
    }

    //列表一键
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent carries the tapped row's id as "projectId" and its name as "projectName"; the
        // position indexes both lists.
        Intent intent=new Intent(this, ApprovalProcessActivity.class);
        intent.putExtra("projectId",checkId.get(position));
        intent.putExtra("projectName",checklist.get(position));
        setResult(5414, intent);
        finish();
    }

    /**
     * Shows each name of the given list as one row. It keeps the list it was built with, so the
     * names appear in list order.
     */
    private class ChangeProcessAdapter extends BaseAdapter{
        private Activity mContext;
        private List<String> general;
        public ChangeProcessAdapter(Activity context,List<String> rows ) {
            this.mContext = context;
            this.general = rows;
        }

        @Override
        public int getCount() {
            return this.general.size();
        }

        @Override
        public Object getItem(int position) {
            return this.general.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, not the customer id; the customer id comes from checkId.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates the row once and keeps its TextView in a ViewHolder set as the tag; reused
            // views skip the lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.home_project_change_projectchange_process_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView
                        .findViewById(R.id.name_tx);
                convertView.setTag(holder); //绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag(); //取出ViewHolder对象
            }
            holder.name.setText(this.general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
