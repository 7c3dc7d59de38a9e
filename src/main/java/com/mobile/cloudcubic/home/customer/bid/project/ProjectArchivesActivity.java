/*
 * Loads the bid project categories from the tender server and shows them as a list, where each row
 * has an icon, a name and an optional amount and count. The first request (tag 357) binds its rows
 * and then fires a second list request (tag 355). Pulling down or receiving the "ClientArchives"
 * event repeats that second request. Every rebind fills the shared strName list, which is also
 * what the adapter and the click handlers index into. A tap opens AllBidProjectListActivity for
 * that category, passing its name, num and value code.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.fragment.adapter.HomeJudgmentIcon;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedAddActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own item click and long-click listener. Both handlers read rows by position from
 * strName.
 */
public class ProjectArchivesActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * Scratch slot reused by Bind while it builds each fixed category; it holds no lasting
     * meaning.
     */
    private Clien entity = null;   //项目属性
    /**
     * Backing list for every ClientAdapter created here. Row positions in the click handlers index
     * straight into it, so it must stay in the order the adapter shows.
     */
    private List<Clien> strName = new ArrayList<Clien>();
    /**
     * Holds 0 when the first request is built and is set to 1 right after. Later requests do not
     * send it.
     */
    private int mRefresh;   //刷新类型
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_allclient_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the app-wide activity list kept by SysApplication.
        SysApplication.getInstance().addActivity(this);
        // Pairs with the unregister in onDestroy, so that onEventMainThread only gets events while
        // the activity exists.
        EventBus.getDefault().register(this);
        // The title extra only replaces the heading when it is non-empty.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
        gencenter_list=findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list,this);
        gencenter_list.setOnItemClickListener(this);
        mScrollView=findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // A pull-down refresh uses tag 355, so only staticBind runs on the reply, with no
                // chained request.
                _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=projecttypelist",355,ProjectArchivesActivity.this);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is no paging, so a pull-up just ends the refresh indicator.
                mScrollView.onRefreshComplete();
            }
        });
        //加载数据
        setLoadingDiaLog(true);
        // Tag 357 marks the first load. mRefresh is still 0 here because the int field starts at
        // its default.
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=projecttypelist" +"&mRefresh=" + mRefresh,357,ProjectArchivesActivity.this);
        mRefresh = 1;   //初始化刷新类型
    }

    public void onEventMainThread(String str){
        // Any other event string is ignored.
        if(str.equals("ClientArchives")){     //刷新列表
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=projecttypelist",355,ProjectArchivesActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String result, int tag_id) {
        // Both the dialog and the pull indicator are closed on every reply, whatever its tag.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(tag_id==355) staticBind(result);
        else if(tag_id==357){    //全部刷新
            staticBind(result);
            // After binding the first reply, the list is fetched again without mRefresh. The rows
            // the user ends up seeing come from this second (355) reply.
            _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=projecttypelist",355,ProjectArchivesActivity.this);
        }else if(tag_id==20872){
            // Tag 20872 expects a status field. Any status other than 200 shows the server message
            // and stops, so the add page opens only on 200.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") != 200){
                DialogBox.alert(this,jsonObject.getString("msg"));
                return;
            }
            Intent intent=new Intent(ProjectArchivesActivity.this, CustomerDefinedAddActivity.class); //自定义跳转至新增页面
            // Type 2 is the value the add page receives from this screen.
            intent.putExtra("type",2);
            startActivity(intent);
        }
    }

    @Override
    public void onFailure(Object error, int tag_id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Config.setRequestFailure decides how the error is reported to the user.
        Config.setRequestFailure(this,error);
    }

    @Override
    protected void onBackClick(View mBack) {
        finish();
    }

    @Override
    protected void onIntentClick(View mIntent) {

    }

    /**
     * Builds a fixed set of eight categories from the count fields of the reply, in a set display
     * order. The row is cleared first, so a non-200 status leaves it empty and shows only a toast.
     */
    public void Bind(String result) {
        strName.clear();
        JSONObject resul = Utils.jsonIsTrue(result);
        if(resul.getIntValue("status")!=200){
            ToastUtils.showShortToast(this,resul.getString("msg"));
            return;
        }
        JSONObject jsonObject = JSON.parseObject(resul.getString("data"));
        // The JSON keys do not line up with the num codes. For example, "six" feeds 定金客户 with num
        // "7", "five" feeds num "5", "four" feeds num "4", and filingCount feeds num "6".
        int eightCount = jsonObject.getIntValue("eight");
        int oneCount = jsonObject.getIntValue("one");
        int twoCount = jsonObject.getIntValue("two");
        int threeCount = jsonObject.getIntValue("three");
        int fourCount = jsonObject.getIntValue("four");
        int fiveCount = jsonObject.getIntValue("five");
        int sixCount = jsonObject.getIntValue("six");
        int filingCount = jsonObject.getIntValue("filingCount");
        entity = new Clien();
        entity.name = "潜在客户";
        entity.content = "你离销售冠军，只差这一位客户";
        entity.number = oneCount;
        entity.value = "QZKH";
        entity.num = "1";
        entity.pics = R.mipmap.clienticon1;
        strName.add(entity);
        entity = new Clien();
        entity.name = "目标客户";
        entity.content = "机会不会停在原地等着你，全军出击";
        entity.number = twoCount;
        entity.value = "MBKH";
        entity.num = "2";
        entity.pics = R.mipmap.clienticon2;
        strName.add(entity);
        entity = new Clien();
        entity.name = "有效客户";
        entity.content = "距离签单或许就差一小步，鼓足干劲";
        entity.number = threeCount;
        entity.value = "YXKH";
        entity.num = "3";
        entity.pics = R.mipmap.clienticon3;
        strName.add(entity);
        entity = new Clien();
        entity.name = "定金客户";
        entity.content = "客户已交意向金，也不能轻易懈怠";
        entity.number = sixCount;
        entity.value = "DJKH";
        entity.num = "7";
        entity.pics = R.mipmap.clienticon7;
        strName.add(entity);
        entity = new Clien();
        entity.name = "签单客户";
        entity.content = "签合同不是最后一步，而是第一步";
        entity.number = fiveCount;
        entity.value = "QDKH";
        entity.num = "5";
        entity.pics = R.mipmap.clienticon5;
        strName.add(entity);
        entity = new Clien();
        entity.name = "报备客户";
        entity.content = "预约上门的客户，直击需求是关键";
        entity.number = filingCount;
        entity.value = "BBKH";
        entity.num = "6";
        entity.pics = R.mipmap.clienticon6;
        strName.add(entity);
        entity = new Clien();
        entity.name = "弃单客户";
        entity.content = "明确弃单原因，知己知彼";
        entity.number = fourCount;
        entity.value = "QDKH01";
        entity.num = "4";
        entity.pics = R.mipmap.clienticon4;
        strName.add(entity);
        entity = new Clien();
        entity.name = "我的客户";
        entity.content = "独有宝库，时时挖掘更新";
        entity.number = eightCount;
        entity.value = "WDKH";
        entity.num = "8";
        entity.pics = R.mipmap.clienticon8;
        strName.add(entity);
        // A fresh adapter is set each time, instead of notifying the old one.
        gencenter_list.setAdapter(new ClientAdapter(strName));
    }

    /**
     * Rebuilds the rows from data.rows, turning each clientType into the value code that the
     * detail screen receives. If rows is missing, the old contents of strName are kept and bound
     * again.
     */
    public void staticBind(String result) {
        JSONObject resul = Utils.jsonIsTrue(result);
        if(resul.getIntValue("status")!=200){
            ToastUtils.showShortToast(this,resul.getString("msg"));
            return;
        }
        JSONObject jsonObject = JSON.parseObject(resul.getString("data"));
        // JSON.parseArray gives null for a missing rows field, and that skips the clear below.
        JSONArray jsonArray=JSON.parseArray(jsonObject.getString("rows"));
        if(jsonArray!=null){
            strName.clear();
            for (int i=0;i<jsonArray.size();i++){
                // Each element is parsed again from its string form, and null elements are
                // skipped.
                JSONObject json=JSON.parseObject(jsonArray.get(i).toString());
                if(json!=null){
                    Clien clinet = new Clien();
                    clinet.name = json.getString("clienttitle");
                    clinet.amount = json.getString("amount");
                    clinet.projectCount = json.getString("projectCount");
                    // isShowAmount is read from the data object, not from the row, so every row
                    // shares one show-or-hide setting.
                    clinet.isShowAmount = jsonObject.getIntValue("isShowAmount");
                    clinet.content ="";
                    clinet.number =json.getIntValue("clientnumber");
                    clinet.num =json.getString("clientType");
                    // clientType must be present, since equals is called on it. A code outside 1
                    // to 8 leaves value null. For example, "4" maps to "QDKH01" and "5" maps to
                    // "QDKH".
                    if(clinet.num.equals("1")){
                        clinet.value ="QZKH";
                    }else if(clinet.num.equals("2")){
                        clinet.value ="MBKH";
                    }else if(clinet.num.equals("3")){
                        clinet.value ="YXKH";
                    }else if(clinet.num.equals("4")){
                        clinet.value ="QDKH01";
                    }else if(clinet.num.equals("5")){
                        clinet.value ="QDKH";
                    }else if(clinet.num.equals("6")){
                        clinet.value ="BBKH";
                    }else if(clinet.num.equals("7")){
                        clinet.value ="DJKH";
                    }else if(clinet.num.equals("8")){
                        clinet.value ="WDKH";
                    }
                    // The icon is kept as a name string and resolved later by HomeJudgmentIcon.
                    clinet.icon =json.getString("clientIcon");
                    strName.add(clinet);
                }
            }
        }
        gencenter_list.setAdapter(new ClientAdapter(strName));
    }

    /**
     * Shows a one-item dialog labelled with title. Choosing the item posts treasureId under tag
     * 732, and position picks the row when the item is clicked.
     */
    private void showListDialog(final int position,String title) {
        final String[] item = {title};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setItems(item, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("treasureId", "" + strName.get(position).id);
                    // isReach "0" is sent only when the row is shielded. Both branches post to the
                    // same URL with the row id.
                    if( strName.get(position).isShield == 1) {
                        map.put("isReach", "0");
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + strName.get(position).id, 732, map, ProjectArchivesActivity.this);
                    }else {
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + strName.get(position).id, 732, map, ProjectArchivesActivity.this);
                }
            }
        });
        listDialog.show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The label depends on isShield: 0 offers to shield the module and any other value offers
        // to open it.
        if(strName.get(position).isShield == 0){
            showListDialog(position,"屏蔽该模块");
        }else {
            showListDialog(position,"开放该模块");
        }
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    @Override
    protected String setTitleString() {
        return "所有项目";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Clien clients = null;
        // A position outside strName is logged and the tap is dropped.
        try {
            clients = strName.get(position);
        } catch (IndexOutOfBoundsException e) {
            Log.e("Client", e.toString());
        }
        if (clients == null)return;
        Intent intent = new Intent(ProjectArchivesActivity.this, AllBidProjectListActivity.class);
        intent.putExtra("title", clients.name);
        intent.putExtra("num", clients.num);
        intent.putExtra("value", clients.value);
        // The company-is-free flag is read from stored preferences, not from the list reply.
        intent.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(ProjectArchivesActivity.this,"permission_params_companyisfree"));
        startActivity(intent);
    }

    /**
     * One list row. Bind sets content, number and pics, while staticBind sets icon, amount,
     * projectCount and isShowAmount. The adapter and click handlers read whichever fields they
     * need.
     */
    class Clien {
        public String name;
        public String content;
        public String icon;
        public String value;
        public String amount;
        public String projectCount;
        public int number;
        public int pics;
        public String num;
        public int id;
        public int isShowAmount;
        public int isShield;
    }

    /**
     * Holds the same list object that it was given, so its rows are whatever strName holds.
     */
    private class ClientAdapter extends BaseAdapter {
        private List<Clien> material;

        public ClientAdapter(List<Clien> date) {
            this.material = date;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Clien entries = (Clien) getItem(position);

            if (convertView == null) {
                // The holder is created only when a new view is inflated, then recovered from the
                // tag when the view is recycled.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_all_project_client_item, null);
                ViewHolder holder = new ViewHolder();
                holder.client_img = (ImageView) convertView.findViewById(R.id.client_img);
                holder.strname_client = (TextView) convertView.findViewById(R.id.strname_client);
                holder.strcontent_client = (TextView) convertView.findViewById(R.id.strcontent_client);
                holder.strnumber_client = (TextView) convertView.findViewById(R.id.strnumber_client);
                convertView.setTag(holder);
            }
            ViewHolder hollder = (ViewHolder) convertView.getTag();
            HomeJudgmentIcon.setClientIcon(hollder.client_img.getContext(), entries.icon, hollder.client_img);
            hollder.strname_client.setText(entries.name);
            // When isShowAmount is 1, both text views are shown; otherwise both are hidden. The
            // text is set either way, so a recycled view stays correct when it is shown again.
            if(entries.isShowAmount == 1){
                hollder.strcontent_client.setVisibility(View.VISIBLE);
                hollder.strnumber_client.setVisibility(View.VISIBLE);
            }else {
                hollder.strcontent_client.setVisibility(View.GONE);
                hollder.strnumber_client.setVisibility(View.GONE);
            }
            // An amount of "1200" shows as 预估金额：1200. A missing amount is concatenated as "null".
            hollder.strcontent_client.setText("预估金额：" + entries.amount);
            hollder.strnumber_client.setText("数量：" + entries.projectCount);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, which matches how onItemClick looks up rows.
            return position;
        }

        class ViewHolder {
            ImageView client_img;
            TextView strname_client;
            TextView strcontent_client;
            TextView strnumber_client;
        }
    }
}
