/*
 * Lists banks or bank branches fetched page by page from the server and returns the tapped entry
 * to the caller as an activity result. The intent extra "type" picks the mode: 1 searches branches
 * and sends getDateType 0, and 2 searches banks and sends getDateType 1. In branch mode the
 * bank-name row can start a second copy of this same activity in bank mode, and the bank it
 * returns becomes the banktypecode filter for the branch query. Every load goes through getData,
 * and the reply returns under request code 355, where mBind either replaces mList or adds to it
 * depending on pageIndex.
 */
package com.mobile.cloudcubic.home.design.details.chargeback;

import android.annotation.SuppressLint;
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

public class SelectOpenBankActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenterList;
    private SearchView searchView;
    private RealEstateAdapter mAdapter;
    /**
     * Backing list shared by reference with mAdapter; mBind changes it in place and then notifies
     * the adapter, so it must not be reassigned.
     */
    private List<PropertiesEntity> mList = new ArrayList<>();

    /**
     * Search text sent as keyWord; pull-down refresh resets it to empty.
     */
    private String mKeyWord = "";
    /**
     * Page number sent with each request, starting at 1; mBind treats 1 as a fresh load that
     * clears mList and any higher value as a page to add.
     */
    private int pageIndex = 1;// 页开始
    private String url;

    private int type;
    /**
     * Sent as getDateType: 0 in branch mode (type 1), 1 in bank mode (type 2).
     */
    private int baseType;
    /**
     * Bank-type filter sent with every request; it stays empty until a bank is picked in the
     * nested bank-mode screen, and after that it is kept across pull-down refreshes and searches.
     */
    private String banktypecode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        type = getIntent().getIntExtra("type", 0);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);

        // Branch mode: the bank-name row opens the nested bank picker through onClick, but the row
        // is shown only when the caller passes a nonzero isShowOpenBank.
        if (type == 1) {
            baseType = 0;
            url = "/api/ERP/GetBankList";
            setTitleContent("选择开户银行");
            searchView.setHint("请输入支行名称搜索");
            findViewById(R.id.bank_name_linear).setOnClickListener(this);
            if (getIntent().getIntExtra("isShowOpenBank", 0) == 0) {
                findViewById(R.id.bank_name_linear).setVisibility(View.GONE);
            }
        } else if (type == 2) {
            // Bank mode: the row is hidden, so this instance cannot open another picker of its
            // own.
            baseType = 1;
            url = "/api/ERP/GetBankList";
            setTitleContent("选择银行");
            searchView.setHint("请输入银行名称搜索");
            findViewById(R.id.bank_name_linear).setVisibility(View.GONE);
        }

        gencenterList = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenterList, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down starts over: it clears the search box and keyword and reloads page 1,
                // while the banktypecode filter is kept.
                searchView.setClear();
                pageIndex = 1;
                mKeyWord = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page, and mBind adds it to the list because pageIndex
                // is no longer 1. Example: with pages 1 and 2 shown, pageIndex becomes 3.
                pageIndex = pageIndex + 1;
                getData();
            }
        });

        // 设置搜索监听器
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String keyWord) {
                pageIndex = 1;
                // Removes any "&keyword=" text from the keyword, so "&keyword=abc" is sent as
                // "abc"; the page resets to 1 so the results replace the list.
                mKeyWord = keyWord.replace("&keyword=", "");
                getData();
            }
        });

        mAdapter = new RealEstateAdapter(this, mList);
        gencenterList.setAdapter(mAdapter);
        gencenterList.setOnItemClickListener(this);
        getData();
    }

    /**
     * Posts the current page, Config.pageSize, keyword, getDateType and banktypecode to url;
     * onSuccess or onFailure closes the loading dialog and routes the reply by request code 355.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355,
                mapParameter(put("keyWord", mKeyWord), put("getDateType", baseType), put("banktypecode", banktypecode)),
                this);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_chargeback_select_bank_base_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Ends the pull-to-refresh animation whether the load came from a pull, a search, onCreate
        // or a bank pick.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            mBind(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    /**
     * Parses data.rows, where data is itself a JSON string inside the reply, into PropertiesEntity
     * objects holding banktypecode, bankcode and bankname as the display name. A page-1 reply
     * clears mList first, and later pages are added after it. Any status other than 200 leaves the
     * list untouched and shows the server's msg.
     */
    private void mBind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            if (pageIndex == 1) {
                mList.clear();
            }
            JSONArray data = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    JSONObject mObject = JSON.parseObject(data.get(i).toString());
                    if (mObject != null) {
                        PropertiesEntity entity = new PropertiesEntity();
                        entity.banktypecode = mObject.getString("banktypecode");
                        entity.bankcode = mObject.getString("bankcode");
                        entity.propterName = mObject.getString("bankname");
                        mList.add(entity);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    // 适配器
    private class RealEstateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<PropertiesEntity> mList;

        /**
         * Keeps the activity's own list object, not a copy, so the changes made in mBind show up
         * after notifyDataSetChanged.
         */
        public RealEstateAdapter(Activity context, List<PropertiesEntity> list) {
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
            // The row id is just the position; onItemClick reads the entity from mList by
            // position.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;

            // A row is inflated only when no recycled view is given; the ViewHolder stored as the
            // tag saves the findViewById lookup when a view is reused.
            if (convertView == null) {
                vh = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater
                        .inflate(R.layout.home_finance_new_project_payment_activity_select_order_base_item, null);
                vh.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.name.setText(mList.get(position).propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the bank-name row is registered with this listener, so a click opens a nested copy
        // of this screen in bank mode (type 2), whose pick comes back to onActivityResult under
        // request code 357.
        Intent intent = new Intent(this, SelectOpenBankActivity.class);
        intent.putExtra("type", 2);
        startActivityForResult(intent, 357);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // In branch mode the caller's position extra is sent back unchanged, together with
        // projectNameId taken from the entity.
        if (type == 1) {
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            intent.putExtra("projectNameId", mList.get(position).id);
        }

        intent.putExtra("banktypecode", mList.get(position).banktypecode);
        intent.putExtra("bankCode", mList.get(position).bankcode);
        intent.putExtra("name", mList.get(position).propterName);
        // Result code 293 is also the code onActivityResult here checks, so the same reply format
        // serves both the outer caller and the nested bank picker.
        setResult(293, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the nested bank picker's reply: it stores banktypecode as the filter, shows
        // the bank name in the row and reloads from page 1 with the current keyword.
        if (requestCode == 357 && resultCode == 293) {
            pageIndex = 1;
            banktypecode = data.getStringExtra("banktypecode");
            getTextView(R.id.bank_name_tx).setText(data.getStringExtra("name"));
            getData();
        }
    }

    /**
     * Follows the same recycling pattern as RealEstateAdapter, but inflates the child-item layout
     * and also holds that layout's click_view.
     */
    private class ChildAdapter extends BaseAdapter {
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;

            if (convertView == null) {
                vh = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(
                        R.layout.home_finance_new_project_payment_activity_select_order_base_child_item, null);
                vh.name = (TextView) convertView.findViewById(R.id.name_tx);
                vh.click_view = convertView.findViewById(R.id.click_view);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.name.setText(mList.get(position).propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public View click_view;
        }

    }

}
