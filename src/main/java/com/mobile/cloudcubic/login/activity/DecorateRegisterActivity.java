/*
 * Collects a phone number and area code, gates the send-code button on number format, an optional
 * server account check and a graphic captcha, then requests an SMS code and opens
 * InputCodeActivity. The mActivityType extra picks the title text and decides whether the number
 * is checked against existing accounts before the button enables. The text watcher on the phone
 * field drives the +86 path: a valid 11-digit number loads the captcha image and either fires the
 * CHECK_CODE request or enables the button at once. onSuccess and onFailure route each reply by
 * its request mark. The chosen area code is kept in base preferences under "global", so it is
 * restored on the next launch.
 */
package com.mobile.cloudcubic.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.mine.RegistrationAgreementActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.wxapi.ConfigurationDomain;
import com.mobile.cloudcubic.wxapi.JsonResult;

/**
 * @Description: 提交手机号码类
 */

public class DecorateRegisterActivity extends TransStatusBarActivity implements  View.OnClickListener,HttpManagerIn,View.OnLongClickListener{

	private EditText phoneEt,imgcodeEt;
    private TextView domainTx;
    private TextView hintTx;
    private View  checkView;
	/**
	 * Agreement checkbox state toggled by check_view: 0 unchecked, 1 checked; registration (type
	 * 0) refuses to send a code while it is 0.
	 */
	private int isCheck;
    /**
     * Set to 1 by a long press on the domain label or a captcha tap, and read only by the
     * captcha-tap check.
     */
    private int isIntentDoMain;
    private int mActivityType;//0 注册 1找回密码 2获取QQ登录数据
	private TextView nextTv;
	private TextView accountExistTv;
	private View lineView;
	private ImageView clearIv;
    /**
     * Request marks passed to HttpClientManager and handed back, so onSuccess and onFailure can
     * tell the account check from the send-code request.
     */
    private final int CHECK_CODE=0X123;//验证传值码
    private final int GETCODE_CODE=0X124;//获取验证码传值码
	private RelativeLayout mFu1View;//国际漫游
	private TextView mGlobalRoamingTx;//国际漫游
	private LinearLayout mImageCodeLinear;//图形验证码
	private ImageView mImageCodeImg;//图形验证码
	private View mImageCodeLine;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.login_decorate_register_layout);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		SysApplication.getInstance().addActivity(this);
		// Defaults to 0 (registration) when the extra is absent. Besides the values in the field
		// comment, 3, 34 and 4 set their own titles; any other value keeps the text from
		// setTitleName.
		mActivityType=getIntent().getIntExtra("mActivityType", 0);
		initViews();
		if (mActivityType==0){
			if (ProjectDisUtils.getAppPackType()	==13) {
				setExplainContent("定制美好生活");
			}else {
				setExplainContent("一个高智能、精细化的装企管理专家");
			}
		}else if (mActivityType==1){
			setTitleBarName("找回属于你的"+getResources().getString(R.string.activity_name));
		}else if (mActivityType==2){
			setTitleBarName("绑定QQ登录");
		}else if (mActivityType==3){
			setTitleBarName("绑定微信登录");
		}else if (mActivityType==34){
			setTitleBarName("绑定微信");
		}else if (mActivityType==4){
			setTitleBarName("欢迎使用"+getResources().getString(R.string.activity_name));
		}
	}

	private void initViews() {
		mFu1View= (RelativeLayout) findViewById(R.id.fu1_view);
		mFu1View.setOnClickListener(this);
		mGlobalRoamingTx= (TextView) findViewById(R.id.globalroaming_tx);
		//国际漫游
		String mGlobalStr=SharePreferencesUtils.getBasePreferencesStr(this,"global");
		// Restores the area code last saved by onActivityResult; when none was saved, the label
		// keeps its layout text.
		if (!TextUtils.isEmpty(mGlobalStr)){
			mGlobalRoamingTx.setText(mGlobalStr);
		}
		phoneEt = (EditText) findViewById(R.id.et_phone);
		// A missing or +86 code caps input at 11 digits, the length the watcher waits for; other
		// regions allow up to 99 characters.
		if (TextUtils.isEmpty(mGlobalStr)||mGlobalStr.equals("+86")){
			phoneEt.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(11)});
		}else {
			phoneEt.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(99)});
		}
        domainTx= (TextView) findViewById(R.id.domain_tx);
        nextTv= (TextView) findViewById(R.id.tv_next);
        accountExistTv= (TextView) findViewById(R.id.tv_account_exist);
        lineView=findViewById(R.id.line_view);
        clearIv= (ImageView) findViewById(R.id.iv_clear);
        clearIv.setOnClickListener(this);
        domainTx.setOnClickListener(this);
        domainTx.setOnLongClickListener(this);
        nextTv.setOnClickListener(this);
        checkView=findViewById(R.id.check_view);
        checkView.setOnClickListener(this);
        hintTx= (TextView) findViewById(R.id.hint_tx);
		// The clickable ranges below are character offsets into this text: 7 to 13 spans the six
		// characters of 《注册协议》 and 14 to 20 those of 《隐私政策》, skipping the 、 at 13. Editing the
		// leading wording shifts both ranges.
		SpannableString ss = new SpannableString("我已阅读并同意《注册协议》、《隐私政策》，并授权"+getResources().getString(R.string.activity_name)+"使用该账号信息（如昵称、头像、设备信息等个人信息）进行统一管理。");
		//设置下划线文字
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent=new Intent(DecorateRegisterActivity.this,RegistrationAgreementActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("title", "注册协议");
				intent.putExtra("data", bundle);
				// Each span sends a different title and number extra to the same agreement screen.
				intent.putExtra("number", 1);
				startActivity(intent);
			}
		}, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//设置下划线文字
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent=new Intent(DecorateRegisterActivity.this,RegistrationAgreementActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("title", "隐私政策");
				intent.putExtra("data", bundle);
				intent.putExtra("number", 2);
				startActivity(intent);
			}
		}, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hintTx.setText(ss);
		// Without LinkMovementMethod the ClickableSpans would still be drawn, but taps on them
		// would not reach onClick.
		hintTx.setMovementMethod(LinkMovementMethod.getInstance());
		mImageCodeLinear= (LinearLayout) findViewById(R.id.image_code_linear);
		mImageCodeLine=findViewById(R.id.image_code_line);
		mImageCodeImg= (ImageView) findViewById(R.id.image_code_img);
		mImageCodeImg.setOnClickListener(this);
		imgcodeEt= (EditText) findViewById(R.id.et_imgcode);
		phoneEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Only the +86 path validates the number here; for any other area code, every edit
				// enables the button.
				if (mGlobalRoamingTx.getText().toString().equals("+86")){
					// Runs once the 11th digit is typed. With 10 digits it falls to the else
					// branch, which hides the captcha and disables the button, so deleting one
					// digit undoes an earlier enable.
					if (editable.toString().length()==11){
                        if (Validator.isMobile(phoneEt.getText().toString())) {
                            mImageCodeLinear.setVisibility(View.VISIBLE);
                            mImageCodeLine.setVisibility(View.VISIBLE);
                            // The captcha URL carries the typed number, so each completed number
                            // fetches a fresh image.
                            ImagerLoaderUtil.getInstance(mImageCodeImg.getContext()).displayMyImage("/mobileHandle/users/verify_code.ashx?mobile=" + phoneEt.getText().toString(), mImageCodeImg,R.drawable.load_failed);
							if (mActivityType==0){//注册 验证
                                // Registration keeps the button disabled until the CHECK_CODE
                                // reply in onSuccess reports status 200; other modes enable it
                                // immediately.
                                setLoadingDiaLog(true);
                                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=checkmobile&mobile="+ phoneEt.getText().toString() +"&areacode="+ mGlobalRoamingTx.getText().toString(), CHECK_CODE, DecorateRegisterActivity.this);
							}else {
								nextTv.setEnabled(true);
								nextTv.setTextColor(getResources().getColor(R.color.white));
								nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
							}
						}else {
                            // A wrong 11-digit number only shows a toast; the button keeps
                            // whatever state it already had.
                            ToastUtils.showShortToast(DecorateRegisterActivity.this,"请填写正确的手机号码！");
                        }
					}else {
						mImageCodeLinear.setVisibility(View.GONE);
						mImageCodeLine.setVisibility(View.GONE);
                        accountExistTv.setVisibility(View.GONE);
                        lineView.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                        nextTv.setEnabled(false);
						nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                        nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
					}
				}else {
					nextTv.setEnabled(true);
					nextTv.setTextColor(getResources().getColor(R.color.white));
					nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
            case R.id.check_view:
                if (isCheck == 0) {
                    isCheck = 1;
                    checkView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isCheck = 0;
                    checkView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                break;
            case R.id.iv_clear:
                phoneEt.setText("");
                clearIv.setVisibility(View.INVISIBLE);
                accountExistTv.setVisibility(View.GONE);
                lineView.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                break;
            case R.id.tv_next://获取验证码
                // The agreement check runs first, so an unticked registration never reaches the
                // captcha check or the network.
                if (mActivityType == 0 && isCheck == 0) {
                    ToastUtils.showShortCenterToast(DecorateRegisterActivity.this, "请先阅读并同意《注册协议》和《隐私政策》");
                    return;
                }
                if (mGlobalRoamingTx.getText().toString().equals("+86")) {
                    // Only the +86 path insists on a captcha and uses the sendsmsv1 action. Other
                    // regions call sendsms with whatever captcha text is present, which may be
                    // empty.
                    if (TextUtils.isEmpty(imgcodeEt.getText().toString())) {
                        ToastUtils.showShortCenterToast(DecorateRegisterActivity.this, "请输入图形验证码");
						return;
					}
					setLoadingDiaLog(true);
					String url = "/mobileHandle/users/UsersInfo.ashx?action=sendsmsv1&mobile=" + phoneEt.getText().toString() +"&areacode="+ mGlobalRoamingTx.getText().toString().trim()+"&imgCode="+imgcodeEt.getText().toString();
					HttpClientManager.getInstance().GETCODE_GET(url, GETCODE_CODE, this);
				} else {
					setLoadingDiaLog(true);
					String url = "/mobileHandle/users/UsersInfo.ashx?action=sendsms&mobile=" + phoneEt.getText().toString() +"&areacode="+ mGlobalRoamingTx.getText().toString().trim()+"&imgCode="+imgcodeEt.getText().toString();
					HttpClientManager.getInstance().GETCODE_GET(url, GETCODE_CODE, this);
				}
                break;
            case R.id.fu1_view://国际漫游
				Intent mIntent=new Intent(this,ChoseGlobalRoamingActivity.class);
				// Request code 5414 is matched in onActivityResult together with result code 256.
				startActivityForResult(mIntent,5414);
				break;
			case R.id.image_code_img://图形验证码
				isIntentDoMain = 1;
				// Tapping the image fetches a new captcha for the current number.
				ImagerLoaderUtil.getInstance(mImageCodeImg.getContext()).displayMyImage("/mobileHandle/users/verify_code.ashx?mobile=" + phoneEt.getText().toString(), mImageCodeImg,R.drawable.load_failed);
				// When the field holds exactly 13000000000, this tap also opens
				// ConfigurationDomain.
				if (!TextUtils.isEmpty(phoneEt.getText().toString())&&phoneEt.getText().toString().equals("13000000000") && isIntentDoMain == 1) {
					startActivity(new Intent(this, ConfigurationDomain.class));
				}
				break;
            default:

                break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
            case R.id.domain_tx://域名切换
                isIntentDoMain = 1;
                break;
            default:
                break;
		}
		// Returning true consumes the long press, so no click is dispatched after it.
		return true;
	}

	@Override
	protected String setTitleName() {
		return "欢迎使用"+getResources().getString(R.string.activity_name);
	}

	@Override
	protected void backClick() {
		finish();
	}

	@Override
	public void onSuccess(String result, int mark) {
		// Dismissed first so the loading dialog is closed whichever branch follows.
		setLoadingDiaLog(false);
        if (mark==GETCODE_CODE){//获取验证码接口调用
			// A status other than 200, or 500 with a wait time, stops here and shows the server's msg.
			// Because of that, the 501 branch below never runs for the same response.
			JSONObject object = Utils.jsonIsTrue(result);
			// For example, status 500 with seconde 0 shows the message and returns, while status
			// 500 with seconde 45 passes and opens the code screen with time 45.
			if (object.getIntValue("status") != 200 && (object.getIntValue("status") != 500 || object.getIntValue("seconde") <= 0)) {
				ToastUtils.showShortToast(this, object.getString("msg"));
				return;
			}
			JsonResult data = JSON.parseObject(result,JsonResult.class);
            // Status 200 opens the code entry screen with the number, area code and mode, then
            // shows the server message as a toast.
            if (data.status == 200) {
                Intent intent = new Intent(this, InputCodeActivity.class);
                intent.putExtra("phoneStr", phoneEt.getText().toString());
                intent.putExtra("mGlobalRoamin",mGlobalRoamingTx.getText().toString());
                intent.putExtra("mActivityType", mActivityType);
                startActivity(intent);
                ToastUtils.showShortToast(this, data.msg);
            } else if (data.status == 500) {
                Intent intent = new Intent(this, InputCodeActivity.class);
                intent.putExtra("phoneStr", phoneEt.getText().toString());
                intent.putExtra("mGlobalRoamin",mGlobalRoamingTx.getText().toString());
                intent.putExtra("mActivityType", mActivityType);
                intent.putExtra("time", data.seconde);
                startActivity(intent);
            } else if (data.status == 501) {
                ToastUtils.showShortToast(this, data.msg);
            }
        }else if (mark==CHECK_CODE) {//调用校验接口
            JSONObject object = Utils.jsonIsTrue(result);
            // Any non-200 reply is shown as an existing account: the clear icon, the notice and a
            // red underline appear, and the button stays disabled.
            if (object.getIntValue("status") != 200) {
                clearIv.setVisibility(View.VISIBLE);
                accountExistTv.setVisibility(View.VISIBLE);
                lineView.setBackgroundColor(getResources().getColor(R.color.redLight2));
            } else {
                nextTv.setEnabled(true);
				nextTv.setTextColor(getResources().getColor(R.color.white));
				nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
            }
        }
	}

	@Override
	public void onFailure(Object error, int mark) {
		setLoadingDiaLog(false);
		// Send-code failures get their own message; the account check and any other mark share the
		// generic one.
		if (mark == GETCODE_CODE) {
			ToastUtils.showShortCenterToast(this, "获取验证码失败");
		} else {
			ToastUtils.showShortCenterToast(this, Config.RequestFailure);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match, so a cancelled picker leaves the label and filters unchanged. On
		// a match, data carries the picked code under "global".
		if (requestCode==5414&&resultCode==256){
			mGlobalRoamingTx.setText(data.getStringExtra("global"));
			// Saving here is what initViews reads on the next launch.
			SharePreferencesUtils.setBasePreferencesStr(this,"global",mGlobalRoamingTx.getText().toString());
			// The captcha row is toggled right away instead of waiting for the watcher, and the
			// length cap follows the same 11/99 rule as initViews.
			if (mGlobalRoamingTx.getText().toString().equals("+86")){
				mImageCodeLinear.setVisibility(View.VISIBLE);
				mImageCodeLine.setVisibility(View.VISIBLE);
				phoneEt.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(11)});
			}else {
				mImageCodeLinear.setVisibility(View.GONE);
				mImageCodeLine.setVisibility(View.GONE);
				phoneEt.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(99)});
			}
		}
	}
}
