package com.mobile.cloudcubic.home.coordination.camera.thread;

import com.p2p.core.P2PInterface.IP2P;

/**
 * P2P 连接事件监听（P2PHandler.p2pInit 时传入）。
 * 设备事件由 P2P 库回调，这里无需额外处理。
 */
public class P2PListener implements IP2P {
}
