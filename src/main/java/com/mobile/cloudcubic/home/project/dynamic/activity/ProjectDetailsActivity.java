/*
 * Shows one project's home screen: owner and address details, a tree of the project organisation,
 * related people, finance totals, files, a settlement file and grids of module tiles that open
 * other screens. init binds the views, builds the fixed meeting grid and sends the tile requests:
 * 355 for project modules, 20872 for status counts, and 732 for design tabs when the inspection
 * role permission is present. It then calls getData for the detail record (357). Every reply lands
 * in onSuccess, which branches on the request id and fills the shared lists that the grid, list
 * and tree adapters read; onItemClick later reads the same lists by position to choose the screen
 * to open. Updating the project coordinate goes through a confirm dialog that clears isLostion, so
 * the next location fix sends one updatexy request (17), and that reply reloads the details.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseLocationActivity;
import com.mobile.cloudcubic.basedata.LocationEntity;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.adapter.SudoAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkReportHomeActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkTasksHomeActivity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.customer.news.adapter.FinancePlatformInfoAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FileAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.PorjectProgressTitleItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SimpleTreeListViewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.PersonBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectPersonBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.TreeBean;
import com.mobile.cloudcubic.home.project.dynamic.projectprogress.ProjectProgressActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.home.sms.activity.SmsSendActivity;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.utils.tree.Node;
import com.mobile.cloudcubic.utils.tree.TreeListViewAdapter;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.HorizontalListViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名称：项目主页
 */
public class ProjectDetailsActivity extends BaseLocationActivity implements View.OnClickListener, TreeListViewAdapter.onTreeNodeClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	/**
	 * Context used for adapters, dialogs and intents, including inside anonymous listeners, where
	 * this would mean the listener.
	 */
	private Context context = this;
	private PullToRefreshScrollView mScrollView;

	/**
	 * Row that setData fills with one card per related person; the detail reply empties it before
	 * each refill.
	 */
	private LinearLayout mHorizontalView;
	/**
	 * Horizontally scrolling tree of the project organisation; setListItemWidth widens it and
	 * listLl when a node is clicked.
	 */
	private HorizontalListViewScroll mListView;

	private TextView ownerName, ownerTelephone, projectName, projectAddress, payStatus, clientResource;
	private TextView constructionCompany, projectPersonNum, locationCoord;

	private LinearLayout mProjectProgressLinear,mDesignProgressLinear,mRegularScheduleMeetingLinear,mProjectStatisticsLinear;
	private GridViewScroll mProjectProgressGv, mDesignProgressGv, mRegularScheduleMeetingGv, mProjectStatisticsGv;

	private TextView mProjectTotalMoneyTx, mProjectTotalUnPaidTx, mProjectTotalPaidTx;
	private LinearLayout mFinanceLinear;
	private ListViewScroll mFinanceList;
	private FinancePlatformInfoAdapter mAdapter;
	/**
	 * Finance entries from the financelist field, one FinanceInfo per entry holding its platform
	 * names.
	 */
	private ArrayList<FinanceInfo> mFinance = new ArrayList<FinanceInfo>();
	/**
	 * Tiles for the project module grid, added by the 355 reply; the grid's click handler reads
	 * this list by position.
	 */
	private ArrayList<HomeModular> ProjectProgressList = new ArrayList<>();
	/**
	 * Tiles for the design grid, added by the 732 reply; each tile's ids value is what a click
	 * sends on.
	 */
	private ArrayList<HomeModular> DesignProgressList = new ArrayList<>();
	/**
	 * Four fixed meeting tiles built in init, keyed by ids 1 to 4.
	 */
	private ArrayList<HomeModular> RegularScheduleMeeting = new ArrayList<>();
	/**
	 * Status count tiles built from the rows of the 20872 reply.
	 */
	private ArrayList<ChangeScreen> ProjectStatisticsList = new ArrayList<>();

	private FileAdapter mFileAdapter;
	private ListViewScroll mProejctFilelv;
	private LinearLayout mProjectFileLinear,listLl;
	private TextView mProjectFileTx;
    private TextView contractDaysTx,csDayTx;
	/**
	 * Files from the imagesRows field of the detail reply; passed whole to the more-files screen
	 * and used to build preview URLs on a click.
	 */
	private List<ProjectFile> mFileList = new ArrayList<ProjectFile>();

	private FileAdapter mSettlementAdapter;
	private ListViewScroll mProejctSettlementlv;
	private TextView mProejctSettlementTx;
	/**
	 * Holds at most one settlement file, taken from paymentXmlPath when isViewXml is 1.
	 */
	private List<ProjectFile> mSettlementList = new ArrayList<ProjectFile>();

	private View locationView;
	private TextView addressLocation;
	private LocationManager locationManager;// 定位专用类
	/**
	 * Read from the launching intent in init; every request and every screen opened from here is
	 * scoped by it.
	 */
	private int projectId;
    /**
     * Read in onCreate; together with pd_details 2, the value 5 forces the progress and statistics
     * sections visible.
     */
    private int projectType;
	/**
	 * Labels for the progress, monitoring, delay and score tiles; onCreate swaps in different
	 * wording for pack type 13, and tiles built later use whichever text is current.
	 */
	private String jdName = "进度", jkName = "监控", yqName = "延期", pfName = "评分";
	/**
	 * True while no coordinate upload is pending. The confirm dialog sets it false, and the next
	 * location fix sends updatexy and sets it back, so one confirmation gives one upload.
	 */
	private boolean isLostion = true;
	private double latitude;// 纬度
	private double longitude;// 经度
	/**
	 * Owner phone number from the detail reply or from the 5765 reply; dialled when the owner
	 * phone is tapped.
	 */
	private String contactMobile;
	/**
	 * Takes a single fix: on the first location it unregisters itself and hands the fix to
	 * updateWithNewLocation, so the updates requested in getLocationInfo yield one call.
	 */
	LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {
			// Without either location permission the fix is dropped before removeUpdates, and the
			// listener stays registered.
			if (locationManager != null) {

				// 没有定位权限时不处理
				if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				locationManager.removeUpdates(mLocationListener);
			}
			updateWithNewLocation(location);
		}
	};
	/**
	 * Tree adapter over treeBeans; onClick(Node, int) asks it for the maximum level to size the
	 * list.
	 */
	private SimpleTreeListViewAdapter<TreeBean> adapter;
	/**
	 * Flattened organisation tree: each TreeBean carries its own id and its parent's id, and
	 * top-level nodes have parent 0.
	 */
	private List<TreeBean> treeBeans;
	/**
	 * Layout selector read from the intent in onCreateView: 1 picks one details layout and any
	 * other value picks the other; init also checks it for 2.
	 */
	private int pd_details;
    /**
     * Switch bound to the permission_params_projecthome preference: checked stores 1 and unchecked
     * stores 0.
     */
    private Switch mOpenSettingIntentSw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity in the application's activity list.
		SysApplication.getInstance().addActivity(this);
        projectType = getIntent().getIntExtra("projectType", 0);
        // Pack type 13 swaps the four tile labels; they are set here before any tile is built from
        // the 355 or 732 reply.
        if (ProjectDisUtils.getAppPackType()== 13) {
            jdName = "可视";
            jkName = "直播";
            yqName = "拖期";
            pfName = "评价";
        }
		init();
	}

	/**
	 * Appends the nodes of one chilRow array to list depth first, numbering each node by its
	 * position. Example: top row A gets id 1; if its children are B and C and B has a child G,
	 * then B gets 2, G gets 3 with parent 2, and C gets 4 with parent 1, because the recursion
	 * into B finishes before C is added.
	 */
	protected void getChidArr(int projectId, JSONArray chilren, List<TreeBean> list) {
		for (int i = 0; i < chilren.size(); i++) {
			JSONObject dataRows = chilren.getJSONObject(i);
			String realName = dataRows.getString("realName");
			String avatar = dataRows.getString("avatar");
			String shenfen = dataRows.getString("shenfen");
			int chilCount = dataRows.getIntValue("chilCount");
			PersonBean model = new PersonBean();
			model.realName = realName;
			model.avatar = avatar;
			model.shenfen = shenfen;
			model.chilCount = chilCount;
			// A child's id is its one-based position in the flattened list, so every id is
			// unique. The parent id passed on is the id of the node that owns this array.
			int pid = list.size() + 1;
			list.add(new TreeBean(pid, projectId, model));
			// chilRow is a JSON string field; a null or empty parse ends the recursion for this
			// node.
			JSONArray mChildren = JSON.parseArray(dataRows.getString("chilRow"));
			if (mChildren != null && mChildren.size() != 0) {
				getChidArr(pid, mChildren, list);
			}
		}
	}

	/**
	 * Binds views and adapters, restores the switch, builds the fixed meeting grid and sends the
	 * tile requests, then loads the details through getData.
	 */
	private void init() {
        mOpenSettingIntentSw=findViewById(R.id.open_settingIntent_sw);
        int basePreferencesInteger = SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_projecthome");
        // Only a stored 1 checks the switch; any other stored value leaves it off.
        if(basePreferencesInteger==1){
            mOpenSettingIntentSw.setChecked(true);
        }else{
            mOpenSettingIntentSw.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so restoring the state does not
        // write the preference back.
        mOpenSettingIntentSw.setOnCheckedChangeListener(this);
		// Pack type 13 renames the two progress section titles and the owner label, and hides the
		// pay status row.
		if (ProjectDisUtils.getAppPackType() == 13) {
			((TextView)findViewById(R.id.projectprogress_tx)).setText("项目可视");
			((TextView)findViewById(R.id.designprogress_tx)).setText("设计可视");
			((TextView)findViewById(R.id.owner_name_tx)).setText("用户姓名：");
			((LinearLayout)findViewById(R.id.pay_status_linear)).setVisibility(View.GONE);
		}

		mProjectFileLinear = (LinearLayout)findViewById(R.id.projectfile_linear);
		mProjectFileLinear.setOnClickListener(this);
		mProjectFileTx = (TextView)findViewById(R.id.find_more_tx);
		// The more-files link starts hidden; the detail reply shows it when there are more than 8
		// files, and the file header opens the full list only while it is visible.
		mProjectFileTx.setVisibility(View.GONE);

		contractDaysTx = findViewById(R.id.contract_days_tx);
		csDayTx = findViewById(R.id.cs_days_tx);

		mProejctFilelv = (ListViewScroll)findViewById(R.id.projectfile_list);
		mFileAdapter = new FileAdapter(this, mFileList, R.layout.home_project_dynamic_file_item);
		mProejctFilelv.setAdapter(mFileAdapter);
		// Both file lists share this activity's onItemClick, which tells them apart by view id.
		mProejctFilelv.setOnItemClickListener(this);


		mProejctSettlementTx = (TextView)findViewById(R.id.projectsettlement_tx);
		mProejctSettlementlv = (ListViewScroll)findViewById(R.id.projectsettlement_list);
		mSettlementAdapter = new FileAdapter(this, mSettlementList, R.layout.home_project_dynamic_file_item);
		mProejctSettlementlv.setAdapter(mSettlementAdapter);
		mProejctSettlementlv.setOnItemClickListener(this);

		mProjectProgressLinear = (LinearLayout)findViewById(R.id.projectprogress_linear);
		mDesignProgressLinear = (LinearLayout)findViewById(R.id.designprogress_linear);
		mRegularScheduleMeetingLinear = (LinearLayout)findViewById(R.id.regular_schedule_meeting_linear);
		mProjectStatisticsLinear = (LinearLayout)findViewById(R.id.projectstatistics_linear);

		mProjectProgressGv = (GridViewScroll)findViewById(R.id.projectprogress_grid);
		mDesignProgressGv = (GridViewScroll)findViewById(R.id.designprogress_grid);
		mRegularScheduleMeetingGv = (GridViewScroll)findViewById(R.id.regular_schedule_meeting_grid);
		mProjectStatisticsGv = (GridViewScroll)findViewById(R.id.projectstatistics_grid);

		// All four grids route to onItemClick, which branches on the grid's id.
		mProjectProgressGv.setOnItemClickListener(this);
		mDesignProgressGv.setOnItemClickListener(this);
		mRegularScheduleMeetingGv.setOnItemClickListener(this);
		mProjectStatisticsGv.setOnItemClickListener(this);

		// The meeting tiles are fixed: ids 1 to 3 open the report home and id 4 opens the task
		// home; see onItemClick.
		RegularScheduleMeeting.add(getEntity(1, -1, "-1", "pd_rcrlh_icon", "日例会"));
		RegularScheduleMeeting.add(getEntity(2, -1, "-1", "pd_rczlh_icon", "周例会"));
		RegularScheduleMeeting.add(getEntity(3, -1, "-1", "pd_rcylh_icon", "月例会"));
		RegularScheduleMeeting.add(getEntity(4, -1, "-1", "pd_rcrw_icon", "任务"));

		// The count given to the adapter is the tile count rounded up to a multiple of 4: 4 tiles
		// give 4, and 9 would give 9 + 4 - 1 = 12. onItemClick ignores any position at or past the
		// list size.
		int rcCount = RegularScheduleMeeting.size() % 4 == 0 ? RegularScheduleMeeting.size() : RegularScheduleMeeting.size() + 4 - RegularScheduleMeeting.size() % 4;
		mRegularScheduleMeetingGv.setAdapter(new SudoAdapter(this, R.layout.home_view_sudoku_item, RegularScheduleMeeting, rcCount));

		mProjectTotalMoneyTx = (TextView)findViewById(R.id.project_totalmoney_tx);
		mProjectTotalPaidTx = (TextView)findViewById(R.id.project_totalPaid_tx);
		mProjectTotalUnPaidTx = (TextView)findViewById(R.id.project_totalUnPaid_tx);

		mFinanceLinear = (LinearLayout)findViewById(R.id.finance_linear);
		// The finance section stays hidden until the detail reply decides from the number of
		// entries.
		mFinanceLinear.setVisibility(View.GONE);
		mFinanceList = (ListViewScroll)findViewById(R.id.finance_list);
		mAdapter = new FinancePlatformInfoAdapter(this, mFinance);
		mFinanceList.setAdapter(mAdapter);

		mScrollView = (PullToRefreshScrollView)findViewById(R.id.pulltorefreshscrollview_project_details);
		mHorizontalView = (LinearLayout)findViewById(R.id.tab_correlation_people);

		mListView = (HorizontalListViewScroll)findViewById(R.id.listview_project_details);
		listLl = (LinearLayout)findViewById(R.id.list_ll);

		ownerName = (TextView)findViewById(R.id.owner_name);
		ownerTelephone = (TextView)findViewById(R.id.owner_telephone);
		projectName = (TextView)findViewById(R.id.project_name);
		projectAddress = (TextView)findViewById(R.id.project_address);
        addressLocation = (TextView)findViewById(R.id.address_location);
        addressLocation.setOnClickListener(this);

		locationCoord = (TextView)findViewById(R.id.location_coord);
		payStatus = (TextView)findViewById(R.id.pay_status);
		clientResource = (TextView)findViewById(R.id.client_resource);
		constructionCompany = (TextView)findViewById(R.id.construction_company);
		projectPersonNum = (TextView)findViewById(R.id.project_person_num);
		locationView = findViewById(R.id.location_view);

		ownerTelephone.setOnClickListener(this);
		// projectId is read here, before the requests below and getData use it.
		projectId = getIntent().getIntExtra("projectId", 0);


		// scrollview初始化
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		locationCoord.setOnClickListener(this);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull down reruns only the detail request (357); the tile grids are not rebuilt.
				getData();
			}

			// 上拉结束刷新
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull up has nothing to load, so it only ends the refresh animation.
				mScrollView.onRefreshComplete();
			}
		});

		// treeBeans starts empty and is refilled in place by the 357 reply. Exceptions from the
		// adapter constructor are only printed.
		treeBeans = new ArrayList<>();
		try {
			adapter = new SimpleTreeListViewAdapter<TreeBean>(mListView, context, treeBeans, 0);
			mListView.setAdapter(adapter);
			adapter.setOnTreeNodeClickListener(this);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		String url ;
		// Pack type 13 uses a different endpoint for the project module flags; both are sent as
		// request 355.
		if (ProjectDisUtils.getAppPackType() == 13) {
			url = "/haier/work_site.ashx?action=tablist";
		} else {
			url = "/newmobilehandle/projectdynamic.ashx?action=projectdetail";
		}
		// pd_details is stored by onCreateView. When it is 2 and projectType is 5, the project
		// progress and statistics sections are forced visible. Both branches then send the same
		// two requests, 20872 and 355, in opposite order, and onSuccess handles their replies
		// independently.
		if (pd_details==2&&projectType==5){
			mProjectProgressLinear.setVisibility(View.VISIBLE);
			mProjectProgressGv.setVisibility(View.VISIBLE);

			mProjectStatisticsLinear.setVisibility(View.VISIBLE);
			mProjectStatisticsGv.setVisibility(View.VISIBLE);

			Map<String, String> param =new HashMap<>();
			param.put("projectids",projectId+"");
			// Status counts are requested by POST with the project id under projectids, and the
			// reply is handled as 20872.
			_Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=getconstructionscduleprojectstatusmodulecount",20872,param,this);
			_Volley().volleyRequest_GET(url+"&projectId=" + projectId,355, this);
		}else{
			_Volley().volleyRequest_GET(url+"&projectId=" + projectId, 355,this);
			Map<String, String> param =new HashMap<>();
			param.put("projectids",projectId+"");
			_Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=getconstructionscduleprojectstatusmodulecount",20872,param,this);

		}


		// The design and meeting sections, and the 732 request for design tabs, depend on the
		// inspection role permission; without it both sections are hidden and no design request is
		// sent.
		if (Utils.getPermission(this, "permission_params_inspection_role")){
			mDesignProgressLinear.setVisibility(View.VISIBLE);
			mDesignProgressGv.setVisibility(View.VISIBLE);
			mRegularScheduleMeetingLinear.setVisibility(View.VISIBLE);
			mDesignProgressGv.setVisibility(View.VISIBLE);
			_Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=designtabshow&projectid=" + projectId, 732, this);
		} else {
			mDesignProgressLinear.setVisibility(View.GONE);
			mDesignProgressGv.setVisibility(View.GONE);
			mRegularScheduleMeetingLinear.setVisibility(View.GONE);
			mDesignProgressGv.setVisibility(View.GONE);
		}
		// Requests a garbage collection before the first detail load.
		System.gc();
		getData();

	}
	/**
	 * Shows the loading dialog and requests the project detail record (357). The dialog closes in
	 * onSuccess for this id or in onFailure. init, pull down and the coordinate update reply all
	 * call this.
	 */
	private void getData() {
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectdetail.ashx?version=2&projectId=" + projectId, 357, this);
	}
	/**
	 * Picks the content layout from the pd_details intent extra and keeps the value in the field
	 * for init.
	 */
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		pd_details = getIntent().getIntExtra("pd_details", 0);
		if (pd_details == 1) {
			setContentView(R.layout.home_project_dynamic_project_details_activity);
		} else {
			setContentView(R.layout.home_project_dynamic_project_details1_activity);
		}
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {
	}

	@Override
	protected String setTitleString() {
		return "切换视图";
	}

	/**
	 * Appends one card per related person to mHorizontalView, each with the fixed width
	 * project_correlation_person_width. Tapping a card opens a sheet to call or text that person's
	 * mobile. It does not clear the row; the 357 handler removes old cards first.
	 */
	private void setData(final List<ProjectPersonBean> list) {
		LinearLayout.LayoutParams params;
		int width = (int)getResources().getDimension(R.dimen.project_correlation_person_width);
		for (int i = 0; i < list.size(); i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_project_correlation_people_view, null);
			params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			LinearLayout personClick = (LinearLayout)view.findViewById(R.id.person_click);
			CircleImageView person_head = (CircleImageView)view.findViewById(R.id.person_head);
			TextView person_name = (TextView)view.findViewById(R.id.person_name);
			TextView person_post = (TextView)view.findViewById(R.id.person_post);
			ImagerLoaderUtil.getInstance(context).displayMyImage(list.get(i).avatar, person_head, R.drawable.userhead_portrait);
			person_name.setText(list.get(i).realName);
			person_post.setText(list.get(i).shenfen);
			// The loop index is copied to a final local so the nested listeners use the card's own
			// person.
			final int index = i;
			personClick.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new ActionSheetDialog(ProjectDetailsActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("拨打电话", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							try {
								// Dialling passes projectId with the number; any exception is
								// printed and the sheet closes.
								DialPhoneConstants.getInstance().setDial(ProjectDetailsActivity.this, list.get(index).mobile,ProjectDetailsActivity.this,projectId);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).addSheetItem("发送短信", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							try {
								SmsCustomerBean dataRows = new SmsCustomerBean();
								// The recipient goes into SmsSendActivity's static allSelectList
								// before the screen starts, with the mobile number used as both
								// name and number.
								dataRows.name = list.get(index).mobile;
								dataRows.mobile = list.get(index).mobile;
								SmsSendActivity.allSelectList.add(dataRows);
								Intent intent = new Intent(ProjectDetailsActivity.this, SmsSendActivity.class);
								intent.putExtra("isCustomer", true);
								intent.putExtra("isReceiver", true);
								intent.putExtra("smsSurplus", 1);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).show();
				}
			});
			mHorizontalView.addView(view);
		}
	}

	/**
	 * Widens listLl and the tree list to the screen width plus one spec_indent per level beyond
	 * the first, so indented rows can scroll sideways. Example: a 1080 px screen, a 20 px indent
	 * and layer 3 give 1080 + 2 × 20 = 1120 px; layer 1 gives exactly the screen width.
	 */
	private void setListItemWidth(int layer) {
		ViewGroup.LayoutParams lParams = listLl.getLayoutParams();
		int spaceW = (int)getResources().getDimension(R.dimen.spec_indent);
		int itemW = getResources().getDisplayMetrics().widthPixels + ((layer - 1) * spaceW);
		lParams.width = itemW;
		listLl.setLayoutParams(lParams);
		mListView.measure(0, 0);
		android.view.ViewGroup.LayoutParams lParams2 = mListView.getLayoutParams();
		lParams2.width = itemW;
		mListView.setLayoutParams(lParams2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.address_location:
				// A stored 1 in permission_params_Prohibit_Location blocks the map and shows an
				// alert instead.
				if(SharePreferencesUtils.getBasePreferencesInteger(ProjectDetailsActivity.this, "permission_params_Prohibit_Location") == 1) {
					DialogBox.alert(ProjectDetailsActivity.this, "当前公司未配置地图Key，无法使用，请联系管理员！");
					return;
				}
				// The address text is filled only when the detail reply carries both coordinates,
				// so empty text means there is nothing to place on the map.
				if(!TextUtils.isEmpty(addressLocation.getText().toString())) {
					Intent intent = new Intent(this, InstalledMapActivity.class).putExtra("intentType", 1).putExtra("projectId", projectId);
					startActivity(intent);
				}
				break;
			case R.id.location_coord:
				// On confirmation isLostion is cleared and restLocation is called; the next
				// successful fix then uploads the coordinate once as request 17.
				new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("该操作会将当前定位地址设为项目坐标地址，是否确定要更新？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isLostion = false;
						restLocation();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
				break;
			case R.id.mback_btn:
				finish();
				break;
			case R.id.owner_telephone:
				// This marker is part of the placeholder text set when isHighForbadeMobile is 1;
				// while it shows, a tap fetches the number (5765) instead of dialling.
				if (ownerTelephone.getText().toString().contains("获取号码")) {
					setLoadingDiaLog(true);
					_Volley().ok_http_netCodeRequest_GET_JSON("/api/Client/GetClientMobile?projectId=" + projectId,5765, this);
				}else{
					DialPhoneConstants.getInstance().setDial(this, contactMobile);
				}
				 break;
			case R.id.projectfile_linear:
				// Opens the full list only while the more-files link is visible, which means the
				// last reply had more than 8 files.
				if(mProjectFileTx.getVisibility() == View.VISIBLE) {
					Intent intent = new Intent(this, ProjectDetailsFileMoreActivity.class);
					intent.putExtra("mFileList", (Serializable)mFileList);
					startActivity(intent);
				}
			default:
				break;
		}
	}

	@Override
	public void onLocationSuccess(LocationEntity location) {
		if (location.successCode == 1) {
			latitude = location.getLatitude();// 纬度
			longitude = location.getLongitude();// 经度
			if (!isLostion) {
				isLostion = true;
				_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=updatexy&projectid=" + projectId + "&x=" + longitude + "&y=" + latitude, 17, this);
			}
		} else {
			DialogBox.alert(this, location.getAddress());
		}
	}

	/**
	 * Reads a location straight from LocationManager. It picks an enabled provider for coarse
	 * accuracy and low power, uses the last known fix at once, then registers mLocationListener
	 * with a 1000 ms and 2 m minimum between updates.
	 */
	private void getLocationInfo() {
		if (locationManager == null) {
			locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		}
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setBearingRequired(false);
		String provider;
		try {
			// getBestProvider may throw, or return null when no provider is enabled; in both cases
			// the network provider is used.
			provider = locationManager.getBestProvider(criteria, true);
		} catch (Exception e) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		if (provider == null) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		// Without either location permission it returns before reading or requesting any location.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		Location location = locationManager.getLastKnownLocation(provider);
		updateWithNewLocation(location);
		locationManager.requestLocationUpdates(provider, 1000, 2, mLocationListener);
	}

	/**
	 * Handles a raw Location the same way as onLocationSuccess: it stores latitude and longitude
	 * and sends a pending upload once; a null location shows an alert about permissions or GPS.
	 */
	private void updateWithNewLocation(Location location) {
		if (location != null) {
			latitude = location.getLatitude();// 纬度
			longitude = location.getLongitude();// 经度
			if (!isLostion) {
				isLostion = true;
				_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=updatexy&projectid=" + projectId + "&x=" + longitude + "&y=" + latitude, 17, this);
			}
		} else {
			DialogBox.alert(this, "无法获取位置信息,请检查权限或是否打开GPS(高精度模式)");
		}
	}

	@Override
	public void onClick(Node node, int position) {
		int layer = adapter.getMaxlevel();
		Log.i("TAG", "Maxlevel:" + layer);
		setListItemWidth(layer);
	}

	@Override
	public void onSuccess(String result, int whichAPI) {
		mScrollView.onRefreshComplete();
		JSONObject jResult = Utils.jsonIsTrue(result);
		if(whichAPI==355){
			if (jResult.getIntValue("status") != 200) {
				DialogBox.alert(this, jResult.getString("msg"));
				return;
			}
			JSONObject data = jResult.getJSONObject("data");

			// The dynamic tile always comes first; each other tile is added only when its isShow
			// flag is 0, so 0 means shown. The order here is the grid order, and each tile's name
			// is what onItemClick sends as pd_Jump.
			HomeModular ProjectProgress = getEntity(-1, -1, "-1", "pd_dynamic_icon", "动态");
			ProjectProgressList.add(ProjectProgress);
			if (data.getIntValue("isShowConstructionschedule") == 0) {
				HomeModular ProjectProgress1 = getEntity(-1, -1, "-1", "pd_schedule_icon", jdName);
				ProjectProgressList.add(ProjectProgress1);
			}
			if (data.getIntValue("isShowDelay") == 0) {
				HomeModular ProjectProgress2 = getEntity(-1, -1, "-1", "pd_delay_icon", yqName);
				ProjectProgressList.add(ProjectProgress2);
			}
			if (data.getIntValue("isShowProjectChange") == 0) {
				HomeModular ProjectProgress3 = getEntity(-1, -1, "-1", "pd_change_icon", "变更");
				ProjectProgressList.add(ProjectProgress3);
			}
			if (data.getIntValue("isShowAccept") == 0) {
				HomeModular ProjectProgress4 = getEntity(-1, -1, "-1", "pd_accept_icon", "验收");
				ProjectProgressList.add(ProjectProgress4);
			}
			if (data.getIntValue("isShowProjectRemould") == 0) {
				HomeModular ProjectProgress5 = getEntity(-1, -1, "-1", "pd_remould_icon", "整改");
				ProjectProgressList.add(ProjectProgress5);
			}
			if (data.getIntValue("isShowScore") == 0) {
				HomeModular ProjectProgress6 = getEntity(-1, -1, "-1", "pd_score_icon", pfName);
				ProjectProgressList.add(ProjectProgress6);
			}
			if (data.getIntValue("isShowXJ") == 0) {
				HomeModular ProjectProgress7 = getEntity(-1, -1, "-1", "pd_xj_icon", "赏罚");
				ProjectProgressList.add(ProjectProgress7);
			}
			if (data.getIntValue("isShowDesign") == 0) {
				HomeModular ProjectProgress8 = getEntity(-1, -1, "-1", "pd_design_icon", "方案");
				ProjectProgressList.add(ProjectProgress8);
			}
			if (data.getIntValue("isShowYS") == 0) {
				HomeModular ProjectProgress9 = getEntity(-1, -1, "-1", "pd_ys_icon", "预算");
				ProjectProgressList.add(ProjectProgress9);
			}
			if (data.getIntValue("isShowFile") == 0) {
				HomeModular ProjectProgress10 = getEntity(-1, -1, "-1", "pd_file_icon", "文件");
				ProjectProgressList.add(ProjectProgress10);
			}
			if (data.getIntValue("isShowClientChonseGoods") == 0) {
				HomeModular ProjectProgress12 = getEntity(-1, -1, "-1", "pd_chonsegoods_icon", "选材");
				ProjectProgressList.add(ProjectProgress12);
			}
			if (data.getIntValue("isShowCLSG") == 0) {
				HomeModular ProjectProgress11 = getEntity(-1, -1, "-1", "pd_clsg_icon", "申购");
				ProjectProgressList.add(ProjectProgress11);
			}
			if (data.getIntValue("isShowGoodsOrder") == 0) {
				HomeModular ProjectProgress13 = getEntity(-1, -1, "-1", "pd_order_icon", "订单");
				ProjectProgressList.add(ProjectProgress13);
			}
			if (data.getIntValue("isShowCLPS") == 0) {
				HomeModular ProjectProgress14 = getEntity(-1, -1, "-1", "pd_clqs_icon", "签收");
				ProjectProgressList.add(ProjectProgress14);
			}
			if (data.getIntValue("isShowMonitor") == 0) {
				HomeModular ProjectProgress15 = getEntity(-1, -1, "-1", "pd_monitor_icon", jkName);
				ProjectProgressList.add(ProjectProgress15);
			}
			// Rounded up to a multiple of 4 as for the meeting grid; for example 10 tiles give 10
			// + 4 - 2 = 12.
			int rcCount = ProjectProgressList.size() % 4 == 0 ? ProjectProgressList.size() : ProjectProgressList.size() + 4 - ProjectProgressList.size() % 4;
			mProjectProgressGv.setAdapter(new SudoAdapter(this, R.layout.home_view_sudoku_item, ProjectProgressList, rcCount));
		}else if(whichAPI==732){
			if (jResult.getIntValue("status") != 200) {
				DialogBox.alert(this, jResult.getString("msg"));
				return;
			}
			JSONObject data = jResult.getJSONObject("data");



			// Design tiles use the same flag rule. Their ids (1 to 6, and -1 for dynamic) are what
			// onItemClick sends as isContractIntent, not their grid positions.
			if (data.getIntValue("isShowDynamic") == 0) {
				HomeModular DesignProgress1 = getEntity(-1, -1, "-1", "pd_dynamic_icon", "动态");
				DesignProgressList.add(DesignProgress1);
			}
			if (data.getIntValue("isShowMeasurement") == 0) {
				HomeModular DesignProgress2 = getEntity(3, -1, "-1", "ds_measurement_icon", "测量");
				DesignProgressList.add(DesignProgress2);
			}
			if (data.getIntValue("isShowScheme") == 0) {
				HomeModular DesignProgress3 = getEntity(4, -1, "-1", "pd_schedule_icon", jdName);
				DesignProgressList.add(DesignProgress3);
			}
			if (data.getIntValue("isShowDelay") == 0) {
				HomeModular DesignProgress4 = getEntity(5, -1, "-1", "pd_delay_icon", yqName);
				DesignProgressList.add(DesignProgress4);
			}
			if (data.getIntValue("isShowLetterInfo") == 0) {
				HomeModular DesignProgress5 = getEntity(2, -1, "-1", "ds_bookinfo_icon", "交定");
				DesignProgressList.add(DesignProgress5);
			}
			if (data.getIntValue("isShowProposedBookInfo") == 0) {
				HomeModular DesignProgress6 = getEntity(6, -1, "-1", "pd_ys_icon", "预算");
				DesignProgressList.add(DesignProgress6);
			}
			if (data.getIntValue("isShowCC") == 0) {
				HomeModular DesignProgress7 = getEntity(1, -1, "-1", "ds_cc_icon", "合同");
				DesignProgressList.add(DesignProgress7);
			}
			int rcCount = DesignProgressList.size() % 4 == 0 ? DesignProgressList.size() : DesignProgressList.size() + 4 - DesignProgressList.size() % 4;
			mDesignProgressGv.setAdapter(new SudoAdapter(this, R.layout.home_view_sudoku_item, DesignProgressList, rcCount));
		}else if(whichAPI==20872){
			if (jResult.getIntValue("status") != 200) {
				DialogBox.alert(this, jResult.getString("msg"));
				return;
			}
			JSONObject data = jResult.getJSONObject("data");
			// rows arrives as a JSON string. Each row becomes one statistics tile with its id, a
			// name from fliterStr, and a count from totalCountStr, or "0" when that is empty or
			// missing. A null row still adds a tile with default fields.
			JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
			if (jsonArray!=null){
				for (int i=0;i<jsonArray.size();i++){
					JSONObject mRowsObject= JSON.parseObject(jsonArray.get(i).toString());
					ChangeScreen changeScreen = new ChangeScreen();
					if (mRowsObject!=null){
						changeScreen.id = mRowsObject.getIntValue("id");
						if (!TextUtils.isEmpty(mRowsObject.getString("totalCountStr"))){
							changeScreen.count = mRowsObject.getString("totalCountStr");
						}else {
							changeScreen.count ="0";
						}
						changeScreen.name = mRowsObject.getString("fliterStr");
					}
					ProjectStatisticsList.add(changeScreen);
				}
			}
			// Same rounding to a multiple of 4 for the statistics grid.
			int rcCount = ProjectStatisticsList.size() % 4 == 0 ? ProjectStatisticsList.size() : ProjectStatisticsList.size() + 4 - ProjectStatisticsList.size() % 4;
			mProjectStatisticsGv.setAdapter(new PorjectProgressTitleItemAdapter(this, R.layout.home_project_projectprogress_title_item, ProjectStatisticsList, rcCount));
		}else {
			// For every other request id the loading dialog is closed before this status check.
			setLoadingDiaLog(false);
			if (jResult.getIntValue("status") != 200) {
				DialogBox.alert(this, jResult.getString("msg"));
				return;
			}
			switch (whichAPI) {
				case 17:
					// 17 is the coordinate update; its msg is shown and the details reload so the
					// new coordinate appears.
					DialogBox.alert(this, jResult.getString("msg"));
					getData();
					break;
				case 357:
					if (jResult.getIntValue("status") != 200) {
						DialogBox.alert(context, jResult.getString("msg"));
						return;
					}
					// Builds the related-person list from projectPerson and the flat tree from
					// projectFramework, then fills every detail view from the same record.
					List<ProjectPersonBean> list = new ArrayList<ProjectPersonBean>();
					ProjectPersonBean model;
					JSONObject jsonObject = JSON.parseObject(jResult.getString("data"));
					String propertyName = jsonObject.getString("propertyName");
					String floorCode = jsonObject.getString("floorCode");
					String roomCode = jsonObject.getString("roomCode");
					String x = jsonObject.getString("x");
					String y = jsonObject.getString("y");
					String imgPath = jsonObject.getString("imgPath");
					String clientName = jsonObject.getString("clientname");
					contactMobile = jsonObject.getString("contactMobile");
					String secondclientname = jsonObject.getString("secondclientname");
					String secondcontactMobile = jsonObject.getString("secondcontactMobile");
					String payType = jsonObject.getString("payType");
					String clientDescription = jsonObject.getString("clientDescription");
					String companyname = jsonObject.getString("companyname");
					String externalstaffuserName = jsonObject.getString("externalstaffuserName");
					String clerkName = jsonObject.getString("clerkName");
					String designerName = jsonObject.getString("designerName");
					String gcsupervisionName = jsonObject.getString("gcsupervisionName");
					int projectPersonCount = jsonObject.getIntValue("projectPersonCount");
					int isUpdateLocation = jsonObject.getIntValue("isUpdateLocation");
					// The set-coordinate button and its divider show only when isUpdateLocation is
					// 1.
					if(isUpdateLocation == 1) {
						locationCoord.setVisibility(View.VISIBLE);
						locationView.setVisibility(View.VISIBLE);
					} else {
						locationCoord.setVisibility(View.GONE);
						locationView.setVisibility(View.GONE);
					}


					getTextView(R.id.area_tx).setText(jsonObject.getString("area"));
					getTextView(R.id.project_area_tx).setText(jsonObject.getString("projectArea"));
					getTextView(R.id.inside_area_tx).setText(jsonObject.getString("insideArea"));
					getTextView(R.id.outside_area_tx).setText(jsonObject.getString("outsideArea"));

					// projectPerson is parsed from a string field; each entry's phone becomes the
					// mobile that the card's call and SMS items use.
					JSONArray array = JSON.parseArray(jsonObject.getString("projectPerson"));
					for (int i = 0; i < array.size(); i++) {
						JSONObject object = array.getJSONObject(i);
						model = new ProjectPersonBean();
						model.shenfen = object.getString("shenfen");
						model.realName = object.getString("realName");
						model.avatar = object.getString("avatar");
						model.mobile = object.getString("phone");
						list.add(model);
					}

					// treeBeans is cleared and rebuilt on each reply so a refresh does not
					// duplicate nodes.
					treeBeans.clear();
					JSONArray childRow = JSON.parseArray(jsonObject.getString("projectFramework"));
					if (childRow != null) {
						// 顶层节点的 id 从 1 开始，父 id 为 0
						for (int i = 0; i < childRow.size(); ) {
							JSONObject dataRows = childRow.getJSONObject(i);
							String realName = dataRows.getString("realName");
							String avatar = dataRows.getString("avatar");
							String shenfen = dataRows.getString("shenfen");
							int chilCount = dataRows.getIntValue("chilCount");
							PersonBean model1 = new PersonBean();
							model1.realName = realName;
							model1.avatar = avatar;
							model1.shenfen = shenfen;
							model1.chilCount = chilCount;
							int pid = 0;
							// The id is the row's one-based position in the flattened list. The
							// first row gets id 1, and getChidArr continues the same numbering.
							i++;
							int id = treeBeans.size() + 1;
							treeBeans.add(new TreeBean(id, pid, model1));
							JSONArray mChildren = JSON.parseArray(dataRows.getString("chilRow"));
							if (mChildren != null && mChildren.size() != 0) {
								getChidArr(id, mChildren, treeBeans);
							}
						}
					}

					ownerName.setText(clientName);
					// isHighForbadeMobile 1 hides the number behind a placeholder and hides its
					// divider; the owner phone click then fetches the number through request 5765.
					int isHighForbadeMobile = jsonObject.getIntValue("isHighForbadeMobile");
					if (isHighForbadeMobile == 1) {
						ownerTelephone.setText("点击获取号码");
						findViewById(R.id.project_mobile_view).setVisibility(View.GONE);
					} else {
						ownerTelephone.setText(contactMobile);
						findViewById(R.id.project_mobile_view).setVisibility(View.VISIBLE);
					}
					projectName.setText(propertyName + floorCode + roomCode);
					// Both coordinates must be non-empty. Each is parsed with Double.valueOf and
					// formatted with Utils.df, x then y, separated by a tab.
					if(!(x == null || y == null || x.equals("") || y.equals(""))) {
						addressLocation.setText(Utils.df.format(Double.valueOf(x)) + "\t"
								+ Utils.df.format(Double.valueOf(y)));
					}

					payStatus.setText(payType);
					clientResource.setText(clientDescription);
					constructionCompany.setText(companyname);
					projectPersonNum.setText(projectPersonCount + "人");
					// Old person cards are removed before setData appends the new ones.
					mHorizontalView.removeAllViews();
					try {
						adapter.setData(treeBeans);
					} catch (IllegalAccessException | IllegalArgumentException e) {
						e.printStackTrace();
					}
					setData(list);

					// mFinance is cleared and refilled on each reply. Each financelist entry
					// becomes one FinanceInfo listing the name of every non-null row in its mRows.
					mFinance.clear();
					mProjectTotalMoneyTx.setText(" " + jsonObject.getString("totalContractAmount"));
					mProjectTotalPaidTx.setText(jsonObject.getString("totalPaid"));
					mProjectTotalUnPaidTx.setText(jsonObject.getString("totalUnPaid"));

					contractDaysTx.setText(jsonObject.getString("contractDays"));
					csDayTx.setText(jsonObject.getString("csDays"));

					JSONArray finances = jsonObject.getJSONArray("financelist");
					if (finances != null) {
						for (int i = 0; i < finances.size(); i++) {
							JSONObject mObject = finances.getJSONObject(i);
							if (mObject != null) {
								JSONArray financeItems = mObject.getJSONArray("mRows");
								FinanceInfo info = new FinanceInfo();
								for (int k = 0; k < financeItems.size(); k++) {
									JSONObject millInfo = financeItems.getJSONObject(k);
									if (millInfo != null) {
										info.platformList.add(millInfo.getString("name"));
									}
								}
								mFinance.add(info);
							}
						}
					}
					mAdapter.notifyDataSetChanged();
					// Exactly one entry hides the finance section. Any other count, including
					// none, shows it unless the pack type is 13, where its visibility is left as
					// it was.
					if (mFinance.size() == 1) {
						mFinanceLinear.setVisibility(View.GONE);
					} else {
						if (ProjectDisUtils.getAppPackType() != 13) {
							mFinanceLinear.setVisibility(View.VISIBLE);
						}
					}
					// The file list is refilled from imagesRows on each reply; uploadName is
					// always set empty.
					mFileList.clear();
					JSONArray imagesRows = jsonObject.getJSONArray("imagesRows");
					if (imagesRows != null) {
						// More than 8 files shows the more-files link, which makes the file header
						// open the full list.
						if (imagesRows.size() > 8) {
							mProjectFileTx.setVisibility(View.VISIBLE);
						}
						for (int i = 0; i < imagesRows.size(); i++) {
							JSONObject mImagesRows = imagesRows.getJSONObject(i);
							if (mImagesRows != null) {
								ProjectFile item = new ProjectFile();
								item.id = mImagesRows.getIntValue("id");
								item.filePath = mImagesRows.getString("path");
								item.fileName = mImagesRows.getString("title");
								item.uploadTime = mImagesRows.getString("createTime");
								item.fileSize = mImagesRows.getString("size");
								item.uploadName = "";
								mFileList.add(item);
							}
						}
					}
					mFileAdapter.notifyDataSetChanged();

					// The file header and list are hidden when the reply has no files.
					if (mFileList.size() == 0) {
						mProjectFileLinear.setVisibility(View.GONE);
						mProejctFilelv.setVisibility(View.GONE);
					} else {
						mProjectFileLinear.setVisibility(View.VISIBLE);
						mProejctFilelv.setVisibility(View.VISIBLE);
					}

					// The settlement file shows only when isViewXml is 1 and paymentXmlPath is
					// non-empty. With any other isViewXml both the settlement title and list are
					// hidden.
					int isViewXml = jsonObject.getIntValue("isViewXml");
					if (isViewXml == 1) {
						mSettlementList.clear();
						String paymentXmlPath = jsonObject.getString("paymentXmlPath");
						if (!TextUtils.isEmpty(paymentXmlPath)) {
							ProjectFile item = new ProjectFile();
							item.filePath = jsonObject.getString("paymentXmlPath");
							item.fileName = "";
							item.uploadTime = "";
							item.fileSize = "";
							item.uploadName = "";
							mSettlementList.add(item);
							mSettlementAdapter.notifyDataSetChanged();
						}
						if (mSettlementList.size() == 0) {
							mProejctSettlementlv.setVisibility(View.GONE);
						} else {
							mProejctSettlementlv.setVisibility(View.VISIBLE);
						}
					} else {
						mProejctSettlementTx.setVisibility(View.GONE);
						mProejctSettlementlv.setVisibility(View.GONE);
					}
					break;
				case 5765:
					// 5765 returns the owner's mobile in data. It replaces the placeholder and
					// becomes contactMobile, so the next tap dials it; the divider hides if the
					// number is empty.
					if (jResult.getIntValue("status") == 200) {
						contactMobile = jResult.getString("data");
						ownerTelephone.setText(jResult.getString("data"));
						if (TextUtils.isEmpty(jResult.getString("data"))) {
							findViewById(R.id.project_mobile_view).setVisibility(View.GONE);
						} else {
							findViewById(R.id.project_mobile_view).setVisibility(View.VISIBLE);
						}
					} else {
						ToastUtils.showShortToast(this, jResult.getString("msg"));
					}
					break;
			}

		}

	}

	@Override
	public void onFailure(Object error, int whichAPI) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
	}



	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked){
            SharePreferencesUtils.setBasePreferencesInteger(this, "permission_params_projecthome", 1);
		}else{
            SharePreferencesUtils.setBasePreferencesInteger(this, "permission_params_projecthome", 0);
        }
	}

	/**
	 * Builds one grid tile. ids is the action key read by the design and meeting grids, while the
	 * project grid uses -1 throughout and keys on name. Every tile built here gets dataIds -1 and
	 * menucode "-1".
	 */
	private HomeModular getEntity(int ids, int dataIds, String menucode, String iconStr, String name) {
		HomeModular mHomeModular = new HomeModular();
		mHomeModular.ids = ids;
		mHomeModular.dataIds = dataIds;
		mHomeModular.menucode = menucode;
		mHomeModular.name = name;
		mHomeModular.iconStr = iconStr;
		return mHomeModular;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getId() == R.id.projectprogress_grid) {
			if(position < ProjectProgressList.size()) {
				Intent intent = new Intent(context, ProjectSummaryNewActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("projectId", projectId);
				intent.putExtra("pd_Jump", ProjectProgressList.get(position).name);
				startActivity(intent);
			}
		} else if(parent.getId() == R.id.designprogress_grid){
			if(position < DesignProgressList.size()) {
				Intent intent = new Intent(context, DesignSummaryActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("projectId", projectId);
				intent.putExtra("isContractIntent", DesignProgressList.get(position).ids);
				startActivity(intent);
			}
		} else if (parent.getId() == R.id.regular_schedule_meeting_grid) {
			if(position < RegularScheduleMeeting.size()) {
				// Meeting tile id 4 opens the task home with tabIndex 4. Ids 1 to 3 open the
				// report home with tabIndex id + 3, so the day, week and month meetings map to
				// tabs 4, 5 and 6.
				if (RegularScheduleMeeting.get(position).ids==4){
					startActivity(new Intent(this,WorkTasksHomeActivity.class).putExtra("title","日程例会任务")
							.putExtra("isRegular",1)
							.putExtra("projectId",projectId)
							.putExtra("projectName",projectName.getText().toString())
							.putExtra("tabIndex",RegularScheduleMeeting.get(position).ids));
				}else {
					startActivity(new Intent(this,WorkReportHomeActivity.class).putExtra("title","日程例会")
							.putExtra("isRegular",1)
							.putExtra("projectId",projectId)
							.putExtra("projectName",projectName.getText().toString())
							.putExtra("tabIndex",RegularScheduleMeeting.get(position).ids+3));
				}
			}
		} else if(parent.getId() == R.id.projectfile_list) {
			// The preview list is rebuilt from mFileList on each click, and each stored path goes
			// through Utils.getImageFileUrl.
			ArrayList<FileProjectDynamic> list = new ArrayList<FileProjectDynamic>();
			for(int i = 0; i < mFileList.size(); i++) {
				FileProjectDynamic item = new FileProjectDynamic();
				item.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
				list.add(item);
			}
			FileLoaderUtil.getInstance(context).mFindFile(list, position,"文件预览");
		} else if(parent.getId() == R.id.projectsettlement_list) {
			// Same preview flow for the settlement list, which holds at most one file.
			ArrayList<FileProjectDynamic> list = new ArrayList<FileProjectDynamic>();
			for(int i = 0; i < mSettlementList.size(); i++) {
				FileProjectDynamic item = new FileProjectDynamic();
				item.url = Utils.getImageFileUrl(mSettlementList.get(i).filePath);
				list.add(item);
			}
			FileLoaderUtil.getInstance(context).mFindFile(list, position,"文件预览");
		}else if(parent.getId() == R.id.projectstatistics_grid){
			if(position < ProjectStatisticsList.size()) {
				// Here projectId is sent as a String, while the other screens receive an int.
				startActivity(new Intent(this,ProjectProgressActivity.class)
						.putExtra("projectId",projectId+"")
						.putExtra("ids",ProjectStatisticsList.get(position).id));
			}
		}
	}
}
