/*
 * Lists the project change records selected by the caller's idStr for one project and, on tap,
 * opens the project change list screen for the tapped record. onCreate reads idStr and projectId,
 * attaches the inner ProjectChangeAdapter to changeLists, sets up pull-to-refresh and requests the
 * url. onSuccess passes a 200 response to Bind, which refills changeLists and stores isFree from
 * the same response. onItemClick depends on that stored state: it forwards isFree and the row's
 * id, so both reflect the last successful load.
 */
package com.mobile.cloudcubic.home.finance.contractor.projectpayment;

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
import com.mobile.cloudcubic.home.project.change.ProjectChangeListActivity;
import com.mobile.cloudcubic.home.project.change.entity.ChangeList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目变更
 */
public class ChangeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListViewScroll gencenter_list;//列表
    private ProjectChangeAdapter mAdapter;
    /**
     * Owned by the activity and handed to ProjectChangeAdapter by reference; Bind changes it in
     * place, so the adapter's general field stays in step with it.
     */
    private List<ChangeList> changeLists = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private String url;
    private String idStr;
    private int projectId;
    /**
     * Set only in Bind from the response's isFree field; before the first successful load it is 0,
     * and onItemClick passes it on unchanged.
     */
    private int isFree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        idStr = getIntent().getStringExtra("idStr");
        projectId = getIntent().getIntExtra("projectId", 0);
        mAdapter = new ProjectChangeAdapter(this, changeLists);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        // The ids go into projectchangeids as received; idStr is also forwarded on tap, so the
        // next screen works on the same set.
        url = "/newmobilehandle/projectChange.ashx?Action=fenqichangelist&projectchangeids=" + idStr + "&projectid=" + projectId;
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        // initData shows the loading dialog itself, so pull-down in this listener needs no
        // separate setLoadingDiaLog call.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        initData();

    }

    private void initData() {
        setLoadingDiaLog(true);
        // No paging parameter is sent; every call reloads the whole set.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any other status shows the server's msg and closes the screen.
        if (jsonObject.getIntValue("status") == 200) {
            Bind(result);
        } else {
            ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            finish();
        }
    }

    @Override
    public void onFailure(Object result, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
        // A failed request closes the screen after reporting the failure.
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_contractor_projectpayment_projectchange_activity);
    }

    @Override
    protected void onIntentClick(View btn) {

    }

    @Override
    protected void onBackClick(View back) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "项目变更";
    }

    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        changeLists.clear();
        // getIntValue yields 0 when isFree is missing, so the flag forwarded on tap is then 0.
        isFree = jsonObject.getIntValue("isFree");
        // This response keeps its records under row, not rows; a null or empty array leaves
        // changeLists empty after the clear above.
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("row"));
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                if (object != null) {
                    ChangeList change = new ChangeList();
                    change.id = object.getIntValue("id");
                    change.name = object.getString("name");
                    change.amount = object.getString("amount");
                    change.typeName = object.getString("typeName");
                    changeLists.add(change);
                }
            }
        }
        // Needed because the list was changed in place; without this call the ListView keeps
        // drawing the old row count.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ProjectChangeListActivity.class);
        // The target screen gets isType 1, idStr and a Bundle under data; typeid in that Bundle is
        // the tapped record's id, not its position.
        intent.putExtra("isType", 1);
        intent.putExtra("idStr", idStr);
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putInt("isFree", isFree);
        bundle.putInt("typeid", changeLists.get(position).id);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    /**
     * Plain BaseAdapter over the activity's changeLists that recycles rows through ViewHolder
     * tags; each row shows name, amount and typeName, coloured by whether typeName marks a
     * decrease.
     */
    private class ProjectChangeAdapter extends BaseAdapter {
        private Activity mContext;
        private List<ChangeList> general;

        public ProjectChangeAdapter(Activity context, List<ChangeList> arrayList) {
            super();
            mContext = context;
            general = arrayList;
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
            // Row ids are positions, so the id argument in onItemClick equals the position; the
            // handler therefore reads the record id from changeLists.
            return position;
        }
        class ViewHolder{
            public TextView addProjectname;//增加项目名称
            public TextView changeFullTx;//增加or减少
            public TextView addMoneyTx;//增加总金额
            public TextView changeAddprojectCountTx;//变更类型
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ChangeList changeList = general.get(position);
            // A new row is inflated only when no recycled view is offered; its four TextViews are
            // cached in the tag so later binds skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.home_project_change_projectchange_fragment_item, null);
                holder.addProjectname = (TextView) convertView.findViewById(R.id.add_projectname);//增加项目名称
                holder.changeFullTx = (TextView) convertView.findViewById(R.id.change_full_tx);//增加or减少
                holder.addMoneyTx = (TextView) convertView.findViewById(R.id.add_money_tx);//增加or减少 总金额
                holder.changeAddprojectCountTx = (TextView) convertView.findViewById(R.id.change_addprojectcount_tx);//变更类型

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.addProjectname.setText(changeList.name);
            holder.addMoneyTx.setText(changeList.amount);
            // When typeName contains 减少 (decrease), both the marker and the amount use colour
            // wuse49; any other type name uses wuse37. Both branches set the colour, so a recycled
            // row never keeps the previous row's colour.
            if (changeList.typeName.contains("减少")) {
                holder.changeFullTx.setTextColor(mContext.getResources().getColor(R.color.wuse49));
                holder.addMoneyTx.setTextColor(mContext.getResources().getColor(R.color.wuse49));
            } else {
                holder.changeFullTx.setTextColor(mContext.getResources().getColor(R.color.wuse37));
                holder.addMoneyTx.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            }
            holder.changeAddprojectCountTx.setText(changeList.typeName);
            return convertView;
        }

    }
}
