/*
 * Fetches the settlement of one record by id and shows its amounts. onCreate reads id from the
 * intent's data bundle and sends one GET request. A reply whose tabIndex is 200 goes to Bind,
 * which fills a title from three fields, a name line and eight amount views. Other replies show
 * the server's msg in an alert, and a failed request is reported through Config.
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
 * 结算明细
 */
public class SettlementActivity extends BaseActivity {
	private int id;
	private String url;
	private TextView title_fang_tx, name_title_tx, money_tx1, money_tx2, money_tx3, money_tx4, money_tx5, money_tx6 ,money_tx7 ,money_tx8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Bundle bundle = getIntent().getBundleExtra("data");
		// A missing id reads as 0 and is still sent as pId.
		id = bundle.getInt("id");
		
		title_fang_tx = (TextView) findViewById(R.id.title_fang_tx);
		name_title_tx = (TextView) findViewById(R.id.name_title_tx);
		money_tx1 = (TextView) findViewById(R.id.money1_tx);
		money_tx2 = (TextView) findViewById(R.id.money2_tx);
		money_tx3 = (TextView) findViewById(R.id.money3_tx);
		money_tx4 = (TextView) findViewById(R.id.money4_tx);
		money_tx5 = (TextView) findViewById(R.id.money5_tx);
		money_tx6 = (TextView) findViewById(R.id.money6_tx);
		money_tx7 = (TextView) findViewById(R.id.money7_tx);
		money_tx8 = (TextView) findViewById(R.id.money8_tx);
		url ="/mobileHandle/financial/Settlement.ashx?action=sDetail&pId="+id;
		// Request code 355 comes back as what, which neither callback reads.
		_Volley().volleyRequest_GET(url, 355, this);
	}

	@Override
	public void onSuccess(String result, int what) {
		setLoadingDiaLog(false);
		JSONObject json = Utils.jsonIsTrue(result);
		// Success here is judged by the tabIndex field, not status, and Bind checks the same field
		// again before reading data.
		if (json.getIntValue("tabIndex") == 200) {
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
		setContentView(R.layout.home_finance_settlementdetails_main);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}


	public void Bind(String result){
		JSONObject obj = JSON.parseObject(result);

		if (obj.getIntValue("tabIndex") == 200) {
	
			
			
			JSONObject arrayObj = JSON.parseObject(obj.getString("data"));

			arrayObj.getIntValue("ID");
			arrayObj.getString("paccountID");
			arrayObj.getString("state");
			String pactPrice = arrayObj.getString("pactPrice");
			arrayObj.getIntValue("realprice");
			String pettyPrice = arrayObj.getString("pettyPrice");
			String maintainPrice = arrayObj.getString("maintainPrice");
			String paragraphPrice = arrayObj.getString("paragraphPrice");
			String finePrice = arrayObj.getString("finePrice");
			arrayObj.getString("sumotherPrice");
			arrayObj.getString("catotherPrice");
			String otherPrice = arrayObj.getString("otherPrice");
			String awardPrice = arrayObj.getString("awardPrice");
			String endPayPrice = arrayObj.getString("endPayPrice");
			arrayObj.getString("isConfirm");
			String companyName = arrayObj.getString("companyname");
			arrayObj.getString("projectname");
			String propertyName = arrayObj.getString("propertyName");
			String floorCode = arrayObj.getString("floorCode");
			String roomCode = arrayObj.getString("roomCode");
			arrayObj.getString("clientName");
			arrayObj.getString("clientMobile");
		
			// The three parts are joined with no separator, so "A", "3" and "301" give "A3301",
			// and a missing part shows as null.
			title_fang_tx.setText(propertyName+floorCode+roomCode);
			name_title_tx.setText(""+companyName);
			// Each of the eight price fields must be present, since replace is called on it.
			// money_tx1 to money_tx8 take pactPrice, pettyPrice, paragraphPrice, maintainPrice,
			// awardPrice, finePrice, otherPrice and endPayPrice in that order, each with the
			// literal ".00000" cut, so "5000.00000" shows as "5000".
			money_tx1.setText(""+pactPrice.replace(".00000", ""));
			money_tx2.setText(""+pettyPrice.replace(".00000", ""));
			money_tx3.setText(""+paragraphPrice.replace(".00000", ""));
			money_tx4.setText(""+maintainPrice.replace(".00000", ""));
			money_tx5.setText(""+awardPrice.replace(".00000", ""));
			money_tx6.setText(""+finePrice.replace(".00000", ""));
			money_tx7.setText(""+otherPrice.replace(".00000", ""));
			money_tx8.setText(""+endPayPrice.replace(".00000", ""));
			
	
		} else {
			// Reached only when Bind is called with a reply whose tabIndex is not 200, since
			// onSuccess filters those out first.
			DialogBox.alert(this, obj.getString("msg"));	
		}
	}

	
	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	protected String setTitleString() {
		return "结算详情";
	}
	

}
