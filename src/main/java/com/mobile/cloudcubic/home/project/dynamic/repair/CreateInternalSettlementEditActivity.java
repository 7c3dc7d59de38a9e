/*
 * Edits an existing internal settlement. On creation it posts a load request (code 357) whose
 * response fills the amount fields, repair type, worker and cost list, and locks the fields the
 * server flags. The repair-type and worker pickers return results that overwrite typeId, workerId
 * and userType. Saving posts these with both amounts (code 20872). Swiping a cost row sends a
 * delete (code 732), and the row is removed only after that succeeds. Every response lands in
 * onSuccess or onFailure, which both re-enable saving and hide the loading dialog.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.ServiceQuotationOrExpenseReviewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.TotalCost;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;

/**
 * 编辑内部结算
 */
public class CreateInternalSettlementEditActivity extends BaseActivity implements View.OnClickListener{
	private int projectId;  //项目id
	private int repairDataId;  //内部结算id
	private int taskId;  //任务id
	/**
	 * Cleared when a save is sent and set back to true in both onSuccess and onFailure, so a
	 * second tap on save while a request is pending sends nothing.
	 */
	private boolean typetrue = true; //防止重复提交
	/**
	 * Set to 1 by the pass option and to 0 by the no-pass option in onClick.
	 */
	private int siteType = 1; //现场佐证
	private View passView,noPassView;
	/**
	 * Filled from the load response or the type picker; save refuses to send while it is still 0.
	 */
	private int typeId;  //维修类型id
	private int workerId; //工人id
	/**
	 * Loaded from the server, then overwritten by the worker picker: 1 for type N, 3 for G, 0 for
	 * X. It is sent alongside workerId on save.
	 */
	private int userType;
	/**
	 * A value of 1 locks the repair-cost field and stops the worker picker from opening.
	 */
	private int isEditWorker; //是否可以编辑工人
	/**
	 * A value of 1 locks the maintenance-fund field and stops the repair-type picker from opening.
	 */
	private int isEditExternalStaff;
	
	/**
	 * Backs the adapter; rebuilt from each successful load response and shrunk by each confirmed
	 * delete.
	 */
	private ArrayList<TotalCost> mList = new ArrayList<TotalCost>();  //费用列表
	private ServiceQuotationOrExpenseReviewAdapter mAdapter;
	
	/**
	 * Row index kept while a delete is pending, because the 732 response carries no position.
	 */
	private int positionIndex;  //删除位置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		projectId = getIntent().getIntExtra("projectId", 0);
		taskId = getIntent().getIntExtra("taskId", 0);
        repairDataId = getIntent().getIntExtra("repairDataId", 0);
    	// The title extra from the caller is appended to the edit prefix.
    	setTitleContent("编辑"+getIntent().getStringExtra("title"));
    	
        //不用审核，隐藏
    	findViewById(R.id.audit_linear).setVisibility(View.GONE);
    	
    	//选择维修类型
    	findViewById(R.id.repair_type_linear).setOnClickListener(this);
    	//选择外部工人
    	findViewById(R.id.chose_worker_linear).setOnClickListener(this);
    	//现场佐证
    	passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
    	findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        //保 存
        findViewById(R.id.submit_btn).setOnClickListener(this);
        SideslipListView listView = (SideslipListView)findViewById(R.id.gencenter_list);
        initSwipeMenu(listView);
        ScrollConstants.setListViewEmpty(listView, this);
        mAdapter = new ServiceQuotationOrExpenseReviewAdapter(this, mList);
        listView.setAdapter(mAdapter);
        
        // The load sends id, taskId and operType 1; its response code 357 is routed to setContent
        // in onSuccess.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/InternalSettlementTab",
        		357, mapParameter(put("id", repairDataId), put("taskId", taskId), put("operType", 1)), this);  //获取内部维修列表
	}
	
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_repair_create_internal_settlement_activity);
	}

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
		
	}
    
    @Override
    protected String setTitleString() {
        return "编辑内部结算";
    }

    @Override
    public void onSuccess(String data, int type) {
    	// Runs for every response code; together with the reset in onFailure this ends any
    	// pending-save state.
    	typetrue = true;
		setLoadingDiaLog(false);
		
		if(type == 20872){
			JSONObject object = Utils.jsonIsTrue(data);
			if(object.getIntValue("status") == 200){
				// Notifies receivers registered for the InternalSettlement key before the server
				// message is shown through alertFins.
				BRConstants.sendBroadcastActivity(this, new String[]{"InternalSettlement"}, true);
				DialogBox.alertFins(CreateInternalSettlementEditActivity.this, object.getString("msg"));//弹出修改成功
			}else{
				DialogBox.alert(CreateInternalSettlementEditActivity.this, object.getString("msg"));
			}
		}else if(type == 357){  //获取列表数据
			setContent(data);
		}else if(type == 732){  //删除
			JSONObject object = Utils.jsonIsTrue(data);
			if(object.getIntValue("status") == 200){
				BRConstants.sendBroadcastActivity(CreateInternalSettlementEditActivity.this, new String[]{"InternalSettlement"}, true);
				ToastUtils.showShortCenterToast(this, object.getString("msg"));
				// Removes the row recorded when the delete was sent, then redraws the list.
				mList.remove(positionIndex);
				mAdapter.notifyDataSetChanged();
			}else{
				DialogBox.alert(this, object.getString("msg"));
			}
		}
	}

	/**
	 * Only a status of 200 changes anything; otherwise every field and the list stay as they were
	 * and no message is shown.
	 */
	private void setContent(String data) {
		JSONObject object = Utils.jsonIsTrue(data);
		if(object.getIntValue("status") == 200){
			JSONObject statusObject = object.getJSONObject("data");

			// Amounts are shown as the server's strings; e.g. totalRealAmount "120.50" displays as
			// 费用合计： ¥120.50.
			getTextView(R.id.staff_count_tx).setText("费用合计： ¥" + statusObject.getString("totalRealAmount"));
            getTextView(R.id.chose_contractor).setText(statusObject.getString("externalName"));
            isEditWorker = statusObject.getIntValue("isEditWorker"); //工人是否可以编辑
            isEditExternalStaff = statusObject.getIntValue("isEditExternalStaff");
            typeId = statusObject.getIntValue("repairType");
            getTextView(R.id.chose_type).setText(statusObject.getString("repairTypeStr"));
            workerId = statusObject.getIntValue("workerId");
            getTextView(R.id.chose_worker_tx).setText(statusObject.getString("workerName"));
            userType = statusObject.getIntValue("userType");
            
            getTextView(R.id.maintenance_fund_edit).setText(statusObject.getString("duesAmountSettle"));
            getTextView(R.id.maintenance_costs_edit).setText(statusObject.getString("repairAmount"));
			
			// Turning off enabled, focusable and touch focus together keeps the field from taking
			// input or raising the keyboard.
			if(isEditWorker == 1){
            	((EditText)getTextView(R.id.maintenance_costs_edit)).setEnabled(false);
                ((EditText)getTextView(R.id.maintenance_costs_edit)).setFocusable(false);
                ((EditText)getTextView(R.id.maintenance_costs_edit)).setFocusableInTouchMode(false);
            }
            if(isEditExternalStaff == 1){
            	((EditText)getTextView(R.id.maintenance_fund_edit)).setEnabled(false);
                ((EditText)getTextView(R.id.maintenance_fund_edit)).setFocusable(false);
                ((EditText)getTextView(R.id.maintenance_fund_edit)).setFocusableInTouchMode(false);
            }
			
			// The list is cleared even when serviceData is missing, so an absent array leaves an
			// empty list; null entries are skipped.
			JSONArray jsonArray = statusObject.getJSONArray("serviceData");
        	mList.clear();
        	if(jsonArray != null){
        		for(int i = 0; i < jsonArray.size(); i++){
                    JSONObject nItem = jsonArray.getJSONObject(i);
                    if(nItem != null){
						TotalCost mInternal = new TotalCost();
                        // tid is the value later sent to identify the row in a delete; serverId is
                        // stored as id.
                        mInternal.tid = nItem.getIntValue("tid");     
                        mInternal.id = nItem.getIntValue("serverId");      
                        mInternal.name = nItem.getString("serverName"); 
                        mInternal.price = nItem.getString("price"); 
                        mInternal.count = nItem.getString("number"); 
                        mInternal.money = nItem.getString("amount"); 
                        mInternal.remark = nItem.getString("remark"); 
                        mList.add(mInternal);
                    }
                }
        	}
            mAdapter.notifyDataSetChanged();
		}
	}

    @Override
    public void onFailure(Object data, int type) {
    	// Resetting typetrue lets the user try the save again after a failed request.
    	typetrue = true;
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, data);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
    	case R.id.repair_type_linear:  // 维修类型
    		// Returns without opening the picker when the server marks external staff as not
    		// editable.
    		if(isEditExternalStaff == 1){
    			return;
    		}
    		// Request code 309 is matched with result code 293 in onActivityResult.
    		startActivityForResult(new Intent(CreateInternalSettlementEditActivity.this, ChoseRepairDataActivity.class)
    			.putExtra("type", 6)
    			.putExtra("projectId", projectId), 309);
    		break;
    	case R.id.chose_worker_linear:	//选择工人
    		if(isEditWorker == 1){
    			return;
    		}
    		// Single-select person picker; its result comes back under request code 0X101 with
    		// result code 256.
    		startActivityForResult(new Intent(this, PersonSelectorActivity.class)
				.putExtra("projectId", projectId)
				.putExtra("type", 8)
				.putExtra("noCheckTab", 0)
				.putExtra("isCopy", 2)
				.putExtra("fromType", 1)
				.putExtra("isMultiple", false) //单选
				.putExtra("noCheckGYS", 0)
				.putExtra("isCopyUser", 1)
				.putExtra("isCopy", 2), 0X101);
    		break;
    	case R.id.pass_added_follow_up: 
    		passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
			noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
			siteType = 1;
			break;
    	case R.id.no_pass_added_follow_up:
    		passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
			noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
			siteType = 0;
			break;
		case R.id.submit_btn:  //保存
			// Repair type is the only value checked before sending; amounts go as typed.
			if(typeId == 0){
				ToastUtils.showShortCenterToast(this, "请选择维修类型");
				return;
			}
			
			if(typetrue){
				typetrue = false;
				setLoadingDiaLog(true);
				// Amounts are read from the fields at send time, so edits made after loading are
				// included.
				_Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/EditInternalSettlement",
						20872, mapParameter(put("id", repairDataId), 
								put("workerId", workerId), 
								put("userType", userType), 
								put("duesAmountSettle", getTextView(R.id.maintenance_fund_edit).getText().toString()), 
								put("repairAmount", getTextView(R.id.maintenance_costs_edit).getText().toString()), 
								put("repairType", typeId)),this);
			}
			break;
		default:
			break;
		}
    }
  
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves the current type unchanged.
		if(requestCode == 309 && resultCode == 293){  //维修类型
			typeId = data.getIntExtra("id", 0);
			getTextView(R.id.chose_type).setText(data.getStringExtra("name"));
		}else if(requestCode == 0X101 && resultCode == 256){
            // addId arrives as a string and is turned into the worker id by Utils.setInteger.
            workerId = Utils.setInteger(data.getStringExtra("addId"));
            // A type letter other than N, G or X leaves userType as it was.
            if(data.getStringExtra("type").equals("N")){ //内部
            	userType = 1;
            }else if(data.getStringExtra("type").equals("G")){ //供应商
            	userType = 3;
            }else if(data.getStringExtra("type").equals("X")){ //外部
            	userType = 0;
            }
            getTextView(R.id.chose_worker_tx).setText(data.getStringExtra("addName"));
		}
	}
	
    /**
	 * initSwipeMenu:初始化滑动菜单. <br/>
	 * 
	 * @param listView
	 */
	void initSwipeMenu(SideslipListView listView) {
		// The creator adds one red, 100dp-wide delete item to each row's menu.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}
			private void createMenu(SwipeMenu menu) {
				SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
				item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				item2.setWidth(Utils.dp2px(CreateInternalSettlementEditActivity.this, 100));
				item2.setTitle("删除");
				item2.setTitleSize(18);
				item2.setTitleColor(Color.WHITE);
				menu.addMenuItem(item2);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// A delete is refused when only one cost remains, so the last cost cannot be
				// removed from here.
				if(mList.size() == 1){
					ToastUtils.showShortCenterToast(CreateInternalSettlementEditActivity.this, "至少保留一条费用");
					return false;
				}
				positionIndex = position;
				setLoadingDiaLog(true);
                // The delete is a GET with repairDataId and the row's tid in the query; mList is
                // untouched until the 732 response reports status 200.
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/DeleteCost?id="+repairDataId+"&tid="+mList.get(position).tid, 732,
                		CreateInternalSettlementEditActivity.this);  //删除
				return false;
			}
		});
	}

}
