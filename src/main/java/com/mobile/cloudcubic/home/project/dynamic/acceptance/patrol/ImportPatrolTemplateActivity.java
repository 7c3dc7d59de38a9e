/*
 * Shows one level of patrol inspection template types for a project and lets the user either drill
 * into a child level or pick a template. onCreate reads projectId and templateTypeId from the
 * intent and builds a fixed GET url; getData sends it, and onSuccess hands the response to
 * mBindData, which refills mChildList, the list shared with ChildAdapter. Tapping a row's child
 * arrow opens this same activity for that child type, and tapping a row opens
 * PatrolInspectionStandardAddActivity; both use request code 357. A result code of 293 from either
 * is passed back up the chain, so every nested level finishes in turn.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol;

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

/**
 * 巡检模板列表
 * 引入巡检模板
 */
public class ImportPatrolTemplateActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView; //刷新插件最外层
    /**
     * Lives inside the pull-to-refresh scroll view and is shown or hidden in mBindData depending
     * on whether any rows came back.
     */
    private ListViewScroll businessCostList;

    private SearchView searchView;
    /**
     * Both ids come from the intent and default to 0 when the extra is missing; they are fixed for
     * the life of the activity.
     */
    private int projectId;
    private int templateTypeId;
    private String url;
    private ChildAdapter mChildAdapter;
    /**
     * ChildAdapter keeps this same list object, so mBindData clears and refills it in place and
     * then only needs notifyDataSetChanged.
     */
    private List<PropertiesEntity> mChildList = new ArrayList<>();
    private String mKeyWord = "";//搜索关键字
    private int pageIndex = 1;//页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        templateTypeId = getIntent().getIntExtra("templateTypeId",0);
        // The url is built once here, so every reload, including pull-down, requests the same
        // project and template type.
        url = "/api/ConstructionAccept/GetTemplateType?projectId=" + projectId + "&templateTypeId=" + templateTypeId;
        searchView = findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        // The search bar is hidden, so the user can only start a load through the initial call or
        // a pull-down.
        searchView.setVisibility(View.GONE);
        businessCostList = findViewById(R.id.gencenter_list);
        mChildAdapter = new ChildAdapter(this, mChildList);
        businessCostList.setAdapter(mChildAdapter);
        businessCostList.setOnItemClickListener(this);
        mScrollView = findViewById(R.id.pullScrollview);
        // BOTH enables pull-down and pull-up gestures, but only pull-down actually reloads.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(businessCostList, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the search box and keyword, resets the page, and reloads the
                // whole list.
                searchView.setClear();
                pageIndex = 1;
                mKeyWord = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up loads nothing and only closes the indicator, because each response
                // replaces the full list.
                mScrollView.onRefreshComplete();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyWord) {
                pageIndex = 1;
                mKeyWord = keyWord.replace("&keyword=", "");
                getData();
            }
        });
        // The first load runs once all views and listeners are set up, so the response always
        // finds mScrollView and the adapter ready.
        getData();
    }

    /**
     * Shows the loading dialog and sends a GET with request code 355; the reply comes back through
     * onSuccess or onFailure with that code.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_GET_JSON(url, 355, this);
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
    public void onSuccess(String returnString, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (requestCode) {
            case 355:
                mBindData(returnString);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(ImportPatrolTemplateActivity.this, error);
    }

    /**
     * 绑定数据
     */
    private void mBindData(String returnString) {
        // The list is cleared only when status is 200, so an error reply leaves the previous rows
        // on screen and shows the server's msg instead.
        JSONObject json = Utils.jsonIsTrue(returnString);
        if (json.getIntValue("status") == 200) {
            mChildList.clear();
            JSONObject data = JSON.parseObject(json.getString("data"));
            // The rows array sits inside the data object; a missing rows key leaves list null and
            // ends in an empty, hidden list.
            JSONArray list = JSON.parseArray(data.getString("rows"));

            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(list.get(i).toString());
                    if (jsonObject != null) {
                        PropertiesEntity group = new PropertiesEntity();
                        group.id = jsonObject.getIntValue("id");
                        // A child count above 0 later makes the row show its drill-in view in
                        // getView.
                        group.hasChild = jsonObject.getIntValue("chilCount");
                        group.propterName = jsonObject.getString("name");
                        mChildList.add(group);
                    }
                }
            }
            mChildAdapter.notifyDataSetChanged();
            // With no rows the list is hidden, for example after a reply with an empty rows array.
            if (mChildList.size() > 0) {
                businessCostList.setVisibility(View.VISIBLE);
            } else {
                businessCostList.setVisibility(View.GONE);
            }
        } else {
            DialogBox.alert(ImportPatrolTemplateActivity.this, json.getString("msg"));
        }
    }

    /**
     * 二级分类
     */
    private class ChildAdapter extends BaseAdapter {

        /**
         * Used as the launch context for the drill-in intent opened from a row.
         */
        private Activity mContext;
        private List<PropertiesEntity> mList;

        public ChildAdapter(Activity context, List<PropertiesEntity> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row and its ViewHolder when one is given, and inflates a new row only
         * when convertView is null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.home_finance_new_project_payment_activity_select_order_base_child_item,
                        null);

                mViewHolder = new ViewHolder();
                mViewHolder.name = convertView.findViewById(R.id.name_tx);
                mViewHolder.click_view = convertView.findViewById(R.id.click_view);

                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            mViewHolder.name.setText(mList.get(position).propterName);
            // The drill-in view shows only for rows whose hasChild is above 0; rows with 0 hide
            // it, so they can only be picked.
            if (mList.get(position).hasChild > 0) {
                mViewHolder.click_view.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.click_view.setVisibility(View.GONE);
            }
            // The listener is set again on every bind because recycled views are reused for other
            // positions. It opens this same activity with the row's id as the new templateTypeId
            // and request code 357, which nests one level deeper.
            mViewHolder.click_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(mContext, ImportPatrolTemplateActivity.class)
                                    .putExtra("projectId", projectId)
                                    .putExtra("templateTypeId", mChildList.get(position).id),
                            357);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView name; // 标题
            public View click_view;
        }
    }

    /**
     * Tapping a row picks that template and opens the add screen with its name as title and its id
     * as templateTypeId.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //选择模板
        startActivityForResult(new Intent(ImportPatrolTemplateActivity.this, PatrolInspectionStandardAddActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("title", mChildList.get(position).propterName)
                        .putExtra("templateTypeId", mChildList.get(position).id),
                357);
    }

    /**
     * A 293 result from either the add screen or a nested level is passed up as 293 and this level
     * finishes. For example, with levels A, then B, then the add screen: the add screen returns
     * 293 to B, B returns 293 to A, and A finishes too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 357 && resultCode == 293) {
            setResult(293, new Intent());
            finish();
        }
    }

    /**
     * A fixed title for every level, nested or not.
     */
    @Override
    protected String setTitleString() {
        return "引入巡检模板";
    }
}
