/*
 * Shows the phone's own contacts sorted by pinyin with a side letter bar, and sends a friend
 * application for a row's number from its add button. Contacts are read only once READ_CONTACTS is
 * held: at once in initView, or after the explanation dialog, PermissionUtils and
 * onRequestPermissionsResult lead to mPermissionGrant with request code 100. Both paths run
 * getContacts, stop with an alert when no rows came back, and otherwise let MyAsync sort the
 * shared list and refresh the adapter. Network replies only show their message as a toast.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.im.newchat.adapter.LocalAddressBookAdatper;
import com.mobile.cloudcubic.im.newchat.bean.LinkManInfo;
import com.mobile.cloudcubic.im.sort.CharacterParser;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** 本地通讯录 */
public class LocalAddressBookActivity extends BaseActivity implements CopyLetterBar.OnLetterChangedListener {
	private SearchView searchView;
	private ListView addressBookLv;
	private CopyLetterBar mLetterBar;
	private TextView classNameTv;
	private LocalAddressBookAdatper adapter;
	/**
	 * Filled by getContacts and sorted in place; the adapter reads this same list.
	 */
	private ArrayList<LinkManInfo> list = new ArrayList<>();

	@Override
	protected void onCreateView(Bundle bundle) {
		setContentView(R.layout.im_new_chat_local_address_book);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initView();
	}
	
	/**
	 * 初始化组件方法
	 */
	private void initView() {
		searchView = findViewById(R.id.search_view);
		searchView.setHint("搜索");
		searchView.setHintImage(R.drawable.serach3);
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String content) {}
		});
		addressBookLv=findViewById(R.id.lv_address_book);
		classNameTv = findViewById(R.id.tv_class_name);
		mLetterBar = findViewById(R.id.side_letter_bar);
		mLetterBar.setOverlay(classNameTv);
		mLetterBar.setOnLetterChangedListener(this);
		adapter = new LocalAddressBookAdatper(this, list);
		adapter.setLocalBookOperation(new LocalAddressBookAdatper.LocalBookOperation() {
			@Override
			public void add(int position) {
				setLoadingDiaLog(true);
				// Spaces are removed and the number is percent-encoded, so "+12 345" is sent as
				// "%2B12345"; the reply comes back with code 357.
				_Volley().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=applyfriend&isaddresslist=1&username="+Uri.encode(list.get(position).mobile.replace(" ", "")),
						357, LocalAddressBookActivity.this);
			}
		});
		addressBookLv.setAdapter(adapter);
		//先判断当前是否有读取联系人权限
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			// Not cancelable, so the user must choose: granting leads to the system request,
			// refusing closes the screen.
			new AlertDialog(this).builder().setTitle("应用权限")
					.setMsg("使用通讯录功能需要获取联系人权限用以展示并快捷选取录入")
					.setCancelable(false)
					.setPositiveButton("获取权限", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PermissionUtils.requestCustomerMultiPermissions(LocalAddressBookActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, mPermissionGrant);
						}
					})
					.setNegativeButton("不使用功能", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					})
					.show();
		} else {
			getContacts();
			// No rows means no contacts or a read that stopped inside getContacts; the search box
			// and letter bar are hidden and the alert explains how to allow access in settings.
			if(list.size() == 0) {
				searchView.setVisibility(View.GONE);
				mLetterBar.setVisibility(View.GONE);
				DialogBox.alertFins(this,"暂无联系人或无法访问联系人，请进入设置→应用管理→"+getResources().getString(R.string.activity_name)+"→权限管理→点击读取联系人→允许访问");
				return;
			}
			new MyAsync().execute();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Hands the results to PermissionUtils together with mPermissionGrant, which it calls back
		// when the permission is granted.
		PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
	}
	
	private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
		@Override
		public void onPermissionGranted(int requestCode) {
			// Only request code 100 is handled, with the same steps as the already-granted branch
			// in initView.
			switch (requestCode) {
				case 100:
					getContacts();
					if(list.size() == 0) {
						searchView.setVisibility(View.GONE);
						mLetterBar.setVisibility(View.GONE);
						DialogBox.alertFins(LocalAddressBookActivity.this,"暂无联系人或无法访问联系人，请进入设置→应用管理→"+getResources().getString(R.string.activity_name)
								+"→权限管理→点击读取联系人→允许访问");
						return;
					}
					new MyAsync().execute();
					break;
			}
		}
	};
	
	@Override
	public void onLetterChanged(String letter) {
		if (letter.equals("↑")) {
			addressBookLv.smoothScrollToPosition(0);
		} else if(adapter.contain(letter)) {
			// Unlike InviteActivity, smoothScrollToPosition only scrolls until the row is visible
			// rather than aligning it to the top.
			addressBookLv.smoothScrollToPosition(adapter.getScrollPosition());
		}
	}
	
	private class PinyinComparator implements Comparator<LinkManInfo> {
		public int compare(LinkManInfo o1, LinkManInfo o2) {
			return o1.pinyin.compareTo(o2.pinyin);
		}
	}
	
	class MyAsync extends AsyncTask<Integer, Void, Object>{
		@Override
		protected Object doInBackground(Integer... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The list that the adapter reads is sorted here, on the main thread.
			PinyinComparator pinyinComparator = new PinyinComparator();
			Collections.sort(list, pinyinComparator);
			setLoadingDiaLog(false);
			addressBookLv.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}
	
	private String getPingYin(String userName) {
		return CharacterParser.getInstance().getSelling(userName);
	}

	@Override
	public void onSuccess(String result, int method_name) {
		setLoadingDiaLog(false);
		JSONObject job = Utils.jsonIsTrue(result);
		// Every reply, whatever its status, is shown as a toast of its "msg"; the list is not
		// changed.
		ToastUtils.showShortCenterToast(this, job.getString("msg"));
	}

	@Override
	public void onFailure(Object result, int method_name) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this,result);
	}
	
	@Override
	protected void onIntentClick(View view) {}
	
	@Override
	protected String setTitleString() {
		return "手机联系人";
	}
	
	@Override
	protected void onBackClick(View view) {
		finish();
	}

	private void getContacts(){
		try {
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "sort_key"
					, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER};
			ContentResolver resolver = LocalAddressBookActivity.this.getContentResolver();
			// Phone.CONTENT_URI yields one row per phone number, so a contact with two numbers
			// becomes two entries; the "sort_key" order is later replaced by the pinyin sort.
			Cursor cursor = resolver.query(uri, projection, null, null,"sort_key");
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

				LinkManInfo linkManInfo = new LinkManInfo();
				linkManInfo.name = name;
				linkManInfo.mobile = number;
				// pinyin comes from the display name, and eCode is the letter PinyinUtils derives
				// from that pinyin.
				linkManInfo.pinyin = getPingYin(linkManInfo.name);
				linkManInfo.eCode = PinyinUtils.getCopyLetter(linkManInfo.pinyin);
				list.add(linkManInfo);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
