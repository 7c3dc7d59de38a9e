/*
 * Shows one deposit letter-of-intent record fetched from the server, and lets the user act on it:
 * edit, delete, submit, review or reverse review, request a chargeback, open e-signing, and show a
 * payment QR code. onCreate reads the record and project ids from the intent, registers a receiver
 * for "project_topayfor", builds the views and calls getData. Every network reply comes back
 * through onSuccess, and the request code picks the handler. getDateList fills the screen from the
 * detail reply and caches status and permission flags in fields. onClick and the payment dialog
 * later read those fields to decide which requests to send and which screens to open.
 */
package com.mobile.cloudcubic.home.design.details;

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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.adapter.DesignImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.chargeback.ChargeBackActivity;
import com.mobile.cloudcubic.home.design.details.chargeback.ChargeBackApprovalProcessActivity;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * @Description: app-定金意向书详情页
 */
public class ToPayForDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    private PullToRefreshScrollView mScrollView;
    private LinearLayout mPartakeEventLinear;//参与活动
    private DesignImgItemAdapter mGridAdapter;
    /**
     * Attachment items that back the three-column grid adapter; getDateList clears and refills
     * this same list instance in place and then notifies the adapter.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    private MeasureOpinionAdapter mAdapter;
    private RecyclerView mRecyclerGird;
    private View mMeasureRejectIcon;
    private BroadCast mBroadReceiver;
    private RelativeLayout mMeasureRejectRela;//驳回内容
    private TextView mMeasureRejectTx;
    private ListViewScroll mRejectList;
    /**
     * Backs the opinion list adapter; the opinion section is shown only while this list has
     * entries.
     */
    private List<MeasureOpinion> rejectList = new ArrayList<>();
    /**
     * Sent as "mRefresh" with each detail request: 0 on the first load in onCreate, 1 on every
     * later reload.
     */
    private int mRefresh;
    /**
     * Record type from the detail reply, sent as "dataType" when requesting a payment QR code.
     */
    private int mToPayForType;
    private int esignStatus;
    /**
     * 1 when the server allows starting a signature; it also decides whether the "more" button is
     * shown as the start-signing action.
     */
    private int isShowesignbutton;//是否显示发起签署按钮
    private int esignBottomButton;
    private LinearLayout detailsLinear;
    private TextView mToPayForTitleTx;
    /**
     * Starts as the intent's "id" extra and is then replaced by the id in each detail reply; a
     * value above 0 means an existing record, and 0 puts the screen in create mode.
     */
    private int mToPayForId;
    private int activeId;
    private LinearLayout mEditLinear;
    private LinearLayout mMoreLinear;
    private LinearLayout mDeleteLinear;
    private LinearLayout mExamineLinear;
    private TextView mCreateDate, mMoneyDate, mReceivableMoney, mPaidMoney, mPaidType, mEventTx;
    private TextView mToPayForInfo;
    private TextView mTopayforContent;
    private View mViewLine, mEditView, mExamineView, mMoreView;
    private TextView mEditTx, mExamineTx, mSubmitTx,mMoreTx;
    /**
     * Record status from the last detail reply (0 to 4 are handled); it picks the badge colour and
     * the bottom buttons, and onClick branches on it.
     */
    private int mTopayForStatus;
    private RelativeLayout procedureRela;
    private TextView procedureNameTx;
    /**
     * 1 when a chargeback is in progress: it shows the approval-process row, hides the chargeback
     * button and overrides the status badge text.
     */
    private int isReturn;
    private int isManager;
    private int isShowFuKuanBtn;
    /**
     * URL from the detail reply, passed unchanged to the e-sign screen.
     */
    private String checkEsignUrl;
    /**
     * The intent's "type" extra, sent with every request for this record; the value 2 switches the
     * e-sign typeId from 12 to 13 and the signing module from 4 to 8968.
     */
    private int type;
    /**
     * Project id from the intent's "projectId" extra, included in the action URLs and in screens
     * opened from here.
     */
    private int id;
    private TextView mChargeBackTx;
    private TextView go_collect_payment_tx;
    private int isShowOpenBank;
    private int isChonseDJTDFlow;
    /**
     * Server flags cached only to be forwarded to the chargeback screen.
     */
    private int isSDLL;
    /**
     * From the detail reply: 2 makes the payment dialog offer a choice between scan and POS; any
     * other value is used directly as the QR code type.
     */
    private int erCodeShowType;
    /**
     * QR code type of the most recent payment request (0 scan, 1 POS, or erCodeShowType);
     * onSuccess reads it again to title the QR dialog.
     */
    private int codeType;

    private String AccountMsg;
    /**
     * Account message and status from the detail reply, passed on to the e-sign screen.
     */
    private int AccountStatus;

    /**
     * Chargeback status; 2 turns the procedure text one colour and changes the badge to the
     * finished-chargeback style.
     */
    private int returnStatus;
    /**
     * 0 hides the signing-company row; also passed to the edit screen.
     */
    private int isShowMoreCompany;

    private TextView mESignNameTx,mESignSealTx;


    private LinearLayout mESignLinear;

    /**
     * Reads the ids, registers the refresh receiver (unregistered in onDestroy) and loads the
     * record. mRefresh is set to 1 only after the first getData, so that first request alone sends
     * mRefresh 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("projectId", 0);
        mToPayForId = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);

        mBroadReceiver = new BroadCast();
        IntentFilter pFilter = new IntentFilter("project_topayfor");
        registerReceiver(mBroadReceiver, pFilter);

        initView();
        getData();
        mRefresh = 1;
    }

    /**
     * Posts the detail request for page 1 with the configured page size under request code 0x165,
     * which onSuccess hands to getDateList; a loading dialog stays up until onSuccess or onFailure
     * clears it.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/LetterInfo/Detail", 1, Config.pageSize, 0x165,
                mapParameter(put("id", mToPayForId), put("type", type), put("mRefresh", mRefresh)), this);
    }

    /**
     * Unregisters the receiver registered in onCreate, so that broadcasts no longer reach this
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadReceiver);
    }

    /**
     * Looks up every view, attaches this activity as click listener for the action views, and
     * binds both adapters to their lists before any data arrives. The chargeback button starts
     * hidden and is shown only by getDateList.
     */
    private void initView() {
        detailsLinear = findViewById(R.id.details_linear);
        mToPayForTitleTx = findViewById(R.id.topayfor_title_tx);
        go_collect_payment_tx = findViewById(R.id.go_collect_payment_tx);
        go_collect_payment_tx.setOnClickListener(this);
        mPartakeEventLinear = findViewById(R.id.partake_event_linear);
        mPartakeEventLinear.setOnClickListener(this);
        mCreateDate = findViewById(R.id.create_date);
        mMoneyDate = findViewById(R.id.money_date);
        mReceivableMoney = findViewById(R.id.receivable_money);
        mPaidMoney = findViewById(R.id.paid_money);
        mPaidType = findViewById(R.id.paid_type);
        mEventTx = findViewById(R.id.event_tx);
        mToPayForInfo = findViewById(R.id.topayfor_info);
        mTopayforContent = findViewById(R.id.topayfor_content);
        mRecyclerGird = findViewById(R.id.listview_topayfor_rl);
        mMeasureRejectIcon = findViewById(R.id.topayfor_reject_icon);
        mMeasureRejectRela = findViewById(R.id.topayfor_reject_rela);
        mMeasureRejectTx = findViewById(R.id.topayfor_reject_tx);
        mMeasureRejectRela.setOnClickListener(this);
        mRejectList = findViewById(R.id.topayfor_reject_list);
        mAdapter = new MeasureOpinionAdapter(ToPayForDetailsActivity.this, rejectList);
        mRejectList.setAdapter(mAdapter);
        mScrollView = findViewById(R.id.pullScrollview);
        // Pull-to-refresh is enabled in both directions; pull-down reloads, while pull-up only
        // ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        mViewLine = findViewById(R.id.view1);
        mEditView = findViewById(R.id.topayfor_edit_view);
        mExamineView = findViewById(R.id.topayfor_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);

        mESignLinear = findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        findViewById(R.id.signature_linear).setOnClickListener(this);
        mESignNameTx = findViewById(R.id.e_sign_name_tx);
        mESignSealTx = findViewById(R.id.e_sign_seal_tx);

        mDeleteLinear = findViewById(R.id.topayfor_delete_linear);
        mEditLinear = findViewById(R.id.topayfor_edit_linear);
        mExamineLinear = findViewById(R.id.topayfor_examine_linear);
        mMoreLinear = findViewById(R.id.measure_more_linear);

        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);

        mEditTx = findViewById(R.id.topayfor_edit_tx);
        mExamineTx = findViewById(R.id.topayfor_examine_tx);

        mSubmitTx = findViewById(R.id.topayfor_submit_tx);
        mSubmitTx.setOnClickListener(this);


        mChargeBackTx = findViewById(R.id.topayfor_chargeback_tx);
        mChargeBackTx.setOnClickListener(this);
        mChargeBackTx.setVisibility(View.GONE);

        mMoreTx=findViewById(R.id.measure_more_tx);

        // Three-column attachment grid whose manager refuses vertical scrolling, so the outer
        // pull-to-refresh scroll view does all the scrolling.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false; //滚动开关
            }
        };
        mRecyclerGird.setLayoutManager(gridLayoutManager);
        mGridAdapter = new DesignImgItemAdapter(ToPayForDetailsActivity.this, imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        procedureRela = findViewById(R.id.procedure_rela);
        procedureNameTx = findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
    }

    /**
     * Pull-down reloads the whole record; onSuccess or onFailure then ends the refresh animation.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    /**
     * There is no paging, so pull-up just stops the refresh indicator straight away.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_topayfordetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "定金详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /**
     * Every reply first hides the loading dialog and ends the pull refresh, then is routed by
     * request code: 0x165 detail, 0x5188 submit, 0x2DC delete, 0x1655 payment QR code, 0x1523
     * start signing. Other codes are ignored.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 0x165) {//详情
            getDateList(result);
        } else if (requestCode == 0x5188) {//提交
            // After a successful submit it broadcasts a refresh on "project_topayfor" so other
            // listening screens reload, then reloads this record; on failure the server message is
            // shown in an alert.
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(ToPayForDetailsActivity.this, new String[]{"project_topayfor"}, true);
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                getData();
            } else {
                DialogBox.alert602(this, object.getString("msg"), result);
            }
        } else if (requestCode == 0x2DC) {//删除
            // After a successful delete the record is gone, so instead of reloading it broadcasts
            // the refresh and closes this screen.
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(ToPayForDetailsActivity.this, new String[]{"project_topayfor"}, true);
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                finish();
            } else {
                DialogBox.alert602(this, object.getString("msg"), result);
            }
        }else if (requestCode == 0x1655) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // The QR content is read from data.content, and codeType is the value saved when
                // the request was sent; it decides whether the dialog shows the POS title.
                mPromptBuilder(JSON.parseObject(object.getString("data")).getString("content"),codeType);
            } else {
                DialogBox.alert602(this, object.getString("msg"), result);
            }
        }

        else if (requestCode == 0x1523) {//去签署
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // The e-sign typeId is 12, or 13 when type is 2; onClick computes it the same way.
                int typeId = 12;
                if(type == 2){
                    typeId = 13;
                }
                JSONObject data = JSON.parseObject(object.getString("data"));
                // Opens the signing document from the reply's pdf name and paths, together with
                // the flags cached by the last detail load.
                startActivity(new Intent(this, ESignPDFWebViewActivity.class)
                        .putExtra("title",data.getString("pdfName"))
                        .putExtra("downPath", data.getString("pdfPath"))
                        .putExtra("path", data.getString("htmlPath"))
                        .putExtra("isShowUnlineSignBtn", data.getString("isShowUnlineSignBtn"))
                        .putExtra("esignBottomButton", esignBottomButton)
                        .putExtra("isShowesignbutton", isShowesignbutton)
                        .putExtra("checkEsignUrl",checkEsignUrl)
                        .putExtra("typeId", typeId)
                        .putExtra("module", 7)
                        .putExtra("AccountStatus",AccountStatus)
                        .putExtra("AccountMsg",AccountMsg)
                        .putExtra("id", mToPayForId)
                        .putExtra("projectId", id));
            } else {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }
        }
    }

    /**
     * Any failed request also clears the loading dialog and ends the refresh animation before
     * showing the error.
     */
    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(ToPayForDetailsActivity.this, result);
    }

    /**
     * Fills the screen from a detail reply. A status other than 200 shows an alert, and a missing
     * data object returns with the screen unchanged. Otherwise it caches the flags that onClick
     * uses, then branches on the id: above 0, it shows the fields, attachments, custom rows,
     * status badge and matching buttons; otherwise it switches to create mode.
     */
    private void getDateList(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") != 200) {
            DialogBox.alert602(this, object.getString("msg"), result);
            return;
        }
        // The data object is parsed again from the raw reply string rather than from the checked
        // object.
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (jsonObject == null) {
            return;
        }
        erCodeShowType = jsonObject.getIntValue("erCodeShowType");
        isShowMoreCompany = jsonObject.getIntValue("isShowMoreCompany");
        if (isShowMoreCompany == 0) {
            findViewById(R.id.company_linear).setVisibility(View.GONE);
        } else {
            findViewById(R.id.company_linear).setVisibility(View.VISIBLE);
        }
        isShowFuKuanBtn = jsonObject.getIntValue("isShowFuKuanBtn");
        if(isShowFuKuanBtn == 1){
            go_collect_payment_tx.setVisibility(View.VISIBLE);
        }else{
            go_collect_payment_tx.setVisibility(View.GONE);
        }
        isReturn = jsonObject.getIntValue("isReturn");//是否显示退单申请
        isManager = jsonObject.getIntValue("isManager");//显示退单按钮
        isChonseDJTDFlow = jsonObject.getIntValue("isChonseDJTDFlow");
        isSDLL = jsonObject.getIntValue("isSDLL");
        isShowOpenBank = jsonObject.getIntValue("isShowOpenBank");
        returnStatus = jsonObject.getIntValue("returnStatus");//退单状态

        if (isReturn == 1) {
            procedureRela.setVisibility(View.VISIBLE);
        } else {
            procedureRela.setVisibility(View.GONE);
        }
        procedureNameTx.setText(jsonObject.getString("returnStatusStr"));
        // The chargeback button appears only for a manager when no chargeback is in progress; for
        // example isManager 1 with isReturn 1 hides it.
        if (isManager == 1 && isReturn == 0) {
            mChargeBackTx.setVisibility(View.VISIBLE);
        } else {
            mChargeBackTx.setVisibility(View.GONE);
        }

        if (returnStatus == 2) {
            procedureNameTx.setTextColor(getResources().getColor(R.color.wuse37));
        } else {
            procedureNameTx.setTextColor(getResources().getColor(R.color.wuse388));
        }

        isShowesignbutton = jsonObject.getIntValue("isShowesignbutton");
        esignBottomButton = jsonObject.getIntValue("esignBottomButton");
        checkEsignUrl = jsonObject.getString("checkEsignUrl");

        if(jsonObject.getIntValue("isShowesign") == 1){
            findViewById(R.id.signature_linear).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.signature_linear).setVisibility(View.GONE);
        }
        // The document's html and pdf paths are stored as view tags, and the e-sign click handler
        // reads them back.
        mESignNameTx.setText(jsonObject.getString("pdfName"));
        mESignNameTx.setTag(jsonObject.getString("htmlPath"));
        mESignSealTx.setText(jsonObject.getString("esignStatusStr"));
        mESignSealTx.setTag(jsonObject.getString("pdfPath"));

        AccountMsg = jsonObject.getString("AccountMsg");
        AccountStatus = jsonObject.getIntValue("AccountStatus");
        esignStatus = jsonObject.getIntValue("esignStatus");

        // The server's id replaces the one from the intent, so an id of 0 in the reply puts the
        // screen into create mode even if the intent carried one.
        mToPayForId = jsonObject.getIntValue("id");
        mToPayForType = jsonObject.getIntValue("type");
        activeId = jsonObject.getIntValue("activityInfo");
        mToPayForTitleTx.setText(jsonObject.getString("name"));
        if (mToPayForId > 0) {
            mSubmitTx.setText("提交");
            String activityName = jsonObject.getString("activityName");
            if (TextUtils.isEmpty(activityName)) {
                mPartakeEventLinear.setVisibility(View.GONE);
            } else {
                mPartakeEventLinear.setVisibility(View.VISIBLE);
            }
            mCreateDate.setText(jsonObject.getString("createTime"));
            mMoneyDate.setText(jsonObject.getString("dateOfReceipt"));
            mReceivableMoney.setText("￥" + jsonObject.getString("receivableDeposit"));
            mPaidMoney.setText("￥" + jsonObject.getString("realprice"));
            mPaidType.setText(jsonObject.getString("lettertypeStr"));
            getTextView(R.id.paid_code).setText(jsonObject.getString("code"));
            mEventTx.setText(jsonObject.getString("activityName"));
            // An empty memo hides the content view; otherwise the memo text is shown.
            if (jsonObject.getString("memo").equals("")) {
                mTopayforContent.setVisibility(View.GONE);
            } else {
                mTopayforContent.setVisibility(View.VISIBLE);
                mTopayforContent.setText(jsonObject.getString("memo"));
            }

            mToPayForInfo.setText(" " + jsonObject.getString("statusStr") + " ");
            TextView sizeTx = getTextView(R.id.company_tx);
            sizeTx.setText(jsonObject.getString("subjectCompanyName"));//签约公司
            //附件
            JSONArray rows = JSON.parseArray(jsonObject.getString("rows"));
            // If the reply has no "rows" array, the grid keeps the attachments from the previous
            // load, because the list is cleared only inside this branch.
            if (rows != null) {
                imageRows.clear();
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                    fileProjectDynamic.url = row.getString("path");
                    imageRows.add(fileProjectDynamic);
                }
            }
            mGridAdapter.notifyDataSetChanged();

            // Custom rows are rebuilt from scratch on every load: one leading line view, then one
            // label group per customList entry in the form "title：remark".
            detailsLinear.removeAllViews();
            detailsLinear.addView(ViewUtils.getLeftLinesView(this, 0, 12));
            JSONArray jsonArray = JSON.parseArray(jsonObject.getString("customList"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object1 = JSON.parseObject(jsonArray.get(i).toString());
                    if (object1 != null) {
                        detailsLinear.addView(ContractConfigView.getDetailsGroup(this, object1.getString("title") + "：", object1.getString("remark")));
                    }
                }
            }

            mTopayForStatus = jsonObject.getIntValue("status");
            if (rejectList.size() > 0) {
                mMeasureRejectRela.setVisibility(View.VISIBLE);
                mMeasureRejectTx.setText("意见");
            } else {
                mMeasureRejectRela.setVisibility(View.GONE);
                mRejectList.setVisibility(View.GONE);
            }

            //设置状态
            mToPayForInfo.setTextColor(ContextCompat.getColor(this, R.color.white));
            // Status 0 and status 4 show Edit, Delete and Submit; status 1 and status 3 relabel
            // edit as Reject and show Reject plus Review; status 2 shows only Reverse review. Any
            // other status leaves the buttons as they were.
            if (mTopayForStatus == 0) {
                mToPayForInfo.setTextColor(ContextCompat.getColor(this, R.color.purpose_auxiliary_color_9e9e9e));
                mToPayForInfo.setBackgroundResource(R.drawable.munifamegray_linght);
                mEditTx.setText("编辑");
                mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
                setBottomButton(1, 1, 1, 0, 1, 0);
            } else if (mTopayForStatus == 1) {
                if (jsonObject.getString("statusStr").equals("已提交")) {
                    mToPayForInfo.setBackgroundResource(R.drawable.munifameyellow);
                } else {
                    mToPayForInfo.setBackgroundResource(R.drawable.munifamered);
                }
                mEditTx.setText("驳回");
                mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
                mExamineTx.setText("审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.white));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                setBottomButton(1, 0, 0, 1, 1, 1);
            } else if (mTopayForStatus == 2) {
                mToPayForInfo.setBackgroundResource(R.drawable.munifameblue);

                mExamineTx.setText("反审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.wuse48));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
                setBottomButton(0, 0, 0, 1, 0, 1);
            } else if (mTopayForStatus == 3) {
                mToPayForInfo.setBackgroundResource(R.drawable.munifamegreen);
                mEditTx.setText("驳回");
                mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);

                mExamineTx.setText("审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.white));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                setBottomButton(1, 0, 0, 1, 1, 1);
            } else if (mTopayForStatus == 4) {
                mToPayForInfo.setBackgroundResource(R.drawable.munifameorange);
                mEditTx.setText("编辑");
                mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
                setBottomButton(1, 1, 1, 0, 1, 0);
            }



            // A chargeback in progress replaces the status badge with "apply for chargeback" in
            // orange, or with the grey "charged back" badge once returnStatus is 2.
            if(isReturn == 1){
                mToPayForInfo.setText(" 申请退单 ");
                mToPayForInfo.setBackgroundResource(R.drawable.munifameorange);
                if (returnStatus == 2) {
                    mToPayForInfo.setText(" 已退单 ");
                    mToPayForInfo.setTextColor(ContextCompat.getColor(this, R.color.purpose_auxiliary_color_9e9e9e));
                    mToPayForInfo.setBackgroundResource(R.drawable.munifamegray_linght);
                }
            }

            // The "more" button is reused as the start-signing action and appears only when
            // isShowesignbutton is 1.
            if(jsonObject.getIntValue("isShowesignbutton") == 1){
                mMoreView.setBackgroundResource(R.mipmap.icon_rectification_initiate_signature);
                mMoreTx.setText("发起签署");
                mMoreLinear.setVisibility(View.VISIBLE);
            }else{
                mMoreLinear.setVisibility(View.GONE);
            }

        } else {
            // Create mode: Submit is relabelled "create letter of intent" and is the only bottom
            // button left visible.
            mSubmitTx.setText("创建意向书");
            setBottomButton(0, 0, 1, 0,0,0);
        }
    }

    //是否显示底部按钮
    private void setBottomButton(int editShow, int deleteShow, int submitShow, int examineShow, int _editShow, int _examineShow) {
        if (editShow == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (deleteShow == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }

        if (submitShow == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }

        if (examineShow == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }

        if (_editShow == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        if (_examineShow == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Sends each click to its action. typeId (12, or 13 when type is 2) is computed up front but
     * used only by the e-sign case.
     */
    @Override
    public void onClick(View v) {
        int typeId = 12;
        if(type == 2){
            typeId = 13;
        }
        switch (v.getId()) {
            case R.id.e_sign_linear:
            case R.id.signature_linear:
                // Opens the signing document using the name and the tags stored by getDateList;
                // before the first detail load the tags are null, so null paths are passed.
                startActivity(new Intent(this, ESignPDFWebViewActivity.class)
                        .putExtra("title", mESignNameTx.getText().toString())
                        .putExtra("path", (String) mESignNameTx.getTag())
                        .putExtra("downPath", (String) mESignSealTx.getTag())
                        .putExtra("esignBottomButton", esignBottomButton)
                        .putExtra("isShowesignbutton", isShowesignbutton)
                        .putExtra("checkEsignUrl",checkEsignUrl)
                        .putExtra("typeId", typeId)
                        .putExtra("module", 7)
                        .putExtra("AccountStatus",AccountStatus)
                        .putExtra("AccountMsg",AccountMsg)
                        .putExtra("id", mToPayForId)
                        .putExtra("projectId", id));
                break;
            case R.id.go_collect_payment_tx:
                showEditSignDialog(this,"定金");
                break;
            case R.id.measure_more_linear://发起签署
                // Asks the server to build the signing PDF under request code 0x1523; module is 4,
                // or 8968 when type is 2. The document screen opens only after a successful reply.
                setLoadingDiaLog(true);
                int moduleI = 4;
                if(type == 2){
                    moduleI = 8968;
                }
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Esign/CreateSignPDF/createpdf", 0x1523,
                        mapParameter(put("id", mToPayForId), put("type", type),
                                put("projectId", id),put("module", moduleI)), this);
                break;
            case R.id.procedure_rela:
                Intent intent = new Intent(this, ChargeBackApprovalProcessActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("id", mToPayForId);
                startActivity(intent);
                break;
            case R.id.topayfor_chargeback_tx:
                Intent intent1 = new Intent(this, ChargeBackActivity.class);
                intent1.putExtra("id", mToPayForId);
                intent1.putExtra("type", 1);
                intent1.putExtra("isChonseDJTDFlow", isChonseDJTDFlow);
                intent1.putExtra("isSDLL", isSDLL);
                intent1.putExtra("isShowOpenBank", isShowOpenBank);
                intent1.putExtra("projectId", id);
                startActivity(intent1);
                break;
            case R.id.topayfor_delete_linear:
                // Delete needs a confirmation first; only the positive button sends the GET
                // request, whose reply (0x2DC) closes the screen on success.
                new AlertDialog(this).builder().setMsg("确定删除该交定？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/designphase/letterInfoHandle.ashx?action=deletev1&id=" + mToPayForId + "&projectid=" + id + "&type=" + type, 0x2DC, ToPayForDetailsActivity.this);
                            }
                        })
                        .setNegativeButton("取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                break;
            case R.id.topayfor_edit_linear:
                // The edit button shows "Edit" only in status 0 or 4 and opens the editor there;
                // in the other statuses where it is visible (1 and 3) it reads "Reject" and opens
                // the review dialog with the audit and reject URLs.
                if (mTopayForStatus == 0 || (mTopayForStatus == 4)) {
                    Intent editIntent = new Intent(this, EditLetterOfIntentActivity.class);
                    editIntent.putExtra("projectId", id);
                    editIntent.putExtra("id", mToPayForId);
                    editIntent.putExtra("isShowMoreCompany", isShowMoreCompany);
                    editIntent.putExtra("type", type);
                    startActivity(editIntent);
                } else {
                    new ToExamineDialog(this).builder().setChannel(3).setToExamine(1)
                            .setUrl("/mobileHandle/designphase/letterInfoHandle.ashx?action=auditv1&id=" + mToPayForId + "&projectid=" + id + "&type=" + type,
                                    "/mobileHandle/designphase/letterInfoHandle.ashx?action=rejectv1&id=" + mToPayForId + "&projectid=" + id + "&type=" + type)
                            .setCanceledOnTouchOutside(false).show();
                }
                break;
            case R.id.topayfor_examine_linear:
                // In status 2 the review button reads "Reverse review" and opens the dialog with
                // only the reverse-review URL; otherwise it opens it with the audit and reject
                // URLs.
                if (mTopayForStatus == 2) {
                    new ToExamineDialog(this).builder().setChannel(3).setToExamine(3)
                            .setUrl("/mobileHandle/designphase/letterInfoHandle.ashx?action=unauditv1&id=" + mToPayForId + "&projectid=" + id + "&type=" + type)
                            .setCanceledOnTouchOutside(false).show();
                } else {
                    new ToExamineDialog(this).builder().setChannel(3).setToExamine(2)
                            .setUrl("/mobileHandle/designphase/letterInfoHandle.ashx?action=auditv1&id=" + mToPayForId + "&projectid=" + id + "&type=" + type,
                                    "/mobileHandle/designphase/letterInfoHandle.ashx?action=rejectv1&id=" + mToPayForId + "&projectid=" + id + "&type=" + type)
                            .setCanceledOnTouchOutside(false).show();
                }
                break;
            case R.id.topayfor_reject_rela:
                // Expands or collapses the opinion list and turns the arrow icon 180 degrees to
                // match.
                if (mRejectList.getVisibility() == View.VISIBLE) {
                    mMeasureRejectIcon.setRotation(0);
                    mRejectList.setVisibility(View.GONE);
                } else {
                    mMeasureRejectIcon.setRotation(180);
                    mRejectList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.topayfor_submit_tx:
                // Submit sends the record for an existing id (reply 0x5188); in create mode it
                // opens the creation screen for this project instead.
                if (mToPayForId > 0) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/letterInfoHandle.ashx?action=submitv1&id=" + mToPayForId + "&projectid=" + id + "&type=" + type, 0x5188, ToPayForDetailsActivity.this);
                } else {
                    Intent toPayForIntent = new Intent(this, CreatedLetterOfIntentActivity.class);
                    toPayForIntent.putExtra("projectId", id);
                    startActivity(toPayForIntent);
                }
                break;
        }

    }

    /**
     * Reloads the record when a "project_topayfor" broadcast carries isRefresh true; a missing
     * extra counts as false.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_topayfor")) {//定金意向书
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    getData();
                }
            }
        }
    }
    /**
     * Asks for an amount, then requests a payment QR code for this record under request code
     * 0x1655. The typed text is sent as it is; nothing here checks it.
     */
    private void showEditSignDialog(Context context, String titileTx) {
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this,R.style.DialogStyle).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_collection_input_dialog, null);
        ((TextView) view.findViewById(R.id.lable_title_tx)).setText(titileTx + "收款金额");
        ((TextView) view.findViewById(R.id.iv_close)).setOnClickListener(this);
        final EditText moneyEdit = view.findViewById(R.id.et_sign_name);
        moneyEdit.setHint("请输入收款金额");
        view.findViewById(R.id.setting_relative).setVisibility(View.GONE);

        final  TextView tvOff= view.findViewById(R.id.tv_off);
        tvOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With erCodeShowType 2 the user picks scan (codeType 0) or POS (codeType 1) from
                // an action sheet; otherwise erCodeShowType is used directly. moneyEdit is read
                // when the option is chosen, and the inner listeners still hold it after the input
                // dialog is dismissed below.
                if(erCodeShowType==2){
                    ActionSheetDialog dialog = new ActionSheetDialog(ToPayForDetailsActivity.this);
                    dialog.builder();
                    dialog.setTitle("请选择支付方式");
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.addSheetItem("扫码支付", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    codeType =0;
                                    setLoadingDiaLog(true);
                                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetShouKuanQRCode", 0x1655,
                                            mapParameter(put("money",  moneyEdit.getText().toString()), put("fromModule",2),put("dataId",mToPayForId),
                                                    put("dataType",mToPayForType),put("erCodeType",codeType)), ToPayForDetailsActivity.this);
                                }
                            });
                    dialog.addSheetItem("POS支付" ,  ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    codeType = 1;
                                    setLoadingDiaLog(true);
                                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetShouKuanQRCode", 0x1655,
                                            mapParameter(put("money",  moneyEdit.getText().toString()), put("fromModule",2),put("dataId",mToPayForId),
                                                    put("dataType",mToPayForType),put("erCodeType",codeType)), ToPayForDetailsActivity.this);
                                }
                            });
                    dialog.show();
                }else{
                    codeType = erCodeShowType;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetShouKuanQRCode", 0x1655,
                            mapParameter(put("money",  moneyEdit.getText().toString()), put("fromModule",2),put("dataId",mToPayForId),
                                    put("dataType",mToPayForType),put("erCodeType",codeType)), ToPayForDetailsActivity.this);
                }
                // The input dialog closes as soon as confirm is pressed, even while the action
                // sheet is still waiting for a choice.
                alertDialog.dismiss();
            }
        });

        alertDialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moneyEdit.setText("");
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // The content view is set after show(). Clearing FLAG_ALT_FOCUSABLE_IM lets the soft
        // keyboard open for the amount field inside this AlertDialog.
        alertDialog.show();
        alertDialog.setContentView(view);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
    /**
     * Shows the payment QR code in a dialog. The type parameter is the code type passed in and
     * hides the activity's type field; only 1 changes the title to POS payment. If inflation
     * fails, it returns without showing anything.
     */
    private void mPromptBuilder( String code,int type) {

        View view;
        try {
            view = LayoutInflater.from(ToPayForDetailsActivity.this).inflate(R.layout.dialog_collection_pos_qr_code_activity, null);//alert对话框样式
            if(view == null){
                return;
            }
        } catch (Exception e) {
            return;
        }
        LinearLayout lLayoutPromptLayout = view.findViewById(R.id.lLayout_prompt_diabg);

        TextView title = view.findViewById(R.id.myclient_title_tx);
        if(type==1){
            title.setText("欢迎使用POS支付");
        }
        ImageView codeImg = view.findViewById(R.id.code_img);
        LinearLayout linerlayout = view.findViewById(R.id.code_linear);
        // The code frame is a square sized by Utils.getUISize with factor 0.45, and the bitmap is
        // drawn with factor 0.5.
        int length = Utils.getUISize(ToPayForDetailsActivity.this,0.45);
        DynamicView.dynamicSizeRela(length,length, linerlayout);

        try {
            codeImg.setImageBitmap(qr_code(code, BarcodeFormat.QR_CODE, Utils.getUISize(ToPayForDetailsActivity.this,0.5),
                    Utils.getUISize(ToPayForDetailsActivity.this,0.5)));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        View mCloseBtn = view.findViewById(R.id.myclient_prompt_dimss_view);
        final Dialog dialog = new Dialog(ToPayForDetailsActivity.this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog body is sized from DynamicView.dynamicWidth: for a width of 1080 it is (int)
        // 950.4 = 950 wide and 1350 tall.
        lLayoutPromptLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(ToPayForDetailsActivity.this) * 0.88), (int) (DynamicView.dynamicWidth(ToPayForDetailsActivity.this) * 1.25)));
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Any exception from show() is swallowed, so the dialog simply does not appear.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }
    /**
     * Encodes contents with UTF-8 as character set so that non-ASCII text is kept, then converts
     * the bit matrix into an opaque black-on-white ARGB bitmap.
     */
    private Bitmap qr_code(String contents, BarcodeFormat format, int size_width, int size_height) throws WriterException {

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Hashtable<EncodeHintType, String> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix bitMatrix = multiFormatWriter.encode(contents, format, size_width, size_height,hst);
        // The matrix's own size is used rather than the requested size, so the pixel array and
        // bitmap always match what the writer produced.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int line = 0; line < height; line++) {
            for (int row = 0; row < width; row++) {
                // The matrix is indexed by (x, y) and the pixel array row by row: with width 3,
                // module (2, 1) goes to index 1 * 3 + 2 = 5.
                if (bitMatrix.get(row, line))
                    pixels[line * width + row] = 0xff000000;
                else
                    pixels[line * width + row] = 0xffffffff;
            }
        }

        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

}
