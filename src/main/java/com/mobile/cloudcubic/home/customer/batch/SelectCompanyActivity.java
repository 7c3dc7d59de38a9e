/*
 * Lets the user pick a company from a paged server list and returns the choice to the caller with
 * result code 293. The first page loads on open, pull-down reloads from page 1, pull-up fetches
 * the next page, and the search view restarts at page 1 with its keyword. Each request goes to the
 * same url with request code 0x163 and a KeyWord field. pageIndex is shared by these triggers and
 * by onSuccess and onFailure: page 1 replaces the list, later pages append, and a failed later
 * page steps the index back.
 */
package com.mobile.cloudcubic.home.customer.batch;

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
 * 选择公司
 *
 */
public class SelectCompanyActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListViewScroll gencenter_list;
    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;

    private RealEstateAdapter mAdapter;
    /**
     * Filled in place by onSuccess and shared by reference with the adapter, so it must be cleared
     * and appended, not reassigned, for the adapter to show the new rows.
     */
    private List<PropertiesEntity> mList=new ArrayList<PropertiesEntity>();

    private String url;//搜索连接
    /**
     * 1-based page of the latest request; the first load uses page 1.
     */
    private int pageIndex=1;
    @Override
    protected String setTitleString() {
        return "选择公司";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_selectrealestate_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        url= "/mobileHandle/client/myclientadd.ashx?action=getbranchoffice";
        searchView=(SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索公司名称");
        searchView.setHintImage(R.drawable.serach3);
        // The search box is set up but hidden, so startSearch only runs if the view is shown
        // again.
        searchView.setVisibility(View.GONE);
        gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);
        mScrollView= (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, SelectCompanyActivity.this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the search text and resets the page, so the list reloads from
                // page 1 with an empty keyword.
                searchView.setClear();
                setLoadingDiaLog(true);
                pageIndex = 1;
                Map<String, String> map = new HashMap<String, String>();
                map.put("KeyWord", "");
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 0x163, map, SelectCompanyActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // The page index grows before the request is sent, and a failed request rolls it
                // back.
                pageIndex++;
                Map<String, String> map = new HashMap<String, String>();
                map.put("KeyWord", "");
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 0x163, map, SelectCompanyActivity.this);
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyWords) {
                // A new search starts again at page 1, and every "&keyword=" piece is removed from
                // the text before it goes into the KeyWord field.
                pageIndex = 1;
                Map<String, String> map = new HashMap<String, String>();
                map.put("KeyWord", keyWords.replace("&keyword=",""));
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 0x163, map, SelectCompanyActivity.this);
            }
        });

        mAdapter=new RealEstateAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);

        // First load: page 1 with an empty keyword.
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("KeyWord", "");
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 0x163, map, SelectCompanyActivity.this);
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
        // The pull indicator is stopped on every response, whatever the request code or status.
        mScrollView.onRefreshComplete();
        if(requestCode==0x163){
            JSONObject object=Utils.jsonIsTrue(result);
            if(object.getIntValue("status")==200){
                // Page 1 replaces the list, so a refresh or a new search drops old rows; later
                // pages append to it.
                if(pageIndex==1){
                    mList.clear();
                }
                // Rows are read from data.rows; if that array is missing, nothing is added but the
                // view is still refreshed.
                JSONArray array=JSON.parseArray(JSONObject.parseObject(object.getString("data")).getString("rows"));
                if(array!=null){
                    for(int i=0;i<array.size();i++){
                        JSONObject jectObject=JSON.parseObject(array.get(i).toString());
                        if(jectObject!=null){
                            PropertiesEntity entity=new PropertiesEntity();
                            // The entity's city and province fields are reused to carry the
                            // company's txUserId and txUserName, and onItemClick reads them back.
                            entity.id=jectObject.getIntValue("id");//id
                            entity.city=jectObject.getString("txUserId");//用户id
                            entity.province=jectObject.getString("txUserName");//用户名
                            entity.propterName=jectObject.getString("name");//公司名称
                            mList.add(entity);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }else{
                // Undo the page step for a non-200 reply, e.g. pageIndex 3 drops to 2, so the next
                // pull-up asks for page 3 again; page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                DialogBox.alert(SelectCompanyActivity.this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Same rollback when the request fails, limited to this list's request code.
        if (requestCode == 0x163 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(SelectCompanyActivity.this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns the row's id and name as projectNameId and projectName, plus the user id and
        // name kept in city and province.
        Intent intent = new Intent();
        intent.putExtra("projectNameId", mList.get(position).id);
        intent.putExtra("projectName", mList.get(position).propterName);
        intent.putExtra("txUserId", mList.get(position).city);//用户ID
        intent.putExtra("txUserName", mList.get(position).province);//用户名
        setResult(293, intent);
        finish();
    }

    private class RealEstateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<PropertiesEntity> mList;

        public RealEstateAdapter(Activity context, List<PropertiesEntity> list) {
            mList = list;
            mContext = context;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A row is inflated only when there is no recycled view; reused rows take their
                // ViewHolder from the tag, and only the name text changes.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(mList.get(position).propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
