/*
 * Shows a two-level list of complaint categories for one project and hands back the chosen one. On
 * start it fetches categories as request 732, adding fromtype=1 when isService is 1, and builds
 * one WorkOrderInfo per parent row, each holding its own child list. The left list holds the
 * parents, and the right list mirrors the children of the parent last clicked, starting with the
 * first parent. Picking a child returns result code 291 with a combined name. Clicking a childless
 * parent, after the first such click, opens the create screen directly.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.activity;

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
import com.mobile.cloudcubic.mine.workorder.bean.WorkOrderInfo;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 选择问题类别
 */
public class ComplaintSelectClassify extends BaseActivity implements OrderClassifyAdapter.SelectionListener,
        OrderChildAdapter.SelectionListener {
    private RecyclerView parentRv;//问题父标签
    private RecyclerView childRv;//问题子标签
    private OrderClassifyAdapter parentAdapter;//父类适配器
    private List<WorkOrderInfo> parentList;
    private OrderChildAdapter childAdapter;//子类适配器
    private List<ChildOrderInfo> childList;
    /**
     * Defaults to 0 when the intent carries no projectId, and goes into the category URL as is.
     */
    private int projectId;
    /**
     * Becomes false on the first click on a parent without children; only later such clicks open
     * the create screen.
     */
    private boolean firstClick = true;
    /**
     * Index of the parent whose children fill childList; the initial 0 matches the first parent's
     * children loaded in onSuccess.
     */
    private int parentSelect;
    private int isService;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.ownercomplaint_select);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        isService = getIntent().getIntExtra("isService", 0);
        initView();
        setLoadingDiaLog(true);
        if(isService == 1){
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx?action=getcategoryv1&fromtype=1&projectid="+projectId,
                    732, ComplaintSelectClassify.this);
        }else {
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx?action=getcategoryv1&projectid="+projectId,
                    732, ComplaintSelectClassify.this);
        }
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
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") != 200) {
            DialogBox.alert(this, object.getString("msg"));
            return;
        }
        // Expects data.row to be a list of parents, each with cate_name, cate_id and an optional
        // children array of child_id and name.
        JSONArray array = object.getJSONObject("data").getJSONArray("row");
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject orderInfo = array.getJSONObject(i);
                WorkOrderInfo info = new WorkOrderInfo();
                info.name = orderInfo.getString("cate_name");
                info.id = orderInfo.getIntValue("cate_id");
                JSONArray childarray = orderInfo.getJSONArray("children");
                // A parent with a missing or empty children array still gets an empty list, so the
                // size checks in onSuccess and click never meet null.
                List<ChildOrderInfo> childOrderInfoList = new ArrayList<>();
                if (childarray != null && childarray.size() > 0) {
                    for (int j = 0; j < childarray.size(); j++) {
                        JSONObject childinfo = childarray.getJSONObject(j);
                        ChildOrderInfo info1 = new ChildOrderInfo();
                        info1.id = childinfo.getIntValue("child_id");
                        info1.name = childinfo.getString("name");
                        childOrderInfoList.add(info1);
                    }
                }
                info.childOrderInfoList = childOrderInfoList;
                parentList.add(info);
            }
        }
        parentAdapter.notifyDataSetChanged();
        // Refilled in place because the child adapter was built around this same list object.
        childList.clear();
        // Shows the first parent's children by default, matching parentSelect's starting value of
        // 0.
        if(parentList.size()>0){
            for(int i =0 ;i<parentList.get(0).childOrderInfoList.size();i++){
                childList.add(parentList.get(0).childOrderInfoList.get(i));
            }
        }
        childAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object result, int method) {
        setLoadingDiaLog(false);
        // Any network failure shows this fixed alert and leaves both lists as they were.
        DialogBox.alert(this, "网络请求失败，请稍后重试");
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "请选择问题类型";
    }

    @Override
    protected void onIntentClick(View v) {

    }
    @Override
    public void select(int id) {
        // id is a position in childList, which holds the children of parentList[parentSelect]; for
        // example, parent Plumbing with child Leak gives questionName Plumbing/Leak and the
        // child's id as questionId. The intent is used only as result data under code 291.
        Intent intent = new Intent(ComplaintSelectClassify.this, ComplaintCreateActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("questionName", parentList.get(parentSelect).name + "/" + childList.get(id).name);
        intent.putExtra("questionId", childList.get(id).id);
        setResult(291, intent);
        finish();
    }

    @Override
    public void click(int id) {
        // Records the parent so that a later child pick builds its name from the right parent.
        parentSelect = id;
        childList.clear();
        for(int i =0 ;i<parentList.get(id).childOrderInfoList.size();i++){
            childList.add(parentList.get(id).childOrderInfoList.get(i));
        }

        // No children: the first such click only shows an empty child list; any later one opens
        // the create screen with the parent itself as the question.
        if (childList.size() == 0){
            if(firstClick){
                firstClick = false;
            }else{
                // Unlike select, this starts the create screen directly and returns no result, so
                // the caller gets the default cancelled result when this screen finishes.
                Intent intent = new Intent(ComplaintSelectClassify.this, ComplaintCreateActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("questionName", parentList.get(id).name);
                intent.putExtra("questionId", parentList.get(id).id);
                startActivity(intent);
                finish();
            }
        }
        childAdapter.notifyDataSetChanged();
    }
}
