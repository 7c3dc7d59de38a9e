/*
 * Shows WeChat and QQ switches whose state comes from the openid extras sent by
 * AccountAndSecurityActivity. The switches only reflect or drop a binding locally: turning on an
 * unbound one flips it back off with a toast pointing to the login screen, and turning one off
 * clears its flag so it cannot be turned on again here. No request is sent, and the network
 * callbacks are empty.
 */
package com.mobile.cloudcubic.security.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 社交账号绑定
 */

public class AccountBindingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
    private Switch qqSwitch;
    private Switch wechatSwitch;
    private AlertDialog alertDialog;
    private AlertDialog.Builder albuilder;

    /**
     * 1 when the matching openid extra was non-empty, otherwise 0 (the default).
     */
    private int wechatBound;
    private int qqBound;
    private View dialogView;
    private TextView checkTv;
    private String wxopenid;
    private String qqopenid;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.security_account_binding);
        // getStringExtra gives null when the extra is absent; initViews treats that like an empty
        // string, as unbound.
        wxopenid = getIntent().getStringExtra("wxopenid");
        qqopenid = getIntent().getStringExtra("qqopenid");
    }

    @Override
    protected String setTitleString() {
        return "社交账号绑定";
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
        initViews();
    }

    private void initViews() {
        qqSwitch = (Switch) findViewById(R.id.switch_qq);
        wechatSwitch = (Switch) findViewById(R.id.switch_wechat);
        // Listeners are attached before the initial setChecked calls, so those calls run
        // onCheckedChanged too.
        qqSwitch.setOnCheckedChangeListener(this);
        wechatSwitch.setOnCheckedChangeListener(this);

        if(wxopenid!=null&&!wxopenid.equals("")){
            // The flag must be set before setChecked(true); otherwise the callback would see 0 and
            // turn the switch straight back off.
            wechatBound = 1;
            wechatSwitch.setChecked(true);
        }else {
            wechatSwitch.setChecked(false);
        }
        if(qqopenid!=null&&!qqopenid.equals("")){
            qqBound = 1;
            qqSwitch.setChecked(true);
        }else {
            qqSwitch.setChecked(false);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object error, int requestCode) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.switch_qq:
                if(isChecked){
                    // Example: QQ unbound, user turns it on: the callback sees qqBound 0, sets the
                    // switch off (which fires the callback again with isChecked false) and shows
                    // the toast.
                    if(qqBound != 1){
                        qqSwitch.setChecked(false);
                        ToastUtils.showShortToast(this,"请到登陆界面绑定QQ");
                        this.qqBound = 0;
                    }
                }else {
                  // After a manual turn-off the flag is 0, so a later turn-on in this screen is
                  // refused like an unbound account.
                  this.qqBound = 0;
                }
                break;
            case R.id.switch_wechat:
                if(isChecked){
                    if(wechatBound != 1){
                        wechatSwitch.setChecked(false);
                        ToastUtils.showShortToast(this,"请到登陆界面绑定微信");
                        this.wechatBound = 0;
                    }
                }else {
                   this.wechatBound = 0;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_check:
                alertDialog.dismiss();
                break;
        }
    }

    /**
     * Builds the dialog once and reuses it. setContentView is called after show so the inflated
     * layout replaces the one the AlertDialog builds when first shown.
     */
    private void showHintDialog(){
        if(alertDialog == null){
            albuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
            alertDialog =albuilder.create();
            dialogView = LayoutInflater.from(this).inflate(R.layout.off_line_dialog, null);
            checkTv = (TextView)dialogView.findViewById(R.id.tv_check);
            checkTv.setOnClickListener(this);

            alertDialog.setCanceledOnTouchOutside(true);
        }
        alertDialog.show();
        alertDialog.setContentView(dialogView);
    }

}
