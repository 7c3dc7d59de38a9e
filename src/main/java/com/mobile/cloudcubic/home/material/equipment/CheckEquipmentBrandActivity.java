/*
 * Shows one level of a brand tree under the parentId passed in. It loads two arrays: "rows", which
 * are expandable sub-entries, and "brandrows", which are brands. Each array fills its own list,
 * and both lists share one click listener. Tapping an expand area opens another instance of this
 * screen for that entry. Tapping any row broadcasts the choice under action "ChoseBrand" and asks
 * SysApplication to remove this class's activities. A search POSTs the keyword to the same URL and
 * rebuilds both lists from the reply.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public class CheckEquipmentBrandActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListViewScroll gencenter_list,child_list;
    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;
    /**
     * setStrat holds "rows" entries with flag 1 (expandable) and backs gencenter_list. mList holds
     * "brandrows" entries with flag 0 and backs child_list.
     */
    private List<MateScreen> setStrat = new ArrayList<>();
    private List<MateScreen> mList = new ArrayList<>();
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        gencenter_list = (ListViewScroll) this.findViewById(R.id.gencenter_list);
        child_list = (ListViewScroll) findViewById(R.id.child_list);
        searchView = (SearchView)findViewById(R.id.search_view);
        searchView.setHint("搜索品牌名称");
        searchView.setHintImage(R.drawable.serach3);
        // The "name" extra is set by the adapter's expand click, so nested levels show the tapped
        // entry's name as their title.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("name"))){
            setTitleContent(getIntent().getStringExtra("name"));
        }
        // parentId defaults to 0 when no extra is given. Example: the first screen loads
        // parentId=0, and expanding an entry with id 12 opens a screen loading parentId=12.
        url = "/newmobilehandle/deviceManagement.ashx?action=brandlist&parentId="+getIntent().getIntExtra("parentId", 0);
        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData(url);//请求接口
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is no paging here; pulling up only ends the refresh animation.
                mScrollView.onRefreshComplete();
            }
        });
        //搜索内容监听
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String str) {
                setLoadingDiaLog(true);
                Map<String,String> sParams = new HashMap<>();
                // Removes any "&keyword=" text from the search string and posts to the same URL,
                // so the parentId query stays in place. The reply goes through onSuccess and
                // replaces both lists.
                sParams.put("keyWord", str.replace("&keyword=",""));
                _Volley().volleyStringRequest_POST(url, 355, sParams, CheckEquipmentBrandActivity.this);

            }
        });
        getData(url);
    }

    private void getData(String url){
        // Unlike search, a plain load does not show the loading dialog; onSuccess still hides it.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String resule, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(resule);
        // Every reply, from a load or a search, is handled here the same way; the method code is
        // not checked.
        if(json.getIntValue("status") == 200){
            setStrat.clear();
            Bind(resule);
        }else{
            DialogBox.alert(this, json.getString("msg"));
        }

    }

    @Override
    public void onFailure(Object error, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_chosematerialstype_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择设备品牌";
    }

    @Override
    protected void onBackClick(View mView) {
        finish();
    }

    @Override
    protected void onIntentClick(View mView) {

    }

    public void Bind(String resule) {
        // "data" is a string holding an object that carries both the "rows" and "brandrows"
        // arrays.
        JSONObject json = JSON.parseObject(JSON.parseObject(resule).getString("data"));
        setStrat.clear();
        mList.clear();
        JSONArray rows = JSON.parseArray(json.getString("rows"));
        // When an array is null or empty, its list stays empty, but its adapter is still set, so
        // stale items disappear.
        if (rows != null && rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(rows.get(i).toString());
                if (jsonObject != null) {
                    setStrat.add(new MateScreen(jsonObject.getIntValue("id"),jsonObject.getString("name"), 1));
                }
            }
        }
        gencenter_list.setAdapter(new DesignTeamAdapter(this, setStrat, R.layout.home_material_purchase_chosematerialstype_item));
        // Both lists use this activity as their listener; onItemClick tells them apart by the
        // parent view's id.
        gencenter_list.setOnItemClickListener(this);

        JSONArray brandrows = JSON.parseArray(json.getString("brandrows"));
        if (brandrows != null && brandrows.size() > 0) {
            for (int i = 0; i < brandrows.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(brandrows.get(i).toString());
                if (jsonObject != null) {
                    mList.add(new MateScreen(jsonObject.getIntValue("id"),jsonObject.getString("name"), 0));
                }
            }
        }
        child_list.setAdapter(new DesignTeamAdapter(this, mList, R.layout.home_material_purchase_chosematerialstype_item));
        child_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MateScreen project = null;
        // Taps in child_list come from mList (brands); taps in the other list come from setStrat.
        if (parent.getId() == R.id.child_list) {//点击品牌
            project = mList.get(position);
        } else{
            project = setStrat.get(position);
        }
        Intent intent = new Intent();
        intent.putExtra("choseId", project.getId());
        intent.putExtra("choseName", project.getName());
        // The choice is sent as a broadcast rather than an activity result, so any registered
        // receiver gets choseId and choseName however many of these screens are stacked.
        intent.setAction("ChoseBrand");
        sendBroadcast(intent);
        SysApplication.getInstance().removeActivity(CheckEquipmentBrandActivity.class);
    }

    /**
     * Backs both lists and also handles taps on each row's expand area, which open the next level.
     */
    private class DesignTeamAdapter extends BaseAdapter implements View.OnClickListener {
        private Activity mContext;
        private LayoutInflater inflater;
        private List<MateScreen> material;
        private int resourceId;

        public DesignTeamAdapter(Activity context, List<MateScreen> material , int resourceId){
            this.material = material;
            this.mContext = context;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        class ViewHolder{
            TextView name;//名称
            LinearLayout extend;//展开
        }

        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int position) {
            return material.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final MateScreen model = (MateScreen) getItem(position);
            ViewHolder holder = null;
            if(view == null) {
                view = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.name = (TextView)view.findViewById(R.id.matescreen_tx);
                holder.extend = (LinearLayout)view.findViewById(R.id.matescreenend_linear);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setText(model.getName());
            // Flag 0 (brands) hides the expand area and flag 1 (rows) shows it, so only "rows"
            // entries can be drilled into.
            if(model.getIsExists() == 0){
                holder.extend.setVisibility(View.GONE);
            }else{
                holder.extend.setVisibility(View.VISIBLE);
            }
            // The position is stored on the expand view at every bind, because recycled views
            // would otherwise keep an old position.
            holder.extend.setTag(position);
            holder.extend.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View view) {
            // Opens a new instance of this screen for the tapped entry, passing its id as parentId
            // and its name as the title.
            int position = (int)view.getTag();
            Intent intent = new Intent(mContext,CheckEquipmentBrandActivity.class);
            intent.putExtra("parentId",material.get(position).getId());
            intent.putExtra("name",material.get(position).getName());
            startActivity(intent);
        }

    }

    /**
     * Holds one list entry: its id, its display name, and the isExists flag that controls whether
     * the adapter shows the expand area.
     */
    private class MateScreen {
        private int id;
        private String name;//名称
        private int isExists;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getIsExists() {
            return isExists;
        }

        public MateScreen(int id, String name,int isExists) {
            super();
            this.id = id;
            this.name = name;
            this.isExists = isExists;
        }
    }
}
