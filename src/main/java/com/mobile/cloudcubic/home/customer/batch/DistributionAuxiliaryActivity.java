/*
 * Builds a list of helpers for the selected customers, each with a post, a share and a remark, and
 * posts them as one JSON array. mDistriList starts with a header row built in onCreate, so the
 * submit loop and the item click handler skip index 0. Rows are added, edited and deleted through
 * DistributionAuxiliaryAddActivity. onClick and onItemClick launch it with request code 355, and
 * onActivityResult applies the returned row according to the result code, then refreshes the
 * adapter. Submitting checks that every share parses as a number and that the total is at most 100
 * before posting.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.adapter.DistributionAuxiliaryAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.customer.entity.Distribution;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分配辅助:业务、客服、设计等
 **/
public class DistributionAuxiliaryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView cust_phone_tx, cust_name_tx, project_address;
    private ListViewScroll gencenterList;//列表
    private TextView addTx;
    private TextView submitTx;//提交
    private LinearLayout mFindCustomerLinear;
    private TextView selectCustomerTx;//已选客户

    private String key, ids, requestUrl;//判断用途
    /**
     * Index 0 is the header row and real entries begin at index 1. onItemClick uses the list
     * position directly as an index into this list.
     */
    private List<Distribution> mDistriList = new ArrayList<>();
    private DistributionAuxiliaryAdapter mAdapter;
    private ArrayList<AllCustomerList> mList = new ArrayList<>();

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "分配";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        requestUrl = getIntent().getStringExtra("requestUrl");
        ids = getIntent().getStringExtra("ids");
        key = getIntent().getStringExtra("pykey");
        mList = (ArrayList<AllCustomerList>) getIntent().getSerializableExtra("custList");
        // An empty requestUrl also discards the passed list, leaving zero selected customers and
        // an empty submit url.
        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = "";
            mList = new ArrayList<>();
        }

        // Normalised so the value put into the POST map is never null.
        if (TextUtils.isEmpty(ids)) ids = "";

        setTitleContent(getIntent().getStringExtra("title"));
        project_address = (TextView) findViewById(R.id.project_address);
        cust_phone_tx = (TextView) findViewById(R.id.cust_phone_tx);
        cust_name_tx = (TextView) findViewById(R.id.cust_name_tx);
        gencenterList = (ListViewScroll) findViewById(R.id.gencenter_list);
        gencenterList.setOnItemClickListener(this);
        mFindCustomerLinear = (LinearLayout) findViewById(R.id.find_customer_linear);//更改
        mFindCustomerLinear.setOnClickListener(this);
        selectCustomerTx = (TextView) findViewById(R.id.select_customer_tx);
        selectCustomerTx.setText("已选" + mList.size() + "个客户");

        // An empty list makes get(0) throw. The catch leaves the customer fields blank.
        try {
            cust_name_tx.setText(mList.get(0).customerName);
            cust_phone_tx.setText(mList.get(0).customerMobile);
            project_address.setText(mList.get(0).projectName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        submitTx = (TextView) findViewById(R.id.submit_tx);//提交
        submitTx.setOnClickListener(this);

        addTx = (TextView) findViewById(R.id.add_tx);
        // The button label is the title with "分配" removed, so this line calls replace on the
        // "title" extra.
        addTx.setText("添加" + getIntent().getStringExtra("title").replace("分配", ""));
        addTx.setOnClickListener(this);

        // 首行为表头
        Distribution distribution = new Distribution();
        // The header name is picked by substring of the current title. Any title containing
        // neither of the first two words falls back to the last label.
        if (getTitleContent().contains("业务员"))
            distribution.name = "业务员";
        else if (getTitleContent().contains("客服"))
            distribution.name = "客服";
        else
            distribution.name = "设计师";
        distribution.postStr = "项目岗位";
        distribution.proportion = "占比（%）";
        distribution.remark = "备注";
        mDistriList.add(distribution);

        // Every later change to mDistriList is followed by notifyDataSetChanged on this adapter.
        mAdapter = new DistributionAuxiliaryAdapter(DistributionAuxiliaryActivity.this, mDistriList);
        gencenterList.setAdapter(mAdapter);
    }

    @Override
    public void onSuccess(String json, int notifyId) {
        setLoadingDiaLog(false);

        if (notifyId == 20872) {  //分配
            JSONObject jsonObject = Utils.jsonIsTrue(json);

            if (jsonObject.getIntValue("status") == 200) {
                // On success, a string event is posted for subscribers that refresh the batch
                // list, then the result dialog is shown. Statuses other than 200 and 500 show
                // nothing.
                EventBus.getDefault().post("BatchCustomerList");
                DialogBox.alertFins(DistributionAuxiliaryActivity.this, jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(DistributionAuxiliaryActivity.this, jsonObject.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object obj, int notifyId) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(DistributionAuxiliaryActivity.this, obj);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_distributionauxiliary_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.find_customer_linear://更改客户
                startActivity(new Intent(DistributionAuxiliaryActivity.this, SelectBatchCustomerListActivity.class)
                        .putExtra("custList", mList));
                break;
            case R.id.add_tx://添加
                // A new row is requested with the full title and key but no position extra, unlike
                // the edit path in onItemClick.
                Intent intent = new Intent(DistributionAuxiliaryActivity.this, DistributionAuxiliaryAddActivity.class);
                intent.putExtra("title", getTitleContent());
                intent.putExtra("pykey", key);
                startActivityForResult(intent, 355);
                break;
            case R.id.submit_tx://提交
                Map<String, String> map = new HashMap<String, String>();
                map.put("ids", ids);
                JSONArray array = new JSONArray();
                double proportionCount = 0d;//占比总和
                try {
                    // Starts at 1 to skip the header. Each row becomes {userid, projectrole, rate,
                    // remark}, with postid sent as projectrole and the share string sent unchanged
                    // as rate.
                    for (int k = 1; k < mDistriList.size(); k++) {
                        Distribution d = mDistriList.get(k);
                        JSONObject jsonOb = new JSONObject();
                        jsonOb.put("userid", d.userid);
                        jsonOb.put("projectrole", d.postid);
                        jsonOb.put("rate", d.proportion);
                        // A share that does not parse ends the whole submit with a toast, before
                        // anything is sent.
                        proportionCount = proportionCount + Double.valueOf(d.proportion);
                        jsonOb.put("remark", d.remark);
                        array.add(jsonOb);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtils.showShortCenterToast(this, "请输入正确的占比值");
                    return;
                }
                // The limit is inclusive. Shares 60 and 40 total 100 and are posted; 60 and 50
                // total 110 and are refused. With only the header row present, the array is empty
                // and "[]" is posted.
                if (proportionCount > 100)
                    ToastUtils.showShortCenterToast(this, "占比不能大于100");
                else {
                    map.put("auxiliary", array.toString());
                    setLoadingDiaLog(true);
                    // Unlike the single-user screen, nothing is appended to requestUrl; the people
                    // travel in the "auxiliary" field of the body.
                    _Volley().volleyStringRequest_POST(requestUrl, 20872, map, this);
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row at position 0 does not open the editor.
        if (position == 0) return;
        Intent intent = new Intent(DistributionAuxiliaryActivity.this, DistributionAuxiliaryAddActivity.class);
        intent.putExtra("title", getTitleContent().replace("分配", "编辑"));//只改标题
        intent.putExtra("userid", mDistriList.get(position).userid);
        intent.putExtra("name", mDistriList.get(position).name);
        intent.putExtra("postid", mDistriList.get(position).postid);
        intent.putExtra("postName", mDistriList.get(position).postStr);
        intent.putExtra("proportion", mDistriList.get(position).proportion);
        intent.putExtra("remark", mDistriList.get(position).remark);
        intent.putExtra("pykey", key);
        // position is returned by the editor so that a delete or an edit applies to the same index
        // in mDistriList.
        intent.putExtra("position", position);
        startActivityForResult(intent, 355);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes 293, 294 and 295 append, remove by index and replace by index. Any other
        // result, such as an editor closed without one of these codes, changes nothing.
        if (requestCode == 355 && resultCode == 293) {//添加
            Distribution distribution = new Distribution();
            // userid and postid fall back to 0 when the extras are absent.
            distribution.userid = data.getIntExtra("userid", 0);
            distribution.postid = data.getIntExtra("postid", 0);
            distribution.name = data.getStringExtra("name");
            distribution.postStr = data.getStringExtra("postName");
            distribution.proportion = data.getStringExtra("proportion");
            distribution.remark = data.getStringExtra("remark");

            mDistriList.add(distribution);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 355 && resultCode == 294) {//删除
            // getIntExtra returns an int, so this calls remove by index rather than remove by
            // object.
            mDistriList.remove(data.getIntExtra("position", 0));
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 355 && resultCode == 295) {//编辑
            // A new object replaces the row instead of updating the old one. Every field,
            // including the name, comes from the result.
            Distribution distribution = new Distribution();
            distribution.userid = data.getIntExtra("userid", 0);
            distribution.postid = data.getIntExtra("postid", 0);
            distribution.name = data.getStringExtra("name");
            distribution.postStr = data.getStringExtra("postName");
            distribution.proportion = data.getStringExtra("proportion");
            distribution.remark = data.getStringExtra("remark");

            mDistriList.set(data.getIntExtra("position", 0), distribution);
            mAdapter.notifyDataSetChanged();
        }
    }
}
