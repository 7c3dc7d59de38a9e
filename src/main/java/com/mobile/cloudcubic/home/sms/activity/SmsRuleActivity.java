/*
 * Loads the SMS usage rules once when the screen opens and shows them. The shieldtitle and hint
 * texts fill two fixed views, and each entry in rows becomes an inflated item added to the
 * forbitLine layout.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.JustifyTextView;

/**
 * 短信注意事项
 */
public class SmsRuleActivity extends BaseActivity {
	private TextView hintTv;
	private TextView shieldTv;
	private LinearLayout forbitLine;

	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_sms_rule);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initView();
		setLoadingDiaLog(true);
		// onSuccess does not check the method code, so any response delivered there is parsed as
		// rule data.
		_Volley().volleyRequest_GET("/mobileHandle/users/sms_terrace.ashx?action=getsmsrule", 732, this);
	}

	private void initView() {
		hintTv = ((TextView) findViewById(R.id.tv_hint));
		shieldTv = ((TextView) findViewById(R.id.tv_shieldtitle));
		forbitLine = ((LinearLayout) findViewById(R.id.line_forbid));
	}

	protected void onIntentClick(View view) {

	}

	protected void onBackClick(View view) {
		finish();
	}

	protected String setTitleString() {
		return "短信注意事项";
	}

	public void onSuccess(String result, int method) {
		setLoadingDiaLog(false);
		JSONObject josnObjAll = Utils.jsonIsTrue(result);
		if (josnObjAll.getIntValue("status") == 200) {
			JSONObject data = josnObjAll.getJSONObject("data");
			JSONArray rows = data.getJSONArray("rows");
			// The two header texts are set before the rule rows are laid out.
			shieldTv.setText(data.getString("shieldtitle"));
			hintTv.setText(data.getString("hint"));
			for (int i = 0; i < rows.size(); i++) {
				JSONObject object = rows.getJSONObject(i);
				// Each rule gets its own inflated item showing its usecount text. The items are
				// appended after whatever forbitLine already contains.
				View view = LayoutInflater.from(this).inflate(R.layout.home_sms_rule_item, null);
				JustifyTextView textView = (JustifyTextView) view.findViewById(R.id.tv);
				textView.setText(object.getString("usecount"));
				forbitLine.addView(view);
			}
		} else {
			DialogBox.alert(this, josnObjAll.getString("msg"));
		}
	}

	public void onFailure(Object error, int method) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}

}
