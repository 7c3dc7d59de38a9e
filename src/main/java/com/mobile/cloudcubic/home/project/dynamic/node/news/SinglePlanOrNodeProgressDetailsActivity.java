/*
 * Shows one schedule node of a construction project and drives all work on it: status changes,
 * completion rate, delays, acceptance, follow-ups, attachments, parent and child nodes, and
 * per-node tabs. The node id arrives by Intent, and an optional full-name request runs first. The
 * detail request then fills the header fields, the attachment grid and the child-node list. The
 * first successful load also builds the tab list and its fragments, and every load re-requests the
 * parent tree and tells the fragments by broadcast to reload. Request ids tie each network call to
 * its branch in onSuccess. An inner BroadcastReceiver takes scroll, count, refresh and reply
 * events from the fragments. Most user actions send a request whose success path calls getData
 * again, so the screen redraws from fresh server data.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener;
import com.google.android.material.tabs.TabLayout.Tab;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.free.information.news.activity.AnnounceDetailActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.activity.PeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.custom_report.CustomReport;
import com.mobile.cloudcubic.home.custom_report.ReportWebViewActivity;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryGenerateMaterialsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.ApplyAcceptanceActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddedFollowUpActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SinglePlanNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.delay.ExtensionRequestActivity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.AddFollowNewsActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.SignManhourListActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.AddProjectNodeEditActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.AddedProjectNodeActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.SinglePlanFindNewsDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.fragment.EnclosureFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.fragment.PurchaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.fragment.SignManhourDetailsFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.fragment.SinglePlanDetailsFollowUpFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.fragment.SinglePlanDetailsMoreFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.fragment.SinglePlanWorkerMainFragment;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog.OnSheetItemClickListener;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog.SheetItemColor;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.InputView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MyExpandListView;
import com.mobile.cloudcubic.widget.view.ProgressNodeAnnulusView;
import com.mobile.cloudcubic.widget.view.SwitchViewPager;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SinglePlanOrNodeProgressDetailsActivity extends BaseFragmentObjectActivity implements OnClickListener, OnTabSelectedListener, OnItemClickListener, InputView.OnInputSendListenner, OnSeekBarChangeListener {
    /**
     * Node id used by almost every request. setContent replaces it with the "id" from each detail
     * response, so a screen opened with only an ERP id holds a numeric id after its first load.
     */
    private int cspId; //节点Id
    /**
     * Read from the Intent only when no numeric cspId was given. It is the id for the detail
     * request and for the "addtask" request while cspId is still 0.
     */
    private String erpId; //ERP节点Id
    /**
     * Taken from the detail response and sent only as scheduleProjectId in the statistics report
     * page path.
     */
    private int erpCspID;
    private int projectId; //项目详情传过来的项目Id
    private List<EnhanceTab> mTopList = new ArrayList<EnhanceTab>();
    private SwitchViewPager mPager;
    private InputView inputView;
    private PopupWindow popupWindow;
    /**
     * Runs the delayed keyboard-show step for the reply popup. onDestroy clears it.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Bottom sheet used to pick a node status. onCreate sets it once to full screen width at the
     * bottom, and each tap on the status label replaces its content view.
     */
    private Dialog nodeStatusDialog; //节点状态弹出框
    /**
     * Delay-info dialog. builder() creates it, and setContent fills its text views whenever the
     * response carries a positive delayId.
     */
    private Dialog mDealy; //顺延Dialog
    /**
     * delayNumber is kept with the fields below. The last four views live inside the delay
     * dialog's layout and stay null until builder() runs.
     */
    private TextView device_info, nodeName, createTime, beginTime, startTime;
    /**
     * Completion-rate dialog. setComplementPercent gives it a new content view on every opening,
     * and a successful rate submission (request 19) dismisses it.
     */
    private Dialog dialog;
    /**
     * Both views are re-bound each time the completion-rate dialog opens. The seek bars write into
     * them, and the submit branch of onClick reads them.
     */
    private EditText numberEdit, numberWeightEdit; //完工率,权重
    /**
     * isSelectView is the status picked in the status sheet (0 not started, 1 in progress, 2
     * completed). isNodeStart is 1 only when the node is neither completed nor in progress.
     * frameParentStatus and frameChildStatus are 1 while the parent tree or child list is
     * expanded.
     */
    private int userType, isSelectView, cbHoliday, frameParentStatus, frameChildStatus, isNodeStart;//0代表是未开工,1代表施工中,2代表已完工
    private LinearLayout detailsLinear, mTurnEffectiveLinear, mMoreLinear;
    private ProgressNodeAnnulusView annulusView; //进度百分比
    /**
     * Adapter over the lists field. It is created once in initView, and setContent refills the
     * same list in place and notifies it.
     */
    private ProgressExpandAdapter mAdapter;
    private ListViewScroll mFrameWorkView;//父节点
    private MyExpandListView mExpandView; // 子节点
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept so onActivityResult can forward request code 732 results to this fragment. It is null
     * when the worker sign-in tab was never created, which happens for userType 3.
     */
    private SignManhourDetailsFragment signManhourDetailsFragment;
    private TextView delayNumber;//顺延天数
    /**
     * isConstructioningStr holds the status text from the server. The status sheet, the bottom
     * start/finish button and the follow-up extras all branch on its exact value.
     */
    private String branchOfficeInfo, cspName, isConstructioningStr = "", mCompanyCode, cspMark;//节点名称
    /**
     * Completion percent parsed from realCompletionRate, for example 45 for "45.00%". It seeds the
     * rate dialog and is the lower bound a new rate must beat when weights are off.
     */
    private double currCompPercent = 0;//当前百分比
    /**
     * Raw weight string from the server. It seeds the weight field and is parsed with
     * Integer.valueOf for the weight seek bar.
     */
    private String currComWeight = "";//当前最新权重
    /**
     * Flags copied from the detail response in setContent. They decide which buttons, menu items
     * and tabs appear and which Activity a tap opens.
     */
    private int AcceptanceBtn, applyInfo, isOpenWeight,//isOpenWeight判断 0否,1是
            renWuId, templateTypeId, newsInfo, templateTypeIdTwo, isShowStr, delayId,
            isAddworker, isOnlyNbSee, isCollect, isCreate, scancodeIntent, isConfirm;
    private String bigcategoryIds, bigCategory, wiKiLink;
    /**
     * Standard follow-up categories from the response's typeRows. One entry opens the follow-up
     * form directly, more than one opens a chooser.
     */
    private List<AllTitleBar> typeRows = new ArrayList<AllTitleBar>(); //标准跟进分类集合
    /**
     * Participants shown in the summary line. Tapping that line hands this list to PeopleActivity
     * through a sticky EventBus post.
     */
    private ArrayList<CopyPeople> readList = new ArrayList<>(); //参与人员集合
    private AppBarLayout mAppBarLayout;
    private List<Fragment> mFragmentList = new ArrayList<>(); //fragment集合
    /**
     * Receiver for fragment events. It is registered in onCreate and unregistered in onDestroy.
     */
    private SinglePlanOrNodeDetails mNodeBroad;
    /**
     * Created lazily on the first "NodeFollowDetailsMoreFind" broadcast. It also gets every touch
     * event and the activity results while isFollow is true.
     */
    private SinglePlanOrNodeDetailsFollowUpUtils customerDetailsFollowUpUtils;
    /**
     * Chooses where onActivityResult sends results it does not handle itself. It becomes true when
     * the follow-up dialog opens and false when the reply popup opens.
     */
    private boolean isFollow;//是否更多跟进
    private GridView mGridView; //图片
    /**
     * Flattened pictures and documents of every attachment group. The grid and the rectification
     * form both read it.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();//图片数组
    private TextView annex_size_tx;//附件
    private TextView parentName2, parentName3;//1.负责1.参与人员
    private TextView find_tx, find_tx1, find_tx2;
    private EnhanceTabLayout mEnhanceTabLayout;
    /**
     * Mention ids and text of a reply are kept here while its images upload. The 20840 success
     * branch then submits them with the returned photo ids.
     */
    private List<String> person; //提醒人员ID
    private String content, projectName = "";
    private int replayUserId; //评论人ID
    private TextView mReportTx, mFollowUpTx; //预警提醒跟进,跟进
    /**
     * Guards against a second image upload. inputSendListenner clears it before uploading, and the
     * submit result or a failure of request 20840 or 5717 sets it again.
     */
    private boolean sumbittype = true; //是否是第一次提交
    /**
     * Id of the report named for standard follow-up statistics. It stays null until request 9785
     * finds it, and the statistics menu item is added only when it is set.
     */
    private String mReportUid; //标准跟进统计id
    /**
     * Parent comment id for the next reply. It is set by the "FollowDetailsMoreReply" broadcast
     * and sent in the addmark URL.
     */
    private int parentmarkId; //父评论ID
    /**
     * Child nodes of this node, rebuilt from "newRows" on each detail load. Its size also decides
     * whether deletion asks the server to remove child nodes too.
     */
    private List<ProgressNodeBean> lists = new ArrayList<ProgressNodeBean>();

    /**
     * Reads projectId, cspId or erpId and scancodeIntent from the Intent and registers the
     * receiver before any request starts. Then it builds the dialogs, views and reply popup, hides
     * the report button until setContent decides, and starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        if (cspId == 0) {
            erpId = getIntent().getStringExtra("erpId");
        }
        scancodeIntent = getIntent().getIntExtra("scancodeIntent", 0);
        mNodeBroad = new SinglePlanOrNodeDetails();
        IntentFilter intentFilter = new IntentFilter("scrollY");
        intentFilter.addAction("FollowCount");
        intentFilter.addAction("WorkerCount");
        intentFilter.addAction("SinglePlanOrNodeDetailsActivity");
        intentFilter.addAction("NodeFollowDetailsMoreFind");
        intentFilter.addAction("FollowDetailsMoreReply");
        // The receiver must be registered before the fragments are created, since they report
        // counts and scroll offsets through these actions.
        registerReceiver(mNodeBroad, intentFilter);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        // The completion-rate dialog is created once here and reused. Each opening only swaps its
        // content view.
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        nodeStatusDialog = new Dialog(this, R.style.InputDialogStyle);
        //初始化状态dialog
        WindowManager.LayoutParams layoutParams = nodeStatusDialog.getWindow().getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics();
        layoutParams.width = d.widthPixels;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.x = 0;
        layoutParams.y = 0;
        nodeStatusDialog.getWindow().setAttributes(layoutParams);
        initView(); //初始化控件
        builderInput();//跟进框
        _mSwitchBottomButton();//按钮是否显示
        setLoadingDiaLog(true);
        // With a numeric id, the first request fetches the full node name (code 6194). Its success
        // handler stores the name and only then calls getData. With only the ERP id, the details
        // are requested directly.
        if (cspId == 0) {
            getData();
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ConstructionScheduleDetail/getfullnodename", 0, 0, 6194, mapParameter(put("cspId", cspId), put("projectid", projectId)), this);
        }

    }

    /**
     * Created on the main thread, so the share dialog is built there after the icon bitmap loads
     * in the background. A message with what 4626 carries that bitmap, or no bitmap when the
     * download failed. The dialog is shown with the bitmap, or with the launcher icon if that
     * first attempt throws. The outer try keeps a failure here from crashing the screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4626) {
                try {
                    setLoadingContent("数据加载中");
                    // The loading text is reset before the dialog closes, because the share branch
                    // had set it to a share-specific message.
                    setLoadingDiaLog(false);
                    try {
                        new ShareUtils(SinglePlanOrNodeProgressDetailsActivity.this).builder().getShareDialog("" + shareTitle, "" + shareContent, "https://m.buildsite.example/aspx/acceptAndFlowUpShare/html/nodeDetail.html?i=" + cspId, shareIco, (Bitmap) msg.obj, 150).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ShareUtils(SinglePlanOrNodeProgressDetailsActivity.this).builder().getShareDialog("" + shareTitle, "" + shareContent, "https://m.buildsite.example/aspx/acceptAndFlowUpShare/html/nodeDetail.html?i=" + cspId, R.mipmap.ic_launcher_cloudcubic).show();
                    }
                    ((Bitmap) msg.obj).recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Separate handler for the dismiss listener's delayed step. onDestroy clears it too.
     */
    private Handler handler1 = new Handler(Looper.myLooper());
    /**
     * When the reply popup closes, this waits 100 ms, then takes focus off the input field and
     * hides the soft keyboard using the decor view's window token. If no decor view exists yet,
     * only the focus is cleared.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputView.getEditText().clearFocus();
                    // 隐藏输入法
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }, 100);
        }
    };

    /**
     * Loads the node details, answered as request 732. It uses erpId while cspId is still 0 and
     * cspId otherwise. The first call sends mRefresh 0 and every later call sends 1, because the
     * field is set to 1 right after each send.
     */
    private void getData() {
        setLoadingDiaLog(true);
        if (cspId == 0) {
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ConstructionScheduleDetail/detail", 0, 0, 732, mapParameter(put("id", erpId), put("mRefresh", mRefresh)), this);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ConstructionScheduleDetail/detail", 0, 0, 732, mapParameter(put("id", cspId), put("mRefresh", mRefresh)), this);
        }
        mRefresh = 1;
    }

    /**
     * Starts at 0, so only the first detail request of this screen sends mRefresh 0.
     */
    private int mRefresh;

    /**
     * Runs after each successful detail load. It requests the node tree for the parent list
     * (request 355, handled by initDatas) and the first page of extra details (358, passed on as a
     * broadcast). The broadcasts between them tell the purchase, worker and attachment fragments
     * to reload.
     */
    private void childData() {
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionScheduleDetail/getallnode", 355, mapParameter(put("cspId", cspId), put("projectid", projectId)), this);
        sendBroadcast(new Intent("project_purchase_info")); //申购数据重新请求
        sendBroadcast(new Intent("project_worker_info")); //工人数据重新请求
        sendBroadcast(new Intent("project_sign_file_info")); //附件重新请求
        sendBroadcast(new Intent("project_node_file_info")); //节点附件请求
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ConstructionScheduleDetail/detailmore", 1, Config.pageSize, 358, mapParameter(put("id", cspId)), this);
    }

    /*
     * 初始化UI
     * */
    private void initView() {
        // Binds the views and listeners used for the rest of the screen's life. It runs before any
        // response, so setContent and setFileContent can assume these fields are set.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                sendBroadcast(new Intent("project_node_follow").putExtra("isDown", 1));
            }
        });
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.wuse38, R.color.colorAccent,
                R.color.colorCo, R.color.colorRed);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Pull-to-refresh works only while the app bar is fully expanded (offset 0). Otherwise
            // a downward scroll inside a collapsed header would start a refresh.
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = (SwitchViewPager) findViewById(R.id.approval_tab_viewpage);
        // Page swipes move the tab indicator, and setupWithViewPager on the next line connects tab
        // taps to pages, so tabs and pages stay in step both ways.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);
        device_info = (TextView) findViewById(R.id.order_info); //状态更改
        device_info.setOnClickListener(this);
        nodeName = (TextView) findViewById(R.id.order_name); //节点名字
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear); //添加阴影的布局
        annulusView = (ProgressNodeAnnulusView) findViewById(R.id.completion_rate_annulusView);
        mFrameWorkView = (ListViewScroll) findViewById(R.id.framework_view);
        mExpandView = (MyExpandListView) findViewById(R.id.expand_listview);
        // The adapter is given the shared lists object. setContent must clear and refill that same
        // list, not replace it, or the adapter keeps showing the old data.
        mAdapter = new ProgressExpandAdapter(this, mExpandView, lists, projectId);
        mExpandView.setAdapter(mAdapter);
        mExpandView.setFocusable(false);
        /*
         * 附件
         * */
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        /*
         *负责人&参与人员
         * */
        parentName2 = (TextView) findViewById(R.id.parent_name2);
        parentName3 = (TextView) findViewById(R.id.parent_name3);
        parentName3.setOnClickListener(this);
        findViewById(R.id.completion_rate_linear).setOnClickListener(this); //完工率弹出框
        findViewById(R.id.find_extension).setOnClickListener(this); //延期弹出框
        findViewById(R.id.find_acceptance_tx).setOnClickListener(this);//申请验收
        findViewById(R.id.find_news).setOnClickListener(this);//知识库
        findViewById(R.id.find_materials_tx).setOnClickListener(this);//辅助生成材料
        findViewById(R.id.find_framework).setOnClickListener(this);
        findViewById(R.id.find_framework_child).setOnClickListener(this);
        /*
         *按钮
         * */
        mMoreLinear = (LinearLayout) findViewById(R.id.more_linear);
        mTurnEffectiveLinear = (LinearLayout) findViewById(R.id.turn_effective_linear);
        mReportTx = (TextView) findViewById(R.id.report_tx);
        mFollowUpTx = (TextView) findViewById(R.id.follow_up_tx);
        mMoreLinear.setOnClickListener(this);
        mTurnEffectiveLinear.setOnClickListener(this);
        mReportTx.setOnClickListener(this);
        mFollowUpTx.setOnClickListener(this);
    }

    /*
     * 设置fragment
     * */
    private void initFragment(String result) {
        // Adds one fragment for each tab name already in mTopList, in the same order, so page
        // index and tab index match. Names are compared exactly, spaces included. The offscreen
        // limit equals the tab count, so every page stays in memory once created. The result
        // argument is not read.
        for (int i = 0; i < mTopList.size(); i++) {
            if (mTopList.get(i).name.equals(" 动态 ")) {
                mFragmentList.add(SinglePlanDetailsFollowUpFragment.newInstance(cspId, projectId));
            } else if (mTopList.get(i).name.equals(" 申购 ")) {
                mFragmentList.add(PurchaseFragment.newInstance(cspId, projectId, bigCategory, mCompanyCode));
            } else if (mTopList.get(i).name.equals(" 工人 ")) {
                mFragmentList.add(SinglePlanWorkerMainFragment.newInstance(cspId, projectId, isAddworker));
            } else if (mTopList.get(i).name.equals(" 工人签到 ")) {
                signManhourDetailsFragment = SignManhourDetailsFragment.newInstance(cspId);
                mFragmentList.add(signManhourDetailsFragment);
            } else if (mTopList.get(i).name.equals(" 附件 ")) {
                mFragmentList.add(EnclosureFragment.newInstance(cspId));
            } else if (mTopList.get(i).name.equals(" 更多 ")) {
                mFragmentList.add(SinglePlanDetailsMoreFragment.newInstance(cspId, projectId));
            }
        }
        AppFragmentAdapter orderDetailsFinanceAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(orderDetailsFinanceAdapter); //设置Fragment
        mPager.setCurrentItem(0);
        mPager.setOffscreenPageLimit(mTopList.size());
    }

    private String shareTitle = "";// 分享标题
    private String shareContent = "";// 分享内容
    private String shareIco = "";// 分享图标

    /**
     * Dispatches every network response by its request id. The loading dialog is closed first in
     * all cases. Branches that change server state mostly end by calling getData, which shows the
     * change and runs the child requests again.
     */
    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        if (method == 20840) {//图片上传
            uploadData(result, content, person);
        } else if (method == 732) { //节点详情
            mSwipeRefreshLayout.setRefreshing(false);
            setContent(result);
            setFileContent(result);
            // Tabs and fragments are built only on the first successful load. Later refreshes
            // leave them alone and rely on the broadcasts in childData. Examples: bigCategory set
            // with userType 3 gives four tabs (动态, 申购, 附件, 更多), bigCategory set with another
            // userType gives six, and no bigCategory with userType 3 gives three.
            if (mFragmentList.size() == 0) {
                mTopList.add(new EnhanceTab(" 动态 "));
                if (!TextUtils.isEmpty(bigCategory)) {
                    if (userType == 3) {
                        mTopList.add(new EnhanceTab(" 申购 "));
                        mTopList.add(new EnhanceTab(" 附件 "));
                    } else {
                        mTopList.add(new EnhanceTab(" 申购 "));
                        mTopList.add(new EnhanceTab(" 工人 "));
                        mTopList.add(new EnhanceTab(" 工人签到 "));
                        mTopList.add(new EnhanceTab(" 附件 "));
                    }
                } else {
                    if (userType == 3) {
                        mTopList.add(new EnhanceTab(" 附件 "));
                    } else {
                        mTopList.add(new EnhanceTab(" 工人 "));
                        mTopList.add(new EnhanceTab(" 工人签到 "));
                        mTopList.add(new EnhanceTab(" 附件 "));
                    }
                }
                mTopList.add(new EnhanceTab(" 更多 "));
                mEnhanceTabLayout.addTab(mTopList);
                initFragment(result);
                // The report list is fetched only for userType 0 or 1 on nodes with a standard
                // follow-up template, because only those users see the statistics menu item. It is
                // fetched once, together with the tabs.
                if (((userType == 0 || userType == 1) && templateTypeIdTwo > 0)) {
                    _Volley().ok_http_netCodeRequest_POST_JSON("https://" + mCompanyCode + ".buildsite.example/api/callbacksynchronization/reportList", 9785, mapParameter(put("uid", "" + SharePreferencesUtils.getBasePreferencesInteger(this, "innerUserId")), put("ucompany", "" + branchOfficeInfo), put("isEx", "" + (userType == 1 ? 1 : 0))), this);
                }
            }
            childData();
        } else if (method == 358) { //详情
            // The extra-details page is not read here. It is broadcast as a string extra for the
            // "更多" fragment to parse.
            sendBroadcast(new Intent("project_node_more_info").putExtra("result", result));
        } else if (method == 359) {
            sendBroadcast(new Intent("project_customer_finance_info").putExtra("result", result));
        } else if (method == 357) { //附件
            setFileContent(result);
        } else if (method == 355) {
            initDatas(result);
        } else if (method == 20872) { //删除
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"ProgressFragmentReceiver"}, true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (method == 5717) { //跟进提交
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                getData();
                sumbittype = true;
                inputView.hideGraphic();
                sendBroadcast(new Intent("project_node_follow").putExtra("isDown", 1));
                popupWindow.dismiss();
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } else {
                sumbittype = true;
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (method == 9785) {  //标准跟进统计报表
            initCustomReportDatas(result);
        } else if (method == 6501) { //分享
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                shareTitle = data.getString("shareTitle");
                shareContent = data.getString("shareContent");
                shareIco = data.getString("shareImage");
                setLoadingContent("分享启动中");// 直接启动分享
                setLoadingDiaLog(true);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Bitmap image = Utils.getbitmap(Utils.getImageFileUrl(shareIco + ""));
                            Message message = new Message();
                            message.obj = image;
                            message.what = 4626;
                            mHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message message = new Message();
                            message.what = 4626;
                            mHandler.sendMessage(message);
                        }
                    }
                }).start();

            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (method == 5682) {  //开工完工
            try {
                nodeStatusDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtils.showShortToast(this, JSON.parseObject(result).getString("msg"));
            getData();
            BRConstants.sendBroadcastActivity(this, new String[]{"refreshProgressPlan", "refreshProjectDynamic", "refreshDynamic"}, true);
        } else if (method == 294) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (method == 5683) { //更新是否收藏
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                DialogBox.alert(this, jsonObject.getString("msg"));
                getData();
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (method == 19) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                getData();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (method == 6194) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject resultData = JSON.parseObject(jsonObject.getString("data"));
                SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_nodename", resultData.getString("nodeName"));
                getData();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * For every failed request the loading and refresh indicators stop and a shared handler
     * reports the failure. The submit guard is cleared only for the image upload and the follow-up
     * submit, which are the two steps that set it.
     */
    @Override
    public void onFailure(Object result, int method) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
        mSwipeRefreshLayout.setRefreshing(false);
        if (method == 20840 || method == 5717) {
            sumbittype = true;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_node_new_single_plan_details_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * The header action depends on isCreate from the last detail load. The creator opens the node
     * edit form. Anyone else gets the share flow, because setContent gave them the share icon in
     * this slot.
     */
    @Override
    protected void onIntentClick(View v) {
        Intent intent;
        //是创建人就可以编辑  *修改节点
        if (isCreate == 1) {
            intent = new Intent(this, AddedProjectNodeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("projectId", projectId);
            intent.putExtra("cbHoliday", cbHoliday);
            intent.putExtra("projectName", cspName);
            intent.putExtra("isAddWorker", isAddworker);
            intent.putExtra("csId", cspId);
            startActivity(intent);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=nodedetail&projectid=" + projectId + "&cspId=" + cspId, 6501, this);
        }
    }


    /**
     * The second header icon is only visible to creators, and there it is the share icon, so it
     * always starts the share flow (request 6501).
     */
    @Override
    protected void onIntentClick1(View v) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=nodedetail&projectid=" + projectId + "&cspId=" + cspId, 6501, this);
    }

    /*
     * 设置数据
     * */
    private void setContent(String result) {
        // Copies one detail response into the fields and views. Other code relies on those fields:
        // the click handlers, the tab builder in onSuccess and the submit paths. A non-200 status
        // shows alertFins instead of partial data. The ids are overwritten here, so every later
        // request uses the server's cspId and projectId.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject data = jsonObject.getJSONObject("data");
            cbHoliday = data.getIntValue("cbHoliday");
            cspId = data.getIntValue("id");
            projectId = data.getIntValue("projectId");
            projectName = data.getString("projectName");
            cspName = data.getString("name");
            isAddworker = data.getIntValue("isAddworker");
            try {
                Config.setCameraProjectAddress(this, projectName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            delayId = data.getIntValue("delayId");
            // A positive delayId means the node has been extended. builder() must run before the
            // setText calls below, since it creates delayNumber, startTime, createTime and
            // beginTime.
            if (delayId > 0) {
                findViewById(R.id.find_extension).setVisibility(View.VISIBLE);
                builder(); //顺延计划时间弹框


                find_tx = (TextView) findViewById(R.id.extension_tx);
                find_tx.setText("延期" + data.getIntValue("days") + "天");
                delayNumber.setText("节点延期" + "(共" + data.getIntValue("days") + "天)");
                startTime.setText(data.getString("delayBeginTime"));
                createTime.setText("计划：" + data.getString("beforeDelayRangeStr"));
                beginTime.setText("计划：" + data.getString("afterDelayRangeStr"));
            } else {
                findViewById(R.id.find_extension).setVisibility(View.GONE);
            }
            isShowStr = data.getIntValue("isShowStr");
            mCompanyCode = data.getString("companyCode");
            branchOfficeInfo = data.getString("branchOfficeInfo");
            isCollect = data.getIntValue("isCollect");
            renWuId = data.getIntValue("renWuId");
            userType = data.getIntValue("userType");
            bigCategory = data.getString("bigCategory");
            isConfirm = data.getIntValue("isConfirm");
            bigcategoryIds = data.getString("bigcategoryIds");
            applyInfo = data.getIntValue("applyInfo");
            AcceptanceBtn = data.getIntValue("AcceptanceBtn");
            isOnlyNbSee = data.getIntValue("isOnlyNbSee");
            templateTypeIdTwo = data.getIntValue("templateTypeIdTwo");
            templateTypeId = data.getIntValue("templateTypeId");
            erpCspID = data.getIntValue("erpCspID");
            //构件
            if (isShowStr > 0) {
                findViewById(R.id.find_framework).setVisibility(View.VISIBLE);
                mFrameWorkView.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.find_framework).setVisibility(View.GONE);
                mFrameWorkView.setVisibility(View.GONE);
            }
            // Any non-zero isHiden hides the acceptance button. Otherwise its label follows
            // AcceptanceBtn: 1 means apply for acceptance, any other value means view it, matching
            // the two branches in onClick.
            if (!(data.getIntValue("isHiden") == 0)) {
                findViewById(R.id.find_acceptance_tx).setVisibility(View.GONE);
            } else {
                if (AcceptanceBtn == 1) {
                    find_tx = (TextView) findViewById(R.id.acceptance_tx);
                    find_tx.setText("申请验收");
                } else {
                    find_tx = (TextView) findViewById(R.id.acceptance_tx);
                    find_tx.setText("查看验收");
                }
                findViewById(R.id.find_acceptance_tx).setVisibility(View.VISIBLE);
                find_tx1 = (TextView) findViewById(R.id.acceptance_hint_tx);
                find_tx1.setText("部分通过");
            }
            /*
            * 辅助生成材料
            * */
            if (data.getIntValue("isshowgoodslist") == 1) {
                findViewById(R.id.find_materials_tx).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.find_materials_tx).setVisibility(View.GONE);
            }
            newsInfo = data.getIntValue("newsInfo");
            wiKiLink = data.getString("wiKiLink");
            // The knowledge entry is shown when a knowledge item id or a wiki link exists. onClick
            // prefers the link when both are present.
            if (newsInfo != 0 || !TextUtils.isEmpty(wiKiLink)) {
                findViewById(R.id.find_news).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.find_news).setVisibility(View.GONE);
            }
            // A positive templateTypeIdTwo turns the follow-up button into standard follow-up and
            // shows the report button. disableNormalMark 1 hides the report button again.
            if (templateTypeIdTwo > 0) {
                mReportTx.setVisibility(View.VISIBLE);
                mFollowUpTx.setText("标准跟进");
            } else {
                mFollowUpTx.setText("跟进");
            }
            if (data.getIntValue("disableNormalMark") == 1) {
                mReportTx.setVisibility(View.GONE);
            }
            /*
            * 加号隐藏
            * */
            if (userType == 3) {
                mFollowUpTx.setText("跟进");
                setOperationImage(R.mipmap.icon_all_share);
                setOperationImage1(0);
            } else {
                isCreate = data.getIntValue("isCreate");
                if (isCreate == 1) {
                    setOperationImage(R.mipmap.icon_all_add);
                    setOperationImage1(R.mipmap.icon_all_share);
                } else {
                    setOperationImage(R.mipmap.icon_all_share);
                    setOperationImage1(0);
                }
            }
            /*
            * 是否转阶段显示
            * */
            if (ProjectDisUtils.getHaierCondition() == 1) {
                mTurnEffectiveLinear.setVisibility(View.GONE);
                mFollowUpTx.setVisibility(View.VISIBLE);
            }
            // When the screen came from a scan and the user is a worker, the sign-in list opens
            // once. scancodeIntent is then set to 0 so later refreshes do not open it again.
            if (scancodeIntent == 1 && data.getString("isWorker").equals("1")) {
                Intent intent = new Intent(this, SignManhourListActivity.class);
                intent.putExtra("cspId", cspId);
                intent.putExtra("isWorker", data.getString("isWorker"));
                intent.putExtra("scancodeIntent", scancodeIntent);
                startActivity(intent);
                scancodeIntent = 0;
            }
            isConstructioningStr = data.getString("isConstructioningStr");
            // The status background is set again first, so the GradientDrawable below is the fresh
            // shape whose stroke and text color are recolored by status.
            device_info.setBackgroundResource(R.drawable.shape_all_finance_status);

            try {
                GradientDrawable DrawTable = (GradientDrawable) device_info.getBackground();
                DrawTable.setColor(Color.TRANSPARENT);
                String colors = "";
                // Status mapping: completed is gray with the bottom button showing 已完工, in
                // progress is blue with a finish button, and any other text is red with a start
                // button and isNodeStart 1. The same strings decide the allowed moves in onClick.
                if (isConstructioningStr.equals("已完工")) {
                    colors = "9E9E9E";
                    isNodeStart = 0;
                    find_tx2 = (TextView) findViewById(R.id.turn_effective_tx);
                    find_tx2.setText("已完工");
                } else if (isConstructioningStr.equals("施工中")) {
                    colors = "1F79FF";
                    isNodeStart = 0;
                    find_tx2 = (TextView) findViewById(R.id.turn_effective_tx);
                    find_tx2.setText("完工");
                } else {
                    isNodeStart = 1;
                    colors = "FF3D3E";
                    find_tx2 = (TextView) findViewById(R.id.turn_effective_tx);
                    find_tx2.setText("开工");
                }
                DrawTable.setStroke(1, android.graphics.Color.parseColor("#" + colors));
                device_info.setTextColor(Color.parseColor("#" + colors));
            } catch (Exception e) {
                e.printStackTrace();
            }

            device_info.setText(" " + data.getString("isConstructioningStr") + " ");

            nodeName.setText(data.getString("name"));
            // The plan, actual and description rows are rebuilt from scratch on each load, so
            // refreshes do not stack duplicate rows.
            detailsLinear.removeAllViews();
            String startTime = data.getString("plansToStart");
            String endTime = data.getString("plannedCompletion");
            String practicStart = data.getString("actualStart");
            String practicEnd = data.getString("practicalCompletion");
            cspMark = data.getString("cspMark");
            // When no planned start is given, the plan row shows only the day count, for example
            // "计划：  共5天".
            detailsLinear.addView(getDetailsGroup(SinglePlanOrNodeProgressDetailsActivity.this, "计划：", (TextUtils.isEmpty(startTime) ? "" : (startTime + " 至 " + endTime)) + "  共" + data.getString("planDays") + "天"));
            detailsLinear.addView(getLinesView(SinglePlanOrNodeProgressDetailsActivity.this, 8));
            detailsLinear.addView(getDetailsGroup(SinglePlanOrNodeProgressDetailsActivity.this, "实际：", practicStart + " 至 " + practicEnd));
            detailsLinear.addView(getLinesView(SinglePlanOrNodeProgressDetailsActivity.this, 8));
            detailsLinear.addView(getDetailsGroup(SinglePlanOrNodeProgressDetailsActivity.this, "描述：", TextUtils.isEmpty(cspMark) ? "暂无内容" : cspMark));

            String realCompletionRate = data.getString("realCompletionRate");
            //当前百分比
            if (!TextUtils.isEmpty(realCompletionRate) && realCompletionRate.contains("%")) {
                try {
                    currCompPercent = Utils.setDouble(realCompletionRate.substring(0, realCompletionRate.indexOf("%")));
                } catch (Exception e) {
                    currCompPercent = 0;
                }
            }
            //先获取到当前权重
            currComWeight = data.getString("weight");
            isOpenWeight = data.getIntValue("isOpenWeight");
            annulusView.setPercentage(currCompPercent / 100);
            find_tx = (TextView) findViewById(R.id.completion_rate_tx);
            find_tx.setText(realCompletionRate.replace(".00", ""));
            parentName2.setText(data.getString("personliable")); //负责人
            //参与人员
            readList.clear();
            JSONArray workerUsersRows = data.getJSONArray("workerUsersRows");
            for (int i = 0; i < workerUsersRows.size(); i++) {
                JSONObject jsonObject1 = workerUsersRows.getJSONObject(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.name = jsonObject1.getString("workUsersName");
                copyPeople.headUrl = jsonObject1.getString("joinUsersAvatar");
                readList.add(copyPeople);
            }
            // Participant summary: none shows 未指定, one or two names are joined with 、, and three
            // or more show the first two followed by "...". The full list opens from this label.
            if (readList.size() == 0) {
                parentName3.setText("未指定");
            } else if (readList.size() == 1) {
                parentName3.setText(readList.get(0).name);
            } else if (readList.size() == 2) {
                parentName3.setText(readList.get(0).name + "、" + readList.get(1).name);
            } else {
                parentName3.setText(readList.get(0).name + "、" + readList.get(1).name + "...");
            }


            //标准跟进分类
            JSONArray typeRows2JSON = JSON.parseArray(data.getString("typeRows"));
            // The category list is rebuilt on every load, so the follow-up chooser always matches
            // the latest response.
            typeRows.clear();
            if (typeRows2JSON != null) {
                for (int i = 0; i < typeRows2JSON.size(); i++) {
                    JSONObject Object1 = JSON.parseObject(typeRows2JSON.get(i)
                            .toString());
                    if (Object1 != null) {
                        AllTitleBar titleBar = new AllTitleBar();
                        titleBar.id = Object1.getIntValue("id");
                        titleBar.name = Object1.getString("name");
                        typeRows.add(titleBar);
                    }
                }
            }
            //子节点数据
            lists.clear();
            JSONArray jsonArray = JSON.parseArray(data.getString("newRows"));
            if (jsonArray != null) {
                for (int i=0;i<jsonArray.size();i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    ProgressNodeBean progressNodeBean = new ProgressNodeBean();
                    progressNodeBean.id = jsonObject1.getIntValue("id");
                    progressNodeBean.status = jsonObject1.getIntValue("status");
                    progressNodeBean.name = jsonObject1.getString("name");
                    progressNodeBean.exception = jsonObject1.getString("exception");
                    progressNodeBean.exceptionColor = jsonObject1.getString("exceptionColor");
                    progressNodeBean.chilCount = jsonObject1.getIntValue("chilNodeCount");
                    progressNodeBean.chilRows = new ArrayList<ChildNode>();
                    JSONArray chilRowsArray = jsonObject1.getJSONArray("chilNoeRow");
                    if (chilRowsArray != null) {
                        for (int j = 0; j < chilRowsArray.size(); j++) {
                            JSONObject object1 = chilRowsArray.getJSONObject(j);
                            ChildNode childNode = new ChildNode();
                            childNode.id = object1.getIntValue("id");
                            childNode.name = object1.getString("name");
                            childNode.exception = object1.getString("exception");
                            childNode.exceptionColor = object1.getString("exceptionColor");
                            childNode.status = object1.getIntValue("status");
                            childNode.chilCount = object1.getIntValue("chilNodeCount");
                            progressNodeBean.chilRows.add(childNode);
                        }
                    }
                    lists.add(progressNodeBean);
                }
            }
            mAdapter.notifyDataSetChanged();
            // With child nodes, the list starts expanded and the toggle reads 关闭子节点 with the
            // count. With none, it starts collapsed. frameChildStatus tracks this for the toggle
            // in onClick.
            if (lists.size() > 0 ) {
                frameChildStatus = 1;
                findViewById(R.id.child_view).setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
                find_tx2 = (TextView) findViewById(R.id.child_tx);
                find_tx2.setText("关闭子节点  (" + lists.size() + ")");
                mExpandView.setVisibility(View.VISIBLE);

            } else {
                frameChildStatus = 0;
                findViewById(R.id.child_view).setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
                find_tx = (TextView) findViewById(R.id.child_tx);
                find_tx.setText("查看子节点  (" + lists.size() + ")");
                mExpandView.setVisibility(View.GONE);
            }
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    /*
     * 隐藏预警提醒跟进按钮
     * */
    private void _mSwitchBottomButton() {
        // Runs once from onCreate. setContent shows the button again only for nodes with a
        // standard follow-up template.
        mReportTx.setVisibility(View.GONE);
    }

    /*
     * 附件更新
     * */
    private void setFileContent(String result) {
        // Refills imageRows from the attachments of a detail response. It is also the handler for
        // request 357. The grid then gets one column per item, laid out as a single horizontal
        // row. The overflow background and the "共 n 张" count are shown only from three items up.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject data = jsonObject.getJSONObject("data");
            imageRows.clear();

            JSONArray attmentList = data.getJSONArray("attmentList");
            if (attmentList != null) {
                for (int i = 0; i < attmentList.size(); i++) {
                    // Pictures and documents are added to the same list, pictures first within
                    // each group, so the grid and the rectification form see them as one sequence.
                    JSONObject radioObject = JSON.parseObject(attmentList.get(i).toString());
                    if (radioObject != null) {
                        JSONArray picList = radioObject.getJSONArray("picList");
                        if (picList != null) {
                            for (int j = 0; j < picList.size(); j++) {
                                JSONObject jsonObject1 = JSON.parseObject(picList.get(j).toString());
                                if (jsonObject1 != null) {
                                    PicsItems picsItems = new PicsItems();
                                    picsItems.setImg_url(Utils.getImageFileUrl(jsonObject1.getString("url").trim()));
                                    // An item counts as a panorama when isVR is not empty, and the
                                    // raw isVR text is kept alongside.
                                    picsItems.isPanorama = !TextUtils.isEmpty(jsonObject1.getString("isVR")) ? 1 : 0;
                                    picsItems.panoramaStr = jsonObject1.getString("isVR");
                                    picsItems.shareTitle = jsonObject1.getString("title");
                                    imageRows.add(picsItems);
                                }
                            }
                        }
                        JSONArray docList = radioObject.getJSONArray("docList");
                        if (docList != null) {
                            for (int j = 0; j < docList.size(); j++) {
                                JSONObject jsonObject1 = JSON.parseObject(docList.get(j).toString());
                                if (jsonObject1 != null) {
                                    PicsItems picsItems = new PicsItems();
                                    picsItems.setImg_url(Utils.getImageFileUrl(jsonObject1.getString("url").trim()));
                                    picsItems.isPanorama = !TextUtils.isEmpty(jsonObject1.getString("isVR")) ? 1 : 0;
                                    picsItems.panoramaStr = jsonObject1.getString("isVR");
                                    picsItems.shareTitle = jsonObject1.getString("title");
                                    imageRows.add(picsItems);
                                }
                            }
                        }
                    }
                }
            }

            if (imageRows != null && imageRows.size() > 0) {
                findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                if (imageRows.size() >= 3) {
                    findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                    findViewById(R.id.annex_rela).setVisibility(View.GONE);
                }
                // vFlag counts rows of three. Sizes up to 3 give 1, 4–6 give 2, 7–9 give 3, and
                // so on.
                int vFlag = 1;
                if (imageRows.size() > 3) {
                    if (imageRows.size() <= 6) {
                        vFlag = 2;
                    } else if (imageRows.size() <= 9) {
                        vFlag = 3;
                    } else {
                        vFlag = (imageRows.size() + 2) / 3;
                    }
                }

                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams(); //取控件当前的布局参数
                // Both width formulas come to about n × (W/3 − 25dp), where W is the dynamic
                // width. The second is used when n is not a multiple of 3. For example n = 4 gives
                // W/3·4 − 4·25dp, and n = 6 gives 2W − 6·25dp.
                linearParams.width = (DynamicView.dynamicWidth(this) * vFlag) - (imageRows.size() * Utils.dp2px(this, 25));
                if (imageRows.size() % 3 != 0) {
                    linearParams.width = (DynamicView.dynamicWidth(this) / 3) * imageRows.size() - (imageRows.size() * Utils.dp2px(this, 25)) ;
                }
                linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
                mGridView.setLayoutParams(linearParams);

                // One column per item keeps every attachment on one row, as wide as computed
                // above.
                mGridView.setNumColumns(imageRows.size());
                mGridView.setHorizontalSpacing(10);
                mGridView.setAdapter(new ImgGridAdapter(this, imageRows));
                mGridView.setOnItemClickListener(this);
                annex_size_tx.setText("共 " + imageRows.size() + " 张");
            } else {
                findViewById(R.id.annex_linear).setVisibility(View.GONE);
            }
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /*
     * 设置父节点
     * */
    private void initDatas(String result) {
        // Builds the parent tree from the getallnode response. Each row becomes a FrameWork with
        // its id, pid and name. The tree starts collapsed each time it is rebuilt, and
        // frameParentStatus is reset to match. The local adapter shadows the field of the same
        // name and is only attached to the parent list.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            List<FrameWork> list = new ArrayList<>();
            JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
            JSONArray rowsArray = JSON.parseArray(dataObject.getString("rows"));
            if (rowsArray != null && rowsArray.size() > 0) {
                for (int i = 0; i < rowsArray.size(); i++) {
                    JSONObject object = JSON.parseObject(rowsArray.get(i)
                            .toString());
                    if (object != null) {
                        FrameWork frameWork = new FrameWork();
                        frameWork.setId(object.getIntValue("id"));
                        frameWork.setpId(object.getIntValue("pid"));
                        MemberInfo memberInfo = new MemberInfo();
                        memberInfo.name = object.getString("name");
                        frameWork.setInfo(memberInfo);
                        list.add(frameWork);
                    }
                }
            }
            try {
                frameParentStatus = 0;
                findViewById(R.id.parent_view).setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
                find_tx = (TextView) findViewById(R.id.parent_tx);
                find_tx.setText("查看父节点");
                mFrameWorkView.setVisibility(View.GONE);

                SinglePlanNodeSimpleTreeAdapter<FrameWork> mAdapter = new SinglePlanNodeSimpleTreeAdapter<FrameWork>(mFrameWorkView, this, list, 10);

                mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node mNode, int position) {
                        // A node whose pId is 0 does not navigate. Any other node opens a new copy
                        // of this screen for that node, with the same projectId.
                        if (mNode.getpId() == 0) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(SinglePlanOrNodeProgressDetailsActivity.this, SinglePlanOrNodeProgressDetailsActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("cspId", mNode.getId());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                });
                mFrameWorkView.setAdapter(mAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    /*
     * 获取标准跟进统计报表id
     * */
    private void initCustomReportDatas(String result) {
        // Searches the report list for the entry named 标准跟进统计 and keeps its id. The first match
        // ends the loop. If no entry matches, mReportUid stays unset and the more menu leaves out
        // the statistics item.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONArray dataArray = JSON.parseArray(jsonObject.getString("data"));
            if (dataArray != null) {
                for (int i = 0; i < dataArray.size(); i++) {
                    JSONObject object = JSON.parseObject(dataArray.get(i).toString());
                    if (object != null) {
                        CustomReport customReport = new CustomReport();
                        customReport.id = object.getString("id");
                        customReport.name = object.getString("name");
                        if (customReport.name.equals("标准跟进统计")) {
                            mReportUid = customReport.id;
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler for this screen's views and for buttons inside its dialogs (status confirm,
        // delay OK, rate submit). Those dialog buttons register this activity as their listener.
        switch (v.getId()) {
            //设置完工率
            case R.id.completion_rate_linear:
                setComplementPercent();
                break;

            //弹出转阶段dialog对话框
            case R.id.order_info:
                if (ProjectDisUtils.getAppPackType() == 13) {
                    return;
                }
                nodeStatusDialog.show();
                final View view = LayoutInflater.from(this).inflate(
                        R.layout.home_project_dynamic_edit_progress_status_window, null);
                View complete_status = view.findViewById(R.id.complement_status);
                View construction_status = view.findViewById(R.id.construction_status);
                View unstart_status = view.findViewById(R.id.unstart_status);
                TextView textView = (TextView) view.findViewById(R.id.complement_tx);
                // The sheet opens with the current status already selected, so confirming without
                // a change just closes it.
                if (isConstructioningStr.equals("未开工")) {
                    isSelectView = 0;
                    view.findViewById(R.id.view1).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else if (isConstructioningStr.equals("已完工")) {
                    isSelectView = 2;
                    view.findViewById(R.id.view3).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isSelectView = 1;
                    view.findViewById(R.id.view2).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                }
                // Only for one company code, the completed option gets a longer label. The action
                // behind it does not change.
                if (!TextUtils.isEmpty(mCompanyCode) && mCompanyCode.equals("NBZS")) {
                    textView.setText("已完工并验收通过");
                }

                complete_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSelectView = 2;
                        view.findViewById(R.id.view1).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                        view.findViewById(R.id.view2).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                        view.findViewById(R.id.view3).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    }
                });

                construction_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSelectView = 1;
                        view.findViewById(R.id.view1).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                        view.findViewById(R.id.view2).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                        view.findViewById(R.id.view3).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    }
                });

                unstart_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSelectView = 0;
                        view.findViewById(R.id.view1).setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                        view.findViewById(R.id.view2).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                        view.findViewById(R.id.view3).setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    }
                });

                view.findViewById(R.id.config_tx).setOnClickListener(this);
                nodeStatusDialog.setContentView(view);
                nodeStatusDialog.setCancelable(true);
                nodeStatusDialog.setCanceledOnTouchOutside(true);
                break;
            //点击完工确认完工状态
            case R.id.config_tx:
                if (isSelectView == 0) {
                    if (isConstructioningStr.equals("未开工")) {
                        nodeStatusDialog.dismiss();
                    } else {
                        DialogBox.alert(this, "该工程已经开工，不能再更改为未开工");
                    }
                } else if (isSelectView == 1) {
                    if (isConstructioningStr.equals("施工中")) {
                        nodeStatusDialog.dismiss();
                        return;
                    }
                    if (isConstructioningStr.equals("已完工")) {
                        ToastUtils.showShortCenterToast(this, "当前节点已完工，不可以修改为施工中状态");
                        return;
                    }
                    AlertDialog alertDialog = new AlertDialog(this).builder().setMsg("您确定要开工吗？")
                            .setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=0", 5682, SinglePlanOrNodeProgressDetailsActivity.this);
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    alertDialog.show();
                } else {
                    if (isConstructioningStr.equals("已完工")) {
                        ToastUtils.showShortCenterToast(this, "当前节点已完工");
                        return;
                    }
                    if (isConstructioningStr.equals("未开工")) {
                        ToastUtils.showShortCenterToast(this, "当前节点未开工，不可以修改为已完工状态");
                        return;
                    }
                    AlertDialog alertDialog = new AlertDialog(this).builder().setMsg("您确定要完工吗？")
                            .setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=1", 5682, SinglePlanOrNodeProgressDetailsActivity.this);
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    alertDialog.show();
                }

                break;
            // 申请验收，查看验收
            case R.id.find_acceptance_tx:
                // If AcceptanceBtn is 1, a node with no acceptance yet (applyInfo 0) opens the
                // application form, and otherwise applyInfo is passed as the id of the existing
                // dispatch. If AcceptanceBtn is not 1, nodes with an acceptance template open the
                // standard list and all others open the follow-up details.
                if (AcceptanceBtn == 1) {
                    if (applyInfo == 0) {
                        startActivity(new Intent(this, ApplyAcceptanceActivity.class).putExtra("cspId", cspId));
                    } else {
                        startActivity(new Intent(this, AcceptanceDispatchDetailsActivity.class).putExtra("projectId", applyInfo));
                    }
                } else {
                    if (templateTypeId > 0) {
                        Intent intent = new Intent(this, StandardAcceptanceListActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("cspId", cspId);
                        intent.putExtra("typeId", templateTypeId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, AcceptanceFollowUpDeatilsActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("id", cspId);
                        intent.putExtra("type", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.find_extension:
                // The delay dialog normally exists once setContent has seen a positive delayId.
                // Otherwise builder() creates it but does not show it on this tap.
                if (mDealy != null) {
                    mDealy.show();
                } else {
                    builder();
                }

                break;
            case R.id.determine_btn:
                if (mDealy != null) {
                    mDealy.dismiss();
                }
                break;
            // The parent list toggles only while the toggle itself is visible. frameParentStatus
            // switches between 0 (collapsed) and 1 (expanded) together with the arrow, the label
            // and the list.
            case R.id.find_framework:
                if(frameParentStatus == 1){
                    if (!(findViewById(R.id.find_framework).getVisibility() == View.VISIBLE)) {
                    } else {
                        frameParentStatus = 0;
                        findViewById(R.id.parent_view).setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
                        find_tx = (TextView) findViewById(R.id.parent_tx);
                        find_tx.setText("查看父节点");
                        mFrameWorkView.setVisibility(View.GONE);
                    }
                }else{
                    if (!(findViewById(R.id.find_framework).getVisibility() == View.VISIBLE)) {
                    } else {
                        frameParentStatus = 1;
                        findViewById(R.id.parent_view).setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
                        find_tx = (TextView) findViewById(R.id.parent_tx);
                        find_tx.setText("关闭父节点");
                        mFrameWorkView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.find_framework_child:
               if(frameChildStatus == 1){
                   frameChildStatus = 0;
                   findViewById(R.id.child_view).setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
                   find_tx1 = (TextView) findViewById(R.id.child_tx);
                   find_tx1.setText("查看子节点  (" + lists.size() + ")");
                   mExpandView.setVisibility(View.GONE);
               }else{
                   frameChildStatus = 1;
                   findViewById(R.id.child_view).setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
                   find_tx1 = (TextView) findViewById(R.id.child_tx);
                   find_tx1.setText("关闭子节点  (" + lists.size() + ")");
                   mExpandView.setVisibility(View.VISIBLE);
               }
                break;

            case R.id.find_news:
                // A wiki link opens in the in-app page. Without one, a positive newsInfo opens
                // that knowledge article. With neither, nothing happens.
                if(!TextUtils.isEmpty(wiKiLink)) {
                    Intent intent = new Intent(this, SinglePlanFindNewsDetailsActivity.class);
                    intent.putExtra("url", wiKiLink);
                    startActivity(intent);
                }else{
                    if(newsInfo > 0) {
                        Intent intent = new Intent(this, AnnounceDetailActivity.class);
                        intent.putExtra("id", newsInfo);
                        intent.putExtra("title", "知识");
                        intent.putExtra("typeId", 1);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.find_materials_tx:
                Intent intent = new Intent(this, AuxiliaryGenerateMaterialsActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("cspId", cspId);
                intent.putExtra("bigcategoryIds", bigcategoryIds);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.follow_up_tx: //跟进
                // Standard follow-up nodes pass the chosen category as typeid, picked directly
                // when there is one category or from a sheet otherwise. Plain nodes open the
                // simple follow-up form keyed by cspId. isNodeStart is sent with both so the form
                // knows whether the node has started.
                if (templateTypeIdTwo > 0) {
                    try {
                        if (typeRows.size() == 1) { //只有一个就直接弹出
                            Intent intent2 = new Intent(this, AddFollowNewsActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent2.putExtra("projectId", projectId);
                            intent2.putExtra("cspid", cspId);
                            intent2.putExtra("isConfirm", isConfirm);
                            intent2.putExtra("isOnlyNbSee", isOnlyNbSee);
                            intent2.putExtra("isNodeStart", isNodeStart);
                            intent2.putExtra("typeid", typeRows.get(0).id);
                            startActivity(intent2);
                        } else { //数据多就弹出
                            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
                            actionSheetDialog.builder();
                            actionSheetDialog.setTitle("请选择标准跟进");
                            actionSheetDialog.setCancelable(true);
                            actionSheetDialog.setCanceledOnTouchOutside(true);
                            for (int i = 0; i < typeRows.size(); i++) {
                                // Each sheet item keeps its own index, so a tap reads the matching
                                // category from typeRows.
                                final int finalI = i;
                                actionSheetDialog.addSheetItem(typeRows.get(i).name, SheetItemColor.Blue, new OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intent3 = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, AddFollowNewsActivity.class);
                                        intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent3.putExtra("projectId", projectId);
                                        intent3.putExtra("cspid", cspId);
                                        intent3.putExtra("isConfirm", isConfirm);
                                        intent3.putExtra("isOnlyNbSee", isOnlyNbSee);
                                        intent3.putExtra("isNodeStart", isNodeStart);
                                        intent3.putExtra("typeid", typeRows.get(finalI).id);
                                        startActivity(intent3);
                                    }
                                });
                            }
                            actionSheetDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent3 = new Intent(this, AddedFollowUpActivity.class);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent3.putExtra("type", 0);
                    intent3.putExtra("projectId", projectId);
                    intent3.putExtra("isConfirm", isConfirm);
                    intent3.putExtra("isOnlyNbSee", isOnlyNbSee);
                    intent3.putExtra("isNodeStart", isNodeStart);
                    intent3.putExtra("id", cspId);
                    startActivity(intent3);
                }
                break;
            case R.id.report_tx: //预警提醒跟进
                Intent intent4 = new Intent(this, AddedFollowUpActivity.class);
                intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent4.putExtra("type", 0);
                intent4.putExtra("projectId", projectId);
                intent4.putExtra("isConfirm", isConfirm);
                intent4.putExtra("isOnlyNbSee", isOnlyNbSee);
                intent4.putExtra("isNodeStart", isNodeStart);
                intent4.putExtra("id", cspId);
                startActivity(intent4);
                break;
            // Same start and finish requests as the status sheet, but the next step comes from the
            // current status alone. A node in progress is finished (type 1) and any other
            // non-completed node is started (type 0). userType 3 and completed nodes are refused.
            case R.id.turn_effective_linear: //转阶段完结阶段
                if (userType == 3) {
                    ToastUtils.showShortCenterToast(this, "暂无权限操作");
                    return;
                }
                if (isConstructioningStr.equals("已完工")) {
                    ToastUtils.showShortCenterToast(this, "当前节点已完工");
                    return;
                }
                if (isConstructioningStr.equals("施工中")) { //完工
                    AlertDialog alertDialog2 = new AlertDialog(this).builder().setMsg("您确定要完工吗？")
                            .setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=1", 5682, SinglePlanOrNodeProgressDetailsActivity.this);
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    alertDialog2.show();
                } else { //开工
                    AlertDialog alertDialog = new AlertDialog(this).builder().setMsg("您确定要开工吗？")
                            .setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=0", 5682, SinglePlanOrNodeProgressDetailsActivity.this);
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    alertDialog.show();
                }
                break;
            case R.id.more_linear: //更多
                // The more menu is rebuilt on every tap from the latest detail fields. The items
                // are added in this order, and several appear only for some users: statistics,
                // task creation, delay, favourite, edit and delete.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(false);
                actionSheetDialog.addSheetItem("回到项目动态", SheetItemColor.Grad, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, ProjectSummaryNewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("projectId", projectId);
                        startActivity(intent);
                    }
                });
                actionSheetDialog.addSheetItem("添加整改", SheetItemColor.Grad, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, AddNoticeOfRectificationActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("cspId", cspId);
                        intent.putExtra("cspName", cspName);
                        intent.putExtra("remark", cspMark);
                        // The rectification form gets the URL of every attachment, documents
                        // included, from the last detail load.
                        ArrayList<String> imagePath = new ArrayList<>();
                        for (int i = 0; i < imageRows.size(); i++) {
                            imagePath.add(imageRows.get(i).getImg_url());
                        }
                        intent.putExtra("imagePath", imagePath);
                        startActivity(intent);
                    }
                });
                if (userType == 0 || userType == 1) {
                    if (templateTypeIdTwo > 0) {
                        if (!TextUtils.isEmpty(mReportUid)) {
                            actionSheetDialog.addSheetItem("标准跟进统计", SheetItemColor.Grad, new OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    startActivity(new Intent(SinglePlanOrNodeProgressDetailsActivity.this, ReportWebViewActivity.class).putExtra("title", "标准跟进统计").putExtra(
                                            "path", "https://" + mCompanyCode + ".buildsite.example/login/appreport/customreport.aspx?id=" + mReportUid + "&ucompany=" + branchOfficeInfo + "&uid=" + SharePreferencesUtils.getBasePreferencesInteger(SinglePlanOrNodeProgressDetailsActivity.this, "innerUserId") + "&scheduleProjectId=" + erpCspID + "&isEx=" + (userType == 1 ? 1 : 0)));
                                }
                            });
                        }
                    }
                }
                actionSheetDialog.addSheetItem("完工率", SheetItemColor.Grad, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        setComplementPercent();
                    }
                });
                actionSheetDialog.addSheetItem("扫一扫", SheetItemColor.Grad, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, CaptuActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("num", 11);
                        intent.putExtra("data", bundle);
                        intent.putExtra("cspId", cspId);
                        startActivity(intent);
                    }
                });
                actionSheetDialog.addSheetItem("连续扫", SheetItemColor.Grad, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, CaptuActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("num", 12);
                        intent.putExtra("data", bundle);
                        intent.putExtra("cspId", cspId);
                        startActivity(intent);
                    }
                });
                // A task can be created only while no task is linked (renWuId 0). The id used is
                // erpId until a numeric cspId is known.
                if (renWuId == 0) {
                    actionSheetDialog.addSheetItem("生成任务", SheetItemColor.Grad, new OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            setLoadingDiaLog(true);
                            if (cspId == 0) {
                                _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=addtask&cspid=" + erpId, 294, SinglePlanOrNodeProgressDetailsActivity.this);
                            } else {
                                _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=addtask&cspid=" + cspId, 294, SinglePlanOrNodeProgressDetailsActivity.this);
                            }
                        }
                    });
                }
                if (userType != 3) {
                    actionSheetDialog.addSheetItem("节点延期", SheetItemColor.Grad, new OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivity(new Intent(SinglePlanOrNodeProgressDetailsActivity.this, ExtensionRequestActivity.class).putExtra("cspId", cspId)
                                    .putExtra("projectId", projectId).putExtra("isNode", 1));
                        }
                    });
                }
                if (userType != 3) {
                    // The label follows isCollect at the moment the menu is built, and each item
                    // checks isCollect again when tapped. Either way the response is handled as
                    // 5683, which reloads the details and with them isCollect.
                    if (isCollect == 1) {
                        actionSheetDialog.addSheetItem("取消收藏", SheetItemColor.Grad, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (isCollect == 1) {
                                    setLoadingDiaLog(true);
                                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cancelcollect&id=" + cspId + "&module=1&projectid=" + projectId, 5683, SinglePlanOrNodeProgressDetailsActivity.this);
                                } else {
                                    setLoadingDiaLog(true);
                                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=addcollect&id=" + cspId + "&module=1&projectid=" + projectId, 5683, SinglePlanOrNodeProgressDetailsActivity.this);
                                }
                            }
                        });
                    } else {
                        actionSheetDialog.addSheetItem("收藏", SheetItemColor.Grad, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (isCollect == 1) {
                                    setLoadingDiaLog(true);
                                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cancelcollect&id=" + cspId + "&module=1&projectid=" + projectId, 5683, SinglePlanOrNodeProgressDetailsActivity.this);
                                } else {
                                    setLoadingDiaLog(true);
                                    HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=addcollect&id=" + cspId + "&module=1&projectid=" + projectId, 5683, SinglePlanOrNodeProgressDetailsActivity.this);
                                }
                            }
                        });
                    }
                    actionSheetDialog.addSheetItem("编辑", SheetItemColor.Grad, new OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(SinglePlanOrNodeProgressDetailsActivity.this, AddProjectNodeEditActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("nodeId", cspId);
                            intent.putExtra("isAddWorker", isAddworker);
                            startActivity(intent);
                        }
                    });
                    actionSheetDialog.addSheetItem("删除", SheetItemColor.Grad, new OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // With child nodes present, deleteAllNode 1 asks the server to remove
                            // them too, and the warning text says so. Without children, 0 is sent.
                            int deleteAllNode = 0;
                            String messge = "";
                            if (lists.size() > 0) {
                                deleteAllNode = 1;
                                messge = "当前节进度存在未删除的子节点，如果删除的话会将子节点一并删除，确定要删除该进度？";
                            } else {
                                deleteAllNode = 0;
                                messge = "删除后，该进度及节点设置将被清除，确定要删除该进度？";
                            }
                            final int finalDeleteAllNode = deleteAllNode;
                            new AlertDialog(SinglePlanOrNodeProgressDetailsActivity.this).builder()
                                    .setTitle(getResources().getString(R.string.activity_name))
                                    .setMsg(messge)
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setLoadingDiaLog(true);
                                            Map<String, String> stringMap = new HashMap<>();
                                            stringMap.put("nodeidstr", cspId + "");
                                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletenode&projectid=" + projectId + "&deleteAllNode=" + finalDeleteAllNode, 20872, stringMap, SinglePlanOrNodeProgressDetailsActivity.this);
                                        }
                                    })
                                    .setNegativeButton("取消", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        }
                    });
                }
                actionSheetDialog.show();
                break;
            case R.id.parent_name3: //参与人员
                // The list goes through a sticky event, so PeopleActivity can read it after it
                // starts.
                EventBus.getDefault().postSticky(readList);
                Intent intent13 = new Intent(this,PeopleActivity.class);
                intent13.putExtra("className","参与人员");
                startActivity(intent13);
                break;
            //创建设置中完工率弹窗
            case R.id.query_complement_percent:
                // Submitting a rate: 0 is refused. When weights are off the new rate must be above
                // the current one, so with 45 stored, 45 is refused and 50 is accepted. The weight
                // is sent only when weights are on.
                int per = Utils.setInteger(numberEdit.getText().toString());
                if (per == 0) {
                    ToastUtils.showShortToast(this, "完工率不能为0");
                    return;
                }
                //判断是否开启权重公式
                if (isOpenWeight == 0) { //关闭
                    if (per <= currCompPercent) {
                        ToastUtils.showShortToast(this, "提交的完工率必须大于当前完工率");
                        return;
                    }
                }

                Map<String, String> mRequestMap = new HashMap<String, String>();
                mRequestMap.put("completionRate", "" + per);
                if (isOpenWeight == 1) {
                    mRequestMap.put("weight", "" + numberWeightEdit.getText().toString());
                }
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=addcompletionrate&cspId=" + cspId, 19, mRequestMap, this);
                break;
        }
    }

    /*
     * 完工率弹窗
     * */
    private void setComplementPercent() {
        // Opens the completion-rate dialog at 80% of the screen width with a new view each time.
        // The rate and weight fields and seek bars start from the values of the last load. A
        // weight that Integer.valueOf cannot parse leaves the weight seek bar where it was. When
        // weights are off the weight section is hidden. When they are on, its seek bar is hidden
        // and the label shows the weight as read-only.
        dialog.show();
        View view = LayoutInflater.from(this).inflate(
                R.layout.home_project_dynamic_edit_complement_percent_view, null);
        dialog.setContentView(view);
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics();
        layoutParams.width = (int) (d.widthPixels * 0.8);
        dialog.getWindow().setAttributes(layoutParams);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.progress_seekbar);
        SeekBar seekBar1 = (SeekBar) view.findViewById(R.id.progress_weight_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar1.setOnSeekBarChangeListener(this);
        numberEdit = (EditText) view.findViewById(R.id.number_complement_percent);
        numberWeightEdit = (EditText) view.findViewById(R.id.number_weight_percent);
        Button button = (Button) view.findViewById(R.id.query_complement_percent);
        LinearLayout isWeightLinear = (LinearLayout) view.findViewById(R.id.isweight_linear);
        TextView update_weight_tx = (TextView) view.findViewById(R.id.update_weight_tx);

        numberEdit.setText("" + (int) currCompPercent);//先默认百分比
        seekBar.setProgress((int) currCompPercent);

        numberWeightEdit.setText(currComWeight);//默认权重
        try {
            seekBar1.setProgress(Integer.valueOf(currComWeight));
        } catch (Exception e) {
        }
        if (isOpenWeight == 0) { //关闭,不需要显示
            isWeightLinear.setVisibility(View.GONE);
        } else if (isOpenWeight == 1) { //打开了,需要显示
            update_weight_tx.setText("权重（不可编辑）");
            seekBar1.setVisibility(View.GONE);
        }

        // FLAG_ALT_FOCUSABLE_IM is cleared and the keyboard is asked to be visible, so the edit
        // field in this dialog can take keyboard input as soon as it opens.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        button.setOnClickListener(this);
    }

    /*
     * 顺延计划时间弹框
     * */
    private void builder() {
        // Inflates the delay dialog and binds the four text views setContent fills. Each call
        // builds a new Dialog and replaces mDealy and those view fields. Its OK button routes back
        // to onClick to close the dialog.
        View view = LayoutInflater.from(this).inflate(
                R.layout.home_project_dynamic_activity_signleplanornode_dialog, null);
        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        delayNumber = (TextView) view.findViewById(R.id.delay_number_tx);
        startTime = (TextView) view.findViewById(R.id.start_time_tx);
        createTime = (TextView) view.findViewById(R.id.create_time_tx);
        beginTime = (TextView) view.findViewById(R.id.begin_time_tx);
        mDealy = new Dialog(this, R.style.AlertDialogStyle);
        mDealy.setContentView(view);
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.determine_btn).setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Each seek bar writes into its text field. Any seek bar other than the rate bar is
        // treated as the weight bar.
        if (seekBar.getId() == R.id.progress_seekbar) {
            numberEdit.setText("" + progress);
        } else {
            numberWeightEdit.setText("" + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The bottom action bar is shown only on the first tab. The pager's own swiping is turned off
     * while the current page is the worker tab (name contains 工人 but not 签到), and on for every
     * other page.
     */
    @Override
    public void onTabSelected(Tab tab) {
        if (tab.getPosition() == 0) {
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }
        if (mTopList.get(mPager.getCurrentItem()).name.contains("工人") && !mTopList.get(mPager.getCurrentItem()).name.contains("签到")) {
            mPager.setCanScrollble(false);
        } else {
            mPager.setCanScrollble(true);
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {

    }

    @Override
    public void onTabReselected(Tab tab) {

    }


    /**
     * 跟进弹框
     */
    void builderInput() {
        // Builds the reply popup once. It is focusable so the input can take the keyboard, and the
        // window resizes when the keyboard appears. Closing it runs mDismissListener. Sending goes
        // through inputSendListenner.
        popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View message_newsView = LayoutInflater.from(this).inflate(
                R.layout.home_project_dynamic_dynamic_details_dialog, null);
        inputView = (InputView) message_newsView.findViewById(R.id.input_view);
        inputView.setShowAddFriend(false, projectId);
        inputView.setSendListenner(this);
        popupWindow.setContentView(message_newsView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(mDismissListener);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Every touch is first passed to the follow-up dialog helper if one exists. While the reply
     * popup is showing, this returns false and the activity's own views get no touch. Otherwise
     * the input view sees the event before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (customerDetailsFollowUpUtils != null) {
            customerDetailsFollowUpUtils.dispatchTouchEvent(ev);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            return false;
        }
        inputView.TouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Category (1536) and acceptance template (1537) choices must come back with result code
        // 293. They are saved with a GET whose response uses the 5683 path, which reloads the
        // details.
        if (requestCode == 1536 && resultCode == 293) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=editProjectCategory&categoryid=" + data.getIntExtra("id", 0) + "&cspid=" + cspId, 5683, SinglePlanOrNodeProgressDetailsActivity.this);
        } else if (requestCode == 1537 && resultCode == 293) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=editAcceptanceTemplate&templatetypeid=" + data.getIntExtra("id", 0) + "&cspid=" + cspId, 5683, SinglePlanOrNodeProgressDetailsActivity.this);
        } else if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                signManhourDetailsFragment.onResult(requestCode, resultCode, data);
            }
        } else {
            // Other results go to whichever input is active: the follow-up dialog after a "more
            // follow-up" event, or the reply input after a reply event.
            if (isFollow) {
                if (customerDetailsFollowUpUtils != null) {
                    customerDetailsFollowUpUtils.setOnActivityResult(requestCode, resultCode, data);
                }
            } else {
                inputView.onActivityForResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes entirely to the input view, whose return value decides whether the
        // event counts as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return inputView.keyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void inputSendListenner(String msg, List<String> id, ArrayList<String> list) { //点击发送
        // With images and no upload already running, the images go up first (request 20840). The
        // text and mention ids wait in fields until that success calls uploadData with the
        // returned photo ids. Otherwise the follow-up is sent at once with no photos.
        if (sumbittype && list.size() > 0) { //是否有图片要上传
            sumbittype = false;
            person = id;
            content = msg;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(list, 20840, this);
        } else {
            uploadData("", msg, id);
        }

    }

    /**
     * 发送跟进提交数据
     */
    private void uploadData(String photoIds, String msg, List<String> ids) {
        // Posts one follow-up or reply (request 5717). It carries today's date, the photo ids, the
        // reply target and the mentioned user ids, plus parentmarkId from the last reply event.
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        //获取当前日期
        Calendar calendar = Calendar.getInstance();
        String year = calendar.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from 0, so 1 is added. The parts are not zero-padded, so month 3
        // and day 5 appear as "-3-5".
        String Month = calendar.get(Calendar.MONTH) + 1 + "";
        String day = calendar.get(Calendar.DATE) + "";
        String currentDate = year + "-" + Month + "-" + day;

        //获取上传的传Id集合
        String personStr = "";
        // Joins the ids with commas and no trailing comma: ["7","9"] gives "7,9", and an empty
        // list gives "".
        for (int i = 0; i < ids.size(); i++) {
            if (i < ids.size() - 1) {
                personStr += ids.get(i) + ",";
            } else {
                personStr += ids.get(i);
            }
        }
        Log.i("TAG", "上传的Id:" + personStr);

        Map<String, String> maps = new HashMap<>();
        maps.put("mark", msg);
        maps.put("markDate", "" + currentDate);
        maps.put("photoList", "" + photoIds);
        maps.put("replayUserId", replayUserId + "");
        maps.put("personstr", personStr);
        String url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark&projectId=" + projectId + "&id=" + cspId + "&parentmarkId=" + parentmarkId;
        if (url.length() != 0) {
            _Volley().volleyStringRequest_POST(url, 5717, maps, this);
        } else {
            ToastUtils.showShortToast(SinglePlanOrNodeProgressDetailsActivity.this, "暂无该评论");
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed here, and pending delayed posts on both
        // handlers are dropped. The node name saved by the 6194 branch is blanked so it does not
        // carry over to another screen.
        super.onDestroy();
        unregisterReceiver(mNodeBroad);
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacksAndMessages(null);
        SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_nodename", "");
    }

    @Override
    protected String setTitleString() {
        return "单项计划详情";
    }

    /**
     * Moves the app bar through its behavior. true sets the offset to -verticalOffset, so 0 fully
     * expands it. false moves it up by its full height, which collapses it.
     */
    private void scrollToTop(boolean isToTop,int verticalOffset) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            if(isToTop){
                appBarLayoutBehavior.setTopAndBottomOffset(-verticalOffset);
            }else {
                appBarLayoutBehavior.setTopAndBottomOffset(-mAppBarLayout.getHeight());
            }
        }
    }

    /**
     * Builds one detail row: a gray label with id 100000003 and a value placed to its right by a
     * RIGHT_OF rule on that id. The value ends in an ellipsis when too long. The row uses this
     * activity as its click listener. The ids are fixed values, and onClick has no case for them.
     */
    private RelativeLayout getDetailsGroup(Activity activity, String hintStr, String mTextStr) {
        RelativeLayout mRelativeLayout = ViewUtils.getRelaLayout(activity, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        mRelativeLayout.setBackgroundResource(R.drawable.all_bg_tran);
        LayoutParams linparanms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRelativeLayout.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, hintStr), linparanms);

        LayoutParams linparmas1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linparmas1.addRule(RelativeLayout.RIGHT_OF, 100000003);
        linparmas1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        TextView mTextView = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, mTextStr);
        mTextView.setText(mTextStr);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mRelativeLayout.addView(mTextView, linparmas1);
        mRelativeLayout.setOnClickListener((OnClickListener) activity);
        return mRelativeLayout;
    }

    /**
     * Blank spacer of the given height in dp, used between detail rows.
     */
    private View getLinesView(Activity activity, int height) {
        View mView = new View(activity);
        LinearLayout.LayoutParams linlayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(activity, height));
        mView.setLayoutParams(linlayout);
        return mView;
    }

    /**
     * Handles events from the tab fragments. Each action is matched by exact name, and the same
     * set of names is registered in onCreate.
     */
    class SinglePlanOrNodeDetails extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("scrollY")) { //滑动到顶部
                int verticalOffset = intent.getIntExtra("value", 0);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
                Behavior behavior = params.getBehavior();
                if (behavior != null) {
                    // A value of -1 expands the app bar fully. Any other value is fed to the
                    // behavior as a nested pre-scroll from the pager, so the header moves as if
                    // the pager had scrolled by that amount.
                    if (verticalOffset == -1) { //滑动到顶部
                        scrollToTop(true,0);
                    } else {
                        behavior.onNestedPreScroll(((CoordinatorLayout) findViewById(R.id.coordinator_layout)), mAppBarLayout, mPager, 0, verticalOffset, new int[]{0, 0}, ViewCompat.TYPE_TOUCH);
                    }
                }
            } else if (intent.getAction().equals("FollowCount")) { //跟进
                try {
                    // The follow-up count updates tab 0 only while tab 0 is the current page. A
                    // count of 0 or less clears it.
                    if (mPager.getCurrentItem() == 0) {
                        EnhanceTab enhanceTab0 = mTopList.get(0);
                        if (intent.getIntExtra("totalCount", 0) > 0) {
                            enhanceTab0.hint_Count_Str = "(" + intent.getIntExtra("totalCount", 0) + ")";
                        } else {
                            enhanceTab0.hint_Count_Str = "";
                        }
                        mTopList.set(0, enhanceTab0);
                        mEnhanceTabLayout.updateSelectorTab(mTopList, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("WorkerCount")) { //工人
                try {
                    // The worker count is applied only while the current page is the worker tab,
                    // not the sign-in tab, using the same name test as onTabSelected.
                    if (mTopList.get(mPager.getCurrentItem()).name.contains("工人") && !mTopList.get(mPager.getCurrentItem()).name.contains("签到")) {
                        EnhanceTab enhanceTab1 = mTopList.get(mPager.getCurrentItem());
                        if (intent.getIntExtra("totalCount", 0) > 0) {
                            enhanceTab1.hint_Count_Str = "(" + intent.getIntExtra("totalCount", 0) + ")";
                        } else {
                            enhanceTab1.hint_Count_Str = "";
                        }
                        mTopList.set(mPager.getCurrentItem(), enhanceTab1);
                        mEnhanceTabLayout.updateSelectorTab(mTopList, mPager.getCurrentItem());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("SinglePlanOrNodeDetailsActivity")) { //刷新
                getData();
            } else if (intent.getAction().equals("NodeFollowDetailsMoreFind")) { //更多跟进
                // Opens the follow-up dialog for the tapped user. The helper is created once and
                // reused. isFollow routes activity results to it, and replayUserId records who is
                // being answered.
                isFollow = true;
                replayUserId = intent.getIntExtra("id", 0);
                if (customerDetailsFollowUpUtils == null) {
                    customerDetailsFollowUpUtils = new SinglePlanOrNodeDetailsFollowUpUtils(SinglePlanOrNodeProgressDetailsActivity.this).builder();
                }
                customerDetailsFollowUpUtils.getShareDialog(intent.getStringExtra("userName"), cspId, projectId, replayUserId).show();
            } else if (intent.getAction().equals("FollowDetailsMoreReply")) { //评论点击回复
                // Sets up a reply: parentmarkId and replayUserId go into the next uploadData call.
                // The hint depends on isSecondLevel, and other values keep the previous hint. The
                // popup opens at the bottom, and the keyboard is requested 150 ms later, after the
                // popup is attached.
                isFollow = false;
                parentmarkId = intent.getIntExtra("parentmarkId", 0); //父评论id
                replayUserId = intent.getIntExtra("replayUserId", 0); //评论人ID
                int isSecondLevel = intent.getIntExtra("isSecondLevel", 0); //是二级还是一级评论
                if (isSecondLevel == 1) {
                    //回复跟进对象
                    inputView.getEditText().setHint("请输入跟进内容");
                } else if (isSecondLevel == 2) {
                    //回复客户
                    inputView.getEditText().setHint("回复" + intent.getStringExtra("userName") + ":");
                }
                inputView.setShowAddFriend(true, projectId);
                popupWindow.showAtLocation(mSwipeRefreshLayout, Gravity.BOTTOM, 0, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showKeyboard(SinglePlanOrNodeProgressDetailsActivity.this, inputView.getEditText());
                    }
                }, 150);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are routed through PermissionUtils to mPermissionGrant below.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * Only request code 100 is handled: a toast tells the user to tap dial again now that the
     * permission is granted.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 100:
                    ToastUtils.showShortCenterToast(SinglePlanOrNodeProgressDetailsActivity.this, "权限获取成功，请重新点击拨号");
                    break;
            }
        }
    };

}
