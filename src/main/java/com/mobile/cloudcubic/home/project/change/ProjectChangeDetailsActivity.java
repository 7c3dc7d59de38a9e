/*
 * Shows one work order's details screen. It loads the record page by page from the workorder
 * handler, fills a follow-up list, and uses permission flags from each response to decide which of
 * four action buttons show and what they do. Users post follow-ups or replies through a popup
 * InputView; any attached images are uploaded first, and the returned path is sent with the text.
 * Staff can pick a person to assign the order to. The shared fields pageIndex, datas, replyid,
 * isFollow and sumbittype carry state between the request callbacks, clicks and activity results,
 * and every successful submit or refresh broadcast reloads from page 1.
 */
package com.mobile.cloudcubic.home.project.change;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.mine.workorder.news.AddEvaluateActivity;
import com.mobile.cloudcubic.mine.workorder.news.AddReminderOrStatementActivity;
import com.mobile.cloudcubic.mine.workorder.news.DevelopmentProgressDetailsFindActivity;
import com.mobile.cloudcubic.mine.workorder.news.NewConstructionProgressNodeActivity;
import com.mobile.cloudcubic.mine.workorder.news.WorkOrderDetailsFindActivity;
import com.mobile.cloudcubic.mine.workorder.news.adapter.FollowUpFeedbackRecordRecyclerAdapter;
import com.mobile.cloudcubic.mine.workorder.news.adapter.WorkOrderMoreFollowUpUtils;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.InputView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for pull-to-refresh, clicks, the adapter's row callbacks and
 * the input's send action. Every network reply comes back through onSuccess or onFailure and is
 * routed by the request code passed when the request was made.
 */
public class ProjectChangeDetailsActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AbsListView.OnScrollListener,FollowUpFeedbackRecordRecyclerAdapter .FollowListens, InputView.OnInputSendListenner {

    private RecyclerView mListView;
    private ImageView nocontent_img;
    private PullToRefreshScrollView mScrollView;


    //跟进反馈分頁数据
    private FollowUpFeedbackRecordRecyclerAdapter adapter;
    /**
     * Starts at 1. Pull-down, a successful submit and the refresh broadcast all reset it to 1,
     * while pull-up adds 1. getDateList clears datas only when it is 1, so later pages are
     * appended.
     */
    private int pageIndex = 1;
    /**
     * Rows shown by the follow-up list. getDateList fills this list and then notifies the adapter,
     * and the positions handed to onClickFollow and onClickMoreFollow index into it.
     */
    private ArrayList<FollowBenas> datas = new ArrayList<>();
    /**
     * Set once the first detail response parses into a data object. onFailure uses it so that a
     * failed first load closes the screen, while a failed refresh leaves the loaded content in
     * place.
     */
    private boolean isLoaded;

    /**
     * Four action slots. Three of them hold a different action for clients and for staff (see
     * getDateList and onClick), and the examine slot always means closing the order.
     */
    private LinearLayout mMoreLinear,mExamineLinear,mEditLinear,mDeleteLinear;
    private TextView mMoreTx,mExamineTx,mEditTx,mDeleteTx,mFeedbackTx;
    private View mMoreView,mExamineView,mEditView,mDeleteLine;

    /**
     * id comes from the "id" extra, defaulting to 0, and is sent with every request. When
     * isFeedBack is 1, the composer opens after each successful detail load.
     */
    private int id,isFeedBack; //id 申请工单id

    /**
     * Overwritten from each detail response. A flag value of 1 shows the matching button.
     * schedulebtnType picks the progress screen, and replyid is 0 for a new follow-up or a row id
     * for a reply.
     */
    private int feedbackbtnShow,reminderbtnShow,evaluatebtnShow,
            schedulebtnType,markedbtnShow,assignbtnShow,technologybtnShow,
            overbtnShow,projectId,mStatus,replyid,cspId,isClient;    //用户权限判断




    //输入框代码
    private InputView inputView;
    /**
     * Created lazily on the first "more" tap and reused after that.
     */
    private WorkOrderMoreFollowUpUtils workOrderMoreFollowUpUtils; //跟进反馈记录更多的弹框
    private PopupWindow popupWindow;
    /**
     * When true, onActivityResult forwards results to workOrderMoreFollowUpUtils instead of the
     * input view.
     */
    private boolean isFollow;   //区分进入的是跟进还是回复

    /**
     * Holds the typed text while images upload, so that the 20840 reply can post it together with
     * the upload result.
     */
    private String content;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadCast mBroadReceiver;  //创建广播
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen to the application's activity list.
        SysApplication.getInstance().addActivity(this);

        // A missing extra leaves id at 0, which is then sent as the work order id in every
        // request.
        id = getIntent().getIntExtra("id", 0);
        isFeedBack = getIntent().getIntExtra("isFeedBack", 0);
        initView();
        // Must run before any getData call, because the detail callback may use popupWindow and
        // inputView straight away when isFeedBack is 1.
        builderInput();  //跟进反馈的输入框

        mBroadReceiver = new BroadCast();
        // Only broadcasts with this action reach BroadCast, which reloads page 1 when their
        // isRefresh extra is true.
        IntentFilter intentFilter = new IntentFilter("work_order_details");
        registerReceiver(mBroadReceiver, intentFilter);

        setLoadingDiaLog(true);
        // The reply arrives in onSuccess under request code 357.
        getData();

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies this screen's layout. initView looks up its views by id.
        setContentView(R.layout.home_project_change_projectchange_details_activity);
    }

    private void initView() {

        mFeedbackTx = (TextView) findViewById(R.id.feedback_tx);
        mListView = (RecyclerView) findViewById(R.id.recycler_refresh);

        nocontent_img = (ImageView) findViewById(R.id.nocontent_img);



        // Vertical scrolling is turned off so that the outer PullToRefreshScrollView scrolls the
        // list and its pull gestures keep working.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false; //禁止滑动
            }
        };
        mListView.setLayoutManager(layoutManager);

        // The adapter is built over the shared datas list and reports row taps back through
        // FollowListens.
        adapter = new FollowUpFeedbackRecordRecyclerAdapter(this, datas);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);
        adapter.setFollowListens(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down refresh and pull-up loading.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);///false是不可以上下啦滚动刷新
        mScrollView.setOnRefreshListener(this);

        mDeleteLine = findViewById(R.id.measure_delete_view);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);

        mDeleteLinear = (LinearLayout) findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout) findViewById(R.id.measure_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.measure_examine_linear);
        mMoreLinear = (LinearLayout) findViewById(R.id.measure_more_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);

        mDeleteTx = (TextView) findViewById(R.id.measure_delete_tx);
        mEditTx = (TextView) findViewById(R.id.measure_edit_tx);
        mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);

    }

    /**
     * Sends a paged GET for the current pageIndex with Config.pageSize rows per page, tagged 357.
     */
    private void getData(){
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/workorder/workorderhandler.ashx?action=detail&version=1&workorderid=" + id, pageIndex, Config.pageSize, 357, this);
    }

    /**下拉刷新**/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pulling down restarts at page 1, so the next parse replaces the list.
        pageIndex = 1;
        getData();
    }

    /**上拉加载**/
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pulling up asks for the next page. For example, page 1 holding 10 rows followed by a
        // page 2 of 5 rows shows 15 rows.
        pageIndex += 1;
        getData();
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        // The spinner and pull indicator are stopped for every request code before any branching.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        if (requestCode == 357) {  //详情
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // getDateList parses the same result again and checks the status a second time.
                getDateList(result);

                // Opens the composer as a new top-level entry: replyid 0 means the post is not a
                // reply. The hint text depends on isClient, which getDateList has just set.
                if(isFeedBack == 1){
                    replyid = 0;
                    inputView.setShowAddFriend(false, projectId);
                    if(isClient == 1){
                        inputView.getEditText().setHint("请输入反馈内容");
                    }else{
                        inputView.getEditText().setHint("请输入跟进内容");
                    }
                    popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
                    // The 150 ms delay lets the popup attach before the keyboard is requested for
                    // its edit text.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showKeyboard(ProjectChangeDetailsActivity.this, inputView.getEditText());
                        }
                    }, 150);
                }


            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {  //提交跟进或分派
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                // Reloads from page 1 so the new follow-up and the updated counts appear.
                pageIndex = 1;
                getData();

            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // On success, sends a "design_contract" refresh broadcast and then closes this
                // screen.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                this.finish();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20840) {  //图片上传完成
            sumbittype = true;
            uploadData(result,content);
        }


    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Re-enables sending after any failure, so a failed upload does not block the next
        // attempt.
        sumbittype = true;
        // Only a failed detail load before any successful parse closes the screen.
        if (requestCode == 357 && !isLoaded) {
            finish();
        }
        Config.setRequestFailure(this, result);
    }

    @Override
    protected String setTitleString() {
        return "变更详情";
    }


    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Turns one detail response into list rows, the follow-up count, the saved permission flags
     * and the visibility of the four action buttons.
     */
    private void getDateList(String data) {

        JSONObject jsonObject = Utils.jsonIsTrue(data);
        // A non-200 status shows the message through alertFins and leaves every field and view
        // unchanged.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
            return;
        }

        // data is parsed from the raw string again. A missing data object returns before any view
        // or flag is touched.
        JSONObject objectData = JSON.parseObject(JSON.parseObject(data).getString("data"));
        if (objectData == null) {
            return;
        }
        isLoaded = true;

        // The count in the header is the server's total, not datas.size(), so it stays right while
        // only some pages are loaded.
        mFeedbackTx.setText("跟进("+objectData.getIntValue("feedbackCount")+")");
        if (pageIndex == 1) {  //如果是第一页的话
            datas.clear();
        }

        // A missing feedbackRows array adds nothing, but the list is still cleared on page 1 and
        // the flags are still read below.
        JSONArray feedbackRows = JSON.parseArray(objectData.getString("feedbackRows"));
        if (feedbackRows != null) {
            for (int i = 0; i < feedbackRows.size(); i++) {
                JSONObject dates = feedbackRows.getJSONObject(i);
                FollowBenas followBenas = new FollowBenas();

                followBenas.id = dates.getIntValue("id");
                // cspId and projectId are read from this response.
                followBenas.cspId = objectData.getIntValue("cspId");
                followBenas.projectId = objectData.getIntValue("projectId");
                followBenas.replyCount = dates.getIntValue("replyCount");

                // The reminder label and its text and background colours are stored in the confirm
                // fields.
                followBenas.confirmStr = dates.getString("reminderStr");
                followBenas.confirmStrcolor = dates.getString("color");
                followBenas.confirmStrbgcolor = dates.getString("bgcolor");

                followBenas.headUrl = dates.getString("avatars");
                followBenas.name = dates.getString("userName");
                followBenas.time = dates.getString("time");
                followBenas.date = dates.getString("createTime");
                followBenas.content = dates.getString("remark");
                followBenas.pics = new ArrayList<>();


                JSONArray trackingLogImageRows = JSON.parseArray(dates.getString("trackingLogImageRows"));
                if (trackingLogImageRows != null) {
                    for (int y = 0; y < trackingLogImageRows.size(); y++) {
                        JSONObject image = trackingLogImageRows.getJSONObject(y);
                        PicsItems items = new PicsItems();
                        // isPanorama is 1 whenever isVR is non-empty and 0 when it is empty or
                        // missing. The raw isVR string is kept in panoramaStr.
                        items.isPanorama = TextUtils.isEmpty(image.getString("isVR")) ? 0 : 1;
                        items.panoramaStr = image.getString("isVR");
                        items.shareTitle = image.getString("title");
                        // The stored path is turned into a full image URL by
                        // Utils.getImageFileUrl.
                        items.setImg_url(Utils.getImageFileUrl(image.getString("path")));
                        items.setTitle(image.getString("title"));
                        followBenas.pics.add(items);
                    }
                }
                datas.add(followBenas);
            }
        }
        adapter.notifyDataSetChanged();

        // An empty list hides the list and shows the no-content image. Any rows reverse that.
        if(datas.size() == 0){
            mListView.setVisibility(View.GONE);
            nocontent_img.setVisibility(View.VISIBLE);
        }else{
            mListView.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
        }

        // The flags are refreshed on every load, so a reload after an action can hide buttons that
        // no longer apply.
        mStatus = objectData.getIntValue("status");
        projectId = objectData.getIntValue("projectId");
        cspId = objectData.getIntValue("cspId");
        isClient = objectData.getIntValue("isClient");
        schedulebtnType = objectData.getIntValue("schedulebtnType");


        feedbackbtnShow = objectData.getIntValue("feedbackbtnShow");
        reminderbtnShow = objectData.getIntValue("reminderbtnShow");
        evaluatebtnShow = objectData.getIntValue("evaluatebtnShow");

        markedbtnShow = objectData.getIntValue("markedbtnShow");
        assignbtnShow = objectData.getIntValue("assignbtnShow");
        technologybtnShow = objectData.getIntValue("technologybtnShow");

        overbtnShow = objectData.getIntValue("overbtnShow");


        // Client mapping: delete slot is feedback (反馈), edit slot is reminder (催单), more slot is
        // evaluate (评价). onClick uses the same isClient test to choose what each slot does.
        if(isClient == 1){
            if(feedbackbtnShow == 1){
                mDeleteLine.setBackgroundResource(R.mipmap.icon_workorder_feedback_follow_up);
                mDeleteTx.setText("反馈");
                mDeleteLinear.setVisibility(View.VISIBLE);
            }else{
                mDeleteLinear.setVisibility(View.GONE);
            }

            if(reminderbtnShow == 1){
                mEditView.setBackgroundResource(R.mipmap.icon_workorder_reminder);
                mEditTx.setText("催单");
                mEditLinear.setVisibility(View.VISIBLE);
            }else{
                mEditLinear.setVisibility(View.GONE);
            }

            if(evaluatebtnShow == 1){
                mMoreView.setBackgroundResource(R.mipmap.icon_workorder_evaluate);
                mMoreTx.setText("评价");
                mMoreLinear.setVisibility(View.VISIBLE);
            }else{
                mMoreLinear.setVisibility(View.GONE);
            }
        }else{
            // Staff mapping: delete slot is follow-up (跟进), edit slot is create task (创建任务), more
            // slot is assign (分派).
            if(markedbtnShow == 1){
                mDeleteLine.setBackgroundResource(R.mipmap.icon_workorder_feedback_follow_up);
                mDeleteTx.setText("跟进");
                mDeleteLinear.setVisibility(View.VISIBLE);
            }else{
                mDeleteLinear.setVisibility(View.GONE);
            }

            if(technologybtnShow == 1){
                mEditView.setBackgroundResource(R.mipmap.icon_workorder_turn_to_development);
                mEditTx.setText("创建任务");
                mEditLinear.setVisibility(View.VISIBLE);
            }else{
                mEditLinear.setVisibility(View.GONE);
            }

            if(assignbtnShow == 1){
                mMoreView.setBackgroundResource(R.mipmap.icon_workorder_assignment);
                mMoreTx.setText("分派");
                mMoreLinear.setVisibility(View.VISIBLE);
            }else{
                mMoreLinear.setVisibility(View.GONE);
            }
        }

        // The close-order (结单) button depends only on overbtnShow, for clients and staff alike.
        if(overbtnShow == 1){
            mExamineView.setBackgroundResource(R.mipmap.icon_workorder_statement);
            mExamineTx.setText("结单");
            mExamineLinear.setVisibility(View.VISIBLE);
        }else{
            mExamineLinear.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;

        // Clicks are dispatched on view id, and the isClient and schedulebtnType values saved by
        // the last load decide the target.
        switch (v.getId()) {
            case R.id.order_details:  //跳转详情
                startActivity(new Intent(this, WorkOrderDetailsFindActivity.class).putExtra("id", id));
                break;
            // Opens the composer for a new follow-up or feedback entry. replyid is reset to 0 so a
            // reply target left over from earlier is not reused.
            case R.id.measure_delete_linear:   //反馈或跟进
                isFollow = false;
                replyid = 0;
                inputView.setShowAddFriend(false, projectId);
                inputView.setShowAddMore(true);
                if(isClient == 1){
                    inputView.getEditText().setHint("请输入反馈内容");
                }else{
                    inputView.getEditText().setHint("请输入跟进内容");
                }




                popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showKeyboard(ProjectChangeDetailsActivity.this, inputView.getEditText());
                    }
                }, 150);
                break;
            case R.id.measure_edit_linear:    //催单 或 创建任务
                // Clients open the reminder form with typeId 1. Staff open the task-creation
                // screen with the loaded projectId and cspId.
                if(isClient == 1){
                    startActivity(new Intent(ProjectChangeDetailsActivity.this, AddReminderOrStatementActivity.class).
                            putExtra("id", id).putExtra("typeId", 1));

                }else{
                    startActivity(new Intent(ProjectChangeDetailsActivity.this, NewConstructionProgressNodeActivity.class).
                            putExtra("id", id).putExtra("projectId", projectId).putExtra("cspId", cspId));
                }

                break;
            case R.id.measure_examine_linear:    //结单
                // Uses the same form as the reminder, but typeId 2 makes it the close-order form.
                startActivity(new Intent(ProjectChangeDetailsActivity.this, AddReminderOrStatementActivity.class).
                        putExtra("id", id).putExtra("typeId", 2));
                break;
            case R.id.measure_more_linear:    //评价 或 分派
                if(isClient == 1){   //评价
                    startActivity(new Intent(ProjectChangeDetailsActivity.this,AddEvaluateActivity.class).
                            putExtra("id", id));

                }else{  //分派
                    // The person picker returns under request code 16. onActivityResult treats
                    // result code 256 as a selection and asks for confirmation before assigning.
                    startActivityForResult(new Intent(ProjectChangeDetailsActivity.this,
                                    PersonSelectorActivity.class).
                                    putExtra("type", 2).putExtra("noCheckTab", 1).
                                    putExtra("isCopy", 2).putExtra("isSecondLevel", 2)
                                    .putExtra("fromType", 2)
                                    .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=2")
                                    .putExtra("title", "在职员工"),
                            16);
                }
                break;

            case R.id.find_development_linear:  //跳转到进度列表
                // Value 1 opens the plan or node progress screen and 2 opens the development
                // progress screen. Any other value does nothing.
                if(schedulebtnType == 1){
                    intent = new Intent(this, SinglePlanOrNodeProgressDetailsActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("cspId", cspId);
                    startActivity(intent);
                }else if(schedulebtnType == 2){
                    startActivity(new Intent(this, DevelopmentProgressDetailsFindActivity.class).
                            putExtra("projectId", projectId).
                            putExtra("cspId", cspId));
                }

                break;

        }
    }




    /**
     * 跟进反馈列表·更多监听事件
     */
    @Override
    public void onClickMoreFollow(int position) {
        // Setting isFollow routes the next activity results to the helper dialog, which may start
        // screens of its own.
        isFollow = true;
        if (workOrderMoreFollowUpUtils == null) {
            workOrderMoreFollowUpUtils = new WorkOrderMoreFollowUpUtils(this).builder();
        }
        // Passes the row author's name, this work order id and the row's id to the dialog.
        workOrderMoreFollowUpUtils.getShareDialog(datas.get(position).name, id, datas.get(position).id).show();
    }

    /**
     * 跟进反馈列表 事件
     */
    @Override
    public void onClickFollow(int position) {

        // Replying to a row: its id becomes replyid, so uploadData posts the text as a reply to
        // that entry.
        isFollow = false;
        replyid = datas.get(position).id;
        inputView.setShowAddFriend(false, projectId);
        inputView.setShowAddMore(true);
        // The hint names the person being answered, for example "回复" followed by the row's name
        // and a colon.
        inputView.getEditText().setHint("回复" + datas.get(position).name + ":");
        popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard(ProjectChangeDetailsActivity.this, inputView.getEditText());
            }
        }, 150);
    }


    /**
     * 构造发布功能的输入框
     */
    void builderInput() {
        // Builds the popup that hosts the InputView. onCreate calls this before the first request,
        // so later uses of popupWindow and inputView find them set.
        popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View inputView = layoutInflater.inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);

        this.inputView = (InputView) inputView.findViewById(R.id.input_view);
        // projectId is still 0 at this point. Each later time the composer opens, the loaded value
        // is passed again.
        this.inputView.setShowAddFriend(false, projectId);
        this.inputView.setSendListenner(this);
        popupWindow.setContentView(inputView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable, so the edit text inside the popup can take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(mDismissListener);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Only the last soft-input mode set is kept, so the popup resizes to stay above the
        // keyboard.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * Created while the activity is built on the main thread, so the delayed keyboard tasks run on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * On dismiss, waits 100 ms, then clears focus and hides the keyboard using the decor view's
     * token. It skips the hide when peekDecorView returns null.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            handler.postDelayed(new Runnable() {
                public void run() {
                    inputView.getEditText().clearFocus();
                    //强制隐藏键盘
                    View v = getWindow().peekDecorView();
                    if (null != v) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }, 100L);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
       // The helper dialog sees every touch first, whatever the popup's state.
       if (workOrderMoreFollowUpUtils != null) {
            workOrderMoreFollowUpUtils.dispatchTouchEvent(ev);
        }
        // While the composer popup is showing, the activity's own views get no touches.
        if (popupWindow != null && popupWindow.isShowing()) {
            return false;
        }
        // Otherwise the input view sees the event before normal dispatch.
        this.inputView.TouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent response) {
        super.onActivityResult(requestCode, resultCode, response);
        // Assignment selection from the picker (request 16, result 256). The chosen id comes back
        // as the "addId" string extra.
        if (requestCode == 16 && resultCode == 256) {
            final String exId = response.getStringExtra("addId");//选中人员的id
            new AlertDialog(this).builder()
                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("您确定要分派该人员？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            // Assigns the chosen person with a GET under 20872. On success,
                            // onSuccess shows the message and reloads page 1.
                            _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=assign&workorderidstr=" + id+"&userid="+exId, 20872, ProjectChangeDetailsActivity.this);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        public void onClick(View v) {
                        }
                    }).show();

        } else if (isFollow) {
            if (workOrderMoreFollowUpUtils != null) {
                workOrderMoreFollowUpUtils.setOnActivityResult(requestCode, resultCode, response);
            }
        }else {
            // Requests a garbage collection before handing the result to the input view, for
            // example an image picked for a post.
            Runtime.getRuntime().gc();
            inputView.onActivityForResult(requestCode, resultCode, response);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The input view decides whether back is consumed, so the activity's own back handling
        // only runs if keyDown lets it through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For back, the input view's keyDown decides the return value, so the normal back
            // handling only runs if the input view passes the key on.
            return this.inputView.keyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 发布输入框，提交内容
     */
    @Override
    public void inputSendListenner(String content, List<String> beastList, ArrayList<String> filePaths) {
        // Any other case, including a send while an upload is still pending, posts the text at
        // once with an empty path.
        if (sumbittype && filePaths.size() > 0) {
            sumbittype = false;
            this.content = content;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(filePaths, 20840, this);
        } else {
            uploadData("",content);
        }
    }

    /**
     * Send gate. It turns false when an upload starts and turns true again on the 20840 reply or
     * on any failure.
     */
    private boolean sumbittype = true;

    /**
     * Posts a follow-up or reply under 20872, so success reloads page 1 and the new entry appears.
     */
    private void uploadData(String postParamer,String remarks) {
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        Calendar calendar = Calendar.getInstance();
        // Today's date as year-month-day without zero padding. Calendar.MONTH counts from 0, hence
        // the +1, so month 3 and day 9 end in "-3-9".
        String data = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        Map<String,String> mapParams = new HashMap<>();
        mapParams.put("remarks", remarks);
        mapParams.put("markDate", "" + data);/*记录时间*/
        // Empty when no images were sent. Otherwise it is the raw upload response string.
        mapParams.put("path", "" + postParamer);
        // 0 for a top-level follow-up, or the id of the row being answered.
        mapParams.put("replyid", "" + replyid);
        _Volley().volleyStringRequest_POST("/mobileHandle/workorder/workorderhandler.ashx?action=reminder&workorderid="
                + id, 20872, mapParams, this);
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Pauses image loading during a fling and resumes it in any other scroll state.
        if (scrollState == SCROLL_STATE_FLING) {
            ImagerLoaderUtil.getInstance(this).pauseProcessingQueue();
            System.gc();
        } else {
            ImagerLoaderUtil.getInstance(this).resumeProcessingQueue();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a "work_order_details" broadcast whose isRefresh extra is true reloads the
            // screen. Any other broadcast is ignored.
            if (intent.getAction().equals("work_order_details") && intent.getBooleanExtra("isRefresh", false)) {
                //操作成功后跟刷数据
                pageIndex = 1;
                getData();
            }
        }
    }

    /**
     * Builds a label-value row. The value sits to the right of the label through the shared view
     * id 100000003 and is cut with an ellipsis after maxLine lines.
     */
    private RelativeLayout getDetailsGroup(Activity activity, String name, String value, int maxLine) {
        RelativeLayout birthLayout = ViewUtils.getRelaLayout(activity, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        birthLayout.setBackgroundResource(R.drawable.all_bg_tran);//设置背景选择器
        RelativeLayout.LayoutParams navigationParame = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView nameDetails = ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, name);
        birthLayout.addView(nameDetails, navigationParame);
        navigationParame = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        navigationParame.addRule(RelativeLayout.RIGHT_OF, 100000003);
        navigationParame.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView valueTv = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, value);
        valueTv.setText(value);
        valueTv.setMaxLines(maxLine);
        valueTv.setEllipsize(TextUtils.TruncateAt.END);
        birthLayout.addView(valueTv, navigationParame);
        // The cast requires the passed activity to implement View.OnClickListener, or a
        // ClassCastException is thrown.
        birthLayout.setOnClickListener((View.OnClickListener) activity);
        return birthLayout;
    }
    /**
     * Returns a plain full-width view whose height is dipHeight converted to pixels with
     * Utils.dip2px.
     */
    private View getLinesView(Activity activity, int dipHeight){
        View view = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity,dipHeight));
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so no refresh reaches a destroyed screen.
        unregisterReceiver(mBroadReceiver);
    }
}
