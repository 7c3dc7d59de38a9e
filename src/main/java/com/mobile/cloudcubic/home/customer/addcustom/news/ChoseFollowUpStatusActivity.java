/*
 * Shows a server list of follow-up statuses for one project and returns the chosen one to the
 * caller. onCreate builds the request URL from the projectId extra and loads the list. onSuccess
 * copies each row's id and name into two parallel lists and rebuilds the adapter over the name
 * list. A tap reads the same position from both lists, sets result code 293 with choseId and
 * choseName, and finishes. Pull-down reloads the list; pull-up only ends the refresh animation.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:选择跟进状态
 */
public class ChoseFollowUpStatusActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * checkId and checklist are parallel: index i in each holds the id and name of the same server
     * row, so onItemClick can read both by the tapped position.
     */
    private List<Integer> checkId = new ArrayList<Integer>();
    private List<String> checklist = new ArrayList<String>();
    private ListViewScroll gencenter_list;
    /**
     * Nothing here moves this past 1, so every request asks for the first page and onSuccess
     * clears both lists before filling them.
     */
    private int pageIndex = 1;
    private SearchView searchView;
    private String url;
    private int projectId;
    private PullToRefreshScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0 when the caller passes no projectId; it is built into url once here, so
        // later changes would not reach the requests.
        projectId = getIntent().getIntExtra("projectId", 0);
        url = "/mobilehandle/client/mymerchandisdetail.ashx?action=trackingstatelist&projectid=" + projectId;
        searchView = (SearchView) this.findViewById(R.id.search_view); // 搜索框
        searchView.setHint("搜索名称");
        // The search box is hidden right after setup, but its search listener below is still
        // registered.
        searchView.setVisibility(View.GONE);
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) this.findViewById(R.id.gencenter_list);
        mScrollView = findViewById(R.id.pullScrollview);
        // Mode BOTH turns on both pull-down and pull-up gestures for the scroll view.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clears any search text before reloading page 1 with the plain GET, so the
                // refreshed list is unfiltered.
                searchView.setClear();
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up only ends the refresh animation; no next page is requested.
                mScrollView.onRefreshComplete();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                // Removes any "&keyword=" text from the keyword before posting it as keyWord; for
                // example "&keyword=abc" is sent as "abc".
                map.put("keyWord", keyword.replace("&keyword=", ""));
                // Uses the same request code 355 as getData, so onSuccess handles search results
                // and normal loads the same way.
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize,
                        355, map, ChoseFollowUpStatusActivity.this);
            }
        });
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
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
    protected String setTitleString() {
        return "选择跟进状态";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Ends the pull animation on every reply, before the request code is checked.
        mScrollView.onRefreshComplete();
        if (355 == requestCode) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // With page 1 the old rows are dropped, so each reply replaces the list instead of
                // appending to it.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                // The data field is parsed as a JSON object whose "rows" array gives each status's
                // id and name.
                JSONObject json = JSON.parseObject(object.getString("data"));
                JSONArray array = json.getJSONArray("rows");
                for (int i = 0; i < array.size(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    checkId.add(o.getIntValue("id"));
                    checklist.add(o.getString("name"));
                }
                // A new adapter is set on every reply, built over the same checklist instance that
                // was just refilled.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else {
                // A non-200 status shows the server's msg and leaves the current list unchanged.
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // On failure the lists keep their previous contents; only the loading state and pull
        // animation are reset.
        Config.setRequestFailure(this, error);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("choseId", checkId.get(position));
        intent.putExtra("choseName", checklist.get(position));
        // The caller must check result code 293 to read choseId and choseName from the returned
        // intent.
        setResult(293, intent);
        finish();
    }

    /**
     * 跟进状态列表
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;// 数据源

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
            // A row view is inflated and given a ViewHolder only when none is recycled; reused
            // views keep the holder in their tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.home_project_change_projectchange_process_item, null);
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
