/*
 * Lets the user set a new device password. It checks the two entries locally and posts the contact
 * name, with the password encrypted by P2PHandler, to the camera edit endpoint. On a 200 status it
 * stores the new password on the Contact, updates FList and broadcasts a refresh. isSubmit and
 * mPendingPwd carry state from submit to the response callbacks; isWeakPwd only changes the hint
 * text, and the isModifyNvrPwd extra only changes the title.
 */
package com.mobile.cloudcubic.home.coordination.videocamera;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.camera.data.Contact;
import com.mobile.cloudcubic.home.coordination.camera.global.FList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.p2p.core.P2PHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改设备密码（isWeakPwd：弱密码修改；isModifyNvrPwd：NVR 设备密码修改）
 */
public class ModifyNpcPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Contact mContact;
    private EditText newPwdEt, confirmPwdEt;
    private boolean isModifyNvrPwd, isWeakPwd;
    /**
     * Set when a request is sent and cleared on a failed or rejected response, so repeated taps
     * cannot post twice; it stays set after a success.
     */
    private boolean isSubmit;
    /**
     * Holds the plain password from submit, because onSuccess receives only the server response.
     */
    private String mPendingPwd;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_npc_password_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mContact = (Contact) getIntent().getSerializableExtra("contact");
        isModifyNvrPwd = getIntent().getBooleanExtra("isModifyNvrPwd", false);
        isWeakPwd = getIntent().getBooleanExtra("isWeakPwd", false);
        TextView nameTv = (TextView) findViewById(R.id.modify_npc_device_tv);
        newPwdEt = (EditText) findViewById(R.id.modify_npc_new_pwd_et);
        confirmPwdEt = (EditText) findViewById(R.id.modify_npc_confirm_pwd_et);
        newPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        if (mContact != null) {
            nameTv.setText(mContact.contactName + "（" + mContact.contactId + "）");
        }
        if (isWeakPwd) {
            getTextView(R.id.modify_npc_hint_tv).setText("设备密码过于简单，请设置新的设备密码");
        }
        findViewById(R.id.modify_npc_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.modify_npc_submit_btn && !isSubmit) {
            submit();
        }
    }

    private void submit() {
        String pwd = newPwdEt.getText().toString();
        if (mContact == null) {
            DialogBox.alert(this, "设备信息有误");
            return;
        }
        if (pwd.length() < 1) {
            DialogBox.alert(this, "设备密码不能为空");
            return;
        }
        // Rejects a password that starts with '0' or is longer than 30 characters; for example,
        // "0123" fails here while a 30-character entry passes.
        if (pwd.charAt(0) == '0' || pwd.length() > 30) {
            DialogBox.alert(this, "设备密码无效");
            return;
        }
        // The comparison is exact, with no trimming.
        if (!pwd.equals(confirmPwdEt.getText().toString())) {
            DialogBox.alert(this, "两次输入的密码不一致");
            return;
        }
        isSubmit = true;
        mPendingPwd = pwd;

        Map<String, String> params = new HashMap<String, String>();
        params.put("contactName", mContact.contactName);
        // Only the encrypted form goes into params; the plain text is not sent.
        params.put("contactPassword", P2PHandler.getInstance().EntryPassword(pwd));
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobileHandle/camera/camera.ashx?action=edit&id=" + mContact.id, 20872, params, this);
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Only status 200 updates local state; any other status shows the server's msg and
        // re-enables submit.
        if (jsonObject.getIntValue("status") == 200) {
            // The Contact keeps both the plain password and the encrypted one, the latter matching
            // what was sent.
            mContact.userPassword = mPendingPwd;
            mContact.contactPassword = P2PHandler.getInstance().EntryPassword(mPendingPwd);
            FList.getInstance().update(mContact);
            Intent refresh = new Intent();
            refresh.setAction("com.mobile.cloudcubic.home.coordination.videocamera.refresh.contants");
            // setPackage limits the refresh broadcast to this app.
            refresh.setPackage(getPackageName());
            refresh.putExtra("contact", mContact);
            sendBroadcast(refresh);
            Utils.ISDISCIP = 1;
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        } else {
            isSubmit = false;
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        // A network failure re-enables submit and hides the loading dialog before reporting the
        // error.
        isSubmit = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected String setTitleString() {
        // Reads the extra again instead of the isModifyNvrPwd field, so the title does not depend
        // on onCreate having run.
        return getIntent().getBooleanExtra("isModifyNvrPwd", false) ? "修改NVR密码" : "修改设备密码";
    }
}
