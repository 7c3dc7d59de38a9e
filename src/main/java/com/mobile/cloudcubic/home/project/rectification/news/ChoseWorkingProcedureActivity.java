/*
 * Lets the user pick one working procedure from a paged, searchable list and returns its id and
 * name to the caller as an activity result. Each page is fetched by a POST under request code 355,
 * filtered by keyWord and numbered by pageIndex. onSuccess appends each page to two parallel
 * lists, one of ids and one of names, and rebuilds the adapter over them. Pull-down and search
 * restart at page 1. Pull-up asks for the next page. A failed fetch of a later page rolls
 * pageIndex back.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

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
import java.util.List;

public class ChoseWorkingProcedureActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    /**
     * checkId and checklist are parallel: index i in both is the same row, and onItemClick relies
     * on that pairing by position.
     */
    private List<Integer> checkId = new ArrayList<>();
    private List<String> checklist = new ArrayList<>();
    /**
     * 1-based page number; it is reset to 1 by pull-down and search, raised by pull-up, and
     * lowered again in onFailure if a later page fails.
     */
    private int pageIndex = 1;
    private String keyWord = "";
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        String projectCode = getIntent().getStringExtra("projectId");
        int cspId = getIntent().getIntExtra("cspId",0);
        url = "/newmobilehandle/ProjectRemould.ashx?action=getgxulist&projectid="+projectCode+"&cspId="+cspId;
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索工序名称");
        searchView.setHintImage(R.drawable.serach3);

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down (refresh) and pull-up (next page) on the same scroll view.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list,this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Refreshing also drops the search text, so the list restarts unfiltered from page
                // 1.
                searchView.setClear();
                keyWord = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                getData();
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String searchText) {
                pageIndex = 1;
                // The search view's text may carry a "&keyword=" prefix; stripping it leaves the
                // bare term sent as "name". For example "&keyword=tile" becomes "tile".
                keyWord =searchText.replace("&keyword=","");
                getData();
            }
        });

        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    private void getData(){
        setLoadingDiaLog(true);
        // Sends the current pageIndex and Config.pageSize with the name filter; an empty keyWord
        // is sent as is.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ProjectRemould/workingprocedurelist",pageIndex, Config.pageSize,355,mapParameter(put("name", keyWord)),this);

    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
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
        return "选择工序";
    }

    @Override
    public void onSuccess(String result, int mothead) {
        // The dialog and the pull indicator are closed before the status check, so they never stay
        // up after a reply.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(mothead==355){
            JSONObject json = Utils.jsonIsTrue(result);
            if(json.getIntValue("status")==200){
                // Page 1 replaces the rows while later pages append, so a fresh search or refresh
                // never mixes with old results.
                if(pageIndex==1){
                    checkId.clear();
                    checklist.clear();
                }
                JSONArray arr = JSON.parseArray(json.getString("data"));
                if(arr != null){
                    for(int i = 0 ; i<arr.size() ; i++){
                        // Each array element is re-parsed; a null object is skipped in both lists
                        // at once, which keeps ids and names aligned.
                        JSONObject json2 = JSON.parseObject(arr.get(i).toString());
                        if(json2!=null){
                            checkId.add(json2.getIntValue("id"));
                            checklist.add(json2.getString("name"));
                        }
                    }
                }
                // A new adapter over the whole accumulated name list is set after every page.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this,checklist));
            } else {
                DialogBox.alert(this,json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int mothead) {
        // Undoes the pull-up increment so the next pull-up asks for the same page again; page 1 is
        // never lowered.
        if (mothead == 355 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this,error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent is never started; it only carries the chosen node's id and name back through
        // setResult.
        Intent intent = new Intent(this, ApprovalProcessActivity.class);
        intent.putExtra("nodeId", checkId.get(position));
        intent.putExtra("nodeName", checklist.get(position));

        // The caller tells this selection apart by result code 5414, not RESULT_OK.
        setResult(5414, intent);
        finish();//销毁当前activity
    }


    /**
     * 工序选择列表适配器
     *
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        public ChangeProcessAdapter(Activity mContext, List<String> general) {
            super();
            this.mContext = mContext;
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

        /**
         * Rows are recycled: a new view is inflated only when convertView is null, and the holder
         * stored in its tag is reused afterwards.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                viewHolder=new ViewHolder();

                viewHolder.name=(TextView)  convertView.findViewById(R.id.name_tx);
                convertView.setTag(viewHolder);
            }else {
                viewHolder =(ViewHolder)convertView.getTag();
            }
            // 数据加载
            viewHolder.name.setText(general.get(position));
            return convertView;
        }


        class ViewHolder {
            public TextView name;
        }

    }
}
