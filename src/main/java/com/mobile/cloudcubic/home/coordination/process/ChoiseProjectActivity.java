/*
 * Shows a paged list of projects from one of two server endpoints (picked by the isSign extra),
 * lets the user search it by name, and returns the tapped project's id and name to the caller. The
 * first load, pull-down refresh, pull-up paging and search all send requests tagged 355, and
 * onSuccess handles every reply. pageIndex is state shared by these paths: a reply for page 1
 * replaces the list, and a reply for any later page appends to it. searchParams decides whether
 * paging goes on as a filtered POST or a plain GET.
 */
package com.mobile.cloudcubic.home.coordination.process;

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
 * 协同 =>审批 =>选择项目
 */
public class ChoiseProjectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListViewScroll gencenter_list;
    /**
     * checkId and checklist are parallel lists: index i in both lists is the same project row, and
     * onItemClick depends on that.
     */
    private List<Integer> checkId = new ArrayList<>();//项目id
    private List<String> checklist = new ArrayList<>();//项目名称
    /**
     * Page numbers start at 1, and onSuccess treats the value 1 as "replace the list" rather than
     * "append".
     */
    private int pageIndex = 1;
    private String url;
    private String fromId;
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private int isSign;
    /**
     * Null means the list is unfiltered; it holds the last search's body so that pull-up keeps
     * paging through the same results.
     */
    private Map<String,String> searchParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        fromId = getIntent().getStringExtra("fromId");
        isSign = getIntent().getIntExtra("isSign",0);
        // Any value other than 1, including the default 0 when the extra is absent, selects the
        // workflow endpoint, which is scoped by fromId.
        if(isSign == 1){
            url = "/mobileHandle/myproject/mysigninadd.ashx?action=myprojectlist";
        }else{
            url = "/mobilehandle/workflow/workflowhandle.ashx?action=projectlist&flowid=" + fromId;
        }

        searchView = (SearchView)findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the search text and params, so a refresh always goes back to the
                // unfiltered list from page 1.
                searchView.setClear();
                searchParams = null;
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, ChoiseProjectActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageIndex is raised before the reply comes back, and onFailure lowers it again,
                // so after a failed pull-up the next pull-up asks for the same page.
                pageIndex++;
                setLoadingDiaLog(true);
                if (searchParams != null) {
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize,
                            355, searchParams, ChoiseProjectActivity.this);
                } else {
                    _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, ChoiseProjectActivity.this);
                }
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editcon) {
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String,String> params = new HashMap<>();
                // The two endpoints take different key casing for the search term ("keyWord"
                // versus "KeyWord").
                if(isSign == 1){
                    // Any "&keyword=" text is stripped from the input, so "&keyword=abc" is sent
                    // as "abc".
                    params.put("keyWord",editcon.replace("&keyword=",""));
                }else{
                    params.put("KeyWord",editcon.replace("&keyword=",""));
                }

                // A search is sent as POST with the keyword in the body, while refresh uses GET.
                // A pull-up after a search reuses these params to load the next page.
                searchParams = params;
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize,
                        355, params, ChoiseProjectActivity.this);
            }
        });
        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // The first load runs as an unfiltered GET for page 1.
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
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
        setLoadingDiaLog(false);
        // The pull indicator is stopped before checking the code, so it stops even for replies
        // this screen ignores.
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // The reply's own page number is not checked; the current pageIndex decides
                // whether to clear, so a new search or refresh (both set 1) replaces the old rows.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                JSONObject dataObject = JSON.parseObject(jsonobj.getString("data"));
                JSONArray row = JSON.parseArray(dataObject.getString("rows"));
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        // Rows that fail to parse as objects are skipped in both lists together,
                        // so the ids and names stay aligned.
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            checkId.add(obj.getIntValue("id"));//项目id
                            checklist.add(obj.getString("projectName"));//项目名称
                        }
                    }
                }
                // A new adapter is set on every success, but it wraps the same checklist object,
                // so appended pages show up in one list.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else {
                DialogBox.alert(ChoiseProjectActivity.this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The decrement undoes the pull-up increment only for pages above 1, so pageIndex never
        // drops below 1: a failed pull-up from page 2 to page 3 leaves it at 2.
        if (code == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ApprovalProcessActivity.class);
        // The list position indexes checkId directly, which works because the adapter shows
        // checklist in the same order.
        intent.putExtra("projectId", checkId.get(position));
        intent.putExtra("projectName", checklist.get(position));
        // The caller reads projectId and projectName from the result intent, matched by result
        // code 5414.
        setResult(5414, intent);
        finish();
    }

    /**
     * Renders one name per row from the list it was given; it keeps a reference to that list, not
     * a copy.
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        class ViewHolder {
            public TextView name;
        }

        public ChangeProcessAdapter(Activity context, List<String> general) {
            mContext = context;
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
            // Rows have no stable id, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view is inflated only when there is no recycled one; a recycled view gets
            // its cached TextView back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(general.get(position));
            return convertView;
        }
    }
}
