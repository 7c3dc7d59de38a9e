/*
 * Builds the delay-request screen for one design item and submits the request. onCreate reads
 * cspId and projectId, and three requests then load the approval-flow settings (0x165), the reason
 * types (0x2dc) and the progress nodes (0x163). All responses come back through onSuccess, keyed
 * by the request code. A submit first uploads the selected photos (0x5168) and then posts the form
 * through uploadData (0x5188). The sumbittype flag blocks double submits and is set back to true
 * in every success or failure callback. The 801 reply to a post resends it with the last uploaded
 * image paths.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.MyExpandListView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, list-item and switch listener, so onClick tells the buttons apart by view
 * id.
 */
public class ProgressExtensionRequestActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener {
	private MyExpandListView mExpandListview;
	//输入原因
	private EditText mInputCause;
	//添加减少天数按钮
	private Button mMinusBtn,mPlusBtn;
	//折叠箭头
	private View mArrowsIcon;
	private TextView mCauseTypeTx;
	//箭头控制节点显示
	private boolean isShowNode =true;
	//子节点数量
	private TextView mNodeCountTx;
	private LinearLayout mCauseTypeLinear;
	private EditText mNumberComplementPercent;
	//传值id
	private String nodeUrl;
	/**
	 * cspId and projectId come from the intent and go into every request URL. processId is the
	 * chosen approval flow, with 0 meaning none. isRangePerson set to 1 routes the post through
	 * the node-reviewer picker.
	 */
	private int cspId,projectId,processId,isRangePerson;
	//流程
	private TextView checkProcess;
	private RelativeLayout checkProcessRela;
	/**
	 * Filled from the 0x165 response: isChonseFlow (the isEnable value) turns the flow checks in
	 * onClick on, and workFlowCount of 0 makes that path show msgStr and stop.
	 */
	private int isChonseFlow,workFlowCount;
	private String msgStr;

	private ProgressExpandAdapter mAdapter;
	private List<ProgressNodeBean> lists;
	private ImageSelectView mSelectView;
	/**
	 * Submit lock: it is cleared before a submit starts and set again in onSuccess and onFailure,
	 * so a second tap while a request is in flight does nothing.
	 */
	private boolean sumbittype = true;
	/**
	 * Last image path string sent by uploadData, kept so the 801 reply can resend with the same
	 * images without uploading them again.
	 */
	private String pathList = "";
	private Switch mOpenMeasureSw;

	//选择下拉单位布局
	private Dialog dialog;
	//选择下拉单位布局内控件
	private ListView companyList;
	private Button determineBtn;					 //选择框确认按钮
	private LinearLayout diabg;
	//适配器
	private GroupEditionAdapter editionAdapter;
	//声明一个ListBean对象
	private List<GroupEdition> editionlist;
	/**
	 * Pending reason selection, set to the first type when the types load and changed by
	 * onItemClick. The screen text only takes causeName when the dialog's confirm button is
	 * pressed.
	 */
	private int causeId;
	private String causeName;
	private Button mContractSaveBtn;
	/**
	 * Starts at 0, so the request is sent as pass unless the no-pass option is tapped.
	 */
	private int status;//0 通过 1 不通过
	private LinearLayout passLl,noPassLl;
	private View passView,noPassView;
	/**
	 * Sent as the submittype URL parameter: 0 from the title-bar submit, 1 from the save button.
	 */
	private int isSubmitType = 0;

	@Override
	protected String setTitleString() {
		return "延期申请";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        cspId = getIntent().getIntExtra("cspId", 0);
        projectId = getIntent().getIntExtra("projectId",0);
        // The node list URL is fixed here from the intent ids and used by getData.
        nodeUrl = "/newmobilehandle/projectdynamic.ashx?action=delaynode&cspId="+cspId+"&projectId="+projectId;
        setOperationContent("提交");
		initView();
		getData();
	}

    private void initView() {
		mContractSaveBtn = (Button)findViewById(R.id.contractsave_btn);
		mContractSaveBtn.setOnClickListener(this);
		//延期状态
		passLl = (LinearLayout)findViewById(R.id.pass_added_follow_up);
		noPassLl = (LinearLayout)findViewById(R.id.no_pass_added_follow_up);
		passView = findViewById(R.id.pass_view);
		noPassView = findViewById(R.id.no_pass_view);
		passLl.setOnClickListener(this);
		noPassLl.setOnClickListener(this);
		//顺延修改
		mOpenMeasureSw = (Switch) findViewById(R.id.createextension_sw);
		mOpenMeasureSw.setOnCheckedChangeListener(this);
		//原因类型文本
		mCauseTypeTx = (TextView)findViewById(R.id.extension_cause_type_tx);
		//子节点数量
		mNodeCountTx = (TextView)findViewById(R.id.extemsion_node_count);
		mMinusBtn = (Button)findViewById(R.id.extension_minus_button);
		mPlusBtn = (Button)findViewById(R.id.extension_plus_button);
		mArrowsIcon = findViewById(R.id.extension_arrows_icon);
		mNumberComplementPercent = (EditText)findViewById(R.id.extension_number_complement_percent);
		//输入原因
		mInputCause = (EditText)findViewById(R.id.entension_input_cause);
		//子节点列表
		mExpandListview = (MyExpandListView)findViewById(R.id.extension_expand_listview);
		//原因类型布开
		mCauseTypeLinear = (LinearLayout)findViewById(R.id.extension_cause_type_linear);
		//流程
		checkProcessRela = (RelativeLayout)findViewById(R.id.check_process_rela);
		checkProcess = (TextView)findViewById(R.id.check_process);
		checkProcessRela.setOnClickListener(this);
		//图片选择器
		mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
		mSelectView.clearStyle(R.color.white);
		mSelectView.setGridNum(9);
		mSelectView.setWaterMark(1);
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
			@Override
			public void click() {
				Intent mI = new Intent(ProgressExtensionRequestActivity.this, WaterMarkImagesSelectorActivity.class);
				mI.putExtra("selector_max_image_number", 9);
				mI.putExtra("selector_min_image_size", 100000);
				mI.putExtra("selector_show_camera", true);
				mI.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
				// 0x2dc also tags the reason-type network call, but the two never clash: picker
				// results arrive in onActivityResult and network results in onSuccess.
				startActivityForResult(mI, 0x2dc);
			}
		});
		// Asks whether an approval flow is enabled for this kind of request (type=4, the same type
		// passed to CheckProcessActivity).
		_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=4&projectid="+projectId, 0x165, this);
    }
	/**
	 * 获取数据
	 */
	private void getData() {
		lists = new ArrayList<ProgressNodeBean>();
		// The adapter holds the same lists instance that Bind later clears and refills, so
		// notifyDataSetChanged is enough to refresh it.
		mAdapter = new ProgressExpandAdapter(this,mExpandListview,lists,projectId);
		mExpandListview.setAdapter(mAdapter);
		mExpandListview.setFocusable(false);
		//下拉类型数据适配
		editionlist = new ArrayList<GroupEdition>();
		editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
		// 获取数据
		setLoadingDiaLog(true);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		Date date = new Date(System.currentTimeMillis());
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("beginDate", df.format(date));
		// Reason types must arrive before the reason dialog exists, because builder is only called
		// from setCauseType.
		_Volley().ok_http_netCodeRequest_POST_JSON("/api/Delay/getdelayreasontype",0x2dc,mapParameter(),this);
		_Volley().volleyRequest_GET(nodeUrl, 0x163, this);
		mArrowsIcon.setOnClickListener(this);
		mMinusBtn.setOnClickListener(this);
		mPlusBtn.setOnClickListener(this);
		mCauseTypeLinear.setOnClickListener(this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_design_details_progress_extension_request_activity);
		
	}

	@Override
	protected void onBackClick(View view) {
		this.finish();
	}

	@Override
	protected void onIntentClick(View view) {
		// The title-bar submit checks only the reason, not the flow settings that the save button
		// checks.
		isSubmitType = 0;
		if(mCauseTypeTx.getText().toString().equals("")){
			DialogBox.alert(this,"原因类型不能为空！");
			return;
		}
		if (sumbittype) {
			sumbittype = false;
			if (mSelectView.getResults().size() > 0) {
				setLoadingContent("上传图片中");
			}
			setLoadingDiaLog(true);
			//上传时间和流量断点
			int isup = UploadPicsUtils.getIsWifi(ProgressExtensionRequestActivity.this, mSelectView.getResults());
			if (isup == 1) {
				_Volley().volleyUpload(mSelectView.getResults(), 0x5168, this);
			}else if(isup==2) {
				uploadData("");
			}
		}
	}

	@Override
	public void onSuccess(String result, int type) {
		// Every success, of any request type, releases the submit lock and hides the loading
		// dialog.
		sumbittype = true;
		setLoadingDiaLog(false);
		if(type == 0x163){
			Bind(result);
		}else if (type == 0x2dc) {
			JSONObject jsonCertainMsg = Utils.jsonIsTrue(result);
			if (jsonCertainMsg.getIntValue("status") == 200) {
				setCauseType(result);
			} else {
				ToastUtils.showShortToast(ProgressExtensionRequestActivity.this, jsonCertainMsg.getString("msg"));
			}
		} else if (type == 0x5168) {
			uploadData(result);
		}else if (type == 0x5188) {
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				EventBus.getDefault().post("ProgressDetails");
				BRConstants.sendBroadcastActivity(this,new String[]{"project_delay"});
				UploadPicsUtils.setImageTerm(ProgressExtensionRequestActivity.this,mSelectView.getResults(),
						json.getString("addUrl"),json.getString("projectName"),
						"设计进度延期");
				DialogBox.alertFins(ProgressExtensionRequestActivity.this, json.getString("msg"));
			}else if (json.getIntValue("status") == 801) {
				isRangePerson = json.getIntValue("isRangePerson");
				SharePreferencesUtils.setBasePreferencesInteger(ProgressExtensionRequestActivity.this,
						"rangePersonnodeId",json.getIntValue("rangePersonnodeId"));
				uploadData(pathList);
				isRangePerson =0;
			}else {
				DialogBox.alert602(this,json.getString("msg"),result);
			}
		}else if (type == 0x165) {
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") == 200) {
				// data arrives as a string holding JSON, so it is parsed a second time.
				JSONObject backData = JSON.parseObject(jsonIsTrue.getString("data"));
				workFlowCount = backData.getIntValue("workFlowCount");
				msgStr = backData.getString("msgStr");
				isChonseFlow = backData.getIntValue("isEnable");
				// Shows the flow row only when a flow is enabled. The switch listener can also
				// toggle it later.
				if (isChonseFlow == 1) {
					checkProcessRela.setVisibility(View.VISIBLE);
				}else {
					checkProcessRela.setVisibility(View.GONE);
				}
				processId = backData.getIntValue("workFlowId");
				isRangePerson = backData.getIntValue("isRangePerson");
				checkProcess.setText(backData.getString("workFlowName"));
			} else if (jsonIsTrue.getIntValue("status") == 500){
				DialogBox.alert(ProgressExtensionRequestActivity.this, jsonIsTrue.getString("msg"));
			}
		}
	}

	/**
	 *	阶段数据解析绑定
	 * @param result
	 */
	private void Bind(String result) {
		JSONObject jsonCertainMsg = Utils.jsonIsTrue(result);
		if (jsonCertainMsg.getIntValue("status") == 200) {
			// Clearing first keeps a repeated response from duplicating nodes.
			lists.clear();
			//节点列表
			JSONArray jsonMeasureList = JSON.parseArray(JSON.parseObject(jsonCertainMsg.getString("data")).getString("rows"));
			if (jsonMeasureList != null) {
				for (int i = 0; i < jsonMeasureList.size(); i++) {
					JSONObject jsonMeasure = jsonMeasureList.getJSONObject(i);
					ProgressNodeBean node = new ProgressNodeBean();
					node.id = jsonMeasure.getIntValue("id");
					node.status = jsonMeasure.getIntValue("status");
					node.name = jsonMeasure.getString("name");
					node.chilCount = jsonMeasure.getIntValue("chilCount");
					node.chilRows = new ArrayList<>();
					JSONArray chilArr = jsonMeasure.getJSONArray("chilRows");
					if (chilArr != null) {
						for (int j = 0; j < chilArr.size(); j++) {
							ChildNode chiNode = new ChildNode();
							JSONObject chilJson = chilArr.getJSONObject(j);
							chiNode.id = chilJson.getIntValue("id");
							chiNode.name = chilJson.getString("name");
							chiNode.chilCount = chilJson.getIntValue("chilCount");
							node.chilRows.add(chiNode);
						}
					}
					lists.add(node);
				}
			}
			// Counts top-level nodes only: child rows are not included.
			mNodeCountTx.setText(lists.size() + "");
			mAdapter.notifyDataSetChanged();
		}else{
			DialogBox.alert(this,jsonCertainMsg.getString("msg"));
		}
	}
	//下拉类型数据解析
	private void setCauseType(String result) {
		JSONObject TypeJson = Utils.jsonIsTrue(result);
		JSONArray data = JSON.parseArray(TypeJson.getString("data"));
		if (data != null) {
			// The first type is preselected (ischeck and causeId/causeName), so confirming the
			// dialog without tapping an item picks it. The entries are added to editionlist as
			// they come.
			for(int i = 0;i < data.size(); i++){
				JSONObject fbData=JSON.parseObject(data.get(i).toString());
				GroupEdition test = new GroupEdition();
				if(i == 0){
					causeId = fbData.getIntValue("id");
					causeName = fbData.getString("name");
					test.ischeck = true;
				}else{
					test.ischeck = false;
				}
				test.id = fbData.getIntValue("id");
				test.company = fbData.getString("name");
				editionlist.add(test);
			}
		}
		// The dialog is built only here. Until this response arrives, tapping the reason row shows
		// the connection toast.
		builder();
		editionAdapter.notifyDataSetChanged();
	}
	private void uploadData(String pathList) {
		this.pathList = pathList;
		setLoadingDiaLog(true);
		setLoadingContent("数据提交中");
		Map<String,String> params = new HashMap<>();
		// For example, status 1 (no pass) with "3" days and reason id 5 sends delaydatetype=1,
		// day=3, type=5. The day text is sent as typed.
		params.put("delaydatetype",status+"");//0 通过 1 不通过
		params.put("day",mNumberComplementPercent.getText().toString());
        params.put("type",causeId+"");
		params.put("remark",mInputCause.getText().toString());
        params.put("imagepath",pathList);
		// With no flow chosen the post omits flowid. Otherwise flowid=processId is appended.
		if (processId == 0) {
			_Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=add&projectid="+projectId+
					"&designschemeitem="+cspId+"&submittype="+isSubmitType,0x5188,params, this);
		}else {
			// A flow that needs a chosen reviewer hands the same URL, params and 0x5188 code to
			// SelectNodeReviewerManager. The loading dialog and lock are released first so that
			// picker can run.
			if (isRangePerson == 1) {
				setLoadingDiaLog(false);
				sumbittype = true;
				SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this,getLoadingDialog(),projectId,processId,2)
						.getView("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=add&projectid="+projectId+
								"&designschemeitem="+cspId+"&submittype="+isSubmitType+"&flowid="+processId,params,0x5188);

			}else {
				_Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=add&projectid="+projectId+
						"&designschemeitem="+cspId+"&submittype="+isSubmitType+"&flowid="+processId,0x5188,params, this);
			}
		}
	}

	@Override
	public void onFailure(Object error, int type) {
		setLoadingDiaLog(false);
		// Re-enables submit so the user can retry after any failed request.
		sumbittype = true;
		Config.setRequestFailure(this, error);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.contractsave_btn:
				isSubmitType = 1;
				// The checks run in order: reason set, then, when a flow is enabled, at least one
				// flow configured and one chosen.
				if(mCauseTypeTx.getText().toString().equals("")){
					DialogBox.alert(this,"原因类型不能为空！");
					return;
				}
				if (isChonseFlow == 1) {
					if (workFlowCount == 0) {
						ToastUtils.showShortCenterToast(this, msgStr);
						return;
					}
				}
				if (isChonseFlow == 1) {
					if (processId == 0) {
						ToastUtils.showShortToast(this, "请选择一项审批流程");
						return;
					}
				}
				if (sumbittype) {
					sumbittype = false;
					if (mSelectView.getResults().size() > 0) {
						setLoadingContent("上传图片中");
					}
					setLoadingDiaLog(true);
					// Unlike the title-bar submit, this path always uploads, with no check on
					// network type.
					_Volley().volleyUpload(mSelectView.getResults(), 0x5168, this);
				}
				break;
			case R.id.no_pass_added_follow_up:
				passView.setBackgroundResource(R.mipmap.icon_dot_nor);
				noPassView.setBackgroundResource(R.mipmap.icon_dot_selector);
				status = 1;
				break;
			case R.id.pass_added_follow_up:
				passView.setBackgroundResource(R.mipmap.icon_dot_selector);
				noPassView.setBackgroundResource(R.mipmap.icon_dot_nor);
				status = 0;
				break;
			case R.id.extension_arrows_icon:
				if(isShowNode){
					// fillAfter keeps the arrow turned 180 degrees after the 200 ms animation,
					// matching the hidden node list. The else branch turns it back.
					RotateAnimation ra=new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
					ra.setFillAfter(true);
					ra.setDuration(200);
					mArrowsIcon.startAnimation(ra);
					mExpandListview.setVisibility(View.GONE);
					isShowNode = false;
				}else{
					RotateAnimation ra=new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
					ra.setFillAfter(true);
					ra.setDuration(200);
					mArrowsIcon.startAnimation(ra);
					mExpandListview.setVisibility(View.VISIBLE);
					isShowNode = true;
				}
				break;
			case R.id.check_process_rela:
				Intent intent = new Intent(ProgressExtensionRequestActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId",projectId);
				intent.putExtra("type",4);
				// Results come back in onActivityResult, and only result code 0x125 is read.
				startActivityForResult(intent,0x128);
				break;
			//减少天数按钮
			case R.id.extension_minus_button: {
				if(Utils.isInteger(mNumberComplementPercent.getText().toString())){
					int number = Integer.parseInt(mNumberComplementPercent.getText().toString());
					// The minimum is 1: "3" becomes "2", while "1" only shows the toast.
					if(number > 1){
						mNumberComplementPercent.setText((number - 1)+"");
					}else{
						ToastUtils.showShortToast(ProgressExtensionRequestActivity.this,"当前已是最小天数！");
					}
				}else{
					ToastUtils.showShortToast(ProgressExtensionRequestActivity.this,"请输入数字！");
				}
			}
			break;
			//增加天数按钮
			case R.id.extension_plus_button:{
				if(Utils.isInteger(mNumberComplementPercent.getText().toString())){
					int number = Integer.parseInt(mNumberComplementPercent.getText().toString());
					mNumberComplementPercent.setText((number + 1)+"");
				}else{
					ToastUtils.showShortToast(ProgressExtensionRequestActivity.this,"请输入数字！");
				}
			}break;
			case R.id.extension_cause_type_linear:
				if (dialog!=null) {
					dialog.show();
				}else {
					ToastUtils.showShortToast(this,"服务器连接失败，请联系客服");
				}
				break;
			case R.id.determine_btn:
				// Only here does the chosen reason reach the text view that both submit paths
				// check for emptiness.
				mCauseTypeTx.setText(causeName);
				//dialog销毁
				if (dialog!=null) {
					dialog.dismiss();
				}
				break;
			default:break;
		}
	}

	/**
	 * 构建原因类型选择框
	 */
	private void builder() {
		// The dialog's list height comes from Utils.getUISize with 0.5, and its card width is 85
		// percent of the width from DynamicView.
		View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_activity_extension_dialog,null);
		diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
		companyList = (ListView) view.findViewById(R.id.company_list);
		determineBtn = (Button) view.findViewById(R.id.determine_btn);
		//设置布局
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Utils.getUISize(ProgressExtensionRequestActivity.this,0.5));
		companyList.setLayoutParams(layoutParams);
		dialog = new Dialog(this, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// The dialog can't be cancelled by back or an outside touch, so only the confirm button
		// closes it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		FrameLayout.LayoutParams params =new FrameLayout.LayoutParams((int)(DynamicView.dynamicWidth(this) * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		diabg.setLayoutParams(params);

		//给ListView添加适配器
		companyList.setAdapter(editionAdapter);
		//设置点击确定按钮时间
		determineBtn.setOnClickListener(this);
		//设置点击选项事件
		companyList.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Single choice: every flag is cleared and then the tapped entry is marked, so exactly one
		// item shows as checked.
		causeId = editionlist.get(position).id;
		causeName = editionlist.get(position).company;
		for(int j = 0; j < editionlist.size(); j++){
			GroupEdition checked = editionlist.get(j);
			checked.ischeck = false;
			editionlist.set(j,checked);
		}
		GroupEdition check = editionlist.get(position);
		check.ischeck = true;
		editionlist.set(position,check);
		editionAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the image picker replaces the whole selection with the returned list.
		if (requestCode == 0x2dc) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> path = data.getStringArrayListExtra("selector_results");
				mSelectView.setResults(path);
			}
		}else {
			if (requestCode == 0x128 && resultCode == 0x125) {
				// The chosen flow replaces processId and isRangePerson, which uploadData then uses
				// to pick its branch.
				processId = data.getIntExtra("processId",0);
				isRangePerson = data.getIntExtra("isRangePerson",0);
				checkProcess.setText(data.getStringExtra("name"));
			}
		}
	}

	//修改顺延
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Shows or hides the flow row, whatever the enabled setting from the server says.
		if (isChecked) {
			checkProcessRela.setVisibility(View.VISIBLE);
		}else {
			checkProcessRela.setVisibility(View.GONE);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the reviewer node id stored on an 801 reply so it does not carry into a later
		// request.
		SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
	}
}
