/*
 * Lists projects page by page from a POST request and returns the tapped one to the caller. Every
 * reload goes through getData. It sends the current page, the search keyword, the id and module
 * from the launching intent, and three filters held in fields: two 0/1 toggles and a
 * comma-separated branch id string picked in SelectCompanyListActivity. mBind replaces the list on
 * page 1 and appends to it on later pages. RealEstateAdapter renders that same list object, so
 * notifyDataSetChanged is all it needs. A change of filter, keyword or branch resets pageIndex to
 * 1 first, so the next response replaces the list instead of extending it.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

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
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SelectProjectActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private ListViewScroll gencenterList;
    private RealEstateAdapter mAdapter;
    /**
     * Shared by reference with RealEstateAdapter; mBind fills it and the adapter reads it
     * directly.
     */
    private List<PropertiesEntity> mList = new ArrayList<PropertiesEntity>();
    private String url;
    private int type;
    /**
     * Pull-down resets this to empty, while the isStop, isCooperation and branch filters keep
     * their values.
     */
    private String mKeyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        type = getIntent().getIntExtra("type", 0);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        url = "/api/FinancialGetReceive/GetReceiptProject";
        setTitleContent("选择项目");
        searchView.setHint("请输入项目名称搜索");
        gencenterList = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenterList, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the search box and keyword and returns to page 1, but keeps the
                // two toggles and the branch filter.
                searchView.setClear();
                pageIndex = 1;
                mKeyWord = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Requests the next page; if that request fails, onFailure steps pageIndex back so
                // a retry asks for the same page.
                pageIndex++;
                getData();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                pageIndex = 1;
                // Any "&keyword=" text is stripped from what the search view passes, so
                // "&keyword=abc" becomes "abc".
                mKeyWord = keyword.replace("&keyword=", "");
                getData();
            }
        });
        mAdapter = new RealEstateAdapter(this, mList);
        gencenterList.setAdapter(mAdapter);
        gencenterList.setOnItemClickListener(this);
        findViewById(R.id.find_quit).setOnClickListener(this);
        findViewById(R.id.empty_linear).setOnClickListener(this);
        findViewById(R.id.empty_group_personnel_linear).setOnClickListener(this);
        emptyDistributionView = findViewById(R.id.empty_distribution_view);
        emptyGroupPersonnelView = findViewById(R.id.empty_group_personnel_view);
        getData();
    }
    /**
     * Check icons for the two toggles; onClick swaps their backgrounds to show the current 0/1
     * state.
     */
    private   View  emptyDistributionView;
    private   View  emptyGroupPersonnelView;
    /**
     * Page to request next; the value 1 makes the response replace mList.
     */
    private int pageIndex = 1;
    private void getData() {
        setLoadingDiaLog(true);
        // 355 is the tag checked in onSuccess and onFailure; id and module are read again from the
        // launching intent on every call and default to 0.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE( url, pageIndex, Config.pageSize, 355, mapParameter(
                put("keyword", mKeyWord),
                put("id", getIntent().getIntExtra("id", 0)),
                put("module", getIntent().getIntExtra("module", 0)),
                put("isStop", isStop),
                put("isCooperation", isCooperation),
                put("branchOfficeInfos",branchOfficeInfos)
        ), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_repair_repair_select_project_base_activity);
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
    public void onSuccess(String result, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (what == 355) {
            mBind(result);
        }
    }

    @Override
    public void onFailure(Object error, int what) {
        // Only a paging step is undone, so a failure on page 1 leaves it at 1.
        if (what == 355 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    private void mBind(String result) {
        JSONObject obj = Utils.jsonIsTrue(result);
        if (obj.getIntValue("status") == 200) {
            // Page 1 replaces the list and later pages append, so an empty later page leaves the
            // list unchanged.
            if (pageIndex == 1) {
                mList.clear();
            }
            JSONArray jArray = JSON.parseArray(obj.getString("data"));
            if (jArray != null) {
                for (int i = 0; i < jArray.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(jArray.get(i).toString());
                    if (jsonObject != null) {
                        PropertiesEntity mInfos = new PropertiesEntity();

                        //项目id
                        mInfos.projectId = jsonObject.getIntValue("projectId");
                        //项目地址
                        mInfos.propterName = jsonObject.getString("projectAddress");
                        mList.add(mInfos);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // On a non-200 status the list stays as it was and the server's msg is shown.
            DialogBox.alert(this, obj.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_quit:
                // Opens the branch picker; its answer arrives in onActivityResult under request
                // code 357.
                startActivityForResult(new Intent(SelectProjectActivity.this, SelectCompanyListActivity.class), 357);
                break;
            case R.id.empty_linear:
                // Each toggle flips between 0 and 1, updates its icon, and reloads from page 1
                // with the new value.
                if (isCooperation == 0) {
                    isCooperation = 1;
                    emptyDistributionView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isCooperation = 0;
                    emptyDistributionView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                pageIndex = 1;
                getData();
                break;
            case R.id.empty_group_personnel_linear:
                if (isStop == 0) {
                    isStop = 1;
                    emptyGroupPersonnelView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isStop = 0;
                    emptyGroupPersonnelView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                pageIndex = 1;
                getData();
                break;
        }
    }


    /**
     * 0/1 filters sent with every request; both start at 0 by Java default.
     */
    private int isCooperation;
    private int isStop;
    /**
     * Replaced wholesale by each picker result, including an empty one when no branch was ticked.
     */
    private String branchOfficeInfos = "";  //选中的分公司id，逗号分隔

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly, which holds because the adapter shows that same list in
        // order.
        PropertiesEntity mPropertiesEntity = mList.get(position);
        Intent intent = new Intent();
        // Uses result code 293, the same value SelectCompanyListActivity uses, so the caller must
        // check for that code.
        intent.putExtra("projectId", mPropertiesEntity.projectId);
        intent.putExtra("projectName", mPropertiesEntity.propterName);
        setResult(293, intent);
        finish();
    }

    /**
     * Renders each project as a single text row, holding the activity's list itself rather than a
     * copy.
     */
    private class RealEstateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<PropertiesEntity> mList;

        public RealEstateAdapter(Activity context, List<PropertiesEntity> List) {
            this.mContext = context;
            this.mList = List;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is given; on reuse, the ViewHolder tag
            // avoids the findViewById lookup.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_finance_new_project_payment_activity_select_order_base_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name_tx);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setText(mList.get(i).propterName);
            return view;
        }

        class ViewHolder {
            public TextView name;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the picker's 293 result. Backing out of the picker finishes it without
        // setting a result, so the current branch filter and list stay as they are.
        if (requestCode == 357 && resultCode == 293) {
            branchOfficeInfos = data.getStringExtra("branchOfficeInfos");
            pageIndex = 1;
            getData();
        }
    }
}
