/*
 * Lists published app versions page by page and marks the row whose version equals the installed
 * versionName. getData sends a paged version-list request with code 355, using pageIndex and
 * Config.pageSize. Pulling down resets pageIndex to 1, and pulling up advances it. initDatas
 * clears mList only for page 1 and then appends each row's id, name, publishDate and version.
 * onSuccess and onFailure both end the pull-to-refresh state. Tapping a row opens FunctionActivity
 * with that row's id.
 */
package com.mobile.cloudcubic.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import com.mobile.cloudcubic.mine.entity.HistoryVersion;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :历史版本
 */
public class FunctionHistoryVersionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Shows mList through FunctionHistoryVersionAdapter; it sits inside the pull-to-refresh scroll
     * view.
     */
    private ListView mListView;
    private FunctionHistoryVersionAdapter mAdapter;
    private List<HistoryVersion> mList = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    /**
     * Installed version name, or "" when the lookup fails; each row's "version" is compared with
     * it.
     */
    private String versionName;
    private int pageIndex = 1;// 当前页（默认为1）
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        try {
            PackageManager manager = getPackageManager();
            // Looks up the package named by ProjectDisUtils.getPackName(). Any exception leaves
            // versionName empty, so only a row whose version is also empty would be marked.
            PackageInfo info = manager.getPackageInfo(ProjectDisUtils.getPackName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";
        }
        mListView = (ListView) findViewById(R.id.template_list);//列表
        ScrollConstants.setListViewEmpty(mListView, this);//设置ListView数据为空时文字提示的方法
        mAdapter = new FunctionHistoryVersionAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both the pull-down and the pull-up handled by the listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉
                // Back to the first page, so initDatas clears the old rows before adding the new
                // ones.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {//上拉
                // Moves to the next page; since pages above 1 do not clear mList, their rows are
                // appended after the ones already shown.
                pageIndex++;
                getData();
            }
        });
        getData();
    }

    /**
     * Single entry point for the first load, pull-down and pull-up; the loading dialog it opens is
     * closed by both callbacks.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/users/version.ashx?action=versionlist", pageIndex, Config.pageSize, 355, ProjectDisUtils.getUpdateUrl(), this);
    }

    @Override
    protected String setTitleString() {
        return "历史版本";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_function_history_version_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        setLoadingDiaLog(false);
        // Ends the pull animation whichever pull started this request.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            initDatas(response);//数据解析
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    private void initDatas(String response) {
        JSONObject jsonOb = Utils.jsonIsTrue(response);
        if (jsonOb.getIntValue("status") == 200) {
            // Only page 1 clears. For example, page 1 with 10 rows followed by page 2 with 5 rows
            // leaves 15 rows in mList.
            if (pageIndex == 1) {
                mList.clear();
            }
            JSONObject dataOb = JSON.parseObject(jsonOb.getString("data"));
            // When "rows" is missing or null nothing is added, but the adapter is still notified,
            // so a page-1 reply with no rows leaves the list empty.
            JSONArray array = JSON.parseArray(dataOb.getString("rows"));
            if (array != null) {
                for (int ii = 0; ii < array.size(); ii++) {
                    // Each element is turned back into text and parsed again as an object; null
                    // results are skipped.
                    JSONObject listObj = JSON.parseObject(array.get(ii).toString());
                    if (listObj != null) {
                        HistoryVersion model = new HistoryVersion();
                        model.id = listObj.getIntValue("id");
                        model.name = listObj.getString("name");
                        model.time = listObj.getString("publishDate");
                        model.androidversion=listObj.getString("version");
                        mList.add(model);
                    }
                }
            }
            // mList and the adapter's list are the same object, so this call alone redraws the new
            // rows.
            mAdapter.notifyDataSetChanged();
        } else {
            // For any status other than 200, the server's "msg" goes to DialogBox.alertFins.
            DialogBox.alertFins(this, jsonOb.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly, which holds the rows in the order the adapter shows
        // them.
        startActivity(new Intent(this,FunctionActivity.class).putExtra("id", mList.get(position).id));
    }

    /**
     * Description: 历史版本列表适配器
     */
    private class FunctionHistoryVersionAdapter extends BaseAdapter {
        private Activity mContext;
        private List<HistoryVersion> general;

        public FunctionHistoryVersionAdapter(Activity mContext, List<HistoryVersion> general) {
            this.mContext = mContext;
            // Stores the activity's mList reference, so changes made in initDatas appear after
            // notifyDataSetChanged.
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

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated with a null parent, so the item layout's root layout parameters are not
                // applied.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_function_history_version_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);//名称
                holder.version = (TextView) convertView.findViewById(R.id.is_my_version_tx);//是否是当前版本
                holder.time = (TextView) convertView.findViewById(R.id.time_tx);//时间
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(general.get(position).name);
            holder.time.setText(general.get(position).time);
            // Shows the "current version" tag only when the row's version string exactly equals
            // versionName. Both branches set visibility because a recycled row keeps the state of
            // the row it showed before.
            if (general.get(position).androidversion.equals(versionName + "")) {
                holder.version.setVisibility(View.VISIBLE);
            } else {
                holder.version.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Description:列表项视图引用
         */
        class ViewHolder {
            /**
             * Views found once per inflated row and reused through the row's tag.
             */
            public TextView name, version, time;
        }
    }
}
