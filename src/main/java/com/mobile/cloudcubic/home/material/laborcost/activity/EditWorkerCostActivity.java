/*
 * Edits an existing worker labour-cost order. The caller passes a JSON payload in the "data"
 * extra, which analysisData unpacks into fields and views before the approval settings are fetched
 * (request tag 357). Choices of worker, work type, fee category, approval flow and project are
 * made in child screens or dialogs, and their results flow back through onActivityResult into
 * shared state such as peopleInfo, workerType, stockdetail and flowId. Save and submit both run
 * postPic, which validates the form and uploads local images, then postData sends the order with
 * the upload result. The server reply can ask for a reviewer choice (801) or open an over-limit
 * approval dialog (508), and setSelectData recomputes the budget figures whenever the fee text
 * changes.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.staff.worker.AddWorkerActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.laborcost.adapter.CountAdapter;
import com.mobile.cloudcubic.home.material.laborcost.bean.CountInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.PeopleInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.WorkerCostSign;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class EditWorkerCostActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * id and projectId go into every submit URL; projectId is replaced when another project is
     * picked through request 14424.
     */
    private int id, projectId;
    private int status;//是否审核通过
    private String data;
    /**
     * flowId is the approval flow sent with an ordinary save or submit. It is filled from the
     * payload, then from the 357 response while it is still 0, or from the approval picker. exid
     * is the payee and must be above 0 before postPic goes on.
     */
    private int flowId = -1, exid = -1;//工人id
    /**
     * isShowToTalFeeInput 1 both shows the total-fee input and makes it required in postPic;
     * isShowNK 0 hides the budget lines and figure grid inside the stub.
     */
    private int isShowToTalFeeInput, isShowNK;//工费余额
    private String budgetStr;
    /**
     * Flow chosen inside the over-limit (508) dialog through request 297. It stays 0 until then,
     * and a value above 0 makes postData switch to this flow and add the rectification reason.
     */
    private int workFlowId;
    /**
     * msgStr is the server text that postPic shows when flow choice is enabled but workFlowCount
     * is 0.
     */
    private String workFlowName, msgStr;

    private TextView apporveTv;
    private LinearLayout selectApproveLine;

    private ImageSelectView720Panorama mSelectView;//图片选择控件
    /**
     * Holds only the images that already carry the server domain, so the picker's local results
     * can be appended after them in onActivityResult 732.
     */
    private ArrayList<String> picturelist = new ArrayList<>();
    private TextView workerTypeTv;
    private LinearLayout selectWorkerLine;
    private LinearLayout selectWorkerTypeLine;
    private TextView workerTv;
    private TextView serialNumberTv;

    /**
     * The stub holds the worker detail and budget views; those fields stay null until inflateStub
     * runs, which setSelectData triggers on its first call.
     */
    private ViewStub dataStub;
    private TextView tv_total_budget, tv_budget;
    private TextView spendTv, numberTv, addressTv, bankNameTv, bankAccountTv, applyDateTv, applyPeopleTv;
    private String auditName;
    private TextView auditTv, auditPeopleTv;
    private String totalBudgetStr;
    private RecyclerView countRecyv;
    /**
     * Eight figure cells built by setSelectData and shown by countAdapter in a four-column grid.
     */
    private ArrayList<CountInfo> countList = new ArrayList<>();
    private CountAdapter countAdapter;
    /**
     * When 1, the title bar action reads "添加工人" and onIntentClick opens AddWorkerActivity for the
     * project.
     */
    private int isCreateWorker;

    private PeopleInfo peopleInfo;
    private String address;
    private String createPeople;
    private String resultPath;
    private LinearLayout fee_sum_linear;//工费总金额小弹窗
    private EditText costEt, feeSumMoneyEt, remarkEt;//工费
    String fee;//工费
    //工费类别
    private TextView mCategoryOfWorkersWagesTv;//工费类别
    private int workerFeeType;//工费类别ID

    //整改审批流程--整改原因
    private String clreason;
    private TextView textView;
    /**
     * View id given to the text inside the dialog's flow choice group, so textView can be found
     * and later set by request 297.
     */
    int workTextId = 100001049;
    String orderNo;
    /**
     * processOldId keeps the flow loaded with the order; comparing the current flow with it
     * decides whether isOldRangePerson or isRangePerson applies. myWorkFlowId is passed to the
     * reviewer selector.
     */
    private int processOldId, myWorkFlowId;//整改审批
    private int workFlowCount;
    private TextView fee_used_tx;//已用费用
    private List<AllTitleBar> workerType = new ArrayList<>();
    /**
     * Id of the selected work type, sent as stockdetail; 0 when the worker has no types.
     */
    private int stockdetail;
    private int isOpenWorkerFeeConfirm;
    /**
     * Status sent to the server: 0 for save, 2 for submit, raised to 4 by postData when payment
     * confirmation is on.
     */
    private int submitStatus;
    private TextView submitTv;
    private int isChonseFlow;
    private int isOldRangePerson;
    /**
     * Both range flags are set from an 801 reply only for the duration of the repeated postData
     * call, then reset to 0.
     */
    private int isRangePerson;
    String totalFee = "";
    /**
     * 1 only for the submit button; the reviewer selector opens only when this is 1.
     */
    private int isSubmit;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_cost_apply);
        id = getIntent().getIntExtra("id", 0);//新增为0编辑则是id
        projectId = getIntent().getIntExtra("projectId", 0);
        data = getIntent().getStringExtra("data");//上层数据
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);

        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.image_selelt);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                picturelist.clear();
                int picnum = 0;
                ArrayList<String> picpath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); ++i) {
                    if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {//根据是否包含域名判断，自服务器上获取的图片
                        picnum += 1;
                        picturelist.add(mSelectView.getResults().get(i));
                    } else {
                        picpath.add(mSelectView.getResults().get(i));
                    }

                }
                Intent intent = new Intent(EditWorkerCostActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", Config.fileMaxSize - picnum);
                // 图片的最小选择尺寸，小于此选项的图片将被过滤掉
                intent.putExtra("selector_min_image_size", 100000);
                // 显示相机，拍照后的图片将会显示在列表的第一个位置
                intent.putExtra("selector_show_camera", true);
                // 默认选择的数据集
                intent.putStringArrayListExtra("selector_initial_selected_list", picpath);
                // The picker result returns to onActivityResult under request 732, where it is
                // appended to picturelist.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        selectApproveLine = (LinearLayout) findViewById(R.id.line_select_approve);
        selectWorkerLine = (LinearLayout) findViewById(R.id.line_select_worker);
        serialNumberTv = (TextView) findViewById(R.id.tv_serial_number);
        workerTv = (TextView) findViewById(R.id.tv_worker);
        apporveTv = (TextView) findViewById(R.id.tv_apporve);
        workerTypeTv = (TextView) findViewById(R.id.tv_worker_type);
        selectWorkerTypeLine = (LinearLayout) findViewById(R.id.line_select_worker_type);
        mCategoryOfWorkersWagesTv = (TextView) findViewById(R.id.category_of_workers_wages_tv);
        findViewById(R.id.category_of_workers_wages_linear).setOnClickListener(this);
        findViewById(R.id.line_select_project).setOnClickListener(this);//选择项目
        submitTv = (TextView) findViewById(R.id.tv_submit);
        submitTv.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        selectApproveLine.setOnClickListener(this);
        selectWorkerLine.setOnClickListener(this);
        selectWorkerTypeLine.setOnClickListener(this);
        fee_sum_linear = (LinearLayout) findViewById(R.id.fee_sum_linear);
        feeSumMoneyEt = (EditText) findViewById(R.id.et_fee_sum_money);//自定义输入
        fee_used_tx = (TextView) findViewById(R.id.fee_used_tx);
        costEt = (EditText) findViewById(R.id.et_cost);//工费
        remarkEt = (EditText) findViewById(R.id.et_remark);
        dataStub = (ViewStub) findViewById(R.id.stub_data);

        // The cost field takes decimal numbers and is limited by the filter from CustomViewUtils.
        InputFilter[] filters = {new CustomViewUtils().getFilter()};
        costEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//设置小数
        costEt.addTextChangedListener(this);
        costEt.setFilters(filters);

        analysisData(data);
        // Type 0 hides the project row, so the project can only be changed when the screen is
        // opened with another type.
        if (getIntent().getIntExtra("type", 0) == 0) {
            findViewById(R.id.line_select_project).setVisibility(View.GONE);
        }

        // Asks whether an approval flow can be chosen for this project; the reply is handled in
        // onSuccess under tag 357.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=10&projectid=" + projectId, 357,
                this);// 审批
    }

    /**
     * Unpacks the top-level payload (isCreateWorker) and its nested "data" object into fields and
     * views, then builds peopleInfo and calls setSelectData to fill the stub.
     */
    private void analysisData(String data) {
        JSONObject objects = JSON.parseObject(data);
        JSONObject object = objects.getJSONObject("data");
        isCreateWorker = objects.getIntValue("isCreateWorker");
        if (isCreateWorker == 1) {//添加工人
            DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT,
                    (RelativeLayout) findViewById(R.id.alloperation_rela));
            DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT,
                    (Button) findViewById(R.id.all_operation_btn));
            setOperationContent("添加工人");
        }
        // getIntValue yields 0 when the key is absent, so a missing flag hides the total-fee
        // input.
        isShowToTalFeeInput = object.getIntValue("isShowToTalFeeInput");
        if (isShowToTalFeeInput == 0) {//0不显示小弹窗  1显示小弹窗
            fee_sum_linear.setVisibility(View.GONE);
        } else {
            fee_sum_linear.setVisibility(View.VISIBLE);
        }
        isShowNK = object.getIntValue("isShowNK");
        orderNo = object.getString("orderNumber");
        serialNumberTv.setText(orderNo);
        getTextView(R.id.tv_project).setText(object.getString("projectName"));
        totalBudgetStr = object.getString("totalBudgetStr");
        budgetStr = object.getString("budgetStr");
        isOpenWorkerFeeConfirm = object.getIntValue("isOpenWorkerFeeConfirm");//是否开启工人费用付款确认 1开启
        if (isOpenWorkerFeeConfirm == 1) {
            submitTv.setText("保存并发送");//付款的时候需要确认
        }
        workerFeeType = object.getIntValue("workerFeeType");//工费类别
        mCategoryOfWorkersWagesTv.setText(object.getString("workerFeeTypeStr"));//工费类别
        exid = object.getIntValue("exid");
        workerTv.setText(object.getString("exName"));
        address = object.getString("projectAddress");
        status = object.getIntValue("status");
        flowId = object.getIntValue("flowID");
        processOldId = object.getIntValue("flowID");
        myWorkFlowId = object.getIntValue("myWorkFlow");
        apporveTv.setText(object.getString("flowName"));
        remarkEt.setText(object.getString("remark"));
        remarkEt.setSelection(remarkEt.getText().toString().length());
        auditName = object.getString("auditName");
        stockdetail = object.getIntValue("stockDetail");//选择的工种
        // Work types are rebuilt from "stockRows"; each entry keeps the fees that the type picker
        // later copies into peopleInfo and the total-fee views.
        workerType.clear();
        JSONArray stockRows = object.getJSONArray("stockRows");//工种列表
        if (stockRows != null) {
            for (int j = 0; j < stockRows.size(); j++) {
                JSONObject object2 = stockRows.getJSONObject(j);
                AllTitleBar bean = new AllTitleBar();
                bean.id = object2.getIntValue("id");
                bean.name = object2.getString("name");
                bean.totalFee = object2.getString("totalFee");//工种总费用
                bean.usedFee = object2.getString("usedFee");//工种已发费用
                bean.ysPrice = object2.getString("ysPrice");//工种 内控总价
                bean.realPrice = object2.getString("realPrice");//工种 已付额
                bean.ysRemain = object2.getString("ysRemain");//工种余额
                workerType.add(bean);
            }
        }
        workerTypeTv.setText(object.getString("workerType"));
        selectWorkerTypeLine.setVisibility(View.VISIBLE);
        // getDoubleValue returns 0 for a missing value, so fee becomes "0.0" then; 150 becomes
        // "150.0".
        fee = object.getDoubleValue("fee") + "";
        // spendTv is still null here because the stub is not inflated yet, so onTextChanged skips
        // its work; setSelectData at the end does the first calculation.
        costEt.setText(fee);
        costEt.setSelection(fee.length());
        // A positive total fee from the server locks the input and greys it out; otherwise the
        // user may type one.
        if (Utils.setDouble(object.getString("totalFee")) > 0) {//大于0 不可输入
            feeSumMoneyEt.setFocusableInTouchMode(false);
            feeSumMoneyEt.setFocusable(false);
            feeSumMoneyEt.setTextColor(ContextCompat.getColor(this, R.color.purpose_tips_color_e0e0e0));
        } else {
            feeSumMoneyEt.setFocusableInTouchMode(true);
            feeSumMoneyEt.setFocusable(true);
            feeSumMoneyEt.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
        }
        feeSumMoneyEt.setText(object.getString("totalFee"));//工费总费用
        // Shows the used fee without this order's own fee, e.g. usedFee 500 and fee 200 give
        // "300.0".
        fee_used_tx.setText((Utils.setDouble(object.getString("usedFee")) - Utils.setDouble(fee)) + "");//工费已用费用= 总的 - 这个只用的
        createPeople = object.getString("sendName");

        JSONArray attmentList = object.getJSONArray("attmentList");
        if (attmentList != null) {//图片显示数据
            for (int j = 0; j < attmentList.size(); j++) {
                JSONObject object2 = attmentList.getJSONObject(j);
                String thumbpath = object2.getString("path");
                // Paths become full URLs, so mIncluteDomainUrl treats them as server images during
                // later uploads and submits.
                picturelist.add(Utils.getImageFileUrl(thumbpath));
            }
            mSelectView.setResults(picturelist);
        }
        // Built locally and stored in the field only after all values are set, before
        // setSelectData reads it.
        PeopleInfo peopleInfo = new PeopleInfo();
        peopleInfo.id = object.getIntValue("exid");
        peopleInfo.name = object.getString("exName");
        peopleInfo.mobile = object.getString("mobile");
        peopleInfo.bankName = object.getString("bankName");
        peopleInfo.bankAccount = object.getString("bankAccount");
        peopleInfo.ysTotal = object.getString("ysTotal");
        peopleInfo.ysRealTotal = object.getString("ysRealTotal");
        peopleInfo.ysTotalRemain = object.getString("ysTotalRemain");
        peopleInfo.isOpenTotalXZ = object.getIntValue("isOpenTotalXZ");
        peopleInfo.ysPrice = object.getString("ysPrice");
        peopleInfo.realPrice = object.getString("realPrice");
        peopleInfo.ysRemain = object.getString("ysRemain");
        peopleInfo.isOpenXZ = object.getIntValue("isOpenXZ");
        this.peopleInfo = peopleInfo;

        // setSelectData inflates the stub on this first call, which is why spendTv can be used on
        // the next line.
        setSelectData();
        spendTv.setText("¥" + fee + "元");
    }

    @Override
    protected String setTitleString() {
        return "编辑工人工费";
    }

    @Override
    protected void onIntentClick(View view) {
        if (isCreateWorker == 1) {
            startActivity(new Intent(this, AddWorkerActivity.class).putExtra("projectId", projectId));
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int waht) {
        setLoadingDiaLog(false);
        if (waht == 20840) {
            // The upload result is kept so the 801 and 508 paths can reuse it without uploading
            // again.
            resultPath = result;
            postData(result);
        } else if (waht == 20872) {
            JSONObject objects = Utils.jsonIsTrue(result);
            // Posted for every submit reply, whatever the status, so listeners can refresh the
            // order detail.
            EventBus.getDefault().post("WorkerCostDetail");
            // For example an 801 reply with isRangePerson 1 makes the nested postData call open
            // the reviewer selector if this was a submit.
            if (objects.getIntValue("status") == 801) {//选择审批人
                isRangePerson = objects.getIntValue("isRangePerson");
                isOldRangePerson = objects.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", objects.getIntValue("rangePersonnodeId"));
                // postData runs synchronously here, so the flags set above only affect this call
                // and are cleared right after.
                postData(resultPath);
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else if (objects.getIntValue("status") == 508) {//超标申请流程
                // These locals shadow the fields of the same name; the dialog below compares
                // workFlowId with this reply's flow, not the loaded one.
                int processOldId = objects.getIntValue("workFlow");
                int myWorkFlow = objects.getIntValue("myWorkFlow");
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(objects.getString("msg"))
                        .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout linearLayout = new LinearLayout(EditWorkerCostActivity.this);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        final EditText editText = new EditText(EditWorkerCostActivity.this);
                        editText.setMinLines(5);
                        editText.setHint("请输入超量原因");
                        editText.setTextSize(14f);
                        editText.setGravity(Gravity.START);
                        editText.setPadding(10, 10, 10, 10);
                        editText.setTextColor(ContextCompat.getColor(EditWorkerCostActivity.this, R.color.purpose_important_color_212121));
                        editText.setBackgroundResource(0);
                        linearLayout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        // The choice group gets id 1313, so a tap on it reaches onClick case 1313
                        // and opens the flow picker under request 297.
                        RelativeLayout checkApporveRela = ControlGroupUtils.getChoiceGroup(EditWorkerCostActivity.this, 1313,
                                workTextId, ViewUtils.getDrawView(EditWorkerCostActivity.this, 100564654,
                                        20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                        checkApporveRela.setBackgroundColor(Color.TRANSPARENT);//审批流程选择
                        checkApporveRela.setPadding(0, ViewUtils.dip2px(EditWorkerCostActivity.this, 15), 0, ViewUtils.dip2px(EditWorkerCostActivity.this, 15));
                        linearLayout.addView(checkApporveRela);
                        textView = (TextView) checkApporveRela.findViewById(workTextId);

                        final AlertDialog alertDg = new AlertDialog(EditWorkerCostActivity.this).builder();
                        alertDg.setTitle("提交工人工费超量审批").setView(linearLayout).setCancelable(false).setPositiveButton("提交审批",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The reason is checked before the flow; both must be
                                        // present before anything is sent.
                                        if (TextUtils.isEmpty(editText.getText().toString())) {
                                            ToastUtils.showShortCenterToast(EditWorkerCostActivity.this, "请输入超量原因");
                                        } else {
                                            if (workFlowId == 0) {
                                                ToastUtils.showShortCenterToast(EditWorkerCostActivity.this, "请选择审批流程");
                                            } else {
                                                setLoadingDiaLog(true);
                                                Map<String, String> params = new HashMap<>();
                                                params.put("clreason", editText.getText().toString());
                                                clreason = editText.getText().toString();
                                                if (remarkEt.getText() != null) {
                                                    params.put("remark", remarkEt.getText().toString());
                                                }
                                                // Builds the same image list as postData: server
                                                // images with the host removed, comma-joined, then
                                                // the earlier upload result appended.
                                                String imageString = "";
                                                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                                                    if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                                                        if (imageString.equals("")) {
                                                            imageString += mSelectView.getResults().get(i)
                                                                    .replace(Utils.getHost(), "");
                                                        } else {
                                                            imageString += "," + mSelectView.getResults().get(i)
                                                                    .replace(Utils.getHost(), "");
                                                        }
                                                    }
                                                }
                                                if (resultPath.equals("")) {
                                                    params.put("imagePath", imageString);
                                                } else {
                                                    params.put("imagePath", imageString.equals("") ? resultPath : imageString + "," + resultPath);
                                                }

                                                // The reviewer selector is used when the range flag
                                                // for the matching flow is 1; the flags hold 0 here
                                                // unless set by an 801 reply.
                                                boolean rangeBoolean = false;//跳转提交审批
                                                if (workFlowId == processOldId) {
                                                    if (isOldRangePerson == 1) {
                                                        rangeBoolean = true;
                                                    }
                                                } else {
                                                    if (isRangePerson == 1) {
                                                        rangeBoolean = true;
                                                    }
                                                }

                                                if (rangeBoolean) {
                                                    setLoadingDiaLog(false);
                                                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(EditWorkerCostActivity.this,
                                                            getLoadingDialog(), projectId, workFlowId, myWorkFlow, 15)
                                                            .getView("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId +
                                                                    "&exid=" + exid + "&fee=" + fee + "&totalFee=" + totalFee + "&status=2&flowId=" + workFlowId + "&id=" + id +
                                                                    "&stockdetail=" + stockdetail + "&isnew=1&version=2&iscl=1&workerFeeType=" + workerFeeType, params, 20872);
                                                } else {
                                                    setLoadingDiaLog(true);
                                                    // The over-limit submit always sends status 2, the
                                                    // flow from the dialog and iscl=1; its reply comes
                                                    // back under tag 20872.
                                                    _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId +
                                                            "&exid=" + exid + "&fee=" + fee + "&totalFee=" + totalFee + "&status=2&flowId=" + workFlowId + "&id=" + id +
                                                            "&stockdetail=" + stockdetail + "&isnew=1&version=2&iscl=1&workerFeeType=" + workerFeeType, 20872, params, EditWorkerCostActivity.this);
                                                }
                                                alertDg.dismiss();
                                            }
                                        }
                                    }
                                }, 1).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        // Resized after show() so the custom view spans the dialog width.
                        DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, linearLayout);
                    }

                })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            } else if (objects.getIntValue("status") == 200) {//成功
                // Status 200 is success; any other status not handled above shows the server
                // message.
                DialogBox.alertFins(this, objects.getString("msg"));
            } else {
                DialogBox.alert(this, objects.getString("msg"));
            }
        } else if (waht == 357) {
            JSONObject objects = Utils.jsonIsTrue(result);
            if (objects.getIntValue("status") == 200) {
                objects = JSON.parseObject(objects.getString("data"));
                workFlowCount = objects.getIntValue("workFlowCount");
                msgStr = objects.getString("msgStr");
                isChonseFlow = objects.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    selectApproveLine.setVisibility(View.VISIBLE);
                } else {
                    selectApproveLine.setVisibility(View.GONE);
                }
                // The server default flow is used only when the loaded order had flow 0, so a flow
                // saved with the order is kept.
                if (flowId == 0) {
                    flowId = objects.getIntValue("workFlowId");
                    apporveTv.setText(objects.getString("workFlowName"));
                }
            } else if (objects.getIntValue("status") == 500) {
                DialogBox.alert(this, objects.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int waht) {
        // Every failed request ends the loading dialog and shows the same generic message.
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                ArrayList<String> picPath = new ArrayList<>();
                //如果返回来的图片包含原来的网络图片需要把网络图片和新增的图片，添加到新的数组中提供给控件显示
                for (int i = 0; i < picturelist.size(); i++) {
                    picPath.add(picturelist.get(i));
                }
                for (int i = 0; i < images.size(); i++) {
                    picPath.add(images.get(i));
                }
                mSelectView.setResults(picPath);
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // File picks come back as a set of FileInfo; each file path is converted to a path
                // string and appended to the images already shown.
                @SuppressWarnings("unchecked")
                HashSet<FileInfo> fileInfos = (HashSet<FileInfo>) data
                        .getSerializableExtra("sendSelectedFiles");
                ArrayList<String> picPath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    picPath.add(mSelectView.getResults().get(i));
                }
                for (FileInfo fileInfo : fileInfos) {
                    Uri uri = Uri.parse("file://" + fileInfo.getFilePath());
                    String path = AboutUsActivity.getPath(this, uri);
                    picPath.add(path);
                }
                mSelectView.setResults(picPath);
            }
        } else if (requestCode == 357) {//审批流程
            if (resultCode == Activity.RESULT_OK) {
                flowId = data.getIntExtra("id", 0);
                String rText = data.getStringExtra("name");
                apporveTv.setText(rText);
            }
        } else if (requestCode == 355) {
            if (resultCode == Activity.RESULT_OK) {
                peopleInfo = (PeopleInfo) data.getSerializableExtra("peopleInfo");
                workerType.clear();
                workerType.addAll(peopleInfo.stockRows);
                if (workerType.size() > 0) {
                    stockdetail = workerType.get(0).id;
                    workerTypeTv.setText(workerType.get(0).name);
                    // Setting the cost text fires onTextChanged, which already recalculates with
                    // the new peopleInfo before setSelectData below runs again.
                    costEt.setText(workerType.get(0).fee);
                    if (Utils.setDouble(workerType.get(0).totalFee) > 0) {//大于0 不可输入
                        feeSumMoneyEt.setFocusableInTouchMode(false);
                        feeSumMoneyEt.setFocusable(false);
                        feeSumMoneyEt.setTextColor(ContextCompat.getColor(this, R.color.purpose_tips_color_e0e0e0));
                    } else {
                        feeSumMoneyEt.setFocusableInTouchMode(true);
                        feeSumMoneyEt.setFocusable(true);
                        feeSumMoneyEt.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
                    }
                    feeSumMoneyEt.setText(workerType.get(0).totalFee);
                    fee_used_tx.setText(workerType.get(0).usedFee);
                } else {
                    stockdetail = 0;
                    workerTypeTv.setText("");
                }

                setSelectData();
            }
        } else if (requestCode == 297) {
            // Result of the flow picker opened from the 508 dialog; it sets workFlowId and the
            // dialog's textView.
            if (resultCode == 293) {
                workFlowId = data.getIntExtra("processId", 0);
                textView.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 5717) {
            if (resultCode == 293) {
                workerFeeType = data.getIntExtra("projectNameId", 0);
                mCategoryOfWorkersWagesTv.setText(data.getStringExtra("projectName"));
            }
        } else if (requestCode == 14424) {
            if (resultCode == 5414) {
                projectId = data.getIntExtra("projectId", 0);
                getTextView(R.id.tv_project).setText(data.getStringExtra("projectName"));
                //把其他字段置空
                workerFeeType = 0;
                mCategoryOfWorkersWagesTv.setText("");
                stockdetail = 0;
                workerTypeTv.setText("");
                peopleInfo = new PeopleInfo();
                // This text change runs setSelectData against the new empty PeopleInfo; a parse
                // failure there is caught and the figures are not rebuilt.
                costEt.setText("");
                countList.clear();
                if (countAdapter != null) {
                    countAdapter.notifyDataSetChanged();
                }
                exid = 0;
                workerTv.setText("");
                // The stub is inflated first so the text views cleared below exist.
                if (dataStub.getParent() != null) {
                    inflateStub();
                }
                numberTv.setText("");
                addressTv.setText("");
                bankNameTv.setText("");
                bankAccountTv.setText("");
                applyDateTv.setText("");
            }
        }
    }

    /**
     * Copies peopleInfo into the stub views and rebuilds the eight budget cells from the current
     * cost text; it runs on load, on worker or type change and on each cost edit.
     */
    private void setSelectData() {
        exid = peopleInfo.id;
        String name = peopleInfo.name;
        String tel = peopleInfo.mobile;
        workerTv.setText(name);
        // getParent is null once the stub has been inflated, which keeps inflateStub to a single
        // call.
        if (dataStub.getParent() != null) {
            inflateStub();
        }

        numberTv.setText(tel);
        if (TextUtils.isEmpty(auditName)) {
            auditTv.setVisibility(View.GONE);
            auditPeopleTv.setVisibility(View.GONE);
        } else {
            auditTv.setVisibility(View.VISIBLE);
            auditPeopleTv.setVisibility(View.VISIBLE);
            auditPeopleTv.setText(auditName);
        }
        bankNameTv.setText(peopleInfo.bankName);
        bankAccountTv.setText(peopleInfo.bankAccount);
        addressTv.setText(address);
        // The apply date shown is today's date, not a value from the payload.
        Date curDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(("yyyy.MM.dd"));
        String date = dateFormat.format(curDate);
        applyDateTv.setText(date);
        applyPeopleTv.setText(createPeople);
        countList.clear();

        // For example ysTotalRemain 1000 and cost 300 give an overall remainder of 700; a cost of
        // 1200 gives -200, flagged when isOpenTotalXZ is 1.
        try {
            float ysTotal = Float.parseFloat(peopleInfo.ysTotal);//内控总额
            float ysRealTotal = Float.parseFloat(peopleInfo.ysRealTotal);//已付
            float ysAbout = Float.parseFloat(peopleInfo.ysTotalRemain);//预算余额
            float price = 0;
            // An empty cost field counts as 0, so the remainders then equal the server values.
            if (costEt.getText() != null && !TextUtils.isEmpty(costEt.getText().toString())) {
                price = Float.parseFloat(costEt.getText().toString());
            }
            float ysRemainTotal = ysAbout - price;
            boolean check = false;
            if (ysRemainTotal < 0 && peopleInfo.isOpenTotalXZ == 1) {
                check = true;
            }
            countList.add(new CountInfo("内控总额", peopleInfo.ysTotal));
            countList.add(new CountInfo("已付总额", peopleInfo.ysRealTotal));
            countList.add(new CountInfo("内控余额", ysRemainTotal + "", check));
            if (peopleInfo.isOpenTotalXZ == 1) {
                countList.add(new CountInfo("内控控制", WorkerCostSign.RIGHT));
            } else {
                countList.add(new CountInfo("内控控制", WorkerCostSign.WRONG));
            }

            float ysPrice = Float.parseFloat(peopleInfo.ysPrice);//工种内控总价
            float realPrice = Float.parseFloat(peopleInfo.realPrice);//工种已付
            float ysRemain = Float.parseFloat(peopleInfo.ysRemain);//预算余额
            // The work-type remainder is reduced by the same cost, and the flag works the same way
            // with isOpenXZ.
            ysRemain = ysRemain - price;
            boolean check1 = false;//是否开启超限控制1开后判断
            if (ysRemain < 0 && peopleInfo.isOpenXZ == 1) {
                check1 = true;
            }
            countList.add(new CountInfo("工种额度", peopleInfo.ysPrice));
            countList.add(new CountInfo("已付额度", peopleInfo.realPrice));
            countList.add(new CountInfo("工种余额", ysRemain + "", check1));
            if (peopleInfo.isOpenXZ == 1) {//工费控制
                countList.add(new CountInfo("工种控制", WorkerCostSign.RIGHT));
            } else {
                countList.add(new CountInfo("工种控制", WorkerCostSign.WRONG));
            }
        } catch (Exception e) {

        }

        // The adapter is created once with a four-column grid, so the eight cells form two rows;
        // later calls only notify the change.
        if (countAdapter == null) {
            countAdapter = new CountAdapter(this, countList);
            countRecyv.setLayoutManager(new GridLayoutManager(this, 4));
            countRecyv.setAdapter(countAdapter);
        } else {
            countAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates the stub and binds its views; ViewStub allows only one inflate, so callers check
     * getParent first.
     */
    private void inflateStub() {
        dataStub.inflate();
        tv_total_budget = (TextView) findViewById(R.id.tv_total_budget);
        tv_budget = (TextView) findViewById(R.id.tv_budget);
        // The total and work-type budget lines use the strings from the payload and are not
        // recalculated.
        tv_total_budget.setText(Utils.isContentHtml("<font color='#9E9E9E'>内控总额：</font>" + totalBudgetStr));
        tv_budget.setText(Utils.isContentHtml("<font color='#9E9E9E'>工种余额：</font>" + budgetStr));
        spendTv = (TextView) findViewById(R.id.tv_all_spend);
        numberTv = (TextView) findViewById(R.id.tv_number);
        addressTv = (TextView) findViewById(R.id.tv_address);
        bankNameTv = (TextView) findViewById(R.id.tv_bank_name);
        bankAccountTv = (TextView) findViewById(R.id.tv_bank_account);
        applyDateTv = (TextView) findViewById(R.id.tv_apply_date);
        applyPeopleTv = (TextView) findViewById(R.id.tv_apply_people);
        auditTv = (TextView) findViewById(R.id.tv_audit);
        auditPeopleTv = (TextView) findViewById(R.id.tv_audit_people);
        countRecyv = (RecyclerView) findViewById(R.id.recyv_count);
        if (isShowNK == 0) {
            tv_total_budget.setVisibility(View.GONE);
            tv_budget.setVisibility(View.GONE);
            countRecyv.setVisibility(View.GONE);
        } else {
            tv_total_budget.setVisibility(View.VISIBLE);
            tv_budget.setVisibility(View.VISIBLE);
            countRecyv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                submitStatus = 0;//0草稿 1待提交 2审核中 3通过 4待付款 5成功5-通过  6付款中 7已付款 8拒绝
                isSubmit = 0;
                postPic();
                break;
            case R.id.tv_submit:
                submitStatus = 2;
                isSubmit = 1;
                postPic();
                break;
            // Shows a single-choice list of the worker's types, with the first preselected.
            case R.id.line_select_worker_type:
                if (workerType.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "该工人暂无工种");
                    return;
                }
                String[] strings = new String[workerType.size()];
                for (int i = 0; i < workerType.size(); i++) {
                    strings[i] = workerType.get(i).name;
                }
                // A one-element array lets the item listener store the choice where the confirm
                // listener can read it.
                int[] whichPosition = new int[]{0};
                new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("选择工人工种")
                        .setSingleChoiceItems(strings, 0, new DialogInterface.OnClickListener() {//选择工种
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                whichPosition[0] = which;
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            AllTitleBar bean = workerType.get(whichPosition[0]);
                            workerTypeTv.setText(bean.name);
                            stockdetail = bean.id;
                            // The chosen type's limits replace those in peopleInfo, so
                            // setSelectData below computes the work-type cells for this type.
                            peopleInfo.ysPrice = bean.ysPrice;
                            peopleInfo.realPrice = bean.realPrice;
                            peopleInfo.ysRemain = bean.ysRemain;
                            if (Utils.setDouble(bean.totalFee) > 0) {
                                feeSumMoneyEt.setFocusableInTouchMode(false);
                                feeSumMoneyEt.setFocusable(false);
                                feeSumMoneyEt.setTextColor(ContextCompat.getColor(EditWorkerCostActivity.this, R.color.purpose_tips_color_e0e0e0));
                            } else {
                                feeSumMoneyEt.setFocusableInTouchMode(true);
                                feeSumMoneyEt.setFocusable(true);
                                feeSumMoneyEt.setTextColor(ContextCompat.getColor(EditWorkerCostActivity.this, R.color.purpose_important_color_212121));
                            }
                            feeSumMoneyEt.setText(bean.totalFee);
                            fee_used_tx.setText(bean.usedFee);
                            setSelectData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).setNegativeButton("取消", null).create().show();
                break;
            case R.id.line_select_approve:
                // The chosen flow comes back under request 357 and sets flowId.
                startActivityForResult(new Intent(this, SelectApproveActivity.class).putExtra("projectId", projectId), 357);
                break;
            case R.id.line_select_worker:
                startActivityForResult(new Intent(this,
                        SelectWorkerActivity.class).putExtra("projectId", projectId).putExtra("id", id), 355);
                break;
            case R.id.line_select_project:
                Intent intent = new Intent(this, ChoseProjectActivity.class);
                intent.putExtra("isSign", 3);//工人
                startActivityForResult(intent, 14424);
                break;
            case R.id.category_of_workers_wages_linear:
                startActivityForResult(new Intent(this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", projectId).putExtra("type", 4), 5717);
                break;
            // Id of the flow choice group built in the 508 dialog; this case only runs while that
            // dialog is showing.
            case 1313:
                startActivityForResult(new Intent(this, CheckProcessActivity.class)
                        .putExtra("projectId", projectId).putExtra("type", 27), 297);// 审批
                break;
            default:
                break;
        }
    }

    /**
     * Validates the form in a fixed order, stopping at the first problem with a toast, then starts
     * the image upload; the form is sent later from onSuccess tag 20840.
     */
    private void postPic() {
        // An exid of 0 or below means no payee is set.
        if (exid <= 0) {
            ToastUtils.showShortToast(this, "请选择支付对象");
            return;
        }
        // The total fee is required only when its input is shown.
        if (isShowToTalFeeInput == 1 && (feeSumMoneyEt.getText() == null ||
                TextUtils.isEmpty(feeSumMoneyEt.getText().toString()))) {
            ToastUtils.showShortToast(this, "请输入工费总金额");
            return;
        }
        // totalFee and fee are stored in fields because postData and the 508 dialog build their
        // URLs from them.
        totalFee = feeSumMoneyEt.getText().toString();//工费总金额
        if (costEt.getText() != null && !TextUtils.isEmpty(costEt.getText().toString())) {
            fee = costEt.getText().toString();
        } else {
            ToastUtils.showShortToast(this, "请输入工费");
            return;
        }
        if (workerFeeType == 0) {
            ToastUtils.showShortToast(this, "请选择工人工费类别");
            return;
        }

        // With flow choice enabled but no available flows, the server message explains the missing
        // permission.
        if (isChonseFlow == 1 && workFlowCount == 0) {//判断是否有审批权限
            ToastUtils.showShortCenterToast(this, msgStr);
            return;
        }

        if (flowId == -1) {
            ToastUtils.showShortToast(this, "请选择审批流程");
            return;
        }

        // Only images without the server domain are uploaded; server images are already stored and
        // are sent by path in postData.
        ArrayList<String> url = new ArrayList<>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {//添加没有域名的图片
                url.add(mSelectView.getResults().get(i));
            }
        }
        if (url.size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        // The upload runs even with an empty list, so the reply under tag 20840 always leads on to
        // postData.
        _Volley().volleyUpload(url, 20840, this);

    }

    /**
     * Sends the order with the remark and image paths; it chooses between the reviewer selector
     * and a direct POST, both replying under tag 20872.
     */
    private void postData(String resultPath) {
        Map<String, String> params = new HashMap<>();
        if (remarkEt.getText() != null) {
            params.put("remark", remarkEt.getText().toString());
        }
        String imageString = "";
        // Server images lose the host prefix and are comma-joined; e.g. two server images plus an
        // upload result give "a,b,c" in that order.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (imageString.equals("")) {
                    imageString += mSelectView.getResults().get(i)
                            .replace(Utils.getHost(), "");
                } else {
                    imageString += "," + mSelectView.getResults().get(i)
                            .replace(Utils.getHost(), "");
                }
            }
        }
        if (resultPath.equals("")) {
            params.put("imagePath", imageString);
        } else {
            params.put("imagePath", imageString.equals("") ? resultPath : imageString + "," + resultPath);
        }

        // The range flag for the loaded flow applies when flowId is unchanged, the other flag when
        // a different flow was picked.
        boolean rangeBoolean = false;//跳转提交审批
        if (flowId == processOldId) {
            if (isOldRangePerson == 1) {
                rangeBoolean = true;
            }
        } else {
            if (isRangePerson == 1) {
                rangeBoolean = true;
            }
        }
        // For example a submit (status 2) with isOpenWorkerFeeConfirm 1 is sent as status 4; a
        // save (0) stays 0.
        if (submitStatus > 0 && isOpenWorkerFeeConfirm == 1) {
            submitStatus = 4;//开启付款确认时提交状态改为4
        }
        if (rangeBoolean && isSubmit == 1) {
            int mFlowId = flowId;
            String url = "";
            // A flow picked earlier in the 508 dialog replaces flowId and marks the request with
            // the rectification reason and iscl=1.
            if (workFlowId > 0) {//选择整改审批无范围选择
                mFlowId = workFlowId;
                params.put("clreason", clreason);
                url = "&iscl=1";
            }
            setLoadingDiaLog(false);
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this,
                    getLoadingDialog(), projectId, mFlowId, myWorkFlowId, 15)
                    .getView("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid +
                            "&fee=" + fee + "&totalFee=" + totalFee + "&status=" + submitStatus +
                            "&flowId=" + mFlowId + "&id=" + id + "&stockdetail=" + stockdetail + "&isnew=1&version=2&workerFeeType=" + workerFeeType + url, params, 20872);
        } else {
            // Without a reviewer choice the order is posted directly with flowId and the current
            // submitStatus.
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + projectId + "&exid=" + exid
                    + "&fee=" + fee + "&totalFee=" + totalFee + "&status=" + submitStatus + "&flowId=" + flowId + "&id=" + id + "&stockdetail=" + stockdetail + "&isnew=1&version=2&workerFeeType=" + workerFeeType, 20872, params, this);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (spendTv != null) {
            spendTv.setText("¥" + s.toString() + "元");
            setSelectData();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
