/*
 * Shows an HTML string passed in the "gyContent" intent extra in a WebView titled 施工工艺. The
 * request callbacks only close the loading dialog and report a non-200 status or a failure.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class GyActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		webView = (WebView) findViewById(R.id.webView_web);
		// SINGLE_COLUMN layout makes the content fit the screen width instead of scrolling
		// sideways.
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Sets the initial zoom to 300%.
		webView.setInitialScale(300);
		// The base URL is null, so the HTML loads with no page origin; relative links and
		// resources in the content have no base to resolve against.
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra("gyContent"), "text/html", "UTF-8", null);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_registration_main);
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
		return "施工工艺";
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		JSONObject object = Utils.jsonIsTrue(result);
		// Any status other than 200 shows a generic alert instead of the server's message.
		if (object.getIntValue("status") != 200) {
			DialogBox.alert(this, "程序异常，请联系客服");
		}
	}

	@Override
	public void onFailure(Object result, int requestCode) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, result);
	}
}
