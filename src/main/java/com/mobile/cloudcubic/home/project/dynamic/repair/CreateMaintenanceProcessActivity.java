/*
 * Adds a maintenance-process record to a repair order, or a reply when a replyId above 0 is
 * passed. On creation it posts an initial request (code 355); onSuccess has no branch for it, and
 * a failure closes the screen. Submitting sends a Handler message that runs _submit. _submit
 * checks the text and uploads the chosen images (code 20840). The upload response becomes the path
 * in submitBase, which posts the record (code 20872). People chosen in the person selector become
 * a comma-separated id list sent as calleduser.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;

/**
 * 添加维修过程
 */
public class CreateMaintenanceProcessActivity extends BaseActivity implements View.OnClickListener{
	private ImageSelectView mSelectView;
	private int projectId;  //项目id
	private int repairDataId;  //维修单id
	/**
	 * A value above 0 makes the title a reply to userName; it is sent as replyId in either case.
	 */
	private int replyId; 
	/**
	 * Comma-separated ids of the chosen people, rebuilt from scratch on each picker result.
	 */
	private String calledUserId;   
	/**
	 * Gates the upload in _submit; reset in both onSuccess and onFailure so a later submit can
	 * run.
	 */
	private Boolean mSubmitType = true;
	/**
	 * Handed to the picker as isPlans and replaced wholesale by each picker result.
	 */
	private ArrayList<Plan> isPlans = new ArrayList<Plan>();  //通知人列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		projectId = getIntent().getIntExtra("projectId", 0);
        repairDataId = getIntent().getIntExtra("repairDataId", 0);
        replyId = getIntent().getIntExtra("replyId", 0);
        if(replyId > 0){
        	setTitleContent("回复"+getIntent().getStringExtra("userName"));
        }else{
        	setTitleContent("添加"+getIntent().getStringExtra("title"));
        }
        getTextView(R.id.chose_personnel_tx).setText("@同事");
        
    	//选择人员
    	findViewById(R.id.repair_type_linear).setOnClickListener(this);
        
        //初始化图片画廊
    	findViewById(R.id.submit_btn).setOnClickListener(this);
        mSelectView = (ImageSelectView)findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        // Nine grid cells match the selector's maximum of 9 images set in the camera click below.
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
			@Override
			public void click() {
				Intent intent = new Intent(CreateMaintenanceProcessActivity.this, WaterMarkImagesSelectorActivity.class);
				// max number of images to be selected
				intent.putExtra("selector_max_image_number", 9);
				// min size of image which will be shown; to filter tiny images (mainly icons)
				intent.putExtra("selector_min_image_size", 100000);
				// show camera or not
				intent.putExtra("selector_show_camera", true);
				// pass current selected images as the initial value
				intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
				// start the selector
				startActivityForResult(intent, 732);
			}
		});
        getData();
	}
	
	private void getData(){
		setLoadingDiaLog(true);
		// Posts id and number 24 under code 355 to the same addmark path that submitBase later
		// uses with code 20872.
		_Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/AddMark/addmark",
				355, mapParameter(put("id", repairDataId), put("number", 24)), this);
	}
	
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_repair_create_maintenance_process_activity);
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
        return "添加维修过程";
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repair_type_linear:
			startActivityForResult(new Intent(this, PersonSelectorActivity.class)
				.putExtra("projectId", projectId)
				.putExtra("type", 2)
				.putExtra("noCheckTab", 1)
				.putExtra("isCopy", 2)
				.putExtra("isSecondLevel", 2)
				.putExtra("fromType", 1)
				.putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid="+projectId)
				.putExtra("isMultiple", true) //多选
				.putExtra("isPlans", isPlans), 0X2713);
			break;
		case R.id.submit_btn://提交
			// Submit goes through mHandler as message 294; handleMessage ignores the message and
			// runs _submit for any message.
			mHandler.sendEmptyMessage(294);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(String data, int type) {
		mSubmitType = true;
		setLoadingDiaLog(false);
		if(type == 20872){
			JSONObject nObject = Utils.jsonIsTrue(data);
			 if(nObject.getIntValue("status") == 200){
				 // Notifies both the project_repair and MaintenanceProcess keys before alertFins
				 // shows the server message.
				 BRConstants.sendBroadcastActivity(this, new String[]{"project_repair",
					 "MaintenanceProcess"}, true);
				 DialogBox.alertFins(CreateMaintenanceProcessActivity.this, nObject.getString("msg"));
			 }else{
				 ToastUtils.showShortCenterToast(CreateMaintenanceProcessActivity.this, nObject.getString("msg"));
			 }
		}else if(type == 20840){
			// The upload response string is used as the record's path field.
			submitBase(data);
		}	
	}
	
	@Override
	public void onFailure(Object data, int type) {
		mSubmitType = true;
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, data);
		// Only a failed initial 355 request closes the screen; a failed upload or save leaves it
		// open for another try.
		if(type == 355){
			finish();
		}
	}
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	if(requestCode == 732){  //选择相机
				// Cancelling the selector keeps the images already chosen.
				if (resultCode == RESULT_OK) {
	            	ArrayList<String> imgList = data.getStringArrayListExtra("selector_results");
	            	mSelectView.setResults(imgList);
	            }
			}else if(requestCode == 0X2713 && resultCode == 0X100){  //选择人员回调
				ArrayList<Plan> pList = (ArrayList<Plan>) data.getSerializableExtra("plans");
				isPlans.clear();
				isPlans.addAll(pList);
				
				calledUserId = "";
				for(int i = 0; i < isPlans.size(); i++){
					// Only non-zero ids with isDepart 0 are joined; e.g. ids 5, 0, 9 (5 and 9 with
					// isDepart 0) give "5,9".
					if(isPlans.get(i).getId() != 0 && isPlans.get(i).isDepart == 0){
						if(calledUserId.equals("")){
							calledUserId = String.valueOf(isPlans.get(i).getId());
						}else{
							calledUserId += "," + String.valueOf(isPlans.get(i).getId());
						}
					}
				}
				
				getTextView(R.id.chose_type).setText(data.getStringExtra("partyName"));
			}
	    }
	 
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			_submit();
		}
	};
	
	/**
	 * 
	 * _submit:上传图片后提交维修过程记录. <br/>
	 *
	 */
	private void _submit(){
		// The empty-text check comes before the loading dialog and the upload, so nothing is sent
		// without a record.
		if (!TextUtils.isEmpty(getTextView(R.id.remark_ed).getText().toString())) { //备注
		}else{
			ToastUtils.showShortCenterToast(CreateMaintenanceProcessActivity.this, "请输入维修过程记录");
			return;
		}
		
		setLoadingDiaLog(true);
		if(mSubmitType){
			mSubmitType = false;
			// The upload runs even with no images; only the loading text depends on there being
			// some.
			if(mSelectView.getResults().size() > 0){
				setLoadingContent("上传图片中");
			}
			_Volley().volleyUpload(mSelectView.getResults(), 20840, this);
		}
	}
	
	private void submitBase(String path){
		if(mSelectView.getResults().size() > 0){
			setLoadingContent("数据提交中");
		}
		// All fields are packed into one JSON string and posted under the single parameter
		// With_array.
		JSONObject nObject = new JSONObject();
		nObject.put("id", repairDataId);
		nObject.put("replyId", replyId); 
		nObject.put("calleduser", calledUserId);
		nObject.put("replyContent", getTextView(R.id.remark_ed).getText().toString());
		nObject.put("path", path);
		
		setLoadingDiaLog(true);
		_Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/AddMark/addmark",
				20872, mapParameter(put("With_array", nObject.toString())), this);
	}
}
