/*
 * Runs the login screen, which offers password login, SMS-code quick login, and QQ and WeChat
 * sign-in, where a social account used for the first time must be bound to a phone number. Each
 * click builds a relative `UsersInfo.ashx` query and sends it through `HttpClientManager` with a
 * request code, and `onSuccess`/`onFailure` dispatch on that code. For WeChat, the flow runs
 * `SendAuth` to `onResp`, then the token endpoint, then `checkopenid`; a bound account is stored,
 * while an unbound one fetches its nickname and relaunches this activity with `Utils.initBolean`
 * set so `onCreate` shows the binding form. For QQ, the flow runs `Tencent.login` to
 * `loginListener`, then `initOpenidAndToken` builds `url`, then `updateUserInfo`, then handler
 * message 0 sends the `checkopenid` request. State is shared through static `Utils` fields
 * (`host`, `open_id`, `access_token`, `nick_name`, `loginError`, `New_Im`, the `MAIN_*` flags) and
 * through `SharedPreferences`.
 */
package com.mobile.cloudcubic.login.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.AESEncryptor;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.wxapi.ConfigurationDomain;
import com.mobile.cloudcubic.wxapi.JsonResult;
import com.mobile.cloudcubic.wxapi.RegisterActivity;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class WXLoginActivity extends BottomActivity implements IWXAPIEventHandler, View.OnClickListener,ViewPager.OnPageChangeListener, HttpManagerIn {
	private LinearLayout click_rela, sign_linear, register_linear, nickname_linear, quick_linear, putsign_linear, line_backpwd;//切换框，包裹
	private Button sing_inleft_btn, reg_ister_btn, qq_login_btn, wxentry_btn, mintent_showbb, sign_in_btn, register_now_btn, submit_btn, quick_sign_btn, mback_btn, binding_btn;//切换按钮button
	private TextView mtitle_text,  login_gen_tx;//标题
	
	private TextView get_code_tx,quickget_code_tx,forget_pwd_txt, domain;//忘记密码,获取验证码
	private EditText sign_pwd_edit, code_phone_edit, new_pwd_edit,code_phone_quick;//，密码
	private AutoCompleteTextView sign_phone_edit, quick_phone_edit,regis_phone_edit;// 手机号码
	private RelativeLayout promptRela,qqweichatsigninRela;
	
	/**
	 * Request codes passed with each HTTP call and handed back to `onSuccess`/`onFailure` to
	 * choose the branch, so they must stay distinct; the handler's message codes 0, 30 and 301 are
	 * a separate set.
	 */
	private final int QUICK_LOGIN_CODE = 290, LOGIN_CODE = 291, WEICHAT_NICKNAME_CODE = 292, WEICHAT_LOGIN_CODE = 293,BINDQQ_LOGIN_CODE = 294,
			BINDWEICHAT_LOGIN_CODE = 295,GETCODE_CODE = 297,GETCODE_QUICK_CODE=306,ISBINDQQ_CODE=307,ISBINDWEICHAT_CODE=308;
	
	private TextView nickname;
	private IWXAPI api;
	/**
	 * The WeChat app id registers the `IWXAPI` in `onCreate`; together with `APP_Secret` it goes
	 * into the token exchange URL built in `onResp`.
	 */
	private String APP_ID = ProjectDisUtils.getSDKAppId("WxAppId");
	private String APP_Secret = ProjectDisUtils.getSDKAppId("WxAppSecret");
	private final String QAPP_ID = ProjectDisUtils.getSDKAppId("QQAppId");
	/**
	 * Static copy of the QQ app id, assigned in `onStart` each time the activity starts.
	 */
	public static String mAppid;
	/**
	 * QQ openid filled by `initOpenidAndToken`; the QQ branch of the bind request (`binding == 1`)
	 * sends it, while the WeChat branch uses `Utils.open_id` instead.
	 */
	private String openid = "";
	public static QQAuth mQQAuth;
	private Tencent mTencent;
	/**
	 * Re-entry guards for the two "get code" buttons (`codeEan` for the binding form, `coden` for
	 * quick login). Each is cleared when a request goes out and set again on an invalid number, a
	 * rejected or failed request, or when its countdown reaches 0.
	 */
	private boolean codeEan=true,coden=true;
	private UserInfo mInfo;
	private ProgressDialog dialog;
	private Map<String, String> LoginMap;
	/**
	 * `time` and `quickTime` are the countdown seconds for the two code buttons. `binding` is 1
	 * for QQ and 2 for WeChat and picks the bind request. `sign_sum` is 1 while the binding form
	 * is shown, so `mback_btn` returns to the login tab instead of exiting.
	 */
	private int time,quickTime,binding,sign_sum=0;
	/**
	 * `isdio` is reloaded in `onResume` and switches on the custom-domain mode. `isDestroy` turns
	 * `isDismiss` into a no-op after `onDestroy`. `esc` is set when `onCreate` reported a
	 * connection error, so leaving the screen relaunches `MainActivity`.
	 */
	private boolean sIsWXAppInstalledAndSupported,isdio,isDestroy,esc=false;
	/**
	 * Stored domain from the "cloudiomain" preferences; in domain mode it replaces `Utils.host`
	 * just before a password or quick login request.
	 */
	private String diomain;
	/**
	 * These two flags block repeated taps on the QQ and WeChat buttons while a login is in flight;
	 * `onActivityResult` clears the QQ one and `onResp` clears the WeChat one.
	 */
	private boolean isQQChatLogin;
	private boolean isWeiChatLogin;

	/**
	 * `api` must be created and registered before `handleIntent`, because this activity can be
	 * launched by the WeChat callback intent, which is only delivered to `onResp` through `api`; a
	 * `NullPointerException` from that step is logged and ignored.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		SysApplication.getInstance().addActivity(WXLoginActivity.this);
		setContentView(R.layout.login_main);
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		try{
			handleIntent(getIntent());
		}catch (NullPointerException e){
			e.printStackTrace();
		}

		// Extra parameters sent with most requests, holding one entry such as `PhoneVersion` =
		// `Android:<versionName>,System:<brand>,Model:<model>`; `versionName` stays empty if the
		// package lookup fails.
		LoginMap=new HashMap<>();
		String projectName = getPackageName();
		String phoneVersionName = "";
		try {
			phoneVersionName = this.getPackageManager().getPackageInfo(projectName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String systemName = "System:" + Build.BRAND + ",Model:" + Build.MODEL;
		LoginMap.put("PhoneVersion", "Android:" + phoneVersionName + "," + systemName);

		// Both view-binding methods must run before the `loginError` and `initBolean` branches
		// below, which write into `nickname` and `login_gen_tx`.
		init();
		initSign();
		
		promptRela=(RelativeLayout) findViewById(R.id.prompt_rela);
		qqweichatsigninRela=(RelativeLayout) findViewById(R.id.qqweichatsignin_rela);
		dialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_LIGHT);
		// `Utils.loginError` is consumed once here and reset to 0 after its toast. Codes 1 to 4
		// also set `esc` so backing out rebuilds `MainActivity`; code 5 only asks the user to log
		// in.
		if(Utils.loginError==1){
			Utils.loginError=0;//0没有错误，1聊天错误，2重新登录，3其他错误,4自动登录关闭,5未登录
			esc=true;
			ToastUtils.showShortToast(this, "IM通信连接出错，请重新登录");
		}else if(Utils.loginError==2){
			Utils.loginError=0;
			esc=true;
			ToastUtils.showShortToast(this, "IM通信连接中断，请重新登录");
		}else if(Utils.loginError==3){
			Utils.loginError=0;
			esc=true;
			ToastUtils.showShortToast(this, "连接出错，请重新登录");
		}else if(Utils.loginError==4){
			Utils.loginError=0;
			esc=true;
			ToastUtils.showShortToast(this, "自动登录失败，请尝试手动f登录");
		}else if(Utils.loginError==5){
			Utils.loginError=0;
			ToastUtils.showShortToast(this, "请先登录");
		}
		
		// `initBolean` is set by the `WEICHAT_NICKNAME_CODE` branch of `onSuccess` just before it
		// relaunches this activity; here it is cleared, the WeChat nickname from `Utils.nick_name`
		// is shown, and the binding form opens with `binding = 2`.
		if(Utils.initBolean==true){
			Utils.initBolean=false;
			binding=2;
			nickname.setText(""+Utils.nick_name);
			login_gen_tx.setText("你的微信账号是首次登录，请先进行账号绑定。");
			wxbind();
		}
	} 

	/**
	 * Back key, first press only: with a pending `loginError` the screen just closes. With `esc`
	 * set, the host is cleared and `MainActivity` is removed and restarted. Both of these return
	 * false without calling super. Otherwise the `MAIN_*` flags are set to 1, the host is cleared,
	 * and the screen finishes before falling through to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(Utils.loginError!=0){
				finish();
			    overridePendingTransition(0, 0);
				return false;
			}
			if(esc){
				Utils.sethost("");
				SysApplication.getInstance().removeActivity(MainActivity.class);
				startActivity(new Intent(this, MainActivity.class));
				overridePendingTransition(0, 0);
				finish();
				return false;
			}
			Utils.MAIN_HOME = 1;
			Utils.MAIN_NEWS = 1;
			Utils.MAIN_HION = 1;
			Utils.MAIN_IM = 1;
			Utils.MAIN_USER = 1;
			Utils.sethost("");
			finish();
			overridePendingTransition(0, 0);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * QQ SDK objects are recreated on every start; the QQ button creates `mTencent` again before
	 * logging in.
	 */
	@Override
	protected void onStart() {
		Context context = getApplicationContext();
		mQQAuth = QQAuth.createInstance(mAppid = QAPP_ID, context);
		mTencent = Tencent.createInstance(mAppid, this);
		super.onStart();
	}

   
	/**
	 * Binds the tab and action buttons and routes all their clicks to `onClick`.
	 */
	private void init(){
		click_rela = (LinearLayout) findViewById(R.id.click_rela);
		sign_linear = (LinearLayout) findViewById(R.id.sign_linear);
		register_linear = (LinearLayout) findViewById(R.id.register_linear);
		nickname_linear = (LinearLayout) findViewById(R.id.nickname_linear);
		quick_linear = (LinearLayout) findViewById(R.id.quick_linear);
		putsign_linear = (LinearLayout) findViewById(R.id.putsign_linear);
		sing_inleft_btn = (Button) findViewById(R.id.sing_inleft_btn);
		reg_ister_btn = (Button) findViewById(R.id.reg_ister_btn);
		qq_login_btn = (Button) findViewById(R.id.qq_login_btn);
		wxentry_btn = (Button) findViewById(R.id.wxentry_btn);
		sign_in_btn = (Button) findViewById(R.id.sign_in_btn);
		register_now_btn = (Button) findViewById( R.id.register_now_btn);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		binding_btn = (Button) findViewById(R.id.binding_btn);
		quick_sign_btn=(Button) findViewById(R.id.quick_sign_btn);
		
		sing_inleft_btn.setOnClickListener(this);
		reg_ister_btn.setOnClickListener(this);
		qq_login_btn.setOnClickListener(this);
		wxentry_btn.setOnClickListener(this);
		sign_in_btn.setOnClickListener(this);
		register_now_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		binding_btn.setOnClickListener(this);
		quick_sign_btn.setOnClickListener(this);
		
	}
	
	/**
	 * Binds the text fields and the remaining clickable views; `nickname` and `login_gen_tx` must
	 * be bound here before `onCreate` writes to them.
	 */
	private void initSign() {
		line_backpwd = (LinearLayout) findViewById(R.id.line_backpwd);
		mback_btn = (Button) findViewById(R.id.mback_btn);
		mintent_showbb = (Button) findViewById(R.id.mintent_showbb);
		mtitle_text = (TextView) findViewById(R.id.mtitle_text);
		forget_pwd_txt = (TextView) findViewById(R.id.forget_pwd_txt);
		domain = (TextView) findViewById(R.id.domain);
		get_code_tx = (TextView) findViewById(R.id.get_code_tx);
		quickget_code_tx = (TextView) findViewById(R.id.quickget_code_tx);
		nickname = (TextView) findViewById(R.id.nickname);
		login_gen_tx = (TextView) findViewById(R.id.login_gen_tx);
		
		sign_phone_edit = (AutoCompleteTextView) findViewById(R.id.sign_phone_edit);
		sign_pwd_edit = (EditText) findViewById(R.id.sign_pwd_edit);
		regis_phone_edit = (AutoCompleteTextView) findViewById(R.id.regis_phone_edit);
		code_phone_edit = (EditText) findViewById(R.id.code_phone_edit);
		new_pwd_edit = (EditText) findViewById(R.id.new_pwd_edit);
		quick_phone_edit = (AutoCompleteTextView) findViewById(R.id.quick_phone_edit);
		code_phone_quick = (EditText) findViewById(R.id.code_phone_quick);
		
		forget_pwd_txt.setOnClickListener(this);
		domain.setOnClickListener(this);
		get_code_tx.setOnClickListener(this);
		mback_btn.setOnClickListener(this);
		mintent_showbb.setOnClickListener(this);
		quickget_code_tx.setOnClickListener(this);
	}
	   
	/**
	 * Single click dispatcher; each case either switches visible panels or validates input and
	 * sends one request whose reply returns to `onSuccess` under the matching code.
	 */
	@Override
	public void onClick(View v) {
		Resources resource = getResources();
		switch (v.getId()) {
		// The quick-login code button is guarded by `coden` so only one request is in flight. A
		// valid number is passed to `Utils.sethost` before `sendsms` is requested; an invalid
		// number releases the guard at once.
		case R.id.quickget_code_tx:
			if(coden){//获取验证码
				coden=false;
				if(Validator.isMobile(quick_phone_edit.getText().toString())){//手机号正确
					Utils.sethost(quick_phone_edit.getText().toString());
					String quick_url = "/mobileHandle/users/UsersInfo.ashx?action=sendsms&mobile=" + quick_phone_edit.getText().toString();
					HttpClientManager.getInstance().Login_GET(quick_url, GETCODE_QUICK_CODE, LoginMap, this);
				}else{
					coden=true;
					ToastUtils.showShortToast(this, "请填写正确的手机号码");
				}
			}
			break;
		// Binding requires a numeric phone, a code and a password. The password is URI-encoded
		// into both `newpass` and `newpass2`, and `date` adds the current time in milliseconds.
		// `binding` 1 sends the QQ `openid`; 2 adds `type=2` and `Utils.open_id`; any other value
		// sends nothing.
		case R.id.binding_btn://绑定登录
			if(regis_phone_edit.getText().length()>0&&Utils.isInteger(regis_phone_edit.getText().toString())){
				if(code_phone_edit.getText().length()>0){
					if(new_pwd_edit.getText().length()>0){
						Utils.sethost(regis_phone_edit.getText().toString());
						if(binding==1){
							dialog.setTitle("QQ登录");
							dialog.setMessage("正在绑定，请稍后");
							dialog.setCanceledOnTouchOutside(true);
							dialog.setCancelable(false);
							dialog.show();
							String url = "/mobileHandle/users/UsersInfo.ashx?action=binduser&mobile="+ regis_phone_edit.getText().toString()+ 
									"&openid="+openid+"&mobilecode="+ code_phone_edit.getText().toString()+
									"&newpass2="+ Uri.encode(new_pwd_edit.getText().toString())+
									"&newpass="+ Uri.encode(new_pwd_edit.getText().toString()) + 
									"&date=" + new Date().getTime();
							HttpClientManager.getInstance().Login_GET(url, BINDQQ_LOGIN_CODE, LoginMap, this);
						}else if(binding==2){
							dialog.setTitle("微信登录");
							dialog.setMessage("正在绑定，请稍后");
							dialog.setCanceledOnTouchOutside(true);
							dialog.setCancelable(false);
							dialog.show();
							String url = "/mobileHandle/users/UsersInfo.ashx?action=binduser&type=2&mobile="+ regis_phone_edit.getText().toString()+ 
									"&openid="+Utils.open_id+"&mobilecode="+ code_phone_edit.getText().toString()+
									"&newpass2="+ Uri.encode(new_pwd_edit.getText().toString())+
									"&newpass="+ Uri.encode(new_pwd_edit.getText().toString()) + 
									"&date=" + new Date().getTime();
							HttpClientManager.getInstance().Login_GET(url, BINDWEICHAT_LOGIN_CODE, LoginMap, this);
						}
					}else{
						ToastUtils.showShortToast(this, "密码不能为空");
					}
				}else{
					ToastUtils.showShortToast(this, "验证码不能为空");
				}
			}else{
				ToastUtils.showShortToast(this, "请填写正确的手机号码");
			}
			break;
		// Opens domain configuration; `onResume` re-reads the domain preferences when this screen
		// returns to the front.
		case R.id.domain:
			startActivity(new Intent(this,ConfigurationDomain.class));
			break;
		// Password recovery reuses `RegisterActivity`, telling it its mode through a "title"
		// string inside the "data" bundle.
		case R.id.forget_pwd_txt:// 忘记密码按钮
			Intent intent=new Intent(this,RegisterActivity.class);
			Bundle data=new Bundle();
			data.putString("title", "找回密码");
			intent.putExtra("data", data);
			startActivity(intent);
			break;
		// Same flow as the quick-login code button, but for the binding form's phone field,
		// guarded by `codeEan` and reported under `GETCODE_CODE`.
		case R.id.get_code_tx:// 获取验证码
			if(codeEan){
				codeEan=false;
				if(Validator.isMobile(regis_phone_edit.getText().toString())){//手机号正确
					Utils.sethost(regis_phone_edit.getText().toString());
					String all_url = "/mobileHandle/users/UsersInfo.ashx?action=sendsms&mobile="+ regis_phone_edit.getText().toString();
					HttpClientManager.getInstance().Login_GET(all_url, GETCODE_CODE, LoginMap, this);
				}else{
					codeEan=true;
					ToastUtils.showShortToast(this, "请填写正确的手机号码");
				} 
			}
			break;
		// With `sign_sum` at 1 the binding form is showing: the click restores the password tab,
		// clears the binding fields and returns. Otherwise it exits the same way as the back key,
		// but only when `loginError` is 0.
		case R.id.mback_btn:
			if(sign_sum==1){//返回登录
				sign_sum=0;
				mtitle_text.setText("用户登录");
				click_rela.setVisibility(View.VISIBLE);
				sign_linear.setVisibility(View.VISIBLE);
				register_linear.setVisibility(View.GONE);
				sing_inleft_btn.setTextColor(resource.getColor(R.color.wuse20));
				sing_inleft_btn.setBackgroundResource( R.drawable.sign_left);
				reg_ister_btn.setTextColor(resource.getColor(R.color.wuse23));
				reg_ister_btn.setBackgroundResource(R.drawable.sign_right);
				line_backpwd.setVisibility(View.GONE);
				nickname_linear.setVisibility(View.GONE);
				code_phone_edit.setText("");
				new_pwd_edit.setText("");
				regis_phone_edit.setText("");
				return;
			}else{//退出
				if(Utils.loginError==0){
					if(esc){
						Utils.sethost("");
						SysApplication.getInstance().removeActivity(MainActivity.class);
					    startActivity(new Intent(this, MainActivity.class));
					    overridePendingTransition(0, 0);
					    finish();
					}else{
						Utils.MAIN_HOME = 1;
						Utils.MAIN_NEWS = 1;
						Utils.MAIN_HION = 1;
						Utils.MAIN_IM = 1;
						Utils.MAIN_USER = 1;
						Utils.sethost("");
						finish();
						overridePendingTransition(0, 0);
					}
				}
			}
			break;
		case R.id.mintent_showbb:
			Intent mintent_intent = new Intent( WXLoginActivity.this, RegisterActivity.class);
			Bundle data2 =new Bundle();
			data2.putString("title", "注册");
			mintent_intent.putExtra("data",data2);
			startActivity(mintent_intent);
			break;
		// Password tab: shows `putsign_linear`, hides the quick-login panel, and swaps the two tab
		// buttons' colours and backgrounds.
		case R.id.sing_inleft_btn:// 登录按钮
			mtitle_text.setText("用户登录");
			line_backpwd.setVisibility(View.GONE);
			click_rela.setVisibility(View.VISIBLE);
			sign_linear.setVisibility(View.VISIBLE);
			putsign_linear.setVisibility(View.VISIBLE);
			quick_linear.setVisibility(View.GONE);
			register_linear.setVisibility(View.GONE);
			sing_inleft_btn.setTextColor(resource.getColor(R.color.wuse20));
			sing_inleft_btn.setBackgroundResource( R.drawable.sign_left);
			reg_ister_btn.setTextColor(resource.getColor(R.color.wuse23));
			reg_ister_btn.setBackgroundResource(R.drawable.sign_right);
			break;
		// Quick-login tab: the mirror image of the password tab, showing `quick_linear` and giving
		// this button the selected style.
		case R.id.reg_ister_btn:// 快速登录切换
			mtitle_text.setText("用户登录");
			line_backpwd.setVisibility(View.GONE);
			click_rela.setVisibility(View.VISIBLE);
			sign_linear.setVisibility(View.VISIBLE);
			quick_linear.setVisibility(View.VISIBLE);
			putsign_linear.setVisibility(View.GONE);
			register_linear.setVisibility(View.GONE);
			reg_ister_btn.setTextColor(resource.getColor(R.color.wuse20));
			reg_ister_btn.setBackgroundResource(R.drawable.sign_left);
			sing_inleft_btn.setTextColor(resource.getColor(R.color.wuse23));
			sing_inleft_btn.setBackgroundResource(R.drawable.sign_right);
			break;
		// The phone and password are URI-encoded and a millisecond timestamp is added. `sethost`
		// runs first so that in domain mode the stored domain overwrites `Utils.host` before the
		// request. This path takes its extra parameters from `LoginUtils.getLoginFromModel` rather
		// than `LoginMap`.
		case R.id.sign_in_btn:// 登录
			if(sign_phone_edit.getText().length()>0||Utils.isInteger(sign_phone_edit.getText().toString())){
				if(sign_pwd_edit.getText().length()>0){
					Utils.sethost(sign_phone_edit.getText().toString());
					if(isdio){
						Utils.host=diomain;
					}
					String url = "/mobileHandle/users/UsersInfo.ashx?action=loginv1&mobile="+ Uri.encode(sign_phone_edit.getText().toString())+
							"&newpass="+ Uri.encode(sign_pwd_edit.getText().toString()) +
							"&date=" + new Date().getTime();
					dialog.setTitle("登录");
					dialog.setMessage("正在登录，请稍后");
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(false);
					dialog.show();
					HttpClientManager.getInstance().Login_GET(url, LOGIN_CODE,LoginUtils.getLoginFromModel(this), this);
				}else{
					ToastUtils.showShortToast(this, "密码不能为空");
				}
			}else{
				ToastUtils.showShortToast(this, "请填写正确的手机号码");
			}
			break;
		// Quick login needs a numeric phone and the SMS code; the host handling is the same as
		// password login, and the reply goes to `quick_login`.
		case R.id.quick_sign_btn:
			if(quick_phone_edit.getText().length()>0&&Utils.isInteger(quick_phone_edit.getText().toString())){
				if(code_phone_quick.getText().length()>0){
					Utils.sethost(quick_phone_edit.getText().toString());
					if(isdio){
						Utils.host=diomain;
					}
					String url = "/mobileHandle/users/UsersInfo.ashx?action=quickLogin&mobile="+ quick_phone_edit.getText().toString()+
							"&mobilecode="+ code_phone_quick.getText().toString();
					dialog.setTitle("登录");
					dialog.setMessage("正在登录，请稍后");
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(false);
					dialog.show();
					HttpClientManager.getInstance().Login_GET(url, QUICK_LOGIN_CODE,LoginMap, this);
				}else{
					ToastUtils.showShortToast(this, "验证码不能为空");
				}
			}else{
				ToastUtils.showShortToast(this, "请填写正确的手机号码");
			}
			break;
		// QQ login requires the QQ app to be installed and is skipped while one is in flight. It
		// sets `binding = 1` so a later bind sends the QQ openid; the result comes back through
		// `onActivityResult` to `loginListener`.
		case R.id.qq_login_btn://QQ登录
			boolean isSuc = Utils.isAvilible(this, "com.tencent.mobileqq");
			if (!isSuc) {
				DialogBox.alert(this, "请先安装QQ客户端！");
				return;
			}
			if(isQQChatLogin){
				return;
			}
			isQQChatLogin = true;
			Utils.sethost("");
			binding=1;
			mTencent = Tencent.createInstance(QAPP_ID, this);
			onClickLogin();
			break;
		// WeChat login needs the WeChat app. It sends a `SendAuth` request for `snsapi_userinfo`;
		// the user's answer arrives through `handleIntent` in `onResp`, which also closes the
		// progress dialog.
		case R.id.wxentry_btn:// 微信登录
			if (!isWXAppInstalledAndSupported(WXLoginActivity.this, api)) {
				return;
			}
			if(isWeiChatLogin){
				return;
			}
			isWeiChatLogin = true;
			dialog.setTitle("微信授权登录");
			dialog.setMessage("正在打开，请稍后");
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(false);
			dialog.show();
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_cloudcubic";
			api.sendReq(req);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the install check in a field and alerts the user when WeChat is missing; the caller
	 * aborts on false.
	 */
	private boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
		sIsWXAppInstalledAndSupported = api.isWXAppInstalled();
		if (!sIsWXAppInstalledAndSupported) {
			DialogBox.alert(this, "请先安装微信客户端！");
		}
		return sIsWXAppInstalledAndSupported;
	}
	
	/**
	 * Shows the phone-binding form with cleared fields; setting `sign_sum` to 1 makes `mback_btn`
	 * lead back to the login tab. The unbound-QQ branch of `onSuccess` does the same steps inline.
	 */
	private void wxbind(){
		nickname_linear.setVisibility(View.VISIBLE);
		mtitle_text.setText("绑定手机号");
		click_rela.setVisibility(View.GONE);
		sign_linear.setVisibility(View.GONE);
		register_linear.setVisibility(View.VISIBLE);
		register_now_btn.setVisibility(View.GONE);
		submit_btn.setVisibility(View.GONE);
		binding_btn.setVisibility(View.VISIBLE);
		code_phone_edit.setText("");
		new_pwd_edit.setText("");
		regis_phone_edit.setText("");
		sign_sum=1;
	}

	// 登录
	private void login(String json, int isdio) {
			// The int parameter `isdio` shadows the boolean field; callers pass 2, which saves the
			// session, while `this.isdio` below reads the domain-mode field. Status is checked on
			// the raw JSON first, so any non-200 reply only shows the server's `msg`. On success
			// the session goes to the "cloudcubic" preferences, refresh broadcasts are sent, and
			// the static social-login fields are cleared. The `New_Im` flag or domain mode then
			// rebuilds `MainActivity`; otherwise the screen simply finishes.
			JSONObject list = Utils.jsonIsTrue(json);
			if (list.getIntValue("status") != 200) {
				isDismiss();
				ToastUtils.showShortToast(this, list.getString("msg"));
				return;
			}
			JsonResult Result = JSON.parseObject(json, JsonResult.class);
			if (Result.status == 200) {
				if (isdio == 2) {
					SharedPreferences building = getSharedPreferences( "cloudcubic", Context.MODE_PRIVATE);
					String username = sign_phone_edit.getText().toString();
					String pwd = sign_pwd_edit.getText().toString();
					try {
						// The username and password are encrypted with `AESEncryptor` under
						// separate literal keys before being stored.
						username=AESEncryptor.encrypt("56465465", username);
						pwd=AESEncryptor.encrypt("56465461", pwd);
					} catch (Exception e) {
					}
					SharedPreferences.Editor spEditor = building.edit();
					spEditor.putString("username",username);
					spEditor.putString("userpwd",pwd);
					spEditor.putString("token",Result.token);
					spEditor.putString("host",Utils.host);
					spEditor.commit();
				}
				BRConstants.sendBroadcastActivity(this, new String[]{ "RongCloud.get","Organization"});
				Utils.MAIN_HOME = 1;
				Utils.MAIN_NEWS = 1;
				Utils.MAIN_HION = 1;
				Utils.MAIN_IM = 1;
				Utils.MAIN_USER = 1;
				Utils.MAIN_DIARY = 1;
				isDismiss();
				Utils.loginError=0;
				Utils.open_id="";
				Utils.access_token="";
				Utils.nick_name="";
				if(Utils.New_Im==true){//重新登录
					Utils.New_Im=false;
					SysApplication.getInstance().removeActivity(MainActivity.class);
					startActivity(new Intent(this, MainActivity.class));
					overridePendingTransition(0, 0);
					finish();
					SysApplication.getInstance().removeActivity( WXLoginActivity.class);
					return;
				}
				if(this.isdio){
					SysApplication.getInstance().removeActivity(MainActivity.class);
					startActivity(new Intent(this, MainActivity.class));
					overridePendingTransition(0, 0);
					finish();
					SysApplication.getInstance().removeActivity(WXLoginActivity.class);
					return;
				}else{
					finish();
				}
				overridePendingTransition(0, 0);
				SysApplication.getInstance().removeActivity(WXLoginActivity.class);
			}
	}
	
	//快速登录
	private void quick_login(String json,int isdio) {
		// Same sequence as `login`, except that only the username, token and host are saved, since
		// this path has no password.
		JSONObject list = Utils.jsonIsTrue(json);
		if (list.getIntValue("status") != 200) {
			isDismiss();
			ToastUtils.showShortToast(this, list.getString("msg"));
			return;
		}
		JsonResult Result = JSON.parseObject(json, JsonResult.class);
		if (Result.status == 200) {
			if (isdio == 2) {
				SharedPreferences building = getSharedPreferences( "cloudcubic", Context.MODE_PRIVATE);
				String username = quick_phone_edit.getText().toString();
				try {
					username=AESEncryptor.encrypt("56465465", username);
				} catch (Exception e) {
				}
				SharedPreferences.Editor spEditor = building.edit();
				spEditor.putString("username",username);
				spEditor.putString("token",Result.token);
				spEditor.putString("host",Utils.host);
				spEditor.commit();
			}
			BRConstants.sendBroadcastActivity(this, new String[]{"RongCloud.get","Organization"});
			Utils.MAIN_HOME = 1;
			Utils.MAIN_NEWS = 1;
			Utils.MAIN_HION = 1;
			Utils.MAIN_IM = 1;
			Utils.MAIN_USER = 1;
			Utils.MAIN_DIARY = 1;
			isDismiss();
			Utils.loginError=0;
			Utils.open_id="";
			Utils.access_token="";
			Utils.nick_name="";
			if(Utils.New_Im==true){//重新登录
				Utils.New_Im=false;
				SysApplication.getInstance().removeActivity(MainActivity.class);
				startActivity(new Intent(this, MainActivity.class));
				overridePendingTransition(0, 0);
				finish();
				SysApplication.getInstance().removeActivity( WXLoginActivity.class);
				return;
			}
			if(this.isdio){
				SysApplication.getInstance().removeActivity(MainActivity.class);
				startActivity(new Intent(this, MainActivity.class));
				overridePendingTransition(0, 0);
				finish();
				SysApplication.getInstance().removeActivity(WXLoginActivity.class);
				return;
			}else{
				finish();
			}
			overridePendingTransition(0, 0);
			SysApplication.getInstance().removeActivity(WXLoginActivity.class);
		}else{
			isDismiss();
			ToastUtils.showShortToast(this, Result.msg);
		}
	}

	/**
	 * Handles both bind replies. On success it shows the server message, saves the username, token
	 * and host, and leaves through the same navigation as the login handlers; on failure it closes
	 * the dialog and shows the message.
	 */
	private void bind_login(String json, int isdio) {
		JSONObject Result = Utils.jsonIsTrue(json);
		if (Result.getIntValue("status") == 200) {
			ToastUtils.showShortToast(this, Result.getString("msg"));
			if (isdio == 2) {
				SharedPreferences building = getSharedPreferences( "cloudcubic", Context.MODE_PRIVATE);
				String username = regis_phone_edit.getText().toString();
				try {
					username=AESEncryptor.encrypt("56465465", username);
				} catch (Exception e) {
				}
				SharedPreferences.Editor spEditor = building.edit();
				spEditor.putString("username",username);
				spEditor.putString("token",Result.getString("token"));
				spEditor.putString("host",Utils.host);
				spEditor.commit();
			}
			BRConstants.sendBroadcastActivity(this, new String[]{"RongCloud.get","Organization"});
			Utils.MAIN_HOME = 1;
			Utils.MAIN_NEWS = 1;
			Utils.MAIN_HION = 1;
			Utils.MAIN_IM = 1;
			Utils.MAIN_USER = 1;
			Utils.MAIN_DIARY = 1;
			isDismiss();
			Utils.loginError=0;
			Utils.open_id="";
			Utils.access_token="";
			Utils.nick_name="";
			if(Utils.New_Im==true){//重新登录
				Utils.New_Im=false;
				SysApplication.getInstance().removeActivity(MainActivity.class);
				startActivity(new Intent(this, MainActivity.class));
				overridePendingTransition(0, 0);
				finish();
				return;
			}
			if(this.isdio){
				SysApplication.getInstance().removeActivity(MainActivity.class);
				startActivity(new Intent(this,  MainActivity.class));
				overridePendingTransition(0, 0);
				finish();
				SysApplication.getInstance().removeActivity( WXLoginActivity.class);
				return;
			}else{
				finish();
			}
			overridePendingTransition(0, 0);
			SysApplication.getInstance().removeActivity( WXLoginActivity.class);
		} else {
			isDismiss();
			ToastUtils.showShortToast(this, Result.getString("msg"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences building = getSharedPreferences( "cloudiomain", Context.MODE_PRIVATE);
		diomain = building.getString("diomain", "");
		isdio = building.getBoolean("isdio", false);
		if(isdio){
			promptRela.setVisibility(View.GONE);
			qqweichatsigninRela.setVisibility(View.GONE);
		}else{
			promptRela.setVisibility(View.VISIBLE);
			qqweichatsigninRela.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isDismiss();
	}

	/**
	 * Hands the intent to the WeChat API, which calls back `onReq` or `onResp` on this activity.
	 */
	private void handleIntent(Intent intent) {
		api.handleIntent(intent, this);
	}

	/**
	 * When a running instance receives a new intent, such as the WeChat callback, `setIntent`
	 * keeps `getIntent` current before the intent is passed to the WeChat API.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * A request coming from WeChat simply closes this screen.
	 */
	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	/**
	 * Share replies (`COMMAND_SENDMESSAGE_TO_WX`) only toast and finish. For auth, success
	 * exchanges the returned code at the WeChat OAuth token endpoint, and the reply comes back as
	 * `WEICHAT_LOGIN_CODE`; denial or cancel closes the dialog, releases the WeChat guard and
	 * toasts.
	 */
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX!=resp.getType()){
				isDismiss();
				isWeiChatLogin =false;
				String code = ((SendAuth.Resp) resp).code;
				String all_url= "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+ APP_ID + "&secret="+ APP_Secret+ "&code="+ code + "&grant_type=authorization_code";
				HttpClientManager.getInstance().volleyStringRequest_GET(all_url,	WEICHAT_LOGIN_CODE, this);
			}else{//分享
				  ToastUtils.showShortToast(this, "分享成功");
				  finish();
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX!=resp.getType()){
				isDismiss();
				isWeiChatLogin =false;
				ToastUtils.showShortToast(this, "拒绝登录");
			}else{
				ToastUtils.showShortToast(this, "分享被拒绝");
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX!=resp.getType()){
				isDismiss();
				isWeiChatLogin =false;
				ToastUtils.showShortToast(this, "取消登录");
			}else{
				ToastUtils.showShortToast(this, "分享取消");
				finish();
			}
			break;
		}
	}
	
	/**
	 * With no valid QQ session this starts the QQ login with scope "all"; with a valid one the
	 * click only logs out.
	 */
	private void onClickLogin() {
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
		} else {
			mTencent.logout(this);
		}
	}

	/**
	 * Overrides `onComplete` itself, parsing the raw response and moving on to `updateUserInfo`;
	 * `onActivityResult` also passes this listener to `Tencent.onActivityResultData`.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		public void onComplete(Object response) {
			JSONObject jsonResponse = JSON.parseObject(String.valueOf(response));
			initOpenidAndToken(jsonResponse);
			updateUserInfo();
		}

		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};

	/**
	 * Reads the token, expiry and openid from the QQ reply. Only when all three are non-empty does
	 * it hand them to `mTencent` and build the `checkopenid` (`type=1`) query in `url`, which
	 * handler message 0 sends later. Any exception is ignored and leaves `url` unchanged.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			access_token = jsonObject.getString("access_token");
			expires_in = jsonObject.getString("expires_in");
			openid = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in) && !TextUtils.isEmpty(openid)) {
				mTencent.setAccessToken(access_token, expires_in);
				mTencent.setOpenId(openid);
				url="/mobileHandle/users/UsersInfo.ashx?action=checkopenid&type=1&openid=" + openid;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Base QQ listener with a `doComplete` hook for subclasses; errors and cancels do nothing.
	 */
	private class BaseUiListener implements IUiListener {
	    @Override 
	    public void onComplete(Object response) {
	        if (null == response) {
	            return;
	        }
	        JSONObject jsonResponse = JSON.parseObject(String.valueOf(response));
	        if (null != jsonResponse) {
	            return;
	        }
	        doComplete((JSONObject)response);
	    }
	    protected void doComplete(JSONObject values) {
	    }
	    @Override
	    public void onError(UiError e) {
	    }
	    @Override
	    public void onCancel() {
	    }
	}

	/**
	 * Forwards the QQ login activity result to `loginListener` and releases the QQ guard before
	 * calling super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == com.tencent.connect.common.Constants.REQUEST_LOGIN || resultCode == RESULT_OK) {
			isQQChatLogin = false;
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}
	
	/**
	 * Runs only with a valid QQ session. The simple user-info reply is wrapped in a message with
	 * `what = 0` so the nickname and the bind check are handled by `handler`, on the thread where
	 * this activity created it.
	 */
	private void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new BaseUIListener("get_simple_userinfo") {
				@Override
				public void onComplete(Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					handler.sendMessage(msg);
				}
			};
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}
	
	/**
	 * No-op QQ listener whose callbacks subclasses override; it keeps the scope name given at
	 * construction.
	 */
	class BaseUIListener implements IUiListener {

		private String mScope;

		public BaseUIListener(String scope) {
			mScope = scope;
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}
	
	/**
	 * QQ token data from `initOpenidAndToken`; `url` holds the QQ `checkopenid` query until
	 * handler message 0 sends it.
	 */
	private String access_token, expires_in,url;

	//获取数据
	@Override
	public void onSuccess(String json, int requestCode) {
		// Dispatch point for every reply sent with this activity as the callback, selected by the
		// request code given at send time.
		if (requestCode==QUICK_LOGIN_CODE) {
			isDismiss();
			quick_login(json, 2);
		}else if (requestCode==LOGIN_CODE) {
			isDismiss();
			login(json, 2);
		}else if(requestCode==WEICHAT_NICKNAME_CODE){
			// The WeChat nickname is URL-decoded as UTF-8 into `Utils.nick_name`. `initBolean` is
			// then set and a fresh instance of this activity is started, whose `onCreate` shows
			// the binding form with `binding = 2`.
			JSONObject weixinJson = Utils.jsonIsTrue(json);
			try {
				Utils.nick_name=URLDecoder.decode(weixinJson.getString("nickname"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent mintent_intent = new Intent(WXLoginActivity.this,WXLoginActivity.class);
			Utils.initBolean=true;
			SysApplication.getInstance().removeActivity( WXLoginActivity.class);
			startActivity(mintent_intent);
			overridePendingTransition(0, 0);
		}else if(requestCode==WEICHAT_LOGIN_CODE){
				// Only the access token and openid from the WeChat token reply are kept in
				// `Utils`; the other fields are read and discarded. The `checkopenid` query with
				// `type=2` is sent without extra parameters.
				JSONObject weixinJson = JSON.parseObject(json);
				Utils.access_token=weixinJson.getString("access_token");
				weixinJson.getIntValue("expires_in");
				weixinJson.getString("refresh_token");
				Utils.open_id=weixinJson.getString("openid");
				weixinJson.getString("scope");
				String user_message="/mobileHandle/users/UsersInfo.ashx?action=checkopenid&type=2&openid="+ Utils.open_id;
				HttpClientManager.getInstance().Login_GET(user_message,ISBINDWEICHAT_CODE, null, this);
		}else if(requestCode==ISBINDQQ_CODE){
			//QQ是否绑定过
			JSONObject Result = Utils.jsonIsTrue(json);
			if(Result.getIntValue("status")==500){
				ToastUtils.showShortToast(this, Result.getString("msg"));
				return;
			}
			JsonResult user_result = JSON.parseObject(json,JsonResult.class);
			if(user_result.status==201){//未绑定过
				login_gen_tx.setText("你的QQ账号是首次登录，请先进行账号绑定。");
				nickname_linear.setVisibility(View.VISIBLE);
				mtitle_text.setText("绑定手机号");
				click_rela.setVisibility(View.GONE);
				sign_linear.setVisibility(View.GONE);
				register_linear.setVisibility(View.VISIBLE);
				register_now_btn.setVisibility(View.GONE);
				submit_btn.setVisibility(View.GONE);
				binding_btn.setVisibility(View.VISIBLE);
				code_phone_edit.setText("");
				new_pwd_edit.setText("");
				regis_phone_edit.setText("");
				sign_sum=1;
				mTencent.logout(this);
			}else{//绑定过
				Utils.sethost(user_result.userName);
				String username = user_result.userName;
				try {
					username=AESEncryptor.encrypt("56465465", username);
				} catch (Exception e) {
				}
				SharedPreferences building = getSharedPreferences( "cloudcubic", Context.MODE_PRIVATE);
				SharedPreferences.Editor spEditor = building.edit();
				spEditor.putString("username",username);
				spEditor.putString("openid",user_result.openid);
				spEditor.putString("token",user_result.token);
				spEditor.putString("host",Utils.host);
				spEditor.commit();
				ToastUtils.showShortToast(this, user_result.msg);
				Utils.MAIN_HOME = 1;
				Utils.MAIN_NEWS = 1;
				Utils.MAIN_HION = 1;
				Utils.MAIN_IM = 1;
				Utils.MAIN_USER = 1;
				Utils.MAIN_DIARY = 1;
				BRConstants.sendBroadcastActivity(this, new String[]{"RongCloud.get","Organization"});
				if(Utils.New_Im==true){//重新登录
					Utils.New_Im=false;
					SysApplication.getInstance().removeActivity(MainActivity.class);
					startActivity(new Intent(this, MainActivity.class));
					overridePendingTransition(0, 0);
					finish();
					SysApplication.getInstance().removeActivity( WXLoginActivity.class);
					return;
				}
				finish();
				overridePendingTransition(0, 0);
				SysApplication.getInstance().removeActivity( WXLoginActivity.class);
			}
		}else if(requestCode==ISBINDWEICHAT_CODE){
			//微信是否绑定过
			JSONObject Result = Utils.jsonIsTrue(json);
			if(Result.getIntValue("status")==500){
				ToastUtils.showShortToast(this, Result.getString("msg"));
				return;
			}
			JsonResult weixin_user_result = JSON.parseObject(json,JsonResult.class);
			if(weixin_user_result.status==201){//未绑定过
				String weichat_url="https://api.weixin.qq.com/sns/userinfo?access_token="+ Utils.access_token +"&openid="+ Utils.open_id;
				HttpClientManager.getInstance().volleyWxChat_GET(weichat_url, WEICHAT_NICKNAME_CODE,this);
			}else{//绑定过
				Utils.sethost(weixin_user_result.userName);
				String username = weixin_user_result.userName;
				try {
					username=AESEncryptor.encrypt("56465465", username);
				} catch (Exception e) {
				}
				SharedPreferences building = getSharedPreferences( "cloudcubic", Context.MODE_PRIVATE);
				SharedPreferences.Editor spEditor = building.edit();
				spEditor.putString("username",username);
				spEditor.putString("openid",weixin_user_result.openid);
				spEditor.putString("token",weixin_user_result.token);
				spEditor.putString("host",Utils.host);
				spEditor.commit();
				ToastUtils.showShortToast(this, weixin_user_result.msg);
				Utils.MAIN_HOME = 1;
				Utils.MAIN_NEWS = 1;
				Utils.MAIN_HION = 1;
				Utils.MAIN_IM = 1;
				Utils.MAIN_USER = 1;
				BRConstants.sendBroadcastActivity(this, new String[]{"RongCloud.get","Organization"});
				if(Utils.New_Im==true){//重新登录
					Utils.New_Im=false;
					SysApplication.getInstance().removeActivity(MainActivity.class);
					startActivity(new Intent(this, MainActivity.class));
					overridePendingTransition(0, 0);
					finish();
					SysApplication.getInstance().removeActivity( WXLoginActivity.class);
					return;
				}
				SysApplication.getInstance().removeActivity(MainActivity.class);
				startActivity(new Intent(this, MainActivity.class));
				overridePendingTransition(0, 0);
				finish();
				SysApplication.getInstance().removeActivity( WXLoginActivity.class);
			}
		}else if(requestCode==BINDQQ_LOGIN_CODE){
			// Both bind codes share one handler; the reply format is the same for QQ and WeChat.
			bind_login(json, 2);
		}else if(requestCode==BINDWEICHAT_LOGIN_CODE){
			bind_login(json, 2);
		}else if(requestCode==GETCODE_CODE){
			// The handler continues only on 200, or on 500 with a positive `seconde`; for example,
			// 500 with `seconde` 0 releases `codeEan` and shows `msg`. 200 starts a 180-second
			// countdown. 500 with `seconde` 45 resumes the wait at 45. Either way message 30 is
			// queued to tick once a second.
			JSONObject login_json = Utils.jsonIsTrue(json);
			if (login_json.getIntValue("status") != 200 && (login_json.getIntValue("status") != 500 || login_json.getIntValue("seconde") <= 0)) {
				codeEan = true;
				ToastUtils.showShortToast(this, login_json.getString("msg"));
				return;
			}
			JsonResult Result = JSON.parseObject(json,JsonResult.class);
			Resources resource = getResources();
			if (Result.status == 200) {
				time=180;
				get_code_tx.setText("(" + time + "秒)" + "重发");
				get_code_tx.setTextColor(resource.getColor(R.color.wuse1));
				handler.sendEmptyMessageDelayed(30, 1000);
				ToastUtils.showShortToast(this, Result.msg);
			} else if (Result.status == 500) {
				time=Result.seconde;
				get_code_tx.setText("(" + time + "秒)" + "重发");
				get_code_tx.setTextColor(resource.getColor(R.color.wuse1));
				handler.sendEmptyMessageDelayed(30, 1000);
				ToastUtils.showShortToast(this, Result.msg);
			}
		}else if(requestCode==GETCODE_QUICK_CODE){
			// Quick-login copy of the branch above, using `quickTime`, `coden`, `quickget_code_tx`
			// and handler message 301.
			JSONObject login_json = Utils.jsonIsTrue(json);
			if (login_json.getIntValue("status") != 200 && (login_json.getIntValue("status") != 500 || login_json.getIntValue("seconde") <= 0)) {
				coden = true;
				ToastUtils.showShortToast(this, login_json.getString("msg"));
				return;
			}
			JsonResult Result = JSON.parseObject(json,JsonResult.class);
			Resources resource = getResources();
			if (Result.status == 200) {
				quickTime=180;
				quickget_code_tx.setText("(" + quickTime + "秒)" + "重发");
				quickget_code_tx.setTextColor(resource.getColor(R.color.wuse1));
				handler.sendEmptyMessageDelayed(301, 1000);
				ToastUtils.showShortToast(this, Result.msg);
			} else if (Result.status == 500) {
				quickTime=Result.seconde;
				quickget_code_tx.setText("(" + quickTime + "秒)" + "重发");
				quickget_code_tx.setTextColor(resource.getColor(R.color.wuse1));
				handler.sendEmptyMessageDelayed(301, 1000);
				ToastUtils.showShortToast(this, Result.msg);
			}
		}
	}

	//获取数据失败
	@Override
	public void onFailure(Object failure, int requestCode) {
		// The dialog is always closed first. The two code requests also release their guard so the
		// button works again. `QUICK_LOGIN_CODE` failures close the dialog and show no text.
		isDismiss();
		if (requestCode==LOGIN_CODE) {
			ToastUtils.showShortToast(this, "登录失败，请重试");
		}else if(requestCode==WEICHAT_NICKNAME_CODE){
			ToastUtils.showShortToast(this, "获取微信信息失败，请重试");
		}else if(requestCode==WEICHAT_LOGIN_CODE){
			ToastUtils.showShortToast(this, "微信登录拉起失败，请重试");
		}else if(requestCode==BINDQQ_LOGIN_CODE){
			ToastUtils.showShortToast(this, "绑定QQ登录失败，请重试");
		}else if(requestCode==BINDWEICHAT_LOGIN_CODE){
			ToastUtils.showShortToast(this, "绑定微信登录失败，请重试");
		}else if(requestCode==GETCODE_QUICK_CODE){
			coden = true;
			ToastUtils.showShortToast(this, "获取验证码失败，请重试");
		}else if(requestCode==GETCODE_CODE){
			codeEan = true;
			ToastUtils.showShortToast(this, "获取验证码失败，请重试");
		}else if(requestCode==ISBINDQQ_CODE){
			ToastUtils.showShortToast(this, "QQ登录失败，请重试");
		}else if(requestCode==ISBINDWEICHAT_CODE){
			ToastUtils.showShortToast(this, "微信登录失败，请重试");
		}
	}
	
	/**
	 * Message 0 shows the QQ nickname and sends the QQ bind check built in `initOpenidAndToken`.
	 * Messages 30 and 301 are the one-second countdown ticks for the two code buttons.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Resources resource = getResources();
			switch (msg.what) {
			case 0:
				JSONObject response = JSON.parseObject(msg.obj.toString());
				String nickStr = response.getString("nickname");
				nickname.setText(nickStr+"");
				HttpClientManager.getInstance().Login_GET(url,ISBINDQQ_CODE, null, WXLoginActivity.this);
				break;
			case 30:
				// Each tick decrements and reschedules until the count is already 0, then restores
				// the label and the guard. From 3 the label shows 2, 1 and 0 on successive ticks,
				// and the next tick resets it, so a 180-second wait re-enables the button after
				// about 181 seconds.
				if (time == 0) {
					get_code_tx.setText("获得验证码");
					get_code_tx.setTextColor(resource.getColor(R.color.Blue_Btn_Tx_Stare));
					codeEan = true;
				} else {
					get_code_tx.setText("(" + (--time) + "秒)" + "重发");
					handler.sendEmptyMessageDelayed(30, 1000);
				}
				break;
			case 301:
				if (quickTime == 0) {
					quickget_code_tx.setText("获得验证码");
					quickget_code_tx.setTextColor(resource.getColor(R.color.Blue_Btn_Tx_Stare));
					coden = true;
				} else {
					quickget_code_tx.setText("(" + (--quickTime) + "秒)" + "重发");
					handler.sendEmptyMessageDelayed(301, 1000);
				}
				break;
			}
		}
	};

	/**
	 * Dropping all queued messages stops the countdown ticks and a pending QQ message from
	 * touching views after destruction; `isDestroy` makes late network callbacks skip the dialog
	 * dismissal.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		isDestroy=true;
	}
	
	/**
	 * Dismissal is skipped after `onDestroy`, and any exception from `dismiss` is logged rather
	 * than thrown.
	 */
	private void isDismiss(){
		if(dialog!=null){
			if(isDestroy){
				return;
			}
			try{
				dialog.dismiss();
			}catch(Exception e){
				Log.e("LoginActivity", e.toString());
			}
		}
	}
}
