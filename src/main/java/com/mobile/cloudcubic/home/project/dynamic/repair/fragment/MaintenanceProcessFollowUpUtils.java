/*
 * Shows a bottom-anchored dialog listing one repair record and its replies, and lets the user post
 * a reply with optional images and tagged people. Call builder() first, then getShareDialog() to
 * load the thread, then show(). The reply list is fetched as request 355 and rebuilt into datas,
 * which feeds the adapter. A send with images uploads them first as request 20840; that callback
 * then posts the reply as request 5717, and a successful post reloads the list. The host activity
 * must forward activity results and touch events so the input view can handle its pickers and
 * touches.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.fragment;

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
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.MaintenanceProcessRecyclerAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.InputView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, refresh, send, adapter-follow and HTTP listener, so every network
 * response arrives in onSuccess or onFailure and is told apart only by request code.
 */
public class MaintenanceProcessFollowUpUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, InputView.OnInputSendListenner, MaintenanceProcessRecyclerAdapter.FollowListens, HttpManagerIn {
    private Display display;
    private Context mContext;

    private Dialog dialog;

    private TextView title_tx;
    private PullToRefreshScrollView mScrollView;
    private RecyclerView mListView;

    private LinearLayout more_follow_linear;
    private InputView inputView;

    private MaintenanceProcessRecyclerAdapter adapter;

    /**
     * Index 0 always holds the source record and later entries are its replies; the adapter holds
     * this same list, so it is cleared and refilled in place, never replaced.
     */
    private ArrayList<FollowBenas> datas = new ArrayList<>();

    private int repairDataId, projectId;

    /**
     * True when no image upload is pending. It is cleared when an upload starts and set again by
     * any response other than a 355 list load.
     */
    private boolean sumbittype = true;
    /**
     * The reply id used to fetch the list. It is fixed by getShareDialog, while replyid below may
     * be redirected by tapping a reply.
     */
    private int urlReplyid;

    private LoadingDialog mDialog;

    /**
     * The id the next post answers. It starts equal to urlReplyid and becomes the tapped item's id
     * in onClickFollow.
     */
    private int replyid;
    /**
     * content and person keep the pending message across the image upload, so the 20840 callback
     * can post it.
     */
    private String content;

    private String result;
    private List<String> person;

    public MaintenanceProcessFollowUpUtils(Context context) {
        mContext = context;
        // The default display's width is used as the dialog width each time the window attributes
        // are set.
        display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public MaintenanceProcessFollowUpUtils builder() {
        // Inflated with a null parent because the view becomes the dialog's content view below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_workorder_myworkorder_details_more_follow_up_utils_main, null);
        title_tx=(TextView)view.findViewById(R.id.title_tx);
        mListView = (RecyclerView) view.findViewById(R.id.recycler_refresh);
        // Vertical scrolling is turned off so the list grows to full height and the surrounding
        // pull-to-refresh scroll view does all scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(linearLayoutManager);
        adapter = new MaintenanceProcessRecyclerAdapter(mContext, datas, 1);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);
        adapter.setFollowListens(this);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but the refresh callbacks below only end the refresh
        // gesture and load nothing.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        more_follow_linear = (LinearLayout) view.findViewById(R.id.more_follow_linear);
        // Treats a gap of more than 100 px between the root view's bottom and the visible frame as
        // the soft keyboard being open. When it is open, the container scrolls so the input's
        // bottom meets the visible edge, and the dialog shrinks to screen height / 2.5. Otherwise
        // the scroll resets and the height goes back to half the screen. The listener reads
        // inputView and dialog, so layout must not run before builder has assigned them.
        more_follow_linear.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        more_follow_linear.getWindowVisibleDisplayFrame(r);
                        int screenHeight = more_follow_linear.getRootView().getHeight();
                        int heightDifference = screenHeight - r.bottom;
                        if (heightDifference > 100) {
                            int[] location = new int[2];
                            inputView.getLocationInWindow(location);
                            // Example: input top at 1200, height 100 and visible bottom 900 give y
                            // = 1200 + 100 - 900 = 400, so the content moves up 400 px.
                            int y = location[1] + inputView.getHeight() - r.bottom;
                            more_follow_linear.scrollTo(0, y);

                            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                            params.width = display.getWidth();
                            params.height = (int) (DynamicView.dynamicHeight((Activity) mContext) / 2.5);
                            params.gravity = Gravity.BOTTOM;
                            params.x = 0;
                            params.y = 0;
                            dialog.getWindow().setAttributes(params);
                        } else {
                            more_follow_linear.scrollTo(0, 0);

                            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                            params.width = display.getWidth();
                            params.height = DynamicView.dynamicHeight((Activity) mContext) / 2;
                            params.gravity = Gravity.BOTTOM;
                            params.x = 0;
                            params.y = 0;
                            dialog.getWindow().setAttributes(params);
                        }
                    }
                });
        //发布跟进信息
        inputView = (InputView) view.findViewById(R.id.input_view);
        // The meaning of check type 102 lies inside InputView and is passed on as is.
        inputView.setCheckType(102);
        inputView.setSendListenner(this);

        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);

        // Sets the first size: full display width, half of the height from DynamicView, pinned to
        // the bottom with no offset.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = display.getWidth();
        params.height = DynamicView.dynamicHeight((Activity) mContext) / 2;
        params.gravity = Gravity.BOTTOM;
        params.x = 0;
        params.y = 0;
        dialog.getWindow().setAttributes(params);

        return this;
    }

    /**
     * 记录当前对话的id
     */

    public MaintenanceProcessFollowUpUtils getShareDialog(String name, int repairDataId, int projectId, int replyid) {
        this.repairDataId = repairDataId;
        this.projectId = projectId;
        this.replyid = replyid;
        this.urlReplyid = replyid;
        this.result = result;
        inputView.getEditText().setHint("回复" + name + ":");
        // Passes the repair id to the input view along with enabling its add-person option.
        inputView.setShowAddFriend(true, repairDataId);
        getData();
        return this;
    }

    private void getData() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        // The ids are joined into the query string as is; the 355 code sends the response to the
        // list branch of onSuccess.
        HttpClientManager.getInstance().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/GetReplyList?repairDataId=" + repairDataId +
                "&projectId=" + projectId + "&id=" + urlReplyid, 355, this);
    }

    /**
     * 获取数据
     *
     * @param result
     */
    private void getDataList(String result) {
        // onSuccess has already checked for status 200, so this second check only matters for
        // other callers.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(mContext, jsonObject.getString("msg"));
            return;
        } else {
            // The data field is parsed again from the raw result. If it is absent the method
            // returns before notifying the adapter, and the old rows stay on screen.
            JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
            if (object == null)
                return;
            // The source record becomes the first row. It gets fixed grey text and background
            // colours and no projectId, replyCount or state, unlike reply rows.
            JSONObject sourceData = JSON.parseObject(object.getString("sourceData"));
            datas.clear();
            FollowBenas followBena = new FollowBenas();
            followBena.id = sourceData.getIntValue("id");
            followBena.type = sourceData.getIntValue("type");
            followBena.confirmStr = sourceData.getString("typeStr");
            followBena.confirmStrcolor = "#9E9E9E";
            followBena.confirmStrbgcolor = "#149E9E9E";
            followBena.headUrl = sourceData.getString("avatar");
            followBena.name = sourceData.getString("userName");
            followBena.date = sourceData.getString("createTime");
            followBena.content = sourceData.getString("remark");
            followBena.pics = new ArrayList<>();
            JSONArray pics = JSON.parseArray(sourceData.getString("imageRows"));
            if (pics != null) {
                for (int j = 0; j < pics.size(); j++) {
                    JSONObject data = pics.getJSONObject(j);
                    PicsItems item = new PicsItems();
                    // isPanorama becomes 1 whenever isVR is non-empty; the raw isVR string is kept
                    // separately in panoramaStr.
                    item.isPanorama = TextUtils.isEmpty(data.getString("isVR"))?0:1;
                    item.panoramaStr = data.getString("isVR");
                    item.shareTitle  = data.getString("title");
                    // The stored path is passed through Utils.getImageFileUrl before it is used as
                    // the image URL.
                    item.setImg_url(Utils.getImageFileUrl(data.getString("path")));
                    item.setTitle(data.getString("title"));
                    followBena.pics.add(item);
                }
            }
            datas.add(followBena);


            //回复列表数据
            JSONArray replyRow = JSONArray.parseArray(object.getString("replyRow"));
            if (replyRow != null) {
                // The header shows only the number of replies, so the source row is not counted.
                // If replyRow is missing, the header keeps its old text.
                title_tx.setText("回复(" + replyRow.size() + ")");
                for (int i = 0; i < replyRow.size(); i++) {
                    JSONObject data = replyRow.getJSONObject(i);
                    FollowBenas follow = new FollowBenas();
                    follow.id = data.getIntValue("id");
                    // Each reply row takes projectId from this dialog's state, not from the
                    // response.
                    follow.projectId = projectId;
                    follow.replyCount = data.getIntValue("replyCount");
                    follow.state = data.getIntValue("state");
                    follow.type = data.getIntValue("type");
                    follow.confirmStr = data.getString("typeStr");
                    follow.confirmStrcolor = "#9E9E9E";
                    follow.confirmStrbgcolor = "#149E9E9E";
                    follow.replyUserName = data.getString("replyUserName");
                    follow.headUrl = data.getString("avatar");
                    follow.name = data.getString("userName");
                    follow.date = data.getString("createTime");
                    follow.content = data.getString("remark");
                    follow.pics = new ArrayList<>();
                    JSONArray pics2 = JSON.parseArray(data.getString("imageRows"));
                    if (pics2 != null) {
                        for (int j = 0; j < pics2.size(); j++) {
                            JSONObject data2 = pics2.getJSONObject(j);
                            PicsItems item = new PicsItems();
                            item.isPanorama = TextUtils.isEmpty(data2.getString("isVR"))?0:1;
                            item.panoramaStr = data2.getString("isVR");
                            item.shareTitle  = data2.getString("title");
                            item.setImg_url(Utils.getImageFileUrl(data2.getString("path")));
                            item.setTitle(data2.getString("title"));
                            follow.pics.add(item);
                        }
                    }

                    datas.add(follow);
                }
            }

        }
        // One full refresh after the rebuild; the list cannot scroll on its own, so it needs no
        // position handling.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Ends the refresh gesture at once; pulling never reloads data.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every response but a list reload re-enables uploading, and every one hides the loader.
        // This happens before dispatching on the request code.
        if (requestCode != 355) {
            sumbittype = true;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 20840) {//图片上传完成
            // The upload response string is passed on as the path field of the reply, together
            // with the saved text and tagged people.
            uploadData(result, content, person);
        } else if (requestCode == 355) {//跟进数据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                getDataList(result);
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5717) {//提交接单回复数据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After a successful post, the input view's graphic state is cleared, the repair
                // screens are told through a broadcast, the server's message is shown, and the
                // list is fetched again.
                inputView.hideGraphic();
                BRConstants.sendBroadcastActivity((Activity) mContext,new String[] {"project_repair","MaintenanceProcess"}, true);
                ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
                getData();
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Mirrors onSuccess: the upload flag is reset for every code except 355, and the loader
        // and refresh indicator are hidden.
        if (requestCode != 355) {
            sumbittype = true;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onClickFollow(int position) {
        // Later posts answer the tapped row, but the list load still uses urlReplyid, so the
        // screen keeps the same thread.
        replyid = datas.get(position).id;
        inputView.getEditText().setHint("回复" + datas.get(position).name + ":");
        // The 150 ms delay gives the hint change and focus time to settle before the keyboard is
        // requested.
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


    @Override
    public void inputSendListenner(String content, List<String> person, ArrayList<String> path) {
        // Images are uploaded first, and the reply is sent from the 20840 callback. While an
        // upload is pending, sumbittype is false, so a second send with images is not posted; the
        // user is told the upload is still running.
        if (sumbittype && path.size() > 0) {
            sumbittype = false;
            this.person = person;
            this.content = content;
            mDialog.setText("上传图片中");
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().volleyUpload(path,20840,this);
        } else if (path.size() > 0) {
            ToastUtils.showShortCenterToast(mContext, "上传图片中");
        } else {
            uploadData("",content,person);
        }

    }

    /**
     * Bound to the looper of the thread that builds this object, normally the UI thread, so
     * onClickFollow's delayed keyboard call runs there.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * 提交跟进或反馈数据
     *
     * @param url
     * @param content
     * @param person
     */
    private void uploadData(String url, String content, List<String> person) {
        mDialog.setText("数据提交中");
        setLoadingDiaLog(true);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Joins the tagged users with commas and no trailing comma: ["a","b","c"] gives "a,b,c",
        // and an empty list gives "". person must not be null.
        String userTag = "";
        for (int i = 0; i < person.size(); i++) {
            if (i < person.size() - 1)
                userTag += person.get(i) + ",";
            else
                userTag += person.get(i);
        }
        Map<String, Object> map = new HashMap<>();

        JSONObject with_array = new JSONObject();
        with_array.put("id", repairDataId);
        with_array.put("replyId", replyid);
        with_array.put("calleduser", userTag);
        with_array.put("replyContent", content);
        with_array.put("path", url);

        map.put("With_array", with_array.toString());
        setLoadingDiaLog(true);
        // Request code 5717 sends the result to the post-confirmation branch of onSuccess.
        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/AddMark/addmark", 5717, map, this);
    }


    /**
     * 显示或隐藏加载对话框
     */
    private void setLoadingDiaLog(boolean isshow) {
        // Does nothing when there is no loading dialog, so callers can call it freely.
        if (mDialog == null) {
            return;
        }
        if (isshow) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * The host activity must forward its results here so the input view receives picker results.
     */
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        inputView.onActivityForResult(requestCode, resultCode, data);
    }

    /**
     * The host activity must pass its touch events here so the input view can react to touches.
     */
    public void dispatchTouchEvent(MotionEvent event) {
        inputView.TouchEvent(event);
    }

    /**
     * The keyboard is requested 100 ms later from a Timer thread that cancels itself after one
     * run; any exception from showing is caught and ignored.
     */
    public void show() {
        try {
            dialog.show();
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

    /**
     * Any exception from dismissing is caught and ignored, so calling this on a dialog that is not
     * showing does no harm.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
    }

}
