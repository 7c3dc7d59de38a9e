/*
 * Loads the two-level work order category list with one GET (tag 732) and shows the parent
 * categories beside the children of the selected parent. A parent click copies that parent's
 * children into the shared child list. A parent with no children opens SimilarIssueActivity
 * directly, except on the first such click at position 0. Choosing a child opens the screen picked
 * by the "type" extra, SimilarIssueActivity for 0 or CreateOrderActivity for 1, and passes the
 * name "parent/child" and the child's id.
 */
package com.mobile.cloudcubic.mine.workorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.workorder.adapter.OrderChildAdapter;
import com.mobile.cloudcubic.mine.workorder.adapter.OrderClassifyAdapter;
import com.mobile.cloudcubic.mine.workorder.bean.ChildOrderInfo;
import com.mobile.cloudcubic.mine.workorder.bean.OrderHead;
import com.mobile.cloudcubic.mine.workorder.bean.WorkOrderInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题分类
 */

public class SelectClassifyActivity extends BaseActivity implements OrderClassifyAdapter.SelectionListener, OrderChildAdapter.SelectionListener {

    private RecyclerView parentRv, childRv;
    private OrderClassifyAdapter parentAdapter;
    private List<WorkOrderInfo> parentList;
    private OrderChildAdapter childAdapter;
    private List<ChildOrderInfo> childList;
    /**
     * Index of the last clicked parent, which select uses to build the name. It stays 0 until a
     * parent is clicked.
     */
    private int parentSelect;
    /**
     * Stays true until the first click on parent 0 while it has no children. That click is
     * skipped.
     */
    private boolean firstClick = true;
    /**
     * Defaults to -1 when the extra is absent, and in that case select opens nothing.
     */
    private int type;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_classify);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", -1);
        SysApplication.getInstance().addActivity(this);
        initView();
        setLoadingDiaLog(true);
        // A plain GET with no parameters; its response arrives in onSuccess.
        _Volley().volleyStringRequest_GET(OrderHead.head + "/workorder.ashx?action=workordercategorylist", 732, this);
    }

    private void initView() {
        parentRv = (RecyclerView) findViewById(R.id.recyv_parent);
        childRv = (RecyclerView) findViewById(R.id.recyv_child);

        parentList = new ArrayList<>();
        parentAdapter = new OrderClassifyAdapter(this, parentList);
        parentRv.setLayoutManager(new LinearLayoutManager(this));
        parentRv.setAdapter(parentAdapter);
        parentAdapter.setListener(this);

        childList = new ArrayList<>();
        childAdapter = new OrderChildAdapter(this, childList);
        childRv.setLayoutManager(new LinearLayoutManager(this));
        childRv.setAdapter(childAdapter);
        childAdapter.setSelectionListener(this);
    }

    @Override
    public void onSuccess(String method, int tag) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(method);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }

        // Rows are appended without clearing parentList; this screen makes only one such request.
        JSONArray jsonArray = jsonObject.getJSONArray("rows");
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            WorkOrderInfo workOrderInfo = new WorkOrderInfo();
            workOrderInfo.name = jsonObject1.getString("title");
            workOrderInfo.id = jsonObject1.getIntValue("id");
            JSONArray jsonArray1 = jsonObject1.getJSONArray("childrenrows");
            List<ChildOrderInfo> cList = new ArrayList<>();
            // Each child keeps only its id and title.
            for (int j = 0; j < jsonArray1.size(); j++) {
                JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                ChildOrderInfo childOrderInfo = new ChildOrderInfo();
                childOrderInfo.id = jsonObject2.getIntValue("id");
                childOrderInfo.name = jsonObject2.getString("title");
                cList.add(childOrderInfo);
            }
            workOrderInfo.childOrderInfoList = cList;
            parentList.add(workOrderInfo);
        }
        // Only the parent adapter is notified. The child list is filled later, when a parent is
        // clicked.
        parentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object failuer, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, failuer);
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
        return "选择问题分类";
    }

    /**
     * 一级类别
     */
    @Override
    public void click(int postion) {
        parentSelect = postion;
        // The list is cleared and copied into, so childAdapter keeps the same list instance.
        childList.clear();
        for (int i = 0; i < parentList.get(postion).childOrderInfoList.size(); i++) {
            childList.add(parentList.get(postion).childOrderInfoList.get(i));
        }

        // Only parents without children open SimilarIssueActivity directly; the others just show
        // their children.
        if (childList.size() == 0) {
            if (postion == 0) {
                // For example, with parent 0 childless, the first click on it only clears
                // firstClick and opens nothing, and the second click opens SimilarIssueActivity.
                if (firstClick) {
                    firstClick = false;
                } else {
                    Intent intent = new Intent(this, SimilarIssueActivity.class);
                    intent.putExtra("name", parentList.get(postion).name);
                    intent.putExtra("id", parentList.get(postion).id);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, SimilarIssueActivity.class);
                intent.putExtra("name", parentList.get(postion).name);
                intent.putExtra("id", parentList.get(postion).id);
                startActivity(intent);
            }
        }
        // Notified after every parent click, so a childless parent empties the child column.
        childAdapter.notifyDataSetChanged();
    }

    /**
     * 二级类别
     */
    @Override
    public void select(int postion) {
        Intent intent = null;
        // Only types 0 and 1 have a target screen.
        switch (type) {
            case 0:
                intent = new Intent(this, SimilarIssueActivity.class);
                break;
            case 1:
                intent = new Intent(this, CreateOrderActivity.class);
                break;
        }
        // No target screen for other types
        if (intent == null)
            return;
        // For example, parent "Account" and child "Login" give the name "Account/Login". The id
        // passed is the child's id, not the parent's.
        intent.putExtra("name", parentList.get(parentSelect).name + "/" + childList.get(postion).name);
        intent.putExtra("id", childList.get(postion).id);
        startActivity(intent);
    }
}
