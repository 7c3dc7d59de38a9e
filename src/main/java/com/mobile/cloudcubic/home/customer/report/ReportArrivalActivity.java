/*
 * Confirms that a reported customer has arrived at the store, optionally converting them as well,
 * and then submits the follow-up workflow. onCreate reads the customer from the intent and, for
 * customer type 3, fetches details (request 357) that can replace treasureId, isReach and the
 * assigned names. A confirm tap goes through submitValid, which uploads the selected images
 * (20840). The upload reply feeds submit, whose POST (732) either closes the screen or, for the
 * convert action, asks which workflows apply (5682). setProcessData, the flow list dialog (5475),
 * onItemClick and the range-person check (5717) then fix processId and decide how the final 563
 * request is sent; all replies meet in onSuccess, keyed by request code, and share state through
 * the fields.
 */
package com.mobile.cloudcubic.home.customer.report;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 确认到店的界面
 */
public class ReportArrivalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Values 2 and 4 of custTypeInt show the convert button; 3 hides it and triggers the detail
     * load in onCreate.
     */
    private int projectId, custTypeInt;
    private TextView mCheckTime;
    /**
     * Names of staff already assigned to the report; submitValid warns about missing staff only
     * when these and both text views are all empty, and request 357 may overwrite them.
     */
    private String reportService, reportDesign;

    /**
     * Workflow list inside the process dialog, bound to editionAdapter in mProcessBuilder.
     */
    private ListView companyList;
    // 临时客服Id
    private String mSeriveId = "0";
    // 临时设计师Id
    private String mDesignId = "0";
    //选择人员类型：1客服，2设计师
    private int checkSend;
    /**
     * Start out showing the reported names; a pick from the staff picker replaces the text and the
     * matching id.
     */
    private TextView mServiceTx, mDesignTx;
    /**
     * Photo grid limited to 9 images; its result paths are what volleyUpload sends.
     */
    private ImageSelectView mSelectView;
    // 是否提交
    private Boolean mSubmitType = true;
    /**
     * Background of the process dialog, resized to 85% of the screen width when the dialog is
     * built.
     */
    private LinearLayout mProcessDiabg;
    /**
     * Workflow choice dialog, rebuilt each time setProcessList gets rows and dismissed by its
     * confirm button.
     */
    private Dialog mProcessDialog;
    /**
     * workFlowCount, isChonseFlow (the reply's isEnable) and the default processId come from the
     * 5682 reply; processId changes on a row tap; isRangePerson comes from the 5717 reply;
     * treasureId and isReach are sent in submit.
     */
    private int workFlowCount, isChonseFlow, processId, isRangePerson, treasureId, isReach;
    private Button mChoiseProcessBtn;
    private GroupEditionAdapter editionAdapter;
    /**
     * Rows of the workflow dialog; ischeck marks the single selected row.
     */
    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
    //是否确认并转优效客户
    private int isSubmimt;
    //单一流程等待范围人员检测结果后再提交
    private boolean mAwaitRangeCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras read as 0, so treasureId and isReach stay 0 unless the 357 reply supplies
        // a nonzero reportId.
        projectId = getIntent().getIntExtra("projectId", 0);
        custTypeInt = getIntent().getIntExtra("custTypeInt", 0);
        reportService = this.getIntent().getStringExtra("reportService");
        reportDesign = this.getIntent().getStringExtra("reportDesign");
        treasureId = this.getIntent().getIntExtra("treasureId", 0);
        isReach = this.getIntent().getIntExtra("isReach", 0);
        LinearLayout checkTimeLinear = (LinearLayout) findViewById(R.id.check_time_linear);
        mCheckTime = (TextView) findViewById(R.id.check_time);
        LinearLayout serviceLinear = (LinearLayout) findViewById(R.id.service_linear);
        mServiceTx = (TextView) findViewById(R.id.service_tx);
        LinearLayout designLinear = (LinearLayout) findViewById(R.id.design_linear);
        mDesignTx = (TextView) findViewById(R.id.design_tx);
        //客服设计师自定义
        TextView customService = (TextView) findViewById(R.id.custom_service_tx);
        // Labels use the names configured for the service and designer roles; the hints prefix the
        // same names.
        customService.setText(Utils.getCustomName(ReportArrivalActivity.this, "custom_params_serviceStr"));
        TextView customDesign = (TextView) findViewById(R.id.custom_design_tx);
        customDesign.setText(Utils.getCustomName(ReportArrivalActivity.this, "custom_params_designStr"));
        mServiceTx.setText(reportService);
        mDesignTx.setText(reportDesign);
        mServiceTx.setHint("分配" + Utils.getCustomName(ReportArrivalActivity.this, "custom_params_serviceStr"));
        mDesignTx.setHint("分配" + Utils.getCustomName(ReportArrivalActivity.this, "custom_params_designStr"));

        TextView confirmStoreTx = (TextView) findViewById(R.id.confirm_the_store_tx);
        TextView confirmValidTx = (TextView) findViewById(R.id.confirm_valid_tx);
        //优效客户自定义名称
        confirmValidTx.setText("确认并转" + SharePreferencesUtils.getBasePreferencesStr(ReportArrivalActivity.this, "youxiaoClientShort"));
        checkTimeLinear.setOnClickListener(this);
        serviceLinear.setOnClickListener(this);
        designLinear.setOnClickListener(this);
        confirmStoreTx.setOnClickListener(this);
        confirmValidTx.setOnClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.setGridNum(9);
        // Opens the multi-image picker with the current selection passed in, so earlier choices
        // stay ticked; the result comes back through onActivityResult with request 732.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // 多选图片
                Intent intent = new Intent(ReportArrivalActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_show_camera", true);
                // 原始选中的图片
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // 100 * 1000 evaluates to 100000 and is passed as the picker's minimum image size.
                intent.putExtra("selector_min_image_size", 100 * 1000);
                startActivityForResult(intent, 732);
            }
        });

        // 获取当前时间
        try {
            // Prefills the arrival time with the current time in yyyy-MM-dd HH:mm, so the required
            // field starts filled.
            Date mDate = new Date();
            DateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String mCheckTimeString = mFormat.format(mDate);
            mCheckTime.setText(mCheckTimeString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The checks run in order and the later ones only hide, so a type 2 customer opened with
        // isAutoReportShow 1 ends with the convert button hidden.
        if (custTypeInt == 2 || custTypeInt == 4) {//只有这两类客户显示确认并转优效
            confirmValidTx.setVisibility(View.VISIBLE);
        } else {
            confirmValidTx.setVisibility(View.GONE);
        }
        if (getIntent().getIntExtra("isAutoReportShow", 0) == 1) {//自动报备中不显示确认并转优效
            confirmValidTx.setVisibility(View.GONE);
        }
        //到店客户不显示确认并转优效，并加载客户详情
        if (custTypeInt == 3) {
            confirmValidTx.setVisibility(View.GONE);
            setLoadingDiaLog(true);
            // The reply (357) arrives in onSuccess; only the fields are updated there, not the
            // text views.
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&resingle=6&projectType=" + custTypeInt, 357, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here 732 is the picker's request code; submit reuses 732 as a network request code, but
        // those replies arrive in onSuccess, not here.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // 获取返回的图片列表
                ArrayList<String> path = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(path);
            }
        } else if (requestCode == 0x10 && resultCode == 0x100) {
            if (1 == checkSend) {
                mSeriveId = data.getStringExtra("addId");
                mServiceTx.setText(data.getStringExtra("addName"));
            } else if (2 == checkSend) {
                mDesignId = data.getStringExtra("addId");
                mDesignTx.setText(data.getStringExtra("addName"));
            }
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_arrival_dialog);
    }

    @Override
    protected String setTitleString() {
        return "确认到店";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.determine_btn:
                // Confirm button of the workflow dialog: isRangePerson, set by the 5717 reply that
                // a row tap triggers, chooses between the reviewer picker, which sends request 563
                // itself, and sending 563 directly with the chosen processId.
                if (isRangePerson == 1) {
                    setLoadingDiaLog(false);
                    //调用范围节点审核人员公共方法
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(ReportArrivalActivity.this, getLoadingDialog(), projectId, processId, 26)
                            .getView("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&action=youxiaov2&systemfieldupdate=1&flowId=" + processId + "&systemfieldupdate=1", new HashMap<String, String>(), 563);
                } else {
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&action=youxiaov2&systemfieldupdate=1&flowId=" + processId + "&systemfieldupdate=1", 563, this);
                }
                // The dialog is closed in both branches after the request has been started.
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.check_time_linear:
                // The picked time string replaces the field text exactly as returned.
                DateTimeDialog dialog = new DateTimeDialog(ReportArrivalActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String times) {
                        mCheckTime.setText(times);
                    }
                });
                dialog.setMaxDate();
                dialog.show();
                break;
            case R.id.service_linear:
                // Remembered so onActivityResult knows which role the picked person fills;
                // designer taps set 2.
                checkSend = 1;
                Intent serviceIntent = new Intent(ReportArrivalActivity.this, XZPersonnelActivity.class);
                Bundle serviceData = new Bundle();
                // The picker receives num 1 and the project id inside a bundle stored under the
                // extra "data".
                serviceData.putInt("num", 1);
                serviceData.putInt("id", projectId);
                serviceIntent.putExtra("data", serviceData);
                startActivityForResult(serviceIntent, 0x10);
                break;
            case R.id.design_linear:
                checkSend = 2;
                Intent destIntent = new Intent(ReportArrivalActivity.this, XZPersonnelActivity.class);
                Bundle destData = new Bundle();
                destData.putInt("num", 1);
                destData.putInt("id", projectId);
                destIntent.putExtra("data", destData);
                startActivityForResult(destIntent, 0x10);
                break;
            case R.id.confirm_the_store_tx:
                // isSubmimt is stored before submitValid because submit and the 732 reply read it
                // later, after the upload finishes; the convert button stores 1.
                isSubmimt = 0;
                submitValid(0);
                break;
            case R.id.confirm_valid_tx:
                isSubmimt = 1;
                submitValid(1);
                break;
            default:
                break;

        }
    }

    //提交处理
    private void submitValid(int type) {
        // A blank arrival time stops the flow with a toast and nothing is uploaded.
        if (TextUtils.isEmpty(mCheckTime.getText().toString())) {
            ToastUtils.showShortCenterToast(ReportArrivalActivity.this, "请选择到店时间");
        } else if (TextUtils.isEmpty(reportService) && TextUtils.isEmpty(reportDesign) && TextUtils.isEmpty(mServiceTx.getText().toString()) && TextUtils.isEmpty(mDesignTx.getText().toString())) {
            new AlertDialog(ReportArrivalActivity.this).builder().setTitle(getResources().getString(R.string.activity_name)).setMsg("您还未设置客服或设计师，确认将造成无客服或设计跟单。您确认要进行此操作吗？").setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mSubmitType blocks a second upload while one is pending; onSuccess and
                    // onFailure set it back to true on every reply, the upload reply included.
                    if (mSubmitType == true) {
                        // 防止重复提交
                        mSubmitType = false;
                        // 提交并上传图片
                        setLoadingDiaLog(true);
                        if (mSelectView.getResults().size() > 0) {// 带图片上传
                            setLoadingContent("上传图片中");
                        }
                        // The upload runs even with an empty list, and its reply (20840) reaches
                        // submit as a raw string.
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, ReportArrivalActivity.this);
                    }
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else {
            if (mSubmitType == true) {
                // 防止重复提交
                mSubmitType = false;
                // 提交并上传图片
                setLoadingDiaLog(true);
                // The upload-progress text is shown only when at least one image was picked.
                if (mSelectView.getResults().size() > 0) {// 带图片上传
                    setLoadingContent("上传图片中");
                }
                _Volley().volleyUpload(mSelectView.getResults(), 20840, ReportArrivalActivity.this);
            }
        }
    }

    /***
     * 提交报备到店客户
     *
     * @param urlPhotoString 图片上传返回的数据
     */
    private void submit(String urlPhotoString) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        JSONObject object = new JSONObject();
        // isReach is sent reversed: an intent or 357 value of 1 sends "0", and any other value,
        // such as 0, sends "1".
        if (isReach == 1) {
            object.put("isReach", "0");
        } else {
            object.put("isReach", "1");
        }
        object.put("projectId", projectId);
        object.put("treasureId", treasureId);
        object.put("reachDateTime", mCheckTime.getText().toString());
        // The ids remain "0" unless a person was picked in this screen, even when reported names
        // are displayed.
        object.put("serviceId", mSeriveId);
        object.put("designerId", mDesignId);
        object.put("resingle", 0);
        if (isSubmimt == 1) {//确认到店的时候增加是否确认并转优效客户传参给后台
            object.put("isconfirmandtoyouxiao", 1);
        } else {//确认到店
            object.put("isconfirmandtoyouxiao", 0);
        }
        // The image paths are taken from the upload reply by Config.getFilePathList.
        object.put("fileList", Config.getFilePathList(urlPhotoString));
        // The whole JSON object travels as text in a single parameter named With_array.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Client/EditTreasure",
                732,
                mapParameter(put("With_array", object.toString())), ReportArrivalActivity.this);
    }

    @Override
    public void onSuccess(String data, int requestCode) {
        // Every reply, whichever request it answers, re-enables submission and hides the loading
        // dialog before the branch runs.
        mSubmitType = true;
        setLoadingDiaLog(false);
        if (requestCode == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(data);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // Refreshes other screens by an EventBus string event and a broadcast before
                // deciding whether to continue.
                EventBus.getDefault().post("ArrivalCustomerList");
                BRConstants.sendBroadcastActivity(ReportArrivalActivity.this, new String[]{"com.cloudcubic.mobile.refresh"});
                ToastUtils.showShortCenterToast(ReportArrivalActivity.this, jsonObject.getString("msg"));
                // The plain arrival confirmation ends here; the convert path asks the server which
                // workflows of type 14 apply, answered by 5682.
                if (isSubmimt == 0) {//确认到店的时候，不弹出流程框
                    ReportArrivalActivity.this.finish();
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=14&projectid=" + projectId, 5682, ReportArrivalActivity.this);
                }

            } else {
                DialogBox.alert(ReportArrivalActivity.this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 563) {
            JSONObject jsonObject = Utils.jsonIsTrue(data);
            int status = jsonObject.getIntValue("status");
            // Final step of the workflow path: success refreshes and closes the screen, and
            // failure shows the message through alertFins.
            if (status == 200) {
                BRConstants.sendBroadcastActivity(ReportArrivalActivity.this, new String[]{"com.cloudcubic.mobile.refresh"});
                ReportArrivalActivity.this.finish();
            } else {
                DialogBox.alertFins(ReportArrivalActivity.this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(data);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONObject reportObject = dataObject.getJSONObject("report");
                if (custTypeInt == 3) {//到店客户
                    // A reportId of 0 keeps the intent's treasureId and isReach; only a nonzero id
                    // replaces both.
                    if (reportObject.getIntValue("reportId") != 0) {
                        treasureId = reportObject.getIntValue("reportId");
                        isReach = reportObject.getIntValue("isReach");
                    }
                }
                JSONObject rowObject = dataObject.getJSONObject("rows");
                // These replace the values the missing-staff check in submitValid reads; the
                // displayed text keeps the intent's names.
                reportDesign = rowObject.getString("designername");
                reportService = rowObject.getString("serverName");
            } else {
                DialogBox.alertFins(ReportArrivalActivity.this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5682) {
            JSONObject jsonObject = Utils.jsonIsTrue(data);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                setProcessData(data);
            } else {
                ToastUtils.showShortToast(ReportArrivalActivity.this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5475) {
            JSONObject jsonObject = Utils.jsonIsTrue(data);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                setProcessList(data);
            } else {
                ToastUtils.showShortToast(ReportArrivalActivity.this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5717) {//检测流程是否需要进行范围人员设置
            JSONObject jsonObject = Utils.jsonIsTrue(data);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(ReportArrivalActivity.this, "rangePersonnodeId", dataObject.getIntValue("rangePersonnodeId"));
                this.isRangePerson = dataObject.getIntValue("isRangePerson");
                if (mAwaitRangeCheck) {
                    mAwaitRangeCheck = false;
                    // Same choice as the dialog button: the reviewer picker when range persons are
                    // needed, otherwise a direct 563 request with processId.
                    if (this.isRangePerson == 1) {
                        setLoadingDiaLog(false);
                        //调用范围节点审核人员公共方法
                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(ReportArrivalActivity.this, getLoadingDialog(), projectId, processId, 26)
                                .getView("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&action=youxiaov2&flowId=" + processId + "&systemfieldupdate=1", new HashMap<String, String>(), 563);
                    } else {
                        setLoadingDiaLog(true);
                        setLoadingContent("提交数据中");
                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&action=youxiaov2&flowId=" + processId + "&systemfieldupdate=1", 563, this);
                    }
                }
            } else {
                // Clearing the flag stops a later 5717 reply from submitting on its own.
                mAwaitRangeCheck = false;
                DialogBox.alert(ReportArrivalActivity.this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20840) {
            // The upload reply is the input of submit, which starts request 732.
            submit(data);
        }
    }

    @Override
    public void onFailure(Object data, int requestCode) {
        // Any failed request resets both guards, so the user can submit again after the error.
        mSubmitType = true;
        mAwaitRangeCheck = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(ReportArrivalActivity.this, data);
    }

    private void mProcessBuilder() {
        View view = LayoutInflater.from(ReportArrivalActivity.this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        // The list height comes from Utils.getUISize with a factor of 0.5.
        LinearLayout.LayoutParams companyListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(ReportArrivalActivity.this, 0.5));
        companyList.setLayoutParams(companyListParams);
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(ReportArrivalActivity.this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        // The dialog cannot be cancelled, so its confirm button is the only way out.
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        // 调整dialog背景大小
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(ReportArrivalActivity.this) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * Reads the 5682 reply and picks one of three paths from workFlowCount and isEnable.
     */
    private void setProcessData(String data) {
        JSONObject jsonObject = Utils.jsonIsTrue(data);
        JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
        this.workFlowCount = dataObject.getIntValue("workFlowCount");
        this.isChonseFlow = dataObject.getIntValue("isEnable");
        this.processId = dataObject.getIntValue("workFlowId");
        //进行范围选择人员设置，判断是否需要选择范围人员
        setLoadingDiaLog(true);
        // The range-person check (5717) is started first in every branch, including the one that
        // only shows an alert.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=14",
                5717, ReportArrivalActivity.this);
        // Example: count 0 with isEnable 1 shows msgStr and stops; count 3 loads the flow list
        // (5475); count 1 with isEnable 1 waits for 5717; isEnable 0 with count 0 or 1 submits
        // right away.
        if (this.workFlowCount == 0 && this.isChonseFlow == 1) {
            DialogBox.alert(ReportArrivalActivity.this, dataObject.getString("msgStr"));
        } else if (this.workFlowCount > 1) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=14", 5475, ReportArrivalActivity.this);
        } else {
            if (this.isChonseFlow == 1) {
                // 等待范围人员检测(5717)返回后再决定是否选择范围人员并提交
                mAwaitRangeCheck = true;
            } else {
                setLoadingDiaLog(true);
                setLoadingContent("提交数据中");
                // This direct submission carries no flowId parameter.
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?projectid=" + projectId + "&action=youxiaov2&systemfieldupdate=1", 563, this);
            }
        }
    }

    /**
     * Rebuilds editionlist from the reply's row array, with no row preselected.
     */
    private void setProcessList(String data) {
        editionlist.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(data);
        JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
        JSONArray rowArray = JSON.parseArray(dataObject.getString("row"));
        // A missing row array leaves the list empty, which leads to the toast below.
        if (rowArray != null) {
            for (int k = 0; k < rowArray.size(); k++) {
                JSONObject rowObject = JSON.parseObject(rowArray.get(k).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = rowObject.getIntValue("id");
                edition.isRangePerson = rowObject.getIntValue("isRangePerson");
                edition.company = rowObject.getString("name");
                editionlist.add(edition);
            }
        }
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(ReportArrivalActivity.this, "暂无相关流程");
        } else {
            // A new dialog and adapter are built before each show, bound to the refilled list.
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row tap makes that flow the processId and asks 5717 whether it needs range persons;
        // the answer is kept for the dialog button.
        processId = editionlist.get(position).id;
        //进行范围选择人员设置，判断是否需要选择范围人员
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=14",
                5717, ReportArrivalActivity.this);
        // Clears every row before ticking the tapped one, so exactly one row is selected.
        for (int k = 0; k < editionlist.size(); k++) {
            GroupEdition edition = editionlist.get(k);
            edition.ischeck = false;
            editionlist.set(k, edition);
        }
        GroupEdition edition = editionlist.get(position);
        edition.ischeck = true;
        editionlist.set(position, edition);
        editionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the rangePersonnodeId that the 5717 reply stored, so the shared value does not
        // outlive this screen.
        SharePreferencesUtils.setBasePreferencesInteger(ReportArrivalActivity.this, "rangePersonnodeId", 0);
    }
}
