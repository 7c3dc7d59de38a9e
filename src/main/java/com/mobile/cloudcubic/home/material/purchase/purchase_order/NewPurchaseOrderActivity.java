/*
 * Creates a purchase order from the material rows of an existing order or sale document and posts
 * it, with its form fields, to the server. onCreate starts three requests whose replies reach
 * onSuccess by integer flag: the document number (357), the approval settings (355) and the
 * material rows (732), which Bind turns into allScreens. allScreens holds every row and
 * mateScreens holds the rows the list shows, chosen by index; calculationMaterial recomputes row
 * amounts and the footer totals from mateScreens after each change. Saving runs _submit (checks),
 * then an image upload (20840), then setloadpath (form and goods JSON), then a POST (20872) whose
 * status decides what happens next. Child screens return their picks through onActivityResult,
 * whose request codes are a separate channel from the network flags even where the numbers match.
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
import com.mobile.cloudcubic.home.material.purchase.adapter.EditPurchaseMaterialOrderListAdapter;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.PurchaseOrderDetailActivity;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**新增采购订单*/
public class NewPurchaseOrderActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EditPurchaseMaterialOrderListAdapter.PurchaseCount, AdapterView.OnItemClickListener {
    /**
     * Swipe-to-delete list of the visible rows; its adapter reads mateScreens directly, so
     * changing that list and calling notifyDataSetChanged redraws the rows.
     */
    private SideslipListView gencenter_list;
    private EditPurchaseMaterialOrderListAdapter materialAdapter;
    /**
     * This exact list object is handed to every adapter (onCreate and _clear), so it is always
     * cleared and refilled in place, never reassigned. Its elements are the same objects held in
     * allScreens, so editing a row's price or count through the list changes the row that is
     * submitted.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mateScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();  //根据条件过滤了的材料数据
    /**
     * Submission (setloadpath), the zero-quantity check in _submit and the auto-filter id list are
     * built from this list, so rows hidden by the main/auxiliary tab are still checked and sent.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();  //全部材料数据

    /**
     * String forms of each row's id field; Bind rebuilds it from allScreens, onEventMainThread
     * appends to it, and both delete paths remove from it.
     */
    private ArrayList<String> goodids = new ArrayList<String>();
    private String djNum;// 单据号
    /**
     * Starts at 1 in onCreate. The value 0 shows the warehouse row and makes a warehouse mandatory
     * for filtering and saving; 2 switches the approval-settings query to type 62 and the process
     * picker to type 57. It is sent as the form field "type".
     */
    private int orderType;//订单类型（0:入仓库,1:送工地,2:询价单）
    private int pid;
    private int oderId; //订单编号
    /**
     * Filled from the 355 reply's isEnable. When it is 1, the submit sheet offers the extra
     * save-and-submit item, and _submit requires workFlowCount > 0 and a non-zero processId.
     */
    private int isChonseFlow;//（0:不启用审批流程,1:启用审批流程）
    /**
     * Number of selectable flows; the 355 and 5682 replies both overwrite it, together with
     * msgStr. When it is 0, msgStr is shown instead of opening a process picker, both in _submit
     * and on the dialog's flow row (click id 1313).
     */
    private int workFlowCount;
    private String msgStr;
    private String workFlowName;
    private TextView checkProcess; //流程名称
    /**
     * Chosen flow id. It is sent twice, as flowId in the query string and as the form field
     * flowId. The 355 and 5682 replies preset it to the server default, pickers 296/297 replace
     * it, and the cancel buttons and the switch reset it to 0.
     */
    private int processId;
    private String mCompanyCode;//公司编码
    private Button principalAllBtn, principalBtn, auxiliaryBtn, nocontent_btn; //全部 主材 辅材
    private Button update_tijiao; //提交
    private ImageSelectView720Panorama mSelectView; //图片选择器（上传图片）
    /**
     * Guard against sending twice. It goes false just before an upload starts, and goes back to
     * true in onFailure, in every 20872 reply and on the range-person path of setloadpath. While
     * it is false, further submit taps do nothing.
     */
    private Boolean sumbittype = true;

    private TextView nocontent_tx;
    private RelativeLayout nocontent_img;

    private Switch mOpenMeasureSw;
    private LinearLayout checkProcessRela,purchaseBottomLinear,purchaseMaterialLinear;

    private TextView supplier_bt,warehouse_bt,contract_bt,order_type_bt; //供应商 仓库 联系人
    private TextView djnumber_tx; //单据编号
    private TextView stopDate_bt; //截至日期
    private EditText consignee_name_bt,consignee_mobile_bt,money_edit; //收货人信息 预付款
    private TextView selectMaterialCount,selectMaterialMoney,discountMoney; //选中数量，金额，优惠金额
    private TextView matebeizhu_ed; //备注信息
    private TextView materialsOrderScreenTx;

    /**
     * Which rows are visible: 0 shows all rows, 1 shows rows whose j_property is 0, 2 shows rows
     * whose j_property is 1. Bind and onEventMainThread reapply it, so the chosen tab survives a
     * reload.
     */
    private int index;//材料数据按 主材辅材全部 过滤
    /**
     * contract, supplier and warehouse are ids from the pickers (request codes 356, 355, 357); 0
     * means nothing has been picked. supplierlocalid goes into the auto-filter URL as "sulier".
     * When typeIsMustInput is 1, billType becomes mandatory.
     */
    private int contract,supplier,warehouse,supplierlocalid,typeIsMustInput;
    private int submitType;//提交类型,1提交，0保存
    /**
     * confirmInvoicePop becomes isconfirm in the save URL and is set by the 601 dialog. checkType
     * is 36 or 59 after a 509 or 511 reply; 59 adds isXDTB=1 to the save URL. isExcess becomes 1
     * only in the excess dialog. viewPrice and isQYGoodsOrderDiscount must both be 1 for discounts
     * to apply.
     */
    private int confirmInvoicePop=0, checkType=0, isExcess=0, viewPrice=0, isQYGoodsOrderDiscount=0;
    /**
     * url is the base of the auto-filter request, taken from Bind. ids is built by Bind as a
     * comma-joined list of row localids. billType comes from the bill-type picker. excessReason is
     * sent under two keys. dialogMsgStr keeps a 509/511 message until the 5682 reply shows it.
     */
    private String ids="",url="",billType="",excessReason="", dialogMsgStr="";//材料本地id集合

    private LinearLayout mOrderTypeLinear,mMoreLinear,mSupplierLinear,mContactLinear,mWarehouseLinear,consigneeLinear,mMaterialsOrderScreenLinear,stopDateLinear,mFindOrderDetailsLinear;
    private View mFindOrderDetailsView;
    private TextView purchaseOrderTypeBt;

    /**
     * View id given to the flow-name label inside the excess/special dialog; the label is found
     * through this id and kept in textView, so that result 297 can write the picked flow name into
     * it.
     */
    int workTextId = 100001049;
    private TextView textView;
    /**
     * Copied from a 801 reply and reset to 0 right after the _submit call that follows it. The
     * switch also resets it. setloadpath reads it to pick between the reviewer-selection path and
     * a plain POST.
     */
    private int isRangePerson; //人员是否被指定节点（0：不指定，1：指定）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Subscribes this screen to EventBus, so onEventMainThread can receive lists of material
        // rows; onDestroy unsubscribes it.
        EventBus.getDefault().register(this);

        // Both values default to 0 when the extras are missing. oderId selects the source rows to
        // load and is sent back as sourceId; Bind may replace it with a positive orderId from the
        // server.
        pid = this.getIntent().getIntExtra("projectId", 0);
        oderId = this.getIntent().getIntExtra("oderId", 0);

        matebeizhu_ed=(TextView) this.findViewById(R.id.matebeizhu_ed);

        mOrderTypeLinear=(LinearLayout) this.findViewById(R.id.order_type_linear);
        mOrderTypeLinear.setOnClickListener(this);
        //详情
        mFindOrderDetailsView=this.findViewById(R.id.find_order_details_view);
        mFindOrderDetailsLinear=(LinearLayout) this.findViewById(R.id.find_order_details_linear);
        mFindOrderDetailsLinear.setOnClickListener(this);

        mMoreLinear=(LinearLayout)this.findViewById(R.id.more_linear);
        mSupplierLinear=(LinearLayout)this.findViewById(R.id.supplier_linear);
        mContactLinear=(LinearLayout)this.findViewById(R.id.contact_linear);
        mWarehouseLinear=(LinearLayout)this.findViewById(R.id.warehouse_linear);
        consigneeLinear=(LinearLayout)this.findViewById(R.id.consignee_linear);
        mMaterialsOrderScreenLinear=(LinearLayout)this.findViewById(R.id.materials_order_screen_linear);
        mSupplierLinear.setOnClickListener(this);
        mContactLinear.setOnClickListener(this);
        mWarehouseLinear.setOnClickListener(this);
        mMaterialsOrderScreenLinear.setOnClickListener(this);
        consigneeLinear.setOnClickListener(this);
        this.findViewById(R.id.purchase_order_type_linear).setOnClickListener(this);

        purchaseOrderTypeBt=(TextView)this.findViewById(R.id.purchase_order_type_bt);
        order_type_bt=(TextView)this.findViewById(R.id.order_type_bt);
        supplier_bt=(TextView)this.findViewById(R.id.supplier_bt);
        warehouse_bt=(TextView)this.findViewById(R.id.warehouse_bt);
        contract_bt=(TextView)this.findViewById(R.id.contact_bt);
        materialsOrderScreenTx=(TextView) this.findViewById(R.id.materials_order_screen_tx);
        money_edit=(EditText)this.findViewById(R.id.money_edit);
        consignee_name_bt=(EditText)this.findViewById(R.id.consignee_name_bt);
        consignee_mobile_bt=(EditText)this.findViewById(R.id.consignee_mobile_bt);

        // Sets the default order type to match the sheet item with the same label, and hides the
        // warehouse row because only type 0 uses it.
        orderType=1;
        order_type_bt.setText("送工地");
        mWarehouseLinear.setVisibility(View.GONE);

        stopDateLinear=(LinearLayout)this.findViewById(R.id.stopDate_linear);
        stopDateLinear.setOnClickListener(this);
        stopDate_bt=(TextView) this.findViewById(R.id.stopDate_bt);
        Calendar calendar = Calendar.getInstance();
        // Preset delivery date: the month is zero-padded but the day is not, so month index 2
        // becomes "03" while day 5 stays "5". _submit only refuses an empty string here, so any
        // text the date dialog writes is accepted.
        String str=(calendar.get(Calendar.MONTH) + 1)+"";
        stopDate_bt.setText(calendar.get(Calendar.YEAR) + "-" + (str.length() == 1 ? "0" + str : str) + "-"+ calendar.get(Calendar.DAY_OF_MONTH));

        djnumber_tx=(TextView) this.findViewById(R.id.djnumber_tx);

        selectMaterialCount=(TextView)this.findViewById(R.id.select_material_count);
        selectMaterialMoney=(TextView) this.findViewById(R.id.select_material_money);

        discountMoney=(TextView) this.findViewById(R.id.discount_amount_tx);
        purchaseMaterialLinear=(LinearLayout) this.findViewById(R.id.purchase_material_linear);
        purchaseBottomLinear=(LinearLayout) this.findViewById(R.id.purchase_bottom_linear);
        update_tijiao = (Button) this.findViewById(R.id.update_tijiao);
        mSelectView = (ImageSelectView720Panorama) this.findViewById(R.id.imgage_select_view);
        // Limits the picker grid to nine images; the camera click below opens the multi-image
        // selector with the same limit.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {//点击摄像头
            @Override
            public void click() {
                Intent intent = new Intent(NewPurchaseOrderActivity.this, ImagesSelectorActivity.class);
                // 最多可选图片数
                intent.putExtra("selector_max_image_number", 9);
                // 图片最小尺寸
                intent.putExtra("selector_min_image_size", 100000);
                // 是否显示摄像头照相
                intent.putExtra("selector_show_camera", true);
                // 设置当前gridview内容
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // The selected paths come back through onActivityResult with request code 732
                // under "selector_results". The current picks are passed in, so the selector
                // reopens with them already checked.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });

        mSelectView.clearStyle(R.color.white);

        mOpenMeasureSw= (Switch) this.findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);

        checkProcessRela = (LinearLayout) this.findViewById(R.id.check_process_rela);
        checkProcess = (TextView) this.findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        principalAllBtn = (Button) this.findViewById(R.id.purchase_all);
        principalBtn = (Button) this.findViewById(R.id.purchase_principal);
        auxiliaryBtn = (Button) this.findViewById(R.id.purchase_auxiliary);

        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);

        gencenter_list = (SideslipListView) this.findViewById(R.id.gencenter_list);

        nocontent_tx = ((TextView) this.findViewById(R.id.nocontent_tx));
        nocontent_btn = (Button) this.findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = (RelativeLayout) this.findViewById(R.id.nocontent_linear);

        // Sizes the empty-state panel to the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this),
                (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);

        // The adapter wraps mateScreens and reports row actions back through the PurchaseCount
        // callbacks below (delete, edit, input, end, itemIntent and so on).
        materialAdapter = new EditPurchaseMaterialOrderListAdapter(NewPurchaseOrderActivity.this, mateScreens);
        materialAdapter.setPurchaseCountListener(NewPurchaseOrderActivity.this);
        gencenter_list.setAdapter(materialAdapter);
        gencenter_list.setOnItemClickListener(this);

        nocontent_btn.setVisibility(View.GONE);
        nocontent_tx.setText("暂无材料");

        initSwipeMenu();

        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);

        purchaseMaterialLinear.setVisibility(View.VISIBLE);


        // Asks for the new document number under flag 357; onSuccess stores it in djNum, which is
        // later sent as orderNo.
        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=getcode&version=1&projectId=" + pid, 357, this);
        // Loads the approval-flow settings under flag 355. The order-type sheet repeats this same
        // call for types 0 and 1.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=18&projectid=" + pid, 355, this);

        // Shows the empty panel until the 732 reply arrives and Bind decides whether there are
        // rows.
        nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);


        // Sale documents come from the JSON POST endpoints: mBillType 1 asks for bill info and
        // anything else for order info. All three branches reply under flag 732, so Bind must find
        // the same data fields (url, rows, remark and so on) in each reply.
        if (getIntent().getIntExtra("isSale",0)==1){
            if (getIntent().getIntExtra("mBillType",0)==1){
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectSale/GetSaleBillInfo", 732,mapParameter(put("projectId",pid),put("id",oderId)),this);
            }else {
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectSale/GetSaleOrderInfo", 732,mapParameter(put("projectId",pid),put("id",oderId)),this);
            }
        }else {
            // pageSize 1000 with pageIndex 1 loads the source order's rows in a single page; no
            // later page is requested.
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getordergoodslistv1&orderId=" + oderId + "&tabIndex=-1&pageIndex=1&pageSize=1000&type=1", 732, NewPurchaseOrderActivity.this);
        }
        // Marks this screen as open in shared preferences; onDestroy writes 0 again.
        SharePreferencesUtils.setBasePreferencesInteger(this,"PurchaseOrder",1);
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Every reply closes the loading dialog before it is routed by flag.
        setLoadingDiaLog(false);
        if (flag == 357) {
            // Document-number reply. Exceptions are swallowed here, so a malformed reply leaves
            // djNum and mCompanyCode unchanged (null at first).
            JSONObject objectData = Utils.jsonIsTrue(result);
            try {
                if (objectData.getIntValue("status") == 200) {
                    djNum = objectData.getString("num");
                    djnumber_tx.setText("" + djNum);
                    mCompanyCode = objectData.getString("companycode");
                } else {
                    DialogBox.alertFins(NewPurchaseOrderActivity.this, objectData.getString("msg"));
                }
            } catch (Exception e) {

            }
        }else if (flag == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status")==200){
                // Approval settings for the current order type. The flow row is shown only when
                // isEnable is 1, and the server's default flow is preselected, so a user can save
                // without opening the picker.
                JSONObject data = JSON.parseObject(object.getString("data"));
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

            }else if (object.getIntValue("status")==500){
                DialogBox.alert(this,object.getString("msg"));
            }
        } else if (flag == 20872) {
            setLoadingDiaLog(false);
            sumbittype = true;
            JSONObject objectData = Utils.jsonIsTrue(result);
            if (objectData.getIntValue("status") == 200) {
                // On success: posts Boolean true on EventBus, broadcasts "order_details", opens
                // the new order's detail screen with the returned id, and closes this screen.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);
                JSONObject data = JSON.parseObject(objectData.getString("data"));
                ToastUtils.showShortCenterToast(this,R.mipmap.icon_prompt_one_nor,"保存成功");
                this.startActivity(new Intent(this, PurchaseOrderDetailActivity.class).
                        putExtra("projectId", pid).
                        putExtra("id", data.getIntValue("id")).
                        putExtra("numberCount",0));
                finish();
            }else if (objectData.getIntValue("status") == 801){
                // Stores the reviewer-node id in preferences and resubmits at once through
                // _submit. isRangePerson is reset only after that call returns.
                isRangePerson = objectData.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",objectData.getIntValue("rangePersonnodeId"));/**赋值rangePersonnodeId*/

                _submit();
                isRangePerson =0;

            }else if (objectData.getIntValue("status") == 601) {
                // Confirmation prompt: "是" sets confirmInvoicePop to 1 and resubmits, so the URL
                // carries isconfirm=1; "否" sets it to 0 and does not resubmit.
                AlertDialog alertDialog = new AlertDialog(this);
                alertDialog.builder();
                alertDialog.setTitle("[" + this.getResources().getString(R.string.activity_name) + "]").setMsg(objectData.getString("msg")).setCancelable(false).
                        setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmInvoicePop=0;
                            }
                        }).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmInvoicePop=1;
                        _submit();
                    }
                });
                alertDialog.show();
            }else if (objectData.getIntValue("status") == 509) {
                // Marks the excess path (36), keeps the server message, and loads the approval
                // settings of type 41 under flag 5682, which then shows the excess dialog.
                checkType=36;
                dialogMsgStr=objectData.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=41&projectid=" + pid,5682, this);
            }else if (objectData.getIntValue("status") == 511) {
                // Marks the special-approval path (59), keeps the server message, and loads the
                // approval settings of type 65 under flag 5682.
                checkType=59;
                dialogMsgStr=objectData.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=65&projectid=" + pid,5682, this);
            }else {
                DialogBox.alert(this, objectData.getString("msg"));
            }
        } else if (flag == 20840) {//获取图片上传路径
            // The upload reply string is passed on unchanged and sent as the form field imagePath.
            setloadpath(result);
        } else if (flag == 732) {//获取材料数据
            setLoadingDiaLog(false);
            JSONObject object=Utils.jsonIsTrue(result);
            if (object.getIntValue("status")==200){
                // Bind parses the whole reply again itself; only a status of 200 gets there, so a
                // failed reload leaves the current rows as they are.
                Bind(result);
            }else {
                ToastUtils.showShortToast(this,object.getString("msg"));
            }
        } else if (flag == 5667) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The auto-filter reply's id field is a comma-separated list of matching localids.
                // An empty or missing id goes to the no-match dialog and leaves the rows
                // unchanged.
                if (!TextUtils.isEmpty(jsonObject.getString("id"))) {
                    materialsOrderScreenTx.setText("取消过滤");
                    String idStr = jsonObject.getString("id");
                    String[] idStrArray = idStr.split(",");
                    mateScreens.clear();
                    // The outer loop runs over the returned ids, so the rows follow the server's
                    // order: ids "7,3" against localids [3,5,7] give the rows for 7 then 3. An id
                    // listed twice adds its row twice.
                    for (int j = 0; j < idStrArray.length; j++) {
                        for (int i = 0; i < allScreens.size(); i++) {
                            if (("" + allScreens.get(i).localid).equals(idStrArray[j])) {
                                mateScreens.add(allScreens.get(i));
                            }
                        }
                    }
                    // Resets the tab buttons to "all" and rebuilds the list through _clear,
                    // because the filtered result ignores the main/auxiliary split.
                    principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                    principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    index = 0;
                    _clear();

                    AlertDialog alertDialog = new AlertDialog(this).builder();
                    // The filtered-out count is the total minus the number of rows actually
                    // matched.
                    alertDialog.setTitle("自动过滤成功").setMsg("该供应商匹配的材料有" + mateScreens.size() + "个，已过滤掉" + (allScreens.size() - mateScreens.size()) + "个。").setCancelable(false).setNegativeButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    alertDialog.show();
                    // Replaces allScreens with the matched rows, so unmatched rows are also
                    // dropped from the order that is submitted. Choosing "取消过滤" later reloads them
                    // from the server.
                    allScreens.clear();
                    allScreens.addAll(mateScreens);
                } else {
                    AlertDialog alertDialog = new AlertDialog(this).builder();
                    alertDialog.setTitle("自动过滤无匹配").setMsg("该供应商没有匹配的材料报价，请重新选择新的供应商或在ERP重新选择材料新增采购订单。").setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setPositiveButton("重选供应商", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reopens the supplier picker with request code 355; its result
                            // updates supplier and supplierlocalid, and the user can then filter
                            // again.
                            Intent intent = new Intent(NewPurchaseOrderActivity.this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", pid);
                            startActivityForResult(intent, 355);
                        }
                    });
                    alertDialog.show();
                }
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }else if (flag==5682){
            // Approval settings for the excess or special path. They replace processId,
            // workFlowCount, msgStr and workFlowName, and checkType (set by the 509/511 branch)
            // decides which dialog appears.
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                JSONObject data=JSON.parseObject(object.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                processId=data.getIntValue("workFlowId");
                workFlowName=data.getString("workFlowName");

                if (checkType==36){
                    // Excess path: a first dialog shows the server message; "确定" builds a second
                    // dialog with a reason box and a flow row. "取消" clears processId and the main
                    // flow label.
                    new AlertDialog(this).builder().setTitle("[" + this.getResources().getString(R.string.activity_name) + "]")
                            .setMsg(dialogMsgStr).setCancelable(false).
                            setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LinearLayout builderView = new LinearLayout(NewPurchaseOrderActivity.this);
                                    builderView.setOrientation(LinearLayout.VERTICAL);

                                    final EditText reason = new EditText(NewPurchaseOrderActivity.this);
                                    reason.setMinLines(5);
                                    reason.setHint("请输入超额原因");
                                    reason.setTextSize(14);
                                    reason.setGravity(Gravity.START);
                                    reason.setPadding(10,10,10,10);
                                    reason.setTextColor(ContextCompat.getColor(NewPurchaseOrderActivity.this,R.color.purpose_important_color_212121));
                                    reason.setBackgroundResource(0);
                                    builderView.addView(reason
                                            , LinearLayout.LayoutParams.MATCH_PARENT
                                            , LinearLayout.LayoutParams.WRAP_CONTENT);

                                    /**选择审批流程*/
                                    RelativeLayout choiceExcessGroup = ControlGroupUtils.getChoiceExcessGroup(NewPurchaseOrderActivity.this, 1313, workTextId, ViewUtils.getDrawView(NewPurchaseOrderActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                    choiceExcessGroup.setBackgroundColor(Color.TRANSPARENT);
                                    choiceExcessGroup.setPadding(0,ViewUtils.dip2px(NewPurchaseOrderActivity.this,15),0,ViewUtils.dip2px(NewPurchaseOrderActivity.this,15));
                                    builderView.addView(choiceExcessGroup);
                                    textView = (TextView) choiceExcessGroup.findViewById(workTextId);
                                    textView.setText(""+workFlowName);
                                    final AlertDialog alertDg = new AlertDialog(NewPurchaseOrderActivity.this).builder();
                                    alertDg.setTitle("提交采购超额审批").setView(builderView).setCancelable(false).
                                            setPositiveButton("提交审批", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // A reason and a flow are both required; the dialog
                                                    // stays open until both are given, because return
                                                    // skips the dismiss.
                                                    if (TextUtils.isEmpty(reason.getText().toString())) {
                                                        ToastUtils.showShortCenterToast(NewPurchaseOrderActivity.this, "请输入超额原因");
                                                        return;
                                                    }
                                                    if (processId == 0 ){
                                                        ToastUtils.showShortCenterToast(NewPurchaseOrderActivity.this, "请选择审批流程");
                                                        return;
                                                    }

                                                    // The only place isExcess becomes 1. This path
                                                    // starts the upload directly and does not go through
                                                    // _submit, because _submit would set isExcess back
                                                    // to 0 and run its checks again.
                                                    isExcess=1;
                                                    excessReason=reason.getText().toString();

                                                    if (sumbittype) {
                                                        sumbittype = false;
                                                        if (mSelectView.getResults().size() > 0) {
                                                            setLoadingContent("上传图片中");
                                                        }
                                                        setLoadingDiaLog(true);
                                                        // Same upload as in _submit; the 20840 reply then
                                                        // runs setloadpath, which sends isExcess=1 and the
                                                        // reason.
                                                        _Volley().volleyUpload(mSelectView.getResults(), 20840, NewPurchaseOrderActivity.this);
                                                    }
                                                    alertDg.dismiss();
                                                }
                                            }, 1
                                    ).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancelling the second dialog clears the flow choice
                                            // on the main screen but keeps checkType at 36.
                                            processId=0;
                                            checkProcess.setText("");
                                        }
                                    });
                                    alertDg.show();

                                    DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,builderView);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    processId=0;
                                    checkProcess.setText("");
                                }
                            }).show();
                }else if (checkType==59){
                    // Special-approval path: built like the excess dialog, but it leaves isExcess
                    // at 0, and both cancel buttons set checkType to 0, so a later plain save does
                    // not carry isXDTB=1.
                    new AlertDialog(this).builder().setTitle("[" + this.getResources().getString(R.string.activity_name) + "]")
                            .setMsg(dialogMsgStr).setCancelable(false).
                            setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LinearLayout builderView = new LinearLayout(NewPurchaseOrderActivity.this);
                                    builderView.setOrientation(LinearLayout.VERTICAL);

                                    final EditText reason = new EditText(NewPurchaseOrderActivity.this);
                                    reason.setMinLines(5);
                                    reason.setHint("请输入特批原因");
                                    reason.setTextSize(14);
                                    reason.setGravity(Gravity.START);
                                    reason.setPadding(10,10,10,10);
                                    reason.setTextColor(ContextCompat.getColor(NewPurchaseOrderActivity.this,R.color.purpose_important_color_212121));
                                    reason.setBackgroundResource(0);
                                    builderView.addView(reason
                                            , LinearLayout.LayoutParams.MATCH_PARENT
                                            , LinearLayout.LayoutParams.WRAP_CONTENT);

                                    /**选择审批流程*/
                                    RelativeLayout choiceExcessGroup = ControlGroupUtils.getChoiceExcessGroup(NewPurchaseOrderActivity.this, 1313, workTextId, ViewUtils.getDrawView(NewPurchaseOrderActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                    choiceExcessGroup.setBackgroundColor(Color.TRANSPARENT);
                                    choiceExcessGroup.setPadding(0,ViewUtils.dip2px(NewPurchaseOrderActivity.this,15),0,ViewUtils.dip2px(NewPurchaseOrderActivity.this,15));
                                    builderView.addView(choiceExcessGroup);
                                    textView = (TextView) choiceExcessGroup.findViewById(workTextId);
                                    textView.setText(""+workFlowName);
                                    final AlertDialog alertDg = new AlertDialog(NewPurchaseOrderActivity.this).builder();
                                    alertDg.setTitle("提交采购特批审批").setView(builderView).setCancelable(false).
                                            setPositiveButton("提交审批", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (TextUtils.isEmpty(reason.getText().toString())) {
                                                        ToastUtils.showShortCenterToast(NewPurchaseOrderActivity.this, "请输入特批原因");
                                                        return;
                                                    }
                                                    if (processId == 0 ){
                                                        ToastUtils.showShortCenterToast(NewPurchaseOrderActivity.this, "请选择审批流程");
                                                        return;
                                                    }

                                                    // The same text is sent later as both excessReason
                                                    // and XDTBReason.
                                                    excessReason=reason.getText().toString();

                                                    if (sumbittype) {
                                                        sumbittype = false;
                                                        if (mSelectView.getResults().size() > 0) {
                                                            setLoadingContent("上传图片中");
                                                        }
                                                        setLoadingDiaLog(true);
                                                        _Volley().volleyUpload(mSelectView.getResults(), 20840, NewPurchaseOrderActivity.this);
                                                    }
                                                    alertDg.dismiss();
                                                }
                                            }, 1
                                    ).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            checkType=0;
                                            processId=0;
                                            checkProcess.setText("");
                                        }
                                    });
                                    alertDg.show();

                                    DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,builderView);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkType=0;
                                    processId=0;
                                    checkProcess.setText("");
                                }
                            }).show();
                }

            } else if (object.getIntValue("status") == 500) {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object arg0, int flag) {
        // Any failed request re-arms sumbittype and hides the loading dialog, so a failed upload
        // or save can be retried from the submit button.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (flag == 20840) {
            Config.setRequestFailure(NewPurchaseOrderActivity.this, arg0);
        }else {
            Config.setRequestFailure(NewPurchaseOrderActivity.this, arg0);
        }
    }

    /**
     * Fills the form from the data object and rebuilds allScreens from data.rows. The reply's "id"
     * goes into the row's goodsId and its "goodsId" goes into the row's id; setloadpath swaps them
     * back when it writes the goods JSON, so the pairing must stay the same in both places.
     */
    public void Bind(String result){
        JSONObject optJSONObject =JSON.parseObject(JSON.parseObject(result).getString("data"));
        url=optJSONObject.getString("url");

        consignee_name_bt.setText(optJSONObject.getString("consigneeUser"));
        consignee_mobile_bt.setText(optJSONObject.getString("consigneeIphone"));
        matebeizhu_ed.setText(optJSONObject.getString("remark"));
        viewPrice=optJSONObject.getIntValue("viewPrice");
        isQYGoodsOrderDiscount=optJSONObject.getIntValue("isQYGoodsOrderDiscount");

        // When this is 1, the required-type hint is shown and _submit refuses to save without a
        // billType.
        typeIsMustInput=optJSONObject.getIntValue("typeIsMustInput");
        if (typeIsMustInput==1){
            findViewById(R.id.order_hint_tx).setVisibility(View.VISIBLE);
        }

        // A positive orderId replaces oderId, which affects the reload on "取消过滤" and the sourceId
        // that is sent; 0 or a missing value keeps the value from the intent.
        if (optJSONObject.getIntValue("orderId")>0){
            oderId=optJSONObject.getIntValue("orderId");
        }
        // The discount row appears only when both flags are 1; the same condition adds isdiscount
        // to the form and isOrder to the row-detail intent.
        if (viewPrice==1&&isQYGoodsOrderDiscount==1){
            findViewById(R.id.discount_linear).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.discount_linear).setVisibility(View.GONE);
        }

        JSONArray ordersja = JSON.parseArray(optJSONObject.getString("rows"));
        // A missing rows array keeps the current allScreens; otherwise the list is cleared and
        // rebuilt in the reply's order.
        if (ordersja!=null){
            allScreens.clear();
            for (int j = 0; j < ordersja.size(); j++) {
               JSONObject goodsObject=JSON.parseObject(ordersja.get(j).toString());
               if (goodsObject!=null){
                  Material.AuxiliaryPurchaseMaterialList materialList = new Material.AuxiliaryPurchaseMaterialList();
                  materialList.goodsId=goodsObject.getIntValue("id");
                  materialList.id=goodsObject.getIntValue("goodsId");
                  materialList.localid=goodsObject.getIntValue("localid");
                  // viewPrice comes from the outer data object, while isQYGoodsOrderDiscount comes
                  // from each row.
                  materialList.viewPrice=optJSONObject.getIntValue("viewPrice");
                  materialList.isQYGoodsOrderDiscount=goodsObject.getIntValue("isQYGoodsOrderDiscount");



                   // Appends each localid to ids: localids 12 and then 15 give "12,15". The
                   // auto-filter request sends this string as "ids".
                   if (TextUtils.isEmpty(ids)){
                       ids=""+goodsObject.getIntValue("localid");
                   }else {
                       ids+=","+goodsObject.getIntValue("localid");
                   }

                  materialList.j_property=goodsObject.getIntValue("j_property");
                  materialList.name=goodsObject.getString("goodsName");
                  materialList.spec=goodsObject.getString("spec");
                  materialList.originalPrice=goodsObject.getString("originalPrice");
                  materialList.originalAmount=goodsObject.getString("originalAmount");
                  materialList.imgPath=goodsObject.getString("imagePath");
                  materialList.barCode=goodsObject.getString("brandCode");
                  materialList.j_salePrice=goodsObject.getString("amount");
                  materialList.supplierHint="唯一商家：";
                  materialList.supplierName=goodsObject.getString("supplierName");
                  materialList.remark=goodsObject.getString("remarks");
                  // Quantity is kept as a double; a row whose quantity is 0 blocks saving in
                  // _submit.
                  materialList.count=goodsObject.getDoubleValue("qty");

                  materialList.proposedId=goodsObject.getIntValue("proposedId");
                  materialList.discountRate=goodsObject.getString("discountRate");
                  materialList.amount=goodsObject.getString("totalAmount");
                  materialList.taxRate=goodsObject.getString("taxRate");
                  materialList.tax=goodsObject.getString("tax");
                  materialList.taxAmount=goodsObject.getString("taxAmount");
                  materialList.deduction=goodsObject.getString("deduction");
                  allScreens.add(materialList);
               }
            }
        }

        // Reapplies the current tab to the fresh rows, matching the filter in the tab button
        // handlers.
        mateScreens.clear();
        goodids.clear();
        if (index==0){//全部
            mateScreens.addAll(allScreens);
        }else if (index==1){//主材
            for (int i=0;i<allScreens.size();i++){
                if (allScreens.get(i).j_property==0){
                    mateScreens.add(allScreens.get(i));
                }
            }
        }else if(index==2){//辅材
            for (int i=0;i<allScreens.size();i++){
                if (allScreens.get(i).j_property==1){
                    mateScreens.add(allScreens.get(i));
                }
            }
        }

        // goodids lists all rows, including those the current tab hides.
        for (int i=0;i<allScreens.size();i++){
            goodids.add(""+allScreens.get(i).id);
        }
        // notifyDataSetChanged is enough here because the adapter holds mateScreens itself; totals
        // are then recomputed over the visible rows.
        materialAdapter.notifyDataSetChanged();
        calculationMaterial();

        // Shows the empty panel when the current tab has no rows, even if allScreens has rows on
        // another tab.
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose view ids onCreate looks up.
        this.setContentView(R.layout.home_material_purchase_order_newpurchase_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_type_linear:
                // Each order type reloads the approval settings under flag 355 (type 18 for the
                // first two, 62 for the third), so the flow row and the default flow follow the
                // new type. Only type 0 shows the warehouse row.
                ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
                sheetDialog.addSheetItem("入仓库", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=18&projectid=" + pid, 355, NewPurchaseOrderActivity.this);
                        orderType=0;
                        order_type_bt.setText("入仓库");
                        mWarehouseLinear.setVisibility(View.VISIBLE);
                    }
                });

                sheetDialog.addSheetItem("送工地", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=18&projectid=" + pid, 355, NewPurchaseOrderActivity.this);
                        orderType=1;
                        order_type_bt.setText("送工地");
                        mWarehouseLinear.setVisibility(View.GONE);
                    }
                });

                sheetDialog.addSheetItem("询价单", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=62&projectid=" + pid, 355, NewPurchaseOrderActivity.this);
                        orderType=2;
                        order_type_bt.setText("询价单");
                        mWarehouseLinear.setVisibility(View.GONE);
                    }
                });

                sheetDialog.show();
                break;
            case R.id.supplier_linear://供应商
                // The supplier and warehouse pickers are the same screen; the warehouse one also
                // gets type=1. Both return resultCode 293, under request codes 355 and 357.
                startActivityForResult(new Intent(this,SelectPurchaseOrderSupplierActivity.class).putExtra("projectId",pid),355);
                break;
            case R.id.contact_linear://联系人
                startActivityForResult(new Intent(this,SelectPurchaseOrderContractActivity.class).putExtra("projectId",pid),356);
                break;
            case R.id.warehouse_linear://选择仓库
                startActivityForResult(new Intent(this,SelectPurchaseOrderSupplierActivity.class).putExtra("projectId",pid).putExtra("type",1),357);
                break;
            case R.id.consignee_linear:
                // Opens the personnel picker with num 1; result code 256 fills in the consignee
                // name and phone.
                Bundle bundle = new Bundle();
                bundle.putInt("num", 1);
                bundle.putInt("id", pid);
                startActivityForResult(new Intent(NewPurchaseOrderActivity.this, XZPersonnelActivity.class)
                        .putExtra("data", bundle), 256);
                break;
            case R.id.materials_order_screen_linear://自动过滤
                // The label text also stores the filter state: "取消过滤" means rows were filtered.
                // Undoing it resets the tab to "all" and reloads the source rows under 732,
                // because filtering overwrote allScreens.
                if (materialsOrderScreenTx.getText().toString().equals("取消过滤")){
                    materialsOrderScreenTx.setText("自动过滤");

                    principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                    principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                    auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                    index = 0;

                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getordergoodslistv1&orderId=" + oderId + "&tabIndex=-1&pageIndex=1&pageSize=1000&type=1", 732, NewPurchaseOrderActivity.this);
                }else {
                    // Filtering needs a supplier, plus a warehouse when the order type is 0. The
                    // request is url + supplierlocalid + ids, and its reply comes back under flag
                    // 5667.
                    if (supplier == 0) {
                        ToastUtils.showShortToast(NewPurchaseOrderActivity.this, "自动过滤前请先选择供应商");
                        return;
                    }
                    if (warehouse == 0&&orderType==0) {
                        ToastUtils.showShortToast(NewPurchaseOrderActivity.this, "自动过滤前请先选择材料仓库");
                        return;
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_GET(url+"&sulier=" + supplierlocalid + "&ids=" + ids,5667 ,NewPurchaseOrderActivity.this);
                }
                break;
            case R.id.nocontent_btn://去添加材料
                // Passes the current rows' ids and the row list to the material picker. Row lists
                // received over EventBus are appended by onEventMainThread.
                ArrayList<String> selectItem = new ArrayList<String>();
                for (int i = 0; i < allScreens.size(); i++) {
                    selectItem.add(allScreens.get(i).id + "");
                }
                Intent auxiliaryMatrsI = new Intent(NewPurchaseOrderActivity.this, AuxiliaryMaterialsActivity.class);
                auxiliaryMatrsI.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                auxiliaryMatrsI.putExtra("createPurchase", 1);
                auxiliaryMatrsI.putExtra("projectId", pid);
                auxiliaryMatrsI.putExtra("companycode", mCompanyCode);
                auxiliaryMatrsI.putStringArrayListExtra("goodids", selectItem);
                auxiliaryMatrsI.putExtra("mates", (Serializable) allScreens);
                startActivity(auxiliaryMatrsI);
                break;
            case R.id.update_tijiao:
                // With approval enabled, the sheet offers submit (submitType 1) or save (0);
                // without it, only save. Both run the same checks in _submit.
                if (isChonseFlow == 1) {
                    new ActionSheetDialog(this).builder().setCancelable(false)
                            .setCanceledOnTouchOutside(true).addSheetItem("保存并提交审批",
                            ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    submitType=1;
                                    _submit();
                                }
                            }).addSheetItem("保存", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            submitType=0;
                            _submit();
                        }
                    }).show();
                } else {
                    new ActionSheetDialog(this).builder().setCancelable(false)
                            .setCanceledOnTouchOutside(true).addSheetItem("保存",
                            ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            submitType=0;
                            _submit();
                        }
                    }).show();
                }
                break;
            case R.id.check_process_rela:
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", pid);
                // The main process picker uses type 57 for order type 2 and 19 otherwise; result
                // 293 under request code 296 sets processId and the main label.
                if (orderType==2){
                    intent.putExtra("type", 57);
                }else {
                    intent.putExtra("type", 19);
                }
                startActivityForResult(intent, 296);
                break;
            case R.id.purchase_principal:
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                // The main tab keeps rows with j_property 0, and _clear rebinds the list and
                // recomputes the totals over the new subset.
                index = 1;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 0) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                _clear();
                break;
            case R.id.purchase_all:
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                // The "all" tab copies every row; index 0 makes later reloads show everything.
                index = 0;
                mateScreens.clear();
                mateScreens.addAll(allScreens);
                _clear();
                break;
            case R.id.purchase_auxiliary:
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
                // The auxiliary tab keeps rows with j_property 1.
                index = 2;
                mateScreens.clear();
                for (int i = 0; i < allScreens.size(); i++) {
                    if (allScreens.get(i).j_property == 1) {
                        mateScreens.add(allScreens.get(i));
                    }
                }
                _clear();
                break;
            case R.id.startDate_bt:
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);
                break;
            case  R.id.stopDate_linear://截至日期
            case R.id.stopDate_bt:
                // The date dialog is tied to the stopDate_bt id; that text is sent as sendDate.
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);
                break;
            case 1313://选择审批流程
                // Tap on the dialog's flow row. It is blocked with msgStr when no flows exist;
                // otherwise it opens the picker with checkType (36 or 59) as its type, and the
                // picked flow comes back under request code 297.
                if (workFlowCount==0){
                    ToastUtils.showShortCenterToast(this,msgStr);
                    return;
                }
                startActivityForResult(new Intent(this, CheckProcessActivity.class).
                        putExtra("projectId", pid).putExtra("type", checkType), 297);
                break;
            case R.id.purchase_order_type_linear://单据类型
                // Opens the bill-type picker with an empty preselection list; resultCode 256 under
                // request code 5687 fills billType and its label.
                startActivityForResult(new Intent(this, SelectBillTypeActivity.class).putExtra("projectId", pid)
                        .putExtra("selectId",new ArrayList<Integer>()),5687);
                break;
            case R.id.find_order_details_linear:
                // Shows or hides the extra-field section and flips the arrow icon to match.
                if (mMoreLinear.getVisibility() == View.GONE) {
                    mMoreLinear.setVisibility(View.VISIBLE);
                    mFindOrderDetailsView.setBackgroundResource(R.mipmap.icon_project_dynamics_schedule_switch_up_n);
                }else{
                    mMoreLinear.setVisibility(View.GONE);
                    mFindOrderDetailsView.setBackgroundResource(R.mipmap.icon_project_dynamics_schedule_switch_down_n);
                }
                break;
        }
    }

    //重新筛选
    private void _clear() {
        // Binds a new adapter over the same mateScreens, registers this screen again as its
        // listener, recomputes the totals and toggles the empty panel.
        materialAdapter = new EditPurchaseMaterialOrderListAdapter(NewPurchaseOrderActivity.this, mateScreens);
        materialAdapter.setPurchaseCountListener(NewPurchaseOrderActivity.this);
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
     * Checks run in order and the first failure shows a toast and stops: date, bill type, flow
     * availability, flow choice, warehouse, phone format, then non-zero quantities. Only then does
     * it start the upload that leads to setloadpath.
     */
    private void _submit(){
        if (stopDate_bt.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "请选择日期");
            return;
        }

        if (typeIsMustInput==1&&TextUtils.isEmpty(billType)){
            ToastUtils.showShortToast(this, "请选择单据类型");
            return;
        }

        // Approval is enabled but the server offers no flow, so the server's msgStr explains why
        // saving is blocked.
        if (isChonseFlow == 1 && workFlowCount == 0) {//启用审批流程但没有可用流程
            ToastUtils.showShortCenterToast(this, msgStr);
            return;
        }

        if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(NewPurchaseOrderActivity.this, "请选择一项审批流程");
            return;
        }

        if (warehouse == 0&&orderType==0) {
            ToastUtils.showShortToast(NewPurchaseOrderActivity.this, "保存前请先选择材料仓库");
            return;
        }

        // The consignee phone is optional; it is checked only when it is not empty.
        if (!TextUtils.isEmpty(consignee_mobile_bt.getText().toString())){
            if (!Validator.isMobile(consignee_mobile_bt.getText().toString())) {
                ToastUtils.showShortToast(this, "请检查收货人电话格式");
                return;
            }
        }

        int postion = -1;

        // Finds the first row in allScreens with quantity 0: counts [2, 0, 0] give postion 1, and
        // the toast names that row.
        for (int i = 0; i < allScreens.size(); i++) {
            if (allScreens.get(i).count==0) {
                postion=i;
                break;
            }
        }
        if (postion>=0){
            try {
                ToastUtils.showShortCenterToast(NewPurchaseOrderActivity.this,allScreens.get(postion).name+"，数量不能为0");
            }catch (Exception e){
                ToastUtils.showShortCenterToast(NewPurchaseOrderActivity.this,"数量不能为0");
            }
            return;
        }else {
            // Clears the excess flag, so a normal save never sends isExcess=1; only the excess
            // dialog, which skips this method, sends it.
            isExcess=0;
            if (sumbittype){
                sumbittype=false;
                if (mSelectView.getResults().size()>0){
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                // The upload is made even when no image is picked, because setloadpath only runs
                // from its 20840 reply.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, NewPurchaseOrderActivity.this);
            }
        }
    }

    /*
    * 保存订单
    * */
    public void setloadpath(String results){
        // Builds the save request from the form, the upload reply and every row in allScreens,
        // then sends it either through the reviewer-node selector or as a direct POST, both under
        // flag 20872.
        setLoadingDiaLog(true);
        if (mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }

        String mateMarks =matebeizhu_ed.getText().toString();
        String startDate=stopDate_bt.getText().toString();
        Map<String, String> stringMap = new HashMap<String, String>();
        // djNum stays null if the document-number reply failed.
        stringMap.put("orderNo", djNum);//采购订单编号
        stringMap.put("sendDate", startDate);//交货日期
        stringMap.put("billType", billType);//单据类型
        stringMap.put("consigneeUser", consignee_name_bt.getText().toString());
        stringMap.put("consigneeIphone", consignee_mobile_bt.getText().toString());
        stringMap.put("remark", mateMarks);
        stringMap.put("imagePath", results);
        // Sends the source order id, including any orderId that Bind adopted from the server.
        stringMap.put("sourceId",""+oderId);//（修改为原订单编号数据）
        stringMap.put("type", orderType+"");//订单类型（0:入仓库,1:送工地,2:询价单）
        stringMap.put("supplierId", ""+supplier);//供应商编号
        stringMap.put("storehouseId",""+warehouse);//仓库编号
        stringMap.put("shopContactId",""+contract);//联系人编号
        stringMap.put("flowId",""+processId);//审批流ID

        // Both keys always carry the same text; the URL's isExcess and isXDTB parameters are what
        // differ between the two approval paths.
        stringMap.put("excessReason",excessReason);//采购超额审批原因
        stringMap.put("XDTBReason",excessReason);//采购特批审批原因

        stringMap.put("isSaveSubmit",""+submitType);//提交类型,1提交，0保存
        stringMap.put("imprest", money_edit.getText().toString());//预付款

        // isdiscount is added only when discounts are enabled; otherwise the key is left out.
        if (viewPrice==1&&isQYGoodsOrderDiscount==1){//是否启用折扣率（0:不启用,1:启用）
            stringMap.put("isdiscount","1");
        }

        // Builds the goods JSON by hand with every value quoted. Row goodsId 8, id 21 and count
        // 2.0 give {"id":"8","goodsId":"21","goodsNum":"2.0",...}. Only the remark goes through
        // JSON.toJSONString, which escapes it.
        StringBuilder goodStrBuffer = new StringBuilder("[");
        for (int i=0;i < allScreens.size(); i++) {
            if (i > 0) {
                goodStrBuffer.append(",");
            }
            goodStrBuffer.append("{");
            goodStrBuffer.append("\"id\":\"" + allScreens.get(i).goodsId + "\",");
            goodStrBuffer.append("\"goodsId\":\"" + allScreens.get(i).id + "\",");
            goodStrBuffer.append("\"goodsNum\":\"" + allScreens.get(i).count + "\",");
            goodStrBuffer.append("\"proposedId\":\"" + allScreens.get(i).proposedId + "\",");
            goodStrBuffer.append("\"price\":\"" + allScreens.get(i).j_salePrice + "\",");
            goodStrBuffer.append("\"discountRate\":\"" + allScreens.get(i).discountRate + "\",");
            goodStrBuffer.append("\"amount\":\"" + allScreens.get(i).amount + "\",");
            goodStrBuffer.append("\"taxRate\":\"" + allScreens.get(i).taxRate + "\",");
            goodStrBuffer.append("\"tax\":\"" + allScreens.get(i).tax + "\",");
            goodStrBuffer.append("\"taxAmount\":\"" + allScreens.get(i).taxAmount + "\",");
            goodStrBuffer.append("\"deduction\":\"" + allScreens.get(i).deduction + "\",");
            goodStrBuffer.append("\"goodsRemark\":" + JSON.toJSONString(allScreens.get(i).remark == null ? "" : allScreens.get(i).remark));
            goodStrBuffer.append("}");
        }
        goodStrBuffer.append("]");
        stringMap.put("goodsjson", goodStrBuffer.toString());

        // Reviewer-node path: closes the loading dialog, re-arms submission and hands the same URL
        // and form to SelectNodeReviewerManager with flow type 18 and flag 20872.
        if (isRangePerson==1){
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this,getLoadingDialog(),pid,processId,18).
                    getView("/newmobilehandle/newGoodsOrder.ashx?action=addv1&projectId="+pid+"&flowId="+processId+
                            "&v=1&isnew=1&version=1&isExcess="+isExcess+"&isconfirm="+confirmInvoicePop+
                            (checkType==59?"&isXDTB=1":""),stringMap,20872);
        }else {
            // Direct save. isconfirm follows the 601 dialog, isExcess follows the excess dialog,
            // and isXDTB=1 is added only while checkType is 59.
            _Volley().volleyStringRequest_POST("/newmobilehandle/newGoodsOrder.ashx?action=addv1&projectId=" + pid + "&flowId=" + processId +
                    "&v=1&isnew=1&version=1&isExcess=" + isExcess + "&isconfirm=" + confirmInvoicePop+
                    (checkType==59?"&isXDTB=1":""), 20872, stringMap, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        // Image-picker result; code 732 here is an activity request code, separate from the
        // network flag with the same number.
        if (requestCode == 732) {//选择图片
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = arg2.getStringArrayListExtra("selector_results");
                mSelectView.setResults(images);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {//接收选中的文件
            // Adds the chosen files' paths, converted through AboutUsActivity.getPath, after the
            // images already picked.
            HashSet<FileInfo> select = (HashSet) arg2
                    .getSerializableExtra("sendSelectedFiles");
            ArrayList<String> images = new ArrayList<String>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                images.add(mSelectView.getResults().get(i));
            }
            Iterator<?> itor = select.iterator();
            while (itor.hasNext()) {
                FileInfo info = (FileInfo) itor.next();
                String fileName = info.getFilePath();
                String url = AboutUsActivity.getPath(
                        NewPurchaseOrderActivity.this, Uri.parse("file://"
                                + fileName));
                images.add(url);
            }
            mSelectView.setResults(images);
        } else if (requestCode == 296 && resultCode == 293) {
            processId=arg2.getIntExtra("processId",0);
            checkProcess.setText(arg2.getStringExtra("name"));
        } else if (requestCode == 297 && resultCode == 293) {
            processId=arg2.getIntExtra("processId",0);
            textView.setText(arg2.getStringExtra("name"));
        } else if (requestCode == 291 && resultCode == 4691) {//按模板获取材料
            setLoadingDiaLog(true);
            // Template rows are loaded under flag 732, so Bind replaces allScreens with them.
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId="
                            + arg2.getStringExtra("templateId"), 732, this);
        } else if (requestCode == 355 && resultCode == 293) {
            supplier=arg2.getIntExtra("projectNameId",0);
            supplierlocalid=arg2.getIntExtra("supplierlocalid",0);
            supplier_bt.setText(arg2.getStringExtra("projectName"));
        }else if (requestCode == 356 && resultCode == 293) {
            contract=arg2.getIntExtra("projectNameId",0);
            contract_bt.setText(arg2.getStringExtra("projectName"));
        }else if (requestCode == 357 && resultCode == 293) {
            warehouse=arg2.getIntExtra("projectNameId",0);
            warehouse_bt.setText(arg2.getStringExtra("projectName"));
        }else if (requestCode == 256 && resultCode == 256) {
            consignee_name_bt.setText(arg2.getStringExtra("addName"));
            consignee_mobile_bt.setText(arg2.getStringExtra("mobile"));
        }else if(requestCode==4149 && resultCode==25426){
            // Detail screen result: position is an index into mateScreens, because itemIntent sent
            // the visible position. The row object is shared with allScreens, so the new values
            // are also submitted.
            Material.AuxiliaryPurchaseMaterialList materialList = mateScreens.get(arg2.getIntExtra("position", 0));
            materialList.j_salePrice = arg2.getStringExtra("price");
            materialList.count = arg2.getDoubleExtra("count", 0);
            materialList.originalPrice=arg2.getStringExtra("originalPrice");
            materialList.originalAmount=arg2.getStringExtra("originalAmount");
            materialList.remark = arg2.getStringExtra("remark");

            materialList.discountRate=arg2.getStringExtra("discountRate");
            materialList.amount=arg2.getStringExtra("amount");
            materialList.taxRate=arg2.getStringExtra("taxRate");
            materialList.tax=arg2.getStringExtra("tax");
            materialList.taxAmount=arg2.getStringExtra("taxAmount");
            materialList.deduction=arg2.getStringExtra("deduction");

            // Marks the row as edited; itemIntent passes this flag to the detail screen the next
            // time the row is opened.
            materialList.isInput = true;
            mateScreens.set(arg2.getIntExtra("position", 0), materialList);
            materialAdapter.notifyDataSetChanged();
            calculationMaterial();
        }else if(requestCode==5687 && resultCode==256){//选择采购订单类型
            billType=arg2.getStringExtra("billId");
            purchaseOrderTypeBt.setText(arg2.getStringExtra("billName"));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Turning the switch off clears the chosen flow and the reviewer flag but leaves
        // isChonseFlow as it is, so _submit may still require a flow.
        if (isChecked) {
            checkProcessRela.setVisibility(View.VISIBLE);
        } else {
            processId=0;
            isRangePerson = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets both preference values written while this screen was open and unsubscribes from
        // EventBus.
        SharePreferencesUtils.setBasePreferencesInteger(this,"PurchaseOrder",0);
        SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",0);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Appends received rows to allScreens without removing duplicates, rebuilds the visible list
     * for the current tab, adds their ids to goodids and refreshes the totals and the empty panel.
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> data) {
        if (data != null) {
            mateScreens.clear();
            allScreens.addAll(data);
            if (index == 0) {
                mateScreens.addAll(allScreens);
            } else if(index == 1){
                for (int i=0;i<allScreens.size();i++){
                    if (allScreens.get(i).j_property==0){
                        mateScreens.add(allScreens.get(i));
                    }
                }
            }else if(index == 2){
                for (int i=0;i<allScreens.size();i++){
                    if (allScreens.get(i).j_property==1){
                        mateScreens.add(allScreens.get(i));
                    }
                }
            }
            for (int i = 0; i < data.size(); i++) {
                goodids.add(data.get(i).id+"");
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

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Tapping a row only hides the soft keyboard; opening the detail screen goes through
        // itemIntent.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View decorView = getWindow().peekDecorView();
            if (null != decorView) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void clickInput(int postion) {

    }

    @Override
    public void itemIntent(int postion) {
        // Hides the keyboard and recomputes the totals before the range check, so values typed but
        // not yet processed are counted.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View decorView = getWindow().peekDecorView();
            if (null != decorView) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                calculationMaterial();
            }
        }

        // Stops when the position is past the end of the visible list, which can happen after a
        // row has been removed.
        if (mateScreens.size() <= postion) {
            ToastUtils.showShortCenterToast(NewPurchaseOrderActivity.this, "数据已移除，请重新尝试进入详情");
            return;
        }

        Intent intent = new Intent(NewPurchaseOrderActivity.this, OrderPurchaseMaterialDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("status", 0);
        intent.putExtra("id", mateScreens.get(postion).goodsId);
        intent.putExtra("goodsId", mateScreens.get(postion).id);
        intent.putExtra("property", mateScreens.get(postion).j_property);

        intent.putExtra("count", mateScreens.get(postion).count);
        intent.putExtra("remark", mateScreens.get(postion).remark);
        // The price is passed as a double parsed by Utils.setDouble; the other money fields are
        // passed as strings.
        intent.putExtra("j_salePrice", Utils.setDouble(mateScreens.get(postion).j_salePrice));

        intent.putExtra("discountRate",mateScreens.get(postion).discountRate);
        intent.putExtra("deduction",mateScreens.get(postion).deduction);

        intent.putExtra("amount",mateScreens.get(postion).amount);
        intent.putExtra("taxRate",mateScreens.get(postion).taxRate);
        intent.putExtra("tax",mateScreens.get(postion).tax);
        intent.putExtra("taxAmount",mateScreens.get(postion).taxAmount);

        intent.putExtra("isInput",mateScreens.get(postion).isInput);

        intent.putExtra("oderId", 0);
        intent.putExtra("position", postion);
        intent.putExtra("projectId", pid);
        intent.putExtra("createPurchase", 1);
        intent.putExtra("isAdd", false);

        intent.putExtra("type", 1);//单据类型
        intent.putExtra("isOrder",viewPrice==1&&isQYGoodsOrderDiscount==1?1:0);//是否启用折扣
        // The result comes back with resultCode 25426 under request code 4149 and updates the row
        // at the same position.
        startActivityForResult(intent, 4149);
    }

    @Override
    public void delete(final int postion) {
        // Asks for confirmation, then removes the first row in allScreens with the same id and the
        // visible row at this position, and recomputes the totals.
        new AlertDialog(this).builder().setTitle(
                "[" + this.getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料？").setCancelable(false).
                setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goodids.remove(postion);
                        for (int i = 0; i < allScreens.size(); i++) {
                            if (allScreens.get(i).id == mateScreens.get(postion).id) {
                                allScreens.remove(i);
                                break;
                            }
                        }

                        mateScreens.remove(postion);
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
    public void edit(int postion) {
        // The argument works as a mode: 1 hides the footer while editing; 2 recomputes and shows
        // it again; any other value hides the keyboard, recomputes and shows it.
        if (postion==1){
            purchaseBottomLinear.setVisibility(View.INVISIBLE);
        }else if (postion==2){
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                View decorView = getWindow().peekDecorView();
                if (null != decorView) {
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                    calculationMaterial();
                }
            }
            calculationMaterial();
            purchaseBottomLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void subtract(int postion) {
        calculationMaterial();
    }

    @Override
    public void operation(int postion) {
        calculationMaterial();
    }

    @Override
    public void input(int postion,String count) {
        // Stores the typed quantity. Empty or non-numeric text keeps the previous count, because
        // the parse error is caught. Totals are not recomputed here; that happens in the edit,
        // subtract and operation callbacks.
        if (!TextUtils.isEmpty(count)){
            Material.AuxiliaryPurchaseMaterialList materialList=mateScreens.get(postion);
            try {
                materialList.count=Double.valueOf(count);
                mateScreens.set(postion,materialList);
            }catch (Exception e){ }
        }
    }

    @Override
    public void end(int postion,String count) {
        if (!TextUtils.isEmpty(count)){
            Material.AuxiliaryPurchaseMaterialList materialList=mateScreens.get(postion);
            try {
                materialList.count=Double.valueOf(count);
                mateScreens.set(postion,materialList);
            }catch (Exception e){ }
        }
    }

    /**
     * Only visible rows are recomputed and totalled. Price 10, count 3 and taxRate 13 give amount
     * 30, tax 30 × 0.13 = 3.9, taxAmount 33.9, and 33.9 is added to the total. Any exception is
     * caught and leaves the labels as they were.
     */
    private void calculationMaterial(){
        try {
            double d=0;
            double number = 0;
            String discountedAmountStr="0.00";
            for (int i = 0; i < mateScreens.size(); i++) {

                Material.AuxiliaryPurchaseMaterialList materialList=mateScreens.get(i);

                materialList.tax=""+MaterialDoubleArithUtil.mul(DoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).j_salePrice),mateScreens.get(i).count),
                        MaterialDoubleArithUtil.div(Utils.setDouble(materialList.taxRate),100,2));

                d = DoubleArithUtil.add(d,DoubleArithUtil.add(DoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).j_salePrice),mateScreens.get(i).count)
                        ,Utils.setDouble(materialList.tax)));

                number = DoubleArithUtil.add(number,mateScreens.get(i).count);

                materialList.amount=""+DoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).j_salePrice),mateScreens.get(i).count);
                materialList.taxAmount=""+DoubleArithUtil.add(Utils.setDouble(materialList.amount),
                        DoubleArithUtil.mul(DoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).j_salePrice),DoubleArithUtil.div(Utils.setDouble(materialList.taxRate.replace("%","")),100)),materialList.count));

                // Deduction is computed only when originalAmount is positive: originalPrice 12,
                // price 10 and count 3 give 36 − 30 = 6, which is added to the discount total.
                if (Utils.setDouble(mateScreens.get(i).originalAmount)>0){
                    materialList.deduction="" +MaterialDoubleArithUtil.sub(MaterialDoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).originalPrice),mateScreens.get(i).count)
                            ,MaterialDoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).j_salePrice),mateScreens.get(i).count));

                   discountedAmountStr=""+DoubleArithUtil.add(Utils.setDouble(discountedAmountStr), MaterialDoubleArithUtil.sub(MaterialDoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).originalPrice),mateScreens.get(i).count)
                           ,MaterialDoubleArithUtil.mul(Utils.setDouble(mateScreens.get(i).j_salePrice),mateScreens.get(i).count)));
                }
            }

            // "#.##" drops trailing zeros, so 33.90 shows as "33.9". The count is shown as a
            // double, so 3 shows as "3.0".
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            String moneyStr=decimalFormat.format(d);
            selectMaterialCount.setText(""+number);
            selectMaterialMoney.setText("¥"+moneyStr);
            discountMoney.setText("¥"+discountedAmountStr);
        }catch (Exception e){

        }
    }

    //滑动设置
    void initSwipeMenu() {
        // Builds one red delete item, 100 dp wide, for each row.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                item1.setWidth(Utils.dp2px(NewPurchaseOrderActivity.this, 100));
                item1.setTitle("删除");
                item1.setTitleSize(18);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
            }
        };

        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // The swipe delete removes the row at once without asking, unlike delete(), and
                // takes the first matching row out of allScreens.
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

                // Returning false after removing the row leaves the library's default close
                // handling in place.
                return false;
            }
        });

    }

    @Override
    protected String setTitleString() {
        // Title text shown by the base activity.
        return "新增采购订单";
    }

}
