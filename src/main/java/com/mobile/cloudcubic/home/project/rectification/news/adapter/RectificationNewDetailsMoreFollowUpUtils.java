/*
 * Shows a bottom dialog holding a follow-up post and its replies, with an input bar for sending a
 * new reply with text and images. Callers construct it, call `builder()` to create the views and
 * dialog, call `getShareDialog()` to set the ids and load data, then call `show()`. Loading posts
 * request 355, and `onSuccess` passes the result to `getDateList`, which rebuilds `datas` with the
 * source post first and the replies after it. Sending either uploads images first (request 20840)
 * and then posts the reply (request 5717), or posts the text directly; a successful reply fires an
 * EventBus event and reloads the thread. The host activity must forward activity results and touch
 * events to the input view through `setOnActivityResult` and `dispatchTouchEvent`.
 */
package com.mobile.cloudcubic.home.project.rectification.news.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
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
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.InputView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RectificationNewDetailsMoreFollowUpUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, InputView.OnInputSendListenner, FollowUpRectificationDetailsAdapter.FollowListens, HttpManagerIn {

    private Context mContext;
    private Display display;
    private Dialog dialog;
    private ArrayList<FollowBenas> datas = new ArrayList<>();
    private FollowUpRectificationDetailsAdapter adapter;
    private int type;
    private int id;
    /**
     * `replyid` is the target of the next reply; it starts as the passed id and changes when a row
     * is tapped. `urlReplyid` keeps the passed id so reloads always fetch the same thread.
     */
    private int replyid;
    private int urlReplyid;
    /**
     * True while no image upload is pending. It is cleared when an upload starts and set again on
     * a 5717 or 355 response or on any failure.
     */
    private boolean sumbittype = true;

    private RecyclerView mListView;
    private PullToRefreshScrollView mScrollView;
    private InputView inputView;
    private LinearLayout more_follow_linear;
    private TextView title_tx;

    public RectificationNewDetailsMoreFollowUpUtils(Context context) {
        mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);
    }


    public RectificationNewDetailsMoreFollowUpUtils builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_workorder_myworkorder_details_more_follow_up_utils_main, null);
        title_tx = view.findViewById(R.id.title_tx);
        mListView = (RecyclerView) view.findViewById(R.id.recycler_refresh);
        // Vertical scrolling is turned off so the outer pull-to-refresh scroll view handles all
        // scrolling.
        LinearLayoutManager mLayout = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                //禁止滚动
                return false;
            }
        };
        mListView.setLayoutManager(mLayout);

        adapter = new FollowUpRectificationDetailsAdapter(mContext, datas, 1);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);
        adapter.setFollowListens(this);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh animation because there is no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        more_follow_linear = (LinearLayout) view.findViewById(R.id.more_follow_linear);
        // Runs on every layout pass and detects the soft keyboard by comparing the window's
        // visible frame with the root view height.
        more_follow_linear.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect rect = new Rect();
                //获取屏幕窗口可见区域大小
                more_follow_linear.getWindowVisibleDisplayFrame(rect);
                //获取屏幕的高度
                int screenHeight = more_follow_linear.getRootView().getHeight();
                //计算被键盘遮挡的高度
                int heightDifference = screenHeight - rect.bottom;
                // A gap over 100 px counts as the keyboard being open. For example, root 2000 and
                // visible bottom 1200 give a gap of 800. With the input at y 1850 and height 100,
                // `tempHeight` is 1850 + 100 − 1200 = 750, and the layout scrolls up by that
                // amount so the input sits just above the keyboard.
                if (heightDifference > 100) {
                    //输入框的滚动计算需要用到输入框在屏幕内的坐标
                    int[] location = new int[2];
                    //获取输入框当前的location位置
                    inputView.getLocationInWindow(location);
                    int tempHeight = location[1] + inputView.getHeight() - rect.bottom;
                    //让布局滚动被遮挡的高度
                    more_follow_linear.scrollTo(0, tempHeight);

                    // `dialog` and `inputView` are assigned further down in `builder()`; this
                    // callback depends on them already being set when the first layout pass runs
                    // after the dialog is shown.
                    LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = display.getWidth();
                    // While the keyboard is open, the dialog height drops to the `dynamicHeight`
                    // value divided by 2.5; otherwise it goes back to half. Both branches cast the
                    // context to `Activity`.
                    params.height = (int) (DynamicView.dynamicHeight((Activity) mContext) / 2.5d);
                    params.gravity = Gravity.BOTTOM;
                    params.x = 0;
                    params.y = 0;
                    dialog.getWindow().setAttributes(params);
                } else {
                    more_follow_linear.scrollTo(0, 0);
                    LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = display.getWidth();
                    params.height = DynamicView.dynamicHeight((Activity) mContext) / 2;
                    params.gravity = Gravity.BOTTOM;
                    params.x = 0;
                    params.y = 0;
                    dialog.getWindow().setAttributes(params);
                }
            }
        });

        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setShowAddFriend(false, 0);
        inputView.setSendListenner(this);

        // The dialog starts bottom-aligned at full display width and half the `dynamicHeight`
        // value, matching the keyboard-closed branch above.
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);
        LayoutParams params = dialog.getWindow().getAttributes();
        params.width = display.getWidth();
        params.height = DynamicView.dynamicHeight((Activity) mContext) / 2;
        params.gravity = Gravity.BOTTOM;
        params.x = 0;
        params.y = 0;
        dialog.getWindow().setAttributes(params);

        return this;
    }

    /**
     * Must be called after `builder()` because it uses `inputView`; it sets the hint to
     * "回复<name>:" and starts the first load.
     */
    public RectificationNewDetailsMoreFollowUpUtils getShareDialog(String name, int id, int replyid, int type) {
        this.id = id;
        this.replyid = replyid;
        this.urlReplyid = replyid;
        this.type = type;
        inputView.getEditText().setHint("回复" + name + ":");
        getData();
        return this;
    }

    /**
     * Shows the loading dialog and posts request 355 for the thread; the response is handled in
     * `onSuccess`.
     */
    private void getData() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        // Always uses `urlReplyid`, so reloads after replying to a nested reply still fetch the
        // same thread.
        map.put("trackid", urlReplyid);
        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/ProjectRemould/detailtrackreply", 355, map, this);
    }

    private void getDateList(String json) {
        JSONObject jsonObject1 = Utils.jsonIsTrue(json);
        if (jsonObject1.getIntValue("status") == 200) {
            JSONObject jsonObject = JSON.parseObject(JSON.parseObject(json).getString("data"));
            // If `data` is missing, the method returns before clearing `datas`, so the previously
            // shown rows stay.
            if (jsonObject == null) return;
            //主贴
            JSONObject jsonObject2 = JSON.parseObject(jsonObject.getString("sourceData"));
            datas.clear();
            FollowBenas followBenas0 = new FollowBenas();
            followBenas0.id = jsonObject2.getIntValue("id");
            followBenas0.type = jsonObject2.getIntValue("type");
            followBenas0.confirmStr = jsonObject2.getString("typeStr");
            followBenas0.confirmStrcolor = "#9E9E9E";
            followBenas0.confirmStrbgcolor = "#149E9E9E";
            followBenas0.headUrl = jsonObject2.getString("avatar");
            followBenas0.name = jsonObject2.getString("userName");
            followBenas0.date = jsonObject2.getString("createTime");
            followBenas0.content = jsonObject2.getString("remark");
            followBenas0.pics = new ArrayList<PicsItems>();
            JSONArray jsonArray00 = JSON.parseArray(jsonObject2.getString("imageRows"));
            if (jsonArray00 != null) {
                for (int j = 0; j < jsonArray00.size(); j++) {
                    JSONObject jsonObject00 = jsonArray00.getJSONObject(j);
                    PicsItems picsItems = new PicsItems();
                    // Marked as panorama (1) whenever `isVR` is non-empty, and the raw `isVR`
                    // string is kept alongside.
                    picsItems.isPanorama = !TextUtils.isEmpty(jsonObject00.getString("isVR")) ? 1 : 0;
                    picsItems.panoramaStr = jsonObject00.getString("isVR");
                    picsItems.shareTitle = jsonObject00.getString("title");
                    picsItems.setImg_url(Utils.getImageFileUrl(jsonObject00.getString("path")));
                    picsItems.setTitle(jsonObject00.getString("title"));
                    followBenas0.pics.add(picsItems);
                }
            }
            datas.add(followBenas0);
            //跟帖
            JSONArray jsonArray = JSON.parseArray(jsonObject.getString("replyRow"));
            if (jsonArray != null) {
                // The title counts only replies, not the source post; if `replyRow` is missing,
                // the title keeps its old text.
                title_tx.setText("回复(" + jsonArray.size() + ")");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject0 = jsonArray.getJSONObject(i);
                    FollowBenas followBenas = new FollowBenas();
                    followBenas.id = jsonObject0.getIntValue("id");
                    // Each reply row carries the thread id passed to `getShareDialog`, not an id
                    // from the response.
                    followBenas.projectId = id;
                    followBenas.replyCount = jsonObject0.getIntValue("replyCount");
                    followBenas.state = jsonObject0.getIntValue("state");
                    followBenas.type = jsonObject0.getIntValue("type");
                    followBenas.confirmStr = jsonObject0.getString("typeStr");
                    followBenas.confirmStrcolor = "#9E9E9E";
                    followBenas.confirmStrbgcolor = "#149E9E9E";
                    followBenas.replyUserName = jsonObject0.getString("replyUserName");
                    followBenas.headUrl = jsonObject0.getString("avatar");
                    followBenas.name = jsonObject0.getString("userName");
                    followBenas.date = jsonObject0.getString("createTime");
                    followBenas.content = jsonObject0.getString("remark");
                    followBenas.pics = new ArrayList<PicsItems>();
                    JSONArray jsonArray1 = JSON.parseArray(jsonObject0.getString("imageRows"));
                    if (jsonArray1 != null) {
                        for (int j = 0; j < jsonArray1.size(); j++) {
                            JSONObject jsonObject01 = jsonArray1.getJSONObject(j);
                            PicsItems picsItems = new PicsItems();
                            picsItems.isPanorama = !TextUtils.isEmpty(jsonObject01.getString("isVR")) ? 1 : 0;
                            picsItems.panoramaStr = jsonObject01.getString("isVR");
                            picsItems.shareTitle = jsonObject01.getString("title");
                            picsItems.setImg_url(Utils.getImageFileUrl(jsonObject01.getString("path")));
                            picsItems.setTitle(jsonObject01.getString("title"));
                            followBenas.pics.add(picsItems);
                        }
                    }
                    datas.add(followBenas);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(mContext, jsonObject1.getString("msg"));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and the pull-to-refresh animation are ended for every response,
        // whatever its request code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 20840) {//上传图片
            // The upload response string becomes the `path` parameter, paired with the text saved
            // when the send began.
            uploadData(result, content);
        } else if (requestCode == 5717) {//跟帖
            sumbittype = true;
            JSONObject jsonObject1 = Utils.jsonIsTrue(result);
            if (jsonObject1.getIntValue("status") == 200) {
                inputView.hideGraphic();
                // On success, the input's `hideGraphic()` is called, the string event
                // "FollowDetails" is posted on the EventBus, the server message is shown as a
                // toast, and the thread reloads.
                EventBus.getDefault().post("FollowDetails");
                ToastUtils.showShortCenterToast(mContext, jsonObject1.getString("msg"));
                getData();
            } else {
                DialogBox.alert(mContext, jsonObject1.getString("msg"));
            }
        } else if (requestCode == 355) {
            sumbittype = true;
            JSONObject jsonObject1 = Utils.jsonIsTrue(result);
            if (jsonObject1.getIntValue("status") == 200) {
                getDateList(result);
            } else {
                DialogBox.alert(mContext, jsonObject1.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Any failure resets `sumbittype` so the user can send again.
        sumbittype = true;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onClickFollow(int position) {
        // Tapping a row makes that row's id the target of the next reply and updates the hint to
        // match.
        replyid = datas.get(position).id;
        inputView.getEditText().setHint("回复" + datas.get(position).name + ":");
        // The keyboard is opened after a 150 ms delay on `handler`.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard((Activity) mContext, inputView.getEditText());
            }
        }, 150);
    }

    @Override
    public void onClickMoreFollow(int position) {

    }

    private String content;
    /**
     * Bound to the looper of the thread that creates this object, which therefore must have one.
     */
    private Handler handler = new Handler(Looper.myLooper());

    @Override
    public void inputSendListenner(String content, List<String> strings, ArrayList<String> bitmaps) {
        // While an upload is running, a further send with images is not posted; the user is told
        // the upload is still running.
        if (sumbittype && bitmaps.size() > 0) {
            sumbittype = false;
            // The text is kept in a field because the upload finishes asynchronously and
            // `onSuccess` needs it to post the reply.
            this.content = content;
            //有图片
            mDialog.setText("上传图片中");
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().volleyUpload(bitmaps, 20840, this);
        } else if (bitmaps.size() > 0) {
            ToastUtils.showShortCenterToast(mContext, "上传图片中");
        } else {
            //直接提交
            uploadData("", content);
        }
    }

    /**
     * Posts request 5717 with `replyid` and `type` (as `moduleid`) in the query string, and the
     * remark and image path as form parameters.
     */
    private void uploadData(String jsonResult, String content) {
        mDialog.setText("数据提交中");
        setLoadingDiaLog(true);
        Map params = new HashMap<>();
        params.put("remark", content);
        params.put("path", "" + jsonResult);
        // `uploadData` does not change `sumbittype`, so a text-only send does not block later
        // image sends.
        HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=addreply&replyId=" + replyid + "&moduleid=" + type, 5717, params, this);
    }

    private LoadingDialog mDialog;

    /**
     * Shows or hides the shared loading dialog; it is a no-op if `mDialog` is null.
     */
    private void setLoadingDiaLog(boolean isShow) {
        if (mDialog == null) {
            return;
        }
        if (isShow) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * The host activity forwards results here so the input view can handle the images it
     * requested.
     */
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        inputView.onActivityForResult(requestCode, resultCode, data);
    }

    public void dispatchTouchEvent(MotionEvent event) {
        // The host activity forwards its touch events here so the input view can react to touches.
        inputView.TouchEvent(event);
    }

    public void show() {
        try {
            dialog.show();
            // A one-shot `Timer` waits 100 ms after the dialog is shown, then cancels itself and
            // asks the input method manager to show the keyboard on the input field.
            final java.util.Timer timer = new java.util.Timer();
            timer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    InputMethodManager inputManager = (InputMethodManager) inputView.getEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(inputView.getEditText(), 0);
                }
            }, 100);
        } catch (Exception e) {
        }
    }

    public void dismiss() {
        try {
            // Any exception while dismissing is caught and ignored, just as in `show()`.
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
