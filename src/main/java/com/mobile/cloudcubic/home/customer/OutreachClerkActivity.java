/*
 * Shows the source details of a client. onCreate requests clientSourceDetail for the passed id
 * under sign 355, and onSuccess fills the avatar and text fields from the reply's "data" object.
 * Tapping the phone number opens a dialog that dials it through ACTION_DIAL once CALL_PHONE is
 * granted. Tapping the push-count row opens AllModularListActivity with the source and id to show
 * the history. contactMobile and source are only set by a successful reply, so taps before that
 * use null.
 */
package com.mobile.cloudcubic.home.customer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.AllModularListActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;

/**
 * 外联跟单
 */
public class OutreachClerkActivity extends BaseActivity implements View.OnClickListener {
	private TextView pushtime_text ;		//推送时间
	private CircleImageView headportrait_img ;
	private TextView businessname_tx ;
	private TextView realname_text ;
	private TextView outrphone_text ;		//电话
	private TextView workdanwei_text ;		//单位
	private TextView workaddress_text ;		//地址
	private TextView cinum_text	;			//个数
	private TextView custbeizhu_text ;		//备注
	private LinearLayout cisum_linear ;					//推送次数，点击查看历史推荐
	private LinearLayout beizhu_linear ;					//备注为空时隐藏
	/**
	 * Taken from the reply's "username" field and used both as the dialog title and as the number
	 * to dial.
	 */
	private String contactMobile;
	/**
	 * Read from the reply and forwarded unchanged to the history list.
	 */
	private String source;
	
	private String title;
    /**
     * The incoming id is sent to the server as projectid, both in the detail request and in the
     * history intent.
     */
    private int id ;
    private String url ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("data");
        title = data.getString("title");
        id = data.getInt("id");
        businessname_tx = (TextView)findViewById(R.id.businessname_tx) ;
        realname_text = (TextView)findViewById(R.id.realname_text) ;
        headportrait_img = (CircleImageView)findViewById(R.id.headportrait_img) ;
        outrphone_text = (TextView)findViewById(R.id.outrphone_text) ;
        workdanwei_text = (TextView)findViewById(R.id.workdanwei_text) ;
        workaddress_text = (TextView)findViewById(R.id.workaddress_text) ;
        pushtime_text = (TextView)findViewById(R.id.pushtime_text) ;
        cinum_text = (TextView)findViewById(R.id.cinum_text) ;
        beizhu_linear = (LinearLayout)findViewById(R.id.beizhu_linear) ;
        custbeizhu_text = (TextView)findViewById(R.id.custbeizhu_text) ;
        cisum_linear = (LinearLayout)findViewById(R.id.cisum_linear) ;
        
        setTitleContent(title);
        url = "/mobileHandle/client/myclientdetail.ashx?action=clientSourceDetail&projectid="+id;
        setLoadingDiaLog(true);
        // The reply arrives in onSuccess, or in onFailure, under sign 355.
        _Volley().volleyRequest_GET(url, 355, this);
        outrphone_text.setOnClickListener(this);
        cisum_linear.setOnClickListener(this);
    }
    
    @Override
	public void onSuccess(String result, int sign) {
    	// The loader is hidden before the status is checked, so it closes on error replies too.
    	setLoadingDiaLog(false);
    	JSONObject obj ;
    		obj = Utils.jsonIsTrue(result);
    		if(obj.getIntValue("status") == 200){
				// "data" holds a nested JSON string that is parsed again; obj now refers to the
				// detail object rather than the envelope.
				obj = JSON.parseObject(obj.getString("data"));
				source = obj.getString("source");
				String realname = obj.getString("RealName");
				String nickname = obj.getString("nickname");
				String imgrul = obj.getString("Avatars");
				contactMobile = obj.getString("username");
				String workname = obj.getString("WorkUnit");
				String workladdress = obj.getString("homeAddress");
				obj.getString("companycode");
                String introduce = obj.getString("introduce");
                String pushtime = obj.getString("pushTime");//推送时间
                int pushCount = obj.getIntValue("pushCount");//推送次数
                ImagerLoaderUtil.getInstance(this).displayMyImage(imgrul, headportrait_img);
                // Concatenating with "" turns a missing field into the visible text "null" rather
                // than an empty view.
                businessname_tx.setText(""+nickname);
                realname_text.setText(""+realname);
                outrphone_text.setText(""+contactMobile);
                workdanwei_text.setText(""+workname);
                workaddress_text.setText(""+workladdress);
                pushtime_text.setText(""+pushtime);
                cinum_text.setText(""+pushCount);
				// A missing or empty introduce hides the remark row.
				if(introduce == null || introduce.equals("")){
                	   beizhu_linear.setVisibility(View.GONE);
                   }else{
                   	custbeizhu_text.setText(""+introduce);
                   }
			}else{
				// On a non-200 status only the message is shown; the views keep their layout
				// defaults and contactMobile stays null.
				DialogBox.alert(this,obj.getString("msg")) ;
			}
	}

	@Override
	public void onFailure(Object error, int sign) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}
    
    @Override
    protected void onIntentClick(View v) {
    	
    }
    @Override
	protected String setTitleString() {
		return null;
	}
    
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_outreachclerk_main);
	}


	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	public void onClick(View view) {
		Intent intent ;
		switch (view.getId()) {
		case R.id.outrphone_text:
			// The negative button does nothing beyond closing the dialog; the positive button
			// dials.
			AlertDialog mAlertDialog = new AlertDialog(this).builder();
            mAlertDialog
                    .setTitle(contactMobile)
                     .setNegativeButton("取消", new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                         }
                     }) .setPositiveButton("呼叫", new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     Intent intent = new Intent(
                             Intent.ACTION_DIAL, Uri
                             .parse("tel:" + contactMobile));
                     // Without CALL_PHONE, the permission is requested and the method returns
                     // without dialing, so the user has to tap "呼叫" again after granting it.
                     if (ActivityCompat.checkSelfPermission(OutreachClerkActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                         String[] permissions = {Manifest.permission.CALL_PHONE};
                         PermissionUtils.requestCustomerMultiPermissions(OutreachClerkActivity.this, permissions, null);
                         return;
                     }
                     startActivity(intent);
                 }
             }).show();

			break;
		case R.id.cisum_linear:
			// The three strings label the list's tabs; source and projectid tell the list which
			// client's history to load.
			intent = new Intent(this,AllModularListActivity.class);
			Bundle data = new Bundle();
			data.putString("title", "历史推荐");
			data.putString("left", "成交项目");
			data.putString("center", "未成交项目");
			data.putString("right", "所有");
			data.putString("source", source);
			data.putInt("projectid", id);
			intent.putExtra("data", data);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}


}
