/*
 * Lets the user pick one schedule template node from a server list and hands that choice back
 * through EventBus. onCreate reads the template and parent ids from the intent and wires the
 * pull-to-refresh view and the list. It then sends a GET tagged 355, and onSuccess routes that
 * reply to Bind, which rebuilds mDepartList and clears any selection. onItemClick keeps at most
 * one node checked, mirroring it in selectId, selectName and currentLevel. onIntentClick (the "选择"
 * button) posts those values as an "AddProgressNode" Intent and then removes this activity.
 */
package com.mobile.cloudcubic.free.template.design;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.GetProgressNodeAdapter;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：获取进度节点
 */
public class GeDesigntProgressNodeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView mCompanyNameTx;
    private ListViewScroll department_list;
    private GetProgressNodeAdapter mDepartAdapter;
    private List<TemplateNode> mDepartList = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private int parentId;
    private int tempateId;
    private String mTitleName;
    /**
     * Id of the checked node; 0 means nothing is chosen, so a node whose id is 0 could never be
     * submitted.
     */
    private int selectId = 0;
    /**
     * Level ("leve") of the checked node, reset to 0 together with selectId.
     */
    private int currentLevel;
    private String selectName;

    @Override
    protected void onIntentClick(View v) {
        // Blocks submitting before a row is checked; Bind and a second tap on the checked row both
        // bring selectId back to 0.
        if(selectId==0){
            ToastUtils.showShortToast(GeDesigntProgressNodeActivity.this,"请选择一个节点");
            return;
        }
        Intent intent1=new Intent();
        // The subscriber must read these extra keys with exactly this spelling, including
        // "prentNodeId".
        intent1.putExtra("prentNodeId",selectId);
        intent1.putExtra("currentLevel",currentLevel);
        intent1.putExtra("name",selectName);
        // The action string is what lets subscribers tell this Intent apart from other Intents
        // posted on the bus.
        intent1.setAction("AddProgressNode");
        EventBus.getDefault().post(intent1);
        // Closes through the SysApplication registry that this activity joined in onCreate,
        // instead of calling finish().
        SysApplication.getInstance().removeActivity(GeDesigntProgressNodeActivity.class);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Intent keys are case sensitive: this screen reads "tempateId", and a missing extra gives
        // 0.
        tempateId = getIntent().getIntExtra("tempateId", 0);
        parentId=getIntent().getIntExtra("parentId",0);
        mTitleName = getIntent().getStringExtra("name");
        if(mTitleName!=null&&!mTitleName.equals("")){
            setTitleContent(mTitleName);
        }

        setOperationContent("选择");

        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends its
        // animation because the list is not paged.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // The refresh always appends the numeric parentId, so with parentId 0 it sends
                // "parentId=0", while the first load sends an empty "parentId=".
                _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&ischonse=1&typeid=" + tempateId+"&parentId="+parentId,355, GeDesigntProgressNodeActivity.this);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        department_list = (ListViewScroll) findViewById(R.id.deparment_list);
        ScrollConstants.setListViewTextEmpty(department_list, this, "当前进度无子节点，请返回");
        // The adapter holds mDepartList itself, so Bind and onItemClick change that list in place
        // and then call notifyDataSetChanged.
        mDepartAdapter = new GetProgressNodeAdapter(GeDesigntProgressNodeActivity.this, mDepartList,tempateId,1);
        department_list.setAdapter(mDepartAdapter);

        department_list.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        //根据选择进度流程类型获取节点数据
        if(parentId>0){
            // A positive parentId asks only for the nodes under that parent.
            _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&ischonse=1&typeid=" + tempateId+"&parentId="+parentId,355, GeDesigntProgressNodeActivity.this);
        }else{
            // With no parent, the parentId parameter is sent with an empty value.
            _Volley().volleyRequest_GET("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=templatelistv1&ischonse=1&typeid=" + tempateId+"&parentId=",355, GeDesigntProgressNodeActivity.this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_template_getprogressnode_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "选择上级节点";
    }

    @Override
    public void onSuccess(String result, int mothed) {
        setLoadingDiaLog(false);
        // Success and failure both close the loading dialog and end the pull animation, so neither
        // stays on screen after a reply.
        mScrollView.onRefreshComplete();
        // 355 is the tag given to every request on this screen.
        if (mothed == 355) {
            Bind(result);
        }
    }

    @Override
    public void onFailure(Object error, int mothed) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    /**
     * Parses the reply. Status 200 rebuilds the list from data.rows and shows data.nodePath in the
     * header; any other status shows the server's msg in an alert.
     */
    public void Bind(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        int status = object.getIntValue("status");
        if (status == 200) {
            mDepartList.clear();
            // The selection is cleared because the new rows may not contain the old node; without
            // this, a stale id could be posted for a row that is no longer shown.
            selectId = 0;
            currentLevel = 0;
            selectName = "";
            //请求成功
              JSONObject objectData = JSON.parseObject(object.getString("data"));
             mCompanyNameTx.setText(objectData.getString("nodePath"));
            JSONArray array = JSON.parseArray(objectData.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = JSON.parseObject(array.get(i).toString());
                    if (obj != null) {
                        TemplateNode departmentEntitys = new TemplateNode();
                        departmentEntitys.id = obj.getIntValue("id");
                        departmentEntitys.name = obj.getString("name");
                        departmentEntitys.leve = obj.getIntValue("leve");
                        departmentEntitys.chilCount = obj.getIntValue("chilCount");
                        // Each reload starts with every row unchecked, matching the cleared
                        // selection above.
                        departmentEntitys.checkId=0;
                        mDepartList.add(departmentEntitys);
                    }
                }
            }
            // An empty reply hides the list rather than showing its empty-text view.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            //请求失败
            DialogBox.alertFins(GeDesigntProgressNodeActivity.this, object.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TemplateNode templateNode     = mDepartList.get(position);
        // Tapping the checked row unchecks it and clears the selection, so the button refuses
        // until another row is chosen.
        if (templateNode.checkId==1){
            templateNode.checkId=0;
            selectId=0;
            currentLevel=0;
            selectName="";
        }else {
            //先全部设置为0
            for (int i=0;i<mDepartList.size();i++){
                // Clears every other row first, so only one row is ever checked; for example,
                // tapping row 2 while row 0 is checked leaves only row 2 with checkId 1.
                mDepartList.get(i).checkId=0;
            }
            templateNode.checkId=1;
            selectId=templateNode.id;
            selectName=templateNode.name;
            currentLevel=templateNode.leve;
        }
        mDepartList.set(position, templateNode);
        mDepartAdapter.notifyDataSetChanged();

    }

}
