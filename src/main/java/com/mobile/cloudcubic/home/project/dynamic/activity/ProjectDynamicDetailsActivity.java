/*
 * Shows the detail of one project dynamic entry: it loads the entry, its operation log and its
 * follow-up comments with replies from the server, and lets the user post a follow-up or a reply.
 * init reads projectId, cspId and module from the launching intent and starts the first load.
 * Every load, pull-down refresh and successful submission goes through getData, whose response
 * (flag 357) rebuilds both lists. Posting runs through inputSendListenner: with attachments it
 * first uploads them (flag 20840), and onSuccess then passes the upload result into uploadData,
 * which posts to a module-specific endpoint (flag 21). Tapping a comment row or receiving the
 * InputViewDynamic broadcast sets parentmarkId and replayUserId, which the next module 1
 * submission sends along.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.home.project.ImeCommentActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicFollowInfoAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.OperationRecordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.DynamicDetailsBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.FollowResultActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.InputView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1.此类是项目动态详情列表
 */
public class ProjectDynamicDetailsActivity extends BaseActivity implements View.OnClickListener, InputView.OnInputSendListenner, DynamicFollowInfoAdapter.FollowListens {

    /**
     * Header views, bound in init and filled from each detail response in onSuccess.
     */
    public TextView projectNameTv;
    public TextView projectDateTv;
    public TextView moduleNameTv;
    public TextView progressNameTv;
    public TextView nodeCountTv;
    public TextView attachmentCountTv;
    public TextView commentCountTv;
    private TextView nameTV;
    private CircleImageView headView;
    private RelativeLayout operationRecordNumberRela;
    private TextView operationRecordNumberTv;
    private TextView commentTv;

    private Context context = ProjectDynamicDetailsActivity.this;
    private PullToRefreshScrollView mScrollView;
    /**
     * mListView shows the operation log rows and mMsgListView the follow-up comments; both are
     * lists embedded in the pull-to-refresh scroll view.
     */
    private ListViewScroll mListView;
    private ListViewScroll mMsgListView;

    private View expandView;
    private View progressView;
    private View arrowView;
    private InputView inputView;
    /**
     * These ids come from the launching intent in init and are 0 when the extra is absent. All
     * three go into the detail request URL.
     */
    private int projectId;
    private int cspId;
    /**
     * Per the comment in the response parsing, 1 is progress schedule, 2 acceptance record and 3
     * project diary. Values above 1 hide the inline input bar, and only 1 and 2 have a submission
     * endpoint in uploadData.
     */
    private int module;
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Target of the next module 1 submission: the comment id being followed and the user being
     * replied to. onClickFollow or the InputViewDynamic broadcast sets them, and they stay 0 until
     * then.
     */
    private int parentmarkId;
    private int replayUserId;
    /**
     * True while the operation record list is shown; starts true in init and is toggled by the
     * expand row.
     */
    private boolean isExpand;
    /**
     * Text and mentioned users kept across the image upload, so that uploadData can send them once
     * the upload returns.
     */
    private String content;
    private List<String> person;
    private MyBroadcast broadcast;
    
    /**
     * Operation log rows, cleared and refilled on each detail load.
     */
    private List<DynamicDetailsBean> datas;
    private OperationRecordAdapter mAdapter;
    private DynamicFollowInfoAdapter adapter;
    
    /**
     * Follow-up comment rows, each with at most three replies, cleared and refilled on each detail
     * load.
     */
    private List<FollowBenas> lists;
    /**
     * Read from each detail response. It stays 0 until the first load, so a module 2 tap on the
     * progress row before then opens the non-standard screen.
     */
    private int isBZ; //是否标准任务,1是标准任务
    private PopupWindow window;
    /**
     * Cleared when an image upload starts. It is set again on a successful submission, on a
     * non-200 status and on any request failure.
     */
    private boolean sumbittype = true; //是否可以提交


    /**
     * Binds views, reads the intent extras, wires both adapters and starts the first load before
     * the click and refresh listeners are attached. Every findViewById here assumes the layout set
     * in onCreateView is already in place.
     */
    private void init() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_dynamic_details);
        mListView = (ListViewScroll) findViewById(R.id.listview_dynamic_details);
        mMsgListView = (ListViewScroll) findViewById(R.id.message_listview_dynamic_details);
        expandView = findViewById(R.id.expand_dynamic_details_ll);
        progressView = findViewById(R.id.progress_describe_rl);
        projectNameTv = (TextView) findViewById(R.id.project_name);
        projectDateTv = (TextView) findViewById(R.id.project_date);
        moduleNameTv = (TextView) findViewById(R.id.left_lay);
        progressNameTv = (TextView) findViewById(R.id.progress_name);
        nodeCountTv = (TextView) findViewById(R.id.node_count);
        attachmentCountTv = (TextView) findViewById(R.id.attachmentCount);
        commentCountTv = (TextView) findViewById(R.id.commentCount);
        operationRecordNumberTv = (TextView) findViewById(R.id.operation_record_number);
        operationRecordNumberRela = (RelativeLayout) findViewById(R.id.operation_record_number_rela);
        commentTv = (TextView) findViewById(R.id.comment_list);
        arrowView = findViewById(R.id.arrows_view);
        inputView = (InputView) findViewById(R.id.input_view);
        headView = (CircleImageView) findViewById(R.id.head_dynamic_details);
        nameTV = (TextView) findViewById(R.id.name_project_dynamic);
        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        module = getIntent().getIntExtra("module", 0);
        // Modules 2 and 3 post through other screens reached by the top-right icon (see
        // onIntentClick), so the inline input bar is hidden for them.
        if (module > 1) {
            inputView.setVisibility(View.GONE);
            setOperationImage(R.mipmap.icon_all_add); //设置右上角图标
        }
        isExpand = true;
        inputView.setShowAddFriend(true, projectId);
        inputView.setSendListenner(this);

        // Both pull directions are enabled, but pull-up only ends the refresh indicator, because
        // the detail request has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        datas = new ArrayList<>();
        mAdapter = new OperationRecordAdapter(context, datas);
        mListView.setAdapter(mAdapter);

        lists = new ArrayList<>();
        adapter = new DynamicFollowInfoAdapter(context, lists);
        mMsgListView.setAdapter(adapter);
        // Keeps the nested comment list from taking focus.
        mMsgListView.setFocusable(false);
        adapter.setFollowListens(this);
        // The first load happens here; pull-down below repeats the same request.
        getData();
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        projectNameTv.setOnClickListener(this);
        expandView.setOnClickListener(this);
        progressView.setOnClickListener(this);
        //监听输入框高度
        inputView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Margins already in place are left as they are: setting new params on every pre-draw
                // asked for another layout each frame, without end.
                int bottom = module > 1 ? 0 : inputView.getMeasuredHeight();
                if (mScrollView.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
                    android.view.ViewGroup.MarginLayoutParams now = (android.view.ViewGroup.MarginLayoutParams) mScrollView.getLayoutParams();
                    if (now.topMargin == ViewUtils.dip2px(ProjectDynamicDetailsActivity.this, 50) && now.bottomMargin == bottom) {
                        return true;
                    }
                }
                // Fresh RelativeLayout params replace whatever the scroll view had, so the scroll
                // view's parent is expected to be a RelativeLayout.
                if (module > 1) {
                    RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    pa.setMargins(0, ViewUtils.dip2px(ProjectDynamicDetailsActivity.this, 50), 0, 0);
                    mScrollView.setLayoutParams(pa);
                } else {
                    RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    pa.setMargins(0, ViewUtils.dip2px(ProjectDynamicDetailsActivity.this, 50), 0, inputView.getMeasuredHeight());
                    mScrollView.setLayoutParams(pa);
                }
                return true;
            }
        });
    }
    
    /**
     * Builds a popup that holds its own input bar from a separate layout, and rebinds the
     * inputView field to that bar. After a call, all input handling in this class targets the
     * popup's bar. The popup is stored in window but is not shown here.
     */
    void builder() {
        window = new PopupWindow(context, null, R.style.menuWindowStyle);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT); // 设置PopupWindow的高
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
        inputView = (InputView) view.findViewById(R.id.input_view);
        window.setContentView(view);
        window.setOnDismissListener(mDismissListener); //添加pop窗口关闭事件
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        // The second setSoftInputMode replaces the first, leaving adjust-resize in effect.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Runs on the handler 100ms after dismissal. The keyboard is hidden through the decor
            // view's window token, and this step is skipped when the decor view does not exist.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputView.getEditText().clearFocus();
                    View v = getWindow().peekDecorView();
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }, 100);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        init();
        // 注册发送广播
        IntentFilter filter = new IntentFilter("InputViewDynamic");
        // Registered after init, so the receiver always finds inputView bound. It is unregistered
        // in onDestroy.
        broadcast = new MyBroadcast();
        registerReceiver(broadcast, filter);
    }

    /**
     * Lets other components start a reply here. It stores the reply target from the extras and
     * sets the hint and mention button by isSecondLevel: 1 for a follow-up, 2 for a reply to
     * userName. It then raises the keyboard. Any other level keeps the previous hint but still
     * updates the target.
     */
    class MyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("InputViewDynamic")) {
                // Missing extras reset both ids to 0.
                parentmarkId = intent.getIntExtra("parentmarkId", 0);
                replayUserId = intent.getIntExtra("replayUserId", 0);
                int isSecondLevel = intent.getIntExtra("isSecondLevel", 0);
                if (isSecondLevel == 1) {
                    inputView.setShowAddFriend(true, projectId);
                    inputView.getEditText().setHint("请输入跟进内容");
                } else if (isSecondLevel == 2) {
                    inputView.getEditText().setHint("回复" + intent.getStringExtra("userName") + ":");
                    inputView.setShowAddFriend(false, projectId);
                }
                showSoftInputFromWindow(ProjectDynamicDetailsActivity.this, inputView.getEditText());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver is created only at the end of onCreate.
        if (broadcast != null)
            unregisterReceiver(broadcast);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_dynamic_details);
    }

    @Override
    protected String setTitleString() {
        return "动态详情";
    }

    @Override
    protected void onBackClick(View backLayout) {
        finish();
    }

    /**
     * The top-right icon is set only when module > 1. Module 2 opens the add follow-up screen in
     * create mode (type 1) for this cspId. Module 3 opens the comment screen with the ids packed
     * in a Bundle under "data". Other modules do nothing.
     */
    @Override
    protected void onIntentClick(View operationLayout) {
        if (module == 2) {
            Intent intent = new Intent(context, AddedFollowUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("projectId", projectId);
            intent.putExtra("type", 1);//1.新增
            intent.putExtra("id", cspId);
            startActivity(intent);
        } else if (module == 3) {
            Intent intent = new Intent(this, ImeCommentActivity.class);
            Bundle data = new Bundle();
            data.putInt("id", cspId);
            data.putInt("priid", projectId);
            intent.putExtra("data", data);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.project_name:
                Intent intent = new Intent(this, ProjectSummaryNewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.expand_dynamic_details_ll:
                // Rotating 0 to 180 with fillAfter keeps the arrow flipped while the list is
                // collapsed, and the reverse rotation restores it. The arrow therefore relies on
                // isExpand staying in step with the list's visibility.
                if (isExpand) {
                    RotateAnimation ra = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    arrowView.startAnimation(ra);
                    mListView.setVisibility(View.GONE);
                    isExpand = false;
                } else {
                    RotateAnimation ra = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    arrowView.startAnimation(ra);
                    mListView.setVisibility(View.VISIBLE);
                    isExpand = true;
                }

                break;
            case R.id.progress_describe_rl: //进度
                // Module 1 opens the single plan/node progress screen. Module 2 chooses the
                // standard acceptance list or the follow-up details (type 1) by isBZ from the last
                // load. Module 3 does nothing.
                if (module == 1) {
                    Intent intents = new Intent();
                    intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intents.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
                    intents.putExtra("projectId", projectId);
                    intents.putExtra("cspId", cspId);
                    context.startActivity(intents);
                } else if (module == 2) {
                    if (isBZ == 1) { //标准任务
                        Intent intents = new Intent(context, StandardAcceptanceListActivity.class);
                        intents.putExtra("projectId", projectId);
                        intents.putExtra("cspId", cspId);
                        intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intents);
                    } else {
                        Intent intents = new Intent();
                        intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intents.putExtra("projectId", projectId);
                        intents.putExtra("id", cspId);
                        intents.putExtra("type", 1);
                        intents.setClass(context, AcceptanceFollowUpDeatilsActivity.class);
                        context.startActivity(intents);
                    }
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the input bar before normal dispatch, whether or not a child later
        // consumes it.
        inputView.TouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Runtime.getRuntime().gc();
        // Every activity result is passed to the input bar, whatever its requestCode.
        inputView.onActivityForResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is handled entirely by the input bar, and its return value decides
            // whether the key is consumed. This method never calls finish itself.
            return inputView.keyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With attachments and submission enabled, the files go up first under flag 20840, and content
     * and person are kept for onSuccess. In every other case the text is submitted at once with an
     * empty photo list, including a send with files while an upload is still pending.
     */
    @Override
    public void inputSendListenner(String content, List<String> person, ArrayList<String> arrayFiles) {
        if (sumbittype && arrayFiles.size() > 0) {
            sumbittype = false;
            this.person = person;
            this.content = content;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(arrayFiles, 20840, this);
        } else {
            uploadData("", content, person);
        }
    }

    /**
     * Posts one follow-up or reply. Module 1 sends a form POST with parentmarkId in the query and
     * replayUserId in the body. Module 2 sends a JSON POST with the same fields plus projectId and
     * id. Any other module has no endpoint and only shows a toast. Both requests use flag 21,
     * which onSuccess handles.
     */
    private void uploadData(String strPic, String remark, List<String> person) {
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1. Fields are not zero-padded, so the ninth
        // day of the third month gives "year-3-9".
        String time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        // 提取用户ID
        String str = "";
        // Joins the person ids with commas and no trailing comma. For example, [12, 34, 56] gives
        // "12,34,56", a single id gives just that id, and an empty list gives an empty string.
        for (int i = 0; i < person.size(); i++) {
            if (i < person.size() - 1) {
                str += person.get(i) + ",";
            } else {
                str += person.get(i);
            }
        }
        Log.i("TAG", "上传的Id:" + str);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("mark", remark);
        param.put("markDate", "" + time);
        param.put("photoList", "" + strPic);
        param.put("personstr", str);
        String url = "";
        switch (module) {
            case 1:
                // Module 1 replies to the single user taken from the last tapped row or broadcast.
                param.put("replayUserId", "" + replayUserId);
                url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark&projectId=" + projectId + "&id=" + cspId + "&parentmarkId=" + parentmarkId;
                break;
            case 2:
                // Module 2 sends the whole comma-joined mention list as replayUserId.
                param.put("replayUserId", str);
                url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=addacceptremarkv1&projectId=" + projectId + "&id=" + cspId;
                break;
        }
        if (url.length() != 0) {
            // Module 2 switches to the JSON endpoint and returns before the form POST. For this
            // module, the url built above only marks it as supported.
            if (module == 2) {
                Map<String, Object> param2 = new HashMap<String, Object>();
                param2.put("mark", remark);
                param2.put("markDate", "" + time);
                param2.put("photoList", "" + strPic);
                param2.put("personstr", str);
                param2.put("replayUserId", str);
                param2.put("projectId", projectId);
                param2.put("id", cspId);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/ptcreate", 21, param2, this);//提交接口，返回结果
                return;
            }
            _Volley().volleyStringRequest_POST(url, 21, param, this);
        } else {
            ToastUtils.showShortToast(context, "暂无该评论");
        }
    }

    /**
     * Requests the full detail for this projectId, cspId and module under flag 357, with the
     * loading dialog shown. onSuccess or onFailure closes the dialog and ends the pull refresh.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=dynamicdetailv1&version=1&projectId=" + projectId + "&cspId=" + cspId + "&module=" + module, 357, this);
    }

    /**
     * Dispatches by flag. 20840 passes the upload result into uploadData without a status check.
     * The other flags require status 200: 357 rebuilds the screen, and 21 reloads it and notifies
     * other screens. A non-200 status re-enables submission and shows the server message.
     */
    @Override
    public void onSuccess(String result, int flag) {
        // The dialog and refresh indicator end first for every flag, including the image upload,
        // after which uploadData opens a new dialog.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 20840) { //上传图片成功
            uploadData(result, content, person);
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if ((json.getIntValue("status") == 200)) {
            switch (flag) {
                case 357:
                    // Both lists are cleared before parsing, so a reload replaces the rows instead
                    // of appending to them.
                    datas.clear();
                    lists.clear();
                    // The data object is read back as text from the response and parsed again into
                    // row.
                    JSONObject row = JSON.parseObject(JSON.parseObject(result).getString("data"));
                    String projectName = row.getString("projectName");
                    String clientName = row.getString("clientName");
                    String clientMobile = row.getString("clientMobile");
                    String createTime = row.getString("createTime");
                    // These locals shadow the module and cspId fields. The fields keep the intent
                    // values, while the comment rows below take cspId from the response.
                    int module = row.getIntValue("module"); //1。进度安排 2.验收记录 3.项目日记
                    String moduleName = row.getString("moduleName");
                    int cspId = row.getIntValue("cspId");
                    isBZ = row.getIntValue("isBZ");
                    String nodeName = row.getString("name");
                    String realName = row.getString("realName");
                    String avatars = row.getString("avatars");
                    int state = row.getIntValue("status");
                    String statusStr = row.getString("statusStr");
                    int nodeCount = row.getIntValue("nodeCount");
                    int attachmentCount = row.getIntValue("attachmentCount");
                    int commentCount = row.getIntValue("commentCount");
                    int logCount = row.getIntValue("logCount");

                    // The log arrives as its own array; a missing or empty array leaves the
                    // operation record list empty.
                    JSONArray logRow = JSON.parseArray(row.getString("logRow"));
                    if (logRow != null && logRow.size() > 0) {
                        for (int i = 0; i < logRow.size(); i++) {
                            JSONObject logRowObj = logRow.getJSONObject(i);
                            String logTime = logRowObj.getString("logTime");
                            String logContent = logRowObj.getString("logContent");
                            DynamicDetailsBean bean = new DynamicDetailsBean();
                            bean.logTime = logTime;
                            bean.logContent = logContent;
                            datas.add(bean);
                        }
                    }
                    // rows holds the top-level follow-up comments, each with its own attachments
                    // and replies.
                    JSONArray rows = JSON.parseArray(row.getString("rows"));
                    if (rows != null && rows.size() > 0) {
                        FollowBenas bean;
                        ReplyRows rows2;
                        for (int i = 0; i < rows.size(); i++) {
                            JSONObject obj = rows.getJSONObject(i);
                            bean = new FollowBenas();
                            bean.id = obj.getIntValue("id");
                            bean.cspId = cspId;
                            bean.projectId = projectId;
                            bean.fromUserID = obj.getIntValue("fromUserID");
                            // currentUserID comes from the top-level data object and is the same
                            // for every row. onClickFollow compares it with fromUserID to choose
                            // between a follow-up and a reply.
                            bean.currentUserID = row.getIntValue("currentUserID");
                            bean.templateType = obj.getIntValue("templateType");
                            bean.headUrl = obj.getString("avatars");
                            bean.name = obj.getString("realName");
                            bean.date = obj.getString("time");
                            bean.content = obj.getString("memo");
                            bean.replyCount = obj.getIntValue("totalReplyCount");
                            bean.IsReply = obj.getIntValue("IsReply");
                            bean.IsShowReplyPop = obj.getIntValue("IsShowReplyPop");
                            bean.pics = new ArrayList<>();
                            JSONArray attaRows = JSON.parseArray(obj.getString("attaRows"));
                            for (int j = 0; j < attaRows.size(); j++) {
                                JSONObject objAttaRows = attaRows.getJSONObject(j);
                                String path = objAttaRows.getString("path");
                                PicsItems item = new PicsItems();
                                // A non-empty isVR marks the attachment as a panorama; the raw
                                // isVR string is kept as well.
                                if (!TextUtils.isEmpty(objAttaRows.getString("isVR"))) {
                                    item.isPanorama = 1;
                                } else {
                                    item.isPanorama = 0;
                                }
                                item.panoramaStr = objAttaRows.getString("isVR");
                                item.shareTitle = objAttaRows.getString("title");
                                item.setImg_url(Utils.getImageFileUrl(path));
                                item.setTitle(objAttaRows.getString("title"));
                                bean.pics.add(item);
                            }
                            JSONArray replyList = obj.getJSONArray("replyList");
                            for (int k = 0; k < replyList.size(); k++) {
                                JSONObject replyObj = replyList.getJSONObject(k);
                                rows2 = new ReplyRows();
                                rows2.projectid = projectId;
                                rows2.cspId = cspId;
                                rows2.id = replyObj.getIntValue("id");
                                rows2.currentUserID = row.getIntValue("currentUserID");
                                rows2.fromUserID = replyObj.getIntValue("fromUserID");
                                rows2.IsReply = replyObj.getIntValue("IsReply");
                                rows2.IsShowReplyPop = replyObj.getIntValue("IsShowReplyPop");
                                rows2.userName = replyObj.getString("realName");
                                rows2.replyUserName = replyObj.getString("torealName");
                                rows2.remark = replyObj.getString("memo");
                                JSONArray picList = replyObj.getJSONArray("attaRows");
                                for (int l = 0; l < picList.size(); l++) {
                                    JSONObject urlObj = picList.getJSONObject(l);
                                    rows2.picList.add(urlObj.getString("path"));
                                    FileProjectDynamic dy = new FileProjectDynamic();
                                    dy.url = urlObj.getString("path");
                                    // fileType becomes 1 only when the path contains one of these
                                    // extensions as a substring. For example, "a/b.JPG" matches,
                                    // while "a/b.pdf" keeps the default.
                                    if (dy.url.contains(".png") || dy.url.contains(".jpg") || dy.url.contains(".bmp") || dy.url.contains(".jpeg") || dy.url.contains(".pcx") || dy.url.contains(".tiff") || dy.url.contains(".gif") || dy.url.contains(".JPG") || dy.url.contains(".PNG")) {
                                        dy.fileType = 1;
                                    }
                                    dy.fileName = urlObj.getString("title");
                                    if (!TextUtils.isEmpty(urlObj.getString("isVR"))) {
                                        dy.isPanorama = 1;
                                    } else {
                                        dy.isPanorama = 0;
                                    }
                                    dy.panoramaStr = urlObj.getString("isVR");
                                    dy.shareTitle = urlObj.getString("title");
                                    dy.size = urlObj.getString("size");
                                    dy.files = new ArrayList<>();
                                    rows2.attaRows.add(dy);
                                }
                                // At most three replies are kept per comment, because the check
                                // runs before the add. With five replies, entries 0 to 2 are added
                                // and the loop stops on the fourth, whose attachments were already
                                // parsed into an object that is then dropped.
                                if (bean.commentContents.size() >= 3) {
                                    break;
                                }
                                bean.commentContents.add(rows2);
                            }
                            lists.add(bean);
                        }
                    }

                    nameTV.setText(realName == null ? "" : realName);
                    ImagerLoaderUtil.getInstance(context).displayMyImage(avatars, headView, R.drawable.userhead_portrait);
                    projectNameTv.setText(projectName);
                    projectDateTv.setText(createTime);
                    moduleNameTv.setText(moduleName);
                    progressNameTv.setText(nodeName);
                    nodeCountTv.setText("" + nodeCount);
                    attachmentCountTv.setText("" + attachmentCount);
                    commentCountTv.setText("" + commentCount);
                    // A null log array leaves the record header's visibility unchanged; an empty
                    // one hides it.
                    if (logRow != null) {
                        if (logRow.size() == 0) {
                            operationRecordNumberRela.setVisibility(View.GONE);
                        } else {
                            operationRecordNumberRela.setVisibility(View.VISIBLE);
                        }
                    }
                    // The count text shows 0 when the log array is missing.
                    operationRecordNumberTv.setText("操作记录" + (logRow == null ? "0条" : logRow.size() + "条"));
                    // The comment header uses totalCommentCount, while commentCountTv above shows
                    // commentCount.
                    commentTv.setText("评论\t" + row.getIntValue("totalCommentCount"));
                    mScrollView.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    break;
                case 21:
                    // Reloads the detail and re-enables submission, then shows the server message
                    // as a toast.
                    getData();
                    sumbittype = true;
                    JSONObject dataJson = JSON.parseObject(result);
                    ToastUtils.showShortToast(context, dataJson.getString("msg"));
                    // 发送广播
                    EventData eventData = new EventData();
                    // Other screens are told to refresh through one EventBus event and four
                    // broadcasts. The broadcasts share one Intent: only the action changes between
                    // sends, and each carries isRefresh true.
                    eventData.isRefresh = true;
                    eventData.data = 0;
                    EventBus.getDefault().post(eventData);
                    Intent intent = new Intent();
                    intent.setAction("refreshProgressPlan");
                    intent.putExtra("isRefresh", true);
                    sendBroadcast(intent);
                    // 更新单任务上面的带回复
                    intent.setAction("SinglePlanOrNodeDetailsActivity");
                    intent.putExtra("isRefresh", true);
                    sendBroadcast(intent);
                    // 项目动态处于列表中时更新
                    intent.setAction("refreshProjectDynamic");
                    intent.putExtra("isRefresh", true);
                    sendBroadcast(intent);
                    intent.setAction("refreshDynamic");
                    intent.putExtra("isRefresh", true);
                    sendBroadcast(intent);
                    inputView.hideGraphic();
                    break;
            }

        } else {
            // A rejected request of any flag re-enables submission before the server message is
            // shown in a dialog.
            sumbittype = true;
            DialogBox.alert(context, json.getString("msg"));
        }
    }

    /**
     * Any failed request closes the loading dialog, re-enables submission and ends the pull
     * refresh, then passes the error to Config.setRequestFailure.
     */
    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        sumbittype = true;
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    /**
     * A row with templateType above 0 opens the follow result screen for that row's id instead of
     * starting a reply. Otherwise the row becomes the reply target. The hint asks for follow-up
     * content when the current user wrote the row, and names the author when someone else did.
     */
    @Override
    public void onClickFollow(int position) {
        if (lists.get(position).templateType > 0) {
            Intent intent = new Intent(context, FollowResultActivity.class);
            // Uses the cspId field from the intent, not the row's own cspId.
            intent.putExtra("cspid", cspId);
            intent.putExtra("num", lists.get(position).id);
            startActivity(intent);
            return;
        }
        int m = 0;
        if ((lists.get(position).currentUserID) == (lists.get(position).fromUserID)) {
            m = 1;
        } else {
            m = 2;
        }
        parentmarkId = lists.get(position).id;
        replayUserId = lists.get(position).fromUserID;
        if (m == 1) {
            inputView.setShowAddFriend(true, projectId);
            inputView.getEditText().setHint("请输入跟进内容");
        } else if (m == 2) {
            inputView.getEditText().setHint("回复" + lists.get(position).name + ":");
            inputView.setShowAddFriend(false, projectId);
        }
        showSoftInputFromWindow(this, inputView.getEditText());
    }

    /**
     * Makes the edit text focusable, focuses it and sets the activity window's soft input to
     * always visible, so the keyboard opens. It needs only an activity and its EditText.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Required by FollowListens; nothing happens here.
     */
    @Override
    public void onClickVisible(int position) {

    }
}
