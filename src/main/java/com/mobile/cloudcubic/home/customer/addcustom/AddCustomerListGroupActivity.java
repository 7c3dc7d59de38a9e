/*
 * Collects a name, sort value and remark for a new list group, posts them to the server and then
 * returns to the caller. A click on the save text view runs onClick, which checks the name, shows
 * the loading dialog and sends a request tagged 20872. onSuccess or onFailure then hides the
 * dialog. On a 200 status the screen sets result code 355 and closes, so the caller can reload.
 * Any other status keeps the screen open and shows the server message.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AddCustomerListGroupActivity extends BaseActivity implements OnClickListener{

	private EditText nameEdit,sortEdit,remarkEdit;
	private TextView save_add_tx;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	SysApplication.getInstance().addActivity(this);
    	
    	nameEdit=(EditText) this.findViewById(R.id.input_group_name);
    	sortEdit=(EditText) this.findViewById(R.id.input_group_sort);
    	remarkEdit=(EditText) this.findViewById(R.id.remark_added_follow_up);//备注
    	
    	save_add_tx=(TextView) this.findViewById(R.id.save_add_tx);
    	save_add_tx.setOnClickListener(this);
    	
    }
    
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_addcustom_customer_list_group_activity);
	}

	@Override
	protected String setTitleString() {
		return "创建名单组";
	}

	@Override
	protected void onIntentClick(View v) {
		
	}

	@Override
	protected void onBackClick(View v) {
		this.finish();
	}

	@Override
	public void onSuccess(String result, int id) {
		setLoadingDiaLog(false);
		// Only the response tagged 20872 is handled, since that is the one request this screen
		// sends.
		if(id==20872){
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				ToastUtils.showShortCenterToast(this, json.getString("msg"));
				setResult(355);
				this.finish();
			}else{
				DialogBox.alert(this,json.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object msg, int id) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, msg);
	}

	@Override
	public void onClick(View v) {
		// Only the name is required. isEmpty checks length alone, so a name made of spaces passes,
		// and sort and remark may be sent empty.
		if(TextUtils.isEmpty(nameEdit.getText().toString())){
			ToastUtils.showShortCenterToast(this, "请输入名单组名称");
			return;
		}
		setLoadingDiaLog(true);
		setLoadingContent("数据提交中");
		Map<String, String> parameter = new HashMap<String, String>();
		
		parameter.put("name", nameEdit.getText().toString());
		parameter.put("sort", sortEdit.getText().toString());
		parameter.put("remark", remarkEdit.getText().toString());
		
		_Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=addqzgroup",20872, parameter, this);
		
	}
}
