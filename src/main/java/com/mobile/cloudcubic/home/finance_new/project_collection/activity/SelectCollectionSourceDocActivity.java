/*
 * Lets the user pick one or more source receipt bills from a paged server list and hands the picks
 * back to the screen that opened it. onCreate seeds mChoseList from the incoming "mData" extra,
 * builds the views and loads page 1 through getData. Replies tagged 355 are parsed in onSuccess
 * into BillReceipt rows, and rows whose id is already in mChoseList are flagged as chosen. Taps
 * toggle rows in and out of mChoseList, and the save button returns result code 291 with the payer
 * id, payer name and the whole pick list. pageIndex and mKeyWord are shared state read by getData,
 * while mChoseList survives every refresh and page change.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.mobile.cloudcubic.home.finance_new.project_payment.adapter.SelectCollectionSourceDocListAdapter;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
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
 * Serves as list item listener, button listener and tab callback target for ScreenTermTabView; of
 * the tab callbacks only tabLeft has a body.
 */
public class SelectCollectionSourceDocActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, ScreenTermTabView.onScreenTabCick {
    private ScreenTermTabView tabBtn;//顶部按钮控件
    private RelativeLayout mListRela;//筛选框总布局
    private ScrollView mTypeChildView;//筛选子类型区域布局
    private View mViewList;//白色框布局
    private TextView mClearScreenTx;//重置按钮布局
    private Button mSubmitBtn;//提交按钮布局
    private ListViewScroll mTypeChildList;//筛选子类型列表

    /**
     * Holds every row loaded so far across pages; a first-page reply clears it before refilling.
     */
    private List<BillReceipt> mList = new ArrayList<>();//收款单列表详情
    /**
     * Kept separately from mList so picks survive page reloads and refreshes; rows are matched to
     * it by id, not by object identity.
     */
    private List<BillReceipt> mChoseList = new ArrayList<>();//已选择的列表详情
    private SelectCollectionSourceDocListAdapter mAdapter;//收款单列表适配器
    private PullToRefreshScrollView mScrollView;
    /**
     * One-based page number sent with each list request: reset to 1 by pull-down, search and
     * filter submit, raised by pull-up and stepped back when a later page fails.
     */
    private int pageIndex = 1;
    private String mKeyWord = "";
    /**
     * Read from the "cId" extra (0 when absent) and sent as the "id" request parameter.
     */
    private int id;
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    private AllCustomerScreenAdapter mTypeAdapter;//子类型适配器
    /**
     * The same map instance is given to mTypeAdapter at construction, so both share it.
     */
    private HashMap<String, String> selectId = new HashMap<>();//选择类型记录
    /**
     * Holds a copy of selectId taken when the filter submit button is pressed; cleared together
     * with selectId on reset.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();//提交选择类型记录

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_select_source_doc_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The caller must pass a "mData" list, which may be empty; its entries become the starting
        // picks, so bills chosen earlier show as ticked once their rows load.
        @SuppressWarnings("unchecked")
        List<BillReceipt> mData = (List<BillReceipt>) getIntent().getSerializableExtra("mData");
        mChoseList.addAll(mData);

        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // The category tab starts hidden.
        tabBtn.setVisibility(View.GONE);
        tabBtn.setContent("类别", "", "", "");
        tabBtn.setSettingTable(1, 0, 0, 0);
        tabBtn.setOnTabClick(this);
        initScreenView();
        // Must be read before the getData call at the end of onCreate, since the request sends it.
        id = getIntent().getIntExtra("cId", 0);
        // Created only after initScreenView, because mTypeChildList is assigned there.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        findViewById(R.id.save_submit_btn).setOnClickListener(this);

        //初始化组件
        ListViewScroll mListViewScroll = (ListViewScroll) findViewById(R.id.gencenter_list);
        //加载下拉刷新布局
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        //执行下拉刷新初始化
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        //执行空白页面初始化
        ScrollConstants.setListViewEmpty(mListViewScroll, this);
        // Pull-down starts over from page 1 with no keyword, discarding any search term; pull-up
        // asks for the next page and the reply is appended.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                mKeyWord = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                pageIndex++;
                getData();
            }
        });

        mAdapter = new SelectCollectionSourceDocListAdapter(this, mList);
        mListViewScroll.setAdapter(mAdapter);
        mListViewScroll.setOnItemClickListener(this);

        getData();
    }

    /**
     * Posts the keyword and source id with the current page and Config.pageSize; tag 355 routes
     * the reply to the list branch of onSuccess, or to onFailure.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/FinancialGetReceive/GetSourceBillInfo", pageIndex,
                Config.pageSize, 355,
                mapParameter(
                        put("keyword", mKeyWord),
                        put("id", id)),
                this);
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected String setTitleString() {
        return "选择源单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Hides the loading dialog and ends the pull state for any tag before choosing a branch: 355
     * fills the bill list, 357 fills the filter panel.
     */
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject jsons = Utils.jsonIsTrue(result);
            if (jsons.getIntValue("status") == 200) {
                // Page 1 replaces the list and later pages append: for example, 10 rows on page 1
                // followed by 5 on page 2 leaves 15 rows in mList.
                if (pageIndex == 1) {//加载第一页的数据
                    mList.clear();
                }
                JSONArray jsonArray = JSON.parseArray(jsons.getString("data"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                        if (jsonObject != null) {
                            BillReceipt billReceipt = new BillReceipt();
                            billReceipt.id = jsonObject.getIntValue("dataId");//收款单ID
                            billReceipt.title = jsonObject.getString("byTypeStr");
                            billReceipt.byType = jsonObject.getIntValue("byType");
                            billReceipt.isShowYSHXBtn = jsonObject.getIntValue("isShowYSHXBtn");//是否显示销账按钮
                            billReceipt.sqr = jsonObject.getIntValue("custmoUserID");//付款单位ID或者其它人员ID
                            billReceipt.numberStr = jsonObject.getString("custmoUserName");//付款单位名称或者其它人员名称
                            billReceipt.projectId = jsonObject.getIntValue("projectId");
                            billReceipt.gatheringType = jsonObject.getIntValue("gatheringType");
                            billReceipt.name = jsonObject.getString("projectAddress");//项目地址
                            billReceipt.paidStr = jsonObject.getString("receivablePrice");//应收
                            billReceipt.VATAmountStr = jsonObject.getString("realPrice");//实际
                            billReceipt.unpaidStr = jsonObject.getString("noPrice");//未收
                            billReceipt.preparerStr = jsonObject.getString("discountPrice");//折扣
                            billReceipt.apply = jsonObject.getString("applyReturnPrice");//申请退款
                            billReceipt.refunded = jsonObject.getString("realReturnPrice");//已退款
                            billReceipt.takeReceivablePrice = jsonObject.getString("takeReceivablePrice");//提成计算应收
                            billReceipt.takeRealPrice = jsonObject.getString("takeRealPrice");//提成计算实际
                            billReceipt.takeDiscountPrice = jsonObject.getString("takeDiscountPrice");//提成计算折扣
                            billReceipt.takeNoPrice = jsonObject.getString("takeNoPrice");//提成计算未收
                            billReceipt.allprice = jsonObject.getString("allprice");
                            billReceipt.remark = jsonObject.getString("remark");
                            // A linear scan of the picks, so each reply costs rows × picks
                            // comparisons; matching by id lets picks made on earlier loads tick
                            // fresh row objects.
                            for (int j = 0; j < mChoseList.size(); j++) {
                                if (billReceipt.id == mChoseList.get(j).id) {
                                    billReceipt.isChose = 1;
                                    break;
                                }
                            }
                            mList.add(billReceipt);
                        }
                    }
                }

                // Runs only on status 200; any other status shows the server message and leaves
                // mList as it was.
                mAdapter.notifyDataSetChanged();
            } else
                DialogBox.alert(this, jsons.getString("msg"));
        } else if (tag == 357) {
            // Filter modules arrive under this tag; a non-200 status shows the server message
            // through alertFins instead of binding.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                mScreenTypeBind(jsonObject);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * 筛选类型数据绑定
     */
    public void mScreenTypeBind(JSONObject jsonObject) {
        mScreenTypeEntity.clear();
        JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("screeModule"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jToday = JSON.parseObject(jsonArray.get(i).toString());
                if (jToday != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = jToday.getString("name");
                    entity.number = 4;
                    entity.isMultipleChoice = 1;//多选
                    entity.mScreenList = new ArrayList<>();
                    JSONArray jsonArray1 = JSON.parseArray(jToday.getString("childArray"));
                    if (jsonArray1 != null) {
                        for (int j = 0; j < jsonArray1.size(); j++) {
                            JSONObject jsonObject1 = JSON.parseObject(jsonArray1.get(j).toString());
                            if (jsonObject1 != null) {
                                ChangeScreen changeScreen = new ChangeScreen();
                                changeScreen.id = jsonObject1.getIntValue("id");
                                changeScreen.name = jsonObject1.getString("str");
                                changeScreen.state = 0;
                                entity.mScreenList.add(changeScreen);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                }
            }
        }

        mTypeAdapter.notifyDataSetChanged();
    }


    @Override
    public void onFailure(Object error, int tag) {
        // Failure also hides the loading dialog and ends the pull state. On a failed page-up,
        // pageIndex is stepped back, so the next pull-up retries that page.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, error);
    }

    /**
     * Toggles the tapped row: a chosen row is unflagged and its first mChoseList entry with the
     * same id is removed; an unchosen row is flagged and its object appended. For example, tapping
     * chosen bill id 7 drops the id-7 entry even if it came from the incoming extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BillReceipt billReceipt = mList.get(position);

        if (billReceipt.isChose == 1) {
            billReceipt.isChose = 0;

            for (int i = 0; i < mChoseList.size(); i++) {
                if (billReceipt.id == mChoseList.get(i).id) {
                    mChoseList.remove(i);
                    break;
                }
            }

        } else {
            billReceipt.isChose = 1;
            mChoseList.add(billReceipt);
        }

        // Stores the same object back; the notify that follows is what redraws the tick state.
        mList.set(position, billReceipt);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the search screen's reply (request 294, result 338): the "&keyword=" prefix is
        // stripped from searchStr and the list reloads from page 1 with that keyword.
        if (requestCode == 294 && resultCode == 338) {
            // 搜索
            pageIndex = 1;
            mKeyWord = data.getStringExtra("searchStr").replace("&keyword=", "");
            getData();
        }
    }

    @Override
    public void tabLeft() {
        // Toggles the filter panel; closing it also resets the tab's highlight through
        // setClearStyle.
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

    /**
     * 初始化筛选框view
     */
    private void initScreenView() {
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);//选择显示作用区域
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);//清除筛选布局
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);//提交筛选布局
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);//选择显示列表

        mViewList = findViewById(R.id.list_view);//空白区域，点击关闭筛选框
        mViewList.setOnClickListener(this);

        mClearScreenTx.setOnClickListener(this);//清除筛选布局
        mSubmitBtn.setOnClickListener(this);//提交筛选布局

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTypeChildView.getLayoutParams();
        params.height = Utils.getUISize(this, 1.15);
        mTypeChildView.setLayoutParams(params);//设置模块选择view大小
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resets every option's state to unselected and empties both selection maps, but sends
            // no request, so the list keeps its current contents until submit.
            case R.id.clear_screen_tx:
                //所有数据变成未选中
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                selectId.clear();
                mSubmitSelectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            // Tapping the blank area outside the panel closes it the same way the tab does.
            case R.id.list_view:
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            // Builds the result for the caller; mData is gathered only to test whether anything is
            // picked.
            case R.id.save_submit_btn:
                List<BillReceipt> mData = new ArrayList<>();//收款单
                String payeeName = "";//付款单位名称
                String payeeId = "";//付款单位id
                // When several rows are chosen, payeeId and payeeName come from the last chosen
                // row in selection order; earlier rows' payer values are overwritten.
                for (int i = 0; i < mChoseList.size(); i++) {
                    payeeId = mChoseList.get(i).sqr + "";
                    payeeName = mChoseList.get(i).numberStr;
                    mData.add(mChoseList.get(i));
                }


                // Picks held in mChoseList count here, including those on pages not loaded. If
                // mChoseList is empty, the user is asked to select.
                if (mData.size() == 0) {
                    ToastUtils.showShortToast(this, "请先选择源单");
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("payeeId", payeeId);//付款单位Id
                intent.putExtra("payeeName", payeeName);//付款单位名称
                // The result carries mChoseList, not the local mData list. Picks made on pages not
                // loaded in this session still come back, and the check above decides whether
                // anything is selected at all.
                intent.putExtra("mData", (Serializable) mChoseList);//收款单集合
                // Result code 291 is what the caller must check for to read payeeId, payeeName and
                // mData.
                setResult(291, intent);
                finish();

                break;
            // Snapshots the pending selection into mSubmitSelectId, reloads from page 1 and closes
            // the panel.
            case R.id.submit_btn:
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);//保存申请类型list
                pageIndex = 1;
                getData();
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;

        }
    }

    /**
     * Back first closes an open filter panel, otherwise finishes the screen; either way it returns
     * false after handling the key itself, and only other keys reach super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
}
