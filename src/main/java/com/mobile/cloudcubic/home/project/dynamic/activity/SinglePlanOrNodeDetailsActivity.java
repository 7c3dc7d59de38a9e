/*
 * Shows the detail of one construction-schedule plan or node and lets the user act on it: start or
 * finish it, submit a completion rate, add follow-up records, favourite or delete it, and open
 * related screens. getData asks for the detail (request 357) only on page 1 and for a page of
 * follow-up records (5414) on every call. onSuccess routes each reply by its request code and
 * stores values such as cspId, userType, isCollect and isConstructioningStr, which later clicks
 * and the action sheet read. Pull-down resets pageIndex to 1, pull-up advances it, and a failed
 * record page steps it back. Sending a comment may first upload pictures (20840) and then post the
 * text (21), and that post's success broadcasts refreshes, one of which reaches this screen's own
 * receiver and reloads it from page 1.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.free.information.news.activity.AnnounceDetailActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.coordination.workreport.activity.PeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryGenerateMaterialsActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CommentMessageHaierAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SinglePlanOrNodeDetailsImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.assessactivity.AssessContentActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.AddFollowNewsActivity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.FollowResultActivity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.SingleFollowInfoAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowInfo;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.StandardInfo;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.ManHourMainActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.SignManhourListActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.MessageWindow;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.InputView;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MyExpandListView;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for clicks, comment sending, list scrolling, follow-record taps
 * and seek-bar moves. onClick switches on view ids, while onSuccess and onFailure switch on the
 * request code passed alongside this to each _Volley or HttpClientManager call. Most state lives
 * in fields filled by the detail reply, so an action taken before that reply arrives sees the
 * field's zero or empty default.
 */
public class SinglePlanOrNodeDetailsActivity extends BaseActivity implements View.OnClickListener, InputView.OnInputSendListenner, AbsListView.OnScrollListener, CommentMessageHaierAdapter.FollowListens, SeekBar.OnSeekBarChangeListener {
    private Context context = SinglePlanOrNodeDetailsActivity.this;
    /**
     * Follow-up records shown by adapter. The 5414 handler empties the list only for page 1 and
     * otherwise appends. onClickFollow and onClickVisible read it by the position the adapter
     * reports, so that position must follow this list's order.
     */
    private ArrayList<RemarkBean> datas = new ArrayList<RemarkBean>();
    /**
     * mListView holds the ordinary follow-up records. The detail handler sets mStandardListView to
     * GONE in both of its template branches, so the standard results filled by the 355 handler
     * stay hidden after a detail load.
     */
    private ListViewScroll mListView, mStandardListView;
    private CommentMessageHaierAdapter adapter;
    private LayoutInflater mInflater;
    /**
     * editComplement, alertWindow and alertStatus are inflated once in init and reused each time
     * their dialog or window opens. Listeners and text set on their children therefore carry over
     * from one opening to the next.
     */
    private View editComplement, alertWindow, alertStatus, functionView;
    private TextView projectRemark, complementPercentTv, planDateTv, practicalDateTv, dutyPersonTv, createdPersonTv, projectRemarkTv;
    private TextView planDaysTv, practicalDaysTv;
    private CircleImageView dutyPersonHeadIv, createdPersonHeadIv;

    private LinearLayout completionLinear, engineeringLinear, followLinear, followUpLinear;
    private TextView followUpTx;
    /**
     * Recreated on every remark tap; the know_bt case dismisses whichever instance was created
     * last.
     */
    private MessageWindow window;
    /**
     * One dialog shared by the status chooser and the completion editor. Each opener calls
     * setContentView with its own view, and several branches dismiss the dialog before moving to
     * another screen.
     */
    private Dialog dialog;
    /**
     * Assigned only when the completion editor opens, so the minus, plus and submit branches and
     * onProgressChanged depend on that editor having been shown at least once. numberEdit is the
     * same view that setRegion starts watching in init.
     */
    private EditText numberEdit, numberWeightEdit;
    private ImageView noimg;

    /**
     * Set from the detail reply. Until then it is empty, which does not equal the not-started
     * text, so the completion click opens the rate editor and the action sheet may offer task
     * generation.
     */
    private String isConstructioningStr = "";//施工状态文字：未开工、施工中、已完工
    /**
     * Parsed from the reply's completionRate text up to the percent sign, so "45%" becomes 45.0.
     * The rate editor starts at its integer part, and with weights off a submitted rate must be
     * strictly greater than this value.
     */
    private float currCompPercent = 0;//当前完工率
    /**
     * Kept as raw text. The editor shows it and tries Integer.valueOf on it for the weight bar,
     * leaving the bar where it was if the text is not a whole number.
     */
    private String currComWeight = "";//当前权重

    private TextView stageNameTv;

    private TextView findFrameworkTx, wangonglvTx;
    private View wangonglvView, statusView, statusItemView,jobSpecifications,arrowsView;
    private PullToRefreshScrollView mScrollView;
    private TextView findExtension;

    private LinearLayout mManhourLinear, mManhourSignLinear, mParentHideLinear, mEvaluationLinear;

    /**
     * Created by builder(), which also rebinds delayNumber, startTime, createTime and beginTime to
     * the new dialog's views. Any text meant for the delay dialog has to be set after the latest
     * builder() call, as the 357 and 732 handlers do.
     */
    private Dialog mDealy;//延期
    private RecyclerView mRecyclerGird;
    private SinglePlanOrNodeDetailsImgItemAdapter mGridAdapter;
    private LinearLayout mHorizontalView;
    private RelativeLayout findAcceptanceTx, findMaterialsTx, findNews, mLableRela;
    /**
     * Registered in init and unregistered in onDestroy; it reloads the screen when it receives the
     * action named after this class.
     */
    private MyBroadcast broadcast;
    private TextView projectPersonNum, mProjectTypeTx;
    private LinearLayout mNodeDelayLinear, percentage_complete_linear;
    private TextView childNodeCount, childNodeTv;
    private LableFlowLayout flowLayout;
    private ImageView readIv;
    private RelativeLayout readReal;
    private TextView readCountTv;
    private View linearView, projectNodeView, projectDescride, mLableView, mAttmentView;
    private TextView delayNumber, startTime, createTime, beginTime;//延期信息
    private Button determineBtn;//确定按钮
    private LinearLayout diabg;
    private RelativeLayout mParentIconRela;
    private View mParentIcon;
    private MyExpandListView mExpandView;
    private ProgressExpandAdapter mAdapter;
    /**
     * Child-node rows from the detail reply's newRows. The same list object is handed to
     * ProgressExpandAdapter, so the 357 handler clears and refills it in place and then calls
     * notifyDataSetChanged instead of giving the adapter a new list.
     */
    private List<ProgressNodeBean> lists;
    /**
     * isShowNode is true while the child-node list is expanded, and init starts it as true.
     * ismAttmentTo is true while the attachment strip is collapsed, and the detail handler forces
     * that state when there are no attachments.
     */
    private boolean isShowNode, isLableTo, ismAttmentTo;//isLableTo: 标签是否展开
    private TextView mAttmentTx, mAttmentCount;
    private LinearLayout mAttmentLinear, mFindPersonLinear;

    /**
     * Zero when the screen is opened with only an erpId. The detail reply overwrites it with the
     * record's id, so requests built from cspId after the first detail load carry the server's id,
     * while requests made earlier carry 0.
     */
    private int cspId;              //进度id
    private int projectId;          //项目id
    private int delayId;            //延期id
    private int isOpenWeight;       //是否开启权重 0.否 1.是
    private int mConfirm;           //客户确认开关 0.关闭 1.开启
    private int templateTypeId, isShowStr;       //模板id, 是否开启项目框架
    private int newsInfo;           //新闻信息id
    private String wiKiLink;        //wiKi网址
    /**
     * A value above zero turns the follow-up button into the standard follow-up picker and hides
     * the completion button. Zero makes the same button open the ordinary follow-up screen.
     */
    private int templateTypeIdTwo;  //标准跟进id >0为标准跟进
    private int isConfirm, disableNormalMark;   //是否需要客户确认, 是否禁用普通跟进 1禁用普通跟进
    /**
     * Zero until the detail loads. The value 3 hides the editing controls in the detail handler,
     * limits the action sheet to scanning and going back, and makes the status and completion
     * clicks do nothing.
     */
    private int userType;           //用户身份类型
    /**
     * Zero means no task exists yet. Together with a started node, that lets the action sheet
     * offer task generation.
     */
    private int renWuId;            //已生成任务的id
    /**
     * Read in onCreate before init, because init ends in getData and the detail handler checks
     * this value for the scan redirect.
     */
    private int scancodeIntent;     //是否扫描二维码进入 1扫描 0正常
    private String isWorker;        //工友标识
    private String mCompanyCode;        //企业标识
    /**
     * Page of follow-up records. Page 1 both reloads the detail and replaces datas, while higher
     * pages only append records.
     */
    private int pageIndex = 1;
    /**
     * Attachment entries for the horizontal strip. The grid adapter keeps this same list, so the
     * detail handler changes it in place.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    /**
     * Standard follow-up types from the detail reply. The follow-up click opens the only type
     * directly and offers a picker for any other count.
     */
    private List<AllTitleBar> typeRows = new ArrayList<>();
    /**
     * People who have read the record; the read entry passes them to the people screen as a sticky
     * EventBus event.
     */
    private ArrayList<CopyPeople> readList = new ArrayList<>();

    //标准跟进
    private List<FollowInfo> mStandardList = new ArrayList<>();
    /**
     * Adapter over mStandardList, which the 355 handler fills.
     */
    private SingleFollowInfoAdapter mStandardAdapter;
    /**
     * Flipped locally by the 5683 handler after each favourite request, so the next opening of the
     * action sheet shows the opposite label without a detail reload.
     */
    private int isCollect;  //是否收藏 0.未收藏 1.收藏
    private boolean sumbittype = true;
    /**
     * content is kept only so that text sent together with pictures can be posted once the upload
     * answers.
     */
    private String erpId, content;//ERP对接id, 评论内容
    private List<String> person;

    /**
     * Sent as isvisualopen from the visibility popup: 0 when visibility is on and 1 when it is
     * off. Because it is a field, onClickVisible resets it for each record before the user
     * chooses.
     */
    private int mVisible = 1;//可见状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The edit icon is set here, and onIntentClick builds its menu, only when the condition
        // flag from ProjectDisUtils is not 1, so the two checks must change together.
        if (ProjectDisUtils.getHaierCondition() != 1) {
            setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        }
        // Read before init, because init ends in getData and the detail handler checks this value
        // for the scan redirect.
        scancodeIntent = getIntent().getIntExtra("scancodeIntent", 0);
        init();
    }

    /**
     * Binds views and listeners, builds the adapters over the shared lists, registers the refresh
     * receiver, inflates the reusable dialog views and builds the delay dialog before calling
     * getData. The order matters: the detail reply writes into the delay TextViews that builder()
     * creates, and getData builds its URLs from cspId or erpId, which are read from the intent
     * above that call.
     */
    private void init() {
        mExpandView = (MyExpandListView) findViewById(R.id.expand_listview);
        mListView = (ListViewScroll) findViewById(R.id.list_view_details);
        mStandardListView = (ListViewScroll) findViewById(R.id.list_view_standarddetails);
        projectDescride = findViewById(R.id.more_project_descride);
        projectNodeView = findViewById(R.id.project_node_single_plan_rl);
        linearView = findViewById(R.id.linear_single_plan_view);
        stageNameTv = (TextView) findViewById(R.id.stage_name);
        planDateTv = (TextView) findViewById(R.id.plan_date);
        practicalDateTv = (TextView) findViewById(R.id.practical_date);
        dutyPersonHeadIv = (CircleImageView) findViewById(R.id.duty_person_head);
        createdPersonHeadIv = (CircleImageView) findViewById(R.id.created_person_head);
        dutyPersonTv = (TextView) findViewById(R.id.duty_person);
        createdPersonTv = (TextView) findViewById(R.id.created_person);
        projectRemarkTv = (TextView) findViewById(R.id.project_remark);
        projectRemarkTv.setOnClickListener(this);
        complementPercentTv = (TextView) findViewById(R.id.percentage_complete);

        //天数显示
        planDaysTv = (TextView) findViewById(R.id.plan_day);
        practicalDaysTv = (TextView) findViewById(R.id.practical_day);
        childNodeCount = (TextView) findViewById(R.id.node_count);
        childNodeTv = (TextView) findViewById(R.id.left_tv);


        findExtension = (TextView) findViewById(R.id.find_extension);
        findAcceptanceTx = (RelativeLayout) findViewById(R.id.find_acceptance_tx);
        findMaterialsTx = (RelativeLayout) findViewById(R.id.find_materials_tx);
        mFindPersonLinear = (LinearLayout) findViewById(R.id.find_person_linear);
        mNodeDelayLinear = (LinearLayout) findViewById(R.id.node_delay_linear);
        findNews = (RelativeLayout) findViewById(R.id.find_news);
        percentage_complete_linear = (LinearLayout) findViewById(R.id.percentage_complete_linear);
        findFrameworkTx = (TextView) findViewById(R.id.find_framework);
        wangonglvTx = (TextView) findViewById(R.id.wangonglv);
        wangonglvView = findViewById(R.id.wangonglv_view);
        statusView = findViewById(R.id.left_status);
        statusItemView = findViewById(R.id.ll_click_group_item);
        jobSpecifications = findViewById(R.id.job_specifications_rl);
        arrowsView = findViewById(R.id.id_arrows_icon);
        findExtension.setVisibility(View.GONE);
        completionLinear = (LinearLayout) findViewById(R.id.completion_linear);
        engineeringLinear = (LinearLayout) findViewById(R.id.engineering_linear);
        followLinear = (LinearLayout) findViewById(R.id.follow_linear);
        followUpTx = (TextView) findViewById(R.id.follow_up_tx);
        followUpLinear = (LinearLayout) findViewById(R.id.follow_up_linear);
        readReal = (RelativeLayout) findViewById(R.id.real_read);
        readReal.setOnClickListener(this);
        readCountTv = (TextView) findViewById(R.id.tv_read_count);
        readIv = (ImageView) findViewById(R.id.iv_read);
        mProjectTypeTx = (TextView) findViewById(R.id.projecttype_tx);
        mManhourLinear = (LinearLayout) findViewById(R.id.manhour_linear);
        mManhourSignLinear = (LinearLayout) findViewById(R.id.manhoursign_linear);
        mParentHideLinear = (LinearLayout) findViewById(R.id.parent_hide_linear);
        mEvaluationLinear = (LinearLayout) findViewById(R.id.evaluation_linear);
        mHorizontalView = (LinearLayout) findViewById(R.id.tab_correlation_people);
        projectPersonNum = (TextView) findViewById(R.id.project_person_num);
        mParentIconRela = (RelativeLayout) findViewById(R.id.parent_icon_rela);
        mParentIcon = findViewById(R.id.id_parent_icon);

        mParentIconRela.setOnClickListener(this);
        mParentIcon.setOnClickListener(this);
        mAttmentLinear = (LinearLayout) findViewById(R.id.attment_linear);
        mAttmentLinear.setOnClickListener(this);
        mAttmentTx = (TextView) findViewById(R.id.attment_tx);
        mAttmentCount = (TextView) findViewById(R.id.attment_count);
        mAttmentView = findViewById(R.id.attment_view);


        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_progress_rl);
        // A horizontal LinearLayoutManager turns the attachment list into a single scrolling row.
        mRecyclerGird.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mGridAdapter = new SinglePlanOrNodeDetailsImgItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);

        mFindPersonLinear.setOnClickListener(this);
        percentage_complete_linear.setOnClickListener(this);

        completionLinear.setOnClickListener(this);
        engineeringLinear.setOnClickListener(this);
        followLinear.setOnClickListener(this);
        followUpLinear.setOnClickListener(this);
        findAcceptanceTx.setOnClickListener(this);
        findMaterialsTx.setOnClickListener(this);
        findFrameworkTx.setOnClickListener(this);
        mEvaluationLinear.setOnClickListener(this);
        mManhourLinear.setOnClickListener(this);
        mManhourSignLinear.setOnClickListener(this);
        findNews.setOnClickListener(this);
        mNodeDelayLinear.setOnClickListener(this);
        flowLayout = (LableFlowLayout) findViewById(R.id.flow_sign);
        mLableRela = (RelativeLayout) findViewById(R.id.lable_rela);
        mLableRela.setOnClickListener(this);
        mLableView = findViewById(R.id.lable_view);
        mLableView.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_single_plan_details);
        // Mode BOTH enables both pull-down refresh and pull-up load-more on the outer scroll view.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts at page 1, so getData refetches the detail and the record
                // handler replaces datas.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next record page without the detail. If that request fails,
                // onFailure steps pageIndex back so the next pull-up asks for the same page again.
                pageIndex++;
                getData();
            }
        });

        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);//id
        // Without a cspId the screen is keyed by erpId, which getData and task generation put in
        // their URLs until a detail reply supplies the record's id.
        if (cspId == 0) {
            erpId = getIntent().getStringExtra("erpId");//id
        }

        isShowNode = true;
        //子节点
        lists = new ArrayList<>();

        // The adapter receives lists itself, so refilling lists in place is how the child nodes
        // are updated.
        mAdapter = new ProgressExpandAdapter(context, mExpandView, lists, projectId);
        mExpandView.setAdapter(mAdapter);
        mExpandView.setFocusable(false);

        adapter = new CommentMessageHaierAdapter(context, datas);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);
        mListView.setOnScrollListener(this);
        // Record taps and visibility taps from the adapter come back through onClickFollow and
        // onClickVisible.
        adapter.setFollowListens(this);

        //标准跟进
        mStandardAdapter = new SingleFollowInfoAdapter(context, mStandardList);
        mStandardListView.setAdapter(mStandardAdapter);
        mStandardListView.setFocusable(false);
        mStandardListView.setOnScrollListener(this);
        // The filter's action matches one that the 21 handler broadcasts after a follow-up post,
        // so a successful post reloads this screen through MyBroadcast.
        IntentFilter filter = new IntentFilter("SinglePlanOrNodeDetailsActivity");
        broadcast = new MyBroadcast();
        registerReceiver(broadcast, filter);

        mInflater = LayoutInflater.from(context);
        // Created once and reused; each opener sets its own content on it when the dialog is
        // shown.
        dialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        editComplement = mInflater.inflate(R.layout.home_project_dynamic_edit_complement_percent_view, null);
        // Attaches the 0 to 100 clamp to the rate field inside the reusable completion view, the
        // same EditText that numberEdit later points to.
        setRegion(editComplement.findViewById(R.id.number_complement_percent));
        alertWindow = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_window_project__describe, null);
        alertStatus = mInflater.inflate(R.layout.home_project_dynamic_edit_progress_status_window, null);
        functionView = mInflater.inflate(R.layout.home_project_dynamic_function_view, null);
        projectRemark = (TextView) alertWindow.findViewById(R.id.content_project_remark);
        noimg = (ImageView) alertWindow.findViewById(R.id.noimg_content);
        // builder() must run before getData so that the delay TextViews exist when the detail
        // reply writes into them.
        builder();
        getData();
        projectDescride.setOnClickListener(this);
        projectNodeView.setOnClickListener(this);
        statusItemView.setOnClickListener(this);
        jobSpecifications.setOnClickListener(this);
        findExtension.setOnClickListener(this);

        // Restores the stakeholder panel's expanded state saved by the stakeholder click. The
        // value 1 means expanded, shown by turning the arrow 180 degrees with fillAfter so that it
        // stays turned.
        if(SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_isShowsingleplanornodedetails") == 1){
            RotateAnimation ra = new RotateAnimation(0, 180,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setFillAfter(true);
            ra.setDuration(200);
            mParentIcon.startAnimation(ra);
            mParentHideLinear.setVisibility(View.VISIBLE);
        }
        // Under condition flag 1 the man-hour, sign-in, category, node-delay and new-child-node
        // entries are hidden from the start.
        if(ProjectDisUtils.getHaierCondition() == 1){
            mManhourLinear.setVisibility(View.GONE);
            mManhourSignLinear.setVisibility(View.GONE);
            mProjectTypeTx.setVisibility(View.GONE);
            mNodeDelayLinear.setVisibility(View.GONE);
            engineeringLinear.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_single_plan_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "单项计划详情";
    }


    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Builds the action sheet from state left by the last detail reply, and only when the
     * condition flag is not 1. Scanning, continuous scanning and returning to the project are
     * offered to everyone. Users whose type is not 3 also get edit, favourite or unfavourite,
     * delete and, for a started node with no task, task generation.
     */
    @Override
    protected void onIntentClick(View v) {
        if (ProjectDisUtils.getHaierCondition() != 1) {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
            actionSheetDialog.addSheetItem("扫一扫", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent inte = new Intent(SinglePlanOrNodeDetailsActivity.this, CaptuActivity.class);
                    Bundle data = new Bundle();
                    // The scan screen receives num 11 here and 12 for continuous scanning, plus
                    // cspId in both cases.
                    data.putInt("num", 11);
                    inte.putExtra("data", data);
                    inte.putExtra("cspId", cspId);
                    startActivity(inte);
                }
            });
            actionSheetDialog.addSheetItem("连续扫一扫", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent inte = new Intent(SinglePlanOrNodeDetailsActivity.this, CaptuActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("num", 12);
                    inte.putExtra("data", data);
                    inte.putExtra("cspId", cspId);
                    startActivity(inte);
                }
            });
            actionSheetDialog.addSheetItem("回到项目动态", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent mIntent = new Intent(context, ProjectSummaryActivity.class);
                    // REORDER_TO_FRONT brings an existing summary screen in this task to the front
                    // instead of stacking a new one.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mIntent.putExtra("projectId", projectId);
                    startActivity(mIntent);
                }
            });
            if (userType != 3) {
                actionSheetDialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent mIntent = new Intent(context, AddProjectNodeEditActivity.class);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.putExtra("projectId", projectId);
                        mIntent.putExtra("nodeId", cspId);
                        startActivity(mIntent);
                    }
                });
                // The label is chosen from isCollect when the sheet is built. Because the tap
                // handlers check isCollect again, both sheet items run the same toggle logic.
                if (isCollect == 1) {
                    actionSheetDialog.addSheetItem("取消收藏", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // isCollect is checked again at tap time. The favourite response
                            // (5683) flips it and shows a message without reloading.
                            if (isCollect == 1) {
                                setLoadingDiaLog(true);
                                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cancelcollect&id=" + cspId + "&module=1&projectid=" + projectId,
                                        5683, SinglePlanOrNodeDetailsActivity.this);
                            } else {
                                setLoadingDiaLog(true);
                                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=addcollect&id=" + cspId + "&module=1&projectid=" + projectId,
                                        5683, SinglePlanOrNodeDetailsActivity.this);
                            }
                        }
                    });
                } else {
                    actionSheetDialog.addSheetItem("收藏", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (isCollect == 1) {
                                setLoadingDiaLog(true);
                                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cancelcollect&id=" + cspId + "&module=1&projectid=" + projectId,
                                        5683, SinglePlanOrNodeDetailsActivity.this);
                            } else {
                                setLoadingDiaLog(true);
                                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=addcollect&id=" + cspId + "&module=1&projectid=" + projectId,
                                        5683, SinglePlanOrNodeDetailsActivity.this);
                            }
                        }
                    });
                }
                // Task generation needs a node that is not in the not-started state and no task id
                // yet from the detail reply.
                if (!isConstructioningStr.equals("未开工") && renWuId == 0) {
                    actionSheetDialog.addSheetItem("生成任务", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            setLoadingDiaLog(true);
                            // While cspId is still 0 the request is keyed by erpId. In either case
                            // the 294 handler shows the server's message, as an alert on success
                            // and as a toast otherwise.
                            if (cspId == 0) {
                                _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=addtask&cspid=" + erpId, 294, SinglePlanOrNodeDetailsActivity.this);
                            } else {
                                _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=addtask&cspid=" + cspId, 294, SinglePlanOrNodeDetailsActivity.this);
                            }
                        }
                    });
                }
                // Deletion asks for confirmation first. The confirmed request posts the node id as
                // nodeidstr under code 20872, whose handler broadcasts a refresh to
                // ProgressFragmentReceiver and shows the message through DialogBox.alertFins.
                actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        new com.mobile.cloudcubic.widget.dialog.AlertDialog(context)
                                .builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("删除后，该进度及节点设置将被清除，确定要删除该进度？").setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        setLoadingDiaLog(true);
                                        Map<String, String> params = new HashMap<>();
                                        params.put("nodeidstr", cspId + "");
                                        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletenode&projectid=" + projectId,
                                                20872, params, SinglePlanOrNodeDetailsActivity.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                });
            }
            actionSheetDialog.show();
        }
    }

    //获取数据
    private void getData() {
        // Both requests share one loading dialog. On page 1 the detail (357) and the first record
        // page (5414) are requested; later pages send only the record request, so pageIndex 3
        // sends one request for page 3 of Config.pageSize records. Each reply turns the loading
        // dialog off, so whichever answers first hides it.
        setLoadingDiaLog(true);
        String url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectdetail&id=";
        // Pack type 13 fetches the detail from a different endpoint with the same id; the
        // record-list endpoint does not change with the pack type.
        if (ProjectDisUtils.getAppPackType() == 13) {
            url = "/haier/work_site.ashx?action=cspdetail&id=";
        }
        // cspId stays 0 only until a detail reply supplies a nonzero id, so erpId is used for the
        // initial load and for any refresh started before that reply.
        if (cspId == 0) {
            if (pageIndex == 1) {
                _Volley().volleyRequest_GET(url + erpId, 357, this);
            }
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=cspdetailmarklist&id=" + erpId,
                    pageIndex, Config.pageSize, 5414, this);
        } else {
            if (pageIndex == 1) {
                _Volley().volleyRequest_GET(url + cspId, 357, this);
            }
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=cspdetailmarklist&id=" + cspId,
                    pageIndex, Config.pageSize, 5414, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clickable views on the page, in the shared dialogs and in the remark window all route
        // here by id. Ids from dialog layouts, such as minus_button or know_bt, therefore share
        // this switch with the page's own views.
        switch (v.getId()) {
            // The delay dialog's confirm button only closes that dialog.
            case R.id.determine_btn:
                if (mDealy != null) {
                    mDealy.dismiss();
                }
                break;
            // Ordinary follow-up: type 0, the node id passed as id, and the isConfirm flag from
            // the detail reply.
            case R.id.follow_linear:
                //普通跟进
                Intent inteup = new Intent(context, AddedFollowUpActivity.class);
                inteup.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                inteup.putExtra("type", 0);
                inteup.putExtra("projectId", projectId);
                inteup.putExtra("isConfirm", isConfirm);
                inteup.putExtra("id", cspId);
                startActivity(inteup);
                break;
            // Shows the delay dialog, whose texts the detail reply filled. builder() already ran
            // in init, so mDealy is set by the time this button can be tapped.
            case R.id.find_extension: //延期
                if (mDealy != null) {
                    mDealy.show();
                } else {
                    builder();
                }
                break;
            // Both the arrow and the stakeholder row toggle the hidden panel, save the new state
            // in preferences for the next opening, and rotate the arrow between 0 and 180 degrees.
            case R.id.id_parent_icon:
            case R.id.find_person_linear: //查看干系人
                if(mParentHideLinear.getVisibility() == View.VISIBLE){
                    SharePreferencesUtils.setBasePreferencesInteger(this,"permission_params_isShowsingleplanornodedetails",0);
                    RotateAnimation ra = new RotateAnimation(180, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mParentIcon.startAnimation(ra);
                    mParentHideLinear.setVisibility(View.GONE);
                }else{
                    SharePreferencesUtils.setBasePreferencesInteger(this,"permission_params_isShowsingleplanornodedetails",1);
                    RotateAnimation ra = new RotateAnimation(0, 180,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mParentIcon.startAnimation(ra);
                    mParentHideLinear.setVisibility(View.VISIBLE);
                }
                break;
            // Closes the shared dialog first, then passes this node's name, read from the title
            // view, and its id as the parent of the new child node.
            case R.id.engineering_linear://新建子节点
                dialog.dismiss();
                Intent mIntent = new Intent(context, AddedProjectNodeActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("projectId", projectId);
                mIntent.putExtra("projectName", stageNameTv.getText().toString());
                mIntent.putExtra("csId", cspId);
                startActivity(mIntent);
                break;
            // The remark is fetched (request 18) while the window opens at once. Until the reply
            // arrives, the window can still show the remark text from the previous opening.
            case R.id.project_remark:
            case R.id.more_project_descride:
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cspremark&cspId=" + cspId, 18, this);

                View parent = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_single_plan_details_activity, null);
                window = new MessageWindow(this, alertWindow, R.style.window_style);
                int heightPixels = getResources().getDisplayMetrics().heightPixels;

                window.setWindowSize(1, 0.5f);
                window.show(parent,
                        Gravity.NO_GRAVITY,
                        Gravity.NO_GRAVITY);

                // know_bt is handled further down in this switch and dismisses the window.
                View bt = alertWindow.findViewById(R.id.know_bt);
                bt.setOnClickListener(this);
                break;
            // Steps down by one and stops at 0: 37 becomes 36, 0 stays 0, and unreadable text
            // counts as 0.
            case R.id.minus_button: //减少百分比
                int num = getComplementPercent();
                numberEdit.setText(num == 0 ? "0" : "" + (num - 1));
                break;
            // Steps up by one and stops at 100: 99 becomes 100 and 100 stays 100.
            case R.id.plus_button: //增加百分比
                int number = getComplementPercent();
                numberEdit.setText(number == 100 ? "100" : "" + (number + 1));
                break;
            // A zero rate is refused, including empty or unreadable input, which
            // getComplementPercent turns into 0. With weights off the rate must exceed the current
            // one: with 40% current, 40 is refused and 41 is sent. With weights on, the weight
            // text is sent as well. The reply (19) reloads page 1 and closes the dialog.
            case R.id.query_complement_percent://提交完工率
                int complementPercent = getComplementPercent();
                if (complementPercent == 0) {
                    ToastUtils.showShortToast(context, "完工率不能为0");
                    return;
                } else {
                    //未开启权重时,提交的完工率必须大于当前完工率
                    if (isOpenWeight == 0) {
                        if (complementPercent <= currCompPercent) {
                            ToastUtils.showShortToast(context, "提交的完工率必须大于当前完工率");
                            return;
                        }
                    }
                }
                Map<String, String> map = new HashMap<>();
                map.put("completionRate", complementPercent + "");
                if (isOpenWeight == 1) {//1为开启
                    map.put("weight", numberWeightEdit.getText().toString() + "");//设置权重
                }

                _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=addcompletionrate&cspId=" + cspId,
                        19, map, this);
                break;
            // These two come from the status chooser: type 1 marks the node finished and type 0
            // marks it started. Both reply under code 20, whose handler closes the dialog, reloads
            // page 1 and broadcasts three refresh actions.
            case R.id.complement_status://已完工
                _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=1", 20, this);
                break;
            case R.id.construction_status://施工中
                _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=0", 20, this);
                break;
            // Going back to not started is refused once work has begun. If the node was never
            // started, the chooser just closes.
            case R.id.unstart_status://未开工
                if (isConstructioningStr.equals("未开工")) {
                    dialog.dismiss();
                } else {
                    DialogBox.alert(context, "该工程已经开工，不能再更改为未开工");
                }
                break;
            case R.id.lable_view:
            case R.id.lable_rela:
                // When collapsed, the label area is held at 26 dp, enough for one row; when
                // expanded, it wraps all rows. The arrow follows the same 0 and 180 degree pattern
                // as the other toggles.
                if (isLableTo) {
                    isLableTo = false;
                    RotateAnimation ra = new RotateAnimation(180, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mLableView.startAnimation(ra);

                    LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) flowLayout.getLayoutParams();
                    paran.height = Utils.dip2px(this, 26);
                    flowLayout.setLayoutParams(paran);
                } else {
                    isLableTo = true;
                    RotateAnimation ra = new RotateAnimation(0, 180,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mLableView.startAnimation(ra);
                    LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) flowLayout.getLayoutParams();
                    paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    flowLayout.setLayoutParams(paran);
                }
                break;
            case R.id.ll_click_group_item: {//进度状态
                // The status chooser is offered only outside pack type 13 and only to users whose
                // type is not 3. Its width is set to 80% of the screen after show.
                if (ProjectDisUtils.getAppPackType() != 13 && userType != 3) {
                    dialog.show();

                    dialog.setContentView(alertStatus);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    WindowManager.LayoutParams para = dialog.getWindow().getAttributes();
                    para.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
                    dialog.getWindow().setAttributes(para);

                    View complementView = alertStatus.findViewById(R.id.complement_status);
                    View constructionView = alertStatus.findViewById(R.id.construction_status);
                    View unstartView = alertStatus.findViewById(R.id.unstart_status);
                    TextView complement_tx = (TextView) alertStatus.findViewById(R.id.complement_tx);
                    // For one particular company code, the finished option is relabelled to say
                    // finished and accepted.
                    if (!TextUtils.isEmpty(mCompanyCode) && mCompanyCode.equals("NBZS")) {
                        complement_tx.setText("已完工并验收通过");
                    }
                    complementView.setOnClickListener(this);
                    constructionView.setOnClickListener(this);
                    unstartView.setOnClickListener(this);
                }
                break;
            }
            case R.id.find_framework:
                //项目框架
                Intent frameWorkIntent = new Intent(this, SinglePlanNodeFrameWorkActivity.class);
                frameWorkIntent.putExtra("cspId", cspId);
                frameWorkIntent.putExtra("projectId", projectId);
                startActivity(frameWorkIntent);
                break;
            case R.id.manhour_linear:
                //工时
                Intent ManHour = new Intent(this, ManHourMainActivity.class);
                ManHour.putExtra("projectId", projectId);
                ManHour.putExtra("cspId", cspId);
                startActivity(ManHour);
                break;
            case R.id.manhoursign_linear:
                //工人工时签到
                Intent ManHourSign = new Intent(this, SignManhourListActivity.class);
                ManHourSign.putExtra("cspId", cspId);
                startActivity(ManHourSign);
                break;
            // The read list is posted as a sticky EventBus event before the screen starts, so a
            // subscriber that registers later still receives the latest list.
            case R.id.real_read:
                EventBus.getDefault().postSticky(readList);
                Intent readIntent = new Intent(this, PeopleActivity.class);
                readIntent.putExtra("className", "已读人员");
                startActivity(readIntent);
                break;
            // Passes cspId and projectId together with isNode set to 1.
            case R.id.node_delay_linear:
                //节点延期
                startActivity(new Intent(this, ExtensionRequestActivity.class).putExtra("cspId", cspId).putExtra("projectId", projectId).putExtra("isNode", 1));
                break;
            case R.id.evaluation_linear:
                //项目评价
                Intent assess = new Intent(this, AssessContentActivity.class);
                assess.putExtra("cspId", cspId);
                startActivity(assess);
                break;
            case R.id.job_specifications_rl:
                //施工规范
                ToastUtils.showShortToast(context, "暂未开放");
                break;
            // A wiki link takes precedence over a news id. With neither, the tap does nothing, and
            // the detail handler hides the button in that case.
            case R.id.find_news:
                //查找知识
                if (!TextUtils.isEmpty(wiKiLink)) {
                    Intent intent1 = new Intent(this, SinglePlanFindNewsDetailsActivity.class);
                    intent1.putExtra("url", wiKiLink);
                    startActivity(intent1);
                } else {
                    if (newsInfo > 0) {
                        Intent intent1 = new Intent(this, AnnounceDetailActivity.class);
                        intent1.putExtra("id", newsInfo);
                        intent1.putExtra("title", "知识");
                        intent1.putExtra("typeId", 1);
                        startActivity(intent1);
                    }
                }
                break;
            // A positive templateTypeId opens the acceptance screen for that template; otherwise
            // the follow-up details screen opens with type 1.
            case R.id.find_acceptance_tx:
                //查找验收
                if (templateTypeId > 0) {
                    Intent intent1 = new Intent(this, AcceptanceProjectChildActivity.class);
                    intent1.putExtra("projectId", projectId);
                    intent1.putExtra("cspId", cspId);
                    intent1.putExtra("typeId", templateTypeId);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(this, FollowUpDeatilsActivity.class);
                    intent1.putExtra("projectId", projectId);
                    intent1.putExtra("id", cspId);
                    intent1.putExtra("type", 1);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                }
                break;
            case R.id.find_materials_tx:
                //生成采购
                Intent intent1 = new Intent(this, AuxiliaryGenerateMaterialsActivity.class);
                intent1.putExtra("projectId", projectId);
                intent1.putExtra("cspId", cspId);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                break;
            // Users of type 3 get no action. A node in the not-started state first asks whether to
            // start and then sends request 20; any other state opens the completion editor in the
            // shared dialog.
            case R.id.percentage_complete_linear://完成率
            case R.id.completion_linear://完工 / 开工
                if (userType != 3) {
                    if (isConstructioningStr.equals("未开工")) {
                        new com.mobile.cloudcubic.widget.dialog.AlertDialog(context)
                                .builder().setMsg("您确定要开工吗？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=0", 20, SinglePlanOrNodeDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    } else {
                        //完工率弹框
                        dialog.dismiss();
                        dialog.show();
                        dialog.setContentView(editComplement);
                        WindowManager.LayoutParams par = dialog.getWindow().getAttributes();
                        par.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
                        dialog.getWindow().setAttributes(par);

                        SeekBar mProgressSeekbar, mProgressWeightSeekbar;
                        mProgressSeekbar = (SeekBar) editComplement.findViewById(R.id.progress_seekbar);//进度条
                        mProgressWeightSeekbar = (SeekBar) editComplement.findViewById(R.id.progress_weight_seekbar);//权重进度条

                        // Both seek bars report to this activity, and onProgressChanged copies
                        // their values into the two text fields.
                        mProgressSeekbar.setOnSeekBarChangeListener(this);
                        mProgressWeightSeekbar.setOnSeekBarChangeListener(this);

                        Button minusBt = (Button) editComplement.findViewById(R.id.minus_button);//减少
                        Button plusBt = (Button) editComplement.findViewById(R.id.plus_button);//增加
                        numberEdit = (EditText) editComplement.findViewById(R.id.number_complement_percent);
                        numberWeightEdit = (EditText) editComplement.findViewById(R.id.number_weight_percent);

                        Button queryBt = (Button) editComplement.findViewById(R.id.query_complement_percent);
                        LinearLayout mIsWeightLinear = (LinearLayout) editComplement.findViewById(R.id.isweight_linear);
                        TextView update_weight_tx = (TextView) editComplement.findViewById(R.id.update_weight_tx);


                        // numberEdit is assigned above before setProgress is called, because
                        // setProgress notifies onProgressChanged, which writes into numberEdit.
                        numberEdit.setText(((int) currCompPercent) + "");
                        mProgressSeekbar.setProgress(((int) currCompPercent));

                        numberWeightEdit.setText(currComWeight);
                        // A weight that is not a whole number leaves the weight bar unchanged.
                        try {
                            mProgressWeightSeekbar.setProgress(Integer.valueOf(currComWeight));
                        } catch (Exception e) {
                        }
                        // Weights off hide the whole weight row. Weights on keep the value
                        // visible, hide its seek bar and mark the title as not editable.
                        if (isOpenWeight == 0) {//未开启权重时隐藏权重设置
                            mIsWeightLinear.setVisibility(View.GONE);
                        } else if (isOpenWeight == 1) {
                            update_weight_tx.setText("权重（不可编辑）");
                            mProgressWeightSeekbar.setVisibility(View.GONE);
                        }

                        // Clearing FLAG_ALT_FOCUSABLE_IM lets the rate field inside the dialog
                        // receive the soft keyboard, and SOFT_INPUT_STATE_VISIBLE asks for the
                        // keyboard to show when the dialog opens.
                        dialog.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        dialog.getWindow()
                                .setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        minusBt.setOnClickListener(this);
                        plusBt.setOnClickListener(this);
                        queryBt.setOnClickListener(this);
                    }
                }
                break;
            case R.id.attment_linear:
                //附件展开/收起
                if (imageRows.size() != 0) {
                    if (ismAttmentTo) {
                        ismAttmentTo = false;
                        RotateAnimation ra = new RotateAnimation(0, 180,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        ra.setFillAfter(true);
                        ra.setDuration(200);
                        mAttmentView.startAnimation(ra);
                        mRecyclerGird.setVisibility(View.VISIBLE);
                    } else {
                        ismAttmentTo = true;
                        RotateAnimation ra = new RotateAnimation(180, 0,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        ra.setFillAfter(true);
                        ra.setDuration(200);
                        mAttmentView.startAnimation(ra);
                        mRecyclerGird.setVisibility(View.GONE);
                    }
                }
                break;
            // Collapsing hides the list and its divider. Expanding shows the divider only when
            // there are child nodes, matching what the detail handler does.
            case R.id.project_node_single_plan_rl:
                if (isShowNode) {
                    RotateAnimation ra = new RotateAnimation(0, 180,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    arrowsView.startAnimation(ra);
                    mExpandView.setVisibility(View.GONE);
                    linearView.setVisibility(View.GONE);
                    isShowNode = false;
                } else {
                    RotateAnimation ra = new RotateAnimation(180, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    arrowsView.startAnimation(ra);
                    mExpandView.setVisibility(View.VISIBLE);
                    if (lists != null && lists.size() > 0) {
                        linearView.setVisibility(View.VISIBLE);
                    }
                    isShowNode = true;
                }
                break;
            // With a standard template, exactly one type opens its form directly and passes
            // isConfirm; any other count, including zero, shows a picker sheet with one item per
            // type. Without a template, the ordinary follow-up screen opens.
            case R.id.follow_up_linear:
                //标准跟进
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (templateTypeIdTwo > 0) {
                    try {
                        if (typeRows.size() == 1) {
                            Intent inte = new Intent(context, AddFollowNewsActivity.class);
                            inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            inte.putExtra("projectId", projectId);
                            inte.putExtra("cspid", cspId);
                            inte.putExtra("isConfirm", isConfirm);
                            inte.putExtra("typeid", typeRows.get(0).id);
                            startActivity(inte);
                        } else {
                            ActionSheetDialog action = new ActionSheetDialog(this);
                            action.builder();
                            action.setTitle("请选择标准跟进");
                            action.setCancelable(true);
                            action.setCanceledOnTouchOutside(true);
                            for (int i = 0; i < typeRows.size(); i++) {
                                // Copied into a final local so that each sheet item's listener
                                // keeps its own index.
                                final int finalI = i;
                                action.addSheetItem(typeRows.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent inte = new Intent(context, AddFollowNewsActivity.class);
                                        inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        inte.putExtra("projectId", projectId);
                                        inte.putExtra("cspid", cspId);
                                        inte.putExtra("typeid", typeRows.get(finalI).id);
                                        startActivity(inte);
                                    }
                                });
                            }
                            action.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //普通跟进
                    Intent inte = new Intent(context, AddedFollowUpActivity.class);
                    inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inte.putExtra("type", 0);
                    inte.putExtra("projectId", projectId);
                    inte.putExtra("isConfirm", isConfirm);
                    inte.putExtra("id", cspId);
                    startActivity(inte);
                }
                break;
            case R.id.know_bt:
                window.dismiss();
                break;
        }
    }

    /**
     * The completion bar writes to numberEdit, and any other bar is treated as the weight bar.
     * Writing to numberEdit also passes through the setRegion watcher.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.progress_seekbar) {
            numberEdit.setText(progress + "");
        } else {
            numberWeightEdit.setText(progress + "");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * @MethodName: getComplementPercent
     * @Description: 获取完成率
     */
    private int getComplementPercent() {
        // Returns 0 for empty or non-numeric text, such as "" or "4a", and the submit branch then
        // refuses that as a zero rate.
        int i = 0;
        try {
            String number = numberEdit.getText().toString();
            i = Integer.parseInt(number);
        } catch (NumberFormatException e) {

        }
        return i;
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every reply first clears the loading dialog and ends the pull-to-refresh, whatever its
        // code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Upload finished: its raw result becomes photoList, and the text and people kept by
        // inputSendListenner are posted with it.
        if (code == 20840) {
            uploadData(result, content, person);
        } else if (code == 732) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                builder();
                JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                delayNumber.setText("延期" + jsonData.getIntValue("day") + "天");
                startTime.setText(jsonData.getString("createTime"));
                createTime.setText("计划：" + jsonData.getString("plansToStart") + "~" + jsonData.getString("plannedCompletion"));
                beginTime.setText("计划：" + jsonData.getString("actualStart") + "~" + jsonData.getString("practicalCompletion"));
            } else {
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"ProgressFragmentReceiver"}, true);
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            } else {
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 294) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                DialogBox.alert(SinglePlanOrNodeDetailsActivity.this, jsonIsTrue.getString("msg"));
            } else {
                ToastUtils.showShortToast(this, jsonIsTrue.getString("msg"));
            }
        } else if (code == 5942) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        } else {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                switch (code) {
                    // Empty remark text hides the text view and shows the no-content image
                    // instead.
                    case 18://备注
                        JSONObject jso = JSON.parseObject(result);
                        JSONObject jsoData = JSON.parseObject(jso.getString("data"));
                        String content = jsoData.getString("content");
                        if (projectRemark != null) {
                            if (content.equals("")) {
                                projectRemark.setVisibility(View.GONE);
                                noimg.setVisibility(View.VISIBLE);
                            } else {
                                projectRemark.setText(content + "");
                                projectRemark.setVisibility(View.VISIBLE);
                                noimg.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // Starting or finishing: closes the shared dialog, reloads from page 1 and
                    // tells the plan, project-dynamic and dynamic screens to refresh.
                    case 20: //开工/完工
                        dialog.dismiss();
                        JSONObject json2 = JSON.parseObject(result);
                        ToastUtils.showShortToast(context, json2.getString("msg"));
                        pageIndex = 1;
                        getData();
                        BRConstants.sendBroadcastActivity(this, new String[]{"refreshProgressPlan",
                                "refreshProjectDynamic", "refreshDynamic"}, true);
                        break;
                    // Rate submitted: reloads from page 1 and closes the editor if it is still
                    // showing.
                    case 19://提交完工率
                        JSONObject jsObj = JSON.parseObject(result);
                        ToastUtils.showShortToast(context, jsObj.getString("msg"));
                        pageIndex = 1;
                        getData();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    // Page 1 replaces the records and later pages append to them. Each record's
                    // pictures become PicsItems with full image URLs, and a picture counts as a
                    // panorama (1) when its isVR text is not empty.
                    case 5414://跟进记录
                        JSONObject jsondata = JSON.parseObject(jsonIsTrue.getString("data"));
                        if (pageIndex == 1) {
                            datas.clear();
                        }
                        JSONArray markJSON = JSON.parseArray(jsondata.getString("rows"));
                        if (markJSON != null) {
                            for (int i = 0; i < markJSON.size(); i++) {
                                JSONObject markObj = markJSON.getJSONObject(i);
                                RemarkBean bean = new RemarkBean();
                                bean.id = markObj.getIntValue("id");
                                bean.isShow = markObj.getIntValue("isShow");//可见状态
                                bean.isConfirmShow = markObj.getIntValue("isConfirmShow");//客户确认可见状态
                                bean.noCustomerVisual = markObj.getIntValue("noCustomerVisual");//客户可见状态 0.可见
                                bean.ismarkednew = markObj.getIntValue("ismarkednew");//跟进反馈
                                bean.isConfirm = markObj.getIntValue("isConfirm");
                                bean.confirmState = markObj.getIntValue("confirmState");//确认状态
                                bean.visualStr = markObj.getString("visualStr");//客户可见状态文字
                                bean.visualStrcolor = markObj.getString("visualStrcolor");//客户可见状态文字颜色
                                bean.visualStrbgcolor = markObj.getString("visualStrbgcolor");//客户可见状态文字背景色
                                bean.confirmStr = markObj.getString("confirmStr");//客户确认状态文字
                                bean.confirmStrcolor = markObj.getString("confirmStrcolor");//客户确认状态文字颜色
                                bean.confirmStrbgcolor = markObj.getString("confirmStrbgcolor");//客户确认状态文字背景色
                                bean.templateType = markObj.getIntValue("templateType");//模板类型
                                bean.isMarkNew = markObj.getIntValue("isMarkNew");
                                bean.avatars = markObj.getString("avatars");
                                bean.realName = markObj.getString("userName");
                                bean.time = markObj.getString("time");
                                bean.createTime = markObj.getString("createTime");
                                bean.memo = markObj.getString("memo");
                                bean.pics = new ArrayList<>();
                                JSONArray jsonArrs = JSON.parseArray(markObj.getString("imageRows"));
                                if (jsonArrs != null) {
                                    for (int j = 0; j < jsonArrs.size(); j++) {
                                        JSONObject picObj = jsonArrs.getJSONObject(j);
                                        PicsItems item = new PicsItems();
                                        item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                                        item.panoramaStr = picObj.getString("isVR");
                                        item.shareTitle = picObj.getString("title");
                                        item.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                                        item.setTitle(picObj.getString("title"));
                                        bean.pics.add(item);
                                    }
                                }
                                datas.add(bean);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        adapter.setProjectId(projectId);
                        break;
                    // The detail reply drives most of the screen. lists is cleared first and
                    // refilled from newRows further down. The other values stored here, such as
                    // ids, template flags, userType, isCollect and rates, are what later clicks
                    // and the action sheet read.
                    case 357://详情
                        lists.clear();
                        JSONObject json = JSON.parseObject(result);
                        JSONObject jsonData = JSON.parseObject(json.getString("data"));
                        disableNormalMark = jsonData.getIntValue("disableNormalMark");//是否允许普通跟进 1禁用普通跟进
                        delayId = jsonData.getIntValue("delayId");
                        // A delay record rebuilds the delay dialog so that the texts below land in
                        // fresh views.
                        if (delayId > 0) {
                            builder();
                        }
                        // The delay texts are written on every load, even without a delay record,
                        // into the views from the latest builder() call.
                        delayNumber.setText("延期" + jsonData.getIntValue("day") + "天");
                        startTime.setText(jsonData.getString("delayBeginTime"));

                        createTime.setText("计划：" + jsonData.getString("plansToStart") + "~" + jsonData.getString("plannedCompletion"));
                        beginTime.setText("计划：" + jsonData.getString("delayPlansToStart") + "~" + jsonData.getString("delayPlannedCompletion"));
                        // Attachments are replaced only when attmentList is present; without it,
                        // the previous entries stay.
                        JSONArray attachRow = JSON.parseArray(jsonData.getString("attmentList"));
                        if (attachRow != null) {
                            imageRows.clear();
                            for (int i = 0; i < attachRow.size(); i++) {
                                JSONObject jsonObj = attachRow.getJSONObject(i);
                                FileProjectDynamic entity = new FileProjectDynamic();
                                entity.id = jsonObj.getIntValue("id");
                                entity.url = jsonObj.getString("path");
                                entity.fileName = jsonObj.getString("title");
                                imageRows.add(entity);
                            }
                        }
                        mGridAdapter.notifyDataSetChanged();

                        // With no attachments the strip is forced into the collapsed state and the
                        // empty hint is shown. Otherwise the count replaces the hint, which turns
                        // INVISIBLE and keeps its space.
                        if (imageRows.size() == 0) {
                            ismAttmentTo = true;
                            RotateAnimation ra = new RotateAnimation(180, 0,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            ra.setFillAfter(true);
                            ra.setDuration(200);
                            mAttmentView.startAnimation(ra);
                            mAttmentTx.setVisibility(View.VISIBLE);
                            mRecyclerGird.setVisibility(View.GONE);
                        } else {
                            mAttmentCount.setText(imageRows.size() + "");
                            mAttmentTx.setVisibility(View.INVISIBLE);
                        }
                        // From here on, requests use the ids in the reply, including a cspId that
                        // replaces 0 for screens opened by erpId.
                        projectId = jsonData.getIntValue("projectId");
                        cspId = jsonData.getIntValue("id");

                        isConfirm = jsonData.getIntValue("isConfirm");//是否需要客户确认
                        templateTypeIdTwo = jsonData.getIntValue("templateTypeIdTwo");//是否开启标准跟进
                        templateTypeId = jsonData.getIntValue("templateTypeId");
                        isShowStr = jsonData.getIntValue("isShowStr");        //是否开启项目框架
                        isCollect = jsonData.getIntValue("isCollect");
                        renWuId = jsonData.getIntValue("renWuId");
                        isWorker = jsonData.getString("isWorker");
                        // A worker who arrived by scanning a QR code goes straight to the man-hour
                        // sign-in list. This happens once, because scancodeIntent is then reset
                        // to 0. A missing isWorker would throw
                        // here.
                        if (scancodeIntent == 1 && isWorker.equals("1")) {
                            Intent ManHourSign = new Intent(SinglePlanOrNodeDetailsActivity.this, SignManhourListActivity.class);
                            ManHourSign.putExtra("cspId", cspId);
                            ManHourSign.putExtra("isWorker", isWorker);
                            ManHourSign.putExtra("scancodeIntent", scancodeIntent);
                            startActivity(ManHourSign);
                            scancodeIntent = 0;
                        }
                        // isHiden 0 shows the acceptance entry, and any other value hides it.
                        if (jsonData.getIntValue("isHiden") == 0) {
                            findAcceptanceTx.setVisibility(View.VISIBLE);
                        } else {
                            findAcceptanceTx.setVisibility(View.GONE);
                        }
                        if (jsonData.getIntValue("isshowgoodslist") == 1) {
                            findMaterialsTx.setVisibility(View.VISIBLE);
                        } else {
                            findMaterialsTx.setVisibility(View.GONE);
                        }
                        // The delay button appears only when a delay record exists.
                        if (delayId > 0) {
                            findExtension.setVisibility(View.VISIBLE);
                        } else {
                            findExtension.setVisibility(View.GONE);
                        }
                        if (isShowStr > 0) {
                            findFrameworkTx.setVisibility(View.VISIBLE);
                        } else {
                            findFrameworkTx.setVisibility(View.GONE);
                        }
                        if (TextUtils.isEmpty(jsonData.getString("categoryname"))) {
                            mProjectTypeTx.setText("项目类别：暂无");
                        } else {
                            mProjectTypeTx.setText("项目类别：" + jsonData.getString("categoryname"));
                        }
                        newsInfo = jsonData.getIntValue("newsInfo");
                        wiKiLink = jsonData.getString("wiKiLink");
                        // The knowledge entry is shown when either a news id or a wiki link
                        // exists.
                        if (newsInfo == 0 && TextUtils.isEmpty(wiKiLink)) {
                            findNews.setVisibility(View.GONE);
                        } else {
                            findNews.setVisibility(View.VISIBLE);
                        }

                        // readList is rebuilt from allRead. An empty list greys out the read entry
                        // and disables its tap, and a non-empty one enables it. The count text
                        // comes separately from readUserName.
                        readList.clear();
                        JSONArray visibleArray = jsonData.getJSONArray("allRead");
                        for (int i = 0; i < visibleArray.size(); i++) {
                            JSONObject obj = visibleArray.getJSONObject(i);
                            CopyPeople copyPeople = new CopyPeople();
                            copyPeople.name = obj.getString("name");
                            copyPeople.headUrl = obj.getString("avatars");
                            readList.add(copyPeople);
                        }
                        if (readList.size() == 0) {
                            readCountTv.setTextColor(getResources().getColor(R.color.hintColor));
                            readIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_d));
                            readReal.setEnabled(false);
                        } else {
                            readCountTv.setTextColor(getResources().getColor(R.color.wuse44));
                            readIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_n));
                            readReal.setEnabled(true);
                        }
                        readCountTv.setText(jsonData.getString("readUserName"));
                        String name = jsonData.getString("name");
                        String plansToStart = jsonData.getString("plansToStart");
                        String plannedCompletion = jsonData.getString("plannedCompletion");
                        String actualStart = jsonData.getString("actualStart");
                        String practicalCompletion = jsonData.getString("practicalCompletion");
                        String personliable = jsonData.getString("personliable");
                        String personliableAvatar = jsonData.getString("personliableAvatar");


                        String cspMark = jsonData.getString("cspMark");
                        isConstructioningStr = jsonData.getString("isConstructioningStr");
                        String isReturnTostr = jsonData.getString("isRetrunContstructionStr");
                        String isOverDueStr = jsonData.getString("isOverDueStr");
                        String acceptStr = jsonData.getString("acceptStr");
                        String finishPercent = jsonData.getString("completionRate");
                        // Only text containing a percent sign updates the rate: "62.5%" gives
                        // 62.5, unparsable text before the sign gives 0, and text without a sign
                        // keeps the previous value.
                        if (!TextUtils.isEmpty(finishPercent) && finishPercent.contains("%")) {
                            try {
                                currCompPercent = Float.parseFloat(finishPercent.substring(0, finishPercent.indexOf("%")));
                            } catch (Exception e) {
                                currCompPercent = 0;
                            }
                        }
                        mCompanyCode = jsonData.getString("companyCode");
                        currComWeight = jsonData.getString("weight");
                        int planDays = jsonData.getIntValue("planDays");//计划天数
                        int actualDays = jsonData.getIntValue("actualDays");//实际天数
                        // Each newRows entry becomes a ProgressNodeBean whose chilNoeRow entries
                        // become ChildNode rows. The adapter shows them after the
                        // notifyDataSetChanged call further down.
                        JSONArray rowsData = JSON.parseArray(jsonData.getString("newRows"));
                        if (rowsData != null) {
                            for (int i = 0; i < rowsData.size(); i++) {
                                JSONObject rowJson = rowsData.getJSONObject(i);
                                ProgressNodeBean bean = new ProgressNodeBean();
                                bean.id = rowJson.getIntValue("id");
                                bean.status = rowJson.getIntValue("status");
                                bean.name = rowJson.getString("name");
                                bean.exception = rowJson.getString("exception");
                                bean.exceptionColor = rowJson.getString("exceptionColor");
                                bean.chilCount = rowJson.getIntValue("chilNodeCount");
                                bean.chilRows = new ArrayList<>();
                                JSONArray childArr = rowJson.getJSONArray("chilNoeRow");
                                if (childArr != null) {
                                    for (int j = 0; j < childArr.size(); j++) {
                                        ChildNode node = new ChildNode();
                                        JSONObject nodeJSON = childArr.getJSONObject(j);
                                        node.id = nodeJSON.getIntValue("id");
                                        node.name = nodeJSON.getString("name");
                                        node.exception = nodeJSON.getString("exception");
                                        node.exceptionColor = nodeJSON.getString("exceptionColor");
                                        node.status = nodeJSON.getIntValue("status");
                                        node.chilCount = nodeJSON.getIntValue("chilNodeCount");
                                        bean.chilRows.add(node);
                                    }
                                }
                                lists.add(bean);
                            }
                        }
                        // typeRows is emptied even when the reply has no typeRows, so types from
                        // an earlier load are not offered.
                        JSONArray typerows = JSON.parseArray(jsonData.getString("typeRows"));//标准跟进类别
                        typeRows.clear();
                        if (typerows != null) {
                            for (int k = 0; k < typerows.size(); k++) {
                                JSONObject mFlowobj = JSON.parseObject(typerows.get(k).toString());
                                if (mFlowobj != null) {
                                    AllTitleBar entity = new AllTitleBar();
                                    entity.id = mFlowobj.getIntValue("id");
                                    entity.name = mFlowobj.getString("name");
                                    typeRows.add(entity);
                                }
                            }
                        }
                        ArrayList<FlowLayoutEntity> lables = new ArrayList<>();
                        JSONArray projectFlowRows = JSON.parseArray(jsonData.getString("labelRows"));
                        if (projectFlowRows != null) {
                            for (int k = 0; k < projectFlowRows.size(); k++) {
                                JSONObject mFlowobj = JSON.parseObject(projectFlowRows.get(k).toString());
                                if (mFlowobj != null) {
                                    FlowLayoutEntity entity = new FlowLayoutEntity();
                                    entity.lable = mFlowobj.getString("title");
                                    entity.backColor = mFlowobj.getString("color");
                                    entity.textColor = mFlowobj.getString("fontColor");
                                    lables.add(entity);
                                }
                            }
                        }
                        // An empty label list gets a single placeholder label, so the flow layout
                        // shows the no-labels text.
                        if (lables.size() == 0) {
                            FlowLayoutEntity entity = new FlowLayoutEntity();
                            entity.lable = "暂无标签";
                            entity.backColor = "00000000";
                            entity.textColor = "565656";
                            lables.add(entity);
                        }
                        flowLayout.setLables(lables);
                        // Each joinUsersRows entry becomes a Plan with the user's id, name, avatar
                        // and type, and setData then rebuilds the people strip from them.
                        ArrayList<Plan> isPlans = new ArrayList<>();
                        JSONArray joinUsersRows = JSON.parseArray(jsonData.getString("joinUsersRows"));
                        for (int i = 0; i < joinUsersRows.size(); i++) {
                            JSONObject obj = JSON.parseObject(joinUsersRows.get(i).toString());
                            if (obj != null) {
                                isPlans.add(new Plan(obj.getIntValue("joinUsersId"), obj.getString("joinUsersName"), 0, "",
                                        obj.getString("joinUsersAvatar"), obj.getString("joinUsersType")));
                            }
                        }
                        setData(isPlans);

                        // The completion label and icon are reset on each load; the not-started
                        // branch below replaces them with the start label and icon.
                        wangonglvTx.setText("完工率");
                        wangonglvView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(this, R.mipmap.icon_completion_rate_nor1)));

                        // Pack type 13 maps cspStatus to an icon: 1, 2, 3, 4 and 5 each have their
                        // own, and any other value gets that pack's default.
                        if (ProjectDisUtils.getAppPackType() == 13) {
                            int status = jsonData.getIntValue("cspStatus");
                            if (status == 1) {
                                statusView.setBackgroundResource(R.mipmap.icon_completed_dis);
                            } else if (status == 2) {
                                statusView.setBackgroundResource(R.mipmap.icon_construction_nor);
                            } else if (status == 5) {
                                statusView.setBackgroundResource(R.mipmap.icon_progress_video_rectification);
                            } else if (status == 4) {
                                statusView.setBackgroundResource(R.mipmap.icon_progress_video_stop);
                            } else if (status == 3) {
                                statusView.setBackgroundResource(R.mipmap.icon_progress_video_tardiness);
                            } else if (ProjectDisUtils.getAppPackType() == 13) {
                                statusView.setBackgroundResource(R.mipmap.icon_progress_video_not);
                            } else {
                                statusView.setBackgroundResource(R.mipmap.icon_not_started_nor);
                            }
                        }

                        // The status text chooses the status icon. Any text other than finished or
                        // in progress is treated as not started and also turns the completion
                        // button into a start button.
                        if (isConstructioningStr.equals("已完工")) {
                            statusView.setBackgroundResource(R.mipmap.icon_completed_dis);
                        } else if (isConstructioningStr.equals("施工中")) {
                            statusView.setBackgroundResource(R.mipmap.icon_construction_nor);
                        } else {
                            statusView.setBackgroundResource(R.mipmap.icon_not_started_nor);
                            wangonglvTx.setText("开工");
                            wangonglvView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(this, R.mipmap.icon_construction_nor)));
                        }

                        stageNameTv.setText(name);//阶段名称
                        // An empty planned start leaves the plan date blank; otherwise the date
                        // reads from start to completion.
                        if (TextUtils.isEmpty(plansToStart)) {
                            planDateTv.setText("");//计划日期
                        } else {
                            planDateTv.setText(plansToStart + "至" + plannedCompletion);//计划日期
                        }
                        practicalDateTv.setText(actualStart + "至" + practicalCompletion);//实际日期
                        ImagerLoaderUtil.getInstance(context).displayMyImage(
                                personliableAvatar, dutyPersonHeadIv, R.drawable.userhead_portrait);//责任人头像
                        ImagerLoaderUtil.getInstance(context).displayMyImage(jsonData.getString("createAvatar"), createdPersonHeadIv, R.drawable.userhead_portrait);//创建人头像

                        dutyPersonTv.setText(personliable);//责任人姓名
                        JSONArray personliabRows = JSON.parseArray(jsonData.getString("personliabRows"));

                        // The evaluation entry shows only when the reply lists responsible
                        // persons.
                        if (personliabRows.size() == 0) {
                            mEvaluationLinear.setVisibility(View.GONE);
                        } else {
                            mEvaluationLinear.setVisibility(View.VISIBLE);
                        }
                        createdPersonTv.setText(jsonData.getString("createName"));//创建人姓名
                        projectRemarkTv.setText(TextUtils.isEmpty(cspMark) ? "暂无内容" : cspMark);//备注
                        // The displayed rate comes from realCompletionRate, while the editor's
                        // starting value comes from completionRate parsed above.
                        complementPercentTv.setText(jsonData.getString("realCompletionRate"));//完成率
                        planDaysTv.setText(planDays + "");//计划天数
                        practicalDaysTv.setText(actualDays + "");//实际天数
                        // With no child nodes, the header says there are none and the count and
                        // divider are hidden.
                        if (lists.size() == 0) {
                            childNodeTv.setText("暂无节点");
                            childNodeCount.setVisibility(View.GONE);
                            linearView.setVisibility(View.GONE);
                        } else {
                            childNodeTv.setText("工程子节点");
                            childNodeCount.setVisibility(View.VISIBLE);
                            childNodeCount.setText(lists.size() + "");
                            linearView.setVisibility(View.VISIBLE);
                        }
                        // With a standard template, the standard follow-up button and an ordinary
                        // follow-up button show and the completion button is hidden. Without one,
                        // the completion button shows and the ordinary button is hidden. Disabling
                        // ordinary follow-ups hides that button afterwards.
                        followUpLinear.setVisibility(View.VISIBLE);
                        if (templateTypeIdTwo > 0) {
                            completionLinear.setVisibility(View.GONE);
                            followLinear.setVisibility(View.VISIBLE);
                            followUpTx.setText("标准跟进");
                            mListView.setVisibility(View.VISIBLE);
                            mStandardListView.setVisibility(View.GONE);
                        } else {
                            completionLinear.setVisibility(View.VISIBLE);
                            followLinear.setVisibility(View.GONE);
                            followUpTx.setText("跟进");
                            mListView.setVisibility(View.VISIBLE);
                            mStandardListView.setVisibility(View.GONE);
                        }
                        if (disableNormalMark == 1) {
                            followLinear.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The blocks below override the button choices above. Type 3 keeps only
                        // the ordinary follow-up button, and condition flag 1 hides completion and
                        // standard follow-up but shows the ordinary one.
                        userType = jsonData.getIntValue("userType");
                        if (userType == 3) {
                            engineeringLinear.setVisibility(View.GONE);
                            completionLinear.setVisibility(View.GONE);
                            followUpLinear.setVisibility(View.GONE);
                            followLinear.setVisibility(View.VISIBLE);
                            mManhourLinear.setVisibility(View.GONE);
                            mManhourSignLinear.setVisibility(View.GONE);
                            mEvaluationLinear.setVisibility(View.GONE);
                            mNodeDelayLinear.setVisibility(View.GONE);
                        }

                        if (ProjectDisUtils.getHaierCondition() == 1) {
                            completionLinear.setVisibility(View.GONE);//完成状态和完工按钮
                            followUpLinear.setVisibility(View.GONE);
                            followLinear.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Standard follow-up results: each row becomes a FollowInfo, and its child
                    // rows become StandardInfo entries carrying this node's id, the row's num, the
                    // result, the actual value and image URLs.
                    case 355://跟进结果
                        mStandardList.clear();
                        JSONObject mStandardData = JSON.parseObject(jsonIsTrue.getString("data"));
                        JSONArray rows = JSON.parseArray(mStandardData.getString("rows"));
                        if (rows != null) {
                            for (int i = 0; i < rows.size(); i++) {
                                JSONObject markObj = rows.getJSONObject(i);
                                FollowInfo bean = new FollowInfo();
                                bean.cspid = cspId;
                                bean.headUrl = markObj.getString("avatars");
                                bean.userName = markObj.getString("userName");
                                bean.num = markObj.getIntValue("num");
                                bean.createTime = markObj.getString("createTime");
                                JSONArray chilRows = JSON.parseArray(markObj.getString("chilRows"));
                                if (chilRows != null) {
                                    for (int j = 0; j < chilRows.size(); j++) {
                                        JSONObject mStandardObj = chilRows.getJSONObject(j);
                                        StandardInfo entity = new StandardInfo();
                                        entity.cspid = cspId;
                                        entity.standardResult = mStandardObj.getIntValue("result");
                                        entity.num = markObj.getIntValue("num");
                                        entity.actureValue = mStandardObj.getIntValue("actureValue");
                                        entity.question = "标准：" + mStandardObj.getString("templateRemark");
                                        JSONArray imageRows = JSON.parseArray(mStandardObj.getString("imageRows"));
                                        if (imageRows != null) {
                                            for (int k = 0; k < imageRows.size(); k++) {
                                                JSONObject mImageObj = imageRows.getJSONObject(k);
                                                entity.standardPics.add(Utils.getImageFileUrl(mImageObj.getString("path")));
                                            }
                                        }
                                        bean.standardInfoList.add(entity);
                                    }
                                }
                                mStandardList.add(bean);
                            }

                        }
                        mStandardAdapter.notifyDataSetChanged();
                        break;
                    // The favourite state is flipped locally instead of reloaded, so 1 becomes 0
                    // after unfavouriting and the next action sheet shows the matching label.
                    case 5683:
                        //收藏
                        isCollect = isCollect == 1 ? 0 : 1;
                        DialogBox.alert(this, jsonIsTrue.getString("msg"));
                        break;
                    // Post answered: the upload guard is reset, an EventData refresh goes out on
                    // EventBus, and one Intent is sent four times with its action changed each
                    // time. The isRefresh extra stays true throughout, and the action named after
                    // this class reloads this screen.
                    case 21://提交跟进
                        sumbittype = true;
                        JSONObject js = JSON.parseObject(result);
                        ToastUtils.showShortToast(context, js.getString("msg"));
                        EventData data = new EventData();
                        data.isRefresh = true;
                        EventBus.getDefault().post(data);
                        Intent intent1 = new Intent();
                        intent1.setAction("refreshProgressPlan");
                        intent1.putExtra("isRefresh", true);
                        sendBroadcast(intent1);
                        intent1.setAction("SinglePlanOrNodeDetailsActivity");
                        intent1.putExtra("isRefresh", true);
                        sendBroadcast(intent1);
                        intent1.setAction("refreshProjectDynamic");
                        intent1.putExtra("isRefresh", true);
                        sendBroadcast(intent1);
                        intent1.setAction("refreshDynamic");
                        intent1.putExtra("isRefresh", true);
                        sendBroadcast(intent1);
                        break;
                }
            } else {
                sumbittype = true;
                DialogBox.alert(context, jsonIsTrue.getString("msg"));
            }
        }
    }

    /**
     * Failures reset the upload guard and end loading. A failed record page steps pageIndex back:
     * a pull-up from 2 to 3 that fails returns it to 2, so the next pull-up asks for 3 again,
     * while page 1 stays 1.
     */
    @Override
    public void onFailure(Object obj, int code) {
        sumbittype = true;
        if (code == 5414) {
            pageIndex = pageIndex > 1 ? pageIndex - 1 : pageIndex;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    /**
     * @Method: setData
     * @Description: 显示相关人
     */
    private void setData(List<Plan> lists) {
        // The people strip is rebuilt on each call. Every entry gets the same fixed width from the
        // dimension resource and hides its post line. The header shows the count, so three people
        // give "3人", or a no-people text when the list is empty.
        mHorizontalView.removeAllViews();
        int width = (int) getResources().getDimension(R.dimen.project_correlation_person_width);
        for (int i = 0; i < lists.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_project_correlation_people_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            CircleImageView headIv = (CircleImageView) view.findViewById(R.id.person_head);
            TextView personName = (TextView) view.findViewById(R.id.person_name);
            TextView personPost = (TextView) view.findViewById(R.id.person_post);
            ImagerLoaderUtil.getInstance(context).displayMyImage(lists.get(i).getAvtars(), headIv, R.drawable.userhead_portrait);
            personName.setText(lists.get(i).getName());
            personPost.setVisibility(View.GONE);
            mHorizontalView.addView(view);
        }
        if (lists.size() == 0) {
            projectPersonNum.setText("暂无人员");
        } else {
            projectPersonNum.setText(lists.size() + "人");
        }
    }

    /**
     * 限制输入的完成率在0~100之间
     */
    private void setRegion(final EditText edit) {
        // Keeps the rate field within 0 to 100. onTextChanged sets the text again only when the
        // change starts beyond the second character. afterTextChanged warns about and resets
        // values out of range, so typing 150 shows a toast and sets 100, while non-numeric text
        // counts as 0 and is left as typed.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start > 1) {
                    int number = 0;
                    try {
                        number = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                    }
                    if (number < 0) {
                        s = String.valueOf(0);
                    }

                    if (number > 100) {
                        s = String.valueOf(100);
                    }
                    edit.setText(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !s.equals("")) {
                    int number = 0;
                    try {
                        number = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                    }

                    if (number < 0) {
                        ToastUtils.showShortToast(context, "完成率不能小于0");
                        edit.setText("0");
                    }

                    if (number > 100) {
                        ToastUtils.showShortToast(context, "完成率不能超过100");
                        edit.setText("100");
                    }
                    // The cursor goes to the end of the current text, which setText above may
                    // have replaced.
                    edit.setSelection(edit.getText().length());
                }

            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses while a list is flinging and resumes on any other scroll state.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            ImagerLoaderUtil.getInstance(context).pauseProcessingQueue();
            System.gc();
        } else {
            ImagerLoaderUtil.getInstance(context).resumeProcessingQueue();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in init, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(broadcast);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only forwards the result and requests a garbage collection.
        Runtime.getRuntime().gc();
    }

    @Override
    public void inputSendListenner(String content, List<String> person, ArrayList<String> gallPics) {
        // These are kept in fields because the upload answers asynchronously, and onSuccess still
        // needs them for the follow-up post.
        // sumbittype stops a second image upload from starting while one is in flight. It goes
        // back to true when the post answers (request 21), on a non-200 status or on failure. A
        // send with no pictures, or one made while the guard is down, skips the upload and posts
        // the text with an empty photoList.
        if (sumbittype && gallPics.size() > 0) {
            sumbittype = false;
            this.content = content;
            this.person = person;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(gallPics, 20840, this);
        } else {
            uploadData("", content, person);
        }
    }

    /**
     * 上传数据
     */
    private void uploadData(String photoList, String content, List<String> persons) {
        // Posts a follow-up record (request 21) with today's date built without zero padding: the
        // fifth of March gives a month of 3 and a day of 5. The reply people are joined by commas,
        // so ["7","9"] gives "7,9" and an empty list gives "".
        setLoadingContent("数据提交中");
        Calendar calendar = Calendar.getInstance();
        String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        String personStr = "";
        for (int i = 0; i < persons.size(); i++) {
            if (i < persons.size() - 1) {
                personStr += persons.get(i) + ",";
            } else {
                personStr += persons.get(i);
            }
        }
        Log.i("TAG", "上传的Id:" + personStr);
        Map<String, String> map = new HashMap<>();
        map.put("mark", content);
        map.put("markDate", "" + date);
        map.put("photoList", photoList + "");
        map.put("replayUserId", personStr);//回复人员
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark&projectId=" + projectId + "&id=" + cspId,
                21, map, this);
    }

    /**
     * Inflates a fresh delay layout and Dialog on each call and rebinds the delay TextViews and
     * the confirm button to them. The content width is 85% of DynamicView's width.
     */
    private void builder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_activity_signleplanornode_dialog, null);
        diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        delayNumber = (TextView) view.findViewById(R.id.delay_number_tx);
        startTime = (TextView) view.findViewById(R.id.start_time_tx);
        createTime = (TextView) view.findViewById(R.id.create_time_tx);
        beginTime = (TextView) view.findViewById(R.id.begin_time_tx);
        determineBtn = (Button) view.findViewById(R.id.determine_btn);
        mDealy = new Dialog(this, R.style.AlertDialogStyle);
        mDealy.setContentView(view);
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        determineBtn.setOnClickListener(this);
    }

    @Override
    public void onClickFollow(int position) {
        // Only records with isMarkNew above zero open the results screen, which receives this
        // node's id and the record id as num.
        if (datas.get(position).isMarkNew > 0) {
            Intent intent = new Intent(context, FollowResultActivity.class);
            intent.putExtra("cspid", cspId);
            intent.putExtra("num", datas.get(position).id);
            startActivity(intent);
        }
    }

    @Override
    public void onClickVisible(final int position) {
        // Opens a bottom popup over a grey full-screen backdrop to set one record's customer
        // visibility and confirmation. Submitting sends request 5411, which matches no case in
        // onSuccess's switch, so a 200 reply only clears loading and any other status shows its
        // message.
        LayoutInflater mLayoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mPopupView = mLayoutInflater.inflate(R.layout.home_project_dynamic_activity_singleplanornode_viisible_dialog, null);
        TextView mTitleTx = (TextView) mPopupView.findViewById(R.id.design_project_title);
        mTitleTx.setText("进度节点可见状态设置");
        final Switch mOpenVisibleSw = (Switch) mPopupView.findViewById(R.id.open_user_visible_sw);
        final LinearLayout confirm_linear = (LinearLayout) mPopupView.findViewById(R.id.confirm_linear);
        final Switch mOpenConfirmSw = (Switch) mPopupView.findViewById(R.id.open_user_confirm_sw);
        TextView submit_tx = (TextView) mPopupView.findViewById(R.id.submit_tx);
        mOpenVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Confirm options appear only when the record allows customer confirmation and
                // visibility is being switched on. mVisible goes to 0 whenever visibility is on
                // and 1 when it is off, and this value is sent as isvisualopen.
                if (datas.get(position).isConfirmShow == 1 && b) {
                    confirm_linear.setVisibility(View.VISIBLE);
                    mVisible = 0;
                } else {
                    confirm_linear.setVisibility(View.GONE);
                    mVisible = b ? 0 : 1;
                }
            }
        });
        mOpenConfirmSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // mConfirm is a field, so each popup sets it again below before the user
                // chooses.
                if (b) {
                    mConfirm = 1;
                } else {
                    mConfirm = 0;
                }
            }
        });
        // A record already visible to customers shows the switch on and locked; setChecked(true)
        // fires the listener, which sets mVisible and the confirm row. Otherwise setChecked(false)
        // may not fire the listener when the switch is already off, so mVisible is set to 1
        // directly.
        if (datas.get(position).noCustomerVisual == 0) {
            mOpenVisibleSw.setChecked(true);
            mOpenVisibleSw.setClickable(false);
        } else {
            mOpenVisibleSw.setChecked(false);
            mVisible = 1;
        }
        // Confirmation follows the same pattern. A record that allows confirmation and already has
        // it is shown on and locked, which sets mConfirm to 1 through the listener; otherwise
        // mConfirm is reset to 0 directly.
        if (datas.get(position).isConfirmShow == 1 && datas.get(position).isConfirm == 1) {
            mOpenConfirmSw.setChecked(true);
            mOpenConfirmSw.setClickable(false);
        } else {
            mOpenConfirmSw.setChecked(false);
            mConfirm = 0;
        }
        submit_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=settracksee&projectId=" + projectId +
                        "&cspid=" + cspId + "&ismarkednew=" + datas.get(position).ismarkednew + "&isvisualopen=" + mVisible +
                        "&isconfirmopen=" + mConfirm + "&id=" + datas.get(position).id, 5411, SinglePlanOrNodeDetailsActivity.this);
            }
        });
        // A grey full-screen view in its own popup dims the page, and the main popup's dismiss
        // listener closes it as well.
        View view = new View(this);
        view.setBackgroundColor(Color.parseColor("#AA000000"));
        final PopupWindow mGreyBottomWindow = new PopupWindow(view, Utils.getUISize(this, 1.0),
                DynamicView.dynamicHeight(this));
        mGreyBottomWindow.showAsDropDown(mScrollView);
        final PopupWindow mPopupWindow = new PopupWindow(mPopupView, Utils.getUISize(this, 1.0),
                Utils.getUISize(this, 1.3));
        // Made focusable and outside-touchable and given a background drawable, so a tap outside
        // or the back key closes the popup and its dismiss listener removes the backdrop.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mGreyBottomWindow.dismiss();
            }
        });
        mPopupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Receives the action named after this class and, when isRefresh is true, reloads from page 1,
     * so both the detail and the records are fetched again.
     */
    class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SinglePlanOrNodeDetailsActivity")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    pageIndex = 1;
                    getData();
                }
            }
        }
    }
}
