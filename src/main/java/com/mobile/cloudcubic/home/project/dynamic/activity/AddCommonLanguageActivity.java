/*
 * Creates or edits a short reply phrase of up to 30 characters and posts it to the server.
 * typeData from the intent selects the mode: 0 starts with an empty editor, and any other value
 * loads the existing phrase by id with request code 355 and later saves with action=edit. The
 * title-bar button sends the content as a POST with code 20872. The tFal flag blocks a second
 * submit until that request fails or returns a non-200 status, and after a successful save
 * EventBus string events are posted.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加常用语
 */
public class AddCommonLanguageActivity extends BaseActivity{
	/** 添加常用语 跟进内容 **/
	private EditText identbeizhu_ed;
	/** 计算输入字数*/
	private TextView inputNumberTx;
	/** 0 创建常用语 1 修改常用语*/
	private int typeData;
	/** 常用语类型 */
	private int typeId;
	/**
	 * Read from the intent only in edit mode; it stays 0 when creating.
	 */
	private int id;
	/**
	 * True while a save may be sent; it is cleared when a save request starts and set again on any
	 * failure.
	 */
	private boolean tFal = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		typeData=getIntent().getIntExtra("typeData",0);
		typeId=getIntent().getIntExtra("typeId",0);
		setOperationContent("保存");
		identbeizhu_ed = (EditText) findViewById(R.id.identbeizhu_ed);
		inputNumberTx =  (TextView) findViewById(R.id.input_number_tx);
		// The counter starts at 0/30. In edit mode, the loaded text passes through the watcher and
		// updates the counter.
		inputNumberTx.setText("0/30");
		identbeizhu_ed.addTextChangedListener(new EditChangedListener());
		if(typeData==0){
			setTitleContent("添加常用语");
		}else{
			setTitleContent("修改常用语");
			id=getIntent().getIntExtra("id",0);
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=detail&id="+id,355,this);
		}
		
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_activity_addcommonlanguage_activity);
	}

	@Override
	protected String setTitleString() {
		return "";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// The length checks run before the tFal guard, so rejected input never blocks a later
		// save.
		if (identbeizhu_ed.getText().length() > 30) {
			ToastUtils.showShortToast(this, "您输入的字数已经超过了30限制！");
		} else if (identbeizhu_ed.getText().length() == 0) {
			ToastUtils.showShortToast(this, "请输入跟进常用语");
		}else if(tFal == true){
			tFal = false;
			String contents = identbeizhu_ed.getText().toString();//常用语内容
			Map<String, String> map = new HashMap<String, String>();
			map.put("content", contents);
			setLoadingDiaLog(true);
			setLoadingContent("数据提交中");
			// typeId is sent as the type parameter in both create and edit mode.
			if (typeData == 0) {
				_Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=addreplytemplate&type=" + typeId, 20872, map, this);
			} else {
				_Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=edit&id="+id+"&type="+typeId, 20872, map, this);
			}
		}
		
	}
	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		JSONObject jsonobj= Utils.jsonIsTrue(result);
		// Code 355 is the edit-mode load; any other code is treated as the save response.
		if(code==355){
			if (jsonobj.getIntValue("status") == 200) {
				JSONObject data= JSON.parseObject(jsonobj.getString("data"));
				identbeizhu_ed.setText(data.getString("name"));
			}else {
				DialogBox.alertFins(this, jsonobj.getString("msg"));//弹框提示错误消息
			}
		}else{
			if (jsonobj.getIntValue("status") != 200) {
				tFal = true;
				DialogBox.alert(this, jsonobj.getString("msg"));
				return;
			}
			// "More" is posted after a save; "Choose" and "Follow" are posted only after edits.
			EventBus.getDefault().post("More");
			if(typeData==1){
				EventBus.getDefault().post("Choose");
				EventBus.getDefault().post("Follow");
			}
			DialogBox.alertFins(this, jsonobj.getString("msg"));//弹框提示返回消息
		}
	}
	@Override
	public void onFailure(Object obj, int code) {
		// Resetting the flag lets the user retry the save after a request failure.
		tFal = true;
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, obj);
	}

	class EditChangedListener implements TextWatcher {
		/**
		 * Starts as an empty string, so the length check in afterTextChanged works even before the
		 * first edit.
		 */
		private CharSequence temp = "";// 监听前的文本

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			inputNumberTx.setText(s.length()+"/30");
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// This compares the text as it was before the edit and only warns; the text is not
				// trimmed, and onIntentClick still rejects anything over 30 characters on save.
				if (temp.length() > 30) {
					ToastUtils.showShortToast(AddCommonLanguageActivity.this, "您输入的字数已经超过了30限制！");
				}
			} catch (Exception e) {
			}
		}
	}
	
}
