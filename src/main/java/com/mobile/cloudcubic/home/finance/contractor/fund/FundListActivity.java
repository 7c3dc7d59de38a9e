/*
 * Shows a paged list of repair-fund records in three tabs (in warranty, out of warranty, refund
 * records) and lets the user pick out-of-warranty rows of one partner unit to apply for a refund.
 * getData posts the tab index, page and keyword with request code 355, and onSuccess sends that
 * reply to Bind, which rebuilds or extends mList for the adapter. Selection state is spread over
 * each row's isCheck flag, the string ids in mCheckId, mChoiseCompanyName and selectType.
 * Pull-down refresh, the middle tab and a successful refund reset these together. The activity
 * registers on EventBus in onCreate and unregisters in onDestroy, and a "FundList" event loads the
 * next page.
 */
package com.mobile.cloudcubic.home.finance.contractor.fund;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.home.finance.contractor.adapter.FundListAdapter;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenButtonTabView;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FundListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenButtonTabView.onScreenTabCick {
    private SearchView searchView;
    private ScreenButtonTabView tabBtn;//选项卡
    private ListViewScroll gencenter_list;
    /**
     * Rows of the current tab; Bind clears it when pageIndex is 1 and appends to it for later
     * pages.
     */
    private ArrayList<ProjectPayment> mList = new ArrayList<>();
    private FundListAdapter recordAdapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * Base request path; getData appends mTabIndex to it, so tab 1 requests "...&tabindex=1".
     */
    private String url;
    /**
     * 1-based page number; pull-up raises it before the request and onFailure lowers it again if
     * that page fails.
     */
    private int pageIndex = 1;
    private int mTabIndex;//tab索引
    private String keyWord = "";
    /**
     * Decides what the select-all button does next; getChoise sets it to 1 only when no row in
     * mList has isCheck 0.
     */
    private int selectType;//选择类型//0全未选，1全已选
    /**
     * Reset to 0 on every Bind and forwarded to both detail screens as the "isBack" extra.
     */
    private int isBack;
    /**
     * Selection is limited to rows whose content equals this unit name; the first pick sets it and
     * deselecting the last id clears it.
     */
    private String mChoiseCompanyName;//选择合作单位名称
    private LinearLayout mAllChoiseLinear, mCheckLinear;
    private View mAllChoiseView;
    private TextView mSelectedTx, mBackFundMoenyTx;
    /**
     * Selected row ids as strings; each add is preceded by a remove, so an id appears at most
     * once.
     */
    private ArrayList<String> mCheckId = new ArrayList<>();//id集合

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; onEventMainThread receives the posted strings.
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = (ScreenButtonTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("保期内", "保期外", "退款记录");
        tabBtn.setOnTabClick(this);
        mCheckLinear = (LinearLayout) findViewById(R.id.check_linear);
        mAllChoiseLinear = (LinearLayout) findViewById(R.id.all_choise_linear);
        mAllChoiseView = findViewById(R.id.all_choise_view);
        mSelectedTx = (TextView) findViewById(R.id.selected_tx);
        mBackFundMoenyTx = (TextView) findViewById(R.id.back_fund_moeny_tx);

        mAllChoiseLinear.setOnClickListener(this);
        mBackFundMoenyTx.setOnClickListener(this);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String search_context) {
                pageIndex = 1;
                // Strips any "&keyword=" text from the search string so only the term is sent as
                // keyWord, and the search restarts from page 1.
                keyWord = search_context.replace("&keyword=", "");
                getData();
            }
        });
        url = "/newmobilehandle/Finance.ashx?action=repaireprojectlist&tabindex=";
        recordAdapter = new FundListAdapter(this, mList);
        recordAdapter.setFundBack(new FundListAdapter.FundBack() {
            @Override
            public void getChoise(int position) {
                // Rows marked checkNull (out-of-warranty rows with zero balance, see Bind) ignore
                // taps entirely.
                if (mList.get(position).checkNull == 1) {
                    return;
                }
                if (mList.get(position).isCheck == 1) {
                    // Removing the only selected id lifts the unit restriction, so the next tap
                    // may start a selection for any unit.
                    if (mCheckId.size() == 1) {//只有一条的时候
                        mChoiseCompanyName = "";
                    }
                    ProjectPayment state = mList.get(position);
                    state.isCheck = 0;
                    mList.set(position, state);
                    mCheckId.remove(mList.get(position).id + "");
                } else {
                    ProjectPayment state = mList.get(position);
                    if (TextUtils.isEmpty(mChoiseCompanyName)) {
                        mChoiseCompanyName = state.content;
                    } else {//不为空
                        // A tap on a row of another unit is dropped without any change or message.
                        if (!state.content.equals(mChoiseCompanyName)) {//不是一个总包单位
                            return;
                        }
                    }
                    state.isCheck = 1;
                    mList.set(position, state);
                    mCheckId.remove(mList.get(position).id + "");
                    mCheckId.add(mList.get(position).id + "");
                }
                recordAdapter.notifyDataSetChanged();
                // iii ends as 1 if any row is unchecked, otherwise 0; rows checked, checked,
                // unchecked give 1 and the unchecked icon, while an empty list leaves 0 and sets
                // selectType to 1.
                int iii = 0;
                for (int j = 0; j < mList.size(); j++) {//判断是全已选，还是全未选
                    ProjectPayment payment = mList.get(j);
                    if (payment.isCheck == 0) {
                        iii = 1;
                        break;
                    } else {
                        iii = 0;
                    }
                }
                if (iii == 1) {//未全选
                    mAllChoiseView.setBackgroundResource(R.drawable.uncheck_work);
                    selectType = 0;
                } else {//全已选
                    mAllChoiseView.setBackgroundResource(R.drawable.selected_work);
                    selectType = 1;
                }
                mSelectedTx.setText("已选" + mCheckId.size());
            }
        });
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables pull-down (reload page 1) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉
                // Pull-down clears the search text and the whole selection, so the reloaded page 1
                // starts with nothing selected.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                mCheckId.clear();
                mChoiseCompanyName = "";
                selectType = 0;
                mAllChoiseView.setBackgroundResource(R.drawable.uncheck_work);
                mSelectedTx.setText("已选" + mCheckId.size());
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Loads the next page; if it fails, onFailure steps pageIndex back so the same
                // page is tried again.
                pageIndex = pageIndex + 1;
                getData();
            }
        });
        // First load uses the default mTabIndex of 0, the in-warranty tab.
        getData();
    }

    /*
    获取维修基金列表数据
    */
    public void getData() {
        // The loading dialog opened here is closed in both onSuccess and onFailure. Request code
        // 355 tells onSuccess to pass the reply to Bind.
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyWord", keyWord);
        _Volley().volleyStringRequest_POST_PAGE(this.url + mTabIndex, pageIndex, Config.pageSize, 355, params, FundListActivity.this);
    }

    /**
     * By the EventBus method-name convention this runs on the main thread for posted String
     * events; only "FundList" advances pageIndex and loads that page.
     */
    public void onEventMainThread(String str) {
        if (str.equals("FundList")) {
            pageIndex = pageIndex + 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_contractor_fund_fundlist_activity);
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
        // Default title; onCreate replaces it with the intent's "title" extra when that is
        // non-empty.
        return "维修基金";
    }

    /**
     * Replies are routed by the request code given when sending: 355 is the list, 20872 is the
     * refund application, and 732 shows the message and reloads.
     */
    public void onSuccess(String json, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (method == 355) {//获取数据
            com.alibaba.fastjson.JSONObject jsonObject = Utils.jsonIsTrue(json);
            // Only status 200 binds rows; any other status shows the server's msg in a dialog.
            if (jsonObject.getIntValue("status") == 200) {
                Bind(json);
            } else {
                DialogBox.alertFins(FundListActivity.this, jsonObject.getString("msg"));
            }
        } else if (method == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(json);
            if (jsonObject.getIntValue("status") == 200) {//申请退款
                // After a refund succeeds the selection is cleared and page 1 reloaded, so the
                // rows show their new state.
                mCheckId.clear();
                mChoiseCompanyName = "";
                selectType = 0;
                mAllChoiseView.setBackgroundResource(R.drawable.uncheck_work);
                mSelectedTx.setText("已选" + mCheckId.size());
                pageIndex = 1;
                getData();
                ToastUtils.showShortCenterToast(FundListActivity.this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(FundListActivity.this, jsonObject.getString("msg"));
            }
        } else if (method == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(json);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(FundListActivity.this, jsonObject.getString("msg"));
                // Reloads using the current pageIndex, so with pageIndex above 1 Bind appends
                // instead of replacing.
                getData();
            } else {
                DialogBox.alert(FundListActivity.this, jsonObject.getString("msg"));
            }
        }
    }


    public void onFailure(Object json, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, json);
        // A failed list page above 1 is rolled back, e.g. a failed page 3 leaves pageIndex at 2.
        // Any other failure closes the screen when no rows are shown.
        if (method == 355 && pageIndex > 1) {
            pageIndex = pageIndex - 1;
        } else if (mList.size() == 0) {
            finish();
        }
    }

    /**
     * Expects a "data" object holding a "rows" array; when rows is missing the list is only
     * cleared (on page 1) and refreshed.
     */
    public void Bind(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        JSONObject object = JSON.parseObject(jsonObject.getString("data"));
        if (pageIndex == 1) {
            mList.clear();
        }
        isBack = 0;
        JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                com.alibaba.fastjson.JSONObject dataObject = JSON.parseObject(jsonArray.get(i).toString());
                if (dataObject != null) {
                    ProjectPayment state = new ProjectPayment();
                    state.id = dataObject.getIntValue("id");
                    state.name = dataObject.getString("projectfullname");
                    state.contentStr = "合作单位：";
                    state.content = dataObject.getString("companyName");
                    state.money1Str = "维修基金：";
                    state.money2Str = "余额：";
                    state.money1 = dataObject.getString("totalAmount");
                    state.money2 = dataObject.getString("balance");
                    // isNeedCheck is 1, 2 or 3 for the three tabs and is read by FundListAdapter.
                    if (mTabIndex == 0) {//保期内
                        state.isNeedCheck = 1;
                    } else if (mTabIndex == 1) {//保期外
                        state.isNeedCheck = 2;
                        try {
                            // A balance of exactly 0 blocks selection; a missing or non-numeric
                            // balance throws, is caught and logged, and leaves checkNull unset.
                            if (Double.valueOf(state.money2) == 0) {
                                state.checkNull = 1;
                            } else {
                                state.checkNull = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mTabIndex == 2) {//退款记录
                        // Refund records reuse the same fields: name holds the order number and
                        // the two amounts are the refund and paid amounts.
                        state.isNeedCheck = 3;
                        state.money1Str = "退款金额：";
                        state.money2Str = "已付：";
                        state.name = dataObject.getString("orderNo");
                        state.content = dataObject.getString("companyName");
                        state.money1 = dataObject.getString("returnAmount");
                        state.money2 = dataObject.getString("paidAmount");
                    }
                    state.status = dataObject.getIntValue("status");
                    state.statusStr = dataObject.getString("statusStr");
                    // Without server colors the status label falls back to white text on a blue
                    // background.
                    state.statusfontcolor = TextUtils.isEmpty(dataObject.getString("valueColor")) ? "#ffffff" : dataObject.getString("valueColor");
                    state.statusbackcolor = TextUtils.isEmpty(dataObject.getString("valueBakColor")) ? "#1F79FF" : dataObject.getString("valueBakColor");
                    mList.add(state);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_choise_linear://全选
                // Select-all does nothing on an empty list.
                if (mList.size() == 0) {
                    return;
                }
                if (selectType == 0) {//全未选，设置全已选
                    mAllChoiseView.setBackgroundResource(R.drawable.selected_work);
                    selectType = 1;
                    // With no unit chosen yet, the first row's unit is used. Rows A, B, A become A
                    // selected, A selected, B not selected, and the label reads "已选2".
                    if (TextUtils.isEmpty(mChoiseCompanyName)) {
                        mChoiseCompanyName = mList.get(0).content;
                    }
                    for (int i = 0; i < mList.size(); i++) {
                        ProjectPayment state = mList.get(i);
                        if (state.checkNull == 1) {
                            continue;
                        }
                        if (state.content.equals(mChoiseCompanyName)) {//是已选的合作单位
                            state.isCheck = 1;
                            mList.set(i, state);
                            mCheckId.remove(mList.get(i).id + "");
                            mCheckId.add(mList.get(i).id + "");
                        }
                    }
                } else {
                    // Deselect-all unchecks and removes every selectable row, but
                    // mChoiseCompanyName stays set, so later taps remain limited to that unit.
                    mAllChoiseView.setBackgroundResource(R.drawable.uncheck_work);
                    selectType = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        ProjectPayment state = mList.get(i);
                        // checkNull rows are never checked, so they are skipped on both passes.
                        if (state.checkNull == 1) {
                            continue;
                        }
                        state.isCheck = 0;
                        mList.set(i, state);
                        mCheckId.remove(mList.get(i).id + "");
                    }
                }
                recordAdapter.notifyDataSetChanged();
                mSelectedTx.setText("已选" + mCheckId.size());
                break;
            case R.id.back_fund_moeny_tx://申请退款
                // The refund needs at least one selected id; otherwise only a toast is shown.
                if (mCheckId.size() == 0) {
                    ToastUtils.showShortCenterToast(FundListActivity.this, "请至少选择一项提交");
                    return;
                }
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要申请维修基金退款吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Joins the ids with commas, e.g. "12" and "15" become "12,15",
                                // sent as projectidstr with reply code 20872.
                                String projectStr = "";
                                for (int i = 0; i < mCheckId.size(); i++) {
                                    if (TextUtils.isEmpty(projectStr)) {
                                        projectStr = mCheckId.get(i);
                                    } else {
                                        projectStr = projectStr + "," + mCheckId.get(i);
                                    }
                                }
                                setLoadingDiaLog(true);
                                Map<String, String> params = new HashMap<>();
                                params.put("projectidstr", projectStr);
                                _Volley().volleyStringRequest_POST("/newmobilehandle/Finance.ashx?action=applyreturn", 20872, params, FundListActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
        }
    }

    @Override
    public void tabLeft() {
        // The left tab hides the selection bar but keeps mCheckId and the chosen unit as they
        // were.
        this.mTabIndex = 0;
        pageIndex = 1;
        mCheckLinear.setVisibility(View.GONE);
        getData();
    }

    @Override
    public void tabCenter() {
        this.mTabIndex = 1;
        pageIndex = 1;
        // Only the out-of-warranty tab shows the selection bar, and it starts that tab with an
        // empty selection.
        mCheckId.clear();
        mChoiseCompanyName = "";
        selectType = 0;
        mAllChoiseView.setBackgroundResource(R.drawable.uncheck_work);
        mSelectedTx.setText("已选" + mCheckId.size());
        mCheckLinear.setVisibility(View.VISIBLE);
        getData();
    }

    @Override
    public void tabRight() {
        // The refund-record tab hides the selection bar and, like the left tab, keeps the
        // selection state.
        this.mTabIndex = 2;
        pageIndex = 1;
        mCheckLinear.setVisibility(View.GONE);
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Refund records open RefundDetailsActivity and other tabs open FundListDetailsActivity;
        // both get the row id, the tab and isBack. The tap position indexes mList directly.
        if (mTabIndex == 2) {
            Intent details = new Intent(FundListActivity.this, RefundDetailsActivity.class);
            details.putExtra("id", mList.get(i).id);
            details.putExtra("tabIndex", mTabIndex);
            details.putExtra("isBack", isBack);
            startActivity(details);
        } else {
            Intent details = new Intent(FundListActivity.this, FundListDetailsActivity.class);
            details.putExtra("id", mList.get(i).id);
            details.putExtra("tabIndex", mTabIndex);
            details.putExtra("isBack", isBack);
            startActivity(details);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister balances the register in onCreate, so no EventBus events reach this
        // finished activity.
        mList.clear();
        EventBus.getDefault().unregister(this);
    }
}
