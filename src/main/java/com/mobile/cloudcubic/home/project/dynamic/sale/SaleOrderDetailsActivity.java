/*
 * Shows the details of one sales bill, either a sale order or a sales outbound bill, chosen by the
 * mBillType intent extra. onCreate reads the extras, registers a receiver for the
 * "project_sale_details" broadcast, binds the views and calls getData, which posts to one of two
 * endpoints under request code 0x165. onSuccess routes the reply by the same mBillType to
 * getDateList or getBindList. Each of these fills the fixed header, rebuilds the detailsLinear
 * rows from scratch, lays out an attachment strip and shows or hides the approval-flow row. A
 * pull-down refresh and the broadcast both re-run getData, and onDestroy unregisters the receiver.
 */
package com.mobile.cloudcubic.home.project.dynamic.sale;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.CollectionOrderActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售订单、销售出库单详情
 */
public class SaleOrderDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Attachment images of the bill now on screen, cleared and refilled on each load. onItemClick
     * reads it to build the preview list, so its order must match the grid positions.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private LinearLayout detailsLinear;
    private TextView annex_size_tx;
    private BroadCast mBroadReceiver;
    private RelativeLayout procedureRela;
    private TextView procedureNameTx;
    private GridView mGridView;                                        //附件
    /**
     * myWorkFlowId comes from the last successful reply and is passed to the approval screen.
     * billId and projectId come from the intent and are sent with every detail request. mBillType
     * selects the endpoint, the parser and the titles: 1 means an outbound bill and any other
     * value a sale order.
     */
    private int myWorkFlowId, billId, projectId, mBillType;
    /**
     * Only getBindList fills this, from the reply's sourceSaleOrderId, and it is read when the
     * "源单" row is tapped. It stays 0 for sale orders.
     */
    private int sourceSaleOrderId;

    @Override
    protected String setTitleString() {
        // The title is left empty here because onCreate sets it once mBillType is known.
        return "";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_project_sale_sale_order_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0, and that 0 is sent unchanged as id or projectId in the
        // request.
        billId = getIntent().getIntExtra("billId", 0);                                                      //单id
        projectId = getIntent().getIntExtra("projectId", 0);                                               //项目id
        mBillType = getIntent().getIntExtra("mBillType", 0);                  //0销售订单,1出库单
        // For outbound bills the money_linear block is hidden. getBindList never writes the four
        // amount fields that getDateList fills.
        if (mBillType == 1) {
            setTitleContent("销售出库详情");
            findViewById(R.id.money_linear).setVisibility(View.GONE);
        } else {
            setTitleContent("销售订单详情");
        }
        // The receiver is registered before the first request, so a matching broadcast triggers a
        // reload at any point while the screen lives. It must be unregistered in onDestroy, or the
        // registration outlives the activity.
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("project_sale_details");
        SaleOrderDetailsActivity.this.registerReceiver(mBroadReceiver, filter);
        // initView must run before getData because both response callbacks call
        // mScrollView.onRefreshComplete.
        initView();
        getData();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down and pull-up, but only pull-down reloads.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    private void getData() {
        // The loading dialog is switched off again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        if (mBillType == 1) {//出库单
            // Both endpoints take the same id and projectId parameters and share request code
            // 0x165. The callbacks therefore cannot tell them apart by code and check mBillType
            // again.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectSale/GetSaleBillDetail", 0x165, mapParameter(put("id", billId), put("projectId", projectId)), SaleOrderDetailsActivity.this);
        } else {//销售订单
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectSale/GetSaleOrderDetail", 0x165, mapParameter(put("id", billId), put("projectId", projectId)), SaleOrderDetailsActivity.this);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so pull-up only ends the refresh animation.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        // Ends the pull-down spinner whether the load came from a pull, the broadcast or onCreate.
        mScrollView.onRefreshComplete();
        switch (method) {
            case 0x165:
                // mBillType does not change during the activity's life, so this branch always
                // matches the endpoint getData chose.
                if (mBillType == 1) {//出库单
                    getBindList(result);
                } else {//销售订单
                    getDateList(result);
                }
                break;
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed detail load closes the screen because there is nothing to show. The failure is
        // still reported through Config afterwards.
        if (method == 0x165) {
            finish();
        }
        Config.setRequestFailure(SaleOrderDetailsActivity.this, error);
    }

    //销售单
    private void getDateList(String result) {
        // A status other than 200 shows msg through DialogBox.alertFins and leaves the current
        // content as it was. A missing data object returns silently.
        JSONObject resultObj = Utils.jsonIsTrue(result);
        if (resultObj.getIntValue("status") != 200) {
            DialogBox.alertFins(SaleOrderDetailsActivity.this, resultObj.getString("msg"));
            return;
        }
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (jsonObject == null) {
            return;
        }
        // Stored for the approval-flow click. The visibility of that row is decided at the end
        // from the same key.
        myWorkFlowId = jsonObject.getIntValue("myWorkFlowId");
        getTextView(R.id.bill_time_tx).setText(jsonObject.getString("projectName"));
        getTextView(R.id.status_tx).setText(jsonObject.getString("statusStr"));
        // statusColor must be a string Color.parseColor accepts, such as "#RRGGBB". Anything else
        // makes it throw IllegalArgumentException.
        getTextView(R.id.status_tx).setTextColor(Color.parseColor(jsonObject.getString("statusColor")));
        getTextView(R.id.bill_code_tx).setText(jsonObject.getString("billNo"));
        getTextView(R.id.submit_date_tx).setText(jsonObject.getString("deliveryDateStr"));
        // The shared customer_name/customer_value_tx slot is relabelled per bill type: order
        // status here, amount received in getBindList.
        getTextView(R.id.customer_name).setText("订单状态：");
        getTextView(R.id.customer_value_tx).setText(jsonObject.getString("storehousestatusStr"));
        getTextView(R.id.this_payment_tx).setText(jsonObject.getString("totalAmountStr"));
        getTextView(R.id.amount_payable_tx).setText(jsonObject.getString("totalTaxAmountStr"));
        getTextView(R.id.cumulative_payment_tx).setText(jsonObject.getString("imprestStr"));
        getTextView(R.id.real_payment_tx).setText(jsonObject.getString("imprestRealPriceStr"));
        // Old rows are removed before new ones are added, so each refresh replaces the list
        // instead of appending a second copy.
        detailsLinear.removeAllViews();
        // Supplies customer code, name and category. The getString calls below need this object to
        // be present in the reply.
        JSONObject clientJson = JSON.parseObject(jsonObject.getString("clientInfo"));//客户
        // Blank spacer views separate the rows: 12 dp before the first row and 8 dp between later
        // ones.
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 12));
        // getDetailsLinear places two label/value groups side by side in one row. Single groups
        // such as 分公司 take the whole row.
        detailsLinear.addView(ContractConfigView.getDetailsLinear(SaleOrderDetailsActivity.this, getDetailsGroup(SaleOrderDetailsActivity.this, "订单日期：", jsonObject.getString("createTimeStr")),
                getDetailsGroup(SaleOrderDetailsActivity.this, "客户编号：", clientJson.getString("customerCode"))));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(SaleOrderDetailsActivity.this, getDetailsGroup(SaleOrderDetailsActivity.this, "客户姓名：", clientJson.getString("customerUserName")),
                getDetailsGroup(SaleOrderDetailsActivity.this, "客户类别：", clientJson.getString("gradeInfoName"))));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));
        detailsLinear.addView(getDetailsGroup(SaleOrderDetailsActivity.this, "分公司：", jsonObject.getString("companyName")));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));

        // Adds one row per downstream collection record. Only the first row gets a visible label,
        // because the other label is painted transparent by getDetailsGroupIntent. Two records,
        // for example, give "下查收款：C1" and then a blank-labelled "C2" aligned under it. Each row
        // opens its own collection bill by id.
        JSONArray nextRequest = JSON.parseArray(jsonObject.getString("nextRequest"));
        if (nextRequest != null) {
            for (int j = 0; j < nextRequest.size(); j++) {
                JSONObject itemsJson = nextRequest.getJSONObject(j);
                if (j == 0) {
                    detailsLinear.addView(getDetailsGroupIntent(SaleOrderDetailsActivity.this, "下查收款：", itemsJson.getString("code"), itemsJson.getIntValue("id")));
                } else {
                    detailsLinear.addView(getDetailsGroupIntent(SaleOrderDetailsActivity.this, "下查拿款：", itemsJson.getString("code"), itemsJson.getIntValue("id")));
                }
                detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));
            }
        }
        detailsLinear.addView(ContractConfigView.getDetailsLinear(SaleOrderDetailsActivity.this, getDetailsGroup(SaleOrderDetailsActivity.this, "数量：", jsonObject.getString("totalQtyStr")),
                getDetailsGroup(SaleOrderDetailsActivity.this, "出库数量：", jsonObject.getString("saleCountStr"))));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(SaleOrderDetailsActivity.this, getDetailsGroup(SaleOrderDetailsActivity.this, "入库数量：", jsonObject.getString("rkCountStr")),
                getDetailsGroup(SaleOrderDetailsActivity.this, "采购数量：", jsonObject.getString("cgCountStr"))));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(SaleOrderDetailsActivity.this, getDetailsGroup(SaleOrderDetailsActivity.this, "制单人：", jsonObject.getString("createUsers")),
                getDetailsGroup(SaleOrderDetailsActivity.this, "材料员：", jsonObject.getString("stuffUserName"))));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(SaleOrderDetailsActivity.this, getDetailsGroup(SaleOrderDetailsActivity.this, "业务员：", jsonObject.getString("clerkUser")),
                getDetailsGroup(SaleOrderDetailsActivity.this, "审核人：", jsonObject.getString("auditUserName"))));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));
        detailsLinear.addView(getDetailsGroup(SaleOrderDetailsActivity.this, "审核日期：", jsonObject.getString("auditTimeStr")));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));
        detailsLinear.addView(getDetailsGroup(SaleOrderDetailsActivity.this, "备注：", jsonObject.getString("description")));

        // Cleared first so a previous bill's images do not remain when the new one has fewer or
        // none. Each entry's path is trimmed and turned into a full URL by Utils.getImageFileUrl,
        // so every entry needs a path.
        imageRows.clear();
        JSONArray annexArray = JSON.parseArray(jsonObject.getString("imageRows"));
        if (annexArray != null) {
            for (int i = 0; i < annexArray.size(); i++) {
                JSONObject annexJson = annexArray.getJSONObject(i);
                PicsItems item = new PicsItems();
                item.setImg_url(Utils.getImageFileUrl(annexJson.getString("path").trim()));
                imageRows.add(item);
            }
        }
        if (imageRows != null && imageRows.size() > 0) {
            findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
            // The background view and annex_rela appear only when there are three or more images.
            if (imageRows.size() >= 3) {
                findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                findViewById(R.id.annex_rela).setVisibility(View.GONE);
            }
            // setNumColumns(size) below puts every image in one horizontal row. The width
            // therefore grows with the count, at about a third of the dynamic width per image
            // minus 25 dp each.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
            int gridSize, paddingSize;
            // gridSize counts groups of three: 1 up to 3, 2 up to 6, 3 up to 9, and (n + 2) / 3
            // beyond, so 12 gives 4. paddingSize is dynamicWidth × gridSize − n × 25 dp.
            if (imageRows.size() <= 3) {
                gridSize = 1;
                paddingSize = DynamicView.dynamicWidth(SaleOrderDetailsActivity.this) * gridSize - (imageRows.size() * Utils.dp2px(SaleOrderDetailsActivity.this, 25));//动态宽度并去除左右两不的边距
            } else if (imageRows.size() <= 6) {
                gridSize = 2;
                paddingSize = DynamicView.dynamicWidth(SaleOrderDetailsActivity.this) * gridSize - (imageRows.size() * Utils.dp2px(SaleOrderDetailsActivity.this, 25));//动态宽度并去除左右两不的边距
            } else if (imageRows.size() <= 9) {
                gridSize = 3;
                paddingSize = DynamicView.dynamicWidth(SaleOrderDetailsActivity.this) * gridSize - (imageRows.size() * Utils.dp2px(SaleOrderDetailsActivity.this, 25));//动态宽度并去除左右两不的边距
            } else {
                gridSize = (imageRows.size() + 2) / 3;
                paddingSize = DynamicView.dynamicWidth(SaleOrderDetailsActivity.this) * gridSize - (imageRows.size() * Utils.dp2px(SaleOrderDetailsActivity.this, 25));//动态宽度并去除左右两不的边距
            }
            // When the count is not a multiple of three, width is (dynamicWidth / 3) × n − n × 25
            // dp. For dynamicWidth 1080 px, 25 dp = 75 px and n = 4, that is 360 × 4 − 300 = 1140
            // px. Multiples of three use paddingSize, which differs only by the truncation in
            // dynamicWidth / 3: n = 6 gives 2160 − 450 = 1710 px.
            if (imageRows.size() % 3 != 0) {
                layoutParams.width = DynamicView.dynamicWidth(SaleOrderDetailsActivity.this) / 3 * imageRows.size() - (imageRows.size() * Utils.dp2px(SaleOrderDetailsActivity.this, 25));//动态宽度并去除左右两不的边距
            } else {
                layoutParams.width = paddingSize;//动态宽度并去除左右两不的边距
            }
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Sizes annex_bg_view through DynamicView.dynamicSizeRela from 60 dp and
            // getUISize(0.255). The image count does not affect it.
            DynamicView.dynamicSizeRela(Utils.dp2px(SaleOrderDetailsActivity.this, 60), Utils.getUISize(SaleOrderDetailsActivity.this, 0.255), findViewById(R.id.annex_bg_view));
            mGridView.setLayoutParams(layoutParams);
            // Using the image count as the column count keeps all images in one scrollable row
            // instead of wrapping.
            mGridView.setNumColumns(imageRows.size());
            mGridView.setHorizontalSpacing(10);
            mGridView.setAdapter(new ImgGridAdapter(SaleOrderDetailsActivity.this, imageRows));
            // Taps go to onItemClick, which opens the preview from imageRows.
            mGridView.setOnItemClickListener(this);
            annex_size_tx.setText("共 " + imageRows.size() + " 张");
        } else {
            findViewById(R.id.annex_linear).setVisibility(View.GONE);
        }
        // nodeName is always written. The row is hidden when myWorkFlowId is 0, because its click
        // would have no flow to open.
        procedureNameTx.setText(jsonObject.getString("nodeName"));
        if (jsonObject.getIntValue("myWorkFlowId") == 0) {
            procedureRela.setVisibility(View.GONE);
        } else {
            procedureRela.setVisibility(View.VISIBLE);
        }
    }

    //出库单
    private void getBindList(String result) {
        // Same status and data checks as getDateList, with the same results on failure.
        JSONObject resultObj = Utils.jsonIsTrue(result);
        if (resultObj.getIntValue("status") != 200) {
            DialogBox.alertFins(SaleOrderDetailsActivity.this, resultObj.getString("msg"));
            return;
        }
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (jsonObject == null) {
            return;
        }
        myWorkFlowId = jsonObject.getIntValue("myWorkFlowId");
        // Converted from its string value by Utils.setInteger and kept for the "源单" row's click.
        sourceSaleOrderId = Utils.setInteger(jsonObject.getString("sourceSaleOrderId"));
        getTextView(R.id.bill_time_tx).setText(jsonObject.getString("projectName"));
        getTextView(R.id.status_tx).setText(jsonObject.getString("statusStr"));
        getTextView(R.id.status_tx).setTextColor(Color.parseColor(jsonObject.getString("statusColor")));
        getTextView(R.id.bill_code_tx).setText(jsonObject.getString("billNo"));
        getTextView(R.id.submit_date_tx).setText(jsonObject.getString("deliveryDateStr"));
        // The same header slot that shows order status for sale orders shows the amount received
        // here.
        getTextView(R.id.customer_name).setText("已收金额：");
        getTextView(R.id.customer_value_tx).setText(jsonObject.getString("realPriceStr"));
        detailsLinear.removeAllViews();
        JSONObject clientJson = JSON.parseObject(jsonObject.getString("clientInfo"));//客户
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 12));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(SaleOrderDetailsActivity.this, getDetailsGroup(SaleOrderDetailsActivity.this, "单据日期：", jsonObject.getString("createTimeStr")),
                getDetailsGroup(SaleOrderDetailsActivity.this, "客户编号：", clientJson.getString("customerCode"))));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(SaleOrderDetailsActivity.this, getDetailsGroup(SaleOrderDetailsActivity.this, "客户姓名：", clientJson.getString("customerUserName")),
                getDetailsGroup(SaleOrderDetailsActivity.this, "客户类别：", clientJson.getString("gradeInfoName"))));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(SaleOrderDetailsActivity.this, getDetailsGroup(SaleOrderDetailsActivity.this, "出库类别：", jsonObject.getString("outType")),
                getDetailsGroup(SaleOrderDetailsActivity.this, "分公司：", jsonObject.getString("companyName"))));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));
        // The "源单" label makes getDetailsGroup attach click handlers that open SaleDetailsActivity
        // for sourceSaleOrderId with billType 2.
        detailsLinear.addView(getDetailsGroup(SaleOrderDetailsActivity.this, "源单：", jsonObject.getString("sourceSaleOrder")));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));

        // Supplies the project manager and contractor names. The two getString calls on it need
        // this object to be present.
        JSONObject projectRole = JSON.parseObject(jsonObject.getString("projectRoleInfo"));//项目角色
        detailsLinear.addView(getDetailsGroup(SaleOrderDetailsActivity.this, "合同号：", jsonObject.getString("htcode")));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(SaleOrderDetailsActivity.this, getDetailsGroup(SaleOrderDetailsActivity.this, "制单人：", jsonObject.getString("createUsers")),
                getDetailsGroup(SaleOrderDetailsActivity.this, "项目经理：", projectRole.getString("ProgramManagerName"))));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));

        detailsLinear.addView(ContractConfigView.getDetailsLinear(SaleOrderDetailsActivity.this, getDetailsGroup(SaleOrderDetailsActivity.this, "承包方：", projectRole.getString("externalstaffuserName")),
                getDetailsGroup(SaleOrderDetailsActivity.this, "领料员：", jsonObject.getString("saleUser"))));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(SaleOrderDetailsActivity.this, getDetailsGroup(SaleOrderDetailsActivity.this, "审核人：", jsonObject.getString("auditUserName")),
                getDetailsGroup(SaleOrderDetailsActivity.this, "审核日期：", jsonObject.getString("auditTimeStr"))));
        detailsLinear.addView(getLinesView(SaleOrderDetailsActivity.this, 8));
        // Outbound bills carry their note under "remark", while sale orders use "description".
        detailsLinear.addView(getDetailsGroup(SaleOrderDetailsActivity.this, "备注：", jsonObject.getString("remark")));

        imageRows.clear();
        JSONArray annexArray = JSON.parseArray(jsonObject.getString("imageRows"));
        if (annexArray != null) {
            for (int i = 0; i < annexArray.size(); i++) {
                JSONObject annexJson = annexArray.getJSONObject(i);
                PicsItems item = new PicsItems();
                item.setImg_url(Utils.getImageFileUrl(annexJson.getString("path").trim()));
                imageRows.add(item);
            }
        }
        if (imageRows != null && imageRows.size() > 0) {
            findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
            if (imageRows.size() >= 3) {
                findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                findViewById(R.id.annex_rela).setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
            int gridSize, paddingSize;
            if (imageRows.size() <= 3) {
                gridSize = 1;
                paddingSize = DynamicView.dynamicWidth(SaleOrderDetailsActivity.this) * gridSize - (imageRows.size() * Utils.dp2px(SaleOrderDetailsActivity.this, 25));//动态宽度并去除左右两不的边距
            } else if (imageRows.size() <= 6) {
                gridSize = 2;
                paddingSize = DynamicView.dynamicWidth(SaleOrderDetailsActivity.this) * gridSize - (imageRows.size() * Utils.dp2px(SaleOrderDetailsActivity.this, 25));//动态宽度并去除左右两不的边距
            } else if (imageRows.size() <= 9) {
                gridSize = 3;
                paddingSize = DynamicView.dynamicWidth(SaleOrderDetailsActivity.this) * gridSize - (imageRows.size() * Utils.dp2px(SaleOrderDetailsActivity.this, 25));//动态宽度并去除左右两不的边距
            } else {
                gridSize = (imageRows.size() + 2) / 3;
                paddingSize = DynamicView.dynamicWidth(SaleOrderDetailsActivity.this) * gridSize - (imageRows.size() * Utils.dp2px(SaleOrderDetailsActivity.this, 25));//动态宽度并去除左右两不的边距
            }
            // Same width rule as in getDateList. For example, 3 images at dynamicWidth 1080 px
            // with 25 dp = 75 px go through paddingSize: 1080 × 1 − 225 = 855 px.
            if (imageRows.size() % 3 != 0) {
                layoutParams.width = DynamicView.dynamicWidth(SaleOrderDetailsActivity.this) / 3 * imageRows.size() - (imageRows.size() * Utils.dp2px(SaleOrderDetailsActivity.this, 25));//动态宽度并去除左右两不的边距
            } else {
                layoutParams.width = paddingSize;//动态宽度并去除左右两不的边距
            }
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(SaleOrderDetailsActivity.this, 60), Utils.getUISize(SaleOrderDetailsActivity.this, 0.255), findViewById(R.id.annex_bg_view));
            mGridView.setLayoutParams(layoutParams);
            mGridView.setNumColumns(imageRows.size());
            mGridView.setHorizontalSpacing(10);
            mGridView.setAdapter(new ImgGridAdapter(SaleOrderDetailsActivity.this, imageRows));
            mGridView.setOnItemClickListener(this);
            annex_size_tx.setText("共 " + imageRows.size() + " 张");
        } else {
            findViewById(R.id.annex_linear).setVisibility(View.GONE);
        }
        // As for sale orders, the approval row is shown only when the bill has a nonzero
        // myWorkFlowId.
        procedureNameTx.setText(jsonObject.getString("nodeName"));
        if (jsonObject.getIntValue("myWorkFlowId") == 0) {
            procedureRela.setVisibility(View.GONE);
        } else {
            procedureRela.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reload trigger: a broadcast with action "project_sale_details" requests the current bill
     * again with the same billId and projectId.
     */
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter given in onCreate already limits delivery to this action, so the check
            // repeats it.
            if (intent.getAction().equals("project_sale_details")) {
                getData();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.procedure_rela://审批流程
                // Opens the approval details with the workflow id from the last successful load
                // and intentType 1. The row is visible only when that id is nonzero.
                startActivity(new Intent(SaleOrderDetailsActivity.this, ApprovalDetailsNewActivity.class).putExtra("id", myWorkFlowId).putExtra("intentType", 1));
                break;
        }
    }

    /**
     * Builds one label/value row: a grey size-14 label with id 100000003, and a dark value placed
     * right of it, vertically centred and ellipsized at the end. The fixed ids repeat in every
     * row, but RIGHT_OF resolves inside each row's own RelativeLayout, so rows do not affect each
     * other. The parameter named context is the value text, not an Android Context.
     */
    private RelativeLayout getDetailsGroup(Activity activity, String name, String context) {
        RelativeLayout group = ViewUtils.getRelaLayout(activity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        group.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        group.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, name), nameParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView contentText = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, context);
        contentText.setText(context);
        // Only the "源单" row is clickable, and both the value and the whole row open the source
        // sale order. sourceSaleOrderId is read at click time, so the value from the latest
        // getBindList is used.
        if (name.contains("源单")) {
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, SaleDetailsActivity.class).putExtra("projectId", projectId).putExtra("id", sourceSaleOrderId).putExtra("billType", 2));//源单
                }
            });
            group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, SaleDetailsActivity.class).putExtra("projectId", projectId).putExtra("id", sourceSaleOrderId).putExtra("billType", 2));//源单
                }
            });
        }
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        group.addView(contentText, contentParams);
        return group;
    }

    /**
     * Variant for downstream collection records. Its value always opens CollectionOrderActivity
     * for the given id, with billType 1 and reminderStr "收款单".
     */
    private RelativeLayout getDetailsGroupIntent(Activity activity, String name, String context, int id) {
        RelativeLayout group = ViewUtils.getRelaLayout(activity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        group.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView titleTx = ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, name);
        // Labels without "下查收款" keep their space in the layout but are transparent, so their
        // values line up with the labelled first row.
        if (!name.contains("下查收款")) {
            titleTx.setTextColor(ContextCompat.getColor(activity, R.color.transparent));
        }
        group.addView(titleTx, nameParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView contentText = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, context);
        contentText.setText(context);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        // The value turns blue only for a positive id. The click listener below is attached
        // whatever the id is.
        if (id > 0) {
            contentText.setTextColor(ContextCompat.getColor(activity, R.color.purpose_important_blue_color_1f79ff));
        }
        group.addView(contentText, contentParams);
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CollectionOrderActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("reminderStr", "收款单");
                intent.putExtra("billType", 1);
                startActivity(intent);
            }
        });
        return group;
    }

    /**
     * A blank full-width spacer whose height is given in dp and converted by Utils.dip2px. It
     * draws nothing itself.
     */
    private View getLinesView(Activity activity, int height) {
        View lineView = new View(activity);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, height)));
        return lineView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilds the preview list from every image in grid order and passes the tapped position,
        // so the viewer opens on that image. fileName comes from getTitle, which neither parser
        // here sets.
        List<FileProjectDynamic> mFiLeDynamic = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic d = new FileProjectDynamic();
            d.url = imageRows.get(i).getImg_url();
            d.fileName = imageRows.get(i).getTitle();
            mFiLeDynamic.add(d);
        }
        FileLoaderUtil.getInstance(SaleOrderDetailsActivity.this).mFindFile(mFiLeDynamic, position, "附件预览");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the single registerReceiver call made in onCreate.
        unregisterReceiver(mBroadReceiver);
    }
}
