/*
 * Shows the full detail page of one collection bill, fetched from the server by id. onCreate reads
 * ids from the intent, registers a broadcast receiver and calls getData. The reply reaches
 * onSuccess, which hands it to getDateList to fill the header text, rebuild the label/value rows,
 * lay out an attachment image strip and show or hide the approval-process entry. billId, projectId
 * and invoice are overwritten from each reply and later drive the click targets: the approval
 * screen, the invoicing screens and the attachment viewer. A pull-down or a
 * "project_delay_details" broadcast repeats the same request.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.finance_new.invoicing.activity.InvoicingBillingActivity;
import com.mobile.cloudcubic.home.finance_new.invoicing.activity.InvoicingListNewActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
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

public class CollectionOrderDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private BroadCast mBroadReceiver;
    private int billId;
    private int projectId;
    /**
     * Invoice id from the reply. Above 0, the linked-invoice row opens that single invoicing bill;
     * otherwise it opens an invoicing list filtered by billId.
     */
    private int invoice;
    private LinearLayout detailsLinear;
    private TextView annex_size_tx;
    private GridView mGridView;
    /**
     * Attachment images for the grid. The list is cleared and refilled on each load, and
     * onItemClick also uses it as the source for the viewer.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<PicsItems>();
    private RelativeLayout procedureRela;
    private TextView procedureNameTx;
    private int mBillType;
    /**
     * Set only after a reply with status 200 and non-null data has been applied. It is never
     * reset, so it stays true through later reloads.
     */
    private boolean mLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        billId = getIntent().getIntExtra("billId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        mBillType = getIntent().getIntExtra("mBillType", 0);
        // Bill type 1 gets the receipt-bill title; any other value, including the default 0, gets
        // the advance-receipt title.
        if (mBillType == 1) {
            setTitleContent("收款单详情");
        } else {
            setTitleContent("预收款单详情");
        }
        // Registered here and unregistered in onDestroy. The pair must stay matched, because
        // unregistering a receiver that was never registered throws.
        mBroadReceiver = new BroadCast();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("project_delay_details");
        registerReceiver(mBroadReceiver, myIntentFilter);
        // initView must run before getData so the scroll view exists when the reply calls
        // onRefreshComplete.
        initView();
        getData();
    }

    private void initView() {
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Tag 357 routes the reply to getDateList and makes a failed first load close the screen.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/FinancialGetReceive/GetInfo?id=" + billId, 357, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // This runs for every tag before dispatch, so the pull indicator never stays stuck.
        mScrollView.onRefreshComplete();
        if (tag == 357) {
            getDateList(result);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Without a successful load the screen has no content, so a failed detail request closes
        // it; once content is shown, a failed reload keeps it.
        if (tag == 357 && !mLoaded) {
            finish();
        }
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_finance_new_project_collection_activity_collection_order_details_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "付款单详情";
    }

    private void getDateList(String json) {
        // A non-200 status shows the server's msg in a dialog and leaves the current content
        // untouched. Utils.jsonIsTrue only supplies status and msg here; the data object is parsed
        // again from the raw json.
        JSONObject isTrueJson = Utils.jsonIsTrue(json);
        if (isTrueJson.getIntValue("status") != 200) {
            DialogBox.alertFins(this, isTrueJson.getString("msg"));
            return;
        }
        JSONObject item = JSON.parseObject(JSON.parseObject(json).getString("data"));
        // Missing data returns silently and leaves mLoaded unchanged, so before any successful
        // load a later failed request still closes the screen.
        if (item == null) {
            return;
        }
        mLoaded = true;
        // Ids from the reply replace those from the intent. onClick and the invoice row read them
        // afterwards.
        billId = item.getIntValue("id");
        projectId = item.getIntValue("projectId");
        invoice = item.getIntValue("invoice");
        getTextView(R.id.bill_time_tx).setText(item.getString("projectName"));
        getTextView(R.id.bill_code_tx).setText(item.getString("costCode"));
        getTextView(R.id.payee_name_tx).setText(item.getString("clientName"));
        getTextView(R.id.this_payment_tx).setText(item.getString("currentReceiveMoney"));
        getTextView(R.id.amount_payable_tx).setText(item.getString("shouldReceiveMoney"));
        getTextView(R.id.cumulative_payment_tx).setText(item.getString("totalReceiveMoney"));

        // Rows are rebuilt from scratch on every load, so a refresh replaces rather than appends.
        // The first gap is 12dp and the rest are 8dp.
        detailsLinear.removeAllViews();
        detailsLinear.addView(getLinesView(this, 12));

        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "单据日期：", item.getString("costCodeDate")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "创建人：", item.getString("createUserName")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "客户类别：", item.getString("clientType")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "合同编号：", item.getString("contractCode")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "业务员：", item.getString("clerkName")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "设计师：", item.getString("designerName")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "客服：", item.getString("serviceName")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "收款账户：", item.getString("bankname")));
        detailsLinear.addView(getLinesView(this, 8));
        // Amount rows add the ¥ prefix by concatenation, so an absent field reads "¥null".
        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "折扣金额：", "¥" + item.getString("discountPrice")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "审核日期：", item.getString("auditDate")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "审核人：", item.getString("auditUserName")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "单据状态：", item.getString("auditStateStr")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "已开金额：", "¥" + item.getString("invoiceAmount")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "未开金额：", "¥" + item.getString("notInvoiceAmount")));
        detailsLinear.addView(getLinesView(this, 8));
        // getDetailsGroup matches on this label text to colour the count blue and, when it is
        // positive, make it clickable. Renaming the label would drop that behaviour.
        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "关联收票数：", item.getString("invoiceCount")));

        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(CollectionOrderDetailsActivity.this, "备注：", item.getString("remark")));

        imageRows.clear();
        // A null or absent attachList leaves imageRows empty, which hides the attachment section
        // below. Each path is trimmed and turned into a full image URL by Utils.getImageFileUrl.
        JSONArray itemArr = JSON.parseArray(item.getString("attachList"));
        if (itemArr != null) {
            for (int i = 0; i < itemArr.size(); i++) {
                JSONObject imgJson = itemArr.getJSONObject(i);
                PicsItems mPicsItems = new PicsItems();
                mPicsItems.setImg_url(Utils.getImageFileUrl(imgJson.getString("path").trim()));
                imageRows.add(mPicsItems);
            }
        }
        if (imageRows != null && imageRows.size() > 0) {
            findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
            // annex_bg_view and annex_rela appear only with three or more images. With one or two
            // images they are hidden.
            if (imageRows.size() >= 3) {
                findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                findViewById(R.id.annex_rela).setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams gridParam = (LinearLayout.LayoutParams) mGridView.getLayoutParams();//取控件mGridView当前的布局参数
            // Width multiplier by count: 1–3 gives 1, 4–6 gives 2, 7–9 gives 3, and so on.
            int recommend = (imageRows.size() + 2) / 3;
            // Used only when the count is a multiple of 3. With W = DynamicView.dynamicWidth and g
            // = dp2px(25), 6 images give 2W − 6g.
            int width = DynamicView.dynamicWidth(this) * recommend
                    - imageRows.size() * Utils.dp2px(this, 25);
            // The other counts use W/3 per image. For example, 4 images with W = 1080 and g = 75
            // give 360·4 − 300 = 1140px. Both branches come to about count × (W/3 − g).
            int width_lin = imageRows.size() % 3 != 0 ? DynamicView.dynamicWidth(this) / 3
                    * imageRows.size()
                    - imageRows.size()
                    * Utils.dp2px(this, 25) : width;

            gridParam.width = width_lin;
            gridParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            int row_linear = Utils.dp2px(this, 60);//每一行的高度
            DynamicView.dynamicSizeRela(row_linear, Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
            mGridView.setLayoutParams(gridParam);
            ImgGridAdapter myGridAdapter = new ImgGridAdapter(CollectionOrderDetailsActivity.this, imageRows);
            // One column per image keeps every attachment in a single row that matches the width
            // computed above. The spacing is in pixels.
            mGridView.setNumColumns(imageRows.size());
            mGridView.setHorizontalSpacing(10);
            mGridView.setAdapter(myGridAdapter);
            mGridView.setOnItemClickListener(this);
            annex_size_tx.setText("共 " + imageRows.size() + " 张");
        } else {
            findViewById(R.id.annex_linear).setVisibility(View.GONE);
        }

        procedureNameTx.setText(item.getString("currentNodeName"));
        // fastjson's getIntValue reads an absent myWorkFlowId as 0, which also hides the
        // approval-process entry.
        if (item.getIntValue("myWorkFlowId") == 0) {
            procedureRela.setVisibility(View.GONE);
        } else {
            procedureRela.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the approval-process screen with type 28 and the ids from the latest reply, or
        // from the intent if no reply has arrived yet.
        if (v.getId() == R.id.procedure_rela) {
            Intent intent = new Intent(this, ChangeApprovalProcessActivity.class);
            intent.putExtra("id", billId);
            intent.putExtra("type", 28);
            intent.putExtra("projectId", projectId);
            startActivity(intent);
        }
    }

    /**
     * Builds a label/value row whose value TextView sits RIGHT_OF the label id 100000003 within
     * the same row. Unlike the bill-details screen, rows get no click listener unless the label
     * contains 关联收票数.
     */
    private RelativeLayout getDetailsGroup(Activity mContext, String name, String value) {
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        relaLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams txParame1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relaLayout.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, name), txParame1);

        RelativeLayout.LayoutParams txParame2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txParame2.addRule(RelativeLayout.RIGHT_OF, 100000003);
        txParame2.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView txView = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, value);
        txView.setText(value);
        // The count row always gets blue text, but it becomes clickable only when
        // Utils.setInteger(value) is above 0. The text and the whole row get identical listeners.
        // A tap opens the invoicing bill when invoice > 0, otherwise the invoicing list for billId
        // passed as a string. Both fields are read at tap time, so they reflect the latest load.
        if (name.contains("关联收票数")) {
            txView.setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
            if (Utils.setInteger(value) > 0) {
                txView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (invoice > 0) {
                            Intent intent = new Intent(mContext, InvoicingBillingActivity.class);
                            intent.putExtra("billId", invoice);
                            intent.putExtra("billType", 1);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(mContext, InvoicingListNewActivity.class).putExtra("billType", 1).putExtra("billId", billId + "")
                                    .putExtra("fromModule", "").putExtra("title", "开票列表"));
                        }
                    }
                });
                relaLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (invoice > 0) {
                            Intent intent = new Intent(mContext, InvoicingBillingActivity.class);
                            intent.putExtra("billId", invoice);
                            intent.putExtra("billType", 1);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(mContext, InvoicingListNewActivity.class).putExtra("billType", 1).putExtra("billId", billId + "")
                                    .putExtra("fromModule", "").putExtra("title", "开票列表"));
                        }
                    }
                });
            }
        }
        txView.setEllipsize(TextUtils.TruncateAt.END);
        relaLayout.addView(txView, txParame2);
        return relaLayout;
    }

    /**
     * Full-width blank gap of the given dp height, used between detail rows.
     */
    private View getLinesView(Activity mContext, int height) {
        View lineView = new View(mContext);
        LinearLayout.LayoutParams viewParame = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, height));
        lineView.setLayoutParams(viewParame);
        return lineView;
    }

    /**
     * Rebuilds a viewer list from every attachment and opens FileLoaderUtil at the tapped
     * position, so the preview can page through all the images.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<FileProjectDynamic> fileList = new ArrayList<FileProjectDynamic>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
            fileProjectDynamic.url = imageRows.get(i).getImg_url();
            fileProjectDynamic.fileName = imageRows.get(i).getTitle();
            fileList.add(fileProjectDynamic);
        }
        FileLoaderUtil.getInstance(this).mFindFile(fileList, position,"附件预览");// 加载文件数据
    }

    /**
     * Reloads the bill when the project_delay_details broadcast arrives. The filter in onCreate
     * admits only that action, and the equals check repeats the test.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("project_delay_details")) {
                //获取数据
                getData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadReceiver);
    }
}
