/*
 * Edits the nickname and password of an existing camera and posts the change to the camera edit
 * handler. onCreate takes the Contact from the Intent extra "contact" and fills the fields with
 * its name and userPassword, so that extra must be present. onClick guards submitPost with
 * isSubmit. submitPost validates the input, writes the new values into mModifyContact and sends
 * them. On status 200, onSuccess puts that same object into FList and broadcasts it.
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
import com.mobile.cloudcubic.home.coordination.camera.global.FList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.p2p.core.P2PHandler;

import java.util.HashMap;
import java.util.Map;

//修改摄像头
public class EditContactActivity extends BaseActivity implements View.OnClickListener {
	private Contact mModifyContact;
	private Button submit;
	private EditText contactname, contactpwd;
	private boolean isSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		mModifyContact = (Contact) getIntent().getSerializableExtra("contact");
		submit = (Button) findViewById(R.id.submit_btn);
		contactname = (EditText) findViewById(R.id.input_editcontactname);
		contactpwd = (EditText) findViewById(R.id.input_editcontactpwd);
		contactpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		contactname.setText(mModifyContact.contactName);
		contactpwd.setText(mModifyContact.userPassword);
		submit.setOnClickListener(this);
	}

	@Override
	public void onSuccess(String result, int method) {
		setLoadingDiaLog(false);
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		if (jsonObject.getIntValue("status") == 200) {
			// The local list and the broadcast are updated only once the server has taken the edit.
			FList.getInstance().update(mModifyContact);
			Intent successIntent = new Intent();
			successIntent.setAction("com.mobile.cloudcubic.home.coordination.videocamera.refresh.contants");
			successIntent.setPackage(getPackageName());
			successIntent.putExtra("contact", mModifyContact);
			this.sendBroadcast(successIntent);
			Utils.ISDISCIP = 1;
			DialogBox.alertFins(this, jsonObject.getString("msg"));
		} else {
			// A non-200 reply clears the guard so the form can be sent again.
			isSubmit = false;
			DialogBox.alert(this, jsonObject.getString("msg"));
		}
	}

	//提交失败
	@Override
	public void onFailure(Object error, int method) {
		isSubmit = false;
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_videocamera_edit_contact_main);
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
		switch (v.getId()) {
			case R.id.submit_btn:
				if (!isSubmit) {
					isSubmit = true;
					submitPost();
				}
				break;
			default:
				break;
		}
	}

	void submitPost() {
		// The empty checks run before the charAt(0) test, because that test would fail on an empty
		// password.
		if (contactname.length() < 1) {
			isSubmit = false;
			DialogBox.alert(this, "设备昵称不能为空");
			return;
		} else if (contactpwd.length() < 1) {
			isSubmit = false;
			DialogBox.alert(this, "设备密码不能为空");
			return;
		} else if (contactpwd.getText().toString().charAt(0) == '0'
				|| contactpwd.getText().toString().length() > 30) {
			// Rejects a password that starts with '0' or is longer than 30 characters. For
			// example, "0abc" and any 31-character password are refused, while "abc123" is
			// accepted.
			isSubmit = false;
			DialogBox.alert(this, "设备密码无效");
			return;
		}

		// The contact is changed in place before the request, so onSuccess hands FList and the
		// broadcast the object with the new values.
		mModifyContact.contactName = contactname.getText().toString();
		mModifyContact.userPassword = contactpwd.getText().toString();
		String password = P2PHandler.getInstance().EntryPassword(
				contactpwd.getText().toString());
		mModifyContact.contactPassword = password;
		mModifyContact.defenceState = 2;

		Map<String, String> params = new HashMap<String, String>();
		params.put("contactName", contactname.getText().toString());
		// Only the name and the EntryPassword result are sent, and the typed text stays in
		// userPassword on the device.
		params.put("contactPassword", mModifyContact.contactPassword);

		// The server record is picked by the contact's id in the query string, so id 42 gives
		// "...action=edit&id=42".
		String uri = "/mobileHandle/camera/camera.ashx?action=edit&id=" + mModifyContact.id;
		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_POST(uri, 20872, params, this);
	}

	@Override
	protected String setTitleString() {
		return "编辑设备";
	}

}
