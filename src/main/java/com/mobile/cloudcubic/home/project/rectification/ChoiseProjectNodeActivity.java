/*
 * Lets the user pick one schedule node of a project from a paged, searchable list and returns its
 * id and name to the caller. Every list request goes to the same URL under request code 355. The
 * first load and pull-down use GET, while a search, or a pull-up during a search, sends the
 * keyword by POST. onSuccess empties the parallel checkId and checklist lists when pageIndex is 1,
 * appends each returned row, then sets a new adapter over checklist. Tapping row n returns entry n
 * of both lists with result code 5414 and closes the screen.
 */
package com.mobile.cloudcubic.home.project.rectification;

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

public class ChoiseProjectNodeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SearchView searchView;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * Parallel to checklist: index i of both lists describes the same node, which onItemClick
     * relies on.
     */
    private List<Integer> checkId = new ArrayList<>();
    private List<String> checklist = new ArrayList<>();
    /**
     * Built once from the projectId extra; page and keyword are passed separately on each request.
     */
    private String url;
    /**
     * 1 makes the next reply replace the lists; larger values make it append.
     */
    private int pageIndex = 1;
    private String projectId;
    /**
     * Empty means no search is active; pull-up uses this to choose between GET and POST.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        projectId = getIntent().getStringExtra("projectId");
        url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=csplist&projectid=" + projectId;

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索进度节点名称");
        searchView.setHintImage(R.drawable.serach3);

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down refresh and pull-up paging, handled by the listener
        // below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops any search: the box and keyword are cleared and page 1 is
                // fetched by GET, so the lists are replaced.
                searchView.setClear();
                keyword = "";
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, ChoiseProjectNodeActivity.this);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page of the current list, and onSuccess appends it.
                pageIndex++;
                setLoadingDiaLog(true);
                // During a search the keyword is resent, so the next page continues the filtered
                // list.
                if (keyword.length() > 0) {
                    Map<String, String> parmas = new HashMap<String, String>();
                    parmas.put("KeyWord", keyword);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, parmas, ChoiseProjectNodeActivity.this);
                } else {
                    _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, ChoiseProjectNodeActivity.this);
                }
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String search) {

                // Restarting at page 1 makes onSuccess replace the lists with the search results.
                pageIndex = 1;
                setLoadingDiaLog(true);

                Map<String, String> parmas = new HashMap<String, String>();
                // Removes every "&keyword=" occurrence from the search text, e.g. "&keyword=Tile"
                // becomes "Tile".
                keyword = search.replace("&keyword=", "");
                parmas.put("KeyWord", keyword);

                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, parmas, ChoiseProjectNodeActivity.this);

            }
        });
        gencenter_list.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected String setTitleString() {
        return "选择进度节点";
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Ends the pull animation for success and error replies alike, before the code is checked.
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Page 1 clears both lists; later pages append, e.g. two pages of 10 rows leave 20
                // names.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                // A missing rows array leaves the lists as they are, which is empty on page 1.
                JSONArray jsonArray = JSON.parseArray(object.getString("rows"));

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject tempObject = JSON.parseObject(jsonArray.get(i).toString());
                        // Null rows are skipped in both lists together, keeping them the same
                        // length.
                        if (tempObject == null) {
                            continue;
                        }
                        checkId.add(tempObject.getIntValue("id"));
                        checklist.add(tempObject.getString("nodeName"));
                    }
                }
                // A new adapter is set on each reply, over the same checklist instance.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    /**
     * Shows one name per row from the list it is given. It stores a reference to that list rather
     * than a copy, so it sees later changes to checklist.
     */
    private class ChangeProcessAdapter extends BaseAdapter {

        private Activity mContext = null;
        private List<String> general;

        public ChangeProcessAdapter(Activity mContext, List<String> name) {
            this.mContext = mContext;
            this.general = name;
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

            View view = convertView;
            // Rows are inflated and given a holder only when no recycled view is passed in;
            // recycled views reuse the holder in their tag.
            if (convertView == null) {

                LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
                view = mInflater.inflate(R.layout.home_project_change_projectchange_process_item, null);

                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name_tx);
                view.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.name.setText(general.get(position));


            return view;
        }

        class ViewHolder {
            public TextView name;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        // The intent is only handed back through setResult with code 5414 and is not started. It
        // carries nodeId and nodeName taken from the same index of the parallel lists.
        Intent intent = new Intent(this, ApprovalProcessActivity.class);
        intent.putExtra("nodeId", checkId.get(position));
        intent.putExtra("nodeName", checklist.get(position));
        setResult(5414, intent);
        this.finish();
    }
}
