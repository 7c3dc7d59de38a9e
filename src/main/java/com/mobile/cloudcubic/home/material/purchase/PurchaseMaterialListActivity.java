/*
 * Shows one requisition or return order with its material rows and drives every action on it:
 * paging, search, tab filtering, row deletion, submit, audit, template saving and the excess or
 * special approval flows. List requests all use request code 355 and land in Bind, which replaces
 * or appends rows by pageIndex and, from the server's flags, sets which buttons show and the order
 * state. Other actions send requests whose codes are routed by onSuccess, and many of them end in
 * a reload from page 1. The approval flow is a chain: a submit answer with status 508, 509 or 511
 * stores checkType and a message, fetches workflow options (5682), builds a reason dialog, and
 * posts through sendUrl (20872). A status 801 answer inserts a reviewer-choice step before the
 * same request is sent again. The shared fields (checkType, sendUrl, workFlowId, isRangePerson,
 * textView) carry state between these asynchronous steps, so their order of assignment matters.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.picking.NewPickingPurchaseActivity;
import com.mobile.cloudcubic.home.material.picking.PickingMaterialListActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.PurchaseMaterialListAdapter;
import com.mobile.cloudcubic.home.material.purchase.defaultmaterial.MaterialTemplateActivity;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.NewPurchaseOrderActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.PurchaseOrderDetailActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**申购单详情*/
public class PurchaseMaterialListActivity extends BaseObjectActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Order and workflow state. state starts from the intent but Bind replaces it with the server
     * "status" (0, 1, 2 or 3 choose the submit button's role). processId is the flow for a normal
     * submit. workFlowId and processOldId belong to the approval dialogs. isChonseFlow and
     * workFlowCount come from the 5682 answer.
     */
    private int orderId, projectId, goodsordeId, state, requestType,isShowLC,workFlowCount,isCheckFlow,workFlowId,isChonseFlow,processId,myWorkFlowId,processOldId;
    private EditText nameEt;
    //TODO 控件
    private PullToRefreshScrollView mScrollView;
    /**
     * textView is not bound in onCreate: it is set each time an approval dialog is built, and
     * onActivityResult writes the chosen workflow name into it.
     */
    private TextView auditBtn,submitBtn,materailMoney,materialTitle,materialNum,nocontent_tx,checkProcess,textView;
    /**
     * isRangePerson and isOldRangePerson are set only from a status 801 answer and reset to 0
     * right after it is handled. isInit lets Bind's submitted-state branch run only once until a
     * successful submit clears it.
     */
    private int isAdd,isInit,AuditBtnType,isShowSendSupplierBtn,typeIsMustInput,isOldRangePerson,isRangePerson;
    /**
     * sendUrl holds the last approval request built in a dialog, so a later 801 answer on request
     * 20872 can send it again with a chosen reviewer.
     */
    private String isAddStr,companycode,sendUrl,workFlowName,msgStr;
    private LinearLayout purchaseMaterialsDetails;
    private Button nocontent_btn,principalAllBtn,principalBtn,auxiliaryBtn,alloperationBtn ;
    private SideslipListView gencenter_list;
    private RelativeLayout nocontent_img,alloperationRela, checkProcessRela;
    /**
     * Backing list shared with the adapter by reference. Bind mutates it in place and then
     * notifies the adapter, so it must never be reassigned after onCreate.
     */
    private List<Material.PurchaseMaterialList> mateScreens;//material数据
    private PurchaseMaterialListAdapter materialAdapter; //适配器
    private SearchView searchView;
    /**
     * Last search text. Pull-up paging posts it again so the next pages stay filtered. Pull-down
     * and tab switches load without it.
     */
    private String keyword = "";
    /**
     * pageIndex is 1-based, and page 1 makes Bind clear the rows first. tabIndex is appended to
     * url: -1 for all, 0 and 1 for the two material tabs.
     */
    private int pageIndex = 1,tabIndex= -1;
    private Dialog mDialog;
    private int checkType;
    //TODO 接口
    private String url,orderIdStr,dialogMsgStr = "";//checkType 判断是哪个模块
    /**
     * Fixed id given to the workflow TextView inside the approval dialog's choice row, so the row
     * can be searched for that view after it is built.
     */
    int workTextId=100001049; //动态生成空间id 节约id
    private String hintStr = "申购单";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Per the 申购/退货 names used in the code, requestType 1 switches the screen to a return
        // order: title, hint text and the isNailSupply extra passed on to child screens all follow
        // it.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives Boolean
        // events for as long as the activity exists.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId",0);
        orderId = getIntent().getIntExtra("orderId", 0);
        requestType = getIntent().getIntExtra("requestType",0);//0 采购  1 退货
        orderIdStr = getIntent().getStringExtra("orderIdStr");
        state = getIntent().getIntExtra("state",0);
        isShowLC = getIntent().getIntExtra("isShowLC",0);
        // The url deliberately ends with "&tabIndex=" so every list request appends tabIndex and
        // then the paging values, for example "...&tabIndex=-1&pageIndex=1&pageSize=" plus
        // Config.pageSize.
        url = "/newmobilehandle/newRequestOrder.ashx?action=getordergoodslistv1&orderId=" + orderId + "&requestType=" + requestType + "&tabIndex=";
        // When no numeric id was passed, the string id from "orderIdStr" is put in the url
        // instead. Bind later stores the numeric orderId returned by the server, and the action
        // requests use that value.
        if(orderId == 0){
            url = "/newmobilehandle/newRequestOrder.ashx?action=getordergoodslistv1&orderId=" + orderIdStr + "&requestType=" + requestType + "&tabIndex=";
        }
        if(requestType == 1){
            setTitleContent("退货单详情");
            hintStr = "退货单";
        }
        //TODO 初始化操作按钮
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        //TODO 原材料 辅助材料
        principalAllBtn= (Button) findViewById(R.id.purchase_all);
        principalBtn= (Button) findViewById(R.id.purchase_principal);
        auxiliaryBtn= (Button) findViewById(R.id.purchase_auxiliary);
        //TODO 审批节点处理
        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = findViewById(R.id.check_process);
        // Opens CheckProcessActivity with request code 296. The row is shown only when Bind finds
        // an unsubmitted order that needs a flow.
        checkProcessRela.setOnClickListener(this);
        //TODO 搜索栏   搜索材料名称或型号
        searchView=(SearchView)findViewById(R.id.search_view);
        searchView.setHint("搜索材料名称或型号");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String contens) {
                // A new search always restarts at page 1, so Bind clears the old rows before
                // adding the matches.
                pageIndex = 1;
                // Any "&keyword=" prefix in the search text is stripped, and the bare text is both
                // remembered for paging and sent as the POST field keyWord.
                keyword = contens.replace("&keyword=", "");
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("keyWord",contens.replace("&keyword=", ""));
                // Uses request code 355 like the plain list load, so the search result goes
                // through the same Bind path.
                _Volley().volleyStringRequest_POST((url + tabIndex) + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize,355, params, PurchaseMaterialListActivity.this);
            }
        });
        //TODO 列表控件
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        //TODO 单据 工程款  材料数量
        materialTitle = (TextView) findViewById(R.id.material_title);
        materailMoney = (TextView) findViewById(R.id.materail_money);
        materialNum = (TextView) findViewById(R.id.material_num);
        auditBtn = (TextView) findViewById(R.id.audit_btn);
        submitBtn = (TextView) findViewById(R.id.submit_btn);
        purchaseMaterialsDetails = (LinearLayout) findViewById(R.id.purchase_materialsdetails);
        //TODO 生成无数据图片
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        initSwipeMenu();
        // Sizes the empty-state block to the full screen width and 58% of the height. For example,
        // a height of 1920 gives (int)(1113.6) = 1113.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(PurchaseMaterialListActivity.this),
                (int)(DynamicView.dynamicHeight(PurchaseMaterialListActivity.this)*0.58),nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        mateScreens = new ArrayList<Material.PurchaseMaterialList>();
        // The adapter gets the same list instance that Bind fills, so notifyDataSetChanged is
        // enough to refresh it.
        materialAdapter = new PurchaseMaterialListAdapter(PurchaseMaterialListActivity.this,mateScreens);
        gencenter_list.setAdapter(materialAdapter);
        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料\n请添加");
        //TODO 点击事件
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        auditBtn.setOnClickListener(this);
        // Visibility of these buttons is not fixed here: Bind shows or hides each of them from the
        // server flags after every list load.
        findViewById(R.id.send_supplier_btn).setOnClickListener(this);//---发送供应
        submitBtn.setOnClickListener(this);
        findViewById(R.id.measure_delete_linear).setOnClickListener(this);//---删除
        findViewById(R.id.measure_edit_linear).setOnClickListener(this);//---编辑
        findViewById(R.id.generate_picking_btn).setOnClickListener(this);//---生成领料
        nocontent_btn.setOnClickListener(this);
        purchaseMaterialsDetails.setOnClickListener(this);
        //TODO 上下拉刷新
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops any search, clearing the box and the keyword before the GET
                // reload, so the full list comes back.
                pageIndex = 1;
                searchView.setClear();
                keyword = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up advances the page and posts the remembered keyword, so a filtered list
                // keeps its filter. Bind appends because pageIndex is no longer 1.
                pageIndex++;
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("keyWord",keyword);
                _Volley().volleyStringRequest_POST(url + tabIndex + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize ,355, params, PurchaseMaterialListActivity.this);
            }
        });
        // Initial load with pageIndex 1 and tabIndex -1 (all materials).
        getData();
    }
    /**
     * Standard list load: shows the loading dialog and sends a paged GET with code 355. It sends
     * no keyword, so callers that reset to page 1 also get an unfiltered list.
     */
    public void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url + tabIndex, pageIndex, Config.pageSize, 355, PurchaseMaterialListActivity.this);
    }
    /**
     * Main-thread EventBus subscriber: any posted true reloads from page 1. This activity is
     * itself registered, so the true it posts after a successful submit or delete also arrives
     * here.
     */
    public void onEventMainThread(Boolean requset) {
        if (requset) {
            pageIndex = 1;
            getData();
        }
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_materiallist_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick1(View view) {//模板
        // The template picker opens only for an unsubmitted purchase order: state 0 and
        // requestType 0.
        if (state == 0 &&requestType == 0) {
            startActivity(new Intent(PurchaseMaterialListActivity.this, MaterialTemplateActivity.class).
                    putExtra("projectId", projectId).putExtra("orderId", orderId));
        }
    }

    @Override
    protected void onIntentClick(View view) { //添加
        // While the order is unsubmitted, this opens the material picker with the current
        // projectId, orderId and companycode, all taken from the last Bind. After that, the same
        // button offers only "save as template", and only when isShowLC is 1.
        if (state == 0) {
            Intent intent = new Intent(PurchaseMaterialListActivity.this, AuxiliaryMaterialsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("projectId", projectId);
            intent.putExtra("orderId", orderId);
            if(requestType == 1){
                intent.putExtra("isNailSupply",2);
            }
            intent.putExtra("companycode", companycode);
            startActivity(intent);
        } else {
            if(isShowLC == 1){
                new ActionSheetDialog(PurchaseMaterialListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setCancelable(false).setCanceledOnTouchOutside(true).addSheetItem("存为模板", ActionSheetDialog.
                        SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        builder();
                    }
                }).show();
            }
        }
    }

    /**
     * 模板名称
     */
    void builder() {
        // Builds the template-name dialog. nameEt and mDialog are kept in fields because the
        // confirm and close buttons are handled by this activity's onClick, which reads the name
        // and closes the dialog through them.
        View view = LayoutInflater.from(this).inflate(R.layout.home_material_owner_added_area_name_dialog, null);
        ImageView closeImg = view.findViewById(R.id.close_added_area_name_dialog);
        TextView title = view.findViewById(R.id.title_area_name_dialog);
        TextView nameTx = view.findViewById(R.id.name_tx);
        nameEt = view.findViewById(R.id.name_added_area_name_dialog);
        Button queryBtn = view.findViewById(R.id.query_added_area_name_dialog);
        title.setText("新增模板名称");
        nameTx.setText("模板名称");
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        closeImg.setOnClickListener(this);
        queryBtn.setOnClickListener(this);
    }

    @Override
    public void onSuccess(String result, int mothead) {
        // Every response first clears the loading dialog and any pull-to-refresh spinner, whatever
        // request code it carries.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Dispatch on the request code passed when the request was sent: 355 list, 5411 downstream
        // documents, 732 row delete, 5717 order delete, 357 submit, 5682 workflow options, 20872
        // shared action result.
        if (mothead == 355) {//列表
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                // A failed list load is reported with alertFins, while the other branches use
                // plain alert.
                DialogBox.alertFins(PurchaseMaterialListActivity.this,jsonObject.getString("msg"));
            }
        } else if (mothead == 5411) {//下查单据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Builds one action-sheet entry per returned document, labelled with its billno.
                // The sheet is shown only if the array has at least one element.
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
                JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
                if(jsonArray!=null){
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject item = JSON.parseObject(jsonArray.get(i).toString());
                        if(item!=null){
                            sheetDialog.addSheetItem(item.getString("billno"),ActionSheetDialog.SheetItemColor.Grad,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // orderType 0 opens the purchase order detail and 1
                                            // opens the picking list. Any other orderType leaves
                                            // the entry with no action.
                                            if(item.getIntValue("orderType") == 0) {
                                                startActivity(new Intent(PurchaseMaterialListActivity.this, PurchaseOrderDetailActivity.class)
                                                        .putExtra("projectId", projectId).putExtra("id", item.getIntValue("id")).putExtra("numberCount",0));
                                            } else if(item.getIntValue("orderType") == 1) { //领料
                                                startActivity(new Intent(PurchaseMaterialListActivity.this, PickingMaterialListActivity.class)
                                                        .putExtra("projectId", projectId).putExtra("orderId", item.getIntValue("id")));
                                            }
                                        }
                                    });
                        }
                    }
                    if(jsonArray.size() > 0) {
                        sheetDialog.show();
                    }

                }

            } else {
                DialogBox.alert(PurchaseMaterialListActivity.this,jsonObject.getString("msg"));
            }
        } else if (mothead == 732) { //删除材料列表材料
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After a row is deleted the list reloads from page 1, so Bind replaces the rows.
                pageIndex = 1;
                getData();
                DialogBox.alert(PurchaseMaterialListActivity.this,jsonObject.getString("msg"));
            } else {
                DialogBox.alert(PurchaseMaterialListActivity.this,jsonObject.getString("msg"));
            }
        } else if (mothead == 5717) { //删除申购单
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // After a successful delete, listeners are told to refresh through both EventBus
                // and the broadcast to "MaterialSubscribeFragment".
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(PurchaseMaterialListActivity.this, new String[]
                        {"MaterialSubscribeFragment"}, true);
                DialogBox.alertFins(PurchaseMaterialListActivity.this,jsonObject.getString("msg"));
            } else {
                DialogBox.alert(PurchaseMaterialListActivity.this,jsonObject.getString("msg"));
            }
        } else if (mothead == 357) { //申购单--提交
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Resetting isInit lets Bind's submitted-state branch run again on this reload, so
                // the list is shown and the empty-list state is set once for the newly submitted
                // order.
                isInit = 0;//初始化读取列表
                getData();
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(PurchaseMaterialListActivity.this, new String[]
                        {"MaterialSubscribeFragment"}, true);
                DialogBox.alert(PurchaseMaterialListActivity.this,jsonObject.getString("msg"));
            }  else if (jsonObject.getIntValue("status") == 801) {
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                isOldRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(PurchaseMaterialListActivity.this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));//下节点
                if (isRangePerson == 1) {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(PurchaseMaterialListActivity.this, getLoadingDialog(),
                            projectId,  processId,13).getView("/newmobilehandle/newRequestOrder.ashx?action=ordermateriallistsubmit&orderId=" + orderId
                            +"&flowId="+processId+"&v=1.2", new HashMap<String, Object>(),357);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=ordermateriallistsubmit&orderId=" + orderId
                            +"&flowId="+processId+"&v=1.2", 357, PurchaseMaterialListActivity.this);
                }
                // Both flags go back to 0 after use, so the next submit confirmation sends
                // straight away unless the server answers 801 again.
                isRangePerson = 0; isOldRangePerson = 0;
            }else if (jsonObject.getIntValue("status") == 508) { //申购超量审核节点
                processOldId = jsonObject.getIntValue("workFlow");
                myWorkFlowId = jsonObject.getIntValue("myWorkFlow");
                checkType = 21;  dialogMsgStr = jsonObject.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=22&projectid=" + projectId,
                        5682, PurchaseMaterialListActivity.this);

            } else if (jsonObject.getIntValue("status") == 510) { //提示后跳转编辑申购单
                // Status 510 shows the message with an intent to the order edit screen, using the
                // same extras as the edit button.
                DialogBox.alertCancelIntent(PurchaseMaterialListActivity.this,jsonObject.getString("msg"),
                        new Intent(PurchaseMaterialListActivity.this,NewPurchasePagerEditActivity.class)
                        .putExtra("projectId", projectId).putExtra("orderId", orderId)
                                .putExtra("type", 0).putExtra("requestType", requestType));
            }else if (jsonObject.getIntValue("status") == 509) { //申购单超额审核节点
                processOldId = jsonObject.getIntValue("workFlow");
                myWorkFlowId = jsonObject.getIntValue("myWorkFlow");
                checkType = 28;  dialogMsgStr = jsonObject.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=31&projectid=" + projectId,
                        5682, PurchaseMaterialListActivity.this);

            }else if (jsonObject.getIntValue("status") == 511) { //申购单购买订货超量特批
                processOldId = jsonObject.getIntValue("workFlow");
                myWorkFlowId = jsonObject.getIntValue("myWorkFlow");
                checkType = 58;  dialogMsgStr = jsonObject.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=64&projectid=" + projectId,
                        5682, PurchaseMaterialListActivity.this);
            } else {
                DialogBox.alert(PurchaseMaterialListActivity.this,jsonObject.getString("msg"));
            }
        }else if (mothead == 5682) { //流程节点
            // The loading dialog is also cleared here because the 5682 request may be chained from
            // another response while that dialog is showing.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                // These fields hold the default workflow for the current checkType. workFlowId is
                // the value the approval dialogs submit unless the user picks another one through
                // request 297.
                workFlowCount = object.getIntValue("workFlowCount");
                msgStr = object.getString("msgStr");
                isChonseFlow = object.getIntValue("isEnable");
                workFlowId = object.getIntValue("workFlowId");
                workFlowName = object.getString("workFlowName");
                // checkType 0 is the plain flow lookup that Bind starts. It fills processId and
                // the label only when no flow is set yet, so a flow the server or the user already
                // chose is kept.
                if(checkType == 0){
                    if(processId == 0) {
                        processId = object.getIntValue("workFlowId");
                        checkProcess.setText(workFlowName);
                    }
                }else if(checkType == 21){
                    new AlertDialog(PurchaseMaterialListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg(dialogMsgStr)
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dialog body, built fresh on each confirmation: a multi-line
                                    // reason field and a workflow choice row. The row's TextView
                                    // (found by workTextId) becomes the shared textView that
                                    // onActivityResult updates.
                                    LinearLayout linearLayout =new LinearLayout(PurchaseMaterialListActivity.this);
                                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                                    EditText editText = new EditText(PurchaseMaterialListActivity.this);
                                    editText.setMinLines(5);
                                    editText.setHint("请输入超量原因");
                                    editText.setTextSize(14);
                                    editText.setGravity(Gravity.START);
                                    editText.setPadding(10, 10, 10, 10);
                                    editText.setTextColor(ContextCompat.getColor(PurchaseMaterialListActivity.this, R.color.purpose_important_color_212121));
                                    editText.setBackgroundResource(0);
                                    linearLayout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    // The row is created with id 1313, the value matched by
                                    // onClick's first case, which opens CheckProcessActivity with
                                    // the current checkType.
                                    RelativeLayout process = ControlGroupUtils.getChoiceGroup(PurchaseMaterialListActivity.this,1313, workTextId,
                                            ViewUtils.getDrawView(PurchaseMaterialListActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose),
                                            "选择审批流程", "请选择");
                                    process.setBackgroundColor(Color.TRANSPARENT);//设置背影
                                    process.setPadding(0, ViewUtils.dip2px(PurchaseMaterialListActivity.this, 15), 0, ViewUtils.dip2px(PurchaseMaterialListActivity.this, 15));
                                    linearLayout.addView(process);
                                    textView = (TextView) process.findViewById(workTextId);
                                    textView.setText(workFlowName+ "");
                                    AlertDialog dialog = new AlertDialog(PurchaseMaterialListActivity.this).builder();
                                    dialog.setTitle("提交申购超量审批").setView(linearLayout)
                                            .setCancelable(false)
                                            .setPositiveButton("提交审批", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The reason must not be empty. When the server
                                                    // marks the flow choice as enabled (isChonseFlow 1),
                                                    // a workflow must also be chosen (workFlowId not 0).
                                                    // Either failure returns early and leaves the dialog
                                                    // open.
                                                    if(TextUtils.isEmpty(editText.getText().toString())){
                                                        ToastUtils.showShortCenterToast(PurchaseMaterialListActivity.this,"请输入超量原因"); return;
                                                    }else if (isChonseFlow == 1 && (workFlowId == 0)) { ToastUtils.showShortCenterToast(PurchaseMaterialListActivity.this, "请选择审批流程"); return; }
                                                    // The reason is URL-encoded into the query, so
                                                    // spaces and CJK text survive: "a b" becomes
                                                    // "a%20b". The url is kept in sendUrl so an 801
                                                    // answer can send it again.
                                                    sendUrl = "/newmobilehandle/newRequestOrder.ashx?action=clsgsubmitflow&id=" +
                                                            orderId + "&projectId=" +projectId+ "&remark=" +Uri.encode(editText.getText().toString()) +"&flowId="+workFlowId;
                                                    // Uses the reviewer picker (type 17) when the range
                                                    // flag for the chosen workflow is 1:
                                                    // isOldRangePerson if it is still the server's
                                                    // workflow, isRangePerson if the user picked
                                                    // another. Both flags are filled from the same 801
                                                    // field and are 0 at other times.
                                                    if ((workFlowId == processOldId && isOldRangePerson == 1) || (workFlowId != processOldId && isRangePerson == 1)) {
                                                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(PurchaseMaterialListActivity.this, getLoadingDialog(),
                                                                projectId,  workFlowId,17).getView(sendUrl, new HashMap<String, Object>(),20872);
                                                    } else {
                                                        setLoadingDiaLog(true);
                                                        _Volley().volleyRequest_GET(sendUrl,20872, PurchaseMaterialListActivity.this);
                                                    }
                                                    // Reached only after validation passes, so an
                                                    // invalid entry keeps the dialog and the typed
                                                    // reason.
                                                    dialog.dismiss();
                                                }
                                            }, 1)
                                            .setNegativeButton("取消", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            });
                                    dialog.show();
                                    // Sizing is applied after show so the custom body fills the
                                    // dialog's width.
                                    DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT,linearLayout);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                            .show();
                }else if(checkType == 28){
                    new AlertDialog(PurchaseMaterialListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg(dialogMsgStr)
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LinearLayout linearLayout =new LinearLayout(PurchaseMaterialListActivity.this);
                                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                                    EditText editText = new EditText(PurchaseMaterialListActivity.this);
                                    editText.setMinLines(5);
                                    editText.setHint("请输入超额原因");
                                    editText.setTextSize(14);
                                    editText.setGravity(Gravity.START);
                                    editText.setPadding(10, 10, 10, 10);
                                    editText.setTextColor(ContextCompat.getColor(PurchaseMaterialListActivity.this, R.color.purpose_important_color_212121));
                                    editText.setBackgroundResource(0);
                                    linearLayout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                    // Same dialog as the checkType 21 branch, but the choice row
                                    // comes from getChoiceExcessGroup and the request uses action
                                    // cesgsubmitflow.
                                    RelativeLayout process = ControlGroupUtils.getChoiceExcessGroup(PurchaseMaterialListActivity.this,1313, workTextId,
                                            ViewUtils.getDrawView(PurchaseMaterialListActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose),
                                            "选择审批流程", "请选择");
                                    process.setBackgroundColor(Color.TRANSPARENT);//设置背影
                                    process.setPadding(0, ViewUtils.dip2px(PurchaseMaterialListActivity.this, 15), 0, ViewUtils.dip2px(PurchaseMaterialListActivity.this, 15));
                                    linearLayout.addView(process);
                                    textView = (TextView) process.findViewById(workTextId);
                                    textView.setText(workFlowName+ "");

                                    AlertDialog dialog = new AlertDialog(PurchaseMaterialListActivity.this).builder();
                                    dialog.setTitle("提交申购超额审批").setView(linearLayout)
                                            .setCancelable(false)
                                            .setPositiveButton("提交审批", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if(TextUtils.isEmpty(editText.getText().toString())){
                                                        ToastUtils.showShortCenterToast(PurchaseMaterialListActivity.this,"请输入超额原因"); return;
                                                    }else if (isChonseFlow == 1 && (workFlowId == 0)) { ToastUtils.showShortCenterToast(PurchaseMaterialListActivity.this, "请选择审批流程"); return; }
                                                    sendUrl = "/newmobilehandle/newRequestOrder.ashx?action=cesgsubmitflow&id=" +
                                                            orderId + "&projectId=" +projectId+ "&remark=" +Uri.encode(editText.getText().toString()) +"&flowId="+workFlowId;
                                                    if ((workFlowId == processOldId && isOldRangePerson == 1) || (workFlowId != processOldId && isRangePerson == 1)) {
                                                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(PurchaseMaterialListActivity.this, getLoadingDialog(),
                                                                projectId,  workFlowId,17).getView(sendUrl, new HashMap<String, Object>(),20872);
                                                    } else {
                                                        setLoadingDiaLog(true);
                                                        _Volley().volleyRequest_GET(sendUrl,20872, PurchaseMaterialListActivity.this);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }, 1)
                                            .setNegativeButton("取消", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            });
                                    dialog.show();
                                    DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT,linearLayout);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                            .show();
                }else if(checkType == 58){ //购买超量特批
                    new AlertDialog(PurchaseMaterialListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg(dialogMsgStr)
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LinearLayout linearLayout =new LinearLayout(PurchaseMaterialListActivity.this);
                                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                                    EditText editText = new EditText(PurchaseMaterialListActivity.this);
                                    editText.setMinLines(5);
                                    editText.setHint("请输入特批原因");
                                    editText.setTextSize(14);
                                    editText.setGravity(Gravity.START);
                                    editText.setPadding(10, 10, 10, 10);
                                    editText.setTextColor(ContextCompat.getColor(PurchaseMaterialListActivity.this, R.color.purpose_important_color_212121));
                                    editText.setBackgroundResource(0);
                                    linearLayout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    RelativeLayout process = ControlGroupUtils.getChoiceGroup(PurchaseMaterialListActivity.this,1313, workTextId,
                                            ViewUtils.getDrawView(PurchaseMaterialListActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose),
                                            "选择审批流程", "请选择");
                                    process.setBackgroundColor(Color.TRANSPARENT);//设置背影
                                    process.setPadding(0, ViewUtils.dip2px(PurchaseMaterialListActivity.this, 15), 0, ViewUtils.dip2px(PurchaseMaterialListActivity.this, 15));
                                    linearLayout.addView(process);
                                    textView = (TextView) process.findViewById(workTextId);
                                    textView.setText(workFlowName+ "");
                                    AlertDialog dialog = new AlertDialog(PurchaseMaterialListActivity.this).builder();
                                    dialog.setTitle("提交申购特批审批").setView(linearLayout)
                                            .setCancelable(false)
                                            .setPositiveButton("提交审批", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if(TextUtils.isEmpty(editText.getText().toString())){
                                                        ToastUtils.showShortCenterToast(PurchaseMaterialListActivity.this,"请输入特批原因"); return;
                                                    }else if (isChonseFlow == 1 && (workFlowId == 0)) { ToastUtils.showShortCenterToast(PurchaseMaterialListActivity.this, "请选择审批流程"); return; }
                                                    // Same submit as the checkType 21 branch plus
                                                    // isXDTB=1, the flag the inline comment names as
                                                    // marking a special approval.
                                                    sendUrl = "/newmobilehandle/newRequestOrder.ashx?action=clsgsubmitflow&id=" +
                                                            orderId + "&projectId=" +projectId+ "&remark=" +Uri.encode(editText.getText().toString()) +"&flowId="+workFlowId+"&isXDTB=1";//isXDTB 特批的标记
                                                    if ((workFlowId == processOldId && isOldRangePerson == 1) || (workFlowId != processOldId && isRangePerson == 1)) {
                                                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(PurchaseMaterialListActivity.this, getLoadingDialog(),
                                                                projectId,  workFlowId,17).getView(sendUrl, new HashMap<String, Object>(),20872);
                                                    } else {
                                                        setLoadingDiaLog(true);
                                                        _Volley().volleyRequest_GET(sendUrl,20872, PurchaseMaterialListActivity.this);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }, 1)
                                            .setNegativeButton("取消", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Only the checkType 58 dialogs reset checkType to 0
                                                    // on cancel. After the other branches, checkType
                                                    // keeps its value until the next 508, 509, 511 or
                                                    // Bind sets it again.
                                                    checkType = 0;
                                                }
                                            });
                                    dialog.show();
                                    DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT,linearLayout);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkType = 0;
                        }
                    })
                            .show();
                }
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(PurchaseMaterialListActivity.this,jsonObject.getString("msg"));
            }
        }else if (mothead == 20872) {//审核
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                pageIndex = 1;
                getData();
                DialogBox.alert(PurchaseMaterialListActivity.this,jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("status") == 801) { //特批还得进行判断下节点
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                isOldRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(PurchaseMaterialListActivity.this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));//下节点
                if ((workFlowId == processOldId && isOldRangePerson == 1) || (workFlowId != processOldId && isRangePerson == 1)) {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(PurchaseMaterialListActivity.this, getLoadingDialog(),
                            projectId,  workFlowId,17).getView(sendUrl, new HashMap<String, Object>(),20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET(sendUrl,20872, PurchaseMaterialListActivity.this);
                }
                isRangePerson = 0; isOldRangePerson = 0;
            } else if (jsonObject.getIntValue("status") == 511) { //申购单审核购买订货超量特批
                processOldId = jsonObject.getIntValue("workFlow");
                myWorkFlowId = jsonObject.getIntValue("myWorkFlow");
                checkType = 58;  dialogMsgStr = jsonObject.getString("msg");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=64&projectid=" + projectId,
                        5682, PurchaseMaterialListActivity.this);
            }else {
                DialogBox.alert(PurchaseMaterialListActivity.this,jsonObject.getString("msg"));

            }
        }
    }

    @Override
    public void onFailure(Object result, int mothead) {
        // Any failed request, whatever its code, stops the indicators, closes the screen and
        // passes the failure to Config for reporting.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        finish();
        Config.setRequestFailure(PurchaseMaterialListActivity.this, result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reviewer node id stored during an 801 exchange, so it does not carry over to
        // another screen's picker.
        SharePreferencesUtils.setBasePreferencesInteger(PurchaseMaterialListActivity.this, "rangePersonnodeId", 0);//下节点
        EventBus.getDefault().unregister(this);//取消订阅者
    }

    /**
     * Applies one list response to the whole screen. Header fields, permissions and button states
     * are rewritten on every page, while rows are replaced only on page 1 and appended otherwise.
     */
    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        if (pageIndex == 1) {
            mateScreens.clear();
        }
        JSONObject object = JSON.parseObject(jsonObject.getString("data"));
        getTextView(R.id.material_flag).setText(object.getString("orderFlagStr"));
        typeIsMustInput = object.getIntValue("typeIsMustInput");
        isShowSendSupplierBtn = object.getIntValue("isShowSendSupplierBtn");
        if (isShowSendSupplierBtn == 1) {//显示发送供应商按钮
            findViewById(R.id.send_supplier_btn).setVisibility(View.VISIBLE);
        } else {//隐藏
            findViewById(R.id.send_supplier_btn).setVisibility(View.GONE);
        }
        AuditBtnType = object.getIntValue("AuditBtnType");
        isAdd = object.getIntValue("isAdd");
        isAddStr = object.getString("isAddStr");
        companycode = object.getString("companycode");
        // The server's values overwrite state, projectId, orderId and processId on every load, so
        // a flow picked locally through request 296 is replaced by the server's flowId on the next
        // reload.
        state = object.getIntValue("status");
        projectId = object.getIntValue("projectId");
        orderId = object.getIntValue("orderId");
        goodsordeId = object.getIntValue("goodsorderId");
        isCheckFlow = object.getIntValue("isChonse");
        processId = object.getIntValue("flowId");
        // isShowLC from the intent wins when it is 1. The server value is used only when the
        // intent gave 0.
        if(isShowLC == 0){
            isShowLC = object.getIntValue("isShowLC");
        }
        checkProcess.setText(object.getString("flowStr"));

        // An unsubmitted order that needs a flow shows the chooser and starts the checkType 0
        // lookup. Its 5682 answer fills processId only if flowId came back 0.
        if(state == 0 && isCheckFlow == 1){
            checkType = 0;
            checkProcessRela.setVisibility(View.VISIBLE);
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=11&projectid=" + projectId,
                    5682, PurchaseMaterialListActivity.this);
        }else {
            checkProcessRela.setVisibility(View.GONE);
        }
        // Shown here by default; the state 1 branch below hides it again.
        submitBtn.setVisibility(View.VISIBLE);
        //--------------------------------
        //TODO 【权限处理】
        if (object.getIntValue("isShowDelBtn") == 1) {//删除
            findViewById(R.id.measure_delete_linear).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.measure_delete_linear).setVisibility(View.GONE);
        }
        if (object.getIntValue("isShowEditBtn") == 1) {//编辑
            findViewById(R.id.measure_edit_linear).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.measure_edit_linear).setVisibility(View.GONE);
        }
        //--------------------------------
        auditBtn.setVisibility(View.VISIBLE);
        // AuditBtnType 1 makes a filled blue "审核" button and 2 a bordered "反审核" button. Any other
        // value hides it, which is why onClick treats every non-1 value as the reverse audit.
        if (AuditBtnType == 1) {//审核
            auditBtn.setText("审核");
            auditBtn.setTextColor(ContextCompat.getColor(PurchaseMaterialListActivity.this, R.color.white));
            auditBtn.setBackgroundResource(R.drawable.munifameblue);
        } else if (AuditBtnType == 2) { //反审核
            auditBtn.setText("反审核");
            auditBtn.setTextColor(ContextCompat.getColor(PurchaseMaterialListActivity.this, R.color.purpose_important_blue_color_1f79ff));
            auditBtn.setBackgroundResource(R.drawable.munifame_blueborder_white_radius2);
        } else {
            auditBtn.setVisibility(View.GONE);
        }

        if(isShowLC == 1){
            setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        }
        if (object.getIntValue("isShowAddSaleBillBtn") == 1) {//生成领料
            findViewById(R.id.generate_picking_btn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.generate_picking_btn).setVisibility(View.GONE);
        }
        // Handles states 0 to 3. In state 1 the submit button is hidden, and the first bind after
        // init or a submit forces the list visible and sets its empty view. States 2 and 3 reuse
        // submitBtn for generating an order or looking up downstream documents, as onClick's
        // submit case shows.
        if (state == 1) {//1--已提交
            submitBtn.setVisibility(View.GONE);
            if (isInit==0) {
                isInit=1;
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
                ScrollConstants.setListViewEmpty(gencenter_list, PurchaseMaterialListActivity.this);
            }
        } else if (state == 0) {//0--未提交
            if(requestType == 0){
                setOperationOneContent("模板");
            }
            setOperationImage(R.mipmap.icon_all_add);
            submitBtn.setText("立即提交");
        } else if (state == 2) {//2--已审核
            submitBtn.setText("生成采购订单");
        } else if (state == 3) {//3--下查单据
            submitBtn.setText("下查单据");
        }
        materialTitle.setText("单据(" + object.getString("orderNo") + ")");
        materailMoney.setText("¥ " + object.getString("totalAmount"));
        materialNum.setText(object.getString("countStr"));

        JSONArray jsonArray=JSON.parseArray(object.getString("rows"));
        if (jsonArray !=null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each row is parsed from its own JSON text. Null entries are skipped, so the row
                // count can be lower than the array size.
                JSONObject jsonitem =JSON.parseObject(jsonArray.get(i).toString());
                if (jsonitem != null) {
                    Material.PurchaseMaterialList materiallist = new Material.PurchaseMaterialList();
                    materiallist.id = jsonitem.getIntValue("id");
                    materiallist.goodsId = jsonitem.getIntValue("goodsId");
                    materiallist.name = jsonitem.getString("goodsName");
                    materiallist.spec = jsonitem.getString("spec");
                    materiallist.imgUrl = jsonitem.getString("imagePath");
                    materiallist.model = jsonitem.getString("brandCode");
                    materiallist.price = jsonitem.getString("amount");
                    materiallist.amount = jsonitem.getString("num");
                    // qty is read with getDoubleValue, which gives 0 when the field is missing or
                    // null. The submit check treats such a row as having no quantity.
                    materiallist.count = jsonitem.getDoubleValue("qty");
                    mateScreens.add(materiallist);
                }
            }
        }

        // The empty-state picture with its add button is used only for unsubmitted orders. In
        // other states the visibility set earlier is kept.
        if(state == 0) {
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
        materialAdapter.notifyDataSetChanged();
    }

    private int dp2px(int dp) {
        // Converts dp to pixels with the display density. For example, 100 dp at density 3.0 gives
        // 300 px, the width of the swipe delete item.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case 1313://TODO 弹窗内选择审批流程
                // With no workflows available (workFlowCount 0), the server's msgStr is shown
                // instead of opening the picker. The result comes back in onActivityResult with
                // code 297.
                if (workFlowCount == 0) { ToastUtils.showShortCenterToast(PurchaseMaterialListActivity.this, msgStr); return; }
                startActivityForResult(new Intent(PurchaseMaterialListActivity.this, CheckProcessActivity.class).
                        putExtra("projectId", projectId).putExtra("type", checkType), 297);
                break;
            case R.id.check_process_rela://TODO 选择流程
                Intent processIntent = new Intent(PurchaseMaterialListActivity.this, CheckProcessActivity.class);
                processIntent.putExtra("projectId", projectId);
                // The picker type depends on the order kind: 47 for returns, 11 for purchases. The
                // result comes back with code 296.
                if (requestType == 1) {
                    processIntent.putExtra("type", 47);
                } else {
                    processIntent.putExtra("type", 11);
                }
                startActivityForResult(processIntent, 296);
                break;
            case R.id.purchase_all://TODO 全部
                // Each tab resets to page 1, sets tabIndex and reloads, then highlights its own
                // button and greys the other two.
                pageIndex = 1;
                tabIndex = -1;
                getData();
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.purchase_principal://TODO 主材
                pageIndex = 1;
                tabIndex = 0;
                getData();
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.purchase_auxiliary://TODO 辅材
                pageIndex = 1;
                tabIndex = 1;
                getData();
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.nocontent_btn://TODO 添加辅助材料
                Intent intent = new Intent(PurchaseMaterialListActivity.this, AuxiliaryMaterialsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderId", orderId);
                if(requestType == 1){
                    intent.putExtra("isNailSupply",2);
                }
                intent.putExtra("companycode", companycode);
                startActivity(intent);
                break;
            case R.id.purchase_materialsdetails://TODO 单据详情
                Intent details = new Intent(PurchaseMaterialListActivity.this, PurchaseMaterialsDetailsActivity.class);
                details.putExtra("projectId", projectId);
                details.putExtra("oderId", orderId);
                details.putExtra("requestType", requestType);
                startActivity(details);
                break;
            case R.id.close_added_area_name_dialog://TODO dialog
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog://TODO 新增模板添加方案名称
                // The name is trimmed, so a name made only of spaces is rejected. The request
                // shares code 20872, so success reloads the list and shows the message.
                String areaName = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(areaName)) {
                    ToastUtils.showShortToast(PurchaseMaterialListActivity.this, "材料模板名称不能为空");
                    return;
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("templateName", areaName);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=addtemplateandmaterial&orderId=" + orderId, 20872, params, PurchaseMaterialListActivity.this);
                mDialog.cancel();
                break;
            case R.id.audit_btn://TODO 审核/反审核
                // Audit (state=1) is sent at once, while the reverse (state=2) first asks for
                // confirmation. Both share result code 20872.
                if (AuditBtnType == 1) {//审核
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=audit&state=1&id=" + orderId, 20872, PurchaseMaterialListActivity.this);
                } else {//反审核
                    new AlertDialog(PurchaseMaterialListActivity.this).builder().setMsg("请确认是否反审核？")
                            .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=audit&state=2&id=" + orderId, 20872, PurchaseMaterialListActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            case R.id.send_supplier_btn://---发送供应（采购）
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=sendsupplier&projectId="+projectId+"&id=" + orderId, 20872, PurchaseMaterialListActivity.this);
                break;
            case R.id.generate_picking_btn://---生成领料（采购）
                // isAdd and isAddStr come from the last Bind. When the server sets isAdd to 0, its
                // explanation is shown instead of opening the picking screen.
                if (isAdd == 0) {
                    ToastUtils.showShortCenterToast(PurchaseMaterialListActivity.this,""+isAddStr);
                    return;
                }
                startActivity(new Intent(PurchaseMaterialListActivity.this,NewPickingPurchaseActivity.class)
                .putExtra("projectId",projectId).putExtra("orderId",orderId)
                        .putExtra("isFromOtherModule",1));
                break;
            case R.id.submit_btn:
                // submitBtn does different things by state: 2 opens a new purchase order (guarded
                // by isAdd), 3 lists downstream documents with code 5411, and any other state runs
                // the submit checks below.
                if (state == 2) {//生成采购订单
                    if (isAdd == 0) {
                        ToastUtils.showShortCenterToast(PurchaseMaterialListActivity.this,""+isAddStr);
                        return;
                    }
                    Intent intentSupplyOrder = new Intent(PurchaseMaterialListActivity.this, NewPurchaseOrderActivity.class);
                    intentSupplyOrder.putExtra("projectId", projectId);
                    intentSupplyOrder.putExtra("oderId", orderId);
                    startActivity(intentSupplyOrder);
                } else if (state == 3) {//下查单据
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=getorderlist&projectId=" + projectId + "&type=0&id=" + orderId + "&version=20260531", 5411, PurchaseMaterialListActivity.this);

                } else {
                    // Precondition for submit: an unsubmitted order that needs a flow must have
                    // processId set through the chooser or the server.
                    if(state == 0 && isCheckFlow == 1 && processId == 0) { ToastUtils.showShortToast(PurchaseMaterialListActivity.this,"请选择流程"); return; }
                    //提交前检测未填写数量的材料
                    int radminNum = -1, sum = 0;
                    int num = mateScreens.size();
                    for(int i = 0;i<num;i++) { if(mateScreens.get(i).count == 0){radminNum = i;break;} }
                    num = mateScreens.size();
                    for(int i = 0;i<num;i++) { if(mateScreens.get(i).count > 0){sum++;} }
                    // When any row has a zero quantity, a warning dialog is added before the usual
                    // confirmation, and the return below skips the direct confirmation. If
                    // building the warning throws, the exception is ignored and the plain
                    // confirmation is shown instead.
                    if(radminNum >= 0){
                        try {
                            new AlertDialog(PurchaseMaterialListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                    .setMsg(mateScreens.get(radminNum).name+"等"+(mateScreens.size() - sum)+"种材料未填写数量，将被自动忽略，是否继续提交")
                                    .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new AlertDialog(PurchaseMaterialListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                            .setMsg("您确定要提交" + hintStr + "？")
                                            .setCancelable(false)
                                            .setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // isRangePerson is 0 here unless an 801 answer is
                                                    // still being handled, so this normally sends the
                                                    // submit directly with code 357.
                                                    if (isRangePerson == 1) {
                                                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(PurchaseMaterialListActivity.this, getLoadingDialog(),
                                                                projectId,  processId,13).getView("/newmobilehandle/newRequestOrder.ashx?action=ordermateriallistsubmit&orderId=" + orderId
                                                                +"&flowId="+processId+"&v=1.2", new HashMap<String, Object>(),357);
                                                    } else {
                                                        setLoadingDiaLog(true);
                                                        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=ordermateriallistsubmit&orderId=" + orderId
                                                                +"&flowId="+processId+"&v=1.2", 357, PurchaseMaterialListActivity.this);
                                                    }
                                                }
                                            }).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                            return;
                        } catch (Exception e) {
                        }
                    }

                    new AlertDialog(PurchaseMaterialListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("您确定要提交" + hintStr + "？")
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isRangePerson == 1) {
                                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(PurchaseMaterialListActivity.this, getLoadingDialog(),
                                                projectId,  processId,13).getView("/newmobilehandle/newRequestOrder.ashx?action=ordermateriallistsubmit&orderId=" + orderId
                                                +"&flowId="+processId+"&v=1.2", new HashMap<String, Object>(),357);
                                    } else {
                                        setLoadingDiaLog(true);
                                        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=ordermateriallistsubmit&orderId=" + orderId
                                                +"&flowId="+processId+"&v=1.2", 357, PurchaseMaterialListActivity.this);
                                    }

                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            case R.id.measure_delete_linear://删除申购单
                new AlertDialog(PurchaseMaterialListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该" + hintStr + "？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                // Code 5717 success notifies listeners and closes out through
                                // alertFins, as the onSuccess branch shows.
                                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=delete&id=" + orderId, 5717, PurchaseMaterialListActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.measure_edit_linear: //编辑申购单
                startActivity(new Intent(PurchaseMaterialListActivity.this,NewPurchasePagerEditActivity.class)
                        .putExtra("projectId", projectId).putExtra("orderId", orderId)
                        .putExtra("type", 0).putExtra("requestType", requestType));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as the index into mateScreens. The extras include "oderId" and
        // "status" so the detail screen knows the order and whether it may still be edited.
        Material.PurchaseMaterialList list = mateScreens.get(position);
        Intent details = new Intent(PurchaseMaterialListActivity.this, PurchaseMaterialDetailsActivity.class);
        details.putExtra("isAdd", false);
        details.putExtra("status", state);
        details.putExtra("id", list.id);
        details.putExtra("goodsId", list.goodsId);
        details.putExtra("oderId", orderId);
        if(requestType == 1){
            details.putExtra("isNailSupply",2);
        }
        details.putExtra("projectId", projectId);
        startActivity(details);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Both pickers report a chosen flow with result code 293. Code 296 sets the order's
       // processId, and code 297 sets the approval workFlowId and relabels the TextView of the
       // dialog built most recently.
       if (requestCode == 296 && resultCode == 293) { //选择流程
           processId = data.getIntExtra("processId", 0);
           checkProcess.setText(data.getStringExtra("name"));
       }else if (requestCode == 297 && resultCode == 293) { //选择审批流程
           workFlowId = data.getIntExtra("processId", 0);
           textView.setText(data.getStringExtra("name"));
       }
    }


    /**
     * Gives every row one red swipe item that deletes it. The menu creator runs for each row, and
     * the same listener handles the clicks.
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
                deleteItem.setWidth(dp2px(100));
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
                // Rows of a submitted order (state 1) cannot be deleted. In any other state, the
                // row is deleted by its id with code 732 after confirmation, and the list then
                // reloads from page 1.
                if (state == 1) {//已提交
                    DialogBox.alert(PurchaseMaterialListActivity.this,"已提交不能删除!");
                } else {
                    new AlertDialog(PurchaseMaterialListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("您确定要删除该材料信息？")
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=ordermateriallistdelete&id=" + mateScreens.get(position).id, 732, PurchaseMaterialListActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }

                // Returning false leaves closing the swipe menu to the list view.
                return false;
            }
        });
        gencenter_list.setOnItemClickListener(PurchaseMaterialListActivity.this);
    }

    @Override
    protected String setTitleString() {
        return "申购单详情";
    }
}
