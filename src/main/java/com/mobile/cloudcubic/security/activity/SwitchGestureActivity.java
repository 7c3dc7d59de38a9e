/*
 * Screen for the gesture-unlock settings, with a switch that turns gesture unlock on or off and a
 * link that starts changing the gesture. Toggling the switch posts a Msg on EventBus carrying 1 or
 * 0 and shows or hides the change link. The link first opens a dialog asking for the login
 * password, which is POSTed to the server with request code 732. In onSuccess a 200 status opens
 * GesturePasswordActivity and dismisses the dialog, while any other status shows the server
 * message. The dialog and its views are built once and reused, and this activity handles their
 * clicks.
 */
package com.mobile.cloudcubic.security.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.security.beans.Msg;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 更改手势密码界面
 */
public class SwitchGestureActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "SwitchGesture";
    /**
     * Created lazily by showHintDialog. onClick and onSuccess dismiss it without a null check,
     * which works because the views that trigger them live inside the dialog.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder albuilder;
    private View dialogView;
    private TextView hintTv, cancelTv, checkTv;
    /**
     * Field inside the dialog, null until showHintDialog first runs. checkPassowrd and the eye
     * toggle both read it.
     */
    private EditText passwordEt;
    private ImageView showPasswordIv;
    private Switch gestureSwitch;
    private TextView changeGestureTv;
    private boolean showStatus = false;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.security_switch_gesture);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        changeGestureTv = findViewById(R.id.tv_change_gesture);
        gestureSwitch = findViewById(R.id.switch_gesture);
        changeGestureTv.setOnClickListener(this);
        gestureSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected String setTitleString() {
        return "手势解锁";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String t, int requestCode) {
        Log.e("SwitchGesture", "onSuccess: " + t);
        setLoadingDiaLog(false);
        // 732 is the tag passed with the password check in checkPassowrd, and any other request
        // code is ignored here.
        if (requestCode == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(t);
            // A non-200 status keeps the dialog open and shows the server message in an alert, so
            // the user can type the password again.
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonObject.getString("msg"));
                return;
            }
            startActivity(new Intent(this, GesturePasswordActivity.class));
            // The typed password stays in the reused dialog field, so reopening the dialog shows
            // it again.
            alertDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Object t, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, t);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel://取消
                alertDialog.dismiss();
                break;
            case R.id.tv_check://确定点击
                checkPassowrd();
                break;
            case R.id.tv_change_gesture://更改手势密码
                showHintDialog();
                break;
            case R.id.iv_password_show://显示密码的小图标
                if (showStatus) {
                    // The text-class password type hides the text and the bare password variation
                    // shows it, same as the login password screen; the cursor is moved to the end
                    // because changing the type resets it.
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etext = passwordEt.getText();
                    Selection.setSelection(etext, etext.length());
                    showPasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.register_icon_hide_n));
                } else {
                    passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etext = passwordEt.getText();
                    Selection.setSelection(etext, etext.length());
                    showPasswordIv.setImageDrawable(getResources().getDrawable(R.mipmap.register_icon_show_n));
                }
                showStatus = !showStatus;
                break;
        }
    }

    /**
     * 验证密码
     */
    private void checkPassowrd() {
        // An empty field only shows a toast. Nothing is sent and no loading dialog appears.
        if (passwordEt.getText() == null || passwordEt.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "请输入密码");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("password", passwordEt.getText().toString());
            // The loading dialog shown here is hidden in both onSuccess and onFailure.
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/mobilehandle/users/UsersInfo.ashx?action=checkpassword", 732, params, this);
        }
    }

    /**
     * Runs 100 ms after the dialog is shown and toggles the soft keyboard through the input method
     * service. The message's what value is not checked.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };

    /**
     * 提示弹框
     */
    private void showHintDialog() {
        if (alertDialog == null) {
            albuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
            alertDialog = albuilder.create();
            dialogView = LayoutInflater.from(this).inflate(R.layout.security_change_number_dialog, null);
            hintTv = dialogView.findViewById(R.id.tv_hint);
            passwordEt = dialogView.findViewById(R.id.et_password);
            showPasswordIv = dialogView.findViewById(R.id.iv_password_show);
            cancelTv = dialogView.findViewById(R.id.tv_cancel);
            checkTv = dialogView.findViewById(R.id.tv_check);
            hintTv.setText("更改手势密码前，需要验证你的登陆密码");
            showPasswordIv.setOnClickListener(this);
            cancelTv.setOnClickListener(this);
            checkTv.setOnClickListener(this);
            alertDialog.setCanceledOnTouchOutside(true);
        }
        alertDialog.show();
        alertDialog.setContentView(dialogView);
        Window window = alertDialog.getWindow();
        // The custom view is set after show() so that it replaces the default AlertDialog content.
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the password field in that view receive keyboard
        // input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        handler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A new Msg is posted on every change, with gestureStaus 1 when checked and 0 when not.
        // The change link is visible only while the switch is on.
        Msg msg = new Msg();
        if (isChecked) {
            msg.gestureStaus = 1;
            EventBus.getDefault().post(msg);
            changeGestureTv.setVisibility(View.VISIBLE);
        } else {
            msg.gestureStaus = 0;
            EventBus.getDefault().post(msg);
            changeGestureTv.setVisibility(View.GONE);
        }
    }
}
