/*
 * Shows the customer categories as a list, each row with an icon, title, remark and count, and
 * opens the matching customer screen when a row is tapped. On start it requests the clientlibslist
 * action (code 357). When that returns, its rows are bound and the clientlibs action (code 355) is
 * requested and bound again. The same 355 request runs on pull-down and when the string event
 * "ClientArchives" arrives on the event bus. Every response goes through onSuccess, which branches
 * on the request code, and the shared strName list is what the adapter draws and what the click
 * handlers index by position.
 */
package com.mobile.cloudcubic.home.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.customer_haier.user.self_organizing.CreateSelfOrganizingActivity;
import com.mobile.cloudcubic.fragment.adapter.HomeJudgmentIcon;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedAddActivity;
import com.mobile.cloudcubic.home.ipmobile.PotentialClientGroupActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 所有客户列表显示
 */
@SuppressLint("InflateParams")
public class ClientArchivesActuivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ListViewScroll gencenter_list;
	private PullToRefreshScrollView mScrollView; // 上下拉
	/**
	 * Scratch object used only by Bind, which reassigns it for each of its eight rows before
	 * adding it to strName.
	 */
	private Clien entity = null;
	/**
	 * Categories in display order; the binding methods clear and refill it, and the adapter keeps
	 * this same list, so a clicked position indexes directly into it.
	 */
	private List<Clien> strName = new ArrayList<Clien>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);// 加入销毁队列
		// Registration lets onEventMainThread receive posted strings; it must stay paired with the
		// unregister in onDestroy so the bus does not keep this activity.
		EventBus.getDefault().register(this);

		// The title extra replaces the default from setTitleString only when it is non-null and
		// non-empty.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
			setTitleContent(getIntent().getStringExtra("title"));
		}
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		gencenter_list.setOnItemClickListener(this);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Both pull directions are enabled, but only pull-down loads data.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						setLoadingDiaLog(true);
						// A pull-down reloads only the 355 list, not the 357 one used at start.
						_Volley().volleyRequest_GET(
								"/mobileHandle/myproject/myprojectlist.ashx?action=clientlibs", 355,
								ClientArchivesActuivity.this);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-up has nothing to page in, so it just closes the refresh indicator.
						mScrollView.onRefreshComplete();
					}
				});
		setOperationImage(R.mipmap.icon_all_add);

		setLoadingDiaLog(true);
		// First load; the 355 request is chained from its result in onSuccess.
		_Volley().volleyRequest_GET(
				"/mobileHandle/myproject/myprojectlist.ashx?action=clientlibslist",
				357, ClientArchivesActuivity.this);
	}

	public void onEventMainThread(String event) {
		// Any other string posted on the bus is ignored here.
		if (event.equals("ClientArchives")) {
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET(
					"/mobileHandle/myproject/myprojectlist.ashx?action=clientlibs", 355,
					ClientArchivesActuivity.this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onSuccess(String result, int code) {
		// Loading and refresh state are reset before branching, so a code with no branch here,
		// such as 732 from the shield dialog, still ends the spinner.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (code == 355) {
			staticBind(result);
		} else if (code == 357) {
			// The 357 result is drawn at once, then replaced when the chained 355 response
			// arrives.
			staticBind(result);
			_Volley().volleyRequest_GET(
					"/mobileHandle/myproject/myprojectlist.ashx?action=clientlibs", 355,
					ClientArchivesActuivity.this);
		} else if (code == 20872) {
			// Result of the add-client permission check; a non-200 status shows the server message
			// and nothing opens.
			JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
			if (jsonIsTrue.getIntValue("status") != 200) {
				DialogBox.alert(ClientArchivesActuivity.this, jsonIsTrue.getString("msg"));
			} else {
				Intent intent = new Intent(ClientArchivesActuivity.this, CustomerDefinedAddActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onFailure(Object result, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Passes the failure to Config.setRequestFailure, which receives this activity and the
		// result.
		Config.setRequestFailure(ClientArchivesActuivity.this, result);
	}

	/**
	 * One category row: name and content are shown as title and remark, number is the count, num
	 * is the type code as a string, value is the letter code passed to the next screen, icon is
	 * the key used to draw the row image, id is sent with the shield request, and isShield picks
	 * the long-press option.
	 */
	class Clien {
		public int id;
		public String name;
		public String content;
		public int number;
		public String value;
		public String num;
		public int pics;
		public String icon;
		public int isShield;
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_allclient_main);
	}

	@Override
	protected String setTitleString() {
		return "所有客户";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) { //点击了新增客户按钮
		// Pack type 13 goes straight to CreateSelfOrganizingActivity without the permission check.
		if (ProjectDisUtils.getAppPackType()== 13) {
			startActivity(new Intent(this, CreateSelfOrganizingActivity.class));
		} else {
			// When this permission flag is true the user is told there is no role and no request
			// is made; otherwise the server decides via request 20872.
			if (Utils.getPermission(this, "permission_params_main_role")) {
				DialogBox.alert(this, "暂无身份，无法录入客户！");
			} else {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkisaddclient",
						20872, ClientArchivesActuivity.this);
			}
		}

	}

	/**
	 * 按固定的客户分类绑定数据
	 */
	public void Bind(String json) {
		// Cleared before the status check, so a failed response leaves the list empty.
		strName.clear();
		JSONObject jsonobj = Utils.jsonIsTrue(json);
		if (jsonobj.getIntValue("status") != 200) {
			ToastUtils.showShortToast(ClientArchivesActuivity.this,
					jsonobj.getString("msg"));
		} else {
			JSONObject josndata = JSON.parseObject(jsonobj.getString("data"));
			// Builds eight fixed categories from counts in data rather than from rows. The count
			// keys do not follow the type codes: the deposit row (type 7) takes six, signed (type
			// 5) takes five, filed (type 6) takes filingCount and abandoned (type 4) takes four.
			// Icon is never set here, only pics.
			int eight = josndata.getIntValue("eight");
			int one = josndata.getIntValue("one");
			int two = josndata.getIntValue("two");
			int three = josndata.getIntValue("three");
			int four = josndata.getIntValue("four");
			int five = josndata.getIntValue("five");
			int six = josndata.getIntValue("six");
			int filingCount = josndata.getIntValue("filingCount");

			// 潜在客户
			entity = new Clien();
			entity.name = "潜在客户";
			entity.content = "你离销售冠军，只差这一位客户";
			entity.number = one;
			entity.value = "QZKH";
			entity.num = "1";
			entity.pics = R.mipmap.clienticon1;
			strName.add(entity);
			// 目标客户
			entity = new Clien();
			entity.name = "目标客户";
			entity.content = "机会不会停在原地等着你，全军出击";
			entity.number = two;
			entity.value = "MBKH";
			entity.num = "2";
			entity.pics = R.mipmap.clienticon2;
			strName.add(entity);
			// 有效客户
			entity = new Clien();
			entity.name = "有效客户";
			entity.content = "距离签单或许就差一小步，鼓足干劲";
			entity.number = three;
			entity.value = "YXKH";
			entity.num = "3";
			entity.pics = R.mipmap.clienticon3;
			strName.add(entity);
			// 定金客户
			entity = new Clien();
			entity.name = "定金客户";
			entity.content = "客户已交意向金，也不能轻易懈怠";
			entity.number = six;
			entity.value = "DJKH";
			entity.num = "7";
			entity.pics = R.mipmap.clienticon7;
			strName.add(entity);
			// 签单客户
			entity = new Clien();
			entity.name = "签单客户";
			entity.content = "签合同不是最后一步，而是第一步";
			entity.number = five;
			entity.value = "QDKH";
			entity.num = "5";
			entity.pics = R.mipmap.clienticon5;
			strName.add(entity);
			// 报备客户
			entity = new Clien();
			entity.name = "报备客户";
			entity.content = "预约上门的客户，直击需求是关键";
			entity.number = filingCount;
			entity.value = "BBKH";
			entity.num = "6";
			entity.pics = R.mipmap.clienticon6;
			strName.add(entity);
			// 弃单客户
			entity = new Clien();
			entity.name = "弃单客户";
			entity.content = "明确弃单原因，知己知彼";
			entity.number = four;
			entity.value = "QDKH01";
			entity.num = "4";
			entity.pics = R.mipmap.clienticon4;
			strName.add(entity);
			// 我的客户
			entity = new Clien();
			entity.name = "我的客户";
			entity.content = "独有宝库，时时挖掘更新";
			entity.number = eight;
			entity.value = "WDKH";
			entity.num = "8";
			entity.pics = R.mipmap.clienticon8;
			strName.add(entity);
			gencenter_list.setAdapter(new ClientAdapter(strName));
		}
	}

	/**
	 * 绑定数据
	 */
	public void staticBind(String json) {
		JSONObject jsonobj = Utils.jsonIsTrue(json);
		if (jsonobj.getIntValue("status") != 200) {
			ToastUtils.showShortToast(ClientArchivesActuivity.this,
					jsonobj.getString("msg"));
		} else {
			// Takes data.rows as an array; the list is cleared only when this parses to non-null,
			// and the adapter is reset either way.
			JSONArray rows = JSON.parseArray(JSON.parseObject(jsonobj.getString("data")).getString("rows"));
			if (rows != null) {
				strName.clear();
				for (int i = 0; i < rows.size(); i++) {
					JSONObject jsonObj = JSON.parseObject(rows.get(i).toString());
					// Rows that parse to null are skipped.
					if (jsonObj != null) {
						Clien entity = new Clien();
						entity.name = jsonObj.getString("clienttitle");
						entity.content = jsonObj.getString("clientremark");
						entity.number = jsonObj.getIntValue("clientnumber");
						entity.num = jsonObj.getString("clientType");
						// Maps the type code to the letter code used by the next screen, e.g.
						// clientType "7" gives DJKH. A code outside 1 to 8 leaves value null.
						if (entity.num.equals("1")) {
							entity.value = "QZKH";
						} else if (entity.num.equals("2")) {
							entity.value = "MBKH";
						} else if (entity.num.equals("3")) {
							entity.value = "YXKH";
						} else if (entity.num.equals("4")) {
							entity.value = "QDKH01";
						} else if (entity.num.equals("5")) {
							entity.value = "QDKH";
						} else if (entity.num.equals("6")) {
							entity.value = "BBKH";
						} else if (entity.num.equals("7")) {
							entity.value = "DJKH";
						} else if (entity.num.equals("8")) {
							entity.value = "WDKH";
						}
						entity.icon = jsonObj.getString("clientIcon");
						strName.add(entity);
					}
				}
			}
			gencenter_list.setAdapter(new ClientAdapter(strName));
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   int position, long id) {
		// isShield 0 offers the shield option, anything else the open option; returning true
		// consumes the long press.
		if (strName.get(position).isShield == 0) {
			showListDialog(position, "屏蔽该模块");
		} else {
			showListDialog(position, "开放该模块");
		}
		return true;
	}

	private void showListDialog(final int position, final String str) {
		// The dialog has a single option, so index is always 0 and is not read.
		final String[] items = new String[1]; // 创建item
		items[0] = str;
		AlertDialog.Builder listDialog = new AlertDialog.Builder(
				ClientArchivesActuivity.this); // 创建对话框构造器
		listDialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int index) { // index为选项的索引值
				HashMap<String, String> map = new HashMap<String, String>();
				// The row id goes both in the form as treasureId and in the URL as projectId.
				map.put("treasureId", "" + strName.get(position).id);
				// Only an already shielded row adds isReach "0". Both branches post to the same
				// URL with request code 732.
				if (strName.get(position).isShield == 1) {
					map.put("isReach", "0");
					setLoadingDiaLog(true);
					_Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + strName.get(position).id, 732, map, ClientArchivesActuivity.this);
				} else {
					setLoadingDiaLog(true);
					_Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=edittreasure&projectId=" + strName.get(position).id, 732, map, ClientArchivesActuivity.this);
				}
			}
		});
		listDialog.show();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Clien entity = null;
		// A position outside strName leaves entity null, and the click does nothing.
		try {
			entity = strName.get(position);
		} catch (IndexOutOfBoundsException e) {
			Log.e("Client", e.toString());
		}
		if(entity!=null){
			// Types 1 and 7 are blocked when the stored companyisfree flag is non-zero.
			if((entity.num.equals("1")||entity.num.equals("7"))&&SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActuivity.this, "permission_params_companyisfree")!=0){
				DialogBox.alert(ClientArchivesActuivity.this, "温馨提示：该功能暂不对体验企业开放！");
				return;
			}
			Intent allCustOmer;
			// Type 1 opens the group screen with isNetWorkMobile set to 1. Every other type opens
			// AllCustomerListActivity with the row's name, type code, letter code and the free
			// flag.
			if (entity.num.equals("1")) {// 潜在客户
				startActivity(new Intent(ClientArchivesActuivity.this,PotentialClientGroupActivity.class).
						putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActuivity.this, "permission_params_companyisfree")).
						putExtra("isNetWorkMobile",1).putExtra("value",entity.value));
			} else {
				allCustOmer = new Intent(ClientArchivesActuivity.this, AllCustomerListActivity.class);
				allCustOmer.putExtra("title", entity.name);
				allCustOmer.putExtra("num", entity.num);
				allCustOmer.putExtra("value", entity.value);
				allCustOmer.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(ClientArchivesActuivity.this, "permission_params_companyisfree"));
				startActivity(allCustOmer);
			}
		}
	}

	/**
	 * Draws strName rows through a view holder, so each row's child views are looked up only once.
	 */
	private class ClientAdapter extends BaseAdapter {

		private class ViewHolder {
			ImageView client_img;
			TextView strname_client;
			TextView strcontent_client;
			TextView strnumber_client;
		}

		private List<Clien> material;

		public ClientAdapter(List<Clien> material) {
			this.material = material;
		}

		@Override
		public int getCount() {
			return material.size();
		}

		@Override
		public Object getItem(int position) {
			return material.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, since the rows carry no stable id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			Clien entity = (Clien) getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.home_customer_allclient_item, null);
				holder = new ViewHolder();
				holder.client_img = (ImageView) convertView
						.findViewById(R.id.client_img);
				holder.strname_client = (TextView) convertView
						.findViewById(R.id.strname_client);
				holder.strcontent_client = (TextView) convertView
						.findViewById(R.id.strcontent_client);
				holder.strnumber_client = (TextView) convertView
						.findViewById(R.id.strnumber_client);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image is resolved from the icon key by HomeJudgmentIcon, not from pics.
			HomeJudgmentIcon.setClientIcon(holder.client_img.getContext(),
					entity.icon, holder.client_img);
			holder.strname_client.setText(entity.name);
			holder.strcontent_client.setText(entity.content);
			// Appending "" keeps the int count from being passed to setText(int), which Android
			// treats as a string resource id.
			holder.strnumber_client.setText(entity.number + "");
			return convertView;
		}
	}

}
