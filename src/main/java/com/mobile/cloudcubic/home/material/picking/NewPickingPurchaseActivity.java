/*
 * Builds and submits a new material picking (outbound) order for one project. On start it fetches
 * a document number and the approval-flow setting, and it can copy lines from an existing order
 * when orderId is set. The user then chooses a warehouse, a document type, a flow, photos and
 * materials. Materials are kept in two lists: allScreens holds every material and is what gets
 * submitted, while mateScreens is the filtered list the adapter shows. mateScreens is rebuilt from
 * allScreens whenever the tab, the warehouse or the contents change. Each submit first uploads the
 * images (request 20840); only that reply leads to setloadpath, which posts the order (20872).
 * Replies 509 and 511 open a reason-and-flow dialog that goes back through the same
 * upload-and-post path. sumbittype guards against a double submit across these rounds.
 */
package com.mobile.cloudcubic.home.material.picking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.purchase.SelectBillTypeActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPickingMaterialListAdapter;
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPickingMaterialListAdapter.PurchaseCount;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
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
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class NewPickingPurchaseActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener, PurchaseCount, AdapterView.OnItemClickListener {

    /**
     * Project the order belongs to. It is read from the launching intent, 0 when the extra is
     * absent, and sent with every request and picker.
     */
    private int projectId = 0;
    private TextView startBtn, purchaseOrderTypeBt;
    private LinearLayout stopDateLinear;
    private TextView stopDate_bt;
    private TextView djnumber_tx, selectMaterialCount, selectMaterialMoney;
    private TextView warehouse_bt;
    private TextView checkProcess;
    private LinearLayout purchaseMaterialLinear, purchaseBottomLinear;
    private LinearLayout mWarehouseLinear;
    private RelativeLayout checkProcessRela;
    private Button nocontent_btn;
    private TextView matebeizhu_ed;
    private RelativeLayout nocontent_img;
    private TextView nocontent_tx;
    private Button update_tijiao;
    private Switch mOpenMeasureSw;
    private Button principalAllBtn, principalBtn, auxiliaryBtn;
    private EditPickingMaterialListAdapter materialAdapter;
    private SideslipListView gencenter_list;
    /**
     * Rows the adapter currently shows, always a subset of allScreens holding the same objects.
     * The same instance is passed to every new adapter, so the code clears and refills it rather
     * than replacing it.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>();
    /**
     * Every material on the order, whatever tab is active. Submission, the zero-quantity check,
     * duplicate removal and the add-screen extras all read this list, not mateScreens.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<>();
    private ImageSelectView720Panorama mSelectView;
    /**
     * String ids of the materials, kept in step when lines are bound, added or deleted. The add
     * screens get a list built fresh from allScreens instead.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    /**
     * Filled only from a loaded source order in Bind. It stays empty for a fresh order and is sent
     * unchanged.
     */
    private String orderNo = "";    //编号
    /**
     * Null until chosen in SelectBillTypeActivity or loaded in Bind. When typeIsMustInput is 1, an
     * empty value blocks submission.
     */
    private String billType;    //单据类型
    /**
     * Document number taken from the getnumber reply (357) and sent as number.
     */
    private String djNum;
    /**
     * Values set by the server and by the dialogs. warehouse is the chosen storehouse id, 0
     * meaning none. isChonseFlow and workFlowCount decide whether a flow must be picked, and
     * isExcess marks an excess submission. typeIsMustInput makes the document type mandatory, and
     * checkType records which special approval (38 or 60) is in progress. isFromOtherModule marks
     * generated orders, and isRangePerson routes the next post through reviewer selection.
     */
    private int warehouse, isChonseFlow, workFlowCount, isExcess, typeIsMustInput, checkType, isFromOtherModule, isRangePerson;
    /**
     * Document-type ids exchanged with SelectBillTypeActivity so it can show the current choice.
     * After a result it is never null.
     */
    private ArrayList<String> selectId = new ArrayList<>();
    /**
     * Server message toasted when a flow is required but workFlowCount is 0.
     */
    private String msgStr;
    /**
     * True while no submission is in flight. Every submit path sets it false before uploading;
     * onFailure and the 20872 reply set it back to true.
     */
    private Boolean sumbittype = true;
    /**
     * processId is the chosen approval flow, 0 meaning none. orderId comes from the intent; when
     * it is above 0, that order's lines are loaded at start.
     */
    private int processId, orderId;
    /**
     * workFlowName pre-fills the flow label in the special-approval dialogs, and dialogMsgStr
     * holds the server message shown first. excessReason is the text typed there and is sent as
     * both excessReason and XDTBReason.
     */
    private String workFlowName, dialogMsgStr = "", excessReason = "";
    /**
     * Flow label inside the current special-approval dialog. It is assigned when that dialog is
     * built and updated by the 297 result, so it is null until such a dialog has been shown.
     */
    private TextView textView;
    /**
     * View id given to that flow label so it can be found inside the group built by
     * ControlGroupUtils.
     */
    int workTextId = 100001049;

    /**
     * Reads the launch extras and wires every view. It then fills the start date with today and
     * starts the request chain: getnumber (357), whose reply triggers the flow check (355). When
     * orderId is set, the source order's lines are also requested (732).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive material lists delivered through EventBus.
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        isFromOtherModule = getIntent().getIntExtra("isFromOtherModule", 0);
        // The title-bar add icon is shown only for ordinary orders, matching the guard in
        // onIntentClick.
        if (isFromOtherModule == 0) setOperationImage(R.mipmap.icon_all_add);

        matebeizhu_ed = (TextView) findViewById(R.id.matebeizhu_ed);
        startBtn = (TextView) findViewById(R.id.startDate_bt);
        stopDateLinear = (LinearLayout) findViewById(R.id.stopDate_linear);
        stopDateLinear.setOnClickListener(NewPickingPurchaseActivity.this);
        stopDate_bt = (TextView) findViewById(R.id.stopDate_bt);
        djnumber_tx = (TextView) findViewById(R.id.djnumber_tx);
        selectMaterialCount = (TextView) findViewById(R.id.select_material_count);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);
        update_tijiao = (Button) findViewById(R.id.update_tijiao);

        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // Nine photos at most, the same limit passed to the selector below.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void clickPanorama() {
            }

            @Override
            public void click() {
                // Opens the watermark image selector with the current photos preselected. Its
                // result returns under 0x2DC and replaces the grid's list.
                Intent intent = new Intent(NewPickingPurchaseActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra(
                        "selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 0x2DC);
            }
        });


        mWarehouseLinear = (LinearLayout) findViewById(R.id.warehouse_linear);
        mWarehouseLinear.setOnClickListener(this);
        warehouse_bt = (TextView) findViewById(R.id.warehouse_bt);
        purchaseOrderTypeBt = (TextView) findViewById(R.id.purchase_order_type_bt);


        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        principalAllBtn = (Button) findViewById(R.id.purchase_all);
        principalBtn = (Button) findViewById(R.id.purchase_principal);
        auxiliaryBtn = (Button) findViewById(R.id.purchase_auxiliary);
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        findViewById(R.id.purchase_order_type_linear).setOnClickListener(this);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);

        initSwipeMenu();
        // Sizes the empty-state block to full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        // The adapter is given the mateScreens instance itself. Later code mutates that list in
        // place and calls notifyDataSetChanged rather than passing a new list.
        materialAdapter = new EditPickingMaterialListAdapter(this, mateScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料\n请添加");
        Calendar calendar = Calendar.getInstance(); // 创建Calendar对象
        // Calendar.MONTH counts from 0, hence the +1. The month is padded to two digits but the
        // day is not, so month 3, day 5 shows as YYYY-03-5.
        String month = (calendar.get(Calendar.MONTH) + 1) + "";
        startBtn.setText(calendar.get(Calendar.YEAR) + "-" + (month.length() == 1 ? "0" + month : month) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        startBtn.setOnClickListener(this);
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);

        // Nothing has filled mateScreens yet at this point, so the empty state shows until lines
        // arrive from Bind or the add screens.
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
            calculationMaterial();
        }

        // The loading dialog covers the chained startup requests. The 357 handler hides it and
        // shows it again before starting 355.
        setLoadingDiaLog(true);
        purchaseMaterialLinear.setVisibility(View.VISIBLE);
        _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=getnumber&version=1&projectId=" + projectId, 357, this);

        if (orderId > 0) {
            // Requests the lines of the existing order. The 732 reply goes to Bind, which appends
            // them to allScreens.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/SaleBill/GetBuildMaterial", 732, mapParameter(
                    put("id", orderId + ""),
                    put("saleBillOrderId", 0),
                    put("projectId", projectId),
                    put("version", "20260531")), this);
        }


    }

    /**
     * Routes every network reply by request code, and several branches start the next request. At
     * startup the order is 357 then 355, on submit it is 20840 then 20872, and after a 509 or 511
     * reply it is 5682, followed by a new 20840 once the dialog is completed.
     */
    @Override
    public void onSuccess(String object, int requestCode) {
        if (requestCode == 357) {
            setLoadingDiaLog(false);
            JSONObject result = Utils.jsonIsTrue(object);
            // Any exception while reading the number reply is swallowed, so the flow check below
            // still starts.
            try {
                if (result.getIntValue("status") == 200) {
                    djNum = result.getString("num");
                    djnumber_tx.setText("" + djNum);
                    typeIsMustInput = result.getIntValue("typeIsMustInput");
                    // typeIsMustInput 1 shows the hint that a document type is required and makes
                    // update_tijiao reject an empty billType.
                    if (typeIsMustInput == 1) findViewById(R.id.order_hint_tx).setVisibility(View.VISIBLE);
                } else {
                    DialogBox.alertFins(this, result.getString("msg"));
                }
            } catch (Exception e) {


            }
            // The flow check is started whatever status the number reply had.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + 23 + "&projectid=" + projectId, 355, this);
        } else if (requestCode == 355) {
            setLoadingDiaLog(false);
            JSONObject result = Utils.jsonIsTrue(object);
            if (result.getIntValue("status") == 200) {
                JSONObject dataObj = JSON.parseObject(result.getString("data"));
                workFlowCount = dataObj.getIntValue("workFlowCount");
                msgStr = dataObj.getString("msgStr");
                // isEnable decides whether the flow row is shown and whether update_tijiao demands
                // a flow. processId starts as the server's default flow, so the user may submit
                // without opening the picker.
                isChonseFlow = dataObj.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = dataObj.getIntValue("workFlowId");
                checkProcess.setText(dataObj.getString("workFlowName"));
            } else if (result.getIntValue("status") == 500) {
                DialogBox.alert(this, result.getString("msg"));
            }
        } else if (requestCode == 5682) {
            // Reply to the flow lookup started by a 509 or 511 submit reply. It refreshes the flow
            // defaults and opens the two-step dialog that matches checkType.
            setLoadingDiaLog(false);
            JSONObject result = Utils.jsonIsTrue(object);
            if (result.getIntValue("status") == 200) {
                JSONObject dataObj = JSON.parseObject(result.getString("data"));
                workFlowCount = dataObj.getIntValue("workFlowCount");
                msgStr = dataObj.getString("msgStr");
                processId = dataObj.getIntValue("workFlowId");
                workFlowName = dataObj.getString("workFlowName");
                // checkType 38: a confirm dialog shows the server message, and then a second
                // dialog asks for an excess reason and a flow. Cancelling either dialog clears
                // processId and the main flow label.
                if (checkType == 38) {
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(dialogMsgStr).setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LinearLayout linearLayout = new LinearLayout(NewPickingPurchaseActivity.this);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            final EditText editText = new EditText(NewPickingPurchaseActivity.this);
                            editText.setMinLines(5);
                            editText.setHint("请输入超额原因");
                            editText.setTextSize(14);
                            editText.setGravity(Gravity.START);
                            editText.setPadding(10, 10, 10, 10);
                            editText.setTextColor(ContextCompat.getColor(NewPickingPurchaseActivity.this, R.color.purpose_important_color_212121));
                            editText.setBackgroundResource(0);
                            linearLayout.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The group is built with id 1313, the onClick case that opens
                            // CheckProcessActivity for checkType. The 297 result writes the chosen
                            // flow name into textView.
                            RelativeLayout relativeLayout = ControlGroupUtils.getChoiceExcessGroup(NewPickingPurchaseActivity.this, 1313, workTextId, ViewUtils.getDrawView(NewPickingPurchaseActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                            relativeLayout.setPadding(0, ViewUtils.dip2px(NewPickingPurchaseActivity.this, 15), 0, ViewUtils.dip2px(NewPickingPurchaseActivity.this, 15));
                            linearLayout.addView(relativeLayout);
                            textView = (TextView) relativeLayout.findViewById(workTextId);
                            textView.setText(workFlowName + "");
                            AlertDialog alertDg = new AlertDialog(NewPickingPurchaseActivity.this).builder();
                            alertDg.setTitle("提交领料超额审批").setView(linearLayout).setCancelable(false).setPositiveButton("提交审批", new OnClickListener() {
                                @Override
                                public void onClick(View view2) {
                                    // Both a reason and a flow are required. If either is missing,
                                    // a toast is shown and the dialog stays open.
                                    if (TextUtils.isEmpty(editText.getText().toString())) {
                                        ToastUtils.showShortCenterToast(NewPickingPurchaseActivity.this, "请输入超额原因");
                                        return;
                                    }
                                    if (NewPickingPurchaseActivity.this.processId == 0) {
                                        ToastUtils.showShortCenterToast(NewPickingPurchaseActivity.this, "请选择审批流程");
                                        return;
                                    }
                                    // Only this branch sets isExcess; setloadpath sends it with
                                    // the order.
                                    isExcess = 1;
                                    excessReason = editText.getText().toString();
                                    // Re-enters the normal submit path: upload images (20840),
                                    // then setloadpath posts again, now carrying excessReason and
                                    // the selected flow.
                                    if (sumbittype) {
                                        sumbittype = false;
                                        if (mSelectView.getResults().size() > 0) {
                                            setLoadingContent("上传图片中");//设置提交
                                        }
                                        setLoadingDiaLog(true);
                                        _Volley().volleyUpload(mSelectView.getResults(), 20840, NewPickingPurchaseActivity.this);
                                    }
                                    alertDg.dismiss();
                                }
                            }, 1).setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    processId = 0;
                                    checkProcess.setText("");
                                }
                            });
                            alertDg.show();
                            // Applies match-parent width and wrap-content height (-1, -2) to the
                            // dialog content after the dialog is shown.
                            DynamicView.dynamicSizeRela(-1, -2, linearLayout);
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            processId = 0;
                            checkProcess.setText("");
                        }
                    }).show();

                } else if (checkType == 60) {
                    // checkType 60 uses the same two dialogs for a special-approval reason. It
                    // leaves isExcess alone, but setloadpath sends isXDTB 1 while checkType is 60.
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(dialogMsgStr).setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LinearLayout linearLayout = new LinearLayout(NewPickingPurchaseActivity.this);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            final EditText editText = new EditText(NewPickingPurchaseActivity.this);
                            editText.setMinLines(5);
                            editText.setHint("请输入特批原因");
                            editText.setTextSize(14);
                            editText.setGravity(Gravity.START);
                            editText.setPadding(10, 10, 10, 10);
                            editText.setTextColor(ContextCompat.getColor(NewPickingPurchaseActivity.this, R.color.purpose_important_color_212121));
                            editText.setBackgroundResource(0);
                            linearLayout.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            RelativeLayout relativeLayout = ControlGroupUtils.getChoiceExcessGroup(NewPickingPurchaseActivity.this, 1313, workTextId, ViewUtils.getDrawView(NewPickingPurchaseActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                            relativeLayout.setPadding(0, ViewUtils.dip2px(NewPickingPurchaseActivity.this, 15), 0, ViewUtils.dip2px(NewPickingPurchaseActivity.this, 15));
                            linearLayout.addView(relativeLayout);
                            textView = (TextView) relativeLayout.findViewById(workTextId);
                            textView.setText(workFlowName + "");
                            AlertDialog alertDg = new AlertDialog(NewPickingPurchaseActivity.this).builder();
                            alertDg.setTitle("提交领料特批审批").setView(linearLayout).setCancelable(false).setPositiveButton("提交审批", new OnClickListener() {
                                @Override
                                public void onClick(View view2) {
                                    if (TextUtils.isEmpty(editText.getText().toString())) {
                                        ToastUtils.showShortCenterToast(NewPickingPurchaseActivity.this, "请输入特批原因");
                                        return;
                                    }
                                    if (processId == 0) {
                                        ToastUtils.showShortCenterToast(NewPickingPurchaseActivity.this, "请选择审批流程");
                                        return;
                                    }
                                    // The reason is stored in the same field as the excess reason,
                                    // so it reaches both reason keys of the order.
                                    excessReason = editText.getText().toString();
                                    if (sumbittype) {
                                        sumbittype = false;
                                        if (mSelectView.getResults().size() > 0) {
                                            setLoadingContent("上传图片中");//设置提交
                                        }
                                        setLoadingDiaLog(true);
                                        _Volley().volleyUpload(mSelectView.getResults(), 20840, NewPickingPurchaseActivity.this);
                                    }
                                    alertDg.dismiss();
                                }
                            }, 1).setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Resetting checkType here means a later ordinary submit is
                                    // sent with isXDTB 0.
                                    checkType = 0;
                                    processId = 0;
                                    checkProcess.setText("");
                                }
                            });
                            alertDg.show();
                            DynamicView.dynamicSizeRela(-1, -2, linearLayout);
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkType = 0;
                            processId = 0;
                            checkProcess.setText("");
                        }
                    }).show();

                }
            } else if (result.getIntValue("status") == 500) {
                DialogBox.alert(this, result.getString("msg"));
            }
        } else if (requestCode == 20872) {
            // Reply to the order post. 200 ends the flow, 801 asks for reviewer selection, 509 and
            // 511 ask for a special approval, and any other status only shows the message.
            setLoadingDiaLog(false);
            // Every reply re-enables submitting, so the 801, 509 and 511 branches can start a new
            // round.
            sumbittype = true;
            JSONObject result = Utils.jsonIsTrue(object);
            if (result.getIntValue("status") == 200) {
                // Notifies EventBus subscribers and the picking fragment that an order was added.
                // It then shows the message with an intent for PickingMaterialListActivity on the
                // returned order id.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"MaterialPickingFragment"}, true);
                JSONObject jsonObject = JSON.parseObject(result.getString("data"));
                Intent intent = new Intent(this, PickingMaterialListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderId", jsonObject.getIntValue("id"));
                intent.putExtra("state", 0);
                DialogBox.alertIntent(this, result.getString("msg"), intent);
            } else if (result.getIntValue("status") == 801) {
                // 801: the server wants reviewers chosen. isRangePerson routes the next
                // setloadpath through SelectNodeReviewerJsonManager, and the node id goes to
                // preferences (reset to 0 in onDestroy). The submit then restarts from the image
                // upload.
                isRangePerson = result.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", result.getIntValue("rangePersonnodeId"));
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");//设置提交
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            } else if (result.getIntValue("status") == 509) {
                // 509 and 511 record which approval applies and keep the server message for the
                // confirm dialog. They then fetch the flow settings for that case (types 43 and
                // 66) under 5682.
                checkType = 38;
                dialogMsgStr = result.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + 43 + "&projectid=" + projectId, 5682, this);
            } else if (result.getIntValue("status") == 511) {
                checkType = 60;
                dialogMsgStr = result.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + 66 + "&projectid=" + projectId, 5682, this);
            } else {
                DialogBox.alert(this, result.getString("msg"));
            }
        } else if (requestCode == 20840) {
            // Images uploaded. The reply is handed to setloadpath, which turns it into attachList
            // and posts the order.
            setloadpath(object);
        } else if (requestCode == 732) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(object);
            // Only a 200 reply is bound; otherwise the message is toasted and the lists stay as
            // they are.
            if (jsonObject.getIntValue("status") == 200) {
                Bind(object);
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }
    }


    /**
     * Any failed request hides the loading dialog and re-enables submitting. Both branches report
     * the failure the same way.
     */
    @Override
    public void onFailure(Object object, int requestCode) {
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 20840) {
            Config.setRequestFailure(this, object);
        } else {
            Config.setRequestFailure(this, object);
        }
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Layout whose views are looked up in onCreate.
        setContentView(R.layout.home_material_picking_newpickingpurchase_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增领料出库";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Title-bar add action. It is blocked for generated orders and until a warehouse is chosen,
     * since the warehouse id is passed to the material picker. The picker receives every material
     * already on the order (ids and objects) from allScreens, not just the visible tab.
     */
    @Override
    protected void onIntentClick(View v) {
        if (isFromOtherModule == 1) {
            return;
        }
        if (warehouse == 0) {
            ToastUtils.showShortCenterToast(this, "请选择仓库");
        } else {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < allScreens.size(); i++) list.add(allScreens.get(i).id + "");
            Intent intent = new Intent(this, AuxiliaryPickingMaterialsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("createPurchase", 1);
            intent.putExtra("projectId", projectId);
            intent.putExtra("warehouse", warehouse);
            intent.putStringArrayListExtra("goodids", list);
            intent.putExtra("mates", (Serializable) allScreens);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles clicks on this screen and on the flow group inside the special-approval dialogs
        // (id 1313).
        switch (view.getId()) {
            case 1313:
                // No flow is configured for this approval, so the server's message is shown
                // instead of an empty picker.
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                }
                // checkType (38 or 60) selects which flows CheckProcessActivity lists, and the
                // choice returns under 297.
                startActivityForResult(new Intent(this, CheckProcessActivity.class).putExtra("projectId", projectId).putExtra("type", checkType), 297);
                break;
            case R.id.nocontent_btn: {
                // Same launch as onIntentClick, reached from the empty-state button, with a toast
                // instead of a silent return for generated orders.
                if (isFromOtherModule == 1) {
                    ToastUtils.showShortCenterToast(this, "生成订单不可新增材料");
                    return;
                }
                if (warehouse == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择仓库");
                    return;
                }
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) list.add(allScreens.get(i).id + "");
                Intent addIntent = new Intent(this, AuxiliaryPickingMaterialsActivity.class);
                addIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                addIntent.putExtra("createPurchase", 1);
                addIntent.putExtra("projectId", projectId);
                addIntent.putExtra("warehouse", warehouse);
                addIntent.putStringArrayListExtra("goodids", list);
                addIntent.putExtra("mates", (Serializable) allScreens);
                startActivity(addIntent);
                break;
            }
            case R.id.warehouse_linear:
                // Warehouse picker. Its result comes back under 357 with resultCode 293. That
                // number matches the getnumber network code, but activity results arrive in
                // onActivityResult, so the two never meet.
                Intent intent = new Intent(this, SelectPurchaseOrderSupplierActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 357);
                break;
            case R.id.purchase_principal:
                // Tab 1 shows materials with j_property 0. For generated orders with a warehouse
                // chosen, a material is kept only if the warehouse id appears in its
                // comma-separated storeHouseIdStr. Wrapping both sides in commas makes the match
                // exact: warehouse 3 matches ",3,12," but not ",13,".
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                // The field index records the tab, so Bind and onEventMainThread refilter the same
                // way later.
                index = 1;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        if (isFromOtherModule == 1 && warehouse > 0) {
                            String storeHouseIdStr = "," + allScreens.get(i).storeHouseIdStr + ",";
                            if (storeHouseIdStr.contains("," + warehouse + ",")) mateScreens.add(allScreens.get(i));
                        } else {
                            mateScreens.add(allScreens.get(i));
                        }
                    }
                }
                // A new adapter is built over the same mateScreens list and the listener is
                // attached again. The totals are then recalculated from the visible rows only.
                materialAdapter = new EditPickingMaterialListAdapter(this, mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.purchase_auxiliary:
                // Tab 2: same rules as tab 1, but for j_property 1.
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 2;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        if (isFromOtherModule == 1 && warehouse > 0) {
                            String storeHouseIdStr = "," + allScreens.get(i).storeHouseIdStr + ",";
                            if (storeHouseIdStr.contains("," + warehouse + ",")) mateScreens.add(allScreens.get(i));
                        } else {
                            mateScreens.add(allScreens.get(i));
                        }
                    }
                }
                materialAdapter = new EditPickingMaterialListAdapter(this, mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();

                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.purchase_all:
                // Tab 0: all materials. The one exception is a generated order with a warehouse
                // chosen, which keeps only materials stocked in it.
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 0;
                mateScreens.clear();
                if (warehouse == 0) mateScreens.addAll(allScreens);
                else if (isFromOtherModule == 1) {
                    for (int i = 0; i < allScreens.size(); i++) {
                        String storeHouseIdStr = "," + allScreens.get(i).storeHouseIdStr + ",";
                        if (storeHouseIdStr.contains("," + warehouse + ",")) mateScreens.add(allScreens.get(i));
                    }
                } else {
                    mateScreens.addAll(allScreens);
                }
                materialAdapter = new EditPickingMaterialListAdapter(this, mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();

                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.purchase_order_type_linear://单据类型
                // Passes the current selectId so the picker can mark the present choice. The
                // answer comes back under 5687 with resultCode 256.
                startActivityForResult(new Intent(this, SelectBillTypeActivity.class).putExtra("projectId", projectId).putExtra("selectId", selectId), 5687);
                break;
            case R.id.check_process_rela:
                // Picks the main approval flow for the chosen billType, using type 23, the same
                // type as the startup check. The 296 result sets processId and the label.
                Intent checkIntent = new Intent(this, CheckProcessActivity.class);
                checkIntent.putExtra("projectId", projectId);
                checkIntent.putExtra("billType", billType);
                checkIntent.putExtra("type", 23);
                startActivityForResult(checkIntent, 296);
                break;
            case R.id.startDate_bt:
                // Both date fields open the shared date-time dialog keyed by the target view id.
                // The stop date opens from its row or from its text.
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);
                break;
            case R.id.stopDate_linear:
            case R.id.stopDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);
                break;
            case R.id.update_tijiao:
                // Checks run in this order: document type when mandatory, flow availability and
                // flow choice when flows are enabled, warehouse, then no material with quantity 0.
                // The first failure shows a toast and stops.
                if (typeIsMustInput == 1 && TextUtils.isEmpty(billType)) {
                    ToastUtils.showShortToast(this, "请选择单据类型");
                    return;
                }
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                }
                if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                    return;
                }
                if (warehouse == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择仓库");
                    return;
                }
                // This local index shadows the tab field. It holds the first zero-quantity row in
                // allScreens, or -1 if there is none.
                int index = -1;
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).count == 0) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    // Falls back to the generic message if building the named one throws.
                    try {
                        ToastUtils.showShortCenterToast(this, allScreens.get(index).name + "，数量不能为0");
                    } catch (Exception e) {
                        ToastUtils.showShortCenterToast(this, "数量不能为0");
                    }
                    return;
                }

                // Starts the two-step submit. The upload call is made whatever the photo count,
                // because only its 20840 reply leads to setloadpath.
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");//设置提交
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the order JSON from the form and allScreens and posts it under 20872. string is the
     * upload reply, turned into attachList by Config.getFilePathList. isRangePerson is reset
     * afterwards, so a reviewer step applies to one attempt only.
     */
    public void setloadpath(String string) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");//设置提交
        }
        String remark = matebeizhu_ed.getText().toString();
        JSONObject jsonObject = new JSONObject();
        int orderModule = 0;
        // orderModule is 8727 for generated orders and 0 otherwise.
        if (isFromOtherModule == 1) orderModule = 8727;
        jsonObject.put("isFromOtherModule", isFromOtherModule);
        jsonObject.put("orderModule", orderModule);
        jsonObject.put("orderId", orderId + "");
        jsonObject.put("orderNo", orderNo);
        jsonObject.put("number", djNum);
        jsonObject.put("billType", billType);
        jsonObject.put("storehouseId", warehouse + "");
        jsonObject.put("remark", remark);
        jsonObject.put("attachList", Config.getFilePathList(string));
        // Stays empty unless a special-approval dialog was completed before this post.
        jsonObject.put("excessReason", this.excessReason);
        jsonObject.put("XDTBReason", this.excessReason);
        jsonObject.put("projectId", projectId);
        jsonObject.put("flowId", processId);
        jsonObject.put("v", "1.2");
        jsonObject.put("version", "1");
        jsonObject.put("isExcess", isExcess);
        // isXDTB follows checkType: 1 only while the checkType 60 approval is in progress.
        if (checkType == 60) {
            jsonObject.put("isXDTB", 1);
        } else {
            jsonObject.put("isXDTB", 0);
        }
        JSONArray jsonArray = new JSONArray();
        // Rows come from allScreens, not the visible tab. Ordinary orders send every row.
        // Generated orders send only rows whose storeHouseIdStr lists the chosen warehouse:
        // warehouse 7 keeps ",7,9," and drops ",17,".
        for (int i = 0; i < allScreens.size(); i++) {
            String storeHouseIdStr = "," + allScreens.get(i).storeHouseIdStr + ",";
            if (storeHouseIdStr.contains("," + warehouse + ",") || isFromOtherModule != 1) {
                JSONObject object = new JSONObject();
                // For rows loaded in Bind, the model's goodsId holds the source line id and id
                // holds the material id, hence the crossed keys.
                object.put("orderDetailId", allScreens.get(i).goodsId);
                object.put("goodsId", allScreens.get(i).id + "");
                object.put("goodsNum", allScreens.get(i).count + "");
                object.put("goodsName", allScreens.get(i).name);
                object.put("goodsRemark", allScreens.get(i).remark == null ? "" : allScreens.get(i).remark);
                object.put("proposedId", 0);
                object.put("encodeGoodsRemark", "");
                object.put("MaterialIntroduce", "");
                object.put("measureDate", "");
                object.put("deliveyDate", "");
                object.put("setupDate", "");
                jsonArray.add(object);
            }
        }
        jsonObject.put("details", jsonArray);

        // When reviewer selection was requested (801), the loading dialog is hidden and submitting
        // re-enabled first. The post is then handed to SelectNodeReviewerJsonManager with the same
        // endpoint, parameters and request code, so its reply still lands in the 20872 branch.
        if (isRangePerson == 1) {
            this.setLoadingDiaLog(false);
            this.sumbittype = true;
            // 自选节点人员
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, this.getLoadingDialog(), projectId, processId, 18)
                    .getView("/api/SaleBill/AddSaleBillOrder", mapParameter(put("With_array", jsonObject.toString())), 20872);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/SaleBill/AddSaleBillOrder", 20872, mapParameter(put("With_array", jsonObject.toString())), this);
        }
        isRangePerson = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch below checks its own pair of request code and result code.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x2DC) {
            if (resultCode == RESULT_OK) {
                // The selector returns the full selection, which replaces the grid's list rather
                // than adding to it.
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(images);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            HashSet ids = (HashSet) data.getSerializableExtra("sendSelectedFiles");
            Iterator iterator = ids.iterator();
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                list.add(mSelectView.getResults().get(i));
            }
            while (iterator.hasNext()) {
                FileInfo fi = (FileInfo) iterator.next();
                Uri uri = Uri.parse("file://" + fi.getFilePath());
                list.add(AboutUsActivity.getPath(this, uri));
            }
            mSelectView.setResults(list);
        } else if (requestCode == 296 && resultCode == 293) { // 选择审批流程 CheckProcessActivity
            // 293 is the success code for both CheckProcessActivity requests. 296 updates the main
            // flow row, and 297 updates the label inside the special-approval dialog.
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 297 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        } else if (requestCode == 4149 && resultCode == 25426) {
            // Edit result from PurchaseMaterialDetailsActivity, with position indexing
            // mateScreens. Rows in mateScreens are the same objects as in allScreens, so the new
            // count and remark also reach the submitted list.
            Material.AuxiliaryPurchaseMaterialList auxiliaryPurchaseMaterialList = mateScreens.get(data.getIntExtra("position", 0));
            auxiliaryPurchaseMaterialList.count = data.getDoubleExtra("count", 0);
            auxiliaryPurchaseMaterialList.remark = data.getStringExtra("remark");
            mateScreens.set(data.getIntExtra("position", 0), auxiliaryPurchaseMaterialList);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        } else if (requestCode == 357 && resultCode == 293) { // 选择仓库返回
            // Choosing a different warehouse on an ordinary order discards every material, which
            // had been picked with the previous warehouse id. Generated orders keep their
            // materials and are refiltered below.
            if (warehouse != data.getIntExtra("projectNameId", 0) && isFromOtherModule == 0) {
                allScreens.clear();
                mateScreens.clear();
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            }
            warehouse = data.getIntExtra("projectNameId", 0);
            warehouse_bt.setText(data.getStringExtra("projectName"));
            // Generated orders show only materials whose storeHouseIdStr contains the new
            // warehouse, or all of them when it is 0. The current tab is not applied here.
            if (isFromOtherModule == 1) {
                mateScreens.clear();
                if (warehouse == 0) {
                    mateScreens.addAll(allScreens);
                } else {
                    for (int i = 0; i < allScreens.size(); i++) {
                        String storeHouseIdStr = "," + allScreens.get(i).storeHouseIdStr + ",";
                        if (storeHouseIdStr.contains("," + warehouse + ",")) mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new EditPickingMaterialListAdapter(this, mateScreens);
                materialAdapter.setPurchaseCountListener(this);
                gencenter_list.setAdapter(materialAdapter);
                calculationMaterial();
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 5687 && resultCode == 256) {
            try {
                // selectId is replaced by the returned list, or an empty list when none is
                // returned. A new document type also clears the flow, because the flow picker is
                // scoped by billType.
                selectId = null;
                selectId = data.getStringArrayListExtra("billIdList");
                if (selectId == null) selectId = new ArrayList<>();
                billType = data.getStringExtra("billId");
                purchaseOrderTypeBt.setText(data.getStringExtra("billName"));
                processId = 0;
                checkProcess.setText("");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The switch shows or hides the flow row, and turning it off also clears processId.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            processId = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    /**
     * Active tab: 0 is all materials, 1 is j_property 0, 2 is j_property 1. Bind and
     * onEventMainThread read it to refilter.
     */
    private int index = 0;

    /**
     * 处理返回数据
     */
    private void Bind(String jsonString) {
        // Copies the header fields and lines of the source order from the 732 reply. Each line is
        // appended to allScreens, and then mateScreens, goodids and the empty state are rebuilt.
        JSONObject result = JSON.parseObject(JSON.parseObject(jsonString).getString("data"));
        orderNo = result.getString("orderNo");
        billType = result.getString("billType");
        purchaseOrderTypeBt.setText(result.getString("billTypeName"));
        matebeizhu_ed.setText(result.getString("remark"));
        JSONArray GoodList = JSON.parseArray(result.getString("rows"));
        if (GoodList != null) {
            for (int i = 0; i < GoodList.size(); i++) {
                JSONObject goodlist = JSON.parseObject(GoodList.get(i).toString());
                if (goodlist != null) {
                    Material.AuxiliaryPurchaseMaterialList materialList = new Material.AuxiliaryPurchaseMaterialList();
                    // The line's own id goes to goodsId and the material id goes to id.
                    // setloadpath sends them back as orderDetailId and goodsId.
                    materialList.goodsId = goodlist.getIntValue("id");
                    materialList.id = goodlist.getIntValue("goodsId");
                    // localid and viewPrice are read from the header object, so every line gets
                    // the same values.
                    materialList.localid = result.getIntValue("localid");
                    materialList.viewPrice = result.getIntValue("viewPrice");
                    materialList.storehouseId = goodlist.getIntValue("storeHouseId");
                    materialList.storeHouseIdStr = goodlist.getString("storeHouseIdStr");
                    materialList.isQYGoodsOrderDiscount = goodlist.getIntValue("isQYGoodsOrderDiscount");
                    materialList.j_property = goodlist.getIntValue("j_property");
                    materialList.name = goodlist.getString("goodsName");
                    materialList.spec = goodlist.getString("spec");
                    materialList.originalPrice = goodlist.getString("originalPrice");
                    materialList.originalAmount = goodlist.getString("originalAmount");
                    materialList.imgPath = goodlist.getString("imagePath");
                    materialList.barCode = goodlist.getString("brandCode");
                    materialList.j_salePrice = goodlist.getString("amount");
                    materialList.remark = goodlist.getString("remarks");
                    // qty fills both the editable count and repertoryBlance.
                    materialList.count = goodlist.getDoubleValue("qty");
                    materialList.repertoryBlance = goodlist.getDoubleValue("qty");
                    materialList.proposedId = goodlist.getIntValue("proposedId");

                    materialList.discountRate = goodlist.getString("discountRate");
                    materialList.amount = goodlist.getString("totalAmount");
                    materialList.taxRate = goodlist.getString("taxRate");
                    materialList.tax = goodlist.getString("tax");
                    materialList.taxAmount = goodlist.getString("taxAmount");
                    materialList.deduction = goodlist.getString("deduction");
                    allScreens.add(materialList);
                }
            }
        }
        mateScreens.clear();
        goodids.clear();
        // Tab filtering here uses j_property only, with no warehouse check.
        if (index == 0) {
            mateScreens.addAll(allScreens);
        } else if (index == 1) {
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 0) {
                    mateScreens.add(allScreens.get(i));
                }
            }
        } else if (index == 2) {
            for (int i = 0; i < allScreens.size(); i++) {
                if (allScreens.get(i).j_property == 1) {
                    mateScreens.add(allScreens.get(i));
                }
            }
        }

        // goodids is refilled from the whole allScreens list after the lines are appended.
        for (int i = 0; i < allScreens.size(); i++) goodids.add(allScreens.get(i).id + "");

        materialAdapter.notifyDataSetChanged();
        calculationMaterial();

        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        // Resets the stored reviewer node id to 0 and unregisters from EventBus.
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives newly picked materials through EventBus on the main thread. Entries whose id is
     * already in allScreens are first removed from results in place, so a re-picked material keeps
     * its existing row and count. The rest are appended and the visible list is rebuilt for the
     * current tab. Example: allScreens ids {4, 9} and results {9, 12} append only 12.
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> results) {
        if (results != null) {
            mateScreens.clear();
            for (int i = 0; i < allScreens.size(); i++) {
                Iterator<Material.AuxiliaryPurchaseMaterialList> iterator = results.iterator();
                while (iterator.hasNext()) {
                    Material.AuxiliaryPurchaseMaterialList next = iterator.next();
                    if (allScreens.get(i).id == next.id) iterator.remove();
                }
            }
            allScreens.addAll(results);
            if (index == 0) {
                mateScreens.addAll(allScreens);
            } else if (index == 1) {
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            } else if (index == 2) {
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
            }
            // Only the appended ids are added, since duplicates were removed from results above.
            for (int i = 0; i < results.size(); i++) goodids.add(results.get(i).id + "");
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row only hides the soft keyboard; opening the details is done in itemIntent.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view2 = getWindow().peekDecorView();
            if (view2 != null) {
                imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void itemIntent(int position) {
        // Hides the keyboard and refreshes the totals, since a quantity may have just been typed.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view2 = getWindow().peekDecorView();
            if (view2 != null) {
                imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                calculationMaterial();
            }
        }
        // The position can be stale if the row was removed, so it is checked against mateScreens
        // before use.
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
            return;
        }

        Intent intent = new Intent(this, PurchaseMaterialDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("status", 0);
        intent.putExtra("goodsId", mateScreens.get(position).id);
        intent.putExtra("property", mateScreens.get(position).j_property);
        intent.putExtra("count", mateScreens.get(position).count);
        intent.putExtra("remark", mateScreens.get(position).remark);
        // The row's index in mateScreens travels as oderId. The 4149 result identifies the row by
        // its position extra.
        intent.putExtra("oderId", position);
        intent.putExtra("projectId", projectId);
        intent.putExtra("createPurchase", 1);
        intent.putExtra("isAdd", false);
        startActivityForResult(intent, 4149);
    }

    @Override
    public void delete(final int position) {
        // Removes a row after confirmation: from goodids, from the first allScreens entry with the
        // same id, and from mateScreens, then recalculates the totals.
        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？").setCancelable(false).setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                goodids.remove(mateScreens.get(position).id + "");
                // allScreens is searched before mateScreens.remove(position), because after
                // removal the position would point at another row.
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).id == mateScreens.get(position).id) {
                        allScreens.remove(i);
                        break;
                    }
                }
                mateScreens.remove(position);
                //设置listview的传值
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
            }
        }).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }


    @Override
    public void edit(int state) {
        // Editing states: 1 hides the bottom totals bar. 2 recalculates and shows it. Any other
        // value also hides the keyboard before recalculating and showing the bar.
        if (state == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (state == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                View view2 = getWindow().peekDecorView();
                if (view2 != null) {
                    imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void subtract(int position) {
        calculationMaterial();
    }

    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    @Override
    public void input(int position, String count) {
        // Each keystroke updates count. When isKeepInt is 1 the value is rounded up, so 2.3
        // becomes 3.0; otherwise it is taken as typed. Unparseable text leaves the old count, and
        // totals are recalculated by the other callbacks, not here.
        if (!TextUtils.isEmpty(count)) {
            Material.AuxiliaryPurchaseMaterialList list = mateScreens.get(position);
            try {
                if (list.isKeepInt == 1) list.count = Math.ceil(Double.valueOf(count));
                else list.count = Double.valueOf(count);
                mateScreens.set(position, list);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void end(int position, String count) {
        // Same parsing as input, applied when editing of the field ends.
        if (!TextUtils.isEmpty(count)) {
            Material.AuxiliaryPurchaseMaterialList list = mateScreens.get(position);
            try {
                if (list.isKeepInt == 1) list.count = Math.ceil(Double.valueOf(count));
                else list.count = Double.valueOf(count);
                mateScreens.set(position, list);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Sums j_salePrice times count, and count alone, over the visible rows through
     * DoubleArithUtil. Rows of 12.5 × 2 and 3 × 1.5 give ¥29.5 and a count of 3.5. If a price
     * fails to parse, the exception is swallowed and both labels keep their previous text.
     */
    private void calculationMaterial() {
        try {
            double money = 0.00;
            double selectCount = 0.00;
            for (int j = 0; j < mateScreens.size(); j++) {
                money = DoubleArithUtil.add(money, DoubleArithUtil.mul(Double.valueOf(mateScreens.get(j).j_salePrice), mateScreens.get(j).count));
                selectCount = DoubleArithUtil.add(selectCount, mateScreens.get(j).count);
            }
            String price = money + "";
            selectMaterialCount.setText("" + selectCount);
            selectMaterialMoney.setText("¥" + price);
        } catch (Exception e) {
        }
    }

    /**
     * Gives each row one red delete action in its swipe menu. Tapping it removes the row at once,
     * with no confirmation unlike delete, from goodids, allScreens and mateScreens, then updates
     * the totals and the empty state.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(Utils.dp2px(NewPickingPurchaseActivity.this, 100));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                goodids.remove(mateScreens.get(position).id + "");
                // allScreens is matched by id before the row leaves mateScreens, for the same
                // reason as in delete.
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).id == mateScreens.get(position).id) {
                        allScreens.remove(i);
                        break;
                    }
                }
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }
}
