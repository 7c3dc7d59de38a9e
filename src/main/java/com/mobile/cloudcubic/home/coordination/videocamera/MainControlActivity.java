/*
 * Shows a device's name, id, online state and defence state from the Contact in the Intent. It
 * opens the edit, change-password or monitor screen and passes that same Contact on each time.
 */
package com.mobile.cloudcubic.home.coordination.videocamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.camera.data.Contact;

/**
 * 设备设置面板（设备密码校验通过后进入）：查看设备信息，进入编辑、改密码、实时监控
 */
public class MainControlActivity extends BaseActivity implements View.OnClickListener {
    private Contact mContact;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_control_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mContact = (Contact) getIntent().getSerializableExtra("contact");
        // With no contact the screen closes at once, so the click handler can assume mContact is
        // set.
        if (mContact == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.main_control_name_tv)).setText(mContact.contactName);
        ((TextView) findViewById(R.id.main_control_id_tv)).setText("设备ID：" + mContact.contactId);
        ((TextView) findViewById(R.id.main_control_state_tv)).setText(mContact.onLineState == 1 ? "在线" : "离线");
        // onLineState 1 shows 在线 and any other value shows 离线; in the same way, defenceState 1 and
        // 0 have labels and any other value shows 未知.
        String defence;
        if (mContact.defenceState == 1) {
            defence = "已布防";
        } else if (mContact.defenceState == 0) {
            defence = "已撤防";
        } else {
            defence = "未知";
        }
        ((TextView) findViewById(R.id.main_control_defence_tv)).setText("布防状态：" + defence);
        // Listeners are set only after the views are filled, and only when a contact exists.
        findViewById(R.id.main_control_edit_btn).setOnClickListener(this);
        findViewById(R.id.main_control_pwd_btn).setOnClickListener(this);
        findViewById(R.id.main_control_monitor_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The contact is attached before the switch, so every target screen receives it.
        Intent intent = new Intent();
        intent.putExtra("contact", mContact);
        switch (v.getId()) {
            case R.id.main_control_edit_btn:
                intent.setClass(this, EditContactActivity.class);
                intent.putExtra("isEditorWifiPwd", false);
                break;
            case R.id.main_control_pwd_btn:
                intent.setClass(this, ModifyNpcPasswordActivity.class);
                // contactType 11 sets isModifyNvrPwd, which ModifyNpcPasswordActivity uses to
                // choose its title.
                intent.putExtra("isModifyNvrPwd", mContact.contactType == 11);
                break;
            case R.id.main_control_monitor_btn:
                intent.setClass(this, ApMonitorActivity_my.class);
                // connectType 0 makes ApMonitorActivity_my show its plain connecting text rather
                // than the local-network one.
                intent.putExtra("connectType", 0);
                break;
            default:
                // Clicks on any other view start nothing.
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object failure, int code) {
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
        return "设备设置";
    }
}
