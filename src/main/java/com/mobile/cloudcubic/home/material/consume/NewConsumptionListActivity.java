/*
 * Builds a new labour consumption bill: it fetches a bill number and approval-flow settings, can
 * preload rows from an existing order, lets the user pick a project, a counterparty (supplier,
 * contractor or worker), a contract, an approval flow and images, and edit each row. The rows live
 * in allScreens, the same list the adapter shows. After every row change, calculationMaterial
 * recomputes each row's amounts and the bottom totals. Submitting validates the form, uploads the
 * images, then posts the rows as JSON from setloadpath. Server status codes 801 and 509 send the
 * flow back through reviewer selection or an excess-approval dialog. All network replies arrive in
 * onSuccess and are told apart by request code.
 */
package com.mobile.cloudcubic.home.material.consume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.consume.adapter.EditConsumptionListAdapter;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderContractActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.AddOrEditMachineActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.AddSubcribeActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.inspection.news.SelectSupplierActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.MaterialDoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewConsumptionListActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
        , EditConsumptionListAdapter.SubcribeCount, AdapterView.OnItemClickListener {
    /**
     * Decides how rows are preloaded when detailsId > 0. 0 fetches them by GET from the
     * request-order handler; 1 posts to the dispatch endpoint, and that reply also restores the
     * counterparty, contract and remark. The value is also appended to every submit URL.
     */
    private int fromType;
    /**
     * Sent with the dispatch preload request. It is set to 1 when the user answers yes to the
     * status 601 confirmation, and that answer resends the request.
     */
    private int confirmPop;
    /**
     * Bill number returned by the getcode request (code 357) and posted as billNo. It stays null
     * if that request fails.
     */
    private String djNum;
    /**
     * Row model for the list. The adapter was built with this exact list instance, so any add,
     * remove or set here shows up after notifyDataSetChanged.
     */
    private List<MachineInfo> allScreens = new ArrayList<>();
    /**
     * pid is 0 until a project is known; only then is the project row clickable. detailsId > 0
     * triggers the preload request in onCreate.
     */
    private int pid, detailsId;
    private String mCompanyCode;
    private TextView projectNameTx, djnumber_tx, matebeizhu_ed;
    private View purchase_material_project_view;
    private LinearLayout mProjectLinear, mSupplierLinear, mContractLinear, mBatchLinear;
    private SideslipListView mListView;
    private View passView, noPassView, noWorkerView;
    private TextView supplierTitleTx;
    private TextView supplierTx, contractTx, selectMaterialCount, selectMaterialMoney;
    private Button submit_bt, update_tijiao, nocontent_btn;
    private ImageSelectView720Panorama mSelectView;
    private EditConsumptionListAdapter materialAdapter;
    private Switch mOpenMeasureSw;
    private LinearLayout purchaseBottomLinear;
    private TextView checkProcess, nocontent_tx;
    private RelativeLayout checkProcessRela, nocontent_img;
    /**
     * isChonseFlow == 1 shows the flow row and makes processId required in submit. isSupplier is
     * 0, 1 or 2 for supplier, contractor or worker, and picks both the picker and the userType
     * sent. isExcess is 1 once an excess reason has been entered. isShowTaxRate == 0 hides the tax
     * row and disables the batch tax change.
     */
    private int isChonseFlow, workFlowCount, processId, isExcess, isSupplier, supplierId, contractId, isShowTaxRate;
    /**
     * Message shown instead of opening the flow picker when the server reports zero available
     * flows.
     */
    private String msgStr;
    /**
     * Listens for "updateConsumption" broadcasts that replace one row. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadReceiver broad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with EventBus so onEventMainThread can receive lists of rows to append;
        // onDestroy unregisters it.
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);
        fromType = getIntent().getIntExtra("fromType", 0);
        confirmPop = getIntent().getIntExtra("confirmPop", 0);
        pid = getIntent().getIntExtra("projectId", 0);
        detailsId = getIntent().getIntExtra("detailsId", 0);
        broad = new BroadReceiver();
        registerReceiver(broad, new IntentFilter("updateConsumption"));
        matebeizhu_ed = (TextView) findViewById(R.id.matebeizhu_ed);
        djnumber_tx = (TextView) findViewById(R.id.djnumber_tx);
        projectNameTx = (TextView) findViewById(R.id.purchase_material_project_bt);
        purchase_material_project_view = findViewById(R.id.purchase_material_project_view);
        supplierTitleTx = (TextView) findViewById(R.id.purchase_material_supplier_switch_tx);
        supplierTx = (TextView) findViewById(R.id.purchase_material_supplier_bt);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        noWorkerView = findViewById(R.id.no_worker_view);
        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_worker_added_follow_up).setOnClickListener(this);
        contractTx = (TextView) findViewById(R.id.purchase_material_member_bt);
        mProjectLinear = (LinearLayout) findViewById(R.id.purchase_material_project_linear);
        mSupplierLinear = (LinearLayout) findViewById(R.id.purchase_material_supplier_linear);
        mContractLinear = (LinearLayout) findViewById(R.id.purchase_material_member_linear);
        mBatchLinear = (LinearLayout) findViewById(R.id.update_tax_rate_batch_linear);
        // With no project passed in, the project row opens the picker. With a project, its name is
        // shown and the row's indicator is hidden, leaving the project fixed.
        if (pid == 0) {
            mProjectLinear.setOnClickListener(this);
        } else {
            projectNameTx.setText(getIntent().getStringExtra("projectName"));
            purchase_material_project_view.setVisibility(View.INVISIBLE);
        }
        mSupplierLinear.setOnClickListener(this);
        mContractLinear.setOnClickListener(this);
        mBatchLinear.setOnClickListener(this);

        selectMaterialCount = (TextView) findViewById(R.id.select_material_count);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);
        update_tijiao = (Button) findViewById(R.id.update_tijiao);
        submit_bt = (Button) findViewById(R.id.submit_bt);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // Caps the image grid at 9, matching the maximum passed to the selector below.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Reopens the watermark selector with the current picks preselected. The result
                // returns to onActivityResult under code 732, which is a different channel from
                // the network request code 732 handled in onSuccess.
                Intent intent = new Intent(NewConsumptionListActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
            }
        });
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        mListView = (SideslipListView) findViewById(R.id.gencenter_list);
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        initSwipeMenu();
        // Sizes the empty-list placeholder to the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        // The adapter reports row events back through the SubcribeCount callbacks implemented
        // below (itemIntent, delete, input and the rest).
        materialAdapter = new EditConsumptionListAdapter(this, allScreens);
        materialAdapter.setPurchaseCountListener(this);
        mListView.setAdapter(materialAdapter);
        mListView.setOnItemClickListener(this);
        nocontent_btn.setText("添加劳务");
        nocontent_tx.setText("暂无劳务\n请添加");
        update_tijiao.setOnClickListener(this);
        submit_bt.setOnClickListener(this);
        // Fetches the bill number, company code and flow and tax flags. The reply is handled under
        // request code 357 in onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=getcode&version=1&projectId=" + pid, 357, this);
        // The list starts hidden behind the placeholder; the preload or added rows switch it to
        // visible.
        nocontent_img.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        // Only an existing source order (detailsId > 0) preloads rows, and fromType picks the
        // endpoint. Both replies land in the code 732 branch of onSuccess.
        if (detailsId > 0) {
            setLoadingDiaLog(true);
            if (fromType == 0) {
                _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detailslistbyrequestorder&id=" + detailsId, 732, this);
            } else if (fromType == 1) {
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/GetLaborExpandInfoByDG",
                        732, mapParameter(put("projectId", pid), put("id", detailsId), put("confirmPop", confirmPop)), this);
            }
        }
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        if (requestCode == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            try {
                // Status 200 fills the header. Any other status shows the message in a dialog
                // that, judging by the name alertFins, closes the screen.
                if (jsonObject.getIntValue("status") == 200) {
                    djNum = jsonObject.getString("num");
                    djnumber_tx.setText(djNum);
                    mCompanyCode = jsonObject.getString("companycode");
                    isChonseFlow = jsonObject.getIntValue("isChonse");
                    isShowTaxRate = jsonObject.getIntValue("isShowTaxRate");
                    // Hiding the tax-rate row here pairs with the isShowTaxRate guard in the
                    // batch-tax click case.
                    if (isShowTaxRate == 0) {
                        findViewById(R.id.update_tax_rate_tx).setVisibility(View.GONE);
                    }
                    if (isChonseFlow == 1) {
                        checkProcessRela.setVisibility(View.VISIBLE);
                    } else {
                        checkProcessRela.setVisibility(View.GONE);
                    }
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
            }

        } else if (requestCode == 355) {
            // Flow settings reply: it refreshes the flow count, the message used when none exist,
            // and visibility from isEnable. It also preselects the server's default flow id and
            // name.
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount = object.getIntValue("workFlowCount");
                msgStr = object.getString("msgStr");
                isChonseFlow = object.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = object.getIntValue("workFlowId");
                checkProcess.setText(object.getString("workFlowName"));
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {
            // The save or submit reply first re-enables submit and hides loading, whatever the
            // status.
            setLoadingDiaLog(false);
            sumbittype = true;
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status") == 200) {
                // On success it notifies EventBus listeners with true and broadcasts to the
                // fragment named ConsumptionListFragment, then either returns result 293 (submit)
                // or offers to open the new bill's details screen (save).
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"ConsumptionListFragment"}, true);
                if (isSubmit == 1) {
                    this.setResult(293, new Intent());
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                } else {
                    JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                    Intent intent = new Intent(this, ConsumptionListSDetailsActivity.class);
                    intent.putExtra("id", object.getIntValue("id"));
                    intent.putExtra("state", 0);
                    DialogBox.alertIntent(this, jsonObject.getString("msg"), intent);
                }
            } else if (jsonObject.getIntValue("status") == 801) {
                // Status 801: the server asks for node reviewers. The flag and the node id are
                // kept, and submit runs again so setloadpath takes the SelectNodeReviewerManager
                // path.
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                // isRangePerson has to hold until setloadpath runs, after the upload returns. It
                // is reset here only if submit did not start the upload.
                submit();
                if (sumbittype) {
                    isRangePerson = 0;
                }
            } else if (jsonObject.getIntValue("status") == 509) {
                dialogMsgStr = jsonObject.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=45&projectid=" + pid, 5682, this);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20840) {
            // The upload reply is passed on whole as the imagePath value. This is the only place
            // that starts the actual save or submit request.
            setloadpath(response);
        } else if (requestCode == 732) {
            // Loads rows from a source order or a template (code 291 also uses 732). The list is
            // cleared first, so each load replaces the rows rather than adding to them.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = jsonObject.getJSONObject("data");
                projectNameTx.setText(object.getString("projectName"));
                // Only the dispatch source restores the counterparty type, id and name, the
                // contract and the remark. The title and hint follow the type: 0 supplier, 1
                // contractor, 2 worker.
                if (fromType == 1) {
                    isSupplier = object.getIntValue("userType");
                    supplierId = object.getIntValue("userId");
                    if (isSupplier == 0) {//供应商
                        supplierTitleTx.setText("供应商");
                        supplierTx.setHint("请选择供应商");
                    } else if (isSupplier == 1) {//承包方
                        supplierTitleTx.setText("承包方");
                        supplierTx.setHint("请选择承包方");
                    } else if (isSupplier == 2) {//工人
                        supplierTitleTx.setText("工人");
                        supplierTx.setHint("请选择工人");
                    }
                    supplierTx.setText(object.getString("userName"));
                    contractId = object.getIntValue("contractId");
                    contractTx.setText(object.getString("contractName"));
                    matebeizhu_ed.setText(object.getString("remark"));
                }
                // Maps each server row onto a MachineInfo. summation is stored with a ¥ prefix,
                // which setloadpath and calculationMaterial strip off again before using the
                // number.
                JSONArray array = object.getJSONArray("rows");
                allScreens.clear();
                for (int j = 0; j < array.size(); j++) {
                    JSONObject item = array.getJSONObject(j);
                    MachineInfo entity = new MachineInfo();
                    entity.labourDetailId = item.getIntValue("id");
                    entity.id = item.getIntValue("stockerDetailInfo");
                    entity.proposedId = item.getIntValue("proposedBookItem");
                    entity.machineName = item.getString("name");
                    entity.machineModel = item.getString("quotaType");
                    entity.machineClassify = item.getString("typeName");
                    entity.machineNumber = item.getString("number");
                    entity.unit = item.getString("unitName");
                    entity.totalMoney = item.getString("totalAmount");
                    entity.machinePrice = "¥" + item.getString("summation");
                    entity.taxrate = item.getString("taxrate");
                    entity.unitPrice = item.getString("unitPrice");
                    entity.salesPrice = item.getString("salesPrice");
                    entity.spec = item.getString("spec");
                    entity.count = item.getDoubleValue("qty");
                    entity.workName = item.getString("exname");
                    entity.workId = item.getString("exid");
                    entity.remark = item.getString("tRemark");
                    entity.salesAmount = item.getString("salesAmount");
                    entity.consumedCount = item.getDoubleValue("consumedCount");
                    entity.requestedCount = item.getDoubleValue("requestedCount");
                    entity.profits = item.getString("profits");
                    allScreens.add(entity);
                }
                // Keeps goodids in step with the row ids as strings, so delete can remove by the
                // same position.
                for (int i = 0; i < allScreens.size(); i++) {
                    goodids.add(allScreens.get(i).id + "");
                }
                materialAdapter.notifyDataSetChanged();
                // Recomputes totalMoney, machinePrice and taxAmount from unitPrice, count and
                // taxrate, so the server's totals for these rows are replaced.
                calculationMaterial();
                if (allScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            } else if (jsonObject.getIntValue("status") == 601) {
                AlertDialog dialog = new AlertDialog(this);
                dialog.builder();
                dialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(jsonObject.getString("msg"))
                        .setCancelable(false)
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmPop = 0;
                                finish();
                            }
                        }).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmPop = 1;
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/LaborOrder/GetLaborExpandInfoByDG",
                                732, mapParameter(put("projectId", pid), put("id", detailsId), put("confirmPop", confirmPop)), NewConsumptionListActivity.this);
                    }
                });
                dialog.show();
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5682) {
            // Flow info for an excess submission. It stores the count, message, default flow id
            // and name, then shows the 509 message with a button that opens the reason dialog.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount = object.getIntValue("workFlowCount");
                msgStr = object.getString("msgStr");
                processId = object.getIntValue("workFlowId");
                workFlowName = object.getString("workFlowName");
                AlertDialog dialog = new AlertDialog(this).builder();
                dialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(dialogMsgStr)
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final LinearLayout layout = new LinearLayout(NewConsumptionListActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                final EditText editText = new EditText(NewConsumptionListActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超额原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(NewConsumptionListActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                layout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Builds a flow-choice row whose click id 1313 reaches the onClick
                                // case 1313. Its text view gets workTextId, so code 297 in
                                // onActivityResult can update the label.
                                RelativeLayout checkProcessRela = ControlGroupUtils.getChoiceExcessGroup(NewConsumptionListActivity.this, 1313, workTextId,
                                        ViewUtils.getDrawView(NewConsumptionListActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose),
                                        "选择审批流程", "请选择");
                                checkProcessRela.setBackgroundColor(Color.TRANSPARENT);
                                checkProcessRela.setPadding(0, ViewUtils.dip2px(NewConsumptionListActivity.this, 15), 0, ViewUtils.dip2px(NewConsumptionListActivity.this, 15));
                                layout.addView(checkProcessRela);
                                textView = (TextView) checkProcessRela.findViewById(workTextId);
                                textView.setText(workFlowName + "");
                                AlertDialog dialog = new AlertDialog(NewConsumptionListActivity.this).builder();
                                dialog.setTitle("提交申购超额审批").setView(layout).setCancelable(false).setPositiveButton("提交审批", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Both a reason and a flow are required. Returning here
                                        // keeps the dialog open so the user can fix the input.
                                        if (TextUtils.isEmpty(editText.getText().toString())) {
                                            ToastUtils.showShortCenterToast(NewConsumptionListActivity.this, "请输入超额原因");
                                            return;
                                        }
                                        if (processId == 0) {
                                            ToastUtils.showShortCenterToast(NewConsumptionListActivity.this, "请选择审批流程");
                                            return;
                                        }
                                        // Set before the upload so that setloadpath's URL carries
                                        // isExcess=1 and the params carry the reason.
                                        isExcess = 1;
                                        excessReason = editText.getText().toString();
                                        // The same single-flight guard as submit: the upload
                                        // starts only when no save or submit is in flight.
                                        if (sumbittype) {
                                            sumbittype = false;
                                            if (mSelectView.getResults().size() > 0) {
                                                setLoadingContent("上传图片中");
                                            }
                                            setLoadingDiaLog(true);
                                            _Volley().volleyUpload(mSelectView.getResults(), 20840, NewConsumptionListActivity.this);
                                        }
                                        dialog.dismiss();
                                    }
                                }, 1).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling clears the chosen flow and the main flow
                                        // label, so a later submit must pick one again when flows
                                        // are required.
                                        processId = 0;
                                        checkProcess.setText("");
                                    }
                                });
                                dialog.show();
                                DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layout);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processId = 0;
                        checkProcess.setText("");
                    }
                }).show();
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_consume_newcomsumptionlist_main);
    }

    @Override
    protected String setTitleString() {
        return "新增消耗单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        ArrayList<String> goodids = new ArrayList<>();
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add(allScreens.get(i).id + "");
        }
        Intent intent = new Intent(this, AddSubcribeActivity.class);
        intent.putExtra("mCompanyCode", mCompanyCode);
        intent.putExtra("createPurchase", 1);
        intent.putExtra("isShowTaxRate", isShowTaxRate);
        intent.putExtra("intentType", 1);
        intent.putStringArrayListExtra("goodids", goodids);
        intent.putExtra("mates", (Serializable) allScreens);
        intent.putExtra("projectId", pid);
        startActivity(intent);
    }

    /**
     * View id given to the flow label inside the excess dialog. It must not clash with other ids
     * in that layout, or the findViewById lookup and the code 297 update hit the wrong view.
     */
    int workTextId = 100001049;
    private TextView textView;
    /**
     * Holds the 509 message until the code 5682 reply shows it.
     */
    private String dialogMsgStr = "";
    /**
     * Posted as excessReason. It stays empty unless the excess dialog was submitted.
     */
    private String excessReason = "";

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the layout's rows and buttons, from the dialog flow row (1313)
        // and from the counterparty type buttons.
        switch (v.getId()) {
            case R.id.startDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);
                break;
            case R.id.stopDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);
                break;
            case 1313:
                // With no flows available, the server's message is shown instead of the picker.
                // Type 40 flows are offered here, against type 29 for the main flow row.
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                }
                startActivityForResult(new Intent(this, CheckProcessActivity.class).putExtra("projectId", pid)
                        .putExtra("type", 40), 297);
                break;
            case R.id.purchase_material_member_linear://合同
                // A contract needs a project, a non-worker counterparty and a chosen counterparty,
                // checked in that order; the first one that fails shows its message.
                if (TextUtils.isEmpty(projectNameTx.getText().toString())) {
                    ToastUtils.showShortToast(this, "请选择施工项目");
                } else if (isSupplier == 2) {
                    ToastUtils.showShortToast(this, "请选择供应商或者承包方");
                } else if (TextUtils.isEmpty(supplierTx.getText().toString())) {
                    ToastUtils.showShortToast(this, "请选择" + supplierTitleTx.getText().toString());
                } else {
                    startActivityForResult(new Intent(this, SelectPurchaseOrderContractActivity.class)
                            .putExtra("projectId", pid).putExtra("isConsume", 1).putExtra("userType", isSupplier).putExtra("userId", supplierId), 356);
                }
                break;
            case R.id.purchase_material_project_linear://施工项目
                // The project picker answers with code 14424 and result 5414, which updates pid
                // and the name.
                Intent intent = new Intent(this, ChoseProjectActivity.class);
                intent.putExtra("isSign", 2);
                startActivityForResult(intent, 14424);
                break;
            case R.id.purchase_material_supplier_linear://供应商
                if (pid == 0) {
                    ToastUtils.showShortToast(this, "请选择施工项目");
                } else {
                    // Each counterparty type uses its own picker and request code: 355 supplier,
                    // 16 contractor (num 5), 258 worker (module 3, num 24). Each code is handled
                    // in onActivityResult.
                    if (isSupplier == 0) {//供应商
                        Intent supplierIntent = new Intent(this, SelectSupplierActivity.class);
                        supplierIntent.putExtra("projectId", pid);
                        startActivityForResult(supplierIntent, 355);
                    } else if (isSupplier == 1) {//承包方
                        Intent log = new Intent(this, XZPersonnelActivity.class);
                        Bundle mbundle = new Bundle();
                        mbundle.putInt("num", 5);
                        mbundle.putInt("id", pid);
                        log.putExtra("data", mbundle);
                        startActivityForResult(log, 16);
                    } else if (isSupplier == 2) {//工人
                        Intent log = new Intent(this, XZPersonnelActivity.class);
                        log.putExtra("module", 3);
                        Bundle mbundle = new Bundle();
                        mbundle.putInt("num", 24);
                        mbundle.putInt("id", pid);
                        log.putExtra("data", mbundle);
                        startActivityForResult(log, 258);

                    }
                }
                break;
            case R.id.nocontent_btn:
                // Sends the current rows and their ids to the picker; the picker itself does not
                // add rows here.
                ArrayList<String> goodids = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) {
                    goodids.add(allScreens.get(i).id + "");
                }
                Intent intent1 = new Intent(this, AddSubcribeActivity.class);
                intent1.putExtra("mCompanyCode", mCompanyCode);
                intent1.putExtra("isShowTaxRate", isShowTaxRate);
                intent1.putExtra("createPurchase", 1);
                intent1.putExtra("intentType", 1);
                intent1.putStringArrayListExtra("goodids", goodids);
                intent1.putExtra("mates", (Serializable) allScreens);
                intent1.putExtra("projectId", pid);
                startActivity(intent1);
                break;
            // These three buttons act as a radio group. Each sets the type, swaps the selected
            // icon, retitles the row and clears the shown name so a new counterparty must be
            // picked.
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                isSupplier = 1;
                supplierTitleTx.setText("承包方");
                supplierTx.setHint("请选择承包方");
                supplierTx.setText("");
                break;
            case R.id.no_worker_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                isSupplier = 2;
                supplierTitleTx.setText("工人");
                supplierTx.setHint("请选择工人");
                supplierTx.setText("");
                break;
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noWorkerView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                isSupplier = 0;
                supplierTitleTx.setText("供应商");
                supplierTx.setHint("请选择供应商");
                supplierTx.setText("");
                break;
            // Save only (isSubmit 0) and submit for approval (isSubmit 1) share submit(); isSubmit
            // decides the endpoint in setloadpath and the result handling in the 20872 reply.
            case R.id.update_tijiao:
                isSubmit = 0;
                submit();
                break;
            case R.id.submit_bt:
                isSubmit = 1;
                submit();
                break;
            case R.id.check_process_rela:
                Intent intentP = new Intent(this, CheckProcessActivity.class);
                intentP.putExtra("projectId", pid);
                intentP.putExtra("type", 29);
                startActivityForResult(intentP, 296);
                break;
            //更换税率
            case R.id.update_tax_rate_batch_linear:
                // The batch tax change is ignored when tax is hidden and refused while there are
                // no rows. Its picker answers with code 357 and result 5414.
                if (isShowTaxRate == 0) {
                    return;
                }
                if (allScreens.size() == 0) {
                    ToastUtils.showShortToast(this, "请先选择工料机");
                    return;
                }
                startActivityForResult(new Intent(this, ChoseTaxTateActivity.class).putExtra("projectId", pid), 357);
                break;
            default:
                break;
        }
    }

    /**
     * 1 for submit for approval, 0 for save. It is read when the upload reply reaches setloadpath
     * and again in the 20872 reply.
     */
    private int isSubmit;
    /**
     * True while no upload or save is in flight. Submit sets it to false; the 20872 reply, any
     * failure, and the reviewer path set it back to true.
     */
    private Boolean sumbittype = true;

    private void submit() {
        // Checks, in order: project, counterparty, flow (when required), then non-zero quantities.
        // Only the first zero-quantity row is named in the toast.
        if (TextUtils.isEmpty(projectNameTx.getText().toString())) {
            ToastUtils.showShortToast(this, "请选择施工项目");
            return;
        }
        if (TextUtils.isEmpty(supplierTx.getText().toString())) {
            ToastUtils.showShortToast(this, "请选择" + supplierTitleTx.getText().toString());
            return;
        }
        if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(this, "请选择一项审批流程");
            return;
        }
        int position = -1;
        for (int i = 0; i < allScreens.size(); i++) {
            if (allScreens.get(i).count == 0) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            try {
                ToastUtils.showShortCenterToast(this, allScreens.get(position).machineName + "，数量不能为0");
            } catch (Exception e) {
                ToastUtils.showShortCenterToast(this, "数量不能为0");
            }
            return;
        }

        // 先上传图片，上传结果回调后再提交数据
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            // The upload runs even with no images, because its reply under 20840 is what calls
            // setloadpath.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    public void setloadpath(String newPic) {
        // Builds the save or submit request once the upload has answered; newPic is the raw upload
        // reply.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String remark = matebeizhu_ed.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("billNo", djNum);
        params.put("projectId", pid + "");
        params.put("userType", isSupplier + "");
        params.put("userId", supplierId + "");
        params.put("contactId", contractId + "");
        params.put("remark", remark);
        params.put("imagePath", newPic);
        params.put("excessReason", excessReason);

        // Rows are written into a JSON array by hand. Rows flagged isAdd send id 0; others send
        // their labourDetailId. Null fields become empty strings, the % is stripped from tax and
        // the ¥ from summation.
        StringBuilder materialString = new StringBuilder();
        materialString.append("[");
        for (int i = 0; i < allScreens.size(); i++) {
            if (i > 0) {
                materialString.append(",");
            }
            materialString.append("{");
            if (allScreens.get(i).isAdd) {
                materialString.append("\"id\":\"0\",");
            } else {
                materialString.append("\"id\":\"" + allScreens.get(i).labourDetailId + "\",");
            }
            materialString.append("\"num\":\"" + allScreens.get(i).count + "\",");
            materialString.append("\"stockerId\":\"" + allScreens.get(i).id + "\",");
            materialString.append("\"proposedBookItem\":\"" + allScreens.get(i).proposedId + "\",");
            materialString.append("\"workerId\":\"" + (allScreens.get(i).workId == null ? "" : allScreens.get(i).workId) + "\",");
            materialString.append("\"price\":\"" + (allScreens.get(i).unitPrice == null ? "" : allScreens.get(i).unitPrice) + "\",");
            materialString.append("\"tax\":\"" + (allScreens.get(i).taxrate == null ? "" : allScreens.get(i).taxrate).replace("%", "") + "\",");
            materialString.append("\"taxAmount\":\"" + (allScreens.get(i).taxAmount == null ? "" : allScreens.get(i).taxAmount) + "\",");
            materialString.append("\"summation\":\"" + (allScreens.get(i).machinePrice == null ? "" : (allScreens.get(i)).machinePrice.replace("¥", "")) + "\",");
            materialString.append("\"totalAmount\":\"" + (allScreens.get(i).totalMoney == null ? "" : allScreens.get(i).totalMoney) + "\",");
            // Only the remark goes through JSON.toJSONString, which outputs it as a quoted JSON
            // string with its own quotes; the other values sit between literal quotes as they are.
            materialString.append("\"tRemark\":" + JSON.toJSONString(allScreens.get(i).remark == null ? "" : allScreens.get(i).remark));
            materialString.append("}");
        }
        materialString.append("]");
        params.put("json", materialString.toString());
        // Endpoint choice, for example isSubmit 1, processId 12, isRangePerson 0 posts
        // saveandsubmitflow with flowId=12. Submit without a flow posts add with saveandsubmit=1,
        // and save always posts add.
        if (isSubmit == 1) {
            if (processId > 0) {
                // When reviewers are required, loading is hidden and submit is re-enabled first.
                // SelectNodeReviewerManager (node type 18) then sends the same params, and its
                // reply comes back under 20872.
                if (isRangePerson == 1) {
                    setLoadingDiaLog(false);
                    sumbittype = true;
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), pid, processId, 18)
                            .getView("/newmobilehandle/LaborExpendHandler.ashx?action=saveandsubmitflow&projectId=" + pid + "&flowId=" + processId + "&v=1&version=1&isExcess=" + isExcess + "&fromType=" + fromType, params, 20872);
                } else {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/LaborExpendHandler.ashx?action=saveandsubmitflow&projectId=" + pid + "&flowId=" + processId + "&v=1&version=1&isExcess=" + isExcess + "&fromType=" + fromType, 20872, params, this);
                }
            } else {
                _Volley().volleyStringRequest_POST("/newmobilehandle/LaborExpendHandler.ashx?action=add&projectId=" + pid + "&flowId=" + processId + "&saveandsubmit=1&v=1&version=1&isExcess=" + isExcess + "&fromType=" + fromType, 20872, params, this);
            }
        } else {
            if (processId > 0 && isRangePerson == 1) {
                setLoadingDiaLog(false);
                sumbittype = true;
                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), pid
                        , processId, 18).getView("/newmobilehandle/LaborExpendHandler.ashx?action=add&projectId=" + pid + "&flowId=" + processId + "&v=1&version=1&isExcess=" + isExcess + "&fromType=" + fromType, params, 20872);
            } else {
                _Volley().volleyStringRequest_POST("/newmobilehandle/LaborExpendHandler.ashx?action=add&projectId=" + pid + "&flowId=" + processId + "&v=1&version=1&isExcess=" + isExcess + "&fromType=" + fromType, 20872, params, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(images);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Appends the chosen files, as local paths, after the images already picked, keeping
            // both.
            HashSet<FileInfo> mSelectedRongYunFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> it = mSelectedRongYunFiles.iterator();
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                images.add(mSelectView.getResults().get(i));
            }
            while (it.hasNext()) {
                FileInfo item = it.next();
                images.add(AboutUsActivity.getPath(this, Uri.parse(("file://" + item.getFilePath()))));
            }
            mSelectView.setResults(images);
        } else if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 297 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        } else if (requestCode == 291 && resultCode == 4691) {//获取模板
            setLoadingDiaLog(true);
            // A chosen template loads its goods through network code 732, so it replaces the
            // current rows the same way a source order does.
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + data.getStringExtra("templateId"), 732, this);
        } else if (requestCode == 4149 && resultCode == 25426) {
            // Writes the row editor's values back into the row at the returned position (0 by
            // default), then recomputes, which derives totalMoney, machinePrice and taxAmount
            // again from unitPrice, count and taxrate.
            MachineInfo entity = allScreens.get(data.getIntExtra("position", 0));
            entity.count = data.getDoubleExtra("count", 0);
            entity.totalMoney = data.getStringExtra("totalMoney");
            entity.taxrate = data.getStringExtra("taxrate");
            entity.taxAmount = data.getStringExtra("taxAmount");
            entity.unitPrice = data.getStringExtra("unitPrice");
            entity.machinePrice = data.getStringExtra("machinePrice");
            entity.remark = data.getStringExtra("remark");
            entity.workId = data.getStringExtra("workId");
            entity.workName = data.getStringExtra("workName");
            entity.workImg = data.getStringExtra("workImg");
            allScreens.set(data.getIntExtra("position", 0), entity);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();

        } else if (requestCode == 257 && resultCode == 256) {//选择工人
            if (allScreens.size() > 0) {
                MachineInfo entity = allScreens.get(data.getIntExtra("position", 0));
                entity.workId = data.getStringExtra("addId");
                entity.workName = data.getStringExtra("addName");
                entity.workImg = data.getStringExtra("img");
                allScreens.set(data.getIntExtra("position", 0), entity);
                materialAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 14424 && resultCode == 5414) {//选择项目
            // 获取页面传递的参数
            pid = data.getIntExtra("projectId", 0);
            projectNameTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 355 && resultCode == 293) {//供应商
            supplierId = data.getIntExtra("projectNameId", 0);
            supplierTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 16 && resultCode == 256) {//承包方
            // Contractor and worker pickers return the id as a string. A non-numeric id keeps the
            // previous supplierId but still shows the new name.
            try {
                supplierId = Integer.parseInt(data.getStringExtra("addId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            supplierTx.setText(data.getStringExtra("addName"));
        } else if (requestCode == 258 && resultCode == 256) {//工人
            try {
                supplierId = Integer.parseInt(data.getStringExtra("addId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            supplierTx.setText(data.getStringExtra("addName"));
        } else if (requestCode == 356 && resultCode == 293) {//合同
            contractId = data.getIntExtra("projectNameId", 0);
            contractTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 357 && resultCode == 5414) {//获取新税率
            data.getIntExtra("id", 0);
            for (int i = 0; i < allScreens.size(); i++) {
                MachineInfo machineInfo = allScreens.get(i);
                machineInfo.taxrate = data.getStringExtra("name");
                allScreens.set(i, machineInfo);
            }
            calculationMaterial();
            materialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching off clears the flow and the reviewer flag, so the next submit behaves as if no
        // flow had been chosen.
        if (isChecked) {//审批流自选
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            processId = 0;
            isRangePerson = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored reviewer node id so it does not carry over to another screen.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broad);
    }

    /**
     * Bound to the creating thread's looper, which is the main thread here because the field is
     * set during construction on the UI thread.
     */
    private Handler handler = new Handler(Looper.myLooper());

    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the row at the broadcast position with the serialized entity, recomputes,
            // then hides the keyboard after 100 ms so the list refresh has run first.
            if (intent.getAction().equals("updateConsumption")) {
                int position = intent.getIntExtra("position", 0);
                allScreens.set(position, (MachineInfo) intent.getSerializableExtra("entity"));
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            View decorView = getWindow().peekDecorView();
                            if (null != decorView) {
                                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                            }
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Set to 1 by the 801 reply and read in setloadpath to choose the reviewer path; cleared when
     * the flow switch is turned off.
     */
    private int isRangePerson;

    /**
     * Receives lists of rows posted on EventBus and appends them, along with their ids, then
     * recomputes and toggles the empty view. A null post is ignored.
     */
    public void onEventMainThread(List<MachineInfo> eventMsg) {
        if (eventMsg != null) {
            allScreens.addAll(eventMsg);
            for (int i = 0; i < eventMsg.size(); i++) {
                goodids.add(eventMsg.get(i).id + "");
            }
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
            if (allScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View decorView = getWindow().peekDecorView();
            if (null != decorView) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void itemIntent(int position) {
        // Hides the keyboard and recomputes before opening the editor, so the editor gets the
        // current totals.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View decorView = getWindow().peekDecorView();
            if (null != decorView) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                calculationMaterial();
            }
        }

        // The position can be stale after a delete, so an out-of-range tap shows a toast instead
        // of crashing.
        if (allScreens.size() <= position) {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
            return;
        }

        // Opens the row editor in mode 4 with the row's values. Its result comes back under 4149
        // with result code 25426 and the position.
        Intent intent = new Intent(this, AddOrEditMachineActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("orderId", position);
        intent.putExtra("projectId", pid);
        intent.putExtra("isAdd", 1);
        intent.putExtra("createPurchase", 1);
        intent.putExtra("workId", allScreens.get(position).workId);
        intent.putExtra("workName", allScreens.get(position).workName);
        intent.putExtra("workImg", allScreens.get(position).workImg);
        intent.putExtra("labourDetailId", allScreens.get(position).id);
        intent.putExtra("count", allScreens.get(position).count);
        intent.putExtra("totalMoney", allScreens.get(position).totalMoney);
        intent.putExtra("taxrate", allScreens.get(position).taxrate.replace("%", ""));
        intent.putExtra("taxAmount", allScreens.get(position).taxAmount);
        intent.putExtra("unitPrice", allScreens.get(position).unitPrice);
        intent.putExtra("machinePrice", allScreens.get(position).machinePrice);
        intent.putExtra("remark", allScreens.get(position).remark);
        startActivityForResult(intent, 4149);
    }


    @Override
    public void inputMoney(int position) {
        // Opens the input dialog for one row. Whether tax fields are shown depends on
        // isShowTaxRate.
        new NewConsumptionListInputUtils(this).builder().getShareDialog(allScreens.get(position), position, isShowTaxRate).show();
    }

    @Override
    public void checkWork(int position) {
        // The same worker picker as the worker counterparty, with the row position added to the
        // bundle. It answers under 257.
        Intent log = new Intent(this, XZPersonnelActivity.class);
        log.putExtra("module", 3);
        Bundle mbundle = new Bundle();
        mbundle.putInt("num", 24);
        mbundle.putInt("id", pid);
        mbundle.putInt("position", position);
        log.putExtra("data", mbundle);
        startActivityForResult(log, 257);
    }

    /**
     * Row ids as strings, kept in the same order as allScreens so that removal by position drops
     * the matching id.
     */
    private ArrayList<String> goodids = new ArrayList<>();

    @Override
    public void delete(final int position) {
        // Deleting asks for confirmation first. Cancel does nothing, and confirm removes the row
        // and its id at the same position.
        AlertDialog dialog = new AlertDialog(this);
        dialog.builder();
        dialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该劳务？")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodids.remove(position);
                        allScreens.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    public void edit(int type) {
        if (type == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (type == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                View decorView = getWindow().peekDecorView();
                if (null != decorView) {
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
            materialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void subtract(int position) {
        calculationMaterial();
        materialAdapter.notifyDataSetChanged();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
        materialAdapter.notifyDataSetChanged();
    }

    @Override
    public void input(int position, String count) {
        if (!TextUtils.isEmpty(count)) {
            MachineInfo entity = allScreens.get(position);
            try {
                entity.count = Double.valueOf(count);
                allScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void end(int position, String count) {
        if (!TextUtils.isEmpty(count)) {
            MachineInfo entity = allScreens.get(position);
            try {
                entity.count = Double.valueOf(count);
                allScreens.set(position, entity);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Formats the money total to at most two decimals, for example 218.0 shows as "218" and 3.456
     * as "3.46".
     */
    private DecimalFormat df = new DecimalFormat("#.##");
    private String workFlowName;

    private void calculationMaterial() {
        // For each row: totalMoney = unitPrice × count, machinePrice = ¥ + totalMoney + unitPrice
        // × rate/100 × count, and taxAmount = totalMoney × rate/100. For example, price 100, count
        // 2 and "9%" give 200, ¥218 and 18. The totals add up machinePrice and count.
        try {
            double count = 0.00, money = 0.00;
            for (int i = 0; i < allScreens.size(); i++) {
                MachineInfo entity = allScreens.get(i);
                entity.totalMoney = MaterialDoubleArithUtil.mul(Double.valueOf(entity.unitPrice), entity.count) + "";
                entity.machinePrice = "¥" +
                        MaterialDoubleArithUtil.add(Double.valueOf(entity.totalMoney), MaterialDoubleArithUtil.mul(MaterialDoubleArithUtil.mul(Double.valueOf(entity.unitPrice),
                                MaterialDoubleArithUtil.div(Double.valueOf((entity.taxrate).replace("%", "")), 100)), entity.count)) + "";
                // taxAmount is computed from totalMoney, with the rate divided by 100 unrounded.
                entity.taxAmount = MaterialDoubleArithUtil.mul(Utils.setDouble(entity.totalMoney), MaterialDoubleArithUtil.div(Utils.setDouble((entity.taxrate).replace("%", "")), 100)) + "";
                money = MaterialDoubleArithUtil.add(money, Double.valueOf((allScreens.get(i).machinePrice).replace("¥", "")));
                count = MaterialDoubleArithUtil.add(count, entity.count);
            }
            // The count total is shown as a raw double. Any exception, such as a non-numeric
            // price, stops the loop and leaves both labels unchanged.
            selectMaterialCount.setText(count + "");
            selectMaterialMoney.setText("¥" + df.format(money));
        } catch (Exception e) {

        }
    }

    /**
     * 初始滑动菜单
     */
    void initSwipeMenu() {
        // Gives every list row one red 100 dp "删除" (delete) swipe action.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            /**
             * 滑动创建菜单
             * @param menu
             */
            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(Utils.dp2px(NewConsumptionListActivity.this, 100));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // A swipe delete removes the row and its id at once, without confirmation, then
                // recomputes and shows the placeholder when the list becomes empty.
                goodids.remove(position);
                allScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                if (allScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }
}
