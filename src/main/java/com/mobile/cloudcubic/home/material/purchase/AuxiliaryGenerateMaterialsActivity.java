/*
 * Shows a paged, searchable list of materials for the project and order ids passed in the intent,
 * lets the user filter it by a brand tree, a category tree and a flat third list, and posts the
 * chosen materials to create an order. Every list load goes through getData, which sends the
 * current keyword, filter ids and page under request id 355; filter data comes back under id 732
 * and the create call under id 20872, and onSuccess dispatches on these ids. Filter state lives in
 * bid, cid and lostid, where an empty string means no filter, and pageIndex returns to 1 whenever
 * a filter or the keyword changes. Chosen material ids are gathered from the list adapter into
 * goodids, which Bind uses to keep rows ticked across reloads and onClick turns into the create
 * request.
 */
package com.mobile.cloudcubic.home.material.purchase;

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
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryExpandAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsListAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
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

/**
 * Implements its own click, network, item-click, tab and adapter callbacks, so the views and
 * adapters hand their events straight back to this activity.
 */
public class AuxiliaryGenerateMaterialsActivity extends BaseActivity implements View.OnClickListener, HttpManagerIn,
		AdapterView.OnItemClickListener, GeneralTab.onTabCick, AuxiliaryExpandAdapter.AuxiliaryScreenLisneren, AuxiliaryMaterialsListAdapter.AuxiliaryLis {

	/**
	 * The brand and category lists host the tree adapters built in initScreen; mChildList shows
	 * mUserList and is the only list whose item clicks onItemClick acts on.
	 */
	private ListView mBrandList, mTypeList, mChildList;

	/**
	 * Brand and category entries with nested children, filled by BindType; state 1 marks the entry
	 * that matches the current filter.
	 */
	private List<BillSipnner> cleft = new ArrayList<>();
	private List<BillSipnner> ccenter = new ArrayList<>();
	/**
	 * Material rows loaded so far across pages; cleared when page 1 is bound, and searched by id
	 * when the create request is built.
	 */
	private List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();

	private View mViewList;
	private RelativeLayout mListRela;
	private GeneralTab tabBtn;
	private SideslipListView gencenter_list;
	private PullToRefreshScrollView mScrollView;

	private AuxiliaryMaterialsListAdapter recordAdapter;
	private ChangeScreenAdapter mScreenUserAdapter;

	private SearchView searchView;
	private TextView generateTx;

	/**
	 * url is the relative list endpoint; bid, cid and lostid are sent as brandId, categoryId and
	 * commconfigId, and an empty string means that filter is off.
	 */
	private String url, bid = "", cid = "", lostid = "";
	private int projectId, orderId, pageIndex = 1;
	/**
	 * Sent unchanged with every list request.
	 */
	private int tabIndex = 2;
	/**
	 * Which dropdown tab is open: a flag is 1 while its list is showing, so a second tap on the
	 * same tab closes it.
	 */
	private int isScreen1, isScreen2, isScreen3;
	private String keyWord = "";

	/**
	 * Read by groupSrceen and childSrceen, which index into it by position.
	 */
	private List<BillSipnner> auxiliaryList = new ArrayList<>();
	/**
	 * Entries of the third filter list shown in mChildList; the first entry is the head choice
	 * with id 0 that means no filter.
	 */
	private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();

	/**
	 * Ids of chosen materials as strings, merged in from the adapter's list on each page-1 bind
	 * and on generate, and dropped by setRemove.
	 */
	private ArrayList<String> goodids = new ArrayList<String>();
	private String mPostGoodIds = "";

	private TreeListViewAdapter mBrandAdapter;
	private TreeListViewAdapter mTypeAdapter;
	/**
	 * Flat node lists carrying id and parent id for the brand and category trees, each headed by
	 * an id-0 node for the unfiltered choice.
	 */
	private List<FrameWork> mDatas = new ArrayList<FrameWork>();
	private List<FrameWork> mDatas1 = new ArrayList<FrameWork>();

	@Override
	protected String setTitleString() {
		return "材料清单";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		projectId = getIntent().getIntExtra("projectId", 0);
		// The cspId extra is kept as orderId and sent back as cspId in every request.
		orderId = getIntent().getIntExtra("cspId", 0);
		gencenter_list = (SideslipListView) this.findViewById(R.id.gencenter_list);
		generateTx = (TextView) this.findViewById(R.id.generate_tx);
		generateTx.setOnClickListener(this);
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHint("搜索材料名称或型号");
		searchView.setHintImage(R.drawable.serach3);
		tabBtn = (GeneralTab) this.findViewById(R.id.tabBtn_view);
		tabBtn.setContent("全部品牌", "全部分类", "材料大类");
		tabBtn.setClearStyle();
		tabBtn.setOnTabClick(this);
		searchView.setOnSearchClick(new SearchView.onSearch() {

			@Override
			public void startSearch(String text) {
				pageIndex = 1;
				// Strips any "&keyword=" text so only the typed words are posted as keyWord;
				// pageIndex is reset first so results start from page 1.
				keyWord = text.replace("&keyword=", "");
				getData("");
			}
		});

		// Base list endpoint; getData appends the filters, and since this path holds no "http" the
		// paged request call is the one used.
		url = "/newmobilehandle/newRequestOrder.ashx?action=materiallist&projectId=" + projectId + "&cspId=" + orderId + "";
		initScreenView();
		mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
		mChildList.setAdapter(mScreenUserAdapter);

		recordAdapter = new AuxiliaryMaterialsListAdapter(this, mList);
		recordAdapter.setAuxiliaryLis(this);
		gencenter_list.setAdapter(recordAdapter);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		gencenter_list.setOnItemClickListener(this);

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageIndex = 1;
				getData("");

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Raised before the request; onSuccess and onFailure step it back when the load
				// fails, so the next pull-up asks for the same page again.
				pageIndex++;
				getData("");
			}

		});

		getData("");
		// Loads the brand, category and third-list filter data; the reply under id 732 is bound by
		// BindType1.
		HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlistbytree&projectId=" + projectId + "&cspId=" + orderId, 732, this);
	}

	/**
	 * Posts keyWord in the body and the tab, filter ids and page in the request. With an absolute
	 * url the page and page size go into the query string; otherwise they are passed as arguments
	 * to the paged request call.
	 */
	public void getData(String action) {
		setLoadingDiaLog(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyWord", keyWord);
		if (url.contains("http"))
			HttpClientManager.getInstance().volleyRequest_POST(url + "&tabIndex=" + tabIndex + "&commconfigId=" + lostid + "&categoryId=" + cid + "&brandId=" + bid + "&pageIndex=" + pageIndex + "&pageSize="
					+ Config.pageSize, 355, map, this);
		else
			HttpClientManager.getInstance().volleyStringRequest_POST_PAGE(url + "&tabIndex=" + tabIndex + "&commconfigId=" + lostid + "&categoryId=" + cid + "&brandId=" + bid, pageIndex, Config.pageSize, 355,
					map, this);
	}

	/**
	 * Builds the two tree adapters from mDatas and mDatas1, so it must run after BindType1 has
	 * filled them. A node click sets the matching filter id, treats the unfiltered label as no
	 * filter, reloads page 1 and closes the dropdown.
	 */
	private void initScreen() {

		// If building an adapter throws, the stack trace is printed and the list is given whatever
		// adapter the field held before.
		try {
			mBrandAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mBrandList, AuxiliaryGenerateMaterialsActivity.this, mDatas, 1);
			mBrandAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					// Example: a brand node with id 12 sends brandId=12; the root node has id 0
					// but is mapped to an empty id so no brand filter is sent.
					bid = node.getId() + "";
					tabBtn.setLeft(node.getName().name);
					if (node.getName().name.equals("全部品牌"))
						bid = "";
					pageIndex = 1;
					getData("");
					setClearNumberScreen(0, 0, 0, 0);
					mListRela.setVisibility(View.GONE);
					tabBtn.setClearStyle();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBrandList.setAdapter(mBrandAdapter);

		try {
			mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<>(mTypeList, AuxiliaryGenerateMaterialsActivity.this, mDatas1, 1);
			mTypeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					// Same flow as the brand tree, but writes cid and the centre tab label.
					cid = node.getId() + "";
					tabBtn.setCenter(node.getName().name);
					if (node.getName() != null) {
						if (node.getName().name.equals("全部分类"))
							cid = "";
					} else {
						cid = "";
					}
					pageIndex = 1;
					getData("");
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
		setContentView(R.layout.home_material_purchase_auxiliary_generate_main);
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	/**
	 * Dispatches on the request id; the loading dialog and the pull-to-refresh spinner are closed
	 * first for every reply.
	 */
	@Override
	public void onSuccess(String data, int id) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (id == 355) {
			JSONObject result = Utils.jsonIsTrue(data);
			if (result.getIntValue("status") == 200) {
				Bind(data);
			} else {
				// Undoes the pull-up increment so a failed page can be requested again.
				if (pageIndex > 1)
					pageIndex--;
				DialogBox.alertFins(this, result.getString("msg"));
			}
		} else if (id == 732) {
			JSONObject result = Utils.jsonIsTrue(data);
			if (result.getIntValue("status") == 200) {
				BindType1(data);
			} else
				DialogBox.alertFins(this, result.getString("msg"));
		} else if (id == 20872) {
			JSONObject result = Utils.jsonIsTrue(data);
			if (result.getIntValue("status") == 200) {
				// The new order's id comes from data.id and is passed as orderId to the purchase
				// list screen in the intent handed to the dialog; the EventBus post of true
				// notifies any subscribers that an order was created.
				JSONObject dataObject = JSON.parseObject(result.getString("data"));
				EventBus.getDefault().post(true);
				Intent intent = new Intent(this, PurchaseMaterialListActivity.class);
				intent.putExtra("projectId", projectId);
				intent.putExtra("orderId", dataObject.getIntValue("id"));
				intent.putExtra("state", 0);
				DialogBox.alertIntent(this, result.getString("msg"), intent);
			} else
				DialogBox.alert(this, result.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object error, int id) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Only list requests move the page back; filter and create failures leave pageIndex alone.
		if (id == 355 && pageIndex > 1)
			pageIndex--;
		Config.setRequestFailure(this, error);
	}

	@Override
	public void setRemove(String goodId) {
		goodids.remove(goodId);
	}

	@Override
	public void setAdd(String goodId) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		goodids.clear();
		mUserList.clear();
		auxiliaryList.clear();
		mList.clear();
	}

	/**
	 * Parses data.rows of a list reply into mList. On page 1 it first saves the adapter's chosen
	 * ids into goodids, clears the rows and swaps in a new adapter, and after adding the rows
	 * keeps in the adapter's list only ids found among them. Each row whose id is in goodids is
	 * marked chosen, e.g. goodids ["7"] and a row with id 7 gives isChoise 1.
	 */
	public void Bind(String result) {
		JSONObject json = JSON.parseObject(result);
		if (pageIndex == 1) {
			mList.clear();
			for (int i = 0; i < recordAdapter.getList().size(); i++) {
				if (!goodids.contains(recordAdapter.getList().get(i)))
					goodids.add(recordAdapter.getList().get(i));
			}
			// Recreated over the same mList and hooked back to this activity's callbacks.
			recordAdapter = new AuxiliaryMaterialsListAdapter(this, mList);
			recordAdapter.setAuxiliaryLis(this);
			gencenter_list.setAdapter(recordAdapter);
		}
		JSONArray array = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
		if (array != null && array.size() > 0) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject obj = JSON.parseObject(array.get(i).toString());
				if (obj != null) {
					Material.AuxiliaryPurchaseMaterialList item = new Material.AuxiliaryPurchaseMaterialList();
					item.id = obj.getIntValue("id");
					item.j_property = obj.getIntValue("j_property");
					item.proposedId = obj.getIntValue("proposedId");
					item.name = obj.getString("name");
					item.j_number = obj.getString("j_number");
					item.spec = obj.getString("spec");
					item.barCode = obj.getString("barCode");
					item.brandName = obj.getString("brandName");
					item.categoryName = obj.getString("categoryName");
					item.j_salePrice = obj.getString("j_salePrice");
					// The stock value is read from the repertoryBlance key.
					item.stock = obj.getString("repertoryBlance");
					item.imgPath = obj.getString("imgPath");
					if (goodids.contains(item.id + ""))
						item.isChoise = 1;
					// datasize is the row's index in mList, since it is read before the row is
					// added; count always starts at 1.
					item.datasize = mList.size();
					item.count = 1;
					mList.add(item);

				}
			}
		}
		if (pageIndex == 1) {
			List<String> cList = new ArrayList<>();
			for (int i = 0; i < recordAdapter.getList().size(); i++) {
				for (int j = 0; j < mList.size(); j++) {
					// Ids in the adapter's list are parsed as integers to compare them with row
					// ids.
					if (Integer.parseInt(recordAdapter.getList().get(i)) == mList.get(j).id)
						cList.add(String.valueOf(mList.get(j).id));
				}
			}
			recordAdapter.getList().clear();
			recordAdapter.getList().addAll(cList);
		}
		recordAdapter.notifyDataSetChanged();

	}

	/**
	 * Rebuilds cleft, ccenter and mUserList from brandrows, categoryRows and localityRows, each
	 * headed by an id-0 entry for the unfiltered choice. An entry's state is 1 when its id equals
	 * the current filter; an empty filter id makes Integer.valueOf throw, which the catch turns
	 * into state 0, so only the head entry is marked then.
	 */
	public void BindType(String result) {
		JSONObject json = JSON.parseObject(result);
		JSONObject objdata = JSON.parseObject(json.getString("data"));
		cleft.clear();
		ccenter.clear();
		mUserList.clear();
		BillSipnner item = new BillSipnner();
		item.id = 0;
		item.name = "全部品牌";
		if (bid.equals(""))
			item.state = 1;
		else
			item.state = 0;
		cleft.add(item);
		item = new BillSipnner();
		item.id = 0;
		item.name = "全部分类";
		if (cid.equals(""))
			item.state = 1;
		else
			item.state = 0;
		ccenter.add(item);

		JSONArray objbrand = JSON.parseArray(objdata.getString("brandrows"));
		if (objbrand != null) {
			for (int i = 0; i < objbrand.size(); i++) {
				JSONObject obj = JSON.parseObject(objbrand.get(i).toString());
				if (obj != null) {
					item = new BillSipnner();
					item.id = obj.getIntValue("brandnameId");
					item.name = obj.getString("brandName");
					try {
						if (Integer.valueOf(bid).intValue() == item.id)
							item.state = 1;
						else
							item.state = 0;
					} catch (Exception e) {
						item.state = 0;
					}
					item.sipnnerList = new ArrayList<>();
					// Children sit under chilRows and are matched against the same filter id as
					// their parent, so a child can be the marked entry.
					JSONArray childs = obj.getJSONArray("chilRows");
					if (childs != null) {
						for (int ii = 0; ii < childs.size(); ii++) {
							JSONObject objs = childs.getJSONObject(ii);
							BillSipnner c0 = new BillSipnner();
							c0.id = objs.getIntValue("chilBrandnameId");
							c0.name = objs.getString("chilBrandName");
							try {
								if (Integer.valueOf(bid).intValue() == c0.id)
									c0.state = 1;
								else
									c0.state = 0;
							} catch (Exception e) {
								c0.state = 0;
							}
							item.sipnnerList.add(c0);
						}
					}
					cleft.add(item);
				}
			}
		}
		JSONArray objcategory = JSON.parseArray(objdata.getString("categoryRows"));
		if (objcategory != null) {
			for (int i = 0; i < objcategory.size(); i++) {
				JSONObject obj = JSON.parseObject(objcategory.get(i).toString());
				if (obj != null) {
					item = new BillSipnner();
					item.id = obj.getIntValue("categoryId");
					item.name = obj.getString("categoryName");
					try {
						if (Integer.valueOf(cid).intValue() == item.id)
							item.state = 1;
						else
							item.state = 0;
					} catch (Exception e) {
						item.state = 0;
					}
					item.sipnnerList = new ArrayList<>();
					JSONArray childs = obj.getJSONArray("chilRows");
					if (childs != null) {
						for (int ii = 0; ii < childs.size(); ii++) {
							JSONObject objs = childs.getJSONObject(ii);
							BillSipnner c0 = new BillSipnner();
							c0.id = objs.getIntValue("chilCategoryId");
							c0.name = objs.getString("chilCategoryName");
							try {
								if (Integer.valueOf(cid).intValue() == c0.id)
									c0.state = 1;
								else
									c0.state = 0;
							} catch (Exception e) {
								c0.state = 0;
							}
							item.sipnnerList.add(c0);
						}
					}
					ccenter.add(item);
				}
			}
		}
		// The head entry is marked only when no third filter is set.
		ChangeScreen item1 = new ChangeScreen();
		item1.id = 0;
		item1.name = "全部产地";
		if (lostid.equals(""))
			item1.state = 1;
		else
			item1.state = 0;
		mUserList.add(item1);
		JSONArray objlocality = JSON.parseArray(objdata.getString("localityRows"));
		if (objlocality != null) {
			for (int i = 0; i < objlocality.size(); i++) {
				JSONObject obj = JSON.parseObject(objlocality.get(i).toString());
				if (obj != null) {
					item1 = new ChangeScreen();
					item1.id = obj.getIntValue("id");
					item1.name = obj.getString("localityName");
					try {
						if (Integer.valueOf(lostid).intValue() == item1.id)
							item1.state = 1;
						else
							item1.state = 0;
					} catch (Exception e) {
						item1.state = 0;
					}
					mUserList.add(item1);
				}
			}
		}
		// Only the third list's adapter is refreshed; cleft and ccenter are not tied to an adapter
		// here.
		mScreenUserAdapter.notifyDataSetChanged();

	}

	/**
	 * Binds the reply of request 732: brandrows and categoryRows become flat id/pid node lists for
	 * the trees, initScreen rebuilds the tree adapters, and commConfigRows fill mUserList for the
	 * third tab. Both the first filter request and the ones sent after a group or child pick come
	 * through here, so the trees are rebuilt each time.
	 */
	public void BindType1(String result) {
		JSONObject json = JSON.parseObject(result);
		JSONObject objdata = JSON.parseObject(json.getString("data"));
		mDatas.clear();
		mDatas1.clear();
		mUserList.clear();
		FrameWork frame = new FrameWork();
		// The root node has id 0 and parent id 0; picking it clears bid in initScreen.
		frame.setId(0);
		frame.setpId(0);
		MemberInfo item1 = new MemberInfo();
		item1.name = "全部品牌";

		frame.setInfo(item1);
		mDatas.add(frame);

		frame = new FrameWork();
		frame.setId(0);
		frame.setpId(0);
		item1 = new MemberInfo();
		item1.name = "全部分类";
		frame.setInfo(item1);
		mDatas1.add(frame);

		JSONArray objbrand = JSON.parseArray(objdata.getString("brandrows"));
		if (objbrand != null) {
			for (int i = 0; i < objbrand.size(); i++) {
				JSONObject obj = JSON.parseObject(objbrand.get(i).toString());
				if (obj != null) {
					frame = new FrameWork();
					frame.setId(obj.getIntValue("id"));
					frame.setpId(obj.getIntValue("pid"));
					item1 = new MemberInfo();
					item1.name = obj.getString("name");
					frame.setInfo(item1);
					mDatas.add(frame);
				}
			}
		}
		JSONArray objcategory = JSON.parseArray(objdata.getString("categoryRows"));
		if (objcategory != null) {
			for (int i = 0; i < objcategory.size(); i++) {
				JSONObject obj = JSON.parseObject(objcategory.get(i).toString());
				if (obj != null) {
					frame = new FrameWork();
					frame.setId(obj.getIntValue("id"));
					frame.setpId(obj.getIntValue("pid"));
					item1 = new MemberInfo();
					item1.name = obj.getString("name");
					frame.setInfo(item1);
					mDatas1.add(frame);
				}
			}
		}
		// Runs after both node lists are filled, since the tree adapters are built from them.
		initScreen();
		ChangeScreen item10 = new ChangeScreen();
		item10.id = 0;
		item10.name = "材料大类";
		// The head entry is marked when no third filter is set, which matches how onItemClick
		// resets lostid.
		if (lostid.equals(""))
			item10.state = 1;
		else
			item10.state = 0;
		mUserList.add(item10);
		JSONArray objcommconfig = JSON.parseArray(objdata.getString("commConfigRows"));
		if (objcommconfig != null) {
			for (int i = 0; i < objcommconfig.size(); i++) {
				JSONObject obj = JSON.parseObject(objcommconfig.get(i).toString());
				if (obj != null) {
					item10 = new ChangeScreen();
					item10.id = obj.getIntValue("id");
					item10.name = obj.getString("commConfigName");
					try {
						if (Integer.valueOf(lostid).intValue() == item10.id)
							item10.state = 1;
						else
							item10.state = 0;
					} catch (Exception e) {
						item10.state = 0;
					}
					mUserList.add(item10);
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

	/**
	 * Records which dropdown is open; callers pass all zeros when the overlay is being closed.
	 */
	private void setClearNumberScreen(int isScreen1, int isScreen2, int isScreen3, int isScreen4) {
		this.isScreen1 = isScreen1;
		this.isScreen2 = isScreen2;
		this.isScreen3 = isScreen3;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.generate_tx:
			// Merges the adapter's current selection into goodids so rows chosen since the last
			// page-1 bind are included.
			for (int i = 0; i < recordAdapter.getList().size(); i++) {
				if (!goodids.contains(recordAdapter.getList().get(i)))
					goodids.add(recordAdapter.getList().get(i));
			}
			// Looks up each chosen id's proposedId among the loaded rows.
			List<String> pids = new ArrayList<>();
			for (int i = 0; i < goodids.size(); i++) {
				for (int ii = 0; ii < mList.size(); ii++) {
					if (goodids.get(i).equals(mList.get(ii).id + ""))
						pids.add(mList.get(ii).proposedId + "");
				}
			}
			// A size mismatch means the chosen ids did not each pair with one loaded row, so
			// nothing is sent.
			if (goodids.size() != pids.size()) {
				ToastUtils.showShortCenterToast(this, "选取有误，请关闭打开重试!");
				return;
			}
			String tcids = "";
			// Example: goodids ["5","8"] with proposedIds 11 and 0 gives "5|11,8|0,", and the
			// trailing comma is cut below.
			for (int i = 0; i < goodids.size(); i++) {
				tcids += goodids.get(i) + "|" + pids.get(i) + ",";
			}
			// Empty only when goodids is empty, as every entry adds text.
			if (TextUtils.isEmpty(tcids)) {
				ToastUtils.showShortToast(this, "请选择材料");
				return;
			}
			String mids = tcids.substring(0, tcids.length() - 1);
			setLoadingDiaLog(true);
			Map<String, String> map = new HashMap<>();
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			// Builds goodsjson as a JSON array with one object per matched row, quantity fixed at
			// 1 and the row's sale price; a comma comes before every object after the first chosen
			// id.
			for (int i = 0; i < goodids.size(); i++) {
				for (int ii = 0; ii < mList.size(); ii++) {
					if (goodids.get(i).equals(mList.get(ii).id + "")) {
						if (i > 0)
							sb.append(",");
						sb.append("{");
						sb.append("\"goodsId\":\"" + mList.get(ii).id + "\",");
						sb.append("\"proposedId\":\"" + mList.get(ii).proposedId + "\",");
						sb.append("\"goodsNum\":\"1\",");
						sb.append("\"saleprice\":\"" + mList.get(ii).j_salePrice + "\"");
						sb.append("}");
					}
				}
			}
			sb.append("]");
			map.put("goodsjson", sb.toString());
			map.put("cspId", "" + orderId);
			map.put("goodsIdStr", mids);
			// The reply under id 20872 is handled in onSuccess.
			HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=newadd&projectId=" + projectId + "&cspId=" + orderId, 20872, map, this);
			break;
		// A click on mViewList closes the open dropdown and resets the tab styling.
		case R.id.material_list_view:
			setClearNumberScreen(0, 0, 0, 0);
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			break;
		}
	}

	@Override
	public void groupSrceen(int position) {
		BillSipnner item = auxiliaryList.get(position);
		if (isScreen1 == 1) {
			bid = item.id + "";
			tabBtn.setLeft(item.name);
			if (item.name.equals("全部品牌"))
				bid = "";
			pageIndex = 1;
			getData("");
			HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, AuxiliaryGenerateMaterialsActivity.this);
		} else {
			cid = item.id + "";
			tabBtn.setCenter(item.name);
			if (item.name.equals("全部分类"))
				cid = "";
			pageIndex = 1;
			getData("");
			HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, AuxiliaryGenerateMaterialsActivity.this);
		}
		setClearNumberScreen(0, 0, 0, 0);
		mListRela.setVisibility(View.GONE);
		tabBtn.setClearStyle();
	}

	@Override
	public void childSrceen(int groupPosition, int childPosition) {
		// Same as groupSrceen, but takes the child at childPosition inside the group's
		// sipnnerList.
		BillSipnner item = auxiliaryList.get(groupPosition).sipnnerList.get(childPosition);
		if (isScreen1 == 1) {
			bid = item.id + "";
			tabBtn.setLeft(item.name);
			if (item.name.equals("全部品牌"))
				bid = "";
			pageIndex = 1;
			getData("");
			HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, AuxiliaryGenerateMaterialsActivity.this);
		} else {
			cid = item.id + "";
			tabBtn.setCenter(item.name);
			if (item.name.equals("全部分类"))
				cid = "";
			pageIndex = 1;
			getData("");
			HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=newfilterlist&projectId=" + projectId + "&bId=" + bid + "&cId=" + cid, 732, AuxiliaryGenerateMaterialsActivity.this);
		}
		setClearNumberScreen(0, 0, 0, 0);
		mListRela.setVisibility(View.GONE);
		tabBtn.setClearStyle();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (parent.getId() == R.id.material_addrees_list) {
			ChangeScreen item = mUserList.get(pos);
			lostid = item.id + "";
			tabBtn.setRight(item.name);
			if (item.name.equals("材料大类"))
				lostid = "";
			if (lostid.equals("")) {
				for (int i = 0; i < mUserList.size(); i++) {
					ChangeScreen item2 = mUserList.get(i);
					item2.state = 0;
					mUserList.set(i, item2);
				}
				// Marks the head entry; the catch covers an empty list.
				try {
					ChangeScreen item2 = mUserList.get(0);
					item2.state = 1;
					mUserList.set(0, item2);
				} catch (Exception e) {

				}
			} else {
				for (int i = 0; i < mUserList.size(); i++) {
					ChangeScreen item2 = mUserList.get(i);
					try {
						// Example: lostid "4" marks only entries with id 4 and clears all others,
						// including the head entry.
						if (Integer.valueOf(lostid).intValue() == item2.id)
							item2.state = 1;
						else
							item2.state = 0;
					} catch (Exception e) {
						item2.state = 0;
					}
					mUserList.set(i, item2);
				}
			}
			mScreenUserAdapter.notifyDataSetChanged();
			setClearNumberScreen(0, 0, 0, 0);
			mListRela.setVisibility(View.GONE);
			tabBtn.setClearStyle();
			pageIndex = 1;
			getData("");
		}

	}

	/**
	 * @Description 筛选
	 */
	private void initScreenView() {
		// Must run before onCreate sets mChildList's adapter, since that list is looked up here;
		// mViewList and mChildList report their clicks to this activity.
		mListRela = (RelativeLayout) findViewById(R.id.material_list_rela);
		mBrandList = (ListView) findViewById(R.id.material_brand_list);
		mTypeList = (ListView) findViewById(R.id.material_type_list);
		mChildList = (ListView) findViewById(R.id.material_addrees_list);
		mViewList = findViewById(R.id.material_list_view);
		mViewList.setOnClickListener(this);
		mChildList.setOnItemClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mListRela.getVisibility() == View.VISIBLE) {
				setClearNumberScreen(0, 0, 0, 0);
				mListRela.setVisibility(View.GONE);
				tabBtn.setClearStyle();
			} else
				finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
