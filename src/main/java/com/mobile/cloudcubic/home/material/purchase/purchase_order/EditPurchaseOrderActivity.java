/*
 * Edits an existing purchase order. onCreate fetches the order by order id and project id, and
 * Bind fills the header fields, the image grid and the material lines. allScreens holds every
 * loaded line and mateScreens holds the subset shown on the current tab. Both lists share the same
 * line objects, so edits made through the list reach the saved data. Saving goes through _submit
 * for checks, then an image upload, then setloadpath, which posts the form with a JSON array of
 * all lines. Server replies can ask for invoice confirmation, reviewers, or an excess or special
 * approval, and each of these feeds back into the same save.
 */
package com.mobile.cloudcubic.home.material.purchase.purchase_order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.AuxiliaryMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.SelectBillTypeActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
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
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.MaterialDoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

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

/**
 * 类说明：编辑采购订单
 */
public class EditPurchaseOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EditPurchaseMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    /**
     * textView is the flow-name text inside the excess or special approval dialog. It is assigned
     * only when that dialog is built, and the 297 picker result writes the chosen flow name into
     * it.
     */
    private TextView warehouse_bt, textView, checkProcess;
    private LinearLayout checkProcessRela;
    private Button principalAllBtn, principalBtn, auxiliaryBtn;
    /**
     * processId is the flow sent on save. processOldId is the flow stored on the order, or the one
     * returned with a 509 or 511 reply; setloadpath compares the two to pick the sub-process flag.
     * isChonseFlow is 1 when approval is enabled for the current order type. workFlowCount 0 means
     * no flow can be picked, and msgStr then says why. mPosition is the row index used by swipe
     * removal and by the 1543 reply.
     */
    private int pid, typeIsMustInput, processId, processOldId, myWorkFlowId, oderId, warehouse, workFlowCount, mPosition, isChonseFlow, isRangePerson, isOldRangePerson;
    private LinearLayout mOrderTypeLinear, mFindOrderDetailsLinear, mMoreLinear, consigneeLinear;
    private TextView materialsOrderScreenTx;//自动过滤
    private Switch mOpenMeasureSw; // 流程
    private ImageSelectView720Panorama mSelectView;
    private Button nocontent_btn, update_tijiao;
    /**
     * allScreens holds every line that a save sends. mateScreens is the list the adapter shows: it
     * is filled from allScreens according to index and holds the same objects.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>(), allScreens = new ArrayList<>();//物料清单
    private EditText consignee_name_bt, consignee_mobile_bt;
    private SideslipListView gencenter_list;
    private LinearLayout purchaseMaterialLinear, purchaseBottomLinear;
    private LinearLayout mMaterialsOrderScreenLinear, mContactLinear, mSupplierLinear, mWarehouseLinear, stopDateLinear;
    private View mFindOrderDetailsView;
    /**
     * index selects the tab: 0 shows all lines, 1 shows lines with j_property 0, and 2 shows lines
     * with j_property 1. When viewPrice and isQYGoodsOrderDiscount are both 1, they turn on the
     * discount row, the isdiscount form field and isOrder for the detail screen. confirmInvoicePop
     * becomes the isconfirm query value.
     */
    private int index, supplier, contract, isQYGoodsOrderDiscount, viewPrice, confirmInvoicePop;
    /**
     * Catalogue ids of the lines, kept as strings. Bind rebuilds this list, onEventMainThread
     * appends to it, and each removal path trims it.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    private TextView order_type_bt, purchaseOrderTypeBt, supplier_bt, contract_bt, djnumber_tx;
    private EditPurchaseMaterialListAdapter materialAdapter;
    private TextView stopDate_bt, selectMaterialCount, selectMaterialMoney, discountMoney;

    /**
     * True when no save is pending. _submit and both approval dialogs set it to false before
     * uploading images. Any save reply, any failure, or the hand-off to the reviewer picker sets
     * it back to true.
     */
    private Boolean sumbittype = true;
    /**
     * url is the auto-filter address supplied by the server in Bind. ids is the comma-joined
     * localid list of the loaded lines, for example "12,15,20", and is sent with url. djNum is the
     * bill number, sent back as orderNo.
     */
    private String url = "", ids = "", msgStr, djNum, billType = "";
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * Filled from either approval dialog and sent under both the excessReason and XDTBReason keys.
     * It stays empty unless one of those dialogs sets it.
     */
    private String excessReason = "";//超额原因
    private String dialogMsgStr = "", workFlowName;
    private TextView nocontent_tx, matebeizhu_ed;
    private EditText money_edit;
    private RelativeLayout nocontent_img;
    /**
     * orderType 0 is warehouse intake (a warehouse is required), 1 is site delivery and 2 is
     * inquiry. checkType 36 or 59 marks the excess or special approval path and is passed as the
     * flow-picker type. isExcess becomes 1 only in the excess dialog. submitType 1 means
     * save-and-submit and 0 means plain save. supplierlocalid is set only by the supplier picker
     * result and is used in the auto-filter request.
     */
    private int supplierlocalid, orderType, isExcess, checkType, submitType;
    /**
     * View id given to the flow-name text inside the dialog's picker row. It is used to find that
     * text again and fill in the chosen flow.
     */
    int workTextId = 100001049;
    private String mCompanyCode; //企业code

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected String setTitleString() {
        return "编辑采购订单";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_order_newpurchase_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with EventBus lets onEventMainThread receive posted material lists.
        // onDestroy unregisters to match.
        SysApplication.getInstance().addActivity(this);
        // 注册事件订阅
        EventBus.getDefault().register(this);
        // Both extras default to 0 when absent. oderId selects the order to load and is sent back
        // on save as sourceId and as the id query value.
        pid = getIntent().getIntExtra("projectId", 0);
        oderId = getIntent().getIntExtra("oderId", 0);
        matebeizhu_ed = findViewById(R.id.matebeizhu_ed);
        // 采购类型
        mOrderTypeLinear = (LinearLayout) findViewById(R.id.order_type_linear);
        mOrderTypeLinear.setOnClickListener(this);
        mFindOrderDetailsView = findViewById(R.id.find_order_details_view);
        mFindOrderDetailsLinear = (LinearLayout) findViewById(R.id.find_order_details_linear);
        mFindOrderDetailsLinear.setOnClickListener(this);
        mMoreLinear = (LinearLayout) findViewById(R.id.more_linear);
        mSupplierLinear = (LinearLayout) findViewById(R.id.supplier_linear);
        mContactLinear = (LinearLayout) findViewById(R.id.contact_linear);
        mWarehouseLinear = (LinearLayout) findViewById(R.id.warehouse_linear);
        consigneeLinear = (LinearLayout) findViewById(R.id.consignee_linear);
        mMaterialsOrderScreenLinear = (LinearLayout) findViewById(R.id.materials_order_screen_linear);
        mSupplierLinear.setOnClickListener(this);
        mContactLinear.setOnClickListener(this);
        mWarehouseLinear.setOnClickListener(this);
        mMaterialsOrderScreenLinear.setOnClickListener(this);
        consigneeLinear.setOnClickListener(this);
        findViewById(R.id.purchase_order_type_linear).setOnClickListener(this);

        purchaseOrderTypeBt = findViewById(R.id.purchase_order_type_bt);
        // 订单类型
        order_type_bt = (TextView) findViewById(R.id.order_type_bt);
        // 供应商
        supplier_bt = (TextView) findViewById(R.id.supplier_bt);
        // 材料仓库
        warehouse_bt = (TextView) findViewById(R.id.warehouse_bt);
        // 联系人
        contract_bt = (TextView) findViewById(R.id.contact_bt);
        //自动过滤
        materialsOrderScreenTx = findViewById(R.id.materials_order_screen_tx);
        // 预付款
        money_edit = (EditText) findViewById(R.id.money_edit);
        // 收货人
        consignee_name_bt = (EditText) findViewById(R.id.consignee_name_bt);
        // 收货电话
        consignee_mobile_bt = (EditText) findViewById(R.id.consignee_mobile_bt);

        // This default text matches orderType 0 until Bind sets the real type.
        order_type_bt.setText("入仓库");

        stopDateLinear = (LinearLayout) findViewById(R.id.stopDate_linear);
        stopDateLinear.setOnClickListener(this);
        stopDate_bt = (TextView) findViewById(R.id.stopDate_bt);

        djnumber_tx = (TextView) findViewById(R.id.djnumber_tx);

        selectMaterialCount = findViewById(R.id.select_material_count);
        selectMaterialMoney = findViewById(R.id.select_material_money);
        discountMoney = findViewById(R.id.discount_amount_tx);
        purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = findViewById(R.id.purchase_bottom_linear);
        update_tijiao = (Button) findViewById(R.id.update_tijiao);
        mSelectView = findViewById(R.id.imgage_select_view);
        // Nine slots in total. The camera callback below limits new picks to nine minus the server
        // images already shown.
        mSelectView.setGridNum(9);//设置显示的多少个
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // gallPics is rebuilt here to hold only the entries that Utils.mIncluteDomainUrl
                // accepts. The other entries go to noChoose as the picker's preselection. For
                // example, 3 such URLs and 2 local files give a pick limit of 6 and 2 preselected
                // files.
                gallPics.clear();//先清空图片
                ArrayList<String> noChoose = new ArrayList<>();
                int size = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        noChoose.add(mSelectView.getResults().get(i));
                    } else {
                        gallPics.add(mSelectView.getResults().get(i));//取出来链接的图片
                        size++;//有几个图片链接了
                    }
                }
                // Request code 732 here is the image picker's activity result. It is separate from
                // the network callback code 732 used for order details. On RESULT_OK,
                // onActivityResult rebuilds the grid with the gallPics URLs first.
                Intent galleryIntent = new Intent(EditPurchaseOrderActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                galleryIntent.putExtra("selector_max_image_number", 9 - size);//最多选择多少个
                // min size of image which will be shown; to filter tiny images (mainly icons)
                galleryIntent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                galleryIntent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                galleryIntent.putStringArrayListExtra("selector_initial_selected_list", noChoose);
                // start the selector
                startActivityForResult(galleryIntent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });//设置点击监听事件

        mSelectView.clearStyle(R.color.white);//清除控件的样式

        mOpenMeasureSw = findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);

        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        principalAllBtn = (Button) findViewById(R.id.purchase_all);
        principalBtn = (Button) findViewById(R.id.purchase_principal);
        auxiliaryBtn = (Button) findViewById(R.id.purchase_auxiliary);
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);

        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);

        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) this.findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);

        // The empty-state view takes the full DynamicView width and 58% of its height. For a
        // height of 2000, that is (int) 1160.0 = 1160.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);

        // The adapter wraps the mateScreens list object itself, so clearing and refilling that
        // list followed by notifyDataSetChanged updates the rows. _clear instead attaches a new
        // adapter over the same list.
        materialAdapter = new EditPurchaseMaterialListAdapter(this, mateScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);

        nocontent_btn.setVisibility(View.GONE);
        nocontent_tx.setText("暂无材料");

        // The PurchaseOrder preference is 1 while this screen exists, and onDestroy sets it back
        // to 0.
        SharePreferencesUtils.setBasePreferencesInteger(this, "PurchaseOrder", 1);

        initSwipeMenu();
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);// 提交按钮

        // The screen starts in the empty state until the detail reply fills the list.
        purchaseMaterialLinear.setVisibility(View.VISIBLE);
        nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);

        // pageSize 1000 loads all lines in one page. The reply arrives in onSuccess with code 732
        // and is handed to Bind.
        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=editdetail&id=" + oderId + "&projectId=" + pid + "&pageIndex=1&pageSize=1000", 732, this);
    }

    /**
     * "#.##" keeps at most two decimals and drops trailing zeros, so 12.5 prints "12.5" and 3.0
     * prints "3".
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    /**
     * Dispatches each network reply by the code given when the request was sent. 355 and 5682
     * carry approval module info, 20872 is the save, 20840 is the image upload, 732 and 5717 are
     * order details, 1543 is a line removal, and 5667 is auto-filter.
     */
    @Override
    public void onSuccess(String t, int code) {
        setLoadingDiaLog(false);
        if (code == 355) {//审批
            JSONObject json = Utils.jsonIsTrue(t);
            if (json.getIntValue("status") == 200) {
                JSONObject dataJson = JSON.parseObject(json.getString("data"));
                workFlowCount = dataJson.getIntValue("workFlowCount");//审批流数量
                msgStr = dataJson.getString("msgStr");//审批流存在错误信息
                isChonseFlow = dataJson.getIntValue("isEnable");//是否开启审批流
                if (isChonseFlow == 1) {//开启审批流
                    checkProcessRela.setVisibility(View.VISIBLE);//布局需要开启
                } else {
                    checkProcessRela.setVisibility(View.GONE);//布局需要隐藏
                }
                // Bind already sets processId from the order's saved flow before sending this
                // request. So the module's default flow is used only when the order had none (0).
                if (processId == 0) {//初始状态，赋值默认审批流
                    processId = dataJson.getIntValue("workFlowId");//解析默认审批流id
                    checkProcess.setText(dataJson.getString("workFlowName"));//审批流
                }
            } else if (json.getIntValue("status") == 500) {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (code == 20872) {
            // Every save reply reopens the submit guard, including the error statuses handled
            // below.
            sumbittype = true;
            JSONObject json = Utils.jsonIsTrue(t);
            if (json.getIntValue("status") == 200) {
                // Posting true on the bus and sending the order_details broadcast tell other
                // listeners the order changed, before this screen closes.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "保存成功");
                finish();
            } else if (json.getIntValue("status") == 801) {//子流程穿透
                isRangePerson = json.getIntValue("isRangePerson");
                isOldRangePerson = json.getIntValue("isRangePerson");
                // The node id is stored under rangePersonnodeId, and onDestroy resets it to 0.
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", json.getIntValue("rangePersonnodeId"));
                // _submit() only validates and starts the image upload. setloadpath resets the flags
                // to 0 once it hands the save to the reviewer picker, so a later plain save does not
                // ask for reviewers again.
                _submit();
            } else if (json.getIntValue("status") == 601) {
                // Status 601 asks for confirmation. "Yes" sets confirmInvoicePop to 1 and
                // resubmits, and setloadpath then sends isconfirm=1. "No" only sets it back to 0
                // and leaves the order unsaved.
                com.mobile.cloudcubic.widget.dialog.AlertDialog oDialog = new com.mobile.cloudcubic.widget.dialog.AlertDialog(this);
                oDialog.builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(json.getString("msg")).setCancelable(false)
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmInvoicePop = 0;
                            }
                        }).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmInvoicePop = 1;
                        _submit();
                    }
                });
                oDialog.show();
            } else if (json.getIntValue("status") == 509) {//申购单超额单独提示
                // Status 509 is the excess path. It stores the message, the order's flow and the
                // user's flow, then fetches approval module type 41. Because checkType is 36, the
                // 5682 reply opens the excess dialog.
                checkType = 36;
                dialogMsgStr = json.getString("msg");
                processOldId = json.getIntValue("workFlow");
                myWorkFlowId = json.getIntValue("myWorkFlow");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=41&projectid=" + pid, 5682, this);//获取审批流模块
            } else if (json.getIntValue("status") == 511) {//采购单特批单独提示
                // Status 511 is the special approval path. It follows the same steps with module
                // type 65 and checkType 59; checkType 59 also adds isXDTB=1 to the save URL.
                checkType = 59;
                dialogMsgStr = json.getString("msg");
                processOldId = json.getIntValue("workFlow");
                myWorkFlowId = json.getIntValue("myWorkFlow");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=65&projectid=" + pid, 5682, this);//获取审批流模块
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (code == 20840) {//获取的图片进行链接拼接
            // The upload reply text is passed to setloadpath as the list of newly uploaded images,
            // which is merged there with the existing image URLs.
            setloadpath(t);
        } else if (code == 732 || code == 5717) {//获取订单详情
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(t);
            // On a non-200 status only the message is shown; Bind does not run, so the screen
            // keeps its current data.
            if (json.getIntValue("status") == 200) {
                Bind(t, code);
            } else {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        } else if (code == 1543) {//删除物料
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(t);
            ToastUtils.showShortCenterToast(this, json.getString("msg"));
            if (json.getIntValue("status") == 200) {
                // mateScreens.get(mPosition) is read before mateScreens.remove runs, so the
                // allScreens lookup still finds the removed row's catalogue id. goodids drops the
                // entry at the same position.
                goodids.remove(mPosition);
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).id == mateScreens.get(mPosition).id) {
                        allScreens.remove(i);
                        break;
                    }
                }
                mateScreens.remove(mPosition);
                materialAdapter.notifyDataSetChanged();

                calculationMaterial();//传递新数据后，重新计算

                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
            }
        } else if (code == 5667) {//自动过滤
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(t);
            if (json.getIntValue("status") == 200) {
                if (!TextUtils.isEmpty(json.getString("id"))) {//有匹配的数据
                    materialsOrderScreenTx.setText("取消过滤");//取消过滤
                    String[] ls = json.getString("id").split(",");
                    mateScreens.clear();
                    for (int i = 0; i < ls.length; i++) {
                        for (int j = 0; j < allScreens.size(); j++) {
                            if (("" + allScreens.get(j).localid).equals(ls[i])) {
                                mateScreens.add(allScreens.get(j));
                            }
                        }
                    }

                    // Filtering resets the tab buttons and index to All, so every kept line is
                    // shown.
                    principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                    principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    index = 0;
                    _clear();
                    // The filtered-out count is the total minus the number of lines kept. For
                    // example, 10 lines with 2 kept reports 8 filtered out.
                    new AlertDialog(this).builder().setTitle("自动过滤成功").setMsg("该供应商匹配的材料有" + mateScreens.size() + "个，已过滤掉" + (allScreens.size() - mateScreens.size()) + "个。").setCancelable(false).setNegativeButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                    // allScreens is replaced only after the dialog text is built, so the count
                    // uses the old total. From this point a save sends only the kept lines.
                    allScreens.clear();
                    allScreens.addAll(mateScreens);
                } else {//无匹配数据
                    new AlertDialog(this).builder()
                            .setTitle("自动过滤无匹配")
                            .setMsg("该供应商没有匹配的材料报价，请重新选择新的供应商或在ERP重新选择材料新增采购订单。")
                            .setCancelable(false)
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setPositiveButton("重选供应商", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reopens the supplier picker under request 355. Its result updates
                            // supplier and supplierlocalid for the next filter attempt.
                            Intent intent = new Intent(EditPurchaseOrderActivity.this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", pid);
                            startActivityForResult(intent, 355);
                        }
                    }).show();
                }
            } else {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        } else if (code == 5682) {//超额/特批审批流
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(t);
            if (json.getIntValue("status") == 200) {
                // Unlike the 355 reply, this always replaces processId with the module's default
                // flow, so the approval dialog opens with that flow preselected.
                JSONObject dataJson = JSON.parseObject(json.getString("data"));
                workFlowCount = dataJson.getIntValue("workFlowCount");//审批流数量
                msgStr = dataJson.getString("msgStr");//审批流存在错误信息
                processId = dataJson.getIntValue("workFlowId");//解析默认审批流id
                workFlowName = dataJson.getString("workFlowName");//审批流
                // The excess path first shows the server message. Confirming builds a second
                // dialog with a reason box and a flow picker row.
                if (checkType == 36) {
                    // 超额审批提示
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(dialogMsgStr).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The reason box and the flow picker row are built in code and stacked
                            // vertically. The id 1313 passed for the row matches onClick's case
                            // 1313.
                            LinearLayout layout = new LinearLayout(EditPurchaseOrderActivity.this);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            final EditText content = new EditText(EditPurchaseOrderActivity.this);
                            content.setMinLines(5);
                            content.setHint("请输入超额原因");
                            content.setTextSize(14);
                            content.setGravity(Gravity.START);
                            content.setPadding(10, 10, 10, 10);
                            content.setTextColor(ContextCompat.getColor(EditPurchaseOrderActivity.this, R.color.purpose_important_color_212121));//颜色
                            content.setBackgroundResource(0);
                            layout.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            // 选择流程
                            RelativeLayout choiceExcessGroup = ControlGroupUtils.getChoiceExcessGroup(EditPurchaseOrderActivity.this, 1313, workTextId, ViewUtils.getDrawView(EditPurchaseOrderActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose),
                                    "选择审批流程",
                                    "请选择");
                            choiceExcessGroup.setBackgroundColor(Color.TRANSPARENT);
                            choiceExcessGroup.setPadding(0, ViewUtils.dip2px(EditPurchaseOrderActivity.this, 15), 0, ViewUtils.dip2px(EditPurchaseOrderActivity.this, 15));
                            layout.addView(choiceExcessGroup);
                            // textView is kept so that the 297 result can show the flow chosen
                            // from this row.
                            textView = choiceExcessGroup.findViewById(workTextId);
                            textView.setText("" + workFlowName);


                            final com.mobile.cloudcubic.widget.dialog.AlertDialog approvalDialog = new com.mobile.cloudcubic.widget.dialog.AlertDialog(EditPurchaseOrderActivity.this).builder();
                            approvalDialog.setTitle("提交申购超额审批")
                                    .setView(layout).setCancelable(false)
                                    .setPositiveButton("提交审批", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Both a reason and a flow are required. isExcess
                                            // becomes 1 only after both checks pass, so the save
                                            // URL then carries isExcess=1.
                                            if (TextUtils.isEmpty(content.getText().toString())) {
                                                ToastUtils.showShortCenterToast(EditPurchaseOrderActivity.this, "请输入超额原因");
                                                return;
                                            }
                                            if (processId == 0) {// 处理初始不存在的情况下，选择审批流程
                                                ToastUtils.showShortCenterToast(EditPurchaseOrderActivity.this, "请选择审批流程");
                                                return;
                                            }
                                            isExcess = 1;
                                            excessReason = content.getText().toString();
                                            // This skips _submit's checks and goes straight to the
                                            // image upload, whose reply still continues in
                                            // setloadpath. If a save is already pending, the
                                            // upload is skipped but the dialog still closes.
                                            if (sumbittype) {
                                                sumbittype = false;
                                                if (mSelectView.getResults().size() > 0) {
                                                    setLoadingContent("上传图片中");//弹窗的温馨提示
                                                }
                                                setLoadingDiaLog(true);//弹窗提示
                                                _Volley().volleyUpload(mSelectView.getResults(), 20840, EditPurchaseOrderActivity.this);
                                            }
                                            approvalDialog.dismiss();
                                        }
                                    }, 1).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancelling reloads the details with code 5717. Bind then
                                    // restores processId, processOldId, myWorkFlowId and the flow
                                    // label from the order, and returns before touching the lines.
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=editdetail&id=" + oderId + "&projectId=" + pid + "&pageIndex=1&pageSize=1000", 5717, EditPurchaseOrderActivity.this);
                                }
                            });
                            approvalDialog.show();
                            DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layout);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This cancel performs the same flow-only reload, undoing the default
                            // flow set by the 5682 reply.
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=editdetail&id=" + oderId + "&projectId=" + pid + "&pageIndex=1&pageSize=1000", 5717, EditPurchaseOrderActivity.this);
                        }
                    }).show();
                } else if (checkType == 59) {
                    // 特批提示
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(dialogMsgStr).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinearLayout layout = new LinearLayout(EditPurchaseOrderActivity.this);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            final EditText content = new EditText(EditPurchaseOrderActivity.this);
                            content.setMinLines(5);
                            content.setHint("请输入特批原因");
                            content.setTextSize(14);
                            content.setGravity(Gravity.START);
                            content.setPadding(10, 10, 10, 10);
                            content.setTextColor(ContextCompat.getColor(EditPurchaseOrderActivity.this, R.color.purpose_important_color_212121));//颜色
                            content.setBackgroundResource(0);
                            layout.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            // 选择流程
                            RelativeLayout choiceExcessGroup = ControlGroupUtils.getChoiceExcessGroup(EditPurchaseOrderActivity.this, 1313, workTextId, ViewUtils.getDrawView(EditPurchaseOrderActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose),
                                    "选择审批流程",
                                    "请选择");
                            choiceExcessGroup.setBackgroundColor(Color.TRANSPARENT);
                            choiceExcessGroup.setPadding(0, ViewUtils.dip2px(EditPurchaseOrderActivity.this, 15), 0, ViewUtils.dip2px(EditPurchaseOrderActivity.this, 15));
                            layout.addView(choiceExcessGroup);
                            textView = choiceExcessGroup.findViewById(workTextId);
                            textView.setText("" + workFlowName);


                            final com.mobile.cloudcubic.widget.dialog.AlertDialog approvalDialog = new com.mobile.cloudcubic.widget.dialog.AlertDialog(EditPurchaseOrderActivity.this).builder();
                            approvalDialog.setTitle("提交采购特批审批")
                                    .setView(layout).setCancelable(false)
                                    .setPositiveButton("提交审批", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (TextUtils.isEmpty(content.getText().toString())) {
                                                ToastUtils.showShortCenterToast(EditPurchaseOrderActivity.this, "请输入特批原因");
                                                return;
                                            }
                                            if (processId == 0) {// 处理初始不存在的情况下，选择审批流程
                                                ToastUtils.showShortCenterToast(EditPurchaseOrderActivity.this, "请选择审批流程");
                                                return;
                                            }
                                            // Unlike the excess path, isExcess is left unchanged.
                                            // checkType 59 adds isXDTB=1 to the URL instead.
                                            excessReason = content.getText().toString();
                                            if (sumbittype) {
                                                sumbittype = false;
                                                if (mSelectView.getResults().size() > 0) {
                                                    setLoadingContent("上传图片中");//弹窗的温馨提示
                                                }
                                                setLoadingDiaLog(true);//弹窗提示
                                                _Volley().volleyUpload(mSelectView.getResults(), 20840, EditPurchaseOrderActivity.this);
                                            }
                                            approvalDialog.dismiss();
                                        }
                                    }, 1).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This clears the flow and checkType. When approval is on
                                    // (isChonseFlow 1), the next _submit then stops until a flow
                                    // is picked again.
                                    checkType = 0;
                                    processId = 0;
                                    checkProcess.setText("");
                                }
                            });
                            approvalDialog.show();
                            DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layout);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkType = 0;
                            processId = 0;
                            checkProcess.setText("");
                        }
                    }).show();
                }
            } else if (json.getIntValue("status") == 500) {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        // Every failure, whether an upload, a save or a detail load, hides loading and reopens the
        // submit guard so the user can retry.
        sumbittype = true;
        if (code == 20840) {//获取的图片进行链接拼接
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    /**
     * Fills the screen from a detail reply. The approval fields are read for both 732 and 5717,
     * but only 732 goes on to the header, the lines and the images, so 5717 acts as a flow-only
     * refresh.
     */
    public void Bind(String json, int code) {
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(json).getString("data"));
        typeIsMustInput = jsonObject.getIntValue("typeIsMustInput");
        // When typeIsMustInput is 1, the hint appears and _submit refuses to save without a
        // billType.
        if (typeIsMustInput == 1) {
            findViewById(R.id.order_hint_tx).setVisibility(View.VISIBLE);
        }

        // processOldId records the order's saved flow. setloadpath compares it with processId to
        // decide which sub-process flag applies.
        processId = jsonObject.getIntValue("workFlow");
        processOldId = jsonObject.getIntValue("workFlow");
        myWorkFlowId = jsonObject.getIntValue("myWorkFlowId");
        checkProcess.setText(jsonObject.getString("workFlowName"));

        if (code == 5717) {
            return;
        }

        url = jsonObject.getString("url");
        orderType = jsonObject.getIntValue("type");
        // Type 0 maps to warehouse intake and shows the warehouse row, 2 maps to inquiry, and any
        // other value maps to site delivery. The approval module request below uses type 62 for
        // inquiry and 18 for the rest.
        if (orderType == 0) {
            order_type_bt.setText("入仓库");
            mWarehouseLinear.setVisibility(View.VISIBLE);
        } else if (orderType == 2) {
            order_type_bt.setText("询价单");
            mWarehouseLinear.setVisibility(View.GONE);
        } else {
            order_type_bt.setText("送工地");
            mWarehouseLinear.setVisibility(View.GONE);
        }
        setLoadingDiaLog(true);
        if (orderType == 2) {
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=62&projectid=" + pid, 355, this);
        } else {
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=18&projectid=" + pid, 355, this);//获取审批流模块
        }

        billType = jsonObject.getString("billType");
        purchaseOrderTypeBt.setText(jsonObject.getString("billTypeName"));

        supplier = jsonObject.getIntValue("supplierId");
        supplier_bt.setText(jsonObject.getString("supplierName"));

        contract = jsonObject.getIntValue("shopContactId");
        contract_bt.setText(jsonObject.getString("shopContactName"));

        warehouse = jsonObject.getIntValue("storehouseId");
        warehouse_bt.setText(jsonObject.getString("storehouseName"));

        stopDate_bt.setText(jsonObject.getString("sendDate"));
        money_edit.setText(jsonObject.getString("imprest"));
        consignee_name_bt.setText(jsonObject.getString("consigneeUser"));
        consignee_mobile_bt.setText(jsonObject.getString("consigneeIphone"));
        matebeizhu_ed.setText(jsonObject.getString("remark"));
        // If a call in this block throws, the remaining assignments in the block are skipped, but
        // Bind continues.
        try {
            djNum = jsonObject.getString("billNo");
            djnumber_tx.setText("" + djNum);
            mCompanyCode = jsonObject.getString("companycode");
        } catch (Exception exception) {
        }

        // Both flags must be 1 to show the discount row. The same pair later controls isdiscount
        // in setloadpath and isOrder in itemIntent.
        viewPrice = jsonObject.getIntValue("viewPrice");//判断是否存在权限
        isQYGoodsOrderDiscount = jsonObject.getIntValue("isQYGoodsOrderDiscount");//判断是否开启检测
        //未开启权限不显示，未开启检测不显示
        if (viewPrice == 1 && isQYGoodsOrderDiscount == 1) {
            findViewById(R.id.discount_linear).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.discount_linear).setVisibility(View.GONE);
        }

        // Each non-null row becomes a line object. viewPrice and isQYGoodsOrderDiscount are copied
        // from the order, not from the row.
        JSONArray detailsRowsJson = JSON.parseArray(jsonObject.getString("rows"));
        if (detailsRowsJson != null) {
            for (int i = 0; i < detailsRowsJson.size(); i++) {
                JSONObject jsonObject1 = JSON.parseObject(detailsRowsJson.get(i).toString());
                if (jsonObject1 == null) {
                    continue;
                }
                Material.AuxiliaryPurchaseMaterialList temp = new Material.AuxiliaryPurchaseMaterialList();
                // The ids cross over here. goodsId stores the row's id (the order line id) and id
                // stores the row's goodsId (the catalogue id). setloadpath crosses them back when
                // it builds goodsjson.
                temp.goodsId = jsonObject1.getIntValue("id");
                temp.id = jsonObject1.getIntValue("goodsId");
                temp.localid = jsonObject1.getIntValue("localid");
                temp.viewPrice = jsonObject.getIntValue("viewPrice");
                temp.isQYGoodsOrderDiscount = jsonObject.getIntValue("isQYGoodsOrderDiscount");
                temp.originalPrice = jsonObject1.getString("originalPrice");
                temp.originalAmount = jsonObject1.getString("originalAmount");
                temp.discountRate = jsonObject1.getString("discountRate");
                temp.deduction = jsonObject1.getString("deduction");
                // ids grows as "12", then "12,15", and so on. It is not cleared in Bind; the
                // cancel-filter path clears it before reloading.
                if (TextUtils.isEmpty(ids)) {
                    ids = "" + jsonObject1.getIntValue("localid");
                } else {
                    ids = ids + "," + jsonObject1.getIntValue("localid");
                }
                temp.j_property = jsonObject1.getIntValue("j_property");
                temp.name = jsonObject1.getString("goodsName");
                temp.spec = jsonObject1.getString("spec");
                temp.imgPath = jsonObject1.getString("imagePath");
                temp.barCode = jsonObject1.getString("brandCode");
                temp.j_salePrice = jsonObject1.getString("amount");
                temp.supplierHint = "唯一商家：";
                temp.supplierName = jsonObject1.getString("supplierName");
                temp.remark = jsonObject1.getString("remarks");
                temp.count = jsonObject1.getDoubleValue("qty");
                temp.proposedId = jsonObject1.getIntValue("proposedId");//报价id

                temp.amount = jsonObject1.getString("totalAmount");
                temp.taxRate = jsonObject1.getString("taxRate");
                temp.tax = jsonObject1.getString("tax");
                temp.taxAmount = jsonObject1.getString("taxAmount");
                // Rows are appended to allScreens, which Bind does not clear; the cancel-filter
                // path clears it first.
                allScreens.add(temp);
            }
        }
        // mateScreens is refilled from allScreens for the current tab. goodids is refilled from
        // every loaded line, not only the visible ones.
        mateScreens.clear();
        goodids.clear();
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
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add("" + allScreens.get(i).id);
        }
        materialAdapter.notifyDataSetChanged();

        calculationMaterial();//传递新数据后，重新计算
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        // The footer count and total come from the server here. They overwrite the values
        // calculationMaterial set just above and stay until the next recalculation.
        selectMaterialCount.setText(jsonObject.getString("totalNum"));
        selectMaterialMoney.setText("¥" + jsonObject.getString("totalAmount"));//合计金额

        // Server images are added to gallPics through Utils.getImageFileUrl and then set into the
        // grid.
        JSONArray imgJsonArray = JSON.parseArray(jsonObject.getString("imageRows"));
        if (imgJsonArray != null) {
            for (int i = 0; i < imgJsonArray.size(); i++) {
                JSONObject imgJson = JSON.parseObject(imgJsonArray.get(i).toString());
                if (imgJson != null) {
                    gallPics.add(Utils.getImageFileUrl(imgJson.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
    }

    /**
     * Handles every registered click by view id. Picker results come back in onActivityResult
     * under the request codes used here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.materials_order_screen_linear:
                // The label text doubles as the filter state. "取消过滤" means a filter is active and
                // this click undoes it; any other label starts a server-side filter.
                if (materialsOrderScreenTx.getText().toString().equals("取消过滤")) {
                    materialsOrderScreenTx.setText("自动过滤");
                    principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                    principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    index = 0;
                    //显示所有数据
                    setLoadingDiaLog(true);
                    // "Cancel filter" clears the kept lines and reloads lines as 732, which runs
                    // Bind again and appends the rows to allScreens.
                    allScreens.clear();
                    ids = "";
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getordergoodslistv1&orderId=" + oderId + "&tabIndex=-1&pageIndex=1&pageSize=1000&type=1", 732, this);
                } else {
                    // Filtering needs a supplier, plus a warehouse when orderType is 0. The
                    // request appends supplierlocalid and the ids list to the server-supplied url
                    // and uses code 5667.
                    if (supplier == 0) {
                        ToastUtils.showShortToast(this, "自动过滤前请先选择供应商");
                        return;
                    }
                    if (warehouse == 0 && orderType == 0) {
                        ToastUtils.showShortToast(this, "自动过滤前请先选择材料仓库");
                        return;
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_GET(url + "&sulier=" + supplierlocalid + "&ids=" + ids, 5667, this);
                }
                break;
            // 订单类型
            case R.id.order_type_linear:
                // Each choice refetches the approval module (type 18 for warehouse or site, 62 for
                // inquiry), and only the warehouse choice shows the warehouse row. _submit
                // requires a warehouse only for type 0.
                ActionSheetDialog orderTypeDialog = new ActionSheetDialog(this).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(true);
                orderTypeDialog.addSheetItem("入仓库", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=18&projectid=" + pid, 355, EditPurchaseOrderActivity.this);//获取审批流模块
                                orderType = 0;
                                order_type_bt.setText("入仓库");
                                mWarehouseLinear.setVisibility(View.VISIBLE);
                            }
                        });
                orderTypeDialog.addSheetItem("送工地", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=18&projectid=" + pid, 355, EditPurchaseOrderActivity.this);//获取审批流模块
                                orderType = 1;
                                order_type_bt.setText("送工地");
                                mWarehouseLinear.setVisibility(View.GONE);
                            }
                        });
                orderTypeDialog.addSheetItem("询价单", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=62&projectid=" + pid, 355, EditPurchaseOrderActivity.this);//获取审批流模块
                                orderType = 2;
                                order_type_bt.setText("询价单");
                                mWarehouseLinear.setVisibility(View.GONE);
                            }
                        });
                orderTypeDialog.show();

                break;
            case R.id.find_order_details_linear:
                if (mMoreLinear.getVisibility() == View.GONE) {
                    mMoreLinear.setVisibility(View.VISIBLE);
                    mFindOrderDetailsView.setBackgroundResource(R.mipmap.icon_project_dynamics_schedule_switch_up_n);
                } else {
                    mMoreLinear.setVisibility(View.GONE);
                    mFindOrderDetailsView.setBackgroundResource(R.mipmap.icon_project_dynamics_schedule_switch_down_n);
                }
                break;
            // Request codes for the pickers: 355 is supplier, 356 is contact, 357 is warehouse
            // (the supplier picker with type 1), and 256 is consignee, with single select as noted
            // below.
            case R.id.supplier_linear:
                Intent intent = new Intent(this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", pid);
                startActivityForResult(intent, 355);
                break;
            case R.id.contact_linear:
                Intent conIntent = new Intent(this, SelectPurchaseOrderContractActivity.class).putExtra("projectId", pid);
                startActivityForResult(conIntent, 356);
                break;
            case R.id.consignee_linear:
                Bundle bundle = new Bundle();
                bundle.putInt("num", 1);//0:多选 1:单选
                bundle.putInt("id", pid);//获取人员信息id
                Intent intent1 = new Intent(EditPurchaseOrderActivity.this, XZPersonnelActivity.class).putExtra("data", bundle);
                EditPurchaseOrderActivity.this.startActivityForResult(intent1, 256);
                break;
            case R.id.warehouse_linear:
                Intent warIntent = new Intent(this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", pid).putExtra("type", 1);
                startActivityForResult(warIntent, 357);
                break;
            case R.id.startDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);//日期控件
                break;
            case R.id.stopDate_linear:
            case R.id.stopDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);//日期控件
                break;
            // 更新提交按钮
            case R.id.update_tijiao:
                // With approval on, the sheet offers save-and-submit (submitType 1) or plain save
                // (0); otherwise it offers only plain save. submitType is sent as isSaveSubmit.
                if (isChonseFlow == 1) {
                    new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true).addSheetItem("保存并提交审批", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            submitType = 1;
                            _submit();
                        }
                    }).addSheetItem("保存", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            submitType = 0;
                            _submit();
                        }
                    }).show();
                } else {
                    new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true).addSheetItem("保存", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            submitType = 0;
                            _submit();
                        }
                    }).show();
                }
                break;
            case R.id.check_process_rela:
                Intent processIntent = new Intent(EditPurchaseOrderActivity.this, CheckProcessActivity.class);
                processIntent.putExtra("projectId", pid);
                // The flow picker uses type 57 for inquiry orders and 19 otherwise. Its 296 result
                // updates processId and the main flow label.
                if (orderType == 2) {//询价单
                    processIntent.putExtra("type", 57);//询价单
                } else {
                    processIntent.putExtra("type", 19);//采购单/送工地单
                }
                startActivityForResult(processIntent, 296);
                break;
            // 超额/特批弹窗中的选择审批流程
            case 1313:
                // workFlowCount 0 means there is no flow to choose, so msgStr from the 5682 reply
                // is shown instead. Otherwise the picker opens with checkType (36 or 59) and
                // returns under 297.
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(EditPurchaseOrderActivity.this, msgStr);
                } else {
                    Intent intent2 = new Intent(EditPurchaseOrderActivity.this, CheckProcessActivity.class).putExtra("projectId", pid).putExtra("type", checkType);
                    startActivityForResult(intent2, 297);
                }
                break;
            case R.id.nocontent_btn:
                // Passes the catalogue ids and all current lines to the materials screen. The list
                // is cast to Serializable for the extra.
                ArrayList<String> usrls = new ArrayList<String>();
                for (int i = 0; i < allScreens.size(); i++) {
                    usrls.add("" + allScreens.get(i).id);
                }
                Intent intent3 = new Intent(this, AuxiliaryMaterialsActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent3.putExtra("createPurchase", 1);
                intent3.putExtra("projectId", pid);
                intent3.putExtra("companycode", mCompanyCode);
                intent3.putStringArrayListExtra("goodids", usrls);
                intent3.putExtra("mates", (Serializable) allScreens);
                startActivity(intent3);
                break;
            // Each tab button highlights itself, sets index, refills mateScreens from allScreens
            // and rebinds through _clear. For lines with j_property 0, 1, 0, All shows 3 lines,
            // principal shows 2 and auxiliary shows 1.
            case R.id.purchase_all:
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                index = 0;
                mateScreens.clear();
                mateScreens.addAll(allScreens);
                _clear();
                break;
            case R.id.purchase_principal:
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                index = 1;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0)
                        mateScreens.add(allScreens.get(i));
                }
                _clear();
                break;
            case R.id.purchase_auxiliary:
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                index = 2;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1)
                        mateScreens.add(allScreens.get(i));
                }
                _clear();
                break;
            case R.id.purchase_order_type_linear:
                Intent billIntent = new Intent(this, SelectBillTypeActivity.class).putExtra("projectId", pid)
                        .putExtra("selectId", new ArrayList<String>());
                startActivityForResult(billIntent, 5687);
                break;
            default:
                break;
        }
    }

    /**
     * Attaches a new adapter over mateScreens, recalculates the totals for the visible lines and
     * toggles the empty state.
     */
    private void _clear() {
        materialAdapter = new EditPurchaseMaterialListAdapter(EditPurchaseOrderActivity.this, mateScreens);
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

    /**
     * Runs the checks in order and stops at the first failure with a toast. Only when every check
     * passes does it start the image upload; the save then continues from the 20840 reply in
     * setloadpath. volleyUpload is called whatever the image count.
     */
    private void _submit() {
        if (stopDate_bt.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "请选择日期");
            return;
        }
        if (typeIsMustInput == 1 && TextUtils.isEmpty(billType)) {
            ToastUtils.showShortToast(this, "请选择单据类型");
            return;
        }
        // With approval on, a workFlowCount of 0 shows msgStr, and a processId of 0 means no flow
        // was picked.
        if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(EditPurchaseOrderActivity.this, msgStr);
            return;
        }
        if (isChonseFlow == 1 && processId == 0) {// 提交时，若不是免审批流程，processId为零表示没有正确选择审批流程
            ToastUtils.showShortToast(this, "请选择一项审批流程");
            return;
        }
        if (warehouse == 0 && orderType == 0) {
            ToastUtils.showShortToast(this, "保存前请先选择材料仓库");
            return;
        }
        // The phone number is optional and is checked with Validator.isMobile only when it is not
        // empty.
        if (!TextUtils.isEmpty(consignee_mobile_bt.getText().toString()) && !Validator.isMobile(consignee_mobile_bt.getText().toString())) {
            ToastUtils.showShortToast(this, "请检查收货人电话格式");
            return;
        }
        // size becomes the index of the first line with count 0, or stays -1. For counts 2, 0, 5
        // it is 1, and the toast names the second line. Every line in allScreens is checked, not
        // only the visible tab.
        int size = -1;
        for (int i = 0; i < allScreens.size(); i++) {
            if (allScreens.get(i).count == 0) {
                size = i;
                break;
            }
        }
        if (size >= 0) {
            try {
                ToastUtils.showShortCenterToast(this, allScreens.get(size).name + "，数量不能为0");
            } catch (Exception ex) {
                ToastUtils.showShortCenterToast(this, "数量不能为0");//已存在为0的提示
            }
        } else {
            // Setting the guard to false blocks a second tap until a reply or a failure reopens
            // it. The loading text changes only when images exist.
            if (sumbittype) {
                sumbittype = false;
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");//弹窗的温馨提示
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    /**
     * Builds and sends the save. paths is the upload reply, appended after the grid's existing
     * URLs. For URLs "a" and "b" and paths "c", imagePath is "a,b,c"; with no URLs it is "c", and
     * with an empty reply it is "a,b".
     */
    public void setloadpath(String paths) {
        setLoadingDiaLog(true);
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");//弹窗的温馨提示
        }

        String purchsedec = matebeizhu_ed.getText().toString();
        String sendTime = stopDate_bt.getText().toString();
        Map<String, String> map = new HashMap<String, String>();
        // Only grid entries that Utils.mIncluteDomainUrl accepts are counted as existing URLs.
        // Other entries are covered by the upload reply.
        String path = "";//图片链接
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path = path + mSelectView.getResults().get(i);
                } else {
                    path = path + "," + mSelectView.getResults().get(i);
                }
            }
        }
        if (paths.equals("")) {
            map.put("imagePath", path);
        } else {
            map.put("imagePath", path.equals("") ? paths : path + "," + paths);
        }
        map.put("orderNo", djNum);
        map.put("sendDate", sendTime);//交货时间
        map.put("consigneeUser", consignee_name_bt.getText().toString());
        map.put("consigneeIphone", consignee_mobile_bt.getText().toString());
        map.put("remark", purchsedec);//备注
        map.put("billType", billType);//单据类型
        map.put("sourceId", oderId + "");//订单（id）
        map.put("type", orderType + "");//订单类型
        map.put("supplierId", supplier + "");//供应商
        map.put("storehouseId", warehouse + "");//仓库
        map.put("shopContactId", contract + "");//商铺联系人
        // The flow is sent both here in the body and as flowId in the URL, both from processId.
        map.put("flowId", processId + "");

        // The same reason is sent under both keys, whichever approval dialog filled it.
        map.put("excessReason", excessReason);//超额原因
        map.put("XDTBReason", excessReason);//特批原因
        map.put("isSaveSubmit", submitType + "");
        map.put("imprest", money_edit.getText().toString());
        // isdiscount is added only when both flags are 1; otherwise the key is absent.
        if (viewPrice == 1 && isQYGoodsOrderDiscount == 1) {
            map.put("isdiscount", "1");//开启折扣检测
        }

        // goodsjson is built by hand as an array of objects whose values are all quoted strings.
        // goodsNum is the double's text, so a count of 3 is sent as "3.0". The array covers
        // allScreens, not only the visible tab.
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < allScreens.size(); i++) {
            if (i > 0)
                sb.append(",");
            sb.append("{");
            // Stored goodsId (the order line id) goes out as id, and stored id (the catalogue id)
            // goes out as goodsId, undoing the crossover made in Bind.
            sb.append("\"id\":\"" + allScreens.get(i).goodsId + "\",");
            sb.append("\"goodsId\":\"" + allScreens.get(i).id + "\",");
            sb.append("\"goodsNum\":\"" + allScreens.get(i).count + "\",");
            sb.append("\"proposedId\":\"" + allScreens.get(i).proposedId + "\",");
            sb.append("\"price\":\"" + allScreens.get(i).j_salePrice + "\",");
            sb.append("\"discountRate\":\"" + allScreens.get(i).discountRate + "\",");
            sb.append("\"amount\":\"" + allScreens.get(i).amount + "\",");
            sb.append("\"taxRate\":\"" + allScreens.get(i).taxRate + "\",");
            sb.append("\"tax\":\"" + allScreens.get(i).tax + "\",");
            sb.append("\"taxAmount\":\"" + allScreens.get(i).taxAmount + "\",");
            sb.append("\"deduction\":\"" + allScreens.get(i).deduction + "\",");
            // Only the remark goes through JSON.toJSONString, which adds quotes and escapes it; a
            // null remark is sent as "".
            sb.append("\"goodsRemark\":" + JSON.toJSONString(allScreens.get(i).remark == null ? "" : allScreens.get(i).remark));
            sb.append("}");
        }
        sb.append("]");
        map.put("goodsjson", sb.toString());

        // When processId still equals the order's own flow, the old sub-process flag is used;
        // otherwise the current one is used. The 801 reply sets both flags from the same field,
        // while onCheckedChanged clears only isRangePerson.
        int rangePerson = (processId == processOldId ? isOldRangePerson : isRangePerson);
        // When the flag is 1, the loading dialog and the submit guard are released first. The save
        // is then given to SelectNodeReviewerManager with the same URL, form map and reply code
        // 20872.
        if (rangePerson == 1) {//开启子流程穿透
            isRangePerson = 0;
            isOldRangePerson = 0;
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(EditPurchaseOrderActivity.this, getLoadingDialog(), pid, processId, myWorkFlowId, 18)
                    .getView("/newmobilehandle/newGoodsOrder.ashx?action=editv1&projectId=" + pid + "&flowId=" + processId + "&v=1&isnew=1&version=1&isExcess="
                            + isExcess + "&id=" + oderId + "&isconfirm=" + confirmInvoicePop + (checkType == 59 ? "&isXDTB=1" : ""), map, 20872);
        } else {
            // Otherwise the save is a direct POST. The URL carries isExcess, the order id,
            // isconfirm and, for checkType 59, isXDTB=1, and the reply returns as 20872.
            _Volley().volleyStringRequest_POST("/newmobilehandle/newGoodsOrder.ashx?action=editv1&projectId=" + pid + "&flowId="
                    + processId + "&v=1&isnew=1&version=1&isExcess=" + isExcess + "&id=" + oderId + "&isconfirm=" + confirmInvoicePop
                    + (checkType == 59 ? "&isXDTB=1" : ""), 20872, map, this);
        }
    }

    /**
     * Each result is matched on both the request code and the picker's result code. Flow,
     * supplier, contact and warehouse pickers return 293; consignee and bill type return 256; line
     * detail returns 25426; template returns 4691; images return RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // The gallPics URLs stay first, followed by the picker's results, and the combined
                // list replaces the grid contents.
                ArrayList<String> imagelist = data.getStringArrayListExtra("selector_results");
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    list.add(gallPics.get(i));//把链接图片放进去
                }
                for (int i = 0; i < imagelist.size(); i++) {
                    list.add(imagelist.get(i));//将取到的本地图片放入进去
                }
                mSelectView.setResults(list);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                @SuppressWarnings("unchecked")
                HashSet<FileInfo> files = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator iter = files.iterator();
                ArrayList<String> list = new ArrayList<>();
                for (String url : mSelectView.getResults()) {
                    list.add(url);
                }
                while (iter.hasNext()) {
                    FileInfo str = (FileInfo) iter.next();
                    list.add(AboutUsActivity.getPath(this, Uri.parse("file://" + str.getFilePath())));
                }
                mSelectView.setResults(list);
            }
        } else if (requestCode == 296 && resultCode == 293) { //选择审批流程
            // The main flow picker replaces processId and the main label.
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 297 && resultCode == 293) { //选择审批流程
            // The dialog's picker also replaces processId, but writes the name into the dialog's
            // textView instead of checkProcess.
            processId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        } else if (requestCode == 291 && resultCode == 4691) {
            setLoadingDiaLog(true);
            // Template goods are loaded with code 732, so Bind handles them the same way as order
            // details.
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + data.getStringExtra("templateId"), 732, this);
        } else if (requestCode == 355 && resultCode == 293) {
            // supplier is the id sent on save, and supplierlocalid is the value used by the
            // auto-filter request.
            supplier = data.getIntExtra("projectNameId", 0);
            supplierlocalid = data.getIntExtra("supplierlocalid", 0);
            supplier_bt.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 356 && resultCode == 293) {
            contract = data.getIntExtra("projectNameId", 0);
            contract_bt.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 357 && resultCode == 293) {
            warehouse = data.getIntExtra("projectNameId", 0);
            warehouse_bt.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 256 && resultCode == 256) {
            consignee_name_bt.setText(data.getStringExtra("addName"));// 收货人姓名
            consignee_mobile_bt.setText(data.getStringExtra("mobile"));// 收货人手机号码
        } else if (requestCode == 4149 && resultCode == 25426) {
            // The line at position in mateScreens is updated in place. Because it is the same
            // object as in allScreens, the save sees the new values. isInput marks it as edited
            // for its next detail visit, and position defaults to 0 when missing.
            Material.AuxiliaryPurchaseMaterialList temp;
            temp = mateScreens.get(data.getIntExtra("position", 0));
            temp.j_salePrice = data.getStringExtra("price");
            temp.count = data.getDoubleExtra("count", 0);
            temp.originalPrice = data.getStringExtra("originalPrice");
            temp.originalAmount = data.getStringExtra("originalAmount");
            temp.remark = data.getStringExtra("remark");
            temp.discountRate = data.getStringExtra("discountRate");
            temp.amount = data.getStringExtra("amount");
            temp.taxRate = data.getStringExtra("taxRate");
            temp.tax = data.getStringExtra("tax");
            temp.taxAmount = data.getStringExtra("taxAmount");
            temp.deduction = data.getStringExtra("deduction");
            temp.isInput = true;
            mateScreens.set(data.getIntExtra("position", 0), temp);

            materialAdapter.notifyDataSetChanged();

            calculationMaterial();//传递新数据后，重新计算
        } else if (requestCode == 5687 && resultCode == 256) {
            // Setting billType satisfies _submit's bill type check when typeIsMustInput is 1.
            billType = data.getStringExtra("billId");
            purchaseOrderTypeBt.setText(data.getStringExtra("billName"));
        }
    }

    /**
     * Switching off drops the chosen flow and the sub-process flag, so a save then goes without
     * approval. Switching on only shows the row and leaves processId unchanged.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            processId = 0;// 关闭审批流程后，提交保存默认免审批流程
            isRangePerson = 0;// 关闭审批流程后，提交保存默认免审批流程子流程穿透
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the screen marker and the stored sub-process node id, so neither carries over
        // after this screen closes.
        SharePreferencesUtils.setBasePreferencesInteger(this, "PurchaseOrder", 0);
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);//重置子流程节点id
        // 取消监听订阅
        EventBus.getDefault().unregister(this);
    }

    /**
     * Material lists posted on the bus are appended to allScreens, and mateScreens is refilled for
     * the current tab. Their catalogue ids are added to goodids, and a null list is ignored.
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> materials) {
        if (materials != null) {
            mateScreens.clear();
            allScreens.addAll(materials);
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

            for (int i = 0; i < materials.size(); i++) {
                goodids.add("" + materials.get(i).id);
            }
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();//传递新数据后，重新计算
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tapping a row only hides the soft keyboard; opening a line goes through itemIntent.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive()) {
            View decorView = getWindow().peekDecorView();
            if (null != decorView) {
                im.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Hides the keyboard, recalculating when it does, and checks the position is still inside
     * mateScreens. It then opens the line detail with all the line's values. The result returns
     * under 4149 with 25426 and is written back to the same position.
     */
    @Override
    public void itemIntent(int position) {//详情
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive()) {
            View decorView = getWindow().peekDecorView();
            if (null != decorView) {
                im.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                calculationMaterial();//传递新数据后，重新计算
            }
        }
        // A row removed in the meantime can leave position past the end. The toast stops before
        // get would throw IndexOutOfBoundsException.
        if (mateScreens.size() <= position) {
            ToastUtils.showShortCenterToast(EditPurchaseOrderActivity.this, "数据已移除，请重新尝试进入详情");
            return;
        }
        Intent intent = new Intent(this, OrderPurchaseMaterialDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("status", 0);
        intent.putExtra("id", mateScreens.get(position).goodsId);
        intent.putExtra("goodsId", mateScreens.get(position).id);//材料库id
        intent.putExtra("property", mateScreens.get(position).j_property);

        intent.putExtra("count", mateScreens.get(position).count);
        intent.putExtra("remark", mateScreens.get(position).remark);

        intent.putExtra("originalPrice", mateScreens.get(position).originalPrice);
        intent.putExtra("originalAmount", mateScreens.get(position).originalAmount);
        intent.putExtra("discountRate", mateScreens.get(position).discountRate);
        intent.putExtra("deduction", mateScreens.get(position).deduction);

        // The price is sent as a number through Utils.setDouble, while the other money fields stay
        // text.
        intent.putExtra("j_salePrice", Utils.setDouble(mateScreens.get(position).j_salePrice));
        intent.putExtra("amount", mateScreens.get(position).amount);
        intent.putExtra("taxRate", mateScreens.get(position).taxRate);
        intent.putExtra("tax", mateScreens.get(position).tax);
        intent.putExtra("taxAmount", mateScreens.get(position).taxAmount);
        intent.putExtra("isInput", mateScreens.get(position).isInput);

        intent.putExtra("oderId", oderId);//订单id
        intent.putExtra("position", position);
        intent.putExtra("projectId", pid);//项目id
        intent.putExtra("createPurchase", 1);
        intent.putExtra("isNailSupply", 1);
        intent.putExtra("type", 1);
        intent.putExtra("isAdd", false);
        // isOrder is 1 only when viewPrice and the discount check are both 1.
        intent.putExtra("isOrder", viewPrice == 1 && isQYGoodsOrderDiscount == 1 ? 1 : 0);
        startActivityForResult(intent, 4149);
    }

    /**
     * Asks before removing. On confirm, it removes the line from goodids, allScreens and
     * mateScreens, in that order, then recalculates the totals.
     */
    @Override
    public void delete(final int position) {
        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goodids and allScreens are matched by catalogue id. On a filtered tab the
                // position refers to mateScreens, not allScreens.
                goodids.remove(mateScreens.get(position).id + "");
                // Only the first allScreens entry with the catalogue id is removed, so two lines
                // of the same material lose one line.
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).id == mateScreens.get(position).id) {
                        allScreens.remove(i);
                        break;
                    }
                }
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * position acts as a mode from the adapter here. 1 hides the bottom bar while typing
     * (INVISIBLE keeps its space), 2 recalculates and shows the bar, and any other value also
     * hides the keyboard first.
     */
    @Override
    public void edit(int position) {
        if (position == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im.isActive()) {
                View decorView = getWindow().peekDecorView();
                if (null != decorView) {
                    im.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recalculates the totals after the adapter lowers a line's count.
     */
    @Override
    public void subtract(int position) {
        calculationMaterial();
    }

    /**
     * Recalculates the totals after the adapter's other count change.
     */
    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    @Override
    public void clickInput(int position) {

    }

    /**
     * Parses the typed text with Double.valueOf into the line's count. Empty or unparsable text
     * leaves the count unchanged, and the totals are not recalculated here.
     */
    @Override
    public void input(int position, String text) {
        if (!TextUtils.isEmpty(text)) {
            Material.AuxiliaryPurchaseMaterialList temp = mateScreens.get(position);
            try {
                temp.count = Double.valueOf(text);
                mateScreens.set(position, temp);
            } catch (Exception err) {
            }
        }
    }

    /**
     * Same parsing as input, applied when typing ends. "2.5" sets the count to 2.5, while "abc"
     * leaves it as it was.
     */
    @Override
    public void end(int position, String text) {
        if (!TextUtils.isEmpty(text)) {
            Material.AuxiliaryPurchaseMaterialList temp = mateScreens.get(position);
            try {
                temp.count = Double.valueOf(text);
                mateScreens.set(position, temp);
            } catch (Exception err) {
            }
        }
    }

    /**
     * Recomputes tax, amount, taxAmount and deduction for each visible line, then the footer
     * count, total and discount. Only mateScreens is used, so the totals follow the current tab.
     * Any exception ends the pass and leaves the footer as it was.
     */
    private void calculationMaterial() {
        try {
            double totalAmount = 0;
            double count = 0;
            String discountAmount = "0.00"; //折扣金额
            for (int i = 0; i < mateScreens.size(); i++) {
                Material.AuxiliaryPurchaseMaterialList temp = mateScreens.get(i);
                // tax is price × count × rate / 100, with the rate division rounded to two places.
                // Price 10, count 3 and rate 13 give 30 × 0.13 = 3.9.
                temp.tax = "" + MaterialDoubleArithUtil.mul(DoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).j_salePrice), mateScreens.get(i).count), MaterialDoubleArithUtil.div(Utils.setDouble(temp.taxRate), 100, 2));
                // The running total adds price × count plus that tax, so the example adds 30 + 3.9
                // = 33.9.
                totalAmount = DoubleArithUtil.add(totalAmount, DoubleArithUtil.add(DoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).j_salePrice), mateScreens.get(i).count), Utils.setDouble(temp.tax)));
                count = DoubleArithUtil.add(count, mateScreens.get(i).count);
                // amount is the untaxed price × count, 30 in the example.
                temp.amount = "" + DoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).j_salePrice), mateScreens.get(i).count);
                // taxAmount recomputes the tax from the rate with any "%" removed: 30 + 10 × 0.13
                // × 3 = 33.9.
                temp.taxAmount = "" + DoubleArithUtil.add(Utils.setDouble(temp.amount), DoubleArithUtil.mul(DoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).j_salePrice), DoubleArithUtil.div(Utils.setDouble(temp.taxRate.replace("%", "")), 100)), temp.count));
                // Applies only when originalAmount is positive. deduction is (originalPrice −
                // price) × count: original 12, price 10 and count 3 give 36 − 30 = 6, which is
                // also added to the discount total.
                if (Utils.setDouble(mateScreens.get(i).originalAmount) > 0) {
                    double originalAmountTotal = MaterialDoubleArithUtil.sub(MaterialDoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).originalPrice), mateScreens.get(i).count), MaterialDoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).j_salePrice), mateScreens.get(i).count));
                    temp.deduction = originalAmountTotal + "";
                    double discountTotal = MaterialDoubleArithUtil.sub(MaterialDoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).originalPrice), mateScreens.get(i).count), MaterialDoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).j_salePrice), mateScreens.get(i).count));
                    discountAmount = DoubleArithUtil.add(Utils.setDouble(discountAmount), discountTotal) + "";
                }
            }

            // The count shows as a double, such as "5.0". The money fields use df, so 33.9 shows
            // as "¥33.9" and 7.0 as "¥7".
            selectMaterialCount.setText("" + count);
            try {
                selectMaterialMoney.setText("¥" + df.format(Utils.setDouble("" + totalAmount)));
                discountMoney.setText("¥" + df.format(Utils.setDouble(discountAmount)));//折扣金额
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Gives each row one red "删除" item 100 dp wide. Choosing it removes the line at once, without
     * the confirmation that delete shows.
     */
    void initSwipeMenu() {

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Utils.dp2px(EditPurchaseOrderActivity.this, 100));
                //set a title
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        // set creator
        gencenter_list.setMenuCreator(creator);
        // step 2. listener item click event
        gencenter_list
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final int position, SwipeMenu menu,
                                                   int index) {
                        // goodids drops the entry at the same position. allScreens drops the first
                        // entry with the catalogue id read from mateScreens, and only then is the
                        // row removed from mateScreens, so it is still readable for the lookup.
                        mPosition = position;
                        goodids.remove(mPosition);
                        for (int i = 0; i < allScreens.size(); i++) {
                            if (allScreens.get(i).id == mateScreens.get(mPosition).id) {
                                allScreens.remove(i);
                                break;
                            }
                        }
                        mateScreens.remove(mPosition);
                        materialAdapter.notifyDataSetChanged();

                        calculationMaterial();//传递新数据后，重新计算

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
