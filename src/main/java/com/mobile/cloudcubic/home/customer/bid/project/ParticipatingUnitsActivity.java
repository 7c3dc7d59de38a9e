/*
 * Shows a paged, searchable list of competing units from the tender competitorlist handler, hides
 * units whose ID the caller has already chosen, and returns the one tapped. The caller's title and
 * a comma-separated idsStr arrive as extras. All requests use id 355, and pageIndex and keyWord
 * decide between a page-1 reload, a next page and a keyword search; an empty keyWord means no
 * filter. onSuccess rebuilds the parallel ID and name lists on page 1 and appends otherwise,
 * skipping chosen IDs. onItemClick returns the pick with result code 5414.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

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
 * 功能：选择 参与单位
 */
public class ParticipatingUnitsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SearchView searchView;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * idsStr holds the IDs already chosen, separated by commas; a missing or empty extra becomes
     * "", and then no unit is filtered out.
     */
    private String url,idsStr;
    /**
     * Kept parallel with checklist: the same index gives a unit's ID and its name, which
     * onItemClick depends on.
     */
    private List<Integer> checkId = new ArrayList<>();    // ID
    private List<String> checklist = new ArrayList<>();    // list 容器
    private int pageIndex = 1;               //第N页
    /**
     * Empty means no search is active; pull-down resets it and a search sets it.
     */
    private String keyWord = "";             // current search keyword

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        url = "/mobilehandle/tender/tenderProject.ashx?action=competitorlist";
        setTitleContent(getIntent().getStringExtra("title"));
        idsStr=getIntent().getStringExtra("idsStr");
        if(TextUtils.isEmpty(idsStr))idsStr="";
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索单位名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both directions are on: pull down reloads page 1 and pull up fetches the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clears the search so this reload and later pages come unfiltered.
                searchView.setClear();
                keyWord="";
                pageIndex=1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, ParticipatingUnitsActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageIndex goes up before the request and is restored on failure.
                pageIndex=pageIndex+1;
                setLoadingDiaLog(true);
                // With no keyword the next page comes by GET; otherwise the keyword is sent again
                // by POST, so paging stays within the search results.
                if (TextUtils.isEmpty(keyWord)) {
                    _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, ParticipatingUnitsActivity.this);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("keyWord", keyWord);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, ParticipatingUnitsActivity.this);
                }
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyStr) {
                // A new search restarts at page 1, so onSuccess replaces the list.
                pageIndex=1;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                // Strips any "&keyword=" from the entered text; the rest is the keyword, sent
                // under "keyWord".
                keyWord = keyStr.replace("&keyword=", "");
                map.put("keyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355,map, ParticipatingUnitsActivity.this);
            }
        });

        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // First load: page 1, unfiltered.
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
        return "参与单位";
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (id == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Any status other than 200 shows the server's msg and keeps the list.
            if (jsonObject.getIntValue("status") == 200) {
                // Page 1 replaces the lists and later pages append to them.
                if(pageIndex==1){
                    checkId.clear();
                    checklist.clear();
                }
                JSONObject one= JSON.parseObject(jsonObject.getString("data"));
                JSONArray two = JSON.parseArray(one.getString("rows"));
                if(two!=null) {
                    for (int i = 0; i < two.size(); i++) {
                        JSONObject thr = JSON.parseObject(two.get(i).toString());
                        if(thr!=null) {
                            // Wrapping both sides in commas matches whole IDs only. Example:
                            // idsStr "3,7" gives ",3,7,", so ID 7 tests ",7," and is skipped,
                            // while ID 17 tests ",17," and is kept.
                            if(!(","+idsStr+",").contains(","+thr.getIntValue("ID")+",")){    //已选择同一单位 不能重复添加
                                // A unit's ID is read under the "ID" key and its name under
                                // "name".
                                checkId.add(thr.getIntValue("ID"));
                                checklist.add(thr.getString("name"));
                            }
                        }
                    }
                }
                // Because chosen units are skipped, a page can add fewer rows than
                // Config.pageSize, or none at all.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this,checklist));
            }else {
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        // Rolls back the pull-up increment so the same page is asked for next time; page 1 is
        // never lowered.
        if (id == 355 && pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(ParticipatingUnitsActivity.this, error);
    }

    //列表一键
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the tapped unit's ID as "projectId" and its name as "projectName" back to the
        // caller; the position indexes both lists.
        Intent intent=new Intent(this, ApprovalProcessActivity.class);
        intent.putExtra("projectId",checkId.get(position));
        intent.putExtra("projectName",checklist.get(position));
        setResult(5414, intent);
        finish();
    }

    /**
     * Renders each name of the list it was built over as one text row.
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
            // The row id is the list position; the unit's ID is looked up in checkId instead.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The row view is inflated once and its TextView kept in a ViewHolder tag, so recycled
            // rows skip findViewById.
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
