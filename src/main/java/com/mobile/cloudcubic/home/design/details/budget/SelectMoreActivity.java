/*
 * Shows a searchable, paged list of names from one of six server endpoints, chosen by the "type"
 * extra, and hands the tapped row's id and name back to the caller. onCreate sets the endpoint and
 * search hint, then wires three triggers to getData: pull-down (clear keyword, page 1), pull-up
 * (next page) and search. The response, tagged with request code 355, arrives in onSuccess or
 * onFailure. onSuccess fills the two parallel lists checkId and checklist and rebuilds the
 * adapter. onItemClick reads both lists at the same position, so they must keep the same length
 * and order.
 */
package com.mobile.cloudcubic.home.design.details.budget;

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

/**********************************************
 * <p>
 * 本类注释:设计预算选择其他模板或类型
 * </p>
 *************************************************/

public class SelectMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * Parallel to checklist: index i holds the id of the name at checklist index i; both are
     * filled together in onSuccess.
     */
    private List<String> checkId = new ArrayList<>(); //筛选的id
    private List<String> checklist = new ArrayList<>(); //筛选的name
    /**
     * One-based page sent to the server; search and pull-down reset it to 1, pull-up raises it.
     */
    private int pageIndex = 1;
    private SearchView searchView;
    /**
     * Search text sent as "keyword"; an empty string is sent on the first load and after
     * pull-down.
     */
    private String keyWord = "";
    /**
     * Endpoint path chosen from type in onCreate and reused by every getData call.
     */
    private String url = "";
    private int projectId = 0;
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        projectId = getIntent().getIntExtra("projectId", 0);
        type = getIntent().getIntExtra("type", 0);

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        setTitleContent(getIntent().getStringExtra("title"));
        // Each type value from 1 to 6 pairs one endpoint with its own hint; for example, type 3
        // queries GetOfferTempList and asks for a package template name.
        if (type == 1) {
            searchView.setHint("请输入预算类型名称");
            url = "/api/Proposed/GetProposedTypeList";
        } else if (type == 2) {
            searchView.setHint("请输入计价类型名称");
            url = "/api/Proposed/GetBudgetMethodList";
        } else if (type == 3) {
            searchView.setHint("请输入套餐模板名称");
            url = "/api/Proposed/GetOfferTempList";
        } else if (type == 4) {
            searchView.setHint("请输入报价取费名称");
            url = "/api/Proposed/GetFeeTemplate";
        } else if (type == 5) {
            searchView.setHint("请输入成本取费名称");
            url = "/api/Proposed/GetCostTemplate";
        } else if (type == 6) {
            searchView.setHint("请输入发包取费名称");
            url = "/api/Proposed/GetSubTemplate";
        }

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables the pull-down and pull-up gestures that the listener below handles.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, SelectMoreActivity.this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing the search box and keyWord makes the refreshed first page unfiltered
                // again.
                searchView.setClear();
                keyWord = "";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageIndex is raised before the request; onFailure lowers it again, so the next
                // pull-up asks for the same page once more.
                pageIndex++;
                getData();
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String seek) {
                // Resetting to page 1 makes onSuccess replace the list instead of appending the
                // search results to the old rows.
                pageIndex = 1;
                // Strips the "&keyword=" prefix if present, so "&keyword=tile" is sent as "tile".
                keyWord = seek.replace("&keyword=", "");
                getData();
            }
        });
        gencenter_list.setOnItemClickListener(this);
        // Initial load: page 1 with an empty keyword.
        getData();
    }

    private void getData() {
        // The loading dialog opened here is closed in both onSuccess and onFailure.
        setLoadingDiaLog(true);//开启加载框
        // Sends the current pageIndex, Config.pageSize, the keyword and projectId as "ID"; the
        // reply comes back to this activity under code 355, the only code the handlers act on.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355, mapParameter(put("keyword", keyWord), put("ID", projectId)), SelectMoreActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Ends the pull indicator for every reply, including non-200 statuses.
        mScrollView.onRefreshComplete();//刷新结束
        if (code == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            int state = json.getIntValue("status");
            if (state == 200) {
                // Page 1 replaces the rows and later pages append; after pages 1 and 2 both lists
                // hold the rows of both pages.
                if (pageIndex == 1) {
                    checkId.clear();
                    checklist.clear();
                }
                JSONArray array = JSON.parseArray(json.getString("data"));
                // A missing "data" array adds nothing, but on page 1 the lists have already been
                // cleared.
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jsonChild = JSON.parseObject(array.get(i).toString());
                        // Null entries are skipped for both lists at once, so the ids and names
                        // stay aligned.
                        if (jsonChild != null) {
                            checkId.add(jsonChild.getString("id"));
                            checklist.add(jsonChild.getString("name"));
                        }
                    }
                }
                // A new adapter over the whole accumulated checklist is set on every successful
                // reply.
                gencenter_list.setAdapter(new ChangeProcessAdapter(this, checklist));
            } else {
                DialogBox.alert(SelectMoreActivity.this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The pageIndex > 1 guard keeps the page from dropping below 1 when a first-page request
        // fails.
        if (code == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(SelectMoreActivity.this, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position indexes both parallel lists; the caller gets the id and name strings with
        // result code 293.
        intent.putExtra("id", checkId.get(position));
        intent.putExtra("name", checklist.get(position));
        setResult(293, intent);
        finish();
    }
    
    /**
     * Shows only the names; it holds the activity's checklist by reference and is replaced on each
     * reply.
     */
    private class ChangeProcessAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view is inflated only when none is recycled; the holder cached in its tag saves
            // the lookup on later binds.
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
