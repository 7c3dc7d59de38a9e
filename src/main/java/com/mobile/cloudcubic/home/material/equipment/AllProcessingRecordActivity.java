/*
 * Shows a paged list of handling records for one device, with search by bill number,
 * pull-to-refresh and a dropdown filter panel. Startup first requests the filter tree (request id
 * 357). Its success builds the filter options once and then calls getData, which posts the list
 * request (id 355); Bind then fills mList for the adapter. The 时间 and 状态 tabs open the panel with
 * that group's options. Picking one sets timeId or rangeId and reloads from page 1. The
 * isScreen1..isScreen4 flags record which tab's panel is open, so a second tap on the same tab
 * closes it.
 */
package com.mobile.cloudcubic.home.material.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mobile.cloudcubic.home.material.equipment.adapter.AllCollectionReturnAdapter;
import com.mobile.cloudcubic.home.material.equipment.entity.AllEquipment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 处理记录
 */
public class AllProcessingRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick {

    /**
     * Record list inside the pull-to-refresh scroll view; tapping a row opens the details screen
     * for that record.
     */
    private SideslipListView gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * Records from every page loaded so far, shared with recordAdapter. It is cleared only when
     * page 1 is bound, so later pages append to it.
     */
    private ArrayList<AllEquipment> mList = new ArrayList<AllEquipment>();
    private AllCollectionReturnAdapter recordAdapter;
    /**
     * One-based page number sent with each list request. Pull-up and the "AllEquipment" event
     * raise it, a failed request lowers it again, and every new search or filter sets it back to
     * 1.
     */
    private int pageIndex = 1;
    private SearchView searchView;
    private ScreenTermTabView tabBtn;
    /**
     * Search term sent as the "keyWord" field; pull-down empties it together with the search box.
     */
    private String keyWord = "";
    /**
     * List endpoint, built once in onCreate with deviceInfo appended as a query parameter; getData
     * posts to it.
     */
    private String url;
    private Button mStickBtn, mAmapLoc;
    //接收数据
    private int deviceInfo;
    //筛选
    private ListView mTypeList, mChildList;
    private ScrollView mTypeChildView;
    /**
     * mScreenAdapter shows mScreenList, the options of the open tab; mScreenUserAdapter shows
     * mUserList, the people under the chosen 职务 entry.
     */
    private ChangeScreenAdapter mScreenAdapter, mScreenUserAdapter;
    /**
     * Binds mScreenTypeEntity to the typechild list, sharing the selectId map so the adapter and
     * this activity see the same selections.
     */
    private AllCustomerScreenAdapter mTypeAdapter;
    private TextView mClearScreenTx;
    private Button mSubmitBtn;
    /**
     * Container of the filter panel. Whether it is visible decides whether the back key closes the
     * panel or the screen.
     */
    private RelativeLayout mListRela;
    /**
     * Filter groups parsed from the filter-tree response, each holding a name such as 时间 or 状态 and
     * its options. setScreenData copies one group's options into mScreenList.
     */
    private ArrayList<AllCustomerEntity> mScreenEntity = new ArrayList<>();
    /**
     * Each flag is 1 while its tab's panel is open. Because setClearNumberScreen sets all four
     * together, the tab handlers leave at most one of them at 1.
     */
    private int isScreen1, isScreen2, isScreen3, isScreen4;//筛选类型
    /**
     * Options of the group currently shown. These are the same ChangeScreen objects held in
     * mScreenEntity, because addAll copies references, so marking one here also marks it in its
     * group.
     */
    private ArrayList<ChangeScreen> mScreenList = new ArrayList<>();
    private ArrayList<ChangeScreen> mUserList = new ArrayList<>();//人员
    /**
     * Name and type of the 职务 entry last tapped, kept so the person picked under it can be written
     * back to that entry.
     */
    private String postName, postType;
    /**
     * Id of the person picked in the child list; while it is above 0, tabRight opens the child
     * list together with the options.
     */
    private int postId;//职务ID
    private View mViewList;
    /**
     * Ids of the chosen 时间 and 状态 options, posted as dateScreen and stateScreen. 0 is the value
     * after pull-down and before any choice.
     */
    private int timeId, rangeId;
    private ListViewScroll mTypeChildList;
    /**
     * Makes only the first successful filter response build the options. Pull-down resets it, so
     * the next response rebuilds them.
     */
    private boolean isAddScreen;//是否添加筛选项
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * Selections shared with mTypeAdapter through its constructor; the reset action and pull-down
     * clear it.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();//选择的模块ID
    /**
     * 1 while a load started by the "AllEquipment" event is pending; a successful list response
     * sets it back to 0.
     */
    private int isSendBR;
    /**
     * Snapshot of selectId taken when the submit button is pressed.
     */
    private HashMap<String, String> mSubmitSelectId = new HashMap<String, String>();//保存二次数据

    /**
     * Wires the views, search box, pull-to-refresh and filter lists, then starts the first load.
     * EventBus registration here is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        // Device id passed by the caller; it defaults to 0 when the extra is missing.
        deviceInfo = getIntent().getIntExtra("deviceInfo", 0);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mStickBtn = (Button) findViewById(R.id.stick_btn);
        mAmapLoc = (Button) findViewById(R.id.amap_locentri);
        mStickBtn.setOnClickListener(this);
        mAmapLoc.setOnClickListener(this);
        // The location button is hidden on this screen even though it has a click listener.
        mAmapLoc.setVisibility(View.GONE);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("请输入单据编号搜索");
        searchView.setHintImage(R.drawable.serach3);
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // Only the first two tabs get labels, matching the 时间 and 状态 handlers tabLeft and
        // tabCenter.
        tabBtn.setContent("时间", "状态", "", "");
        tabBtn.setSettingTable(1, 1, 0, 0);
        tabBtn.setOnTabClick(this);
        //初始化筛选
        initScreenView();

        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String s) {
                // A new search starts again from page 1 and keeps the current 时间 and 状态 filters.
                pageIndex = 1;
                // Removes any "&keyword=" text from the search string so only the typed term is
                // posted.
                keyWord = s.replace("&keyword=", "");
                getData();
            }
        });
        url = "/newmobilehandle/deviceManagement.ashx?action=handlelist&deviceInfo=" + deviceInfo;
        recordAdapter = new AllCollectionReturnAdapter(this, mList);
        gencenter_list.setAdapter(recordAdapter);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        //列表刷新
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down (reset and reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down drops the search and every filter choice before reloading. The choices
                // are cleared before the request is sent so the reload that follows asks for the
                // unfiltered first page.
                keyWord = "";
                pageIndex = 1;
                searchView.setClear();
                selectId.clear();
                mSubmitSelectId.clear();
                timeId = 0;
                rangeId = 0;
                postId = 0;
                postName = "";
                postType = "";
                isAddScreen = false;
                // Requests the filter tree again rather than the list. Because isAddScreen is now
                // false, the response rebuilds the options and then calls getData for page 1.
                _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=3", 357, AllProcessingRecordActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for the next page. If the request fails, onFailure lowers pageIndex again
                // so the same page is retried on the next pull.
                pageIndex += 1;
                getData();
            }
        });
        mTypeAdapter = new AllCustomerScreenAdapter(this, mScreenTypeEntity, selectId);
        // initScreenView must already have run, because it assigns mTypeChildList, mTypeList and
        // mChildList, which are used here.
        mTypeChildList.setAdapter(mTypeAdapter);
        mScreenAdapter = new ChangeScreenAdapter(this, mScreenList);
        mTypeList.setAdapter(mScreenAdapter);
        mTypeList.setOnItemClickListener(this);
        mScreenUserAdapter = new ChangeScreenAdapter(this, mUserList);
        mChildList.setAdapter(mScreenUserAdapter);
        mChildList.setOnItemClickListener(this);
        setLoadingDiaLog(true);//显示加载动画
        // The first load fetches the filter tree; the list itself is requested from onSuccess once
        // the tree arrives.
        _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=filtertotree&type=3", 357, this);
    }

    /**
     * Posts the search term and both filter ids for the current page, with Config.pageSize as the
     * page size. The response comes back to onSuccess under id 355. For example, timeId 2 and
     * rangeId 0 are sent as dateScreen "2" and stateScreen "0".
     */
    public void getData() {
        setLoadingDiaLog(true);//显示加载动画
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("keyWord", keyWord);
        map.put("dateScreen", timeId + "");
        map.put("stateScreen", rangeId + "");
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, map, this);
    }

    /**
     * EventBus delivers posted strings here on the main thread. The "AllEquipment" message loads
     * the next page and sets isSendBR, so a failed load still broadcasts the current list.
     */
    public void onEventMainThread(String str_msg) {
       if(str_msg.equals("AllEquipment")){
           isSendBR = 1;
           pageIndex += 1;
           getData();
       }
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_allequipment_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "处理记录";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Both request ids first hide the loading dialog and end any pull gesture. A status other than
     * 200 shows the server's msg text in a dialog.
     */
    @Override
    public void onSuccess(String result, int AnotherID) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (AnotherID == 355) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // Bind runs before isSendBR is cleared, so the flag only stays set while a request
                // is still pending or has failed.
                Bind(result);
                isSendBR = 0;
            } else {
                DialogBox.alertFins(this, obj.getString("msg"));
            }
        } else if (AnotherID == 357) {
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                // The filter tree is read from the "data" field of the response.
                JSONObject objData = JSON.parseObject(obj.getString("data"));
                if (!isAddScreen) {
                    isAddScreen = true;
                    mScreenBind(objData);
                }
                // The list is loaded after every successful filter response, including those that
                // do not rebuild the options.
                getData();
            } else {
                DialogBox.alertFins(this, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int AnotherID) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // After a load triggered by the "AllEquipment" event, a failure still broadcasts the
        // current list so receivers of the refresh action get what is loaded. isSendBR is then
        // reset.
        if (isSendBR == 1) {
            isSendBR = 0;
            sendBroadcast(new Intent().putExtra("customerList", mList).setAction("com.cloudcubic.mobile.refresh").setPackage(getPackageName()));
        }
        Config.setRequestFailure(AllProcessingRecordActivity.this, error);
        if (pageIndex > 1) {
            pageIndex -= 1;
        }
        if (pageIndex == 1) {
            if (mList.size() == 0) {
                finish();
            }
        }
    }

    /**
     * 模块数据
     */
    public void Bind(String result) {
        // Parses data.rows into AllEquipment entries. It reuses that type's fields: billNo goes to
        // number, typeStr with a label goes to categoryName, managerName to brandName and
        // statusStr to barCode.
        JSONObject obj_result = JSON.parseObject(result);
        JSONObject obj = JSON.parseObject(obj_result.getString("data"));
        // Page 1 replaces the list so a new search, filter or refresh does not append to old
        // results.
        if (pageIndex == 1) {
            mList.clear();
        }
        JSONArray jsonArray = JSON.parseArray(obj.getString("rows"));
        // With no rows the list keeps its current contents, apart from the page-1 clear, and the
        // adapter is still notified.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject obj_modules = JSON.parseObject(jsonArray.get(i).toString());
                if (obj_modules != null) {
                    AllEquipment entity = new AllEquipment();
                    entity.id = obj_modules.getIntValue("id");
                    entity.type = obj_modules.getIntValue("type");
                    entity.name = obj_modules.getString("name");
                    entity.number = obj_modules.getString("billNo");
                    entity.categoryName = "单据类别：" + obj_modules.getString("typeStr");
                    entity.brandName = obj_modules.getString("managerName");
                    entity.barCode = obj_modules.getString("statusStr");
                    mList.add(entity);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds mScreenEntity from screeModuleRows, one group per row with its chilModuleRows as
     * options. It does not refresh any adapter; the options reach the screen through setScreenData
     * when a tab opens.
     */
    public void mScreenBind(JSONObject obj) {
        mScreenEntity.clear();
        JSONArray screeModuleRows = JSON.parseArray(obj.getString("screeModuleRows"));
        if (screeModuleRows != null) {
            for (int index = 0; index < screeModuleRows.size(); index++) {
                JSONObject obj_rows = JSON.parseObject(screeModuleRows.get(index).toString());
                if (obj_rows != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj_rows.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    JSONArray jsonArray = JSON.parseArray(obj_rows.getString("chilModuleRows"));
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject obj_modules = JSON.parseObject(jsonArray.get(i).toString());
                            if (obj_modules != null) {
                                ChangeScreen entity_module = new ChangeScreen();
                                // Entries of the 职务 group carry a type and their own list of
                                // people, each with an id and userName, but get no id of their
                                // own.
                                if (obj_rows.getString("name").equals("职务")) {
                                    entity_module.name = obj_modules.getString("str");
                                    entity_module.type = obj_modules.getString("type");
                                    entity_module.userList = new ArrayList<>();
                                    JSONArray userRows = JSON.parseArray(obj_modules.getString("userRows"));
                                    if (userRows != null) {
                                        for (int us = 0; us < userRows.size(); us++) {
                                            JSONObject userRows_ob = JSON.parseObject(userRows.get(us).toString());
                                            if (userRows_ob != null) {
                                                ChangeScreen entityUser = new ChangeScreen();
                                                entityUser.id = userRows_ob.getIntValue("id");
                                                entityUser.name = userRows_ob.getString("userName");
                                                entity_module.userList.add(entityUser);
                                            }
                                        }
                                    }
                                } else {
                                    entity_module.id = obj_modules.getIntValue("id");
                                    entity_module.name = obj_modules.getString("str");
                                    entity_module.state = 0;
                                    // Other entries get an id, an unmarked state and an empty
                                    // people list, so code that loops over userList finds no null.
                                    entity_module.userList = new ArrayList<>();
                                }
                                entity.mScreenList.add(entity_module);
                            }
                        }
                    }
                    mScreenEntity.add(entity);
                }
            }
        }
    }

    /**
     * Fills mScreenTypeEntity from data.rows, using moduleStr as the group name and chilModuleArr
     * as unmarked options, then refreshes mTypeAdapter. number is 3 for every group except "参与活动",
     * which gets 1.
     */
    public void mScreenTypeBind(JSONObject obj_module) {
        mScreenTypeEntity.clear();
        JSONObject obj = JSON.parseObject(obj_module.getString("data"));
        JSONArray jsonArray = JSON.parseArray(obj.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject obj_modules = JSON.parseObject(jsonArray.get(i).toString());
                if (obj_modules != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = obj_modules.getString("moduleStr");
                    entity.number = 3;
                    if (obj_modules.getString("moduleStr").equals("参与活动")) {
                        entity.number = 1;
                    }
                    entity.mScreenList = new ArrayList<>();
                    JSONArray chilModuleArr = JSON.parseArray(obj_modules.getString("chilModuleArr"));
                    if (chilModuleArr != null) {
                        for (int index = 0; index < chilModuleArr.size(); index++) {
                            JSONObject obj_chilModule = JSON.parseObject(chilModuleArr.get(index).toString());
                            if (obj_chilModule != null) {
                                ChangeScreen entity_module = new ChangeScreen();
                                entity_module.id = obj_chilModule.getIntValue("id");
                                entity_module.name = obj_chilModule.getString("str");
                                entity_module.state = 0;
                                entity.mScreenList.add(entity_module);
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
        switch (v.getId()) {
            case R.id.stick_btn:
                // The list sits inside the refreshable ScrollView, so scrolling that view to 0,0
                // returns to the top.
                mScrollView.getRefreshableView().smoothScrollTo(0, 0);
                break;

            //筛选
            case R.id.list_view:
                // Tapping the area around the panel closes it: all flags go to 0, the panel hides
                // and the tab styling is cleared.
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            case R.id.clear_screen_tx://重置
                // Reset unmarks every option in every typechild group and empties selectId, but
                // does not reload the list.
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    for (int c = 0; c < mScreenTypeEntity.get(i).mScreenList.size(); c++) {
                        mScreenTypeEntity.get(i).mScreenList.get(c).state = 0;
                    }
                }
                selectId.clear();
                mTypeAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn://确定
                // Submit keeps a copy of the current selections, reloads from page 1, then closes
                // the panel.
                mSubmitSelectId.clear();
                mSubmitSelectId.putAll(selectId);
                pageIndex = 1;
                getData();
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the single option list for 时间 and toggles the panel. Example: the first tap sets
     * isScreen1 to 1 and opens it; a second tap closes it and sets the flag back to 0. Tapping 时间
     * while 状态 is open finds isScreen1 at 0, so the panel switches content without closing.
     */
    @Override
    public void tabLeft() {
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

    /**
     * Same toggle as tabLeft, for the 状态 group and isScreen2.
     */
    @Override
    public void tabCenter() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1, 0, 0);
            setScreenData("状态");
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    /**
     * Same toggle for the 职务 group and isScreen3. The people list also shows when a person was
     * picked before.
     */
    @Override
    public void tabRight() {
        mTypeList.setVisibility(View.VISIBLE);
        mTypeChildView.setVisibility(View.GONE);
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

    /**
     * Toggles the panel with the typechild view instead of the option lists; it loads no options
     * itself.
     */
    @Override
    public void tabRight1() {
        mTypeChildView.setVisibility(View.VISIBLE);
        mTypeList.setVisibility(View.GONE);
        mChildList.setVisibility(View.GONE);
        if (isScreen4 == 0) {
            setClearNumberScreen(0, 0, 0, 1);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen4 = 0;
        }

    }

    /**
     * 设置筛选消失
     */
    private void setClearNumberScreen(int isScreen1, int isScreen2, int isScreen3, int isScreen4) {
        // Sets all four flags at once. Callers pass all zeros when closing the panel, together
        // with hiding mListRela and clearing the tab style.
        this.isScreen1 = isScreen1;
        this.isScreen2 = isScreen2;
        this.isScreen3 = isScreen3;
        this.isScreen4 = isScreen4;
    }

    /**
     * 设置筛选data
     */
    private void setScreenData(String name) {
        // Shows the options of the first group whose name matches. If no group matches,
        // mScreenList and the list on screen stay as they were.
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenList.clear();
                mScreenList.addAll(mScreenEntity.get(i).mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Writes mScreenList back into the named group after a pick. This keeps the group's list in
     * step with the one just shown.
     */
    private void setScreenDataState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                mScreenEntity.get(i).mScreenList.clear();
                mScreenEntity.get(i).mScreenList.addAll(mScreenList);
                mScreenAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * In each group, the first entry whose name matches gets its people list replaced by
     * mUserList. The break leaves only the inner loop, so every group is searched.
     */
    private void setScreenUserDataState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            for (int m = 0; m < mScreenEntity.get(i).mScreenList.size(); m++) {
                if (mScreenEntity.get(i).mScreenList.get(m).name.equals(name)) {
                    mScreenEntity.get(i).mScreenList.get(m).userList.clear();
                    mScreenEntity.get(i).mScreenList.get(m).userList.addAll(mUserList);
                    mScreenUserAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Unmarks every person under every entry of the named group, so a new pick leaves only one
     * person marked.
     */
    private void setScreenUserDataClearState(String name) {
        for (int i = 0; i < mScreenEntity.size(); i++) {
            if (mScreenEntity.get(i).name.equals(name)) {
                for (int m = 0; m < mScreenEntity.get(i).mScreenList.size(); m++) {
                    for (int index = 0; index < mScreenEntity.get(i).mScreenList.get(m).userList.size(); index++) {
                        mScreenEntity.get(i).mScreenList.get(m).userList.get(index).state = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * Unmarks the shown options before a pick, so only the option just tapped ends up marked.
     */
    private void setScreenDataClearState() {
        for (int i = 0; i < mScreenList.size(); i++) {
            mScreenList.get(i).state = 0;
        }
    }


    /**
     * Decides what a tap means from the list it came from: the record list, the first-level filter
     * list or the people list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gencenter_list) {
            AllEquipment detail = null;
            try {
                // An out-of-range position is logged and treated like a record with no details,
                // which shows a toast instead of opening the screen.
                detail = mList.get(position);
            } catch (IndexOutOfBoundsException ex) {
                Log.e("AllEquipmentActivity", ex.toString());
            }
            if (detail == null) {
                ToastUtils.showShortToast(this, "该设备暂无详情！");
                return;
            }
            startActivity(new Intent(AllProcessingRecordActivity.this, ProcessingDetailsActivity.class).putExtra("id", detail.id).putExtra("type", detail.type));
        } else if (parent.getId() == R.id.type_list) {
            // On the first-level list, the open flag decides which filter a tap sets. Picking a 时间
            // option with id 3 marks only that option, sets timeId to 3, closes the panel and
            // reloads page 1 with dateScreen "3".
            if (isScreen1 == 1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                timeId = entity.id;
                pageIndex = 1;
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("时间");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                rangeId = entity.id;
                pageIndex = 1;
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("状态");
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen3 == 1) {
                mChildList.setVisibility(View.VISIBLE);
                setScreenDataClearState();
                ChangeScreen entity = mScreenList.get(position);
                postName = entity.name;
                postType = entity.type;
                mUserList.clear();
                mUserList.addAll(entity.userList);
                entity.state = 1;
                mScreenList.set(position, entity);
                setScreenDataState("职务");
                mScreenUserAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.child_list) {
            // Picking a person unmarks everyone in the 职务 group, marks this person and stores
            // their id in postId. It then writes the list back under postName, closes the panel
            // and reloads page 1.
            setScreenUserDataClearState("职务");
            ChangeScreen entity = mUserList.get(position);
            postId = entity.id;
            pageIndex = 1;
            entity.state = 1;
            mUserList.set(position, entity);
            setScreenUserDataState(postName);
            setClearNumberScreen(0, 0, 0, 0);
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            getData();
        }

    }

    /**
     * 初始化筛选
     */
    private void initScreenView() {
        // Looks up the panel views and registers click listeners for the area around the panel,
        // the reset text and the submit button. onCreate needs these fields before it builds the
        // filter adapters.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter panel and otherwise finishes the screen. Either way it
        // returns false for the back key and skips the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListRela.getVisibility() == View.VISIBLE) {
                setClearNumberScreen(0, 0, 0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, matching the register call in onCreate, so later posts no
        // longer reach this finished screen.
        super.onDestroy();
        mList.clear();
        EventBus.getDefault().unregister(this);
    }

}
