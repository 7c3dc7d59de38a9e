/*
 * List page for wallet or points history. The title from the data bundle picks the request type,
 * onCreate sends one GET request, and onSuccess copies the returned rows into mList for the inner
 * adapter. Tapping a row opens IntegraDetailsActivity with that row's id, its genre and the same
 * title.
 */
package com.mobile.cloudcubic.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通明细（钱包明细 / 积分明细）：按 "data" Bundle 的 title 取收支列表，点一行进入 IntegraDetailsActivity
 */
public class GeneralDetailedActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String title;
    private String type;
    private ListView mListView;
    private TextView mEmptyTx;
    /**
     * Backs both the adapter and onItemClick, so list positions are used directly as indexes here.
     * It is refilled only in onSuccess.
     */
    private final List<JSONObject> mList = new ArrayList<JSONObject>();
    private DetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getBundleExtra("data");
        // A missing bundle or title falls back to wallet history.
        title = bundle == null ? "钱包明细" : bundle.getString("title", "钱包明细");
        // Only the points-history title selects record. Any other title, including the default,
        // selects yunbi.
        type = "积分明细".equals(title) ? "record" : "yunbi";
        setTitleContent(title);
        mListView = (ListView) findViewById(R.id.general_detailed_list);
        mEmptyTx = (TextView) findViewById(R.id.general_detailed_empty_tx);
        mAdapter = new DetailAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The dialog is closed again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        // 355 is the request code handed back to the callbacks. Since this page sends only this
        // one request, both callbacks ignore it.
        _Volley().volleyRequest_GET("/mobileHandle/financial/myyunbi.ashx?action=szlist&type=" + type, 355, this);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.activity_general_detailed_own);
    }

    @Override
    protected String setTitleString() {
        return "明细";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject row = mList.get(position);
        Intent intent = new Intent(this, IntegraDetailsActivity.class);
        Bundle bundle = new Bundle();
        // getIntValue gives 0 when id is absent.
        bundle.putInt("id", row.getIntValue("id"));
        bundle.putString("genre", row.getString("genre"));
        bundle.putString("title", title);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server message and leaves the earlier rows in place.
        if (jsonObject.getIntValue("status") == 200) {
            mList.clear();
            // data arrives as a JSON string and is parsed again. Absent data or rows leave the
            // list empty, and null entries are skipped.
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            JSONArray rows = data == null ? null : data.getJSONArray("rows");
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    if (row != null) mList.add(row);
                }
            }
            // The empty label is shown only when no rows were added.
            mEmptyTx.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * Renders each row in the platform two-line item: text1 is the type and amount separated by
     * two spaces, and text2 is the creation time. Absent fields show as nothing, so type null with
     * money 5 gives 5.
     */
    private class DetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated only when no recycled view is supplied.
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            JSONObject row = mList.get(position);
            TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
            TextView text2 = (TextView) convertView.findViewById(android.R.id.text2);
            String typeName = row.getString("type");
            text1.setText((typeName == null ? "" : typeName + "  ") + (row.getString("money") == null ? "" : row.getString("money")));
            text2.setText(row.getString("createtime") == null ? "" : row.getString("createtime"));
            return convertView;
        }
    }
}
