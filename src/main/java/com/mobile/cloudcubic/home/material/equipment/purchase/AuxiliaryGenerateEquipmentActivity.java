/*
 * Lets the user pick devices for a project from a paged, searchable list filtered by brand,
 * category and a third option list, and then hand the picks back or submit them. onCreate reads
 * the intent extras, builds the base url and requests the filter tree (tag 732). That response's
 * success handler calls getData, which posts the list request (tag 355), and Bind fills mList from
 * it. getData reads the filter fields bid, cid, lostid and keyWord, along with pageIndex, at call
 * time, so every handler sets them and resets pageIndex to 1 before calling it. Selected ids live
 * in goodids, which is handed to the list adapter. tv_check either posts the adapter's select list
 * over EventBus (createPurchase == 1) or posts a JSON array to the server (tag 20872).
 */
package com.mobile.cloudcubic.home.material.equipment.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.equipment.CreateInLibraryEquipmentActivity;
import com.mobile.cloudcubic.home.material.equipment.EquipmentDetailsActivity;
import com.mobile.cloudcubic.home.material.equipment.adapter.AuxiliaryEquipmentListAdapter;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.BillSipnner;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryExpandAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GeneralTab;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 添加设备（辅材）
public class AuxiliaryGenerateEquipmentActivity extends BaseActivity implements View.OnClickListener, HttpManagerIn,
		AdapterView.OnItemClickListener, GeneralTab.onTabCick, AuxiliaryExpandAdapter.AuxiliaryScreenLisneren,
		AuxiliaryEquipmentListAdapter.AuxiliaryLis {

	private View mViewList; // 筛选View
	private RelativeLayout mListRela;// 筛选内容布局
	private SideslipListView gencenter_list; // 设备数据
	private PullToRefreshScrollView mScrollView; // 滚动列表
	private AuxiliaryEquipmentListAdapter recordAdapter; // 设备列表数据
	private SearchView searchView;
	private TextView isSelectTv; // 物料选中个数
	private TextView checkTv;
	private GeneralTab tabBtn;

	/**
	 * Brand and category option lists; only BindType fills them, each with a leading "all" entry.
	 */
	private List<BillSipnner> cleft = new ArrayList<BillSipnner>();
	private List<BillSipnner> ccenter = new ArrayList<BillSipnner>();

	/**
	 * Rows from every page loaded so far; Bind clears it on page 1 and appends on later pages, and
	 * the list adapter holds this same list object.
	 */
	private List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();

	/**
	 * When createPurchase == 1, filled from the "mates" intent extra, or an empty list if that
	 * extra is absent.
	 */
	private List<Material.AuxiliaryPurchaseMaterialList> mMateScreenList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>(); // 筛选物料
	/**
	 * Snapshot of the adapter's select list, taken in Bind before the adapter is rebuilt on page 1
	 * and then handed to the new adapter.
	 */
	private List<Material.AuxiliaryPurchaseMaterialList> mMateChoiseList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>(); // 选中物料

	private int projectId; // 项目id
	private int orderId; // 订单id
	/**
	 * bid, cid and lostid are appended to the list query as they stand, so an empty string sends
	 * an empty value, meaning no filter on that field.
	 */
	private String bid = ""; // 品牌id
	private String cid = ""; // 分类id
	private String lostid = ""; // 材料大类id
	/**
	 * Starts at 1; pull-up adds one, and every filter, search or refresh action sets it back to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Never changes in the shown code; it is sent as tabIndex=2 with every list request.
	 */
	private int tabIndex = 2; // 筛选
	/**
	 * Non-zero only during the single getData call in onActivityResult.
	 */
	private int googsId;
	private String keyWord = "";
	private List<BillSipnner> auxiliaryList = new ArrayList<BillSipnner>(); // 品牌/分类赛选数据包含子分类
	/**
	 * Selected ids as strings. The same list object is passed to the adapter in onCreate and again
	 * in Bind.
	 */
	private ArrayList<String> goodids = new ArrayList<String>(); // 选中的物料id列表
	private int createPurchase; // 是否生成采购单
	/**
	 * goodids joined by commas, e.g. ["12","34"] gives "12,34"; it is sent as goodsid only when
	 * createPurchase == 1.
	 */
	private String mPostGoodIds = "";
	private int isNailSupply; // 订单类型
	/**
	 * Base list url; getData appends the filter and paging parameters to it.
	 */
	private String url;

	// 品牌筛选
	private ListView mBrandList;
	private TreeListViewAdapter mBrandAdapter;
	private List<FrameWork> mDatas = new ArrayList<FrameWork>();
	// 分类
	private ListView mTypeList;
	private TreeListViewAdapter mTypeAdapter;
	private List<FrameWork> mDatas1 = new ArrayList<FrameWork>();
	// 材料大类/产地
	private ChangeScreenAdapter mScreenUserAdapter;
	private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();
	private ListView mChildList;
	/**
	 * Records which filter panel is open: 1 means the brand (isScreen1), category (isScreen2) or
	 * third panel (isScreen3) was opened by its tab. setClearNumberScreen sets all three together,
	 * so at most one is 1.
	 */
	private int isScreen1, isScreen2, isScreen3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		// Read before the url is built below, because url uses it as ordertype when createPurchase
		// isn't 1.
		isNailSupply = getIntent().getIntExtra("isNailSupply", 0);

		createPurchase = getIntent().getIntExtra("createPurchase", 0);
		if (createPurchase == 1) { // 生成订单来源
			goodids = getIntent().getStringArrayListExtra("goodids");
			// getStringArrayListExtra returns null when the extra is missing; the empty list keeps
			// the join loop and the later contains calls from failing.
			if (goodids == null) {
				goodids = new ArrayList<String>();
			}
			// Builds mPostGoodIds with no leading comma: the first id is taken as is, and each
			// later id is added after a comma.
			for (int i = 0; i < goodids.size(); i++) {
				if (TextUtils.isEmpty(mPostGoodIds)) {
					mPostGoodIds = goodids.get(i);
				} else {
					mPostGoodIds = mPostGoodIds + "," + goodids.get(i);
				}
			}

			// Unchecked cast of the serialized extra; it assumes the caller put a List of
			// AuxiliaryPurchaseMaterialList under "mates".
			mMateScreenList = (List<Material.AuxiliaryPurchaseMaterialList>) getIntent()
					.getSerializableExtra("mates");
			if (mMateScreenList == null) {
				mMateScreenList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
			}
		}

		projectId = getIntent().getIntExtra("projectId", 0);
		orderId = getIntent().getIntExtra("orderId", 0);

		gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);

		isSelectTv = (TextView) findViewById(R.id.tv_is_select);
		checkTv = (TextView) findViewById(R.id.tv_check);
		isSelectTv.setOnClickListener(this);
		checkTv.setOnClickListener(this);

		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHint("搜索设备名称或型号");
		searchView.setHintImage(R.drawable.serach3);
		// Shows the "新增" operation button only when the permission_params_nb preference is 1;
		// onIntentClick checks the same flag again before opening the create screen.
		if (SharePreferencesUtils.getBasePreferencesInteger(AuxiliaryGenerateEquipmentActivity.this,
				"permission_params_nb") == 1) {
			setOperationContent("新增");
		}

		tabBtn = (GeneralTab) findViewById(R.id.tabBtn_view);
		tabBtn.setContent("全部品牌", "全部分类", "");
		tabBtn.setSettingTable(1, 1, 0);
		tabBtn.setClearStyle();
		tabBtn.setOnTabClick(this);

		// A new search drops the "&keyword=" prefix from the search string, stores the rest in
		// keyWord and reloads from page 1.
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String search) {
				pageIndex = 1;
				keyWord = search.replace("&keyword=", "");
				getData();
			}
		});
		// In this mode the url carries only projectId; orderId and ordertype are added only in the
		// other branch.
		if (createPurchase == 1) { // 生成订单来源不带订单参数
			url = "/newmobilehandle/deviceManagement.ashx?action=materiallist" + "&projectId="
					+ projectId;
		} else {
			url = "/newmobilehandle/deviceManagement.ashx?action=materiallist" + "&projectId="
					+ projectId + "&orderId=" + orderId + "&ordertype=" + isNailSupply;
		}
		initScreenView();
		mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
		mChildList.setAdapter(mScreenUserAdapter);
		// The adapter receives mList and goodids themselves, so Bind's changes to those lists show
		// up after notifyDataSetChanged.
		recordAdapter = new AuxiliaryEquipmentListAdapter(AuxiliaryGenerateEquipmentActivity.this, mList, goodids);
		recordAdapter.setAuxiliaryLis(this);
		gencenter_list.setAdapter(recordAdapter);
		ScrollConstants.setListViewEmpty(gencenter_list, AuxiliaryGenerateEquipmentActivity.this);
		gencenter_list.setOnItemClickListener(this);

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Both pull directions are on: pull-down reloads page 1, and pull-up asks for the next
		// page, which Bind appends.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageIndex = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageIndex++;
				getData();
			}
		});
		// Only the filter tree is requested here. Its tag 732 success handler calls getData, so
		// the device list loads only after this request succeeds.
		HttpClientManager.getInstance().volleyRequest_GET(
				"/newmobilehandle/deviceManagement.ashx?action=filtertotree" + "&type=4"
						+ "&projectId=" + projectId,
				732, AuxiliaryGenerateEquipmentActivity.this);
	}

	// 请求数据
	public void getData() {
		// The loading dialog is hidden in onSuccess or onFailure, whichever callback the request
		// ends in.
		setLoadingDiaLog(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyWord", keyWord);
		if (createPurchase == 1) {
			// Lets the server know which ids the caller already chose; mPostGoodIds is only filled
			// in createPurchase mode.
			map.put("goodsid", mPostGoodIds); // 已经选中的物料
		}
		// When url holds a full address, paging goes into the query string and the plain POST is
		// used. With url as built in onCreate the string has no "http", so the paging call below
		// runs and receives pageIndex and Config.pageSize as arguments.
		if (url.contains("http")) {
			// 完整地址时分页参数直接拼接到地址上
			HttpClientManager.getInstance().volleyRequest_POST(
					url + "&tabIndex=" + tabIndex + "&commconfigId=" + lostid + "&category=" + cid + "&brandInfo="
							+ bid + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize + "&googsId=" + googsId,
					355, map, AuxiliaryGenerateEquipmentActivity.this);
		} else {
			HttpClientManager.getInstance().volleyStringRequest_POST_PAGE(
					url + "&tabIndex=" + tabIndex + "&commconfigId=" + lostid + "&category=" + cid + "&brandInfo=" + bid
							+ "&googsId=" + googsId,
					pageIndex, Config.pageSize, 355, map, AuxiliaryGenerateEquipmentActivity.this);
		}

	}

	// 品牌，分类图配置
	private void initScreen() {
		// Builds the brand and category tree adapters from mDatas and mDatas1. BindType1 calls
		// this on every filter response, so the adapters and their click handlers are recreated
		// each time.
		try {/* 实例化树适配器 */

			mBrandAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mBrandList,
					AuxiliaryGenerateEquipmentActivity.this, mDatas, 1);
			/* 点击事件 */
			mBrandAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					// The root entry "全部品牌" has id 0, so a click on it would send brandInfo=0; the
					// name check below replaces that with "" to drop the brand filter.
					bid = node.getId() + "";
					tabBtn.setLeft(node.getName().name);
					if (node.getName().name.equals("全部品牌")) {
						bid = "";
					}
					// A filter change restarts paging, reloads the list, clears every panel flag,
					// hides the panel and resets the tab style.
					pageIndex = 1;
					getData();
					setClearNumberScreen(0, 0, 0, 0);
					mListRela.setVisibility(View.GONE);
					tabBtn.setClearStyle();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// setAdapter sits outside the try, so it runs even when adapter construction throws.
		mBrandList.setAdapter(mBrandAdapter);
		try {/* 实例化树适配器 */

			mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mTypeList,
					AuxiliaryGenerateEquipmentActivity.this, mDatas1, 1);
			/* 点击事件 */
			mTypeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					// As with brands, "全部分类" is the id-0 root, and clicking it clears cid.
					cid = node.getId() + "";
					tabBtn.setCenter(node.getName().name);
					if (node.getName() != null) {
						if (node.getName().name.equals("全部分类")) {
							cid = "";
						}
					} else {
						cid = "";
					}
					pageIndex = 1;
					getData();
					setClearNumberScreen(0, 0, 0, 0);
					mListRela.setVisibility(View.GONE);
					tabBtn.setClearStyle();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTypeList.setAdapter(mTypeAdapter);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_equipment_purchase_auxiliary_generate_equipment_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// Opens the create screen with request code 355; onActivityResult acts only on that code
		// together with result code 293.
		if (SharePreferencesUtils.getBasePreferencesInteger(AuxiliaryGenerateEquipmentActivity.this,
				"permission_params_nb") == 1) {
			// 新增
			Intent intent = new Intent(AuxiliaryGenerateEquipmentActivity.this,
					CreateInLibraryEquipmentActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("auxiliary", 1); // 辅材 标识
			startActivityForResult(intent, 355);
		}
	}

	@Override
	protected String setTitleString() {
		return ("添加设备");
	}

	@Override
	public void onSuccess(String result, int tag) {
		// Every response, whatever its tag, first closes the loading dialog and ends the
		// pull-to-refresh animation.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (tag == 355) {
			JSONObject object = Utils.jsonIsTrue(result);
			// Status 200 means success; any other status shows the server's msg in a
			// DialogBox.alertFins dialog.
			if (object.getIntValue("status") == 200) {
				Bind(result); // 数据加载
				for (int a = 0; a < recordAdapter.getList().size(); a++) {// 判断选中状态
					if (goodids.contains(recordAdapter.getList().get(a))) {
					}
				}
				// The label counts goodids, the selected ids, not the rows on screen.
				int count = goodids.size();
				isSelectTv.setText("已选择：" + count + "项");
			} else {
				DialogBox.alertFins(AuxiliaryGenerateEquipmentActivity.this, object.getString("msg"));
			}
		} else if (tag == 732) {
			JSONObject object = Utils.jsonIsTrue(result);
			if (object.getIntValue("status") == 200) {
				// getData is called before BindType1, so the list request goes out before the
				// filter trees are built. Both run on the same response.
				getData();
				BindType1(result); // 品牌/分类赛选
			} else {
				DialogBox.alertFins(AuxiliaryGenerateEquipmentActivity.this, object.getString("msg"));
			}
		} else if (tag == 20872) {
			JSONObject object = Utils.jsonIsTrue(result);
			if (object.getIntValue("status") == 200) {
				// On a successful submit, true is posted on the default EventBus before the server
				// message is shown.
				EventBus.getDefault().post(true);
				DialogBox.alertFins(AuxiliaryGenerateEquipmentActivity.this, object.getString("msg"));

			} else {
				DialogBox.alert(AuxiliaryGenerateEquipmentActivity.this, object.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object result, int tag) {
		// On failure the dialog and refresh state are cleared as in onSuccess, and no further
		// request is made.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(AuxiliaryGenerateEquipmentActivity.this, result);
	}

	@Override
	public void setAdd(String str) {
		for (int a = 0; a < recordAdapter.getList().size(); a++) {// 选中的
			if (goodids.contains(recordAdapter.getList().get(a))) {
			}
		}
		int count = goodids.size();
		isSelectTv.setText("已选择：" + count + "项");
	}

	@Override
	public void setRemove(String str) {
		// Removes the deselected id string before recounting; if the id isn't present, remove has
		// no effect.
		goodids.remove(str);
		for (int a = 0; a < recordAdapter.getList().size(); a++) {// 选中的
			if (goodids.contains(recordAdapter.getList().get(a))) {
			}
		}

		int count = goodids.size();
		isSelectTv.setText("已选择：" + count + "项");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared lists as the activity is torn down.
		goodids.clear();
		mUserList.clear();
		auxiliaryList.clear();
		mList.clear();
	}

	/**
	 * Turns one list response into rows. On page 1 it first folds the old adapter's ids into
	 * goodids and snapshots its select list (createPurchase mode), then builds a fresh adapter
	 * over the cleared mList. Rows from data.rows are then appended.
	 */
	public void Bind(String result) {
		JSONObject mOject = JSON.parseObject(result);
		if (pageIndex == 1) {
			mList.clear();
			// Adds each id from the old adapter's getList to goodids, skipping any already there,
			// before the old adapter is replaced.
			for (int a = 0; a < recordAdapter.getList().size(); a++) {// 选中的
				if (!goodids.contains(recordAdapter.getList().get(a))) {
					goodids.add(recordAdapter.getList().get(a));
				}
			}
			if (createPurchase == 1) { // 如果生成采购单
				mMateChoiseList.clear();
				mMateChoiseList.addAll(recordAdapter.getSelectList());
			}

			recordAdapter = new AuxiliaryEquipmentListAdapter(AuxiliaryGenerateEquipmentActivity.this, mList, goodids);
			recordAdapter.setAuxiliaryLis(this);
			if (createPurchase == 1) {
				recordAdapter.setSelectList(mMateChoiseList);
			}
			gencenter_list.setAdapter(recordAdapter);
		}
		// The data field is itself a JSON string whose "rows" field holds the row array, so both
		// levels are parsed in turn.
		JSONArray mArray = JSON.parseArray(JSON.parseObject(mOject.getString("data")).getString("rows"));
		if (mArray != null && mArray.size() > 0) {
			for (int j = 0; j < mArray.size(); j++) {
				JSONObject nObject = JSON.parseObject(mArray.get(j).toString());
				if (nObject != null) {
					Material.AuxiliaryPurchaseMaterialList info = new Material.AuxiliaryPurchaseMaterialList();
					info.id = nObject.getIntValue("id");
					info.name = nObject.getString("name");
					info.barCode = nObject.getString("barCode");
					info.brandName = nObject.getString("brandName");
					info.categoryName = nObject.getString("categoryName");
					info.imgPath = nObject.getString("imagePath");
					// isChoise is set only when the id is in goodids; otherwise it keeps whatever
					// default the row class gives it.
					if (goodids.contains(info.id + "")) {
						info.isChoise = 1;
					}
					// datasize is the index the row is about to get in mList: the first row on a
					// fresh page 1 gets 0, and on page 2 with 20 rows loaded the first new row
					// gets 20.
					info.datasize = mList.size();
					info.count = 1; // 默认数量为1

					// Restores the quantity typed earlier. E.g. if the select list holds {id 7,
					// count 3}, row 7 gets count 3 and that entry is removed from the list
					// getSelectList returned, so it is matched only once.
					if (createPurchase == 1) { // 如果是生成采购单 重新获取选中的时候输入的数量
						for (int k = 0; k < recordAdapter.getSelectList().size(); k++) {
							if (recordAdapter.getSelectList().get(k).id == info.id) {
								info.count = recordAdapter.getSelectList().get(k).count;
								recordAdapter.getSelectList().remove(k);
								break;
							}
						}
					}
					mList.add(info);
				}
			}
		}
		// On page 1, keeps only the adapter ids that match a loaded row. E.g. getList ["5","9"]
		// with rows 5 and 6 becomes ["5"]. Integer.parseInt requires every entry to be a numeric
		// string.
		if (pageIndex == 1) {
			List<String> tList = new ArrayList<String>();
			for (int a = 0; a < recordAdapter.getList().size(); a++) {// 选中的
				for (int k = 0; k < mList.size(); k++) {
					if (Integer.parseInt(recordAdapter.getList().get(a)) == mList.get(k).id) {
						tList.add(mList.get(k).id + "");
					}
				}
			}
			recordAdapter.getList().clear();
			recordAdapter.getList().addAll(tList);
		}
		recordAdapter.notifyDataSetChanged();
	}

	// 品牌数据
	public void BindType(String result) {
		JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
		cleft.clear();
		ccenter.clear();
		mUserList.clear();

		BillSipnner mSipnner = new BillSipnner();
		mSipnner.id = 0;
		mSipnner.name = "全部品牌";
		if (bid.equals("")) {
			mSipnner.state = 1;
		} else {
			mSipnner.state = 0;
		}
		cleft.add(mSipnner);

		BillSipnner sipnner = new BillSipnner();
		sipnner.id = 0;
		sipnner.name = "全部分类";
		if (cid.equals("")) {
			sipnner.state = 1;
		} else {
			sipnner.state = 0;
		}
		ccenter.add(sipnner);
		JSONArray jsonArray = JSON.parseArray(object.getString("brandrows"));
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
				if (jsonObject != null) {
					BillSipnner info = new BillSipnner();
					info.id = jsonObject.getIntValue("brandnameId");
					info.name = jsonObject.getString("brandName");
					try {
						// An empty bid makes Integer.valueOf throw NumberFormatException, which
						// the catch turns into state 0. With bid "12", the entry with brandnameId
						// 12 gets state 1.
						if (Integer.valueOf(bid) == info.id) {
							info.state = 1;
						} else {
							info.state = 0;
						}
					} catch (Exception ex) {
						info.state = 0;
					}
					info.sipnnerList = new ArrayList<BillSipnner>();
					// Sub-brands go into the parent's sipnnerList and use the same bid match, so a
					// child id can be the marked entry.
					JSONArray array = jsonObject.getJSONArray("chilRows");
					if (array != null) {
						for (int j = 0; j < array.size(); j++) {
							JSONObject obj = array.getJSONObject(j);
							BillSipnner sipnner2 = new BillSipnner();
							sipnner2.id = obj.getIntValue("chilBrandnameId");
							sipnner2.name = obj.getString("chilBrandName");
							try {
								if (Integer.valueOf(bid) == sipnner2.id) {
									sipnner2.state = 1;
								} else {
									sipnner2.state = 0;
								}
							} catch (Exception ex) {
								sipnner2.state = 0;
							}
							info.sipnnerList.add(sipnner2);
						}
					}
					cleft.add(info);
				}
			}
		}

		JSONArray jsonArray2 = JSON.parseArray(object.getString("categoryRows"));
		if (jsonArray2 != null) {
			for (int i = 0; i < jsonArray2.size(); i++) {
				JSONObject jsonObject = JSON.parseObject(jsonArray2.get(i).toString());
				if (jsonObject != null) {
					BillSipnner info = new BillSipnner();
					info.id = jsonObject.getIntValue("categoryId");
					info.name = jsonObject.getString("categoryName");
					try {
						// Same matching as for brands, but against cid; an empty or non-numeric
						// cid leaves every category at state 0.
						if (Integer.valueOf(cid) == info.id) {
							info.state = 1;
						} else {
							info.state = 0;
						}
					} catch (Exception ex) {
						info.state = 0;
					}
					info.sipnnerList = new ArrayList<BillSipnner>();
					JSONArray array = jsonObject.getJSONArray("chilRows");
					if (array != null) {
						for (int j = 0; j < array.size(); j++) {
							JSONObject obj = array.getJSONObject(j);
							BillSipnner sipnner2 = new BillSipnner();
							sipnner2.id = obj.getIntValue("chilCategoryId");
							sipnner2.name = obj.getString("chilCategoryName");
							try {
								if (Integer.valueOf(cid) == sipnner2.id) {
									sipnner2.state = 1;
								} else {
									sipnner2.state = 0;
								}
							} catch (Exception ex) {
								sipnner2.state = 0;
							}
							info.sipnnerList.add(sipnner2);
						}
					}
					ccenter.add(info);
				}
			}
		}
		ChangeScreen screen = new ChangeScreen();
		screen.id = 0;
		screen.name = "全部产地";
		if (lostid.equals("")) {
			screen.state = 1;
		} else {
			screen.state = 0;
		}
		mUserList.add(screen);
		JSONArray jArray = JSON.parseArray(object.getString("localityRows"));
		if (jArray != null) {
			for (int j = 0; j < jArray.size(); j++) {
				JSONObject obj = JSON.parseObject(jArray.get(j).toString());
				if (obj != null) {
					ChangeScreen info = new ChangeScreen();
					info.id = obj.getIntValue("id");
					info.name = obj.getString("localityName");
					try {
						// lostid is matched against each locality id in the same way.
						if (Integer.valueOf(lostid) == info.id) {
							info.state = 1;
						} else {
							info.state = 0;
						}
					} catch (Exception ex) {
						info.state = 0;
					}
					mUserList.add(info);
				}
			}
		}
		// mUserList is the list that mScreenUserAdapter was built on in onCreate, so this notify
		// redraws the third panel.
		mScreenUserAdapter.notifyDataSetChanged();
	}

	// 品牌/分类树与材料大类数据
	public void BindType1(String result) {
		JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
		mDatas.clear(); // 品牌
		mDatas1.clear(); // 分类
		mUserList.clear();

		// Each tree gets an id-0, pid-0 "all" root first; the click handlers in initScreen
		// recognize it by name and clear the filter.
		FrameWork f1 = new FrameWork();
		f1.setId(0);
		f1.setpId(0);
		MemberInfo m1 = new MemberInfo();
		m1.name = "全部品牌";
		f1.setInfo(m1);
		mDatas.add(f1);

		FrameWork f2 = new FrameWork();
		f2.setId(0);
		f2.setpId(0);
		MemberInfo m2 = new MemberInfo();
		m2.name = "全部分类";
		f2.setInfo(m2);
		mDatas1.add(f2);
		JSONArray jsonArray = JSON.parseArray(object.getString("brandrows"));
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
				if (jsonObject != null) {
					FrameWork f = new FrameWork();
					// Each row's id and pid are copied into the FrameWork node; the tree adapter
					// receives these nodes in mDatas.
					f.setId(jsonObject.getIntValue("id"));
					f.setpId(jsonObject.getIntValue("pid"));
					MemberInfo info = new MemberInfo();
					info.name = jsonObject.getString("name");
					f.setInfo(info);
					mDatas.add(f);
				}
			}
		}
		JSONArray jsonArray2 = JSON.parseArray(object.getString("categoryRows"));
		if (jsonArray2 != null) {
			for (int i = 0; i < jsonArray2.size(); i++) {
				JSONObject jsonObject = JSON.parseObject(jsonArray2.get(i).toString());
				if (jsonObject != null) {
					FrameWork f = new FrameWork();
					f.setId(jsonObject.getIntValue("id"));
					f.setpId(jsonObject.getIntValue("pid"));
					MemberInfo info = new MemberInfo();
					info.name = jsonObject.getString("name");
					f.setInfo(info);
					mDatas1.add(f);
				}
			}
		}
		// Must run after mDatas and mDatas1 are filled, because the adapters are built from those
		// lists.
		initScreen();

		ChangeScreen screen = new ChangeScreen();
		screen.id = 0;
		// The first entry's name "材料大类" is what onItemClick checks to clear lostid.
		screen.name = "材料大类";
		if (lostid.equals("")) {
			screen.state = 1;
		} else {
			screen.state = 0;
		}
		mUserList.add(screen);
		JSONArray jArray = JSON.parseArray(object.getString("commConfigRows"));
		if (jArray != null) {
			for (int j = 0; j < jArray.size(); j++) {
				JSONObject obj = JSON.parseObject(jArray.get(j).toString());
				if (obj != null) {
					ChangeScreen info = new ChangeScreen();
					info.id = obj.getIntValue("id");
					info.name = obj.getString("commConfigName");
					try {
						// An empty lostid throws in Integer.valueOf, so only the first entry stays
						// selected.
						if (Integer.valueOf(lostid) == info.id) {
							info.state = 1;
						} else {
							info.state = 0;
						}
					} catch (Exception ex) {
						info.state = 0;
					}
					mUserList.add(info);
				}
			}
		}
		mScreenUserAdapter.notifyDataSetChanged();
	}

	@Override
	public void tabLeft() {
		mBrandList.setVisibility(View.VISIBLE);
		mTypeList.setVisibility(View.GONE);
		mChildList.setVisibility(View.GONE);
		if (isScreen1 == 0) {
			setClearNumberScreen(1, 0, 0, 0);
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen1 = 0;
		}
	}

	@Override
	public void tabCenter() {
		mBrandList.setVisibility(View.GONE);
		mTypeList.setVisibility(View.VISIBLE);
		mChildList.setVisibility(View.GONE);
		if (isScreen2 == 0) {
			setClearNumberScreen(0, 1, 0, 0);
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen2 = 0;
		}
	}

	@Override
	public void tabRight() {
		mBrandList.setVisibility(View.GONE);
		mTypeList.setVisibility(View.GONE);
		mChildList.setVisibility(View.VISIBLE);
		if (isScreen3 == 0) {
			setClearNumberScreen(0, 0, 1, 0);
			mListRela.setVisibility(View.VISIBLE);
		} else {
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			isScreen3 = 0;
		}
	}

	// 赛选标记
	private void setClearNumberScreen(int post1, int post2, int post3, int post4) {
		isScreen1 = post1;
		isScreen2 = post2;
		isScreen3 = post3;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_check: // 确认按钮
			// In purchase mode, the adapter's select list goes to EventBus subscribers and the
			// screen closes without a server call.
			if (createPurchase == 1) { // 生成采购单
				EventBus.getDefault().post(recordAdapter.getSelectList());
				finish();
				return;
			}
			// Adds each adapter id to goodids, skipping any already there, so every pick is
			// included in the checks below.
			for (int a = 0; a < recordAdapter.getList().size(); a++) {// 选中的
				if (!goodids.contains(recordAdapter.getList().get(a))) {
					goodids.add(recordAdapter.getList().get(a));
				}
			}
			List<String> tList = new ArrayList<>();
			// Looks up proposedId for each selected id among the loaded rows. If a selected id is
			// not in mList, tList ends up shorter than goodids and the count check below stops the
			// submit.
			for (int i = 0; i < goodids.size(); i++) {
				for (int k = 0; k < mList.size(); k++) {
					if (goodids.get(i).equals(mList.get(k).id + "")) {
						tList.add(mList.get(k).proposedId + "");
					}
				}
			}
			// E.g. goodids ["3","8"] with only row 3 loaded gives tList size 1, which is not 2, so
			// a toast is shown and nothing is sent.
			if (goodids.size() != tList.size()) {
				ToastUtils.showShortCenterToast(this, "选取有误，请关闭打开重试!");
				return;
			}
			// Each entry has the form "id|proposedId," with a trailing comma; dealId is empty only
			// when goodids is empty, which makes this the no-selection check.
			String dealId = ""; // 物料id
			for (int i = 0; i < goodids.size(); i++) {
				dealId += goodids.get(i) + "|" + tList.get(i) + ",";
			}
			if (TextUtils.isEmpty(dealId)) {
				ToastUtils.showShortToast(this, "请选择材料");
				return;
			}
			// Cuts off the last trailing comma, e.g. "3|p,8|q," becomes "3|p,8|q".
			dealId = dealId.substring(0, dealId.length() - 1);

			setLoadingDiaLog(true);
			Map<String, String> map = new HashMap<String, String>();

			StringBuilder sbMate = new StringBuilder();
			sbMate.append("[");
			// Builds one object per selected row, e.g. [{"deviceId":"3","remark":"…"}], with the
			// row's j_salePrice as remark. The comma is added before every object except the one
			// for the first selected id.
			for (int i = 0; i < goodids.size(); i++) {
				for (int k = 0; k < mList.size(); k++) {
					if (goodids.get(i).equals(mList.get(k).id + "")) {
						if (i > 0) {
							sbMate.append(",");
						}
						sbMate.append("{");
						sbMate.append("\"deviceId\":" + "\"" + mList.get(k).id + "\",");
						sbMate.append("\"remark\":" + "\"" + mList.get(k).j_salePrice + "\"");
						sbMate.append("}");
					}
				}
			}
			sbMate.append("]");
			map.put("json", sbMate.toString());

			// The response arrives with tag 20872, handled in onSuccess.
			HttpClientManager.getInstance()
					.volleyStringRequest_POST("/newmobilehandle/deviceManagement.ashx"
							+ "?action=requestmaterialadd&projectid=" + projectId + "&orderId=" + orderId,
							20872, map, AuxiliaryGenerateEquipmentActivity.this);
			break;
		// A tap on this view clears the flags, hides the panel and resets the tab style.
		case R.id.material_list_view: // 关闭赛选
			setClearNumberScreen(0, 0, 0, 0);
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
		default:
			break;
		}
	}

	@Override
	public void groupSrceen(int pos) {
		BillSipnner sipnner = auxiliaryList.get(pos);
		if (isScreen1 == 1) {
			bid = sipnner.id + "";
			tabBtn.setLeft(sipnner.name);
			if (sipnner.name.equals("全部品牌")) {
				bid = "";
			}
			pageIndex = 1;
			getData();
			// Requests the filter list again with tag 732. The tag 732 success handler calls
			// getData once more and rebuilds the trees, so the list request is sent twice.
			HttpClientManager.getInstance()
					.volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist"
							+ "&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732,
							AuxiliaryGenerateEquipmentActivity.this);
		} else {
			cid = sipnner.id + "";
			tabBtn.setCenter(sipnner.name);
			if (sipnner.name.equals("全部分类")) {
				cid = "";
			}
			pageIndex = 1;
			getData();
			HttpClientManager.getInstance()
					.volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist"
							+ "&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732,
							AuxiliaryGenerateEquipmentActivity.this);
		}
		setClearNumberScreen(0, 0, 0, 0);
		mListRela.setVisibility(View.GONE);
		tabBtn.setClearStyle();
	}

	@Override
	public void childSrceen(int pos, int index) {
		BillSipnner sipnner = auxiliaryList.get(pos).sipnnerList.get(index);
		if (isScreen1 == 1) {
			bid = sipnner.id + "";
			tabBtn.setLeft(sipnner.name);
			if (sipnner.name.equals("全部品牌")) {
				bid = "";
			}
			pageIndex = 1;
			getData();
			HttpClientManager.getInstance()
					.volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist"
							+ "&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732,
							AuxiliaryGenerateEquipmentActivity.this);
		} else {
			cid = sipnner.id + "";
			tabBtn.setCenter(sipnner.name);
			if (sipnner.name.equals("全部分类")) {
				cid = "";
			}
			pageIndex = 1;
			getData();
			HttpClientManager.getInstance()
					.volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist"
							+ "&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732,
							AuxiliaryGenerateEquipmentActivity.this);
		}
		setClearNumberScreen(0, 0, 0, 0);
		mListRela.setVisibility(View.GONE);
		tabBtn.setClearStyle();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks on the third panel list set lostid; clicks on any other list are device rows and
		// open the details screen.
		if (parent.getId() == R.id.material_addrees_list) {
			ChangeScreen data = mUserList.get(position);
			lostid = data.id + "";
			tabBtn.setRight(data.name);
			if (data.name.equals("材料大类")) {
				lostid = "";
			}
			// Clearing the filter marks only the first entry as selected; the try covers the case
			// where mUserList is empty.
			if (lostid.equals("")) {
				for (int j = 0; j < mUserList.size(); j++) {
					ChangeScreen sData = mUserList.get(j);
					sData.state = 0;
					mUserList.set(j, sData);
				}
				try {
					ChangeScreen sData = mUserList.get(0);
					sData.state = 1;
					mUserList.set(0, sData);
				} catch (Exception ex) {

				}
			} else {
				// Marks the entry whose id equals lostid and unmarks the rest, then closes the
				// panel and reloads page 1.
				for (int j = 0; j < mUserList.size(); j++) {
					ChangeScreen sData = mUserList.get(j);
					try {
						if (Integer.valueOf(lostid) == sData.id) {
							sData.state = 1;
						} else {
							sData.state = 0;
						}
					} catch (Exception ex) {
						sData.state = 0;
					}
					mUserList.set(j, sData);
				}
			}
			mScreenUserAdapter.notifyDataSetChanged();
			setClearNumberScreen(0, 0, 0, 0);
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			pageIndex = 1;
			getData();
		} else {
			Intent intent = new Intent(AuxiliaryGenerateEquipmentActivity.this, EquipmentDetailsActivity.class);
			// The clicked position is used directly as an index into mList, so the list's rows
			// must line up with mList.
			intent.putExtra("id", mList.get(position).id);
			intent.putExtra("type", 0);
			intent.putExtra("auxiliary", 1); // 辅材 标识
			startActivity(intent);
		}
	}

	/**
	 * Looks up the panel views. It must run before mChildList is given its adapter in onCreate.
	 */
	private void initScreenView() {
		mListRela = ((RelativeLayout) findViewById(R.id.material_list_rela));
		mBrandList = ((ListView) findViewById(R.id.material_brand_list));
		mTypeList = ((ListView) findViewById(R.id.material_type_list));
		mChildList = ((ListView) findViewById(R.id.material_addrees_list));
		mViewList = findViewById(R.id.material_list_view);
		mViewList.setOnClickListener(this);
		mChildList.setOnItemClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open filter panel and only finishes the activity when no panel
			// is showing; in both cases false is returned instead of the default handling.
			if (mListRela.getVisibility() == View.VISIBLE) {
				setClearNumberScreen(0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
			} else {
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 355 && resultCode == 293) {
			// getData builds its url synchronously, so googsId is sent with this one request and
			// then set back to 0 for every later request.
			googsId = data.getIntExtra("googsId", 0);
			getData();
			googsId = 0;
		}
	}
}
