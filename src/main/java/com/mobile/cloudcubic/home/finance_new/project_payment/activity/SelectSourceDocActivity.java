/*
 * Shows a paged list of source bills for one applicant and returns the rows the user ticks.
 * onCreate first asks for the filter categories (request code 357). When that succeeds,
 * mScreenTypeBind fills the category panel and the first page of bills is loaded through getData
 * (request code 355), with onSuccess routing each response by its code. Pull-to-refresh, the
 * search screen and the panel's submit button all reset or advance pageIndex and call getData
 * again, sharing pageIndex and mKeyWord as the query state. Ticks live on the BillReceipt items in
 * mList, and save_submit_btn gathers them into the result.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.finance_new.project_payment.adapter.SelectSourceDocListAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择源单（项目付款）
 */
public class SelectSourceDocActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ScreenTermTabView.onScreenTabCick {
    private PullToRefreshScrollView mScrollView;
    private ScreenTermTabView tabBtn;
    private TextView mClearScreenTx;
    private Button mSubmitBtn;
    private AllCustomerScreenAdapter mTypeAdapter;
    private SelectSourceDocListAdapter mAdapter;
    private RelativeLayout mListRela;
    /**
     * Rows backing the list adapter. Page 1 replaces its contents and later pages append to it,
     * and each item's isChose flag holds the user's tick.
     */
    private List<BillReceipt> mList = new ArrayList<>();
    /**
     * Receives the same items as mList on every load and is cleared together with it on page 1.
     */
    private List<BillReceipt> mAllList = new ArrayList<>();
    /**
     * 1-based page number sent with each bill request. When it is 1, onSuccess clears both lists
     * before adding the new items.
     */
    private int pageIndex = 1;
    /**
     * Applicant id sent as sqr. An empty or missing extra becomes "0".
     */
    private String payeeId = "";
    private String mKeyWord = "";
    private int platformAccount;
    private int accountId;
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;
    private View mViewList;
    private int choseCount;
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * Chosen category id per filter key, shared with mTypeAdapter. mScreenTypeBind writes the key
     * "类别", and the clear button empties the map.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    /**
     * Copy of selectId taken when the filters load or are submitted, and emptied by the clear
     * button.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        payeeId = getIntent().getStringExtra("payeeId");
        // The fallback keeps payeeId non-null, which getData relies on when it calls
        // payeeId.equals.
        if (TextUtils.isEmpty(payeeId)) {
            payeeId = "0";
        }
        platformAccount = getIntent().getIntExtra("platformAccount", 0);
        accountId = getIntent().getIntExtra("accountId", 0);
        setOperationImage(R.mipmap.icon_all_search_sel);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("类别", "", "", "");
        tabBtn.setSettingTable(1, 0, 0, 0);
        tabBtn.setOnTabClick(this);
        tabBtn.setVisibility(View.GONE);
        // Must run before the adapter is attached below, because it looks up mTypeChildList.
        initScreenView();
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);
        findViewById(R.id.save_submit_btn).setOnClickListener(this);
        ListViewScroll listView = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(listView, this);
        // Both pull directions are enabled: pulling down reloads page 1 and pulling up fetches the
        // next page.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down drops any search keyword as well as rewinding to page 1.
                pageIndex = 1;
                mKeyWord = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Advances before the request, so onSuccess appends rather than replaces because
                // pageIndex is no longer 1.
                ++pageIndex;
                getData();
            }
        });
        mAdapter = new SelectSourceDocListAdapter(this, mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        setLoadingDiaLog(true);
        // Bills are not requested here. The filter response (357) triggers the first getData call,
        // so a failed filter request leaves the list empty.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetFilter?filterModulesCode=xmfkyd", 357, this);
    }

    /**
     * Builds the bill query from sqr and keyword, and adds accountId only when platformAccount is
     * 1 and payeeId equals the literal in the condition. The object is wrapped under "With_array"
     * and posted with pageIndex and Config.pageSize, and the reply comes back with code 355.
     */
    private void getData() {
        setLoadingDiaLog(true);
        JSONObject param = new JSONObject();
        if (platformAccount == 1 && payeeId.equals("100000000")) {
            param.put("accountId", accountId);
        }
        param.put("sqr", payeeId);
        param.put("keyword", mKeyWord);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Financial/GetSourceBillInfo", pageIndex, Config.pageSize, 355, mapParameter(put("With_array", param)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_select_source_doc_activity);
    }

    @Override
    protected void onBackClick(View mIvBack) {
        finish();
    }

    @Override
    protected void onIntentClick(View mIntentBtn) {
        // Opens the search screen. Its reply, with result code 338, is handled in onActivityResult
        // under request 294.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 10), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    protected String setTitleString() {
        return "选择源单";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Responses with either code stop the loading dialog and any pull-refresh animation first.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            int status = json.getIntValue("status");
            if (status == 200) {
                // Only the first page replaces existing rows. For example, after pulling up to
                // page 3 the new items are appended after pages 1 and 2.
                if (pageIndex == 1) {
                    mList.clear();
                    mAllList.clear();
                }
                JSONArray data = JSON.parseArray(json.getString("data"));
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        // Elements that don't parse to an object are skipped. getIntValue yields 0
                        // for absent numeric fields.
                        JSONObject objectJson = JSON.parseObject(data.get(i).toString());
                        if (objectJson != null) {
                            BillReceipt item = new BillReceipt();
                            item.id = objectJson.getIntValue("dataId");
                            item.datalocalid = objectJson.getIntValue("datalocalid");
                            item.title = objectJson.getString("appendTitle");
                            item.byType = objectJson.getIntValue("byType");
                            item.sqr = objectJson.getIntValue("sqr");
                            // Server fields land in differently named BillReceipt fields. The
                            // applicant name goes to numberStr, which save_submit_btn later
                            // returns as payeeName.
                            item.numberStr = objectJson.getString("sqrUserName");
                            item.cId = objectJson.getIntValue("projectInfo");
                            item.name = objectJson.getString("projectName");
                            item.paidStr = objectJson.getString("allprice");
                            item.receivablePrice = objectJson.getString("receivablePrice");
                            item.VATAmountStr = objectJson.getString("realPrice");//实付金额
                            item.unpaidStr = objectJson.getString("noPrice");
                            item.preparerStr = objectJson.getString("discountPrice");//优惠金额
                            item.savePrice = objectJson.getString("savePrice");//处理中金额
                            item.remark = objectJson.getString("remark");
                            mList.add(item);
                            mAllList.add(item);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            int status = json.getIntValue("status");
            if (status == 200) {
                // Binding picks a default child per group before the selection is copied and page
                // 1 is requested.
                mScreenTypeBind(json);
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
        }
    }

    /**
     * Rebuilds the category groups. Each group is multi-choice with number 4, its first child
     * starts selected, and that child's id is written to selectId under "类别". All groups share
     * that one key, so with groups whose first children have ids 3 and 7, selectId ends holding
     * "7".
     */
    public void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        JSONObject resultObject = JSON.parseObject(json.getString("data"));
        JSONArray array = JSON.parseArray(resultObject.getString("screeModule"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject indexJson = JSON.parseObject(array.get(i).toString());
                if (indexJson != null) {
                    AllCustomerEntity bean = new AllCustomerEntity();
                    bean.name = indexJson.getString("name");
                    bean.number = 4;
                    bean.isMultipleChoice = 1;
                    bean.mScreenList = new ArrayList<>();
                    JSONArray childArray = JSON.parseArray(indexJson.getString("childArray"));
                    if (childArray != null) {
                        for (int j = 0; j < childArray.size(); j++) {
                            JSONObject indexChildJson = JSON.parseObject(childArray.get(j).toString());
                            if (indexChildJson != null) {
                                ChangeScreen section = new ChangeScreen();
                                section.id = indexChildJson.getIntValue("id");
                                section.name = indexChildJson.getString("str");
                                if (j == 0) {
                                    section.state = 1;
                                    selectId.put("类别", "" + section.id);
                                } else {
                                    section.state = 0;
                                }
                                bean.mScreenList.add(section);
                            }
                        }
                    }
                    mScreenTypeEntity.add(bean);
                }
            }
        }
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the clicked row's tick between 0 and 1. Position indexes mList directly, so the
        // adapter must show mList in the same order.
        BillReceipt temp = mList.get(position);
        if (temp.isChose == 1) {
            temp.isChose = 0;
        } else {
            temp.isChose = 1;
        }
        mList.set(position, temp);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the search screen's expected reply. Any other result, such as a cancel,
        // keeps the current list.
        if (requestCode == 294 && resultCode == 338) {
            pageIndex = 1;
            String content = data.getStringExtra("searchStr");
            // The search screen returns a query fragment, and stripping the prefix turns
            // "&keyword=abc" into "abc". Page 1 is then reloaded with that keyword.
            mKeyWord = content.replace("&keyword=", "");
            getData();
        }
    }


    @Override
    public void tabLeft() {
        // Toggles the filter panel. Closing it also resets the tab's style.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_screen_tx://清空内容
                // Unticks every category and empties both selection maps without reloading. The
                // list changes only after submit.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mSubmitSelectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:
                // Copies the current choices, reloads page 1 and closes the panel.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.list_view:
                // Tapping the backdrop closes the panel without applying the choices.
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.save_submit_btn:
                // Collects ticked rows in list order. payeeId and payeeName come from the last
                // ticked row, so ticking rows with sqr 5 and then, further down, sqr 9 returns
                // payeeId "9".
                List<BillReceipt> list = new ArrayList<>();
                String selectPayeeId = "", selectPayeeName = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isChose == 1) {
                        selectPayeeId = mList.get(i).sqr + "";
                        selectPayeeName = mList.get(i).numberStr;
                        list.add(mList.get(i));
                    }
                }
                // An empty selection shows a toast and keeps the screen open. Otherwise the list
                // is returned under result code 291.
                if (list.size() == 0) {
                    ToastUtils.showShortToast(this, "请先选择源单");
                } else {
                    setResult(291, new Intent().putExtra("payeeId", selectPayeeId)
                            .putExtra("payeeName", selectPayeeName)
                            .putExtra("mData", (Serializable) list));
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter panel and finishes only when the panel is hidden. The
        // back key is handled here in both cases and is never passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化筛选相关布局
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view);
        // The backdrop, the clear text and the submit button all route to onClick.
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        // Sizes the category scroll view from Utils.getUISize with factor 1.15. The cast assumes
        // its parent is a LinearLayout.
        layout.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(layout);
    }
}
