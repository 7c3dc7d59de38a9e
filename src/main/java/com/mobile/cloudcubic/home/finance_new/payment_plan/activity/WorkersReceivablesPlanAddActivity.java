/*
 * Builds and submits a receivable-plan form for one project. The screen first asks the server for
 * base data and turns the reply into a list of CustomAttrs rows shown by
 * AddWorkersReceivablesPlanAdapter; the user then fills the rows by typing or through action
 * sheets, dialogs, a date picker and child activities. Every network reply arrives in onSuccess
 * and is routed by its request code: 357 builds the rows, 732 writes amounts the server
 * recalculated, 20840 is the finished image upload that triggers the plan post, and 20872 is the
 * reply to that post. The position field carries the tapped row index from onItemClick into the
 * dialog listeners and onActivityResult, so each pick is written back to that row. Typed text
 * stays in the row views until getListData copies it into mInfoList, so that copy runs before
 * validation and before server values overwrite rows.
 */
package com.mobile.cloudcubic.home.finance_new.payment_plan.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Listens for the submit button and for the adapter's row events, which come back through the
 * AddCustomerItemClickListener methods below: taps, content checks and text edits.
 */
public class WorkersReceivablesPlanAddActivity extends BaseActivity implements View.OnClickListener,AddWorkersReceivablesPlanAdapter.AddCustomerItemClickListener {

    /**
     * Image picker grid; its current results seed the selector's initial selection and are the
     * list uploaded on submit.
     */
    private ImageSelectView mSelectView;
    /**
     * getListData reads EditTexts straight from this view's children, so child i is only used when
     * the child count equals the row count.
     */
    private RecyclerViewRelease mCustomerInfo;//基础框架
    private AddWorkersReceivablesPlanAdapter mInfoAdapter;
    /**
     * Lookups elsewhere find rows by searching keyName rather than by fixed index, because a row's
     * role is given by its keyName.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>(); // 基础信息

    /**
     * Read once from the launching intent, defaulting to 0 when absent; it is sent with every
     * request and passed to every child picker.
     */
    private int projectId;

    /**
     * Index of the last tapped row. Dialog listeners and onActivityResult all write to this row,
     * so it must still point at the same row when a picker answers.
     */
    private int position;

    /**
     * Filled from the base-info reply; the type action sheet lists these entries, and a pick
     * stores the entry's mid as the row's choiseId.
     */
    private List<StockChild> typeList = new ArrayList<>();// 付款类型列表

    /**
     * Starts false and is set true by every onSuccess and onFailure, so submit does nothing until
     * the base-info request has answered; it goes false again while an upload and post are
     * running.
     */
    private boolean sumbittype;//是否提交- true可以提交 - false提交成功 - 防止重复点击

    /**
     * Kept between openings of the notify-party picker and sent back to it each time as the
     * current picks.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();//联系人传递信息
    /**
     * Other-fee entries returned by the other-fee picker; getData turns them into accountList.
     * Parameters named mList in getDefineTypeIntent and choseSingleData shadow this field.
     */
    private ArrayList<OtherFee> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        projectId = getIntent().getIntExtra("projectId",0);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Nine images at most, the same limit given to the selector below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // The selector answers in onActivityResult under request code 0x2dc, where its
                // list replaces the grid's images.
                Intent intent = new Intent(WorkersReceivablesPlanAddActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 0x2dc);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mInfoAdapter = new AddWorkersReceivablesPlanAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        findViewById(R.id.submit_btn).setOnClickListener(this);

        // Loads payment types and default values; the reply comes back to onSuccess with code 357,
        // which builds the form rows.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/GetAddPaymentBaseInfo", 357, mapParameter(
                put("projectId", projectId)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_add_workers_receivables_plan_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增收款计划";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int type) {
        sumbittype = true;
        setLoadingDiaLog(false);
        // The upload result string is passed to getData, which turns it into the Files list and
        // posts the plan.
        if (type == 20840) {
            getData(result);
        } else if (type == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // On success the event bus and the three broadcast names are notified before
                // alertFins shows the server message; on failure only the message is shown.
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(this, new String[]{"project_workers_plan","project_workers_details","project_Finance"}, true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }else if (type == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // data is parsed on its own; when it is missing, handling ends and no rows are
                // built.
                JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
                if (jsonObject1 == null) return;

                // Each type entry becomes a StockChild; when typeList is absent, the earlier
                // entries are kept.
                JSONArray typeArray = JSON.parseArray(jsonObject1.getString("typeList"));
                if(typeArray != null){
                    typeList.clear();
                    for (int i = 0; i < typeArray.size(); i++) {
                        JSONObject item = typeArray.getJSONObject(i);
                        StockChild stock = new StockChild();
                        stock.mid = item.getIntValue("id");
                        stock.name = item.getString("name");
                        stock.totalPrice = item.getDoubleValue("totalAmount");
                        stock.payableAmount = item.getDoubleValue("payableAmount");
                        typeList.add(stock);
                    }
                }

                // The six arrays below are parallel: index i of each describes row i, so a row is
                // added or removed by editing all six at the same index. types holds the widget
                // code passed to AddWorkersReceivablesContentProvider, isShow starts at 1 only for
                // txDate, and isRequired marks zjAmount and jjAmount.
                String[] names = {"收款类别", "收款期数", "直接费", "间接费", "变更费", "扣定金", "扣预收款", "扣优惠券", "收款方式", "收款内容", "计划收款日期",
                        "提醒方式", "收款提醒阶段", "收款提醒日期", "被提醒人", "备注"};
                String[] ints = {"请选择收款类别", "请输入收款期数", "请输入直接费", "请输入间接费", "请选择变更费","请选择扣定金","请选择扣预收款",
                        "请选择扣优惠券", "请选择收款方式", "请选择收款内容", "请选择计划收款日期", "请选择提醒方式", "请选择收款提醒阶段"
                        , "请选择收款提醒日期", "请选择被提醒人", "请输入备注"};
                String[] names_body = {"type", "payName", "zjAmount", "jjAmount", "bgAmount", "djAmount", "yskAmount", "yhqAmount",
                        "skfs", "sknr", "skrq", "txFS", "scheduleProjectIds", "txDate", "txUserId", "remark"};
                Integer[] types = {3, 15, 9, 9, 3, 3, 3, 3, 3, 3, 8, 3, 3, 8, 3, 2};
                Integer[] isShow = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0};
                Integer[] isRequired = {0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                // Rows are appended to mInfoList without clearing it first.
                for (int i = 0; i < names.length; i++) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    // keyIds run from 1001 to 1016, one per row in array order.
                    customAttrs.keyId = i + 1000 + 1;
                    customAttrs.name = names[i];
                    customAttrs.keyName = names_body[i];

                    customAttrs.isShow = isShow[i];
                    if (customAttrs.keyName.equals("type")) {
                        // With no types from the server, get(0) throws and is caught, and this
                        // branch leaves the row's inputStr and choiseId unset.
                        try {
                            customAttrs.inputStr = typeList.get(0).name;
                            customAttrs.choiseId = typeList.get(0).mid;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else if (customAttrs.keyName.equals("payName")) {
                        // The row shows the server's payName label and keeps payNumber as its
                        // choiseId; getData sends both back.
                        customAttrs.inputStr = jsonObject1.getString("payName");
                        customAttrs.choiseId = jsonObject1.getIntValue("payNumber");
                    }else if (customAttrs.keyName.equals("wxAmount"))  {
                        customAttrs.inputStr = jsonObject1.getString("repairAmount");
                    }else if (customAttrs.keyName.equals("zjAmount"))  {
                        // zjAmount starts at "0.00", so this required row passes the blank check
                        // unless cleared, while jjAmount starts empty and must be typed.
                        customAttrs.inputStr = "0.00";
                    }else if (customAttrs.keyName.equals("kymoney"))  {
                        customAttrs.inputStr = "0.00";
                    }else if (customAttrs.keyName.equals("txFS"))  {
                        // txFS starts on option 0, the first of the two labels offered by
                        // choseSingleData for this row, which matches txDate starting with isShow
                        // 1.
                        customAttrs.inputStr = "进度节点";
                        customAttrs.choiseId = 0;
                    }else {
                        customAttrs.inputStr = "";
                    }
                    customAttrs.inputHint = ints[i];
                    customAttrs.type = types[i];
                    customAttrs.isRequired = isRequired[i];
                    // isinput and auIcon are both derived from the widget code; getListData only
                    // reads typed text from rows whose isinput is 1.
                    customAttrs.isinput = AddWorkersReceivablesContentProvider.getType(customAttrs.type);
                    customAttrs.auIcon = AddWorkersReceivablesContentProvider.getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                    customAttrs.auStr = "";
                    mInfoList.add(customAttrs);
                }
                mInfoAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (type == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
                if (jsonObject1 == null) return;

                // receivedIndex starts at 0. If zjAmount is missing from the list, the write goes
                // to row 0. The kymoney write is skipped when that row is missing.
                int receivedIndex = 0;
                int kymoneyIndex = -1;
                for (int i = 0; i < mInfoList.size(); i++) {
                    switch (mInfoList.get(i).keyName){
                        case "zjAmount":
                            receivedIndex = i;
                            break;
                        case "kymoney":
                            kymoneyIndex = i;
                            break;
                    }
                }
                // Saves text still held only in the views into mInfoList before the full refresh
                // below rebinds every row from the list.
                getListData();
                CustomAttrs customAttrs = mInfoList.get(receivedIndex);
                customAttrs.inputStr = jsonObject1.getString("zjAmount");
                mInfoList.set(receivedIndex, customAttrs);

                if (kymoneyIndex >= 0) {
                CustomAttrs customAttrs1 = mInfoList.get(kymoneyIndex);
                // A positive usePrice is shown negated, so "50" becomes "-50"; "0" or a negative
                // value is shown as sent.
                if(Utils.setDouble(jsonObject1.getString("usePrice"))>0){
                    customAttrs1.inputStr = "-"+ jsonObject1.getString("usePrice");
                }else {
                    customAttrs1.inputStr = jsonObject1.getString("usePrice");
                }
                mInfoList.set(kymoneyIndex, customAttrs1);
                }

                mInfoAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int type) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * Copies EditText text into inputStr for rows with isinput 1. When the child count differs
     * from the row count, no row is copied at all, since child i then need not belong to row i.
     */
    private void getListData() {
        for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
            if (i >= mInfoList.size()) {
                continue;
            }
            if(mInfoList.size() != mCustomerInfo.getChildCount()){
                continue;
            }

            if (mInfoList.get(i).isinput == 1) {
                // Expects each row view to be a LinearLayout whose second child is a LinearLayout
                // holding input_edit; any other layout fails the casts here.
                LinearLayout layout = (LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(1);
                EditText input_editText = (EditText) layout.findViewById(R.id.input_edit);
                CustomAttrs customAttrs = mInfoList.get(i);
                customAttrs.inputStr = input_editText.getText().toString();
                mInfoList.set(i, customAttrs);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn: // 提交
                // Typed values must reach mInfoList before the blank check reads inputStr.
                getListData();
                boolean isBlank = false;
                String blankText = "";
                for (int i = 0; i < mInfoList.size(); i++) {
                    CustomAttrs customAttrs = mInfoList.get(i);
                    // Only rows with isRequired 1 or 2 are checked; the first empty one stops the
                    // loop, and one generic message is shown whichever row it was.
                    if ((customAttrs.isRequired == 1 || customAttrs.isRequired == 2) && TextUtils.isEmpty(customAttrs.inputStr)) {
                        isBlank = true;
                        blankText = "必填项不能为空！";
                        break;
                    }
                }

                if (isBlank) {
                    ToastUtils.showShortCenterToast(this, blankText);
                    setLoadingDiaLog(false);
                    return;
                }

                // When sumbittype is false, either base info has not answered yet or a submit is
                // already running, and the tap is dropped.
                if (sumbittype) {
                    sumbittype = false;

                    // The upload label is set only when images are selected, but the upload call
                    // is made even with an empty list, and its reply with code 20840 is what
                    // starts the plan post.
                    if (mSelectView.getResults().size() > 0)
                        setLoadingContent("上传图片中");
                    setLoadingDiaLog(true);

                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
        }
    }

    /**
     * Builds the plan body from every row, keyed by keyName, with some rows adding a companion id
     * field; filePath is the upload reply and becomes Files.
     */
    private void getData(String filePath) {
        setLoadingDiaLog(true);
        JSONObject jsonObject = new JSONObject();
        // id is always 0 from this screen.
        jsonObject.put("id", 0);
        jsonObject.put("projectId", projectId);
        for (int i = 0; i < mInfoList.size(); i++) {
            CustomAttrs customAttrs = mInfoList.get(i);
            if (customAttrs.keyName.equals("type")) {
                // type itself is always sent as 0; the chosen category goes out as otherId, and
                // only when its id is positive.
                jsonObject.put(customAttrs.keyName, 0);
                if(customAttrs.choiseId>0)  jsonObject.put("otherId", customAttrs.choiseId);
            } else if (customAttrs.keyName.equals("payName")) {
                jsonObject.put(customAttrs.keyName, customAttrs.inputStr);
                // Both the visible label and its payNumber are sent.
                jsonObject.put("payNumber", customAttrs.choiseId);

            } else if (customAttrs.keyName.equals("bgAmount")) {
                jsonObject.put(customAttrs.keyName, customAttrs.inputStr);
                // Amount rows picked through ChoseChargingActivity send the amount and, under a
                // matching Id key, the picked ids held in choiseIdStr.
                jsonObject.put("bgId", customAttrs.choiseIdStr);
            } else if (customAttrs.keyName.equals("sfAmount")) {
                jsonObject.put(customAttrs.keyName, customAttrs.inputStr);
                jsonObject.put("sfId", customAttrs.choiseIdStr);
            } else if (customAttrs.keyName.equals("clAmount")) {
                jsonObject.put(customAttrs.keyName, customAttrs.inputStr);
                jsonObject.put("clId", customAttrs.choiseIdStr);
            } else if (customAttrs.keyName.equals("lwAmount")) {
                jsonObject.put(customAttrs.keyName, customAttrs.inputStr);
                jsonObject.put("lwId", customAttrs.choiseIdStr);
            } else if (customAttrs.keyName.equals("gfAmount")) {
                jsonObject.put(customAttrs.keyName, customAttrs.inputStr);
                jsonObject.put("gfId", customAttrs.choiseIdStr);
            } else if (customAttrs.keyName.equals("xdfAmount")) {
                jsonObject.put(customAttrs.keyName, customAttrs.inputStr);
                jsonObject.put("xdfId", customAttrs.choiseIdStr);
            } else if (customAttrs.keyName.equals("qtList")) {
                // accountList is added only when other fees were picked; each entry carries an
                // OtherFee's id, money and remark.
                if(mList.size()>0) {
                    JSONArray jsonArray = new JSONArray();
                    for (int m=0; m<mList.size(); m++){
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("acctId", mList.get(m).id);
                        jsonObject2.put("price", mList.get(m).money);
                        jsonObject2.put("remarks", mList.get(m).remark);
                        jsonArray.add(jsonObject2);
                    }
                    jsonObject.put("accountList", jsonArray);
                }
            } else if (customAttrs.keyName.equals("txFS")) {
                // Sends the option index, 0 or 1, not its label.
                jsonObject.put(customAttrs.keyName, customAttrs.choiseId);
            } else if (customAttrs.keyName.equals("scheduleProjectIds")) {
                // The node and notify-party rows send the ids their pickers stored, not the
                // displayed names.
                jsonObject.put(customAttrs.keyName, customAttrs.choiseIdStr);
            } else if (customAttrs.keyName.equals("txUserId")) {
                jsonObject.put(customAttrs.keyName, customAttrs.choiseIdStr);
            } else {
                // All other rows, such as typed fees, the reminder date and remark, send inputStr
                // as it stands, for example a date like "year.9.5".
                jsonObject.put(customAttrs.keyName, customAttrs.inputStr);
            }
        }

        jsonObject.put("Files", Config.getFilePathList(filePath));

        // The whole body travels as one JSON string under With_array; the reply comes back with
        // code 20872.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/AddOrUpdatePaymentPlan", 20872, mapParameter(
                put("With_array", jsonObject.toString())), this);
    }

    @Override
    public void onItemClick(RecyclerViewRelease rv, int position) {
        this.position = position;
        getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyName, mInfoList, mInfoAdapter);
    }

    /**
     * Requests a server recalculation using the checked row's text as the rate, the clAmount row's
     * text as goods amount and the payName row's number; nothing is sent until a type with a
     * positive id is chosen.
     */
    @Override
    public void onContentCheck(RecyclerViewRelease rv, int position) {
        // The indexes default to 0 when a key is missing, so row 0 is read in its place; a missing
        // clAmount row sends an empty goods amount.
        int typeIndex = 0;
        int clAmountIndex = -1;
        int payNameIndex = 0;
        for (int i = 0; i < mInfoList.size(); i++) {
            switch (mInfoList.get(i).keyName){
                case "type":
                    typeIndex = i;
                    break;
                case "clAmount":
                    clAmountIndex = i;
                    break;
                case "payName":
                    payNameIndex = i;
                    break;
            }
        }

        if(mInfoList.get(typeIndex).choiseId>0) {
            requestZJF(mInfoList.get(typeIndex).choiseId, mInfoList.get(position).inputStr, clAmountIndex >= 0 ? mInfoList.get(clAmountIndex).inputStr : "", mInfoList.get(payNameIndex).choiseId);
        }
    }

    @Override
    public void onInputContent(RecyclerViewRelease rv, int position, String con) {
        getListData();
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease rv, int position) {
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease rv, int position, String mobile) {
    }

    /**
     * Opens the editor for a row by its keyName: an action sheet, a date picker, a single-choice
     * dialog or a child activity whose reply is matched in onActivityResult by request code.
     * Unknown or empty keyNames open nothing.
     */
    private void getDefineTypeIntent(int type, String keyName, List<CustomAttrs> mList, AddWorkersReceivablesPlanAdapter mAdapter) {
        if (TextUtils.isEmpty(keyName)) return;

        switch (keyName) {
            case "type":
                // Built from typeList, so an empty list gives a sheet with no items to pick.
                final ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.builder();
                dialog.setTitle("请选择付款类别");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);

                for(int i=0; i<typeList.size(); i++){
                    final int finalI = i;
                    dialog.addSheetItem(typeList.get(i).name, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // position is read when an item is tapped, not when the sheet
                                    // was opened.
                                    CustomAttrs customAttrs = mList.get(position);
                                    customAttrs.choiseId = typeList.get(finalI).mid;
                                    customAttrs.inputStr = typeList.get(finalI).name;
                                    mList.set(position, customAttrs);

                                    int payRateIndex = -1;
                                    int clAmountIndex = -1;
                                    int payNameIndex = 0;
                                    for (int j = 0; j < mList.size(); j++) {
                                        // Picking the type with id 0 sets isShow 1 on kymoney and
                                        // applyPrice rows, and any other id sets 0; kymoney's text
                                        // is cleared either way.
                                        if(mList.get(j).keyName.equals("kymoney")){
                                            if(customAttrs.choiseId==0){
                                                mList.get(j).isShow = 1;
                                                mList.get(j).inputStr = "";
                                            }else {
                                                mList.get(j).isShow = 0;
                                                mList.get(j).inputStr = "";
                                            }
                                        }else if(mList.get(j).keyName.equals("applyPrice")){
                                            if(customAttrs.choiseId==0){
                                                mList.get(j).isShow = 1;
                                            }else {
                                                mList.get(j).isShow = 0;
                                            }
                                        }

                                        switch (mList.get(j).keyName){
                                            case "payName":
                                                payNameIndex = j;
                                                break;
                                            case "payRate":
                                                payRateIndex = j;
                                                break;
                                            case "clAmount":
                                                clAmountIndex = j;
                                                break;
                                        }
                                    }

                                    // A positive type id sends the recalculation, whose 732 reply
                                    // refreshes the list; otherwise the list is refreshed here.
                                    // Missing payRate and clAmount rows fall back to empty
                                    // strings, a missing payName row to row 0.
                                    if(customAttrs.choiseId>0) {
                                        requestZJF(customAttrs.choiseId, payRateIndex >= 0 ? mInfoList.get(payRateIndex).inputStr : "", clAmountIndex >= 0 ? mInfoList.get(clAmountIndex).inputStr : "", mInfoList.get(payNameIndex).choiseId);
                                    }else {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                }
                dialog.show();
                break;
            case "sfAmount":
                // Each charge row opens the same picker with its own type code and request code,
                // passing the ids already chosen as choseId; replies carry result code 5414.
                startActivityForResult(new Intent(this, ChoseChargingActivity.class).putExtra("projectId", projectId).
                                putExtra("type", 2).putExtra("choseId",mList.get(position).choiseIdStr),
                        354);
                break;
            case "bgAmount": //变更
                startActivityForResult(new Intent(this, ChoseChargingActivity.class).putExtra("projectId", projectId).
                                putExtra("type", 1).putExtra("choseId",mList.get(position).choiseIdStr),
                        353);
                break;
            case "clAmount":
                startActivityForResult(new Intent(this, ChoseChargingActivity.class).putExtra("projectId", projectId).
                                putExtra("type", 3).putExtra("choseId",mList.get(position).choiseIdStr),
                        355);
                break;
            case "lwAmount":
                startActivityForResult(new Intent(this, ChoseChargingActivity.class).putExtra("projectId", projectId).
                                putExtra("type", 4).putExtra("choseId",mList.get(position).choiseIdStr),
                        356);
                break;
            case "gfAmount":
                startActivityForResult(new Intent(this, ChoseChargingActivity.class).putExtra("projectId", projectId).
                                putExtra("type", 6).putExtra("choseId",mList.get(position).choiseIdStr),
                        358);
                break;
            case "xdfAmount":
                startActivityForResult(new Intent(this, ChoseChargingActivity.class).putExtra("projectId", projectId).
                                putExtra("type", 5).putExtra("choseId",mList.get(position).choiseIdStr),
                        357);
                break;
            case "txUserId":
                Intent intent = new Intent(this, NotifyPartyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 6);
                intent.putExtra("data", bundle);
                // Earlier picks go along with the intent; a reply with result code 0x100 refills
                // isPlans.
                intent.putExtra("plans", isPlans);
                startActivityForResult(intent, 10003);
                break;
            case "qtList":
                // this.mList is the other-fee list sent to the picker, while mList.get(position)
                // reads the row from the parameter list.
                startActivityForResult(new Intent(this, ChoseOtherActivity.class).putExtra("projectId", projectId).putExtra("mList", this.mList).putExtra("choseId",mList.get(position).choiseIdStr), 294);
                break;
            case "txDate":
                Calendar c = Calendar.getInstance();
                DatePickerDialog dialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        CustomAttrs customAttrs = mList.get(position);
                        // month is zero-based, hence the +1; month 8 and day 5 give "year.9.5",
                        // with no zero padding.
                        customAttrs.inputStr = year + "." + (month + 1) + "." + dayOfMonth;
                        mList.set(position, customAttrs);
                        mAdapter.notifyItemChanged(position);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Blocking descendant focus keeps the picker's fields from taking focus, so values
                // are changed by scrolling rather than typing.
                dialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dialog1.show();
                break;
            case "txFS": // 提醒方式
                // The picked index becomes the row's choiseId, and choseSingleData also switches
                // the node and date rows.
                choseSingleData(mList, mAdapter, new String[]{"进度节点", "自定义日期"}, "请选择方式", position, this);
                break;
            case "scheduleProjectIds": //收款进度节点

                // Sends the current node ids and label; the picker answers on request 14424 with
                // result code 5414.
                Intent intent1 = new Intent(this, ChoseNodeActivity.class);
                intent1.putExtra("projectId", projectId);
                intent1.putExtra("choseId", mList.get(position).choiseIdStr);
                intent1.putExtra("choseName", mList.get(position).inputStr);
                startActivityForResult(intent1, 14424);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selector keeps the images already shown.
        if (requestCode == 0x2dc) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(images);
            }
        } else if (requestCode == 14424 && resultCode == 5414) {
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("nodeId");
            customAttrs.inputStr = data.getStringExtra("nodeName");
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 353 && resultCode == 5414) {
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("choseId");
            String choseName = data.getStringExtra("choseName");
            // Charge pickers report the amount in totalTaxAmount, which becomes the row's text,
            // and the picked ids in choseId.
            customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 354 && resultCode == 5414) {
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("choseId");
            String choseName = data.getStringExtra("choseName");
            customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 355 && resultCode == 5414) {
            // Unlike the other lookups, payRate falls back to row 0 here too, so a missing payRate
            // row sends row 0's text as the rate.
            int typeIndex=0;
            int payRateIndex=0;
            int payNameIndex=0;
            for (int i=0; i<mInfoList.size(); i++){
                switch (mInfoList.get(i).keyName){
                    case "type":
                        typeIndex = i;
                        break;
                    case "payRate":
                        payRateIndex = i;
                        break;
                    case "payName":
                        payNameIndex = i;
                        break;
                }
            }

            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("choseId");
            String choseName = data.getStringExtra("choseName");
            customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);

            // With a positive type id, the clAmount row's new amount is sent as goods amount for a
            // fresh recalculation.
            if(mInfoList.get(typeIndex).choiseId>0) {
                requestZJF(mInfoList.get(typeIndex).choiseId, mInfoList.get(payRateIndex).inputStr, mInfoList.get(position).inputStr, mInfoList.get(payNameIndex).choiseId);
            }
        } else if (requestCode == 356 && resultCode == 5414) {
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("choseId");
            String choseName = data.getStringExtra("choseName");
            customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 357 && resultCode == 5414) {
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("choseId");
            String choseName = data.getStringExtra("choseName");
            customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 358 && resultCode == 5414) {
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("choseId");
            String choseName = data.getStringExtra("choseName");
            customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 294 && resultCode == 5414) {
            // Replaces the other-fee list with the picker's copy; getData later turns it into
            // accountList.
            mList = (ArrayList<OtherFee>) data.getSerializableExtra("otherList");
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("choseId");
            String choseName = data.getStringExtra("choseName");
            customAttrs.inputStr = data.getStringExtra("totalTaxAmount");
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 10003 && resultCode == 0x100) {
            // isPlans is refilled in place, so the same list object goes to the picker next time.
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

    /**
     * Asks the server for the direct fee from a type id, rate, goods amount and payment number;
     * the reply, code 732, writes zjAmount. When Utils.setDouble(rate) is above 100, only a toast
     * is shown and no request is sent.
     */
    private void requestZJF(int otherId, String rate, String goodsAmount, int payNumber){
        if(Utils.setDouble(rate) > 100){
        ToastUtils.showShortCenterToast(this, "付款比例不能超过100%");
        }else {
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/CalZJAmount", 732, mapParameter(
                    put("projectId", projectId),
                    put("rate", rate),
                    put("goodsAmount", goodsAmount),
                    put("otherId", otherId),
                    put("payNumber", payNumber)),
                    this);
        }
    }

    /**
     * 选择单项
     */
    public static void choseSingleData(final List<CustomAttrs> mList, final AddWorkersReceivablesPlanAdapter mAdapter,
                                       final String[] args, final String title, final int position, Context mContext) {
        // The one-element array lets the anonymous listeners change the pick. The loop checks the
        // option whose index equals the row's choiseId, so choiseId 1 with two labels checks
        // option 1; if none matches, nothing is checked but whichPosition stays 0, so confirming
        // without a tap selects option 0.
        final int[] whichPosition = {0};
        int choiseNumber = -1;
        for (int i = 0; i < args.length; i++) {
            if (i == mList.get(position).choiseId) {
                choiseNumber = i;
                whichPosition[0] = i;
            }
        }

        new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(args, choiseNumber, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap only records the index; the row changes on confirm.
                whichPosition[0] = which;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    CustomAttrs customAttrs = mList.get(position);
                    customAttrs.inputStr = args[whichPosition[0]];
                    customAttrs.choiseId = whichPosition[0];
                    mList.set(position, customAttrs);

                    // For txFS, scheduleProjectIds and txDate always get opposite isShow values:
                    // option 0 gives them 0 and 1, option 1 gives 1 and 0.
                    if (customAttrs.keyName.equals("txFS")) {
                        try {
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).keyName.equals("scheduleProjectIds")) {
                                    if (customAttrs.choiseId == 0) {
                                        mList.get(i).isShow = 0;
                                    } else {
                                        mList.get(i).isShow = 1;
                                    }
                                } else if (mList.get(i).keyName.equals("txDate")) {
                                    if (customAttrs.choiseId == 0) {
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

                    // A full refresh is used because rows other than the picked one may have
                    // changed visibility.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Any exception above, such as a position outside the list, ends here with a
                    // retry toast.
                    ToastUtils.showShortCenterToast(mContext, "选项出错，请重新打开尝试");
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", null).create().show();
    }
}
