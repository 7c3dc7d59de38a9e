/*
 * Form that creates a new progress template together with its first node. The button's click
 * handler checks that the template name, node name and day count are not empty, then POSTs
 * addtemplate as request 20872. On status 200, onSuccess posts "ProgressTemplate" over EventBus
 * and sends an "Organization" broadcast so other screens reload, then shows the server message.
 * The top-bar operation does nothing on this screen.
 */
package com.mobile.cloudcubic.free.template;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AddProgressTemplateActivity extends BaseActivity implements View.OnClickListener{
	private Button mProcessSubmitBtn; 
	private EditText mNameEdit,mProgressEdit,mDayNumberEdit,mRemarksEdit;

	@Override
	protected String setTitleString() {
		return "添加进度模板";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		mNameEdit = (EditText) findViewById(R.id.template_name_edit);
		mProgressEdit = (EditText) findViewById(R.id.process_name_edit);
		mDayNumberEdit = (EditText) findViewById(R.id.day_number_edit);
		mRemarksEdit = (EditText) findViewById(R.id.remarks_info_edit);
		
		mProcessSubmitBtn = (Button) findViewById(R.id.process_submit_btn);
		mProcessSubmitBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_template_addprogresstemplate_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	/**
	 * Left empty because saving is done only from process_submit_btn in onClick.
	 */
	@Override
	protected void onIntentClick(View v) {
		
	}

	@Override
	public void onSuccess(String result, int id) {
		setLoadingDiaLog(false);
		// 20872 is the only request this screen sends, from onClick.
		if(id == 20872){
			JSONObject obj = Utils.jsonIsTrue(result);
			if(obj.getIntValue("status") == 200){
				EventBus.getDefault().post("ProgressTemplate");
				// The broadcast goes out alongside the EventBus post, so screens listening on
				// either path get the update.
				BRConstants.sendBroadcastActivity(this, new String[]{
						"Organization"
					});
				DialogBox.alertFins(AddProgressTemplateActivity.this, obj.getString("msg"));
			}else{
				DialogBox.alert(AddProgressTemplateActivity.this, obj.getString("msg"));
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
		case R.id.process_submit_btn:
			// Only emptiness is checked; the day count is sent as typed, without checking that it
			// is a number.
			if(mNameEdit.getText().length() ==  0){
				ToastUtils.showShortToast(this, "模板名称不能为空");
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
			// The dialog is closed again in onSuccess or onFailure.
			setLoadingDiaLog(true);
			Map<String, String> params = new HashMap<String, String>();
			params.put("accepttemplateid", "0");
			params.put("name", mNameEdit.getText().toString());
			params.put("nodeName", mProgressEdit.getText().toString());
			params.put("day", mDayNumberEdit.getText().toString());
			// The remark is optional and may be sent empty.
			params.put("remark", mRemarksEdit.getText().toString());
			_Volley().volleyStringRequest_POST("/newmobilehandle/ContructionProjectTemplate.ashx?action=addtemplate", 20872, params, this);
			break;
		default:
			break;
		}
	}

}
