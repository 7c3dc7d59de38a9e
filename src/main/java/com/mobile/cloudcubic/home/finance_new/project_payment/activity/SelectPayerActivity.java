/*
 * Loads the payer units for a project from a paged endpoint and returns the tapped one to the
 * caller with result code 5414. getData posts a fixed "type" of 64 and the projectId, and
 * onSuccess fills two lists that run side by side, one of ids and one of names, clearing them only
 * for page 1. The list adapter is created again on every successful load, and onItemClick reads
 * the same index from both lists. Pull-up raises pageIndex, and onFailure lowers it again. A reply
 * with code 20872 shows the server message and reloads from page 1.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择付款单位
 */
public class SelectPayerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private ListViewScroll gencenter_list;
    private String url;
    /**
     * checkId and checklist must stay the same length: index i in each describes the same payer,
     * because both are added to in the same loop.
     */
    private List<Integer> checkId = new ArrayList<Integer>();
    private List<String> checklist = new ArrayList<String>();
    private int projectId;
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(SelectPayerActivity.this);

        // The project whose payers are listed. It is 0 if the caller passes none.
        projectId = getIntent().getIntExtra("projectId", 0);
        url = "/api/CommanManage/GetConlist";

        searchView = findViewById(R.id.search_view);
        // Search is hidden here. Pull-down still calls setClear, which only resets the hidden box.
        searchView.setVisibility(View.GONE);

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, SelectPayerActivity.this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                searchView.setClear();
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                getData();
            }
        });
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // projectId is read from the intent again with the field as the fallback. The field came
        // from the same extra, so both give the same value.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355
                , mapParameter(put("type", 64),
                        put("projectId", getIntent().getIntExtra("projectId", projectId))), SelectPayerActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "付款单位";
    }

    @Override
    public void onSuccess(final String json, final int apitype) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (apitype == 355) {
            JSONObject object = Utils.jsonIsTrue(json);
            if (object.getIntValue("status") == 200) {
                // Later pages are appended. For example, with 20 rows on page 1 and 5 on page 2,
                // the lists hold 25 entries after the pull-up.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                JSONArray dataArray = JSON.parseArray(object.getString("data"));
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.size(); i++) {
                        JSONObject mObject = JSON.parseObject(dataArray.get(i).toString());
                        if (mObject != null) {
                            checkId.add(mObject.getIntValue("id"));
                            checklist.add(mObject.getString("name"));
                        }
                    }
                }
                // A new adapter is set over the same checklist object each time, so the list is
                // redrawn from the top after each page.
                gencenter_list.setAdapter(new ChangeProcessAdapter(SelectPayerActivity.this, checklist));
            } else {
                DialogBox.alert(SelectPayerActivity.this, object.getString("msg"));
            }
        }
        else if (apitype == 20872) {
            JSONObject object = Utils.jsonIsTrue(json);
            if (object.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(SelectPayerActivity.this, object.getString("msg"));
                // After a successful 20872 reply the list is loaded again from the first page.
                pageIndex = 1;
                getData();
            } else {
                DialogBox.alert(SelectPayerActivity.this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object json, int apitype) {
        setLoadingDiaLog(false);
        // Rolls back a failed pull-up so that the next pull-up asks for the same page again.
        if (apitype == 355 && pageIndex > 1) pageIndex--;
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(SelectPayerActivity.this, json);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The caller's "position" extra is sent back unchanged so the caller can tell which of its
        // rows the chosen payer belongs to.
        intent.putExtra("position", getIntent().getIntExtra("position", 0));
        intent.putExtra("id", checkId.get(position));
        intent.putExtra("name", checklist.get(position));
        setResult(5414, intent);
        finish();
    }

    /**
     * Shows each payer name in one text view, using the ViewHolder kept in the view tag for
     * recycled rows.
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private List<String> general;
        private Activity mContext;

        public ChangeProcessAdapter(Activity mContext, List<String> general) {
            this.mContext = mContext;
            this.general = general;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.home_project_change_projectchange_process_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
