/*
 * Shows one subcontract's payment plan and lets the user delete, edit or create it, or make a
 * payment QR code for one installment. A GET with tag 357 loads the plan, and getDateList fills
 * the summary texts and two adapter-backed lists. It then shows either the plan views or the empty
 * state. Every request passes this fragment as its callback, and onSuccess routes each reply by
 * its integer tag: 357 is the plan, 732 is the delete result, and 5717 is the QR content. The plan
 * reloads after a successful delete, on pull-down, and on a "design_contract_plan" broadcast whose
 * isRefresh extra is true. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.mobile.cloudcubic.home.design.details.contract.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.design.details.adapter.CostStructureAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.SubPackageProportionInfoAdapter;
import com.mobile.cloudcubic.home.design.details.contract.subpackage.CreatedSubPackagePaymentPlanNewActivity;
import com.mobile.cloudcubic.home.design.details.contract.subpackage.EditSubPackagePaymentPlanNewActivity;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Acts as the pull-to-refresh listener and as the click listener for the delete, edit and create
 * views. It is also the result target of its own requests, which are told apart only by tag, so a
 * new request needs its own tag and a branch in onSuccess.
 */
public class SubPackagePlanFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    /**
     * Set from getActivity() in onCreate; the receiver is registered and unregistered through it,
     * so both calls go through the same Activity.
     */
    private Activity mContext;
    private LinearLayout mReceivablesPlanLinear;
    private ListViewScroll mCostList;
    private ListViewScroll mProportionList;
    /**
     * Owned here and handed by reference to the adapters; getDateList clears and refills these
     * same instances, so assigning new lists would leave the adapters showing stale data.
     */
    private List<CostStructure> costList = new ArrayList<>();
    private List<ProportionInfo> proportionList = new ArrayList<>();
    private CostStructureAdapter mCostAdapter;
    private SubPackageProportionInfoAdapter mProportionAdapter;
    private PullToRefreshScrollView mScrollView;
    private BroadCast mBroadReceiver;
    private TextView mReceivablesPlan;
    private TextView mHirePurchase;
    private TextView mContractSumPrice;
    private TextView mInstallmentPaymentTx;
    private TextView mFixedCollectionTx;
    private TextView mAggregateCollectionTx;
    private LinearLayout mBottomLinear;
    private LinearLayout mDeleteLinear;
    private LinearLayout mEditLinear;
    /**
     * The three ints come from the arguments and form the query of every plan and delete request;
     * if the arguments are missing they stay 0.
     */
    private int projectId;
    private int id;
    private int typeId;
    /**
     * Only forwarded to the edit and create screens; it is never shown here, since the summary
     * total comes from the server.
     */
    private String totalAmount;
    //是否显示操作按钮 0是，其他 否
    private int isShowButton;
    private RelativeLayout mNocontentRela;
    private TextView mNocontentTx;
    private Button mNocontentBtn;
    private View mBottomLineView;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the view is returned to the base class rather
        // than added to the container here.
        View contentView = inflater.inflate(R.layout.home_design_details_fragment_contract_fragment_subpackageplan_fragment, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            id = bundle.getInt("id");
            typeId = bundle.getInt("type");
            totalAmount = bundle.getString("totalAmount");
        }
        mContext = getActivity();
        // Registered before initView; the matching unregisterReceiver in onDestroy uses this same
        // instance.
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("design_contract_plan");
        mContext.registerReceiver(mBroadReceiver, filter);
        initView(contentView);
        return contentView;
    }

    @Override
    protected void executeLoad() {
        // The reply arrives in onSuccess with tag 357. The same URL is built in four places, so a
        // query change must be made in all of them.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getfukuandetail&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 357, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mBroadReceiver);
    }

    private void initView(View view) {
        mReceivablesPlanLinear = (LinearLayout) view.findViewById(R.id.receivablesplan_linear);
        mNocontentRela = (RelativeLayout) view.findViewById(R.id.nocontent_linear);
        mNocontentTx = (TextView) view.findViewById(R.id.nocontent_tx);
        mNocontentBtn = (Button) view.findViewById(R.id.nocontent_btn);
        // The create button on the empty state goes through onClick, which checks isShowButton
        // first.
        mNocontentBtn.setOnClickListener(this);
        mNocontentTx.setText("暂无付款计划\n请创建");
        // Visible by default; only a load that returns at least one cost row hides it.
        mNocontentRela.setVisibility(View.VISIBLE);

        mContractSumPrice = (TextView) view.findViewById(R.id.contract_sumprice);
        mHirePurchase = (TextView) view.findViewById(R.id.hire_purchase);
        mReceivablesPlan = (TextView) view.findViewById(R.id.receivables_plan);
        mInstallmentPaymentTx = (TextView) view.findViewById(R.id.installment_payment_tx);
        mFixedCollectionTx = (TextView) view.findViewById(R.id.fixed_collection_tx);
        mAggregateCollectionTx = (TextView) view.findViewById(R.id.aggregate_collection_tx);

        mBottomLineView = view.findViewById(R.id.bottom_line);
        mBottomLinear = (LinearLayout) view.findViewById(R.id.bottom_linear);
        mDeleteLinear = (LinearLayout) view.findViewById(R.id.measure_delete_linear);
        mEditLinear = (LinearLayout) view.findViewById(R.id.measure_edit_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mCostList = (ListViewScroll) view.findViewById(R.id.cost_info_list);
        mProportionList = (ListViewScroll) view.findViewById(R.id.proportion_info_list);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // BOTH mode lets pull-up fire too, but with no paging onPullUpToRefresh only closes the
        // spinner.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        mCostAdapter = new CostStructureAdapter(mContext, costList);
        mCostList.setAdapter(mCostAdapter);
        // Takes projectId at construction, which works only because onCreate reads the arguments
        // before it calls initView.
        mProportionAdapter = new SubPackageProportionInfoAdapter(mContext, proportionList,projectId);
        mProportionAdapter.setCodeClick(new SubPackageProportionInfoAdapter.onCodeClick() {
            @Override
            public void click(int position) {
                // The position indexes proportionList, the list the adapter shows; the row's
                // payName labels the dialog and the row's id becomes the QR request's dataId.
                showEditSignDialog(requireActivity(),proportionList.get(position).Proportion,proportionList.get(position).id);
            }
        });
        mProportionList.setAdapter(mProportionAdapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getfukuandetail&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is nothing more to load, so the refresh is completed at once to stop the
        // indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int Tag) {
        // Both indicators are cleared for every tag, including the 5717 reply, which starts no
        // refresh.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (Tag == 357) {
            getDateList(result);
        }else if (Tag == 732) {
            // Delete result: on status 200 the plan is requested again and the server message is
            // shown as a toast; otherwise the message is shown in an alert and nothing reloads.
            JSONObject jb = Utils.jsonIsTrue(result);
            if (jb.getIntValue("status") == 200) {
                setLoadingDiaLog( true );
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getfukuandetail&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 357, this);
                ToastUtils.showShortCenterToast( mContext,jb.getString( "msg" ) );
            } else {
                DialogBox.alert(mContext, jb.getString( "msg" ));
            }
        } else if (Tag == 5717) {
            // The data field holds a JSON string that is parsed again; its content value is the
            // exact text encoded into the QR image.
            JSONObject jb = Utils.jsonIsTrue(result);
            if (jb.getIntValue("status") == 200) {
                String str = JSON.parseObject( jb.getString( "data" ) ).getString( "content" );
                mPromptBuilder( str );
            } else {
                DialogBox.alert(requireActivity(), jb.getString( "msg" ));
            }
        }
    }

    @Override
    public void onFailure(Object result, int Tag) {
        // Every tag fails the same way with a generic toast; no request is retried.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(mContext, Config.RequestFailure);
    }

    /**
     * Fills both lists and the summary from a plan reply. A non-200 status only shows the message,
     * and a null data object returns early. In either case the lists and views keep what the
     * previous load showed.
     */
    private void getDateList(String result) {
        JSONObject jb = Utils.jsonIsTrue(result);
        if (jb.getIntValue("status") != 200) {
            DialogBox.alert(mContext, jb.getString("msg"));
        } else {
            JSONObject dataObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
            if (dataObject == null) {
                return;
            }
            mContractSumPrice.setText(dataObject.getString("totalAmount") + "");
            // getIntValue gives 0 when payNumber is absent; with payNumber 3 the label reads
            // "分3期付款".
            mHirePurchase.setText("分" + dataObject.getIntValue("payNumber") + "期付款");
            mReceivablesPlan.setText(dataObject.getString("proposedItemName"));
            mInstallmentPaymentTx.setText(dataObject.getString("totalFQ"));
            mFixedCollectionTx.setText(dataObject.getString("totalGD"));
            mAggregateCollectionTx.setText(dataObject.getString("totalAmount"));
            // Any non-zero contractStatus makes delete, edit and create show the
            // approval-in-progress toast instead of acting.
            isShowButton = dataObject.getIntValue("contractStatus");
            JSONArray json = JSON.parseArray(dataObject.getString("gatheringRows"));
            // Cleared before refilling, so repeated reloads do not duplicate rows; a missing
            // gatheringRows array leaves the list empty.
            costList.clear();
            if (json != null) {
                for (int i = 0; i < json.size(); i++) {
                    JSONObject recodeObj = json.getJSONObject(i);
                    CostStructure cost = new CostStructure();
                    cost.id = recodeObj.getIntValue("id");
                    cost.name = recodeObj.getString("name");
                    cost.money = recodeObj.getString("amount");
                    cost.remark = recodeObj.getString("remark");
                    // The row's str value has four spaces and the amount label appended, so a str
                    // of X becomes "X    费用金额：" for the adapter to show before the amount.
                    cost.hirePurchase = recodeObj.getString("str") + "    费用金额：";
                    costList.add(cost);
                }
            }

            // Installment rows. Several ProportionInfo fields keep names that differ from their
            // JSON keys: hirePurchase gets primeCostScale, installmentPayment gets totalPrimeCost,
            // and fixedCollection gets totalIndirectCost.
            JSONArray json1 = JSON.parseArray(dataObject.getString("detailrows"));
            proportionList.clear();
            if (json1 != null) {
                for (int i = 0; i < json1.size(); i++) {
                    JSONObject recodeObj = json1.getJSONObject(i);
                    ProportionInfo cost = new ProportionInfo();
                    cost.id = recodeObj.getIntValue("id");
                    cost.isShowFuKuanBtn = recodeObj.getIntValue("isShowFuKuanBtn");
                    cost.Proportion = recodeObj.getString("payName");
                    cost.remark = recodeObj.getString("remark");
                    cost.hirePurchase = recodeObj.getString("primeCostScale");
                    cost.installmentPayment = recodeObj.getString("totalPrimeCost");
                    cost.fixedCollection = recodeObj.getString("totalIndirectCost");
                    cost.aggregateCollection = recodeObj.getString("totalAmount");
                    cost.status = recodeObj.getIntValue("status");
                    cost.statusStr = recodeObj.getString("statusStr");
                    cost.statusFontColor = recodeObj.getString("statusFontColor");
                    cost.zjAmount = recodeObj.getString("zjAmount");
                    cost.jjAmount = recodeObj.getString("jjAmount");
                    cost.bgPrice = recodeObj.getString("bgPrice");
                    cost.sfPrice = recodeObj.getString("sfPrice");
                    cost.clPrice = recodeObj.getString("clPrice");
                    cost.lwPrice = recodeObj.getString("lwPrice");
                    cost.gfAmount = recodeObj.getString("gfAmount");
                    cost.xdfAmount = recodeObj.getString("xdfAmount");
                    cost.wxAmount = recodeObj.getString("wxAmount");
                    //添加提醒时间
                    cost.isReminderType=recodeObj.getIntValue("txfs");
                    // The reminder mode comes from the integer txfs and the reminder date from
                    // TXDate as a raw string.
                    cost.reminderTime=recodeObj.getString("TXDate");
                    // Each reminder node keeps its id, name and status, and is appended to the
                    // row's mList in server order.
                    JSONArray json_node = JSON.parseArray( recodeObj.getString("fkRemindNodeArray"));
                    if(json_node!=null){
                        for(int j=0;j<json_node.size();j++){
                            JSONObject nodeJson=json_node.getJSONObject( j );
                            ProgressNodeBean nodeBean = new ProgressNodeBean();
                            nodeBean.id=nodeJson.getIntValue( "id" );
                            nodeBean.name = nodeJson.getString( "name" );
                            nodeBean.status=nodeJson.getIntValue( "status" );
                            cost.mList.add(nodeBean);
                        }
                    }
                    cost.txfsStr=recodeObj.getString("txfsStr");

                    // Only the name of each schedule user is kept; the beans' other fields stay at
                    // their defaults.
                    JSONArray json_scheduleUser = JSON.parseArray( recodeObj.getString("scheduleProjectUserArray"));
                    if(json_scheduleUser!=null){
                        for(int j=0;j<json_scheduleUser.size();j++){
                            JSONObject nodeJson=json_scheduleUser.getJSONObject( j );
                            ProgressNodeBean nodeBean = new ProgressNodeBean();
                            nodeBean.name = nodeJson.getString( "name" );
                            cost.mScheduleList.add(nodeBean);
                        }
                    }
                    proportionList.add(cost);
                }
            }

            // Only the cost rows decide which views show: with no cost rows the empty state and
            // create button appear, and the bottom bar hides, even if installment rows were
            // parsed.
            if (costList.size() > 0) {
                mReceivablesPlanLinear.setVisibility(View.VISIBLE);
                mNocontentRela.setVisibility(View.GONE);
                mBottomLineView.setVisibility(View.VISIBLE);
                mBottomLinear.setVisibility(View.VISIBLE);
            } else {
                mReceivablesPlanLinear.setVisibility(View.GONE);
                mNocontentRela.setVisibility(View.VISIBLE);
                mBottomLineView.setVisibility(View.GONE);
                mBottomLinear.setVisibility(View.GONE);
            }
            // Both adapters are notified only after both lists are fully rebuilt.
            mCostAdapter.notifyDataSetChanged();
            mProportionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.measure_delete_linear:
                // Delete, edit and create all share this check of isShowButton against 0.
                if (isShowButton != 0) {
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    // The dialog is not cancelable, so the user must choose; only the positive
                    // button sends the delete.
                    new AlertDialog(mContext).builder().setMsg("确定删除该付款计划？").setCancelable(false).
                            setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // SubPackagePlanFragment.this is needed because inside the
                                    // anonymous listener this would be the listener; the reply
                                    // comes back as tag 732.
                                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=deletefukuanplan&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 732, SubPackagePlanFragment.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            case R.id.measure_edit_linear:
                if (isShowButton != 0) {
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    // Gets the same four extras that newInstance stores. This screen does not
                    // reload on return, only on the design_contract_plan broadcast with isRefresh
                    // true.
                    Intent intent = new Intent(mContext, EditSubPackagePaymentPlanNewActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", id);
                    intent.putExtra("type",typeId);
                    intent.putExtra("totalAmount",totalAmount);
                    startActivity(intent);
                }
                break;
            case R.id.nocontent_btn:
                if (isShowButton != 0) {
                    ToastUtils.showShortCenterToast(mContext,"该合同的流程正在审批中，不允许进行此操作。");
                } else {
                    // Opened from the empty state's button with the same extras as the edit
                    // screen.
                    Intent intent = new Intent(mContext,CreatedSubPackagePaymentPlanNewActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", id);
                    intent.putExtra("type",typeId);
                    intent.putExtra("totalAmount",totalAmount);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * An inner, non-static receiver, so it can read the fragment's current ids and send the reload
     * with the fragment as callback.
     */
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("design_contract_plan")) {
                // A missing isRefresh extra counts as false, so a broadcast with the action alone
                // does nothing.
                if (intent.getBooleanExtra("isRefresh", false)){
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getfukuandetail&projectId=" + projectId + "&id=" + id + "&type=" + typeId, 357, SubPackagePlanFragment.this);
                }
            }
        }
    }

    /**
     * The id parameter shadows the field of the same name, so the QR request sends the installment
     * row's id, not the contract id.
     */
    private void showEditSignDialog(Context context, String labelName, int id) {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder( context, R.style.DialogStyle ).create();
        View dView = LayoutInflater.from( context ).inflate( R.layout.dialog_collection_input_dialog, null );
        TextView tvCengName = (TextView) dView.findViewById( R.id.lable_title_tx );
        tvCengName.setText( labelName + "付款金额" );
        TextView tvCancel = (TextView) dView.findViewById( R.id.iv_close );
        // This listener is replaced below by the one that only dismisses the dialog, since both
        // look up the same iv_close view.
        tvCancel.setOnClickListener(this);

        final EditText mLabelNameEdit = (EditText) dView.findViewById( R.id.et_sign_name );
        mLabelNameEdit.setHint("请输入付款金额");

        // The settings row of the shared input layout is hidden because this dialog asks only for
        // an amount.
        dView.findViewById(R.id.setting_relative).setVisibility(View.GONE);
        TextView tvOk = (TextView) dView.findViewById( R.id.tv_off );
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingDiaLog(true);
                Map<String, Object> mapPram = new HashMap<>();
                // The amount goes as the typed text. fromModule 1 and dataType 0 are fixed, dataId
                // is the row id, and the reply arrives as tag 5717.
                mapPram.put("money",mLabelNameEdit.getText().toString());
                mapPram.put("fromModule",1);
                mapPram.put("dataId",id);
                mapPram.put("dataType",0);
                HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetShouKuanQRCode",5717,mapPram,SubPackagePlanFragment.this);
                // Dismissed at once, without waiting for the reply; the QR dialog opens later from
                // onSuccess.
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        View mDeleteBtn = dView.findViewById(R.id.delete_btn);
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLabelNameEdit.setText("");
            }
        });
        View mDeleteBtn2 = dView.findViewById(R.id.iv_close);
        mDeleteBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setContentView( dView );
        //清除该标志，输入框才能弹出软键盘
        dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
    }

    /**
     * Builds and shows the QR dialog for content; if inflation throws or returns null it returns
     * without showing anything.
     */
    private void mPromptBuilder(final String content) {
        View view = null;
        try {
            view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_collection_pos_qr_code_activity , null);
            if (view == null) {
                return;
            }
        } catch (Exception e) {

            return;
        }

        final LinearLayout mContentLinear = (LinearLayout) view.findViewById(R.id.lLayout_prompt_diabg);
        ImageView codeImg = (ImageView) view.findViewById(R.id.code_img);
        LinearLayout codeLinear = (LinearLayout) view.findViewById(R.id.code_linear);
        // The code area is sized with factor 0.45 of Utils.getUISize, and the bitmap is requested
        // at factor 0.5.
        DynamicView.dynamicSizeRela(Utils.getUISize(requireActivity(), 0.45), Utils.getUISize(requireActivity(), 0.45), codeLinear);
        try {
            codeImg.setImageBitmap(qr_code(content, BarcodeFormat.QR_CODE, Utils.getUISize(requireActivity(), 0.5), Utils.getUISize(requireActivity(), 0.5)));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        View mContentView = view.findViewById(R.id.myclient_prompt_dimss_view);
        final Dialog mDiaLog = new Dialog(requireActivity(), R.style.AlertDialogStyle);
        mDiaLog.setContentView(view);
        mDiaLog.setCancelable(true);
        mDiaLog.setCanceledOnTouchOutside(true);
        // The panel is 0.88 of the screen width wide and 1.25 of it tall; at a width of 1080 that
        // gives 950 by 1350 after the int cast.
        mContentLinear.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(requireActivity()) * 0.88), (int) (DynamicView.dynamicWidth(requireActivity()) * 1.25)));
        // Tapping this surrounding view closes the dialog, as do back and touches outside.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDiaLog.dismiss();
            }
        });
        // Any exception from show is swallowed, so a failed show leaves no dialog and no message.
        try {
            mDiaLog.show();
        } catch (Exception e) {

        }
    }

    /**
     * The UTF-8 hint lets non-ASCII content be encoded. Pixels are laid out from the matrix's own
     * width and height, not the requested ones, so the bitmap always matches the matrix.
     */
    private Bitmap qr_code(String string, BarcodeFormat fomat, int width, int heigth) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();//初始化writer对象
        Bitmap bitmap = null;
        BitMatrix matrix = null;
        Hashtable<EncodeHintType, String> hashtable = new Hashtable<EncodeHintType, String>();
        hashtable.put(EncodeHintType.CHARACTER_SET, "UTF-8");//字符转码格式设置
        matrix = writer.encode(string, fomat, width, heigth, hashtable);//生成二维码矩阵信息

        // 按矩阵实际尺寸生成像素
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];

        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: with a matrix 300 wide, module (2, 1) lands at 1 * 300 + 2
                    // = 302. Set modules become opaque black and all others opaque white.
                    pixels[y * matrixWidth + x] = 0xff000000;
                } else {
                    pixels[y * matrixWidth + x] = 0xffffffff;
                }
            }
        }

        // ARGB_8888 matches the packed 0xAARRGGBB ints written above, and the stride equals the
        // row width.
        bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    /**
     * The keys must match the ones onCreate reads; note that type is stored under "type" and read
     * back into typeId.
     */
    public static SubPackagePlanFragment newInstance(int projectId,int id,int type,String totalAmount) {
        Bundle args = new Bundle();
        args.putInt("projectId",projectId);
        args.putInt("id",id);
        args.putInt("type",type);
        args.putString("totalAmount",totalAmount);
        SubPackagePlanFragment fragment = new SubPackagePlanFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
