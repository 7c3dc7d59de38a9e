/*
 * Shows a paged list of budgets for the project passed in as projectId and returns the one the
 * user picks. getData posts the current pageIndex and keyWord under request code 355, and
 * onSuccess hands that reply to Bind. Bind rebuilds the list on page 1 and appends on later pages,
 * and each budget carries its cost rows as CostStructure items. Pull-down, search and pull-up each
 * change pageIndex before calling getData, and onFailure rolls a failed later page back. Tapping a
 * row returns that budget with result code 0x0123, while the title-bar action returns the
 * comma-joined selectlist and selectNamelist with 5414.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择预算
 */
public class SelectContractProposedBookActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListViewScroll department_list;
    private SelectContractProposedBookAdapter mDepartAdapter;
    /**
     * Backing list shared with the adapter; Bind changes it in place and then notifies, so the
     * adapter must keep this same instance.
     */
    private List<TemplateNode> mDepartList = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private int projectId;
    /**
     * Parallel to selectNamelist: entry i of each describes the same budget, since onIntentClick
     * joins both by the same index. Bind empties both on every successful load.
     */
    private List<Integer> selectlist=new ArrayList<>();
    private List<String> selectNamelist=new ArrayList<>();
    private String selectIds;

    /**
     * 1-based page number; pull-up raises it before the request, and onFailure lowers it again
     * when a later page fails.
     */
    private int pageIndex = 1;
    /**
     * Empty string means no name filter.
     */
    private String keyWord = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId=getIntent().getIntExtra("projectId",0);
        selectIds= getIntent().getStringExtra("selectIds")+",";
        searchView = findViewById(R.id.search_view);
        searchView.setHint("搜索预算名称");
        searchView.setVisibility(View.GONE);
        searchView.setHintImage(R.drawable.serach3);
        mScrollView = findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pull-up too, which loads the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Clears the search box and restarts at page 1; keyWord keeps its last value, so
                // the refresh still sends it.
                searchView.setClear();
                pageIndex=1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                getData();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String dataedit) {
                pageIndex=1;
                // Starts a new result set at page 1; any "&keyword=" text is cut from the entered
                // string so only the bare term goes to the server as name.
                keyWord=dataedit.replace("&keyword=","");
                getData();
            }
        });
        department_list = findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(department_list, this);
        mDepartAdapter = new SelectContractProposedBookAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        getData();
    }

    /**
     * 进入加载数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Request code 355 ties the reply to Bind in onSuccess and to the page rollback in
        // onFailure; the server gets name and projectId besides the page number and
        // Config.pageSize.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Contract/GetProposeList", pageIndex, Config.pageSize, 355, mapParameter(put("name",keyWord),put("projectId",projectId)), this);
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected void onBackClick(View btn) {
        finish();
    }

    @Override
    protected void onIntentClick(View btn) {
        // Nothing chosen: warn and stay on the screen.
        if(selectlist.size()==0){
            ToastUtils.showShortToast(this,"请选择预算");
            return;
        }
        String valuesId = "";
        String valuesvalue = "";
        // Joins ids and names with commas, with no separator before the first; ids [3,7] with
        // names [A,B] give "3,7" and "A,B".
        for (int i = 0; i < selectlist.size(); i++) {
            if (TextUtils.isEmpty(valuesId)) {
                valuesId += String.valueOf(selectlist.get(i));
                valuesvalue += selectNamelist.get(i);
            } else {
                valuesId += ("," + String.valueOf(selectlist.get(i)));
                valuesvalue += ("," + selectNamelist.get(i));
            }
        }
        Intent intent = new Intent();
        intent.putExtra("nodeId", valuesId);
        intent.putExtra("nodeName", valuesvalue);
        setResult(5414, intent);
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Ends the pull animation for every reply, including request codes that are not bound
        // here.
        mScrollView.onRefreshComplete();
        if(requestCode==355) {
            Bind(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // A failed later page is rolled back so the next pull-up asks for it again: failing on
        // page 3 leaves pageIndex at 2, and the next pull-up requests 3 once more. Page 1 is never
        // lowered.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }
    public void Bind(String json){
        JSONObject json_t = Utils.jsonIsTrue(json);
        if (json_t.getIntValue("status") == 200) {
            //下面绑定详情
            selectlist.clear();
            selectNamelist.clear();
            // Only the first page replaces the list; later pages append to it.
            if(pageIndex==1) {
                mDepartList.clear();
            }
            JSONObject data=JSON.parseObject(json_t.getString("data"));
            JSONArray dataArray = JSON.parseArray(data.getString("rows"));
            // A missing rows array adds nothing, so the list stays as it was after the clear
            // above.
            if(dataArray!=null){
                for (int k = 0; k < dataArray.size(); k++) {
                    // Each row is parsed again from its string form, and rows that parse to null
                    // are skipped.
                    JSONObject newDetails= JSON.parseObject(dataArray.get(k).toString());
                    if(newDetails==null){
                        continue;
                    }
                    TemplateNode mTemplateNode=new TemplateNode();
                    mTemplateNode.id= newDetails.getIntValue("ID");
                    mTemplateNode.name= newDetails.getString("proposedbookName");
                    mTemplateNode.totalAmount= newDetails.getDoubleValue("totalAmount");
                    mTemplateNode.mList=new ArrayList<>();
                    JSONArray a = JSON.parseArray(newDetails.getString("rows"));
                    if (a != null) {
                        for (int j = 0; j < a.size(); j++) {
                            JSONObject info = a.getJSONObject(j);
                            CostStructure cost = new CostStructure();
                            cost.id = info.getIntValue("ID");
                            cost.proposedBookItem=info.getIntValue("proposedBookItem");
                            // For a budget with a positive id, every cost row is marked isSystem
                            // and only its last row is marked isSelect; with an id of 0 or less
                            // both keep their defaults.
                            if(mTemplateNode.id>0){
                                cost.isSystem=1;
                                if(j==a.size()-1){
                                    cost.isSelect=1;
                                }
                            }
                            cost.name = info.getString("name");
                            // The amount is stored as text from the double, so 1500 becomes
                            // "1500.0".
                            cost.money = info.getDoubleValue("amount") + "";
                            cost.remark = info.getString("remark");
                            cost.hireId=0;
                            cost.hirePurchase="无";
                            // The suffix is the row's position before it is added: the first row
                            // gets 0 and the third gets 2.
                            cost.costInfo= "新增费用构成"+mTemplateNode.mList.size();
                            mTemplateNode.mList.add(cost);
                        }
                    }
                    mDepartList.add(mTemplateNode);
                }
            }
            // An empty result hides the list view; otherwise the view is shown and the adapter
            // redrawn.
            if(mDepartList.size()==0) {
                department_list.setVisibility(View.GONE);
            }else{
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        }else{
            // A status other than 200 shows the server's msg in a dialog and leaves the list
            // unchanged.
            DialogBox.alertFins(this,json_t.getString("msg"));
        }
    }

    @Override
    protected String setTitleString() {
        return "选择预算";
    }

    @Override
    public void onClick(View v) {
         switch (v.getId()){


        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns the tapped budget's id, name, total and cost rows with result code 0x0123, which
        // differs from the 5414 used by onIntentClick.
        TemplateNode orderList = mDepartList.get(position);
        Intent intent=new Intent().putExtra("id",orderList.id).putExtra("name",orderList.name)
                .putExtra("totalAmount",orderList.totalAmount).putExtra("mList",orderList.mList);
        setResult(0x0123,intent);
        finish();
    }
}
