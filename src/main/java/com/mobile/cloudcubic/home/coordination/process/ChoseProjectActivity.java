/*
 * Lets the user pick one project from a paged, searchable list and returns its id and name, plus a
 * confirmation tip when isSign is 4, to the caller. The isSign extra chooses which endpoint lists
 * the projects. Values other than 1 to 5 fall to a workflow list keyed by fromId, which also shows
 * a toggle sent as isContainCooper. Rows are held in parallel lists indexed by position, which
 * getData's callback fills and onItemClick reads back.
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

public class ChoseProjectActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener  {
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * Project ids, parallel by index with the names in checklist.
     */
    private List<Integer> checkId = new ArrayList<Integer>();
    private List<String> checklist = new ArrayList<String>();
    /**
     * Filled only when isSign is 4, so it is read only in that case.
     */
    private List<String> mTipsList = new ArrayList<String>();
    private String fromId;  /*流程id*/
    private int isSign;    /*决定请求的项目列表地址*/
    private String url;
    private SearchView searchView;
    private String keyWord="";
    private int pageIndex=1;
    private int isContainCooper; //是否包含协同：0-否；1-是
    private View mContainCooperView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        fromId=getIntent().getStringExtra("fromId");
        isSign=getIntent().getIntExtra("isSign",0);
        // Each isSign value from 1 to 5 maps to its own list URL. Any other value, including the
        // default 0 when the extra is absent, uses the workflow branch below.
        if(isSign==1){
            url="/mobileHandle/myproject/mysigninadd.ashx?action=myprojectlist";
        }else if(isSign==2){
            url="/newmobilehandle/applyAccept.ashx?action=projectlist&isAll=1";
        }else if(isSign==3){
            url="/newmobilehandle/applyAccept.ashx?action=projectlist&isAll=2";
        }else if(isSign==4){/*带确认提示的项目*/
            url="/newmobilehandle/applyAccept.ashx?action=projectlist&isAll=3";
        }else if(isSign==5){
            url="/newmobilehandle/applyAccept.ashx?action=projectlist&isAll=0";
        } else {
            url = "/mobilehandle/workflow/workflowhandle.ashx?action=projectlist&flowid=" + fromId;
            // The toggle row is shown and wired only in this branch, so mContainCooperView is set
            // only here and onClick is reached only from this row.
            findViewById(R.id.contain_cooper_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.contain_cooper_linear).setOnClickListener(this);
            mContainCooperView = findViewById(R.id.contain_cooper_view);
        }
        searchView=(SearchView)findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll)findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the search box and restarts from page one.
                searchView.setClear();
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
            public void startSearch(String txt) {
                pageIndex=1;
                // Strips the "&keyword=" text from what SearchView passes; for example,
                // "&keyword=abc" becomes "abc".
                keyWord = txt.replace("&keyword=","");
                getData();
            }
        });
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("keyWord", keyWord);
        // isContainCooper is appended to every URL and stays 0 until toggled. Page and page size
        // go to the paging variant of the POST, and the reply comes back with request code 355.
        _Volley().volleyStringRequest_POST_PAGE(url+"&isContainCooper="+isContainCooper, pageIndex, Config.pageSize, 355,map, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contain_cooper_linear:
                // Toggling cooperation reloads from the first page, so the list is rebuilt for
                // the new filter.
                pageIndex = 1;
                // Flips between 0 and 1 and swaps the tick image to match before reloading.
                if (isContainCooper == 1) {
                    isContainCooper = 0;
                    mContainCooperView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                } else {
                    isContainCooper = 1;
                    mContainCooperView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                }
                getData();
                break;
        }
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
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode==355){
            JSONObject obj= Utils.jsonIsTrue(result);
            if(obj.getIntValue("status")==200){
                // Page one clears all three lists and later pages append, which keeps their
                // indexes aligned.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                    mTipsList.clear();
                }
                JSONObject data=JSON.parseObject(obj.getString("data"));
                JSONArray mArray= JSON.parseArray(data.getString("rows"));
                if(mArray!=null){
                    for(int i=0;i<mArray.size();i++){
                        JSONObject item= JSON.parseObject(mArray.get(i).toString());
                        if(item!=null){
                            checkId.add(item.getIntValue("id"));
                            checklist.add(item.getString("projectName"));
                            if (isSign == 4) {
                                mTipsList.add(item.getString("insureConfirmTips"));
                            }
                        }
                    }
                }
                // A new adapter is built over the full checklist after each successful load, so
                // appended pages appear in one list.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this,checklist));
            }else {
                // A non-200 status shows the server's msg and keeps the current rows.
                DialogBox.alert(this,obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Rolls back a failed pull-up so the same page is asked for again, while keeping pageIndex
        // at 1 or more.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped position indexes the parallel lists. The intent is returned under result code
        // 5414 and the screen closes, so only one project is chosen.
        Intent intent=new Intent(this,ApprovalProcessActivity.class);
        intent.putExtra("projectId",checkId.get(i));
        intent.putExtra("projectName",checklist.get(i));
        if (isSign == 4) {
            intent.putExtra("insureConfirmTips", mTipsList.get(i));
        }
        setResult(5414,intent);
        finish();
    }

    /**
     * Shows each project name in one TextView per row.
     */
    private class ChangeProcessAdapter extends BaseAdapter {

        private Activity mContext;

        private List<String> general;

        public ChangeProcessAdapter(Activity mContext, List<String> general) {
            this.mContext = mContext;
            this.general = general;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int i) {
            return general.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new row layout is inflated only when there is no recycled view, and its ViewHolder
            // is cached in the tag for reuse.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_project_change_projectchange_process_item,
                        null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name_tx);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String value = general.get(position);
            holder.name.setText(value);
            return view;
        }

        class ViewHolder {

            public TextView name;
        }

    }

}
