/*
 * Shows the work orders related to one problem category and lets the user open one of them or
 * start a new order in that category. onCreate reads the category id and name from the launching
 * intent and shows the name. It then posts the id to the relatedorder endpoint, and onSuccess
 * appends each returned row to the list that IssueAdapter shares. The create button forwards the
 * same id and name to CreateOrderActivity, while tapping a row passes that row's own id to
 * OrderDetailActivity.
 */
package com.mobile.cloudcubic.mine.workorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.workorder.adapter.IssueAdapter;
import com.mobile.cloudcubic.mine.workorder.bean.ChildOrderInfo;
import com.mobile.cloudcubic.mine.workorder.bean.OrderHead;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：类似问题页面
 */

public class SimilarIssueActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListViewScroll questionLv;//问题
    private TextView similarTv, createTv;
    private IssueAdapter issueAdapter;
    /**
     * Shared by reference with issueAdapter, which reads this same object, so rows added here
     * appear after notifyDataSetChanged; assigning a new list to this field would leave the
     * adapter showing the old one.
     */
    private List<ChildOrderInfo> list;
    /**
     * Category id from the intent, or -1 when the extra is absent; it is both the request's
     * category_id and the id handed to CreateOrderActivity.
     */
    private int id;
    private String name;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_similar_issue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Must run before the name is shown, because similarTv is only assigned inside initViews.
        initViews();

        id = getIntent().getIntExtra("id", -1);
        name = getIntent().getStringExtra("name");
        // With no name extra the label keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(name)) {
            similarTv.setText(name);
        }
        setLoadingDiaLog(true);
        HashMap<String, String> hashMap = new HashMap<>();
        // Sent as a decimal string, so id 12 becomes "12" and a missing extra sends "-1".
        hashMap.put("category_id", id + "");
        // onSuccess does not look at the request code, so any response it receives is parsed as
        // this relatedorder result.
        _Volley().volleyRequest_POST(OrderHead.head + "/workorder.ashx?action=relatedorder", 732, hashMap, this);
    }

    //初始化控件
    private void initViews() {
        questionLv = (ListViewScroll) findViewById(R.id.lv_question);
        questionLv.setOnItemClickListener(this);
        similarTv = (TextView) findViewById(R.id.tv_similar_question);
        list = new ArrayList<>();
        issueAdapter = new IssueAdapter(this, list);
        questionLv.setAdapter(issueAdapter);
        createTv = (TextView) findViewById(R.id.tv_create);
        createTv.setOnClickListener(this);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg in an alert and leaves the list as it
        // was; on 200, rows are appended to whatever the list already holds.
        if (jsonObject.getIntValue("status") == 200) {
            JSONArray array = jsonObject.getJSONArray("rows");
            ChildOrderInfo childOrderInfo;
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                childOrderInfo = new ChildOrderInfo();
                childOrderInfo.name = object.getString("title");
                // getIntValue yields 0 when a row has no id, and that 0 is what a tap on the row
                // would send to the detail page.
                childOrderInfo.id = object.getIntValue("id");
                list.add(childOrderInfo);
            }
            issueAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Hides the loading dialog first so a failed request does not leave it on screen.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "类似问题";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only tv_create is handled; clicks from any other view fall through and do nothing.
        switch (view.getId()) {
            case R.id.tv_create:
                Intent intent = new Intent(this, CreateOrderActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("name", name);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // The row's ChildOrderInfo id is used, not the id parameter, which shadows the field and
        // comes from IssueAdapter.getItemId, always 0. Position indexes list directly because the
        // adapter draws list in the same order.
        intent.putExtra("id", list.get(position).id);
        startActivity(intent);
    }
}
