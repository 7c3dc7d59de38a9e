/*
 * Lists department categories from the server and returns the tapped one to the calling activity.
 * onCreate and pull-down both send the depttypelist request with code 355. onSuccess fills two
 * parallel lists, ids in checkId and names in checklist, then binds a new inner adapter over the
 * names. onItemClick uses the tapped position to read both lists, sets result code 1848 with the
 * id and name, and finishes.
 */
package com.mobile.cloudcubic.free.department;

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
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门类别
 */
public class ChoseDepartmentTypeActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * checkId and checklist are parallel: index i in each comes from the same row, and onItemClick
     * relies on that alignment.
     */
    private List<Integer> checkId;
    private List<String> checklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(ChoseDepartmentTypeActivity.this);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        checkId = new ArrayList<Integer>();
        checklist = new ArrayList<String>();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down shows the loading dialog like the first load; onSuccess and onFailure
                // hide it and end the refresh.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(
                        "/newmobilehandle/department.ashx?action=depttypelist",
                        355, ChoseDepartmentTypeActivity.this);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // There is no paging, so pull-up just ends the refresh.
                mScrollView.onRefreshComplete();
            }
        });
        gencenter_list.setOnItemClickListener(ChoseDepartmentTypeActivity.this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(
                "/newmobilehandle/department.ashx?action=depttypelist",
                355, this);
    }

    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_checkprocesstype_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * The operation button does nothing here; a category is chosen only by tapping a row.
     */
    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            JSONObject jobject = Utils.jsonIsTrue(result);
            if (jobject.getIntValue("status") == 200) {
                // Both lists are cleared together so a refresh cannot leave them misaligned.
                checkId.clear();
                checklist.clear();
                JSONObject dataObject = JSON.parseObject(jobject
                        .getString("data"));
                JSONArray array = JSON.parseArray(dataObject.getString("rows"));
                // A null rows array leaves both lists empty, and the adapter is still bound, so
                // the list shows as empty.
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = JSON.parseObject(array.get(i)
                                .toString());
                        // A row that parses to null is skipped in both lists, which keeps their
                        // indices matched.
                        if (obj != null) {
                            checkId.add(obj.getIntValue("id"));
                            checklist.add(obj.getString("name"));
                        }
                    }
                }
                // A fresh adapter is bound on every successful load instead of notifying the old
                // one.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this,
                        checklist));
            } else {
                // On a non-200 status the earlier list contents stay as they were, and only the
                // server's msg is shown.
                DialogBox.alert(ChoseDepartmentTypeActivity.this, jobject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(ChoseDepartmentTypeActivity.this, error);
    }

    /**
     * The adapter keeps a reference to the list passed in, not a copy, so it reads checklist
     * directly.
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        public ChangeProcessAdapter(Activity mContext, List<String> general) {
            super();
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
            // The row id is simply the position; onItemClick ignores it and indexes the lists by
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder ch = null;
            // A layout is inflated only when no recycled view is offered. Its ViewHolder is stored
            // as the tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.home_project_change_projectchange_process_item, null);
                ch = new ViewHolder();
                ch.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(ch);
            }
            // This reads the tag on both paths, the new view just tagged or a recycled one.
            ch = (ViewHolder) convertView.getTag();
            ch.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent it = new Intent();
        // The same position indexes both lists; tapping row 2 returns checkId.get(2) with
        // checklist.get(2).
        it.putExtra("depttypeId", checkId.get(position));
        it.putExtra("depttypeName", checklist.get(position));
        // Result code 1848 and the two extras reach the caller when finish() closes this activity.
        setResult(1848, it);
        finish();
    }

    @Override
    protected String setTitleString() {
        return "部门类别";
    }
}
