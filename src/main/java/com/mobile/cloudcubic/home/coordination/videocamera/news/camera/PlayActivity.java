/*
 * Plays live video for one device. onCreate builds a screen list with one group and one channel,
 * and the expandable list adapter and PlayPresenter share that list. The presenter registers
 * itself back through setPresenter, and its start call picks the chosen channel and calls
 * showPlay. showPlay updates the labels, starts the connect probe on a background thread and
 * restarts the chronometer. Every chronometer tick checks the viewing time and stops at the limit,
 * saving the stop moment under the device code. A probe failure is shown only if the activity is
 * still alive and the device is still the current one.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.camera;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.china_mobile.utils.ErrorCodeToStr;
import com.mobile.cloudcubic.home.coordination.videocamera.adapter.PlayScreenDetailsAdapter;
import com.mobile.cloudcubic.home.coordination.videocamera.entity.PlayScreen;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时监控播放：extras sn（设备编号）、deviceName、brandInfo、token、isShowZoomBtn（1 显示变焦按钮）。
 * 连续观看满 MAX_PLAY_TIME 后停止播放，并以设备编号为键记下此刻的 elapsedRealtime，
 * 列表页据此要求休息 2 分钟后再看。连接时先向设备 SDK 查询设备，查不到（离线、未注册）时停止并提示。
 */
public class PlayActivity extends BaseActivity implements PlayPresenter.View, View.OnClickListener, Chronometer.OnChronometerTickListener {

    /**
     * 一次连续观看的最长时间（毫秒）
     */
    private static final long MAX_PLAY_TIME = 10 * 60 * 1000;

    private String sn, deviceName, token;
    private int brandInfo, isShowZoomBtn;
    private TextView stateTv, nameTv;
    private Chronometer mPlayTimer;
    private PlayPresenter mPresenter;
    private final List<PlayScreen> screens = new ArrayList<>();
    private PlayScreenDetailsAdapter adapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_play_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        sn = getIntent().getStringExtra("sn");
        deviceName = getIntent().getStringExtra("deviceName");
        token = getIntent().getStringExtra("token");
        brandInfo = getIntent().getIntExtra("brandInfo", 0);
        isShowZoomBtn = getIntent().getIntExtra("isShowZoomBtn", 0);

        stateTv = (TextView) findViewById(R.id.play_state_tv);
        nameTv = (TextView) findViewById(R.id.play_name_tv);
        mPlayTimer = (Chronometer) findViewById(R.id.play_timer);
        mPlayTimer.setOnChronometerTickListener(this);
        View zoomIn = findViewById(R.id.play_zoom_in_btn);
        View zoomOut = findViewById(R.id.play_zoom_out_btn);
        // The zoom buttons appear only when isShowZoomBtn is exactly 1, and both share this
        // activity's click handler.
        zoomIn.setVisibility(isShowZoomBtn == 1 ? View.VISIBLE : View.GONE);
        zoomOut.setVisibility(isShowZoomBtn == 1 ? View.VISIBLE : View.GONE);
        zoomIn.setOnClickListener(this);
        zoomOut.setOnClickListener(this);

        // 当前设备作为一组，设备本身为唯一通道
        PlayScreen group = new PlayScreen();
        // The group and its one channel carry the same device code. The channel is marked chosen
        // (isChoise 1) so that PlayPresenter.start finds it and plays it immediately.
        group.deviceCode = sn;
        group.name = deviceName;
        group.groupIndex = 0;
        group.isCurrentDevice = 1;
        group.mList = new ArrayList<>();
        PlayScreen channel = new PlayScreen();
        channel.deviceCode = sn;
        // The channel label falls back to the device code when no device name was passed.
        channel.name = TextUtils.isEmpty(deviceName) ? sn : deviceName;
        channel.groupIndex = 0;
        channel.childIndex = 0;
        channel.isChoise = 1;
        group.mList.add(channel);
        screens.add(group);

        // The presenter constructor calls setPresenter on this activity, so mPresenter is assigned
        // the same object again from inside that call.
        mPresenter = new PlayPresenter(this, screens, sn);
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.play_screen_list);
        adapter = new PlayScreenDetailsAdapter(this, screens, mPresenter);
        // The adapter gets the same chronometer that showPlay resets and starts.
        adapter.setChronometer(mPlayTimer);
        listView.setAdapter(adapter);
        // Group 0 is expanded so the single channel is visible without a tap.
        listView.expandGroup(0);
        // start ends in showPlay, which notifies the adapter and restarts the timer, so it runs
        // only after the list and adapter are wired.
        mPresenter.start();
    }

    @Override
    public void setPresenter(PlayPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void toast(String msg) {
        ToastUtils.showShortCenterToast(this, msg);
    }

    @Override
    public void showPlay(String deviceCode, int channel, String name) {
        // Channel numbers are shown 1-based: channel index 0 displays as "通道1". An empty name
        // falls back to the deviceName extra.
        nameTv.setText((TextUtils.isEmpty(name) ? deviceName : name) + "  " + deviceCode + "  通道" + (channel + 1));
        if (TextUtils.isEmpty(deviceCode)) {
            stateTv.setText("设备编号为空，无法播放");
        } else {
            stateTv.setText("正在连接设备 " + deviceCode + " ...");
            // connect returns at once. A successful probe leaves the "connecting" text in place,
            // and only a failure changes the state text.
            connect(deviceCode);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The timer base is reset on every showPlay, so switching channels restarts the
        // viewing-limit count from zero.
        mPlayTimer.setBase(SystemClock.elapsedRealtime());
        mPlayTimer.start();
    }

    /**
     * 查询设备；查不到时在主线程报告离线
     */
    private void connect(final String deviceCode) {
        // Each call starts a new thread for the SDK probe, and results reach the views only
        // through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Nothing follows a successful probe; only a BaseException leads to UI
                    // changes.
                    MyApp.getOpenSDK().probeDeviceInfo(deviceCode);
                } catch (final BaseException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                            // A late failure is dropped if the activity is finishing or the
                            // presenter has moved to another device, so an old device's error
                            // never overwrites the current state.
                            if (isFinishing() || !deviceCode.equals(mPresenter.getDeviceCode())) {
                                return;
                            }
                            mPlayTimer.stop();
                            // A device-not-exist error shows the offline message; any other error
                            // shows the SDK's own description.
                            String msg = errorInfo.errorCode == EZOpenSDK.ERROR_DEVICE_NOT_EXIST
                                    ? ErrorCodeToStr.getConnErrStrByErrcode(ErrorCodeToStr.GLNK_CONN_DEV_OFFLINE) : errorInfo.description;
                            stateTv.setText(msg + "，无法播放");
                            toast(msg);
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // Example: the base is set at elapsedRealtime 1,000,000 ms. The first tick at or after
        // 1,600,000 ms (600,000 ms = MAX_PLAY_TIME) stops the timer, and since ticks come about
        // once a second, the stop lands within a second of the limit.
        if (SystemClock.elapsedRealtime() - chronometer.getBase() >= MAX_PLAY_TIME) {
            chronometer.stop();
            // Without a device code the stop moment is not recorded.
            if (!TextUtils.isEmpty(sn)) {
                // The stored value is elapsedRealtime, which counts from boot, so it can only be
                // compared with readings taken before the next reboot.
                SharePreferencesUtils.setBasePreferencesStr(this, sn, String.valueOf(SystemClock.elapsedRealtime()));
            }
            stateTv.setText("您已观看较长时间，请休息2分钟之后再观看监控");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_zoom_in_btn:
            case R.id.play_zoom_out_btn:
                // Both zoom buttons only show this toast; no zoom command is sent.
                toast("设备未连接，无法变焦");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The chronometer is stopped so that no tick handler runs against a destroyed activity.
        mPlayTimer.stop();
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
        // The title comes straight from the intent extra and falls back to 实时监控 when it is empty.
        String name = getIntent().getStringExtra("deviceName");
        return TextUtils.isEmpty(name) ? "实时监控" : name;
    }
}
