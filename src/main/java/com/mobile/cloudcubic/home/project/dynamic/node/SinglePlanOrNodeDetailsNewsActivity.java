/*
 * Shows one project schedule node. It loads the node detail from the server, fills the header and
 * a delay dialog, and on the first load builds a tab strip with matching fragments in a ViewPager.
 * An action sheet offers scanning, editing, favouriting, task creation, delay requests and
 * deletion. Every request here passes this activity as its listener, so responses return to
 * onSuccess and onFailure and are told apart by the integer id given with each request. A bottom
 * popup holding an InputView posts follow-up records: an "InputView" broadcast opens it and sets
 * which record and user are being replied to, and any photos are uploaded first, with their
 * response fed into the record post. After a status change, a new record or a favourite change,
 * the node is reloaded and refresh broadcasts go to other screens.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.dynamic.delay.ExtensionRequestActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.SignManhourListActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.fragment.EnclosureFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.fragment.MoreFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.fragment.PurchaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.fragment.SingleNodeDetailsFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.fragment.ManHourMainFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.fragment.SignManhourDetailsFragment;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.InputView;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目节点详情
 */
public class SinglePlanOrNodeDetailsNewsActivity extends BaseFragmentObjectActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, InputView.OnInputSendListenner {
    private Context context = this;
    private TextView stageNameTv, planDateTv, practicalDateTv, mExtensionContent, findExtension, findFrameworkTx, delayNumber, startTime, createTime, beginTime;
    private LinearLayout horizonLinear, diabg, findExtensionLinear;
    private HorizontalScrollView horizonScroll;
    private ImageView mTabLineIv;
    private ViewPager mPager;
    private LayoutInflater mInflater;
    private AppFragmentAdapter mFragmentAdapter;
    private Dialog dialog, mDealy;
    /**
     * Node id from the intent. While it is 0 the detail load and task creation address the node by
     * erpId instead, and a successful detail load overwrites it with the server's id field.
     */
    private int cspId;
    private String erpId, mCompanyCode;
    /**
     * Starts as an empty string so the status comparisons in onClick and onSuccess have a value
     * before the first detail load. The server's isConstructioningStr replaces it on each load.
     */
    private String isConstructioningStr = "";
    private int projectId;
    /**
     * Reset to 1 after a favourite change and lowered by one, never below 1, on a failed request.
     * Nothing else in this class reads it.
     */
    private int pageIndex = 1;//默认为1 页数
    /**
     * A value of 1 means the node is a favourite. It picks the favourite label in the action sheet
     * and the action that its click handler requests.
     */
    private int isCollect;
    /**
     * A value above 0 makes the framework link visible after a detail load.
     */
    private int isShowStr;
    private String isWorker;
    private int renWuId;//有值表示已经生成任务；值等于零表示未添加任务
    private View alertStatus, statusView;//弹框
    private View statusItemView;
    /**
     * Positive when the node has a delay record. It shows the extension row and makes the detail
     * load rebuild the delay dialog before filling it.
     */
    private int delayId;
    /**
     * Tab titles in display order. The same index selects the fragment in mFragmentList and the
     * TextView in horizonLinear, so the three lists must stay aligned.
     */
    private List<String> entityList = new ArrayList<String>();
    private List<Fragment> mFragmentList;
    /**
     * Replaced by the real tab count when the tabs are built on the first detail load.
     */
    private int index = 6;
    /**
     * Created on the main thread with the no-argument constructor, so messages sent from the
     * share-image download thread are handled there. Only what 4626 is acted on, and it opens the
     * share dialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4626:
                    try {
                        // Puts back the default loading text, which the share request changed to
                        // its own text, then hides the loader.
                        setLoadingContent("数据加载中");
                        setLoadingDiaLog(false);
                        try {
                            // The share link carries cspId. The bitmap passed in msg.obj from the
                            // download thread is the share image.
                            new ShareUtils(SinglePlanOrNodeDetailsNewsActivity.this).builder().getShareDialog("" + shareTitle, "" + shareContent, "https://m.nodeshare.example/aspx/acceptAndFlowUpShare/html/nodeDetail.html?i=" + cspId, shareIco, (Bitmap) msg.obj, 150).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If building the dialog with the downloaded bitmap throws, the same
                            // share is offered with the launcher icon instead.
                            new ShareUtils(SinglePlanOrNodeDetailsNewsActivity.this).builder().getShareDialog("" + shareTitle, "" + shareContent, "https://m.nodeshare.example/aspx/acceptAndFlowUpShare/html/nodeDetail.html?i=" + cspId, R.mipmap.ic_launcher_cloudcubic).show();
                        }
                        ((Bitmap) msg.obj).recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // When getHaierCondition returns 1 the edit icon is not set, and onIntentClick returns
        // without opening a menu.
        if (ProjectDisUtils.getHaierCondition() != 1) {
            setOperationImage(R.mipmap.icon_design_progress_edit_nor);//编辑
        }
        setOperationImage1(R.mipmap.icon_all_share);
        // A value of 1 marks an arrival from a QR scan. The first detail load then opens the
        // worker sign-in list, once.
        scancodeIntent = getIntent().getIntExtra("scancodeIntent", 0);
        // init registers the receiver and starts the detail load. builderInput then creates the
        // comment popup and inputView, which dispatchTouchEvent, onKeyDown and the InputView
        // broadcast all call into.
        init();
        builderInput();
    }

    /**
     * Binds the header views and reads the ids from the intent. It then registers the receiver for
     * the refresh and comment actions, prepares the status dialog and the delay dialog, and
     * finally requests the node detail.
     */
    private void init() {
        horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);//tabhost
        horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
        mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
        mPager = (ViewPager) findViewById(R.id.approval_tab_viewpage);
        stageNameTv = (TextView) findViewById(R.id.stage_name);//当前阶段
        planDateTv = (TextView) findViewById(R.id.plan_date);//计划时间
        practicalDateTv = (TextView) findViewById(R.id.practical_date);//实际时间
        findExtensionLinear = (LinearLayout) findViewById(R.id.find_extension_linear);
        mExtensionContent = (TextView) findViewById(R.id.extension_content);//延期内容
        findExtension = (TextView) findViewById(R.id.find_extension);//查看申请
        findFrameworkTx = (TextView) findViewById(R.id.find_framework);//查看框架
        statusView = findViewById(R.id.left_status);
        statusItemView = findViewById(R.id.ll_click_group_item);
        findFrameworkTx.setOnClickListener(this);
        // Both ids default to 0 when the extra is missing. erpId is read only when no cspId was
        // passed.
        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        if (cspId == 0) {
            erpId = getIntent().getStringExtra("erpId");
        }
        mInflater = LayoutInflater.from(context);
        // One receiver serves both the refresh action and the comment-box action. onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter("SinglePlanOrNodeDetailsActivity");
        filter.addAction("InputView");
        broadcast = new MyBroadcast();
        registerReceiver(broadcast, filter);
        // This status dialog is reused. Its content view is set again each time the status row is
        // tapped.
        dialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        alertStatus = mInflater.inflate(R.layout.home_project_dynamic_edit_progress_status_window, null);
        // builder() must run before getData. It creates delayNumber, startTime, createTime and
        // beginTime, which the detail response writes into.
        builder();
        getData();
        statusItemView.setOnClickListener(this);
        findExtension.setOnClickListener(this);
    }

    /**
     * Requests the node detail as request 357. It addresses the node by erpId while cspId is 0 and
     * by cspId otherwise, and the response drives the header, the menu state and, on the first
     * load, the tabs.
     */
    private void getData() {
        setLoadingDiaLog(true);
        if (cspId == 0) {
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectdetailv1&v=1&id=" + erpId, 357, this);
        } else {
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectdetailv1&v=1&id=" + cspId, 357, this);//项目阶段详情
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_single_plan_new_details_activity);//单项计划与节点详情
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    private String shareTitle;//标题
    private String shareContent;//分享描述
    private String shareIco;//分享Logo

    /**
     * Share button. It fetches the share title, text and image address as request 6501, and the
     * dialog opens only after onSuccess has downloaded the image.
     */
    @Override
    protected void onIntentClick1(View v) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=nodedetail&projectid=" + projectId + "&cspId=" + cspId, 6501, this);
    }

    /**
     * Taken from the detail response. A value of 3 gives a shorter action sheet, no status dialog
     * and fewer tabs.
     */
    private int userType;

    /**
     * Operation button. It builds the action sheet from the state left by the last detail load, so
     * what it offers can lag behind the server until the next reload.
     */
    @Override
    protected void onIntentClick(View v) {
        if (ProjectDisUtils.getHaierCondition() == 1) {
            return;
        }
        // Neither the back key nor an outside touch dismisses the sheet; only an item or its own
        // cancel closes it.
        ActionSheetDialog builder = new ActionSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        // The two scan entries differ only in num, 11 or 12, inside the data bundle. Both pass the
        // node id to the scanner.
        builder.addSheetItem("扫一扫", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(SinglePlanOrNodeDetailsNewsActivity.this, CaptuActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("num", 11);
                        intent.putExtra("data", bundle);
                        intent.putExtra("cspId", cspId);
                        startActivity(intent);
                    }
                });
        builder.addSheetItem("连续扫一扫", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(SinglePlanOrNodeDetailsNewsActivity.this, CaptuActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("num", 12);
                        intent.putExtra("data", bundle);
                        intent.putExtra("cspId", cspId);
                        startActivity(intent);
                    }
                });
        builder.addSheetItem("回到项目动态", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Reorder-to-front brings an existing project summary in this task forward
                        // instead of stacking a new one.
                        Intent intent = new Intent(context, ProjectSummaryNewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("projectId", projectId);
                        startActivity(intent);
                    }
                });
        // For userType 3 the sheet holds only the two scan entries and the return to project
        // dynamic.
        if (userType != 3) {
            builder.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(context, AddProjectNodeEditActivity.class);
                            // Clear-top removes any activities above an edit screen that is
                            // already in the task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("nodeId", cspId);
                            startActivity(intent);
                        }
                    });
            // The label follows isCollect as it was when the sheet was built. The click handler
            // checks it again, and both the add and the cancel request answer as 5683, which
            // reloads the node.
            if (isCollect == 1) {
                builder.addSheetItem("取消收藏", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (isCollect == 1) {
                            setLoadingDiaLog(true);
                            HttpClientManager.getInstance().
                                    volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cancelcollect&id=" + cspId + "&module=1&projectid=" + projectId, 5683, SinglePlanOrNodeDetailsNewsActivity.this);
                        } else {
                            setLoadingDiaLog(true);
                            HttpClientManager.getInstance().
                                    volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=addcollect&id=" + cspId + "&module=1&projectid=" + projectId, 5683, SinglePlanOrNodeDetailsNewsActivity.this);
                        }
                    }
                });
            } else {
                builder.addSheetItem("收藏", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (isCollect == 1) {
                            setLoadingDiaLog(true);
                            HttpClientManager.getInstance().
                                    volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=cancelcollect&id=" + cspId + "&module=1&projectid=" + projectId, 5683, SinglePlanOrNodeDetailsNewsActivity.this);
                        } else {
                            setLoadingDiaLog(true);
                            HttpClientManager.getInstance().
                                    volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=addcollect&id=" + cspId + "&module=1&projectid=" + projectId, 5683, SinglePlanOrNodeDetailsNewsActivity.this);
                        }
                    }
                });
            }
            // Offered only while no task exists for the node. It uses erpId when cspId is still 0,
            // and the response, request 294, only shows its message.
            if (renWuId == 0) {
                builder.addSheetItem("生成任务", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setLoadingDiaLog(true);
                                if (cspId == 0) {
                                    _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=addtask&cspid=" + erpId, 294, SinglePlanOrNodeDetailsNewsActivity.this);
                                } else {
                                    _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=addtask&cspid=" + cspId, 294, SinglePlanOrNodeDetailsNewsActivity.this);
                                }
                            }
                        });
            }
            if (userType != 3) {
                builder.addSheetItem("节点延期", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(SinglePlanOrNodeDetailsNewsActivity.this, ExtensionRequestActivity.class).
                                        putExtra("cspId", cspId).
                                        putExtra("projectId", projectId).
                                        putExtra("isNode", 1));
                            }
                        });
            }
            // Asks for confirmation, then posts the node id as nodeidstr under request 20872,
            // scoped by projectId in the query.
            builder.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            new com.mobile.cloudcubic.widget.dialog.AlertDialog(context).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("删除后，该进度及节点设置将被清除，确定要删除该进度？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    Map<String, String> map = new HashMap<>();
                                    map.put("nodeidstr", cspId + "");
                                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletenode&projectid=" + projectId, 20872, map, SinglePlanOrNodeDetailsNewsActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    });
        }
        builder.show();

    }

    /**
     * Handles the header links, the status dialog's choices, the delay dialog button and the tab
     * titles. All the tabs share one id and carry their position as the tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_framework://查看框架
                Intent SinglePlanNodeFrameWorkActivity = new Intent(this, SinglePlanNodeFrameWorkActivity.class);
                SinglePlanNodeFrameWorkActivity.putExtra("cspId", cspId);
                SinglePlanNodeFrameWorkActivity.putExtra("projectId", projectId);
                startActivity(SinglePlanNodeFrameWorkActivity);
                break;
            // Start and finish both call startorfinish as request 20, with type 1 for finish and
            // type 0 for start. Its success closes the dialog, reloads the node and tells other
            // screens to refresh.
            case R.id.complement_status://点击完工
                final com.mobile.cloudcubic.widget.dialog.AlertDialog alertDialog = new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder();
                alertDialog.setMsg("您确定要完工吗？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=1", 20, SinglePlanOrNodeDetailsNewsActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.construction_status://点击开工
                final com.mobile.cloudcubic.widget.dialog.AlertDialog constructionAlertDialog = new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder();
                constructionAlertDialog.setMsg("您确定要开工吗？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + cspId + "&type=0", 20, SinglePlanOrNodeDetailsNewsActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            // The status dialog is not opened for app pack type 13 or for userType 3.
            case R.id.ll_click_group_item://进度状态更新
                if (ProjectDisUtils.getAppPackType() == 13) {
                    return;
                }
                if (userType == 3) {
                    return;
                }
                // The status view is set after show(), and then the window width is set to 80% of
                // the screen width. For example, a screen 1080 px wide gives 864 px.
                dialog.show();
                dialog.setContentView(alertStatus);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                double width = 0.8;
                Double dialogWidth = (double) getResources().getDisplayMetrics().widthPixels;
                p.width = (int) (width * dialogWidth);
                dialog.getWindow().setAttributes(p);
                View completeStatus = alertStatus.findViewById(R.id.complement_status);//完工
                View constructionStatus = alertStatus.findViewById(R.id.construction_status);//施工
                View unstartStatus = alertStatus.findViewById(R.id.unstart_status);//未开工
                TextView completeTx = (TextView) alertStatus.findViewById(R.id.complement_tx);//完工文本
                // Company code NBZS relabels the finish choice. Any other code, or an empty one,
                // keeps the layout's text.
                if (!TextUtils.isEmpty(mCompanyCode)) {
                    if (mCompanyCode.equals("NBZS")) {
                        completeTx.setText("已完工并验收通过");
                    }
                }
                // Each of the three choices routes back into this onClick by its view id.
                completeStatus.setOnClickListener(this);
                constructionStatus.setOnClickListener(this);
                unstartStatus.setOnClickListener(this);
                break;
            case R.id.unstart_status://点击未开工
                // Once work has started the node cannot go back to not started. Choosing it on a
                // node that has not started only closes the dialog.
                if (isConstructioningStr.equals("未开工")) {
                    dialog.dismiss();
                } else {
                    DialogBox.alert(context, "该工程已经开工，不能再更改为未开工");
                }
                break;
            case R.id.node_delay_linear://节点延期
                startActivity(new Intent(this, ExtensionRequestActivity.class).
                        putExtra("cspId", cspId).
                        putExtra("projectId", projectId).
                        putExtra("isNode", 1));
                break;
            case R.id.find_extension://申请延期
                // Shows the delay dialog with the values written by the last detail load.
                if (mDealy != null) {
                    mDealy.show();
                } else {
                    builder();
                }
                break;
            case R.id.determine_btn://申请延期确定
                if (mDealy != null) {
                    mDealy.dismiss();
                }
                break;
            // Tab TextViews get this id in initTabLineWidth and their position as the tag, so the
            // tag selects the page.
            case 100000003://顶部Tab
                Integer integer = (Integer) v.getTag();
                mPager.setCurrentItem(integer);
                break;
        }
    }

    /**
     * Builds one fragment per title in entityList order, so page i matches tab i. The purchase
     * fragment also receives bigCategory and the company code from the detail load, and the
     * details fragment receives erpId.
     */
    private void initFragement() {
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < entityList.size(); i++) {
            if (entityList.get(i).equals("详情")) {
                mFragmentList.add(SingleNodeDetailsFragment.newInstance(cspId, projectId, erpId));
            } else if (entityList.get(i).equals("申购")) {
                mFragmentList.add(PurchaseFragment.newInstance(cspId, projectId, bigCategory, mCompanyCode));
            } else if (entityList.get(i).equals("工人")) {
                mFragmentList.add(ManHourMainFragment.newInstance(cspId, projectId));
            } else if (entityList.get(i).equals("工人签到")) {
                mFragmentList.add(SignManhourDetailsFragment.newInstance(cspId));
            } else if (entityList.get(i).equals("附件")) {
                mFragmentList.add(EnclosureFragment.newInstance(cspId));
            } else if (entityList.get(i).equals("更多")) {
                mFragmentList.add(MoreFragment.newInstance(cspId));
            }
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // The limit equals the tab count, so no page is destroyed while the user swipes between
        // them.
        mPager.setOffscreenPageLimit(entityList.size());
        // This activity listens to page changes to move the underline and to scroll and colour the
        // tab strip.
        mPager.setOnPageChangeListener(this);
    }

    /**
     * Moves the underline while the user swipes. Its width follows the title at position:
     * lineWidth is 18 dp per character, so a 2-character title is 36 dp, say 72 px. When position
     * equals currentIndex the drag heads to the next tab, and the margin is topLength[position]
     * plus positionOffset times that width, so 0.5 adds 36 px. When position is currentIndex minus
     * 1 the drag heads back, and the margin is topLength[currentIndex] minus (1 - positionOffset)
     * times the width.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        lp.width = Utils.dip2px(this, entityList.get(position).length() * lineWidth);
        int currentWidthRatio = Utils.dip2px(this, entityList.get(position).length() * lineWidth);
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            if (currentIndex == i && position == i) {
                lp.leftMargin = (int) (positionOffset * currentWidthRatio
                        + topLength.get(position));
                break;
            } else if (currentIndex == i && position == i - 1) {
                lp.leftMargin = (int) (-(1 - positionOffset) * currentWidthRatio
                        + topLength.get(i));
                break;
            }
        }
        mTabLineIv.setLayoutParams(lp);
    }

    /**
     * Scrolls the strip so the selected tab is visible, then colours only that tab and records it
     * as currentIndex. Example: the strip is 1000 px wide, offset is 0 and the tab's right edge is
     * at 1200, so it scrolls 200 px and offset becomes 200. If offset is past the tab's left edge,
     * it scrolls back by the difference and offset becomes that left edge.
     */
    @Override
    public void onPageSelected(int position) {
        scrollViewWidth = horizonScroll.getWidth();
        TextView childAt = (TextView) horizonLinear.getChildAt(position);
        if (scrollViewWidth + offset < childAt.getRight()) {//向后滚动
            horizonScroll.smoothScrollBy(childAt.getRight() - (scrollViewWidth + offset), 0);
            offset = offset + childAt.getRight() - (scrollViewWidth + offset);
        }
        if (offset > childAt.getLeft()) {//向前滚动
            horizonScroll.smoothScrollBy(childAt.getLeft() - offset, 0);
            offset = offset + childAt.getLeft() - offset;
        }
        resetTextView();
        ((TextView) horizonLinear.getChildAt(position)).setTextColor(getResources().getColor(R.color.wuse37));
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Every tab gets this same id, and onClick's case 100000003 depends on the two values
     * matching.
     */
    int tabViewId = 100000003;//所有Tab共用的id
    private int scrollViewWidth = 0;
    /**
     * Horizontal scroll of the tab strip in px, as tracked by onPageSelected alongside its own
     * smoothScrollBy calls.
     */
    private int offset = 0;// 偏移量----图片移动的偏移量
    /**
     * Index of the selected tab. onPageScrolled compares it with position to tell a forward drag
     * from a backward one.
     */
    private int currentIndex;// 当前页卡编号
    private int screenWidth;// 屏幕宽度
    /**
     * Left margin in px of each tab's underline position, filled in tab order by initTabLineWidth
     * and read by onPageScrolled.
     */
    private ArrayList<Integer> topLength = new ArrayList<Integer>();// 首部的位置
    /**
     * Width in dp per title character, used both for the underline width and for the text part of
     * each tab's width.
     */
    private int lineWidth = 18;//横线宽度

    //初始化动画
    private void initTabLineWidth(int size) {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        // good is the gap added to every tab's width. Half of it sits before the first tab.
        int good = Utils.getUISize(this, 0.11);
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            textView.setId(tabViewId);
            textView.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
            // The first tab starts selected. The underline takes its title width and a left margin
            // of good/2, which is also topLength[0].
            if (i == 0) {//初始化滑动距离
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
                lp.width = Utils.dip2px(this, entityList.get(i).length() * lineWidth);
                lp.leftMargin = good / 2;
                mTabLineIv.setLayoutParams(lp);
                textView.setTextColor(getResources().getColor(R.color.wuse37));
                topLength.add(good / 2);
            } else {
                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                // Each tab starts after the previous tab's title width plus one gap. With good at
                // 40 px and a previous 2-character title at 72 px whose topLength is 20, the next
                // tab starts at 132.
                topLength.add(topLength.get(i - 1) + Utils.dip2px(this, entityList.get(i - 1).length() * lineWidth) + good);
            }
            textView.setText(entityList.get(i));
            textView.setTextSize(14);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            // The tab width is the title width plus good, the same step used for topLength, so the
            // underline margins land under the tabs.
            textView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(this, entityList.get(i).length() * lineWidth) + good, ViewUtils.dip2px(this, 40)));
            textView.setTag(i);
            textView.setOnClickListener(this);
            horizonLinear.addView(textView);
        }
    }

    /**
     * onPageSelected calls this and then colours the chosen tab, so only one tab is highlighted.
     */
    private void resetTextView() {//清除所有Tab的颜色
        for (int i = 0; i < horizonLinear.getChildCount(); i++) {
            TextView tvTab = (TextView) horizonLinear.getChildAt(i);
            tvTab.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * Hides the loader, then routes on the request id. Requests 20872, 294 and 6501 read their own
     * status, and 20840 forwards its raw text. The rest share one status check, where any non-200
     * answer reopens the send gate and shows the server message.
     */
    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        if (id == 20872) {
            JSONObject parseObject = Utils.jsonIsTrue(result);
            // A successful delete tells the progress list to refresh through the
            // ProgressFragmentReceiver broadcast and shows the message with alertFins.
            if (parseObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"ProgressFragmentReceiver"}, true);
                DialogBox.alertFins(this, parseObject.getString("msg"));
            } else {
                ToastUtils.showShortToast(this, parseObject.getString("msg"));
            }
        } else if (id == 294) {
            JSONObject parseObject = Utils.jsonIsTrue(result);
            if (parseObject.getIntValue("status") == 200) {
                DialogBox.alert(this, parseObject.getString("msg"));
            } else {
                ToastUtils.showShortToast(this, parseObject.getString("msg"));
            }
        } else if (id == 6501) {
            JSONObject parse = Utils.jsonIsTrue(result);
            if (parse.getIntValue("status") == 200) {
                // data arrives as a JSON string inside the response and is parsed a second time.
                JSONObject jsonObject = JSON.parseObject(parse.getString("data"));
                shareTitle = jsonObject.getString("shareTitle");
                shareContent = jsonObject.getString("shareContent");
                shareIco = jsonObject.getString("shareImage");
                setLoadingContent("分享启动中");
                setLoadingDiaLog(true);
                // The image is fetched off the main thread. The result, or on failure a message
                // with no bitmap, goes to mHandler as what 4626.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //网络图片转Bitmap
                            Bitmap bitmap = Utils.getbitmap(Utils.getImageFileUrl("" + shareIco));
                            android.os.Message msg = new android.os.Message();
                            msg.obj = bitmap;
                            msg.what = 4626;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            android.os.Message msg = new android.os.Message();
                            msg.what = 4626;
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
            } else {
                ToastUtils.showShortCenterToast(this, parse.getString("msg"));
            }
        } else {
            // Upload result (20840): the raw upload response, the uploaded paths as plain text, is
            // passed on as the photoList field of the addmark post; it carries no status.
            if (id == 20840) {//图片上传完成后提交数据
                uploadData(result, content, person);
                return;
            }
            JSONObject parseObject = Utils.jsonIsTrue(result);
            if (parseObject.getIntValue("status") == 200) {//请求成功
                switch (id) {
                    case 357://项目阶段详情
                        // The raw result is parsed again to reach the nested data string.
                        JSONObject parse = JSON.parseObject(result);
                        JSONObject data = JSON.parseObject(parse.getString("data"));
                        delayId = data.getIntValue("delayId");
                        // Rebuilding replaces delayNumber, startTime, createTime and beginTime, so
                        // the texts set below go into the new dialog.
                        if (delayId > 0) {
                            builder();
                        }
                        mExtensionContent.setText("延期" + data.getIntValue("days") + "天");
                        delayNumber.setText("延期" + data.getIntValue("days") + "天");
                        startTime.setText(data.getString("delayBeginTime"));
                        createTime.setText("计划：" + data.getString("plansToStart") + "~" + data.getString("plannedCompletion"));
                        beginTime.setText("计划：" + data.getString("afterDelayRangeStr"));
                        // A failure while storing the project name for the camera is printed and
                        // does not stop the rest of the load.
                        try {
                            Config.setCameraProjectAddress(SinglePlanOrNodeDetailsNewsActivity.this, data.getString("projectName"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The server ids replace the ids from the intent, so every later request
                        // uses them.
                        projectId = data.getIntValue("projectId");
                        cspId = data.getIntValue("id");
                        isShowStr = data.getIntValue("isShowStr");
                        isCollect = data.getIntValue("isCollect");
                        renWuId = data.getIntValue("renWuId");
                        isWorker = data.getString("isWorker");
                        String stageName = data.getString("name");//当前阶段
                        final String plansToStart = data.getString("plansToStart");//开始时间
                        String plannedCompletion = data.getString("plannedCompletion");//完成时间
                        String actualStart = data.getString("actualStart");//实际开始
                        String practicalCompletion = data.getString("practicalCompletion");//实际完成
                        isConstructioningStr = data.getString("isConstructioningStr");
                        mCompanyCode = data.getString("companyCode");
                        bigCategory = data.getString("bigCategory");//不为空时显示申购
                        userType = data.getIntValue("userType");
                        // Only in app pack type 13 does cspStatus choose the icon here. In other
                        // pack types the isConstructioningStr block that follows sets the
                        // background.
                        if (ProjectDisUtils.getAppPackType() == 13) {
                            int cspStatus = data.getIntValue("cspStatus");//预警状态显示 1已完成 2施工中 3延期预警 4暂停 5整改
                            if (cspStatus == 1) {
                                statusView.setBackgroundResource(R.mipmap.icon_completed_dis);
                            } else if (cspStatus == 2) {
                                statusView.setBackgroundResource(R.mipmap.icon_construction_nor);
                            } else if (cspStatus == 5) {
                                statusView.setBackgroundResource(R.mipmap.icon_progress_video_rectification);//整改
                            } else if (cspStatus == 4) {
                                statusView.setBackgroundResource(R.mipmap.icon_progress_video_stop);//暂停
                            } else if (cspStatus == 3) {
                                statusView.setBackgroundResource(R.mipmap.icon_progress_video_tardiness);//延误
                            } else if (ProjectDisUtils.getAppPackType() == 13) {
                                statusView.setBackgroundResource(R.mipmap.icon_progress_video_not);
                            } else {
                                statusView.setBackgroundResource(R.mipmap.icon_not_started_nor);
                            }
                        } else {
                        if (isConstructioningStr.equals("已完工")) {
                            statusView.setBackgroundResource(R.mipmap.icon_completed_dis);
                        } else if (isConstructioningStr.equals("施工中")) {
                            statusView.setBackgroundResource(R.mipmap.icon_construction_nor);
                        } else {//未开工
                            statusView.setBackgroundResource(R.mipmap.icon_not_started_nor);
                        }
                        }
                        // Opens the sign-in list only for a worker on this project, then clears
                        // the flag so later reloads don't open it again.
                        if (scancodeIntent == 1) {
                            if (isWorker.equals("1")) {//是本项目的工人
                                Intent intent = new Intent(this, SignManhourListActivity.class);
                                intent.putExtra("cspId", cspId);
                                intent.putExtra("isWorker", isWorker);
                                intent.putExtra("scancodeIntent", scancodeIntent);
                                startActivity(intent);
                                scancodeIntent = 0;
                            }
                        }
                        if (delayId > 0) {
                            findExtensionLinear.setVisibility(View.VISIBLE);
                        } else {
                            findExtensionLinear.setVisibility(View.GONE);
                        }
                        if (isShowStr > 0) {
                            findFrameworkTx.setVisibility(View.VISIBLE);
                        } else {
                            findFrameworkTx.setVisibility(View.GONE);
                        }
                        stageNameTv.setText(stageName);
                        // A start A and an end B show as "A至B". An empty start leaves the row
                        // blank.
                        planDateTv.setText(TextUtils.isEmpty(plansToStart) ? "" : plansToStart + "至" + plannedCompletion);
                        practicalDateTv.setText(actualStart + "至" + practicalCompletion);
                        // Tabs and fragments are built only on the first successful load. Later
                        // reloads keep them even if bigCategory or userType change.
                        if (entityList.size() == 0) {
                            String[] listData;
                            // A non-empty bigCategory adds the 申购 tab, and userType 3 drops the
                            // two worker tabs, giving three to six tabs. For example, bigCategory
                            // set with userType 1 gives all six.
                            if (!TextUtils.isEmpty(bigCategory)) {//申购
                                if (userType == 3) {
                                    listData = new String[]{"详情", "申购", "附件", "更多"};
                                } else {
                                    listData = new String[]{"详情", "申购", "工人", "工人签到", "附件", "更多"};
                                }
                            } else {
                                if (userType == 3) {
                                    listData = new String[]{"详情", "附件", "更多"};
                                } else {
                                    listData = new String[]{"详情", "工人", "工人签到", "附件", "更多"};
                                }
                            }
                            for (int i = 0; i < listData.length; i++) {
                                entityList.add(listData[i]);
                            }
                            index = entityList.size();
                            // The tab views are created before initFragement so that page-change
                            // callbacks find a child in horizonLinear for every page.
                            initTabLineWidth(index);
                            initFragement();
                        }
                        break;
                    case 20://startorfinish  完工与开工
                        // Closes the status dialog, shows the message, reloads the node, and
                        // broadcasts refresh actions to the plan, project dynamic and dynamic
                        // screens.
                        dialog.dismiss();
                        parse = JSON.parseObject(result);
                        ToastUtils.showShortToast(context, parse.getString("msg"));
                        getData();
                        BRConstants.sendBroadcastActivity(this, new String[]{"refreshProgressPlan", "refreshProjectDynamic", "refreshDynamic"}, true);
                        break;
                    case 21://addmark  添加记录/添加记录回复
                        // A record was posted. This reopens the send gate, reloads the node, posts
                        // an EventData refresh with data 0 on EventBus, and sends four refresh
                        // actions by changing one Intent's action between sends. The
                        // SinglePlanOrNodeDetailsActivity action is also caught by this activity's
                        // own receiver, which calls getData again.
                        getData();
                        sumbittype = true;
                        parse = JSON.parseObject(result);
                        ToastUtils.showShortToast(context, parse.getString("msg"));
                        int type = 0;
                        EventData eventData = new EventData();
                        eventData.isRefresh = true;
                        eventData.data = type;
                        EventBus.getDefault().post(eventData);//刷新单个项目
                        Intent intent = new Intent();
                        intent.setAction("refreshProgressPlan");
                        intent.putExtra("isRefresh", true);
                        sendBroadcast(intent);//刷新项目计划
                        intent.setAction("SinglePlanOrNodeDetailsActivity");
                        intent.putExtra("isRefresh", true);
                        sendBroadcast(intent);
                        intent.setAction("refreshProjectDynamic");
                        intent.putExtra("isRefresh", true);
                        sendBroadcast(intent);//刷新项目动态
                        intent.setAction("refreshDynamic");
                        intent.putExtra("isRefresh", true);
                        sendBroadcast(intent);//刷新动态
                        inputView.hideGraphic();
                        break;
                    case 5683://收藏 取消收藏
                        // Shows the server message, then reloads the node so that isCollect and
                        // the sheet's label follow the new state.
                        DialogBox.alert(this, parseObject.getString("msg"));
                        pageIndex = 1;
                        getData();
                        break;
                    case 20840:
                        break;
                }
            } else {
                sumbittype = true;
                DialogBox.alert(context, parseObject.getString("msg"));
            }
        }
    }

    /**
     * Every failed request ends here. It reopens the send gate, steps pageIndex back, hides the
     * loader and passes the failure to Config.setRequestFailure.
     */
    @Override
    public void onFailure(Object result, int id) {
        sumbittype = true;
        pageIndex = pageIndex > 1 ? pageIndex - 1 : pageIndex;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    protected String setTitleString() {
        return "单项计划详情";
    }

    private com.mobile.cloudcubic.widget.view.InputView inputView;//appinputview
    /**
     * Parent record id for the next addmark post. It stays 0 until an InputView broadcast sets it
     * and is kept between posts.
     */
    private int parentmarkId;
    /**
     * Sent as replayUserId with each record post. Like parentmarkId, it holds the value from the
     * last InputView broadcast.
     */
    private int replayUserId;//被回复人ID
    private MyBroadcast broadcast;

    /**
     * Registered in init without a handler, so onReceive runs on the main thread and can touch the
     * views and popup directly.
     */
    class MyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SinglePlanOrNodeDetailsActivity")) {
                // A refresh action reloads the node only when isRefresh is true.
                if (intent.getBooleanExtra("isRefresh", false)) {
                    getData();
                }
            } else if (intent.getAction().equals("InputView")) {
                parentmarkId = intent.getIntExtra("parentmarkId", 0);//二级评论
                replayUserId = intent.getIntExtra("replayUserId", 0);//被回复的人
                int isSecondLevel = intent.getIntExtra("isSecondLevel", 0);//判断是几级回复
                // Level 1 shows the add-friend option with the follow-up hint. Level 2 hides it
                // and prompts with the reply target's name. Any other level leaves the previous
                // hint in place.
                if (isSecondLevel == 1) {//一级回复
                    inputView.setShowAddFriend(true, projectId);
                    inputView.getEditText().setHint("请输入跟进内容");
                } else if (isSecondLevel == 2) {//2级回复
                    inputView.getEditText().setHint("回复" + intent.getStringExtra("userName") + ":");
                    inputView.setShowAddFriend(false, projectId);
                }
                // The popup is shown at the bottom of the window that holds the pager. The
                // keyboard is requested 150 ms later through handler.
                popupWindow.showAtLocation((View) findViewById(R.id.approval_tab_viewpage), Gravity.BOTTOM, 0, 0);//显示评论框
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Utils.showKeyboard(SinglePlanOrNodeDetailsNewsActivity.this,
                                inputView.getEditText());
                    }
                }, 150);
            }
        }
    }

    private int scancodeIntent;//0 默认 1扫描二维码
    private String bigCategory;

    /**
     * Unregisters the receiver from init and clears the permission_params_nodename preference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcast != null) {
            unregisterReceiver(broadcast);
        }
        SharePreferencesUtils.setBasePreferencesStr(SinglePlanOrNodeDetailsNewsActivity.this, "permission_params_nodename", "");
    }

    /**
     * Inflates the delay dialog and rebinds delayNumber, startTime, createTime and beginTime to
     * its views. Each call replaces mDealy, so text set before a rebuild is lost. The panel width
     * is 85% of DynamicView.dynamicWidth, so 1000 px gives 850.
     */
    private void builder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_activity_signleplanornode_dialog, null);
        diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        delayNumber = (TextView) view.findViewById(R.id.delay_number_tx);
        startTime = (TextView) view.findViewById(R.id.start_time_tx);
        createTime = (TextView) view.findViewById(R.id.create_time_tx);
        beginTime = (TextView) view.findViewById(R.id.begin_time_tx);
        mDealy = new Dialog(this, R.style.AlertDialogStyle);            //创建Dialog并设置样式主题  
        mDealy.setContentView(view);
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));  //设置窗体宽度 
        //为按钮绑定点击事件监听器  
        view.findViewById(R.id.determine_btn).setOnClickListener(this);
    }

    private PopupWindow popupWindow;

    /**
     * Creates the bottom comment popup once. The inputView taken from its layout reports sends to
     * inputSendListenner, and dismissing the popup runs mDismissListener.
     */
    void builderInput() {
        popupWindow = new PopupWindow(this, null, R.style.menuWindowStyle);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 加载弹出框的布局
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_dynamic_details_dialog, null);
        inputView = (InputView) view.findViewById(R.id.input_view);
        inputView.setSendListenner(this);
        popupWindow.setContentView(view);//设置弹出窗口的布局view  
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//要为popupWindow设置一个背景才有效
        // The popup is focusable so that its edit text can take keyboard input.
        popupWindow.setFocusable(true);//设置PopupWindow可获得焦点
        //设置监听
        popupWindow.setOnDismissListener(mDismissListener);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * While the popup is showing, this returns false without dispatching, so the activity's own
     * views receive no touches; the popup has a window of its own. Otherwise inputView sees each
     * event before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                return false;
            }
        }
        inputView.TouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests a garbage collection, then hands the result to inputView.
        Runtime.getRuntime().gc();
        inputView.onActivityForResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            // For the back key super.onKeyDown is skipped, so the result is whatever
            // inputView.keyDown returns.
            return inputView.keyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean sumbittype = true;
    /**
     * Mentioned persons and text held while the photos upload, for the post made when request
     * 20840 answers.
     */
    private List<String> person;
    private String content;


    @Override
    public void inputSendListenner(String text, List<String> persons, final ArrayList<String> photoList) {
        // sumbittype acts as a gate. It is set to false while an upload is in flight, so a second
        // send with photos during that time posts the text without photos. It is reset to true
        // only on addmark success (21), on a non-200 response, or on any failure.
        if (sumbittype && photoList.size() > 0) {
            sumbittype = false;
            person = persons;
            content = text;
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            // The photos upload as request 20840. onSuccess then passes the raw response, with the
            // held text and persons, to uploadData.
            _Volley().volleyUpload(photoList, 20840, this);
        } else {
            // Posts at once with an empty photoList string, keeping any photos out of the post.
            uploadData("", text, persons);
        }
    }

    /**
     * 数据上传
     */
    private void uploadData(String photoList, String text, List<String> persons) {
        // Posts the record as request 21 with the text, today's date, the photo string, the reply
        // user and the comma-joined persons. projectId, cspId and parentmarkId go in the query
        // string.
        setLoadingContent("数据提交中");
        setLoadingDiaLog(true);
        Calendar calendar = Calendar.getInstance();
        // The month is 0-based, so 1 is added. Neither month nor day is zero-padded: month index 2
        // becomes "3", and day 7 stays "7".
        String getDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DATE);

        String personStr = "";
        // Joins with commas and no trailing comma, so ["a","b","c"] gives "a,b,c" and an empty
        // list gives "".
        for (int i = 0; i < persons.size(); i++) {
            if (i < persons.size() - 1) {
                personStr += persons.get(i) + ",";
            } else {
                personStr += persons.get(i);
            }
        }
        Log.i("TAG", "上传的Id:" + personStr);

        String url = "";
        Map<String, String> map = new HashMap<>();
        map.put("mark", text);
        map.put("markDate", "" + getDate);
        map.put("photoList", "" + photoList);
        map.put("replayUserId", "" + replayUserId);
        map.put("personstr", personStr);
        // parentmarkId is 0 for a top-level record and is set by the last InputView broadcast for
        // a reply.
        url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark&projectId=" + projectId + "&id=" + cspId + "&parentmarkId=" + parentmarkId;
        if (url.length() != 0) {
            _Volley().volleyStringRequest_POST(url, 21, map, this);
        } else {
            ToastUtils.showShortToast(context, "暂无该评论");
        }
    }

    /**
     * After 100 ms on handler, clears the edit text's focus and hides the keyboard through the
     * decor view's window token, if the decor view exists.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            handler.postDelayed(new Runnable() {
                public void run() {
                    inputView.getEditText().clearFocus();
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                }
            }, 100);
        }
    };

    /**
     * Bound to the looper of the thread that creates the activity, the main thread. It runs the
     * delayed keyboard show and hide steps.
     */
    private Handler handler = new Handler(Looper.myLooper());
}
