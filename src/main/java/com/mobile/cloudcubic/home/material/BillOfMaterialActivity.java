/*
 * Shows the material lines of one materials document in one of seven modes, picked by the "num"
 * value in the "data" bundle. Each mode sets its own list url, parser, row layout and actions.
 * Every list request goes through getData under request code 355. onSuccess sends the response to
 * the parser for the current mode, which fills the shared billof list and binds a new
 * BillOfAdapter to it. Filter and paging state (bid, cid, lostid, tabIndex, clName, pageIndex)
 * lives in fields and is added to urls by initData and the filter handlers. Submit, revoke,
 * confirm-with-images and quantity edits use other request codes, and their responses either
 * reload the list or refresh the totals.
 */
package com.mobile.cloudcubic.home.material;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.signharvest.SubstituteForSigningActivity;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.ConfirmSmallSingleFeeActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.GeneralTab;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ImageSelectViewResult;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.mobile.cloudcubic.widget.view.TabAdvanced;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//领料列表 单据
public class BillOfMaterialActivity extends BaseObjectActivity implements View.OnClickListener,TabAdvanced.onTabCick,AdapterView.OnItemClickListener{
	/**
	 * Submit button for mode 7 only. Its click joins the selected ids in goodids and posts them
	 * under request code 20872.
	 */
	private Button add_titx;
	/**
	 * Tree-based filter tab for mode 3. Its left, centre and right taps open the brand tree, the
	 * category tree and the material-class list inside mListRela.
	 */
	private GeneralTab tabBtnView; //分类
	private LinearLayout tab_linear;

	/**
	 * Pull-down always resets to page 1 and reloads through initData. Pull-up loads a further page
	 * only in mode 3; in other modes it just ends the refresh.
	 */
	private PullToRefreshScrollView mScrollView;
	private String title;
	private TextView title_nameroom_tx;
	private TextView sum_money_tx;
	private TextView name_gs_tx;
	private TextView sumnum_sum_tx;
	/**
	 * Main list for most modes. Mode 5 uses it only when the document is already submitted;
	 * otherwise listView shows the rows.
	 */
	private ListViewScroll gencenter_list;
	/**
	 * Swipe list used only in mode 5 while the document is unsubmitted, so rows can be opened or
	 * deleted and their quantity edited.
	 */
	private SideslipListView listView;   //侧滑 item
	private RelativeLayout r_tij;
	private ImageView nocontent_img;
	/**
	 * Image picker, made visible only in mode 4. Its results mix server image urls (loaded by
	 * materialBind) with local paths the user picked.
	 */
	private ImageSelectViewResult imageSelectView; //图片
	/**
	 * Mode selector from the bundle, from 1 to 7. It chooses the list url, the parser in
	 * onSuccess, the adapter row type and many branches in click handlers.
	 */
	private int num;
	/**
	 * Project id from the bundle. It is sent as pId/projectid/projectId in urls and passed on to
	 * the detail and sign screens.
	 */
	private int id;
	/**
	 * Base list url set in onCreate for modes 1 to 6. Mode 7 never sets it and builds its own url
	 * in initData and in the search callback.
	 */
	private String url;

	private SearchView searchView; //搜索
	private TabAdvanced tabBtn; //分类
	private View mViewList; //筛选遮罩
	private ListView mChildList;
	private RelativeLayout mListRela;

	/**
	 * Rows shared by every parser and adapter. A parser adds to it and then binds a new adapter
	 * over it, so clearing it before parsing is what stops rows from doubling.
	 */
	private ArrayList<BillOf> billof = new ArrayList<BillOf>();
	private TextView confirm_revoke_tx;

	/**
	 * requestIDs is set by materialBind in mode 4 and read by the purchase-request button, where
	 * "0" means there is nothing to open. totalQty is set by mateBind/matelistBind and checked for
	 * "0" before a mode-5 submit.
	 */
	private String requestIDs,totalQty;

	//材料确认接收到
	private TextView dxqueren_text,jiao_tx;

	/**
	 * Flag from the mode-4 response. When it is 1, the operation button reads "代签收" and
	 * onIntentClick opens the substitute-signing screen.
	 */
	private int isShowSignPerson;

	private Button submit_titx;
	/**
	 * Stays true while no submit is pending. A submit sets it to false. It becomes true again in
	 * onFailure, in both branches of the 20872 and 5717 handlers, and on a failed 357. A
	 * successful 357 leaves it false.
	 */
	private Boolean sumbittype = true;//防止重复提交

	//品牌筛选
	private String bid = "";
	private String cid = "";
	private String lostid = "";
	/**
	 * Document id. It comes from the bundle and is read again in the mode-4 and mode-5 branches.
	 * It is sent as djId and forwarded to the detail screens.
	 */
	private String djId;
	private Button selectsheng_btn,confirm_smallsinglefee_btn;
	/**
	 * Goods ids chosen in mode 7, kept as strings. setGoodsChecked adds an id at most once and
	 * removes it on uncheck.
	 */
	private ArrayList<String> goodids;  //选中的材料id

	/**
	 * Options for the mode-7 brand/category/locality sheets. matepushBind rebuilds them on every
	 * response, each headed by an id-0 "all" entry, so they are null until the first mode-7 list
	 * arrives.
	 */
	private List<BillSipnner> ccenter;
	private List<BillSipnner> cright;
	private RelativeLayout titintent_rela;
	/**
	 * Document id for mode 7, read from the "ID" bundle key. It is sent as djId in the list url
	 * and as pid when submitting.
	 */
	private int wuid;
	/**
	 * ID taken from the mode-5 response. onIntentClick1 passes it as "ID" when it opens this
	 * screen again in mode 7 to add materials.
	 */
	private int ID;
	private List<BillSipnner> cleft;
	/**
	 * Open flags for the three tree-tab panels. A tab opens its panel when its flag is 0 and
	 * closes it when the flag is already 1.
	 */
	private int isScreen1,isScreen2,isScreen3;  //左、中、右


	//请购单筛选
	private Button principalAllBtn;
	/**
	 * Material-type buttons for mode 3. The 4707 response hides all three and shows only those
	 * whose row id it returns (2, 0 or 1), storing that id in the tag as the tabIndex value.
	 */
	private Button principalBtn; //主材
	private Button auxiliaryBtn; //辅材
	private RelativeLayout alloperationRela;
	private Button alloperationBtn;

	private String status;

	/**
	 * Tag of the last tapped material-type button. It is sent as tabIndex in every mode-3 list
	 * url.
	 */
	private String tabIndex; //筛选项

	/**
	 * Request codes for the totals refresh after a quantity edit and for deleting a line. Each has
	 * its own branch in onSuccess.
	 */
	private final int GETNUMBER_CODE = 291;
	private final int DELETE_CODE = 292;
	private List<com.mobile.cloudcubic.home.material.purchase.BillSipnner> auxiliaryList = new ArrayList<com.mobile.cloudcubic.home.material.purchase.BillSipnner>();

	//初始化筛选视图
	private void initScreenView(){
		mListRela = (RelativeLayout) findViewById(R.id.material_list_rela);
		mBrandList = (ListView) findViewById(R.id.material_brand_list);			//品牌
		mTypeList = (ListView) findViewById(R.id.material_type_list);			//分类
		mChildList = (ListView) findViewById(R.id.material_addrees_list);		//材料大类
		mViewList = findViewById(R.id.material_list_view);
		mViewList.setOnClickListener(this);
		mChildList.setOnItemClickListener(this);

		mScreenUserAdapter = new ChangeScreenAdapter(this,mUserList);
		mChildList.setAdapter(mScreenUserAdapter);
	}

	//品牌、分类树形筛选
	private void initScreen() {
		try {
			mBrandAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mBrandList, this,mDatas,1);
			mBrandAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				
				@Override
				public void onClick(Node node, int position) {
					// The brand root added by BindType1 has id 0 and the name "全部品牌". It is turned
					// back into an empty bid, so no brand filter is sent.
					bid = "" + node.getId();
					tabBtnView.setLeft(node.getName().name);
					if(node.getName().name.equals("全部品牌")){
						bid = "";
					}
					pageIndex = 1;
					getData(url+"&tabIndex="+tabIndex+"&commconfigId="+lostid+"&categoryId="+cid+"&brandId="+bid);
					setClearNumberScreen(0, 0, 0,0);
					mListRela.setVisibility(View.GONE);
					tabBtnView.setClearStyle();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBrandList.setAdapter(mBrandAdapter);
				
		try {
			mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(mTypeList, this,mDatas1,1);
			mTypeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				
				@Override
				public void onClick(Node node, int position) {
					// Same rule as for brands: picking the "全部分类" root clears cid. This path also
					// treats a node without a name as no category.
					cid = "" + node.getId();
					tabBtnView.setCenter(node.getName().name);
					if(node.getName()!=null){
						if(node.getName().name.equals("全部分类")){
							cid = "";
						}
					}else{
						cid = "";
					}
	
					pageIndex = 1;
					getData(url+"&tabIndex="+tabIndex+"&commconfigId="+lostid+"&categoryId="+cid+"&brandId="+bid);
					setClearNumberScreen(0, 0, 0,0);
					mListRela.setVisibility(View.GONE);
					tabBtnView.setClearStyle();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTypeList.setAdapter(mTypeAdapter);
	}
	
	//初始化筛选展开状态
	private void setClearNumberScreen(int one, int two, int three,int four) {
		isScreen1 = one;
		isScreen2 = two;
		isScreen3 = three;
	}
	private ListView mTypeList; //分类
	private ListView mBrandList; //品牌
	private TreeListViewAdapter mBrandAdapter;
	private TreeListViewAdapter mTypeAdapter;
	private ChangeScreenAdapter mScreenUserAdapter; //材料大类
	private ArrayList<ChangeScreen> mUserList = new ArrayList<ChangeScreen>();
	private List<FrameWork> mDatas = new ArrayList<FrameWork>();//品牌
	private List<FrameWork> mDatas1 = new ArrayList<FrameWork>();//分类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Bundle bd = getIntent().getBundleExtra("data");
		title = bd.getString("title");
		id = bd.getInt("id");
		num = bd.getInt("num");
		djId=bd.getString("djId");

		goodids = new ArrayList<String>();  //加入采购
		// billof is created fresh here. Every adapter bound later gets whichever list billof
		// points to at bind time.
		billof = new ArrayList<BillOf>();

		r_tij=(RelativeLayout) findViewById(R.id.zqueren_lineai);
		title_nameroom_tx=(TextView) findViewById(R.id.title_nameroom_tx);
		sum_money_tx=(TextView) findViewById(R.id.sum_money_tx);
		name_gs_tx=(TextView) findViewById(R.id.name_gs_tx);
		sumnum_sum_tx=(TextView) findViewById(R.id.sumnum_sum_tx);
		gencenter_list=(ListViewScroll) findViewById(R.id.gencenter_list);
		listView = (SideslipListView) findViewById(R.id.listView);
		nocontent_img=(ImageView) findViewById(R.id.nocontent_img);
		imageSelectView=(ImageSelectViewResult) findViewById(R.id.imgage_select_view);
		imageSelectView.setVisibility(View.GONE); //默认隐藏

		tab_linear = (LinearLayout) findViewById(R.id.tab_linear);
		tabBtnView = (GeneralTab) findViewById(R.id.tabBtn_view1);

		tabBtnView.setContent("全部品牌", "全部分类", "材料大类");
		tabBtnView.setClearStyle();
		// Each tab shows only its own list inside mListRela, then opens the panel if its flag is 0
		// or closes it and clears the tab style if it is already open.
		tabBtnView.setOnTabClick(new GeneralTab.onTabCick() {
			@Override
			public void tabLeft() {
				mBrandList.setVisibility(View.VISIBLE);
				mTypeList.setVisibility(View.GONE);
				mChildList.setVisibility(View.GONE);
				if(isScreen1 == 0){
					//品牌内容
					setClearNumberScreen(1,0, 0,0);
					mListRela.setVisibility(View.VISIBLE);
				}else{
					mListRela.setVisibility(View.GONE);
					tabBtnView.setClearStyle();
					isScreen1 = 0;
				}

			}

			@Override
			public void tabCenter() {
				mBrandList.setVisibility(View.GONE);
				mTypeList.setVisibility(View.VISIBLE);
				mChildList.setVisibility(View.GONE);
				if(isScreen2 == 0){
					//分类内容
					setClearNumberScreen(0,1, 0,0);
					mListRela.setVisibility(View.VISIBLE);
				}else{
					mListRela.setVisibility(View.GONE);
					tabBtnView.setClearStyle();
					isScreen2 = 0;
				}
			}

			@Override
			public void tabRight() {
				mBrandList.setVisibility(View.GONE);
				mTypeList.setVisibility(View.GONE);
				mChildList.setVisibility(View.VISIBLE);
				if(isScreen3 == 0){
					//材料大类内容
					setClearNumberScreen(0,0, 1,0);
					mListRela.setVisibility(View.VISIBLE);
				}else{
					mListRela.setVisibility(View.GONE);
					tabBtnView.setClearStyle();
					isScreen3 = 0;
				}

			}
		});


		//筛选btn
		principalAllBtn = (Button)findViewById(R.id.purchase_all);
		principalBtn = (Button)findViewById(R.id.purchase_principal);
		auxiliaryBtn = (Button)findViewById(R.id.purchase_auxiliary);
		principalAllBtn.setOnClickListener(this);
		principalBtn.setOnClickListener(this);
		auxiliaryBtn.setOnClickListener(this);

		initScreenView();

		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setHintImage(R.drawable.serach3);
		searchView.setHint("请输入要搜索的关键字");
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String searchString) {
				// A search swaps in a new list. The old adapter keeps the old list until the
				// response's parser binds a new adapter over billof.
				billof = new ArrayList<BillOf>();
				if(num == 7){
					getData("/mobileHandle/materialapply/requestOrderList.ashx?action=cllistall&djId="+wuid+"&bId="+bid+"&localityid="+lostid+"&cId="+cid+searchString);
				}else{
					if(num == 3){
						// Mode 3 keeps the search keyword as clName by removing the "&keyword="
						// prefix the search view supplies, and asks for page 1 with the current
						// filters. Mode 7 rebuilds its own url with the current filters.
						pageIndex = 1;
						clName = searchString.replace("&keyword=","");
						initData();
					}else{
						// For modes 1, 2, 4, 5 and 6, the search string from SearchView is
						// appended as-is to the base url, with no paging.
						getData(url+ searchString);
					}
				}
			}
		});

		tabBtn = (TabAdvanced) findViewById(R.id.tabBtn_view);
		tabBtn.setContent("全部品牌","全部分类","全部产地");
		tabBtn.setOnTabClick(this);

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down also drops the search keyword, so the reload for every mode is
				// unfiltered by text.
				searchView.setClear();
				clName = "";
				pageIndex = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Only mode 3 pages, so pull-up in any other mode just stops the refresh
				// indicator.
				if(num == 3){
					pageIndex += 1;
					initData();
				}else{
					mScrollView.onRefreshComplete();
				}
			}
		});
		DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(this), Utils.getUISize(this, 0.64), nocontent_img);
		// Mode 5 reads the document status. An unsubmitted document gets the "提交" (submit) and
		// "添加" (add) operations, which map to onIntentClick and onIntentClick1.
		if(num == 5){
			status= bd.getString("status");  //已提交 未提交
			if(status.equals("未提交")){
				setOperationContent("提交");
				setOperationOneContent("添加");
			}
		}
		setTitleContent(title);
		// Picks the base list url per mode. Modes 1 and 2 use materialmoney endpoints keyed by
		// project and document, and mode 3 the paged project material list with its type from the
		// intent.
		if (num == 1) {
			url = "/mobileHandle/financial/materialmoney.ashx?action=cList&pId="+id;
		}else if(num == 2){
			url = "/mobileHandle/financial/materialmoney.ashx?action=sbcList&sbID="+id;
		}else if(num == 3){
			// Mode 3 also shows the tree filter tabs. It asks once for the material-type buttons
			// (4707) and the brand/category/material-class filter data (4962), separately from the
			// list itself.
			ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
			url = "/mobileHandle/materialapply/projectMaterial.ashx?action=list&n=1&pId="+id+"&type="+getIntent().getIntExtra("type",0);
			tab_linear.setVisibility(View.VISIBLE);
			tabBtnView.setVisibility(View.VISIBLE);
			_Volley().volleyRequest_GET("/mobileHandle/materialapply/projectMaterial.ashx?action=materiallisttab&projectid="+id+"&type="+getIntent().getIntExtra("type",0), 4707, this);
			_Volley().volleyRequest_GET("/mobileHandle/materialapply/projectMaterial.ashx?action=newfilterlistbytree&projectid="+id+"&type="+getIntent().getIntExtra("type",0)+"&cspId=1", 4962, this);
		}else if(num == 4){
			// Mode 4 shows the image picker, limited to a grid of 9. Both the camera and the
			// gallery option split the current results before starting the selector.
			imageSelectView.setVisibility(View.VISIBLE);
			imageSelectView.clearMargin();      //去掉边距
			imageSelectView.clearStyle(R.color.white);

			imageSelectView.setGridNum(9);
			imageSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
				@Override
				public void click() {
					new ActionSheetDialog(BillOfMaterialActivity.this).builder()
							.setTitle("选择照片来源").setCancelable(true)
							.setCanceledOnTouchOutside(true)
							.addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											// Entries that Utils.mIncluteDomainUrl accepts are
											// kept in gallPics. Only the others go to the selector
											// as its starting selection, so server images are not
											// resubmitted as picks. onActivityResult puts the two
											// groups back together.
											gallPics.clear();
											ArrayList<String> list2 = new ArrayList<String>();
											for (int i = 0; i < imageSelectView.getResults().size(); i++) {
												if (!Utils.mIncluteDomainUrl(imageSelectView.getResults().get(i))) {
													list2.add(imageSelectView.getResults().get(i));
												}else{
													gallPics.add(imageSelectView.getResults().get(i));
												}
											}
											Intent intent = new Intent(BillOfMaterialActivity.this, ContinuityCameraNewActivity.class);
											intent.putExtra("selector_max_image_number", 9);
											intent.putExtra("selector_min_image_size", 100000);
											intent.putExtra("selector_show_camera", true);
											// pass current selected images as the initial value
											intent.putStringArrayListExtra("selector_initial_selected_list", list2);
											// start the selector
											startActivityForResult(intent, 732);
										}
									}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
											new ActionSheetDialog.OnSheetItemClickListener() {

												@Override
												public void onClick(int which) {
													gallPics.clear();
													ArrayList<String> list2 = new ArrayList<String>();
													for (int i = 0; i < imageSelectView.getResults().size(); i++) {
														if (!Utils.mIncluteDomainUrl(imageSelectView.getResults().get(i))) {
															list2.add(imageSelectView.getResults().get(i));
														}else{
															gallPics.add(imageSelectView.getResults().get(i));
														}
													}
													Intent intent = new Intent(BillOfMaterialActivity.this, ImagesSelectorActivity.class);
													intent.putExtra("selector_max_image_number", 9);
													intent.putExtra("selector_min_image_size", 100000);
													intent.putExtra("selector_show_camera", true);
													// pass current selected images as the initial value
													intent.putStringArrayListExtra("selector_initial_selected_list", list2);
													// start the selector
													startActivityForResult(intent, 732);
												}
											}).show();
				}
			});
			// The picker's list-change callback does nothing here. Results are read straight from
			// imageSelectView at upload time.
			imageSelectView.setonPicListChange(new ImageSelectViewResult.onPicListChange() {
				@Override
				public void change(ArrayList<String> paths) {
				}
			});

			alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
			alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
			DynamicView.dynamicSizeRela(ViewUtils.dip2px(BillOfMaterialActivity.this,60), -2, alloperationRela);
			DynamicView.dynamicSizeRela(ViewUtils.dip2px(BillOfMaterialActivity.this,60), -2, alloperationBtn);
			selectsheng_btn=(Button) findViewById(R.id.selectsheng_btn);
			confirm_smallsinglefee_btn=(Button) findViewById(R.id.confirm_smallsinglefee_btn);
			dxqueren_text=(TextView) findViewById(R.id.dxqueren_text);
			confirm_revoke_tx=(TextView) findViewById(R.id.confirm_revoke_tx);
			confirm_revoke_tx.setOnClickListener(this);
			r_tij.setVisibility(View.GONE);
			selectsheng_btn.setVisibility(View.VISIBLE);
			selectsheng_btn.setOnClickListener(this);
			confirm_smallsinglefee_btn.setOnClickListener(this);
			dxqueren_text.setVisibility(View.VISIBLE);

			// Mode 4 rebuilds its url with the document id and the isdetail flag. It loads the
			// list here because onResume skips mode 4.
			djId = bd.getString("djId");
		url = "/mobileHandle/materialapply/goodsdistribution.ashx?action=djDetail&bIds=&cIds=&djId="+djId+"&gName=&n=1&pId="+id+"&tj=&isdetail="+bd.getInt("isdetail");
			initData(); //单独调用
		}else if(num == 5){
			titintent_rela = (RelativeLayout) findViewById(R.id.titintent_rela);
			titintent_rela.setOnClickListener(this);
			jiao_tx=(TextView) findViewById(R.id.jiao_tx);
			jiao_tx.setVisibility(View.VISIBLE);

			djId = bd.getString("djId");
			// Modes 5 and 6 use the same cllist endpoint. Mode 6 keeps the djId read at the top of
			// onCreate, which the purchase-request button fills with requestIDs.
			url = "/mobileHandle/materialapply/requestOrderList.ashx?action=cllist&bId=&bIds=&cId=&cIds=&clName=&djId="+djId+"&n=1";
		}else if(num == 6){
			titintent_rela = (RelativeLayout) findViewById(R.id.titintent_rela);
			titintent_rela.setOnClickListener(this);
			jiao_tx=(TextView) findViewById(R.id.jiao_tx);
			jiao_tx.setVisibility(View.VISIBLE);

			url = "/mobileHandle/materialapply/requestOrderList.ashx?action=cllist&bId=&bIds=&cId=&cIds=&clName=&djId="+djId+"&n=1";
		}else if(num == 7){
			tabBtn.setVisibility(View.VISIBLE);

			add_titx = (Button) findViewById(R.id.add_titx);
			add_titx.setVisibility(View.VISIBLE);
			add_titx.setOnClickListener(this);

			wuid=bd.getInt("ID");

			// setMargins takes raw pixels, so the 150 bottom margin is not scaled by screen
			// density.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(0, 0, 0, 150);
			gencenter_list.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Builds the list url for the current mode and hands it to getData. Mode 7 builds its own url
	 * from wuid and the three sheet filters; for example, with bid "12" and the others empty it
	 * ends "&bId=12&localityid=&cId=". Mode 3 adds tabIndex and the tree filters, and getData then
	 * adds the page and keyword.
	 */
	private void initData(){
		if(num == 7){
			getData("/mobileHandle/materialapply/requestOrderList.ashx?action=cllistall&djId="+wuid+"&bId="+bid+"&localityid="+lostid+"&cId="+cid);
		}else if(num == 3){
			getData(url+"&tabIndex="+tabIndex+"&commconfigId="+lostid+"&categoryId="+cid+"&brandId="+bid);
		}else{
			getData(url);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			ArrayList<String> list = data.getStringArrayListExtra("selector_results");
			ArrayList<String> list2 = new ArrayList<String>();
			for (int i = 0; i < gallPics.size(); i++) {
				list2.add(gallPics.get(i));
			}
			for(int i=0;i<list.size();i++){
				list2.add(list.get(i));
			}

			imageSelectView.setGridNum(list2.size(),"");
			imageSelectView.setResults(list2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(num!=4){
		pageIndex = 1;
		initData();}
	}

	@Override
	public void onSuccess(String response, int method) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// 355 is the list request for every mode. The list is cleared before each parser runs,
		// except in mode 3 where the parser clears it on page 1; a
		// status other than 200 shows the message through alertFins.
		if(method == 355){
			JSONObject mData = Utils.jsonIsTrue(response);
			if(mData.getIntValue("status") == 200){
				if(num != 3){
					billof.clear();
				}
				if(num == 1){
					Bind(response);
				}else if(num == 2){
					distriBind(response);
				}else if(num == 3){
					projectdistriBind(response);
				}else if(num == 4){
					materialBind(response);
				}else if(num == 5){
					matelistBind(response);
				}else if(num == 6){
					mateBind(response);
				}else if(num == 7){  //请购单的绑定
					matepushBind(response);
				}
			}else{
				//没有数据时，处理数据方式
				DialogBox.alertFins(BillOfMaterialActivity.this, mData.getString("msg"));
			}	
		}else if(method == 20872){
			sumbittype = true;  //只做一次操作
			JSONObject mData = Utils.jsonIsTrue(response);
			if(mData.getIntValue("status") == 200){
				DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
				BRConstants.sendBroadcastActivity(BillOfMaterialActivity.this, new String[]{"MaterialSubscribeFragment"}, true);
				billof.clear();
				if(num==7){
					initData();
				}else {
					getData(url); //新：单据所有材料
				}
			}else{
				DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
			}
		}else if(method == 5717){
			//撤销
			sumbittype = true;  //只做一次操作
			JSONObject mData = Utils.jsonIsTrue(response);
			if(mData.getIntValue("status") == 200){
				DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
				BRConstants.sendBroadcastActivity(BillOfMaterialActivity.this, new String[]{"MaterialSubscribeFragment"}, true);
				billof.clear();
				getData(url);
			}else{
				DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
			}
		}else if(method==357){
			JSONObject mData = Utils.jsonIsTrue(response);
			if(mData.getIntValue("status") == 200){
				DialogBox.alertFins(BillOfMaterialActivity.this, "提交成功");
			}else{
				sumbittype = true;
				DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
			}

		}else if(method == 21131){
			//图片上传完成，提交确认
			setLoadingDiaLog(true);
			Map<String, String> values = new HashMap<String, String>();
			String paths = "";
			for (int i = 0; i < imageSelectView.getResults().size(); i++) {
				if (Utils.mIncluteDomainUrl(imageSelectView.getResults().get(i))) {
					if (paths.equals("")) {
						paths = paths + imageSelectView.getResults().get(i).replace(Utils.getHost(), "");
					} else {
						paths = paths + "," + imageSelectView.getResults().get(i).replace(Utils.getHost(), "");
					}
				}
			}
			if (response.equals("")) {
				values.put("path", paths);
			} else {
				// An empty upload response, for example when nothing new was picked, sends only
				// the existing paths. The confirm post is answered under code 732.
				values.put("path", paths.equals("") ? response : paths + "," + response);
			}
			_Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdistribution.ashx?action=allok&djId="+djId+"&pId="+id, 732, values, this);
		}else if(method == 20840){
			//更新数量后重新获取总数
			_Volley().volleyRequest_GET(url, GETNUMBER_CODE, this);
		}else if(method == DELETE_CODE){
			//删除
			JSONObject mData = Utils.jsonIsTrue(response);
			if(mData.getIntValue("status") == 200){
				initData();
				DialogBox.alert(BillOfMaterialActivity.this, "材料删除成功");
			}else{
				DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
			}
		}else if(method == 4962){
			//筛选数据
			JSONObject mData = Utils.jsonIsTrue(response);
			if(mData.getIntValue("status") == 200){
				BindType1(response);
			}else{
				DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
			}
		}else if(method == 4707){
			//材料类型tab
			JSONObject mData = Utils.jsonIsTrue(response);
			if(mData.getIntValue("status") == 200){
				JSONObject values = JSON.parseObject(mData.getString("data"));
				JSONArray dataArray = JSON.parseArray(values.getString("rows"));
				if(dataArray!=null){
					principalAllBtn.setVisibility(View.GONE);
					principalBtn.setVisibility(View.GONE);
					auxiliaryBtn.setVisibility(View.GONE);
					for (int i = 0; i < dataArray.size(); i++) {
						JSONObject data = JSON.parseObject(dataArray.get(i).toString());
						if(data != null){
							if(data.getString("id").equals("2")){
								principalAllBtn.setTag(data.getString("id"));
								principalAllBtn.setText(data.getString("name"));
								principalAllBtn.setVisibility(View.VISIBLE);
							}else if(data.getString("id").equals("0")){
								principalBtn.setTag(data.getString("id"));
								principalBtn.setText(data.getString("name"));
								principalBtn.setVisibility(View.VISIBLE);
							}else if(data.getString("id").equals("1")){
								auxiliaryBtn.setTag(data.getString("id"));
								auxiliaryBtn.setText(data.getString("name"));
								auxiliaryBtn.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}else{
				DialogBox.alertFins(BillOfMaterialActivity.this, mData.getString("msg"));
			}

		}else if(method == 732){	//提交确认结果
			JSONObject mData = Utils.jsonIsTrue(response);
			if(mData.getIntValue("status") == 200){
				DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
				BRConstants.sendBroadcastActivity(BillOfMaterialActivity.this, new String[]{"MaterialSubscribeFragment"}, true);
				billof.clear();
				getData(url);
			}else{
				DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
			}
		}else if(method == GETNUMBER_CODE){
			JSONObject jsonObject = Utils.jsonIsTrue(response);
			if(jsonObject.getIntValue("status") == 200){
				JSONObject jsonObject2 = JSON.parseObject(jsonObject.getString("data"));
				int totalAmount1 = jsonObject2.getIntValue("totalAmount");
				String totalQty1 = jsonObject.getString("totalQty");
				sumnum_sum_tx.setText("总数量:"+totalQty1);
				float toatm = new BigDecimal(totalAmount1).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
				name_gs_tx.setText("总金额:"+toatm);
			}else{
				DialogBox.alert(BillOfMaterialActivity.this, jsonObject.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int method) {
		sumbittype = true;  //只做一次操作
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		nocontent_img.setVisibility(View.VISIBLE);
		gencenter_list.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		Config.setRequestFailure(BillOfMaterialActivity.this, error);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_billofmaterial_main);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	/**
	 * Main operation button. In mode 5 with an unsubmitted document, it refuses when totalQty is
	 * "0" and otherwise sends one submit at a time. In mode 4 it opens substitute signing only
	 * when isShowSignPerson is 1; there djId is parsed as an integer.
	 */
	@Override
	protected void onIntentClick(View v) {
		if(num == 5){  //材料单据提交
			if(status.equals("未提交")){
				//根据数量做处理
				if(totalQty.equals("0")){
					DialogBox.alert(BillOfMaterialActivity.this, "请添加材料后再提交！");
				}else{
					if(sumbittype){
						sumbittype = false;	//提交一次，未回调
						setLoadingDiaLog(true);
						_Volley().volleyRequest_GET("/mobileHandle/materialapply/requestOrderList.ashx?action=submitrequetorder&djId="+djId, 357, this);
					}
				}
			}
		}else if (num == 4){
			if (isShowSignPerson == 1){//代签收
				Intent intent = new Intent(this, SubstituteForSigningActivity.class);
				intent.putExtra("id", Integer.valueOf(djId));
				intent.putExtra("type", 1);
				intent.putExtra("projectId", id);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onIntentClick1(View v) {
		Intent intent = new Intent(this,BillOfMaterialActivity.class);
		Bundle bd = new Bundle();
		bd.putString("title", "材料申购");
		bd.putInt("ID", ID);
		bd.putInt("id", id);
		bd.putInt("num", 7);
		intent.putExtra("data", bd);
		startActivity(intent);
	}

	//点击事件
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.purchase_all:
				tabIndex = (String) principalAllBtn.getTag();
				pageIndex = 1;
				getData(url+"&tabIndex="+tabIndex+"&commconfigId="+lostid+"&categoryId="+cid+"&brandId="+bid);
				principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
				principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
				principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
				auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				break;
			case R.id.purchase_principal:
				tabIndex = (String) principalBtn.getTag();
				pageIndex = 1;
				getData(url+"&tabIndex="+tabIndex+"&commconfigId="+lostid+"&categoryId="+cid+"&brandId="+bid);
				principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
				principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
				auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
				auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				break;
			case R.id.purchase_auxiliary:
				tabIndex = (String) auxiliaryBtn.getTag();
				pageIndex = 1;
				getData(url+"&tabIndex="+tabIndex+"&commconfigId="+lostid+"&categoryId="+cid+"&brandId="+bid);
				auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
				principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
				principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
				principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
				break;
			case R.id.add_titx: //提交申请
			if(num==7){
			// goodsIds starts as the empty literal and stays that same object when goodids is
			// empty, so the != check sends the toast branch. Otherwise the trailing comma is cut;
			// for example, ["5","9"] gives "5,9".
			String goodsIds = "";
					for (String str:goodids){
						goodsIds +=str+",";
					}
					if(goodsIds!=""){
						goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
						Map<String, String> values = new HashMap<String, String>();
						values.put("goodsIdStr", goodsIds);
						if(sumbittype){
							sumbittype = false;	//提交一次，未回调
							_Volley().volleyStringRequest_POST("/mobileHandle/materialapply/AddApply.ashx?action=addbyDetailsios&pid="+wuid, 20872, values, this);
						}
					}else{
						ToastUtils.showShortToast(this, "请选择材料");
					}
				}
				break;
			case R.id.selectsheng_btn: //申购单
				// A requestIDs of "0" means the document has no linked purchase request. Otherwise
				// this screen opens in mode 6 for that request id.
				if(requestIDs.equals("0")){
					DialogBox.alert(BillOfMaterialActivity.this,"此申购单暂无详情");
				}else{
					Intent intent = new Intent(BillOfMaterialActivity.this, BillOfMaterialActivity.class);
					Bundle bd = new Bundle();
					bd.putString("title", "材料列表");
					bd.putString("djId", requestIDs);
					bd.putInt("id", 5);
					bd.putInt("num", 6);
					intent.putExtra("data", bd);
					startActivity(intent);
				}
				break;
			case R.id.titintent_rela: //申购
				Intent intent = new Intent(this, PurchaseDetailsActivity.class);
				Bundle bd = new Bundle();
				bd.putString("djId",djId);
				intent.putExtra("data", bd);
				this.startActivity(intent);
				break;
			case R.id.confirm_smallsinglefee_btn: //小单费用确认
				startActivity(new Intent(BillOfMaterialActivity.this, ConfirmSmallSingleFeeActivity.class).putExtra("projectId", id).putExtra("id",djId));
				break;
			// Confirms and then uploads every picker result under 21131; that handler then posts
			// the confirmation. The loading text changes only when there is at least one image.
			case R.id.zqueren_lineai : //材料确认
				//先上传图片，再提交确认
				new ActionSheetDialog(BillOfMaterialActivity.this)
					.builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("确认", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								setLoadingDiaLog(true);
								if (imageSelectView.getResults().size() > 0) {
									setLoadingContent("上传图片中");
								}
								_Volley().volleyUpload(imageSelectView.getResults(), 21131, BillOfMaterialActivity.this);
							}
						}).show();

				break;
			// After confirmation, asks the server to revoke this mode-4 document with type=1. The
			// 5717 handler reloads the list on success.
			case R.id.confirm_revoke_tx: //撤销
				new AlertDialog(BillOfMaterialActivity.this)
						.builder()
						.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
						.setMsg("是否确认撤销？")
						.setCancelable(false)
						.setPositiveButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										setLoadingDiaLog(true);
										_Volley().volleyRequest_GET("/mobilehandle/materialapply/goodsdistribution.ashx?action=revoke&id="+ djId+"&type=1&projectId="+id, 5717, BillOfMaterialActivity.this);
									}
								})
						.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
				break;
			// Tapping the dimmed mask closes the open tree panel and clears all three open flags.
			case R.id.material_list_view:	//筛选
				setClearNumberScreen(0,0, 0,0);
				mListRela.setVisibility(View.GONE);
				tabBtnView.setClearStyle();
				break;
		default:
			break;
		}
	}

	//筛选列表
	@Override
	public void tabLeft() {
		final ActionSheetDialog at = new ActionSheetDialog(this);
		at.builder();
		at.setTitle("请选择品牌");
		at.setCancelable(true);
		at.setCanceledOnTouchOutside(true);
		for(int i=0;i<cleft.size();i++){
			final BillSipnner bill = cleft.get(i);
			at.addSheetItem(cleft.get(i).getName(), ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							bid = ""+bill.getId();
							tabBtn.setLeft(bill.getName());
							if(bill.getName().equals("全部品牌")){
								bid = "";
							}
							lostid = "";
							initData();
						}
					});
		}
		at.show();
	}

	@Override
	public void tabCenter() {
		final ActionSheetDialog at = new ActionSheetDialog(this);
		at.builder();
		at.setTitle("请选择分类");
		at.setCancelable(true);
		at.setCanceledOnTouchOutside(true);
		for(int i=0;i<ccenter.size();i++){
			final BillSipnner bill = ccenter.get(i);
			at.addSheetItem(ccenter.get(i).getName(), ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							cid = ""+bill.getId();
							tabBtn.setCenter(bill.getName());
							if(bill.getName().equals("全部分类")){
								cid = "";
							}
							initData();
						}
					});
		}
		at.show();
	}

	@Override
	public void tabRight() {
		final ActionSheetDialog at = new ActionSheetDialog(this);
		at.builder();
		at.setTitle("请选择产地");
		at.setCancelable(true);
		at.setCanceledOnTouchOutside(true);
		for(int i=0;i<cright.size();i++){
			final BillSipnner bill = cright.get(i);
			at.addSheetItem(cright.get(i).getName(), ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							lostid = ""+bill.getId();
							tabBtn.setRight(bill.getName());
							if(bill.getName().equals("全部产地")){
								lostid = "";
							}
							initData();
						}
					});
		}
		at.show();
	}

	@Override
	protected String setTitleString() {
		return null;
	}

	//获取数据
	private void getData(String url1){
		setLoadingDiaLog(true);
		if(num == 3){
			// Only mode 3 requests paged data. pageIndex advances on pull-up and is reset to 1 by
			// pull-down, by a search and by filter changes. A search keyword stays until pull-down.
			_Volley().volleyStringRequest_GET_PAGE(url1 + (clName.length() > 0 ? "&clName=" + clName : ""), pageIndex, Config.pageSize,355, this);
		}else{
			_Volley().volleyRequest_GET(url1, 355, this); //绑定List
		}
	}

	/**
	 * Server image urls currently shown in the mode-4 picker. materialBind refills it, and
	 * onActivityResult puts it in front of newly picked local paths.
	 */
	private ArrayList<String> gallPics = new ArrayList<String>(); // 网络图片地址
	private int pageIndex = 1 ;   //分页为1
	private String clName = "";   // mode 3 search keyword
	//请购单List解析
	public void matepushBind(String response){
		JSONObject mData = JSON.parseObject(response);
		if(mData.getIntValue("status") == 200){
			mData.getIntValue("ID");
			String billno1=mData.getString("billNo");
			String totalQty1 = mData.getString("totalQty");
			String totalAmount1 = mData.getString("totalAmount");



			JSONObject jsonObject = JSON.parseObject(mData.getString("data"));
			JSONArray jsonArray = JSON.parseArray(jsonObject.getString("items"));
			if(jsonArray != null && jsonArray.size() > 0){
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject data = JSON.parseObject(jsonArray.get(i).toString());
					if(data != null){
						String Id = data.getString("ID");
						int goodsId = data.getIntValue("goodsId");
						double U_nitCost = data.getDoubleValue("J_UnitCost");
						String j_name = data.getString("j_name");
						String J_Spec = data.getString("J_Spec");
						boolean J_checked = data.getBooleanValue("J_checked");
						String unitName = data.getString("unitName");
						// Uses the mode-7 constructor, which carries J_checked. The adapter's bind
						// then puts server-checked rows into goodids.
						BillOf bill1=new BillOf(j_name, unitName, J_Spec, goodsId, U_nitCost, Id, J_checked);
						billof.add(bill1);
					}
				}
			}
			gencenter_list.setAdapter(new BillOfAdapter(this, billof,
					R.layout.home_material_billof_abill_item, 7));

			int totalAmount = jsonObject.getIntValue("totalAmount");
			int totalsize = jsonObject.getIntValue("totalsize");
			int pageCount = jsonObject.getIntValue("pageCount");
			// The option lists are rebuilt on each response, while bid, cid and lostid keep what
			// was chosen before, so the active filters outlast the rebuild.
			cleft = new ArrayList<BillSipnner>();
			ccenter = new ArrayList<BillSipnner>();
			cright = new ArrayList<BillSipnner>();
			BillSipnner sbill = new BillSipnner(0, "全部品牌");
			BillSipnner sbill1 = new BillSipnner(0, "全部分类");
			BillSipnner sbill2 = new BillSipnner(0, "全部产地");
			cleft.add(sbill);
			ccenter.add(sbill1);
			cright.add(sbill2);

			// tab品牌
			JSONArray jsonArrayBrand = JSON.parseArray(jsonObject.getString("goodsbrands"));
			if(jsonArrayBrand != null && jsonArrayBrand.size() > 0){
				for (int i = 0; i < jsonArrayBrand.size(); i++) {
					JSONObject dataBrand = JSON.parseObject(jsonArrayBrand.get(i).toString());
					if(dataBrand != null){
						int brandId = dataBrand.getIntValue("brandId");
						String brandname = dataBrand.getString("brandname");
						BillSipnner sbillBrand = new BillSipnner(brandId, brandname);
						cleft.add(sbillBrand);
					}
				}
			}



			// tab分类
			JSONArray jsonArrayCatagory = JSON.parseArray(jsonObject.getString("categorys"));
			if(jsonArrayCatagory != null && jsonArrayCatagory.size() > 0){
				for (int i = 0; i < jsonArrayCatagory.size(); i++) {
					JSONObject dataCatagory = JSON.parseObject(jsonArrayCatagory.get(i).toString());
					if(dataCatagory != null){
						int dataId = dataCatagory.getIntValue("categoryId");
						String categoryname = dataCatagory.getString("categoryame");
						BillSipnner sbillCatagory = new BillSipnner(dataId, categoryname);
						ccenter.add(sbillCatagory);
					}
				}
			}

			// tab产地
			JSONArray jsonArrayLocalitys = JSON.parseArray(jsonObject.getString("localitys"));
			if(jsonArrayLocalitys != null && jsonArrayLocalitys.size() > 0){
				for (int i = 0; i < jsonArrayLocalitys.size(); i++) {
					JSONObject dataLocalitys = JSON.parseObject(jsonArrayLocalitys.get(i).toString());
					if(dataLocalitys != null){
						int dataId = dataLocalitys.getIntValue("id");
						String categoryname = dataLocalitys.getString("localityname");
						BillSipnner sbillCatagory = new BillSipnner(dataId, categoryname);
						cright.add(sbillCatagory);
					}
				}
			}

			JSONArray jsonArray2 = JSON.parseArray(jsonObject.getString("projectinfo"));
			String projectName = "";
			String floorCode = "";
			String roomCode = "";
			String projectAddress = "";
			int ID = 0;
			if(jsonArray2 != null && jsonArray2.size() > 0){
				for (int i = 0; i < jsonArray2.size(); i++) {
					JSONObject data = JSON.parseObject(jsonArray2.get(i).toString());
					if(data != null){
						ID = data.getIntValue("ID");
						projectAddress = data.getString("projectAddress");
						projectName = data.getString("projectName");
						floorCode = data.getString("floorCode");
						roomCode = data.getString("roomCode");

					}
				}
			}
			title_nameroom_tx.setText("单据("+billno1+")");
			sum_money_tx.setText("");
			// The amount is read as an int, so this only adds ".0" to it. For example, 250 shows
			// as "总金额:250.0".
			float toatm = new BigDecimal(totalAmount).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			name_gs_tx.setText("总金额:"+toatm);
			sumnum_sum_tx.setText("总数量:"+totalQty1);
			if(billof.size() == 0){
				nocontent_img.setVisibility(View.VISIBLE);
			}else{
				nocontent_img.setVisibility(View.GONE);
			}
		}else{
			DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
		}

	}


	//除请购单外的解析
	public void mateBind(String response){
		JSONObject mData = JSON.parseObject(response);
		if(mData.getIntValue("status") == 200){
			mData.getIntValue("ID");
			String billno1=mData.getString("billNo");
			totalQty = mData.getString("totalQty");
			String totalAmount1 = mData.getString("totalAmount");



			JSONObject jsonObject = JSON.parseObject(mData.getString("data"));
			JSONArray jsonArray = JSON.parseArray(jsonObject.getString("items"));
			if(jsonArray != null && jsonArray.size() > 0){
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject data = JSON.parseObject(jsonArray.get(i).toString());
					if(data != null){
						String Id = data.getString("ID");
						int qty = data.getIntValue("qty");
						int goodsId = data.getIntValue("goodsId");
						double U_nitCost = data.getDoubleValue("J_UnitCost");
						String j_name = data.getString("j_name");
						String J_Spec = data.getString("J_Spec");
						String unitName = data.getString("unitName");
						BillOf bill1=new BillOf(j_name, unitName, J_Spec, qty, goodsId, U_nitCost, Id);
						billof.add(bill1);
					}
				}
			}
			gencenter_list.setAdapter(new BillOfAdapter(this, billof,
					R.layout.home_material_billof_repair_item, 5));

			gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
										View view, int position,long id) {
					BillOf bill = billof.get(position);
					Intent intent = new Intent(BillOfMaterialActivity.this, MaterialDetailsActivity.class);   //材料明细
					Bundle bd = new Bundle();
					bd.putString("djId", djId);
					bd.putString("idd", bill.getID());   //ID,
					bd.putInt("id", bill.getGoodsI());
					bd.putInt("num", 5);
					intent.putExtra("data", bd);
					startActivity(intent);
				}
			});

			int totalAmount = jsonObject.getIntValue("totalAmount");
			int totalsize = jsonObject.getIntValue("totalsize");
			int pageCount = jsonObject.getIntValue("pageCount");
			JSONArray jsonArray2 = JSON.parseArray(jsonObject.getString("projectinfo"));
			String projectName = "";
			String floorCode = "";
			String roomCode = "";
			String projectAddress = "";
			int ID = 0;
			if(jsonArray2 != null && jsonArray2.size() > 0){
				for (int i = 0; i < jsonArray2.size(); i++) {
					JSONObject data = JSON.parseObject(jsonArray2.get(i).toString());
					if(data != null){
						ID = data.getIntValue("ID");
						projectAddress = data.getString("projectAddress");
						projectName = data.getString("projectName");
						floorCode = data.getString("floorCode");
						roomCode = data.getString("roomCode");
					}
				}
			}
			title_nameroom_tx.setText("单据("+billno1+")");
			sum_money_tx.setText("");
			float toatm = new BigDecimal(totalAmount).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			name_gs_tx.setText("总金额:"+toatm);
			sumnum_sum_tx.setText("总数量:"+totalQty);
			if(billof.size() == 0){
				nocontent_img.setVisibility(View.VISIBLE);
			}else{
				nocontent_img.setVisibility(View.GONE);
			}
		}else{
			DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
		}
		
	}

	//材料清单
	public void matelistBind(String response){
		billof.clear();
		JSONObject mData = JSON.parseObject(response);
		if(mData.getIntValue("status") == 200){
			ID = mData.getIntValue("ID");
			String billno1=mData.getString("billNo");
			totalQty = mData.getString("totalQty");
			String totalAmount1 = mData.getString("totalAmount");



			JSONObject jsonObject = JSON.parseObject(mData.getString("data"));
			JSONArray jsonArray = JSON.parseArray(jsonObject.getString("items"));
			if(jsonArray != null && jsonArray.size() > 0){
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject data = JSON.parseObject(jsonArray.get(i).toString());
					if(data != null){
						String Id = data.getString("ID");
						int qty = data.getIntValue("qty");
						int goodsId = data.getIntValue("goodsId");
						double U_nitCost = data.getDoubleValue("J_UnitCost");
						String j_name = data.getString("j_name");
						String J_Spec = data.getString("J_Spec");
						String unitName = data.getString("unitName");
						BillOf bill1=new BillOf(j_name, unitName, J_Spec, qty, goodsId, U_nitCost, Id);
						billof.add(bill1);
					}
				}
			}

			if(status.equals("已提交")){
				gencenter_list.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				gencenter_list.setAdapter(new BillOfAdapter(this, billof,
						R.layout.home_material_billof_repair_item, 5));

				gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position,long id) {
						BillOf bill = billof.get(position);
						Intent intent = new Intent(BillOfMaterialActivity.this, MaterialDetailsActivity.class);   //材料明细
						Bundle bd = new Bundle();
						bd.putString("djId", djId);
						bd.putString("idd", bill.getID());   //ID,
						bd.putInt("id", bill.getGoodsI());
						bd.putInt("num", 5);
						intent.putExtra("data", bd);
						startActivity(intent);
					}
				});

			}else if(status.equals("未提交")){
				gencenter_list.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(new BillOfAdapter(this, billof, R.layout.home_material_billof_abill_item, 6));
				// The order of addMenuItem sets the index seen in onMenuItemClick: 0 is "查看"
				// (view) and 1 is "删除" (delete).
				SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
					@Override
					public void create(SwipeMenu menu) {
						createMenu(menu);
					}

					// create menu items;
					private void createMenu(final SwipeMenu menu) {
						SwipeMenuItem itemLook = new SwipeMenuItem(
								getApplicationContext());
						itemLook.setBackground(new ColorDrawable(Color.rgb(0xC9,
								0xC9, 0xCE)));
						itemLook.setWidth(dp2px(90));
						itemLook.setTitle("查看");
						itemLook.setTitleSize(18);
						itemLook.setTitleColor(Color.WHITE);
						menu.addMenuItem(itemLook);
						SwipeMenuItem deleteItem = new SwipeMenuItem(
								getApplicationContext());
						deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
								0x3F, 0x25)));
						deleteItem.setWidth(dp2px(90));
						deleteItem.setTitle("删除");
						deleteItem.setTitleSize(18);
						deleteItem.setTitleColor(Color.WHITE);
						menu.addMenuItem(deleteItem);
					}
				};
				listView.setMenuCreator(menuCreator);

				listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
						final BillOf ite1m = billof.get(position);
						switch (index) {
							case 0:
								Intent intent = new Intent(BillOfMaterialActivity.this, MaterialDetailsActivity.class);   //材料明细
								Bundle bd = new Bundle();
								bd.putString("djId", djId);
								bd.putString("idd", ite1m.getID());   //ID,
								bd.putInt("id",  ite1m.getGoodsI());   //商品id
								bd.putInt("num", 5);
								intent.putExtra("data", bd);
								startActivity(intent);
								break;
							case 1:
								//删除材料
								new ActionSheetDialog(BillOfMaterialActivity.this).builder()
										.setTitle("是否确认删除").setCancelable(false)
										.setCanceledOnTouchOutside(false)
										.addSheetItem("确认", ActionSheetDialog.SheetItemColor.Blue,
												new ActionSheetDialog.OnSheetItemClickListener() {
													@Override
													public void onClick(int which) {
														// Deletes the line by its row ID. The DELETE_CODE
														// handler reloads through initData and reports the
														// result.
														_Volley().volleyRequest_GET("/mobileHandle/materialapply/requestOrderList.ashx?ID="+ite1m.getID()+"&action=deletegoods", DELETE_CODE, BillOfMaterialActivity.this);
													}
												}).show();
								break;
						}
						return false;
					}
				});

				//初始化item事件
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int index, long param) {
						BillOf bill = billof.get(index);
						Intent intent = new Intent(BillOfMaterialActivity.this, MaterialDetailsActivity.class);   //材料明细
						Bundle bd = new Bundle();
						bd.putString("djId", djId);
						bd.putString("idd", bill.getID());   //ID,
						bd.putInt("id",  bill.getGoodsI());   //商品id
						bd.putInt("num", 5);
						intent.putExtra("data", bd);
						startActivity(intent);
					}
				});
			}

			String requestIDs = jsonObject.getString("requestIDs");

			int totalsize = jsonObject.getIntValue("totalsize");
			int totalAmount = jsonObject.getIntValue("totalAmount");
			int pageCount = jsonObject.getIntValue("pageCount");
			JSONArray jsonArray2 = JSON.parseArray(jsonObject.getString("projectinfo"));
			String projectName = "";
			String floorCode = "";
			String roomCode = "";
			String projectAddress = "";
			int ID = 0;
			if(jsonArray2 != null && jsonArray2.size() > 0){
				for (int i = 0; i < jsonArray2.size(); i++) {
					JSONObject data = JSON.parseObject(jsonArray2.get(i).toString());
					if(data != null){
						ID = data.getIntValue("ID");
						projectAddress = data.getString("projectAddress");
						projectName = data.getString("projectName");
						floorCode = data.getString("floorCode");
						roomCode = data.getString("roomCode");
					}
				}
			}
			title_nameroom_tx.setText("单据("+billno1+")");
			sum_money_tx.setText("");
			float toatm = new BigDecimal(totalAmount).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			name_gs_tx.setText("总金额:"+toatm);
			sumnum_sum_tx.setText("总数量:"+totalQty);
			if(billof.size() == 0){
				nocontent_img.setVisibility(View.VISIBLE);
			}else{
				nocontent_img.setVisibility(View.GONE);
			}
		}else{
			DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
		}

	}

	//材料确认解析
	public void materialBind(String response){
		JSONObject mData = JSON.parseObject(response);
		if(mData.getIntValue("status") == 200){
			String companyname=mData.getString("companyname");

			JSONObject jsonObject = JSON.parseObject(mData.getString("data"));

			isShowSignPerson = jsonObject.getIntValue("isShowSignPerson");//是否显示代签收按钮 1代表可显示代签收按钮

			int isConfirmBtn  = jsonObject.getIntValue("isConfirmBtn");
			if (num == 4 && isConfirmBtn == 1){
				confirm_smallsinglefee_btn.setVisibility(View.VISIBLE);
			}
			if (num == 4 && isShowSignPerson == 1){
				setOperationContent("代签收");
			}
			JSONArray jsonArray = JSON.parseArray(jsonObject.getString("items"));
			if(jsonArray != null && jsonArray.size() > 0){
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject data = JSON.parseObject(jsonArray.get(i).toString());
					if(data != null){
						int repertoryId = data.getIntValue("repertoryId");
						int requestOrder = data.getIntValue("requestOrder");
						String expend = data.getString("expend");
						String ststus = data.getString("ststus");
						if(ststus.equals("1")){   //确认状态
						}
						String unitPrice = data.getString("unitPrice");
						String J_Spec = data.getString("J_Spec");
						String j_name = data.getString("j_name");
						BillOf bill=new BillOf(j_name, expend, repertoryId, unitPrice, ststus, J_Spec, requestOrder);
						bill.imgPath = data.getString("imgPath");
						billof.add(bill);
					}
				}
			}

			//清空imageSelectView
			gallPics.clear();
			ArrayList<FileProjectDynamic> imageList = new ArrayList<FileProjectDynamic>();
			JSONArray jsonArray2 = JSON.parseArray(jsonObject.getString("attachments"));
			if(jsonArray2 != null){
				for (int i = 0; i < jsonArray2.size(); i++) {
					JSONObject data = JSON.parseObject(jsonArray2.get(i).toString());
					if(data != null){
						FileProjectDynamic fc = new FileProjectDynamic();
						// Both values are read from the document object, not from each attachment,
						// so every image gets the same flags.
						fc.notViewImage = jsonObject.getIntValue("notViewImage");
						fc.notViewImageErrorMsg = jsonObject.getString("notViewImageErrorMsg");
						imageList.add(fc);
						gallPics.add(Utils.getImageFileUrl(data.getString("path")));
					}
				}
				imageSelectView.setGridNum(gallPics.size(),"");
				imageSelectView.setResults(gallPics);	//gallPics一定把服务器图片（绝对路径加入）
				imageSelectView.setImageView(imageList);
			}
			// Status 1 shows the clickable confirm row and the add-image icon. Otherwise both are
			// hidden, and the whole picker is hidden when there are no saved images.
			if(jsonObject.getIntValue("status") == 1){
				r_tij.setVisibility(View.VISIBLE);
				r_tij.setOnClickListener(this);
				imageSelectView.setImageIconGone(View.VISIBLE);
			}else{
				r_tij.setVisibility(View.GONE);
				imageSelectView.setImageIconGone(View.GONE);
				if (gallPics.size() == 0){
					imageSelectView.setVisibility(View.GONE);
				}
			}
			//撤销按钮
			int  isRevokeBtn =jsonObject.getIntValue("isRevokeBtn");
			if (isRevokeBtn==1) {
				confirm_revoke_tx.setVisibility(View.VISIBLE);
			}else {
				confirm_revoke_tx.setVisibility(View.GONE);
			}

			gencenter_list.setAdapter(new BillOfAdapter(this, billof,
					R.layout.home_material_billof_repair_item, 4));

			// Rows in mode 4 open the detail screen by repertory id with num 4, not by row ID.
			gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
										View view, int position,long id) {
					BillOf bill = billof.get(position);
					Intent intent = new Intent(BillOfMaterialActivity.this, MaterialDetailsActivity.class);   //材料明细
					Bundle bd = new Bundle();
					bd.putString("djId", djId);
					bd.putInt("id", bill.getRepertoryId());
					bd.putInt("num", 4);

					intent.putExtra("data", bd);
					startActivity(intent);
				}
			});

			requestIDs = jsonObject.getString("requestIDs");

			int totalsize = jsonObject.getIntValue("totalsize");
			int pageCount = jsonObject.getIntValue("pageCount");
			JSONArray jsonArray2b = JSON.parseArray(jsonObject.getString("projectinfo"));
			String projectName = "";
			String floorCode = "";
			String roomCode = "";

			String projectAddress = "";
			String number = "";
			int ID = 0;
			if(jsonArray2b != null && jsonArray2b.size() > 0){
				for (int i = 0; i < jsonArray2b.size(); i++) {
					JSONObject data = JSON.parseObject(jsonArray2b.get(i).toString());
					if(data != null){
						ID = data.getIntValue("ID");
						projectAddress = data.getString("projectAddress");
						projectName = data.getString("projectName");
						floorCode = data.getString("floorCode");
						roomCode = data.getString("roomCode");
						number = data.getString("number");//单据编号
						// The header is set inside the loop, so the last projectinfo entry wins.
						// With no entries the header keeps its earlier text.
						title_nameroom_tx.setText(number);
						sum_money_tx.setText("");
						sumnum_sum_tx.setText("");
					}
				}
			}

			name_gs_tx.setText(""+companyname);
			if(billof.size() == 0){
				nocontent_img.setVisibility(View.VISIBLE);
			}else{
				nocontent_img.setVisibility(View.GONE);
			}
		}else{
			DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
		}
	}


	/**
	 * Converts dp to pixels with the display density. For example, 90 dp at density 2.0 gives 180
	 * px, the width of each swipe menu item.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Keeps the row's J_checked and goodids in step. Checking goods 42 twice leaves one "42" in
	 * goodids, and unchecking removes it.
	 */
	private void setGoodsChecked(BillOf item, boolean isChecked) {
		String goodsId = String.valueOf(item.getGoodsI());
		item.setJ_checked(isChecked);
		if(isChecked){
			if(!goodids.contains(goodsId)){
				goodids.add(goodsId);
			}
		}else{
			goodids.remove(goodsId);
		}
	}

	//采购参数入口
	public void projectdistriBind(String response){
		JSONObject mData = JSON.parseObject(response);
		if(mData.getIntValue("status") == 200){
			JSONObject jsonObject = JSON.parseObject(mData.getString("data"));
			JSONArray jsonArray = JSON.parseArray(jsonObject.getString("items"));
			// Mode 3 pages: page 1 replaces the list and later pages append. onSuccess leaves
			// clearing billof to this method in mode 3.
			if(pageIndex == 1){
				billof.clear();
			}
			if(jsonArray != null && jsonArray.size() > 0){
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject data = JSON.parseObject(jsonArray.get(i).toString());
					if(data != null){
						int repertoryId = data.getIntValue("repertoryId");
						int salerOrder = data.getIntValue("SaleOrder");
						String expend = data.getString("expend");
						String ststus = data.getString("ststus");
						String unitPrice = data.getString("unitPrice");
						String totalPrice = data.getString("totalPrice");
						//非实体 商品id
						String goodsId=data.getString("goodsId");

						String J_Spec = data.getString("J_Spec");
						String j_name = data.getString("j_name");
						BillOf bill=new BillOf(goodsId, j_name, expend, repertoryId, unitPrice, totalPrice, salerOrder, ststus, J_Spec);
						// The row type is kept so the detail screen gets it as the "type" intent
						// extra.
						bill.type = data.getIntValue("type");
						billof.add(bill);
					}
				}
			}
			gencenter_list.setAdapter(new BillOfAdapter(this, billof,
					R.layout.home_material_billof_repair_item, 3));

			gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
										View view, int position,long id) {
					BillOf bill = billof.get(position);
					Intent intent = new Intent(BillOfMaterialActivity.this, MaterialDetailsActivity.class);   //材料明细
					Bundle bd = new Bundle();
					bd.putInt("repertoryId", bill.getRepertoryId());
					bd.putInt("id", bill.getSaleOrder());
					bd.putInt("num", 3);
					intent.putExtra("data", bd);
					intent.putExtra("type",bill.type);
					startActivity(intent);
				}
			});

			int totalsize = jsonObject.getIntValue("totalsize");
			int pageCount = jsonObject.getIntValue("pageCount");
			JSONObject jsonObject2 = JSON.parseObject(jsonObject.getString("data"));
			int ID = jsonObject2.getIntValue("ID");
			String totalQty = jsonObject2.getString("totalQty");
			String totalAmount = jsonObject2.getString("totalAmount");
			String projectName = jsonObject2.getString("projectName");
			String companyname = jsonObject2.getString("companyname");
			String propertyName = jsonObject2.getString("propertyName");
			String floorCode = jsonObject2.getString("floorCode");
			String roomCode = jsonObject2.getString("roomCode");

			title_nameroom_tx.setText(propertyName+floorCode+roomCode);
			sum_money_tx.setText("");
			name_gs_tx.setText(""+companyname);
			sumnum_sum_tx.setText("");

			if(billof.size() == 0){
				nocontent_img.setVisibility(View.VISIBLE);
			}else{
				nocontent_img.setVisibility(View.GONE);
			}
		}else{
			DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
		}
	}
	
	//材料分配
	public void distriBind(String response){
		JSONObject mData = JSON.parseObject(response);
		if(mData.getIntValue("status") == 200){
			JSONObject jsonObject = JSON.parseObject(mData.getString("data"));
			JSONArray jsonArray = JSON.parseArray(jsonObject.getString("items"));
			if(jsonArray != null && jsonArray.size() > 0){
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject data = JSON.parseObject(jsonArray.get(i).toString());
					if(data != null){
						//材料及商品
						int goodId=data.getIntValue("goodsId");
						int repertoryId=data.getIntValue("repertoryId");
						String j_name = data.getString("j_name");
						String j_spec = data.getString("j_spec");
						String j_remark = data.getString("j_remark");
						String locality = data.getString("locality");
						String unitName = data.getString("unitName");
						String brandname = data.getString("brandname");
						String ccName = data.getString("ccName");
						String expend = data.getString("expend");
						String unitPrice = data.getString("unitPrice");
						String totalPrice = data.getString("totalPrice");
						
						BillOf bill=new BillOf(j_name, j_spec, expend, goodId, repertoryId, j_remark,locality,unitName,brandname,ccName,unitPrice,totalPrice);
						billof.add(bill);
					}
				}
			}
			gencenter_list.setAdapter(new BillOfAdapter(this, billof,
					R.layout.home_material_billof_repair_item, 2));
			
			gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position,long id) {
					// Mode-2 rows open the detail screen by repertory id with the screen's project
					// id and num 1.
					BillOf bill = billof.get(position);
					Intent intent = new Intent(BillOfMaterialActivity.this, MaterialDetailsActivity.class);   //材料明细
					Bundle bd = new Bundle();
					bd.putInt("repertoryId", bill.getRepertoryId());
					bd.putInt("id", BillOfMaterialActivity.this.id);
					bd.putInt("num", 1);
					intent.putExtra("data", bd);
					startActivity(intent);
				}
			});
			
			String totalQty = jsonObject.getString("totalQty");
			String numberName=jsonObject.getString("number");
			int totalsize = jsonObject.getIntValue("totalsize");
			int pageCount = jsonObject.getIntValue("pageCount");

			title_nameroom_tx.setText("单据("+numberName+")");
			sum_money_tx.setText("");
			name_gs_tx.setText("总配送数:"+totalQty.replace(".00000",""));
			sumnum_sum_tx.setText("");
			
			if(billof.size() == 0){
				nocontent_img.setVisibility(View.VISIBLE);
			}else{
				nocontent_img.setVisibility(View.GONE);
			}
		}else{
			DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
		}
		
	}

	//所有单据的List解析
	public void Bind(String response){
		JSONObject mData = JSON.parseObject(response);
		if(mData.getIntValue("status") == 200){
			JSONObject jsonObject = JSON.parseObject(mData.getString("data"));
			JSONArray jsonArray = JSON.parseArray(jsonObject.getString("items"));
			if(jsonArray != null && jsonArray.size() > 0){
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject data = JSON.parseObject(jsonArray.get(i).toString());
					if(data != null){
						//实例化对象根据id得到商品
						String goodsId=data.getString("goodsId");
						String getListByFuKuanTongzhi=data.getString("GetListByFuKuanTongzhi");
						String j_name = data.getString("j_name");
						String j_spec = data.getString("j_spec");
						String expend = data.getString("expend");
						String ststus = data.getString("summation");
						BillOf bill=new BillOf(goodsId, getListByFuKuanTongzhi, j_name, j_spec, expend, ststus);
						billof.add(bill);
					}
				}
			}
			gencenter_list.setAdapter(new BillOfAdapter(this, billof,
					R.layout.home_material_billof_repair_item, 1));
			
			gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position,long id) {
					BillOf bill = billof.get(position);
					Intent intent = new Intent(BillOfMaterialActivity.this, MaterialListActivity.class);   //材料明细
					Bundle bd = new Bundle();
					bd.putString("goodsId", bill.getGoodsId());
					bd.putInt("id", BillOfMaterialActivity.this.id);
					intent.putExtra("data", bd);
					startActivity(intent);
				}
			});

			int expend = jsonObject.getIntValue("expend");
			String totalPrice = jsonObject.getString("totalPrice");
			int totalsize = jsonObject.getIntValue("totalsize");
			int pageCount = jsonObject.getIntValue("pageCount");
			JSONObject jsonObject2 = JSON.parseObject(jsonObject.getString("data"));
			int ID = jsonObject2.getIntValue("ID");
			String projectName = jsonObject2.getString("projectname");
			String propertyName = jsonObject2.getString("propertyName");
			String floorCode = jsonObject2.getString("floorCode");
			String roomCode = jsonObject2.getString("roomCode");
			String clientName = jsonObject2.getString("clientName");
			String clientMobile = jsonObject2.getString("clientMobile");
			String companyname = jsonObject2.getString("companyname");

			title_nameroom_tx.setText(propertyName+floorCode+roomCode);
			sum_money_tx.setText("总金额:"+totalPrice.replace(".00000", ""));
			name_gs_tx.setText(""+companyname);
			sumnum_sum_tx.setText("总数量:"+expend);
			
			if(billof.size() == 0){
				nocontent_img.setVisibility(View.VISIBLE);
			}else{
				nocontent_img.setVisibility(View.GONE);
			}
		}else{
			DialogBox.alert(BillOfMaterialActivity.this, mData.getString("msg"));
		}
	}

	//品牌、分类、材料大类筛选数据
	public void BindType1(String response){
		JSONObject jsonObject = JSON.parseObject(JSON.parseObject(response).getString("data"));
		mDatas.clear();
		mDatas1.clear();
		mUserList.clear();
		FrameWork allBrand = new FrameWork();
		allBrand.setId(0);
		allBrand.setpId(0);
		MemberInfo allBrandInfo = new MemberInfo();
		allBrandInfo.name = "全部品牌";
		allBrand.setInfo(allBrandInfo);
		mDatas.add(allBrand);
		FrameWork allType = new FrameWork();
		allType.setId(0);
		allType.setpId(0);
		MemberInfo allTypeInfo = new MemberInfo();
		allTypeInfo.name = "全部分类";
		allType.setInfo(allTypeInfo);
		mDatas1.add(allType);
		//品牌
		JSONArray brandArray = JSON.parseArray(jsonObject.getString("brandrows"));
		if(brandArray != null){
			for (int i = 0; i < brandArray.size(); i++) {
				JSONObject data = JSON.parseObject(brandArray.get(i).toString());
				if(data != null){
					FrameWork work = new FrameWork();
					work.setId(data.getIntValue("id"));
					work.setpId(data.getIntValue("pid"));
					MemberInfo info = new MemberInfo();
					info.name = data.getString("name");
					work.setInfo(info);
					mDatas.add(work);
				}
			}
		}
		//分类
		JSONArray typeArray = JSON.parseArray(jsonObject.getString("categoryRows"));
		if(typeArray != null){
			for (int i = 0; i < typeArray.size(); i++) {
				JSONObject data = JSON.parseObject(typeArray.get(i).toString());
				if(data != null){
					FrameWork work = new FrameWork();
					work.setId(data.getIntValue("id"));
					work.setpId(data.getIntValue("pid"));
					MemberInfo info = new MemberInfo();
					info.name = data.getString("name");
					work.setInfo(info);
					mDatas1.add(work);
				}
			}
		}
		initScreen();
		//材料大类
		ChangeScreen allScreen = new ChangeScreen();
		allScreen.id = 0;
		allScreen.name = "材料大类";
		if(lostid.equals("")){
			allScreen.state = 1;
		}else{
			allScreen.state = 0;
		}
		mUserList.add(allScreen);
		JSONArray configArray = JSON.parseArray(jsonObject.getString("commConfigRows"));
		if(configArray != null){
			for (int i = 0; i < configArray.size(); i++) {
				JSONObject data = JSON.parseObject(configArray.get(i).toString());
				if(data != null){
					ChangeScreen cs = new ChangeScreen();
					cs.id = data.getIntValue("id");
					cs.name = data.getString("commConfigName");
					// lostid is empty or not a number when no class is chosen. Integer.valueOf
					// then throws, and the entry is marked unselected.
					try {
						if(Integer.valueOf(lostid) == cs.id){
							cs.state = 1;
						}else{
							cs.state = 0;
						}
					} catch (Exception e) {
						cs.state = 0;
					}
					mUserList.add(cs);
				}
			}
		}
		mScreenUserAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int childPosition, long arg3) {
		ChangeScreen cs = mUserList.get(childPosition);
		lostid =""+cs.id;
		tabBtnView.setRight(cs.name);
		if(cs.name != null && cs.name.equals("材料大类")){
			lostid = "";
		}
		if(lostid.equals("")){
			for(int i=0;i<mUserList.size();i++){
				ChangeScreen cs1 = mUserList.get(i);
				cs1.state = 0;
				mUserList.set(i, cs1);
			}
			// Guards against an empty list when marking the head entry as selected.
			try {
				ChangeScreen cs1 = mUserList.get(0);
				cs1.state = 1;
				mUserList.set(0, cs1);
			} catch (Exception e) {
			}
		}else{
			for(int i=0;i<mUserList.size();i++){
				ChangeScreen cs1 = mUserList.get(i);
				try {
					if(Integer.valueOf(lostid) == cs1.id){
						cs1.state = 1;
					}else{
						cs1.state = 0;
					}
				} catch (Exception e) {
					cs1.state = 0;
				}
				mUserList.set(i, cs1);
			}
		}
		mScreenUserAdapter.notifyDataSetChanged();
		
		setClearNumberScreen(0, 0, 0,0);
		mListRela.setVisibility(View.GONE);
		tabBtnView.setClearStyle();
		pageIndex = 1;
		getData(url+"&tabIndex="+tabIndex+"&commconfigId="+lostid+"&categoryId="+cid+"&brandId="+bid);
	}

	//返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mListRela.getVisibility() == View.VISIBLE) {
				setClearNumberScreen(0,0,0,0);
				mListRela.setVisibility(View.GONE);
				tabBtnView.setClearStyle();
			} else {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	/**********************************
	 * @描述：适配器
	 *********************************/
	private class BillOfAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater inflater;
		private List<BillOf> billof;
		private int resourceId;
		private Resources resources;
		private int num;
		
		public BillOfAdapter(Context context, List<BillOf> list, int resourceId,int type){
			this.mContext = context;
			this.billof = list;
			this.resourceId = resourceId;
			this.resources=context.getResources();//获取资源
			num=type;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return billof.size();
		}

		@Override
		public Object getItem(int position) {
			return billof.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates and builds a holder only for a new view. A recycled view reuses its holder,
		 * which matches because the type is fixed for the adapter.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			ImageActi img = null;
			TextView cohetitle_tx = null;
			TextView time_tx = null;
			TextView left_wuse_tx = null;
			TextView left_red_tx = null;
			EditText left_red=null;

			TextView jiao_tx=null;
			CheckBox push_check = null;
			RelativeLayout mate_relat = null;
			final BillOf entity = billof.get(position);
			
			if(convertView == null){
				convertView = inflater.inflate(resourceId, null);
				cohetitle_tx = (TextView) convertView.findViewById(R.id.cohetitle_tx);
				time_tx = (TextView) convertView.findViewById(R.id.time_tx);
				left_wuse_tx = (TextView) convertView.findViewById(R.id.left_wuse_tx);
				if(num==6){
					//配合修改textview变为edittext无法更改
					left_red=(EditText) convertView.findViewById(R.id.left_red_tx);
					mate_relat=(RelativeLayout) convertView.findViewById(R.id.mate_relat);
					push_check = (CheckBox) convertView.findViewById(R.id.push_check);
					// The watcher is attached once per inflated view. It reads the row's item from
					// the EditText tag, which every bind resets, so a recycled row sends the
					// change for the item it now shows.
					final View itemView = convertView;
					left_red.addTextChangedListener(new TextWatcher() {
						private Runnable update;

						@Override
						public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

						}

						@Override
						public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
							EditText editTextNumber =(EditText) itemView.findViewById(R.id.left_red_tx);
							final BillOf item = (BillOf) editTextNumber.getTag();
							final String qty = editTextNumber.getText().toString();

							// Fires on every keystroke. An integer that differs from the row's
							// current item's quantity is sent once typing pauses, so typing "12"
							// sends "12" only.
							editTextNumber.removeCallbacks(update);
							if(Utils.isInteger(qty)){
								// getView sets the tag and then the item's own quantity as text.
								// This also fires onTextChanged, but the equality check stops a
								// request from being sent.
								if(!qty.equals(String.valueOf(item.getQty()))){
									update = new Runnable() {
										@Override
										public void run() {
											_Volley().volleyRequest_GET("/mobileHandle/materialapply/requestOrderList.ashx?ID="+item.getID()+"&QTY="+qty+"&action=updateqty", 20840, BillOfMaterialActivity.this);
										}
									};
									// Posts the update 800 ms after the last keystroke. A success
									// under 20840 refreshes the header totals.
									editTextNumber.postDelayed(update, 800);
								};
							}

						}

						@Override
						public void afterTextChanged(Editable editable) {

						}
					});

					convertView.setTag(holder = new ViewHolder(cohetitle_tx, time_tx,
							left_wuse_tx, left_red,mate_relat,push_check));
				}else if(num == 4){
					img = (ImageActi) convertView.findViewById(R.id.img_material_list_item);
					left_red_tx = (TextView) convertView.findViewById(R.id.left_red_tx);
					convertView.setTag(new ViewHolder(img, cohetitle_tx,
							time_tx, left_wuse_tx, left_red_tx));
				}else if(num == 7){   //材料追踪
					left_red=(EditText) convertView.findViewById(R.id.left_red_tx);
					jiao_tx = (TextView) convertView.findViewById(R.id.jiao_tx);
					push_check = (CheckBox) convertView.findViewById(R.id.push_check);
					mate_relat = (RelativeLayout) convertView.findViewById(R.id.mate_relat);

					// The listener is attached only when the row is first inflated, and it
					// reads the row's current entity from the checkbox tag. goodids collects goods
					// ids as strings, each at most once, and unchecking removes it.
					push_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							setGoodsChecked((BillOf) buttonView.getTag(), isChecked);
						}
					});
					convertView.setTag(holder = new ViewHolder(cohetitle_tx, time_tx,
							left_wuse_tx, jiao_tx,push_check,left_red,mate_relat));
				}else{
					left_red_tx = (TextView) convertView.findViewById(R.id.left_red_tx);
					convertView.setTag(new ViewHolder(cohetitle_tx, time_tx,
							left_wuse_tx, left_red_tx));
				}
			}else{
				holder = (ViewHolder)convertView.getTag();
				cohetitle_tx = holder.cohetitle_tx;
				time_tx = holder.time_tx;
				left_wuse_tx = holder.left_wuse_tx;
				left_red_tx = holder.left_red_tx;
				left_red = holder.left_red;
				mate_relat=holder.mate_relat;
				jiao_tx=holder.jiao_tx;
				push_check=holder.push_check;
				img = holder.img;
			}

			if(num == 1){
				cohetitle_tx.setText(""+entity.getJ_name());
				// Replaces the server's five-decimal suffix with two decimals, so "150.00000"
				// shows "￥150.00".
				time_tx.setText("￥"+entity.getSummation().replace(".00000", ".00")); //总金额
				left_wuse_tx.setText("规格:"+entity.getJ_spec());
				left_red_tx.setText("数量:  "+entity.getExpend().replace(".00000", ".00"));//取得是expend
				cohetitle_tx.setTextColor(resources.getColor(R.color.wuse4));
				cohetitle_tx.setTextSize(14);
				time_tx.setTextColor(resources.getColor(R.color.wuse7));
				time_tx.setTextSize(14);
				left_wuse_tx.setTextColor(resources.getColor(R.color.wuse1));
				left_wuse_tx.setTextSize(14);
				left_red_tx.setTextColor(resources.getColor(R.color.wuse1));
				left_red_tx.setTextSize(14);
			}else if(num == 2){
				cohetitle_tx.setText(""+entity.getJ_name());
				time_tx.setText("");
				left_wuse_tx.setText("规格:"+entity.getJ_spec()); 
				left_red_tx.setText("数量:"+entity.getExpend().replace(".00000", ".00"));
				cohetitle_tx.setTextColor(resources.getColor(R.color.wuse4));
				cohetitle_tx.setTextSize(15);
				time_tx.setTextColor(resources.getColor(R.color.wuse7));
				time_tx.setTextSize(14);
				left_wuse_tx.setTextColor(resources.getColor(R.color.wuse1));
				left_wuse_tx.setTextSize(14);
				left_red_tx.setTextColor(resources.getColor(R.color.wuse7));
				left_red_tx.setTextSize(14);
			}else if(num == 3){     //采购参数
				cohetitle_tx.setText(""+entity.getJ_name()); //材料名
				time_tx.setText("");                   
				left_wuse_tx.setText("规格:"+entity.getJ_Spec());   
				// Removes the five-zero suffix entirely, so "3.00000" shows "数量:  3".
				left_red_tx.setText("数量:  "+entity.getExpend().replace(".00000", ""));
				cohetitle_tx.setTextColor(resources.getColor(R.color.wuse4));
				cohetitle_tx.setTextSize(15);
				time_tx.setTextColor(resources.getColor(R.color.wuse7));
				time_tx.setTextSize(14);
				left_wuse_tx.setTextColor(resources.getColor(R.color.wuse1));
				left_wuse_tx.setTextSize(14);
				left_red_tx.setTextColor(resources.getColor(R.color.wuse1));
				left_red_tx.setTextSize(14);
			}else if (num == 4) {
				img.setVisibility(View.VISIBLE);
				// The image view's tag remembers the last path loaded into it, so a recycled or
				// rebound row loads again only when the path differs. A null path counts as "".
				String img1= entity.imgPath == null?"": entity.imgPath;
				String img2 = img.getTag() == null ? "": (String) img.getTag();
				if(!img1.equals(img2)){
					ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.imgPath,img, R.mipmap.icon_material_img);
					img.setTag(entity.imgPath);
				}

				cohetitle_tx.setText(""+entity.getJ_name());
				time_tx.setText("");                   
				left_wuse_tx.setText("规格:"+entity.getJ_Spec()); //规格
				left_red_tx.setText("数量:  "+entity.getExpend().replace(".00000", ""));
				cohetitle_tx.setTextColor(resources.getColor(R.color.wuse4));
				cohetitle_tx.setTextSize(15);
				time_tx.setTextColor(resources.getColor(R.color.wuse7));
				time_tx.setTextSize(14);
				left_wuse_tx.setTextColor(resources.getColor(R.color.wuse1));
				left_wuse_tx.setTextSize(14);
				// Status "0" keeps the quantity in the unconfirmed colour. Any other value shows
				// "已确认" (confirmed) in the top-right text.
				if(entity.getStstus().equals("0")){
					left_red_tx.setTextColor(resources.getColor(R.color.wuse7));
				}else{
					time_tx.setText("已确认");
					left_red_tx.setTextColor(resources.getColor(R.color.wuse4));
				}
				left_red_tx.setTextSize(14);
			}else if(num == 5){     //材料清单
				cohetitle_tx.setText(""+entity.getJ_name()+" (单位: "+entity.getUnitName()+")"); 											//名称
				// The unit cost is rounded half-up to one decimal, so 12.25 shows "￥12.3".
				time_tx.setText("￥"+new BigDecimal(entity.getJ_UnitCost()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());               	 			//单价
				left_wuse_tx.setText("规格:"+entity.getJ_Spec());   								//规格
				left_red_tx.setText("");
				cohetitle_tx.setTextColor(resources.getColor(R.color.wuse4));
				cohetitle_tx.setTextSize(15);
				time_tx.setTextColor(resources.getColor(R.color.wuse7));
				time_tx.setTextSize(14);
				left_wuse_tx.setTextColor(resources.getColor(R.color.wuse1));
				left_wuse_tx.setTextSize(14);
				left_red_tx.setTextSize(14);
			}else if(num == 6){    //添加材料link
				cohetitle_tx.setText(""+entity.getJ_name()+" (单位: "+entity.getUnitName()+")");	//名称
				time_tx.setText("￥"+new BigDecimal(entity.getJ_UnitCost()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());          		//单价
				left_wuse_tx.setText("规格:"+entity.getJ_Spec());
				left_red.setTag(entity);
				left_red.setText(""+entity.getQty());
				cohetitle_tx.setTextColor(resources.getColor(R.color.wuse4));
				cohetitle_tx.setTextSize(15);
				time_tx.setTextColor(resources.getColor(R.color.wuse7));
				time_tx.setTextSize(14);
				left_wuse_tx.setTextColor(resources.getColor(R.color.wuse1));
				left_wuse_tx.setTextSize(14);
				// Mode-6 rows have the checkbox in their layout but hide it. Only quantity editing
				// is offered.
				push_check.setVisibility(View.GONE);
			}else if(num == 7){    //添加材料
				jiao_tx.setVisibility(View.GONE);
				cohetitle_tx.setText(""+entity.getJ_name()+" (单位: "+entity.getUnitName()+")");	//名称
				time_tx.setText("￥"+new BigDecimal(entity.getJ_UnitCost()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());          			//单价
				left_wuse_tx.setText("规格:"+entity.getJ_Spec());
				left_red.setVisibility(View.GONE);
				// Runs on every bind. setChecked fires the listener above only on a change, so
				// goodids is also synced directly with the row's J_checked.
				push_check.setTag(entity);
				push_check.setChecked(entity.getJ_checked());
				setGoodsChecked(entity, entity.getJ_checked());
				cohetitle_tx.setTextColor(resources.getColor(R.color.wuse4));
				cohetitle_tx.setTextSize(15);
				time_tx.setTextColor(resources.getColor(R.color.wuse7));
				time_tx.setTextSize(14);
				left_wuse_tx.setTextColor(resources.getColor(R.color.wuse1));
				left_wuse_tx.setTextSize(14);

				// Tapping anywhere on the row toggles the checkbox. This fires its listener, which
				// updates goodids.
				final CheckBox finalPushCheck = push_check;
				mate_relat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(finalPushCheck.isChecked()){
							finalPushCheck.setChecked(false);
						}else{
							finalPushCheck.setChecked(true);
						}
					}
				});
			}

			return convertView;
		}
		
		/**
		 * Holds a row's views. Each constructor matches one adapter type, and fields not passed
		 * stay null.
		 */
		class ViewHolder{
			ImageActi img;
			// 标题
			TextView cohetitle_tx;
			// 右上
			TextView time_tx;
			// 左下
			TextView left_wuse_tx;
			// 右下
			TextView left_red_tx;

			TextView jiao_tx;

			CheckBox push_check;

			EditText left_red;
			RelativeLayout mate_relat;
			
			public ViewHolder(ImageActi img, TextView cohetitle_tx,	TextView time_tx, 
					TextView left_wuse_tx, TextView left_red_tx) {
				super();
				this.img = img;  //图片
				this.cohetitle_tx = cohetitle_tx;
				this.time_tx = time_tx;
				this.left_wuse_tx = left_wuse_tx;
				this.left_red_tx = left_red_tx;
			}

			public ViewHolder(TextView cohetitle_tx, TextView time_tx,TextView left_wuse_tx, TextView left_red_tx){
				super();
				this.cohetitle_tx = cohetitle_tx;
				this.time_tx = time_tx;
				this.left_wuse_tx = left_wuse_tx;
				this.left_red_tx = left_red_tx;
			}

			//商品
			public ViewHolder(TextView cohetitle_tx, TextView time_tx, TextView left_wuse_tx, EditText left_red,RelativeLayout mate_relat,CheckBox push_check) {
				super();
				this.cohetitle_tx = cohetitle_tx;
				this.time_tx = time_tx;
				this.left_wuse_tx = left_wuse_tx;
				this.left_red = left_red;
				this.mate_relat=mate_relat;
				this.push_check=push_check;
			}
			public ViewHolder(TextView cohetitle_tx, TextView time_tx, TextView left_wuse_tx, TextView jiao_tx,CheckBox push_check,EditText left_red,RelativeLayout mate_relat) {
				super();
				this.cohetitle_tx = cohetitle_tx;
				this.time_tx = time_tx;
				this.left_wuse_tx = left_wuse_tx;
				this.jiao_tx = jiao_tx;
				this.push_check = push_check;
				this.left_red = left_red;
				this.mate_relat=mate_relat;
			}
		}
	}
	
	/**********************************
	 * @描述：购物车型
	 *********************************/
	private class BillOf{
		private String goodsId;
		private String j_name;
		private String j_spec;
		private String J_Spec;

		private String expend;
		private String GetListByFuKuanTongzhi;
		private String summation;
		private int SaleOrder;
		private String ststus;
		//单位
		private String unitName;
		//购物车qty
		private int qty;
		private int requestOrder;
		//购物车goodId
		private int goodId;
		//商品id
		private int goodsI;

		// 唯一Id
		private String ID;
		//单价
		private double J_UnitCost;
		//仓库id
		private int repertoryId;

		//图片
		public String imgPath;
		private String unitPrice;
		//品牌
		private String brandname;
		//产地
		private String locality;
		//备注
		private String j_remark;
		//分类
		private String ccName;
		//总价
		private String totalPrice;

		public int type;

		/**
		 * Selection flag for mode 7. It starts from the server's J_checked and is changed by
		 * setGoodsChecked.
		 */
		private boolean J_checked;

		public boolean getJ_checked() {
			return J_checked;
		}

		public void setJ_checked(boolean j_checked) {
			J_checked = j_checked;
		}

		//ID
		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		public int getQty() {
			return qty;
		}

		public void setQty(int qty) {
			this.qty = qty;
		}

		public int getGoodsI() {
			return goodsI;
		}

		public void setGoodsI(int goodsI) {
			this.goodsI = goodsI;
		}

		public double getJ_UnitCost() {
			return J_UnitCost;
		}

		public void setJ_UnitCost(double j_UnitCost) {
			J_UnitCost = j_UnitCost;
		}

		public int getRequestOrder() {
			return requestOrder;
		}

		public void setRequestOrder(int requestOrder) {
			this.requestOrder = requestOrder;
		}

		public int getGoodId() {
			return goodId;
		}

		public void setGoodId(int goodId) {
			this.goodId = goodId;
		}

		public int getRepertoryId() {
			return repertoryId;
		}

		public void setRepertoryId(int repertoryId) {
			this.repertoryId = repertoryId;
		}


		public String getJ_remark() {
			return j_remark;
		}

		public void setJ_remark(String j_remark) {
			this.j_remark = j_remark;
		}

		public String getLocality() {
			return locality;
		}

		public void setLocality(String locality) {
			this.locality = locality;
		}


		public String getUnitName() {
			return unitName;
		}


		public void setUnitName(String unitName) {
			this.unitName = unitName;
		}


		public String getBrandname() {
			return brandname;
		}

		public void setBrandname(String brandname) {
			this.brandname = brandname;
		}

		public String getCcName() {
			return ccName;
		}

		public void setCcName(String ccName) {
			this.ccName = ccName;
		}

		public String getUnitPrice() {
			return unitPrice;
		}

		public void setUnitPrice(String unitPrice) {
			this.unitPrice = unitPrice;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}


		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public String getGetListByFuKuanTongzhi() {
			return GetListByFuKuanTongzhi;
		}

		public void setGetListByFuKuanTongzhi(String getListByFuKuanTongzhi) {
			GetListByFuKuanTongzhi = getListByFuKuanTongzhi;
		}

		public String getJ_name() {
			return j_name;
		}

		public void setJ_name(String j_name) {
			this.j_name = j_name;
		}

		public String getJ_spec() {
			return j_spec;
		}

		public void setJ_spec(String j_spec) {
			this.j_spec = j_spec;
		}

		public String getExpend() {
			return expend;
		}

		public void setExpend(String expend) {
			this.expend = expend;
		}

		public String getSummation() {
			return summation;
		}

		public void setSummation(String summation) {
			this.summation = summation;
		}

		public int getSaleOrder() {
			return SaleOrder;
		}

		public void setSaleOrder(int saleOrder) {
			SaleOrder = saleOrder;
		}


		public String getStstus() {
			return ststus;
		}


		public void setStstus(String ststus) {
			this.ststus = ststus;
		}


		public String getJ_Spec() {
			return J_Spec;
		}


		public void setJ_Spec(String j_Spec) {
			J_Spec = j_Spec;
		}


		//材料确认
		public BillOf(String j_name,String expend,int repertoryId,String unitPrice,String ststus,String J_Spec,int requestOrder){
			super();
				this.j_name=j_name;
				this.expend=expend;
				this.repertoryId=repertoryId;
				this.unitPrice=unitPrice;
				this.ststus=ststus;
				this.J_Spec=J_Spec;
				this.requestOrder=requestOrder;
		}


		//现场管家详细信息显示
		public BillOf(String goodsId,String j_name,String expend,int repertoryId,String unitPrice,String totalPrice,int SaleOrder,String ststus,String J_Spec){
			super();
				this.goodsId=goodsId;
				this.j_name=j_name;
				this.expend=expend;
				this.repertoryId=repertoryId;
				this.unitPrice=unitPrice;
				this.totalPrice=totalPrice;
				this.SaleOrder=SaleOrder;
				this.ststus=ststus;
				this.J_Spec=J_Spec;
		}
		//配送参数
		public BillOf(String j_name,String j_spec,String expend,int goodId,int repertoryId,String j_remark,String locality,String unitName,String brandname,String ccName,String unitPrice,String totalPrice){
			super();
				this.j_name=j_name;
				this.j_spec=j_spec;
				this.expend=expend;
				this.goodId=goodId;
				this.repertoryId=repertoryId;
				this.j_remark=j_remark;
				this.locality=locality;
				this.unitName=unitName;
				this.brandname=brandname;
				this.ccName=ccName;
				this.unitPrice=unitPrice;
				this.totalPrice=totalPrice;
		}

		//所有单据的实例化
		public BillOf(String goodsId,String GetListByFuKuanTongzhi,String j_name,String j_spec,String expend,String summation){
					this.goodsId=goodsId;
					this.GetListByFuKuanTongzhi=GetListByFuKuanTongzhi;
					this.j_name=j_name;
					this.j_spec=j_spec;
					this.expend=expend;
					this.summation=summation;
		}

		//材料清单
		public BillOf(String j_name,String unitName,String J_Spec,int qty,int goodsI,double J_UnitCost,String ID){
				super();
				this.j_name=j_name;
				this.unitName=unitName;
				this.J_Spec=J_Spec;
				this.qty=qty;
				this.goodsI=goodsI;
				this.J_UnitCost=J_UnitCost;

				this.ID=ID;
		   }

		//材料申购
		public BillOf(String j_name,String unitName,String J_Spec,int goodsI,double J_UnitCost,String ID,boolean J_checked){
			super();
			this.j_name=j_name;
			this.unitName=unitName;
			this.J_Spec=J_Spec;
			this.goodsI=goodsI;
			this.J_UnitCost=J_UnitCost;
			this.ID=ID;
			this.J_checked=J_checked;
		}
	}

	/**
	 * 品牌，分类，产地类
	 *
	 */
	private class BillSipnner{
		private int id;
		private String name;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public BillSipnner(int id, String name){
			this.id = id;
			this.name = name;
		}
	}
}
