/*
 * Lets the user pick a supplier category under the parent id it was started with. It loads paged
 * rows from one backend endpoint and shows drillable categories in gencenter_list and bottom-level
 * categories in child_list. Pull-down reloads page 1 without a keyword, and pull-up fetches the
 * next page, reusing the keyword while a search is active. A search starts again at page 1 with
 * the keyword sent by POST. Every request uses tag 355 and ends in onSuccess, which clears both
 * lists only on page 1 and appends otherwise. Tapping a row broadcasts its id and name and closes
 * the screen, while tapping a row's expand area opens ChoseMaterialsTypeActivity for that row.
 */
package com.mobile.cloudcubic.home.material.purchase.purchase_order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.home.material.purchase.ChoseMaterialsTypeActivity;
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
 * Screen state is the two backing lists filled by onSuccess, plus pageIndex and mKeyWord, which
 * together decide what the next pull-up requests.
 */
public class CheckSupplierTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SearchView searchView;
    private ListViewScroll gencenter_list, child_list;
    private PullToRefreshScrollView mScrollView;

    /**
     * Rows parsed from "rows" with isExists 1, so their expand area is shown; bound to
     * gencenter_list.
     */
    private List<MateScreen> setStart = new ArrayList<>();
    /**
     * Rows parsed from "categoryRows" with isExists 0, so their expand area is hidden; bound to
     * child_list.
     */
    private List<MateScreen> mList = new ArrayList<>();
    private int pageIndex = 1;//当前页码
    /**
     * An empty string means no search is active, and pull-up then sends a plain GET.
     */
    private String mKeyWord = "";//当前搜索关键字

    private String url; //后台交互地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // parentId falls back to 0 when the extra is missing; it is fixed into url here, so every
        // later request on this screen stays scoped to it.
        int parentId = getIntent().getIntExtra("parentId", 0);
        url = "/newmobilehandle/newGoodsOrder.ashx?action=suppliercategorylist&parentId=" + parentId;//后台交互地址


        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索供应商类别名称");
        searchView.setHintImage(R.drawable.serach3);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        child_list = (ListViewScroll) findViewById(R.id.child_list);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down (reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops any search, so the reload is a plain GET of page 1 and onSuccess
                // replaces both lists.
                searchView.setClear();
                mKeyWord = "";
                pageIndex = 1;//重置页码
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, CheckSupplierTypeActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is raised before the request, so onSuccess sees pageIndex above 1 and
                // appends; after page 1, a pull-up asks for page 2 and adds its rows below.
                pageIndex++;//累加页码
                setLoadingDiaLog(true);
                // While a keyword is set, it is posted again so the next page stays inside the
                // search results.
                if (mKeyWord.length() > 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("KeyWord", mKeyWord);
                    _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, CheckSupplierTypeActivity.this);
                } else {
                    _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, CheckSupplierTypeActivity.this);
                }
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyWord) {
                pageIndex = 1;//重置页码
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<String, String>();
                // Any "&keyword=" text in the value passed in is removed, so only the bare keyword
                // is stored and posted.
                mKeyWord = keyWord.replace("&keyword=", "");
                map.put("KeyWord", mKeyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, CheckSupplierTypeActivity.this);
            }
        });

        // First load: page 1, no keyword.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize,
                355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_chosematerialstype_activity);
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
        return "选择供应商类别";
    }

    @Override
    public void onSuccess(String resultStr, int tag) {
        // Loading dialog and refresh animation are ended before parsing, so neither stays up when
        // the status is not 200.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        switch (tag) {
            case 355:
                JSONObject jsonObject = Utils.jsonIsTrue(resultStr);
                // Any other status shows the server's msg and leaves both lists as they were.
                if (jsonObject.getIntValue("status") == 200) {
                    JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));

                    // Only page 1 resets both lists; later pages append to the same list objects.
                    if (pageIndex == 1) {
                        setStart.clear();
                        mList.clear();
                    }

                    // A missing or empty "rows" array adds nothing, but the adapter below is still
                    // set, so the view still matches the cleared list on page 1.
                    JSONArray arr = JSON.parseArray(dataJson.getString("rows"));
                    if (arr != null && arr.size() > 0) {
                        for (int i = 0; i < arr.size(); i++) {
                            JSONObject obj = JSON.parseObject(arr.get(i).toString());
                            if (obj != null) {
                                MateScreen model = new MateScreen();
                                model.id = obj.getIntValue("id");
                                model.name = obj.getString("name");
                                model.isExists = 1;
                                setStart.add(model);
                            }
                        }
                    }
                    gencenter_list.setAdapter(new DesignTeamAdapter(this, setStart, R.layout.home_material_purchase_chosematerialstype_item));
                    gencenter_list.setOnItemClickListener(this);

                    //加载最底层
                    JSONArray arr1 = JSON.parseArray(dataJson.getString("categoryRows"));
                    // Bottom-level rows get isExists 0, which hides their expand area in getView,
                    // so they can only be picked, not drilled into.
                    if (arr1 != null && arr1.size() > 0) {
                        for (int i = 0; i < arr1.size(); i++) {
                            JSONObject obj = JSON.parseObject(arr1.get(i).toString());
                            if (obj != null) {
                                MateScreen model = new MateScreen();
                                model.id = obj.getIntValue("id");
                                model.name = obj.getString("name");
                                model.isExists = 0;
                                mList.add(model);
                            }
                        }
                    }
                    child_list.setAdapter(new DesignTeamAdapter(this, mList, R.layout.home_material_purchase_chosematerialstype_item));
                    child_list.setOnItemClickListener(this);

                } else {
                    DialogBox.alert(this, jsonObject.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Error display is left to Config; the lists keep their current contents.
        Config.setRequestFailure(CheckSupplierTypeActivity.this, error);
    }

    /**
     * Row model shared by both lists: id and name are what a selection or drill-down passes on,
     * and isExists only controls the expand area's visibility.
     */
    private class MateScreen {
        public int id;
        public String name;
        public int isExists;
    }

    /**
     * 设计团队adapter
     *
     */
    private class DesignTeamAdapter extends BaseAdapter implements View.OnClickListener {
        private Activity mContext;
        private List<MateScreen> material;
        private LayoutInflater inflater;
        private int resourceId;

        public DesignTeamAdapter(Activity mContext,
                                 List<MateScreen> data, int resource) {
            this.material = data;
            this.mContext = mContext;
            this.resourceId = resource;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int position) {
            return material.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; nothing here reads it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MateScreen model = (MateScreen) getItem(position);
            ViewHolder holder = null;
            // Recycled row views keep their holder in the tag, so the lookups run only when a view
            // is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.matescreen_tx);
                holder.extend = (LinearLayout) convertView.findViewById(R.id.matescreenend_linear);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(model.name);
            // Visibility is set on both branches because a recycled view may still carry the
            // previous row's setting.
            if (model.isExists == 0) {
                holder.extend.setVisibility(View.GONE);
            } else {
                holder.extend.setVisibility(View.VISIBLE);
            }
            // The row position is stored on the expand view so the shared onClick can find the
            // row; it is set on every bind because recycled views move between positions.
            holder.extend.setTag(position);
            holder.extend.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads back the position stored in getView and indexes the same list this adapter was
            // built with.
            int positionTag = (int) v.getTag();

            Intent intent = new Intent(mContext, ChoseMaterialsTypeActivity.class);
            // Drill-down: the row's id becomes the parentId of the next category screen.
            intent.putExtra("parentId", material.get(positionTag).id);
            intent.putExtra("name", material.get(positionTag).name);
            startActivity(intent);
        }

        class ViewHolder {
            TextView name;
            LinearLayout extend;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MateScreen mateScreen = null;
        // Both lists share this listener, so the list's view id decides which backing list the
        // position indexes.
        if (parent.getId() == R.id.child_list) {
            mateScreen = mList.get(position);
        } else {
            mateScreen = setStart.get(position);
        }

        Intent intent = new Intent();
        intent.putExtra("choseId", mateScreen.id);
        intent.putExtra("choseName", mateScreen.name);
        // The choice goes out as a "ChoseType" broadcast carrying choseId and choseName, not as an
        // activity result, so any receiver registered for that action gets it.
        intent.setAction("ChoseType");
        sendBroadcast(intent);

        SysApplication.getInstance().removeActivity(ChoseMaterialsTypeActivity.class);

        finish();
    }
}
