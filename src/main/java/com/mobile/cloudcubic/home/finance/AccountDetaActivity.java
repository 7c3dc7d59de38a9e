/*
 * Shows one account-detail entry fetched from the server. onCreate reads title and num from the
 * "data" bundle extra, builds the detail URL only when num is 1, and sends a GET tagged 355.
 * onSuccess checks for status 200 and passes the raw reply to Bind, which fills five text views; a
 * failed request goes to Config.setRequestFailure. Both callbacks close the loading dialog that
 * onCreate opens.
 */
package com.mobile.cloudcubic.home.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class AccountDetaActivity extends BaseActivity {
	
	private TextView money_text;
	private TextView project_text;
	private TextView company_text;
	private TextView datetime_text;
	private TextView cubeiz_text;
	private String url;
	private String id;
	private String title;
	/**
	 * Decides which request is built; only the value 1 has a URL, and that URL uses the id from
	 * the same bundle.
	 */
	private int num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		
		Bundle bundle=getIntent().getBundleExtra("data");
		title=bundle.getString("title");
		num=bundle.getInt("num");
		
		money_text = (TextView) findViewById(R.id.money_text);
		project_text = (TextView) findViewById(R.id.project_text);
		company_text = (TextView) findViewById(R.id.company_text);
		datetime_text = (TextView) findViewById(R.id.datetime_text);
		cubeiz_text = (TextView) findViewById(R.id.cubeiz_text);
		
		setTitleContent(title);
		
		//账户明细
		if(num==1){
			id=bundle.getString("id");
			url="/mobileHandle/financial/accountinfo.ashx?action=detail&id="+id+"&type=0";
		}

		setLoadingDiaLog(true);
		// The tag 355 comes back as method in onSuccess and onFailure; this screen sends only this
		// one request, so neither callback branches on it.
		_Volley().volleyRequest_GET(url, 355, this);
		
	}

	@Override
    public void onSuccess (String result,int method)
    {
		setLoadingDiaLog(false);
		JSONObject jsonObject = Utils.jsonIsTrue(result);      
        int status= jsonObject.getIntValue("status");   
        if(status==200){
         //账户明细
         Bind(result);	
     }else{
    	 //返回不成功
    	 DialogBox.alert(AccountDetaActivity.this, jsonObject.getString("msg"));
    }
    }
	@Override
    public void onFailure(Object error, int method)
    {
		setLoadingDiaLog(false);
        //请求出错
        Config.setRequestFailure(AccountDetaActivity.this, error);

    }

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_finance_accountdetails_main);
	}

	@Override
	protected String setTitleString() {
		return null;
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
	}

	/**
	 * Parses the whole reply again and walks the "rows" array; each non-null row writes the same
	 * five views, so the last one wins: with two rows, the second row's values stay on screen. An
	 * empty or missing array leaves the views as the layout set them.
	 */
	public void Bind(String resule){
		JSONObject data = JSON.parseObject(resule);
		int status =data.getIntValue("status");
		if(status==200){
			JSONArray serviceitems = JSON.parseArray(data.getString("rows"));
			if(serviceitems!=null&&serviceitems.size()>0){
			for(int i=0;i<serviceitems.size();i++){
			JSONObject temp = JSON.parseObject(serviceitems.get(i).toString());
			if(temp!=null){
			temp.getString("ID");
			String title =temp.getString("title");
			String amount =temp.getString("amount");
			String remark =temp.getString("remark");
			String company =temp.getString("company");
			String CreateTime =temp.getString("CreateTime");

			// Concatenating with "" turns a missing key into the text "null" instead of throwing.
			money_text.setText(""+amount);
			project_text.setText(""+title);
			company_text.setText(""+company);
			datetime_text.setText(""+CreateTime);
			cubeiz_text.setText(""+remark);
			}
			}
			}
		}else{
			//返回不成功
			 DialogBox.alert(AccountDetaActivity.this, data.getString("msg"));
		}
	}
	
}
