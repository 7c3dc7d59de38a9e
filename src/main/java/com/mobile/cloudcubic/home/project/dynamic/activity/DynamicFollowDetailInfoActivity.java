/*
 * Shows one follow-up entry of a project schedule item with its replies, and lets the user answer
 * through a popup input box. onCreate reads cspId, id and projectid from the intent and requests
 * the reply list. onSuccess fills the header views and picture grid from the first row and the
 * comment list from the rows after it. The reply icon, or any sender of the
 * "InputViewDynamicFollow" broadcast, opens the popup through MyBroadcast, which stores
 * parentmarkId and replayUserId for the next post. inputSendListenner uploads images first when
 * there are any, then uploadData posts the text; a flag 21 success reloads the list and tells
 * other screens to refresh.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.news.adapter.PicItemDecoration;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicCommentInfoAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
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

//项目动态相关的跟进详情
public class DynamicFollowDetailInfoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, InputView.OnInputSendListenner {
    /**
     * Taken from the launching intent, 0 when absent, and sent with every reply-list request;
     * cspId is also the id parameter of the addmark post.
     */
    private int cspId;
    private int id;

    @Override
    protected String setTitleString() {
        return "跟进详情";
    }


    private CircleImageView headIV;
    private ImageView replyIv;
    private TextView nameTv;
    private TextView timeTv;
    private TextView commemtTv;
    private TextView nextTime;

    private ListViewScroll commentLv;
    private RecyclerView recyvPicture;
    private int projectId;//项目id

    private final String TAG = "FollowDetailInfoActivity";

    private PullToRefreshScrollView pullScrollView;//下拉刷新

    /**
     * Set from the first row's id on each list load and sent as parentmarkId when the reply icon
     * is tapped; stays 0 until a load succeeds.
     */
    private int replyId = 0;//回复id(用于回复评论)

    private List<ReplyRows> commentContents;//评论返回的json数据
    private List<String> urls;

    private DynamicCommentInfoAdapter commentInfoAdapter;
    private PictureAdapter pictureAdapter;
    private int currentUserID;
    /**
     * Author of the first row, sent as replayUserId by the reply icon.
     */
    private int fromUserID;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_follow_detail);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        cspId = getIntent().getIntExtra("cspId", 0);
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectid", 0);
        // The adapters keep these same list objects, so onSuccess clears and refills them in place
        // instead of replacing them.
        urls = new ArrayList<>();
        commentContents = new ArrayList<>();
        pictureAdapter = new PictureAdapter(this, urls, true);
        commentInfoAdapter = new DynamicCommentInfoAdapter(this, commentContents);
        // initViews creates the pull view that anchors the popup, and builderInput assigns
        // inputView; both must exist before the receiver can fire or a touch arrives, since both
        // use them.
        initViews();
        builderInput();
        IntentFilter dynamicFollowFilter = new IntentFilter("InputViewDynamicFollow");
        broadcast = new MyBroadcast();
        registerReceiver(broadcast, dynamicFollowFilter);

        setLoadingDiaLog(true);
        // Flag 732 means the response is read by the list-parsing part of onSuccess. Every flag
        // other than 20840 and 21 reaches that part once the status is 200.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=cspreplaylist&cspId=" + cspId + "&id=" + id + "&projectid=" + projectId, 732, this);
    }

    private void initViews() {
        nameTv = (TextView) findViewById(R.id.tv_name);
        timeTv = (TextView) findViewById(R.id.tv_time);
        commemtTv = (TextView) findViewById(R.id.tv_content);
        nextTime = (TextView) findViewById(R.id.tv_next_date);

        headIV = (CircleImageView) findViewById(R.id.iv_head);
        replyIv = (ImageView) findViewById(R.id.iv_reply);

        commentLv = (ListViewScroll) findViewById(R.id.commtent_lv);
        recyvPicture = (RecyclerView) findViewById(R.id.recyv_picture);

        pullScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled; pull-up only closes its indicator because no paging is
        // done here.
        ScrollConstants.setScrollInit(pullScrollView, PullToRefreshBase.Mode.BOTH, false);
        pullScrollView.setOnRefreshListener(this);
        pullScrollView.scrollTo(0, 0);//将页面置顶


        commentLv.setAdapter(commentInfoAdapter);
        // Three pictures per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyvPicture.setLayoutManager(gridLayoutManager);
        recyvPicture.addItemDecoration(new PicItemDecoration(0));
        recyvPicture.setAdapter(pictureAdapter);


        // Does not open the popup itself: it sends the broadcast the receiver listens for, with
        // isSecondLevel 1, so the popup opens for a new follow-up on the top entry with the person
        // picker shown.
        replyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("InputViewDynamicFollow");
                intent.putExtra("parentmarkId", replyId);//回复内容的id
                intent.putExtra("replayUserId", fromUserID);
                intent.putExtra("userName", nameTv.getText().toString());
                intent.putExtra("projectid", projectId);

                intent.putExtra("isSecondLevel", 1);//判断是否回复评论
                sendBroadcast(intent);

            }
        });

    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Ends any pull refresh for every flag, the upload reply included.
        pullScrollView.onRefreshComplete();
        // Flag 20840 is the image upload: its reply is the uploaded paths, posted with the text.
        if (flag == 20840) {
            uploadData(result, content, person);
            return;
        }
        // A status other than 200 shows the server message and leaves the shown lists unchanged.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        boolean isTrue = (jsonObject.getIntValue("status") == 200);
        if (!isTrue) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }

        // Flag 21 is the addmark post: reload the list under 732, allow the next upload, then
        // notify other screens by EventBus and by four broadcasts that carry isRefresh true.
        if (flag == 21) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=cspreplaylist&cspId=" + cspId + "&id=" + id + "&projectid=" + projectId, 732, this);
            sumbittype = true;
            ToastUtils.showShortToast(DynamicFollowDetailInfoActivity.this, JSON.parseObject(result).getString("msg"));
            EventData eventData = new EventData();
            eventData.isRefresh = true;
            eventData.data = 0;
            EventBus.getDefault().post(eventData);
            Intent intent = new Intent();
            intent.setAction("refreshProgressPlan");
            intent.putExtra("isRefresh", true);
            sendBroadcast(intent);

            Intent mIntent1 = new Intent();
            mIntent1.setAction("SinglePlanOrNodeDetailsActivity");
            mIntent1.putExtra("isRefresh", true);
            sendBroadcast(mIntent1);

            Intent mIntent2 = new Intent();
            mIntent2.setAction("refreshProjectDynamic");
            mIntent2.putExtra("isRefresh", true);
            sendBroadcast(mIntent2);

            Intent mIntent = new Intent();
            mIntent.setAction("refreshDynamic");
            mIntent.putExtra("isRefresh", true);
            sendBroadcast(mIntent);

            inputView.hideGraphic();

            return;
        }
        // Cleared before parsing so a reload replaces the earlier rows instead of adding to them.
        urls.clear();
        commentContents.clear();
        JSONObject data = jsonObject.getJSONObject("data");
        currentUserID = data.getIntValue("currentUserID");
        JSONArray rows = data.getJSONArray("rows");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject contentObject = rows.getJSONObject(i);
            if (i == 0) {//第一项是评论本身的头像，姓名等
                // The first row's id and author feed the reply icon; a first row with id 57 makes
                // the icon send parentmarkId 57.
                replyId = contentObject.getIntValue("id");
                fromUserID = contentObject.getIntValue("fromUserID");
                nameTv.setText(contentObject.getString("realName"));
                timeTv.setText(contentObject.getString("time"));
                commemtTv.setText(contentObject.getString("memo"));
                ImagerLoaderUtil.getInstance(this).displayMyImage(contentObject.getString("avatars"), headIV, R.drawable.userhead_portrait);
                // The next-date field of the shared layout is always hidden on this screen.
                nextTime.setVisibility(View.GONE);


                JSONArray attaRows = contentObject.getJSONArray("attaRows");
                for (int j = 0; j < attaRows.size(); j++) {
                    JSONObject urlObject = attaRows.getJSONObject(j);
                    urls.add(urlObject.getString("path"));
                }
            } else {//评论
                ReplyRows replyRows = new ReplyRows();
                replyRows.replyHead = contentObject.getString("avatars");
                replyRows.replyTime = contentObject.getString("time");
                replyRows.userName = contentObject.getString("realName");
                replyRows.replyUserName = contentObject.getString("torealName");
                replyRows.IsReply = contentObject.getIntValue("IsReply");
                replyRows.IsShowReplyPop = contentObject.getIntValue("IsShowReplyPop");
                replyRows.remark = contentObject.getString("memo");
                // projectid and currentUserID come from activity state, not from the row JSON, and
                // are copied into every reply row.
                replyRows.projectid = projectId;
                replyRows.currentUserID = currentUserID;

                replyRows.id = contentObject.getIntValue("id");
                replyRows.fromUserID = contentObject.getIntValue("fromUserID");
                JSONArray attaRows = contentObject.getJSONArray("attaRows");
                for (int j = 0; j < attaRows.size(); j++) {
                    JSONObject picObject = attaRows.getJSONObject(j);
                    replyRows.picList.add(picObject.getString("path"));
                }
                commentContents.add(replyRows);
            }

            pictureAdapter.notifyDataSetChanged();
            commentInfoAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onFailure(Object error, int code) {


        // Reset so a failed upload or post does not block the next send with attachments.
        sumbittype = true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(DynamicFollowDetailInfoActivity.this, Config.RequestFailure);

    }

    @Override
    protected void onBackClick(View listener) {
        finish();
    }

    @Override
    protected void onIntentClick(View listener) {

    }


    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // Pull-down calls a different endpoint, trackingdetail with id and projectid only, but
        // under the same flag 732, so its reply runs through the same row parsing.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=trackingdetail&id=" + id + "&projectid=" + projectId, 732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing to page in; only the pull-up indicator is closed.
        pullScrollView.onRefreshComplete();
    }


    private PopupWindow popupWindow;

    /**
     * Builds the bottom popup holding the InputView once; MyBroadcast only shows it. It is
     * focusable so the edit box gets key input, and its dismiss listener hides the keyboard.
     */
    void builderInput() {
        popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setSendListenner(this);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(mDismissListener);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);//输入法显示layout时，输入法补局popwindow
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /*Handler实例*/
    private Handler handler = new Handler(Looper.myLooper());

    private MyBroadcast broadcast;

    private InputView inputView;
    /**
     * Overwritten by each received broadcast and read by uploadData, so a post goes to the entry
     * the popup was last opened for.
     */
    private int parentmarkId;
    private int replayUserId;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch goes to inputView first, then is dispatched as usual.
        inputView.TouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Runtime.getRuntime().gc();
        // Results are passed to inputView after the base class has handled them.
        inputView.onActivityForResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always handled by inputView and its return value is used, so the base handler
        // never sees a back key here.
        if (keyCode == event.KEYCODE_BACK) {
            return inputView.keyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * @类名: MyBroadcast
     * @功能描述: 接收公共输入框的数据
     */
    class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // isSecondLevel 1 sets up a new follow-up with the person picker; 2 a reply to a named
            // user without it; any other value keeps the previous hint and picker state.
            if (action.equals("InputViewDynamicFollow")) {
                parentmarkId = intent.getIntExtra("parentmarkId", 0);
                replayUserId = intent.getIntExtra("replayUserId", 0);
                int isSecondLevel = intent.getIntExtra("isSecondLevel", 0);
                if (isSecondLevel == 1) {//判断是否回复评论
                    inputView.setShowAddFriend(true, projectId);
                    inputView.getEditText().setHint("请输入跟进内容");
                } else if (isSecondLevel == 2) {
                    String userName = intent.getStringExtra("userName");
                    inputView.getEditText().setHint("回复" + userName + ":");//开始回复评论
                    inputView.setShowAddFriend(false, projectId);
                }

                popupWindow.showAtLocation(pullScrollView, Gravity.BOTTOM, 0, 0);
                // The keyboard is shown 150 ms later, once the popup window is attached, so the
                // edit text can take focus.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showKeyboard(DynamicFollowDetailInfoActivity.this, inputView.getEditText());
                    }
                }, 150);
            }
        }

    }

    /**
     * person and content are kept across the image upload so the flag 20840 reply can post them.
     */
    private List<String> person;
    private boolean sumbittype = true;

    @Override
    public void inputSendListenner(String content, List<String> person, ArrayList<String> attachList) {
        // With attachments, the images are uploaded first under flag 20840. sumbittype blocks a
        // second upload until a flag 21 success or a failure sets it back to true.
        if (sumbittype && attachList.size() > 0) {
            sumbittype = false;
            this.person = person;
            this.content = content;

            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);

            _Volley().volleyUpload(attachList, 20840, this);

        } else {
            // Also runs when attachments exist but sumbittype is false, posting the text with an
            // empty photo list.
            uploadData("", content, person);
        }
    }


    private String content;

    /**
     * Posts a follow-up or reply under flag 21 with today's local date, the photo paths from the
     * upload reply and the chosen person ids.
     */
    private void uploadData(String picList, String content, List<String> idList) {

        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); //获取当前年份
        int month = c.get(Calendar.MONTH) + 1;//获取当前月份
        int day = c.get(Calendar.DAY_OF_MONTH);//获取当日期
        // Calendar months start at 0, hence the +1; there is no zero padding, so month 3 day 5 is
        // written as -3-5.
        String markDate = year + "-" + month + "-" + day;

        //上传处理
        String personstr = "";

        // Joins ids with commas and no trailing one: [4, 9, 12] gives "4,9,12", and an empty list
        // gives an empty string.
        for (int i = 0; i < idList.size(); i++) {
            if (i < idList.size() - 1) {
                personstr += idList.get(i) + ",";
            } else {
                personstr += idList.get(i);
            }
        }

        Log.i("TAG", "上传的Id:" + personstr);
        Map<String, String> map = new HashMap<>();
        map.put("mark", content);
        map.put("markDate", "" + markDate);
        map.put("photoList", "" + picList);
        map.put("replayUserId", replayUserId + "");
        map.put("personstr", personstr);

        // cspId is sent as id, and parentmarkId is the last value received by the broadcast, 0 if
        // none has arrived.
        String urlType = "/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark&projectId=" + projectId + "&id=" + cspId + "&parentmarkId=" + parentmarkId;


        if (!urlType.isEmpty()) {
            _Volley().volleyStringRequest_POST(urlType, 21, map, this);
        } else {
            ToastUtils.showShortToast(this, "暂无该评论");
        }

    }


    private PopupWindow.OnDismissListener mDismissListener = new DismissListener();

    /**
     * 弹窗关闭监听器
     */
    private class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Waits 100 ms, then clears focus from the edit text and hides the soft keyboard using
            // the decor view's window token, if the decor view exists.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputView.getEditText().clearFocus();
                    View view = getWindow().peekDecorView();//一个最顶层的View
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }, 100);
        }
    }
}
