/*
 * Shows one customer's details and the actions that can be taken on them. onCreate reads the
 * intent extras, and each onResume or pull-down asks for the detail (request code 732); onResume
 * also asks for the extension flag (611). onSuccess sends each reply to a case by its request
 * code; those cases fill the views and adapters and start follow-up requests. Status changes chain
 * through 5682, 5475 or 5477 and a dialog to a youxiaov2 request answered under 357. The fields
 * id, projectId and customerType are refreshed from each 732 reply and read by every click
 * handler. A broadcast receiver logs finished calls to the customer, posting one record at a time
 * under the mPostMobile guard.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.EditSelfOrganizingActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.AddProjectContactActivity;
import com.mobile.cloudcubic.home.customer.CustomerDistributionActivity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.ProjectStateActivity;
import com.mobile.cloudcubic.home.customer.adapter.ProjectCheckAdapter;
import com.mobile.cloudcubic.home.customer.entity.ProjectListEntity;
import com.mobile.cloudcubic.home.customer.news.adapter.AllocationAdapter;
import com.mobile.cloudcubic.home.customer.news.adapter.FinancePlatformInfoAdapter;
import com.mobile.cloudcubic.home.customer.news.adapter.FollowInfoAdapter;
import com.mobile.cloudcubic.home.customer.news.adapter.PicItemDecoration;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.customer.news.entity.ProjectUser;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.home.customer.report.NewReportActivity;
import com.mobile.cloudcubic.home.customer.report.ReportArrivalActivity;
import com.mobile.cloudcubic.home.customer.report.ReportHistoryActivity;
import com.mobile.cloudcubic.home.customer.report.ReportNumberOfStoresActivity;
import com.mobile.cloudcubic.home.customer.service.CallService;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.material.owner.StageSelectionOwnerActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintCreateActivity;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.NavigationUtils;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义客户详情
 */
public class CustomerDefineDetailsActivity extends BaseActivity implements OnClickListener,ProjectCheckAdapter.onClickItem,
		AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private final String TAG = "CustomerDetailActivity";
	private LinearLayout mProjectinfoLinear;
	private TextView mClientinfoTx;
	private LinearLayout mFinanceLinear;
	private LinearLayout mReportDetailsLinear;
	private LinearLayout mReportDetailsInfoLinear;
	private LinearLayout mRemindingPeopleLinear;
	private LinearLayout mRemarkLinear;
	private LinearLayout mReportLinear;
	private TextView mReportCountTx;
	private LinearLayout mToTheStoreLinear;
	private TextView mToTheStoreCountTx;
	private TextView mReportHistoryTx;
	private TextView mIntoWorkTx;
	private LinearLayout mIntoWorkDesignLinear;
	private TextView mIntoDesignTx;
	private TextView createdPersonTx;
	private TextView mReportTimeTx;
	private TextView mActualTimeTx;
	private TextView mReachTimeTx;
	private TextView mWayToStoreTx;
	private TextView mRemindingPeopleTx;
	private TextView mRemarkTx;
	/**
	 * Only clears mPostMobile when a message arrives. onSuccess sends it 1.5 s after a call record
	 * is saved, which lets the next finished call post again. The same handler also runs the
	 * delayed call-log reader that mReceiver posts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPostMobile = false;
		}
	};
	private TextView mProjectTotalUnPaidTx;

	/**
	 * Their labels and visibility depend on customerType. The 732 case sets fixed texts, and the
	 * 75107 case then replaces the texts for types 1 and 2 with the server's type names.
	 */
	private TextView selectTv1,selectTv2,selectTv3,selectTv4;//选择操作按钮
	private RelativeLayout relativeLayout;
	private List<String> urlLists;//图片集合

	private RecyclerView recyPicture;//图片列表
	private RecyclerView recyvAllocation;

	private FlowLayout flowLayout;
	private List<FlowLayoutEntity> flowLayoutEntitys;//流程标签集合
	private ArrayList<ProjectUser> projectUsers;//分配人集合

	//跟进信息
	private ListViewScroll lvFollowInfo;//跟进列表
	private FollowInfoAdapter followAdapter;//跟进适配器
	/**
	 * Gets at most three entries from each 732 reply. onItemLongClick indexes it by row position
	 * to pick the log id to delete.
	 */
	private List<FollowBenas> followBenasList;//跟进集合
	private PictureAdapter pictureAdapter;//图片适配器
	private FinancePlatformInfoAdapter mAdapter;
	private ListViewScroll mFinanceList;
	private AllocationAdapter allocationAdapter;//分配适配器类

	/**
	 * The system-field and custom-field arrays for the client and for the project, taken from the
	 * 732 reply. A CustomerDatumActivity page opens only when both arrays of its pair are
	 * non-null.
	 */
	private JSONArray clientJson;
	private JSONArray clientCustomList;
	private JSONArray projectJson;
	private JSONArray projectCustomList;

	private LinearLayout lineCall,mChoiseClerkLinear;//拨打电话,客户分配
	private LinearLayout lineContract;//查看合同
	private LinearLayout lineTopayfor;//意向方案
	private LinearLayout lineAllocation;//客户分配
	private LinearLayout mTwoLinear;

	private LinearLayout linear_address,linear_project_address;//地址跳转
	private TextView checkMoreTv,moreTv;//查看更多
	private LinearLayout mStateLinear;
	private TextView nameTv,mProjectCheckTx;//客户名字,项目名称
	private TextView nameTwoTv;//第二个客户 名字
	private TextView phoneNumberTv;//客户电话
	private TextView phoneNumberTwoTv;//第二个客户电话
	private View mPhoneCallTwoTv;//第二个电话的二次拨打的跳转
	private TextView projectNameTv;//项目名称
	private TextView addressTv,mProjectAddress;//地址
	private TextView houseNumberTv;//栋号
	private TextView roomNumberTv;//房号
	private TextView areaTv;//面积
	private TextView customerSourceTv;//客户来源
	private TextView customerTypeTv;//客户类型
	private TextView contractTv;//合同
	private TextView projectStatusTv;//项目状态
	private TextView mCustomerLogCountTx;
	private TextView remarkTv;//客户备注
	private TextView mProjectTotalMoneyTx,mProjectTotalPaidTx;//合同总额,已到款
	private TextView contentTv;//说明内容
	private TextView mReportRemarkTx;
	private Dialog dialog;
	private GroupEditionAdapter editionAdapter;
	private Dialog mProcessDialog;
	private LinearLayout mProcessDiabg;
	private Button mChoiseProcessBtn;
	private ListView companyList;//选择流程
	private List<GroupEdition> editionlist = new ArrayList<>();//选择流程
	private LinearLayout diabg;
	private Button determineBtn;//确定
	private ListView customerList;
	private GroupEditionAdapter customerAdapter;//客户类型
	private List<GroupEdition> customerdatalist = new ArrayList<>();//姓名，id的集合
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	/**
	 * Used as the project key in the detail requests only while id is 0, that is, when the caller
	 * passed a string projectId extra instead of an int id.
	 */
	private String projectErpId;
	/**
	 * Set from rows.projectId by each 732 reply. It is the project key passed to every screen this
	 * activity opens and to the call-record and report requests.
	 */
	private int projectId;
	/**
	 * Starts as the parsed 'number' extra, or 1 if that fails. Each 732 reply then overwrites it
	 * with projectType. It selects the button labels and what tv_selection4 does, and in the 357
	 * reply it is the type before the change.
	 */
	private int customerType;//客户类型 1 潜在 2 目标 3 有效 5签约 4放弃 6 已报备 7 交定金
	/**
	 * Target type for the transfer dialog. setCustomerList sets it to the first row's ID, a tap
	 * sets it to the tapped row's ID, and the dialog's confirm sends it.
	 */
	private int projectType;//转移的客户类型
	/**
	 * Starts as the 'id' extra. click() sets it to the chosen project, and every 732 reply resets
	 * it to rows.projectId, so after the first reply it holds the same value as projectId.
	 */
	private int id;//项目id
	/**
	 * Stays 0 until the first call record is added, when the 291 reply supplies the record id.
	 * After that, each call record updates that record (request 4691) instead of adding a new one.
	 */
	private int phoneId; // 手机记录id(修改时用)

	private String sourceName;
	private int sourceId;
	private int type;//通话类型
	/**
	 * Non-zero hides the owner material-selection action for type 3 customers in the 732 button
	 * switch.
	 */
	private int isFree;//是否免费客户

	/**
	 * The extra is passed unchanged as resingle in detail URLs and as 'number' to the edit
	 * screens. onCreate also parses it to get the first customerType.
	 */
	private String number;
	private String custlistType;

	private int  custType;//客户类型(自定义客户)
	/**
	 * isEditStatus, isShowComplaint and IsShowCooperation come from the 732 reply. Each one
	 * decides whether onIntentClick adds its menu item.
	 */
	private int isEditStatus;
	private int isShowComplaint;
	private int IsShowCooperation;//指定合作公司
	/**
	 * From the 732 reply's myWorkFlow. It is only handed to SelectNodeReviewerManager when a
	 * reviewer has to be chosen.
	 */
	private int myWorkFlowId;//我的流程id
	/**
	 * The flow used for the change to valid. The 732 reply resets it to workFlow; setProcessData,
	 * the first row in setProcessList and a tap in the flow list change it afterwards.
	 */
	private int processId;//流程id

	private int clientId;//客户id

	/**
	 * The workFlow from the last 732 reply. While processId still equals it, the reviewer decision
	 * reads isOldRangePerson instead of isRangePerson.
	 */
	private int processOldId;//流程ID

	private int isOldRangePerson;//流程人员

	/**
	 * When both are empty, the change from target to valid shows a warning text before the same
	 * confirm request.
	 */
	private String serverName,designername;//客服或者设计

	private String propertyname;//地址

	private String strNumber;//记录电话号码
	private String strName;
	private String str;
	private String time="";
	/**
	 * Client-type display names from the 75107 reply. They are put into button texts and confirm
	 * messages and stay null until that reply arrives.
	 */
	private String youxiao;//有效
	private String qianzai;
	private String mubiao;
	private String qidan;

	/**
	 * From the 611 reply. Only when it is 1 does the top-right menu offer moving a type 2 or type
	 * 3 customer back a stage.
	 */
	private int istuozhan;
	private String userId,userName;

	/**
	 * Assignment permission flags. The 732 reply fills some of them. The 5481 reply fills all of
	 * them before CustomerDistributionActivity opens, and there each FZ deputy flag copies its
	 * main flag.
	 */
	private int assignClerk,assignFZClerk,assignDesign,assignFZDesign,assignService,assignFZService,assignMaterialclerk,
			assignJL,assignYWJL,assignSJJL,assignKFJL,assignGCJL,assignYSY,assignGcsupervision,isRangePerson;
	/**
	 * When true, tapping line_contract only shows a no-permission toast. isShowLetter does the
	 * same for line_topayfor.
	 */
	private boolean isShowContract;
	private boolean isShowLetter;
    /**
     * Stays empty until a 732 reply. It is also the default text of the explain dialog opened by
     * tv_more.
     */
    private String remarkString = "";//客户说明
    
    /**
     * The raw numbers from the reply, used for dialing and for matching the call log. The visible
     * number views may show a masked form that contains '*'.
     */
    private String mCustomerMobileTwo;
    
    private String mCustomerMobile;

	/**
	 * Handles request code 100 only. The dial click that asked for READ_CALL_LOG returned without
	 * dialing, so the toast asks the user to tap again.
	 */
	private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
		@Override
		public void onPermissionGranted(int requestCode) {
			switch (requestCode) {
				case 100:
					ToastUtils.showShortCenterToast(CustomerDefineDetailsActivity.this, "权限获取成功，请重新点击拨号");
					break;
			}
		}
	};

	/**
	 * Listens for the two actions added in reFilter. On the call action it waits 1.5 s, reads the
	 * call log for mCustomerMobile and, for a call that is not incoming, posts a follow-up record
	 * with its state and duration.
	 */
	@SuppressLint("MissingPermission")
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.cloudcubic.mobile.call")) {
				// The call log is read 1.5 s later, without blocking the main thread, so that the
				// finished call has been written to it.
				handler.postDelayed(new Runnable() {
				    @Override
				    public void run() {
				ContentResolver contentResolver = CustomerDefineDetailsActivity.this.getContentResolver();
				Cursor cursor = null;
				// With no resolver the Runnable ends and nothing is recorded.
				if (contentResolver == null)
					return;
				try {
					// Without the call-log permission nothing is recorded. The dial buttons ask
					// for this permission before dialing.
					if (ActivityCompat.checkSelfPermission(CustomerDefineDetailsActivity.this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					// Only rows whose number equals mCustomerMobile exactly are matched. The
					// default sort order is newest first, so the first row is the latest call to
					// this customer.
					cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, new String[]{
							CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
							CallLog.Calls.DATE, CallLog.Calls.DURATION}, CallLog.Calls.NUMBER + "=?", new String[]{mCustomerMobile},
							CallLog.Calls.DEFAULT_SORT_ORDER);
					// With no matching row, moveToFirst is false and no request is sent.
					if (cursor.moveToFirst()) {
						strNumber = cursor.getString(0);
						strName = cursor.getString(1);
						type = cursor.getInt(2);
						if (type == CallLog.Calls.INCOMING_TYPE) {
							str = "来电";
						} else if (type == CallLog.Calls.OUTGOING_TYPE) {
							str = "拨出";
						} else if (type == CallLog.Calls.MISSED_TYPE) {
							str = "未接";
						}
						long duration = cursor.getLong(4);
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
						// The DATE column holds epoch milliseconds, which are parsed and formatted
						// as the record time.
						date = new Date(Long.parseLong(cursor.getString(3)));
						time = format.format(date);
						StringBuilder sb = new StringBuilder();
						sb.append(strNumber + ",");
						sb.append(strName + ",");
						sb.append(str + ",");
						sb.append(duration + ",");
						sb.append(time + "\n");
						// Incoming calls (type 1) are not recorded. Outgoing and missed calls are.
						if (type != 1) {
							Map params = new HashMap<>();
							// Maps the call-log type to the server status: missed (3) gives 1,
							// outgoing (2) gives 2, anything else gives 0. For example, an
							// outgoing call posts status "2" with content "拨出".
							params.put("status", (type == 3 ? 1 : type == 2 ? 2 : 0) + "");
							params.put("content", str);
							params.put("clientMobile", mCustomerMobile);
							params.put("flowUpMobile", Utils.getUsername(CustomerDefineDetailsActivity.this));
							// Only one record post is in flight at a time. The flag is set here.
							// onFailure and non-200 replies clear it at once; after a success the
							// handler message clears it 1.5 s later.
							if (!mPostMobile) {
								mPostMobile = true;
								// The first call adds a record (291) and its reply stores the new
								// id in phoneId. Later calls update that record's state (4691).
								// The duration column is in seconds and is sent as 'second'.
								if (phoneId > 0) {
									_Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=updaterecordstate&id=" + phoneId + "&second=" + duration, 4691, params, CustomerDefineDetailsActivity.this);
								} else {
									_Volley().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=add&projectId=" + projectId + "&second=" + duration, 291, params, CustomerDefineDetailsActivity.this);
								}
							}
						}
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null)
						cursor.close();
				}
				    }
				}, 1500);
			} else if (action.equals("com.cloudcubic.mobile.data")) {

			}
        }
    };
	private Date date;
	/**
	 * The project switcher list. It is shown and hidden by project_check_linear, and
	 * ProjectCheckAdapter taps call click().
	 */
	private RecyclerView mRecyclerGird;
	private ProjectCheckAdapter mGridAdapter;
	private boolean mPostMobile;

	/**
	 * True while the project switcher is collapsed. Each tap on project_check_linear flips it and
	 * rotates the arrow.
	 */
	private boolean isProjectCheckTo = true;
	/**
	 * The client's projects from the 732 reply, followed by one 'add project' entry whose type is
	 * 1.
	 */
	private ArrayList<ProjectListEntity> projectList = new ArrayList<>();//项目集合

	/**
	 * The base detail URL, chosen in onResume by pack type. Pull-to-refresh, click() and the 4965
	 * reload add the project id to it, so they depend on onResume having set it.
	 */
	private String mRequestUrl = "";
	private LinearLayout mProjectCheckLinear;

	private  View mProjectCheckView;
	private PullToRefreshScrollView mScrollView;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_addcustom_definedetails_activity);
	}

	@Override
	protected String setTitleString() {
		return "客户详情";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// An id of 0 means the caller sent a string projectId instead; that string is then the key
		// in the detail requests.
		id = getIntent().getIntExtra("id", 0);
		if (id == 0) {
			projectErpId = getIntent().getStringExtra("projectId");
		}
		isFree = getIntent().getIntExtra("isFree", 0);
		custType = getIntent().getIntExtra("custType", 0);
		number = getIntent().getStringExtra("number");
		custlistType = getIntent().getStringExtra("custlistType");
		//定制包直接使用定制化的客户详情页面
		if (ProjectDisUtils.getAppPackType() == 13) {
			Intent intent = new Intent(this,HaierCustomerDefineDetailsActivity.class);
			intent.putExtra("id", id);
			if (id == 0) {
				intent.putExtra("projectId", projectErpId);
			}
			intent.putExtra("isFree", isFree);
			intent.putExtra("custType", custType);
			intent.putExtra("number", number);
			intent.putExtra("custlistType", custlistType);
			startActivity(intent);
			finish();
		}
		// Sets the top-right image that opens the action sheet built in onIntentClick.
		setOperationImage(R.mipmap.icon_design_progress_edit_nor);
		try {
			//number 即客户类型
			customerType = Integer.valueOf(number);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ToastUtils.showShortCenterToast(this, "客户类型有误，请联系客服");
			customerType = 1;
		}
		// These lists must exist before initView, which wraps them in adapters. The adapters then
		// see later changes through notifyDataSetChanged.
		urlLists = new ArrayList<>();
		followBenasList = new ArrayList<>();
		// initView runs first. initWidget then registers the call receiver and starts CallService,
		// both of which onDestroy undoes.
		initView();
		initWidget();
	}

	/**
	 * Project switcher callback. A real project (type 0) becomes the current id and its detail is
	 * loaded. The trailing entry (type 1) opens the project editor for the current project and
	 * client.
	 */
	@Override
	public void click(int position) {
		if (projectList.get(position).type == 0) {
			// Set before the request so that later requests built from id target the chosen
			// project, even before the 732 reply resets id.
			id = projectList.get(position).id;
			try {
				Config.setCameraProjectAddress(CustomerDefineDetailsActivity.this, projectList.get(position).name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET(mRequestUrl + projectList.get(position).id + "&resingle=" + number + "&projectType=" + custlistType + "&isnew=1" + "&v=1.1", 732, CustomerDefineDetailsActivity.this);
		} else {
			Intent intent = new Intent(CustomerDefineDetailsActivity.this,CustomerDefinedEditProjectActivity.class);
			intent.putExtra("projectId",id);
			intent.putExtra("number",number);
			intent.putExtra("clientId", clientId);
			intent.putExtra("customerType",customerType);
			startActivity(intent);
		}
	}

	/**
	 * Runs on first show and on every return from another screen, so edits made elsewhere are
	 * reloaded. 732 refills the page and 611 refreshes istuozhan.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setLoadingDiaLog(true);
		if(ProjectDisUtils.getAppPackType() == 13) {
			mRequestUrl = "/haier/add_client.ashx?action=detail&projectid=";
		}else {
			mRequestUrl = "/mobileHandle/client/myclientdetail.ashx?version=2&projectid=";
		}
		// While id is still 0 (a string key was given and no reply has come yet), the string key
		// is used. After a 732 reply, id holds the numeric project id.
		if (id == 0) {
			_Volley().volleyRequest_GET(mRequestUrl + projectErpId + "&resingle=" + number + "&projectType=" + custlistType + "&isnew=1" + "&v=1.1", 732, this);
			_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectType=" + custlistType + "&projectid=" + projectErpId, 611, this);
		} else {
			_Volley().volleyRequest_GET(mRequestUrl + id + "&resingle=" + number + "&projectType=" + custlistType + "&isnew=1" + "&v=1.1", 732, this);
			_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectType=" + custlistType + "&projectid=" + id, 611, this);
		}
	}

	/**
	 * Sets up the vertical project switcher with this activity as the item callback, then starts
	 * listening for call broadcasts and starts CallService.
	 */
	private void initWidget() {
		mProjectCheckLinear = (LinearLayout) findViewById(R.id.project_check_linear);
		mProjectCheckLinear.setOnClickListener(this);
		mProjectCheckTx=(TextView)findViewById(R.id.project_check_tx);
		mProjectCheckView=findViewById(R.id.project_check_view);
		mRecyclerGird = (RecyclerView) findViewById(R.id.listview_progress_rl);
		mRecyclerGird.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mGridAdapter = new ProjectCheckAdapter(this,projectList);
		mGridAdapter.setOnClickItem(this);
		mRecyclerGird.setAdapter(mGridAdapter);
		// Registers mReceiver for the call-related actions. onDestroy unregisters it.
		reFilter();
		Intent intent = new Intent(CustomerDefineDetailsActivity.this, CallService.class);
		startService(intent);
	}

	/**
	 * Binds the views and sets visibility from the customerType taken from the extra. 732 replies
	 * later update customerType but do not repeat these visibility rules.
	 */
	private void initView() {
		mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		// Both pull directions are enabled. Pull-down reloads only the 732 detail; pull-up just
		// ends the refresh at once.
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				if (id == 0) {
					_Volley().volleyRequest_GET(mRequestUrl + projectErpId + "&resingle=" + number + "&projectType=" + custlistType + "&isnew=1" + "&v=1.1", 732, CustomerDefineDetailsActivity.this);
				} else {
					_Volley().volleyRequest_GET(mRequestUrl + id + "&resingle=" + number + "&projectType=" + custlistType + "&isnew=1" + "&v=1.1", 732, CustomerDefineDetailsActivity.this);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});
		mClientinfoTx=(TextView)findViewById(R.id.clientinfo_tx);
		mClientinfoTx.setOnClickListener(this);
		mProjectinfoLinear=(LinearLayout)findViewById(R.id.projectinfo_linear);
		mProjectinfoLinear.setOnClickListener(this);
		mFinanceLinear=(LinearLayout)findViewById(R.id.finance_linear);
		// Hidden until a 732 reply decides by the number of finance platforms.
		mFinanceLinear.setVisibility(View.GONE);
		mIntoWorkDesignLinear=(LinearLayout)findViewById(R.id.into_work_design_linear);
		mReportDetailsInfoLinear=(LinearLayout)findViewById(R.id.report_detailsinfo_linear);
		mReportDetailsLinear=(LinearLayout)findViewById(R.id.report_details_linear);
		mReportDetailsLinear.setOnClickListener(this);
		mRemindingPeopleLinear=(LinearLayout)findViewById(R.id.reminding_people_linear);
		mRemarkLinear=(LinearLayout)findViewById(R.id.remark_linear);
		mReportLinear=(LinearLayout)findViewById(R.id.report_linear);
		mReportLinear.setOnClickListener(this);
		mReportCountTx=(TextView)findViewById(R.id.report_count);
		mToTheStoreLinear=(LinearLayout)findViewById(R.id.tothestore_linear);
		mToTheStoreLinear.setOnClickListener(this);
		mToTheStoreCountTx=(TextView)findViewById(R.id.tothestore_count);
		mReportHistoryTx=(TextView)findViewById(R.id.reporthistory_tx);
		mReportHistoryTx.setOnClickListener(this);
		createdPersonTx=(TextView)findViewById(R.id.created_person_tx);
		mReportTimeTx=(TextView)findViewById(R.id.report_time_tx);
		mActualTimeTx=(TextView)findViewById(R.id.actual_time_tx);
		mReachTimeTx=(TextView)findViewById(R.id.reach_time_tx);
		mWayToStoreTx=(TextView)findViewById(R.id.way_to_store_tx);
		mRemindingPeopleTx=(TextView)findViewById(R.id.reminding_people_tx);
		mRemarkTx=(TextView)findViewById(R.id.remark_tx);
		mRemindingPeopleLinear.setOnClickListener(this);
		mRemarkLinear.setOnClickListener(this);
		nameTv = (TextView) findViewById(R.id.tv_name);
		mIntoWorkTx=(TextView)findViewById(R.id.into_work_tx);
		mIntoWorkTx.setOnClickListener(this);
		mIntoDesignTx=(TextView)findViewById(R.id.into_design_tx);
		mIntoDesignTx.setOnClickListener(this);
		// Pack type 13 relabels the design entry.
		if(ProjectDisUtils.getAppPackType() == 13) {
			mIntoDesignTx.setText("查看设计");
		}
		phoneNumberTv = (TextView) findViewById(R.id.tv_number);
		nameTwoTv = (TextView) findViewById(R.id.tv_name_two);
		phoneNumberTwoTv = (TextView) findViewById(R.id.tv_number_two);
		mPhoneCallTwoTv = findViewById(R.id.tv_phonecall_two);
		projectNameTv = (TextView) findViewById(R.id.tv_project);
		addressTv = (TextView) findViewById(R.id.tv_address);
		mProjectAddress = (TextView) findViewById(R.id.project_address);
		mPhoneCallTwoTv.setOnClickListener(this);
		linear_address = (LinearLayout) findViewById(R.id.linear_address);
		linear_address.setOnClickListener(this);
		linear_project_address = (LinearLayout) findViewById(R.id.linear_project_address);
		linear_project_address.setOnClickListener(this);
		houseNumberTv = (TextView) findViewById(R.id.tv_house_number);
		roomNumberTv = (TextView) findViewById(R.id.tv_room_number);
		areaTv = (TextView) findViewById(R.id.tv_area);
		customerSourceTv = (TextView) findViewById(R.id.tv_customer_source);
		mProjectTotalMoneyTx = (TextView) findViewById(R.id.project_totalmoney_tx);
		mProjectTotalPaidTx = (TextView) findViewById(R.id.project_totalPaid_tx);
		mProjectTotalUnPaidTx = (TextView) findViewById(R.id.project_totalUnPaid_tx);
		customerTypeTv = (TextView) findViewById(R.id.tv_customer_type);
		projectStatusTv = (TextView) findViewById(R.id.tv_project_staus);
		contractTv = (TextView)findViewById(R.id.tv_contract);
		remarkTv = (TextView) findViewById(R.id.tv_remark);
		checkMoreTv = (TextView) findViewById(R.id.tv_check_more);
		checkMoreTv.setVisibility(View.GONE);
		moreTv = (TextView) findViewById(R.id.tv_more);
		mCustomerLogCountTx = (TextView) findViewById(R.id.customer_log_count_tx);
		lineCall = (LinearLayout) findViewById(R.id.line_call);
		mTwoLinear = (LinearLayout)findViewById(R.id.tv_two_linear);
		mStateLinear = (LinearLayout)findViewById(R.id.projectstate_linear);
		lineContract = (LinearLayout)findViewById(R.id.line_contract);
		lineTopayfor = (LinearLayout)findViewById(R.id.line_topayfor);
		mChoiseClerkLinear = (LinearLayout) findViewById(R.id.choise_clerk_linear);
		flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
		flowLayoutEntitys = new ArrayList<>();
		// Overridden by the rule below, which shows lineContract only for types 3 and 7. For
		// example, type 5 ends up INVISIBLE.
		if (customerType == 1 || customerType == 6 || customerType == 4) {
			lineContract.setVisibility(View.INVISIBLE);//隐藏查看意向合同的按钮
		}
		// The work and design entry points are shown only to signed customers (type 5).
		if (customerType == 5) {
			mIntoWorkTx.setVisibility(View.VISIBLE);
			mIntoWorkDesignLinear.setVisibility(View.VISIBLE);
		} else {
			mIntoWorkTx.setVisibility(View.GONE);
			mIntoWorkDesignLinear.setVisibility(View.GONE);
		}
		if (custType==2){
			mReportDetailsInfoLinear.setVisibility(View.GONE);
		}
		if (customerType == 3){
			lineTopayfor.setVisibility(View.VISIBLE);
		}
		if (customerType == 3 || customerType==7){
			lineContract.setVisibility(View.VISIBLE);
		}else {
			lineContract.setVisibility(View.INVISIBLE);
		}
		lineAllocation = (LinearLayout)findViewById(R.id.line_allocation);//分配按钮
		// Types 1, 4 and 6 get no allocation row. For other types the row stays as the layout sets
		// it.
		if (customerType == 1 || customerType == 4 || customerType == 6){//潜在、已放弃、已报备客户隐藏分配
			lineAllocation.setVisibility(View.GONE);
		}
		//财务平台
		mFinanceList = (ListViewScroll) findViewById(R.id.finance_list);
		// mFinance is a field initialised at declaration, so it already exists when this adapter
		// wraps it.
		mAdapter = new FinancePlatformInfoAdapter(this,mFinance);
		mFinanceList.setAdapter(mAdapter);
		lvFollowInfo = (ListViewScroll) findViewById(R.id.lv_follow_info);
		recyPicture = (RecyclerView) findViewById(R.id.recyv_picture);
		// Images are laid out three to a row, and allocated staff two to a row.
		recyPicture.setLayoutManager(new GridLayoutManager(this, 3));//3列显示
		//这是item的间隔
		recyPicture.addItemDecoration(new PicItemDecoration(0));

		recyvAllocation = (RecyclerView) findViewById(R.id.recyv_allocation);
		GridLayoutManager gm = new GridLayoutManager(this, 2);//两列显示
		recyvAllocation.setLayoutManager(gm);
		followAdapter = new FollowInfoAdapter(this, followBenasList);
		projectUsers=new ArrayList<>();
		pictureAdapter = new PictureAdapter(this, urlLists,true);
		allocationAdapter = new AllocationAdapter(this, projectUsers);
		recyPicture.setAdapter(pictureAdapter);
		lvFollowInfo.setAdapter(followAdapter);
		// A long press on a follow-up entry offers to delete it, through onItemLongClick.
		lvFollowInfo.setOnItemLongClickListener(this);
		recyvAllocation.setAdapter(allocationAdapter);

		selectTv1=(TextView)findViewById(R.id.tv_selection1);
		selectTv2=(TextView)findViewById(R.id.tv_selection2);
		selectTv3=(TextView)findViewById(R.id.tv_selection3);
		selectTv4=(TextView)findViewById(R.id.tv_selection4);

		selectTv1.setOnClickListener(this);
		selectTv3.setOnClickListener(this);
		selectTv4.setOnClickListener(this);
		moreTv.setOnClickListener(this);
		lineCall.setOnClickListener(this);
		checkMoreTv.setOnClickListener(this);
		mStateLinear.setOnClickListener(this);
		lineTopayfor.setOnClickListener(this);
		lineContract.setOnClickListener(this);
		mChoiseClerkLinear.setOnClickListener(this);
	}
	
	/**
	 * Builds a new bottom sheet on each call and shows remarkString in it. It keeps the dialog's
	 * title and content views in fields so callers can overwrite the text after it returns.
	 * tv_under is routed to onClick, which dismisses alertDialog.
	 */
	private void showExplainView(){
		LayoutInflater inflater = LayoutInflater.from(CustomerDefineDetailsActivity.this);
		View dialogView = inflater.inflate(R.layout.home_customer_customer_explain, null);
		mReportRemarkTx=(TextView)dialogView.findViewById(R.id.remark_tx);
		contentTv = (TextView) dialogView.findViewById(R.id.tv_explain_content);
		//取消
		TextView tv_under=(TextView)dialogView.findViewById(R.id.tv_under);
		tv_under.setOnClickListener(this);
		contentTv.setText(remarkString);
		builder = new AlertDialog.Builder(CustomerDefineDetailsActivity.this,R.style.ActionSheetDialogStyle);
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		// The view is set after show(), because AlertDialog installs its own layout when first
		// shown and would replace one set earlier.
		alertDialog.show();
		alertDialog.setContentView(dialogView);
		Window dialogWindow = alertDialog.getWindow();
		// The sheet sits at the bottom and fills the screen width.
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 得到一个选择类型
	 *
	 * @param mContext
	 * @param layId
	 *            布局id
	 * @param textId
	 *            内容文字id
	 * @param image
	 *            箭头
	 * @param text
	 *            标题
	 * @param name
	 *            内容文字
	 * @return
	 */
	private RelativeLayout getChoiceGroup(Activity mContext, int layId,int textId, View image,
										  String text, String name) {
		// Builds one row: a title label with the fixed id 100000003, a value text carrying textId
		// placed to its right, and an optional 18dp icon on the right edge. The two text widths
		// come from Utils.getUISize with 0.25 and 0.55.
		RelativeLayout relaLayout = ViewUtils.getRelaLayout(mContext,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				mContext.getResources().getColor(R.color.white));
		relaLayout.setId(layId);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Utils.getUISize(mContext, 0.25),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		relaLayout.addView(ViewUtils.getHintTextView(mContext, 100000003,
				mContext.getResources().getColor(R.color.wuse41), 13,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, text), params);
		params = new RelativeLayout.LayoutParams(Utils.getUISize(mContext,
				0.55), ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, 100000003);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		relaLayout.addView(ViewUtils.getTextView(mContext, textId,
				mContext.getResources().getColor(R.color.wuse41), 13,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, name), params);
		params = new RelativeLayout.LayoutParams(
				ViewUtils.dip2px(mContext, 18),
				ViewUtils.dip2px(mContext, 18));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		if (image != null)
			relaLayout.addView(image, params);
		relaLayout.setPadding(ViewUtils.dip2px(mContext, 3),
				ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 3),
				ViewUtils.dip2px(mContext, 15));
		// mContext must implement OnClickListener or the cast throws. Here it is this activity, so
		// a tap on the row reaches onClick with layId.
		relaLayout.setOnClickListener((OnClickListener) mContext);
		return relaLayout;
	}

	@Override
	public void onSuccess(String result, int code) {
		// Every reply ends the loading dialog and the pull refresh before it is sent to its case.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Log.e("CustomerDetailActivity", "onSuccess: " + result);
		JSONObject object = Utils.jsonIsTrue(result);
		// A non-200 status skips the switch and goes to the alert in the else branch.
		if(object.getIntValue("status")==200){
			switch (code){
				// Reply to the convert-menu request from tv_selection4 for type 4. setCustomerList
				// fills and shows the transfer-type dialog.
				case 5477:
					JSONObject jsonObject= Utils.jsonIsTrue(result);
					if(jsonObject.getIntValue("status")==200){
						setCustomerList(result);
					}else{
						ToastUtils.showShortToast(CustomerDefineDetailsActivity.this,jsonObject.getString("msg"));
					}
					break;
				// Stores the new call record's id so later calls update it, then clears the post
				// guard 1.5 s later through the handler.
				case 291:
					JSONObject jsonData = Utils.jsonIsTrue(result);
					phoneId = jsonData.getIntValue("id");
					handler.sendMessageDelayed(new Message(), 1500);
					break;
				case 4691:
					handler.sendMessageDelayed(new Message(), 1500);
					break;
				// Client-type display names. For types 1 and 2 they replace the fixed button texts
				// that the 732 case set just before requesting them.
				case 75107:
					JSONObject clientTypeData = object.getJSONObject("data");
					qianzai = clientTypeData.getString("qianzaiClient");
					mubiao = clientTypeData.getString("mubiaoClient");
					youxiao = clientTypeData.getString("youxiaoClient");
					qidan = clientTypeData.getString("qidanClient");
					if (customerType == 1) {
						selectTv1.setText("客户跟踪");
						selectTv2.setVisibility(View.GONE);
						selectTv3.setVisibility(View.GONE);
						selectTv4.setText("转" + mubiao);
					} else if (customerType == 2) {
						selectTv1.setText("客户跟踪");
						selectTv2.setVisibility(View.VISIBLE);
						selectTv3.setText("报备客户");
						selectTv4.setText("转" + youxiao);
					}
					break;
				// Reply to a youxiaov2 status change. The 'ClientArchives' event is posted on
				// EventBus first. The branches then use customerType, which still holds the type
				// from before the change.
				case 357:
					JSONObject jsonObjects= JSON.parseObject(result);
					EventBus.getDefault().post("ClientArchives");
					if (customerType == 2){
						// A target customer with isApply 1 or isPrepare 0 only sees the server
						// message. Otherwise the user is offered an automatic report.
						if(jsonObjects.getIntValue("isApply")==1){
							DialogBox.alertFins(this, jsonObjects.getString("msg"));
						}else if(jsonObjects.getIntValue("isPrepare")==0){
							DialogBox.alertFins(this, jsonObjects.getString("msg"));
						}else{
							// The row is never added to the screen. It only holds the report time
							// text, which starts at the current time and is read back when the
							// user confirms.
							relativeLayout = getChoiceGroup(this, 3583402,dateTextId, ViewUtils.getDrawView(this, 100564654,20,20,
										R.drawable.icon_appoval_time), "报备时间", "请选择时间");
								relativeLayout.setBackgroundResource(0);
								SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								TextView textview = (TextView) relativeLayout.findViewById(dateTextId);
								try {
									textview.setText(sdf2.format(new Date()));
								}catch (Exception e){}

								new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
								.setTitle(getResources().getString(R.string.activity_name))
								.setCancelable(false)
								.setMsg(jsonObjects.getString("msg")+"是否继续对该客户自动报备并前往确认到店？").setPositiveButton("确认", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										TextView textview = (TextView) relativeLayout.findViewById(dateTextId);
										setLoadingDiaLog(true);
										setLoadingContent("正在报备中");
										try {
											// Creates a report with the current time (or a picked
											// one) and a remark made from the valid-type name. The
											// 20872 reply opens the arrival confirmation.
											_Volley().volleyRequest_GET(
													"/mobileHandle/client/myclienttreasure.ashx?action=add&projectid=" +
															projectId + "&remarks=" + URLEncoder.encode("转"+youxiao+"自动报备","UTF-8") + "&treasureDate=" +URLEncoder.encode(textview.getText().toString(),"UTF-8")
													,20872, CustomerDefineDetailsActivity.this);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									}
								}).setNegativeButton("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}).show();
						}
					}else if(customerType == 4){
						DialogBox.alertFins(this, jsonObjects.getString("msg"));
					}else{
						// For any other type the message can be dismissed with finish(). The
						// report button instead opens NewReportActivity for this project and also
						// finishes.
						new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
								.setTitle(getResources().getString(R.string.activity_name))
								.setCancelable(false)
								.setMsg(jsonObjects.getString("msg") ).setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						}).setNegativeButton("报备客户", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(CustomerDefineDetailsActivity.this, NewReportActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("projectId", id);
								intent.putExtra("data", bundle);
								intent.putExtra("userId",userId);
								intent.putExtra("userName", userName);
								startActivity(intent);
								finish();
							}
						}).show();
					}
					break;
				// istuozhan decides whether onIntentClick offers moving the customer back a stage.
				case 611:
					JSONObject jsonParams= Utils.jsonIsTrue(result);
					if(jsonParams.getIntValue("status")==200){
						JSONObject dataObj=object.getJSONObject("data");
						istuozhan=dataObj.getIntValue("istuozhan");
					}else{
						ToastUtils.showShortCenterToast(CustomerDefineDetailsActivity.this,jsonParams.getString("msg"));
					}
					break;
				// The main detail reply. It refills the field arrays, flags, project switcher,
				// report block, contact data, finance platforms, images, flow labels, staff,
				// follow-up log and action buttons, then asks for the client-type names.
				case 732:
					JSONObject jsonObjec=object.getJSONObject("data");
					clientJson=JSON.parseArray(jsonObjec.getString("clientSystemSort"));
					clientCustomList=JSON.parseArray(jsonObjec.getString("clientCustomRows"));
					projectJson=JSON.parseArray(jsonObjec.getString("projectSystemSort"));
					projectCustomList=JSON.parseArray(jsonObjec.getString("projectCustomRows"));
					isEditStatus=jsonObjec.getIntValue("isEdit");
					isShowComplaint=jsonObjec.getIntValue("isShowComplaint");
					IsShowCooperation=jsonObjec.getIntValue("IsShowCooperation");
					// Both are set to workFlow, so each reload drops any flow picked earlier and
					// processId equals processOldId again.
					processId = jsonObjec.getIntValue("workFlow");
					processOldId = jsonObjec.getIntValue("workFlow");
					myWorkFlowId = jsonObjec.getIntValue("myWorkFlow");
					isOldRangePerson = jsonObjec.getIntValue("isRangePerson");
					userId = jsonObjec.getString("userId");
					userName = jsonObjec.getString("userName");
					// The list is rebuilt only when projectList is present in the reply. The add
					// entry below is appended every time, so after a reply the list always has at
					// least one entry.
					JSONArray mJsonArray = jsonObjec.getJSONArray("projectList");
					if(mJsonArray != null){
						projectList.clear();
						for (int i =0;i<mJsonArray.size();i++){
							JSONObject mItemJson = mJsonArray.getJSONObject(i);
							if(mItemJson != null){
								ProjectListEntity entity = new ProjectListEntity();
								entity.id = mItemJson.getIntValue("id");
								entity.isCurrentProject = mItemJson.getIntValue("isCurrentProject");
								entity.name= mItemJson.getString("projectName");
								projectList.add(entity);
							}
						}
					}
					ProjectListEntity entity = new ProjectListEntity();
					entity.type = 1;
					entity.name= "新增项目";
					projectList.add(entity);
					mGridAdapter.notifyDataSetChanged();
					JSONObject mReport = jsonObjec.getJSONObject("report");
					if(TextUtils.isEmpty(mReport.getString("createUserName"))){
						createdPersonTx.setVisibility(View.GONE);
					} else {
						createdPersonTx.setVisibility(View.VISIBLE);
						createdPersonTx.setText("报备人：" + mReport.getString("createUserName"));
					}
					mReportTimeTx.setText("创建时间：" + mReport.getString("createTime"));
					mActualTimeTx.setText("预计见面时间：" + mReport.getString("treasureDate"));
					mReachTimeTx.setText("到店时间："+mReport.getString("reachDate"));
					mWayToStoreTx.setText("到店方式："+mReport.getString("reachState"));
					mRemindingPeopleTx.setText("提醒人："+mReport.getString("userName"));
					mRemarkTx.setText("备注：" + mReport.getString("remark"));
					// A positive reportId shows the store-visit and report detail blocks.
					// treasureId is passed on to ReportArrivalActivity.
					treasureId = mReport.getIntValue("reportId");
					if(treasureId > 0){
						mToTheStoreLinear.setVisibility(View.VISIBLE);
						mReportDetailsInfoLinear.setVisibility(View.VISIBLE);
					}
					// isReach 0 shows the link to confirm arrival; any other value hides it.
					isReach = mReport.getIntValue("isReach");
					if(isReach == 0){
						mReportHistoryTx.setVisibility(View.VISIBLE);
					} else {
						mReportHistoryTx.setVisibility(View.GONE);
					}
					JSONObject jsonR = jsonObjec.getJSONObject("rows");
					isShowContract = jsonR.getIntValue("isShowContract")==1;//是否隐藏合同  1表示是
					isShowLetter= jsonR.getIntValue("isShowLetter")==1;//是否隐藏意向函  1是。
					assignClerk = jsonR.getIntValue("assignClerk");
					assignFZClerk =jsonR.getIntValue("assignFZClerk");
					assignDesign = jsonR.getIntValue("assignDesign");
					assignFZDesign = jsonR.getIntValue("assignFZDesign");
					assignService = jsonR.getIntValue("assignService");
					assignMaterialclerk = jsonR.getIntValue("assignMaterialClerk");
					assignJL = jsonR.getIntValue("assignJL");
					assignYSY= jsonR.getIntValue("assignYSY");
					assignFZService =jsonR.getIntValue("assignFZService");
					nameTv.setText(jsonR.getString("clientname"));
					nameTwoTv.setText(jsonR.getString("secondclientname"));
					// Resets id to the server's project id. From here on, requests built from id
					// and from projectId use the same value.
					id=jsonR.getIntValue("projectId");//项目id    流程信息接口id参数
					projectId=jsonR.getIntValue("projectId");//项目id
					clientId = jsonR.getIntValue("clientId");
					phoneNumberTv.setText(jsonR.getString("contactMobile"));
					phoneNumberTwoTv.setText(jsonR.getString("secondcontactMobile"));
					mCustomerMobile = jsonR.getString("clientMobile");
					mCustomerMobileTwo = jsonR.getString("secondclientMobile");
					// A blank second mobile hides the whole second-contact row.
					if(TextUtils.isEmpty(mCustomerMobileTwo.trim())){
						mTwoLinear.setVisibility(View.GONE);
					}else{
						mTwoLinear.setVisibility(View.VISIBLE);
					}
					// Saves the company name in shared preferences under a fixed key.
					SharePreferencesUtils.setBasePreferencesStr(CustomerDefineDetailsActivity.this,"permission_params_ex_companyname",jsonR.getString("companyName"));
					designername=jsonR.getString("designername");
					serverName=jsonR.getString("serverName");
					propertyname=jsonR.getString("fullProjectName");
					String floorCode=jsonR.getString("floorCode");
					String roomCode = jsonR.getString("roomCode");
					Config.setCameraProjectAddress(CustomerDefineDetailsActivity.this, propertyname);
					projectNameTv.setText("项目：" + propertyname);
					mProjectCheckTx.setText(jsonR.getString("propertyName"));
					addressTv.setText("楼盘地址：" + propertyname);
					houseNumberTv.setText("栋号：" + floorCode);
					roomNumberTv.setText("房号：" + roomCode);
					areaTv.setText("建筑面积：" + jsonR.getString("area")+"m²");
					customerSourceTv.setText("客户来源："+jsonR.getString("source"));
					sourceName=jsonR.getString("source");
					sourceId=jsonR.getIntValue("sourceId");
					
					customerTypeTv.setText("客户类型：" + jsonR.getString("projectTypeStr"));
					if (jsonR.getIntValue("contractCount")==0){
						contractTv.setText("暂无合同");
					}else {
						contractTv.setText("合同列表");
					}

					mProjectAddress.setText("项目地址："+jsonR.getString("projectaddress"));
					projectStatusTv.setText(jsonR.getString("CurrentProjectStatus"));
					mReportCountTx.setText(jsonObjec.getString("treasureCount")+"次");
					mToTheStoreCountTx.setText(jsonObjec.getString("reachcount")+"次");
					remarkString = jsonR.getString("clientDescription");
					remarkTv.setText(remarkString);
					// The server's projectType becomes customerType. It drives the button switch
					// below and every later click.
					customerType = jsonR.getIntValue("projectType");
					//合同的意向金额 到款 未到款
					mProjectTotalMoneyTx.setText(jsonR.getString("totalContractAmount"));
					mProjectTotalPaidTx.setText(jsonR.getString("totalPaid"));
					mProjectTotalUnPaidTx.setText(jsonR.getString("totalUnPaid"));
					// One FinanceInfo is made for each platform entry that has an mRows array,
					// holding the names of its rows.
					mFinance.clear();
					JSONArray financelist=jsonR.getJSONArray("financelist");
					if (financelist != null){
						int platformCount = financelist.size();//平台个数
						for (int i = 0;i<platformCount;i++){
							JSONObject financeObj = financelist.getJSONObject(i);
							if (financeObj != null){
								JSONArray mRows = financeObj.getJSONArray("mRows");
								if (mRows != null){
									FinanceInfo finance = new FinanceInfo();
									int size = mRows.size();
									for (int j = 0; j < size; j++) {
										JSONObject mItemInfo = mRows.getJSONObject(j);
										if (null != mItemInfo) {
											finance.platformList.add(mItemInfo.getString("name"));
										}
									}
									mFinance.add(finance);
								}
							}
						}
					}
					mAdapter.notifyDataSetChanged();
					// Exactly one platform hides the finance block. Zero or several platforms show
					// it, except in pack type 13, where it stays hidden.
					if (mFinance.size() == 1){
						mFinanceLinear.setVisibility(View.GONE);
					}else {
						if (ProjectDisUtils.getAppPackType() != 13) {
							mFinanceLinear.setVisibility(View.VISIBLE);
						}
					}
					JSONArray imagesrows = jsonR.getJSONArray("imagesrows");//项目图片
					urlLists.clear();
					for (int i =0;i< imagesrows.size();i++){
						JSONObject imageObj = imagesrows.getJSONObject(i);
						urlLists.add(imageObj.getString("path"));
					}
					pictureAdapter.notifyDataSetChanged();
					//流程标签
					JSONArray projectFlowRows=jsonR.getJSONArray("projectFlowRows");
					if (projectFlowRows != null){
						flowLayoutEntitys.clear();
						flowLayout.removeAllViews();
						for (int i =0;i<projectFlowRows.size();i++){
							JSONObject jsonObjectss = projectFlowRows.getJSONObject(i);
							FlowLayoutEntity fl = new FlowLayoutEntity();
							fl.lable = jsonObjectss.getString("flowNameStr");
							fl.backColor = jsonObjectss.getString("color");
							fl.textColor = jsonObjectss.getString("fontColor");
							flowLayoutEntitys.add(fl);
						}
						flowLayout.setLables(flowLayoutEntitys);
					}
					//分配人JsonArray数据
					JSONArray projectUsersRows = jsonR.getJSONArray("projectUsersRows");
					projectUsers.clear();
					for (int i =0;i<projectUsersRows.size();i++){
						JSONObject jsonObjectss = projectUsersRows.getJSONObject(i);
						ProjectUser bean = new ProjectUser();
						bean.projectJobStr = jsonObjectss.getString("projectJobStr");
						bean.avatar = jsonObjectss.getString("avatar");
						bean.username = jsonObjectss.getString("username");
						bean.xing = jsonObjectss.getString("xing");
						bean.color = jsonObjectss.getString("color");
						projectUsers.add(bean);
					}
					allocationAdapter.notifyDataSetChanged();

					//客户跟踪
					flowLayout.setLables(flowLayoutEntitys);
					// Keeps at most three follow-up entries. Each later entry only makes the
					// 'check more' link visible. For example, five logs give three entries, the
					// link, and the count text "客户跟踪 3".
					JSONArray trackingLogRows = jsonR.getJSONArray("trackingLogRows");//项目动态(跟进内容)
					followBenasList.clear();
					for (int i =0;i<trackingLogRows.size();i++){//取动态3条数据
						JSONObject jsonObject1 = trackingLogRows.getJSONObject(i);
						FollowBenas followBenas = new FollowBenas();
						followBenas.id = jsonObject1.getIntValue("id");
						int trackingId = jsonObject1.getIntValue("id");
						followBenas.headUrl = jsonObject1.getString("avatars");
						followBenas.name = jsonObject1.getString("userName");
						followBenas.date = jsonObject1.getString("createTime");
						followBenas.content = jsonObject1.getString("remark");
						followBenas.nextFollow = jsonObject1.getString("trackingTime");
						followBenas.replyCount = jsonObject1.getIntValue("replyCount");//跟进评论个数
						followBenas.projectId = projectId;//跟进动态项目id
						JSONArray trackingLogImageRows = jsonObject1.getJSONArray("trackingLogImageRows");//跟进url图片
						for (int k = 0;k<trackingLogImageRows.size();k++){
							JSONObject jsonObject2 = trackingLogImageRows.getJSONObject(k);
							followBenas.commentPics.add(jsonObject2.getString("path"));
						}
						//取出跟进里面的跟进回复集合replyRows
						JSONArray replyRows = jsonObject1.getJSONArray("replyRows");
						// The entry is added only while the list holds fewer than three. Its
						// images and fields are parsed either way.
						if (followBenasList.size()<3){
							for (int j =0;j<replyRows.size();j++) {
								JSONObject jsonObject3 = replyRows.getJSONObject(j);
								ReplyRows reply = new ReplyRows();
								reply.userName = jsonObject3.getString("userName");
								reply.replyUserName = jsonObject3.getString("replyUserName");
								reply.remark = jsonObject3.getString("remark");
								reply.id = trackingId;
								reply.projectid = projectId;
								//取出replyRows里面的图片列表replyImageRows
								JSONArray replyImageRows = jsonObject3.getJSONArray("replyImageRows");
								for (int m = 0; m < replyImageRows.size(); m++) {
									JSONObject jsonObject4 = replyImageRows.getJSONObject(m);
									reply.picList.add(jsonObject4.getString("path"));
								}
								// At most three replies are kept per entry. The fourth reply is
								// built and then the loop stops. For example, five replies give
								// three comment items.
								if (followBenas.commentContents.size()<3) {
									followBenas.commentContents.add(reply);//跟进动态评论和回复内容集合
								} else {
									break;
								}
							}
							followBenasList.add(followBenas);
						} else {
							checkMoreTv.setVisibility(View.VISIBLE);
						}
					}
					mCustomerLogCountTx.setText("客户跟踪 " + followBenasList.size());
					followAdapter.notifyDataSetChanged();
					// Sets the action buttons for the type the server reports. Type 6 hides the
					// first three buttons and puts the follow-up log on the fourth.
					switch (customerType){
						case 1:
							selectTv1.setText("客户跟踪");
							selectTv2.setVisibility(View.GONE);
							selectTv3.setVisibility(View.GONE);
							selectTv4.setText("转目标客户");
							break;
						case 2:
							selectTv1.setText("客户跟踪");
							selectTv2.setVisibility(View.VISIBLE);
							selectTv3.setText("报备客户");
							selectTv4.setText("转有效客户");
							break;
						case 3:
							selectTv1.setText("客户跟踪");
							selectTv2.setVisibility(View.VISIBLE);
							selectTv3.setText("报备客户");
							// Non-free customers (isFree 0) get owner material selection; free
							// ones lose the fourth button.
							if(isFree==0) selectTv4.setText("业主选材");
							else selectTv4.setVisibility(View.GONE);
							break;
						case 7:
							selectTv1.setText("客户跟踪");
							selectTv2.setVisibility(View.VISIBLE);
							selectTv3.setText("报备客户");
							selectTv4.setText("业主选材");
							break;
						case 4://已放弃
							selectTv1.setText("客户跟踪");
							selectTv2.setVisibility(View.GONE);
							selectTv3.setVisibility(View.GONE);
							selectTv4.setText("转移客户");
							break;
						case 5://已签约
							selectTv1.setText("客户跟踪");
							selectTv2.setVisibility(View.VISIBLE);
							selectTv3.setText("添加项目监控");
							selectTv4.setText("业主选材");
							break;
						case 6://6 已报备
							selectTv1.setVisibility(View.GONE);
							selectTv2.setVisibility(View.GONE);
							selectTv3.setVisibility(View.GONE);
							selectTv4.setText("客户跟踪");
							break;
					}
					// Loads the client-type names (75107), whose reply adjusts the button texts
					// for types 1 and 2.
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=clienttype", 75107,CustomerDefineDetailsActivity.this);
					break;
				// After a follow-up log is deleted, the detail is reloaded (with an extra
				// version=1 parameter) so the list drops the entry.
				case 4965:
					if(object.getIntValue("status")==200) {
						_Volley().volleyRequest_GET(mRequestUrl+ id +"&resingle="+number+"&projectType="+custlistType+"&isnew=1" + "&v=1.1&version=1",732,this);
						ToastUtils.showShortCenterToast(CustomerDefineDetailsActivity.this,R.mipmap.icon_prompt_one_nor,"删除成功");
					} else {
						ToastUtils.showShortToast(CustomerDefineDetailsActivity.this,object.getString("msg"));
					}
					break;
				// A successful automatic report opens arrival confirmation with the new
				// treasureId, type 3 fixed, and closes this screen.
				case 20872:
					JSONObject jsonParam = Utils.jsonIsTrue(result);
					if(jsonParam.getIntValue("status")==200){
						Intent intent1 = new Intent(this, ReportArrivalActivity.class);
						intent1.putExtra("projectId", projectId);
						intent1.putExtra("treasureId", jsonParam.getIntValue("treasureId"));
						intent1.putExtra("custTypeInt", 3);//跳转到确认报备
						startActivity(intent1);
						finish();
					}else{
						ToastUtils.showShortCenterToast(CustomerDefineDetailsActivity.this,jsonParam.getString("msg"));
					}
					break;
				// The flow list for the change to valid. setProcessList shows the selection
				// dialog, or a toast when the list is empty.
				case 5475:
					JSONObject jsonObjectInfo = Utils.jsonIsTrue(result);
					if (jsonObjectInfo.getIntValue("status") == 200) {
						setProcessList(result);
					} else {
						ToastUtils.showShortToast(CustomerDefineDetailsActivity.this, jsonObjectInfo.getString("msg"));
					}
					break;
				// Assignment permissions. In this reply each FZ flag copies its main flag. For
				// example, assignClerk 1 also sets assignFZClerk to 1.
				case 5481:
					JSONObject jsonObjectCustomer = Utils.jsonIsTrue(result);
					if (jsonObjectCustomer.getIntValue("status") == 200) {
						JSONObject mData = jsonObjectCustomer.getJSONObject("data");
						assignClerk = mData.getIntValue("assignClerk");
						assignFZClerk = mData.getIntValue("assignClerk");
						assignDesign = mData.getIntValue("assignDesign");
						assignFZDesign = mData.getIntValue("assignDesign");
						assignService = mData.getIntValue("assignService");
						assignFZService = mData.getIntValue("assignService");
						assignMaterialclerk = mData.getIntValue("assignMaterialClerk");
						assignJL = mData.getIntValue("assignJL");
						assignYWJL = mData.getIntValue("assignYWJL");
						assignSJJL = mData.getIntValue("assignSJJL");
						assignKFJL = mData.getIntValue("assignKFJL");
						assignGCJL = mData.getIntValue("assignGCJL");
						assignYSY = mData.getIntValue("assignYSY");
						assignGcsupervision = mData.getIntValue("assignGcsupervision");
						// The FZ flags and assignJL are not part of this check. With only assignJL
						// set, the user still gets 'no allocation permission'.
						if (assignClerk == 0 && assignDesign == 0 && assignService == 0 && assignMaterialclerk == 0
								&& assignYWJL == 0 && assignSJJL == 0 && assignKFJL == 0 && assignGCJL == 0 && assignYSY == 0
								&& assignGcsupervision == 0) {
							DialogBox.alert(CustomerDefineDetailsActivity.this, "暂无分配权限");
						} else {
							Intent intentCustomer = new Intent(CustomerDefineDetailsActivity.this, CustomerDistributionActivity.class);
							intentCustomer.putExtra("assignClerk", assignClerk);//商务 客服
							intentCustomer.putExtra("assignFZClerk", assignFZClerk);//副商务 副客服
							intentCustomer.putExtra("assignDesign", assignDesign);//设计
							intentCustomer.putExtra("assignFZDesign", assignFZDesign);//副设计
							intentCustomer.putExtra("assignFZService", assignFZService);//副施工
							intentCustomer.putExtra("assignService", assignService);//施工
							intentCustomer.putExtra("assignMaterialclerk", assignMaterialclerk);//材料
							intentCustomer.putExtra("assignJL", assignJL);//经理
							intentCustomer.putExtra("assignYWJL", assignYWJL);//业务经理
							intentCustomer.putExtra("assignSJJL", assignSJJL);//设计经理
							intentCustomer.putExtra("assignKFJL", assignKFJL);//客服经理
							intentCustomer.putExtra("assignGCJL", assignGCJL);//工程经理
							intentCustomer.putExtra("assignYSY", assignYSY);//项目负责人
							intentCustomer.putExtra("assignGcsupervision", assignGcsupervision);
							intentCustomer.putExtra("projectId", projectId);
							intentCustomer.putExtra("resingle", mData.getIntValue("resingle"));//导航项id，比如客户跟进id
							startActivity(intentCustomer);
						}
					} else {
						ToastUtils.showShortToast(CustomerDefineDetailsActivity.this, jsonObjectCustomer.getString("msg"));
					}
					break;
				// Flow check for the change to valid. setProcessData decides whether to stop, list
				// the flows or submit.
				case 5682:
					JSONObject jsonObjectYouXiao = Utils.jsonIsTrue(result);
					if (jsonObjectYouXiao.getIntValue("status") == 200) {
						setProcessData(result);
					} else {
						ToastUtils.showShortToast(CustomerDefineDetailsActivity.this, jsonObjectYouXiao.getString("msg"));
					}
					break;
			}
		}else{
			// A failed call-record post clears the guard at once so the next call can post. The
			// loading text goes back to its default before the alert.
			if (code == 291 || code == 4691)
				mPostMobile = false;
			setLoadingContent("数据加载中");
			DialogBox.alert(CustomerDefineDetailsActivity.this,object.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object obj, int code) {
		// As in the non-200 branch, the guard is cleared so call recording is not blocked after a
		// network failure.
		if (code == 291 || code == 4691)
			mPostMobile = false;
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(this, Config.RequestFailure);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	/**
	 * Builds the top-right menu from server flags. istuozhan 1 adds moves back a stage (type 2 to
	 * 1; type 3 to 2 or 1). The other items are partner selection, profile editing and complaint
	 * filing. Each move sends youxiaov2 with the target type, the current clientType and
	 * systemfieldupdate=1, and its reply is handled under 357.
	 */
	@Override
	protected void onIntentClick(View view) {
		ActionSheetDialog dialog = new ActionSheetDialog(CustomerDefineDetailsActivity.this)
				.builder().setCancelable(false).setCanceledOnTouchOutside(false);
		if(istuozhan==1){
			if (customerType == 2){
				dialog.addSheetItem("转回潜在", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
										.setTitle("转回提示")
										.setMsg("确定要将该目标客户转回至潜在客户吗？").setPositiveButton("确认", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										setLoadingDiaLog(true);
										setLoadingContent("提交数据中");
										_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=youxiaov2&projectid="+id+"&projectType="+1+"&clientType="+customerType+"&systemfieldupdate=1",357,CustomerDefineDetailsActivity.this);
									}
								}).setNegativeButton("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}).show();
							}
						});
			}else if (customerType == 3) {
				dialog.addSheetItem("转回目标", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
										.setTitle("转回提示")
										.setMsg("确定要将该有效客户转回至目标客户吗？").setPositiveButton("确认", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										setLoadingDiaLog(true);
										setLoadingContent("提交数据中");
										_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=youxiaov2&projectid="+id+"&projectType="+2+"&clientType="+customerType+"&systemfieldupdate=1",357,CustomerDefineDetailsActivity.this);
									}
								}).setNegativeButton("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}).show();
							}
						});
				dialog.addSheetItem("转回潜在", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
										.setTitle("转回提示")
										.setMsg("确定要将该有效客户转回至潜在客户吗？").setPositiveButton("确认", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										setLoadingDiaLog(true);
										setLoadingContent("提交数据中");
										_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=youxiaov2&projectid="+id+"&projectType="+1+"&clientType="+customerType+"&systemfieldupdate=1",357,CustomerDefineDetailsActivity.this);
									}
								}).setNegativeButton("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}).show();
							}
						});
			}
		}
		// IsShowCooperation 1 lets the user set a partner company for this project.
		if(IsShowCooperation==1){
			dialog.addSheetItem("指定合作公司" , ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent=new Intent(CustomerDefineDetailsActivity.this,DesignatedPartnerActivity.class);
							intent.putExtra("projectId", projectId);
							intent.putExtra("number", number);
							startActivity(intent);
						}
					});
		}

		if(isEditStatus==1){
			dialog.addSheetItem("编辑客户资料" , ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// Pack type 13 edits the profile in a different screen. Both screens
							// get the same projectId and number.
							if(ProjectDisUtils.getAppPackType() == 13) {
								Intent intent = new Intent(CustomerDefineDetailsActivity.this, EditSelfOrganizingActivity.class);//自定义客户
								intent.putExtra("projectId", projectId);
								intent.putExtra("number", number);
								startActivity(intent);
							}else{
								Intent intent = new Intent(CustomerDefineDetailsActivity.this, CustomerDefinedEditActivity.class);//自定义客户
								intent.putExtra("projectId", projectId);
								intent.putExtra("number", number);
								startActivity(intent);
							}
						}
					});
		}

		// Shown when isShowComplaint is 0. The complaint screen gets isService 1 and the project's
		// displayed name.
		if(isShowComplaint==0){
			dialog.addSheetItem("在线登记投诉", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent=new Intent(CustomerDefineDetailsActivity.this,ComplaintCreateActivity.class);
							intent.putExtra("isService",1);//来源，isService为１.
							intent.putExtra("projectId", projectId);
							intent.putExtra("projectName", projectNameTv.getText().toString());
							startActivity(intent);
						}
					});
		}

		dialog.show();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
		// Hands the result to PermissionUtils, which calls mPermissionGrant for granted requests.
		PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linear_address://点击地址跳转导航
				// The view always starts with its label prefix, so the prefix is stripped to test
				// whether any address is left. For example, "楼盘地址：" alone gives an empty string
				// and a toast.
				if (TextUtils.isEmpty(addressTv.getText().toString().replace("楼盘地址：", ""))) {
					ToastUtils.showShortCenterToast(this, "地址为空，无法导航");
					return;
				}
				new NavigationUtils(this).builder().getNavigationDialog(0,0,0,0,addressTv.getText().toString().replace("楼盘地址：", ""));
				break;
			case R.id.linear_project_address:
				if (TextUtils.isEmpty(mProjectAddress.getText().toString().replace("项目地址：", ""))) {
					ToastUtils.showShortCenterToast(this, "地址为空，无法导航");
					return;
				}
				new NavigationUtils(this).builder().getNavigationDialog(0,0,0,0,mProjectAddress.getText().toString().replace("项目地址：", ""));
				break;
			case R.id.into_design_tx:
				// CLEAR_TOP brings an existing instance of the summary screen to the top instead
				// of stacking a new one.
				Config.setCameraProjectAddress(this, projectNameTv.getText().toString());
				Intent intentDesign = new Intent(this, DesignSummaryActivity.class);
				intentDesign.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentDesign.putExtra("projectId", projectId);
				startActivity(intentDesign);
				break;
			case R.id.into_work_tx:
				Config.setCameraProjectAddress(this, projectNameTv.getText().toString());
				Intent intentWork = new Intent(this, ProjectSummaryNewActivity.class);
				intentWork.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentWork.putExtra("projectId", projectId);
				startActivity(intentWork);
				break;
			// isContractIntent 1 opens the design summary on contracts, and the letter-of-intent
			// entry below sends 2. Both screens are blocked by their server flags.
			case R.id.line_contract://查看意向
				if(isShowContract) ToastUtils.showShortCenterToast(CustomerDefineDetailsActivity.this,"暂无查看权限");
				else {
					Config.setCameraProjectAddress(this, projectNameTv.getText().toString().replace("项目：",""));
					Intent intent1 = new Intent(this, DesignSummaryActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent1.putExtra("projectId", projectId);
					intent1.putExtra("isContractIntent", 1);
					startActivity(intent1);
				}
				break;
			case R.id.line_topayfor:
				if(isShowLetter) ToastUtils.showShortCenterToast(CustomerDefineDetailsActivity.this,"暂无查看权限");
				else {
					Config.setCameraProjectAddress(this, projectNameTv.getText().toString().replace("项目：",""));
					Intent intent2 = new Intent(this, DesignSummaryActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent2.putExtra("projectId", projectId);
					intent2.putExtra("isContractIntent", 2);
					startActivity(intent2);
				}
				break;
			case R.id.choise_clerk_linear:
				setLoadingDiaLog(true);
				// Asks for assignment permissions; the 5481 reply either opens allocation or
				// alerts that there is no permission.
				_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=getassignpower&projectid="+id+"&resingle="+custlistType ,5481,CustomerDefineDetailsActivity.this);
				break;
			case R.id.clientinfo_tx:
				Intent intent3 = new Intent(this,CustomerDatumActivity.class);//跳转到客户资料
				// Nothing opens until a 732 reply has loaded both arrays. The type extra tells
				// CustomerDatumActivity whether these are client (1) or project (2) fields.
				if (clientJson!=null&&clientCustomList!=null){
					intent3.putExtra("type",1);//客户:1,项目:2
					intent3.putExtra("jsonResultsys",clientJson.toString());
					intent3.putExtra("jsonResultdefine",clientCustomList.toString());
					startActivity(intent3);
				}
				break;
			case R.id.projectinfo_linear:
				Intent intent4 = new Intent(this,CustomerDatumActivity.class);//跳转到客户资料
				if (projectJson!=null&&projectCustomList!=null){
					intent4.putExtra("type",2);//客户:1,项目:2
					intent4.putExtra("jsonResultsys",projectJson.toString());
					intent4.putExtra("jsonResultdefine",projectCustomList.toString());
					startActivity(intent4);
				}
				break;
			// Falls through, so the report details block and the report count row both open the
			// report history.
			case R.id.report_details_linear://报备详情
				//到店记录
			case R.id.report_linear:
				Intent intent5 = new Intent(this, ReportHistoryActivity.class);
				intent5.putExtra("projectId", projectId);
				startActivity(intent5);
				break;
			case R.id.tothestore_linear:
				Intent intent6 = new Intent(this, ReportNumberOfStoresActivity.class);
				intent6.putExtra("projectId", projectId);
				startActivity(intent6);
				break;
			case R.id.reporthistory_tx:
				Intent intent7 = new Intent(this, ReportArrivalActivity.class);//跳转到确定到店
				intent7.putExtra("projectId",projectId);
				intent7.putExtra("custTypeInt", customerType);
				intent7.putExtra("reportService", serverName);
				intent7.putExtra("reportDesign", designername);
				intent7.putExtra("treasureId", treasureId);//报备id
				intent7.putExtra("isReach", isReach);//未到店状态传递的值为0
				startActivity(intent7);
				break;
			case R.id.project_check_linear:
				// The arrow turns 180 degrees over 200 ms, and fillAfter keeps it turned while the
				// list stays open.
				if(isProjectCheckTo){
					isProjectCheckTo=false;
					RotateAnimation  rotateAnim1 = new RotateAnimation(0, 180,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
					rotateAnim1.setFillAfter(true);
					rotateAnim1.setDuration(200);
					mProjectCheckView.startAnimation(rotateAnim1);
					mRecyclerGird.setVisibility(View.VISIBLE);
				}else{
					isProjectCheckTo=true;
					RotateAnimation  rotateAnim2 = new RotateAnimation(180, 0,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
					rotateAnim2.setFillAfter(true);
					rotateAnim2.setDuration(200);
					mProjectCheckView.startAnimation(rotateAnim2);
					mRecyclerGird.setVisibility(View.GONE);
				}
				break;
			case R.id.projectstate_linear:
				Intent intent8 = new Intent(this, ProjectStateActivity.class);
				Bundle mBundle8 = new Bundle();
				mBundle8.putInt("id", projectId);
				intent8.putExtra("data", mBundle8);
				startActivity(intent8);
				break;
			case R.id.tv_check_more:
				Intent intent9 = new Intent(this, DocumentaryLogActivity.class);
				Bundle mBundle9 = new Bundle();
				mBundle9.putString("title", "跟单日志");
				mBundle9.putInt("id", projectId);
				mBundle9.putInt("num", 2);
				intent9.putExtra("data", mBundle9);
				startActivity(intent9);
				break;
			case R.id.tv_phonecall_two://拨打第二个电话
				// Dialing is refused until the call log can be read, because the receiver has to
				// read the call log to record the call afterwards. The grant callback asks the
				// user to tap again.
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
					PermissionUtils.requestCustomerMultiPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG},mPermissionGrant);
					return;
				}
				// When the displayed number contains '*', the displayed text and the raw number
				// are both passed. Otherwise the overload that takes the project id is used.
				if (phoneNumberTwoTv.getText().toString().contains("*")) {
					DialPhoneConstants.getInstance().setDial(phoneNumberTwoTv.getText().toString(), CustomerDefineDetailsActivity.this, mCustomerMobileTwo);
				} else {
					DialPhoneConstants.getInstance().setDial(CustomerDefineDetailsActivity.this, mCustomerMobileTwo, CustomerDefineDetailsActivity.this, projectId);
				}
				break;
			case R.id.line_call://去电拨打
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
					PermissionUtils.requestCustomerMultiPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG},mPermissionGrant);
					return;
				}
				if (phoneNumberTv.getText().toString().contains("*")) {
					DialPhoneConstants.getInstance().setDial(phoneNumberTv.getText().toString(), this, mCustomerMobile);
				} else {
					DialPhoneConstants.getInstance().setDial(this, mCustomerMobile, this, projectId);
				}
				break;
			// Every type except 6 opens the follow-up log here; type 6 has this button hidden by
			// the 732 switch.
			case R.id.tv_selection1:
				if (customerType == 1||customerType == 2|| customerType == 3||//潜在 目标 有效->跟进
						customerType == 4||customerType == 5 || customerType == 7){//跟进日志
					Intent intent10 = new Intent(this, DocumentaryLogActivity.class);
					Bundle mBundle10 = new Bundle();
					mBundle10.putString("title", "跟单日志");
					mBundle10.putInt("id", projectId);
					mBundle10.putInt("num", 2);
					intent10.putExtra("data", mBundle10);
					startActivity(intent10);
				}
				break;
			case R.id.tv_selection3:
				// Target, valid and deposit customers get a new report. Signed customers (5) get a
				// project contact added instead.
				if(customerType == 2||customerType == 3||customerType==7){
					Intent intent11 = new Intent(this, NewReportActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("projectId", id);
					intent11.putExtra("data", bundle);
					intent11.putExtra("userId",userId);
					intent11.putExtra("userName", userName);
					startActivity(intent11);
				}else if(customerType==5){
					Intent intent12 = new Intent(this, AddProjectContactActivity.class);
					intent12.putExtra("projectId",projectId);
					startActivity(intent12);
				}
				break;
			//第四个按钮
			case R.id.tv_selection4:
				switch (customerType) {//1潜在2目标3有效4已放弃5已签约 6 已报备 7 交定金
					case 1:
						// Potential to target: youxiaov2 with projectType 2, and the reply is
						// handled under 357.
						new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
								.setTitle(getResources().getString(R.string.activity_name))
								.setMsg("将客户进行转" + mubiao + "，您确认要进行此操作吗？").setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setLoadingDiaLog(true);
								setLoadingContent("提交数据中");
								_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+ id+"&action=youxiaov2&projectType="+2,357,CustomerDefineDetailsActivity.this);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
						break;
					case 2:
						// Target to valid always starts with the flow check (5682). The only
						// difference between the two branches is the warning text shown when
						// neither designer nor service staff is set.
						if(TextUtils.isEmpty(designername) && TextUtils.isEmpty(serverName)){
							new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
									.setTitle(getResources().getString(R.string.activity_name))
									.setMsg("您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？").setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									setLoadingDiaLog(true);
									_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid="+projectId, 5682, CustomerDefineDetailsActivity.this);
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
						}else{
							new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
									.setTitle(getResources().getString(R.string.activity_name))
									.setMsg("将客户进行转" + youxiao + "，您确认要进行此操作吗？").setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									setLoadingDiaLog(true);
									_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid="+projectId, 5682, CustomerDefineDetailsActivity.this);
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
						}
						break;
					case 3:
						Intent intentStage3 = new Intent(this, StageSelectionOwnerActivity.class);//业主选材
						intentStage3.putExtra("projectId", projectId);
						intentStage3.putExtra("customerType", customerType);
						intentStage3.putExtra("projectName",projectNameTv.getText().toString());
						startActivity(intentStage3);
						break;
					// Abandoned customers first load the convert menu (5477). The choice in the
					// transfer dialog is then sent as projectType.
					case 4:
						setLoadingDiaLog(true);
						_Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectlist.ashx?action=convertmenu",5477,CustomerDefineDetailsActivity.this);
						break;
					case 5:
						Intent intents = new Intent(this, StageSelectionOwnerActivity.class);//业主选材
						intents.putExtra("projectId", projectId);
						intents.putExtra("customerType", customerType);
						intents.putExtra("projectName",projectNameTv.getText().toString());
						startActivity(intents);
						break;
					case 6:
						Intent intentLog = new Intent(this, DocumentaryLogActivity.class);
						Bundle bundleLog = new Bundle();
						bundleLog.putString("title", "跟单日志");
						bundleLog.putInt("id", projectId);
						bundleLog.putInt("num", 2);
						intentLog.putExtra("data", bundleLog);
						startActivity(intentLog);
						break;
					case 7:
						Intent intentStage7 = new Intent(this, StageSelectionOwnerActivity.class);//业主选材
						intentStage7.putExtra("projectId", projectId);
						intentStage7.putExtra("customerType", customerType);
						intentStage7.putExtra("projectName",projectNameTv.getText().toString());
						startActivity(intentStage7);
						break;
				}
				break;
			case R.id.tv_more:
				showExplainView();
				break;
			case R.id.tv_under:
				alertDialog.dismiss();
				break;
			// The id given to the report-time row in the 357 case. The picker writes into that
			// row's value text, which the confirm button reads when it creates the report.
			case 3583402:
				new DateTimeDialog(CustomerDefineDetailsActivity.this)
				.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
					@Override
					public void getDateTime(String dateTime) {
						TextView textview=(TextView)relativeLayout.findViewById(dateTextId);
						try {
							textview.setText(dateTime);
						}catch (Exception e){}
					}
				}).show();
				break;
			// Only the flow dialog's button is routed here, because the transfer dialog's button
			// has its own listener. If processId still equals processOldId, isOldRangePerson
			// decides; otherwise the picked row's isRangePerson does. For example, flow 12 kept
			// when the old flow is 12 uses isOldRangePerson.
			case R.id.determine_btn:
				if(processId==processOldId?isOldRangePerson==1:isRangePerson==1){
					// A flow that needs range persons first lets the user choose node reviewers.
					// SelectNodeReviewerManager then submits youxiaov2 with the flow id, and its
					// reply is handled under 357.
					SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(CustomerDefineDetailsActivity.this,getLoadingDialog(),projectId,processId,myWorkFlowId,26)
							.getView("/mobileHandle/client/myclientdetail.ashx?projectid="+id+"&action=youxiaov2&flowId="+processId,new HashMap<>(),357);
				}else{
					setLoadingDiaLog(true);
					setLoadingContent("提交数据中");
					_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+id+"&action=youxiaov2&flowId="+processId,357, CustomerDefineDetailsActivity.this);
				}
				// The flow dialog is dismissed in both branches after the submit has started.
				if (mProcessDialog != null) {
					mProcessDialog.dismiss();
				}
				break;
			// Reuses the explain dialog and overwrites its title and text after showExplainView
			// has set them.
			case R.id.reminding_people_linear:
				showExplainView();
				mReportRemarkTx.setText("提醒人");
				contentTv.setText(mRemindingPeopleTx.getText().toString());
				break;
			case R.id.remark_linear:
				showExplainView();
				contentTv.setText(mRemarkTx.getText().toString());
				break;
			default:
				break;
		}
	}
	/**
	 * Initialised at declaration, so initView can give it to FinancePlatformInfoAdapter before any
	 * reply arrives. 732 replies clear and refill it.
	 */
	private ArrayList<FinanceInfo> mFinance = new ArrayList<>();
	/**
	 * The view id of the value text in the report-time row. It is looked up both in the 357
	 * confirm and in the date picker callback.
	 */
	int dateTextId=10651028;
	/**
	 * From the 732 report block and passed on to ReportArrivalActivity. isReach 0 means the
	 * customer has not arrived.
	 */
	private int isReach;
	private int treasureId;
	/**
	 * Builds a new transfer-type dialog on each call, backed by customerdatalist. The list height
	 * comes from Utils.getUISize with 0.5, and the width is 85% of DynamicView.dynamicWidth.
	 * Confirming sends youxiaov2 with the selected projectType, and the reply is handled under
	 * 357.
	 */
	private void builder() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.home_project_dynamic_activity_extension_dialog, null);
		diabg = (LinearLayout) dialogView.findViewById(R.id.lLayout_diabg);
		((TextView) dialogView.findViewById(R.id.check_title_tx)).setText("选择客户类型");
		customerList = (ListView) dialogView.findViewById(R.id.company_list);
		determineBtn = (Button) dialogView.findViewById(R.id.determine_btn);
		int vertical = Utils.getUISize(this, 0.5);
		customerList.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, vertical));
		dialog = new Dialog(this, R.style.AlertDialogStyle);
		dialog.setContentView(dialogView);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		double dy = DynamicView.dynamicWidth(this);
		diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (dy * 0.85),
				LayoutParams.WRAP_CONTENT));
		customerAdapter = new GroupEditionAdapter(this,R.layout.home_groupedition_dialog_item, customerdatalist);
		customerList.setAdapter(customerAdapter);
		determineBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new com.mobile.cloudcubic.widget.dialog.AlertDialog(CustomerDefineDetailsActivity.this).builder()
						.setTitle(getResources().getString(R.string.activity_name))
						.setMsg("将客户进行转移，您确认要进行此操作吗？").setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setLoadingDiaLog(true);
						setLoadingContent("数据提交中");
						_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+ id+"&action=youxiaov2&projectType="+projectType,357,CustomerDefineDetailsActivity.this);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}
		});
		// Single selection: every row is cleared and the tapped one is checked. The listener's id
		// parameter hides the field of the same name, so the type comes from the row's id instead.
		customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				projectType = customerdatalist.get(position).id;
				for (int i =0;i<customerdatalist.size();i++){
					GroupEdition item = customerdatalist.get(i);
					item.ischeck = false;
					customerdatalist.set(i,item);
				}
				GroupEdition items = customerdatalist.get(position);
				items.ischeck = true;
				customerdatalist.set(position,items);
				customerAdapter.notifyDataSetChanged();
			}
		});
	}

	private void  setCustomerList(String result){
		// Rows of the convert menu become transfer choices. The first row is pre-selected and its
		// ID stored, so confirming without a tap sends the first type.
		editionlist.clear();
		JSONObject jsonObjec=Utils.jsonIsTrue(result);
		JSONObject jsonObjects=JSON.parseObject(jsonObjec.getString("data"));
		JSONArray jsonArray = JSON.parseArray(jsonObjects.getString("rows"));
		customerdatalist.clear();
		if (jsonArray!=null){
			for (int i =0;i<jsonArray.size();i++){
				JSONObject jsonObject= JSON.parseObject( jsonArray.get(i).toString());
				GroupEdition edition=new GroupEdition();
				if (i==0) {
					projectType=jsonObject.getIntValue("ID");
					edition.ischeck = true;
				}else edition.ischeck = false;
				edition.id=jsonObject.getIntValue("ID");
				edition.company=jsonObject.getString("Name");
				customerdatalist.add(edition);
			}
		}
		// builder() must run before the notify below, because it creates customerAdapter and the
		// dialog shown here.
		builder();
		customerAdapter.notifyDataSetChanged();
		dialog.show();
	}

	/***
	 * 注册电话监听广播接收者
	 */
	private void reFilter() {
		// Both actions go to mReceiver, which acts only on the call action.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cloudcubic.mobile.data");
		intentFilter.addAction("com.cloudcubic.mobile.call");
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Undoes what onCreate set up: the receiver, and CallService started in initWidget.
		// Clearing the handler drops a pending call-log read and guard reset so neither runs after
		// destroy.
		super.onDestroy();
		unregisterReceiver(mReceiver);
		//去电拨打相关
		handler.removeCallbacksAndMessages(null);
		stopService(new Intent(CustomerDefineDetailsActivity.this, CallService.class));
	}

	//流程
	private void mProcessBuilder() {
		// Builds the flow-selection dialog on editionlist. The dialog cannot be cancelled, so it
		// closes only through determine_btn. The button goes to onClick and row taps go to
		// onItemClick in this activity.
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
		mProcessDiabg = (LinearLayout) dialogView.findViewById(R.id.lLayout_diabg);
		companyList = (ListView) dialogView.findViewById(R.id.company_list);
		mChoiseProcessBtn = (Button) dialogView.findViewById(R.id.determine_btn);
		int vertical = Utils.getUISize(this, 0.5);
		companyList.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, vertical));
		editionAdapter = new GroupEditionAdapter(this,R.layout.home_groupedition_dialog_item, editionlist);
		mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
		mProcessDialog.setContentView(dialogView);
		mProcessDialog.setCancelable(false);
		mProcessDialog.setCanceledOnTouchOutside(false);
		double dy = DynamicView.dynamicWidth(this);
		mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (dy * 0.85),
				LayoutParams.WRAP_CONTENT));
		companyList.setAdapter(editionAdapter);
		mChoiseProcessBtn.setOnClickListener(CustomerDefineDetailsActivity.this);
        companyList.setOnItemClickListener(CustomerDefineDetailsActivity.this);
	}

	private int workFlowCount;
	private int isChonseFlow;
	/**
	 * Decides how the change to valid goes on. With no flow but flows enabled, the server message
	 * is shown. With several flows, the list is fetched (5475). Otherwise the change is submitted,
	 * with the flow id only when flows are enabled. For example, workFlowCount 1 and isEnable 1
	 * submits the server's workFlowId, first through reviewer choice if range persons are needed.
	 */
	private void setProcessData(String result) {
		JSONObject jsonItem = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
		workFlowCount = jsonItem.getIntValue("workFlowCount");
		isChonseFlow = jsonItem.getIntValue("isEnable");
		// processId takes the server's default flow here. If it matches processOldId, the decision
		// below reads isOldRangePerson.
		processId = jsonItem.getIntValue("workFlowId");
		isRangePerson = jsonItem.getIntValue("isRangePerson");
		if(workFlowCount == 0 && isChonseFlow == 1){
			DialogBox.alert(CustomerDefineDetailsActivity.this,jsonItem.getString("msgStr"));
		} else {
			if (workFlowCount > 1) {
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="+id+"&type=14", 5475, CustomerDefineDetailsActivity.this);
			} else {
				if(isChonseFlow==1){
					if(processId==processOldId?isOldRangePerson==1:isRangePerson==1){
						setLoadingContent("提交数据中");
						SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(CustomerDefineDetailsActivity.this,getLoadingDialog(),projectId,processId,myWorkFlowId,26)
								.getView("/mobileHandle/client/myclientdetail.ashx?projectid="+id+"&action=youxiaov2&flowId="+processId,new HashMap<>(),357);
					}else{
						setLoadingDiaLog(true);
						setLoadingContent("提交数据中");
						_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+id+"&action=youxiaov2&flowId="+processId, 357, CustomerDefineDetailsActivity.this);
					}
				} else {
					setLoadingDiaLog(true);
					setLoadingContent("提交数据中");
					_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid="+id+"&action=youxiaov2", 357, CustomerDefineDetailsActivity.this);
				}
			}
		}
	}

	/**
	 * Fills the flow choices with the first row pre-selected, so its id and isRangePerson are what
	 * determine_btn uses if nothing is tapped. An empty list only shows a toast.
	 */
	private void setProcessList(String result) {
		editionlist.clear();
		JSONObject jsonObj = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
		JSONArray jsonArr = JSON.parseArray(jsonObj.getString("row"));
		if (jsonArr != null) {
			for (int i = 0; i < jsonArr.size(); i++) {
				JSONObject jsonObject = JSON.parseObject(jsonArr.get(i).toString());
				GroupEdition edition = new GroupEdition();
				//默认选中第一个
				if (i == 0) {
					processId = jsonObject.getIntValue("id");
					isRangePerson = jsonObject.getIntValue("isRangePerson");
					edition.ischeck = true;
				} else {
					edition.ischeck = false;
				}
				edition.id=jsonObject.getIntValue("id");
				edition.isRangePerson = jsonObject.getIntValue("isRangePerson");
				edition.company=jsonObject.getString("name");
				editionlist.add(edition);
			}
		}
		if(editionlist.size()==0){
			ToastUtils.showShortCenterToast(CustomerDefineDetailsActivity.this,"暂无相关流程");
		}else{
			// mProcessBuilder creates editionAdapter and the dialog, so it must run before the
			// notify and show.
			mProcessBuilder();
			editionAdapter.notifyDataSetChanged();
			mProcessDialog.show();
		}
	}
	/**
	 * 流程选择点击事件
	 * */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
		processId=editionlist.get(position).id;
		isRangePerson = editionlist.get(position).isRangePerson;
		for (int i =0;i<editionlist.size();i++){
			GroupEdition item = editionlist.get(i);
			item.ischeck = false;
			editionlist.set(i,item);
		}
		GroupEdition items = editionlist.get(position);
		items.ischeck = true;
		editionlist.set(position,items);
		editionAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
		ActionSheetDialog dialog = new ActionSheetDialog(this)
				.builder().setCancelable(false).setCanceledOnTouchOutside(false);
		dialog.addSheetItem("删除" , ActionSheetDialog.SheetItemColor.Red ,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						ActionSheetDialog dialog =new ActionSheetDialog(CustomerDefineDetailsActivity.this).builder().setTitle("删除我的跟进")
								.setCancelable(false).setCanceledOnTouchOutside(false);
						dialog.addSheetItem("删除" , ActionSheetDialog.SheetItemColor.Red ,
								new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								setLoadingDiaLog(true);
								_Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=deletetrackinglog&trackingLogId="+ followBenasList.get(position).id, 4965, CustomerDefineDetailsActivity.this);
							}
						});
						dialog.show();
					}
				});
		dialog.show();
		return false;
	}
}
