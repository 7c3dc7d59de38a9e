/*
 * Confirms the user's phone with an SMS code before moving on to set a new pay password. onCreate
 * asks for the phone number (code 355) and at once requests a code (code 357) without a button
 * press. The 357 reply starts a one-second Handler countdown on the code button, from 180 seconds
 * or from the server's remaining seconds. Submitting sends the typed code and the value from
 * Utils.getUsername (code 20872). On status 200 a dialog leads to SetUpPwdActivity with "num" = 2
 * inside a "data" bundle. Two boolean flags keep each kind of request single, and the callbacks
 * and countdown reset them.
 */
package com.mobile.cloudcubic.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * Description:忘记支付密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView mobile_tx;// 电话号码
    private String mobile;// 电话号码
    private EditText codenum_tx;// 验证码
    private Button code_btn, submit_btn;// 获得验证码 提交
    /**
     * tysubmit guards the code check and tycode guards the SMS request; tycode is reset when the
     * countdown reaches zero or when the SMS request starts no countdown.
     */
    private boolean tysubmit = true, tycode = true;// 是否属于重复操作
    /**
     * Stays 0 for the automatic request made in onCreate and becomes 1 after a button press, so
     * the server's success message is alerted only for requests the user started.
     */
    private int codeNum = 0;// 是否手动获取验证码
    /**
     * Seconds left before another code may be requested; the Handler lowers it once per message
     * until it reaches 0.
     */
    private int time;// 验证码发送间隔时间

    @Override
    protected String setTitleString() {
        return "忘记密码";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_forget_paypassword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobile_tx = (TextView) findViewById(R.id.mobile_tx);
        codenum_tx = (EditText) findViewById(R.id.codenum_tx);
        code_btn = (Button) findViewById(R.id.code_btn);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        code_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getmobile", 355, this);
        // Blocks code-button presses until the automatic request's reply either starts a countdown
        // or resets the flag.
        tycode = false;
        _Volley().GETCODE_GET("/mobileHandle/financial/myyunbi.ashx?action=find", 357, this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Drops queued countdown messages so handleMessage cannot touch the button after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        setLoadingDiaLog(false);
        // The request code picks the reply's meaning: 355 is the phone lookup, 357 the SMS
        // request, and 20872 the code check.
        if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status") == 200) {
                mobile = jsonObject.getString("mobile");
                mobile_tx.setText(mobile + "，请按提示操作");
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(this, "获取手机号失败");
            }
        } else if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status") == 200) {
                // A fresh code gives a 180-second wait; the button first shows "获取验证码(180)" and
                // then counts down through the handler.
                time = 3 * 60;
                code_btn.setText("获取验证码(" + time + ")");
                code_btn.setBackgroundResource(R.drawable.famegray);
                handler.sendEmptyMessageDelayed(1, 1000);
                if (codeNum == 1) {
                    DialogBox.alert(this, jsonObject.getString("msg"));
                }
            } else if (jsonObject.getIntValue("status") == 500) {
                // Status 500 takes the wait from the server's "second" field instead. For example,
                // 42 shows "(42)" and then "(41)" one second later.
                time = jsonObject.getIntValue("second");
                code_btn.setText("获取验证码(" + time + ")");
                code_btn.setBackgroundResource(R.drawable.famegray);
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                // Any other status starts no countdown, so the button is released at once.
                tycode = true;
            }
        } else if (requestCode == 20872) {
            JSONObject jsonObject1 = Utils.jsonIsTrue(response);
            if (jsonObject1.getIntValue("status") == 200) {
                Intent planintent = new Intent(ForgetPasswordActivity.this, SetUpPwdActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 2);
                planintent.putExtra("data", bundle);
                DialogBox.alertIntent(this, jsonObject1.getString("msg"), planintent);
            } else {
                // On status 200 tysubmit is left false, so the code cannot be checked again while
                // the dialog leads away.
                tysubmit = true;
                ToastUtils.showShortToast(this, jsonObject1.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 20872) {
            tysubmit = true;
        } else if (requestCode == 357) {
            tycode = true;
        }
        Config.setRequestFailure(this, error);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_btn:
                if (tycode) {
                    tycode = false;
                    codeNum = 1;
                    setLoadingDiaLog(true);
                    setLoadingContent("发送短信中");
                    _Volley()
                            .GETCODE_GET(
                                    "/mobileHandle/financial/myyunbi.ashx?action=find",
                                    357, this);
                }
                break;
            case R.id.submit_btn:
                final String code = codenum_tx.getText().toString();
                if (tysubmit) {
                    tysubmit = false;
                    // An empty code is rejected here and the flag is restored, so no request is
                    // sent.
                    if (code.length() == 0) {
                        DialogBox.alert(this, "验证码不能为空！");
                        tysubmit = true;
                    } else {
                        setLoadingDiaLog(true);
                        setLoadingContent("数据提交中");
                        // The typed code and the username are appended to the query string of the
                        // check request.
                        _Volley()
                                .SUBMITCODE_GET(
                                        "/mobileHandle/financial/myyunbi.ashx?action=checkSmsCode&smsCode="
                                                + code
                                                + "&mobile="
                                                + Utils.getUsername(this),
                                        20872, this);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 倒计时控件
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // When time reaches 0 the button gets its blue background back and tycode is
                // re-armed. Otherwise time is decremented before it is shown: starting from 180,
                // the button reads 179 after one second, reads 0 after 180 seconds, and resets one
                // second after that.
                if (time == 0) {
                    code_btn.setText("获得验证码");
                    code_btn.setBackgroundResource(R.drawable.munifameblue);
                    tycode = true;
                } else {
                    code_btn.setText("获取验证码(" + (--time) + ")");
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };
}
