/*
 * Shows a customer's service-team assignments in a grid and lets the user pick an approval flow
 * and submit it. setContent parses the JSON held in result into mList, which the grid adapter
 * shares by reference. A "project_customer_distribution_info" broadcast replaces result and runs
 * setContent again. onSuccess routes responses by request code: code 5475 fills editionlist and
 * opens a single-choice flow dialog, and that dialog's confirm button submits the chosen flow with
 * code 563. processId and isRangePerson carry the current choice from the list parser and item
 * clicks to the confirm handler.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.CustomerDistributionRecyclerAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomerDistribution;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 详情顶部分配信息
 */

public class CustomerDetailsDistributionFragment extends SingleBaseFragment {

    /**
     * Project id from the arguments; it is handed to the adapter and sent as projectId in the
     * flow-submission URL.
     */
    private int id;
    /**
     * Raw JSON of the latest details payload; the broadcast receiver overwrites it before calling
     * setContent, so it always matches what is displayed.
     */
    private String result;
    private MyAcceptanceBroad broad;
    private RecyclerView mListView;

    private CustomerDistributionRecyclerAdapter mAdapter;
    private List<CustomerDistribution> mList = new ArrayList<>();

    /**
     * Flag and label read from data and passed together to the adapter; they stay 0 and "" until a
     * payload with status 200 has been parsed.
     */
    private int isSqpd;
    private String isSqpdStr = "";

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_customer_addcustom_news_definedetails_distribution_fragment, container, false);

        Bundle mData = getArguments();
        if (mData != null) {
            id = mData.getInt("id");
            result = mData.getString("result");
        }

        broad = new MyAcceptanceBroad();
        // Registered on the host activity with RECEIVER_NOT_EXPORTED, so broadcasts from other
        // apps are not delivered; onDestroy unregisters it from the same activity.
        IntentFilter filter = new IntentFilter("project_customer_distribution_info");
        ContextCompat.registerReceiver(getActivity(), broad, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        //初始化数据
        initView(view);
        // 填充内容
        setContent();
        // initView runs before setContent because setContent calls mAdapter, which initView
        // creates.
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {

        mListView = (RecyclerView) view.findViewById(R.id.recycler_refresh);
        // A four-column grid, so for example nine team entries fill three rows.
        mListView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        // The adapter receives the same mList instance, so setContent can clear and refill that
        // list and then just notify, without passing a new list.
        mAdapter = new CustomerDistributionRecyclerAdapter(getActivity(), mList, id);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 填充内容
     */
    private void setContent() {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Only status 200 changes anything; any other status leaves the previously shown entries
        // and flags untouched.
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject jsonData = jsonObject.getJSONObject("data");
            isSqpd = jsonData.getIntValue("isSqpd");
            isSqpdStr = jsonData.getString("isSqpdStr");
            JSONArray array = jsonData.getJSONArray("serverTeamInfo");
            // When serverTeamInfo is missing, mList is not cleared, so old entries remain while
            // isSqpd and isSqpdStr are still updated and the adapter is still notified.
            if (array != null) {
                mList.clear();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Null array elements are skipped, so the grid can have fewer entries than the
                    // array.
                    if (object != null) {
                        CustomerDistribution bean = new CustomerDistribution();
                        bean.headUrl = object.getString("assignUserAverter");
                        bean.name = object.getString("assignUserName");
                        bean.positionStr = object.getString("assignTypeName");
                        // getIntValue yields 0 for absent keys, so a missing assignType, isAssign
                        // or canAssign reads as 0.
                        bean.type = object.getIntValue("assignType");
                        bean.isAssign = object.getIntValue("isAssign");
                        bean.canAssign = object.getIntValue("canAssign");
                        mList.add(bean);
                    }
                }
            }
            mAdapter.setData(isSqpd, isSqpdStr);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        // Code 5475 carries the list of available flows; a non-200 status shows the server's msg
        // instead of the dialog.
        if (type == 5475) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
            }
        } else if (type == 563) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                // 发送广播:刷新列表
                BRConstants.sendBroadcastActivity(getActivity(), new String[]{"com.cloudcubic.mobile.refresh"}, true);
                ToastUtils.showShortToast(getActivity(), jsonObj.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), jsonObj.getString("msg"));
            }
        }
    }

    private GroupEditionAdapter editionAdapter;
    private List<GroupEdition> editionlist = new ArrayList<>();
    /**
     * Id of the currently selected flow: set from the first row in setProcessList, changed by item
     * clicks, and read by the confirm button to build the submit URL.
     */
    private int processId;
    /**
     * Whether the selected flow needs a reviewer choice (1 means yes); it is kept in step with
     * processId.
     */
    private int isRangePerson;

    @Override
    public void onFailure(Object result, int type) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Rebuilds editionlist from data.row and preselects the first row; for example, rows
     * [{id:12,isRangePerson:1},{id:15,isRangePerson:0}] give processId 12, isRangePerson 1, and
     * only the first item checked.
     */
    private void setProcessList(String result) {
        editionlist.clear();
        JSONObject listjson = Utils.jsonIsTrue(result);
        JSONObject json = JSON.parseObject(listjson.getString("data"));
        JSONArray jsonArray = JSON.parseArray(json.getString("row"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                GroupEdition mEdition = new GroupEdition();
                if (i == 0) {
                    isRangePerson = object.getIntValue("isRangePerson");
                    processId = object.getIntValue("id");
                    mEdition.ischeck = true;
                } else {
                    mEdition.ischeck = false;
                }
                mEdition.id = object.getIntValue("id");
                mEdition.isRangePerson = object.getIntValue("isRangePerson");
                mEdition.company = object.getString("name");
                editionlist.add(mEdition);
            }
        }
        // With no rows, a toast reports that no flow is available and no dialog is built.
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(getActivity(), "暂无相关流程");
        } else {
            // mProcessBuilder creates a new dialog and adapter over editionlist on every call, so
            // it must run before the notify and show calls that use them.
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }

    private Dialog mProcessDialog;
    private LinearLayout mProcessDiabg;
    private Button mChoiseProcessBtn;
    private ListView companyList;

    private void mProcessBuilder() {
        // 选择流程
        View processView = LayoutInflater.from(getActivity()).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) processView.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) processView.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) processView.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.5)));
        editionAdapter = new GroupEditionAdapter(getActivity(), R.layout.home_groupedition_dialog_item, editionlist);
        // Any dialog still showing from an earlier call is dismissed before its reference is
        // replaced, so two flow dialogs never stay open.
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
        mProcessDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(processView);
        // The dialog can be closed by back but not by an outside tap; it closes when confirm is
        // tapped.
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(false);
        // The panel is 85% of DynamicView.dynamicWidth, truncated to int; for example, 1080 gives
        // 918.
        int width = (int) (DynamicView.dynamicWidth(getActivity()) * 0.85);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);

        // 确定后提交审核
        mChoiseProcessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProcessDialog.dismiss();
                // A flow with isRangePerson 1 is submitted through SelectNodeReviewerManager,
                // which receives the same URL, request code 563 and this fragment; any other value
                // sends a direct GET.
                boolean isNodeReviewer = (isRangePerson == 1) ? true : false;
                if (isNodeReviewer) {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(
                            getActivity(),
                            getLoadingDialog(),
                            id,
                            processId,
                            0,
                            7,
                            CustomerDetailsDistributionFragment.this)
                            .getView("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflowsq&flowid=" + processId + "&projectId=" + id,
                                    new HashMap<>(),
                                    563);
                } else {
                    // The loading dialog shown here is hidden again at the start of onSuccess or
                    // onFailure.
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflowsq&flowid=" + processId + "&projectId=" + id, 563, CustomerDetailsDistributionFragment.this);
                }
            }
        });

        // 单选流程
        companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is updated before the check marks, so confirm always submits the row
                // that is shown as checked.
                processId = editionlist.get(position).id;
                isRangePerson = editionlist.get(position).isRangePerson;
                // Every item is unchecked first and then only the clicked one is checked, so
                // exactly one row stays selected.
                for (int i = 0; i < editionlist.size(); i++) {
                    GroupEdition mEdition = editionlist.get(i);
                    mEdition.ischeck = false;
                    editionlist.set(i, mEdition);
                }
                GroupEdition mEdition = editionlist.get(position);
                mEdition.ischeck = true;
                editionlist.set(position, mEdition);
                editionAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void executeLoad() {

    }

    /**
     * id and result go into the arguments bundle, which onCreate reads back.
     */
    public static CustomerDetailsDistributionFragment newInstance(int id, String result) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("result", result);

        CustomerDetailsDistributionFragment fragment = new CustomerDetailsDistributionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made when the view is created, using the same activity.
        getActivity().unregisterReceiver(broad);
    }

    class MyAcceptanceBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On the matching action, the payload in the "result" extra replaces the stored JSON
            // and the grid is rebuilt from it.
            if (action.equals("project_customer_distribution_info")) {
                result = intent.getStringExtra("result");
                setContent();
            }
        }

    }
}
