/*
 * Shows either the service quotation or the cost audit of a repair item, chosen by the code
 * argument, as a cost total above a list of TotalCost rows. getData posts to the endpoint that
 * matches code, with request code 357, when executeLoad is called, on pull-down, and whenever a
 * "ServiceQuotation" or "ExpenseReview" broadcast arrives. setContent sends the node's button
 * state to the host. For quotations it also sends the put-up time and sets up the workflow link,
 * then refills mList and notifies the adapter. The receiver registered on the activity in onCreate
 * is removed in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.ServiceQuotationOrExpenseReviewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.TotalCost;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

/**
 * 维修项目 服务报价  费用审核
 */

public class ServiceQuotationOrExpenseReviewFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    private TextView staff_count_tx, procedureNameTx;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout procedureRela;
    private ServiceQuotationOrExpenseReviewAdapter mAdapter;
    /**
     * The adapter holds this same list, which is cleared and refilled in place so
     * notifyDataSetChanged picks up the new rows.
     */
    private ArrayList<TotalCost> mList = new ArrayList<>();
    /**
     * myWorkFlowId is taken from each quotation response and used when the procedure row is
     * clicked.
     */
    private int index, repairDataId, taskId, myWorkFlowId;
    /**
     * Chooses both the endpoint in getData and the parsing branch in setContent.
     */
    private String code;

    /**
     * newInstance stores "repairDataId" and "code", the keys onCreate reads; "taskId" and "index"
     * are not set, so those come out as 0 when this factory is used.
     */
    public static ServiceQuotationOrExpenseReviewFragment newInstance(int id, String str) {
        Bundle args = new Bundle();
        args.putInt("repairDataId", id);
        args.putString("code", str);
        ServiceQuotationOrExpenseReviewFragment fragment = new ServiceQuotationOrExpenseReviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_repair_task_dispatching_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing int keys read as 0 and a missing code reads as null.
            repairDataId = bundle.getInt("repairDataId");
            taskId = bundle.getInt("taskId");
            index = bundle.getInt("index", 0);
            code = bundle.getString("code");
        }
        broad = new MyAcceptanceBroad();
        IntentFilter it = new IntentFilter("ServiceQuotation");
        // Both actions lead to the same reload in MyAcceptanceBroad.
        it.addAction("ExpenseReview");
        getActivity().registerReceiver(broad, it);
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        // Reloads on every executeLoad call, with no index check.
        getData();
    }

    private void getData() {//服务报价  /费用审核
        setLoadingDiaLog(true);
        // Only "ServiceQuotation" and "CostAudit" send a request; any other code sends none.
        if (code.equals("ServiceQuotation")) {//服务报价
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/ServiceQuotationTab", 357, mapParameter(
                    put("id", repairDataId),
                    put("taskId", taskId),
                    put("operType", 0)), this);
        } else if (code.equals("CostAudit")) {//费用审核
            // Both endpoints share request code 357, so onSuccess cannot tell them apart and
            // setContent branches on the code field instead.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/CostAuditTab", 357, mapParameter(
                    put("id", repairDataId),
                    put("taskId", taskId),
                    put("operType", 0)), this);
        }
    }

    private void initView(View view) {
        staff_count_tx = (TextView) view.findViewById(R.id.staff_count_tx);
        // The layout's remark view is hidden in this fragment.
        view.findViewById(R.id.remark_tx).setVisibility(View.GONE);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefreshscrollview_words);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        ListViewScroll listView = (ListViewScroll) view.findViewById(R.id.task_list);
        // Sets up the list's empty-state view.
        ScrollConstants.setListViewEmpty(listView, getActivity()); //设置列表插件
        mAdapter = new ServiceQuotationOrExpenseReviewAdapter(getActivity(), mList);
        listView.setAdapter(mAdapter);
        procedureRela = (LinearLayout) view.findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx = (TextView) view.findViewById(R.id.procedure_name_tx);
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
                // Opens the approval details for the workflow id from the latest response, with
                // intentType 1.
                startActivity(new Intent(getContext(), ApprovalDetailsNewActivity.class).putExtra("id", myWorkFlowId).putExtra("intentType", 1));
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The parameter code here is the request code, which hides the field of the same name;
        // setContent reads the field.
        if (code == 357) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Shows the generic Config.RequestFailure text rather than details from error.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void setContent(String str) {
        JSONObject jsonObject = Utils.jsonIsTrue(str);
        // A non-200 status leaves the total and the list as they were.
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject json = jsonObject.getJSONObject("data");
            if (code.equals("ServiceQuotation")) {//服务报价
                // The quotation branch adds reSubmit and isShowEditBtn, which the cost-audit
                // broadcast does not send.
                getActivity().sendBroadcast(
                        new Intent("TaskNodeDetailsButton")
                                .putExtra("index", index)
                                .putExtra("isShowBtn", json.getIntValue("isShowBtn"))
                                .putExtra("isShowEditBtn", json.getIntValue("isShowEditBtn"))
                                .putExtra("nextTaskNodeCode", json.getString("nextTaskNodeCode"))
                                .putExtra("nextTaskNodeName", json.getString("nextTaskNodeName"))
                                .putExtra("reSubmit", json.getIntValue("reSubmit")));

                // A second broadcast carries the put-up time button state and value for the same
                // node index.
                getActivity().sendBroadcast(
                        new Intent("TaskNodeDetailsMoreInfo")
                                .putExtra("index", index)
                                .putExtra("isShowPutupTimeBtn", json.getIntValue("isShowPutupTimeBtn"))
                                .putExtra("nextTaskNodeCode", json.getString("nextTaskNodeCode"))
                                .putExtra("putupTime", json.getString("putupTime")));

                myWorkFlowId = json.getIntValue("myWorkFlowId");
                procedureNameTx.setText(json.getString("workflowName"));
                // The workflow row shows only when a workflow exists (id above 0) and flowStatus
                // is 1; otherwise it is hidden.
                if (json.getIntValue("myWorkFlowId") > 0 && json.getIntValue("flowStatus") == 1) {
                    procedureRela.setVisibility(View.VISIBLE);
                } else {
                    procedureRela.setVisibility(View.GONE);
                }


            } else { //费用审核
                // Cost audit sends only isShowBtn and the next-node code and name.
                getActivity().sendBroadcast(
                        new Intent("TaskNodeDetailsButton")
                                .putExtra("index", index)
                                .putExtra("isShowBtn", json.getIntValue("isShowBtn"))
                                .putExtra("nextTaskNodeCode", json.getString("nextTaskNodeCode"))
                                .putExtra("nextTaskNodeName", json.getString("nextTaskNodeName")));
            }

            // The total is shown as the server sends it, after "¥".
            staff_count_tx.setText("费用合计： ¥" + json.getString("totalRealAmount"));

            JSONArray Array = json.getJSONArray("serviceData");
            mList.clear();
            if (Array != null) {
                for (int i = 0; i < Array.size(); i++) {
                    JSONObject item = Array.getJSONObject(i);
                    // Null entries in serviceData are skipped, so the list may be shorter than the
                    // array.
                    if (item != null) {
                        TotalCost cost = new TotalCost();
                        cost.tid = item.getIntValue("tid");
                        cost.id = item.getIntValue("serverId");
                        cost.name = item.getString("serverName");
                        cost.price = item.getString("price");
                        cost.count = item.getString("number");
                        // Cost audit shows amount, while the quotation shows realAmount.
                        if (code.equals("CostAudit")) {
                            cost.money = item.getString("amount");
                        } else {
                            cost.money = item.getString("realAmount");
                        }
                        cost.remark = item.getString("remark");
                        mList.add(cost);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    MyAcceptanceBroad broad;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity, matching the registration in onCreate.
        getActivity().unregisterReceiver(broad);
    }

    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ServiceQuotation")) {
                getData();
            } else if (intent.getAction().equals("ExpenseReview")) {
                getData();
            }
        }
    }

}
