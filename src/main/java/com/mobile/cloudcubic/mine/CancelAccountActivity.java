/*
 * Closes the logged-in account. The phone field is pre-filled with the stored username; the user
 * requests an SMS code, types a six-digit code and a fixed confirmation phrase, then submits. On
 * success it clears local user data, calendar reminders and shortcuts, then restarts the app at
 * its main entry. A region code picked in ChoseGlobalRoamingActivity is saved under "global" and
 * sets the phone field's length limit. The isSubmit and type flags block repeat SMS and cancel
 * requests until a response or failure resets them.
 */
package com.mobile.cloudcubic.mine;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.DecorationMainActivity;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.login.activity.ChoseGlobalRoamingActivity;
import com.mobile.cloudcubic.utils.CalendarSchedule;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.Arrays;
import java.util.List;

/**
 * 注销账户
 */
public class CancelAccountActivity extends BaseActivity implements View.OnClickListener {

	private Button sendout_btn,determine_btn;
	private EditText numphone_text,identcode_ed,input_confirm_ed;
	/**
	 * Request code for the SMS request; onSuccess and onFailure use it to clear isSubmit.
	 */
	private final int GET_CODE=291;
	/**
	 * True while a cancel request may be sent. It is set false on submit and set back to true by
	 * any response or failure.
	 */
	private Boolean type=true;
	/** 是否重复提交 */
	private boolean isSubmit;
	/**全球化 */
	private RelativeLayout mFu1View;
	/**国籍号 */
	private TextView mGlobalRoamingTx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		sendout_btn=(Button) findViewById(R.id.sendout_btn);
		determine_btn=(Button) findViewById(R.id.determine_btn);

		numphone_text=(EditText) findViewById(R.id.numphone_text);
		// The submit check later requires this field to still equal the username.
		numphone_text.setText(Utils.getUsername(CancelAccountActivity.this));
		
		identcode_ed=(EditText) findViewById(R.id.identcode_ed);

		input_confirm_ed=(EditText) findViewById(R.id.input_confirm_ed);

		sendout_btn.setOnClickListener(this);
		determine_btn.setOnClickListener(this);
		
		// Shown on every create to state the required phrase; its button's listener does nothing
		// itself.
		new AlertDialog(CancelAccountActivity.this)
				.builder()
				.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
				.setMsgContentHtml("请正确输入\"<font color='#FF3D3E'>我要注销账号</font>\"")
				.setCancelable(false)
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						return;
					}
				}).show();
		
		//全球化
		mFu1View = (RelativeLayout) findViewById(R.id.fu1_view);
		mFu1View.setOnClickListener(this);
		mGlobalRoamingTx = (TextView) findViewById(R.id.globalroaming_tx);
		// Restores the region code saved in onActivityResult. If it is empty, the label keeps its
		// layout text.
		String str = SharePreferencesUtils.getBasePreferencesStr(CancelAccountActivity.this,"global");
		if (!TextUtils.isEmpty(str)) {
			mGlobalRoamingTx.setText(str);
		}
		// An empty or "+86" region limits the phone field to 11 characters; any other region
		// allows 99.
		if (TextUtils.isEmpty(str)||str.equals("+86")) {
			numphone_text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		} else {
			numphone_text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(99) });
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_cancel_account_main);
	}

	@Override
	protected String setTitleString() {
		return "注销帐号";
	}
	
	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		this.setLoadingDiaLog(false);
		// 355 goes to Bind, which replaces the phone field with the server's "mobile".
		if(requestCode==355){
			Bind(result);
		}else if(requestCode==20872){
			// Reset before parsing, so a refused cancel can be submitted again.
			type = true;
			JSONObject job=Utils.jsonIsTrue(result);
			if(job.getIntValue("status")==200){
				// Success cleanup runs in this order: user info, two preferences, calendar events,
				// shortcuts, toast, then the restart.
				Utils.clearUserInfo(CancelAccountActivity.this);
				SharePreferencesUtils.setBasePreferencesStr(CancelAccountActivity.this, "permission_params_ex_companyname", "");
				SharePreferencesUtils.setBasePreferencesInteger(CancelAccountActivity.this, "haiErIdentity", 0);

				//移除日程
				try {
					String appName = getResources().getString(R.string.activity_name);
					CalendarSchedule calendarSchedule = new CalendarSchedule();
					String[] mTitleName = new String[]{"[打卡提醒]", "[汇报提醒]", "[日报提醒]", "[周报提醒]", "[月报提醒]"};
					calendarSchedule.deleteCalendarEvent(this, appName, mTitleName);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("MainActivity","获取应用名称失败" + e.toString());
				}
				//移除快捷方式
				removeShortcuts();
				ToastUtils.showShortCenterToast(CancelAccountActivity.this, Utils.jsonIsTrue(result).getString("msg"));

				// Pack types 2, 3 and 4 remove MainActivity and reset both MAIN flags to 1. Type
				// 1, or any type above 4, removes DecorationMainActivity instead. Example: type 3
				// takes the first branch; type 5 takes the second.
				if (ProjectDisUtils.getAppPackType() != 1
						&& ProjectDisUtils.getAppPackType() <= 4) {
					SysApplication.getInstance().removeActivity(MainActivity.class);
					ProjectDisUtils.startIntentMainInit(CancelAccountActivity.this);
					Utils.MAIN_HOME= 1;
					Utils.MAIN_USER =1;
				} else {
					SysApplication.getInstance().removeActivity(DecorationMainActivity.class);
					ProjectDisUtils.startIntentMainInit(CancelAccountActivity.this);
				}
				// Passing 0 for both animations finishes without a transition.
				overridePendingTransition(0,0);
				finish();
			}else{
				DialogBox.alert(this, Utils.jsonIsTrue(result).getString("msg"));
			}
		}else if(requestCode==GET_CODE){
			// The SMS reply clears both guards, so a new code can be requested and a submit is
			// allowed.
			isSubmit = false;
			type = true;
			DialogBox.alert(this, Utils.jsonIsTrue(result).getString("msg"));
		}
	}

	@Override
	public void onFailure(Object result, int requestCode) {
		// Any failure re-enables submit; isSubmit is only cleared for the SMS request.
		type = true;
		this.setLoadingDiaLog(false);
		if(requestCode==355){
			Config.setRequestFailure(this,result);
		}else if(requestCode==20872){
			Config.setRequestFailure(this,result);
		}else if(requestCode==GET_CODE){
			isSubmit = false;
			Config.setRequestFailure(this,result);
		}
	}
	
	//解析数据
	public void Bind(String json){
		JSONObject job=Utils.jsonIsTrue(json);
		// Status 200 fills the phone field; other statuses show the server's "msg".
		if(job.getIntValue("status")==200){
			String mobile=job.getString("mobile");
			numphone_text.setText(mobile + "");
		}else{
			DialogBox.alert(this, job.getString("msg"));
		}
	}

	/**
	 * 移除快捷方式
	 */
	private void removeShortcuts() {
		// Runs only on API 26 or higher; on older versions nothing is removed and "openShortcuts"
		// is left as it was.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
			List<ShortcutInfo> mDynamicShortcuts = mShortcutManager.getPinnedShortcuts();
			// Pinned shortcuts cannot be removed by the app, so each one is disabled with the
			// message "暂无".
			for (ShortcutInfo shortcutInfo : mDynamicShortcuts) {
				mShortcutManager.disableShortcuts(Arrays.asList(shortcutInfo.getId()), "暂无");
			}
			// Dynamic shortcuts with ids "1", "2" and "3" are removed, then "openShortcuts" is set
			// to 0.
			mShortcutManager.removeDynamicShortcuts(Arrays.asList("1"));
			mShortcutManager.removeDynamicShortcuts(Arrays.asList("2"));
			mShortcutManager.removeDynamicShortcuts(Arrays.asList("3"));
			SharePreferencesUtils.setBasePreferencesInteger(CancelAccountActivity.this, "openShortcuts", 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mback_btn:

			finish();
			break;
		case R.id.sendout_btn:
			//发送验证码
			if (!isSubmit) {
				isSubmit = true;
				this._Volley().GETCODE_GET("/mobileHandle/users/UsersInfo.ashx?action=sendsms&mobile="+numphone_text.getText().toString(), GET_CODE,CancelAccountActivity.this);
			}

			break;
		case R.id.determine_btn:
			//提交(确定)
			if(numphone_text.length()==0){
				DialogBox.alert(this, "手机号码不能为空");
			}else if(!numphone_text.getText().toString().equals(Utils.getUsername(CancelAccountActivity.this))){
				DialogBox.alert(this, "不能注销非当前登录帐号");
			}else if(identcode_ed.length()==0){
				DialogBox.alert(this, "验证码不能为空");
			}else if(identcode_ed.length()!=6){
				DialogBox.alert(this, "验证码格式不正确");
			}else if(input_confirm_ed.length()==0){
				DialogBox.alert(this, "注销确认不能为空");
			}else if(!input_confirm_ed.getText().toString().equals("我要注销账号") && !input_confirm_ed.getText().toString().equals("我要註銷帳號")){
				new AlertDialog(CancelAccountActivity.this)
				.builder()
				.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
				.setMsgHtml("请正确输入\"<font color='#1F79FF' size='16'>我要注销账号</font>\"")
				.setCancelable(false)
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						return;
					}
				}).show();
			}else{
				// The type guard allows one request at a time. The query sends only the code and
				// the trimmed region label, not the phone number.
				if (type) {
					type = false;
					this.setLoadingDiaLog(true);
					this._Volley().SUBMITCODE_GET("/mobileHandle/users/UsersInfo.ashx?action=cancelphone&mobilecode="+identcode_ed.getText().toString()+"&areacode=" +
							mGlobalRoamingTx.getText().toString().trim(), 20872,this);
				}
			}

			break;

		case R.id.fu1_view:
			//全球化
			Intent map = new Intent(CancelAccountActivity.this, ChoseGlobalRoamingActivity.class);
			// 5414 is matched in onActivityResult together with result code 256.
			startActivityForResult(map, 5414);
			break;

		}	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//全球化
		if(requestCode==5414 && resultCode==256){
			mGlobalRoamingTx.setText(data.getStringExtra("global"));
			SharePreferencesUtils.setBasePreferencesStr(CancelAccountActivity.this, "global", mGlobalRoamingTx.getText().toString());
			if(mGlobalRoamingTx.getText().toString().equals("+86")){
				numphone_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			}else{
				numphone_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(99)});
			}
		}
	}
}
