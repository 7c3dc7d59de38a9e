/*
 * Lets the user pick one task package, process step or reward-and-penalty item from a paged,
 * searchable server list, and hands the chosen row back to the calling screen. The "type" extra
 * picks the title, the endpoint and the request fields. Pull-down refresh, pull-up paging and the
 * search box all change pageIndex and keyWords and then call getData, which posts request code
 * 355. onSuccess turns the reply into PropertiesEntity rows in mList, which the adapter shares,
 * and a tap returns the row's id and name, plus worker fields for type 1, with result code 293.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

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
 * 任务包、工序、赏罚项目选择
 */

public class ChoseTaskPackageActivity extends BaseActivity  implements AdapterView.OnItemClickListener{

    private PullToRefreshScrollView mScrollView;//刷新加载
    private ListViewScroll gencenter_list;//列表
    private  SearchView searchView;
    /**
     * Read once in onCreate from the "type" extra, which gives 0 when the extra is absent; any
     * value other than 1, 2 or 3 keeps the default "选择" title and sends getData down its last
     * branch.
     */
    private int type;// 1 任务包  2工序   3 赏罚项目
    private String url;// 请求地址
    /**
     * The adapter is handed this same list object, so clearing or adding here and then calling
     * notifyDataSetChanged is how the screen's rows change.
     */
    private List<PropertiesEntity> mList = new ArrayList<>();// 列表数据
    private RealEstateAdapter mAdapter;//列表适配器
    private String keyWords = "";//关键字
    /**
     * Counts from 1; a reply for page 1 replaces the list, and a reply for any higher page is
     * appended to it.
     */
    private int pageIndex = 1;//当前页码

    @Override
    protected String setTitleString() {
        return "选择";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        type = getIntent().getIntExtra("type", 0);
        if(type == 1){//任务包
            setTitleContent("选择任务包");
            url = "/api/ProjectRewardAndPenalty/gettaskpackage";
        }else if(type == 2){//工序
            setTitleContent("选择工序");
            url = "/api/ProjectRewardAndPenalty/gettaskpackageitem";
        }else if(type == 3){//赏罚项目
            setTitleContent("选择赏罚项目");
            url = "/api/CommanManage/GetConlist";
        }
        searchView = (SearchView)findViewById(R.id.search_view);
        // The shared layout's add_address view is hidden because this screen only selects and does
        // not add.
        findViewById(R.id.add_address).setVisibility(View.GONE);
        searchView.setHint("请输入名称搜索");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);//选择列表

        //刷新加载
        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        // Mode BOTH turns on both gestures handled below: pull-down to refresh and pull-up to load
        // the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);//初始化
        ScrollConstants.setListViewEmpty(gencenter_list,ChoseTaskPackageActivity.this);//设置列表为空时的视图

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉刷新
                // Refreshing drops any active search: the box, the keyword and the page are all
                // reset, so the reply replaces the list with the unfiltered first page.
                searchView.setClear();
                keyWords="";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {// 上拉加载
                // The page index is raised before the request; a failed load rolls it back in
                // onFailure, so the next pull-up asks for that page again.
                pageIndex++;
                getData();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {//搜索
            @Override
            public void startSearch(String keyword) {
                // A new search restarts at page 1 so its results replace the list instead of being
                // appended. The replace strips a "&keyword=" prefix if the search view passes one,
                // so "&keyword=abc" becomes "abc".
                pageIndex=1;
                keyWords = keyword.replace("&keyword=","");
                getData();
            }
        });
        // The adapter is attached before the first getData call, so the notifyDataSetChanged in
        // onSuccess always has an adapter to refresh.
        mAdapter = new RealEstateAdapter(ChoseTaskPackageActivity.this, mList);
        gencenter_list.setAdapter(mAdapter);//载入列表
        gencenter_list.setOnItemClickListener(this);
        getData();//初始化数据
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_realestateaddress_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * 请求网络数据列表
     */
    private void getData() {
        // map is read only by the final else branch; the three typed branches send keyWord through
        // mapParameter instead.
        Map<String, String> map = new HashMap<>();
        map.put("keyWord", keyWords);

        setLoadingDiaLog(true);
        if(type ==1){
            // Types 1 and 3 send the same fields (type 52, projectId, keyWord) and differ only by
            // url, while type 2 also sends the caller's "id" extra. A missing projectId or id
            // extra is sent as 0.
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355,  mapParameter(put("type", 52),put("projectId", getIntent().getIntExtra("projectId", 0)),put("keyWord", keyWords)), this);
        }else if(type ==2){
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355,  mapParameter(put("type", 52),put("projectId", getIntent().getIntExtra("projectId", 0)),put("id", getIntent().getIntExtra("id", 0)),put("keyWord", keyWords)), this);
        }else if(type ==3){
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355,  mapParameter(put("type", 52),put("projectId", getIntent().getIntExtra("projectId", 0)),put("keyWord", keyWords)), this);
        }else {
            _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, this);
        }

    }

    @Override
    public void onSuccess(String result, int what) {
        setLoadingDiaLog(false);
        // The refresh indicator is closed on every success, whatever the request code.
        mScrollView.onRefreshComplete();
        if (what == 355)
        {
            JSONObject jb = Utils.jsonIsTrue(result);
            // Only status 200 fills the list; any other status leaves mList untouched and shows
            // the reply's msg.
            if(jb.getIntValue("status") == 200)//获取数据成功
            {
                JSONArray array =null;
                // Because only page 1 clears the list, refresh and search reset pageIndex to 1
                // before requesting, and paging appends.
                if (pageIndex == 1)
                    mList.clear();
                // A type 3 reply carries the array directly in data; the other types wrap it in an
                // object under "rows".
                if(type ==3){
                    array = JSON.parseArray(jb.getString("data"));
                }else {
                    array = JSON.parseArray(JSON.parseObject(jb.getString("data")).getString("rows"));
                }
             // With no array nothing is added, but the adapter is still notified below, so a
             // cleared page 1 shows the empty view.
             if(array !=null){
                 for(int i=0; i< array.size(); i++){
                     JSONObject json = JSON.parseObject(array.get(i).toString());
                     if(json !=null){
                         PropertiesEntity propertiesEntity = new PropertiesEntity();
                         propertiesEntity.id =json.getIntValue("id");
                         propertiesEntity.propterName = json.getString("name");
                         // Only task packages carry a worker. Its id and name are stored in the
                         // entity's supplierlocalid and propterAddress fields, and onItemClick
                         // reads them back from those same fields.
                         if(type ==1){
                             propertiesEntity.supplierlocalid = json.getIntValue("workerId");
                             propertiesEntity.propterAddress =json.getString("workerName");
                         }
                         mList.add(propertiesEntity);
                     }
                 }
             }
                mAdapter.notifyDataSetChanged();
            }
            else
            {
                DialogBox.alert(ChoseTaskPackageActivity.this, jb.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int what) {
        // The rollback never takes the page below 1, so a failed first load or refresh stays on
        // page 1.
        if (what == 355 && pageIndex > 1) pageIndex--;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(ChoseTaskPackageActivity.this, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly, because the adapter's rows are that list in order.
        Intent data = new Intent();
        data.putExtra("id", mList.get(position).id);
        data.putExtra("name", mList.get(position).propterName);
        if(type ==1){
            data.putExtra("workerId", mList.get(position).supplierlocalid);
            data.putExtra("workerName", mList.get(position).propterAddress);
        }
        // The caller receives code 293 together with this Intent in its result callback; the
        // screen closes right after.
        setResult(293, data);
        finish();
    }


    /**
     * 选择列表 适配器
     */
    private class RealEstateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<PropertiesEntity> mList;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A row view is inflated only when there is none to reuse; its holder is kept as the
            // view's tag, so rebinding only sets the name text.
            if(convertView== null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item,null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView)convertView.findViewById(R.id.name_tx);
                 convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder)convertView.getTag();
            holder.name.setText(mList.get(position).propterName);
            return convertView;
        }
        class ViewHolder {
            public TextView name;
        }
    }


}
