/*
 * Shows one payment record as a list of label and value rows loaded from the Finance handler's
 * paydetail action, and lets the user open screens linked to those rows. onCreate reads the
 * payment id and project id from the intent, builds the request URL once and loads it; a pull-down
 * repeats the same request. onSuccess sends tag 355 to Bind, which rebuilds mList from a fixed set
 * of rows chosen by a stored permission flag plus any rows the server sends, then refreshes the
 * adapter. onItemClick reads each row's isIntent code and idStr to pick the screen to open,
 * passing projectId and, for paid items, the bytype captured by Bind.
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
import com.mobile.cloudcubic.home.finance.contractor.adapter.PaymentDetailsAdapter;
import com.mobile.cloudcubic.home.finance.entity.PaymentDetails;
import com.mobile.cloudcubic.home.finance.owner.deductedgold.DeductedGoldListActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/****
 * 付款详情
 *
 */
public class PaymentDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll gencenter_list;
    private PaymentDetailsAdapter mAdapter;
    private List<PaymentDetails> mList = new ArrayList<PaymentDetails>();
    /**
     * id and projectId come from the launching intent and default to 0 when absent; bytype is set
     * only when Bind parses a response, so it stays 0 until then.
     */
    private int id,projectId,bytype;
    /**
     * Built once in onCreate from id, and every refresh reuses it unchanged.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id",0);
        projectId = getIntent().getIntExtra("projectId",0);
        gencenter_list = (ListViewScroll)findViewById(R.id.gencenter_list);
        // mList is handed to the adapter here; Bind later clears and refills this same list and
        // never reassigns it.
        mAdapter = new PaymentDetailsAdapter(this,mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        url = "/newmobilehandle/Finance.ashx?action=paydetail&id="+id;
        // The first load starts before mScrollView is looked up below, and both onSuccess and
        // onFailure call mScrollView.onRefreshComplete, so mScrollView must be assigned before a
        // response is delivered.
        initData();

        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, but only pull-down reloads, because this page
        // has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-up has nothing more to load, so it only ends the refresh animation.
                mScrollView.onRefreshComplete();
            }
        });
    }
    
    private void initData(){
        setLoadingDiaLog(true);
        // Tag 355 identifies this request in onSuccess, which ignores responses with any other
        // tag.
        _Volley().volleyRequest_GET(url,355,this);
    }

    @Override
    public void onSuccess(String result, int tag) {
    	setLoadingDiaLog(false);
    	mScrollView.onRefreshComplete();
    	
        JSONObject obj = Utils.jsonIsTrue(result);
        int status = obj.getIntValue("status");
        switch(tag){
            case 355:
                // Any status other than 200 shows the server's msg and closes the screen, because
                // there is no data to show.
                if(status == 200){
                	Bind(result);
                }else{
                    ToastUtils.showShortCenterToast(this,obj.getString("msg"));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this,result);
        // A failed request also closes the screen once Config has reported the failure.
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_contractor_projectpayment_paymentdetails_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "付款详情";
    }

    /**
     * Parses the raw response again to reach the nested data object, then rebuilds the whole list.
     * Clearing first means a pull-down refresh replaces the rows instead of duplicating them.
     */
    public void Bind(String result){
    	JSONObject obj = JSON.parseObject(result);
    	JSONObject data = JSON.parseObject(obj.getString("data"));
    	// Kept for onItemClick, which forwards it to PaidListActivity.
    	bytype = data.getIntValue("byType");
    	mList.clear();
    	// A stored preference value of 1 selects the 13 fixed rows below; any other value selects
    	// the 11 rows in the else branch.
    	if(SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_isProjectManager")==1){
    		// In both branches the first row passes a flag of 1 and the audit string. The integers
    		// 1 to 7 passed after a colour match the isIntent cases in onItemClick, and rows given
    		// 0 open nothing when tapped.
    		mList.add(new PaymentDetails(data.getString("projectpenaltyid"),"\u4e1a\u52a1\u7c7b\u522b",data.getString("payname"),"#565656",0,1,data.getString("auditstr"),data.getString("valueColor")));
			// The project-name row uses projectId as its id and code 7, so tapping it opens the
			// project summary.
			mList.add(new PaymentDetails(""+projectId,"\u9879\u76ee\u540d\u79f0",data.getString("projectName"),"#1F79FF",7,0,""));
			mList.add(new PaymentDetails(data.getString("projectpenaltyid"),"\u4ed8\u6b3e\u6bd4\u4f8b",data.getString("primecostscale"),"#565656",0,0,""));
			mList.add(new PaymentDetails(data.getString("projectpenaltyid"),"\u76f4\u63a5\u8d39",data.getString("totalprimecost"),"#565656",0,0,""));
			mList.add(new PaymentDetails(data.getString("projectpenaltyid"),"\u95f4\u63a5\u8d39",data.getString("totalindirectcost"),"#1F79FF",0,0,""));
			mList.add(new PaymentDetails(data.getString("projectchangeid"),"\u53D8\u66F4",data.getString("totalchange"),"#1F79FF",1,0,""));
			mList.add(new PaymentDetails(data.getString("projectpenaltyid"),"\u5DE1\u68C0\u5956\u7F5A",data.getString("totalpenalty"),"#1F79FF",2,0,""));
			mList.add(new PaymentDetails(data.getString("projectgoodsid"),"\u6263\u6750\u6599\u6b3e",data.getString("totalgoods"),"#1F79FF",3,0,""));
			mList.add(new PaymentDetails(data.getString("projectlaborid"),"\u6263\u52B3\u52A1\u8D39",data.getString("totallabor"),"#1F79FF",4,0,""));
			mList.add(new PaymentDetails(data.getString("projectpenaltyid"),"\u6263\u7EF4\u4FEE\u8D39",data.getString("totalrepair"),"#1F79FF",0,0,""));
			mList.add(new PaymentDetails(data.getString("projectpenaltyid"),"\u672C\u671F\u5E94\u4ED8",data.getString("totalamount"),"#565656",0,0,""));
			mList.add(new PaymentDetails(data.getString("payId"),"\u672C\u671F\u5DF2\u4ED8",data.getString("realprice"),"#1F79FF",5,0,""));
			mList.add(new PaymentDetails(data.getString("projectpenaltyid"),"\u5907\u6CE8",data.getString("remark"),"#565656",0,0,""));
    	}else{
    		// This first row leaves out the trailing value colour that the first row of the other
    		// branch passes.
    		mList.add(new PaymentDetails(data.getString("projectchangeid"),"\u4ed8\u6b3e\u671f\u6570",data.getString("payName"),"#565656",0,1,data.getString("auditstr")));
			mList.add(new PaymentDetails(""+projectId,"\u9879\u76ee\u540d\u79f0",data.getString("projectName"),"#1F79FF",7,0,""));
			mList.add(new PaymentDetails(data.getString("projectchangeid"),"\u4ed8\u6b3e\u7c7b\u522b",data.getString("typeStr"),"#565656",0,0,""));
			mList.add(new PaymentDetails(data.getString("projectchangeid"),"\u4ed8\u6b3e\u6bd4\u4f8b",data.getString("primecostscale"),"#565656",0,0,""));
			mList.add(new PaymentDetails(data.getString("projectchangeid"),"\u76f4\u63a5\u8d39",data.getString("totalprimecost"),"#565656",0,0,""));
			mList.add(new PaymentDetails(data.getString("projectchangeid"),"\u95f4\u63a5\u8d39",data.getString("totalindirectcost"),"#565656",0,0,""));
			mList.add(new PaymentDetails(data.getString("projectchangeid"),"\u53D8\u66F4",data.getString("totalchange"),"#1F79FF",1,0,""));
			// Only this branch has a code-6 row, which opens DeductedGoldListActivity.
			mList.add(new PaymentDetails(data.getString("projectletterid"),"\u6263\u5b9a\u91d1",data.getString("totalletter"),"#1F79FF",6,0,""));
			mList.add(new PaymentDetails(data.getString("projectchangeid"),"\u672C\u671F\u5E94\u4ED8",data.getString("totalamount"),"#565656",0,0,""));
			mList.add(new PaymentDetails(data.getString("payId"),"\u672C\u671F\u5DF2\u4ED8",data.getString("realprice"),"#1F79FF",5,0,""));
			mList.add(new PaymentDetails(data.getString("projectchangeid"),"\u5907\u6CE8",data.getString("remark"),"#565656",0,0,""));
    	}
    	
		// Server rows are added after the fixed rows. If parsing data.rows gives null, the loop is
		// skipped and only the fixed rows are shown.
		JSONArray rows = JSON.parseArray(data.getString("rows"));
        if(rows != null) {
            for (int i=0 ; i<rows.size() ; i++){
                JSONObject rowsObj = JSON.parseObject(rows.get(i).toString());
                if(rowsObj != null) {
                	PaymentDetails items = new PaymentDetails();
                    items.id = rowsObj.getIntValue("id");
                    items.name = rowsObj.getString("typeName");
                    items.namecolor = rowsObj.getString("typeColor");
                    items.content = rowsObj.getString("valueStr");
                    items.contentcolor = rowsObj.getString("valueColor");
                    // isLink uses the same codes as the fixed rows, so a server row can open any
                    // of the screens handled in onItemClick.
                    items.isIntent = rowsObj.getIntValue("isLink");
                    items.status = rowsObj.getIntValue("id");
                    items.statusStr = rowsObj.getString("auditStatusStr");
                    mList.add(items);
                }
            }
        }
    	mAdapter.notifyDataSetChanged();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// A linking row whose idStr is empty shows a toast and returns before any screen opens.
		// The fixed project-name row cannot reach this toast, because its id is projectId as text,
		// for example "0" when no projectId was passed.
		if(mList.get(position).isIntent > 0){	
			if(TextUtils.isEmpty(mList.get(position).idStr)){
				ToastUtils.showShortCenterToast(this,"暂无详情可看");
				return;
			}	
		}
		// Codes 1 to 6 each open a list screen with the row's idStr and projectId, and code 5 also
		// passes bytype.
		if(mList.get(position).isIntent == 1){
			Intent intent = new Intent(this,ChangeListActivity.class);
			intent.putExtra("idStr",mList.get(position).idStr);
			intent.putExtra("projectId", projectId);
			startActivity(intent);
		}else if(mList.get(position).isIntent == 2){
			Intent intent = new Intent(this,InspectionListActivity.class);
			intent.putExtra("idStr",mList.get(position).idStr);
			intent.putExtra("projectId", projectId);
			startActivity(intent);
		}else if(mList.get(position).isIntent == 3){
			Intent intent = new Intent(this,MaterialPaymentSheetListActivity.class);
			intent.putExtra("idStr",mList.get(position).idStr);
			intent.putExtra("projectId", projectId);
			startActivity(intent);
		}else if(mList.get(position).isIntent == 4){
			Intent intent = new Intent(this,BuckleLaborPaymentActivity.class);
			intent.putExtra("idStr",mList.get(position).idStr);
			intent.putExtra("projectId", projectId);
			startActivity(intent);
		}else if(mList.get(position).isIntent == 5){
			Intent intent = new Intent(this,PaidListActivity.class);
			intent.putExtra("idStr",mList.get(position).idStr);
			intent.putExtra("bytype",bytype);
			intent.putExtra("projectId", projectId);
			startActivity(intent);
		}else if(mList.get(position).isIntent == 6){
			Intent intent = new Intent(this,DeductedGoldListActivity.class);
			intent.putExtra("idStr",mList.get(position).idStr);
			intent.putExtra("projectId", projectId);
			startActivity(intent);
		}else if(mList.get(position).isIntent == 7){
			// The tapped row's displayed value, which is projectName for the fixed row, is stored
			// through Config before the project summary opens.
			Config.setCameraProjectAddress(this, mList.get(position).content);

			Intent intent = new Intent(this,ProjectSummaryNewActivity.class);
			// If a ProjectSummaryNewActivity is already in the task, every activity above it, this
			// one included, is closed instead of a new copy being stacked on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("projectId", projectId);
			startActivity(intent);
		}
		
	}
}
