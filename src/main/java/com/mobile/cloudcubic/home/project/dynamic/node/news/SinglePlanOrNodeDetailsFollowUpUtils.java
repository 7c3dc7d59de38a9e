/*
 * Builds a bottom dialog that lists the replies under one plan or node and lets the user post a
 * new reply with text, images and chosen people. The caller runs the constructor, then builder()
 * to inflate the view and create the dialog, then getShareDialog() to set the ids and load the
 * list, then show(). The host activity forwards results and touches through setOnActivityResult
 * and dispatchTouchEvent. All network answers come back to onSuccess/onFailure and are told apart
 * by tag: 355 loads the list, 20840 uploads images and 5717 posts the reply. A successful post
 * sends an EventBus event and refresh broadcasts, then reloads the list.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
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
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.dynamic.node.news.adapter.SinglePlanDetailsFollowUpRecyclerAdapter;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 单个 计划节点详情更多跟进dialog
 */
public class SinglePlanOrNodeDetailsFollowUpUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, InputView.OnInputSendListenner, SinglePlanDetailsFollowUpRecyclerAdapter.FollowListens,HttpManagerIn {

    private Context mContext;
    private Dialog dialog;
    private LinearLayout more_follow_linear;
    private RecyclerView mListView;
    private TextView title_tx;
    private PullToRefreshScrollView mScrollView;
    private SinglePlanDetailsFollowUpRecyclerAdapter adapter;
    private LoadingDialog mDialog;// Loading
    private int cspId;//计划或者节点id
    private int projectId;
    private InputView inputView;
    private Display display;

    /**
     * Starts as the id passed to getShareDialog and changes to a row's fromUserID when that row is
     * tapped. It is sent as replayUserId.
     */
    private int replyid;//回复人id
    private ArrayList<FollowBenas> datas = new ArrayList<>();
    /**
     * false while a submission that includes images is in flight. The post's response, or a
     * failure of the upload or the post, sets it back to true.
     */
    private boolean sumbittype = true;//防止提交数据
    /**
     * Set once in getShareDialog and never changed by a row tap. Used as "id" when loading and as
     * "parentmarkId" when posting.
     */
    private int urlReplyid;

    /**
     * Posts to the looper of the thread that builds this object; used to delay showing the
     * keyboard.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Saved with content while images upload, so the later post can use them.
     */
    private List<String> person;//人员id
    private String content;//输入的内容

    public SinglePlanOrNodeDetailsFollowUpUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);
    }

    public SinglePlanOrNodeDetailsFollowUpUtils builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_workorder_myworkorder_details_more_follow_up_utils_main, null);
        title_tx = (TextView) view.findViewById(R.id.title_tx);
        mListView = (RecyclerView) view.findViewById(R.id.recycler_refresh);
        // Vertical scrolling is turned off here so the surrounding pull-to-refresh ScrollView does
        // the scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(layoutManager);
        adapter = new SinglePlanDetailsFollowUpRecyclerAdapter(mContext, datas, 1);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);
        adapter.setFollowListens(this);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);// 下拉刷新
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,
                false);
        mScrollView.setOnRefreshListener(this);

        more_follow_linear = (LinearLayout) view.findViewById(R.id.more_follow_linear);
        // Uses inputView and dialog, which are assigned later in builder(); layout callbacks only
        // come once the view is laid out inside the dialog.
        more_follow_linear.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                more_follow_linear.getWindowVisibleDisplayFrame(r);
                int heightDiff = more_follow_linear.getRootView().getHeight() - r.bottom;
                // The gap between the root height and the visible frame bottom is read as the
                // keyboard. Example: root 2000, r.bottom 1200 gives 800, so the open-keyboard
                // branch runs.
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    int[] location = new int[2];
                    inputView.getLocationInWindow(location);
                    // How far the input's bottom edge sits below the visible area. Example: input
                    // top 1150, height 120, r.bottom 1200 scrolls the content up 70 px.
                    int bottom = location[1] + inputView.getHeight() - r.bottom;
                    more_follow_linear.scrollTo(0, bottom);//更改高度

                    Window window = dialog.getWindow(); // 得到对话框
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = display.getWidth();
                    // With the keyboard shown, the dialog shrinks to the DynamicView height
                    // divided by 2.5. Otherwise it is set back to half.
                    params.height = (int) (DynamicView.dynamicHeight((Activity) mContext) / 2.5);
                    params.gravity = Gravity.BOTTOM;
                    params.x = 0;
                    params.y = 0;
                    dialog.getWindow().setAttributes(params);
                } else {
                    more_follow_linear.scrollTo(0, 0);//更改高度

                    Window window = dialog.getWindow(); // 得到对话框
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = display.getWidth();
                    params.height = (DynamicView.dynamicHeight((Activity) mContext) / 2);
                    params.gravity = Gravity.BOTTOM;
                    params.x = 0;
                    params.y = 0;
                    dialog.getWindow().setAttributes(params);
                }
            }
        });

        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setSendListenner(this);

        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);

        Window window = dialog.getWindow(); // 得到对话框
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        // Starting height is half, the same as the closed-keyboard branch above.
        params.height = (DynamicView.dynamicHeight((Activity) mContext) / 2);
        params.gravity = Gravity.BOTTOM;
        params.x = 0;
        params.y = 0;
        dialog.getWindow().setAttributes(params);
        return this;
    }

    //获取分享dialog
    public SinglePlanOrNodeDetailsFollowUpUtils getShareDialog(String replayname, int cspId, int projectId, int replyid) {
        this.cspId = cspId;
        this.projectId = projectId;
        this.replyid = replyid;
        this.urlReplyid = replyid;
        inputView.getEditText().setHint("回复" + replayname + ":");
        inputView.setShowAddFriend(true, projectId);
        getData();
        return this;
    }

    private void getData() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        // Uses urlReplyid, so tapping a row changes who is answered but not which thread is
        // loaded.
        String url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=cspreplaylist&cspId=" + cspId + "&projectid=" + projectId + "&id=" + urlReplyid;
        HttpClientManager.getInstance()
                .volleyRequest_GET(url, 355, this);
    }

    /**
     * Clears datas only after the status and data checks pass, so a bad response leaves the
     * earlier list on screen.
     */
    private void getDataList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(mContext, jsonObject.getString("msg"));
            return;
        }
        // Parses the raw result again instead of reusing jsonObject.
        JSONObject jo2 = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (jo2 == null)
            return;
        datas.clear();
        JSONArray jsonArray = JSON.parseArray(jo2.getString("rows"));
        if (jsonArray != null) {
            // The title count is the row count minus one. Example: 4 rows show "回复(3)", while all
            // 4 rows are still listed.
            title_tx.setText("回复(" + (jsonArray.size() - 1) + ")");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                FollowBenas followBenas = new FollowBenas();
                followBenas.id = jsonObject1.getIntValue("fromUserID");
                followBenas.projectId = projectId;//项目id
                followBenas.replyCount = jsonObject1.getIntValue("replyCount");
                followBenas.replyUserName = jsonObject1.getString("torealName");
                followBenas.headUrl = jsonObject1.getString("avatars");
                followBenas.name = jsonObject1.getString("realName");
                followBenas.date = jsonObject1.getString("time");
                followBenas.content = jsonObject1.getString("memo");
                followBenas.trackingLogTime = jsonObject1.getString("time");//填写时间
                followBenas.pics = new ArrayList<>();
                JSONArray jsonArray1 = JSON.parseArray(jsonObject1.getString("attaRows"));
                if (jsonArray1 != null) {
                    for (int j = 0; j < jsonArray1.size(); j++) {
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                        PicsItems items = new PicsItems();
                        // 1 when "isVR" holds any text, otherwise 0; the same text is kept as the
                        // panorama link.
                        items.isPanorama = !TextUtils.isEmpty(jsonObject2.getString("isVR")) ? 1 : 0;//是否全景
                        items.panoramaStr = jsonObject2.getString("isVR");//全景链接
                        items.shareTitle = jsonObject2.getString("title");
                        items.setImg_url(Utils.getImageFileUrl(jsonObject2.getString("path")));
                        items.setTitle(jsonObject2.getString("title"));
                        followBenas.pics.add(items);
                    }
                }
                datas.add(followBenas);
            }
        }
        adapter.notifyDataSetChanged();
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
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The upload response becomes the photoList value, posted with the text and people saved
        // in inputSendListenner.
        if (requestCode == 20840) {//图片
            uploadData(result, content, person);
        } else if (requestCode == 5717) {
            // Cleared for any post response, success or not, so the user can send again.
            sumbittype = true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                inputView.hideGraphic();

                EventData eventData = new EventData();
                eventData.isRefresh = true;
                eventData.data = 0;
                // Other screens receive an event with isRefresh true and data 0.
                EventBus.getDefault().post(eventData);

                Intent intent = new Intent();
                intent.setAction("refreshProjectDynamic");// 项目中刷新动态
                intent.putExtra("isRefresh", true);
                // The same Intent is reused: its action is swapped and it is sent a second time,
                // so both dynamic lists get refreshed.
                mContext.sendBroadcast(intent);
                intent.setAction("refreshDynamic");// 首页中的动态
                intent.putExtra("isRefresh", true);
                mContext.sendBroadcast(intent);

                inputView.hideGraphic();
                // 刷新跟进
                mContext.sendBroadcast(new Intent("project_node_follow").putExtra("isDown", 1));
                ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
                // Reloads the list so the new reply appears.
                getData();
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        } else if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                getDataList(result);
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // A list-load failure leaves the flag alone. A failed upload or post sets it back so
        // sending is possible again.
        if (requestCode != 355) {
            sumbittype = true;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onClickFollow(int position) {
        // Only the reply target and hint change. The post still goes under urlReplyid as
        // parentmarkId.
        replyid = datas.get(position).id;
        inputView.getEditText().setHint("回复" + datas.get(position).name + ":");
        //弹出键盘
        handler.postDelayed(new Runnable() {
            public void run() {
                Utils.showKeyboard((Activity) mContext, inputView.getEditText());
            }
        }, 150);

    }

    /**
     * FollowListens requires these callbacks; this dialog does nothing for them.
     */
    @Override
    public void onClickMoreFollow(int position) {

    }

    @Override
    public void onClickVisible(int position) {

    }

    @Override
    public void onItemLongClick(int position) {


    }

    @Override
    public void inputSendListenner(String content, List<String> personStr, ArrayList<String> dataUrl) {
        // Images are uploaded first and the post follows in onSuccess. Without images the text is
        // posted directly; with images while a submission is still pending, the user is told.
        if (sumbittype && dataUrl.size() > 0) {
            sumbittype = false;
            person = personStr;
            this.content = content;
            mDialog.setText("上传图片中");
            setLoadingDiaLog(true);
            HttpClientManager.getInstance()
                    .volleyUpload(dataUrl, 20840, this);
        } else if (dataUrl.size() > 0) {
            ToastUtils.showShortCenterToast(mContext, "上传图片中");
        } else {
            // With no images, photoList is sent as an empty string.
            uploadData("", content, personStr); //上传数据
        }
    }

    //上传数据
    private void uploadData(String url, String content, List<String> personStr) {
        mDialog.setText("数据提交中");
        setLoadingDiaLog(true);

        Calendar calendar = Calendar.getInstance();
        // MONTH is zero-based, so 1 is added. Month and day are not zero-padded.
        String markDate = calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH);

        String personStrId = "";
        // Joins the ids with commas and no trailing comma. Example: ["3","8"] becomes "3,8"; an
        // empty list gives "".
        for (int i = 0; i < personStr.size(); i++) {
            if (i < personStr.size() - 1) {
                personStrId += personStr.get(i) + ",";
            } else {
                personStrId += personStr.get(i);
            }
        }
        Log.i("TAG", "上传的Id:" + personStrId);
        Map<String, String> map = new HashMap<>();
        map.put("mark", content);//填写跟进内容
        map.put("markDate", markDate + "");//填写跟进日期
        map.put("photoList", url + "");//上传多张图片逗号分隔
        map.put("replayUserId", replyid + ""); //批复人员id
        map.put("personstr", personStrId);//  人员id逗号分隔

        String u = "/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark&projectId="
                + projectId + "&id=" + cspId + "&parentmarkId=" + urlReplyid;
        if (u.length() != 0) {
            HttpClientManager.getInstance().volleyStringRequest_POST(u, 5717, map, this);
        } else {
            ToastUtils.showShortToast(mContext, "暂无该评论");
        }

    }

    @Override
    public void onClick(View view) {
        view.getId();

    }

    //加载是否显示
    private void setLoadingDiaLog(boolean type) {
        // The null check keeps this from failing when no loading dialog exists.
        if (mDialog == null)
            return;
        if (type) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * The host activity must pass its results on so the input view can handle what it started.
     */
    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        inputView.onActivityForResult(requestCode, resultCode, data);
    }

    /**
     * The host activity forwards touches here so the input view can react to them.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        inputView.TouchEvent(ev);
    }

    //显示框
    public void show() {
        try {
            dialog.show();
            // The Timer runs once after 100 ms on its own thread, cancels itself and asks the
            // input method to show the keyboard for the edit text.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    InputMethodManager inputManager = (InputMethodManager) inputView.getEditText().getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(inputView.getEditText(), 0);
                }
            }, 100);
        } catch (Exception e) {

        }
    }

    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
    }
}
