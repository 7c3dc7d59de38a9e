/*
 * Shows one project activity entry: its header, an operation-record list and a comment list, with
 * a text box for posting new comments. getData sends a GET with request code 357, and onSuccess
 * clears and refills the two lists the adapters share, then fills the header views. A send with
 * photos first uploads them (code 20840); uploadData then POSTs the comment (code 21), and on
 * success the entry is reloaded and refresh notices go out over EventBus and broadcasts. The
 * module value from the Intent decides whether the input is shown, what the title button and
 * progress row open, and which comment endpoint is used. The sumbittype flag is shared across
 * inputSendListenner, onSuccess and onFailure.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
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
import com.mobile.cloudcubic.home.project.ImeCommentActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CommentMessageAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.OperationRecordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.DynamicDetailsBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.FollowResultActivity;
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
 * 动态详情
 */
public class DynamicDetailsActivity extends BaseActivity implements View.OnClickListener, InputView.OnInputSendListenner, CommentMessageAdapter.FollowListens {
    /**
     * The activity itself, used as the Context for adapters, intents, dialogs and toasts.
     */
    private Context context = this;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListView;
    private ListViewScroll mMsgListView;
    private View expandView;
    private View arrowView;
    /**
     * True while the operation-record list is visible. It starts true in init and is flipped by
     * each tap on the expand row, together with the arrow rotation.
     */
    private boolean isExpand;
    private OperationRecordAdapter mAdapter;
    private View progressView;

    private InputView inputView;
    /**
     * All three ids come from the launching Intent and default to 0 when the extra is missing.
     */
    private int projectId;//项目编号
    private int cspId;//编号
    /**
     * In onClick, 1 opens a progress report and 2 a follow-up. Values above 1 hide the comment
     * input, and only 1 and 2 have a comment endpoint in uploadData.
     */
    private int module;
    public TextView projectNameTv;
    /**
     * The same list instance is held by mAdapter, so it is cleared and refilled in place on every
     * load and then notifyDataSetChanged is called; replacing the list object would detach it from
     * the adapter.
     */
    private List<DynamicDetailsBean> datas;
    public TextView projectDateTv;
    public TextView moduleNameTv; //模块名称
    public TextView progressNameTv; //进度名称
    public TextView nodeCountTv; //节点数量
    public TextView attachmentCountTv; //附件数量
    public TextView commentCountTv;//评论数量
    private TextView operationRecordNumberTv; //操作记录数量

    /**
     * Comment rows shared with the comment adapter in the same way. onClickFollow indexes into it
     * by the tapped row position.
     */
    private List<RemarkBean> lists;
    private CommentMessageAdapter adapter;
    private TextView commentTv;//评论listview标题栏
    private CircleImageView headView;
    private TextView nameTV;

    /**
     * Gate for the photo-upload path: true means a send with photos may start an upload.
     */
    private boolean sumbittype = true;

    /**
     * The people and text of the pending comment, held while the photo upload is running.
     */
    private List<String> person;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_dynamic_details);
    }


    /**
     * Looks up the views, reads the Intent extras, wires the adapters and listeners, and starts
     * the first load. The module check comes before the input view is set up, so the hidden input
     * is still configured.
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
        commentTv = (TextView) findViewById(R.id.comment_list);
        arrowView = findViewById(R.id.arrows_view);
        inputView = (InputView) findViewById(R.id.input_view);
        headView = (CircleImageView) findViewById(R.id.head_dynamic_details);
        nameTV = (TextView) findViewById(R.id.name_project_dynamic);

        projectId = getIntent().getIntExtra("projectId",0);
        cspId = getIntent().getIntExtra("cspId",0);
        module = getIntent().getIntExtra("module",0);
        // With the input hidden, the title bar shows an add button instead. onIntentClick handles
        // it for modules 2 and 3.
        if(module>1){
            inputView.setVisibility(View.GONE);
            setOperationImage(R.mipmap.icon_all_add);
        }
        isExpand = true;
        inputView.setShowAddFriend(true,projectId);
        inputView.setSendListenner(this);//输入提交回调
        // Both pull directions are enabled, but pull-up only ends the refresh at once because
        // there is no paging.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH, false);
        datas = new ArrayList<>();
        mAdapter = new OperationRecordAdapter(context, datas);
        mListView.setAdapter(mAdapter);
        lists = new ArrayList<>();
        adapter = new CommentMessageAdapter(context, lists);
        mMsgListView.setAdapter(adapter);
        mMsgListView.setFocusable(false);
        adapter.setFollowListens(this);
        getData();
        //下拉刷新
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
        //输入框显示时，滚动区域底部留出输入框的高度
        ViewTreeObserver vto = inputView.getViewTreeObserver();
        // The listener is never removed, so it runs before every frame and replaces the scroll
        // view's layout params each time. The 50dp top margin leaves room for the title bar. When
        // the input is shown, the bottom margin equals its measured height, so the last comment is
        // not hidden behind it; for module 2 the bottom margin is 0. Returning true lets the frame
        // draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(module>1){
                    RelativeLayout.LayoutParams Params =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                    Params.setMargins(0,ViewUtils.dip2px(DynamicDetailsActivity.this, 50),0,0);
                    mScrollView.setLayoutParams(Params);
                }else{
                    RelativeLayout.LayoutParams Params =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                    Params.setMargins(0,ViewUtils.dip2px(DynamicDetailsActivity.this, 50),0,inputView.getMeasuredHeight());
                    mScrollView.setLayoutParams(Params);
                }
                return true;
            }
        });


    }

    @Override
    protected String setTitleString() {
        return "动态详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }


    @Override
    protected void onIntentClick(View v) {
        // Module 2 opens the add-follow-up screen with type 1, and module 3 opens the comment
        // screen with a Bundle holding id=projectId and priid=cspId. Any other module does
        // nothing.
        if(module==2){
            //添加跟进
            Intent intent = new Intent(context, AddedFollowUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("projectId", projectId);
            intent.putExtra("type", 1);
            intent.putExtra("id", cspId);
            startActivity(intent);
        }else if(module==3){
            Intent commentIntent = new Intent(this, ImeCommentActivity.class);
            Bundle data = new Bundle();
            data.putInt("id",projectId);
            data.putInt("priid",cspId);
            commentIntent.putExtra("data",data);
            startActivity(commentIntent);
        }

    }

    /**
     * The loading dialog opened here is closed in onSuccess or onFailure. Code 357 routes the
     * reply to the detail-parsing branch.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=dynamicdetail" +
                "&projectId=" + projectId + "&cspId=" + cspId+"&module="+module, 357, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_name:// 跳转到项目摘要界面
                Intent mIntent = new Intent(DynamicDetailsActivity.this, ProjectSummaryActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mIntent.putExtra("projectId", projectId);
                startActivity(mIntent);
                break;
            // Only modules 1 and 2 have a detail screen; for any other module the tap does
            // nothing.
            case R.id.progress_describe_rl:
                switch (module){
                    case 1://进度报告
                        Intent planIntent = new Intent();
                        planIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        planIntent.setClass(context, SinglePlanOrNodeDetailsActivity.class);
                        planIntent.putExtra("projectId", projectId);
                        planIntent.putExtra("cspId", cspId);
                        context.startActivity(planIntent);
                        break;
                    case 2://跟进
                        Intent followIntent = new Intent();
                        followIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        followIntent.putExtra("projectId", projectId);
                        followIntent.putExtra("id", cspId);
                        followIntent.putExtra("type", 1);
                        followIntent.setClass(context, FollowUpDeatilsActivity.class);
                        context.startActivity(followIntent);
                        break;
                }
                break;
            case R.id.expand_dynamic_details_ll:
                // fillAfter keeps the arrow at 180 degrees after the 200 ms animation. The else
                // branch rotates it back from 180 to 0 and shows the list again.
                if (isExpand) {
                    RotateAnimation ra = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    arrowView.startAnimation(ra);
                    mListView.setVisibility(View.GONE);
                    isExpand = false;
                } else {
                    RotateAnimation ra = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    arrowView.startAnimation(ra);
                    mListView.setVisibility(View.VISIBLE);
                    isExpand = true;
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The input view sees every touch first, and normal dispatch then continues unchanged.
        inputView.TouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Runtime.getRuntime().gc();
        // Every activity result is passed on to the input view after a requested garbage
        // collection.
        inputView.onActivityForResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the input view's keyDown decides the return value; all other keys get
        // the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? inputView.keyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    /**
     * 输入内容提交
     */
    @Override
    public void inputSendListenner(String text, List<String> person, ArrayList<String> photos) {
        // The text and the chosen people are kept in fields because the photo upload finishes
        // later and onSuccess needs them to build the comment.
        // sumbittype is cleared before the photo upload so a second send while the upload runs
        // skips the upload and posts the text at once. Any failure path and a successful comment
        // post set it back to true.
        if (sumbittype&&photos.size()>0) {
            sumbittype = false;
            this.person = person;
            this.content = text;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(photos, 20840, this);
        } else {
            uploadData("", text,person);
        }
    }

    /**
     * phone carries the raw photo-upload response and is sent as photoList. It is empty when no
     * photos were uploaded.
     */
    private void uploadData(String phone, String text, List<String> persons) {
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added. There is no zero padding, so the fifth day
        // of March gives year-3-5.
        String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        String personStr = "";
        // Joins the ids with commas and no trailing comma, e.g. ["7","9"] gives "7,9" and an empty
        // list gives "". A null list would throw here.
        for (int i = 0; i < persons.size(); i++) {
            if (i < persons.size() - 1) {
                personStr += persons.get(i) + ",";
            } else {
                personStr += persons.get(i);
            }
        }
        Log.i("TAG", "上传的Id:" + personStr);
        Map<String, String> map = new HashMap<>();
        map.put("mark", text);
        map.put("markDate", "" + date);
        map.put("photoList", "" + phone);
        // The same joined id string is sent under two keys.
        map.put("replayUserId", personStr);
        map.put("personstr", personStr);
        String url = "";
        // Only module 1 (addmark) and module 2 (addacceptremark) map to an endpoint. Any other
        // module leaves url empty, so no request is sent and a toast is shown instead.
        switch (module){
            case 1:
                url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark" +
                        "&projectId=" + projectId + "&id=" + cspId;
                break;
            case 2:
                url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=addacceptremark" +
                        "&projectId=" + projectId + "&id=" + cspId;
                break;
        }
        if (url.length() != 0) {
            _Volley().volleyStringRequest_POST(url, 21, map, this);
        } else {
            ToastUtils.showShortToast(context, "暂无该评论");
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every reply closes the loading dialog and ends any pull-to-refresh first, whatever its
        // code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 20840) {//上传图片
            // A photo upload response with an error status is shown to the user. Any other
            // response is passed on as is.
            JSONObject uploadJson = result != null && result.trim().startsWith("{") ? Utils.jsonIsTrue(result) : null;
            if (uploadJson != null && uploadJson.getIntValue("status") != 200) {
                sumbittype = true;
                DialogBox.alert(context, uploadJson.getString("msg"));
            } else {
                uploadData(result, content,person);
            }
        } else {
            // Replies to codes 357 and 21 are handled only when status is 200. Otherwise
            // submission is re-enabled and the server message is shown.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                switch (code) {
                    case 357://加载数据
                        // Both lists are emptied before refilling, so a reload or a pull-down does
                        // not duplicate rows.
                        datas.clear();
                        lists.clear();
                        JSONObject json = JSON.parseObject(result);
                        JSONObject jsonData = JSON.parseObject(json.getString("data"));
                        String projectName = jsonData.getString("projectName");//项目名称
                        String clientName = jsonData.getString("clientName");//客户名称
                        String clientMobile = jsonData.getString("clientMobile");//客户号码
                        String createTime = jsonData.getString("createTime");//创建时间
                        // These locals shadow the module and cspId fields, so the values in the
                        // response never change what later requests send.
                        int module = jsonData.getIntValue("module");//模板类型
                        String moduleName = jsonData.getString("moduleName");//模板名称
                        int cspId = jsonData.getIntValue("cspId");//动态id
                        String name = jsonData.getString("name");//标题
                        String realName = jsonData.getString("realName");//姓名
                        String avatars = jsonData.getString("avatars");//头像
                        int status = jsonData.getIntValue("status");//节点审核状态
                        String statusStr = jsonData.getString("statusStr");//节点审核状态描述
                        int nodeCount = jsonData.getIntValue("nodeCount");//节点数量
                        int attachmentCount = jsonData.getIntValue("attachmentCount");//附件数量
                        int commentCount = jsonData.getIntValue("commentCount");//评论总数
                        int logCount = jsonData.getIntValue("logCount");//操作记录总数
                        // A missing logRow parses to null and adds no rows. The record count text
                        // then reads "0条".
                        JSONArray jsonArray = JSON.parseArray(jsonData.getString("logRow"));
                        if (jsonArray != null && jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonLog = jsonArray.getJSONObject(i);
                                DynamicDetailsBean bean = new DynamicDetailsBean();
                                bean.logTime = jsonLog.getString("logTime");//操作时间
                                bean.logContent = jsonLog.getString("logContent");//操作记录
                                datas.add(bean);
                            }
                        }
                        JSONArray jsonArr = JSON.parseArray(jsonData.getString("rows"));
                        if (jsonArr != null && jsonArr.size() > 0) {
                            for (int i = 0; i < jsonArr.size(); i++) {
                                JSONObject jsonPic = jsonArr.getJSONObject(i);
                                RemarkBean bean = new RemarkBean();
                                bean.id = jsonPic.getIntValue("id");
                                bean.templateType =   jsonPic.getIntValue("templateType");
                                bean.avatars = jsonPic.getString("avatars");//头像
                                bean.realName = jsonPic.getString("realName");//姓名
                                bean.time = jsonPic.getString("time");//时间
                                bean.createTime = jsonPic.getString("time");//发布时间
                                bean.memo = jsonPic.getString("memo");//评论内容
                                bean.pics = new ArrayList<>();
                                // Each comment's attaRows is iterated without a null check, unlike
                                // logRow and rows.
                                JSONArray jsonArrs = JSON.parseArray(jsonPic.getString("attaRows"));
                                for (int j = 0; j < jsonArrs.size(); j++) {
                                    JSONObject picObj = jsonArrs.getJSONObject(j);
                                    String path = picObj.getString("path");
                                    PicsItems item = new PicsItems();
                                    // A non-empty isVR marks the picture as a panorama (1), and
                                    // the raw isVR text is kept in panoramaStr.
                                    item.isPanorama = TextUtils.isEmpty(picObj.getString("isVR")) ? 0 : 1;
                                    item.panoramaStr = picObj.getString("isVR");
                                    item.shareTitle = picObj.getString("title");
                                    item.setImg_url(Utils.getImageFileUrl(path));
                                    item.setTitle(picObj.getString("title"));
                                    bean.pics.add(item);
                                }
                                lists.add(bean);
                            }
                        }
                        nameTV.setText(realName==null?"":realName);
                        // The avatar path is relative and is prefixed with Utils.host. The default
                        // head image is used as the placeholder.
                        ImagerLoaderUtil.getInstance(context).displayMyImage(Utils.host+avatars, headView, R.drawable.userhead_portrait);
                        projectNameTv.setText(projectName);
                        projectDateTv.setText(createTime);
                        moduleNameTv .setText(moduleName);
                        progressNameTv.setText(name);
                        nodeCountTv.setText(nodeCount + "");
                        attachmentCountTv.setText(attachmentCount + "");
                        commentCountTv.setText(commentCount + "");

                        // The record and comment header counts come from the sizes of the received
                        // arrays, not from logCount. commentCount only fills the counter in the
                        // header.
                        operationRecordNumberTv.setText("操作记录" + (jsonArray == null?"0条":(jsonArray.size()+"条")));
                        commentTv.setText("评论\t" + (jsonArr == null? 0: jsonArr.size()));
                        mScrollView.onRefreshComplete();
                        mAdapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                        break;
                    case 21://上传评论
                        // After a comment is saved, the entry is reloaded, submission is
                        // re-enabled and the server message is shown. Refresh notices then go out:
                        // an EventData with isRefresh true over EventBus, and four broadcasts.
                        // These reuse one Intent whose action is changed before each send, so each
                        // broadcast carries isRefresh true.
                        getData();
                        sumbittype = true;
                        JSONObject js = JSON.parseObject(result);
                        ToastUtils.showShortToast(context,js.getString("msg"));
                        EventData data = new EventData();
                        data.isRefresh = true;
                        data.data =0;
                        EventBus.getDefault().post(data);
                        Intent intent1 = new Intent();
                        intent1.setAction("refreshProgressPlan");
                        intent1.putExtra("isRefresh",true);
                        sendBroadcast(intent1);
                        intent1.setAction("SinglePlanOrNodeDetailsActivity");
                        intent1.putExtra("isRefresh",true);
                        sendBroadcast(intent1);
                        intent1.setAction("refreshProjectDynamic");
                        intent1.putExtra("isRefresh",true);
                        sendBroadcast(intent1);
                        intent1.setAction("refreshDynamic");
                        intent1.putExtra("isRefresh",true);
                        sendBroadcast(intent1);
                        // Hides the input view's graphic area once the comment has been posted.
                        inputView.hideGraphic();
                        break;
                }
            } else {
                //提交回滚，可以继续提交数据
                sumbittype = true;
                DialogBox.alert(context,jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Any failed request, whether a load, photo upload or comment post, re-enables submission
        // and ends the refresh. Config then reports the failure.
        sumbittype = true;
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }


    /**
     * 进入关注结果
     * position
     */
    @Override
    public void onClickFollow(int position) {
        // Only comments with templateType above 0 open the follow-result screen. It receives the
        // entry's cspId as cspid and the comment's id as num.
        if(lists.get(position).templateType>0){
            Intent intent= new Intent(context, FollowResultActivity.class);
            intent.putExtra("cspid",cspId);
            intent.putExtra("num",lists.get(position).id);
            startActivity(intent);
        }
    }
}
