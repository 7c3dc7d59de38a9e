/*
 * Lets the user withdraw their "yunbi" balance to a bank card, using three server calls that
 * onSuccess tells apart by request code. onCreate loads the last used card (355). Tapping the card
 * row opens a picker that fetches the bank list once (357) and keeps it in With. The next-step
 * button checks the amount and then opens a pay-password dialog, whose confirm sends the
 * withdrawal (20872). Support_lean and isRightClick are shared flags that say whether the main
 * form or another panel (the picker or the success view) is showing, and onBackClick uses them to
 * go back to the form.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.payui.DialogWidget;
import com.mobile.cloudcubic.payui.PayPasswordView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现
 */
public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener{

	private EditText amountofmoney_edit;  //金额编辑框
	private Button nextstep_btn;  //下一步
	private TextView banka_name, banka_number; //银行卡名字，尾号
	private TextView withdrawal_amount, walletdetails_text;  //提现金额，钱包明细
	private CircleImageView banka_img; //银行卡图标
	private RelativeLayout choice_rela, support_rela,money_rela, apply_rela; //选择银行，支持银行的布局，金额布局
	private LinearLayout presentsuccess_linear;  //提现成功的布局
	private ListViewScroll gencenter_list; 
	private View apply_view; 
	
	/**
	 * True while the main withdrawal form is showing, false in the card picker or success view;
	 * onBackClick finishes only when this is true.
	 */
	private boolean Support_lean = true;  //判断是否是选择银行卡
	private String yunbi;  //云币
    /**
     * 0 means the bank list has not been fetched; the picker sets it to 1 before requesting, and a
     * failed 357 request resets it to 0 so the next tap requests again.
     */
    private int isWith = 0;
    /**
     * The id of the chosen card. It is set from the 355 response and from picker taps, sent as
     * bankid in the withdrawal request, and compared in the adapter to mark the chosen row.
     */
    private int id;
    /**
     * False only while the card picker is open; only then does the title-bar action open
     * AddBankaActivity.
     */
    private boolean isRightClick = true;
    /**
     * Cards from the 357 response, appended in server order; the picker adapter reads this same
     * list.
     */
    private List<WithDraw> With;
    private DialogWidget mDialogWidget;
    /**
     * For example, a 1920-pixel screen gives (int)(1920 * 0.37) = 710.
     */
    private int Height; // 支付密码框的高度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// The caller must put a bundle under "data" holding the balance string "yunbi", which the
		// next-step check later parses as a double.
		Bundle bundleInstance = getIntent().getBundleExtra("data");
		yunbi = bundleInstance.getString("yunbi");

		nextstep_btn = (Button) findViewById(R.id.nextstep_btn);
		banka_name = (TextView) findViewById(R.id.banka_name);
		banka_number = (TextView) findViewById(R.id.banka_number);
		banka_img = (CircleImageView) findViewById(R.id.banka_img);
		withdrawal_amount = (TextView) findViewById(R.id.withdrawal_amount);
		walletdetails_text = (TextView) findViewById(R.id.walletdetails_text);
		choice_rela = (RelativeLayout) findViewById(R.id.choice_rela);
		support_rela = (RelativeLayout) findViewById(R.id.support_rela);
		money_rela= (RelativeLayout) findViewById(R.id.money_rela); 
		apply_rela=(RelativeLayout) findViewById(R.id.apply_rela);
		presentsuccess_linear = (LinearLayout) findViewById(R.id.presentsuccess_linear);
		amountofmoney_edit = (EditText) findViewById(R.id.amountofmoney_edit);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		apply_view=findViewById(R.id.apply_view);
		// 获取屏幕的高度
		int screenheight = getWindowManager().getDefaultDisplay().getHeight();
		// 密码框高度取屏幕高度的37%
		Height = (int) (screenheight * 0.37f);
		With=new ArrayList<WithDraw>();
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		
		choice_rela.setOnClickListener(this);
		support_rela.setOnClickListener(this);
		nextstep_btn.setOnClickListener(this);
		walletdetails_text.setOnClickListener(this);
		
		setLoadingDiaLog(true);
		// Request 355 loads the last used card; onSuccess hides the loading dialog that the line
		// above shows.
		_Volley().volleyRequest_GET("/mobileHandle/financial/myyunbi.ashx?action=addtxbankList",355, this);
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_withdrawcash_main);
	}

	@Override
	protected String setTitleString() {
		return "提现";
	}

	@Override
	protected void onBackClick(View v) {
		if(Support_lean){
			finish();
		}else{
			Support_lean = true;
			setTitleContent("提现");
			amountofmoney_edit.setText("");
			isRightClick = true;
			setOperationImage(R.drawable.transparent);
			support_rela.setVisibility(View.GONE);
	        money_rela.setVisibility(View.VISIBLE);
			apply_rela.setVisibility(View.VISIBLE);
			choice_rela.setVisibility(View.VISIBLE);
			apply_view.setVisibility(View.VISIBLE);
			nextstep_btn.setVisibility(View.VISIBLE);
			presentsuccess_linear.setVisibility(View.GONE);
			
		}
	}

	@Override
	protected void onIntentClick(View v) {
		if(!isRightClick){
			Intent intent = new Intent(this, AddBankaActivity.class);
	    	startActivity(intent); 
		}
	}

	@Override
	public void onSuccess(String result,int method) {
		setLoadingDiaLog(false);
		if(method == 355){
			JSONObject object = Utils.jsonIsTrue(result);
			if(object.getIntValue("status") == 200){
				// lastCardData arrives as a nested JSON string, so it is parsed on its own; its id
				// becomes the default withdrawal target.
				JSONObject dataobject = JSON.parseObject(object.getString("lastCardData"));
				id = dataobject.getIntValue("id");
				String BankLogo=dataobject.getString("BankLogo");
				String bankname=dataobject.getString("BankName");
				String bankcardid=dataobject.getString("bankcardid");
				ImageLoader.getInstance().displayImage(Utils.getImageFileUrl("/"+BankLogo), banka_img);
		        banka_name.setText(bankname);
				banka_number.setText("尾号"+bankcardid+" 快捷");
			}else{
				DialogBox.alert(this, object.getString("msg"));
			}
			
		}else if(method == 357){
			JSONObject object = Utils.jsonIsTrue(result);
			if(object.getIntValue("status") == 200){
				// Each array element is turned back into a string and parsed again; null entries
				// are skipped, and an empty array still sets an empty adapter.
				JSONArray glideproarray=JSON.parseArray(object.getString("data"));
				if(glideproarray != null && glideproarray.size() > 0){
					for (int i = 0; i < glideproarray.size(); i++) {
						JSONObject dataobject = JSON.parseObject(glideproarray.get(i).toString());
						if(dataobject != null){
							int id = dataobject.getIntValue("id");
							String Banklogo = dataobject.getString("BankLogo");
							String bname = dataobject.getString("bankname");
							String bcardid = dataobject.getString("bankcardid");
							WithDraw withs = new WithDraw(id, Banklogo, bname, bcardid);
							With.add(withs);
						}
					}	
				}
				gencenter_list.setAdapter(new WithDrawAdapter(this, With, R.layout.mine_withdrawbankcard_item));
				// Tapping a card copies it into the form, makes it the target id and switches back
				// to the form layout, as back does.
				gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						WithDraw project = With.get(position);
						WithdrawCashActivity.this.id = project.getId();
						ImageLoader.getInstance().displayImage(Utils.getImageFileUrl("/"+project.getBankLogo()), banka_img);
				        banka_name.setText(project.getBankname());
						banka_number.setText("尾号" +project.getBankcardid()+ " 快捷");
						WithdrawCashActivity.this.Support_lean= true;
						isRightClick = true;
						setTitleContent("提现");
						setOperationImage(R.drawable.transparent);
						support_rela.setVisibility(View.GONE);
				        money_rela.setVisibility(View.VISIBLE);
						apply_rela.setVisibility(View.VISIBLE);
						choice_rela.setVisibility(View.VISIBLE);
						apply_view.setVisibility(View.VISIBLE);
						nextstep_btn.setVisibility(View.VISIBLE);
						presentsuccess_linear.setVisibility(View.GONE);
					}
					
				});
				
			}else{
				DialogBox.alert(this, object.getString("msg"));
			}
			
		}
		else if(method == 20872){
			// Withdrawal result. On success the typed amount is shown with ".00" added, so "300"
			// becomes "￥300.00", and the form is hidden; Support_lean is set to false so that back
			// returns to a cleared form.
			JSONObject object = Utils.jsonIsTrue(result);
			if(object.getIntValue("status") == 200){
				DialogBox.alert(this, object.getString("msg"));
				withdrawal_amount.setText("￥"+amountofmoney_edit.getText().toString()+".00");
				presentsuccess_linear.setVisibility(View.VISIBLE);
				isRightClick = true;
				setOperationImage(R.drawable.transparent);
				support_rela.setVisibility(View.GONE);
		        money_rela.setVisibility(View.GONE);
				apply_rela.setVisibility(View.GONE);
				choice_rela.setVisibility(View.GONE);
				apply_view.setVisibility(View.GONE);
				nextstep_btn.setVisibility(View.GONE);
				Support_lean = false;
			}else{
				ToastUtils.showShortToast(this, object.getString("msg"));
				// On failure a new password dialog is opened so the user can try again without
				// tapping next step.
				mDialogWidget = new DialogWidget(WithdrawCashActivity.this, getDecorViewDialog());
				mDialogWidget.show();
			}
		}
		
	}

	@Override
	public void onFailure(Object error,int method) {
		setLoadingDiaLog(false);
		// Only a failed bank-list fetch resets isWith; failures of other requests just show the
		// toast.
		if(method == 357){
			isWith = 0;
		}
		ToastUtils.showShortToast(this, Config.RequestFailure);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.choice_rela:
			// Switches to picker mode: the title and add action change, the form panels are hidden
			// and the card list is shown.
			setTitleContent("选择银行卡");
			isRightClick = false;
			setOperationImage(R.mipmap.icon_all_add);
			support_rela.setVisibility(View.VISIBLE);
	        money_rela.setVisibility(View.GONE);
			apply_rela.setVisibility(View.GONE);
			choice_rela.setVisibility(View.GONE);
			apply_view.setVisibility(View.GONE);
			nextstep_btn.setVisibility(View.GONE);
			Support_lean = false;
			// The first opening fetches the list; later openings rebuild the adapter from the
			// cached With.
			if(isWith == 0){
				isWith = 1;
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=banklist", 357, this);
			}else{
				gencenter_list.setAdapter(new WithDrawAdapter(this, With, R.layout.mine_withdrawbankcard_item));
				gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						WithDraw project = With.get(position);
						WithdrawCashActivity.this.id = project.getId();
						ImageLoader.getInstance().displayImage(Utils.getImageFileUrl("/"+project.getBankLogo()), banka_img);
				        banka_name.setText(project.getBankname());
						banka_number.setText("尾号" +project.getBankcardid()+ " 快捷");
						WithdrawCashActivity.this.Support_lean= true;
						setTitleContent("提现");
						isRightClick = true;
						support_rela.setVisibility(View.GONE);
				        money_rela.setVisibility(View.VISIBLE);
						apply_rela.setVisibility(View.VISIBLE);
						choice_rela.setVisibility(View.VISIBLE);
						apply_view.setVisibility(View.VISIBLE);
						nextstep_btn.setVisibility(View.VISIBLE);
						presentsuccess_linear.setVisibility(View.GONE);
					}
					
				});
			}
			break;
		case R.id.walletdetails_text:
			Intent intent = new Intent(this, GeneralDetailedActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "钱包明细");
			intent.putExtra("data", bundle);
		    startActivity(intent);
		    break;
		case R.id.nextstep_btn:
			// Utils.BTnooean is a shared guard flag. It is cleared while the amount is being
			// checked and set back to true on every return path below.
			if(Utils.BTnooean){    // true
				Utils.BTnooean = false;  //false
    			if(amountofmoney_edit.getText().toString().equals("")){
    				DialogBox.alert(this, "请输入金额");
    				Utils.BTnooean = true;
    	        	return;
    	        }
    			if(amountofmoney_edit.getText().toString().equals("0")){
    				DialogBox.alert(this, "金额不能为0");
    				Utils.BTnooean = true;
    	        	return;
    	        }
	    		// Both values are compared as doubles; for example a balance of "250.5" rejects an
	    		// amount of "300".
	    		if(!(Double.valueOf(yunbi) >= Double.valueOf(amountofmoney_edit.getText().toString()))){
					DialogBox.alert(this, "云币不足");
					Utils.BTnooean = true;
					return;
			    }
	    		// The amount must parse as an integer and be a multiple of 100: 250 leaves 50 and
	    		// is rejected, 300 passes.
	    		if(Integer.valueOf(amountofmoney_edit.getText().toString()) % 100 != 0){
					DialogBox.alert(this, "金额需要大于100或者是100的倍数");
					Utils.BTnooean = true;
					return;
			    }
	    		// A new password view is built each time, and its confirm callback sends the
	    		// actual request.
	    		mDialogWidget = new DialogWidget(WithdrawCashActivity.this, getDecorViewDialog());
				mDialogWidget.show();
				Utils.BTnooean = true; // true
    		}
			break;
		}
	}
	
	
	/**
	 * One bank card row from the 357 list, with fields set once in the constructor.
	 */
	private class WithDraw{
		private int id;
		private String BankLogo;
		private String bankname;
		private String bankcardid;
		
		
		public int getId() {
			return id;
		}
		public String getBankLogo() {
			return BankLogo;
		}
		public String getBankname() {
			return bankname;
		}
		public String getBankcardid() {
			return bankcardid;
		}
		public WithDraw(int id, String banklogo,String bankname,String bankcardid){
			super();
			this.id = id;
			this.BankLogo = banklogo;
			this.bankname = bankname;
			this.bankcardid = bankcardid;
		}
		
		
	}
	
	/**
	 * Shows the card list using the view-holder pattern and marks the row whose id equals the
	 * activity's current id.
	 */
	private class WithDrawAdapter extends BaseAdapter{
		
		private Context mContext;
		private List<WithDraw> proa;
		private int resourceId;
		private LayoutInflater inflater;
			
		
		public WithDrawAdapter(Context context, List<WithDraw> objects, int resourceId) {
			this.mContext = context;
			this.proa=objects;
			this.resourceId=resourceId;
			this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return proa.size();
		}

		@Override
		public Object getItem(int position) {
			return proa.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id; item clicks look cards up in With by
			// position.
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WithDraw withd = (WithDraw) getItem(position);
			ViewHolder viewholder;
			// A new row view is inflated only when there is no recycled view; recycled rows reuse
			// the holder stored in the tag.
			if(convertView == null){
				convertView = inflater.inflate(resourceId, null);
				viewholder = new ViewHolder();
				viewholder.prohead_img = (CircleImageView) convertView.findViewById(R.id.banka_img);
			    viewholder.proname_tx = (TextView) convertView.findViewById(R.id.banka_name);
			    viewholder.prosum_tx = (TextView) convertView.findViewById(R.id.banka_number);
			    viewholder.tuner_im = (TextView) convertView.findViewById(R.id.tunerr_im);
			    convertView.setTag(viewholder);
			}else{
				viewholder = (ViewHolder) convertView.getTag();
			}
			// The marker's visibility is set both ways, because a recycled view may still show the
			// previous row's marker.
			if(withd.getId() == WithdrawCashActivity.this.id){
				viewholder.tuner_im.setVisibility(View.VISIBLE);
			}else{
				viewholder.tuner_im.setVisibility(View.GONE);
			}
			viewholder.proname_tx.setText(withd.getBankname());
			viewholder.prosum_tx.setText("尾号"+withd.getBankcardid()+" 快捷");
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(Utils.getImageFileUrl("/"+withd.getBankLogo()), viewholder.prohead_img);
			
			return convertView;
		}
		
		class ViewHolder {
			CircleImageView prohead_img;
	        TextView proname_tx;
	        TextView prosum_tx;
	        TextView tuner_im;
	    }
	}
	
	/**
	 * Builds a password panel of height Height. On confirm it closes the dialog and sends card id,
	 * amount text and password as query parameters under request 20872. On cancel it only closes
	 * the dialog. "Forget" opens the password reset screen and leaves the dialog open.
	 */
	protected View getDecorViewDialog() {
		return PayPasswordView.getInstance(Height, this, new PayPasswordView.OnPayListener() {

			@Override
			public void onSurePay(String password) {
				mDialogWidget.dismiss();
				// The field is cleared after dismissing; the 20872 failure branch and the
				// next-step button each create a new dialog.
				mDialogWidget = null;
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/mobileHandle/financial/myyunbi.ashx?action=addtx&bankid="+id+"&money=" + amountofmoney_edit.getText().toString() + "&txpassword=" + password, 20872, WithdrawCashActivity.this);
			}

			@Override
			public void onCancelPay() {
				mDialogWidget.dismiss();
				mDialogWidget = null;
			}

			@Override
			public void onForget() {
				Intent intent = new Intent(WithdrawCashActivity.this, ForgetPasswordActivity.class);
				startActivity(intent);
			}
		}).getView();
	}

}
