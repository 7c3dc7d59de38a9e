/*
 * Shows the suppliers available to one project and returns the tapped one's id and name to the
 * caller with result code 1848. The list is loaded in onCreate, on pull-down and after a supplier
 * is added in NewAddSupplierActivity, each time with the same GET under request code 355.
 * onSuccess rebuilds two parallel lists, ids and names, and gives the list view a fresh adapter
 * over the names, so a row position maps to the same index in both lists.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.annotation.SuppressLint;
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
import com.mobile.cloudcubic.home.material.purchase.purchase_order.NewAddSupplierActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class ChoiseBusinessActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListViewScroll gencenter_list;
    /**
     * Supplier ids at the same indexes as checklist; onItemClick reads both at the tapped
     * position.
     */
    private List<Integer> checkId;
    private List<String> checklist;
    private int projectId;

    private PullToRefreshScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Top-right add icon; a click on it is handled in onIntentClick.
        setOperationImage(R.mipmap.icon_all_add);
        projectId = getIntent().getIntExtra("projectId", 0);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        checkId = new ArrayList<>();
        checklist = new ArrayList<>();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Pull-down refetches the whole supplier list for this project under the same
                // request code as the first load.
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=supplierlist&projectId=" + projectId, 355, ChoiseBusinessActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The list is fetched whole, without paging, so pull-up only stops the refresh
                // animation.
                mScrollView.onRefreshComplete();
            }

        });
        gencenter_list.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=supplierlist&projectId=" + projectId, 355, this);
    }

    @Override
    protected String setTitleString() {
        return "选择商家";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_checkprocesstype_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Opens the add-supplier screen for this project; a result code 293 under request 357
        // triggers a reload in onActivityResult.
        Intent intent = new Intent(this, NewAddSupplierActivity.class);
        intent.putExtra("projectId", projectId);
        startActivityForResult(intent, 357);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 357 && resultCode == 293) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=supplierlist&projectId=" + projectId, 355, ChoiseBusinessActivity.this);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Closes the pull-to-refresh animation for both pull-down loads and other loads.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Both lists are cleared together before refilling so ids and names stay at
                // matching indexes, and a row that parses to null is skipped in both. Example:
                // rows [{id:5,name:A},{id:9,name:B}] give checkId [5,9] and checklist [A,B].
                checkId.clear();
                checklist.clear();
                JSONArray data = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject mObject = JSON.parseObject(data.get(i).toString());
                        if (mObject != null) {
                            checkId.add(mObject.getIntValue("id"));
                            checklist.add(mObject.getString("name"));
                        }
                    }
                }
                // A new adapter is set after each successful load instead of notifying the old
                // one.
                ChangeProcessAdapter adapter = new ChangeProcessAdapter(this, checklist);
                gencenter_list.setAdapter(adapter);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The previous lists and adapter are left as they were when a load fails.
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("id", checkId.get(position));
        data.putExtra("name", checklist.get(position));
        // 1848 is the result code the caller must check for; the extras are "id" and "name".
        setResult(1848, data);
        finish();
    }

    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        /**
         * Keeps the names list object itself; onSuccess refills that list and then wraps it in a
         * new adapter.
         */
        public ChangeProcessAdapter(Activity context, List<String> list) {
            mContext = context;
            general = list;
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;

            // A row is inflated only when no recycled view is given, and the ViewHolder tag saves
            // the name lookup when a view is reused.
            if (convertView == null) {
                vh = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.home_project_change_projectchange_process_item, null);
                vh.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
