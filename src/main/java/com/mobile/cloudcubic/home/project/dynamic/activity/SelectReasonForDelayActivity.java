/*
 * Lets the user tick any number of delay reasons from a list loaded from one fixed URL with code
 * 357. Each row click in the adapter toggles that row's isChonse and keeps the activity's
 * selectContent map in step, so the map holds the id and name of each checked row only. The
 * confirm button joins the map's ids with commas and its names with "<br/>", and returns both with
 * result 1001. Pull-down clears the list and the selection before reloading. onSuccess only
 * appends, so the pull-down clear is what stops rows from doubling.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectReasonForDelayActivity extends BaseActivity implements View.OnClickListener {

    private Context context = this;
    private PullToRefreshScrollView mScrollView;
    private AreaMaterialAdapter mAdapter;
    private ArrayList<ReasonFor> materials;
    private ListViewScroll mListScroll;
    private Button queryBt;
    /**
     * Declared as a HashMap but created as a LinkedHashMap, so iteration follows the order in
     * which rows were checked.
     */
    private HashMap<Integer, String> selectContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        init();
    }

    private void init() {
        // This map must exist before any row click or pull-down touches it, so it is built first.
        selectContent = new LinkedHashMap<Integer, String>();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
        mListScroll = (ListViewScroll) findViewById(R.id.listviewscroll_area_material_view);
        ScrollConstants.setListViewEmpty(mListScroll, this);

        queryBt = (Button) findViewById(R.id.query_area_material_view_bt);
        queryBt.setOnClickListener(this);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The list and selection are cleared here, before the request, because onSuccess
                // appends to the list and never clears it.
                materials.clear();
                selectContent.clear();
                mAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        // The list is created after the refresh listener is registered. That works because the
        // listener only reaches the list when a pull happens, and this assignment runs before
        // getData.
        materials = new ArrayList<ReasonFor>();
        mAdapter = new AreaMaterialAdapter(SelectReasonForDelayActivity.this, materials);
        mListScroll.setAdapter(mAdapter);
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_project_area_material_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择延期原因";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    private void getData() {
        // There are no parameters, and this screen sends only one request type, so onSuccess never
        // checks the code.
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=delayreason", 357, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // The raw result is parsed twice to reach data, then rows, with no try/catch, as in
            // the node picker.
            JSONArray jsonArray = JSON.parseArray(JSON.parseObject(JSON.parseObject(result).getString("data")).getString("rows"));
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject job = JSON.parseObject(jsonArray.get(i).toString());

                    ReasonFor material = new ReasonFor();

                    material.name = job.getString("name");
                    // getIntValue gives 0 for a missing id. Rows that share an id share one key in
                    // selectContent, so ticking the second of them replaces the first one's name.
                    material.id = job.getIntValue("id");
                    materials.add(material);
                }
            }
            // The adapter is notified even when no rows arrive, so the list always reflects the
            // current contents.
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    class AreaMaterialAdapter extends BaseAdapter implements View.OnClickListener {

        private List<ReasonFor> materials;
        private LayoutInflater mInflater;
        private Context mContext;

        public AreaMaterialAdapter(Context mContext, List<ReasonFor> materials) {
            super();
            this.mContext = mContext;
            this.materials = materials;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return materials == null ? 0 : materials.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder mViewHolder = null;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_project_dynamic_select_reasonfordelay_item, null);

                mViewHolder = new ViewHolder();

                mViewHolder.isCheckedIv = (ImageView) convertView.findViewById(R.id.checked_project_node_item);
                mViewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_project_node_item);
                mViewHolder.itemView = convertView.findViewById(R.id.content_project_node_item);

                convertView.setTag(mViewHolder);
            } else {

                mViewHolder = (ViewHolder) convertView.getTag();
            }

            mViewHolder.nameTv.setText(materials.get(position).name);
            // Only 1 shows as checked; 0 (never touched) and 2 (unticked) both show as unchecked.
            if (materials.get(position).isChonse == 1) {
                mViewHolder.isCheckedIv.setImageResource(R.drawable.selected_work);
            } else {
                mViewHolder.isCheckedIv.setImageResource(R.drawable.uncheck_work);
            }

            // The position is tagged again on each bind because recycled rows move between
            // positions.
            mViewHolder.itemView.setTag(position);
            mViewHolder.itemView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content_project_node_item:
                    int position = (int) v.getTag();
                    ReasonFor selectBean = materials.get(position);
                    // Any entry is removed first and put back only if the row ends up checked.
                    // Checking therefore moves a reason to the end of the order. For example, tick
                    // A (id 3), then B (id 7), untick A and tick A again, and the map becomes 7
                    // then 3.
                    if (selectContent.containsKey(selectBean.id)) {
                        selectContent.remove(selectBean.id);
                    }

                    // This toggle turns 0 or 2 into 1, and 1 into 2.
                    if (materials.get(position).isChonse == 1) {
                        materials.get(position).isChonse = 2;
                    } else {
                        materials.get(position).isChonse = 1;
                    }
                    // 只保留处于选中状态的原因
                    if (materials.get(position).isChonse == 1) {
                        selectContent.put(selectBean.id, selectBean.name);
                    }
                    notifyDataSetChanged();
                    break;
            }
        }

        class ViewHolder {
            private ImageView isCheckedIv;
            private TextView nameTv;
            private View itemView;
        }

    }

    /**
     * One row's model: isChonse starts at 0, becomes 1 when ticked and 2 when unticked.
     */
    private class ReasonFor {
        public String name;
        public int id;
        public int isChonse;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query_area_material_view_bt:
                // For example, a map holding 7 "Rain" and 3 "Stock" gives id "7,3" and name
                // "Rain<br/>Stock". With nothing ticked, both stay empty strings and are still
                // returned; unlike the node picker, there is no toast here.
                Iterator<Map.Entry<Integer, String>> iter = this.selectContent.entrySet().iterator();
                String id = "";
                String name = "";
                while (iter.hasNext()) {// 遍历
                    Map.Entry entry = (Map.Entry) iter.next();
                    int key = (int) entry.getKey();
                    // An empty accumulator marks the first entry, so no leading separator is
                    // written.
                    if (id.equals("")) {
                        id = key + "";
                    } else {
                        id += "," + key;
                    }

                    if (name.equals("")) {
                        name = entry.getValue() + "";
                    } else {
                        name += "<br/>" + entry.getValue();
                    }
                }
                // The Intent only carries the extras back through setResult; the named class is
                // not started.
                Intent intent = new Intent(context, ExtensionRequestActivity.class);
                intent.putExtra("selectId", id);
                intent.putExtra("selectName", name);
                setResult(1001, intent);
                finish();
                break;

        }
    }
}
