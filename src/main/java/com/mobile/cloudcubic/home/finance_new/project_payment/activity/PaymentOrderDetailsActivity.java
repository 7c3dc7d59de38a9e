/*
 * Shows the details of one project payment bill and lets the user open its approval flow, linked
 * invoices and attachments. onCreate reads billId, projectId and mBillType from the intent,
 * registers a receiver that reloads on the "project_delay_details" broadcast, builds the views and
 * posts the bill id to GetPaidDetail. A successful response goes to getDateList, which fills the
 * fixed text views, rebuilds the optional detail rows, lays out the attachment grid and shows or
 * hides the approval row. billId and projectId are then replaced by the server's values, and the
 * click handlers read those fields when they launch other screens. mLoaded records that a response
 * has arrived, so a later failed refresh leaves the screen open.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 功能:项目付款申请或付款单详情
 */
public class PaymentOrderDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Container for the optional label/value rows; getDateList empties and refills it on every
     * response.
     */
    private LinearLayout detailsLinear;
    private PullToRefreshScrollView mScrollView;//ScrollView
    private GridView mGridView;//附件img
    private RelativeLayout procedureRela;
    private TextView annex_size_tx, procedureNameTx;

    /**
     * billId is the only request parameter. mBillType only chooses the title: 1 gives the
     * payment-slip title, and any other value, including a missing extra read as 0, gives the
     * application title.
     */
    private int billId, projectId, mBillType;//是项目付款申请单或付款单
    /**
     * Becomes true after the first response with request code 357, whatever its status; onFailure
     * reads it to decide whether to close the screen.
     */
    private boolean mLoaded;
    private BroadCast mBroadReceiver;
    /**
     * Attachment list shared by the grid adapter and onItemClick. getDateList clears and refills
     * it on each load, so both always see the same order.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();

    /**
     * Reloads the bill when another screen sends the "project_delay_details" broadcast. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_delay_details")) {
                getData();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras read as 0.
        billId = getIntent().getIntExtra("billId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        mBillType = getIntent().getIntExtra("mBillType", 0);
        if (mBillType == 1) {
            setTitleContent("付款单详情");
        } else {
            setTitleContent("付款申请详情");
        }

        mBroadReceiver = new BroadCast();
        IntentFilter mFilter = new IntentFilter("project_delay_details");
        // Registered before the first load, so a broadcast that arrives while that load runs
        // starts another reload.
        registerReceiver(mBroadReceiver, mFilter);

        // The views must be looked up before getData, because both callbacks call mScrollView and
        // onSuccess fills the other views.
        initView();
        getData();
    }

    private void initView() {
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just closes its
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
    }

    /**
     * 请求服务器，获取数据
     */
    private void getData() {
        // The loading dialog shown here is hidden in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        // Request code 357 is how the callbacks recognise this response; the bill id goes as "id".
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Financial/GetPaidDetail", 357, mapParameter(put("id", billId)), this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The screen holds a single record, so a pull-down reloads all of it and there is no
        // paging.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is nothing further to load, so pull-up only ends the refresh animation.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String resultCallBack, int requestCode) {
        // Dialog and indicator are closed before the code is checked, so they close for any
        // response.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357) {
            getDateList(resultCallBack);
            // Set even when getDateList only showed the server's error message, because that still
            // counts as a load.
            mLoaded = true;
        }
    }

    @Override
    public void onFailure(Object resultCallBack, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357 && !mLoaded) {
            // A failed first load closes the screen, because without data there is nothing to show.
            finish();
        }
        // The failure message is shown even when finish() was just called.
        Config.setRequestFailure(this, resultCallBack);
    }

    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_payment_order_details_activity);
    }

    protected void onBackClick(View v) {
        finish();
    }

    protected void onIntentClick(View v) {
    }

    protected String setTitleString() {
        return "付款单详情";
    }

    /**
     * 功能：获取数据
     *
     * @param resultCallBack
     */
    private void getDateList(String resultCallBack) {
        JSONObject mJSONObject = Utils.jsonIsTrue(resultCallBack);
        // Only status 200 fills the screen; the "data" field is then parsed again from the raw
        // response string.
        if (mJSONObject.getIntValue("status") == 200) {
            JSONObject mJson = JSON.parseObject(JSON.parseObject(resultCallBack).getString("data"));
            // With no data the method returns early and every view keeps its previous content.
            if (mJson == null) {
                return;
            }
            // The server's id and project id replace the intent values; the approval-process and
            // invoice-list launches use these.
            billId = mJson.getIntValue("id");
            projectId = mJson.getIntValue("projectId");

            getTextView(R.id.bill_time_tx).setText(mJson.getString("createTime"));
            //单据编号
            getTextView(R.id.bill_code_tx).setText(mJson.getString("costCode"));
            //收款人
            getTextView(R.id.payee_name_tx).setText(mJson.getString("bankUser"));
            //申请金额
            getTextView(R.id.this_payment_tx).setText(mJson.getString("realPrice"));
            //应付金额
            getTextView(R.id.amount_payable_tx).setText(mJson.getString("allprice"));
            //付款金额
            getTextView(R.id.cumulative_payment_tx).setText(mJson.getString("allRealPrice"));

            // Emptying first keeps a refresh from stacking a second copy of every row; a 12dp gap
            // then heads the list.
            detailsLinear.removeAllViews();
            detailsLinear.addView(getLinesView(this, 12));

            // Each row is added only when its field is non-empty and is followed by an 8dp gap.
            // Example: with only createUserName and remarks present, the children are the 12dp
            // gap, the creator row, an 8dp gap and the remarks row.
            if (!TextUtils.isEmpty(mJson.getString("createUserName"))) {
                detailsLinear.addView(getDetailsGroup(this, "创建人：", mJson.getString("createUserName")));//创建人
                detailsLinear.addView(getLinesView(this, 8));
            }
            if (!TextUtils.isEmpty(mJson.getString("bankName"))) {
                detailsLinear.addView(getDetailsGroup(this, "付款账户：", mJson.getString("bankName")));//付款账户
                detailsLinear.addView(getLinesView(this, 8));
            }
            if (!TextUtils.isEmpty(mJson.getString("bankname"))) {
                detailsLinear.addView(getDetailsGroup(this, "折扣账户：", mJson.getString("bankname")));//折扣账户
                detailsLinear.addView(getLinesView(this, 8));
            }
            if (!TextUtils.isEmpty(mJson.getString("factorage"))) {
                detailsLinear.addView(getDetailsGroup(this, "手续费：", mJson.getString("factorage")));//手续费
                detailsLinear.addView(getLinesView(this, 8));
            }
            if (!TextUtils.isEmpty(mJson.getString("auditDate"))) {
                detailsLinear.addView(getDetailsGroup(this, "审核日期：", mJson.getString("auditDate")));//审核日期
                detailsLinear.addView(getLinesView(this, 8));
            }
            if (!TextUtils.isEmpty(mJson.getString("auditUserName"))) {
                detailsLinear.addView(getDetailsGroup(this, "审核人：", mJson.getString("auditUserName")));//审核人
                detailsLinear.addView(getLinesView(this, 8));
            }
            if (!TextUtils.isEmpty(mJson.getString("auditStateStr"))) {
                detailsLinear.addView(getDetailsGroup(this, "单据状态：", mJson.getString("auditStateStr")));//单据状态
                detailsLinear.addView(getLinesView(this, 8));
            }
            if (!TextUtils.isEmpty(mJson.getString("invoiceAmount"))) {
                // Both invoice amounts are shown with a "¥" prefix, which the other amount rows
                // lack.
                detailsLinear.addView(getDetailsGroup(this, "已开金额：", "¥" + mJson.getString("invoiceAmount")));//已开金额
                detailsLinear.addView(getLinesView(this, 8));
            }
            if (!TextUtils.isEmpty(mJson.getString("notInvoiceAmount"))) {
                detailsLinear.addView(getDetailsGroup(this, "未开金额：", "¥" + mJson.getString("notInvoiceAmount")));//未开金额
                detailsLinear.addView(getLinesView(this, 8));
            }
            if (!TextUtils.isEmpty(mJson.getString("invoiceCount"))) {
                // getDetailsGroup recognises this row by its label and makes the count a link to
                // the invoice list.
                detailsLinear.addView(getDetailsGroup(this, "关联收票数：", mJson.getString("invoiceCount")));//关联收票数
                detailsLinear.addView(getLinesView(this, 8));
            }
            if (!TextUtils.isEmpty(mJson.getString("bankUser"))) {
                detailsLinear.addView(getDetailsGroup(this, "开户行：", mJson.getString("bankName")));//开户行
                detailsLinear.addView(getLinesView(this, 8));
            }
            if (!TextUtils.isEmpty(mJson.getString("bankAccount"))) {
                detailsLinear.addView(getDetailsGroup(this, "账号：", mJson.getString("bankAccount")));//账号
                detailsLinear.addView(getLinesView(this, 8));
            }
            if (!TextUtils.isEmpty(mJson.getString("remarks"))) {
                // Remarks is the last row, so no gap follows it.
                detailsLinear.addView(getDetailsGroup(this, "备注：", mJson.getString("remarks")));//备注
            }
            // Cleared before refilling so a reload does not append a second copy of the
            // attachments.
            imageRows.clear();
            JSONArray mArray = JSON.parseArray(mJson.getString("attachList"));
            if (mArray != null) {
                for (int y = 0; y < mArray.size(); y++) {
                    JSONObject attachJson = mArray.getJSONObject(y);
                    PicsItems mPic = new PicsItems();
                    // Each path is trimmed and turned into a full file URL; only the URL is set on
                    // the item.
                    mPic.setImg_url(Utils.getImageFileUrl(attachJson.getString("path").trim()));
                    imageRows.add(mPic);
                }
            }

            if (imageRows != null && imageRows.size() > 0) {
                findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                // The background view and the extra overlay appear only with three or more images.
                if (imageRows.size() >= 3) {
                    findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                    findViewById(R.id.annex_rela).setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) (mGridView.getLayoutParams()); //取控件当前的布局参数
                int linearWidth = 0;
                // Width example: 4 images on a 1080px dynamic width with 25dp = 75px gives 4 × 360
                // − 4 × 75 = 1140. When the count is a multiple of 3, the full width is used once
                // per group of three, minus the same per-image gap.
                if (imageRows.size() % 3 != 0) {
                    linearWidth = (imageRows.size() * (DynamicView.dynamicWidth(this) / 3)) - imageRows.size() * Utils.dp2px(this, 25);//总宽度
                } else {
                    linearWidth = DynamicView.dynamicWidth(this) * ((imageRows.size() + 2) / 3) - imageRows.size() * Utils.dp2px(this, 25);//总宽度
                }
                // The grid gets one column per image, so this width alone decides how wide each
                // column is.
                linearParams.width = linearWidth;
                linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));

                mGridView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件mGridView
                // One column per image keeps all attachments in a single row.
                mGridView.setNumColumns(imageRows.size());//列表长度
                // Spacing is given in raw pixels, not dp.
                mGridView.setHorizontalSpacing(10);//图片水平间距10px
                ImgGridAdapter mImgAdapter = new ImgGridAdapter(this, imageRows);
                mGridView.setAdapter(mImgAdapter);
                mGridView.setOnItemClickListener(this);
                // The count label shows how many attachments were loaded, for example "共 4 张".
                annex_size_tx.setText("共 " + imageRows.size() + " 张");
            } else {
                findViewById(R.id.annex_linear).setVisibility(View.GONE);
            }

            procedureNameTx.setText(mJson.getString("currentNodeName"));
            // getIntValue gives 0 when "myWorkFlowId" is missing, so the approval row is hidden
            // for a bill without a workflow id, while the node name is still set on the hidden
            // text.
            if (mJson.getIntValue("myWorkFlowId") == 0) {//审批ID
                procedureRela.setVisibility(View.GONE);
            } else {
                procedureRela.setVisibility(View.VISIBLE);
            }

        } else {
            // Any status other than 200 shows the server's "msg" text and fills no views.
            DialogBox.alertFins(this, mJSONObject.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the approval row uses this listener.
        switch (v.getId()) {
            case R.id.procedure_rela://审批流程
                Intent intent = new Intent(this, ChangeApprovalProcessActivity.class);
                // billId and projectId are the values from the last successful load; type 27 is
                // fixed for payment bills.
                intent.putExtra("id", billId);
                intent.putExtra("type", 27);//付款单是27
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
        }
    }

    /**
     * 功能：添加详情内容（一行、两行）
     */
    private RelativeLayout getDetailsGroup(final Activity mContext, String hint, String content) {
        //内容
        RelativeLayout mRelative = ViewUtils.getRelaLayout(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        mRelative.setBackgroundResource(R.drawable.all_bg_tran);
        // The label gets view id 100000003 so the value below can be placed to its right.
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelative.addView(ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
                14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hint), hintParams);

        RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This rule refers to the label's view id, so both ids must be changed together.
        valueParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        valueParams.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView contentTx = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.purpose_important_color_212121),
                14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, content);
        contentTx.setText(content);
        // Only the "关联收票数" row is coloured blue, and it becomes clickable only when its count
        // parses above 0. Example: "0" stays blue but inert; "3" makes both the text and the whole
        // row open the invoice list.
        if (hint.contains("关联收票数")) {
            contentTx.setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
            if (Utils.setInteger(content) > 0) {
                contentTx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // billId is read when the click happens, so it is the most recently loaded
                        // id, passed as a string.
                        startActivity(new Intent(mContext, InvoicingListNewActivity.class).putExtra("billType", 2).putExtra("billId", billId + "").putExtra("fromModule", "ProjectSPayManager")
                                .putExtra("title", "收票列表"));
                    }
                });
                mRelative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, InvoicingListNewActivity.class).putExtra("billType", 2).putExtra("billId", billId + "").putExtra("fromModule", "ProjectSPayManager")
                                .putExtra("title", "收票列表"));
                    }
                });
            }
        }
        // Values too long for the row are cut off with an ellipsis at the end.
        contentTx.setEllipsize(TextUtils.TruncateAt.END);
        mRelative.addView(contentTx, valueParams);
        return mRelative;
    }

    /**
     * 功能：添加间隔视图
     */
    private View getLinesView(Activity mContext, int heightDp) {
        // An empty view used as a vertical gap: full width and the given height in dp, converted
        // to pixels.
        View mView = new View(mContext);
        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, heightDp));
        mView.setLayoutParams(linesParams);
        return mView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview list is built from imageRows in the grid's order, so the tapped position
        // points to the same attachment.
        List<FileProjectDynamic> mList = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic mDynamic = new FileProjectDynamic();
            mDynamic.url = imageRows.get(i).getImg_url();
            mDynamic.fileName = imageRows.get(i).getTitle();
            mList.add(mDynamic);
        }
        // The preview opens at the tapped attachment.
        FileLoaderUtil.getInstance(this).mFindFile(mList, position, "附件预览");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mBroadReceiver);
    }
}
