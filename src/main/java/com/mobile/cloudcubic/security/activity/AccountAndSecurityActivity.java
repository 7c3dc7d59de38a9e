/*
 * Shows the account-and-security screen: on creation it sets the gesture switch from a per-user
 * preference, then requests the user's protect status and WeChat/QQ openids (request 732) to fill
 * the labels. Taps route to sub-screens, passing along the fetched values. Changing the password
 * first requests an SMS code, and the screen goes on to code entry only when that reply's status
 * is 200. The activity subscribes to EventBus from onCreate to onDestroy, so a Msg posted from
 * another screen (AccountProtectActivity posts one) updates the protect label and gesture switch
 * here.
 */
package com.mobile.cloudcubic.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.security.beans.Msg;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.wxapi.JsonResult;

import io.rong.eventbus.EventBus;

/**
 * 账号与安全
 */

public class AccountAndSecurityActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private ImageView changeNumberIv;
    private ImageView changePasswordIv;
    private ImageView protectIv;
    private ImageView bindingAccountIv;
    private Switch gestureSwitch;
    private TextView protectStausTv;
    private TextView bindingTv;
    private RelativeLayout gestureRel;

    /**
     * Holds 0 or 1, from the server reply or a Msg event; passed to AccountProtectActivity so it
     * can set its switch.
     */
    private int isProtect;
    /**
     * Null or empty means not bound; both openids are forwarded to AccountBindingActivity as
     * extras.
     */
    private String wxopenid;
    private String qqopenid;

    private String openStatus;
    /**
     * Request code that lets the shared onSuccess/onFailure callbacks tell the SMS-code request
     * apart from the 732 info request.
     */
    private final int GETCODE_CODE=0x124;
    private boolean showStatus;

    // 切换软键盘的显示状态
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.security_account_and_security);
    }

    @Override
    protected String setTitleString() {
        return "账号与安全";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // 注册EventBus
        EventBus.getDefault().register(this);
        initViews();
    }

    /**
     * EventBus calls this on the main thread for each posted Msg. In both switches, values other
     * than 0 and 1 leave the state unchanged. Changing the gesture switch here fires
     * onCheckedChanged, so it also writes the preference or opens GesturePasswordActivity.
     */
    public void onEventMainThread(Msg msg ){
        // 设置保护账户状态
        switch (msg.protectStatus){
            case 0:
                isProtect = 0;
                protectStausTv.setText("未保护");
                break;
            case 1:
                isProtect = 1;
                protectStausTv.setText("已保护");
                break;
        }

        // 设置手势密码状态
        switch (msg.gestureStaus){
            case 0:
                gestureSwitch.setChecked(false);
                break;
            case 1:
                gestureSwitch.setChecked(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; without it the bus would keep this finished
        // activity and keep delivering events to it.
        super.onDestroy();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        gestureSwitch = (Switch) findViewById(R.id.switch_gesture);
        changeNumberIv = (ImageView) findViewById(R.id.iv_change_number);
        changePasswordIv = (ImageView) findViewById(R.id.iv_change_password);
        protectIv = (ImageView) findViewById(R.id.iv_protect);
        bindingAccountIv = (ImageView) findViewById(R.id.iv_binding_account);
        protectStausTv =(TextView) findViewById(R.id.tv_protect_status);
        bindingTv = (TextView) findViewById(R.id.tv_binding);
        gestureRel = (RelativeLayout) findViewById(R.id.real_gesture);

        protectIv.setOnClickListener(this);
        changeNumberIv.setOnClickListener(this);
        changePasswordIv.setOnClickListener(this);
        bindingAccountIv.setOnClickListener(this);
        gestureSwitch.setOnCheckedChangeListener(this);
        gestureRel.setOnClickListener(this);

        /**
         * 请求网络获取数据
         */

        openStatus = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_mine_is_gesture_cipher" +
                Utils.getUsername(this));
        // The checked-change listener is already attached, so setChecked here runs
        // onCheckedChanged: with "open" it re-reads the other key and either writes "open" again
        // or launches GesturePasswordActivity. A stored value other than "open" or "close" leaves
        // the switch at its layout default.
        gestureSwitch.setVisibility(View.INVISIBLE);
        if(openStatus.equals("close")){
            gestureSwitch.setChecked(false);
        }else if(openStatus.equals("open")){
            gestureSwitch.setChecked(true);
        }
        gestureSwitch.setVisibility(View.VISIBLE);
        setLoadingDiaLog(true);
        // Reply arrives in onSuccess under code 732.
        _Volley().volleyRequest_GET("/mobilehandle/users/UsersInfo.ashx?action=getgestpassword", 732,this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        Log.e("AccountAndS", "onSuccess: "+result );
        if(requestCode == GETCODE_CODE){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // The early return happens only when the status is not 200 and the message contains
            // that exact text. Any other non-200 reply falls into the else branch, which shows the
            // server message without navigating.
            if(jsonObject.getIntValue("status") != 200 && jsonObject.getString("msg").contains("服务器信息返回错误！")){
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                return;
            }else {
                JsonResult jsonResult = JSON.parseObject(result, JsonResult.class);
                if(jsonResult.status == 200) {
                    // Only a 200 status opens code entry, with titleNameType 1 and the username as
                    // the phone number; the toast below runs in both cases.
                    Intent intent = new Intent(this,InputNewCodeActivity.class);
                    intent.putExtra("titleNameType",1);
                    intent.putExtra("phoneStr",Utils.getUsername(this));
                    startActivity(intent);
                }
                ToastUtils.showShortToast(this, jsonResult.msg);
            }
        }else if (requestCode == 732){
            Log.e("loginInfo", "onSuccess: "+result );
            JSONObject jsonResult = Utils.jsonIsTrue(result);
            // A non-200 reply shows an alert and leaves the labels and stored openids as they
            // were.
            if(jsonResult.getIntValue("status") != 200){
                DialogBox.alert(this,jsonResult.getString("msg"));
                return;
            }
            JSONObject data = jsonResult.getJSONObject("data");
            isProtect = data.getInteger("isProtect");
            // TextUtils.isEmpty treats null and "" alike, so the four branches below cover every
            // bound/unbound pair; for example wxopenid "abc" and qqopenid null show the
            // WeChat-only text.
            wxopenid = data.getString("wxopenid");
            qqopenid = data.getString("qqopenid");
            // 判断是否绑定微信QQ
            if(TextUtils.isEmpty(wxopenid)&&TextUtils.isEmpty(qqopenid)){
                bindingTv.setText("未绑定第三方账号");
            } else if(!TextUtils.isEmpty(wxopenid)&&TextUtils.isEmpty(qqopenid)){
                bindingTv.setText("已绑定微信");
            }else if(TextUtils.isEmpty(wxopenid)&&!TextUtils.isEmpty(qqopenid)){
                bindingTv.setText("已绑定QQ");
            }else if(!TextUtils.isEmpty(wxopenid)&&!TextUtils.isEmpty(qqopenid)){
                bindingTv.setText("已绑定微信QQ");
            }

            switch (isProtect){
                case 0:
                    protectStausTv.setText("未保护");
                    break;
                case 1:
                    protectStausTv.setText("已保护");
                    break;
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // A failed SMS-code request gets a fixed toast; any other failure goes to
        // Config.setRequestFailure.
        if(requestCode == GETCODE_CODE){
            Toast.makeText(getApplicationContext(),"获取验证码失败", Toast.LENGTH_SHORT).show();
        }else {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.iv_change_number:
                intent = new Intent(this, ChangeNumberActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_change_password:
                setLoadingDiaLog(true);
                // The username is sent as the mobile number; the reply comes back to this
                // activity's onSuccess with GETCODE_CODE, although the request goes through
                // HttpClientManager, not _Volley.
                String url = "/mobileHandle/users/UsersInfo.ashx?action=sendsms&mobile="+Utils.getUsername(this);
                HttpClientManager.getInstance().GETCODE_GET(url, GETCODE_CODE,AccountAndSecurityActivity.this);
                break;
            case R.id.iv_protect:
                intent = new Intent(this, AccountProtectActivity.class);
                intent.putExtra("isProtect",isProtect);
                startActivity(intent);
                break;
            case R.id.iv_binding_account:
                intent= new Intent(this, AccountBindingActivity.class);
                intent.putExtra("wxopenid",wxopenid);
                intent.putExtra("qqopenid",qqopenid);
                startActivity(intent);
                break;
            case R.id.real_gesture:
                // Tapping the row opens SwitchGestureActivity only while the switch is on; when it
                // is off the tap does nothing.
                if(gestureSwitch.isChecked())
                    startActivity(new Intent(this, SwitchGestureActivity.class));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Two per-user keys are used: "..._gesture_cipher" is only read and
        // "..._is_gesture_cipher" holds "open"/"close". Turning on with an empty first key
        // launches GesturePasswordActivity without writing "open"; otherwise it writes "open".
        // Turning off always writes "close".
        if(isChecked){
            String str = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_mine_gesture_cipher" +
                    Utils.getUsername(this) );
            if(str.equals("")){
                startActivity(new Intent(this, GesturePasswordActivity.class));
            }else {
                SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_mine_is_gesture_cipher" +
                        Utils.getUsername(this), "open");
            }
        }else {
            SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_mine_is_gesture_cipher" +
                    Utils.getUsername(this), "close");
        }
    }
}
