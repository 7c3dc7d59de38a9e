/*
 * Shows a bottom dialog that lists one work-order comment with its replies, and lets the user post
 * a reply with optional images. The constructor keeps the context and screen, builder() inflates
 * the layout and wires the list, pull-to-refresh, input view and keyboard listener,
 * getShareDialog() stores the work-order and parent-comment ids and loads the list, and show()
 * opens the window. Every request reports back through onSuccess or onFailure and is told apart by
 * its request code: 355 loads the list, 20840 uploads images, 20872 posts the reply. The fields
 * id, replyid, content and sumbittype carry state between these callbacks, and builder() must run
 * before any other public method because those methods use views it creates.
 */
package com.mobile.cloudcubic.mine.workorder.news.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.InputView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @describe : 工单详情-动态-更多评论-弹窗
 */
public class WorkOrderMoreFollowUpUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AbsListView.OnScrollListener, InputView.OnInputSendListenner, HttpManagerIn {
    private Context mContext;
    private Dialog dialog;
    /**
     * Loading indicator shown around every request in this class; its text is set before each show
     * to say whether data is loading, images are uploading or a reply is being submitted.
     */
    private LoadingDialog mDialog;
    private InputView inputView;
    private LinearLayout more_follow_linear;
    private Display display;
    private TextView title_tx;
    private RecyclerView mListView;
    private PullToRefreshScrollView mScrollView;
    private FollowUpFeedbackRecordRecyclerAdapter adapter;
    /**
     * Shared with the adapter and refilled in place by getDateList, so index 0 is the parent
     * comment and the following entries are its replies.
     */
    private ArrayList<FollowBenas> datas = new ArrayList<FollowBenas>();
    private int id;//工单id
    private int replyid;//上级评论id
    private String content;
    /**
     * True when no image upload is in progress; it is set false when an upload starts and set true
     * again by the 20872 or 355 reply or by any failure.
     */
    private boolean sumbittype = true;
    private boolean keyboardShown;//上次布局时键盘是否弹出（builder 按收起设置窗口）

    @SuppressWarnings("deprecation")
    public WorkOrderMoreFollowUpUtils(Context context) {
        mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);
    }

    /**
     * 创建弹框
     */
    public WorkOrderMoreFollowUpUtils builder() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_workorder_myworkorder_details_more_follow_up_utils_main, null);
        title_tx = (TextView) view.findViewById(R.id.title_tx);
        mListView = view.findViewById(R.id.recycler_refresh);
        // Vertical scrolling is turned off so the outer pull-to-refresh scroll view does all
        // scrolling, and the list lays out every row inside it.
        LinearLayoutManager manager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(manager);
        adapter = new FollowUpFeedbackRecordRecyclerAdapter(mContext, datas, 1);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);

        mScrollView = view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pulling down reloads; pulling up just ends
        // the refresh at once.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        more_follow_linear = (LinearLayout) view.findViewById(R.id.more_follow_linear);
        more_follow_linear.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取窗口高度，判断键盘是否弹出
                Rect rect = new Rect();
                more_follow_linear.getWindowVisibleDisplayFrame(rect);
                int rootViewHeight = more_follow_linear.getRootView().getHeight();
                // A difference above 100 pixels counts as an open keyboard; for example a root
                // height of 2000 and a visible bottom of 1200 give 800, so the keyboard is treated
                // as shown.
                int heightDiff = rootViewHeight - rect.bottom;
                boolean isKeyboardShown;
                if (heightDiff > 100) {
                    isKeyboardShown = true;
                } else {
                    isKeyboardShown = false;
                }
                if (isKeyboardShown) {
                    //软键盘显示
                    int[] location = new int[2];
                    // This listener reads inputView and dialog, which are assigned later in
                    // builder(); it only runs after the dialog has been laid out, so both are set
                    // by then.
                    inputView.getLocationInWindow(location);
                    // Scrolls the content up by the amount the input view's bottom edge sits below
                    // the visible area; for example a bottom of 1800 against a visible bottom of
                    // 1100 scrolls by 700.
                    int y = location[1] + inputView.getHeight() - rect.bottom;
                    more_follow_linear.scrollTo(0, y);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = display.getWidth();//宽度
                    // With the keyboard open the window takes 1/2.5 (40%) of the height from
                    // DynamicView instead of the half used when it is closed.
                    lp.height = (int) (DynamicView.dynamicHeight((Activity) mContext) / 2.5);
                    lp.gravity = Gravity.BOTTOM;
                    lp.x = 0;
                    lp.y = 0;
                    // Attributes are applied only when the state changes from hidden to shown, not
                    // on every layout pass.
                    if (!keyboardShown) dialog.getWindow().setAttributes(lp);
                } else {
                    //软键盘隐藏
                    more_follow_linear.scrollTo(0, 0);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = display.getWidth();//宽度
                    lp.height = DynamicView.dynamicHeight((Activity) mContext) / 2;
                    lp.gravity = Gravity.BOTTOM;
                    lp.x = 0;
                    lp.y = 0;
                    // Restores the half-height window only when the keyboard has just closed.
                    if (keyboardShown) dialog.getWindow().setAttributes(lp);
                }
                // Remembers this pass's result so the next pass can detect a change; it starts
                // false, which matches the half height set at the end of builder().
                keyboardShown = isKeyboardShown;
            }
        });
        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setShowAddFriend(false, 0);
        inputView.setShowAddMore(true);
        inputView.setSendListenner(this);
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);

        // Initial size is full screen width and half height, anchored to the bottom edge with no
        // offset.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();//宽度
        lp.height = DynamicView.dynamicHeight((Activity) mContext) / 2;//高度
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;
        dialog.getWindow().setAttributes(lp);

        return this;
    }

    // 得到评论列表
    public WorkOrderMoreFollowUpUtils getShareDialog(String name, int id, int replyid) {
        // Kept for pull-to-refresh, for reloading after a post and for the reply parameters in
        // uploadData.
        this.id = id;
        this.replyid = replyid;
        inputView.getEditText().setHint("回复" + name + ":");
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        // The response arrives in onSuccess with code 355 and is parsed by getDateList.
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=rackinglogdetail&workorderid=" + id + "&commentid=" + replyid, 355, this);

        return this;
    }

    /**
     * 数据解析并展示
     */
    private void getDateList(String json) {
        // Checks status again on the raw response; any status other than 200 shows the server
        // message and leaves the list unchanged.
        JSONObject object1 = Utils.jsonIsTrue(json);
        int status = object1.getIntValue("status");
        if (status != 200) {
            DialogBox.alertFins(mContext, object1.getString("msg"));
            return;
        }
        // The data object is parsed again from the raw string; if it is missing, the title and
        // list keep their old contents.
        JSONObject object = JSON.parseObject(JSON.parseObject(json).getString("data"));
        if (object == null)
            return;
        // The count in the title comes from the server's replyCount, not from the number of rows
        // parsed below.
        title_tx.setText("回复(" + object.getIntValue("replyCount") + ")");
        // Cleared so that each reload replaces the rows instead of appending to them.
        datas.clear();
        FollowBenas benas = new FollowBenas();
        benas.id = object.getIntValue("id");
        benas.confirmStr = object.getString("reminderStr");//标签
        benas.confirmStrcolor = object.getString("color");//标签字色
        benas.confirmStrbgcolor = object.getString("bgcolor");//标签底色
        benas.headUrl = object.getString("avatars");
        benas.name = object.getString("userName");
        benas.time = object.getString("time");
        benas.date = object.getString("createTime");
        benas.content = object.getString("remark");
        benas.pics = new ArrayList<PicsItems>();
        JSONArray array = JSON.parseArray(object.getString("trackingLogImageRows"));
        if (array != null && array.size() > 0) {
            for (int j = 0; j < array.size(); j++) {
                JSONObject ojo = array.getJSONObject(j);
                PicsItems item = new PicsItems();
                // An image is marked as panorama (1) whenever isVR is non-empty, and the isVR
                // string itself is kept in panoramaStr.
                item.isPanorama = TextUtils.isEmpty(ojo.getString("isVR")) ? 0 : 1;
                item.panoramaStr = ojo.getString("isVR");
                item.shareTitle = ojo.getString("title");
                item.setImg_url(Utils.getImageFileUrl(ojo.getString("path")));
                item.setTitle(ojo.getString("title"));
                benas.pics.add(item);
            }
        }
        // The parent comment is added before the replies, so it always renders first.
        datas.add(benas);
        JSONArray array2 = JSON.parseArray(object.getString("replyRows"));
        if (array2 != null && array2.size() > 0) {
            for (int i = 0; i < array2.size(); i++) {
                JSONObject object2 = array2.getJSONObject(i);
                FollowBenas benas2 = new FollowBenas();
                benas2.id = object2.getIntValue("id");
                benas2.confirmStr = object2.getString("reminderStr");//标签
                benas2.confirmStrcolor = object2.getString("color");//标签字色
                benas2.confirmStrbgcolor = object2.getString("bgcolor");//标签底色
                benas2.headUrl = object2.getString("avatars");
                benas2.name = object2.getString("userName");
                benas2.time = object2.getString("time");
                benas2.date = object2.getString("createTime");
                benas2.content = object2.getString("remark");
                benas2.pics = new ArrayList<PicsItems>();
                // Reply images come from replyImageRows, while the parent's images come from
                // trackingLogImageRows.
                JSONArray array1 = JSON.parseArray(object2.getString("replyImageRows"));
                if (array1 != null && array1.size() > 0) {
                    for (int j = 0; j < array1.size(); j++) {
                        JSONObject ojo = array1.getJSONObject(j);
                        PicsItems item = new PicsItems();
                        item.isPanorama = TextUtils.isEmpty(ojo.getString("isVR")) ? 0 : 1;
                        item.panoramaStr = ojo.getString("isVR");
                        item.shareTitle = ojo.getString("title");
                        item.setImg_url(Utils.getImageFileUrl(ojo.getString("path")));
                        item.setTitle(ojo.getString("title"));
                        benas2.pics.add(item);
                    }
                }
                datas.add(benas2);
            }
        }
        // The adapter holds the same list, so one notify redraws all rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused only during a fling and resumed for every other scroll state.
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            //惯性滑动时暂停加载
            ImagerLoaderUtil.getInstance(mContext).pauseProcessingQueue();
            System.gc();
        } else {
            ImagerLoaderUtil.getInstance(mContext).resumeProcessingQueue();
        }
    }

    @Override
    public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
        // Repeats the list request with the ids stored by getShareDialog.
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=rackinglogdetail&workorderid=" + id + "&commentid=" + replyid, 355, this);
    }

    @Override
    public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
        // There is no paging here, so pulling up only ends the refresh animation.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // For every request code the loading dialog is closed and any pull refresh is ended before
        // the code is checked.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 20840) {
            // The upload response body is passed on as the image path, together with the text
            // saved in content when the send began.
            uploadData(result, content);
        } else if (requestCode == 20872) {
            sumbittype = true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                inputView.hideGraphic();
                // Notifies the screen registered for work_order_details so it can reflect the new
                // reply, then reloads this dialog's list below.
                BRConstants.sendBroadcastActivity((Activity) mContext, new String[]{"work_order_details"}, true);
                ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
                setLoadingDiaLog(true);
                mDialog.setText("数据加载中");
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=rackinglogdetail&workorderid=" + id + "&commentid=" + replyid, 355, this);
            } else {
                // On failure the input is kept and the server message is shown.
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        } else if (requestCode == 355) {
            sumbittype = true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                getDateList(result);
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Any failed request clears the upload lock and closes the loading and refresh indicators
        // without showing a message.
        sumbittype = true;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    @Override
    public void inputSendListenner(String text, List<String> list, ArrayList<String> imageList) {
        // When images are attached, they are uploaded first with request 20840, and the text is
        // kept in content so onSuccess can post it once the upload returns its path. sumbittype
        // blocks a second image upload until request 20872 or 355 returns. While it is false, a
        // later send with images is not posted; the user is told the upload is still running.
        if (sumbittype && imageList.size() > 0) {
            sumbittype = false;
            content = text;
            mDialog.setText("上传图片中");
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().volleyUpload(imageList, 20840, this);
        } else if (imageList.size() > 0) {
            ToastUtils.showShortCenterToast(mContext, "上传图片中");
        } else {
            // Text without images skips the upload and is posted directly with an empty path.
            uploadData("", text);
        }
    }

    private void uploadData(String path, String remarks) {
        mDialog.setText("数据提交中");
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        // replyid ties the reply to the parent comment, and the work-order id goes in the query
        // string; the response comes back as 20872.
        map.put("remarks", remarks);
        map.put("replyid", replyid + "");
        map.put("path", path + "");
        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/workorder/workorderhandler.ashx?action=reminder&workorderid=" + id, 20872, map, this);
    }

    private void setLoadingDiaLog(boolean is) {
        // Does nothing if the loading dialog was never created.
        if (mDialog == null)
            return;
        if (is)
            mDialog.show();
        else
            mDialog.dismiss();
    }

    /**
     * The owning screen must forward its activity results here so the input view can receive the
     * images it picked.
     */
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        inputView.onActivityForResult(requestCode, resultCode, data);
    }

    /**
     * The owning screen forwards touch events so the input view can react to them, for example to
     * touches outside its panel.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        inputView.TouchEvent(ev);
    }

    public void show() {
        try {
            dialog.show();
            // Showing the keyboard waits 100 ms so the dialog window can attach and the EditText
            // can take input focus first. The task runs on a Timer thread and cancels its Timer.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    InputMethodManager imm = (InputMethodManager) inputView.getEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputView.getEditText(), 0);
                }
            }, 100);
        } catch (Exception e) {
        }
    }

    public void dismiss() {
        try {
            // Any exception from dismissing is caught and ignored, so calling this when the dialog
            // is not showing does nothing visible.
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
