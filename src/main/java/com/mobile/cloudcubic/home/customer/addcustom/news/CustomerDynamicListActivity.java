/*
 * Shows a paged feed of a customer's follow-up dynamics and lets the user reply to an entry with
 * text and images. getData posts a paged request (code 357), and onSuccess flattens nested groups
 * into datas, which the RecyclerView adapter displays. A reply click records the target id and
 * project and opens a popup InputView. On send, any images are uploaded first (code 20840), then
 * uploadData posts the reply (code 5717), and success reloads page 1. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, also reloads page 1.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news;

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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.AddNewLogActivity;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.CustomerDetailsFollowUpUtils;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.CustomerDynamicFollowUpRecyclerAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.InputView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户动态列表
 */
public class CustomerDynamicListActivity extends BaseActivity implements View.OnClickListener,
        CustomerDynamicFollowUpRecyclerAdapter.FollowListens, PullToRefreshBase.OnRefreshListener2,
        InputView.OnInputSendListenner {

    private RecyclerView mListView;
    private CustomerDynamicFollowUpRecyclerAdapter mAdapter;
    /**
     * The adapter is built over this list instance; onSuccess clears and refills it in place, then
     * calls notifyDataSetChanged.
     */
    private List<FollowBenas> datas = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private MyAcceptanceBroad broad;
    private PopupWindow popupWindow;// 评论输入框
    private InputView inputView;// 输入框
    /**
     * Set from the tapped row in onClickFollow and used in the reply URL; it is still 0 when
     * builderInput passes it to inputView.
     */
    private int projectId;
    /**
     * Set false when an image upload starts so a repeated send cannot upload again. The upload's
     * reply or failure sets it back to true.
     */
    private boolean sumbittype = true;// 图片提交图片，--防止重复提交
    /**
     * Created along with the activity, so it posts to that thread's looper; used for the delayed
     * keyboard show and hide tasks.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private ImageView nocontent_img;
    /**
     * Whenever the reply popup closes, 100 ms later the edit text loses focus and the soft
     * keyboard is hidden through the decor view's window token.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputView.getEditText().clearFocus();
                    View v = getWindow().peekDecorView();
                    if (null != v) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }, 100);
        }
    };
    private int pageIndex = 1;
    /**
     * Refreshed from every successful 357 reply; it stays 0 until the first load succeeds, so the
     * add button does nothing before then.
     */
    private int isAdd;//  0 不可以 1可以
    private CustomerDetailsFollowUpUtils customerDetailsFollowUpUtils;
    /**
     * True after onClickMoreFollow, false after onClickFollow; onActivityResult uses it to choose
     * where results go.
     */
    private boolean isFollow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        broad = new MyAcceptanceBroad();
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action reloads the list from page 1.
        filter.addAction("project_customer_follow_refresh");
        registerReceiver(broad, filter);
        initView();
        // builderInput must run before any reply tap, key press or touch dispatch, because those
        // use popupWindow and inputView.
        builderInput();
        getData();
    }

    /**
     * 请求当前客户的所有动态
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Dynamic/GetClientDynamic", pageIndex,
                Config.pageSize, 357, mapParameter(), this);
    }


    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(this,mScrollView);
        mListView = findViewById(R.id.recycler_refresh);
        nocontent_img = findViewById(R.id.nocontent_img);
        // Vertical scrolling is switched off in the RecyclerView so scrolling is left to the
        // enclosing pull-to-refresh scroll view.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
        mListView.setLayoutManager(manager);
        mAdapter = new CustomerDynamicFollowUpRecyclerAdapter(this, datas);
        mListView.setAdapter(mAdapter);
        mAdapter.setFollowListens(this);
        findViewById(R.id.rectification_add_tx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {// 新增日志
        // Opens the new-log screen only when the last loaded reply allowed adding.
        if (1 == isAdd) {
            Bundle bundle = new Bundle();
            bundle.putInt("num", 1);
            bundle.putString("companyCode", "");
            bundle.putInt("id", 0);
            startActivity(new Intent(CustomerDynamicListActivity.this, AddNewLogActivity.class).
                    putExtra("data", bundle).putExtra("minDate", "").
                    putExtra("maxDate", "").putExtra("level", "").putExtra("levelName", ""));
        }
    }

    /*绑定布局----基本操作*/
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_news_customer_dynamic_list_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "客户动态列表";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to page 1 makes onSuccess clear datas before refilling it.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Page is bumped before the request and is rolled back in onFailure if the load fails.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The reply is parsed before the request code is checked; the 20840 branch still passes
        // the raw result string on.
        JSONObject object = Utils.jsonIsTrue(result);
        if (357 == requestCode) {
            if (object.getIntValue("status") == 200) {
                if (null == datas) {
                    datas = new ArrayList<>();
                }
                // Page 1 replaces the list; later pages append to it.
                if (pageIndex == 1) {
                    datas.clear();// 清除数据
                }
                JSONObject data = JSON.parseObject(object.getString("data"));
                // Stores isAdd and shows the add button only when it equals 1.
                if ((isAdd = data.getIntValue("isAdd")) == 1) {
                    findViewById(R.id.rectification_add_tx).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.rectification_add_tx).setVisibility(View.GONE);
                }
                // Each top-level row is a project group holding its own "rows" of logs; these are
                // flattened in order, so groups with 3 and 2 logs give 5 entries, and entries 0
                // and 3 are group heads.
                JSONArray array = JSON.parseArray(data.getString("rows"));
                if (null != array) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        JSONArray rows = JSON.parseArray(o.getString("rows"));
                        if (null != rows) {
                            for (int j = 0; j < rows.size(); j++) {
                                JSONObject jObj = rows.getJSONObject(j);
                                FollowBenas follow = new FollowBenas();
                                follow.id = jObj.getIntValue("id");
                                follow.replyCount = jObj.getIntValue("replyCount");    // 回复数量
                                // Project id and name are copied onto every entry so reply and
                                // see-more handlers can read them by position.
                                follow.projectId = o.getIntValue("projectId");
                                follow.projectName = o.getString("projectName");
                                // Only the first log of each group gets isHide 1, the group-level
                                // fields and the avatar; later logs keep those fields at their
                                // defaults and get an empty headUrl.
                                if (j == 0) {
                                    follow.isHide = 1;
                                    follow.custTypeInt = o.getIntValue("projectType");
                                    follow.isFree = data.getIntValue("isFree");
                                    follow.clientName = o.getString("clientName");// 客户姓名
                                    follow.nextTime = o.getString("trackingTime");// 下次跟进时间
                                    follow.headUrl = jObj.getString("avatar");
                                } else {
                                    follow.headUrl = "";
                                }
                                follow.name = jObj.getString("userName");
                                follow.confirmStr = jObj.getString("roleName");
                                follow.confirmStrcolor = jObj.getString("color");
                                follow.confirmStrbgcolor = jObj.getString("bgcolor");
                                follow.date = jObj.getString("createTime");
                                follow.content= jObj.getString("remark");
                                follow.trackingLogTime= jObj.getString("trackingTime");

                                follow.pics = new ArrayList<>();
                                JSONArray array1 = JSON.parseArray(jObj.getString("trackingLogImageRows"));
                                if (null != array1) {
                                    for (int y = 0; y < array1.size(); y++) {
                                        JSONObject local = array1.getJSONObject(y);
                                        PicsItems item = new PicsItems();
                                        // A non-empty isVR string marks the image as a panorama
                                        // (1), otherwise 0; the raw string is kept in panoramaStr.
                                        item.isPanorama = TextUtils.isEmpty(local.getString("isVR")) ? 0 : 1;
                                        item.panoramaStr = local.getString("isVR");
                                        item.shareTitle = local.getString("title");
                                        // The stored path is turned into a full image URL by
                                        // Utils.getImageFileUrl.
                                        item.setImg_url(Utils.getImageFileUrl(local.getString("path")));
                                        item.setTitle(local.getString("title"));
                                        follow.pics.add(item);
                                    }
                                }
                                datas.add(follow);
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // An empty result hides the list and shows the no-content image instead.
                if (datas.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    nocontent_img.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    nocontent_img.setVisibility(View.GONE);
                }
            } else {
                // A non-200 list reply shows the server's msg through DialogBox.alertFins.
                DialogBox.alertFins(CustomerDynamicListActivity.this, object.getString("msg"));
            }
        } else if (5717 == requestCode) {
            if (object.getIntValue("status") == 200) {
                // After a reply is posted, the feed reloads from page 1, a toast shows the msg,
                // and the popup closes, which also hides the keyboard.
                pageIndex = 1;
                getData();
                ToastUtils.showShortCenterToast(CustomerDynamicListActivity.this, object.getString("msg"));
                popupWindow.dismiss();
            } else {
                DialogBox.alert(CustomerDynamicListActivity.this, object.getString("msg"));
            }
        } else if (20840 == requestCode) {
            // The upload reply re-enables uploads and is passed as the pics value, together with
            // the text saved in content when sending began.
            sumbittype = true;
            uploadData(result, content);
        }

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Rolls back the page bumped by pull-up; for example a failed page 3 returns to 2, so the
        // next pull-up asks for 3 again, while page 1 never goes lower.
        if (357 == requestCode && pageIndex > 1) {
            pageIndex--;
        }
        // Reset on every failure so a failed image upload does not block later uploads.
        sumbittype = true;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(CustomerDynamicListActivity.this, Config.RequestFailure);
    }

    @Override
    public void onClickFollow(int position) {// 回复
        isFollow = false;
        // The reply target stays set after sending, so uploadData reads replyid and projectId from
        // the last tapped row.
        replyid = datas.get(position).id;
        projectId = datas.get(position).projectId;
        inputView.setShowAddFriend(false, projectId);
        inputView.getEditText().setHint("回复" + datas.get(position).name + ":");// 设置编辑内容
        popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
        // The keyboard is shown 150 ms after the popup opens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard(CustomerDynamicListActivity.this, inputView.getEditText());// 弹出键盘
            }
        }, 150);
    }

    @Override
    public void onClickMoreFollow(int position) {// 查看更多
        isFollow = true;
        // replyid is overwritten here too; onClickFollow sets it again before the reply popup
        // opens.
        replyid = datas.get(position).id;
        // 弹出跟进动态
        if (null == customerDetailsFollowUpUtils) {
            // Built once on first use and reused; dispatchTouchEvent and onActivityResult forward
            // to it once it exists.
            customerDetailsFollowUpUtils = new CustomerDetailsFollowUpUtils(this).builder();
        }
        customerDetailsFollowUpUtils.getShareDialog(datas.get(position).name,
                datas.get(position).projectId, replyid).show();
    }

    // 弹出输入框===评论
    void builderInput() {// 构建输入框
        popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog,
                null);  //设置PopWin 弹出窗体的view
        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setShowAddFriend(false, projectId);
        inputView.setSendListenner(this);// 提交数据
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable is needed so the popup's edit text can receive keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(mDismissListener);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the follow-up helper first, once it has been built.
        if (null != customerDetailsFollowUpUtils) {
            customerDetailsFollowUpUtils.dispatchTouchEvent(ev);
        }
        // While the reply popup shows, the activity returns false without dispatching the touch to
        // its views or to inputView.
        if (null != popupWindow && popupWindow.isShowing()) {
            return false;
        }
        // Otherwise each touch is passed to inputView before normal dispatch.
        inputView.TouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the see-more helper when it was opened last, otherwise to the reply input
        // view.
        if (isFollow) {
            if (null != customerDetailsFollowUpUtils) {
                customerDetailsFollowUpUtils.setOnActivityResult(requestCode, resultCode, data);
            }
        } else {
            inputView.onActivityForResult(requestCode, resultCode, data);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//   监听回退
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back-key handling is decided by inputView.keyDown alone; super.onKeyDown is not
            // called for it.
            return inputView.keyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void inputSendListenner(String text, List<String> at, ArrayList<String> file) {
        // When images are attached, they are uploaded first under code 20840, and onSuccess then
        // sends the text with the uploaded paths.
        this.content = text;
        // While an upload is still running, this check fails and the else branch posts the text at
        // once with no image paths.
        if (sumbittype && file.size() > 0) {
            sumbittype = false;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(file, 20840, this);//传图片
        } else {
            uploadData("", text);
        }
    }

    private void uploadData(String pics, String text) {// 提交信息
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("remarks", text);
        map.put("path", "" + pics);
        // A positive replyid posts the text as a reply to that log; otherwise it posts a new entry
        // for projectId, and both use request code 5717.
        if (replyid > 0) {
            _Volley().volleyStringRequest_POST(
                    "/mobileHandle/client/mymerchandisdetail.ashx?projectid=" + projectId + "&replyId=" + replyid,
                    5717, map, this);// 回复
        } else {
            _Volley().volleyStringRequest_POST(
                    "/mobileHandle/client/mymerchandisdetail.ashx?projectid=" + projectId, 5717, map, this);
        }
    }


    /**
     * Stays 0 until a row's reply or see-more is opened.
     */
    private int replyid;
    /**
     * Holds the sent text between the start of the image upload and its reply.
     */
    private String content;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(broad);
    }

    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新列表
            if (intent.getAction().equals("project_customer_follow_refresh")) {
                // Any matching broadcast reloads the feed from page 1, which replaces the current
                // list.
                pageIndex = 1;
                getData();
            }
        }
    }
}
