/*
 * Shows a paged, searchable list of quick-reference names for one project and hands the tapped one
 * back to the caller. onCreate builds the list URL from the projectId and ownerRegionMaterialId
 * extras and loads page 1. Pull-down, pull-up and search all use the same paged request with tag
 * 355, and keyWord decides between a POST that carries the keyword and a plain GET. onSuccess
 * fills two parallel lists, checkId and checklist, which must stay the same length because
 * onItemClick reads both at the tapped position. The chosen id and name go back with result code
 * 293, and the activity then finishes.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.list_new;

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
 * 描述:选择快速引用
 */
public class ChoseQuickReferenceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SearchView searchView;
    private ListViewScroll gencenter_list;
    /**
     * Server ids of the loaded rows; index i matches the name at checklist index i and adapter row
     * i.
     */
    private List<Integer> checkId = new ArrayList<Integer>();
    private List<String> checklist = new ArrayList<String>();
    private String url;
    private PullToRefreshScrollView mScrollView;
    /**
     * 1-based page sent with every request; pull-up raises it before requesting, and onFailure
     * lowers it again when a later page fails.
     */
    private int pageIndex = 1;
    /**
     * Empty means no filter, and getData then sends a GET; any text makes it send a POST that
     * carries the keyword.
     */
    private String keyWord = "";
    private int projectId;
    private int ownerRegionMaterialId;

    @Override
    protected String setTitleString() {
        return "选择快速引用";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId=getIntent().getIntExtra("projectId",0);
        ownerRegionMaterialId=getIntent().getIntExtra("ownerRegionMaterialId",0);
        // Missing extras default to 0, so a caller that passes only projectId produces a query
        // with ownerRegionMaterialId=0.
        url= "/mobileHandle/materialcategory/clientchosematerial.ashx?action=uselist&projectId="+projectId+"&ownerRegionMaterialId="+ownerRegionMaterialId;
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, which the listener below maps to reload and next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list,this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops any search: it clears the box and keyWord and reloads page 1,
                // which onSuccess treats as a full replacement.
                searchView.setClear();
                keyWord = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page with the current keyWord; onSuccess appends those
                // rows because pageIndex is then above 1.
                pageIndex++;
                getData();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String content) {
                // A search restarts at page 1 under the same tag 355, so its rows replace the
                // current list. A later pull-up loads the next page with the same keyword.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<>();
                // Removes any "&keyword=" text from the search content before storing it, so later
                // pull-ups send the same bare keyword.
                keyWord = content.replace("&keyword=", "");
                params.put("keyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, ChoseQuickReferenceActivity.this);
            }
        });
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    // 获取数据
    private void getData() {
        // With a keyword, getData posts it and returns early; otherwise it sends a GET with the
        // same URL, page, size and tag, so onSuccess handles both alike.
        setLoadingDiaLog(true);
        if (keyWord.length() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("keyWord", keyWord);
            _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, this);
            return;
        }
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 
                355, this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // The dialog and pull indicator are closed for every response, whatever the tag or status.
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            // 解析标识
            int status = json.getIntValue("status");
            if (status == 200) {
                // Page 1 (first load, pull-down or search) replaces both lists, and later pages
                // are appended. For example, after two pages of 10 rows, a pull-down leaves 10
                // rows, not 30.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                // The rows array sits inside a "data" field that is parsed as JSON on its own; a
                // row without an id gets 0 from getIntValue.
                JSONArray array = JSON.parseObject(json.getString("data")).getJSONArray("rows");
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    checkId.add(item.getIntValue("id"));
                    checklist.add(item.getString("name"));
                }
                // A new adapter is set after each success, wrapping the same checklist, so the
                // whole list is redrawn.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else {
                // On a non-200 status the message is shown and both lists keep their earlier rows.
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        // Undoes the pull-up increment so the next pull-up asks for the same page again; page 1 is
        // never lowered.
        if (tag == 355 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i=new Intent();
        i.putExtra("choseId",checkId.get(position));
        i.putExtra("choseName",checklist.get(position));
        // 293 is the result code both material-selection activities check for their request 4901.
        setResult(293,i);
        finish();
    }

    /**
     * Shows names only; it holds the activity's checklist itself, so changes to that list change
     * what it counts and draws.
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private List<String> general;
        private Activity mContext;

        public ChangeProcessAdapter(Activity cons, List<String> list) {
            mContext = cons;
            general = list;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //名称
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

}
