/*
 * Shows one labor payment order of a project in one of two modes picked by the "mTabIndex" extra:
 * 1 for review, any other value for application. onCreate reads the order id, project id and mode
 * from the intent, wires the header list, the line-item list and a pull-to-refresh view, builds
 * the request URL once and calls initData. The GET reply comes back through onSuccess, which calls
 * Bind on status 200 and otherwise closes the screen, as onFailure also does. Bind refills three
 * shared collections (attachment images, label/value header rows and line items) and notifies the
 * adapter that belongs to the current mode. Header taps route by each row's isIntent value, and
 * line-item taps open LaborDetailsActivity.
 */
package com.mobile.cloudcubic.home.finance.contractor.labor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance.contractor.adapter.LaborPaymentContractAdapter;
import com.mobile.cloudcubic.home.finance.contractor.adapter.LaborPaymentDetailsAdapter;
import com.mobile.cloudcubic.home.finance.contractor.adapter.PaymentDetailsAdapter;
import com.mobile.cloudcubic.home.finance.contractor.projectpayment.PaidListActivity;
import com.mobile.cloudcubic.home.finance.entity.PaymentDetails;
import com.mobile.cloudcubic.home.finance.owner.adapter.FinanceImgItemAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.SubcribeListActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class LaborPaymentDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Defaults to 0 when the extra is absent; it goes into the request URL and is forwarded as
     * "orderId" when a line item is tapped.
     */
    private int id; //订单id
    private int projectId; //项目id
    /**
     * Every branch tests only for 1, so any other value, including the default 0, takes the
     * application path; the value is also sent as the URL's type parameter.
     */
    private int mTabIndex;//0==申请；1==复核；

    private RecyclerView mRecyclerGird;
    private LinearLayout pics_img_linear;
    private ListViewScroll gencenter_list;
    private PaymentDetailsAdapter mAdapter;
    /**
     * Header rows for gencenter_list; mAdapter holds this same list instance, so Bind clears and
     * refills it in place and then notifies.
     */
    private List<PaymentDetails> mList = new ArrayList<>();
    private TextView mTitleTx;
    private FinanceImgItemAdapter mGridAdapter;

    private PullToRefreshScrollView mScrollView;
    private String url; //请求地址
    private ListViewScroll material_list;
    /**
     * Only one of the two line-item adapters is created in onCreate, depending on mTabIndex; the
     * other stays null, so every notify call must branch on the same condition.
     */
    private LaborPaymentDetailsAdapter mPaymentAdapter;
    private LaborPaymentContractAdapter mPaymentContractAdapter;
    /**
     * Shared by whichever line-item adapter exists; onItemClick indexes into it with the tapped
     * position.
     */
    private List<MachineInfo> mPaymentList = new ArrayList<>();
    /**
     * Filled in Bind with the "path" of each attachment entry and handed to a new grid adapter.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>(); //附件
    /**
     * Set from "byType" in Bind and passed on to PaidListActivity when the paid row is tapped.
     */
    private int bytype;
    /**
     * Set in Bind and sent as "orderId" to SubcribeListActivity from the lookup row.
     */
    private int requestOrderId;//上查单据id

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_finance_contractor_labor_laborpaymentdetails_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//添加到Activity栈中管理
        // Missing extras fall back to 0, and those zeros still go into the URL.
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        mTabIndex = getIntent().getIntExtra("mTabIndex", 0);
        mTitleTx = (TextView) findViewById(R.id.title_tx);
        pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_contractinfo_rl);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        material_list = (ListViewScroll) findViewById(R.id.material_list);
        mAdapter = new PaymentDetailsAdapter(LaborPaymentDetailsActivity.this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row that would navigate (isIntent above 0) but has no idStr shows a toast
                // instead; for example, if "payId" is absent the review-mode paid row has a null
                // idStr, TextUtils.isEmpty returns true, and nothing opens.
                if (mList.get(position).isIntent > 0 && TextUtils.isEmpty(mList.get(position).idStr)) {
                    ToastUtils.showShortCenterToast(LaborPaymentDetailsActivity.this, "暂无详情可看");
                    return;
                }
                // isIntent 1 opens the paid records, 2 the looked-up source order, 3 the project
                // summary; rows with 0 do nothing.
                if (mList.get(position).isIntent == 1) {//跳转已付记录
                    Intent intent = new Intent(LaborPaymentDetailsActivity.this, PaidListActivity.class);
                    intent.putExtra("idStr", mList.get(position).idStr);
                    intent.putExtra("bytype", bytype);
                    intent.putExtra("projectId", projectId);
                    startActivity(intent);
                } else if (mList.get(position).isIntent == 2) { //上查
                    Intent intent = new Intent(LaborPaymentDetailsActivity.this, SubcribeListActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("orderId", requestOrderId);
                    intent.putExtra("state", 0);
                    startActivity(intent);
                } else if (mList.get(position).isIntent == 3) { //跳转项目
                    // The row's content, which is the project name for this row, is stored through
                    // Config before the summary opens, and CLEAR_TOP drops activities above an
                    // existing summary instance.
                    Config.setCameraProjectAddress(LaborPaymentDetailsActivity.this, mList.get(position).content);
                    Intent intent = new Intent(LaborPaymentDetailsActivity.this, ProjectSummaryNewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("projectId", projectId);
                    startActivity(intent);
                }
            }
        });
        // The mode decides both the list title and which adapter shows the same mPaymentList.
        if (mTabIndex == 1) {  //复核
            mTitleTx.setText("劳务列表");
            mPaymentAdapter = new LaborPaymentDetailsAdapter(LaborPaymentDetailsActivity.this, mPaymentList);
            material_list.setAdapter(mPaymentAdapter);
        } else { //申请
            mTitleTx.setText("合同列表");
            mPaymentContractAdapter = new LaborPaymentContractAdapter(LaborPaymentDetailsActivity.this, mPaymentList);
            material_list.setAdapter(mPaymentContractAdapter);
        }

        material_list.setOnItemClickListener(this);
        ScrollConstants.setListViewEmpty(material_list, this);
        // Built once from the values read above, so each pull-down refresh repeats the same
        // request.
        url = "/newmobilehandle/Finance.ashx?action=getproejctlaowulistdetail&projectid=" + projectId + "&id=" + id + "&type=" + mTabIndex;
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Pull-up is enabled but only ends the refresh animation, because the whole order arrives
        // in a single response and there are no further pages.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> mScrollView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> mScrollView) {
                LaborPaymentDetailsActivity.this.mScrollView.onRefreshComplete();//加载完毕
            }
        });
        initData();
    }

    /**
     * Shows the loading dialog and sends the GET; the reply arrives in onSuccess or onFailure with
     * request code 355, which neither handler checks.
     */
    private void initData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Dialog and refresh indicator are stopped before parsing, so a bad status or a parse
        // failure does not leave them spinning.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();//加载完毕
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg and finishes the activity, even when a
        // later pull-down refresh fails after a good first load.
        if (jsonObject.getIntValue("status") == 200) {
            Bind(result);
        } else {
            ToastUtils.showShortCenterToast(LaborPaymentDetailsActivity.this, jsonObject.getString("msg"));
            finish();
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();//加载完毕
        // A network failure also closes the screen rather than keeping data that was already
        // shown.
        Config.setRequestFailure(LaborPaymentDetailsActivity.this, error);
        finish();
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "详情";
    }

    public void Bind(String result) {
        // The raw result is parsed again here, and "data" is read as a string and parsed into its
        // own object.
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));

        //附件
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(layoutManager);
        JSONArray attachRows = JSON.parseArray(dataObject.getString("attachRows"));
        // imageRows is cleared only when attachRows is present; the adapter is rebuilt on every
        // Bind either way.
        if (attachRows != null) {
            imageRows.clear();
            for (int i = 0; i < attachRows.size(); i++) {
                JSONObject object = attachRows.getJSONObject(i);
                FileProjectDynamic dynamic = new FileProjectDynamic();
                dynamic.url = object.getString("path");
                imageRows.add(dynamic);
            }
        }
        mGridAdapter = new FinanceImgItemAdapter(this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        // The attachment section is hidden when there are no images and shown otherwise.
        if (imageRows.size() == 0) {
            pics_img_linear.setVisibility(View.GONE);
        } else {
            pics_img_linear.setVisibility(View.VISIBLE);
        }

        bytype = dataObject.getIntValue("byType");
        mList.clear();
        requestOrderId = dataObject.getIntValue("requestOrderId"); //上查单据id
        // Each header row carries an id string, label, value, colour and an isIntent action code:
        // 3 on the project row, 1 on the review paid row and 2 on the lookup row. Only the first
        // row passes status and status text, and in review mode also a value colour.
        if (mTabIndex == 1) { //复核界面
            mList.add(new PaymentDetails(dataObject.getString("id"), "单据编号", dataObject.getString("orderCode"), "#565656", 0, dataObject.getIntValue("status"), dataObject.getString("statusStr"),dataObject.getString("valueColor")));
            mList.add(new PaymentDetails(dataObject.getString("id"), "项目名称", dataObject.getString("projectName"), "#1F79FF", 3, 0, ""));
            mList.add(new PaymentDetails(dataObject.getString("id"), "单据时间", dataObject.getString("orderBillDate"), "#565656", 0, 0, ""));
            mList.add(new PaymentDetails(dataObject.getString("id"), "金额", dataObject.getString("totalAmount"), "#565656", 0, 0, ""));
            mList.add(new PaymentDetails(dataObject.getString("id"), "价税合计", dataObject.getString("taxTotalAmount"), "#565656", 0, 0, ""));
            mList.add(new PaymentDetails(dataObject.getString("payId"), "已付", dataObject.getString("payment"), "#1F79FF", 1, 0, ""));
            mList.add(new PaymentDetails(dataObject.getString("id"), "制单人", dataObject.getString("makeOrderUserName"), "#565656", 0, 0, ""));
            mList.add(new PaymentDetails(dataObject.getString("requestOrderId"), "上查",  dataObject.getString("requestOrderNo"), "#1F79FF", 2, 0, ""));
            mList.add(new PaymentDetails(dataObject.getString("id"), "备注", dataObject.getString("orderRemark"), "#565656", 0, 0, ""));
        } else { //申请界面
            mList.add(new PaymentDetails(dataObject.getString("id"), "单据编号", dataObject.getString("costCode"), "#565656", 0, dataObject.getIntValue("status"), dataObject.getString("statusStr")));
            mList.add(new PaymentDetails(dataObject.getString("id"), "项目名称", dataObject.getString("projectName"), "#1F79FF", 3, 0, ""));
            mList.add(new PaymentDetails(dataObject.getString("id"), "单据时间", dataObject.getString("orderBillDate"), "#565656", 0, 0, ""));
            mList.add(new PaymentDetails(dataObject.getString("id"), "应付", dataObject.getString("allprice"), "#565656", 0, 0, ""));
            mList.add(new PaymentDetails(dataObject.getString("id"), "折扣金额", dataObject.getString("disCountPrice"), "#565656", 0, 0, ""));
            // In application mode the paid row has isIntent 0, so tapping it does nothing, unlike
            // the review-mode paid row.
            mList.add(new PaymentDetails(dataObject.getString("payId"), "已付", dataObject.getString("totalRealPrice"), "#565656", 0, 0, ""));
            mList.add(new PaymentDetails(dataObject.getString("id"), "制单人", dataObject.getString("makeOrderUserName"), "#565656", 0, 0, ""));
            mList.add(new PaymentDetails(dataObject.getString("id"), "付款账户", dataObject.getString("accountName"), "#565656", 0, 0, ""));
            mList.add(new PaymentDetails(dataObject.getString("id"), "备注", dataObject.getString("orderRemark"), "#565656", 0, 0, ""));
        }
        mAdapter.notifyDataSetChanged();

        //列表数据
        mPaymentList.clear();
        // Each element is turned back into text and parsed again as an object; null elements are
        // skipped.
        JSONArray rows = JSON.parseArray(dataObject.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject object = JSON.parseObject(rows.get(i).toString());
                if (object != null) {
                    MachineInfo machine_info = new MachineInfo();
                    // The two modes fill MachineInfo differently: application mode puts "allprice"
                    // in machineModel and "realPrice" in machineNumber and leaves the price and
                    // count fields unset, so each adapter reads only the fields filled for its own
                    // mode.
                    if (mTabIndex == 1) {  //复核界面
                        machine_info.id = object.getIntValue("id");
                        machine_info.machineName = object.getString("name");
                        machine_info.machineClassify = object.getString("categoryName");
                        machine_info.machineModel = object.getString("typeName");
                        machine_info.machineNumber = object.getString("number");
                        machine_info.machinePrice = object.getString("unitPrice");
                        machine_info.machineReferencePrice = object.getString("basePrice");
                        machine_info.machineCount = object.getString("amount");
                        mPaymentList.add(machine_info);
                    } else {  //申请 界面
                        machine_info.id = object.getIntValue("id");
                        machine_info.machineName = object.getString("appendtitle");
                        machine_info.machineClassify = object.getString("name");
                        machine_info.machineModel = object.getString("allprice");
                        machine_info.machineNumber = object.getString("realPrice");
                        mPaymentList.add(machine_info);
                    }
                }
            }
        }
        // Must match the adapter created in onCreate, because the other one is null.
        if (mTabIndex == 1) { //复核界面
            mPaymentAdapter.notifyDataSetChanged();
        } else {//申请 界面
            mPaymentContractAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(LaborPaymentDetailsActivity.this, LaborDetailsActivity.class);
        intent.putExtra("projectId", projectId);
        // The line item's own id is sent as "id", while the order id travels separately as
        // "orderId".
        intent.putExtra("id", mPaymentList.get(position).id);
        intent.putExtra("orderId", this.id);
        intent.putExtra("mTabIndex", mTabIndex);
        startActivity(intent);
    }
}
