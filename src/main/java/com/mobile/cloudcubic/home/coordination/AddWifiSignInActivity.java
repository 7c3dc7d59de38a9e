/*
 * Lets the user register the Wi-Fi access point they are connected to for sign-in, and manage the
 * list of registered ones. The list comes from the wifiMac handler as request 355 and is paged by
 * pageIndex through pull-to-refresh. Deleting (732) and adding (20872) each go through a confirm
 * dialog. When the server answers status 200, page 1 is reloaded after a delay. onSuccess
 * dispatches on the request code, and every request shows the loading dialog that onSuccess and
 * onFailure hide.
 */
package com.mobile.cloudcubic.home.coordination;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.CompanyMember;
import com.mobile.cloudcubic.home.adapter.WiFiSignInAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加wifi打卡
 *
 */
public class AddWifiSignInActivity extends BaseActivity implements OnClickListener{

	private LinearLayout mAddWiFiSignLinear;
	private AlertDialog mDialog = null;
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll mList;
	private WiFiSignInAdapter mAdapter;
	/**
	 * wifiList is handed by reference to the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<CompanyMember> wifiList = new ArrayList<>();

	/**
	 * Filled by getWiFiInfo: mWifiSsid holds the access point's BSSID, which is sent as "mac", and
	 * mWifiName holds the SSID, which is sent as "name".
	 */
	private String mWifiSsid = "";
	private String mWifiName = "";
	//分页
	private int pageIndex = 1;
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_addwifisignin_activity);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initView();
		setLoadingDiaLog(true);
		// The first load uses the unpaged GET, while the refresh handlers use the paged variant
		// with Config.pageSize.
		_Volley().volleyRequest_GET("/newmobilehandle/wifiMac.ashx?action=list",
				355, this);
	}
	@Override
	protected void onIntentClick(View view) {

	}
	private void initView() {
		mAddWiFiSignLinear = (LinearLayout)findViewById(R.id.addwifisign_linear);

		mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pulling down resets to page 1, so onSuccess clears wifiList before adding rows.
				pageIndex = 1;
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/wifiMac.ashx?action=list",
						pageIndex, Config.pageSize, 355, AddWifiSignInActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pulling up requests the next page; because pageIndex is then above 1, onSuccess
				// appends the rows to the existing list.
				pageIndex++;
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/wifiMac.ashx?action=list",
						pageIndex, Config.pageSize, 355, AddWifiSignInActivity.this);
			}
		});
		mList = (ListViewScroll)findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(mList, this);
		mAdapter = new WiFiSignInAdapter(this, wifiList);
		mList.setAdapter(mAdapter);
		mAdapter.setOprationListener(new WiFiSignInAdapter.OperationWifi() {
			@Override
			public void delete(final int position) {
				// Guards the delete dialog, which reads wifiList.get(position), against an empty
				// list.
				if (wifiList.size() == 0){
					return;
				}
				// The message shows the row's mobile field, which onSuccess fills from the
				// server's "mac" value.
				new AlertDialog(AddWifiSignInActivity.this)
						.builder()
						.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
						.setMsg("确定要删除\"" + wifiList.get(position).mobile + "\"WiFi吗？")
						.setCancelable(false)
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								setLoadingDiaLog(true);
								// The delete sends the row's server id. It reads whatever wifiList
								// holds at the captured position when the user confirms.
								_Volley().volleyRequest_GET("/newmobilehandle/wifiMac.ashx?action=delete&id=" + wifiList.get(position).id,
										732, AddWifiSignInActivity.this);
							}
						})
						.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
			}
		});

		mAddWiFiSignLinear.setOnClickListener(this);
	}
	@Override
	protected void onBackClick(View view) {
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.addwifisign_linear: //添加wifi打卡
				// Adding is offered only on a Wi-Fi connection, because getWiFiInfo reads the
				// current connection.
				if (!Utils.isWifi(this)) {
					ToastUtils.showShortCenterToast(this, "请先连接WiFi");
					return;
				}
				// One AlertDialog is created lazily and reused; builder() is called again each
				// time before the title, view and buttons are set.
				if(mDialog == null){
					mDialog = new AlertDialog(AddWifiSignInActivity.this);
				}
				mDialog.builder();
				mDialog.setTitle("确定要添加当前WiFi打卡吗？");
				mDialog.setCancelable(false);
				// getWiFiInfo runs here, before the user can confirm, so mWifiSsid and mWifiName
				// are set by the time the positive button posts them.
				mDialog.setView(getWiFiInfo(),AddWifiSignInActivity.this);
				mDialog.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						setLoadingDiaLog(true);
						Map<String,String> map = new HashMap<String, String>();
						// Android reports the SSID wrapped in double quotes, so the quotes are
						// stripped before sending, as they are for the displayed name.
						map.put("name", mWifiName.replace("\"",""));
						map.put("mac", mWifiSsid);
						_Volley().volleyStringRequest_POST("/newmobilehandle/wifiMac.ashx?action=add",
								20872, map, AddWifiSignInActivity.this);
					}
				});
				mDialog.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				mDialog.show();
				break;
			default:
				break;
		}
	}


	/**
	 * 获取wifi信息
	 */
	public LinearLayout getWiFiInfo(){
		//获得wifi 名称
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// The method stores the connection's BSSID and SSID in fields. It then builds a vertical
		// layout of two label/value rows for the confirm dialog.
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		mWifiSsid = wifiInfo.getBSSID();
		mWifiName = wifiInfo.getSSID();
		LinearLayout wifiContent = new LinearLayout(this);
		wifiContent.setOrientation(LinearLayout.VERTICAL);

		LinearLayout wifiNameLine = new LinearLayout(this);
		wifiNameLine.setPadding(10, 15, 10, 10);
		wifiNameLine.setOrientation(LinearLayout.HORIZONTAL);
		wifiContent.addView(wifiNameLine);
		TextView wifiNameTitle = new TextView(this);
		wifiNameTitle.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
		wifiNameTitle.setText("WiFi名称        ");
		wifiNameTitle.setTextSize(15);
		wifiNameLine.addView(wifiNameTitle);
		TextView wifiNameText = new TextView(this);
		wifiNameText.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
		wifiNameText.setText(wifiInfo.getSSID().replace("\"",""));
		wifiNameText.setSingleLine();
		wifiNameText.setEllipsize(TextUtils.TruncateAt.END);
		wifiNameText.setTextSize(15);
		wifiNameLine.addView(wifiNameText);

		LinearLayout macLine = new LinearLayout(this);
		macLine.setPadding(10, 0, 10, 0);
		macLine.setOrientation(LinearLayout.HORIZONTAL);
		wifiContent.addView(macLine);
		TextView macTitle = new TextView(this);
		macTitle.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
		macTitle.setText("mac地址        ");
		macTitle.setTextSize(15);
		macLine.addView(macTitle);
		TextView macText = new TextView(this);
		macText.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
		macText.setText(wifiInfo.getBSSID());
		// macText is kept to a single line and ellipsized at the end, like wifiNameText.
		macText.setSingleLine();
		macText.setEllipsize(TextUtils.TruncateAt.END);
		macText.setTextSize(15);
		macLine.addView(macText);

		return wifiContent;
	}

	/**
	 * Shows or hides the add dialog; it does nothing until the first add click has created the
	 * dialog.
	 */
	public void setDialog(boolean status){
		if(mDialog == null){
			return;
		}
		if(status){
			//显示
			mDialog.show();
		}else{
			mDialog.dismiss();
		}
	}

	// Reloads the list from page 1; posted 800 ms after a successful add or delete.
	private final Runnable reloadFirstPage = new Runnable() {
		@Override
		public void run() {
			pageIndex = 1;
			setLoadingDiaLog(true);
			_Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/wifiMac.ashx?action=list"
					, pageIndex, Config.pageSize, 355, AddWifiSignInActivity.this);
		}
	};

	@Override
	public void onSuccess(String json, int requestCode) {
		// Every response first hides the loading dialog and ends any pull-to-refresh animation,
		// whatever the request code.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// After a successful add or delete the list reloads from page 1, 800 ms later.
		if(requestCode == 20872) {
			// Utils.jsonIsTrue yields the parsed response. Status 200 means success, and "msg"
			// carries the text that is toasted in either case.
			JSONObject jobj = Utils.jsonIsTrue(json);
			if (jobj.getIntValue("status") == 200) {
				ToastUtils.showShortCenterToast(this, jobj.getString("msg"));
				new Handler().postDelayed(reloadFirstPage, 800);
			} else {
				ToastUtils.showShortCenterToast(this, jobj.getString("msg"));
			}
		}else if(requestCode == 732){
			JSONObject jobj = Utils.jsonIsTrue(json);
			if (jobj.getIntValue("status") == 200) {
				ToastUtils.showShortCenterToast(this, jobj.getString("msg"));
				new Handler().postDelayed(reloadFirstPage, 800);
			} else {
				ToastUtils.showShortCenterToast(this, jobj.getString("msg"));
			}
		}else if (requestCode == 355){
			JSONObject jobj = Utils.jsonIsTrue(json);
			if (jobj.getIntValue("status") == 200) {
				// Page 1 replaces the list and later pages append to it, which matches how the
				// refresh handlers change pageIndex.
				if (pageIndex == 1) {
					wifiList.clear();
				}
				JSONObject object = JSON.parseObject(jobj.getString("data"));
				// Rows sit under data.rows. A missing rows array leaves the list as it is, and the
				// adapter is still notified.
				JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject data = JSON.parseObject(jsonArray.get(i).toString());
						if (data != null) {
							CompanyMember set = new CompanyMember();
							// CompanyMember serves as the row model: id is the server id used by
							// delete, name is the Wi-Fi name, and mobile holds the "mac" value.
							set.id = data.getIntValue("id");
							set.name = data.getString("name");
							set.mobile = data.getString("mac");
							wifiList.add(set);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showShortCenterToast(this, jobj.getString("msg"));
			}
		}
	}
	@Override
	public void onFailure(Object json, int requestCode) {
		// Failures also hide the loading dialog and stop refreshing before
		// Config.setRequestFailure reports the error.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this,json);
	}
	@Override
	protected String setTitleString() {
		return "添加签到WiFi";
	}
}
