/*
 * Shows the internal settlement tab of a repair order. On first load, on pull-down, or when an
 * "InternalSettlement" broadcast arrives, it posts the repair and task ids to the settlement
 * endpoint. A successful reply fills a cost list, a total, a workflow row and a block of
 * label/value detail rows. Each successful reply is also rebroadcast as "TaskNodeDetailsButton"
 * with this tab's index and button flags, so the host screen can set its action buttons.
 * myWorkFlowId is written by the reply and read by the click handler, and the receiver registered
 * in onCreate is released in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.fragment;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.ServiceQuotationOrExpenseReviewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.TotalCost;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

/**
 * Both refresh directions are enabled, but only pull-down reloads; pull-up just ends the
 * indicator.
 */
public class InternalSettlementFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2 ,View.OnClickListener {

    private LinearLayout detailsLinear;
    private TextView procedureNameTx;
    private LinearLayout procedureRela;
    private TextView staff_count_tx;

    private PullToRefreshScrollView mScrollView;
    private ServiceQuotationOrExpenseReviewAdapter mAdapter;
    private ArrayList<TotalCost> mList = new ArrayList<>();
    /**
     * Registered with the host activity in onCreate and unregistered in onDestroy; the two calls
     * must stay paired or the activity keeps a receiver that reloads a dead fragment.
     */
    private MyAcceptanceBroad broad;

    /**
     * Sent as "id" and "taskId" in every request; both stay 0 when the fragment has no arguments.
     */
    private int repairDataId, taskId;//维修单id
    /**
     * Not used for loading; it is only echoed in the "TaskNodeDetailsButton" broadcast so the
     * receiver can tell which tab answered.
     */
    private int index;//下标 位置
    /**
     * Stays 0 until a successful reply sets it; passed as "id" to ApprovalDetailsNewActivity when
     * the workflow row is tapped.
     */
    private int myWorkFlowId;//流程Id

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_repair_internal_settlement_fragment, container, false);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their 0 defaults, and index defaults to 0 either way.
        if (bundle != null) {
            repairDataId = bundle.getInt("repairDataId");
            taskId = bundle.getInt("taskId");
            index = bundle.getInt("index", 0);
        }
        broad = new MyAcceptanceBroad();
        IntentFilter filter = new IntentFilter("InternalSettlement");
        getActivity().registerReceiver(broad, filter);
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 is the only code onSuccess acts on; operType is always sent as 0.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/InternalSettlementTab", 357,
                mapParameter(
                        put("id", repairDataId),//id
                        put("taskId", taskId),//taskId
                        put("operType", 0)//操作类型
                ),
                this);
    }

    private void initView(View view) {
        staff_count_tx= view.findViewById(R.id.staff_count_tx);
        detailsLinear = view.findViewById(R.id.details_linear);

        //下拉刷新控件初始化设置
        mScrollView = view.findViewById(R.id.pulltorefreshscrollview_words);
        // Mode.BOTH also enables pull-up, which onPullUpToRefresh closes at once because the reply
        // carries every row in one page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        ListViewScroll mListView = view.findViewById(R.id.task_list);
        ScrollConstants.setListViewEmpty(mListView, getActivity());
        // The adapter holds the same mList instance that setContent clears and refills, so only
        // notifyDataSetChanged is needed after a load.
        mAdapter = new ServiceQuotationOrExpenseReviewAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
        procedureRela = view.findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx = view.findViewById(R.id.procedure_name_tx);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.procedure_rela:
                // setContent shows this row only when myWorkFlowId > 0 and flowStatus is 1, so a
                // visible row always carries a positive id here.
                startActivity(new Intent(getContext(), ApprovalDetailsNewActivity.class)
                        .putExtra("id", myWorkFlowId)
                        .putExtra("intentType", 1));
                break;
        }
    }

    @Override
    public void onSuccess(String results, int requestCode) {
        // Both handlers close the loading dialog and the refresh indicator before anything else,
        // so neither spinner stays up whichever request code comes back.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357) {
            setContent(results);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed request only shows a toast; the previously loaded list and details stay on
        // screen.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void setContent(String results) {
        JSONObject json = Utils.jsonIsTrue(results);
        // Any status other than 200 leaves every view and myWorkFlowId as they were.
        if (json.getIntValue("status") == 200) {
            JSONObject jsonObject = json.getJSONObject("data");
            // If the fragment is no longer attached, it returns before the broadcast and before
            // any view or field is touched.
            if (getActivity() == null) {
                return;
            }
            // Missing keys reach the receiver as 0 for the int flags and null for the strings.
            getActivity().sendBroadcast(new Intent("TaskNodeDetailsButton")
                    .putExtra("index", index)//下标
                    .putExtra("isShowBtn", jsonObject.getIntValue("isShowBtn"))
                    .putExtra("isShowEditBtn", jsonObject.getIntValue("isShowEditBtn"))
                    .putExtra("nextTaskNodeCode", jsonObject.getString("nextTaskNodeCode"))//下一节点编码
                    .putExtra("nextTaskNodeName", jsonObject.getString("nextTaskNodeName"))//下一节点名称
                    .putExtra("reSubmit", jsonObject.getString("reSubmit"))
            );


            myWorkFlowId = jsonObject.getIntValue("myWorkFlowId");
            procedureNameTx.setText(jsonObject.getString("workflowName"));
            // Example: myWorkFlowId 12 with flowStatus 1 shows the row; myWorkFlowId 12 with
            // flowStatus 0, or myWorkFlowId 0, hides it.
            if (jsonObject.getIntValue("myWorkFlowId") > 0 && jsonObject.getIntValue("flowStatus") == 1) {
                procedureRela.setVisibility(View.VISIBLE);
            } else {
                procedureRela.setVisibility(View.GONE);
            }
            // The server string is appended as is, with no number formatting.
            staff_count_tx.setText("费用合计： ¥" + jsonObject.getString("totalRealAmount"));
            JSONArray rows = jsonObject.getJSONArray("serviceData");
            // Clearing first means a reply without "serviceData" leaves an empty list, not the old
            // rows; null entries inside the array are skipped.
            mList.clear();
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    if (row != null) {
                        TotalCost cost = new TotalCost();
                        // "tid" and "serverId" are kept apart: tid goes to cost.tid, and serverId
                        // becomes cost.id.
                        cost.tid = row.getIntValue("tid");
                        cost.id = row.getIntValue("serverId");
                        cost.name = row.getString("serverName");
                        cost.price = row.getString("price");
                        ///单价
                        cost.count = row.getString("number");
                        ///工程量
                        cost.money = row.getString("amount");
                        ///金额
                        cost.realMoney = row.getString("realPrice");
                        ///实际费用
                        cost.discountMoney = row.getString("discountPrice");
                        ///优惠金额
                        cost.remark = row.getString("remark");
                        ///备注
                        mList.add(cost);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // Earlier detail rows are removed so repeated loads rebuild the block instead of
            // stacking copies.
            detailsLinear.removeAllViews();

            // ContractConfigView.getDetailsLinear combines two label/value groups into one
            // LinearLayout; the same layout follows for the fund and object pair.
            LinearLayout linearLayout1 = ContractConfigView.getDetailsLinear(getActivity(),
                    getDetailsGroup(getActivity(), "维修类型：", jsonObject.getString("repairTypeStr")),
                    getDetailsGroup(getActivity(), "承包方：", jsonObject.getString("externalName"))
            );

            detailsLinear.addView(linearLayout1);
            // An 8 dp blank spacer separates the paired groups.
            detailsLinear.addView(getLinesView(getActivity(), 8));

            LinearLayout linearLayout2 = ContractConfigView.getDetailsLinear(getActivity(),
                    getDetailsGroup(getActivity(), "扣维修基金：", "¥" + jsonObject.getString("duesAmountSettle")),
                    getDetailsGroup(getActivity(), "维修对象：", jsonObject.getString("workerName"))
            );

            detailsLinear.addView(linearLayout2);
            detailsLinear.addView(getLinesView(getActivity(), 8));

            // The repair cost row is added alone, with no spacer after it, as the last child.
            detailsLinear.addView(
                    getDetailsGroup(getActivity(), "维修费用：", "¥" + jsonObject.getString("repairAmount"))
            );
        }
    }

    /**
     * 2个类型的布局
     */
    private RelativeLayout getDetailsGroup(Activity activity, String content1, String content2) {
        // Builds one row with a grey label and a dark value to its right, both 14 in text size.
        RelativeLayout rela = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        rela.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label gets the fixed id 100000003 so params2 can place the value RIGHT_OF it;
        // RIGHT_OF resolves among siblings of this RelativeLayout, so every row can reuse the same
        // ids.
        rela.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, content1), params);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.RIGHT_OF, 100000003);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView tv = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, content2);
        // Replaces the text given to getTextView with the result of Utils.isContentHtml, and a
        // long value is cut with an ellipsis at the end.
        tv.setText(Utils.isContentHtml(content2));
        tv.setEllipsize(TextUtils.TruncateAt.END);
        rela.addView(tv, params2);
        // The host activity must implement View.OnClickListener, or this cast throws
        // ClassCastException when the row is built.
        rela.setOnClickListener((View.OnClickListener) activity);
        return rela;
    }

    /**
     * 分割区域
     */
    private View getLinesView(Activity activity, int heightDp) {
        // A blank view used only as vertical space: heightDp is turned into pixels by
        // Utils.dip2px, so getLinesView(activity, 8) gives an 8 dp gap on any screen density.
        View view = new View(activity);
        LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, heightDp));
        view.setLayoutParams(ps);
        return view;
    }

    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action; this check repeats it before
            // reloading.
            if (intent.getAction().equals("InternalSettlement")) {
                getData();
            }
        }
    }

    /**
     * Builds the fragment with arguments under the keys "id", "repairDataId" and "result".
     * onCreate reads only "repairDataId", "taskId" and "index", so taskId and index stay 0 unless
     * the caller supplies them under those keys.
     */
    public static InternalSettlementFragment newInstance(int repairDataId, String regtime) {
        Bundle args = new Bundle();
        // The id goes under both "id" and "repairDataId"; only the second is read back in
        // onCreate.
        args.putInt("id", repairDataId);
        args.putInt("repairDataId", repairDataId);
        args.putString("result", regtime);
        InternalSettlementFragment fragment = new InternalSettlementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases the receiver registered in onCreate.
        getActivity().unregisterReceiver(broad);
    }
}
