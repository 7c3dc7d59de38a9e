/*
 * Shows one project's maintenance-fund summary and its paged list of repair records, and lets the
 * user request a refund of the remaining fund. onCreate reads the project id and tab from the
 * Intent, wires the views, builds the request url and loads page 1. Pull-down resets pageIndex to
 * 1 and pull-up advances it, and both call initData. Responses arrive in onSuccess by request
 * code: 355 carries the detail page and goes to Bind, 20872 carries the refund result. Bind
 * rewrites the header fields on every page but clears mList only on page 1, so later pages append.
 */
package com.mobile.cloudcubic.home.finance.contractor.fund;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.home.finance.owner.adapter.FinancialFlowListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维修基金管理 详情
 */
public class FundListDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView mProjectNameTx;//项目名称
    private TextView mPeriodOfTimeTx;//维保时限
    private TextView mCooperativeUnitTx;//合作发包方
    private TextView mFundMoneyTx;//维修基金
    private TextView mAlreadyusedTx;//已使用金额
    private TextView mMoneyTx;//现余额
    private TextView mBackFundTx;//申请退款
    private TextView statustx;
    private PullToRefreshScrollView mScrollView;

    private ListViewScroll gencenter_list ;
    private FinancialFlowListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; Bind changes it in place and then notifies, so the
     * adapter must keep this same instance.
     */
    private List<ProjectPayment> mList = new ArrayList<>();
    /**
     * 1-based page number sent with each GET; Bind uses the value 1 to decide whether to drop old
     * rows.
     */
    private int pageIndex = 1;
    private String url;
    private int id,//项目id
                tabIndex;//0维保期内  1维保期外
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0, so a missing id gives projectid=0 in the url and a missing
        // tabIndex takes the in-period branch.
        id = getIntent().getIntExtra("id",0);
        tabIndex = getIntent().getIntExtra("tabIndex",0);
        mProjectNameTx = findViewById(R.id.project_name_tx);
        statustx = findViewById(R.id.project_payment_status);
        mPeriodOfTimeTx = findViewById(R.id.period_of_time_tx);
        mCooperativeUnitTx = findViewById(R.id.cooperative_unit_tx);
        mFundMoneyTx = findViewById(R.id.fundmoney_tx);
        mAlreadyusedTx = findViewById(R.id.alreadyused_tx);
        mMoneyTx = findViewById(R.id.moeny_tx);
        mBackFundTx = findViewById(R.id.back_fund_moeny_tx);
        mBackFundTx.setOnClickListener(this);
        // Only the initial state; once data arrives Bind sets this button's visibility again from
        // the balance.
        if (tabIndex == 1){
            mBackFundTx.setVisibility(View.VISIBLE);
        } else {
            mBackFundTx.setVisibility(View.GONE);
        }
        gencenter_list = findViewById(R.id.gencenter_list);
        mAdapter = new FinancialFlowListAdapter(FundListDetailsActivity.this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(gencenter_list, FundListDetailsActivity.this);
        // The url stays fixed for the activity's lifetime; the page number is passed separately in
        // initData.
        url = "/newmobilehandle/Finance.ashx?action=repairedetail&projectid="+id;
        mScrollView = findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both the pull-down and the pull-up gesture handled below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                initData();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageIndex moves forward before the request; if it fails, onFailure finishes the
                // activity rather than restoring the old page.
                pageIndex++;
                initData();
            }
        });
        // The try guards the cast of the badge background: if it is not a GradientDrawable, the
        // exception is printed and the badge keeps its new text with its original colour.
        try {
            statustx.setVisibility(View.VISIBLE);
            String backounder="#1F79FF";
            if (tabIndex == 0) {
                statustx.setText("保期内");
                backounder= "#1F79FF";
            }else{
                statustx.setText("保期外");
                backounder= "#F6564D";
            }
            GradientDrawable bgShape = (GradientDrawable) statustx.getBackground();
            bgShape.setColor(Color.parseColor(backounder + ""));
            // A stroke width of 0 leaves the badge with no visible border.
            bgShape.setStroke(0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        initData();
    }

    /**
     * Shows the loading dialog, then sends a paged GET whose reply comes back to onSuccess or
     * onFailure with request code 355; both hide the dialog and end the refresh animation.
     */
    private void initData(){
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize, 355,this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_contractor_fund_fundlistdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "维修基金详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_fund_moeny_tx:
                // setCancelable(false) means only the two buttons close the dialog; confirming
                // sends the refund POST with code 20872, cancelling does nothing.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要申请维修基金退款吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                Map<String, String> map = new HashMap<>();
                                // The project id is sent as its decimal string, for example 42
                                // becomes "42".
                                map.put("projectidstr", id+"");
                                _Volley().volleyStringRequest_POST("/newmobilehandle/Finance.ashx?action=applyreturn", 20872, map, FundListDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;

        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Called for both request codes, so a refund reply also stops any running pull-to-refresh.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (requestCode == 355) {
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                ToastUtils.showShortCenterToast(FundListDetailsActivity.this,jsonObject.getString("msg"));
                finish();
            }
        }else if(requestCode == 20872){
            JSONObject json = Utils.jsonIsTrue(result);
            if(json.getIntValue("status") ==200){
                //通知刷新
                EventBus.getDefault().post("FundList");
                DialogBox.alertFins(FundListDetailsActivity.this, json.getString("msg"));
            }else{
                DialogBox.alert(FundListDetailsActivity.this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(FundListDetailsActivity.this, result);
        // Runs for both request codes, so a failed page load or failed refund request closes this
        // screen.
        finish();
    }

    public void Bind (String result){
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(jsonObject.getString("data"));
        // Page 1 replaces the rows; for page 2 onward, the new rows are added after those already
        // in mList.
        if (pageIndex == 1){
            mList.clear();
        }
        mProjectNameTx.setText(object.getString("projectfullname"));//项目名称
        // Joined as "<accptanceTime>-<serverDateTime>"; a missing field shows as the text "null",
        // as Java string concatenation gives.
        mPeriodOfTimeTx.setText(object.getString("accptanceTime")+"-"+object.getString("serverDateTime"));//维保时限
        mCooperativeUnitTx.setText(object.getString("companyName"));//合作发包方
        mFundMoneyTx.setText(object.getString("wxjj"));//维修基金
        mAlreadyusedTx.setText(object.getString("duesAmount"));//已使用金额
        mMoneyTx.setText(object.getString("balance"));//现余额
        try {
            //如果余额大于0  退款用
            if (Double.valueOf(object.getString("balance")) > 0) {
                mBackFundTx.setVisibility(View.VISIBLE);//申请退款
            } else {
                mBackFundTx.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The null check skips the loop when parsing yields no array.
        JSONArray array = JSON.parseArray(object.getString("rows"));
        if (array != null){
            for (int i=0; i<array.size(); i++){
                // Each element is turned back into text and parsed as an object; content fills
                // both name and content, repairDate goes to money1 and repairAmount to money2, and
                // the label fields stay blank.
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(array.get(i).toString());
                if (json != null){
                    ProjectPayment entity = new ProjectPayment();
                    entity.id = json.getIntValue("id");
                    entity.name = json.getString("content");
                    entity.contentStr = "";
                    entity.content = json.getString("content");
                    entity.money1Str = "";
                    entity.money1 = json.getString("repairDate");
                    entity.money2Str = "";
                    entity.money2 = json.getString("repairAmount");
                    mList.add(entity);
                }
            }
        }
        // A single notify after clearing and appending redraws the list once per response.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent mIntent = new Intent(FundListDetailsActivity.this, FundDetailsActivity.class);
        mIntent.putExtra("projectId", id);
        // Position i indexes mList directly, so the adapter rows must match the list order.
        mIntent.putExtra("id", mList.get(i).id);
        startActivity(mIntent);
    }
}
