/*
 * Shows a company's logo, name, signature and phone, fetched by a GET with request code 355, and
 * opens a screen for changing each one. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy; while registered, a posted "EditEnterprise" string re-sends the same
 * request so edits show on return. Each row passes the company id, and the text rows also pass the
 * value now shown, with typeId telling EditEnterpriseInfoActivity which field it edits.
 */
package com.mobile.cloudcubic.free.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import io.rong.eventbus.EventBus;

/**
 * 公司资料
 *
 */
public class CompanyInformationActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout mCompanyLogoLinear;
	private ImageActi mCompanyLogo;
	private LinearLayout mCompanyCodeLinear;
	private LinearLayout mCompanyNameLinear;
	private TextView mCompanyNameTx;
	private LinearLayout mCompanySignatureLinear;
	private TextView mCompanySignatureTx;
	private LinearLayout mCompanyMobileLinear;
	private TextView mCompanyMobileTx;
	/**
	 * Company id from the "id" extra, 0 when absent; sent with the info request and every opened
	 * screen.
	 */
	private int mCompanyId;
	/**
	 * Last logo path read by Bind, null before the first load; handed to the logo screen.
	 */
	private String logoStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		mCompanyId = this.getIntent().getIntExtra("id", 0);
		// Must stay paired with the unregister in onDestroy, or the bus keeps a reference to a
		// finished activity.
		EventBus.getDefault().register(this);
		mCompanyLogoLinear = (LinearLayout) findViewById(R.id.company_logo_linear);
		mCompanyCodeLinear = (LinearLayout) findViewById(R.id.company_code_linear);
		mCompanyNameLinear = (LinearLayout) findViewById(R.id.company_name_linear);
		mCompanySignatureLinear = (LinearLayout) findViewById(R.id.company_Signature_linear);
		mCompanyMobileLinear = (LinearLayout) findViewById(R.id.company_mobile_linear);
		mCompanyLogo = (ImageActi) findViewById(R.id.company_logo);
		mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
		mCompanySignatureTx = (TextView) findViewById(R.id.company_Signature_tx);
		mCompanyMobileTx = (TextView) findViewById(R.id.company_mobile_tx);
		mCompanyLogoLinear.setOnClickListener(this);
		mCompanyCodeLinear.setOnClickListener(this);
		mCompanyNameLinear.setOnClickListener(this);
		mCompanySignatureLinear.setOnClickListener(this);
		mCompanyMobileLinear.setOnClickListener(this);
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=companyinfo&id="+mCompanyId,355,this);
	}
	/**
	 * Any other string event is ignored; the reload reuses request code 355, so the reply goes
	 * through Bind again.
	 */
	public void onEventMainThread(String event) {
		if (event.equals("EditEnterprise")) {
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=companyinfo&id="+mCompanyId,355,this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_enterprise_companyinformation_activity);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		if(requestCode == 355){
			Bind(result);
		}
	}
	@Override
	public void onFailure(Object requesCode, int errorNo) {
		setLoadingDiaLog(false);
		// Failure handling is left to Config.setRequestFailure with the request code.
		Config.setRequestFailure(this, requesCode);
	}


	/**
	 * Fills the logo and the three text rows only on status 200; otherwise shows the server's msg.
	 */
	public void Bind(String result) {
		JSONObject json = Utils.jsonIsTrue(result);
		if(json.getIntValue("status") == 200){
			JSONObject object = JSON.parseObject(json.getString("data"));
			logoStr = object.getString("logo");
			ImagerLoaderUtil.getInstance(this).displayMyImage(logoStr, mCompanyLogo, R.mipmap.icon_default_company_logo_nor);
			mCompanyNameTx.setText(object.getString("companyName"));
			mCompanySignatureTx.setText(object.getString("companySignature"));
			mCompanyMobileTx.setText(object.getString("tel"));
		}else{
			DialogBox.alertFins(this, json.getString("msg"));
		}
	}

	@Override
	protected String setTitleString() {
		return "公司资料";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//公司LOGO
		case R.id.company_logo_linear:
			Intent up = new Intent(this,SetUpCompanyLogoActivity.class);
			up.putExtra("id", mCompanyId);
			// Passes the logo path from the last load, which is null if no load has succeeded yet.
			up.putExtra("logo", logoStr);
			startActivity(up);
			break;
			//公司二维码
		case R.id.company_code_linear:
			Intent info = new Intent(this,CompanyCodeActivity.class);
			info.putExtra("id", mCompanyId);
			startActivity(info);
			break;
			//公司名称
		case R.id.company_name_linear:
			Intent name = new Intent(this,EditEnterpriseInfoActivity.class);
			name.putExtra("id", mCompanyId);
			// The editor starts from the text on screen, so it is empty if no load has succeeded.
			name.putExtra("content", mCompanyNameTx.getText().toString());
			// typeId 2 selects the name; the signature row uses 1 and the phone row 3.
			name.putExtra("typeId", 2);
			startActivity(name);
			break;
			//公司签名
		case R.id.company_Signature_linear:
			Intent sign = new Intent(this,EditEnterpriseInfoActivity.class);
			sign.putExtra("id", mCompanyId);
			sign.putExtra("content", mCompanySignatureTx.getText().toString());
			sign.putExtra("typeId", 1);
			startActivity(sign);
			break;
			//公司电话
		case R.id.company_mobile_linear:
			Intent phone = new Intent(this,EditEnterpriseInfoActivity.class);
			phone.putExtra("id", mCompanyId);
			phone.putExtra("content", mCompanyMobileTx.getText().toString());
			phone.putExtra("typeId", 3);
			startActivity(phone);
			break;
		}

	}
}
