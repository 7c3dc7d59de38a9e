/*
 * Shows a pull-to-refresh list of labor payment documents for one project, limited to the ids the
 * caller passes in. onCreate reads projectId and idStr from the intent, builds the request url
 * once, wires the adapter and refresh listener, then calls initData. The response reaches
 * onSuccess or onFailure, and only a status of 200 goes on to Bind. Bind rebuilds mList in place,
 * so the adapter, which holds that same list, can redraw it. Tapping a row opens the detail screen
 * for that row's id.
 */
package com.mobile.cloudcubic.home.finance.contractor.projectpayment;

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
import com.mobile.cloudcubic.home.finance.contractor.adapter.ProjectPaymentDetailsAdapter;
import com.mobile.cloudcubic.home.finance.contractor.labor.LaborPaymentDetailsActivity;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 劳务付款
 */
public class BuckleLaborPaymentActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListViewScroll gencenter_list;//列表
    /**
     * Shared with mAdapter by reference; Bind clears and refills this same instance rather than
     * replacing it, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<ProjectPayment> mList= new ArrayList<>();
    private ProjectPaymentDetailsAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;
    private int projectid;
    private String url;
    private String idStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the caller sets no projectId extra; the value goes into both the
        // request url and the detail intent.
        projectid = getIntent().getIntExtra("projectId",0);
        idStr = getIntent().getStringExtra("idStr");
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mAdapter=new ProjectPaymentDetailsAdapter(this,mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);

        ScrollConstants.setListViewEmpty(gencenter_list,this);
        // Built once from the intent extras, so a pull-down refresh asks for the same ids again;
        // initData appends the tabindex parameter on each call.
        url="/newmobilehandle/Finance.ashx?action=laowupaylist&projectid="+projectid+"&&ids="+idStr;
        mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up has no paging here; it only ends the refresh animation so the view does
                // not stay in its loading state.
                mScrollView.onRefreshComplete();
            }
        });
        initData();
    }
    private void initData(){
        setLoadingDiaLog(true);
        // Every request uses tabindex 1, matching the mTabIndex of 1 that onItemClick sends to the
        // detail screen.
        _Volley().volleyRequest_GET(url+"&tabindex="+1, 355,this);
    }
    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject= Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg and closes the screen instead of
        // showing the list.
        if (jsonObject.getIntValue("status")==200){
            Bind(result);
        }else{
            ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
            finish();
        }
    }

    @Override
    public void onFailure(Object result, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed request also closes the screen after reporting the failure, so the user must
        // reopen it to try again.
        Config.setRequestFailure(this,result);
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_contractor_projectpayment_bucklelaborpayment_activity);
    }

    @Override
    protected void onIntentClick(View btn) {

    }

    @Override
    protected void onBackClick(View back) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "劳务付款";
    }

    public void Bind(String result){
        JSONObject jsonObject= JSON.parseObject(JSON.parseObject(result).getString("data"));
        // Cleared before parsing so a refresh replaces rows instead of appending them; if rows is
        // absent the list is left empty.
        mList.clear();
        JSONArray jsonArray=JSON.parseArray(jsonObject.getString("rows"));
        if (jsonArray!=null){
            for (int i=0;i<jsonArray.size();i++){
                JSONObject json=JSON.parseObject(jsonArray.get(i).toString());
                if (json!=null){
                    ProjectPayment projectPayment=new ProjectPayment();
                    projectPayment.id=json.getIntValue("id");
                    projectPayment.name=json.getString("code");
                    // The label strings are fixed; only content, money1 and money2 come from the
                    // row, here from its date, totalTaxAmount and realPrice fields.
                    projectPayment.contentStr="单据日期：";
                    projectPayment.content=json.getString("date");
                    projectPayment.money1Str="价税合计：";
                    projectPayment.money1=json.getString("totalTaxAmount");
                    projectPayment.money2Str="已付：";
                    projectPayment.money2=json.getString("realPrice");
                    projectPayment.status = json.getIntValue("status");
                    projectPayment.statusStr=json.getString("statusStr");
                    // Missing or empty colours fall back to #ffffff text on a #1F79FF background,
                    // so a row without valueColor or valueBakColor still gets status colours.
                    projectPayment.statusfontcolor= TextUtils.isEmpty(json.getString("valueColor"))?"#ffffff":json.getString("valueColor");
                    projectPayment.statusbackcolor= TextUtils.isEmpty(json.getString("valueBakColor"))?"#1F79FF":json.getString("valueBakColor");
                    mList.add(projectPayment);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, LaborPaymentDetailsActivity.class);
        intent.putExtra("projectId", projectid);
        // The position indexes mList directly, which holds because the adapter was built on this
        // same list.
        intent.putExtra("id", mList.get(position).id);
        intent.putExtra("mTabIndex", 1);
        startActivity(intent);
    }
}
