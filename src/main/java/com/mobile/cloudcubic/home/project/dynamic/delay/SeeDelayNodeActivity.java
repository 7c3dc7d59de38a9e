/*
 * Shows, page by page, the project nodes affected by one delay, using the delay, project and node
 * ids from the launching intent. init wires up the pull-to-refresh scroll view and the list, then
 * starts the first load. getData posts a page request with this activity as the callback, and the
 * reply arrives in onSuccess or onFailure. onSuccess turns each JSON row into a DelayNode and
 * appends it to mList, which the adapter shares, so notifying the adapter redraws the list.
 * pageIndex is the paging state: pull-down resets it, pull-up advances it, and a failure steps it
 * back.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 影响的工程节点
 */
public class SeeDelayNodeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView; //刷新加载栏
    /**
     * Missing extras read as 0, and that 0 is sent to the server unchanged in every request.
     */
    private int delayId; //延期id
    private int projectId; //项目id
    private int cspId; //节点id
    /**
     * The page number is 1-based, and onSuccess treats 1 as a fresh load that clears the list
     * first.
     */
    private int pageIndex = 1; // 页码

    private AreaMaterialAdapter mAdapter; //adapter
    /**
     * The adapter holds this same list instance, so the list must be cleared and refilled in
     * place, never replaced by a new list.
     */
    private ArrayList<DelayNode> mList = new ArrayList<>(); //数据源

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        delayId = getIntent().getIntExtra("delayId",0);
        projectId = getIntent().getIntExtra("projectId",0);
        cspId = getIntent().getIntExtra("cspId",0);

        init();
    }

    /**
     * 初始化
     */
    private void init(){
        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pulltorefreshscrollview_area_material);

        ListViewScroll mListScroll = (ListViewScroll)findViewById(R.id.listviewscroll_area_material_view);
        mListScroll.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(mListScroll,this); //设置空提示
        // Mode.BOTH turns on both pull-down (reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to page 1 makes onSuccess clear the old rows before adding the new
                // ones.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request and rolled back in onFailure, so a
                // failed load is retried on the next pull-up.
                pageIndex++;
                getData();
            }
        });
        mAdapter = new AreaMaterialAdapter(SeeDelayNodeActivity.this,mList);
        mListScroll.setAdapter(mAdapter);
        // The first load requests page 1; later pull-ups append the following pages.
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(SeeDelayNodeActivity.this, SinglePlanOrNodeProgressDetailsActivity.class);
        intent.putExtra("projectId",projectId);
        // The details screen gets the node id of the tapped row, not the cspId this screen was
        // opened with, and type 1 is passed on as is.
        intent.putExtra("cspId",mList.get(position).cspId);
        intent.putExtra("type",1);
        // The transition is requested right after startActivity so it applies to the new screen.
        startActivity(intent);
        overridePendingTransition(R.anim.window_enter, R.anim.window_exit);//打开页面上移下移效果
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_delay_seedelaynode_activity);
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
        return "影响的工程节点";
    }

    /**
     *  查看影响的工程节点
     */
    private void getData(){
        // Both onSuccess and onFailure close this dialog.
        setLoadingDiaLog(true);
        // The page and Config.pageSize go with the request, 355 is the tag the callbacks receive,
        // and the three ids are the request parameters.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Delay/influencenodebydetail",pageIndex, Config.pageSize, 355
                , mapParameter( put("cspId",cspId)
                        , put("projectId",projectId)
                        , put("delayId",delayId)), this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // The refresh indicator stops whether the load came from a pull or from init.
        mScrollView.onRefreshComplete();
        // Clearing happens before the status check, so a refresh that returns an error leaves an
        // emptied list.
        if(pageIndex == 1){
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // The status field decides between adding rows and showing the server's msg in an alert.
        JSONObject root = Utils.jsonIsTrue(result);
        if (root.getIntValue("status") == 200) {
            // The reply is parsed again to read the data array. An empty or missing array adds
            // nothing, and pageIndex is not rolled back in that case, so after an empty page 2 the
            // next pull-up asks for page 3.
            JSONObject object = JSON.parseObject(result);
            JSONArray list = JSON.parseArray(object.getString("data"));
            if(list != null && list.size() > 0){
                for (int i = 0;i<list.size();i++){
                    JSONObject data= JSON.parseObject(list.get(i).toString());
                    DelayNode node = new DelayNode();
                    // fastjson's getIntValue returns 0 when a key is missing, so a row without a
                    // status shows as not started.
                    node.cspId = data.getIntValue("cspId");
                    node.cspName = data.getString("cspName");
                    node.afterStartTime = data.getString("afterStartTime");
                    node.afterEndTime = data.getString("afterEndTime");
                    node.afterDay = data.getIntValue("afterDay");
                    node.beforeStartTime = data.getString("beforeStartTime");
                    node.beforeEndTime = data.getString("beforeEndTime");
                    node.beforeDay = data.getIntValue("beforeDay");
                    node.status = data.getIntValue("status");
                    // The color may come with or without a leading '#', and getView handles both
                    // forms.
                    node.statusColor = data.getString("statusColor");
                    mList.add(node);
                }
            }
            mAdapter.notifyDataSetChanged();
        }else
            DialogBox.alert(SeeDelayNodeActivity.this, root.getString("msg"));
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Page 1 is never stepped below 1; a failure on page 3 sets pageIndex back to 2, so the
        // next pull-up requests page 3 again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(SeeDelayNodeActivity.this, error);
    }

    /**
     * One affected node: the before fields fill the first time pair and day count of a row, and
     * the after fields fill the second.
     */
    private class DelayNode{
        private int cspId;
        private String cspName;
        private String afterStartTime;
        private String afterEndTime;
        private int afterDay;
        private String beforeStartTime;
        private String beforeEndTime;
        private int beforeDay;
        private int status;
        private String statusColor;
    }


    /**
     * 影响节点列表
     */
    class AreaMaterialAdapter extends BaseAdapter{
        /**
         * This is the activity's mList, not a copy.
         */
        private List<DelayNode> mList;
        private LayoutInflater mInflater;

        public AreaMaterialAdapter(Context context, List<DelayNode> list){
            mList = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // getItem returns null and getItemId returns 0, so onItemClick reads mList by position
            // instead.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.home_project_dynamic_delay_seedelaynode_item, null);
                holder = new ViewHolder();
                holder.name = (TextView)convertView.findViewById(R.id.order_name);
                holder.status = (TextView)convertView.findViewById(R.id.order_status);
                holder.time1 = (TextView)convertView.findViewById(R.id.time1_tx);
                holder.time2 = (TextView)convertView.findViewById(R.id.time2_tx);
                holder.day1 = (TextView) convertView.findViewById(R.id.day1_tx);
                holder.time3 = (TextView)convertView.findViewById(R.id.time3_tx);
                holder.time4 = (TextView)convertView.findViewById(R.id.time4_tx);
                holder.day2 = (TextView) convertView.findViewById(R.id.day2_tx);
                convertView.setTag(holder);
            }else
                holder = (ViewHolder)convertView.getTag();

            // Rows are recycled, so the badge's visibility and background are set again on every
            // bind.
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                // mutate gives this view its own drawable, so setColor and setStroke do not change
                // the other rows that use the same shape resource.
                GradientDrawable myGrad = (GradientDrawable) holder.status.getBackground().mutate();
                // A fill of 0 is transparent, so the badge shows only a 1px outline and colored
                // text.
                myGrad.setColor(0);
                // A value such as "FF0000" is parsed as "#FF0000". A null or unparseable color
                // throws, is caught and printed, and the rest of the row is still filled in.
                if (mList.get(position).statusColor.contains("#")) {
                    myGrad.setStroke(1, Color.parseColor(mList.get(position).statusColor));
                    holder.status.setTextColor(Color.parseColor(mList.get(position).statusColor));
                } else {
                    myGrad.setStroke(1, Color.parseColor("#" + mList.get(position).statusColor));
                    holder.status.setTextColor(Color.parseColor("#" + mList.get(position).statusColor));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Status codes map to labels as 0 not started, 2 in progress and 1 completed, with
            // spaces padding the text inside the outlined badge.
            if(mList.get(position).status == 0)
                holder.status.setText(" 未开工 ");
            else if(mList.get(position).status == 2)
                holder.status.setText(" 施工中 ");
            else if(mList.get(position).status == 1)
                holder.status.setText(" 已完工 ");
            holder.name.setText(mList.get(position).cspName);
            holder.time1.setText(mList.get(position).beforeStartTime);
            holder.time2.setText(mList.get(position).beforeEndTime);
            // Day counts get the 天 suffix, so a beforeDay of 5 shows as "5天".
            holder.day1.setText(mList.get(position).beforeDay + "天");
            holder.time3.setText(mList.get(position).afterStartTime);
            holder.time4.setText(mList.get(position).afterEndTime);
            holder.day2.setText(mList.get(position).afterDay + "天");
            return convertView;
        }

        class ViewHolder{
            TextView name,status,time1,time2,day1,time3,time4,day2;
        }
    }
}
