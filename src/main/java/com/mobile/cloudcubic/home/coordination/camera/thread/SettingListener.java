package com.mobile.cloudcubic.home.coordination.camera.thread;

import com.p2p.core.P2PInterface.ISetting;

/**
 * 设备设置结果监听（P2PHandler.p2pInit 时传入）。
 * 设置结果由 P2P 库回调，这里无需额外处理。
 */
public class SettingListener implements ISetting {
}
