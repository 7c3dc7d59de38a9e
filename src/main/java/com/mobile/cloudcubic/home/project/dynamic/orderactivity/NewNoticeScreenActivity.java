/*
 * Supplier filter screen for the notice list. From the "result" extra it reads
 * data.filterSupplierList and builds one group named "供应商" whose children are the suppliers, shown
 * through AllCustomerScreenAdapter, which shares the selectId map. Submit returns
 * selectId.get("供应商") as "screenType" with result code 5459; cancel clears the map and rebuilds
 * the list; back closes without a result.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *      通知筛选
 */

public class NewNoticeScreenActivity extends BaseActivity implements View.OnClickListener{

    private String result;
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * Shared with the adapter, which fills it with selections; submit reads the entry under the
     * group name "供应商".
     */
    private HashMap<String, String> selectId = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        result = getIntent().getStringExtra("result");

        ListViewScroll child_list = (ListViewScroll) findViewById(R.id.typechild_list);
        mTypeAdapter = new AllCustomerScreenAdapter(this,mScreenTypeEntity,selectId);
        child_list.setAdapter(mTypeAdapter);

        findViewById(R.id.cancle_searchcontent_btn).setOnClickListener(this);
        findViewById(R.id.submit_searchcontent_btn).setOnClickListener(this);

        setData();
    }

    private void setData(){
        // An empty or missing response shows no groups.
        if(TextUtils.isEmpty(result))return;
        // Parses the stored response again on every call, so a rebuild always starts from the same
        // supplier list.
        JSONArray ja = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("filterSupplierList"));

        if(ja != null){
            // The group list is cleared only when filterSupplierList exists; otherwise the adapter
            // is just refreshed.
            mScreenTypeEntity.clear();
            AllCustomerEntity item = new AllCustomerEntity();
            item.name = "供应商";
            item.number = 4;
            item.isMultipleChoice = 1;
            item.mScreenList = new ArrayList<>();

            for(int i=0;i<ja.size();i++){
                JSONObject jo = ja.getJSONObject(i);
                ChangeScreen child = new ChangeScreen();
                child.id = jo.getIntValue("id");
                child.name = jo.getString("name");
                // Each child starts at state 0, so a rebuild after cancel shows every supplier
                // again with state 0.
                child.state = 0;
                item.mScreenList.add(child);
            }

            mScreenTypeEntity.add(item);
        }

        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle_searchcontent_btn:
                // Clearing the map before setData keeps the shared selections and the rebuilt
                // children in step.
                selectId.clear();
                setData();
                break;
            case R.id.submit_searchcontent_btn:
                Intent intent = new Intent();
                // Without a selection the map has no "供应商" key, so "screenType" is null.
                intent.putExtra("screenType", selectId.get("供应商"));
                // 5459 is the result code NewFindNoticeActivity checks for before reloading.
                setResult(5459, intent);
                finish();
                // Zero animations close the screen without a transition, as the back button does.
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_fragment_purchaseorder_notice_screen_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "条件筛选";
    }

    @Override
    public void onSuccess(String result,int tag) {
        // This screen issues no requests of its own; the callbacks only close the loading dialog.
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object result,int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(NewNoticeScreenActivity.this, result);
    }
}
