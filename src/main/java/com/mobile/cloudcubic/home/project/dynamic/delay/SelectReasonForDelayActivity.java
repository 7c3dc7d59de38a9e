/*
 * Lets the user pick one or more delay reasons from a list fetched from the server and sends the
 * choice back to the calling screen. getData requests the full reason list, and onSuccess appends
 * each entry as a ReasonFor to materials, which the adapter shares. Tapping a row toggles both its
 * isChonse flag and its entry in selectContent. The confirm button turns selectContent into a
 * comma-separated id string and a <br/>-separated name string, returns them with result code 1001
 * and finishes. Pull-down reloads the list and clears the selection; pull-up loads nothing.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择延期原因
 */
public class SelectReasonForDelayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set when the activity object is constructed and used as the context for the result intent.
     */
    private Context context = SelectReasonForDelayActivity.this;
    private PullToRefreshScrollView mScrollView; //刷新加载栏
    private ListViewScroll mListScroll; //原因列表
    private Button queryBt; //确定按钮

    private AreaMaterialAdapter mAdapter; //adapter
    private ArrayList<ReasonFor> materials; // 信息数据源
    /**
     * A LinkedHashMap keeps tap order, so choosing reason 7 and then reason 3 returns "7,3".
     */
    private HashMap<Integer,String> selectContent; // 选择的id

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        selectContent = new LinkedHashMap<>();

        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pulltorefreshscrollview_area_material);
        mListScroll = (ListViewScroll)findViewById(R.id.listviewscroll_area_material_view);
        ScrollConstants.setListViewEmpty(mListScroll,this); //设置空提示
        queryBt = (Button)findViewById(R.id.query_area_material_view_bt);
        queryBt.setOnClickListener(this);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reloaded reasons start unselected, so the selection is cleared at the same time
                // to keep the map matching the row flags.
                materials.clear();
                selectContent.clear();
                mAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is no paging here; a pull-up only stops the indicator.
                mScrollView.onRefreshComplete();
            }
        });

        // The list is created after the refresh listener is registered, but the listener only
        // reads it when the user pulls, after init has finished.
        materials = new ArrayList<>();
        mAdapter = new AreaMaterialAdapter(SelectReasonForDelayActivity.this,materials);
        mListScroll.setAdapter(mAdapter);
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_project_area_material_activity);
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
        return "选择延期原因";
    }

    /**
     * 获取延期原因
     */
    private void getData(){
        // The request has no page or parameters; the whole reason list comes back in one reply,
        // delivered to onSuccess or onFailure with tag 357.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/Delay/getdelayreason", 357, this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject root = Utils.jsonIsTrue(result);
        if (root.getIntValue("status") == 200) {
            JSONObject object = JSON.parseObject(result);
            // The reasons sit under data.rows, not directly in data.
            JSONObject data= JSON.parseObject(object.getString("data"));
            JSONArray list= JSON.parseArray(data.getString("rows"));
            if(list != null && list.size() > 0){
                for (int i = 0;i<list.size();i++){
                    JSONObject item= JSON.parseObject(list.get(i).toString());
                    ReasonFor reasonFor = new ReasonFor();
                    reasonFor.name = item.getString("name");
                    // A missing id reads as 0, and several such rows would share one key in
                    // selectContent.
                    reasonFor.id = item.getIntValue("id");
                    materials.add(reasonFor);
                }
            }
            mAdapter.notifyDataSetChanged();
        }else
            DialogBox.alert(SelectReasonForDelayActivity.this, root.getString("msg"));
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(SelectReasonForDelayActivity.this, error);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.query_area_material_view_bt){
            // With {7: "A", 3: "B"} selected, the loop gives selectId "7,3" and selectName
            // "A<br/>B". With nothing selected, both strings stay empty and are still returned.
            String selectStr = "";
            String selectName = "";
            for(Map.Entry<Integer,String> e:selectContent.entrySet()) {
                int id = e.getKey();
                if("".equals(selectStr))
                    selectStr = id + "";
                else
                    selectStr = selectStr + "," + id;

                if("".equals(selectName))
                    selectName = e.getValue() + "";
                else
                    selectName = selectName + "<br/>" + e.getValue();
            }
            // The intent only carries the extras back through setResult; the caller sees 1001 as
            // the result code.
            Intent intent = new Intent(context,ExtensionRequestActivity.class);
            intent.putExtra("selectId",selectStr);
            intent.putExtra("selectName",selectName);
            setResult(1001,intent);
            finish();
        }
    }

    class AreaMaterialAdapter extends BaseAdapter implements View.OnClickListener{
        private Context mContext;
        private List<ReasonFor> materials;
        private LayoutInflater mInflater;

        public AreaMaterialAdapter(Context context, List<ReasonFor> list){
            mContext = context;
            materials = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return materials == null ? 0 : materials.size();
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
                convertView = mInflater.inflate(R.layout.home_project_dynamic_select_reasonfordelay_item, null);
                holder = new ViewHolder();
                holder.isCheckedIv = (ImageView)convertView.findViewById(R.id.checked_project_node_item); //选择
                holder.nameTv = (TextView)convertView.findViewById(R.id.name_project_node_item); //原因名称
                holder.itemView = convertView.findViewById(R.id.content_project_node_item); //整体

                convertView.setTag(holder);
            }else
                holder = (ViewHolder)convertView.getTag();

            holder.nameTv.setText(materials.get(position).name);
            if(materials.get(position).isChonse == 1)
                holder.isCheckedIv.setImageResource(R.drawable.selected_work);
            else
                holder.isCheckedIv.setImageResource(R.drawable.uncheck_work);
            // The row's position is stored in its tag so the adapter, acting as the single click
            // listener for every row, can find the tapped reason.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.content_project_node_item){
                int i = (int)v.getTag();
                ReasonFor reasonFor = materials.get(i);
                // The map entry is keyed by reason id and the flag is stored on the row. The two
                // stay in step because each tap flips both.
                if(selectContent.containsKey(reasonFor.id)){
                    selectContent.remove(reasonFor.id);
                }else{
                    selectContent.put(reasonFor.id,reasonFor.name);
                }

                // 0 (initial) and 2 (deselected) both count as unselected; only 1 shows the
                // checked image.
                if(materials.get(i).isChonse == 1)
                    materials.get(i).isChonse = 2;
                else
                    materials.get(i).isChonse = 1;
                notifyDataSetChanged();
            }
        }

        class ViewHolder{
            private ImageView isCheckedIv; //是否选择
            private TextView nameTv; //原因名
            private View itemView;
        }
    }

    private class ReasonFor{
        private int id; //ID
        private String name; //名字
        private int isChonse; //是否选择 1-已选择，其它-未选择
    }
}
