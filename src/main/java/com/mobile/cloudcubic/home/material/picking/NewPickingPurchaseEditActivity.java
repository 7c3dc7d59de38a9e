/*
 * Edits an existing picking-out bill. It loads the bill detail, lets the user change warehouse,
 * bill type, approval flow, images and material rows, then uploads the images and posts the whole
 * bill. allScreens holds every material row and mateScreens the subset shown for the current tab;
 * both lists hold the same row objects, and goodids mirrors their ids. Network replies and picker
 * results come back through onSuccess and onActivityResult, keyed by integer ids. Materials picked
 * on another screen arrive through the EventBus handler. Every submit path uploads images first
 * and then calls setloadpath, and some server replies start another upload-and-submit round.
 */
package com.mobile.cloudcubic.home.material.picking;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.purchase.SelectBillTypeActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPickingMaterialListAdapter;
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

/**
 * Hosts the edit screen and acts as its own listener for clicks, the switch, list items and
 * adapter callbacks. EditPickingMaterialListAdapter reports row deletes, count edits and detail
 * taps back through the PurchaseCount methods below. Those methods change the shared row objects
 * and then recompute the totals bar.
 */
public class NewPickingPurchaseEditActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EditPickingMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {

    private TextView startBtn, djnumber_tx, matebeizhu_ed, selectMaterialMoney, selectMaterialCount;
    private SideslipListView gencenter_list;
    private ImageSelectView720Panorama mSelectView;//展示图片
    private Button update_tijiao, nocontent_btn;
    private Button principalAllBtn, principalBtn, auxiliaryBtn;
    private EditPickingMaterialListAdapter materialAdapter;
    private Switch mOpenMeasureSw;
    private RelativeLayout checkProcessRela;
    private LinearLayout purchaseMaterialLinear, purchaseBottomLinear;
    private TextView checkProcess;
    /**
     * index is the selected tab: 0 shows every row, 1 only rows with j_property 0, 2 only rows
     * with j_property 1. Bind and the EventBus handler reuse it when they rebuild the visible
     * list. checkType is 0 at first, 38 after a 509 reply and 60 after a 511 reply. It decides
     * which approval dialog opens and which isXDTB value is sent.
     */
    private int index, pid, orderId, isExcess, checkType, myWorkFlowId;
    /**
     * msgStr is the server text shown when no approval flow is available; dialogMsgStr holds the
     * reply message shown in the first approval dialog.
     */
    private String msgStr, dialogMsgStr;
    private LinearLayout mWarehouseLinear, stopDateLinear;
    /**
     * 0 means no warehouse is chosen, and both adding materials and submitting are refused while
     * it is 0. A non-zero value is matched against each row's storeHouseIdStr when rows are
     * filtered.
     */
    private int warehouse;//仓库id
    private TextView warehouse_bt, purchaseOrderTypeBt, stopDate_bt;
    /**
     * Bill type id, taken from the detail reply or the type picker. The flow picker refuses to
     * open while it is empty, because that picker receives it.
     */
    private String billType;//单据类型id
    private RelativeLayout nocontent_img;
    private TextView textView, nocontent_tx;
    /**
     * Rows currently displayed. The adapter is built on this list instance, so code that clears
     * and refills it must then call notifyDataSetChanged or build a new adapter. Its elements are
     * the same objects as in allScreens, so editing a row here also changes what is submitted.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>();
    /**
     * Every material row of the bill, whatever the tab. The zero-count check, the add-materials
     * screen and the submitted details all read this list rather than mateScreens.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<>();
    /**
     * Goods ids, as strings, for the rows in allScreens. Bind skips incoming rows whose id is
     * already here, and the list is rebuilt after each full load.
     */
    private ArrayList<String> goodids = new ArrayList<>();
    /**
     * sourceRequestOrderId stays empty unless the bill was generated from another order, in which
     * case isFromOtherModule becomes 1. djNum and orderNo go back in the submitted JSON as number
     * and orderNo.
     */
    private String sourceRequestOrderId = "", djNum, orderNo = "";
    /**
     * Bill type ids handed to SelectBillTypeActivity, replaced by its billIdList result or by an
     * empty list when that result is absent.
     */
    private ArrayList<String> selectId = new ArrayList<>();
    /**
     * Submit guard. It is set false right before each image upload starts. It goes back to true on
     * a failed request, on the submit reply, or when the reviewer selector takes the request, so
     * repeated taps cannot start a second upload while one is pending.
     */
    private Boolean sumbittype = true;
    /**
     * Full URLs of images already stored on the server; they are kept ahead of newly picked local
     * files when the image picker returns.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * With isChonseFlow 1, processId must be non-zero before submit. processOldId is the flow the
     * bill was loaded with, and setloadpath compares it with processId to choose between
     * isOldRangePerson and isRangePerson. isInitLoading turns 1 the first time generated materials
     * are requested after a warehouse pick.
     */
    private int isChonseFlow, workFlowCount, processId, processOldId, isFromOtherModule, isInitLoading, isRangePerson, isOldRangePerson;//是否从其他模块添加选料 isInitLoading是否加载过材料
    /**
     * excessReason holds the text typed in either approval dialog and is sent under both
     * excessReason and XDTBReason; workFlowName fills the flow row of those dialogs.
     */
    private String excessReason = "", workFlowName;
    /**
     * View id given to the flow-name text inside the approval dialog, so the dialog can find that
     * view and result 297 can update it through textView.
     */
    int workTextId = 100001049;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive the material list posted by the picker
        // screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Both ids default to 0 when the extra is missing and are inserted as they are into the
        // detail query and the submit body.
        pid = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        matebeizhu_ed = findViewById(R.id.matebeizhu_ed);
        startBtn = findViewById(R.id.startDate_bt);
        stopDateLinear = findViewById(R.id.stopDate_linear);
        stopDateLinear.setOnClickListener(this);
        stopDate_bt = findViewById(R.id.stopDate_bt);
        djnumber_tx = findViewById(R.id.djnumber_tx);
        selectMaterialCount = findViewById(R.id.select_material_count);
        selectMaterialMoney = findViewById(R.id.select_material_money);
        purchaseMaterialLinear = findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = findViewById(R.id.purchase_bottom_linear);
        update_tijiao = findViewById(R.id.update_tijiao);

        mSelectView = findViewById(R.id.imgage_select_view);
        // The grid holds up to 9 images; the camera callback below subtracts the already uploaded
        // ones from that limit.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Splits the grid contents. Entries containing the server domain go to gallPics
                // and count against the limit; local paths become the picker's preselection.
                // Example: 3 uploaded URLs and 2 local files give a limit of 9 - 3 = 6 with the 2
                // local files preselected. On return the grid becomes the 3 URLs followed by the
                // picker's results.
                gallPics.clear();
                ArrayList<String> strings = new ArrayList<>();
                int index = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        strings.add(mSelectView.getResults().get(i));
                    } else {
                        index += 1;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(NewPickingPurchaseEditActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9 - index);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", strings);
                // Request code 732 here is an activity result handled in onActivityResult. The
                // same number used as a network id reaches onSuccess instead, so the two do not
                // meet.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
            }
        });

        mWarehouseLinear = findViewById(R.id.warehouse_linear);
        mWarehouseLinear.setOnClickListener(this);
        warehouse_bt = findViewById(R.id.warehouse_bt);
        findViewById(R.id.purchase_order_type_linear).setOnClickListener(this);
        purchaseOrderTypeBt = findViewById(R.id.purchase_order_type_bt);

        mOpenMeasureSw = findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        principalAllBtn = findViewById(R.id.purchase_all);
        principalBtn = findViewById(R.id.purchase_principal);
        auxiliaryBtn = findViewById(R.id.purchase_auxiliary);
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        gencenter_list = findViewById(R.id.gencenter_list);

        nocontent_tx = findViewById(R.id.nocontent_tx);
        nocontent_btn = findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = findViewById(R.id.nocontent_linear);

        // Must run before any swipe gesture so the list already has its delete menu creator.
        initSwipeMenu();
        // Sizes the empty-state panel to the full width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);

        // Wires the adapter to mateScreens and registers this activity for the row callbacks
        // before any data arrives.
        materialAdapter = new EditPickingMaterialListAdapter(this, mateScreens);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);//选项点击

        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料\n请添加");
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1. A one-digit month gets a leading zero, so
        // month value 2 becomes "3" and then "03".
        String month = (c.get(Calendar.MONTH) + 1) + "";
        startBtn.setText(c.get(Calendar.YEAR) + "-" + (month.length() == 1 ? "0" + month : month) + "-" + c.get(Calendar.DATE));
        startBtn.setOnClickListener(this);
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);

        // mateScreens was created empty just above, so the empty-state panel shows until the
        // detail reply fills the list.
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
            calculationMaterial();
        }
        purchaseMaterialLinear.setVisibility(View.VISIBLE);

        // Loads the bill. Reply id 732 goes to Bind, which fills the header fields, the images and
        // both material lists. isFromEdit defaults to 0 when it is not passed.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=detail&id=" + orderId + "&projectId=" + pid + "&tabIndex=-1&isFromEdit=" + getIntent().getIntExtra("isFromEdit", 0), 732, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_picking_newpickingpurchase_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Title-bar action that opens the material picker. Bills generated from another order cannot
     * gain materials, and a warehouse must be chosen first because the picker receives it. The
     * current goods ids and rows are passed along, and the picked list comes back through
     * onEventMainThread.
     */
    @Override
    protected void onIntentClick(View v) {
        if (isFromOtherModule == 1) {
            return;
        }
        if (warehouse == 0) {
            ToastUtils.showShortCenterToast(this, "请选择仓库");
            return;
        }

        ArrayList<String> goodIds = new ArrayList<>();
        for (int i = 0; i < allScreens.size(); i++) {
            goodIds.add(allScreens.get(i).id + "");
        }

        //跳转至材料选择页面
        Intent intent = new Intent(NewPickingPurchaseEditActivity.this, AuxiliaryPickingMaterialsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //关键的一句，将新的activity置为栈顶
        intent.putExtra("createPurchase", 1);
        intent.putExtra("projectId", pid);
        intent.putExtra("warehouse", warehouse);
        intent.putStringArrayListExtra("goodids", goodIds);
        intent.putExtra("mates", (Serializable) allScreens);
        startActivity(intent);
    }

    @Override
    protected String setTitleString() {
        return "编辑领料出库";
    }

    @Override
    public void onClick(View v) {
        // Request codes started here return to onActivityResult: 357 for the warehouse, 5687 for
        // the bill type, 296 for the normal flow and 297 for the approval-dialog flow.
        switch (v.getId()) {
            case R.id.warehouse_linear://选择仓库
                Intent intent8 = new Intent(this, SelectPurchaseOrderSupplierActivity.class);
                intent8.putExtra("projectId", pid);
                intent8.putExtra("type", 1);
                startActivityForResult(intent8, 357);
                break;
            case R.id.purchase_order_type_linear:
                Intent toSelectType = new Intent(this, SelectBillTypeActivity.class);
                toSelectType.putExtra("projectId", pid);
                toSelectType.putExtra("selectId", selectId);
                startActivityForResult(toSelectType, 5687);
                break;
            // All tab. Every row is shown when no warehouse is chosen, when the bill was not
            // generated, or when its generated rows have not been loaded. Otherwise only rows
            // stocked in the chosen warehouse are shown.
            case R.id.purchase_all:
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 0;
                mateScreens.clear();
                if (warehouse == 0) {
                    mateScreens.addAll(allScreens);
                } else if (isFromOtherModule == 1 && isInitLoading == 1) {
                    for (int i = 0; i < allScreens.size(); i++) {
                        // Wrapping both sides in commas makes the match whole-id. With
                        // storeHouseIdStr "3,12", warehouse 12 matches ",3,12," but warehouse 2
                        // does not, since ",2," is absent.
                        if (("," + allScreens.get(i).storeHouseIdStr + ",").contains("," + warehouse + ",")) {
                            if (isFromOtherModule == 1 && isInitLoading == 1) {
                                mateScreens.add(allScreens.get(i));
                            }
                        }
                    }
                } else {
                    mateScreens.addAll(allScreens);
                }
                // A fresh adapter is built on the refilled list and the listener registered again,
                // then totals are recomputed for the rows now visible.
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
            // Principal tab: rows with j_property 0. They are narrowed to the chosen warehouse
            // only for generated bills whose rows are loaded and whose warehouse is above 0.
            case R.id.purchase_principal:
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                index = 1;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        if (isFromOtherModule == 1 && isInitLoading == 1 && warehouse > 0) {
                            if (("," + allScreens.get(i).storeHouseIdStr + ",").contains("," + warehouse + ",")) {
                                mateScreens.add(allScreens.get(i));
                            }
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
            // Auxiliary tab: same rule as the principal tab, but it keeps rows with j_property 1.
            case R.id.purchase_auxiliary:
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
                        if (isFromOtherModule == 1 && isInitLoading == 1 && warehouse > 0) {
                            if (("," + allScreens.get(i).storeHouseIdStr + ",").contains("," + warehouse + ",")) {
                                if (("," + allScreens.get(i).storeHouseIdStr + ",").contains("," + warehouse + ",")) {
                                    mateScreens.add(allScreens.get(i));
                                }
                            }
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
            // Empty-state add button. Unlike the title-bar action, it tells the user why adding is
            // refused on generated bills. It then opens the same picker with the same extras.
            case R.id.nocontent_btn://添加材料
                if (isFromOtherModule == 1) {
                    ToastUtils.showShortCenterToast(this, "生成订单不可新增材料");
                    return;
                }
                if (warehouse == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择仓库");
                    return;
                }

                ArrayList<String> goods = new ArrayList<>();
                for (int i = 0; i < allScreens.size(); i++) {
                    goods.add(allScreens.get(i).id + "");
                }

                //跳转至材料选择页面
                Intent intent1 = new Intent(NewPickingPurchaseEditActivity.this, AuxiliaryPickingMaterialsActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //关键的一句，将新的activity置为栈顶
                intent1.putExtra("createPurchase", 1);
                intent1.putExtra("projectId", pid);
                intent1.putExtra("warehouse", warehouse);
                intent1.putStringArrayListExtra("goodids", goods);
                intent1.putExtra("mates", (Serializable) allScreens);
                startActivity(intent1);
                break;
            // The control id tells the shared date dialog which text view receives the picked
            // date.
            case R.id.startDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);
                break;
            case R.id.stopDate_linear:
            case R.id.stopDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);
                break;
            case R.id.update_tijiao:
                // These checks run in order, and each one stops the submit: no available flow when
                // a flow is required, no flow chosen, no warehouse, then any zero quantity.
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
                // Scans allScreens rather than the visible tab, so a zero row hidden by the
                // current tab still blocks submit. The first zero row found is the one named in
                // the toast.
                int index = -1;
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).count == 0) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    try {
                        ToastUtils.showShortCenterToast(this, allScreens.get(index).name + "，数量不能为0");
                    } catch (Exception e) {
                        ToastUtils.showShortCenterToast(this, "数量不能为0");
                    }
                    return;
                }

                // Starts uploading the grid contents. The reply (id 20840) calls setloadpath,
                // which builds and sends the bill. The status text changes only when there are
                // images.
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, NewPickingPurchaseEditActivity.this);
                }
                break;
            case R.id.check_process_rela:
                // The flow picker receives the bill type, so a type must be chosen first; result
                // 296 sets processId and the flow name.
                if (!TextUtils.isEmpty(billType)) {
                    Intent intent = new Intent(this, CheckProcessActivity.class);
                    intent.putExtra("projectId", pid);
                    intent.putExtra("billType", billType);
                    intent.putExtra("type", 23);
                    startActivityForResult(intent, 296);
                } else {
                    ToastUtils.showShortToast(this, "请选择单据类型");
                }
                break;
            // 1313 is the id passed to ControlGroupUtils.getChoiceExcessGroup for the flow row in
            // the approval dialog. The picker opened here uses the current checkType as its type
            // and returns through result 297.
            case 1313://选择超额审批流程
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                }
                startActivityForResult(new Intent(this, CheckProcessActivity.class)
                        .putExtra("projectId", pid)
                        .putExtra("type", checkType), 297);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row only hides the soft keyboard. peekDecorView can return null before the
        // window has a decor view, hence the check.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {

            View v = getWindow().peekDecorView();
            if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏键盘
            }
        }
    }

    /**
     * 收起键盘并打开材料详情
     */
    @Override
    public void itemIntent(int position) {
        // When the keyboard was open, totals are refreshed right after hiding it.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {

            View v = getWindow().peekDecorView();
            if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏键盘
                calculationMaterial();
            }
        }
        // The position comes from the adapter, so it is range-checked against the current list.
        // The detail screen receives the position as oderId and returns it as position with result
        // code 25426, which updates the row's count and remark.
        if (mateScreens.size() > position) {
            Intent intent = new Intent(NewPickingPurchaseEditActivity.this, PurchaseMaterialDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //关键的一句，将新的activity置为栈顶
            intent.putExtra("status", 0);
            intent.putExtra("goodsId", mateScreens.get(position).id);
            intent.putExtra("property", mateScreens.get(position).j_property);
            intent.putExtra("count", mateScreens.get(position).count);
            intent.putExtra("remark", mateScreens.get(position).remark);
            intent.putExtra("oderId", position);
            intent.putExtra("projectId", pid);
            intent.putExtra("createPurchase", 1);
            intent.putExtra("isAdd", false);
            startActivityForResult(intent, 4149);
        } else {
            ToastUtils.showShortCenterToast(this, "数据已移除，请重新尝试进入详情");
        }
    }

    /**
     * 删除点击事件
     *
     * @param position 删除的指position
     */
    @Override
    public void delete(final int position) {

        // Removal waits for confirmation. On confirm the id leaves goodids, the first allScreens
        // row with the same goods id is removed, and then the row at the captured position leaves
        // mateScreens.
        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？").setCancelable(false)
                .setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodids.remove(mateScreens.get(position).id + "");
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
                }).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 编辑状态变化
     *
     * @param position 1隐藏底栏  2重新计算并显示底栏  其余收起键盘、重新计算并显示底栏
     */
    @Override
    public void edit(int position) {
        if (position == 1) {//隐藏
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            // Any other value hides the keyboard if it is open and recalculates. The final
            // recalculation and the shown bar happen whether or not the keyboard was open.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {

                View view = getWindow().peekDecorView();
                if (null != view) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//隐藏键盘
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 数量减少后重新计算
     *
     * @param position 编辑的指position
     */
    @Override
    public void subtract(int position) {
        calculationMaterial();
    }

    /**
     * 数量变化后重新计算
     *
     * @param position 编辑的指position
     */
    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    /**
     * 编辑数量输入时的监听
     *
     * @param position 编辑的指position
     */
    @Override
    public void input(int position, String count) {
        // Empty text leaves the count unchanged. With isKeepInt 1 the typed value is rounded up,
        // so "2.3" becomes 3.0; otherwise it is kept as typed. Text that does not parse is ignored
        // and the old count stays. Totals are not recomputed here.
        if (!TextUtils.isEmpty(count)) {
            Material.AuxiliaryPurchaseMaterialList list = mateScreens.get(position);
            try {
                if (list.isKeepInt == 1) {
                    list.count = Math.ceil(Double.valueOf(count));
                } else {
                    list.count = Double.valueOf(count);
                }
                // The row object is shared with allScreens, so the new count already reaches the
                // submitted details; set writes back the same instance.
                mateScreens.set(position, list);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 编辑数量后，失去焦点时的监听
     *
     * @param position 编辑的指position
     */
    @Override
    public void end(int position, String count) {
        // Same parsing and rounding as input, applied when the field loses focus, so the stored
        // count ends as the last value that parsed.
        if (!TextUtils.isEmpty(count)) {
            Material.AuxiliaryPurchaseMaterialList list = mateScreens.get(position);
            try {
                if (list.isKeepInt == 1) {
                    list.count = Math.ceil(Double.valueOf(count));
                } else {
                    list.count = Double.valueOf(count);
                }
                mateScreens.set(position, list);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 计算材料总价和总量数量
     */
    private void calculationMaterial() {
        // Sums only the visible rows, so the bar follows the current tab. Example: a row priced
        // "12.5" with count 2 and a row priced "3" with count 1 give money 28.0 and count 3.0,
        // shown as "¥28.0" and "3.0". A null or non-numeric j_salePrice throws, and the catch
        // leaves both labels at their previous values.
        try {
            double money = 0.00;
            double count = 0.00;
            for (int i = 0; i < mateScreens.size(); i++) {
                money = DoubleArithUtil.add(money, DoubleArithUtil.mul(Double.valueOf(mateScreens.get(i).j_salePrice), mateScreens.get(i).count));
                count = DoubleArithUtil.add(count, mateScreens.get(i).count);
            }
            String moneys = money + "";
            selectMaterialCount.setText(count + "");
            selectMaterialMoney.setText("¥" + moneys);
        } catch (Exception e) {

        }
    }

    @Override
    public void onSuccess(String result, int id) {
        // 732 is the initial detail load. A non-200 status only shows the message, so the lists
        // stay as they were.
        if (id == 732) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Bind(result, id);
            } else {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        } else if (id == 5717) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Bind(result, id);
            } else {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        } else if (id == 20840) {
            setloadpath(result);
        } else if (id == 357) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            try {
                djNum = json.getString("num");
                djnumber_tx.setText(djNum);
            } catch (Exception e) {
            }
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=23&projectid=" + pid, 355, this);
        } else if (id == 355) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (json.getIntValue("status") == 500) {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (id == 20872) {
            // The guard is released first, so every branch below can start another submit.
            setLoadingDiaLog(false);
            sumbittype = true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On success it notifies EventBus subscribers and the MaterialPickingFragment
            // broadcast. It then shows the message in a dialog that opens
            // PickingMaterialListActivity for the saved bill id.
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"MaterialPickingFragment"}, true);
                JSONObject jsonObjectTwo = JSON.parseObject(jsonObject.getString("data"));
                Intent intent11 = new Intent(NewPickingPurchaseEditActivity.this, PickingMaterialListActivity.class);
                intent11.putExtra("projectId", pid);
                intent11.putExtra("orderId", jsonObjectTwo.getIntValue("id"));
                intent11.putExtra("state", 0);
                DialogBox.alertIntent(this, jsonObject.getString("msg"), intent11);
            } else if (jsonObject.getIntValue("status") == 801) {
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                isOldRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, NewPickingPurchaseEditActivity.this);
                }
            } else if (jsonObject.getIntValue("status") == 509) {
                checkType = 38;
                dialogMsgStr = jsonObject.getString("msg");
                processOldId = jsonObject.getIntValue("workFlow");
                myWorkFlowId = jsonObject.getIntValue("myWorkFlow");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=43&projectid=" + pid, 5682, this);
            } else if (jsonObject.getIntValue("status") == 511) {
                checkType = 60;
                dialogMsgStr = jsonObject.getString("msg");
                processOldId = jsonObject.getIntValue("workFlow");
                myWorkFlowId = jsonObject.getIntValue("myWorkFlow");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=66&projectid=" + pid, 5682, this);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (id == 5682) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                processId = data.getIntValue("workFlowId");
                workFlowName = data.getString("workFlowName");
                if (checkType == 38) {
                    // The first dialog shows the server message. Confirm builds a second dialog
                    // with a reason box and a flow row; cancel reloads the bill's flow fields.
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(dialogMsgStr).setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinearLayout linearLayout = new LinearLayout(NewPickingPurchaseEditActivity.this);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            final EditText editText = new EditText(NewPickingPurchaseEditActivity.this);
                            editText.setMinLines(5);
                            editText.setHint("请输入超额原因");
                            editText.setTextSize(14);
                            editText.setGravity(Gravity.START);
                            editText.setPadding(10, 10, 10, 10);
                            editText.setTextColor(ContextCompat.getColor(NewPickingPurchaseEditActivity.this, R.color.purpose_important_color_212121));
                            editText.setBackgroundResource(0);
                            linearLayout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // The row gets id 1313, which the onClick switch handles by opening
                            // the flow picker, and its text view gets workTextId.
                            RelativeLayout relativeLayout = ControlGroupUtils.getChoiceExcessGroup(NewPickingPurchaseEditActivity.this, 1313, workTextId, ViewUtils.getDrawView(NewPickingPurchaseEditActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                            relativeLayout.setPadding(0, ViewUtils.dip2px(NewPickingPurchaseEditActivity.this, 15), 0, ViewUtils.dip2px(NewPickingPurchaseEditActivity.this, 15));
                            linearLayout.addView(relativeLayout);
                            // Kept in a field so the 297 result can write the newly picked flow
                            // name into this open dialog.
                            textView = relativeLayout.findViewById(workTextId);
                            textView.setText(workFlowName + "");
                            final AlertDialog alertDg = new AlertDialog(NewPickingPurchaseEditActivity.this).builder();
                            alertDg.setTitle("提交申购超额审批").
                                    setView(linearLayout).setCancelable(false).setPositiveButton("提交审批", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both a reason and a flow are required. When both are
                                    // present, isExcess becomes 1 and the reason is stored. The
                                    // usual upload-then-submit path then runs behind the guard.
                                    if (TextUtils.isEmpty(editText.getText().toString())) {
                                        ToastUtils.showShortCenterToast(NewPickingPurchaseEditActivity.this, "请输入超额原因");
                                        return;
                                    }
                                    if (processId == 0) {
                                        ToastUtils.showShortCenterToast(NewPickingPurchaseEditActivity.this, "请选择审批流程");
                                        return;
                                    }
                                    isExcess = 1;
                                    excessReason = editText.getText().toString();
                                    if (sumbittype) {
                                        sumbittype = false;
                                        if (mSelectView.getResults().size() > 0) {
                                            setLoadingContent("上传图片中");
                                        }
                                        setLoadingDiaLog(true);
                                        _Volley().volleyUpload(mSelectView.getResults(), 20840, NewPickingPurchaseEditActivity.this);
                                    }
                                    alertDg.dismiss();
                                }
                            }, 1).setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=detail&id=" + orderId + "&projectId=" + pid + "&tabIndex=-1", 5717, NewPickingPurchaseEditActivity.this);
                                }
                            });
                            alertDg.show();
                            DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, linearLayout);
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=detail&id=" + orderId + "&projectId=" + pid + "&tabIndex=-1", 5717, NewPickingPurchaseEditActivity.this);
                        }
                    }).show();
                } else if (checkType == 60) {
                    new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(dialogMsgStr).setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LinearLayout linearLayout = new LinearLayout(NewPickingPurchaseEditActivity.this);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            final EditText editText = new EditText(NewPickingPurchaseEditActivity.this);
                            editText.setMinLines(5);
                            editText.setHint("请输入特批原因");
                            editText.setTextSize(14);
                            editText.setGravity(Gravity.START);
                            editText.setPadding(10, 10, 10, 10);
                            editText.setTextColor(ContextCompat.getColor(NewPickingPurchaseEditActivity.this, R.color.purpose_important_color_212121));
                            editText.setBackgroundResource(0);
                            linearLayout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            RelativeLayout relativeLayout = ControlGroupUtils.getChoiceExcessGroup(NewPickingPurchaseEditActivity.this, 1313, workTextId, ViewUtils.getDrawView(NewPickingPurchaseEditActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                            relativeLayout.setPadding(0, ViewUtils.dip2px(NewPickingPurchaseEditActivity.this, 15), 0, ViewUtils.dip2px(NewPickingPurchaseEditActivity.this, 15));
                            linearLayout.addView(relativeLayout);
                            textView = relativeLayout.findViewById(workTextId);
                            textView.setText(workFlowName + "");
                            final AlertDialog alertDg = new AlertDialog(NewPickingPurchaseEditActivity.this).builder();
                            alertDg.setTitle("提交领料特批审批").
                                    setView(linearLayout).setCancelable(false).setPositiveButton("提交审批", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.isEmpty(editText.getText().toString())) {
                                        ToastUtils.showShortCenterToast(NewPickingPurchaseEditActivity.this, "请输入特批原因");
                                        return;
                                    }
                                    if (processId == 0) {
                                        ToastUtils.showShortCenterToast(NewPickingPurchaseEditActivity.this, "请选择审批流程");
                                        return;
                                    }
                                    // Unlike the overage form, isExcess is not set here. The
                                    // special approval is signalled by checkType 60, which
                                    // setloadpath turns into isXDTB 1.
                                    excessReason = editText.getText().toString();
                                    if (sumbittype) {
                                        sumbittype = false;
                                        if (mSelectView.getResults().size() > 0) {
                                            setLoadingContent("上传图片中");
                                        }
                                        setLoadingDiaLog(true);
                                        _Volley().volleyUpload(mSelectView.getResults(), 20840, NewPickingPurchaseEditActivity.this);
                                    }
                                    alertDg.dismiss();
                                }
                            }, 1).setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Resetting checkType makes a later submit send isXDTB 0.
                                    checkType = 0;
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=detail&id=" + orderId + "&projectId=" + pid + "&tabIndex=-1", 5717, NewPickingPurchaseEditActivity.this);
                                }
                            });
                            alertDg.show();
                            DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, linearLayout);
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkType = 0;
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/SaleBill.ashx?action=detail&id=" + orderId + "&projectId=" + pid + "&tabIndex=-1", 5717, NewPickingPurchaseEditActivity.this);
                        }
                    }).show();
                }
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (id == 855) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                generateBind(result);
            } else {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        // A failed request releases the submit guard so the user can retry, and hides the loading
        // dialog.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (id == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    /**
     * 绑定单据详情
     *
     * @param name 接口返回的json
     */
    private void Bind(String name, int id) {
        // Flow fields are read for every caller. processId and processOldId both start as the
        // bill's flow, and the flow row's visibility follows isChonseCGDDFlow.
        JSONObject json = JSON.parseObject(name);
        JSONObject jsonObject = JSON.parseObject(json.getString("data"));
        processId = jsonObject.getIntValue("workFlow");
        if (jsonObject.getIntValue("isChonseCGDDFlow") == 1) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            checkProcessRela.setVisibility(View.GONE);
        }
        checkProcess.setText(jsonObject.getString("workFlowName"));
        processOldId = jsonObject.getIntValue("workFlow");
        myWorkFlowId = jsonObject.getIntValue("myWorkFlowId");
        // The 5717 reload stops here, so the header, images and material rows the user has edited
        // stay as they are.
        if (id == 5717) {
            return;
        }
        djNum = jsonObject.getString("billNo");
        djnumber_tx.setText(djNum);
        sourceRequestOrderId = jsonObject.getString("sourceRequestOrderId");
        orderNo = jsonObject.getString("sourceRequestOrder");
        // A non-empty source id other than "0" marks the bill as generated from another order.
        // Otherwise the id is normalised to "", so the submit sends an empty orderId.
        if (!TextUtils.isEmpty(sourceRequestOrderId) && !sourceRequestOrderId.equals("0")) {
            isFromOtherModule = 1;
        } else {
            sourceRequestOrderId = "";
        }
        // Only bills not generated from another order get the add icon in the title bar.
        if (isFromOtherModule == 0) {
            setOperationImage(R.mipmap.icon_all_add);
        }
        warehouse = jsonObject.getIntValue("storehouseId");
        warehouse_bt.setText(jsonObject.getString("storehouseName"));
        billType = jsonObject.getString("billType");
        purchaseOrderTypeBt.setText(jsonObject.getString("billTypeName"));
        matebeizhu_ed.setText(jsonObject.getString("remark"));

        // Stored images become full URLs in gallPics. The grid shows them, and the camera callback
        // later counts them as already uploaded.
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("imageRows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject2 = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObject2 != null) {
                    gallPics.add(Utils.getImageFileUrl(jsonObject2.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }

        JSONArray array = JSON.parseArray(jsonObject.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject temp = JSON.parseObject(array.get(i).toString());
                if (temp != null) {
                    Material.AuxiliaryPurchaseMaterialList itemBean = new Material.AuxiliaryPurchaseMaterialList();
                    // The reply's goodsId becomes id, the key used for duplicates, deletes and the
                    // submitted goodsId. requestOrderDetail becomes goodsId and is sent back as
                    // orderDetailId.
                    itemBean.id = temp.getIntValue("goodsId");
                    itemBean.goodsId = temp.getIntValue("requestOrderDetail");
                    itemBean.j_property = temp.getIntValue("j_property");
                    itemBean.storehouseId = temp.getIntValue("storeHouseId");
                    itemBean.storeHouseIdStr = temp.getString("storeHouseIdStr");

                    itemBean.name = temp.getString("name");
                    itemBean.spec = temp.getString("spec");
                    itemBean.imgPath = temp.getString("imgPath");
                    itemBean.barCode = temp.getString("barCode");
                    itemBean.j_salePrice = temp.getString("j_salePrice");
                    itemBean.count = temp.getDoubleValue("qty");
                    itemBean.proposedId = temp.getIntValue("proposedId");
                    itemBean.repertoryBlance = temp.getIntValue("repertoryBlance");
                    itemBean.isKeepInt = temp.getIntValue("isKeepInt");
                    // Rows whose id is already in goodids are skipped. goodids is then rebuilt
                    // from allScreens, so after a load it mirrors the row list.
                    if (!goodids.contains(itemBean.id + "")) {
                        allScreens.add(itemBean);
                    }
                }
            }
        }
        mateScreens.clear();
        goodids.clear();
        // Rebuilds the visible list for the current tab; no warehouse filter is applied at this
        // point.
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
            goodids.add(allScreens.get(i).id + "");
        }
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

    /**
     * 绑定从其他模块生成的材料
     *
     * @param name 接口返回的json
     */
    private void generateBind(String name) {
        // Fills the bill from the order it was generated from and replaces any rows loaded
        // earlier. It runs only after a warehouse pick, so warehouse is already set when the rows
        // are filtered below.
        JSONObject json = JSON.parseObject(name);
        JSONObject jsonObject = JSON.parseObject(json.getString("data"));
        orderNo = jsonObject.getString("billNo");
        matebeizhu_ed.setText(jsonObject.getString("remark"));

        allScreens.clear();
        JSONArray rows = JSON.parseArray(jsonObject.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject temp = JSON.parseObject(rows.get(i).toString());
                if (temp != null) {
                    Material.AuxiliaryPurchaseMaterialList itemBean = new Material.AuxiliaryPurchaseMaterialList();
                    // The mapping differs from Bind. The source row id becomes goodsId (sent as
                    // orderDetailId), goodsId becomes id, amount becomes j_salePrice, and qty
                    // fills both count and repertoryBlance.
                    itemBean.goodsId = temp.getIntValue("id");
                    itemBean.id = temp.getIntValue("goodsId");
                    itemBean.localid = jsonObject.getIntValue("localid");
                    itemBean.viewPrice = jsonObject.getIntValue("viewPrice");
                    itemBean.storehouseId = temp.getIntValue("storeHouseId");
                    itemBean.storeHouseIdStr = temp.getString("storeHouseIdStr");
                    itemBean.isQYGoodsOrderDiscount = temp.getIntValue("isQYGoodsOrderDiscount");
                    itemBean.j_property = temp.getIntValue("j_property");
                    itemBean.name = temp.getString("goodsName");
                    itemBean.spec = temp.getString("spec");
                    itemBean.originalPrice = temp.getString("originalPrice");
                    itemBean.originalAmount = temp.getString("originalAmount");
                    itemBean.imgPath = temp.getString("imagePath");
                    itemBean.barCode = temp.getString("brandCode");
                    itemBean.j_salePrice = temp.getString("amount");
                    itemBean.remark = temp.getString("remarks");
                    itemBean.count = temp.getDoubleValue("qty");
                    itemBean.repertoryBlance = temp.getDoubleValue("qty");
                    itemBean.proposedId = temp.getIntValue("proposedId");

                    itemBean.discountRate = temp.getString("discountRate");
                    itemBean.amount = temp.getString("totalAmount");
                    itemBean.taxRate = temp.getString("taxRate");
                    itemBean.tax = temp.getString("tax");
                    itemBean.taxAmount = temp.getString("taxAmount");
                    itemBean.deduction = temp.getString("deduction");
                    allScreens.add(itemBean);
                }
            }
        }

        mateScreens.clear();
        goodids.clear();
        // goodids covers every generated row, but the visible list keeps only rows stocked in the
        // chosen warehouse, using the same comma-wrapped match as the tabs. The tab index is not
        // applied here.
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add(allScreens.get(i).id + "");
        }
        for (int i = 0; i < allScreens.size(); i++) {
            if (("," + allScreens.get(i).storeHouseIdStr + ",").contains("," + warehouse + ",")) {
                mateScreens.add(allScreens.get(i));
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picker result. The new grid holds the previously uploaded URLs first, then
        // whatever the picker returned, which includes the preselected local files.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("selector_results");
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    strings.add(gallPics.get(i));
                }
                for (int i = 0; i < results.size(); i++) {
                    strings.add(results.get(i));
                }
                mSelectView.setResults(strings);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> infos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> iter = infos.iterator();
                ArrayList<String> results = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    results.add(mSelectView.getResults().get(i));
                }
                while (iter.hasNext()) {
                    FileInfo info = iter.next();
                    Uri uri = Uri.parse("file://" + info.getFilePath());
                    String path = AboutUsActivity.getPath(this, uri);
                    results.add(path);
                }
                mSelectView.setResults(results);
            }
        } else if (requestCode == 296) {
            // Result code 293 means a flow was picked; any other code leaves processId unchanged.
            if (resultCode == 293) {
                processId = data.getIntExtra("processId", 0);
                checkProcess.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 297) {
            if (resultCode == 293) {
                processId = data.getIntExtra("processId", 0);
                textView.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 4149) {
            // The position extra indexes mateScreens and defaults to 0. The edited row is shared
            // with allScreens, so its new count and remark reach the submit.
            if (resultCode == 25426) {
                Material.AuxiliaryPurchaseMaterialList itemBean = mateScreens.get(data.getIntExtra("position", 0));
                itemBean.count = data.getDoubleExtra("count", 0.00);
                itemBean.remark = data.getStringExtra("remark");
                mateScreens.set(data.getIntExtra("position", 0), itemBean);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
            }
        } else if (requestCode == 357) {
            if (resultCode == 293) {
                // Picking a different warehouse on a normal bill drops every row and shows the
                // empty state. Generated bills keep their rows and are filtered again below.
                if (warehouse != data.getIntExtra("projectNameId", 0)) {//选择的仓库跟原来的仓库不一样
                    if (isFromOtherModule == 0) {//不是从其他模块过来的
                        //清除全部的材料
                        allScreens.clear();
                        mateScreens.clear();
                        materialAdapter.notifyDataSetChanged();
                        calculationMaterial();
                        nocontent_img.setVisibility(View.VISIBLE);
                        gencenter_list.setVisibility(View.GONE);
                    }
                }
                warehouse = data.getIntExtra("projectNameId", 0);
                warehouse_bt.setText(data.getStringExtra("projectName"));

                if (isFromOtherModule == 1) {//是从其他模块过来的
                    // The first pick on a generated bill fetches the source order's rows (reply
                    // 855, then generateBind). Later picks filter the rows already held again,
                    // with no new request.
                    if (isInitLoading == 0) {//是第一次加载
                        isInitLoading = 1;
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/SaleBill/GetBuildMaterial", 855, mapParameter(put("id", sourceRequestOrderId), put("saleBillOrderId", orderId), put("projectId", pid), put("version", "20260531")), this);
                    } else {
                        //按仓库筛选材料
                        mateScreens.clear();
                        // Warehouse 0 shows every row; otherwise the comma-wrapped id match
                        // selects rows. The tab's j_property filter is not applied again here.
                        if (warehouse == 0) {
                            mateScreens.addAll(allScreens);
                        } else {
                            for (int i = 0; i < allScreens.size(); i++) {
                                if (("," + allScreens.get(i).storeHouseIdStr + ",").contains("," + warehouse + ",")) {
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
                    }
                }
            }
        } else if (requestCode == 5687) {
            if (resultCode == 256) {
                try {
                    // A missing billIdList becomes an empty list, so the next picker launch still
                    // gets a non-null extra.
                    selectId = null;
                    selectId = data.getStringArrayListExtra("billIdList");
                    if (selectId == null) {
                        selectId = new ArrayList<>();
                    }
                    billType = data.getStringExtra("billId");
                    purchaseOrderTypeBt.setText(data.getStringExtra("billName"));
                    //清空
                    processId = 0;
                    // Together with processId = 0 above, this discards a flow chosen for the old
                    // bill type; when a flow is required, submit then asks for a new one.
                    checkProcess.setText("");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 流程监听
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch shows the flow row. Turning it off also sets processId to 0, which is then
        // sent as flowId.
        if (isChecked) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            processId = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the submit body from the header fields, attachments and rows. It then sends it either
     * directly or through the reviewer selector, and the reply comes back as 20872. loadpath is
     * the reply text of the image upload.
     */
    public void setloadpath(String loadpath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String floorper = matebeizhu_ed.getText().toString();
        JSONObject listBean = new JSONObject();
        int orderModule = 0;
        // orderModule carries a fixed code only for bills generated from another order, and 0
        // otherwise.
        if (isFromOtherModule == 1) {
            orderModule = 8727;
        }
        listBean.put("isFromOtherModule", isFromOtherModule);
        listBean.put("orderModule", orderModule);
        listBean.put("id", orderId);
        listBean.put("orderId", sourceRequestOrderId);
        listBean.put("orderNo", orderNo);
        listBean.put("number", djNum);
        listBean.put("billType", billType);
        listBean.put("storehouseId", warehouse + "");
        listBean.put("remark", floorper);
        listBean.put("attachList", Config.getFilePathList(loadpath));
        listBean.put("excessReason", excessReason);
        listBean.put("XDTBReason", excessReason);
        listBean.put("projectId", pid);
        listBean.put("flowId", processId);//工作流程id
        listBean.put("v", "1.2");//版本号
        listBean.put("version", "1");
        listBean.put("isExcess", isExcess);
        String url = "";
        // Already uploaded grid entries are sent without Utils.getHost(), joined with commas, and
        // a non-empty loadpath is appended after another comma. Example: with host H, entries
        // "Ha.jpg" and "Hb.jpg" and loadpath L, attachList is built from "a.jpg,b.jpg,L".
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (url.equals("")) {
                    url += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    url += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        if (loadpath.equals("")) {
            listBean.put("attachList", Config.getFilePathList(url));
        } else {
            listBean.put("attachList", Config.getFilePathList(url + "," + loadpath));
        }
        if (checkType == 60) {
            listBean.put("isXDTB", 1);
        } else {
            listBean.put("isXDTB", 0);
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < allScreens.size(); i++) {
            // A row is left out only when the bill is generated, its rows are loaded and the row
            // is not stocked in the chosen warehouse. Example: on a loaded generated bill with
            // warehouse 4, a row with storeHouseIdStr "2,5" is skipped, while the same row on a
            // normal bill is sent.
            if (("," + allScreens.get(i).storeHouseIdStr + ",").contains("," + warehouse + ",") || isFromOtherModule != 1 || isInitLoading != 1) {
                JSONObject goods = new JSONObject();
                goods.put("orderDetailId", allScreens.get(i).goodsId);
                goods.put("goodsId", allScreens.get(i).id + "");
                goods.put("goodsNum", allScreens.get(i).count + "");
                goods.put("goodsName", allScreens.get(i).name);
                goods.put("goodsRemark", allScreens.get(i).remark == null ? "" : allScreens.get(i).remark);
                // proposedId is sent as 0 for every row, whatever value the row holds.
                goods.put("proposedId", 0);
                goods.put("encodeGoodsRemark", "");
                goods.put("MaterialIntroduce", "");
                goods.put("measureDate", "");
                goods.put("deliveyDate", "");
                goods.put("setupDate", "");
                jsonArray.add(goods);
            }

        }
        listBean.put("details", jsonArray);
        // While processId still equals the bill's original flow, isOldRangePerson decides; after
        // the user picks another flow, isRangePerson decides. Both are 0 unless the latest submit
        // reply was 801.
        boolean isRangedPerson = processId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1;
        if (isRangedPerson) {
            // The reviewer selector is given the same endpoint, body and reply id 20872. The
            // loading dialog is closed and the guard released before it takes over.
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), pid, processId, 18).
                    getView("/api/SaleBill/AddSaleBillOrder", mapParameter(put("With_array", listBean.toString())), 20872);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/SaleBill/AddSaleBillOrder", 20872, mapParameter(put("With_array", listBean.toString())), this);
        }
        // The flags are cleared after each send, so reviewers are chosen again only after another
        // 801 reply.
        isRangePerson = 0;
        isOldRangePerson = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reviewer node id that an 801 reply stored, then unregisters from EventBus to
        // match onCreate.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 回传一个材料list
     *
     * @param obeject
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> obeject) {
        // Merges materials picked in AuxiliaryPickingMaterialsActivity. Incoming rows whose id is
        // already in allScreens are removed from the incoming list itself, so existing rows keep
        // their counts, and the rest are appended. Example: allScreens ids 5 and 7 with incoming 7
        // and 9 leaves incoming as 9 and allScreens as 5, 7, 9. The visible list is rebuilt for
        // the current tab without a warehouse filter.
        if (obeject != null) {
            mateScreens.clear();
            //对比
            for (int i = 0; i < allScreens.size(); i++) {
                Iterator<Material.AuxiliaryPurchaseMaterialList> iterator = obeject.iterator();  // 在循环体内使用迭代器
                while (iterator.hasNext()) {
                    //获取当前元素
                    Material.AuxiliaryPurchaseMaterialList auxiliaryList = iterator.next();
                    //比较
                    if (allScreens.get(i).id == auxiliaryList.id) {
                        //移除当前元素
                        iterator.remove();
                    }
                }
            }

            allScreens.addAll(obeject);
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
            // Only the ids of the appended rows are added to goodids.
            for (int i = 0; i < obeject.size(); i++) {
                goodids.add(obeject.get(i).id + "");
            }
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

    void initSwipeMenu() {
        // Each list row gets a single red delete item, 100 dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteMenu = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteMenu.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteMenu.setWidth(Utils.dp2px(NewPickingPurchaseEditActivity.this, 100));
                // set item title
                deleteMenu.setTitle("删除");
                // set item title font size
                deleteMenu.setTitleSize(18);
                // set item title font color
                deleteMenu.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteMenu);
            }
        };

        gencenter_list.setMenuCreator(creator);
        // A swipe delete removes the row at once, without the confirmation that delete() shows,
        // then refreshes the totals and the empty state.
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // goodids loses the row's goods id, and then the first allScreens entry
                // with the same goods id is removed.
                goodids.remove(mateScreens.get(position).id + "");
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
