/*
 * Receives broadcasts and takes no action on them, because onReceive and processCustomMessage both
 * have empty bodies.
 */
package com.mobile.cloudcubic.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	private void processCustomMessage(Context context, Bundle bundle) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
