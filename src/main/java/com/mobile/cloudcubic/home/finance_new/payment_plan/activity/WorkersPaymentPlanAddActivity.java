/*
 * Lets the user build and submit a new payment-plan form for one project, with optional pictures
 * attached. onCreate asks the server for base data (request 357); its reply fills typeList and
 * builds the mInfoList rows the adapter shows. Row taps go to getDefineTypeIntent, which opens
 * pickers, and their answers come back through onActivityResult keyed by the shared position
 * field. Some of these changes ask the server for a new direct fee (732) or payment number (855),
 * which overwrite specific rows. Submitting copies typed text back into mInfoList and checks
 * required rows; it then uploads images (20840) and, on that reply, posts the assembled JSON
 * (20872).
 */
package com.mobile.cloudcubic.home.finance_new.payment_plan.activity;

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
 * 新增付款计划
 */

public class WorkersPaymentPlanAddActivity extends BaseActivity implements View.OnClickListener, AddWorkersReceivablesPlanAdapter.AddCustomerItemClickListener {

    /**
     * Image grid for the attachments; its getResults list is what gets uploaded on submit and what
     * the picker is preloaded with.
     */
    private ImageSelectView720Panorama mSelectView;
    /**
     * Recycler holding one child view per form row; getListData reads EditText values straight out
     * of its children by index.
     */
    private RecyclerViewRelease mCustomerInfo;
    /**
     * Adapter over mInfoList; the item, content-check and input callbacks below come from it.
     */
    private AddWorkersReceivablesPlanAdapter mInfoAdapter;//客户信息

    /**
     * Form model, one CustomAttrs per row, filled once from the 357 reply. Rows are found by
     * keyName everywhere, so their order matters only for getListData, which maps child view i to
     * entry i.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();//客户信息
    /**
     * position holds the row last tapped in onItemClick and is reused by every picker result in
     * onActivityResult, so it must still point to the same row when the result returns.
     */
    private int projectId, position;
    /**
     * Gate for submit. It starts false and is set true by every server reply or failure, so submit
     * does nothing until the base-data reply has arrived. It is cleared when an upload starts, so
     * a second tap cannot start a parallel upload.
     */
    private boolean sumbittype;

    /**
     * Payment categories from the base-data reply; the first one is the form's default and all of
     * them feed the category action sheet.
     */
    private List<StockChild> typeList = new ArrayList<>();
    /**
     * Recipients chosen last time in the notify-party picker, sent back into it so earlier choices
     * stay selected.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();
    /**
     * Other-fee entries returned by ChoseOtherActivity; getData turns them into accountList.
     * Inside getDefineTypeIntent a parameter with the same name hides this field.
     */
    private ArrayList<OtherFee> mList=new ArrayList<>();

    /**
     * Sets up the image picker and the empty form, then requests base data; the rows only appear
     * once the 357 reply is handled in onSuccess.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application-wide activity list kept by SysApplication.
        SysApplication.getInstance().addActivity(this);

        // projectId falls back to 0 when the caller passes no extra, and that 0 is then sent in
        // every request.
        projectId = getIntent().getIntExtra("projectId", 0);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // Caps the grid at 9 images, matching the picker's max of 9 below.
        mSelectView.setGridNum(9);

        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Opens the multi-image picker with the current selection preloaded and a
                // 100000-byte minimum size; the picked list returns through onActivityResult with
                // code 732.
                startActivityForResult(new Intent(WorkersPaymentPlanAddActivity.this, ImagesSelectorActivity.class)
                        .putExtra("selector_max_image_number", 9)
                        .putExtra("selector_min_image_size", 100000)
                        .putExtra("selector_show_camera", true)
                        .putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults()), 732);//打开自定义相册
            }

            @Override
            public void clickPanorama() {}
        });

        // Strips the grid's own margins and background colour so it sits inside the host layout.
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        // Vertical list that does not scroll on its own, so the whole page scrolls as one and all
        // rows are laid out, which getListData relies on.
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        // The adapter shares mInfoList itself, so changing entries and then calling notify redraws
        // the rows.
        mInfoAdapter = new AddWorkersReceivablesPlanAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        // Only the submit button uses this screen's onClick.
        findViewById(R.id.submit_btn).setOnClickListener(this);

        // Shows the loading dialog until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        // Request 357 fetches the payment categories, the next payment number and the repair
        // deduction for this project.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/GetAddPaymentBaseInfo", 357, mapParameter(put("projectId", projectId)), this);
    }

    /**
     * Title shown in the base activity's header.
     */
    @Override
    protected String setTitleString() {
        return "新增付款计划";
    }

    /**
     * Called by the base activity to inflate the layout before onCreate runs its findViewById
     * calls.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_add_workers_receivables_plan_activity);
    }


    /**
     * Back simply closes the screen; form data is not kept.
     */
    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Intentionally empty: this screen has no header action.
     */
    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * One callback for every network reply, chosen by request code. The codes 732 and 357 are also
     * used as activity request codes, but those results arrive in onActivityResult, so they do not
     * collide here.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        // Any reply re-enables submit and hides the loading dialog before the branch runs.
        sumbittype = true;
        setLoadingDiaLog(false);
        // The image upload has finished, so the form can now be posted with the uploaded file
        // paths.
        if (requestCode == 20840) {//文件上传并解析
            getData(result);
        } else if (requestCode == 20872) {//保存数据
            // Status 200 means saved. The event and broadcasts tell the listed screens to refresh,
            // and alertFins shows the server message.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllManagementList");
                // Broadcast keys are the receivers' registered actions; renaming one here silently
                // stops that screen from refreshing.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_workers_plan", "project_workers_details", "project_Finance"}, true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {
            // Builds the form from the base data. If data is null nothing is built, and the form
            // stays empty.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                if (object != null) {

                    // Each category keeps its id, name, total and payable amounts; a missing
                    // typeList leaves any earlier list untouched.
                    JSONArray array = JSON.parseArray(object.getString("typeList"));
                    if (array != null) {
                        typeList.clear();
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject jsonObj = array.getJSONObject(i);
                            StockChild stock = new StockChild();
                            stock.mid = jsonObj.getIntValue("id");
                            stock.name = jsonObj.getString("name");
                            stock.totalPrice = jsonObj.getDoubleValue("totalAmount");
                            stock.payableAmount = jsonObj.getDoubleValue("payableAmount");
                            typeList.add(stock);
                        }
                    }

                    // Templates for the 21 rows, in display order; the numeric arguments carry
                    // each row's input type and flags for Utils.setInputDataAdd.
                    List<CustomAttrs> list = new ArrayList<>();
                    list.add(Utils.setInputDataAdd("付款类别", "请选择付款类别", "type", 3, 0, 1));
                    list.add(Utils.setInputDataAdd("付款期数", "请输入付款期数", "payName", 15, 0, 0));
                    list.add(Utils.setInputDataAdd("应付比例(%)", "请输入应付比例", "payRate", 9, 0, 1));
                    list.add(Utils.setInputDataAdd("直接费", "请输入直接费", "zjAmount", 15, 0, 1));
                    list.add(Utils.setInputDataAdd("间接费", "请输入间接费", "jjAmount", 9, 0, 1));
                    list.add(Utils.setInputDataAdd("可用金额", "请输入可用金额", "kymoney", 15, 1, 0));
                    list.add(Utils.setInputDataAdd("申请金额", "请输入申请金额", "applyPrice", 9, 1, 0));
                    list.add(Utils.setInputDataAdd("扣维修金", "请输入扣维修金", "wxAmount", 9, 0, 0));
                    list.add(Utils.setInputDataAdd("变更费", "请选择变更费", "bgAmount", 3, 0, 0));
                    list.add(Utils.setInputDataAdd("巡检赏罚", "请选择巡检赏罚", "sfAmount", 3, 0, 0));
                    list.add(Utils.setInputDataAdd("扣材料款", "请选择扣材料款", "clAmount", 3, 0, 0));
                    list.add(Utils.setInputDataAdd("扣劳务款", "请选择扣劳务款", "lwAmount", 3, 0, 0));
                    list.add(Utils.setInputDataAdd("扣小单费", "请选择扣小单费", "xdfAmount", 3, 0, 0));
                    list.add(Utils.setInputDataAdd("扣工费", "请选择扣工费", "gfAmount", 3, 0, 0));
                    list.add(Utils.setInputDataAdd("扣保险费", "请输入扣保险费", "totalInsurance", 9, 0, 0));
                    list.add(Utils.setInputDataAdd("扣其他费", "请选择扣其他费", "qtList", 3, 0, 0));

                    list.add(Utils.setInputDataAdd("提醒方式", "请选择提醒方式", "txFS", 3, 0, 0));
                    list.add(Utils.setInputDataAdd("付款提醒阶段", "请选择付款提醒阶段", "scheduleProjectIds", 3, 0, 0));
                    list.add(Utils.setInputDataAdd("付款提醒日期", "请选择付款提醒日期", "txDate", 8, 1, 0));
                    list.add(Utils.setInputDataAdd("被提醒人", "请选择被提醒人", "txUserId", 3, 0, 0));
                    list.add(Utils.setInputDataAdd("备注", "请输入备注", "remark", 2, 0, 0));

                    // Copies each template into a new row and adds default values by keyName.
                    for (int i = 0; i < list.size(); i++) {
                        CustomAttrs customAttrs = new CustomAttrs();
                        // Row ids run 1001 to 1021 for the 21 templates; the content provider uses
                        // the id together with the type to pick the row icon.
                        customAttrs.keyId = 1000 + i + 1;
                        customAttrs.name = list.get(i).name;
                        customAttrs.keyName = list.get(i).keyName;
                        customAttrs.isShow = list.get(i).isShow;
                        // Defaults to the first category. If typeList is empty, get(0) throws, the
                        // exception is caught, and the row keeps CustomAttrs' default values.
                        if (customAttrs.keyName.equals("type")) {//付款类别
                            try {
                                // The selected category id is kept in choiseId, which getData and
                                // the direct-fee requests read.
                                customAttrs.inputStr = typeList.get(0).name;
                                customAttrs.choiseId = typeList.get(0).mid;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (customAttrs.keyName.equals("payName")) {//付款期数
                            // The server supplies both the period label and its number; getData
                            // sends them as payName and payNumber.
                            customAttrs.inputStr = object.getString("payName");
                            customAttrs.choiseId = object.getIntValue("payNumber");
                        } else if (customAttrs.keyName.equals("wxAmount")) {//扣维修金额
                            customAttrs.inputStr = object.getString("repairAmount");
                        } else if (customAttrs.keyName.equals("zjAmount")) {
                            customAttrs.inputStr = "0.00";
                        } else if (customAttrs.keyName.equals("kymoney")) {
                            customAttrs.inputStr = "0.00";
                        } else if (customAttrs.keyName.equals("txFS")) {//提醒方式
                            customAttrs.inputStr = "进度节点";
                            customAttrs.choiseId = 0;
                        } else {
                            customAttrs.inputStr = "";
                        }
                        customAttrs.inputHint = list.get(i).inputHint;//提示文字
                        customAttrs.type = list.get(i).type;
                        customAttrs.isRequired = list.get(i).isRequired;
                        // isinput is derived from the row type; getListData reads only rows where
                        // it equals 1, which are the typed text boxes.
                        customAttrs.isinput = AddWorkersReceivablesContentProvider.getType(customAttrs.type);//添加输入类型
                        customAttrs.auIcon = AddWorkersReceivablesContentProvider.getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                        customAttrs.auStr = "";
                        mInfoList.add(customAttrs);
                    }
                    // The list is filled in place, so a full refresh is needed for the recycler to
                    // show the new rows.
                    mInfoAdapter.notifyDataSetChanged();
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 855) {//选择期数

            // New payment number for a changed category (request 855), written into the payName
            // row.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                if (object != null) {
                    // Stays 0 if no payName row exists, in which case row 0 would be overwritten.
                    int indexpayName = 0;
                    for (int i = 0; i < mInfoList.size(); i++) {
                        switch (mInfoList.get(i).keyName) {
                            case "payName"://期数
                                indexpayName = i;
                                break;
                        }
                    }
                    // Saves typed text into the model first, because notifyDataSetChanged rebinds
                    // rows from the model and would otherwise drop unsaved input.
                    getListData();
                    CustomAttrs customAttrs = mInfoList.get(indexpayName);
                    customAttrs.inputStr = object.getString("payName");
                    customAttrs.choiseId = object.getIntValue("payNumber");
                    mInfoList.set(indexpayName, customAttrs);
                    mInfoAdapter.notifyDataSetChanged();
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {//计算直接费

            // Direct fee and usable amount worked out by the server (request 732 from requestZJF).
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                if (object != null) {
                    // Both indexes stay 0 when their row is missing.
                    int indexZF = 0;
                    int indexKYJE = 0;
                    for (int i = 0; i < mInfoList.size(); i++) {
                        switch (mInfoList.get(i).keyName) {
                            case "zjAmount"://直接费
                                indexZF = i;
                                break;
                            case "kymoney"://可用金额
                                indexKYJE = i;
                                break;
                        }
                    }
                    // As in the 855 branch, typed input is saved before the rebind.
                    getListData();
                    CustomAttrs customAttrs = mInfoList.get(indexZF);
                    customAttrs.inputStr = object.getString("zjAmount");
                    mInfoList.set(indexZF, customAttrs);


                    CustomAttrs customAttrsKY = mInfoList.get(indexKYJE);
                    // A positive usePrice is shown negated: a usePrice of "1200.00" becomes
                    // "-1200.00", while "0" or "-50" is shown unchanged.
                    if (Utils.setDouble(object.getString("usePrice")) > 0) {
                        customAttrsKY.inputStr = "-" + object.getString("usePrice");
                    } else {
                        customAttrsKY.inputStr = object.getString("usePrice");
                    }
                    mInfoList.set(indexKYJE, customAttrsKY);
                    mInfoAdapter.notifyDataSetChanged();
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Re-enables submit and closes the loading dialog, then lets Config report the error.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * Copies EditText contents into their rows. It only works while every row has a laid-out child
     * view in the same order as mInfoList.
     */
    private void getListData() { // 循环取出数据集合
        for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
            // When the number of child views differs from mInfoList.size() every pass is skipped,
            // so nothing is copied and the model keeps its previous values.
            if (mInfoList.size() != mCustomerInfo.getChildCount()) {
                continue;
            }
            // Picker rows are not read here; their values are already set by their result
            // handlers.
            if (mInfoList.get(i).isinput == 1) {//输入框
                // The row view is assumed to be a LinearLayout whose second child holds the
                // input_edit field; a layout change in the adapter's item view would break this
                // cast.
                LinearLayout content_linear = (LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(1);
                EditText inputEdit = (EditText) content_linear.findViewById(R.id.input_edit);
                CustomAttrs customAttrs = mInfoList.get(i);
                customAttrs.inputStr = inputEdit.getText().toString();
                mInfoList.set(i, customAttrs);
            }
        }
    }

    /**
     * Submit: gather input, check required rows, then start the upload, which leads to getData and
     * the save request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                //循环获取所有数据
                getListData();
                // Rows count as required when isRequired is 1 or 2. The first empty one stops the
                // check, and one shared message is shown.
                String testStr = "";
                boolean istest = false;
                for (int i = 0; i < mInfoList.size(); i++) {
                    CustomAttrs customAttrs = mInfoList.get(i);
                    // TextUtils.isEmpty treats null and "" alike, so a row that never got a value
                    // also fails.
                    if (customAttrs.isRequired == 1 || customAttrs.isRequired == 2) {//必填项
                        if (TextUtils.isEmpty(customAttrs.inputStr)) {
                            istest = true;
                            testStr = "必填项不能为空！";
                            break;
                        }
                    }
                }
                if (istest) {
                    ToastUtils.showShortCenterToast(this,testStr);
                    setLoadingDiaLog(false);
                    return;
                }
                // Without this gate, a tap before any reply arrived, or while an upload runs, is
                // ignored silently.
                if (sumbittype) {
                    sumbittype = false;
                    // The upload call runs even with no images, because its reply is what starts
                    // getData; only the loading text changes.
                    if (mSelectView.getResults().size() > 0) {// 上传图片
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // Upload reply code 20840 is handled in onSuccess, which passes the result
                    // string on to getData.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }

                break;

        }
    }

    /**
     * Builds the save payload from mInfoList plus the uploaded file list. id 0 marks a new plan,
     * and the reply comes back as 20872.
     */
    private void getData(String result) {
        setLoadingDiaLog(true);
        // The payload is a flat object keyed mainly by each row's keyName.
        JSONObject object = new JSONObject();
        object.put("id", 0);
        object.put("projectId", projectId);
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs customAttrs = mInfoList.get(i);
            // Category goes out as a flag plus id: choiseId 7 gives "type":1 and "otherId":7,
            // while choiseId 0 gives "type":0 and no otherId.
            if (customAttrs.keyName.equals("type")) {//付款类别
                if (customAttrs.choiseId > 0) {
                    object.put(customAttrs.keyName, 1);
                    object.put("otherId", customAttrs.choiseId);
                } else {
                    object.put(customAttrs.keyName, 0);
                }
            } else if (customAttrs.keyName.equals("payName")) {//付款期数
                object.put(customAttrs.keyName, customAttrs.inputStr);
                object.put("payNumber", customAttrs.choiseId);
            } else if (customAttrs.keyName.equals("bgAmount")) {//变更费
                object.put(customAttrs.keyName, customAttrs.inputStr);
                object.put("bgId", customAttrs.choiseIdStr);
            } else if (customAttrs.keyName.equals("sfAmount")) {//巡检赏罚
                object.put(customAttrs.keyName, customAttrs.inputStr);
                object.put("sfId", customAttrs.choiseIdStr);
            } else if (customAttrs.keyName.equals("clAmount")) {//扣材料款
                object.put(customAttrs.keyName, customAttrs.inputStr);
                object.put("clId", customAttrs.choiseIdStr);
            } else if (customAttrs.keyName.equals("lwAmount")) {//扣劳务款
                object.put(customAttrs.keyName, customAttrs.inputStr);
                object.put("lwId", customAttrs.choiseIdStr);
            } else if (customAttrs.keyName.equals("gfAmount")) {//扣工费
                object.put(customAttrs.keyName, customAttrs.inputStr);
                object.put("gfId", customAttrs.choiseIdStr);
            } else if (customAttrs.keyName.equals("xdfAmount")) {//扣小单费
                object.put(customAttrs.keyName, customAttrs.inputStr);
                object.put("xdfId", customAttrs.choiseIdStr);
            } else if (customAttrs.keyName.equals("qtList")) {//其他费用
                // The qtList row itself is not sent; only the other-fee entries are, as
                // accountList, and only when at least one exists.
                if(mList.size()>0){
                    JSONArray array = new JSONArray();
                    for(int j = 0;j<mList.size();j++){
                        JSONObject object1 = new JSONObject();

                        object1.put("acctId",mList.get(j).id);
                        object1.put("price",mList.get(j).money);
                        object1.put("remarks",mList.get(j).remark);

                        array.add(object1);
                    }
                    // Each accountList entry has acctId, price and remarks taken from one
                    // OtherFee.
                    object.put("accountList",array);
                }
            } else if (customAttrs.keyName.equals("txFS")) {//提醒方式
                object.put(customAttrs.keyName, customAttrs.choiseId);
            } else if (customAttrs.keyName.equals("scheduleProjectIds")) {//付款提醒阶段
                object.put(customAttrs.keyName, customAttrs.choiseIdStr);
            } else if (customAttrs.keyName.equals("txUserId")) {//提醒人
                object.put(customAttrs.keyName, customAttrs.choiseIdStr);
            } else {
                // Every other row, including payRate, zjAmount, kymoney, applyPrice, txDate and
                // remark, goes out as its displayed text.
                object.put(customAttrs.keyName, customAttrs.inputStr);
            }
        }
        // Config.getFilePathList turns the upload reply into the file list stored under Files.
        object.put("Files", Config.getFilePathList(result));
        // The whole object travels as one JSON string under the With_array parameter.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/AddOrUpdatePaymentPlan", 20872, mapParameter(put("With_array", object.toString())), WorkersPaymentPlanAddActivity.this);
    }


    /**
     * Row tap from the adapter: remembers the row for the result handlers, then opens the editor
     * that fits its keyName.
     */
    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        // Must be set before the picker opens, since onActivityResult reads this field to know
        // which row to update.
        this.position = position;
        getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyName, mInfoList, mInfoAdapter);
    }


    /**
     * Adapter callback after a row's content is checked. It asks for a new direct fee only when a
     * category with id above 0 is selected.
     */
    @Override
    public void onContentCheck(RecyclerViewRelease parent, int position) {
        int zjfi = 0;//类别
        int wxji = 0;//材料金额
        int qcfi = 0;//期数
        for (int i = 0; i < mInfoList.size(); i++) {
            switch (mInfoList.get(i).keyName) {//获取要取的数据的位置
                case "type"://类别
                    zjfi = i;
                    break;
                case "payName"://期数
                    qcfi = i;
                    break;
                case "clAmount"://材料金额
                    wxji = i;
                    break;
            }
        }

        // The rate sent is the text of the row that fired the callback, not necessarily the
        // payRate row. The material amount comes from clAmount and the period number from payName;
        // missing rows default to index 0.
        if (mInfoList.get(zjfi).choiseId > 0) {
            requestZJF(mInfoList.get(zjfi).choiseId, mInfoList.get(position).inputStr, mInfoList.get(wxji).inputStr, mInfoList.get(qcfi).choiseId);
        }
    }


    /**
     * Keeps the model in step with typing, so later rebinds do not lose text.
     */
    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String content) {
        getListData();
    }


    /**
     * Adapter callbacks this screen does not need.
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {

    }


    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String mobile) {

    }

    /**
     * Opens the editor for one row by keyName, using the position field as the row. When called
     * from onItemClick, mList is mInfoList and mAdapter is mInfoAdapter.
     */
    private void getDefineTypeIntent(int type, String keyName, List<CustomAttrs> mList, AddWorkersReceivablesPlanAdapter mAdapter) {
        if (!TextUtils.isEmpty(keyName)) {
            switch (keyName) {
                // The six charge pickers share ChoseChargingActivity and differ only in the type
                // extra (1 to 6) and request code (353 to 358); the current choiseIdStr preselects
                // earlier picks.
                case "bgAmount"://如果是变更费
                    startActivityForResult(new Intent(this, ChoseChargingActivity.class).putExtra("projectId", projectId)
                            .putExtra("type", 1)
                            .putExtra("choseId", mList.get(position).choiseIdStr), 353);
                    break;
                case "sfAmount"://如果是巡检赏罚
                    startActivityForResult(new Intent(this, ChoseChargingActivity.class).putExtra("projectId", projectId)
                            .putExtra("type", 2)
                            .putExtra("choseId", mList.get(position).choiseIdStr), 354);
                    break;
                case "clAmount"://如果是扣材料款
                    startActivityForResult(new Intent(this, ChoseChargingActivity.class).putExtra("projectId", projectId)
                            .putExtra("type", 3)
                            .putExtra("choseId", mList.get(position).choiseIdStr), 355);
                    break;
                case "lwAmount"://如果是扣劳务款
                    startActivityForResult(new Intent(this, ChoseChargingActivity.class).putExtra("projectId", projectId)
                            .putExtra("type", 4)
                            .putExtra("choseId", mList.get(position).choiseIdStr), 356);
                    break;
                case "xdfAmount"://如果是扣小单费
                    startActivityForResult(new Intent(this, ChoseChargingActivity.class).putExtra("projectId", projectId)
                            .putExtra("type", 5)
                            .putExtra("choseId", mList.get(position).choiseIdStr), 357);
                    break;
                case "gfAmount"://如果是扣工费
                    startActivityForResult(new Intent(this, ChoseChargingActivity.class).putExtra("projectId", projectId)
                            .putExtra("type", 6)
                            .putExtra("choseId", mList.get(position).choiseIdStr), 358);
                    break;
                // Category sheet: one item per typeList entry, each closing over its own index.
                case "type"://如果是选择类别

                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
                    actionSheetDialog.builder().setTitle("请选择付款类别").setCancelable(true).setCanceledOnTouchOutside(true);
                    for (int i = 0; i < typeList.size(); i++) {
                        final int finalI = i;
                        actionSheetDialog.addSheetItem(typeList.get(i).name
                                , ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        int bfbi = 0;//比例
                                        int wxji = 0;//材料金额
                                        int qcfi = 0;//期数
                                        // Writes the picked category into the tapped row before
                                        // the other rows are adjusted.
                                        CustomAttrs customAttrs = mList.get(position);
                                        customAttrs.choiseId = typeList.get(finalI).mid;
                                        customAttrs.inputStr = typeList.get(finalI).name;
                                        mList.set(position, customAttrs);

                                        // Category id 0 sets isShow to 1 on usable amount and
                                        // apply amount, and any other id sets it to 0. The usable
                                        // amount is cleared in both cases so an old value cannot
                                        // remain.
                                        for (int i = 0; i < mList.size(); i++) {
                                            if (mList.get(i).keyName.equals("kymoney")) {//可用金额
                                                if (customAttrs.choiseId == 0) {
                                                    mList.get(i).isShow = 1;
                                                    mList.get(i).inputStr = "";//清空可用金额
                                                } else {
                                                    mList.get(i).isShow = 0;
                                                    mList.get(i).inputStr = "";//清空可用金额
                                                }
                                            } else if (mList.get(i).keyName.equals("applyPrice")) {//申请金额
                                                if (customAttrs.choiseId == 0) {
                                                    mList.get(i).isShow = 1;
                                                } else {
                                                    mList.get(i).isShow = 0;
                                                }
                                            }
                                            switch (mList.get(i).keyName) {//获取要取的数据的位置
                                                case "payRate"://比例
                                                    bfbi = i;
                                                    break;
                                                case "payName"://期数
                                                    qcfi = i;
                                                    break;
                                                case "clAmount"://材料金额
                                                    wxji = i;
                                                    break;
                                            }
                                        }


                                        // With a real category the direct fee is recalculated, and
                                        // its reply refreshes the list. With id 0 no request is
                                        // made, so the adapter is refreshed here to show the
                                        // visibility change.
                                        if (customAttrs.choiseId > 0) {
                                            requestZJF(customAttrs.choiseId, mInfoList.get(bfbi).inputStr, mInfoList.get(wxji).inputStr, mInfoList.get(qcfi).choiseId);
                                        } else {
                                            mAdapter.notifyDataSetChanged();
                                        }

                                        // The next payment number is always requested for the new
                                        // category id, even 0; its 855 reply updates the payName
                                        // row.
                                        setLoadingDiaLog(true);
                                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/GetPayNumber", 855, mapParameter(put("projectId", projectId), put("id", customAttrs.choiseId)), WorkersPaymentPlanAddActivity.this);
                                    }
                                });
                    }
                    actionSheetDialog.show();
                    break;
                // Date row: the picker opens at today's date, and the chosen value replaces the
                // row text.
                case "txDate":
                    Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
                    final DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
                            CustomAttrs customAttrs = mList.get(position);
                            // DatePicker months start at 0, so one is added: year Y, month index
                            // 2, day 5 is stored as "Y.3.5", with no zero padding.
                            customAttrs.inputStr = arg1 + "." + (arg2 + 1) + "." + arg3;
                            mList.set(position, customAttrs);

                            mAdapter.notifyItemChanged(position);
                        }
                    }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
                    // Blocking descendant focus keeps the picker's fields from getting focus and
                    // showing the keyboard.
                    dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    dialog.show();
                    break;
                // Stage picker, preloaded with the current ids and names; the result (14424)
                // returns nodeId and nodeName.
                case "scheduleProjectIds"://提醒阶段
                    Intent intent = new Intent(this, ChoseNodeActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("choseId", mList.get(position).choiseIdStr);
                    intent.putExtra("choseName", mList.get(position).inputStr);
                    startActivityForResult(intent, 14424);
                    break;
                // Two fixed choices; choseSingleData stores the index as choiseId, so 0 is the
                // first option, which is also the form default.
                case "txFS"://提醒方式
                    choseSingleData(mList, mAdapter, new String[]{"进度节点", "自定义日期"}, "请选择方式", position, this);
                    break;
                // Recipient picker. It gets the previous selection through isPlans and returns
                // with code 10003.
                case "txUserId"://如果是选择被提醒人
                    intent = new Intent(this, NotifyPartyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 6);
                    intent.putExtra("data", bundle);
                    intent.putExtra("plans", isPlans);
                    startActivityForResult(intent, 10003);
                    break;
                // The hidden field is passed on purpose through
                // WorkersPaymentPlanAddActivity.this.mList, because the parameter named mList here
                // is the form list.
                case "qtList"://扣其他费
                    startActivityForResult(new Intent(this, ChoseOtherActivity.class).putExtra("projectId",projectId)
                            .putExtra("mList",WorkersPaymentPlanAddActivity.this.mList)
                            .putExtra("choseId", mList.get(position).choiseIdStr),294);
                    break;
            }
        }
    }

    /**
     * Routes picker results back into the form. Apart from the image codes, every branch writes to
     * the row at the shared position field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Image picker result: the returned list replaces the grid's whole selection, because the
        // picker was preloaded with it.
        if (requestCode == 732) {//处理返回的 图片处理
            if (resultCode == RESULT_OK) {
                ArrayList<String> mList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(mList);
            }
        } else {
            // File picker result: existing grid entries come first, then each returned file
            // resolved to a path; the order among new files follows HashSet iteration.
            if (requestCode == 1) {//上传自己手机文件
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK reply is expected to carry sendSelectedFiles; without it the
                    // iterator call fails.
                    HashSet<FileInfo> sendSelectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                    Iterator<FileInfo> it = sendSelectedFiles.iterator();
                    ArrayList<String> mlist = new ArrayList<>();

                    // Copies the grid's entries into a new list so the old selection is kept when
                    // the list is replaced.
                    for (int i = 0; i < mSelectView.getResults().size(); i++) {
                        mlist.add(mSelectView.getResults().get(i));
                    }

                    while (it.hasNext()) {
                        FileInfo fileInfo = it.next();
                        String filePath = fileInfo.getFilePath();
                        mlist.add(AboutUsActivity.getPath(this, Uri.parse("file://" + filePath)));
                    }
                    mSelectView.setResults(mlist);
                }
            } else if (requestCode == 14424) {//项目分阶段
                // The stage picker answers with result code 5414; any other code leaves the row
                // unchanged.
                if (resultCode == 5414) {
                    CustomAttrs customAttrs = mInfoList.get(position);
                    customAttrs.choiseIdStr = data.getStringExtra("nodeId");
                    customAttrs.inputStr = data.getStringExtra("nodeName");
                    mInfoList.set(position, customAttrs);
                    mInfoAdapter.notifyItemChanged(position);
                }
            } else if (requestCode == 353) {//变更费
                // Charge picker results set the row's ids (choseId) and display amount
                // (totalTaxAmount); the name extra is read but not shown.
                if (resultCode == 5414) {
                    CustomAttrs customAttrs = mInfoList.get(position);
                    customAttrs.choiseIdStr = data.getStringExtra("choseId");
                    String doctName = data.getStringExtra("choseName");
                    customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
                    mInfoList.set(position, customAttrs);
                    mInfoAdapter.notifyItemChanged(position);
                }
            } else if (requestCode == 354) {//巡检赏罚
                if (resultCode == 5414) {
                    CustomAttrs customAttrs = mInfoList.get(position);
                    customAttrs.choiseIdStr = data.getStringExtra("choseId");
                    String doctName = data.getStringExtra("choseName");
                    customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
                    mInfoList.set(position, customAttrs);
                    mInfoAdapter.notifyItemChanged(position);
                }
            } else if (requestCode == 355) {//扣材料款
                // Material deduction also feeds the direct-fee calculation, so after storing it,
                // the payRate rate, this new amount and the period number are sent to requestZJF
                // when a category is chosen.
                if (resultCode == 5414) {
                    int zjfi = 0;//类别
                    int bfbi = 0;//比例
                    int qcfi = 0;//期数
                    for (int i = 0; i < mInfoList.size(); i++) {
                        switch (mInfoList.get(i).keyName) {//获取要取的数据的位置
                            case "type"://类别
                                zjfi = i;
                                break;
                            case "payRate"://比例
                                bfbi = i;
                                break;
                            case "payName"://期数
                                qcfi = i;
                                break;
                        }
                    }
                    CustomAttrs customAttrs = mInfoList.get(position);
                    customAttrs.choiseIdStr = data.getStringExtra("choseId");
                    String doctName = data.getStringExtra("choseName");
                    customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
                    mInfoList.set(position, customAttrs);
                    mInfoAdapter.notifyItemChanged(position);

                    // Only when a category id above 0 is set; otherwise just the row is refreshed.
                    if (mInfoList.get(zjfi).choiseId > 0) {
                        requestZJF(mInfoList.get(zjfi).choiseId, mInfoList.get(bfbi).inputStr, mInfoList.get(position).inputStr, mInfoList.get(qcfi).choiseId);
                    }
                }
            } else if (requestCode == 356) {//扣劳务款
                if (resultCode == 5414) {
                    CustomAttrs customAttrs = mInfoList.get(position);
                    customAttrs.choiseIdStr = data.getStringExtra("choseId");
                    String doctName = data.getStringExtra("choseName");
                    customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
                    mInfoList.set(position, customAttrs);
                    mInfoAdapter.notifyItemChanged(position);
                }
            } else if (requestCode == 357) {//扣小单费
                if (resultCode == 5414) {
                    CustomAttrs customAttrs = mInfoList.get(position);
                    customAttrs.choiseIdStr = data.getStringExtra("choseId");
                    String doctName = data.getStringExtra("choseName");
                    customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
                    mInfoList.set(position, customAttrs);
                    mInfoAdapter.notifyItemChanged(position);
                }
            } else if (requestCode == 358) {//扣工费
                if (resultCode == 5414) {
                    CustomAttrs customAttrs = mInfoList.get(position);
                    customAttrs.choiseIdStr = data.getStringExtra("choseId");
                    String doctName = data.getStringExtra("choseName");
                    customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
                    mInfoList.set(position, customAttrs);
                    mInfoAdapter.notifyItemChanged(position);
                }
            } else if (requestCode == 294) {//扣其他费
                // Other fees: the returned OtherFee list replaces the field getData turns into
                // accountList, while the row shows the returned total.
                if (resultCode == 5414) {
                    // Replaces the list instead of merging, so the picker's reply is the full
                    // current set.
                    mList= (ArrayList<OtherFee>) data.getSerializableExtra("otherList");
                    CustomAttrs customAttrs = mInfoList.get(position);
                    customAttrs.choiseIdStr = data.getStringExtra("choseId");
                    String doctName = data.getStringExtra("choseName");
                    customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
                    mInfoList.set(position, customAttrs);
                    mInfoAdapter.notifyItemChanged(position);
                }
            } else if (requestCode == 10003) {//通知联系人
                // The notify picker answers with 256. Its plans replace isPlans, so reopening it
                // shows them selected, and partyId becomes the txUserId sent on save.
                if(resultCode== 256){
                    ArrayList<Plan> plans=(ArrayList<Plan>)data.getSerializableExtra("plans");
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
    }

    /**
     * Asks the server for the direct fee and usable amount for a category, rate, goods amount and
     * period number. The 732 reply writes zjAmount and kymoney.
     */
    private void requestZJF(int choseId, String s, String goodAllow,int qcsId) {

        // Utils.setDouble parses the rate text before the check: "120" stops with a toast and
        // sends no request, while "100" passes.
        if (Utils.setDouble(s) > 100) {
            ToastUtils.showShortCenterToast(this,"付款比例不能超过100%");
            return;
        }

        setLoadingDiaLog(true);
        // Rate and goods amount go out as raw strings, so whatever text the rows hold is sent
        // unchanged.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/CalZJAmount", 732, mapParameter(put("projectId", projectId), put("rate", s), put("goodsAmount", goodAllow), put("otherId", choseId),put("payNumber", qcsId)), WorkersPaymentPlanAddActivity.this);
    }

    /**
     * Static single-choice dialog over args for the row at position. It stores both the text and
     * the index, and for the reminder-mode row it switches which reminder rows are visible.
     */
    public static void choseSingleData(final List<CustomAttrs> mList, final AddWorkersReceivablesPlanAdapter mAdapter
            , String[] args, String msg, int position, Context mContext) {

        //初始化被选中的项目
        final int[] whichPosition = {0};

        // Preselects the option whose index equals the row's choiseId. If choiseId is outside
        // args, tempPosition stays -1, so nothing is checked, while whichPosition still starts at
        // 0.
        int tempPosition = -1;
        for (int i = 0; i < args.length; i++) {
            // Example: choiseId 1 with two args checks the second option; choiseId 5 checks none.
            if (i == mList.get(position).choiseId) {
                whichPosition[0] = i;
                tempPosition = i;
            }
        }

        // whichPosition is a one-element array so the anonymous listeners can change the selection
        // they share.
        new AlertDialog.Builder(mContext).setTitle(msg).setSingleChoiceItems(args,
                tempPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping an option only records it; nothing is saved until the positive
                        // button is pressed.
                        whichPosition[0] = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // Confirming writes args[index] as the text and the index as choiseId, so txFS
                    // gets 0 or 1 and getData sends that number.
                    CustomAttrs customAttrs = mList.get(position);
                    customAttrs.inputStr = args[whichPosition[0]];
                    customAttrs.choiseId = whichPosition[0];
                    mList.set(position, customAttrs);

                    // Reminder mode decides which reminder rows appear. Choice 0 sets isShow 0 on
                    // the stage row and 1 on the date row; choice 1 does the reverse.
                    if (customAttrs.keyName.equals("txFS")) {//如果是提醒
                        try {
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).keyName.equals("scheduleProjectIds")) {//如果是提醒阶段
                                    if (customAttrs.choiseId == 0) {//选择进度节点 才显示
                                        mList.get(i).isShow = 0;
                                    } else {
                                        mList.get(i).isShow = 1;
                                    }
                                } else if (mList.get(i).keyName.equals("txDate")) {//如果是提醒日期
                                    if (customAttrs.choiseId == 0) {//进度节点   不显示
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

                    // A full refresh is needed because rows other than the tapped one may have
                    // changed visibility.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ToastUtils.showShortCenterToast(mContext,"选项出错，请重新打开尝试");
                    e.printStackTrace();
                }

            }
        }).setNegativeButton("取消", null).create().show();
    }
}
