/*
 * Shows the materials chosen for one region of a project and lets the owner scan, search, edit
 * quantities, delete and save them. The list comes from a GET sent with tag 355, and Bind turns
 * its rows into mateScreens, the list the adapter draws from. Quantity edits arrive through the
 * adapter's OwnerCount callbacks and change each row's count in place. Save posts the counts, and
 * the swipe menu sends a delete; both use tag 357, and on success onSuccess reloads the list and
 * posts Boolean true on EventBus. Items can also be added without a reload when an "addMaterials"
 * broadcast arrives. A status extra of 1 turns off scanning, searching and the swipe menu.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OwnerMaterialProductListActivity extends BaseObjectActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, MaterialListProductAdapter.OwnerCount {
	private SideslipListView gencenter_list;
	private TextView materialTitle, materailMoney, materialNum;
	private PullToRefreshScrollView mScrollView;
	/**
	 * id is the region sent as regionId or chonseRegionId, and status comes from the caller's
	 * intent. isHideOperate and isRemoveScanSelect are read from the server in Bind, so both stay
	 * 0 until the first successful load.
	 */
	private int id, projectId, status, isHideOperate,isRemoveScanSelect;
	private ImageView nocontent;
	private RelativeLayout nocontent_img;
	private TextView nocontent_tx;
	private Button nocontent_btn, submitBtn;
	/**
	 * The adapter is built around this same list object, so Bind, the broadcast receiver, input
	 * and end all change this list and then rely on notifyDataSetChanged to redraw.
	 */
	private List<Material.MaterialList> mateScreens = new ArrayList<>();
	private MaterialListProductAdapter materialAdapter;
	/**
	 * Built once in onCreate from id and projectId. Every reload, whether from the pull gesture,
	 * EventBus or a successful tag-357 reply, sends this same URL.
	 */
	private String url;
	private BroadReceiver broad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		id = getIntent().getIntExtra("id", 0);
		// 1322 is used only when the caller leaves out the projectId extra.
		projectId = getIntent().getIntExtra("projectId", 1322);
		status = getIntent().getIntExtra("status", 0);

		submitBtn = (Button) findViewById(R.id.submit_btn);
		gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
		materialTitle = (TextView) findViewById(R.id.material_title);
		materailMoney = (TextView) findViewById(R.id.materail_money);
		materialNum = (TextView) findViewById(R.id.material_num);
		nocontent = (ImageView) findViewById(R.id.nocontent_img);
		nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
		nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
		nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
		// Both the empty-state container and its image are sized to the full width and 58% of the
		// screen height, e.g. 1920 px tall gives 1113 px.
		DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this),
				(int) (DynamicView.dynamicHeight(this) * 0.58),
				nocontent_img);
		DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(this),
				(int) (DynamicView.dynamicHeight(this) * 0.58),
				nocontent);

		// With status 1 the title-bar icons are never set, and onIntentClick and onIntentClick1
		// also return early for status 1, so the screen is read-only for scanning and searching.
		if (status != 1) {
			setOperationImage(R.mipmap.icon_all_owner_sweep);
			setOperationImage1(R.mipmap.icon_all_search_sel);
		}
		submitBtn.setText("保存");
		submitBtn.setOnClickListener(this);
		nocontent_tx.setTextSize(14);
		nocontent_tx.setMinLines(6);
		// The adapter reports quantity edits, row taps and add requests back to this activity
		// through the OwnerCount methods further down.
		materialAdapter = new MaterialListProductAdapter(this, mateScreens).setPurchaseCountListener(this);
		gencenter_list.setAdapter(materialAdapter);
		nocontent_btn.setText("扫码添加");
		nocontent_tx.setText("暂无材料\n扫码请添加");
		url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsemateriallist&regionId="
				+ id + "&projectId=" + projectId
				+ "&version=1";
		nocontent_btn.setOnClickListener(this);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Both pull directions are turned on, but only pull-down reloads. Pull-up just ends the
		// refresh animation, because the whole list comes in one response and there is no paging.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		android.widget.LinearLayout.LayoutParams mPpic = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mScrollView.setLayoutParams(mPpic);

		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET(url, 355,
						OwnerMaterialProductListActivity.this);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});
		broad = new BroadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("addMaterials");
		// From API 33 a receiver registered at runtime must state whether it is exported.
		// NOT_EXPORTED means only broadcasts from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broad, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broad, filter);
		}
		// Loads the list for the first time. The reply lands in onSuccess with tag 355.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355,
				OwnerMaterialProductListActivity.this);
	}


	/**
	 * Handles the Boolean event that is also posted after a successful save or delete. Because
	 * this activity is registered itself, it gets its own post too. The list is cleared and
	 * redrawn before the request goes out, so stale rows are not shown while it loads.
	 */
	public void onEventMainThread(Boolean refresh) {
		if (refresh) {
			if (mateScreens != null) {
				mateScreens.clear();
				materialAdapter.notifyDataSetChanged();
			} else {
				mateScreens = new ArrayList<Material.MaterialList>();
			}
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET(url, 355,
					OwnerMaterialProductListActivity.this);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_owner_selectionproductlist_activity);
	}

	@Override
	protected void onBackClick(View view) {
		this.finish();
	}

	@Override
	protected String setTitleString() {
		return "材料列表";
	}

	@Override
	protected void onIntentClick(View view) {
		// isHideOperate is set by the server in Bind. When it is 1 the title icons are also
		// removed, and this guard covers any click that still arrives.
		if (isHideOperate == 1) {
			return;
		}
		if (status == 1) {
			return;
		}
		// When the server sets isRemoveScanSelect to 1 there is no choice to make, and the scanner
		// opens at once with setmealtype -99. Otherwise the sheet below sends 0, 1 or 2, and each
		// label is prefixed with the package name stored in preferences.
		if (isRemoveScanSelect == 1) {
			Intent i = new Intent(OwnerMaterialProductListActivity.this,
					CaptuActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("num", 3);
			i.putExtra("data", bundle);
			i.putExtra("id", id);
			i.putExtra("setmealtype", -99);
			i.putExtra("projectId", projectId);
			startActivity(i);
			return;
		}
		final ActionSheetDialog dialog = new ActionSheetDialog(
				OwnerMaterialProductListActivity.this);
		dialog.builder();
		dialog.setTitle("请选择扫码选材的方式");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialProductListActivity.this, "OwnerPackageName")
				+ "外材料", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent i = new Intent(
								OwnerMaterialProductListActivity.this,
								CaptuActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("num", 3);
						i.putExtra("data", bundle);
						i.putExtra("id", id);
						i.putExtra("setmealtype", 0);
						i.putExtra("projectId", projectId);
						startActivity(i);
					}
				});
		dialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialProductListActivity.this, "OwnerPackageName")
				+ "内材料", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent i = new Intent(
								OwnerMaterialProductListActivity.this,
								CaptuActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("num", 3);
						i.putExtra("data", bundle);
						i.putExtra("id", id);
						i.putExtra("setmealtype", 1);
						i.putExtra("projectId", projectId);
						startActivity(i);
					}
				});
		dialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialProductListActivity.this, "OwnerPackageName")
				+ "升级材料", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent i = new Intent(
								OwnerMaterialProductListActivity.this,
								CaptuActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("num", 3);
						i.putExtra("data", bundle);
						i.putExtra("id", id);
						i.putExtra("setmealtype", 2);
						i.putExtra("projectId", projectId);
						startActivity(i);
					}
				});
		dialog.show();
	}

	@Override
	protected void onIntentClick1(View view) {
		// Opens the search screen scoped to this project and region. The same early returns as the
		// scan button apply.
		if (isHideOperate == 1) {
			return;
		}
		if (status == 1) {
			return;
		}
		Intent i = new Intent(OwnerMaterialProductListActivity.this,
				OwnerRecordActivity.class);
		i.putExtra("status", 1);
		i.putExtra("projectId", projectId);
		i.putExtra("chonseRegionId", id);
		startActivity(i);
	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		switch (tag) {
		case 355:
			JSONObject json = Utils.jsonIsTrue(result);
			// A status of 200 in the reply body means success. Any other value shows the server's
			// msg in an alert and leaves the list as it was.
			if (json.getIntValue("status") == 200) {
				Bind(result);
			} else {
				DialogBox.alert(OwnerMaterialProductListActivity.this,
						json.getString("msg"));
			}
			break;
		case 357:
			JSONObject json1 = Utils.jsonIsTrue(result);
			// A successful save or delete reloads with tag 355. No loading dialog is shown for
			// this reload, because it was already hidden above.
			if (json1.getIntValue("status") == 200) {
				_Volley().volleyRequest_GET(url, 355,
						OwnerMaterialProductListActivity.this);
				EventBus.getDefault().post(true);
				ToastUtils.showShortCenterToast(OwnerMaterialProductListActivity.this,
						json1.getString("msg"));
			} else {
				DialogBox.alert(OwnerMaterialProductListActivity.this,
						json1.getString("msg"));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		if (status == 1) {
			nocontent.setVisibility(View.VISIBLE);
		} else {
			nocontent_img.setVisibility(View.VISIBLE);
		}
		gencenter_list.setVisibility(View.GONE);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(OwnerMaterialProductListActivity.this, error);
	}

	public void Bind(String result) {
		// The data field holds an object that is read out as a string and parsed again. Its name,
		// totals, flags and rows array drive the rest of the method.
		JSONObject json = JSON
				.parseObject(JSON.parseObject(result).getString("data"));
		isRemoveScanSelect = json.getIntValue("isRemoveScanSelect");
		materialTitle.setText(json.getString("name"));
		materailMoney.setText("" + json.getString("totalAmount"));
		materialNum.setText("" + json.getString("totalRMaterialCount"));
		// The list is cleared on every load, so a reload fully replaces it, including any items
		// added through the broadcast receiver.
		mateScreens.clear();
		JSONArray data = JSON.parseArray(json.getString("rows"));
		// A null or empty rows array leaves the list empty, which leads to the empty-state branch
		// below.
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				JSONObject project = JSON.parseObject(data.get(i).toString());
				if (project != null) {
					Material.MaterialList item = new Material.MaterialList();
					item.id = project.getIntValue("id");
					item.goodsId = project.getIntValue("goodsid");
					item.setmealType = project.getIntValue("setmealType");
					item.name = project.getString("goodsName");
					// ownerState comes from the outer data object, not from the row, so every item
					// in one load shares the same value.
					item.ownerState = json.getIntValue("status");
					item.state = project.getIntValue("state");
					item.HeadImage = project.getString("imgPath");
					item.j_Number = project.getString("j_number");
					item.model = project.getString("spec");
					item.otherSpec = project.getString("multiSpecStr");
					item.Specifications = project.getString("barCode");
					// The same "number" field is kept twice: as text for display, and as a double
					// in count, which input and end overwrite and which Save sends.
					item.number = project.getString("number");
					item.count = project.getDoubleValue("number");
					item.price = project.getString("salePrice");
					item.isLimit = project.getIntValue("isLimit");
					item.productType = project.getIntValue("type");
					item.isShowTemplatename = project
							.getIntValue("isShowTemplatename");
					item.productName = project.getString("templatename");
					mateScreens.add(item);
				}
			}
		}
		// The submit button is shown only when there are rows. The isHideOperate check below runs
		// afterwards, so it can hide the button again.
		if (mateScreens.size() == 0) {
			if (status == 1) {
				nocontent.setVisibility(View.VISIBLE);
			} else {
				nocontent_img.setVisibility(View.VISIBLE);
			}
			gencenter_list.setVisibility(View.GONE);
			submitBtn.setVisibility(View.GONE);
		} else {
			submitBtn.setVisibility(View.VISIBLE);
			nocontent_img.setVisibility(View.GONE);
			nocontent.setVisibility(View.GONE);
			gencenter_list.setVisibility(View.VISIBLE);
		}
		materialAdapter.notifyDataSetChanged();
		gencenter_list.setOnItemClickListener(this);
		// Read after the list is drawn. A value of 1 removes the empty-state button, the submit
		// button and both title icons until the activity is recreated, because nothing sets them
		// back.
		isHideOperate = json.getIntValue("isHideOperate");
		if (isHideOperate == 1) {
			nocontent_btn.setVisibility(View.GONE);
			submitBtn.setVisibility(View.GONE);
			setOperationImage(0);
			setOperationImage1(0);
		}
		// Only status 0 gets the swipe menu. Other status values keep a list with no swipe
		// actions. The creator and listener are installed again on every successful load.
		if (status == 0) {
			// Swipe-to-delete menu for each material row
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					createMenu(menu);
				}

				private void createMenu(SwipeMenu menu) {
					SwipeMenuItem item = new SwipeMenuItem(
							getApplicationContext());
					item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
							0x25)));
					// The delete button is 100 dp wide, which is 200 px on a display with density
					// 2.0.
					item.setWidth(dp2px(100));
					item.setTitle("删除");
					item.setTitleSize(18);
					item.setTitleColor(Color.WHITE);
					menu.addMenuItem(item);
				}
			};
			gencenter_list.setMenuCreator(creator);
			gencenter_list
					.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(final int position,
								SwipeMenu menu, int index) {
							if (status == 1) {
								DialogBox.alert(
										OwnerMaterialProductListActivity.this,
										"已提交不能删除!");
							} else {
								// position is captured when the swipe happens. The row's goodsId,
								// id and type are read from mateScreens when the user taps the
								// positive button, and the reply is handled as tag 357, which
								// reloads the list.
								final AlertDialog dialog = new AlertDialog(
										OwnerMaterialProductListActivity.this)
										.builder();
								dialog.setTitle(
										"["
												+ getResources().getString(
														R.string.activity_name)
												+ "]")
										.setMsg("您确定要删除该材料信息？")
										.setCancelable(false)
										.setPositiveButton(
												"确定",
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														_Volley().volleyRequest_GET(
														"/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteregionmaterial&projectId="
														+ OwnerMaterialProductListActivity.this.projectId
														+ "&chonseRegionId="
														+ OwnerMaterialProductListActivity.this.id
														+ "&goodsId="
														+ OwnerMaterialProductListActivity.this.mateScreens
														.get(position)
														.goodsId
														+ "&id="
														+ OwnerMaterialProductListActivity.this.mateScreens
														.get(position).id
														+ "&type="
														+ OwnerMaterialProductListActivity.this.mateScreens
														.get(position).productType,
														357,
														OwnerMaterialProductListActivity.this);
													}
												})
										.setNegativeButton("取消",
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {

													}
												}).show();
							}
							return false;
						}
					});
		}
	}

	/**
	 * Converts dp to pixels with the display density, e.g. 100 dp at density 3.0 gives 300, with
	 * the fraction dropped by the int cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit_btn:
			// Builds a single form field of "id|count" pairs. Rows with goodsId 0 are skipped, and
			// a negative goodsId stops the loop, so later rows are not sent. For example, rows (id
			// 5, goodsId 9, count 2.0), (id 6, goodsId 0) and (id 7, goodsId 3, count 1.5) give
			// "5|2.0,7|1.5". An empty list posts an empty string.
			Map<String, Object> params = new HashMap<String, Object>();
			// Entries are joined as "id|count", separated by commas
			String regions = "";
			for (int i = 0; i < mateScreens.size(); i++) {
				if (mateScreens.get(i).goodsId > 0) {
					if (TextUtils.isEmpty(regions)) {
						regions = mateScreens.get(i).id + "|"
								+ mateScreens.get(i).count;
					} else {
						regions += "," + mateScreens.get(i).id + "|"
								+ mateScreens.get(i).count;
					}
				} else if (mateScreens.get(i).goodsId == 0) {

				} else {
					break;
				}
			}
			params.put("regionmaterils", regions);
			setLoadingDiaLog(true);
			// The reply comes back as tag 357, the same tag as delete, so a successful save also
			// reloads the list and posts the EventBus refresh.
			_Volley().volleyStringRequest_POST(
					"/mobileHandle/materialcategory/clientchosematerial.ashx?action=editregionmaterial&projectId="
							+ projectId, 357, params,
					OwnerMaterialProductListActivity.this);
			break;
		case R.id.nocontent_btn:
			// Same choice as the title-bar scan icon, but without the isHideOperate or status
			// checks. Bind hides this button when isHideOperate is 1, and with status 1 onFailure
			// and Bind show only the image, not the container that holds this button.
			if (isRemoveScanSelect == 1) {
				Intent i = new Intent(OwnerMaterialProductListActivity.this,
						CaptuActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("num", 3);
				i.putExtra("data", bundle);
				i.putExtra("id", id);
				i.putExtra("setmealtype", -99);
				i.putExtra("projectId", projectId);
				startActivity(i);
				return;
			}
			final ActionSheetDialog dialog = new ActionSheetDialog(
					OwnerMaterialProductListActivity.this);
			dialog.builder();
			dialog.setTitle("请选择扫码选材的方式");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialProductListActivity.this, "OwnerPackageName")
					+ "外材料", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent i = new Intent(
									OwnerMaterialProductListActivity.this,
									CaptuActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("num", 3);
							i.putExtra("data", bundle);
							i.putExtra("id", id);
							i.putExtra("setmealtype", 0);
							i.putExtra("projectId", projectId);
							startActivity(i);
						}
					});
			dialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialProductListActivity.this, "OwnerPackageName")
					+ "内材料", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent i = new Intent(
									OwnerMaterialProductListActivity.this,
									CaptuActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("num", 3);
							i.putExtra("data", bundle);
							i.putExtra("id", id);
							i.putExtra("setmealtype", 1);
							i.putExtra("projectId", projectId);
							startActivity(i);
						}
					});
			dialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialProductListActivity.this, "OwnerPackageName")
					+ "升级材料", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent i = new Intent(
									OwnerMaterialProductListActivity.this,
									CaptuActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("num", 3);
							i.putExtra("data", bundle);
							i.putExtra("id", id);
							i.putExtra("setmealtype", 2);
							i.putExtra("projectId", projectId);
							startActivity(i);
						}
					});
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class BroadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Adds the item sent by the scan flow right away, without asking the server. The
			// totals labels and the empty-view visibility are left as they were until the next
			// reload.
			if (intent.getAction().equals("addMaterials")) {
				Material.MaterialList item = (Material.MaterialList) intent
						.getSerializableExtra("materials");
				mateScreens.add(item);
				materialAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Undoes both registrations made in onCreate, so the receiver and the EventBus subscription do
	 * not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broad);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void select(int position) {

	}

	@Override
	public void edit(int position) {

	}

	/**
	 * Called as the user types a quantity. Empty text is ignored, and text that does not parse as
	 * a double leaves the old count unchanged without any message. Nothing is sent until Save.
	 */
	@Override
	public void input(int position, String content) {
		if (!TextUtils.isEmpty(content)) {
			Material.MaterialList goods = mateScreens.get(position);
			try {
				goods.count = Double.valueOf(content);
				mateScreens.set(position, goods);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void end(int position, String content) {
		if (!TextUtils.isEmpty(content)) {
			Material.MaterialList goods = mateScreens.get(position);
			try {
				goods.count = Double.valueOf(content);
				mateScreens.set(position, goods);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void itemClick(final int position) {
		// goodsId is sent as a String while the other values are ints, and the row id goes out
		// under both "id" and "productId". isAdd false opens the detail screen for an existing
		// row.
		Intent intent = new Intent(OwnerMaterialProductListActivity.this, MaterialDetailsActivity.class);
		intent.putExtra("status", status);
		intent.putExtra("chonseRegionId", id);
		intent.putExtra("projectId", projectId);
		intent.putExtra("goodsId", "" + mateScreens.get(position).goodsId);
		intent.putExtra("id", mateScreens.get(position).id);
		intent.putExtra("setmealtype", mateScreens.get(position).setmealType);
		intent.putExtra("productId", mateScreens.get(position).id);
		intent.putExtra("productType", mateScreens.get(position).productType);
		intent.putExtra("isAdd", false);
		startActivity(intent);
	}

	/**
	 * Holds the row from the latest click, so the sheet listeners read whichever row was tapped
	 * last when an option is chosen.
	 */
	private int mPositionClick;

	@Override
	public void click(int position) {
		this.mPositionClick = position;
		// Offers search or scan for the tapped row. Both pass on that row's id and type so the
		// chosen material can be linked to it. Scanning always uses setmealtype 0 here.
		final ActionSheetDialog dialog = new ActionSheetDialog(OwnerMaterialProductListActivity.this);
		dialog.builder();
		dialog.setTitle("请选择添加选材的方式");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.addSheetItem("搜索材料", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent i = new Intent(OwnerMaterialProductListActivity.this, OwnerRecordActivity.class);
						i.putExtra("status", 1);
						i.putExtra("projectId", projectId);
						i.putExtra("chonseRegionId", id);
						i.putExtra("productId", mateScreens.get(mPositionClick).id);
						i.putExtra("productType", mateScreens.get(mPositionClick).productType);
						startActivity(i);
					}
				});
		dialog.addSheetItem("扫码选材", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent i = new Intent(OwnerMaterialProductListActivity.this,
								CaptuActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("num", 3);
						i.putExtra("data", bundle);
						i.putExtra("id", id);
						i.putExtra("setmealtype", 0);
						i.putExtra("projectId", projectId);
						i.putExtra("productId", mateScreens.get(mPositionClick).id);
						i.putExtra("productType", mateScreens.get(mPositionClick).productType);
						startActivity(i);
					}
				});
		dialog.show();
	}

	@Override
	public void onLong(int position) {

	}
}
