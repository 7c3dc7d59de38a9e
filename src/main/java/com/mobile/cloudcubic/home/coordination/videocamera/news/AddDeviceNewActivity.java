/*
 * Screen that binds a device with a chosen brand and project, showing how many binding counts
 * remain. onCreate seeds the nickname, count, project id and project name from intent extras. Each
 * onResume re-fetches the count under request code 357, which also covers returning from the
 * recharge screen. Brand and project come from picker screens that reply with result code 293.
 * submitPost validates the fields and then asks for confirmation, and only the positive button
 * sends the POST answered under 20872. A 200 reply broadcasts VideoRefresh and posts
 * "DeviceAccount" on EventBus.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加设备
 */
public class AddDeviceNewActivity extends BaseActivity implements View.OnClickListener{
	private EditText contactId,contactname,contactpwd;
	private Button submit;
	/**
	 * count_tx shows the remaining count as "N次".
	 */
	private TextView count_tx,go_recharge_tx,check_brand_tx,check_project_tx;
	private boolean isSubmit;
	/**
	 * A brandId or projectId of 0 means nothing is chosen, and submitPost rejects it. projectId
	 * starts from the intent but the project picker can replace it.
	 */
	private int brandId,projectId;

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    protected String setTitleString() {
        return "添加设备";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState); 
    	SysApplication.getInstance().addActivity(this);
    	submit = (Button) findViewById(R.id.submit_btn);
    	contactId = (EditText) findViewById(R.id.input_contactId);
    	contactname = (EditText) findViewById(R.id.input_contactname); 
    	contactname.addTextChangedListener(new EditChangedListener());
    	contactname.setText(getIntent().getStringExtra("deviceName"));
        Utils.setEditCursorLast(contactname);
    	contactpwd = (EditText) findViewById(R.id.input_contactpwd);
    	contactpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    	count_tx = (TextView) findViewById(R.id.count_tx);
    	// If the "count" extra is missing, string concatenation shows "null次" until onResume's
    	// request answers.
    	count_tx.setText(getIntent().getStringExtra("count") + "次");
    	go_recharge_tx = (TextView) findViewById(R.id.go_recharge_tx);
    	go_recharge_tx.setOnClickListener(this);
    	check_brand_tx = (TextView) findViewById(R.id.check_brand_tx);
    	check_brand_tx.setOnClickListener(this);
    	check_project_tx = (TextView) findViewById(R.id.check_project_tx);
    	check_project_tx.setOnClickListener(this);
    	submit.setOnClickListener(this);
    	projectId = getIntent().getIntExtra("projectId", 0);
    	check_project_tx.setText(getIntent().getStringExtra("projectName"));
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	try {
    		// The cached "residuecount" preference is shown straight away, and the 357 reply in
    		// onSuccess overwrites it with the server value.
    		setLoadingDiaLog(true);
    		_Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=getmonitorapicount", 357, this);
    		count_tx.setText(SharePreferencesUtils.getBasePreferencesStr(this, "residuecount") + "次");
		} catch (Exception e) {
			// Exceptions are only printed, so the screen stays open.
			e.printStackTrace();
		}
    }

	@Override
	public void onSuccess(String resultStr, int requestCode) {
		setLoadingDiaLog(false);
		JSONObject jsonObject = Utils.jsonIsTrue(resultStr);
		switch (requestCode) {
		case 357:
			if(jsonObject.getIntValue("status") == 200){
				// "data" is a JSON string that is parsed again. A missing count reads as 0 through
				// getIntValue.
				JSONObject jo = JSON.parseObject(jsonObject.getString("data"));
				count_tx.setText(jo.getIntValue("count") + "次");
			}else{
	            // A failed count lookup also clears isSubmit and shows the server message.
	            isSubmit = false;
	            DialogBox.alert(this,jsonObject.getString("msg"));
			}
			break;
		case 20872: 
			if(jsonObject.getIntValue("status") == 200){
				BRConstants.sendBroadcastActivity(this,new String[]{"VideoRefresh"});
				// The plain string event "DeviceAccount" lets EventBus subscribers react to the
				// new binding.
				EventBus.getDefault().post("DeviceAccount");
				DialogBox.alertFins(this,jsonObject.getString("msg"),"Refresh");
			}else{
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
		// Any request failure, whether the count lookup or the bind, clears the flag and hides the
		// loading dialog.
		isSubmit = false;
		setLoadingDiaLog(false);
		Config.setRequestFailure(this,error);
	}
	@Override
	protected void onCreateView(Bundle arg0) {

		setContentView(R.layout.home_coordination_videocamera_news_add_devicenew_activity);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.go_recharge_tx:// 充值
			// Started without expecting a result, so the new count shows through onResume on
			// return.
			startActivity(new Intent(this,DeviceRechargeNewActivity.class));
			break;
		case R.id.check_brand_tx:// 品牌
			Intent mIntent = new Intent(this,CheckDeviceBrandActivity.class);
			startActivityForResult(mIntent,387);
			break;
		case R.id.check_project_tx:// 项目
			Intent mIntent2 = new Intent(this,CheckDeviceProjectActivity.class);
			startActivityForResult(mIntent2,389);
			break;
		case R.id.submit_btn:// 提交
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
		// Both pickers answer with result code 293 and the extras choseId and choseName. Other
		// results leave the current choice in place.
		if(requestCode == 387 && resultCode == 293){
			brandId = data.getIntExtra("choseId", 0);
			check_brand_tx.setText(data.getStringExtra("choseName"));
		}else if(requestCode == 389 && resultCode == 293){
			projectId = data.getIntExtra("choseId", 0);
			check_project_tx.setText(data.getStringExtra("choseName"));
		}
	}
	
	
	
	/**创建提交*/
	void submitPost() {
		// Fields are checked in this order: serial, brand, password of 6 to 15 characters,
		// nickname of 1 to 30, project. For example, a filled serial and brand with the password
		// "12345" stops at the under-6 message.
		if(contactId.length()<1){
			isSubmit = false;
			DialogBox.alert(this,"序列号不能为空");
			return;
		}else if (brandId == 0){
			isSubmit = false;
			DialogBox.alert(this,"请选择品牌");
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
		}else if(projectId == 0){
			isSubmit = false;
			DialogBox.alert(this,"请选择项目");
			return;
		}
		// The dialog cannot be dismissed by back or outside taps, and isSubmit stays true while it
		// is open, so repeated taps cannot stack dialogs.
		new AlertDialog(this).builder().setTitle("绑定设备").setMsg("本次绑定将扣除一次接口数，\n一旦绑定将不再退还").setCancelable(false).
		setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The body holds serial, password and nickname, while project and brand ride in
				// the query string. Both are read when the button is pressed.
				Map<String, String> mMap = new HashMap<String, String>();
				mMap.put("deviceCode",contactId.getText().toString());
				mMap.put("password",contactpwd.getText().toString());
				mMap.put("deviceName",contactname.getText().toString());
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_POST("/mobileHandle/camera/mokancamera.ashx?action=addv1"
				+"&projectid="+projectId+"&brandInfo="+brandId, 20872, mMap, AddDeviceNewActivity.this);
			}
		}).setNegativeButton("取消", R.color.purpose_important_color_212121,new View.OnClickListener() {
			// Cancel closes the dialog and resets isSubmit, so the submit button can be used
			// again.
			@Override
			public void onClick(View v) {
				isSubmit = false;
			}
		}).show();
	}
	class EditChangedListener implements TextWatcher {

		/**
		 * Holds the text as it was before the edit.
		 */
		private CharSequence temp="";//监听前的文本
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp=s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			try {
				// Only shows a toast when the previous text is over 30 characters; it does not
				// trim the input, and exceptions are swallowed.
				if (temp.length() > 30) {
					ToastUtils.showShortToast(AddDeviceNewActivity.this, "您输入的字数已经超过了30限制！");
				}
			}catch (Exception e){
				
			}
		}
	}
	
}
