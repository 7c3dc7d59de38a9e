/*
 * Edits an existing labour consumption bill: onCreate loads the bill by detailsId, and onSuccess
 * fills the header, images and labour lines into allScreens, which the adapter shows. Lines change
 * through adapter callbacks, EventBus lists from the add screen, the updateConsumption broadcast
 * and child screens that report back in onActivityResult, and calculationMaterial recomputes
 * prices and totals after each change. Submitting runs submit(), then an image upload (type
 * 20840), then setloadpath, which posts the form as type 20872. Status 801 sends the user to
 * reviewer selection, and status 509 opens the excess approval dialogs. The sumbittype flag blocks
 * a second submission until a response or failure comes back.
 */
package com.mobile.cloudcubic.home.material.consume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.consume.adapter.EditConsumptionListAdapter;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderContractActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.AddOrEditMachineActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.AddSubcribeActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.inspection.news.SelectSupplierActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.utils.assist.TwoDoubleArithUtil;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 耗料单编辑
 */
public class NewConsumptionListEditActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener, EditConsumptionListAdapter.SubcribeCount, OnItemClickListener {
	/**
	 * Project id. When it is 0 the project row is clickable so the user can pick one; the detail
	 * response later replaces it with the bill's projectId.
	 */
	private int pid;
	/**
	 * Used both in the detail request and in the id parameter of the edit request.
	 */
	private int detailsId; //单据ID
	/**
	 * Filled from the detail response and passed to AddSubcribeActivity when adding lines.
	 */
	private String mCompanyCode;//企业CODE码

	/**
	 * Turning it off clears processId and hides the process row; turning it on only shows the row.
	 */
	private Switch mOpenMeasureSw;
	/**
	 * textView is assigned only when the excess dialog builds its process row; request 297 writes
	 * the chosen flow name into it.
	 */
	private TextView textView,djnumber_tx,checkProcess;
	private RelativeLayout checkProcessRela;

	/**
	 * Three indicator views that act as one radio group for the counterparty type; exactly one
	 * shows the selected icon.
	 */
	private View purchase_material_project_view,passView,noPassView,noWorkerView;
	private LinearLayout mProjectLinear, mSupplierLinear, mContractLinear, mBatchLinear;
	private TextView projectNameTx,supplierTitleTx,supplierTx,contractTx;
	
	/**
	 * Image grid holding up to 9 entries; it mixes remote URLs that are already uploaded with
	 * local paths that still need uploading.
	 */
	private ImageSelectView720Panorama mSelectView;
	private LinearLayout purchaseBottomLinear;
	private TextView selectMaterialMoney,selectMaterialCount,matebeizhu_ed;
	private Button update_tijiao,submit_bt;

	private SideslipListView mListView;
	private RelativeLayout nocontent_img;
	private TextView nocontent_tx;
	private Button nocontent_btn;

	private EditConsumptionListAdapter materialAdapter;
	/**
	 * The same list instance is given to the adapter, so edits followed by notifyDataSetChanged
	 * show on screen; positions in this list are used by adapter callbacks, child results and the
	 * broadcast.
	 */
	private List<MachineInfo> allScreens = new ArrayList<>();
	/**
	 * Kept alongside allScreens: ids are appended on load and on EventBus additions, and removed
	 * by position when a line is deleted.
	 */
	private ArrayList<String> goodids = new ArrayList<>();//已经添加到页面的商品IDS

	private String djNum;//单据编号
	/**
	 * supplierId holds the id of the chosen counterparty, whichever type it is. When isSubmit is
	 * 1, setloadpath uses saveandsubmitflow instead of edit, then resets isSubmit to 0.
	 */
	private int supplierId,contractId,isSubmit,isSupplier; //供应商ID、承包方ID,工人ID、合同ID，0供应商,1承包方，2工人
	/**
	 * A processId of 0 means no flow is chosen; when isChonseFlow is 1, the process row is shown
	 * and submit() requires a non-zero processId.
	 */
	private int processId,workFlowCount,isChonseFlow,isShowTaxRate;//流程ID，流程数量,是否可选流程,是否显示税率
	private String msgStr;//流程提示
	/**
	 * True means idle. It is set to false just before the upload starts and back to true on a
	 * 20872 response, on any failure, or when the reviewer manager takes over.
	 */
	private Boolean sumbittype=true; //防止连续点击
	/**
	 * Remote image URLs. The detail load fills it, and the camera click rebuilds it so the picker
	 * result can be appended to these URLs.
	 */
	private ArrayList<String> gallPics = new ArrayList<>();

	/**
	 * processOldId and isOldRangePerson describe the flow the server last reported; isRangePerson
	 * is set by a 801 response. setloadpath compares processId with processOldId to choose which
	 * flag decides the reviewer-selection path.
	 */
	private int processOldId,isRangePerson,isOldRangePerson;
	/**
	 * dialogMsgStr holds the 509 message shown in the first excess dialog; workFlowName holds the
	 * 5682 flow name shown in the second one.
	 */
	private String workFlowName,dialogMsgStr="";
	private String excessReason = "";//原因
	/**
	 * isExcess becomes 1 once an excess reason is confirmed and is sent as a query parameter on
	 * every later save in this screen.
	 */
	private int isExcess,myWorkFlowId;//是否超额

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadReceiver broad;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Adds this screen to the application's activity registry, the same registry used at the
		// 20872 success to remove the details screen.
		SysApplication.getInstance().addActivity(this);
		// Needed for onEventMainThread to receive lists of new lines; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		setOperationImage(R.mipmap.icon_all_add);//右上角操作图标

		pid = getIntent().getIntExtra("projectId",0);
		detailsId  = getIntent().getIntExtra("detailsId",0);

		broad = new BroadReceiver();
		// Listens only for the updateConsumption action and is not exported, so only broadcasts
		// from this app reach it.
		ContextCompat.registerReceiver(this, broad, new IntentFilter("updateConsumption"), ContextCompat.RECEIVER_NOT_EXPORTED);

		matebeizhu_ed = findViewById(R.id.matebeizhu_ed);//描述
		djnumber_tx = findViewById(R.id.djnumber_tx);

		projectNameTx = findViewById(R.id.purchase_material_project_bt);//选择项目
		purchase_material_project_view = findViewById(R.id.purchase_material_project_view);
		supplierTitleTx = findViewById(R.id.purchase_material_supplier_switch_tx);//供应商类型（标题）
		supplierTx = findViewById(R.id.purchase_material_supplier_bt);//供应商类型（数据）
		passView = findViewById(R.id.pass_view);
		noPassView = findViewById(R.id.no_pass_view);
		noWorkerView = findViewById(R.id.no_worker_view);
		findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
		findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
		findViewById(R.id.no_worker_added_follow_up).setOnClickListener(this);
		contractTx = findViewById(R.id.purchase_material_member_bt);//选择合同
		
		mProjectLinear = findViewById(R.id.purchase_material_project_linear);
		mSupplierLinear = findViewById(R.id.purchase_material_supplier_linear);
		mContractLinear = findViewById(R.id.purchase_material_member_linear);
		mBatchLinear =findViewById(R.id.update_tax_rate_batch_linear);
		// Without a project id the user must pick one; with one, the name comes from the intent,
		// the arrow view is hidden and the row gets no click listener.
		if(pid == 0) 
			mProjectLinear.setOnClickListener(this);
		else {
			projectNameTx.setText(getIntent().getStringExtra("projectName"));
			purchase_material_project_view.setVisibility(View.INVISIBLE);
		} 
		mSupplierLinear.setOnClickListener(this);
		mContractLinear.setOnClickListener(this);
		mBatchLinear.setOnClickListener(this);
		
		selectMaterialCount = findViewById(R.id.select_material_count);
		selectMaterialMoney = findViewById(R.id.select_material_money);
		purchaseBottomLinear = findViewById(R.id.purchase_bottom_linear);
		update_tijiao = findViewById(R.id.update_tijiao);//提交
		submit_bt = findViewById(R.id.submit_bt);//提交并审批
		// The submit-for-approval button is hidden, so the visible button always starts the
		// isSubmit 0 path.
		submit_bt.setVisibility(View.GONE);
		mSelectView = findViewById(R.id.imgage_select_view);
		mSelectView.setGridNum(9);
		mSelectView.setPanoramaStr("");
		mSelectView.clearStyle(R.color.white);
		mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
			@Override
			public void click() {
				// Splits the current grid into remote URLs, which are kept in gallPics and
				// counted, and local paths, which are preselected in the picker. For example, with
				// 3 remote and 2 local images the picker allows 6 and preselects the 2 local ones;
				// request 732 then joins gallPics with the picker results.
				gallPics.clear();
				int repeate = 0;
				ArrayList<String> goodsPic = new ArrayList<>();
				for (int i = 0; i < mSelectView.getResults().size(); i++) {
					if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
						goodsPic.add(mSelectView.getResults().get(i));
					} else {
						repeate = repeate + 1;
						gallPics.add(mSelectView.getResults().get(i));
					}
				}
				Intent intent = new Intent(NewConsumptionListEditActivity.this,
						WaterMarkImagesSelectorActivity.class);
				intent.putExtra("selector_max_image_number", 9 - repeate);
				intent.putExtra("selector_min_image_size", 100000);
				intent.putExtra("selector_show_camera", true);
				intent.putStringArrayListExtra("selector_initial_selected_list", goodsPic);
				startActivityForResult(intent, 732);
			}

			@Override
			public void clickPanorama() {
			}
		});
		
		mOpenMeasureSw = findViewById(R.id.createcontract_sw);
		mOpenMeasureSw.setOnCheckedChangeListener(this);
		checkProcessRela = findViewById(R.id.check_process_rela);
		checkProcess = findViewById(R.id.check_process);
		checkProcessRela.setOnClickListener(this);
		
		mListView =  findViewById(R.id.gencenter_list);
		nocontent_tx =  findViewById(R.id.nocontent_tx);
		nocontent_btn =  findViewById(R.id.nocontent_btn);
		nocontent_btn.setOnClickListener(this);
		nocontent_img =  findViewById(R.id.nocontent_linear);
		initSwipeMenu();
		// Sizes the empty placeholder to the full screen width and 58% of the screen height.
		DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this),(int)(DynamicView.dynamicHeight(this)*0.58),nocontent_img);
		nocontent_tx.setTextSize(14);
		nocontent_tx.setMinLines(6);
		// The adapter gets this activity as its SubcribeCount listener, so item, delete, count and
		// edit events come back to the methods below.
		materialAdapter = new EditConsumptionListAdapter(this, allScreens);
		materialAdapter.setPurchaseCountListener(this);//监听文件输入框变化
		mListView.setAdapter(materialAdapter);
		mListView.setOnItemClickListener(this);

		nocontent_btn.setText("添加劳务");
		nocontent_tx.setText("暂无劳务\n请添加");

		update_tijiao.setOnClickListener(this);
		submit_bt.setOnClickListener(this);
		// The empty placeholder shows until the detail response fills the list.
		nocontent_img.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);

		setLoadingDiaLog(true);
		// Type 732 routes the response to the full fill in onSuccess; 5717 uses the same URL but
		// refreshes only the flow fields.
		_Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detailslist&id="+ detailsId,732,this);
	}

	@Override
	public void onSuccess(String result,int type) {
		// Type 355 response: refreshes the flow count, message and default flow; isEnable decides
		// whether the process row shows.
		if(type == 355){//选择供应商
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if(jsonObject.getIntValue("status") == 200){
				JSONObject jo =	JSON.parseObject(jsonObject.getString("data"));
				workFlowCount = jo.getIntValue("workFlowCount");
				msgStr = jo.getString("msgStr");
				isChonseFlow = jo.getIntValue("isEnable");
				if(isChonseFlow == 1){
					checkProcessRela.setVisibility(View.VISIBLE);
				}else{
					checkProcessRela.setVisibility(View.GONE);
				}
				processId = jo.getIntValue("workFlowId");
				checkProcess.setText(jo.getString("workFlowName"));
			}else if(jsonObject.getIntValue("status") == 500){
				DialogBox.alert(this,jsonObject.getString("msg"));
			}
		} else if (type == 20872) {//编辑
			setLoadingDiaLog(false);
			sumbittype = true;
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				// On success it removes the old details screen, posts true on EventBus, sets
				// result 293 and broadcasts a list refresh to ConsumptionListFragment. The alert
				// then opens the details screen for the id the server returned.
				SysApplication.getInstance().removeActivity(ConsumptionListSDetailsActivity.class);//移除详情页
				EventBus.getDefault().post(true);
				setResult(293,new Intent());
				BRConstants.sendBroadcastActivity(this,new String[]{"ConsumptionListFragment"}, true );//更新列表
				JSONObject data = JSON.parseObject(jsonObject.getString("data"));
				Intent intent = new Intent(this,ConsumptionListSDetailsActivity.class);
				intent.putExtra("id",data.getIntValue("id"));
				intent.putExtra("state", 0);
				DialogBox.alertIntent(this,jsonObject.getString("msg"),intent);
			} else if (jsonObject.getIntValue("status") == 801) {//当前人员是否在指定审批范围内
				isRangePerson = jsonObject.getIntValue("isRangePerson");
				isOldRangePerson = jsonObject.getIntValue("isRangePerson");
				SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId",jsonObject.getIntValue("rangePersonnodeId"));
				submit();
				if (sumbittype) {
					isRangePerson = 0;
					isOldRangePerson = 0;
				}
			}else if(jsonObject.getIntValue("status") == 509){
				dialogMsgStr = jsonObject.getString("msg");
				processOldId = jsonObject.getIntValue("workFlow");
				myWorkFlowId = jsonObject.getIntValue("myWorkFlow");
				isOldRangePerson = jsonObject.getIntValue("isRangePerson");
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=45&projectid="+ pid,5682,this);
			}else {
				DialogBox.alert(this,jsonObject.getString("msg"));
			}
		}else if (type == 20840) {//多图
			// The upload result string is passed on as the list of newly uploaded image paths.
			setloadpath(result);
		} else if (type == 732 || type == 5717) {
			setLoadingDiaLog(false);
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				JSONObject data = jsonObject.getJSONObject("data");
				mCompanyCode = data.getString("companycode");
				isChonseFlow = data.getIntValue("isChonseFlow");
				if(isChonseFlow == 1){
					checkProcessRela.setVisibility(View.VISIBLE);
				}else{
					checkProcessRela.setVisibility(View.GONE);
				}
				processId = data.getIntValue("workFlow");
				processOldId = data.getIntValue("workFlow");
				myWorkFlowId = data.getIntValue("myWorkFlowId");
				isOldRangePerson = data.getIntValue("isRangePerson");
				checkProcess.setText(data.getString("workFlowName"));
				if(type == 5717){//取消详情接口
					return;
				}
				pid = data.getIntValue("projectId");
				isSupplier = data.getIntValue("userType");
				supplierId= data.getIntValue("userId");
				// Resets all three indicators, then selects the one that matches userType and sets
				// the matching label and hint.
				passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
				noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
				noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
				if (isSupplier == 0) {
					passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
					supplierTitleTx.setText("供应商");
					supplierTx.setHint("请选择供应商");
				} else if (isSupplier == 1) {
					noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
					supplierTitleTx.setText("承包方");
					supplierTx.setHint("请选择承包方");
				} else if (isSupplier == 2) {
					noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
					supplierTitleTx.setText("工人");
					supplierTx.setHint("请选择工人");
				}
				contractId= data.getIntValue("contractId");
				projectNameTx.setText(data.getString("projectName"));
				supplierTx.setText(data.getString("userName"));
				contractTx.setText(data.getString("contractName"));
				matebeizhu_ed.setText(data.getString("remark"));
				djNum = data.getString("billNo");
				djnumber_tx.setText(djNum);
				isShowTaxRate = data.getIntValue("isShowTaxRate");
				// When tax rates are hidden, the tax text is removed and the batch tax-rate row
				// ignores clicks.
				if (isShowTaxRate == 0) {
					findViewById(R.id.update_tax_rate_tx).setVisibility(View.GONE);
				}
				//图片信息
				JSONArray imarr = JSON.parseArray(data.getString("imageRows"));
				// Each image path becomes a full URL in gallPics, so the grid and setloadpath
				// treat it as already uploaded.
				if (imarr != null) {//图片显示
					for (int i = 0; i < imarr.size(); i++) {
						JSONObject obje = JSON.parseObject(imarr.get(i).toString());
						if (obje != null) {
							gallPics.add(Utils.getImageFileUrl(obje.getString("path")));
						}
					}
					mSelectView.setResults(gallPics);
				}
				//劳务明细列表
				JSONArray jsonArray = data.getJSONArray("rows");
				// Rebuilds the line list from the rows. labourDetailId holds the bill line id and
				// id holds the stock detail id; setloadpath sends the first as id and the second
				// as stockerId.
				allScreens.clear();
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					MachineInfo entity = new MachineInfo();
					entity.labourDetailId = json.getIntValue("id");//从调用的接口成列表取过来的id
					entity.id = json.getIntValue("stockerDetailInfo");//从调用的接口成列表取过来的id（现在给调用详情接口使用）
					entity.proposedId = json.getIntValue("proposedBookItem");
					entity.machineName = json.getString("name");
					entity.machineModel = json.getString("quotaType");
					entity.machineClassify = json.getString("typeName");
					entity.machineNumber = json.getString("number");
					entity.unit = json.getString("unitName");
					entity.totalMoney = json.getString("totalAmount");//总金额
					// The ¥ prefix is stripped again in setloadpath and in calculationMaterial.
					entity.machinePrice = "¥"+json.getString("summation");
					entity.taxrate = json.getString("taxrate");//税率
					entity.unitPrice = json.getString("unitPrice");//商品单价
					entity.salesPrice = json.getString("salesPrice");//实际销售单价
					entity.spec = json.getString("spec");
					entity.count = json.getDoubleValue("qty");
					entity.workName = json.getString("exname");
					entity.workId= json.getString("exid");
					entity.consumedCount = json.getDoubleValue("consumedCount");
					entity.requestedCount = json.getDoubleValue("requestedCount");
					entity.remark =json.getString("tRemark");
					allScreens.add(entity);
				}
				for (int i = 0; i < allScreens.size(); i++) {
					goodids.add(allScreens.get(i).id + "");
				}
				materialAdapter.notifyDataSetChanged();
				// Recalculation replaces the server's totalMoney, machinePrice and taxAmount with
				// values derived from unitPrice, count and taxrate.
				calculationMaterial();
				if (allScreens.size() == 0) {
					nocontent_img.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				} else {
					nocontent_img.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			} else {
			   DialogBox.alertFins(this,jsonObject.getString("msg"));
			}
		}else if(type == 5682){//调用审批流程接口
			setLoadingDiaLog(false);
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				JSONObject jo =	JSON.parseObject(jsonObject.getString("data"));
				workFlowCount = jo.getIntValue("workFlowCount");
				msgStr = jo.getString("msgStr");
				processId = jo.getIntValue("workFlowId");
				workFlowName = jo.getString("workFlowName");
				new AlertDialog(this).builder()
						.setTitle("["+getResources().getString(R.string.activity_name)+"]")
						.setMsg(dialogMsgStr)
						.setCancelable(false)
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								LinearLayout inflate = new LinearLayout(NewConsumptionListEditActivity.this);
								inflate.setOrientation(LinearLayout.VERTICAL);
								final EditText editText_edi = new EditText(NewConsumptionListEditActivity.this);
								editText_edi.setMinLines(5);
								editText_edi.setHint("请输入超额原因");
								editText_edi.setTextSize(14);
								editText_edi.setGravity(Gravity.START);
								editText_edi.setPadding(10,10,10,10);
								editText_edi.setTextColor(ContextCompat.getColor(NewConsumptionListEditActivity.this, R.color.purpose_important_color_212121));
								editText_edi.setBackgroundResource(0);
								inflate.addView(editText_edi, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
								//审批流程
								RelativeLayout processRela = ControlGroupUtils.getChoiceExcessGroup(NewConsumptionListEditActivity.this,
										1313,workTextId,
										ViewUtils.getDrawView(NewConsumptionListEditActivity.this, 100564654, 20,20, R.drawable.icon_appoval_choose),
										"选择审批流程", "请选择");
								processRela.setBackgroundColor(Color.TRANSPARENT);
								processRela.setPadding(0,ViewUtils.dip2px(NewConsumptionListEditActivity.this,15),0,ViewUtils.dip2px(NewConsumptionListEditActivity.this,15));
								inflate.addView(processRela);
								// Kept as a field so that a request 297 result can show the chosen
								// flow name inside this dialog.
								textView = processRela.findViewById(workTextId);
								textView.setText(""+workFlowName);
								final AlertDialog  dialog = new AlertDialog(NewConsumptionListEditActivity.this).builder();
								dialog.setTitle("提交申购超额审批")
										.setView(inflate)
										.setCancelable(false)
										.setPositiveButton("提交审批", new OnClickListener() {
											@Override
											public void onClick(View v) {
												// The dialog needs both a reason and a flow; when
												// either is missing, a toast shows and the dialog
												// stays open.
												if (TextUtils.isEmpty(editText_edi.getText().toString())) {
													ToastUtils.showShortCenterToast(NewConsumptionListEditActivity.this,"请输入超额原因");
												} else if (processId == 0) {
													ToastUtils.showShortCenterToast(NewConsumptionListEditActivity.this,"请选择审批流程");
												} else {
													isExcess = 1;
													excessReason = editText_edi.getText().toString();
													// Uses the same sumbittype guard as submit(), so a
													// second tap while an upload runs does nothing; the
													// save then carries isExcess=1 and the reason.
													if (sumbittype) {
														sumbittype = false;
														if (mSelectView.getResults().size() > 0) {
															setLoadingContent("上传图片中");
														}
														setLoadingDiaLog(true);
														_Volley().volleyUpload(mSelectView.getResults(),20840, NewConsumptionListEditActivity.this);
													}
													dialog.dismiss();
												}
											}
										}, 1).setNegativeButton("取消", new OnClickListener() {
											@Override
											public void onClick(View v) {
												setLoadingDiaLog(true);
												_Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detailslist&id="+ detailsId,5717,NewConsumptionListEditActivity.this);
											}
										});
								dialog.show();
								DynamicView.dynamicSizeRela(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT,inflate);
							}
						}).setNegativeButton("取消",new OnClickListener() {
							@Override
							public void onClick(View v) {
								setLoadingDiaLog(true);
								_Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detailslist&id="+ detailsId,5717,NewConsumptionListEditActivity.this);
							}
						}).show();
			}else if(jsonObject.getIntValue("status") == 500){
				DialogBox.alert(this,jsonObject.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error,int type) {
		// Any failure clears the loading dialog and re-enables submission; both branches report
		// the error the same way.
		setLoadingDiaLog(false);
		sumbittype = true;
		if (type == 20840) {//多图
			Config.setRequestFailure(this,error);
		} else {
			Config.setRequestFailure(this,error);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_consume_newcomsumptionlist_main);
	}

	@Override
	protected String setTitleString() {
		return "编辑消耗单";
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {
		//操作
		ArrayList<String> ids = new ArrayList<>();
		// Opens the add screen with the current ids and lines. It is not started for a result:
		// chosen lines come back as an EventBus list in onEventMainThread.
		for (int i = 0; i < allScreens.size(); i++) {
			ids.add(allScreens.get(i).id + "");
		}
		Intent intent = new Intent(this, AddSubcribeActivity.class);
		intent.putExtra("mCompanyCode", mCompanyCode);
		intent.putExtra("createPurchase",1);//隐藏所有选择商品
		intent.putExtra("intentType", 1);
		intent.putStringArrayListExtra("goodids", ids);//传过去的商品id
		intent.putExtra("mates",(Serializable)allScreens);//传过去的选中的商品
		intent.putExtra("projectId", pid);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.purchase_material_project_linear) {//项目
			Intent intent = new Intent(this, ChoseProjectActivity.class);
			intent.putExtra("isSign",2);
			startActivityForResult(intent,14424);
		} else if (viewId == R.id.purchase_material_supplier_linear) {//供应商
			// Needs a project first. Then the picker and request code depend on the type: 0 opens
			// the supplier picker (355), 1 the contractor picker (16), and 2 a single-choice
			// worker picker (258).
			if (pid == 0) {
				ToastUtils.showShortToast(this,"请选择施工项目");
			} else {
				if (isSupplier == 0) {
					Intent intent = new Intent(this, SelectSupplierActivity.class);
					intent.putExtra("projectId", pid);
					startActivityForResult(intent,355);
				} else if (isSupplier == 1) {
					Intent supplier = new Intent(this, XZPersonnelActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("num", 5);//承包方（分包、工人）
					bundle.putInt("id", pid);
					supplier.putExtra("data", bundle);
					startActivityForResult(supplier, 16);
				} else if (isSupplier == 2) {
					Intent worker = new Intent(this, XZPersonnelActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("num", 24);//工人
					bundle.putInt("id", pid);
					worker.putExtra("data", bundle);
					worker.putExtra("module", 3);//只能选择一个
					startActivityForResult(worker, 258);
				}
			}
		} else if (viewId == R.id.purchase_material_member_linear) {//合同
			// A contract needs a project name, a non-worker type and a chosen counterparty; the
			// picker is filtered by project, type and user id, and reports back as 356.
			if (TextUtils.isEmpty(projectNameTx.getText().toString())) {
				ToastUtils.showShortToast(this,"请选择施工项目");
			} else if (isSupplier == 2) {
				ToastUtils.showShortToast(this,"请选择供应商或者承包方");
			} else if (TextUtils.isEmpty(supplierTx.getText().toString())) {
				ToastUtils.showShortToast(this,"请选择" +supplierTitleTx.getText().toString());
			} else {
				startActivityForResult(new Intent(this, SelectPurchaseOrderContractActivity.class)
						.putExtra("projectId", pid)
						.putExtra("isConsume", 1)
						.putExtra("userType", isSupplier)
						.putExtra("userId", supplierId),356);
				}
		} else if (viewId == R.id.pass_added_follow_up) {//供应商
			// Switching the type clears only the shown name, not supplierId; because submit()
			// checks that text, the user must pick again before saving.
			passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
			noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
			noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
			isSupplier = 0;
			supplierTitleTx.setText("供应商");
			supplierTx.setHint("请选择供应商");
			supplierTx.setText("");
		} else if (viewId == R.id.no_pass_added_follow_up) {//承包方
			passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
			noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
			noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
			isSupplier = 1;
			supplierTitleTx.setText("承包方");
			supplierTx.setHint("请选择承包方");
			supplierTx.setText("");
		} else if (viewId == R.id.no_worker_added_follow_up) {//工人
			passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
			noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
			noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
			isSupplier = 2;
			supplierTitleTx.setText("工人");
			supplierTx.setHint("请选择工人");
			supplierTx.setText("");
		} else if(viewId == R.id.update_tax_rate_batch_linear){//修改所有机械税率
			// Ignored when tax rates are hidden or the list is empty; result 357 applies one rate
			// to every line.
			if (isShowTaxRate == 0) return;
			if(allScreens.size() == 0){
				ToastUtils.showShortToast(this,"请先选择工料机");
				return ;
			}
			startActivityForResult(new Intent(this,ChoseTaxTateActivity.class).putExtra("projectId", pid),357);
		} else if (viewId == R.id.check_process_rela) {//审批流程
			// Opens the flow picker with type 29; result 296 sets processId and the row text.
			Intent check = new Intent(this, CheckProcessActivity.class);
			check.putExtra("projectId", pid);
			check.putExtra("type", 29);
			startActivityForResult(check, 296);
		} else if (viewId == 1313) {//提交申购超额审批
			// Reached from the process row in the excess dialog: with no flows it shows msgStr,
			// otherwise it opens the picker with type 40, which reports back as 297.
			if (workFlowCount == 0) {
				ToastUtils.showShortCenterToast(this,msgStr);
			} else {
				startActivityForResult(new Intent(this,CheckProcessActivity.class)
						.putExtra("projectId",pid)
						.putExtra("type", 40), 297);
			}
		} else if (viewId == R.id.startDate_bt) {//开始时间
			ControlGroupUtils.showDataTimeDialog(this,R.id.startDate_bt);
		} else if (viewId == R.id.stopDate_bt) {//结束时间
			ControlGroupUtils.showDataTimeDialog(this,R.id.stopDate_bt);
		} else if (viewId == R.id.nocontent_btn) {//空页面操作
			//操作
			ArrayList<String> ids = new ArrayList<>();
			for (int i = 0; i < allScreens.size(); i++) {
				ids.add(allScreens.get(i).id + "");
			}
			Intent intent = new Intent(this, AddSubcribeActivity.class);
			intent.putExtra("mCompanyCode", mCompanyCode);
			intent.putExtra("createPurchase",1);//隐藏所有选择商品
			intent.putExtra("intentType", 1);
			intent.putStringArrayListExtra("goodids", ids);//传过去的商品id
			intent.putExtra("mates",(Serializable)allScreens);//传过去的选中的商品
			intent.putExtra("projectId", pid);
			startActivity(intent);
		} else if (viewId == R.id.update_tijiao) {//提交
			// The flag is read later, in setloadpath, after the image upload finishes.
			isSubmit = 0;
			submit();
		} else if (viewId == R.id.submit_bt) {//提交审批
			isSubmit = 1;
			submit();
		}
	}

	private void submit() {
		// Checks run in order: project name, counterparty name, a flow when one is required, then
		// the first line with a count of 0. Only when all pass does the upload start; it runs even
		// with no images, and its 20840 response calls setloadpath.
		if (TextUtils.isEmpty(projectNameTx.getText().toString())) {
			ToastUtils.showShortToast(this,"请选择施工项目");
		} else if (TextUtils.isEmpty(supplierTx.getText().toString())) {
			ToastUtils.showShortToast(this,"请选择" + supplierTitleTx.getText().toString());
		} else if (isChonseFlow == 1 && processId == 0) {
			ToastUtils.showShortToast(this,"请选择一项审批流程");
		} else {
			// Holds -1 when no line has a zero count, otherwise the index of the first such line.
			int num = -1;
			for (int i = 0; i < allScreens.size(); i++) {
				if (allScreens.get(i).count == 0) {
					num = i;
					break;
				}
			}
			if (num >= 0) {
				try {
					ToastUtils.showShortCenterToast(this,allScreens.get(num).machineName + "，数量不能为0");
				} catch (Exception e) {
					ToastUtils.showShortCenterToast(this,"数量不能为0");
				}
			} else {
				if (sumbittype) {
					sumbittype = false;
					if (mSelectView.getResults().size() > 0) {
						setLoadingContent("上传图片中");
					}
					setLoadingDiaLog(true);
					_Volley().volleyUpload(mSelectView.getResults(),20840, this);
				}
			}
		}
	}

	/**
	 * Builds the save form from the header fields, the image paths and a JSON array of lines, then
	 * picks one of the save URLs from isSubmit, processId and the range flags. The response always
	 * comes back as type 20872.
	 */
	public void setloadpath(String loadpathString) {
		if (mSelectView.getResults().size() > 0) {
			setLoadingContent("数据提交中");
		}
		String remark = matebeizhu_ed.getText().toString();
		Map<String, String> map = new HashMap<>();
		map.put("billNo", djNum);//消耗单号
		map.put("projectId", pid + "");
		map.put("userType", isSupplier + "");
		map.put("userId", supplierId + "");
		map.put("contactId", contractId + "");
		map.put("remark", remark);
		String headPic = ""; //已上传图片路径
		// Only remote URLs are kept, with the host removed, and they are joined by commas. For
		// host H, a grid of H/u/a.jpg plus one local file and an upload result p gives imagePath
		// /u/a.jpg,p.
		for (int i = 0; i < mSelectView.getResults().size(); i++) {
			if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
				if (headPic.equals("")) {
					headPic = headPic + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
				} else {
					headPic = headPic + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
				}
			}
		}
		if (loadpathString.equals("")) {
			map.put("imagePath", headPic);//所有图片路径
		} else {
			map.put("imagePath", headPic.equals("") ? loadpathString : headPic + "," + loadpathString);//多图传新图片路径
		}
		map.put("excessReason", excessReason);//超额补充原因
		// Lines added in this screen (isAdd) send id 0, and existing lines send their
		// labourDetailId. Null strings become empty, the % and ¥ signs are stripped, and num is
		// the raw double, for example 2.0.
		StringBuilder json = new StringBuilder();
		json.append("[");
		for (int i = 0; i < allScreens.size(); i++) {
			if (i > 0) {
				json.append(",");
			}
			json.append("{");
			if(allScreens.get(i).isAdd){
				json.append("\"id\":\""+ 0  + "\",");
			}else{
				json.append("\"id\":\""+ allScreens.get(i).labourDetailId  + "\",");
			}

			json.append("\"num\":\""+ allScreens.get(i).count+  "\",");
			json.append("\"stockerId\":\""+ allScreens.get(i).id+  "\",");
			json.append("\"proposedBookItem\":\""+ allScreens.get(i).proposedId +  "\",");
			json.append("\"workerId\":\""+ (allScreens.get(i).workId == null? "" : allScreens.get(i).workId)+  "\",");
			json.append("\"price\":\""+ (allScreens.get(i).unitPrice == null? "" : allScreens.get(i).unitPrice)+  "\",");
			json.append("\"tax\":\""+ (allScreens.get(i).taxrate == null? "" : allScreens.get(i).taxrate.replace("%",""))+  "\",");
			json.append("\"taxAmount\":\""+ (allScreens.get(i).taxAmount == null? "" : allScreens.get(i).taxAmount)+  "\",");
			json.append("\"summation\":\""+ (allScreens.get(i).machinePrice == null  ? "" : allScreens.get(i).machinePrice.replace("¥",""))+  "\",");
			json.append("\"totalAmount\":\""+ (allScreens.get(i).totalMoney == null ? "" : allScreens.get(i).totalMoney)+  "\",");
			// The remark goes through JSON.toJSONString, so it is written as a quoted, escaped
			// JSON string literal, unlike the hand-quoted fields above.
			json.append("\"tRemark\":"+ JSON.toJSONString(allScreens.get(i).remark == null ? "" : allScreens.get(i).remark));
			json.append("}");
		}
		json.append("]");
		map.put("json", json.toString());
		if (isSubmit == 1) {
			// Resets the flag before sending, so the next save uses the edit path unless the
			// button sets it again.
			isSubmit = 0;
			boolean isflowpersion = false;
			// When the chosen flow is still the one the server reported, the old range flag
			// applies; otherwise the flag from the latest 801 applies.
			if(processId == processOldId ) {
				isflowpersion = isOldRangePerson == 1;
			}else{
				isflowpersion = isRangePerson == 1;
			}
			if(isflowpersion){
				// When the user is in range, SelectNodeReviewerManager sends the same form under
				// type 20872; the loading dialog is hidden and submission re-enabled first because
				// the manager now controls the request.
				setLoadingDiaLog(false);
				sumbittype = true;
				SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this,getLoadingDialog(),pid,processId,18)
						.getView("/newmobilehandle/LaborExpendHandler.ashx?action=saveandsubmitflow&projectId="
						+ pid + "&flowId=" + processId + "&v=1&version=1&isExcess="+isExcess,map,20872);

			}else{
				_Volley().volleyStringRequest_POST("/newmobilehandle/LaborExpendHandler.ashx?action=saveandsubmitflow&projectId="
						+ pid + "&flowId=" + processId + "&v=1&version=1&isExcess="+isExcess, 20872, map, this);
			}
		} else {
			// The reviewer check applies only when a flow is set; with processId 0 the edit is
			// posted directly with flowId=0.
			if(processId > 0){
				boolean isflowpersion = false;
				if(processId == processOldId ) {
					isflowpersion = isOldRangePerson == 1;
				}else{
					isflowpersion = isRangePerson == 1;
				}
				if(isflowpersion){
					setLoadingDiaLog(false);
					sumbittype = true;
					SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this,getLoadingDialog(),pid,processId,18)
							.getView("/newmobilehandle/LaborExpendHandler.ashx?action=edit&projectId="
									+ pid + "&flowId=" + processId + "&v=1&id="+detailsId+"&version=1&isExcess="+isExcess,map,20872);
				}else{
					_Volley().volleyStringRequest_POST("/newmobilehandle/LaborExpendHandler.ashx?action=edit&projectId="
							+ pid + "&flowId=" + processId + "&v=1&id="+detailsId+"&version=1&isExcess="+isExcess, 20872, map, this);
				}
			} else {
				_Volley().volleyStringRequest_POST("/newmobilehandle/LaborExpendHandler.ashx?action=edit&projectId="
						+ pid + "&flowId=" + processId + "&id="+detailsId+"&v=1&version=1&isExcess="+isExcess, 20872, map, this);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 732) {
			// Replaces the grid with the remote URLs from gallPics followed by the picker results.
			if (resultCode == android.app.Activity.RESULT_OK) {
				List<String> results = data.getStringArrayListExtra("selector_results");
				ArrayList<String> allList = new ArrayList<>();
				for (int k = 0; k < gallPics.size(); k++) {
					allList.add(gallPics.get(k));
				}
				for (int j = 0; j < results.size(); j++) {
					allList.add(results.get(j));
				}
				mSelectView.setResults(allList);
			}
		} else if (requestCode == 1) {//文件选择
			if (resultCode == android.app.Activity.RESULT_OK) {
				HashSet<FileInfo> files = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
				Iterator<FileInfo> iterator = files.iterator();
				ArrayList<String> allList = new ArrayList<>();
				for (int j = 0; j < mSelectView.getResults().size(); j++) {
					allList.add(mSelectView.getResults().get(j));
				}
				while (iterator.hasNext()) {
					String filepath = iterator.next().getFilePath();
					Uri uri = Uri.parse("file://" + filepath);
					allList.add(AboutUsActivity.getPath(this,uri));
				}
				mSelectView.setResults(allList);
			}
		} else if(requestCode == 296){//选择审批流程
			if (resultCode == 293) {
				processId = data.getIntExtra("processId", 0);
				checkProcess.setText(data.getStringExtra("name"));
			}
		}else if (requestCode == 297) {//提交审批
			if (resultCode == 293) {
				processId = data.getIntExtra("processId", 0);
				textView.setText(data.getStringExtra("name"));
			}
		} else if(requestCode == 4149){//编辑
			// Writes the returned fields back into the line at the returned position. The
			// following recalculation derives totalMoney, machinePrice and taxAmount again from
			// count, unitPrice and taxrate.
			if(resultCode == 25426){
				MachineInfo entity = allScreens.get(data.getIntExtra("position",0));
				entity.count = data.getDoubleExtra("count",0);
				entity.totalMoney = data.getStringExtra("totalMoney");
				entity.taxrate = data.getStringExtra("taxrate");
				entity.taxAmount = data.getStringExtra("taxAmount");
				entity.unitPrice = data.getStringExtra("unitPrice");
				entity.machinePrice= data.getStringExtra("machinePrice");
				entity.remark = data.getStringExtra("remark");
				entity.workId = data.getStringExtra("workId");
				entity.workName = data.getStringExtra("workName");
				entity.workImg = data.getStringExtra("workImg");
				allScreens.set(data.getIntExtra("position",0),entity);
				materialAdapter.notifyDataSetChanged();
				calculationMaterial();
			}
		} else if(requestCode == 257){//选择工人
			// Sets the worker of a single line; the position comes from the bundle that checkWork
			// sent.
			if(resultCode == 256){
				MachineInfo entiy = allScreens.get(data.getIntExtra("position",0));
				entiy.workId = data.getStringExtra("addId");
				entiy.workName = data.getStringExtra("addName");
				entiy.workImg = data.getStringExtra("img");
				allScreens.set(data.getIntExtra("position",0),entiy);
				materialAdapter.notifyDataSetChanged();
			}
		}else if (requestCode == 14424 && resultCode == 5414){//选择项目
			// Changing the project leaves the chosen counterparty and contract as they are.
			pid= data.getIntExtra("projectId",0);
			projectNameTx.setText(data.getStringExtra("projectName"));
		} else if (requestCode == 355 && resultCode == 293){//选择供应商
			supplierId = data.getIntExtra("projectNameId",0);
			supplierTx.setText(data.getStringExtra("projectName"));
		} else if(requestCode == 16 && resultCode == 256){//承包方
			// If the id cannot be parsed, supplierId keeps its previous value while the shown name
			// still changes; the same holds for the worker branch below.
			try {
				supplierId = Integer.parseInt(data.getStringExtra("addId"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			supplierTx.setText(data.getStringExtra("addName"));
		} else if (requestCode == 258 && resultCode == 256) {//工人
			try {
				supplierId = Integer.parseInt(data.getStringExtra("addId"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			supplierTx.setText(data.getStringExtra("addName"));
		} else if (requestCode == 356 && resultCode == 293) {//选择合同
			contractId= data.getIntExtra("projectNameId",0);
			contractTx.setText(data.getStringExtra("projectName"));
		} else if (requestCode == 357 && resultCode == 5414){//修改机械税率回调
			// The returned rate string is written into every line; calculationMaterial strips the
			// % before using it.
			data.getIntExtra("id", 0);
			for (int i = 0; i < allScreens.size(); i++) {
				MachineInfo entity = allScreens.get(i);
				entity.taxrate = data.getStringExtra("name");
		        allScreens.set(i,entity);
			}
			calculationMaterial();
			materialAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			checkProcessRela.setVisibility(View.VISIBLE);
		} else {
			// Clearing processId means setloadpath takes the direct edit path, and submit() no
			// longer blocks on the flow when isChonseFlow is 0.
			processId = 0;
			checkProcessRela.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the node id stored on a 801 response so it does not carry over to another screen.
		SharePreferencesUtils.setBasePreferencesInteger(NewConsumptionListEditActivity.this,"rangePersonnodeId",0);
		EventBus.getDefault().unregister(this);
		unregisterReceiver(broad);
	}
	//接收EventBus的返回值
	public void onEventMainThread(List<MachineInfo> machinInfos) {
		if(machinInfos != null){
			allScreens.addAll(machinInfos);
			for (int i = 0; i < machinInfos.size(); i++) {
				goodids.add(machinInfos.get(i).id + "");
			}
			materialAdapter.notifyDataSetChanged();
			calculationMaterial();
			if (allScreens.size() == 0) {
				nocontent_img.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				nocontent_img.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View focus = getWindow().peekDecorView();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
	}

	@Override
	public void itemIntent(int position) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View focus = getWindow().peekDecorView();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				calculationMaterial();
			}
		}
		if(allScreens.size() <= position){
			ToastUtils.showShortCenterToast(this,"数据已移除，请重新尝试进入详情");
			return;
		}
		//列表点击
		Intent intent = new Intent(NewConsumptionListEditActivity.this,AddOrEditMachineActivity.class);
		intent.putExtra("type",4);
		intent.putExtra("orderId", position);
		intent.putExtra("id", allScreens.get(position).labourDetailId);//从调用的接口成列表取过来的id
		intent.putExtra("projectId",pid);
		intent.putExtra("isAdd",1);
		intent.putExtra("createPurchase",1);//隐藏所有选择商品
		intent.putExtra("labourDetailId", allScreens.get(position).id);//从自己详情接口里面取过来的id
		intent.putExtra("workId", allScreens.get(position).workId);
		intent.putExtra("workName", allScreens.get(position).workName);
		intent.putExtra("workImg", allScreens.get(position).workImg);
		intent.putExtra("machieid", allScreens.get(position).id);
		intent.putExtra("count", allScreens.get(position).count);
		intent.putExtra("totalMoney", allScreens.get(position).totalMoney);
		// This needs a non-null taxrate on the line.
		intent.putExtra("taxrate", allScreens.get(position).taxrate.replace("%",""));
		intent.putExtra("taxAmount", allScreens.get(position).taxAmount);
		intent.putExtra("unitPrice", allScreens.get(position).unitPrice);
		intent.putExtra("machinePrice", allScreens.get(position).machinePrice);
		intent.putExtra("remark", allScreens.get(position).remark);
		startActivityForResult(intent,4149);

	}

	@Override
	public void inputMoney(int position) {
		new NewConsumptionListInputUtils(NewConsumptionListEditActivity.this).builder()
				.getShareDialog(allScreens.get(position),position,isShowTaxRate).show();
	}

	@Override
	public void checkWork(int position) {
		// Single-choice worker picker for one line; the position travels inside the bundle and
		// comes back with result 257.
		Intent worker = new Intent(this, XZPersonnelActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("num", 24);//工人
		bundle.putInt("id", pid);
		bundle.putInt("position",position);
		worker.putExtra("data", bundle);
		worker.putExtra("module", 3);//只能选择一个
		startActivityForResult(worker, 257);
	}

	@Override
	public void delete(int position) {
		new AlertDialog(this).builder()
				.setTitle("["+getResources().getString(R.string.activity_name)+"]" )
				.setMsg("您确定要删除该劳务？")
				.setCancelable(false)
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {//删除一条
						// Both lists are changed by the same position, then totals are recomputed.
						goodids.remove(position);
						allScreens.remove(position);
						materialAdapter.notifyDataSetChanged();
						calculationMaterial();
					}
				}).setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {//取消删除
			}
		}).show();
	}

	@Override
	public void edit(int type) {
		if(type == 1){
			purchaseBottomLinear.setVisibility(View.INVISIBLE);
		}else if(type == 2){
			calculationMaterial();
			purchaseBottomLinear.setVisibility(View.VISIBLE);
		}else{
			//回收键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				View focus = getWindow().peekDecorView();
				if (focus != null) {
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
					calculationMaterial();
				}
			}
			calculationMaterial();
			purchaseBottomLinear.setVisibility(View.VISIBLE);
			materialAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void operation(int position) {//点击加
		calculationMaterial();
		materialAdapter.notifyDataSetChanged();
	}

	@Override
	public void subtract(int position) {//点击减

		calculationMaterial();
		materialAdapter.notifyDataSetChanged();
	}

	@Override
	public void end(int position, String num) {//手动输入
		if (!TextUtils.isEmpty(num)) {
			MachineInfo entity = allScreens.get(position);
			try {
				double numa = Double.valueOf(num);
				entity.count = numa;
				allScreens.set(position, entity);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void input(int position, String num) {//手动输入
		if (!TextUtils.isEmpty(num)) {
			MachineInfo entity = allScreens.get(position);
			try {
				double numa = Double.valueOf(num);
				entity.count = numa;
				allScreens.set(position, entity);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Formats with at most two decimals and no trailing zeros, so 3.0 shows as 3 and 12.5 as 12.5.
	 */
	private DecimalFormat df = new DecimalFormat("#.##");
	/**
	 * For each line, totalMoney = unitPrice × count, taxAmount = totalMoney × rate / 100, and
	 * machinePrice = ¥(totalMoney + unitPrice × rate / 100 × count). For example, 100, count 2 and
	 * 9% give 200, 18 and ¥218. Any null or unparsable value stops the loop silently: earlier
	 * lines stay updated and the totals text is not changed.
	 */
	private void calculationMaterial() {//重新计算价格
		try {
			double money = 0;
			double count = 0;
			for (int i = 0; i < allScreens.size(); i++) {
				MachineInfo entity = allScreens.get(i);
				entity.totalMoney = (DoubleArithUtil.mul(Double.valueOf(entity.unitPrice),entity.count)) + "";
				entity.machinePrice = "¥" + DoubleArithUtil.add(Double.valueOf(entity.totalMoney), DoubleArithUtil.mul(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), (DoubleArithUtil.div(Double.valueOf(entity.taxrate.replace("%","")), 100))), entity.count));
				entity.taxAmount = TwoDoubleArithUtil.mul(Utils.setDouble(entity.totalMoney), DoubleArithUtil.div(Utils.setDouble(entity.taxrate.replace("%","")),100))+"";//税额
				money = DoubleArithUtil.add(money, Double.valueOf(allScreens.get(i).machinePrice.replace("¥", "")));
				count = DoubleArithUtil.add(count, entity.count);
			}
			// The total count is shown as a raw double, for example 3.0.
			selectMaterialCount.setText(count + "");
			selectMaterialMoney.setText("¥" + df.format(money));
		} catch (Exception e) {
		}
	}
	
    /**  
     * 为listView的每行添加侧滑菜单  
     */
    void initSwipeMenu() {  
        // 第一步，创建菜单的creator  
    	SwipeMenuCreator creator = new SwipeMenuCreator() {  
  
            @Override  
            public void create(SwipeMenu menu) {
                createMenu(menu);  
            }  
            // 菜单项  
            private void createMenu(SwipeMenu menu) {  
                // Each row gets one red delete item 100 dp wide.
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());// 新建一个菜单选项  
                item.setBackground(new ColorDrawable(Color.rgb(249,63,37)));// 背景色  
                item.setWidth(Utils.dp2px(NewConsumptionListEditActivity.this,100));// 宽度  
                item.setTitle("删除");// 设置标题  
                item.setTitleSize(18);// 设置大小  
                item.setTitleColor(Color.WHITE);   
                menu.addMenuItem(item);
            }  
        };  
        mListView.setMenuCreator(creator);
        // 第二步，设置事件监听器  
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {  
            // 点击事件的监听器  
            @Override  
            public boolean onMenuItemClick(int position, SwipeMenu menu,  
                    int index) {
                // Removes the row from both lists, recomputes totals and shows the empty view once
                // the list is empty.
                goodids.remove(position);
                allScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                if (allScreens.size() == 0) {
                	nocontent_img.setVisibility(View.VISIBLE);
                	mListView.setVisibility(View.GONE);
                }else {
                	nocontent_img.setVisibility(View.GONE);
                	mListView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    private class BroadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Replaces the line at the given position with the MachineInfo that was sent; anything
			// else, or a position outside the list, is ignored. The keyboard is hidden 100 ms
			// later.
			if (arg1.getAction().equals("updateConsumption")) {//接收推送过来的更新信息
                Serializable extra = arg1.getSerializableExtra("entity");
                int position = arg1.getIntExtra("position", 0);
                if (!(extra instanceof MachineInfo) || position < 0 || position >= allScreens.size()) {
                    return;
                }
                MachineInfo moudel = (MachineInfo) extra;
                allScreens.set(position,moudel);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
				handler.postDelayed(runnable,100);//延迟隐藏键盘
			}
		}
	}

	/**
	 * Bound to the looper of the thread that creates the activity, so the runnable runs there.
	 */
	private Handler handler = new Handler(Looper.myLooper());
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			//回收键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				View focus = getWindow().peekDecorView();
				if (focus != null) {
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}
			}
		}
	};

	/**
	 * View id given to the flow-name text inside the excess dialog's process row, so that
	 * findViewById can return it.
	 */
	int workTextId = 100001049;
}
