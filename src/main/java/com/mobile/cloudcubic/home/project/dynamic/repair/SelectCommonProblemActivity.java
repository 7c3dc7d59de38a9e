/*
 * Lets the user pick one or more common repair problems from a list fetched from a single GET
 * endpoint and returns them to the caller. Bind rebuilds the list on every response and clears any
 * earlier selection. Tapping a row toggles its checkId flag and adds or removes its id and name in
 * two parallel lists kept in the same order. The confirm action joins those lists with semicolons
 * and finishes with result code 5414.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.TemplateNode;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CheckProgressTemplateAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SelectCommonProblemActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListViewScroll department_list;
    private List<TemplateNode> mDepartList = new ArrayList<>();
    private CheckProgressTemplateAdapter mDepartAdapter;
    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;
    private List<Integer> selectlist = new ArrayList<>();
    private List<String> selectNamelist = new ArrayList<>();
    private String selectIds;
    private int projectId;
    private int pageIndex = 1;
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        selectIds = getIntent().getStringExtra("selectIds") + ",";
        setOperationContent("确定");
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索常见问题");
        searchView.setVisibility(View.GONE);
        searchView.setHintImage(R.drawable.serach3);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions; pull-down reloads the list, while pull-up only
        // ends the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the search box and reloads from the first page.
                searchView.setClear();
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                pageIndex = 1;
                // Removes any "&keyword=" text from the search string before reloading; for
                // example, "&keyword=leak" becomes "leak".
                keyWord = keyword.replace("&keyword=", "");
                getData();
            }
        });
        searchView.setVisibility(View.GONE);
        department_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(department_list, this);
        mDepartAdapter = new CheckProgressTemplateAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        getData();
    }

    /**
     * Each call shows the loading dialog; the response returns through onSuccess under request
     * code 355.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AfterSaleRepair/GetCommonProblem", 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // At least one problem must be selected before returning.
        if (selectlist.size() == 0) {
            ToastUtils.showShortToast(this, "请选择常见问题");
            return;
        }
        String id = "";
        String name = "";
        // Only the first entry is added without a separator; for example, ids [3, 7] with names
        // [A, B] give "3;7" and "A;B".
        for (int i = 0; i < selectlist.size(); i++) {
            if (TextUtils.isEmpty(id)) {
                id += selectlist.get(i);
                name += selectNamelist.get(i);
            } else {
                id += ";" + selectlist.get(i);
                name += ";" + selectNamelist.get(i);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        setResult(5414, intent);
        finish();
    }

    @Override
    protected String setTitleString() {
        return "选择常见问题";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped on both success and failure, so a pull gesture never
        // stays stuck.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            Bind(result);
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    /***
     * 绘制数据
     */
    public void Bind(String result) {
        JSONObject jsonObj = Utils.jsonIsTrue(result);
        if (jsonObj.getIntValue("status") == 200) {
            // Selections are cleared together with the list, so a reload drops any rows the user
            // had picked.
            selectlist.clear();
            selectNamelist.clear();
            mDepartList.clear();
            // The data field is read back as a string and parsed again into an array; a missing
            // field yields null, which the next check skips.
            JSONArray data = JSON.parseArray(jsonObj.getString("data"));
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    JSONObject depart = JSON.parseObject(data.get(i).toString());
                    if (depart != null) {
                        TemplateNode departinfo = new TemplateNode();
                        departinfo.id = depart.getIntValue("id");
                        departinfo.name = depart.getString("name");
                        mDepartList.add(departinfo);
                    }
                }
            }
            // An empty result hides the list view instead of showing it with no rows.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(SelectCommonProblemActivity.this, jsonObj.getString("msg"));
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TemplateNode info = mDepartList.get(position);
        // checkId 1 marks a row as selected; the adapter reads this flag when it redraws after
        // notifyDataSetChanged.
        if (info.checkId == 1) {
            info.checkId = 0;
            // The matching id is removed from both lists at the same index, which keeps each id
            // paired with its name for the join in onIntentClick.
            for (int i = 0; i < selectlist.size(); i++) {
                if (info.id == selectlist.get(i)) {
                    selectlist.remove(i);
                    selectNamelist.remove(i);
                    break;
                }
            }
        } else {
            info.checkId = 1;
            selectlist.add(info.id);
            selectNamelist.add(info.name);
        }
        mDepartList.set(position, info);
        mDepartAdapter.notifyDataSetChanged();
    }
}
