/*
 * Fetches the budget names for a project and returns the one the user taps to the calling
 * activity. getData requests the list for projectId under request code 355. onSuccess clears and
 * refills two parallel lists, checkId and checklist, then sets a new ChangeProcessAdapter over the
 * names. Tapping a row sends back that row's id and name with result code 293 and closes the
 * screen. Pulling down reloads the list; pulling up only closes the refresh indicator. The search
 * view is configured but kept hidden.
 */
package com.mobile.cloudcubic.home.material.owner;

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
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：选择预算列表
 */
public class StageSelectInputBudgetActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * checkId and checklist run in parallel: index i in each holds the id and the name of the same
     * budget, so onItemClick reads both with one position.
     */
    private List<Integer> checkId = new ArrayList<Integer>();
    private List<String> checklist = new ArrayList<String>();
    /**列表对象**/
    private ListViewScroll gencenter_list;
    /**搜索对象**/
    private SearchView searchView;
    /**刷新对象**/
    private PullToRefreshScrollView mScrollView;
    /**搜索条件**/
    private String keyWord = "";
    /**当前页码**/
    private int pageIndex = 1;
	/**项目id**/
	private int projectId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
	    projectId = getIntent().getIntExtra("projectId", 0);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setHint("请输入预算名称");
	    // The search box is set up but hidden, and keyWord is not part of the request URL.
	    searchView.setVisibility(View.GONE);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull-down and pull-up gestures on the scroll view.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down clears the search text and returns to page 1, which makes onSuccess
                // empty both lists before refilling them.
                searchView.setClear();
                keyWord = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-up loads nothing more; it only closes the refresh indicator so that it
                // does not keep spinning.
                mScrollView.onRefreshComplete();
            }
        });
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Only projectId is sent; pageIndex and keyWord are not in the URL, so every call asks for
        // the whole list.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/ClientChoseMaterial/GetProposedItemList?projectId=" + projectId, 355, this);
            }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int flat) {
        setLoadingDiaLog(false);
        // The refresh indicator is closed on success and on failure alike, so it never stays open
        // after a request.
        mScrollView.onRefreshComplete();
        if (flat == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // pageIndex is only ever set to 1 here, so each load empties both lists first and
                // a reload does not duplicate entries.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                // A missing "data" field gives a null array, which leaves both lists empty and
                // shows an empty list.
                JSONArray jsonArray = JSON.parseArray(jsonObject.getString("data"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject parse = JSON.parseObject(jsonArray.get(i).toString());
                        // An entry that does not parse to an object is skipped in both lists at
                        // once, which keeps their indexes aligned.
                        if (parse != null) {
                            // getIntValue yields 0 when "id" is missing, so such a row returns id
                            // 0 to the caller.
                            checkId.add(parse.getIntValue("id"));
                            checklist.add(parse.getString("name"));
                        }
                    }
                }
                // Each response gets a fresh adapter over the refilled checklist rather than a
                // notify on the old one.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flat) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The adapter shows checklist in order, so the tapped position indexes both lists
        // directly. The caller must check result code 293 and then read the "id" and "name"
        // extras.
        intent.putExtra("id", checkId.get(position));
        intent.putExtra("name", checklist.get(position));
        setResult(293, intent);
        finish();
    }

    @Override
    protected String setTitleString() {
        return "选择预算";
    }

    /**
     * 预算名称列表适配器
     */
    private class ChangeProcessAdapter extends BaseAdapter {

        private Activity mContext;
        private List<String> departmentList;

        public ChangeProcessAdapter(Activity activity, List<String> departmentList) {
            this.mContext = activity;
            this.departmentList = departmentList;
        }

        @Override
        public int getCount() {
            return departmentList.size();
        }

        @Override
        public Object getItem(int position) {
            return departmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated only when there is no view to recycle; the name TextView is
            // cached in the ViewHolder on the tag.
            final StageSelectInputBudgetActivity.ChangeProcessAdapter.ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .home_project_change_projectchange_process_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChangeProcessAdapter.ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(departmentList.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }
}
