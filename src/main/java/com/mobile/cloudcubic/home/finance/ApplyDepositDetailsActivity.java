/*
 * Shows a deposit's details and lets the user ask for its return. onCreate reads id, returnstate,
 * stopstate and CompanyCode from the "data" bundle; when stopstate is 2, returnstate picks the
 * header image, the visible panel, the views looked up and the detail URL, fetched with tag 357.
 * onSuccess sends that reply to ythBind when returnstate is 2, else to Bind, each writing only the
 * views found for its branch. The return buttons send tag 20872, whose reply leads back to
 * DepositActivity through a dialog.
 */
package com.mobile.cloudcubic.home.finance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.math.BigDecimal;

public class ApplyDepositDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TextView jinum_text,esc_price_tx,type_tx,jinshr_tx,danw_tx,time_tx,shengy_price_tx,beizhu_tx;
	private EditText depobeizhu_ed;
	private ImageView zje_tt;
	private Button cancel_stop,update_stop;
	/**
	 * returnstate and stopstate are read once in onCreate and tested again in onSuccess, so the
	 * binder chosen always matches the views looked up for the same branch.
	 */
	private int id,returnstate,stopstate;
	/**
	 * comid comes from the bundle and only builds the detail URL; companycode is set by Bind from
	 * the reply and is what the return request sends, so it is null until a 357 reply has been
	 * bound.
	 */
	private String url,comid,companycode;
	private RelativeLayout eschmoney_tela;
	private LinearLayout appbeizhu_oto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		
		Bundle bundle=getIntent().getBundleExtra("data");
		id=bundle.getInt("id");
		returnstate=bundle.getInt("returnstate");
		stopstate=bundle.getInt("stopstate");
		comid=bundle.getString("CompanyCode");
		
		jinum_text=(TextView) findViewById(R.id.jinum_text);
		zje_tt=(ImageView) findViewById(R.id.zje_tt);
		depobeizhu_ed = (EditText) findViewById(R.id.depobeizhu_ed);
		eschmoney_tela = (RelativeLayout) findViewById(R.id.eschmoney_tela);
		appbeizhu_oto = (LinearLayout) findViewById(R.id.appbeizhu_oto);
		if(stopstate==2){
			if(returnstate==2){
				// Returned case: the amount panel is shown and its seven text views are looked up
				// only here, because ythBind is the only code that writes them.
				eschmoney_tela.setVisibility(View.VISIBLE);
				appbeizhu_oto.setVisibility(View.GONE);
				zje_tt.setImageResource(R.drawable.yth);
				esc_price_tx=(TextView) findViewById(R.id.esc_price_tx);
				type_tx=(TextView) findViewById(R.id.type_tx);
				danw_tx=(TextView) findViewById(R.id.danw_tx);
				jinshr_tx=(TextView) findViewById(R.id.jinshr_tx);
				time_tx=(TextView) findViewById(R.id.time_tx);
				shengy_price_tx=(TextView) findViewById(R.id.shengy_price_tx);
				beizhu_tx=(TextView) findViewById(R.id.beizhu_tx);
				url="/mobileHandle/projectreservegold/projectreservegold.ashx?rId="+id+"&action=detailr";
			}else if(returnstate==1){
				// returnstate 1 and any other value share the panel, URL and binder; they differ
				// only in the button shown and wired, cancel_stop here and update_stop below.
				appbeizhu_oto.setVisibility(View.VISIBLE);
				eschmoney_tela.setVisibility(View.GONE);
				zje_tt.setImageResource(R.drawable.yzz);
				cancel_stop = (Button) findViewById(R.id.cancel_stop);
				cancel_stop.setVisibility(View.VISIBLE);
				cancel_stop.setOnClickListener(this);
				url="/mobileHandle/financial/deposit.ashx?action=exDetail&companycode="+comid;
			}else{
				appbeizhu_oto.setVisibility(View.VISIBLE);
				eschmoney_tela.setVisibility(View.GONE);
				zje_tt.setImageResource(R.drawable.yzz);
				update_stop= (Button) findViewById(R.id.update_stop);
				update_stop.setVisibility(View.VISIBLE);
				update_stop.setOnClickListener(this);
				url="/mobileHandle/financial/deposit.ashx?action=exDetail&companycode="+comid;
			}
		}


		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 357, this);
		
		
		}
	
	@Override
    public void onSuccess (String result,int method)
    {
		setLoadingDiaLog(false);
		// The 20872 reply is not checked for status: after DepositActivity.class is passed to
		// removeActivity, the server's msg is shown through alertIntent with an Intent for
		// DepositActivity, whatever the outcome.
		if(method==20872){
			JSONObject jsonObject = JSON.parseObject(result);
			SysApplication.getInstance().removeActivity(DepositActivity.class);
			Intent founfele=new Intent(ApplyDepositDetailsActivity.this,DepositActivity.class);


				DialogBox.alertIntent(this, jsonObject.getString("msg"), founfele);

		}else if(method==357){
			JSONObject jsonObject = JSON.parseObject(result);
			int status = jsonObject.getIntValue("status");
			if(status==200){
				if(stopstate==2){
					if(returnstate==2){
						ythBind(result);
					}else if(returnstate==1){
						Bind(result);
					}else{
						Bind(result);
					}
				}
			}else{
			DialogBox.alert(ApplyDepositDetailsActivity.this, jsonObject.getString("msg"));
			}
		}

	}
	@Override
    public void onFailure(Object error, int method)
    {
		setLoadingDiaLog(false);
        //请求出错
        Config.setRequestFailure(ApplyDepositDetailsActivity.this, error);

    }

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_finance_applydepositdetails_main);
	}

	@Override
	protected String setTitleString() {
		return "押金详情";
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
		// Both buttons send the same exReturn request with the typed reason; they differ only in
		// the prompt for an empty reason, and the check is on length, so a single space counts as
		// filled.
		case R.id.update_stop:
			if(depobeizhu_ed.getText().length()>0){
			setLoadingDiaLog(true);
			// Uri.encode makes the free-text reason fit in a query string; a space, for example,
			// becomes %20.
			_Volley().volleyRequest_GET("/mobileHandle/financial/deposit.ashx?action=exReturn&companycode="+companycode+"&reason="+Uri.encode(depobeizhu_ed.getText().toString()), 20872, this);
			}else{
			DialogBox.alert(ApplyDepositDetailsActivity.this, "请填写退还押金的理由");
			}
			break;
		case R.id.cancel_stop:
			if(depobeizhu_ed.getText().length()>0){
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/mobileHandle/financial/deposit.ashx?action=exReturn&companycode="+companycode+"&reason="+Uri.encode(depobeizhu_ed.getText().toString()), 20872, this);
				}else{
				DialogBox.alert(ApplyDepositDetailsActivity.this, "请填写取消退还的理由");
				}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Binds the "data" object of a returned deposit; several keys are read but not displayed, and
	 * remarks fills both type_tx and beizhu_tx.
	 */
	public void ythBind(String resule){
		JSONObject data = JSON.parseObject(resule);
		int status =data.getIntValue("status");
		if(status==200){
		JSONObject temp = JSON.parseObject(data.getString("data"));
		temp.getIntValue("ID");
		String addtime =temp.getString("addtime");
		temp.getString("title");
		String applyPrice =temp.getString("applyPrice");
		String realPrice =temp.getString("realPrice");
		String discountprice =temp.getString("discountprice");
		String remarks =temp.getString("remarks");
		String companyname =temp.getString("companyname");
		String propertyName =temp.getString("propertyName");
		temp.getString("floorCode");
		temp.getString("roomCode");
		temp.getString("projectname");
		temp.getString("payMentState");

		// Rounds half-up to two places before converting to float: "12.345" becomes 12.35, while
		// "100.00000" shows as 100.0 because a float drops trailing zeros. A null or non-numeric
		// realPrice makes the BigDecimal constructor throw.
		float price1 = new BigDecimal(realPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		jinum_text.setText("￥ "+applyPrice);
		esc_price_tx.setText(""+price1);
		type_tx.setText(""+remarks);
		danw_tx.setText(""+companyname);
		jinshr_tx.setText(""+propertyName);
		time_tx.setText(""+addtime);
		float price2 = new BigDecimal(discountprice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		shengy_price_tx.setText(""+price2);
		beizhu_tx.setText(""+remarks);
		}else{
			//返回不成功
			 DialogBox.alert(ApplyDepositDetailsActivity.this, data.getString("msg"));
		}
	}
	
	/**
	 * Binds an unreturned deposit: it stores companycode for the return request and shows only
	 * paidDeposit, on jinum_text.
	 */
	public void Bind(String resule){
		JSONObject data = JSON.parseObject(resule);
		int status =data.getIntValue("status");
		if(status==200){
		JSONObject temp = JSON.parseObject(data.getString("data"));
		temp.getIntValue("ID");
		companycode =temp.getString("companycode");
		String paidDeposit =temp.getString("paidDeposit");
		temp.getString("isSeparation");
		temp.getString("applystopstate");
		temp.getString("applyreturnstate");
		temp.getString("personnelName");
		
		// Same rounding as ythBind: "250.456" is shown as "￥ 250.46" and "250.5" as "￥ 250.5".
		float price = new BigDecimal(paidDeposit).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		jinum_text.setText("￥ "+price);
		}else{
			//返回不成功
			 DialogBox.alert(ApplyDepositDetailsActivity.this, data.getString("msg"));
		}
	}
	
}
