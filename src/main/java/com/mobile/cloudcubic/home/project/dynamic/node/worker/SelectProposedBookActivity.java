/*
 * Lets the user tick budget entries for one project from a single unpaged list and returns their
 * ids and names to the caller. onCreate reads the project id and preselected ids, hides the search
 * box, wires pull-down to getData and makes the first request. The reply, tagged 355, goes through
 * onSuccess to Bind. Bind clears everything and rebuilds both the rows and the selection on each
 * response. It takes selections from selectIds, which it first refreshes from selectlist once rows
 * have been shown. onItemClick toggles a row, and onIntentClick joins the picks into the result.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：选择预算
 */
public class SelectProposedBookActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListViewScroll department_list;
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private List<TemplateNode> mDepartList = new ArrayList();
    private CheckProgressTemplateAdapter mDepartAdapter;
    /**
     * Ids of checked entries; entry i pairs with entry i of selectNamelist, and the two are added,
     * removed and cleared together.
     */
    private List<Integer> selectlist = new ArrayList();
    private List<String> selectNamelist = new ArrayList();
    private int projectId;//项目id
    /**
     * Only ever set to 1 in this class, so every request asks for the first page.
     */
    private int pageIndex = 1;
    private String keyWord = "";
    /**
     * Comma-wrapped id list that Bind checks rows against; onItemClick does not change it, because
     * Bind rewrites it from selectlist before reusing it.
     */
    private String selectIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);//项目id
        // The leading and trailing commas let Bind test an id as a whole entry with
        // contains("," + id + ","). Example: "7,12" becomes ",7,12,". With no extra, the string is ",null,".
        selectIds = "," + getIntent().getStringExtra("selectIds") + ",";
        setOperationContent("确定");
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索预算名称");
        // Hidden, yet its search listener is still wired below.
        searchView.setVisibility(View.GONE);
        searchView.setHintImage(R.drawable.serach3);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉刷新
                // keyWord is not reset here, so the reload sends the last search term.
                searchView.setClear();
                pageIndex = 1;
                getData();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {//上拉不分页，直接结束刷新
                mScrollView.onRefreshComplete();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String content) {
                pageIndex = 1;
                keyWord = content.replace("&keyword=", "");
                getData();
            }
        });
        department_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(department_list, this);
        mDepartAdapter = new CheckProgressTemplateAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        Map map = new HashMap();
        map.put("name", keyWord);
        // Tag 355 routes the reply to Bind; the URL carries only the project id, and the term goes
        // in the form map.
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/workPersonHourHandler.ashx?action=proposelist&projectId=" + projectId, pageIndex, Config.pageSize, 355, map, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_choiseproject_activity);
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected String setTitleString() {
        return "选择预算";
    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (type == 355) {
            Bind(result);
        }
    }

    @Override
    public void onFailure(Object result, int type) {
        // No page rollback is done here; pageIndex is never raised in this class.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    public void Bind(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            // Every response rebuilds the selection from selectIds, which is first refreshed from
            // the current selection once a list has been shown.
            if (mDepartList.size() > 0) {
                selectIds = ",";
                for (Integer sid : selectlist) {
                    selectIds += sid + ",";
                }
            }
            // The selection is rebuilt only from ids present in the new rows; a picked id missing
            // from the reply is dropped.
            selectlist.clear();
            selectNamelist.clear();
            mDepartList.clear();
            JSONArray array = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject _object = JSON.parseObject(array.get(i).toString());
                    if (_object != null) {
                        TemplateNode node = new TemplateNode();
                        node.id = _object.getIntValue("proposedbookId");
                        node.name = _object.getString("proposedbookName");
                        // The row's proposedbookId is tested with commas on both sides against the
                        // comma-wrapped selectIds.
                        if (selectIds.contains("," + _object.getIntValue("proposedbookId") + ",")) {//传入的已选预算默认选中
                            node.checkId = 1;
                            selectlist.add(node.id);
                            selectNamelist.add(node.name);
                        } else {
                            node.checkId = 0;
                        }
                        mDepartList.add(node);
                    }
                }
            }
            // An empty reply hides the list; otherwise it is shown and redrawn.
            if (mDepartList.size() == 0) {
                department_list.setVisibility(View.GONE);
            } else {
                department_list.setVisibility(View.VISIBLE);
                mDepartAdapter.notifyDataSetChanged();
            }
        } else {
            DialogBox.alertFins(this, json.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onIntentClick(View view) {
        // At least one pick is needed; otherwise a toast appears and the screen stays open.
        if (selectlist.size() == 0) {
            ToastUtils.showShortToast(this, "请选择预算");
            return;
        } else {
            String ids = "";
            String names = "";
            for (int i = 0; i < selectlist.size(); i++) {
                // The first item starts the strings, and later ones get a comma in front. Example:
                // [7, 20] with names [X, Y] gives "7,20" and "X,Y".
                if (TextUtils.isEmpty(ids)) {
                    ids = "" + selectlist.get(i);
                    names = "" + selectNamelist.get(i);
                } else {
                    ids += "," + selectlist.get(i);//预算ID
                    names += "," + selectNamelist.get(i);//预算名称
                }
            }
            Intent intent = new Intent();
            intent.putExtra("nodeId", ids);
            intent.putExtra("nodeName", names);
            // Uses the same result code 5414 as the node picker, but returns only nodeId and
            // nodeName.
            setResult(5414, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        TemplateNode obj = mDepartList.get(position);
        if (obj.checkId == 1) {
            obj.checkId = 0;
            // The comparison unboxes the Integer; remove(j) drops index j, not the value j, in
            // both lists.
            for (int j = 0; j < selectlist.size(); j++) {//选中的值
                if (obj.id == selectlist.get(j)) {
                    selectlist.remove(j);
                    selectNamelist.remove(j);
                    break;
                }
            }
        } else {
            obj.checkId = 1;
            selectlist.add(obj.id);
            selectNamelist.add(obj.name);
        }
        mDepartList.set(position, obj);
        mDepartAdapter.notifyDataSetChanged();
    }
}
