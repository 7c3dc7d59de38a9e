/*
 * Shows a searchable, pull-to-refresh list that the caller opens with an integer "type" extra and
 * that returns the picked entry with result code 293. onCreate picks the endpoint, title and hint
 * for the type and wires the list, refresh and search callbacks. getData sends request code 355,
 * and onSuccess routes the reply to one of three parsers by the shape each endpoint returns.
 * pageIndex and mKeyWord are shared between the refresh, search and failure callbacks. Types 3 and
 * 5 also show a list of top entries, and each top entry can open a nested copy of this screen
 * whose result is passed back up through onActivityResult.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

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

public class SelectOrderBaseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    /**
     * businessCostList is looked up and given an adapter only for types 3 and 5, so it stays null
     * for every other type.
     */
    private ListViewScroll gencenterList, businessCostList;
    private RealEstateAdapter mAdapter;
    private ChildAdapter mChildAdapter;
    /**
     * Selection mode read from the intent. It is 0 when the extra is absent, which falls through
     * every branch in onCreate.
     */
    private int type;
    private String url;
    /**
     * Page number counted from 1. Pull-up raises it before a request, and a failure or non-200
     * reply lowers it again so the same page is asked for next time.
     */
    private int pageIndex = 1;
    private String mKeyWord = "";
    /**
     * Rows of the main list. The same list object is handed to mAdapter, so parsers change it in
     * place and then call notifyDataSetChanged.
     */
    private List<PropertiesEntity> mList = new ArrayList<PropertiesEntity>();
    /**
     * Top-level entries for types 3 and 5, shared with mChildAdapter in the same way.
     */
    private List<PropertiesEntity> mChildList = new ArrayList<PropertiesEntity>();
    /**
     * Sent to the server as the "type" parameter. It comes from the intent for types 3 and 5, is
     * fixed at 1 for type 6 and at 4 for type 7, and otherwise stays 0.
     */
    private int baseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(SelectOrderBaseActivity.this);

        // Everything after this line depends on type, so it has to be read before any view is set
        // up.
        type = getIntent().getIntExtra("type", 0);
        searchView = findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        if (type == 1) {
            url = "/api/CommanManage/GetReceiptDiscountAccount";
            setTitleContent("选择折扣账户");
            searchView.setHint("请输入折扣账户搜索");
        } else if (type == 2) {
            url = "/api/CommanManage/GetReceiptPoundage";
            setTitleContent("选择手续费类型");
            searchView.setHint("请输入手续费名称搜索");
        } else if (type == 3) {
            // Types 3 and 5 share one endpoint and are told apart on the server only by baseType.
            baseType = getIntent().getIntExtra("baseType", 0);
            url = "/api/CommanManage/GetSKOrFKProjectData";
            setTitleContent("选择付款项目");
            searchView.setHint("请输入项目名称搜索");
            businessCostList = (ListViewScroll) findViewById(R.id.business_cost_list);
            mChildAdapter = new ChildAdapter(SelectOrderBaseActivity.this, mChildList);
            businessCostList.setAdapter(mChildAdapter);
            businessCostList.setOnItemClickListener(this);
        } else if (type == 4) {
            url = "/api/FinancialGetReceive/GetReceiptProject";
            setTitleContent("选择施工项目");
            searchView.setHint("请输入项目名称搜索");
        } else if (type == 5) {
            baseType = getIntent().getIntExtra("baseType", 0);
            url = "/api/CommanManage/GetSKOrFKProjectData";
            setTitleContent("选择收入项目");
            searchView.setHint("请输入项目名称搜索");
            businessCostList = (ListViewScroll) findViewById(R.id.business_cost_list);
            mChildAdapter = new ChildAdapter(SelectOrderBaseActivity.this, mChildList);
            businessCostList.setAdapter(mChildAdapter);
            businessCostList.setOnItemClickListener(this);
        } else if (type == 6) {
            baseType = 1;
            url = "/api/Y_project/GetProjectList";
            setTitleContent("选择施工项目");
            searchView.setHint("请输入项目名称搜索");
        } else if (type == 7) {
            baseType = 4;
            url = "/api/Y_project/GetGongdiProjectList";
            setTitleContent("选择施工项目");
            searchView.setHint("请输入项目名称搜索");
        } else if (type == 8) {//选择主体公司
            // Type 8 puts projectId in the URL itself because its request is a plain GET with no
            // parameter map.
            url = "/api/CommanManage/GetMoreSubjectCompany/SubjectCompanyList?projectId=" + getIntent().getIntExtra("projectId", 0);
            setTitleContent("选择主体公司");
            // Type 8 has no keyword search, so the search box is hidden.
            searchView.setVisibility(View.GONE);
        }

        gencenterList = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Type 8 loads once without paging, so it passes false as the last init argument; every
        // other type passes true.
        if (this.type == 8) {
            ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        } else {
            ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        }
        ScrollConstants.setListViewEmpty(gencenterList, SelectOrderBaseActivity.this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down resets to an unfiltered first page, clearing both the visible search
                // text and the stored keyword.
                searchView.setClear();
                pageIndex = 1;
                mKeyWord = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // For type 8 the pull-up indicator is closed at once. pageIndex still goes up, but
                // the GET ignores it and mBind replaces the list for type 8.
                if (SelectOrderBaseActivity.this.type == 8) {
                    mScrollView.onRefreshComplete();
                }
                pageIndex++;
                getData();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String value) {
                pageIndex = 1;
                // Every occurrence of "&keyword=" is removed from the search value so that only
                // the bare text is posted as "keyword".
                mKeyWord = value.replace("&keyword=", "");
                getData();
            }
        });
        // The adapter wraps mList itself, so later clears and additions in the parsers show up
        // after notifyDataSetChanged.
        mAdapter = new RealEstateAdapter(SelectOrderBaseActivity.this, mList);
        gencenterList.setAdapter(mAdapter);
        gencenterList.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Type 8 uses a GET without page or keyword. All other types POST the page, page size,
        // keyword, baseType and the "id" extra.
        if (type == 8) {
            _Volley().ok_http_netCodeRequest_GET_JSON(url, 355, this);
        } else {
            // The "id" extra is 0 on a first-level screen. In a nested screen opened from a top
            // entry it holds that entry's id, so the server returns that entry's children.
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355, mapParameter(
                    put("keyword", mKeyWord), put("type", baseType), put("id", getIntent().getIntExtra("id", 0))), this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_select_order_base_activity);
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
        return "";
    }

    @Override
    public void onSuccess(final String json, final int apitype) {
        setLoadingDiaLog(false);
        // The refresh indicator is closed before parsing so that it also closes when the status is
        // not 200.
        mScrollView.onRefreshComplete();
        if (apitype == 355) {
            // Types 3 and 5 return data.topProjectList and data.allProjectList, types 6 and 7
            // return data.rows, and every other type returns a flat data array.
            switch (type) {
                case 3:
                case 5:
                    mBindData(json);
                    break;
                case 6:
                case 7:
                    mBindProjectData(json);
                    break;
                default:
                    mBind(json);
                    break;
            }
        }
    }

    @Override
    public void onFailure(Object json, int apitype) {
        setLoadingDiaLog(false);
        // Undoes the pull-up increment. For example, a failure while loading page 3 sets pageIndex
        // back to 2, so the next pull-up asks for page 3 again.
        if (apitype == 355 && pageIndex > 1) pageIndex--;
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(SelectOrderBaseActivity.this, json);
    }

    /**
     * Parses a flat "data" array. Type 4 keeps the cId as id together with a separate projectId,
     * and every other type has id only. Type 8 has no paging, so its list is replaced on every
     * load.
     */
    private void mBind(String json) {
        JSONObject object = Utils.jsonIsTrue(json);
        if (object.getIntValue("status") == 200) {
            // Type 8 is cleared on every load, even though pull-up has raised pageIndex above 1.
            if (pageIndex == 1 || type == 8) {
                mList.clear();
            }
            JSONArray dataArray = JSON.parseArray(object.getString("data"));
            if (dataArray != null) {
                for (int i = 0; i < dataArray.size(); i++) {
                    JSONObject mObject = JSON.parseObject(dataArray.get(i).toString());
                    if (mObject != null) {
                        PropertiesEntity entity = new PropertiesEntity();
                        // For type 4, onItemClick sends cId as projectNameId and the separate
                        // projectId as projectId.
                        if (type == 4) {
                            entity.id = mObject.getIntValue("cId");
                            entity.projectId = mObject.getIntValue("projectId");
                            entity.propterName = mObject.getString("projectAddress");
                        } else {
                            entity.id = mObject.getIntValue("id");
                            entity.propterName = mObject.getString("name");
                        }
                        mList.add(entity);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            if (pageIndex > 1) pageIndex--;
            DialogBox.alert(SelectOrderBaseActivity.this, object.getString("msg"));
        }
    }

    /**
     * Reads data.rows for types 6 and 7 and fills only projectId and the name. Later pages are
     * appended, and the list is cleared on page 1.
     */
    private void mBindProjectData(String json) {
        JSONObject object = Utils.jsonIsTrue(json);
        if (object.getIntValue("status") == 200) {
            if (pageIndex == 1) {
                mList.clear();
            }
            // The rows sit one level down inside a "data" object rather than as a bare array.
            JSONObject mObject = JSON.parseObject(object.getString("data"));
            JSONArray dataArray = JSON.parseArray(mObject.getString("rows"));
            if (dataArray != null) {
                for (int i = 0; i < dataArray.size(); i++) {
                    JSONObject info = JSON.parseObject(dataArray.get(i).toString());
                    if (info != null) {
                        PropertiesEntity entity = new PropertiesEntity();
                        entity.projectId = info.getIntValue("projectId");
                        entity.propterName = info.getString("projectName");
                        mList.add(entity);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            if (pageIndex > 1) pageIndex--;
            DialogBox.alert(SelectOrderBaseActivity.this, object.getString("msg"));
        }
    }

    private void mBindData(String json) {
        JSONObject object = Utils.jsonIsTrue(json);
        if (object.getIntValue("status") == 200) {
            // The top list is rebuilt from each reply, unlike mList, which only clears on page 1
            // and keeps growing while paging.
            mChildList.clear();
            if (pageIndex == 1) {
                mList.clear();
            }
            JSONObject mObject = JSON.parseObject(object.getString("data"));
            JSONArray TopArray = JSON.parseArray(mObject.getString("topProjectList"));
            if (TopArray != null) {
                for (int i = 0; i < TopArray.size(); i++) {
                    JSONObject mTopObject = JSON.parseObject(TopArray.get(i).toString());
                    if (mTopObject != null) {
                        PropertiesEntity entity = new PropertiesEntity();
                        entity.id = mTopObject.getIntValue("id");
                        entity.hasChild = mTopObject.getIntValue("hasChild");
                        entity.propterName = mTopObject.getString("name");
                        mChildList.add(entity);
                    }
                }
            }
            mChildAdapter.notifyDataSetChanged();
            // The top-entry list is shown only when the reply has at least one top entry.
            if (mChildList.size() > 0) {
                businessCostList.setVisibility(View.VISIBLE);
            } else {
                businessCostList.setVisibility(View.GONE);
            }

            // allProjectList fills the main list, with each page appended after the rows already
            // loaded.
            JSONArray dataArray = JSON.parseArray(mObject.getString("allProjectList"));
            if (dataArray != null) {
                for (int i = 0; i < dataArray.size(); i++) {
                    JSONObject mChildObject = JSON.parseObject(dataArray.get(i).toString());
                    if (mChildObject != null) {
                        PropertiesEntity entity = new PropertiesEntity();
                        entity.id = mChildObject.getIntValue("id");
                        entity.hasChild = mChildObject.getIntValue("hasChild");
                        entity.propterName = mChildObject.getString("name");
                        mList.add(entity);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            if (pageIndex > 1) pageIndex--;
            DialogBox.alert(SelectOrderBaseActivity.this, object.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The view id tells a tap on a top entry apart from a tap on a main row, because both
        // lists share this listener.
        if (parent.getId() == R.id.business_cost_list) {
            Intent intent = new Intent();
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            // A top entry returns its own id as projectId and leaves out projectNameId.
            intent.putExtra("projectId", mChildList.get(position).id);
            intent.putExtra("projectName", mChildList.get(position).propterName);
            setResult(293, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            intent.putExtra("projectNameId", mList.get(position).id);
            // Types 4, 6 and 7 carry a separate projectId field. For the other types the entry id
            // is sent as both projectNameId and projectId.
            if (type == 4 || type == 6 || type == 7) {
                intent.putExtra("projectId", mList.get(position).projectId);
            } else {
                intent.putExtra("projectId", mList.get(position).id);
            }
            // supplierlocalid is added only when no type was given.
            if (type == 0)
                intent.putExtra("supplierlocalid", mList.get(position).supplierlocalid);
            intent.putExtra("projectName", mList.get(position).propterName);
            setResult(293, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 357 comes from a top entry's nested screen. Its projectId and projectName
        // are sent on with this screen's own "position" extra, so the chain of screens closes back
        // to the first caller.
        if (requestCode == 357 && resultCode == 293) {
            Intent intent = new Intent();
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            intent.putExtra("projectId", data.getIntExtra("projectId", 0));
            intent.putExtra("projectName", data.getStringExtra("projectName"));
            setResult(293, intent);
            finish();
        }
    }

    /**
     * Shows each entry's name in one text view. Recycled rows keep their ViewHolder in the view
     * tag, so findViewById runs only when a row is first inflated.
     */
    private class RealEstateAdapter extends BaseAdapter {
        private List<PropertiesEntity> mList;
        private Activity mContext;

        public RealEstateAdapter(Activity mContext, List<PropertiesEntity> mList) {
            this.mContext = mContext;
            this.mList = mList;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.home_finance_new_project_payment_activity_select_order_base_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mList.get(position).propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

    /**
     * A top-entry row has a name and a separate click_view. A tap on click_view opens the nested
     * screen, and a tap elsewhere on the row goes to onItemClick.
     */
    private class ChildAdapter extends BaseAdapter {
        private List<PropertiesEntity> mList;
        private Activity mContext;

        public ChildAdapter(Activity mContext, List<PropertiesEntity> mList) {
            this.mContext = mContext;
            this.mList = mList;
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.home_finance_new_project_payment_activity_select_order_base_child_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                holder.click_view = convertView.findViewById(R.id.click_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mList.get(position).propterName);
            // The listener is set again on every bind because recycled rows would otherwise keep
            // the position of the row they showed before.
            holder.click_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The nested screen gets the same type and baseType plus this entry's id,
                    // which getData then posts as "id".
                    startActivityForResult(new Intent(mContext, SelectOrderBaseActivity.class)
                            .putExtra("type", type)
                            .putExtra("baseType", baseType)
                            .putExtra("id", mChildList.get(position).id), 357);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public View click_view;
        }
    }
}
