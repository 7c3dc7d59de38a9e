/*
 * Shows one delivery sign bill: it loads the bill header, its attachments and its paged material
 * rows, and lets the user select rows to confirm receipt, reject the whole bill, revoke it, or
 * submit it to an approval flow. Every network reply comes back to onSuccess, which dispatches on
 * the request tag. Tag 732 (page loads) and tag 355 (search) fall through to the last branch,
 * which rebuilds the screen and the commodityInfos list. The flow tags chain into each other: 5682
 * and 5475 fill and show the flow picker dialog, 38450 records whether the picked flow needs a
 * reviewer, and 5414 carries the submit result. The flow choice state (processId, processOldId,
 * isRangePerson, isOldRangePerson) is shared by the detail load, the dialog's item taps and
 * submitFlow. An order_details broadcast reloads page 1; its receiver is registered in initViews
 * and removed in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.signharvest;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.OrderDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.OrderTrackingLogActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.PurchaseOrderDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.home.project.dynamic.signharvest.adapter.DistributionDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.ConfirmSmallSingleFeeActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectViewResult;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配送详情
 */
public class DistributionDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener, DistributionDetailsAdapter.MaterilsSignForConfirmListener {

    /**
     * Sign bill id read from the intent. It is appended to URL as signid and reused as signbillid
     * or id in the submit, revoke and child-screen requests.
     */
    private int id;//后台id
    private int isdetail = 0;//0是配送详情，1是收货记录详情
    /**
     * Only the value 2 changes behaviour here: it sets the title to 消息 and turns off substitute
     * signing on the right button.
     */
    private int intentType;//1常规数据进入，2消息详情数据进入

    /**
     * Not read by this screen; it is only forwarded to the two order detail screens.
     */
    private int numberCount;//数量
    private int projectId;

    private TextView tv_order_audit_status;
    private TextView tv_order_title;
    private TextView tv_order_time;
    private TextView tv_order_people;
    private TextView tv_order_supplier;
    private TextView tv_order_sign_personnel;
    private TextView tv_order_check;
    private TextView tv_order_follow;

    private TextView confirm_revoke_tx;//撤销按鈕
    private TextView confirm_submit_tx;//提交按鈕

    private Button btn_order_check;
    private SearchView searchView;
    private ListViewScroll listView;
    private PullToRefreshScrollView mScrollView;//下拉上拉刷新

    private LinearLayout order_check_linear;//单据验证

    private ArrayList<String> gallPics = new ArrayList<>();

    private ImageSelectViewResult imageSelectView;
    private RelativeLayout procedureRela;//流程整体布局
    private TextView procedureNameTx;//流程名称

    private LinearLayout mOrderAllchoiseLinear;//全选
    private View mOrderAllchoiseView;//全选框
    private TextView mOrderAllchoiseTx;//是否全选

    private int orderId;//单据id
    /**
     * Values 0 and 1 open PurchaseOrderDetailActivity from the find-order button; any other value
     * opens OrderDetailActivity.
     */
    private int orderType;//0采购1申请
    private Button alloperationBtn;//出现的按钮
    private RelativeLayout alloperationRela;//全部操作布局

    /**
     * Holds the rows of every loaded page. It is cleared only when a page-1 reply arrives, and
     * later pages append to it. The adapter holds this same instance, so the list must be changed
     * in place, not replaced.
     */
    private List<CommodityInfo> commodityInfos;
    private DistributionDetailsAdapter orderDeailAdapter;

    /**
     * Reset to 1 by pull-down, search and the refresh broadcast. Pull-up increments it before
     * requesting.
     */
    private int pageIndex = 1;//当前页
    private int myWorkFlowId;//我的审批流程
    /**
     * The flow that will be submitted. It starts as the detail's workFlow and is overwritten by
     * setProcessData or by a tap in the flow dialog.
     */
    private int processId;//提交审批流程
    /**
     * Kept at the detail's workFlow so that submitFlow can tell whether the user changed the flow.
     */
    private int processOldId;//旧审批流程
    private int isChonseFlow;//是否可以选择审批流程
    /**
     * Set by the 38450 reply for the flow currently picked, or briefly from a 801 submit reply.
     * submitFlow reads it only when processId differs from processOldId.
     */
    private int isRangePerson;//所选流程是否需要选择审批人
    /**
     * Comes from the detail response and applies only while processId still equals processOldId.
     */
    private int isOldRangePerson;//旧流程是否需要选择审批人
    private int workFlowCount;//流程数量

    /**
     * Backs the flow picker. Whether it is empty decides if the submit button submits straight
     * away or reopens the dialog.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();//选择版本弹框
    private GroupEditionAdapter editionAdapter;//选择版本适配器
    private LinearLayout mProcessDiabg;
    /**
     * Null until a flow list with at least one entry arrives; mProcessBuilder replaces it each
     * time it runs.
     */
    private Dialog mProcessDialog;
    private ListView companyList;
    private Button mChoiseProcessBtn;
    private BroadCast mBroadReceiver;
    private TextView confirm_smallsinglefee_btn;//确定小单费

    /**
     * Drives the select-all box: 0 shows the empty box, 1 the ticked box. It is reset to 0 after
     * every detail load.
     */
    private int isAllChoise;//是否全选 1全选
    private int requestOrderId;//是否采购 0未采购，有值已采购
    private int status;//0流程中、1已同意、2不同意、3已配送
    /**
     * Set to 1 when the detail's isShowPostQty is 1 and to 0 otherwise. It gates substitute
     * signing and is passed to the material detail screen.
     */
    private int isDeliverGoods;//1进行中
    private int isShowSignPerson;//显示签收人 0未显示，1显示

    /**
     * Base of every bill load. onCreateView appends the sign id; each caller then adds isdetail,
     * paging or search parameters.
     */
    private String URL = "/mobilehandle/materialapply/goodsdistribution.ashx?action=gooderordersigndetail&signid=";//访问路径

    /**
     * 获取intent
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_signharvest_distributiondetails_activity);
        // Missing extras default to 0.
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        intentType = getIntent().getIntExtra("intentType", 0);
        isdetail = getIntent().getIntExtra("isdetail", 0);
        numberCount = getIntent().getIntExtra("numberCount", 0);
        // From here on URL ends with the sign id, and each load appends its own query parameters.
        URL += id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only entry from a message gets the 消息 title; other values keep the title from
        // setTitleString.
        if (intentType == 2)
            setTitleContent("消息");

        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        // Both the container and its button get a width of 60dp and a wrap-content height.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), ViewGroup.LayoutParams.WRAP_CONTENT, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), ViewGroup.LayoutParams.WRAP_CONTENT, alloperationBtn);

        initViews();

        setLoadingDiaLog(true);
        // First page request. Its reply arrives in onSuccess with tag 732 and fills the screen
        // through the final branch.
        _Volley().volleyStringRequest_GET_PAGE(URL + "&isdetail=" + isdetail, pageIndex, Config.pageSize, 732, this);
    }

    private void initViews() {

        mBroadReceiver = new BroadCast();
        IntentFilter intentfilter = new IntentFilter("order_details");
        // Other screens can send order_details with isRefresh true to make this screen reload page
        // 1. The receiver is unregistered in onDestroy.
        registerReceiver(mBroadReceiver, intentfilter);

        imageSelectView = (ImageSelectViewResult) findViewById(R.id.imgage_select_view);
        // Stays hidden until a detail load finds at least one attachment.
        imageSelectView.setVisibility(View.GONE);
        imageSelectView.setImageIconGone(View.GONE);
        imageSelectView.clearMargin();
        imageSelectView.setGridNum(9);
        imageSelectView.clearStyle(R.color.trans);

        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);

        mOrderAllchoiseLinear = (LinearLayout) findViewById(R.id.order_allchoise_linear);
        mOrderAllchoiseView = findViewById(R.id.order_choise_view);
        mOrderAllchoiseTx = (TextView) findViewById(R.id.order_allchoise_tx);

        tv_order_audit_status = (TextView) findViewById(R.id.tv_order_audit_status);
        tv_order_title = (TextView) findViewById(R.id.tv_order_title);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_order_people = (TextView) findViewById(R.id.tv_order_people);
        tv_order_supplier = (TextView) findViewById(R.id.tv_order_supplier);
        tv_order_sign_personnel = (TextView) findViewById(R.id.tv_order_sign_personnel);

        tv_order_check = (TextView) findViewById(R.id.tv_order_check);
        tv_order_follow = (TextView) findViewById(R.id.tv_order_follow);
        btn_order_check = (Button) findViewById(R.id.btn_order_check);
        searchView = (SearchView) findViewById(R.id.search_view);
        listView = (ListViewScroll) findViewById(R.id.lv_order_form);
        order_check_linear = (LinearLayout) findViewById(R.id.order_check_linear);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.plsv_order);//上下拉刷新标签


        // The order check entry stays hidden until a detail reply carries a requestOrderId above
        // 0.
        tv_order_check.setVisibility(View.GONE);
        tv_order_follow.setVisibility(View.GONE);

        confirm_revoke_tx = (TextView) findViewById(R.id.confirm_revoke_tx);
        confirm_revoke_tx.setOnClickListener(this);
        confirm_submit_tx = (TextView) findViewById(R.id.confirm_submit_tx);
        confirm_submit_tx.setOnClickListener(this);
        confirm_smallsinglefee_btn = (TextView) findViewById(R.id.confirm_smallsinglefee_btn);
        confirm_smallsinglefee_btn.setOnClickListener(this);
        findViewById(R.id.find_order_btn).setOnClickListener(this);

        mOrderAllchoiseLinear.setOnClickListener(this);
        findViewById(R.id.btn_order_deny_visa).setOnClickListener(this);
        btn_order_check.setOnClickListener(this);
        tv_order_follow.setOnClickListener(this);
        tv_order_check.setOnClickListener(this);

        searchView.setHint("搜索");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String searKey) {
                setLoadingDiaLog(true);
                // A search restarts at page 1 and posts keyWord. Its 355 reply is handled by the
                // detail branch of onSuccess, so the list is cleared and refilled.
                pageIndex = 1;
                Map<String, String> pramsMap = new HashMap<>();
                // Any "&keyword=" text is removed so that only the bare search text is posted.
                pramsMap.put("keyWord", searKey.replace("&keyword=", ""));
                _Volley().volleyStringRequest_POST(URL + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, pramsMap, DistributionDetailActivity.this);
            }
        });


        ScrollConstants.setListViewEmpty(listView, this);
        // Both pull directions are enabled; this activity receives the pull-down and pull-up
        // callbacks.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);//上下拉刷新初始化
        mScrollView.setOnRefreshListener(this);

        commodityInfos = new ArrayList<>();
        orderDeailAdapter = new DistributionDetailsAdapter(this, commodityInfos);
        // The activity is registered as the adapter's listener; its checkChoise updates the
        // select-all box when row selections change.
        orderDeailAdapter.setMaterilsSignForConfirmListener(this);
        listView.setAdapter(orderDeailAdapter);//设置适配器类
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the rangePersonnodeId preference, which the flow replies write, back to 0.
        SharePreferencesUtils.setBasePreferencesInteger(DistributionDetailActivity.this, "rangePersonnodeId", 0);
        // Matches the registration made in initViews.
        unregisterReceiver(mBroadReceiver);
    }

    /**
     * 左边按鈕
     */
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 右边按鈕
     */
    @Override
    protected void onIntentClick(View v) {
        if (intentType != 2) {//常规跳转
            // Substitute signing opens only when the server allows showing the signer, delivery is
            // in progress (isDeliverGoods 1) and the bill is not yet delivered (status 3).
            if (isShowSignPerson == 1 && isDeliverGoods == 1 && status != 3) {
                Intent intent = new Intent(this, SubstituteForSigningActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", 0);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any non-200 reply is shown and ends handling here. Tag 5414 is the exception, because
        // its 801 status must reach the submit branch below.
        if (jsonObject.getIntValue("status") != 200 && tag != 5414) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        // Tag 357 hides the confirm and select-all controls and toasts the server message.
        if (tag == 357) {//操作
            btn_order_check.setVisibility(View.GONE);
            mOrderAllchoiseLinear.setVisibility(View.GONE);
            ToastUtils.showShortCenterToast(DistributionDetailActivity.this, jsonObject.getString("msg"));
        } else if (tag == 5682) {//流程数据
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200)
                setProcessData(result);
            else
                ToastUtils.showShortToast(this, object.getString("msg"));
        } else if (tag == 5475) {//流程列表
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200)
                setProcessList(result);
            else
                ToastUtils.showShortToast(this, object.getString("msg"));
        } else if (tag == 5414) {//流程提交返回结果
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(URL + "&isdetail=" + isdetail, pageIndex, Config.pageSize, 732, this);
            } else if (jsonObject.getIntValue("status") == 801) {//审批
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(DistributionDetailActivity.this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                submitFlow();
                isRangePerson = 0;
            } else
                DialogBox.alert(this, object.getString("msg"));
        } else if (tag == 5717) {//撤销操作
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // With isclose 1, "SignHarvest" is posted on EventBus and the message is shown
                // through alertFins. Otherwise the message is shown and the bill is reloaded.
                if (object.getIntValue("isclose") == 1) {
                    EventBus.getDefault().post("SignHarvest");
                    DialogBox.alertFins(this, object.getString("msg"));
                } else {
                    DialogBox.alert(DistributionDetailActivity.this, object.getString("msg"));
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_GET_PAGE(URL + "&isdetail=" + isdetail, pageIndex, Config.pageSize, 732, this);
                }
            } else
                DialogBox.alert(this, object.getString("msg"));
        } else if (tag == 38450) {//是否通过
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Stores the picked flow's reviewer node id and whether it needs a reviewer.
                // submitFlow reads isRangePerson when the dialog's confirm button is pressed.
                JSONObject data = JSON.parseObject(object.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", data.getIntValue("rangePersonnodeId"));
                isRangePerson = data.getIntValue("isRangePerson");
            } else
                DialogBox.alert(this, object.getString("msg"));
        } else {
            // Page 1 replaces the list; later pages append to it.
            if (pageIndex == 1)
                commodityInfos.clear();
            JSONObject dataObj = jsonObject.getJSONObject("data");

            status = dataObj.getIntValue("status");//状态

            // The approval progress row appears only when the bill has its own workflow id
            // (myWorkFlow not 0).
            if (dataObj.getIntValue("myWorkFlow") == 0)
                procedureRela.setVisibility(View.GONE);
            else
                procedureRela.setVisibility(View.VISIBLE);
            procedureNameTx.setText(dataObj.getString("nodeName"));
            // processId and processOldId both start at the detail's workFlow; a pick in the dialog
            // later changes only processId.
            processId = dataObj.getIntValue("workFlow");
            processOldId = dataObj.getIntValue("workFlow");
            myWorkFlowId = dataObj.getIntValue("myWorkFlow");
            isOldRangePerson = dataObj.getIntValue("isRangePerson");

            isChonseFlow = dataObj.getIntValue("isChonseFlow");//是否可以选择审批流程
            if (isChonseFlow == 1) {
                confirm_submit_tx.setVisibility(View.VISIBLE);
            } else {
                confirm_submit_tx.setVisibility(View.GONE);
            }

            if (dataObj.getIntValue("isRevokeBtn") == 1) {
                confirm_revoke_tx.setVisibility(View.VISIBLE);
            } else {
                confirm_revoke_tx.setVisibility(View.GONE);
            }

            // Cleared on every load so that the gallery reflects only this reply's attachments.
            gallPics.clear();
            ArrayList<FileProjectDynamic> fileLists = new ArrayList<>();
            JSONArray json = JSON.parseArray(dataObj.getString("attachments"));
            if (json != null) {
                // Each parsable attachment adds one gallery URL and one FileProjectDynamic. The
                // view flags come from the bill-level data, so every entry gets the same
                // notViewImage values.
                for (int j = 0; j < json.size(); j++) {
                    String jsonString = json.get(j).toString();
                    JSONObject appJsonDetail = JSON.parseObject(jsonString);
                    if (appJsonDetail != null) {
                        FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                        fileProjectDynamic.notViewImage = dataObj.getIntValue("notViewImage");
                        fileProjectDynamic.notViewImageErrorMsg = dataObj.getString("notViewImageErrorMsg");
                        fileLists.add(fileProjectDynamic);
                        gallPics.add(Utils.getImageFileUrl(appJsonDetail.getString("path")));
                    }
                }
                imageSelectView.setResults(gallPics);
                imageSelectView.setImageView(fileLists);
                // The grid count follows the picture count; for example, 3 attachments give a grid
                // of 3.
                imageSelectView.setGridNum(gallPics.size(), "");
            }

            if (gallPics.size() == 0)
                imageSelectView.setVisibility(View.GONE);
            else
                imageSelectView.setVisibility(View.VISIBLE);

            if (dataObj.getIntValue("isConfirmBtn") == 1)
                confirm_smallsinglefee_btn.setVisibility(View.VISIBLE);//是否确定小单费

            orderId = dataObj.getIntValue("orderId");
            orderType = dataObj.getIntValue("orderType");//0采购1申请
            requestOrderId = dataObj.getIntValue("requestOrderId");
            isShowSignPerson = dataObj.getIntValue("isShowSignPerson");//权限 0未显示，1显示

            if (requestOrderId > 0) {//采购单状态
                tv_order_check.setVisibility(View.VISIBLE);

            } else {
                tv_order_check.setVisibility(View.GONE);
            }

            tv_order_audit_status.setText("审核状态：" + dataObj.getString("statusStr"));
            if (dataObj.getIntValue("isShowRedColor") == 1) {//是否显示颜色
                tv_order_title.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_red_color_ff3d3e));
            } else {
                tv_order_title.setTextColor(ContextCompat.getColor(this, R.color.wuse37));
            }
            tv_order_title.setText(dataObj.getString("billNo"));
            // The 标题： and 下单时间： prefixes are stripped again in onClick before these values are
            // passed on, so both places must stay in step.
            tv_order_time.setText("标题：" + dataObj.getString("title"));
            tv_order_people.setText("下单时间：" + dataObj.getString("orderTime"));

            getTextView(R.id.tv_send_order_time).setText("发货时间：" + dataObj.getString("deliveryDate"));

            tv_order_supplier.setText(dataObj.getString("name"));

            getTextView(R.id.tv_owner_confirm).setText("业主确认：" + dataObj.getString("yzConfirmStr"));

            tv_order_sign_personnel.setText("签收人：" + dataObj.getString("signUserName"));

            // A delivered bill shows the signer line and clears the right button's text.
            if (status == 3) {//已配送
                tv_order_sign_personnel.setVisibility(View.VISIBLE);
                setOperationContent("");
            } else
                tv_order_sign_personnel.setVisibility(View.GONE);

            if (dataObj.getIntValue("canShowRefuseSignBtn") == 1) {//是否显示全单拒签按鈕 1显示
                findViewById(R.id.btn_order_deny_visa).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btn_order_deny_visa).setVisibility(View.GONE);
            }

            // Row fields are copied as they arrive. isShowPostQty is taken from the bill, so every
            // row gets the same value.
            JSONArray jsonArray = dataObj.getJSONArray("rows");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                CommodityInfo commodityInfo = new CommodityInfo();
                commodityInfo.id = obj.getIntValue("id");//列表id
                commodityInfo.orderDetailId = obj.getIntValue("orderDetailId");//配送明细id
                commodityInfo.isShowPostQty = dataObj.getIntValue("isShowPostQty");//是否显示流程中的状态，1显示（可以签收）
                commodityInfo.imgPath = obj.getString("imgPath");//图片
                commodityInfo.j_name = obj.getString("j_name");//材料名称
                commodityInfo.j_spec = obj.getString("j_spec");//规格
                commodityInfo.j_barCode = obj.getString("j_barcode");//扫码
                commodityInfo.sendAmount = obj.getString("sendAmount");
                commodityInfo.orderStatusStr = obj.getString("orderStatusStr");//商品状态
                commodityInfo.orderStatus = obj.getIntValue("orderStatus");//商品状态
                commodityInfo.amount = obj.getString("amount");
                commodityInfo.totalAmount = obj.getString("totalAmount");
                commodityInfo.unitName = obj.getString("unitName");//单位
                commodityInfo.postQty = obj.getFloat("postQty");//已发数
                commodityInfo.qty = obj.getFloatValue("qty");//申请数
                commodityInfo.remark = obj.getString("remark");//备注
                commodityInfo.confirmCount = obj.getFloat("confirmCount");//已签数
                commodityInfo.refuseSignQty = obj.getFloat("refuseSignQty");//拒签数量
                commodityInfo.retuestOrderId = obj.getIntValue("retuestOrderId");//采购单id
                commodityInfo.isConfirm = obj.getIntValue("isConfirm");//是否确认签收(0未签收，1签收，2拒签)
                commodityInfo.unControl = obj.getIntValue("unControl");//1隐藏
                if (status == 3) {//已配送 2不可选中
                    commodityInfo.isChoise = 2;
                } else {
                    commodityInfo.isChoise = 0;
                }
                commodityInfos.add(commodityInfo);
            }
            // True if any loaded row, from this page or an earlier one, has isConfirm 0 (not
            // signed).
            boolean isConfirmBln = false;
            for (int i = 0; i < commodityInfos.size(); i++) {
                CommodityInfo commodityInfo = commodityInfos.get(i);
                if (commodityInfo.isConfirm == 0) {
                    isConfirmBln = true;
                    break;
                }
            }
            orderDeailAdapter.notifyDataSetChanged();

            // A fresh load unticks select-all; row selections were already reset above to 0 or 2.
            mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);//全选框
            isAllChoise = 0;

            // In sign mode the confirm bar shows only if some row is unsigned and the bill is not
            // delivered. If no row is unsigned, every row is marked isAllConfirm 1 and the bar is
            // hidden.
            if (dataObj.getIntValue("isShowPostQty") == 1) {//是否显示验证
                isDeliverGoods = 1;
                if (isShowSignPerson == 1) {//显示签收人
                    setOperationContent("代签收");
                }
                if (isConfirmBln) {//是否存在未签收的材料
                    if (status == 3) {
                        order_check_linear.setVisibility(View.GONE);
                    } else {
                        order_check_linear.setVisibility(View.VISIBLE);
                    }

                } else {
                    for (int j = 0; j < commodityInfos.size(); j++) {
                        CommodityInfo commodityInfo = commodityInfos.get(j);
                        commodityInfo.isAllConfirm = 1;
                        commodityInfos.set(j, commodityInfo);
                    }
                    order_check_linear.setVisibility(View.GONE);
                }
            } else {
                isDeliverGoods = 0;
                order_check_linear.setVisibility(View.GONE);
            }

            // A bill that can be revoked hides the confirm bar, whatever the checks above decided.
            if (confirm_revoke_tx.getVisibility() == View.VISIBLE)//是否显示撤销
                order_check_linear.setVisibility(View.GONE);

        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // For any tag, both loading indicators are stopped and the generic failure toast is shown.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both the flow dialog's list and the material list; the parent view's
        // id tells them apart.
        if (parent.getId() == R.id.company_list) {
            processId = editionlist.get(position).id;
            setLoadingDiaLog(true);
            // Picking a flow sets processId and asks israngeperson about it. The 38450 reply sets
            // the isRangePerson value that submitFlow reads.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=18", 38450, DistributionDetailActivity.this);

            // Single selection: every entry is unticked, then the tapped one is ticked.
            for (int i = 0; i < editionlist.size(); i++) {
                GroupEdition edition = editionlist.get(i);
                edition.ischeck = false;
                editionlist.set(i, edition);
            }
            GroupEdition edition = editionlist.get(position);
            edition.ischeck = true;
            editionlist.set(position, edition);
            editionAdapter.notifyDataSetChanged();
        } else {
            /**
             * 材料详情
             */
            Intent intent = new Intent(this, SignMaterialsOrderDetailsActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("orderId", this.id);
            intent.putExtra("isDeliverGoods", isDeliverGoods);
            intent.putExtra("status", status);
            // position indexes commodityInfos directly. The row's id is sent as strId and its
            // orderDetailId as id, while this.id (the bill) is sent as orderId.
            intent.putExtra("strId", commodityInfos.get(position).id);
            intent.putExtra("id", commodityInfos.get(position).orderDetailId);
            intent.putExtra("orderStatus", commodityInfos.get(position).orderStatus);
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // Pull-down restarts at page 1, so the list is cleared when the reply arrives.
        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE(URL + "&isdetail=" + isdetail, pageIndex, Config.pageSize, 732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // Pull-up asks for the next page, and its rows are appended to commodityInfos. For
        // example, after two pull-ups pageIndex is 3.
        pageIndex++;
        _Volley().volleyStringRequest_GET_PAGE(URL + "&isdetail=" + isdetail, pageIndex, Config.pageSize, 732, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_order_btn:
                //订单详情
                if (orderType == 0 || orderType == 1) {
                    Intent intent = new Intent(DistributionDetailActivity.this, PurchaseOrderDetailActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", orderId);
                    intent.putExtra("numberCount", numberCount);
                    intent.putExtra("type", orderType);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DistributionDetailActivity.this, OrderDetailActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("numberCount", numberCount);
                    intent.putExtra("id", orderId);
                    startActivity(intent);
                }
                break;
            case R.id.btn_order_check://选择材料确认
                ArrayList<CommodityInfo> lists = new ArrayList<>();
                for (int i = 0; i < commodityInfos.size(); i++) {
                    // Every row gets the confirm hint, but only rows with isChoise 1 are sent;
                    // rows at 0 or 2 are left out.
                    commodityInfos.get(i).hintStr = "本次确认数：";
                    if (commodityInfos.get(i).isChoise == 1) {
                        lists.add(commodityInfos.get(i));
                    }
                }
                // If nothing is selected, a toast is shown and the editor is not opened.
                if (lists.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择材料");
                    return;
                }
                // The edit screen receives the title and order time with their label prefixes
                // removed, the supplier text, and the selected rows as materilslist.
                startActivity(new Intent(this, EditMaterialsSignForConfirmActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("title", tv_order_time.getText().toString().replace("标题：", ""))
                        .putExtra("orderId", id)
                        .putExtra("orderTime", tv_order_people.getText().toString().replace("下单时间：", ""))
                        .putExtra("name", tv_order_supplier.getText().toString())
                        .putExtra("materilslist", lists));
                break;
            case R.id.order_allchoise_linear://全选
                if (isAllChoise == 0) {
                    boolean ischoised = false;
                    for (int i = 0; i < commodityInfos.size(); i++) {
                        CommodityInfo commodityInfo = commodityInfos.get(i);
                        // Select-all picks only rows whose signed count plus posted count equals
                        // the requested count. For example, confirmCount 4 + postQty 6 against qty
                        // 10 is picked, while 3 + 5 against 10 is cleared.
                        if ((commodityInfo.confirmCount + commodityInfo.postQty) == commodityInfo.qty) {
                            commodityInfo.isChoise = 1;
                            ischoised = true;
                        } else {
                            commodityInfo.isChoise = 0;
                        }
                        commodityInfos.set(i, commodityInfo);
                    }
                    // The box is ticked only if at least one row qualified; otherwise isAllChoise
                    // stays 0.
                    if (ischoised) {
                        isAllChoise = 1;
                        mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
                    }
                } else {
                    // A second press sets every row, including rows at 2, to 0.
                    isAllChoise = 0;
                    for (int i = 0; i < commodityInfos.size(); i++) {
                        CommodityInfo commodityInfo = commodityInfos.get(i);
                        commodityInfo.isChoise = 0;
                        commodityInfos.set(i, commodityInfo);
                    }
                    mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
                }
                orderDeailAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_order_deny_visa://全单拒签
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("该拒签为整单拒签，拒签后无法撤销是否确认拒签？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // After confirmation, every loaded row goes to the reject screen
                                // with the reject hint; rows are not filtered by selection.
                                ArrayList<CommodityInfo> lists = new ArrayList<>();
                                for (int i = 0; i < commodityInfos.size(); i++) {
                                    commodityInfos.get(i).hintStr = "本次拒签数量：";
                                    lists.add(commodityInfos.get(i));
                                }
                                // Here the name extra carries the signer label's text, where the
                                // confirm path sends the supplier text.
                                startActivity(new Intent(DistributionDetailActivity.this, EditMaterialsSignDenyVisaActivity.class)
                                        .putExtra("projectId", projectId)
                                        .putExtra("title", tv_order_time.getText().toString().replace("标题：", ""))
                                        .putExtra("orderId", id)
                                        .putExtra("orderTime", tv_order_people.getText().toString().replace("下单时间：", ""))
                                        .putExtra("name", tv_order_sign_personnel.getText().toString())
                                        .putExtra("materilslist", lists));
                            }
                        }).setNegativeButton("取消",
                        ContextCompat.getColor(this, R.color.purpose_important_color_212121),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();

                break;
            case R.id.tv_order_check:
                //单据验证
                Intent intent = new Intent(this, PurchaseMaterialListActivity.class);
                // This entry is visible only when requestOrderId > 0. It sends the bill id under
                // the projectId key and requestOrderId as orderId.
                intent.putExtra("projectId", id);
                intent.putExtra("orderId", requestOrderId);
                startActivity(intent);
                break;
            case R.id.tv_order_follow:
                //订单跟踪
                Intent intents = new Intent(this, OrderTrackingLogActivity.class);
                intents.putExtra("projectId", id);
                intents.putExtra("logType", 1);
                startActivity(intents);
                break;
            case R.id.confirm_revoke_tx:
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("是否确认撤销？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                //撤销操作
                                _Volley().volleyRequest_GET("/mobilehandle/materialapply/goodsdistribution.ashx?action=revoke&id=" + id + "&type=0&projectId=" + projectId, 5717, DistributionDetailActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.confirm_submit_tx:
                /**
                 * 选择审批流程
                 */
                if (processId == 0 && isChonseFlow == 1) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=18", 5475, DistributionDetailActivity.this);
                } else {
                    if (isChonseFlow == 1) {//如果是提交新增管理进来的
                        // With a preset flow and no list loaded, the bill is submitted straight
                        // away with that flowId. With a list already loaded, the existing dialog
                        // reopens so the user can pick again.
                        if (editionlist.size() == 0) {
                            if (processId > 0) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobilehandle/materialapply/goodsdistribution.ashx?action=submitflow&signbillid=" + id + "&projectId=" + projectId + "&flowId=" + processId, 5414, DistributionDetailActivity.this);
                            } else
                                ToastUtils.showShortCenterToast(this, "暂无相关流程");

                        } else {
                            if (mProcessDialog != null) {
                                mProcessDialog.show();
                            }
                        }
                    }
                }
                break;
            case R.id.confirm_smallsinglefee_btn:
                //确定小单费
                Intent intents2 = new Intent(this, ConfirmSmallSingleFeeActivity.class);
                intents2.putExtra("projectId", projectId);
                intents2.putExtra("id", id);
                startActivity(intents2);
                break;
            case R.id.procedure_rela:
                // Opens the approval progress for this bill's own workflow.
                startActivity(new Intent(this, ApprovalDetailsNewActivity.class)
                        .putExtra("id", myWorkFlowId)
                        .putExtra("intentType", 1));
                break;
            case R.id.determine_btn:
                // The dialog's confirm button submits with the current processId, then closes the
                // dialog.
                submitFlow();
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
        }
    }

    /**
     * 提交流程
     */
    private void submitFlow() {
        boolean isthrough = false;//是否需要选择审批人
        // When the flow is unchanged, the need for a reviewer comes from the detail load;
        // otherwise it comes from the latest 38450 reply. For example, with detail flow 5 and
        // isOldRangePerson 1, keeping 5 opens the reviewer picker, while picking 7 whose reply
        // said 0 submits directly.
        if (processId == processOldId)
            isthrough = isOldRangePerson == 1;//是否审批 1
        else
            isthrough = isRangePerson == 1;//是否审批 1
        if (isthrough) {//审批弹框
            // SelectNodeReviewerManager is given the submitflow URL and tag 5414, so its reply is
            // handled by the same onSuccess branch.
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 20)
                    .getView("/mobilehandle/materialapply/goodsdistribution.ashx?action=submitflow&signbillid=" + id + "&flowid=" + processId, new HashMap<String, String>(), 5414);
        } else {
            setLoadingDiaLog(true);
            // Direct submission. A 200 reply reloads the bill; an 801 reply runs this method again
            // with the reviewer flag from that reply.
            _Volley().volleyRequest_GET("/mobilehandle/materialapply/goodsdistribution.ashx?action=submitflow&signbillid=" + id + "&flowid=" + processId, 5414, DistributionDetailActivity.this);
        }
    }

    @Override
    protected String setTitleString() {
        return "配送详情";
    }

    /**
     * 定义广播
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an order_details broadcast with isRefresh true triggers a reload, which resets
            // to page 1.
            if (intent.getAction().equals("order_details")) {
                if (intent.getBooleanExtra("isRefresh", false)) {//刷新
                    setLoadingDiaLog(true);
                    pageIndex = 1;
                    _Volley().volleyStringRequest_GET_PAGE(URL + "&isdetail=" + isdetail, pageIndex, Config.pageSize, 732, DistributionDetailActivity.this);
                }
            }
        }
    }

    /**
     * 选择材料的监听器
     */
    @Override
    public void checkChoise() {
        // The scan stops at the first unselected row that still has amounts left to sign; such a
        // row sets isAllChoise to 0, which shows the empty box. If every row is selected or fully
        // signed, it ends at 1 and the ticked box shows.
        for (int i = 0; i < commodityInfos.size(); i++) {
            CommodityInfo commodityInfo = commodityInfos.get(i);
            if (commodityInfo.isChoise != 0) {
                isAllChoise = 1;
            } else {
                // For example, confirmCount 10 with postQty 8 and qty 10 counts as fully signed,
                // while confirmCount 6 with qty 10 does not.
                if (commodityInfo.confirmCount >= commodityInfo.postQty && commodityInfo.confirmCount >= commodityInfo.qty) {
                    isAllChoise = 1;
                } else {
                    isAllChoise = 0;
                    break;
                }
            }
        }
        // The box shows whatever value the scan ended on.
        if (isAllChoise == 1) {
            mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
        } else {
            mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
        }
    }


    /**
     * 流程提交方案弹框
     */
    private void mProcessBuilder() {
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        // The list height comes from Utils.getUISize with a factor of 0.5.
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Utils.getUISize(this,
                0.5)));
        // The adapter wraps editionlist itself, so clears and adds made later show after
        // notifyDataSetChanged.
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        // Each call builds a new Dialog and replaces the previous reference.
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        // The dialog body is 85% of the width returned by DynamicView.dynamicWidth.
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (DynamicView.dynamicWidth(this) * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        // The activity handles the dialog's confirm button in onClick (determine_btn) and its list
        // taps in onItemClick (company_list).
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }


    /**
     * 设置流程方案数据
     *
     * @param result 结果
     */
    private void setProcessData(String result) {
        editionlist.clear();

        JSONObject object = Utils.jsonIsTrue(result);
        JSONObject jsonObject = JSON.parseObject(object.getString("data"));
        workFlowCount = jsonObject.getIntValue("workFlowCount");
        // The server's default flow becomes processId, and israngeperson is asked about it at once
        // (tag 38450).
        processId = jsonObject.getIntValue("workFlowId");
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId + "&type=18", 38450, DistributionDetailActivity.this);

        // If there is no flow while choosing is allowed, the server's msgStr is shown. More than
        // one flow fetches the list for the picker; exactly one keeps the default.
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, jsonObject.getString("msgStr"));
        } else if (workFlowCount > 1) {//走流程
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=18", 5475, DistributionDetailActivity.this);
        }
    }

    /**
     * 设置流程数据
     *
     * @param result
     */
    private void setProcessList(String result) {
        editionlist.clear();
        JSONObject object = Utils.jsonIsTrue(result);
        JSONObject jsonObject = JSON.parseObject(object.getString("data"));
        // Flows come under data.row. Each becomes an unticked GroupEdition with its id, name and
        // reviewer flag.
        JSONArray json = JSON.parseArray(jsonObject.getString("row"));
        if (json != null) {
            for (int j = 0; j < json.size(); j++) {
                String jsonString = json.get(j).toString();
                JSONObject appJsonDetail = JSON.parseObject(jsonString);
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = appJsonDetail.getIntValue("id");
                edition.isRangePerson = appJsonDetail.getIntValue("isRangePerson");
                edition.company = appJsonDetail.getString("name");
                editionlist.add(edition);
            }
        }
        // With an empty list no dialog is built, so mProcessDialog keeps its earlier value or
        // stays null. The submit button then submits directly if processId is set.
        if (editionlist.size() == 0) return;
        // The dialog is rebuilt around the refreshed list before it is shown.
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }


}
