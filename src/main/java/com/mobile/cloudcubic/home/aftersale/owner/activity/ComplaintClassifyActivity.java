/*
 * Shows a two-level complaint category picker. On creation it requests the category list from the
 * server, and onSuccess turns each row into a WorkOrderInfo whose child rows become ChildOrderInfo
 * items, then refreshes the left list. Tapping a parent (click) copies that parent's children into
 * childList for the right list; a parent with no children opens SimilarIssueActivity instead.
 * Tapping a child (select) opens NewComplaintActivity with a combined "parent/child" name and the
 * child id. Both lists are filled in place after being handed to their adapters, and each change
 * is followed by a notify call.
 */
package com.mobile.cloudcubic.home.aftersale.owner.activity;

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
import com.mobile.cloudcubic.mine.workorder.activity.SimilarIssueActivity;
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
 * Serves as the listener for both adapters: click comes from the parent list and select from the
 * child list.
 */
public class ComplaintClassifyActivity extends BaseActivity implements OrderClassifyAdapter.SelectionListener, OrderChildAdapter.SelectionListener {

    private RecyclerView parentRv;
    private RecyclerView childRv;

    private OrderClassifyAdapter parentAdapter;
    private OrderChildAdapter childAdapter;
    /**
     * Only appended to in onSuccess, never cleared, and read by index in click and select.
     */
    private List<WorkOrderInfo> parentList;
    private List<ChildOrderInfo> childList;
    /**
     * Only consulted when the tapped parent at position 0 has no children; it turns false the
     * first time that happens and is never set back.
     */
    private boolean firstClick = true;
    /**
     * Index into parentList of the last tapped parent. select reads it to build the combined name,
     * so click must have run before any child can be chosen, which holds because children only
     * appear after click.
     */
    private int parentSelect;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_classify);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        setLoadingDiaLog(true);
        // The loading dialog shown here is hidden again in both onSuccess and onFailure; code 732
        // is not checked in the callbacks because this is the only request this screen sends.
        _Volley().volleyStringRequest_GET(OrderHead.head + "/workorder.ashx?action=workordercategorylist", 732, this);
    }

    private void initView() {
        parentRv = findViewById(R.id.recyv_parent);
        childRv = findViewById(R.id.recyv_child);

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
    public void onSuccess(String result, int REQUESTCODE) {
        setLoadingDiaLog(false);
        JSONObject jsStr = Utils.jsonIsTrue(result);
        // Only status 200 counts as success; any other status shows the server's msg in an alert
        // and leaves both lists unchanged.
        if (jsStr.getIntValue("status") == 200) {
            JSONArray jsData = jsStr.getJSONArray("rows");
            // For example, a row {title:"A", id:5, childrenrows:[{id:7, title:"B"}]} becomes a
            // WorkOrderInfo named A with id 5 holding one child named B with id 7.
            for (int i = 0; i < jsData.size(); i++) {
                JSONObject obj = jsData.getJSONObject(i);
                WorkOrderInfo workOrderInfo = new WorkOrderInfo();
                workOrderInfo.name = obj.getString("title");
                workOrderInfo.id = obj.getIntValue("id");
                // Every row must carry a childrenrows array, since the loop below reads its size;
                // an empty array gives a parent with no children, which click treats as a leaf.
                JSONArray childrows = obj.getJSONArray("childrenrows");
                List<ChildOrderInfo> childOrderInfoList = new ArrayList<>();

                for (int j = 0; j < childrows.size(); j++) {
                    JSONObject object = childrows.getJSONObject(j);
                    ChildOrderInfo childOrderInfo = new ChildOrderInfo();
                    childOrderInfo.id = object.getIntValue("id");
                    childOrderInfo.name = object.getString("title");
                    childOrderInfoList.add(childOrderInfo);
                }
                workOrderInfo.childOrderInfoList = childOrderInfoList;
                parentList.add(workOrderInfo);
            }
            // One refresh after all rows are added; the right list stays empty until a parent is
            // tapped.
            parentAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, jsStr.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int REQUESTCODE) {
        setLoadingDiaLog(false);
        // Hides the loading dialog, then hands the error to the shared failure handler.
        Config.setRequestFailure(this, error);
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
        return "投诉类别";
    }

    @Override
    public void click(int position) {
        parentSelect = position;
        // Cleared and refilled in place because childList is the instance given to childAdapter in
        // initView.
        childList.clear();
        for (int i = 0; i < parentList.get(position).childOrderInfoList.size(); i++) {
            childList.add(parentList.get(position).childOrderInfoList.get(i));
        }
        // A parent with children only refreshes the right list; a parent without children opens
        // SimilarIssueActivity with its own name and id.
        if (0 == childList.size()) {
            // For position 0 the first call (the list's own default check) opens nothing; later
            // taps open it once.
            if (0 == position) {
                if (firstClick) {
                    firstClick = false;
                } else {
                    Intent intent = new Intent(this, SimilarIssueActivity.class);
                    intent.putExtra("name", parentList.get(position).name);
                    intent.putExtra("id", parentList.get(position).id);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, SimilarIssueActivity.class);
                intent.putExtra("name", parentList.get(position).name);
                intent.putExtra("id", parentList.get(position).id);
                startActivity(intent);
            }
        }
        // Runs on every tap, so choosing a parent with no children also empties the right list.
        childAdapter.notifyDataSetChanged();
    }

    @Override
    public void select(int position) {
        Intent intent = new Intent(this, NewComplaintActivity.class);
        // Joins the parent and child titles with a slash, for example parent "Quality" and child
        // "Leak" give "Quality/Leak"; the id sent is the child's, not the parent's.
        intent.putExtra("name", parentList.get(parentSelect).name + "/" + childList.get(position).name);
        intent.putExtra("id", childList.get(position).id);
        startActivity(intent);
    }
}
