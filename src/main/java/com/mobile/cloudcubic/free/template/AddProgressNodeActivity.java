/*
 * Form screen that adds a node to a construction progress template, or edits or deletes an
 * existing one. isAdd (0 add, 1 edit) picks the mode: edit mode loads the node detail as request
 * 357 and turns the bottom button into a delete button (request 732). The parent node arrives from
 * GetProgressNodeActivity as an EventBus Intent with action "AddProgressNode", and the project
 * type arrives from CheckProjectTypeActivity through onActivityResult. onIntentClick validates the
 * form and POSTs addnode or editnode as request 20872. onSuccess branches on the request id and
 * posts EventBus strings so list screens reload.
 */
package com.mobile.cloudcubic.free.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.CheckProjectTypeActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"ResourceType"}) 
public class AddProgressNodeActivity extends BaseActivity implements View.OnClickListener{
	private Button mProcessSubmitBtn; 
	private EditText mProgressEdit,mDayNumberEdit,mStartDayEdit,mWeightNumberEdit,mRemarksEdit; 
	private LinearLayout mWeightNumberLinear,mStartDayLinear,mFromstartdateLinear; 
	// isAdd is 0 for add and 1 for edit; isStartDate flips between 0 and 1 on each tap of the
	// start-date row and is sent as isbegin; currentLevel controls whether the start-day row is
	// shown.
	private int nodeId,isAdd,parentNodeId,templateId,isOpenWeight,currentLevel,isStartDate; 
	private TextView mNameEdit;
	private View mFromstartdateView;
	private View projecttypeLl;
	private TextView projecttypeTv;
	private int projectTypeId;//项目类别id

	@Override
	protected String setTitleString() {
		return "添加进度节点";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Registering here lets onEventMainThread receive the parent node picked in
		// GetProgressNodeActivity; onDestroy unregisters to match.
		EventBus.getDefault().register(this); 
		
		setOperationContent("保存");
		isAdd = getIntent().getIntExtra("isAdd", 0);//0是新增 1是修改
		isOpenWeight = getIntent().getIntExtra("isOpenWeight", 0);
		currentLevel = getIntent().getIntExtra("currentLevel", 0);
		nodeId = getIntent().getIntExtra("nodeId", 0);
		parentNodeId = getIntent().getIntExtra("parentNodeId", 0);
		mNameEdit = (TextView) findViewById(R.id.template_name_tx);
		mNameEdit.setText(getIntent().getStringExtra("nodeTitle"));
		mProgressEdit = (EditText) findViewById(R.id.process_name_edit);
		mDayNumberEdit = (EditText) findViewById(R.id.day_number_edit);
		mStartDayEdit = (EditText) findViewById(R.id.start_day_edit);
		mWeightNumberEdit = (EditText) findViewById(R.id.weight_number_edit);
		mRemarksEdit = (EditText) findViewById(R.id.remarks_info_edit);
		
		mStartDayLinear = (LinearLayout) findViewById(R.id.start_day_linear);
		// The row is hidden by default and shown only when the chosen parent is not level 1,
		// either here in add mode or later in onEventMainThread.
		mStartDayLinear.setVisibility(View.GONE);

		mWeightNumberLinear = (LinearLayout) findViewById(R.id.weight_linear);
		// The same isOpenWeight flag also decides in onIntentClick whether the weight is checked
		// and sent.
		if(isOpenWeight == 0){
			mWeightNumberLinear.setVisibility(View.GONE);
		}
		
		mFromstartdateLinear = (LinearLayout) findViewById(R.id.fromstartdate_linear);
		mFromstartdateView = findViewById(R.id.fromstartdate_view);
		
		mFromstartdateLinear.setOnClickListener(this);
		mNameEdit.setOnClickListener(this);
		
		projecttypeLl = findViewById(R.id.projecttype_ll);
		projecttypeTv = (TextView) findViewById(R.id.projecttype_tv);
		projecttypeLl.setOnClickListener(this);
		
		// In edit mode the form is filled from the nodedetail response (id 357), and the visible
		// submit button asks to delete the node instead of saving.
		if(isAdd == 1){
			setTitleContent("设置进度节点");
			templateId = getIntent().getIntExtra("templateId", 0);
			mProcessSubmitBtn = (Button) findViewById(R.id.process_submit_btn);
			mProcessSubmitBtn.setVisibility(View.VISIBLE);
			mProcessSubmitBtn.setOnClickListener(this);
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=nodedetail&nodeid="+nodeId, 357, this);
		}else{
			if(currentLevel == 1){
				mStartDayLinear.setVisibility(View.GONE);
			}else{
				mStartDayLinear.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// Receives the Intent posted by GetProgressNodeActivity.onIntentClick; the extra key
	// "prentNodeId" is spelled to match that sender. A level 1 parent hides the start-day row, and
	// any other level shows it.
	public void onEventMainThread(Intent intent){
		if(intent.getAction().equals("AddProgressNode")){
			parentNodeId = intent.getIntExtra("prentNodeId", 0);
			currentLevel = intent.getIntExtra("currentLevel", 0);
			if(currentLevel == 1){
				mStartDayLinear.setVisibility(View.GONE);
			}else{
				mStartDayLinear.setVisibility(View.VISIBLE);
			}
			mNameEdit.setText(intent.getStringExtra("name"));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, EventBus would keep delivering events to this finished activity.
		EventBus.getDefault().unregister(this); 
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_template_addprogressnode_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// mNameEdit holds the chosen parent node's name, so an empty value means no parent was
		// picked.
		if(mNameEdit.getText().length() ==  0){
			ToastUtils.showShortToast(this, "上级节点不能为空");
			return;
		}
		if(mProgressEdit.getText().length() ==  0){
			ToastUtils.showShortToast(this, "进度名称不能为空");
			return;
		}
		if(mDayNumberEdit.getText().length() ==  0){
			ToastUtils.showShortToast(this, "默认天数不能为空");
			return;
		}

		// projectTypeId stays 0 until onActivityResult or the edit-mode load sets it.
		if (projectTypeId == 0) {
			ToastUtils.showShortToast(this, "请先选择项目类别");
			return;
		}
		// The dialog opens before the weight check, so each weight failure branch below has to
		// close it again.
		setLoadingDiaLog(true);

		Map<String, String> params = new HashMap<String, String>();
		params.put("accepttemplateid", "0");
		params.put("nodeName", mProgressEdit.getText().toString());
		params.put("day", mDayNumberEdit.getText().toString());
		params.put("stageId", projectTypeId+"");
		params.put("remark", mRemarksEdit.getText().toString());
		// beginday is sent as typed, even while its row is hidden, and can be empty.
		params.put("beginday", mStartDayEdit.getText().toString());
		if(isOpenWeight != 0){
			// Only values above 100 are rejected; for example, "150" fails. Text that does not
			// parse as a number stops the save with a toast.
			try{
				if(mWeightNumberEdit.getText().length() >  0 && Double.valueOf(mWeightNumberEdit.getText().toString()) > 100){
					setLoadingDiaLog(false);
					ToastUtils.showShortCenterToast(this, "权重不能大于100");
					return;
				}
			}catch (Exception e) {
				setLoadingDiaLog(false);
				ToastUtils.showShortCenterToast(this, "权重格式不正确");
				return;
			}
			// An empty weight passes both checks and is sent as an empty string.
			params.put("weight", mWeightNumberEdit.getText().toString());
		}
		params.put("isbegin", isStartDate+"");
		// Both branches use request id 20872, so onSuccess handles add and edit the same way. Edit
		// sends nodeId and parentNodeId; add sends parentNodeId with nodeId as templateid.
		if(isAdd == 1){
			_Volley().volleyStringRequest_POST("/newmobilehandle/ContructionProjectTemplate.ashx?action=editnode&nodeid="+nodeId+"&parentnodeid="+parentNodeId, 20872, params, this);
		}else{
			_Volley().volleyStringRequest_POST("/newmobilehandle/ContructionProjectTemplate.ashx?action=addnode&parentnodeid="+parentNodeId+"&templateid="+nodeId, 20872, params, this);
		}
	}

	@Override
	public void onSuccess(String result, int id) {
		setLoadingDiaLog(false);
		// A successful save posts "TemplateNode" for list refresh, and edit mode also posts
		// "TemplateNodeChild" followed by the node name. The server's msg is then shown through
		// alertFins, and a failed save shows it through alert.
		if(id == 20872){
			JSONObject obj = Utils.jsonIsTrue(result);
			if(obj.getIntValue("status") == 200){
				EventBus.getDefault().post("TemplateNode");
				if(isAdd == 1){
					EventBus.getDefault().post("TemplateNodeChild"+mProgressEdit.getText().toString());
				}
				DialogBox.alertFins(AddProgressNodeActivity.this, obj.getString("msg"));
			}else{
				DialogBox.alert(AddProgressNodeActivity.this, obj.getString("msg"));
			}
		}else if(id == 357){
			JSONObject obj = Utils.jsonIsTrue(result);
			if(obj.getIntValue("status") == 200){
				// data is a JSON string nested inside the response, so it is parsed a second time.
				obj = JSON.parseObject(obj.getString("data"));
				// These server values replace the intent extras, so a later save or delete uses
				// the loaded ids.
				nodeId = obj.getIntValue("id");
				parentNodeId = obj.getIntValue("parentNodeId");
				mNameEdit.setText(obj.getString("parentNodeName"));
				// getIntValue yields 0 when day is missing, so the field then shows "0".
				mDayNumberEdit.setText(obj.getIntValue("day")+"");
				mProgressEdit.setText(obj.getString("name"));
				mWeightNumberEdit.setText(obj.getString("weight"));
				mRemarksEdit.setText(obj.getString("remark"));
				projectTypeId = obj.getIntValue("stageId");
				projecttypeTv.setText(obj.getString("stageStr"));
				Utils.setEditCursorLast(mProgressEdit);
			}else{
				DialogBox.alert(AddProgressNodeActivity.this, obj.getString("msg"));
			}
		}else if(id == 732){
			JSONObject obj = Utils.jsonIsTrue(result);
			if(obj.getIntValue("status") == 200){
				EventBus.getDefault().post("TemplateNode");
				DialogBox.alertFins(AddProgressNodeActivity.this, obj.getString("msg"));
			}else{
				DialogBox.alert(AddProgressNodeActivity.this, obj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int id) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This button is made visible only in edit mode, and it deletes the node after
		// confirmation.
		case R.id.process_submit_btn:
			new AlertDialog(AddProgressNodeActivity.this).builder().setTitle(getResources().getString(R.string.activity_name))
					.setMsg("删除后，该进度及节点的设置将从模板内被清除，确定要删除该进度？")
					.setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=deletenode&nodeid="+nodeId, 732, AddProgressNodeActivity.this);
				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
			break;
		case R.id.fromstartdate_linear:
			if(isStartDate == 0){
				isStartDate = 1;
				mFromstartdateView.setBackgroundResource(R.drawable.selected_work);
			}else{
				isStartDate = 0;
				mFromstartdateView.setBackgroundResource(R.drawable.uncheck_work);
			}
			break;
		case R.id.template_name_tx:
			Intent intent = new Intent(AddProgressNodeActivity.this, GetProgressNodeActivity.class);
			// Both branches put 0, so the picker always opens with parentid left empty in its
			// request.
			if(currentLevel == 1){
				intent.putExtra("parentId", 0);
			}else{
				intent.putExtra("parentId", 0);
			}
			// In edit mode templateId comes from the intent; in add mode nodeId is passed as the
			// template id. The key "tempateId" matches what GetProgressNodeActivity reads.
			if(isAdd == 1){
				intent.putExtra("tempateId", templateId);
			}else{
				intent.putExtra("tempateId", nodeId);
			}
			startActivity(intent);
			break;
		case R.id.projecttype_ll:
			Intent intent1 = new Intent(AddProgressNodeActivity.this, CheckProjectTypeActivity.class);
			intent1.putExtra("id", 0);
			// Request code 5430 is paired with the check for result code 293 in onActivityResult.
			startActivityForResult(intent1, 5430);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of the picker, leaves the current project type
		// unchanged.
		if (requestCode == 5430 && resultCode == 293) {
			projectTypeId = data.getIntExtra("id", 0);
			projecttypeTv.setText(data.getStringExtra("name"));
		}
	}
}
