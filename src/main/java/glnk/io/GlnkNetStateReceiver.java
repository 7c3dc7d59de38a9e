/*
 * Tracks the device's current network: its type, WiFi SSID, mobile network class and when it last
 * changed. Each using* method records a switch to WiFi, to ethernet (type 2) or to mobile data.
 * Each calls networkChanged before updating the stored state, but drops a repeat of the same
 * network within 10 seconds of the last recorded change. setNonNetwork resets the type to -1,
 * meaning no network.
 */
package glnk.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

final public class GlnkNetStateReceiver extends BroadcastReceiver {

	// 网络类型
	private int netType = -1;
	// 上一次网络变化时间
	private long lastChangedTime = 0;
	// 上一次网络的SSID
	private String lastSSID = "";
	// IP地址
	private String localIP = null;

	/**
	 * Mobile network class; set to 0 whenever WiFi or ethernet is recorded.
	 */
	private int networkClass = 0;

	private GlnkService mGlnkService;

	protected GlnkNetStateReceiver(GlnkService mGlnkService) {
		this.mGlnkService = mGlnkService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	/**
	 * Same SSID on WiFi within 10 s is ignored: a report at t=0 is recorded, one at t=4000 ms is
	 * dropped, one at t=12000 ms is recorded again. A different SSID is always recorded, and
	 * lastChangedTime only moves when a change is recorded.
	 */
	private void usingWifiNetWork(String netwrokStr) {
		if (netwrokStr == null) {
			return;
		}
		long nowTime = System.currentTimeMillis();
		if (getNetType() == ConnectivityManager.TYPE_WIFI
				&& netwrokStr.equalsIgnoreCase(lastSSID)) {
			// 无连续变化过滤
			if (nowTime - lastChangedTime < 10 * 1000) {
				return;
			}
		}
		networkChanged(ConnectivityManager.TYPE_WIFI, 0);
		setNetType(ConnectivityManager.TYPE_WIFI);
		setNetworkClass(0);
		lastSSID = netwrokStr;
		lastChangedTime = nowTime;
	}

	// 使用以太网络
	private void usingEthernet(String localIP) {
		if (localIP == null) {
			return;
		}
		long nowTime = System.currentTimeMillis();
		// Any second ethernet report within 10 seconds is dropped, whatever address it carries.
		if (getNetType() == 2) {
			// 无连续变化过滤
			if (nowTime - lastChangedTime < 10 * 1000) {
				return;
			}
		}
		networkChanged(2, 0);
		setNetType(2);
		setNetworkClass(0);
		lastSSID = "";
		lastChangedTime = nowTime;
	}

	private void usingMobileNetWork(int networkClass) {
		long nowTime = System.currentTimeMillis();
		// Mobile repeats are filtered only when the network class also matches, so a class change
		// is recorded at once.
		if (getNetType() == ConnectivityManager.TYPE_MOBILE
				&& networkClass == getNetworkClass()) {
			// 无连续变化过滤
			if (nowTime - lastChangedTime < 10 * 1000) {
				return;
			}
		}
		networkChanged(ConnectivityManager.TYPE_MOBILE, networkClass);
		setNetType(ConnectivityManager.TYPE_MOBILE);
		setNetworkClass(networkClass);
		lastSSID = "";
		lastChangedTime = nowTime;
	}

	/**
	 * Leaves lastChangedTime alone; because netType becomes -1, the next using* call can never
	 * match a debounce test and is always recorded.
	 */
	private void setNonNetwork() {
		if (getNetType() == -1) {
			return;
		}
		setNetType(-1);
		lastSSID = "";
		localIP = null;
	}

	private void networkChanged(int netType, int networkClass) {

	}

	public String getLocalIP() {
		return localIP;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	public int getNetworkClass() {
		return networkClass;
	}

	public void setNetworkClass(int networkClass) {
		this.networkClass = networkClass;
	}

	public String getSSID() {
		return lastSSID;
	}
}
