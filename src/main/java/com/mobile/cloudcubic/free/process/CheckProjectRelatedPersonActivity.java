/*
 * Offers four fixed project related-person roles and returns the one tapped to the caller,
 * together with a positionId it received. initData fills an id list of 4 to 7 and a matching name
 * list whose labels come from Utils.getCustomName with one key per role, then sets the adapter
 * once. No request is sent while loading, so both pull directions only end the refresh. The tapped
 * row's id and name go back as jobId and jobName with result code 1848, the same extras the job
 * picker returns.
 */
package com.mobile.cloudcubic.free.process;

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
 * 选择项目关联人
 */
public class CheckProjectRelatedPersonActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView; // 刷新组件
    private ListViewScroll gencenter_list;
    private List<Integer> checkId;
    private List<String> checklist;
    /**
     * Copied from the launching intent (0 when absent) into the result unchanged.
     */
    private int positionId;

    @Override
    protected String setTitleString() {
        return "项目关联人";
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 请勿在此方法中调用setContentView方法
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        positionId = getIntent().getIntExtra("positionId", 0);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        checkId = new ArrayList<Integer>();
        checklist = new ArrayList<String>();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // 下拉刷新
                        mScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // 上拉加载,不用处理
                        mScrollView.onRefreshComplete();
                    }
                });
        /** item选择事件 **/
        gencenter_list.setOnItemClickListener(this);
        initData();
    }

    /**
     * Pairs each id with its label in order, so index 0 is id 4 and index 3 is id 7; onItemClick
     * relies on this pairing. The labels are looked up at runtime through the custom-name keys,
     * not written as fixed strings.
     */
    private void initData() {
        checkId.add(4);
        checklist.add(Utils.getCustomName(this, "custom_params_clerkStr"));
        checkId.add(5);
        checklist.add(Utils.getCustomName(this, "custom_params_designStr"));
        checkId.add(6);
        checklist.add(Utils.getCustomName(this, "custom_params_gcStr"));
        checkId.add(7);
        checklist.add(Utils.getCustomName(this, "custom_params_serviceStr"));
        // Set once; the lists never change after this, so the adapter never needs refreshing.
        gencenter_list.setAdapter(new ChangeProcessAdapter(CheckProjectRelatedPersonActivity.this, checklist));
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_checkprocesstype_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("positionId", positionId);
        // For example, tapping position 2 returns jobId 6 with the label read for
        // custom_params_gcStr.
        intent.putExtra("jobId", checkId.get(position));
        intent.putExtra("jobName", checklist.get(position));
        setResult(1848, intent);
        finish();
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A reply tagged 355 shows its msg in a dialog whether or not status is 200.
        if (method == 355) {
            JSONObject JSON_ = Utils.jsonIsTrue(result);
            if (JSON_.getIntValue("status") == 200) { // 请求成功
                DialogBox.alert(CheckProjectRelatedPersonActivity.this, JSON_.getString("msg"));
            } else {
                DialogBox.alert(CheckProjectRelatedPersonActivity.this, JSON_.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int method) {
        // Closes the loading dialog and ends the refresh before handing the failure to
        // Config.setRequestFailure.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(CheckProjectRelatedPersonActivity.this, result);
    }

    /**
     * 选项列表Adapter
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        public ChangeProcessAdapter(Activity context, List<String> infoes) {
            mContext = context;
            general = infoes;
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
            // Inflates the row and tags a ViewHolder only for new rows; recycled rows reuse the
            // stored holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.home_project_change_projectchange_process_item,
                        null);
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
