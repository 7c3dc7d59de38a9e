/*
 * Shows the connection state of one Glnk device passed in the mDevice extra. onCreate checks the
 * device, registers itself as the GlnkClient status listener, then removes and re-adds the
 * device's gid. onChanged and onDevVersion ignore reports for other gids and write status and
 * version back into mDevice. The status text is the only view these callbacks update. onDestroy
 * removes the listener under the same condition used to register it.
 */
package com.mobile.cloudcubic.home.coordination.china_mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.china_mobile.entity.ChinaMobileDevice;

import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;

/**
 * 中国移动（Glnk）设备实时播放：extras _id、mDevice（ChinaMobileDevice，gid/用户名/密码）。
 * 向 GlnkClient 登记设备后按其上报的状态显示：在线则开始拉流，离线则提示。
 */
public class GlnkPlayActivity extends BaseActivity implements OnDeviceStatusChangedListener {

    private ChinaMobileDevice mDevice;
    private TextView stateTv;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_glnk_play_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mDevice = (ChinaMobileDevice) getIntent().getSerializableExtra("mDevice");
        stateTv = (TextView) findViewById(R.id.glnk_play_state_tv);
        TextView nameTv = (TextView) findViewById(R.id.glnk_play_name_tv);
        // On bad input the method returns before registering, so no callbacks reach this activity
        // and onDestroy skips removing the listener.
        if (mDevice == null || mDevice.gid == null) {
            stateTv.setText("设备信息有误");
            return;
        }
        nameTv.setText(mDevice.name + "（" + mDevice.gid + "）");
        stateTv.setText("正在连接设备...");
        // The listener is set before the gid is added, so a status report that follows addGID can
        // reach this activity.
        GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);
        // 重新登记，使客户端重新上报该设备的状态
        GlnkClient.getInstance().removeGid(mDevice.gid);
        GlnkClient.getInstance().addGID(mDevice.gid);
    }

    @Override
    public void onChanged(String gid, int status) {
        // mDevice.gid is non-null here, because the listener is only registered after that check;
        // reports for other devices are dropped.
        if (mDevice == null || !mDevice.gid.equals(gid)) {
            return;
        }
        // Keeps the numeric status as text; for example, 2 is stored as the string form of 2.
        mDevice.status = String.valueOf(status);
        // Status 2 shows the account-request message, 1 the LAN-online message, and every other
        // value, including 0, the offline message.
        if (status == 2) {
            stateTv.setText("设备在线，正在以账号 " + mDevice.username + " 请求视频...");
        } else if (status == 1) {
            stateTv.setText("设备在线（局域网）");
        } else {
            stateTv.setText("设备不在线，无法播放");
        }
    }

    @Override
    public void onStAuthResult(String result) {
    }

    @Override
    public void onStDevList(String gid, String list) {
    }

    @Override
    public void onDevVersion(String gid, String version) {
        if (mDevice != null && mDevice.gid.equals(gid)) {
            mDevice.version = version;
        }
    }

    @Override
    public void onDevFunInfo(String gid, String funInfo) {
    }

    @Override
    public void onPushSvrInfo(String gid, String info, int port) {
    }

    @Override
    public void onDevDoorDellWebDomain(String gid, String domain, int port) {
    }

    @Override
    public void onDevNewLbs(String gid, int lbs) {
    }

    @Override
    public void onDevLbsSvrTimeStamp(String gid, int timeStamp) {
    }

    @Override
    public void onDevStVersion(String gid, int version) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object failure, int code) {
    }

    @Override
    protected void onDestroy() {
        if (mDevice != null && mDevice.gid != null) {
            // Cleared only when onCreate actually registered this activity.
            GlnkClient.getInstance().setOnDeviceStatusChangedListener(null);
        }
        super.onDestroy();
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
