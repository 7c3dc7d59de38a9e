/*
 * Lets the user pick an approval flow for a project and returns the choice to the calling screen.
 * onCreateView reads the project id, and onCreate requests the flow list (type=10). onSuccess adds
 * one AuditInfo per row to the list that the adapter shows. click sends the chosen row back with
 * RESULT_OK and closes the screen.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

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
import com.mobile.cloudcubic.home.material.laborcost.adapter.ApproveSelectAdapter;
import com.mobile.cloudcubic.home.material.laborcost.bean.AuditInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;

public class SelectApproveActivity extends BaseActivity implements ApproveSelectAdapter.ItemClickListener {

    RecyclerView recyv;
    ApproveSelectAdapter adapter;
    ArrayList<AuditInfo> list = new ArrayList<>();
    /**
     * Holds the "projectId" intent extra, which becomes the projectid query parameter.
     */
    int id;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_cost_select_approve);
        id = getIntent().getIntExtra("projectId", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        recyv = findViewById(R.id.recyv);
        recyv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ApproveSelectAdapter(this, list);
        adapter.setItemClickListener(this);
        recyv.setAdapter(adapter);

        setLoadingDiaLog(true);
        // This is the only request the activity sends, so onSuccess does not check taskId.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?projectid=" + id + "&action=flowlist&type=10", 732, this);

    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "选择审批流程";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 异步失败后若需要处理界面则在onFailure方法中添加
     **/
    @Override
    public void onFailure(Object error, int taskId) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(SelectApproveActivity.this, Config.RequestFailure);
    }

    /**
     * * 请求成功
     */
    @Override
    public void onSuccess(String json, int taskId) {
        setLoadingDiaLog(false);
        JSONObject json1 = Utils.jsonIsTrue(json);
        if (json1.getIntValue("status") != 200) {
            DialogBox.alert(SelectApproveActivity.this, json1.getString("msg"));
            return;
        }
        // Rows come from data.row; when it is missing, the list stays empty and the adapter is not
        // notified.
        JSONObject object = json1.getJSONObject("data");
        JSONArray array = object.getJSONArray("row");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                AuditInfo info = new AuditInfo();
                // The flow id is kept in the status field, and click returns it as the "id" extra.
                info.status = item.getIntValue("id");
                info.isRangePerson = item.getIntValue("isRangePerson");
                info.name = item.getString("name");
                list.add(info);
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void click(int position) {
        Intent intent = new Intent();
        intent.putExtra("id", list.get(position).status);
        intent.putExtra("isRangePerson", list.get(position).isRangePerson);
        intent.putExtra("name", list.get(position).name);
        setResult(RESULT_OK, intent);
        finish();
    }
}
