/*
 * Shows a paged, filterable server list of items for a project and returns the tapped item's id
 * and name to the caller with result code 342. onCreateView reads the filters from the Intent,
 * onCreate builds the views, and getData asks for a page; onSuccess routes each reply by its tag.
 * The first good page-1 reply with no type options loaded also fetches the type options (tag 357)
 * and the tree rows (tag 5717) that fill the filter panel. The two tabs open that panel, the
 * isScreen flags track which tab has it open, and the search screen's result feeds keyWord back
 * into getData.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.MachineMaterialAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.MachineSimpleAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.MachineTreeListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineBeans;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineNode;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MaterialInfoBeans;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks, pull-to-refresh in both directions, the filter tabs and type-grid taps.
 * Responses come back through onSuccess and onFailure, which get the tag given to each request.
 */
public class MachineDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, ScreenTermTabView.onScreenTabCick, AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mPullScrollView;
    private MachineMaterialAdapter machineMaterialAdapter;
    /**
     * Backs machineMaterialAdapter. A page-1 reply clears it and later pages append to it, so a
     * list position maps straight to a row.
     */
    private List<MaterialInfoBeans> materialInfoBeansList = new ArrayList<>();

    /**
     * Views of the filter panel: mListRela is the panel, mChildList shows the tree, mTypeList
     * shows the type grid, and mViewList is a tappable area that closes the panel.
     */
    private View mViewList;
    private RelativeLayout mListRela;
    private ListView mChildList;
    private GridView mTypeList;

    /**
     * Sent as the quotatypeid, id and projectid query values. They start from the Intent extras,
     * or 0 when an extra is absent. Clear, type taps and tree-leaf taps change classifyType and
     * id.
     */
    private int classifyType,id,projectId;//类型

    /**
     * One-based page number. Every filter or keyword change sets it back to 1 before the reload.
     */
    private int pageIndex = 1;
    /**
     * Posted in the request body; a search result replaces it.
     */
    private String keyWord = "";

    /**
     * Type options for the grid. A ChangeScreen with state 1 is the marked one, and
     * setStateDataClearState sets every state back to 0.
     */
    private ArrayList<ChangeScreen> mStateList = new ArrayList<ChangeScreen>();
    private AllCustomerScreenTextAdapter mScreenAdapter;
    private ScreenTermTabView tabBtn;
    /**
     * Each flag is 1 while its tab has the panel open, so a second tap on the same tab closes it.
     */
    private int isScreen1, isScreen2;

    private ListViewScroll mMachineLv;

    /**
     * Flat id/pid/name rows from which MachineSimpleAdapter builds the tree.
     */
    private List<MachineBeans> machineParentBaeanses = new ArrayList<>(); // 树状
    private MachineSimpleAdapter mAdapter;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Sets the layout and reads the three filter extras, each defaulting to 0.
        setContentView(R.layout.home_project_dynamic_worker_machine_classify);
        classifyType = getIntent().getIntExtra("type",0);
        id = getIntent().getIntExtra("id",0);
        projectId = getIntent().getIntExtra("projectId",0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the application-wide list held by SysApplication.
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_search_sel);
        initViews();
        getData();
    }

    /**
     * Posts the keyword, pageIndex and Config.pageSize, with the filters in the query string; the
     * reply comes back under tag 732. For example, id=5, projectId=9 and classifyType=0 give
     * "...&id=5&projectid=9&quotatypeid=0".
     */
    public void getData(){
        HashMap map = new HashMap<>();
        map.put("keyword",keyWord);
        // onSuccess and onFailure both hide this dialog.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/workPersonHourHandler.ashx?action=quotatypedetaillist&id="+id+"&projectid="+projectId+"&quotatypeid="+classifyType,pageIndex, Config.pageSize,732,map,this);
    }

    private void initViews() {
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("工料机", "类型", "", "");
        tabBtn.setSettingTable(1, 1, 0, 0);
        tabBtn.setOnTabClick(this);
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mChildList = (ListView) findViewById(R.id.type_child_list);
        // Sets mChildList to full width and to a height taken from Utils.getUISize with 1.2.
        DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(MachineDetailActivity.this,1.2), mChildList);
        mTypeList = (GridView) findViewById(R.id.type_list);
        mTypeList.setOnItemClickListener(this);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        findViewById(R.id.clear_screen_tx).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        machineMaterialAdapter = new MachineMaterialAdapter(this,materialInfoBeansList);
        mMachineLv = (ListViewScroll) findViewById(R.id.lv_machine);
        // Sets the empty view before the adapter, so an empty first page shows it.
        ScrollConstants.setListViewEmpty(mMachineLv,this);
        mMachineLv.setAdapter(machineMaterialAdapter);
        // Picking a row sends back its id as workTypeId and its name as machineName, then closes
        // the screen.
        mMachineLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("workTypeId",materialInfoBeansList.get(position).id);
                intent.putExtra("machineName",materialInfoBeansList.get(position).name);
                setResult(342,intent);
                finish();
            }
        });
        mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Pulling down reloads page 1 and pulling up loads the next page.
        ScrollConstants.setScrollInit(mPullScrollView, PullToRefreshBase.Mode.BOTH, true);
        mPullScrollView.setOnRefreshListener(this);
        mScreenAdapter = new AllCustomerScreenTextAdapter(this, mStateList);
        mTypeList.setAdapter(mScreenAdapter);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Request code 294 ties the search result to onActivityResult.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type",7),294);
        overridePendingTransition(0, 0);
    }

    @Override
    protected String setTitleString() {
        return "选择工料机";
    }

    /**
     * Every reply first hides the dialog and stops the refresh spinner, then goes by tag. In each
     * branch a status other than 200 shows the server's msg in an alert.
     */
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mPullScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if(tag == 357){
            // 1.获取类型列表
            if(jsonObject.getIntValue("status") == 200){
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if(jsonArray != null){
                    // The options are replaced, not appended, so a repeat reply does not duplicate
                    // grid entries.
                    mStateList.clear();
                    for (int i = 0;i<jsonArray.size();i++){
                        JSONObject J = jsonArray.getJSONObject(i);
                        ChangeScreen bean = new ChangeScreen();
                        bean.id = J.getIntValue("ID");
                        bean.name = J.getString("Name");
                        mStateList.add(bean);
                    }
                    mScreenAdapter.notifyDataSetChanged();
                }
            }else{
                DialogBox.alert(MachineDetailActivity.this,jsonObject.getString("msg"));
            }
        }else if(tag == 5717){
            // 2.获取树状数据
            if(jsonObject.getIntValue("status") == 200){
                // Tree rows are read from data.rows, as in the list reply.
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("rows");
                if(jsonArray != null){
                    machineParentBaeanses.clear();
                    for (int i = 0;i<jsonArray.size();i++){
                        JSONObject J = jsonArray.getJSONObject(i);
                        machineParentBaeanses.add(new MachineBeans(J.getIntValue("id"),J.getIntValue("pid"),J.getString("name")));
                    }
                    try {
                        // Builds the tree adapter over mChildList from the flat rows, passing 3 as
                        // given. If the constructor throws IllegalAccessException, mAdapter keeps
                        // its earlier value and is still set on the list below.
                        mAdapter = new MachineSimpleAdapter<MachineBeans>(mChildList,MachineDetailActivity.this,machineParentBaeanses,3);
                        mAdapter.setOnTreeNodeClickListener(new MachineTreeListAdapter.OnTreeNodeClickListener() {
                            @Override
                            public void onClick(MachineNode node, int position) {
                                //点击每一项的回调
                                if (node.getChildren().size() == 0) {
                                    //判断该item下面是否还有子项
                                    id = node.getId();
                                    setClearNumberScreen(0, 0);
                                    mListRela.setVisibility(View.GONE);
                                    tabBtn.setClearStyle();
                                    // The new filter is fetched from page 1.
                                    pageIndex = 1;
                                    getData();
                                }
                            }
                        });
                    } catch (IllegalAccessException e){
                        e.printStackTrace();
                    }
                    mChildList.setAdapter(mAdapter);
                }
            }else{
                DialogBox.alert(MachineDetailActivity.this,jsonObject.getString("msg"));
            }
        } else if(tag == 732){ // 请求列表
            if(jsonObject.getIntValue("status") == 200){
                // Page 1 replaces the list, and later pages are appended to it.
                if(pageIndex == 1){
                    materialInfoBeansList.clear();
                    // The type options and tree are fetched only while mStateList is empty. If the
                    // type reply brings no rows, both requests go out again on the next good
                    // page-1 load. Each of those replies hides the loading dialog, so the first
                    // one to arrive hides it.
                    if(mStateList.size() == 0){
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=getquotatypeconfig",357,this);
                        _Volley().GETCODE_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=quotatypelist&projectid="+projectId,5717,this);
                    }

                }
                // 获取列表数据
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("rows");
                if(jsonArray != null){
                    for (int i = 0;i<jsonArray.size();i++){
                        JSONObject J = jsonArray.getJSONObject(i);
                        // Logs each raw row under the tag MachineDetail.
                        Log.e("MachineDetail", "onSuccess: "+J );
                        MaterialInfoBeans materialInfoBeans = new MaterialInfoBeans();
                        materialInfoBeans.id = J.getIntValue("id");
                        materialInfoBeans.name = J.getString("name");
                        materialInfoBeans.classIfy = J.getString("quotaType");
                        materialInfoBeans.price = J.getString("basePrice");
                        materialInfoBeans.referencePrice = J.getString("marketPrice");
                        materialInfoBeans.number = J.getString("number");
                        materialInfoBeans.unit = J.getString("unitName");
                        materialInfoBeans.size = J.getString("spec");
                        materialInfoBeansList.add(materialInfoBeans);
                    }
                }
                // Refreshes once the whole page has been added, even when rows is absent.
                machineMaterialAdapter.notifyDataSetChanged();
            }else{
                DialogBox.alert(MachineDetailActivity.this,jsonObject.getString("msg"));
            }
        }
    }


    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mPullScrollView.onRefreshComplete();
        // Only a failed list request past page 1 takes the page number back. For example, a
        // pull-up from page 2 asks for page 3, a failure sets it back to 2, and the next pull-up
        // asks for 3 again.
        if (tag == 732 && pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
        ToastUtils.showShortToast(MachineDetailActivity.this, Config.RequestFailure);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number goes up before the request and is rolled back on failure, so a
        // failed pull-up retries that page on the next try.
        pageIndex = pageIndex + 1;
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_screen_tx:
                // Clear sets both filters to 0 and unmarks every type, but nothing is fetched
                // until submit.
                classifyType = 0;
                id = 0;
                setStateDataClearState();
                mScreenAdapter.notifyDataSetChanged();
                break;

            // Tapping outside the panel content closes it without a reload, keeping any changes to
            // the filters for the next fetch.
            case R.id.list_view:
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                setClearNumberScreen(0, 0);
                break;

            case R.id.submit_btn:
                setClearNumberScreen(0, 0);
                mListRela.setVisibility(View.GONE);
                // Submit closes the filter panel and reloads with the current classifyType and id,
                // starting from page 1.
                tabBtn.setClearStyle();
                pageIndex = 1;
                getData();
                break;
        }

    }

    @Override
    public void tabLeft() {
        // Opens the panel on the tree, hiding screen_tx and bottom_layout, since a leaf tap
        // reloads by itself. If the left tab already opened it, the tap closes it instead.
        if (isScreen1 == 0) {
            findViewById(R.id.screen_tx).setVisibility(View.GONE);
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            setClearNumberScreen(1, 0);
            mChildList.setVisibility(View.VISIBLE);
            mTypeList.setVisibility(View.GONE);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    @Override
    public void tabCenter() {
        // Opens the panel on the type grid with a header and bottom_layout. The choice takes
        // effect only when submit is pressed. A second tap closes the panel.
        if (isScreen2 == 0) {
            findViewById(R.id.screen_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.screen_tx)).setText("类型");
            setClearNumberScreen(0, 1);
            mChildList.setVisibility(View.GONE);
            mTypeList.setVisibility(View.VISIBLE);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    @Override
    public void tabRight() {

    }

    @Override
    public void tabRight1() {

    }


    /**
     * Unmarks every type option. The grid only shows this after notifyDataSetChanged.
     */
    private void setStateDataClearState() {
        for (int i = 0; i < mStateList.size(); i++) {
            mStateList.get(i).state = 0;
        }
    }


    /**
     * (1,0) means the left tab has the panel open, (0,1) the center tab, and (0,0) neither.
     */
    private void setClearNumberScreen(int screen1, int screen2) {
        isScreen1 = screen1;
        isScreen2 = screen2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The marks are cleared first, so the clicked type ends up as the only marked one and
        // classifyType takes its id. pageIndex goes back to 1, but data reloads only on submit.
        if (parent.getId() == R.id.type_list) {
            setStateDataClearState();
            pageIndex = 1;
            ChangeScreen changeScreen = mStateList.get(position);
            if(changeScreen.state == 0){
                classifyType = changeScreen.id;
                changeScreen.state = 1;
            }else{
                classifyType = 0;
                changeScreen.state = 0;
            }
            mStateList.set(position, changeScreen);
            mScreenAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the filter panel when it is open and finishes the screen otherwise. In both
        // cases the key is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A search result (request 294, result 338) removes the "&keyword=" text from searchStr
        // and reloads page 1. For example, "&keyword=abc" becomes "abc".
        if(requestCode ==294 && resultCode ==338){
            pageIndex = 1;
            keyWord = data.getStringExtra("searchStr").replace("&keyword=","");
            getData();
        }
    }
}
