/*
 * Loads an existing sale outbound bill (billType 1) or sale order (billType 2), lets the user edit
 * its header fields, material rows, pictures and approval flow, and posts the edited bill back.
 * onCreate requests the detail under code 357. onSuccess fills the header through getData or
 * getDataBase, fills the shared parts through getDateList, and then asks whether approval flows
 * are enabled (code 355). Material rows live in allScreens, and mateScreens holds the same row
 * objects filtered by the tab in index, so an edit to a row in mateScreens also changes the row
 * that gets submitted. Saving runs _submit, which validates and then uploads the pictures (code
 * 20840); the upload reply triggers setloadpath, which builds the JSON and either posts it (code
 * 0x5188) or hands it to the node reviewer picker.
 */
package com.mobile.cloudcubic.home.project.dynamic.sale;

import android.app.Activity;
import android.content.Context;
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

/** 编辑销售出库单 / 销售订单 */
public class NewSaleOrderEditActivity extends BaseActivity implements View.OnClickListener,
        NewSaleOrderMaterialListAdapter.PurchaseCount, AdapterView.OnItemClickListener {

    /**
     * Taken from the launch intent and overwritten by the projectId in the detail reply. Every
     * request and picker is scoped by it, and _submit refuses to save while it is 0.
     */
    private int projectId;
    /**
     * Reassigned each time a filter tab is clicked. Every instance is built on the same
     * mateScreens list, with this activity as its count listener.
     */
    private NewSaleOrderMaterialListAdapter materialAdapter;
    // 中间空白图片
    private RelativeLayout nocontent_img;
    /**
     * Gets the one-item swipe delete menu from initSwipeMenu, and is hidden whenever mateScreens
     * is empty.
     */
    private SideslipListView gencenter_list;
    // 合计
    private TextView selectMaterialCount, selectMaterialMoney;
    // 采购材料列表结构
    private LinearLayout purchaseMaterialLinear;
    // 采购材料底部栏
    private LinearLayout purchaseBottomLinear;
    // 全部、主材、辅材
    private TextView mAllMaterials, mPrincipal, mAuxiliary;
    // 选择图片
    private ImageSelectView mSelectView;
    // 筛选主材辅材
    private int index;
    // 保存筛选出来的库存数据
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<>();
    /**
     * Every material row of the bill, whatever the filter tab. _submit validates these rows and
     * setloadpath sends them, while mateScreens only holds references to a subset of the same
     * objects.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<>();
    // 得到材料的所有id
    private ArrayList<String> goodids = new ArrayList<>();
    // 防止多次点击
    private Boolean sumbittype = true;
    // 销售出库单
    private int billId, billType;
    // 审批流程
    private TextView checkProcess;
    //用于判断编辑订单是选择审批流还是选择负责人，1表示选择审批流。0表示选择负责人
    private int isChonseFlow;
    //选择的审批流
    private int processId;

    // 审批流数量
    private int workFlowCount;
    private LinearLayout checkProcessRela;
    /**
     * msgStr comes from the 355 reply and is the toast _submit shows when approval is enabled but
     * workFlowCount is 0.
     */
    private String msgStr, djNum;
    //我的可提交流程ID
    private int myWorkFlowId;
    /**
     * Flow id as loaded from the detail reply. setloadpath compares processId with it to tell
     * whether the user picked a different flow.
     */
    private int processOldId;
    /**
     * Ids of the chosen people, advance receipt and order type. The outbound payload sends
     * agentUser, serviceUser, projectPayList and orderType, and the sale order payload sends
     * salePerson.
     */
    private int orderType, agentUser, serviceUser, salePerson, serverPerson, projectPayList;
    // 已选订单类型
    private ArrayList<String> selectId = new ArrayList<>();
    private int isRangePerson;//是否需要指定负责人，1是
    /**
     * Read in setloadpath only while processId still equals processOldId, together with
     * isRangePerson.
     */
    private int isOldRangePerson;//是否需要指定负责人，1是
    /**
     * Reply of the picture upload, kept so that an 801 reply can rebuild and resend the same
     * submission through setloadpath(resultPath) without uploading again.
     */
    private String resultPath = "";
    //已上传图片
    private ArrayList<String> gallPics = new ArrayList<>();
    // 核销金额
    private String writeOffAmount = "";

    /**
     * Reads billType, projectId and billId from the intent, wires the click listeners and starts
     * the detail request. billType 1 shows the outbound section and 2 shows the order section; any
     * other value shows neither section and still loads through the sale order endpoint.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registering lets a posted material list reach onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        billType = getIntent().getIntExtra("billType", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        billId = getIntent().getIntExtra("billId", 0);
        setOperationImage(R.mipmap.icon_all_add);
        if (billType == 1) {
            setTitleContent("编辑销售出库单");
            findViewById(R.id.outbound_order_linear).setVisibility(View.VISIBLE);
        } else if (billType == 2) {
            setTitleContent("编辑销售订单");
            findViewById(R.id.sale_order_linear).setVisibility(View.VISIBLE);
        }
        // The screening label is reused as the batch warehouse action handled in onClick.
        getTextView(R.id.materials_order_screen_tx).setText("批量选择仓库");
        getTextView(R.id.materials_order_screen_tx).setOnClickListener(this);
        findViewById(R.id.date_linear).setOnClickListener(this);
        findViewById(R.id.salesperson_linear).setOnClickListener(this);
        findViewById(R.id.sale_material_personnel_linear).setOnClickListener(this);
        findViewById(R.id.advance_payments_linear).setOnClickListener(this);
        findViewById(R.id.material_agent_linear).setOnClickListener(this);
        findViewById(R.id.material_sales_linear).setOnClickListener(this);
        findViewById(R.id.order_type_linear).setOnClickListener(this);

        // The approval row is shown or hidden later by the isEnable value in the 355 reply.
        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        //合计的显示
        selectMaterialCount = (TextView) findViewById(R.id.select_count_tx);
        selectMaterialMoney = (TextView) findViewById(R.id.select_material_money);
        purchaseMaterialLinear = (LinearLayout) findViewById(R.id.purchase_material_linear);// 采购材料选择列表
        purchaseBottomLinear = (LinearLayout) findViewById(R.id.purchase_bottom_linear);// 采购材料选择列表底部
        findViewById(R.id.save_btn).setOnClickListener(this);// 保存按钮
        // 材料筛选
        mAllMaterials = (TextView) findViewById(R.id.all_purchase_principal);
        mPrincipal = (TextView) findViewById(R.id.purchase_principal);
        mAuxiliary = (TextView) findViewById(R.id.purchase_auxiliary);
        mAllMaterials.setOnClickListener(this);
        mPrincipal.setOnClickListener(this);
        mAuxiliary.setOnClickListener(this);
        // The 全部 tab starts highlighted, matching the initial index value of 0.
        initSelect(mAllMaterials);

        // 选择图片
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();

        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // gallPics is rebuilt from the grid entries for which Utils.mIncluteDomainUrl
                // returns true and counted in gallpic. The other entries go back to the selector
                // as its initial selection, so they can be kept or dropped there.
                gallPics.clear();
                ArrayList<String> galPics = new ArrayList<>();
                int gallpic = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        galPics.add(mSelectView.getResults().get(i));
                    } else {
                        gallpic++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(NewSaleOrderEditActivity.this, ImagesSelectorActivity.class);
                // Caps new picks so that kept and new pictures together stay within the 9-cell
                // grid set above; for example, 3 kept pictures allow 6 more.
                intent.putExtra("selector_max_image_number", 9 - gallpic);//最大张数
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", galPics);
                // The selection comes back in onActivityResult under 0x2DC, where it is appended
                // after gallPics.
                startActivityForResult(intent, 0x2DC);
            }
        });
        mSelectView.clearStyle(R.color.white);// 清除样式

        // 无材料视图
        TextView nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_tx.setText("暂无材料");
        Button nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_btn.setText("添加材料");
        nocontent_btn.setVisibility(View.VISIBLE);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        // Sizes the empty view to the full screen width and 58% of the screen height; for example,
        // a 1920 px tall screen gives (int) 1113.6 = 1113.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(NewSaleOrderEditActivity.this), (int) (DynamicView.dynamicHeight(NewSaleOrderEditActivity.this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        // Later loads refill mateScreens in place and call notifyDataSetChanged, because the
        // adapter reads that list directly.
        materialAdapter = new NewSaleOrderMaterialListAdapter(this, mateScreens, projectId);
        materialAdapter.setPurchaseCountListener(this);// 数量回调
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);
        initSwipeMenu();// 滑动某条目
        // mateScreens is still empty here, so the empty view shows until the detail reply fills
        // the list.
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        purchaseMaterialLinear.setVisibility(View.VISIBLE);
        // The dialog is closed in onSuccess for codes 357 and 355, or in onFailure.
        setLoadingDiaLog(true);
        // Both endpoints reply under code 357, and onSuccess picks the header parser by billType
        // again.
        if (billType == 1) {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectSale/GetSaleBillDetail", 357, mapParameter(
                    put("id", billId),
                    put("projectId", projectId)
            ), this);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectSale/GetSaleOrderDetail", 357, mapParameter(
                    put("id", billId),
                    put("projectId", projectId)
            ), this);
        }
    }

    // 主材辅材筛选显示
    private void initSelect(TextView mText) {
        // Tints all three filter tabs grey and then tints the given tab blue, so exactly one tab
        // looks selected. Each background must be a GradientDrawable, or the cast throws
        // ClassCastException.
        GradientDrawable authentication_select = (GradientDrawable) mAllMaterials.getBackground();
        authentication_select.setColor(Color.parseColor("#149E9E9E"));
        mAllMaterials.setTextColor(getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        GradientDrawable authentication_back = (GradientDrawable) mAuxiliary.getBackground();
        authentication_back.setColor(Color.parseColor("#149E9E9E"));
        mAuxiliary.setTextColor(getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        GradientDrawable authentication = (GradientDrawable) mPrincipal.getBackground();
        authentication.setColor(Color.parseColor("#149E9E9E"));
        mPrincipal.setTextColor(getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        GradientDrawable selects = (GradientDrawable) mText.getBackground();
        selects.setColor(Color.parseColor("#141F79FF"));
        mText.setTextColor(getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
    }

    // 销售出库
    private void getData(String result) {
        // Fills the outbound bill header from the detail reply. The numeric ids agentUser,
        // serviceUser, projectPayList and orderType are kept for setloadpath, while the *Str
        // fields only fill text views. A non-200 status shows the server message and stops.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
            return;
        }
        // The data object is parsed again from the raw reply. fastjson returns null when data is
        // absent, and the header is then left as it is.
        JSONObject json = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (json == null) return;
        getTextView(R.id.order_number_tx).setText(json.getString("billNo"));
        getTextView(R.id.date_tv).setText(json.getString("deliveryDateStr"));
        agentUser = json.getIntValue("agentUser");
        getTextView(R.id.material_agent_tv).setText(json.getString("agentUserStr"));
        serviceUser = json.getIntValue("serviceUser");
        getTextView(R.id.material_sales_tv).setText(json.getString("serviceUserStr"));
        projectPayList = json.getIntValue("projectPayList");
        getTextView(R.id.advance_payments_tv).setText(json.getString("writeOffAmountStr"));
        // The reply's billType key holds the order type id, not this activity's bill kind.
        orderType = json.getIntValue("billType");
        getTextView(R.id.order_typet_tv).setText(json.getString("billTypeStr"));
        ((EditText) findViewById(R.id.input_collar_personnel_ed)).setText(json.getString("saleUser"));
        ((EditText) findViewById(R.id.remark_added_edit)).setText(json.getString("remark"));
    }

    // 销售订单
    private void getDataBase(String result) {
        // Fills the sale order header. The advance amount text later goes out as both
        // imprestRealPrice and writeOffAmount, stuffUser becomes salePerson, and the clerkUser
        // text is sent back as serverPerson.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
            return;
        }
        JSONObject json = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (json == null) return;
        getTextView(R.id.order_number_tx).setText(json.getString("billNo"));
        getTextView(R.id.date_tv).setText(json.getString("deliveryDateStr"));
        ((EditText) findViewById(R.id.input_amount_ed)).setText(json.getString("imprestStr"));
        getTextView(R.id.input_salesperson_ed).setText(json.getString("clerkUser"));
        salePerson = json.getIntValue("stuffUser");
        getTextView(R.id.bsale_material_personnel_tv).setText(json.getString("stuffUserName"));
        ((EditText) findViewById(R.id.remark_added_edit)).setText(json.getString("description"));
    }

    /**
     * Reads the parts shared by both bill kinds: project, approval flow, pictures and material
     * rows. It then reapplies the current filter tab and the totals. It runs on the same reply,
     * after getData or getDataBase.
     */
    private void getDateList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
            return;
        }
        JSONObject json = JSON.parseObject(jsonObject.getString("data"));
        projectId = json.getIntValue("projectId");
        // processOldId keeps the loaded flow, so setloadpath can tell whether the user picked a
        // different one.
        processId = json.getIntValue("workFlow");
        processOldId = json.getIntValue("workFlow");
        myWorkFlowId = json.getIntValue("myWorkFlowId");
        try {
            checkProcess.setText(json.getString("workFlowName"));
        } catch (Exception e) {
        }
        // Each stored picture path is turned into a URL with Utils.getImageFileUrl and appended to
        // gallPics, which then fills the picture grid.
        JSONArray imageRows = JSON.parseArray(json.getString("imageRows"));//图片
        if (imageRows != null) {
            for (int i = 0; i < imageRows.size(); i++) {
                JSONObject imageObj = JSON.parseObject(imageRows.get(i).toString());
                if (imageObj != null) {
                    gallPics.add(Utils.getImageFileUrl(imageObj.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
        // Rebuilds the full row list from goodsRows. goodsInfo becomes the row id, j_location the
        // warehouse and qty the count, and setloadpath sends these same fields back.
        allScreens.clear();//材料
        JSONArray goodsRows = JSON.parseArray(json.getString("goodsRows"));
        if (goodsRows != null) {
            for (int i = 0; i < goodsRows.size(); i++) {
                JSONObject bean = JSON.parseObject(goodsRows.get(i).toString());
                if (bean != null) {
                    Material.AuxiliaryPurchaseMaterialList materialBean = new Material.AuxiliaryPurchaseMaterialList();
                    materialBean.id = bean.getIntValue("goodsInfo");
                    materialBean.j_property = bean.getIntValue("j_property");
                    materialBean.imgPath = bean.getString("image_url");
                    materialBean.name = bean.getString("j_name");
                    materialBean.warehouseId = bean.getIntValue("j_location");
                    materialBean.warehouseStr = bean.getString("j_locationName");
                    materialBean.spec = bean.getString("j_spec");
                    materialBean.j_number = bean.getString("j_number");
                    materialBean.brandName = bean.getString("brandname");
                    materialBean.repertoryBlance = bean.getIntValue("inventory");
                    materialBean.j_salePrice = bean.getString("j_salePrice");
                    materialBean.count = bean.getDoubleValue("qty");
                    allScreens.add(materialBean);
                }
            }
        }
        materialAdapter.notifyDataSetChanged();
        mateScreens.clear();
        goodids.clear();
        // Applies the current tab: index 0 keeps all rows, 1 keeps rows with j_property 0 and 2
        // keeps rows with j_property 1. The tab clicks and onEventMainThread use the same rule.
        if (index == 0) {
            mateScreens.addAll(allScreens);
        } else if (index == 1) {
            for (int j = 0; j < allScreens.size(); j++) {
                if (allScreens.get(j).j_property == 0) {
                    mateScreens.add(allScreens.get(j));
                }
            }
        } else if (index == 2) {
            for (int j = 0; j < allScreens.size(); j++) {
                if (allScreens.get(j).j_property == 1) {
                    mateScreens.add(allScreens.get(j));
                }
            }
        }
        // goodids covers every row in allScreens, not only the filtered ones.
        for (int j = 0; j < allScreens.size(); j++) {
            goodids.add(allScreens.get(j).id + "");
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
     * Dispatches replies by request code: 357 is the detail, 355 the approval settings, 0x5188
     * (20872) the save and 20840 the picture upload. setloadpath runs only from the upload reply,
     * so the save always follows the upload.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        if (requestCode == 357) {// 详情
            setLoadingDiaLog(false);
            if (billType == 1) {
                getData(result);
            } else {
                getDataBase(result);
            }
            getDateList(result);
            if (billType == 1) {// 销售出库单
                // The type value differs by bill kind, 61 for outbound bills and 60 for sale
                // orders, and the reply comes back as 355.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=61&projectid=" + projectId, 355, this);
            } else {// 销售订单
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=60&projectid=" + projectId, 355, this);
            }
        } else if (requestCode == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject json = JSON.parseObject(jsonObject.getString("data"));
                // workFlowCount and msgStr feed the approval checks in _submit.
                workFlowCount = json.getIntValue("workFlowCount");
                msgStr = json.getString("msgStr");
                isChonseFlow = json.getIntValue("isEnable");//是否启用了审批流设置,1 启用了，0 表示没有启用
                if (isChonseFlow == 1) {//启用了审批功能
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {//没有启用了审批功能
                    checkProcessRela.setVisibility(View.GONE);
                }
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {// 提交
            setLoadingDiaLog(false);
            // Reopening the guard lets the user save again after any save reply.
            sumbittype = true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // On success, the list and detail screens are notified by broadcast before this
                // screen closes.
                BRConstants.sendBroadcastActivity(this, new String[]{"ProjectSaleList"});
                BRConstants.sendBroadcastActivity(this, new String[]{"project_sale_order_details"});
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "保存成功");
                finish();
            } else if (jsonObject.getIntValue("status") == 801) {
                // Status 801 takes isRangePerson from the reply for the length of one setloadpath
                // call and stores the node id in preferences under rangePersonnodeId. It then
                // resends using the kept upload result and resets isRangePerson to 0 afterwards.
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(NewSaleOrderEditActivity.this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                setloadpath(resultPath);
                isRangePerson = 0;
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20840) {// 图片上传
            // The upload reply is kept in resultPath for a possible 801 resend, and then the
            // payload is built.
            resultPath = result;
            setloadpath(resultPath);
        }
    }

    /**
     * Any failed request closes the dialog and reopens the save guard. Both branches report the
     * failure through Config.setRequestFailure.
     */
    @Override
    public void onFailure(Object msg, int requestCode) {
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 20840) {// 图片上传失败
            Config.setRequestFailure(this, msg);
        } else {
            Config.setRequestFailure(this, msg);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_project_sale_new_sale_order_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Opens the material picker from the top-right add icon, passing the ids and rows already on
     * the bill. New rows are merged in onEventMainThread when a material list is posted on the
     * EventBus.
     */
    @Override
    protected void onIntentClick(View v) {
        ArrayList<String> goodids = new ArrayList<String>();
        for (int i = 0; i < allScreens.size(); i++) {
            goodids.add(allScreens.get(i).id + "");
        }
        Intent intent = new Intent(NewSaleOrderEditActivity.this, AuxiliaryPickingMaterialsActivity.class);
        // If the picker is already in the back stack, the activities above it are cleared and that
        // instance is brought forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("createPurchase", 1);
        intent.putExtra("formType", 1);
        intent.putExtra("isSaleSelect", 1);
        intent.putExtra("projectId", projectId);
        intent.putStringArrayListExtra("goodids", goodids);
        intent.putExtra("mates", (Serializable) allScreens);
        startActivity(intent);
    }

    /**
     * Routes each clickable view. Every picker launch uses its own request code, which
     * onActivityResult maps back to a field.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The flow picker gets type 56 for outbound bills and 55 for sale orders. Its result
            // is handled under 0x128, which equals 296.
            case R.id.check_process_rela://选择审批流
                Intent chintent = new Intent(NewSaleOrderEditActivity.this, CheckProcessActivity.class);
                chintent.putExtra("projectId", projectId);
                if (billType == 1) {
                    chintent.putExtra("type", 56);
                } else {
                    chintent.putExtra("type", 55);
                }
                startActivityForResult(chintent, 296);
                break;
            // Does the same as onIntentClick, for the button shown in the empty view.
            case R.id.nocontent_btn:// 无材料添加按钮
                ArrayList<String> goodids = new ArrayList<String>();
                for (int i = 0; i < allScreens.size(); i++) {
                    goodids.add(allScreens.get(i).id + "");
                }
                Intent intent = new Intent(NewSaleOrderEditActivity.this, AuxiliaryPickingMaterialsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("createPurchase", 1);
                intent.putExtra("formType", 1);
                intent.putExtra("isSaleSelect", 1);
                intent.putExtra("projectId", projectId);
                intent.putStringArrayListExtra("goodids", goodids);
                intent.putExtra("mates", (Serializable) allScreens);
                startActivity(intent);
                break;
            case R.id.save_btn:// 保存按钮
                _submit();
                break;
            // Each tab sets index, refills mateScreens with references from allScreens and builds
            // a new adapter on that list, so the totals and the empty view follow the tab.
            case R.id.all_purchase_principal:// 全部
                initSelect(mAllMaterials);
                index = 0;
                mateScreens.clear();
                mateScreens.addAll(allScreens);
                materialAdapter = new NewSaleOrderMaterialListAdapter(this, mateScreens, projectId);
                materialAdapter.setPurchaseCountListener(NewSaleOrderEditActivity.this);// 数量回调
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
            // 主材 keeps the rows with j_property 0.
            case R.id.purchase_principal:// 主材
                initSelect(mPrincipal);
                index = 1;
                mateScreens.clear();
                for (int j = 0; j < allScreens.size(); j++) {
                    if (allScreens.get(j).j_property == 0) {
                        mateScreens.add(allScreens.get(j));
                    }
                }
                materialAdapter = new NewSaleOrderMaterialListAdapter(this, mateScreens, projectId);
                materialAdapter.setPurchaseCountListener(NewSaleOrderEditActivity.this);// 数量回调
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
            // 辅材 keeps the rows with j_property 1.
            case R.id.purchase_auxiliary:// 辅材
                initSelect(mAuxiliary);
                index = 2;
                mateScreens.clear();
                for (int j = 0; j < allScreens.size(); j++) {
                    if (allScreens.get(j).j_property == 1) {
                        mateScreens.add(allScreens.get(j));
                    }
                }
                materialAdapter = new NewSaleOrderMaterialListAdapter(this, mateScreens, projectId);
                materialAdapter.setPurchaseCountListener(NewSaleOrderEditActivity.this);// 数量回调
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
            // Sends only the rows shown under the current tab, with ids joined by commas; for
            // example, ids 12, 15 and 20 give "12,15,20". The chosen warehouse comes back under
            // 0x1035.
            case R.id.materials_order_screen_tx:// 批量选择仓库
                if (mateScreens.size() == 0) {
                    ToastUtils.showShortToast(this, "请选择材料");
                    return;
                }
                String goodslds = "";
                for (int i = 0; i < mateScreens.size(); i++) {
                    if (goodslds.equals("")) {
                        goodslds = "" + mateScreens.get(i).id;
                    } else {
                        goodslds = goodslds + "," + mateScreens.get(i).id;
                    }
                }
                startActivityForResult(new Intent(this, SelectPurchaseOrderSupplierActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("type", 5)
                        .putExtra("goodslds", goodslds.toString()), 0x1035);
                break;
            case R.id.date_linear://交货日期
                // Writes the picked date into date_tv, which _submit requires and setloadpath
                // sends as deliveryDate.
                ControlGroupUtils.showDataTimeDialog(this, R.id.date_tv);
                break;
            // The four person pickers share one employee list URL and differ only by request code:
            // 0x163 agent, 0x164 service, 0x167 salesperson and 0x168 stock preparer.
            case R.id.material_agent_linear://采购代理人
                startActivityForResult(new Intent(NewSaleOrderEditActivity.this, PersonSelectorActivity.class).putExtra("projectId", projectId)
                        .putExtra("type", 2).putExtra("noCheckTab", 1).putExtra("isCopy", 2).putExtra("isSecondLevel", 2).putExtra("fromType", 1)
                        .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId).putExtra("title", "在职员工"), 0x163);
                break;
            case R.id.material_sales_linear://采购服务人
                startActivityForResult(new Intent(NewSaleOrderEditActivity.this, PersonSelectorActivity.class).putExtra("projectId", projectId)
                        .putExtra("type", 2).putExtra("noCheckTab", 1).putExtra("isCopy", 2).putExtra("isSecondLevel", 2).putExtra("fromType", 1)
                        .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId).putExtra("title", "在职员工"), 0x164);
                break;
            // The receipt picker result, under 0x165, sets projectPayList and writeOffAmount.
            case R.id.advance_payments_linear://关联预收款单
                startActivityForResult(new Intent(NewSaleOrderEditActivity.this, SelectAdvancePaymentReceiptActivity.class).putExtra("billId",
                        billId).putExtra("projectId", projectId), 0x165);
                break;
            // selectId carries the ids chosen last time into the order type picker.
            case R.id.order_type_linear://选择订单类型
                startActivityForResult(new Intent(NewSaleOrderEditActivity.this, SelectBillTypeActivity.class).putExtra("projectId", projectId)
                        .putExtra("selectId", selectId), 0x166);
                break;
            case R.id.salesperson_linear://业务员
                startActivityForResult(new Intent(NewSaleOrderEditActivity.this, PersonSelectorActivity.class).putExtra("projectId", projectId)
                        .putExtra("type", 2).putExtra("noCheckTab", 1).putExtra("isCopy", 2).putExtra("isSecondLevel", 2).putExtra("fromType", 1)
                        .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId).putExtra("title", "在职员工"), 0x167);
                break;
            case R.id.sale_material_personnel_linear://销售备料人员
                startActivityForResult(new Intent(NewSaleOrderEditActivity.this, PersonSelectorActivity.class).putExtra("projectId", projectId)
                        .putExtra("type", 2).putExtra("noCheckTab", 1).putExtra("isCopy", 2).putExtra("isSecondLevel", 2).putExtra("fromType", 1)
                        .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId).putExtra("title", "在职员工"), 0x168);
                break;
            default:
                break;
        }
    }

    // 提交
    private void _submit() {
        // Checks project, delivery date, approval flow, at least one row, no zero count and a
        // warehouse on every row, in that order, and stops with a toast at the first failure. It
        // then starts the picture upload whose reply calls setloadpath. sumbittype blocks a second
        // upload until a reply or failure reopens it.
        _GetViewContent();
        calculationMaterial();
        if (projectId == 0) {
            ToastUtils.showShortCenterToast(this, "请先选择项目名称");
            return;
        }
        if (TextUtils.isEmpty(getTextView(R.id.date_tv).getText().toString())) {
            ToastUtils.showShortToast(this, "请选择交货日期");
            return;
        }
        // With approval enabled, having no available flow shows the server's msgStr; otherwise a
        // flow must be chosen.
        if (isChonseFlow == 1 && workFlowCount == 0) {//启用了审批流
            ToastUtils.showShortCenterToast(this, msgStr);
            return;
        } else if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(this, "请选择一项审批流程");
            return;
        }
        if (allScreens.size() == 0) {
            ToastUtils.showShortToast(this, "请选择材料");
            return;
        }
        // size ends as the index of the first row whose count is 0, or stays -1; for example,
        // counts 2, 0, 5 give size 1, and that row's name appears in the toast.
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
            } catch (Exception e) {
                ToastUtils.showShortCenterToast(this, "数量不能为0");
            }
            return;
        }
        // The warehouse check walks allScreens, every row of the bill whatever the filter tab.
        boolean isRule = false;
        for (int i = 0; i < allScreens.size(); i++) {
            if (allScreens.get(i).warehouseId == 0) {
                isRule = true;
                break;
            }
        }
        if (isRule) {
            ToastUtils.showShortCenterToast(this, "请先选择材料仓库");
            return;
        }
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            // The upload is called even when the grid is empty, because setloadpath runs only from
            // the upload reply.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    /**
     * 组装并提交数据，result为新上传图片的地址
     */
    public void setloadpath(String result) {
        // The loading text changes only when there are pictures, matching _submit.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        // The common fields id, projectid and deliveryDate come first; the remaining header fields
        // depend on the bill kind.
        JSONObject json = new JSONObject();
        json.put("id", billId);
        json.put("projectid", projectId);
        json.put("deliveryDate", getTextView(R.id.date_tv).getText().toString());
        if (billType == 1) {
            json.put("saleUser", ((EditText) findViewById(R.id.input_collar_personnel_ed)).getText().toString());
            json.put("agentUser", agentUser);
            json.put("serviceUser", serviceUser);
            json.put("projectPayList", projectPayList);
            json.put("billType", orderType);
            json.put("writeOffAmount", writeOffAmount);
            json.put("remark", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());
        } else {
            json.put("imprestRealPrice", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());
            json.put("serverPerson", ((EditText) findViewById(R.id.input_salesperson_ed)).getText().toString());
            json.put("salePerson", salePerson);
            json.put("description", ((EditText) findViewById(R.id.remark_added_edit)).getText().toString());
        }
        // Rows come from allScreens, so rows hidden by the filter tab are still submitted. Each
        // row carries goodsId, goodsNum, goodsRemark and storehouseId.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < allScreens.size(); i++) {
            JSONObject jsonGoods = new JSONObject();
            jsonGoods.put("goodsId", allScreens.get(i).id);
            jsonGoods.put("goodsNum", allScreens.get(i).count);
            jsonGoods.put("goodsRemark", allScreens.get(i).remark);
            jsonGoods.put("storehouseId", allScreens.get(i).warehouseId);
            jsonArray.add(jsonGoods);
        }
        json.put("reports", jsonArray);
        // Sale orders send writeOffAmount from the advance amount field; outbound bills keep the
        // value put above.
        if (billType != 1) {
            json.put("writeOffAmount", ((EditText) findViewById(R.id.input_amount_ed)).getText().toString());
        }
        // flowid is processId, which is 0 when no flow was loaded or picked.
        json.put("flowid", processId);
        // imagePath joins the grid entries for which Utils.mIncluteDomainUrl returns true, and the
        // upload result is appended after them. For example, "a,b" plus "c" gives "a,b,c", an
        // empty list plus "c" gives "c", and "a,b" with an empty result stays "a,b".
        String imagePath = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (imagePath.equals("")) {
                    imagePath += mSelectView.getResults().get(i);
                } else {
                    imagePath = imagePath + "," + mSelectView.getResults().get(i);
                }
            }
        }
        if (result.equals("")) {
            json.put("imagePath", imagePath);
        } else {
            json.put("imagePath", imagePath.equals("") ? result : imagePath + "," + result);
        }
        // The reviewer flag that applies depends on whether the flow was changed. If the stored
        // flow is kept, the loaded flag or the flag from a 801 reply is used; if a new flow was
        // picked, the picker's flag is used.
        boolean isCk = false;
        if (billType == 1) {// 编辑销售出库单
            if(processId == processOldId){
                isCk = isOldRangePerson == 1 || isRangePerson == 1;
            }else{
                isCk = isRangePerson == 1;
            }
            // The reviewer manager gets the JSONObject itself, while the direct post sends
            // json.toString(); both use reply code 0x5188. Before the handoff, the dialog is
            // closed and the save guard reopened.
            if (isCk) {
                setLoadingDiaLog(false);
                sumbittype = true;
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(),projectId,processId,33)
                        .getView("/api/ProjectSale/SaleBillEdit", mapParameter(
                        put("With_array", json)
                ), 0x5188);
            } else {
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectSale/SaleBillEdit", 0x5188, mapParameter(
                        put("With_array", json.toString())
                ), this);
            }
        } else {// 编辑销售订单
            if(processId == processOldId){
                isCk = isOldRangePerson == 1 || isRangePerson == 1;
            }else{
                isCk = isRangePerson == 1;
            }
            // Uses the same routing as the outbound branch, against the SaleOrderEdit endpoint.
            if (isCk) {
                setLoadingDiaLog(false);
                sumbittype = true;
                SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(),projectId,processId,33)
                        .getView("/api/ProjectSale/SaleOrderEdit", mapParameter(
                        put("With_array", json)
                ), 0x5188);
            } else {
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectSale/SaleOrderEdit", 0x5188, mapParameter(
                        put("With_array", json.toString())
                ), this);
            }
        }
    }

    /**
     * Applies picker results. Each branch matches both the request code and the result code, so
     * results with any other code change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x2DC) {// 选择相片
            if (resultCode == Activity.RESULT_OK) {
                // The new selection is appended after gallPics, so kept pictures stay first; for
                // example, 3 kept plus 2 picked gives 5 entries.
                ArrayList<String> galPics = data.getStringArrayListExtra("selector_results");
                ArrayList<String> mImageLists = new ArrayList<>();
                mImageLists.addAll(gallPics);
                mImageLists.addAll(galPics);
                mSelectView.setResults(mImageLists);
            }
        } else if (requestCode == 0x128 && resultCode == 0x125) {// 审批流程选择
            // The picker's isRangePerson decides reviewer selection in setloadpath when processId
            // differs from processOldId.
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 0x163 && resultCode == 0x100) {// 采购代理人
            agentUser = Utils.setInteger(data.getStringExtra("addId"));
            getTextView(R.id.material_agent_tv).setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x164 && resultCode == 0x100) {
            serviceUser = Utils.setInteger(data.getStringExtra("addId"));
            getTextView(R.id.material_sales_tv).setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x165 && resultCode == 0x125) {
            projectPayList = data.getIntExtra("BillingId", 0);
            writeOffAmount = data.getStringExtra("writeOffAmount");
            getTextView(R.id.advance_payments_tv).setText(data.getStringExtra("BillingName"));
        } else if (requestCode == 0x166 && resultCode == 0x100) {
            // A missing list becomes an empty one, so the next order type launch always passes a
            // list.
            selectId = null;
            selectId = data.getStringArrayListExtra("billIdList");
            if (selectId == null) {
                selectId = new ArrayList<String>();
            }
            orderType = Utils.setInteger(data.getStringExtra("billId"));
            getTextView(R.id.order_typet_tv).setText(data.getStringExtra("billName"));
        } else if (requestCode == 0x167 && resultCode == 0x100) {
            serverPerson = Utils.setInteger(data.getStringExtra("addId"));
            getTextView(R.id.input_salesperson_ed).setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x168 && resultCode == 0x100) {
            salePerson = Utils.setInteger(data.getStringExtra("addId"));
            getTextView(R.id.bsale_material_personnel_tv).setText(data.getStringExtra("addName"));
        } else if (requestCode == 0x1035 && resultCode == 0x125) {
            // For each returned material, the first row in mateScreens with the same id gets the
            // shared warehouse and that material's validQty. Rows not shown under the current tab
            // are not touched.
            ArrayList<PropertiesEntity> mList = (ArrayList<PropertiesEntity>) data.getSerializableExtra("mList");
            for (int i = 0; i < mList.size(); i++) {
                for (int j = 0; j < mateScreens.size(); j++) {
                    Material.AuxiliaryPurchaseMaterialList infor = mateScreens.get(j);
                    if (infor.id == mList.get(i).id) {
                        infor.warehouseId = data.getIntExtra("projectNameId", 0);
                        infor.warehouseStr = data.getStringExtra("projectName");
                        infor.repertoryBlance = mList.get(i).validQty;
                        // The row is changed in place; set stores the same object, which
                        // allScreens also holds, so the submitted row changes too.
                        mateScreens.set(j, infor);
                        break;
                    }
                }
            }
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 0x169 && resultCode == 0x125) {// 选择仓库
            // position indexes mateScreens and defaults to 0 when absent.
            Material.AuxiliaryPurchaseMaterialList infor = mateScreens.get(data.getIntExtra("position", 0));
            infor.warehouseId = data.getIntExtra("projectNameId", 0);
            infor.warehouseStr = data.getStringExtra("projectName");
            infor.repertoryBlance = data.getDoubleExtra("repertoryBlance", 0);
            mateScreens.set(data.getIntExtra("position", 0), infor);
            materialAdapter.notifyDataSetChanged();
        } else if (requestCode == 0x1036 && resultCode == 0x6352) {// 销售价
            // The price editor result rewrites the price, count, remark and pricing details of one
            // row, then recomputes the totals.
            Material.AuxiliaryPurchaseMaterialList infor = mateScreens.get(data.getIntExtra("position", 0));
            infor.j_salePrice = data.getStringExtra("price");
            infor.count = data.getDoubleExtra("count", 0);
            infor.originalPrice = data.getStringExtra("originalPrice");
            infor.originalAmount = data.getStringExtra("originalAmount");
            infor.remark = data.getStringExtra("remark");
            infor.discountRate = data.getStringExtra("discountRate");
            infor.deduction = data.getStringExtra("deduction");
            mateScreens.set(data.getIntExtra("position", 0), infor);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        }
    }

    /**
     * Clears the node id stored on an 801 reply and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 选择材料勾选状态传递
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> mPurchaseList) {
        // Merges a posted material list. Entries whose id is already in allScreens are removed
        // from the posted list itself, the rest are appended, and mateScreens is rebuilt for the
        // current tab. For example, allScreens ids 1 and 2 with posted ids 2 and 3 leave
        // allScreens as 1, 2, 3 and add only "3" to goodids.
        if (mPurchaseList == null) {
            return;
        }
        mateScreens.clear();
        for (int i = 0; i < allScreens.size(); i++) {
            // Removal goes through the iterator, so the posted list can shrink while it is walked.
            Iterator<Material.AuxiliaryPurchaseMaterialList> iterator = mPurchaseList.iterator();
            while (iterator.hasNext()) {
                Material.AuxiliaryPurchaseMaterialList item = iterator.next();
                if (allScreens.get(i).id == item.id) {
                    iterator.remove();
                }
            }
        }
        allScreens.addAll(mPurchaseList);
        if (index == 0) {
            mateScreens.addAll(allScreens);
        } else if (index == 1) {
            for (int j = 0; j < allScreens.size(); j++) {
                if (allScreens.get(j).j_property == 0) {
                    mateScreens.add(allScreens.get(j));
                }
            }
        } else if (index == 2) {
            for (int j = 0; j < allScreens.size(); j++) {
                if (allScreens.get(j).j_property == 1) {
                    mateScreens.add(allScreens.get(j));
                }
            }
        }
        for (int j = 0; j < mPurchaseList.size(); j++) {
            goodids.add(mPurchaseList.get(j).id + "");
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
     * Tapping a row only hides the keyboard.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            View v = getWindow().peekDecorView();
            if (null != v) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Hides the keyboard and recomputes the totals; the recompute happens only when the decor view
     * exists.
     */
    @Override
    public void itemIntent(int position) {
        _GetViewContent();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            View v = getWindow().peekDecorView();
            if (null != v) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                calculationMaterial();
            }
        }
    }

    /**
     * Asks for confirmation, then removes the row from goodids, from allScreens by id (first match
     * only) and from mateScreens at position. It then refreshes the list, the empty view and the
     * totals.
     */
    @Override
    public void delete(final int position) {
        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                .setMsg("您确定要删除该材料？").setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The goodids and allScreens removals must run before mateScreens.remove,
                        // because both read the row at position.
                        goodids.remove(mateScreens.get(position).id + "");
                        for (int i = 0; i < allScreens.size(); i++) {
                            if (allScreens.get(i).id == mateScreens.get(position).id) {
                                allScreens.remove(i);
                                break;
                            }
                        }
                        mateScreens.remove(position);
                        materialAdapter.notifyDataSetChanged();// 数据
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

    /**
     * selectPosition 1 hides the totals bar with INVISIBLE, so the layout keeps its space. 2
     * recomputes the totals and shows the bar, and any other value also hides the keyboard first.
     */
    @Override
    public void edit(int selectPosition) {
        if (selectPosition == 1) {
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        } else if (selectPosition == 2) {
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                View v = getWindow().peekDecorView();
                if (null != v) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A count step only needs fresh totals.
     */
    @Override
    public void subtract(int position) {
        calculationMaterial();
    }

    /**
     * Like subtract, this only recomputes the totals.
     */
    @Override
    public void operation(int position) {
        calculationMaterial();
    }

    /**
     * Parses the typed count into the row at position; rows with isKeepInt 1 round up, so "2.3"
     * becomes 3.0. Empty text is ignored, and unparsable text throws NumberFormatException, which
     * is caught and leaves the old count. The totals are not recomputed here.
     */
    @Override
    public void input(int position, String input) {
        if (!TextUtils.isEmpty(input)) {
            Material.AuxiliaryPurchaseMaterialList infor = mateScreens.get(position);
            try {
                if (infor.isKeepInt == 1) {
                    infor.count = Math.ceil(Double.valueOf(input));
                } else {
                    infor.count = Double.valueOf(input);
                }
                mateScreens.set(position, infor);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses the same parsing as input, run when editing of a count ends.
     */
    @Override
    public void end(int position, String input) {
        if (!TextUtils.isEmpty(input)) {
            Material.AuxiliaryPurchaseMaterialList infor = mateScreens.get(position);
            try {
                if (infor.isKeepInt == 1) {
                    infor.count = Math.ceil(Double.valueOf(input));
                } else {
                    infor.count = Double.valueOf(input);
                }
                mateScreens.set(position, infor);
            } catch (Exception e) {
            }
        }
    }

    // 计算合计
    private void calculationMaterial() {
        // Sums price times count, and the counts, over mateScreens only, so the totals follow the
        // filter tab. For example, prices "12.5" and "3" with counts 2 and 4 give 37.0 and
        // "已选择6.0个，", since a double prints with a decimal. Any exception leaves the previous
        // totals shown.
        try {
            double mMaterial = 0;
            double mDothing = 0;
            for (int i = 0; i < mateScreens.size(); i++) {
                // 求商品单价*数量
                mMaterial = DoubleArithUtil.add(mMaterial, DoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).j_salePrice), mateScreens.get(i).count));
                // 总数量求和
                mDothing = DoubleArithUtil.add(mDothing, mateScreens.get(i).count);
            }
            String mDo = mDothing + "";
            selectMaterialCount.setText("已选择" + mDo + "个，");
            selectMaterialMoney.setText(mMaterial + "");
        } catch (Exception e) {
        }
    }

    /**
     * Gives each row one red, 100 dp wide 删除 item. Choosing it removes the row at once, without
     * the confirmation used by delete, and also toggles payee_view along with the empty state.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item.setWidth(Utils.dp2px(NewSaleOrderEditActivity.this, 100));
                item.setTitle("删除");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // As in delete, goodids and allScreens are updated before mateScreens.remove,
                // because both read the row at position.
                goodids.remove(mateScreens.get(position).id + "");
                _GetViewContent();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).id == mateScreens.get(position).id) {
                        allScreens.remove(i);
                        break;
                    }
                }
                mateScreens.remove(position);
                materialAdapter.notifyDataSetChanged();// 数据
                calculationMaterial();
                if (mateScreens.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                    findViewById(R.id.payee_view).setVisibility(View.VISIBLE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                    findViewById(R.id.payee_view).setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    private void _GetViewContent() {
    }
}
