/*
 * Shows a paged list of payment-apply records from the server, with a pull-to-refresh scroll view,
 * a search box, a three-tab filter dropdown and per-row or select-all checkboxes. Startup sends
 * request 357 for the filter options, and its success handler binds them and then calls getData,
 * which posts the paged list request 355. Bind fills mList from each 355 reply, and on the first
 * page it also parses the tab options into mScreenEntity. Tab and dropdown clicks write timeId,
 * rangeId or postId, reset pageIndex to 1 and fetch again, while the filter panel's submit copies
 * selectId into mSubmitSelectId, which getData sends.
 */
package com.mobile.cloudcubic.home.finance.supplier.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;
import com.mobile.cloudcubic.home.finance.supplier.adapter.PaymentApplyListAdapter;
import com.mobile.cloudcubic.home.push.decoration.InstalledMapActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenButtonTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 付款申请
 */
public class PaymentApplyListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,ScreenButtonTabView.onScreenTabCick {

    private SideslipListView gencenter_list;

    private PullToRefreshScrollView mScrollView;

    private SearchView searchView;

    /**
     * Rows shown by recordAdapter, which holds this same list, so each change here needs
     * notifyDataSetChanged before it shows on screen.
     */
    private ArrayList<ProjectPayment> mList = new ArrayList<>();
    private PaymentApplyListAdapter recordAdapter;

    /**
     * Search text sent as keyWord; the empty string means no keyword filter.
     */
    private String keyWord="";
    /**
     * Base path for request 355; getData sends it with nothing added after tabIndex=.
     */
    private String url;
    /**
     * One-based page number for the next request: 1 replaces mList in Bind, higher values append
     * to it.
     */
    private int pageIndex = 1;
    /**
     * Ids of the chosen time, range and user options; 0 means none chosen, and postId is only sent
     * when above 0.
     */
    private int timeId, rangeId, postId;//时间、范围、职务
    /**
     * Name and type of the job-title entry last tapped in the type list; postName finds where the
     * chosen user's state is saved, and postType is prefixed to postId in the request.
     */
    private String postName;
    private String postType;
    /**
     * False until Bind has parsed the tab options from a first-page reply; pull-down sets it back
     * to false so they are parsed again.
     */
    private boolean isAddScreen;

    private ScreenButtonTabView tabBtn;
    private RelativeLayout mListRela;
    private TextView mClearScreenTx;
    private LinearLayout tableftLinear;
    private TextView tableft;
    private View tableftView;
    private View mViewList;
    /**
     * Set to 1 by the "PaymentApplyList" event; from then on every 355 success and every failure
     * broadcasts mList, and no shown code sets it back.
     */
    private int isSendBR ; //定义判断是否刷新广播参数

    private LinearLayout mCheckLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy; while registered, onEventMainThread receives posted String
        // events.
        EventBus.getDefault().register(this); //注册广播
        SysApplication.getInstance().addActivity(this);
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索项目名称或客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);

        tabBtn = (ScreenButtonTabView) findViewById(R.id.tabBtn_view);
        tabBtn.setSettingTable(1, 1, 0);
        tabBtn.setContent("待付款单", "付款记录", "");
        tabBtn.setOnTabClick(this);
        tableftLinear = (LinearLayout) findViewById(R.id.timesrccen_linear);
        tableft = (TextView) findViewById(R.id.timesrccen_tx);
        tableftView = findViewById(R.id.timesrccen_view);
        tableftLinear.setOnClickListener(this);

        mCheckLinear = (LinearLayout) findViewById(R.id.check_linear);
        mAllChoiseLinear = (LinearLayout) findViewById(R.id.all_choise_linear);
        mAllChoiseView = findViewById(R.id.all_choise_view);
        mSelectedTx = (TextView) findViewById(R.id.selected_tx);
        mBackFundMoenyTx = (TextView) findViewById(R.id.back_fund_moeny_tx);
        mAllChoiseLinear.setOnClickListener(this);
        mBackFundMoenyTx.setOnClickListener(this);

        // Must run before the adapters below are set, because it looks up mTypeChildList,
        // mTypeList and mChildList.
        initScreenView();

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editTx) {
                // A new search restarts at page 1 so Bind clears the old rows before adding the
                // matches.
                pageIndex = 1;
                // Strips the "&keyword=" prefix if the search view adds one, so "&keyword=abc"
                // becomes "abc".
                keyWord = editTx.replace("&keyword=", "");
                getData();
            }
        });

        url = "/mobileHandle/myproject/myprojectlist.ashx?action=newpiesingleinfo&tabIndex=";
        recordAdapter = new PaymentApplyListAdapter(this, mList);
        // Toggles one row: isCheck 1 becomes 0 and its id is dropped from mCheckId, 0 becomes 1
        // and its id is added.
        recordAdapter.setFundBack(new PaymentApplyListAdapter.FundBack() {
            @Override
            public void getChoise(int position) {
                if(mList.get(position).isCheck == 1){
                    ProjectPayment data = mList.get(position);
                    data.isCheck = 0;
                    mList.set(position,data );
                    mCheckId.remove(""+mList.get(position).id);
                }else{
                    ProjectPayment data = mList.get(position);
                    data.isCheck = 1;
                    mList.set(position,data);
                    // Removing before adding keeps each id at most once, so a row checked twice
                    // still counts once in the "已选" total.
                    mCheckId.remove(""+mList.get(position).id);
                    mCheckId.add(""+mList.get(position).id);
                }

                recordAdapter.notifyDataSetChanged();
                mSelectedTx.setText("已选" + mCheckId.size());
            }
        });

        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH mode allows pull-down, which resets everything, and pull-up, which loads the next
        // page.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clears the keyword, both filter maps, all tab choices and the whole selection,
                // so the reload starts from an unfiltered first page.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear(); //重置搜索框内容
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 0;
                rangeId = 0;
                postId = 0;
                postName = "";
                postType = "";
                isAddScreen = false;
                mCheckId.clear();
                selectType = 0;
                mAllChoiseView.setBackgroundResource(R.drawable.uncheck_work);
                mSelectedTx.setText("已选" + mCheckId.size());
                // 下拉刷新最新数据
                setLoadingDiaLog(true);
                // Fetches the filter options again; the 357 success handler then calls getData,
                // which reloads page 1.
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&projecttype=3", 357, PaymentApplyListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for the next page; if it fails, onFailure steps pageIndex back so a later
                // pull-up asks for the same page again.
                pageIndex++;
                getData();
            }
        });

        // The filter-panel adapter gets selectId itself, so that map holds the pending panel
        // choices, which the submit button copies into mSubmitSelectId.
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity,selectId);
        mTypeChildList.setAdapter(mTypeAdapter);

        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);

        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);

        setLoadingDiaLog(true);
        // First request of the screen; the list itself is loaded only after this reply succeeds.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=morescreen&projecttype=3", 357, this);
    }

    /**
     * Posts request 355 for pageIndex with Config.pageSize rows, built from the keyword, the
     * submitted panel filters and the tab choices; the reply reaches onSuccess.
     */
    public void getData(){
        setLoadingDiaLog(true);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("keyWord",keyWord);
        // Each panel filter is read by its label key and sent as the empty string when not
        // submitted; the same customer-type value goes out under both projecttype and
        // newProjectType.
        maps.put("projecttype", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        maps.put("newProjectType", mSubmitSelectId.get("客户类型") == null ? "" : mSubmitSelectId.get("客户类型"));
        maps.put("opponent", mSubmitSelectId.get("竞争对手") == null ? "" : mSubmitSelectId.get("竞争对手"));
        maps.put("treasurestate", mSubmitSelectId.get("报备状态") == null ? "" : mSubmitSelectId.get("报备状态"));
        maps.put("measurement", mSubmitSelectId.get("测量状态") == null ? "" : mSubmitSelectId.get("测量状态"));
        maps.put("talkcount", mSubmitSelectId.get("洽谈次数") == null ? "" : mSubmitSelectId.get("洽谈次数"));
        maps.put("leve", mSubmitSelectId.get("重要程度") == null ? "" : mSubmitSelectId.get("重要程度"));
        maps.put("state", mSubmitSelectId.get("项目状态") == null ? "" : mSubmitSelectId.get("项目状态"));
        maps.put("active", mSubmitSelectId.get("参与活动") == null ? "" : mSubmitSelectId.get("参与活动"));
        maps.put("source", mSubmitSelectId.get("来源类型") == null ? "" : mSubmitSelectId.get("来源类型"));
        // Time and range are always sent, as "0" when nothing is chosen.
        maps.put("datetimescree", timeId + "");
        maps.put("scope", rangeId + "");
        // Example: postType "2" and postId 15 send position "2|15"; with no user chosen the key is
        // left out.
        if (postId > 0) {
            maps.put("position", postType + "|" + postId);
        }
        _Volley().volleyStringRequest_POST_PAGE(url+"", pageIndex, Config.pageSize, 355, maps, this);
    }

    //配合EventBus刷数据
    public void onEventMainThread(String event){
        // Loads one more page and turns on the refresh broadcast that onSuccess and onFailure send
        // with mList.
        if (event.equals("PaymentApplyList")) {
            isSendBR = 1;
            pageIndex++;
            getData();
        }
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_supplier_apply_paymentapplylist_activity);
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
        return "付款申请";
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every reply, whatever its code, first hides the loading dialog and ends any
        // pull-to-refresh animation.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Only status 200 binds rows; any other status shows the server's msg through
            // DialogBox.alertFins.
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
                // The intent carries the whole mList under "customerList", limited to this app's
                // package.
                if(isSendBR == 1) {
                    sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
                }
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Fills the filter panel's groups, then starts the first list request, so the list
                // always follows the filter options.
                mScreenTypeBind(jsonObject);
                getData();
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // On status 200 posts Boolean true on the EventBus before showing the server
                // message.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (code == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                // On status 200 shows the message as a toast and reloads with the current
                // pageIndex and filters.
                getData();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * 查询失败
     */
    @Override
    public void onFailure(Object error, int code) {
        // Handles a failure of any request: hides the dialog, ends the refresh and passes the
        // error to Config.setRequestFailure.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Sends the same refresh broadcast as a successful 355 reply, so receivers are updated
        // even when the request fails.
        if(isSendBR == 1) {
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
        }
        Config.setRequestFailure(this,error);
        // Example: a failed page 3 sets pageIndex back to 2; a failure at page 1 with no rows
        // loaded closes the activity.
        if(pageIndex>1){
            pageIndex--;
        }else if(mList.size()==0){
            finish();
        }
    }

    /**
     * 解析数据
     */
    public void Bind(String result) {
        // The reply's data field is itself JSON text, so it is parsed a second time before rows
        // and screeModule are read.
        JSONObject objResult = JSON.parseObject(result);
        JSONObject json = JSON.parseObject(objResult.getString("data"));
        // Page 1 replaces the rows; later pages append to them.
        if (pageIndex == 1) {
            mList.clear();
            if (!isAddScreen) {
                isAddScreen = true;
                mScreenBind(json);
            }
        }
        // A reply without rows adds nothing but still refreshes the adapter.
        JSONArray aryData = JSON.parseArray(json.getString("rows"));
        if (aryData != null) {
            for (int i = 0; i < aryData.size(); i++) {
                JSONObject ajson = JSON.parseObject(aryData.get(i).toString());
                if (ajson != null) {
                    ProjectPayment entity = new ProjectPayment();
                    entity.id = ajson.getIntValue("id");
                    // Every row is given isNeedCheck 1, which the adapter receives with the row.
                    entity.isNeedCheck = 1;
                    // The display name joins property name, floor code and room code with no
                    // separator, and row taps pass this text on.
                    entity.name = ajson.getString("propertyName") + ajson.getString("floorCode") + ajson.getString("roomCode");
                    entity.content = ajson.getString("content");
                    // The money1 and money2 fields hold the conversion time and creator name from
                    // the reply.
                    entity.money1 = ajson.getString("converDateTime");
                    entity.money2 = ajson.getString("createName");
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    //头部筛选项接口数据
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();//筛选数据
    /**
     * Groups for the filter panel, filled from request 357 by mScreenTypeBind; mScreenEntity above
     * holds the tab dropdown groups parsed by mScreenBind.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();//筛选数据
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();
    private ListView mTypeList, mChildList;
    private ScrollView mTypeChildView;
    private ListViewScroll mTypeChildList;
    private AllCustomerScreenAdapter mTypeAdapter;
    /**
     * selectId holds the panel choices not yet submitted; mSubmitSelectId holds the submitted ones
     * that getData sends.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    private HashMap<String, String> mSubmitSelectId = new HashMap<>();
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;

    /**
     * Each flag is 1 while its tab's dropdown is open; setClearNumberScreen sets all four
     * together, so at most one is 1.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;//是否在筛选窗口 1、在筛选只针对当下阶段

    /**
     * 获取筛选项数据
     */
    public void mScreenBind(JSONObject json) {
        // Rebuilds the tab dropdown groups from screeModule; each group keeps its name and its
        // option list.
        mScreenEntity.clear();
        JSONArray aryData = JSON.parseArray(json.getString("screeModule"));
        if (aryData != null) {
            for (int i = 0; i < aryData.size(); i++) {
                JSONObject ajson = JSON.parseObject(aryData.get(i).toString());
                if (ajson != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = ajson.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray chilArray = JSON.parseArray(ajson.getString("chilModuleRows"));
                    if (chilArray != null) {
                        for (int j = 0; j < chilArray.size(); j++) {
                            JSONObject chilJson = JSON.parseObject(chilArray.get(j).toString());
                            if (chilJson != null) {
                                ChangeScreen en = new ChangeScreen();
                                // The job-title group's entries carry a type and a nested user
                                // list from userRows, used by the second column; other groups'
                                // entries carry an id and a cleared state.
                                if (ajson.getString("name").equals("职务")) {
                                    en.name = chilJson.getString("str");
                                    en.type = chilJson.getString("type");
                                    en.userList = new ArrayList<>();
                                    JSONArray userArray = JSON.parseArray(chilJson.getString("userRows"));
                                    if (userArray != null) {
                                        for (int k = 0; k < userArray.size(); k++) {
                                            JSONObject userJson = JSON.parseObject(userArray.get(k).toString());
                                            if (userJson != null) {
                                                ChangeScreen uen = new ChangeScreen();
                                                uen.id = userJson.getIntValue("id");
                                                uen.name = userJson.getString("userName");
                                                en.userList.add(uen);
                                            }
                                        }
                                    }
                                } else {
                                    en.id = chilJson.getIntValue("id");
                                    en.name = chilJson.getString("str");
                                    en.state = 0;
                                    en.userList = new ArrayList<>();
                                }
                                entity.mScreenList.add(en);
                            }
                        }
                    }
                    mScreenEntity.add(entity);
                }
            }
        }
    }

    /**
     * 根据阶段筛选
     */
    public void mScreenTypeBind(JSONObject json) {
        // Rebuilds the filter panel groups from the 357 reply's data.rows, each option starting
        // unselected with state 0.
        mScreenTypeEntity.clear();
        JSONObject objResult = JSON.parseObject(json.getString("data"));
        JSONArray aryData = JSON.parseArray(objResult.getString("rows"));
        if (aryData != null) {
            for (int i = 0; i < aryData.size(); i++) {
                JSONObject ajson = JSON.parseObject(aryData.get(i).toString());
                if (ajson != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = ajson.getString("moduleStr");
                    // Each group's number, passed to the panel adapter with it, is 3, except 1 for
                    // the group labelled "参与活动".
                    entity.number = 3;
                    if (ajson.getString("moduleStr").equals("参与活动")) {
                        entity.number = 1;
                    }
                    entity.mScreenList = new ArrayList<>();
                    JSONArray chilArray = JSON.parseArray(ajson.getString("chilModuleArr"));
                    if (chilArray != null) {
                        for (int j = 0; j < chilArray.size(); j++) {
                            JSONObject chilJson = JSON.parseObject(chilArray.get(j).toString());
                            if (chilJson != null) {
                                ChangeScreen en = new ChangeScreen();
                                en.id = chilJson.getIntValue("id");
                                en.name = chilJson.getString("str");
                                en.state = 0;
                                entity.mScreenList.add(en);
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
    public void onClick(View v) {
        // Handles the filter panel buttons, the dropdown backdrop, the left tab, select-all and
        // the bottom action.
        switch (v.getId()) {
            case R.id.clear_screen_tx:
                //重置
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        mScreenTypeEntity.get(i).mScreenList.get(j).state = 0;
                    }
                }
                // Reset clears only the pending panel choices; mSubmitSelectId is untouched, so
                // the current list query stays until submit.
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:
                //确定筛选
                mSubmitSelectId.clear();
                // A copy is taken so later panel edits in selectId do not change the query until
                // the next submit.
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();

                // Submitting also closes any open dropdown and clears the tab styling.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.list_view:
                //关闭筛选窗口
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tableft.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                tableftView.setBackgroundResource(R.drawable.icon_down_nor);
                tabBtn.setClearStyle();
                break;
            case R.id.timesrccen_linear:
                // With the dropdown hidden, tapping the left tab opens the time options, or closes
                // them if that tab was already marked open; with it shown, the tap closes it.
                if (mListRela.getVisibility() == View.GONE) {
                    mTypeList.setVisibility(View.VISIBLE);
                    mTypeChildView.setVisibility(View.GONE);
                    mChildList.setVisibility(View.GONE);

                    if (isScreen1 == 0) {
                        setClearNumberScreen(1, 0, 0, 0);
                        setScreenData("时间");
                        mListRela.setVisibility(View.VISIBLE);
                    } else {
                        mListRela.setVisibility(View.GONE);
                        tabBtn.setClearStyle();
                        isScreen1 = 0;
                    }
                    tableft.setTextColor(getResources().getColor(R.color.wuse37));
                    tableftView.setBackgroundResource(R.drawable.icon_down_sel);
                } else {
                    setClearNumberScreen(0, 0, 0, 0);
                    mListRela.setVisibility(View.GONE);
                    tableft.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                    tableftView.setBackgroundResource(R.drawable.icon_down_nor);
                }
                break;
            case R.id.all_choise_linear:
                // selectType 0 checks every loaded row and 1 unchecks them; rows loaded later by
                // pull-up start unchecked.
                if (selectType == 0) {
                    mAllChoiseView.setBackgroundResource(R.drawable.selected_work);
                    selectType = 1;
                    for (int i = 0; i < mList.size(); i++) {
                        ProjectPayment data = mList.get(i);
                        data.isCheck = 1;
                        mList.set(i, data);
                        // Removing each id before adding keeps mCheckId free of duplicates, so the
                        // count stays the number of checked rows.
                        mCheckId.remove(""+mList.get(i).id);
                        mCheckId.add(""+mList.get(i).id);
                    }
                } else{
                    mAllChoiseView.setBackgroundResource(R.drawable.uncheck_work);
                    selectType = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        ProjectPayment data = mList.get(i);
                        data.isCheck = 0;
                        mList.set(i, data);
                        mCheckId.remove(""+mList.get(i).id);
                    }
                }
                recordAdapter.notifyDataSetChanged();
                mSelectedTx.setText("已选" + mCheckId.size());
                break;
            case R.id.back_fund_moeny_tx:
                // A preference value of 1 blocks the map page and shows an alert; any other value
                // opens InstalledMapActivity.
                if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_Prohibit_Location") == 1) {
                    DialogBox.alert(this, "当前公司未配置地图Key，无法使用，请联系管理员！");
                } else {
                    Intent intent = new Intent(this, InstalledMapActivity.class);//前往地图页面
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void tabLeft() {//时间范围
        // Shows the first column only, then opens the time options or, if this tab was already
        // open, closes the dropdown.
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0, 0, 0);
            setScreenData("时间");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    @Override
    public void tabCenter() {//范围
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            setScreenData("范围");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    @Override
    public void tabRight() {//职务
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        // The user column stays visible only when a user has already been chosen.
        if (postId > 0) {
            mChildList.setVisibility(View.VISIBLE);
        } else {
            mChildList.setVisibility(View.GONE);
        }
        if (isScreen3 == 0) {
            setClearNumberScreen(0, 0, 1, 0);
            setScreenData("职务");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen3 = 0;
        }
    }

    //设置点击状态
    private void setClearNumberScreen(int number1, int number2, int number3, int number4) {
        // Setting all four at once keeps only one dropdown marked open.
        isScreen1 = number1;
        isScreen2 = number2;
        isScreen3 = number3;
        isScreen4 = number4;
    }

    private void setScreenData(String name) {
        // Copies the named group's options into mScreenList, the list shown by the type column;
        // only the first group with that name is used.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    //设置点击状态
    private void setScreenDataState(String name) {
        // Writes the type column's options back into the named group; mScreenList is a separate
        // list, so clearing the group's list does not empty it.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    //设置点击职务子级状态
    private void setScreenUserDataState(String name) {
        // Replaces the user list of each entry whose name matches with mUserList; break ends only
        // the inner loop, so every group is searched.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                if (mScreenEntity.get(i).mScreenList.get(j).name.equals(name)) {
                    mScreenEntity.get(i).mScreenList.get(j).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(j).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void setScreenUserDataClearState(String name) {
        // Resets the state of every user under the named group so only the user chosen next is
        // marked.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                for (int j = 0; j < mScreenEntity.get(i).mScreenList.size(); j++) {
                    for (int k = 0; k < mScreenEntity.get(i).mScreenList.get(j).userList.size(); k++) {
                        mScreenEntity.get(i).mScreenList.get(j).userList.get(k).state = 0;
                    }
                }
                break;
            }
        }
    }

    private void setScreenDataClearState() {
        // Unmarks every option in the type column before one is marked, so one option is selected
        // at a time.
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A row tap passes the row's display name to Config.setCameraProjectAddress; an index
        // outside mList is logged and shows a toast instead.
        if (adapterView.getId() == R.id.gencenter_list) {
            ProjectPayment entity = null;
            try {
                entity = mList.get(i);
            } catch (IndexOutOfBoundsException e) {
                Log.e("AllCustomerListActivity", e.toString());
            }
            if (entity != null) {
                Config.setCameraProjectAddress(this,entity.name);
            } else {
                ToastUtils.showShortToast(this, "该客户暂无详情！");
            }
        } else if (adapterView.getId() == R.id.type_list) {
            // The open tab decides what a type-column tap means: time and range fetch at once,
            // while job title only fills the user column.
            if (isScreen1 == 1) {
                //时间
                setScreenDataClearState();
                ChangeScreen ent = mScreenList.get(i);
                timeId = ent.id;
                pageIndex = 1;
                ent.state = 1;
                mScreenList.set(i, ent);
                setScreenDataState("时间");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();

                getData();
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen ent = mScreenList.get(i);
                rangeId = ent.id;
                pageIndex = 1;
                ent.state = 1;
                mScreenList.set(i, ent);
                setScreenDataState("范围");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();

                getData();
            } else if (isScreen3 == 1) {
                // No request here; the list is reloaded only after a user is chosen in the user
                // column, which sets postId.
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen ent = mScreenList.get(i);
                postName = ent.name;
                postType = ent.type;
                mUserList.clear();
                mUserList.addAll(ent.userList);
                ent.state = 1;
                mScreenList.set(i, ent);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (adapterView.getId() == R.id.child_list) {
            // Choosing a user sets postId, saves the user mark under the entry named postName,
            // closes the dropdown and reloads page 1.
            setScreenUserDataClearState("职务");
            ChangeScreen ent = mUserList.get(i);
            postId = ent.id;
            pageIndex = 1;
            ent.state = 1;
            mUserList.set(i, ent);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();

            getData();
        }
    }

    private void initScreenView() {
        // Finds the filter panel views and attaches click handlers for the backdrop, reset and
        // submit.
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (ListView) findViewById(R.id.type_list);
        mChildList = (ListView) findViewById(R.id.child_list);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mClearScreenTx = (TextView) findViewById(R.id.clear_screen_tx);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mTypeChildView = (ScrollView) findViewById(R.id.typechild_view);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        mViewList = findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);
        mClearScreenTx.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    private LinearLayout mAllChoiseLinear;
    private View mAllChoiseView;
    private TextView mSelectedTx, mBackFundMoenyTx;
    /**
     * Select-all mode: 0 means the next tap checks every row, 1 means it unchecks them.
     */
    private int selectType ;//0未选 1全选
    /**
     * Ids of checked rows as strings; its size is shown in the "已选" label.
     */
    private ArrayList<String> mCheckId = new ArrayList<>();

    private Button mSubmitBtn;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open dropdown; only when none is open does it close the activity.
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            }else {
                finish();
            }
            // Returns false for the back key in both branches.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Empties the row list and unregisters from the EventBus to match the registration in
        // onCreate.
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }
}
