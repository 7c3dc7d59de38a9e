/*
 * Shows a paged, searchable list of companies loaded from the server; tapping one opens
 * InvitingWorkersCodeActivity with that company's id and code, then closes this screen. getData
 * and the search callback both send requests tagged with flag 355. onSuccess clears four parallel
 * lists when the page is 1 and otherwise appends to them, and onFailure rolls a failed page back.
 * Pull-down clears the search and reloads page 1, while pull-up asks for the next page using the
 * current keyword.
 */
package com.mobile.cloudcubic.mine.inviting_workers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class ChoseCompanyNameActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;//刷新加载
    private ListViewScroll gencenter_list;
    /**
     * checkId, checkCode, checklist and mlist are parallel: onSuccess appends one entry to each
     * per row and clears all four together, so one index always names the same company in every
     * list.
     */
    private List<Integer> checkId = new ArrayList<>();
    private List<String> checkCode = new ArrayList<>();
    private List<String> checklist = new ArrayList<>();
    private List<String> mlist = new ArrayList<>();
    private String url;
    /**
     * Reset to 1 by pull-down and by a new search; onSuccess reads it to decide between replacing
     * and appending results.
     */
    private int pageIndex = 1;//这是页码
    /**
     * An empty keyword makes getData send an unfiltered GET. A non-empty one switches it to a POST
     * carrying the keyword, so pull-up pages keep the active search.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Built once at creation with the user's mobile; page number and Config.pageSize are
        // handed to the request helper separately.
        url = "/mobileHandle/publicHandler.ashx?action=getexcompany" + "&mobile=" + Utils.getUsername(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("请输入公司名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull-down refresh and pull-up paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing both the box and keyWord makes the refresh return the unfiltered first
                // page rather than the last search.
                searchView.setClear();
                keyWord = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request is sent, and a failure rolls it back.
                pageIndex++;
                getData();
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String searchTxt) {
                // A new search restarts at page 1 so onSuccess drops the old results before
                // filling in the new ones.
                pageIndex = 1;
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                // Strips any "&keyword=" text, e.g. "&keyword=abc" becomes "abc". The stored value
                // is reused by getData for later pull-up pages.
                keyWord = searchTxt.replace("&keyword=", "");
                map.put("keyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, ChoseCompanyNameActivity.this);
            }
        });
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        if (keyWord.length() > 0) {
            Map<String, String> map = new HashMap<>();
            map.put("keyWord", keyWord);
            _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, this);
            return;
        }
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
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
        return "选择公司";
    }

    @Override
    public void onSuccess(String json, int flag) {
        // Runs before the flag check, so every response stops the loading dialog and the pull
        // gesture.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(json);
            if (jsonObject.getIntValue("status") == 200) {
                // Page 1 replaces the lists and later pages append: if page 1 gave 10 rows and
                // page 2 gives 10, the lists hold 20 entries.
                if (pageIndex == 1) {
                    checkId.clear();
                    checkCode.clear();
                    checklist.clear();
                    mlist.clear();
                }
                // data arrives as a JSON string, so it is parsed a second time to reach the rows
                // array.
                JSONObject obj = JSON.parseObject(jsonObject.getString("data"));
                JSONArray jsonArray = obj.getJSONArray("rows");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // fastjson's getIntValue yields 0 when the key is missing.
                    checkId.add(object.getIntValue("branchofficeInfo"));
                    checkCode.add(object.getString("comapnyCode"));
                    checklist.add(object.getString("companyName"));
                    mlist.add(object.getString("parentName"));
                }
                // A new adapter is built over the same lists on every response, so the list shows
                // every page loaded so far.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist, mlist));
            } else {
                // Any status other than 200 shows the server message and leaves the lists as they
                // were.
                DialogBox.alert(this, jsonObject.getString("msg"));
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, InvitingWorkersCodeActivity.class);
        // Relies on the parallel lists: position in the adapter is the same index in checkId and
        // checkCode.
        intent.putExtra("branchofficeInfo", checkId.get(position));
        intent.putExtra("comapnyCode", checkCode.get(position));
        startActivity(intent);
        // Finishing removes this picker from the back stack, so going back from the code screen
        // does not return here.
        finish();
    }

    @Override
    public void onFailure(Object json, int flag) {
        // Only a failed flag-355 request past page 1 is rolled back, e.g. a pull-up from 2 to 3
        // that fails returns to 2; a failure on page 1 keeps the page at 1.
        if (flag == 355 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, json);
    }

    /**
     * **************adapter********
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;
        private List<String> list;

        public ChangeProcessAdapter(Activity context, List<String> general, List<String> list) {
            this.mContext = context;
            this.general = general;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Counts company names; list must be at least as long because getView reads both lists
            // at the same position.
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

        class ViewHolder {
            public TextView name;
            public TextView upname;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates and tags a holder only for new rows; recycled rows reuse the holder from
            // their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_inviting_workers_chosecompanyname_item, null);
                ViewHolder vh = new ViewHolder();
                vh.name = (TextView) convertView.findViewById(R.id.name_tx);
                vh.upname = (TextView) convertView.findViewById(R.id.upname_tx);
                convertView.setTag(vh);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.name.setText(general.get(position));
            // Visibility is set in both branches because a recycled row may have been hidden for
            // an earlier item with an empty parent name.
            if (TextUtils.isEmpty(list.get(position))) {
                vh.upname.setVisibility(View.GONE);
            } else {
                vh.upname.setVisibility(View.VISIBLE);
            }
            vh.upname.setText(list.get(position));
            return convertView;
        }
    }
}
