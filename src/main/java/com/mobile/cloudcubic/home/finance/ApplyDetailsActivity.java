/*
 * Shows a reserve-fund application and lets the viewer edit and submit it, or approve or reject
 * it, depending on role. onCreate requests the user's role flags (tag 357), looks up the views and
 * builds a bottom-sheet dialog; the 357 reply sets permissiontype through control() and then loads
 * the detail (tag 355), which fianFlowingBind shows. The dialog's first button switches to edit
 * fields or approves, and its second submits or rejects; onIntentClick saves the edits. Replies to
 * audit, submit and save (732, 20872, 20840) show a message, and submit and save also reload the
 * detail.
 */
package com.mobile.cloudcubic.home.finance;

import android.app.Dialog;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class ApplyDetailsActivity extends BaseActivity implements View.OnClickListener {
	
	private Dialog circleDialog;
	/**
	 * permissiontype is -1 until control() runs, and it stays -1 when no role flag is 1; 1 is the
	 * edit-and-submit role and 0 the approver role, so at -1 no role-specific request is sent.
	 */
	private int id,permissiontype=-1;
	/**
	 * The labels are read only when diaLog builds the dialog; after that they reach the dialog
	 * only through control(), which copies them for role 1.
	 */
	private String url,num,btntitleup="通过",btntitledown="驳回";
	private TextView title_fang_tx,applymoney_text,applygs_text,projectname_text,applyzt_text,
	applybeiz_text,fukmoney_text,czte_text,circle_te,reamk_te;
	private EditText updatemoney_text,updatebaib_text;
	private Button circlequeding_esc;
	private RelativeLayout ping_lineai;
	private int jingliStatus=0,gongchengguanli=0,zongjingli=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		Bundle bundle=getIntent().getBundleExtra("data");
		id=bundle.getInt("id");
		num=bundle.getString("num");
		// The detail request (355) follows the role reply, so fianFlowingBind sees permissiontype.
		_Volley().volleyRequest_GET("/mobileHandle/ccuser/usrmain.ashx", 357, this);

		title_fang_tx=(TextView) findViewById(R.id.title_fang_tx);
		applymoney_text=(TextView) findViewById(R.id.applymoney_text);
		applygs_text=(TextView) findViewById(R.id.applygs_text);
		projectname_text=(TextView) findViewById(R.id.projectname_text);
		applyzt_text=(TextView) findViewById(R.id.applyzt_text);
		fukmoney_text=(TextView) findViewById(R.id.fukmoney_text);
		applybeiz_text=(TextView) findViewById(R.id.applybeiz_text);
		czte_text=(TextView) findViewById(R.id.czte_text);
		ping_lineai=(RelativeLayout) findViewById(R.id.cz_lineai);
		updatemoney_text=(EditText) findViewById(R.id.updatemoney_text);
		updatebaib_text=(EditText) findViewById(R.id.updatebaib_text);
		
		czte_text.setOnClickListener(this);
		// The dialog is built here with the default button labels (通过, 驳回); control() relabels
		// it for the edit role.
		diaLog();
		
		
		// The 357 handler reads url to load the detail, and the submit and save replies reuse it
		// to reload.
		url="/mobileHandle/projectreservegold/projectreservegold.ashx?action=detailr&rId="+id;
		
		// The loading dialog opened here is closed by the 357 reply, which opens it again for the
		// detail request.
		setLoadingDiaLog(true);

	}
	
	@Override
    public void onSuccess (String result,int method)
    {
		setLoadingDiaLog(false);
		if(method==357){
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			// The role flags are read with no status check, and getIntValue gives 0 for a missing
			// key.
			jingliStatus= jsonObject.getIntValue("jingliStatus");
			gongchengguanli=jsonObject.getIntValue("gongchengguanli");
			zongjingli=jsonObject.getIntValue("zongjingli");
			control();
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET(url, 355, this);
		}else if(method==355){
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			int status= jsonObject.getIntValue("status");   
			if(status==200){
				fianFlowingBind(result);
			}else{
				//返回不成功
				DialogBox.alert(ApplyDetailsActivity.this, jsonObject.getString("msg"));
			}
		}else if(method==732){
				// The audit reply shows the server's msg through alertFins in both branches, so
				// success and failure look the same here.
				JSONObject jsonObject = Utils.jsonIsTrue(result);
						     int status= jsonObject.getIntValue("status");   
				         if(status==200){
								 DialogBox.alertFins(ApplyDetailsActivity.this, jsonObject.getString("msg"));
				         }else{
							 DialogBox.alertFins(ApplyDetailsActivity.this, jsonObject.getString("msg"));
				         }
		}else if(method==20872){
            // Only the msg "已经提交" counts as success: it shows 提交成功, reloads the detail and closes
            // the dialog. Any other msg leaves the dialog open and shows nothing.
            String result1=Utils.jsonIsTrue(result).getString("msg");

					if(result1.equals("已经提交")){
					DialogBox.alert(ApplyDetailsActivity.this, "提交成功");
					_Volley().volleyRequest_GET(url, 355, this);
					circleDialog.dismiss();
							}



        }else if(method==20840){
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			// Shows 保存成功 on status 200 and the server msg otherwise; the detail reloads either
			// way, so the views show what the server kept.
			DialogBox.alert(ApplyDetailsActivity.this, jsonObject.getIntValue("status")==200?"保存成功":jsonObject.getString("msg"));
			_Volley().volleyRequest_GET(url, 355, this);
		}

	}
	
	
	@Override
    public void onFailure(Object error, int method)
    {
		setLoadingDiaLog(false);
        //请求出错
        Config.setRequestFailure(ApplyDetailsActivity.this, error);

    }

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_finance_applydetails_main);
	}

	@Override
	protected String setTitleString() {
		return "申请详情";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// Only role 1 saves. It sends remarks and applyPrice as two separate update requests, then
		// swaps the edit fields back to text views and shows the action bar and czte_text again.
		if(permissiontype==1){
			setLoadingDiaLog(true);
			// The remarks are Uri.encode'd for the query string; the reply tagged 20840 is the one
			// onSuccess reports on and reloads after.
			_Volley().volleyRequest_GET("/mobileHandle/projectreservegold/projectreservegold.ashx?action=update&rId="+id+"&strname=remarks&strvalue="+Uri.encode(updatebaib_text.getText().toString()), 291, this);
			_Volley().volleyRequest_GET("/mobileHandle/projectreservegold/projectreservegold.ashx?action=update&rId="+id+"&strname=applyPrice&strvalue="+updatemoney_text.getText().toString(), 20840, this);
			applymoney_text.setVisibility(View.VISIBLE);
			applybeiz_text.setVisibility(View.VISIBLE);
			updatemoney_text.setVisibility(View.GONE);
			updatebaib_text.setVisibility(View.GONE);
			ping_lineai.setVisibility(View.VISIBLE);
			czte_text.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.czte_text:
			//操作
			circleDialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * control() writes circle_te and reamk_te, so this must run before the 357 reply is handled;
	 * the sheet sits at the bottom at full width, and 返回 only closes it.
	 */
	private void diaLog(){
		Resources rs = getResources(); 
		LayoutInflater mLayoutInflater = LayoutInflater.from(ApplyDetailsActivity.this);
        View centerView = mLayoutInflater.inflate(R.layout.home_finance_applydetails_savepics, null);
        circle_te=(TextView) centerView.findViewById(R.id.circle_tee);//通过
    	reamk_te=(TextView) centerView.findViewById(R.id.reamk_tee);//驳回
    	circlequeding_esc=(Button) centerView.findViewById(R.id.queding_escc);
    	
    	circle_te.setText(btntitleup);
    	reamk_te.setText(btntitledown);
    	circlequeding_esc.setText("返回");
    	
    	circle_te.setTextColor(rs.getColor(R.color.Blue_Btn_Tx_Stare));
    	reamk_te.setTextColor(rs.getColor(R.color.Blue_Btn_Tx_Stare));
    	circlequeding_esc.setTextColor(rs.getColor(R.color.Blue_Btn_Tx_Stare));
    	
    	circle_te.setTextSize(16);
    	reamk_te.setTextSize(16);
    	circlequeding_esc.setTextSize(16);
    	

        circleDialog = new Dialog(ApplyDetailsActivity.this,R.style.dialog);
        circleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        circleDialog.setContentView(centerView);
        Window window = circleDialog.getWindow();   
        window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置  
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        circle_te.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				circleDialog.dismiss();
				// For role 1 the first button puts 保存 in the operation slot; for role 0 it sends
				// the audit with isreject=0, answered under tag 732.
				if(permissiontype==1){
					ApplyDetailsActivity.this.setOperationContent("保存");
				}
				if(permissiontype==0){
				  _Volley().volleyRequest_GET("/mobileHandle/projectreservegold/projectreservegold.ashx?action=audit&isreject=0&payMentState=2&rId="+id,732, ApplyDetailsActivity.this);
				}
				// This switch to the edit fields runs for every role and hides czte_text; only
				// onIntentClick shows czte_text again, and only for role 1.
				applymoney_text.setVisibility(View.GONE);
				applybeiz_text.setVisibility(View.GONE);
				updatemoney_text.setVisibility(View.VISIBLE);
				updatebaib_text.setVisibility(View.VISIBLE);
				czte_text.setVisibility(View.GONE);
				
			}
		});
        
        reamk_te.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Role 1's 提交 sends the audit with payMentState=1 and leaves the dialog open; the
				// 20872 handler closes it on success.
				if(permissiontype==1){
					_Volley().volleyRequest_GET("/mobileHandle/projectreservegold/projectreservegold.ashx?action=audit&isreject=0&payMentState=1&rId="+id,20872, ApplyDetailsActivity.this);

				}
				// An approver's 驳回 sends the audit as a rejection; the 732 reply shows its message.
				if(permissiontype==0){
					circleDialog.dismiss();
					_Volley().volleyRequest_GET("/mobileHandle/projectreservegold/projectreservegold.ashx?action=audit&isreject=1&payMentState=2&rId="+id,732, ApplyDetailsActivity.this);
				}
				
			}
		});
        
        
circlequeding_esc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				circleDialog.dismiss();
			}
		});

        
		
	}
	
	
	/**
	 * Takes the "data" object of the 355 reply; several keys are read but not shown. It also fills
	 * the edit fields, so editing starts from the current values.
	 */
	private void fianFlowingBind(String result){
		
		JSONObject root=JSON.parseObject(result);
		int status=root.getIntValue("status");
		if(status==200){
			JSONObject data=JSON.parseObject(root.getString("data"));
		     data.getIntValue("ID");
		     data.getString("addtime");
		     String title=data.getString("title");
		     String applyPrice=data.getString("applyPrice");
		     String realPrice=data.getString("realPrice");
		     data.getString("discountprice");
		     String remarks=data.getString("remarks");
		     String companyname=data.getString("companyname");
		     String propertyName=data.getString("propertyName");
		     String floorCode=data.getString("floorCode");
		     String roomCode=data.getString("roomCode");
		     data.getString("projectname");
		     String payMentState=data.getString("payMentState");
			
			title_fang_tx.setText(""+title);
			applymoney_text.setText("￥"+applyPrice);
			applygs_text.setText(""+companyname);
			// The three parts are joined with no separator: "Park", "3" and "01" give "Park301".
			String fangpr=propertyName+floorCode+roomCode;
			projectname_text.setText(fangpr);
			applyzt_text.setText(""+payMentState);
			// Only the exact text ".00000" is shortened: "1500.00000" shows as "￥1500.00", while
			// "1500.50000" is left as it is.
			fukmoney_text.setText("￥"+realPrice.replace(".00000",".00"));
			applybeiz_text.setText(""+remarks);
			
			updatemoney_text.setText(""+applyPrice);
			updatebaib_text.setText(""+remarks);
			
			// The applicant loses the action bar once the item is "已提交".
			if(payMentState.equals("已提交")&&permissiontype==1){
				ping_lineai.setVisibility(View.GONE);
			}
			// Anyone else sees it only as an approver on an item in the "已提交" state.
			if(payMentState.equals("已提交")&&permissiontype==0){
				ping_lineai.setVisibility(View.VISIBLE);
			}else if(permissiontype!=1){
				ping_lineai.setVisibility(View.GONE);
			}
			
		}else{
			//返回不成功
			 DialogBox.alert(ApplyDetailsActivity.this, root.getString("msg"));
			
		}
	}
	
	/**
	 * Worked case: jingliStatus=1 with zongjingli=1 first gives role 1, the 修改/提交 labels and a
	 * visible czte_text, then the second test sets role 0, so the dialog keeps 通过/驳回. With all
	 * three flags at 0, permissiontype stays -1 and nothing changes.
	 */
	private void control(){
		if(jingliStatus==1)
			{
			     permissiontype=1;
				 btntitleup="修改";
				 btntitledown="提交";
				 czte_text.setVisibility(View.VISIBLE);
			}
			if(zongjingli==1||gongchengguanli==1){
				 permissiontype=0;
			}
			if(permissiontype==1){
				circle_te.setText(btntitleup);
				reamk_te.setText(btntitledown);
			}
	}
	
}
