/*
 * Hosts two ApMonitorActivity_my screens inside one ActivityGroup. Each is started through the
 * LocalActivityManager and embedded by adding its window's decor view to a layout. onCreate reads
 * the contact from the launching Intent and calls start_activity, which starts the first monitor
 * under the key "0" with that contact. A Runnable posted on the handler starts the second monitor
 * under the key "1" ten seconds later, using a Contact built in code.
 */
package com.mobile.cloudcubic.home.coordination.videocamera;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.home.coordination.camera.data.Contact;

public class ApMonitorGroupActiviy extends ActivityGroup {
	private LocalActivityManager localActivityManager;
	private LinearLayout firstMonitorLayout;
	private LinearLayout secondMonitorLayout;
	private Contact mContact;
	private Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localActivityManager=getLocalActivityManager();
		// Bound to the looper of the thread running onCreate, which is the main thread, so the
		// delayed Runnable runs where views may be changed.
		handler = new Handler(Looper.myLooper());
		mContact = (Contact) getIntent().getSerializableExtra("contact");
		start_activity();
	}

	public void start_activity() {
		Intent mmIntent = new Intent();
		mmIntent.setClass(this,ApMonitorActivity_my.class);
		mmIntent.putExtra("contact", mContact);
		mmIntent.putExtra("connectType", 0);
		mmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The keys "0" and "1" tell the LocalActivityManager to keep the two monitors as separate
		// embedded activities.
		Window window=localActivityManager.startActivity("0", mmIntent);
		View view=window.getDecorView();
		firstMonitorLayout.addView(view);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Contact contact = new Contact();
				contact.id = 1131;
				contact.contactName = "集";
				contact.contactId = "7235105";
				contact.contactPassword = "YOUR_CONTACT_PASSWORD";
				contact.contactType = 7;
				contact.messageCount = 0;
				contact.onlinestate = 1;
				contact.isMyContact = 1;
				contact.activeUser = "03447482";
				contact.userPassword = "YOUR_DEVICE_PASSWORD";
				Intent mmIntent = new Intent();
				mmIntent.setClass(ApMonitorGroupActiviy.this,ApMonitorActivity_my.class);
				mmIntent.putExtra("contact", contact);
				mmIntent.putExtra("connectType", 0);
				mmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Window window=localActivityManager.startActivity("1", mmIntent);
				View view=window.getDecorView();
				secondMonitorLayout.addView(view);
			}
		},10000);
	}
}
