/*
 * Shows a paged list of tax rates fetched from the server for one project. The user picks one, and
 * its id and name go back to the caller with result code 5414. onCreate sets up pull-to-refresh
 * and loads page 1. getData posts a request tagged 355, and onSuccess fills two parallel lists,
 * checkId and checklist, that stay aligned with the adapter rows. The add button opens a dialog
 * whose confirm sends a request tagged 20872; when that succeeds, the list reloads from page 1,
 * and onFailure steps pageIndex back after a failed list load.
 */
package com.mobile.cloudcubic.home.material.labor_purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择税率
 */
public class NewChoseTaxTateActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
    private PullToRefreshScrollView mScrollView;
    /**
     * checkId and checklist are parallel: entry i of each belongs to the same row, and onItemClick
     * uses list position i to read both; both are cleared only when a page-1 reply arrives.
     */
    private List<Integer> checkId = new ArrayList<>();
    private List<String> checklist = new ArrayList<>();
    private ListViewScroll gencenter_list;//列表
    /**
     * 1-based page number sent with each list request; it is reset to 1 on pull-down and after a
     * rate is added.
     */
    private int pageIndex=1;
    private SearchView searchView;
    /**
     * Taken from the "projectId" intent extra, 0 when absent; it is sent with both the list
     * request and the add request.
     */
    private int projectId;//项目ID
    private String url;
    private EditText nameEt;
    private View closeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        NewChoseTaxTateActivity.this.setOperationImage(R.mipmap.icon_all_add);
        projectId = getIntent().getIntExtra("projectId",0);
        // List endpoint; getData pairs it with the parameter type 22.
        url="/api/CommanManage/GetConlist";
        searchView = (SearchView) findViewById(R.id.search_view); //搜索栏
        searchView.setVisibility(View.GONE);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down (reload) and pull-up (next page), handled by the
        // listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Restarting at page 1 makes onSuccess clear both lists before refilling them.
                searchView.setClear();
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Each pull-up asks for the next page. On failure pageIndex is rolled back in
                // onFailure, so the next pull-up asks for the same page again.
                pageIndex += 1;
                getData();
            }
        });
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    /**
     * Each call shows the loading dialog; the code 355 routes the reply to the list branch of
     * onSuccess and to the rollback in onFailure.
     */
    private void getData() {
        NewChoseTaxTateActivity.this.setLoadingDiaLog(true);
        // Example: after two successful pull-ups pageIndex is 3, so the server is asked for the
        // third block of Config.pageSize rows.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355, mapParameter(put("type",22),put("projectId",getIntent().getIntExtra("projectId",projectId))), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择税率";
    }

    @Override
    protected void onBackClick(View v) {
        NewChoseTaxTateActivity.this.finish();
    }

    /**
     * Runs when the add icon set in onCreate is tapped; each tap builds a new dialog and reassigns
     * nameEt and closeView, so the watcher and onClick act on the newest dialog's views.
     */
    @Override
    protected void onIntentClick(View v) {
        View view1 = LayoutInflater.from(NewChoseTaxTateActivity.this).inflate(R.layout.home_material_consume_newcomsumptionlist_input_taxtate_main, null);
        //新增税率
        nameEt = (EditText) view1.findViewById(R.id.material_tax_rate);
        nameEt.addTextChangedListener(new EditChangedListener());
        closeView = view1.findViewById(R.id.close_view);
        closeView.setOnClickListener(this);
        final AlertDialog alertDialog = new AlertDialog(NewChoseTaxTateActivity.this).builder();
        alertDialog.setTitle("新增税率").setView(view1).setCancelable(false);
        alertDialog.setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        // Empty input shows a toast and returns before both the request and the
                        // dismiss call below.
                        if (nameEt.getText().toString().length() == 0) {
                            ToastUtils.showShortCenterToast(NewChoseTaxTateActivity.this, "请输入"+"税率");
                            return;
                        }
                        NewChoseTaxTateActivity.this.setLoadingDiaLog(true);
                        // The typed text goes into the query string as entered, next to projectId;
                        // code 20872 routes the reply to the add branch of onSuccess.
                        _Volley().ok_http_netCodeRequest_GET_JSON("/api/LaborOrder/AddTaxRate?projectId="+projectId+"&taxRate="+nameEt.getText().toString(), 20872, NewChoseTaxTateActivity.this);
                        alertDialog.dismiss();
                    }
                }, 1)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onSuccess(String result, int method) {
        // The loading dialog and the refresh indicator are stopped before any branch, so they also
        // end when the server reports an error status.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(method==355) {//条件内容获取
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Only page 1 replaces the rows; later pages append. Example: page 1 brings 10
                // rows, page 2 brings 4, and the lists then hold 14.
                if(pageIndex==1)
                {
                    checkId.clear();
                    checklist.clear();
                }
                JSONArray object = JSON.parseArray(json.getString("data"));
                // When data can't be parsed into an array the loop is skipped, and the lists keep
                // what they had.
                if (object != null) {
                    for (int i = 0; i < object.size(); i++) {
                        JSONObject json2 = JSON.parseObject(object.get(i).toString());
                        if (json2 != null) {
                            // getIntValue yields 0 when a row has no id.
                            checkId.add(json2.getIntValue("id"));
                            checklist.add(json2.getString("name"));
                        }
                    }
                }
                // A new adapter wraps the same checklist on every page, so the view shows every
                // row loaded so far.
                ChangeProcessAdapter processAdapter = new ChangeProcessAdapter(NewChoseTaxTateActivity.this, checklist);
                gencenter_list.setAdapter(processAdapter);
            } else {
                DialogBox.alert(NewChoseTaxTateActivity.this, json.getString("msg"));
            }
        } else if(method==20872) {//新建
            JSONObject json = Utils.jsonIsTrue(result);
            if(json.getIntValue("status")==200)
            {
                ToastUtils.showShortCenterToast(NewChoseTaxTateActivity.this,json.getString("msg"));
                // Reloading from page 1 clears the old rows and brings in the newly added rate.
                pageIndex=1;
                getData();
            } else {
                DialogBox.alert(NewChoseTaxTateActivity.this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        setLoadingDiaLog(false);
        // Only list loads roll back, and never below page 1. Example: a pull-up moves 2 to 3, the
        // request fails, and pageIndex returns to 2.
        if (method == 355 && pageIndex > 1) {
            pageIndex -= 1;
        }
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(NewChoseTaxTateActivity.this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("id", checkId.get(position));
        intent.putExtra("name", checklist.get(position));
        // The caller reads the chosen rate from the extras "id" and "name" under result code 5414.
        setResult(5414, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only close_view is handled: it empties the input, and the watcher then hides the close
        // view again.
        switch (v.getId()){
            case R.id.close_view:
                nameEt.setText("");
                break;
        }
    }

    /**
     * Shows closeView while the input has text and makes it INVISIBLE, keeping its layout space,
     * once the input is empty.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp = "";// 监听前的文本

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (s.toString().length() > 0) {
                    closeView.setVisibility(View.VISIBLE);
                } else {
                    closeView.setVisibility(View.INVISIBLE);

                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 税率列表
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        /**
         * Holds the activity's checklist instance itself, so rows appended there are counted by
         * getCount.
         */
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
            // The row position doubles as its id; onItemClick uses position, not this id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled convertView already carries its ViewHolder tag, so inflating and finding
            // the TextView happen only for new views.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
