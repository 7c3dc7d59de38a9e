/*
 * Shows the paged list of one project's customer contracts and lets the user refresh it, page
 * through it, open, create or delete a contract. getData sends a GET tagged 355, and onSuccess
 * hands an OK reply to Bind, which fills contractList, the same list the adapter shows. A
 * confirmed swipe-delete sends a request tagged 732, and success reloads page 1. page_index is
 * shared by the refresh listeners, getData, Bind and onFailure. The activity registers on EventBus
 * in onCreate and unregisters in onDestroy, and a "ContractManagement" string event reloads the
 * list.
 */
package com.mobile.cloudcubic.home.customer.contract;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.mobile.cloudcubic.home.customer.contract.entity.ContractManagement;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**客户合同管理
 */
public class ContractManagementActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Read from the intent extra "projectId" (0 if absent) and sent with every list, delete,
	 * new-contract and detail request.
	 */
	private int projectId;
	
	private SideslipListView gencenter_list;
	private ContractManagementAdapter adapter;
	private PullToRefreshScrollView mScrollView;
	/**
	 * Shared by reference with the adapter, so Bind changes it in place and then calls
	 * notifyDataSetChanged; click and swipe positions index straight into it.
	 */
	private List<ContractManagement> contractList=new ArrayList<>();
	private TextView addreduceTx, moneyFullTx,moneyCount;
	/**
	 * page_index is 1-based: it is reset to 1 for a full reload, raised by pull-up and lowered
	 * again by onFailure when a list request fails.
	 */
	private int page_index=1, page_size=20;
	/**
	 * Base list URL without paging; getData adds pageSize and pageindex to it on every call.
	 */
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Needed so onEventMainThread receives posted events; onDestroy unregisters it.
		EventBus.getDefault().register(ContractManagementActivity.this);
		projectId=getIntent().getIntExtra("projectId", 0);
		setOperationImage(R.mipmap.icon_all_add);
		addreduceTx=(TextView)findViewById(R.id.addreduce_project_tx);
		moneyFullTx=(TextView)findViewById(R.id.money_full_tx);
		moneyCount=(TextView)findViewById(R.id.money_count);
		gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list,this);
		adapter=new ContractManagementAdapter(ContractManagementActivity.this, contractList);
		gencenter_list.setAdapter(adapter);
		initSwipeMenu();
		// Built only after projectId has been read from the intent, so the id is part of the URL.
		url="/newmobilehandle/ContractManagement.ashx?action=list&projectId="+projectId;
		mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		// Mode.BOTH turns on pull-down (reload) and pull-up (next page).
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Back to page 1 so Bind clears the old rows before refilling.
				ContractManagementActivity.this.page_index=1;
				getData(url);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up requests the next page, which Bind appends to the list.
				ContractManagementActivity.this.page_index++;
				getData(url);
			}
		});
		// First load, page 1.
		getData(url);
	}
	
	/**
	 * Shows the loading dialog and requests the current page; e.g. page_index 3 gives url +
	 * "&pageSize=20&pageindex=3". The reply arrives in onSuccess or onFailure with tag 355.
	 */
	private void getData(String url){
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url+"&pageSize="+page_size+"&pageindex="+page_index,355,ContractManagementActivity.this);
	}
	
	/**
	 * Receives every String event posted on the bus; only "ContractManagement" triggers a reload
	 * from page 1.
	 */
	public void onEventMainThread(String id) {
		if(id.equals("ContractManagement")){
			page_index=1;
			getData(url);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_contract_contractmanagement_activity);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}
	
	@Override
	protected void onIntentClick(View view) {
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
		actionSheetDialog.builder();
		actionSheetDialog.setCancelable(true);
		actionSheetDialog.setCanceledOnTouchOutside(true);
		// A construction contract passes projectAreaStr and type 1; the design contract below
		// passes type 2 and no area.
		actionSheetDialog.addSheetItem("施工合同", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent=new Intent(ContractManagementActivity.this,NewContractActivity.class);
						intent.putExtra("projectId",projectId);
						intent.putExtra("projectAreaStr",getIntent().getStringExtra("projectAreaStr"));
						intent.putExtra("type",1);
						startActivity(intent);
					}
				});
		actionSheetDialog.addSheetItem("设计合同", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent=new Intent(ContractManagementActivity.this,NewContractActivity.class);
						intent.putExtra("projectId",projectId);
						intent.putExtra("type",2);
						startActivity(intent);
					}
				});
		actionSheetDialog.show();
	}
	
	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (tag==355){
			JSONObject json= Utils.jsonIsTrue(result);
			if (json.getIntValue("status")==200){
				Bind(result);
			}else{
				DialogBox.alert(this, json.getString("msg"));
			}
		}else if(tag==732){
			JSONObject json= Utils.jsonIsTrue(result);
			if (json.getIntValue("status")==200){
				// Reload from the first page so the deleted row drops out and later pages stay in
				// step.
				page_index=1;
				getData(url);
				DialogBox.alert(this, json.getString("msg"));
			}else{
				DialogBox.alert(this, json.getString("msg"));
			}
		}
	}
	
	@Override
	public void onFailure(Object result, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Only list requests undo the page bump, so a failed pull-up asks for the same page next
		// time. Page 1 is never lowered, and a failed delete leaves paging alone.
		if (tag==355&&page_index>1){
			page_index--;
		}
		Config.setRequestFailure(ContractManagementActivity.this,result);
	}
	
	/**
	 * Page 1 replaces the list and later pages append to it. The header texts always come from
	 * "data", and each entry in data.rows becomes one ContractManagement.
	 */
	public void Bind(String result){
		// E.g. page_index 2 keeps the first 20 rows and appends the new ones after them.
		if(page_index==1){
			contractList.clear();
		}
		ContractManagement contractManagement=null;
		JSONObject object = JSON.parseObject(result);
		JSONObject jsondata = JSON.parseObject(object.getString("data"));
		addreduceTx.setText(jsondata.getString("projectName"));
		moneyFullTx.setText("客户："+jsondata.getString("clientName"));
		moneyCount.setText(jsondata.getString("clientMobile"));
		JSONArray row = JSON.parseArray(jsondata.getString("rows"));
		// A missing or empty "rows" adds nothing, but the header texts and the clear on page 1
		// still apply.
		if(row!=null&&row.size()>0){
			for (int i = 0; i < row.size(); i++) {
				JSONObject jsonarrayitem=JSON.parseObject(row.get(i).toString());
				// Null entries are skipped, so list positions follow only the rows that were
				// added.
				if(jsonarrayitem!=null){
					contractManagement = new ContractManagement();
					contractManagement.id=jsonarrayitem.getIntValue("id");
					contractManagement.name=jsonarrayitem.getString("name");
					contractManagement.type=jsonarrayitem.getIntValue("type");
					contractManagement.status=jsonarrayitem.getIntValue("status");
					contractManagement.statusStr=jsonarrayitem.getString("statusStr");
					contractManagement.clientContractCode=jsonarrayitem.getString("clientContractCode");
					contractManagement.price=jsonarrayitem.getString("price");
					contractManagement.createTime=jsonarrayitem.getString("createTime");
					contractManagement.isDel=jsonarrayitem.getIntValue("isDel");
					contractManagement.isEdit=jsonarrayitem.getIntValue("isEdit");
					contractManagement.isAudit=jsonarrayitem.getIntValue("isAudit");
					contractList.add(contractManagement);
				}
			}
		}
		// One refresh after all rows are added.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 初始化控件
	 */
	void initSwipeMenu() {
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				createMenu(menu);
			}

			/** 创建子项目 */
			private void createMenu(SwipeMenu menu){
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(Utils.dp2px(ContractManagementActivity.this, 100));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		gencenter_list.setMenuCreator(creator);
		// A swipe-menu tap first asks for confirmation. The delete request, tagged 732, carries
		// the row's id and type.
		gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				new AlertDialog(ContractManagementActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name)+ "]")
				.setMsg("您确定要删除该合同信息？").setCancelable(false)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setLoadingDiaLog(true);
						// position is captured at swipe time but contractList is read when the
						// button is pressed.
						_Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=delete&projectId="+projectId+"&id="+contractList.get(position).id+"&type="+contractList.get(position).type,732,ContractManagementActivity.this);
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
			
					}
				}).show();
				return false;
			}
		});
		// other setting
		gencenter_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the detail screen with the tapped row's id, type and status.
		Intent intent =new Intent(ContractManagementActivity.this,ContractDetailsActivity.class);
		intent.putExtra("projectId",projectId);
		intent.putExtra("id",contractList.get(position).id);
		intent.putExtra("type",contractList.get(position).type);
		intent.putExtra("status",contractList.get(position).status);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate.
		EventBus.getDefault().unregister(ContractManagementActivity.this);
	}

	@Override
	protected String setTitleString() {
		return "合同管理";
	}
	
}
