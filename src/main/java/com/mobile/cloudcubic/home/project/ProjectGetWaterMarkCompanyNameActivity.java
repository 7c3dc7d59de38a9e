/*
 * Opens a project's page and loads its settings on the way. On its first resume it starts either
 * the project details screen or the summary screen, depending on a stored integer preference. It
 * then sends request 357 for the project's tab settings. A successful reply with status 200 has
 * seven fields copied from its "data" object into base preferences. Every reply or failure ends by
 * finishing this activity, which never shows its own content.
 */
package com.mobile.cloudcubic.home.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;

public class ProjectGetWaterMarkCompanyNameActivity extends BaseActivity {

	/**
	 * Set to 1 until the first resume starts the target screen and sends the request. Afterwards
	 * it is 0, so coming back to this activity finishes it instead of launching again.
	 */
	private int isInit=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_myconstructionsitelist_activity);
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected String setTitleString() {
		return "";
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		// Only the tab-settings request started in onResume is handled; any other code just
		// finishes.
		if (requestCode == 357) {
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			// A status other than 200 finishes without saving anything, so earlier preference
			// values stay in place.
			if (jsonObject.getIntValue("status") == 200) {
				JSONObject jsonData = jsonObject.getJSONObject("data");
				SharePreferencesUtils.setBasePreferencesInteger(ProjectGetWaterMarkCompanyNameActivity.this, "isBuildProjectQrCode", jsonData.getIntValue("isBuildProjectQrCode"));
				SharePreferencesUtils.setBasePreferencesStr(ProjectGetWaterMarkCompanyNameActivity.this, "permission_params_companyname", jsonData.getString("choseChilCompanyName"));
				SharePreferencesUtils.setBasePreferencesStr(ProjectGetWaterMarkCompanyNameActivity.this, "permission_params_ex_companyname", jsonData.getString("companyName"));
				SharePreferencesUtils.setBasePreferencesInteger(ProjectGetWaterMarkCompanyNameActivity.this, "permission_params_isShow_ContinuityCameraWaterMarkTitleContent4", jsonData.getIntValue("isShowWaterMarkLogo"));
				SharePreferencesUtils.setBasePreferencesStr(ProjectGetWaterMarkCompanyNameActivity.this, "permission_params_watermark_logo", jsonData.getString("logo"));
				SharePreferencesUtils.setBasePreferencesStr(ProjectGetWaterMarkCompanyNameActivity.this, "TopBackgroudColor", jsonData.getString("TopBackgroudColor"));
				SharePreferencesUtils.setBasePreferencesInteger(ProjectGetWaterMarkCompanyNameActivity.this, "permission_params_isShow_ContinuityCameraWaterMarkTitleContent_NEW", jsonData.getIntValue("singleWatermark"));

				finish();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isInit == 1) {
			isInit = 0;
			// A stored value of exactly 1 picks the details screen, passing only the project id
			// and a details flag. Any other value, including an unset preference, picks the
			// summary screen.
			if (SharePreferencesUtils.getBasePreferencesInteger(ProjectGetWaterMarkCompanyNameActivity.this, "permission_params_projecthome") == 1) {
				Intent intent = new Intent(this, ProjectDetailsActivity.class);
				intent.putExtra("projectId", getIntent().getIntExtra("projectId", 0));
				intent.putExtra("pd_details", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else {
				Intent intentDetails = new Intent(this, ProjectSummaryNewActivity.class);
				intentDetails.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentDetails.putExtra("requestMobile", Utils.usermobile);
				intentDetails.putExtra("versionname", Utils.versionname);
				intentDetails.putExtra("projectId", getIntent().getIntExtra("projectId", 0));
				// A missing "from" extra is passed on as 3.
				intentDetails.putExtra("from", getIntent().getIntExtra("from", 3));
				try {
					if(getIntent().getIntExtra("fileId", 0)>0) {
						intentDetails.putExtra("fileId", getIntent().getIntExtra("fileId", 0));
					}
					// A non-empty mGoodsId replaces any fileId copied just above with 2. An
					// exception in either check is printed, and the summary screen still starts.
					if(getIntent().getStringExtra("mGoodsId").length()>0) {
						intentDetails.putExtra("fileId", 2);
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
				startActivity(intentDetails);
			}
			// The request is sent after the target screen starts, so its reply arrives while this
			// activity is behind that screen.
			_Volley().ok_http_netCodeRequest_GET_JSON("/api/Y_project/GetGongdiProjectTab?isRrefresh=1&isAndroid=1&projectId=" + getIntent().getIntExtra("projectId", 0), 357, ProjectGetWaterMarkCompanyNameActivity.this);
		} else {
			finish();
		}
	}

}
