/*
 * Loads, shows and edits a project's internal-control limits in three categories: labor, auxiliary
 * materials and main materials. A GET tagged 357 returns per-category amounts and rows. onSuccess
 * passes that response to getDateList, which fills the quota/change/total lists and the three
 * CostStructure lists, then picks view-only or edit mode from the server flags. The filter tabs
 * set mPosition (0 labor, 1 auxiliary, 2 main), and every category switch, added row and harvest
 * of typed row values keys off it. Row callbacks keep the category total and summary texts in
 * step. Saving copies typed values out of the row views before posting them, and a budget import
 * rebuilds the rows from a selected budget.
 */
package com.mobile.cloudcubic.home.project.workers.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.project.change.ChoseMaterialCategoryActivity;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.RectificationFilterSetListAdapter;
import com.mobile.cloudcubic.home.project.workers.ChoseStockDetailsActivity;
import com.mobile.cloudcubic.home.project.workers.CreatedInternalControlActivity;
import com.mobile.cloudcubic.home.project.workers.SelectBudgetImportActivity;
import com.mobile.cloudcubic.home.project.workers.adapter.InternalControlAdapter;
import com.mobile.cloudcubic.home.project.workers.adapter.InternalControlDetailsAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工人 内控界面
 */
public class WorkersInternalControlFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, RectificationFilterSetListAdapter.onFilterSetClick {

    /**
     * The hosting activity, captured in onCreate. The receiver is registered and unregistered on
     * this same object, and it is also used for dialogs, toasts and broadcasts.
     */
    private Activity mContext;
    /**人工/辅材/主材 筛选*/
    private RecyclerView mFilterSetRCView;
    /**内控创建*/
    private RelativeLayout mNocontentRela;
    private TextView mNocontentTx;
    private Button mNocontentBtn;
    /**人工总概览*/
    private LinearLayout mArtificialTotalLinear,mExTotalLinear;
    /**人工参数*/
    private TextView mContractSumPriceHintTx,mContractSumPriceTx,mSurplusPaymentTx,mSurplusCollectionTx,mInstallmentPaymentHintTx,mInstallmentPaymentTx,mFixedCollectionTx,mAggregateCollectionTx;
    /**人工内容*/
    private TextView mCostCompositionTv;
    private PullToRefreshScrollView mScrollView;
    /**
     * One total edit per category: labor, auxiliary and main. onItemClick shows only the one for
     * mPosition, and requestSubmitData posts their raw text as total, fctotal and zctotal.
     */
    private EditText mReceMoneyEdit,mFcMoneyEdit,mZcMoneyEdit;
    /**
     * childList, mainList and auxiliaryList hold the editable rows for labor, main and auxiliary
     * materials. mCostList is the read-only detail list for the selected category, shown when the
     * screen is not in edit mode.
     */
    private ListViewScroll mainList,auxiliaryList,childList,mCostList;
    /**
     * Add/save area and add-row button. getDateList shows them only when isSaveNkBtn is 1.
     */
    private LinearLayout mAddSaveLinear,mAddNodeLinear;
    /**底部操作*/
    private LinearLayout mBottomLinear,mDeleteLinear,mEditLinear,mNoExamineLinear;
    /**
     * Approve button. It is shown when isAuditNkBtn is 1 and sends auditnk with isAudit=1.
     */
    private TextView auditTx;
    /**筛选适配器*/
    private RectificationFilterSetListAdapter mFilterSetAdapter;
    /**
     * The three tab entries built in initView. Each entry's id equals its index, and that index is
     * the mPosition value onItemClick receives.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();

    /**
     * Labor rows. getDateList fills them from "rows", getDateImportList replaces them, and both
     * mAdapter and a detail adapter read them.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    /**
     * Main-material rows, filled from "zcRows". They belong to tab index 2, not 1.
     */
    private ArrayList<CostStructure> mMainMaterialList = new ArrayList<>();
    /**
     * Auxiliary-material rows, filled from "fcRows". They belong to tab index 1.
     */
    private ArrayList<CostStructure> mAuxiliaryMaterialsList = new ArrayList<>();
    private InternalControlAdapter mAdapter=null;
    private InternalControlAdapter mMainMaterialsAdapter =null;
    private InternalControlAdapter mAuxiliaryMaterialsAdapter=null;
    private BroadCast mBroadReceiver;
    /**
     * changeLimitPrice from the last load, handed to CreatedInternalControlActivity. It stays ""
     * until a load succeeds.
     */
    private String totalAmount="";
    /**主合同总额*/
    private double mContractSumPrice=0;
    /**分期付款或实付*/
    private double mInstallMentPayment=0;
    /**汇总输入情况*/
    private double mInputAggregateCollection=0;
    /**
     * True while none of the three total edits has focus. Each focus listener sets it false on
     * gaining focus and true on losing it. While it is false, the row input callbacks return
     * before summing, so row-driven totals do not overwrite a field the user is typing in.
     */
    private boolean isLock = true;
    /**
     * Starts false, and only the input callbacks set it, always to true; nothing resets it. Until
     * a non-empty row value arrives, empty inputs are ignored. After that, clearing a row
     * recomputes the totals from the other rows.
     */
    private boolean isInput;//是否从0以外改变值

    /**
     * projectId comes from the fragment arguments and defaults to 0. mPosition is the selected
     * tab. isSaveNkBtn and isAuditNkBtn are server flags that pick edit mode and which audit
     * buttons appear.
     */
    private int projectId,mPosition,isSaveNkBtn,isAuditNkBtn;
    /**
     * Category limits indexed by tab position: 0 labor, 1 auxiliary, 2 main. getDateList and
     * getDateImportList each add exactly three entries, and onItemClick reads index mPosition.
     */
    private List<String> quota=new ArrayList<>();
    /**
     * Change limits per tab position, filled with three entries only by getDateList. The import
     * path leaves them as they are.
     */
    private List<String> change=new ArrayList<>();
    /**
     * Category totals per tab position, filled with three entries only by getDateList.
     */
    private List<String> total=new ArrayList<>();

    /**
     * Builds the view and registers the receiver. This registration is paired with
     * unregisterReceiver in onDestroy.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.home_project_workers_fragment_internalcontrol_fragment,container,false);
        // Without arguments, projectId stays 0 and every request URL carries projectId=0.
        // newInstance is what supplies this argument.
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
        }
        // mContext must be assigned before the receiver is registered on it below.
        mContext = getActivity();
        mBroadReceiver = new BroadCast();
        // One receiver handles two actions: a reload request and a request to start a budget
        // import.
        IntentFilter intentFilter = new IntentFilter("design_contract_plan");
        intentFilter.addAction("introduce");
        mContext.registerReceiver(mBroadReceiver, intentFilter);
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        // Runs when the base fragment calls its load hook. It performs the same fetch as pull-down
        // refresh and the reload broadcast.
        getData();
    }

    /**
     * Shows the loading dialog and requests action getnk. Tag 357 makes onSuccess route the reply
     * to getDateList, and the dialog is closed in onSuccess or onFailure.
     */
    private void getData(){
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getnk&projectId="+projectId,357,this);
    }

    private void initView(View view) {
        mFilterSetRCView = view.findViewById(R.id.filter_set_rcview);
        LinearLayoutManager Layout = new LinearLayoutManager(getActivity());
        Layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterSetRCView.setLayoutManager(Layout);
        // Tab labels: labor, auxiliary materials, main materials. Their order fixes the mPosition
        // values that the rest of the class checks.
        String[] mArrayData = {"人工","辅材","主材"};
        FilterSet filterSet;
        for (int i = 0;i < 3;i++){
            filterSet = new FilterSet();
            filterSet.id = i;
            // Only tab 0 starts with state 1, matching the default mPosition of 0.
            if (i == 0) {
                filterSet.state = 1;
            }
            filterSet.value = mArrayData[i];
            mFilterList.add(filterSet);
        }
        mFilterSetAdapter = new RectificationFilterSetListAdapter(getActivity(),mFilterList,true);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        /**总概览*/
        mArtificialTotalLinear=view.findViewById(R.id.artificial_total_linear);
        mExTotalLinear=view.findViewById(R.id.ex_total_linear);

        /**内控创建*/
        mNocontentRela=view.findViewById(R.id.nocontent_linear);
        mNocontentTx=view.findViewById(R.id.nocontent_tx);
        mNocontentBtn=view.findViewById(R.id.nocontent_btn);
        mNocontentBtn.setOnClickListener(this);
        mNocontentTx.setText("暂无内控设置\n添加");

        /**人工*/
        mContractSumPriceHintTx=view.findViewById(R.id.contract_sumprice_hint);
        mContractSumPriceTx=view.findViewById(R.id.contract_sumprice);
        mReceMoneyEdit=view.findViewById(R.id.contract_sumprice_edit);
        // The same focus rule is repeated on all three total edits, so isLock reflects whichever
        // of them last gained or lost focus.
        mReceMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    isLock=true;
                }else {
                    isLock=false;
                }
            }
        });
        mFcMoneyEdit=view.findViewById(R.id.contract_fc_edit);
        mFcMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    isLock=true;
                }else {
                    isLock=false;
                }
            }
        });
        mZcMoneyEdit=view.findViewById(R.id.contract_zc_edit);
        mZcMoneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    isLock=true;
                }else {
                    isLock=false;
                }
            }
        });
        mSurplusPaymentTx=view.findViewById(R.id.surplus_payment_tx);
        mCostCompositionTv=view.findViewById(R.id.cost_composition_tv);
        mSurplusCollectionTx=view.findViewById(R.id.surplus_collection_tx);
        mInstallmentPaymentTx=view.findViewById(R.id.installment_payment_tx);
        mInstallmentPaymentHintTx=view.findViewById(R.id.installment_payment_hint_tx);
        mFixedCollectionTx=view.findViewById(R.id.fixed_collection_tx);
        mAggregateCollectionTx=view.findViewById(R.id.aggregate_collection_tx);
        /**底部操作*/
        mBottomLinear=view.findViewById(R.id.bottom_linear);
        mDeleteLinear=view.findViewById(R.id.measure_delete_linear);
        mEditLinear=view.findViewById(R.id.measure_edit_linear);
        auditTx=view.findViewById(R.id.audit_tx);
        mNoExamineLinear=view.findViewById(R.id.measure_no_examine_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        auditTx.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mCostList=view.findViewById(R.id.cost_info_list);
        mScrollView =(PullToRefreshScrollView)view.findViewById(R.id.pullScrollview);
        // Pull is enabled in both directions, but pull-up only ends the refresh animation. Only
        // pull-down reloads.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);

        childList =view.findViewById(R.id.child_list);
        mainList=view.findViewById(R.id.main_list);
        auxiliaryList=view.findViewById(R.id.auxiliary_list);
        mAddSaveLinear=view.findViewById(R.id.add_save_linear);
        mAddNodeLinear=view.findViewById(R.id.add_node_linear);
        mAddNodeLinear.setOnClickListener(this);
        /**人工*/
        mAdapter=new InternalControlAdapter(getActivity(),mList);
        mAdapter.setOprationListener(new InternalControlAdapter.OperationCostStructure() {
            @Override
            public void delete(int position) {
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(getActivity(),"删除成功");
                if (mList.size()==0){
                    mReceMoneyEdit.setText("0");
                    mInstallmentPaymentTx.setText("0");
                    mAggregateCollectionTx.setText("0");
                }
            }

            @Override
            public void edit(int position) {
                Intent intent = new Intent(getContext(), ChoseStockDetailsActivity.class);//人工详情编辑
                intent.putExtra("positionId",position);//position选中哪一条
                intent.putExtra("projectId",projectId);
                startActivityForResult(intent,306);
            }

            @Override
            public void input(int position, String money) {
                if (!isLock){
                    return;
                }
                // A lone "." is not a number for Double.valueOf, so it is skipped until more
                // digits arrive.
                if (money.equals(".")){
                    return;
                }
                double inputMoney=0;
                if (!money.equals("")){
                    inputMoney=Double.valueOf(money);
                }
                // The edited row contributes the money passed in rather than its stored money
                // field, so the loop skips its own index. Blank rows are skipped because "" cannot
                // be parsed.
                for (int i=0;i<mList.size();i++){
                    if (!mList.get(i).money.equals("")&&i!=position){
                        inputMoney +=Double.valueOf(mList.get(i).money);
                    }
                }
                // The sum is computed before this check, but an empty input changes nothing until
                // some non-empty value has arrived.
                if (money.equals("")&&!isInput){
                    return;
                }
                isInput=true;
                // If the fixed-collection text is not numeric once "￥" is removed, the exception
                // is printed and no view changes. mInputAggregateCollection still keeps the new
                // sum.
                try {
                    /**汇总输入情况*/
                    mInputAggregateCollection = inputMoney;
                    /**分期或实付汇总  = 汇总输入情况 + 已提变更*/
                    mInstallMentPayment=mInputAggregateCollection + Double.valueOf(mFixedCollectionTx.getText().toString().replace("￥", ""));
                    /**人工输入*/
                    mReceMoneyEdit.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
                    /**分期或实付赋值*/
                    mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
                    /**汇总支付赋值*/
                    mAggregateCollectionTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void end(int position, String money) {
                if (money.equals(".")){
                    return;
                }
                CostStructure costStructure = mList.get(position);
                costStructure.money = money;
                mList.set(position, costStructure);
            }
        });
        childList.setAdapter(mAdapter);
        /**主材*/
        mMainMaterialsAdapter=new InternalControlAdapter(getActivity(),mMainMaterialList);
        mMainMaterialsAdapter.setOprationListener(new InternalControlAdapter.OperationCostStructure() {
            @Override
            public void delete(int position) {
                mMainMaterialList.remove(position);
                mMainMaterialsAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(getActivity(),"删除成功");
                if (mMainMaterialList.size()==0){
                    mZcMoneyEdit.setText("0");
                    mInstallmentPaymentTx.setText("0");
                    mAggregateCollectionTx.setText("0");
                }
            }

            @Override
            public void edit(int position) {
                Intent intent = new Intent(getActivity(), ChoseMaterialCategoryActivity.class);
                intent.putExtra("positionId",position);//position选中哪一条
                intent.putExtra("type",20);
                intent.putExtra("projectId",projectId);
                startActivityForResult(intent,309);
            }

            @Override
            public void input(int position, String money) {
                if (!isLock){
                    return;
                }
                if (money.equals(".")){
                    return;
                }
                double inputMoney=0;
                if (!money.equals("")){
                    inputMoney=Double.valueOf(money);
                }
                for (int i=0;i<mMainMaterialList.size();i++){
                    if (!mMainMaterialList.get(i).money.equals("")&&i!=position){
                        inputMoney +=Double.valueOf(mMainMaterialList.get(i).money);
                    }
                }
                if (money.equals("")&&!isInput){
                    return;
                }
                isInput=true;
                try {
                    /**汇总输入情况*/
                    mInputAggregateCollection = inputMoney;
                    /**分期或实付汇总  = 汇总输入情况 + 已提变更*/
                    mInstallMentPayment=mInputAggregateCollection + Double.valueOf(mFixedCollectionTx.getText().toString().replace("￥", ""));
                    /**主材输入*/
                    mZcMoneyEdit.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
                    /**分期或实付赋值*/
                    mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
                    /**汇总支付赋值*/
                    mAggregateCollectionTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void end(int position, String money) {
                if (money.equals(".")){
                    return;
                }
                CostStructure costStructure = mMainMaterialList.get(position);
                costStructure.money =  money;
                mMainMaterialList.set(position, costStructure);
            }
        });
        mainList.setAdapter(mMainMaterialsAdapter);

        /**辅材*/
        mAuxiliaryMaterialsAdapter=new InternalControlAdapter(getActivity(),mAuxiliaryMaterialsList);
        mAuxiliaryMaterialsAdapter.setOprationListener(new InternalControlAdapter.OperationCostStructure() {
            @Override
            public void delete(int position) {
                mAuxiliaryMaterialsList.remove(position);
                mAuxiliaryMaterialsAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(getActivity(),"删除成功");
                if (mAuxiliaryMaterialsList.size()==0){
                    mFcMoneyEdit.setText("0");
                    mInstallmentPaymentTx.setText("0");
                    mAggregateCollectionTx.setText("0");
                }
            }

            @Override
            public void edit(int position) {
                Intent intent = new Intent(getContext(), ChoseMaterialCategoryActivity.class);
                intent.putExtra("positionId",position);//position选中哪一条
                intent.putExtra("type",19);
                intent.putExtra("projectId",projectId);
                startActivityForResult(intent,310);
            }

            @Override
            public void input(int position, String money) {
                if (!isLock){
                    return;
                }
                if (money.equals(".")){
                    return;
                }
                double inputMoney=0;
                if (!money.equals("")){
                    inputMoney=Double.valueOf(money);
                }
                for (int i=0;i<mAuxiliaryMaterialsList.size();i++){
                    if (!mAuxiliaryMaterialsList.get(i).money.equals("")&&i!=position){
                        inputMoney +=Double.valueOf(mAuxiliaryMaterialsList.get(i).money);
                    }
                }
                if (money.equals("")&&!isInput){
                    return;
                }
                isInput=true;
                try {
                    /**汇总输入情况*/
                    mInputAggregateCollection = inputMoney;
                    /**分期或实付汇总  = 汇总输入情况 + 已提变更*/
                    mInstallMentPayment=mInputAggregateCollection + Double.valueOf(mFixedCollectionTx.getText().toString().replace("￥", ""));
                    /**辅材输入*/
                    mFcMoneyEdit.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
                    /**分期或实付赋值*/
                    mInstallmentPaymentTx.setText("" + Utils.mPlanDf.format(mInputAggregateCollection));
                    /**汇总支付赋值*/
                    mAggregateCollectionTx.setText("" + Utils.mPlanDf.format(mInstallMentPayment));

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void end(int position, String money) {
                if (money.equals(".")){
                    return;
                }
                CostStructure costStructure = mAuxiliaryMaterialsList.get(position);
                costStructure.money = money;
                mAuxiliaryMaterialsList.set(position, costStructure);
            }
        });
        auxiliaryList.setAdapter(mAuxiliaryMaterialsAdapter);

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
    public void onItemClick(int position) {
        mPosition = position;
        if (mPosition == 0 ) {
            mReceMoneyEdit.setVisibility(View.VISIBLE);
            mFcMoneyEdit.setVisibility(View.GONE);
            mZcMoneyEdit.setVisibility(View.GONE);
            mContractSumPriceTx.setText("￥" + quota.get(0));
            mInstallmentPaymentTx.setText("￥" + quota.get(0));
            mFixedCollectionTx.setText("￥" + change.get(0));
            mAggregateCollectionTx.setText("￥" + total.get(0));
            mContractSumPriceHintTx.setText("人工总控额度：\u00a5 ");
            mInstallmentPaymentHintTx.setText("人工总控额度");
        } else if (mPosition == 1) {
            mReceMoneyEdit.setVisibility(View.GONE);
            mFcMoneyEdit.setVisibility(View.VISIBLE);
            mZcMoneyEdit.setVisibility(View.GONE);
            mContractSumPriceTx.setText("￥" + quota.get(1));
            mInstallmentPaymentTx.setText("￥" + quota.get(1));
            mFixedCollectionTx.setText("￥" + change.get(1));
            mAggregateCollectionTx.setText("￥" + total.get(1));
            mContractSumPriceHintTx.setText("辅材总控额度：\u00a5 ");
            mInstallmentPaymentHintTx.setText("辅材总控额度");
        } else if (mPosition == 2) {
            mReceMoneyEdit.setVisibility(View.GONE);
            mFcMoneyEdit.setVisibility(View.GONE);
            mZcMoneyEdit.setVisibility(View.VISIBLE);
            mContractSumPriceTx.setText("￥" + quota.get(2));
            mInstallmentPaymentTx.setText("￥" + quota.get(2));
            mFixedCollectionTx.setText("￥" + change.get(2));
            mAggregateCollectionTx.setText("￥" + total.get(2));
            mContractSumPriceHintTx.setText("主材总控额度：\u00a5 ");
            mInstallmentPaymentHintTx.setText("主材总控额度");
        }
        // The editable lists are visible only in edit mode. In view mode the detail list is
        // rebuilt for the chosen category instead.
        if (isSaveNkBtn == 1) {
            if (mPosition == 0) {
                childList.setVisibility(View.VISIBLE);  /**人工列表*/
                mainList.setVisibility(View.GONE);  /**主材列表*/
                auxiliaryList.setVisibility(View.GONE);  /**辅材列表*/

            } else if (mPosition == 2) {
                childList.setVisibility(View.GONE);  /**人工列表*/
                mainList.setVisibility(View.VISIBLE);  /**主材列表*/
                auxiliaryList.setVisibility(View.GONE);  /**辅材列表*/
            } else if (mPosition == 1) {
                childList.setVisibility(View.GONE);  /**人工列表*/
                mainList.setVisibility(View.GONE);  /**主材列表*/
                auxiliaryList.setVisibility(View.VISIBLE);  /**辅材列表*/
            }
        } else {
            if (mPosition == 0) {
                mCostList.setAdapter(new InternalControlDetailsAdapter(getActivity(), mList));
            } else if (mPosition == 2) {
                mCostList.setAdapter(new InternalControlDetailsAdapter(getActivity(), mMainMaterialList));
            } else if (mPosition == 1) {
                mCostList.setAdapter(new InternalControlDetailsAdapter(getActivity(), mAuxiliaryMaterialsList));
            }
        }
    }
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 357) {
            getDateList(result);
        }else if (tag==20872){
            // After a successful delete or save, the event and broadcast let other screens
            // refresh, and getData reloads this one. On failure the server message is shown in a
            // dialog.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(mContext, new String[]{"project_workers_details"}, true);
                ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
                getData();
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        }else if (tag==5717){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(mContext, new String[]{"project_workers_details"}, true);
                ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
                getData();
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        }else if (tag==732){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(mContext, jsonObject.getString("msg"));
                // Replaces the rows with the imported budget lines. Nothing is sent to the server
                // until the edit button saves.
                getDateImportList(result);
            } else {
                DialogBox.alert(mContext, jsonObject.getString("msg"));
            }
        }
    }


    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(mContext,Config.RequestFailure);
    }
    /**
     * Parses a getnk reply. A non-200 status shows the message and stops. A reply without data
     * stops quietly and leaves the screen as it was. Otherwise it rebuilds quota, change and total
     * and all three row lists, then chooses between view and edit mode from the flags.
     */
    private void getDateList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(mContext, jsonObject.getString("msg"));
            return;
        }
        JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (object == null) {
            return;
        }
        // getIntValue yields 0 for a missing flag. With both flags at 0, the bottom bar is hidden
        // and the screen stays view-only.
        isSaveNkBtn = object.getIntValue("isSaveNkBtn");
        isAuditNkBtn = object.getIntValue("isAuditNkBtn");
        totalAmount=object.getString("changeLimitPrice");
        quota.clear();
        change.clear();
        total.clear();

        mSurplusPaymentTx.setText(object.getString("blanceTotal"));
        mSurplusCollectionTx.setText(object.getString("totalUsePrice"));

            // The header and summary are set from the labor entries (index 0) here, whatever
            // mPosition currently is.
            mArtificialTotalLinear.setVisibility(View.VISIBLE);
            mExTotalLinear.setVisibility(View.GONE);
            /**初始人工*/
            quota.add(object.getString("totalGRPrice"));
            quota.add(object.getString("fctotalGRPrice"));
            quota.add(object.getString("zctotalGRPrice"));
            mInstallmentPaymentTx.setText("￥"+quota.get(0));
            mContractSumPriceTx.setText("￥"+quota.get(0));
            // The total edits get the raw server strings. The read-only texts get a "￥" prefix.
            mReceMoneyEdit.setText(""+quota.get(0));
            mFcMoneyEdit.setText(""+quota.get(1));
            mZcMoneyEdit.setText(""+quota.get(2));

            change.add(object.getString("changeLimitPrice"));
            change.add(object.getString("fcchangeLimitPrice"));
            change.add(object.getString("zcchangeLimitPrice"));

            total.add(object.getString("totalPrice"));
            total.add(object.getString("fctotalPrice"));
            total.add(object.getString("zctotalPrice"));

            mFixedCollectionTx.setText("￥"+change.get(0));
            mAggregateCollectionTx.setText("￥"+total.get(0));

            // Each server row maps stockInfo to hireId, stockName to both name and hirePurchase,
            // totalRGLimit to money and rgLimit to quota. costInfo numbers rows from 1 because the
            // size is read before add: the first row gets suffix 1 and the second gets 2.
            JSONArray unitJArray = JSON.parseArray(object.getString("rows"));
            mList.clear();
            if (unitJArray!= null){
                for (int i=0;i<unitJArray.size();i++) {
                    JSONObject object2 = unitJArray.getJSONObject(i);
                    CostStructure obj = new CostStructure();
                    obj.id = object2.getIntValue("id");
                    obj.hireId = object2.getIntValue("stockInfo");
                    obj.hirePurchase = object2.getString("stockName");
                    obj.nameStr = "工种";
                    obj.name = object2.getString("stockName");
                    obj.postStr = "总额：";
                    obj.money = object2.getString("totalRGLimit");
                    obj.quota = object2.getString("rgLimit");
                    obj.changeLimit=object2.getString("changeLimit");
                    obj.balance=object2.getString("balance");
                    obj.usePrice=object2.getString("usePrice");
                    obj.remark = object2.getString("remark");
                    obj.costInfo = "新增内控工种" + (mList.size() + 1);
                    mList.add(obj);
                }
            }
            mAdapter.notifyDataSetChanged();

            JSONArray unitJArray2 = JSON.parseArray(object.getString("zcRows"));
            mMainMaterialList.clear();
            if (unitJArray2!= null){
                for (int i=0;i<unitJArray2.size();i++) {
                    JSONObject object2 = unitJArray2.getJSONObject(i);
                    CostStructure obj = new CostStructure();
                    obj.id = object2.getIntValue("id");
                    obj.hireId = object2.getIntValue("stockInfo");
                    obj.hirePurchase = object2.getString("stockName");
                    obj.nameStr = "材料大类";
                    obj.name = object2.getString("stockName");
                    obj.postStr = "总额：";
                    obj.money = object2.getString("totalRGLimit");
                    obj.quota = object2.getString("rgLimit");
                    obj.changeLimit=object2.getString("changeLimit");
                    obj.balance=object2.getString("balance");
                    obj.usePrice=object2.getString("usePrice");
                    obj.remark = object2.getString("remark");
                    obj.costInfo = "新增内控材料大类" + (mMainMaterialList.size() + 1);
                    mMainMaterialList.add(obj);
                }
            }
            mMainMaterialsAdapter.notifyDataSetChanged();

            JSONArray unitJArray3 = JSON.parseArray(object.getString("fcRows"));
            mAuxiliaryMaterialsList.clear();
            if (unitJArray3!= null){
                for (int i=0;i<unitJArray3.size();i++) {
                    JSONObject object2 = unitJArray3.getJSONObject(i);
                    CostStructure obj = new CostStructure();
                    obj.id = object2.getIntValue("id");
                    obj.hireId = object2.getIntValue("stockInfo");
                    obj.hirePurchase = object2.getString("stockName");
                    obj.nameStr = "材料大类";
                    obj.name = object2.getString("stockName");
                    obj.postStr = "总额：";
                    obj.money = object2.getString("totalRGLimit");
                    obj.quota = object2.getString("rgLimit");
                    obj.changeLimit=object2.getString("changeLimit");
                    obj.balance=object2.getString("balance");
                    obj.usePrice=object2.getString("usePrice");
                    obj.remark=object2.getString("remark");
                    obj.costInfo = "新增内控材料大类" + (mAuxiliaryMaterialsList.size() + 1);
                    mAuxiliaryMaterialsList.add(obj);
                }
            }
            mAuxiliaryMaterialsAdapter.notifyDataSetChanged();
            /**内控详情适配器*/
            mCostList.setAdapter(new InternalControlDetailsAdapter(getActivity(), mList));
            mCostCompositionTv.setVisibility(View.VISIBLE);
            mCostList.setVisibility(View.VISIBLE);
            mAddSaveLinear.setVisibility(View.GONE);
            mAddNodeLinear.setVisibility(View.GONE);

            // isAuditNkBtn 1 shows approve only, and 2 shows reject only. Any other value leaves
            // both buttons as they already were.
            if (isSaveNkBtn==0&&isAuditNkBtn==0){
                /**不是保存，也不是提交审核*/
                mBottomLinear.setVisibility(View.GONE);
                object.getIntValue("isEx");

            }else {
                mBottomLinear.setVisibility(View.VISIBLE);
                if (isSaveNkBtn==1){
                    mEditLinear.setVisibility(View.VISIBLE);
                    // In edit mode, delete is offered only when isCreateNK is 1.
                    if (object.getIntValue("isCreateNK")==1){
                        mDeleteLinear.setVisibility(View.VISIBLE);
                    }else {
                        mDeleteLinear.setVisibility(View.GONE);
                    }
                    mCostCompositionTv.setVisibility(View.GONE);
                    mCostList.setVisibility(View.GONE);
                    mAddSaveLinear.setVisibility(View.VISIBLE);
                    mAddNodeLinear.setVisibility(View.VISIBLE);
                }else {
                    mEditLinear.setVisibility(View.GONE);
                    mDeleteLinear.setVisibility(View.GONE);
                }
                if (isAuditNkBtn==1){
                    auditTx.setVisibility(View.VISIBLE);
                    mNoExamineLinear.setVisibility(View.GONE);
                }else if (isAuditNkBtn==2){
                    mNoExamineLinear.setVisibility(View.VISIBLE);
                    auditTx.setVisibility(View.GONE);
                }
            }

    }
    /**
     * Parses a budget-import reply. It overwrites quota and the three total edits from rg, fc and
     * zc, then rebuilds every row list. change, total and the header amount text are left as they
     * were, as are each row's changeLimit, balance, usePrice and remark.
     */
    private void getDateImportList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(mContext, jsonObject.getString("msg"));
            return;
        }
        JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (object == null) {
            return;
        }

        quota.clear();
        quota.add(object.getString("rg"));
        quota.add(object.getString("fc"));
        quota.add(object.getString("zc"));
        mInstallmentPaymentTx.setText("￥"+quota.get(0));
        mReceMoneyEdit.setText(""+quota.get(0));
        mFcMoneyEdit.setText(""+quota.get(1));
        mZcMoneyEdit.setText(""+quota.get(2));

        JSONArray unitJArray = JSON.parseArray(object.getString("rows"));
        mList.clear();
        if (unitJArray!= null){
            for (int i=0;i<unitJArray.size();i++) {
                JSONObject object2 = unitJArray.getJSONObject(i);
                CostStructure obj = new CostStructure();
                obj.id = object2.getIntValue("id");
                obj.hireId = object2.getIntValue("stockInfo");
                obj.hirePurchase = object2.getString("stockName");
                obj.name = object2.getString("stockName");
                obj.nameStr = "工种";
                // Thousands separators are stripped so the input callbacks can parse the value.
                // For example, "1,200.00" becomes "1200.00".
                obj.money = object2.getString("totalPrice").replace(",", "");
                obj.quota = object2.getString("limitPrice").replace(",", "");
                obj.costInfo = "新增内控工种" + (mList.size() + 1);
                mList.add(obj);
            }
        }
        mAdapter.notifyDataSetChanged();

        JSONArray unitJArray2 = JSON.parseArray(object.getString("zcRows"));
        mMainMaterialList.clear();
        if (unitJArray2!= null){
            for (int i=0;i<unitJArray2.size();i++) {
                JSONObject object2 = unitJArray2.getJSONObject(i);
                CostStructure obj = new CostStructure();
                obj.id = object2.getIntValue("id");
                obj.hireId = object2.getIntValue("stockInfo");
                obj.hirePurchase = object2.getString("stockName");
                obj.name = object2.getString("stockName");
                obj.nameStr = "材料大类";
                obj.money = object2.getString("totalPrice").replace(",", "");
                obj.quota = object2.getString("limitPrice").replace(",", "");
                obj.costInfo = "新增内控材料大类" + (mMainMaterialList.size() + 1);
                mMainMaterialList.add(obj);
            }
        }
        mMainMaterialsAdapter.notifyDataSetChanged();

        JSONArray unitJArray3 = JSON.parseArray(object.getString("fcRows"));
        mAuxiliaryMaterialsList.clear();
        if (unitJArray3!= null){
            for (int i=0;i<unitJArray3.size();i++) {
                JSONObject object2 = unitJArray3.getJSONObject(i);
                CostStructure obj = new CostStructure();
                obj.id = object2.getIntValue("id");
                obj.hireId = object2.getIntValue("stockInfo");
                obj.hirePurchase = object2.getString("stockName");
                obj.name = object2.getString("stockName");
                obj.nameStr = "材料大类";
                obj.money = object2.getString("totalPrice").replace(",", "");
                obj.quota = object2.getString("limitPrice").replace(",", "");
                obj.costInfo = "新增内控材料大类" + (mAuxiliaryMaterialsList.size() + 1);
                mAuxiliaryMaterialsList.add(obj);
            }
        }
        mAuxiliaryMaterialsAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Empty-state add. It passes projectId and totalAmount, which is changeLimitPrice from
            // the last successful load.
            case R.id.nocontent_btn:
                /**没有数据时的添加内控*/
                Intent intent = new Intent(mContext, CreatedInternalControlActivity.class);
                intent.putExtra("projectId",projectId);
                intent.putExtra("totalAmount", totalAmount);
                startActivity(intent);
                break;
            case R.id.measure_delete_linear:
                /**删除内控设置*/
                new AlertDialog(mContext).builder().setMsg("确定删除该内控？").setCancelable(false).setPositiveButton("确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=delnk&version=1&projectId=" + projectId, 20872, WorkersInternalControlFragment.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.measure_edit_linear:
                /**编辑*/
                getData(mList,childList);
                getData(mMainMaterialList,mainList);
                getData(mAuxiliaryMaterialsList,auxiliaryList);
                requestSubmitData();
                break;
            case R.id.measure_no_examine_linear:
                /**审核不通过*/
                setLoadingDiaLog(true);
                // Reject and approve use the same action and tag. Only isAudit differs: 0 here, 1
                // below.
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=auditnk&isAudit=0&projectId=" + projectId, 5717, WorkersInternalControlFragment.this);
                break;
            case R.id.audit_tx:
                /**审核通过*/
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=auditnk&isAudit=1&projectId=" + projectId, 5717, WorkersInternalControlFragment.this);
                break;
            case R.id.add_node_linear:
                /**添加节点*/
                _getData();
                _addData();
                break;
        }

    }

    /**
     * Posts all three categories together under action savenk. fclimitstr carries the auxiliary
     * rows and zclimitstr carries the main rows. The totals are the raw text of the three edits.
     */
    private void requestSubmitData() {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();
        params.put("limitstr", getArray(mList).toString());
        params.put("fclimitstr", getArray(mAuxiliaryMaterialsList).toString());
        params.put("zclimitstr", getArray(mMainMaterialList).toString());
        params.put("total", mReceMoneyEdit.getText().toString());
        params.put("fctotal", mFcMoneyEdit.getText().toString());
        params.put("zctotal", mZcMoneyEdit.getText().toString());
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=savenk&projectId=" + projectId, 20872, params, this);
    }
    /**
     * 获取 提交的数据
     *
     * @param list
     * @return
     */
    private JSONArray getArray(ArrayList<CostStructure> list) {
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jb = new JSONObject();
            jb.put("id", list.get(i).id);
            jb.put("limitprice", TextUtils.isEmpty(list.get(i).quota) ? "0" : list.get(i).quota);
            jb.put("totalPrice", TextUtils.isEmpty(list.get(i).money) ? "0" : list.get(i).money);
            jb.put("stockDetail", list.get(i).hireId);
            jb.put("remark", list.get(i).remark);
            jArray.add(jb);
        }
        return jArray;
    }

    /**
     * Copies typed values only for the category selected by mPosition.
     */
    private void _getData(){
        if (mPosition == 0) {
            getData(mList,childList);
        } else if (mPosition == 2) {
            getData(mMainMaterialList,mainList);
        }  else if (mPosition == 1) {
            getData(mAuxiliaryMaterialsList,auxiliaryList);
        }
    }

    /**
     * Appends a blank row with id 0 and empty strings to the selected category, numbered from its
     * current size. With two labor rows, the new one is labeled with suffix 3.
     */
    private void _addData(){
        CostStructure bean = new CostStructure();
        bean.id=0;
        bean.quota = "";
        bean.money = "";
        bean.hirePurchase = "";
        bean.remark = "";
        if (mPosition == 0) {
            bean.nameStr = "工种";
            bean.costInfo = "新增内控工种" + (mList.size() + 1);
            mList.add(bean);
            mAdapter.notifyDataSetChanged();
        } else if (mPosition == 2) {
            bean.nameStr = "材料大类";
            bean.costInfo = "新增内控材料大类" + (mMainMaterialList.size() + 1);
            mMainMaterialList.add(bean);
            mMainMaterialsAdapter.notifyDataSetChanged();
        }  else if (mPosition == 1) {
            bean.nameStr = "材料大类";
            bean.costInfo = "新增内控材料大类" + (mAuxiliaryMaterialsList.size() + 1);
            mAuxiliaryMaterialsList.add(bean);
            mAuxiliaryMaterialsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 从列表项读取编辑后的数据
     */
    private void getData(ArrayList<CostStructure> list, ListViewScroll listView){
        LinearLayout view;
        EditText unitValueE,countValueE;
        TextView materialName;
        EditText remark;
        for (int r = 0; r < listView.getChildCount(); r++) {
            if (list.size() == listView.getChildCount()){
                view = (LinearLayout) listView.getChildAt(r);
                unitValueE = (EditText)view.findViewById(R.id.rece_name_edit);
                countValueE = (EditText)view.findViewById(R.id.rece_money_edit);
                materialName = (TextView)view.findViewById(R.id.rece_pro_name_tx);
                remark= (EditText) view.findViewById(R.id.remark_edit);
                CostStructure orderBean =  list.get(r);
                orderBean.quota = unitValueE.getText().toString();
                orderBean.money = countValueE.getText().toString();
                orderBean.hirePurchase=materialName.getText().toString();
                orderBean.remark=remark.getText().toString();
                list.set(r, orderBean);
            }else {
                break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 306 && resultCode == 293) {//人工
            _getData();
            int positionId = data.getIntExtra("positionId", 0);
            CostStructure obj = mList.get(positionId);

            obj.hireId = data.getIntExtra("id", 0);
            obj.hirePurchase = data.getStringExtra("name");
            mList.set(positionId, obj);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 309 && resultCode == 293) {//主材
            _getData();
            int positionId = data.getIntExtra("positionId", 0);
            CostStructure obj = mMainMaterialList.get(positionId);
            obj.hireId = data.getIntExtra("id", 0);
            obj.hirePurchase = data.getStringExtra("name");
            mMainMaterialList.set(positionId, obj);
            mMainMaterialsAdapter.notifyDataSetChanged();
        } else if (requestCode == 310 && resultCode == 293) {//辅材
            _getData();
            int positionId = data.getIntExtra("positionId", 0);
            CostStructure obj = mAuxiliaryMaterialsList.get(positionId);
            obj.hireId = data.getIntExtra("id", 0);
            obj.hirePurchase = data.getStringExtra("name");
            mAuxiliaryMaterialsList.set(positionId, obj);
            mAuxiliaryMaterialsAdapter.notifyDataSetChanged();
        }else if (requestCode==866&&resultCode==256){
            new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("引入预算将会清空现有内控预算设置，确定引入吗？").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getprojectproposedrgquota&projectId=" + projectId + "&proposedBookItemIds=" + data.getStringExtra("budgetId"), 732, WorkersInternalControlFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mBroadReceiver);
    }

    /**
     * Puts projectId in the arguments that onCreate reads. A fragment built without this method
     * loads with projectId 0.
     */
    public static WorkersInternalControlFragment newInstance(int projectId) {
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        WorkersInternalControlFragment indentFragment = new WorkersInternalControlFragment();
        indentFragment.setArguments(args);
        return indentFragment;
    }

    /**
     * Handles the two registered actions. design_contract_plan reloads only when isRefresh is
     * true. introduce opens budget selection with request code 866, whose result onActivityResult
     * handles.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("design_contract_plan")) {
                if (intent.getBooleanExtra("isRefresh", false)) {
                    getData();
                }
            }else if (intent.getAction().equals("introduce")) {
                /**预算引入*/
                startActivityForResult(new Intent(getContext(), SelectBudgetImportActivity.class).putExtra("projectId", projectId), 866);
            }
        }
    }
}
