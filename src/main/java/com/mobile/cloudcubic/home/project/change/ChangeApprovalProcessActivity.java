/*
 * Shows the approval flow of one record, where the record kind is picked by the integer "type"
 * extra (0 to 29) and the record by the "projectId" and "id" extras. onCreate uses type to set the
 * header labels and to pick the server path in url. getData fetches that path under request code
 * 355, and onSuccess hands a status-200 reply to Bind. Bind fills the header, stores requestId and
 * the two visibility flags, and rebuilds flowList, which the adapter shows. The urge and undo
 * buttons read requestId and flowList, so their data comes from the last Bind. The undo request
 * comes back through onSuccess under code 20872.
 */
package com.mobile.cloudcubic.home.project.change;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.home.coordination.process.ApprovalUrgeNoticeActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeApprovalAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the urge and undo buttons and its own callback target
 * for every request it sends. Replies are told apart only by the integer code passed with each
 * request.
 */
public class ChangeApprovalProcessActivity extends BaseActivity implements View.OnClickListener{
	private int projectId;//项目id
	private int workId;//数据Id
	/**
	 * Chooses the labels and url in onCreate, the request method in getData, the fields read in
	 * Bind and the dialog shown after undo. It defaults to 0 when the extra is absent.
	 */
	private int type;//操作类型
	private TextView addreduceTx,moneyTitleTx,moneyFullTx,moneyCount,count_hint,count_tx;
	private ListViewScroll gencenter_list;//审批列表
	private List<FlowItem> flowList;
	private ChangeApprovalAdapter adapter;
	private PullToRefreshScrollView mScrollView;
	/**
	 * Set once in onCreate and reused by the pull-down refresh. A type outside 0 to 29 matches no
	 * branch, so url stays null.
	 */
	private String url;
	private LinearLayout mBottomOperationLinear;//底部按钮
	private LinearLayout mApprovalUrgeLinear;//审批催办
	private LinearLayout undoLinear;//审批撤销
	/**
	 * Filled from the "myWorkFlow" field in Bind and sent both to the urge screen and with the
	 * undo request. Before the first successful Bind it is null.
	 */
	private String requestId;//工作流程id
	/**
	 * 1 shows the urge button and 0 hides it, as set in Bind.
	 */
	private int isMyRecord;//是否是自己的工作流
	/**
	 * 1 shows the undo button and 0 hides it. When this and isMyRecord are both 0, the whole
	 * bottom bar is hidden.
	 */
	private int isShowReturn;//是否显示撤销
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the activity with the application-wide instance so that it can be tracked
		// together with the app's other activities.
		SysApplication.getInstance().addActivity(this);
		
		// Each extra defaults to 0 when missing, so a missing id still yields a request, with id=0
		// in the query string.
		projectId=getIntent().getIntExtra("projectId", 0);
		workId=getIntent().getIntExtra("id", 0);
		type=getIntent().getIntExtra("type", 0);
		
		addreduceTx=(TextView) findViewById(R.id.addreduce_project_tx);
		moneyTitleTx=(TextView) findViewById(R.id.money_title_tx);
		moneyFullTx=(TextView) findViewById(R.id.money_full_tx);
		moneyCount=(TextView) findViewById(R.id.money_count);
		count_hint=(TextView) findViewById(R.id.count_hint);
		count_tx=(TextView) findViewById(R.id.count_tx);
		gencenter_list=(ListViewScroll) findViewById(R.id.gencenter_list);
		mBottomOperationLinear=(LinearLayout) findViewById(R.id.bottom_operation_linear);
		mApprovalUrgeLinear=(LinearLayout) findViewById(R.id.approval_urge_linear);
		undoLinear=(LinearLayout) findViewById(R.id.approval_undo_linear);
		
		mApprovalUrgeLinear.setOnClickListener(this);
		undoLinear.setOnClickListener(this);
		// Each branch pairs a header label with the server path for that record kind. Some
		// branches blank moneyFullTx or hide views that Bind will not fill. For example, type 5
		// asks ContractManagement with type=1, type 6 with type=2 and type 7 with type=3, so one
		// handler serves several contract kinds.
		if (type==0) {//项目变更
			moneyTitleTx.setText("产生费用：");
			url="/newmobilehandle/projectChange.ashx?action=flowdetail&id="+workId+"&projectId="+projectId;
		}else if (type==1) {//新增延期
			moneyTitleTx.setText("延期：");
			moneyFullTx.setText("");
			url="/newmobilehandle/projectdynamic.ashx?action=delayflowdetail&projectId="+projectId+"&id="+workId;
		}else if (type==2) {//新增整改
			moneyTitleTx.setText("整改天数：");
			moneyFullTx.setText("");
			url="/newmobilehandle/ProjectRemould.ashx?action=flowdetail&id="+workId;
		}else if (type==3) {//新增设计方案
			moneyTitleTx.setText("设计进度：");
			moneyFullTx.setText("");
			url="/mobileHandle/designphase/designSchemeHandle.ashx?action=schemeflowdetail&itemid="+workId+"&projectid="+projectId;
		}else if (type==4) {//设计延期
			moneyTitleTx.setText("延期：");
			moneyFullTx.setText("");
			url="/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=delayflowdetail&projectid="+projectId+"&itemid="+workId;
		}else if (type==5) {//合同甲方
			moneyTitleTx.setText("合同金额：");
			moneyFullTx.setText("");
			url="/newmobilehandle/ContractManagement.ashx?action=flowdetail&projectId="+projectId+"&id="+workId+"&type=1";
		}else if (type==6) {//合同乙方
			moneyTitleTx.setText("合同金额：");
			moneyFullTx.setText("");
			url="/newmobilehandle/ContractManagement.ashx?action=flowdetail&projectId="+projectId+"&id="+workId+"&type=2";
		}else if (type==7) {//合同设计方
			moneyTitleTx.setText("合同金额：");
			moneyFullTx.setText("");
			url="/newmobilehandle/ContractManagement.ashx?action=flowdetail&projectId="+projectId+"&id="+workId+"&type=3";
		}else if (type==8) {//核算
			moneyTitleTx.setText("巡检金额：");
			moneyFullTx.setText("");
			url="/mobileHandle/myproject/projectaccountsdetail.ashx?action=accountsflowdetail&projectId="+projectId+"&id="+workId;
		}else if (type==9) {//定制设计费用
			moneyTitleTx.setText("金额：");
			// For types 9 to 11 the amount comes from the "money" extra of the launching intent,
			// not from the server. Bind sets only the name for these types.
			url="/newmobilehandle/newRequestOrder.ashx?action=checkworkflow&projectId="+projectId+"&orderId="+workId;
			moneyCount.setText(getIntent().getStringExtra("money"));
		}else if (type==10) {//人工金额
			moneyTitleTx.setText("金额：");
			url="/newmobilehandle/newRequestOrder.ashx?action=checklabourworkflow&projectId="+projectId+"&orderId="+workId;
			moneyCount.setText(getIntent().getStringExtra("money"));
		}else if (type==11) {//机构外协
			moneyTitleTx.setText("金额：");
			url="/newmobilehandle/JGHandler.ashx?action=checkworkflow&projectId="+projectId+"&orderId="+workId;
			moneyCount.setText(getIntent().getStringExtra("money"));
		}else if (type==12) {//采购甲方
			moneyTitleTx.setText("合同金额：");
			url="/newmobilehandle/ContractManagement.ashx?action=flowdetail&projectId="+projectId+"&id="+workId+"&type=6";
		}else if (type==13) {//采购乙方
			moneyTitleTx.setText("合同金额：");
			url="/newmobilehandle/ContractManagement.ashx?action=flowdetail&projectId="+projectId+"&id="+workId+"&type=7";
		}else if (type==14) {//项目概算
			moneyTitleTx.setText("");
			moneyFullTx.setText("");
			url="/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=workflowdeail&projectId="+projectId;
		}else if (type==15) {//采购
			moneyTitleTx.setText("采购金额：");
			// Reads the "id" extra again instead of using workId. Both come from the same key with
			// the same default, so the values match.
			url="/newmobilehandle/newGoodsOrder.ashx?action=workflowdeail&projectId="+projectId+"&id="+getIntent().getIntExtra("id", 0);
		}else if (type==16) {//设备
			moneyTitleTx.setText("数量：");
			moneyFullTx.setText("");
			// The device branch also needs a "deviceType" extra, which defaults to 0. It sends no
			// projectId.
			url="/newmobilehandle/deviceManagement.ashx?action=workflowdeail&type="+getIntent().getIntExtra("deviceType", 0)+"&id="+getIntent().getIntExtra("id", 0);
		}else if (type==17) {//采购退货
			moneyTitleTx.setText("金额：");
			url="/newmobilehandle/newGoodsOrder.ashx?action=workflowdeail&type=1&projectId="+projectId+"&id="+getIntent().getIntExtra("id", 0);
		}else if (type==18) {//销售
			moneyTitleTx.setText("金额：");
			moneyFullTx.setText("");
			count_hint.setText("数量：");
			url="/newmobilehandle/SaleBill.ashx?action=workflowdeail&projectId="+projectId+"&id="+getIntent().getIntExtra("id", 0);
		}else if (type==19) {//投标
			moneyTitleTx.setText("金额：");
			moneyFullTx.setText("");
			url="/mobilehandle/tender/tenderProject.ashx?action=workflowdeail&projectId="+projectId+"&id="+getIntent().getIntExtra("id", 0);
		}else if (type==20) {//选材
			// Type 20 hides the title, unit and count hint, but Bind still writes amount and qty
			// into moneyCount and count_tx, which stay visible.
			moneyTitleTx.setVisibility(View.GONE);
			moneyFullTx.setVisibility(View.GONE);
			count_hint.setVisibility(View.GONE);
			url="/mobileHandle/materialcategory/clientchosematerial.ashx?action=workflowdeail&projectId="+projectId+"&stageid="+getIntent().getIntExtra("id", 0);
		}else if (type==21) {//方案预算书
			moneyTitleTx.setText("金额：");
			moneyFullTx.setText("");
			url="/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=workflowdeail&projectId="+projectId+"&id="+getIntent().getIntExtra("id", 0);
		}else if (type==22) {//材料领用
			moneyTitleTx.setVisibility(View.GONE);
			moneyFullTx.setVisibility(View.GONE);
			count_hint.setText("数量：");
			url="/mobilehandle/materialapply/goodsdistribution.ashx?action=workflowdeail&projectId="+projectId+"&signid="+getIntent().getIntExtra("id", 0);
		}else if (type==23) {//领工申请
			moneyTitleTx.setVisibility(View.GONE);
			moneyFullTx.setVisibility(View.GONE);
			count_hint.setText("数量：");
			url="/newmobilehandle/LaborExpendHandler.ashx?action=workflowdeail&projectId="+projectId+"&id="+getIntent().getIntExtra("id", 0);
		}else if (type==24) {//工程决算甲方
			moneyTitleTx.setText("合同金额：");
			moneyFullTx.setText("");
			url="/newmobilehandle/ContractManagement.ashx?action=flowdetail&projectId="+projectId+"&id="+workId+"&type=8";
		}else if (type==25) {//工程决算乙方
			moneyTitleTx.setText("合同金额：");
			moneyFullTx.setText("");
			url="/newmobilehandle/ContractManagement.ashx?action=flowdetail&projectId="+projectId+"&id="+workId+"&type=9";
		}else if (type==26) {//施工验收
			moneyTitleTx.setVisibility(View.GONE);
			moneyFullTx.setVisibility(View.GONE);
			count_hint.setVisibility(View.GONE);
			url="/newmobilehandle/constructionAccept.ashx?action=checkworkflow&projectId="+projectId;
		}else if (type==27) {//应收付核销
			moneyTitleTx.setText("金额：");
			moneyFullTx.setVisibility(View.GONE);
			count_hint.setVisibility(View.GONE);
			// Types 27 to 29 use paths with no query string, because getData posts the record id
			// as a JSON body for them.
			url="/api/Financial/GetReceiptWorkFlowNodeInfo";
		}else if (type==28) {//收款单
			moneyTitleTx.setText("金额：");
			moneyFullTx.setVisibility(View.GONE);
			count_hint.setVisibility(View.GONE);
			url="/api/FinancialGetReceive/GetReceiptWorkFlowNodeInfo";
		}else if (type==29) {//开票
			moneyTitleTx.setText("金额：");
			moneyFullTx.setVisibility(View.GONE);
			count_hint.setVisibility(View.GONE);
			url="/api/Invoice/GetInvoiceWorkFlowNodeInfo";
		}
		
		//列表空视图
		ScrollConstants.setListViewEmpty(gencenter_list,this);
		//数据源
		flowList = new ArrayList<>();
		// The adapter keeps a reference to flowList. Bind therefore clears and refills this same
		// list and then notifies the adapter, and it never replaces the list.
		adapter=new ChangeApprovalAdapter(this,flowList,R.layout.home_coordination_process_approval_details_item);
		gencenter_list.setAdapter(adapter);
		
		mScrollView=(PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Pulling in either direction is enabled. Only pull-down reloads; pull-up just ends the
		// refresh, because the flow is loaded whole with no paging.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Reloads with the url chosen in onCreate. onSuccess and onFailure both end the
				// refresh animation.
				getData(url);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Without this call the pull-up indicator would stay shown, because no request
				// follows that could end it.
				mScrollView.onRefreshComplete();
			}
		});
		
		// First load. Bind runs only after the reply arrives, so the header and list stay empty
		// until then.
		getData(url);
	}
	/**
	 * 获取数据
	 * @param url
	 */
	private void getData(String url){
		// The loading dialog is closed in onSuccess and in onFailure, whichever comes back.
		setLoadingDiaLog(true);
		// Types 27, 28 and 29 send a POST whose JSON body holds the id, and the two branches send
		// the same request. Every other type sends a GET with all parameters already in url. All
		// of them use code 355, so onSuccess treats them alike.
		if (type == 27) //应收付核销
			_Volley().ok_http_netCodeRequest_POST_JSON(url, 355, mapParameter(put("id", workId)), this);
		else if(type == 28 || type == 29) //收款单或开票
			_Volley().ok_http_netCodeRequest_POST_JSON(url, 355, mapParameter(put("id", workId)), this);
		else
			_Volley().volleyRequest_GET(url, 355, this);
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// Supplies the layout, which onCreate reads through findViewById after super.onCreate.
		setContentView(R.layout.home_project_change_projectchangeprocess_main);
	}
	@Override
	protected void onIntentClick(View v) {
	}
	@Override
	protected String setTitleString() {
		return "审批流程";
	}
	@Override
	protected void onBackClick(View v) {
		finish();
	}
	@Override
	public void onSuccess(String JSON, int code) {
		// Runs for every reply, including undo replies (20872), so any loading dialog closes and
		// the pull refresh ends.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Code 355 is the flow-detail load from getData. Code 20872 is the undo request from the
		// confirm dialog.
		if (code==355) {
			JSONObject jsObj = Utils.jsonIsTrue(JSON);
			// Only status 200 reaches Bind. Any other status shows the server's "msg" in a dialog,
			// and the current screen content stays as it is.
			if (jsObj.getIntValue("status") == 200)
				Bind(JSON);
			else
				DialogBox.alertFins(this,jsObj.getString("msg"));
        }else if (code==20872) {
        	JSONObject jsObj = Utils.jsonIsTrue(JSON);
			// A successful undo shows the server message with a key that differs by type: types 1,
			// 2 and 3 pass the key last, and types 5, 6 and 7 pass it first. For any other type a
			// successful undo shows nothing. A failed undo shows a short toast instead.
			if (jsObj.getIntValue("status") == 200) {
				if (type==1) {
					DialogBox.alertFins(this,jsObj.getString("msg"), "ProgressDelayDeclaration");
				}else if (type==2) {
					DialogBox.alertFins(this,jsObj.getString("msg"), "FollowDetails");
				}
				else if(type==3){ 
					DialogBox.alertFins(this,jsObj.getString("msg"), "ProgressDetails");
				}else if(type==5) {//合同甲方
					DialogBox.alertFins("design_contract_details", this, jsObj.getString("msg"));
				}else if(type==6) {//合同乙方
					DialogBox.alertFins("design_contract_details", this, jsObj.getString("msg"));
				}else if(type==7) {//合同设计方
					DialogBox.alertFins("design_contract_other", this, jsObj.getString("msg"));
				}
			}else
				ToastUtils.showShortCenterToast(this, jsObj.getString("msg"));
        }
	}
	@Override
	public void onFailure(Object JSON, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
       // Hands the failure object to the shared handler so that error reporting is the same as on
       // other screens.
       Config.setRequestFailure(this, JSON);
	}
	/**
	 * 加载数据
	 */
	public void Bind(String response) {

		// The reply is parsed once to read "data" as a string, and that string is parsed again
		// into the object that every later field is read from.
		JSONObject itemJson = JSON.parseObject(JSON.parseObject(response).getString("data"));
		// Stored for onClick: the urge screen and the undo request both send this value.
		requestId = itemJson.getString("myWorkFlow");
		isMyRecord = itemJson.getIntValue("isSelfFlow");
		isShowReturn = itemJson.getIntValue("isShowReturn");

		// Button visibility is reset on every Bind, so a refresh after the server state changes
		// shows or hides the buttons again.
		if (isMyRecord == 1)
			mApprovalUrgeLinear.setVisibility(View.VISIBLE);
		else
			mApprovalUrgeLinear.setVisibility(View.GONE);

		if (isShowReturn  == 1)
			undoLinear.setVisibility(View.VISIBLE);
		else
			undoLinear.setVisibility(View.GONE);

		// Example: isMyRecord 0 and isShowReturn 1 gives a visible bar with only the undo button.
		// With 0 and 0 the bar itself is hidden.
		if (isMyRecord == 0 && isShowReturn == 0)
			mBottomOperationLinear.setVisibility(View.GONE);
		else
			mBottomOperationLinear.setVisibility(View.VISIBLE);

		if (type==0) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
		}else if (type==1){
			addreduceTx.setText(itemJson.getString("typeName"));
			moneyCount.setText(itemJson.getString("day")+"天");
		}else if (type==2) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("day")+"天");
		}else if (type==3) {
			addreduceTx.setText(itemJson.getString("itemName"));
			moneyCount.setText(itemJson.getString("day"));
		}else if (type==4) {
			addreduceTx.setText(itemJson.getString("itemName"));
			moneyCount.setText(itemJson.getString("day"));
		}else if(type==5) {
			addreduceTx.setText(itemJson.getString("changeName"));
			// The contract types (5 to 7) hide moneyCount when "isShowMoney" is 0. Nothing here
			// makes it visible again, so once hidden it stays hidden on later refreshes of this
			// screen.
			if(itemJson.getIntValue("isShowMoney") == 0)
				moneyCount.setVisibility(View.GONE);
			else
				moneyCount.setText(itemJson.getString("amount"));
		}else if(type==6) {
			addreduceTx.setText(itemJson.getString("changeName"));
			if(itemJson.getIntValue("isShowMoney") == 0)
				moneyCount.setVisibility(View.GONE);
			else
				moneyCount.setText(itemJson.getString("amount"));
		}else if(type==7) {
			addreduceTx.setText(itemJson.getString("changeName"));
			if(itemJson.getIntValue("isShowMoney") == 0)
				moneyCount.setVisibility(View.GONE);
			else
				moneyCount.setText(itemJson.getString("amount"));
		}else if (type==8) {
			addreduceTx.setText(itemJson.getString("accountsName"));
			moneyCount.setText(itemJson.getString("amount"));
		}else if (type==9||type==10||type==11) {
			// Only the name is set here. moneyCount keeps the value from the "money" extra set in
			// onCreate.
			addreduceTx.setText(itemJson.getString("accountsName"));
		}else if (type==12) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
		}else if (type==13) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
		}else if (type==14) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
		}else if (type==15) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
		}else if (type==16) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
		}else if (type==17) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
		}else if (type==18) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
			// From type 18 on, quantity is read into count_tx. For types 26 to 29, count_hint was
			// hidden in onCreate, but count_tx is still filled.
			count_tx.setText(itemJson.getString("qty"));
		}else if (type==19) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
			count_tx.setText(itemJson.getString("qty"));
		}else if (type==20) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
			count_tx.setText(itemJson.getString("qty"));
		}else if (type==21) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
			count_tx.setText(itemJson.getString("qty"));
		}else if (type==22) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
			count_tx.setText(itemJson.getString("qty"));
		}else if (type==23) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
			count_tx.setText(itemJson.getString("qty"));
		}else if (type==24) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
			count_tx.setText(itemJson.getString("qty"));
		}else if (type==25) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
			count_tx.setText(itemJson.getString("qty"));
		}else if (type==26) {
			addreduceTx.setText(itemJson.getString("changeName"));
			moneyCount.setText(itemJson.getString("amount"));
			count_tx.setText(itemJson.getString("qty"));
		}else if (type==27) {
			addreduceTx.setText(itemJson.getString("accountsName"));
			moneyCount.setText(itemJson.getString("amount"));
			count_tx.setText(itemJson.getString("qty"));
		}else if (type==28) {
			addreduceTx.setText(itemJson.getString("accountsName"));
			moneyCount.setText(itemJson.getString("amount"));
			count_tx.setText(itemJson.getString("qty"));
		}else if (type==29) {
			addreduceTx.setText(itemJson.getString("accountsName"));
			moneyCount.setText(itemJson.getString("amount"));
			count_tx.setText(itemJson.getString("qty"));
		}
		// The list is cleared before parsing, so a reply without "flowRows" leaves an empty list,
		// and the adapter's empty view is shown.
		flowList.clear();
		JSONArray flowArray = JSON.parseArray(itemJson.getString("flowRows"));
		// A missing field or an empty array skips the loop. The adapter is still notified below,
		// so the list shows the cleared state.
		if (flowArray!=null&&flowArray.size()>0) {
			for (int i = 0; i < flowArray.size(); i++) {
				// Each entry is turned back into text and parsed again. An entry that parses to
				// null is skipped, so the list can have fewer items than flowRows.
				JSONObject flowJson = JSON.parseObject(flowArray.get(i).toString());
				if (flowJson!=null) {
					FlowItem flowItem = new FlowItem();
					flowItem.NodeName=flowJson.getString("NodeName");
					flowItem.isCurrentNode=flowJson.getIntValue("isCurrentNode");
					flowItem.isAudit=flowJson.getIntValue("isAudit");
					flowItem.userName=flowJson.getString("userName");
					flowItem.auditUserId = flowJson.getIntValue("auditUserId");
					flowItem.userListType = flowJson.getIntValue("userListType");
					flowItem.ApprovalIdea=flowJson.getString("ApprovalIdea");
					flowItem.addtime=flowJson.getString("auditTime");
					// "attachRows" holds the node's attachments. When it is missing, imagePath
					// stays at whatever a new FlowItem starts with.
					JSONArray imageArray = JSON.parseArray(flowJson.getString("attachRows"));
					if(imageArray != null) {
						// The array is sized to every attachment entry. An entry that parses to
						// null leaves a null slot at its index instead of shrinking the array.
						String[] flowIamgesArray=new String[imageArray.size()];
						for (int j = 0; j < imageArray.size(); j++) {
							JSONObject imgJson = JSON.parseObject(imageArray.get(j).toString());
							if (imgJson!=null) {
								// The stored "path" is turned into a full image address by
								// Utils.getImageFileUrl.
								flowIamgesArray[j]=Utils.getImageFileUrl(imgJson.getString("path"));
							}
						}
						flowItem.imagePath=flowIamgesArray;
					}
					// Set to 0 on every item no matter how many attachments it has.
					flowItem.imgSum=0;
					flowList.add(flowItem);
				}
			}
		}
		// Must follow the clear and the refill, because the adapter reads flowList directly.
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.approval_urge_linear://审批催办
			Intent intent = new Intent(this, ApprovalUrgeNoticeActivity.class);
			intent.putExtra("requestId", requestId);
			// The urge screen gets the approver of the first node with isAudit equal to 1. If no
			// node matches, only requestId is passed, and the user extras are absent.
			for (int j = 0; j < flowList.size(); j++) {
				if(flowList.get(j).isAudit == 1) {
					intent.putExtra("userName", flowList.get(j).userName);
					intent.putExtra("auditUserId", flowList.get(j).auditUserId);
					intent.putExtra("userListType", flowList.get(j).userListType);
					break;
				}
			}
			// Starts the urge screen even if Bind has not run yet, in which case requestId is
			// null.
			this.startActivity(intent);
			break;
		case R.id.approval_undo_linear://审批撤销
			// The undo needs explicit confirmation. The dialog cannot be dismissed by tapping
			// outside, and "取消" just closes it.
			new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
					.setMsg("您确定要撤销该审批？")
					.setCancelable(false)
					.setPositiveButton("确定", new View.OnClickListener() {//撤销审批  workId  工作流ID
						@Override
						public void onClick(View v) {
							// Sends the undo for the stored requestId under code 20872, and
							// onSuccess shows its result. The flow list is not reloaded here.
							_Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=deletev1&workId="+requestId, 20872, ChangeApprovalProcessActivity.this);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			}).show();
			break;
		}
	}
}
