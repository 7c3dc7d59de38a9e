/*
 * Serves many list screens from one activity, choosing by the "title" and "left" strings of the
 * incoming "data" bundle which list view, adapter and server endpoint to use. onCreate builds an
 * adapter over one of the shared entity lists, stores the endpoint prefix in url and has pageData
 * request the first page under request code 355. onSuccess sends that reply, by the same strings,
 * to a bind method that parses the rows into the list and notifies the adapter. Tabs, search and
 * pull-down reset page_index to 1 and request again, while pull-up asks initData for the next
 * page.
 */
package com.mobile.cloudcubic.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.AddCustomerActivity;
import com.mobile.cloudcubic.home.customer.CustomerDetailsActivity;
import com.mobile.cloudcubic.home.customer.CustomerGenearActivity;
import com.mobile.cloudcubic.home.customer.DisposableActivity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.MeasurementListActivity;
import com.mobile.cloudcubic.home.entity.AccountDe;
import com.mobile.cloudcubic.home.entity.Commission;
import com.mobile.cloudcubic.home.entity.ConstrGress;
import com.mobile.cloudcubic.home.entity.Customer;
import com.mobile.cloudcubic.home.entity.Notice;
import com.mobile.cloudcubic.home.entity.ProjectGen;
import com.mobile.cloudcubic.home.finance.AccountDetaActivity;
import com.mobile.cloudcubic.home.finance.NoticeDetailsActivity;
import com.mobile.cloudcubic.home.finance.PettyCashActivity;
import com.mobile.cloudcubic.home.finance.ProjectPaymentActivity;
import com.mobile.cloudcubic.home.finance.RepairDetailsActivity;
import com.mobile.cloudcubic.home.finance.RevenueActivity;
import com.mobile.cloudcubic.home.finance.SettlementActivity;
import com.mobile.cloudcubic.home.listadapter.AccountAdapter;
import com.mobile.cloudcubic.home.listadapter.BusinessAdapter;
import com.mobile.cloudcubic.home.listadapter.CommissionAdapter;
import com.mobile.cloudcubic.home.listadapter.ConstrgressAdapter;
import com.mobile.cloudcubic.home.listadapter.CusterListAdapter;
import com.mobile.cloudcubic.home.listadapter.CustomerAdapter;
import com.mobile.cloudcubic.home.listadapter.DocumentAdapter;
import com.mobile.cloudcubic.home.listadapter.FianFlowingAdapter;
import com.mobile.cloudcubic.home.listadapter.MaterialCostAdapter;
import com.mobile.cloudcubic.home.listadapter.NoticeAdapter;
import com.mobile.cloudcubic.home.listadapter.PaymentAdapter;
import com.mobile.cloudcubic.home.listadapter.ProjectGenAdapter;
import com.mobile.cloudcubic.home.listadapter.RepairAdapter;
import com.mobile.cloudcubic.home.listadapter.ReportAdapter;
import com.mobile.cloudcubic.home.listadapter.SettlementAdapter;
import com.mobile.cloudcubic.home.listadapter.TargetCusterAdapter;
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.material.MaterialDistributionActivity;
import com.mobile.cloudcubic.home.material.afor.MaterialScienceListActivity;
import com.mobile.cloudcubic.home.material.purchase.MaterialPurchaseActivity;
import com.mobile.cloudcubic.home.project.LeafletActivity;
import com.mobile.cloudcubic.home.project.design.DesignSketchActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.home.project.quotebook.QuoteBookActivity;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.information.entity.FianFlowingWater;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.mobile.cloudcubic.widget.view.TabAdvanced;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 综合列表界面（其实就是分流）
 */
public class AllModularListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TabAdvanced.onTabCick {
	/**
	 * title picks the screen in onCreate, onSuccess and onItemClick. left, center and right are
	 * the three tab labels. left also picks the branch ahead of any title check when it is "近一月客户"
	 * or "目标客户". source is read only for "历史推荐", where it becomes part of the request url.
	 */
	private String title, left, center, right, source;
	/**
	 * Plain list used by most screens; its clicks go to onItemClick. The customer screens instead
	 * fill the SideslipListView in listView, and their bind methods hide this list and show that
	 * one.
	 */
	private ListView gencenter_list;
	private TabAdvanced tabBtn;
	private PullToRefreshScrollView mScrollView;
	private SearchView searchView;
	private Button amapLoc;

	private CommissionAdapter mCommissionter;
	private ProjectGenAdapter mProjectter;
	/**
	 * Each adapter is built over one of these lists, so the bind methods add to them in place and
	 * then call notifyDataSetChanged. listClear empties them without replacing them, which keeps
	 * every adapter pointing at the same instance. projectGen backs many adapters, but a screen
	 * creates only one of them.
	 */
	private List<Customer> customer = new ArrayList<Customer>();
	private List<Commission> general = new ArrayList<Commission>();
	private List<ProjectGen> projectGen = new ArrayList<ProjectGen>();
	private List<ConstrGress> constrGress = new ArrayList<ConstrGress>();
	private List<AccountDe> accountDe = new ArrayList<AccountDe>();
	private List<Notice> notice = new ArrayList<Notice>();
	private List<FianFlowingWater> fian = new ArrayList<FianFlowingWater>();
	private BusinessAdapter mBusinesster;
	private AccountAdapter mAccountter;
	private CustomerAdapter mCustomerter;
	/**
	 * One-based page number sent as "pageindex". Tab changes, search and pull-down set it back to
	 * 1, and onSuccess empties all lists whenever it is 1. Pull-up increments it, except on "账户明细"
	 * and "财务流水".
	 */
	private int page_index = 1;
	/**
	 * Fixed rows-per-page value, appended to every request as "pageSize=20".
	 */
	private final int page_size = 20;
	private PaymentAdapter mPaymentter;
	private SettlementAdapter mSettlementter;
	private RepairAdapter mRepairter;
	private DocumentAdapter mDocumentter;
	private CusterListAdapter mCusterlistter;
	private ReportAdapter mReportter;
	/**
	 * Customer category code, read from the bundle only for "客户列表". It sets the displayed title
	 * and the projectType query value, chooses between custerBind (for "2" and "3") and
	 * custerlistBind, and is passed on as "number" when a row is opened.
	 */
	private String num;

	private RelativeLayout zicRela;
	private TextView money_txt;
	private ConstrgressAdapter mConstrgresster;
	/**
	 * Project id for "分部工程", placed in that screen's url as projectId. onItemClick's "施工进度" branch
	 * reopens this activity with it set.
	 */
	private int egid;
	private NoticeAdapter mNoticeter;
	private FianFlowingAdapter mFianFlowter;
	private TargetCusterAdapter mTargetCusterter;
	private MaterialCostAdapter mMaterialCostter;
	/**
	 * Endpoint prefix chosen in onCreate. It always ends with a parameter name and "=", so
	 * pageData can append the tab index directly. That name is "tabIndex=" on most screens,
	 * "type=" for "账户明细" and "tabindex=" for "项目付款".
	 */
	private String url;
	private int projectid;
	/**
	 * Tab index sent to the server. Normally left, center and right send 0, 1 and 2. "派工管理" maps
	 * them to 2, 0 and 1 instead, so its default left tab sends 2. The same value is passed to
	 * LeafletActivity as "index".
	 */
	private int generalIndex = 0;
	/**
	 * Search text appended directly after the page index at the end of every request url. It
	 * starts empty, the search box sets it, and pull-down clears it.
	 */
	private String SearchKeyWork = "";
	private SideslipListView listView;

	/**
	 * Reads the "data" bundle, chooses the list view, adapter and endpoint for the screen, and
	 * requests page one. It then wires clicks, pull-to-refresh and search. The views looked up
	 * here come from the layout set in onCreateView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Every later step depends on this bundle. Without it the screen shows a toast and
		// finishes, and the return keeps the code below from running.
		Bundle bundle = getIntent().getBundleExtra("data");
		if (bundle == null) {
			ToastUtils.showShortCenterToast(this, "程序异常，请重试");
			finish();
			return;
		} else {
			// title and left are dereferenced with equals in onCreate and on later callbacks, so a
			// caller must supply both. center and right only label the tabs.
			title = bundle.getString("title");
			left = bundle.getString("left");
			center = bundle.getString("center");
			right = bundle.getString("right");

			// Only the "账户明细" screen shows the balance header. money_txt is assigned only here,
			// and accountBind writes the total into it.
			if (title.equals("账户明细")) {
				zicRela = (RelativeLayout) findViewById(R.id.zic_rela);
				zicRela.setVisibility(View.VISIBLE);
				money_txt = (TextView) findViewById(R.id.money_txt);
			} else if (title.equals("客户列表")) {
				num = bundle.getString("num");
			}
			searchView = (SearchView) findViewById(R.id.search_view);
			searchView.setHintImage(R.drawable.serach);
			tabBtn = (TabAdvanced) findViewById(R.id.tabBtn_view);
			gencenter_list = (ListView) findViewById(R.id.gencenter_list);
			listView = (SideslipListView) findViewById(R.id.listView);
			tabBtn.setContent(left, center, right);
			tabBtn.setOnTabClick(this);
			setTitleContent(title);
			/** PROJECT_LEDGE 为 1 时默认选中右侧标签 */
			if (Utils.PROJECT_LEDGE == 1) {
				// Utils.PROJECT_LEDGE is a static one-shot flag, reset to 0 here so that only this
				// opening is affected. It highlights the right tab and sends index 2, or index 1
				// for "派工管理", matching tabRight. Without the flag, "派工管理" still starts at 2, which
				// is what its left tab sends.
				Utils.PROJECT_LEDGE = 0;
				tabBtn.setStyle(2);
				generalIndex = 2;

				if (title.equals("派工管理")) {
					generalIndex = 1;
				}
			} else {
				if (title.equals("派工管理")) {
					generalIndex = 2;
				}
			}
			// The left-label tests come before any title test, so a screen with left "近一月客户" or
			// "目标客户" takes those branches whatever its title. onSuccess checks in the same order.
			// Each branch sets the empty view, builds the adapter over its shared list, stores url
			// and requests page one. Adapter fields of other screens stay null.
			if (left.equals("近一月客户")) {
				ScrollConstants.setListViewEmpty(listView, this);
				// The final argument is 1 here and 2 for "历史推荐"; the same CustomerAdapter class
				// serves both screens over the customer list.
				mCustomerter = new CustomerAdapter(AllModularListActivity.this, customer, R.layout.home_all_modularlist_item, 1);
				listView.setAdapter(mCustomerter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=bussionessclientlist&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (left.equals("目标客户")) {
				ScrollConstants.setListViewEmpty(listView, this);
				mTargetCusterter = new TargetCusterAdapter(this, projectGen, R.layout.home_all_modularlist_item1);
				listView.setAdapter(mTargetCusterter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=clientlist&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("我要跟单")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mDocumentter = new DocumentAdapter(AllModularListActivity.this, projectGen, R.layout.home_all_modularlist_item1);
				gencenter_list.setAdapter(mDocumentter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=merchandislist&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("客户列表")) {
				ScrollConstants.setListViewEmpty(listView, this);
				mCusterlistter = new CusterListAdapter(this, projectGen, R.layout.home_all_modularlist_item1, num);
				listView.setAdapter(mCusterlistter);

				// num chooses the title shown. "3" also selects the right tab and index 2, so
				// "有效客户" opens on it. A num outside the listed codes keeps the title "客户列表".
				if (num.equals("1")) {
					setTitleContent("潜在客户");
				} else if (num.equals("2")) {
					setTitleContent("目标客户");
				} else if (num.equals("3")) {
					tabBtn.setStyle(2);
					generalIndex = 2;
					setTitleContent("有效客户");
				} else if (num.equals("4")) {
					setTitleContent("弃单客户");
				} else if (num.equals("5")) {
					setTitleContent("签单客户");
				} else if (num.equals("0")) {
					setTitleContent("全部客户");
				} else if (num.equals("7")) {
					setTitleContent("定金客户");
				}

				// With num "3", generalIndex 2 and page 1, pageData sends
				// "...action=clientlibsprojectlist&projectType=3&tabIndex=2&pageSize=20&pageindex=1",
				// followed by any search text.
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=clientlibsprojectlist&projectType=";
				url += num + "&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("客户报备")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mReportter = new ReportAdapter(AllModularListActivity.this, projectGen, R.layout.home_all_modularlist_item1);
				gencenter_list.setAdapter(mReportter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=treasurelist&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("我的佣金")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mCommissionter = new CommissionAdapter(AllModularListActivity.this, general, R.layout.home_all_modularlist_item);
				gencenter_list.setAdapter(mCommissionter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=commissionlist&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("派工管理")) {
				setHelpView("project", "PGGL");
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mProjectter = new ProjectGenAdapter(AllModularListActivity.this, projectGen, R.layout.home_all_modularlist_item1);
				gencenter_list.setAdapter(mProjectter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=newpiesingleinfo&isnew=1&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("我的工地") || title.equals("巡检奖罚")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mProjectter = new ProjectGenAdapter(AllModularListActivity.this, projectGen, R.layout.home_all_modularlist_item1);
				gencenter_list.setAdapter(mProjectter);

				// 巡检奖罚 lists the same projects, without 我的工地's map entry
				if (title.equals("我的工地")) {
					amapLoc = (Button) findViewById(R.id.amap_locentri);
					amapLoc.setVisibility(View.VISIBLE);
					amapLoc.setOnClickListener(this);
				}

				url = "/mobileHandle/myproject/myprojectlist.ashx?action=project-projectlist&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("设计方案")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mProjectter = new ProjectGenAdapter(AllModularListActivity.this, projectGen, R.layout.home_all_modularlist_item1);
				gencenter_list.setAdapter(mProjectter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=designschemeitem&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("分部工程")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mConstrgresster = new ConstrgressAdapter(AllModularListActivity.this, constrGress, R.layout.home_all_modularlist_constrgress_item);
				gencenter_list.setAdapter(mConstrgresster);
				// egid comes from the bundle. The "施工进度" branch of onItemClick puts a project id
				// here and sets the labels "全部", "将超期" and "已超期".
				egid = bundle.getInt("egid");
				url = "/mobileHandle/myproject/constructionScheduleProjectList.ashx?action=list&projectId=" + egid + "&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("需做测量")) { // 需做测量
				ScrollConstants.setListViewEmpty(listView, this);
				mTargetCusterter = new TargetCusterAdapter(this, projectGen, R.layout.home_all_modularlist_item1);
				listView.setAdapter(mTargetCusterter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=shouldbemeasured&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("应做方案")) { // 应做方案
				ScrollConstants.setListViewEmpty(listView, this);
				mTargetCusterter = new TargetCusterAdapter(this, projectGen, R.layout.home_all_modularlist_item1);
				listView.setAdapter(mTargetCusterter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=shouldbescheme&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("工程预算")) {
				setHelpView("project", "CGYS");
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mProjectter = new ProjectGenAdapter(AllModularListActivity.this, projectGen, R.layout.home_all_modularlist_item1);
				gencenter_list.setAdapter(mProjectter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=proposedbook&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("项目材料")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mProjectter = new ProjectGenAdapter(AllModularListActivity.this, projectGen, R.layout.home_all_modularlist_item1);
				gencenter_list.setAdapter(mProjectter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=xm&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("材料申购")) {
				setHelpView("base", "CLSG");
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mProjectter = new ProjectGenAdapter(AllModularListActivity.this, projectGen, R.layout.home_all_modularlist_item1);
				gencenter_list.setAdapter(mProjectter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=sg&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("材料签收") || title.equals("领料签收")) {
				setHelpView("base", "CLQS");
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mProjectter = new ProjectGenAdapter(AllModularListActivity.this, projectGen, R.layout.home_all_modularlist_item1);
				gencenter_list.setAdapter(mProjectter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=ps&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("甲供材料")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mProjectter = new ProjectGenAdapter(AllModularListActivity.this, projectGen, R.layout.home_all_modularlist_item1);
				gencenter_list.setAdapter(mProjectter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=jg&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("业务提成")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mBusinesster = new BusinessAdapter(AllModularListActivity.this, general, R.layout.home_all_modularlist_item);
				gencenter_list.setAdapter(mBusinesster);
				url = "/mobileHandle/myproject/myProjectlist.ashx?action=tclist&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("账户明细")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mAccountter = new AccountAdapter(AllModularListActivity.this, accountDe, R.layout.home_all_modularlist_item2);
				gencenter_list.setAdapter(mAccountter);
				// This endpoint takes the tab index as "type". It also returns the balance that
				// accountBind shows in money_txt.
				url = "/mobileHandle/financial/accountinfo.ashx?action=list&type=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("项目付款")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mPaymentter = new PaymentAdapter(AllModularListActivity.this, projectGen, R.layout.home_all_modularlist_item4);
				gencenter_list.setAdapter(mPaymentter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=projectwaterlist&tabindex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("付款通知")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mNoticeter = new NoticeAdapter(AllModularListActivity.this, notice, R.layout.home_all_modularlist_item1);
				gencenter_list.setAdapter(mNoticeter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=noteslistios&phoneType=ios&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("项目备用金")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mProjectter = new ProjectGenAdapter(AllModularListActivity.this, projectGen, R.layout.home_all_modularlist_item1);
				gencenter_list.setAdapter(mProjectter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=byjList&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("材料费用")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mMaterialCostter = new MaterialCostAdapter(AllModularListActivity.this, projectGen, R.layout.home_all_modularlist_item);
				gencenter_list.setAdapter(mMaterialCostter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=pList&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("项目结算")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mSettlementter = new SettlementAdapter(AllModularListActivity.this, general, R.layout.home_all_modularlist_item);
				gencenter_list.setAdapter(mSettlementter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=xmjslist&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("维修基金")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mRepairter = new RepairAdapter(AllModularListActivity.this, projectGen, R.layout.home_all_modularlist_item);
				gencenter_list.setAdapter(mRepairter);
				url = "/mobileHandle/myproject/myprojectlist.ashx?action=repair&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("财务流水")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mFianFlowter = new FianFlowingAdapter(AllModularListActivity.this, fian, R.layout.home_all_modularlist_item3);
				gencenter_list.setAdapter(mFianFlowter);
				url = "/mobileHandle/financial/financialWater.ashx?action=fwList&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("历史推荐")) {
				ScrollConstants.setListViewEmpty(gencenter_list, this);
				mCustomerter = new CustomerAdapter(AllModularListActivity.this, customer, R.layout.home_all_modularlist_recommendation_item, 2);
				gencenter_list.setAdapter(mCustomerter);
				// projectid and source are fixed into the url ahead of "tabIndex=", so later pages
				// and tab changes keep them.
				projectid = bundle.getInt("projectid");
				source = bundle.getString("source");
				url = "/mobileHandle/client/myclientdetail.ashx?action=historyPush&projectid=" + projectid + "&source=" + source + "&tabIndex=";
				pageData(url, generalIndex, page_size, page_index);
			}
		}
		// No title branch above is named "我的客户". This only shows the add icon that onIntentClick
		// answers, and onIntentClick reads left to choose the customer type.
		if (title.equals("我的客户")) {
			setOperationImage(R.mipmap.icon_all_add);
		}

		// Clicks on the plain list go to onItemClick. The customer screens set their own click and
		// swipe-menu listeners on listView inside their bind methods.
		gencenter_list.setOnItemClickListener(this);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// httpInit needs mScrollView, so it must run after the lookup above.
		httpInit();

		// Resetting page_index to 1 makes onSuccess empty the lists before the filtered rows
		// arrive. generalIndex is never 3, so initData takes its first-page path.
		searchView.setOnSearchClick(new SearchView.onSearch() {
			@Override
			public void startSearch(String text) {
				page_index = 1;
				SearchKeyWork = text;
				initData(generalIndex);
			}
		});
	}

	/**
	 * Turns on both pull directions and sets their labels. Pull-down reloads the current tab's
	 * first page without a keyword; pull-up loads more.
	 */
	private void httpInit() {
		mScrollView.setMode(PullToRefreshBase.Mode.BOTH);

		// The (true, false) proxy configures the top header shown on pull-down; the (false, true)
		// proxy below configures the bottom footer shown on pull-up.
		ILoadingLayout startLabels = mScrollView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("加载中，请稍后...");
		startLabels.setReleaseLabel("松手刷新...");

		ILoadingLayout endLabels = mScrollView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");
		endLabels.setRefreshingLabel("加载中，请稍后...");
		endLabels.setReleaseLabel("松手加载...");

		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Clearing the keyword and the search box first makes the reload show the
				// unfiltered first page of the current tab.
				SearchKeyWork = "";
				searchView.setClear();
				initData(generalIndex);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 3 is a value no tab index takes; initData treats it as the request for the next
				// page.
				initData(3);
			}
		});
	}

	/**
	 * Its parameters shadow the fields of the same names, and callers pass those fields in. For
	 * example, url "...commissionlist&tabIndex=" with tab 1 and page 2 gives
	 * "...commissionlist&tabIndex=1&pageSize=20&pageindex=2", then the keyword. Code 355 routes
	 * the reply to the list branch of onSuccess. The loading dialog opened here is closed by
	 * onSuccess or onFailure.
	 */
	private void pageData(String url, int generalIndex, int page_size, int page_index) {
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url + generalIndex + "&pageSize=" + page_size + "&pageindex=" + page_index + SearchKeyWork, 355, this);
	}

	/**
	 * Empties all seven lists whatever the screen, so the next notifyDataSetChanged shows an empty
	 * list. Clearing instead of reassigning keeps the adapters bound to the same instances.
	 */
	private void listClear() {
		general.clear();
		customer.clear();
		projectGen.clear();
		constrGress.clear();
		accountDe.clear();
		notice.clear();
		fian.clear();
	}

	/**
	 * The index argument only chooses the path; the tab sent is always the generalIndex field.
	 * With 3, "账户明细" and "财务流水" empty the lists and fetch the current page again. Other screens
	 * pre-increment, so page 1 requests 2, and because page_index is no longer 1 onSuccess appends
	 * the rows. Any other index resets to page 1.
	 */
	private void initData(int index) {
		if (index == 3) {
			if (title.equals("账户明细")) {
				listClear();
				pageData(url, generalIndex, page_size, page_index);
			} else if (title.equals("财务流水")) {
				listClear();
				pageData(url, generalIndex, page_size, page_index);
			} else {
				pageData(url, generalIndex, page_size, ++page_index);
			}
		} else {
			page_index = 1;
			pageData(url, generalIndex, page_size, page_index);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.amap_locentri) {
			if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_Prohibit_Location") == 1) {
				DialogBox.alert(AllModularListActivity.this, "当前公司未配置地图Key，无法使用，请联系管理员！");
			} else {
				Intent intent = new Intent(AllModularListActivity.this, InstalledMapActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * @param result
	 *            返回结果 flag 请求编号
	 **/
	@Override
	public void onSuccess(String result, int flag) {
		// The dialog and the refresh indicator stop first, whatever the flag, so they end even
		// when the reply carries an error.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (flag == 355) {
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				// A first-page reply empties every list before binding, so a tab change, search or
				// pull-down replaces the rows. Later pages append to what is already there.
				if (page_index == 1) {
					listClear();
				}
				// Same order as onCreate: left-label tests first, then titles. Each title reaches
				// the bind that matches the adapter built for it, because that bind notifies that
				// adapter field.
				if (left.equals("近一月客户")) {
					GenBind(result);
				} else if (title.equals("我的佣金")) {
					Bind(result);
				} else if (left.equals("目标客户") || title.equals("需做测量") || title.equals("应做方案")) {
					targetcusterBind(result);
				} else if (title.equals("我要跟单")) {
					documentaryBind(result);
				} else if (title.equals("客户列表")) {
					// Categories "2" and "3" get custerBind, whose swipe menu adds an abandon
					// action. The other codes get custerlistBind, which has only the follow-up
					// action.
					if (num.equals("2") || num.equals("3")) {
						custerBind(result);
					} else {
						custerlistBind(result);
					}
				} else if (title.equals("客户报备")) {
					reportBind(result);
				} else if (title.equals("派工管理")) {
					leafletBind(result);
				} else if (title.equals("我的工地") || title.equals("巡检奖罚")) {
					projectBind(result);
				} else if (title.equals("设计方案")) {
					projectBind(result);
				} else if (title.equals("分部工程")) {
					constrBind(result);
				} else if (title.equals("工程预算")) {
					projectBind(result);
				} else if (title.equals("项目材料")) {
					beforeacceptanceBind(result);
				} else if (title.equals("材料申购")) {
					beforeacceptanceBind(result);
				} else if (title.equals("材料签收")) {
					beforeacceptanceBind(result);
				} else if (title.equals("领料签收")) {
					beforeacceptanceBind(result);
				} else if (title.equals("甲供材料")) {
					beforeacceptanceBind(result);
				} else if (title.equals("业务提成")) {
					// An exact "暂无数据！" message is shown as an alert, and no rows are bound for
					// this screen.
					if (json.getString("msg").equals("暂无数据！")) {
						DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
					} else {
						Bind(result);
					}
				} else if (title.equals("账户明细")) {
					accountBind(result);
				} else if (title.equals("项目付款")) {
					projectpaymentBind(result);
				} else if (title.equals("付款通知")) {
					noticeBind(result);
				} else if (title.equals("项目备用金")) { // 项目备用金
					leafletBind(result);
				} else if (title.equals("材料费用")) {
					beforeacceptanceBind(result);
				} else if (title.equals("维修基金")) {
					repairBind(result);
				} else if (title.equals("财务流水")) {
					fianFlowingBind(result);
				} else if (title.equals("历史推荐")) {
					recommendation(result);
				}
			} else if (json.getIntValue("tabIndex") == 200) {
				if (title.equals("项目结算")) {
					settlementBind(result);
				}
			} else {
				// Every other non-200 reply shows the server's "msg" text.
				DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
			}
		} else if (flag == 357) {
			// Reply for request code 357. It opens a group chat whose id is the reply's integer
			// "id" turned into a string, with the reply's "name" as its title.
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				int id = json.getIntValue("id");
				String name = json.getString("name");
				ConversationInfo conversationInfo = new ConversationInfo();
				conversationInfo.setGroup(true);
				conversationInfo.setId(id + "");
				conversationInfo.setTitle(name);
				//启动聊天界面
				TUIConversationUtils.startChatActivity(conversationInfo);
			} else {
				DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
			}
		}
	}

	/**
	 * @param error
	 *            返回错误信息 flag 请求编号
	 **/
	@Override
	public void onFailure(Object error, int s) {
		// Ends the dialog and the pull indicator so the screen is not left waiting, and hands the
		// error to Config. The lists keep the rows they had.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
	 	Config.setRequestFailure(this, error);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// This layout supplies every view id that onCreate and httpInit look up.
		setContentView(R.layout.home_allmodular_search_main);
	}

	@Override
	protected void onBackClick(View v) {
		// Back simply finishes.
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// Only the "我的客户" screen shows the add icon. When the permission check returns true, an
		// alert blocks entry. Otherwise AddCustomerActivity gets type 0 for left "近一月客户", 1 for
		// "目标客户", and no type for any other label.
		if (title.equals("我的客户")) {
			if (Utils.getPermission(this, "permission_params_main_role")) {
				DialogBox.alert(this, "暂无身份，无法录入客户！");
				return;
			}
			Intent intent = new Intent(this, AddCustomerActivity.class);
			Bundle bundle = new Bundle();
			if (left.equals("近一月客户")) {
				bundle.putInt("type", 0);
			} else if (left.equals("目标客户")) {
				bundle.putInt("type", 1);
			}
			intent.putExtra("data", bundle);
			startActivity(intent);
		}
	}

	@Override
	protected String setTitleString() {
		// Returns null; the title is set with setTitleContent in onCreate.
		return null;
	}

	@Override
	public void tabLeft() {
		// Resets the tab index and page, and empties the lists at once so the previous tab's rows
		// vanish before the reply. For "派工管理" the left tab sends 2.
		generalIndex = 0;
		page_index = 1;
		if (title.equals("派工管理")) {
			generalIndex = 2;
		}
		listClear();
		pageData(url, generalIndex, page_size, page_index);
	}

	@Override
	public void tabCenter() {
		// The center tab sends 1; for "派工管理" it sends 0. For example, tapping it there requests
		// "...isnew=1&tabIndex=0&pageSize=20&pageindex=1".
		generalIndex = 1;
		page_index = 1;
		if (title.equals("派工管理")) {
			generalIndex = 0;
		}
		listClear();
		pageData(url, generalIndex, page_size, page_index);
	}

	@Override
	public void tabRight() {
		// The right tab sends 2; for "派工管理" it sends 1, the value that PROJECT_LEDGE also selects
		// for that screen in onCreate.
		generalIndex = 2;
		page_index = 1;
		if (title.equals("派工管理")) {
			generalIndex = 1;
		}
		listClear();
		pageData(url, generalIndex, page_size, page_index);
	}

	/**
	 * Parses "data.rows" of a "历史推荐" reply into Customer rows. Each array element is turned back
	 * into text and parsed again, and null elements are skipped. A missing or empty array adds
	 * nothing, but the adapter is still notified, so a cleared first page shows as empty.
	 */
	private void recommendation(String results) {
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("status") == 200) {
			JSONObject params = JSON.parseObject(json.getString("data"));
			JSONArray jsonArray = params.getJSONArray("rows");
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {
							int projectId = json_list.getIntValue("projectId");
							String projectname = json_list.getString("projectname");
							String propertyName = json_list.getString("propertyName");
							String floorCode = json_list.getString("floorCode");
							String roomCode = json_list.getString("roomCode");
							String imgPath = json_list.getString("imgPath");
							String clientname = json_list.getString("clientname");
							String contactMobile = json_list.getString("contactMobile");
							int CurrentProjectStatus = json_list.getIntValue("CurrentProjectStatus");
							String companyname = json_list.getString("companyname");
							Customer cusInfo = new Customer(projectId, projectname, propertyName, floorCode, roomCode, imgPath, clientname, contactMobile,
									companyname, CurrentProjectStatus);
							customer.add(cusInfo);
						}
					}
				}
			}
			mCustomerter.notifyDataSetChanged(); // 更新数据
		} else {
			DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
		}
	}

	/**
	 * Fills the customer list for the "近一月客户" screen, switches from the plain list to listView,
	 * and notifies mCustomerter. The swipe menu and click listeners are registered only on a
	 * first-page reply. Later pages return early and keep the listeners already installed, which
	 * read the same customer list.
	 */
	private void GenBind(String results) {
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("status") == 200) {
			JSONObject params = JSON.parseObject(json.getString("data"));
			JSONArray jsonArray = params.getJSONArray("rows");
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {
							int projectId = json_list.getIntValue("projectId");
							String projectname = json_list.getString("projectname");
							String propertyName = json_list.getString("propertyName");
							String floorcode = json_list.getString("floorCode");
							String roomcode = json_list.getString("roomCode");
							String summation = json_list.getString("summation");
							String expend = json_list.getString("expend");
							String imgpath = json_list.getString("imgPath");
							String projecttype = json_list.getString("projectType");
							String designname = json_list.getString("designname");
							String clientname = json_list.getString("clientname");
							String contactMobile = json_list.getString("contactMobile");
							String projectaddress = json_list.getString("projectaddress");
							int iscloud = json_list.getIntValue("iscloud");
							String companyname = json_list.getString("companyname");
							Customer cusInfo = new Customer(projectId, projectname, propertyName, floorcode, roomcode, summation, expend, imgpath, projecttype,
									designname, clientname, contactMobile, projectaddress, iscloud, companyname);
							customer.add(cusInfo);
						}
					}
				}
			}
			gencenter_list.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			mCustomerter.notifyDataSetChanged(); // 更新数据

			if (page_index > 1) return;
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					// Only rows whose adapter view type is 2 get the single follow-up button;
					// other rows show no swipe menu.
					if (menu.getViewType() == 2) createMenu(menu);
				}

				private void createMenu(SwipeMenu menu) {
					SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
					item.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
					// 100 dp turned into pixels for the current screen, so the button keeps its
					// physical width across densities.
					item.setWidth(dp2px(100));
					item.setTitle("跟单");
					item.setTitleSize(18);
					item.setTitleColor(Color.WHITE);
					menu.addMenuItem(item);
				}
			};
			listView.setMenuCreator(creator);
			listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(int position, SwipeMenu menu,
											   int index) {
					Customer info = null;
					// The click position can be past the end if the list was emptied after the
					// rows were drawn, for example by a tab change. The exception is logged and
					// the click ignored.
					try {
						info = customer.get(position);
					} catch (IndexOutOfBoundsException e) {
						Log.e("AllModularListActivity", e.toString());
					}
					if (info == null)
						return false;
					switch (index) {
						// Index 0 is the only button built above. It opens the follow-up log
						// titled "客户跟踪" with num 1, while the other customer screens open it with
						// num 2.
						case 0: // 跟单日志
							Intent intent = new Intent(AllModularListActivity.this, DocumentaryLogActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("title", "客户跟踪");
							bundle.putInt("id", info.getProjectId());
							bundle.putInt("num", 1);
							intent.putExtra("data", bundle);
							startActivity(intent);
							break;
					}
					return false;
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Customer info = null;
					try {
						info = customer.get(position);
					} catch (IndexOutOfBoundsException e) {
						Log.e("AllModularListActivity", e.toString());
					}
					if (info == null)
						return;
					// Opens the customer details with num 1 and the row's iscloud value. The other
					// customer screens open CustomerGenearActivity instead.
					Intent item = new Intent(AllModularListActivity.this, CustomerDetailsActivity.class);
					Bundle data = new Bundle();
					data.putString("title", "客户详情");
					data.putInt("id", info.getProjectId());
					data.putInt("num", 1);
					data.putInt("iscloud", info.getIscloud());
					item.putExtra("data", data);
					startActivity(item);
				}
			});
		} else {
			DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
		}
	}

	/**
	 * Parses "data.items", not "rows", into FianFlowingWater entries for "财务流水". This screen has
	 * no paging: pull-up in initData empties the list and fetches the same page, and this method
	 * then rebuilds it.
	 */
	private void fianFlowingBind(String results) {
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("status") == 200) {
			JSONArray jsonArray = JSON.parseObject(json.getString("data")).getJSONArray("items");
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {

							int ID = json_list.getIntValue("ID");
							int sort = json_list.getIntValue("sort");
							String project = json_list.getString("project");
							String byTypeName = json_list.getString("byTypeName");
							String realPrice = json_list.getString("realPrice");
							String ye = json_list.getString("ye");
							String companyName = json_list.getString("companyname");
							String createTime = json_list.getString("createTime");
							String year = json_list.getString("year");
							String month = json_list.getString("month");
							String time = json_list.getString("time");
							
							FianFlowingWater wifi = new FianFlowingWater(ID, sort, project, byTypeName, realPrice, ye,companyName, createTime, year, month, time);
							fian.add(wifi);
						}
					}

				}
			}
			mFianFlowter.notifyDataSetChanged(); // 更新数据
		} else {
			DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
		}

	}

	/**
	 * Fills the notice list and stores "totalCount" in the static Utils.TOTALCOUNT. Several binds
	 * here overwrite that field with their own screen's total.
	 */
	private void noticeBind(String results) {
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("status") == 200) {
			JSONObject params = JSON.parseObject(json.getString("data"));
			Utils.TOTALCOUNT = params.getIntValue("totalCount");
			JSONArray jsonArray = params.getJSONArray("rows");
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {
							int id = json_list.getIntValue("id");
							int pID = json_list.getIntValue("pID");
							String projectname = json_list.getString("projectname");
							String addmoney = json_list.getString("addmoney");
							int skqsid = json_list.getIntValue("skqsid");
							String skqs = json_list.getString("skqs");
							int ishandle = json_list.getIntValue("ishandle");
							String imgPath = json_list.getString("imgPath");
							String createTime = json_list.getString("createTime");
							Notice not = new Notice(id, pID, projectname, addmoney, skqsid, skqs, ishandle, imgPath, createTime);

							notice.add(not);
						}
					}
				}
			}
			mNoticeter.notifyDataSetChanged(); // 更新数据
		} else {
			DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
		}

	}

	/**
	 * Reads the top-level "allmoney" into the header as "￥" plus the value, and reads the
	 * top-level "rows" rather than "data". It relies on money_txt, which onCreate sets only on the
	 * "账户明细" screen. Like "财务流水", pull-up reloads this list instead of appending.
	 */
	private void accountBind(String results) {
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("status") == 200) {
			String allmoney = json.getString("allmoney");
			money_txt.setText("￥" + allmoney);
			JSONArray jsonArray = JSON.parseArray(json.getString("rows"));
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {
							String ID = json_list.getString("ID");
							String type = json_list.getString("type");
							String FinancialDes = json_list.getString("FinancialDes");
							String Cash = json_list.getString("Cash");
							String amoney = json_list.getString("allmoney");
							String CreateTime = json_list.getString("CreateTime");
							AccountDe acc = new AccountDe(ID, type, FinancialDes, Cash, amoney, CreateTime);
							accountDe.add(acc);
						}
					}
				}
			}
			mAccountter.notifyDataSetChanged(); // 更新数据
		} else {
			DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
		}
	}

	private void reportBind(String results) {
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		// onSuccess has already checked that status is 200, so this reads "data.rows" directly and
		// always notifies mReportter.
		JSONObject params = JSON.parseObject(json.getString("data"));
		JSONArray jsonArray = params.getJSONArray("rows");
		if (jsonArray != null) {
			if (jsonArray.size() > 0) {
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
					if (json_list != null) {
						int projectId = json_list.getIntValue("projectId");
						String projectname = json_list.getString("projectname");
						String propertyName = json_list.getString("propertyName");
						String floorcode = json_list.getString("floorCode");
						String roomcode = json_list.getString("roomCode");
						String projecttype = json_list.getString("projectType");
						String imgpath = json_list.getString("imgPath");
						String clientnanme = json_list.getString("clientname");
						String treasuredate = json_list.getString("treasureDate");
						String contactMobile = json_list.getString("contactMobile");
						ProjectGen pro = new ProjectGen(projectname, propertyName, floorcode, roomcode, projecttype, imgpath, clientnanme, treasuredate, projectId,
								contactMobile);
						projectGen.add(pro);
					}
				}
			}
		}
		mReportter.notifyDataSetChanged(); // 更新数据

	}

	/* 客户列表bind */
	private void custerlistBind(String results) {
		// Reached for "客户列表" categories other than "2" and "3", after onSuccess checked the
		// status. Rows carry clerk and design fields. Unlike GenBind, the swipe menu and listeners
		// are installed again on every page.
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		JSONObject params = JSON.parseObject(json.getString("data"));
		Utils.TOTALCOUNT = params.getIntValue("totalCount");
		JSONArray jsonArray = params.getJSONArray("rows");
		if (jsonArray != null) {
			if (jsonArray.size() > 0) {
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
					if (json_list != null) {
						int projectId = json_list.getIntValue("projectId");
						String projectname = json_list.getString("projectname");
						String propertyName = json_list.getString("propertyName");
						String floorcode = json_list.getString("floorCode");
						String roomcode = json_list.getString("roomCode");
						String imgpath = json_list.getString("imgPath");
						String projecttype = json_list.getString("projectType");
						String clerktype =json_list.getString("clerktype");
						String clerkname =json_list.getString("clerkname");
						String designtype = json_list.getString("designtype");
						String designname = json_list.getString("designname");
						String clientnanme = json_list.getString("clientname");
						String contactMobile = json_list.getString("contactMobile");
						String projectaddress = json_list.getString("projectaddress");
						String companyname = json_list.getString("companyname");
						ProjectGen pro = new ProjectGen(projectId, projectname, propertyName, floorcode, roomcode, imgpath, projecttype, designtype, designname,
								clientnanme, contactMobile, projectaddress, companyname, clerktype,clerkname);
						if (projectGen == null) {
							projectGen = new ArrayList<ProjectGen>();
						}
						projectGen.add(pro);
					}
				}
			}
		}
		mCusterlistter.notifyDataSetChanged(); // 更新数据
		gencenter_list.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				if (menu.getViewType() == 2)
					createMenu(menu);
			}

			private void createMenu(SwipeMenu menu) {

				// A single grey follow-up button on rows of view type 2. Index 0 below is
				// therefore the only action.
				SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
				item2.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
				item2.setWidth(dp2px(100));
				item2.setTitle("跟单");
				item2.setTitleSize(18);
				item2.setTitleColor(Color.WHITE);
				menu.addMenuItem(item2);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
										   int index) {
				ProjectGen info = null;
				try {
					info = projectGen.get(position);
				} catch (IndexOutOfBoundsException e) {
					Log.e("AllModularListActivity", e.toString());
				}
				if (info == null)
					return false;
				switch (index) {
					case 0: // 跟单日志
						Intent intent = new Intent(AllModularListActivity.this, DocumentaryLogActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", "跟单日志");
						bundle.putInt("id", info.getProjectId());
						bundle.putInt("num", 2);
						intent.putExtra("data", bundle);
						startActivity(intent);
						break;
				}
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProjectGen info = null;
				try {
					info = projectGen.get(position);
				} catch (IndexOutOfBoundsException e) {
					Log.e("AllModularListActivity", e.toString());
				}
				if (info == null)
					return;
				// Opens the customer overview with num 3 and the category code as "number". The
				// second "客户列表" branch in onItemClick sends the same values.
				Intent item = new Intent(AllModularListActivity.this, CustomerGenearActivity.class);
				Bundle data = new Bundle();
				data.putString("title", "客户详情");
				data.putInt("id", info.getProjectId());
				data.putInt("num", 3);
				data.putString("number", num);
				item.putExtra("data", data);
				startActivity(item);
			}
		});
	}

	/* 我要跟单bind */
	private void documentaryBind(String results) {
		// Fills projectGen for "我要跟单" with tracking fields such as the last follow-up and the
		// unread log count. That screen's clicks come from the plain list and are handled in
		// onItemClick.
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("status") == 200) {
			JSONObject params = JSON.parseObject(json.getString("data"));
			Utils.TOTALCOUNT = params.getIntValue("totalCount");
			JSONArray jsonArray = params.getJSONArray("rows");
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {
							int projectId = json_list.getIntValue("projectId");
							String projectname = json_list.getString("projectname");
							String propertyname = json_list.getString("propertyName");
							String floorcode = json_list.getString("floorCode");
							String roomcode = json_list.getString("roomCode");
							String clientname = json_list.getString("clientname");
							String contactMobile = json_list.getString("contactMobile");
							String lastTracking = json_list.getString("lastTracking");
							String trackingLogNotRead = json_list.getString("trackingLogNotRead");
							String imgpath = json_list.getString("imgPath");
							ProjectGen pro = new ProjectGen(projectname, propertyname, floorcode, roomcode, projectId, clientname, contactMobile, lastTracking,
									trackingLogNotRead, imgpath);
							projectGen.add(pro);
						}
					}
				}
			}
			mDocumentter.notifyDataSetChanged(); // 更新数据
		} else {
			DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
		}
	}

	/**
	 * Serves "客户列表" categories "2" and "3". It keeps each row's "companyCode" and installs a
	 * two-button swipe menu on every page: follow-up and abandon.
	 */
	private void custerBind(String results) {
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("status") == 200) {
			JSONObject params = JSON.parseObject(json.getString("data"));
			Utils.TOTALCOUNT = params.getIntValue("totalCount");
			JSONArray jsonArray = params.getJSONArray("rows");
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {
							int projectId = json_list.getIntValue("projectId");
							String projectname = json_list.getString("projectname");
							String propertyname = json_list.getString("propertyName");
							String floorcode = json_list.getString("floorCode");
							String roomcode = json_list.getString("roomCode");
							String imgpath = json_list.getString("imgPath");
							String projecttype = json_list.getString("projectType");
							String clerktype = json_list.getString("clerktype");
							String clerkname = json_list.getString("clerkname");
							String designtype = json_list.getString("designtype");
							String designname = json_list.getString("designname");
							String clientname = json_list.getString("clientname");
							String contactMobile = json_list.getString("contactMobile");
							String projectaddress = json_list.getString("projectaddress");
							String companyname = json_list.getString("companyname");
							ProjectGen pro = new ProjectGen(projectId, projectname, propertyname, floorcode, roomcode, imgpath, projecttype, designtype,
									designname, clientname, contactMobile, projectaddress, companyname, clerktype, clerkname);
							pro.setCompanyCode(json_list.getString("companyCode"));
							projectGen.add(pro);
						}
					}
				}
			}
			listView.setVisibility(View.VISIBLE);
			gencenter_list.setVisibility(View.GONE);
			mCusterlistter.notifyDataSetChanged(); // 更新数据
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					if (menu.getViewType() == 2) {
						createMenu(menu);
					}
				}

				private void createMenu(SwipeMenu menu) {

					// Button order fixes the menu index: the grey follow-up is index 0 and the red
					// abandon is index 1, matching the switch below.
					SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
					item1.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
					item1.setWidth(dp2px(100));
					item1.setTitle("跟单");
					item1.setTitleSize(18);
					item1.setTitleColor(Color.WHITE);
					menu.addMenuItem(item1);

					SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
					item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
					item2.setWidth(dp2px(100));
					item2.setTitle("弃单");
					item2.setTitleSize(18);
					item2.setTitleColor(Color.WHITE);
					menu.addMenuItem(item2);
				}
			};
			listView.setMenuCreator(creator);
			listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
					ProjectGen info = null;
					try {
						info = projectGen.get(position);
					} catch (IndexOutOfBoundsException e) {
						Log.e("AllModularListActivity", e.toString());
					}
					if (info == null) return false;
					switch (index) {
						case 0: // 跟单日志
							Intent intent = new Intent(AllModularListActivity.this, DocumentaryLogActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("title", "跟单日志");
							bundle.putInt("id", info.getProjectId());
							bundle.putInt("num", 2);
							intent.putExtra("data", bundle);
							startActivity(intent);
							break;
						case 1: // 弃单
							// Abandon opens DisposableActivity with num 1. targetcusterBind opens
							// it the same way but also passes number "0".
							Intent item = new Intent(AllModularListActivity.this, DisposableActivity.class);
							Bundle data = new Bundle();
							data.putInt("id", info.getProjectId());
							data.putInt("num", 1);
							item.putExtra("data", data);
							startActivity(item);
							break;
					}
					return false;
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ProjectGen info = null;
					try {
						info = projectGen.get(position);
					} catch (IndexOutOfBoundsException e) {
						Log.e("AllModularListActivity", e.toString());
					}
					if (info == null) return;
					Intent item = new Intent(AllModularListActivity.this, CustomerGenearActivity.class);
					Bundle data = new Bundle();
					data.putString("title", "客户详情");
					data.putInt("id", info.getProjectId());
					// Category "2" opens the overview with num 1, and category "3" with num 3.
					// Both also pass the category as "number".
					if (num.equals("2")) {
						data.putInt("num", 1);
					} else {
						data.putInt("num", 3);
					}
					data.putString("number", num);
					item.putExtra("data", data);
					startActivity(item);
				}
			});
		} else {
			DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
		}
	}

	// 需做测量bind
	private void targetcusterBind(String results) {
		// Reached for the "目标客户" left label and for the "需做测量" and "应做方案" titles. It stores
		// companyCode on each row, which the measurement screen needs. The click and menu
		// listeners are registered here, but the menu itself only for some titles.
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("status") == 200) {
			JSONObject params = JSON.parseObject(json.getString("data"));
			Utils.TOTALCOUNT = params.getIntValue("totalCount");
			JSONArray jsonArray = params.getJSONArray("rows");
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {
							int projectId = json_list.getIntValue("projectId");
							String projectname = json_list.getString("projectname");
							String propertyname = json_list.getString("propertyName");
							String floorcode = json_list.getString("floorCode");
							String roomcode = json_list.getString("roomCode");
							String imgpath = json_list.getString("imgPath");
							String projecttype = json_list.getString("projectType");
							String clerktype = json_list.getString("clerktype");
							String clerkname = json_list.getString("clerkname");
							String designtype = json_list.getString("designtype");
							String designname = json_list.getString("designname");
							String clientname = json_list.getString("clientname");
							String contactMobile = json_list.getString("contactMobile");
							String projectaddress = json_list.getString("projectaddress");
							String companyname = json_list.getString("companyname");
							ProjectGen pro = new ProjectGen(projectId, projectname, propertyname, floorcode, roomcode, imgpath, projecttype, designtype,
									designname, clientname, contactMobile, projectaddress, companyname, clerktype, clerkname);
							pro.setCompanyCode(json_list.getString("companyCode"));
							projectGen.add(pro);
						}
					}
				}
			}
			listView.setVisibility(View.VISIBLE);
			gencenter_list.setVisibility(View.GONE);
			mTargetCusterter.notifyDataSetChanged(); // 更新数据
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					if (menu.getViewType() == 2)createMenu(menu);
				}
				private void createMenu(SwipeMenu menu) {
					SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
					item1.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
					item1.setWidth(dp2px(100));
					item1.setTitle("跟单");
					item1.setTitleSize(18);
					item1.setTitleColor(Color.WHITE);
					menu.addMenuItem(item1);

					SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
					item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
					item2.setWidth(dp2px(100));
					item2.setTitle("弃单");
					item2.setTitleSize(18);
					item2.setTitleColor(Color.WHITE);
					menu.addMenuItem(item2);
				}
			};
			// The two-button menu appears only when the title is "我的客户" or "客户列表". Under "需做测量"
			// and "应做方案" no creator is set here, so those rows open by click only.
			if (title.equals("我的客户") || title.equals("客户列表")) {
				listView.setMenuCreator(creator);
			}
			listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
					ProjectGen info = null;
					try {
						info = projectGen.get(position);
					} catch (IndexOutOfBoundsException e) {
						Log.e("AllModularListActivity", e.toString());
					}
					if (info == null) return false;
					switch (index) {
						case 0: // 跟单日志
							Intent intent = new Intent(AllModularListActivity.this, DocumentaryLogActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("title", "跟单日志");
							bundle.putInt("id", info.getProjectId());
							bundle.putInt("num", 2);
							intent.putExtra("data", bundle);
							startActivity(intent);
							break;
						case 1: // 弃单
							Intent item = new Intent(AllModularListActivity.this, DisposableActivity.class);
							Bundle data = new Bundle();
							data.putInt("id", info.getProjectId());
							data.putInt("num", 1);
							data.putString("number", "0");
							item.putExtra("data", data);
							startActivity(item);
							break;
					}
					return false;
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ProjectGen info = null;
					try {
						info = projectGen.get(position);
					} catch (IndexOutOfBoundsException e) {
						Log.e("AllModularListActivity", e.toString());
					}
					if (info == null)
						return;

					// "需做测量" rows open the measurement list with the row's companyCode and project
					// id. Every other title opens the customer overview with num 1 and number "0".
					if (title.equals("需做测量")) {
						Intent intent = new Intent(AllModularListActivity.this, MeasurementListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("companycode", info.getCompanyCode());
						bundle.putInt("id", info.getProjectId());
						intent.putExtra("data", bundle);
						startActivity(intent);
					} else {
						Intent item = new Intent(AllModularListActivity.this, CustomerGenearActivity.class);
						Bundle data = new Bundle();
						data.putString("title", "客户详情");
						data.putInt("id", info.getProjectId());
						data.putInt("num", 1);
						data.putString("number", "0");
						item.putExtra("data", data);
						startActivity(item);
					}
				}
			});
		} else {
			DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
		}
	}

	/**
	 * Converts dp to pixels with the display density and truncates to int. For example, 100 dp at
	 * density 2.0 gives 200 pixels.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/**
	 * Parses "data.items" for "项目付款". Amounts are read with getIntValue and stored as ints. The
	 * row's "pID", not a projectId, is what onItemClick later passes to the payment details.
	 */
	private void projectpaymentBind(String results) {
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("status") == 200) {
			JSONArray jsonArray = JSON.parseObject(json.getString("data")).getJSONArray("items");
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {
							int pId = json_list.getIntValue("pID");
							int allMoney = json_list.getIntValue("allmoney");
							int realPrice = json_list.getIntValue("realPrice");
							int yfPrice = json_list.getIntValue("yfPrice");
							int wk = json_list.getIntValue("wk");
							int zzj = json_list.getIntValue("zzj");
							String ImagePath = json_list.getString("ImagePath");
							String imgPath = json_list.getString("imgPath");
							String projectName = json_list.getString("projectName");
							String propertyName = json_list.getString("propertyName");
							String floorCode = json_list.getString("floorCode");
							String roomCode = json_list.getString("roomCode");

							ProjectGen pro = new ProjectGen(projectName, propertyName, floorCode, roomCode, imgPath, pId, allMoney, realPrice, yfPrice, wk,
									zzj, ImagePath);
							projectGen.add(pro);
						}
					}
				}
			}
			mPaymentter.notifyDataSetChanged(); // 更新数据
		} else {
			DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
		}
	}

	/**
	 * Parses "data.items" for "维修基金". The row's "ID" and "state" are kept, and onItemClick passes
	 * both to RepairDetailsActivity.
	 */
	private void repairBind(String results) {
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("status") == 200) {
			JSONArray jsonArray = JSON.parseObject(json.getString("data")).getJSONArray("items");
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {
							int ID = json_list.getIntValue("ID");
							String maintainPrice = json_list.getString("maintainPrice");
							String usedAmount = json_list.getString("usedAmount");
							String duesAmount = json_list.getString("duesAmount");
							String imgpath = json_list.getString("imgPath");
							String proname = json_list.getString("projectName");
							String companyname = json_list.getString("companyname");
							String propertyname = json_list.getString("propertyName");
							String floorcode = json_list.getString("floorCode");
							String roomcode = json_list.getString("roomCode");
							String isrefund = json_list.getString("isRefund");
							String state=json_list.getString("state");
							ProjectGen pro = new ProjectGen(proname, propertyname, floorcode, roomcode, imgpath, companyname, ID, maintainPrice, usedAmount,
									duesAmount, isrefund,state);
							projectGen.add(pro);
						}
					}
				}
			}
			mRepairter.notifyDataSetChanged(); // 更新数据
		} else {
			DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
		}

	}

	/**
	 * Shared by "项目材料", "材料申购", "材料签收", "领料签收", "甲供材料" and "材料费用". Each row also gets an
	 * unconfirmed-goods count. At the end "材料费用" notifies mMaterialCostter, and every other title
	 * notifies mProjectter, the adapter that onCreate built for it.
	 */
	private void beforeacceptanceBind(String results) {
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("status") == 200) {
			JSONObject params = JSON.parseObject(json.getString("data"));
			Utils.TOTALCOUNT = params.getIntValue("totalCount");
			JSONArray jsonArray = params.getJSONArray("rows");
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {
							int projectId = json_list.getIntValue("projectId");
							String projectname = json_list.getString("projectname");
							String propertyname = json_list.getString("propertyName");
							String floorcode = json_list.getString("floorCode");
							String roomcode = json_list.getString("roomCode");
							String summation = json_list.getString("summation");
							String expend = json_list.getString("expend");
							String imgpath = json_list.getString("imgPath");
							String projecttype = json_list.getString("projectType");
							String designname = json_list.getString("designname");
							String clientname = json_list.getString("clientname");
							String contactMobile = json_list.getString("contactMobile");
							String projectaddress = json_list.getString("projectaddress");
							int iscloud = json_list.getIntValue("iscloud");
							// The count comes from "CLPSIsNotConfiromCount" for the two sign-off
							// screens and from "aGoodsIsNotConfirmCount" for "甲供材料". It stays 0
							// for every other title, including the empty "在线验收" and "工地评分"
							// branches.
							int aGoodsIsNotConfirmCount = 0;
							if (title.equals("材料签收") || title.equals("领料签收")) {
								aGoodsIsNotConfirmCount = json_list.getIntValue("CLPSIsNotConfiromCount");
							}else if (title.equals("甲供材料")) {
								aGoodsIsNotConfirmCount = json_list.getIntValue("aGoodsIsNotConfirmCount");
							}else if (title.equals("在线验收")) {
							}else if (title.equals("工地评分")) {
							}
							
							String companyname = json_list.getString("companyname");
							ProjectGen pro = new ProjectGen(projectId, projectname, propertyname, floorcode, roomcode, summation, expend, imgpath, projecttype,
									designname, clientname, contactMobile, projectaddress, iscloud, companyname);
							pro.setCLPSIsNotConfiromCount(aGoodsIsNotConfirmCount);
							projectGen.add(pro);
						}
					}
				}
			}
			if(title.equals("材料费用")){
				mMaterialCostter.notifyDataSetChanged(); // 更新数据
				
			}else {
				mProjectter.notifyDataSetChanged(); // 更新数据
			}
		} else {
			DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
		}
	}

	/**
	 * Reads the top-level "dataRows" for "分部工程" into ConstrGress entries with planned dates and an
	 * overdue text. There is no else branch, because onSuccess only calls it after status 200.
	 */
	private void constrBind(String results) {
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("status") == 200) {
			JSONArray jsonArray = json.getJSONArray("dataRows");
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {
							int id = json_list.getIntValue("id");
							String name = json_list.getString("name");
							String avatar = json_list.getString("avatar");
							String plansToStart = json_list.getString("plansToStart");
							String plannedCompletion = json_list.getString("plannedCompletion");
							String userName = json_list.getString("userName");
							String mobile = json_list.getString("mobile");
							String isOverDueStr = json_list.getString("isOverDueStr");
							ConstrGress con = new ConstrGress(id, name, avatar, plansToStart, plannedCompletion, userName, mobile, isOverDueStr);
							constrGress.add(con);
						}

					}
				}

			}
			mConstrgresster.notifyDataSetChanged(); // 更新数据
		}

	}

	/**
	 * Used by "我的工地", "巡检奖罚", "设计方案" and "工程预算", all of which onCreate gives mProjectter. Each row
	 * keeps "CurrentProjectStatus" along with the address and contact fields.
	 */
	private void projectBind(String results) {
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("status") == 200) {
			JSONObject params = JSON.parseObject(json.getString("data"));
			Utils.TOTALCOUNT = params.getIntValue("totalCount");
			JSONArray jsonArray = params.getJSONArray("rows");
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {
							int projectId = json_list.getIntValue("projectId");
							String projectname = json_list.getString("projectname");
							String propertyname = json_list.getString("propertyName");
							String floorcode = json_list.getString("floorCode");
							String roomcode = json_list.getString("roomCode");
							String imgpath = json_list.getString("imgPath");
							String projecttype = json_list.getString("projectType");
							String designname = json_list.getString("designname");
							String clientname = json_list.getString("clientname");
							String contactMobile = json_list.getString("contactMobile");
							String projectaddress = json_list.getString("projectaddress");
							int currentProjectStatus = json_list.getIntValue("CurrentProjectStatus");
							String companyname = json_list.getString("companyname");
							ProjectGen pro = new ProjectGen(projectId, projectname, propertyname, floorcode, roomcode, imgpath, projecttype, designname,
									clientname, contactMobile, projectaddress, currentProjectStatus, companyname);
							projectGen.add(pro);
						}
					}
				}
			}
			mProjectter.notifyDataSetChanged(); // 更新数据
		} else {
			DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
		}

	}

	/**
	 * Checks "tabIndex" == 200, the same test that led onSuccess here, and reads "data.items" into
	 * Commission entries for "项目结算". onItemClick passes the row's "ID" to SettlementActivity.
	 */
	private void settlementBind(String results) {
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("tabIndex") == 200) {
			JSONArray jsonArray = JSON.parseObject(json.getString("data")).getJSONArray("items");
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {
							int id = json_list.getIntValue("ID");
							String pactPrice = json_list.getString("pactPrice");
							String states = json_list.getString("states");
							String state = json_list.getString("state");
							int realprice = json_list.getIntValue("realprice");
							String ImagePath = json_list.getString("ImagePath");
							String isConfirm = json_list.getString("isConfirm");
							String projectname = json_list.getString("projectname");
							String companyname = json_list.getString("companyname");
							String propertyname = json_list.getString("propertyName");
							String floorcode = json_list.getString("floorCode");
							String roomcode = json_list.getString("roomCode");
							Commission pro = new Commission(ImagePath,propertyname, projectname,  floorcode, roomcode,companyname,id, pactPrice,
									states, state, realprice, isConfirm);
							general.add(pro);
						}
					}

				}
			}
			mSettlementter.notifyDataSetChanged(); // 更新数据
		} else {
			DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
		}
	}

	/**
	 * Used by "派工管理" and "项目备用金", both built with mProjectter. Rows keep "readstatus", and the
	 * adapter shows it.
	 */
	private void leafletBind(String results) {
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("status") == 200) {
			JSONObject params = JSON.parseObject(json.getString("data"));
			Utils.TOTALCOUNT = params.getIntValue("totalCount");
			JSONArray jsonArray = params.getJSONArray("rows");
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {
							int projectId = json_list.getIntValue("projectId");
							String projectname = json_list.getString("projectname");
							String propertyname = json_list.getString("propertyName");
							String floorcode = json_list.getString("floorCode");
							String roomcode = json_list.getString("roomCode");
							String imgpath = json_list.getString("imgPath");
							String clientname = json_list.getString("clientname");
							String contactMobile = json_list.getString("contactMobile");
							String companyname = json_list.getString("companyname");
							String readstatus = json_list.getString("readstatus");
							ProjectGen pro = new ProjectGen(projectId,projectname,propertyname,floorcode, roomcode, imgpath,clientname, contactMobile, companyname, readstatus);
							
							projectGen.add(pro);
						}
					}

				}
			}
			mProjectter.notifyDataSetChanged(); // 更新数据
		} else {
			DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
		}
	}

	/**
	 * Fills the general list for "我的佣金" and "业务提成" and notifies the adapter created for the
	 * current title. Both screens later open CustomerDetailsActivity with the row's "projectid",
	 * not its "id".
	 */
	public void Bind(String results) {
		com.alibaba.fastjson.JSONObject json = JSON.parseObject(results);
		if (json.getIntValue("status") == 200) {
			JSONObject params = JSON.parseObject(json.getString("data"));
			Utils.TOTALCOUNT = params.getIntValue("totalCount");
			JSONArray jsonArray = params.getJSONArray("rows");
			if (jsonArray != null) {
				if (jsonArray.size() > 0) {
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject json_list = JSON.parseObject(jsonArray.get(i).toString());
						if (json_list != null) {
							int id = json_list.getIntValue("id");
							int projectid = json_list.getIntValue("projectid");
							String imgpath = json_list.getString("imgPath");
							String propertyName = json_list.getString("propertyName");
							String projectName = json_list.getString("projectname");
							String floorCode = json_list.getString("floorCode");
							String roomCode = json_list.getString("roomCode");
							String commission = json_list.getString("commission");
							String companyname = json_list.getString("companyname");
							String price = json_list.getString("price");
							Commission comp = new Commission(id,projectid,imgpath, propertyName, projectName, floorCode, roomCode, commission, companyname,
									price);
							general.add(comp);
						}
					}
				}
			}
			if (title.equals("我的佣金")) {
				mCommissionter.notifyDataSetChanged(); // 更新数据
			} else {
				mBusinesster.notifyDataSetChanged(); // 更新数据
			}
		} else {
			DialogBox.alert(AllModularListActivity.this, json.getString("msg"));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (title.equals("我的佣金")) { // 我的佣金
			Commission info = general.get(position);
			Intent intent = new Intent(AllModularListActivity.this, CustomerDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "客户详情");
			bundle.putInt("id", info.getProjectid());
			bundle.putInt("num", 2);
			intent.putExtra("data", bundle);
			startActivity(intent);

		} else if (title.equals("我要跟单")) { // 我要跟单
			ProjectGen info = projectGen.get(position);
			// The project name is stored through Config before the overview opens.
			Config.setCameraProjectAddress(this, info.getProjectname());
			Intent item = new Intent(AllModularListActivity.this, CustomerGenearActivity.class);
			Bundle data = new Bundle();
			data.putString("title", "客户详情");
			data.putInt("id", info.getProjectId());
			data.putInt("num", 2);
			item.putExtra("data", data);
			startActivity(item);
		} else if (title.equals("客户列表")) { // 客户列表

			ProjectGen info = projectGen.get(position);
			Intent item = new Intent(AllModularListActivity.this, CustomerGenearActivity.class);
			Bundle data = new Bundle();
			data.putString("title", "客户详情");
			data.putInt("id", info.getProjectId());
			data.putInt("num", 3);
			data.putString("number", num);
			item.putExtra("data", data);
			startActivity(item);
		} else if (title.equals("在建项目")) { // 在建项目

		} else if (title.equals("客户报备")) {
			ProjectGen info = projectGen.get(position);
			Intent intent = new Intent(AllModularListActivity.this, CustomerGenearActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "客户详情");
			bundle.putInt("id", info.getProjectId());
			bundle.putInt("num", 1);
			bundle.putString("number", "6");
			intent.putExtra("data", bundle);
			startActivity(intent);

		} else if (title.equals("工程预算")) {
			ProjectGen bug = projectGen.get(position);
			Intent intent = new Intent(AllModularListActivity.this, QuoteBookActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", bug.getProjectId());
			intent.putExtra("data", bundle);
			startActivity(intent);
		} else if (title.equals("派工管理")) { // 派工管理
			ProjectGen info = projectGen.get(position);
			Intent intent = new Intent(AllModularListActivity.this, LeafletActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "派工详情");
			bundle.putInt("id", info.getProjectId());
			// Passes the tab index actually sent, so for "派工管理" the left tab passes 2 and the
			// center tab 0.
			bundle.putInt("index", generalIndex);
			intent.putExtra("data", bundle);
			startActivity(intent);

		}  else if (title.equals("我的工地") || title.equals("巡检奖罚")) {
			ProjectGen project = projectGen.get(position);
			Intent intent = new Intent(AllModularListActivity.this, ProjectSummaryNewActivity.class);
			// 巡检奖罚 opens the project on its 赏罚 tab
			intent.putExtra("fileId", title.equals("巡检奖罚") ? 4 : 0);
			// Extras go on the intent itself, not in a "data" bundle. fileId is 4 for "巡检奖罚" and 0
			// for "我的工地", and CLEAR_TOP reuses an existing instance from the task stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("projectId", project.getProjectId());
			startActivity(intent);

		} else if (title.equals("设计方案")) { // 设计方案
			ProjectGen info = projectGen.get(position);
			Intent intent = new Intent(AllModularListActivity.this, DesignSketchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", info.getProjectId());
			intent.putExtra("data", bundle);
			startActivity(intent);

		} else if (title.equals("施工进度")) { // 施工进度
			ProjectGen info = projectGen.get(position);
			// A fitment type of 0 opens nothing. Any other value reopens this activity as "分部工程"
			// for the project, with its three overdue tabs.
			if (info.getFitmentType() != 0) {
				Intent item = new Intent(AllModularListActivity.this, AllModularListActivity.class);
				Bundle data = new Bundle();
				data.putString("title", "分部工程");
				data.putInt("egid", info.getProjectId());
				data.putString("left", "全部");
				data.putString("center", "将超期");
				data.putString("right", "已超期");
				item.putExtra("data", data);
				startActivity(item);
			}
		} else if (title.equals("分部工程")) { // 分部工程

		} else if (title.equals("项目材料")) {
			ProjectGen material = projectGen.get(position);
			Intent data = new Intent(AllModularListActivity.this, BillOfMaterialActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "项目材料");
			bundle.putInt("id", material.getProjectId());
			bundle.putInt("num", 3);
			data.putExtra("data", bundle);
			startActivity(data);
		} else if (title.equals("材料申购")) { // 材料申购
			ProjectGen info = projectGen.get(position);
			Intent intent = new Intent(AllModularListActivity.this, MaterialPurchaseActivity.class);
			intent.putExtra("projectId", info.getProjectId());
			startActivity(intent);
		} else if (title.equals("材料签收")) {
			ProjectGen project = projectGen.get(position);
			Intent intent = new Intent(AllModularListActivity.this, MaterialDistributionActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "材料签收");
			bundle.putInt("id", project.getProjectId());
			bundle.putInt("num", 1);
			intent.putExtra("data", bundle);
			startActivity(intent);
		} else if (title.equals("领料签收")) {
			ProjectGen info = projectGen.get(position);
			Intent intent = new Intent(AllModularListActivity.this, MaterialDistributionActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "领料签收");
			bundle.putInt("id", info.getProjectId());
			bundle.putInt("num", 1);
			intent.putExtra("data", bundle);
			startActivity(intent);
		} else if (title.equals("甲供材料")) {
			ProjectGen material = projectGen.get(position);
			Intent data = new Intent(AllModularListActivity.this, MaterialScienceListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "材料列表");
			bundle.putInt("id", material.getProjectId());
			bundle.putInt("num", 1);
			data.putExtra("data", bundle);
			startActivity(data);
		} else if (title.equals("业务提成")) { // 业务提成
			Commission info = general.get(position);
			Intent intent = new Intent(AllModularListActivity.this, CustomerDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "客户详情");
			bundle.putInt("id", info.getProjectid());
			bundle.putInt("num", 2);
			intent.putExtra("data", bundle);
			startActivity(intent);
		} else if (title.equals("账户明细")) { // 账户明细
			AccountDe acct = accountDe.get(position);
			Intent in = new Intent(AllModularListActivity.this, AccountDetaActivity.class);
			Bundle data = new Bundle();
			data.putString("title", "详情");
			data.putString("id", acct.getID());
			data.putInt("num", 1);
			in.putExtra("data", data);
			startActivity(in);
		} else if (title.equals("项目付款")) { // 项目付款
			ProjectGen project = projectGen.get(position);
			Intent intent = new Intent(AllModularListActivity.this, ProjectPaymentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "付款详情");
			bundle.putInt("id", project.getpID());
			bundle.putInt("num", 1);
			intent.putExtra("data", bundle);
			startActivity(intent);
		} else if (title.equals("付款通知")) { // 付款通知
			Notice not = notice.get(position);
			Intent intent = new Intent(AllModularListActivity.this, NoticeDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "付款明细");
			bundle.putInt("dataid", not.getSkqsid());
			bundle.putInt("pid", not.getpID());
			bundle.putInt("cwId", not.getId());
			bundle.putInt("num", 1);
			intent.putExtra("data", bundle);
			startActivity(intent);
		} else if (title.equals("项目备用金")) { // 项目备用金
			ProjectGen info = projectGen.get(position);
			Intent intent = new Intent(AllModularListActivity.this, PettyCashActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", info.getProjectId());
			intent.putExtra("data", bundle);
			startActivity(intent);
		} else if (title.equals("材料费用")) { // 材料费用

			ProjectGen info = projectGen.get(position);
			Intent item = new Intent(AllModularListActivity.this, BillOfMaterialActivity.class);
			Bundle data = new Bundle();
			data.putString("title", "材料清单");
			data.putInt("id", info.getProjectId());
			data.putInt("num", 1);
			item.putExtra("data", data);
			startActivity(item);
		} else if (title.equals("维修基金")) { // 维修基金
			ProjectGen info = projectGen.get(position);
			Intent in = new Intent(AllModularListActivity.this, RepairDetailsActivity.class);
			Bundle data = new Bundle();
			data.putInt("id", info.getID());
			data.putString("state", info.getState());
			in.putExtra("data", data);
			startActivity(in);
		} else if (title.equals("财务流水")) { // 财务流水
			FianFlowingWater info = fian.get(position);
			// An ID of 0 means the entry has no details, so an alert is shown instead of
			// RevenueActivity.
			if (info.getID() == 0) {
				DialogBox.alert(AllModularListActivity.this, "没有详情可查看");
			} else {
				Intent intent = new Intent(AllModularListActivity.this, RevenueActivity.class);
				Bundle data = new Bundle();
				data.putInt("id", info.getID());
				data.putInt("posinum", 1);
				intent.putExtra("data", data);
				startActivity(intent);
			}
		} else if (title.equals("项目结算")) { // 项目结算
			Commission bug = general.get(position);
			Intent intent = new Intent(AllModularListActivity.this, SettlementActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", bug.getID());
			intent.putExtra("data", bundle);
			startActivity(intent);
		}

	}

	@Override
	protected void onDestroy() {
		// Empties the shared lists after the activity is torn down; they belong to this instance
		// and its adapters.
		super.onDestroy();
		listClear();
	}

}
