/*
 * Shows a pageable pick list of regions, or, when a chooseRegion extra above 0 is given, of the
 * positions in that region, and returns the tapped row to the caller. The URL is fixed in
 * onCreate. The first load, pull-down (page 1) and pull-up (next page) all POST to it with tag
 * 355, and onSuccess turns rows into PropertiesEntity items using JSON keys that depend on the
 * mode. pageIndex is shared state: page 1 replaces the list, later pages append, and failed
 * requests step it back. A row tap sets result code 293 with the row's id and name, then finishes.
 */
package com.mobile.cloudcubic.home.material.owner.position;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述 选择区域或位置界面
 */

public class SelectAreaOrRegionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 列表view
     **/
    private PullToRefreshScrollView mScrollView;
    /**
     * Starts at 1, is reset to 1 by pull-down, goes up on pull-up and steps back when a later page
     * fails.
     */
    private int pageIndex = 1;//加载页数

    /**
     * listviews展示的数据
     */
    private List<PropertiesEntity> mList = new ArrayList<PropertiesEntity>();
    private RealEstateAdapter mAdapter;
    private String url;

    /**
     * Set once in onCreate; it picks which JSON keys onSuccess reads.
     */
    private int isRegion;//0-地区;1-位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // The default URL lists regions for the stage and project; missing extras become 0.
        url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsedRegionListnew&stageId=" + getIntent().getIntExtra("stageId", 0) + "&projectId=" + getIntent().getIntExtra("projectId", 0);
        // A chooseRegion above 0 switches to listing positions, using the same positionlistv1
        // action as the edit screen.
        if (getIntent().getIntExtra("chooseRegion", 0) > 0) {
            isRegion = 1;
            setTitleContent("选择位置");
            url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=positionlistv1&stageId=" + getIntent().getIntExtra("stageId", 0) + "&projectId=" + getIntent().getIntExtra("projectId", 0) + "&chooseRegion=" + getIntent().getIntExtra("chooseRegion", 0) + "&from=" + getIntent().getIntExtra("from", 0);
        }

        findViewById(R.id.search_view).setVisibility(View.GONE);
        ListViewScroll listScroll = (ListViewScroll) findViewById(R.id.gencenter_list);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // 下拉刷新上拉加载
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(listScroll, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新
                setLoadingDiaLog(true);//显示加载框
                // Resetting to page 1 makes onSuccess clear the old rows before adding new ones.
                pageIndex = 1;//加载页数
                //接口参数
                Map<String, String> map = new HashMap<>();
                map.put("keyword", "");

                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, SelectAreaOrRegionActivity.this);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 上拉加载
                setLoadingDiaLog(true);//显示加载框
                // Moves to the next page; onSuccess appends its rows to the list.
                pageIndex += 1;//加载页数
                //接口参数
                Map<String, String> map = new HashMap<>();
                map.put("KeyWord", "");

                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, SelectAreaOrRegionActivity.this);
            }
        });
        mAdapter = new RealEstateAdapter(this, mList);
        listScroll.setAdapter(mAdapter);
        listScroll.setOnItemClickListener(this);

        //获取数据

        setLoadingDiaLog(true);//显示加载框
        //接口参数
        Map<String, String> map = new HashMap<>();
        map.put("KeyWord", "");
        // The first load asks for page 1 with the same tag, so it goes through the same parsing
        // path.
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, SelectAreaOrRegionActivity.this);    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_selectrealestate_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * The header action does nothing on this screen.
     */
    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "选择品类";
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);//隐藏加载框
        mScrollView.onRefreshComplete();//取消刷新
        if (tag == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Only page 1 replaces the list; later pages are appended.
                if (pageIndex == 1) mList.clear();//请求第一页清空原来数据
                JSONObject object = JSON.parseObject(json.getString("data"));
                JSONArray array = JSON.parseArray(object.getString("rows"));//数据
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
                        // Null entries are skipped rather than added as empty rows.
                        if (jsonObject != null) {
                            PropertiesEntity entity = new PropertiesEntity();
                            // Region mode reads chooseRegion and regionname; position mode reads
                            // regionPosition and name.
                            if (isRegion == 0) {
                                entity.id = jsonObject.getIntValue("chooseRegion");
                                entity.propterName = jsonObject.getString("regionname");
                            } else {
                                entity.id = jsonObject.getIntValue("regionPosition");
                                entity.propterName = jsonObject.getString("name");
                            }
                            mList.add(entity);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // On a non-200 status the existing rows are kept, the message is shown and a
                // later page number is stepped back so the same page is asked for again.
                if (pageIndex > 1) pageIndex -= 1;
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);//隐藏加载框
        mScrollView.onRefreshComplete();//取消刷新
        // Steps back a failed later page so the next pull-up asks for it again. Example: page 3
        // fails, pageIndex becomes 2, and the next pull-up asks for 3.
        if (tag == 355 && pageIndex > 1) pageIndex -= 1;
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent = new Intent();
        // The extras are named projectNameId and projectName, but they carry the chosen region or
        // position id and name.
        intent.putExtra("projectNameId", mList.get(arg2).id);
        intent.putExtra("projectName", mList.get(arg2).propterName);
        // The caller tells this reply apart by result code 293.
        SelectAreaOrRegionActivity.this.setResult(293, intent);
        finish();
    }

    /**
     * 区域/位置 ListView 适配器
     */
    private class RealEstateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<PropertiesEntity> mList;

        public RealEstateAdapter(Activity mContext, List<PropertiesEntity> list) {
            this.mContext = mContext;
            this.mList = list;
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
            // The row position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only once; both new and recycled rows then get their holder back from
            // the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);//名称
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            holder.name.setText(mList.get(position).propterName);

            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }

    }
}
