/*
 * Lists equipment categories under one parent, taken from the "parentId" extra (0 when absent),
 * and lets the user pick one or go one level deeper. The first load, pull-down refresh and keyword
 * search all send request tag 355 to the same category URL. Each successful reply goes to Bind,
 * which refills the two lists and gives each a new adapter. Rows from "rows" fill the upper list
 * and show a drill-down area that opens another instance of this screen for that row; rows from
 * "categoryRows" fill the lower list without it. Tapping a row in either list sends a "ChoseType"
 * broadcast with the row's id and name.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 选择设备类别
 */
public class CheckEquipmentTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list, child_list;
    private SearchView searchView;//搜索控件
    /**
     * Built once in onCreate and reused by refresh and search, so every request stays within the
     * same parent.
     */
    private String url;//请求数据路径

    /**
     * Rows from the response's "rows" array, shown in gencenter_list; they are stored with
     * isExists 1, so their drill-down area is visible.
     */
    private List<MateScreen> setStrat = new ArrayList<>();
    /**
     * Rows from "categoryRows", shown in child_list with isExists 0, so they can only be picked,
     * not opened further.
     */
    private List<MateScreen> mList = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        child_list = (ListViewScroll) findViewById(R.id.child_list);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索设备类别名称");
        searchView.setHintImage(R.drawable.serach3);
        // Only a non-empty "name" extra replaces the title; the drill-down click in the adapter
        // passes the row's name here.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            setTitleContent(getIntent().getStringExtra("name"));
        }

        // A missing parentId becomes 0; for example, parentId 12 gives a path ending in
        // "&parentId=12".
        url = "/newmobilehandle/deviceManagement.ashx?action=categorylist&parentId=" + getIntent().getIntExtra("parentId", 0);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData(url);//刷新数据
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // No page number is ever sent, so pull-up has nothing more to load and only stops
                // the refresh indicator.
                mScrollView.onRefreshComplete();
            }
        });

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String searchText) {
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                // The "&keyword=" prefix is stripped and the bare keyword goes in the POST body.
                // The reply uses the same tag 355, so Bind replaces both lists with the matches.
                map.put("keyWord", searchText.replace("&keyword=", ""));
                _Volley().volleyStringRequest_POST(url, 355, map, CheckEquipmentTypeActivity.this);
            }
        });
        getData(url);
    }

    /**
     * 获取网络数据
     */
    private void getData(String status) {
        // The parameter is the full request path despite its name; tag 355 routes the reply to
        // onSuccess.
        _Volley().volleyRequest_GET(status, 355, this);
    }

    @Override
    public void onSuccess(String response, int status) {
        setLoadingDiaLog(false);
        // Runs on every reply, so the pull indicator stops whether the request came from a pull, a
        // search or onCreate.
        mScrollView.onRefreshComplete();//用于停止刷新
        JSONObject obj = Utils.jsonIsTrue(response);
        // A non-200 status leaves the lists as they were and shows the server's msg.
        if (obj.getIntValue("status") == 200) {
            setStrat.clear();
            Bind(response);
        } else {
            DialogBox.alert(this, obj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int status) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();//用于停止刷新
        Config.setRequestFailure(CheckEquipmentTypeActivity.this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_chosematerialstype_activity);
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "选择设备类别";
    }

    /**
     * 对数据进行解析
     */
    public void Bind(String response) {
        // The "data" field is read as a string and parsed again to reach "rows" and
        // "categoryRows".
        JSONObject info = JSON.parseObject(JSON.parseObject(response).getString("data"));
        // Both lists are cleared before filling, so a refresh or search replaces the rows instead
        // of appending to them.
        setStrat.clear();
        mList.clear();
        JSONArray array = JSON.parseArray(info.getString("rows"));
        // A missing or empty "rows" array leaves setStrat empty, and the upper list then shows no
        // rows.
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject jobj = JSON.parseObject(array.get(i).toString());
                if (jobj != null) {
                    setStrat.add(new MateScreen(jobj.getIntValue("id"), jobj.getString("name")
                            , 1));
                }
            }
        }
        //设置适配器
        DesignTeamAdapter adapter = new DesignTeamAdapter(this, setStrat
                , R.layout.home_material_purchase_chosematerialstype_item);
        // Each reply gets a new adapter over the same list objects, and item clicks map back to
        // these lists by position.
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);

        JSONArray childarray = JSON.parseArray(info.getString("categoryRows"));
        if (childarray != null && childarray.size() > 0) {
            for (int i = 0; i < childarray.size(); i++) {
                JSONObject jobj = JSON.parseObject(childarray.get(i).toString());
                if (jobj != null) {
                    mList.add(new MateScreen(jobj.getIntValue("id"), jobj
                            .getString("name"), 0));
                }
            }
        }

        DesignTeamAdapter childadapter = new DesignTeamAdapter(this, mList
                , R.layout.home_material_purchase_chosematerialstype_item);
        child_list.setAdapter(childadapter);
        child_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        MateScreen screen;
        // Both lists share this listener, so the clicked list's view id picks which list the
        // position indexes; any parent other than child_list is treated as gencenter_list.
        if (parent.getId() == R.id.child_list) {
            screen = mList.get(position);
        } else {
            screen = setStrat.get(position);
        }
        Intent intent = new Intent();
        intent.putExtra("choseId", screen.getId());
        intent.putExtra("choseName", screen.getName());
        // Receivers registered for the "ChoseType" action get the choice in the extras choseId and
        // choseName.
        intent.setAction("ChoseType");
        sendBroadcast(intent);
        SysApplication.getInstance().removeActivity(CheckEquipmentTypeActivity.class);
    }

    /**
     * One category row; isExists only decides whether the row's drill-down area is shown, with 0
     * hiding it.
     */
    private class MateScreen {
        private String name;
        private int id, isExists;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getIsExists() {
            return isExists;
        }

        public MateScreen(int id, String name, int isExists) {
            this.id = id;
            this.name = name;
            this.isExists = isExists;
        }
    }

    /**
     * Serves both lists, and also handles taps on each row's drill-down area to open the next
     * level.
     */
    private class DesignTeamAdapter extends BaseAdapter implements View.OnClickListener {
        private Activity mContext;
        private List<MateScreen> material;
        private int resourceId;
        private LayoutInflater inflater;

        public DesignTeamAdapter(Activity mContext, List<MateScreen> material
                , int resource) {
            this.material = material;
            this.mContext = mContext;
            this.resourceId = resource;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MateScreen area = (MateScreen) getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.matescreen_tx);
                viewHolder.extend = (LinearLayout) convertView
                        .findViewById(R.id.matescreenend_linear);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(area.getName());
            // Rows are recycled, so visibility is set in both branches; otherwise a reused view
            // could keep the previous row's state.
            if (area.getIsExists() == 0) {
                viewHolder.extend.setVisibility(View.GONE);
            } else {
                viewHolder.extend.setVisibility(View.VISIBLE);
            }
            // The position tag tells onClick which row's area was tapped. It is reset on every
            // bind because recycled views move between positions.
            viewHolder.extend.setTag(position);
            viewHolder.extend.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            Intent intent = new Intent(mContext,
                    CheckEquipmentTypeActivity.class);
            // Opens a new screen whose parentId is this row's id, so it lists that row's children.
            // For example, id 8 requests "&parentId=8" and the row's name becomes the title.
            intent.putExtra("parentId", material.get(position).getId());
            intent.putExtra("name", material.get(position).getName());
            startActivity(intent);
        }

        class ViewHolder {
            TextView name;
            LinearLayout extend;
        }
    }
}
