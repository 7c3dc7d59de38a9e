/*
 * Shows one purchase order as a detail screen. It loads the order header, its supplier lists, its
 * attachment images and its line items with a paged GET request, then shows or hides action
 * buttons according to flags in the reply. Every network reply arrives in onSuccess, and the
 * request code picks the branch; code 732, the search code 355 and any other unlisted code reach
 * the default branch, which rebuilds the screen. Submitting for approval goes through submitFlow,
 * whose reply (20872) can trigger a second request (5682) and a reason dialog that calls
 * submitFlow again. Fields such as processId, isRangePerson, checkType and excessReason are shared
 * state: the detail load and the dialogs write them, and submitFlow reads them. An "order_details"
 * broadcast carrying isRefresh reloads page one.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.EditPurchaseOrderActivity;
import com.mobile.cloudcubic.home.project.SeeFileActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SinglePlanOrNodeDetailsImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.OrderDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.SupplierEntity;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.AddSmallSingleFeeActivity;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.SmallSingleFeeDetailsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 采购订单详情
 */
public class PurchaseOrderDetailActivity  extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener, OrderDetailsAdapter.OrderDeailAdapterListener {

    /**
     * Holds the line items. It sits inside mScrollView, so pulling that view down or up drives
     * paging instead of the list's own scrolling.
     */
    private ListViewScroll listView;
    private PullToRefreshScrollView mScrollView;
    /**
     * Page number for the detail request. Refresh, search, the broadcast and a successful approval
     * all reset it to 1, and pull-up raises it. A failed 732 request lowers it again so the same
     * page can be retried. When it is 1, a successful reply clears commodityInfos before adding
     * rows.
     */
    private int pageIndex = 1;

    private int status;
    private int projectId;
    /**
     * Order id taken from the intent. It is appended to URL once and sent as id or orderId with
     * every order action on this screen.
     */
    private int id;
    /**
     * The intent value only chooses the first title. Each successful detail load replaces it with
     * the type field from the reply.
     */
    private int type;  //界面处理的类型 type  0=申请表，1=采购表，2=采购询价单
    /**
     * A value above zero makes the purchase check link visible after a load. Otherwise the link is
     * made INVISIBLE and still takes up its space.
     */
    private int requestOrderId; //表示是否有关联计划表
    //控件
    private SearchView searchView; //搜索框
    private Button btn_order_close;//关闭订单
    private TextView tv_order_title;//采购订单标题
    private TextView tv_order_time;//采购时间
    private TextView tv_order_people;//采购人
    private TextView tv_order_supplier;//采购供应商
    private TextView tv_order_check;//采购核对
    private Button btn_order_check;//采购核对
    private TextView tv_order_follow;//采购跟踪
    private TextView tv_order_single_fee;//采购小单费
    private TextView tv_order_see_single_fee;//查看小单费
    private TextView tv_order_approval_process;//流程审批详情
    private TextView consignee_name_tx;
    private TextView consignee_mobile_tx;
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();

    //adapter
    private List<CommodityInfo> commodityInfos;
    private OrderDetailsAdapter orderDeailAdapter;
    //删除提交 修改
    private TextView delete_tx, edit_tx, submit_tx, send_tx;
    /**
     * Either 0 or 1. The select-all click toggles it, checkChoise recomputes it, and every
     * successful load that has rows resets it to 0.
     */
    private int isAllChoise;//是否全选
    private View mOrderAllchoiseView;
    private TextView mOrderAllchoiseTx;//全选
    private LinearLayout mOrderAllchoiseLinear;
    /**
     * Base detail query. onCreateView appends the order id once, so every later request reuses the
     * complete value. Paged GETs pass the page index and size separately, while search adds them
     * to the string itself. SeeFileActivity also receives this value.
     */
    private String URL = "/newmobilehandle/projectdynamic.ashx?action=goodorderdetailv1&orderid=";
    /**
     * submitFlow reads isOldRangePerson when processId still equals processOldId, and reads
     * isRangePerson once another workflow has been chosen. Only the 801 approval reply sets
     * isOldRangePerson, and it sets it just for the duration of one submitFlow call.
     */
    private int isRangePerson, isOldRangePerson, processId, processOldId;//当前人是否有流程权限  0=无权限 1=有权限
    /**
     * Set from myWorkFlowId on each load. A value above zero shows the process row, and tapping
     * that row opens approval details for this id.
     */
    private int myWorkFlowId;//流程id
    private TextView textView;
    private String workFlowName;
    /**
     * View id given to the text inside the workflow chooser row that the reason dialogs build. The
     * dialogs use it to find that text view again and fill in the workflow name.
     */
    int workTextId = 100001049;
    private RelativeLayout procedureRela;
    private TextView procedureNameTx;
    //判断当前用户是否有超支权限
    private int checkType;//判断类型  36=超额 59=特批
    /**
     * workFlowCount comes from the 5682 reply; when it is 0, the chooser refuses to open and shows
     * msgStr instead. isExcess becomes 1 only when an excess reason is submitted, and no code in
     * this class sets it back to 0.
     */
    private int workFlowCount, isExcess;
    /**
     * dialogMsgStr holds the server message for the first confirmation dialog. excessReason is
     * sent URL-encoded twice, as excessReason and as XDTBReason, on every submit.
     */
    private String msgStr, dialogMsgStr = "", excessReason = "";

    /**
     * Registered in initViews and unregistered in onDestroy. The two calls must stay paired so the
     * receiver is removed together with the activity.
     */
    private BroadCast mBroadReceiver;

    private LinearLayout discountLinear;//订单优惠
    private TextView total_amount_tx, discount_amount_tx;

    private SinglePlanOrNodeDetailsImgItemAdapter mGridAdapter;
    /**
     * Starts from the intent. If it is still 0, the first successful load fills it from the
     * reply's postQty. It is forwarded to the sign-for confirmation screen.
     */
    private float numberCount;
    private RecyclerView mRecyclerGird;
    private TextView mAnnexTx, mAnnexCount;
    private LinearLayout mAnnexLinear;
    /**
     * Copied from the detail reply and forwarded unchanged to the item detail and sign-for
     * confirmation screens.
     */
    private int isChonseFlow;
    /**
     * Each flag drives one pair of action sheet entries. A value of 1 adds a notify entry that
     * passes the matching supplier list, 2 adds a view entry, and any other value adds nothing.
     */
    private int anzhuangNoticeBtn, zhenggaiNoticeBtn, celiangNoticeBtn;
    /**
     * Filled from the detail reply for the sign-for screens. ToDaySignUserId joins loginUserType
     * and loginUserId with a bar, so type 2 and id 15 become "2|15".
     */
    private String ToDaySignCount, ToDaySignUserName, ToDaySignUserId;

    /**
     * Flags from the detail reply that decide which bottom buttons and which action sheet entries
     * appear. btnTypeShow holds the order state, from 0 (draft) to 4.
     */
    private int btnTypeShow, sendSupplierShow, isShowLC, urgeSupplierShow, auditBtn; //采购订单数据  包含列表默认信息

    /**
     * Supplier lists for the measure, install and rectify notices. A load replaces a list only
     * when the reply contains the matching array; otherwise the previous entries stay.
     */
    private ArrayList<SupplierEntity> mCLSupplierList = new ArrayList<>();
    private ArrayList<SupplierEntity> mAZSupplierList = new ArrayList<>();
    private ArrayList<SupplierEntity> mZGSupplierList = new ArrayList<>();

    @Override
    protected String setTitleString() {
        return "订单详情";
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        // Reads the order context from the intent. The order id is appended to URL here, and
        // calling this method twice would append it twice.
        setContentView(R.layout.home_project_dynamic_fragment_purchaseorder_detail_activity);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        numberCount = getIntent().getFloatExtra("numberCount", 0);
        URL = URL + id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the title bar operation icon. Its tap leads to onIntentClick, which builds the
        // action sheet from the latest loaded flags.
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        // The views must exist before the first request, because onSuccess writes straight into
        // them. The first load uses page 1 and request code 732.
        initViews();
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, this);
    }

    /*
       initViews: 获取控件
    */
    private void initViews() {

        // Listens for the "order_details" action. BroadCast reloads page one only when the
        // isRefresh extra is true.
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("order_details");
        registerReceiver(mBroadReceiver, filter);
        //全选
        mOrderAllchoiseLinear = (LinearLayout) findViewById(R.id.order_allchoise_linear);
        mOrderAllchoiseView = findViewById(R.id.order_choise_view);
        mOrderAllchoiseTx = (TextView) findViewById(R.id.order_allchoise_tx);
        //删除 修改
        delete_tx = (TextView) findViewById(R.id.delete_tx);
        edit_tx = (TextView) findViewById(R.id.edit_tx);
        submit_tx = (TextView) findViewById(R.id.submit_tx);
        send_tx = (TextView) findViewById(R.id.send_tx);
        delete_tx.setOnClickListener(this);
        edit_tx.setOnClickListener(this);
        submit_tx.setOnClickListener(this);
        send_tx.setOnClickListener(this);

        //金额
        discountLinear = (LinearLayout) findViewById(R.id.discount_linear);
        total_amount_tx = (TextView) findViewById(R.id.total_amount_tx);
        discount_amount_tx = (TextView) findViewById(R.id.discount_amount_tx);
        tv_order_title = (TextView) findViewById(R.id.tv_order_title);
        mESignSealTx = (TextView) findViewById(R.id.esign_status_tv);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_order_people = (TextView) findViewById(R.id.tv_order_people);
        tv_order_supplier = (TextView) findViewById(R.id.tv_order_supplier);
        tv_order_check = (TextView) findViewById(R.id.tv_order_check);
        tv_order_follow = (TextView) findViewById(R.id.tv_order_follow);
        //全部关闭
        btn_order_close = (Button) findViewById(R.id.btn_order_close);
        btn_order_close.setOnClickListener(this);
        //全部确认
        btn_order_check = (Button) findViewById(R.id.btn_order_check);
        searchView = (SearchView) findViewById(R.id.search_view);

        listView = (ListViewScroll) findViewById(R.id.lv_order_form);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.plsv_order); //下滚刷新数据 常规范例
        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);//审批流程id
        procedureRela.setOnClickListener(this);
        procedureNameTx = findViewById(R.id.procedure_name_tx);
        tv_order_approval_process = (TextView) findViewById(R.id.tv_order_approval_process);//审批流程
        tv_order_single_fee = (TextView) findViewById(R.id.tv_order_single_fee);//小单费
        tv_order_see_single_fee = (TextView) findViewById(R.id.tv_order_see_single_fee);//查看小单费
        tv_order_see_single_fee.setOnClickListener(this);//查看小单费
        consignee_name_tx = findViewById(R.id.consignee_name_tx);//收货人姓名
        consignee_mobile_tx = findViewById(R.id.consignee_mobile_tx);// 收货人电话
        // Kept hidden until a load finds requestOrderId above zero.
        tv_order_check.setVisibility(View.GONE);

        mOrderAllchoiseLinear.setOnClickListener(this);//全选
        btn_order_check.setOnClickListener(this);//确认

        tv_order_follow.setOnClickListener(this);//订单跟踪记录

        tv_order_check.setOnClickListener(this);//查看核对记录
        //附件
        mAnnexLinear = (LinearLayout) findViewById(R.id.annex_linear);
        mAnnexLinear.setOnClickListener(this);
        mAnnexCount = (TextView) findViewById(R.id.annex_count);
        mAnnexTx = (TextView) findViewById(R.id.annex_tx);
        mAnnexTx.setOnClickListener(this);
        mRecyclerGird = (RecyclerView) findViewById(R.id.materials_annex_rl);
        // Horizontal attachment strip. The adapter holds the same imageRows list object, so the
        // load clears and refills that list and then calls notifyDataSetChanged rather than
        // building a new adapter.
        mRecyclerGird.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //附件图片
        mGridAdapter = new SinglePlanOrNodeDetailsImgItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);


        // Provisional title based on the intent type. The detail reply replaces it, and can also
        // set the inquiry title for type 2.
        if (type == 1) {
            setTitleContent("采购订单-送工地详情");
        } else {
            setTitleContent("采购订单-入仓库详情");
        }
        searchView.setHint("搜索");
        searchView.setHintImage(R.drawable.serach3);//设置提示搜索图片
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String content) {//搜索开始搜索的接口回调
                // A search restarts at page 1, so the 355 reply clears the list in the default
                // branch. Any "&keyword=" text in the input is stripped before the keyword is
                // posted in the body.
                setLoadingDiaLog(true);
                pageIndex = 1;
                Map<String, Object> mMap = new HashMap<>();
                mMap.put("keyWord", content.replace("&keyword=", ""));
                _Volley().volleyStringRequest_POST(URL + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize,
                        355, mMap, PurchaseOrderDetailActivity.this);
            }
        });

        // Refresh is enabled in both directions. This activity receives both callbacks, so
        // pull-down reloads and pull-up asks for the next page.
        ScrollConstants.setListViewEmpty(listView, this);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        // The adapter and the activity share commodityInfos. Setting the adapter's listener to
        // this routes item selection changes to checkChoise.
        commodityInfos = new ArrayList<>();
        orderDeailAdapter = new OrderDetailsAdapter(PurchaseOrderDetailActivity.this, commodityInfos);
        orderDeailAdapter.setMaterilsSignForConfirmListener(this);
        listView.setAdapter(orderDeailAdapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    protected void onDestroy() {
        // Clears the rangePersonnodeId preference that an 801 approval reply stores, so it does
        // not carry over to other screens.
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);//用于流程范围判断
        unregisterReceiver(mBroadReceiver);
    }

    /**
     * 关闭界面
     */
    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /*
    更多下拉操作
    */
    @Override
    protected void onIntentClick(View view) {
        // Builds a new sheet on every tap from the flags of the most recent load. The dialog is
        // still shown when no condition adds an entry.
        ActionSheetDialog mDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        // Measure notices use type 1 and mCLSupplierList. Install notices below use type 2 and
        // mAZSupplierList, and rectify notices use type 3 and mZGSupplierList.
        if (celiangNoticeBtn == 1) {//通知测量
            mDialog.addSheetItem("通知测量", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    startActivity(new Intent(PurchaseOrderDetailActivity.this, NewNoticeActivity.class).
                            putExtra("title", "通知测量").putExtra("projectId", projectId).putExtra("mSupplierInfoList", mCLSupplierList).
                            putExtra("orderId", id).putExtra("type", 1));
                }
            });
        } else if (celiangNoticeBtn == 2) {//查看测量
            mDialog.addSheetItem("查看测量", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    startActivity(new Intent(PurchaseOrderDetailActivity.this, NewFindNoticeActivity.class).
                            putExtra("title", "查看测量").putExtra("projectId", projectId).
                            putExtra("orderId", id).putExtra("type", 1));
                }
            });
        }

        if (anzhuangNoticeBtn == 1) {//通知安装
            mDialog.addSheetItem("通知安装", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    startActivity(new Intent(PurchaseOrderDetailActivity.this, NewNoticeActivity.class).
                            putExtra("title", "通知安装").putExtra("projectId", projectId).putExtra("mSupplierInfoList", mAZSupplierList).
                            putExtra("orderId", id).putExtra("type", 2));
                }
            });
        } else if (anzhuangNoticeBtn == 2) {//查看安装
            mDialog.addSheetItem("查看安装", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    startActivity(new Intent(PurchaseOrderDetailActivity.this, NewFindNoticeActivity.class).
                            putExtra("title", "查看安装").putExtra("projectId", projectId).
                            putExtra("orderId", id).putExtra("type", 2));
                }
            });
        }

        if (zhenggaiNoticeBtn == 1) {//通知整改
            mDialog.addSheetItem("通知整改", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    startActivity(new Intent(PurchaseOrderDetailActivity.this, NewNoticeActivity.class).
                            putExtra("title", "通知整改").putExtra("projectId", projectId).putExtra("mSupplierInfoList", mZGSupplierList).
                            putExtra("orderId", id).putExtra("type", 3));
                }
            });
        } else if (zhenggaiNoticeBtn == 2) {//查看整改
            mDialog.addSheetItem("查看整改", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    startActivity(new Intent(PurchaseOrderDetailActivity.this, NewFindNoticeActivity.class).
                            putExtra("title", "查看整改").putExtra("projectId", projectId).
                            putExtra("orderId", id).putExtra("type", 3));
                }
            });
        }

        if (urgeSupplierShow == 1) {//催供应商发货
            mDialog.addSheetItem("催供应商发货", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The 5717 reply shows only the server message, whatever its status.
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/SendMsg", 5717, mapParameter(put("id", id)), PurchaseOrderDetailActivity.this);
                }
            });
        }
        // The small fee entry appears unless the order is in state 4 or is an inquiry (type 2).
        // For example, btnTypeShow 0 with type 1 shows it.
        if ((btnTypeShow != 4) && (type != 2)) {//生成小单费
            mDialog.addSheetItem("生成小单费", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    startActivity(new Intent(PurchaseOrderDetailActivity.this, AddSmallSingleFeeActivity.class).
                            putExtra("projectId", projectId).putExtra("goodsid", id));
                }
            });
        }
        // Asks for confirmation before sending. The 4691 reply either shows an alert or a success
        // toast; it does not reload the page.
        if (sendSupplierShow == 1) {//发送供应商
            mDialog.addSheetItem("发送供应商", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    new AlertDialog(PurchaseOrderDetailActivity.this).builder()
                            .setTitle("即将给供应商发送订单信息")
                            .setMsg("将订单信息发送给材料供应商，确定是否发送？")
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=sendsupplier&id=" + id + "&projectId=" + projectId,
                                            4691, PurchaseOrderDetailActivity.this);
                                }
                            }).setNegativeButton("取消", ContextCompat.getColor(PurchaseOrderDetailActivity.this, R.color.wuse37), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            });
        }

        // Signing takes three steps: this request (5923) lists templates, the chosen template is
        // posted to createpdf (5667), and that reply opens the PDF screen.
        if (isShowesignbutton == 1) {//发起签署
            mDialog.addSheetItem("发起签署", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Esign/GetPrintTempList", 5923,
                            mapParameter(put("projectId", projectId), put("module", 8728)), PurchaseOrderDetailActivity.this);
                }
            });
        }

        if (isShowesign == 1) {//查看签署
            mDialog.addSheetItem("查看签署", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // downPath is read from the tag of mESignSealTx, which each load sets to the
                    // reply's pdfPath.
                    startActivity(new Intent(PurchaseOrderDetailActivity.this, ESignPDFWebViewActivity.class).putExtra("title", eSignPdfName).
                            putExtra("path", eSignHtmlPath).putExtra("downPath", (String) mESignSealTx.getTag()));
                }
            });
        }

        mDialog.show();
    }

    /**
     *数据请求
     */
    @Override
    public void onSuccess(String strResult, int code) {
        // Every reply, whatever its code, first hides the loading dialog and ends any
        // pull-to-refresh in progress.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(strResult);
        // This first switch only catches 20872 replies with status 509, 510, 801 or 511, and
        // returns after each. Any other status falls through to the second switch, which handles
        // 200 and errors.
        switch (code) {
            case 20872://提交审批
                // 509 means the order goes over its limit. The message and both workflow ids are
                // stored, then the eligible workflows for type 41 are requested with code 5682,
                // which opens the excess reason dialog.
                if (jsonObject.getIntValue("status") == 509) {//是否审批超额
                    checkType = 36;
                    dialogMsgStr = jsonObject.getString("msg");
                    processOldId = jsonObject.getIntValue("workFlow");
                    myWorkFlowId = jsonObject.getIntValue("myWorkFlow");
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=41&projectid=" + projectId,
                            5682, this);
                    return;
                } else if (jsonObject.getIntValue("status") == 510) {//是否修改
                    Intent intent = new Intent(PurchaseOrderDetailActivity.this, EditPurchaseOrderActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("oderId", id);
                    intent.putExtra("oderId", id);
                    DialogBox.alertCancelIntent(PurchaseOrderDetailActivity.this, jsonObject.getString("msg"), intent);
                    return;
                } else if (jsonObject.getIntValue("status") == 801) {//限定原来审批人审批
                    isRangePerson = jsonObject.getIntValue("isRangePerson");
                    isOldRangePerson = jsonObject.getIntValue("isRangePerson");
                    SharePreferencesUtils.setBasePreferencesInteger(PurchaseOrderDetailActivity.this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                    submitFlow();
                    isRangePerson = 0;
                    isOldRangePerson = 0;
                    return;
                } else if (jsonObject.getIntValue("status") == 511) {//是否特批
                    checkType = 59;
                    dialogMsgStr = jsonObject.getString("msg");
                    processOldId = jsonObject.getIntValue("workFlow");
                    myWorkFlowId = jsonObject.getIntValue("myWorkFlow");
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=65&projectid=" + projectId,
                            5682, this);
                    return;
                }
                break;
        }
        switch (code) {
            // On a successful delete the confirm and select-all controls are hidden, a toast is
            // shown, and the screen closes. On failure the screen stays open and shows an alert.
            case 357://删除
                if (jsonObject.getIntValue("status") != 200) {
                    DialogBox.alert(PurchaseOrderDetailActivity.this, jsonObject.getString("msg"));
                    return;
                }
                btn_order_check.setVisibility(View.GONE);
                mOrderAllchoiseLinear.setVisibility(View.GONE);
                ToastUtils.showShortCenterToast(PurchaseOrderDetailActivity.this, jsonObject.getString("msg"));
                finish();
                break;
            case 5717://催供应商发货
                ToastUtils.showShortCenterToast(PurchaseOrderDetailActivity.this, jsonObject.getString("msg"));
                break;
            // Reached only by 20872 statuses the first switch did not catch. Status 200 reloads
            // page one so the buttons reflect the new state; any other status shows an alert.
            case 20872://提交审批结果
                if (jsonObject.getIntValue("status") != 200) {
                    DialogBox.alert(PurchaseOrderDetailActivity.this, jsonObject.getString("msg"));

                } else {
                    ToastUtils.showShortCenterToast(PurchaseOrderDetailActivity.this, jsonObject.getString("msg"));
                    setLoadingDiaLog(true);
                    pageIndex = 1;
                    _Volley().volleyStringRequest_GET_PAGE(URL,
                            pageIndex, Config.pageSize, 732, PurchaseOrderDetailActivity.this);
                }
                break;
            case 4691://办工发送供应商
                if (jsonObject.getIntValue("status") != 200) {
                    DialogBox.alert(PurchaseOrderDetailActivity.this, jsonObject.getString("msg"));
                    return;
                }
                ToastUtils.showShortCenterToast(PurchaseOrderDetailActivity.this, R.mipmap.icon_prompt_one_nor, "发送供应商成功");
                break;
            // After a successful close, two EventBus events (a true value and the "OrderDetails"
            // string) are posted so that screens subscribed to them can refresh.
            case 5942://办工关闭采购订单
                if (jsonObject.getIntValue("status") != 200) {
                    DialogBox.alert(PurchaseOrderDetailActivity.this, jsonObject.getString("msg"));
                    return;
                }
                //发送事件刷新其他界面
                EventBus.getDefault().post(true);
                EventBus.getDefault().post("OrderDetails");

                DialogBox.alertFins(PurchaseOrderDetailActivity.this, jsonObject.getString("msg"));
                break;
            // Builds one sheet entry per related bill, labeled with its billno. The sheet appears
            // only when the rows array is present and not empty.
            case 5411: //订单核对选择列表
                JSONObject object = Utils.jsonIsTrue(strResult);
                if (object.getIntValue("status") == 200) {
                    JSONObject data = JSON.parseObject(object.getString("data"));
                    ActionSheetDialog dg = new ActionSheetDialog(PurchaseOrderDetailActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
                    JSONArray projectCheckTypeRows = JSON.parseArray(data.getString("rows"));
                    if (null != projectCheckTypeRows) {
                        for (int i = 0; i < projectCheckTypeRows.size(); i++) {
                            JSONObject details = JSON.parseObject(projectCheckTypeRows.get(i).toString());
                            if (null != details) {
                                dg.addSheetItem(details.getString("billno"), ActionSheetDialog.SheetItemColor.Grad,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // details is a fresh variable on each pass of the
                                                // loop, so each entry opens the material list for
                                                // its own row id.
                                                Intent intentMaterils = new Intent(PurchaseOrderDetailActivity.this, PurchaseMaterialListActivity.class);
                                                intentMaterils.putExtra("projectId", projectId);
                                                intentMaterils.putExtra("orderId", details.getIntValue("id"));
                                                startActivity(intentMaterils);
                                            }
                                        });
                            }
                        }
                        if (projectCheckTypeRows.size() > 0) {
                            dg.show();
                        }
                    }
                } else {
                    DialogBox.alert(PurchaseOrderDetailActivity.this, object.getString("msg"));
                }
                break;
            // Stores the workflow count, message, default workflow id and name, then opens a
            // two-step dialog for checkType 36 or 59. Status 500 shows an alert; any other non-200
            // status does nothing.
            case 5682: //审批判断（超额，特批）
                setLoadingDiaLog(false);
                JSONObject object1 = Utils.jsonIsTrue(strResult);
                if (object1.getIntValue("status") == 200) {
                    JSONObject data = JSON.parseObject(object1.getString("data"));
                    workFlowCount = data.getIntValue("workFlowCount");
                    msgStr = data.getString("msgStr");
                    // The server's default workflow becomes processId. The chooser can replace it
                    // later through onActivityResult.
                    processId = data.getIntValue("workFlowId");
                    workFlowName = data.getString("workFlowName");
                    if (checkType == 36) {
                        new AlertDialog(PurchaseOrderDetailActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                .setMsg(dialogMsgStr).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds the reason form: a multi-line input plus a workflow
                                // chooser row created with id 1313, the same id the 1313 case in
                                // onClick handles by opening CheckProcessActivity.
                                LinearLayout linearLayout = new LinearLayout(PurchaseOrderDetailActivity.this);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                final EditText editSource = new EditText(PurchaseOrderDetailActivity.this);
                                editSource.setMinLines(5);
                                editSource.setHint("请输入超额原因");
                                editSource.setTextSize(14);
                                editSource.setGravity(Gravity.START);
                                editSource.setPadding(10, 10, 10, 10);
                                editSource.setTextColor(ContextCompat.getColor(PurchaseOrderDetailActivity.this, R.color.purpose_important_color_212121));
                                editSource.setBackgroundResource(0);
                                linearLayout.addView(editSource, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                View chooseDraw = ViewUtils.getDrawView(PurchaseOrderDetailActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose);
                                RelativeLayout workflowRel = ControlGroupUtils.getChoiceExcessGroup(PurchaseOrderDetailActivity.this, 1313, workTextId, chooseDraw, "选择审批流程", "请选择");

                                workflowRel.setBackgroundColor(Color.TRANSPARENT);
                                workflowRel.setPadding(0, ViewUtils.dip2px(PurchaseOrderDetailActivity.this, 15), 0, ViewUtils.dip2px(PurchaseOrderDetailActivity.this, 15));
                                linearLayout.addView(workflowRel);
                                // Stored in a field so onActivityResult can write the chosen
                                // workflow name into it. Each time a reason dialog is built, this
                                // field is replaced.
                                textView = (TextView) workflowRel.findViewById(workTextId);
                                textView.setText(workFlowName + "");
                                final AlertDialog alertDg = new AlertDialog(PurchaseOrderDetailActivity.this).builder();
                                alertDg.setTitle("提交采购超额审批").setView(linearLayout).setCancelable(false).setPositiveButton("提交审批", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Both checks return before dismiss, so the dialog stays
                                        // open for correction. For example, with a reason entered
                                        // but processId still 0, only the workflow toast appears.
                                        if (TextUtils.isEmpty(editSource.getText().toString())) {
                                            ToastUtils.showShortCenterToast(PurchaseOrderDetailActivity.this, "请输入超额原因");
                                            return;
                                        }
                                        if (processId == 0) {
                                            ToastUtils.showShortCenterToast(PurchaseOrderDetailActivity.this, "请选择审批流程");
                                            return;
                                        }
                                        isExcess = 1;
                                        excessReason = editSource.getText().toString();
                                        submitFlow();
                                        alertDg.dismiss();
                                    }
                                }, 1).setNegativeButton("取消", new View.OnClickListener() {
                                    // Cancelling reloads page one. checkType stays 36 on this
                                    // excess path.
                                    @Override
                                    public void onClick(View v) {
                                        setLoadingDiaLog(true);
                                        pageIndex = 1;
                                        _Volley().volleyStringRequest_GET_PAGE(URL,
                                                pageIndex, Config.pageSize, 732, PurchaseOrderDetailActivity.this);
                                    }
                                }).show();
                                // Resizes the form to full width once the dialog has been shown.
                                DynamicView.dynamicSizeRela(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, linearLayout);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                pageIndex = 1;
                                _Volley().volleyStringRequest_GET_PAGE(URL,
                                        pageIndex, Config.pageSize, 732, PurchaseOrderDetailActivity.this);
                            }
                        }).show();
                    } else if (checkType == 59) {
                        new AlertDialog(PurchaseOrderDetailActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                .setMsg(dialogMsgStr).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LinearLayout linearLayout = new LinearLayout(PurchaseOrderDetailActivity.this);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                final EditText editSource = new EditText(PurchaseOrderDetailActivity.this);
                                editSource.setMinLines(5);
                                editSource.setHint("请输入特批原因");
                                editSource.setTextSize(14);
                                editSource.setGravity(Gravity.START);
                                editSource.setPadding(10, 10, 10, 10);
                                editSource.setTextColor(ContextCompat.getColor(PurchaseOrderDetailActivity.this, R.color.purpose_important_color_212121));
                                editSource.setBackgroundResource(0);
                                linearLayout.addView(editSource, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                View chooseDraw = ViewUtils.getDrawView(PurchaseOrderDetailActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose);
                                RelativeLayout workflowRel = ControlGroupUtils.getChoiceExcessGroup(PurchaseOrderDetailActivity.this, 1313, workTextId, chooseDraw, "选择审批流程", "请选择");

                                workflowRel.setBackgroundColor(Color.TRANSPARENT);
                                workflowRel.setPadding(0, ViewUtils.dip2px(PurchaseOrderDetailActivity.this, 15), 0, ViewUtils.dip2px(PurchaseOrderDetailActivity.this, 15));
                                linearLayout.addView(workflowRel);
                                textView = (TextView) workflowRel.findViewById(workTextId);
                                textView.setText(workFlowName + "");
                                final AlertDialog alertDg = new AlertDialog(PurchaseOrderDetailActivity.this).builder();
                                alertDg.setTitle("提交采购特批审批").setView(linearLayout).setCancelable(false).setPositiveButton("提交审批", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (TextUtils.isEmpty(editSource.getText().toString())) {
                                            ToastUtils.showShortCenterToast(PurchaseOrderDetailActivity.this, "请输入特批原因");
                                            return;
                                        }
                                        if (processId == 0) {
                                            ToastUtils.showShortCenterToast(PurchaseOrderDetailActivity.this, "请选择审批流程");
                                            return;
                                        }
                                        // The special approval reason travels in the same
                                        // excessReason field that submitFlow sends under both
                                        // parameter names.
                                        excessReason = editSource.getText().toString();
                                        submitFlow();
                                        alertDg.dismiss();
                                    }
                                }, 1).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        checkType = 0;
                                        setLoadingDiaLog(true);
                                        pageIndex = 1;
                                        _Volley().volleyStringRequest_GET_PAGE(URL,
                                                pageIndex, Config.pageSize, 732, PurchaseOrderDetailActivity.this);
                                    }
                                }).show();
                                DynamicView.dynamicSizeRela(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, linearLayout);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkType = 0;
                                setLoadingDiaLog(true);
                                pageIndex = 1;
                                _Volley().volleyStringRequest_GET_PAGE(URL,
                                        pageIndex, Config.pageSize, 732, PurchaseOrderDetailActivity.this);
                            }
                        }).show();
                    }
                } else if (object1.getIntValue("status") == 500) {
                    DialogBox.alert(PurchaseOrderDetailActivity.this, object1.getString("msg"));
                }
                break;
            // Opens the generated PDF and passes along the current signing flags and account
            // status from the last load, plus module 8.
            case 5667://生成签署文件
                if (jsonObject.getIntValue("status") == 200) {
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    startActivity(new Intent(PurchaseOrderDetailActivity.this, ESignPDFWebViewActivity.class)
                            .putExtra("title", data.getString("pdfName"))
                            .putExtra("downPath", data.getString("pdfPath"))
                            .putExtra("path", data.getString("htmlPath"))
                            .putExtra("isShowUnlineSignBtn", data.getString("isShowUnlineSignBtn"))
                            .putExtra("module", 8)
                            .putExtra("isShowesignbutton", isShowesignbutton)
                            .putExtra("AccountStatus", AccountStatus).putExtra("AccountMsg", AccountMsg).putExtra("id", id).putExtra("projectId", projectId));
                } else {
                    ToastUtils.showShortCenterToast(PurchaseOrderDetailActivity.this, jsonObject.getString("msg"));
                }
                break;
            case 5923://签署模板列表
                JSONObject esignJson = Utils.jsonIsTrue(strResult);
                if (esignJson.getIntValue("status") == 200) {
                    JSONObject eSignObject = JSON.parseObject(esignJson.getString("data"));
                    JSONArray mESignArray = JSON.parseArray(eSignObject.getString("rows"));
                    if (mESignArray != null) {
                        ActionSheetDialog mESignDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                        for (int mESignIndex = 0; mESignIndex < mESignArray.size(); mESignIndex++) {
                            JSONObject eSignSubObject;
                            eSignSubObject = JSON.parseObject(mESignArray.get(mESignIndex).toString());
                            if (eSignSubObject != null) {
                                // Each entry captures its own template object, so the createpdf
                                // request sends that template's id, as a string, with request code
                                // 5667.
                                mESignDialog.addSheetItem(eSignSubObject.getString("name"), ActionSheetDialog.SheetItemColor.Blue, (int which1) -> {
                                    setLoadingDiaLog(true);
                                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Esign/CreateSignPDF/createpdf", 5667,
                                            mapParameter(put("projectId", projectId), put("id", id), put("module", 8728),
                                                    put("templateId", eSignSubObject.getIntValue("id") + "")

                                            ), PurchaseOrderDetailActivity.this
                                    );
                                });
                            }
                        }
                        mESignDialog.show();
                    }
                } else {
                    DialogBox.alert602(PurchaseOrderDetailActivity.this, esignJson.getString("msg"), strResult);
                }
                break;
            // Handles the detail load (732), search (355) and any other code not listed above.
            default://订单详情数据
                if (jsonObject.getIntValue("status") == 200) {
                    // Page 1 replaces the list; later pages append their rows after the existing
                    // ones.
                    if (pageIndex == 1) {
                        commodityInfos.clear();
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    type = data.getIntValue("type");
                    if (type == 1) {//0=申请表，1=采购表，2=采购询价单
                        setTitleContent("采购订单-送工地详情");
                    } else if (type == 2) {//判断界面显示
                        setTitleContent("采购订单-询价单详情");
                    } else {
                        setTitleContent("采购订单-入仓库详情");
                    }

                    // Only the first load that finds it at zero fills it; later loads leave it
                    // alone.
                    if (numberCount == 0) numberCount = data.getFloatValue("postQty");

                    // processId and processOldId both take the loaded workflow. For example, with
                    // workFlow 12 both become 12, so a submit right after loading follows the
                    // isOldRangePerson branch of submitFlow.
                    processId = data.getIntValue("workFlow");
                    isRangePerson = data.getIntValue("isRangePerson");
                    myWorkFlowId = data.getIntValue("myWorkFlowId");

                    btnTypeShow = data.getIntValue("btnTypeShow");
                    auditBtn = data.getIntValue("auditBtn");

                    sendSupplierShow = data.getIntValue("sendSupplierShow");
                    processOldId = data.getIntValue("workFlow");

                    celiangNoticeBtn = data.getIntValue("celiangNoticeBtn");
                    zhenggaiNoticeBtn = data.getIntValue("zhenggaiNoticeBtn");
                    anzhuangNoticeBtn = data.getIntValue("anzhuangNoticeBtn");
                    requestOrderId = data.getIntValue("requestOrderId");

                    urgeSupplierShow = data.getIntValue("urgeSupplierShow");
                    isChonseFlow = data.getIntValue("isChonseFlow");
                    // The purchase check link needs a linked plan order.
                    if (requestOrderId > 0) {
                        tv_order_check.setVisibility(View.VISIBLE);
                    } else {
                        tv_order_check.setVisibility(View.INVISIBLE);
                    }

                    tv_order_title.setText(data.getString("proejctName"));
                    tv_order_time.setText(data.getString("orderCreateTime"));
                    TextView billTypeNameTex = getTextView(R.id.tv_order_type);
                    billTypeNameTex.setText(data.getString("billTypeName"));
                    tv_order_people.setText(data.getString("personnelName"));
                    tv_order_supplier.setText(data.getString("supplierName"));
                    ToDaySignCount = data.getString("signTitle");
                    // With loginUserType 2 and loginUserId 15 this gives "2|15".
                    ToDaySignUserId = data.getString("loginUserType") + "|" + data.getString("loginUserId");
                    ToDaySignUserName = data.getString("loginUserName");

                    procedureNameTx.setText(data.getString("CGDDnodeName"));
                    // The approval process line appears only when a node name is present. Its text
                    // is set either way.
                    if (TextUtils.isEmpty(data.getString("CGDDnodeName"))) {
                        tv_order_approval_process.setVisibility(View.GONE);
                    } else {
                        tv_order_approval_process.setVisibility(View.VISIBLE);
                    }
                    tv_order_approval_process.setText("审批流程：" + data.getString("WorkFlowName"));
                    tv_order_single_fee.setText("小单费：" + data.getString("billFeeStr"));//小单费

                    consignee_name_tx.setText("收货人姓名：" + data.getString("consigneeUser"));
                    consignee_mobile_tx.setText("收货人电话：" + data.getString("consigneeIphone"));
                    getTextView(R.id.bill_no_tv).setText("订单编号：" + data.getString("billNo"));
                    getTextView(R.id.bill_status_tv).setText(data.getString("orderStatuStr"));

                    if (data.getIntValue("btnBillShow") == 1) {
                        tv_order_see_single_fee.setVisibility(View.VISIBLE);//查看小单费
                    } else {
                        tv_order_see_single_fee.setVisibility(View.GONE);
                    }
                    // The signing state read by the action sheet and by the 5667 reply. The PDF
                    // path is stored as the tag of the status text.
                    eSignPdfName = data.getString("pdfName");
                    eSignHtmlPath = data.getString("htmlPath");
                    mESignSealTx.setText(data.getString("esignStatusStr"));
                    mESignSealTx.setTag(data.getString("pdfPath"));
                    AccountMsg = data.getString("AccountMsg");
                    AccountStatus = data.getIntValue("AccountStatus");
                    esignStatus = data.getIntValue("esignStatus");
                    isShowesign = data.getIntValue("isShowesign");
                    isShowesignbutton = data.getIntValue("isShowesignbutton");
                    // Status 0 shows red; any other status, including -1, shows grey.
                    if (esignStatus == 0) {//签署状态 0=未签署 1=已签署 -1=已拒签
                        mESignSealTx.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_red_color_ff3d3e));
                    } else {
                        mESignSealTx.setTextColor(ContextCompat.getColor(this, R.color.purpose_auxiliary_color_9e9e9e));
                    }

                    if (myWorkFlowId > 0) {
                        procedureRela.setVisibility(View.VISIBLE);
                    } else {
                        procedureRela.setVisibility(View.GONE);
                    }

                    // Each supplier list is cleared and rebuilt only when its array is present in
                    // the reply.
                    JSONArray celiangNoticeSupplierRows = JSON.parseArray(data.getString("celiangNoticeSupplierRows"));//测量供应商名称
                    if (null != celiangNoticeSupplierRows) {
                        mCLSupplierList.clear();

                        for (int i = 0; i < celiangNoticeSupplierRows.size(); i++) {
                            JSONObject object6 = celiangNoticeSupplierRows.getJSONObject(i);
                            SupplierEntity entity = new SupplierEntity();
                            entity.id = object6.getIntValue("id");
                            entity.name = object6.getString("name");
                            mCLSupplierList.add(entity);
                        }
                    }

                    JSONArray anzhuangNoticeSupplierRows = JSON.parseArray(data.getString("anzhuangNoticeSupplierRows"));
                    if (null != anzhuangNoticeSupplierRows) {
                        mAZSupplierList.clear();

                        for (int i = 0; i < anzhuangNoticeSupplierRows.size(); i++) {
                            JSONObject object6 = anzhuangNoticeSupplierRows.getJSONObject(i);
                            SupplierEntity entity = new SupplierEntity();
                            entity.id = object6.getIntValue("id");
                            entity.name = object6.getString("name");
                            mAZSupplierList.add(entity);
                        }
                    }

                    JSONArray zhenggaiNoticeSupplierRows = JSON.parseArray(data.getString("zhenggaiNoticeSupplierRows"));
                    if (null != zhenggaiNoticeSupplierRows) {
                        mZGSupplierList.clear();
                        for (int i = 0; i < zhenggaiNoticeSupplierRows.size(); i++) {
                            JSONObject object6 = zhenggaiNoticeSupplierRows.getJSONObject(i);
                            SupplierEntity entity = new SupplierEntity();
                            entity.id = object6.getIntValue("id");
                            entity.name = object6.getString("name");
                            mZGSupplierList.add(entity);
                        }
                    }
                    //附件图片
                    JSONArray imageRows = JSON.parseArray(data.getString("imageRows"));
                    if (null != imageRows) {
                        this.imageRows.clear();
                        for (int i = 0; i < imageRows.size(); i++) {
                            JSONObject object6 = imageRows.getJSONObject(i);
                            FileProjectDynamic item = new FileProjectDynamic();
                            item.id = object6.getIntValue("id");
                            item.url = object6.getString("path");
                            item.fileName = object6.getString("title");
                            item.notViewImage = data.getIntValue("notViewImage");
                            item.notViewImageErrorMsg = data.getString("notViewImageErrorMsg");
                            this.imageRows.add(item);
                        }
                    }

                    mGridAdapter.notifyDataSetChanged();

                    // No images hides the attachment section. More than 16 images shows the more
                    // link; for example, 17 images show it and 16 hide it.
                    if (this.imageRows.size() == 0) {
                        mAnnexTx.setText("暂无附件");
                        mRecyclerGird.setVisibility(View.GONE);
                        mAnnexLinear.setVisibility(View.GONE);
                    } else {
                        mAnnexCount.setText(this.imageRows.size() + "");
                        if (this.imageRows.size() > 16) {
                            mAnnexTx.setText("查看更多");
                            mAnnexTx.setVisibility(View.VISIBLE);
                        } else {
                            mAnnexTx.setVisibility(View.GONE);
                        }
                        mAnnexLinear.setVisibility(View.VISIBLE);
                    }

                    JSONArray object3 = data.getJSONArray("rows");
                    // An empty rows array redraws the list and ends handling here. The header fields
                    // above are already updated, but the button states and the totals are skipped.
                    // On a later page the existing list stays as it was.
                    if (object3.size() == 0) {
                        orderDeailAdapter.notifyDataSetChanged();
                        return;
                    }
                    if (data.getString("isShowAllOk").equals("0")) {//判断是否显示
                        btn_order_check.setVisibility(View.VISIBLE);
                        mOrderAllchoiseLinear.setVisibility(View.VISIBLE);
                    } else {
                        btn_order_check.setVisibility(View.GONE);
                        mOrderAllchoiseLinear.setVisibility(View.GONE);
                    }

                    //草稿：0 可删除，编辑，提交,
                    //待确认：1 全部关闭，送退待确认数量不为0，送退提交审核
                    //已关闭：关闭原因
                    delete_tx.setVisibility(View.GONE);
                    findViewById(R.id.line_view).setVisibility(View.GONE);
                    edit_tx.setVisibility(View.GONE);
                    submit_tx.setVisibility(View.GONE);
                    send_tx.setVisibility(View.GONE);
                    btn_order_close.setVisibility(View.GONE);
                    mOrderAllchoiseLinear.setVisibility(View.GONE);
                    btn_order_check.setVisibility(View.GONE);

                    if (sendSupplierShow == 1)
                        setOperationImage(R.mipmap.icon_design_progress_edit_nor);

                    // State 0 shows delete, edit and submit. With auditBtn 1 the submit label
                    // changes, and submitFlow sends action=audit instead of submitflow.
                    if (btnTypeShow == 0) {//草稿状态
                        delete_tx.setVisibility(View.VISIBLE);
                        edit_tx.setVisibility(View.VISIBLE);
                        findViewById(R.id.line_view).setVisibility(View.VISIBLE);

                        submit_tx.setVisibility(View.VISIBLE);
                        if (auditBtn == 1) {
                            submit_tx.setText("审核");
                        }
                    } else if (btnTypeShow == 1) {//待确认，待核对
                        if (type == 1) {
                            mOrderAllchoiseLinear.setVisibility(View.VISIBLE);
                            btn_order_check.setVisibility(View.VISIBLE);
                        }
                    } else if (btnTypeShow == 2) {//已关闭
                    } else if (btnTypeShow == 3) {//待确认（待送退状态）
                        if (type == 1) {
                            mOrderAllchoiseLinear.setVisibility(View.VISIBLE);
                            btn_order_close.setVisibility(View.VISIBLE);
                            btn_order_check.setVisibility(View.VISIBLE);
                        }
                    } else if (btnTypeShow == 4) {//待审核
                        if (type == 2) {
                            mOrderAllchoiseLinear.setVisibility(View.GONE);//隐藏全选
                            btn_order_close.setVisibility(View.VISIBLE);
                            btn_order_check.setVisibility(View.GONE);
                        }
                    }
                    // The totals cover only the rows of this reply, because both start at "0.00"
                    // every time. For example, amounts "10.5" and "2.25" give a total of 12.75.
                    String totalAmount = "0.00", totalDiscount = "0.00";//总金额,总优惠
                    for (int i = 0; i < object3.size(); i++) {
                        JSONObject object4 = object3.getJSONObject(i);
                        CommodityInfo info = new CommodityInfo();

                        info.id = object4.getIntValue("id");
                        info.imgPath = object4.getString("imgPath");            //图片
                        info.j_name = object4.getString("j_name");              //商品名称
                        info.j_spec = object4.getString("j_spec");              //规格
                        info.j_barCode = object4.getString("j_barCode");              //条形码
                        info.j_baseUnit = object4.getString("j_baseUnit");              //商品单位
                        info.orderStatusStr = object4.getString("orderStatusStr");      //状态
                        info.orderStatus = object4.getIntValue("orderStatus");

                        info.name = object4.getString("name");                  //品牌名称
                        info.supplierName = object4.getString("supplierName");  //供应商
                        info.remark = object4.getString("remark");              //备注
                        info.qty = object4.getFloat("qty");
                        info.postQty = object4.getFloat("postQty");
                        info.amount = object4.getString("amount");              //金额
                        totalAmount = DoubleArithUtil.add(Utils.setDouble(totalAmount), Utils.setDouble(info.amount)) + "";
                        info.deduction = object4.getString("deduction");        //优惠
                        totalDiscount = DoubleArithUtil.add(Utils.setDouble(totalDiscount), Utils.setDouble(info.deduction)) + "";

                        info.postQty = object4.getFloat("postQty");
                        info.confirmCount = object4.getFloat("confirmCount");      //已确认数量
                        info.inQty = object4.getString("inQty");

                        info.isConfirm = object4.getIntValue("isConfirm");      //是否显示确认单 1 = 显示  0 = 不显示
                        info.viewPrice = data.getIntValue("viewPrice");


                        // isAllConfirm becomes 0 only when isShowAllOk is "0", btnTypeShow is 3,
                        // and type is 1. Every other combination, and every type 0 order, gives 1.
                        if (data.getString("isShowAllOk").equals("0")) {
                            if (btnTypeShow == 3 && type == 1) {//待送退提交审核时，显示全选，否则不显示全选
                                info.isAllConfirm = 0;
                            } else {
                                info.isAllConfirm = 1;//默认值，没有意义
                            }
                        } else {
                            info.isAllConfirm = 1;
                        }
                        if (type == 0) info.isAllConfirm = 1;//申请表不显示全选
                        commodityInfos.add(info);
                    }
                    // After the rebuild, select-all starts unchecked to match the new item
                    // objects.
                    orderDeailAdapter.notifyDataSetChanged();
                    //全选按钮设置
                    mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
                    isAllChoise = 0;//设置无选择

                    // viewPrice 1 shows the total row, and isQYGoodsOrderDiscount 1 shows the
                    // discount row. Both texts are set whether or not their rows are visible.
                    int viewPrice = data.getIntValue("viewPrice");

                    int isQYDiscount = data.getIntValue("isQYGoodsOrderDiscount");
                    total_amount_tx.setText(totalAmount);//设置总金额
                    discount_amount_tx.setText(totalDiscount);//设置优惠
                    if (viewPrice == 1) {
                        findViewById(R.id.total_linear).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.total_linear).setVisibility(View.GONE);
                    }

                    if (isQYDiscount == 1) {
                        discountLinear.setVisibility(View.VISIBLE);
                    } else {
                        discountLinear.setVisibility(View.GONE);
                    }
                } else {
                    // A detail reply without status 200 shows the server message through
                    // alertFins.
                    DialogBox.alertFins(PurchaseOrderDetailActivity.this, jsonObject.getString("msg"));
                }
                break;
        }


    }

    /**
     * 请求失败回调
     */
    @Override
    public void onFailure(Object reuslt, int code) {
        // Only the paged load rolls back its page number. A failed search does not change
        // pageIndex.
        if (code == 732 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, reuslt);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the order id as orderId and the tapped item's id as id. type is always 1, whatever
        // the order type.
        int orderId = commodityInfos.get(position).id;
        Intent intent = new Intent(PurchaseOrderDetailActivity.this, CommodityDetailsActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("orderId", this.id);
        intent.putExtra("id", orderId);
        intent.putExtra("orderStatus", commodityInfos.get(position).orderStatus);
        intent.putExtra("ToDaySignCount", ToDaySignCount);
        intent.putExtra("ToDaySignUserName", ToDaySignUserName);
        intent.putExtra("ToDaySignUserId", ToDaySignUserId);
        intent.putExtra("isChonseFlow", isChonseFlow);
        intent.putExtra("btnTypeShow", btnTypeShow);
        intent.putExtra("type", 1);//固定1
        startActivity(intent);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) { //下拉刷新
        // Restarts at page 1, so the reply replaces the list.
        setLoadingDiaLog(true);
        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE(URL,
                pageIndex, Config.pageSize, 732, PurchaseOrderDetailActivity.this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {//上拉加载
        setLoadingDiaLog(true);
        // Asks for the next page. If the request fails, onFailure lowers pageIndex again.
        pageIndex++;
        _Volley().volleyStringRequest_GET_PAGE(URL,
                pageIndex, Config.pageSize, 732, PurchaseOrderDetailActivity.this);
    }

    /**
     * Signing state filled by the detail load and read by onIntentClick and the 5667 reply.
     * AccountStatus and AccountMsg are forwarded unchanged.
     */
    private String eSignPdfName, eSignHtmlPath;
    private int AccountStatus, esignStatus, isShowesign, isShowesignbutton;
    private String AccountMsg;
    private TextView mESignSealTx;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the small fee details for this order.
            case R.id.tv_order_see_single_fee://查看小单费
                Intent intentSmallSingle = new Intent(this, SmallSingleFeeDetailsActivity.class);
                intentSmallSingle.putExtra("id", id);
                intentSmallSingle.putExtra("projectId", projectId);
                startActivity(intentSmallSingle);
                break;
            case R.id.procedure_rela://流程id
                startActivity(new Intent(PurchaseOrderDetailActivity.this, ApprovalDetailsNewActivity.class)
                        .putExtra("id", myWorkFlowId)
                        .putExtra("intentType", 1)
                );
                break;
            case R.id.annex_tx: {
                // Acts only when attachments exist, and passes the full detail URL to
                // SeeFileActivity.
                if (imageRows.size() > 0) {
                    Intent intent = new Intent(PurchaseOrderDetailActivity.this,
                            SeeFileActivity.class);
                    intent.putExtra("url", URL);
                    startActivity(intent);
                }
            }
            break;
            case R.id.edit_tx://修改
                Intent modifyIntent = new Intent(PurchaseOrderDetailActivity.this, EditPurchaseOrderActivity.class);
                modifyIntent.putExtra("projectId", projectId);
                modifyIntent.putExtra("oderId", id);
                modifyIntent.putExtra("oderId", id);
                startActivity(modifyIntent);
                break;
            case R.id.delete_tx://删除
                // In this dialog the positive button is cancel, and the negative button, in red,
                // sends the delete request with code 357.
                new AlertDialog(PurchaseOrderDetailActivity.this).builder()
                        .setTitle("删除订单")
                        .setMsg("如果此订单已经不再需要了，你可以删除它，确定要删除此订单吗？")
                        .setCancelable(false)
                        .setPositiveButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setNegativeButton("删除", ContextCompat.getColor(this, R.color.wuse39), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=delete&id=" + id + "&projectId=" + projectId,
                                357, PurchaseOrderDetailActivity.this);
                    }
                }).show();
                break;
            case R.id.submit_tx://提交
                // Submits with the processId and flags from the last load. A 509, 510, 801 or 511
                // reply then leads into the extra approval steps.
                submitFlow();
                break;
            case R.id.tv_order_follow://订单跟踪
                Intent intent = new Intent(this, OrderTrackingLogActivity.class);
                intent.putExtra("projectId", id);
                intent.putExtra("logType", 1);
                startActivity(intent);
                break;
            case R.id.send_tx:
                new AlertDialog(PurchaseOrderDetailActivity.this).builder()
                        .setTitle("即将给供应商发送订单信息")
                        .setMsg("将订单信息发送给材料供应商，确定是否发送？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=sendsupplier&id=" + id + "&projectId=" + projectId,
                                        4691, PurchaseOrderDetailActivity.this);
                            }
                        }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.wuse37), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            // Reached from the chooser row in the reason dialogs. With no eligible workflows it
            // shows msgStr; otherwise it opens the list for checkType and expects request code
            // 297.
            case 1313://选择审批流程
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(PurchaseOrderDetailActivity.this, msgStr);
                    return;
                }
                Intent processIntent = new Intent(PurchaseOrderDetailActivity.this, CheckProcessActivity.class);
                processIntent.putExtra("projectId", projectId);
                processIntent.putExtra("type", checkType);
                startActivityForResult(processIntent, 297);
                break;
            case R.id.order_allchoise_linear://全选
                // Selects every item except those with isConfirm 1. For example, with isConfirm 1,
                // 0, 0 only the last two items are selected and isAllChoise becomes 1. If every
                // item is isConfirm 1, nothing changes and the icon stays unchecked.
                if (isAllChoise == 0) {
                    int allChoise = 0;
                    for (int i = 0; i < commodityInfos.size(); i++) {
                        CommodityInfo info = commodityInfos.get(i);
                        if (info.isConfirm == 1) {//展示的时候不可以选中
                            info.isChoise = 0;//0不选中
                        } else {
                            info.isChoise = 1;                 //1选中
                            allChoise = 1;                    //1选择
                        }
                        commodityInfos.set(i, info);
                    }
                    if (allChoise == 1) {                     //可以全选中
                        isAllChoise = 1;
                        //确认按钮设置
                        mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
                    }
                } else {                                  //全不选
                    // Clears every item's selection and the select-all state.
                    isAllChoise = 0;
                    for (int i = 0; i < commodityInfos.size(); i++) {
                        CommodityInfo info = commodityInfos.get(i);
                        info.isChoise = 0;
                        commodityInfos.set(i, info);
                    }
                    //确认按钮设置
                    mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
                }
                orderDeailAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_order_check:
                // Collects the selected items in list order. If none are selected, a toast is
                // shown and the screen stays. Otherwise they go to the sign-for screen with
                // signType 1.
                ArrayList<CommodityInfo> materilslist = new ArrayList<>();
                //判断是那一项被选中
                for (int i = 0; i < commodityInfos.size(); i++) {
                    if (commodityInfos.get(i).isChoise == 1)
                        materilslist.add(commodityInfos.get(i));
                }
                if (materilslist.size() == 0) {
                    ToastUtils.showShortCenterToast(PurchaseOrderDetailActivity.this, "请选择材料");
                    return;
                }

                startActivity(new Intent(PurchaseOrderDetailActivity.this, MaterilsSignForConfirmActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("numberCount", numberCount)
                        .putExtra("orderId", id)
                        .putExtra("signType", 1)
                        .putExtra("ToDaySignCount", ToDaySignCount)
                        .putExtra("ToDaySignUserName", ToDaySignUserName)
                        .putExtra("ToDaySignUserId", ToDaySignUserId)
                        .putExtra("isChonseFlow", isChonseFlow)
                        .putExtra("materilslist", materilslist));
                break;
            case R.id.tv_order_check://采购核对
                // Requests the related bill list; the 5411 reply turns it into an action sheet.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=getorderlist&projectId=" + projectId + "&type=" + 1 + "&id=" + id,
                        5411, PurchaseOrderDetailActivity.this);
                break;
            case R.id.btn_order_close://全部关闭关闭订单
                // Confirms before closing every unconfirmed item of the order with request code
                // 5942.
                new AlertDialog(this).builder().setTitle("提示")
                        .setMsg("未确认材料统一关闭不再做确认").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=closegoodsorder&id=" + id,
                                        5942, PurchaseOrderDetailActivity.this);
                            }
                        }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Called through OrderDetailsAdapter's listener when an item's selection changes. With an
     * empty list the loop does not run, and isAllChoise keeps its old value while the icon is
     * redrawn from it.
     */
    @Override
    public void checkChoise() {
        // isAllChoise ends as 0 as soon as an item is found that is unselected and not fully
        // confirmed. For example, confirmCount 5, postQty 5 and qty 8 does not count as fully
        // confirmed, because 5 is below 8. Selected items and fully confirmed items leave it at 1.
        for (int i = 0; i < commodityInfos.size(); i++) {
            CommodityInfo info = commodityInfos.get(i);
            if (info.isChoise == 0) {//有一个不选中就为不是全选
                if (info.confirmCount >= info.postQty && info.confirmCount >= info.qty)  //已全部确认
                    isAllChoise = 1;
                else {
                    isAllChoise = 0;
                    break;
                }
            } else isAllChoise = 1;
        }
        // A 1 result shows the checked icon, as in onClick, and a 0 result shows the unchecked icon.
        if (isAllChoise == 1) {
            //确认按钮设置
            mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
        } else {//全选
            //确认按钮设置
            mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
        }
    }

    //提交审核，判断订单是否有超额 提交
    private void submitFlow() {
        // Builds either an audit or a submitflow request for the current processId. Both paths end
        // with request code 20872, so the reply returns to onSuccess. With checkType 59, &isXDTB=1
        // is added.
        String url;
        if (auditBtn == 1) {
            url = "/newmobilehandle/newGoodsOrder.ashx?action=audit&projectId=" + projectId + "&flowId=" + processId + "&id=" + id;
        } else {
            url = "/newmobilehandle/newGoodsOrder.ashx?action=submitflow&projectId=" + projectId + "&flowId=" + processId + "&id=" + id;
        }
        HashMap<String, Object> soapObject = new HashMap<>();
        boolean isRange = false;
        // For example, after a load processId equals processOldId (both 12), so isOldRangePerson
        // decides. If a new workflow 20 has been chosen, isRangePerson decides.
        if (processId == processOldId) { //限定原来审批人审批
            if (isOldRangePerson == 1) {
                isRange = true;
            }
        } else {
            if (isRangePerson == 1) {
                isRange = true;
            }
        }
        // When a reviewer must be chosen, the request is handed to SelectNodeReviewerManager with
        // the loading dialog and workflow ids. Otherwise it is sent directly as a GET.
        if (isRange) {//需要选择审批人
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 18).
                    getView(url + "&version=1&isExcess=" + isExcess + "&excessReason=" + Uri.encode(excessReason) + "&XDTBReason=" + Uri.encode(excessReason) + (checkType == 59 ? "&isXDTB=1" : ""), soapObject, 20872);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(url + "&version=1&isExcess=" + isExcess + "&excessReason=" + Uri.encode(excessReason) + "&XDTBReason=" + Uri.encode(excessReason)
                    + (checkType == 59 ? "&isXDTB=1" : ""), 20872, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 297 with result 293 is handled. It replaces processId and writes the chosen
        // name into the chooser text of the most recently built reason dialog.
        if (requestCode == 297 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        }
    }

    /**
     * Inner receiver, so it can reset paging and reuse URL and the activity's request helpers.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the action and a true isRefresh extra are required; the extra defaults to
            // false.
            if (intent.getAction().equals("order_details") && intent.getBooleanExtra("isRefresh", false)) {
                //刷新页面
                setLoadingDiaLog(true);
                pageIndex = 1;
                _Volley().volleyStringRequest_GET_PAGE(URL,
                        pageIndex, Config.pageSize, 732, PurchaseOrderDetailActivity.this);
            }
        }
    }
}
