/*
 * Lists the workers of one project and stocker, taken from the projectId and stockerId extras, and
 * opens a worker's edit screen when one is tapped. onCreate wires the views and adapter in
 * initData, then getData posts workerlistv1 with tag 0x163. onSuccess hands the reply to Bind,
 * which refills plans and the header text. A "WorkerManager" EventBus string re-runs getData, and
 * the add button starts AddWorkerActivity with the same projectId.
 */
package com.mobile.cloudcubic.free.staff.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.WorkerFindProjectManagerAdapter;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 劳务管理-项目经理工人
 */
public class WorkerFindProjectManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context = this;
    private ListView mListView;
    private TextView mCompanyNameTx;//公司名称
    private TextView mAddMemberTx;//添加员工
    private WorkerFindProjectManagerAdapter adapter;

    private int projectId;//项目id
    /**
     * This is 0 when the extra is absent and is still sent as stockerid=0.
     */
    private int stockerId;
    private List<DepartmentMember> plans = new ArrayList<>();
    /**
     * Nothing in this class changes the page number, so every Bind clears plans before refilling
     * it.
     */
    private int page_Index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId",0);
        stockerId = getIntent().getIntExtra("stockerId",0);
        // The title comes from the "title" extra; setTitleString returns an empty string.
        setTitleContent(getIntent().getStringExtra("title"));
        // initData runs first, so the header view and adapter exist before any reply reaches Bind.
        initData();
        getData();
    }

    //EventBus 接收数据
    public void onEventMainThread(String event) {
        // Only this string triggers a reload; any other event string is ignored.
        if (event.equals("WorkerManager")) {
            getData();
        }
    }
    private void initData(){
        mCompanyNameTx = findViewById(R.id.company_name_tx);
        mAddMemberTx = findViewById(R.id.add_member_tx);
        mAddMemberTx.setOnClickListener(this);
        mListView = findViewById(R.id.id_list_view);
        ScrollConstants.setListViewEmpty(mListView, this);
        adapter = new WorkerFindProjectManagerAdapter(context,plans, new HashMap<>());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }
    //获取数据
    private void getData(){
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        // The request carries no page or keyword, only both ids in the query and type 1 in the
        // body.
        _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=workerlistv1&projectid="+projectId+"&stockerid="+stockerId, 0x163, map, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_member_tx://添加员工
                Intent addIntent = new Intent(this,AddWorkerActivity.class);
                // The add screen receives the current projectId.
                addIntent.putExtra("projectId",projectId);
                startActivity(addIntent);
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_workerfindprojectmanager_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Only tag 0x163 is parsed; replies with any other tag just close the dialog.
        setLoadingDiaLog(false);
        if (flag == 0x163) {//工人列表
            Bind(result);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }
    protected void Bind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            if (page_Index == 1)
                plans.clear();
            JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
            // The header joins the caller's mCompanyName extra and the server's projectName with
            // ">", so "X" and "Y" give "X>Y". A missing extra shows as "null" under Java string
            // concatenation.
            mCompanyNameTx.setText(getIntent().getStringExtra("mCompanyName")+">"+dataJson.getString("projectName"));
            JSONArray file = JSON.parseArray(dataJson.getString("rows"));
            if (file != null && file.size() > 0) {

                for (int i = 0; i < file.size(); i++) {
                    JSONObject taskJson = JSON.parseObject(file.get(i).toString());
                    if (taskJson != null) {
                        DepartmentMember info = new DepartmentMember();
                        info.id = taskJson.getIntValue("id");
                        // The score label is prefixed, and the position combines typename and
                        // stockerName with a dash, so "T" and "S" give "T-S".
                        info.scoreStr = "-综合评分:"+taskJson.getString("score");
                        info.name = taskJson.getString("name");
                        info.img = taskJson.getString("avatars");
                        info.positionStr = taskJson.getString("typename")+ "-"+taskJson.getString("stockerName");//职位
                        info.pinyin = taskJson.getString("pinyin");
                        info.mobile = taskJson.getString("mobile");
                        plans.add(info);
                    }
                }
            }
            // The adapter is notified even when no rows came back, so a cleared list is redrawn
            // empty.
            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this,jsonObject.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,EditWorkerActivity.class);
        // The tapped worker's id is passed to the edit screen as exId, matching the other worker
        // list.
        intent.putExtra("exId",plans.get(position).id);
        startActivity(intent);
    }

}
