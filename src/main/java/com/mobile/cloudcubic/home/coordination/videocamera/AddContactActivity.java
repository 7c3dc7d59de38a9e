/*
 * Lets the user register a networked camera by ID, nickname and password, and posts it to the
 * server's camera add handler. A tap on submit goes through onClick, which uses isSubmit so only
 * one request runs at a time. It then reaches submitPost, which validates the fields, fills
 * saveContact and sends the POST. The reply arrives in onSuccess or onFailure. On status 200,
 * sendSuccessBroadcast informs the rest of the app with four broadcasts, and every rejection path
 * clears isSubmit so the user can try again.
 */
package com.mobile.cloudcubic.home.coordination.videocamera;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.camera.data.Contact;
import com.mobile.cloudcubic.home.coordination.camera.global.NpcCommon;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.p2p.core.P2PHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加摄像头
 */
public class AddContactActivity extends BaseActivity implements View.OnClickListener {
	private Button submit;                                //提交
	private EditText contactId, contactname, contactpwd; //id名称密码
	/**
	 * Set when a submit starts. It is cleared on each validation error, non-200 reply or request
	 * failure, but stays set after a 200 reply, so later taps do nothing.
	 */
	private boolean isSubmit;
	/**
	 * Filled by submitPost before the request and read again by sendSuccessBroadcast, so the
	 * broadcasts carry the device that was just sent.
	 */
	private Contact saveContact = new Contact();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		submit = (Button) findViewById(R.id.submit_btn);
		contactId = (EditText) findViewById(R.id.input_contactId);
		contactname = (EditText) findViewById(R.id.input_contactname);
		contactpwd = (EditText) findViewById(R.id.input_contactpwd);
		contactpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		submit.setOnClickListener(this);
	}

	//提交成功
	@Override
	public void onSuccess(String result, int method) {
		setLoadingDiaLog(false);
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		// Only status 200 counts as success, flags Utils.ISDISCIP and sends the success broadcasts;
		// any other status shows the server message and re-enables the submit button.
		if (jsonObject.getIntValue("status") == 200) {
			Utils.ISDISCIP = 1;
			sendSuccessBroadcast();
			DialogBox.alertFins(this, jsonObject.getString("msg"));
		} else {
			isSubmit = false;
			DialogBox.alert(this, jsonObject.getString("msg"));
		}
	}

	//提交失败
	@Override
	public void onFailure(Object error, int method) {
		// Clearing the guard lets the user resubmit after a network error.
		isSubmit = false;
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_videocamera_add_contact_main);
	}

	//返回按钮
	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit_btn:
				// The flag is set before submitPost runs, so a second tap during validation or
				// while the request is loading cannot send a duplicate.
				if (!isSubmit) {
					isSubmit = true;
					submitPost();
				}
				break;
			default:
				break;
		}
	}

	//提交请求
	void submitPost() {
		// EditText.length() is the text length, so an empty ID is rejected here, before the
		// charAt(0) test below could see an empty string.
		if (contactId.length() < 1) {
			isSubmit = false;
			DialogBox.alert(this, "设备ID不能为空");
			return;
		} else if (contactId.getText().toString().charAt(0) == '0'
				|| contactId.getText().toString().length() > 9
				|| !com.mobile.cloudcubic.home.coordination.camera.utils.Utils.isNumeric(contactId.getText().toString())) {
			// Reached when the ID starts with '0', has more than 9 characters or fails isNumeric.
			// For example, "0123" fails on the leading zero and "1234567890" on its length of 10,
			// while "123456789" passes.
			isSubmit = false;
			DialogBox.alert(this, "设备ID无效");
			return;
		}

		if (contactname.length() < 1) {
			isSubmit = false;
			DialogBox.alert(this, "设备昵称不能为空");
			return;
		}

		if (contactpwd.length() < 1) {
			isSubmit = false;
			DialogBox.alert(this, "设备密码不能为空");
			return;
		}

		// Type 7 here matches the contactpassType value "7" sent in the request below.
		saveContact.contactId = contactId.getText().toString();
		saveContact.contactType = 7;
		saveContact.activeUser = NpcCommon.mThreeNum;
		saveContact.messageCount = 0;
		saveContact.contactName = contactname.getText().toString();
		saveContact.userPassword = contactpwd.getText().toString();
		// The EntryPassword result is sent as contactpassword and stored in contactPassword, while
		// the typed text is kept in userPassword and also sent as userPassword.
		String password = P2PHandler.getInstance().EntryPassword(
				contactpwd.getText().toString());
		saveContact.contactPassword = password;

		Map<String, String> params = new HashMap<String, String>();
		params.put("contactId", contactId.getText().toString());         //设备id
		params.put("contactName", contactname.getText().toString());     //设备名称
		params.put("contactpassword", password);                         //设备密码
		params.put("contactpassType", "7");                               //设备类型
		params.put("messageCount", "0");                                 //消息数
		params.put("onlinestate", "1");                                  //1:表示在线
		params.put("activeUser", saveContact.activeUser);                //创建用户ID
		params.put("userPassword", contactpwd.getText().toString());     //设备原密码

		String uri = "/mobileHandle/camera/camera.ashx?action=add";
		setLoadingDiaLog(true);
		// The broadcasts go out from onSuccess, once the server has saved the device.
		_Volley().volleyStringRequest_POST(uri, 20872, params, this);
	}

	@Override
	protected String setTitleString() {
		return "添加已联网设备";
	}

	/**
	 * Each of the four intents is limited by setPackage to receivers in this app. Two carry
	 * saveContact under "contact", one carries only the device ID under "threeNum", and the last
	 * has no extras.
	 */
	public void sendSuccessBroadcast() {
		// 四种广播一起发
		Intent successIntent = new Intent();
		successIntent.setAction("com.mobile.cloudcubic.home.coordination.videocamera.refresh.contants");
		successIntent.setPackage(getPackageName());
		successIntent.putExtra("contact", saveContact);
		this.sendBroadcast(successIntent);

		Intent updateIntent = new Intent();
		updateIntent.setAction("com.mobile.cloudcubic.home.coordination.videocamera.UPDATE_DEVICE_FALG");
		updateIntent.setPackage(getPackageName());
		updateIntent.putExtra("threeNum", saveContact.contactId);
		this.sendBroadcast(updateIntent);

		Intent addIntent = new Intent();
		addIntent.setAction("com.mobile.cloudcubic.home.coordination.videocamera.ADD_CONTACT_SUCCESS");
		addIntent.setPackage(getPackageName());
		addIntent.putExtra("contact", saveContact);
		this.sendBroadcast(addIntent);

		Intent refreshIntent = new Intent();
		refreshIntent.setAction("com.mobile.cloudcubic.home.coordination.videocamera.ACTION_REFRESH_NEARLY_TELL");
		refreshIntent.setPackage(getPackageName());
		this.sendBroadcast(refreshIntent);
	}
}
