/*
 * Lists the devices saved for the user and lets one be deleted by swiping its row. The device's
 * ANDROID_ID is read once and sent as phoneMachineCode with every list request. Responses are told
 * apart by flag: 355 for the list, 732 for a delete. wifiList is shared between the adapter and
 * the swipe handler. onSuccess refills it in place, and the delete dialog reads a row's name and
 * id from it by position. After a successful delete, the list is fetched again after a short
 * delay.
 */
package com.mobile.cloudcubic.mine;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.CompanyMember;
import com.mobile.cloudcubic.mine.adapter.CommonEquipmentAdapter;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;

/**
 * @ClassName: CommonEquipmentActivity
 * @Description: 常用设备
 */
public class CommonEquipmentActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshScrollView mScrollView;
	private CommonEquipmentAdapter mAdapter;
	private SideslipListView mList;
	/**
	 * The same list object goes to the adapter in initView. After that it is only cleared and
	 * refilled, and each refill is followed by notifyDataSetChanged.
	 */
	private ArrayList<CompanyMember> wifiList = new ArrayList<CompanyMember>();
	private String phoneMachineCode;
	//上滚加载次数
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		SysApplication.getInstance().addActivity(this);
		initView();
	}

	@Override
	protected void onCreateView(Bundle arg0) {
		setContentView(R.layout.mine_common_equipment_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	private void initView() {
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up only ends the refresh animation, because the list has no further pages
				// to load.
				mScrollView.onRefreshComplete();
			}
		});
		mList = (SideslipListView) findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(mList,this);
		mAdapter = new CommonEquipmentAdapter(this,wifiList);
		mList.setAdapter(mAdapter);
		initSwipeMenu();
		// Must run before getData, because the list request sends this value.
		phoneMachineCode = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		getData();
	}

	//常用设备列表
	private void getData() {
		setLoadingDiaLog(true);
		// The request body holds the single key phoneMachineCode. Flag 355 routes the reply to the
		// list branch of onSuccess.
		_Volley().ok_http_netCodeRequest_POST_JSON("/api/CommonMachine/GetCommonMachine",355,mapParameter(put("phoneMachineCode",phoneMachineCode)),this);
	}

	@Override
	public void onSuccess(String content, int flag) {
		setLoadingDiaLog(false);
		// The refresh is ended for every response, whether it is a list or a delete result.
		mScrollView.onRefreshComplete();
		if(flag == 732) {//删除
			JSONObject object = Utils.jsonIsTrue(content);
			int status = object.getIntValue("status");
			if (status == 200) {
				ToastUtils.showShortCenterToast(this,object.getString("msg"));
				// After a successful delete, the list is fetched again 800 ms later, without
				// blocking the thread, rather than the row being removed locally.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getData();
					}
				}, 800);
			} else {
				// A failed delete shows the server's message and leaves wifiList unchanged.
				ToastUtils.showShortCenterToast(this,object.getString("msg"));
			}
		}else if(flag == 355){//列表
			JSONObject object = Utils.jsonIsTrue(content);
			int status = object.getIntValue("status");
			if (status == 200) {
				if(pageIndex == 1){
					wifiList.clear();
				}
				JSONObject dataObejct = JSON.parseObject(object.getString("data"));
				// rows is read as text and parsed again. A null result adds nothing, so the list
				// stays empty after the clear.
				JSONArray jarray = JSON.parseArray(dataObejct.getString("rows"));
				JSONObject item = null;
				if (jarray != null) {
					for (int i = 0; i < jarray.size(); i++) {
						item = JSON.parseObject(jarray.get(i).toString());
						if (item != null) {
							CompanyMember info = new CompanyMember();
							info.id = item.getIntValue("id");
							info.isLoginMachine = item.getIntValue("isLoginMachine");
							// The server's machineName is stored as name, and the delete dialog
							// quotes it.
							info.name = item.getString("machineName");
							info.ip = item.getString("ip");
							info.address = item.getString("address");
							info.createTime = item.getString("createTime");
							wifiList.add(info);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showShortCenterToast(this,object.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int flag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this,error);
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * @Title: initSwipeMenu
	 * @Description: 初始化左滑菜单
	 * @return void
	 */
	void initSwipeMenu(){
		SwipeMenuCreator creator = new SwipeMenuCreator(){
			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}

			private void createMenu(SwipeMenu menu) {
				// Each row gets a single red delete button 100 dp wide. The click handler
				// therefore ignores the menu index.
				SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
				item2.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,0x25)));
				item2.setWidth(Utils.dp2px(CommonEquipmentActivity.this,100));
				item2.setTitle("删除");
				item2.setTitleSize(18);
				item2.setTitleColor(Color.WHITE);
				menu.addMenuItem(item2);
			}
		};
		// set creator
		mList.setMenuCreator(creator);
		mList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// position indexes wifiList. The message quotes that row's name, and confirming
				// sends its id with flag 732.
				new AlertDialog(CommonEquipmentActivity.this).builder().setTitle("["+getResources().getString(R.string.activity_name)+"]")
						.setMsg("确定要删除\""+wifiList.get(position).name+"\"设备吗？").setCancelable(false)
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setLoadingDiaLog(true);
								_Volley().ok_http_netCodeRequest_POST_JSON("/api/CommonMachine/DeleteCommonMachine",732,mapParameter(put("id",wifiList.get(position).id)),CommonEquipmentActivity.this);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				}).show();
				return false;
			}
		});
	}

	@Override
	protected String setTitleString() {
		return "常用设备";
	}
}
