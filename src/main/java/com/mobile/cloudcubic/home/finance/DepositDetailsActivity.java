/*
 * Shows a company's paid deposit and lets the user send a request to stop working with that
 * company, or cancel one, with a written reason. The company code arrives in the "data" bundle as
 * "id" and forms the detail URL. onResume sends that request each time the screen is shown, and
 * Bind stores the companycode returned by the server, which the button requests then use.
 * onSuccess tells the responses apart by tag: 355 is the detail and 357 is the stop request.
 */
package com.mobile.cloudcubic.home.finance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import java.math.BigDecimal;

/**
 * @功能描述：申请终止合作
 */

public class DepositDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private String url;
	private Button update_stop,cancel_stop;
	private EditText depobeizhu_ed;
	private int stopstate;
	private String id, companycode;
	private TextView jinum_text;

	@Override
	protected String setTitleString() {
		return "押金详情";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Bundle extras = getIntent().getBundleExtra("data");
		id = extras.getString("id");
		stopstate = extras.getInt("applystopstate");
		jinum_text = (TextView) findViewById(R.id.jinum_text);
		depobeizhu_ed = (EditText) findViewById(R.id.depobeizhu_ed);
		// Only one action button is found and wired: stop state 0 shows the request button, 1
		// shows the cancel button, and any other value shows neither.
		if (stopstate == 0) {
			update_stop = (Button) findViewById(R.id.update_stop);
			update_stop.setVisibility(View.VISIBLE);
			update_stop.setOnClickListener(this);
		}else if (stopstate == 1) {
			cancel_stop = (Button) findViewById(R.id.cancel_stop);
			cancel_stop.setVisibility(View.VISIBLE);
			cancel_stop.setOnClickListener(this);
		}
		url = "/mobileHandle/financial/deposit.ashx?action=exDetail&companycode="
				+ id;

	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		if (tag == 355) {
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				Bind(result);
			} else {
				DialogBox.alert(this, jsonObject.getString("msg"));
			}
		} else if (tag == 357) {
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			SysApplication.getInstance().removeActivity(DepositActivity.class);
			Intent intent = new Intent(this, DepositActivity.class);
			DialogBox.alertIntent(this, jsonObject.getString("msg"), intent);
		}
	}

	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_finance_depositdetails_main);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.update_stop://申请终止合作
			// An empty reason shows an alert and sends nothing. companycode comes from the last
			// detail response, so these requests rely on Bind having run first.
			if (depobeizhu_ed.getText().length()>0) {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/mobileHandle/financial/deposit.ashx?action=exStop&companycode="
						+ companycode + "&reason=" + Uri.encode(depobeizhu_ed.getText().toString()), 357, this);
			} else {
				DialogBox.alert(this, "请填写您的宝贵意见");
			}
			break;
		case R.id.cancel_stop://取消终止合作
			if (depobeizhu_ed.getText().length()>0) {
				setLoadingDiaLog(true);
				// Sends the same exStop request as the branch above; only the button that triggers
				// it differs.
				_Volley().volleyRequest_GET("/mobileHandle/financial/deposit.ashx?action=exStop&companycode="
						+ companycode + "&reason=" + Uri.encode(depobeizhu_ed.getText().toString()), 357, this);
			} else {
				DialogBox.alert(this, "请填写您的宝贵意见");
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Because the load happens here and not in onCreate, the detail is fetched again whenever
		// the screen returns to the front.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, this);
	}
	public void Bind(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if (jsonObject.getIntValue("status") == 200) {
			JSONObject jsonObject2 = JSON.parseObject(jsonObject
					.getString("data"));
			int ID = jsonObject2.getIntValue("ID");
			companycode = jsonObject2.getString("companycode");
			String paidDeposit = jsonObject2.getString("paidDeposit");
			String isSeparation = jsonObject2.getString("isSeparation");
			String applystopstates = jsonObject2.getString("applystopstate");
			String applyreturnstate = jsonObject2.getString("applyreturnstate");
			String personnelName = jsonObject2.getString("personnelName");
			BigDecimal bigDecimal1 = new BigDecimal(paidDeposit);  
		    // Rounds the deposit to two places, half up, then passes it through float, so trailing
		    // zeros drop. "12.345" becomes 12.35 and shows as "￥ 12.35", while "12.5" shows as "￥
		    // 12.5".
		    paidDeposit =bigDecimal1.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue()+"";   
			jinum_text.setText("￥ " + paidDeposit);
		} else {
			DialogBox.alert(this, jsonObject.getString("msg"));
		}
	}
}
