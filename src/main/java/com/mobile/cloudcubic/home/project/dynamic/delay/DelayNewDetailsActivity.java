/*
 * Shows one delay application and lets the user act on it. A POST with the record's ids loads the
 * detail. The detail rows, image strip, e-sign section and bottom action buttons are then rebuilt
 * from the server's status and flag fields. After each load, a chain of GET requests works out
 * whether an approval flow must be chosen and whether the chosen flow needs concurrent reviewer
 * nodes. Every network reply comes back through onSuccess or onFailure, routed by its integer
 * request code. Fields such as delayId, projectId, processId and isRangePerson carry state between
 * those replies and later clicks. A "project_delay_details" broadcast triggers a reload.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineJsonDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 延期申报详情
 */
public class DelayNewDetailsActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Registered in onCreate and unregistered in onDestroy, so it exists for the activity's whole
     * life. Each matching broadcast re-runs getData.
     */
    private BroadCast mBroadReceiver;

    private PullToRefreshScrollView mScrollView;
    private TextView device_info, name, node_count_tx, annex_size_tx;
    private GridView mGridView;
    private LinearLayout detailsLinear;
    /**
     * Attachment images from the detail's imageRows array. The list is cleared and refilled on
     * every successful load, and onItemClick also reads it to build the preview list.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();

    private TextView procedureNameTx;
    private RelativeLayout procedureRela;
    private LinearLayout mESignLinear;
    private TextView mESignNameTx, mESignSealTx;

    private TextView mDeleteTx, mEditTx, mExamineTx, mMoreTx, mSubmitTx;
    private LinearLayout mDeleteLinear, mEditLinear, mExamineLinear, mNoExamineLinear, mMoreLinear;
    private View mDeleteLine, mEditView, mExamineView, mMoreView, mESignSealView;

    /**
     * Endpoint and body for the detail request, filled once in onCreate and reused by every
     * getData call (first load, pull-down and broadcast). A local LayoutParams also named params
     * in getDateList hides this field inside that method.
     */
    private String url;
    private HashMap<String, Object> params = new HashMap<>();

    /**
     * Status of the record from the last detail load. Values 0 to 4 choose which bottom buttons
     * setBottomButton allows, and status 2 also changes what the examine button does.
     */
    private int mDelayStatus;
    /**
     * These start as intent extras but are overwritten with the server's values on each successful
     * detail load. All later requests use the server's ids.
     */
    private int delayId, cspId, projectId;

    /**
     * Server flags where 1 allows the matching button. setBottomButton ANDs each flag with the
     * mask for the current status. isStopWork set to 1 with status 2 turns the examine slot into a
     * resume action, and isShowesignbutton set to 1 turns the "more" slot into start-signing.
     */
    private int isStopWork, isShowAuditBtn,
            isShowUnAuditBtn, isShowRejectBtn,
            isShowSubmitBtn, isShowDeleteBtn,
            isShowEditBtn, isShowesignbutton;

    private int esignStatus;//2为签署成功
    /**
     * Signing-account state from the detail, passed on unchanged to the signature PDF screen when
     * it is opened after a 5411 reply.
     */
    private int AccountStatus;
    private String AccountMsg;

    /**
     * Flow-choice dialog, built by mProcessBuilder only after a non-empty flow list arrives. It
     * stays null until then, which is why callers check it before show or dismiss.
     */
    private Dialog mProcessDialog;
    private GroupEditionAdapter editionAdapter;
    /**
     * Selectable approval flows for the dialog, cleared whenever flow data arrives. The id of the
     * tapped entry becomes processId.
     */
    private List<GroupEdition> mEditionList = new ArrayList<>();
    /**
     * isOldRangePerson is the concurrency flag of the flow already on the record (processOldId),
     * taken from the detail. isChonseFlow is the server's isEnable value, where 1 means a flow
     * must be chosen when submitting.
     */
    private int isOldRangePerson, isChonseFlow;
    /**
     * processId is the flow that will be submitted. processOldId keeps the record's own flow so
     * submitFlow can tell whether the user changed it. workFlowCount is how many flows are
     * available, and myWorkFlowId is the record's approval instance (0 hides the procedure row).
     */
    private int processId, processOldId, workFlowCount, myWorkFlowId;
    /**
     * Concurrency flag for the flow currently in processId. It is set by the 5717 check, or
     * briefly by an 801 reply.
     */
    private int isRangePerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructs the body for the detail POST. If no int projectId extra was given, the record
        // is identified by the string extras delayId, projectIdStr and companyCode instead, and a
        // missing companyCode is sent as an empty string. Both branches post to the same endpoint.
        // In the string case the projectId field stays 0 until the detail reply supplies the real
        // value.
        SysApplication.getInstance().addActivity(this);
        delayId = getIntent().getIntExtra("id", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);

        if (projectId == 0) {
            url = "/api/Delay/detail";
            params.put("delayId", getIntent().getStringExtra("delayId"));
            params.put("projectId", getIntent().getStringExtra("projectIdStr"));
            params.put("companycode", getIntent().getStringExtra("companyCode") == null ? "" : getIntent().getStringExtra("companyCode"));
        } else {
            url = "/api/Delay/detail";
            params.put("delayId", delayId);
            params.put("projectId", projectId);
        }

        setOperationImage(R.mipmap.icon_all_xm);

        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("project_delay_details");
        // Registered before the first load. onDestroy unregisters it without checking, so the
        // registration must always happen here.
        registerReceiver(mBroadReceiver, filter);

        initView();
        setLoadingDiaLog(true);
        getData();
    }

    /**
     * Binds the views and click listeners. It must run before getData, because the reply handlers
     * write straight into these fields.
     */
    private void initView() {
        device_info = findViewById(R.id.order_info);
        name = findViewById(R.id.order_name);
        detailsLinear = findViewById(R.id.details_linear);
        annex_size_tx = findViewById(R.id.annex_size_tx);
        mGridView = findViewById(R.id.annex_grid);

        mScrollView = findViewById(R.id.pullScrollview);
        // Pull is enabled in both directions, but only pull-down reloads; pull-up just ends the
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        procedureRela = findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx = findViewById(R.id.procedure_name_tx);
        findViewById(R.id.node_linear).setOnClickListener(this);
        node_count_tx = findViewById(R.id.node_count_tx);

        mESignLinear = findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        findViewById(R.id.signature_linear).setOnClickListener(this);
        mESignNameTx = findViewById(R.id.e_sign_name_tx);
        mESignSealTx = findViewById(R.id.e_sign_seal_tx);
        mESignSealView = findViewById(R.id.e_sign_seal_view);

        mDeleteLine = findViewById(R.id.measure_delete_view);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);

        mDeleteLinear = findViewById(R.id.measure_delete_linear);
        mEditLinear = findViewById(R.id.measure_edit_linear);
        mExamineLinear = findViewById(R.id.measure_examine_linear);
        mNoExamineLinear = findViewById(R.id.measure_no_examine_linear);
        mMoreLinear = findViewById(R.id.measure_more_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);

        mDeleteTx = findViewById(R.id.measure_delete_tx);
        mEditTx = findViewById(R.id.measure_edit_tx);
        mSubmitTx = findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
        mExamineTx = findViewById(R.id.measure_examine_tx);
        mMoreTx = findViewById(R.id.measure_more_tx);
    }

    //接口请求 获取详情
    private void getData() {
        setLoadingDiaLog(true);
        // The reply arrives in onSuccess with code 357. On failure, onFailure closes the screen
        // because there is nothing to show.
        _Volley().ok_http_netCodeRequest_POST_JSON(url, 357, params, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing is paged here, so pull-up only closes the refresh indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String json, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (requestCode) {
            case 357:
                getDateList(json);
                // Sent only after getDateList has replaced projectId with the server's value. The
                // 5682 reply leads to setProcessData, which in turn sends the 5717 concurrency
                // check.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=1&projectid=" + projectId, 5682, this);
                break;
            case 732:
                // Reply to the delete request. On success the "project_delay" broadcast tells
                // listening screens to refresh, and the message is shown through
                // DialogBox.alertFins.
                JSONObject resultObj = Utils.jsonIsTrue(json);
                if (resultObj.getIntValue("status") == 200) {
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                    DialogBox.alertFins(this, resultObj.getString("msg"));
                } else {
                    DialogBox.alert(this, resultObj.getString("msg"));
                }
                break;
            case 20872:
                // Shared reply for resume, submit and submitflow. On success it broadcasts, shows
                // a toast and reloads the detail so buttons and status update.
                JSONObject result3Obj = Utils.jsonIsTrue(json);
                if (result3Obj.getIntValue("status") == 200) {
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                    ToastUtils.showShortCenterToast(this, result3Obj.getString("msg"));
                    getData();
                } else if (result3Obj.getIntValue("status") == 801) {
                    // Status 801 means the chosen flow needs reviewer nodes picked. The node id is
                    // stored in preferences, and the reply's own isRangePerson drives
                    // submitFlow(801).
                    JSONObject dataObj = JSON.parseObject(result3Obj.getString("data"));
                    isRangePerson = dataObj.getIntValue("isRangePerson");
                    SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", dataObj.getIntValue("rangePersonnodeId"));
                    submitFlow(801);
                    // Reset right after submitFlow has read it, so a later plain submit does not
                    // reuse the flag from the 801 reply.
                    isRangePerson = 0;
                } else {
                    DialogBox.alert(this, result3Obj.getString("msg"));
                }
                break;
            case 5682:
                JSONObject result4Obj = Utils.jsonIsTrue(json);
                if (result4Obj.getIntValue("status") == 200) {
                    // Flow-choice settings; see setProcessData.
                    setProcessData(json);
                } else {
                    ToastUtils.showShortToast(this, result4Obj.getString("msg"));
                }
                break;
            case 5475:
                JSONObject result5Obj = Utils.jsonIsTrue(json);
                if (result5Obj.getIntValue("status") == 200) {
                    // Flow list for the choice dialog; see setProcessList.
                    setProcessList(json);
                } else {
                    ToastUtils.showShortToast(this, result5Obj.getString("msg"));
                }
                break;
            case 5411:
                JSONObject result6Obj = Utils.jsonIsTrue(json);
                if (result6Obj.getIntValue("status") == 200) {
                    // The signature PDF was generated. Its name, paths and the stored
                    // signing-account state open the PDF viewer, together with module 6 and the
                    // current record ids.
                    JSONObject pdfObjData = JSON.parseObject(result6Obj.getString("data"));
                    startActivity(new Intent(this, ESignPDFWebViewActivity.class)
                            .putExtra("title", pdfObjData.getString("pdfName"))
                            .putExtra("downPath", pdfObjData.getString("pdfPath"))
                            .putExtra("path", pdfObjData.getString("htmlPath"))
                            .putExtra("isShowUnlineSignBtn", pdfObjData.getString("isShowUnlineSignBtn"))
                            .putExtra("module", 6)
                            .putExtra("isShowesignbutton", isShowesignbutton)
                            .putExtra("AccountStatus", AccountStatus)
                            .putExtra("AccountMsg", AccountMsg)
                            .putExtra("id", delayId)
                            .putExtra("projectId", projectId));
                } else {
                    ToastUtils.showShortCenterToast(this, result6Obj.getString("msg"));
                }
                break;
            case 5717:
                JSONObject result7Obj = Utils.jsonIsTrue(json);
                if (result7Obj.getIntValue("status") == 200) {
                    // Result of the concurrency check for processId. isRangePerson and the
                    // preference rangePersonnodeId are read later by submitFlow or by the
                    // single-flow submit branch.
                    JSONObject dataObj = JSON.parseObject(result7Obj.getString("data"));
                    SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", dataObj.getIntValue("rangePersonnodeId"));
                    isRangePerson = dataObj.getIntValue("isRangePerson");
                } else {
                    DialogBox.alert(this, result7Obj.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object failuer, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed detail load closes the screen. Other failures are just reported by
        // Config.setRequestFailure.
        if (requestCode == 357) {
            finish();
        }
        Config.setRequestFailure(this, failuer);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_delay_delaydeclaration_new_details_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        new ActionSheetDialog(this).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("回到项目动态", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent jumpIntent = new Intent(DelayNewDetailsActivity.this, ProjectSummaryNewActivity.class); // 跳转的目标
                        // REORDER_TO_FRONT brings an existing project summary instance in this
                        // task forward instead of stacking a new copy.
                        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        jumpIntent.putExtra("projectId", projectId);
                        startActivity(jumpIntent);
                    }
                }).show();
    }

    //赋值操作
    private void getDateList(String jsonObject) {
        // Rebuilds the whole screen from one detail reply. It also refreshes every id, flag and
        // flow field that later clicks depend on, so it must run before any action is taken.
        JSONObject resultObj = Utils.jsonIsTrue(jsonObject);
        if (resultObj.getIntValue("status") == 200) {
            // data is parsed again from the raw JSON. If it is null the method returns early and
            // leaves the previous views and fields as they were.
            JSONObject dataObj = JSON.parseObject(JSON.parseObject(jsonObject).getString("data"));
            if (dataObj == null) {
                return;
            }

            delayId = dataObj.getIntValue("id");
            cspId = dataObj.getIntValue("cspId");
            projectId = dataObj.getIntValue("projectId");

            // Cleared first so a reload does not append a second copy of the rows.
            detailsLinear.removeAllViews();

            if (TextUtils.isEmpty(dataObj.getString("statusStr"))) {
                device_info.setVisibility(View.GONE);
            } else {
                device_info.setVisibility(View.VISIBLE);
                // The background is reset and its GradientDrawable recoloured on every load.
                // fontColor is accepted with or without a leading '#': "FF8800" becomes "#FF8800".
                // A missing or unparsable colour throws, is caught, and the badge keeps its
                // default colours.
                device_info.setBackgroundResource(R.drawable.shape_all_finance_status);

                try {
                    GradientDrawable mGradientDrawable = (GradientDrawable) device_info.getBackground();
                    mGradientDrawable.setColor(Color.TRANSPARENT);

                    if (dataObj.getString("fontColor").contains("#")) {
                        mGradientDrawable.setStroke(1, Color.parseColor(dataObj.getString("fontColor")));
                        device_info.setTextColor(Color.parseColor(dataObj.getString("fontColor")));
                    } else {
                        mGradientDrawable.setStroke(1, Color.parseColor("#" + dataObj.getString("fontColor")));
                        device_info.setTextColor(Color.parseColor("#" + dataObj.getString("fontColor")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Spaces pad the text inside the outlined badge.
                device_info.setText(" " + dataObj.getString("statusStr") + " ");
            }

            name.setText(dataObj.getString("delayTypeStr"));
            // Each row is followed by a spacer: 12dp before the first row and 8dp between rows.
            detailsLinear.addView(getLinesView(this, 12));

            if (!TextUtils.isEmpty(dataObj.getString("reasonTypeStr"))) {
                detailsLinear.addView(getDetailsGroup(this, "原因类型：", dataObj.getString("reasonTypeStr")));
                detailsLinear.addView(getLinesView(this, 8));
            }

            detailsLinear.addView(getDetailsGroup(this, "延期天数：", dataObj.getString("day") + "天"));
            detailsLinear.addView(getLinesView(this, 8));

            // For delayType 3 the affected node name is shown instead of a start date. Otherwise
            // the start date is always shown, with "----" when it is empty.
            if (dataObj.getIntValue("delayType") == 3) {
                if (!TextUtils.isEmpty(dataObj.getString("cspNodeName"))) {
                    detailsLinear.addView(getDetailsGroup(this, "延期节点：", dataObj.getString("cspNodeName")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
            } else {
                detailsLinear.addView(getDetailsGroup(this, "开始日期：", !TextUtils.isEmpty(dataObj.getString("beginDate")) ? dataObj.getString("beginDate") : "----"));
                detailsLinear.addView(getLinesView(this, 8));
            }

            if (!TextUtils.isEmpty(dataObj.getString("reasonRemark"))) {
                detailsLinear.addView(getDetailsGroup(this, "延期原因：", dataObj.getString("reasonRemark")));
                detailsLinear.addView(getLinesView(this, 8));
            }

            if (!TextUtils.isEmpty(dataObj.getString("userName"))) {
                detailsLinear.addView(getDetailsGroup(this, "创建人员：", dataObj.getString("userName")));
                detailsLinear.addView(getLinesView(this, 8));
            }

            if (!TextUtils.isEmpty(dataObj.getString("createTime"))) {
                detailsLinear.addView(getDetailsGroup(this, "创建时间：", dataObj.getString("createTime")));
                detailsLinear.addView(getLinesView(this, 8));
            }

            if (!TextUtils.isEmpty(dataObj.getString("remark"))) {
                // The remark is the last row, so no spacer follows it.
                detailsLinear.addView(getDetailsGroup(this, "备注：", dataObj.getString("remark")));
            }

            imageRows.clear();
            // Each path is trimmed and turned into a full URL. A missing array leaves the list
            // empty, which hides the attachment block.
            JSONArray contentArry = JSON.parseArray(dataObj.getString("imageRows"));
            if (contentArry != null) {
                for (int i = 0; i < contentArry.size(); i++) {
                    JSONObject mfile = contentArry.getJSONObject(i);
                    PicsItems items = new PicsItems();
                    items.setImg_url(Utils.getImageFileUrl(mfile.getString("path").trim()));
                    imageRows.add(items);
                }
            }

            if (imageRows != null && imageRows.size() > 0) {//图片
                findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);

                // The background overlay and its container are shown only when there are at least
                // 3 images.
                if (imageRows.size() >= 3) {
                    findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                    findViewById(R.id.annex_rela).setVisibility(View.GONE);
                }

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                // Width for one horizontal row of images. With screen width W and gap g = dp(25):
                // 3 images give W*((3+2)/3) - 3g = W - 3g, and 6 images give 2W - 6g. When the
                // count is not a multiple of 3 the other branch is used; for example 4 images give
                // W/3*4 - 4g.
                int mGridWidth = DynamicView.dynamicWidth(this) * ((imageRows.size() + 2) / 3) - imageRows.size() * Utils.dp2px(this, 25);
                params.width = imageRows.size() % 3 != 0 ? DynamicView.dynamicWidth(this) / 3 * (imageRows.size()) - imageRows.size() * Utils.dp2px(this, 25) : mGridWidth;
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
                mGridView.setLayoutParams(params);
                // One column per image keeps every thumbnail on a single row sized by the width
                // computed above.
                mGridView.setNumColumns(imageRows.size());
                mGridView.setHorizontalSpacing(10);
                mGridView.setAdapter(new ImgGridAdapter(this, imageRows));
                mGridView.setOnItemClickListener(this);
                annex_size_tx.setText("共 " + imageRows.size() + " 张");
            } else {
                findViewById(R.id.annex_linear).setVisibility(View.GONE);
            }

            // The signature row appears only when isShowesign is 1.
            if (dataObj.getIntValue("isShowesign") == 1) {
                findViewById(R.id.signature_linear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.signature_linear).setVisibility(View.GONE);
            }

            node_count_tx.setText("影响的工程节点(" + dataObj.getIntValue("influenceNodeCount") + ")");
            mESignNameTx.setText(dataObj.getString("pdfName"));
            // The tags carry the html and pdf paths. onClick reads them back when either e-sign
            // row is tapped.
            mESignNameTx.setTag(dataObj.getString("htmlPath"));
            mESignSealTx.setText(dataObj.getString("esignStatusStr"));
            mESignSealTx.setTag(dataObj.getString("pdfPath"));

            AccountMsg = dataObj.getString("AccountMsg");
            AccountStatus = dataObj.getIntValue("AccountStatus");
            esignStatus = dataObj.getIntValue("esignStatus");

            // processId and processOldId both start at the record's own flow. Later,
            // setProcessData and flow-list taps change only processId.
            processId = dataObj.getIntValue("workFlow");
            processOldId = dataObj.getIntValue("workFlow");
            myWorkFlowId = dataObj.getIntValue("myWorkFlowId");
            isOldRangePerson = dataObj.getIntValue("isRangePerson");
            procedureNameTx.setText(dataObj.getString("nodeName"));

            // With no approval instance there is nothing to open, so the procedure row is hidden.
            if (dataObj.getIntValue("myWorkFlowId") == 0) {
                procedureRela.setVisibility(View.GONE);
            } else {
                procedureRela.setVisibility(View.VISIBLE);
            }

            mDelayStatus = dataObj.getIntValue("status");
            isStopWork = dataObj.getIntValue("isStop");
            isShowAuditBtn = dataObj.getIntValue("isShowAuditBtn");
            isShowUnAuditBtn = dataObj.getIntValue("isShowUnAuditBtn");
            isShowRejectBtn = dataObj.getIntValue("isShowRejectBtn");
            isShowSubmitBtn = dataObj.getIntValue("isShowSubmitBtn");
            isShowDeleteBtn = dataObj.getIntValue("isShowDeleteBtn");
            isShowEditBtn = dataObj.getIntValue("isShowEditBtn");
            isShowesignbutton = dataObj.getIntValue("isShowesignbutton");

            // Allowed buttons per status: 0 and 4 allow edit, delete and submit; 1 and 3 allow
            // examine and reject; 2 allows unaudit, plus resume when work is stopped. Each is
            // still gated by its server flag inside setBottomButton.
            if (mDelayStatus == 0) {
                setBottomButton(1, 1, 1, 0, 0, 0);
            } else if (mDelayStatus == 1) {
                setBottomButton(0, 0, 0, 1, 1, 0);
            } else if (mDelayStatus == 2) {
                if (isStopWork == 1) {//停工中时显示复工按钮
                    setBottomButton(0, 0, 0, 1, 0, 1);
                    // Forced visible after setBottomButton regardless of isShowAuditBtn, and
                    // relabelled. The order matters, because setBottomButton resets this slot's
                    // label and icon.
                    mExamineLinear.setVisibility(View.VISIBLE);
                    mExamineTx.setText("复工");
                    mExamineView.setBackgroundResource(R.mipmap.icon_rectification_retest);
                } else {
                    setBottomButton(0, 0, 0, 0, 0, 1);
                }
            } else if (mDelayStatus == 3) {
                setBottomButton(0, 0, 0, 1, 1, 0);
            } else if (mDelayStatus == 4) {
                setBottomButton(1, 1, 1, 0, 0, 0);
            }

            // Applied after setBottomButton so it overrides the hidden state or reject label that
            // call left in the "more" slot. When the flag is not 1, the slot keeps whatever
            // setBottomButton set.
            if (isShowesignbutton == 1) {
                mMoreView.setBackgroundResource(R.mipmap.icon_rectification_initiate_signature);
                mMoreTx.setText("发起签署");
                mMoreLinear.setVisibility(View.VISIBLE);
            }
        } else {
            DialogBox.alertFins(this, resultObj.getString("msg"));
        }
    }

    //设置底部按钮显示
    private void setBottomButton(int isShowEdit1, int isShowDelete2, int isShowSubmit3, int isShowExamine4, int isShowReject5, int isShowUnExamine6) {
        // A button shows only when its argument is 1, its server flag is 1, and the
        // ProjectDisUtils check passes: pack type not 13 with condition not 1, or pack type 13
        // with condition 2. For example, status 1 passes (0,0,0,1,1,0), so edit, delete and submit
        // are hidden and examine appears only if isShowAuditBtn is 1.
        if (isShowEdit1 == 1 && isShowEditBtn == 1
                && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1)
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }

        if (isShowDelete2 == 1 && isShowDeleteBtn == 1
                && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1)
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }

        if (isShowSubmit3 == 1 && isShowSubmitBtn == 1
                && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1)
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }

        if (isShowExamine4 == 1 && isShowAuditBtn == 1
                && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1)
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mExamineLinear.setVisibility(View.VISIBLE);
            // The icon and label are set here each time because the status-2 resume branch may
            // have changed them on an earlier load.
            mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
            mExamineTx.setText("审核");
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }

        if (isShowReject5 == 1 && isShowRejectBtn == 1
                && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1)
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mMoreLinear.setVisibility(View.VISIBLE);
            // The icon and label are reset because the e-sign branch in getDateList reuses this
            // slot with its own icon and label.
            mMoreView.setBackgroundResource(R.mipmap.icon_delay_reject);
            mMoreTx.setText("驳回");
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }

        if (isShowUnExamine6 == 1 && isShowUnAuditBtn == 1
                && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1)
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mNoExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the detail rows, the bottom buttons and the confirm button of the flow dialog,
        // which mProcessBuilder also routes here.
        switch (v.getId()) {
            case R.id.procedure_rela:
                // Opens the record's approval instance.
                startActivity(new Intent(this, ApprovalDetailsNewActivity.class).putExtra("id", myWorkFlowId).putExtra("intentType", 1));
                break;
            case R.id.node_linear:
                startActivity(new Intent(this, SeeDelayNodeActivity.class)
                        .putExtra("delayId", delayId)
                        .putExtra("projectId", projectId)
                        .putExtra("cspId", cspId));
                break;
            case R.id.e_sign_linear:
            case R.id.signature_linear:
                // Both rows open the same PDF using the name and the tags stored by the last
                // detail load.
                startActivity(new Intent(this, ESignPDFWebViewActivity.class)
                        .putExtra("title", mESignNameTx.getText().toString())
                        .putExtra("path", (String) mESignNameTx.getTag())
                        .putExtra("downPath", (String) mESignSealTx.getTag()));
                break;
            case R.id.measure_delete_linear:
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定删除该延期吗？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        // The result comes back as code 732.
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Delay/delete", 732, mapParameter(
                                put("id", delayId)), DelayNewDetailsActivity.this);
                    }
                }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.measure_edit_linear:
                startActivity(new Intent(this, ExtensionRequestEditActivity.class)
                        .putExtra("id", delayId)
                        .putExtra("projectId", projectId));
                break;
            case R.id.measure_examine_linear:
                // Status 2 with work stopped means this button resumes work. The picker defaults
                // to today, the month is zero-based so 1 is added, and neither month nor day is
                // zero-padded. The result returns as 20872.
                if (mDelayStatus == 2 && isStopWork == 1) {
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            setLoadingDiaLog(true);
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Delay/renew", 20872, mapParameter(
                                    put("delayid", delayId),
                                    put("renewdate", year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)), DelayNewDetailsActivity.this);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // Keeps the picker's child fields from taking focus, so the date is chosen
                    // only by scrolling.
                    datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    datePickerDialog.show();
                } else {
                    // The same dialog as the "more" slot, differing only in the setToExamine
                    // value.
                    new ToExamineJsonDialog(this).builder()
                            .setChannel(7)
                            .setToExamine(2)
                            .setUrl("/api/Delay/audit", "/api/Delay/reject")     //保存调用的URL地址
                            .setMap(mapParameter(put("projectid", projectId), put("id", delayId)))
                            .setCanceledOnTouchOutside(false)
                            .show();
                }
                break;
            case R.id.measure_more_linear:
                // Statuses 1 and 3 use this slot for rejecting unless signing is allowed; when
                // signing is allowed it starts the signature PDF.
                if ((mDelayStatus == 1 || mDelayStatus == 3) && isShowesignbutton != 1) {
                    new ToExamineJsonDialog(this).builder()
                            .setChannel(7)
                            .setToExamine(1)
                            .setUrl("/api/Delay/audit", "/api/Delay/reject")     //保存调用的URL地址
                            .setMap(mapParameter(put("projectid", projectId), put("id", delayId)))
                            .setCanceledOnTouchOutside(false)
                            .show();
                } else if (isShowesignbutton == 1) {
                    // The server builds the PDF and the reply comes back as 5411. The module sent
                    // here differs from the one later passed to the viewer.
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Esign/CreateSignPDF/createpdf", 5411, mapParameter(
                            put("projectId", projectId),
                            put("id", delayId),
                            put("module", 8897)), this);
                }
                break;
            case R.id.measure_no_examine_linear:
                // esignStatus comes from the last detail load, so a record signed since then is
                // only caught after a reload.
                if (esignStatus == 2) {
                    ToastUtils.showShortCenterToast(this, "该项目延期已签署盖章，无法反审核。");
                    return;
                }
                new ToExamineJsonDialog(this).builder()
                        .setChannel(7)
                        .setToExamine(3)
                        .setUrl("/api/Delay/unaudit")     //保存调用的URL地址
                        .setMap(mapParameter(put("projectid", projectId), put("id", delayId)))
                        .setCanceledOnTouchOutside(false)
                        .show();
                break;
            case R.id.measure_submit_tx://提交审批
                // Flow choice is enabled but no default flow exists, so the list is fetched only
                // when there is more than one flow. With 0 or 1 flows the tap does nothing.
                if (processId == 0 && isChonseFlow == 1) {//选择审批流程时再次判断
                    if (workFlowCount > 1) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=1", 5475, this);
                    }
                } else {
                    // If choice is enabled with several flows, the dialog built earlier is
                    // reopened, and if it was never built nothing appears. With a single flow, the
                    // flag from the 5717 check decides between picking reviewer nodes and a direct
                    // submitflow. When choice is disabled, the record is sent to the plain submit
                    // endpoint without a flow.
                    if (isChonseFlow == 1) {
                        if (workFlowCount > 1) {
                            if (mEditionList.size() == 0) {
                                ToastUtils.showShortCenterToast(this, "暂无相关流程");
                                return;
                            }

                            if (mProcessDialog != null) {
                                mProcessDialog.show();
                            }
                        } else {
                            if (isRangePerson == 1) {//判断执行节点并发
                                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 8)
                                        .getView("/api/Delay/submitflow", mapParameter(put("id", delayId), put("projectId", projectId), put("flowId", processId)), 20872);
                            } else {
                                setLoadingDiaLog(true);
                                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Delay/submitflow", 20872, mapParameter(
                                        put("id", delayId),
                                        put("projectId", projectId),
                                        put("flowId", processId)), this);
                            }
                        }
                    } else {
                        setLoadingDiaLog(true);
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Delay/submit", 20872, mapParameter(
                                put("id", delayId),
                                put("projectid", projectId)), this);
                    }
                }
                break;
            case R.id.determine_btn://确认所选流程
                // processId may already hold the server default from setProcessData, so this check
                // only fails when no default exists and nothing was tapped.
                if (processId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                    return;
                }
                submitFlow(0);
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
        }
    }

    //选择执行节点并发
    private void submitFlow(int isGetStatus) {
        boolean isConcurrent;
        // If the user kept the record's own flow and this is not an 801 retry, the flag from the
        // detail applies; otherwise the flag from the latest check does. Example: the record's
        // flow is 5. Keeping 5 uses isOldRangePerson, picking 7 uses isRangePerson from 7's 5717
        // check, and an 801 reply uses its own isRangePerson.
        if (processId == processOldId && isGetStatus != 801) {
            isConcurrent = isOldRangePerson == 1;
        } else {
            isConcurrent = isRangePerson == 1;
        }

        if (isConcurrent) {//判断执行节点并发
            // getView receives the submitflow endpoint, its parameters and request code 20872, so
            // the reply reaches the same case in onSuccess as a direct submit.
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 8)
                    .getView("/api/Delay/submitflow", mapParameter(put("id", delayId), put("projectId", projectId), put("flowId", processId)), 20872);
        } else {
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Delay/submitflow", 20872, mapParameter(
                    put("id", delayId),
                    put("projectId", projectId),
                    put("flowId", processId)), this);
        }
    }

    //构建流程选择dialog
    private void mProcessBuilder() {
        // Builds a new dialog every time a flow list arrives. The list takes half the screen
        // height, the panel 85% of the screen width, and both the button and the list items call
        // back into this activity.
        View mEditionView = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        LinearLayout mEditionLinearBg = (LinearLayout) mEditionView.findViewById(R.id.lLayout_diabg);
        ListView mEditionRcy = (ListView) mEditionView.findViewById(R.id.company_list);
        Button mEditionBtn = (Button) mEditionView.findViewById(R.id.determine_btn);

        mEditionRcy.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.50)));
        editionAdapter = new GroupEditionAdapter(DelayNewDetailsActivity.this, R.layout.home_groupedition_dialog_item, mEditionList);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(mEditionView);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        mEditionLinearBg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        mEditionRcy.setAdapter(editionAdapter);
        mEditionBtn.setOnClickListener(this);
        mEditionRcy.setOnItemClickListener(this);
    }

    //设置流程选择
    private void setProcessData(String jsonObject) {
        // Handles the 5682 reply. The submit label shows whether a flow must be chosen, and
        // processId is replaced by the server's default flow, which a later submit will use.
        mEditionList.clear();
        JSONObject resultObj = Utils.jsonIsTrue(jsonObject);
        JSONObject dataObj = JSON.parseObject(resultObj.getString("data"));
        workFlowCount = dataObj.getIntValue("workFlowCount");
        isChonseFlow = dataObj.getIntValue("isEnable");
        if (isChonseFlow == 1) {
            mSubmitTx.setText("提交审批");
        } else {
            mSubmitTx.setText("立即提交");
        }

        processId = dataObj.getIntValue("workFlowId");

        setLoadingDiaLog(true);
        // Checks concurrency for that default flow. The 5717 reply sets isRangePerson before the
        // user can submit.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=1", 5717, this);

        // Choice is required but no flow exists, so the server's message is shown.
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, dataObj.getString("msgStr"));
        }
    }

    //设置流程选择下拉
    private void setProcessList(String jsonObject) {
        // Fills the choices from the "row" array with nothing pre-checked. An empty or missing
        // array returns before any dialog is built, so the submit tap shows nothing.
        mEditionList.clear();
        JSONObject resultObj = Utils.jsonIsTrue(jsonObject);
        JSONObject dataObj = JSON.parseObject(resultObj.getString("data"));
        JSONArray editionArray = JSON.parseArray(dataObj.getString("row"));
        if (editionArray != null) {
            for (int i = 0; i < editionArray.size(); i++) {
                JSONObject jobj = JSON.parseObject(editionArray.get(i).toString());
                GroupEdition entity = new GroupEdition();
                entity.ischeck = false;
                entity.id = jobj.getIntValue("id");
                entity.isRangePerson = jobj.getIntValue("isRangePerson");
                entity.company = jobj.getString("name");
                mEditionList.add(entity);
            }
        }

        if (mEditionList.size() == 0) {
            return;
        }

        // The dialog is rebuilt here so the new adapter wraps the refilled list.
        mProcessBuilder();

        editionAdapter.notifyDataSetChanged();

        mProcessDialog.show();
    }

    //间隔占位
    private View getLinesView(Activity activity, int height) {
        // Blank spacer of the given height in dp, used between detail rows.
        View view = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, height));
        view.setLayoutParams(params);
        return view;
    }

    //设置组合类型的数据
    private RelativeLayout getDetailsGroup(Activity activity, String titleStr, String dataStr) {
        RelativeLayout.LayoutParams mHintRelaParams, mTextRelaParamsOne;
        // A label-value row. The label gets the fixed id 100000003 so the value can be placed
        // RIGHT_OF it, and long values are cut at the end. Row clicks go to the activity's
        // onClick.
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(activity, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        relaLayout.setBackgroundResource(R.drawable.all_bg_tran);
        mHintRelaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relaLayout.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, titleStr), mHintRelaParams);

        mTextRelaParamsOne = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mTextRelaParamsOne.addRule(RelativeLayout.RIGHT_OF, 100000003);
        mTextRelaParamsOne.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView accurate_text = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, dataStr);
        accurate_text.setText(dataStr);
        accurate_text.setEllipsize(TextUtils.TruncateAt.END);
        relaLayout.addView(accurate_text, mTextRelaParamsOne);
        relaLayout.setOnClickListener((View.OnClickListener) activity);
        return relaLayout;
    }

    //列表点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flow list and the image grid share this listener, told apart by the parent's id; any
        // other parent is treated as the image grid.
        switch (parent.getId()) {
            case R.id.company_list:
                // A tap makes this the flow to submit, re-checks its concurrency with 5717, and
                // moves the single check mark to it.
                processId = mEditionList.get(position).id;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=1", 5717, this);

                for (int i = 0; i < mEditionList.size(); i++) {
                    GroupEdition entity = mEditionList.get(i);
                    entity.ischeck = false;
                    mEditionList.set(i, entity);
                }
                GroupEdition entity = mEditionList.get(position);
                entity.ischeck = true;
                mEditionList.set(position, entity);
                editionAdapter.notifyDataSetChanged();
                break;
            default:
                // Builds the preview list in grid order so position points at the tapped image.
                List<FileProjectDynamic> mList = new ArrayList<>();
                for (int i = 0; i < imageRows.size(); i++) {
                    FileProjectDynamic informationEntity = new FileProjectDynamic();
                    informationEntity.url = imageRows.get(i).getImg_url();
                    informationEntity.fileName = imageRows.get(i).getTitle();
                    mList.add(informationEntity);
                }

                //打开文件
                FileLoaderUtil.getInstance(this).mFindFile(mList, position, "附件预览");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the stored reviewer node id so another screen does not pick it up, then
        // unregisters the receiver that onCreate registered.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        unregisterReceiver(mBroadReceiver);
    }

    @Override
    protected String setTitleString() {
        return "延期详情";
    }

    //广播类型的监听
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_delay_details")) {
                getData();
            }
        }
    }
}
