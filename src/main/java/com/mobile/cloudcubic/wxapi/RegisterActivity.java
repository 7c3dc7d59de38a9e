/*
 * Serves both registration and password recovery; the "title" extra in the "data" bundle decides
 * which action button is shown. The user first requests an SMS code. The reply starts a countdown
 * that the handler ticks once a second until the code link works again. Registering or recovering
 * sends a GET, and on status 200 the activity chains a loginv1 request whose reply login() stores
 * in the "cloudcubic" preferences. Three flags stop each request from being sent again while its
 * reply is pending. They are reset in onSuccess and onFailure, and for codes also by the
 * countdown.
 */
package com.mobile.cloudcubic.wxapi;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

public class RegisterActivity extends BottomActivity implements View.OnClickListener, HttpManagerIn {
    private TextView mtitle_text, get_code_tx;
    private Button mback_btn;

    private AutoCompleteTextView regis_phone_edit;
    private EditText code_phone_edit,
            new_pwd_edit;
    private Button register_now_btn,
            submit_btn;
    private String title, regMsg;
    private int time;
    private ProgressDialog dialog;
    /**
     * Each flag is false while its request is pending; codeEan also stays false for the whole
     * resend countdown.
     */
    private boolean codeEan = true, regEan = true, subimitEan = true;

    private final int REGISTER_CODE = 0x123;
    private final int GETCODE_CODE = 0x124;
    private final int GETPWD_CODE = 0x125;
    private final int LOGIN_CODE = 0x126;
    private int regCount=0;

    public RegisterActivity() {
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3: {
                    JSONObject jsonObject = Utils.jsonIsTrue(msg.obj.toString());
                    ToastUtils.showShortToast(RegisterActivity.this,jsonObject.getString("msg"));
                    break;
                }
                case 30: {
                    Resources resources = getResources();
                    // At zero the link resets and codeEan allows a new request; otherwise time
                    // drops by one and the next tick is queued. For example, from 180 the link
                    // reads 179, 178 and so on down to 0, then resets on the following tick.
                    if (time == 0) {
                        get_code_tx.setText("获得验证码");
                        get_code_tx.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                        codeEan = true;
                    } else {
                        get_code_tx.setText("(" + (--time) + "秒)重发");
                        handler.sendEmptyMessageDelayed(30, 1000);
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        this.setContentView(R.layout.login_register_main);
        // Callers must supply a "data" bundle with a "title"; if either is missing, this line or
        // the title check below throws.
        Bundle bundle = getIntent().getBundleExtra("data");
        title = bundle.getString("title");

        mback_btn = (Button) findViewById(R.id.mback_btn);
        mtitle_text = (TextView) findViewById(R.id.mtitle_text);
        get_code_tx = (TextView) findViewById(R.id.get_code_tx);
        regis_phone_edit = (AutoCompleteTextView) findViewById(R.id.regis_phone_edit);
        code_phone_edit = (EditText) findViewById(R.id.code_phone_edit);
        new_pwd_edit = (EditText) findViewById(R.id.new_pwd_edit);
        register_now_btn = (Button) findViewById(R.id.register_now_btn);
        submit_btn = (Button) findViewById(R.id.submit_btn);

        String packageName = getPackageName();
        String versionName = null;
        try {
            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mtitle_text.setText(title);
        // One dialog is shared by both flows and closed through isDismiss.
        dialog = new ProgressDialog(RegisterActivity.this, 3);

        // Any other title shows neither button, leaving only the code request and the back button.
        if (title.equals("注册")) {
            register_now_btn.setVisibility(View.VISIBLE);
        } else if (title.equals("找回密码")) {
            submit_btn.setVisibility(View.VISIBLE);
        }
        get_code_tx.setOnClickListener(this);
        mback_btn.setOnClickListener(this);
        register_now_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        String url = "";
        switch (v.getId()) {
            case R.id.mback_btn://返回
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.get_code_tx://获取验证码
                if (codeEan) {
                    codeEan = false;
                    if (Validator.isMobile(regis_phone_edit.getText().toString())) {
                        // Runs before each relative URL is sent; login() later saves whatever
                        // Utils.getHost() returns.
                        Utils.sethost(regis_phone_edit.getText().toString());
                        url = "/mobileHandle/users/UsersInfo.ashx?action=sendsms&mobile="
                                + regis_phone_edit.getText().toString();
                        HttpClientManager.getInstance().Login_GET(url, GETCODE_CODE, LoginUtils.getLoginFromModel(this), this);
                    } else {
                        // An invalid number re-enables the code link at once, because no reply
                        // will come to reset the flag.
                        codeEan = true;
                        ToastUtils.showShortToast(RegisterActivity.this, "请填写正确的手机号码！");
                    }
                }
                break;
            case R.id.register_now_btn://注册
                if (Validator.isMobile(regis_phone_edit.getText().toString())) {
                    // Checks run in order: phone number, then empty password, then a password
                    // shorter than 6 characters. The SMS code isn't checked here and is sent to
                    // the server as typed.
                    if (new_pwd_edit.getText().toString().length() == 0) {
                        ToastUtils.showShortToast(RegisterActivity.this, "请输入密码！");
                    } else if (new_pwd_edit.getText().toString().length() < 6) {
                        ToastUtils.showShortToast(RegisterActivity.this, "密码不可少于6位！");
                    } else {

                        dialog.setTitle("注册");
                        dialog.setMessage("正在注册，请稍后");
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        dialog.show();
                        // The progress dialog is shown even while a registration is already
                        // pending; only the request itself is guarded.
                        if (regEan) {
                            regEan = false;
                            Utils.sethost(regis_phone_edit.getText().toString());
                            url = "/mobileHandle/users/UsersInfo.ashx?action=reg&mobile="
                                    + regis_phone_edit.getText().toString() +
                                    "&mobilecode=" + code_phone_edit.getText().toString() +
                                    "&newpass2=" + encode(new_pwd_edit.getText().toString()) +
                                    "&newpass=" + encode(new_pwd_edit.getText().toString()) +
                                    "&date=" + new Date().getTime();
                            HttpClientManager.getInstance().volleyRequest_GET(url, REGISTER_CODE, this);
                        }


                    }
                } else {
                    ToastUtils.showShortToast(RegisterActivity.this, "请输入正确的手机号码！");
                }
                break;
            case R.id.submit_btn://找回密码
                Utils.sethost(regis_phone_edit.getText().toString());
                // Recovery needs a code that Utils.isInteger accepts and that has exactly six
                // characters; for example "12345" fails on length and shows the code error.
                if (Utils.isInteger(code_phone_edit.getText().toString()) && code_phone_edit.getText().toString().length() == 6) {
                    if (new_pwd_edit.getText().toString().length() == 0) {
                        ToastUtils.showShortToast(RegisterActivity.this, "请输入密码！");
                    } else {
                        if (subimitEan) {
                            subimitEan = false;
                            dialog.setTitle("找回密码");
                            dialog.setMessage("正在提交，请稍后");
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(false);
                            dialog.show();
                            url = "/mobileHandle/users/UsersInfo.ashx?action=updatepass&mobile="
                                    + regis_phone_edit.getText().toString() +
                                    "&newpass=" + encode(new_pwd_edit.getText().toString()) +
                                    "&updateType=find&mobilecode=" + code_phone_edit.getText().toString();
                            HttpClientManager.getInstance().volleyRequest_GET(url, GETPWD_CODE, this);
                        }
                    }
                } else {
                    ToastUtils.showShortToast(RegisterActivity.this, "请输入正确的验证码！");
                }

                break;

            default:
                break;
        }
    }


    @Override
    public void onSuccess(String response, int requestCode) {//访问成功
        if (requestCode == REGISTER_CODE) {//注册
            regEan = true;
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            // The generic JSON check comes first; a non-200 status ends here with the server's
            // message.
            if (jsonObject.getIntValue("status") != 200) {
                isDismiss();
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                return;
            }
            JsonResult jsonResult = JSON.parseObject(response, JsonResult.class);
            if (jsonResult.status == 200) {
                isDismiss();
                ToastUtils.showShortToast(RegisterActivity.this, jsonResult.msg);
                String url = "/mobileHandle/users/UsersInfo.ashx?action=loginv1&mobile="
                        + regis_phone_edit.getText().toString() + "&newpass=" + encode(new_pwd_edit.getText().toString()) +
                        "&date=" + new Date().getTime();

                // After registering, the app logs in with the same number and password; the reply
                // comes back as LOGIN_CODE.
                HttpClientManager.getInstance().Login_GET(url, LOGIN_CODE, LoginUtils.getLoginFromModel(this), this);
            } else {
                ToastUtils.showShortToast(RegisterActivity.this, jsonResult.msg);
            }
            isDismiss();
        } else if (requestCode == GETPWD_CODE) {
            isDismiss();
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            subimitEan = true;
            if (jsonObject.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                return;
            }
            JsonResult jsonResult = JSON.parseObject(response, JsonResult.class);
            if (jsonResult.status == 200) {
                ToastUtils.showShortToast(this, jsonResult.msg);
                String url1 = "/mobileHandle/users/UsersInfo.ashx?action=loginv1&mobile="
                        + regis_phone_edit.getText().toString() + "&newpass=" + encode(new_pwd_edit.getText().toString()) +
                        "&date=" + new Date().getTime();

                // Successful recovery logs in with the new password through the same LOGIN_CODE
                // path.
                HttpClientManager.getInstance().Login_GET(url1, LOGIN_CODE, LoginUtils.getLoginFromModel(this), this);

            }
            isDismiss();
        } else if (requestCode == GETCODE_CODE) {
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            // Continues on status 200, or on 500 with a positive seconde. For example,
            // {status:500, seconde:45} restarts the countdown at 45, while 500 with seconde 0
            // re-enables the link and toasts msg.
            if (jsonObject.getIntValue("status") != 200 && (jsonObject.getIntValue("status") != 500 || jsonObject.getIntValue("seconde") <= 0)) {
                codeEan = true;
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                return;
            }
            JsonResult jsonResult = JSON.parseObject(response, JsonResult.class);
            Resources resources = getResources();
            if (jsonResult.status == 200) {
                // A freshly sent code starts a 180-second wait before another code can be
                // requested.
                time = 180;
                get_code_tx.setText("(" + time + "秒)重发");
                get_code_tx.setTextColor(resources.getColor(R.color.wuse1));
                handler.sendEmptyMessageDelayed(30, 1000);
                ToastUtils.showShortToast(this, jsonResult.msg);
            } else if (jsonResult.status == 500) {
                // With status 500, the countdown starts from the server's seconde value instead of
                // 180.
                time = jsonResult.seconde;
                get_code_tx.setText("(" + time + "秒)重发");
                get_code_tx.setTextColor(resources.getColor(R.color.wuse1));
                handler.sendEmptyMessageDelayed(30, 1000);
                ToastUtils.showShortToast(this, jsonResult.msg);
            }
        } else if (requestCode == LOGIN_CODE) {
            // userType 2 selects the branch in login() that saves credentials.
            login(response, 2);
        } else if(requestCode == 732){
            // Request code 732 is handled the same way here and in onFailure: it toasts regMsg and
            // logs in with the password as typed, without encode().
            isDismiss();
            ToastUtils.showShortToast(RegisterActivity.this, regMsg);
            String url = "/mobileHandle/users/UsersInfo.ashx?action=loginv1&mobile="
                    + regis_phone_edit.getText().toString() + "&newpass=" + new_pwd_edit.getText().toString() +
                    "&date=" + new Date().getTime();

            HttpClientManager.getInstance().Login_GET(url, LOGIN_CODE, LoginUtils.getLoginFromModel(this), this);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {//访问失败
        // Each branch resets its own flag so the user can retry; a failed LOGIN_CODE request has
        // no branch and shows nothing.
        if (requestCode == REGISTER_CODE) {//注册
            regEan = true;
            isDismiss();
            Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT)
                    .show();
        } else if (requestCode == GETPWD_CODE) {
            subimitEan = true;
            isDismiss();
            Toast.makeText(getApplicationContext(), "找回密码失败", Toast.LENGTH_SHORT)
                    .show();
        } else if (requestCode == GETCODE_CODE) {
            codeEan = true;
            Toast.makeText(getApplicationContext(), "获取验证码失败",
                    Toast.LENGTH_SHORT).show();
        }else if(requestCode == 732){
            isDismiss();
            ToastUtils.showShortToast(RegisterActivity.this, regMsg);
            String url = "/mobileHandle/users/UsersInfo.ashx?action=loginv1&mobile="
                    + regis_phone_edit.getText().toString() + "&newpass=" + new_pwd_edit.getText().toString() +
                    "&date=" + new Date().getTime();

            HttpClientManager.getInstance().Login_GET(url, LOGIN_CODE, LoginUtils.getLoginFromModel(this), this);
        }
    }

    /**
     * On status 200 with userType 2, stores the number, the typed password, the login type "pwd",
     * the returned token and the current host. A success with any other userType stores nothing.
     */
    private void login(String response, int userType) {
        JSONObject jsonObject = Utils.jsonIsTrue(response);
        if (jsonObject.getIntValue("status") != 200) {
            ToastUtils.showShortToast(this,jsonObject.getString("msg"));
            return;
        }
        JsonResult jsonResult = JSON.parseObject(response, JsonResult.class);
        if (jsonResult.status == 200) {
            if (userType == 2) {
                SharedPreferences sharedPreferences = getSharedPreferences("cloudcubic", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("username", regis_phone_edit.getText().toString());
                editor.putString("userpwd", new_pwd_edit.getText().toString());
                editor.putString("loginType", "pwd");
                editor.putString("token",jsonResult.token);
                editor.putString("host",Utils.getHost());
                editor.commit();
            }
        } else {
            isDismiss();
            Toast.makeText(getApplicationContext(), jsonResult.msg, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void isDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Java always supports UTF-8, so the catch that returns the value unchanged is not expected to
     * run. For example, "a b&c" becomes "a+b%26c".
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes queued countdown ticks so the handler doesn't update views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
