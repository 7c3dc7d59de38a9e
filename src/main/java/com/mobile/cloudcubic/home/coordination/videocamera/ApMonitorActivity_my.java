/*
 * Shows the progress of a device connection. It reads a Contact and a connect type from the
 * Intent, sends a password check through P2PHandler, and waits for the reply broadcast. The
 * connecting flag, the timeout Runnable and the receiver share state on the main thread: connect
 * sets the flag and posts the timeout, and whichever comes first, the reply or the timeout, clears
 * the flag, with the reply also cancelling the timeout. Tapping the status text retries.
 */
package com.mobile.cloudcubic.home.coordination.videocamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.camera.data.Contact;
import com.p2p.core.P2PHandler;

/**
 * 实时监控：以设备id和密码连接设备，显示连接状态。
 * 设备回复经广播 ACK_RET_CHECK_PASSWORD 到达，20 秒无回复视为连接超时。
 */
public class ApMonitorActivity_my extends BaseActivity implements View.OnClickListener {
    private static final String ACTION_CHECK_PASSWORD = "com.mobile.cloudcubic.home.coordination.videocamera.ACK_RET_CHECK_PASSWORD";
    private static final long TIME_OUT = 20000;

    private Contact mContact;
    private int connectType;
    private TextView stateTv;
    private final Handler handler = new Handler();
    /**
     * True only between connect and the first reply or timeout; it blocks a second check and makes
     * late replies be ignored.
     */
    private boolean connecting;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            connecting = false;
            stateTv.setText("连接超时，设备不在线或网络不通，点击重试");
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replies that arrive after a timeout or with no check pending are dropped, so they
            // cannot overwrite the timeout message.
            if (!connecting) {
                return;
            }
            handler.removeCallbacks(timeout);
            connecting = false;
            // A missing result extra reads as -1 and falls through to the generic failure text;
            // 9997, 9999 and 9996 each map to one of the three messages below.
            int result = intent.getIntExtra("result", -1);
            if (result == 9997) {
                stateTv.setText("已连接设备");
            } else if (result == 9999) {
                stateTv.setText("设备密码错误");
            } else if (result == 9996) {
                stateTv.setText("没有权限查看该设备");
            } else {
                stateTv.setText("连接失败，点击重试");
            }
        }
    };

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ap_monitor_my_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mContact = (Contact) getIntent().getSerializableExtra("contact");
        connectType = getIntent().getIntExtra("connectType", 0);
        stateTv = (TextView) findViewById(R.id.ap_monitor_state_tv);
        stateTv.setOnClickListener(this);
        // Without a contact, no receiver is registered and no check is sent; onDestroy uses the
        // same null test to decide whether to unregister.
        if (mContact == null) {
            stateTv.setText("设备信息有误");
            return;
        }
        ((TextView) findViewById(R.id.ap_monitor_name_tv)).setText(mContact.contactName + "（" + mContact.contactId + "）");
        // The receiver is registered before connect so that a fast reply is not missed.
        registerReceiver(receiver, new IntentFilter(ACTION_CHECK_PASSWORD));
        connect();
    }

    private void connect() {
        if (mContact == null || connecting) {
            return;
        }
        connecting = true;
        stateTv.setText(connectType == 0 ? "正在连接设备..." : "正在通过局域网连接设备...");
        P2PHandler.getInstance().checkPassword(mContact.contactId, mContact.contactPassword);
        // For a check sent at time 0, the timeout fires at 20000 ms unless a reply cancels it
        // first.
        handler.postDelayed(timeout, TIME_OUT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ap_monitor_state_tv) {
            connect();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending timeout stops it from running against a destroyed screen.
        handler.removeCallbacks(timeout);
        if (mContact != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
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
        return "实时监控";
    }
}
