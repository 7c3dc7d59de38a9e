/*
 * Runs the screen where a user enters a six-digit SMS verification code and then finishes
 * registration, password reset or login. An EditText takes the typed characters, and setCode
 * spreads them over six single-character boxes. Each box's watcher moves the underline highlight
 * and adjusts codeLength. When the sixth box changes and all six hold text, a request chosen by
 * mActivityType is sent. A Handler ticks once a second to count down until the code can be resent.
 * Server replies arrive in onSuccess and onFailure, keyed by request numbers 292, 290, 732 and
 * 20872, and lead either to a password screen or to LoginUtils.loginSuccess.
 */
package com.mobile.cloudcubic.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.wxapi.JsonResult;

import java.util.Date;

/**
 * 类描述: 验证码输入框页面
 */
public class InputCodeActivity extends TransStatusBarActivity implements HttpManagerIn, View.OnKeyListener {

    private String phoneStr;//手机号
    private String mGlobalRoamin;//区号
    private String password;//密码
    private TextView nextTv;//下一步跳转
    private TextView codeDigit1;//第一位
    private TextView codeDigit2;//第二位
    private TextView codeDigit3;//第三位
    private TextView codeDigit4;//第四位
    private TextView codeDigit5;//第五位
    private TextView codeDigit6;//第六位
    private String code;//验证码
    /**
     * Count of filled boxes: each box's watcher adds one when the box gets a character and
     * subtracts one otherwise, and setCode resets it to zero; the next button acts only when it
     * equals 6.
     */
    private int codeLength = 0;
    /**
     * Seconds left before a resend is allowed; it is decremented before each display, so a start
     * value of 180 first shows 179.
     */
    private int time;

    private View lineA;
    private View lineB;
    private View lineC;
    private View lineD;
    private View lineE;
    private View lineF;
    /**
     * Passed through unchanged as the fromModule parameter of the quickLogin requests.
     */
    private int fromModule;
    /**
     * Chooses the flow: 0, 1, 2, 3 and 34 check the code and then open a password screen, 4 logs
     * in directly with the code, and 5 checks the code and then logs in with the password extra.
     */
    private int mActivityType;
    /**
     * Request numbers like this one come back as the type argument of onSuccess and onFailure,
     * which branch on them.
     */
    private final int GETCODE_CODE = 292;//重新获取验证码
    private final int QUICK_LOGIN_CODE = 290;//快速登录

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must provide every id looked up in onCreate and initView, or those lookups
        // return null and the listener setup fails.
        setContentView(R.layout.login_decorate_verifictaioncode_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        phoneStr = getIntent().getStringExtra("phoneStr");
        mGlobalRoamin = getIntent().getStringExtra("mGlobalRoamin");
        mActivityType = getIntent().getIntExtra("mActivityType",0);
        fromModule = getIntent().getIntExtra("fromModule",0);
        // Callers that pass no countdown get 180 seconds.
        time = getIntent().getIntExtra("time", 180);
        password = getIntent().getStringExtra("password");
        setExplainContent("验证码已发送至");
        // Java string concatenation would print a null area code as "null", so it is replaced with
        // an empty string before it goes into the header and the request URLs.
        if (TextUtils.isEmpty(mGlobalRoamin)) {
            mGlobalRoamin = "";
        }
        ((TextView) findViewById(R.id.tv_explain_phone)).setText(" "+ mGlobalRoamin + " "+ phoneStr);
        // Must run after the extras are read, because the countdown uses time and the watchers
        // branch on mActivityType.
        initView();
    }

    private void initView() {
        // 开始重新获取验证码的倒计时
        setHintTvColor(R.color.hintColor);
        // The pre-decrement means a time of 180 is shown as 179, and message 30 carries on the
        // count one second later.
        setHintTvContent(--time + "秒后重新获取验证码");
        // Message 30 is the countdown tick handled in handler; each tick schedules the next one
        // until time reaches 0.
        handler.sendEmptyMessageDelayed(30, 1000);
        hintTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // codeEan becomes true only when the countdown ends or a resend fails; clearing it
                // here ignores further taps until the resend reply arrives.
                if(codeEan) {
                    codeEan = false;
                    setLoadingDiaLog(true);
                    // The reply is handled in onSuccess or onFailure under GETCODE_CODE.
                    String requestStr = "/mobileHandle/users/UsersInfo.ashx?action=sendsms&mobile=" + phoneStr;
                    HttpClientManager.getInstance().GETCODE_GET(requestStr, GETCODE_CODE, InputCodeActivity.this);
                }
            }
        });

        nextTv = findViewById(R.id.tv_next);
        nextTv.setOnClickListener(onClickListener);
        codeDigit1 = findViewById(R.id.a);
        codeDigit2 = findViewById(R.id.b);
        codeDigit3 = findViewById(R.id.c);
        codeDigit4 = findViewById(R.id.d);
        codeDigit5 = findViewById(R.id.e);
        codeDigit6 = findViewById(R.id.f);

        lineA = findViewById(R.id.line_a);
        lineB = findViewById(R.id.line_b);
        lineC = findViewById(R.id.line_c);
        lineD = findViewById(R.id.line_d);
        lineE = findViewById(R.id.line_e);
        lineF = findViewById(R.id.line_f);

        codeDigit1.setOnFocusChangeListener(onFocusChangeListener);
        codeDigit2.setOnFocusChangeListener(onFocusChangeListener);
        codeDigit3.setOnFocusChangeListener(onFocusChangeListener);
        codeDigit4.setOnFocusChangeListener(onFocusChangeListener);
        codeDigit5.setOnFocusChangeListener(onFocusChangeListener);
        codeDigit6.setOnFocusChangeListener(onFocusChangeListener);

        // The first box has no key listener because no earlier box exists for backspace to step
        // back into.
        codeDigit2.setOnKeyListener(this);
        codeDigit3.setOnKeyListener(this);
        codeDigit4.setOnKeyListener(this);
        codeDigit5.setOnKeyListener(this);
        codeDigit6.setOnKeyListener(this);

        // The characters the user types land here, and the six boxes only mirror this text through
        // setCode.
        final EditText inputCode = (EditText) findViewById(R.id.input_code_edit);
        inputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text longer than six characters is not copied, so a seventh character leaves the
                // boxes as they were.
                if (editable.toString().length() <= 6) {
                    setCode(editable.toString());
                }
                inputCode.setCursorVisible(false);
            }
        });
        // The first underline is highlighted from the start so the entry position is marked before
        // any input.
        InputCodeActivity.this.requestFocus(codeDigit1);
        setLineColor(lineA);

        codeDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setCode clears every box before refilling it, so these watchers run for clears
                // as well as for new characters; a new character moves the highlight to the next
                // underline.
                if (editable.toString().length() == 1) {
                    InputCodeActivity.this.requestFocus(codeDigit2);
                    setLineColor(lineB);
                    codeLength++;
                } else {
                    codeLength--;
                }
            }
        });

        codeDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 1) {
                    InputCodeActivity.this.requestFocus(codeDigit3);
                    setLineColor(lineC);
                    codeLength++;
                } else {
                   codeLength--;
                }
            }
        });

        codeDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 1) {
                    InputCodeActivity.this.requestFocus(codeDigit4);
                    setLineColor(lineD);
                    codeLength++;
                } else {
                    codeLength--;
                }
            }
        });

        codeDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 1) {
                    InputCodeActivity.this.requestFocus(codeDigit5);
                    setLineColor(lineE);
                    codeLength++;
                } else {
                    codeLength--;
                }
            }
        });

        codeDigit5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 1) {
                    InputCodeActivity.this.requestFocus(codeDigit6);
                    setLineColor(lineF);
                    codeLength++;
                } else {
                    codeLength--;
                }
            }
        });

        codeDigit6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The sixth box has no next box, so its watcher only updates the count and then
                // decides whether to submit.
                if (editable.length() == 1) {
                    codeLength++;
                } else {
                    codeLength--;
                }
                // Built again from all six boxes on every change to the sixth, so a submission
                // happens only when the last character arrives and the earlier boxes are full.
                code = codeDigit1.getText().toString() + codeDigit2.getText().toString() + codeDigit3.getText().toString() + codeDigit4.getText().toString() +
                        codeDigit5.getText().toString() + codeDigit6.getText().toString();
                // For example, typing 123456 fills all boxes, makes code "123456", enables the
                // next button and sends the request for the current mActivityType.
                if (code.length() == 6) {
                    nextTv.setEnabled(true);
                    nextTv.setTextColor(getResources().getColor(R.color.white));
                    nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
                    // These modes only check the code here; reply 732 then decides which password
                    // screen to open.
                    if (mActivityType == 0 || mActivityType == 1
                            || mActivityType == 2 || mActivityType == 3 || mActivityType == 34) {
                        HttpClientManager.getInstance().Login_GET("/mobileHandle/users/UsersInfo.ashx?action=smscode&mobile="
                                + phoneStr + "&mobilecode=" + codeDigit1.getText().toString() + codeDigit2.getText().toString() +
                                codeDigit3.getText().toString() + codeDigit4.getText().toString() + codeDigit5.getText().toString() +
                                codeDigit6.getText().toString() + "&areacode=" + mGlobalRoamin, 732, LoginUtils.getLoginFromModel(InputCodeActivity.this), InputCodeActivity.this);
                    }else if (mActivityType == 4){//一键登录
                        setLoadingContent("正在登录中");
                        // The loading dialog is closed at the start of onSuccess and onFailure,
                        // whatever the request type.
                        setLoadingDiaLog(true);
                        String url = "/mobileHandle/users/UsersInfo.ashx?action=quickLogin&fromModule="+ fromModule +"&mobile=" + phoneStr + "&mobilecode=" + codeDigit1.getText().toString() +
                                codeDigit2.getText().toString() + codeDigit3.getText().toString() + codeDigit4.getText().toString() + codeDigit5.getText().toString() +
                                codeDigit6.getText().toString();
                        HttpClientManager.getInstance().Login_GET(url+"&areacode="+mGlobalRoamin, QUICK_LOGIN_CODE, LoginUtils.getLoginFromModel(InputCodeActivity.this), InputCodeActivity.this);
                    }else if (mActivityType == 5) {//密码登录
                        setLoadingDiaLog(true);
                        String url = "/mobileHandle/users/UsersInfo.ashx?action=quickLogin&fromModule="+ fromModule +"&mobile=" + phoneStr + "&mobilecode=" + codeDigit1.getText().toString() +
                                codeDigit2.getText().toString() + codeDigit3.getText().toString() + codeDigit4.getText().toString() + codeDigit5.getText().toString() +
                                codeDigit6.getText().toString();
                        HttpClientManager.getInstance().Login_GET(url+"&areacode="+mGlobalRoamin, 732, LoginUtils.getLoginFromModel(InputCodeActivity.this), InputCodeActivity.this);
                    }
                } else {
                    // With fewer than six characters the button is disabled and greyed, so
                    // clearing a box after a full entry turns it off again.
                    nextTv.setEnabled(false);
                    nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                    nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
                }
            }
        });
    }

    /**
     * True only while a resend tap is accepted: after the countdown ends or after a failed or
     * rejected resend.
     */
    private boolean codeEan = false;
    /**
     * Created with no Looper argument, so it runs on the thread that constructs the activity; what
     * 3 shows the msg field of a JSON reply and what 30 drives the countdown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    JSONObject obj = Utils.jsonIsTrue(msg.obj.toString());
                    ToastUtils.showShortToast(InputCodeActivity.this, obj.getString("msg"));
                    break;
                case 30:
                    // When the count reaches zero, the label switches to a resend prompt in a
                    // different color and tapping is allowed; otherwise the count drops and the
                    // next tick is scheduled. From time 1, this shows 0 and the following tick
                    // stops.
                    if (time == 0) {
                        setHintTvContent("重新发送");
                        setHintTvColor(R.color.wuse37);
                        codeEan = true;
                    } else {
                        setHintTvContent(--time + "秒后重新发送");
                        handler.sendEmptyMessageDelayed(30, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Sends the plain code check (reply 732) whatever mActivityType is, and only when codeLength
     * reports six filled boxes.
     */
    View.OnClickListener onClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_next:
                    if (codeLength == 6) {
                        HttpClientManager.getInstance().Login_GET("/mobileHandle/users/UsersInfo.ashx?action=smscode&mobile="
                                + phoneStr + "&mobilecode=" + codeDigit1.getText().toString() + codeDigit2.getText().toString() +
                                codeDigit3.getText().toString() + codeDigit4.getText().toString() + codeDigit5.getText().toString() +
                                codeDigit6.getText().toString() + "&areacode=" + mGlobalRoamin, 732, LoginUtils.getLoginFromModel(InputCodeActivity.this), InputCodeActivity.this);
                    }
                    break;
            }
        }
    };

    /**
     * Clears all six boxes and resets codeLength, then writes one character per box in order, so
     * the box watchers update codeLength and the highlight as each box is set. For "12", box one
     * gets "1", box two gets "2" and the rest stay empty. The final else handles index 5 because
     * the caller passes at most six characters.
     */
    private void setCode(String code) {
        codeDigit1.setText("");
        codeDigit2.setText("");
        codeDigit3.setText("");
        codeDigit4.setText("");
        codeDigit5.setText("");
        codeDigit6.setText("");
        codeLength = 0;
        for (int i = 0; i < code.length(); i++) {
            if (i == 0) {
                codeDigit1.setText(code.substring(0, 1));
            } else if (i == 1) {
                codeDigit2.setText(code.substring(1, 2));
            } else if (i == 2) {
                codeDigit3.setText(code.substring(2, 3));
            } else if (i == 3) {
                codeDigit4.setText(code.substring(3, 4));
            } else if (i == 4) {
                codeDigit5.setText(code.substring(4, 5));
            } else {
                codeDigit6.setText(code.substring(5, 6));
            }
        }
    }

    private void requestFocus(TextView tv) {
    }

    private boolean isPaste(EditText editText) {
        if (editText.getSelectionStart() < 0 || editText.getSelectionStart() != editText.getText().length()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets all six underlines to the hint color and then paints only the given one in the active
     * color, so exactly one underline is highlighted afterwards.
     */
    private void setLineColor(View view) {
        lineA.setBackgroundColor(getResources().getColor(R.color.hintColor));
        lineB.setBackgroundColor(getResources().getColor(R.color.hintColor));
        lineC.setBackgroundColor(getResources().getColor(R.color.hintColor));
        lineD.setBackgroundColor(getResources().getColor(R.color.hintColor));
        lineE.setBackgroundColor(getResources().getColor(R.color.hintColor));
        lineF.setBackgroundColor(getResources().getColor(R.color.hintColor));
        view.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
    }

    // 输入框焦点监听
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            switch (view.getId()) {
                case R.id.a:
                    if (b) {
                        lineA.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    } else {
                        lineA.setBackgroundColor(getResources().getColor(R.color.hintColor));
                    }
                    break;
                case R.id.b:
                    if (b) {
                        lineB.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    } else {
                        lineB.setBackgroundColor(getResources().getColor(R.color.hintColor));
                    }
                    break;
                case R.id.c:
                    if (b) {
                        lineC.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    } else {
                        lineC.setBackgroundColor(getResources().getColor(R.color.hintColor));
                    }
                    break;
                case R.id.d:
                    if (b) {
                        lineD.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    } else {
                        lineD.setBackgroundColor(getResources().getColor(R.color.hintColor));
                    }
                    break;
                case R.id.e:
                    if (b) {
                        lineE.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    } else {
                        lineE.setBackgroundColor(getResources().getColor(R.color.hintColor));
                    }
                    break;
                case R.id.f:
                    if (b) {
                        lineF.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    } else {
                        lineF.setBackgroundColor(getResources().getColor(R.color.hintColor));
                    }
                    break;
            }
        }
    };

    @Override
    protected void backClick() {
        // Back leaves this screen without any request.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so the Handler does not update the labels of a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        if (type == GETCODE_CODE) {
            // Status 200 restarts the countdown at 180, shown first as 179. Status 500 restarts it
            // from the seconds the server returns in seconde. Any other status allows another
            // resend at once.
            JsonResult jsonResult = JSON.parseObject(result, JsonResult.class);
            if (jsonResult.status == 200) {
                time = 180;
                InputCodeActivity.this.setHintTvColor(R.color.hintColor);
                InputCodeActivity.this.setHintTvContent(--time + "秒后重新发送");
                handler.sendEmptyMessageDelayed(30, 1000);
                ToastUtils.showShortToast(this, jsonResult.msg);
            } else if (jsonResult.status == 500) {
                time = jsonResult.seconde;
                InputCodeActivity.this.setHintTvColor(R.color.hintColor);
                InputCodeActivity.this.setHintTvContent(--time + "秒后重新发送");
                handler.sendEmptyMessageDelayed(30, 1000);
                ToastUtils.showShortToast(this, jsonResult.msg);
            } else {
                codeEan = true;
                ToastUtils.showShortToast(this, jsonResult.msg);
            }
        } else if (type == QUICK_LOGIN_CODE) {//快捷登录
            // A quick login that reached the success callback stores the login type and the
            // six-digit code in the cloudcubic preferences before handing the result to
            // LoginUtils; commit writes synchronously.
            Utils.sethost(phoneStr);
            SharedPreferences naps = getSharedPreferences("cloudcubic", MODE_PRIVATE);
            SharedPreferences.Editor edit = naps.edit();
            edit.putString("loginType", "code");
            edit.putString("cloudCode", codeDigit1.getText().toString() + codeDigit2.getText().toString() +
                    codeDigit3.getText().toString() + codeDigit4.getText().toString() +
                    codeDigit5.getText().toString() + codeDigit6.getText().toString());
            edit.commit();
            //验证登录成功
            LoginUtils.loginSuccess(this, result, 2, phoneStr);
        } else if (type == 732) {//校验验证码
            // Only status 200 moves on; any other status shows the server's msg in a centered
            // toast and leaves the entered code in place.
            JSONObject mjr = Utils.jsonIsTrue(result);
            if (mjr.getIntValue("status") == 200) {
                if(mActivityType == 0){
                    // Mode 0 opens InputPassWordActivity with the phone, area code and verified
                    // code.
                    Intent intent = new Intent(InputCodeActivity.this, InputPassWordActivity.class);
                    intent.putExtra("phoneStr", phoneStr);
                    intent.putExtra("mGlobalRoamin", mGlobalRoamin);
                    intent.putExtra("code", codeDigit1.getText().toString() + codeDigit2.getText().toString() +
                            codeDigit3.getText().toString() + codeDigit4.getText().toString() +
                            codeDigit5.getText().toString() + codeDigit6.getText().toString());
                    startActivity(intent);
                }else if (mActivityType ==1 || mActivityType == 2 || mActivityType == 3){
                    // Modes 1, 2 and 3 open InputNewsPassWordActivity and also pass mActivityType
                    // so that screen knows which flow it serves.
                    Intent intent = new Intent(InputCodeActivity.this, InputNewsPassWordActivity.class);
                    intent.putExtra("phoneStr", phoneStr);
                    intent.putExtra("mGlobalRoamin", mGlobalRoamin);
                    intent.putExtra("mActivityType", mActivityType);
                    intent.putExtra("code", codeDigit1.getText().toString() + codeDigit2.getText().toString() +
                            codeDigit3.getText().toString() + codeDigit4.getText().toString() +
                            codeDigit5.getText().toString() + codeDigit6.getText().toString());
                    startActivity(intent);
                }else if(mActivityType == 34){
                    // Mode 34 opens the same screen with the same extras as modes 1 to 3.
                    Intent intent = new Intent(InputCodeActivity.this, InputNewsPassWordActivity.class);
                    intent.putExtra("phoneStr",phoneStr);
                    intent.putExtra("mGlobalRoamin",mGlobalRoamin);
                    intent.putExtra("mActivityType",mActivityType);
                    intent.putExtra("code",codeDigit1.getText().toString() + codeDigit2.getText().toString() +
                            codeDigit3.getText().toString() + codeDigit4.getText().toString() +
                            codeDigit5.getText().toString() + codeDigit6.getText().toString());
                    startActivity(intent);
                }else if(mActivityType == 5){
                    // With the code confirmed, mode 5 logs in with the password from the launching
                    // intent. The password is URL-encoded with Uri.encode, and the current time in
                    // milliseconds is appended as date. The reply arrives as type 20872.
                    setLoadingDiaLog(true);
                    Utils.sethost(phoneStr);
                    String requestStr = "/mobileHandle/users/UsersInfo.ashx?action=loginv1&mobile=" + phoneStr + "&newpass=" + Uri.encode(password) + "&date=" + new Date().getTime()+"&areacode="+mGlobalRoamin;
                    HttpClientManager.getInstance().Login_GET(requestStr, 20872, LoginUtils.getLoginFromModel(this), this);
                }
            }else{
                ToastUtils.showShortCenterToast(this,mjr.getString("msg"));
            }
        } else if (type == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            Log.e("GETDATA_CODE", "onSuccess: " + result);
            // Status 500 only shows the server message. Any other status saves the password under
            // userpwd and completes the login with the same LoginUtils call as the quick login.
            if (jsonObject.getIntValue("status") == 500) {
                ToastUtils.showShortToast(InputCodeActivity.this, jsonObject.getString("msg"));
            } else {
                SharedPreferences naps = InputCodeActivity.this.getSharedPreferences("cloudcubic", MODE_PRIVATE);
                SharedPreferences.Editor edit = naps.edit();
                edit.putString("userpwd", password);
                edit.commit();
                Utils.sethost(phoneStr);
                //验证登录成功
                LoginUtils.loginSuccess(this, result, 2, phoneStr);
            }
        }
    }

    @Override
    public void onFailure(Object result, int type) {
        // Only the resend and quick-login failures show a message; a failed resend also re-allows
        // tapping the resend label.
        setLoadingDiaLog(false);
        if (type == GETCODE_CODE) {
            codeEan = true;
            Toast.makeText(InputCodeActivity.this.getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
        } else if (type == QUICK_LOGIN_CODE) {
            Toast.makeText(InputCodeActivity.this.getApplicationContext(), "快捷登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String setTitleName() {
        return "请输入验证码";
    }

    /**
     * A box counts as filled when its text is non-null and has at least one character.
     */
    private boolean isValue(TextView tv) {
        if (tv.getText() != null && tv.getText().toString().length() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Log.e("tag", "onKey: " + keyCode);
        // Acts only on the key-down of the delete key. When the focused box from two to six is
        // already empty, backspace clears the box before it, so repeated presses empty the code
        // from right to left.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.b:
                    if (!isValue(codeDigit2)) {
                        InputCodeActivity.this.requestFocus(codeDigit1);
                        codeDigit1.setText("");
                    }
                    break;
                case R.id.c:
                    if (!isValue(codeDigit3)) {
                        InputCodeActivity.this.requestFocus(codeDigit2);
                        codeDigit2.setText("");
                    }
                    break;
                case R.id.d:
                    if (!isValue(codeDigit4)) {
                        InputCodeActivity.this.requestFocus(codeDigit3);
                        codeDigit3.setText("");
                    }
                    break;
                case R.id.e:
                    if (!isValue(codeDigit5)) {
                        InputCodeActivity.this.requestFocus(codeDigit4);
                        codeDigit4.setText("");
                    }
                    break;
                case R.id.f:
                    if (!isValue(codeDigit6)) {
                        codeDigit5.setText("");
                        InputCodeActivity.this.requestFocus(codeDigit5);
                    }
                    break;
            }
        }
        // Returning false leaves the key event unconsumed, so the view's default handling still
        // runs after this listener.
        return false;
    }
}
