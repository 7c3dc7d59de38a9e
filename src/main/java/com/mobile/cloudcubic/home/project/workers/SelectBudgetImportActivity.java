/*
 * Lets the user pick one or more budgets of a project from a paged list and returns the chosen ids
 * and names to the caller. onCreate reads the project id and any earlier selection from the
 * intent, then getData posts a paged request under code 355. onSuccess turns each returned item
 * into a BudgetImport row and marks rows whose id was passed in. The selectId and selectName lists
 * are handed to the adapter along with the confirm TextView, and they must stay index-aligned:
 * entry i of selectName is the name for entry i of selectId. The select-all icon and the confirm
 * button act on those lists, and confirming returns result code 256.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.mobile.cloudcubic.home.project.workers.adapter.SelectBudgetImportAdapter;
import com.mobile.cloudcubic.home.project.workers.entity.BudgetImport;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预算引入
 */

public class SelectBudgetImportActivity extends BaseActivity implements View.OnClickListener {
    //请求地址
    private String mDataUrl = "";
    //显示的列表
    private SideslipListView mListScroll;
    private PullToRefreshScrollView mScrollView;
    //预算显示的数据
    private List<BudgetImport> signInfoList = new ArrayList<>();
    //列表适配器
    private SelectBudgetImportAdapter signAdapter;
    //项目ID
    private int projectId;
    //页码
    private int pageIndex = 1;
    /**
     * Toggle for the select-all icon: 0 means the next tap selects every loaded row, 1 means it
     * clears them. It changes only in onClick.
     */
    private int checkId;
    private ImageView checkedIv;
    private TextView checkTv;

    //选中的值
    private ArrayList<String> selectId = null;
    /**
     * Names of the chosen budgets, index-aligned with selectId. From initViews on, both lists are
     * the same objects given to the adapter, so they are changed only in place (clear, add, set)
     * and never reassigned.
     */
    private ArrayList<String> selectName = null;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_select_budget_import_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId",0);
        selectId = getIntent().getStringArrayListExtra("selectId");
        if(selectId == null){
            selectId = new ArrayList<>();
        }
        selectName = getIntent().getStringArrayListExtra("selectName");
        if(selectName == null){
            selectName = new ArrayList<>();
        }
        // Pads selectName to the length of selectId so that set(j, ...) in onSuccess and get(i) on
        // confirm stay in range. For example, three ids and no names give ["", "", ""], and each
        // name is filled in once its row loads.
        while(selectName.size() < selectId.size()){
            selectName.add("");
        }
        initViews();
        //获取预算列表信息
        mDataUrl = "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getprojectproposedlist&projectId="+projectId;
        getData();
    }

    /**
     * 获取列表数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        // pageIndex is read when the request is sent, so the pull handlers set it before calling
        // here. Code 355 tags the reply so onSuccess parses only this request.
        _Volley().volleyStringRequest_POST_PAGE(mDataUrl , pageIndex, Config.pageSize, 355, new HashMap<>() , this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts at page 1. The old rows stay on screen until the reply
                // arrives, and onSuccess clears them then.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request is sent, so each pull-up asks for the
                // next page; a failed request steps it back.
                pageIndex++;
                getData();
            }
        });
        mListScroll = (SideslipListView) findViewById(R.id.lv_sign);
        ScrollConstants.setListViewEmpty(mListScroll, this);

        checkedIv = (ImageView) findViewById(R.id.checked_selected_item);
        checkedIv.setOnClickListener(this);
        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);

        signAdapter = new SelectBudgetImportAdapter(this, signInfoList,selectId,selectName,checkTv);
        mListScroll.setAdapter(signAdapter);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String setTitleString() {
        return "预算引入";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The dialog and refresh spinner are closed before the request code is checked, so they
        // end for any reply.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // Only a first-page reply replaces the list. Later pages append, so page 2's items
                // go after page 1's.
                if(pageIndex == 1){
                    signInfoList.clear();
                }
                JSONObject packObj = JSON.parseObject(obj.getString("data"));
                JSONArray array = JSON.parseArray(packObj.getString("items"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject itemObj = JSON.parseObject(array.get(i).toString());
                        if (itemObj != null) {
                            BudgetImport budgetImport = new BudgetImport();
                            budgetImport.id = itemObj.getString("id");
                            budgetImport.name = itemObj.getString("name");
                            // Server field names differ from the entity fields: VZ_HJ fills total,
                            // totalAmount fills charge, totalCost fills cost, createBy fills
                            // projectName and createDate fills time.
                            budgetImport.total = itemObj.getString("VZ_HJ");
                            budgetImport.charge = itemObj.getString("totalAmount");
                            budgetImport.cost = itemObj.getString("totalCost");
                            budgetImport.projectName = itemObj.getString("createBy");
                            budgetImport.time = itemObj.getString("createDate");
                            budgetImport.isCheck = false;

                            // An id passed in by the caller marks its row as checked. Its name is
                            // stored in selectName at the same index as the id, so a refresh or a
                            // second load overwrites it and the two lists stay in index step.
                            for(int j = 0 ; j < selectId.size(); j++){
                                if(budgetImport.id.equals(selectId.get(j))){
                                    budgetImport.isCheck = true;
                                    selectName.set(j, budgetImport.name);
                                    break;
                                }
                            }

                            signInfoList.add(budgetImport);
                        }
                    }
                }
                signAdapter.notifyDataSetChanged();
            } else {
                // On a non-200 status the current rows are kept, and only the server message is
                // shown.
                ToastUtils.showShortCenterToast(this, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Page 1 is never lowered, so a failed first load or pull-down asks for page 1 again.
        if(pageIndex > 1){
            pageIndex--;
        }
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.checked_selected_item:
                // Select-all covers only rows loaded so far, and it replaces any earlier
                // selection, including caller-passed ids not on a loaded page. Rows from a later
                // page arrive unchecked because their ids are not in selectId.
                if(checkId == 0){
                    checkId = 1;
                    //全选
                    checkedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
                    selectId.clear();
                    selectName.clear();

                    for(int i = 0 ; i < signInfoList.size();i++){
                        selectId.add(signInfoList.get(i).id);
                        selectName.add(signInfoList.get(i).name);
                        signInfoList.get(i).isCheck = true;
                    }
                    signAdapter.notifyDataSetChanged();
                }else{
                    // Clearing empties both lists, which also drops caller-passed ids whose rows
                    // never loaded.
                    checkId = 0;
                    checkedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
                    selectId.clear();
                    selectName.clear();
                    for(int i = 0 ; i < signInfoList.size();i++){
                        signInfoList.get(i).isCheck = false;
                    }
                    signAdapter.notifyDataSetChanged();
                }
                // The label shows the count, for example "确定(4)" after four loaded rows are
                // selected.
                checkTv.setText("确定("+selectId.size()+")");
                break;
            case R.id.tv_check:
                // An empty selection cannot be confirmed: the toast asks for one and the screen
                // stays open.
                if(selectId.size() == 0){
                    ToastUtils.showShortCenterToast(this,"请先选择预算");
                }else {
                    Intent intent = new Intent();
                    String id = "";
                    String name = "";
                    // Builds comma-joined strings in selection order. For example, ids ["12","15"]
                    // and names ["A","B"] give "12,15" and "A,B".
                    for(int i = 0 ; i < selectId.size();i++){
                        if(id.equals("")){
                            id = selectId.get(i);
                            name = selectName.get(i);
                        }else {
                            id = id + "," + selectId.get(i);
                            name = name + "," + selectName.get(i);
                        }
                    }

                    // Both the list itself and the two joined strings go back to the caller.
                    intent.putExtra("budgetIdList", selectId);
                    intent.putExtra("budgetId", id);
                    intent.putExtra("budgetName", name);

                    // 256 is the result code the caller receives in onActivityResult.
                    setResult(256, intent);
                    finish();
                }
                break;
        }

    }
}
