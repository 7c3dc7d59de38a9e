/*
 * Loads a project's per-trade worker assignments from the server, shows them in a list, lets the
 * user change workers, nodes and budgets, and posts the result back. onCreate sends a load request
 * with tag 355, and onSuccess passes its data to Bind, which rebuilds mList and the budget header.
 * Child screens return their picks through onActivityResult, which patches mList and refreshes the
 * adapter. Saving goes through onClick, then requestSubmitData with tag 20872; a 501 reply asks
 * whether to resend with isZeroAmount set to 1.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.worker.entity.CorrectWorker;
import com.mobile.cloudcubic.home.project.dynamic.node.worker.entity.CorrectWorkerItem;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 工人派单，为各工种分配工人
 */
public class CorrectWorkerActivity extends BaseActivity implements View.OnClickListener {
    private TextView budgetNameTx, budgetNameHintTx, feeApplicationTx;
    private View budgetNameView;
    private RecyclerView mRecyclerView;
    /**
     * Each entry is one trade. Bind gives each entry exactly one item, and the 732 result can
     * append more. requestSubmitData reads mList.get(0) of every entry, so each entry needs at
     * least one item.
     */
    private ArrayList<CorrectWorker> mList = new ArrayList<>();
    private CorrectWorkerAdapter mAdapter = null;
    /**
     * Read from the intent extra, defaulting to 0, then appended to both request URLs and passed
     * to the adapter and the budget picker.
     */
    private int projectId;

    /**
     * 用户确认未填写的是否使用0预算
     */
    private int isZeroAmount = 0;
    /**
     * 选中的预算编号id
     */
    private String selectIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_xm);
        projectId = getIntent().getIntExtra("projectId", 0);
        budgetNameTx = findViewById(R.id.budget_name_tx);
        budgetNameHintTx = findViewById(R.id.budget_name_hint_tx);
        feeApplicationTx = findViewById(R.id.fee_application_tx);
        budgetNameView = findViewById(R.id.budget_name_view);
        mRecyclerView = findViewById(R.id.recyv);
        mAdapter = new CorrectWorkerAdapter(this, mList, projectId);
        // Vertical scrolling is turned off for this list. _GetViewContent reads rows with
        // getChildAt(i) by data position, so it relies on row views lining up with mList from the
        // first entry.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        //添加监听
        findViewById(R.id.item_view).setOnClickListener(this);
        findViewById(R.id.save_collection_plan_tx).setOnClickListener(this);
        //请求数据
        setLoadingDiaLog(true);
        Map<String, String> dataParams = new HashMap<>();
        // selectIds is still empty on the first load, so proposeIds goes out as an empty string;
        // Bind may then fill selectIds from proposeRows.
        dataParams.put("proposeIds", selectIds);
        // Tag 355 routes the reply to Bind in onSuccess. The same request is sent again after a
        // budget is picked.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=cspstockerdetail&projectId=" + projectId, 355, dataParams, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_node_workers_correctworker_activity);
    }

    @Override
    protected String setTitleString() {
        return "工人派单";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The only sheet option sets every item's workerId to "0" and its workerName to empty,
        // refreshes, and submits at once, without the budget and required-field checks that
        // onClick applies.
        new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem("批量置空工人", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                for (int i = 0; i < mList.size(); i++) {
                                    CorrectWorker worker = mList.get(i);
                                    for (int j = 0; j < worker.mList.size(); j++) {
                                        CorrectWorkerItem item = worker.mList.get(j);
                                        item.workerId = "0";
                                        item.workerName = "";
                                        worker.mList.set(j, item);
                                    }
                                    mList.set(i, worker);
                                }
                                mAdapter.notifyDataSetChanged();
                                requestSubmitData();
                            }
                        }).show();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // The two tags match the two request kinds: 355 is the load, 20872 is the submit.
        if (tag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(JSON.parseObject(jsonObject.getString("data")));
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("status") == 501) {
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(jsonObject.getString("msg"))
                        .setCancelable(false)
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isZeroAmount = 0;
                            }
                        }).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isZeroAmount = 1;
                        requestSubmitData();
                    }
                }).show();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        // Both requests share this path: the loading dialog is closed and Config handles the
        // failure result.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    /**
     * 从网络中获取到值 重新布局界面
     */
    public void Bind(JSONObject data) {
        // Null data leaves the current list and header as they were.
        if (data == null) {
            return;
        }
        // isEditPropose 1 means the user picks the budget. The hint and selector become visible,
        // and that visibility is what enables the item_view click and the "请选择预算" check on save.
        if (data.getIntValue("isEditPropose") == 1) {
            //显示预算
            budgetNameTx.setText("关联预算");
            budgetNameTx.setTextColor(ContextCompat.getColor(this, R.color.purpose_auxiliary_color_9e9e9e));
            budgetNameHintTx.setVisibility(View.VISIBLE);
            budgetNameView.setVisibility(View.VISIBLE);
        } else {
            budgetNameTx.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
            //显示预算编号
            budgetNameHintTx.setVisibility(View.GONE);
            budgetNameView.setVisibility(View.GONE);
            // The ids are joined only while nothing is selected. For example, rows {proposeId "3",
            // proposeName "A"} and {"7", "B"} give selectIds "3,7" and header text "A\nB". An
            // empty array shows "无", and a null array leaves the text as it was. Once selectIds is
            // filled, later reloads keep it.
            if (TextUtils.isEmpty(selectIds)) {
                String names = "";
                JSONArray jsonArray = JSON.parseArray(data.getString("proposeRows"));
                if (jsonArray != null) {
                    if (jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                if (TextUtils.isEmpty(selectIds)) {
                                    selectIds = jsonObject.getString("proposeId");
                                    names = jsonObject.getString("proposeName");
                                } else {
                                    selectIds += "," + jsonObject.getString("proposeId");
                                    names += "\n" + jsonObject.getString("proposeName");
                                }
                            }
                        }
                        budgetNameTx.setText(names);
                    } else {
                        budgetNameTx.setText("无");
                    }
                }
            }
        }
        //费用申请
        feeApplicationTx.setText(data.getString("memo"));
        // mList is rebuilt from rows. Each row becomes one expanded trade titled "分配" plus
        // stockerName, holding one item with its worker, node (cspId/cspName) and edit flags.
        // Clearing first drops any items the 732 result appended.
        JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
        mList.clear();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    CorrectWorker worker = new CorrectWorker();
                    worker.id = jsonObject.getIntValue("stockerId");
                    worker.title = "分配" + jsonObject.getString("stockerName");
                    worker.isExpanded = true;

                    CorrectWorkerItem item = new CorrectWorkerItem();
                    item.name = jsonObject.getString("stockerName");
                    item.workerId = jsonObject.getString("workerId");
                    item.workerName = jsonObject.getString("workerName");
                    item.mid = jsonObject.getIntValue("mid");
                    item.ysStockerId = jsonObject.getString("ysStockerId");
                    item.ysStockerName = jsonObject.getString("ysStockerName");
                    item.budgetAmount = jsonObject.getString("budgetAmount");

                    item.nodeId = jsonObject.getString("cspId");
                    item.nodeName = jsonObject.getString("cspName");
                    item.isAdd = jsonObject.getIntValue("isAddMore");
                    item.isApplyFee = jsonObject.getIntValue("isApplyFee");
                    item.isforbidEdit = jsonObject.getIntValue("isforbidEdit");
                    item.isforbidEditStr = jsonObject.getString("isforbidEditStr");
                    worker.mList.add(item);
                    mList.add(worker);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_view:
                //选择预算编号
                if (budgetNameHintTx.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(this, SelectProposedBookActivity.class);
                    intent.putExtra("selectIds", selectIds);
                    intent.putExtra("projectId", projectId);
                    startActivityForResult(intent, 341);
                }
                break;
            case R.id.save_collection_plan_tx:
                //需要选择预算但未选择时提示
                if (TextUtils.isEmpty(selectIds) && budgetNameHintTx.getVisibility() == View.VISIBLE) {
                    ToastUtils.showShortCenterToast(this, "请选择预算");
                    return;
                }
                //校验必填项
                if (_GetViewContent(true)) {
                    ToastUtils.showShortCenterToast(this, "必填项不能为空");
                    return;
                }
                requestSubmitData();
                break;
        }
    }

    /**
     * 提交派单数据
     */
    private void requestSubmitData() {
        // Builds two encodings of mList. postData holds "stockerId|workerId|mid" for each trade's
        // first item only, joined by commas: trade 5 with worker "12" and mid 9 plus trade 6 with
        // no worker and mid 0 give "5|12|9,6||0". The json array holds {stockerId,
        // workerRow:[{workerId, cspidStr}]} covering every item. An empty or null workerId or
        // nodeId is sent as "".
        JSONArray jsonArray = new JSONArray();
        String postData = "";
        for (int i = 0; i < mList.size(); i++) {
            if (TextUtils.isEmpty(postData)) {
                postData = mList.get(i).id + "|" + (TextUtils.isEmpty(mList.get(i).mList.get(0).workerId) ? "" : mList.get(i).mList.get(0).workerId) + "|" + mList.get(i).mList.get(0).mid;
            } else {
                postData += "," + mList.get(i).id + "|" + (TextUtils.isEmpty(mList.get(i).mList.get(0).workerId) ? "" : mList.get(i).mList.get(0).workerId) + "|" + mList.get(i).mList.get(0).mid;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stockerId", mList.get(i).id);
            JSONArray jsonArray2 = new JSONArray();
            for (int j = 0; j < mList.get(i).mList.size(); j++) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("workerId", TextUtils.isEmpty(mList.get(i).mList.get(j).workerId) ? "" : mList.get(i).mList.get(j).workerId);
                jsonObject2.put("cspidStr", TextUtils.isEmpty(mList.get(i).mList.get(j).nodeId) ? "" : mList.get(i).mList.get(j).nodeId);
                jsonArray2.add(jsonObject2);
            }
            jsonObject.put("workerRow", jsonArray2);
            jsonArray.add(jsonObject);
        }
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> dataParams = new HashMap<>();
        dataParams.put("json", jsonArray.toString());
        dataParams.put("proposeIds", selectIds);
        dataParams.put("postData", postData);
        //用户确认未填写的是否使用0预算
        dataParams.put("isZeroAmount", isZeroAmount + "");
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=addworkpersonbatch&projectId=" + projectId, 20872, dataParams, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A single worker pick. _GetViewContent(false) runs first so the text shown in each row is
        // saved into mList before notifyDataSetChanged rebinds from it. Missing position extras
        // default to 0, which means the first trade and item.
        if (requestCode == 257 && resultCode == 256) {
            _GetViewContent(false);
            int positionId = data.getIntExtra("position", 0);
            int positionChildId = data.getIntExtra("positionChild", 0);
            CorrectWorker worker = mList.get(positionId);
            CorrectWorkerItem item = worker.mList.get(positionChildId);
            item.workerId = data.getStringExtra("addId");
            item.workerName = data.getStringExtra("addName");
            mList.set(positionId, worker);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 309 && resultCode == 5414) {//来自子级的回调
            _GetViewContent(false);
            int positionId = data.getIntExtra("positionId", 0);
            int positionChildId = data.getIntExtra("positionChildId", 0);
            CorrectWorker worker = mList.get(positionId);
            CorrectWorkerItem item = worker.mList.get(positionChildId);
            item.nodeId = data.getStringExtra("nodeId");
            item.nodeName = data.getStringExtra("nodeName");
            mList.set(positionId, worker);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 341 && resultCode == 5414) {//预算回调
            selectIds = data.getStringExtra("nodeId");
            budgetNameHintTx.setText(data.getStringExtra("nodeName"));
            //请求数据
            setLoadingDiaLog(true);
            Map<String, String> dataParams = new HashMap<>();
            dataParams.put("proposeIds", data.getStringExtra("nodeId"));
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action=cspstockerdetail&projectId=" + projectId, 355, dataParams, this);
        } else if (requestCode == 732 && resultCode == 10001) {
            _GetViewContent(false);
            int cspId = data.getIntExtra("positionId", 0);
            try {
                CorrectWorker worker = mList.get(cspId);
                String addId = data.getStringExtra("addId");
                String addName = data.getStringExtra("addName");
                String[] idsStrBySplit = addId.split(",");
                String[] namesStrBySplit = addName.split(",");
                for (int i = 0; i < idsStrBySplit.length; i++) {
                    CorrectWorkerItem cItem = new CorrectWorkerItem();
                    cItem.name = worker.title;
                    cItem.workerId = idsStrBySplit[i];
                    cItem.workerName = namesStrBySplit[i];
                    worker.mList.add(cItem);
                }
                mList.set(cspId, worker);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 将界面的值赋值给数据源
     */
    private boolean _GetViewContent(boolean isNeedTest) {
        // Copies each visible item's worker and node text back into mList by walking the views:
        // row i, its first child, that child's second child, then the nested recyv, and inside it
        // worker_name_tx and node_name_tx for each item row. With isNeedTest true, the walk stops
        // at the next trade once a missing node has been found, so later trades are neither copied
        // nor checked.
        boolean values = false;
        for (int i = 0; i < mList.size(); i++) {
            if (values && isNeedTest) {
                break;
            }
            // Assumes outer child i is trade i and that each row has this exact nesting of
            // LinearLayout and RelativeLayout.
            LinearLayout linear = (LinearLayout) mRecyclerView.getChildAt(i);
            LinearLayout linear0 = (LinearLayout) linear.getChildAt(0);
            RelativeLayout mRelativeLayout = (RelativeLayout) linear0.getChildAt(1);
            RecyclerView itemRecyclerView = mRelativeLayout.findViewById(R.id.recyv);
            for (int j = 0; j < itemRecyclerView.getChildCount(); j++) {
                // Copying happens only when the trade's item count equals the nested list's child
                // count. Otherwise the inner loop stops and that trade keeps its previous values.
                if (mList.get(i).mList.size() == itemRecyclerView.getChildCount()) {
                    // A trade with a single item is never flagged, even when its nodeId is empty.
                    if (TextUtils.isEmpty(mList.get(i).mList.get(j).nodeId) && mList.get(i).mList.size() != 1) {
                        values = true;
                    }
                    LinearLayout linear1 = (LinearLayout) itemRecyclerView.getChildAt(j);
                    LinearLayout linear2 = linear1.findViewById(R.id.item_view);
                    LinearLayout workerNameLinear = linear2.findViewById(R.id.worker_name_linear);
                    TextView workerNameTx = workerNameLinear.findViewById(R.id.worker_name_tx);
                    LinearLayout nodeNameLinear = linear2.findViewById(R.id.node_name_linear);
                    LinearLayout linear4 = (LinearLayout) nodeNameLinear.getChildAt(1);
                    TextView nodeNameTx = linear4.findViewById(R.id.node_name_tx);
                    CorrectWorkerItem item = mList.get(i).mList.get(j);
                    item.workerName = workerNameTx.getText().toString();
                    item.nodeName = nodeNameTx.getText().toString();
                    mList.get(i).mList.set(j, item);
                } else {
                    break;
                }
            }
        }
        return values;
    }

}
