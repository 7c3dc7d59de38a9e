/*
 * Changes the user's password using an SMS verification code. onCreate requests the bound mobile
 * number for display (tag 355); the send button asks for a code (GET_CODE); submit checks the
 * fields locally before sending the code, new password, sync flag and area code (tag 20872). On
 * success, the stored login values are blanked and a dialog leads to the login screen. The
 * isSubmit and type flags block repeat code and submit requests until a callback resets them. The
 * area code chosen in the picker is saved in preferences under "global" and restored on the next
 * opening.
 */
package com.mobile.cloudcubic.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.login.activity.ChoseGlobalRoamingActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.regex.Pattern;

/** 
 * 修改密码
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
	private Button sendout_btn;
	private Button update_tijiao;
	private TextView numphone_text;
	/**
	 * Taken from the "data" bundle and used as the mobile in the SMS request; the number on screen
	 * comes from the server instead.
	 */
	private String username;// 手机
	private EditText identcode_ed;// 验证码
	private EditText newpwd_ed;// 新密码
	private EditText chongnewpwd_ed;// 重复密码
	/**选择区号**/
	private RelativeLayout mFu1View;
	private TextView mGlobalRoamingTx;
	
	private CheckBox  sycCheck;//是否同步
	/**
	 * 1 while the sync box is checked, otherwise 0; it starts at 0 and is sent as IsTongBu.
	 */
	private int isCheck;
	
	/**
	 * True while a code request is pending, so repeated taps on send are ignored until the code
	 * callback resets it.
	 */
	private boolean isSubmit;

	/** 获取验证码 **/
	private final int GET_CODE = 291;
	/**
	 * True when a submit may be sent; cleared when the request starts and set again by the
	 * callbacks.
	 */
	private Boolean type = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Intent intent2 = getIntent();
		// The launching intent must carry a "data" bundle, because getString is called on it
		// directly.
		Bundle bundle = intent2.getBundleExtra("data");
		username = bundle.getString("username");
		mFu1View=(RelativeLayout)findViewById(R.id.fu1_view);
		mFu1View.setOnClickListener(this);
		mGlobalRoamingTx = (TextView)findViewById(R.id.globalroaming_tx);
		// The last chosen area code is restored; if none was saved, the layout's default text
		// stays.
		String str=SharePreferencesUtils.getBasePreferencesStr(this,"global");
		if (!TextUtils.isEmpty(str)) {
			mGlobalRoamingTx.setText(str);
		}
		sendout_btn = (Button) findViewById(R.id.sendout_btn);
		update_tijiao = (Button) findViewById(R.id.update_tijiao);
		numphone_text = (TextView) findViewById(R.id.numphone_text);
		identcode_ed = (EditText) findViewById(R.id.identcode_ed);
		newpwd_ed = (EditText) findViewById(R.id.newpwd_ed);
		chongnewpwd_ed = (EditText) findViewById(R.id.chongnewpwd_ed);
		sycCheck=(CheckBox)findViewById(R.id.syc_check);
		sycCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isCheck  = 1;
				}
				else {
					isCheck  = 0;
				}
			}
		});

		sendout_btn.setOnClickListener(this);
		update_tijiao.setOnClickListener(this);
		// The loading dialog shown here is hidden in both callbacks, whatever the tag.
		setLoadingDiaLog(true);
		String url = "/mobileHandle/users/UsersInfo.ashx?action=getmobile";
		_Volley().volleyRequest_GET(url, 355, this);// 网络请求绑定手机：设置手机绑定
	}

	@Override 
	protected String setTitleString() {
		return "修改密码";
	}

	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_updatepwd_main);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	public void onSuccess(String result, int mothTag) {
		setLoadingDiaLog(false);
		if (mothTag == 355) {// 获取手机
			Bind(result);
		}
		else if(mothTag==20872){//提交 
			// A status other than 200 shows the server message and allows another submit.
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") != 200) {
				type = true;
				DialogBox.alert(this, jsonObject.getString("msg"));
				return;
			}
			Intent intent = new Intent(this,DecorateLoginActivity.class);
			// On success, the cached mobile and the stored username, password, cloud code and
			// token in "cloudcubic" are emptied, so the login screen starts blank; commit writes
			// them synchronously.
			Utils.mUserMobileEncryption ="";
			SharedPreferences preferences = getSharedPreferences("cloudcubic",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("username", "");
			editor.putString("userpwd", "");
			editor.putString("cloudCode", "");
			editor.putString("token", "");
			editor.commit();
			DialogBox.alertIntentoo(this, "密码修改成功，请重新登录", intent);// 弹出对话框带了对话框返回键
			type = true;
		}else if (mothTag == GET_CODE) {
			// Both flags are reset and the server message is shown, whether or not the code was
			// sent.
			isSubmit=false;
			type=true;
			String msg=Utils.jsonIsTrue(result).getString("msg");
			DialogBox.alert(this, msg);
		}
	}

	@Override
	public void onFailure(Object error, int mothTag) {
		// Submit is allowed again after any failure, but isSubmit is only reset for a failed code
		// request.
		type = true;
		setLoadingDiaLog(false);

		if (mothTag == 355) {
			Config.setRequestFailure(this, error);
		}else if(mothTag==20872){
			Config.setRequestFailure(this, error);
		}else if (mothTag == GET_CODE) {
			isSubmit=false;
			Config.setRequestFailure(this, error);
		}
	}

	public void Bind(String result) {
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		// On status 200 the number is shown; ""+ turns a missing mobile into the text "null".
		if (jsonObject.getIntValue("status") == 200) {
			String mobile=jsonObject.getString("mobile");
			numphone_text.setText(""+mobile);
		} else {
			DialogBox.alert(this, jsonObject.getString("msg"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fu1_view://全球漫游
			Intent intent = new Intent(this,ChoseGlobalRoamingActivity.class);
			startActivityForResult(intent,5414);
			break;	
		case R.id.mback_btn:
			finish();
			break;
		case R.id.sendout_btn:// 获取验证码
			// Only the first tap sends a request; later taps are ignored until the code callback
			// clears isSubmit.
			if(!isSubmit){
				isSubmit = true;
				String url = "/mobileHandle/users/UsersInfo.ashx?action=sendsms&mobile="+username;
				_Volley().GETCODE_GET(url, GET_CODE, this);
			}
			break;
		case R.id.update_tijiao:
			// Checks run in order: the code is required and must be 6 characters; both passwords
			// are non-empty and equal, and 6 to 16 long; the password is not all digits, not all
			// letters, and not matched by Validator.isChinese. "abc123" passes, "123456" fails.
			if (identcode_ed.length() == 0) {
				DialogBox.alert(this, "验证码不能为空");
				return;
			} else if (identcode_ed.length() != 6) {
				DialogBox.alert(this, "验证码格式不正确");
				return;
			}
			if (newpwd_ed.length() == 0) {
				DialogBox.alert(this, "新密码不能为空");
				return;
			} else if (chongnewpwd_ed.length() == 0) {
				DialogBox.alert(this, "新密码不能为空");
				return;
			} else {
				if (!newpwd_ed.getText().toString()
						.equals(chongnewpwd_ed.getText().toString())) {
					DialogBox.alert(this, "两次密码必须一致");
					return;
				}else{
					if(newpwd_ed.length() <6 ||chongnewpwd_ed.length()< 6) {
						DialogBox.alert(this, "新密码不能小于6位数");
						return;
					}
					if(newpwd_ed.length() >16) {
						DialogBox.alert(this, "新密码不能大于16位数");
						return;
					}
					boolean num = Pattern.matches("^[0-9]{6,16}$",
							newpwd_ed.getText().toString());// 纯数字
					boolean zm = Pattern.matches("^[a-zA-Z]{6,16}$",
							newpwd_ed.getText().toString());// 纯字母
					if (num || zm || Validator.isChinese(newpwd_ed.getText().toString())){
						DialogBox.alert(this, "密码不能纯数字或者纯字母");
						return;	
					}
					// Code and password go through Uri.encode, so characters such as & or + cannot
					// split the query string.
					if (type) {
						type = false;
						String url = "/mobileHandle/users/UsersInfo.ashx?action=updatepass&mobilecode="+Uri.encode(identcode_ed.getText().toString())+"&newpass="+Uri.encode(newpwd_ed.getText().toString())
							+"&IsTongBu="+isCheck+"&areacode="+mGlobalRoamingTx.getText().toString().trim();
						_Volley().SUBMITCODE_GET(url, 20872, this); 
					}
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 5414://选择全球漫游
				// The picker's result code 256 carries the chosen area code in "global"; it is
				// shown and saved for the next opening.
				if (resultCode==256){
					mGlobalRoamingTx.setText(data.getStringExtra("global"));
					SharePreferencesUtils.setBasePreferencesStr(UpdatePwdActivity.this,"global",mGlobalRoamingTx.getText().toString());
				}
				break;
		}
	}
}
