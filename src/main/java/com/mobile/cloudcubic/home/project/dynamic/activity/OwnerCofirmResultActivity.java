/*
 * Collects an owner's verdict on a scanned item (satisfied, average or dissatisfied), together
 * with a remark and a signature, and posts it to the server. The intent's "parameter" string, read
 * from a QR code, must split into exactly three "&" parts giving module, id and projectid;
 * otherwise the screen shows an error toast and finishes. Tapping a choice sets status and
 * restyles the three buttons. The "提交" operation button calls uploadData, and sumbittype blocks a
 * second submit until a reply or failure arrives.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.MessageEditText;
import com.mobile.cloudcubic.widget.view.SignViewLinearLayout;

import java.util.HashMap;
import java.util.Map;

//业主确认结果页面
public class OwnerCofirmResultActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout satisfiedLinear,commonlyLinear,dissatisfiedLinear;
	private View satisfiedView,commonlyView,dissatisfiedView;
	private TextView satisfied_tx,commonly_tx,dissatisfied_tx;
	private MessageEditText remarkTv;
	private SignViewLinearLayout mSignViewLinear;
	/**
	 * True while no submission is pending; onIntentClick sets it false, and onSuccess and
	 * onFailure set it back to true.
	 */
	private boolean sumbittype = true;
	/**
	 * Defaults to 0, so submitting without tapping a choice sends satisfied.
	 */
	private int status=0;//0满意,1一般,2不满意
	/**
	 * Kept as strings and placed into the request URL exactly as parsed.
	 */
	private String module,id,projectId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setOperationContent("提交");
		 
		String parameter = getIntent().getStringExtra("parameter");
		if(TextUtils.isEmpty(parameter)){
			ToastUtils.showShortCenterToast(this, "二维码有误！");
			finish();
		}else{
			// Example: "module=a&id=12&projectid=34" splits into three parts, giving module "a",
			// id "12" and projectId "34". replace strips the prefix wherever it appears in a part,
			// and the part order is fixed, so keys in a different order produce wrong values.
			String[] strList = parameter.split("&");
			if(strList.length == 3){
				module = strList[0].replace("module=", "");
				id = strList[1].replace("id=", "");
				projectId = strList[2].replace("projectid=", "");
				// init runs only for a valid parameter; on the error path the view fields stay
				// null while the screen finishes.
				init();
			}else{
				ToastUtils.showShortCenterToast(this, "二维码有误！");
				finish();
			}
		}
	}

	private void init(){
		satisfiedLinear = (LinearLayout) findViewById(R.id.satisfied_linear);
		commonlyLinear = (LinearLayout) findViewById(R.id.commonly_linear);
		dissatisfiedLinear = (LinearLayout) findViewById(R.id.dissatisfied_linear);
		satisfiedView = findViewById(R.id.satisfied_view);
		commonlyView = findViewById(R.id.commonly_view);
		dissatisfiedView = findViewById(R.id.dissatisfied_view);
		satisfied_tx = (TextView) findViewById(R.id.satisfied_tx);
		commonly_tx = (TextView) findViewById(R.id.commonly_tx);
		dissatisfied_tx = (TextView) findViewById(R.id.dissatisfied_tx);
		remarkTv = (MessageEditText) findViewById(R.id.remark_added_follow_up);
		mSignViewLinear = (SignViewLinearLayout) findViewById(R.id.signview_linear);
		
		satisfiedLinear.setOnClickListener(this);
		commonlyLinear.setOnClickListener(this);
		dissatisfiedLinear.setOnClickListener(this);
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_owner_cofirmresult_activity);
	}

	@Override
	protected String setTitleString() {
		return "确认结果";
	}
 
	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// Stops a double tap from sending the confirmation twice.
		if(sumbittype){
			sumbittype = false;
			uploadData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Each case repaints all three buttons so that only the chosen one gets the blue oval
			// and white text, then records that choice's status code.
			case R.id.satisfied_linear:
				satisfiedView.setBackgroundResource(R.mipmap.icon_acceptance_satisfied_sel);
				commonlyView.setBackgroundResource(R.mipmap.icon_acceptance_commonly_sel);
				dissatisfiedView.setBackgroundResource(R.mipmap.icon_acceptance_dissatisfied_nor);
				satisfied_tx.setTextColor(getResources().getColor(R.color.white));
				commonly_tx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
				dissatisfied_tx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
				satisfiedLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_blue_oval);
				commonlyLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_gary_oval);
				dissatisfiedLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_gary_oval);
				status = 0;
				break;
			case R.id.commonly_linear:
				satisfiedView.setBackgroundResource(R.mipmap.icon_acceptance_satisfied_nor);
				commonlyView.setBackgroundResource(R.mipmap.icon_acceptance_commonly_nor);
				dissatisfiedView.setBackgroundResource(R.mipmap.icon_acceptance_dissatisfied_nor);
				satisfied_tx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
				commonly_tx.setTextColor(getResources().getColor(R.color.white));
				dissatisfied_tx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
				satisfiedLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_gary_oval);
				commonlyLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_blue_oval);
				dissatisfiedLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_gary_oval);
				status = 1;
				break;
			case R.id.dissatisfied_linear:
				satisfiedView.setBackgroundResource(R.mipmap.icon_acceptance_satisfied_nor);
				commonlyView.setBackgroundResource(R.mipmap.icon_acceptance_commonly_sel);
				dissatisfiedView.setBackgroundResource(R.mipmap.icon_acceptance_dissatisfied_sel);
				satisfied_tx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
				commonly_tx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
				dissatisfied_tx.setTextColor(getResources().getColor(R.color.white));
				satisfiedLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_gary_oval);
				commonlyLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_gary_oval);
				dissatisfiedLinear.setBackgroundResource(R.drawable.shape_owner_confirmresult_blue_oval);
				status = 2;
				break;
		}
	}

	@Override
	public void onSuccess(String result, int code) {
		// Both callbacks re-enable submitting. This screen sends only request code 18, so code is
		// not checked.
		sumbittype = true;
		setLoadingDiaLog(false);
		//json数据处理
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		// A status of 200 shows the message through alertFins; any other status shows it through
		// DialogBox.alert.
		if(jsonIsTrue.getIntValue("status") == 200){
			DialogBox.alertFins(this,jsonIsTrue.getString("msg"));
		}else{
			DialogBox.alert(this, jsonIsTrue.getString("msg"));
		}
		
	}
   
	@Override
	public void onFailure(Object obj,int code) {
		sumbittype = true;
		setLoadingDiaLog(false);
		Config.setRequestFailure(this,obj);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 5478 combined with result code 4662 is handled. Its "signImgUrl" extra
		// goes to the signature view, and uploadData later reads it back through getSignStr.
		if(requestCode == 5478 && resultCode == 4662)
			mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
	}
	
	private void uploadData(){
		setLoadingDiaLog(true);
		setLoadingContent("数据提交中");
		// The remark is trimmed of surrounding spaces before it is sent.
		String remark = remarkTv.getText().toString().trim();
		Map<String, String> params = new HashMap<String, String>();
		params.put("writeStr",mSignViewLinear.getSignStr());
		params.put("remark", remark+"");
		// The module, project id, item id and status go in the query string, while the signature
		// and remark go in the POST body; code 18 identifies this request in the callbacks.
		_Volley().volleyStringRequest_POST("/newmobilehandle/commonmodule.ashx?action=clientconfirm&module="+module+"&projectid="+projectId+"&id="+id+"&status="+status,18,params,this);
	}
	
}
