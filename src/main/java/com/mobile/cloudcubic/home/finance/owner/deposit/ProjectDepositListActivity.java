/*
 * Lists the deposits of one project page by page, under a header of project names and deposit
 * totals. onCreate reads the project id and requests page 1. Pull-down resets pageIndex to 1 and
 * pull-up adds one before the same paged GET. Bind overwrites the header and appends the page's
 * rows to mList, clearing it first only on page 1. Tapping a row opens DepositDetailsActivity with
 * that row's id and type, and a non-200 reply or a failed request closes the screen.
 */
package com.mobile.cloudcubic.home.finance.owner.deposit;

import android.content.Intent;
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
import com.mobile.cloudcubic.home.finance.owner.adapter.ProjectDepositListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class ProjectDepositListActivity extends BaseActivity  implements AdapterView.OnItemClickListener{
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll gencenter_list; 
	private ProjectDepositListAdapter mAdapter;
	/**
	 * Collects rows across pages and is handed to the adapter in onCreate. Bind clears it only for
	 * page 1.
	 */
	private List<ProjectPayment> mList = new ArrayList<ProjectPayment>();
	private TextView mProjectNameTx;
	private TextView mProjectCustomerNameTx;
	private TextView mProjectBusinessNameTx;
	private TextView mProjectServiceNameTx;
	private TextView mProjectDesignNameTx;
	private TextView mProjectCopeWithMoneyTx;
	private TextView mProjectPaidMoneyTx;
	private TextView mProjectUnpaidMoneyTx;
	
	private int id; //项目ID
	private String url;//地址
	/**
	 * The page initData requests; Bind reads it again to decide whether to clear mList first. A
	 * value of 1 means a fresh list.
	 */
	private int pageIndex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		id =this.getIntent().getIntExtra("id", 0);
		
		mProjectNameTx=(TextView)findViewById(R.id.project_name_tx);
		mProjectCustomerNameTx=(TextView)findViewById(R.id.project_customername_tx);
		mProjectBusinessNameTx=(TextView)findViewById(R.id.project_businessname_tx);
		mProjectServiceNameTx=(TextView)findViewById(R.id.project_servicename_tx);
		mProjectDesignNameTx=(TextView)findViewById(R.id.project_designname_tx);		
		mProjectCopeWithMoneyTx=(TextView)findViewById(R.id.project_copewithmoney_tx);
		mProjectPaidMoneyTx=(TextView)findViewById(R.id.project_paidmoney_tx);
		mProjectUnpaidMoneyTx=(TextView)findViewById(R.id.project_unpaidmoney_tx);
		
		gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);
		mAdapter = new ProjectDepositListAdapter(ProjectDepositListActivity.this, mList);
		gencenter_list.setAdapter(mAdapter);
		gencenter_list.setOnItemClickListener(this);
		ScrollConstants.setListViewEmpty(gencenter_list, ProjectDepositListActivity.this);
		// Holds no paging parameters; initData adds pageIndex and the page size on each request.
		url= "/newmobilehandle/Finance.ashx?action=projectdjlist&projectid="+id;
		
		initData();
		
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down starts over: with page 1, Bind clears mList before adding the new
				// rows.
				pageIndex=1;
				initData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up asks for the next page. For example, two pulls from page 1 request page
				// 3, and each page appends to the rows already shown. pageIndex rises even if the
				// page comes back empty.
				pageIndex+=1;
				initData();
			}
		});
	}
	
	private void initData(){
		setLoadingDiaLog(true);
		// Page size comes from Config.pageSize. 355 is echoed back to the callbacks, which do not
		// check it.
		_Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
	}
	
	@Override
	public void onSuccess(String result, int requestId) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		
		JSONObject object=Utils.jsonIsTrue(result);
		// Any status other than 200 shows the reply's msg and closes the screen.
		if (object.getIntValue("status") == 200){ 
			Bind(result);
		}else{
			ToastUtils.showShortCenterToast(ProjectDepositListActivity.this, object.getString("msg"));
			this.finish();
		}
	}
	@Override
	public void onFailure(Object result, int requestId) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Any failure closes the screen, including a failed later page after rows are already
		// shown.
		Config.setRequestFailure(ProjectDepositListActivity.this, result);
		this.finish();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// This layout must contain every view id looked up in onCreate, including pullScrollview
		// and gencenter_list.
		setContentView(R.layout.home_finance_contractor_projectpayment_projectpaymentdetails_activity);
	}

	@Override
	protected void onBackClick(View v) {
		this.finish();
	}

	@Override
	protected void onIntentClick(View v) {
		
	}

	@Override
	protected String setTitleString() {
		return "项目定金";
	}
	
	/**
	 * 绑定
	 * @param strJson
	 */
	public void Bind(String strJson){
		JSONObject json=JSON.parseObject(strJson);
		JSONObject data=JSON.parseObject(json.getString("data"));
		
		// Only page 1 clears the list; later pages append. The header views below are overwritten
		// on every page with whatever that page's data holds.
		if(pageIndex==1){mList.clear();}
		
		
		// Keys such as totaleRceivableDeposit and notRceivablePrice are read exactly as spelled
		// here.
		mProjectNameTx.setText(data.getString("projectFullName")); 
		mProjectCustomerNameTx.setText(data.getString("companyName")); 
		mProjectBusinessNameTx.setText(data.getString("clerkName")); 
		mProjectServiceNameTx.setText(data.getString("serviceName")); 
		mProjectDesignNameTx.setText(data.getString("designerName")); 
		mProjectCopeWithMoneyTx.setText(data.getString("totaleRceivableDeposit")); 
		mProjectPaidMoneyTx.setText(data.getString("totaleRealPrice")); 
		mProjectUnpaidMoneyTx.setText(data.getString("notRceivablePrice")); 
		
		JSONArray rowsArray=JSON.parseArray(data.getString("rows"));
		if(rowsArray!=null){
			for(int i=0;i<rowsArray.size();i++){
				// Each element is parsed again from its text form, and null elements are skipped,
				// so the row count can be smaller than the array size.
				JSONObject obj=JSON.parseObject(rowsArray.get(i).toString());
				if(obj!=null){
					ProjectPayment model=new ProjectPayment();
					model.id=obj.getIntValue("id");
					model.type=obj.getIntValue("type");
					model.name=obj.getString("name");
					model.contentStr="";
					// content and money1 both show receivableDeposit; contentStr stays empty and
					// the money labels are fixed prefixes.
					model.content=obj.getString("receivableDeposit");
					model.money1Str="应交定金：";
					model.money1=obj.getString("receivableDeposit");
	                model.money2Str="未交定金：";
	                model.money2=obj.getString("notRceivablePrice");
	                model.status=obj.getIntValue("status");
					model.statusStr=obj.getString("statusStr");
	                // The status colours are taken from the reply as strings and passed to the
	                // adapter unchanged.
	                model.statusfontcolor=obj.getString("valueColor");
					model.statusbackcolor=obj.getString("valueBakColor");	
					mList.add(model);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList directly. The id and type sent here are the extras
		// DepositDetailsActivity reads to build its query.
		Intent intent = new Intent(this, DepositDetailsActivity.class);
		intent.putExtra("id", mList.get(position).id);
		intent.putExtra("type", mList.get(position).type);
		startActivity(intent);
	}

}
