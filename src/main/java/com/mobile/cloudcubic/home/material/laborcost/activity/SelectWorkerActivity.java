/*
 * Lets the user pick one worker for a project and returns that worker to the calling screen as a
 * result. On start it reads the project id and options from the launching intent. It then requests
 * a category tree once (flag 357) and the first page of workers (flag 732), and onSuccess routes
 * each response by that flag. pageIndex, searchStr, cid and IsShowWorkerBySGJD together form the
 * query that getData sends. Each filter change resets pageIndex to 1, so the next response
 * replaces the list instead of appending to it.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.free.staff.worker.AddWorkerActivity;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.laborcost.adapter.WorkerSelectAdapter;
import com.mobile.cloudcubic.home.material.laborcost.bean.PeopleInfo;
import com.mobile.cloudcubic.home.material.purchase.adapter.AuxiliaryMaterialsNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectWorkerActivity extends BaseActivity implements WorkerSelectAdapter.ItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {
    SearchView searchView;
    WorkerSelectAdapter adapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, never replaced,
     * so notifyDataSetChanged keeps the adapter in step with it.
     */
    ArrayList<PeopleInfo> list = new ArrayList<>();
    RecyclerView recyv;
    /**
     * Project id from the "projectId" extra, read in onCreateView. It is sent with both requests
     * and passed on to AddWorkerActivity.
     */
    int id;

    PullToRefreshScrollView pullScrollview;
    /**
     * 1-based page number. getData sends it as it stands, so callers set it before calling. A
     * page-1 response replaces the list; higher pages append to it.
     */
    int pageIndex = 1;
    private ScreenTermTabView tabBtn;
    private ListView mTypeList;
    private RelativeLayout mListRela;
    private View mViewList;
    private TreeListViewAdapter mTypeAdapter;
    /**
     * An empty string means no category filter. It is set from a tree node's id and reset to empty
     * for the 全部类别 node.
     */
    private String cid = "";/*当前分类id*/
    /**
     * Flat category nodes holding id and pid from the 357 response, from which the tree adapter
     * builds the hierarchy.
     */
    private List<FrameWork> mDatas1 = new ArrayList<FrameWork>();
    private String searchStr = "";

    private View showNodeWorkerView;
    /**
     * Either 1 or 0. It starts from the intent extra, is flipped by the toggle row, and is sent as
     * isBindWorkerBycsp on every worker request.
     */
    private int IsShowWorkerBySGJD;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_cost_select_worker);
        id = getIntent().getIntExtra("projectId", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        IsShowWorkerBySGJD = getIntent().getIntExtra("IsShowWorkerBySGJD", 0);
        setOperationImage(R.mipmap.icon_all_search_sel);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String search) {
                // Strips the "&keyword=" prefix so only the raw text goes into the keywords form
                // field. A new search restarts at page 1.
                searchStr = search.replace("&keyword=", "");
                pageIndex = 1;
                getData();
            }
        });
        searchView.setHint("请输入关键字进行搜索");
        searchView.setVisibility(View.GONE);
        tabBtn = findViewById(R.id.tabBtn_view);
        tabBtn.setVisibility(View.VISIBLE);
        tabBtn.setContent("全部类别", "", "", "");
        tabBtn.setSettingTable(1, 0, 0, 0);
        tabBtn.setOnTabClick(new ScreenTermTabView.onScreenTabCick() {
            @Override
            public void tabLeft() {
                mTypeList.setVisibility(View.VISIBLE);
                if (mListRela.getVisibility() == View.GONE) {
                    mListRela.setVisibility(View.VISIBLE);
                } else {
                    mListRela.setVisibility(View.GONE);
                    tabBtn.setClearStyle();
                }
            }

            @Override
            public void tabCenter() {

            }

            @Override
            public void tabRight() {

            }

            @Override
            public void tabRight1() {

            }
        });
        mTypeList = findViewById(R.id.material_type_list);
        mListRela = findViewById(R.id.material_list_rela);
        mViewList = findViewById(R.id.material_list_view);
        mViewList.setOnClickListener(this);

        // The toggle row is visible only when the screen was opened with the option set to 1, but
        // its click listener is attached either way.
        if (IsShowWorkerBySGJD == 1) {
            findViewById(R.id.show_node_worker_linear).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.show_node_worker_linear).setVisibility(View.GONE);
        }
        findViewById(R.id.show_node_worker_linear).setOnClickListener(this);
        showNodeWorkerView = findViewById(R.id.show_node_worker_view);

        pullScrollview = findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Mode BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next
        // page.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
        recyv = findViewById(R.id.recyv);
        recyv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WorkerSelectAdapter(this, list);
        adapter.setItemClickListener(this);
        recyv.setAdapter(adapter);

        findViewById(R.id.customer_add_btn).setOnClickListener(this);

        // The category tree is fetched only here. Its response arrives with flag 357 and builds
        // the dropdown.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=grscreen&projectid=" + id, 357, this);
        getData();
    }

    /**
     * Posts the worker query for the current page. Keywords and categoryId travel in the form map.
     * The project id, the "id" extra, the encoded "workerAndStockerId" extra and the toggle travel
     * in the query string. Page size is Config.pageSize and the response returns under flag 732.
     * The loading dialog shown here is hidden in onSuccess or onFailure.
     */
    private void getData() {
        setLoadingDiaLog(true);

        Map pMap = new HashMap();
        pMap.put("keywords", "" + searchStr);
        pMap.put("categoryId", "" + cid);
        _Volley().volleyStringRequest_POST_PAGE("/newmobilehandle/newRequestOrder.ashx?action=gerprojectworker&projectid=" + id +
                "&grgfId=" + getIntent().getIntExtra("id", 0)
                + "&chonsedWorkerIdAndStockerDetailId=" + android.net.Uri.encode(getIntent().getStringExtra("workerAndStockerId"))
                + "&version=1&isBindWorkerBycsp=" + IsShowWorkerBySGJD, pageIndex, Config.pageSize, 732, pMap, this);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Opens the search screen with type 13. Its result comes back to onActivityResult under
        // request code 294.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 13), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Both indicators stop first, whatever the flag or status.
        pullScrollview.onRefreshComplete();
        setLoadingDiaLog(false);
        JSONObject object = Utils.jsonIsTrue(result);
        if (flag == 732) {
            if (object.getIntValue("status") == 200) {
                object = object.getJSONObject("data");
                // The server decides whether the add-worker button is visible, and this is
                // re-applied on every page received.
                if (object.getIntValue("isShowAddWorkerBtn") == 1) {
                    findViewById(R.id.customer_add_btn).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.customer_add_btn).setVisibility(View.GONE);
                }

                // Only a first-page response clears the list; later pages append. For example,
                // page 1 with 20 rows followed by page 2 with 5 rows leaves 25 items.
                if (pageIndex == 1)
                    list.clear();
                JSONArray array = object.getJSONArray("rows");
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        PeopleInfo info = new PeopleInfo();
                        info.id = obj.getIntValue("id");
                        info.name = obj.getString("name");
                        info.stockerName = obj.getString("stockerName");
                        info.headUrl = obj.getString("avatar");
                        info.pinyin = obj.getString("pinyin");
                        info.mobile = obj.getString("mobile");

                        info.bankName = obj.getString("bankName");
                        info.bankAccount = obj.getString("bankAccount");
                        info.ysTotal = obj.getString("ysTotal");
                        info.ysRealTotal = obj.getString("ysRealTotal");
                        info.ysTotalRemain = obj.getString("ysTotalRemain");
                        info.isOpenTotalXZ = obj.getIntValue("isOpenTotalXZ");
                        info.ysPrice = obj.getString("ysPrice");
                        info.realPrice = obj.getString("realPrice");
                        info.ysRemain = obj.getString("ysRemain");
                        info.isOpenXZ = obj.getIntValue("isOpenXZ");

                        // stockRows is always set to a list, which stays empty when the server
                        // sends no stockRows.
                        info.stockRows = new ArrayList<>();
                        JSONArray stockRows = obj.getJSONArray("stockRows");
                        if (stockRows != null) {
                            for (int j = 0; j < stockRows.size(); j++) {
                                JSONObject stockRow = stockRows.getJSONObject(j);
                                AllTitleBar grgfBean = new AllTitleBar();
                                grgfBean.id = stockRow.getIntValue("id");
                                grgfBean.name = stockRow.getString("name");
                                grgfBean.fee = stockRow.getString("fee");
                                grgfBean.totalFee = stockRow.getString("totalFee");
                                grgfBean.usedFee = stockRow.getString("usedFee");
                                grgfBean.ysPrice = stockRow.getString("ysPrice");
                                grgfBean.realPrice = stockRow.getString("realPrice");
                                grgfBean.ysRemain = stockRow.getString("ysRemain");
                                info.stockRows.add(grgfBean);
                            }
                        }
                        list.add(info);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else {
            // Any flag other than 732 is handled as the category response.
            if (object.getIntValue("status") == 200) {
                // categoryRows is re-parsed from its string form. Each node keeps id and pid so
                // the tree adapter can nest them, and the display name is held in a MemberInfo.
                JSONArray array = JSON.parseArray(object.getJSONObject("data").getString("categoryRows"));
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = JSON.parseObject(array.get(i).toString());
                        if (obj != null) {
                            FrameWork info = new FrameWork();
                            info.setId(obj.getIntValue("id"));
                            info.setpId(obj.getIntValue("pid"));
                            MemberInfo memberInfo = new MemberInfo();
                            memberInfo.name = obj.getString("name");
                            info.setInfo(memberInfo);
                            mDatas1.add(info);
                        }
                    }
                }

                try {
                    // Errors while building the tree adapter are caught and only printed.
                    mTypeAdapter = new AuxiliaryMaterialsNodeSimpleTreeAdapter<FrameWork>(
                            mTypeList, this, mDatas1, 1);
                    mTypeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onClick(Node node, int position) {
                            // A tap on a node whose isChonse is 1 is ignored.
                            if (node.getName().isChonse == 1)
                                return;
                            // The tapped node's id becomes the category filter, except for the
                            // 全部类别 node, which clears it so all categories show. The list then
                            // restarts at page 1 and the dropdown closes.
                            cid = "" + node.getId();
                            tabBtn.setLeft(node.getName().name);
                            if (node.getName() != null) {
                                if (node.getName().name.equals("全部类别")) {
                                    cid = "";
                                }
                            } else {
                                cid = "";
                            }
                            pageIndex = 1;
                            getData();

                            mListRela.setVisibility(View.GONE);
                            tabBtn.setClearStyle();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mTypeList.setAdapter(mTypeAdapter);
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_add_btn:
                // Opens the add-worker screen for this project with a plain startActivity, so no
                // result comes back here.
                startActivity(new Intent(this, AddWorkerActivity.class).putExtra("projectId", id));
                break;
            case R.id.material_list_view:
                // Tapping the area around the dropdown list closes it and clears the tab style.
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.show_node_worker_linear:
                // Flips the option and its checkbox image, then reloads from page 1 with the new
                // isBindWorkerBycsp value.
                if (IsShowWorkerBySGJD == 1) {
                    IsShowWorkerBySGJD = 0;
                    showNodeWorkerView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                } else {
                    IsShowWorkerBySGJD = 1;
                    showNodeWorkerView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                }
                pageIndex = 1;
                getData();
                break;
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Any failure stops the indicators and toasts. pageIndex is rolled back after a failed
        // pull-up.
        if (flag == 732 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void click(int position) {
        // Returns the tapped worker to the caller under the "peopleInfo" extra with RESULT_OK,
        // then closes. position indexes the same list the adapter shows.
        Intent data = new Intent();
        data.putExtra("peopleInfo", list.get(position));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down reloads page 1 and drops the keyword filter, but keeps the category filter and
        // the toggle.
        pageIndex = 1;
        searchStr = "";
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The page is advanced before the request is sent. If it fails, onFailure steps it back so
        // the next pull-up asks for the same page again.
        pageIndex++;
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 338 from the search screen carries a keyword. It is cleaned the same
        // way as the inline search, then the list reloads from page 1.
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            searchStr = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        }
    }

    @Override
    protected String setTitleString() {
        return "选择工人";
    }
}
