/*
 * Fetches one entry by id and type and fills seven text views with its fields. onCreate reads id
 * and posinum from the intent's data bundle, sends them as payId and typeId in one GET request and
 * opens the loading dialog. A 200 reply goes to Bind, which copies fields of data into the views;
 * any other status shows the server's msg, and a failed request is reported through Config.
 */
package com.mobile.cloudcubic.home.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 收支明细
 */
public class RevenueActivity extends BaseActivity {
	
	private int id,posinum;
	private String url;
	private TextView repairtype_text ,repairname_text , repairtime_text, repaircharge_text, bucklemoney_text, custpayment_text, repaircost_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Precondition: the intent carries a "data" bundle; a missing id or posinum reads as 0 and
		// is still sent.
		Bundle bundle = this.getIntent().getBundleExtra("data");
		id = bundle.getInt("id");
		posinum = bundle.getInt("posinum");
		repairtype_text = (TextView) findViewById(R.id.repairtype_text);
		repairname_text = (TextView) findViewById(R.id.repairname_text);
		repairtime_text = (TextView) findViewById(R.id.repairtime_text); 
		repaircharge_text = (TextView) findViewById(R.id.repaircharge_text);
		bucklemoney_text = (TextView) findViewById(R.id.bucklemoney_text);
		custpayment_text = (TextView) findViewById(R.id.custpayment_text);
		repaircost_text = (TextView) findViewById(R.id.repaircost_text);
		url="/mobileHandle/financial/financialWater.ashx?action=fwDetail&payId="+id+"&typeId="+posinum;
		setLoadingDiaLog(true);
		// The loading dialog opened here is closed in both onSuccess and onFailure, and request
		// code 355 is not read by either.
		_Volley().volleyRequest_GET(url, 355, this);
	}

	@Override
	public void onSuccess(String result, int what) {
		setLoadingDiaLog(false);
		JSONObject json = Utils.jsonIsTrue(result);
		if (json.getIntValue("status") == 200) {
			Bind(result);
		} else {
			DialogBox.alert(this, json.getString("msg"));
		}
	}
	@Override
	public void onFailure(Object object, int what) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, object);
	}
	

	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_finance_revenuedetails_main);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	/**
	 * Parses the reply again and re-checks status, so its else branch is reached only when Bind is
	 * handed a reply that onSuccess has not already filtered.
	 */
	public void Bind(String result){
		JSONObject obj = JSON.parseObject(result);

		if (obj.getIntValue("status") == 200) {
	
			
			
			JSONObject arrayObj = JSON.parseObject(obj.getString("data"));

			arrayObj.getIntValue("ID");
			arrayObj.getString("byType");
			String byTypeName = arrayObj.getString("byTypeName");
			String createTime = arrayObj.getString("createTime");
			String allprice = arrayObj.getString("allprice");
			arrayObj.getString("repairType");
			arrayObj.getString("realPrice");
			arrayObj.getString("ye");
			String createBy = arrayObj.getString("createBy");
			String remarks = arrayObj.getString("remarks");
			String costCode = arrayObj.getString("costCode");
			String companyName = arrayObj.getString("companyname");
		
			repairtype_text.setText(""+byTypeName);
			repairname_text.setText(""+companyName);
			repairtime_text.setText(""+createBy);
			repaircharge_text.setText(""+createTime);
			bucklemoney_text.setText(""+costCode);
			// allprice must be present, since replace is called on it, and only its literal
			// ".00000" is cut, so "88.00000" shows as "88". The other fields go through unchanged,
			// and a missing one shows as null.
			custpayment_text.setText(""+allprice.replace(".00000", ""));
			repaircost_text.setText(""+remarks);
	
			
	
		} else {
			DialogBox.alert(this, obj.getString("msg"));	
		}
	}
	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	protected String setTitleString() {
		return "收支明细";
	}
	

}
