/*
 * Shows a customer-archive screen made of three parts: a horizontal row of target filter tabs, a
 * two-column grid of target statistics, and a list of customer categories with their counts. On
 * creation it requests the target statistics (flag 732) and a GET of the category list (flag 357).
 * When the 357 reply is bound, it chains a POST of the same list (flag 355) that carries the
 * user's participation settings read from shared preferences. Pull-down refresh and the EventBus
 * string "ClientArchives" repeat these requests, and onSuccess routes every reply by its integer
 * flag. The fields targetType and isMoreInfo are sent with each target request; a tab click or the
 * expand toggle changes one of them and reloads. A tap on a category opens a follow-up screen
 * chosen by the category's code.
 */
package com.mobile.cloudcubic.home.customer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.CreateSelfOrganizingActivity;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.fragment.adapter.HomeJudgmentIcon;
import com.mobile.cloudcubic.home.customer.adapter.CustomerTargetStatisticsAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedAddActivity;
import com.mobile.cloudcubic.home.customer.entity.TargetStatistics;
import com.mobile.cloudcubic.home.ipmobile.PotentialClientGroupActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.RectificationFilterSetListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 所有客户-客户档案
 */
public class ClientArchivesActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RectificationFilterSetListAdapter.onFilterSetClick, View.OnClickListener {
    /**
     * Holder that Bind reuses while building each category row; it is replaced by a new object
     * before each row is added.
     */
    private Clien entity = null;
    private ListViewScroll gencenter_list;
    /**
     * Backing list for the category ListView, cleared and refilled by Bind and staticBind. The
     * click handlers look entries up by position in this list, so it must match what the current
     * adapter shows.
     */
    private List<Clien> strName = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    /**
     * Endpoint for the flag-355 category POST, which is sent from pull-down refresh, from the 357
     * reply and from the "ClientArchives" event.
     */
    private String mRequestUrl = "/mobileHandle/myproject/myprojectlist.ashx?action=clientlibs&version=1";
    private RecyclerView mFilterSetRCView, mTargetStatisticsRCView;
    private RectificationFilterSetListAdapter mFilterSetAdapter;
    /**
     * Filter tabs. targetStatisticsBind fills this list only while it is empty, so later target
     * replies do not rebuild the tabs.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();
    private List<TargetStatistics> mTargetStatisticsList = new ArrayList<>();
    private CustomerTargetStatisticsAdapter mTargetStatisticsAdapter;
    /**
     * Sent as "targetType" to the target API. It holds the position of the last tapped filter tab,
     * not that tab's typeId, and starts at 0.
     */
    private int targetType;
    /**
     * Settings-document URL taken from each successful target reply; when it is null or empty,
     * tapping the document link only shows an alert.
     */
    private String docPath;
    private View mParentIcon;
    /**
     * Sent as "isMoreInfo" with each target request and flipped between 0 and 1 by the find-more
     * toggle.
     */
    private int isMoreInfo; //0：收起  1：展开

    @Override
    protected String setTitleString() {
        return "所有客户";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views looked up below need the layout that onCreateView sets to be in place already.
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);//Activity管理类
        // Registration lets onEventMainThread receive string events; onDestroy removes it.
        EventBus.getDefault().register(this);

        // A non-empty "title" extra replaces the default title returned by setTitleString.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {//标题
            setTitleContent(getIntent().getStringExtra("title"));
        }

        mFilterSetRCView = (RecyclerView) findViewById(R.id.filter_set_rcview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向滑动
        mFilterSetRCView.setLayoutManager(layoutManager);
        // The adapter is given mFilterList, which targetStatisticsBind fills before calling
        // notifyDataSetChanged; tab taps come back through onItemClick(int).
        mFilterSetAdapter = new RectificationFilterSetListAdapter(this, mFilterList);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        mTargetStatisticsRCView = (RecyclerView)findViewById(R.id.target_statistics_rcview);
        // Two columns, with vertical scrolling turned off, so the grid does not scroll by itself
        // inside the pull-to-refresh ScrollView and the outer view does the scrolling.
        GridLayoutManager manager = new GridLayoutManager(this, 2){
            @Override
            public boolean canScrollVertically() {
                //是否可滑动
                return false;
            }
        };
        mTargetStatisticsRCView.setLayoutManager(manager);
        mTargetStatisticsAdapter = new CustomerTargetStatisticsAdapter(this, mTargetStatisticsList);
        mTargetStatisticsRCView.setAdapter(mTargetStatisticsAdapter);
        // Both document-setting views lead to the same branch in onClick.
        findViewById(R.id.document_setting_linear).setOnClickListener(this);
        findViewById(R.id.document_setting_view).setOnClickListener(this);
        // The find-more row toggles isMoreInfo and reloads the targets.
        findViewById(R.id.find_more_linear).setOnClickListener(this);
        mParentIcon = findViewById(R.id.id_parent_icon);

        // Taps on category rows go to onItemClick(AdapterView, View, int, long).
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are on; only pull-down loads data.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads both sections. Each reply ends the refresh indicator in
                // onSuccess or onFailure.
                getData();
                // The preference suffixes 2, 3, 7, 5 and 8 are the same codes staticBind maps to
                // MBKH, YXKH, DJKH, QDKH and WDKH.
                _Volley().volleyStringRequest_POST(mRequestUrl, 355, mapStringParameter(
                        put("cooperationtypeMB", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActivity.this, "customer_project_type2")),//参与的我的客户-目标客户
                        put("cooperationtypeYX", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActivity.this, "customer_project_type3")),//参与的我的客户-有效客户
                        put("cooperationtypeDJ", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActivity.this, "customer_project_type7")),//参与的我的客户-定金客户
                        put("cooperationtypeQD", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActivity.this, "customer_project_type5")),//参与的我的客户-签单客户
                        put("cooperationtypeMy", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActivity.this, "customer_project_type8"))),//参与的我的客户-我的客户
                        ClientArchivesActivity.this);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up has nothing to load, so it only ends the refresh indicator.
                mScrollView.onRefreshComplete();
            }
        });

        setOperationImage(R.mipmap.icon_all_add);

        // First load: target statistics, then the flag-357 GET. The 357 reply binds the list and
        // then sends the flag-355 POST.
        getData();
        _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectlist.ashx?action=clientlibslist&version=1", 357, this);
    }

    private void getData(){
        // The dialog is hidden again by the first onSuccess or onFailure for any flag.
        setLoadingDiaLog(true);
        // Posts the current targetType and isMoreInfo; the reply comes back as flag 732 and goes
        // to targetStatisticsBind.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Client/TargetManager", 732, mapParameter(
                put("targetType", targetType),
                put("isMoreInfo", isMoreInfo)
        ), this);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Pack type 13 goes straight to the self-organizing create screen and skips both checks
        // below.
        if (ProjectDisUtils.getAppPackType() == 13) {
            Intent intent=new Intent(this, CreateSelfOrganizingActivity.class);
            startActivity(intent);
            return;
        }

        // When this permission check returns true, adding a customer is refused with an alert and
        // no request is sent.
        if (Utils.getPermission(this, "permission_params_main_role")) {
            DialogBox.alert(this, "暂无身份，无法录入客户！");
            return;
        }

        setLoadingDiaLog(true);
        // Asks the server whether the user may add a customer. The flag-20872 branch in onSuccess
        // opens the add screen only when the status is 200.
        _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkisaddqzmbyxclient", 20872, this);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Layout that holds every view id used in onCreate and in the bind methods.
        setContentView(R.layout.home_customer_allclient_new_main);
    }

    @Override
    public void onSuccess(String data, int flag) {
        // Every successful reply hides the dialog and ends the pull refresh, whatever its flag.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();//刷新
        if (flag == 355) {//客户类型列表
            staticBind(data);
        } else if(flag == 732){//加载我的目标
            targetStatisticsBind(data);
        } else if (flag == 357) {//客户类型列表，随后按参与设置重新加载
            staticBind(data);
            _Volley().volleyStringRequest_POST(mRequestUrl, 355, mapStringParameter(
                    put("cooperationtypeMB", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActivity.this, "customer_project_type2")),//参与的我的客户-目标客户
                    put("cooperationtypeYX", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActivity.this, "customer_project_type3")),//参与的我的客户-有效客户
                    put("cooperationtypeDJ", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActivity.this, "customer_project_type7")),//参与的我的客户-定金客户
                    put("cooperationtypeQD", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActivity.this, "customer_project_type5")),//参与的我的客户-签单客户
                    put("cooperationtypeMy", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActivity.this, "customer_project_type8"))),//参与的我的客户-我的客户
                    ClientArchivesActivity.this);
        } else if (flag == 20872) {
            // For any status other than 200 the server's msg is shown, and the add screen is not
            // opened.
            JSONObject object = Utils.jsonIsTrue(data);
            if (object.getIntValue("status") != 200) {
                DialogBox.alert(this , object.getString("msg"));
            } else {
                Intent intent = new Intent(this, CustomerDefinedAddActivity.class);
                // Type 2 tells CustomerDefinedAddActivity what kind of customer to add.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onFailure(Object data, int flag) {
        // Failure handling is the same for every flag: hide the dialog, end the refresh, and let
        // Config report the error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, data);
    }

    /**
     * Builds a fixed list of nine categories from named count fields in the reply, then sets a new
     * adapter. On a non-200 status it only shows a toast, and strName has already been cleared.
     */
    public void Bind(String json) {
        strName.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(json);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject object = JSON.parseObject(jsonObject.getString("data"));
            // The JSON keys do not follow the num codes: for example, "six" fills the entry with
            // num "7" and "four" fills the one with num "4".
            int eight = object.getIntValue("eight");//我的客户数量
            int one = object.getIntValue("one");//潜在客户
            int two = object.getIntValue("two");//目标客户
            int three = object.getIntValue("three");//有效客户
            int four = object.getIntValue("four");//弃单客户
            int five = object.getIntValue("five");//签单客户
            int six = object.getIntValue("six");//定金客户
            int filingCount = object.getIntValue("filingCount");//报备客户

            // Each entry sets value (the short code passed to list screens), num (the category
            // code checked by onItemClick) and a local image id in pics.
            entity = new Clien();
            entity.name = "潜在客户";
            entity.content = "你离销售冠军，只差这一位客户";
            entity.number = one;
            entity.value = "QZKH";
            entity.num = "1";
            entity.pics = R.mipmap.clienticon1;
            strName.add(entity);

            entity = new Clien();
            entity.name = "目标客户";
            entity.content = "机会不会停在原地等着你，全军出击";
            entity.number = two;
            entity.value = "MBKH";
            entity.num = "2";
            entity.pics = R.mipmap.clienticon2;
            strName.add(entity);

            entity = new Clien();
            entity.name = "有效客户";
            entity.content = "距离签单或许就差一小步，鼓足干劲";
            entity.number = three;
            entity.value = "YXKH";
            entity.num = "3";
            entity.pics = R.mipmap.clienticon3;
            strName.add(entity);

            entity = new Clien();
            entity.name = "定金客户";
            entity.content = "客户已交意向金，也不能轻易懈怠";
            entity.number = six;
            entity.value = "DJKH";
            entity.num = "7";
            entity.pics = R.mipmap.clienticon7;
            strName.add(entity);

            entity = new Clien();
            entity.name = "签单客户";
            entity.content = "签合同不是最后一步，而是第一步";
            entity.number = five;
            entity.value = "QDKH";
            entity.num = "5";
            entity.pics = R.mipmap.clienticon5;
            strName.add(entity);

            entity = new Clien();
            entity.name = "合作项目";
            entity.content = "以大局为重，按时按质的完成工作";
            entity.number = five;
            entity.value = "HZXM";
            entity.num = "9";
            entity.pics = R.mipmap.clienticon9;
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
            entity.number = four;
            entity.value = "QDKH01";
            entity.num = "4";
            entity.pics = R.mipmap.clienticon4;
            strName.add(entity);

            entity = new Clien();
            entity.name = "我的客户";
            entity.content = "独有宝库，时时挖掘更新";
            entity.number = eight;
            entity.value = "WDKH";
            entity.num = "8";
            entity.pics = R.mipmap.clienticon8;
            strName.add(entity);

            // A new adapter is created for each bind rather than notifying the old one.
            gencenter_list.setAdapter(new ClientAdapter(strName));
        } else {
            ToastUtils.showShortToast(this, jsonObject.getString("msg"));
        }
    }

    /**
     * One category row. name, content and number are shown; num is the category code string; value
     * is the short code passed to the next screen; icon is the name given to HomeJudgmentIcon; id
     * and isShield are read by the long-press dialog.
     */
    class Clien {
        public String name;
        public String content;
        public int number;
        public int pics;
        public String value;
        public String num;
        public String icon;
        public int id;
        public int isShield;
    }

    /**
     * Displays whatever list it is given; both binders pass strName, so positions line up with the
     * click handlers.
     */
    private class ClientAdapter extends BaseAdapter {
        private List<Clien> material;

        public ClientAdapter(List<Clien> material) {
            this.material = material;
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
            // The row id is its position, which the click handlers rely on in place of a stored
            // id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Clien entity = (Clien) getItem(position);

            ViewHolder holder;
            // A recycled row reuses the ViewHolder kept in its tag, so findViewById runs only for
            // newly inflated rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_allclient_item, null);

                holder = new ViewHolder();
                holder.client_img = (ImageView) convertView.findViewById(R.id.client_img);
                holder.strname_client = (TextView) convertView.findViewById(R.id.strname_client);
                holder.strcontent_client = (TextView) convertView.findViewById(R.id.strcontent_client);
                holder.strnumber_client = (TextView) convertView.findViewById(R.id.strnumber_client);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The icon comes from the entity's icon name, which only staticBind fills.
            HomeJudgmentIcon.setClientIcon(holder.client_img.getContext(), entity.icon, holder.client_img);
            holder.strname_client.setText(entity.name);
            holder.strcontent_client.setText(entity.content);
            // The count is shown with two trailing spaces.
            holder.strnumber_client.setText(entity.number + "  ");

            return convertView;
        }

        class ViewHolder {
            ImageView client_img;
            TextView strname_client;
            TextView strcontent_client;
            TextView strnumber_client;
        }

    }

    /**
     * Tab callback. The tab position becomes targetType and the targets are reloaded; for example,
     * tapping the third tab sends targetType 2.
     */
    @Override
    public void onItemClick(int position) {
        targetType = position;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.document_setting_view: //浏览数据设置文档
            case R.id.document_setting_linear: //浏览数据设置文档
                // TextUtils.isEmpty is true for both null and "", so either case shows the "no
                // document" alert.
                if(TextUtils.isEmpty(docPath)){
                    DialogBox.alert(this, "暂无设置文档");
                } else {
                    // The document is wrapped as a one-item file list and opened at index 0.
                    List<FileProjectDynamic> mFileList = new ArrayList<>();
                    FileProjectDynamic entity = new FileProjectDynamic();
                    entity.url = docPath;
                    mFileList.add(entity);
                    FileLoaderUtil.getInstance(this).mFindFile(mFileList, 0, "设置文档");
                }
                break;
            case R.id.find_more_linear: //查看更多
                // When expanded (1), this collapses to 0, sets the label to "展开查看更多" and turns the
                // arrow from 180° back to 0°; otherwise it expands to 1, sets the label to "收起"
                // and turns the arrow to 180°.
                if(isMoreInfo == 1){ //展开
                    isMoreInfo = 0;
                    getTextView(R.id.find_more_tx).setText("展开查看更多");
                    // Pivots of 0.5 relative to self turn the arrow about its own centre.
                    RotateAnimation rotate = new RotateAnimation(180f, 0f,
                            Animation.RELATIVE_TO_SELF,0.5f,
                            Animation.RELATIVE_TO_SELF,0.5f);
                    rotate.setFillAfter(true);    //设置控件停留在旋转后的位置
                    rotate.setDuration(200);      //设置动画持续周期
                    mParentIcon.startAnimation(rotate);
                } else {
                    isMoreInfo = 1;
                    getTextView(R.id.find_more_tx).setText("收起");
                    RotateAnimation rotate = new RotateAnimation(0f, 180f,
                            Animation.RELATIVE_TO_SELF,0.5f,
                            Animation.RELATIVE_TO_SELF,0.5f);
                    rotate.setFillAfter(true);    //设置控件停留在旋转后的位置
                    rotate.setDuration(200);      //设置动画持续周期
                    mParentIcon.startAnimation(rotate);
                }
                // Reloads the targets so the server gets the new isMoreInfo value.
                getData();
                break;
        }
    }

    /**
     * Only the string "ClientArchives" triggers a reload, which reruns the flag-355 category POST
     * with the current preferences; other strings are ignored.
     */
    public void onEventMainThread(String event) {
        if (event.equals("ClientArchives")) {
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST(mRequestUrl, 355, mapStringParameter(
                    put("cooperationtypeMB", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActivity.this, "customer_project_type2")),//参与的我的客户-目标客户
                    put("cooperationtypeYX", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActivity.this, "customer_project_type3")),//参与的我的客户-有效客户
                    put("cooperationtypeDJ", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActivity.this, "customer_project_type7")),//参与的我的客户-定金客户
                    put("cooperationtypeQD", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActivity.this, "customer_project_type5")),//参与的我的客户-签单客户
                    put("cooperationtypeMy", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActivity.this, "customer_project_type8"))),//参与的我的客户-我的客户
                    ClientArchivesActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载我的目标
     * @param data
     */
    public void targetStatisticsBind(String data) {
        // Binds the target reply. It sets docPath, builds the tabs once, picks the title and tab
        // visibility from the tab count, replaces the grid rows, and swaps the grid for the
        // document link when no rows came back.
        JSONObject object = Utils.jsonIsTrue(data);
        if (object.getIntValue("status") == 200) {
            JSONObject info = JSON.parseObject(object.getString("data"));
            docPath = info.getString("docPath");
            // The title is reset on each reply so that a single-tab name from an earlier reply
            // does not stay when the tab count changes.
            getTextView(R.id.title_statistics_tx).setText("目标统计");
            // Tabs are built only on the first successful reply. The first tab gets state 1, and a
            // missing typeList leaves no tabs.
            if(mFilterList.size() == 0){
                JSONArray typeList = JSON.parseArray(info.getString("typeList"));
                if(typeList != null){
                    for (int i = 0; i < typeList.size(); i++) {
                        JSONObject item = JSON.parseObject(typeList.get(i).toString());
                        if (item != null) {
                            FilterSet entity = new FilterSet();
                            entity.id = item.getIntValue("typeId");
                            if(i == 0){
                                entity.state = 1;
                            }
                            entity.value = item.getString("typeName");
                            mFilterList.add(entity);
                        }
                    }
                }
                mFilterSetAdapter.notifyDataSetChanged();
            }

            // With zero or one tab the tab row is hidden. With exactly one, its name becomes the
            // title; for example, a single tab named "X" makes the title "X".
            if(mFilterList.size() <= 1){
                try {
                    if(mFilterList.size() == 1){
                        getTextView(R.id.title_statistics_tx).setText(mFilterList.get(0).value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mFilterSetRCView.setVisibility(View.GONE);
            } else {
                mFilterSetRCView.setVisibility(View.VISIBLE);
            }

            // Rows are cleared only when the reply has a rows array; if it has none, the previous
            // grid entries stay and are notified again.
            JSONArray rows = JSON.parseArray(info.getString("rows"));
            if(rows != null){
                mTargetStatisticsList.clear();
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject item = JSON.parseObject(rows.get(i).toString());
                    if (item != null) {
                        TargetStatistics entity = new TargetStatistics();
                        entity.targetType = item.getIntValue("targetType");
                        entity.targetTypeName = item.getString("targetTypeName");
                        entity.targetValueStr = item.getString("targetValueStr");
                        entity.actualValueStr = item.getString("actualValueStr");
                        entity.completeRate = item.getString("completeRate");
                        entity.completeRateStr = item.getString("completeRateStr");
                        entity.color = item.getString("color");
                        entity.reghtUpStr = item.getString("reghtUpStr");
                        entity.reghtUpStrBgColor = item.getString("reghtUpStrBgColor");
                        entity.reghtUpStrFontColor = item.getString("reghtUpStrFontColor");
                        mTargetStatisticsList.add(entity);
                    }
                }
            }
            mTargetStatisticsAdapter.notifyDataSetChanged();
            // When no statistics are present, the document-setting link is shown and the grid and
            // the more toggle are hidden; otherwise the reverse.
            if(mTargetStatisticsList.size() == 0){
                findViewById(R.id.document_setting_linear).setVisibility(View.VISIBLE);
                mTargetStatisticsRCView.setVisibility(View.GONE);
                findViewById(R.id.find_more_linear).setVisibility(View.GONE);
            } else {
                findViewById(R.id.document_setting_linear).setVisibility(View.GONE);
                mTargetStatisticsRCView.setVisibility(View.VISIBLE);
                findViewById(R.id.find_more_linear).setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtils.showShortToast(this, object.getString("msg"));
        }

    }

    /**
     * Builds the category list from the server's rows and maps clientType to the short code used
     * by the list screens; a code outside 1 to 9 leaves value null. Icons come from clientIcon.
     */
    public void staticBind(String json) {
        JSONObject object = Utils.jsonIsTrue(json);
        if (object.getIntValue("status") == 200) {
            JSONObject jsonObject = JSON.parseObject(object.getString("data"));
            JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
            // If the reply has no rows array, strName is not cleared, and the old entries are
            // bound to a new adapter.
            if (jsonArray != null) {
                strName.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObj = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonObj != null) {
                        Clien entity = new Clien();
                        entity.name = jsonObj.getString("clienttitle");
                        entity.content = jsonObj.getString("clientremark");
                        entity.number = jsonObj.getIntValue("clientnumber");
                        entity.num = jsonObj.getString("clientType");
                        if (entity.num.equals("1")) {
                            entity.value = "QZKH";
                        } else if (entity.num.equals("2")) {
                            entity.value = "MBKH";
                        } else if (entity.num.equals("3")) {
                            entity.value = "YXKH";
                        } else if (entity.num.equals("4")) {
                            entity.value = "QDKH01";
                        } else if (entity.num.equals("5")) {
                            entity.value = "QDKH";
                        } else if (entity.num.equals("6")) {
                            entity.value = "BBKH";
                        } else if (entity.num.equals("7")) {
                            entity.value = "DJKH";
                        } else if (entity.num.equals("8")) {
                            entity.value = "WDKH";
                        } else if (entity.num.equals("9")) {
                            entity.value = "HZXM";
                        }
                        entity.icon = jsonObj.getString("clientIcon");
                        strName.add(entity);
                    }
                }
            }
            gencenter_list.setAdapter(new ClientAdapter(strName));
        } else {
            ToastUtils.showShortToast(this, object.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The lookup is guarded because the tapped position may fall outside strName; in that case
        // nothing happens.
        Clien entity = null;
        try {
            entity = strName.get(position);
        } catch (IndexOutOfBoundsException ie) {
            Log.e("Client", ie.toString());
        }
        if(entity == null) return;

        // Codes 1 and 7 are blocked when the permission_params_companyisfree preference is
        // non-zero.
        if((entity.num.equals("1")||entity.num.equals("7"))&&SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_companyisfree")!=0){
            DialogBox.alert(this,"温馨提示：该功能暂不对体验企业开放！");
            return;
        }

        // Code 1 opens the group screen with isNetWorkMobile 1. Every other code opens
        // AllCustomerListActivity with the row's name, num and value.
        if (entity.num.equals("1")) {// 潜在客户
            Intent intent = new Intent(this, PotentialClientGroupActivity.class);
            intent.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_companyisfree"));
            intent.putExtra("isNetWorkMobile", 1);
            intent.putExtra("value", entity.value);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AllCustomerListActivity.class);
            intent.putExtra("title", entity.name);
            intent.putExtra("num", entity.num);
            intent.putExtra("value", entity.value);
            intent.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_companyisfree"));
            startActivity(intent);
        }
    }

    /**
     * Shows a one-option dialog. Choosing the option posts edittreasure with the entry's id as
     * both treasureId and projectId, and adds isReach "0" when isShield is 1. The reply uses flag
     * 732, so onSuccess passes it to targetStatisticsBind.
     */
    private void showListDialog(final int position, String item) {
        final String items[] = {item};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("treasureId", strName.get(position).id + "");
                if (strName.get(position).isShield == 1) {
                    paramsMap.put("isReach", "0");
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + strName.get(position).id, 732, paramsMap, ClientArchivesActivity.this);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + strName.get(position).id, 732, paramsMap, ClientArchivesActivity.this);
                }
            }
        });
        listDialog.show();
    }

    /**
     * The option is "屏蔽该模块" when isShield is 0 and "开放该模块" otherwise. Returning true consumes the
     * long press, so it does not also count as a tap.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (strName.get(position).isShield == 0) {
            showListDialog(position, "屏蔽该模块");
        } else {
            showListDialog(position, "开放该模块");
        }
        return true;
    }
}
