/*
 * Builds and submits a new sale order or sale outbound bill for one project, chosen by the
 * "billType" extra: 1 for an outbound bill, anything else for an order. Materials arrive through
 * the EventBus handler and are merged into allScreens; mateScreens is the list shown for the
 * current tab (all, j_property 0 or j_property 1), and both lists hold the same material objects,
 * so edits made through either one are seen by the other. Pickers started with
 * startActivityForResult fill in people, bill type, advance receipt, warehouse and approval flow.
 * Saving runs _submit, which validates and uploads images under code 20840. onSuccess then calls
 * setloadpath, which posts the form under code 20872 and may send it a second time when the server
 * answers 801.
 */
package com.mobile.cloudcubic.home.project.dynamic.sale;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.picking.AuxiliaryPickingMaterialsActivity;
import com.mobile.cloudcubic.home.material.purchase.SelectBillTypeActivity;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.sale.adapter.NewSaleOrderMaterialListAdapter;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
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
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 新建销售订单/出库单
 */
public class NewSaleOrderActivity extends BaseActivity implements View.OnClickListener, NewSaleOrderMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    private TextView mAllMaterials, selectMaterialCount, selectMaterialMoney;
    private TextView mPrincipal, mAuxiliary, checkProcess;
    private int projectId;
    /**
     * List bound to the adapter: the subset of allScreens for the current tab. The tab handlers
     * and onEventMainThread refill it in place, so it holds references to the objects in
     * allScreens and is not a set of copies.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    /**
     * Every material picked for this form, with no two entries sharing an id. _submit validates
     * and sends this list, not the tab list, so materials hidden by the current tab are still
     * checked and posted.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    /**
     * String ids of materials added through onEventMainThread; deletions remove the entry at the
     * index where the material sat in allScreens.
     */
    private ArrayList<String> goodids = new ArrayList<String>();
    private SideslipListView gencenter_list;
    private LinearLayout checkProcessRela, purchaseMaterialLinear, purchaseBottomLinear;
    private RelativeLayout nocontent_img;
    private NewSaleOrderMaterialListAdapter materialAdapter;
    private ImageSelectView mSelectView;
    /**
     * Guard against a second submit: _submit clears it before uploading, and it is set back on the
     * submit response, on any failure and before the range-person path hands off.
     */
    private Boolean sumbittype = true;
    /**
     * Current tab, which onEventMainThread uses to filter newly added materials: 0 all, 1
     * j_property == 0, 2 j_property == 1.
     */
    private int index = 0;
    /**
     * isChonseFlow and workFlowCount come from the network response with code 355; processId comes
     * from that response and can be replaced by the flow picker (296); the person ids come from
     * the 355, 356 and 360 pickers.
     */
    private int workFlowCount, isChonseFlow, processId, agentUser, serviceUser, salePerson, serverPerson;//成本归属人，服务人，业务员，服务人员
    /**
     * OrderTypeRequired comes from the number response (357); projectPayList from the
     * advance-receipt picker; orderType from the bill-type picker, where 0 means nothing has been
     * chosen yet.
     */
    private int OrderTypeRequired, projectPayList, billType, orderType;//订单或出库单类型
    /**
     * Bill-type ids already selected; passed back to SelectBillTypeActivity so it can preselect
     * them, and replaced by the list it returns.
     */
    private ArrayList<String> selectId = new ArrayList<>();
    /**
     * resultPath keeps the upload result so a resubmit after status 801 can reuse it;
     * writeOffAmount is filled by the advance-receipt picker and is sent only for outbound bills.
     */
    private String msgStr, resultPath = "", djNum, writeOffAmount = "";
    /**
     * Set from the flow responses or the flow picker; when it is 1, setloadpath sends the form
     * through SelectNodeReviewerJsonManager instead of posting it directly.
     */
    private int isRangePerson;//是否院走范围人员，0不走，1需要走

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);//注册
        // billType selects both the visible section and the endpoints; a value other than 1 or 2
        // shows neither section but still takes the sale-order requests below.
        billType = getIntent().getIntExtra("billType", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        setOperationImage(R.mipmap.icon_all_add);
        if (billType == 1) {
            setTitleContent("新增销售出库单");
            findViewById(R.id.outbound_order_linear).setVisibility(View.VISIBLE);
        } else if (billType == 2) {
            setTitleContent("新增销售订单");
            findViewById(R.id.sale_order_linear).setVisibility(View.VISIBLE);
        }
        getTextView(R.id.materials_order_screen_tx).setText("批量选择仓库");
        getTextView(R.id.materials_order_screen_tx).setOnClickListener(this);
        findViewById(R.id.date_linear).setOnClickListener(this);
        findViewById(R.id.salesperson_linear).setOnClickListener(this);
        findViewById(R.id.sale_material_personnel_linear).setOnClickListener(this);
        findViewById(R.id.advance_payments_linear).setOnClickListener(this);
        findViewById(R.id.material_agent_linear).setOnClickListener(this);
        findViewById(R.id.material_sales_linear).setOnClickListener(this);
        findViewById(R.id.order_type_linear).setOnClickListener(this);
        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        selectMaterialCount = (TextView) findViewById(R.id.select_count_tx);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        purchaseMaterialLinear = findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear = findViewById(R.id.purchase_bottom_linear);
        findViewById(R.id.save_btn).setOnClickListener(this);
        mAllMaterials = findViewById(R.id.all_purchase_principal);
        mPrincipal = findViewById(R.id.purchase_principal);
        mAuxiliary = findViewById(R.id.purchase_auxiliary);
        mAllMaterials.setOnClickListener(this);
        mPrincipal.setOnClickListener(this);
        mAuxiliary.setOnClickListener(this);
        // Highlights the "all" tab at start, matching index 0.
        initSelect(mAllMaterials);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        // The camera tile opens the multi-image selector; its result comes back in
        // onActivityResult under request code 732.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewSaleOrderActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                int mostImageCount = 9;
                intent.putExtra("selector_max_image_number", mostImageCount);
                // 图片最小选择大小
                int minImageSize = 100 * 1000;
                intent.putExtra("selector_min_image_size", minImageSize);
                // 是否显示拍摄图片
                intent.putExtra("selector_show_camera", true);
                // 已经选择的图片链表
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // The current selection is sent as the initial list, so the selector returns the
                // full new set and setResults replaces the old one.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        TextView nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_tx.setText("暂无材料");
        Button nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_btn.setText("添加材料");
        nocontent_btn.setVisibility(View.VISIBLE);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        // Sizes the empty-state block to the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        // The adapter keeps the mateScreens reference, so later in-place changes only need
        // notifyDataSetChanged.
        materialAdapter = new NewSaleOrderMaterialListAdapter(this, mateScreens, projectId);
        materialAdapter.setPurchaseCountListener(this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        // The swipe menu must be attached to the same list view that shows the adapter.
        initSwipeMenu();
        // mateScreens is always empty at this point, so the empty state shows until materials
        // arrive through the EventBus.
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        // purchaseMaterialLinear is made visible here and nothing in this class hides it again.
        purchaseMaterialLinear.setVisibility(View.VISIBLE);
        // Both branches fetch the next document number (357) and the approval-flow settings (355);
        // only the endpoint and the type value differ between an outbound bill and an order.
        if (billType == 1) {//出库单
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectSale/GetSaleBillNumber", 357, mapParameter(put("projectId", projectId)), this);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=61&projectid=" + projectId, 355, this);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectSale/GetSaleOrderNumber", 357, mapParameter(put("projectId", projectId)), this);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=60&projectid=" + projectId, 355, this);
        }
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_project_dynamic_project_sale_new_sale_order_activity);

    }

    @Override
    protected String setTitleString() {
        // Returns an empty string because the title is set in onCreate by setTitleContent, once
        // billType is known.
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The top-right add button: builds the ids of materials already chosen and opens the
        // material picker, which is expected to post its selection back through the EventBus.
        ArrayList<String> mList = new ArrayList<String>();
        for (int i = 0; i < allScreens.size(); i++) {
            mList.add(allScreens.get(i).id + "");
        }
        Intent intent = new Intent(this, AuxiliaryPickingMaterialsActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP combined with a plain startActivity means no activity result
        // comes back; new materials arrive only through onEventMainThread.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("createPurchase", 1);
        intent.putExtra("formType", 1);
        intent.putExtra("isSaleSelect", 1);
        intent.putExtra("projectId", projectId);
        intent.putStringArrayListExtra("goodids", mList);
        // The cast works because ArrayList is Serializable; the picker receives the current
        // materials together with their ids.
        intent.putExtra("mates", (Serializable) allScreens);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int i;
        Intent intent;
        switch (v.getId()) {
            case R.id.materials_order_screen_tx://选择仓库
                // Batch warehouse selection works on the current tab only, so it needs at least
                // one material shown.
                if (mateScreens.size() == 0) {
                    ToastUtils.showShortToast(this, "请选择材料");
                    return;
                }
                // Joins the ids with commas, for example ids 4 and 9 give "4,9", and passes them
                // to the supplier/warehouse picker; the result is handled under 4149.
                String idssrt = "";
                for (i = 0; i < mateScreens.size(); i++) {
                    if (idssrt.equals("")) {
                        idssrt = "" + mateScreens.get(i).id;
                    } else {
                        idssrt = idssrt + "," + mateScreens.get(i).id;
                    }
                }
                startActivityForResult(new Intent(this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", projectId)
                        .putExtra("type", 5).putExtra("goodslds", idssrt), 4149);
                break;
            // Each tab rebuilds mateScreens from allScreens, sets a new adapter, and recalculates
            // the totals, which cover only the rows now shown.
            case R.id.all_purchase_principal://全部
                initSelect(mAllMaterials);
                index = 0;
                mateScreens.clear();
                mateScreens.addAll(allScreens);
                // A new adapter is created on each tab switch and the PurchaseCount listener must
                // be set on it again, or the row callbacks stop reaching this activity.
                materialAdapter = new NewSaleOrderMaterialListAdapter(this, mateScreens, projectId);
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
            case R.id.purchase_principal://主材
                initSelect(mPrincipal);
                index = 1;
                mateScreens.clear();
                // Main-material tab keeps entries whose j_property is 0.
                for (i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new NewSaleOrderMaterialListAdapter(this, mateScreens, projectId);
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
            case R.id.purchase_auxiliary://辅材
                initSelect(mAuxiliary);
                index = 2;
                mateScreens.clear();
                // Auxiliary-material tab keeps entries whose j_property is 1; a value other than 0
                // or 1 appears only under "all".
                for (i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                materialAdapter = new NewSaleOrderMaterialListAdapter(this, mateScreens, projectId);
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
            case R.id.date_linear:
                // The date picker writes straight into date_tv, and _submit reads it back from
                // there.
                ControlGroupUtils.showDataTimeDialog(this, R.id.date_tv);
                break;
            case R.id.order_type_linear:
                // Bill-type picker; its answer is read under request code 358 with result code
                // 256.
                startActivityForResult(new Intent(this, SelectBillTypeActivity.class)
                        .putExtra("projectId", projectId).putExtra("selectId", selectId), 358);
                break;
            case R.id.material_agent_linear:
                // Picks the person stored in agentUser (request code 355). The next three person
                // pickers open the same activity with the same URL and differ only in request
                // code, which decides the field that receives the result.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class)
                        .putExtra("projectId", projectId).putExtra("type", 2).putExtra("noCheckTab", 1)
                        .putExtra("isCopy", 2).putExtra("isSecondLevel", 2).putExtra("fromType", 1)
                        .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId)
                        .putExtra("title", "在职员工"), 355);
                break;
            case R.id.material_sales_linear:
                // Picks the person stored in serviceUser (request code 356).
                startActivityForResult(new Intent(this, PersonSelectorActivity.class)
                        .putExtra("projectId", projectId).putExtra("type", 2).putExtra("noCheckTab", 1)
                        .putExtra("isCopy", 2).putExtra("isSecondLevel", 2).putExtra("fromType", 1)
                        .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId)
                        .putExtra("title", "在职员工"), 356);
                break;
            case R.id.advance_payments_linear:
                // Advance-receipt picker; code 357 here is an activity request code and is read in
                // onActivityResult, separately from the network request that also uses 357.
                startActivityForResult(new Intent(this, SelectAdvancePaymentReceiptActivity.class)
                        .putExtra("projectId", projectId), 357);
                break;
            case R.id.check_process_rela:
                intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                // The flow picker gets type 56 for an outbound bill and 55 for an order; its
                // result comes back under 296 with result code 293.
                if (billType == 1) {//出库单
                    intent.putExtra("type", 56);
                } else {//订单
                    intent.putExtra("type", 55);
                }
                startActivityForResult(intent, 296);
                break;
            case R.id.save_btn:
                // Validation, upload and posting all start from the save button.
                _submit();
                break;
            case R.id.nocontent_btn:
                // Same launch as onIntentClick, reached from the empty-state "添加材料" button.
                ArrayList<String> mList = new ArrayList<String>();
                for (i = 0; i < allScreens.size(); i++) {
                    mList.add(allScreens.get(i).id + "");
                }
                intent = new Intent(this, AuxiliaryPickingMaterialsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("createPurchase", 1);
                intent.putExtra("formType", 1);
                intent.putExtra("isSaleSelect", 1);
                intent.putExtra("projectId", projectId);
                intent.putStringArrayListExtra("goodids", mList);
                intent.putExtra("mates", (Serializable) allScreens);
                startActivity(intent);
                break;
            case R.id.sale_material_personnel_linear:
                // The chosen person's id goes to salePerson and the name to
                // bsale_material_personnel_tv (request code 360).
                startActivityForResult(new Intent(this, PersonSelectorActivity.class)
                        .putExtra("projectId", projectId).putExtra("type", 2).putExtra("noCheckTab", 1)
                        .putExtra("isCopy", 2).putExtra("isSecondLevel", 2).putExtra("fromType", 1)
                        .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId)
                        .putExtra("title", "在职员工"), 360);
                break;
            case R.id.salesperson_linear:
                // The chosen name is written into input_salesperson_ed (request code 359);
                // setloadpath sends that text as serverPerson for orders.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class)
                        .putExtra("projectId", projectId).putExtra("type", 2).putExtra("noCheckTab", 1)
                        .putExtra("isCopy", 2).putExtra("isSecondLevel", 2).putExtra("fromType", 1)
                        .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId)
                        .putExtra("title", "在职员工"), 359);
                break;
            default:
                break;
        }
    }

    /**
     * 提交
     */
    private void _submit() {
        // _GetViewContent has an empty body, so this call has no effect.
        _GetViewContent();
        // Refreshes the totals before the checks run; the checks themselves read allScreens
        // directly.
        calculationMaterial();
        // Checks run in a fixed order and stop at the first failure, each showing one toast;
        // nothing is uploaded until every check passes.
        if (projectId == 0) {
            ToastUtils.showShortCenterToast(this, "请先选择项目名称");
            return;
        }
        if (TextUtils.isEmpty(getTextView(R.id.date_tv).getText().toString())) {
            ToastUtils.showShortToast(this, "请选择交货日期");
            return;
        }
        // The bill type is required only when the number response (357) set OrderTypeRequired to
        // 1.
        if (OrderTypeRequired == 1 && orderType == 0) {
            ToastUtils.showShortToast(this, "请选择单据类型");
            return;
        }
        // The flow is enabled but no workflow is set up, so the server's msgStr from the 355
        // response is shown.
        if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(this, msgStr);
            return;
        }
        // processId starts at the server default workFlowId and can be changed by the picker; 0
        // means none.
        if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(this, "请选择一项审批流程");
            return;
        }
        if (allScreens.size() == 0) {
            ToastUtils.showShortToast(this, "请选择材料");
            return;
        }
        boolean isCount = false, isHouse = false;
        int i;
        // On a match the loop breaks, so i still points at the first material whose count is 0 and
        // its name goes into the toast.
        for (i = 0; i < allScreens.size(); i++) {
            if (allScreens.get(i).count == 0) {
                isCount = true;
                break;
            }
        }
        // The catch falls back to a message without the material name if reading that name fails.
        if (isCount) {
            try {
                ToastUtils.showShortCenterToast(this, allScreens.get(i).name + "，数量不能为0");
            } catch (Exception e) {
                ToastUtils.showShortCenterToast(this, "数量不能为0");
            }
            return;
        }
        // Every chosen material, across all tabs, must have a warehouse here.
        for (i = 0; i < allScreens.size(); i++) {
            if (allScreens.get(i).warehouseId == 0) {
                isHouse = true;
                break;
            }
        }
        if (isHouse) {
            ToastUtils.showShortCenterToast(this, "请先选择材料仓库");
            return;
        }
        // When sumbittype is already false a submit is in progress and the tap does nothing.
        if (sumbittype) {
            sumbittype = false;
            // The "上传图片中" text is set only when there are images, but the upload call runs even
            // with an empty list, so every submit goes through 20840.
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            // The upload result arrives in onSuccess under 20840, which stores it in resultPath
            // and calls setloadpath.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    /**
     * Builds the JSON body for the current billType and posts it under 20872; the image path from
     * the upload is passed in unchanged as imagePath.
     */
    public void setloadpath(String projecturl) {
        // Changes the loading text only when images were uploaded, matching the check in _submit.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("projectid", projectId);//项目id
        object.put("deliveryDate", getTextView(R.id.date_tv).getText().toString());//交货日期
        // Outbound bills send the typed sales-person text plus the person and receipt ids; orders
        // send the advance amount, the service-person text, the salePerson id and the remark under
        // "description".
        if (billType == 1) {
            object.put("saleUser", ((EditText) findViewById(R.id.input_collar_personnel_ed)).getText().toString());//业务员
            object.put("agentUser", agentUser);//成本归属人
            object.put("serviceUser", serviceUser);//服务人
            object.put("projectPayList", projectPayList);//预收单据ID(可空)
            object.put("billType", orderType);//单据类型（可空）
            object.put("writeOffAmount", writeOffAmount);//预收核销金额(有预收单时要传)
            object.put("remark", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());//备注
        } else {
            // imprestRealPrice and the order writeOffAmount set below both come from the same
            // input_amount_ed text.
            object.put("imprestRealPrice", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());//预收金额
            object.put("serverPerson", ((EditText) findViewById(R.id.input_salesperson_ed)).getText().toString());//服务人员
            object.put("salePerson", salePerson);//业务员id
            object.put("description", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());//备注
        }
        // One entry per material in allScreens, so materials hidden by the current tab are
        // included as well.
        JSONArray array = new JSONArray();
        for (int i = 0; i < allScreens.size(); i++) {
            JSONObject disCountObj = new JSONObject();
            disCountObj.put("goodsId", allScreens.get(i).id);//材料id
            disCountObj.put("goodsNum", allScreens.get(i).count);//数量
            disCountObj.put("goodsRemark", allScreens.get(i).remark);//备注
            disCountObj.put("storehouseId", allScreens.get(i).warehouseId);//仓库id
            array.add(disCountObj);
        }
        object.put("reports", array);
        // For sale orders the write-off amount is the text of input_amount_ed. Outbound bills keep
        // the writeOffAmount taken from the advance-receipt picker in the branch above.
        if (billType != 1) {
            object.put("writeOffAmount", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());//核销金额
        }
        // flowid is sent even when no flow is enabled, in which case it holds whatever value the
        // 355 response gave.
        object.put("flowid", processId);//流程ID
        object.put("imagePath", projecturl);//图片
        String url;
        if (billType == 1) {
            url = "/api/ProjectSale/SaleBillCreate";
        } else {
            url = "/api/ProjectSale/SaleOrderCreate";
        }
        // With range persons enabled the loading dialog is closed and the guard reset before
        // handing off, because SelectNodeReviewerJsonManager takes over the request and the
        // reviewer choice.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            sumbittype = true;
            // This path passes the JSONObject itself under "With_array", while the direct post
            // below passes its string form; both carry request code 20872.
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(NewSaleOrderActivity.this, getLoadingDialog(), projectId, processId, 33).getView(url, mapParameter(put("With_array", object)), 20872);
        } else {
            // The response comes back in onSuccess under 20872.
            _Volley().ok_http_netCodeRequest_POST_JSON(url, 20872, mapParameter(put("With_array", object.toString())), this);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Network responses and activity results share numbers such as 355 and 357 but come
        // through different callbacks: this method handles network replies only.
        if (requestCode == 357) {//销售订单/出库单编号
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Any exception while reading the number response, such as missing data, is swallowed
            // and the number label stays unchanged.
            try {
                if (jsonObject.getIntValue("status") == 200) {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                    djNum = object.getString("num");
                    // When it is 1, the hint shows and _submit requires orderType to be non-zero.
                    OrderTypeRequired = object.getIntValue("OrderTypeRequired");//单据类型是否必填   1 是 0否
                    if (OrderTypeRequired == 1) {
                        findViewById(R.id.order_hint_tx).setVisibility(View.VISIBLE);
                    }
                    getTextView(R.id.order_number_tx).setText(djNum + "");
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 355) {//是否启用审批流
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Only statuses 200 and 500 are handled; any other status leaves the flow settings at
            // their previous values.
            if (jsonObject.getIntValue("status") == 200) {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount = object.getIntValue("workFlowCount");
                msgStr = object.getString("msgStr");
                isChonseFlow = object.getIntValue("isEnable");//是否启用审批流   1是，0否
                // The flow row shows only when approval is enabled, since only then is processId
                // checked on submit.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The server default flow becomes the selection until the user picks another
                // through 296.
                processId = object.getIntValue("workFlowId");
                isRangePerson = object.getIntValue("isRangePerson");//是否是院走范围人员 0不走，1需要走
                checkProcess.setText(object.getString("workFlowName"));
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {//销售订单/出库单提交
            setLoadingDiaLog(false);
            // Any reply to the submit re-enables the save button.
            sumbittype = true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Tells screens listening for "ProjectSaleList" to refresh before this one closes.
                BRConstants.sendBroadcastActivity(this, new String[]{"ProjectSaleList"});
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "保存成功");
                finish();
            } else if (jsonObject.getIntValue("status") == 801) {//选择范围人
                isRangePerson = jsonObject.getIntValue("isRangePerson");//是否院走范围人员，0不走，1需要走
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                // Reuses the stored upload result so images are not uploaded again.
                setloadpath(resultPath);
                // Reset after the resend, so a later submit posts directly again unless the flow
                // picker or the server sets it back to 1.
                isRangePerson = 0;
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20840) {//上传多张图片
            // The upload reply string is used as the image path as it is.
            resultPath = result;
            setloadpath(resultPath);
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Failures of every request close the loading dialog and re-enable submit; both branches
        // show the failure the same way.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 20840) {//上传多张图片
            Config.setRequestFailure(this, result);
        } else {
            Config.setRequestFailure(this, result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // i, j and materia are shared by the warehouse and row-edit branches below.
        int i, j;
        Material.AuxiliaryPurchaseMaterialList materia;
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch checks both the request code and the result code the picker sends, for
        // example 293 for flow, receipt and warehouse, and 256 for people and bill type.
        if (requestCode == 732) {//图片
            if (resultCode == RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(results);
            }
        } else if (requestCode == 296 && resultCode == 293) {//选择审批流
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 355 && resultCode == 256) {//成本归属人
            agentUser = Utils.setInteger(data.getStringExtra("addId"));
            getTextView(R.id.material_agent_tv).setText(data.getStringExtra("addName"));
        } else if (requestCode == 356 && resultCode == 256) {//服务人员
            serviceUser = Utils.setInteger(data.getStringExtra("addId"));
            getTextView(R.id.material_sales_tv).setText(data.getStringExtra("addName"));
        } else if (requestCode == 357 && resultCode == 293) {//预收款收据
            projectPayList = data.getIntExtra("BillingId", 0);
            writeOffAmount = data.getStringExtra("writeOffAmount");
            getTextView(R.id.advance_payments_tv).setText(data.getStringExtra("BillingName"));
        } else if (requestCode == 358 && resultCode == 256) {//单据类型
            // A missing list from the picker becomes an empty list, so the next bill-type launch
            // still receives a non-null selectId.
            selectId = null;
            selectId = data.getStringArrayListExtra("billIdList");
            if (selectId == null) {
                selectId = new ArrayList<>();
            }
            // A non-zero orderType satisfies the check in _submit when the type is required.
            orderType = Utils.setInteger(data.getStringExtra("billId"));
            getTextView(R.id.order_typet_tv).setText(data.getStringExtra("billName"));
        } else if (requestCode == 359 && resultCode == 256) {//服务人员
            serverPerson = Utils.setInteger(data.getStringExtra("addId"));
            getTextView(R.id.input_salesperson_ed).setText(data.getStringExtra("addName"));
        } else if (requestCode == 360 && resultCode == 256) {//业务员
            salePerson = Utils.setInteger(data.getStringExtra("addId"));
            getTextView(R.id.bsale_material_personnel_tv).setText(data.getStringExtra("addName"));
        } else if (requestCode == 4149 && resultCode == 293) {//选择仓库
            ArrayList<PropertiesEntity> msList = (ArrayList<PropertiesEntity>) data.getSerializableExtra("mList");
            for (i = 0; i < msList.size(); i++) {
                for (j = 0; j < mateScreens.size(); j++) {
                    materia = mateScreens.get(j);
                    if (materia.id == msList.get(i).id) {
                        // mateScreens shares its objects with allScreens, so setting warehouseId
                        // here also satisfies the warehouse check in _submit.
                        materia.warehouseId = data.getIntExtra("projectNameId", 0);
                        materia.warehouseStr = data.getStringExtra("projectName");
                        materia.repertoryBlance = msList.get(i).validQty;
                        mateScreens.set(j, materia);
                        break;
                    }
                }
            }
            // Totals are not recalculated because neither price nor count changes here.
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 361 && resultCode == 293) {//添加修改选择仓库
            // Single-row warehouse edit; position indexes mateScreens, the current tab list, and
            // falls back to 0 when the extra is missing.
            materia = mateScreens.get(data.getIntExtra("position", 0));
            materia.warehouseId = data.getIntExtra("projectNameId", 0);
            materia.warehouseStr = data.getStringExtra("projectName");
            materia.repertoryBlance = data.getDoubleExtra("repertoryBlance", 0.00);
            mateScreens.set(data.getIntExtra("position", 0), materia);
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 4150 && resultCode == 25426) {
            materia = mateScreens.get(data.getIntExtra("position", 0));
            materia.j_salePrice = data.getStringExtra("price");
            materia.count = data.getDoubleExtra("count", 0.00);
            materia.originalPrice = data.getStringExtra("originalPrice");
            materia.originalAmount = data.getStringExtra("originalAmount");
            materia.remark = data.getStringExtra("remark");
            materia.discountRate = data.getStringExtra("discountRate");
            materia.deduction = data.getStringExtra("deduction");
            mateScreens.set(data.getIntExtra("position", 0), materia);
            materialAdapter.notifyDataSetChanged();
            // Example: price "20" with count changed from 1 to 3 raises this row's share of the
            // total from 20.0 to 60.0.
            calculationMaterial();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the range-person node id saved after a 801 reply, so a later form starts without
        // it.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);//反注册
    }

    /**
     * 注册订阅方法
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> userEvent) {
        // Merges a posted material list: entries whose id is already in allScreens are removed
        // from the posted list itself, then the rest are appended. Example: allScreens ids {5,7}
        // and posted {7,9} leave the posted list as {9} and allScreens as {5,7,9}.
        if (userEvent != null) {
            // mateScreens is cleared first and then rebuilt for the current tab from the merged
            // allScreens.
            mateScreens.clear();
            for (int i = 0; i < allScreens.size(); i++) {
                for (Iterator<Material.AuxiliaryPurchaseMaterialList> it = userEvent.iterator(); it.hasNext(); ) {
                    Material.AuxiliaryPurchaseMaterialList materialList = it.next();
                    if (allScreens.get(i).id == materialList.id) {
                        it.remove();
                    }
                }
            }
            // Materials already chosen keep their counts and warehouses because the incoming
            // duplicates are dropped, not swapped in.
            allScreens.addAll(userEvent);
            // The same filters as the tab buttons are applied, using the tab saved in index.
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
            // Only the new ids are recorded, since the duplicates were already removed from
            // userEvent.
            for (int i = 0; i < userEvent.size(); i++) {
                goodids.add(userEvent.get(i).id + "");
            }
            // The current adapter still holds mateScreens, so a notify is enough and no new
            // adapter is needed.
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

    private void initSelect(TextView textView) {
        // Resets all three tabs to the grey style and then highlights the given one; each
        // background must be a GradientDrawable or the cast throws.
        GradientDrawable drawable = (GradientDrawable) mAllMaterials.getBackground();
        drawable.setColor(Color.parseColor("#149E9E9E"));
        mAllMaterials.setTextColor(getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        drawable = (GradientDrawable) mAuxiliary.getBackground();
        drawable.setColor(Color.parseColor("#149E9E9E"));
        mAuxiliary.setTextColor(getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        drawable = (GradientDrawable) mPrincipal.getBackground();
        drawable.setColor(Color.parseColor("#149E9E9E"));
        mPrincipal.setTextColor(getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        // The selected tab is restyled last, so it keeps the blue colours even though it was also
        // greyed above.
        drawable = (GradientDrawable) textView.getBackground();
        drawable.setColor(Color.parseColor("#141F79FF"));
        textView.setTextColor(getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//关闭键盘
        // Tapping a row only closes the soft keyboard; editing is driven by the adapter callbacks
        // below.
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            View locationView = getWindow().peekDecorView();
            if (locationView != null) {
                manager.hideSoftInputFromWindow(locationView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void itemIntent(int position) {//添加修改库存和编辑数量
        // _GetViewContent has an empty body, so only the keyboard and total steps below take
        // effect.
        _GetViewContent();
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Totals are recalculated only when the IME is active and the decor view exists.
        if (manager.isActive()) {
            View locationView = getWindow().peekDecorView();
            if (locationView != null) {
                manager.hideSoftInputFromWindow(locationView.getWindowToken(), 0);
                calculationMaterial();
            }
        }
    }

    @Override
    public void delete(final int position) {//删除
        // Deletion asks for confirmation first; in the swipe menu, below, removal happens at once.
        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The material is found in allScreens by the id of the tapped tab row, and
                        // the entry at that same index is removed from goodids.
                        for (int i = 0; i < allScreens.size(); i++) {
                            if (allScreens.get(i).id == mateScreens.get(position).id) {
                                goodids.remove(i);
                                allScreens.remove(i);
                                break;
                            }
                        }
                        // position indexes mateScreens, so the row is removed there after its
                        // allScreens entry.
                        mateScreens.remove(position);
                        materialAdapter.notifyDataSetChanged();
                        if (mateScreens.size() == 0) {
                            nocontent_img.setVisibility(View.VISIBLE);
                            gencenter_list.setVisibility(View.GONE);
                        } else {
                            nocontent_img.setVisibility(View.GONE);
                            gencenter_list.setVisibility(View.VISIBLE);
                        }
                        calculationMaterial();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    @Override
    public void edit(int isEdit) {//是否显示底部编辑布局
        // 1 hides the bottom bar while editing and INVISIBLE keeps its space; 2 recalculates and
        // shows it; any other value also closes the keyboard first.
        if (isEdit == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (isEdit == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            // The extra calculationMaterial call after this block runs even when the keyboard
            // cannot be closed, so the totals are refreshed in every case.
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (manager.isActive()) {
                View locationView = getWindow().peekDecorView();
                if (locationView != null) {
                    manager.hideSoftInputFromWindow(locationView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void subtract(int addOrRemove) {//加减数量刷新数据
        // The +/- buttons change the count in the adapter; only the totals need refreshing here.
        calculationMaterial();
    }

    @Override
    public void operation(int addOrRemove) {
        calculationMaterial();
    }

    @Override
    public void input(int position, String purchaseCount) {
        // Empty text leaves the count unchanged; text that is not a number throws
        // NumberFormatException, which is caught, so the old count stays.
        if (!TextUtils.isEmpty(purchaseCount)) {
            Material.AuxiliaryPurchaseMaterialList mate = mateScreens.get(position);
            try {
                // Rounds up for materials kept as whole numbers: "2.3" becomes 3.0 and "-0.5"
                // becomes -0.0.
                if (mate.isKeepInt == 1) {//保留整数1，不保留0
                    mate.count = Math.ceil(Double.valueOf(purchaseCount));
                } else {
                    mate.count = Double.valueOf(purchaseCount);
                }
                // The count is stored on the shared object, but the totals are not refreshed here;
                // they update on the next calculationMaterial call, for example from edit.
                mateScreens.set(position, mate);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void end(int position, String purchaseCount) {
        // Same parsing and rounding as input, run when editing of the row ends.
        if (!TextUtils.isEmpty(purchaseCount)) {
            Material.AuxiliaryPurchaseMaterialList mate = mateScreens.get(position);
            try {
                if (mate.isKeepInt == 1) {//保留整数1，不保留0
                    mate.count = Math.ceil(Double.valueOf(purchaseCount));
                } else {
                    mate.count = Double.valueOf(purchaseCount);
                }
                mateScreens.set(position, mate);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Called before submit, row edits and swipe deletes, and does nothing.
     */
    private void _GetViewContent() {
    }

    /**
     * The totals cover the current tab list only. Example: price "12.5" × 2 plus price "3" × 4
     * gives 37.0, and the label shows "已选择6.0个，". A price that is missing or not numeric counts as 0.
     */
    private void calculationMaterial() {
        // DoubleArithUtil is used for the sum and the product instead of plain double arithmetic.
        double totlePrice = 0.00, materialCount = 0.00;
        try {
            for (int i = 0; i < mateScreens.size(); i++) {
                // Utils.setDouble turns the price string into a number; the count is already a
                // double.
                totlePrice = DoubleArithUtil.add(totlePrice, DoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).j_salePrice), mateScreens.get(i).count));
                materialCount = DoubleArithUtil.add(materialCount, mateScreens.get(i).count);
            }
            // Doubles are turned into text with string concatenation, so whole sums show a
            // trailing ".0".
            String total = totlePrice + "";//总金额
            selectMaterialCount.setText("已选择" + materialCount + "个，");
            selectMaterialMoney.setText(total + "");
        } catch (Exception e) {

        }
    }

    /**
     * 添加滑动菜单布局
     */
    void initSwipeMenu() {
        // Each row gets one red "删除" item, 100 dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {// 组建菜单
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // The item is built with the application context, while the width is converted
                // with this activity.
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());// 删除
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));// 设置背景
                item.setWidth(Utils.dp2px(NewSaleOrderActivity.this, 100));// 设置宽度
                item.setTitle("删除");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        gencenter_list.setMenuCreator(creator);// 设置创建器
        // With only one menu item, index is not checked and every swipe action deletes the row.
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // _GetViewContent has an empty body here as well.
                _GetViewContent();
                // 删除
                for (int i = 0; i < allScreens.size(); i++) {
                    // Same id lookup as in delete: the matching allScreens entry and the goodids
                    // entry at that index are removed, then the row itself.
                    if (allScreens.get(i).id == mateScreens.get(position).id) {
                        goodids.remove(i);
                        allScreens.remove(i);
                        break;
                    }
                }
                // position indexes mateScreens, the current tab list.
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged();
                calculationMaterial();
                // Unlike delete, this path also toggles payee_view along with the empty state.
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                    findViewById(R.id.payee_view).setVisibility(View.VISIBLE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                    findViewById(R.id.payee_view).setVisibility(View.GONE);
                }
                // Returns false after the row has already been removed.
                return false;
            }
        });
    }
}
