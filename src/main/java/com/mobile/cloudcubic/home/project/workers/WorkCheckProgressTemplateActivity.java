/*
 * Shows a paged, pull-to-refresh list of progress templates loaded from the server and hands the
 * tapped template back to the calling activity. The first load, pull-down, pull-up and search all
 * use request code 355 and share pageIndex. onSuccess clears the two lists only when pageIndex is
 * 1, so later pages are appended. checkId and checklist grow together, one id and one name per
 * row, so onItemClick can read both at the same position. The chosen id and name are returned with
 * result code 5414.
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
 * 进度模板
 */
public class WorkCheckProgressTemplateActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SearchView searchView;
    private ListViewScroll gencenter_list;
    //refresh
    private PullToRefreshScrollView mScrollView;
    /**
     * The 1-based page number sent with every request. When it is 1, the next successful response
     * replaces the list instead of appending to it.
     */
    private int pageIndex = 1;
    /**
     * checkId and checklist are parallel: index i in each describes the same template row, and
     * onSuccess adds to both together.
     */
    private List<Integer> checkId = new ArrayList<>();
    private List<String> checklist = new ArrayList<>();
    private String url;

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // One endpoint serves the first load, paging and keyword search. Only the page number
        // changes, plus the posted KeyWord for a search.
        url = "/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist";

        initView();
    }

    private void initView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setVisibility(View.GONE);
        searchView.setHint("搜索模板名称");
        searchView.setHintImage(R.drawable.serach3);

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both gestures: pull-down reloads page 1 and pull-up fetches the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clears the search text so the reload returns the unfiltered list starting from
                // page 1.
                searchView.setClear();
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, WorkCheckProgressTemplateActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page number goes up before the request is sent. If the request fails,
                // onFailure lowers pageIndex again, so the next pull-up asks for the same page.
                pageIndex++;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, WorkCheckProgressTemplateActivity.this);
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String content) {
                // A search restarts at page 1, so onSuccess replaces the list with the filtered
                // rows.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<String, String>();
                // Any "&keyword=" text is stripped before sending, so "&keyword=floor" is posted
                // as "floor".
                map.put("KeyWord", content.replace("&keyword=", ""));
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, WorkCheckProgressTemplateActivity.this);
            }
        });
        gencenter_list.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        // The first load; pageIndex is still 1 here, so the response fills an empty list.
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }



    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String goResult, int methodType) {
        setLoadingDiaLog(false);
        // Stops the refresh spinner for any request code, so a pull gesture never stays stuck
        // after a reply.
        mScrollView.onRefreshComplete();
        if (methodType == 355) {
            JSONObject json = Utils.jsonIsTrue(goResult);
            if (json.getIntValue("status") == 200) {
                // Page 1 comes from the first load, a pull-down or a search, and replaces the
                // data; higher pages are appended.
                if (pageIndex == 1) {//下拉刷新
                    checkId.clear();
                    checklist.clear();
                }
                // Rows are read from data.rows in the response. When ja is null no rows are added,
                // and the list keeps whatever the page-1 clear left.
                JSONArray ja = JSON.parseArray((JSON.parseObject(json.getString("data"))).getString("rows"));
                if (ja != null) {
                    for (int i = 0; i < ja.size(); i++) {
                        JSONObject item = JSON.parseObject(ja.get(i).toString());
                        // Entries that parse to null are skipped for both lists, so their lengths
                        // stay equal.
                        if (item != null) {
                            checkId.add(item.getIntValue("id"));//id
                            checklist.add(item.getString("name"));//名称
                        }
                    }
                }
                // After every successful page a new adapter is built over the whole accumulated
                // list, so the view shows pages 1 to n together.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object json, int methodType) {
        // Only a failed request for a page after the first is rolled back, so pageIndex never
        // drops below 1.
        if (methodType == 355 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, json);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * 显示进度数据
     **/
    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        public ChangeProcessAdapter(Activity context, List<String> general) {
            this.mContext = context;
            this.general = general;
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
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder vh = new ViewHolder();
                vh.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(vh);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

    @Override
    protected String setTitleString() {
        return "选择进度模板";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(WorkCheckProgressTemplateActivity.this, ApprovalProcessActivity.class);
        // The position indexes both parallel lists. The template id goes back under "projectId"
        // and its name under "projectName".
        intent.putExtra("projectId", checkId.get(position));
        intent.putExtra("projectName", checklist.get(position));
        // The caller receives these two extras with result code 5414.
        setResult(5414, intent);
        finish();
     }
}
