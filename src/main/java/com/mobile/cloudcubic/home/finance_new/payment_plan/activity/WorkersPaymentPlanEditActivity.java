/*
 * Loads one payment plan by id, shows it as a list of form rows with attached photos, lets the
 * user change them and saves the result back to the server. onCreate asks for the plan detail
 * (reply code 357), and onSuccess turns that reply into CustomAttrs rows in mInfoList, which the
 * adapter displays. For a plan with a contract category it also asks the server to recalculate the
 * direct fee (reply 732). A tap on a row goes through onItemClick to a sheet, dialog, date picker
 * or another activity, and the answer comes back through onActivityResult, keyed by request code,
 * to the row stored in the shared position field. Submitting first uploads the photos (20840);
 * only that reply calls getData, which posts the whole plan (20872).
 */
package com.mobile.cloudcubic.home.finance_new.payment_plan.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.home.project.workers.AddWorkersReceivablesContentProvider;
import com.mobile.cloudcubic.home.project.workers.adapter.AddWorkersReceivablesPlanAdapter;
import com.mobile.cloudcubic.home.project.workers.entity.OtherFee;
import com.mobile.cloudcubic.home.project.workers.entity.StockChild;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：工人付款计划编辑
 */

public class WorkersPaymentPlanEditActivity extends BaseActivity implements View.OnClickListener, AddWorkersReceivablesPlanAdapter.AddCustomerItemClickListener{
    /**
     * Recycler that holds one child view per form row; getListData reads typed text back out of
     * these child views.
     */
    private RecyclerViewRelease mCustomerInfo;
    private AddWorkersReceivablesPlanAdapter mInfoAdapter;
    /**
     * Form rows, one per field and told apart by keyName; the adapter, getListData and getData all
     * work on this same list, so any change to a row needs an adapter notify to show.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private ImageSelectView720Panorama mSelectView;
    /**
     * Index of the row last tapped; dialog callbacks and onActivityResult write their answer into
     * this row, so a result always lands on the most recently tapped row.
     */
    private int position;
    /**
     * Plan id and project id from the launching intent, 0 when missing; the detail request, the
     * recalculation and the save all send them.
     */
    private int id, projectId;
    /**
     * Starts false and only a network reply (onSuccess or onFailure) sets it true, so a submit
     * pressed before the detail has loaded passes validation but sends nothing; submit sets it
     * back to false until the next reply.
     */
    private boolean sumbittype; //防重复点击
    /**
     * Payment categories offered by the category sheet in getDefineTypeIntent; an empty list gives
     * a sheet with no items.
     */
    private List<StockChild> typeList = new ArrayList<>();
    /**
     * Reminder recipients last chosen; passed to NotifyPartyActivity and replaced wholesale by its
     * result.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();
    /**
     * Photos already on the server, as full URLs; kept apart from local picks so the image
     * selector only gets local files, and merged back in front of the new picks on return.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * Other fees; filled from the detail's qtFeeList, replaced by ChoseOtherActivity's result and
     * sent as accountList on save.
     */
    private ArrayList<OtherFee> mList = new ArrayList<>();

    @Override
    protected String setTitleString() {
        return "编辑付款计划";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both ids default to 0 when the extra is absent, and 0 is then sent as is in every
        // request.
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        // The camera button splits the current photos into uploaded and local ones before opening
        // the multi-image selector.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() { //点击上传照片
                // Rebuilt from the current grid on every click, so photos the user removed from
                // the grid are not carried over.
                gallPics.clear();
                ArrayList<String> imgaes = new ArrayList<>(); int i = 0;
                for (int j = 0; j < mSelectView.getResults().size(); j++) {
                    if(Utils.mIncluteDomainUrl(mSelectView.getResults().get(j))){// 名称开头
                        i++;
                        gallPics.add(mSelectView.getResults().get(j));
                    }else {
                        imgaes.add(mSelectView.getResults().get(j));
                    }
                }
                Intent intent = new Intent(WorkersPaymentPlanEditActivity.this, ImagesSelectorActivity.class);
                // Uploaded photos count against the grid of 9: e.g. 3 uploaded and 2 local photos
                // give a cap of 6 with the 2 local ones preselected.
                intent.putExtra("selector_max_image_number", 9 - i);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", imgaes);
                // The picked paths come back to onActivityResult under 0x2dc, where they are
                // appended after gallPics.
                startActivityForResult(intent, 0x2dc); //获取照片路径
            }

            @Override
            public void clickPanorama() {

            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        mCustomerInfo = findViewById(R.id.customer_info_recycler); //基本信息
        mCustomerInfo.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mCustomerInfo.setNestedScrollingEnabled(false);
        // The adapter shares mInfoList itself, so edits to row objects appear only after
        // notifyDataSetChanged or notifyItemChanged.
        mInfoAdapter = new AddWorkersReceivablesPlanAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        findViewById(R.id.submit_btn).setOnClickListener(this);
        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        // Plan detail request; its reply is handled in onSuccess under code 357.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/GetPaymentPlanDetail", 357, mapParameter(put("id", id)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_add_workers_receivables_plan_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease recyclerView, int position, String mobile) {

    }

    @Override
    public void onSuccess(String result, int requesetCode) {
        // Every reply, whatever its code, re-enables submit and hides the loading dialog before
        // branching.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (requesetCode == 20840) {//文件上传
            // The upload reply string is taken as the new file paths and handed to getData, which
            // sends the save request.
            getData(result);
        } else if (requesetCode == 20872) { //添加付款计划
            JSONObject jsStr = Utils.jsonIsTrue(result);
            if (jsStr.getIntValue("status") == 200) {
                // On a saved plan the list screens are told through EventBus and broadcasts, then
                // alertFins shows the server message.
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(this, new String[]{"project_workers_plan", "project_workers_details", "project_Finance", "project_payment_plan_details"}, true);
                DialogBox.alertFins(this, jsStr.getString("msg"));
            } else {
                DialogBox.alert(this, jsStr.getString("msg"));
            }
        } else if (requesetCode == 357) { //获取付款计划详情
            JSONObject jsStr = Utils.jsonIsTrue(result);
            if (jsStr.getIntValue("status") == 200) {
                // A reply without data returns early and leaves the form with no rows.
                JSONObject dataObj = JSON.parseObject(jsStr.getString("data"));
                if (dataObj == null){
                    return;
                }
                // Server paths become full URLs so that mIncluteDomainUrl later treats them as
                // already uploaded and getData strips the host again.
                JSONArray fileAry = JSON.parseArray(dataObj.getString("fileList"));
                if (fileAry != null) {
                    for (int i = 0; i < fileAry.size(); i++) {
                        JSONObject pic_obj = JSON.parseObject(fileAry.get(i).toString());
                        if (pic_obj != null)
                            gallPics.add(Utils.getImageFileUrl(pic_obj.getString("path")));
                    }
                    mSelectView.setResults(gallPics);
                }
                JSONArray qtList = JSON.parseArray(dataObj.getString("qtFeeList"));
                // Sum of the other-fee amounts, shown negated: e.g. amounts 100 and 50.5 give
                // 150.5 and the row text "-150.5"; with no fees the row shows "-0.0".
                double otherCount = 0.00;
                if (qtList != null) {
                    for (int i = 0; i < qtList.size(); i++) {
                        JSONObject obj = qtList.getJSONObject(i);
                        OtherFee fee = new OtherFee();
                        fee.id = obj.getIntValue("id");
                        fee.money = obj.getString("amount");
                        otherCount += Utils.setDouble(obj.getString("amount"));
                        fee.remark = obj.getString("remark");
                        mList.add(fee);
                    }
                }

                // These 21 templates give each row its label, key, hint, type, required flag and
                // isShow; their order must match dataStr below index for index, or rows get the
                // wrong values or the array runs short.
                List<CustomAttrs> contentList = new ArrayList<>();
                contentList.add(Utils.setInputDataEdit("付款类别", "请选择付款类别", "type", 3, 0, 1, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("付款期数", "请输入付款期数", "payName", 15, 0, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("应付比例(%)", "请输入应付比例", "payRate", 9, 0, 1, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("直接费", "请输入直接费", "zjAmount", 15, 0, 1, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("间接费", "请输入间接费", "jjAmount", 9, 0, 1, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("可用金额", "请输入可用金额", "kymoney", 15, 1, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("申请金额", "请输入申请金额", "applyPrice", 9, 1, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("扣维修金", "请输入扣维修金", "wxAmount", 9, 0, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("变更费", "请选择变更费", "bgAmount", 3, 0, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("巡检赏罚", "请选择巡检赏罚", "sfAmount", 3, 0, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("扣材料款", "请选择扣材料款", "clAmount", 3, 0, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("扣劳务款", "请选择扣劳务款", "lwAmount", 3, 0, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("扣小单费", "请选择扣小单费", "xdfAmount", 3, 0, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("扣工费", "请选择扣工费", "gfAmount", 3, 0, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("扣保险费", "请输入扣保险费", "totalInsurance", 9, 0, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("扣其他费", "请选择扣其他费", "qtList", 3, 0, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("提醒方式", "请选择提醒方式", "txFS", 3, 0, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                // The stage row and the date row get opposite isShow values from TXFS, the same
                // pairing choseSingleData sets when the method is changed.
                contentList.add(Utils.setInputDataEdit("付款提醒阶段", "请选择付款提醒阶段", "scheduleProjectIds", 3, dataObj.getIntValue("TXFS") == 0 ? 0 : 1, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("付款提醒日期", "请选择付款提醒日期", "txDate", 8, dataObj.getIntValue("TXFS") == 0 ? 1 : 0, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("被提醒人", "请选择被提醒人", "txUserId", 3, 0, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                contentList.add(Utils.setInputDataEdit("备注", "请输入备注", "remark", 2, 0, 0, dataObj.getString("typeName"), dataObj.getIntValue("otherContract"), ""));
                // The available-amount entry is left empty here; the kymoney case below sets it to
                // "0.00", and the 732 response fills it later. paymentTXData holds the stage names
                // when TXFS is 0 and the reminder date otherwise, so it fills only the row of its kind.
                String[] dataStr = new String[]{dataObj.getString("typeName"), dataObj.getString("payName"), dataObj.getString("paymentScale"),
                        dataObj.getString("totalPrimeCost"), dataObj.getString("totalIndirectCost"), "", dataObj.getString("applyPrice"),
                        dataObj.getString("totalRepair"), dataObj.getString("totalChange"), dataObj.getString("totalPenalty"),
                        dataObj.getString("totalGoods"), dataObj.getString("totalLabor"), dataObj.getString("totalBillFee"),
                        dataObj.getString("workerFeeAmount"), dataObj.getString("totalInsurance"), "-" + otherCount + "", dataObj.getString("TXFSStr"),
                        dataObj.getIntValue("TXFS") == 0 ? dataObj.getString("paymentTXData") : "", dataObj.getIntValue("TXFS") == 0 ? "" : dataObj.getString("paymentTXData"), dataObj.getString("scheduleProjectUserName"), dataObj.getString("remark")};
                // Each template is copied into a new row whose text is dataStr[i]; the switch then
                // adds ids for rows that are filled by a picker.
                for (int i = 0; i < contentList.size(); i++) {
                    CustomAttrs customerInfoEntity = new CustomAttrs();
                    // keyId runs from 1001 for the first row to 1021 for the last, and
                    // getDefineTypeIcon gets it with the row type.
                    customerInfoEntity.keyId = i + 1 + 1000;
                    customerInfoEntity.name = contentList.get(i).name;
                    customerInfoEntity.keyName = contentList.get(i).keyName;
                    customerInfoEntity.isShow = contentList.get(i).isShow;
                    customerInfoEntity.inputStr = dataStr[i];
                    // editStatus 1 makes onItemClick ignore taps, so the payment category of an
                    // existing plan cannot be changed on this screen.
                    if (i == 0) {
                        customerInfoEntity.editStatus = 1;
                    }
                    // Picker rows keep the server's ids in choiseId or choiseIdStr so that getData
                    // resends them unchanged if the user does not reopen the picker.
                    switch (customerInfoEntity.keyName) {
                        case "type":
                            try {
                                // otherContract above 0 marks a contract category; getData then
                                // sends type 1 with this value as otherId.
                                customerInfoEntity.choiseId = dataObj.getIntValue("otherContract");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "payName":
                            customerInfoEntity.choiseId = dataObj.getIntValue("payNumber");
                            break;
                        case "kymoney":
                            customerInfoEntity.inputStr = "0.00";
                            break;
                        case "bgAmount":
                            customerInfoEntity.choiseIdStr = dataObj.getString("projectChangeId");
                            break;
                        case "sfAmount":
                            customerInfoEntity.choiseIdStr = dataObj.getString("projectPenaltyId");
                            break;
                        case "gfAmount":
                            customerInfoEntity.choiseIdStr = dataObj.getString("workerFeeId");
                            break;
                        case "xdfAmount":
                            customerInfoEntity.choiseIdStr = dataObj.getString("projectBillFeeId");
                            break;
                        case "lwAmount":
                            customerInfoEntity.choiseIdStr = dataObj.getString("projectLaborId");
                            break;
                        case "clAmount":
                            customerInfoEntity.choiseIdStr = dataObj.getString("projectGoodsId");
                            break;
                        case "scheduleProjectIds":
                            customerInfoEntity.choiseIdStr = dataObj.getString("scheduleProjectIdStr");
                            break;
                        case "txUserId":
                            customerInfoEntity.choiseIdStr = dataObj.getString("scheduleProjectUserId");
                            break;
                        // The reminder-method row shows the option's text for the server TXFS value,
                        // which choiseId takes; the stage row shows for 0 and the date row otherwise.
                        case "txFS":
                            customerInfoEntity.inputStr = dataObj.getIntValue("TXFS") == 0 ? "进度节点" : "自定义日期";
                            customerInfoEntity.choiseId = dataObj.getIntValue("TXFS");
                            break;
                    }
                    customerInfoEntity.inputHint = contentList.get(i).inputHint;
                    customerInfoEntity.type = contentList.get(i).type;
                    customerInfoEntity.isRequired = contentList.get(i).isRequired;
                    // Rows whose isinput is 1 are read back from their EditText by getListData;
                    // the others change only through pickers.
                    customerInfoEntity.isinput = AddWorkersReceivablesContentProvider.getType(customerInfoEntity.type);
                    customerInfoEntity.auIcon = AddWorkersReceivablesContentProvider.getDefineTypeIcon(customerInfoEntity.type, customerInfoEntity.keyId);
                    customerInfoEntity.auStr = "";
                    mInfoList.add(customerInfoEntity);
                }
                mInfoAdapter.notifyDataSetChanged();
                // The direct fee is recalculated only for a contract category, from the saved
                // ratio, materials deduction and period number.
                if (dataObj.getIntValue("otherContract") > 0) {
                    requestZJF(dataObj.getIntValue("otherContract"), dataObj.getString("paymentScale"), dataObj.getString("totalGoods"), dataObj.getIntValue("payNumber"));
                }
            } else {
                DialogBox.alert(this, jsStr.getString("msg"));
            }
        } else if (requesetCode == 732) { //直接费
            JSONObject jsStr = Utils.jsonIsTrue(result);
            if (jsStr.getIntValue("status") == 200) {
                JSONObject dataObj = JSON.parseObject(jsStr.getString("data"));
                if (dataObj == null){
                    return;
                }
                // Rows are found by key. If zjAmount is missing, its index stays 0 and row 0 is
                // overwritten; the kymoney and applyPrice writes are skipped when their row is missing.
                int zjIndex = 0, kymoneyIndex = -1, applyPriceIndex = -1;
                // Rows are found by keyName, not by fixed index, so the template order above can
                // change without breaking this lookup.
                for (int i = 0; i < mInfoList.size(); i++) {
                    switch (mInfoList.get(i).keyName) {
                        case "zjAmount":
                            zjIndex = i;
                            break;
                        case "kymoney":
                            kymoneyIndex = i;
                            break;
                        case "applyPrice":
                            applyPriceIndex = i;
                            break;
                    }
                }
                // Pulls typed text into the rows first; without it the notifyDataSetChanged below
                // would redraw the rows with stale text and lose the user's edits.
                getListData();
                CustomAttrs customerInfoEntity = mInfoList.get(zjIndex);
                customerInfoEntity.inputStr = dataObj.getString("zjAmount");
                mInfoList.set(zjIndex, customerInfoEntity);

                if (kymoneyIndex >= 0) {
                CustomAttrs customKy = mInfoList.get(kymoneyIndex);
                // The available-amount and apply-price rows get isShow 0, the same state the
                // category sheet gives them when a contract is chosen.
                customKy.isShow = 0;
                // A positive usePrice is shown negated: "500" becomes "-500", while "0" or "-20"
                // are shown as they come.
                if (Utils.setDouble(dataObj.getString("usePrice")) > 0)
                    customKy.inputStr = "-" + dataObj.getString("usePrice");
                else
                    customKy.inputStr = dataObj.getString("usePrice");
                mInfoList.set(kymoneyIndex, customKy);
                }
                if (applyPriceIndex >= 0) {
                CustomAttrs customApply = mInfoList.get(applyPriceIndex);
                customApply.isShow = 0;
                mInfoList.set(applyPriceIndex, customApply);
                }
                mInfoAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, jsStr.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requesetCode) {
        // A failed request also re-enables submit, so the user can press it again after the error
        // is shown.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /*  获取填写内容    */
    private void getListData() {
        // Typed text is read back only when every row has an attached child view, and child i is
        // taken as row i; e.g. 21 rows with 12 attached children update nothing.
        for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
            if (mInfoList.size() == mCustomerInfo.getChildCount())
                if (mInfoList.get(i).isinput == 1) {
                    LinearLayout contentLine = (LinearLayout) mCustomerInfo.getChildAt(i);
                    // The input box is looked up inside the row's second child, so row layouts
                    // must keep that structure.
                    EditText inputEdit = (EditText) ((LinearLayout) contentLine.getChildAt(1)).findViewById(R.id.input_edit);
                    CustomAttrs customerInfoEntity = mInfoList.get(i);
                    customerInfoEntity.inputStr = inputEdit.getText().toString();
                    mInfoList.set(i, customerInfoEntity);
                }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn: // 提交
                // Typed text has to be in the rows before validation and before getData builds the
                // request, which reads only the rows.
                getListData();
                String toastStr = "";
                boolean requiredBoolean = false;//必填项验证 false表示通过
                for (int i = 0; i < mInfoList.size(); i++) {
                    CustomAttrs customerInfoEntity = mInfoList.get(i);
                    // isRequired 1 or 2 both demand non-empty text; the first empty row stops the
                    // check, e.g. an empty payment ratio blocks the submit.
                    if (customerInfoEntity.isRequired == 1 || customerInfoEntity.isRequired == 2) {//必填项验证
                        if (TextUtils.isEmpty(customerInfoEntity.inputStr)) {//必填项验证
                            toastStr = "必填项不能为空！";
                            requiredBoolean = true;
                            break;
                        }
                    }
                }

                if (requiredBoolean) {
                    ToastUtils.showShortCenterToast(this, toastStr);
                    setLoadingDiaLog(false);
                    return;
                }
                if (sumbittype) {
                    sumbittype = false;
                    // The label changes only when there are photos; the upload call is made even
                    // with none, because its reply is what calls getData.
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
        }
    }

    /*  获取填写内容 添加付款计划   */
    private void getData(String pathStr) {
        // Called only from the upload reply; pathStr is that reply's raw text.
        setLoadingDiaLog(true);
        JSONObject paramObj = new JSONObject();
        paramObj.put("id", id);
        paramObj.put("projectId", projectId);
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs customerInfoEntity = mInfoList.get(i);
            // The category is sent as 1 plus otherId when a contract is chosen and as 0 with no
            // otherId otherwise.
            if (customerInfoEntity.keyName.equals("type")) {
                if (customerInfoEntity.choiseId > 0) {
                    paramObj.put(customerInfoEntity.keyName, 1);
                    paramObj.put("otherId", customerInfoEntity.choiseId);
                } else {
                    paramObj.put(customerInfoEntity.keyName, 0);
                }
            } else if (customerInfoEntity.keyName.equals("payName")) {
                // The period row sends both its text and its number (choiseId).
                paramObj.put(customerInfoEntity.keyName, customerInfoEntity.inputStr);
                paramObj.put("payNumber", customerInfoEntity.choiseId);
            } else if (customerInfoEntity.keyName.equals("bgAmount")) {
                paramObj.put(customerInfoEntity.keyName, customerInfoEntity.inputStr);
                paramObj.put("bgId", customerInfoEntity.choiseIdStr);
            } else if (customerInfoEntity.keyName.equals("sfAmount")) {
                paramObj.put(customerInfoEntity.keyName, customerInfoEntity.inputStr);
                paramObj.put("sfId", customerInfoEntity.choiseIdStr);
            } else if (customerInfoEntity.keyName.equals("clAmount")) {
                paramObj.put(customerInfoEntity.keyName, customerInfoEntity.inputStr);
                paramObj.put("clId", customerInfoEntity.choiseIdStr);
            } else if (customerInfoEntity.keyName.equals("lwAmount")) {
                paramObj.put(customerInfoEntity.keyName, customerInfoEntity.inputStr);
                paramObj.put("lwId", customerInfoEntity.choiseIdStr);
            } else if (customerInfoEntity.keyName.equals("gfAmount")) {
                paramObj.put(customerInfoEntity.keyName, customerInfoEntity.inputStr);
                paramObj.put("gfId", customerInfoEntity.choiseIdStr);
            } else if (customerInfoEntity.keyName.equals("xdfAmount")) {
                paramObj.put(customerInfoEntity.keyName, customerInfoEntity.inputStr);
                paramObj.put("xdfId", customerInfoEntity.choiseIdStr);
            } else if (customerInfoEntity.keyName.equals("qtList")) {
                // Other fees go as a list built from mList, not as the row text; with no fees
                // accountList is left out.
                if (mList.size() > 0) {
                    JSONArray qtList = new JSONArray();
                    for (int j = 0; j < mList.size(); j++) {
                        JSONObject qtObj = new JSONObject();
                        qtObj.put("acctId", mList.get(j).id);
                        qtObj.put("price", mList.get(j).money);
                        qtObj.put("remarks", mList.get(j).remark);
                        qtList.add(qtObj);
                    }
                    paramObj.put("accountList", qtList);
                }
            } else if (customerInfoEntity.keyName.equals("txFS")) {
                // The reminder method is sent as the option index: 0 for schedule stage, 1 for
                // custom date.
                paramObj.put(customerInfoEntity.keyName, customerInfoEntity.choiseId);
            } else if (customerInfoEntity.keyName.equals("scheduleProjectIds")) {
                paramObj.put(customerInfoEntity.keyName, customerInfoEntity.choiseIdStr);
            } else if (customerInfoEntity.keyName.equals("txUserId")) {
                paramObj.put(customerInfoEntity.keyName, customerInfoEntity.choiseIdStr);
            } else {
                // All other rows, such as payRate, kymoney, applyPrice, txDate and remark, are
                // sent as their text.
                paramObj.put(customerInfoEntity.keyName, customerInfoEntity.inputStr);
            }
        }

        String filePath = "";
        // Already-uploaded photos are sent back with the host removed, joined by commas.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if(Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))){// 名称开头
                if(filePath.equals("")){
                    filePath += mSelectView.getResults().get(i).replace(Utils.getHost(),"");
                }else {filePath += "," + mSelectView.getResults().get(i).replace(Utils.getHost(),"");
                }
            }
        }
        // Newly uploaded paths from the reply go after the existing ones: e.g. existing "a" and
        // "b" with pathStr "c" give "a,b,c"; an empty pathStr leaves only the existing paths.
        if (pathStr.equals("")) {

        }else {
            if(filePath.equals("")){
                filePath=pathStr;
            }else {
                filePath+=","+pathStr;
            }
        }
        paramObj.put("Files", Config.getFilePathList(filePath));
        // The whole form is sent as one JSON string under With_array; the reply is handled under
        // 20872.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/AddOrUpdatePaymentPlan", 20872, mapParameter(put("With_array", paramObj.toString())), this);
    }

    @Override
    public void onItemClick(RecyclerViewRelease recyclerView, int position) {
        // Stored before dispatching so that dialogs and onActivityResult know which row to fill.
        this.position = position;
        if (mInfoList.get(position).editStatus == 1) {

        } else {
            getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyName, mInfoList, mInfoAdapter);
        }
    }

    @Override
    public void onInputContent(RecyclerViewRelease recyclerView, int position, String content) {
        // Each content change is copied from the views into the rows, so the row text stays
        // current while the user types.
        getListData();
    }

    @Override
    public void onContentCheck(RecyclerViewRelease recyclerView, int position) {
        // An index stays 0 when its key is missing, so the lookups below then read the first row.
        int typeIndex = 0, goodsIndex = 0, payNumberIndex = 0;
        for (int i = 0; i < mInfoList.size(); i++) {
            switch (mInfoList.get(i).keyName) {
                case "type":
                    typeIndex = i;
                    break;
                case "clAmount":
                    goodsIndex = i;
                    break;
                case "payName":
                    payNumberIndex = i;
                    break;
            }
        }
        // Recalculation happens only for a contract category; the text of the checked row is
        // passed as the ratio, with the current materials amount and period number.
        if (mInfoList.get(typeIndex).choiseId > 0)
            requestZJF(mInfoList.get(typeIndex).choiseId, mInfoList.get(position).inputStr, mInfoList.get(goodsIndex).inputStr, mInfoList.get(payNumberIndex).choiseId);
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recyclerView, int position) {

    }

    // 各个类型跳转
    private void getDefineTypeIntent(int type, String keyName, List<CustomAttrs> mlist, AddWorkersReceivablesPlanAdapter mAdapter) {
        // Rows without a key do nothing; every other key picks its own sheet, dialog or activity.
        if (!TextUtils.isEmpty(keyName)) {
            Intent intent;
            switch (keyName) {
                case "type": // 选择付款类别
                    ActionSheetDialog dialog = new ActionSheetDialog(this);
                    dialog.builder();
                    dialog.setTitle("请选择付款类别");
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < typeList.size(); i++) {
                        int finalI = i;
                        dialog.addSheetItem(typeList.get(i).name,
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The chosen category goes into the row at the stored
                                        // position, as id and display name.
                                        CustomAttrs customerInfoEntity = mlist.get(position);
                                        customerInfoEntity.choiseId = typeList.get(finalI).mid;
                                        customerInfoEntity.inputStr = typeList.get(finalI).name;
                                        mlist.set(position, customerInfoEntity);

                                        int ratioIndex = 0, goodsIndex = 0, payNumberIndex = 0;
                                        for (int i = 0; i < mlist.size(); i++) {
                                            if (mlist.get(i).keyName.equals("kymoney")) {
                                                // With no contract the available amount is cleared
                                                // and both amount rows get isShow 1; with a contract
                                                // they get isShow 0 and the available amount is the
                                                // category's totalPrice.
                                                if (customerInfoEntity.choiseId == 0) {
                                                    mlist.get(i).isShow = 1;
                                                    mlist.get(i).inputStr = "";
                                                } else {
                                                    mlist.get(i).isShow = 0;
                                                    mlist.get(i).inputStr = "" + typeList.get(finalI).totalPrice;
                                                }
                                            }else if(mlist.get(i).keyName.equals("applyPrice")){
                                                if (customerInfoEntity.choiseId == 0) {
                                                    mlist.get(i).isShow = 1;
                                                } else {
                                                    mlist.get(i).isShow = 0;
                                                }
                                            }
                                            switch (mlist.get(i).keyName) {
                                                case "payRate":
                                                    ratioIndex = i;
                                                    break;
                                                case "clAmount":
                                                    goodsIndex = i;
                                                    break;
                                                case "payName":
                                                    payNumberIndex = i;
                                                    break;
                                            }
                                        }
                                        // For a contract the 732 reply refreshes the list;
                                        // otherwise the list is refreshed here.
                                        if (customerInfoEntity.choiseId > 0)
                                            requestZJF(customerInfoEntity.choiseId,
                                                    mlist.get(ratioIndex).inputStr,
                                                    mlist.get(goodsIndex).inputStr,
                                                    mlist.get(payNumberIndex).choiseId);
                                        else
                                            mAdapter.notifyDataSetChanged();
                                    }
                                });
                    }
                    dialog.show();
                    break;
                case "bgAmount": //跳转到选择变更费页面
                    // The six deduction rows open the same chooser with type 1 to 6 and their own
                    // request code, passing the current ids so earlier choices are preselected.
                    intent = new Intent(this, ChoseChargingActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("type", 1)
                            .putExtra("id", id)
                            .putExtra("choseId", mlist.get(position).choiseIdStr);
                    startActivityForResult(intent, 0x161);
                    break;
                case "sfAmount": // 跳转到选择巡检赏罚页面
                    intent = new Intent(this, ChoseChargingActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("type", 2)
                            .putExtra("id", id)
                            .putExtra("choseId", mlist.get(position).choiseIdStr);
                    startActivityForResult(intent, 0x162);
                    break;
                case "clAmount": // 跳转到选择扣材料款页面
                    intent = new Intent(this, ChoseChargingActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("type", 3)
                            .putExtra("id", id)
                            .putExtra("choseId", mlist.get(position).choiseIdStr);
                    startActivityForResult(intent, 0x163);
                    break;
                case "lwAmount": // 跳转到选择扣劳务款页面
                    intent = new Intent(this, ChoseChargingActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("type", 4)
                            .putExtra("id", id)
                            .putExtra("choseId", mlist.get(position).choiseIdStr);
                    startActivityForResult(intent, 0x164);
                    break;
                case "xdfAmount": // 跳转到选择扣小单费页面
                    intent = new Intent(this, ChoseChargingActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("type", 5)
                            .putExtra("id", id)
                            .putExtra("choseId", mlist.get(position).choiseIdStr);
                    startActivityForResult(intent, 0x165);
                    break;
                case "gfAmount": // 跳转到选择扣工费页面
                    intent = new Intent(this, ChoseChargingActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("type", 6)
                            .putExtra("id", id)
                            .putExtra("choseId", mlist.get(position).choiseIdStr);
                    startActivityForResult(intent, 0x166);
                    break;
                case "scheduleProjectIds":
                    // The stage chooser gets the current ids and names to preselect; its answer
                    // returns under 0x3858.
                    intent = new Intent(this, ChoseNodeActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("choseId", mlist.get(position).choiseIdStr);
                    intent.putExtra("choseName", mlist.get(position).inputStr);
                    startActivityForResult(intent, 0x3858);
                    break;
                case "qtList": // 跳转到选择其他费页面
                    // The current fee list goes to the chooser so existing fees are shown; the
                    // edited list returns under 0x126.
                    intent = new Intent(this, ChoseOtherActivity.class)
                            .putExtra("projectId", projectId)
                            .putExtra("mList", mList)
                            .putExtra("choseId", mlist.get(position).choiseIdStr);
                    startActivityForResult(intent, 0x126);
                    break;
                case "txDate": //提醒时间
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                            CustomAttrs cusAtt = mlist.get(position);
                            // DatePicker months start at 0, hence the +1: month index 2 and day 5
                            // give "year.3.5", with no zero padding.
                            cusAtt.inputStr = i + "." + (i1 + 1) + "." + i2;
                            mlist.set(position, cusAtt);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    // Blocks focus on the picker's fields, so dates can only be scrolled, not
                    // typed.
                    datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    datePickerDialog.show();
                    break;
                case "txFS"://弹出单选框选择提醒方式
                    // The option index becomes the row's choiseId, so 0 means schedule stage and 1
                    // means custom date, matching what getData sends.
                    choseSingleData(mlist, mAdapter, new String[]{"进度节点", "自定义日期"}, "请选择方式", position, this);
                    break;
                case "txUserId": // 跳转到选择被提醒人页面
                    intent = new Intent(this, NotifyPartyActivity.class);
                    Bundle bundle = new Bundle();
                    // num 6 and the previous picks in isPlans go to the recipient chooser; its
                    // answer returns under 0x2713.
                    bundle.putInt("num", 6);
                    intent.putExtra("data", bundle);
                    intent.putExtra("plans", isPlans);
                    startActivityForResult(intent, 0x2713);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x2dc) {//多张照片
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                ArrayList<String> imgaes = new ArrayList<>();
                // Uploaded photos come first and the new selection after them, so the new
                // selection replaces, not adds to, earlier local picks.
                for (int j = 0; j < gallPics.size(); j++) {
                    imgaes.add(gallPics.get(j));
                }
                for (int i = 0; i < images.size(); i++) {
                    imgaes.add(images.get(i));
                }
                mSelectView.setResults(imgaes);
            }
        } else if (requestCode == 0x01) {//选择文件
            if (resultCode == RESULT_OK) {
                // Each picked file path is turned into a file URI and resolved to a path, then
                // appended after the photos already in the grid.
                HashSet<FileInfo> object = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator it = object.iterator();
                ArrayList<String> imgaes = new ArrayList<>();
                for (int j = 0; j < mSelectView.getResults().size(); j++) {
                    imgaes.add(mSelectView.getResults().get(j));
                }
                while (it.hasNext()) {
                    imgaes.add(AboutUsActivity.getPath(this, Uri.parse("file://" + ((FileInfo) it.next()).getFilePath())));
                }
                mSelectView.setResults(imgaes);
            }
        } else if (requestCode == 0x3858) {
            // The chooser pages answer with result code 5414; any other code, such as a cancel,
            // leaves the row as it was.
            if (resultCode == 5414) {
                CustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.choiseIdStr = data.getStringExtra("nodeId");
                customAttrs.inputStr = data.getStringExtra("nodeName");
                mInfoList.set(position, customAttrs);
                mInfoAdapter.notifyItemChanged(position);
            }
        } else if (requestCode == 0x161) {
            if (resultCode == 5414) {
                CustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.choiseIdStr = data.getStringExtra("choseId");
                data.getStringExtra("choseName");
                // The row shows the total returned by the chooser, and choiseIdStr keeps the
                // chosen ids for getData.
                customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
                mInfoList.set(position, customAttrs);
                mInfoAdapter.notifyItemChanged(position);
            }
        } else if (requestCode == 0x162) {
            if (resultCode == 5414) {
                CustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.choiseIdStr = data.getStringExtra("choseId");
                data.getStringExtra("choseName");
                customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
                mInfoList.set(position, customAttrs);
                mInfoAdapter.notifyItemChanged(position);
            }
        } else if (requestCode == 0x163) {
            if (resultCode == 5414) {
                // The materials deduction is one input of the direct-fee calculation, so this
                // result looks up the other inputs for a recalculation.
                int typeIndex = 0, ratioIndex = 0, payNumberIndex = 0;
                for (int i = 0; i < mInfoList.size(); i++) {
                    switch (mInfoList.get(i).keyName) {
                        case "type":
                            typeIndex = i;
                            break;
                        case "payRate":
                            ratioIndex = i;
                            break;
                        case "payName":
                            payNumberIndex = i;
                            break;
                    }
                }

                CustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.choiseIdStr = data.getStringExtra("choseId");
                data.getStringExtra("choseName");
                customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
                mInfoList.set(position, customAttrs);
                mInfoAdapter.notifyItemChanged(position);
                // Recalculates with the new materials amount, only when a contract category is
                // set.
                if (mInfoList.get(typeIndex).choiseId > 0)
                    requestZJF(mInfoList.get(typeIndex).choiseId, mInfoList.get(ratioIndex).inputStr, mInfoList.get(position).inputStr, mInfoList.get(payNumberIndex).choiseId);
            }
        } else if (requestCode == 0x164) {
            if (resultCode == 5414) {
                CustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.choiseIdStr = data.getStringExtra("choseId");
                data.getStringExtra("choseName");
                customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
                mInfoList.set(position, customAttrs);
                mInfoAdapter.notifyItemChanged(position);
            }
        } else if (requestCode == 0x165) {
            if (resultCode == 5414) {
                CustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.choiseIdStr = data.getStringExtra("choseId");
                data.getStringExtra("choseName");
                customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
                mInfoList.set(position, customAttrs);
                mInfoAdapter.notifyItemChanged(position);
            }
        } else if (requestCode == 0x166) {
            if (resultCode == 5414) {
                CustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.choiseIdStr = data.getStringExtra("choseId");
                data.getStringExtra("choseName");
                customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
                mInfoList.set(position, customAttrs);
                mInfoAdapter.notifyItemChanged(position);
            }
        } else if (requestCode == 0x126) {
            if (resultCode == 5414) {
                // Replaces the whole fee list, so the next save sends exactly the fees returned
                // here.
                mList = (ArrayList<OtherFee>) data.getSerializableExtra("otherList");
                CustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.choiseIdStr = data.getStringExtra("choseId");
                data.getStringExtra("choseName");
                customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
                mInfoList.set(position, customAttrs);
                mInfoAdapter.notifyItemChanged(position);
            }
        } else if (requestCode == 0x2713) {
            // The recipient chooser answers with 0x100; the chosen plans replace isPlans so
            // reopening preselects them.
            if (resultCode == 0x100) {
                ArrayList<Plan> plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
                isPlans.clear();
                isPlans.addAll(plans);
                CustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.choiseIdStr = data.getStringExtra("partyId");
                customAttrs.inputStr = data.getStringExtra("partyName");
                mInfoList.set(position, customAttrs);
                mInfoAdapter.notifyItemChanged(position);
            }
        }
    }

    private void requestZJF(int otherId, String ratio, String goodsMoney, int payNumber) {
        // A ratio above 100 shows a toast and sends nothing: e.g. "120" is refused while "100"
        // goes through.
        if (Utils.setDouble(ratio) > 100) {
            ToastUtils.showShortCenterToast(this, "付款比例不能超过100%");
            return;
        }
        setLoadingDiaLog(true);
        // The reply (732) writes the direct fee, available amount and apply-price rows in
        // onSuccess.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/CalZJAmount", 732,
                mapParameter(put("projectId", projectId),
                        put("rate", ratio),
                        put("goodsAmount", goodsMoney),
                        put("otherId", otherId),
                        put("payNumber", payNumber)),
                this);
    }

    /*    自定义单选弹出框    */
    public static void choseSingleData(List<CustomAttrs> mList, AddWorkersReceivablesPlanAdapter mAdapter, String[] args, String
            title, final int position, final Context mContext) {
        // A one-element array so the item listener can record the tapped option for the OK button.
        final int[] whichPosition = {0};
        int choseRadio = -1;
        for (int i = 0; i < args.length; i++) {
            // Preselects the option whose index equals the row's choiseId; if it is out of range
            // nothing is preselected, yet whichPosition stays 0, so pressing OK without a tap
            // picks the first option.
            if (i == mList.get(position).choiseId) {
                whichPosition[0] = i;
                choseRadio = i;
            }
        }
        new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(args, choseRadio,
                new DialogInterface.OnClickListener() {// 设置单选项
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            // 确认选择
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    CustomAttrs customerInfoEntity = mList.get(position);
                    customerInfoEntity.inputStr = args[whichPosition[0]];
                    customerInfoEntity.choiseId = whichPosition[0];
                    mList.set(position, customerInfoEntity);
                    // Changing the reminder method gives the stage row and date row opposite
                    // isShow values: option 0 gives the stage row 0 and the date row 1, option 1
                    // the reverse.
                    if (customerInfoEntity.keyName.equals("txFS")) {
                        try {
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).keyName.equals("scheduleProjectIds")) {
                                    if (customerInfoEntity.choiseId == 0) {
                                        mList.get(i).isShow = 0;
                                    } else {
                                        mList.get(i).isShow = 1;
                                    }
                                } else if (mList.get(i).keyName.equals("txDate")) {
                                    if (customerInfoEntity.choiseId == 0) {
                                        mList.get(i).isShow = 1;
                                    } else {
                                        mList.get(i).isShow = 0;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", null).create().show();
    }
}
