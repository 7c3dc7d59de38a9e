/*
 * Screen that binds a monitoring device to the project whose projectId arrives in the launching
 * intent. The serial and nickname can be prefilled from intent extras, and the serial can also
 * come from the scanner screen through onActivityResult. submitPost checks the fields, then POSTs
 * them, and the reply comes back to onSuccess under request code 20872. The isSubmit flag blocks
 * repeat taps. Submit sets it, and every validation failure, server error status or request
 * failure clears it. It stays set after a 200 reply.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加监控
 */
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * contactId holds the device serial, contactname the nickname and contactpwd the binding
	 * password, as the validation messages show.
	 */
	private EditText contactId,contactname,contactpwd;
	/**
	 * Shows the nickname length as "n/30".
	 */
	private TextView inputNumberTx;
	private Button submit;
	private View mDeviceSweenView;
	/**
	 * Falls back to 0 when the extra is absent and is sent as-is in the projectid query parameter.
	 */
	private int projectId;
	/**
	 * True from a submit tap until the attempt fails, so extra taps during a request do nothing.
	 */
	private boolean isSubmit;

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    protected String setTitleString() {
        return "添加监控";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState); 
    	SysApplication.getInstance().addActivity(this);
    	Intent mIntent = getIntent();
    	projectId = mIntent.getIntExtra("projectId", 0);
    	
    	submit = findViewById(R.id.submit_btn);
    	inputNumberTx = findViewById(R.id.input_number_tx);
    	inputNumberTx.setText("0/30");
    	contactId = findViewById(R.id.input_contactId);
    	// A serial scanned before this screen opened (CaptuActivity, project add-device mode).
    	contactId.setText(getIntent().getStringExtra("result"));
    	contactname = findViewById(R.id.input_contactname); 
    	// The watcher is attached before the prefilled name is set, so the counter already
    	// reflects that name's length.
    	contactname.addTextChangedListener(new EditChangedListener());
    	contactname.setText(getIntent().getStringExtra("deviceName"));
        Utils.setEditCursorLast(contactname);
    	contactpwd = findViewById(R.id.input_contactpwd); 
    	// Masks the binding password as dots.
    	contactpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    	mDeviceSweenView= findViewById(R.id.device_sween_view);
    	mDeviceSweenView.setOnClickListener(this);
    	submit.setOnClickListener(this);
    }

	@Override
	public void onSuccess(String resultStr, int requestCode) {
		// The loading dialog is hidden for every reply before its request code is checked.
		setLoadingDiaLog(false);
		JSONObject jsonObject = Utils.jsonIsTrue(resultStr);
		switch (requestCode) {
		case 20872: 
			// Status 200 means the device was bound. VideoRefresh is broadcast for screens
			// listening for it, and isSubmit stays true so the form cannot be sent twice.
			if(jsonObject.getIntValue("status") == 200){
				BRConstants.sendBroadcastActivity(this,new String[]{"VideoRefresh"});
				DialogBox.alertFins(this,jsonObject.getString("msg"),"Refresh");
			}else{
				// Clearing the flag lets the user correct the input and submit again.
				isSubmit = false;
				DialogBox.alert(this,jsonObject.getString("msg"));
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onFailure(Object error, int requestCode) {
		// Network or request failure also clears the flag, so submitting can be retried.
		isSubmit = false;
		setLoadingDiaLog(false);
		Config.setRequestFailure(this,error);
	}
	@Override
	protected void onCreateView(Bundle arg0) {

		setContentView(R.layout.home_coordination_videocamera_news_add_device_activity);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.device_sween_view:// 扫码
			Intent intent = new Intent(this, CaptuActivity.class);
			Bundle mBundle = new Bundle();
			// The scanner gets a bundle under the "data" key with num set to 10, and its answer
			// arrives in onActivityResult with request code 294.
			mBundle.putInt("num", 10);
			intent.putExtra("data", mBundle);
			startActivityForResult(intent, 294);
			break;
		case R.id.submit_btn:
			if(!isSubmit){
				isSubmit = true;
				submitPost();
			}
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 294:
			// Only result code 291 carries scanned text in "result". Any other result leaves the
			// serial field unchanged.
			if (resultCode == 291) {
				String str = data.getStringExtra("result");
				contactId.setText(str);
                Utils.setEditCursorLast(contactId);
			}
			break;
		}
	}
	
	
	
	/**创建提交*/
	void submitPost() { 
		// Checks run in order and stop at the first failure, which clears isSubmit and shows its
		// message. The password must be 6 to 15 characters and the nickname 1 to 30. For example,
		// the password "abc12" passes the empty check but fails the under-6 check.
		if(contactId.length()<1){
			isSubmit = false;
			DialogBox.alert(this,"序列号不能为空");
			return;
		}else if(contactpwd.length()<1){
			isSubmit = false;
			DialogBox.alert(this,"绑定密码不能为空");
			return;
		}else if(contactpwd.length()<6){
			isSubmit = false;
			DialogBox.alert(this,"绑定密码不能低于6位");
			return;
		}else if(contactpwd.length()>15){
			isSubmit = false;
			DialogBox.alert(this,"绑定密码不能大于15位");
			return;
		}else if(contactname.length()<1){
			isSubmit = false;
			DialogBox.alert(this,"设备昵称不能为空");
			return;
		}else if(contactname.length()>30){
			isSubmit = false;
			DialogBox.alert(this,"设备昵称不能超过30个字符");
			return;
		} 
		// The serial, password and nickname go in the POST body, while the version and project go
		// in the query string.
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("deviceCode",contactId.getText().toString());
		mMap.put("password",contactpwd.getText().toString());
		mMap.put("deviceName",contactname.getText().toString());

		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=addv1&v="
				+1+"&projectid="+projectId, 20872, mMap, this);
	}
	/**
	 * Keeps the nickname counter in step with every edit.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp="";//监听前的文本

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Keeps the text as it was before the edit, for the length check in afterTextChanged.
			temp=s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			int inputLen = s.length();

			// The counter is not capped, so a 35-character name shows "35/30". Only submitPost
			// rejects it.
			inputNumberTx.setText(inputLen + "/30");
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The toast appears only when temp is longer than 999 characters, and any exception
			// here is swallowed.
			try {
				if (temp.length() > 999) {
					ToastUtils.showShortToast(AddDeviceActivity.this, "您输入的字数已经超过了30限制！");
				}
			}catch (Exception e){

			}
		}
	}
	
}
