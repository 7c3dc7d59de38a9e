/*
 * Shows four inspection reward and penalty totals for one project, each with its latest amount,
 * and opens the matching record list when a card is tapped. onCreate binds the four cards,
 * registers this activity as their click listener, builds the url from idStr and projectId and
 * sends the request. A 200 response goes to Bind, which fills the cards from the data object.
 * onClick sends idStr and projectId to InspectionRecordsActivity with an index from 1 to 4, chosen
 * by which card was tapped.
 */
package com.mobile.cloudcubic.home.finance.contractor.projectpayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.inspection.InspectionRecordsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 巡检奖罚
 */

public class InspectionListActivity extends BaseActivity implements View.OnClickListener{
    private PullToRefreshScrollView mScrollView;
    /**
     * Each card is a RelativeLayout holding a total TextView and a latest-amount TextView; the
     * other* fields repeat that set for the second pair of amounts.
     */
    private TextView prizeMoney;
    private TextView prizeTx;
    private RelativeLayout prizeRela;
    private TextView penaltyMoney;
    private TextView penaltyTx;
    private RelativeLayout penaltyRela;
    private RelativeLayout otherprizeRela;
    private TextView otherprizeMoney;
    private TextView otherprizeTx;
    private RelativeLayout otherpenaltyRela;
    private TextView otherpenaltyMoney;
    private TextView otherpenaltyTx;
    private String url;
    private String idStr;
    private int projectId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        idStr=getIntent().getStringExtra("idStr");
        projectId=getIntent().getIntExtra("projectId",0);
        prizeRela=(RelativeLayout)findViewById(R.id.inspection_prize_rela);
        prizeMoney=(TextView)findViewById(R.id.inspection_prize_money);
        prizeTx=(TextView)findViewById(R.id.inspection_prize_tx);
        penaltyRela=(RelativeLayout)findViewById(R.id.inspection_penalty_rela);
        penaltyMoney=(TextView)findViewById(R.id.inspection_penalty_money);
        penaltyTx=(TextView)findViewById(R.id.inspection_penalty_tx);

        otherprizeRela=(RelativeLayout)findViewById(R.id.other_inspection_prize_rela);
        otherprizeMoney=(TextView)findViewById(R.id.other_inspection_prize_money);
        otherprizeTx=(TextView)findViewById(R.id.other_inspection_prize_tx);
        otherpenaltyRela=(RelativeLayout) findViewById(R.id.other_inspection_penalty_rela);
        otherpenaltyMoney=(TextView)findViewById(R.id.other_inspection_penalty_money);
        otherpenaltyTx=(TextView)findViewById(R.id.other_inspection_penalty_tx);

        prizeRela.setOnClickListener(this);
        penaltyRela.setOnClickListener(this);
        otherprizeRela.setOnClickListener(this);
        otherpenaltyRela.setOnClickListener(this);

        mScrollView=(PullToRefreshScrollView)findViewById(R.id.pulltorefreshscrollview_inspection);
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        // Built after the refresh listener is set but before the first initData call, which needs
        // it.
        url = "/mobileHandle/myproject/projectaccountsdetail.ashx?action=fenqilist&projectfenqixunjianids="+idStr+"&projectid="+projectId;
        initData();
    }
    private void initData(){
        setLoadingDiaLog(true);
        // The first load and every pull-down send the same request; there is no page parameter.
        _Volley().volleyRequest_GET(url, 355,this);
    }
    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject= Utils.jsonIsTrue(result);
        // Any other status shows the server's msg and closes the screen.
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
        Config.setRequestFailure(this,result);
        // A failed request closes the screen after reporting the failure.
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_contractor_projectpayment_inspection_activity);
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
        return "巡检奖罚";
    }

    public void Bind(String result){
        JSONObject jsonObject=JSON.parseObject(JSON.parseObject(result).getString("data"));
        // With no data object the cards keep what they last showed, or the layout defaults on the
        // first load.
        if(jsonObject==null){
            return;
        }
        // The local names do not match the keys they read, so go by the keys: totalAddAmount and
        // lastAddAmount fill the prize card, totalReduceAmount and lastReduceAmount fill the
        // penalty card, and the Other keys fill the second pair in the same way.
        String totalapproveamount=jsonObject.getString("totalAddAmount");
        String recentApprovalTime=jsonObject.getString("lastAddAmount");
        String totaltotalOtherAddAmount=jsonObject.getString("totalReduceAmount");
        String timetotalOtherAddAmount=jsonObject.getString("lastReduceAmount");
        String totalotherapproveamount=jsonObject.getString("totalOtherAddAmount");
        String timeotherapproveamount=jsonObject.getString("lastOtherAddAmount");
        String resttotaltotalOtherAddAmount=jsonObject.getString("totalOtherReduceAmount");
        String resttimetotalOtherAddAmount=jsonObject.getString("lastOtherReduceAmount");
        // A null amount shows 0.00; for example, a missing lastAddAmount gives 最近一次奖励 0.00. An
        // empty string is shown as it is, leaving only the prefix.
        prizeMoney.setText(totalapproveamount==null?"0.00":totalapproveamount);
        prizeTx.setText(recentApprovalTime==null?"最近一次奖励 0.00":"最近一次奖励 "+recentApprovalTime);
        penaltyMoney.setText(totaltotalOtherAddAmount==null?"0.00":totaltotalOtherAddAmount);
        penaltyTx.setText(timetotalOtherAddAmount==null?"最近一次罚款 0.00":"最近一次罚款 "+timetotalOtherAddAmount);
        otherprizeMoney.setText(totalotherapproveamount==null?"0.00":totalotherapproveamount);
        otherprizeTx.setText(timeotherapproveamount==null?"最近一次奖励 0.00":"最近一次奖励 "+timeotherapproveamount);
        otherpenaltyMoney.setText(resttotaltotalOtherAddAmount==null?"0.00":resttotaltotalOtherAddAmount);
        otherpenaltyTx.setText(resttimetotalOtherAddAmount==null?"最近一次罚款 0.00":"最近一次罚款 "+resttimetotalOtherAddAmount);
    }

    @Override
    public void onClick(View v) {
        // One intent serves all four cards; only the index in the bundle differs. A click on any
        // other view builds the intent but never starts it.
        Intent intent=new Intent(this, InspectionRecordsActivity.class);
        intent.putExtra("isType",1);
        intent.putExtra("idStr",idStr);
        Bundle bundle=new Bundle();
        switch (v.getId()){
            // The indexes do not follow the order of the views: penalty is 1, prize 2, other
            // penalty 3 and other prize 4, so changing these numbers changes which record list
            // opens.
            case R.id.inspection_penalty_rela:
                bundle.putInt("id",projectId);
                bundle.putInt("index",1);
                intent.putExtra("data",bundle);
                startActivity(intent);
                break;

            case R.id.inspection_prize_rela:
                bundle.putInt("id",projectId);
                bundle.putInt("index",2);
                intent.putExtra("data",bundle);
                startActivity(intent);

                break;
            case R.id.other_inspection_penalty_rela:
                bundle.putInt("id",projectId);
                bundle.putInt("index",3);
                intent.putExtra("data",bundle);
                startActivity(intent);
                break;
            case R.id.other_inspection_prize_rela:
                bundle.putInt("id",projectId);
                bundle.putInt("index",4);
                intent.putExtra("data",bundle);
                startActivity(intent);
                break;
        }
    }
}
