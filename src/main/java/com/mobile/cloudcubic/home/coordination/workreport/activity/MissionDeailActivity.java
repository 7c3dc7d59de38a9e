/*
 * Loads one task's detail from the server by id and shows it. The user can comment, raise the
 * completion rate, end or delete the task, or open the daily or weekly report editor. onCreateView
 * reads the intent extras, and onCreate builds the views and adapters and then calls getData.
 * Every server reply comes back through onSuccess, which branches on request code: 732 detail,
 * 20872 new comment, 293 completion rate, 357 end task, 5682 delete. A detail reply rebuilds the
 * person lists, pictures, custom fields and comments in place, while the comment and
 * completion-rate branches trigger a fresh detail load. The person lists reach PeopleActivity as
 * sticky EventBus posts.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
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
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.DailyReportPicturAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReplyAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReplyPicAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ChildReply;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务详情
 */
public class MissionDeailActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        View.OnTouchListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,
        ReplyAdapter.ReplyInter, SeekBar.OnSeekBarChangeListener {

    public static final String TAG = "MissionDeail";
    /**
     * Shared by every instance because it is static. onResume reloads the detail only when this is
     * 1 and sets it back to 0, so any code can ask for a reload on return by setting it to 1.
     */
    public static int isRefreshData;

    /**
     * Task id from the intent, 0 when the extra is missing. It goes into the detail, end, delete
     * and completion-rate URLs and is passed as taskIds to the report editor.
     */
    private int id;
    /**
     * When 0, the action sheet offers the two report-generation items.
     */
    private int isRegular;
    /**
     * After onCreateView this is never null. Concatenating a null String would put the text "null"
     * into the detail URL.
     */
    private String companycode;

    private View replyView;
    private PullToRefreshScrollView pullScrollview;
    private RelativeLayout readReal, copyToReal, executorReal, checkReal, completionrate, rela_head;
    private RecyclerView pictureRecyv, replyPicRecyv;
    private TextView titleTv, readCountTv, copyCountTv, executorCountTv, checkCountTv, completionrateCount, nameTv, timeTv,
            startTimeTv, endTimeTv, lv_commtentsize, imgReplyTv, imageCountTv, sendTv, projectname_tx, tv_create_name;
    private ImageView headIv,readIv, copyIv, executorIv, checkIv, replyImgIv;
    private EditText contentEt, replyEt,  numberEdit;
    private ListViewScroll commentLv;    //评论
    private DailyReportPicturAdapter picturAdapter;

    /**
     * The same list instance is handed to ReplyAdapter in initData. Each detail load therefore
     * clears and refills it and then calls notifyDataSetChanged.
     */
    private List<Replys> replyList = new ArrayList<>();
    /**
     * Shared with picturAdapter in the same way. Refilled on each detail load.
     */
    private List<String> picturelist = new ArrayList<>();
    /**
     * This list and the three below are cleared at the start of each detail load and rebuilt from
     * the response. A tap on the matching row posts the list sticky for PeopleActivity.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    //查看人员
    private ArrayList<CopyPeople> readList = new ArrayList<>();
    //执行人员
    private ArrayList<CopyPeople> executorList = new ArrayList<>();
    //检查人员
    private ArrayList<CopyPeople> checkList = new ArrayList<>();
    private ReplyAdapter replyAdapter;

    /**
     * Taken from the detail response's data "id", and 0 until the first load succeeds. Used as the
     * id in addReply requests and passed to CommentReplyActivity.
     */
    private int commentId;     //评论Id
    /**
     * -1 means a comment on the task itself, and the view_reply tap resets it to -1. Any other
     * value adds a replyId parameter to the addReply URL.
     */
    private int replyId = -1;
    /**
     * Set after a comment is posted. The reload that follows clears the input box and resets the
     * flag, so the typed text stays in place until that reload succeeds.
     */
    private boolean replyNotify = false;    //评论回复通知

    private LinearLayout replyLine, contentLine, picureLine;

    /**
     * The completion-rate dialog, created on first use and reused afterwards. The 293 success
     * branch dismisses it.
     */
    private AlertDialog dialog;

    //canUpdateCompletionRate  是否可修改完工率：0不可修改，1可修改
    private int canUpdateCompletionRate;

    private int taskState;
    private int isSetChecker;//是否设置了检查人员

    /**
     * When 1, the action sheet adds the end-task and delete-task items.
     */
    private int isMyRecord; //是否可删除
    private String name; //创建人信息

    /**
     * Paths returned by the image selector. The list is passed back in as the initial selection,
     * so reopening the selector keeps earlier picks, and each OK result replaces it entirely.
     */
    private ArrayList<String> replyPics = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_mission_detail);
        id = getIntent().getIntExtra("id", 0);
        isRegular = getIntent().getIntExtra("isRegular", 0);
        companycode = getIntent().getStringExtra("companycode");
        if (TextUtils.isEmpty(companycode)) {
            companycode = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        setOperationContent("\u66f4\u591a");
        // initView must run before initData because initData attaches adapters to the views it
        // finds.
        initView();
        initData();
        EventBus.getDefault().register(this);
        // The getData call below already loads fresh data. Clearing a leftover 1 from another
        // instance keeps onResume, which runs after onCreate, from sending a second request.
        isRefreshData = 0;
        getData();
    }

    private void getData() {
        // Shows the loading dialog, which onSuccess and onFailure hide. The GET is sent with
        // request code 732. Callers are onCreate, onResume, pull-down and the comment and
        // completion-rate success branches.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=newdetail&id=" + id +
                "&companycode=" + companycode+"&isnew=1", 732, this);
    }

    /**
     * Cleared at the start of each detail load before addCustomContent appends to it. Without
     * that, every reload would add the custom fields again.
     */
    private ArrayList<CalendrCustomBean> customBeanArrayList = new ArrayList<>();

    private void initView() {
        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Enables pulling in both directions. Pull-down reloads, while pull-up only ends the
        // refresh animation.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);

        rela_head = (RelativeLayout) findViewById(R.id.rela_head);
        tv_create_name = (TextView) findViewById(R.id.tv_create_name);
        // For pack type 13 the avatar header is hidden and the single creator line is shown
        // instead. onSuccess fills that line.
        if (ProjectDisUtils.getAppPackType() == 13) {
            rela_head.setVisibility(View.GONE);
            tv_create_name.setVisibility(View.VISIBLE);
        }

        headIv = (ImageView) findViewById(R.id.iv_head);
        imgReplyTv = (TextView) findViewById(R.id.tv_img_reply);
        nameTv = (TextView) findViewById(R.id.tv_name);
        timeTv = (TextView) findViewById(R.id.tv_time);
        startTimeTv = (TextView) findViewById(R.id.tv_start_time);
        endTimeTv = (TextView) findViewById(R.id.tv_end_time);
        titleTv = (TextView) findViewById(R.id.tv_title);
        readCountTv = (TextView) findViewById(R.id.tv_read_count);
        copyCountTv = (TextView) findViewById(R.id.tv_copy_count);
        executorCountTv = (TextView) findViewById(R.id.tv_executor_count);
        checkCountTv = (TextView) findViewById(R.id.tv_check_count);
        completionrateCount = (TextView) findViewById(R.id.tv_completionrate_count);
        contentEt = (EditText) findViewById(R.id.et_content);
        // A null key listener leaves the text visible but blocks typing into the content field.
        contentEt.setKeyListener(null);
        copyIv = (ImageView) findViewById(R.id.iv_copy);
        readIv = (ImageView) findViewById(R.id.iv_read);
        executorIv = (ImageView) findViewById(R.id.iv_executor);
        checkIv = (ImageView) findViewById(R.id.iv_check);
        replyImgIv = (ImageView) findViewById(R.id.iv_img_reply);
        lv_commtentsize = (TextView) findViewById(R.id.lv_commtentsize);
        projectname_tx = (TextView) findViewById(R.id.projectname_tx);
        commentLv = (ListViewScroll) findViewById(R.id.lv_commtent);
        ScrollConstants.setListViewTextEmpty(commentLv, this, "\u6682\u65e0\u8bc4\u8bba...", Utils.dip2px(this, 180));
        replyLine = (LinearLayout) findViewById(R.id.line_reply);
        replyLine.setOnClickListener(this);
        contentLine = (LinearLayout) findViewById(R.id.line_content);
        sendTv = (TextView) findViewById(R.id.tv_send);
        imageCountTv = (TextView) findViewById(R.id.tv_image_count);
        replyEt = (EditText) findViewById(R.id.et_reply);
        // The watcher recolours the send button as the reply text changes.
        replyEt.addTextChangedListener(this);

        readReal = (RelativeLayout) findViewById(R.id.real_read);
        copyToReal = (RelativeLayout) findViewById(R.id.real_copy_to);
        executorReal = (RelativeLayout) findViewById(R.id.real_executor);
        checkReal = (RelativeLayout) findViewById(R.id.real_check);
        completionrate = (RelativeLayout) findViewById(R.id.completionrate);
        picureLine = (LinearLayout) findViewById(R.id.line_picture);
        pictureRecyv = (RecyclerView) findViewById(R.id.recyv_picture);
        replyPicRecyv = (RecyclerView) findViewById(R.id.recyv_reply_pic);
        replyPicRecyv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // Nested scrolling is turned off so this horizontal list does not take vertical scroll
        // gestures from the outer pull-to-refresh scroll view.
        replyPicRecyv.setNestedScrollingEnabled(false);
        replyView = findViewById(R.id.view_reply);

        // The touch listener hides the keyboard while the page is touched or dragged.
        pullScrollview.setOnTouchListener(this);

        readReal.setOnClickListener(this);
        copyToReal.setOnClickListener(this);
        executorReal.setOnClickListener(this);
        checkReal.setOnClickListener(this);
        completionrate.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        replyView.setOnClickListener(this);
        imgReplyTv.setOnClickListener(this);
        // Hides the picture-reply label and icon when the screen is first built.
        changeReplyPicStatus(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so this instance stops receiving events once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        replyAdapter = new ReplyAdapter(this, replyList);
        commentLv.setAdapter(replyAdapter);
        picturAdapter = new DailyReportPicturAdapter(this, picturelist);
        // Spacing between the task's picture thumbnails in the horizontal row.
        pictureRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 4));
        pictureRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pictureRecyv.setAdapter(picturAdapter);

        // The adapter calls reply(...) on this activity when a comment's reply action is used.
        replyAdapter.setReplyInter(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when another screen has set the static flag, and resets the flag first so
        // the reload happens once.
        if (isRefreshData == 1) {
            isRefreshData = 0;
            getData();
        }
    }

    @Override
    public void reply(Replys reply) {
        // Opens the reply screen for one comment. It passes the task's commentId, the comment's
        // own id, and the comment author's name as the title.
        startActivity(new Intent(this, CommentReplyActivity.class).putExtra("commentId", commentId).putExtra("replyId", reply.id).putExtra("title", reply.name));
    }

    @Override
    protected void onIntentClick(View view) {  // 更多
        // The sheet is shown in every case: the isMyRecord branch chains show() after the delete
        // item, and the else branch calls it directly. With isRegular 1 and isMyRecord 0 the sheet
        // opens with no custom items.
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder()
                .setCancelable(false).setCanceledOnTouchOutside(false);
        if (isRegular == 0) {
            sheetDialog.addSheetItem("\u751f\u6210\u65e5\u62a5", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                /**
                 * 生成日报
                 * @param which
                 */
                @Override
                public void onClick(int which) {
                    // Title, content and time are read from the views at tap time, so they hold
                    // whatever the last detail load displayed.
                    Intent intent = new Intent(MissionDeailActivity.this, AddReportActivity.class);
                    intent.putExtra("type", 1); //type 1日报2周报
                    intent.putExtra("taskIds", id);
                    intent.putExtra("title", titleTv.getText().toString());
                    intent.putExtra("content", contentEt.getText().toString());
                    intent.putExtra("time", timeTv.getText().toString());
                    startActivity(intent);
                }
            });
            sheetDialog.addSheetItem("\u751f\u6210\u5468\u62a5", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Same extras as the daily item except type 2.
                    Intent intent = new Intent(MissionDeailActivity.this, AddReportActivity.class);
                    intent.putExtra("type", 2); //type 1日报2周报
                    intent.putExtra("taskIds", id);
                    intent.putExtra("title", titleTv.getText().toString());
                    intent.putExtra("content", contentEt.getText().toString());
                    intent.putExtra("time", timeTv.getText().toString());
                    startActivity(intent);
                }
            });
        }

        if (isMyRecord == 1) {
            sheetDialog.addSheetItem("\u7ed3\u675f\u4efb\u52a1", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {//结束任务
                @Override
                public void onClick(int which) {
                    // Ending needs a confirmation. The GET uses code 357, and its success branch
                    // only shows the server message without reloading.
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(MissionDeailActivity.this).builder().setTitle(getResources().getString(R.string.activity_name))
                            .setMsg("\u662f\u5426\u786e\u5b9a\u7ed3\u675f\u5f53\u524d\u4efb\u52a1\uff1f").setCancelable(false)
                            .setPositiveButton("\u7ed3\u675f\u4efb\u52a1", new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=finishtask" +
                                            "&id=" + id, 357, MissionDeailActivity.this);
                                }
                            })
                            .setNegativeButton("\u53d6\u6d88", new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            });
            sheetDialog.addSheetItem("\u5220\u9664\u4efb\u52a1", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {  //删除
                        @Override
                        public void onClick(int which) {
                            // Deleting also needs confirmation. Code 5682 succeeds by notifying
                            // the list screen and closing this one.
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(MissionDeailActivity.this).builder()
                                    .setTitle(getResources().getString(R.string.activity_name))
                                    .setMsg("\u60a8\u786e\u5b9a\u8981\u5220\u9664\u8be5\u4efb\u52a1\uff1f").setCancelable(false)
                                    .setPositiveButton("\u786e\u5b9a", new android.view.View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setLoadingDiaLog(true);
                                            _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=delete" +
                                                    "&id=" + id, 5682, MissionDeailActivity.this);
                                        }
                                    })
                                    .setNegativeButton("\u53d6\u6d88", new android.view.View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    }).show();
        } else {
            sheetDialog.show();
        }
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // A status other than 200 shows the server's message and returns before any branch runs.
        // In that case the completion-rate dialog stays open and the comment text is kept.
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }

        if (requestCode == 732) {  //获取详情
            // Old custom-field rows and person lists are dropped first, so a reload replaces them
            // instead of adding to them.
            contentLine.removeAllViews();
            customBeanArrayList.clear();
            copyList.clear();
            readList.clear();
            executorList.clear();
            checkList.clear();
            // From here on, every field is read from the nested data object.
            json = json.getJSONObject("data");
            canUpdateCompletionRate = json.getIntValue("canUpdateCompletionRate");
            isSetChecker = json.getIntValue("isSetChecker");
            taskState = json.getIntValue("taskState");
            isMyRecord = json.getIntValue("isMyRecord");
            titleTv.setText(json.getString("title"));
            contentEt.setText(json.getString("content"));
            startTimeTv.setText(json.getString("beginDate"));
            completionrateCount.setText(json.getString("completionRate"));
            // Parses the number before the percent sign. For example "45.5%" gives 45.5. Text with
            // no percent sign leaves the previous value unchanged, and a prefix that fails to
            // parse sets 0.
            if (!TextUtils.isEmpty(json.getString("completionRate")) && json.getString("completionRate").contains("%")) {
                try {
                    currCompPercent = Float.parseFloat(json.getString("completionRate").substring(0, json.getString("completionRate").indexOf("%")));
                } catch (Exception e) {
                    currCompPercent = 0;
                }
            }

            String endDate = json.getString("endDate");
            endTimeTv.setText(endDate);

            commentId = json.getIntValue("id");
            String httpHead = json.getString("avatars");
            name = json.getString("username");
            String createTime = json.getString("createTime");
            // The avatar URL comes from data "avatars", with the default portrait as the fallback
            // image.
            ImagerLoaderUtil.getInstance(this).displayMyImage(httpHead, headIv,R.drawable.userhead_portrait);
            nameTv.setText(name);
            timeTv.setText(createTime);
            // This combined creator line is the one visible for pack type 13.
            tv_create_name.setText("\u521b\u5efa\u4eba\uff1a" + name + "      " + createTime);

            // The project name line is shown only when the server sends a non-empty name.
            if (!TextUtils.isEmpty(json.getString("projectName"))) {
                projectname_tx.setVisibility(View.VISIBLE);
                projectname_tx.setText(json.getString("projectName"));
            }

            JSONArray image = json.getJSONArray("imageRows");
            picturelist.clear();
            for (int i = 0; i < image.size(); i++) {
                JSONObject picture = image.getJSONObject(i);
                picturelist.add(picture.getString("path"));
            }
            // With no images the picture row is hidden. A later reload that brings images shows it
            // again.
            if (picturelist.size()==0){
                picureLine.setVisibility(View.GONE);
            }else {
                picureLine.setVisibility(View.VISIBLE);
                picturAdapter.notifyDataSetChanged();
            }

            imageCountTv.setText(picturelist.size() + "\u5f20");

            JSONArray executerList = json.getJSONArray("allExecutor");

            // Runs only when the array is present. An empty list greys the row and disables it so
            // an empty people screen cannot be opened. The count text is the server's name string,
            // not the list size.
            if (executerList != null) {
                for (int i = 0; i < executerList.size(); i++) {
                    JSONObject copyObject = executerList.getJSONObject(i);
                    CopyPeople copy = new CopyPeople();
                    copy.name = copyObject.getString("name");
                    copy.headUrl = copyObject.getString("avatars");
                    executorList.add(copy);
                }
                if (executorList.size() == 0) {
                    executorCountTv.setTextColor(getResources().getColor(R.color.hintColor));
                    executorIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_d));
                    executorReal.setEnabled(false);
                } else {
                    executorCountTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                    executorIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_n));
                    executorReal.setEnabled(true);
                }
                executorCountTv.setText(json.getString("exeCutorUserName"));
            }

            JSONArray checkPeople = json.getJSONArray("checkUserArray");
            // Same handling as the executor block, applied to the checker list and row.
            if (checkPeople != null) {
                for (int i = 0; i < checkPeople.size(); i++) {
                    JSONObject copyObject = checkPeople.getJSONObject(i);
                    CopyPeople copy = new CopyPeople();
                    copy.name = copyObject.getString("name");
                    copy.headUrl = copyObject.getString("avatars");
                    checkList.add(copy);
                }
                if (checkList.size() == 0) {
                    checkCountTv.setTextColor(getResources().getColor(R.color.hintColor));
                    checkIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_d));
                    checkReal.setEnabled(false);
                } else {
                    checkCountTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                    checkIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_n));
                    checkReal.setEnabled(true);
                }
                checkCountTv.setText(json.getString("checkerName"));
            }

            JSONArray allShireid = json.getJSONArray("allShireId");
            // Same handling for the copy-to people.
            if (allShireid != null) {
                for (int i = 0; i < allShireid.size(); i++) {
                    JSONObject copyObject = allShireid.getJSONObject(i);
                    CopyPeople copy = new CopyPeople();
                    copy.name = copyObject.getString("name");
                    copy.headUrl = copyObject.getString("avatars");
                    copyList.add(copy);
                }

                if (copyList.size() == 0) {
                    copyCountTv.setTextColor(getResources().getColor(R.color.hintColor));
                    copyIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_d));
                    copyToReal.setEnabled(false);
                } else {
                    copyCountTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                    copyIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_n));
                    copyToReal.setEnabled(true);
                }
                copyCountTv.setText(json.getString("sharename"));
            }

            JSONArray allRead = json.getJSONArray("allRead");
            // The read list follows the same pattern, but its row colours and enabled state are
            // updated on every load.
            for (int i = 0; i < allRead.size(); i++) {
                JSONObject copyObject = allRead.getJSONObject(i);
                CopyPeople copy = new CopyPeople();
                copy.name = copyObject.getString("name");
                copy.headUrl = copyObject.getString("avatars");
                readList.add(copy);
            }
            if (readList.size() == 0) {
                readCountTv.setTextColor(getResources().getColor(R.color.hintColor));
                readIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_d));
                readReal.setEnabled(false);
            } else {
                readCountTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                readIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_common_enterinto_n));
                readReal.setEnabled(true);
            }
            readCountTv.setText(json.getString("readUserName"));

            if (replyNotify) { //回复通知
                // Clears the input only when this load was triggered by a successful comment post.
                replyEt.setText("");
                replyNotify = false;
            }

            // contentLine was emptied at the top of this branch, so only this load's custom fields
            // are added.
            addCustomContent(json);

            replyList.clear();
            // The header shows the server's replyCount rather than the number of rows parsed
            // below.
            int replyCount = json.getIntValue("replyCount");
            JSONArray replys = json.getJSONArray("rows");
            for (int i = 0; i < replys.size(); i++) {
                JSONObject replyObject = replys.getJSONObject(i);
                Replys reply = new Replys();
                reply.id = replyObject.getIntValue("id");
                reply.name = replyObject.getString("name");
                reply.headUrl = replyObject.getString("avatars");
                reply.time = replyObject.getString("createTime");
                reply.content = replyObject.getString("content");

                // attachRows is read as text and parsed. When parsing yields null, imageRows stays
                // empty rather than null.
                JSONArray attach = JSON.parseArray(replyObject.getString("attachRows"));
                reply.imageRows = new ArrayList<>();
                if(attach!=null){
                    for (int j = 0; j < attach.size(); j++) {
                        // Each element is serialised and parsed again as an object, and null
                        // objects are skipped.
                        JSONObject projectDay = JSON.parseObject(attach.get(j).toString());
                        if (projectDay != null) {
                            FileProjectDynamic file = new FileProjectDynamic();
                            file.url = projectDay.getString("path");
                            reply.imageRows.add(file);
                        }
                    }
                }

                JSONArray childRows = replyObject.getJSONArray("childList");
                ArrayList<ChildReply> array = new ArrayList<>();
                // Each comment carries one level of child replies with their own attachment lists,
                // built the same way as the parent's.
                for (int j = 0; j < childRows.size(); j++) {
                    JSONObject obj = childRows.getJSONObject(j);
                    ChildReply reply1 = new ChildReply();
                    reply1.id = obj.getIntValue("id");
                    reply1.name = obj.getString("name");
                    reply1.content = obj.getString("content");
                    reply1.replyUserName = obj.getString("replyUserName");

                    JSONArray attach1 = JSON.parseArray(obj.getString("attachRows"));
                    reply1.imageRows = new ArrayList<>();
                    if(attach1!=null){
                        for (int k = 0; k < attach1.size(); k++) {
                            JSONObject projectDay = JSON.parseObject(attach1.get(k).toString());
                            if (projectDay != null) {
                                FileProjectDynamic file = new FileProjectDynamic();
                                file.url = projectDay.getString("path");
                                reply1.imageRows.add(file);
                            }
                        }
                    }
                    array.add(reply1);
                }

                reply.childReplies = array;
                replyList.add(reply);
            }
            replyAdapter.notifyDataSetChanged();
            lv_commtentsize.setText("\u8bc4\u8bba " + replyCount);
        }else if(requestCode==20872){ //新增评论
            // The text box is cleared by the detail reload once it succeeds, not here.
            replyNotify = true;
            getData();
        } else if (requestCode == 293) { //修改完工率
            // The reload below parses completionRate again, so currCompPercent moves up to the
            // value just saved and becomes the new lower bound.
            dialog.dismiss();
            ToastUtils.showShortCenterToast(this,json.getString("msg"));
            getData();
        } else if (requestCode == 357) { //结束任务
            ToastUtils.showShortCenterToast(this, json.getString("msg"));
        } else if (requestCode == 5682) { //删除任务
            // Posts a change event tagged "tasklist" with changType 0 so EventBus subscribers can
            // react to the deletion, then closes this screen.
            AllChange change = new AllChange();
            change.changType = 0;
            change.className = "tasklist";
            EventBus.getDefault().post(change);
            ToastUtils.showShortCenterToast(this, json.getString("msg"));
            finish();
        }
    }

    //解析数据
    private void addCustomContent(JSONObject jsonObject) {
        JSONArray calendrCustomRows = jsonObject.getJSONArray("calendrCustomRows");
        if (calendrCustomRows == null) {
            // A missing array leaves contentLine empty, because the caller already cleared it.
            return;
        }
        for (int i = 0; i < calendrCustomRows.size(); i++) {
            JSONObject everyCustom = calendrCustomRows.getJSONObject(i);
            CalendrCustomBean calendrCustomBean = new CalendrCustomBean();
            calendrCustomBean.id = everyCustom.getIntValue("id");
            calendrCustomBean.type = everyCustom.getIntValue("type");
            calendrCustomBean.title = everyCustom.getString("title");
            calendrCustomBean.defaultContent = everyCustom.getString("defaultContent");
            calendrCustomBean.remark = everyCustom.getString("remark");
            calendrCustomBean.customLabelDataID = everyCustom.getIntValue("customLabelDataID");
            calendrCustomBean.customLableItemInfo = everyCustom.getIntValue("customLableItemInfo");


            JSONArray childRows = everyCustom.getJSONArray("childRows");
            if (childRows != null && childRows.size() > 0) {
                calendrCustomBean.hasChilds = true;
                for (int y = 0; y < childRows.size(); y++) {
                    JSONObject everyObject = childRows.getJSONObject(y);
                    CalendrCustomChildBean bean = new CalendrCustomChildBean();
                    bean.id = everyObject.getIntValue("id");
                    bean.checkStatus = everyObject.getIntValue("isCheck");
                    bean.remark = everyObject.getString("remark");
                    bean.code = everyObject.getString("code");
                    bean.labelData = everyObject.getString("selectCustomLabelData");
                    calendrCustomBean.childList.add(bean);
                }
            }
            customBeanArrayList.add(calendrCustomBean);
        }

        for (int i = 0; i < customBeanArrayList.size(); i++) {
            CalendrCustomBean customBean = customBeanArrayList.get(i);
            View view = null;
            // Every type inflates the same layout. The type only matters for the single-line
            // setting below.
            switch (customBean.type) {
                case 1:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                case 9:
                    view = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;
                case 2:
                    view = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;
                default:
                    view = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;
            }
            TextView viewById = (TextView) view.findViewById(R.id.tv_title);
            EditText etViewById = (EditText) view.findViewById(R.id.et_content);
            // Disabled and not focusable, but selectable, so the remark can be copied and not
            // edited.
            etViewById.setEnabled(false);
            etViewById.setFocusable(false);
            etViewById.setTextIsSelectable(true);
            // Type 2 is multi-line and every other type is single-line. For example, type 5 shows
            // its remark on one line.
            etViewById.setSingleLine(customBean.type == 2 ? false : true);
            etViewById.setText(customBean.remark);
            viewById.setText(customBean.title);
            contentLine.addView(view);
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Hides the loading dialog and leaves error reporting to Config.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the colour changes with the text. The send tap checks trimmed text itself, so input
        // of only spaces shows the active colour and is then rejected with a toast.
        if (s.toString().length() > 0) {
            sendTv.setEnabled(true);
            sendTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        } else {
            sendTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_StareLight));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A touch or drag on the page hides the keyboard, and any exception from the input manager
        // is ignored. Returning false lets the scroll view still handle the event.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                try {
                    ((InputMethodManager) replyEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().
                            getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_reply:
                // Opens the reply screen for the task as a whole, passing only commentId.
                startActivity(new Intent(this, CommentReplyActivity.class).putExtra("commentId", commentId));
                break;
            case R.id.real_read:     //已读
                // Posting sticky before starting PeopleActivity means the list is waiting when
                // that screen subscribes.
                EventBus.getDefault().postSticky(readList);
                startActivity(new Intent(this, PeopleActivity.class).putExtra("className", "\u5df2\u8bfb\u4eba\u5458"));
                break;
            case R.id.completionrate: {
                //完工率修改条件
                if (canUpdateCompletionRate == 0 && isSetChecker == 1) {
                    ToastUtils.showShortCenterToast(this, "\u53ea\u5141\u8bb8\u68c0\u67e5\u4eba\u4fee\u6539\u5b8c\u5de5\u7387");
                    return;
                } else if (canUpdateCompletionRate == 0 && isSetChecker == 0) {
                    return;
                }
                // A new content view is inflated on each open and put into the reused dialog after
                // show().
                View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_edit_complement_percent_view, null);
                if (dialog == null) {
                    dialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                }
                dialog.show();
                dialog.setContentView(view);

                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                // 80% of the screen width. On a 1080 px wide screen this gives 864 px.
                params.width = (int) (MissionDeailActivity.this.getResources().getDisplayMetrics().widthPixels * 0.8);
                dialog.getWindow().setAttributes(params);

                numberEdit = (EditText) view.findViewById(R.id.number_complement_percent);
                // numberEdit is rebound to the newly inflated field each time, so
                // getComplementPercent reads the dialog that is open. The decimal part is dropped,
                // so 45.5 shows as 45.
                numberEdit.setText("" + (int) currCompPercent);

                SeekBar progress_seekbar = (SeekBar) view.findViewById(R.id.progress_seekbar);
                progress_seekbar.setOnSeekBarChangeListener(this);
                // Setting the progress can call onProgressChanged, which writes the same number
                // into the field.
                progress_seekbar.setProgress((int) currCompPercent);

                LinearLayout weight_linear = (LinearLayout) view.findViewById(R.id.isweight_linear);
                weight_linear.setVisibility(View.GONE);

                Button bt_query_complement_percent = (Button) view.findViewById(R.id.query_complement_percent);
                bt_query_complement_percent.setOnClickListener(this);

                // Clearing ALT_FOCUSABLE_IM lets the dialog's number field bring up the keyboard,
                // and the soft input mode asks for it to open right away.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            }
            case R.id.real_copy_to:     //抄送人员
                EventBus.getDefault().postSticky(copyList);
                startActivity(new Intent(this, PeopleActivity.class).putExtra("className", "\u6284\u9001\u4eba\u5458"));
                break;
            case R.id.real_executor:     //执行人员
                EventBus.getDefault().postSticky(executorList);
                startActivity(new Intent(this, PeopleActivity.class).putExtra("className", "\u6267\u884c\u4eba\u5458"));
                break;
            case R.id.real_check:
                EventBus.getDefault().postSticky(checkList);
                startActivity(new Intent(this, PeopleActivity.class).putExtra("className", "\u68c0\u67e5\u4eba\u5458"));
                break;
            case R.id.view_reply:
                // Tapping the reply area always starts a comment on the task itself.
                replyId = -1;
                replyEt.setFocusableInTouchMode(true);
                replyEt.requestFocus();
                replyEt.setHint("\u6dfb\u52a0\u56de\u590d");
                InputMethodManager inputManager = (InputMethodManager) replyEt.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
                inputManager.showSoftInput(replyEt, 0);
                break;
            case R.id.tv_send:
                // Emptiness is checked on trimmed text, but the untrimmed text is sent.
                if (TextUtils.isEmpty(replyEt.getText().toString().trim())) {
                    ToastUtils.showShortToast(this,"\u56de\u590d\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff01");
                    return;
                } else {
                    String url = "";
                    if (replyId != -1) {
                        url = "/newmobilehandle/newcalenderprogramme.ashx?action=addReply&id=" + commentId + "&replyId=" + replyId;
                    } else {
                        url = "/newmobilehandle/newcalenderprogramme.ashx?action=addReply&id=" + commentId;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("replyContent", replyEt.getText().toString());
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST(url, 20872, params, this);
                }
                break;
            case R.id.tv_img_reply:
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                // At most 4 images, with a minimum size of 100000 and the camera option shown.
                // Current picks are preselected, and the result returns through onActivityResult.
                intent.putExtra("selector_max_image_number", 4);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", replyPics);
                startActivityForResult(intent,732);
                break;
            case R.id.query_complement_percent:  //完工率确定
                //判断是否为指定的值
                int percent = getComplementPercent();
                if (percent == 0) {
                    ToastUtils.showShortCenterToast(this, "\u5b8c\u5de5\u7387\u4e0d\u80fd\u4e3a0");
                    return;
                }
                if (percent <= currCompPercent) {
                    ToastUtils.showShortCenterToast(this, "\u63d0\u4ea4\u7684\u5b8c\u5de5\u7387\u5fc5\u987b\u5927\u4e8e\u5f53\u524d\u5b8c\u5de5\u7387");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("completionRate", "" + percent);
                // Sent without the loading dialog. The reply is handled by the 293 branch.
                _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=setcompletionrate&id=" + id, 293, params, this);
                break;
        }
    }

    private void changeReplyPicStatus(int visiable){
        // Shows or hides the picture-reply label and its icon together.
        imgReplyTv.setVisibility(visiable);
        replyImgIv.setVisibility(visiable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> pics = data.getStringArrayListExtra("selector_results");
            replyPics.clear();
            for (int i = 0; i < pics.size(); i++) {
                replyPics.add(pics.get(i));
            }
            replyPicRecyv.setAdapter(new ReplyPicAdapter(this,replyPics));
        }
    }

    /**
     * The last completion rate parsed from the detail, 0 until a load succeeds. It seeds the
     * dialog and is the lower bound for a new value.
     */
    private float currCompPercent = 0;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Ends the pull animation at once. getData then shows its own loading dialog.
        refreshView.onRefreshComplete();
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up only ends the animation and loads nothing.
        refreshView.onRefreshComplete();
    }

    /**
     * Returns the whole number typed in the dialog, or 0 when it does not parse. For example "abc"
     * or "" gives 0.
     */
    private int getComplementPercent() {
        String percentS = numberEdit.getText().toString();
        int percent = 0;
        try {
            percent = Integer.parseInt(percentS);
            return percent;

        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Moving the seek bar rewrites the number field. Typing in the field does not move the
        // seek bar.
        numberEdit.setText("" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * EventBus delivers Replys events here on the main thread while this activity is registered,
     * from onCreate to onDestroy.
     */
    public void onEventMainThread(Replys activityName) {

    }

    @Override
    protected String setTitleString() {
        return "\u4efb\u52a1\u8be6\u60c5";
    }
}
