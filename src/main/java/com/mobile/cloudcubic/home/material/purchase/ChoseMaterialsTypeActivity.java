/*
 * Shows the material categories under a parent id taken from the launching intent, in two lists.
 * One list comes from the server's "rows" and shows an expand area on each row; the other comes
 * from "categoryRows" and hides it. The first load and each pull-down send a GET to the
 * goods-dictionary URL, and a search POSTs a keyword to the same URL. Both use request type 355,
 * so every reply goes through onSuccess into Bind, which rebuilds both lists and their adapters.
 * Tapping an expand area opens another copy of this screen with that row as parent; tapping a row
 * broadcasts "ChoseType" with the chosen id and name.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.app.Activity;
import android.content.Context;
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

public class ChoseMaterialsTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {



    /**
     * Entries from "rows", shown in gencenter_list with flag 1. onItemClick reads this list by
     * position, so it must match what the adapter shows.
     */
    private List<MateScreen> setStart = new ArrayList<MateScreen>();

    /**
     * Entries from "categoryRows", shown in child_list with flag 0.
     */
    private List<MateScreen> mList = new ArrayList<MateScreen>();

    private ListViewScroll gencenter_list, child_list;

    private SearchView searchView;

    private PullToRefreshScrollView mScrollView;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        child_list = (ListViewScroll) findViewById(R.id.child_list);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索材料类别名称");
        searchView.setHintImage(R.drawable.serach3);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))){
            setTitleContent(getIntent().getStringExtra("name"));
        }
        // Built once and reused by refresh and search. parentId and projectId fall back to 0 when
        // the extras are absent.
        url = "/mobileHandle/materialapply/goodsdictionary.ashx?action=categorylistv1&parentId=" + getIntent().getIntExtra("parentId",0)+"&projectId="+getIntent().getIntExtra("projectId",0);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH also allows pull-up, but there is no paging, so pull-up only ends the gesture.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Completes the refresh at once so the pull-up indicator does not stay on screen.
                mScrollView.onRefreshComplete();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                // Any "&keyword=" text is removed before the keyword is sent as the keyWord form
                // field.
                map.put("keyWord",keyword.replace("&keyword=",""));
                // Uses the same request type 355 as the GET, so a search reply replaces both lists
                // just like a reload.
                _Volley().volleyStringRequest_POST(url, 355, map, ChoseMaterialsTypeActivity.this);
            }
        });
        getData(url);

    }

    private void getData(String url){
        _Volley().volleyRequest_GET(url, 355, ChoseMaterialsTypeActivity.this);
    }

    @Override
    public void onSuccess(String result, int requestType) {
        setLoadingDiaLog(false);
        // Ends a pending pull gesture for both the GET and the search reply.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Only status 200 rebuilds the lists; otherwise the server's msg is shown and the current
        // lists stay as they are.
        if (jsonObject.getIntValue("status")==200){
            setStart.clear();
            Bind(result);
        }else {
            DialogBox.alert(ChoseMaterialsTypeActivity.this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestType) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(ChoseMaterialsTypeActivity.this,error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_chosematerialstype_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "选择材料类别";
    }

    /**
     * Both lists are cleared first, so each reply replaces the data rather than appending to it.
     * Fresh adapters and listeners are then set on both views. A missing or empty "rows" or
     * "categoryRows" array leaves that list empty, and elements that parse to null are skipped.
     */
    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        setStart.clear();
        mList.clear();
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
        if (jsonArray!=null&&jsonArray.size()>0){
            for (int i=0; i<jsonArray.size(); i++){
                // Each element is re-parsed from its string form into its own JSONObject.
                JSONObject job = JSON.parseObject(jsonArray.get(i).toString());
                if (job!=null){
                    // Flag 1 makes the adapter show the expand area, which opens the next level.
                    MateScreen screen = new MateScreen(job.getIntValue("id"),job.getString("name"),1);
                    setStart.add(screen);
                }
            }
        }
        gencenter_list.setAdapter(new DesignTeamAdapter(this, setStart, R.layout.home_material_purchase_chosematerialstype_item));
        gencenter_list.setOnItemClickListener(this);

        JSONArray jsonArray1 = JSON.parseArray(jsonObject.getString("categoryRows"));
        if (jsonArray1!=null&&jsonArray1.size()>0){
            for (int i=0; i<jsonArray1.size(); i++){
                JSONObject job = JSON.parseObject(jsonArray1.get(i).toString());
                if (job!=null){
                    // Flag 0 hides the expand area, so these rows can only be picked.
                    MateScreen screen = new MateScreen(job.getIntValue("id"),job.getString("name"),0);
                    mList.add(screen);
                }
            }
        }
        child_list.setAdapter(new DesignTeamAdapter(this, mList, R.layout.home_material_purchase_chosematerialstype_item));
        child_list.setOnItemClickListener(this);
    }

    /**
     * The tapped list is told apart by its view id: child_list reads mList, any other list reads
     * setStart. The choice is sent as a broadcast, not through setResult, and then this class is
     * passed to SysApplication.removeActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MateScreen screen;
        if (parent.getId()==R.id.child_list){
            screen = mList.get(position);
        }else {
            screen = setStart.get(position);
        }
        Intent intent = new Intent();
        intent.putExtra("choseId",screen.getId());
        intent.putExtra("choseName",screen.getName());
        intent.setAction("ChoseType");
        sendBroadcast(intent);
        SysApplication.getInstance().removeActivity(ChoseMaterialsTypeActivity.class);
    }

    /**
     * One category row. isExists is 1 for "rows" entries and 0 for "categoryRows" entries, and it
     * only toggles the expand area.
     */
    private class MateScreen {

        private int id;

        private String name;

        private int isExists;

        public int getId() { return id; }

        public String getName() { return name; }

        public int getIsExists() { return isExists; }

        public MateScreen(int id, String name, int isExists) {
            this.id = id;
            this.name = name;
            this.isExists = isExists;
        }
    }

    /**
     * Draws the rows of one list and also handles clicks on each row's expand area. It finds the
     * clicked row from the position stored in that view's tag.
     */
    private class DesignTeamAdapter extends BaseAdapter implements View.OnClickListener{
        private Activity mContext;
        private List<MateScreen> material;
        private LayoutInflater inflater;
        private int resourceId;

        public DesignTeamAdapter(Activity mContext, List<MateScreen> material,int resourceId) {
            this.material = material;
            this.mContext = mContext;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int arg0) {
            return material.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            MateScreen mate = (MateScreen) getItem(position);
            // Inflates and caches the views only for new rows; recycled rows reuse the ViewHolder
            // stored in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.matescreen_tx);
                viewHolder.extend = (LinearLayout) convertView.findViewById(R.id.matescreenend_linear);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(mate.getName());
            if (mate.getIsExists()==0){
                viewHolder.extend.setVisibility(View.GONE);
            }else {
                viewHolder.extend.setVisibility(View.VISIBLE);
            }
            // The position tag is set again on every bind because a recycled row can now stand for
            // a different position; onClick reads it back.
            viewHolder.extend.setTag(position);
            viewHolder.extend.setOnClickListener(this);
            return convertView;
        }


        class ViewHolder {
            LinearLayout extend;
            TextView name;
        }

        @Override
        public void onClick(View v) {
            // The tag holds a boxed Integer from getView, and it is unboxed here as an index into
            // this adapter's list.
            int index = (int) v.getTag();
            Intent intent = new Intent(mContext,ChoseMaterialsTypeActivity.class);
            intent.putExtra("parentId",material.get(index).getId());
            intent.putExtra("name",material.get(index).getName());
            // getIntent here is the enclosing activity's intent, so each deeper level keeps the
            // same projectId.
            intent.putExtra("projectId",getIntent().getIntExtra("projectId",0));
            startActivity(intent);
        }
    }

}
