/*
 * Lets the user tick several nodes from a paged, searchable list for one project and stocker, then
 * hands the chosen ids and names back to the caller. onCreate reads the extras, wires pull-down,
 * pull-up and search to getData, and makes the first request. Each request is tagged 355, and
 * onSuccess passes its body to Bind, which turns rows into TemplateNode items and sets their check
 * marks. onItemClick toggles a row, and onIntentClick joins the picks into the result. selectlist
 * and selectNamelist are parallel lists kept in step by index, and pageIndex is shared by every
 * load trigger and the failure handler.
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
import com.mobile.cloudcubic.home.project.dynamic.adapter.CheckProgressNodeAdapter;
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
 * 功能：选择节点
 */
public class SelectProgressNodeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListViewScroll department_list;
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    private List<TemplateNode> mDepartList = new ArrayList();
    private CheckProgressNodeAdapter mDepartAdapter;
    /**
     * Ids of checked nodes in the order they were picked; entry i belongs with entry i of
     * selectNamelist, and every add or remove touches both lists together.
     */
    private List<Integer> selectlist = new ArrayList();
    private List<String> selectNamelist = new ArrayList();
    private int projectId;//项目id
    private int positionId;
    private int positionChildId;
    /**
     * One-based page number sent with each request; pull-up raises it, pull-down and search reset
     * it to 1, and onFailure steps it back.
     */
    private int pageIndex = 1;
    /**
     * Sent as the "name" form field; an empty string means no filter.
     */
    private String keyWord = "";
    /**
     * Comma-wrapped list of ids that came in as preselected; onItemClick cuts an id out of it when
     * that row is unchecked.
     */
    private String selectIds;
    private int stockerId = 0;
    /**
     * Passed into the request URL unchanged as cspidStr.
     */
    private String ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing int extras fall back to 0; positionId and positionChildId are only echoed back
        // in the result.
        stockerId = getIntent().getIntExtra("stockerId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);//项目id
        positionId = getIntent().getIntExtra("position", 0);
        positionChildId = getIntent().getIntExtra("positionChild", 0);
        // Wrapping in commas lets Bind match a whole id with contains("," + id + ","). Example: "3,15"
        // becomes ",3,15,", so 15 matches ",15," and 5 does not. If the extra is missing, the
        // string becomes ",null,".
        selectIds = "," + getIntent().getStringExtra("selectIds") + ",";
        ids = getIntent().getStringExtra("ids");
        searchView = (SearchView) findViewById(R.id.search_view);
        setOperationContent("确定");
        searchView.setHint("搜索节点名称");
        searchView.setHintImage(R.drawable.serach3);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉刷新
                // A pull-down clears the search box and the search term, and reloads from page 1.
                searchView.setClear();
                keyWord = "";
                pageIndex = 1;
                getData();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {//上拉加载
                // Bind only clears mDepartList for page 1, so a pulled-up page is appended to the
                // rows shown.
                pageIndex++;
                getData();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String content) {
                pageIndex = 1;
                // Any "&keyword=" text is stripped from the search content so only the term goes
                // into the name field.
                keyWord = content.replace("&keyword=", "");
                getData();
            }
        });
        department_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(department_list, this);
        mDepartAdapter = new CheckProgressNodeAdapter(this, mDepartList);
        department_list.setAdapter(mDepartAdapter);
        department_list.setOnItemClickListener(this);
        // First load: page 1 with an empty term.
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        Map map = new HashMap();
        map.put("name", keyWord);
        // Tag 355 lets onSuccess and onFailure tell this request apart; pageIndex and
        // Config.pageSize are passed for paging, and keyWord travels in the form map, not the URL.
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/workPersonHourHandler.ashx?action=stockercsplist&projectId=" + projectId + "&stockerId=" + stockerId + "&cspidStr=" + ids, pageIndex, Config.pageSize, 355, map, this);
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
        return "选择节点";
    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        // Ends the pull indicator before the tag check, so it stops for any response.
        mScrollView.onRefreshComplete();
        if (type == 355) {
            Bind(result);
        }
    }

    @Override
    public void onFailure(Object result, int type) {
        // Undoes the pull-up step so the same page is asked for again. Example: a pull-up moves 2
        // to 3, the request fails, pageIndex returns to 2, and the next pull-up retries 3. Page 1
        // is never lowered.
        if (type == 355 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    public void Bind(String result) {
        // Only status 200 fills the list; any other status shows the server's msg in a dialog and
        // leaves the rows as they were.
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            // A page-1 response replaces the whole list; later pages are appended. Selections are
            // kept across responses and passed-in ids are added when their rows appear.
            if (pageIndex == 1) {
                mDepartList.clear();
            }
            // Rows are read from data.rows; if they are absent the array is null and nothing is
            // added, so a page-1 reply then leaves an empty list.
            JSONArray array = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject _object = JSON.parseObject(array.get(i).toString());
                    if (_object != null) {
                        TemplateNode node = new TemplateNode();
                        node.id = _object.getIntValue("cspid");
                        node.name = _object.getString("cspName");
                        // Uses the same cspid read just above and requires commas on both sides, so
                        // an id is tested as a full entry, not as a substring.
                        if (selectlist.contains(node.id)) {
                            node.checkId = 1;
                        } else if (selectIds.contains("," + node.id + ",")) {//传入的已选节点默认选中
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
            // An empty list hides the ListView; otherwise it is shown and the adapter redraws from
            // mDepartList.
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
        // Confirm needs at least one pick; otherwise a toast is shown and the screen stays open.
        if (selectlist.size() == 0) {
            ToastUtils.showShortToast(this, "请选择节点");
            return;
        }
        String ids = "";
        String names = "";
        for (int i = 0; i < selectlist.size(); i++) {
            // Builds comma lists in pick order. Example: selectlist [3, 15] with names [A, B]
            // gives nodeId "3,15" and nodeName "A,B".
            ids += (TextUtils.isEmpty(ids) ? "" : ",") + selectlist.get(i);
            names += (TextUtils.isEmpty(names) ? "" : ",") + selectNamelist.get(i);
        }
        Intent intent = new Intent();
        intent.putExtra("positionId", positionId);
        intent.putExtra("positionChildId", positionChildId);
        intent.putExtra("nodeId", ids);
        intent.putExtra("nodeName", names);
        // Result code 5414 carries positionId and positionChildId back so the caller can tell
        // which slot the picks belong to.
        setResult(5414, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        TemplateNode obj = mDepartList.get(position);
        if (obj.checkId == 1) {
            obj.checkId = 0;
            // Removing the id from selectIds stops Bind from re-checking the row on a later load.
            // Example: ",3,15," becomes ",3," when 15 is unchecked.
            selectIds = selectIds.replace("," + obj.id + ",", ",");
            for (int j = 0; j < selectlist.size(); j++) {//选中的值
                // obj.id is an int, so the Integer is unboxed and compared by value; remove(j)
                // takes the int index, so it removes position j, not the value j.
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
