/*
 * Shows the details of one deposit. The id and type from the launching Intent build a single GET
 * query, and the JSON reply fills a ten-row label/value list and a three-column image grid.
 * Pull-down repeats the same query, while pull-up only ends the refresh animation. A non-200
 * status or a failed request shows a message and closes the screen.
 */
package com.mobile.cloudcubic.home.finance.owner.deposit;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance.entity.PaymentDetails;
import com.mobile.cloudcubic.home.finance.owner.adapter.DepositDetailsAdapter;
import com.mobile.cloudcubic.home.finance.owner.adapter.FinanceImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class DepositDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll gencenter_list;
	private FinanceImgItemAdapter mGridAdapter;
	private LinearLayout pics_img_linear;
	private RecyclerView mRecyclerGird;
	private DepositDetailsAdapter mAdapter;
	/**
	 * Passed to DepositDetailsAdapter once in onCreate; Bind clears and refills this list, then
	 * calls notifyDataSetChanged instead of creating a new adapter.
	 */
	private List<PaymentDetails> mList = new ArrayList<PaymentDetails>();	
	/**
	 * Paths for the image grid. Bind replaces them only when the reply carries an imageRows array.
	 */
	private ArrayList<FileProjectDynamic> imageRows=new ArrayList<FileProjectDynamic>();
	
	private int id; //定金ID
	private int type; //定金Type
	private String url;//地址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Both extras default to 0 when the Intent lacks them; ProjectDepositListActivity supplies
		// them from the tapped row.
		id =this.getIntent().getIntExtra("id", 0);
		type =this.getIntent().getIntExtra("type", 0);
		pics_img_linear=(LinearLayout)findViewById(R.id.pics_img_linear);
		mRecyclerGird=(RecyclerView) findViewById(R.id.listview_contractinfo_rl);
		
		gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);
		mAdapter = new DepositDetailsAdapter(DepositDetailsActivity.this, mList);
		gencenter_list.setAdapter(mAdapter);
		gencenter_list.setOnItemClickListener(this);
		ScrollConstants.setListViewEmpty(gencenter_list, DepositDetailsActivity.this);
		// Built once, so every refresh sends the same query; for example, id 12 and type 3 give
		// ...projectdjdetail&id=12&type=3.
		url= "/newmobilehandle/Finance.ashx?action=projectdjdetail&id="+id+ "&type="+type;
		
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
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
		
		initData();
	}
	private void initData(){
		setLoadingDiaLog(true);
		// 355 is the request id handed back to onSuccess and onFailure; neither checks it, because
		// this screen sends only this one request.
		_Volley().volleyRequest_GET(url, 355, this);
	}	
	@Override
	public void onSuccess(String result, int requestId) {
		setLoadingDiaLog(false);
		// Stops the pull indicator whether the load came from onCreate or from a pull-down.
		mScrollView.onRefreshComplete();
		
		JSONObject object=Utils.jsonIsTrue(result);
		// Any status other than 200 shows the reply's msg and closes the screen instead of
		// binding.
		if (object.getIntValue("status") == 200){ 
			Bind(result);
		}else{
			ToastUtils.showShortCenterToast(DepositDetailsActivity.this, object.getString("msg"));
			this.finish();
		}
	}
	@Override
	public void onFailure(Object result, int requestId) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// A failed request is reported through Config and the screen closes, even when the failure
		// came from a pull-down reload.
		Config.setRequestFailure(DepositDetailsActivity.this, result);
		this.finish();
	}
	

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_finance_owner_deposit_depositdetails_activity);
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
		return "定金详情";
	}
	
	/**
	 * 绑定
	 * @param strJson
	 */
	public void Bind(String strJson){
		JSONObject json=JSON.parseObject(strJson);
		JSONObject data=JSON.parseObject(json.getString("data"));
		
		
		/** 3列网格 */
		GridLayoutManager layoutManager = new GridLayoutManager(DepositDetailsActivity.this, 3){
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		mRecyclerGird.setLayoutManager(layoutManager);	
		JSONArray imageRowsArray=JSON.parseArray(data.getString("imageRows"));
		// If the imageRows key is absent, the images from the previous load stay. Otherwise each
		// entry adds only its path to the grid.
		if(imageRowsArray!=null){
			imageRows.clear();
			for(int i=0;i<imageRowsArray.size();i++){
				JSONObject obj=imageRowsArray.getJSONObject(i);
				FileProjectDynamic model=new FileProjectDynamic();
				model.url=obj.getString("path");
				imageRows.add(model);
			}
		}
		// A new grid adapter is set on every Bind, wrapping the refilled imageRows.
		mGridAdapter = new FinanceImgItemAdapter(DepositDetailsActivity.this, imageRows);
		mRecyclerGird.setAdapter(mGridAdapter);
		
		// Hides the whole picture section when there is no image to show.
		if(imageRows.size()==0){
			pics_img_linear.setVisibility(View.GONE);
		}else{
			pics_img_linear.setVisibility(View.VISIBLE);
		}
		
		mList.clear();
		// Each row pairs a fixed label with one field of data, all in colour #565656. Only this
		// first row passes 1 where the others pass 0 and carries statusStr; the rest get an empty
		// string. The name is read from the key nbame.
		mList.add(new PaymentDetails(data.getString("id"),"定金名称",data.getString("nbame"),"#565656",0,1,data.getString("statusStr")));
		mList.add(new PaymentDetails(data.getString("id"),"类型",data.getString("type"),"#565656",0,0,""));
		mList.add(new PaymentDetails(data.getString("id"),"创建日期",data.getString("createTime"),"#565656",0,0,""));
		mList.add(new PaymentDetails(data.getString("id"),"收款日期",data.getString("dateOfReceipt"),"#565656",0,0,""));
		mList.add(new PaymentDetails(data.getString("id"),"应收定金",data.getString("receivableDeposit"),"#565656",0,0,""));
		mList.add(new PaymentDetails(data.getString("id"),"定金折扣",data.getString("discountamount"),"#565656",0,0,""));
		mList.add(new PaymentDetails(data.getString("id"),"未收定金",data.getString("notRealprice"),"#565656",0,0,""));
		mList.add(new PaymentDetails(data.getString("id"),"实收定金",data.getString("realprice"),"#565656",0,0,""));
		mList.add(new PaymentDetails(data.getString("id"),"已扣减",data.getString("deducted"),"#565656",0,0,""));
		mList.add(new PaymentDetails(data.getString("id"),"已退款",data.getString("returnPrice"),"#565656",0,0,""));
		mAdapter.notifyDataSetChanged();	
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		
	}
}
