/*
 * Lets the user start changing the bound phone number through two confirmation dialogs. Tapping
 * the change text opens a dialog that asks for the login password. Its confirm button posts the
 * password to the checkpassword action under tag 732. Only a status 200 reply closes that dialog
 * and opens a second one asking whether to unbind the number; confirming it opens
 * InputNewNumberActivity and closes this screen. Both dialogs are built on first use and then
 * reused, and one onClick handles the clicks of this screen and of both dialogs.
 */
package com.mobile.cloudcubic.security.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机号码界面
 */
public class ChangeNumberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only view taken from the activity layout; every other view field belongs to one of the two
     * dialogs and stays null until that dialog is first built.
     */
    private TextView changeTv;//更改手机号码
    private EditText passwordEt;//输入的密码（必填）
    private ImageView showPasswordIv;//显示与不显示密码
    private TextView cancelTv,checkTv;//取消与确定按钮
    private AlertDialog.Builder albuilder;//弹框的变量
    private AlertDialog alertDialog;//弹框的变量
    private View dialogView;//自定义布局
    private TextView cancelTvU,checkTvU;//取消与确定按钮
    private AlertDialog.Builder albuilderU;//弹框的变量
    private AlertDialog alertDialogU;//弹框的变量
    private View dialogViewU;//自定义布局
    /**
     * True while the password is shown as plain text; flipped on each tap of the eye icon and not
     * reset when the dialog is reopened, since the dialog and its EditText are reused.
     */
    private boolean showStatus=false;//初始状态为不显示密码
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.security_change_number);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the application-wide activity list kept by SysApplication.
        SysApplication.getInstance().addActivity(this);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        changeTv=(TextView)findViewById(R.id.tv_change);
        changeTv.setOnClickListener(this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonObject.getString("msg"));
                return;
            }
            alertDialog.dismiss();
            unBindNumberDialog();
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "更换手机号码";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change:
                changeNumberDialog();
                break;
            // When the text is shown, this switches back to a masked text input with the hide
            // icon; otherwise it sets the input type to TYPE_TEXT_VARIATION_PASSWORD alone and
            // shows the show icon. Either way the cursor is put back at the end of the typed text.
            case R.id.iv_password_show:
                if(showStatus){
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable ea=passwordEt.getText();
                    Selection.setSelection(ea, ea.length());
                    Drawable drawable=getResources().getDrawable(R.mipmap.register_icon_hide_n);
                    showPasswordIv.setImageDrawable(drawable);
                }else {
                    passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable ea=passwordEt.getText();
                    Selection.setSelection(ea, ea.length());
                    Drawable drawable=getResources().getDrawable(R.mipmap.register_icon_show_n);
                    showPasswordIv.setImageDrawable(drawable);
                }
                showStatus=!showStatus;
                break;
            case R.id.tv_cancel:
                alertDialog.dismiss();

                break;
            // Sends whatever is typed, an empty string included, as the password field; the dialog
            // closes only in onSuccess.
            case R.id.tv_check:
                Map<String, String> params = new HashMap<>();
                params.put("password", passwordEt.getText().toString());
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobilehandle/users/UsersInfo.ashx?action=checkpassword", 732, params, this);
                break;
            case R.id.tv_cancel_u:
                alertDialogU.dismiss();
                break;
            // Closes the unbind prompt, opens the new-number screen with titleName 0 and finishes
            // this activity, so going back does not return here.
            case R.id.tv_check_u:
                alertDialogU.dismiss();
                Intent newIntent=new Intent(ChangeNumberActivity.this, InputNewNumberActivity.class);
                newIntent.putExtra("titleName", 0);
                startActivity(newIntent);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 更改手机号码之前输入登录密码的弹框
     */
    private void changeNumberDialog() {
        // The first call inflates the layout, looks up its views and wires their clicks to this
        // activity. Later calls show the same dialog again, so a typed password survives between
        // openings.
        if (alertDialog == null) {
            albuilder = new AlertDialog.Builder(ChangeNumberActivity.this,R.style.DialogStyle);
            alertDialog = albuilder.create();
            dialogView = LayoutInflater.from(ChangeNumberActivity.this).inflate(R.layout.security_change_number_dialog, null);
            passwordEt=(EditText)dialogView.findViewById(R.id.et_password);
            showPasswordIv=(ImageView)dialogView.findViewById(R.id.iv_password_show);
            cancelTv = (TextView) dialogView.findViewById(R.id.tv_cancel);
            checkTv = (TextView) dialogView.findViewById(R.id.tv_check);
            showPasswordIv.setOnClickListener(this);
            cancelTv.setOnClickListener(this);
            checkTv.setOnClickListener(this);
            alertDialog.setCanceledOnTouchOutside(true);
        }
        alertDialog.show();
        // The custom view is set after show(), so it replaces the standard content that
        // AlertDialog installs on first show. Clearing FLAG_ALT_FOCUSABLE_IM next lets the
        // password field bring up the soft keyboard.
        alertDialog.setContentView(dialogView);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Message 1 after 100 ms asks the handler below to toggle the keyboard once the dialog
        // window is on screen.
        handler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * 提示是否解绑手机号码
     */
    private void unBindNumberDialog() {
        // Same build-once-then-reuse pattern as changeNumberDialog, for the prompt whose buttons
        // are tv_cancel_u and tv_check_u.
        if (alertDialogU == null) {
            albuilderU = new AlertDialog.Builder(ChangeNumberActivity.this,R.style.DialogStyle);
            alertDialogU = albuilderU.create();
            dialogViewU = LayoutInflater.from(ChangeNumberActivity.this).inflate(R.layout.security_unbind_number_dialog, null);
            cancelTvU = (TextView) dialogViewU.findViewById(R.id.tv_cancel_u);
            checkTvU = (TextView) dialogViewU.findViewById(R.id.tv_check_u);
            cancelTvU.setOnClickListener(this);
            checkTvU.setOnClickListener(this);
            alertDialogU.setCanceledOnTouchOutside(true);
        }
        alertDialogU.show();
        alertDialogU.setContentView(dialogViewU);
    }

    /**
     * Ignores the message contents. Every message toggles the soft keyboard, which opens it when
     * it is hidden.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };
}
