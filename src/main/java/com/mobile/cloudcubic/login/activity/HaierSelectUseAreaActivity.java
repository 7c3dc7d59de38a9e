/*
 * Requests the signed-in user's identity from the server as soon as the screen opens, stores it as
 * haiErIdentity (1 or 2) in base preferences, and moves on to DecorationMainActivity. A failed or
 * non-200 reply shows a toast and closes the screen. Two selectable rows let the user pick the
 * identity by hand; the next button stores that choice and starts the main screen without closing
 * this one. The title back button and the back key clear the saved user info before finishing, and
 * so does the iv_back case in onClick.
 */
package com.mobile.cloudcubic.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.DecorationMainActivity;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

public class HaierSelectUseAreaActivity extends TransStatusBarActivity implements 
		View.OnClickListener,HttpManagerIn{
	private LinearLayout partnerLine,noIdentityLine;
	private TextView nextTv;
	/**
	 * Hand-picked identity stored when next is tapped: 1 for the partner row, 2 for the
	 * no-identity row. It starts at 1, so next works without any row being tapped.
	 */
	private int mChoiseType=1;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.login_haier_select_area_layout);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		SysApplication.getInstance().addActivity(this);
		setExplainContent("");
		initViews();
    }

	private void initViews() {
		nextTv= (TextView) findViewById(R.id.tv_next);
		partnerLine= (LinearLayout) findViewById(R.id.line_partner);
		noIdentityLine= (LinearLayout) findViewById(R.id.line_no_identity);
		partnerLine.setOnClickListener(this);
		noIdentityLine.setOnClickListener(this);
		nextTv.setOnClickListener(this);

		setLoadingDiaLog(true);
		// Request mark 732 is the only mark onSuccess handles.
		HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/users/UsersInfo.ashx?action=getuseridentity&mobile="+ Utils.getUsername(this), 732, this);
	}


	@Override
	public void onSuccess(String result, int mark) {
		setLoadingDiaLog(false);
		if (mark==732) {
			JSONObject object = Utils.jsonIsTrue(result);
			if (object.getIntValue("status") == 200) {
				// nbStatus 1 maps to identity 1; any other value, including a missing one read as
				// 0, maps to 2.
				if (object.getIntValue("nbStatus")==1){//合伙人
					SharePreferencesUtils.setBasePreferencesInteger(this,"haiErIdentity",1);
				}else {//无身份
					SharePreferencesUtils.setBasePreferencesInteger(this,"haiErIdentity",2);
				}
				startActivity(new Intent(HaierSelectUseAreaActivity.this, DecorationMainActivity.class));
				// Finishing removes this screen, so back from the main screen does not return
				// here.
				finish();
			}else {
				ToastUtils.showShortToast(this,Config.RequestFailure);
				finish();
			}
		}
	}

	@Override
	public void onFailure(Object error, int mark) {
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(this,Config.RequestFailure);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back://返回
			// Backing out clears the stored user info, as backClick and onKeyDown also do.
			Utils.clearUserInfo(this);
			finish();
			break;				
		case R.id.line_partner://合伙人
			mChoiseType=1;
			setBgNull();
			partnerLine.setBackgroundResource(R.mipmap.range_bg_company_s);
			break;
			case R.id.line_no_identity://无身份
				mChoiseType=2;
				setBgNull();
				noIdentityLine.setBackgroundResource(R.mipmap.range_bg_partner_s);
				break;
			case R.id.tv_next://下一步
			if (mChoiseType==0) {
				ToastUtils.showShortCenterToast(this, "请选择");
				break;
			}
			SharePreferencesUtils.setBasePreferencesInteger(this,"haiErIdentity",mChoiseType);
			// Unlike the automatic path, this does not finish, so back from the main screen
			// returns here.
			startActivity(new Intent(HaierSelectUseAreaActivity.this, DecorationMainActivity.class));
			break;
		default:
			break;
		}
	}

	private void setLineBgColorBule(LinearLayout linearLayout) {
		linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameblue_border_rectangle));
		// Every child is cast to TextView, so the row may hold only TextViews.
		for (int i = 0; i <linearLayout.getChildCount();i++){
			TextView nowTv= (TextView) linearLayout.getChildAt(i);
			nowTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
		}
	}

	/**
	 * The varargs are not read: both rows are reset to the unselected background, which setBgNull
	 * relies on before one row is highlighted.
	 */
	private void setLineBgColorGray(LinearLayout ...linearLayouts) {
		partnerLine.setBackgroundResource(R.mipmap.range_bg_partner_n);
		noIdentityLine.setBackgroundResource(R.mipmap.range_bg_partner_n);
	}

	private void setBgNull() {
		setLineBgColorGray(partnerLine,noIdentityLine);
	}

	@Override
	protected String setTitleName() {
		return "获取登录身份中";
	}
	@Override
	protected void backClick() {
		Utils.clearUserInfo(this);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key here routes it through the same clear-and-finish as the title
		// back button.
		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			Utils.clearUserInfo(this);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
