/*
 * Shows one collection bill fetched from GetDetail and lets the user act on it. onCreate reads the
 * bill ids from the intent, registers a receiver that reloads on a broadcast, builds the views and
 * requests the detail. Every response comes back through onSuccess or onFailure and is split by
 * request code. getDateList fills the fields, detail rows, attachment grid and approval row, and
 * stores the ids that later requests reuse. The collect button builds mBillList and may chain
 * CheckProjectPaymentState (355) and GetProjectGatheringDetail (5717) before opening
 * NewCollectionActivity. The QR button runs an amount dialog, then a QR request (5718), then a
 * dialog that shows the encoded code.
 */
package com.mobile.cloudcubic.home.finance_new.collection.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 功能描述：收款单详情
 */
public class CollectionDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    private int billId; //单据Id(主键ID)
    private int projectId; // 项目Id
    private int dataId; //单据Id
    private int bytypeId; //单据类型Id
    private int openState; //启用禁用状态  0未启用
    private int isIndirectNext; //是否显示结转下期状态
    private String byTypeStr ; //单据类型

    private LinearLayout detailsLinear;
    private TextView annex_size_tx;
    private GridView mGridView;
    private PullToRefreshScrollView mScrollView;

    private ArrayList<PicsItems> imageRows = new ArrayList<>(); //附件
    private RelativeLayout procedureRela; //审批流程
    private TextView procedureNameTx;
    private BroadCast mBroadReceiver;    //自定义的广播接收器
    /**
     * Replaced only when a detail response has isShowSKBtn equal to 1. Otherwise it keeps earlier
     * values, but the collect button is hidden then, so onClick cannot read them.
     */
    private WorkOrderList entity = new WorkOrderList(); // 收款单信息

    private String byTypeIDStr; // 关联出来的单据ID
    private int cId; // 关联项目经理
    private String projectName; // 项目名称
    /**
     * Bills handed to NewCollectionActivity. onClick clears it and may add the current bill, and
     * getByTypeBind appends the bills returned by request 5717.
     */
    private List<BillReceipt> mBillList = new ArrayList<>();

    /**
     * These three come from the detail's qskInfo block and are sent with the QR code request. They
     * stay 0 until a detail response with isShowQSKBtn equal to 1 arrives.
     */
    private int mToPayForId;
    private int mToPayForType;
    private int fromModule;
    /**
     * Set after the first detail response is handled, so onFailure can tell a failed first load
     * from a failed reload.
     */
    private boolean mLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing int extras default to 0. A missing byTypeStr stays null, and getData then sends
        // the text "null", because Java string concatenation turns null into "null".
        billId = getIntent().getIntExtra("billId",0);
        projectId = getIntent().getIntExtra("projectId",0);
        dataId = getIntent().getIntExtra("dataId",0);
        bytypeId = getIntent().getIntExtra("bytypeId",0);
        byTypeStr = getIntent().getStringExtra("byTypeStr");

        setOperationImage(R.mipmap.icon_all_xm);
        setTitleContent("详情");

        // The receiver is registered here and unregistered in onDestroy. The two calls must stay
        // paired, or unregisterReceiver throws or the receiver leaks.
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("project_delay_details");//添加动作，即广播的唯一标识
        registerReceiver(mBroadReceiver, filter);//注册广播接收者
        // Views are bound before the request is sent, because onSuccess and onFailure call
        // mScrollView and getDateList fills the bound views.
        initView();
        getData();
    }
    
    private void initView(){
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Pull is enabled in both directions, but only pull-down reloads. Pull-up just ends the
        // refresh animation in onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);

        findViewById(R.id.confirm_receipt_tx).setOnClickListener(this);
        findViewById(R.id.go_collect_payment_tx).setOnClickListener(this);
    }

    private void getData(){
        setLoadingDiaLog(true);
        // Request code 357 routes the reply to getDateList in onSuccess. The same call serves the
        // first load, pull-down refresh and broadcast reloads.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/GetDetail", 357, mapParameter(
                put("id", billId),
                put("dataId", dataId),
                put("bytypeId", bytypeId),
                put("byTypeStr", "" + byTypeStr)), this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so a pull-up only closes the refresh indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and the pull indicator are reset for every request code before the
        // code is dispatched.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357){ //详情
            getDateList(result);
            // Set whether or not getDateList found status 200, so any later failure of 357 no
            // longer closes the screen.
            mLoaded = true;
        }else if (requestCode == 732) { // 单据禁用启用状态(启用禁用与结转下期可以共用)
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // A successful state change or carry-over reloads the detail, so openState,
                // isIndirectNext and the action sheet labels reflect the server's new values. Both
                // actions share code 732.
                getData();
                ToastUtils.showShortCenterToast(CollectionDetailsActivity.this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(CollectionDetailsActivity.this, jsonObject.getString("msg"));
            }
        }else if (requestCode == 355){ //是否大于等于应收款
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Reached only after the payment check. With no type-15 bill id collected, the
                // screen opens at once with the list built in onClick. Otherwise the bills are
                // fetched first through request 5717.
                if (TextUtils.isEmpty(byTypeIDStr)) {
                    startActivity(new Intent(CollectionDetailsActivity.this, NewCollectionActivity.class).putExtra("billType", 1)
                            .putExtra("projectId", projectId)
                            .putExtra("projectName", projectName)
                            .putExtra("cId", cId)
                            .putExtra("mBillList", (Serializable)mBillList));
                } else {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/GetProjectGatheringDetail", 5717, mapParameter(put("ids", byTypeIDStr)), this);
                }
            } else {
                DialogBox.alert(CollectionDetailsActivity.this, jsonObject.getString("msg"));
            }
        }else if (requestCode == 5717){ //根据单据id 获取 款单据提交的收款单数据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Appends the fetched bills to mBillList before it is passed on. For a type-15
                // bill the click added nothing, so the list holds only the fetched entries.
                getByTypeBind(result);
                startActivity(new Intent(CollectionDetailsActivity.this, NewCollectionActivity.class).putExtra("billType", 1)
                        .putExtra("projectId", projectId)
                        .putExtra("projectName", projectName)
                        .putExtra("cId", cId)
                        .putExtra("mBillList", (Serializable)mBillList));
            } else {
                DialogBox.alert(CollectionDetailsActivity.this, jsonObject.getString("msg"));
            }
        }else if (requestCode == 5718){ // 收款二维码
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The data field is itself parsed as a JSON object, and its content string is what
                // gets encoded as the QR image.
                mPromptBuilder(JSON.parseObject(jsonObject.getString("data")).getString("content"));
            } else {
                DialogBox.alert(CollectionDetailsActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed first detail load (357) closes the screen, because nothing could be shown.
        // Failed reloads and action requests leave the page open.
        if (requestCode == 357 && !mLoaded){
            this.finish();
        }
        Config.setRequestFailure(this, error);
    }

    public void getByTypeBind(String result) {
        // The data field is read as a JSON array. A missing array adds nothing, and each element
        // is parsed again from its string form.
        JSONObject json=JSON.parseObject(result);
        JSONArray array= JSON.parseArray(json.getString("data"));
        if (array != null) {
            for (int k = 0; k < array.size(); k++) {
                JSONObject picsJson = JSON.parseObject(array.get(k).toString());
                if (picsJson != null) {
                    BillReceipt entity = new BillReceipt();
                    entity.id = picsJson.getIntValue("dataId");
                    entity.byType = picsJson.getIntValue("byTypeID");
                    entity.title = picsJson.getString("byTypeStr");
                    entity.isShowYSHXBtn = picsJson.getIntValue("isShowYSHXBtn"); //是否显示已收核销按钮
                    entity.projectId = picsJson.getIntValue("projectId");
                    entity.name = picsJson.getString("projectName");
                    // The display fields and the take-prefixed fields receive the same server
                    // values. discountPrice is also converted to a number through Utils.setDouble.
                    entity.paidStr = picsJson.getString("receivablePrice");
                    entity.VATAmountStr = picsJson.getString("realPrice");
                    entity.unpaidStr = picsJson.getString("noPrice");
                    entity.preparerStr = picsJson.getString("discountPrice"); // 折扣金额

                    entity.takeReceivablePrice = picsJson.getString("receivablePrice");
                    entity.takeRealPrice = picsJson.getString("realPrice");
                    entity.takeDiscountPrice = picsJson.getString("discountPrice"); // 折扣金额
                    entity.discountPrice = Utils.setDouble(picsJson.getString("discountPrice"));
                    entity.takeNoPrice = picsJson.getString("noPrice");

                    entity.gatheringType = picsJson.getIntValue("gatheringType");
                    entity.allprice = picsJson.getString("allprice"); //本单收款
                    entity.remark = picsJson.getString("remark");
                    // This second assignment replaces the projectId taken from the projectId key,
                    // so the bill carries the gathering project id.
                    entity.projectId = picsJson.getIntValue("gatheringProject");
                    entity.projectName = picsJson.getString("gatheringProjectName");
                    entity.projectGathering = picsJson.getIntValue("projectGathering");
                    mBillList.add(entity);
                }
            }
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_collection_activity_collection_details_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    // 右上角标设置图标
    @Override
    protected void onIntentClick(View view) {
        ActionSheetDialog mActionSheetDialog = new ActionSheetDialog(this);
        mActionSheetDialog.builder();
        mActionSheetDialog.setCancelable(true);
        mActionSheetDialog.setCanceledOnTouchOutside(true);
        // The label depends on openState: 0 shows "启用" and any other value shows "禁用". The request
        // always sends type 0, and the server is the one that toggles the state.
        mActionSheetDialog.addSheetItem(openState == 0 ? "启用" : "禁用", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/ChangeState", 732, mapParameter(
                        put("id", billId),
                        put("dataId", dataId),
                        put("bytypeId", bytypeId),
                        put("type", 0)), CollectionDetailsActivity.this);
            }
        });

        // The carry-over item is added only when the server flag is 1. Its result comes back on
        // the same code 732 as the state toggle.
        if (isIndirectNext == 1) { // 结转下期
            mActionSheetDialog.addSheetItem("结转下期", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/ChangeToNext", 732, mapParameter(
                            put("id", billId),
                            put("dataId", dataId)), CollectionDetailsActivity.this);
                }
            });
        }
        mActionSheetDialog.show();
    }

    /**
     * 功能描述：收款单详情
     */
    private void getDateList(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        // A non-200 status shows the server message through DialogBox.alertFins and leaves the
        // views as they were.
        if (json.getIntValue("status") != 200) {
            DialogBox.alertFins(this, json.getString("msg"));
            return;
        }
        // The data object is parsed again from the raw result, not from the checked json object. A
        // missing data field stops here without touching the views.
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (jsonObject == null) return;

        // The intent ids are overwritten with the server's values. Later state changes, reloads
        // and the approval screen use these values.
        billId = jsonObject.getIntValue("id");
        dataId = jsonObject.getIntValue("dataId");
        bytypeId = jsonObject.getIntValue("byTypeID");
        projectId = jsonObject.getIntValue("projectId");
        openState = jsonObject.getIntValue("openState"); // 启用禁用状态  0未启用
        isIndirectNext = jsonObject.getIntValue("isIndirectNext"); //是否显示结转下期状态

        // The collect button and a fresh entity depend on this flag. onClick reads only entity,
        // never the JSON.
        if (jsonObject.getIntValue("isShowSKBtn") == 1) { // 是否显示收款按钮
            entity = new WorkOrderList();
            entity.id = jsonObject.getIntValue("id");
            entity.dataId = jsonObject.getIntValue("dataId"); //单据Id
            entity.byTypeID = jsonObject.getIntValue("byTypeID"); //单据类型
            entity.byTypeStr = jsonObject.getString("byTypeStr");
            entity.defineType = jsonObject.getIntValue("defineType"); //1 项目收款单/施工收款单 0其他
            entity.title = jsonObject.getString("title"); //单据名称
            entity.cId = jsonObject.getIntValue("cId"); //项目经理Id
            entity.projectId = jsonObject.getIntValue("projectId"); //项目Id
            entity.name = jsonObject.getString("projectName");
            entity.cName = jsonObject.getString("cName"); //项目经理
            entity.companyName = jsonObject.getString("createByName"); //创建人
            entity.payeeName = jsonObject.getString("paymentUser"); //甲方
            entity.add_time = jsonObject.getString("createDate"); //提交时间
            entity.isShowYSHXBtn = jsonObject.getIntValue("isShowYSHXBtn"); //是否显示已收核销按钮
            entity.receivablePrice = jsonObject.getString("receivablePrice"); //应收款
            entity.noPrice = jsonObject.getString("noPrice");
            entity.realPrice = jsonObject.getString("realPrice");  //累计收款
            entity.discountPrice = jsonObject.getString("discountPrice");  //折扣金额

            entity.gatheringType = jsonObject.getIntValue("gatheringType"); //收款类型
            entity.allprice = jsonObject.getString("allprice"); //本单收款
            entity.remark = jsonObject.getString("remark"); //收款说明
            entity.custmoUserID = jsonObject.getIntValue("custmoUserID");
            entity.project_C_Id = jsonObject.getIntValue("gatheringProject"); //收款项目
            entity.project_C_Name = jsonObject.getString("gatheringProjectName");
            findViewById(R.id.confirm_receipt_tx).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.confirm_receipt_tx).setVisibility(View.GONE);
        }

        // If qskInfo is absent, the QR button keeps whatever visibility it had before.
        JSONObject scanJson = JSON.parseObject(jsonObject.getString("qskInfo"));
        if (scanJson != null) {
            if (scanJson.getIntValue("isShowQSKBtn") == 1) {
                mToPayForId = scanJson.getIntValue("dataId");
                mToPayForType = scanJson.getIntValue("dataType");
                fromModule = scanJson.getIntValue("fromModule");
                findViewById(R.id.go_collect_payment_tx).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.go_collect_payment_tx).setVisibility(View.GONE);
            }
        }

        getTextView(R.id.bill_time_tx).setText(jsonObject.getString("title"));//单据标题
        getTextView(R.id.bill_code_tx).setText(jsonObject.getString("projectName"));// 项目
        getTextView(R.id.payee_name_tx).setText(jsonObject.getString("paymentUser"));//  甲方
        getTextView(R.id.this_payment_tx).setText(jsonObject.getString("receivablePrice"));//计划应收
        getTextView(R.id.amount_payable_tx).setText(jsonObject.getString("noPrice"));// 未收金额
        getTextView(R.id.cumulative_payment_tx).setText(jsonObject.getString("realPrice"));// 累计收款

        // Clearing first keeps a reload from stacking a second set of rows under the first.
        detailsLinear.removeAllViews();
        // A 12 dp spacer opens the block, and 8 dp spacers separate the label and value rows built
        // by getDetailsGroup.
        detailsLinear.addView(getLinesView(this, 12));
        detailsLinear.addView(getDetailsGroup(this, "客户类别：", jsonObject.getString("clientType")));
        detailsLinear.addView(getLinesView(this,  8));
        detailsLinear.addView(getDetailsGroup(this, "设计师：", jsonObject.getString("designerName")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "合同编号：", jsonObject.getString("contractCode")));
        detailsLinear.addView(getLinesView(this,  8));
        detailsLinear.addView(getDetailsGroup(this, "承包方：", jsonObject.getString("externalName")));
        detailsLinear.addView(getLinesView(this,  8));
        detailsLinear.addView(getDetailsGroup(this, "创建人：", jsonObject.getString("createByName")));
        detailsLinear.addView(getLinesView(this,  8));
        detailsLinear.addView(getDetailsGroup(this, "创建日期：", jsonObject.getString("createDate")));
        detailsLinear.addView(getLinesView(this,  8));
        detailsLinear.addView(getDetailsGroup(this, "收款比例：", jsonObject.getString("zjScale")));
        detailsLinear.addView(getLinesView(this,  8));
        detailsLinear.addView(getDetailsGroup(this, "折扣金额：", "¥" + jsonObject.getString("discountPrice")));
        detailsLinear.addView(getLinesView(this,  8));
        detailsLinear.addView(getDetailsGroup(this, "申请退款：", "¥" + jsonObject.getString("applyReturnPrice")));
        detailsLinear.addView(getLinesView(this,  8));
        detailsLinear.addView(getDetailsGroup(this, "已退金额：", "¥" + jsonObject.getString("realReturnPrice")));
        detailsLinear.addView(getLinesView(this,  8));
        detailsLinear.addView(getDetailsGroup(this, "收款方式：", jsonObject.getString("receiptType")));
        detailsLinear.addView(getLinesView(this,  8));
        detailsLinear.addView(getDetailsGroup(this, "收款内容：", jsonObject.getString("receiptContent")));
        detailsLinear.addView(getLinesView(this,  8));
        detailsLinear.addView(getDetailsGroup(this, "分公司：", jsonObject.getString("branchOfficeName")));
        detailsLinear.addView(getLinesView(this,  8));
        detailsLinear.addView(getDetailsGroup(this, "付款人电话：", jsonObject.getString("clientMobile")));
        detailsLinear.addView(getLinesView(this,  8));
        detailsLinear.addView(getDetailsGroup(this, "备注：", jsonObject.getString("remark")));

        // 附件
        imageRows.clear();
        // Each attachment path is trimmed and turned into a full URL by Utils.getImageFileUrl. The
        // list is cleared above, so a reload replaces the attachments.
        JSONArray mArrayData = JSON.parseArray(jsonObject.getString("attachList"));
        if (mArrayData != null) {
            for (int i = 0; i < mArrayData.size(); i++) {
                JSONObject mJSON = mArrayData.getJSONObject(i);
                PicsItems entity = new PicsItems();
                entity.setImg_url(Utils.getImageFileUrl(mJSON.getString("path").trim()));
                imageRows.add(entity);
            }
        }

        if (imageRows != null && imageRows.size() > 0) {
            findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
            // The extra background view and its container appear only with three or more images.
            if (imageRows.size() >= 3) {
                findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                findViewById(R.id.annex_rela).setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams mPhotos = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
            int pic_pp = 0;
            // pic_pp is how many screen widths the grid spans. 1 to 3 images use 1, 4 to 6 use 2,
            // 7 to 9 use 3, and so on.
            if (imageRows.size() <= 3) {
                pic_pp = 1;
            } else if (imageRows.size() <= 6) {
                pic_pp = 2;
            } else if (imageRows.size() <= 9) {
                pic_pp = 3;
            } else {
                pic_pp = (imageRows.size() + 2) / 3;
            }
            // Worked example for 6 images: pic_pp is 2, so the width is 2 times dynamicWidth minus
            // 6 times 25 dp. Counts that are not a multiple of 3 are recomputed just below.
            int mWidth = DynamicView.dynamicWidth(this) * pic_pp;
            mWidth = mWidth - (imageRows.size() * Utils.dp2px(this, 25));
            // For counts not divisible by 3 the width is a third of dynamicWidth per image, minus
            // 25 dp per image. For example, with 4 images and a width of 1080 px, 1080/3 × 4 =
            // 1440, minus 4 × 25 dp.
            if (imageRows.size() % 3 != 0) {
                mWidth = DynamicView.dynamicWidth(this) / 3 * imageRows.size();
                mWidth = (mWidth - (imageRows.size() * Utils.dp2px(this, 25)));
            }
            mPhotos.width = mWidth;
            mPhotos.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
            mGridView.setLayoutParams(mPhotos);
            // One column per image keeps every attachment in a single row, sized by the width
            // computed above.
            mGridView.setNumColumns(imageRows.size());
            mGridView.setHorizontalSpacing(10);
            mGridView.setAdapter(new ImgGridAdapter(CollectionDetailsActivity.this, imageRows));
            mGridView.setOnItemClickListener(this);
            annex_size_tx.setText("共 " + imageRows.size() + " 张");
        } else {
            findViewById(R.id.annex_linear).setVisibility(View.GONE);
        }
        // 审批流程
        procedureNameTx.setText(jsonObject.getString("currentNodeName"));
        // A myWorkFlowId of 0 hides the approval row, so no approval screen can be opened for that
        // bill.
        if (jsonObject.getIntValue("myWorkFlowId") == 0) {
            procedureRela.setVisibility(View.GONE);
        } else {
            procedureRela.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch ((view.getId())) {
            case R.id.procedure_rela: // 审批流程
                // Opens the approval process for this bill with type 28 and the ids last stored by
                // getDateList.
                Intent projectIntent = new Intent(this, ChangeApprovalProcessActivity.class);
                projectIntent.putExtra("id", billId);
                projectIntent.putExtra("type", 28);
                projectIntent.putExtra("projectId",projectId);
                startActivity(projectIntent);
                break;
            case R.id.confirm_receipt_tx: // 收款
                // Only bills whose defineType is 1 can be collected here. Others get a toast and
                // nothing is sent.
                if (entity.defineType != 1) {
                    ToastUtils.showShortCenterToast(this, "该单据不支持做项目收款");
                    return;
                }
                // State from an earlier click is reset, so repeated taps do not pile bills or ids
                // into the next screen.
                mBillList.clear();
                byTypeIDStr = "";
                cId = entity.cId;
                projectId = entity.projectId;
                // projectName is taken from the project name field. NewCollectionActivity gets
                // this value under "projectName".
                projectName = entity.name;

                String shouldTakeOutIDStr = "";
                // shouldTakeOutIDStr starts empty here, so it holds the project id exactly when
                // that id is positive.
                if (entity.projectId > 0) {
                    if (TextUtils.isEmpty(shouldTakeOutIDStr)) {
                        shouldTakeOutIDStr = "" + entity.projectId;
                    } else {
                        shouldTakeOutIDStr += "," + entity.projectId;
                    }
                }
                // A type-15 bill is not added to the list directly. Its id is collected so that
                // its bills can be fetched through request 5717.
                if (entity.byTypeID == 15) {
                    if (TextUtils.isEmpty(byTypeIDStr)) {
                        byTypeIDStr = "" + entity.id;
                    } else {
                        byTypeIDStr += "," + entity.id;
                    }
                }
                // Any other bill type becomes one BillReceipt built from entity. Its projectId is
                // then replaced by the gathering project id (project_C_Id).
                if (entity.byTypeID != 15){
                    BillReceipt enitty = new BillReceipt();
                    enitty.id = entity.dataId;
                    enitty.byType = entity.byTypeID;
                    enitty.title = entity.byTypeStr;
                    enitty.isShowYSHXBtn = entity.isShowYSHXBtn;
                    enitty.sqr = entity.custmoUserID;
                    enitty.numberStr = entity.payeeName;
                    enitty.projectId = entity.projectId;
                    enitty.name = entity.name;
                    enitty.paidStr = entity.receivablePrice;
                    enitty.VATAmountStr = entity.realPrice;
                    enitty.unpaidStr = entity.noPrice;
                    enitty.preparerStr = entity.discountPrice;

                    enitty.takeReceivablePrice = entity.receivablePrice;
                    enitty.takeRealPrice = entity.realPrice;
                    enitty.takeDiscountPrice = entity.discountPrice;
                    enitty.discountPrice = Utils.setDouble(entity.discountPrice);
                    enitty.takeNoPrice = entity.noPrice;
                    enitty.gatheringType = entity.gatheringType;
                    enitty.allprice = entity.allprice;
                    enitty.remark = entity.remark;
                    enitty.projectId = entity.project_C_Id;
                    enitty.projectName = entity.project_C_Name;
                    mBillList.add(enitty);
                }
                // Decision: with no project id and no type-15 id, the screen opens now. With only
                // a type-15 id, the bills are fetched (5717). With a project id, the payment state
                // is checked first (355), and onSuccess continues from there.
                if (TextUtils.isEmpty(shouldTakeOutIDStr) && TextUtils.isEmpty(byTypeIDStr)) {
                    startActivity(new Intent(CollectionDetailsActivity.this, NewCollectionActivity.class).putExtra("billType", 1)
                            .putExtra("projectId", projectId)
                            .putExtra("projectName", projectName)
                            .putExtra("cId", cId)
                            .putExtra("mBillList", (Serializable)mBillList));
                } else {
                    if (TextUtils.isEmpty(shouldTakeOutIDStr)) {
                        setLoadingDiaLog(true);
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/GetProjectGatheringDetail", 5717, mapParameter(put("ids", byTypeIDStr)), CollectionDetailsActivity.this);
                    } else { // 否则判断是否大于等于应收款
                        setLoadingDiaLog(true);
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/CheckProjectPaymentState", 355, mapParameter(put("projectId", shouldTakeOutIDStr)), CollectionDetailsActivity.this);
                    }
                }
                break;
            case R.id.go_collect_payment_tx:
                showEditSignDialog(this,"应收款");
                break;
        }
    }

    private void showEditSignDialog(Context context, final String title) {
        // The dialog is created empty and filled in after show(), as the comment at the show call
        // requires.
        final AlertDialog builder = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_collection_input_dialog, null);
        ((TextView) view.findViewById(R.id.lable_title_tx)).setText(title + "金额");
        ((TextView) view.findViewById(R.id.iv_close)).setOnClickListener(this);
        // The typed text is sent as the money parameter exactly as entered, when the confirm view
        // is tapped.
        final EditText mLabelNameEdit = (EditText) view.findViewById(R.id.et_sign_name);
        mLabelNameEdit.setHint("请输入收款金额");
        view.findViewById(R.id.setting_relative).setVisibility(View.GONE);
        TextView mRenameTv = (TextView) view.findViewById(R.id.tv_off);
        mRenameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CollectionDetailsActivity.this.setLoadingDiaLog(true);
                // This QR code request has its own request code, and onSuccess passes the
                // returned data.content to mPromptBuilder.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetShouKuanQRCode", 5718, mapParameter(put("money", mLabelNameEdit.getText().toString())
                        , put("fromModule", fromModule)
                        , put("dataId", mToPayForId)
                        , put("dataType", mToPayForType)), CollectionDetailsActivity.this);
                // The input dialog closes right after the request is sent. The QR dialog appears
                // later from onSuccess code 5718.
                builder.dismiss();
            }
        });
        builder.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLabelNameEdit.setText("");
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();//必须先show 然后在setContentView
        builder.setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the EditText inside an
        // AlertDialog that was given a custom view.
        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private void mPromptBuilder(String url) {
        View promptDialog_View;
        try {
            // If inflation fails or returns null, no dialog is shown and the user gets no message.
            promptDialog_View = LayoutInflater.from(this).inflate(R.layout.dialog_collection_pos_qr_code_activity, null);
            if (promptDialog_View == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        LinearLayout lLayout_prompt_diabg = (LinearLayout) promptDialog_View.findViewById(R.id.lLayout_prompt_diabg);

        ImageView code_img = (ImageView) promptDialog_View.findViewById(R.id.code_img);
        LinearLayout code_linear = (LinearLayout) promptDialog_View.findViewById(R.id.code_linear);
        // The QR container is sized to 0.45 of the UI size, while the bitmap is encoded at 0.5.
        DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.45),Utils.getUISize(this, 0.45), code_linear);
        try {
            // If encoding throws WriterException, the stack trace is printed and the dialog still
            // opens, with an empty image.
            code_img.setImageBitmap(qr_code(url,
                    BarcodeFormat.QR_CODE, Utils.getUISize(this, 0.5),
                    Utils.getUISize(this, 0.5)));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        View myclient_prompt_dimss_view = promptDialog_View.findViewById(R.id.myclient_prompt_dimss_view);
        final Dialog promptDialog = new Dialog(this, R.style.AlertDialogStyle);
        promptDialog.setContentView(promptDialog_View);
        promptDialog.setCancelable(true);
        promptDialog.setCanceledOnTouchOutside(true);
        // The dialog panel width is 0.88 of dynamicWidth and its height is 1.25 of it. For
        // example, 1080 gives (int)950.4 = 950 px by 1350 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (DynamicView.dynamicWidth(this) * 0.88),
                (int) (DynamicView.dynamicWidth(this) * 1.25));
        lLayout_prompt_diabg
                .setLayoutParams(layoutParams);
        myclient_prompt_dimss_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptDialog.dismiss();
            }
        });
        // show() can throw if the activity window is no longer valid, for example when the reply
        // arrives after the screen closed. That case is ignored.
        try {
            promptDialog.show();
        } catch (Exception e) {
            // 窗口已失效时不显示
        }
    }

    /**
     * @param url          要生成二维码的string
     * @param barcodeForma 生成二维码是的格式 如：BarcodeFormat.QR_CODE
     * @param width        生成二维码的宽
     * @param height       生成二维码的高
     */
    private Bitmap qr_code(String url, BarcodeFormat barcodeForma, int width, int height) throws WriterException {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // Setting the UTF-8 character set lets content with non-ASCII characters be encoded.
        Hashtable hints = new Hashtable();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix bitMatrix = multiFormatWriter.encode(url, barcodeForma, width, height, hints);
        // The encoder may return a matrix of a different size than requested, so the pixel buffer
        // follows the matrix size.
        width = bitMatrix.getWidth();
        height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        // Pixels are stored row by row. For a width of 3, point (x=2, y=1) lands at index 1*3+2 =
        // 5. Set modules become opaque black and the rest opaque white.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        // ARGB_8888 holds the full alpha-and-color ints written into the pixel array.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 功能描述：详情中的一行（标题 + 内容）
     */
    private RelativeLayout getDetailsGroup(Activity mActivity, String hintString, String dataString) {
        // Builds one detail row: a grey label on the left and a dark value placed to its right.
        RelativeLayout mRelativeLayout = ViewUtils.getRelaLayout(mActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mActivity.getResources().getColor(R.color.white));
        mRelativeLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams mHintparms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label gets id 100000003, which the value's RIGHT_OF rule below refers to. The two
        // numbers must match for the layout to hold.
        mRelativeLayout.addView(ViewUtils.getHintTextView(mActivity, 100000003
                , mActivity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, hintString), mHintparms);

        RelativeLayout.LayoutParams mTextparms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextparms.addRule(RelativeLayout.RIGHT_OF, 100000003);
        mTextparms.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView mTextview = ViewUtils.getTextView(mActivity, 10000005
                , mActivity.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT, dataString);
        mTextview.setText(dataString);
        mTextview.setEllipsize(TextUtils.TruncateAt.END);
        mRelativeLayout.addView(mTextview, mTextparms);
        // Row clicks go to this activity's onClick, which acts only on the view ids in its switch.
        mRelativeLayout.setOnClickListener((View.OnClickListener) mActivity);
        return mRelativeLayout;
    }

    /**
     * 线条
     *
     * @param mActivity
     * @param mHeight
     * @return
     */
    private View getLinesView(Activity mActivity, int mHeight) {
        View linesView = new View(mActivity);
        // The height is given in dp and converted to pixels through Utils.dip2px. The view is
        // empty, so it serves only as vertical spacing.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mActivity, mHeight));
        linesView.setLayoutParams(layoutParams);
        return linesView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Every attachment is passed along, so the preview can start at the tapped index and page
        // through the rest. Titles are not set in getDateList.
        List<FileProjectDynamic> files = new ArrayList<FileProjectDynamic>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic fp = new FileProjectDynamic();
            fp.url = imageRows.get(i).getImg_url();
            fp.fileName = imageRows.get(i).getTitle();
            files.add(fp);
        }
        FileLoaderUtil.getInstance(this).mFindFile(files, index, "附件预览");
    }

    @Override
    protected String setTitleString() {
        return "详情";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate. Without it the receiver would outlive the
        // activity.
        unregisterReceiver(mBroadReceiver);
    }

    /**
     * 说明：自定义的广播接收者
     */
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any broadcast with this action reloads the detail, so another screen can make this
            // one refresh after it changes the bill.
            if (action.equals("project_delay_details")) {
                getData();
            }
        }
    }
}
