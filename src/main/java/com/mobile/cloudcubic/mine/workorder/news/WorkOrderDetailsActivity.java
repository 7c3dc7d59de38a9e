/*
 * Shows one work order, loaded by the id passed in the intent, as a status badge, title, code and
 * description, an attachment strip, read-by avatars and a paged list of feedback entries. It also
 * sets up bottom action buttons whose labels and visibility depend on server flags and on whether
 * the viewer is the client. Every network reply comes back to onSuccess or onFailure and is routed
 * by an integer tag. Tag 357 is the detail load, 20840 is an image upload, and 20872 is a posted
 * entry or an assignment, which then triggers a reload. Text is typed in an InputView inside a
 * PopupWindow. inputSendListenner uploads any images first and then uploadData posts the text,
 * with replyid deciding whether it is a new entry or a reply. A "work_order_details" broadcast
 * with isRefresh true reloads the screen; the receiver lives from onCreate to onDestroy.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.mobile.cloudcubic.home.coordination.workreport.activity.PeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.mine.workorder.news.adapter.FollowUpFeedbackRecordRecyclerAdapter;
import com.mobile.cloudcubic.mine.workorder.news.adapter.WorkOrderMoreFollowUpUtils;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.InputView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工单详情
 */
public class WorkOrderDetailsActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener,
        FollowUpFeedbackRecordRecyclerAdapter.FollowListens, InputView.OnInputSendListenner {

    private TextView device_info, name, annex_size_tx;
    private LinearLayout detailsLinear, mFindDevelopmentLinear;
    private GridView mGridView;
    private RelativeLayout annex_rela;
    private View annex_bg_view;
    private TextView mFeedbackTx,mNotifyTx;
    private RecyclerView mListView;

    /**
     * Registered in onCreate for the "work_order_details" action and unregistered in onDestroy, so
     * it only triggers reloads while the activity exists.
     */
    private BroadCast mBroadReceiver;
    private FollowUpFeedbackRecordRecyclerAdapter adapter;
    private ImageView nocontent_img;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mMoreLinear;
    private TextView mDeleteTx, mEditTx, mExamineTx, mMoreTx;
    private View mDeleteLine, mEditView, mExamineView, mMoreView;
    /**
     * id comes from the intent and is sent with every request. projectId, cspId and isClient are
     * overwritten on each detail load. replyid is 0 for a new entry, or holds the id of the
     * feedback row being answered.
     */
    private int id, projectId, cspId, replyid, isFeedBack, isClient;
    private PopupWindow popupWindow;
    private InputView inputView;
    private CircleImageView mReadImage1;

    /**
     * Attachments of the work order itself, rebuilt on every detail load; onItemClick turns the
     * same list into the preview set.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();
    /**
     * One-based page counter. At 1 getDateList clears datas before appending; higher values append
     * to what is already shown.
     */
    private int pageIndex = 1;
    /**
     * Shared by reference with the adapter built in initView, so it is only changed in place and
     * followed by notifyDataSetChanged.
     */
    private ArrayList<FollowBenas> datas = new ArrayList<FollowBenas>();
    /**
     * Filled from readUserList; the same list is handed to the read-people screen through
     * EventBus.
     */
    private ArrayList<CopyPeople> mReadList = new ArrayList<>();
    /**
     * Holds the typed text while its images upload, so the tag 20840 reply can post it together
     * with the upload result.
     */
    private String content;
    /**
     * isFollow is true only after onClickMoreFollow and decides which helper receives activity
     * results. sumbittype is false while an image upload is running and goes back to true on that
     * upload's success or failure.
     */
    private boolean isFollow, sumbittype = true;

    /**
     * Bound to the looper of the thread that creates the activity, the main thread here, so the
     * delayed runnables below can touch views.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * After the input popup closes, waits 100 ms, clears the edit text's focus and hides the soft
     * keyboard. It uses the decor view's window token and skips the hiding if the decor view does
     * not exist yet.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputView.getEditText().clearFocus();
                    View view = WorkOrderDetailsActivity.this.getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }, 100);
        }
    };
    /**
     * 1 opens node progress, 2 opens the other progress screen; any other value makes the progress
     * entry do nothing when tapped.
     */
    private int schedulebtnType;
    /**
     * This and the other *btnShow fields hold the raw server flags; only the value 1 shows the
     * matching button in getDateList.
     */
    private int feedbackbtnShow;
    private int reminderbtnShow;
    private int evaluatebtnShow;
    /**
     * Set to 1 when the first feedback row of the latest response has a score from 1 to 4. It
     * switches the client's label to modify-evaluation and is passed on to the evaluation screen.
     */
    private int isUpdateScore;
    private int markedbtnShow;
    /**
     * Created lazily on the first more-follow click and reused afterwards; dispatchTouchEvent and
     * onActivityResult check it for null because it may never be built.
     */
    private WorkOrderMoreFollowUpUtils workOrderMoreFollowUpUtils;
    private int assignbtnShow;
    private int technologybtnShow;
    private int overbtnShow;
    /**
     * Copied from the "status" field inside the detail data on each load.
     */
    private int mStatus;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_myworkorder_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "工单详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The title-bar action, labelled in onCreate via setOperationContent, opens the
        // reporting-standard screen.
        startActivity(new Intent(this, WorkOrderStandardActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra gives 0, which is still sent as workorderid in the detail request.
        id = getIntent().getIntExtra("id", 0);
        // 1 makes the input popup open by itself after the first successful load.
        isFeedBack = getIntent().getIntExtra("isFeedBack", 0);

        // Both operation views are forced to 80 dp wide with wrap-content height.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, findViewById(R.id.alloperation_rela));
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, findViewById(R.id.all_operation_btn));
        setOperationContent("提报规范");

        // initView and builderInput must run before getData, because onSuccess and onFailure use
        // mScrollView, inputView and popupWindow. The popup is built while projectId is still 0;
        // each opening later passes the loaded projectId again.
        initView();
        builderInput();

        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("work_order_details");
        registerReceiver(mBroadReceiver, filter);

        // getData shows the loading dialog too; each reply hides it in onSuccess or onFailure.
        setLoadingDiaLog(true);
        getData();
    }

    private void initView() {
        device_info = (TextView) findViewById(R.id.order_info);
        name = (TextView) findViewById(R.id.order_name);
        findViewById(R.id.order_details).setOnClickListener(this);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);

        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        annex_rela = (RelativeLayout) findViewById(R.id.annex_rela);
        annex_bg_view = findViewById(R.id.annex_bg_view);

        mFindDevelopmentLinear = (LinearLayout) findViewById(R.id.find_development_linear);
        mFindDevelopmentLinear.setOnClickListener(this);

        mFeedbackTx = (TextView) findViewById(R.id.feedback_tx);
        mListView = (RecyclerView) findViewById(R.id.recycler_refresh);
        nocontent_img = (ImageView) findViewById(R.id.nocontent_img);

        // Vertical scrolling is turned off so the RecyclerView lays out every row inside the outer
        // PullToRefreshScrollView, which does all the scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(linearLayoutManager);
        // The adapter keeps the datas reference, and this activity receives its row callbacks
        // through setFollowListens.
        adapter = new FollowUpFeedbackRecordRecyclerAdapter(this, datas);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);
        adapter.setFollowListens(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures: pull down reloads page 1 and pull up requests the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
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

        mNotifyTx=(TextView)findViewById(R.id.work_order_notify_tx);
        findViewById(R.id.work_order_notify_view).setOnClickListener(this);

        findViewById(R.id.find_read_linear).setOnClickListener(this);
    }

    private void getData() {
        // The detail and feedback rows come from a single GET. The page index and Config.pageSize
        // are added by the paged request helper, and the reply arrives in onSuccess under tag 357.
        String href = "/mobileHandle/workorder/workorderhandler.ashx?action=detail&version=1&workorderid=" + id;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(href, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes getDateList replace the feedback list rather than append to it.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before loading and never rolled back; a failed tag 357 request closes the
        // activity in onFailure.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String json, int tag) {
        // Every reply, whatever its tag, first hides the loading dialog and ends any pull gesture
        // so the scroll view is not left in its refreshing state.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 357) {
            // Status 200 means success; any other status shows the server's msg through
            // DialogBox.alertFins.
            JSONObject object = Utils.jsonIsTrue(json);
            if (object.getIntValue("status") == 200) {
                getDateList(json);
                // When opened with isFeedBack == 1, the input popup opens by itself after the
                // first successful detail load only. replyid is reset so the text posts
                // as a new entry rather than a reply.
                if (isFeedBack == 1) {
                    isFeedBack = 0;
                    replyid = 0;
                    inputView.setShowAddFriend(false, projectId);
                    if (isClient == 1) {
                        inputView.getEditText().setHint("请输入反馈内容");
                    } else
                        inputView.getEditText().setHint("请输入跟进内容");
                    popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showKeyboard(WorkOrderDetailsActivity.this, inputView.getEditText());
                        }
                    }, 150);
                }
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (tag == 732) {
            // On success, sends a "design_contract" broadcast, shows the message as a toast and
            // closes the screen; otherwise only the message is shown.
            JSONObject object = Utils.jsonIsTrue(json);
            if (object.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (tag == 20840) {
            // The upload is done, so the guard is released. The raw reply text is passed as the
            // path, together with the text saved in content.
            sumbittype = true;
            uploadData(json, content);
        } else if (tag == 20872) {
            // Shared by posted entries and assignments: on success the message is toasted and the
            // details are reloaded with the current pageIndex.
            JSONObject object = Utils.jsonIsTrue(json);
            if (object.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                getData();
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object json, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Releases the upload guard so the next send can upload images again.
        if (tag == 20840) {
            sumbittype = true;
        }
        // Without the detail data the screen has nothing to show, so a failed load closes it;
        // other failures are handed to Config.setRequestFailure.
        if (tag == 357) {
            finish();
        }
        Config.setRequestFailure(this, json);
    }

    /**
     * Parses the detail reply and rebuilds the whole screen: header, attachments, notice bar,
     * readers, feedback rows and finally the action buttons. A missing "data" returns before any
     * view is cleared, leaving the previous contents on screen.
     */
    private void getDateList(String dateJson) {
        JSONObject object = Utils.jsonIsTrue(dateJson);
        if (object.getIntValue("status") != 200) {
            DialogBox.alertFins(this, object.getString("msg"));
            return;
        }
        // Takes "data" as text and parses it again. With fastjson's getString, this accepts "data"
        // whether it arrives as a nested object or as a JSON string.
        JSONObject data = JSON.parseObject(JSON.parseObject(dateJson).getString("data"));
        if (data == null) {
            return;
        }
        // The code and description rows are added to this container on every load, so it is
        // emptied first to keep them from stacking up on refresh or paging.
        detailsLinear.removeAllViews();

        if (TextUtils.isEmpty(data.getString("statusStr"))) {
            device_info.setVisibility(View.GONE);
        } else {
            device_info.setVisibility(View.VISIBLE);
            // The background is reset to the shape resource before the cast, so the color changes
            // below apply to that shape. A color sent without "#", such as "ff6600", becomes
            // "#ff6600". A null color, a bad color or a failed cast lands in the catch and keeps
            // the default styling.
            device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                GradientDrawable gradientDrawable = (GradientDrawable) device_info.getBackground();
                // The fill is made transparent, so only the 1 px outline and the text carry the
                // status color.
                gradientDrawable.setColor(0x00000000);
                if (data.getString("statusStrcolor").contains("#")) {
                    gradientDrawable.setStroke(1, Color.parseColor(data.getString("statusStrcolor")));
                    device_info.setTextColor(Color.parseColor(data.getString("statusStrcolor")));
                } else {
                    gradientDrawable.setStroke(1, Color.parseColor("#" + data.getString("statusStrcolor")));
                    device_info.setTextColor(Color.parseColor("#" + data.getString("statusStrcolor")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            device_info.setText(" " + data.getString("statusStr") + " ");
        }

        name.setText(data.getString("title"));

        // Builds the layout as a 12 dp gap, then the code row capped at 1 line, an 8 dp gap, and
        // the description row capped at 2 lines with an ellipsis.
        detailsLinear.addView(getLinesView(this, 12));

        detailsLinear.addView(getDetailsGroup(this, "编号：", data.getString("code"), 1));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "描述：", data.getString("content"), 2));

        // Each attachment path is trimmed and then turned into a full URL by
        // Utils.getImageFileUrl; only the URL is filled in.
        imageRows.clear();
        JSONArray array = JSON.parseArray(data.getString("attachRows"));
        if (array != null) {
            imageRows.clear();
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                PicsItems entity = new PicsItems();
                entity.setImg_url(Utils.getImageFileUrl(item.getString("path").trim()));
                imageRows.add(entity);
            }
        }

        if (imageRows != null && imageRows.size() > 0) {
            annex_rela.setVisibility(View.VISIBLE);
            // The extra overlay and the count row are shown only when there are 3 or more images.
            if (imageRows.size() >= 3) {
                findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                findViewById(R.id.annex_linear).setVisibility(View.GONE);
            }

            // Worked example with W from DynamicView.dynamicWidth and d = dp2px(25). columns is 1
            // for up to 3 images, 2 for 4 to 6, 3 for 7 to 9, and (n+2)/3 above 9, so 12 images
            // give 4. When n is a multiple of 3, width = W*columns - n*d. Otherwise width = W/3*n
            // - n*d. With W = 1080 and d = 75: 6 images give 2160 - 450 = 1710, and 4 images give
            // 360*4 - 300 = 1140.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
            int columns = 2;
            if (imageRows.size() <= 3) {
                columns = 1;
            } else if (imageRows.size() > 6) {
                columns = (imageRows.size() + 2) / 3;
                if (imageRows.size() <= 9) {
                    columns = 3;
                }
            }
            int width = DynamicView.dynamicWidth(this) * columns - imageRows.size() * Utils.dp2px(this, 25);

            if (imageRows.size() % 3 != 0) {
                width = DynamicView.dynamicWidth(this) / 3 * imageRows.size() - imageRows.size() * Utils.dp2px(this, 25);
            }
            params.width = width;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // The overlay is sized to 60 dp wide by the Utils.getUISize value for 0.255.
            DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(WorkOrderDetailsActivity.this, 0.255), annex_bg_view);
            mGridView.setLayoutParams(params);
            // The column count equals the image count, so all attachments sit in one row as wide
            // as the computed width.
            mGridView.setNumColumns(imageRows.size());
            mGridView.setHorizontalSpacing(10);
            mGridView.setAdapter(new ImgGridAdapter(this, imageRows));
            mGridView.setOnItemClickListener(this);
            annex_size_tx.setText("共 " + imageRows.size() + " 张");
        } else {
            annex_rela.setVisibility(View.GONE);
        }

        // The count in the header comes from the server's feedbackCount, not from how many rows
        // are loaded.
        mFeedbackTx.setText("反馈记录(" + data.getIntValue("feedbackCount") + ")");

        // The notice bar appears only when there is text. For the marquee to run, the text must be
        // single-line, selected and focusable, so all three are set.
        if (TextUtils.isEmpty(data.getString("myProcessingCountStr"))) {
            findViewById(R.id.work_order_notify_linear).setVisibility(View.GONE);
        } else {
            findViewById(R.id.work_order_notify_linear).setVisibility(View.VISIBLE);
            mNotifyTx.setText(data.getString("myProcessingCountStr"));
            mNotifyTx.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mNotifyTx.setSingleLine(true);
            mNotifyTx.setSelected(true);
            mNotifyTx.setFocusable(true);
            mNotifyTx.setFocusableInTouchMode(true);
        }

        // Readers are rebuilt on each load, and setReadList hides views that are no longer needed.
        mReadList.clear();
        JSONArray readUserList = data.getJSONArray("readUserList");
        if (readUserList != null) {

            for (int i = 0; i < readUserList.size(); i++) {
                JSONObject itemList = readUserList.getJSONObject(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.name = itemList.getString("userName");
                copyPeople.headUrl = itemList.getString("userPhoto");
                mReadList.add(copyPeople);
            }
        }
        setReadList(mReadList);

        // Page 1 replaces the rows and later pages append. isUpdateScore is decided again from
        // index 0 of this response only, so on a later page it is that page's first row.
        if (pageIndex == 1) {
            datas.clear();
        }
        isUpdateScore = 0;
        JSONArray details = JSON.parseArray(data.getString("feedbackRows"));
        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                JSONObject item = details.getJSONObject(i);
                FollowBenas entity = new FollowBenas();
                entity.id = item.getIntValue("id");
                // cspId and projectId are read from the current response.
                entity.cspId = data.getIntValue("cspId");
                entity.projectId = data.getIntValue("projectId");
                entity.replyCount = item.getIntValue("replyCount");
                entity.isAppaise = item.getIntValue("isAppaise");
                entity.pj_score = item.getIntValue("pj_score");
                entity.stateMemo = item.getString("stateMemo");
                // Only scores strictly between 0 and 5 count: 3 gives 1, while 0 and 5 leave it at
                // 0.
                if (i == 0 && entity.pj_score > 0 && entity.pj_score < 5) {
                    isUpdateScore = 1;
                }
                // The row's reminder text and its two colors are stored in the confirm* fields
                // that the adapter reads.
                entity.confirmStr = item.getString("reminderStr");
                entity.confirmStrcolor = item.getString("color");
                entity.confirmStrbgcolor = item.getString("bgcolor");
                entity.headUrl = item.getString("avatars");
                entity.name = item.getString("userName");
                entity.time = item.getString("time");
                entity.date = item.getString("createTime");
                entity.content = item.getString("remark");
                entity.pics = new ArrayList<PicsItems>();

                JSONArray arrays = JSON.parseArray(item.getString("trackingLogImageRows"));
                if (arrays != null) {
                    for (int a = 0; a < arrays.size(); a++) {
                        JSONObject itemList = arrays.getJSONObject(a);
                        PicsItems picsItem = new PicsItems();
                        // A non-empty isVR value marks the image as a panorama, and the raw value
                        // is kept in panoramaStr.
                        picsItem.isPanorama = !TextUtils.isEmpty(itemList.getString("isVR")) ? 1 : 0;
                        picsItem.panoramaStr = itemList.getString("isVR");
                        picsItem.shareTitle = itemList.getString("title");
                        picsItem.setImg_url(Utils.getImageFileUrl(itemList.getString("path")));
                        picsItem.setTitle(itemList.getString("title"));
                        entity.pics.add(picsItem);
                    }
                }
                datas.add(entity);
            }
        }
        // When no rows remain, the list is hidden and the placeholder image is shown instead.
        adapter.notifyDataSetChanged();
        if (datas.size() == 0) {
            mListView.setVisibility(View.GONE);
            nocontent_img.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
        }

        // These header values drive the buttons below and the later click handlers. The row loop
        // above reads cspId and projectId straight from data, because these fields are only set
        // here.
        mStatus = data.getIntValue("status");
        projectId = data.getIntValue("projectId");
        cspId = data.getIntValue("cspId");
        isClient = data.getIntValue("isClient");

        schedulebtnType = data.getIntValue("schedulebtnType");

        feedbackbtnShow = data.getIntValue("feedbackbtnShow");//0不显示反馈

        reminderbtnShow = data.getIntValue("reminderbtnShow");//0是不显示催单

        evaluatebtnShow = data.getIntValue("evaluatebtnShow");//0是不显示评价

        markedbtnShow = data.getIntValue("markedbtnShow");//0是不显示跟进

        assignbtnShow = data.getIntValue("assignbtnShow");//0是不显示分派

        technologybtnShow = data.getIntValue("technologybtnShow");//0是不显示创建任务

        overbtnShow = data.getIntValue("overbtnShow");//结单按钮0是不显示

        // The progress entry is offered only when cspId is positive.
        if (cspId > 0) {
            mFindDevelopmentLinear.setVisibility(View.VISIBLE);
        } else {
            mFindDevelopmentLinear.setVisibility(View.GONE);
        }

        // Three slots change meaning by role. The delete slot is feedback for the client and
        // follow-up for staff. The edit slot is reminder or create-task. The more slot is evaluate
        // or assign. The examine slot is close-order for both, controlled only by overbtnShow
        // below.
        if (isClient == 1) {//是否是业主
            if (feedbackbtnShow == 1) {
                mDeleteLine.setBackgroundResource(R.mipmap.icon_workorder_feedback_follow_up);
                mDeleteTx.setText("反馈");
                mDeleteLinear.setVisibility(View.VISIBLE);
            } else {
                mDeleteLinear.setVisibility(View.GONE);
            }
            if (reminderbtnShow == 1) {
                mEditView.setBackgroundResource(R.mipmap.icon_workorder_reminder);
                mEditTx.setText("催单");
                mEditLinear.setVisibility(View.VISIBLE);
            } else {
                mEditLinear.setVisibility(View.GONE);
            }
            if (evaluatebtnShow == 1) {
                mMoreView.setBackgroundResource(R.mipmap.icon_workorder_evaluate);
                // The label reflects isUpdateScore as computed from this load's rows.
                if (isUpdateScore == 1) {
                    mMoreTx.setText("修改评价");
                } else
                    mMoreTx.setText("评价");
                mMoreLinear.setVisibility(View.VISIBLE);
            } else {
                mMoreLinear.setVisibility(View.GONE);
            }
        } else {//非业主
            if (markedbtnShow == 1) {
                mDeleteLine.setBackgroundResource(R.mipmap.icon_workorder_feedback_follow_up);
                mDeleteTx.setText("跟进");
                mDeleteLinear.setVisibility(View.VISIBLE);
            } else {
                mDeleteLinear.setVisibility(View.GONE);
            }
            if (technologybtnShow == 1) {
                mEditView.setBackgroundResource(R.mipmap.icon_workorder_turn_to_development);
                mEditTx.setText("创建任务");
                mEditLinear.setVisibility(View.VISIBLE);
            } else {
                mEditLinear.setVisibility(View.GONE);
            }
            if (assignbtnShow == 1) {
                mMoreView.setBackgroundResource(R.mipmap.icon_workorder_assignment);
                mMoreTx.setText("分派");
                mMoreLinear.setVisibility(View.VISIBLE);
            } else {
                mMoreLinear.setVisibility(View.GONE);
            }
        }

        if (overbtnShow == 1) {
            mExamineView.setBackgroundResource(R.mipmap.icon_workorder_statement);
            mExamineTx.setText("结单");
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }

    }

    /**
     * There are five fixed avatar views. All are hidden first, then one is shown per reader up to
     * five, so 7 readers show five avatars and an empty list hides the whole section.
     */
    private void setReadList(ArrayList<CopyPeople> readList) {
        if (readList.size() > 0) {
            findViewById(R.id.read_hint_tx).setVisibility(View.VISIBLE);
            findViewById(R.id.read_list_frame).setVisibility(View.VISIBLE);
            ArrayList<CircleImageView> listImage = new ArrayList<>();
            listImage.add((CircleImageView) findViewById(R.id.read_img1));
            listImage.add((CircleImageView) findViewById(R.id.read_img2));
            listImage.add((CircleImageView) findViewById(R.id.read_img3));
            listImage.add((CircleImageView) findViewById(R.id.read_img4));
            listImage.add((CircleImageView) findViewById(R.id.read_img5));
            for (int i = 0; i < listImage.size(); i++) {
                listImage.get(i).setVisibility(View.GONE);
            }
            for (int i = 0; i < readList.size(); i++) {
                if (i == 5) {
                    break;
                }
                listImage.get(i).setVisibility(View.VISIBLE);
                // Each avatar shows the reader's photo URL, with the default portrait as
                // placeholder.
                ImagerLoaderUtil.getInstance(this).displayMyImage(readList.get(i).headUrl, listImage.get(i), R.drawable.userhead_portrait);
            }
        } else {
            findViewById(R.id.read_hint_tx).setVisibility(View.GONE);
            findViewById(R.id.read_list_frame).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; rows built by getDetailsGroup also send their clicks here.
        switch (v.getId()) {
            case R.id.order_details: //点击进入详情
                Intent intent = new Intent(this, WorkOrderDetailsFindActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.find_development_linear: //点击进入进度
                // Both screens get projectId and cspId; a schedulebtnType other than 1 or 2 does
                // nothing.
                if (schedulebtnType == 1) {//1-节点进度
                    Intent finddevelopment = new Intent(WorkOrderDetailsActivity.this, SinglePlanOrNodeProgressDetailsActivity.class);
                    finddevelopment.putExtra("projectId", projectId);
                    finddevelopment.putExtra("cspId", cspId);
                    startActivity(finddevelopment);
                } else if (schedulebtnType == 2) {//2-大工期
                    Intent finddevelopment = new Intent(WorkOrderDetailsActivity.this, DevelopmentProgressDetailsFindActivity.class);
                    finddevelopment.putExtra("projectId", projectId);
                    finddevelopment.putExtra("cspId", cspId);
                    startActivity(finddevelopment);
                }
                break;
            case R.id.find_read_linear: //点击进入查看已读人员
                // The reader list is passed as a sticky EventBus event rather than as an intent
                // extra.
                EventBus.getDefault().postSticky(mReadList);
                Intent intentSelected = new Intent(this, PeopleActivity.class);
                intentSelected.putExtra("className", "已读人员");
                startActivity(intentSelected);
                break;
            case R.id.measure_delete_linear: //跟进/反馈
                // Opens the input for a new entry. replyid 0 makes uploadData post a new entry,
                // and isFollow false routes picker results to inputView. The keyboard is requested
                // 150 ms later, after the popup is on screen.
                isFollow = false;
                replyid = 0;
                inputView.setShowAddFriend(false, projectId);
                inputView.setShowAddMore(true);
                if (isClient == 1) {
                    inputView.getEditText().setHint("请输入反馈内容");
                } else
                    inputView.getEditText().setHint("请输入跟进内容");
                popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showKeyboard(WorkOrderDetailsActivity.this, inputView.getEditText());

                    }
                }, 150);

                break;
            case R.id.measure_edit_linear: //编辑-业主为催单|其他为创建任务
                if (isClient == 1) {//1-是业主
                    // typeId 1 opens the reminder form and 2 the close form, per the comment
                    // beside it.
                    Intent editIntent = new Intent(this, AddReminderOrStatementActivity.class);
                    editIntent.putExtra("id", id);
                    editIntent.putExtra("typeId", 1);//1-催单 2-结单
                    startActivity(editIntent);
                } else {
                    Intent editIntentTwo = new Intent(this, NewConstructionProgressNodeActivity.class);
                    editIntentTwo.putExtra("id", id);
                    editIntentTwo.putExtra("projectId", projectId);
                    editIntentTwo.putExtra("cspId", cspId);
                    startActivity(editIntentTwo);
                }
                break;
            // Uses the same form as the client's reminder, with typeId 2.
            case R.id.measure_examine_linear: //结单
                Intent examineIntent = new Intent(this, AddReminderOrStatementActivity.class);
                examineIntent.putExtra("id", id);
                examineIntent.putExtra("typeId", 2);
                startActivity(examineIntent);
                break;
            case R.id.measure_more_linear: //更多-业主为评价|其他为分派
                if (isClient == 1) {//1-是业主
                    Intent moreIntent = new Intent(this, AddEvaluateActivity.class);
                    moreIntent.putExtra("id", id);
                    moreIntent.putExtra("isUpdateScore", isUpdateScore);
                    startActivity(moreIntent);
                } else {
                    // Request code 16 must match onActivityResult. That handler acts only on
                    // result code 256 with an "addId" extra holding the chosen user.
                    Intent intentPerson = new Intent(this, PersonSelectorActivity.class);
                    intentPerson.putExtra("type", 2);
                    intentPerson.putExtra("noCheckTab", 1);
                    intentPerson.putExtra("isCopy", 2);
                    intentPerson.putExtra("isSecondLevel", 2);
                    intentPerson.putExtra("fromType", 2);
                    intentPerson.putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=2");
                    intentPerson.putExtra("title", "在职员工");
                    startActivityForResult(intentPerson, 16);
                }
                break;
            case R.id.work_order_notify_view: //关闭提示栏
                findViewById(R.id.work_order_notify_linear).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClickMoreFollow(int position) {
        isFollow = true;
        if (workOrderMoreFollowUpUtils == null) {
            workOrderMoreFollowUpUtils = new WorkOrderMoreFollowUpUtils(this).builder();
        }
        workOrderMoreFollowUpUtils.getShareDialog(datas.get(position).name, id, datas.get(position).id).show();
    }

    @Override
    public void onClickFollow(int position) {
        isFollow = false;
        replyid = datas.get(position).id;
        inputView.setShowAddFriend(false, projectId);
        inputView.setShowAddMore(true);
        inputView.getEditText().setHint("回复" + datas.get(position).name + ":");
        popupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard(WorkOrderDetailsActivity.this, inputView.getEditText());
            }
        }, 150);
    }

    void builderInput() {
        // The popup is focusable so its edit text can take input and does not close on outside
        // touches. Its dismiss listener hides the keyboard.
        popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setShowAddFriend(false, projectId);
        inputView.setSendListenner(this);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(mDismissListener);
        popupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (workOrderMoreFollowUpUtils != null) {
            workOrderMoreFollowUpUtils.dispatchTouchEvent(ev);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            return false;
        }
        inputView.TouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Confirms an assignment. On confirm, the chosen user id goes to the assign action under
        // tag 20872, which reloads on success; cancel does nothing.
        if (requestCode == 16 && resultCode == 256) {
            final String exId = intent.getStringExtra("addId");
            AlertDialog dialog = new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要分派该人员？").setCancelable(false);
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoadingDiaLog(true);
                    String href = "/mobileHandle/workorder/workorderhandler.ashx?action=assign&workorderidstr=" + id + "&userid=" + exId;
                    _Volley().volleyRequest_GET(href, 20872, WorkOrderDetailsActivity.this);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else {
            // Any other result goes to the follow-up helper when it started the action, or
            // otherwise to inputView.
            if (isFollow) {
                if (workOrderMoreFollowUpUtils != null) {
                    workOrderMoreFollowUpUtils.setOnActivityResult(requestCode, resultCode, intent);
                }
            } else {
                Runtime.getRuntime().gc();
                inputView.onActivityForResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled entirely by inputView.keyDown, and its return value is passed on
        // unchanged; super is not called for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return inputView.keyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void inputSendListenner(String contents, List<String> itemArray,
                                   ArrayList<String> imgArray) {
        // sumbittype is false while an upload with images runs. Meanwhile a send skips
        // uploading images and posts the text with an empty path.
        if (sumbittype && imgArray.size() > 0) {
            sumbittype = false;
            content = contents;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(imgArray, 20840, this);
        } else {
            uploadData("", contents);
        }
    }

    /**
     * Posts one feedback or follow-up entry under tag 20872. path is "" when nothing was uploaded,
     * otherwise the upload reply text.
     */
    private void uploadData(String path, String reminders) {
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. Month and day are not zero-padded, so
        // single-digit values appear as one digit.
        String date = calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH);

        Map<String, String> entity = new HashMap<String, String>();
        entity.put("remarks", reminders);//日志内容
        entity.put("markDate", "" + date);
        entity.put("path", "" + path);
        // 0 posts a new entry; any other value posts a reply to that feedback row id.
        entity.put("replyid", "" + replyid);

        String href = "/mobileHandle/workorder/workorderhandler.ashx?action=reminder&workorderid=" + id;
        _Volley().volleyStringRequest_POST(href, 20872, entity, this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused during a fling and resumed in any other scroll state.
        if (scrollState == SCROLL_STATE_FLING) {
            ImagerLoaderUtil.getInstance(this).pauseProcessingQueue();
            System.gc();
        } else {
            ImagerLoaderUtil.getInstance(this).resumeProcessingQueue();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    /**
     * Builds one label and value row. The label gets the view id 100000003 so the value can be
     * placed RIGHT_OF it, and the value is capped at line lines with an ending ellipsis. The cast
     * at the end requires the activity to implement View.OnClickListener.
     */
    private RelativeLayout getDetailsGroup(Activity activity, String string, String detailsMsg, int line) {
        RelativeLayout mRelat = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        mRelat.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mRelat.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, -2, -2, string), params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.RIGHT_OF, 100000003);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView text = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, -2, -2, detailsMsg);
        text.setText(detailsMsg);
        text.setMaxLines(line);
        text.setEllipsize(TextUtils.TruncateAt.END);
        mRelat.addView(text, params2);
        mRelat.setOnClickListener((View.OnClickListener) activity);
        return mRelat;
    }

    /**
     * Returns a blank full-width spacer of the given height in dp.
     */
    private View getLinesView(Activity activity, int size) {
        View mView = new View(activity);
        mView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.dip2px(activity, size)));
        return mView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Builds the preview list from every header attachment and opens it at the tapped
        // position.
        ArrayList<FileProjectDynamic> imgList = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic contacts = new FileProjectDynamic();
            contacts.url = imageRows.get(i).getImg_url();
            contacts.fileName = imageRows.get(i).getTitle();
            imgList.add(contacts);
        }

        FileLoaderUtil.getInstance(this).mFindFile(imgList, position, "附件预览");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mBroadReceiver);
    }

    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only an intent with isRefresh true reloads, and the reload uses the current
            // pageIndex.
            if (action.equals("work_order_details")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    getData();
                }
            }
        }
    }

}
