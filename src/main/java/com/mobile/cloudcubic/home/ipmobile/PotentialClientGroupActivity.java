/*
 * Shows a refreshable list of customer groups fetched from the server and opens the customer list
 * for the tapped group. onCreate reads the intent flags, wires the pull-to-refresh view and the
 * adapter to the shared grouplist, then calls getData. The POST reply arrives in onSuccess with id
 * 355, which rebuilds grouplist in place and notifies the adapter. The search and add buttons
 * start other screens for a result, and onActivityResult reloads the list after either, using the
 * keyword after a search. isNetWorkMobile decides how rows are drawn and which flag is passed on
 * when a group is opened.
 */
package com.mobile.cloudcubic.home.ipmobile;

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
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.customer.AllCustomerListActivity;
import com.mobile.cloudcubic.home.customer.addcustom.AddCustomerListGroupActivity;
import com.mobile.cloudcubic.home.ipmobile.entity.PotentialClientGroup;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PotentialClientGroupActivity extends BaseObjectActivity implements AdapterView.OnItemClickListener {

    private ListViewScroll gencenter_list;
    private PotentialClientGroupAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place; assigning
     * a new list here would leave the adapter showing stale rows.
     */
    private List<PotentialClientGroup> grouplist = new ArrayList<PotentialClientGroup>();
    /**
     * isFree and value come from the launching intent and are passed on unchanged when a group is
     * opened.
     */
    private int isFree;
    /**
     * 1 makes rows show remark plus total; it is also passed on inverted when a group is opened.
     */
    private int isNetWorkMobile;
    private String value;
    /**
     * Keyword sent with every group request; empty until a search returns, then kept for later
     * pull-down reloads.
     */
    private String templateTypeName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isFree=getIntent().getIntExtra("isFree",0);
        isNetWorkMobile=getIntent().getIntExtra("isNetWorkMobile",0);
        value=getIntent().getStringExtra("value");
        setOperationImage1(R.mipmap.icon_all_search_sel);
        setOperationImage(R.mipmap.icon_all_add);
        gencenter_list= (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView= (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        ScrollConstants.setListViewEmpty(gencenter_list,this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
            // Pull-up only ends the refresh animation, because the whole group list arrives in one
            // reply and there is nothing more to page in.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        gencenter_list.setOnItemClickListener(this);
        // The adapter must exist before getData, because onSuccess calls notifyDataSetChanged on
        // it.
        mAdapter=new PotentialClientGroupAdapter(this,grouplist);
        gencenter_list.setAdapter(mAdapter);
        getData();
    }

    /**
     * Shows the loading dialog and posts the keyword; the reply reaches onSuccess or onFailure
     * with id 355, and both hide the dialog and end the refresh.
     */
    private void getData(){
        setLoadingDiaLog(true);
        Map<String,String> mPostMap=new HashMap<>();
        mPostMap.put("templateTypeName",templateTypeName);
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/myProjectCall.ashx?action=clientgroup", 355,mPostMap,this);
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_checkprocesstype_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }
    @Override
    protected void onIntentClick1(View view) {
        // Request code 294 pairs with result code 338 in onActivityResult, which carries the
        // search text back.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 17), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onIntentClick(View view) {
        // Request code 355 here pairs with result code 355 in onActivityResult to reload the
        // groups after an add.
        startActivityForResult(new Intent(this,AddCustomerListGroupActivity.class),355);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request/result pair, such as the user backing out, leaves the list and keyword
        // as they are.
        if(requestCode==355&& resultCode==355)
            getData();
        else if (requestCode == 294 && resultCode == 338) {
            // The search text arrives with an "&keyword=" prefix that is stripped, so
            // "&keyword=abc" becomes "abc"; data must be non-null for this result code.
            templateTypeName = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        }
    }

    @Override
    public void onSuccess(String tag,int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(id==355){
            JSONObject jsonObject = Utils.jsonIsTrue(tag);
            // On a non-200 status the previous rows stay on screen and only the server message is
            // shown.
            if(jsonObject.getIntValue("status")==200){
                grouplist.clear();
                JSONObject json1 = JSON.parseObject(jsonObject.getString("data"));
                // A missing "group" key yields null, which leaves the list empty after the clear
                // above.
                JSONArray json = JSON.parseArray(json1.getString("group"));
                if(json!=null){
                    for (int i = 0; i <json.size(); i++) {
                        // Entries that parse to null are skipped; getIntValue gives 0 for missing
                        // counts.
                        JSONObject jsonObject1 = JSON.parseObject(json.get(i).toString());
                        if (jsonObject1 != null) {
                            PotentialClientGroup potentialClientGroup = new PotentialClientGroup();
                            potentialClientGroup.id=jsonObject1.getIntValue("id");
                            potentialClientGroup.name=jsonObject1.getString("name");
                            potentialClientGroup.remark=jsonObject1.getString("remark");
                            potentialClientGroup.totalPersonCount=jsonObject1.getIntValue("total");
                            potentialClientGroup.alreadyCount=jsonObject1.getIntValue("callNum");
                            potentialClientGroup.alreadyCount1=jsonObject1.getIntValue("callNum1");
                            grouplist.add(potentialClientGroup);
                        }
                    }
                }
                // Runs even when the list ended up empty so stale rows are removed from the view.
                mAdapter.notifyDataSetChanged();
            }else{
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object tag,int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this,tag);
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent=new Intent(this, AllCustomerListActivity.class);
        intent.putExtra("title","潜在客户");
        intent.putExtra("num","1");
        intent.putExtra("value",value);
        intent.putExtra("isFree",isFree);
        // The flag is inverted on the way out: 1 becomes 0, and any other value, including the
        // default 0, becomes 1.
        if(isNetWorkMobile==1)
            intent.putExtra("isNetWorkMobile",0);
        else
            intent.putExtra("isNetWorkMobile",1);
        // Position i indexes grouplist directly, since the adapter shows the list in the same
        // order.
        intent.putExtra("groupId",grouplist.get(i).id);
        startActivity(intent);
    }

    @Override
    protected String setTitleString() {
        return "潜在客户分组";
    }


    /**
     * Renders each group row from the shared list and reads the outer isNetWorkMobile to choose
     * between two row formats.
     */
    private class PotentialClientGroupAdapter extends BaseAdapter {

        class ViewHolder {
            public TextView name, content,strnumber_client;
        }
        private List<PotentialClientGroup> general;
        private Activity mContext;

        public PotentialClientGroupAdapter(Activity context, List<PotentialClientGroup> general) {
            super();
            this.general = general;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int index) {
            return general.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder is made only when a row is inflated and stored in its tag, so recycled
            // rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_ipmobile_potentialclient_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.client_group_name_tx);
                holder.content = (TextView) convertView.findViewById(R.id.client_total_count_tx);
                holder.strnumber_client = (TextView) convertView.findViewById(R.id.strnumber_client);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position).name);
            // For total 20, callNum 5 and callNum1 3, the else branch shows 20 people, 5 tracked
            // and 3 called in one line.
            if(isNetWorkMobile==1){
                holder.content.setText(general.get(position).remark);
                holder.strnumber_client.setText(general.get(position).totalPersonCount+"   ");
            }else{
                holder.content.setText("共"+general.get(position).totalPersonCount+"人，已跟踪"+general.get(position).alreadyCount+"人，已拨打"+general.get(position).alreadyCount1+"人");
                // Cleared because a recycled row may still show a total from the other format.
                holder.strnumber_client.setText("");
            }
            return convertView;
        }
    }
}
