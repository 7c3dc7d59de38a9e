/*
 * Lets the user bind a bank card. On start it requests the account's real name and shows it. While
 * the card number is typed, it fills the bank-name field from BankUtil.getNameOfBank once the
 * number is longer than 16 characters. On submit it checks both number fields, then sends the
 * number and bank name. Both replies come back to onSuccess and are told apart by request code
 * (355 for the name, 20872 for the add result); failures go to Config.setRequestFailure.
 */
package com.mobile.cloudcubic.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.utils.BankUtil;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 添加银行卡
 */
public class AddBankaActivity extends BaseActivity implements View.OnClickListener {
	private Button update_tijiao;
	private EditText bankahao_ed,bankakai_ed,quebankahao_ed;
	
	private TextView bankaname_text;
	
	/**
	 * Bank name detected from the card number. While it is empty the watcher keeps trying; once it
	 * is set, detection stops for the rest of this activity, even if the number is edited.
	 */
	private String bankname ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		
		update_tijiao=(Button) findViewById(R.id.update_tijiao);
		bankahao_ed=(EditText) findViewById(R.id.bankahao_ed);
		bankakai_ed=(EditText) findViewById(R.id.bankakai_ed);
		quebankahao_ed=(EditText) findViewById(R.id.quebankahao_ed);
		bankaname_text=(TextView) findViewById(R.id.bankaname_text);

		update_tijiao.setOnClickListener(this);
		
		// Hidden again in onSuccess or onFailure, whichever answers request 355.
		this.setLoadingDiaLog(true);
		this._Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getrealname", 355,this);
		
		bankahao_ed.addTextChangedListener(textWatcher);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_addbanka_main);
	}
	
	@Override
	protected String setTitleString() {
		return "账户信息";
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
		// For 355, status 200 shows "realname"; any other status shows the server's "msg" through
		// alertFins.
		if(requestCode == 355){
			JSONObject job = Utils.jsonIsTrue(result);
			if(job.getIntValue("status")==200){
				bankaname_text.setText(job.getString("realname"));
			}else{
				DialogBox.alertFins(this, job.getString("msg"));
			}
		}else if(requestCode == 20872){
			JSONObject job = Utils.jsonIsTrue(result);
			DialogBox.alertFins(this, job.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object result, int requestCode) {
		this.setLoadingDiaLog(false);
		Config.setRequestFailure(this,result);
	}
	
	//监听事件
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.update_tijiao:
			// Checks run in order: either field empty, then BankUtil.checkBankCard on the first
			// field only, then equality with the confirmation. A number that passes the card check
			// but differs from the confirmation by one digit stops at the mismatch alert.
			if(bankahao_ed.getText().toString().length()==0 || quebankahao_ed.getText().toString().length()==0){
				DialogBox.alert(this, "卡号不能为空！");
			}else{
			if(BankUtil.checkBankCard(bankahao_ed.getText().toString())){
				if(quebankahao_ed.getText().toString().equals(bankahao_ed.getText().toString())){
					this.setLoadingDiaLog(true);
					this.setLoadingContent("正在添加中");
					// Sends the first field's number and whatever the bank-name field holds,
					// whether auto-filled or typed by hand.
					this._Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=addbank"+
							"&BankCardID="+bankahao_ed.getText().toString()+"&BankName="+bankakai_ed.getText().toString(), 20872,this);
			}else{
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				DialogBox.alert(this, "两次输入的银行卡号不一致！");
			}
			}else{
				DialogBox.alert(this, "银行卡校验失败！请输入正确的银行卡卡号！");
			}
			}
			break;
		}
	}
	
	/**
	 * 文本框变化监听事件
	 */
	
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// When the 17th character is typed, length 17 > 16 and bankname is still empty, so the
			// lookup runs. If it returns "", the condition stays true and the next keystroke
			// retries.
			if (s.length() > 16 && bankname.equals("")) {
				bankname = BankUtil.getNameOfBank(bankahao_ed.getText().toString());
				bankakai_ed.setText(bankname);
			} 
		}
	};

}
